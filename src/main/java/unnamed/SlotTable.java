/*
 * Holds four parallel slots, each with a Polygon, a Point offset, an id and a kind.
 */
package unnamed;

public final class SlotTable {

	public Polygon[] slots;
	public Point[] offsets;
	public int[] ids;
	public byte[] kinds;
	public byte head;
	public byte tail;
	public byte count;

	public SlotTable(GameScene scene) {
		int index = 4;
		slots = new Polygon[index];
		offsets = new Point[index];
		ids = new int[index];
		kinds = new byte[index];
		while (index-- > 0) {
			slots[index] = new Polygon();
			offsets[index] = new Point();
		}
		this.reset();
	}

	public final void reset() {
		this.head = 0x0;
		// reset starts head at 0 and tail and count at -1, and marks every id and kind -1.
		this.tail = -1;
		this.count = -1;
		int index = 4;
		while (index-- > 0) {
			slots[index].reset();
			offsets[index].reset();
			ids[index] = -1;
			kinds[index] = -1;
		}
	}
}
