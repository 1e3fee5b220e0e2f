package unnamed;

/**
 * Grid size and tile headers; no field is set here.
 */
final class TileInfo {
    short columns;
    short rows;
    short layers;
    FrameHeader[] tiles;
}
