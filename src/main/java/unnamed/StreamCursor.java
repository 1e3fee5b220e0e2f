package unnamed;

/**
 * One item of a ScrollList: its text id or raw bytes, its text width, its icon id and its
 * position, where -1 means none yet.
 */
public final class StreamCursor {

	public byte[] data;
	public int width;
	public int textId;
	public int iconId;
	public int x;
	public int y;

	public StreamCursor(ScrollList database) {
		data = null;
		this.reset();
	}

	public final void reset() {
		if (data != null) {
			data = null;
		}
		width = 0x0;
		textId = -1;
		iconId = -1;
		x = 0x0;
		y = 0x0;
	}
}
