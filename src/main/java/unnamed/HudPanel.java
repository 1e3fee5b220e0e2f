package unnamed;

/**
 * The one-line status strip along the bottom edge of the screen: a filled background and one line
 * of text in one font and colour. Fixed text stands centred; other text runs in from the right
 * edge to the left and starts again once it has left the strip.
 */
public final class HudPanel {

	Rect bounds;
	boolean visible;
	int backgroundColor;
	// set to start the running text again from the right edge on the next update
	boolean dirty;
	private byte font;
	private int color;
	private byte[] text;
	private boolean fixed;
	private int textX;

	public HudPanel() {
		this.bounds = new Rect();
		this.visible = true;
	}

	public final void setBounds(int x, int y, int w, int h) {
		this.bounds.set(x, y, w, h);
	}

	public final void setStyle(byte font, int color) {
		this.font = font;
		this.color = color;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setText(byte[] text, boolean fixed) {
		this.text = text;
		this.fixed = fixed;
		this.dirty = true;
	}

	public final void clear() {
		this.text = null;
	}

	public final void refresh() {
		this.dirty = true;
	}

	/**
	 * Draws the strip once per frame while visible. Running text moves one pixel for every 16 ms.
	 */
	public final void update(long elapsedMs) {
		if (!this.visible) {
			return;
		}
		ScreenManager.display.drawRect(this.bounds, this.backgroundColor, true);
		if (this.text == null) {
			return;
		}
		ScreenManager.textRenderer.copyStyle(ScreenManager.paintState);
		ScreenManager.paintState.fontIndex = this.font;
		ScreenManager.paintState.color = this.color;
		ScreenManager.paintState.box.copyFrom(this.bounds);
		ScreenManager.textRenderer.setStyle(ScreenManager.paintState);
		if (this.fixed) {
			// 34: centred both ways in the strip
			ScreenManager.textRenderer.drawText(ScreenManager.graphics, 0, 0, this.text, 0, 34);
			return;
		}
		if (this.dirty) {
			this.dirty = false;
			this.textX = this.bounds.width;
		}
		this.textX -= (int) (elapsedMs >> 4);
		if (this.textX + ScreenManager.textRenderer.measureWidth(this.text, this.font) < 0) {
			this.textX = this.bounds.width;
		}
		// 10: centred vertically, from textX across
		ScreenManager.textRenderer.drawText(ScreenManager.graphics, this.textX, 0, this.text, 0, 10);
	}
}
