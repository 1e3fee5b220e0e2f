package unnamed;

/**
 * Innings slots of the match: 4 for a match of two innings a side, otherwise 2. TurnState.initSlots
 * sets it and sizes its tables by it, and GameStateBuffer and SaveManager copy that many entries.
 * It starts at 2 so that tables built before initSlots are not empty.
 */
public final class MatchConfig {
	static int inningsCount = 2;
}
