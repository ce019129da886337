/*
 * Opens the menu with sound left off and toggles it twice through the sound entry, checking the
 * music, the setting and the entry's selection value, which moves between 4 and 5 with the sound
 * state.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SoundToggleTest {

    @Test
    void noLeavesTheMusicOffAndTheSoundEntryTogglesIt() {
        Game.start();
        MainScreen menu = Game.toMenu(false);
        assertFalse(Settings.soundOn);
        assertFalse(GameMidlet.player.isPlaying(0));
        Game.key(Game.LEFT);
        // One LEFT from the menu's start lands on the sound entry.
        Game.waitFor("the sound entry", () -> (Integer) Game.get(menu, "selection") == 4);
        Game.key(Game.FIRE);
        Game.waitFor("the music on and its icon", () -> GameMidlet.player.isPlaying(0) && (Integer) Game.get(menu, "selection") == 5);
        assertTrue(Settings.soundOn);
        Game.key(Game.FIRE);
        Game.waitFor("the music off and its icon", () -> !GameMidlet.player.isPlaying(0) && (Integer) Game.get(menu, "selection") == 4);
        assertFalse(Settings.soundOn);
    }
}
