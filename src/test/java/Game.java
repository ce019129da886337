import java.awt.image.BufferedImage;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the real GameMidlet in MicroEmulator headless at 240x320 and drives it as a player does.
 */
final class Game {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    interface Condition {
        boolean holds();
    }

    static void start() {
        Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320",
                "--propertiesjad", "GameMidlet.jad", "GameMidlet"});
        waitFor("the language picker", () -> rgb(120, 160) == 0xC82828);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // a screen still being built
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the game loop has run a few more frames. */
    static void frames(int count) {
        long[] seen = {0};
        Object screen = ActiveScreen.currentScreen;
        long end = System.currentTimeMillis() + count * 40L;
        waitFor(count + " frames", () -> System.currentTimeMillis() >= end || ActiveScreen.currentScreen != screen && ++seen[0] > 100000);
    }

    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    static BufferedImage frame() {
        return (BufferedImage) ((J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay())
                .getDisplayImage()).getImage();
    }

    static int rgb(int x, int y) {
        return frame().getRGB(x, y) & 0xFFFFFF;
    }

    /** Picks English and answers the music prompt, ending on the main menu. */
    static MainScreen toMenu(boolean music) {
        key(FIRE);
        waitFor("the music prompt", () -> GameRenderer.flagSprite == null);
        key(music ? LEFT_SOFT : RIGHT_SOFT);
        waitFor("the main menu", () -> ActiveScreen.currentScreen instanceof MainScreen);
        return (MainScreen) ActiveScreen.currentScreen;
    }
}
