package unnamed;

/**
 * Frame count, size and frame headers of one sprite sequence; no field is set here.
 */
final class TileInfo {
    short frameCount;
    short width;
    short height;
    FrameHeader[] frames;
}
