/*
 * One scrolling world object (obstacle, car, coin, jetpack pickup or door) whose horizontal
 * position is kept in fixed point. spawn sets size, hit box and draw pass from a type code and
 * screen metrics held in GameRenderer. advance moves it left each tick, animates coins, re-decides
 * the draw pass and deactivates it once it leaves the left edge. paint and paintOverlay draw it in
 * two passes split by the drawable flag, and collidesWith and overlapsSpan test a player span
 * against the hit box. spawn does nothing while active, so an instance is reused only after
 * advance or deactivate clears that flag.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite2 {
    /**
     * Left edge in whole pixels, recomputed from fixedX by advance; pixelX always holds the same
     * value.
     */
    private int x;
    private int width;
    private int type;
    private int y;
    private int height;
    /**
     * Hit box size; the box runs from centerX to centerX + hitWidth and from centerY to centerY +
     * hitHeight.
     */
    private int hitWidth;
    private int hitHeight;
    private boolean active = false;
    /**
     * Despite the name, this is the hit box's left edge: x plus halfWidth, and halfWidth is 0 for
     * most types, which puts the box at x.
     */
    private int centerX;
    private int centerY;
    private int pixelX;
    /**
     * Position scaled by 256, so scroll amounts below one pixel accumulate across ticks.
     */
    private int fixedX;
    private int halfWidth;
    /**
     * lastX and edgeX are scratch values holding the player span of the latest collidesWith or
     * overlapsSpan call.
     */
    private int lastX;
    private int edgeX;
    /**
     * Coin animation frame (0 to 5) and the tick total toward the next frame change.
     */
    private int frame;
    private int frameTick;
    /**
     * Y value passed to spawn; getAnchorY returns it only for types 8 and 50.
     */
    private int anchorY;
    /**
     * advance compares this against the right edge to decide the draw pass.
     */
    private int limitX;
    /**
     * True means the body is drawn by paintOverlay; false means it is drawn by paint.
     */
    private boolean drawable;
    /**
     * When false, advance leaves drawable as spawn set it.
     */
    private boolean movable = false;
    private int drawY;
    /**
     * Result of the latest collidesWith call.
     */
    private boolean hasHit;

    Sprite2() {
        this.hasHit = false;
        this.active = false;
    }

    /**
     * Sets all geometry from the type code. kind may be rewritten to 50 before the branch is
     * chosen, and a kind with no branch keeps whatever geometry the previous spawn left. Nothing
     * changes while the object is still active.
     */
    final void spawn(final int startX, int startY, int kind, final int anchor, final int limit) {
        if (this.active) {
            return;
        }
        this.limitX = limit;
        this.active = true;
        this.type = kind;
        this.anchorY = anchor;
        // Horizontal position is kept in fixed point with 8 fractional bits.
        this.fixedX = startX << 8;
        this.pixelX = this.fixedX >> 8;
        // While jetpackPickup is 1, the next type 8 or type 0 item is turned into type 50.
        if (this.type == 8) {
            if (GameState.jetpackPickup == 1) {
                kind = (this.type = 50);
                // Setting the flag to 2 stops further conversions, so only one item turns into a
                // pickup while the flag stays at 2.
                GameState.jetpackPickup = 2;
            }
        } else if (this.type == 0 && GameState.jetpackPickup == 1) {
            this.type = 50;
            GameState.jetpackPickup = 2;
            kind = 50;
            // A converted type 0 item is lifted so that its bottom sits at anchor; e.g. anchor 200
            // with jetpackHeight 24 gives startY 176. A converted type 8 keeps its startY.
            startY = anchor - GameRenderer.jetpackHeight;
        }
        // Type 0 spans the whole scaled width at the screen's bottom row and has a zero hit box;
        // it has no image branch in either paint pass, so it draws nothing.
        if (kind == 0) {
            this.x = 0;
            this.y = ScreenSize.height - 1;
            this.width = GameRenderer.scaledWidth;
            this.height = 40;
            this.hitWidth = 0;
            this.hitHeight = 0;
            this.halfWidth = 0;
            this.centerX = 0;
            this.centerY = anchor;
        } else if (kind == 1) {
            this.x = this.pixelX;
            this.y = ScreenSize.height - GameRenderer.obstacle1Height;
            this.width = GameRenderer.obstacle1Width;
            this.height = GameRenderer.obstacle1Height;
            // Example: obstacle1Width 40 and height 60 give halfWidth 20 and hitWidth 10, so the
            // box spans x+20 to x+30 horizontally and starts 15 pixels below the top.
            this.hitWidth = GameRenderer.obstacle1Width >> 2;
            this.hitHeight = GameRenderer.obstacle1Height >> 1;
            this.halfWidth = this.width >> 1;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + (this.height >> 2);
        } else if (kind == 2) {
            this.x = this.pixelX;
            this.y = ScreenSize.height - GameRenderer.obstacle2Height;
            this.width = GameRenderer.obstacle2Width;
            this.height = GameRenderer.obstacle2Height;
            this.hitWidth = GameRenderer.obstacle2Width >> 1;
            this.hitHeight = GameRenderer.obstacle2Height / 3;
            this.halfWidth = this.width >> 1;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y;
        } else if (kind == 3) {
            this.x = this.pixelX;
            this.y = ScreenSize.height - GameRenderer.obstacle3Height;
            this.width = GameRenderer.obstacle3Width;
            this.height = GameRenderer.obstacle3Height;
            this.hitWidth = GameRenderer.obstacle3Width >> 2;
            this.hitHeight = 5;
            this.halfWidth = this.width >> 1;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + (GameRenderer.obstacle3Height >> 2);
        } else if (kind == 4) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.obstacle4Width;
            this.height = GameRenderer.obstacle4Height;
            this.hitWidth = 3 * GameRenderer.obstacle4Width / 4;
            this.hitHeight = GameRenderer.obstacle4Height >> 1;
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + (GameRenderer.obstacle4Height >> 2);
        } else if (kind == 5) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.obstacle4Width;
            this.height = GameRenderer.obstacle4Height;
            this.hitWidth = 3 * GameRenderer.obstacle4Width / 4;
            this.hitHeight = GameRenderer.obstacle4Height >> 1;
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + (GameRenderer.obstacle4Height >> 2);
        } else if (kind == 6) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.obstacle6Width;
            this.height = GameRenderer.obstacle6Height;
            this.hitWidth = 6 * GameRenderer.obstacle6Width / 8;
            this.hitHeight = 2;
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + this.height / 12;
        } else if (kind == 7) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.obstacle7Width;
            this.height = GameRenderer.obstacle7Height;
            this.hitWidth = 5 * GameRenderer.obstacle7Width / 6;
            // The four listed screen widths use half the height for the hit box and any other
            // width uses a sixth; e.g. height 60 gives 30 or 10.
            if (ScreenSize.width == 128) {
                this.hitHeight = GameRenderer.obstacle7Height / 2;
            } else if (ScreenSize.width == 176) {
                this.hitHeight = GameRenderer.obstacle7Height / 2;
            } else if (ScreenSize.width == 220) {
                this.hitHeight = GameRenderer.obstacle7Height / 2;
            } else if (ScreenSize.width == 320) {
                this.hitHeight = GameRenderer.obstacle7Height / 2;
            } else {
                this.hitHeight = GameRenderer.obstacle7Height / 6;
            }
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y;
        } else if (kind == 8) {
            // Type 8 keeps the full scaled width for drawing but a coin-sized hit box starting at
            // x.
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.scaledWidth;
            this.height = GameRenderer.coinHeight;
            this.hitWidth = GameRenderer.coinWidth;
            this.hitHeight = GameRenderer.coinHeight;
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y;
        } else if (kind == 10) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.car2Sizes[0][0];
            this.height = GameRenderer.car2Sizes[0][1];
            this.hitWidth = GameRenderer.car2Sizes[0][0];
            this.hitHeight = GameRenderer.car2Sizes[0][1];
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + this.height / 15;
        } else if (kind == 11) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.car2Sizes[1][0];
            this.height = GameRenderer.car2Sizes[1][1];
            this.hitWidth = GameRenderer.car2Sizes[1][0];
            this.hitHeight = GameRenderer.car2Sizes[1][1];
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + this.height / 15;
        } else if (kind == 12) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.car2Sizes[2][0];
            this.height = GameRenderer.car2Sizes[2][1];
            this.hitWidth = GameRenderer.car2Sizes[2][0];
            this.hitHeight = GameRenderer.car2Sizes[2][1];
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + this.height / 15;
        } else if (kind == 13) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.car2Sizes[3][0];
            this.height = GameRenderer.car2Sizes[3][1];
            this.hitWidth = GameRenderer.car2Sizes[3][0];
            this.hitHeight = GameRenderer.car2Sizes[3][1];
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + this.height / 15;
        } else if (kind == 14) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.car3Sizes[0][0];
            this.height = GameRenderer.car3Sizes[0][1];
            this.hitWidth = GameRenderer.car3Sizes[0][0];
            this.hitHeight = GameRenderer.car3Sizes[0][1];
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + this.height / 6;
        } else if (kind == 15) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.car3Sizes[1][0];
            this.height = GameRenderer.car3Sizes[1][1];
            this.hitWidth = GameRenderer.car3Sizes[1][0];
            this.hitHeight = GameRenderer.car3Sizes[1][1];
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + this.height / 6;
        } else if (kind == 16) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.car3Sizes[2][0];
            this.height = GameRenderer.car3Sizes[2][1];
            this.hitWidth = GameRenderer.car3Sizes[2][0];
            this.hitHeight = GameRenderer.car3Sizes[2][1];
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + this.height / 6;
        } else if (kind == 17) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.car4Sizes[0][0];
            this.height = GameRenderer.car4Sizes[0][1];
            this.hitWidth = GameRenderer.car4Sizes[0][0];
            this.hitHeight = GameRenderer.car4Sizes[0][1];
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + this.height / 6;
        } else if (kind == 18) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.car4Sizes[1][0];
            this.height = GameRenderer.car4Sizes[1][1];
            this.hitWidth = GameRenderer.car4Sizes[1][0];
            this.hitHeight = GameRenderer.car4Sizes[1][1];
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + this.height / 6;
        } else if (kind == 19) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.car4Sizes[2][0];
            this.height = GameRenderer.car4Sizes[2][1];
            this.hitWidth = GameRenderer.car4Sizes[2][0];
            this.hitHeight = GameRenderer.car4Sizes[2][1];
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + this.height / 6;
        } else if (kind == 20) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.obstacle8Width;
            this.height = GameRenderer.obstacle8Height;
            this.hitWidth = GameRenderer.obstacle8Width;
            this.hitHeight = GameRenderer.obstacle8Height;
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + this.height / 6;
        } else if (kind == 21) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.opWidth;
            this.height = GameRenderer.opHeight;
            this.hitWidth = 0;
            this.hitHeight = 0;
            this.halfWidth = 0;
            this.centerX = 0;
            this.centerY = 0;
        } else if (kind == 22) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.extraWidth1;
            this.height = GameRenderer.extraHeight1;
            this.hitWidth = this.width >> 2;
            this.hitHeight = this.height >> 2;
            this.halfWidth = this.width >> 1;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + (this.height >> 2);
        } else if (kind == 23) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.extraWidth1;
            this.height = GameRenderer.extraHeight1;
            this.hitWidth = this.width >> 2;
            this.hitHeight = this.height >> 2;
            this.halfWidth = this.width >> 1;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + (this.height >> 2);
        } else if (kind == 50) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.scaledWidth;
            this.height = GameRenderer.coinHeight;
            this.hitWidth = GameRenderer.jetpackWidth;
            this.hitHeight = GameRenderer.jetpackHeight;
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y;
        } else if (kind == 24) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.extraWidth1;
            this.height = GameRenderer.extraHeight1;
            this.hitWidth = this.width >> 2;
            this.hitHeight = this.height >> 2;
            this.halfWidth = this.width >> 1;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y + (this.height >> 2);
        } else if (this.type >= 60 && this.type <= 67) {
            this.x = this.pixelX;
            this.y = startY;
            this.width = GameRenderer.doorWidth;
            this.height = GameRenderer.doorHeight;
            this.hitWidth = this.width;
            this.hitHeight = this.height;
            this.halfWidth = 0;
            this.centerX = this.x + this.halfWidth;
            this.centerY = this.y;
        }
        // The draw pass starts true for any type other than 4, 5 and 60-67, then is cleared for 8,
        // 50, types 10-19 and 21; e.g. types 1, 2, 3, 6, 7, 20 and 22-24 start in paintOverlay.
        this.drawable = this.isGroundLevel();
        if (this.isLayerType()) {
            this.drawable = false;
        }
        if (this.isGrouped()) {
            this.drawable = false;
        }
        if (this.type == 21) {
            this.drawable = false;
        }
        if (this.isBonusType()) {
            this.drawable = false;
        }
        // Types 21 and 10-19 stay in the first draw pass for life, because advance only re-decides
        // the pass for movable objects.
        this.movable = (kind != 21 && !this.isGrouped());
    }

    /**
     * First draw pass: offsetY shifts only the vertical position. Lamp, overlay and edge
     * decorations are always drawn here for types 2, 3, 6 and 7, before the body, so they appear
     * behind it; the body is drawn only when drawable is false.
     */
    final void paint(final Graphics graphics, final int offsetY) {
        if (!this.isOnScreen()) {
            return;
        }
        this.drawY = this.y + offsetY;
        final boolean hasLamp = this.type == 2 || this.type == 3;
        if (hasLamp) {
            // The lamp image is aligned to the object's bottom-right corner.
            graphics.drawImage(GameRenderer.lampImage, this.x + this.width - GameRenderer.lampWidth, this.drawY + this.height - GameRenderer.lampHeight, 0);
        }
        final boolean hasOverlay = this.type == 6;
        if (hasOverlay) {
            // The overlay straddles the right edge: half of its width lies past it.
            graphics.drawImage(GameRenderer.overImage, this.x + this.width - (GameRenderer.overWidth >> 1), this.drawY + this.height - GameRenderer.overHeight, 0);
        }
        final boolean hasEdge = this.type == 7;
        if (hasEdge) {
            graphics.drawImage(GameRenderer.edgeImage, this.x + this.width - GameRenderer.edgeWidth, this.drawY + this.height - GameRenderer.edgeHeight, 0);
        }
        // Drawable sprites are painted later by paintOverlay.
        if (this.drawable) {
            return;
        }
        if (this.type == 1) {
            graphics.drawImage(GameRenderer.obstacle1Image, this.x, this.drawY, 0);
        } else if (this.type == 2) {
            graphics.drawImage(GameRenderer.obstacle2Image, this.x, this.drawY, 0);
        } else if (this.type == 3) {
            graphics.drawImage(GameRenderer.obstacle3Image, this.x, this.drawY, 0);
        } else if (this.type == 4) {
            graphics.drawImage(GameRenderer.obstacle4Image, this.x, this.drawY, 0);
        } else if (this.type == 5) {
            graphics.drawImage(GameRenderer.obstacle5Image, this.x, this.drawY, 0);
        } else if (this.type == 6) {
            graphics.drawImage(GameRenderer.obstacle6Image, this.x, this.drawY, 0);
        } else if (this.type == 7) {
            graphics.drawImage(GameRenderer.obstacle7Image, this.x, this.drawY, 0);
        } else if (this.type == 8) {
            // coinSprite is shared by all coins, so it is moved and set to this coin's frame right
            // before each paint.
            GameRenderer.coinSprite.setFrame(this.frame);
            GameRenderer.coinSprite.setPosition(this.x, this.drawY);
            GameRenderer.coinSprite.paint(graphics);
        } else if (this.type == 10) {
            graphics.drawImage(GameRenderer.car2Images[0], this.x, this.drawY, 0);
        } else if (this.type == 11) {
            graphics.drawImage(GameRenderer.car2Images[1], this.x, this.drawY, 0);
        } else if (this.type == 12) {
            graphics.drawImage(GameRenderer.car2Images[2], this.x, this.drawY, 0);
        } else if (this.type == 13) {
            graphics.drawImage(GameRenderer.car2Images[3], this.x, this.drawY, 0);
        } else if (this.type == 14) {
            graphics.drawImage(GameRenderer.car3Images[0], this.x, this.drawY, 0);
        } else if (this.type == 15) {
            graphics.drawImage(GameRenderer.car3Images[1], this.x, this.drawY, 0);
        } else if (this.type == 16) {
            graphics.drawImage(GameRenderer.car3Images[2], this.x, this.drawY, 0);
        } else if (this.type == 17) {
            graphics.drawImage(GameRenderer.car4Images[0], this.x, this.drawY, 0);
        } else if (this.type == 18) {
            graphics.drawImage(GameRenderer.car4Images[1], this.x, this.drawY, 0);
        } else if (this.type == 19) {
            graphics.drawImage(GameRenderer.car4Images[2], this.x, this.drawY, 0);
        } else if (this.type == 20) {
            graphics.drawImage(GameRenderer.obstacle8Image, this.x, this.drawY, 0);
        } else if (this.type == 21) {
            graphics.drawImage(GameRenderer.opImage, this.x, this.drawY, 0);
        } else if (this.type == 22) {
            graphics.drawImage(GameRenderer.extraImage1, this.x, this.drawY, 0);
        } else if (this.type == 23) {
            graphics.drawImage(GameRenderer.extraImage2, this.x, this.drawY, 0);
        } else if (this.type == 24) {
            graphics.drawImage(GameRenderer.extraImage3, this.x, this.drawY, 0);
        } else if (this.type == 50) {
            graphics.drawImage(GameRenderer.jetpackImage, this.x, this.drawY, 0);
        } else if (this.type >= 60 && this.type <= 67) {
            // Door types 60 to 67 select door frames 0 to 7.
            GameRenderer.doorSprite.setFrame(this.type - 60);
            GameRenderer.doorSprite.setPosition(this.x, this.drawY);
            GameRenderer.doorSprite.paint(graphics);
        }
    }

    /**
     * Second draw pass, covering the body only for drawable objects; decorations stay in paint, so
     * they are never drawn twice.
     */
    final void paintOverlay(final Graphics graphics, final int offsetY) {
        if (!this.drawable) {
            return;
        }
        if (!this.isOnScreen()) {
            return;
        }
        this.drawY = this.y + offsetY;
        if (this.type == 1) {
            graphics.drawImage(GameRenderer.obstacle1Image, this.x, this.drawY, 0);
        } else if (this.type == 2) {
            graphics.drawImage(GameRenderer.obstacle2Image, this.x, this.drawY, 0);
        } else if (this.type == 3) {
            graphics.drawImage(GameRenderer.obstacle3Image, this.x, this.drawY, 0);
        } else if (this.type == 4) {
            graphics.drawImage(GameRenderer.obstacle4Image, this.x, this.drawY, 0);
        } else if (this.type == 5) {
            graphics.drawImage(GameRenderer.obstacle5Image, this.x, this.drawY, 0);
        } else if (this.type == 6) {
            graphics.drawImage(GameRenderer.obstacle6Image, this.x, this.drawY, 0);
        } else if (this.type == 7) {
            graphics.drawImage(GameRenderer.obstacle7Image, this.x, this.drawY, 0);
        } else if (this.type == 8) {
            GameRenderer.coinSprite.setFrame(this.frame);
            GameRenderer.coinSprite.setPosition(this.x, this.drawY);
            GameRenderer.coinSprite.paint(graphics);
        } else if (this.type == 10) {
            graphics.drawImage(GameRenderer.car2Images[0], this.x, this.drawY, 0);
        } else if (this.type == 11) {
            graphics.drawImage(GameRenderer.car2Images[1], this.x, this.drawY, 0);
        } else if (this.type == 12) {
            graphics.drawImage(GameRenderer.car2Images[2], this.x, this.drawY, 0);
        } else if (this.type == 13) {
            graphics.drawImage(GameRenderer.car2Images[3], this.x, this.drawY, 0);
        } else if (this.type == 14) {
            graphics.drawImage(GameRenderer.car3Images[0], this.x, this.drawY, 0);
        } else if (this.type == 15) {
            graphics.drawImage(GameRenderer.car3Images[1], this.x, this.drawY, 0);
        } else if (this.type == 16) {
            graphics.drawImage(GameRenderer.car3Images[2], this.x, this.drawY, 0);
        } else if (this.type == 17) {
            graphics.drawImage(GameRenderer.car4Images[0], this.x, this.drawY, 0);
        } else if (this.type == 18) {
            graphics.drawImage(GameRenderer.car4Images[1], this.x, this.drawY, 0);
        } else if (this.type == 19) {
            graphics.drawImage(GameRenderer.car4Images[2], this.x, this.drawY, 0);
        } else if (this.type == 20) {
            graphics.drawImage(GameRenderer.obstacle8Image, this.x, this.drawY, 0);
        } else if (this.type == 21) {
            graphics.drawImage(GameRenderer.opImage, this.x, this.drawY, 0);
        } else if (this.type == 22) {
            graphics.drawImage(GameRenderer.extraImage1, this.x, this.drawY, 0);
        } else if (this.type == 23) {
            graphics.drawImage(GameRenderer.extraImage2, this.x, this.drawY, 0);
        } else if (this.type == 24) {
            graphics.drawImage(GameRenderer.extraImage3, this.x, this.drawY, 0);
        } else if (this.type == 50) {
            graphics.drawImage(GameRenderer.jetpackImage, this.x, this.drawY, 0);
        } else if (this.type >= 60 && this.type <= 67) {
            GameRenderer.doorSprite.setFrame(this.type - 60);
            GameRenderer.doorSprite.setPosition(this.x, this.drawY);
            GameRenderer.doorSprite.paint(graphics);
        }
    }

    /**
     * scroll is in 1/256 pixel units; e.g. scroll 384 moves the object 1.5 pixels, and the
     * fraction carries into the next call. Returns false, and clears active, once the right edge
     * reaches x 0 or less.
     */
    final boolean advance(final int scroll, final int tickDelta) {
        this.fixedX -= scroll;
        this.pixelX = this.fixedX >> 8;
        this.x = this.fixedX >> 8;
        this.centerX = this.x + this.halfWidth;
        if (this.type == 8) {
            this.frameTick += tickDelta;
            // Every 90 tick units the coin moves on one frame, wrapping from 5 back to 0; leftover
            // ticks past 90 are dropped.
            if (this.frameTick >= 90) {
                ++this.frame;
                if (this.frame > 5) {
                    this.frame = 0;
                }
                this.frameTick = 0;
            }
        }
        // Example: limitX 50 and width 30 keep the body in paintOverlay at x 19 (19+30+2 = 51 >
        // 50) but move it to paint at x 18 (exactly 50).
        if (this.type != 6 && this.type != 7 && !this.isLayerType() && this.movable) {
            this.drawable = (this.isGroundLevel() && this.limitX < this.x + this.width + 2);
        }
        if (this.x + this.width <= 0) {
            this.active = false;
            return false;
        }
        return true;
    }

    private boolean isOnScreen() {
        // Requires some horizontal overlap with the screen and an active object; vertical position
        // is not checked.
        return this.x < ScreenSize.width && this.x + this.width > 0 && this.active;
    }

    final int getX() {
        return this.x;
    }

    final int getWidth() {
        return this.width;
    }

    final boolean isActive() {
        return this.active;
    }

    final void deactivate() {
        this.active = false;
    }

    /**
     * The player span is px to px+reach for types 1, 2, 3, 7 and 22-24 and px-reach to px+reach
     * otherwise; vertically it is py±halfH. Horizontal edges count when they touch, vertical edges
     * do not. Example: box from 100 to 110, px 95 and reach 5 give 90..100, which touches 100 and
     * hits if the rows overlap. Inactive objects never hit.
     */
    final boolean collidesWith(final int px, final int py, final int reach, final int halfH) {
        this.hasHit = false;
        if (!this.active) {
            return this.hasHit;
        }
        if (this.usesSideOffset()) {
            this.lastX = px;
            this.edgeX = px + reach;
        } else {
            this.lastX = px - reach;
            this.edgeX = px + reach;
        }
        if (this.edgeX >= this.centerX && this.lastX <= this.centerX + this.hitWidth && py + halfH > this.centerY && py - halfH < this.centerY + this.hitHeight) {
            this.hasHit = true;
        }
        return this.hasHit;
    }

    /**
     * Same span as collidesWith, but both ends are strict, vertical position is ignored and the
     * active flag is not checked; the touching example that hits there returns false here.
     */
    final boolean overlapsSpan(final int px, final int reach) {
        if (this.usesSideOffset()) {
            this.lastX = px;
            this.edgeX = px + reach;
        } else {
            this.lastX = px - reach;
            this.edgeX = px + reach;
        }
        return this.edgeX > this.centerX && this.lastX < this.centerX + this.hitWidth;
    }

    /**
     * Types 8 and 50 report the anchor passed to spawn; others report the top of their hit box.
     */
    final int getAnchorY() {
        if (this.isLayerType()) {
            return this.anchorY;
        }
        return this.centerY;
    }

    private boolean usesSideOffset() {
        // These types put the player span to the right of px only, rather than centring it on px.
        return this.type == 1 || this.type == 2 || this.type == 3 || this.type == 22 || this.type == 23 || this.type == 24 || this.type == 7;
    }

    private boolean isGroundLevel() {
        // False for types 4, 5 and 60-67; these start in the first draw pass and advance keeps
        // them there.
        final boolean hasManhole = this.type == 4 || this.type == 5;
        return !hasManhole && !this.isBonusType();
    }

    /**
     * Types 10 to 19 (the car image sets) are the only ones that return true.
     */
    final boolean isGrouped() {
        if (this.type == 10) {
            return true;
        }
        if (this.type == 11) {
            return true;
        }
        if (this.type == 12) {
            return true;
        }
        if (this.type == 13) {
            return true;
        }
        if (this.type == 14) {
            return true;
        }
        if (this.type == 15) {
            return true;
        }
        if (this.type == 16) {
            return true;
        }
        if (this.type == 17) {
            return true;
        }
        if (this.type == 18) {
            return true;
        }
        if (this.type == 19) {
            return true;
        }
        return false;
    }

    /**
     * Only coins (8) and the jetpack pickup (50) return true.
     */
    final boolean isLayerType() {
        if (this.type == 8) {
            return true;
        }
        if (this.type == 50) {
            return true;
        }
        return false;
    }

    final int getType() {
        return this.type;
    }

    /**
     * Covers exactly the eight types drawn with doorSprite.
     */
    private boolean isBonusType() {
        return this.type >= 60 && this.type <= 67;
    }

    final boolean isSolidType() {
        // Types 2, 3, 6, 7 and 22-24; of these, 2, 3 and 22-24 are also walkable.
        return this.type == 6 || this.type == 7 || this.type == 2 || this.type == 3 || this.type == 22 || this.type == 23 || this.type == 24;
    }

    final boolean isBouncer() {
        return this.type == 6;
    }

    final boolean isWalkable() {
        // Types 1, 2, 3, 20 and 22-24.
        return this.type == 1 || this.type == 2 || this.type == 3 || this.type == 20 || this.type == 22 || this.type == 23 || this.type == 24;
    }
}
