/*
 * Holds plain public style values and has no behaviour beyond copying them. copyFrom overwrites
 * every one of the twenty-two fields from another instance, so a whole style can be taken over in
 * one call.
 */
package unnamed;

/**
 * Scroll-bar and arrow style of a TextScroller. The owner is not kept.
 */
public final class LayerSettings {
    public int outlineColor;
    public int fillColor;
    public int thumbOutlineColor;
    public int thumbFillColor;
    public boolean hasHBar;
    public int hBarHeight;
    public int hBarGap;
    public boolean hasVBar;
    public int vBarWidth;
    public int vBarGap;
    public int activeColor;
    public int inactiveColor;
    public int layoutMode;
    public int textGap;
    public int glyphOffset;
    /**
     * The four arrow characters are single bytes, not Java chars, so each holds only a byte-sized
     * code.
     */
    public byte leftArrowChar;
    public byte rightArrowChar;
    public byte upArrowChar;
    public byte downArrowChar;
    public int hScrollStep;
    public int vScrollStep;
    public int flags;

    /**
     * Assigns nothing, so a new instance starts with every number and arrow character at 0 and
     * both bar flags false.
     */
    public LayerSettings(TextScroller owner) {
    }

    /**
     * Overwrites each field in turn, and other must not be null. A field added to the class must
     * also be copied here, or copies keep their old value.
     */
    public final void copyFrom(LayerSettings other) {
        this.outlineColor = other.outlineColor;
        this.fillColor = other.fillColor;
        this.thumbOutlineColor = other.thumbOutlineColor;
        this.thumbFillColor = other.thumbFillColor;
        this.hasHBar = other.hasHBar;
        this.hBarHeight = other.hBarHeight;
        this.hBarGap = other.hBarGap;
        this.hasVBar = other.hasVBar;
        this.vBarWidth = other.vBarWidth;
        this.vBarGap = other.vBarGap;
        this.activeColor = other.activeColor;
        this.inactiveColor = other.inactiveColor;
        this.layoutMode = other.layoutMode;
        this.textGap = other.textGap;
        this.glyphOffset = other.glyphOffset;
        this.leftArrowChar = other.leftArrowChar;
        this.rightArrowChar = other.rightArrowChar;
        this.upArrowChar = other.upArrowChar;
        this.downArrowChar = other.downArrowChar;
        this.hScrollStep = other.hScrollStep;
        this.vScrollStep = other.vScrollStep;
        this.flags = other.flags;
    }
}
