/*
 * Checks that a run started with a jetpack level of at least 1 offers a flight. Buying it takes
 * 100 coins, and the flight lasts 11000 at level 1.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JetpackOfferTest {

    @Test
    void anOwnedJetpackIsOfferedAtTheStartAndBuyingItGivesAFlight() {
        Game.start();
        Game.toMenu(false);
        GameState.jetpackLevel = 1;
        GameState.coins = 150;
        EndlessRunnerCanvas run = Game.startRun();
        // State 15 is the offer at the start of the run; the left soft key buys it.
        Game.waitForState(15);
        Game.key(Game.LEFT_SOFT);
        Game.waitForState(1);
        // 150 − 100 = 50, the price of the offer.
        assertEquals(50, GameState.coins);
        Game.play("the flight", () -> (Boolean) Game.get(run, "rushing"));
        assertEquals(11000, Game.get(EndlessRunnerCanvas.class, "rushDuration"));
    }
}
