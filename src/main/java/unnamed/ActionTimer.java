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
		byte dir = this.facing;
		this.action = 0x0;
		if (this.sprite.isLoaded()) {
			this.sprite.startSequenceWithMode(action, 0, 0, 0, (byte) 1);
			if (dir == 0x1) {
				this.sprite.setFrameFlags(action, 2);
			}
		}
	}

	/**
	 * Does nothing until the animation is loaded.
	 */
	public final void applyTurn(byte dir, Point point, byte flag1, byte flag2) {
		if (sprite.isLoaded()) {
			this.setMode(flag2);
			byte newDirection;
			AnimatedObject timer;
			newDirection = dir;
			timer = this;
			// A negative direction keeps the current one
			if (newDirection >= 0) {
				timer.facing = newDirection;
			}
			this.setPhase((byte) 0);
			this.setAction((byte) 0, (byte) 0, point);
		}
	}

	public final void advance(int i, long elapsedTime) {
		this.elapsed += i;
		this.sprite.advance(elapsedTime, action);
	}
}
