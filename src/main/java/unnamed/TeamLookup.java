package unnamed;

/**
 * Finds which of ScreenManager.roster's two teams plays a role: role 2 is the batting side and
 * role 1 the fielding side.
 */
public final class TeamLookup {

	/**
	 * Side 1 (team 1 bats) gives team 1 for role 2 and team 0 for role 1, side 0 the reverse. Any
	 * other side, such as -1 before a side is chosen, gives -1.
	 */
	static int find(int role, int side) {
		if (side != 0 && side != 1) {
			return -1;
		}
		return role == 2 ? side : 1 - side;
	}
}
