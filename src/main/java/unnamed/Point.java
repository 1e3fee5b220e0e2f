/*
 * A mutable integer x/y pair. set, add and subtract change this point in place instead of
 * returning a new one, and the no-argument constructor starts at (0, 0).
 */
package unnamed;

public final class Point {
    public int x;
    public int y;

    public final void reset() {
        this.x = 0;
        this.y = 0;
    }

    public Point() {
        this.reset();
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void copyFrom(Point other) {
        this.x = other.x;
        this.y = other.y;
    }

    public final void add(Point other) {
        this.x += other.x;
        this.y += other.y;
    }

    public final void subtract(Point other) {
        this.x -= other.x;
        this.y -= other.y;
    }
}
