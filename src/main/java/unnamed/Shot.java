package unnamed;

/**
 * A prepared delivery: the release frame and point, the launch, the step along the arc it starts
 * from (time) and the after-bounce cursor (spin). id -1 means no shot.
 */
public final class Shot {
    public int id;
    public int time;
    public int frame;
    public Point origin;
    public ShotParams launch;
    public Cursor spin;

    public Shot(GameScene scene) {
        this.origin = new Point();
        this.launch = new ShotParams(scene);
        this.spin = new Cursor();
        this.reset();
    }

    public final void reset() {
        this.id = -1;
        this.time = 0;
        this.frame = 0;
        this.origin.reset();
        this.launch.reset();
        this.spin.reset();
    }
}
