/*
 * Runs the game on a full-screen canvas driven by its own loop thread. Each pass, while this
 * canvas is displayed, times the frame, sleeps toward 30 frames per second and calls update on the
 * current GameListener. paint, key and pointer events go to the same listener, which is swapped by
 * assigning the static currentScreen. Key events also pass through InputState, which is updated
 * before onKeyPress and after onKeyRelease.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class ActiveScreen extends GameCanvas implements Runnable
{
    /**
     * The loop in run continues only while this field names the running thread, so assigning a new
     * thread here ends the old loop.
     */
    private static Thread gameThread;
    static GameListener currentScreen;
    private static InputState keys;
    private long loopCount;
    static MainScreen menuScreen;
    static EndlessRunnerCanvas gameScreen ;
    static GameListener pending;
    private static int targetFps =  30;
    private static int frameMillis = 1000 / targetFps;
    private static long lastTime = System.currentTimeMillis();
    private static long elapsed = 0L;
    private static long delta;
    /**
     * Accumulated across passes rather than recomputed, so it settles where a whole pass takes
     * about frameMillis.
     */
    private static long sleepTime;

    static String message = ""; 
    
    static int canvasWidth = 0;
    static int canvasHeight = 0;

    private int pendingCount;


    public ActiveScreen() {
        super(false);
        super.setFullScreenMode(true);
        (ActiveScreen.gameThread = new Thread(this)).start();
        ActiveScreen.keys = new InputState(this);
        ActiveScreen.currentScreen = new MainMenuScreen(this);
        // The save is loaded before the date check, so a reset of unlocks below replaces the
        // loaded value instead of being overwritten by it.
        SaveManager.load();
                
        if (GameRenderer.saveDateIfUnset()) {
              GameState.unlocks = 0;
        }
        else {
              GameRenderer.checkDateDifference();
        }
    }
    
    
    public final void run() {
        while (ActiveScreen.gameThread == Thread.currentThread()) {
            if (Display.getDisplay(GameMidlet.app).getCurrent() == this) {
                ActiveScreen.elapsed = System.currentTimeMillis() - ActiveScreen.lastTime;
                // lastTime is not refreshed while another Displayable is current, so returning to
                // this canvas after 500 ms or more pauses the current screen; the first pass is
                // timed from class loading.
                if (ActiveScreen.elapsed >= 500L) {
                   ActiveScreen.currentScreen.onPause();
                }
                ActiveScreen.lastTime = System.currentTimeMillis();
                // Example: with sleepTime 33 and 5 ms of work, elapsed is about 38, delta is -5
                // and sleepTime drops to 28; the next pass then takes about 33 ms and delta is 0.
                ActiveScreen.delta = ActiveScreen.frameMillis - ActiveScreen.elapsed;
                ActiveScreen.sleepTime += ActiveScreen.delta;
                if (ActiveScreen.sleepTime < 0L) ActiveScreen.sleepTime = 0L;
                // The floor of 10 ms means every displayed pass sleeps for at least that long.
                if (ActiveScreen.sleepTime <= 10L) ActiveScreen.sleepTime = 10L;
                try {
                    Thread.sleep(ActiveScreen.sleepTime);
                } 
                catch (Throwable throwable) {}
                // While pendingCount is positive, each pass retries the music if sound 0 is not
                // reported as playing, and it stops retrying once it is.
                if (this.pendingCount > 0) {
                    --this.pendingCount;
                    if (!GameMidlet.player.isPlaying(0)) {
                        restartMusic();
                    }
                    else {
                        this.pendingCount = 0;
                    }
                }
                if (ActiveScreen.currentScreen != null) {
                   ActiveScreen.currentScreen.update((int)ActiveScreen.elapsed);
                }
                ++this.loopCount;
                Thread.yield();
            }
        }
    }
    
    public final void paint(final Graphics graphics) {
        if (ActiveScreen.currentScreen != null) {
           ActiveScreen.currentScreen.paint(graphics);
        }
    }
    
    protected final void keyPressed( final int n )
    {
        // InputState is updated first, so onKeyPress sees the flags of the new key.
        keys.keyPressed( n);
        
        if (ActiveScreen.currentScreen != null) {
             ActiveScreen.currentScreen.onKeyPress();
        }
    }
    
    protected final void keyReleased( final int n )
    {
        // The screen runs before InputState clears its flags, so onKeyRelease can still read which
        // key is being released; MainMenuScreen depends on this.
        if (ActiveScreen.currentScreen != null) {
             ActiveScreen.currentScreen.onKeyRelease();
        }
        keys.keyReleased( n);
    }
    
    protected final void pointerDragged( final int n, final int n2 )
    {
        if (ActiveScreen.currentScreen != null) {
             ActiveScreen.currentScreen.onPointerDragged(n2);
        }
    }
    
    protected final void pointerPressed( final int n, final int n2 )
    {
        if (ActiveScreen.currentScreen != null) {
             ActiveScreen.currentScreen.onPointerPressed(n, n2);
        }
    }
    
    protected final void pointerReleased( final int n, final int n2 ) {
            if (ActiveScreen.currentScreen != null) {
                ActiveScreen.currentScreen.onPointerReleased(n, n2);
            }
    }
    
    /**
     * Music is restarted only when enabled: the game screen plays GameMidlet.gameMusic, the menu
     * screen plays sound 0.
     */
    private static void restartMusic() {
        if (Settings.soundOn) {
            if (ActiveScreen.currentScreen == gameScreen) {
                GameMidlet.player.playSound(GameMidlet.gameMusic, -1);
            }
            if (ActiveScreen.currentScreen == menuScreen) {
                GameMidlet.player.playSound(0, -1);
            }
        }
    }
    
    protected final void showNotify() {
        restartMusic();
    }
    
    protected final void hideNotify() {
        try {
            // Sound stops and the screen pauses when the canvas is hidden; any exception,
            // including one from a null currentScreen, is ignored.
            GameMidlet.player.stopAll();
            ActiveScreen.currentScreen.onPause();
            
        }
        catch (Exception ex2) {}
    }
    
    protected final void sizeChanged(final int canvasWidth, final int canvasHeight) {
        if (ScreenSize.width == 0) return;
        
    }

}
