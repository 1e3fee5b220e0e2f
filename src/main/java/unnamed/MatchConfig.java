package unnamed;

/**
 * Innings of the match: 4 for a match of two innings a side, otherwise 2. TurnState.initInnings
 * sets it and sizes its tables by it, and GameStateBuffer and SaveManager copy that many entries.
 * It starts at 2 so that tables built before initInnings are not empty.
 */
public final class MatchConfig {
	static int inningsCount = 2;
}
