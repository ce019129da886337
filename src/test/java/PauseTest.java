/*
 * Checks pausing a run with the right soft key and by hiding the app. Quitting from the pause
 * screen ends the run. A runner that crashed and was paused goes on to the revive offer without
 * moving or paying. Hiding the app on game over leaves that screen as it is.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

class PauseTest {

    @Test
    void theRightSoftKeyAndHidingTheAppPauseARun() {
        Game.start();
        Game.toMenu(false);
        Game.startRun();
        Game.waitForState(1);
        Game.key(Game.RIGHT_SOFT);
        // State 10 is the pause screen; the left soft key resumes to state 1.
        Game.waitForState(10);
        Game.key(Game.LEFT_SOFT);
        Game.waitForState(1);
        MIDletBridge.getMIDletAccess().pauseApp();
        Game.waitForState(10);
        // This tap hits the pause screen's right soft area, which returns to the menu and stops
        // the run.
        Game.tap(200, 285);
        Game.waitFor("the menu", () -> ActiveScreen.currentScreen instanceof MainScreen && Game.state() == 1);
        assertFalse(GameState.isRunning());

        // a crashed runner paused and continued goes on to the revive offer, not running on
        GameState.coins = 1000;
        EndlessRunnerCanvas run = Game.startRun();
        // Nothing steers, so the runner crashes on its own.
        Game.waitFor("the crash", () -> (Boolean) Game.get(run, "dead"));
        MIDletBridge.getMIDletAccess().pauseApp();
        Game.waitForState(10);
        int distance = (Integer) Game.get(run, "distanceM");
        Game.key(Game.LEFT_SOFT);
        Game.waitForState(16);
        // The distance must not grow between the pause and the offer, and no coins are taken until
        // a revive is chosen.
        assertEquals(distance, Game.get(run, "distanceM"));
        assertEquals(1000, GameState.coins);

        // hiding the app leaves a finished run on its game-over screen
        Game.key(Game.RIGHT_SOFT);
        // Declining the revive gives game over, state 3.
        Game.waitForState(3);
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(3, Game.state());
    }
}
