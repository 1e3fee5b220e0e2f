package unnamed;

/**
 * Holds one copy of a game in progress: a private MoveTable plus flat fields that mirror
 * ScreenManager statics and TurnState fields, so a game can be copied out, kept, and copied back.
 */
public final class GameStateBuffer {

	// Serialized size of this buffer in bytes
	int size;

	public MoveTable state;
	public int[] slots;
	public int cursorX;
	public int cursorY;
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public int targetX;
	public int targetY;
	public int score;
	public int lives;
	public int level;
	public int timer;
	public int bonus;
	public int mode;
	public int stepCount;
	public int soundId;
	public int fade;
	public int shake;
	public int flashTimer;
	public int spawnCount;
	public int gridCol;
	public int gridRow;
	public int hitCount;
	public int missCount;
	public int combo;
	public int pressed;
	public int released;
	public int held;
	public int enemyCount;
	public int itemCount;
	public int pickupCount;
	public int rowCount;
	public int sectionIndex;
	public int[] cellIds;
	public int[] cellFlags;
	public boolean[] cellVisited;
	public byte difficulty;
	public boolean isPaused;
	public boolean isDead;
	public boolean isWon;
	public boolean isFrozen;
	public boolean isLocked;
	public boolean isHidden;
	public boolean isReady;
	public boolean isDirty;

	private int gridHeight, gridWidth;

	/**
	 * The grid is fixed at 11 columns by 9 rows here, and slots always has 11 entries, matching
	 * the 0..10 loops below.
	 */
	public GameStateBuffer(MainCanvas options) {
		gridHeight = 9;
		gridWidth = 11;
		this.size = 0x0;
		this.slots = null;
		this.slots = new int[11];
		this.state = null;
		this.state = new MoveTable();
		this.reset();
	}

	/**
	 * Sets every field to its default and recounts size: the MoveTable's byteSize, 4 bytes per
	 * int, 1 per byte or boolean. Keep this count in step with the read order in
	 * SaveManager.loadState.
	 */
	final void reset() {
		this.size = 0x0;
		this.state.setSize(gridWidth, gridHeight);
		this.size += this.state.byteSize;
		// Starts slots as 0..10, adding 11 * 4 = 44 bytes.
		for (int i = 10; i >= 0; i--) {
			this.slots[i] = i;
			this.size += 0x4;
		}
		cursorX = -1;
		this.size += 0x4;
		cursorY = -1;
		this.size += 0x4;
		startX = -1;
		this.size += 0x4;
		startY = -1;
		this.size += 0x4;
		endX = -1;
		this.size += 0x4;
		endY = -1;
		this.size += 0x4;
		targetX = -1;
		this.size += 0x4;
		targetY = -1;
		this.size += 0x4;
		score = -1;
		this.size += 0x4;
		lives = -1;
		this.size += 0x4;
		level = -1;
		this.size += 0x4;
		timer = -1;
		this.size += 0x4;
		bonus = -1;
		this.size += 0x4;
		mode = 0;
		this.size += 0x4;
		stepCount = 0;
		this.size += 0x4;
		soundId = 0;
		this.size += 0x4;
		fade = 0;
		this.size += 0x4;
		shake = 0;
		this.size += 0x4;
		flashTimer = 0;
		this.size += 0x4;
		spawnCount = 0;
		this.size += 0x4;
		gridCol = 0;
		this.size += 0x4;
		gridRow = 0;
		this.size += 0x4;
		hitCount = -1;
		this.size += 0x4;
		missCount = -1;
		this.size += 0x4;
		combo = 0;
		this.size += 0x4;
		pressed = 0;
		this.size += 0x4;
		released = 0;
		this.size += 0x4;
		held = 0;
		this.size += 0x4;
		enemyCount = 0;
		this.size += 0x4;
		itemCount = 0;
		this.size += 0x4;
		pickupCount = 0;
		this.size += 0x4;
		rowCount = 0;
		this.size += 0x4;
		difficulty = 0;
		this.size += 0x1;
		isPaused = false;
		this.size += 0x1;
		isDead = false;
		this.size += 0x1;
		isWon = false;
		this.size += 0x1;
		isFrozen = false;
		this.size += 0x1;
		isLocked = false;
		this.size += 0x1;
		isHidden = false;
		this.size += 0x1;
		isReady = false;
		this.size += 0x1;
		isDirty = false;
		this.size += 0x1;
		// Size of the fixed part; the per-cell arrays are counted separately in offset and added
		// at the end.
		int start;
		start = this.size;

		int offset = 0x0;
		GameStateBuffer self = this;
		if (self.cellFlags != null) {
			self.cellIds = null;
			self.cellFlags = null;
		}
		self.sectionIndex = 0;
		offset += 0x4;
		// cellIds and cellFlags each hold half of inningsCount entries, while cellVisited holds
		// inningsCount; with inningsCount 4, the cell part adds 4 + 2 * 8 + 4 = 24 bytes.
		self.cellIds = new int[(MatchConfig.inningsCount >> 1)];
		self.cellFlags = new int[(MatchConfig.inningsCount >> 1)];
		for (int i = 0; i < (MatchConfig.inningsCount >> 1); i++) {
			self.cellIds[i] = -1;
			offset += 0x4;
			self.cellFlags[i] = -1;
			offset += 0x4;
		}
		if (self.cellVisited != null) {
			self.cellVisited = null;
		}
		self.cellVisited = new boolean[MatchConfig.inningsCount];
		for (int i = 0; i < MatchConfig.inningsCount; i++) {
			self.cellVisited[i] = false;
			offset += 0x1;
		}
		this.size = start + offset;
	}

	/**
	 * Resets this buffer, then copies the given MoveTable and the live ScreenManager and TurnState
	 * values into it. The new Bookmark and StateSnapshot objects are built on this buffer's own
	 * table.
	 */
	public final void restoreFrom(MoveTable mt, TurnState gameState) {
		this.reset();
		MoveTable newState = this.state;
		MoveTable oldState = mt;

		// Arrays are sized by the source counts, so a count of zero gives empty arrays and the
		// copy loops do not run.
		newState.bookmarks = new Bookmark[oldState.bookmarkCount];
		newState.snapshots = new StateSnapshot[oldState.snapshotCount];
		newState.snapshotIds = new int[oldState.snapshotCount];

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

		offset = 0xa;
		while (offset >= 0) {
			this.slots[offset] = ScreenManager.lineUp[offset];
			offset--;
		}

		this.cursorX = ScreenManager.userTeam;
		this.cursorY = ScreenManager.opponentTeam;
		this.startX = ScreenManager.battingFirst;
		this.startY = ScreenManager.bowlingFirst;
		this.endX = ScreenManager.fieldSetting;
		this.endY = ScreenManager.touchX;
		this.targetX = ScreenManager.touchY;
		this.targetY = ScreenManager.lastKey;
		this.score = ScreenManager.tickCount;
		this.lives = ScreenManager.frameTick;
		this.level = ScreenManager.lastAction;
		this.timer = ScreenManager.dirtyFlag;
		this.bonus = ScreenManager.highlightIndex;
		this.mode = gameState.overs;
		this.stepCount = gameState.balls;
		this.soundId = gameState.ballRuns;
		this.fade = ScreenManager.overs;
		this.shake = ScreenManager.matchOvers;
		this.flashTimer = ScreenManager.dayOversLeft;
		this.spawnCount = ScreenManager.matchOversBowled;
		this.gridCol = gameState.innings;
		this.gridRow = gameState.overLimit;
		this.hitCount = gameState.runs;
		this.missCount = gameState.wickets;
		this.combo = gameState.battingTeam;
		this.pressed = gameState.bowlingTeam;
		this.released = gameState.extraCount;
		this.held = gameState.outBatsman;
		this.enemyCount = gameState.striker;
		this.itemCount = gameState.nonStriker;
		this.pickupCount = gameState.bowler;
		this.rowCount = gameState.prevBalls;
		this.sectionIndex = gameState.overRuns;
		offset = 0x0;
		while (offset < (MatchConfig.inningsCount >> 1)) {
			this.cellIds[offset] = gameState.frontScores[offset];
			this.cellFlags[offset] = gameState.backScores[offset];
			offset++;
		}

		offset = 0x0;
		while (offset < MatchConfig.inningsCount) {
			this.cellVisited[offset] = gameState.inningsOver[offset];
			offset++;
		}
		this.difficulty = gameState.resultMask;
		this.isPaused = gameState.waiting;
		this.isDead = gameState.updated;
		this.isWon = gameState.initialized;
		this.isFrozen = gameState.active;
		this.isLocked = gameState.armed;
		this.isHidden = gameState.readyFlag;
		this.isReady = gameState.running;
		this.isDirty = gameState.pendingHit;
	}

	/**
	 * Writes this buffer back into the given MoveTable, ScreenManager and TurnState, the reverse
	 * of restoreFrom. The target table is cleared and reset before its arrays are replaced.
	 */
	public final void saveTo(MoveTable mt, TurnState gameState) {
		MoveTable oldState = this.state;
		MoveTable newState = mt;
		newState.clear();
		newState.reset();
		newState.bookmarks = new Bookmark[oldState.bookmarkCount];
		newState.snapshots = new StateSnapshot[oldState.snapshotCount];
		newState.snapshotIds = new int[oldState.snapshotCount];

		int offset = (oldState.bookmarkCount - 1);
		while (offset >= 0) {
			// Here each new Bookmark is built on this buffer's table, not on the target table.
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

		offset = 0xa;
		while (offset >= 0) {
			ScreenManager.lineUp[offset] = this.slots[offset];
			offset--;
		}
		ScreenManager.userTeam = this.cursorX;
		ScreenManager.opponentTeam = this.cursorY;
		ScreenManager.battingFirst = this.startX;
		ScreenManager.bowlingFirst = this.startY;
		ScreenManager.fieldSetting = this.endX;
		ScreenManager.touchX = this.endY;
		ScreenManager.touchY = this.targetX;
		ScreenManager.lastKey = this.targetY;
		ScreenManager.tickCount = this.score;
		ScreenManager.frameTick = this.lives;
		ScreenManager.lastAction = this.level;
		ScreenManager.dirtyFlag = this.timer;
		ScreenManager.highlightIndex = this.bonus;
		ScreenManager.overs = this.fade;
		ScreenManager.matchOvers = this.shake;
		ScreenManager.dayOversLeft = this.flashTimer;
		ScreenManager.matchOversBowled = this.spawnCount;
		gameState.overs = this.mode;
		gameState.balls = this.stepCount;
		gameState.ballRuns = this.soundId;
		// fade goes to both ScreenManager.overs and gameState.overLimit, which gridRow
		// then overwrites; gridCol is written last, as innings.
		gameState.overLimit = this.fade;
		gameState.overLimit = this.gridRow;
		gameState.runs = this.hitCount;
		gameState.wickets = this.missCount;
		gameState.battingTeam = this.combo;
		gameState.bowlingTeam = this.pressed;
		gameState.extraCount = this.released;
		gameState.outBatsman = this.held;
		gameState.striker = this.enemyCount;
		gameState.nonStriker = this.itemCount;
		gameState.bowler = this.pickupCount;
		gameState.prevBalls = this.rowCount;
		gameState.overRuns = this.sectionIndex;
		gameState.innings = this.gridCol;
		offset = 0x0;
		while (offset < (MatchConfig.inningsCount >> 1)) {
			gameState.frontScores[offset] = this.cellIds[offset];
			gameState.backScores[offset] = this.cellFlags[offset];
			offset++;
		}

		offset = 0x0;
		while (offset < MatchConfig.inningsCount) {
			gameState.inningsOver[offset] = this.cellVisited[offset];
			offset++;
		}
		gameState.resultMask = this.difficulty;
		gameState.waiting = this.isPaused;
		gameState.updated = this.isDead;
		gameState.initialized = this.isWon;
		gameState.active = this.isFrozen;
		gameState.armed = this.isLocked;
		gameState.readyFlag = this.isHidden;
		gameState.running = this.isReady;
		gameState.pendingHit = this.isDirty;
	}
}
