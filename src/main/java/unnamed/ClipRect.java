package unnamed;

/**
 * One source rectangle of an image frame.
 */
final class ClipRect {
    short x;
    short y;
    short width;
    short height;

    ClipRect(short x, short y, short width, short height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
