package unnamed;

/**
 * Draws a green gradient with an animated sprite over it, keeps the sprite's last movement in
 * step and sums its movement in travel.
 */
public final class BackgroundRenderer {

	public Point offset;
	public Point travel;
	public Point step;
	public Point target;
	SpriteAnimation animator;

	public BackgroundRenderer(GameScene scene) {
		this.offset = new Point();
		this.travel = new Point();
		this.step = new Point();
		this.target = new Point();
		this.animator = new SpriteAnimation(scene.screen);
		this.reset();
	}

	public final void reset() {
		this.offset.set(54, 94);
		this.travel.reset();
		this.step.reset();
		Rect delta;
		if (this.animator.isLoaded()) {
			// target takes the delta from frame 0 to the last frame, starting at 54, 94.
			this.animator.startSequence(0, 0, offset.x, this.offset.y);
			delta = this.animator.getDelta(0, this.animator.getLastFrame(0), 0);
			this.target.set(delta.left, delta.top);
		}
	}

	public final void update(long elapsedTime) {
		this.step.reset();
		// step only holds a value on frames where the animation advanced; otherwise it stays at
		// zero.
		if (this.animator.advance(elapsedTime, 0)) {
			Rect delta = this.animator.getDelta(0,
					this.animator.getCurrentFrame(0), this.animator.getPrevFrame(0));
			this.step.set(delta.left, delta.top);
			this.travel.x += delta.left;
			this.travel.y += delta.top;
		}
	}

	public final void drawBackground() {
		int rowsInBand = 0x0;
		int redShift = 0x0;
		int greenShift = 0x0;
		int y = 0x0;

		// Vertical gradient, darkening by one step every five rows
		while (y <= ScreenManager.screenHeight) {
			// Every 5 rows both red and green drop by 1; at row 100 the color is 133, 184, 0. Very
			// tall screens would make the values negative.
			ScreenManager.graphics.setColor((153 - redShift), (204 - greenShift), 0x0);
			ScreenManager.graphics.drawLine(0x0, y, ScreenManager.screenWidth, y);
			rowsInBand++;
			if (rowsInBand == 0x5) {
				redShift++;
				greenShift++;
				rowsInBand = 0x0;
			}
			y++;
		}
		this.animator.draw(0);
	}
}
