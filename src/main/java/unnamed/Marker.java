/*
 * Moves and places an aiming marker inside a rectangle below the batsman. layout sizes bounds from
 * the batsman sprite and the stumps, and reset centres the marker in them and starts animation
 * channel 0. After that, either chooseCell and repeated step calls slide offset toward a random
 * target, or move shifts it by key code. finish can be reached from move, from step, or from
 * update when channel 0's sequence ends. It freezes offset, starts channel 1 there and records in
 * pattern which nested quarter holds the marker.
 */
package unnamed;

public final class Marker {
    SpriteAnimation layer;
    /**
     * Centre of bounds as set by reset; layout places channel 0 from it and chooseCell resets
     * offset to it.
     */
    private Point anchor;
    /**
     * Marker centre in scene coordinates. clampOffset keeps it within bounds, with both edges
     * allowed.
     */
    Point offset;
    /**
     * Point that step moves offset toward; it equals anchor until chooseCell picks a point in
     * cell.
     */
    private Point target;
    Rect bounds;
    /**
     * Region found by chooseCell or finish; reset copies bounds into it.
     */
    private Rect cell;
    /**
     * Two decimal digits naming the outer and inner region, or -1 until chooseCell or finish sets
     * it.
     */
    int pattern;

    /**
     * Once true, clampOffset, step and move leave offset unchanged, and update drives channel 1.
     */
    boolean finished;

    private GameScene context;

    public Marker(GameScene context) {
        this.context = context;
        this.layer = new SpriteAnimation(context.screen);
        this.anchor = new Point();
        this.offset = new Point();
        this.target = new Point();
        this.bounds = new Rect();
        this.cell = new Rect();
        reset();
    }

    /**
     * While aiming, channel 0 is re-centred on offset on each call, shifted by background.step.
     * After finishing, channel 1 keeps its own position and is shifted by background.step on each
     * call.
     */
    public final void update(long deltaMs) {
        if (!this.finished) {
            this.layer.advance(deltaMs, 0);
            Rect bounds = this.layer.getFrameBounds(0, this.layer.getCurrentFrame(0));
            this.layer.setOffset(0, this.context.background.step.x + (this.offset.x - (bounds.width >> 1)),
                    this.context.background.step.y + (this.offset.y - (bounds.height >> 1)));
        } else {
            this.layer.advance(deltaMs, 1);
            Point position = this.layer.getPosition(1);
            position.add(this.context.background.step);
            this.layer.setPosition(1, position);
        }
        // Aiming ends by itself once channel 0's sequence reports finished.
        if (!this.finished && this.layer.isFinished(0)) {
            finish(true);
        }
    }

    /**
     * Restarts aiming: offset is clamped to the keeper, then anchor and target are set to the
     * centre of bounds. Clamping uses the old bounds if layout has not run yet.
     */
    public final void reset() {
        // This must come first, because clampOffset does nothing while finished is true.
        this.finished = false;
        clampOffset(this.context.keeper.getPosition());
        this.cell.copyFrom(this.bounds);
        this.pattern = -1;
        this.anchor.set(this.bounds.left + (this.bounds.width >> 1), this.bounds.top + (this.bounds.height >> 1));
        // Leaves offset at the centre of bounds, since the anchor lies inside them.
        clampOffset(this.anchor);
        this.target.copyFrom(this.anchor);
        // Subtracting half the frame size makes the middle of channel 0's frame land on the
        // anchor.
        if (this.layer.isLoaded()) {
            Rect bounds = this.layer.getFrameBounds(0, 0);
            this.layer.startSequenceWithMode(0, 0, this.context.background.offset.x + (this.anchor.x - (bounds.width >> 1)),
                    this.context.background.offset.y + (this.anchor.y - (bounds.height >> 1)), (byte) 1);
        }
    }

    /**
     * Example for side 0 and size 0: striker width 40 plus frame width 20 gives 60 by about 51,
     * and scaling by 0.70 and 0.95 gives about 42 by 48. Any other side keeps the full size. If
     * the batsman sprite is not loaded, bounds keep their old values.
     */
    final void layout(int size) {
        int originWidth = 0;
        int originHeight = 0;
        if (this.context.batsman.sprite.isLoaded()) {
            Rect bounds = this.context.batsman.sprite.getFrameBounds(0, 0);
            originWidth = this.context.stumps.strikerRect.width + bounds.width;
            originHeight = FixedMath.toInt(originWidth * FixedMath.parse("0.85"));
        }
        int width = originWidth;
        int height = originHeight;
        if (this.context.side == 0) {
            switch (size) {
                case 0:
                    width = FixedMath.toInt(originWidth * FixedMath.parse("0.70"));
                    height = FixedMath.toInt(originHeight * FixedMath.parse("0.95"));
                    break;
                case 1:
                    width = FixedMath.toInt(originWidth * FixedMath.parse("0.75"));
                    height = FixedMath.toInt(originHeight * FixedMath.parse("0.98"));
                    break;
                default:
                    width = originWidth;
                    height = originHeight;
                    break;
            }
        }
        if (this.context.batsman.sprite.isLoaded()) {
            Rect bounds = this.context.batsman.sprite.getFrameBounds(0, 0);
            // Centres bounds horizontally on the field area and places them just below the panel
            // frame height, in scene coordinates like offset: reset and finish add the background
            // offset only when they place the sprite.
            this.bounds.set(this.context.stumps.strikerOffset.x + (this.context.stumps.strikerRect.width >> 1) - (width >> 1),
                    GameScene.batsmanPos.y + bounds.height, width, height);
        }
        // Restarts channel 0 at the current anchor; the anchor is recomputed from the new bounds
        // only by reset.
        if (this.layer.isLoaded()) {
            Rect bounds = this.layer.getFrameBounds(0, 0);
            this.layer.startSequenceWithMode(0, 0, this.context.background.offset.x + (this.anchor.x - (bounds.width >> 1)),
                    this.context.background.offset.y + (this.anchor.y - (bounds.height >> 1)), (byte) 1);
        }
    }

    /**
     * Both edges are inclusive, so x may equal left + width.
     */
    private void clampOffset(Point coords) {
        if (!this.finished) {
            this.offset.x = clamp(coords.x, this.bounds.left, this.bounds.left + this.bounds.width);
            this.offset.y = clamp(coords.y, this.bounds.top, this.bounds.top + this.bounds.height);
        }
    }

    /**
     * Returns a new Point filled from offset, so changing it does not move the marker.
     */
    public final Point getOffset() {
        Point point = new Point();
        point.copyFrom(this.offset);
        return point;
    }

    /**
     * Calls reset first, so the marker is aiming again from the centre before pattern is replaced.
     */
    public final void chooseCell(int phase) {
        reset();
        Rect rect;
        (rect = new Rect()).set(this.bounds.left, this.bounds.top, this.bounds.width, this.bounds.height);
        int outer;
        // For a non-negative draw, % 8 gives 0 to 7. Folding 0, 6 and 7 to 1, 3 and 4 leaves outer
        // as 1 to 5, while the inner digit stays 0 to 7.
        if ((outer = ScreenManager.randomBelow(79) % 8) == 0) {
            outer = 1;
        } else if (outer == 6) {
            outer = 3;
        } else if (outer == 7) {
            outer = 4;
        }
        // Two quadrant digits: tens for the outer level, units for the inner one
        int cellPattern = outer * 10 + ScreenManager.randomBelow(79) % 8;
        this.pattern = cellPattern;
        int digit = 0;
        // Example: pattern 24 with bounds at 0,0, 80 by 60. Digit 2 picks the top-left quarter at
        // 0,0, 40 by 30; digit 4 then picks its bottom-right quarter at 20,15, 20 by 15.
        for (int level = 0; level < 2; level++) {
            digit = -1;
            if (level == 0) {
                digit = cellPattern / 10;
            }
            if (level == 1) {
                digit = cellPattern % 10;
            }
            // Digits 0 and 1 both mean top right, 3 and 6 bottom left, and 4 and 7 bottom right. 2
            // is top left, and 5 takes the default: a half-size cell centred in rect.
            switch (digit) {
                case 0:
                case 1:
                    this.cell.left = rect.left + (rect.width >> 1);
                    this.cell.top = rect.top;
                    this.cell.width = rect.width >> 1;
                    this.cell.height = rect.height >> 1;
                    break;
                case 2:
                    this.cell.left = rect.left;
                    this.cell.top = rect.top;
                    this.cell.width = rect.width >> 1;
                    this.cell.height = rect.height >> 1;
                    break;
                case 3:
                case 6:
                    this.cell.left = rect.left;
                    this.cell.top = rect.top + (rect.height >> 1);
                    this.cell.width = rect.width >> 1;
                    this.cell.height = rect.height >> 1;
                    break;
                case 4:
                case 7:
                    this.cell.left = rect.left + (rect.width >> 1);
                    this.cell.top = rect.top + (rect.height >> 1);
                    this.cell.width = rect.width >> 1;
                    this.cell.height = rect.height >> 1;
                    break;
                default:
                    this.cell.left = rect.left + (rect.width >> 2);
                    this.cell.top = rect.top + (rect.height >> 2);
                    this.cell.width = rect.width >> 1;
                    this.cell.height = rect.height >> 1;
                    break;
            }
            // The next level subdivides the cell just chosen.
            rect.set(this.cell.left, this.cell.top, this.cell.width, this.cell.height);
        }
        if (!this.finished) {
            // target is a random point in the final cell. clampOffset(anchor) then puts offset
            // back at the centre as the start of the slide.
            this.target.x = ScreenManager.randomRange(this.cell.left, this.cell.left + this.cell.width);
            this.target.y = ScreenManager.randomRange(this.cell.top, this.cell.top + this.cell.height);
            clampOffset(this.anchor);
        }
    }

    /**
     * For minValue up to maxValue the result lies in that range with both ends included; the upper
     * bound is tested first.
     */
    private static int clamp(int value, int minValue, int maxValue) {
        if (value > maxValue) {
            return maxValue;
        }
        if (value < minValue) {
            return minValue;
        }
        return value;
    }

    /**
     * Each call moves offset a quarter of the remaining distance. Example: from 100 toward 140 it
     * goes to 110, 117, then 122. The arithmetic shift rounds down, so a gap of -3 still moves by
     * -1 while a gap of 3 does not move.
     */
    public final void step() {
        if (!this.finished) {
            Point delta = new Point();
            Point position = getOffset();
            delta.x = this.target.x - position.x;
            delta.y = this.target.y - position.y;
            position.x += delta.x >> 2;
            position.y += delta.y >> 2;
            clampOffset(position);
            // An axis within 4 pixels is snapped only in position. offset takes the snapped value
            // through the clampOffset below, once both axes match, and finish then runs.
            if (MathUtil.abs(delta.x) <= 4) {
                position.x = this.target.x;
            }
            if (MathUtil.abs(delta.y) <= 4) {
                position.y = this.target.y;
            }
            if (position.x == this.target.x && position.y == this.target.y) {
                position.copyFrom(this.target);
                delta.x = 0;
                delta.y = 0;
                clampOffset(position);
                finish(true);
            }
        }
    }

    /**
     * Codes 1 and 18, 2 and 20, 5 and 22, and 6 and 24 move offset 5 pixels up, left, right and
     * down, clamped to bounds. Codes 8, 21 and 27 finish aiming at the current offset, and other
     * codes change nothing.
     */
    public final void move(int code) {
        if (!this.finished) {
            Point point;
            (point = new Point()).x = this.offset.x;
            point.y = this.offset.y;
            switch (code) {
                case 1:
                case 18:
                    point.y -= 5;
                    break;
                case 2:
                case 20:
                    point.x -= 5;
                    break;
                case 5:
                case 22:
                    point.x += 5;
                    break;
                case 6:
                case 24:
                    point.y += 5;
                    break;
                case 8:
                case 21:
                case 27:
                    clampOffset(point);
                    finish(true);
                    break;
            }
            // After a finishing code this call changes nothing, since finished is already true.
            clampOffset(point);
        }
    }

    /**
     * Channel 1 starts centred on offset. If pattern is still -1, meaning no chooseCell ran since
     * reset, it is derived from where the marker stopped.
     */
    private void finish(boolean success) {
        this.finished = true;
        if (this.finished) {
            Rect frame = this.layer.getFrameBounds(1, 0);
            this.layer.startSequence(1, 0, this.context.background.offset.x + (this.offset.x - (frame.width >> 1)),
                    this.context.background.offset.y + (this.offset.y - (frame.height >> 1)));
            if (this.pattern == -1) {
                Rect rect = new Rect();
                Rect result = new Rect();
                rect.set(this.bounds.left, this.bounds.top, this.bounds.width, this.bounds.height);
                result.set(this.getOffset().x - 2, this.getOffset().y - 2, 4, 4);
                this.pattern = 0;
                // Two levels run. At each level, the first of regions 1 to 5 whose cell
                // ScreenManager.rectsOverlap reports as overlapping a 4 by 4 square around offset
                // adds its digit. The next level searches inside the last cell tried. Example:
                // bounds at 0,0, 80 by 60 and offset 70,10: region 1 at 40,0, 40 by 30 gives 1,
                // then its region 1 at 60,0 gives 11.
                for (int attempt = 0; attempt < 2; attempt++) {
                    for (int region = 1; region <= 5; region++) {
                        switch (region) {
                            case 1:
                                this.cell.left = rect.left + (rect.width >> 1);
                                this.cell.top = rect.top;
                                this.cell.width = rect.width >> 1;
                                this.cell.height = rect.height >> 1;
                                break;
                            case 2:
                                this.cell.left = rect.left;
                                this.cell.top = rect.top;
                                this.cell.width = rect.width >> 1;
                                this.cell.height = rect.height >> 1;
                                break;
                            case 3:
                                this.cell.left = rect.left;
                                this.cell.top = rect.top + (rect.height >> 1);
                                this.cell.width = rect.width >> 1;
                                this.cell.height = rect.height >> 1;
                                break;
                            case 4:
                                this.cell.left = rect.left + (rect.width >> 1);
                                this.cell.top = rect.top + (rect.height >> 1);
                                this.cell.width = rect.width >> 1;
                                this.cell.height = rect.height >> 1;
                                break;
                            default:
                                this.cell.left = rect.left + (rect.width >> 2);
                                this.cell.top = rect.top + (rect.height >> 2);
                                this.cell.width = rect.width >> 1;
                                this.cell.height = rect.height >> 1;
                                break;
                        }
                        if (ScreenManager.rectsOverlap(this.cell, result)) {
                            this.pattern = (this.pattern * 10) + region;
                            break;
                        }
                    }
                    rect.set(this.cell.left, this.cell.top, this.cell.width, this.cell.height);
                }
                return;
            }
        } else {
            reset();
        }
    }

    /**
     * Returns a new Rect holding bounds' values.
     */
    public final Rect getBounds() {
        Rect rect;
        (rect = new Rect()).copyFrom(this.bounds);
        return rect;
    }

    final boolean isFinished() {
        return this.finished;
    }

    /**
     * Rewinds the frame of the channel that draw shows: 0 while aiming, 1 once finished.
     */
    public final void refresh() {
        if (!this.finished) {
            this.layer.resetFrame(0, 0);
            return;
        }
        this.layer.resetFrame(1, 0);
    }

    /**
     * Draws the channel that update advances: 0 while aiming, 1 once finished.
     */
    public final void draw() {
        this.layer.draw(this.finished ? 1 : 0);
    }
}
