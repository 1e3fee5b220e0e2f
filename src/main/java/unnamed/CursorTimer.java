package unnamed;

/**
 * An animated object that restarts sequence 0. Facing 1 also sets frame flag 2 on that sequence.
 */
final class CursorTimer extends AnimatedObject {
    public CursorTimer() {
        this.reset();
    }

    public final void reset() {
        this.targetIndex = -1;
        this.active = true;
        this.state = 0;
        this.elapsed = 0;
        this.action = 0;
        if (this.sprite.isLoaded()) {
            this.sprite.startSequenceWithMode(this.action, 0, 0, 0, (byte)1);
            if (this.facing == 1) {
                this.sprite.setFrameFlags(this.action, 2);
            }
        }

    }

    public final boolean isReady() {
        return this.sprite.isFinished(this.action);
    }

    /**
     * Moves the sprite by the given offset every tick, for example with camera movement.
     */
    public final void update(int delta, long time, Point offset) {
        this.elapsed += delta;
        this.sprite.advance(time, this.action);
        Point position;
        (position = this.sprite.getPosition(this.action)).add(offset);
        this.sprite.setPosition(this.action, position);
        switch(this.state) {
            case 0:
            default:
                break;
            case 1:
            case 2:
                this.sprite.isFinished(this.action);
        }

    }

    /**
     * The step or dive moves the keeper through its own frames (SpriteAnimation.advance), so there
     * is nothing more to move here.
     */
    public final void updateMotion() {
    }

    /**
     * The step or dive keeps its last frame once it has played out: the match screen ends the
     * delivery when it sees it finished.
     */
    public final void updateFrame() {
    }

}
