/*
 * Checks the quit prompt: the right soft key opens it from the menu and answers no, and a press on
 * the left soft area answers yes. Yes closes the MIDlet and unloads the player.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

class QuitTest {

    @Test
    void theQuitPromptReturnsOnNoAndClosesOnYes() {
        Game.start();
        MainScreen menu = Game.toMenu(false);
        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("the quit prompt", () -> (Integer) Game.get(menu, "state") == 6);
        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("the menu", () -> (Integer) Game.get(menu, "state") == 1);
        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("the quit prompt", () -> (Integer) Game.get(menu, "state") == 6);
        // A press alone, without a release, is enough to answer yes.
        Game.display().pointerPressed(30, 285);
        // The emulator's MIDlet no longer being the game's instance means the app has closed.
        Game.waitFor("the midlet closed", () -> MIDletBridge.getMIDletAccess().midlet != GameMidlet.app);
        assertFalse((Boolean) Game.get(GameMidlet.player, "loaded"));
    }
}
