/*
 * Plays one run by key presses, reading fixed screen pixels for the runner's colour to confirm it
 * stands, jumps, lands and slides, then lets it crash and checks the recorded distance, record
 * flag and banked coins. Afterwards it calls the private obstacle chooser by reflection on a fixed
 * setup to test one rule about platform runs.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

class RunTest {

    /**
     * Pixel colours expected in the runner's column when standing and when sliding.
     */
    static final int RUNNER = 0x28C83C, SLIDER = 0x1E962D;

    @Test
    void aRunJumpsSlidesCollectsCoinsAndEndsInACrash() throws Exception {
        Game.start();
        Game.toMenu(false);
        EndlessRunnerCanvas run = Game.startRun();
        Game.waitFor("the runner", () -> Game.rgb(16, 280) == RUNNER);
        Game.key(Game.UP);
        // In the air the colour shows higher up and has left the ground row.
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

        // with the run over, draw platform runs: a kind 4 run stacks nothing on its last platform
        Method chooseObstacle = EndlessRunnerCanvas.class.getDeclaredMethod("chooseObstacle", int.class);
        chooseObstacle.setAccessible(true);
        int kindFour = 0;
        // The inputs are reset before every call because the call changes them, and many draws are
        // made so that kind 4 comes up often enough to be checked.
        for (int i = 0; i < 3000; i++) {
            // the last run of a series past 400 m, after a kind 2 run and a plain platform
            Game.set(run, "distanceM", 500);
            Game.set(run, "lastObstacle", 110);
            Game.set(run, "runCounter", 0);
            Game.set(run, "runLeft", 1);
            Game.set(EndlessRunnerCanvas.class, "lastKind", 2);
            chooseObstacle.invoke(run, 1);
            if ((Integer) Game.get(EndlessRunnerCanvas.class, "lastKind") == 4) {
                kindFour++;
                int last = ((int[]) Game.get(EndlessRunnerCanvas.class, "rowBuffer"))[3];
                assertTrue(last == 13 || last == 113, "last platform " + last);
            }
        }
        assertTrue(kindFour > 100);
    }
}
