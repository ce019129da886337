/*
 * Runs the main menu as a state machine keyed on the state field: update advances timers and
 * animations for the current state and then always repaints, paint draws that state, and the key
 * and pointer handlers move between states. A new instance starts in state 0, and its first update
 * lays out the menu and calls showMainMenu, which moves it to state 1. From there activateMenu
 * opens the shop (2), achievements (8) or the about text (5), or toggles sound in place, and the
 * right soft key opens the quit confirmation (6). Arrow and text positions are fields shared by
 * every state and are recomputed whenever a state is entered.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

// Screen that shows main menu, menu options, etc.
public final class MainScreen implements GameListener {

   // Builds the about text.
   private StringBuffer textBuffer = new StringBuffer();
   /**
    * Holds the quit question shown by drawQuit and the text drawn in state 4; it is set only when
    * the quit dialog opens.
    */
   private String       message;

   // Private Menu state attributes.
   private int          state;

   /**
    * blinkTimer collects milliseconds between toggles of blinkOn, and blinkCount counts those
    * toggles so the new record blink can stop.
    */
   private int          blinkTimer  = 0;
   private boolean      blinkOn     = false;
   private int          blinkCount  = 0;

   /**
    * Set from GameState whenever the menu is laid out; while true, the alert badge is drawn on the
    * achievements entry.
    */
   private boolean      achievementWaiting = false;
   /**
    * Only entry [3][2] is written here, with 5 or 6 depending on the sound setting.
    */
   private int[][]      optionTable = new int[4][4];
   /**
    * Static, so the flag set by the latest constructor call is what every instance sees.
    */
   private static boolean openOnAchievements  = false;

   /**
    * Top-left corner of the best distance label, centred horizontally by showMainMenu.
    */
   private int textX;
   private int textY;
   private String       distanceLabel;
   /**
    * Main menu entry from 0 to maxIndex. selection holds the icon frame for that entry, which
    * differs only for the sound entry.
    */
   private int   menuIndex   = 0;
   /**
    * Arrow x positions and vertical offset. Each menu overwrites them: in state 1 panelY is added
    * to baseY, but in state 8 it is an absolute screen y.
    */
   private int   rightPos;
   private int   leftPos;
   private int   panelY;
   private int   baseY;
   /**
    * Outward shift of the arrows in pixels. advanceWobble bounces it between 0 and 6, and
    * wobbleDir flips at each end.
    */
   private int   wobble;
   private int   wobbleDir   = 1;
   private int   wobbleTick  = 0;
   private int   lineOffset;
   /**
    * scrollPos is the background offset in fixed point with 9 fraction bits, and scrollX is its
    * whole pixel part.
    */
   private int   scrollX;
   private int   scrollPos;
   private int   selection;
   private int   maxIndex;
   private int   quitY;
   private Canvas canvas;
   /**
    * Screen y of the shop arrows, set when the shop opens.
    */
   private int   listY       = 90;
   /**
    * Shop entry: 0 is the jetpack upgrade and 1 to 3 are runners. It is not reset when the shop
    * reopens, so the shop shows the last viewed entry.
    */
   private int   levelIndex  = 0;
   private int   optionY;
   private int   optionTextY;
   private int   optionX;
   private int   runY;
   private int   runX;
   /**
    * runFrame cycles 0 to 8 over the nine frame run strip, and runTimer collects milliseconds
    * toward the next frame.
    */
   private int   runFrame;
   private int   runTimer;
   private int   optionSpacing;
   private int   optionStartX;
   private int   labelX;
   /**
    * Last valid index into achievementNames, so 13 for the 14 names.
    */
   private int   maxAchievement;
   private int   achX;
   private int   achIndex;
   private int   messageX;
   private int   msgY;

   /**
    * One localized name per achievement. The names are loaded once in the constructor and indexed
    * by achIndex.
    */
   private String[] achievementNames = new String[14];

   /**
    * Clears the pending input, restarts the menu sound with the current sound setting, and fills
    * the achievement names. toAchievements makes the first layout select the achievements entry.
    */
   MainScreen(Canvas canvas, boolean toAchievements) {
      this.canvas       = canvas;
      this.state       = 0;
      openOnAchievements          = toAchievements;
      InputState.gameAction  = 9999;
      InputState.keyBits  = 0;
      InputState.keyActive  = false;
      if (!toAchievements) {
         this.blinkCount = 0;
      }

      GameMidlet.player.stopAll();
      GameMidlet.player.setEnabled(Settings.soundOn);
      GameMidlet.player.playSound(0, -1);
      // Set from the array length so the wrap in prev and nextAchievement follows the array size.
      this.maxAchievement = this.achievementNames.length - 1;
      this.achievementNames[0]  = GameMidlet.engine.getString("ACH_1");
      this.achievementNames[1]  = GameMidlet.engine.getString("ACH_2");
      this.achievementNames[2]  = GameMidlet.engine.getString("ACH_3");
      this.achievementNames[3]  = GameMidlet.engine.getString("ACH_4");
      this.achievementNames[4]  = GameMidlet.engine.getString("ACH_5");
      this.achievementNames[5]  = GameMidlet.engine.getString("ACH_6");
      this.achievementNames[6]  = GameMidlet.engine.getString("ACH_7");
      this.achievementNames[7]  = GameMidlet.engine.getString("ACH_8");
      this.achievementNames[8]  = GameMidlet.engine.getString("ACH_9");
      this.achievementNames[9]  = GameMidlet.engine.getString("ACH_10");
      this.achievementNames[10] = GameMidlet.engine.getString("ACH_11");
      this.achievementNames[11] = GameMidlet.engine.getString("ACH_12");
      this.achievementNames[12] = GameMidlet.engine.getString("ACH_13");
      this.achievementNames[13] = GameMidlet.engine.getString("ACH_14");
   }

   /**
    * delta is the elapsed time in milliseconds. Every state falls through to the repaint at the
    * end.
    */
   public final void update(int delta) {
      switch(this.state) {
      case 0:   // Initialize main menu resources and UI layout.
         // Calculate button positioning and animation anchors.
         int sw = ScreenSize.width;
         int sh = ScreenSize.height;
         GameRenderer.loadIcons();
         // Arrows sit half an arrow width outside the centred button. For example, with a width of
         // 240, a button width of 100 and an arrow width of 20, rightPos is 70+100+10 = 180 and
         // leftPos is 70-20-10 = 40.
         this.rightPos = (sw - GameRenderer.buttonWidth >> 1) + GameRenderer.buttonWidth + GameRenderer.arrowWidth / 2;
         this.leftPos = (sw - GameRenderer.buttonWidth >> 1) - GameRenderer.arrowWidth - GameRenderer.arrowWidth / 2;
         this.panelY = GameRenderer.buttonHeight - GameRenderer.arrowHeight >> 1;
         // Places the button below the vertical centre by half the logo height plus a sixteenth of
         // the logo height.
         this.baseY = (sh - GameRenderer.buttonHeight >> 1) + (GameRenderer.gameLogoHeight >> 4) + (GameRenderer.gameLogoHeight >> 1);
         this.wobble = 0;
         this.lineOffset = GameRenderer.buttonHeight - GameRenderer.iconHeight >> 1;
         this.achievementWaiting = GameState.hasNewAchievement();
         if(openOnAchievements) {
            // Opening on achievements selects entry 2, which maps to icon frame 2 through
            // menuIcon.
            this.selection = this.menuIndex = 2;
         }
         // showMainMenu moves the screen to state 1, so this layout step runs only once per
         // construction.
         this.showMainMenu();
         break;
      // With newRecord clear the label stays on. Otherwise it toggles every 400 ms, and once more
      // than 8 toggles have happened, newRecord is cleared and the label stays on. Starting from
      // off, 9 toggles take about 3.6 s and end with the label on.
      case 1:   // Animate arrows and blink the distance label while flagged.
         advanceWobble(delta);
         advanceScroll();
         if(GameState.newRecord == 0) {
            this.blinkOn = true;
            break;
         }

         if(this.blinkCount > 8) {
            GameState.newRecord = 0;
            this.blinkOn = true;
            break;
         }

         this.blinkTimer += delta;
         if(this.blinkTimer > 400) {
            // Subtracting 400 instead of zeroing keeps the leftover time, so the blink rate does
            // not drift with uneven frame times.
            this.blinkTimer -= 400;
            this.blinkOn = !this.blinkOn;
            ++this.blinkCount;
         }
         break;
      case 2:
         // Update character run animation and menu scrolling.
         this.runTimer += delta;
         if(this.runTimer > 75) {
            ++this.runFrame;
            if(this.runFrame > 8) {
               this.runFrame = 0;
            }

            // A leftover time over 75 ms still advances only one frame per update.
            this.runTimer -= 75;
         }
         advanceWobble(delta);
         advanceScroll();
      // After the shop animation, case 2 falls through to the empty cases and their break.
      case 3:
      case 4:
      case 7:
      default:
         break;
      case 5:
         // Update scrolls.
         advanceScroll();
         break;
      case 6:
         // Update scrolls.
         advanceScroll();
         break;
      case 8:
         // Animate arrows and update scrolls.
         advanceWobble(delta);
         advanceScroll();
      }

      this.canvas.repaint();
   }

   /**
    * Rebuilds the main menu layout and returns to state 1. Every back action goes through it, which
    * is why it recomputes the arrow positions other menus overwrite.
    */
   private void showMainMenu() {
      // The main menu arrows flank the centred button. The shop uses the same formula, but the
      // achievements view moves the arrows to the screen edges, so they must be reset here.
      this.rightPos        = (ScreenSize.width - GameRenderer.buttonWidth >> 1) + GameRenderer.buttonWidth + GameRenderer.arrowWidth / 2;
      this.leftPos         = (ScreenSize.width - GameRenderer.buttonWidth >> 1) - GameRenderer.arrowWidth - GameRenderer.arrowWidth / 2;
      this.panelY          = GameRenderer.buttonHeight - GameRenderer.arrowHeight >> 1;
      // Centres the best distance panel vertically in the gap between the bottom of the logo and
      // the button at baseY. The panel is 1.5 small font heights plus 2 pixels tall.
      int headerY  = (GameRenderer.gameLogoHeight >> 3) + GameRenderer.gameLogoHeight + (this.baseY - (GameRenderer.gameLogoHeight >> 3) - GameRenderer.gameLogoHeight - 3 * Fonts.fontHeight(0) / 2 - 2 >> 1);
      GameRenderer.setupPanel(19 * ScreenSize.width / 20, 3 * Fonts.fontHeight(0) / 2 + 2, headerY);

      // Builds the label from the localized "BS" text in upper case, the best distance and an M
      // suffix, so it reflects the latest record each time the menu returns.
      this.distanceLabel = GameMidlet.engine.getString("BS").toUpperCase() + " " + GameState.bestDistance + "M";
      this.textX = ScreenSize.width - Fonts.textWidth(this.distanceLabel, 0) >> 1;
      this.textY = GameRenderer.listTop + (Fonts.fontHeight(0) >> 2) + 1;
      this.achievementWaiting = GameState.hasNewAchievement();
      // Five main menu entries, 0 to 4, with 4 being the sound toggle.
      this.maxIndex    = 4;
      this.state       = 1;
   }

   /**
    * Each call adds 256/512, so the background advances half a pixel per update. When scrollX
    * reaches bg2Width, the offset wraps back by one image width. For example, with bg2Width 240,
    * scrollX 240 becomes 0, and scrollPos is rebuilt from it.
    */
   private void advanceScroll() {
      this.scrollPos += 256;
      this.scrollX = this.scrollPos >> 9;
      if(this.scrollX >= GameRenderer.bg2Width) {
         this.scrollX -= GameRenderer.bg2Width;
         this.scrollPos = this.scrollX << 9;
      }

   }

   /**
    * Every 60 ms of collected time, wobble steps by wobbleDir. It runs 0 to 6, reverses on
    * reaching 6, then runs back to 0 and reverses again.
    */
   private void advanceWobble(int delta) {
      this.wobbleTick += delta;
      if(this.wobbleTick > 60) {
         this.wobbleTick -= 60;
         this.wobble += this.wobbleDir;
         if(this.wobble >= 6) {
            this.wobbleDir = -this.wobbleDir;
         }

         if(this.wobble <= 0) {
            this.wobbleDir = -this.wobbleDir;
         }
      }

   }

   /**
    * The second image starts where the first ends, so the pair covers the strip while x slides
    * from 0 to -(bg2Width-1).
    */
   private void drawBackground(Graphics graphics) {
      GameRenderer.drawBackground1(graphics);
      int x = -this.scrollX;
      int y = ScreenSize.height - GameRenderer.bg2Height;
      graphics.drawImage(GameRenderer.bg2Image, x, y, 0);
      graphics.drawImage(GameRenderer.bg2Image, GameRenderer.bg2Width + x, y, 0);
   }

   /**
    * Wraps below 0 to maxIndex, then refreshes the icon frame.
    */
   private void prevMenu() {
      --this.menuIndex;
      if(this.menuIndex < 0) {
         this.menuIndex = this.maxIndex;
      }

      this.selection = menuIcon(this.menuIndex);
   }

   /**
    * Wraps above maxIndex to 0, then refreshes the icon frame.
    */
   private void nextMenu() {
      ++this.menuIndex;
      if(this.menuIndex > this.maxIndex) {
         this.menuIndex = 0;
      }

      this.selection = menuIcon(this.menuIndex);
   }

   // Maps a menu index to its icon frame; the sound entry depends on the setting.
   private static int menuIcon(int index) {
      // Entries 0 to 3 use their own frame. Entry 4 shows frame 5 with sound on and frame 4 with
      // sound off.
      return index < 4?index:(Settings.soundOn?5:4);
   }

   // Trigger menu entry actions
   private void activateMenu() {
      if(menuIndex == 0) {
          // Clears the record flag and frees memory, then loads the selected character's sprites
          // and drops the menu icons before the run screen replaces this one.
          GameState.newRecord = 0;
          GameRenderer.collectGarbageNow();
          GameRenderer.loadCharacterSprites(GameState.selectedCharacter);
          GameRenderer.releaseIcons();
          ActiveScreen.currentScreen = ActiveScreen.gameScreen = new EndlessRunnerCanvas(this.canvas);
          ActiveScreen.pending = null;
      }

      if(menuIndex == 1) {
         // The shop dialog is 7/8 of the screen wide and half the screen tall. The arrows are
         // centred vertically in it.
         GameRenderer.setupDialog(7 * ScreenSize.width / 8, ScreenSize.height >> 1, true, GameMidlet.engine.getString("M1").toUpperCase());
         this.listY = GameRenderer.listTop + ((ScreenSize.height >> 1) - GameRenderer.arrowHeight >> 1);
         GameRenderer.setupValueBar(ScreenSize.width >> 1);
         // On a 320 wide screen the level bar is a sixth of the width instead of a quarter.
         if(ScreenSize.width == 320) {
            GameRenderer.setupLevelBar(ScreenSize.width / 6);
         } else {
            GameRenderer.setupLevelBar(ScreenSize.width >> 2);
         }

         this.rightPos = (ScreenSize.width - GameRenderer.buttonWidth >> 1) + GameRenderer.buttonWidth + GameRenderer.arrowWidth / 2;
         this.leftPos = (ScreenSize.width - GameRenderer.buttonWidth >> 1) - GameRenderer.arrowWidth - GameRenderer.arrowWidth / 2;
         this.optionY = GameRenderer.listTop + (ScreenSize.height >> 1) - GameRenderer.win2x3Height;
         // Centres the price digits vertically in a bar two win2x3 tiles tall.
         this.optionTextY = (GameRenderer.win2x3Height << 1) - GameRenderer.digitSizes[1][1] >> 1;
         // Centres four digits horizontally.
         this.optionX = ScreenSize.width - (GameRenderer.digitSizes[1][0] << 2) >> 1;
         this.optionSpacing = (GameRenderer.win2x3Height << 1) - GameRenderer.activeHeight >> 1;
         // The five level icons are spaced 1.5 icon widths apart, so their span is 4×1.5+1 = 7
         // widths, the 5+2 used here, and the row is centred on that span.
         this.optionStartX = (ScreenSize.width - GameRenderer.activeWidth * 5 - 2 * GameRenderer.activeWidth >> 1);
         this.state = 2;
      }

      if(menuIndex == 2) {
         // The dialog leaves 6 pixels and one arrow width on each side, so the arrows fit at the
         // screen edges.
         this.achX = ScreenSize.width - 12 - (GameRenderer.arrowWidth << 1);
         this.achIndex = 0;
         GameRenderer.setupDialog(this.achX, ScreenSize.height >> 1, true, GameMidlet.engine.getString("M2").toUpperCase());
         // Always opens on the first achievement. The text width is the dialog width less two tile
         // heights.
         GameRenderer.setupTextList(this.achievementNames[this.achIndex], this.achX - (GameRenderer.win1TileHeight << 1), ScreenSize.height >> 1, 0);
         this.rightPos = ScreenSize.width - GameRenderer.arrowWidth - 6;
         this.leftPos = 6;
         this.panelY = GameRenderer.listTop + ((ScreenSize.height >> 1) - GameRenderer.arrowHeight) / 2;
         this.optionY = GameRenderer.listTop + (ScreenSize.height >> 1) - GameRenderer.win2x3Height;
         this.optionTextY = (GameRenderer.win2x3Height << 1) - GameRenderer.digitSizes[1][1] >> 1;
         this.optionX = ScreenSize.width - (GameRenderer.digitSizes[1][0] << 2) >> 1;
         GameRenderer.setupValueBar(ScreenSize.width >> 1);
         this.state = 8;
      }

      if(menuIndex == 3) {
          // Clears the shared buffer before building the title, version and instructions. The
          // version comes from the MIDlet-Version application property.
          this.textBuffer.setLength(0);
          this.textBuffer.append("Subway Dash \n");
          this.textBuffer.append("V ");
          this.textBuffer.append(GameMidlet.app.getAppProperty("MIDlet-Version"));
          this.textBuffer.append("\n \n");
          this.textBuffer.append(GameMidlet.engine.getString("INSTRUCTIONS_KEY"));
         GameRenderer.setupDialog(7 * ScreenSize.width / 8, ScreenSize.height >> 1, true, GameMidlet.engine.getString("M3").toUpperCase());
         GameRenderer.setupTextList(this.textBuffer.toString(), 7 * ScreenSize.width / 8 - GameRenderer.win1TileHeight, ScreenSize.height >> 1, 1);
         this.state = 5;
      }

      if(this.menuIndex == 4) {
          // Toggles sound in place and restarts the menu sound, then updates the table entry and
          // icon frame so the entry shows the new setting at once.
          Settings.soundOn = !Settings.soundOn;
         GameMidlet.player.setEnabled(Settings.soundOn);
         GameMidlet.player.playSound(0, -1);
          int soundRow = 3;
          int soundCol = 2;
         this.optionTable[soundRow][soundCol] = Settings.soundOn?5:6;
         this.selection = menuIcon(this.menuIndex);
      }

   }

   /**
    * State 0 draws nothing until the first update has finished the layout.
    */
   public final void paint(Graphics graphics) {
      switch(this.state) {
      case 0:
      default:
         break;
      case 1:
         // Initial paint: background, logo, buttons and arrow indicators.
         drawBackground(graphics);
         // Anchor 17 is HCENTER|TOP, so the logo hangs centred from one eighth of its height.
         graphics.drawImage(GameRenderer.gameLogoImage, ScreenSize.width >>1 , GameRenderer.gameLogoHeight>>3 , 17);
         GameRenderer.drawButtonIcon(graphics, ScreenSize.width - GameRenderer.buttonWidth >> 1, this.baseY);
         GameRenderer.drawIconSprite(graphics, ScreenSize.width - GameRenderer.iconWidth >> 1, this.baseY + this.lineOffset, this.selection);
         // The badge overlaps the button's bottom-right corner by three quarters of its size. It
         // is shown only on the achievements entry.
         if (this.selection == 2 && this.achievementWaiting) {
            graphics.drawImage(GameRenderer.alertImage, (ScreenSize.width - GameRenderer.buttonWidth >> 1) + GameRenderer.buttonWidth - 3 * GameRenderer.alertWidth / 4, this.baseY + GameRenderer.buttonHeight - 3 * GameRenderer.alertHeight / 4, 0);
         }

         GameRenderer.arrowSprite.setFrame(0);
         GameRenderer.arrowSprite.setPosition(this.leftPos - this.wobble, this.baseY + this.panelY);
         GameRenderer.arrowSprite.paint(graphics);
         // Mirrored right arrow.
         GameRenderer.arrowSprite.setTransform(Sprite.TRANS_ROT180);
         GameRenderer.arrowSprite.setFrame(0);
         GameRenderer.arrowSprite.setPosition(this.rightPos + this.wobble, this.baseY + this.panelY);
         GameRenderer.arrowSprite.paint(graphics);
         GameRenderer.arrowSprite.setTransform(Sprite.TRANS_NONE);
         GameRenderer.drawButtonRight(graphics, 4);
         if (this.blinkOn) {
            GameRenderer.drawPanel(graphics, GameRenderer.win3Sprite);
            Fonts.smallFont.drawText(graphics, this.textX, this.textY, this.distanceLabel);
         }
         GameRenderer.drawScore(graphics);
         break;
      case 2:
         // Draw the shop: jetpack upgrades or the selected runner.
         drawBackground(graphics);
         GameRenderer.drawPanel(graphics, GameRenderer.win1Sprite);
         // Level 0 shows the jetpack and five level icons. Icons below jetpackLevel are drawn
         // active, so level 3 shows three active and two inactive.
         if (this.levelIndex == 0) {
            // Centres the jetpack plus three win2x3 heights vertically, then takes the y just
            // below the jetpack and one tile.
            int jetpackBaseY = (ScreenSize.height - GameRenderer.win2x3Height * 3 - GameRenderer.jetpackHeight >> 1) + GameRenderer.jetpackHeight + GameRenderer.win2x3Height;
            graphics.drawImage(GameRenderer.jetpackImage, ScreenSize.width - GameRenderer.jetpackWidth >> 1, jetpackBaseY - GameRenderer.jetpackHeight - GameRenderer.win2x3Height, 0);
            GameRenderer.drawLevelBar(graphics, jetpackBaseY);
            for (int i = 0; i < 5; ++i) {
               if (i < GameState.jetpackLevel) {
                  graphics.drawImage(GameRenderer.activeImage, this.optionStartX + i * (3 * GameRenderer.activeWidth / 2), jetpackBaseY + this.optionSpacing, 0);
               } else {
                  graphics.drawImage(GameRenderer.inactiveImage, this.optionStartX + i * (3 * GameRenderer.activeWidth / 2), jetpackBaseY + this.optionSpacing, 0);
               }
            }
         } else if (GameRenderer.runSprite != null) {
            GameRenderer.runSprite.setFrame(this.runFrame);
            GameRenderer.runSprite.setPosition(this.runX, this.runY);
            GameRenderer.runSprite.paint(graphics);
         }

         GameRenderer.arrowSprite.setFrame(0);
         GameRenderer.arrowSprite.setPosition(this.leftPos - this.wobble, this.listY);
         GameRenderer.arrowSprite.paint(graphics);
         GameRenderer.arrowSprite.setTransform(Sprite.TRANS_ROT180);
         GameRenderer.arrowSprite.setFrame(0);
         GameRenderer.arrowSprite.setPosition(this.rightPos + this.wobble, this.listY);
         GameRenderer.arrowSprite.paint(graphics);
         GameRenderer.arrowSprite.setTransform(Sprite.TRANS_NONE);
         GameRenderer.drawButtonRight(graphics, 0);
         // A locked entry shows its price and the buy button. An unlocked entry that is selected
         // shows icon frame 2 instead.
         if (!GameState.isUnlocked(this.levelIndex)) {
            // Centres the price label by its digit count.
            this.labelX = ScreenSize.width - GameState.priceLabels[this.levelIndex].length() * GameRenderer.digitSizes[1][0] >> 1;
            GameRenderer.drawValueBar(graphics, this.optionY);
            GameRenderer.drawDigits(graphics, GameState.priceLabels[this.levelIndex], this.labelX, this.optionY + this.optionTextY);
            GameRenderer.drawButtonLeft(graphics, 2);
         } else if (GameState.isSelected(this.levelIndex)) {
            GameRenderer.drawValueBar(graphics, this.optionY);
            GameRenderer.iconSprite2.setFrame(2);
            GameRenderer.iconSprite2.setPosition(ScreenSize.width - GameRenderer.icon2Width >> 1, this.optionY + ((GameRenderer.win2x3Height << 1) - GameRenderer.icon2Height >> 1));
            GameRenderer.iconSprite2.paint(graphics);
         }

         // Any runner that is not the selected one also gets the left button for selecting it.
         if (!GameState.isSelected(this.levelIndex) && this.levelIndex != 0) {
            GameRenderer.drawButtonLeft(graphics, 2);
         }

         GameRenderer.drawScore(graphics);
         break;
      // Draws the message line, then a scrolling text list starting one font height below it.
      case 4:   // Render menu background and message text list.
         GameRenderer.drawMenuBackground(graphics);
         Fonts.smallFont.drawText(graphics, this.messageX, this.msgY, this.message);
         GameRenderer.drawMissingSprite(graphics);
         GameRenderer.drawTextList(graphics, this.msgY + Fonts.fontHeight(0));
         GameRenderer.drawScrollArrows(graphics);
         break;
      case 5:
         // Draw the about text list.
         drawBackground(graphics);
         GameRenderer.drawPanel(graphics, GameRenderer.win1Sprite);
         GameRenderer.drawButtonRight(graphics, 0);
         GameRenderer.drawTextList(graphics, GameRenderer.listTop);
         GameRenderer.drawScrollArrows(graphics);
         break;
      case 6:
         // Draw quit confirmation dialog.
         drawQuit(graphics);
         return;
      case 7:
         drawQuit(graphics);
         break;
      case 8:
         // Draw the achievement list.
         drawBackground(graphics);
         GameRenderer.drawPanel(graphics, GameRenderer.win1Sprite);
         GameRenderer.drawButtonRight(graphics, 0);
         GameRenderer.drawTextList(graphics, GameRenderer.listTop);
         // A claimed achievement shows icon frame 2. One that is earned but not yet claimed shows
         // its reward and the left button used to claim it.
         if (GameState.isAchievementDone(this.achIndex)) {
            GameRenderer.drawValueBar(graphics, this.optionY);
            GameRenderer.iconSprite2.setFrame(2);
            GameRenderer.iconSprite2.setPosition(ScreenSize.width - GameRenderer.icon2Width >> 1, this.optionY + ((GameRenderer.win2x3Height << 1) - GameRenderer.icon2Height >> 1));
            GameRenderer.iconSprite2.paint(graphics);
         } else if (GameState.isAchievementEarned(this.achIndex)) {
            GameRenderer.drawValueBar(graphics, this.optionY);
            GameRenderer.drawDigits(graphics, GameState.rewardLabels[this.achIndex], this.optionX, this.optionY + this.optionTextY);
            GameRenderer.drawButtonLeft(graphics, 2);
         }

         GameRenderer.arrowSprite.setFrame(0);
         // Here panelY is an absolute screen y, set when the achievements view opened.
         GameRenderer.arrowSprite.setPosition(this.leftPos - this.wobble, this.panelY);
         GameRenderer.arrowSprite.paint(graphics);
         GameRenderer.arrowSprite.setTransform(Sprite.TRANS_ROT180);
         GameRenderer.arrowSprite.setFrame(0);
         GameRenderer.arrowSprite.setPosition(this.rightPos + this.wobble, this.panelY);
         GameRenderer.arrowSprite.paint(graphics);
         GameRenderer.arrowSprite.setTransform(Sprite.TRANS_NONE);
      }

   }

   /**
    * Draws the quit question over the panel, with the right button for going back and the left
    * button for confirming.
    */
   private void drawQuit(Graphics graphics) {
      drawBackground(graphics);
      GameRenderer.drawPanel(graphics, GameRenderer.win1Sprite);
      Fonts.smallFont.drawText(graphics, this.messageX, this.quitY, this.message);
      GameRenderer.drawButtonRight(graphics, 1);
      GameRenderer.drawButtonLeft(graphics, 2);
   }

   /**
    * Wraps through the four shop entries, 0 to 3, and reloads the runner image.
    */
   private void prevLevel() {
      --this.levelIndex;
      if(this.levelIndex < 0) {
         this.levelIndex = 3;
      }

      loadRunFrame();
   }

   private void nextLevel() {
      ++this.levelIndex;
      if(this.levelIndex > 3) {
         this.levelIndex = 0;
      }

      loadRunFrame();
   }

   /**
    * Entries 1 to 3 load a nine frame run strip, one per runner. Entry 0 loads nothing, and paint
    * does not draw the runner then. The size is refreshed only when a sprite exists.
    */
   private void loadRunFrame() {
      if(this.levelIndex == 1) {
         GameRenderer.runSprite= ImageLoader.loadSprite("/run1.png", 9, 1);
      }

      if(this.levelIndex == 2) {
         GameRenderer.runSprite= ImageLoader.loadSprite("/run2.png", 9, 1);
      }

      if(this.levelIndex == 3) {
         GameRenderer.runSprite= ImageLoader.loadSprite("/run3.png", 9, 1);
      }

      if (GameRenderer.runSprite != null) {
          GameRenderer.runWidth  = GameRenderer.runSprite.getWidth();
          GameRenderer.runHeight = GameRenderer.runSprite.getHeight();
      }
      // Centres the runner on screen.
      this.runX = ScreenSize.width - GameRenderer.runWidth >> 1;
      this.runY = ScreenSize.height - GameRenderer.runHeight >> 1;
   }

   /**
    * Wraps to the last name below 0, then rebuilds the text list for the new name.
    */
   private void prevAchievement() {
      --this.achIndex;
      if(this.achIndex < 0) {
         this.achIndex = this.maxAchievement;
      }

      GameRenderer.setupTextList(this.achievementNames[this.achIndex], this.achX - (GameRenderer.win1TileHeight << 1), ScreenSize.height >> 1, 0);
   }

   /**
    * Wraps to 0 past the last name, then rebuilds the text list.
    */
   private void nextAchievement() {
      ++this.achIndex;
      if(this.achIndex > this.maxAchievement) {
         this.achIndex = 0;
      }
      GameRenderer.setupTextList(this.achievementNames[this.achIndex], this.achX - (GameRenderer.win1TileHeight << 1), ScreenSize.height >> 1, 0);
   }

   public final void onKeyRelease() {}

   /**
    * Taps on the soft button areas set the soft key flags and reuse onKeyPress, so touch and keys
    * share one path. Other taps are hit-tested against the arrows of the current state.
    */
   public final void onPointerPressed(int x, int y) {
      if (GameRenderer.isInsideLeftButton(x, y)) {
         InputState.leftSoftHeld = true;
         InputState.rightSoftHeld = false;
         onKeyPress();
      } else if (GameRenderer.isInsideRightButton(x, y)) {
         InputState.leftSoftHeld = false;
         InputState.rightSoftHeld = true;
         onKeyPress();
      } else {
         switch (this.state) {
            case 1:
               // The left arrow's hit area runs from the left screen edge to the arrow's right
               // edge, within the arrow's rows. The bounds are strict, so the edges do not count.
               boolean onPrev = y > this.baseY + this.panelY
                     && y < this.baseY + this.panelY + GameRenderer.arrowHeight
                     && x > 0
                     && x < this.leftPos + GameRenderer.arrowWidth;
               if (onPrev) {
                  prevMenu();
                  return;
               }
               boolean onNext = y > this.baseY + this.panelY
                     && y < this.baseY + this.panelY + GameRenderer.arrowHeight
                     && x > this.rightPos
                     && x < ScreenSize.width;
               if (onNext) {
                  nextMenu();
                  return;
               }
               // A tap on the centred menu button activates the entry shown.
               boolean onMenu = y > this.baseY
                     && y < this.baseY + GameRenderer.buttonHeight
                     && x > (ScreenSize.width >> 1) - (GameRenderer.buttonWidth >> 1)
                     && x < (ScreenSize.width >> 1) + (GameRenderer.buttonWidth >> 1);
               if (onMenu) {
                  activateMenu();
               }
               break;
            case 2:
               // In the shop, taps on the arrow row step left or right, depending on which arrow's
               // outer side they fall on.
               if (y >= this.listY && y <= this.listY + GameRenderer.arrowHeight) {
                  if (x < this.leftPos + GameRenderer.arrowWidth) {
                     prevLevel();
                  } else if (x > this.rightPos) {
                     nextLevel();
                  }
               }
               break;
            case 5:
               // Records where a drag over the about text starts. onPointerDragged then scrolls
               // relative to it.
               GameRenderer.setScrollTarget(y);
               break;
            case 8:
               // Both arrows are tested independently, using the absolute panelY of this view.
               boolean prevHit = y > this.panelY
                     && y < this.panelY + GameRenderer.arrowHeight
                     && x > 0
                     && x < this.leftPos + GameRenderer.arrowWidth;
               if (prevHit) {
                  prevAchievement();
               }
               boolean nextHit = y > this.panelY
                     && y < this.panelY + GameRenderer.arrowHeight
                     && x > this.rightPos
                     && x < ScreenSize.width;
               if (nextHit) {
                  nextAchievement();
               }
         }
      }
   }

   /**
    * Only the about text, in state 5, responds to dragging.
    */
   public final void onPointerDragged(int y) {
      switch(this.state) {
      case 1:
      case 2:
      case 3:
      case 4:
      default:
         break;
      case 5:   
         // Scroll the text list.
         GameRenderer.scrollToTarget(y);
      }

   }

   public final void onPointerReleased(int x, int y) {
   }

   /**
    * Reads the held key flags from InputState. Several flags can be acted on in one call, in the
    * order written.
    */
   public final void onKeyPress() {
      switch(this.state) {
      case 0:
      case 3:
      case 7:
      default:
         break;
      case 1:
         // Navigate menu or start selection based on input key events.
         if (InputState.leftHeld) {
            this.prevMenu();
         }

         if (InputState.rightHeld) {
            this.nextMenu();
         }

         if (InputState.fireHeld) {
            this.activateMenu();
         }

         if (InputState.rightSoftHeld) {
            // Opens the quit confirmation. The dialog is 3/4 of the screen wide and a quarter of
            // it tall, and quitY centres one line of text inside it.
            this.message = GameMidlet.engine.getString("REALLY_QUIT");
            this.messageX = ScreenSize.width - Fonts.textWidth(this.message, 0) >> 1;
            this.msgY = 0 + (Fonts.fontHeight(0) >> 1);
            GameRenderer.setupDialog(3 * ScreenSize.width / 4, ScreenSize.height >> 2, false, "");
            this.quitY = GameRenderer.listTop + ((ScreenSize.height >> 2) - Fonts.fontHeight(0) >> 1);
            this.state = 6;
         }
         return;
      case 2:
         // Browse, buy or select runners and jetpack upgrades.
         if (InputState.leftHeld) {
            this.prevLevel();
         }

         if (InputState.rightHeld) {
            this.nextLevel();
         }

         if (InputState.rightSoftHeld) {
            this.showMainMenu();
         }

         // The left soft key buys a locked entry or selects an unlocked one. A purchase happens
         // only if the price is no more than the coins. The coins are deducted, the score text is
         // rebuilt, and the runner is unlocked or the jetpack upgraded before the purchase is
         // recorded and saved. If there are too few coins, nothing happens.
         if (InputState.leftSoftHeld) {
            if (!GameState.isUnlocked(this.levelIndex)) {
               if (GameState.prices[this.levelIndex] <= GameState.coins) {
                  GameState.coins = GameState.coins - GameState.prices[this.levelIndex];
                  GameRenderer.buildScoreText();
                if (this.levelIndex != 0) {
                  GameState.unlockCharacter(this.levelIndex);
                } else {
                  GameState.upgradeJetpack();
                }
                  GameState.recordPurchase(GameState.prices[this.levelIndex]);
                  SaveManager.save();
               }
            } else if (GameState.canSelect(this.levelIndex)) {
               // Choosing a runner only changes the selection, and no save is made here.
               GameState.selectedCharacter = this.levelIndex;
            }
            return;
         }
         break;
      case 4:
         if(InputState.upHeld) {
            GameRenderer.scrollUp();
         }

         if(InputState.downHeld) {
            GameRenderer.scrollDown();
         }

         if(InputState.rightSoftHeld) {
            this.showMainMenu();
         }
         break;
      case 5:
         if (InputState.rightSoftHeld) {
            this.showMainMenu();
         }

         if (InputState.upHeld) {
            GameRenderer.scrollUp();
         }

         if (InputState.downHeld) {
            GameRenderer.scrollDown();
            return;
         }
         break;
      case 6:
         // Quit confirmation.
         if (InputState.leftSoftHeld) {
            SaveManager.save();
            GameMidlet.quit();
         }
         if (InputState.rightSoftHeld) {
            this.showMainMenu();
         }
         break;
      case 8:
         if (InputState.leftSoftHeld) {
            // The left soft key claims the shown achievement. Drawing shows its claimed or earned
            // state on the next paint.
            GameState.claimAchievement(this.achIndex);
         }
         if (InputState.rightSoftHeld) {
            this.showMainMenu();
         }
         if (InputState.leftHeld) {
            this.prevAchievement();
         }
         if (InputState.rightHeld) {
            this.nextAchievement();
         }
      }

   }

   public final void onPause() {}
}
