package unnamed;

/**
 * One laid-out line of a TextScroller: where it starts in the text, how it is drawn and how much
 * justification slack it spreads over its spaces. The owner and the marker byte are not kept.
 */
public final class TextEntry {
    public int start;
    public int length;
    public int fontIndex;
    public int color;
    public int backColor;
    public int align;
    public int height;
    public int spacing;
    public int spacingRemainder;

    TextEntry(TextScroller owner, byte marker) {
    }
}
