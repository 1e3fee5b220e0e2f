package unnamed;

/**
 * Holds size, baseline, visibility and alignment for one text block.
 */
final class TextMetrics {
    short sizeW;
    short sizeH;
    short baseline;
    boolean visible;
    byte align;

}
