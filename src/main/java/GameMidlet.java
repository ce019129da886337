/*
 * Game entry point: the constructor publishes the instance and a new GameEngine in static fields,
 * loads settings and creates a SoundManager loaded with two MIDI tracks. startApp creates a single
 * ActiveScreen on first call and shows it; pauseApp forwards to the current screen; quit releases
 * sound before notifying destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    public static GameMidlet app;
    private static ActiveScreen screen = null;
    public static GameEngine engine = null;
    /**
     * These three arrays are parallel, one entry per track, and are handed to loadSounds together,
     * so their lengths must stay equal.
     */
    private static final String[] midiFiles = new String[]{"/menu.mid", "/game.mid"};
    private static final byte[] midiTypes = new byte[]{0, 0};
    private static final byte[] midiFlags = new byte[]{4, 0};
    public static int gameMusic;
    public static SoundManager player;

    static {
        GameMidlet.gameMusic = 1;
        GameMidlet.player = null;
    }

    public GameMidlet() {
        GameMidlet.app = this;
        GameMidlet.engine = new GameEngine();
        Settings.load();
        (GameMidlet.player = new SoundManager(1)).loadSounds(GameMidlet.midiFiles, GameMidlet.midiTypes, GameMidlet.midiFlags);
    }

    public void startApp() {
        if (GameMidlet.screen == null) {
            GameMidlet.screen = new ActiveScreen();
        }
        Display.getDisplay(GameMidlet.app).setCurrent(GameMidlet.screen);
    }

    public void pauseApp() {
        try {
            // Any exception here, including a null current screen, is swallowed, so pausing the
            // app cannot throw.
            ActiveScreen.currentScreen.onPause();
        } catch (Exception ex) {
            return;
        }
    }

    public void destroyApp(final boolean unconditional) {
        GameMidlet.player.release();
        GameMidlet.player.setEnabled(false);
    }

    static void quit() {
        GameMidlet.app.destroyApp(true);
        GameMidlet.app.notifyDestroyed();
    }
}
