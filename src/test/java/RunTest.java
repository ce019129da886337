import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RunTest {

    static final int RUNNER = 0x28C83C, SLIDER = 0x1E962D;

    @Test
    void aRunJumpsSlidesCollectsCoinsAndEndsInACrash() {
        Game.start();
        Game.toMenu(false);
        EndlessRunnerCanvas run = Game.startRun();
        Game.waitFor("the runner", () -> Game.rgb(16, 280) == RUNNER);
        Game.key(Game.UP);
        Game.waitFor("the runner in the air", () -> Game.rgb(16, 200) == RUNNER && Game.rgb(16, 290) != RUNNER);
        Game.waitFor("the landing", () -> !(Boolean) Game.get(run, "jumping"));
        Game.key(Game.DOWN);
        Game.waitFor("the slide", () -> Game.rgb(16, 290) == SLIDER);
        Game.play("three coins", () -> GameState.totalCoins >= 3);
        int coins = (Integer) Game.get(run, "coinCount");
        assertTrue(coins >= 3);
        Game.waitForState(3);
        assertTrue(GameState.bestDistance > 0);
        assertEquals(1, GameState.newRecord);
        assertTrue(GameState.coins >= 3);
    }
}
