package unnamed;

/**
 * Power (launch speed), elevation and heading of a shot, as Projectile takes them.
 */
public final class ShotParams {
    public int power;
    public int elevation;
    public int heading;

    public ShotParams(GameScene scene) {
        this.reset();
    }

    public final void set(int power, int elevation, int heading) {
        this.power = power;
        this.elevation = elevation;
        this.heading = heading;
    }

    public final void reset() {
        this.set(0, 0, 0);
    }
}
