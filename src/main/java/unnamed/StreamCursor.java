package unnamed;

/**
 * Byte data with a count and the last index and value, where -1 means none yet.
 */
public final class StreamCursor {

	public byte[] data;
	public int count;
	public int lastIndex;
	public int lastValue;
	public int flags;
	public int pending;

	public StreamCursor(ScrollList database) {
		data = null;
		this.reset();
	}

	public final void reset() {
		if (data != null) {
			data = null;
		}
		count = 0x0;
		lastIndex = -1;
		lastValue = -1;
		flags = 0x0;
		pending = 0x0;
	}
}
