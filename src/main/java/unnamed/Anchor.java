package unnamed;

/**
 * A bowler's start spot, the hand offset at release, the frames of the delivery and the height
 * of its last frame. The scene is not kept.
 */
final class Anchor {
    Point position;
    Point offset;
    int frameCount;
    int height;

    Anchor(GameScene scene) {
        this.position = new Point();
        this.offset = new Point();
    }
}
