/*
 * Loads the game's images and sprites into static fields and draws shared screen pieces from them:
 * tiled dialog panels and bars, corner buttons with icons, digit strings cut from a strip image,
 * wrapped and scrollable text lists, backgrounds and the score. Loading runs in stages:
 * loadHudImages for the interface, loadGameImages for the play field (which also works out
 * centring offsets and pre-renders the rails), loadCharacterSprites for one runner style, and
 * loadMenuImages for the menu. The draw methods read the sizes those stages store, so the matching
 * loader must run first. Layout is a two-step affair: a setup method stores geometry in fields and
 * the paired draw method reads it on each frame, while many helpers share the scratch fields drawX
 * and drawY and reset the clip to the whole screen after narrowing it.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Every member is static, so one set of loaded images and layout values serves the whole program;
 * the draw methods dereference their images without null checks, except drawIconSprite.
 */
public final class GameRenderer
{
	/**
	 * One shared instance: checkDateDifference sets it to now and then to the saved date, and
	 * saveDateIfUnset reads its fields as they stand at that moment.
	 */
	private static Calendar calendar = Calendar.getInstance();
	public static Sprite flagSprite;
	public static int flagWidth;

	/**
	 * Strip built by buildRailTiles from repeated copies of the rail tile; it is two tiles wider
	 * than the screen.
	 */
	public static Image railsBuffer;
	/**
	 * Top of the rail strip, set so that its bottom edge meets the bottom of the screen.
	 */
	public static int railsY;
	/**
	 * Source rail tile; it is non-null only between loading in loadGameImages and the end of
	 * buildRailTiles, which drops it.
	 */
	private static Image railsImage;
	public static int railsWidth;
	public static int railsHeight;

	public static Image obstacle1Image;
	public static int obstacle1Width;
	public static int obstacle1Height;

	public static Image obstacle2Image;
	public static int obstacle2Width;
	public static int obstacle2Height;

	public static Image obstacle3Image;
	public static int obstacle3Width;
	public static int obstacle3Height;

	public static Image obstacle4Image;
	public static int obstacle4Width;
	public static int obstacle4Height;

	public static Image obstacle5Image;

	public static Image obstacle6Image;
	public static int obstacle6Width;
	public static int obstacle6Height;

	public static Image obstacle7Image;
	public static int obstacle7Width;
	public static int obstacle7Height;

	public static Image obstacle8Image;
	public static int obstacle8Width;
	public static int obstacle8Height;

	public static Image jetpackImage;
	public static int jetpackWidth;
	public static int jetpackHeight;

	public static Sprite flameSprite;

	/**
	 * Index i holds the image loaded from /w(i+1).png, and the sizes row keeps [i][0] width and
	 * [i][1] height; the car, barrel and tram arrays below follow the same pattern.
	 */
	public static Image[] wagonImages = new Image[3];
	public static int[][] wagonSizes = new int[3][2];

	public static Image lampImage;
	public static int lampWidth;
	public static int lampHeight;

	public static Image overImage;
	public static int overWidth;
	public static int overHeight;

	public static Image edgeImage;
	public static int edgeWidth;
	public static int edgeHeight;

	public static Image opImage;
	public static int opWidth;
	public static int opHeight;

	public static Image extraImage1;
	public static Image extraImage2;
	public static Image extraImage3;
	public static int extraWidth1;
	public static int extraHeight1;

	public static Image[] car2Images = new Image[4];
	public static int[][] car2Sizes = new int[4][2];
	public static Image[] car3Images = new Image[3];
	public static int[][] car3Sizes = new int[3][2];
	public static Image[] car4Images = new Image[3];
	public static int[][] car4Sizes = new int[3][2];

	public static Image[] barrelImages = new Image[3];
	public static int[][] barrelSizes = new int[3][2];
	public static Image[] tramImages = new Image[2];
	public static int[][] tramSizes = new int[2][2];

	public static Sprite runSprite;
	public static int runWidth;
	public static int runHeight;

	public static Sprite slideSprite;
	/**
	 * Half of the run frame size, also used for the slide sprite, whose own size is read but not
	 * kept.
	 */
	public static int runHalfWidth;
	public static int runHalfHeight;

	public static Sprite dieSprite;
	/**
	 * Half of the die frame size, set by loadCharacterSprites.
	 */
	public static int deathHalfWidth;
	public static int deathHalfHeight;

	public static Image bg1Image;
	public static int bg1Width;

	public static Image bg2Image;
	public static int bg2Width;
	public static int bg2Height;

	/**
	 * Nine frames in three rows: drawPanel uses 0 to 2 for the top row, 3 to 5 for the middle rows
	 * and 6 to 8 for the bottom row, as left edge, fill and right edge.
	 */
	public static Sprite win1Sprite;
	public static int win1TileHeight;
	public static int winTileWidth;

	public static Sprite win3Sprite;
	public static int win2x3Height;

	public static Image gameLogoImage;
	public static int gameLogoHeight;

	/**
	 * Size of buttonImages[0], the corner button background; buttonX, buttonY and the icon offsets
	 * derive from it.
	 */
	public static int buttonWidth;
	public static int buttonHeight;
	public static int button2Width;
	public static int button2Height;

	/**
	 * Side margin is a quarter of the button width, and buttonY leaves the same margin below the
	 * button, so both corner buttons sit that far from the screen edges.
	 */
	public static int buttonX;
	public static int buttonY;

	public static int iconWidth;
	public static int iconHeight;

	public static Sprite iconSprite2;
	public static int icon2Width;
	public static int icon2Height;

	public static Sprite arrowSprite;
	public static int arrowWidth;
	public static int arrowHeight;
	public static int scaledWidth;
	public static int coinX;
	public static int car2X;

	public static Sprite doorSprite;
	public static int doorWidth;
	public static int doorHeight;

	public static Image pickupImage;

	public static Image alertImage;
	public static int alertWidth;
	public static int alertHeight;

	public static Image activeImage;
	public static Image inactiveImage;
	public static int activeWidth;
	public static int activeHeight;

	private static int deathWidth;
	private static int deathHeight;
	private static int win1TileWidth;
	private static Sprite winTileSprite;
	private static int winTileHeight;
	private static Sprite win2x3Sprite;
	/**
	 * Images from /btn1.png to /btn3.png; [0] backs the corner buttons and [1] is what
	 * drawButtonIcon paints.
	 */
	private static Image[] buttonImages = new Image[3];
	private static Sprite buttonSprite;
	private static int buttonSpriteWidth;
	private static int buttonSpriteHeight;
	private static int iconOffsetX;
	private static int iconOffsetY;
	private static int textOffsetY;
	private static Sprite iconSprite;
	/**
	 * Scratch positions shared by the tiling loops; each call sets them afresh, so their values
	 * carry no meaning between calls.
	 */
	private static int drawX;
	private static int drawY;
	/**
	 * Panel geometry stored by setupDialog or setupPanel and read by drawPanel, drawTiledRow and
	 * drawScrollArrows; listColumns and listRows count the fill tiles between the edge tiles.
	 */
	private static int listLeft;
	static int listTop;
	private static int listWidth;
	private static int listHeight;
	private static int listColumns;
	private static int listRows;
	private static boolean titled;
	
	/**
	 * Title text and its centred position inside the title bar, drawn only while titled is true.
	 */
	private static String titleText = "";
	private static int textY;
	private static int textX;
	private static int dialogY;
	/**
	 * Value bar geometry from setupValueBar; the span stops the fill one tile short of the full
	 * width, leaving room for the right cap.
	 */
	private static int valueBarSpan;
	private static int valueBarHeight;
	private static int valueBarWidth;
	private static int valueBarTiles;
	private static int valueBarX;
	
	/**
	 * Level bar geometry from setupLevelBar, laid out the same way as the value bar.
	 */
	private static int levelBarWidth;
	private static int levelBarTiles;
	private static int levelBarSpan;
	private static int levelBarHeight;
	private static int levelBarX;
	
	/**
	 * Starts at 40 and is replaced by the frame width of the tehly sprite when loadGameImages
	 * runs.
	 */
	public static int tileSize = 40;
	private static int menuBackY;
	private static int menuBackCount;
	private static Sprite tehlySprite;
	private static int tehlyWidth;
	public static Image screenBuffer;
	private static Image menuBackImage;
	private static int menuBackWidth;
	public static int menuBackHeight;
	public static int cellSize = 8;
	/**
	 * Scale of the jump curves: 30 gives the curves' default scale of 20.
	 */
	public static int screenScale = 30;
	public static int coinGap;
	static int selectedFrameOffset;
	public static Sprite coinSprite;
	public static int coinWidth;
	public static int coinHeight;
	private static Sprite result1Sprite;
	private static Sprite missingIconSprite;
	/**
	 * Horizontal offsets that centre an item on a car image: xOffset1 and xOffset2 centre a coin
	 * on the first car_3 and car_4 images, and xOffset3 to xOffset11 centre obstacles 4, 6 and 7
	 * on each of the three car_3 images.
	 */
	static int xOffset1;
	static int xOffset2;
	static int xOffset3;
	static int xOffset4;
	static int xOffset5;
	static int xOffset6;
	static int xOffset7;
	static int xOffset8;
	static int xOffset9;
	static int xOffset10;
	static int xOffset11;
	/**
	 * [0] is a strip of 10 equal glyphs and [1] a strip of 12; drawDigits draws from [1] using the
	 * alphabet "0123456789mx".
	 */
	private static Image[] digitImages = new Image[2];
	public static int[][] digitSizes = new int[2][2];
	private static int counter = 0;

	/**
	 * Scratch state for drawDigits, rebuilt on each call.
	 */
	private static int digitOffsetX;
	private static int digitIndex;
	private static int digitLength;
	private static char[] digitChars;
	private static String digitAlphabet;
	/**
	 * Wrapped lines of the current text list, replaced whenever setupTextList runs.
	 */
	private static Vector scrollLines = new Vector();
	/**
	 * Centred x of each wrapped line; it has room for 175 lines, and setupTextList writes one
	 * entry per line.
	 */
	private static int[] lineXs = new int[175];
	private static int linesOffsetY;
	private static int lineCount;
	private static int fontSize;
	private static int lineY;
	private static int lineHeight;
	private static int visibleLines;
	/**
	 * First line shown; scrollUp and scrollDown keep it between 0 and lineCount - visibleLines.
	 */
	private static int scrollIndex;
	private static int scrollTarget;
	private static boolean scrollable;
	/**
	 * Extra pixels between digit glyphs, chosen per screen width by applyScreenSize.
	 */
	private static int digitSpacing;
	/**
	 * Reused for every score so that building the text allocates no new buffer.
	 */
	private static StringBuffer scoreBuffer = new StringBuffer();
	private static int scoreX;
	private static int labelWidth;
	/**
	 * Width of a label besides its digits: a margin before the icon, the icon, a margin after it,
	 * and one more margin at the end.
	 */
	private static int labelPadding;

    /**
     * Paints at the top-left anchor (0), so x and y are the image's top-left corner.
     */
    public static void drawButtonIcon(Graphics graphics, int x, int y)
    {
        graphics.drawImage(buttonImages[1], x, y, 0);
    }

	/**
	 * The only draw method here that checks for null, so it quietly does nothing after
	 * releaseIcons.
	 */
	public static void drawIconSprite(Graphics g, int x, int y, int frame)
	{
		if(iconSprite == null)
			return;
		iconSprite.setFrame(frame);
		iconSprite.setPosition(x, y);
		iconSprite.paint(g);
	}

    /**
     * Reloads what releaseIcons drops; loadHudImages also loads iconSprite, so this is needed only
     * after a release.
     */
    public static void loadIcons()
    {
        iconSprite = ImageLoader.loadSprite("/ikony.png", 6, 1);
        iconWidth = iconSprite.getWidth();
        iconHeight = iconSprite.getHeight();
        gameLogoImage = ImageLoader.loadImage("/gamelogo.png");
        gameLogoImage.getWidth();
        gameLogoHeight = gameLogoImage.getHeight();
    }

    /**
     * Drops the icon strip and logo so the collector can reclaim them; drawIconSprite then skips
     * drawing until loadIcons runs again.
     */
    public static void releaseIcons()
    {
        iconSprite = null;
        gameLogoImage = null;
        System.gc();
    }

    /**
     * Centres the panel and optional title bar above the buttons with equal gaps. Example with
     * buttonY 300, winTileHeight 20 and height 200, titled: dialogY = (300 - 20 - 200) / 3 = 26,
     * so the title bar spans 26 to 46 and listTop = 2 * 26 + 20 = 72, leaving 26 pixels above the
     * bar and between bar and panel. It reads the tile sizes, so loadHudImages must have run.
     */
    public static final void setupDialog(int width, int height, boolean hasTitle, String title)
    {
        if(hasTitle) dialogY = (buttonY - winTileHeight - height) / 3;
        else
            dialogY = (buttonY - height) / 2;
        listWidth = width;
        listHeight = height;
        // Subtraction binds tighter than the shift, so this is (screen width - panel width) / 2.
        listLeft = ScreenSize.width - listWidth >> 1;
        listTop = hasTitle ? 2 * dialogY + winTileHeight : dialogY;
        // Counts the fill tiles between the two edge tiles: for width 200 and 16-pixel tiles, 200
        // / 16 - 1 = 11.
        listColumns = listWidth / win1TileWidth - 1;
        listRows = listHeight / win1TileHeight - 1;
        titled = hasTitle;
        titleText = title;
        // Centres the font vertically in the title bar and the title text horizontally on the
        // screen.
        textY = winTileHeight - Fonts.fontHeight(0) >> 1;
        textX = ScreenSize.width - Fonts.textWidth(title, 0) >> 1;
    }

    /**
     * Same layout as setupDialog but at a given y and with no title; dialogY is left unchanged,
     * and drawPanel ignores it while titled is false.
     */
    public static final void setupPanel(int width, int height, int y)
    {
        listWidth = width;
        listHeight = height;
        listLeft = ScreenSize.width - listWidth >> 1;
        listTop = y;
        listColumns = listWidth / win1TileWidth - 1;
        listRows = listHeight / win1TileHeight - 1;
        titled = false;
        titleText = "";
    }

    /**
     * The sprite must have the nine-frame layout of win1Sprite. The clip ends one tile above the
     * panel bottom, so middle rows that overrun are cut before the bottom row is drawn at its
     * fixed place. Example: height 200 with 16-pixel tiles gives listRows 11, rows from listTop +
     * 16 to listTop + 192 clipped at listTop + 184, and the bottom row at listTop + 184.
     */
    public static void drawPanel(Graphics g, Sprite sprite)
    {
        drawY = listTop;
        g.setClip(listLeft, drawY, listWidth, listHeight - win1TileHeight);
        drawTiledRow(g, sprite, 0, listLeft, drawY);
        drawY += win1TileHeight;
        for(int i = 0; i < listRows; i++) { drawTiledRow(g, sprite, 3, listLeft, drawY); drawY += win1TileHeight; }
        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        drawTiledRow(g, sprite, 6, listLeft, listTop + listHeight - win1TileHeight);
        int y = dialogY;
        // The title bar is drawn at dialogY from winTileSprite frames 0 to 2, with the right edge
        // pinned to the panel's right edge.
        if(titled) {
            drawX = listLeft;
            winTileSprite.setFrame(0);
            winTileSprite.setPosition(drawX, y);
            winTileSprite.paint(g);
            drawX += winTileWidth;
            for(int i = 0; i < listColumns; i++) {
                winTileSprite.setFrame(1);
                winTileSprite.setPosition(drawX, y);
                winTileSprite.paint(g);
                drawX += winTileWidth;
            }
            winTileSprite.setFrame(2);
            winTileSprite.setPosition((listLeft + listWidth) - winTileWidth, y);
            winTileSprite.paint(g);
            drawX += winTileWidth;
            Fonts.smallFont.drawText(g, textX, y + textY, titleText);
        }
    }

    /**
     * Draws the left tile, listColumns fill tiles and the right tile. The right tile is placed
     * from the panel width rather than from drawX and is painted last, so it covers any fill
     * overrun and always ends at the panel's right edge even when the width is not a multiple of
     * the tile width.
     */
    private static void drawTiledRow(Graphics graphics, Sprite sprite, int frame, int x, int y)
    {
        drawX = x;
        sprite.setFrame(frame);
        sprite.setPosition(drawX, y);
        sprite.paint(graphics);
        drawX += win1TileWidth;
        for(int i = 0; i < listColumns; i++)
            {
            sprite.setFrame(frame + 1);
            sprite.setPosition(drawX, y);
            sprite.paint(graphics);
            drawX += win1TileWidth;
        }

        sprite.setFrame(frame + 2);
        sprite.setPosition((x + listWidth) - win1TileWidth, y);
        sprite.paint(graphics);
    }

    /**
     * Example: width 100 with 16-pixel tiles gives 100 / 16 - 1 = 5 fill tiles and a span of 84;
     * the bar is centred horizontally. It reads winTileWidth, so loadHudImages must run first.
     */
    public static void setupValueBar(int width)
    {
        valueBarWidth = width;
        valueBarTiles = width / winTileWidth;
        valueBarTiles--;
        valueBarSpan = valueBarWidth - winTileWidth;
        valueBarHeight = winTileHeight;
        valueBarX = ScreenSize.width - width >> 1;
    }

    /**
     * Same arithmetic as setupValueBar, stored separately so that both bars can be on screen with
     * different widths.
     */
    public static void setupLevelBar(int width)
    {
        levelBarWidth = width;
        levelBarTiles = width / winTileWidth;
        levelBarTiles--;
        levelBarSpan = levelBarWidth - winTileWidth;
        levelBarHeight = winTileHeight;
        levelBarX = ScreenSize.width - width >> 1;
    }

    /**
     * Two rows from the 3x3 win2x3Sprite: frames 0 to 2 at y and frames 6 to 8 one frame height
     * below; setupLevelBar must run first.
     */
    public static void drawLevelBar(Graphics graphics, int y)
    {
        drawLevelBarRow(graphics, levelBarX, y, 0);
        drawLevelBarRow(graphics, levelBarX, y + win2x3Height, 6);
    }

    /**
     * Same two-row layout as drawLevelBar, using the value bar geometry.
     */
    public static void drawValueBar(Graphics graphics, int y)
    {
        drawValueBarRow(graphics, valueBarX, y, 0);
        drawValueBarRow(graphics, valueBarX, y + win2x3Height, 6);
    }

    /**
     * The clip covers only the span, so fill tiles stop where the right cap starts; the clip is
     * then reset and the cap drawn at x + width - tile width. With the numbers in setupValueBar,
     * the fill runs from 16 to 96 but is cut at 84, where the cap begins.
     */
    private static void drawValueBarRow(Graphics graphics, int x, int y, int bias)
    {
        drawX = x;
        graphics.setClip(x, y, valueBarSpan, valueBarHeight);
        win2x3Sprite.setFrame(bias);
        win2x3Sprite.setPosition(drawX, y);
        win2x3Sprite.paint(graphics);
        drawX += winTileWidth;
        for(int i = 0; i < valueBarTiles; i++) { win2x3Sprite.setFrame(bias + 1); win2x3Sprite.setPosition(drawX, y); win2x3Sprite.paint(graphics); drawX += winTileWidth; }
        
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        win2x3Sprite.setFrame(bias + 2);
        win2x3Sprite.setPosition((x + valueBarWidth) - winTileWidth, y);
        win2x3Sprite.paint(graphics);
        drawX += winTileWidth;
    }

    /**
     * Identical to drawValueBarRow but reads the level bar fields.
     */
    private static void drawLevelBarRow(Graphics graphics, int x, int y, int bias)
    {
        drawX = x;
        graphics.setClip(x, y, levelBarSpan, levelBarHeight);
        win2x3Sprite.setFrame(bias);
        win2x3Sprite.setPosition(drawX, y);
        win2x3Sprite.paint(graphics);
        drawX += winTileWidth;
        for(int i = 0; i < levelBarTiles; i++) { win2x3Sprite.setFrame(bias + 1); win2x3Sprite.setPosition(drawX, y); win2x3Sprite.paint(graphics); drawX += winTileWidth; }
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        win2x3Sprite.setFrame(bias + 2);
        win2x3Sprite.setPosition((x + levelBarWidth) - winTileWidth, y);
        win2x3Sprite.paint(graphics);
        drawX += winTileWidth;
    }

    /**
     * Bottom-left button: the background image, then the chosen icon frame centred on it by the
     * offsets worked out in loadHudImages.
     */
    static final void drawButtonLeft(Graphics g, int iconFrame)
    {
        g.drawImage(buttonImages[0], buttonX, buttonY, 0);
        iconSprite2.setFrame(iconFrame);
        iconSprite2.setPosition(buttonX + iconOffsetX, buttonY + iconOffsetY);
        iconSprite2.paint(g);
    }

    /**
     * Mirror of drawButtonLeft: the button's left edge is placed buttonX + buttonWidth in from the
     * right side of the screen.
     */
    static final void drawButtonRight(Graphics g, int iconFrame)
    {
        g.drawImage(buttonImages[0], ScreenSize.width - buttonX - buttonWidth, buttonY, 0);
        iconSprite2.setFrame(iconFrame);
        iconSprite2.setPosition((ScreenSize.width - buttonX - buttonWidth) + iconOffsetX, buttonY + iconOffsetY);
        iconSprite2.paint(g);
    }
    /**
     * Paints icon frame 3 at the right button's icon spot without the button background.
     */
    static final void drawRightIcon(Graphics g)
    {
        iconSprite2.setFrame(3);
        iconSprite2.setPosition((ScreenSize.width - buttonX - buttonWidth) + iconOffsetX, buttonY + iconOffsetY);
        iconSprite2.paint(g);
    }

	public static void collectGarbage() {
		System.gc();
	}

	/**
	 * Order matters: buttonX and buttonY need the button image sizes, the icon offsets need both
	 * the button and icon2 sizes, and textOffsetY needs the button sprite and the digit strip.
	 * Only the four window sprites are checked for null; every later image is dereferenced
	 * directly. Example: buttonWidth 40 and icon2Width 24 give iconOffsetX 8 and labelPadding 8 *
	 * 3 + 24 = 48.
	 */
	public static void loadHudImages()
	{
		flagSprite = ImageLoader.loadSprite("/img_vlajky.png", 6, 1);
		flagWidth = flagSprite.getWidth();
		flagSprite.getHeight();

		Fonts.loadFonts();

		win1Sprite = ImageLoader.loadSprite("/win1.png", 3, 3);
		winTileSprite = ImageLoader.loadSprite("/win2.png", 3, 1);
		win3Sprite = ImageLoader.loadSprite("/win3.png", 3, 3);
		win2x3Sprite = ImageLoader.loadSprite("/win2.png", 3, 3);

		if(win1Sprite != null)
		{
			win1TileWidth = win1Sprite.getWidth();
			win1TileHeight = win1Sprite.getHeight();
		}
		if(winTileSprite != null)
		{
			winTileWidth = winTileSprite.getWidth();
			winTileHeight = winTileSprite.getHeight();
		}
		if(win3Sprite != null)
		{
			win3Sprite.getWidth();
			win3Sprite.getHeight();
		}
		if(win2x3Sprite != null)
		{
			win2x3Sprite.getWidth();
			win2x3Height = win2x3Sprite.getHeight();
		}

		for(int index = 0; index < 3; index++)
		{
			buttonImages[index] = ImageLoader.loadImage("/btn" + (index + 1) + ".png");
		}

		buttonWidth = buttonImages[0].getWidth();
		buttonHeight = buttonImages[0].getHeight();
		button2Width = buttonImages[1].getWidth();
		button2Height = buttonImages[1].getHeight();

		buttonSprite = ImageLoader.loadSprite("/btn1.png", 3, 1);
		buttonSpriteWidth = buttonSprite.getWidth();
		buttonSpriteHeight = buttonSprite.getHeight();

		iconSprite = ImageLoader.loadSprite("/ikony.png", 6, 1);
		iconWidth = iconSprite.getWidth();
		iconHeight = iconSprite.getHeight();

		iconSprite2 = ImageLoader.loadSprite("/ikony2.png", 6, 1);
		icon2Width = iconSprite2.getWidth();
		icon2Height = iconSprite2.getHeight();

		arrowSprite = ImageLoader.loadSprite("/img_sipka.png", 1, 1);
		arrowWidth = arrowSprite.getWidth();
		arrowHeight = arrowSprite.getHeight();

		buttonX = buttonWidth >> 2;
		buttonY = ScreenSize.height - buttonHeight - buttonX;

		iconOffsetX = buttonWidth - icon2Width >> 1;
		iconOffsetY = buttonHeight - icon2Height >> 1;

		digitImages[0] = ImageLoader.loadImage("/mince-cisla.png");
		// A glyph's width is the strip width divided by its glyph count: 10 here and 12 for
		// /nums.png.
		digitSizes[0][0] = digitImages[0].getWidth() / 10;
		digitSizes[0][1] = digitImages[0].getHeight();

		digitImages[1] = ImageLoader.loadImage("/nums.png");
		digitSizes[1][0] = digitImages[1].getWidth() / 12;
		digitSizes[1][1] = digitImages[1].getHeight();

		buttonSprite = ImageLoader.loadSprite("/btn1.png", 3, 1);
		buttonSpriteWidth = buttonSprite.getWidth();
		buttonSpriteHeight = buttonSprite.getHeight();

		alertImage = ImageLoader.loadImage("/img_alert.png");
		alertWidth = alertImage.getWidth();
		alertHeight = alertImage.getHeight();

		textOffsetY = buttonSpriteHeight - digitSizes[1][1] >> 1;
		labelPadding = (iconOffsetX * 3) + icon2Width;
	}

	/**
	 * Loads every play-field image and records its size, then works out the centring offsets,
	 * creates a full-screen offscreen image and builds the rail strip. The sizes must be read
	 * before the offsets that use them, and buildRailTiles must come last because it needs
	 * railsImage and then drops it. Each call loads railsImage again, so the method can be
	 * repeated.
	 */
	public static void loadGameImages()
	{
        obstacle1Image = ImageLoader.loadImage("/o1.png");
        obstacle1Width = obstacle1Image.getWidth();
        obstacle1Height = obstacle1Image.getHeight();
		obstacle2Image = ImageLoader.loadImage("/o2.png");
		obstacle2Width = obstacle2Image.getWidth();
		obstacle2Height = obstacle2Image.getHeight();
		obstacle3Image = ImageLoader.loadImage("/o3.png");
		obstacle3Width = obstacle3Image.getWidth();
		obstacle3Height = obstacle3Image.getHeight();
		obstacle4Image = ImageLoader.loadImage("/o4.png");
		obstacle4Width = obstacle4Image.getWidth();
		obstacle4Height = obstacle4Image.getHeight();
		obstacle5Image = ImageLoader.loadImage("/o5.png");
		obstacle5Image.getWidth();
		obstacle5Image.getHeight();
		obstacle6Image = ImageLoader.loadImage("/o6.png");
		obstacle6Width = obstacle6Image.getWidth();
		obstacle6Height = obstacle6Image.getHeight();
		obstacle7Image = ImageLoader.loadImage("/o7.png");
		obstacle7Width = obstacle7Image.getWidth();
		obstacle7Height = obstacle7Image.getHeight();
		obstacle8Image = ImageLoader.loadImage("/o8.png");
		obstacle8Width = obstacle8Image.getWidth();
		obstacle8Height = obstacle8Image.getHeight();
		edgeImage = ImageLoader.loadImage("/oe.png");
		edgeWidth = edgeImage.getWidth();
		edgeHeight = edgeImage.getHeight();
		lampImage = ImageLoader.loadImage("/ol.png");
		lampWidth = lampImage.getWidth();
		lampHeight = lampImage.getHeight();
		overImage = ImageLoader.loadImage("/ov.png");
		overWidth = overImage.getWidth();
		overHeight = overImage.getHeight();
		railsImage = ImageLoader.loadImage("/rails.png");
        railsWidth = railsImage.getWidth();
        railsHeight = railsImage.getHeight();
		opImage = ImageLoader.loadImage("/op.png");
		opWidth = opImage.getWidth();
		opHeight = opImage.getHeight();

		extraImage1 = ImageLoader.loadImage("/o9.png");
		extraImage2 = ImageLoader.loadImage("/o10.png");
		extraImage3 = ImageLoader.loadImage("/o11.png");
		extraWidth1 = extraImage1.getWidth();
		extraHeight1 = extraImage1.getHeight();

		for(int i = 0; i < 4; i++)
		{
			car2Images[i] = ImageLoader.loadImage("/car_2_" + (i + 1) + ".png");
			car2Sizes[i][0] = car2Images[i].getWidth();
			car2Sizes[i][1] = car2Images[i].getHeight();
		}

		for(int i = 0; i < 3; i++)
		{
			car3Images[i] = ImageLoader.loadImage("/car_3_" + (i + 1) + ".png");
			car3Sizes[i][0] = car3Images[i].getWidth();
			car3Sizes[i][1] = car3Images[i].getHeight();
		}

		for(int i = 0; i < 3; i++)
		{
			car4Images[i] = ImageLoader.loadImage("/car_4_" + (i + 1) + ".png");
			car4Sizes[i][0] = car4Images[i].getWidth();
			car4Sizes[i][1] = car4Images[i].getHeight();
		}

		for(int i = 0; i < 3; i++)
		{
			barrelImages[i] = ImageLoader.loadImage("/b" + (i + 1) + ".png");
			barrelSizes[i][0] = barrelImages[i].getWidth();
			barrelSizes[i][1] = barrelImages[i].getHeight();
		}

		for(int i = 0; i < 2; i++)
		{
			tramImages[i] = ImageLoader.loadImage("/t" + (i + 1) + ".png");
			tramSizes[i][0] = tramImages[i].getWidth();
			tramSizes[i][1] = tramImages[i].getHeight();
		}

		for(int i = 0; i < 3; i++)
		{
			wagonImages[i] = ImageLoader.loadImage("/w" + (i + 1) + ".png");
			wagonSizes[i][0] = wagonImages[i].getWidth();
			wagonSizes[i][1] = wagonImages[i].getHeight();
		}

		doorSprite = ImageLoader.loadSprite("/d.png", 8, 1);
		doorWidth = doorSprite.getWidth();
		doorHeight = doorSprite.getHeight();

		pickupImage = ImageLoader.loadImage("/dildo.png");
		pickupImage.getWidth();
		pickupImage.getHeight();

		flameSprite = ImageLoader.loadSprite("/f.png", 4, 1);
		flameSprite.getWidth();
		flameSprite.getHeight();

		bg1Image = ImageLoader.loadImage("/bg1.png");
		bg1Width = bg1Image.getWidth();
		bg1Image.getHeight();

		bg2Image = ImageLoader.loadImage("/bg2.png");
		bg2Width = bg2Image.getWidth();
		bg2Height = bg2Image.getHeight();

		coinSprite = ImageLoader.loadSprite("/coin.png", 6, 1);
		coinWidth = coinSprite.getWidth();
		coinHeight = coinSprite.getHeight();

		tehlySprite = ImageLoader.loadSprite("/tehly_spr.png", 9, 1);
		tehlyWidth = tehlySprite.getWidth();
		tehlySprite.getHeight();

		screenBuffer = Image.createImage(ScreenSize.width, ScreenSize.height);

        tileSize = tehlyWidth;

		xOffset1 = car3Sizes[0][0] - coinWidth >> 1;
		xOffset2 = car4Sizes[0][0] - coinWidth >> 1;
		xOffset3 = car3Sizes[0][0] - obstacle4Width >> 1;
		xOffset4 = car3Sizes[1][0] - obstacle4Width >> 1;
		xOffset5 = car3Sizes[2][0] - obstacle4Width >> 1;
		
		xOffset6 = car3Sizes[0][0] - obstacle6Width >> 1;
		xOffset7 = car3Sizes[1][0] - obstacle6Width >> 1;
		xOffset8 = car3Sizes[2][0] - obstacle6Width >> 1;
		xOffset9 = car3Sizes[0][0] - obstacle7Width >> 1;
		xOffset10 = car3Sizes[1][0] - obstacle7Width >> 1;
		xOffset11 = car3Sizes[2][0] - obstacle7Width >> 1;

		// Four thirds of obstacle 1's width, with the coin centred inside it: a width of 30 gives
		// 40, and a coin 16 wide gets coinX (40 - 16) / 2 = 12.
		scaledWidth = (obstacle1Width << 2) / 3;
		coinX = scaledWidth - coinWidth >> 1;
		car2X = car2Sizes[0][0] >> 1;

		// Spacing of the flight coins: six of them cover the screen.
		coinGap = ScreenSize.width / 4;

		jetpackImage = ImageLoader.loadImage("/jetpack.png");
		jetpackWidth = jetpackImage.getWidth();
		jetpackHeight = jetpackImage.getHeight();

		buildRailTiles();
	}

	/**
	 * The style number is put into the file names, so style 2 loads /run2.png and /slide2.png; the
	 * die sprite is the same for every style. The half sizes are kept for centring the sprites.
	 */
	static void loadCharacterSprites(int style) {
		runSprite = ImageLoader.loadSprite("/run" + style + ".png", 9, 1);
		runWidth = runSprite.getWidth();
		runHeight = runSprite.getHeight();

		slideSprite = ImageLoader.loadSprite("/slide" + style + ".png", 5, 1);
		slideSprite.getWidth();
		slideSprite.getHeight();

		runHalfWidth = runWidth >> 1;
		runHalfHeight = runHeight >> 1;
		dieSprite = ImageLoader.loadSprite("/die.png", 4, 1);
		deathWidth = dieSprite.getWidth();
		deathHeight = dieSprite.getHeight();

		deathHalfWidth = deathWidth >> 1;
		deathHalfHeight = deathHeight >> 1;
	}

	/**
	 * Frees what the next run loads again; the images loaded once stay for the menus.
	 */
	static void releaseResources() {
		runSprite = null;
		slideSprite = null;
		dieSprite = null;
		System.gc();
	}

	/**
	 * Shows only a black screen while loading.
	 */
	static void drawLoading(Graphics graphics) {
		clearScreen(graphics);
	}

	// Pre-renders the rail tile into a strip wider than the screen, then drops the source tile.
	private static void buildRailTiles() {
		int visibleTiles = (ScreenSize.width + railsWidth) / railsWidth + 2;

        railsBuffer = Image.createImage(ScreenSize.width + (railsWidth << 1), railsHeight);
		Graphics g = railsBuffer.getGraphics();

        for(int i = 0; i < visibleTiles; i++) g.drawImage(railsImage, i * railsWidth, 0, 0);

        railsY = ScreenSize.height - railsHeight;
        railsImage = null;
        System.gc();
    }

    /**
     * Fills with black (colour 0) inside the current clip; clearScreenClipped resets the clip
     * first so that the whole screen is covered.
     */
    public static void clearScreen(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
    }

    public static void clearScreenClipped(Graphics graphics)
    {
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        clearScreen(graphics);
    }

	public static void collectGarbageNow() {
		System.gc();
	}

	/**
	 * The menu back image is centred vertically and repeated across the width, with one extra copy
	 * so that a partial tile fills the right edge: width 240 and tiles 100 wide give 240 / 100 + 1
	 * = 3 copies covering 300 pixels.
	 */
	public static void loadMenuImages()
	{
		menuBackImage = ImageLoader.loadImage("/menu-back.png");
		menuBackWidth = menuBackImage.getWidth();
		menuBackHeight = menuBackImage.getHeight();

		menuBackY = ScreenSize.height - menuBackHeight >> 1;
		menuBackCount = ScreenSize.width / menuBackWidth + 1;
		activeImage = ImageLoader.loadImage("/img_active.png");
		inactiveImage = ImageLoader.loadImage("/img_inactive.png");
		activeWidth = activeImage.getWidth();
		activeHeight = activeImage.getHeight();

		result1Sprite = ImageLoader.loadSprite("/result1.png", 3, 1);
		result1Sprite.getWidth();
		result1Sprite.getHeight();
	}

	static void drawMissingSprite(Graphics g)
	{
		missingIconSprite.setFrame(10);
		missingIconSprite.setPosition(0, 0);
		missingIconSprite.paint(g);
	}

	/**
	 * Needs loadMenuImages to have set menuBackImage, menuBackCount and menuBackY.
	 */
	public static void drawMenuBackground(Graphics g)
	{
		for(int i = 0; i < menuBackCount; i++)
		{
			g.drawImage(menuBackImage, 0 + i * menuBackWidth, menuBackY, 0);
		}
	}

	public static int getCounter()
	{
		return counter;
	}

	public static void decrementCounter()
	{
		if(--counter <= 0)
			counter = 0;
	}

	public static void incrementCounter()
	{
		if(++counter > -1)
			counter = -1;
	}

	/**
	 * Each glyph is drawn by clipping to one cell at x and painting the whole strip shifted left
	 * by index times the glyph width, so only that glyph shows inside the clip. For "12x", '1'
	 * draws the strip at x - w and 'x' at x - 11w. A character outside the alphabet gives index
	 * -1, which puts the strip at x + w, outside the clip, so a blank cell is left. Each step adds
	 * the glyph width plus digitSpacing to x.
	 */
	static final void drawDigits(Graphics g, String str, int x, int y)
	{
		digitLength = str.length();
		digitChars = str.toCharArray();
		digitAlphabet = "0123456789mx";
		for(int i = 0; i < digitLength; i++)
		{
			digitIndex = digitAlphabet.indexOf(digitChars[i]);
			g.setClip(x, y, digitSizes[1][0], digitSizes[1][1]);
			digitOffsetX = digitSizes[1][0] * digitIndex;
			g.drawImage(digitImages[1], x - digitOffsetX, y, 0);
			x += digitSizes[1][0] + digitSpacing;
		}
		g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
	}

	/**
	 * Splits text at spaces and newlines so each line measures under maxWidth in the given font. A
	 * single word wider than maxWidth with no earlier break is kept whole on its own line, and so is
	 * text with no space or newline.
	 */
	public static final Vector wrapText(String text, int maxWidth, int fontId)
	{
		char[] chars = text.toCharArray();
		Vector lines = new Vector();
		int length = chars.length;
		int lastSpace = 0;
		int lineStart = 0;

		for(int i = 0; i < length; i++)
		{
			if((chars[i] == ' ') || (chars[i] == '\n'))
			{
				// Width of the text from the current line start up to this break, without the
				// break itself.
				int lineWidth = measureText(chars, lineStart, i - lineStart, fontId);
				if(lineWidth < maxWidth)
				{
					// A newline that fits closes the line at once, and the next line starts after
					// it.
					if(chars[i] == '\n')
					{
						lines.addElement(new String(chars, lineStart, i - lineStart));
						lineStart = i + 1;
						lastSpace = lineStart;
						continue;
					}
					// This break fits, so it becomes the latest place where the line may be cut.
					lastSpace = i;
					continue;
				}

				// lastSpace stays at lineStart until a break fitted on this line, so then there is
				// no earlier place to cut and the whole run up to i becomes one line.
				if(lastSpace > lineStart)
				{
					lines.addElement(new String(chars, lineStart, lastSpace - lineStart));
					// Stepping back makes the loop see this newline again against the new line
					// start, so it can still close the shorter line that follows.
					if(chars[i] == '\n')
						i--;
					lineStart = lastSpace;
					lastSpace = i + 1;
				}
				else
				{
					lines.addElement(new String(chars, lineStart, i - lineStart));
					lineStart = i + 1;
					lastSpace = lineStart;
				}
			}
		}

		// Text after the last break never passed through the loop check, so it is measured here.
		// If it is too wide it is cut once more at lastSpace, a space or the character after one,
		// when a break fitted on this line; otherwise it is kept whole like a long word.
		if(lineStart < length)
		{
			// Example where ten characters fit: in "aaaa bbbb cccc", the spaces at 4 and 9 both
			// fit, so lastSpace is 9; the rest measures 14, so it becomes "aaaa bbbb" and, after
			// trimming, "cccc".
			int lineWidth = measureText(chars, lineStart, chars.length - lineStart, fontId);
			if(lineWidth < maxWidth || lastSpace <= lineStart)
			{
				lines.addElement(new String(chars, lineStart, length - lineStart).trim());
			}
			else
			{
				lines.addElement(new String(chars, lineStart, lastSpace - lineStart).trim());
				lines.addElement(new String(chars, lastSpace, chars.length - lastSpace).trim());
			}
		}

		System.gc();
		return lines;
	}

	/**
	 * Looks up the font for the id in Fonts and lets it measure the range of characters.
	 */
	private static int measureText(char[] chars, int offset, int length, int fontId)
	{
		BitmapFont font = Fonts.fontFor(fontId);
		return font.measureText(chars, offset, length);
	}

	/**
	 * Wraps the text, then works out how many lines fit and centres that block in the height left
	 * after one line is reserved. Example with 12-pixel lines and 88 pixels available:
	 * visibleLines 7, linesOffsetY (88 - 84) >> 1 = 2, plus 6 = 8. visibleLines is capped at
	 * lineCount so that drawTextList never reads past the last line; scrolling is enabled only
	 * when some lines do not fit.
	 */
	public static final void setupTextList(String text, int width, int height, int fontId)
	{
		int availableHeight = height - Fonts.fontHeight(fontSize);
		scrollLines = wrapText(text, width, fontId);
		lineCount = scrollLines.size();
		fontSize = fontId;
		lineHeight = Fonts.fontHeight(fontSize);
		visibleLines = availableHeight / lineHeight;
		if(visibleLines > lineCount)
			visibleLines = lineCount;
		scrollIndex = 0;
		linesOffsetY = availableHeight - visibleLines * lineHeight >> 1;
		linesOffsetY += Fonts.fontHeight(fontSize) >> 1;
		scrollTarget = 0;
		scrollable = lineCount > visibleLines;

		for(int i = 0; i < lineCount; i++)
		{
			int textWidth = Fonts.textWidth(scrollLines.elementAt(i).toString(), fontSize);
			lineXs[i] = ScreenSize.width - textWidth >> 1;
		}
	}

	/**
	 * Draws visibleLines lines starting at scrollIndex; because the scroll methods keep
	 * scrollIndex at or below lineCount - visibleLines, every index stays within the wrapped
	 * lines.
	 */
	public static final void drawTextList(Graphics g, int startY)
	{
		if(lineCount == 0)
			return;
		lineY = startY + linesOffsetY;
		for(int i = 0; i < visibleLines; i++)
		{
			Fonts.drawText(g, lineXs[(scrollIndex + i)], lineY, scrollLines.elementAt(scrollIndex + i).toString(), fontSize);
			lineY += lineHeight;
		}
	}

	/**
	 * Example: 10 lines with 7 visible let scrollIndex reach 3 at most.
	 */
	public static void scrollDown() {
		scrollIndex++;
		if(scrollIndex > lineCount - visibleLines)
			scrollIndex = lineCount - visibleLines;
	}

	public static void scrollUp() {
		scrollIndex--;
		if(scrollIndex < 0)
			scrollIndex = 0;
	}

	public static void setScrollTarget(int target) {
		scrollTarget = target;
	}

	/**
	 * Moves one line once the stored target and the given position are at least one font height
	 * apart: a target of 100 and position 85 with 12-pixel text give delta 15, so it scrolls down
	 * and stores 85. Storing the position means the next step needs another full font height.
	 * Returns true only when it scrolled.
	 */
	public static boolean scrollToTarget(int resetTo) {
		int delta = scrollTarget - resetTo;
		if(Math.abs(delta) >= Fonts.fontHeight(fontSize))
		{
			if(delta < 0)
				scrollUp();
			if(delta > 0)
				scrollDown();
			scrollTarget = resetTo;
			return true;
		}
		return false;
	}

	/**
	 * Arrows sit centred horizontally across the panel's top and bottom edges, half an icon height
	 * outside them: at the first position only the lower arrow shows, at the last only the upper
	 * one, and in between both. Each branch sets the transform back to none so that later uses of
	 * iconSprite2 draw unrotated. It needs the list geometry from setupDialog or setupPanel.
	 */
	public static void drawScrollArrows(Graphics graphics)
	{
		if(!scrollable)
			return;

		if(scrollIndex == 0)
		{
			iconSprite2.setTransform(Sprite.TRANS_MIRROR_ROT90);
			iconSprite2.setFrame(5);
			iconSprite2.setPosition((ScreenSize.width - icon2Width) >> 1, listTop + listHeight - icon2Height / 2);
			iconSprite2.paint(graphics);
			iconSprite2.setTransform(Sprite.TRANS_NONE);
		}
		else if(scrollIndex == lineCount - visibleLines)
		{
			iconSprite2.setTransform(Sprite.TRANS_ROT90);
			iconSprite2.setFrame(0);
			iconSprite2.setPosition((ScreenSize.width - icon2Width) >> 1, listTop - icon2Height / 2);
			iconSprite2.paint(graphics);
			iconSprite2.setTransform(Sprite.TRANS_NONE);
		}
		else
		{
			iconSprite2.setTransform(Sprite.TRANS_MIRROR_ROT90);
			iconSprite2.setFrame(5);
			iconSprite2.setPosition((ScreenSize.width - icon2Width) >> 1, listTop + listHeight - icon2Height / 2);
			iconSprite2.paint(graphics);

			iconSprite2.setTransform(Sprite.TRANS_ROT90);
			iconSprite2.setFrame(0);
			iconSprite2.setPosition((ScreenSize.width - icon2Width) >> 1, listTop - icon2Height / 2);
			iconSprite2.paint(graphics);

			iconSprite2.setTransform(Sprite.TRANS_NONE);
		}
	}

	/**
	 * Widths not listed keep the spacing from the previous call, which starts at 0.
	 */
	public static void applyScreenSize(int width)
	{
		if(width == 128)
			digitSpacing = 1;
		if(width == 176)
			digitSpacing = 1;
		if(width == 220)
			digitSpacing = 1;
		if(width == 240)
			digitSpacing = 0;
		if(width == 320)
			digitSpacing = 1;
		if(width == 360)
			digitSpacing = 0;
		if(width == 480)
			digitSpacing = 0;
		GlyphTables.selectTables();
	}

	static void drawBackground1(Graphics graphics)
    {
        graphics.drawImage(bg1Image, 0, 0, 0);
    }

	/**
	 * Two copies side by side along the bottom edge cover a screen up to twice the image width.
	 */
	static void drawBackground2(Graphics g)
	{
		g.drawImage(bg2Image, 0, ScreenSize.height - bg2Height, 0);
		g.drawImage(bg2Image, 0 + bg2Width, ScreenSize.height - bg2Height, 0);
	}

	/**
	 * The text is the coin count followed by 'x'; it is centred using glyph widths only, so the
	 * digitSpacing that drawDigits adds makes the drawn text that much wider. Example: 25 coins
	 * give "25x", and with 10-pixel glyphs on a 240-pixel screen scoreX is (240 - 30) / 2 = 105.
	 */
	static void buildScoreText()
	{
		scoreBuffer.setLength(0);
		scoreBuffer.append(GameState.coins).append('x');
		scoreX = ScreenSize.width - scoreBuffer.length() * digitSizes[1][0] >> 1;
	}

	static void drawScore(Graphics g)
	{
		buildScoreText();
		// Sits at the bottom, iconOffsetX above the screen edge.
		drawDigits(g, scoreBuffer.toString(), scoreX, ScreenSize.height - iconOffsetX - digitSizes[1][1]);
	}

	/**
	 * Builds a bar from buttonSprite frames (left cap 0, fill 1, right cap 2) sized to the text:
	 * the clip ends one sprite width before the label end so that fill tiles cannot run under the
	 * right cap. The fill tiles are drawn at fixed steps, then one more is placed just before the
	 * cap to close any gap. Icon frame 2 and the digits follow, the digits starting after margin,
	 * icon and margin.
	 */
	static void drawLabel(Graphics g, String text)
	{
		labelWidth = labelPadding + text.length() * digitSizes[1][0];
		g.setClip(buttonX, buttonY, labelWidth - buttonSpriteWidth, buttonSpriteHeight);
		buttonSprite.setFrame(0);
		buttonSprite.setPosition(buttonX, buttonY);
		buttonSprite.paint(g);
		for(int i = 1; i < 7; i++)
		{
			buttonSprite.setFrame(1);
			buttonSprite.setPosition(buttonX + buttonSpriteWidth * i, buttonY);
			buttonSprite.paint(g);
		}
		buttonSprite.setFrame(1);
		buttonSprite.setPosition((buttonX + labelWidth) - (buttonSpriteWidth << 1), buttonY);
		buttonSprite.paint(g);
		g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
		buttonSprite.setFrame(2);
		buttonSprite.setPosition((buttonX + labelWidth) - buttonSpriteWidth, buttonY);
		buttonSprite.paint(g);
		iconSprite2.setFrame(2);
		iconSprite2.setPosition(buttonX + iconOffsetX, buttonY + iconOffsetY);
		iconSprite2.paint(g);
		drawDigits(g, text, buttonX + (iconOffsetX << 1) + icon2Width, buttonY + textOffsetY);
	}

	/**
	 * Strict comparisons, so a point on the button's border counts as outside.
	 */
	static boolean isInsideLeftButton(int x, int y)
	{
		if((y > buttonY) && (y < buttonY + buttonHeight) && (x > buttonX) && (x < buttonX + buttonWidth))
			return true;
		return false;
	}

	/**
	 * Same test as isInsideLeftButton, shifted to the bottom-right button.
	 */
	static boolean isInsideRightButton(int x, int y)
	{
		if((y > buttonY) && (y < buttonY + buttonHeight) && (x > ScreenSize.width - buttonX - buttonWidth) && (x < ScreenSize.width - buttonX))
			return true;
		return false;
	}

	/**
	 * Stores the calendar's date only when day, month and year are all unset (zero or less) and
	 * reports whether it did, so a saved date is never overwritten.
	 */
	static boolean saveDateIfUnset() {
		if((GameState.saveDay <= 0) && (GameState.saveMonth <= 0) && (GameState.saveYear <= 0))
		{
			// MONTH is zero-based (January is 0); checkDateDifference writes the fields back.
			GameState.saveDay = calendar.get(Calendar.DAY_OF_MONTH);
			GameState.saveMonth = calendar.get(Calendar.MONTH);
			GameState.saveYear = calendar.get(Calendar.YEAR);
			return true;
		}
		return false;
	}

	// Resets progress once at least one whole day lies between the saved date and now.
	static void checkDateDifference() {
		// The time of day carries over from now while the date fields are replaced, so the
		// difference is counted between the same clock time on the two dates. Integer division
		// drops part days: 23 hours give 0 and a saved date one day back gives 1, which resets
		// progress. A saved date in the future gives a negative delta and no reset.
		calendar.setTime(new Date());
		Date now = calendar.getTime();
		calendar.set(Calendar.DAY_OF_MONTH, GameState.saveDay);
		calendar.set(Calendar.MONTH, GameState.saveMonth);
		calendar.set(Calendar.YEAR, GameState.saveYear);
		Date saved = calendar.getTime();
		long diff = now.getTime() - saved.getTime();
		int dayDelta = (int)(diff / 86400000L);
		if(dayDelta > 0)
			GameState.resetProgress();
		System.out.println(new StringBuffer().append("rozdiel: ").append(dayDelta).toString());
	}

    static
    {
        int[] colors = { 0xFF, 0x067C00, 0xED1C24, 0xA400DA, 0x007B77, 0xF000F0 };
        int[] lunge_beat = { 7, 10, 12, 13, 14, 14, 13, 12, 10, 8 };
        int[] cls = { 30, 20, 30 };
    }
}
