/*
 * Checks the language picker by keys and by pointer. A tap on a flag selects it, and a tap on the
 * selected flag confirms it. Confirming the third flag loads the Spanish text file and shows its
 * music prompt.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LanguageTest {

    @Test
    void choosingAFlagByKeysAndPointerLoadsThatLanguage() throws Exception {
        Game.start();
        Game.key(Game.RIGHT);
        Game.key(Game.RIGHT);
        Game.key(Game.LEFT);
        // Right, right, left from flag 0 ends on flag 1.
        Game.waitFor("the second flag", () -> (Integer) Game.get(ActiveScreen.currentScreen, "selectedIndex") == 1);
        Game.tap(170, 160);
        Game.waitFor("the third flag", () -> (Integer) Game.get(ActiveScreen.currentScreen, "selectedIndex") == 2);
        // The third flag is already selected, so a tap at the centre confirms it and opens the
        // music prompt in state 4.
        Game.tap(120, 160);
        Game.waitForState(4);
        assertEquals("/lang/es/text.txt", ResourcePaths.textPath);
        assertEquals(TextTest.text("es", "ENABLE_MUSIC").toUpperCase(), Game.get(ActiveScreen.currentScreen, "musicPrompt"));
    }
}
