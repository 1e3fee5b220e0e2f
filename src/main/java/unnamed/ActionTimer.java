package unnamed;

/**
 * An AnimatedObject that counts elapsed time and drives its animation for one turn.
 */
final class ActionTimer extends AnimatedObject {
	public int selection;
	public boolean locked;

	public ActionTimer() {
		this.reset();
	}

	/**
	 * targetIndex -1 marks that no turn is set. Facing 1 also sets frame flag 2 on sequence 0.
	 */
	public final void reset() {
		this.targetIndex = -1;
		this.active = true;
		this.state = 0x0;
		this.elapsed = 0x0;
		this.action = 0x0;
		if (this.sprite.isLoaded()) {
			this.sprite.startSequenceWithMode(action, 0, 0, 0, (byte) 1);
			if (this.facing == 0x1) {
				this.sprite.setFrameFlags(action, 2);
			}
		}
	}

	/**
	 * Does nothing until the animation is loaded.
	 */
	public final void applyTurn(byte dir, Point point, byte unused, byte level) {
		if (sprite.isLoaded()) {
			this.setLevel(level);
			// A negative direction keeps the current one
			if (dir >= 0) {
				this.facing = dir;
			}
			this.setState((byte) 0);
			this.setAction((byte) 0, (byte) 0, point);
		}
	}

	public final void advance(int delta, long elapsedTime) {
		this.elapsed += delta;
		this.sprite.advance(elapsedTime, action);
	}
}
