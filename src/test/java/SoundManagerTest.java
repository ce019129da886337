/*
 * Exercises the sound manager with two loaded sounds and the first entry of its active players: a
 * disabled manager accepts a request without playing, an enabled one starts the sound's own
 * player, a busy entry ignores other sounds until stopped, and release closes both players.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.media.Player;

import org.junit.jupiter.api.Test;

class SoundManagerTest {

    static Player active(SoundManager sounds) {
        return ((Player[]) Game.get(sounds, "activePlayers"))[0];
    }

    @Test
    void requestsAreSkippedWhileDisabledOrPlayingAndReleaseClosesThePlayers() throws Exception {
        Game.start();
        SoundManager sounds = new SoundManager(1);
        sounds.loadSounds(new String[]{"/menu.mid", "/game.mid"}, new byte[]{0, 0}, new byte[]{4, 0});
        // Kept in a copy so the test still holds both players once release has run.
        Player[] players = ((Player[]) Game.get(sounds, "players")).clone();

        sounds.setEnabled(false);
        assertTrue(sounds.playSound(0, -1));
        assertFalse(sounds.isPlaying(0));

        sounds.setEnabled(true);
        assertTrue(sounds.playSound(1, -1));
        assertSame(players[1], active(sounds));
        assertEquals(Player.STARTED, players[1].getState());
        // a running channel ignores a new sound until it is stopped
        assertTrue(sounds.playSound(0, -1));
        assertSame(players[1], active(sounds));
        // the same sound, stopped from outside, is restarted on its own player
        players[1].stop();
        assertTrue(sounds.playSound(1, -1));
        assertSame(players[1], active(sounds));
        assertEquals(Player.STARTED, players[1].getState());
        sounds.stopAll();
        assertFalse(sounds.isPlaying(0));
        // stopAll frees the entry, so sound 0 now takes it.
        assertTrue(sounds.playSound(0, -1));
        assertSame(players[0], active(sounds));

        sounds.release();
        sounds.setEnabled(false);
        assertEquals(Player.CLOSED, players[0].getState());
        assertEquals(Player.CLOSED, players[1].getState());
        assertFalse(sounds.isPlaying(0));
    }

    /**
     * Int-only equality for the player states, since assertEquals is not imported statically here.
     */
    static void assertEquals(int expected, int actual) {
        org.junit.jupiter.api.Assertions.assertEquals(expected, actual);
    }
}
