package unnamed;

/**
 * One fielding-restriction phase of an innings: its number (stage, 1 to 3), its first over
 * (start), how many overs it lasts (length) and how many of them have been bowled (count).
 */
public final class Channel {

	int stage;
	int start;
	int length;
	int count;
	boolean active;
	boolean done;

	public Channel(int stage) {
		this.stage = stage;
		this.reset();
	}

	/**
	 * Keeps the stage; everything else goes back to zero.
	 */
	public final void reset() {
		this.start = 0;
		this.length = 0;
		this.count = 0;
		this.active = false;
		this.done = false;
	}

	/**
	 * Phase 1 opens the innings and takes three tenths of the overs (6 of 20); phases 2 and 3
	 * follow it at once with a tenth each (2 of 20). Lengths round up, so each phase has at least
	 * one over.
	 */
	public final void init(int overs) {
		int first = (overs * 3 + 9) / 10;
		int next = (overs + 9) / 10;
		switch (this.stage) {
			case 1:
				this.start = 0;
				this.length = first;
				break;
			case 2:
				this.start = first;
				this.length = next;
				break;
			default:
				this.start = first + next;
				this.length = next;
				break;
		}
	}
}
