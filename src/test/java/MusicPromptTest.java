/*
 * Checks that answering yes to music turns sound on and that the player switches from the menu
 * music to the game music when a run starts.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MusicPromptTest {

    @Test
    void yesTurnsTheMusicOnForTheMenuAndTheRun() {
        Game.start();
        // Sound starts off here, so only the yes answer can turn it on.
        Settings.soundOn = false;
        Game.toMenu(true);
        assertTrue(Settings.soundOn);
        Game.waitFor("the menu music", () -> ((int[]) Game.get(GameMidlet.player, "activeSlots"))[0] == 0);
        Game.startRun();
        Game.waitFor("the game music", () -> ((int[]) Game.get(GameMidlet.player, "activeSlots"))[0] == GameMidlet.gameMusic);
    }
}
