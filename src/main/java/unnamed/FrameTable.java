package unnamed;

/**
 * The upper and lower hit boxes of each frame of an animation, with each copy moved by an offset.
 */
public final class FrameTable {

	public Rect[] upperBoxes;
	public Rect[] lowerBoxes;
	public int frameCount;

	public FrameTable(GameScene scene) {
		upperBoxes = null;
		lowerBoxes = null;
		frameCount = 0x0;
	}

	public final Rect copyUpper(int index, Point offset) {
		// Accepts index == frameCount, so each array needs frameCount + 1 entries. Out of range
		// returns null.
		if (index < 0 || index > frameCount) {
			return null;
		}
		Rect copy;
		(copy = new Rect()).copyFrom(upperBoxes[index]);
		copy.left += offset.x;
		copy.top += offset.y;
		return copy;
	}

	public final Rect copyLower(int index, Point offset) {
		if (index < 0 || index > frameCount) {
			return null;
		}
		Rect copy;
		(copy = new Rect()).copyFrom(lowerBoxes[index]);
		copy.left += offset.x;
		copy.top += offset.y;
		return copy;
	}

	public final void setFrame(int index, Rect upper, Rect lower) {
		if (index < 0 || index > frameCount) {
			return;
		}
		upperBoxes[index].copyFrom(upper);
		lowerBoxes[index].copyFrom(lower);
	}
}
