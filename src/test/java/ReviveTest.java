/*
 * Drives one run through three crashes to check how a revive is paid: from the wallet, then from
 * wallet and run coins together, then not at all.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ReviveTest {

    @Test
    void aRevivePaysFromTheWalletThenFromTheRunAndWithoutCoinsTheRunIsOver() {
        Game.start();
        Game.toMenu(false);
        GameState.coins = 1000;
        EndlessRunnerCanvas run = Game.startRun();
        Game.waitForState(16);
        Game.key(Game.LEFT_SOFT);
        Game.waitForState(1);
        // 1000 minus a 100 cost leaves 900, and the next revive costs double.
        assertEquals(900, GameState.coins);
        assertEquals(200, GameState.reviveCost);

        // 60 in the wallet and the rest of the 100 from the run's own coins
        Game.play("40 coins", () -> (Integer) Game.get(run, "coinCount") >= 40);
        GameState.coins = 60;
        GameState.reviveCost = 100;
        Game.waitForState(16);
        int runCoins = (Integer) Game.get(run, "coinCount");
        Game.key(Game.LEFT_SOFT);
        Game.waitForState(1);
        assertEquals(0, GameState.coins);
        assertEquals(runCoins - 40, Game.get(run, "coinCount"));

        // Unaffordable, so the run ends and its coins land in the emptied wallet.
        GameState.reviveCost = 100000;
        Game.waitForState(3);
        assertEquals(Game.get(run, "coinCount"), GameState.coins);
    }
}
