package unnamed;

/**
 * Per-turn scoring and cursor state for one GameScene: ball and over counters, a bit set of
 * turn events in flags, per-innings score tables for both sides, and a result mask once the match
 * is decided.
 */
public final class TurnState
{
	SpriteAnimation spriteBoard;
	private Point offset;
	private String label;
	private String caption;
	int counter;
	int lastStep;
	int minCount;
	int mode;
	public int ballsPerOver;
	public int overs;
	public int balls;
	public int ballRuns;
	public int overLimit;
	public int runs;
	public int wickets;
	public int battingTeam;
	public int bowlingTeam;
	public int extraCount;
	// `outBatsman`: striker, nonStriker, or -1 if none
	public int outBatsman;
	public int striker;
	public int nonStriker;
	public int bowler;
	int prevBalls;
	int overRuns;
	int flags;
	byte resultMask;
	boolean resultPending;
	boolean updated;
	boolean initialized;
	boolean scored;
	boolean active;
	boolean armed;
	boolean readyFlag;
	boolean running;
	boolean waiting;
	boolean finished;
	// GameScene's samples of the ball's height over midLine: lastHeight is the latest, clearHeight
	// the height that clears the batsman and baseHeight his standing height. heightReached and
	// heightNoticed are set once a sample is over clearHeight and hold until the next turn.
	int lastHeight;
	int clearHeight;
	int baseHeight;
	boolean heightReached;
	boolean heightNoticed;
	// `inningsOver`/`frontScores`/`backScores`: which innings are over, and the innings scores of
	// both sides
	boolean[] inningsOver;
	public int[] frontScores;
	public int[] backScores;
	private int frontTotal, backTotal;
	public int innings;
	boolean followOn;
	boolean followOnPending;
	private boolean wasAdvanced;
	private boolean allOut;
	private GameScene context;
	
	public TurnState(GameScene parent)
	{
		context = parent;
		// The sprite board must exist before advanceRound below, because advanceRound ends in
		// placeCursor, which reads it.
		spriteBoard = new SpriteAnimation(parent.screen);
		initInnings();
		offset = new Point();
		// finished and initialized are still false here, so advanceRound always runs its full
		// body, and the reset on the next line then clears every counter it set.
		advanceRound(); //initialize turn
		reset();
		battingTeam = -1;
		bowlingTeam = -1;
		ballsPerOver = 6;
		// A ball passing the batsman is a no-ball only after minCount bounces; left at 0, every
		// ball he leaves would be one.
		minCount = 3;
	}
  
	public final void initInnings()
	{
		// Four innings only in menu mode 1 with focus 0, otherwise two; both score tables get half
		// that many entries.
		if (ScreenManager.menuMode != 0 && ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1)
		{
			MatchConfig.inningsCount = 4;
		}
		else {
			MatchConfig.inningsCount = 2;
		}
		if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1)
		{
			ScreenManager.matchOvers = ScreenManager.overs*5;
			ScreenManager.dayOversLeft = ScreenManager.overs;
			ScreenManager.matchOversBowled = 0;
		}
		if (inningsOver != null)
		{
			inningsOver = null;
			frontScores = null;
			backScores = null;
		}
		// Both score tables start at -1 in every entry, which means "not yet recorded"; sumScores,
		// valueAt and countFilled all skip -1.
		inningsOver = new boolean[MatchConfig.inningsCount];
		frontScores = new int[MatchConfig.inningsCount>>1];
		backScores = new int[MatchConfig.inningsCount>>1];
		innings=0;
	
		for (int i=0 ; i<MatchConfig.inningsCount ; i++)
		{
			inningsOver[i] = false;
		}
	
		for (int i=0 ; i<MatchConfig.inningsCount>>1 ; i++)
		{
			frontScores[i] = -1;
			backScores[i] = -1;
		}
		followOn = false;
		followOnPending = false;
		allOut = false;
	}
	
	/**
	 * Sums only the recorded entries, so a table with nothing recorded gives 0; for example {5,
	 * -1} gives 5.
	 */
	public static int sumScores(final int[] arr)
	{
		int num=0;
		for (int i=0 ; i<arr.length ; i++)
		{
			if (arr[i]!=-1)
				num += arr[i];
		}
		return num;
	}
	
	/**
	 * Gives 0 for an index past the end or an unrecorded entry instead of throwing.
	 */
	private static int valueAt(final int[] arr, final int index)
	{
		int num=0;
		if ((index<arr.length) && arr[index]!=-1)
			num += arr[index];
		return num;
	}

	/**
	 * Writes runs into the first free (-1) entry of the side picked by context.battingTeam; when
	 * the table is full the score is silently dropped.
	 */
	public final void recordScore()
	{
		if (context.battingTeam == 1) {
			for (int i=0;i<frontScores.length;i++)
			{
				if (frontScores[i]==-1)
				{
					frontScores[i]=runs;
					return;
				}
			}
		} else if (context.battingTeam == 0) {
			for (int i=0;i<backScores.length;i++)
			{
				if (backScores[i]==-1)
				{
					backScores[i]=runs;
					return;
				}
			}
		}
	}
  
	public final void reset() {
		if (label != null) {
			label = null;
		}
		if (caption != null) {
			caption = null;
		}
 
		label = "";
		caption = "";
		flags = 0;
		resultMask = 0;
		ballRuns = 0;
		overs = 0;
		overLimit = 0;
		balls = 0;
		runs = 0;
		wickets = 0;
		prevBalls = 0;
		overRuns = 0;
		outBatsman = -1;
		striker = -1;
		nonStriker = -1;
		bowler = -1;
		counter = 0;
		armed = false;
		readyFlag = false;
		running = false;
		resultPending = false; 
		scored = false;
		active = false;
		wasAdvanced = false;
		waiting = false;
		initialized = false;
		finished = false;
		allOut = false;
	}
  
	/**
	 * Mode 3 is refused while active or running unless flags 8 and 16 are both set.
	 */
	public final void applyMode(int m)
	{
		if ((active || running) && m == 3 && (!hasFlag(8) || !hasFlag(16)))
		{
			return;
		}
		mode = m;
		// On side 0, mode 5 is shown with sequence 1.
		if ((context.side == 0) && (mode == 5))
		{
			mode = 1;
		}
		spriteBoard.startSequence(mode, 0, context.background.offset.x+offset.x, context.background.offset.y+offset.y);
	}
  
	/**
	 * Does nothing but place the cursor once finished is set. Otherwise it consumes the flags
	 * raised by update and then clears them for the next turn.
	 */
	public final void advanceRound()
	{
		if (!finished)
		{
			rotateStrike();
			if (battingTeam == ScreenManager.opponentTeam)
			{
				context.setBattingTeam((byte) 1);
			}
			else {
				context.setBattingTeam((byte) 0);
			}
			// Flag 2048 closes the current innings: every counter is reset and the teams are
			// swapped by innings.
			if ((flags & 2048) == 2048)
			{
				reset();
				striker = 0;
				nonStriker = 1;
				bowler = 0;
				overLimit = ScreenManager.overs;
				if (!followOn)
				{
					switch (innings) {
						case 0: case 2:
							battingTeam = ScreenManager.bowlingFirst;
							bowlingTeam = ScreenManager.battingFirst;
							break;
						case 1:
							battingTeam = ScreenManager.battingFirst;
							bowlingTeam = ScreenManager.bowlingFirst;
							break;
						default: break;
					}
				} else {
					switch (innings) {
						case 0: case 1:
							battingTeam = ScreenManager.bowlingFirst;
							bowlingTeam = ScreenManager.battingFirst;
							break;
						case 2:
							battingTeam = ScreenManager.battingFirst;
							bowlingTeam = ScreenManager.bowlingFirst;
							break;
						default: break;
					}
				}
				CricketGame.planner.prepareCards(battingTeam, bowlingTeam);
				if (battingTeam == ScreenManager.opponentTeam)
				{
					context.setBattingTeam((byte) 1);
				}
				else {
					context.setBattingTeam((byte) 0);
				}
				// The last innings is never marked here, so innings stops at inningsCount-1 and cannot
				// run past the array.
				if (innings < MatchConfig.inningsCount-1)
				{
					inningsOver[innings++] = true;
				}
				scored = true;
			}
			else if ((flags & 4096) == 4096)
			{
				overRuns = 0;
			}
			if ((flags & 262144) == 262144)
			{
				ScreenManager.dayOversLeft = ScreenManager.overs;
			}
			if ((flags & 1024) == 1024)
			{
				balls = 0;
				prevBalls = 0;
				overRuns = 0;
			}
			if (label != null)
			{
				label = null;
			}
			label = "";
			flags = 0;
			// This must come after flags is cleared: 32768 carries over into the next turn to note
			// that a running or armed turn was continued.
			if (ScreenManager.seriesType != 0)
			{
				if (running)
				{
					if (!active && !wasAdvanced)
					{
						running = false;
					}
					else {
						active = false;
						wasAdvanced = false;
						armed = false;
						running = true;
						flags |= 32768;
					}
				}
				else if (armed)
				{
					armed = false;
					running = true;
					flags |= 32768;
				}
			}
			readyFlag = false;
			updated = false;
			waiting = false;
			initialized = false;
			active = false;
			wasAdvanced = false;
			ballRuns = 0;
			counter = 0;
			resultPending = false;
			heightReached = false;
			heightNoticed = false;
			mode = 0;
			outBatsman = -1;
		}
		placeCursor(context.side);
	}
	
	/**
	 * In mode 1 this is true when the current total is under 70% of the back total; in mode 0,
	 * under 50% of the front total. For example, back 100 gives a threshold of 70.
	 */
	private boolean shouldFollowOn()
	{
		boolean status=false;
		
		if (context.battingTeam == 1)
		{
			int maxScore = sumScores(backScores);
			// Uses integer math, so 33*30/100 rounds down to 9 and the threshold is 24.
			int threshold = maxScore - (maxScore*30/100);
			if (getCurrentTotal() < threshold)
				status=true;
		} else if (context.battingTeam == 0)
		{
			int maxScore = sumScores(frontScores);
			int threshold = maxScore - (maxScore*50/100);
			if (getCurrentTotal() < threshold)
				status=true;
		}
		return status;
	}
  
	/**
	 * A side of -1, or a sprite board that is not loaded yet, leaves the cursor where it is. Side
	 * 1 places it near the left edge of the field, and any other side near the right edge.
	 */
	public final void placeCursor(int side)
	{
		if (spriteBoard.isLoaded() && side != -1)
		{
			mode = 0;
			Rect targetRect = spriteBoard.getFrameBounds(mode,0);
			if (side==1)
			{
				offset.x = context.stumps.strikerRect.left+(targetRect.width>>3);
			}
			else {
				offset.x = context.stumps.strikerRect.left+context.stumps.strikerRect.width-targetRect.width-(targetRect.width>>2);
			}
			offset.y = context.stumps.strikerRect.top-(context.stumps.strikerRect.height>>2);
			spriteBoard.startSequence(mode, 0, context.background.offset.x+offset.x, context.background.offset.y+offset.y);
		}
	}
  
	public final void setBattingTeam(int team) {
		battingTeam = team;
	}
 
	public final void setBowlingTeam(int team) {
		bowlingTeam = team;
	}
 
	public final void queueRuns(int amount) {
		resultPending = true;
		ballRuns  = amount;
	}
	
	/**
	 * While active, flags 2, 4, 32, 128 and 16384 are ignored; while running, the same set without
	 * 128 is ignored.
	 */
	public final void addFlag(int flag) 
	{
		if (active)
		{
	    	switch (flag) {
	    		case 2: case 4: case 32: case 128: case 16384: return;
	    	}
		}
		else if (running)
		{
	    	switch (flag) {
	    		case 2: case 4: case 32: case 16384: return;
	    	}
		}
		flags |= flag;
	}
  
	/**
	 * Clears the flag only if every one of its bits is set, so a mask that is only partly set
	 * stays unchanged.
	 */
	private void clearFlag(int flag) {
		if ((flags & flag) == flag)
		{
			flags ^= flag;
		}
	}
  
	/**
	 * Each frame it moves the sprite by the viewport delta, then may activate or advance the turn,
	 * then scores a pending hit once per turn; updated blocks a second scoring until advanceRound.
	 */
	public final void update(final long time) 
	{
		spriteBoard.advance(time, mode);
		Point position = spriteBoard.getPosition(mode);
		position.add(context.background.step);
		spriteBoard.setPosition(mode, position);
		if (active && waiting)
		{
			if ((flags & 64) != 64)
			{
				if (readyFlag)
				{
					addFlag(64);
					applyMode(2);
				}
				else {
					addFlag(64);
					applyMode(1);
				}
			}
		}
		else if (!active && !resultPending && waiting && !context.isShotTaken() && context.crossedFar)
		{
			// Activation needs both the local counter and the ball count to reach minCount.
			if (counter >= minCount && GameScene.ball.getBounceCount() >= minCount)
			{
				active = true;
				readyFlag = true;
				addFlag(64);
				applyMode(2);
	      	}
	      	else if (!wasAdvanced && !context.armed)
	      	{
	        	Rect targetRect = context.batsman.sprite.getFrameBounds(context.batsman.getAnimation(), context.batsman.getFrame());
	        	Point midPoint = context.batsman.getPosition();
				Rect lineRect = context.getRectOf(GameScene.midLine);
				// Direction picks which side of the divider line the mid line has to cross,
				// measured against the player's sprite, before the turn is forced with flag 128.
				if (context.batsman.getDirection()==0)
				{
					if ((lineRect.left > GameScene.batsmanLine.end.x) && (lineRect.left > (midPoint.x + targetRect.width))
						|| ((lineRect.left + lineRect.width) < GameScene.batsmanLine.start.x))
					{
						flags |= 128;
						resultPending = true;
						applyMode(4);
						wasAdvanced = true;
					}
				} else {
					if ((lineRect.left > GameScene.batsmanLine.end.x) || ((((lineRect.left + lineRect.width) < GameScene.batsmanLine.start.x)) && (((lineRect.left + lineRect.width) < midPoint.x))))
					{
						flags |= 128;
						resultPending = true;
						applyMode(4);
						wasAdvanced = true;
					}
				}
	      	}
      	}
		if (resultPending && !updated)
		{
			resultPending = false;
			prevBalls = balls;
			// Balls without flag 64 or 128 count in the over; the others add to ballRuns instead.
			if (((flags & 64) != 64)
				&& ((flags & 128) != 128))
			{
				balls++;
			}
			else {
				ballRuns++;
				if (active)
				{
					clearFlag(32768);
					clearFlag(128);
					clearFlag(2);
					clearFlag(4);
					clearFlag(32);
				}
			}
			if ((flags & 32768) == 32768)
			{
				clearFlag(2);
				clearFlag(4);
				clearFlag(32);
			}
			// ballRuns is added on every scoring pass and is cleared only by advanceRound, so amounts
			// queued on earlier passes in the same turn are added again.
			runs += ballRuns;
			overRuns += ballRuns;
			if (((flags & 2) == 2)
				|| ((flags & 8) == 8)
				|| ((flags & 4) == 4)
				|| ((flags & 32) == 32)
				|| ((flags & 16) == 16))
			{
				outBatsman = striker;
				if ((flags & 8) == 8)
				{
					// When flag 8 is set, odd ballRuns pick striker and even ones nonStriker;
					// flag 64 first takes one off the count.
					int runsRun = ballRuns;
					if ((flags & 64) == 64)
						runsRun--;
					if (runsRun%2 == 1)
					{
						outBatsman = striker;
					}
					else {
						outBatsman = nonStriker;
					}
				}
				wickets++;
				// After 10 wickets the innings closes: it moves to the next innings (2048) if the
				// current one is free and not the last, and otherwise the match ends (4096).
				if (wickets >= 10)
				{
					if ((!inningsOver[innings]) && (innings < MatchConfig.inningsCount-1))
					{
						flags |= 2048;
						recordScore();
					}
					else {
						flags |= 4096;
						inningsOver[innings] = true;
					}
					allOut = true;
				}
			}
			// ballsPerOver balls complete an over; flag 8192 marks an over that scored nothing.
			if (balls >= ballsPerOver)
			{
				balls = 0;
				overs++;
				if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1)
				{
					ScreenManager.dayOversLeft--;
					ScreenManager.matchOversBowled++;
				}
				flags |= 1024;
				if (overRuns == 0)
					flags |= 8192;
				overRuns = 0;
				if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1)
				{
					if (ScreenManager.dayOversLeft == 0)
					{
						flags |= 262144;
						CricketGame.bannerDone = false;
					}
					if (ScreenManager.matchOversBowled >= ScreenManager.matchOvers)
					{
						flags |= 4096;
						inningsOver[innings] = true;
					}
				} 
				else if (overs >= overLimit)
				{
					if ((!inningsOver[innings]) && (innings < MatchConfig.inningsCount-1))
					{
						flags |= 2048;
						recordScore();
					}
					else {
						flags |= 4096;
						inningsOver[innings] = true;
					}
				}
			}
			if ((flags & 4096) == 4096)
			{
				recordScore();
				runs = 0;
			}
			// The order of these checks matters: the ones below test 4096, which may only just
			// have been set here.
			if (followOn && innings == 2 && ((flags & 2048) == 2048))
			{
				backTotal = sumScores(backScores);
				frontTotal = sumScores(frontScores);
				followOnPending = false;
				if (context.battingTeam == 1)
				{
					if (frontTotal < backTotal)
					{
						flags |= 4096;
						inningsOver[innings] = true;
					}
				}
				else if (context.battingTeam == 0)
				{
					if (backTotal < frontTotal)
					{
						flags |= 4096;
						inningsOver[innings] = true;
					}
				}
				if (inningsOver[innings])
				{
					recordScore();
					runs = 0;
				}
			}
			// On the last innings, the match ends early once the running score already beats the
			// other side.
			if ((innings > 0) && (innings == MatchConfig.inningsCount-1) && inningsOver[innings-1] && ((flags & 2048) != 2048) && ((flags & 4096) != 4096))
			{
				backTotal = sumScores(backScores);
				frontTotal = sumScores(frontScores);
				if (context.battingTeam == 1)
				{
					frontTotal += runs;
					if (frontTotal > backTotal)
					{
						flags |= 4096;
						inningsOver[innings] = true;
					}
				}
				else if (context.battingTeam == 0)
				{
					backTotal += runs;
					if (backTotal > frontTotal)
					{
						flags |= 4096;
						inningsOver[innings] = true;
					}
				}
				if (inningsOver[innings])
				{
					recordScore();
					runs = 0;
				}
			}
			else if ((innings > 1) && ((flags & 2048) == 2048) && ((flags & 4096) != 4096))
			{
				backTotal = sumScores(backScores);
				frontTotal = sumScores(frontScores);
				if (context.battingTeam == 1)
				{
					if (frontTotal < backTotal)
					{
						flags |= 4096;
						inningsOver[innings] = true;
					}
				}
				else if (context.battingTeam == 0)
				{
					if (backTotal < frontTotal)
					{
						flags |= 4096;
						inningsOver[innings] = true;
					}
				}
				if (inningsOver[innings])
				{
					recordScore();
				}
			}
			if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1)
			{
				if ((flags & 2048) == 2048 && innings > 0 && innings < 2)
				{
					followOn = shouldFollowOn();
					followOnPending = followOn;
				}
				if ((flags & 2048) == 2048 && balls > 0)
				{
					ScreenManager.dayOversLeft--;
					ScreenManager.matchOversBowled++;
				}
			}
			// Result bits: 1 means a draw, 2 means the back total is higher and 4 means the front
			// total is higher. In menu mode 1, allOut can turn a win for one side into a
			// draw.
			if ((flags & 4096) == 4096)
			{
				backTotal = sumScores(backScores);
				frontTotal = sumScores(frontScores);
				if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1)
				{
					if ((innings < 2) && (ScreenManager.matchOversBowled >= ScreenManager.matchOvers))
					{
						resultMask |= 1;
					}
					else if (backTotal == frontTotal)
					{
						resultMask |= 1;
					}
					else if (backTotal < frontTotal)
					{
						if (context.battingTeam == 1)
						{
							resultMask |= 4;
						}
						 else if (!allOut) {
							resultMask |= 1;
						} else {
							resultMask |= 4;
						}
					}
					else if (backTotal > frontTotal)
					{
						if (context.battingTeam == 1)
						{
							if (!allOut)
							{
								resultMask |= 1;
							} else {
								resultMask |= 2;
							}
						} else {
							resultMask |= 2;
						}
					}
				} else {
					if (backTotal == frontTotal)
					{
						resultMask |= 1;
					}
					else if (backTotal < frontTotal)
					{
						resultMask |= 4;
					}
					else if (backTotal > frontTotal)
					{
						resultMask |= 2;
					}
				}
			}
			updated = true;
		}
	}
  
	/**
	 * Runs once per turn. It swaps striker and nonStriker for odd ballRuns (the 64/128 run is not
	 * counted), and swaps them again when an over completed, so both swaps together cancel out.
	 */
	public final void rotateStrike() 
	{
		if (!initialized)
		{
			initialized = true;
			if (((overs == 0 && balls == 0 && runs == 0)) || ((flags & 2048) == 2048))
			{
				striker = 0;
				nonStriker = 1;
				bowler = 0;
				return;
			}
			int runsRun = ballRuns;
			if (((flags & 64) == 64) || ((flags & 128) == 128))
				runsRun--;
			if (((flags & 8) != 8) && (runsRun%2 == 1))
			{
				int k = striker;
				striker = nonStriker;
				nonStriker = k;
			}
			if ((flags & 1024) == 1024)
			{
				int n = striker;
				striker = nonStriker;
				nonStriker = n;
			}
		}
	}
 
	public final int getOvers() {
		return overs;
	}
 
	public final int getRuns() {
		return runs;
	}
 
	public static int countFilled(int[] a)
	{
		int count = 0;
		for (int i=0;i<a.length;i++)
		{
	    	if (a[i] != -1)
	    		count++;
		}
		return count;
	}
 
	public final int getCurrentTotal() {
		int total = 0;
		if (context.battingTeam == 1)
		{
	    	total = sumScores(frontScores);
		}
		else if (context.battingTeam == 0)
		{
	    	total = sumScores(backScores);
		}
		return total;
	}
	
	public final int getInningsScore(int index) {
		int total = 0;
		if (context.battingTeam == 1)
		{
	    	total = valueAt(frontScores, index);
		}
		else if (context.battingTeam == 0)
		{
	    	total = valueAt(backScores, index);
		}
		return total;
	}
	
	public final int getOpponentTotal() {
		int total = 0;
		if (context.battingTeam == 1)
		{
	    	total = sumScores(backScores);
		}
		else if (context.battingTeam == 0)
		{
	    	total = sumScores(frontScores);
		}
		return total;
	}
 
	public final int getWickets() {
		return wickets;
	}
 
	public final int getBalls() {
		return balls;
	}
  
	public final int getOutBatsman() {
		return outBatsman;
	}
 
	public final boolean hasFlag(int flag) 
	{
		if ((flags & flag) == flag)
			return true;
		return false;
	}
 
	/**
	 * True only if every bit of mask is set in resultMask.
	 */
	public final boolean hasResult(short mask) {
		if ((resultMask & mask) == mask)
			return true;
		return false;
	}
  
	public final boolean isCursorVisible() {
		return spriteBoard.isFinished(mode);
	}
	
	public final boolean wasUpdated() {
		return updated;
	}

	/**
	 * True once this turn's result is queued or scored, so that no second result is given.
	 */
	public final boolean isOver() {
		return resultPending || updated;
	}
	
	public final boolean hasWicket() 
	{
		if (outBatsman != -1)
			return true;
		return false;
	}
  
	/**
	 * For example, flag 4096 gives j = 12, which reads texts[64]. Returns null if the flag is not
	 * set.
	 */
	public final byte[] getFlagBytes(final int flag)
	{
		if ((flags & flag) == flag)
		{
				// the position of the highest set bit selects the label
				int k = flag;
				int j = 0;
				while (k > 1)
				{
					k = k >> 1;
					j++;
				}
			return context.texts[j+124-72].getBytes();
		}
		return null;
	}
}
