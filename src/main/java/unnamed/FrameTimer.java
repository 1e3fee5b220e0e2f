/*
 * Measures the time between successive tick calls. Each tick stores the milliseconds since the
 * previous tick or reset in frameMs, scales that by FixedMath 0.001 into frameSeconds and adds it
 * to totalTime.
 */
package unnamed;

public final class FrameTimer {
    private int windowStart;
    private int frames;
    private long lastTime;
    private long windowBase;
    private int windowMs = 1000;
    private int frameMs;
    private int frameSeconds;
    private int totalTime;

    public FrameTimer() {
        this.windowStart = this.windowMs;
        reset();
    }

    public final void reset() {
        this.frames = 0;
        lastTime = windowBase = System.currentTimeMillis();
        this.totalTime = 0;
    }

    public final int getFrameSeconds() {
        return this.frameSeconds;
    }

    public final int getFrameMs() {
        return this.frameMs;
    }

    public final void tick() {
        long now = System.currentTimeMillis();
        this.frames++;
        // frames counts ticks and restarts at 0 once more than windowStart, 1000 ms, has passed
        // since lastTime.
        if (now - this.lastTime > windowStart) {
            long elapsed;
            if ((elapsed = now - this.lastTime) > 0) {
                int frameCount = this.frames;
                int window = this.windowMs;
            }
            this.frames = 0;
            this.lastTime = now;
        }
        // Example: ticks at 5000 and 5040 ms give frameMs 40, and windowBase moves to 5040 for the
        // next tick.
        this.frameMs = (int) (now - this.windowBase);
        this.frameSeconds = this.frameMs * FixedMath.parse("0.001");
        this.windowBase = now;
        this.totalTime += this.frameSeconds;
    }

    public final int getTotalTime() {
        return this.totalTime;
    }
}
