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
        Game.waitForState(10);
        Game.key(Game.LEFT_SOFT);
        Game.waitForState(1);
        MIDletBridge.getMIDletAccess().pauseApp();
        Game.waitForState(10);
        Game.tap(200, 285);
        Game.waitFor("the menu", () -> ActiveScreen.currentScreen instanceof MainScreen);
        assertFalse(GameState.isRunning());
    }
}
