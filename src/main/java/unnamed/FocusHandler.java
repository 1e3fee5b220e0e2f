/*
 * Keeps two sprite animations, one for each end, positioned relative to the scene background.
 * reset places both at fixed offsets from background.offset, sizes each rectangle from frame 0 of
 * its sequence, and starts the sequences. update advances both sprites and shifts them by
 * background.step on every call. hitTest stores its result in hit, and release rewinds both
 * sprites to frame 0.
 */
package unnamed;

/**
 * The two sets of stumps, placed at fixed offsets from the scene viewport. Only the striker's end
 * (strikerRect) takes part in hit testing: a ball that hits it breaks the stumps.
 */
public final class FocusHandler {
    public SpriteAnimation strikerEnd;
    public SpriteAnimation bowlerEnd;
    public Point strikerOffset;
    public Point bowlerOffset;
    public Rect strikerRect;
    public Rect bowlerRect;
    /**
     * These are the sequence indices that are drawn and advanced: 0 for the striker's end and 1
     * for the bowler's. reset restores both values.
     */
    public int strikerSequence;
    private int bowlerSequence;
    /**
     * Holds the result of the latest hitTest; reset clears it.
     */
    public boolean hit;
    private GameScene owner;

    public FocusHandler(GameScene scene) {
        this.owner = scene;
        this.strikerEnd = new SpriteAnimation(scene.screen);
        this.bowlerEnd = new SpriteAnimation(scene.screen);
        this.strikerOffset = new Point();
        this.bowlerOffset = new Point();
        this.strikerRect = new Rect();
        this.bowlerRect = new Rect();
        this.reset();
    }

    /**
     * Positions and rectangles are set only when the sprite data is loaded; otherwise the previous
     * rectangles are kept.
     */
    public final void reset() {
        this.hit = false;
        this.strikerOffset.set(116, 77);
        this.bowlerOffset.set(115, 185);
        this.strikerSequence = 0;
        this.bowlerSequence = 1;
        if (this.strikerEnd.isLoaded()) {
            // The rectangle takes its size from frame 0 of the sequence. Its corner is the
            // background offset plus the fixed offset, so an offset of (0, 0) puts the striker's
            // end at (116, 77).
            Rect bounds = this.strikerEnd.getFrameBounds(0, 0);
            this.strikerRect.set(this.owner.background.offset.x + this.strikerOffset.x, this.owner.background.offset.y + this.strikerOffset.y, bounds.width, bounds.height);
            this.strikerEnd.startSequenceWithMode(0, 0, this.owner.background.offset.x + this.strikerOffset.x, this.owner.background.offset.y + this.strikerOffset.y, (byte)8);
        }

        if (this.bowlerEnd.isLoaded()) {
            Rect bounds = this.bowlerEnd.getFrameBounds(1, 0);
            this.bowlerRect.set(this.owner.background.offset.x + this.bowlerOffset.x, this.owner.background.offset.y + this.bowlerOffset.y, bounds.width, bounds.height);
            this.bowlerEnd.startSequenceWithMode(1, 0, this.owner.background.offset.x + this.bowlerOffset.x, this.owner.background.offset.y + this.bowlerOffset.y, (byte)8);
        }

    }

    public final boolean hitTest(Rect area) {
        this.hit = ScreenManager.rectsOverlap(this.strikerRect, area);
        return this.hit;
    }

    public final boolean isActiveVisible() {
        return this.strikerEnd.isFinished(this.strikerSequence);
    }

    /**
     * delta is not used; movement comes from the sprites' own timing plus the background step.
     */
    public final void update(int delta, long time) {
        this.strikerEnd.advance(time, this.strikerSequence);
        this.bowlerEnd.advance(time, this.bowlerSequence);
        Point strikerPosition;
        (strikerPosition = this.strikerEnd.getPosition(this.strikerSequence)).add(this.owner.background.step);
        this.strikerEnd.setPosition(this.strikerSequence, strikerPosition);
        Point bowlerPosition;
        (bowlerPosition = this.bowlerEnd.getPosition(this.bowlerSequence)).add(this.owner.background.step);
        this.bowlerEnd.setPosition(this.bowlerSequence, bowlerPosition);
    }

    /**
     * Draws both sprites at the sequences update advances; the argument is not used.
     */
    public final void draw(int layer) {
        this.strikerEnd.draw(this.strikerSequence);
        this.bowlerEnd.draw(this.bowlerSequence);
    }

    /**
     * reason is not used; both current sequences go back to frame 0.
     */
    public final void release(int reason) {
        this.strikerEnd.resetFrame(this.strikerSequence, 0);
        this.bowlerEnd.resetFrame(this.bowlerSequence, 0);
    }
}
