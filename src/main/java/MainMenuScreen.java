/*
 * Drives the opening language menu as a state machine stepped by update and paint. The first paint
 * reads the canvas size. The next update loads images and lays out a flag selector with two
 * bouncing arrows, which keys or taps cycle through six entries. Confirming sets the language text
 * path and shows a music prompt. The answer sets Settings.soundOn and replaces the current screen
 * with a new MainScreen. The timed states count down and are skipped by any key or pointer
 * release.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class MainMenuScreen implements GameListener {

    private Canvas canvas;


    private static final byte STATE_INIT_SCREEN =0;
    private static final byte STATE_INIT_IMAGES =1;
    private static final byte STATE_ANIMATING =2;
    private static final byte STATE_LOADING_TEXT =3;

    /**
     * It starts at STATE_INIT_SCREEN, which only paint handles, because the canvas size is read
     * there.
     */
    private int state;
    private static final byte STATE_SHOW_TEXT =4;
    private static final byte STATE_LOADING_GAME =5;


    /**
     * Milliseconds left in a timed state; a key or pointer release sets it to 0 to end the wait.
     */
    private long timer;

 
    private int arrow1TargetX = 0;
    private int arrow2TargetX = 0;
    private int selectorTargetY = 0;

    private int arrowOffset = 0;

    private int arrowDirection = 1;

    /**
     * Fixed point with 9 fractional bits: adding 256 each update moves scrollX by half a pixel.
     */
    private int scrollPos = 0;
    private int scrollX = 0;
    private int arrowBounce = 0;

    private int selectedIndex = 0;
    private int bounceTimer = 0;

    private String musicPrompt;
    
    /**
     * It is static, so the last chosen language code is kept across new instances of this screen.
     */
    private static String language = "en";

    MainMenuScreen(final Canvas canvas) {
        this.canvas = canvas;
        
        state = STATE_INIT_SCREEN;    
    }
    
    public final void onPause() {
        
    }

    public final void update(int deltaMs) {
        switch (state) {
        
           case STATE_INIT_IMAGES:
                GameRenderer.loadHudImages();
                GameRenderer.loadGameImages();
                GameRenderer.loadMenuImages();
                
                // Example: height 320, a button 40 high and a logo 64 high give 140 + 4 + 32 = 176
                // as the top of the button, flag and arrows.
                selectorTargetY = (((ScreenSize.height - GameRenderer.button2Height) >> 1) + (GameRenderer.gameLogoHeight>>4)) + (GameRenderer.gameLogoHeight>>1);
                // Example: width 240, a button 100 wide and arrows 20 wide put the button at x 70,
                // the right arrow at 70 + 100 + 10 = 180 and the left arrow at 70 - 20 - 10 = 40.
                arrow2TargetX = ((ScreenSize.width - GameRenderer.button2Width) >> 1) + GameRenderer.button2Width + (GameRenderer.arrowWidth/2);
                arrow1TargetX = ((ScreenSize.width - GameRenderer.button2Width) >> 1) - GameRenderer.arrowWidth - (GameRenderer.arrowWidth/2);
                arrowOffset = (GameRenderer.button2Height - GameRenderer.arrowHeight)>>1;
                
                state = STATE_ANIMATING;
                break;

            case STATE_ANIMATING:
                bounceTimer += deltaMs;
                // Subtracting 60 instead of zeroing keeps the surplus time for the next step.
                if (bounceTimer > 60) {
                    bounceTimer -= 60;
                    arrowBounce += arrowDirection;
                    // The direction flips on reaching 6 and again on returning to 0, so the offset
                    // runs 0 up to 6, back to 0, and repeats.
                    if (arrowBounce >= 6) arrowDirection = -arrowDirection;
                    if (arrowBounce <= 0) arrowDirection = -arrowDirection;
                }

                scrollPos += 256;
                scrollX = scrollPos >> 9;
                // Wrapping rebuilds scrollPos from the whole-pixel value, which drops any half
                // pixel.
                if (scrollX >= GameRenderer.bg2Width) {
                    scrollX -= GameRenderer.bg2Width;
                    scrollPos = scrollX << 9;

                }

                break;
                
            case STATE_LOADING_TEXT:
                    
                if (timer > 0L) {
                        timer -= deltaMs;
                        // This return also skips the repaint at the end of update while the timer
                        // runs.
                        return;
                }
                if (timer <= 0L) {
                        // Leaving this state arms a 1500 ms wait in STATE_LOADING_GAME.
                        timer = 1500;
                        state = STATE_LOADING_GAME;
                }
                break;
                    
                    
            case STATE_SHOW_TEXT: 
                break;
                    
            case STATE_LOADING_GAME:
                    
                if (timer > 0L) {
                        timer -= deltaMs;
                        return;
                }
                if (timer <= 0L) {
                        ActiveScreen.menuScreen = new MainScreen(canvas,false);
                        ActiveScreen.currentScreen = ActiveScreen.menuScreen;
                        
                }
                    
                break;        
                    

        }
        canvas.repaint();
    }

    public final void paint(final Graphics g) {
        switch (state) {
            case STATE_INIT_SCREEN:
                ActiveScreen.canvasWidth = 0;
                ActiveScreen.canvasHeight = 0;
                // The canvas size becomes the screen size used by all layout code and replaces the
                // values ScreenSize set at startup.
                ActiveScreen.canvasWidth = canvas.getWidth();
                ActiveScreen.canvasHeight = canvas.getHeight();

                ScreenSize.width = ActiveScreen.canvasWidth;
                ScreenSize.height = ActiveScreen.canvasHeight;

                GameRenderer.applyScreenSize(ScreenSize.width);
                GameRenderer.clearScreen(g);
                
                // Until both sizes are nonzero the state stays here, and the size is read again on
                // the next paint.
                if ((ActiveScreen.canvasWidth != 0) && (ActiveScreen.canvasHeight != 0)) {
                }
                else break;
                state = STATE_INIT_IMAGES;
                break;
            case STATE_ANIMATING:
                GameRenderer.drawBackground1(g);
                GameRenderer.drawBackground2(g);
                GameRenderer.drawButtonIcon(g, (ScreenSize.width - GameRenderer.button2Width) >> 1, selectorTargetY);

                
                GameRenderer.arrowSprite.setFrame(0);
                // The arrows move away from the button as arrowBounce grows: the left arrow shifts
                // left and the right arrow shifts right.
                GameRenderer.arrowSprite.setPosition(arrow1TargetX - arrowBounce, selectorTargetY + arrowOffset);
                GameRenderer.arrowSprite.paint(g);

                // The right arrow is the same sprite rotated 180 degrees; the transform is reset
                // afterwards, so the next paint starts untransformed.
                GameRenderer.arrowSprite.setTransform(Sprite.TRANS_ROT180);
                GameRenderer.arrowSprite.setFrame(0);
                GameRenderer.arrowSprite.setPosition(arrow2TargetX + arrowBounce, selectorTargetY + arrowOffset);
                GameRenderer.arrowSprite.paint(g);
                GameRenderer.arrowSprite.setTransform(Sprite.TRANS_NONE);
                
                if (GameRenderer.flagSprite != null) {
                     // The frame number equals selectedIndex, so frames 0 to 5 line up with the
                     // languages in confirmSelection.
                     GameRenderer.flagSprite.setFrame(selectedIndex);
                     GameRenderer.flagSprite.setPosition(((ScreenSize.width - GameRenderer.flagWidth)>>1)-1,selectorTargetY);
                     GameRenderer.flagSprite.paint(g);
                }

                break;
            case STATE_LOADING_TEXT:
                GameRenderer.clearScreenClipped(g);
                break;
            case STATE_SHOW_TEXT:
                
                
                GameRenderer.drawBackground1(g);
                GameRenderer.drawBackground2(g);
                GameRenderer.drawPanel(g, GameRenderer.win1Sprite);
                
                Fonts.smallFont.drawText(g, (ScreenSize.width - Fonts.textWidth(musicPrompt,0)) >> 1, GameRenderer.listTop + (Fonts.fontHeight(0) >> 1), musicPrompt);
                
                GameRenderer.drawButtonRight(g, 1);
                GameRenderer.drawButtonLeft(g, 2);

             
                break;
            case STATE_LOADING_GAME:
                
                GameRenderer.clearScreen(g);
                g.drawImage(null, ScreenSize.width >> 1, ScreenSize.height >> 1, 3);
    
                break;
        }

    }
    
    public final void onKeyPress() {

    }

    public final void onKeyRelease() {
         switch (state) {
            case STATE_LOADING_TEXT:
               timer = 0;            
               break;
                
            case STATE_SHOW_TEXT:   
                  // These flags still describe the key being released, because ActiveScreen calls
                  // this before InputState clears them.
                  if (InputState.leftSoftHeld) {
                       enableSound();
                   }
                 if (InputState.rightSoftHeld) {
                        disableSound();
                 }
                break;

             case STATE_ANIMATING:
                 if (InputState.leftHeld) {
                     selectPrevious();
                 }
                 if (InputState.rightHeld) {
                     selectNext();
                 }
                 if (InputState.fireHeld) {
                     confirmSelection();
                 }
                break;
                

            case STATE_LOADING_GAME:
                   timer = 0;
                break;    
        }
        
    }
      
    private void enableSound() {
        Settings.soundOn = true;
        openMainScreen();
    }
    
    private void disableSound() {
        Settings.soundOn = false;
        openMainScreen();
    }



    public final void onPointerPressed(int posX, int posY) {
    }

    public final void onPointerReleased(int posX, int posY) {
         switch (state) {
         
         
            case STATE_LOADING_TEXT:
                   timer = 0;            
               break;   
               
            case STATE_SHOW_TEXT:   
                  if (GameRenderer.isInsideLeftButton(posX, posY)) {
                        enableSound();
                       break;
                    }
                 if (GameRenderer.isInsideRightButton(posX, posY)) {
                        disableSound();
                       break;
                 }
                break;
         case STATE_ANIMATING:
             
                // The bounds are strict, so an edge pixel counts as a miss. The left zone runs
                // from the screen's left edge to the arrow's right edge, which makes it wider than
                // the arrow.
                if (posY > selectorTargetY + arrowOffset && posY < selectorTargetY + arrowOffset + GameRenderer.arrowHeight && posX > 0 && posX < (arrow1TargetX + GameRenderer.arrowWidth)) {
                        selectPrevious();
                        break;
                    }
                    if (posY > selectorTargetY + arrowOffset && posY < selectorTargetY + arrowOffset + GameRenderer.arrowHeight && posX > arrow2TargetX && posX < ScreenSize.width) {
                        selectNext();
                        break;
                    }
                    // The button zone is centred on the screen, matching where paint draws the
                    // button.
                    if (posY > selectorTargetY && posY < selectorTargetY + GameRenderer.button2Height && posX > (ScreenSize.width >> 1) - (GameRenderer.button2Width >> 1) && posX < (ScreenSize.width >> 1) + (GameRenderer.button2Width >> 1)) {
                       confirmSelection();
                       break;
                     }
                break;
                

            case STATE_LOADING_GAME:
                   timer = 0;
                break;                   
                
                   
         }
        
    }

    public final void onPointerDragged(int posY) {

    }
    
    
    private void selectPrevious() {
        selectedIndex--;
        if (selectedIndex < 0) {
            selectedIndex = 5;
        }
    }
    
    private void selectNext() {
        selectedIndex++;
        if (selectedIndex > 5) {
            selectedIndex = 0;
        }
    }
    
    private void confirmSelection() {
        if (selectedIndex ==0) {
            language = "en";
        }
        else if (selectedIndex ==1) {
            language = "de";
        }
        else if (selectedIndex ==2) {
            language = "es";
        }
        else if (selectedIndex ==3) {
            language = "pt";
        }
        else if (selectedIndex ==4) {
            language = "it";
        }
        else if (selectedIndex ==5) {
            language = "fr";
        }
        
        // The flag images are released and collected, because nothing draws the flag after this
        // point.
        GameRenderer.flagSprite = null;
        System.gc();
        // Example: index 2 gives /lang/es/text.txt.
        ResourcePaths.textPath = "/lang/" +language + "/text.txt";
        musicPrompt = GameMidlet.engine.getString("ENABLE_MUSIC").toUpperCase();
        GameRenderer.setupDialog(7*ScreenSize.width/8, ((Fonts.fontHeight(0)<<1)), false, "");
        // From here on, the left soft key or left button enables sound and the right one disables
        // it, and either choice opens MainScreen.
        state = STATE_SHOW_TEXT;
    }
    
    private void openMainScreen() {
      ActiveScreen.menuScreen = new MainScreen(canvas,false);
      ActiveScreen.currentScreen = ActiveScreen.menuScreen;
    }
}
