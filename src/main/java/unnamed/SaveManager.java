package unnamed;

/**
 * Loads a saved game from record store 2 into a GameStateBuffer and, outside mode 0, into a
 * SearchState.
 */
public final class SaveManager {

	public byte[] buffer;
	GameStateBuffer gameState;
	SearchState auxState;
	private int totalSize;
	// Read positions of the saved records inside the buffer
	int[] offsets = {0x2, 0x366, 0x7de, 0xc56, 0x10ce};
	int maxLength = 0x1388;

	public SaveManager(Options options) {
		this.buffer = null;
		this.totalSize = 0x0;
		this.gameState = null;
		this.gameState = new GameStateBuffer(options);
		this.auxState = null;
		this.auxState = new SearchState();
		this.reset();
	}

	/**
	 * Resets both states and recounts totalSize; auxState adds its bitsUsed.
	 */
	final void reset() {
		this.totalSize = 0x0;
		if (this.gameState != null) {
			this.gameState.reset();
			this.totalSize += this.gameState.size;
		}
		if (auxState != null) {
			auxState.reset();
			totalSize += auxState.bitsUsed;
		}
	}

	/**
	 * The aux state is counted only when menuMode is neither 0 nor -1.
	 */
	public final int getSize() {
		this.totalSize = 0x0;
		this.totalSize += this.gameState.size;
		if (ScreenManager.menuMode != 0 && ScreenManager.menuMode != -1) {
			this.totalSize += auxState.bitsUsed;
		}
		return this.totalSize;
	}

	/**
	 * Mode 0 reads the record at offsets[0]. Mode 1 picks a record by focusIndex, in reverse
	 * order: 0 reads offsets[3] and 2 reads offsets[1]. Any other focusIndex keeps readPos at 0.
	 */
	final void loadState(int mode) {
		GameCanvasBase.readPos = 0x0;

		if (buffer == null) {
			MainCanvas canvas = Options.canvas;
			// The record is read once and kept for later loads.
			buffer = GameCanvasBase.readRecordStore(2);
		}
		GameCanvasBase.dataBuffer = buffer;
		switch (mode) {
			case 0:
				GameCanvasBase.readPos = offsets[0];
				break;
			case 1:
				switch (ScreenManager.focusIndex) {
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
			// The two counts come first, since they size the tables read after them.
			state.state.bookmarkCount = GameCanvasBase.readInt();
			state.state.snapshotCount = GameCanvasBase.readInt();
			state.state.setSize(state.state.bookmarkCount, state.state.snapshotCount);

			offset = (state.state.bookmarkCount - 0x1);
			// offset counts down while index counts up, so entries are read in order 0, 1, 2, and
			// so on.
			while (offset >= 0) {
				index = (state.state.bookmarkCount - 0x1 - offset);
				state.state.bookmarks[index].index = GameCanvasBase.readInt();
				state.state.bookmarks[index].x = GameCanvasBase.readInt();
				state.state.bookmarks[index].y = GameCanvasBase.readInt();
				state.state.bookmarks[index].height = GameCanvasBase.readInt();
				state.state.bookmarks[index].offset = GameCanvasBase.readInt();
				state.state.bookmarks[index].limit = GameCanvasBase.readInt();
				offset--;
			}
			offset = (state.state.snapshotCount - 0x1);
			while (offset >= 0) {
				index = (state.state.snapshotCount - 0x1 - offset);
				state.state.snapshots[index].index = GameCanvasBase.readInt();
				state.state.snapshots[index].x = GameCanvasBase.readInt();
				state.state.snapshots[index].y = GameCanvasBase.readInt();
				state.state.snapshots[index].width = GameCanvasBase.readInt();
				state.state.snapshots[index].height = GameCanvasBase.readInt();
				state.state.snapshots[index].offsetX = GameCanvasBase.readInt();
				state.state.snapshots[index].offsetY = GameCanvasBase.readInt();
				state.state.snapshots[index].flags = GameCanvasBase.readInt();
				offset--;
			}
			offset = (state.state.snapshotCount - 0x1);
			while (offset >= 0) {
				index = (state.state.snapshotCount - 0x1 - offset);
				state.state.snapshotIds[index] = GameCanvasBase.readInt();
				offset--;
			}

			// penalty is not read, so it keeps the value left by setSize.
			state.state.turnIndex = GameCanvasBase.readInt();
			state.state.phase = GameCanvasBase.readInt();
			state.state.baseX = GameCanvasBase.readInt();
			state.state.baseY = GameCanvasBase.readInt();
			state.state.hits = GameCanvasBase.readInt();
			state.state.misses = GameCanvasBase.readInt();
			state.state.lastIndex = GameCanvasBase.readInt();
			state.state.rounds = GameCanvasBase.readInt();
			state.state.score = GameCanvasBase.readInt();

			offset = 0xa;
			while (offset >= 0) {
				state.slots[offset] = GameCanvasBase.readInt();
				offset--;
			}

			state.cursorX = GameCanvasBase.readInt();
			state.cursorY = GameCanvasBase.readInt();
			state.startX = GameCanvasBase.readInt();
			state.startY = GameCanvasBase.readInt();
			state.endX = GameCanvasBase.readInt();
			// endX is also pushed at once to ScreenManager.columnIndex.
			ScreenManager.columnIndex = state.endX;
			state.endY = GameCanvasBase.readInt();
			state.targetX = GameCanvasBase.readInt();
			state.targetY = GameCanvasBase.readInt();
			state.score = GameCanvasBase.readInt();
			state.lives = GameCanvasBase.readInt();
			state.level = GameCanvasBase.readInt();
			state.timer = GameCanvasBase.readInt();
			state.bonus = GameCanvasBase.readInt();
			state.mode = GameCanvasBase.readInt();
			state.stepCount = GameCanvasBase.readInt();
			state.soundId = GameCanvasBase.readInt();
			state.fade = GameCanvasBase.readInt();
			state.shake = GameCanvasBase.readInt();
			state.flashTimer = GameCanvasBase.readInt();
			state.spawnCount = GameCanvasBase.readInt();
			state.gridCol = GameCanvasBase.readInt();
			state.gridRow = GameCanvasBase.readInt();
			state.hitCount = GameCanvasBase.readInt();
			state.missCount = GameCanvasBase.readInt();
			state.combo = GameCanvasBase.readInt();
			state.pressed = GameCanvasBase.readInt();
			state.released = GameCanvasBase.readInt();
			state.held = GameCanvasBase.readInt();
			state.enemyCount = GameCanvasBase.readInt();
			state.itemCount = GameCanvasBase.readInt();
			state.pickupCount = GameCanvasBase.readInt();
			state.rowCount = GameCanvasBase.readInt();
			state.sectionIndex = GameCanvasBase.readInt();
			offset = 0x0;
			// Matches the reset layout: cellIds and cellFlags are read in turns, then one boolean
			// per cell.
			while (offset < (Constants.CELL_COUNT >> 1)) {
				state.cellIds[offset] = GameCanvasBase.readInt();
				state.cellFlags[offset] = GameCanvasBase.readInt();
				offset++;
			}
			offset = 0x0;
			while (offset < Constants.CELL_COUNT) {
				state.cellVisited[offset] = GameCanvasBase.readBoolean();
				offset++;
			}
			state.difficulty = GameCanvasBase.readByte();
			state.isPaused = GameCanvasBase.readBoolean();
			state.isDead = GameCanvasBase.readBoolean();
			state.isWon = GameCanvasBase.readBoolean();
			state.isFrozen = GameCanvasBase.readBoolean();
			state.isLocked = GameCanvasBase.readBoolean();
			state.isHidden = GameCanvasBase.readBoolean();
			state.isReady = GameCanvasBase.readBoolean();
			state.isDirty = GameCanvasBase.readBoolean();
			// The SearchState part is read only outside mode 0, and its slots only when the saved
			// count is positive.
			if (mode != 0) {
				auxState.clear();
				auxState.reset();
				auxState.mode = GameCanvasBase.readInt();
				// configure is called before count, depth and index are read, and it decides how
				// many slots are read.
				auxState.configure(auxState.mode);
				auxState.count = GameCanvasBase.readInt();
				auxState.depth = GameCanvasBase.readInt();
				auxState.index = GameCanvasBase.readInt();
				if (auxState.slots != null) {
					if (auxState.count > 0) {
						offset = (auxState.slots.length -1);
						while (offset >= 0) {
							(auxState.slots[offset]).type = GameCanvasBase.readInt();
							(auxState.slots[offset]).x = GameCanvasBase.readInt();
							(auxState.slots[offset]).y = GameCanvasBase.readInt();
							(auxState.slots[offset]).width = GameCanvasBase.readInt();
							(auxState.slots[offset]).height = GameCanvasBase.readInt();
							(auxState.slots[offset]).dx = GameCanvasBase.readInt();
							auxState.slots[offset].dy = GameCanvasBase.readInt();
							auxState.slots[offset].state = GameCanvasBase.readInt();
							auxState.slots[offset].flags = GameCanvasBase.readInt();
							offset--;
						}
						return;
					}
				}
			}
		}
	}
}
