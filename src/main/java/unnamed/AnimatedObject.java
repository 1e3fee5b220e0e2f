package unnamed;

/**
 * An actor drawn by its own sprite: one sequence (action) plays at a time, in a state of the
 * actor's own meaning. targetIndex -1 marks that no target is set. Facing 1 draws the sprite
 * mirrored.
 */
abstract class AnimatedObject {
    public SpriteAnimation sprite;
    public int targetIndex;
    public boolean active;
    public byte state;
    public int elapsed;
    public byte action;
    public byte facing;
    public byte level;

    AnimatedObject() {
        this.sprite = new SpriteAnimation(MainCanvas.engine);
    }

    /**
     * Starts an action from its first frame at the given position, mirrored when facing is 1.
     */
    public final void setAction(byte state, byte action, int x, int y) {
        this.state = state;
        this.action = action;
        this.sprite.startSequenceWithMode(action, 0, x, y, (byte)1);
        if (this.facing == 1) {
            this.sprite.setFrameFlags(action, 2);
        }
    }

    public final void setAction(byte state, byte action, Point position) {
        this.setAction(state, action, position.x, position.y);
    }

    /**
     * Where the first frame of action next must stand so that its feet stay where the current
     * frame of action from has them.
     */
    public final Point actionPosition(int next, int from) {
        Point position = this.sprite.getPosition(from);
        position.y += this.sprite.getHeightDelta(next, from);
        return position;
    }

    public final void setLevel(byte level) {
        this.level = level;
    }

    /**
     * A negative facing keeps the current one.
     */
    public final void setFacing(byte facing) {
        if (facing >= 0) {
            this.facing = facing;
        }
    }

    public final void setState(byte state) {
        this.state = state;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final byte getState() {
        return this.state;
    }

    public final byte getAnimation() {
        return this.action;
    }

    public final byte getDirection() {
        return this.facing;
    }

    public final byte getFrame() {
        return this.sprite.getCurrentFrame(this.action);
    }

    public Point getPosition() {
        return this.sprite.getPosition(this.action);
    }

    public final boolean isFinished() {
        return this.sprite.isFinished(this.action);
    }

    /**
     * The step after a finished action: the actor keeps its state and action.
     */
    final AnimatedObject nextStep() {
        return this;
    }

    /**
     * An inactive actor is not drawn.
     */
    public void draw() {
        if (this.active) {
            this.sprite.draw(this.action);
        }
    }
}
