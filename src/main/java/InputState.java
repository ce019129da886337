/*
 * Turns raw key codes from the canvas into two static views of the keypad. keyBits is a bit mask
 * of directions, fire and soft keys, in which the diagonal digits 1, 3, 7 and 9 each set two
 * direction bits and clear the opposite two. The held flags reflect only the most recent key
 * event. The canvas instance is used only to map codes to game actions.
 */
import javax.microedition.lcdui.Canvas;

public final class InputState
{
    /**
     * 9999 matches no Canvas game action constant, so it means no action.
     */
    static int gameAction = 9999;
    /**
     * Bits: 2 up, 4 left, 32 right, 64 down, 256 fire, 0x200 left soft key, 0x400 right soft key.
     */
    static int keyBits = 0;
    static boolean keyActive = false;
    private static int lastKeyCode = 0;
    static boolean leftSoftHeld;
    static boolean rightSoftHeld;
    static boolean fireHeld;
    static boolean leftHeld;
    static boolean rightHeld;
    static boolean upHeld;
    static boolean downHeld;
    private static int leftSoftCode;
    private static int rightSoftCode;
    private Canvas canvas;
    
    InputState(final Canvas canvas) {
        this.canvas = canvas;
        InputState.gameAction = 9999;
        InputState.keyBits = 0;
        InputState.keyActive = false;
        InputState.lastKeyCode = 0;
        InputState.leftSoftCode = -6;
        InputState.rightSoftCode = -7;
    }
    
    /**
     * Flags match the digit keys (2 up, 4 left, 5 fire, 6 right, 8 down) or MIDP game actions.
     * keyActive false clears them all.
     */
    private static void updateKeyFlags(final int n) {
        // Only the latest key is reflected: pressing 4 and then 6 leaves rightHeld true and
        // leftHeld false.
        InputState.leftSoftHeld = (InputState.keyActive && InputState.leftSoftCode == n);
        InputState.rightSoftHeld = (InputState.keyActive && InputState.rightSoftCode == n);
        InputState.fireHeld = (InputState.keyActive && (n == Canvas.KEY_NUM5 || InputState.gameAction == Canvas.FIRE));
        InputState.leftHeld = (InputState.keyActive && (n == Canvas.KEY_NUM4 || InputState.gameAction == Canvas.LEFT));
        InputState.rightHeld = (InputState.keyActive && (n == Canvas.KEY_NUM6 || InputState.gameAction == Canvas.RIGHT));
        InputState.upHeld = (InputState.keyActive && (n == Canvas.KEY_NUM2 || InputState.gameAction == Canvas.UP));
        InputState.downHeld = (InputState.keyActive && (n == Canvas.KEY_NUM8 || InputState.gameAction == Canvas.DOWN));
    }
    
    public final void keyPressed(final int n) {
        InputState.keyActive = true;
        InputState.lastKeyCode = n;
        InputState.gameAction = 9999;
        // Soft key codes are never passed to getGameAction, so they keep action 9999 and cannot
        // also count as a direction or fire.
        if (InputState.lastKeyCode != InputState.leftSoftCode && InputState.lastKeyCode != InputState.rightSoftCode) {
            InputState.gameAction = this.canvas.getGameAction(InputState.lastKeyCode);
        }
        updateKeyFlags(n);
        // The first match returns, so the diagonal digits are handled before any game action test.
        if (n == Canvas.KEY_NUM9) {
            // 9 sets right and down (32 | 64 = 96) and clears up and left (~6).
            InputState.keyBits |= 96;
            InputState.keyBits &= 0xFFFFFFF9;
            return;
        }
        if (n == Canvas.KEY_NUM3) {
            // 3 sets right and up (32 | 2) and clears left and down (~0x44).
            InputState.keyBits |= 34;
            InputState.keyBits &= 0xFFFFFFBB;
            return;
        }
        if (n == Canvas.KEY_NUM7) {
            // 7 sets down and left (64 | 4) and clears right and up (~0x22).
            InputState.keyBits |= 68;
            InputState.keyBits &= 0xFFFFFFDD;
            return;
        }
        if (n == Canvas.KEY_NUM1) {
            // 1 sets up and left (2 | 4) and clears right and down (~0x60).
            InputState.keyBits |= 6;
            InputState.keyBits &= 0xFFFFFF9F;
            return;
        }
        if (n == Canvas.KEY_NUM8 || InputState.gameAction == Canvas.DOWN) {
            InputState.keyBits |= 64;
            return;
        }
        if (n == Canvas.KEY_NUM2 || InputState.gameAction == Canvas.UP) {
            InputState.keyBits |= 2;
            return;
        }
        if (n == Canvas.KEY_NUM4 || InputState.gameAction == Canvas.LEFT) {
            InputState.keyBits |= 4;
            // Left and right exclude each other, because setting one clears the other's bit; up
            // and down do not.
            InputState.keyBits &= 0xFFFFFFDF;
            return;
        }
        if (n == Canvas.KEY_NUM6 || InputState.gameAction == Canvas.RIGHT) {
            InputState.keyBits |= 32;
            InputState.keyBits &= 0xFFFFFFFB;
            return;
        }
        if (n == Canvas.KEY_NUM5 || InputState.gameAction == Canvas.FIRE) {
            InputState.keyBits |= 256;
            return;
        }
        if (n == InputState.leftSoftCode) {
            InputState.keyBits |= 0x200;
            return;
        }
        if (n == InputState.rightSoftCode) {
            InputState.keyBits |= 0x400;
        }
    }
    
    public final void keyReleased(final int n) {
        // The game action of the released key is recomputed, so releasing an arrow clears the same
        // bit that pressing it set.
        InputState.gameAction = 9999;
        if (InputState.leftSoftCode != n && InputState.rightSoftCode != n) {
            InputState.gameAction = this.canvas.getGameAction(n);
        }
        if (n == Canvas.KEY_NUM9) {
            // Releasing a diagonal clears both bits it set; for example, 9 clears right and down
            // (~0x60).
            InputState.keyBits &= 0xFFFFFF9F;
        }
        else if (n == Canvas.KEY_NUM3) {
            InputState.keyBits &= 0xFFFFFFDD;
        }
        else if (n == Canvas.KEY_NUM7) {
            InputState.keyBits &= 0xFFFFFFBB;
        }
        else if (n == Canvas.KEY_NUM1) {
            InputState.keyBits &= 0xFFFFFFF9;
        }
        else if (n == Canvas.KEY_NUM8 || InputState.gameAction == Canvas.DOWN) {
            InputState.keyBits &= 0xFFFFFFBF;
        }
        else if (n == Canvas.KEY_NUM2 || InputState.gameAction == Canvas.UP) {
            InputState.keyBits &= 0xFFFFFFFD;
        }
        else if (n == Canvas.KEY_NUM4 || InputState.gameAction == Canvas.LEFT) {
            InputState.keyBits &= 0xFFFFFFFB;
        }
        else if (n == Canvas.KEY_NUM6 || InputState.gameAction == Canvas.RIGHT) {
            InputState.keyBits &= 0xFFFFFFDF;
        }
        else if (n == Canvas.KEY_NUM5 || InputState.gameAction == Canvas.FIRE) {
            InputState.keyBits &= 0xFFFFFEFF;
        }
        // This is cleared before updateKeyFlags, so every held flag ends false after any release,
        // even while another key is still down.
        InputState.keyActive = false;
        updateKeyFlags(n);
    }
}
