/*
 * Walks the menu's five entries with left and right, which wrap at both ends. Fire on entries 1 to
 * 3 opens states 2, 8 and 5, and the right soft key comes back to the same entry. Entry 4 toggles
 * sound, and entry 0 starts a run.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MainMenuTest {

    @Test
    void leftAndRightWalkTheFiveEntriesAndFireOpensEach() {
        Game.start();
        MainScreen menu = Game.toMenu(false);
        Game.key(Game.LEFT);
        Game.waitFor("the wrap to the last entry", () -> (Integer) Game.get(menu, "menuIndex") == 4);
        Game.key(Game.RIGHT);
        Game.waitFor("the wrap to the first entry", () -> (Integer) Game.get(menu, "menuIndex") == 0);
        int[] opened = {2, 8, 5};
        for (int entry = 1; entry <= 3; entry++) {
            Game.key(Game.RIGHT);
            Game.key(Game.FIRE);
            int state = opened[entry - 1];
            Game.waitFor("entry " + entry, () -> (Integer) Game.get(menu, "state") == state);
            Game.key(Game.RIGHT_SOFT);
            Game.waitFor("the menu again", () -> (Integer) Game.get(menu, "state") == 1);
            assertEquals(entry, Game.get(menu, "menuIndex"));
        }
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        // The music prompt was answered no, so toggling turns sound on.
        Game.waitFor("the sound toggled", () -> Settings.soundOn);
        // Right from entry 4 wraps to entry 0, the run.
        Game.key(Game.RIGHT);
        Game.startRun();
    }
}
