package unnamed;

/**
 * One piece of a sprite frame: its offset, the rectangle and image frame it is cut from, and
 * whether it is mirrored.
 */
final class TextMetrics {
    short x;
    short y;
    short rectIndex;
    boolean mirrored;
    byte imageFrame;

}
