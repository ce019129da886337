/*
 * Runs the real game in a headless emulator at 240x320 and gives the tests keys, taps, pixel reads
 * and reflective field access. Readiness is found by polling a condition, often the colour of one
 * screen pixel. Each start uses the system class loader, so tests can read and write the game's
 * static fields directly. play() acts as a simple bot for a run, reading the obstacle array
 * between 15 ms sleeps.
 */
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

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

    /**
     * These are the key codes passed to the emulator display: negative codes for the soft keys,
     * fire and the four directions.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    interface Condition {
        boolean holds();
    }

    static void start() {
        // With the system application class loader, the MIDlet shares its classes with the test,
        // so a static field such as GameState.coins is the game's own.
        Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320",
                "--propertiesjad", "GameMidlet.jad", "GameMidlet"});
        // The language picker is recognised by one reddish pixel at the screen centre.
        waitFor("the language picker", () -> rgb(120, 160) == 0xC82828);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Polls every 20 ms for up to 15 seconds and fails with the given description on timeout.
     */
    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                // A condition that throws a RuntimeException, for example a cast of a field that
                // is still null, counts as not yet true and is retried.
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

    /** Reads a field the game keeps private. */
    static Object get(Object owner, String name) {
        try {
            // A Class owner means a static field, so the instance argument is null.
            return field(owner, name).get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Field field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static int state() {
        // Every screen under test keeps its phase in an int field named state.
        return (Integer) get(ActiveScreen.currentScreen, "state");
    }

    static void waitForState(int state) {
        waitFor("state " + state, () -> state() == state);
    }

    /**
     * Plays the run as a player would until the condition holds: jumps what comes along the
     * ground and slides under the high barriers. A crash it could not avoid is revived when the
     * game offers it.
     */
    static void play(String what, Condition until) {
        // The run screen is captured once, so the bot keeps reading the same run across revives.
        Object run = ActiveScreen.currentScreen;
        long end = System.currentTimeMillis() + 60000;
        while (!until.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out playing until " + what);
            }
            // State 16 is the revive offer; the left soft key accepts it, and the bot waits for
            // the run to resume in state 1.
            if (state() == 16) {
                key(LEFT_SOFT);
                waitForState(1);
            }
            // Obstacles are compared against the runner's feet: its centre y plus half the run
            // height.
            int feet = (Integer) get(run, "playerY") + GameRenderer.runHalfHeight;
            boolean slide = false, jump = false;
            for (Sprite2 piece : (Sprite2[]) get(run, "obstacles")) {
                int type = piece.getType(), x = piece.getX(), top = piece.getAnchorY();
                // The bot skips inactive pieces, pieces whose top is at or below the feet, and
                // types 0, 8, 21 and 50 and above.
                if (!piece.isActive() || top >= feet || type == 0 || type == 8 || type == 21 || type >= 50) {
                    continue;
                }
                boolean high = type == 6 || type == 7 || type == 22 || type == 23;
                // A high piece calls for a slide when its x is between 21 and 39 and its top is
                // less than 50 pixels above the feet. Any other piece calls for a jump when its x
                // is between 29 and 49.
                slide |= high && x > 20 && x < 40 && top > feet - 50;
                jump |= !high && x > 28 && x < 50;
            }
            if (slide || jump) {
                // When a slide and a jump are both wanted, the slide wins.
                key(slide ? DOWN : UP);
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts a run from the main menu's first entry. */
    static EndlessRunnerCanvas startRun() {
        key(FIRE);
        // The canvas can appear before it leaves state 0, so both conditions are needed.
        waitFor("the run", () -> ActiveScreen.currentScreen instanceof EndlessRunnerCanvas && state() != 0);
        return (EndlessRunnerCanvas) ActiveScreen.currentScreen;
    }

    /**
     * Every key is a full press and release, so nothing stays held between calls.
     */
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
        // The alpha byte is masked off so results compare against plain 0xRRGGBB values.
        return frame().getRGB(x, y) & 0xFFFFFF;
    }

    /** Picks English and answers the music prompt, ending on the main menu. */
    static MainScreen toMenu(boolean music) {
        // Fire confirms the highlighted flag; the music prompt is detected by the flag sprite
        // being cleared.
        key(FIRE);
        waitFor("the music prompt", () -> GameRenderer.flagSprite == null);
        // The left soft key answers yes to music and the right soft key answers no.
        key(music ? LEFT_SOFT : RIGHT_SOFT);
        waitFor("the main menu", () -> ActiveScreen.currentScreen instanceof MainScreen && rgb(120, 30) == 0xF04628);
        return (MainScreen) ActiveScreen.currentScreen;
    }
}
