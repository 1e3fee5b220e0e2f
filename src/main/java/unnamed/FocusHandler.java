package unnamed;

/**
 * Controls two sprites placed at fixed offsets from the scene viewport. Only rectA takes part in
 * hit testing.
 */
public final class FocusHandler {
    public SpriteAnimation firstSprite;
    public SpriteAnimation secondSprite;
    public Point offsetA;
    public Point offsetB;
    public Rect rectA;
    public Rect rectB;
    public int activeIndex;
    private int otherIndex;
    public boolean hit;
    private GameScene owner;

    public FocusHandler(GameScene scene) {
        this.owner = scene;
        this.firstSprite = new SpriteAnimation(scene.screen);
        this.secondSprite = new SpriteAnimation(scene.screen);
        this.offsetA = new Point();
        this.offsetB = new Point();
        this.rectA = new Rect();
        this.rectB = new Rect();
        this.reset();
    }

    /**
     * Offsets are fixed screen positions. Each hit rectangle uses its sprite's first frame size,
     * and is set only when that sprite is loaded.
     */
    public final void reset() {
        this.hit = false;
        this.offsetA.set(116, 77);
        this.offsetB.set(115, 185);
        this.activeIndex = 0;
        this.otherIndex = 1;
        if (this.firstSprite.isLoaded()) {
            Rect bounds = this.firstSprite.getFrameBounds(0, 0);
            this.rectA.set(this.owner.background.offset.x + this.offsetA.x, this.owner.background.offset.y + this.offsetA.y, bounds.width, bounds.height);
            this.firstSprite.startSequenceWithMode(0, 0, this.owner.background.offset.x + this.offsetA.x, this.owner.background.offset.y + this.offsetA.y, (byte)8);
        }

        if (this.secondSprite.isLoaded()) {
            Rect bounds = this.secondSprite.getFrameBounds(1, 0);
            this.rectB.set(this.owner.background.offset.x + this.offsetB.x, this.owner.background.offset.y + this.offsetB.y, bounds.width, bounds.height);
            this.secondSprite.startSequenceWithMode(1, 0, this.owner.background.offset.x + this.offsetB.x, this.owner.background.offset.y + this.offsetB.y, (byte)8);
        }

    }

    /**
     * Stores the result in hit as well as returning it.
     */
    public final boolean hitTest(Rect area) {
        this.hit = ScreenManager.rectsOverlap(this.rectA, area);
        return this.hit;
    }

    public final boolean isActiveVisible() {
        return this.firstSprite.isFinished(this.activeIndex);
    }

    /**
     * Both sprites follow the viewport scroll delta so they stay fixed relative to the scene.
     */
    public final void update(int delta, long time) {
        this.firstSprite.advance(time, this.activeIndex);
        this.secondSprite.advance(time, this.otherIndex);
        Point firstPosition;
        (firstPosition = this.firstSprite.getPosition(this.activeIndex)).add(this.owner.background.accel);
        this.firstSprite.setPosition(this.activeIndex, firstPosition);
        Point secondPosition;
        (secondPosition = this.secondSprite.getPosition(this.otherIndex)).add(this.owner.background.accel);
        this.secondSprite.setPosition(this.otherIndex, secondPosition);
    }

    /**
     * Draws both sprites at the sequences update advances; the argument is not used.
     */
    public final void draw(int layer) {
        this.firstSprite.draw(this.activeIndex);
        this.secondSprite.draw(this.otherIndex);
    }

    public final void release(int reason) {
        this.firstSprite.resetFrame(this.activeIndex, 0);
        this.secondSprite.resetFrame(this.otherIndex, 0);
    }
}
