package unnamed;

/**
 * Per-frame layout values with optional text segments.
 */
final class FrameHeader {
    short width;
    short height;
    short originX;
    short originY;
    short advance;
    short offset;
    TextMetrics[] segments;
}
