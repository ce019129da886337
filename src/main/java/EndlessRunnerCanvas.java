/*
 * Runs one endless-runner session on a MIDP canvas: update(delta) advances a small state machine,
 * and in the running state it scrolls the rails, parallax backgrounds, a car, a tram and a wagon
 * train in fixed-point steps, moves the runner along precomputed jump and fall tables, and spawns
 * obstacle patterns into a pool of sprites. paint(g) draws whatever the current state needs, and
 * the key and pointer handlers switch states, start jumps, slides and jetpack climbs, and drive
 * the pause, revive, jetpack-offer and game-over dialogs. Obstacles share one 15-slot pool: slots
 * 0 to 9 hold ground pieces and platforms in ring order, and slots 10 to 14 hold pieces stacked on
 * platforms; a 6-slot coin pool serves both jetpack flight and wagon roofs. The first update in
 * STATE_INTRO builds the tables, speeds and row heights that initLevel and every later update rely
 * on. Many fields are static, so they outlive a single instance.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class EndlessRunnerCanvas implements GameListener {

    /** Estados do módulo. */
    private static final int STATE_INTRO = 0;
    /**
     * update does work only in STATE_INTRO, STATE_RUNNING and STATE_RESUME; every other state
     * waits on key or pointer input, and paint uses the same value to choose what to draw.
     */
    private static final int STATE_RUNNING = 1;
    private static final int STATE_WAITING = 2;
    private static final int STATE_GAME_OVER = 3;
    private static final int STATE_RESUME = 4;
    private static final int STATE_MENU_MAIN = 5;
    private static final int STATE_BACKDROP = 7;
    private static final int STATE_LEVEL_COMPLETE = 9;
    private static final int STATE_PAUSED = 10;
    private static final int STATE_HOLD = 13;
    private static final int STATE_LEVEL_DONE_SETUP = 14;
    private static final int STATE_JETPACK = 15;
    private static final int STATE_REVIVE = 16;

    /** Duração (em ms) do voo com o jetpack. */
    private static int rushDuration = 0;
    /**
     * Static so that the static openScreen can hand it to the next screen; each constructor call
     * overwrites it, and update asks it to repaint at the end of every call.
     */
    private static Canvas canvas;

    /** O estado atual do módulo. */
    private int state;

    /** Deslocamento vertical do cenário durante o voo. */
    private static int groundShift;
    /**
     * lowerTrackY and trackY are the two coin heights of jetpack flight. A 0 in the active height
     * pattern puts a coin at lowerTrackY and a 1 puts it at trackY, which lies 5/4 of the runner's
     * height lower on screen.
     */
    private static int lowerTrackY;
    private static int trackY;

    /** Limites de Y do jogador durante o voo. */
    private static int minY;
    /**
     * minY is the top limit that flyUp checks. maxY is the bottom limit for flyDown and also the
     * height where the climb in rush phase 0 stops. Both include liftRange.
     */
    private static int maxY;
    /**
     * liftRange is how far the scene is pushed down (groundShift) during flight so that the flight
     * band fits on screen; it is 0 when the band already fits. liftStep is the share of that push
     * applied per update.
     */
    private static int liftRange;
    private static int liftStep;
    /**
     * Counts landings on walkable obstacles for awards 4 and 6; initLevel resets it to 0.
     */
    private static int bonusHits;

    /** Tempo de jogo desde o início do nível, limitado a 30000 ms. */
    private static int elapsed;

    /**
     * Cycles 0..6 during flight. paintWorld shows flameFrame >> 1, so the flame sprite uses frames
     * 0 to 3, most of them held for two updates.
     */
    private int flameFrame;
    /**
     * Set from the tram's pixel x on each running update and read by paintWorld. It stays false
     * while the tram waits off the left edge for its cooldown.
     */
    private boolean tramVisible = false;

    /** Menu de nível completo. */
    private int optionTop;
    private int dotsX;
    /**
     * Index of the highlighted level-complete option, kept in 0..2 by moveMenuCursor. onMenuSelect
     * maps 0 to a restart, and maps 1 and 2 to the main screen with or without achievements.
     */
    private int menuSel;
    private int headingX;
    private int headingY;
    private int dotSize;
    private String levelDoneText;

    private int distanceValue;
    private int distanceBase;
    private StringBuffer valueBuf;
    /**
     * In STATE_MENU_MAIN with the counter at 0, a value of 0 goes back to running and any other
     * value opens the main screen; it starts at 1.
     */
    private int startMenu;

    /** Tabelas de curvas de salto e queda. */
    private int curveSamples;
    /**
     * curveB holds the rise offsets of a jump. curveD and curveE hold fall offsets sampled every
     * 30 ms and every 20 ms. activeCurve points at the fall table in use and is set back to curveD
     * on each landing. Each table has curveSamples (50) entries.
     */
    private int[] curveA;
    private int[] curveB;
    private int[] activeCurve;
    private int[] curveD;
    private int[] curveE;
    /**
     * One shared step into whichever table drives the current jump or fall. startJump and the
     * start of a fall both reset it to 0; this works because startJump refuses while falling and a
     * fall starts only when not jumping.
     */
    private int curveIndex;
    /**
     * Scratch values for the table builders: curveTime is the running sample time and curveStep =
     * curveTime / 10 is the step value fed into the quadratic.
     */
    private int curveTime;
    private int curveStep;

    /** Estado do salto (subida) e da queda livre. */
    private boolean falling;
    private boolean jumping;
    /**
     * Y at the moment the jump or fall began. Each curve offset is added to this value, not to the
     * previous frame's Y.
     */
    private int jumpStartY;
    private int fallStartY;

    /**
     * updateDistance recomputes both flags each update. overSolid keeps a slide at its low frame
     * while a solid-type obstacle spans the runner. overGrouped stops the slide from dipping the
     * runner by bonusStep.
     */
    private boolean overSolid;
    private boolean overGrouped;
    /**
     * Floor search: candidateY is the top of the obstacle being checked. lowestY keeps the
     * smallest such Y that is at or below the runner's feet, which on screen is the highest
     * surface under the runner, and floorY takes its value.
     */
    private int lowestY;
    private int candidateY;

    /** Voo com o jetpack. */
    private boolean rushing;
    /**
     * Milliseconds spent in rush phase 1, compared with rushDuration. Pattern selection also
     * switches to plain rows once rushTime is within 1750 ms of the end.
     */
    private int rushTime;
    private boolean overBouncer;
    private boolean overWalkable;

    /**
     * spawnSlot is the next ground slot (0..9) to fill. lastSlot is the slot whose right edge
     * decides where the next piece starts. spawnX is that start x.
     */
    private int spawnSlot;
    private int lastSlot;
    private int spawnX;

    /** Padrões de geração no chão. */
    private static int[] emptyRow = {0, 0, 0, 0};
    /**
     * All-8 row: each entry spawns a coin through placeObstacle, or a bonus letter when one is
     * due. The zeros of emptyRow go to the generic spawn branch with type 0.
     */
    private static int[] denseRow = {8, 8, 8, 8};
    /**
     * Static buffer that chooseObstacle refills in place and then installs as patternSeq, so each
     * new platform row overwrites the entries of the previous one.
     */
    private static int[] rowBuffer;

    /**
     * Used as currentPattern when patternSeq is null, which is how chooseSpawnLane hands out a
     * single obstacle. resetPattern writes 0 and chooseObstacle writes 10, and the value is copied
     * to prevPattern after each choice.
     */
    private int patternType;
    private int prevPattern;
    private int[] patternSeq;
    private int seqIndex;
    private int seqLast;
    private int rollValue;
    private int patternCount;
    /**
     * Set after a piece spawns if it was a single pattern or the last entry of the sequence. The
     * next updateDistance then chooses a new pattern.
     */
    private boolean needPattern;

    /** Quando verdadeiro, o próximo padrão de chão começa num índice aleatório curto. */
    private static boolean shortSeqNext;

    /**
     * 0 under 25 m, 1 under 50 m, 2 under 100 m, 3 from 100 m on; recomputed each time a pattern
     * is needed.
     */
    private int difficulty;
    /**
     * runCounter is -1 between platform runs. chooseObstacle sets runLeft to the number of rows in
     * a new run and counts it down, setting runCounter back to -1 when it reaches 0. patternDone
     * ends the run under difficulty 2.
     */
    private int runCounter;
    private int runLeft;
    private boolean patternDone;
    private int randomRoll;
    /**
     * Row family of a platform run: 1 is row1 types 14-16, 2 is row2 types 17-19, and 3 and 4 are
     * row0 types 10-13. lastKind and prevKind carry the family of the previous row into the next
     * choice.
     */
    private static int lastKind;
    private static int nextKind;
    private static int prevKind;
    /**
     * Random scratch shared by chooseObstacle and randomPatternOffset; each use overwrites both
     * values.
     */
    private static int choice;
    private static int roll2;
    /**
     * Set by chooseObstacle when a kind 1 row holds a 3xx piece, and for every kind 2 row;
     * maybeSpawnTrain consumes it.
     */
    private boolean trainPending;
    /**
     * Pattern code of the last piece that spawned. The difficulty choice reads it to see whether a
     * gap (code 0 or 8) came just before.
     */
    private int lastObstacle;
    /**
     * Pattern code spawned on this update: below 100 a single piece, 1xx a platform plus coin,
     * 2xx-5xx a platform plus a stacked piece, and 6xx-8xx a tall piece, a platform and a top
     * piece.
     */
    private static int currentPattern;
    /**
     * Ring index into obstacle slots 10..14, used for pieces stacked on platforms;
     * advanceSlotIndex wraps it from 14 back to 10.
     */
    private int nextSlot;

    /** Alturas das filas de plataformas. */
    private static int row1Y;
    /**
     * Tops of the three platform rows, and rowBonusY for the type 7 piece on row1, set once in
     * STATE_INTRO from the car sprite sizes. baseY is the centre line of the rails.
     */
    private static int row2Y;
    private static int row0Y;
    private static int rowBonusY;
    private static int baseY;

    /**
     * Slots that must be free before a multi-piece pattern spawns; rightSlot wraps from 9 to 0.
     */
    private int leftSlot;
    private int rightSlot;
    /**
     * Pixels the runner rises per update in rush phase 0, equal to a sixth of the runner's height.
     */
    private static int stepWidth;
    /**
     * Phase 0 climbs to maxY while the scene shifts down; phase 1 is the timed flight; phase 2
     * waits for the last flight coin and then shifts the scene back.
     */
    private static int rushPhase;

    /** Moedas em cima dos vagões. */
    private int spawnedCount;
    /**
     * Wagon-roof coins: spawnTarget is the number of middle wagons, spawnedCount is how many coins
     * have been placed, and lastSpawned is the coin sprite that each new coin is chained behind.
     * coinsActive turns the whole scheme on.
     */
    private int spawnTarget;
    private int lastSpawned;
    private boolean coinsActive;

    /**
     * Level-complete layout: the two stat labels with their x positions, plus the positions and
     * gaps computed in STATE_LEVEL_DONE_SETUP.
     */
    private String[] statLabels;
    private int[] statX;
    private int iconX;
    private int iconGap;
    private int optionsWidth;
    private int optionSpacing;
    private int drawY;

    /** Deslocamento horizontal do chão, em ponto fixo. */
    private int subPx;
    /**
     * Pixel offset within one rail tile, taken from subPx >> fixedShift; paintWorld draws the rail
     * buffer at -tilePos.
     */
    private int tilePos;
    /**
     * Fine-position units added on each running update; with fixedShift at 8 the pixel speed is
     * speed >> 8. The car moves by scrollStep, 1.5 times as fast.
     */
    private int speed;
    private int scrollStep;
    /**
     * Number of fraction bits in every fine position. It is 4 until STATE_INTRO sets it to 8, and
     * every fine position used in a run is computed after that.
     */
    private int fixedShift;
    /**
     * Set when the jetpack is bought at the offer; it lets updateDistance turn the pickup on every
     * 200 m.
     */
    private boolean jetpackBought;
    /**
     * Pointer y at press time; the swipe direction is judged against it.
     */
    private int lastTouchY;

    /** Constantes das curvas de salto. */
    private int jumpVelA;
    /**
     * Jump constants: a table value is (vel * t - accel * t * t / 2) * scale / 10000, with t the
     * step value. The B pair drives curveB and both fall tables, and the A pair goes into curveA.
     */
    private int jumpAccelA;
    private int jumpVelB;
    private int jumpAccelB;
    private int scaleA;
    private int scaleB;
    /**
     * Pixels the runner is lowered at slide frame 2 and raised back at frame 4: 10 on 240-wide
     * screens and 5 otherwise.
     */
    private static int bonusStep;

    /** Animação e caixa de colisão do jogador. */
    private int animFrame;
    /**
     * animFrame is the runner frame: 0..8 while running, 0..4 while sliding, 5 at jump start, 6
     * for the dead pose on the ground, 7 in flight. animTick adds up ms toward frameDelay.
     */
    private int animTick;
    /**
     * playerX and playerY are the runner's centre; the sprite is drawn at that centre minus the
     * half sizes.
     */
    private int playerX;
    private int playerY;
    /**
     * groundY is the rail line that the floor falls back to on each update. floorY is where the
     * feet land on this update, raised by platforms and wagon roofs.
     */
    private int groundY;
    private int floorY;
    /**
     * Hit box: a third of the sprite width wide, and the full run height tall, or a sixth of it
     * while sliding. hitLeft and hitRight are set once per level, since playerX does not change.
     */
    private int hitW;
    private int hitH;
    private int hitHalfW;
    private int hitHalfH;
    private int hitLeft;
    private int hitRight;
    /**
     * Last animation frame before the wrap: 8 while running and 4 while sliding. frameDelay is the
     * ms per frame: 40, or 160 on the held slide frame.
     */
    private int frameEnd;
    private int frameDelay;
    /**
     * Y of the wagon roof surface that the runner can stand on.
     */
    private int wagonEdgeY;
    /**
     * Whole metres run; it grows by one each time the rails scroll by railsWidth pixels.
     */
    private int distanceM;
    private int coinCount;

    /**
     * 15 ground and stacked pieces; slots are reused and the array is not reallocated after the
     * first level.
     */
    private Sprite2[] obstacles;
    /**
     * Coin sprites shared by jetpack flight and wagon roofs; initLevel recreates them.
     */
    private Sprite2[] coinSprites;
    /**
     * Bonus letter sprite; one is on screen at a time.
     */
    private Sprite2 letterSprite;

    /** Sequências de altura das moedas durante o voo. */
    private int[] frameSeq;
    /**
     * Height patterns for flight coins, where 0 means lowerTrackY and 1 means trackY. spawnCoinRow
     * walks through one pattern, then picks another at random.
     */
    private int[] seqA;
    private int[] seqB;
    private int[] seqC;
    private int[] seqD;
    private int seqLen;
    /**
     * seqPos is the position in frameSeq; seqLen is the shared pattern length, 6.
     */
    private int seqPos;

    /**
     * While set, the running update skips all motion. A crash sets it and so does onPause.
     */
    private boolean dead;
    private boolean sliding;
    /**
     * True while the runner's hit box overlaps the wagon deck, which lets the roof become the
     * floor.
     */
    private boolean overlapsPlayer;
    /**
     * Y of the second background layer before groundShift is added.
     */
    private int baseScrollY;
    /**
     * Counts slides for award 10.
     */
    private int slideCount;
    /**
     * Y of the jetpack image in the offer dialog.
     */
    private int jetpackY;
    /**
     * lastCoinX and lastCoinIdx chain flight coins, so each new coin sits coinGap past the last
     * one spawned. firstSpawn is 0 until the first coin of a flight.
     */
    private int lastCoinX;
    private int lastCoinIdx;
    private int firstSpawn;
    /**
     * Next bonus-letter slot to check; within a level it only moves forward.
     */
    private int laneScan;
    /**
     * letterIndex is the slot of the letter on screen. letterDue is 1 when a letter should replace
     * the next coin, which updateDistance sets every 75 m.
     */
    private int letterIndex;
    private int letterDue;

    /**
     * Wrapped lines of the revive prompt. reviveTotal first holds the total coins available, then
     * the shortfall that is taken from run coins.
     */
    private Vector reviveLines;
    private int reviveTotal;
    /**
     * Screen margin for the distance and coin digits.
     */
    private int textPad;
    /**
     * x of the coin counter, right-aligned using its character count plus one digit width.
     */
    private int coinTextX;
    private StringBuffer coinBuf;
    private StringBuffer meterBuf;
    private String coinText;
    private String meterText;
    private String jetpackText;
    private int jetpackTextX;

    /** Invulnerabilidade depois de reviver. */
    private boolean invulnerable;
    /**
     * blinkTick counts invulnerable updates and blinkFrame = blinkTick / 10. The runner is hidden
     * while blinkFrame is odd, so it blinks every 10 updates. invulnTime ends invulnerability
     * after 2000 ms.
     */
    private int blinkTick;
    private int blinkFrame;
    private int invulnTime;

    /** Comboio de vagões. */
    private boolean wagonOn;
    /**
     * Image index per wagon: 0 for the front, 1 for middles, 2 for the back. The 20 entries cover
     * the longest train of 15.
     */
    private int[] wagonIdx;
    /**
     * 7 for the train after a flight, 5 to 15 for a random one.
     */
    private int wagonCount;
    private int wagonX;
    /**
     * wagonSpeedAcc accumulates speed in fine units and wagonOffset is its pixel value, so
     * wagonRelX = wagonStartX - wagonOffset is the train's left edge.
     */
    private int wagonOffset;
    private int wagonSpeedAcc;
    private int wagonStartX;
    private int wagonRelX;
    /**
     * Total train width. The deck leaves out three quarters of a front-wagon width at each end,
     * and wagonDeckOffset is the left margin.
     */
    private int wagonLength;
    private int wagonDeckWidth;
    private int wagonDeckOffset;
    /**
     * Size row for each wagon position, used to step x when drawing and to space the roof coins;
     * position 0 uses row 0, positions 1..18 row 1 and position 19 row 2.
     */
    private int[] wagonTypes;
    /**
     * Top y of the wagons before groundShift is added.
     */
    private int wagonY;

    /** Carro e elétrico do cenário. */
    private int carX;
    /**
     * carXFine and tramXFine are fine positions, and carX and tramX their pixel values. Each
     * cooldown is in ms and has to run out before its vehicle comes back in from the right.
     */
    private int carXFine;
    /**
     * Index into the barrel images and sizes used for the car.
     */
    private int carType;
    private int carCooldown;
    private int tramX;
    private int tramY;
    private int tramXFine;
    private int tramType;
    private int tramCooldown;

    /** Fundos com paralaxe. */
    private int bgX1;
    /**
     * bgX1 and bgX2 are how far each background layer has scrolled, in pixels. bgSpeed1 is a fifth
     * of speed and bgSpeed2 is half of it, which gives the parallax.
     */
    private int bgX2;
    private int bgFineX1;
    private int bgFineX2;
    private int bgSpeed1;
    private int bgSpeed2;
    /**
     * x of the second copy of each layer, placed right after the first so that the two copies
     * tile.
     */
    private static int bgOffsetA;
    private static int bgOffsetB;

    /** Subida (verdadeiro) ou descida durante o voo. */
    private boolean dragging;
    /**
     * Flight drag state: dragVel grows by 8 per update, dragBase sums it, dragDelta = dragBase >>
     * 5, and the runner sits at dragStartY + dragDelta.
     */
    private int dragBase;
    private int dragDelta;
    private int dragVel;
    private int dragStartY;

    /**
     * Seven dialog lines for revive and game over: label, value, label, value, an empty spacer,
     * then two prompt or bonus lines. statTextX holds the centred x of each.
     */
    private String[] statTexts;
    private int[] statTextX;
    /**
     * textTopY is the y of the first line, textCursorY the running y while painting, and textGap
     * the offset that centres a value inside its bar.
     */
    private int textTopY;
    private int textCursorY;
    private int textGap;
    /**
     * Dialog height passed to setupDialog.
     */
    private static int reviveHeight;
    /**
     * Death animation: flashTimer runs 0..7 while it plays and is 8 otherwise. flashOn becomes 1
     * once flashTimer passes 3, which hides the runner.
     */
    private int flashTimer;
    private int flashOn;

    static {
        // Runs once per class load, not per instance; STATE_INTRO recomputes bonusStep and each
        // dialog recomputes reviveHeight.
        rowBuffer = new int[]{0, 0, 0, 0};
        shortSeqNext = false;
        bonusStep = 10;
        reviveHeight = 200;
    }

    /**
     * Sets defaults only. Values that depend on renderer sizes are worked out in the first update,
     * in STATE_INTRO.
     */
    EndlessRunnerCanvas(Canvas screen) {
        distanceBase = 750;
        valueBuf = new StringBuffer();
        startMenu = 1;
        curveSamples = 50;
        curveA = null;
        curveB = null;
        activeCurve = null;
        curveD = null;
        curveE = null;
        curveIndex = 0;
        curveTime = 0;
        curveStep = 0;
        falling = false;
        jumping = false;
        overSolid = false;
        overGrouped = false;
        rushing = false;
        rushTime = 0;
        overBouncer = false;
        overWalkable = false;
        spawnSlot = 0;
        lastSlot = 0;
        patternType = 0;
        prevPattern = 0;
        patternSeq = null;
        seqIndex = 0;
        seqLast = 0;
        patternCount = 0;
        needPattern = false;
        runCounter = -1;
        patternDone = true;
        randomRoll = 0;
        trainPending = false;
        // Starts at 12 here, but initLevel sets it to 10 before the first piece spawns.
        nextSlot = 12;
        coinsActive = false;
        statLabels = new String[2];
        statX = new int[2];
        speed = 0;
        scrollStep = 0;
        fixedShift = 4;
        jetpackBought = false;
        jumpVelA = 5400;
        jumpAccelA = 240;
        jumpVelB = 4200;
        jumpAccelB = 260;
        scaleA = 20;
        scaleB = 20;
        frameEnd = 8;
        distanceM = 0;
        coinCount = 0;
        obstacles = null;
        // initLevel fills the 6 coin entries; letterSprite is created once, here.
        coinSprites = new Sprite2[6];
        letterSprite = new Sprite2();
        seqA = new int[]{0, 0, 1, 1, 0, 0};
        seqB = new int[]{1, 1, 0, 0, 1, 1};
        seqC = new int[]{0, 1, 0, 1, 0, 1};
        seqD = new int[]{1, 0, 1, 0, 1, 0};
        seqLen = seqA.length;
        seqPos = 0;
        dead = false;
        sliding = false;
        overlapsPlayer = false;
        baseScrollY = 0;
        slideCount = 0;
        laneScan = 0;
        reviveLines = new Vector();
        reviveTotal = 0;
        textPad = 5;
        coinBuf = new StringBuffer();
        meterBuf = new StringBuffer();
        invulnerable = false;
        wagonOn = false;
        wagonIdx = new int[20];
        wagonCount = 0;
        wagonTypes = new int[]{0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2};
        dragging = false;
        dragVel = 0;
        statTexts = new String[7];
        statTextX = new int[7];
        // A value of 8 means no death animation is playing.
        flashTimer = 8;
        flashOn = 0;

        canvas = screen;

        // Coloca o estado inicial.
        state = STATE_INTRO;

        // Starts the music.
        GameMidlet.player.stopAll();
        GameMidlet.player.setEnabled(Settings.soundOn);
        GameMidlet.player.playSound(GameMidlet.gameMusic, -1);
    }

    /**
     * Atualiza o módulo por tempo.
     *
     * @param   delta o intervalo de tempo desde a última chamada.
     */
    public final void update(int delta) {
        // delta is the ms since the previous call. The method ends by requesting a repaint,
        // whatever the state.
        switch (state) {
            case STATE_INTRO:
                GameRenderer.screenBuffer.getGraphics();

                // The jump scale is two thirds of screenScale, so 270 gives 180. It has to be set
                // before the table builders run, because they read scaleA and build each table
                // only once.
                scaleA = 180 * GameRenderer.screenScale / 270;
                scaleB = scaleA;
                // From here on, fine positions carry 8 fraction bits. With railsWidth 62, speed is
                // 1792, which is 7 px per update (1792 >> 8).
                fixedShift = 8;
                speed = 1792 * GameRenderer.railsWidth / 62;
                initCurveTableB(20);
                initCurveTableD(30);
                initCurveTableE(20);
                // The car moves 1.5 times as fast as the rails (2688 for speed 1792); background 2
                // moves at half and background 1 at a fifth of rail speed.
                scrollStep = 6 * speed / 4;
                bgSpeed2 = speed / 2;
                bgSpeed1 = speed / 5;
                activeCurve = curveD;

                GameRenderer.setupValueBar(ScreenSize.width / 3);

                // Alturas das filas de plataformas.
                row1Y = ScreenSize.height - GameRenderer.railsHeight / 2 - 21 * GameRenderer.car3Sizes[2][1] / 22;
                // Each platform row top is the rails' centre line minus 21/22 of the height of the
                // matching car sprite size.
                row2Y = ScreenSize.height - GameRenderer.railsHeight / 2 - 21 * GameRenderer.car4Sizes[2][1] / 22;
                row0Y = ScreenSize.height - GameRenderer.railsHeight / 2 - 21 * GameRenderer.car2Sizes[0][1] / 22;
                rowBonusY = row1Y - GameRenderer.obstacle7Height + GameRenderer.car3Sizes[2][1] / 4;
                baseY = ScreenSize.height - (GameRenderer.railsHeight >> 1);

                GameState.alertShown = false;

                if (ScreenSize.width == 240) {
                    bonusStep = 10;
                } else {
                    bonusStep = 5;
                }

                // initLevel ends in STATE_RUNNING or STATE_JETPACK, so this setup runs once per
                // instance.
                initLevel();
                break;

            case STATE_RUNNING:
                // A crash sets dead and starts the death animation. Once paintWorld has played it
                // (flashOn 1, flashTimer back at 8), the revive offer is tried, and if stored plus
                // run coins cannot pay, the game-over dialog follows. Until then the world stays
                // frozen because the block below is skipped.
                if (dead && flashOn != 0 && flashTimer >= 8 && !showReviveScreen()) {
                    showGameOver();
                }

                if (!dead) {
                    // Pisca durante a invulnerabilidade.
                    if (invulnerable) {
                        // Invulnerability after a revive lasts a little over 2000 ms of update
                        // time.
                        invulnTime += delta;
                        if (invulnTime > 2000) {
                            invulnerable = false;
                        }
                        blinkTick++;
                        blinkFrame = blinkTick / 10;
                    }

                    // Mantém a animação do boneco, se não estiver a saltar.
                    if (!jumping) {
                        // The animation advances on accumulated ms; during a jump the frame is
                        // held.
                        animTick += delta;
                        // Pinning animTick at 159, one below the 160 ms delay of slide frame 3,
                        // keeps the slide at its low frame for as long as a solid-type obstacle
                        // spans the runner. It moves on once the runner clears the obstacle.
                        if (overSolid && sliding && animFrame == 3) {
                            animTick = 159;
                        }
                        if (animTick >= frameDelay) {
                            // Wrapping past frameEnd ends a slide: the full-height hit box and 40
                            // ms frames come back, and the bouncer latch clears its bonus.
                            if (++animFrame > frameEnd) {
                                animFrame = 0;
                                if (sliding) {
                                    if (overBouncer) {
                                        GameState.clearBonus();
                                        overBouncer = false;
                                    }
                                    overWalkable = false;
                                    sliding = false;
                                    animFrame = 0;
                                    frameEnd = 8;
                                    hitH = GameRenderer.runHeight;
                                    hitHalfH = hitH >> 1;
                                    frameDelay = 40;
                                }
                            }
                            // Frame 2 lowers the runner by bonusStep and frame 4 lifts it back,
                            // unless it is over a grouped obstacle; frame 3 is held for 160 ms.
                            if (!overGrouped && sliding && animFrame == 2) {
                                playerY += bonusStep;
                            }
                            if (sliding && animFrame == 3) {
                                frameDelay = 160;
                            }
                            if (sliding && animFrame == 4) {
                                if (!overGrouped) {
                                    playerY -= bonusStep;
                                }
                                frameDelay = 40;
                            }
                            animTick = 0;
                        }
                    }

                    // Scrolls and collides the obstacles, recomputes floorY and spawns the next
                    // piece; everything below uses that floorY.
                    updateDistance(delta);

                    // O carro só aparece a partir dos 60 metros.
                    if (distanceM >= 60) {
                        // The car respawns only after it has left by its own width and its
                        // cooldown has run out. It is type 0 under 120 m, 0 or 1 under 180 m, and
                        // 0 to 2 beyond. The cooldown is randomInt(10) << 10, so a roll of 3 gives
                        // 3072 ms.
                        carXFine -= scrollStep;
                        carX = carXFine >> fixedShift;
                        if (carCooldown > 0) {
                            carCooldown -= delta;
                        }
                        if (carX < -GameRenderer.barrelSizes[carType][0] && carCooldown <= 0) {
                            carType = distanceM < 120 ? 0
                                    : distanceM < 180 ? RandomUtil.randomInt(2) : RandomUtil.randomInt(3);
                            carX = ScreenSize.width;
                            carXFine = carX << fixedShift;
                            carCooldown = RandomUtil.randomInt(10) << 10;
                        }
                    }

                    // Elétrico do fundo.
                    tramXFine -= speed;
                    // The tram moves at rail speed. Its cooldown is (2 + randomInt(3)) << 10,
                    // because + binds tighter than <<, which gives 2048, 3072 or 4096 ms.
                    tramX = tramXFine >> fixedShift;
                    tramVisible = tramX <= ScreenSize.width;
                    if (tramCooldown > 0) {
                        tramCooldown -= delta;
                    }
                    if (tramX < -GameRenderer.tramSizes[tramType][0]) {
                        tramVisible = false;
                        if (tramCooldown <= 0) {
                            tramX = ScreenSize.width;
                            tramXFine = tramX << fixedShift;
                            tramType = RandomUtil.randomInt(2);
                            tramY = GameRenderer.railsY + (GameRenderer.railsHeight >> 2)
                                    - GameRenderer.tramSizes[tramType][1];
                            tramCooldown = 2 + RandomUtil.randomInt(3) << 10;
                        }
                    }

                    // Fundos com paralaxe.
                    bgFineX1 += bgSpeed1;
                    // Each layer is drawn twice, and it restarts at 0 when its scroll reaches its
                    // width. For example, a width of 240 with bgX1 at 100 puts the copies at -100
                    // and 140.
                    bgX1 = bgFineX1 >> fixedShift;
                    bgFineX2 += bgSpeed2;
                    bgX2 = bgFineX2 >> fixedShift;
                    if (GameRenderer.bg2Width - bgX2 <= 0) {
                        bgX2 = 0;
                        bgFineX2 = bgX2 << fixedShift;
                    }
                    if (GameRenderer.bg1Width - bgX1 <= 0) {
                        bgX1 = 0;
                        bgFineX1 = bgX1 << fixedShift;
                    }
                    bgOffsetB = -bgX2 + GameRenderer.bg2Width;
                    bgOffsetA = -bgX1 + GameRenderer.bg1Width;

                    // Move os vagões e verifica se o jogador está por cima deles.
                    if (wagonOn) {
                        // The deck overlap test compares the hit box edges with the deck span,
                        // which starts at wagonRelX + wagonDeckOffset and is wagonDeckWidth pixels
                        // wide.
                        wagonSpeedAcc += speed;
                        wagonOffset = wagonSpeedAcc >> fixedShift;
                        wagonRelX = wagonStartX - wagonOffset;
                        int deckX = wagonDeckOffset + wagonRelX;
                        overlapsPlayer = hitRight > deckX && hitLeft < deckX + wagonDeckWidth;
                        updateCoinSprites(delta);
                    }

                    // Taking the letter clears the second value of its slot; award 5 needs slots 0
                    // to 3 all cleared.
                    if (letterSprite != null && letterSprite.isActive()) {
                        letterSprite.advance(speed, delta);
                        if (letterSprite.collidesWith(playerX, playerY, hitHalfW, hitHalfH)) {
                            GameState.slots[letterIndex][1] = 0;
                            letterSprite.deactivate();
                            if (GameState.isPending(5) && GameState.slots[0][1] == 0 && GameState.slots[1][1] == 0
                                    && GameState.slots[2][1] == 0 && GameState.slots[3][1] == 0) {
                                GameState.award(5);
                            }
                        }
                    }

                    // elapsed stops growing once it reaches 30000 ms, and can pass that by one
                    // delta; award 11 checks it on a crash.
                    if (elapsed < 30000) {
                        elapsed += delta;
                    }

                    // Em cima de um vagão, o chão passa a ser o tejadilho.
                    if (wagonOn && overlapsPlayer && playerY + GameRenderer.runHalfHeight <= wagonEdgeY
                            && wagonEdgeY < floorY) {
                        // When the runner is over the deck with its feet at or above the roof, and
                        // the roof is higher than any platform found, the roof becomes the floor
                        // for this update.
                        floorY = wagonEdgeY;
                    }

                    // Voo com o jetpack.
                    if (rushing) {
                        // Flight overrides normal motion: the fall and landing block below is
                        // skipped while rushing is true.
                        animFrame = 7;
                        // Phase 0 moves the runner up by stepWidth and the scene down by liftStep
                        // on each update, and ends only when both reach maxY and liftRange. With
                        // liftRange at 0, liftStep is 0 too, and groundShift already equals it.
                        if (rushPhase == 0) {
                            // Subida até à altura de voo.
                            spawnCoinRow();
                            if (playerY - stepWidth > maxY) {
                                playerY -= stepWidth;
                            } else {
                                playerY = maxY;
                            }
                            if (groundShift + liftStep < liftRange) {
                                groundShift += liftStep;
                            } else {
                                groundShift = liftRange;
                            }
                            if (playerY == maxY && groundShift == liftRange) {
                                rushPhase = 1;
                            }
                        } else if (rushPhase == 1) {
                            // Voo durante o tempo definido.
                            spawnCoinRow();
                            // rushTime counts phase 1 only. On each update the runner flies up
                            // while a key or the pointer is held, and down otherwise.
                            rushTime += delta;
                            if (dragging) {
                                flyUp();
                            } else {
                                flyDown();
                            }
                            if (rushTime >= rushDuration) {
                                rushPhase = 2;
                            }
                        } else if (rushPhase == 2) {
                            // Phase 2 keeps flying until the last flight coin is gone. Then it
                            // shifts the scene back up by liftStep per update, moving the runner
                            // with it, and ends the flight at groundShift 0.
                            if (coinSprites[lastCoinIdx].isActive()) {
                                if (dragging) {
                                    flyUp();
                                } else {
                                    flyDown();
                                }
                            } else {
                                // Desce o cenário de volta ao chão.
                                if (groundShift - liftStep > 0) {
                                    groundShift -= liftStep;
                                    playerY -= liftStep;
                                } else {
                                    groundShift = 0;
                                }
                                if (groundShift == 0) {
                                    groundShift = 0;
                                    rushing = false;
                                }
                            }
                            // Called on every phase-2 update, but spawnTrain returns while a train
                            // is on, so it starts a 7-wagon train at the right edge.
                            spawnTrain(true, ScreenSize.width);
                        }
                    }

                    // On foot: a missing floor starts a fall, and jump and fall positions come
                    // from the tables, measured from their start Y.
                    if (!rushing) {
                        // Sem chão por baixo: começa a cair.
                        if (playerY + GameRenderer.runHalfHeight < floorY && !jumping && !falling) {
                            // fallStartY is the current y, so the fall table is added to wherever
                            // the runner left the floor.
                            fallStartY = playerY;
                            falling = true;
                            curveIndex = 0;
                        }
                        if (jumping && curveIndex < curveSamples) {
                            playerY = jumpStartY - curveB[curveIndex] - 1;
                            curveIndex++;
                        }
                        if (falling && activeCurve != null && curveIndex < curveSamples) {
                            playerY = fallStartY + activeCurve[curveIndex];
                            curveIndex++;
                        }
                        // A landing counts only on the descending part of the curve, so a jump
                        // rising past a platform's top does not snap onto it.
                        boolean descending = jumping ? curveB[curveIndex] >= curveB[curveIndex + 1]
                                : falling ? activeCurve[curveIndex] <= activeCurve[curveIndex + 1] : false;
                        if (descending && playerY + GameRenderer.runHalfHeight >= floorY) {
                            // Aterra.
                            playerY = floorY - GameRenderer.runHalfHeight;
                            activeCurve = curveD;
                            // Setting animTick to 51, above the 40 ms delay, makes the running
                            // frame advance on the next update.
                            animTick = 51;
                            jumping = false;
                            falling = false;
                            // Walkable landings feed award 4 (20 landings) and award 6 (40
                            // landings). The first pending award clears the latch, so one landing
                            // counts once.
                            if (overWalkable && GameState.isPending(4)) {
                                if (++bonusHits >= 20) {
                                    GameState.award(4);
                                }
                                overWalkable = false;
                            }
                            if (overWalkable && GameState.isPending(6)) {
                                if (++bonusHits >= 40) {
                                    GameState.award(6);
                                }
                                overWalkable = false;
                            }
                        }
                    }
                }
                break;

            case STATE_RESUME:
                // STATE_RESUME goes back to running after one update.
                state = STATE_RUNNING;
                break;

            default:
                break;
        }

        canvas.repaint();
    }

    /**
     * Pinta o ecrã de acordo com o estado atual.
     *
     * @param   g a classe J2ME para desenhar os gráficos.
     */
    public final void paint(Graphics g) {
        // Called after each repaint request. Most dialogs are drawn over the frozen world; the
        // revive panel draws no world beneath it.
        switch (state) {
            case STATE_INTRO:
                GameRenderer.drawLoading(g);
                return;

            case STATE_RUNNING:
                paintWorld(g);
                GameRenderer.drawRightIcon(g);
                return;

            // Game-over panel: each label is followed by a value bar with its value centred by
            // textGap, and the cursor moves down two bar heights for each pair.
            case STATE_GAME_OVER:
                paintWorld(g);
                GameRenderer.drawPanel(g, GameRenderer.win1Sprite);
                GameRenderer.drawButtonLeft(g, 5);
                GameRenderer.drawButtonRight(g, 0);
                textCursorY = textTopY;
                Fonts.smallFont.drawText(g, statTextX[0], textCursorY, statTexts[0]);
                textCursorY += Fonts.fontHeight(0);
                GameRenderer.drawValueBar(g, textCursorY);
                Fonts.smallFont.drawText(g, statTextX[1], textCursorY + textGap, statTexts[1]);
                textCursorY += GameRenderer.win2x3Height << 1;
                Fonts.smallFont.drawText(g, statTextX[2], textCursorY, statTexts[2]);
                textCursorY += Fonts.fontHeight(0);
                GameRenderer.drawValueBar(g, textCursorY);
                Fonts.smallFont.drawText(g, statTextX[3], textCursorY + textGap, statTexts[3]);
                textCursorY += GameRenderer.win2x3Height << 1;
                Fonts.smallFont.drawText(g, statTextX[5], textCursorY, statTexts[5]);
                textCursorY += Fonts.fontHeight(0);
                // showGameOver stores the literal "" here when there is no bonus, so the third bar
                // is drawn only for a bonus line.
                if (statTexts[6] != "") {
                    GameRenderer.drawValueBar(g, textCursorY);
                    Fonts.smallFont.drawText(g, statTextX[6], textCursorY + textGap, statTexts[6]);
                    textCursorY += GameRenderer.win2x3Height << 1;
                }
                // Marks the right button when an alert is pending; openScreen receives the same
                // flag.
                if (GameState.alertShown) {
                    g.drawImage(GameRenderer.alertImage,
                            ScreenSize.width - (GameRenderer.buttonWidth >> 1) - GameRenderer.buttonX,
                            GameRenderer.buttonY + (GameRenderer.buttonHeight >> 1), 0);
                }
                return;

            case STATE_RESUME:
                paintWorld(g);
                return;

            case STATE_BACKDROP:
                paintWorld(g);
                return;

            case STATE_LEVEL_COMPLETE: {
                // Fills the whole screen with a solid colour before drawing the menu background
                // and heading.
                g.setColor(5066061);
                g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
                GameRenderer.drawMenuBackground(g);

                // Escreve o título.
                drawY = headingY;
                Fonts.smallFont.drawText(g, headingX, drawY, levelDoneText);
                drawY += Fonts.fontHeight(0) + iconGap;

                // Os ícones do nível.
                for (int i = 0; i < 3; i++) {
                    ((Sprite) null).setFrame(GameState.counts[0] > i ? 0 : 1);
                    ((Sprite) null).setPosition(iconX, drawY);
                    ((Sprite) null).paint(g);
                }
                drawY += 0 + iconGap;

                // Escreve os textos das tentativas e dos saltos.
                for (int i = 0; i < 2; i++) {
                    Fonts.largeFont.drawText(g, statX[i], drawY, statLabels[i]);
                    drawY += Fonts.fontHeight(1);
                }
                drawY += iconGap;

                // As três opções.
                for (int i = 0; i < 3; i++) {
                    if (i == 0) {
                        ((Sprite) null).setFrame(7 + (i == menuSel ? GameRenderer.selectedFrameOffset : 0));
                    }
                    if (i == 1) {
                        ((Sprite) null).setFrame(3 + (i == menuSel ? GameRenderer.selectedFrameOffset : 0));
                    }
                    if (i == 2) {
                        ((Sprite) null).setFrame(4 + (i == menuSel ? GameRenderer.selectedFrameOffset : 0));
                    }
                    ((Sprite) null).setPosition(dotsX + i * (0 + dotSize), drawY);
                    ((Sprite) null).paint(g);
                }
                return;
            }

            // Pause dialog over the frozen world, with the text list half a line below its top.
            case STATE_PAUSED:
                paintWorld(g);
                GameRenderer.drawPanel(g, GameRenderer.win1Sprite);
                GameRenderer.drawButtonLeft(g, 2);
                GameRenderer.drawButtonRight(g, 1);
                GameRenderer.drawTextList(g, GameRenderer.listTop + (Fonts.fontHeight(0) >> 1));
                return;

            case STATE_HOLD:
                return;

            case STATE_JETPACK:
                paintWorld(g);
                GameRenderer.drawPanel(g, GameRenderer.win1Sprite);
                GameRenderer.drawLabel(g, GameState.jetpackPanel);
                GameRenderer.drawButtonRight(g, 1);
                // Centred horizontally, because width - jetpackWidth >> 1 means (width -
                // jetpackWidth) / 2; for example (240 - 40) / 2 = 100.
                g.drawImage(GameRenderer.jetpackImage, ScreenSize.width - GameRenderer.jetpackWidth >> 1, jetpackY, 0);
                break;

            // Same layout as game over, except the last line pair has no value bar.
            case STATE_REVIVE:
                GameRenderer.drawPanel(g, GameRenderer.win1Sprite);
                GameRenderer.drawButtonRight(g, 1);
                textCursorY = textTopY;
                Fonts.smallFont.drawText(g, statTextX[0], textCursorY, statTexts[0]);
                textCursorY += Fonts.fontHeight(0);
                GameRenderer.drawValueBar(g, textCursorY);
                Fonts.smallFont.drawText(g, statTextX[1], textCursorY + textGap, statTexts[1]);
                textCursorY += GameRenderer.win2x3Height << 1;
                Fonts.smallFont.drawText(g, statTextX[2], textCursorY, statTexts[2]);
                textCursorY += Fonts.fontHeight(0);
                GameRenderer.drawValueBar(g, textCursorY);
                Fonts.smallFont.drawText(g, statTextX[3], textCursorY + textGap, statTexts[3]);
                textCursorY += GameRenderer.win2x3Height << 1;
                Fonts.smallFont.drawText(g, statTextX[5], textCursorY, statTexts[5]);
                textCursorY += Fonts.fontHeight(0);
                if (statTexts[6] != "") {
                    Fonts.smallFont.drawText(g, statTextX[6], textCursorY, statTexts[6]);
                    textCursorY += Fonts.fontHeight(0);
                }
                GameRenderer.drawLabel(g, GameState.revivePanel);
                return;

            default:
                break;
        }
    }

    /**
     * Atualiza o texto do valor, e mede a sua largura.
     */
    private void updateScoreText() {
        // With distanceBase at 750, distanceValue becomes 2250 and valueBuf holds "3"; textWidth
        // then measures that text.
        distanceValue = 3 * distanceBase;
        valueBuf.setLength(0);
        valueBuf.append(distanceValue / distanceBase);
        Fonts.textWidth(valueBuf.toString(), 0);
    }

    /**
     * Atualiza a seleção do menu atual.
     */
    private void moveMenuCursor(boolean up) {
        // Moves menuSel one step per call and stops it at 0 or 2.
        if (up) {
            if (--menuSel < 0) {
                menuSel = 0;
                return;
            }
        } else if (++menuSel > 2) {
            menuSel = 2;
        }
    }

    /**
     * Inicializa as tabelas de subida do salto (curveB) e curveA.
     */
    private void initCurveTableB(int yFactor) {
        // Builds once: a non-null curveB makes it return at once, so scale changes after the first
        // build do not reach the tables. It samples t = 2, 4, ..., 100. For curveB with 4200 and
        // 260, the rise peaks at t = 16 (index 7) with 67200 - 33280 = 33920 before scaling, and
        // turns negative from index 16 (t = 34), where the landing test takes over.
        if (curveB != null) {
            return;
        }
        curveB = new int[curveSamples];
        curveA = new int[curveSamples];
        curveTime = 0;
        curveStep = 0;
        for (int i = 0; i < curveSamples; i++) {
            curveTime += 20;
            curveStep = curveTime / 10;
            curveB[i] = (jumpVelB * curveStep - (jumpAccelB * curveStep * curveStep >> 1)) * scaleA / 10000;
            curveA[i] = (jumpVelA * curveStep - (jumpAccelA * curveStep * curveStep >> 1)) * scaleB / 10000;
        }
    }

    /**
     * Inicializa a tabela de queda livre (curveD).
     */
    private void initCurveTableD(int yFactor) {
        // Fall offsets grow as 130 * t * t before scaling, with t = 3, 6, ..., 150; index 0 gives
        // 1170 * scaleA / 10000.
        if (curveD != null) {
            return;
        }
        curveD = new int[curveSamples];
        curveTime = 0;
        curveStep = 0;
        for (int i = 0; i < curveSamples; i++) {
            curveTime += 30;
            curveStep = curveTime / 10;
            curveD[i] = (jumpAccelB * curveStep * curveStep >> 1) * scaleA / 10000;
        }
    }

    /**
     * Inicializa a tabela de queda curveE.
     */
    private void initCurveTableE(int yFactor) {
        // Same fall law sampled every 20 ms (t = 2, 4, ..., 100), so each index falls less far
        // than the same index of curveD.
        if (curveE != null) {
            return;
        }
        curveE = new int[curveSamples];
        curveTime = 0;
        curveStep = 0;
        for (int i = 0; i < curveSamples; i++) {
            curveTime += 20;
            curveStep = curveTime / 10;
            curveE[i] = (jumpAccelB * curveStep * curveStep >> 1) * scaleA / 10000;
        }
    }

    /**
     * Atualiza a distância, os obstáculos e a geração de novos obstáculos.
     *
     * @param   delta o intervalo de tempo desde a última chamada.
     */
    private void updateDistance(int delta) {
        // Conta um metro por cada largura dos carris percorrida.
        if ((tilePos = (subPx += speed) >> fixedShift) >= GameRenderer.railsWidth) {
            subPx -= GameRenderer.railsWidth << fixedShift;
            distanceM++;
            // meterBuf is reused, and the distance text is rebuilt only when the metre count
            // changes.
            meterBuf.setLength(0);
            meterBuf.append(distanceM).append("m");
            meterText = meterBuf.toString();
            if (GameState.isPending(0) && distanceM >= 1000) {
                GameState.award(0);
            }
            // With the jetpack bought, jetpackPickup turns on every 200 m while on foot. A value of
            // 2 goes back to 0 at the next metre that is not a multiple of 200.
            if (jetpackBought && !rushing && distanceM != 0) {
                if (distanceM % 200 == 0) {
                    if (GameState.jetpackPickup == 0) {
                        GameState.jetpackPickup = 1;
                    }
                } else if (GameState.jetpackPickup == 2) {
                    GameState.jetpackPickup = 0;
                }
            }
            // Turns on a bonus letter every 75 m, unless one is still waiting.
            if (distanceM != 0 && distanceM % 75 == 0 && letterDue == 0) {
                letterDue = 1;
            }
        }

        // The floor search starts from the ground on every update, so walking off a platform drops
        // the floor at once.
        int ground = groundY;
        candidateY = ground;
        lowestY = ground;
        floorY = ground;
        overSolid = false;
        overGrouped = false;

        // Moedas do voo.
        if (rushing) {
            // flameFrame is advanced here, once per flying update.
            if (++flameFrame > 6) {
                flameFrame = 0;
            }
            for (int i = 0; i < 6; i++) {
                if (coinSprites[i].isActive()) {
                    coinSprites[i].advance(speed, delta);
                    // Flight coins are tested against playerY - groundShift because they are
                    // painted with the scene shift and the runner is not.
                    if (coinSprites[i].collidesWith(playerX, playerY - groundShift, hitHalfW, hitHalfH)) {
                        recordCoinHit();
                        coinSprites[i].deactivate();
                    }
                }
            }
        }

        // Interações com os obstáculos.
        for (int i = 0; i < 15; i++) {
            // All 15 slots scroll and collide, stacked pieces included.
            if (obstacles[i].isActive()) {
                obstacles[i].advance(speed, delta);
                if (obstacles[i].collidesWith(playerX, playerY, hitHalfW, hitHalfH)) {
                    // Touching a non-layer piece kills the runner unless it is invulnerable or
                    // flying. flashTimer 0 starts the death animation in paintWorld, and flashOn 0
                    // keeps the runner visible at first. Award 11 goes to a crash within the first
                    // 10 s.
                    if (!obstacles[i].isLayerType()) {
                        if (!invulnerable && !rushing) {
                            flashOn = 0;
                            flashTimer = 0;
                            dead = true;
                            if (GameState.isPending(11) && elapsed <= 10000) {
                                GameState.award(11);
                            }
                        }
                    } else {
                        // Layer pieces are collected: type 8 adds a coin, type 50 starts a flight
                        // with a random coin pattern, and every collected layer piece is
                        // deactivated.
                        if (obstacles[i].getType() == 8) {
                            recordCoinHit();
                        }
                        if (obstacles[i].getType() == 50) {
                            // Apanhou o jetpack: começa o voo.
                            firstSpawn = 0;
                            seqPos = 0;
                            rushTime = 0;
                            rushing = true;
                            sliding = false;
                            frameSeq = RandomUtil.randomInt(100) < 50 ? seqA : seqB;
                            rushPhase = 0;
                            groundShift = 0;
                            if (GameState.isPending(7) && ++GameState.bonusTries >= 10) {
                                GameState.award(7);
                            }
                        }
                        obstacles[i].deactivate();
                    }
                }
                // Pieces under the runner's horizontal span are floor candidates, and they also
                // set the slide flags.
                if (obstacles[i].overlapsSpan(playerX, GameRenderer.runHalfWidth)) {
                    candidateY = obstacles[i].getAnchorY();
                    if (obstacles[i].isSolidType()) {
                        overSolid = true;
                    }
                    if (obstacles[i].isGrouped()) {
                        overGrouped = true;
                    }
                    // overBouncer and overWalkable latch once set. They are cleared only at the end
                    // of a slide or on landing, so one overlap counts for the whole move.
                    if (!overBouncer) {
                        overBouncer = obstacles[i].isBouncer();
                    }
                    if (!overWalkable) {
                        overWalkable = obstacles[i].isWalkable();
                    }
                    // Keeps the highest top that is still at or below the feet. With feet at 150
                    // and tops at 160 and 180, lowestY ends at 160; a top at 140 is above the feet
                    // and is ignored.
                    if (playerY + GameRenderer.runHalfHeight <= candidateY && lowestY > candidateY) {
                        lowestY = candidateY;
                    }
                }
            }
        }
        floorY = lowestY;

        // Escolhe o próximo padrão de obstáculos.
        if (needPattern) {
            // In the last 1750 ms of flight, and all through phase 2, patterns come from
            // resetPattern, which picks emptyRow while flying.
            if (rushing && rushTime >= rushDuration - 1750) {
                resetPattern();
            } else {
                // For example, 40 m gives difficulty 1 and 250 m gives 3.
                difficulty = distanceM < 25 ? 0 : distanceM < 50 ? 1 : distanceM < 100 ? 2 : 3;
                switch (difficulty) {
                    case 0:
                        // Difficulties 0 and 1 place a single obstacle only right after a gap
                        // (code 0 or 8); otherwise a fresh plain row starts.
                        if (isGroundLane(lastObstacle)) {
                            chooseSpawnLane(0);
                            break;
                        }
                        resetPattern();
                        break;
                    case 1:
                        if (isGroundLane(lastObstacle)) {
                            chooseSpawnLane(1);
                            break;
                        }
                        resetPattern();
                        break;
                    case 2:
                        // Difficulty 2 keeps adding platform rows until the run's count is used
                        // up; the next choice then starts a fresh plain row.
                        if (!patternDone) {
                            chooseObstacle(0);
                            patternDone = runLeft <= 0;
                            break;
                        }
                        resetPattern();
                        break;
                    case 3:
                        // Difficulty 3 between runs: after a gap, 40% go to a single obstacle and
                        // 60% to a platform row. Otherwise 60% go to chooseSpawnLane, which may
                        // itself reset, and 40% to a fresh plain row. In the middle of a run it
                        // keeps adding rows.
                        if (runLeft <= 0) {
                            choice = RandomUtil.randomInt(100);
                            if (isGroundLane(lastObstacle)) {
                                if (choice < 40) {
                                    chooseSpawnLane(2);
                                    break;
                                }
                                chooseObstacle(1);
                                break;
                            }
                            if (choice >= 40) {
                                chooseSpawnLane(2);
                                break;
                            }
                            resetPattern();
                            break;
                        }
                        chooseObstacle(1);
                        break;
                    default:
                        resetPattern();
                        break;
                }
                // chooseSpawnLane hands out a single obstacle only when the choice before it was a
                // reset (patternType 0); after a single obstacle or a platform row it resets
                // instead.
                prevPattern = patternType;
                needPattern = false;
            }
        }

        // The current piece comes from the row sequence when there is one, and from patternType
        // otherwise.
        currentPattern = patternSeq != null ? patternSeq[seqIndex] : patternType;

        // Verifica se os slots necessários estão livres.
        int n = spawnSlot;
        boolean canSpawn;
        // Free-slot rule by code range: below 100 needs one ground slot; 100-199 needs two
        // consecutive ground slots, with 9 wrapping to 0; 200-599 needs one ground slot plus the
        // next stacked slot; 600-899 needs all three. 900 and above does not spawn. When the slots
        // are busy nothing spawns and the same piece is tried on the next update.
        if (currentPattern < 100) {
            canSpawn = !obstacles[n].isActive();
        } else if (currentPattern < 200) {
            leftSlot = n > 9 ? 0 : n;
            rightSlot = n + 1 > 9 ? 0 : n + 1;
            canSpawn = !obstacles[leftSlot].isActive() && !obstacles[rightSlot].isActive();
        } else if (currentPattern < 600) {
            leftSlot = n > 9 ? 0 : n;
            canSpawn = !obstacles[leftSlot].isActive() && nextSlotFree();
        } else if (currentPattern < 900) {
            leftSlot = n > 9 ? 0 : n;
            rightSlot = n + 1 > 9 ? 0 : n + 1;
            canSpawn = !obstacles[leftSlot].isActive() && !obstacles[rightSlot].isActive() && nextSlotFree();
        } else {
            canSpawn = false;
        }

        if (canSpawn) {
            lastObstacle = currentPattern;
            // Moves along the row, and asks for a new pattern once a single piece or the last
            // entry of the row has spawned.
            if (patternSeq == null) {
                needPattern = true;
            } else if (++seqIndex > seqLast) {
                needPattern = true;
            }
            // New pieces start at the right screen edge when the last piece's x reads 0, and
            // otherwise right after its right edge, so a row comes out as a contiguous block.
            spawnX = obstacles[lastSlot].getX() == 0 ? ScreenSize.width
                    : obstacles[lastSlot].getX() + obstacles[lastSlot].getWidth();

            // Por cima dos vagões os padrões compostos ficam simples.
            if (currentPattern > 600 && wagonOn && spawnX >= wagonRelX && spawnX <= wagonRelX + wagonLength) {
                // Over the wagon train, three-piece codes shrink to their plain platform: 711
                // becomes 11 and 810 becomes 10.
                if (currentPattern > 800) {
                    currentPattern -= 800;
                } else if (currentPattern > 700) {
                    currentPattern -= 700;
                } else if (currentPattern > 600) {
                    currentPattern -= 600;
                }
            }

            // Single obstacles: each type gets its own height from the renderer sizes, and types
            // 22 to 24 are also shifted left by extraWidth1.
            if (currentPattern == 4) {
                obstacles[spawnSlot].spawn(spawnX, baseY - 14 * GameRenderer.obstacle4Height / 15, currentPattern, baseY, playerX);
            } else if (currentPattern == 5) {
                obstacles[spawnSlot].spawn(spawnX, baseY - 14 * GameRenderer.obstacle4Height / 15, currentPattern, baseY, playerX);
            } else if (currentPattern == 6) {
                obstacles[spawnSlot].spawn(spawnX, ScreenSize.height - 5 * GameRenderer.obstacle6Height / 4, currentPattern, baseY, playerX);
            } else if (currentPattern == 7) {
                obstacles[spawnSlot].spawn(spawnX, baseY - GameRenderer.obstacle7Height + GameRenderer.railsHeight / 8, currentPattern, baseY, playerX);
            } else if (currentPattern == 8) {
                // The coin sits two coin heights above the rails' centre line; placeObstacle may
                // put a letter there instead.
                placeObstacle(spawnSlot, spawnX + GameRenderer.coinX,
                        ScreenSize.height - GameRenderer.railsHeight / 2 - (GameRenderer.coinHeight << 1));
            } else if (currentPattern == 21) {
                obstacles[spawnSlot].spawn(spawnX, GameRenderer.railsY - 24 * GameRenderer.opHeight / 25, currentPattern, baseY, playerX);
            } else if (currentPattern == 22) {
                obstacles[spawnSlot].spawn(spawnX - GameRenderer.extraWidth1,
                        GameRenderer.railsY - 24 * GameRenderer.opHeight / 25 + GameRenderer.extraHeight1 / 2, currentPattern, baseY, playerX);
            } else if (currentPattern == 23) {
                obstacles[spawnSlot].spawn(spawnX - GameRenderer.extraWidth1,
                        GameRenderer.railsY - 24 * GameRenderer.opHeight / 25 + GameRenderer.extraHeight1 / 2, currentPattern, baseY, playerX);
            } else if (currentPattern == 24) {
                obstacles[spawnSlot].spawn(spawnX - GameRenderer.extraWidth1,
                        GameRenderer.railsY - 24 * GameRenderer.opHeight / 25 + GameRenderer.extraHeight1 / 2, currentPattern, baseY, playerX);
            } else {
                // Plataforma com moeda por cima.
                if (currentPattern == 110) {
                    // 1xx: a platform of type xx on its row, with a coin 1.5 coin heights above it
                    // in the next ground slot. lastSlot stays on the platform so the next piece
                    // starts after it, and the return skips the shared tail because both slots
                    // have already been advanced.
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 10, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    placeObstacle(spawnSlot, spawnX + GameRenderer.xOffset1, row0Y - 3 * GameRenderer.coinHeight / 2);
                    advanceObstacleIndex();
                    return;
                }
                if (currentPattern == 111) {
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 11, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    placeObstacle(spawnSlot, spawnX + GameRenderer.xOffset1, row0Y - 3 * GameRenderer.coinHeight / 2);
                    advanceObstacleIndex();
                    return;
                }
                if (currentPattern == 112) {
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 12, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    placeObstacle(spawnSlot, spawnX + GameRenderer.xOffset1, row0Y - 3 * GameRenderer.coinHeight / 2);
                    advanceObstacleIndex();
                    return;
                }
                if (currentPattern == 113) {
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 13, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    placeObstacle(spawnSlot, spawnX + GameRenderer.xOffset1, row0Y - 3 * GameRenderer.coinHeight / 2);
                    advanceObstacleIndex();
                    return;
                }
                if (currentPattern == 114) {
                    obstacles[spawnSlot].spawn(spawnX, row1Y, 14, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    placeObstacle(spawnSlot, spawnX + GameRenderer.xOffset1, row1Y - 3 * GameRenderer.coinHeight / 2);
                    advanceObstacleIndex();
                    return;
                }
                if (currentPattern == 115) {
                    obstacles[spawnSlot].spawn(spawnX, row1Y, 15, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    placeObstacle(spawnSlot, spawnX + GameRenderer.xOffset1, row1Y - 3 * GameRenderer.coinHeight / 2);
                    advanceObstacleIndex();
                    return;
                }
                if (currentPattern == 116) {
                    obstacles[spawnSlot].spawn(spawnX, row1Y, 16, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    placeObstacle(spawnSlot, spawnX + GameRenderer.xOffset1, row1Y - 3 * GameRenderer.coinHeight / 2);
                    advanceObstacleIndex();
                    return;
                }
                if (currentPattern == 117) {
                    obstacles[spawnSlot].spawn(spawnX, row2Y, 17, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    placeObstacle(spawnSlot, spawnX + GameRenderer.xOffset2, row2Y - 3 * GameRenderer.coinHeight / 2);
                    advanceObstacleIndex();
                    return;
                }
                if (currentPattern == 118) {
                    obstacles[spawnSlot].spawn(spawnX, row2Y, 18, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    placeObstacle(spawnSlot, spawnX + GameRenderer.xOffset2, row2Y - 3 * GameRenderer.coinHeight / 2);
                    advanceObstacleIndex();
                    return;
                }
                if (currentPattern == 119) {
                    obstacles[spawnSlot].spawn(spawnX, row2Y, 19, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    placeObstacle(spawnSlot, spawnX + GameRenderer.xOffset2, row2Y - 3 * GameRenderer.coinHeight / 2);
                    advanceObstacleIndex();
                    return;
                }

                // Plataforma com obstáculo por cima.
                if (currentPattern == 214) {
                    // 2xx: a row1 platform with an obstacle of type 4 or 5 stacked in the next
                    // layer slot, set xOffset3, xOffset4 or xOffset5 in from the platform's start.
                    obstacles[spawnSlot].spawn(spawnX, row1Y, 14, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX + GameRenderer.xOffset3, row1Y - 4 * GameRenderer.obstacle4Height / 5,
                            4 + RandomUtil.randomInt(2), ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 215) {
                    obstacles[spawnSlot].spawn(spawnX, row1Y, 15, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX + GameRenderer.xOffset4, row1Y - 4 * GameRenderer.obstacle4Height / 5,
                            4 + RandomUtil.randomInt(2), ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 216) {
                    obstacles[spawnSlot].spawn(spawnX, row1Y, 16, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX + GameRenderer.xOffset5, row1Y - 4 * GameRenderer.obstacle4Height / 5,
                            4 + RandomUtil.randomInt(2), ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                    advanceSlotIndex();
                    return;
                }
                // 3xx: a row1 platform plus a type 6 piece at row0Y lowered by a fifth of
                // obstacle1Height. Each may then launch a wagon train if the row asked for one.
                if (currentPattern == 314) {
                    obstacles[spawnSlot].spawn(spawnX, row1Y, 14, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX + GameRenderer.xOffset6,
                            ScreenSize.height - GameRenderer.railsHeight / 2 - 21 * GameRenderer.car2Sizes[0][1] / 22 + GameRenderer.obstacle1Height / 5,
                            6, ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                    advanceSlotIndex();
                    maybeSpawnTrain(spawnX);
                    return;
                }
                if (currentPattern == 315) {
                    obstacles[spawnSlot].spawn(spawnX, row1Y, 15, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX + GameRenderer.xOffset7,
                            ScreenSize.height - GameRenderer.railsHeight / 2 - 21 * GameRenderer.car2Sizes[0][1] / 22 + GameRenderer.obstacle1Height / 5,
                            6, ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                    advanceSlotIndex();
                    maybeSpawnTrain(spawnX);
                    return;
                }
                if (currentPattern == 316) {
                    obstacles[spawnSlot].spawn(spawnX, row1Y, 16, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX + GameRenderer.xOffset8,
                            ScreenSize.height - GameRenderer.railsHeight / 2 - 21 * GameRenderer.car2Sizes[0][1] / 22 + GameRenderer.obstacle1Height / 5,
                            6, ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                    advanceSlotIndex();
                    maybeSpawnTrain(spawnX);
                    return;
                }
                // 4xx: a row1 platform with a type 7 piece at rowBonusY.
                if (currentPattern == 414) {
                    obstacles[spawnSlot].spawn(spawnX, row1Y, 14, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX + GameRenderer.xOffset9, rowBonusY, 7, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 415) {
                    obstacles[spawnSlot].spawn(spawnX, row1Y, 15, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX + GameRenderer.xOffset10, rowBonusY, 7, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 416) {
                    obstacles[spawnSlot].spawn(spawnX, row1Y, 16, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX + GameRenderer.xOffset11, rowBonusY, 7, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                // 317-319: a row2 platform with a type 6 piece at the same x, whose height comes
                // from obstacle6Height and a car3 size; each may launch a train.
                if (currentPattern == 317) {
                    obstacles[spawnSlot].spawn(spawnX, row2Y, 17, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX, baseY - 8 * GameRenderer.obstacle6Height / 6 - GameRenderer.car3Sizes[0][1], 6, baseY, playerX);
                    advanceSlotIndex();
                    maybeSpawnTrain(spawnX);
                    return;
                }
                if (currentPattern == 318) {
                    obstacles[spawnSlot].spawn(spawnX, row2Y, 18, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX, baseY - 8 * GameRenderer.obstacle6Height / 6 - GameRenderer.car3Sizes[0][1], 6, baseY, playerX);
                    advanceSlotIndex();
                    maybeSpawnTrain(spawnX);
                    return;
                }
                if (currentPattern == 319) {
                    obstacles[spawnSlot].spawn(spawnX, row2Y, 19, ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX, baseY - 8 * GameRenderer.obstacle6Height / 6 - GameRenderer.car3Sizes[0][1], 6, baseY, playerX);
                    advanceSlotIndex();
                    maybeSpawnTrain(spawnX);
                    return;
                }
                // 5xx: a row0 platform with a type 20 piece at the same x.
                if (currentPattern == 510) {
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 10, ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX, baseY - GameRenderer.car2Sizes[0][1] - GameRenderer.obstacle8Height / 3, 20, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 511) {
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 11, ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX, baseY - GameRenderer.car2Sizes[0][1] - GameRenderer.obstacle8Height / 3, 20, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 512) {
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 12, ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX, baseY - GameRenderer.car2Sizes[0][1] - GameRenderer.obstacle8Height / 3, 20, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 513) {
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 13, ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX, baseY - GameRenderer.car2Sizes[0][1] - GameRenderer.obstacle8Height / 3, 20, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }

                // Combinações com os obstáculos altos.
                if (currentPattern == 610) {
                    // 6xx puts a type 21 piece at the rails in one ground slot, the row0 platform
                    // in the next slot (recorded as lastSlot), and a type 22 top piece in a layer
                    // slot. 7xx uses type 23 half an extraHeight1 higher. 8xx uses type 24 a full
                    // extraHeight1 higher, with the type 21 piece and the top piece moved right by
                    // car2X.
                    obstacles[spawnSlot].spawn(spawnX, GameRenderer.railsY - 24 * GameRenderer.opHeight / 25, 21, baseY, playerX);
                    advanceObstacleIndex();
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 10, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX - GameRenderer.extraWidth1 + GameRenderer.extraWidth1 / 4,
                            baseY - 21 * GameRenderer.car2Sizes[3][1] / 22 - 4 * GameRenderer.extraHeight1 / 4, 22, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 611) {
                    obstacles[spawnSlot].spawn(spawnX, GameRenderer.railsY - 24 * GameRenderer.opHeight / 25, 21, baseY, playerX);
                    advanceObstacleIndex();
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 11, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX - GameRenderer.extraWidth1 + GameRenderer.extraWidth1 / 4,
                            baseY - 21 * GameRenderer.car2Sizes[3][1] / 22 - 4 * GameRenderer.extraHeight1 / 4, 22, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 612) {
                    obstacles[spawnSlot].spawn(spawnX, GameRenderer.railsY - 24 * GameRenderer.opHeight / 25, 21, baseY, playerX);
                    advanceObstacleIndex();
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 12, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX - GameRenderer.extraWidth1 + GameRenderer.extraWidth1 / 4,
                            baseY - 21 * GameRenderer.car2Sizes[3][1] / 22 - 4 * GameRenderer.extraHeight1 / 4, 22, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 710) {
                    obstacles[spawnSlot].spawn(spawnX, GameRenderer.railsY - 24 * GameRenderer.opHeight / 25, 21, baseY, playerX);
                    advanceObstacleIndex();
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 10, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX - GameRenderer.extraWidth1 + GameRenderer.extraWidth1 / 4,
                            baseY - 21 * GameRenderer.car2Sizes[3][1] / 22 - 3 * GameRenderer.extraHeight1 / 2, 23, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 711) {
                    obstacles[spawnSlot].spawn(spawnX, GameRenderer.railsY - 24 * GameRenderer.opHeight / 25, 21, baseY, playerX);
                    advanceObstacleIndex();
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 11, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX - GameRenderer.extraWidth1 + GameRenderer.extraWidth1 / 4,
                            baseY - 21 * GameRenderer.car2Sizes[3][1] / 22 - 3 * GameRenderer.extraHeight1 / 2, 23, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 712) {
                    obstacles[spawnSlot].spawn(spawnX, GameRenderer.railsY - 24 * GameRenderer.opHeight / 25, 21, baseY, playerX);
                    advanceObstacleIndex();
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 12, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX - GameRenderer.extraWidth1 + GameRenderer.extraWidth1 / 4,
                            baseY - 21 * GameRenderer.car2Sizes[3][1] / 22 - 3 * GameRenderer.extraHeight1 / 2, 23, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 810) {
                    obstacles[spawnSlot].spawn(spawnX + GameRenderer.car2X, GameRenderer.railsY - 24 * GameRenderer.opHeight / 25, 21, baseY, playerX);
                    advanceObstacleIndex();
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 10, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX + GameRenderer.car2X - GameRenderer.extraWidth1 + GameRenderer.extraWidth1 / 4,
                            baseY - 21 * GameRenderer.car2Sizes[3][1] / 22 - 4 * GameRenderer.extraHeight1 / 2, 24, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 811) {
                    obstacles[spawnSlot].spawn(spawnX + GameRenderer.car2X, GameRenderer.railsY - 24 * GameRenderer.opHeight / 25, 21, baseY, playerX);
                    advanceObstacleIndex();
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 11, ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX + GameRenderer.car2X - GameRenderer.extraWidth1 + GameRenderer.extraWidth1 / 4,
                            baseY - 21 * GameRenderer.car2Sizes[3][1] / 22 - 4 * GameRenderer.extraHeight1 / 2, 24, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }
                if (currentPattern == 812) {
                    obstacles[spawnSlot].spawn(spawnX + GameRenderer.car2X, GameRenderer.railsY - 24 * GameRenderer.opHeight / 25, 21, baseY, playerX);
                    advanceObstacleIndex();
                    obstacles[spawnSlot].spawn(spawnX, row0Y, 12, baseY, playerX);
                    lastSlot = spawnSlot;
                    advanceObstacleIndex();
                    obstacles[nextSlot].spawn(spawnX + GameRenderer.car2X - GameRenderer.extraWidth1 + GameRenderer.extraWidth1 / 4,
                            baseY - 21 * GameRenderer.car2Sizes[3][1] / 22 - 4 * GameRenderer.extraHeight1 / 2, 24, baseY, playerX);
                    advanceSlotIndex();
                    return;
                }

                // Obstáculos simples.
                if (currentPattern == 50) {
                    // Plain pieces: 50 is the jetpack pickup and 10-19 are bare platforms on their
                    // rows. Any other code, such as 1 to 3 or the 0 of an empty row, spawns at y
                    // 20 with its code as the type.
                    obstacles[spawnSlot].spawn(spawnX, baseY - 3 * GameRenderer.jetpackHeight / 2, 50, baseY, playerX);
                } else if (currentPattern >= 14 && currentPattern <= 16) {
                    obstacles[spawnSlot].spawn(spawnX, row1Y, currentPattern, baseY, playerX);
                } else if (currentPattern >= 17 && currentPattern <= 19) {
                    obstacles[spawnSlot].spawn(spawnX, row2Y, currentPattern, baseY, playerX);
                } else if (currentPattern >= 10 && currentPattern <= 13) {
                    obstacles[spawnSlot].spawn(spawnX, row0Y, currentPattern, baseY, playerX);
                } else {
                    obstacles[spawnSlot].spawn(spawnX, 20, currentPattern, baseY, playerX);
                }
            }
            // Single-slot pieces end here: the slot is recorded and the ring advances.
            lastSlot = spawnSlot;
            advanceObstacleIndex();
        }
    }

    /**
     * Escolhe a fila de padrões simples, vazia ou densa.
     */
    private int[] selectObstaclePattern() {
        // Flight gives emptyRow; otherwise 15% of rows are emptyRow and 85% are the coin row.
        if (rushing) {
            return emptyRow;
        }
        if (RandomUtil.randomInt(100) < 15) {
            return emptyRow;
        }
        return denseRow;
    }

    /**
     * Starts a plain row at a random offset into its four entries, so a later start gives a
     * shorter row: start 0 yields 4 pieces and start 2 yields 2. Under 30 m it starts at 0, under
     * 60 m at 0 or 1, and after that at 1 or 2; a pending shortSeqNext replaces this with 0 or 1,
     * once.
     */
    private void resetPattern() {
        patternCount = 0;
        patternType = 0;
        patternSeq = selectObstaclePattern();
        seqLast = patternSeq.length - 1;
        int start;
        if (shortSeqNext) {
            shortSeqNext = false;
            start = RandomUtil.randomInt(2);
        } else {
            start = distanceM < 30 ? 0 : distanceM < 60 ? RandomUtil.randomInt(2) : RandomUtil.randomInt(2) + 1;
        }
        seqIndex = start;
        RandomUtil.randomInt(3);
        patternDone = false;
        lastKind = 0;
        nextKind = 0;
    }

    /**
     * Puts one obstacle code into patternType and clears patternSeq, but only when the previous
     * choice was a reset; otherwise it resets. Level 0 gives 1, 2 or 3 and level 1 gives 4, 6 or
     * 7, split 34%, 33%, 33%. Level 2 gives 16% to 1, 15% each to 2, 3, 4 and 6, and the remaining
     * 24% to 7.
     */
    private void chooseSpawnLane(int level) {
        rollValue = RandomUtil.randomInt(100);
        patternSeq = null;
        nextKind = 0;
        if (prevPattern != 0) {
            resetPattern();
            return;
        }
        if (level == 0) {
            if (rollValue <= 33) {
                patternType = 1;
                return;
            }
            if (rollValue <= 66) {
                patternType = 2;
                return;
            }
            patternType = 3;
            return;
        }
        if (level == 1) {
            if (rollValue <= 33) {
                patternType = 4;
                return;
            }
            if (rollValue <= 66) {
                patternType = 6;
                return;
            }
            patternType = 7;
            return;
        }
        if (level == 2) {
            if (rollValue <= 15) {
                patternType = 1;
                return;
            }
            if (rollValue <= 30) {
                patternType = 2;
                return;
            }
            if (rollValue <= 45) {
                patternType = 3;
                return;
            }
            if (rollValue <= 60) {
                patternType = 4;
                return;
            }
            if (rollValue <= 75) {
                patternType = 6;
                return;
            }
            patternType = 7;
        }
    }

    /**
     * Escolhe uma sequência de plataformas e preenche a fila de padrões.
     */
    private void chooseObstacle(int level) {
        // Right after a single obstacle (codes 1 to 9 except 8), a reset leaves a gap before any
        // platforms. A new run lasts 2 to 4 rows at level 0, or 2 to 13 at level 1.
        if (lastObstacle < 10 && lastObstacle != 0 && lastObstacle != 8) {
            resetPattern();
            return;
        }
        if (runCounter == -1) {
            if (level == 0) {
                runLeft = 2 + RandomUtil.randomInt(3);
            } else {
                runLeft = 2 + RandomUtil.randomInt(12);
            }
            runCounter = 0;
        }
        // Level 0 uses row1 only. Level 1 follows a gap with row1, and otherwise rolls the next
        // family from the last one. Past 400 m the rolls can also reach families 3 and 4 (row0).
        if (level == 0) {
            nextKind = 1;
        } else {
            if (distanceM < 400) {
                if (isGroundLane(lastObstacle)) {
                    nextKind = 1;
                } else {
                    randomRoll = RandomUtil.randomInt(100);
                    if (lastKind == 1) {
                        if (randomRoll < 50) {
                            nextKind = 1;
                        } else {
                            // After a stacked piece (code 200 or more), this roll keeps family 1
                            // instead of moving to 2.
                            nextKind = isHighLane(lastObstacle) ? 1 : 2;
                        }
                    } else if (lastKind == 2) {
                        if (runLeft == 1) {
                            if (randomRoll < 33) {
                                nextKind = 1;
                            } else if (randomRoll < 100) {
                                nextKind = 2;
                            }
                            shortSeqNext = true;
                        } else if (randomRoll < 50) {
                            nextKind = 1;
                        } else if (randomRoll < 100) {
                            nextKind = 2;
                        }
                    }
                }
            } else if (isGroundLane(lastObstacle)) {
                nextKind = 1;
            } else {
                randomRoll = RandomUtil.randomInt(100);
                if (lastKind == 1) {
                    if (randomRoll < 25) {
                        nextKind = 1;
                    } else {
                        nextKind = isHighLane(lastObstacle) ? 1 : 2;
                    }
                } else if (lastKind == 2) {
                    if (runLeft == 1) {
                        if (randomRoll < 15) {
                            nextKind = 1;
                        } else if (randomRoll < 30) {
                            nextKind = 2;
                        } else if (randomRoll < 60) {
                            nextKind = isHighLane(lastObstacle) ? RandomUtil.randomInt(2) + 1 : 3;
                        } else {
                            nextKind = isHighLane(lastObstacle) ? RandomUtil.randomInt(2) + 1 : 4;
                        }
                        shortSeqNext = true;
                    } else if (randomRoll < 15) {
                        nextKind = 1;
                    } else if (randomRoll < 45) {
                        nextKind = 2;
                    } else {
                        nextKind = isHighLane(lastObstacle) ? 2 : 3;
                    }
                } else if (lastKind == 3) {
                    if (runLeft == 1) {
                        if (randomRoll < 15) {
                            nextKind = 1;
                        } else if (randomRoll < 40) {
                            nextKind = 2;
                        } else if (randomRoll < 70) {
                            nextKind = 3;
                        } else {
                            nextKind = 4;
                        }
                        shortSeqNext = true;
                    } else if (randomRoll < 33) {
                        nextKind = 1;
                    } else if (randomRoll < 66) {
                        nextKind = 2;
                    } else {
                        nextKind = 3;
                    }
                }
            }
            // The last row of a run sets shortSeqNext, so the plain row that follows starts at
            // index 0 or 1.
            if (runLeft == 1) {
                shortSeqNext = true;
            }
        }

        // Alturas das quatro plataformas da sequência.
        int kind = nextKind;
        // Fills the four entries for the family: kind 1 gives 14, 15, 15, 16; kind 2 gives 17, 18,
        // 18, 19; kind 3 gives 10, 11, 11, 12; kind 4 is the same as kind 3 but ends in 13.
        if (kind == 1) {
            rowBuffer[0] = 14;
            rowBuffer[1] = 15;
            rowBuffer[2] = 15;
            rowBuffer[3] = 16;
        } else if (kind == 2) {
            rowBuffer[0] = 17;
            rowBuffer[1] = 18;
            rowBuffer[2] = 18;
            rowBuffer[3] = 19;
        } else if (kind == 3) {
            rowBuffer[0] = 10;
            rowBuffer[1] = 11;
            rowBuffer[2] = 11;
            rowBuffer[3] = 12;
        } else if (kind == 4) {
            rowBuffer[0] = 10;
            rowBuffer[1] = 11;
            rowBuffer[2] = 11;
            rowBuffer[3] = 13;
        }
        lastKind = kind;

        // Acrescenta obstáculos por cima de algumas plataformas.
        boolean firstPattern = level == 0;
        // 90% of rows get stacked pieces (choice 10..99). Level 0 always takes the single-stack
        // branch; otherwise it is 50/50 between one stacked entry and two.
        int previousKind = prevKind;
        trainPending = false;
        choice = RandomUtil.randomInt(100);
        roll2 = RandomUtil.randomInt(100);
        if (choice >= 10) {
            if ((choice = firstPattern ? 0 : RandomUtil.randomInt(2)) == 0) {
                // Entry 0 is rerolled to 1..3 when the family number rose since the last row,
                // after a gap, or after a stacked piece, so in those cases the first platform of
                // the row stays bare.
                if ((choice = RandomUtil.randomInt(4)) == 0) {
                    if (previousKind < kind) {
                        choice = RandomUtil.randomInt(3) + 1;
                    }
                    if (isGroundLane(lastObstacle)) {
                        choice = RandomUtil.randomInt(3) + 1;
                    }
                    if (lastObstacle >= 200) {
                        choice = RandomUtil.randomInt(3) + 1;
                    }
                }
                // For kind 4, slot 3 holds type 13, and this step avoids putting a stacked layer
                // there, so the choice is rerolled to 1 or 2.
                if (choice == 3 && kind == 4) {
                    choice = 1 + RandomUtil.randomInt(2);
                }
                // Stack code added by family: kind 1 adds 200, 300 or 400 by thirds; kind 2 adds
                // 300; kinds 3 and 4 add 500 over wagons, else 500 to 800 by quarters. For
                // example, 15 + 300 gives 315.
                if (kind == 1) {
                    if (roll2 < 33) {
                        rowBuffer[choice] += 200;
                    } else if (roll2 < 66) {
                        rowBuffer[choice] += 300;
                    } else {
                        rowBuffer[choice] += 400;
                    }
                } else if (kind == 2) {
                    rowBuffer[choice] += 300;
                } else if (kind == 3) {
                    if (wagonOn) {
                        rowBuffer[choice] += 500;
                    } else if (roll2 < 25) {
                        rowBuffer[choice] += 500;
                    } else if (roll2 < 50) {
                        rowBuffer[choice] += 600;
                    } else if (roll2 < 75) {
                        rowBuffer[choice] += 700;
                    } else {
                        rowBuffer[choice] += 800;
                    }
                } else if (kind == 4) {
                    if (wagonOn) {
                        rowBuffer[choice] += 500;
                    } else if (roll2 < 25) {
                        rowBuffer[choice] += 500;
                    } else if (roll2 < 50) {
                        rowBuffer[choice] += 600;
                    } else if (roll2 < 75) {
                        rowBuffer[choice] += 700;
                    } else {
                        rowBuffer[choice] += 800;
                    }
                }
            } else if (choice == 1) {
                // Two-stack branch: the pair (1, 3) is used after a gap, a family increase or a
                // stacked piece; otherwise the pair is (0, 2) or (0, 3). Kind 4 stacks entries 0
                // and 2 when the last code was below 200.
                if (isGroundLane(lastObstacle)) {
                    choice = 0;
                } else if (kind > previousKind) {
                    choice = 0;
                } else if (lastObstacle >= 200) {
                    choice = 0;
                } else {
                    choice = RandomUtil.randomInt(2) + 1;
                }
                if (kind == 4) {
                    if (lastObstacle < 200) {
                        rowBuffer[0] += randomPatternOffset(kind);
                        rowBuffer[2] += randomPatternOffset(kind);
                    } else {
                        rowBuffer[RandomUtil.randomInt(2) + 1] = randomPatternOffset(kind);
                    }
                } else if (choice == 0) {
                    rowBuffer[1] += randomPatternOffset(kind);
                    rowBuffer[3] += randomPatternOffset(kind);
                } else if (choice == 1) {
                    rowBuffer[0] += randomPatternOffset(kind);
                    rowBuffer[2] += randomPatternOffset(kind);
                } else if (choice == 2) {
                    rowBuffer[0] += randomPatternOffset(kind);
                    rowBuffer[3] += randomPatternOffset(kind);
                }
            }
            // A kind 1 row with a 3xx platform, or any kind 2 row, marks trainPending.
            // maybeSpawnTrain can then launch a wagon train when the 3xx piece spawns.
            if (kind == 1) {
                for (int i = 0; i < 4; i++) {
                    if (!trainPending) {
                        int value = rowBuffer[i];
                        trainPending = value >= 300 && value < 400;
                    }
                }
            } else if (kind == 2) {
                trainPending = true;
            }
        }

        // Na maior parte das vezes a plataforma leva moeda.
        if (!rushing && RandomUtil.randomInt(100) <= 75) {
            // When not flying, randomInt(100) <= 75 (76%) puts a coin on top of each bare
            // platform, so 14 becomes 114; stacked codes of 100 and above are left as they are.
            rowBuffer[0] = rowBuffer[0] < 100 ? rowBuffer[0] + 100 : rowBuffer[0];
            rowBuffer[1] = rowBuffer[1] < 100 ? rowBuffer[1] + 100 : rowBuffer[1];
            rowBuffer[2] = rowBuffer[2] < 100 ? rowBuffer[2] + 100 : rowBuffer[2];
            rowBuffer[3] = rowBuffer[3] < 100 ? rowBuffer[3] + 100 : rowBuffer[3];
        }
        // Installs the row as the sequence from index 0. patternType 10 marks it as a row for
        // chooseSpawnLane's check, and runCounter goes back to -1 after the last row.
        prevKind = nextKind;
        patternSeq = rowBuffer;
        seqLast = patternSeq.length - 1;
        seqIndex = 0;
        patternType = 10;
        patternCount++;
        runLeft--;
        if (runLeft <= 0) {
            runCounter = -1;
        }
    }

    /**
     * Stack code for one entry: kind 1 gives 200, 300 or 400 by thirds; kind 2 gives 300; kinds 3
     * and 4 give 500 over wagons, else 600, 700, 800 or 500 by quarters; any other kind gives 200.
     */
    private int randomPatternOffset(int kind) {
        roll2 = RandomUtil.randomInt(100);
        if (kind == 1) {
            if (roll2 < 33) {
                return 200;
            }
            if (roll2 < 66) {
                return 300;
            }
            return 400;
        }
        if (kind == 2) {
            return 300;
        }
        if (kind == 3) {
            if (wagonOn) {
                return 500;
            }
            if (roll2 < 25) {
                return 600;
            }
            if (roll2 < 50) {
                return 700;
            }
            if (roll2 < 75) {
                return 800;
            }
            return 500;
        }
        if (kind == 4) {
            if (wagonOn) {
                return 500;
            }
            if (roll2 < 25) {
                return 600;
            }
            if (roll2 < 50) {
                return 700;
            }
            if (roll2 < 75) {
                return 800;
            }
            return 500;
        }
        return 200;
    }

    /**
     * Codes 0 and 8 (empty or coin) count as a gap before the next piece.
     */
    private static boolean isGroundLane(int lastObstacle) {
        if (lastObstacle != 0 && lastObstacle != 8) {
            return false;
        }
        return true;
    }

    /**
     * Codes of 200 and above carry a stacked piece.
     */
    private static boolean isHighLane(int lastObstacle) {
        if (lastObstacle > 199) {
            return true;
        }
        return false;
    }

    /**
     * Coloca uma moeda, ou uma letra de bónus quando há uma disponível.
     */
    private void placeObstacle(int slot, int x, int y) {
        // A letter replaces the coin only when one is due, none is on screen and the runner is not
        // flying; laneScan skips slots whose second value is 0. When a letter spawns, the ground
        // slot still gets a type 0 piece at the same spot and letterDue is cleared.
        boolean spawned;
        if (letterSprite.isActive()) {
            spawned = false;
        } else if (letterDue != 1) {
            spawned = false;
        } else if (rushing) {
            spawned = false;
        } else {
            while (laneScan < 10 && GameState.slots[laneScan][1] == 0) {
                laneScan++;
            }
            if (laneScan > 9) {
                spawned = false;
            } else {
                letterIndex = laneScan;
                letterSprite.spawn(x, y, GameState.slots[laneScan][0], ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                laneScan++;
                spawned = true;
            }
        }
        if (spawned) {
            obstacles[slot].spawn(x, y, 0, ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
            letterDue = 0;
            return;
        }
        obstacles[slot].spawn(x, y, 8, ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
    }

    /**
     * At most one wagon train per 3xx run, and only with a 25% chance. trainPending is cleared
     * either way.
     */
    private void maybeSpawnTrain(int spawnX) {
        if (rushing) {
            return;
        }
        if (!trainPending) {
            return;
        }
        if (RandomUtil.randomInt(100) < 25) {
            spawnTrain(false, spawnX);
        }
        trainPending = false;
    }

    private boolean nextSlotFree() {
        if (!obstacles[nextSlot].isActive()) {
            return true;
        }
        return false;
    }

    /**
     * Ground slots 0..9 form a ring.
     */
    private void advanceObstacleIndex() {
        if (++spawnSlot > 9) {
            spawnSlot = 0;
        }
    }

    /**
     * Stacked slots 10..14 form a ring.
     */
    private void advanceSlotIndex() {
        if (++nextSlot > 14) {
            nextSlot = 10;
        }
    }

    /** Sobe durante o voo, com aceleração. */
    private void flyUp() {
        // Climb: the speed grows by 8 per update, and the arithmetic shift of a negative dragBase
        // rounds down, so the first steps give -8 >> 5 = -1, -24 >> 5 = -1 and -48 >> 5 = -2 px.
        // It stops moving once at or above minY.
        if (playerY <= minY) {
            return;
        }
        dragVel += 8;
        dragBase -= dragVel;
        dragDelta = dragBase >> 5;
        playerY = dragStartY + dragDelta;
    }

    /** Desce durante o voo, com aceleração. */
    private void flyDown() {
        // Descent mirrors flyUp from the same origin: sums of 8, 24 and 48 give 0, 0 and 1 px, and
        // it stops once at or below maxY.
        if (playerY >= maxY) {
            return;
        }
        dragVel += 8;
        dragBase += dragVel;
        dragDelta = dragBase >> 5;
        playerY = dragStartY + dragDelta;
    }

    /** Move as moedas por cima dos vagões e coloca as que faltam. */
    private void updateCoinSprites(int delta) {
        // Roof coins: active ones scroll and can be taken. A free sprite is reused for the next
        // coin, placed one wagon width plus coinX after the last coin placed, until spawnedCount
        // reaches spawnTarget.
        if (!coinsActive) {
            return;
        }
        for (int i = 0; i < 6; i++) {
            if (coinSprites[i].isActive()) {
                coinSprites[i].advance(speed, delta);
                if (coinSprites[i].collidesWith(playerX, playerY - groundShift, hitHalfW, hitHalfH)) {
                    recordCoinHit();
                    coinSprites[i].deactivate();
                }
            } else if (spawnedCount < spawnTarget) {
                coinSprites[i].spawn(coinSprites[lastSpawned].getX() + GameRenderer.wagonSizes[wagonTypes[i]][0] + GameRenderer.coinX,
                        80, 8, ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                spawnedCount++;
                lastSpawned = i;
            }
        }
    }

    /**
     * Option 0 restarts the level in place; options 1 and 2 leave for the main screen, and option
     * 1 asks for achievements.
     */
    private void onMenuSelect() {
        if (menuSel == 0) {
            jumping = false;
            falling = false;
            initLevel();
            return;
        }
        if (menuSel == 1) {
            openScreen(true);
            return;
        }
        if (menuSel == 2) {
            openScreen(false);
        }
    }

    /**
     * A half-height dialog, 7/8 of the screen wide, with the pause text and the resume line.
     */
    private void showPauseMenu() {
        GameRenderer.setupDialog(7 * ScreenSize.width / 8, ScreenSize.height >> 1, false, "");
        GameRenderer.setupTextList(new StringBuffer().append(GameMidlet.engine.getString("PAUSE_MENU")).append("\n \n")
                .append(GameMidlet.engine.getString("CONT").toUpperCase()).toString(),
                ScreenSize.width, ScreenSize.height >> 1, 0);
        state = STATE_PAUSED;
    }

    /**
     * Trata das teclas.
     */
    public final void onKeyPress() {
        switch (state) {
            case STATE_INTRO:
                return;

            case STATE_RUNNING:
                // During flight a press starts a climb from the current height; on foot it jumps.
                // Down then starts a slide, which startSlide refuses while airborne.
                if (InputState.fireHeld || InputState.upHeld) {
                    if (rushing) {
                        markDragOrigin();
                        dragging = true;
                    } else {
                        startJump();
                    }
                }
                if (InputState.rightSoftHeld) {
                    showPauseMenu();
                }
                if (InputState.downHeld) {
                    startSlide();
                    return;
                }
                break;

            case STATE_WAITING:
                return;

            case STATE_GAME_OVER:
                // Left soft restarts at once, and initLevel may show the jetpack offer first;
                // right soft leaves for the main screen.
                if (InputState.leftSoftHeld) {
                    if (GameState.isRunning()) {
                        GameState.stopRun();
                    }
                    initLevel();
                }
                if (InputState.rightSoftHeld) {
                    openScreen(GameState.alertShown);
                    return;
                }
                break;

            case STATE_MENU_MAIN:
                // Up and down move the renderer's counter; fire acts on entries 0 and 1.
                if (InputState.upHeld) {
                    GameRenderer.decrementCounter();
                    return;
                }
                if (InputState.downHeld) {
                    GameRenderer.incrementCounter();
                    return;
                }
                if (InputState.fireHeld) {
                    if (GameRenderer.getCounter() == 0) {
                        if (0 == startMenu) {
                            state = STATE_RUNNING;
                            return;
                        }
                        openScreen(false);
                        return;
                    }
                    if (GameRenderer.getCounter() == 1) {
                        showPauseMenu();
                    }
                }
                break;

            case STATE_LEVEL_COMPLETE:
                // Left and right move the highlight, and fire runs the highlighted option.
                if (InputState.leftHeld) {
                    moveMenuCursor(true);
                }
                if (InputState.rightHeld) {
                    moveMenuCursor(false);
                }
                if (InputState.fireHeld) {
                    onMenuSelect();
                    return;
                }
                break;

            case STATE_PAUSED:
                // Resuming goes straight back to running. dead is cleared unless the death
                // animation has started, so a crashed runner goes on to the revive or game over.
                if (InputState.leftSoftHeld) {
                    updateScoreText();
                    dead = flashOn != 0 || flashTimer < 8;
                    state = STATE_RUNNING;
                }
                if (InputState.rightSoftHeld) {
                    openScreen(GameState.alertShown);
                    return;
                }
                break;

            case STATE_HOLD:
                if (InputState.rightSoftHeld) {
                    state = STATE_RUNNING;
                    return;
                }
                break;

            case STATE_LEVEL_DONE_SETUP:
                // The level-complete layout is computed on the first key event in this state, and
                // then the state moves on. Both x values use (width - w) >> 1 by precedence; dotsX
                // = (240 - 20) / 2 = 110 on a 240-wide screen.
                levelDoneText = GameMidlet.engine.getString("LEVEL_DONE");
                headingX = ScreenSize.width - Fonts.textWidth(levelDoneText, 0) >> 1;
                headingY = 0 + (Fonts.fontHeight(0) >> 1);
                statLabels[0] = new StringBuffer().append(GameMidlet.engine.getString("ATTEMPTS")).append(": ").append(0).toString();
                statLabels[1] = new StringBuffer().append(GameMidlet.engine.getString("JUMPS")).append(": ").append(0).toString();
                dotSize = 10;
                dotsX = ScreenSize.width - (dotSize << 1) >> 1;
                optionTop = (ScreenSize.height >> 1) + 40;
                menuSel = 0;
                optionsWidth = 0 - (dotSize << 1);
                optionSpacing = optionsWidth / 3 + 1;
                for (int i = 0; i < 2; i++) {
                    statX[i] = ScreenSize.width - Fonts.textWidth(statLabels[i], 1) >> 1;
                }
                iconX = ScreenSize.width >> 1;
                iconGap = GameRenderer.menuBackHeight - 3 * Fonts.fontHeight(0) / 2 - (Fonts.fontHeight(1) << 1) >> 2;
                state = STATE_LEVEL_COMPLETE;
                return;

            case STATE_JETPACK:
                if (InputState.leftSoftHeld) {
                    // Buying the jetpack costs jetpackCost coins at once and turns on jetpackPickup.
                    // Declining turns it off.
                    jetpackBought = true;
                    GameState.jetpackPickup = 1;
                    GameState.coins -= GameState.jetpackCost;
                    state = STATE_RUNNING;
                }
                if (InputState.rightSoftHeld) {
                    jetpackBought = false;
                    GameState.jetpackPickup = 0;
                    state = STATE_RUNNING;
                    return;
                }
                break;

            case STATE_REVIVE:
                if (InputState.leftSoftHeld) {
                    // Paga o reviver com as moedas guardadas e, se não chegarem, com as desta corrida.
                    if (GameState.reviveCost <= GameState.coins) {
                        GameState.payRevive(GameState.reviveCost);
                    } else {
                        // For example, reviveCost 500 with 300 stored coins: 200 comes off this
                        // run's coins and the 300 stored coins are paid.
                        reviveTotal = GameState.reviveCost - GameState.coins;
                        coinCount -= reviveTotal;
                        GameState.payRevive(GameState.coins);
                        coinBuf.setLength(0);
                        coinBuf.append(coinCount).append("x");
                        coinTextX = ScreenSize.width - (coinBuf.toString().length() + 1) * GameRenderer.digitSizes[1][0] - textPad;
                        coinText = coinBuf.toString();
                    }
                    GameState.endRevive();
                    invulnerable = true;
                    dead = false;
                    flashTimer = 8;
                    flashOn = 0;
                    // The runner comes back 90 px above the floor, and the normal fall check
                    // brings it down on the next update while it is invulnerable.
                    playerY = floorY - GameRenderer.runHalfHeight - 90;
                    invulnTime = 0;
                    if (GameState.isPending(2)) {
                        GameState.award(2);
                    }
                    GameState.onRevive();
                    state = STATE_RUNNING;
                }
                if (InputState.rightSoftHeld) {
                    showGameOver();
                    return;
                }
                break;

            default:
                break;
        }
    }

    /**
     * A tecla foi largada.
     */
    public final void onKeyRelease() {
        // Releasing a key while running ends the climb and restarts the drag from the current
        // height, so the descent begins at zero speed.
        switch (state) {
            case STATE_RUNNING:
                dragging = false;
                markDragOrigin();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the run if one is active, frees renderer resources, and installs a new MainScreen as
     * both the current and the menu screen, clearing any pending screen.
     */
    private static void openScreen(boolean toAchievements) {
        if (GameState.isRunning()) {
            GameState.stopRun();
        }
        GameRenderer.releaseResources();
        ActiveScreen.currentScreen = ActiveScreen.menuScreen = new MainScreen(canvas, toAchievements);
        ActiveScreen.pending = null;
    }

    /**
     * The soft buttons act as select and cancel. Only one flag is set at a time, so onKeyPress
     * takes one branch.
     */
    public final void onPointerPressed(int x, int y) {
        if (GameRenderer.isInsideLeftButton(x, y)) {
            InputState.leftSoftHeld = true;
            InputState.rightSoftHeld = false;
            onKeyPress();
            return;
        }
        if (GameRenderer.isInsideRightButton(x, y)) {
            InputState.leftSoftHeld = false;
            InputState.rightSoftHeld = true;
            onKeyPress();
            return;
        }
        switch (state) {
            // During flight a touch starts a climb, like the fire key; on foot it stores the press
            // y for swipe detection.
            case STATE_RUNNING:
                if (rushing) {
                    markDragOrigin();
                    dragging = true;
                    return;
                }
                lastTouchY = y;
                return;

            case STATE_GAME_OVER:
                return;

            case STATE_LEVEL_COMPLETE:
                if (y > optionTop && y < 0 + optionTop && x > dotsX && x < optionsWidth + dotsX) {
                    menuSel = (x - dotsX) / optionSpacing;
                    onMenuSelect();
                }
                break;

            case STATE_PAUSED:
                if (x > dotsX && x < dotsX && y > optionTop && y < optionTop) {
                    menuSel = (x - dotsX) / 0;
                    if (menuSel == 0) {
                        updateScoreText();
                        state = STATE_RUNNING;
                        return;
                    }
                    if (menuSel == 1) {
                        openScreen(GameState.alertShown);
                        return;
                    }
                    if (menuSel == 2) {
                        Settings.soundOn = !Settings.soundOn;
                        GameMidlet.player.setEnabled(Settings.soundOn);
                        GameMidlet.player.playSound(0, -1);
                    }
                    return;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Arrasto do apontador: para cima salta, para baixo desliza.
     */
    public final void onPointerDragged(int y) {
        // Swipes are measured from the press point: 5 px or more up jumps, and more than 5 px down
        // slides. Later drag events keep calling these, and the guards in startJump and startSlide
        // ignore the repeats.
        switch (state) {
            case STATE_RUNNING:
                if (rushing) {
                    return;
                }
                if (y <= lastTouchY - 5) {
                    startJump();
                    return;
                }
                if (y > lastTouchY + 5) {
                    startSlide();
                }
                break;
            default:
                break;
        }
    }

    public final void onPointerReleased(int x, int y) {
        switch (state) {
            case STATE_RUNNING:
                // Releasing the pointer in flight starts the descent from the current height.
                if (rushing) {
                    dragging = false;
                    markDragOrigin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Coloca o jogo em pausa.
     */
    public final void onPause() {
        // A finished run stays on its game-over screen.
        if (state == STATE_GAME_OVER) {
            return;
        }
        // Resuming from the pause menu sets dead again from the death-animation fields.
        dead = true;
        showPauseMenu();
    }

    /**
     * Prepara um novo nível e passa ao estado STATE_RUNNING, ou à oferta do jetpack.
     */
    private void initLevel() {
        // Resets the run state. The state must already hold the STATE_INTRO setup, since
        // fixedShift, speed and the row heights come from there.
        GameState.reset();
        nextSlot = 10;
        spawnSlot = 0;
        lastSlot = 0;
        flashOn = 0;
        baseScrollY = GameRenderer.railsY - GameRenderer.bg2Height + (GameRenderer.railsHeight >> 2);
        playerX = GameRenderer.runHalfWidth;
        // The runner starts standing on the rails' centre line, with its centre half a runner
        // height above it.
        playerY = ScreenSize.height - GameRenderer.runHalfHeight - (GameRenderer.railsHeight >> 1);
        carCooldown = 0;
        carX = -ScreenSize.width;
        carXFine = carX << fixedShift;
        groundShift = 0;

        // Limites do voo.
        stepWidth = GameRenderer.runHeight / 6;
        // Flight band: lowerTrackY is two runner heights plus a wagon height above railsY, and
        // trackY is 5/4 of a runner height below that. When lowerTrackY - runHalfHeight is
        // negative the band would leave the top, so liftRange pushes the scene down by that much;
        // lowerTrackY -20 with runHalfHeight 15 gives 35.
        trackY = (lowerTrackY = GameRenderer.railsY - GameRenderer.wagonSizes[0][1] - (GameRenderer.runHeight << 1))
                + 5 * GameRenderer.runHeight / 4;
        if (lowerTrackY - GameRenderer.runHalfHeight < 0) {
            liftRange = Math.abs(lowerTrackY - GameRenderer.runHalfHeight);
        } else {
            liftRange = 0;
        }
        minY = lowerTrackY + (GameRenderer.coinHeight >> 1) + liftRange;
        maxY = trackY + (GameRenderer.coinHeight >> 1) + liftRange;
        // liftStep spreads the climb: playerY 260, maxY 100 and liftRange 35 give 160 / 35 + 2 = 6
        // px per update.
        liftStep = liftRange == 0 ? 0 : (playerY - maxY) / liftRange + 2;

        // The obstacle pool is allocated on the first level and only deactivated after that; the
        // coin pool is replaced on every level.
        if (obstacles == null) {
            obstacles = new Sprite2[15];
            for (int i = 0; i < 15; i++) {
                obstacles[i] = new Sprite2();
            }
        } else {
            for (int i = 0; i < 15; i++) {
                obstacles[i].deactivate();
            }
        }
        for (int i = 0; i < 6; i++) {
            coinSprites[i] = new Sprite2();
        }
        if (letterSprite != null) {
            letterSprite.deactivate();
        }

        groundY = ScreenSize.height - (GameRenderer.railsHeight >> 1);
        floorY = groundY;
        candidateY = groundY;
        dead = false;
        jumping = false;
        falling = false;
        sliding = false;
        hitW = 2 * GameRenderer.runWidth / 6;
        hitH = GameRenderer.runHeight;
        hitHalfW = hitW >> 1;
        hitHalfH = hitH >> 1;
        hitLeft = playerX - hitHalfW;
        hitRight = playerX + hitHalfW;
        distanceM = 0;
        coinCount = 0;
        seqPos = 0;
        lastCoinIdx = 0;
        laneScan = 0;
        letterIndex = 0;
        slideCount = 0;
        // elapsed and letterDue are reset with the distance, so awards and letters count from this
        // run.
        elapsed = 0;
        runCounter = -1;
        letterDue = 0;
        overlapsPlayer = false;
        rushing = false;

        tramX = ScreenSize.width;
        tramY = GameRenderer.railsY + (GameRenderer.railsHeight >> 2) - GameRenderer.tramSizes[tramType][1];
        tramXFine = tramX << fixedShift;
        // The tram waits 2000 ms before its first pass.
        tramCooldown = 2000;
        tramVisible = false;

        sliding = false;
        animFrame = 0;
        frameEnd = 8;
        frameDelay = 40;

        overlapsPlayer = false;
        wagonOn = false;

        bgX1 = 0;
        bgX2 = 0;
        bgFineX1 = bgX1 << fixedShift;
        bgFineX2 = bgX2 << fixedShift;

        bonusHits = 0;
        overWalkable = false;
        overBouncer = false;

        // The first row is a plain row from index 0.
        patternSeq = selectObstaclePattern();
        seqLast = patternSeq.length - 1;
        seqIndex = 0;
        prevPattern = 0;
        patternCount = 0;

        meterText = "0m";
        coinText = "0x";
        coinTextX = ScreenSize.width - 2 * GameRenderer.digitSizes[1][0] - textPad;
        invulnerable = false;
        invulnTime = 0;
        // A flight lasts 10 s plus 1 s per jetpack level, so 13000 ms at level 3.
        rushDuration = 10000 + GameState.jetpackLevel * 1000;

        // Oferece o jetpack quando há moedas suficientes.
        if (GameState.coins >= GameState.jetpackCost && GameState.jetpackLevel != 0) {
            // With enough stored coins and a non-zero jetpack level, the run opens with the offer,
            // whose counter shows the stored coins in place of the run's coins.
            GameRenderer.setupDialog(3 * ScreenSize.width / 4, ScreenSize.height / 3, true, GameMidlet.engine.getString("JET_PACK"));
            jetpackY = GameRenderer.listTop + (ScreenSize.height / 3 - GameRenderer.jetpackHeight) / 2;
            jetpackText = new StringBuffer().append(GameState.coins).append("x").toString();
            jetpackTextX = ScreenSize.width - jetpackText.length() * GameRenderer.digitSizes[1][0] - textPad;
            state = STATE_JETPACK;
            return;
        }
        state = STATE_RUNNING;
    }

    /**
     * Coloca a próxima moeda do voo, alternando entre as duas alturas.
     */
    private void spawnCoinRow() {
        // After a full 6-entry pattern, a new one is drawn from the four. At most one coin is
        // placed per call, in the first free sprite, coinGap past the last coin, or at the right
        // edge for the first coin of a flight.
        if (seqPos >= seqLen) {
            int pick;
            if ((pick = RandomUtil.randomInt(4)) == 0) {
                frameSeq = seqA;
            } else if (pick == 1) {
                frameSeq = seqB;
            } else if (pick == 2) {
                frameSeq = seqC;
            } else if (pick == 3) {
                frameSeq = seqD;
            }
            seqPos = 0;
        }
        // firstSpawn is 0 only for the first coin after the jetpack pickup resets it.
        if (firstSpawn == 0) {
            firstSpawn = lastCoinX = ScreenSize.width;
        } else {
            lastCoinX = coinSprites[lastCoinIdx].getX() + GameRenderer.coinGap;
        }
        for (int i = 0; i < 6; i++) {
            if (!coinSprites[i].isActive()) {
                coinSprites[i].spawn(lastCoinX, frameSeq[seqPos] == 0 ? lowerTrackY : trackY, 8,
                        ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                lastCoinIdx = i;
                seqPos++;
                return;
            }
        }
    }

    private void paintWorld(Graphics g) {
        // Draw order: rails, both backgrounds, tram, wagons and roof coins, pieces, flight coins,
        // letter, runner, piece overlays, car, counters, death animation. Scene layers add
        // groundShift; the first background, the runner and the counters do not.
        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        g.drawImage(GameRenderer.railsBuffer, -tilePos, GameRenderer.railsY + groundShift, 0);

        // Fundos, duas cópias de cada para preencher o ecrã.
        g.drawImage(GameRenderer.bg1Image, -bgX1, 0, 0);
        g.drawImage(GameRenderer.bg1Image, bgOffsetA, 0, 0);
        g.drawImage(GameRenderer.bg2Image, -bgX2, baseScrollY + groundShift, 0);
        g.drawImage(GameRenderer.bg2Image, bgOffsetB, baseScrollY + groundShift, 0);

        if (tramVisible) {
            g.drawImage(GameRenderer.tramImages[tramType], tramX, tramY + groundShift, 0);
        }

        // Vagões e as moedas por cima deles.
        if (wagonOn) {
            wagonX = wagonRelX;
            for (int i = 0; i < wagonCount; i++) {
                g.drawImage(GameRenderer.wagonImages[wagonIdx[i]], wagonX, wagonY + groundShift, 0);
                wagonX += GameRenderer.wagonSizes[wagonTypes[i]][0];
            }
            // wagonX now holds the train's right end; once it is at or left of 0 the train has
            // gone, and wagonOn is cleared here in paint.
            if (wagonX <= 0) {
                wagonOn = false;
            }
            if (coinsActive) {
                for (int i = 0; i < 6; i++) {
                    if (coinSprites[i].isActive()) {
                        coinSprites[i].paint(g, groundShift);
                    }
                }
            }
        }

        for (int i = 0; i < 15; i++) {
            if (obstacles[i] != null) {
                obstacles[i].paint(g, groundShift);
            }
        }
        if (rushing) {
            for (int i = 0; i < 6; i++) {
                coinSprites[i].paint(g, groundShift);
            }
        }
        if (letterSprite != null && letterSprite.isActive()) {
            letterSprite.paint(g, groundShift);
        }

        // O jogador, a piscar se estiver invulnerável.
        if (flashOn == 0 && (!invulnerable || blinkFrame % 2 != 1)) {
            // The runner is hidden once the death animation passes its midpoint, and on odd
            // blinkFrame values while invulnerable.
            if (sliding) {
                GameRenderer.slideSprite.setFrame(animFrame);
                GameRenderer.slideSprite.setPosition(playerX - GameRenderer.runHalfWidth, playerY - GameRenderer.runHalfHeight);
                GameRenderer.slideSprite.paint(g);
            } else {
                GameRenderer.runSprite.setFrame(animFrame);
                GameRenderer.runSprite.setPosition(playerX - GameRenderer.runHalfWidth, playerY - GameRenderer.runHalfHeight);
                GameRenderer.runSprite.paint(g);
            }
            if (rushing) {
                // Flame and jetpack images are placed at fixed pixel offsets from the runner's
                // top-left corner.
                GameRenderer.flameSprite.setFrame(flameFrame >> 1);
                GameRenderer.flameSprite.setPosition(playerX - 23, playerY - GameRenderer.runHalfHeight + 37);
                GameRenderer.flameSprite.paint(g);
                g.drawImage(GameRenderer.pickupImage, playerX - 15, playerY - GameRenderer.runHalfHeight + 20, 0);
            }
        }

        for (int i = 0; i < 15; i++) {
            if (obstacles[i] != null) {
                obstacles[i].paintOverlay(g, groundShift);
            }
        }
        if (carX <= ScreenSize.width) {
            g.drawImage(GameRenderer.barrelImages[carType], carX,
                    ScreenSize.height - GameRenderer.barrelSizes[carType][1] + groundShift, 0);
        }

        // Distância e moedas.
        GameRenderer.drawDigits(g, meterText, textPad, textPad);
        // During the jetpack offer the coin counter shows the stored coins instead.
        if (state != STATE_JETPACK) {
            GameRenderer.drawDigits(g, coinText, coinTextX, textPad);
        } else {
            GameRenderer.drawDigits(g, jetpackText, jetpackTextX, textPad);
        }

        // Animação da morte.
        if (flashTimer <= 7) {
            // Each paint moves the death animation one step: frame flashTimer >> 1 gives frames
            // 0..3 over 8 paints. From step 4, flashOn hides the runner, and at 8 update can go on
            // to revive or game over.
            if (flashTimer > 3) {
                flashOn = 1;
            }
            GameRenderer.dieSprite.setFrame(flashTimer >> 1);
            GameRenderer.dieSprite.setPosition(playerX - GameRenderer.deathHalfWidth, playerY - GameRenderer.deathHalfHeight);
            GameRenderer.dieSprite.paint(g);
            flashTimer++;
        }
    }

    /**
     * Returns false, with the state unchanged, when stored plus run coins are below the cost.
     * Otherwise it lays out the revive dialog with one or two prompt lines and switches to
     * STATE_REVIVE.
     */
    private boolean showReviveScreen() {
        reviveTotal = GameState.coins + coinCount;
        if (reviveTotal < GameState.reviveCost) {
            return false;
        }
        reviveLines = GameRenderer.wrapText(GameMidlet.engine.getString("CONT").toUpperCase(),
                7 * ScreenSize.width / 8 - GameRenderer.win1TileHeight, 0);
        // Height: 5 window tiles plus 3 text lines, or 4 lines when the prompt wraps onto two.
        reviveHeight = 5 * GameRenderer.win1TileHeight
                + (reviveLines.size() == 1 ? 3 * Fonts.fontHeight(0) : 4 * Fonts.fontHeight(0));
        GameRenderer.setupDialog(7 * ScreenSize.width / 8, reviveHeight, true, GameMidlet.engine.getString("REVIVE"));

        statTexts[0] = GameMidlet.engine.getString("ACTUAL").toUpperCase();
        statTexts[1] = "" + distanceM + "M";
        statTexts[2] = GameMidlet.engine.getString("BEST_SCORE").toUpperCase();
        statTexts[3] = "" + GameState.bestDistance + "M";
        statTexts[4] = "";
        if (reviveLines.size() == 1) {
            statTexts[5] = reviveLines.elementAt(0).toString();
            statTexts[6] = "";
        } else {
            statTexts[5] = reviveLines.elementAt(0).toString();
            statTexts[6] = reviveLines.elementAt(1).toString();
        }

        // Centra todos os textos.
        for (int i = 0; i < 7; i++) {
            // Centring: (width - textWidth) >> 1 by precedence, so 240 and 60 give 90.
            statTextX[i] = ScreenSize.width - Fonts.textWidth(statTexts[i], 0) >> 1;
        }
        textTopY = GameRenderer.listTop + (GameRenderer.win1TileHeight >> 1);
        // textGap = (2 * win2x3Height - fontHeight) / 2 centres a line inside a two-tile bar; for
        // example (2 * 12 - 10) / 2 = 7.
        textGap = (GameRenderer.win2x3Height << 1) - Fonts.fontHeight(0) >> 1;
        GameRenderer.setupValueBar(7 * ScreenSize.width / 8 - (GameRenderer.win1TileHeight << 1));
        state = STATE_REVIVE;
        return true;
    }

    /**
     * The counter is right-aligned with one extra digit width: "12x" has 3 characters, so
     * coinTextX = width - 4 digit widths - textPad. Award 1 comes at 500 coins in one run.
     */
    private void recordCoinHit() {
        coinCount++;
        coinBuf.setLength(0);
        coinBuf.append(coinCount).append("x");
        coinTextX = ScreenSize.width - (coinBuf.toString().length() + 1) * GameRenderer.digitSizes[1][0] - textPad;
        coinText = coinBuf.toString();
        if (GameState.isPending(1) && coinCount >= 500) {
            GameState.award(1);
        }
        GameState.addCoin();
    }

    /**
     * Lança um comboio de vagões, com moedas por cima quando o comprimento é aleatório.
     */
    private void spawnTrain(boolean fixedLength, int startX) {
        // One train at a time: a fixed 7 wagons after a flight, or 5 to 15 from maybeSpawnTrain.
        if (wagonOn) {
            return;
        }
        if (fixedLength) {
            wagonCount = 7;
        } else {
            wagonCount = 5 + RandomUtil.randomInt(11);
        }

        // Primeiro e último vagões são as pontas.
        for (int i = 0; i < wagonCount; i++) {
            wagonIdx[i] = 1;
        }
        // The front and back ends take images 0 and 2, and every middle wagon takes image 1.
        wagonIdx[0] = 0;
        wagonIdx[wagonCount - 1] = 2;

        wagonOffset = 0;
        wagonSpeedAcc = 0;
        wagonStartX = startX;
        // The length is the two ends plus count - 2 middles. With all widths at 40 and 7 wagons,
        // that gives 280 px, with a deck of 220 px starting 30 px in.
        wagonLength = 0;
        wagonLength += GameRenderer.wagonSizes[0][0];
        wagonLength += GameRenderer.wagonSizes[2][0];
        wagonLength += GameRenderer.wagonSizes[1][0] * (wagonCount - 2);
        wagonDeckWidth = wagonLength - 3 * GameRenderer.wagonSizes[0][0] / 2;
        wagonDeckOffset = 3 * GameRenderer.wagonSizes[0][0] / 4;
        wagonY = GameRenderer.railsY + (GameRenderer.railsHeight >> 2) - GameRenderer.wagonSizes[0][1];
        // The roof y sits one twentieth of a middle-wagon height below the top of the train.
        wagonEdgeY = wagonY + GameRenderer.wagonSizes[1][1] / 20;
        wagonRelX = wagonStartX - wagonOffset;
        coinsActive = false;

        if (!fixedLength) {
            // Random trains get one coin per middle wagon: up to 6 are placed now, and
            // updateCoinSprites places the rest as sprites become free.
            int total = wagonCount - 2;
            int count = total < 6 ? total : 6;
            spawnedCount = 0;
            spawnTarget = total;
            for (int i = 0; i < count; i++) {
                if (!coinSprites[i].isActive()) {
                    coinSprites[i].spawn(wagonStartX + GameRenderer.wagonSizes[0][0]
                            + i * (GameRenderer.wagonSizes[wagonTypes[i]][0] + GameRenderer.coinX),
                            80, 8, ScreenSize.height - GameRenderer.railsHeight / 2, playerX);
                    spawnedCount++;
                }
            }
            // lastSpawned points at the last coin placed here, for the chaining in
            // updateCoinSprites.
            lastSpawned = spawnedCount - 1;
            coinsActive = true;
        }
        wagonOn = true;
    }

    /**
     * Refused while airborne or sliding; the jump starts on frame 5 and reads curveB from index 0.
     */
    private void startJump() {
        if (jumping) {
            return;
        }
        if (falling) {
            return;
        }
        if (sliding) {
            return;
        }
        jumpStartY = playerY;
        jumping = true;
        animFrame = 5;
        curveIndex = 0;
    }

    /**
     * Restarts the drag motion from the current y with zero speed and zero offset.
     */
    private void markDragOrigin() {
        dragStartY = playerY;
        dragVel = 0;
        dragBase = 0;
        dragDelta = dragBase / 10;
    }

    /**
     * Only works on foot and on the ground. The hit box shrinks to a sixth of the run height for
     * frames 0..4, and update restores it when the slide wraps. Award 10 comes after 20 slides.
     */
    private void startSlide() {
        if (rushing) {
            return;
        }
        if (falling) {
            return;
        }
        if (jumping) {
            return;
        }
        if (sliding) {
            return;
        }
        animFrame = 0;
        frameEnd = 4;
        hitH = GameRenderer.runHeight / 6;
        hitHalfH = hitH >> 1;
        sliding = true;
        if (GameState.isPending(10) && ++slideCount >= 20) {
            GameState.award(10);
        }
    }

    /**
     * The dead pose is set only when the runner is on the ground; in the air the current frame is
     * kept.
     */
    private void showGameOver() {
        if (!sliding && !jumping && !falling) {
            animFrame = 6;
        }
        dead = true;
        // A new best distance changes the heading and sets newRecord.
        if (GameState.bestDistance < distanceM) {
            GameState.bestDistance = distanceM;
            statTexts[0] = GameMidlet.engine.getString("TOP_SCORE").toUpperCase();
            GameState.newRecord = 1;
        } else {
            statTexts[0] = GameMidlet.engine.getString("ACTUAL").toUpperCase();
        }
        statTexts[1] = "" + distanceM + "M";
        statTexts[2] = GameMidlet.engine.getString("COINS");
        statTexts[3] = "" + coinCount;
        statTexts[4] = "";
        // With a bonus, the dialog grows to 7 tiles plus 3 lines to fit the extra pair.
        if (GameState.hasBonus()) {
            statTexts[5] = "BONUS";
            statTexts[6] = GameState.bonusText();
            reviveHeight = 7 * GameRenderer.win1TileHeight + 3 * Fonts.fontHeight(0);
        } else {
            statTexts[5] = "";
            statTexts[6] = "";
            reviveHeight = 5 * GameRenderer.win1TileHeight + 2 * Fonts.fontHeight(0);
        }

        // Centra todos os textos.
        for (int i = 0; i < 7; i++) {
            statTextX[i] = ScreenSize.width - Fonts.textWidth(statTexts[i], 0) >> 1;
        }
        GameRenderer.setupDialog(7 * ScreenSize.width / 8, reviveHeight, true, GameMidlet.engine.getString("GO"));
        textTopY = GameRenderer.listTop + GameRenderer.win1TileHeight / 2;
        textGap = (GameRenderer.win2x3Height << 1) - Fonts.fontHeight(0) >> 1;
        GameRenderer.setupValueBar(7 * ScreenSize.width / 8 - (GameRenderer.win1TileHeight << 1));
        // Run coins are added to the stored coins here, once per game over.
        GameState.coins += coinCount;
        System.gc();
        state = STATE_GAME_OVER;
    }
}
