package unnamed;

/**
 * Scorecard of one innings: the batting card (one Bookmark per batsman), the bowling card (one
 * StateSnapshot per bowler, listed in snapshotIds order) and the innings totals. Card indices are
 * -1 while nobody holds the place.
 */
public final class MoveTable {

	// Serialized size in bytes: the two counts, each card entry's own size, the order and the
	// nine saved totals
	int byteSize;

	public Bookmark[] bookmarks;
	public StateSnapshot[] snapshots;
	public int[] snapshotIds;
	public int bookmarkCount;
	public int snapshotCount;
	// striker and non-striker (batting card), bowler (bowling card)
	public int striker;
	public int nonStriker;
	public int bowler;
	// saved and copied with the others, but no part of the game sets them
	public int baseY;
	public int lastIndex;
	// wickets, extras, legal balls and runs of the innings
	public int wickets;
	public int extras;
	public int balls;
	public int runs;
	// runs before the last delivery; not saved
	public int prevRuns;

	public MoveTable() {
		this.reset();
	}

	/**
	 * Builds empty cards of the given lengths, lists the bowlers in card order and resets the
	 * totals; prevRuns starts at 0 here.
	 */
	public final void setSize(int bookmarkCount, int snapshotCount) {
		this.bookmarkCount = bookmarkCount;
		this.snapshotCount = snapshotCount;
		this.bookmarks = new Bookmark[bookmarkCount];
		this.snapshots = new StateSnapshot[snapshotCount];
		this.snapshotIds = new int[snapshotCount];
		this.byteSize = 0x8;
		for (int i = bookmarkCount - 1; i >= 0; i--) {
			this.bookmarks[i] = new Bookmark(this);
			this.byteSize += this.bookmarks[i].byteSize;
		}
		for (int i = snapshotCount - 1; i >= 0; i--) {
			this.snapshots[i] = new StateSnapshot(this);
			this.byteSize += this.snapshots[i].size;
			this.snapshotIds[i] = i;
			this.byteSize += 0x4;
		}
		this.byteSize += 9 * 0x4;
		this.reset();
	}

	/**
	 * Resets the totals; the striker, non-striker and bowler go back to slots 0, 1 and 0, as
	 * SlotPlanner.prepareCards leaves them, since GameScene.reset reads the striker's card. The
	 * cards stay.
	 */
	public final void reset() {
		this.striker = 0;
		this.nonStriker = 1;
		this.bowler = 0;
		this.baseY = -1;
		this.lastIndex = -1;
		this.wickets = 0;
		this.extras = 0;
		this.balls = 0;
		this.runs = 0;
		this.prevRuns = 0;
	}

	/**
	 * Drops the cards; the counts stay until they are set again.
	 */
	public final void clear() {
		this.bookmarks = null;
		this.snapshots = null;
		this.snapshotIds = null;
	}

	public final void clearCounts() {
		this.bookmarkCount = 0;
		this.snapshotCount = 0;
	}
}
