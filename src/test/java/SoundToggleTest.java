import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class SoundToggleTest {

    @Test
    void noLeavesTheMusicOffAndTheSoundEntryTogglesIt() {
        Game.start();
        MainScreen menu = Game.toMenu(false);
        assertFalse(Settings.soundOn);
        assertFalse(GameMidlet.player.isPlaying(0));
        Game.key(Game.LEFT);
        Game.waitFor("the sound entry", () -> (Integer) Game.get(menu, "selection") == 4);
        Game.key(Game.FIRE);
        Game.waitFor("the music on", () -> Settings.soundOn && GameMidlet.player.isPlaying(0));
        assertEquals(5, Game.get(menu, "selection"));
        Game.key(Game.FIRE);
        Game.waitFor("the music off", () -> !Settings.soundOn && !GameMidlet.player.isPlaying(0));
        assertEquals(4, Game.get(menu, "selection"));
    }
}
