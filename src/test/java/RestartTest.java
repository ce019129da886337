/*
 * Checks that saved progress survives quitting and relaunching, and that the daily letters reset
 * only when the saved day differs from today. Each launch uses record stores kept in files and its
 * own class loader. So GameState is reached by reflection through the current MIDlet's loader, not
 * through the test's own copy of the class. Three launches run in order: one sets values and
 * stamps yesterday, one checks them and picks a letter, and one checks the letter stays picked.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Each start loads the game in a class loader of its own, as a new launch of the phone would, and
 * keeps record stores in files.
 */
class RestartTest {

    /**
     * The current launch's MIDlet, whose class loader holds that launch's GameState.
     */
    static Object midlet;

    static void start() {
        // Unlike Game.start, this leaves out the system class loader option, so each launch loads
        // fresh classes and statics. Record stores are written to disk.
        Headless.main(new String[]{"--rms", "file", "--resizableDevice", "240", "320", "--propertiesjad", "GameMidlet.jad", "GameMidlet"});
        Game.waitFor("the language picker", () -> Game.rgb(120, 160) == 0xC82828);
        midlet = MIDletBridge.getMIDletAccess().midlet;
    }

    static Field field(String name) throws Exception {
        // The GameState compiled with the test is a different class from the launch's copy, so it
        // is loaded by name through the MIDlet's loader.
        Field field = midlet.getClass().getClassLoader().loadClass("GameState").getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Object gameState(String name) throws Exception {
        return field(name).get(null);
    }

    static void set(String name, Object value) throws Exception {
        field(name).set(null, value);
    }

    /**
     * Column 1 of a letter row is nonzero while the letter has not been picked up.
     */
    static int letter(int row) throws Exception {
        return ((int[][]) gameState("slots"))[row][1];
    }

    static void quitFromTheMenu() {
        // Fire confirms the default flag, no skips music, and the right soft key opens the quit
        // prompt; a left soft press answers yes.
        Game.key(Game.FIRE);
        Game.waitFor("the music prompt", () -> Game.rgb(120, 160) != 0xC82828);
        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("the main menu", () -> Game.rgb(120, 30) == 0xF04628);
        Game.key(Game.RIGHT_SOFT);
        Game.display().keyPressed(Game.LEFT_SOFT);
        Game.waitFor("the midlet closed", () -> MIDletBridge.getMIDletAccess().midlet != midlet);
        // Tears the emulator down so the next start is a clean launch.
        Common.dispose();
    }

    @Test
    void savedProgressComesBackAndTheDailyResetWaitsForANewDay() throws Exception {
        // Removes the emulator's stored data so the first launch starts from the defaults.
        deleteTree(new File(System.getProperty("user.home"), ".microemulator"));
        start();
        // Stamping yesterday makes the next launch see a new day. Calendar.add rolls back across
        // month and year boundaries.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        set("saveDay", yesterday.get(Calendar.DAY_OF_MONTH));
        set("saveMonth", yesterday.get(Calendar.MONTH));
        set("saveYear", yesterday.get(Calendar.YEAR));
        set("coins", 1234);
        set("bestDistance", 77);
        set("jetpackLevel", 2);
        set("selectedCharacter", 3);
        Array.setInt(gameState("ownedRunners"), 3, 1);
        Array.setInt(gameState("achievementStates"), 5, 2);
        ((int[][]) gameState("slots"))[0][1] = 0;
        // The test expects quitting to save everything set above.
        quitFromTheMenu();

        start();
        assertEquals(1234, gameState("coins"));
        assertEquals(77, gameState("bestDistance"));
        assertEquals(2, gameState("jetpackLevel"));
        assertEquals(3, gameState("selectedCharacter"));
        assertEquals(1, Array.getInt(gameState("ownedRunners"), 3));
        assertEquals(2, Array.getInt(gameState("achievementStates"), 5));
        // The letter picked up yesterday is back, and today is stamped.
        assertEquals(1, letter(0), "a new day brings the letters back");
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), gameState("saveDay"));
        ((int[][]) gameState("slots"))[1][1] = 0;
        quitFromTheMenu();

        start();
        // The same day: the letter picked on the second launch stays picked, and the coins are
        // unchanged.
        assertEquals(0, letter(1), "the same day keeps the letters picked up");
        assertEquals(1234, gameState("coins"));
    }

    static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
