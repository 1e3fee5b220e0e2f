/*
 * Holds four Polygon slots, a Point and a Vec3 that the constructor allocates once. reset clears
 * each of them in place and sets every index, mode and key byte to -1, which marks it unset.
 */
package unnamed;

public final class Board {
    Polygon[] slots = new Polygon[4];
    Point position;
    Vec3 queue;

    int index;
    byte mode;
    byte prev;
    byte next;
    byte cursor;
    byte lastKey;
    byte hold;
    byte release;

    public Board(GameScene context) {
        for (int i = 3; i >= 0; i--) {
            this.slots[i] = new Polygon();
        }
        this.position = new Point();
        this.queue = new Vec3();
        // Must run after the allocations above, because reset calls reset on the slots, position
        // and queue objects.
        reset();
    }

    public final void reset() {
        for (int i = 3; i >= 0; i--) {
            this.slots[i].reset();
        }
        this.position.reset();
        this.queue.reset();
        this.index = -1;
        this.mode = -1;
        this.prev = -1;
        this.next = -1;
        this.cursor = -1;
        this.lastKey = -1;
        this.hold = -1;
        this.release = -1;
    }
}
