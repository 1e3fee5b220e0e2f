package unnamed;

/**
 * A TurnBase that counts elapsed time and drives its animation for one turn.
 */
final class ActionTimer extends TurnBase {

	public ActionTimer() {
		this.reset();
	}

	/**
	 * turnIndex -1 marks that no turn is set. counter was set to 0 just before, so the
	 * setFrameFlags branch cannot run here.
	 */
	public final void reset() {
		this.turnIndex = -1;
		this.applied = true;
		this.phase = 0x0;
		this.elapsed = 0x0;
		this.counter = 0x0;
		byte dir = this.direction;
		this.frame = 0x0;
		if (this.animation.isLoaded()) {
			this.animation.startSequenceWithMode(frame, 0, 0, 0, (byte) 1);
			if (this.counter == 0x1) {
				this.animation.setFrameFlags(frame, 2);
			}
		}
	}

	/**
	 * Does nothing until the animation is loaded.
	 */
	public final void applyTurn(byte dir, Point point, byte flag1, byte flag2) {
		if (animation.isLoaded()) {
			this.setHold(flag2);
			byte newDirection;
			TurnBase timer;
			newDirection = dir;
			timer = this;
			// A negative direction keeps the current one
			if (newDirection >= 0) {
				timer.direction = newDirection;
			}
			this.setPhase((byte) 0);
			this.moveTo((byte) 0, (byte) 0, point);
		}
	}

	public final void advance(int i, long elapsedTime) {
		this.elapsed += i;
		this.animation.advance(elapsedTime, frame);
	}
}
