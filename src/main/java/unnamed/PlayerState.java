package unnamed;

/**
 * Position, motion and frame state of a player together with a Rect.
 */
public final class PlayerState {

	public int posX, posY, velX, velY, frame, timer, flags, direction;
	public Rect vector;

	public PlayerState(TextRenderer renderer) {
		vector = new Rect();
	}

	final void copyFrom(PlayerState other) {
		this.posX = other.posX;
		this.posY = other.posY;
		this.velX = other.velX;
		this.velY = other.velY;
		this.frame = other.frame;
		this.timer = other.timer;
		this.flags = other.flags;
		// Only directions 0..2 are valid, anything else falls back to 0
		if (other.direction >= 0 && other.direction < 3) {
			this.direction = other.direction;
		} else {
			this.direction = 0x0;
		}
		vector.copyFrom(other.vector);
	}
}
