/*
 * Draws a scrolling cricket board and its small-map inset, keeps the scroll offset following the
 * moving shot, and configures the layer renderer before it parses sprite data. The shot is
 * projected onto the board through moveObject and then restarted by updateCamera. clampCamera
 * shifts GameScene.scrollOffset to keep the shot's inner rectangle inside a fixed window, and
 * resetCamera sets it back to the base offset of (124, 28). The drawing routines all read that
 * same static offset. The edgeHit flag freezes clamping after a board edge is reached, until the
 * next reset.
 */
package unnamed;

public final class CricketGame
{
    private ScreenManager screen;
    public String[] messages;
    private int activeIndex;
    private int lastTouchDownTime;
    private int lastTouchUpTime;
    private byte flag;
    private boolean dirty;
    private boolean paused;
    private boolean isTouched;
    private static ScrollList assetLoader;
    static GameData data;
    private Rect ballBounds;
    private static GameScene gameState;
    private SpriteAnimation board;
    private boolean doFillState = false;
    private byte[] buffer;
    private byte direction;
    private Projectile menu;
    /**
     * Scratch points that updateCamera overwrites on every call, so they hold no state between
     * shots.
     */
    private Point cameraA,cameraB;
    private Point centerPoint;
    private int frameCount;
    private long frameTime=0L;
    private SpriteAnimation actionMenu;
    private int angle;
    /**
     * Rescaled by every moveObject call, so each updateCamera call rescales it twice.
     */
    private int bowlSpeed;
    private int pendingKey;
    private int activeKey;
    private int layerIdx;
    private boolean active;
    /**
     * Set by clampCamera when the offset is pinned to a board edge, and cleared only by
     * resetCamera.
     */
    private boolean edgeHit;
    public static boolean debugEnabled;
    private int cursorRow = -1;
    public static boolean useWaitIcon = false;

    // Rotates the point by 90 degrees around the center and maps it to screen space.
    private void moveObject(Point point, int dir) {
        int angleToPoint = Projectile.screenAngleBetween(centerPoint, point);
        int distance = Projectile.screenDistance(centerPoint, point);
        // Adding 90 to the angle before cos/sin turns the point a quarter turn while keeping its
        // distance from the center.
        point.x = FixedMath.toInt(distance * FixedMath.cos(FixedMath.fromInt(angleToPoint + 90)));
        point.y = FixedMath.toInt(distance * FixedMath.sin(FixedMath.fromInt(angleToPoint + 90)));
        point.x = centerPoint.x + FixedMath.toInt(point.x << 11);
        // x is multiplied by 2048 and y by 205 before toInt converts them back. y is subtracted
        // from the center, so a positive rotated y moves up the screen.
        point.y = centerPoint.y - FixedMath.toInt(point.y * 205);
        bowlSpeed = FixedMath.scale(bowlSpeed, 2048);
    }

    // Draws the scene for the given state.
    private void handleState(int x) {
        switch (x) {
            case 0:
                gameState.viewport.refresh();
                gameState.drawFrame(0);
                if (!active && pendingKey != 0) {
                    actionMenu.draw(2);
                    drawSpeed();
                }
                if (activeKey == -1 && pendingKey != 8) {
                    if (ScreenManager.selectedColor == 16 && !gameState.hud.isSet(4096) && gameState.getMode() == 0 && !gameState.isDropped() && gameState.isEnded()) {
                        byte[] by = gameState.getHint().getBytes();
                        ScreenManager.setClipRect(ScreenManager.textRenderer, ScreenManager.screenRect);
                        ScreenManager.setTextColor(ScreenManager.textRenderer, 0, -16777216);
                        ScreenManager.textRenderer.drawChars(ScreenManager.graphics, 0, -35, by, 0, 34);
                        return;
                    }
                }
                break;
            case 1:
                {
                    drawBackground();
                    gameState.drawFrame(1);
                    CricketGame self = this;
                    // The inset is skipped while any of these hud bits is set, or while the scroll
                    // x lies inside 69..179.
                    if (!gameState.hud.isSet(1024) && !gameState.hud.isSet(8) && !gameState.hud.isSet(4) && !gameState.hud.isSet(512) && !gameState.hud.isSet(256)
                            && (GameScene.scrollOffset.x < 69 || GameScene.scrollOffset.x > 179)) {
                        Rect frameRect;
                        (frameRect = new Rect()).set(0, 0, self.board.images[1].width + 10, self.board.images[1].height + 20);
                        ScreenManager.display.drawRect(frameRect, -10776818, true);
                        ScreenManager.display.drawRect(frameRect, -1, false);
                        ScreenPainter.drawImageRegion(self.board.images[1], 5, 15, 0, 0, self.board.images[1].width, self.board.images[1].height, 0);
                        self.drawBar(290, 164);
                        for (int k = 0; k < 2; k++) {
                            // Lane positions are centers. Subtracting half the size gives the
                            // top-left corner, and subtracting (290, 164) places the lane in the
                            // same inset coordinates that drawBar uses.
                            int laneX = gameState.lanes[k].position.x - (gameState.lanes[k].width >> 1) - 290;
                            int laneY = gameState.lanes[k].position.y - (gameState.lanes[k].height >> 1) - 164;
                            gameState.lanes[k].sprite.drawAt(gameState.lanes[k].frame, laneX, laneY);
                            // update runs after drawing, so each lane advances one step per drawn
                            // frame.
                            gameState.lanes[k].update();
                        }
                    }
                    break;
                }
            default:
                break;
        }
    }
    private void clampCamera(){
        int num = 0;
        int num2 = 0;
        // Clamping runs only for a nonzero rectangle, before any edge hit, and while its 2x2
        // top-left point lies outside the 115x77 window at (153, 99). SceneManager.forced
        // overrides the last two conditions.
        if (this.menu.innerRect.left != 0 && this.menu.innerRect.top != 0 && (!this.edgeHit || SceneManager.forced) && (!GameScene.rectsOverlap(this.menu.innerRect.left, this.menu.innerRect.top, 2, 2, 153, 99, 115, 77) || SceneManager.forced)) {
            // Only the overshoot past the window [153, 268] x [99, 176] moves the view. For
            // example, left = 300 gives num = 32 and a scroll x of 156.
            if (this.menu.innerRect.left < 153) {
                num = this.menu.innerRect.left - 153;
            }
            if (this.menu.innerRect.left > 268) {
                num = this.menu.innerRect.left - 268;
            }
            if (this.menu.innerRect.top < 99) {
                num2 = this.menu.innerRect.top - 99;
            }
            if (this.menu.innerRect.top > 176) {
                num2 = this.menu.innerRect.top - 176;
            }
            GameScene.scrollOffset.x = num + 124;
            GameScene.scrollOffset.y = num2 + 28;
            if (GameScene.scrollOffset.x < 0) {
                GameScene.scrollOffset.x = 0;
                this.edgeHit = true;
            }
            if (GameScene.scrollOffset.y < 0) {
                GameScene.scrollOffset.y = 0;
                this.edgeHit = true;
            }
            // getFrameCount(0) is used as the board width here and in drawBar. The offset stays
            // within [0, width - screenWidth].
            if (GameScene.scrollOffset.x + ScreenManager.screenWidth > this.board.getFrameCount(0)) {
                GameScene.scrollOffset.x = this.board.getFrameCount(0) - ScreenManager.screenWidth;
                this.edgeHit = true;
            }
            if (GameScene.scrollOffset.y + ScreenManager.screenHeight > this.board.getSequenceTotal(0)) {
                GameScene.scrollOffset.y = this.board.getSequenceTotal(0) - ScreenManager.screenHeight;
                this.edgeHit = true;
            }
        }
    }
    private void drawBackground(){
        ScreenManager.display.fillBackground(-10776818);
        ScreenManager.graphics.setColor(35, 1, 5);
        // The band's height shrinks as the view scrolls down and becomes negative once scroll y
        // passes 50.
        ScreenManager.graphics.fillRect(0, 0, 240, -GameScene.scrollOffset.y + 50);
        // A negative scroll offset moves the board and spinner left and up as the view scrolls
        // right and down.
        this.board.setOffset(0, -GameScene.scrollOffset.x, -GameScene.scrollOffset.y);
        ScreenPainter.drawSpinner(-GameScene.scrollOffset.x, -GameScene.scrollOffset.y);
        this.board.draw(0);
        this.drawBar(GameScene.scrollOffset.x, GameScene.scrollOffset.y);
    }
    // Draws a bar at the center and its mirror on the other half of the board.
    private void drawBar(int deltaX, int offsetY){
        Rect barRect = new Rect();

        barRect.set(GameScene.center.x - deltaX, GameScene.center.y - offsetY + 4, 1, 7);
        ScreenManager.display.drawRect(barRect, -10092544, true);
        
        // Shift binds looser than minus, so this adds 2 * (half width - center.x). The next two
        // lines net -1. For a 400-wide board, center.x 150 and deltaX 124, left goes 26 -> 126 ->
        // 125, which is 400 - 150 - 1 in view space.
        barRect.left += (this.board.getFrameCount(0) >> 1) - GameScene.center.x << 1;
        barRect.left += deltaX;
        barRect.left -= deltaX + 1;
        
        ScreenManager.display.drawRect(barRect, -10092544, true);
    }
    private void updateCamera(){
        this.cameraA.copyFrom(this.menu.copyOrigin());
        this.cameraB.copyFrom(this.menu.copyTargetPoint());
        this.moveObject(this.cameraA, 90);
        this.moveObject(this.cameraB, 90);
        // cameraB becomes the projected target-minus-origin vector. Re-anchoring both points at
        // GameScene.center keeps that displacement but starts the shot from the center.
        this.cameraB.subtract(this.cameraA);
        this.cameraA.copyFrom(GameScene.center);
        this.cameraB.add(GameScene.center);
        // The elevation is multiplied by 2867 and converted to an integer angle for startShot.
        this.angle = FixedMath.toInt(this.menu.getElevation() * 2867);
        // The shot is restarted before it is made visible and set running.
        this.menu.startShot(this.cameraA, this.cameraB, this.angle, 0);
        this.menu.setVisible(true);
        this.menu.setRunning(true);
    }
    private void resetCamera(){
        // These base values equal the constants clampCamera adds, so a reset view is the one used
        // when the shot is inside the window.
        GameScene.scrollOffset.x = 124;
        GameScene.scrollOffset.y = 28;
        // Clearing edgeHit lets clampCamera move the view again.
        this.edgeHit = false;
    }

    // Configures the layer renderer and hands it the sprite data.
    private static void loadSprite(byte[] array, boolean flag, int layerArea) {
        // Each block reads the current settings into the shared object, edits them and stores them
        // back, so fields not set here keep their earlier values.
        ScreenManager.layerRenderer.paintConfig.load(ScreenManager.paintState);
        ScreenManager.paintState.startIndex=ScrollList.fontIdC;
        ScreenManager.paintState.cursor=assetLoader.normalSprite;
        ScreenManager.paintState.region=assetLoader.selectedColor;
        ScreenManager.layerRenderer.paintConfig.store(ScreenManager.paintState);
        ScreenManager.layerRenderer.load(ScreenManager.layerSettings);
        ScreenManager.layerSettings.area=layerArea;
        // When flag is set, transform 6 and assetLoader.normalColor are used. Otherwise color,
        // offset and transform are all 0. Outline and shadow are turned off in both cases.
        if(flag){
            ScreenManager.layerSettings.transform=6;
            ScreenManager.layerSettings.color=assetLoader.normalColor;
            ScreenManager.layerSettings.offset=0;
        }else{
            ScreenManager.layerSettings.color=0;
            ScreenManager.layerSettings.offset=0;
            ScreenManager.layerSettings.transform=0;
        }
        ScreenManager.layerSettings.outlined=false;
        ScreenManager.layerSettings.shadowed=false;
        ScreenManager.layerRenderer.store(ScreenManager.layerSettings);
        // parse runs last so that it sees the settings stored just before.
        ScreenManager.layerRenderer.parse(array, null);
    }
}
