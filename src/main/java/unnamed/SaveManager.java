/*
 * Moves saved matches between record store 2 and the live game through one shared byte buffer.
 * load reads the store once, keeps the settings and saved flags, and makes the buffer the write
 * buffer. loadSingle and loadSeries parse a block with loadState and push it into the live objects
 * through GameStateBuffer.saveTo. saveSingle and saveSeries capture the live state with
 * restoreFrom and serialize it with writeState. These only change the buffer in memory; commit
 * writes the whole buffer to the store, so a save persists only after commit, reload or release.
 */
package unnamed;

/**
 * Loads a saved game from record store 2 into a GameStateBuffer and, outside mode 0, into a
 * SearchState, and writes it back in the same order. Bytes 0 and 1 of the store hold the sound
 * and hint settings, and offsets[4] the saved flags of the single match and the three series.
 */
public final class SaveManager {

	// Set when the match is saved, cleared when a new one is started over the save; written only
	public static boolean saving;
	// One flag per block: the single match, then the series of seriesType 0, 1 and 2
	public static boolean singleSaved;
	public static boolean firstSaved;
	public static boolean secondSaved;
	public static boolean thirdSaved;
	// Set whenever a series is saved; written only
	public static boolean seriesSaved;

	/**
	 * After load this is the same array as GameCanvasBase.writeBuffer, so loadState reads what
	 * writeState wrote even before a commit.
	 */
	public byte[] buffer;
	GameStateBuffer gameState;
	SearchState seriesState;
	/**
	 * Recounted by reset and getSize; loadState only zeroes it.
	 */
	private int totalSize;
	// Read positions of the saved records inside the buffer
	int[] offsets = {0x2, 0x366, 0x7de, 0xc56, 0x10ce};
	/**
	 * 0x1388 is 5000 bytes, the length of the buffer prepare makes; the flags end at offsets[4] +
	 * 4 = 4306.
	 */
	int maxLength = 0x1388;

	public SaveManager(MainCanvas canvas) {
		this.buffer = null;
		this.totalSize = 0x0;
		this.gameState = null;
		this.gameState = new GameStateBuffer(canvas);
		this.seriesState = null;
		this.seriesState = new SearchState();
		this.reset();
	}

	/**
	 * Resets both states and recounts totalSize; seriesState adds its byteSize.
	 */
	final void reset() {
		// gameState.reset recounts its own size, so totalSize is that size plus
		// seriesState.byteSize.
		this.totalSize = 0x0;
		if (this.gameState != null) {
			this.gameState.reset();
			this.totalSize += this.gameState.size;
		}
		if (seriesState != null) {
			seriesState.reset();
			totalSize += seriesState.byteSize;
		}
	}

	/**
	 * Counts seriesState only when menuMode is neither 0 nor -1; for example, menuMode 1 gives
	 * gameState.size + seriesState.byteSize.
	 */
	public final int getSize() {
		this.totalSize = 0x0;
		this.totalSize += this.gameState.size;
		if (ScreenManager.menuMode != 0 && ScreenManager.menuMode != -1) {
			this.totalSize += seriesState.byteSize;
		}
		return this.totalSize;
	}

	/**
	 * Mode 0 reads the record at offsets[0]. Mode 1 picks a record by seriesType, in reverse
	 * order: 0 reads offsets[3] and 2 reads offsets[1]. Any other seriesType keeps readPos at 0.
	 */
	final void loadState(int mode) {
		GameCanvasBase.readPos = 0x0;

		// The store is read only when no buffer is held yet; after load the held buffer is used as
		// is.
		if (buffer == null) {
			buffer = GameCanvasBase.readRecordStore(2);
		}
		GameCanvasBase.dataBuffer = buffer;
		switch (mode) {
			case 0:
				GameCanvasBase.readPos = offsets[0];
				break;
			case 1:
				switch (ScreenManager.seriesType) {
					case 0:
						GameCanvasBase.readPos = offsets[3];
						break;
					case 1:
						GameCanvasBase.readPos = offsets[2];
						break;
					case 2:
						GameCanvasBase.readPos = offsets[1];
						break;
				}
				break;
		}

		if (GameCanvasBase.dataBuffer != null) {
			GameStateBuffer state;
			int index, offset;
			this.totalSize = 0x0;
			(state = this.gameState).size = 0x0;
			state.scorecard.bookmarkCount = GameCanvasBase.readInt();
			state.scorecard.snapshotCount = GameCanvasBase.readInt();
			// setSize runs with the counts just read so the entries filled below exist.
			state.scorecard.setSize(state.scorecard.bookmarkCount, state.scorecard.snapshotCount);

			offset = (state.scorecard.bookmarkCount - 0x1);
			while (offset >= 0) {
				// As offset counts down, index counts up; a count of 3 gives offset 2, 1, 0 and
				// index 0, 1, 2, the same ascending order writeState uses.
				index = (state.scorecard.bookmarkCount - 0x1 - offset);
				state.scorecard.bookmarks[index].index = GameCanvasBase.readInt();
				state.scorecard.bookmarks[index].balls = GameCanvasBase.readInt();
				state.scorecard.bookmarks[index].runs = GameCanvasBase.readInt();
				state.scorecard.bookmarks[index].fours = GameCanvasBase.readInt();
				state.scorecard.bookmarks[index].sixes = GameCanvasBase.readInt();
				state.scorecard.bookmarks[index].howOut = GameCanvasBase.readInt();
				offset--;
			}
			offset = (state.scorecard.snapshotCount - 0x1);
			while (offset >= 0) {
				index = (state.scorecard.snapshotCount - 0x1 - offset);
				state.scorecard.snapshots[index].index = GameCanvasBase.readInt();
				state.scorecard.snapshots[index].balls = GameCanvasBase.readInt();
				state.scorecard.snapshots[index].runs = GameCanvasBase.readInt();
				state.scorecard.snapshots[index].width = GameCanvasBase.readInt();
				state.scorecard.snapshots[index].height = GameCanvasBase.readInt();
				state.scorecard.snapshots[index].maidens = GameCanvasBase.readInt();
				state.scorecard.snapshots[index].wickets = GameCanvasBase.readInt();
				state.scorecard.snapshots[index].wicketsInRow = GameCanvasBase.readInt();
				offset--;
			}
			offset = (state.scorecard.snapshotCount - 0x1);
			while (offset >= 0) {
				index = (state.scorecard.snapshotCount - 0x1 - offset);
				state.scorecard.snapshotIds[index] = GameCanvasBase.readInt();
				offset--;
			}

			// prevRuns is not read, so it keeps the value left by setSize.
			state.scorecard.striker = GameCanvasBase.readInt();
			state.scorecard.nonStriker = GameCanvasBase.readInt();
			state.scorecard.bowler = GameCanvasBase.readInt();
			state.scorecard.baseY = GameCanvasBase.readInt();
			state.scorecard.wickets = GameCanvasBase.readInt();
			state.scorecard.extras = GameCanvasBase.readInt();
			state.scorecard.lastIndex = GameCanvasBase.readInt();
			state.scorecard.balls = GameCanvasBase.readInt();
			state.scorecard.runs = GameCanvasBase.readInt();

			// The line-up is read from 10 down to 0, as writeState writes it.
			offset = 0xa;
			while (offset >= 0) {
				state.lineUp[offset] = GameCanvasBase.readInt();
				offset--;
			}

			state.userTeam = GameCanvasBase.readInt();
			state.opponentTeam = GameCanvasBase.readInt();
			state.battingFirst = GameCanvasBase.readInt();
			state.bowlingFirst = GameCanvasBase.readInt();
			state.fieldSetting = GameCanvasBase.readInt();
			// fieldSetting is also pushed at once to ScreenManager.fieldSetting.
			ScreenManager.fieldSetting = state.fieldSetting;
			state.userBestTeam = GameCanvasBase.readInt();
			state.userBestPlayer = GameCanvasBase.readInt();
			state.rivalBestTeam = GameCanvasBase.readInt();
			state.rivalBestPlayer = GameCanvasBase.readInt();
			state.userBestRuns = GameCanvasBase.readInt();
			state.userBestWickets = GameCanvasBase.readInt();
			state.rivalBestRuns = GameCanvasBase.readInt();
			state.rivalBestWickets = GameCanvasBase.readInt();
			state.overs = GameCanvasBase.readInt();
			state.balls = GameCanvasBase.readInt();
			state.ballRuns = GameCanvasBase.readInt();
			state.inningsOvers = GameCanvasBase.readInt();
			state.matchOvers = GameCanvasBase.readInt();
			state.dayOversLeft = GameCanvasBase.readInt();
			state.matchOversBowled = GameCanvasBase.readInt();
			state.innings = GameCanvasBase.readInt();
			state.overLimit = GameCanvasBase.readInt();
			state.runs = GameCanvasBase.readInt();
			state.wickets = GameCanvasBase.readInt();
			state.battingTeam = GameCanvasBase.readInt();
			state.bowlingTeam = GameCanvasBase.readInt();
			state.extraCount = GameCanvasBase.readInt();
			state.outBatsman = GameCanvasBase.readInt();
			state.striker = GameCanvasBase.readInt();
			state.nonStriker = GameCanvasBase.readInt();
			state.bowler = GameCanvasBase.readInt();
			state.prevBalls = GameCanvasBase.readInt();
			state.overRuns = GameCanvasBase.readInt();
			state.flags = GameCanvasBase.readInt();
			offset = 0x0;
			// Matches the reset layout: frontScores and backScores are read in turns, then one
			// boolean per innings.
			while (offset < (MatchConfig.inningsCount >> 1)) {
				state.frontScores[offset] = GameCanvasBase.readInt();
				state.backScores[offset] = GameCanvasBase.readInt();
				offset++;
			}
			offset = 0x0;
			while (offset < MatchConfig.inningsCount) {
				state.inningsOver[offset] = GameCanvasBase.readBoolean();
				offset++;
			}
			state.resultMask = GameCanvasBase.readByte();
			state.waiting = GameCanvasBase.readBoolean();
			state.updated = GameCanvasBase.readBoolean();
			state.initialized = GameCanvasBase.readBoolean();
			state.active = GameCanvasBase.readBoolean();
			state.armed = GameCanvasBase.readBoolean();
			state.readyFlag = GameCanvasBase.readBoolean();
			state.running = GameCanvasBase.readBoolean();
			state.resultPending = GameCanvasBase.readBoolean();
			// Only series blocks carry a schedule; configure runs on the mode just read so that
			// slots exist before they are filled.
			if (mode != 0) {
				seriesState.clear();
				seriesState.reset();
				seriesState.mode = GameCanvasBase.readInt();
				seriesState.configure(seriesState.mode);
				seriesState.count = GameCanvasBase.readInt();
				seriesState.depth = GameCanvasBase.readInt();
				seriesState.index = GameCanvasBase.readInt();
				// Slots are read only when slots exist and count is above 0, the same test
				// writeState uses, so a schedule with count 0 has no slot bytes.
				if (seriesState.slots != null) {
					if (seriesState.count > 0) {
						offset = (seriesState.slots.length -1);
						// Slots run from the last to the first, matching writeState.
						while (offset >= 0) {
							(seriesState.slots[offset]).front = GameCanvasBase.readInt();
							(seriesState.slots[offset]).back = GameCanvasBase.readInt();
							(seriesState.slots[offset]).result = GameCanvasBase.readInt();
							(seriesState.slots[offset]).right = GameCanvasBase.readInt();
							(seriesState.slots[offset]).top = GameCanvasBase.readInt();
							(seriesState.slots[offset]).bottom = GameCanvasBase.readInt();
							seriesState.slots[offset].near = GameCanvasBase.readInt();
							seriesState.slots[offset].far = GameCanvasBase.readInt();
							seriesState.slots[offset].extra = GameCanvasBase.readInt();
							offset--;
						}
						return;
					}
				}
			}
		}
	}

	/**
	 * Builds the single instance (MainCanvas loading stage 1).
	 */
	public static SaveManager create() {
		return new SaveManager(MainCanvas.getInstance());
	}

	/**
	 * Allocates the write buffer that holds the whole store.
	 */
	public final void prepare() {
		// Must run before the first write when the store may be missing, since load then keeps
		// whatever writeBuffer already holds.
		GameCanvasBase.writeBuffer = new byte[maxLength];
	}

	/**
	 * Reads record store 2, if it exists, as the write buffer and takes the settings and the saved
	 * flags from it. Later loads and saves both use this one buffer.
	 */
	public final void load() {
		// If the store does not exist, the settings and flags keep their values and buffer becomes
		// the writeBuffer that prepare made.
		buffer = GameCanvasBase.readRecordStore(2);
		if (buffer != null) {
			GameCanvasBase.writeBuffer = buffer;
			GameCanvasBase.dataBuffer = buffer;
			GameCanvasBase.readPos = 0x0;
			// Settings sit at bytes 0 and 1, ahead of offsets[0], which is 2.
			ScreenManager.soundOption = GameCanvasBase.readByte();
			ScreenManager.hintsOption = GameCanvasBase.readByte();
			GameCanvasBase.readPos = offsets[4];
			singleSaved = GameCanvasBase.readBoolean();
			firstSaved = GameCanvasBase.readBoolean();
			secondSaved = GameCanvasBase.readBoolean();
			thirdSaved = GameCanvasBase.readBoolean();
		}
		buffer = GameCanvasBase.writeBuffer;
	}

	/**
	 * Whether the block of the current menuMode (and, for a series, seriesType) holds a save.
	 */
	public static boolean isLoaded() {
		// Any menuMode other than 0 or 1, or a seriesType outside 0..2, counts as not saved.
		switch (ScreenManager.menuMode) {
			case 0:
				return singleSaved;
			case 1:
				switch (ScreenManager.seriesType) {
					case 0:
						return firstSaved;
					case 1:
						return secondSaved;
					case 2:
						return thirdSaved;
				}
				break;
		}
		return false;
	}

	/**
	 * reset clears both states first, so fields the block does not hold, such as prevRuns, take
	 * their defaults before saveTo pushes them out.
	 */
	public final void loadSingle(MoveTable table, TurnState turn) {
		this.reset();
		this.loadState(0);
		this.gameState.saveTo(table, turn);
	}

	/**
	 * index is ScreenManager.seriesType, which loadState reads itself. The schedule read into
	 * seriesState goes to ScreenManager.series.
	 */
	public final void loadSeries(MoveTable table, TurnState turn, int index) {
		this.reset();
		this.loadState(1);
		this.gameState.saveTo(table, turn);
		// The schedule just read into seriesState becomes ScreenManager.series.
		copyState(seriesState, ScreenManager.series);
	}

	public final void saveSingle(MoveTable table, TurnState turn) {
		// Reads the live state, then serializes it into the buffer at offsets[0]; the store
		// changes only on commit.
		this.gameState.restoreFrom(table, turn);
		this.writeState(0);
	}

	public final void saveSeries(MoveTable table, TurnState turn, int index) {
		this.gameState.restoreFrom(table, turn);
		// The live schedule goes into seriesState before writeState serializes it.
		copyState(ScreenManager.series, seriesState);
		this.writeState(1);
	}

	/**
	 * Overwrites the block of the current mode with the given (cleared) match.
	 */
	public final void resetSave(MoveTable table, TurnState turn) {
		// A menuMode other than 0 or 1 writes nothing.
		switch (ScreenManager.menuMode) {
			case 0:
				this.saveSingle(table, turn);
				break;
			case 1:
				this.saveSeries(table, turn, ScreenManager.seriesType);
				break;
		}
	}

	/**
	 * Writes the settings and the saved flags into the buffer and the buffer to record store 2.
	 */
	public final void commit() {
		// Only the settings and flags are written here; saveRecordStore then stores the whole
		// writeBuffer, which carries any blocks writeState put there earlier.
		GameCanvasBase.writePos = 0x0;
		GameCanvasBase.writeByte((byte) ScreenManager.soundOption);
		GameCanvasBase.writeByte((byte) ScreenManager.hintsOption);
		GameCanvasBase.writePos = offsets[4];
		GameCanvasBase.writeBoolean(singleSaved);
		GameCanvasBase.writeBoolean(firstSaved);
		GameCanvasBase.writeBoolean(secondSaved);
		GameCanvasBase.writeBoolean(thirdSaved);
		GameCanvasBase.saveRecordStore(2, GameCanvasBase.writeBuffer);
	}

	/**
	 * Keeps the changed settings.
	 */
	public final void reload() {
		this.commit();
	}

	/**
	 * Commits and frees the buffer on exit.
	 */
	public final void release() {
		this.commit();
		// After this, writeBuffer is null, so prepare or load must run again before another write.
		buffer = null;
		GameCanvasBase.writeBuffer = null;
	}

	/**
	 * Copies a series schedule: the slots that configure makes for its mode, and count, depth and
	 * index.
	 */
	private static void copyState(SearchState from, SearchState to) {
		// configure runs first because it sets to.slots for from.mode; from.slots must then have
		// at least as many entries as to.slots.
		to.configure(from.mode);
		to.count = from.count;
		to.depth = from.depth;
		to.index = from.index;
		if (to.slots != null) {
			for (int i = to.slots.length - 1; i >= 0; i--) {
				to.slots[i].copyFrom(from.slots[i]);
			}
		}
	}

	/**
	 * Writes gameState (and, outside mode 0, seriesState) at the block loadState reads for the same
	 * mode, in exactly its order.
	 */
	private void writeState(int mode) {
		// A seriesType outside 0..2 in mode 1 leaves writePos at 0.
		GameCanvasBase.writePos = 0x0;
		switch (mode) {
			case 0:
				GameCanvasBase.writePos = offsets[0];
				break;
			case 1:
				switch (ScreenManager.seriesType) {
					case 0:
						GameCanvasBase.writePos = offsets[3];
						break;
					case 1:
						GameCanvasBase.writePos = offsets[2];
						break;
					case 2:
						GameCanvasBase.writePos = offsets[1];
						break;
				}
				break;
		}
		// With 11 bookmarks, 9 snapshots and inningsCount 4, the game part is 8 + 264 + 324 + 36 +
		// 44 + 136 + 16 + 4 + 9 = 841 bytes, inside the 868 bytes before offsets[1].
		GameStateBuffer state = this.gameState;
		MoveTable table = state.scorecard;
		int index;
		// The counts go first so that loadState can size the arrays before reading the entries.
		GameCanvasBase.writeInt(table.bookmarkCount);
		GameCanvasBase.writeInt(table.snapshotCount);
		for (index = 0; index < table.bookmarkCount; index++) {
			GameCanvasBase.writeInt(table.bookmarks[index].index);
			GameCanvasBase.writeInt(table.bookmarks[index].balls);
			GameCanvasBase.writeInt(table.bookmarks[index].runs);
			GameCanvasBase.writeInt(table.bookmarks[index].fours);
			GameCanvasBase.writeInt(table.bookmarks[index].sixes);
			GameCanvasBase.writeInt(table.bookmarks[index].howOut);
		}
		for (index = 0; index < table.snapshotCount; index++) {
			GameCanvasBase.writeInt(table.snapshots[index].index);
			GameCanvasBase.writeInt(table.snapshots[index].balls);
			GameCanvasBase.writeInt(table.snapshots[index].runs);
			GameCanvasBase.writeInt(table.snapshots[index].width);
			GameCanvasBase.writeInt(table.snapshots[index].height);
			GameCanvasBase.writeInt(table.snapshots[index].maidens);
			GameCanvasBase.writeInt(table.snapshots[index].wickets);
			GameCanvasBase.writeInt(table.snapshots[index].wicketsInRow);
		}
		// Snapshot ids follow all the snapshots, one int each, in the same order.
		for (index = 0; index < table.snapshotCount; index++) {
			GameCanvasBase.writeInt(table.snapshotIds[index]);
		}
		GameCanvasBase.writeInt(table.striker);
		GameCanvasBase.writeInt(table.nonStriker);
		GameCanvasBase.writeInt(table.bowler);
		GameCanvasBase.writeInt(table.baseY);
		GameCanvasBase.writeInt(table.wickets);
		GameCanvasBase.writeInt(table.extras);
		GameCanvasBase.writeInt(table.lastIndex);
		GameCanvasBase.writeInt(table.balls);
		GameCanvasBase.writeInt(table.runs);
		// Line-up from 10 down to 0, as loadState reads it.
		for (index = 0xa; index >= 0; index--) {
			GameCanvasBase.writeInt(state.lineUp[index]);
		}
		GameCanvasBase.writeInt(state.userTeam);
		GameCanvasBase.writeInt(state.opponentTeam);
		GameCanvasBase.writeInt(state.battingFirst);
		GameCanvasBase.writeInt(state.bowlingFirst);
		GameCanvasBase.writeInt(state.fieldSetting);
		GameCanvasBase.writeInt(state.userBestTeam);
		GameCanvasBase.writeInt(state.userBestPlayer);
		GameCanvasBase.writeInt(state.rivalBestTeam);
		GameCanvasBase.writeInt(state.rivalBestPlayer);
		GameCanvasBase.writeInt(state.userBestRuns);
		GameCanvasBase.writeInt(state.userBestWickets);
		GameCanvasBase.writeInt(state.rivalBestRuns);
		GameCanvasBase.writeInt(state.rivalBestWickets);
		GameCanvasBase.writeInt(state.overs);
		GameCanvasBase.writeInt(state.balls);
		GameCanvasBase.writeInt(state.ballRuns);
		GameCanvasBase.writeInt(state.inningsOvers);
		GameCanvasBase.writeInt(state.matchOvers);
		GameCanvasBase.writeInt(state.dayOversLeft);
		GameCanvasBase.writeInt(state.matchOversBowled);
		GameCanvasBase.writeInt(state.innings);
		GameCanvasBase.writeInt(state.overLimit);
		GameCanvasBase.writeInt(state.runs);
		GameCanvasBase.writeInt(state.wickets);
		GameCanvasBase.writeInt(state.battingTeam);
		GameCanvasBase.writeInt(state.bowlingTeam);
		GameCanvasBase.writeInt(state.extraCount);
		GameCanvasBase.writeInt(state.outBatsman);
		GameCanvasBase.writeInt(state.striker);
		GameCanvasBase.writeInt(state.nonStriker);
		GameCanvasBase.writeInt(state.bowler);
		GameCanvasBase.writeInt(state.prevBalls);
		// overRuns sits between prevBalls and flags here and in loadState.
		GameCanvasBase.writeInt(state.overRuns);
		GameCanvasBase.writeInt(state.flags);
		for (index = 0; index < (MatchConfig.inningsCount >> 1); index++) {
			GameCanvasBase.writeInt(state.frontScores[index]);
			GameCanvasBase.writeInt(state.backScores[index]);
		}
		for (index = 0; index < MatchConfig.inningsCount; index++) {
			GameCanvasBase.writeBoolean(state.inningsOver[index]);
		}
		// resultMask takes one byte and each flag one boolean.
		GameCanvasBase.writeByte(state.resultMask);
		GameCanvasBase.writeBoolean(state.waiting);
		GameCanvasBase.writeBoolean(state.updated);
		GameCanvasBase.writeBoolean(state.initialized);
		GameCanvasBase.writeBoolean(state.active);
		GameCanvasBase.writeBoolean(state.armed);
		GameCanvasBase.writeBoolean(state.readyFlag);
		GameCanvasBase.writeBoolean(state.running);
		GameCanvasBase.writeBoolean(state.resultPending);
		// The schedule is written only outside mode 0, as loadState expects.
		if (mode != 0) {
			GameCanvasBase.writeInt(seriesState.mode);
			GameCanvasBase.writeInt(seriesState.count);
			GameCanvasBase.writeInt(seriesState.depth);
			GameCanvasBase.writeInt(seriesState.index);
			if (seriesState.slots != null && seriesState.count > 0) {
				for (index = seriesState.slots.length - 1; index >= 0; index--) {
					GameCanvasBase.writeInt(seriesState.slots[index].front);
					GameCanvasBase.writeInt(seriesState.slots[index].back);
					GameCanvasBase.writeInt(seriesState.slots[index].result);
					GameCanvasBase.writeInt(seriesState.slots[index].right);
					GameCanvasBase.writeInt(seriesState.slots[index].top);
					GameCanvasBase.writeInt(seriesState.slots[index].bottom);
					GameCanvasBase.writeInt(seriesState.slots[index].near);
					GameCanvasBase.writeInt(seriesState.slots[index].far);
					GameCanvasBase.writeInt(seriesState.slots[index].extra);
				}
			}
		}
	}
}
