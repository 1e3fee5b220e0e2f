/*
 * Holds a start point in anchor and a return point in origin; setAnchor writes the same
 * coordinates into both and clears scrollOffset. startAnimation plays a sequence from anchor. tick
 * advances that sequence and, once it finishes, reloads the step returned by nextStep at origin.
 */
package unnamed;

/**
 * A running batsman: returns to the anchor and moves on to nextStep when each animation finishes.
 */
final class ScrollCursor extends AnimatedObject {
    Point anchor;
    Point origin;
    public int width = 10;
    public int height = 16;
    public int scrollOffset = 0;
    /**
     * This field is static, so every instance shares it, as it does frames, runOut and runSpeed.
     */
    public static int runs = 0;
    public int pending = 0;
    public static int frames = 0;
    public static boolean runOut = false;
    public static int runSpeed = 15;

    public ScrollCursor() {
        this.anchor = new Point();
        this.origin = new Point();
    }

    public final void setAnchor(int x, int y, byte state, byte sequence) {
        this.anchor.x = x;
        this.anchor.y = y;
        this.origin.x = x;
        this.origin.y = y;
        this.scrollOffset = 0;
        this.state = state;
        this.action = sequence;
        this.active = true;
    }

    /**
     * mode is not used, and state is always set to 1.
     */
    public final void startAnimation(byte mode, byte sequence) {
        this.state = 1;
        this.action = sequence;
        this.sprite.startSequence(1, sequence, this.anchor.x, this.anchor.y);
        this.scrollOffset = 0;
        this.pending = 0;
    }

    public final void tick(long time) {
        this.sprite.advance(time, this.action);
        if (this.sprite.isFinished(this.action)) {
            this.setAnchor(this.origin.x, this.origin.y, this.nextStep().state, this.nextStep().action);
        }

    }

}
