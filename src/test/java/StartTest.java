/*
 * Starts the midlet and checks the first screen's type and that app and player exist.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void theMidletStartsOnTheLanguagePicker() {
        Game.start();
        assertTrue(ActiveScreen.currentScreen instanceof MainMenuScreen);
        assertTrue(GameMidlet.app != null && GameMidlet.player != null);
    }
}
