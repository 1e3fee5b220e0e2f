package unnamed;

public final class Projectile {
	private boolean trail;
	private int width;
	private int height;

	private int heightRatio;
	private int shadowShrink;
	private static int referenceHeight;

	private int bounceCount;

	private int elevation;
	private int heading;
	private int speed;
	private int elapsed;
	private int bounceScale;
	private int power;
	private int time;
	private int duration;
	private int totalTime;
	private int peakHeight;
	private int groundVelX;
	private int groundVelY;
	private int velX;
	private int velY;

	private Point position;
	private Vec3 position3;
	private Point landingPoint;
	private Vec3 landing3;
	private Point origin;
	private Vec3 baseVector;
	private Point lastPosition;
	private Vec3 delta3;
	private Point endPosition;
	private Vec3 end3;
	private Point[] trailPoints;
	private int trailIndex;
	private Cursor cursor;

	private boolean running;

	private boolean visible;

	private boolean bouncing;

	private boolean done;
	private int halfDuration;
	private int minWidth;
	public Rect outerRect;

	public Rect innerRect;
	private int outerColor;
	private int innerColor;
	private int trailColor;

	public Projectile() {
		this.position = new Point();
		this.position3 = new Vec3();
		this.landingPoint = new Point();
		this.landing3 = new Vec3();
		this.origin = new Point();
		this.baseVector = new Vec3();
		this.lastPosition = new Point();
		this.delta3 = new Vec3();
		this.endPosition = new Point();
		this.end3 = new Vec3();
		this.cursor = new Cursor();

		outerRect = new Rect();
		innerRect = new Rect();
		trailPoints = new Point[3];
		for (int i = 0; i < 3; i++) {
			trailPoints[i] = new Point();
		}

		reset();
	}

	public final int getBounceCount() {
		return this.bounceCount;
	}

	public final int getElapsed() {
		return this.elapsed;
	}

	public final int getPower() {
		return this.power;
	}

	public final int getDuration() {
		return this.duration;
	}

	public final int getTime() {

		return this.time;
	}

	public final int getAltitude() {
		return this.position3.z;
	}

	public final int getTotalTime() {
		return this.totalTime;
	}

	public final boolean isDone() {
		return this.done;
	}

	public final boolean isRunning() {
		return this.running;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final void setOrigin(int x, int y) {
		this.origin.x = x;
		this.origin.y = y;
		this.baseVector = toProjected(this.origin);
	}

	private void setOriginPoint(Point point) {
		this.origin.copyFrom(point);
		this.baseVector = toProjected(this.origin);
	}

	public final Point copyPosition() {
		Point copy;
		(copy = new Point()).copyFrom(this.position);
		return copy;
	}

	public final Point copyOrigin() {
		Point copy;
		(copy = new Point()).copyFrom(this.origin);
		return copy;
	}

	public final Point copyLandingPoint() {
		Point copy;
		(copy = new Point()).copyFrom(this.landingPoint);
		return copy;
	}

	/**
	 * velX and velY are the horizontal and vertical parts of speed at the current elevation.
	 * groundVelX and groundVelY split velX along the heading. setAim must run first, because this
	 * method reads elevation and heading.
	 */
	private void updateVelocity(int speed) {
		int elevationAngle;
		int headingAngle;
		elevationAngle = FixedMath.fromInt(this.elevation);
		headingAngle = FixedMath.fromInt(this.heading);
		this.speed = speed;

		this.velX = this.speed * FixedMath.cos(elevationAngle);
		this.velY = this.speed * FixedMath.sin(elevationAngle);

		this.groundVelX = FixedMath.mul(this.velX, FixedMath.cos(headingAngle));
		this.groundVelY = FixedMath.mul(this.velX, FixedMath.sin(headingAngle));
	}

	/**
	 * Elevation is clamped to 0..70. Only a single 360 is subtracted from heading, so values above
	 * 720 or below 0 pass through unchanged.
	 */
	private void setAim(int elevation, int heading) {
		if (elevation < 0) {
			elevation = 0;
		} else if (elevation > 70) {
			elevation = 70;
		}
		if (heading > 360) {
			heading -= 360;
		}
		this.elevation = elevation;
		this.heading = heading;
	}

	/**
	 * Restores every field to its starting state. The order matters: setOrigin and setSize must
	 * come before resetView, which reads width and height.
	 */
	public final void reset() {
		this.running = false;
		this.visible = false;
		this.elapsed = 0;
		this.time = 0;
		this.duration = 0;
		this.peakHeight = 0;
		this.totalTime = 0;
		this.bounceCount = 0;
		this.cursor.reset();
		this.position.reset();
		this.position3.reset();
		this.landingPoint.reset();
		this.landing3.reset();
		this.origin.reset();
		this.baseVector.reset();
		this.lastPosition.reset();
		this.delta3.reset();
		this.endPosition.reset();
		this.end3.reset();
		this.done = false;
		this.trail = false;
		this.bouncing = false;
		this.setOrigin(0, 0);
		this.updateVelocity(0);
		this.setAim(0, 0);
		this.setSize(4, 4, 1, 1);
		this.resetView();
		this.bounceScale = 1638;
		this.setPower(8192);
		this.outerRect.set(0, 0, 4, 4);
		this.resetTrailBuffer();
		this.outerColor = -1;
		this.innerColor = -16777216;
		this.trailColor = -1842205;
	}

	/**
	 * Zero means "keep the current color", so fully transparent black cannot be set through this
	 * method.
	 */
	public final void setColors(int outer, int inner, int trailTint) {
		if (outer != 0) {
			this.outerColor = outer;
		}
		if (inner != 0) {
			this.innerColor = inner;
		}
		if (trailTint != 0) {
			this.trailColor = trailTint;
		}
	}

	/**
	 * Sets up a fresh flight from baseVector. duration is the time until the height returns to
	 * zero, and landing3/landingPoint hold the landing point in ground and screen coordinates. A
	 * step between 205 and duration starts the shot partway along its arc, for example after
	 * landAt.
	 */
	private void launch(int speed, int elevation, int heading, int step) {
		this.time = 0;
		this.duration = 0;
		this.done = false;
		this.position.reset();
		this.position3.reset();
		this.landing3.reset();
		this.landingPoint.reset();
		this.lastPosition.reset();
		this.delta3.reset();

		if (this.trail) {
			this.resetTrailBuffer();
		}
		this.setAim(elevation, heading);
		this.updateVelocity(speed);
		this.duration = MathUtil.abs(FixedMath.mul(this.velY, 819));
		this.halfDuration = this.duration >> 1;
		// A step outside this range leaves time at 0, so the flight starts from the origin.
		if (step >= 205 && step <= this.duration) {
			this.time = step;
			this.elapsed = this.time;
		}
		this.peakHeight = FixedMath.toInt(FixedMath.mul(FixedMath.mul(this.velY, this.velY), FixedMath.mul(1024, 819)));
		this.landing3.x = FixedMath.toInt(FixedMath.mul(this.groundVelX, this.duration));
		this.landing3.y = FixedMath.toInt(FixedMath.mul(this.groundVelY, this.duration));
		this.landing3.z = 0;
		this.landing3.add(this.baseVector);
		// landingPoint is replaced by a new object rather than updated in place. Any reference
		// obtained earlier keeps the old value, which is why the getters return copies.
		this.landingPoint = fromProjected(this.landing3);
		Vec3 position3;
		(position3 = new Vec3()).reset();
		if (step >= 0 && step <= duration) {
			position3.x = FixedMath.toInt(FixedMath.mul(groundVelX, step));
			position3.y = FixedMath.toInt(FixedMath.mul(groundVelY, step));
			position3.z = FixedMath.toInt(FixedMath.mul(step, velY - 5 * step));
			// Height is clamped at the ground so that a starting step at the very end of the
			// flight cannot place the shot below zero.
			if (position3.z < 0) {
				position3.z = 0;
			}
			position3.add(baseVector);
		}
		this.position3 = position3;
		this.position = fromProjected(this.position3);
		// Ground range of the shot; the result is not used.
		int fixedSpeed = this.speed;
		int fixedElevation = this.elevation;
		int fixedHeading = this.heading;
		int elevationAngle = FixedMath.fromInt(fixedElevation);
		int headingAngle = FixedMath.fromInt(fixedHeading);
		int horizontal = fixedSpeed * FixedMath.cos(elevationAngle);
		int vertical = fixedSpeed * FixedMath.sin(elevationAngle);
		int stepX = FixedMath.mul(horizontal, FixedMath.cos(headingAngle));
		int stepY = FixedMath.mul(horizontal, FixedMath.sin(headingAngle));
		int flightTime = MathUtil.abs(FixedMath.mul(vertical, 819));
		int rangeX = FixedMath.toInt(FixedMath.mul(stepX, flightTime));
		int rangeY = FixedMath.toInt(FixedMath.mul(stepY, flightTime));

		MathUtil.sqrt(rangeX * rangeX + rangeY * rangeY);
		// Resets the marker size before placeShadow recomputes the shadow rectangle for the new
		// start.
		this.outerRect.set(0, 0, this.width, this.height);
		this.resetView();
		this.placeShadow(this.innerRect);
		this.outerRect.left = this.position.x;
		this.outerRect.top = this.position.y;
	}

	/**
	 * The launch speed is derived from the ground distance to the target and the elevation. The
	 * heading comes from the ground-plane angle between the two points. The last argument is
	 * ignored.
	 */
	public final void startShot(Point origin, Point target, int elevation, int unused) {
		this.setOrigin(origin.x, origin.y);
		int distance = pointDistance(toProjected(origin), toProjected(target));
		int heading = angleBetween(toProjected(origin), toProjected(target));
		int speed = speedForDistance(distance, elevation);

		this.elapsed = 0;
		this.bounceCount = 0;
		this.cursor.reset();
		this.bounceScale = 1638;
		this.launch(speed, elevation, heading, 0);
		this.predictEnd();
	}

	/**
	 * Replays a shot from saved parameters. The cursor is copied in, and its power is applied
	 * before launch, so a resumed shot advances at the saved rate.
	 */
	public final void resumeFrom(Point origin, int speed, int elevation, int heading, int step, Cursor cursor) {
		this.elapsed = 0;
		this.bounceCount = 0;
		this.cursor.copyFrom(cursor);
		this.bounceScale = 1638;
		this.setPower(this.cursor.power);
		this.setOriginPoint(origin);
		this.launch(speed, elevation, heading, step);
		this.predictEnd();
	}

	/**
	 * Does nothing until setRunning(true). Each call moves the shot along by power times timeStep,
	 * and time is clamped to duration when the shot lands.
	 */
	public final void advance(int timeStep) {
		if (!this.running) {
			return;
		}
		int advanceBy = FixedMath.mul(this.power, timeStep);
		this.time += advanceBy;
		if (!this.done) {
			this.elapsed += advanceBy;
		}
		// Landing step: the overshoot is taken back off elapsed so that it stops exactly
		// at duration. The shot then snaps to the precomputed landing point (landing3 and
		// landingPoint) rather than the last computed step.
		if (!this.done && this.time >= this.duration) {
			this.elapsed -= this.time - this.duration;
			this.time = this.duration;
			this.done = true;
			this.position3.copyFrom(this.landing3);
			this.position.copyFrom(this.landingPoint);
			this.lastPosition.reset();
			this.delta3.reset();
			this.resetView();
			if (this.trail) {
				this.resetTrailBuffer();
			}
			this.outerRect.left = this.position.x;
			this.outerRect.top = this.position.y;
			// bounceCount goes up once per landing, including each bounce that launch starts below.
			++this.bounceCount;
		}
		if (!this.done) {
			// lastPosition briefly holds the previous screen position, so that after the update it
			// becomes the per-step screen delta. delta3 does the same in ground coordinates.
			this.lastPosition.set(this.outerRect.left, this.outerRect.top);
			this.delta3.copyFrom(this.position3);
			this.position3.x = FixedMath.toInt(FixedMath.mul(this.groundVelX, this.time));
			this.position3.y = FixedMath.toInt(FixedMath.mul(this.groundVelY, this.time));
			// Height follows time times (velY - 5 * time), and the result is not clamped
			// here. Because time never passes duration, the value stays at or above the
			// landing height.
			this.position3.z = FixedMath.toInt(FixedMath.mul(this.time, this.velY - 5 * this.time));
			this.position3.add(this.baseVector);
			this.position = fromProjected(this.position3);
			this.delta3.x = this.position3.x - this.delta3.x;
			this.delta3.y = this.position3.y - this.delta3.y;
			this.delta3.z = this.position3.z - this.delta3.z;
			this.outerRect.left = this.position.x;
			this.outerRect.top = this.position.y;
			this.lastPosition.x = this.outerRect.left - this.lastPosition.x;
			this.lastPosition.y = this.outerRect.top - this.lastPosition.y;
			if (this.trail) {
				Point from = this.position;
				// The trail keeps three points and records one sample every five advances.
				// trailIndex counts down from 4 between samples.
				if (this.trailIndex <= 0) {
					// Shift the trail back by one and store the current position in front.
					for (int index = 2; index > 0; --index) {
						this.trailPoints[index].copyFrom(this.trailPoints[index - 1]);
					}
					// A slot whose x is negative counts as empty, and draw skips it.
					this.trailPoints[0].set(-1, -1);
					this.trailPoints[0].copyFrom(from);
					this.trailIndex = 4;
				} else {
					--this.trailIndex;
				}
			}
		}
		// While bouncing, a landed shot may chain into another flight from its landing point. An
		// active cursor supplies the next aim and speed. Otherwise speedForHeight takes the
		// previous flight's peak height scaled down by bounceScale. The chain ends when the next
		// speed is too small.
		if (this.bouncing && this.done) {
			if (this.cursor.isActive()) {
				// The cursor heading is scaled by the current elevation and then added to the
				// current heading. predictEnd, fillLandings and interceptTime repeat the
				// same rule.
				int headingShift = FixedMath.toInt(this.cursor.heading * this.elevation * 35);
				this.cursor.heading = this.heading + headingShift;
				this.setAim(this.cursor.elevation, this.cursor.heading);
				if (FixedMath.fromInt(this.cursor.speed) > 2417) {
					this.setOriginPoint(this.landingPoint);
					this.speed = this.cursor.speed;
					this.launch(this.speed, this.elevation, this.heading, 0);
				} else {
					this.done = true;
				}
				this.cursor.reset();
			} else {
				int nextSpeed;
				if ((nextSpeed = speedForHeight(FixedMath.toInt(this.peakHeight * this.bounceScale), this.elevation)) > 0) {
					this.setOriginPoint(this.landingPoint);
					this.speed = nextSpeed;
					this.launch(this.speed, this.elevation, this.heading, 0);
				} else {
					this.done = true;
				}
			}
		}
		this.placeShadow(this.innerRect);
	}

	public final void draw(ScreenPainter graphics) {
		if (!this.visible) {
			return;
		}
		// The inner (shadow) rectangle is drawn first and the outer one on top. Both are centered
		// on their left/top point.
		Rect rect;
		(rect = new Rect()).set(this.innerRect.left - (this.innerRect.width >> 1), this.innerRect.top - (this.innerRect.height >> 1), this.innerRect.width, this.innerRect.height);
		graphics.drawRect(rect, this.innerColor, true);
		rect.set(this.outerRect.left - (this.outerRect.width >> 1), this.outerRect.top - (this.outerRect.height >> 1), this.outerRect.width, this.outerRect.height);
		graphics.drawRect(rect, this.outerColor, true);
		if (this.trail) {
			Rect trailRect;
			(trailRect = new Rect()).set(0, 0, this.outerRect.width, this.outerRect.height);
			for (int i = 0; i < 3; ++i) {
				if (this.trailPoints[i].x < 0) {
					continue;
				}
				trailRect.left = this.trailPoints[i].x;
				trailRect.top = this.trailPoints[i].y;
				graphics.drawRect(trailRect, this.trailColor, true);
			}
		}
	}

	// Converts a screen point to ground-plane coordinates.
	public static Vec3 toProjected(Point screenPoint) {
		Vec3 worldPoint;
		(worldPoint = new Vec3()).x = screenPoint.x + screenPoint.y;
		worldPoint.y = -FixedMath.toInt(screenPoint.y * 5793);
		worldPoint.z = 0;
		return worldPoint;
	}

	// Converts ground-plane coordinates with height back to a screen point.
	public static Point fromProjected(Vec3 worldPoint) {
		// Height (z) moves the point up the screen, because screen y grows downward.
		Point screenPoint;
		(screenPoint = new Point()).x = worldPoint.x + FixedMath.toInt(worldPoint.y * 2896);
		screenPoint.y = -(FixedMath.toInt(worldPoint.y * 2896) + worldPoint.z);
		return screenPoint;
	}

	public static int pointDistance(Vec3 a, Vec3 b) {
		int deltaX = b.x - a.x;
		int deltaY = b.y - a.y;
		return MathUtil.sqrt(deltaX * deltaX + deltaY * deltaY);
	}

	public static int screenDistance(Point a, Point b) {
		int deltaX = b.x - a.x;
		int deltaY = b.y - a.y;
		return MathUtil.sqrt(deltaX * deltaX + deltaY * deltaY);
	}

	/**
	 * The angle is built from atan of the dy/dx ratio rather than from atan2. When one delta is
	 * zero, a small constant stands in for the zero, which avoids dividing by zero. Coincident
	 * points give 0.
	 */
	public static int angleBetween(Vec3 a, Vec3 b) {
		int deltaX = b.x - a.x;
		int deltaY = b.y - a.y;
		long tan;
		if (deltaX == 0 && deltaY == 0) {
			return 0;
		} else if (deltaX == 0) {
			tan = FixedMath.div(FixedMath.fromInt(deltaY), FixedMath.parse("0.005"));
		} else if (deltaY == 0) {
			tan = FixedMath.parse("0.005") / deltaX;
		} else {
			tan = FixedMath.fromInt(deltaY) / deltaX;
		}
		int angle = FixedMath.atan(tan);
		if (b.y > a.y) {
			if (angle <= 205) {
				return FixedMath.toInt(angle + 737280);
			}
		} else if (b.y < a.y && angle >= 205) {
			return FixedMath.toInt(angle + 737280);
		}
		if (angle == 0) {
			if (a.x > b.x) {
				return 180;
			} else {
				return 0;
			}
		} else {
			return FixedMath.toInt(angle);
		}
	}

	public static int screenAngleBetween(Point a, Point b) {
		int deltaX = b.x - a.x;
		int deltaY = b.y - a.y;
		long tan;
		if (deltaX == 0 && deltaY == 0) {
			return 0;
		} else if (deltaX == 0) {
			tan = FixedMath.div(FixedMath.fromInt(deltaY), FixedMath.parse("0.005"));
		} else if (deltaY == 0) {
			tan = FixedMath.parse("0.005") / deltaX;
		} else {
			tan = FixedMath.fromInt(deltaY) / deltaX;
		}
		int angle = -FixedMath.atan(tan);
		if (b.y > a.y) {
			if (angle <= 205) {
				return FixedMath.toInt(angle + 1474560);
			}
			return FixedMath.toInt(angle + 737280);
		} else if (b.y < a.y && angle <= 205) {
			return FixedMath.toInt(angle + 737280);
		} else if (angle == 0) {
			if (a.x > b.x) {
				return 180;
			} else {
				return 0;
			}
		} else {
			return FixedMath.toInt(angle);
		}
	}

	/**
	 * Returns the speed that carries a shot over the given ground distance at the given elevation.
	 * An elevation of 0 makes the sine zero in the divisor.
	 */
	public static int speedForDistance(int distance, int elevation) {
		return FixedMath.toInt(FixedMath.sqrt(distance * FixedMath.div(FixedMath.fromInt(10), FixedMath.sin(FixedMath.fromInt(elevation << 1)))));
	}

	public static int heightFor(int speed, int elevation) {
		int vertical;
		return FixedMath.toInt(FixedMath.mul(FixedMath.mul(vertical = speed * FixedMath.sin(FixedMath.fromInt(elevation)), vertical), FixedMath.mul(1024, 819)));
	}

	/**
	 * Derives the speed of the next flight from a peak height, using the same quantities as
	 * heightFor but solved for speed. Returns 0 or less when no further flight should follow.
	 */
	private static int speedForHeight(int height, int elevation) {
		return FixedMath.toInt(FixedMath.div(FixedMath.sqrt(height * FixedMath.fromInt(5)) << 1, FixedMath.sin(FixedMath.fromInt(elevation))));
	}

	/**
	 * Predicts where the whole chain of flights ends, stepping the same way advance does but
	 * without moving the shot. Results go to endPosition and totalTime. When not bouncing, the first
	 * landing is the end.
	 */
	private void predictEnd() {
		this.endPosition.reset();
		this.end3.reset();
		this.totalTime = this.duration;
		this.end3.copyFrom(this.landing3);
		this.endPosition.copyFrom(this.landingPoint);
		if (!this.bouncing) {
			return;
		}
		int heading = this.heading;
		int elevation = this.elevation;
		int peakHeight = this.peakHeight;
		Cursor cursor;
		(cursor = new Cursor()).copyFrom(this.cursor);
		if (cursor.isActive()) {
			int headingShift = FixedMath.toInt(cursor.heading * elevation * 35);
			cursor.heading = heading + headingShift;
			heading = cursor.heading;
			elevation = cursor.elevation;
			peakHeight = heightFor(cursor.speed, elevation);
		}
		int elevationAngle = FixedMath.fromInt(elevation);
		int headingAngle = FixedMath.fromInt(heading);
		int sinElevation = FixedMath.sin(elevationAngle);
		int stepScale = FixedMath.div(FixedMath.fromInt(20), FixedMath.mul(sinElevation, sinElevation));
		int dirX = FixedMath.mul(FixedMath.cos(elevationAngle), FixedMath.cos(headingAngle));
		int dirY = FixedMath.mul(FixedMath.cos(elevationAngle), FixedMath.sin(headingAngle));
		int remaining = peakHeight;
		while (remaining > 0) {
			int flightSpeed;
			if (cursor.isActive()) {
				flightSpeed = cursor.speed;
				cursor.reset();
			} else {
				// Each extra flight shrinks by bounceScale. The loop stops once the peak height
				// rounds to zero.
				remaining = FixedMath.toInt(remaining * this.bounceScale);
				flightSpeed = FixedMath.toInt(FixedMath.sqrt(stepScale * remaining));
			}
			int flightTime = MathUtil.abs(flightSpeed * FixedMath.mul(819, sinElevation));

			this.totalTime += flightTime;
			this.end3.x = this.end3.x + FixedMath.toInt(flightSpeed * FixedMath.mul(dirX, flightTime));
			this.end3.y = this.end3.y + FixedMath.toInt(flightSpeed * FixedMath.mul(dirY, flightTime));
			this.end3.z = 0;
		}
		this.endPosition = fromProjected(this.end3);
	}

	/**
	 * Same prediction as predictEnd, but each landing's screen x, y and the total time are
	 * also written into rows of array. Row 0 always holds the first landing. Filling stops at
	 * array.length.
	 */
	public final void fillLandings(int[][] array) {
		int cosElevation;
		this.endPosition.reset();
		this.end3.reset();
		this.totalTime = this.duration;
		this.end3.copyFrom(this.landing3);
		this.endPosition.copyFrom(this.landingPoint);
		array[0][0] = this.endPosition.x;
		array[0][1] = this.endPosition.y;
		array[0][2] = this.totalTime;
		int index = 1;
		if (!this.bouncing) {
			return;
		}
		int heading = this.heading;
		int elevation = this.elevation;
		int peakHeight = this.peakHeight;
		Cursor cursor;
		(cursor = new Cursor()).copyFrom(this.cursor);
		if (cursor.isActive()) {
			int headingShift = FixedMath.toInt(cursor.heading * elevation * 35);
			cursor.heading = heading + headingShift;
			heading = cursor.heading;
			elevation = cursor.elevation;
			peakHeight = heightFor(cursor.speed, elevation);
		}
		int elevationAngle = FixedMath.fromInt(elevation);
		int headingAngle = FixedMath.fromInt(heading);
		int sinElevation = FixedMath.sin(elevationAngle);
		int stepScale = FixedMath.div(FixedMath.fromInt(20), FixedMath.mul(sinElevation, sinElevation));
		int dirX = FixedMath.mul(cosElevation = FixedMath.cos(elevationAngle), FixedMath.cos(headingAngle));
		int dirY = FixedMath.mul(cosElevation, FixedMath.sin(headingAngle));
		while (index < array.length && peakHeight > 0) {
			int flightSpeed;
			if (cursor.isActive()) {
				flightSpeed = cursor.speed;
				cursor.reset();
			} else {
				peakHeight = FixedMath.toInt(peakHeight * this.bounceScale);
				flightSpeed = FixedMath.toInt(FixedMath.sqrt(stepScale * peakHeight));
			}
			int flightTime = MathUtil.abs(flightSpeed * FixedMath.mul(819, sinElevation));

			this.totalTime += flightTime;
			this.end3.x = this.end3.x + FixedMath.toInt(flightSpeed * FixedMath.mul(dirX, flightTime));
			this.end3.y = this.end3.y + FixedMath.toInt(flightSpeed * FixedMath.mul(dirY, flightTime));
			this.end3.z = 0;
			Point landing = fromProjected(this.end3);
			array[index][0] = landing.x;
			array[index][1] = landing.y;
			array[index][2] = this.totalTime;
			++index;
		}
		this.endPosition = fromProjected(this.end3);
	}

	public final Point getEndPosition() {
		Point copy;
		(copy = new Point()).copyFrom(this.endPosition);
		return copy;
	}

	public final void armCursor(boolean armed) {
		this.cursor.arm(armed);
	}

	public final void setBouncing(boolean bouncing) {
		this.bouncing = bouncing;
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * referenceHeight is a shared static height reference, computed from a fixed speed and
	 * elevation. placeShadow divides by it to shrink the shadow.
	 */
	private void resetView() {
		this.innerRect.set(0, 0, this.width, this.height);
		referenceHeight = heightFor(40, 70);
		this.heightRatio = 0;
		this.shadowShrink = 0;
	}

	public final void setSize(int width, int height, int minWidth, int minHeight) {
		this.width = width;
		this.height = height;
		this.minWidth = minWidth;
	}

	/**
	 * The shadow shrinks as height grows and is clamped between minWidth and width. It is drawn
	 * below the shot by the current height.
	 */
	private void placeShadow(Rect rect) {
		this.heightRatio = FixedMath.div(FixedMath.fromInt(this.position3.z), FixedMath.fromInt(referenceHeight));
		this.shadowShrink = FixedMath.toInt(this.width * this.heightRatio);
		rect.width = this.width - this.shadowShrink;
		if (rect.width < this.minWidth) {
			rect.width = this.minWidth;
		} else if (rect.width > this.width) {
			rect.width = this.width;
		}
		rect.height = rect.width;
		rect.left = this.position.x;
		rect.top = this.position.y + this.position3.z;
	}

	// The time at which a shot first rises to the given height, or 0 if it cannot reach it.
	private static int timeAtHeight(int height, int speed, int elevation, boolean unused) {
		int vertical = speed * FixedMath.sin(FixedMath.fromInt(elevation));
		int halfTime = (speed * FixedMath.mul(FixedMath.sin(FixedMath.fromInt(elevation)), 819)) >> 1;
		int peak = FixedMath.toInt(FixedMath.mul(halfTime, vertical - 5 * halfTime));
		if (FixedMath.fromInt(height) > FixedMath.mul(halfTime, vertical) && height > peak) {
			return 0;
		}
		int discriminant;
		int root;
		if ((discriminant = FixedMath.mul(halfTime, halfTime) - height * 819) < 0) {
			root = 0;
		} else {
			root = FixedMath.sqrt(discriminant);
		}
		return halfTime - root;
	}

	/**
	 * Estimates the time at which the shot passes the screen point, and stores the height
	 * there in array[0]. Points near the predicted end return the total time. Points before the
	 * first landing are solved on the first arc. Points beyond the end give 0. Other points are
	 * found by walking the chained flights.
	 */
	public final int interceptTime(Point point, int[] array) {
		Point targetCopy = new Point();
		Vec3 current = new Vec3();
		int flightEnd = this.duration;
		int heading = this.heading;
		int elevation = this.elevation;
		int peakHeight = this.peakHeight;
		current.copyFrom(this.landing3);
		targetCopy.copyFrom(this.landingPoint);
		array[0] = 0;
		int pointDist = screenDistance(this.origin, point);
		int endDist = screenDistance(this.origin, this.endPosition);
		int targetDist = screenDistance(this.origin, this.landingPoint);
		// 2048 is the tolerance used for "close enough to the end".
		if (FixedMath.fromInt(MathUtil.abs(endDist - pointDist)) <= 2048) {
			array[0] = 0;
			return this.totalTime;
		} else if (pointDist <= targetDist) {
			int projectedDist = pointDistance(this.baseVector, toProjected(point));
			int time = timeForDistance(projectedDist, this.speed, elevation, heading);
			array[0] = clearanceAt(time, this.speed, elevation);
			return time;
		} else if (FixedMath.fromInt(pointDist) > FixedMath.fromInt(endDist) + 2048) {
			array[0] = 0;
			return 0;
		} else {
			Cursor cursor;
			(cursor = new Cursor()).copyFrom(this.cursor);
			if (cursor.isActive()) {
				int headingShift = FixedMath.toInt(cursor.heading * elevation * 35);
				cursor.heading = heading + headingShift;
				heading = cursor.heading;
				elevation = cursor.elevation;
				peakHeight = heightFor(cursor.speed, elevation);
			}
			int elevationAngle = FixedMath.fromInt(elevation);
			int headingAngle = FixedMath.fromInt(heading);
			int sin = FixedMath.sin(elevationAngle);
			int stepScale = FixedMath.div(FixedMath.fromInt(20), FixedMath.mul(sin, sin));
			int dirX = FixedMath.mul(FixedMath.cos(elevationAngle), FixedMath.cos(headingAngle));
			int dirY = FixedMath.mul(FixedMath.cos(elevationAngle), FixedMath.sin(headingAngle));
			int flightStart = this.duration;
			Point previous = new Point();
			previous.copyFrom(this.landingPoint);
			int remaining = peakHeight;
			while (remaining > 0) {
				int flightSpeed;
				if (cursor.isActive()) {
					flightSpeed = cursor.speed;
					cursor.reset();
				} else {
					remaining = FixedMath.toInt(remaining * this.bounceScale);
					flightSpeed = FixedMath.toInt(FixedMath.sqrt(stepScale * remaining));
				}
				int flightTime = FixedMath.mul(MathUtil.abs(flightSpeed * sin), 819);
				flightEnd += flightTime;
				current.x += FixedMath.toInt(flightSpeed * FixedMath.mul(dirX, flightTime));
				current.y += FixedMath.toInt(flightSpeed * FixedMath.mul(dirY, flightTime));
				current.z = 0;
				Point next = fromProjected(current);
				// The first flight whose landing reaches the point's distance from the origin
				// holds the point. The time is measured from that flight's start and then offset
				// by the time before it.
				if (pointDist <= screenDistance(this.origin, next)) {
					int segmentDist = pointDistance(toProjected(previous), toProjected(point));
					int time = timeForDistance(segmentDist, flightSpeed, elevation, heading);
					array[0] = clearanceAt(time, flightSpeed, elevation);
					return time + flightStart;
				}
				previous.copyFrom(next);
				flightStart = flightEnd;
			}
			array[0] = 0;
			return this.totalTime;
		}
	}

	private static Vec3 projectPoint(int step, Vec3 base, int speed, int elevation, int heading) {
		Vec3 projected;
		(projected = new Vec3()).reset();
		int elevationAngle = FixedMath.fromInt(elevation);
		int headingAngle = FixedMath.fromInt(heading);
		int horizontal = speed * FixedMath.cos(elevationAngle);
		int vertical = speed * FixedMath.sin(elevationAngle);
		int deltaX = FixedMath.mul(horizontal, FixedMath.cos(headingAngle));
		int deltaY = FixedMath.mul(horizontal, FixedMath.sin(headingAngle));
		int maxProjection = MathUtil.abs(FixedMath.mul(vertical, 819));
		if (step >= 0 && step <= maxProjection) {
			projected.x = FixedMath.toInt(FixedMath.mul(deltaX, step));
			projected.y = FixedMath.toInt(FixedMath.mul(deltaY, step));
			projected.z = FixedMath.toInt(FixedMath.mul(step, vertical - 5 * step));
			if (projected.z < 0) {
				projected.z = 0;
			}
			projected.add(base);
		}
		return projected;
	}

	public static int timeForDistance(int distance, int speed, int elevation, int heading) {
		int elevationAngle = FixedMath.fromInt(elevation);
		int headingAngle = FixedMath.fromInt(heading);
		int horizontal = speed * FixedMath.cos(elevationAngle);
		int deltaX = FixedMath.mul(horizontal, FixedMath.cos(headingAngle));
		int deltaY = FixedMath.mul(horizontal, FixedMath.sin(headingAngle));
		int lengthSquared = FixedMath.mul(deltaX, deltaX) + FixedMath.mul(deltaY, deltaY);
		return FixedMath.div(FixedMath.fromInt(distance), FixedMath.sqrt(lengthSquared));
	}

	private static int clearanceAt(int time, int speed, int elevation) {
		int value;
		if (time >= FixedMath.mul(value = speed * FixedMath.sin(FixedMath.fromInt(elevation)), 819) || time < 205) {
			return 0;
		}
		return FixedMath.toInt(value = FixedMath.mul(time, value - 5 * time));
	}

	/**
	 * Restarts the shot from its current height as if it were on a new arc that passes through the
	 * current point. The origin is moved back along that arc so that the current position falls on
	 * it. Returns the time along the arc at that point.
	 */
	public final int landAt(int speed, int elevation, int heading) {
		int hitWindow = 0;
		Vec3 current = new Vec3();
		current.copyFrom(this.position3);
		// When the requested speed cannot reach the current height, a speed derived from that
		// height is used instead.
		if (heightFor(speed, elevation) < FixedMath.toInt(current.z * 6144)) {
			hitWindow = speedForHeight(current.z * 3, elevation);
		}
		if (hitWindow > 0) {
			speed = hitWindow;
		}
		hitWindow = timeAtHeight(current.z, speed, elevation, false);
		Vec3 projectPoint;
		(projectPoint = projectPoint(hitWindow, current, speed, elevation, heading)).subtract(current);
		current.subtract(projectPoint);
		this.setOriginPoint(fromProjected(current));
		this.launch(speed, elevation, heading, hitWindow);
		return hitWindow;
	}

	public final int landAtPower(int distance, int elevation, int heading) {
		Vec3 current = new Vec3();
		current.copyFrom(this.position3);
		int speed = speedForDistance(distance, elevation);
		int step = timeAtHeight(current.z, speed, elevation, false);
		Vec3 projectPoint;
		(projectPoint = projectPoint(step, current, speed, elevation, heading)).subtract(current);
		current.subtract(projectPoint);
		this.setOriginPoint(fromProjected(current));
		this.launch(speed, elevation, heading, step);
		return step;
	}

	/**
	 * Power is clamped to 8192..24576, so advance always moves the shot forward.
	 */
	public final void setPower(int value) {
		if (value < 8192) {
			value = 8192;
		} else if (value > 24576) {
			value = 24576;
		}
		this.power = value;
	}

	/**
	 * The same rule as launch: values below 205 or above duration are ignored.
	 */
	public final void setTime(int time) {
		if (time >= 205 && time <= this.duration) {
			this.time = time;
			this.elapsed = this.time;
		}
	}

	public final int getElevation() {
		return this.elevation;
	}

	/**
	 * Marks every trail slot empty and restarts the sampling countdown.
	 */
	private void resetTrailBuffer() {
		for (int i = 0; i < 3; ++i) {
			this.trailPoints[i].set(-1, -1);
		}
		this.trailIndex = 4;
	}
}
