package unnamed;

/**
 * What happens after the ball bounces: the heading shift, the speed and elevation of
 * the next flight, and the power (advance rate) the delivery starts with. Projectile chains the
 * next flight only while the cursor is active. Before conversion heading holds the bowler's
 * direction choice and power the power meter frame.
 */
public final class Cursor {
    public int heading;
    public int power;
    public int speed;
    public int elevation;
    private boolean active;

    public Cursor() {
        this.reset();
    }

    public final void reset() {
        this.heading = 0;
        this.power = 0;
        this.speed = 0;
        this.elevation = 0;
        this.active = false;
    }

    public final void copyFrom(Cursor other) {
        this.heading = other.heading;
        this.power = other.power;
        this.speed = other.speed;
        this.elevation = other.elevation;
        this.active = other.active;
    }

    public final void configure(int speed, int elevation, int heading, int power) {
        this.speed = speed;
        this.elevation = elevation;
        this.heading = heading;
        this.power = power;
    }

    public final void arm(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Choices 0 to 4 turn the ball one way or the other, 2 keeps it straight. Projectile scales
     * the result by the elevation, so 4 units turn a 45 degree delivery by about 1.5 degrees.
     */
    public static int directionFor(int choice, byte level) {
        return (choice - 2) * (level + 1) * 4;
    }

    /**
     * Each power meter frame adds half a step to the advance rate; Projectile clamps the result
     * to 8192..24576.
     */
    public static int powerFor(int frame, byte level) {
        return 8192 + frame * 512 * (level + 1);
    }

    /**
     * The speed after the bounce grows with the delivery's power and with the y where the ball
     * pitches: a quarter of y carries the ball from anywhere in the marker's bounds past midLine.
     */
    public static int lengthFor(int power, int y, byte level) {
        return FixedMath.toInt(power) * (level + 1) + (y >> 2);
    }

    /**
     * Faster bounces leave the ground at a steeper angle; Projectile clamps it to 0..70.
     */
    public static int bounceFor(int speed) {
        return speed >> 1;
    }
}
