/*
 * Checks InputState's direction bits and held flags as keys go down and up. The digit keys act as
 * directions, with corners setting two bits. Opposite left and right clear each other, up and down
 * can both be set, and a release clears what its press set.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InputStateTest {

    static void press(int key, int bits) {
        Game.display().keyPressed(key);
        // Each step waits for the exact expected bit set, so a stray bit fails the test.
        Game.waitFor("bits " + bits + " after pressing " + key, () -> InputState.keyBits == bits);
    }

    static void release(int key, int bits) {
        Game.display().keyReleased(key);
        Game.waitFor("bits " + bits + " after releasing " + key, () -> InputState.keyBits == bits);
    }

    @Test
    void directionBitsAndHeldFlagsFollowPressesAndReleases() {
        Game.start();
        // diagonals set two bits and clear the opposite pair, releases clear what their press set
        press('9', 96);
        press('7', 68);
        release('9', 4);
        release('7', 0);
        press('1', 6);
        // '3' gives 34 = 32 + 2 (right and down), replacing left; releasing it clears right and
        // down, so 0 is left.
        press('3', 34);
        release('3', 0);
        release('1', 0);
        // left and right clear each other, up and down add up
        press(Game.LEFT, 4);
        press(Game.RIGHT, 32);
        assertTrue(InputState.rightHeld && !InputState.leftHeld && InputState.keyActive);
        release(Game.RIGHT, 0);
        assertFalse(InputState.rightHeld || InputState.keyActive);
        press('2', 2);
        // Up and down add up: 2 + 64 = 66.
        press('8', 66);
        release('8', 2);
        release('2', 0);
        press(Game.FIRE, 256);
        assertTrue(InputState.fireHeld);
        release(Game.FIRE, 0);
        // The left soft key gives 0x200 alone and leaves fire released; its game action is 9999.
        press(Game.LEFT_SOFT, 0x200);
        assertTrue(InputState.leftSoftHeld && !InputState.fireHeld);
        assertEquals(9999, InputState.gameAction);
    }
}
