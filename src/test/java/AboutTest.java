/*
 * Checks the About screen from the main menu: it shows the version, and the down and up keys and a
 * vertical drag each move the scroll position by one line. The right soft key goes back to the
 * menu on the same entry.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AboutTest {

    /**
     * The scroll position is a static field, so it is read from the class, not from an instance.
     */
    static int line() {
        return (Integer) Game.get(GameRenderer.class, "scrollIndex");
    }

    @Test
    void theAboutTextShowsTheVersionAndScrollsByKeysAndDrag() {
        Game.start();
        MainScreen menu = Game.toMenu(false);
        // The menu starts on entry 0, and left wraps, so two presses land on entry 3 (0 → 4 → 3),
        // which opens state 5.
        Game.key(Game.LEFT);
        Game.key(Game.LEFT);
        Game.key(Game.FIRE);
        Game.waitFor("the About text", () -> (Integer) Game.get(menu, "state") == 5);
        assertTrue(Game.get(GameRenderer.class, "scrollLines").toString().contains("V 1.0.0"));
        assertTrue((Boolean) Game.get(GameRenderer.class, "scrollable"));
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.waitFor("two lines down", () -> line() == 2);
        Game.key(Game.UP);
        Game.waitFor("one line up", () -> line() == 1);
        Game.display().pointerPressed(120, 200);
        // Dragging 20 pixels up from the press point scrolls forward one line; dragging back to
        // the press point scrolls back one line.
        Game.display().pointerDragged(120, 180);
        Game.waitFor("a drag up", () -> line() == 2);
        Game.display().pointerDragged(120, 200);
        Game.display().pointerReleased(120, 200);
        Game.waitFor("a drag down", () -> line() == 1);
        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("the menu", () -> (Integer) Game.get(menu, "state") == 1);
        assertEquals(3, Game.get(menu, "menuIndex"));
    }
}
