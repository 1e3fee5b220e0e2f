package unnamed;

/**
 * One frame of a sprite sequence: its segment count, size, duration and position, with its
 * segments.
 */
final class FrameHeader {
    short segmentCount;
    short width;
    short height;
    short duration;
    short x;
    short y;
    TextMetrics[] segments;
}
