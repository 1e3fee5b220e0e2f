package unnamed;

/**
 * Keeps the innings' scorecard in its table, ball by ball, and the best players of the match;
 * every index stays -1 until set, and methods return early on -1 arguments.
 */
public final class SlotPlanner
{

	private GameScene		host;
	/** The scorecard of the innings */
	MoveTable				table;
	int						lastStriker;
	int						bestTeam;
	int						bestPlayer;
	int						seriesTeam;
	int						userBestWickets;
	int						userBestTeam;
	int						userBestPlayer;
	int						rivalBestTeam;
	int						rivalBestPlayer;
	int						userBestRuns;
	int						rivalBestRuns;
	int						rivalBestWickets;
	int						seriesPlayer;
	boolean					done;

	public SlotPlanner(GameScene host)
	{
		this.host = host;
		this.table = new MoveTable();
		userBestTeam = userBestPlayer = rivalBestTeam = rivalBestPlayer = userBestRuns = rivalBestRuns = rivalBestWickets = seriesPlayer = -1;
		this.reset();
	}

	public final void reset()
	{
		this.table.reset();
		lastStriker = bestTeam = bestPlayer = seriesTeam = userBestWickets = -1;
		done = false;
	}

	public final void prepareCards(int battingTeam, int bowlingTeam)
	{
		if (battingTeam == -1 || bowlingTeam == -1)
			return;
		this.table.clearCounts();
		this.reset();
		// Both branches below scan exactly 11 entries, so bookmarkCount must stay at 11 to match them.
		this.table.bookmarkCount = 11;
		if (bowlingTeam == ScreenManager.userTeam)
		{
			// Counts flagged entries to size the snapshots array; the fill loops below stop at this
			// same count.
			for (int i = 10; i >= 0; i--)
			{
				// Reads buffer 0 through lineUp, so every lineUp[0..10] must be a valid
				// entry index.
				if (ScreenManager.teams.squads[0].players[ScreenManager.lineUp[i]].hasFlag(2))
					this.table.snapshotCount++;
			}
		} else
		{
			for (int i = 10; i >= 0; i--)
			{
				if (ScreenManager.teams.squads[1].players[i].hasFlag(2))
					this.table.snapshotCount++;
			}
		}
		// Must run after snapshotCount is final, since the snapshots array is sized from it.
		this.table.setSize(this.table.bookmarkCount, this.table.snapshotCount);
		if (battingTeam == ScreenManager.userTeam)
		{
			for (int i = this.table.bookmarkCount - 1; i >= 0; i--)
				this.table.bookmarks[i].index = ScreenManager.lineUp[i];
			int idx = 0;
			for (int j = 10; j >= 0 && idx < this.table.snapshotCount; j--)
			{
				int src = j;
				if (ScreenManager.teams.squads[1].players[src].hasFlag(2))
					this.table.snapshots[idx++].index = src;
			}
		}
		if (bowlingTeam == ScreenManager.userTeam)
		{
			int idx = 0;
			for (int j = 10; j >= 0 && idx < this.table.snapshotCount; j--)
			{
				int src = j;
				if (ScreenManager.teams.squads[0].players[ScreenManager.lineUp[src]].hasFlag(2))
					this.table.snapshots[idx++].index = ScreenManager.lineUp[src];
			}
			for (int j = this.table.bookmarkCount - 1; j >= 0; j--)
				this.table.bookmarks[j].index = j;
		}
		// Batsmen 0 and 1 and bowler 0 until setIndices or recordBall changes them.
		this.table.striker = 0;
		this.table.nonStriker = 1;
		this.table.bowler = 0;
	}

	public final void setIndices(int striker, int nonStriker, int bowler)
	{
		// Indices change only after a turn update and while neither flag 2048 nor 4096 is set.
		if (!host.turn.updated || striker == -1 || nonStriker == -1 || bowler == -1)
			return;
		if ((!host.turn.hasFlag(2048)) && (!host.turn.hasFlag(4096)))
		{
			this.table.striker = striker;
			this.table.nonStriker = nonStriker;
			this.table.bowler = bowler;
		}
	}

	public final void recordBall(int runs, int striker, int nonStriker, int bowler)
	{
		if (!this.host.turn.updated || striker == -1 || nonStriker == -1 || bowler == -1)
			return;
		// Only one ball is recorded per reset; later calls are ignored until reset clears done.
		if (this.done)
			return;
		this.done = true;
		this.table.striker = striker;
		this.table.nonStriker = nonStriker;
		this.table.bowler = bowler;
		boolean wicket = false;
		int outBatsman = this.host.turn.outBatsman;
		// Keeps the previous totals so a caller can compare them with the updated ones.
		this.table.prevRuns = this.table.runs;
		this.table.runs += runs;
		this.table.bookmarks[this.table.striker].balls++;
		this.table.bookmarks[this.table.striker].prevRuns = this.table.bookmarks[this.table.striker].runs;
		this.table.bookmarks[this.table.striker].runs += runs;
		this.lastStriker = this.table.striker;
		// Flags 256 and 512 take priority, so no way out is set on a four or a six.
		if (this.host.turn.hasFlag(256))
			this.table.bookmarks[this.table.striker].fours++;
		else
			if (this.host.turn.hasFlag(512))
			this.table.bookmarks[this.table.striker].sixes++;
		else
			if (outBatsman != -1)
		{
			if (this.host.turn.hasFlag(2))
			{
				this.table.bookmarks[outBatsman].howOut = 125;
				wicket = true;
			} else
				if (this.host.turn.hasFlag(4))
			{
				this.table.bookmarks[outBatsman].howOut = 126;
				wicket = true;
			} else
				if (this.host.turn.hasFlag(8))
			{
				this.table.bookmarks[outBatsman].howOut = 127;
				wicket = true;
			} else
				if (this.host.turn.hasFlag(16))
			{
				this.table.bookmarks[outBatsman].howOut = 128;
				wicket = true;
			} else
				if (this.host.turn.hasFlag(32))
			{
				this.table.bookmarks[outBatsman].howOut = 129;
				wicket = true;
			}
		}
		this.table.balls++;
		this.table.snapshots[this.table.bowler].balls++;
		this.table.snapshots[this.table.bowler].runs += runs;
		// Flags 64 and 128 take back the ball just counted and record an extra, but the runs stay
		// in the bowler's runs and only 1 is taken off the batsman's runs.
		if (this.host.turn.hasFlag(64))
		{
			this.table.balls--;
			this.table.extras++;
			this.table.snapshots[this.table.bowler].balls--;
			this.table.snapshots[this.table.bowler].width++;
			this.table.bookmarks[this.table.striker].balls--;
			this.table.bookmarks[this.table.striker].runs--;
		} else
			if (this.host.turn.hasFlag(128))
		{
			this.table.balls--;
			this.table.extras++;
			this.table.snapshots[this.table.bowler].balls--;
			this.table.snapshots[this.table.bowler].height++;
			this.table.bookmarks[this.table.striker].balls--;
			this.table.bookmarks[this.table.striker].runs--;
		} else
			if (this.host.turn.hasFlag(8192))
			this.table.snapshots[this.table.bowler].maidens++;
		if (wicket)
		{
			this.table.wickets++;
			// Flag 8 wickets still count for the innings but reset the bowler's wickets in a row.
			if (!this.host.turn.hasFlag(8))
			{
				this.table.snapshots[this.table.bowler].wickets++;
				this.table.snapshots[this.table.bowler].wicketsInRow++;
			} else
				this.table.snapshots[this.table.bowler].wicketsInRow = 0;
		} else
			this.table.snapshots[this.table.bowler].wicketsInRow = 0;
		// Three wickets in a row by one bowler raise flag 16384 and start the count again.
		if (this.table.snapshots[this.table.bowler].wicketsInRow == 3)
		{
			this.host.turn.addFlag(16384);
			this.table.snapshots[this.table.bowler].wicketsInRow = 0;
		}
		if (this.host.turn.hasFlag(2048) || this.host.turn.hasFlag(4096))
			return;
		if (wicket)
		{
			int row = outBatsman;
			int other = outBatsman == this.table.striker ? this.table.nonStriker : this.table.striker;
			// find the next batsman not out (124) who is not the other batsman
			while (row < 11 && (this.table.bookmarks[row].howOut != 124 || row == other))
				row++;
			// The batsmen are handed to the turn only while one of the 11 is left.
			if (row < 11)
			{
				this.host.turn.striker = row;
				this.host.turn.nonStriker = other;
			}
		}
		if (this.host.getSide() == 0 && this.host.turn.hasFlag(1024))
		{
			boolean valid = false;
			int off = this.table.bowler + 1;
			// With overs 50, thresh is 100 / 10 = 10.
			int thresh = (ScreenManager.overs << 1) / 10;
			if (ScreenManager.seriesType == 0)
			{
				if (ScreenManager.menuMode == 1)
					thresh = ScreenManager.matchOvers >> 1;
			}
			int attempts = 0;
			// Picks a bowler other than the current one whose overs are below thresh;
			// gives up after snapshotCount attempts and keeps the last pick.
			while (!valid)
			{
				attempts++;
				do
				{
					int limit = ScreenManager.overs >> 2;
					// Early overs take the first bowler who is not the current one instead of a
					// random one.
					if (limit > this.host.turn.overs)
					{
						if (this.table.bowler == 0)
							off = 1;
						else
							off = 0;
					} else
						off = ScreenManager.randomRange(0, this.table.snapshotCount - 1);
				} while (off == this.table.bowler);
				if (off >= this.table.snapshotCount)
					off = 0;
				if (this.table.snapshots[off].index == -1)
					off = 0;
				if (this.table.snapshots[off].balls / this.host.turn.ballsPerOver < thresh)
					valid = true;
				if (attempts >= this.table.snapshotCount)
					valid = true;
			}
			this.host.turn.bowler = off;
		}
	}
}
