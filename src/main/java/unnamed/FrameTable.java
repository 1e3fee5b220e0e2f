package unnamed;

/**
 * Pairs of forward and back frames, with each copy moved by an offset.
 */
public final class FrameTable {

	public Rect[] forwardFrames;
	public Rect[] backFrames;
	public int frameCount;

	public FrameTable(GameScene scene) {
		forwardFrames = null;
		backFrames = null;
		frameCount = 0x0;
	}

	public final Rect copyForward(int index, Point offset) {
		// Accepts index == frameCount, so each array needs frameCount + 1 entries. Out of range
		// returns null.
		if (index < 0 || index > frameCount) {
			return null;
		}
		Rect copy;
		(copy = new Rect()).copyFrom(forwardFrames[index]);
		copy.left += offset.x;
		copy.top += offset.y;
		return copy;
	}

	public final Rect copyBackward(int index, Point offset) {
		if (index < 0 || index > frameCount) {
			return null;
		}
		Rect copy;
		(copy = new Rect()).copyFrom(backFrames[index]);
		copy.left += offset.x;
		copy.top += offset.y;
		return copy;
	}

	public final void setFrame(int index, Rect source, Rect destination) {
		if (index < 0 || index > frameCount) {
			return;
		}
		forwardFrames[index].copyFrom(source);
		backFrames[index].copyFrom(destination);
	}
}
