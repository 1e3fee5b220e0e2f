package unnamed;

/**
 * Tracks per-slot and per-group move statistics in the move table; every index stays -1 until set,
 * and methods return early on -1 arguments.
 */
public final class SlotPlanner
{

	private GameScene		host;
	/** The move table holding group info */
	MoveTable				table;
	int						currentSlot;
	int						pendingCount;
	int						accumulated;
	int						moveCount;
	int						marker;
	int						firstSlotIndex;
	int						counter;
	int						tally;
	int						slotCount;
	int						selectedCount;
	int						leftIndex;
	int						rightIndex;
	int						rowIndex;
	boolean					done;

	public SlotPlanner(GameScene host)
	{
		this.host = host;
		this.table = new MoveTable();
		firstSlotIndex = counter = tally = slotCount = selectedCount = leftIndex = rightIndex = rowIndex = -1;
		this.reset();
	}

	public final void reset()
	{
		this.table.reset();
		currentSlot = pendingCount = accumulated = moveCount = marker = -1;
		done = false;
	}

	public final void prepareCounts(int context, int parent)
	{
		if (context == -1 || parent == -1)
			return;
		this.table.clearCounts();
		this.reset();
		// Both branches below scan exactly 11 entries, so slotCount must stay at 11 to match them.
		this.table.slotCount = 11;
		if (parent == ScreenManager.pageIndex)
		{
			// Counts flagged entries to size the groups array; the fill loops below stop at this
			// same count.
			for (int i = 10; i >= 0; i--)
			{
				// Reads buffer 0 through scratchInts, so every scratchInts[0..10] must be a valid
				// entry index.
				if (ScreenManager.worldView.buffers[0].entries[ScreenManager.scratchInts[i]].hasFlag(2))
					this.table.selectedCount++;
			}
		} else
		{
			for (int i = 10; i >= 0; i--)
			{
				if (ScreenManager.worldView.buffers[1].entries[i].hasFlag(2))
					this.table.selectedCount++;
			}
		}
		// Must run after selectedCount is final, since the groups array is sized from it.
		this.table.prepare(this.table.slotCount, this.table.selectedCount);
		if (context == ScreenManager.pageIndex)
		{
			for (int i = this.table.slotCount - 1; i >= 0; i--)
				this.table.slots[i].slotIndex = ScreenManager.scratchInts[i];
			int idx = 0;
			for (int j = 10; j >= 0 && idx < this.table.selectedCount; j--)
			{
				int src = j;
				if (ScreenManager.worldView.buffers[1].entries[src].hasFlag(2))
					this.table.groups[idx++].index = src;
			}
		}
		if (parent == ScreenManager.pageIndex)
		{
			int idx = 0;
			for (int j = 10; j >= 0 && idx < this.table.selectedCount; j--)
			{
				int src = j;
				if (ScreenManager.worldView.buffers[0].entries[ScreenManager.scratchInts[src]].hasFlag(2))
					this.table.groups[idx++].index = ScreenManager.scratchInts[src];
			}
			for (int j = this.table.slotCount - 1; j >= 0; j--)
				this.table.slots[j].slotIndex = j;
		}
		// Default selection is slot 0 against slot 1 in row 0 until setIndices or applyMove
		// changes it.
		this.table.currentIndex = 0;
		this.table.otherIndex = 1;
		this.table.rowIndex = 0;
	}

	public final void setIndices(int slotIdx, int listIdx, int rowIdx)
	{
		// Indices change only after a hud update and while neither flag 2048 nor 4096 is set.
		if (!host.hud.updated || slotIdx == -1 || listIdx == -1 || rowIdx == -1)
			return;
		if ((!host.hud.hasFlag(2048)) && (!host.hud.hasFlag(4096)))
		{
			this.table.currentIndex = slotIdx;
			this.table.otherIndex = listIdx;
			this.table.rowIndex = rowIdx;
		}
	}

	public final void applyMove(int amount, int slotIdx, int listIdx, int rowIdx)
	{
		if (!this.host.hud.updated || slotIdx == -1 || listIdx == -1 || rowIdx == -1)
			return;
		// Only one move is applied per reset; later calls are ignored until reset clears done.
		if (this.done)
			return;
		this.done = true;
		this.table.currentIndex = slotIdx;
		this.table.otherIndex = listIdx;
		this.table.rowIndex = rowIdx;
		boolean hasChanged = false;
		int targetIdx = this.host.hud.lastHit;
		// Keeps the previous totals so a caller can compare them with the updated ones.
		this.table.prevAccumulated = this.table.accumulated;
		this.table.accumulated += amount;
		this.table.slots[this.table.currentIndex].count++;
		this.table.slots[this.table.currentIndex].previousSum = this.table.slots[this.table.currentIndex].sum;
		this.table.slots[this.table.currentIndex].sum += amount;
		this.currentSlot = this.table.currentIndex;
		// Flags 256 and 512 take priority, so no code is assigned on those moves.
		if (this.host.hud.hasFlag(256))
			this.table.slots[this.table.currentIndex].extraA++;
		else
			if (this.host.hud.hasFlag(512))
			this.table.slots[this.table.currentIndex].extraB++;
		else
			if (targetIdx != -1)
		{
			if (this.host.hud.hasFlag(2))
			{
				this.table.slots[targetIdx].code = 125;
				hasChanged = true;
			} else
				if (this.host.hud.hasFlag(4))
			{
				this.table.slots[targetIdx].code = 126;
				hasChanged = true;
			} else
				if (this.host.hud.hasFlag(8))
			{
				this.table.slots[targetIdx].code = 127;
				hasChanged = true;
			} else
				if (this.host.hud.hasFlag(16))
			{
				this.table.slots[targetIdx].code = 128;
				hasChanged = true;
			} else
				if (this.host.hud.hasFlag(32))
			{
				this.table.slots[targetIdx].code = 129;
				hasChanged = true;
			}
		}
		this.table.tally++;
		this.table.groups[this.table.rowIndex].count++;
		this.table.groups[this.table.rowIndex].sum += amount;
		// Flags 64 and 128 undo the tally and counts just added and record a blocked move, but the
		// amount stays in the group sum and only 1 is taken off the slot sum.
		if (this.host.hud.hasFlag(64))
		{
			this.table.tally--;
			this.table.moveCount++;
			this.table.groups[this.table.rowIndex].count--;
			this.table.groups[this.table.rowIndex].blockedA++;
			this.table.slots[this.table.currentIndex].count--;
			this.table.slots[this.table.currentIndex].sum--;
		} else
			if (this.host.hud.hasFlag(128))
		{
			this.table.tally--;
			this.table.moveCount++;
			this.table.groups[this.table.rowIndex].count--;
			this.table.groups[this.table.rowIndex].blockedB++;
			this.table.slots[this.table.currentIndex].count--;
			this.table.slots[this.table.currentIndex].sum--;
		} else
			if (this.host.hud.hasFlag(8192))
			this.table.groups[this.table.rowIndex].bonus++;
		if (hasChanged)
		{
			this.table.totalHits++;
			// Flag 8 moves still count as a hit but reset the streak instead of extending it.
			if (!this.host.hud.hasFlag(8))
			{
				this.table.groups[this.table.rowIndex].misses++;
				this.table.groups[this.table.rowIndex].streak++;
			} else
				this.table.groups[this.table.rowIndex].streak = 0;
		} else
			this.table.groups[this.table.rowIndex].streak = 0;
		// Three hits in a row in one row raise flag 16384 and start the streak again.
		if (this.table.groups[this.table.rowIndex].streak == 3)
		{
			this.host.hud.addFlag(16384);
			this.table.groups[this.table.rowIndex].streak = 0;
		}
		if (this.host.hud.hasFlag(2048) || this.host.hud.hasFlag(4096))
			return;
		if (hasChanged)
		{
			int row = targetIdx;
			int other = targetIdx == this.table.currentIndex ? this.table.otherIndex : this.table.currentIndex;
			// find the next slot marked 124 that is not the other slot
			while (this.table.slots[row].code != 124 || row == other)
				row++;
			// Slots are only handed to the hud when the match lies inside the 11 slots.
			if (row < 11)
			{
				this.host.hud.slotA = row;
				this.host.hud.slotB = other;
			}
		}
		if (this.host.getMode() == 0 && this.host.hud.hasFlag(1024))
		{
			boolean valid = false;
			int off = this.table.rowIndex + 1;
			// With itemsPerPage 50, thresh is 100 / 10 = 10.
			int thresh = (ScreenManager.itemsPerPage << 1) / 10;
			if (ScreenManager.focusIndex == 0)
			{
				if (ScreenManager.menuMode == 1)
					thresh = ScreenManager.maxItems >> 1;
			}
			int attempts = 0;
			// Picks a row other than the current one whose count per hitLimit is below thresh;
			// gives up after selectedCount attempts and keeps the last pick.
			while (!valid)
			{
				attempts++;
				do
				{
					int limit = ScreenManager.itemsPerPage >> 2;
					// Early rounds take the first row that is not the current one instead of a
					// random one.
					if (limit > this.host.hud.roundCount)
					{
						if (this.table.rowIndex == 0)
							off = 1;
						else
							off = 0;
					} else
						off = ScreenManager.randomRange(0, this.table.selectedCount - 1);
				} while (off == this.table.rowIndex);
				if (off >= this.table.selectedCount)
					off = 0;
				if (this.table.groups[off].index == -1)
					off = 0;
				if (this.table.groups[off].count / this.host.hud.hitLimit < thresh)
					valid = true;
				if (attempts >= this.table.selectedCount)
					valid = true;
			}
			this.host.hud.slotC = off;
		}
	}
}
