import javax.microedition.lcdui.Graphics;

/**
 * A screen driven by ActiveScreen: it receives the loop's updates, paints and input.
 */
interface GameListener {

    void update(int deltaMs);

    void paint(Graphics g);

    /**
     * The key handlers take no arguments, so which key changed must be read elsewhere.
     */
    void onKeyPress();

    void onKeyRelease();

    void onPointerPressed(int x, int y);

    void onPointerReleased(int x, int y);

    /**
     * Only the y coordinate of a drag is passed on.
     */
    void onPointerDragged(int y);

    /**
     * Called when the screen is hidden or the loop comes back after a gap; a running game pauses.
     */
    void onPause();
}
