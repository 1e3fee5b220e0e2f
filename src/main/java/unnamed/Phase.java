package unnamed;

/**
 * The fielding-restriction phase now in play: 1 to 3 (a Channel's stage), or 4 outside them all.
 */
public final class Phase {
	static int stage;
}
