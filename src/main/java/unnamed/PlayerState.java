package unnamed;

/**
 * The text style of a TextRenderer: glyph and line gaps, tab width, highlight padding, colours,
 * font slot and the box the text is drawn in.
 */
public final class PlayerState {

	public int charGap, tabSpaces, lineGap, highlightPad, color, timer, backColor, fontIndex;
	public Rect box;

	public PlayerState(TextRenderer renderer) {
		box = new Rect();
	}

	final void copyFrom(PlayerState other) {
		this.charGap = other.charGap;
		this.tabSpaces = other.tabSpaces;
		this.lineGap = other.lineGap;
		this.highlightPad = other.highlightPad;
		this.color = other.color;
		this.timer = other.timer;
		this.backColor = other.backColor;
		// Only font slots 0..2 are valid, anything else falls back to 0
		if (other.fontIndex >= 0 && other.fontIndex < 3) {
			this.fontIndex = other.fontIndex;
		} else {
			this.fontIndex = 0x0;
		}
		box.copyFrom(other.box);
	}
}
