import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MusicPromptTest {

    @Test
    void yesTurnsTheMusicOnAndStartsTheMenuTrack() {
        Game.start();
        Settings.soundOn = false;
        Game.toMenu(true);
        assertTrue(Settings.soundOn);
        Game.waitFor("the menu music", () -> GameMidlet.player.isPlaying(0));
    }
}
