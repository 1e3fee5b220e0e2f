package unnamed;

/**
 * One of the eleven fielders of GameScene. GameScene moves the fielder and decides what happens;
 * this class holds the fielder's run state and picks the sprite sequence: 0 standing, 1 ready, 2
 * running, 3 low jump, 4 high jump, 5 diving. The statics are shared by the whole fielding side
 * for the ball in play.
 */
final class SceneManager extends AnimatedObject {
    /**
     * A fielder holds the ball.
     */
    static boolean caught;
    /**
     * The last catch roll failed.
     */
    static boolean missed;
    /**
     * A jumping fielder stopped the ball.
     */
    static boolean blocked;
    /**
     * The ball has been thrown back toward the stumps.
     */
    static boolean ballReached;
    static boolean forced;
    /**
     * Fielding phase, set by GameScene.setPlayerPhase.
     */
    static int phase;
    static int reactionTime;
    /**
     * Every fielder's box is width by height, the size of a running batsman (ScrollCursor).
     */
    static int height = 16;
    /**
     * Run speed in pixels per second, the batsmen's pace (ScrollCursor.runSpeed, doubled).
     */
    static int speed = 30;
    Point position;
    Point start;
    Point target;
    Point shadowPosition;
    int index;
    /**
     * 0 for the wicket keeper, who keeps his place; 1 for a fielder who chases the ball.
     */
    int role;
    byte skill;
    int travelTime;
    int distance;
    int heading;
    int facingAngle;
    int width = 10;
    boolean moving;
    boolean arrived;
    boolean jumping;
    boolean started;

    SceneManager() {
        this.position = new Point();
        this.start = new Point();
        this.target = new Point();
        this.shadowPosition = new Point();
    }

    /**
     * Stands the fielder at (x, y) with no run under way. Placing starts a new ball, so the
     * side's miss, block and throw flags are cleared too.
     */
    final void placeAt(int x, int y) {
        this.start.set(x, y);
        this.position.set(x, y);
        this.shadowPosition.set(x, y);
        this.moving = false;
        this.arrived = false;
        this.jumping = false;
        this.travelTime = 0;
        this.active = true;
        missed = false;
        blocked = false;
        ballReached = false;
    }

    /**
     * The roster's third rating (0 to 2) is the player's fielding, which sets his catch odds.
     */
    final void setLook(byte look) {
        this.skill = look;
    }

    /**
     * Standing (idle) or ready stance, facing facingAngle.
     */
    final void setIdle(boolean idle) {
        face(this.facingAngle);
        setAction((byte) 0, idle ? (byte) 0 : (byte) 1, this.position);
    }

    /**
     * Runs along heading. A fielder who starts a run is in the play, again after a dropped catch.
     */
    final void startRun() {
        this.active = true;
        face(this.heading);
        setAction((byte) 1, (byte) 2, this.position);
    }

    final void jumpLow() {
        setAction((byte) 2, (byte) 3, this.position);
    }

    final void jumpHigh() {
        setAction((byte) 2, (byte) 4, this.position);
    }

    /**
     * State 3 marks the fielder who gathers the ball and throws it back.
     */
    final void dive() {
        setAction((byte) 3, (byte) 5, this.position);
    }

    /**
     * Faces left (mirrored) when the angle in degrees points left.
     */
    private void face(int angle) {
        this.facing = FixedMath.cos(FixedMath.fromInt(angle)) < 0 ? (byte) 1 : (byte) 0;
    }

    /**
     * True once a run, jump or dive has played to its end, so GameScene restarts or resolves it.
     */
    final boolean isAnimating() {
        return this.state != 0 && isFinished();
    }

    /**
     * Whether the fielder may be sent after the ball.
     */
    final boolean canReach() {
        return this.active && this.role != 0;
    }

    final void update(long time) {
        this.sprite.advance(time, this.action);
    }

    /**
     * Sorts the fielders in place, nearest distance first.
     */
    static void sortByDistance(SceneManager[] players) {
        for (int i = 1; i < players.length; i++) {
            SceneManager player = players[i];
            int j = i - 1;
            while (j >= 0 && players[j].distance > player.distance) {
                players[j + 1] = players[j];
                j--;
            }
            players[j + 1] = player;
        }
    }
}
