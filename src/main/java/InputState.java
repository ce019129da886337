import javax.microedition.lcdui.Canvas;

/**
 * Key state kept in statics. keyBits accumulates directions; the held flags describe only the most
 * recent event.
 */
public final class InputState
{
    /**
     * 9999 means no game action; soft keys always keep it.
     */
    static int gameAction = 9999;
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
        final String s  = "-6";
        final String s2 = "-7";
        InputState.leftSoftCode = Integer.parseInt(s);
        InputState.rightSoftCode = Integer.parseInt(s2);
    }
    
    /**
     * Flags match digit key codes (KEY_NUM2 = 50 up, 4 left, 5 fire, 6 right, 8 down) or MIDP game
     * actions. keyActive false clears them all.
     */
    private static void updateKeyFlags(final int n) {
        InputState.leftSoftHeld = (InputState.keyActive && InputState.leftSoftCode == n);
        InputState.rightSoftHeld = (InputState.keyActive && InputState.rightSoftCode == n);
        InputState.fireHeld = (InputState.keyActive && (n == 53 || InputState.gameAction == 8));
        InputState.leftHeld = (InputState.keyActive && (n == 52 || InputState.gameAction == 2));
        InputState.rightHeld = (InputState.keyActive && (n == 54 || InputState.gameAction == 5));
        InputState.upHeld = (InputState.keyActive && (n == 50 || InputState.gameAction == 1));
        InputState.downHeld = (InputState.keyActive && (n == 56 || InputState.gameAction == 6));
    }
    
    public final void keyPressed(final int n) {
        InputState.keyActive = true;
        InputState.lastKeyCode = n;
        InputState.gameAction = 9999;
        if (InputState.lastKeyCode != InputState.leftSoftCode && InputState.lastKeyCode != InputState.rightSoftCode) {
            InputState.gameAction = this.canvas.getGameAction(InputState.lastKeyCode);
        }
        updateKeyFlags(n);
        // Bits: 2 up, 4 left, 32 right, 64 down. Diagonal keys set two bits and clear the opposite
        // pair, e.g. 9 sets 96 (down + right) and clears 6 (up + left).
        if (n == 57) {
            InputState.keyBits |= 96;
            InputState.keyBits &= 0xFFFFFFF9;
            return;
        }
        if (n == 51) {
            InputState.keyBits |= 34;
            InputState.keyBits &= 0xFFFFFFBB;
            return;
        }
        if (n == 55) {
            InputState.keyBits |= 68;
            InputState.keyBits &= 0xFFFFFFDD;
            return;
        }
        if (n == 49) {
            InputState.keyBits |= 6;
            InputState.keyBits &= 0xFFFFFF9F;
            return;
        }
        if (n == 56 || InputState.gameAction == 6) {
            InputState.keyBits |= 64;
            return;
        }
        if (n == 50 || InputState.gameAction == 1) {
            InputState.keyBits |= 2;
            return;
        }
        // Left and right clear each other; up and down do not.
        if (n == 52 || InputState.gameAction == 2) {
            InputState.keyBits |= 4;
            InputState.keyBits &= 0xFFFFFFDF;
            return;
        }
        if (n == 54 || InputState.gameAction == 5) {
            InputState.keyBits |= 32;
            InputState.keyBits &= 0xFFFFFFFB;
            return;
        }
        if (n == 53 || InputState.gameAction == 8) {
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
    
    /**
     * Release clears the same direction bits its press set, tested in the same order.
     */
    public final void keyReleased(final int n) {
        InputState.gameAction = 9999;
        if (InputState.leftSoftCode != n && InputState.rightSoftCode != n) {
            InputState.gameAction = this.canvas.getGameAction(n);
        }
        if (n == 57) {
            InputState.keyBits &= 0xFFFFFF9F;
        }
        else if (n == 51) {
            InputState.keyBits &= 0xFFFFFFDD;
        }
        else if (n == 55) {
            InputState.keyBits &= 0xFFFFFFBB;
        }
        else if (n == 49) {
            InputState.keyBits &= 0xFFFFFFF9;
        }
        else if (n == 56 || InputState.gameAction == 6) {
            InputState.keyBits &= 0xFFFFFFBF;
        }
        else if (n == 50 || InputState.gameAction == 1) {
            InputState.keyBits &= 0xFFFFFFFD;
        }
        else if (n == 52 || InputState.gameAction == 2) {
            InputState.keyBits &= 0xFFFFFFFB;
        }
        else if (n == 54 || InputState.gameAction == 5) {
            InputState.keyBits &= 0xFFFFFFDF;
        }
        else if (n == 53 || InputState.gameAction == 8) {
            InputState.keyBits &= 0xFFFFFEFF;
        }
        // keyActive is cleared before the flags are recomputed, so every held flag ends false.
        InputState.keyActive = false;
        updateKeyFlags(n);
    }
}
