/*
 * Holds one match as plain fields so it can be saved and restored. The fields are a MoveTable
 * scorecard, the 11-entry line-up, team and best-player values, over and ball counters,
 * per-innings scores and flags. restoreFrom fills it from the live MoveTable, TurnState and
 * ScreenManager statics, and saveTo pushes it back the other way. reset sets the defaults and
 * recounts size, at four bytes per int and one per byte or boolean. SaveManager writes and reads
 * these same fields in one fixed order.
 */
package unnamed;

public final class GameStateBuffer {

	// Serialized size of this buffer in bytes
	int size;

	/**
	 * The batting and bowling card; reset sizes it to 11 bookmarks and 9 snapshots, and
	 * restoreFrom replaces both arrays with copies of the live table's.
	 */
	public MoveTable scorecard;
	/**
	 * Batting order as 11 indexes; reset gives 0..10 in order, and restoreFrom and saveTo exchange
	 * it with ScreenManager.lineUp.
	 */
	public int[] lineUp;
	public int userTeam;
	public int opponentTeam;
	public int battingFirst;
	public int bowlingFirst;
	public int fieldSetting;
	public int userBestTeam;
	public int userBestPlayer;
	public int rivalBestTeam;
	public int rivalBestPlayer;
	public int userBestRuns;
	public int userBestWickets;
	public int rivalBestRuns;
	public int rivalBestWickets;
	public int overs;
	public int balls;
	public int ballRuns;
	public int inningsOvers;
	public int matchOvers;
	public int dayOversLeft;
	public int matchOversBowled;
	public int innings;
	public int overLimit;
	public int runs;
	public int wickets;
	public int battingTeam;
	public int bowlingTeam;
	public int extraCount;
	public int outBatsman;
	public int striker;
	public int nonStriker;
	public int bowler;
	public int prevBalls;
	public int overRuns;
	public int flags;
	/**
	 * Both have inningsCount >> 1 entries and inningsOver has inningsCount; reset allocates all
	 * three again at the current MatchConfig.inningsCount, so a new count takes effect only at the
	 * next reset.
	 */
	public int[] frontScores;
	public int[] backScores;
	public boolean[] inningsOver;
	public byte resultMask;
	public boolean waiting;
	public boolean updated;
	public boolean initialized;
	public boolean active;
	public boolean armed;
	public boolean readyFlag;
	public boolean running;
	public boolean resultPending;

	/**
	 * Fixed in the constructor and passed to scorecard.setSize on every reset.
	 */
	private int bowlingCardSize, battingCardSize;

	/**
	 * The cards are fixed at 11 batsmen and 9 bowlers here, and lineUp always has 11 entries,
	 * matching the 0..10 loops below.
	 */
	public GameStateBuffer(MainCanvas options) {
		bowlingCardSize = 9;
		battingCardSize = 11;
		this.size = 0x0;
		this.lineUp = null;
		this.lineUp = new int[11];
		this.scorecard = null;
		this.scorecard = new MoveTable();
		// reset runs last because it writes into lineUp and calls setSize on scorecard, so both
		// must already exist.
		this.reset();
	}

	final void reset() {
		// size is counted from zero each time, so repeated resets give the same value rather than
		// adding up.
		this.size = 0x0;
		// The first argument is the bookmark count and the second the snapshot count, as in
		// SaveManager.loadState, so this gives 11 bookmarks and 9 snapshots.
		this.scorecard.setSize(battingCardSize, bowlingCardSize);
		this.size += this.scorecard.byteSize;
		// Starts lineUp as 0..10, adding 11 * 4 = 44 bytes.
		for (int i = 10; i >= 0; i--) {
			this.lineUp[i] = i;
			this.size += 0x4;
		}
		// Team, choice and best-player fields start at -1, while the counters below start at 0,
		// except runs and wickets, which also start at -1.
		userTeam = -1;
		this.size += 0x4;
		opponentTeam = -1;
		this.size += 0x4;
		battingFirst = -1;
		this.size += 0x4;
		bowlingFirst = -1;
		this.size += 0x4;
		fieldSetting = -1;
		this.size += 0x4;
		userBestTeam = -1;
		this.size += 0x4;
		userBestPlayer = -1;
		this.size += 0x4;
		rivalBestTeam = -1;
		this.size += 0x4;
		rivalBestPlayer = -1;
		this.size += 0x4;
		userBestRuns = -1;
		this.size += 0x4;
		userBestWickets = -1;
		this.size += 0x4;
		rivalBestRuns = -1;
		this.size += 0x4;
		rivalBestWickets = -1;
		this.size += 0x4;
		overs = 0;
		this.size += 0x4;
		balls = 0;
		this.size += 0x4;
		ballRuns = 0;
		this.size += 0x4;
		inningsOvers = 0;
		this.size += 0x4;
		matchOvers = 0;
		this.size += 0x4;
		dayOversLeft = 0;
		this.size += 0x4;
		matchOversBowled = 0;
		this.size += 0x4;
		innings = 0;
		this.size += 0x4;
		overLimit = 0;
		this.size += 0x4;
		runs = -1;
		this.size += 0x4;
		wickets = -1;
		this.size += 0x4;
		battingTeam = 0;
		this.size += 0x4;
		bowlingTeam = 0;
		this.size += 0x4;
		extraCount = 0;
		this.size += 0x4;
		outBatsman = 0;
		this.size += 0x4;
		striker = 0;
		this.size += 0x4;
		nonStriker = 0;
		this.size += 0x4;
		bowler = 0;
		this.size += 0x4;
		prevBalls = 0;
		this.size += 0x4;
		flags = 0;
		this.size += 0x4;
		// resultMask and the eight booleans add one byte each, 9 bytes in all.
		resultMask = 0;
		this.size += 0x1;
		waiting = false;
		this.size += 0x1;
		updated = false;
		this.size += 0x1;
		initialized = false;
		this.size += 0x1;
		active = false;
		this.size += 0x1;
		armed = false;
		this.size += 0x1;
		readyFlag = false;
		this.size += 0x1;
		running = false;
		this.size += 0x1;
		resultPending = false;
		this.size += 0x1;
		// Size of the fixed part; the per-innings arrays are counted separately in offset and added
		// at the end.
		int start = this.size;

		// start is scorecard.byteSize + 44 for lineUp + 132 for the 33 ints from userTeam to flags
		// + 9 single bytes, that is scorecard.byteSize + 185.
		int offset = 0x0;
		if (this.backScores != null) {
			this.frontScores = null;
			this.backScores = null;
		}
		// overRuns is counted in offset rather than in start; with inningsCount 4 the final size
		// is scorecard.byteSize + 185 + 24 = scorecard.byteSize + 209.
		this.overRuns = 0;
		offset += 0x4;
		// frontScores and backScores each hold half of inningsCount entries, while inningsOver
		// holds inningsCount; with inningsCount 4, the innings part adds 4 + 2 * 8 + 4 = 24 bytes.
		this.frontScores = new int[(MatchConfig.inningsCount >> 1)];
		this.backScores = new int[(MatchConfig.inningsCount >> 1)];
		for (int i = 0; i < (MatchConfig.inningsCount >> 1); i++) {
			this.frontScores[i] = -1;
			offset += 0x4;
			this.backScores[i] = -1;
			offset += 0x4;
		}
		if (this.inningsOver != null) {
			this.inningsOver = null;
		}
		this.inningsOver = new boolean[MatchConfig.inningsCount];
		for (int i = 0; i < MatchConfig.inningsCount; i++) {
			this.inningsOver[i] = false;
			offset += 0x1;
		}
		this.size = start + offset;
	}

	/**
	 * Calls reset first so the per-innings arrays match the current inningsCount, then fills every
	 * field. The live table's bookmarks and snapshots go into new objects held by scorecard, each
	 * filled by copyFrom.
	 */
	public final void restoreFrom(MoveTable mt, TurnState gameState) {
		this.reset();
		MoveTable newState = this.scorecard;
		MoveTable oldState = mt;

		// Array lengths come from the live table's counts and replace the ones setSize made in
		// reset.
		newState.bookmarks = new Bookmark[oldState.bookmarkCount];
		newState.snapshots = new StateSnapshot[oldState.snapshotCount];
		newState.snapshotIds = new int[oldState.snapshotCount];

		// Copies from the last entry down to 0; a count of 0 skips the loop and leaves an empty
		// array.
		int offset = (oldState.bookmarkCount - 1);
		while (offset >= 0) {
			newState.bookmarks[offset] = new Bookmark(newState);
			newState.bookmarks[offset].copyFrom(oldState.bookmarks[offset]);
			offset--;
		}

		offset = (oldState.snapshotCount - 1);
		while (offset >= 0) {
			newState.snapshots[offset] = new StateSnapshot(newState);
			newState.snapshots[offset].copyFrom(oldState.snapshots[offset]);
			newState.snapshotIds[offset] = oldState.snapshotIds[offset];
			offset--;
		}
		// Unlike SaveManager.loadState, this copy also takes prevRuns.
		newState.striker = oldState.striker;
		newState.nonStriker = oldState.nonStriker;
		newState.bowler = oldState.bowler;
		newState.baseY = oldState.baseY;
		newState.wickets = oldState.wickets;
		newState.extras = oldState.extras;
		newState.bookmarkCount = oldState.bookmarkCount;
		newState.snapshotCount = oldState.snapshotCount;
		newState.lastIndex = oldState.lastIndex;
		newState.balls = oldState.balls;
		newState.runs = oldState.runs;
		newState.prevRuns = oldState.prevRuns;

		// 0xa is 10, so all 11 line-up entries are taken.
		offset = 0xa;
		while (offset >= 0) {
			this.lineUp[offset] = ScreenManager.lineUp[offset];
			offset--;
		}

		this.userTeam = ScreenManager.userTeam;
		this.opponentTeam = ScreenManager.opponentTeam;
		this.battingFirst = ScreenManager.battingFirst;
		this.bowlingFirst = ScreenManager.bowlingFirst;
		this.fieldSetting = ScreenManager.fieldSetting;
		// The eight best-player fields are taken from ScreenManager.touchX, touchY, lastKey,
		// tickCount, frameTick, lastAction, dirtyFlag and highlightIndex in that order, and saveTo
		// writes them back to the same statics.
		this.userBestTeam = ScreenManager.touchX;
		this.userBestPlayer = ScreenManager.touchY;
		this.rivalBestTeam = ScreenManager.lastKey;
		this.rivalBestPlayer = ScreenManager.tickCount;
		this.userBestRuns = ScreenManager.frameTick;
		this.userBestWickets = ScreenManager.lastAction;
		this.rivalBestRuns = ScreenManager.dirtyFlag;
		this.rivalBestWickets = ScreenManager.highlightIndex;
		this.overs = gameState.overs;
		this.balls = gameState.balls;
		this.ballRuns = gameState.ballRuns;
		// inningsOvers comes from ScreenManager.overs, while overs above comes from
		// gameState.overs.
		this.inningsOvers = ScreenManager.overs;
		this.matchOvers = ScreenManager.matchOvers;
		this.dayOversLeft = ScreenManager.dayOversLeft;
		this.matchOversBowled = ScreenManager.matchOversBowled;
		this.innings = gameState.innings;
		this.overLimit = gameState.overLimit;
		this.runs = gameState.runs;
		this.wickets = gameState.wickets;
		this.battingTeam = gameState.battingTeam;
		this.bowlingTeam = gameState.bowlingTeam;
		this.extraCount = gameState.extraCount;
		this.outBatsman = gameState.outBatsman;
		this.striker = gameState.striker;
		this.nonStriker = gameState.nonStriker;
		this.bowler = gameState.bowler;
		this.prevBalls = gameState.prevBalls;
		this.overRuns = gameState.overRuns;
		this.flags = gameState.flags;
		// gameState's arrays must hold at least inningsCount >> 1 scores and inningsCount flags.
		offset = 0x0;
		while (offset < (MatchConfig.inningsCount >> 1)) {
			this.frontScores[offset] = gameState.frontScores[offset];
			this.backScores[offset] = gameState.backScores[offset];
			offset++;
		}

		offset = 0x0;
		while (offset < MatchConfig.inningsCount) {
			this.inningsOver[offset] = gameState.inningsOver[offset];
			offset++;
		}
		this.resultMask = gameState.resultMask;
		this.waiting = gameState.waiting;
		this.updated = gameState.updated;
		this.initialized = gameState.initialized;
		this.active = gameState.active;
		this.armed = gameState.armed;
		this.readyFlag = gameState.readyFlag;
		this.running = gameState.running;
		this.resultPending = gameState.resultPending;
	}

	/**
	 * Does the reverse of restoreFrom. It clears and resets mt, then fills it with fresh copies of
	 * this scorecard's bookmarks and snapshots. It also writes the other fields to ScreenManager
	 * and gameState, and leaves this buffer unchanged.
	 */
	public final void saveTo(MoveTable mt, TurnState gameState) {
		MoveTable oldState = this.scorecard;
		MoveTable newState = mt;
		// clear and reset come first, and the bookmark and snapshot arrays are then replaced with
		// new ones sized to this scorecard's counts.
		newState.clear();
		newState.reset();
		newState.bookmarks = new Bookmark[oldState.bookmarkCount];
		newState.snapshots = new StateSnapshot[oldState.snapshotCount];
		newState.snapshotIds = new int[oldState.snapshotCount];

		int offset = (oldState.bookmarkCount - 1);
		while (offset >= 0) {
			newState.bookmarks[offset] = new Bookmark(oldState);
			newState.bookmarks[offset].copyFrom(oldState.bookmarks[offset]);
			offset--;
		}
		offset = (oldState.snapshotCount - 1);
		while (offset >= 0) {
			newState.snapshots[offset] = new StateSnapshot(oldState);
			newState.snapshots[offset].copyFrom(oldState.snapshots[offset]);
			newState.snapshotIds[offset] = oldState.snapshotIds[offset];
			offset--;
		}
		newState.striker = oldState.striker;
		newState.nonStriker = oldState.nonStriker;
		newState.bowler = oldState.bowler;
		newState.baseY = oldState.baseY;
		newState.wickets = oldState.wickets;
		newState.extras = oldState.extras;
		newState.bookmarkCount = oldState.bookmarkCount;
		newState.snapshotCount = oldState.snapshotCount;
		newState.lastIndex = oldState.lastIndex;
		newState.balls = oldState.balls;
		newState.runs = oldState.runs;
		newState.prevRuns = oldState.prevRuns;

		// Writes all 11 entries, 10 down to 0, into ScreenManager.lineUp.
		offset = 0xa;
		while (offset >= 0) {
			ScreenManager.lineUp[offset] = this.lineUp[offset];
			offset--;
		}
		ScreenManager.userTeam = this.userTeam;
		ScreenManager.opponentTeam = this.opponentTeam;
		ScreenManager.battingFirst = this.battingFirst;
		ScreenManager.bowlingFirst = this.bowlingFirst;
		ScreenManager.fieldSetting = this.fieldSetting;
		ScreenManager.touchX = this.userBestTeam;
		ScreenManager.touchY = this.userBestPlayer;
		ScreenManager.lastKey = this.rivalBestTeam;
		ScreenManager.tickCount = this.rivalBestPlayer;
		ScreenManager.frameTick = this.userBestRuns;
		ScreenManager.lastAction = this.userBestWickets;
		ScreenManager.dirtyFlag = this.rivalBestRuns;
		ScreenManager.highlightIndex = this.rivalBestWickets;
		ScreenManager.overs = this.inningsOvers;
		ScreenManager.matchOvers = this.matchOvers;
		ScreenManager.dayOversLeft = this.dayOversLeft;
		ScreenManager.matchOversBowled = this.matchOversBowled;
		gameState.overs = this.overs;
		gameState.balls = this.balls;
		gameState.ballRuns = this.ballRuns;
		// inningsOvers goes to both ScreenManager.overs and gameState.overLimit, which
		// this.overLimit then overwrites; innings is written last.
		gameState.overLimit = this.inningsOvers;
		gameState.overLimit = this.overLimit;
		gameState.runs = this.runs;
		gameState.wickets = this.wickets;
		gameState.battingTeam = this.battingTeam;
		gameState.bowlingTeam = this.bowlingTeam;
		gameState.extraCount = this.extraCount;
		gameState.outBatsman = this.outBatsman;
		gameState.striker = this.striker;
		gameState.nonStriker = this.nonStriker;
		gameState.bowler = this.bowler;
		gameState.prevBalls = this.prevBalls;
		gameState.overRuns = this.overRuns;
		gameState.flags = this.flags;
		gameState.innings = this.innings;
		// gameState's arrays must already be long enough for the current inningsCount.
		offset = 0x0;
		while (offset < (MatchConfig.inningsCount >> 1)) {
			gameState.frontScores[offset] = this.frontScores[offset];
			gameState.backScores[offset] = this.backScores[offset];
			offset++;
		}

		offset = 0x0;
		while (offset < MatchConfig.inningsCount) {
			gameState.inningsOver[offset] = this.inningsOver[offset];
			offset++;
		}
		gameState.resultMask = this.resultMask;
		gameState.waiting = this.waiting;
		gameState.updated = this.updated;
		gameState.initialized = this.initialized;
		gameState.active = this.active;
		gameState.armed = this.armed;
		gameState.readyFlag = this.readyFlag;
		gameState.running = this.running;
		gameState.resultPending = this.resultPending;
	}
}
