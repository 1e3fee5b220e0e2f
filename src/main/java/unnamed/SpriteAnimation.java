/*
 * Loads a sprite animation resource and plays it back. loadResource reads groups of clip
 * rectangles and sequences of frames made of positioned segments, then builds running-time tables
 * per frame. When ready is true, rebuildImages cuts each loaded source image into one piece per
 * clip rectangle, and draw finds a piece through cumulativeCounts. Each sequence keeps its own
 * FrameState with position, frame, flags and elapsed time: startSequence sets it, advance moves
 * frames and position by elapsed time, and draw paints the current frame. The image must be loaded
 * before the resource so that the resource's rectangles cut it.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class SpriteAnimation extends StreamReader {
	/**
	 * Number of clip-rectangle groups read by loadResource; rebuildImages takes one source image
	 * per group.
	 */
	private byte imageFrameCount;
	private int sequenceCount;
	/**
	 * Indexed by group, then by rectangle within that group.
	 */
	private ClipRect[][] clipRects;
	/**
	 * Running piece totals: cumulativeCounts[i] is the number of pieces in groups 0..i, so groups
	 * of 3, 2 and 4 rectangles give 3, 5, 9.
	 */
	private int[] cumulativeCounts;
	/**
	 * Before rebuildImages this holds one image per group; afterwards it holds one cut piece per
	 * clip rectangle, flattened in group order.
	 */
	public SpriteImage[] images = null;
	private TileInfo[] sequences;
	/**
	 * One table per entry in scales; only table 0 is read during playback.
	 */
	private TimeTable[] accumTimes;
	private FrameState[] states;
	/**
	 * Extra per-frame times added to the accumulated end times; load, copyFrom and clearTimes all
	 * set them to zero, and getFrameTimes hands out the live array.
	 */
	private ShortBuffer[] timings;
	private static int[] scales = {100};
	/**
	 * These flags are shared by all sequences; setFlags rewrites flipped and looping from
	 * whichever sequence's flags it was given last, so draw uses the flip state of the most recent
	 * start or advance.
	 */
	private boolean flipped, looping, active, running;
	/**
	 * When true, rebuildImages cuts pieces and draw indexes those pieces at source offset 0,0. It
	 * must have the same value at draw time as it had when the images were rebuilt.
	 */
	private boolean ready;

	public SpriteAnimation(ScreenManager manager) {
		initFields();
		// initFields leaves ready untouched, so it is set here after the other fields.
		ready = true;
	}

	/**
	 * clearImages has just set images to null, so a fresh one-slot array is always made. If clip
	 * rectangles from an earlier load are still present, the new image is cut right away.
	 */
	public final void loadImageVariant(int imageId, int variant) {
		clearImages();

		if (images == null) {
			images = new SpriteImage[1];
		}

		if (images[0] == null) {
			images[0] = new SpriteImage();
		}

		images[0].loadVariant(imageId, variant);
		rebuildImages(clipRects);
	}

	public final void loadWithImageVariant(int id, int imageId, int variant) {
		// Rectangles left from an earlier load would cut the new image here, and loadResource
		// would then cut those pieces again.
		clipRects = null;
		loadImageVariant(imageId, variant);
		loadResource(id);
	}

	/**
	 * Loads one image per id in the holder into a fresh array of that length. rebuildImages then
	 * needs at least imageFrameCount of them.
	 */
	final void loadImages(IntArrayHolder images) {
		int count = images.data.length;

		clearImages();

		if (this.images == null)
			this.images = new SpriteImage[count];

		for (int i = 0; i < count; i++) {
			this.images[i] = new SpriteImage();
			this.images[i].load(images.data[i]);
		}

		rebuildImages(clipRects);
	}

	public final void loadImage(int imageId) {
		clearImages();

		if (images == null) {
			images = new SpriteImage[1];
		}

		if (images[0] == null) {
			images[0] = new SpriteImage();
		}

		images[0].load(imageId);
		rebuildImages(clipRects);
	}

	/**
	 * Replaces images with the flattened cut pieces. It returns with images unchanged when there
	 * are no rectangles or images, or when ready is false.
	 */
	private void rebuildImages(ClipRect[][] cliprects) {
		if (cliprects == null || images == null || !ready) {
			return;
		}

		SpriteImage[] originals = images;
		images = null;
		// nextPiece is the flat index of the next piece; runningTotal feeds cumulativeCounts.
		int pieceTotal = 0, nextPiece = 0, runningTotal = 0;
		cumulativeCounts = new int[imageFrameCount];

		// Groups of 3 and 2 rectangles give pieceTotal 5.
		for (int i = 0; i < imageFrameCount; i++) {
			pieceTotal += clipRects[i].length;
		}

		if (images == null)
			images = new SpriteImage[pieceTotal];

		// Pieces are stored group by group, so piece j of group i lands at cumulativeCounts[i-1] +
		// j, which is the index draw computes.
		for (int i = 0; i < imageFrameCount; i++) {
			runningTotal += clipRects[i].length;
			cumulativeCounts[i] = runningTotal;

			for (int j = 0; j < clipRects[i].length; j++) {
				// The source image is taken by frame number, so the images in place before this
				// call must number at least imageFrameCount, or this throws.
				SpriteImage source = originals[i];
				int index = nextPiece++;
				short clipX = clipRects[i][j].x;
				short clipY = clipRects[i][j].y;
				short clipW = clipRects[i][j].width;
				short clipH = clipRects[i][j].height;
				images[index] = new SpriteImage();

				SpriteImage target = images[index];
				if (source.image != null && target != null) {
					Image.createImage(clipW, clipH);
					// Copies the clip region of the source into a clipW by clipH buffer and builds
					// a new image from it. Width and height are set only when that image was
					// created.
					int[] pixels = new int[clipW * clipH];
					GameCanvasBase.getImageRgb(source.image, pixels, 0, clipW, clipX, clipY, clipW, clipH);
					target.image = GameCanvasBase.createImageFromRgb(pixels, clipW, clipH, true);
					if (target.image != null) {
						target.width = clipW;
						target.height = clipH;
					}
				}
			}
		}

		// The source images are released only after all groups are cut, because one source serves
		// every rectangle in its group.
		for (int i = 0; i < originals.length; i++) {
			originals[i].reset();
			originals[i] = null;
		}
	}

	/**
	 * Reads the stream in a fixed order: the group count, each group's rectangles, then the
	 * sequences with their frames and segments. It then builds the time tables, zeroes timings and
	 * cuts any loaded image.
	 */
	public final void loadResource(int id) {
		DataInputStream stream = ImageLoader.openStream(id);
		int rectCount = 0;
		short frameTotal;
		// imageFrameCount is a signed byte, so a stored value above 127 comes out negative and the
		// array allocation throws.
		imageFrameCount = StreamReader.readByte(stream);
		clipRects = new ClipRect[imageFrameCount][];

		// Read Clip Rects.
		for (int i = 0; i < imageFrameCount; i++) {
			short byteCount = StreamReader.readShort(stream);
			// Each rectangle takes 8 bytes (four shorts), so a stored length of 24 gives 3
			// rectangles.
			clipRects[i] = new ClipRect[rectCount = byteCount >> 3];
			short[] buffer = new short[4];
			for (int j = 0; j < rectCount; j++) {
				for (int k = 0; k < 4; k++) {
					buffer[k] = StreamReader.readShort(stream);
				}
				clipRects[i][j] = new ClipRect(buffer[0], buffer[1],
					buffer[2], buffer[3]);
			}
		}

		// Fresh FrameState objects are made here, so loading resets the playback state of every
		// sequence.
		short sequenceTotal = StreamReader.readShort(stream);
		sequenceCount = sequenceTotal;
		states = new FrameState[sequenceTotal];
		for (int i = 0; i < sequenceTotal; i++) {
			states[i] = new FrameState();
		}

		sequences = new TileInfo[sequenceTotal];
		for (int s = 0; s < sequenceTotal; s++) {
			frameTotal = StreamReader.readShort(stream);
			short seqWidth = StreamReader.readShort(stream);
			short seqHeight = StreamReader.readShort(stream);
			sequences[s] = new TileInfo();
			sequences[s].frameCount = frameTotal;
			sequences[s].width = seqWidth;
			sequences[s].height = seqHeight;
			sequences[s].frames = new FrameHeader[frameTotal];

			// Read the frame headers and their segments.
			for (int f = 0; f < frameTotal; f++) {
				// Frame header order is segment count, width, height, duration, x and y, followed
				// by the segments.
				short segmentCount = StreamReader.readShort(stream);
				short width = StreamReader.readShort(stream);
				short height = StreamReader.readShort(stream);
				short duration = StreamReader.readShort(stream);
				short x = StreamReader.readShort(stream);
				short y = StreamReader.readShort(stream);
				sequences[s].frames[f] = new FrameHeader();
				sequences[s].frames[f].segmentCount = segmentCount;
				sequences[s].frames[f].width = width;
				sequences[s].frames[f].height = height;
				sequences[s].frames[f].duration = duration;
				sequences[s].frames[f].x = x;
				sequences[s].frames[f].y = y;
				sequences[s].frames[f].segments = new TextMetrics[segmentCount];
				for (int i = 0; i < segmentCount; i++) {
					sequences[s].frames[f].segments[i] = new TextMetrics();
					sequences[s].frames[f].segments[i].x = StreamReader
						.readShort(stream);
					sequences[s].frames[f].segments[i].y = StreamReader
						.readShort(stream);
					sequences[s].frames[f].segments[i].rectIndex = StreamReader
						.readShort(stream);
					byte flip;
					// Only values 2 and 4 mark a segment as mirrored; any other value clears it,
					// and draw uses this flag to mirror the segment.
					if ((flip = StreamReader.readByte(stream)) != 2 && flip != 4) {
						sequences[s].frames[f].segments[i].mirrored = false;
					} else {
						sequences[s].frames[f].segments[i].mirrored = true;
					}
					// imageFrame selects the clip-rectangle group that the segment's rectIndex
					// refers to.
					sequences[s].frames[f].segments[i].imageFrame = StreamReader
						.readByte(stream);
				}
			}
		}

		// One table of running times per entry in scales; with the single scale 100 each step is
		// duration times 10.
		accumTimes = new TimeTable[scales.length];
		for (int i = 0; i < accumTimes.length; i++) {
			accumTimes[i] = new TimeTable();
			accumTimes[i].times = new short[sequenceCount][];
			for (int seq = 0; seq < sequenceCount; seq++) {
				short count = sequences[seq].frameCount;
				accumTimes[i].times[seq] = new short[count];
				for (int f = 0; f < count; f++) {
					if (f == 0) {
						// The times accumulate: with scale 100 and duration values 2, 3, 1 the
						// table holds 20, 50, 60. The sum is cast to short, so large totals wrap.
						accumTimes[i].times[seq][f] = (short) (sequences[seq].frames[f].duration
							* scales[i] / 10);
					} else {
						accumTimes[i].times[seq][f] = (short) (accumTimes[i].times[seq][f - 1] + (sequences[seq].frames[f].duration
							* scales[i] / 10));
					}
				}
			}
		}

		timings = new ShortBuffer[sequenceCount];
		for (int i = 0; i < sequenceCount; i++) {
			timings[i] = new ShortBuffer();
			short count = sequences[i].frameCount;
			timings[i].values = new short[count];
			for (int j = 0; j < count; j++) {
				timings[i].values[j] = 0;
			}
		}

		// If an image was loaded before this call, it is cut here with the rectangles just read.
		rebuildImages(clipRects);
	}

	public final void loadWithImage(int id, int imageId) {
		// The image is set first; loadResource then cuts it into pieces using the clip rectangles
		// it has just read, so none from an earlier load may cut it before.
		clipRects = null;
		loadImage(imageId);
		loadResource(id);
	}

	/**
	 * Needs both images and sequences; playback state is not checked.
	 */
	public final boolean isLoaded() {
		return ((images != null && sequences != null) ? true : false);
	}

	/**
	 * Paints every segment of the sequence's current frame relative to that sequence's position.
	 * It does nothing while running is false.
	 */
	public final void draw(int index) {
		if (!running || images == null || sequences == null) {
			return;
		}

		if (isInvalid(index, states[index].currentFrame)) {
			return;
		}

		// Start Draw.

		boolean mirror = flipped;

		byte frame = states[index].currentFrame;
		short segmentCount = sequences[index].frames[frame].segmentCount;

		for (int i = 0; i < segmentCount; i++) {
			short offsetX = sequences[index].frames[frame].segments[i].x;
			short offsetY = sequences[index].frames[frame].segments[i].y;
			short rectIndex = sequences[index].frames[frame].segments[i].rectIndex;
			byte imageFrame = sequences[index].frames[frame].segments[i].imageFrame;
			short frameWidth = sequences[index].frames[frame].width;
			// imageFrame indexes the frame of clip rectangles and rectIndex the rectangle within it;
			// both come from the stream without a range check.
			short clipW = clipRects[imageFrame][rectIndex].width;
			short clipH = clipRects[imageFrame][rectIndex].height;
			short clipY = clipRects[imageFrame][rectIndex].y;

			// With posX 100, frameWidth 40, offsetX 5 and clipW 10, flipped gives x = 100 + 25 =
			// 125 and unflipped gives 105.
			int y = offsetY + states[index].posY;
			// When flipped, x is mirrored inside the frame's width so that the piece's
			// right edge lands where its left edge would be.
			int x = flipped ? states[index].posX + (frameWidth - offsetX - clipW)
				: offsetX + states[index].posX;

			short clipX = clipRects[imageFrame][rectIndex].x;
			mirror = flipped;

			if (sequences[index].frames[frame].segments[i].mirrored) {
				// A mirrored segment toggles mirroring, so a mirrored segment in a flipped sprite is
				// drawn unmirrored.
				mirror = !mirror;
			}

			// With cumulativeCounts 3, 5, 9, imageFrame 2 and rectIndex 1, the piece is 5 + 1 = 6.
			int firstPiece = 0;

			if (imageFrame > 0) {
				firstPiece = cumulativeCounts[imageFrame - 1];
			}

			// Without ready the images stay whole, one per group, and the clip offsets select the
			// region within that image.
			int imageIndex = imageFrame;

			if (ready) {
				clipX = 0;
				clipY = 0;
				imageIndex = rectIndex + firstPiece;
			}

			if (!mirror) {
				ScreenPainter.drawImageRegion(images[imageIndex], x, y, clipX, clipY, clipW, clipH, 0);
			} else {
				ScreenPainter.drawImageRegion(images[imageIndex], x, y, clipX, clipY, clipW, clipH, 2);
			}
		}
	}

	/**
	 * The frame's own duration, the raw value which the time tables add up: with 2, 5, 6
	 * stored, frame 2 yields 6.
	 */
	public final int getFrameTime(int index, int frame) {
		if (isInvalid(index, frame)) {
			return 0;
		}
		return sequences[index].frames[frame].duration;
	}

	/**
	 * This getter and the ones below return 0, or null for getFrameTimes, when the index is out of
	 * range.
	 */
	public final int getSequenceWidth(int index) {
		if (isOutOfRange(index))
			return 0;
		return sequences[index].width;
	}

	public final int getSequenceHeight(int index) {
		if (isOutOfRange(index))
			return 0;
		return sequences[index].height;
	}

	public final byte getCurrentFrame(int index) {
		if (isOutOfRange(index))
			return (byte) 0;
		return states[index].currentFrame;
	}

	public final int getStartFrame(int index) {
		if (isOutOfRange(index))
			return 0;
		return states[index].startFrame;
	}

	/**
	 * Only rewinds the current frame to 0; position and accumulated time are unchanged, so the
	 * next advance measures from the old time.
	 */
	public final void resetFrame(int index, int value) {
		if (isInvalid(index, 0)) {
			return;
		}
		states[index].currentFrame = (byte) 0;
	}

	public final int getPrevFrame(int index) {
		if (isOutOfRange(index))
			return 0;
		return states[index].prevFrame;
	}

	/**
	 * Second frame height minus first: heights 30 and 45 give 15. Both indices must be valid,
	 * because sequences is indexed without a check.
	 */
	public final int getHeightDelta(int first, int second) {
		byte firstFrame = getCurrentFrame(first);
		byte secondFrame = getCurrentFrame(second);
		short firstHeight = sequences[first].frames[firstFrame].height;
		short secondHeight = sequences[second].frames[secondFrame].height;
		return secondHeight - firstHeight;
	}

	/**
	 * A sequence with no frames yields -1.
	 */
	public final int getLastFrame(int index) {
		if (isOutOfRange(index))
			return 0;
		return sequences[index].frameCount - 1;
	}

	public final int getFrameTotal(int index) {
		if (isOutOfRange(index))
			return 0;
		return sequences[index].frameCount;
	}

	public final short[] getFrameTimes(int index) {
		if (isOutOfRange(index))
			return null;
		return timings[index].values;
	}

	/**
	 * Bit 16 stops bits 2 and 4 from setting flipped, and bit 8 sets looping. Bit 1 changes
	 * nothing here, because both flags are cleared first. Flag 10 gives flipped and looping, flag
	 * 18 gives looping only, and flag 9 still loops.
	 */
	private void setFlags(byte flag) {
		flipped = false;
		looping = false;
		if ((flag & 1) == 1) {
			flipped = false;
			looping = false;
		}
		if ((flag & 16) != 16) {
			if ((flag & 2) == 2) {
				flipped = true;
			}
			if ((flag & 4) == 4) {
				flipped = true;
			}
		}
		if ((flag & 8) == 8) {
			looping = true;
		}
	}

	/**
	 * Starts the sequence at frame with flags 1, so it is neither flipped nor looping. accumTime
	 * is set to the end time of the frame before: with end times 20, 50, 60, starting at frame 2
	 * sets 50, and frame 2 then shows until 60.
	 */
	public final void startSequence(int index, int frame, int posx, int posy) {
		if (isInvalid(index, frame)) {
			return;
		}

		states[index].reset();

		byte prevFrame;
		if ((prevFrame = (byte) (frame - 1)) < 0) {
			prevFrame = 0;
		}

		// Both active and running are shared by all sequences, so starting any sequence re-enables
		// advance and draw for all of them.
		active = true;
		running = true;
		clearTimes(index);
		states[index].posX = posx;
		states[index].posY = posy;
		states[index].prevFrame = prevFrame;
		states[index].currentFrame = (byte) frame;
		states[index].startFrame = (byte) frame;
		states[index].flags = 1;
		setFlags(states[index].flags);
		if (prevFrame == frame) {
			states[index].accumTime = 0L;
		} else {
			states[index].accumTime = accumTimes[0].times[index][prevFrame]
				+ timings[index].values[prevFrame];
		}
	}

	/**
	 * Begins at frame 0 with the given flag, applied through setFlags; the frame argument does not
	 * change the starting frame.
	 */
	public final void startSequenceWithMode(int index, int frame, int posx,
		int posy, byte flag) {
		if (isInvalid(index, 0)) {
			return;
		}

		states[index].reset();
		active = true;
		running = true;
		clearTimes(index);
		states[index].posX = posx;
		states[index].posY = posy;
		states[index].prevFrame = 0;
		states[index].currentFrame = 0;
		states[index].startFrame = 0;
		states[index].flags = flag;
		setFlags(states[index].flags);
		states[index].accumTime = 0L;
	}

	/**
	 * For an invalid index the Point is returned as constructed.
	 */
	public final Point getPosition(int i) {
		Point position = new Point();

		if (isOutOfRange(i)) {
			return position;
		}

		position.x = states[i].posX;
		position.y = states[i].posY;

		return position;
	}

	public final void setPosition(int index, Point point) {
		if (isOutOfRange(index))
			return;
		states[index].posX = point.x;
		states[index].posY = point.y;
	}

	public final void setOffset(int index, int x, int y) {
		if (isOutOfRange(index))
			return;
		states[index].posX = x;
		states[index].posY = y;
	}

	/**
	 * Adds elapsed time and, once the current frame's end time is passed, scans later frames for
	 * the first whose end time reaches the total. With end times 20, 50, 60, frame 0 at 15 plus 10
	 * gives 25, and the scan lands on frame 1. It returns true when the scan lands on a frame this
	 * way or when the loop wraps.
	 */
	public final boolean advance(long timeElapsed, int index) {
		if (!active || isOutOfRange(index)) {
			return false;
		}

		boolean changed = false;
		byte frameStart;
		byte currentFrame;
		currentFrame = frameStart = states[index].currentFrame;
		short frameTotal = sequences[index].frameCount;
		setFlags(states[index].flags);

		states[index].accumTime += timeElapsed;
		long finalTime = states[index].accumTime;

		if (finalTime >= accumTimes[0].times[index][currentFrame]
			+ timings[index].values[currentFrame]) {
			for (byte f = (byte) (currentFrame + 1); f < frameTotal; f++) {
				if (accumTimes[0].times[index][f]
					+ timings[index].values[f] >= finalTime) {
					changed = true;
					currentFrame = f;
					states[index].currentFrame = f;
					break;
				}
				// Overshooting every frame, for example a total of 70, selects the last frame and
				// clamps time to the previous frame's end, 50. changed stays false in that case,
				// and a later call is needed to finish or loop.
				if (f == frameTotal - 1) {
					currentFrame = f;
					states[index].currentFrame = f;
					states[index].accumTime = accumTimes[0].times[index][states[index].currentFrame - 1]
						+ timings[index].values[states[index].currentFrame - 1];
					finalTime = states[index].accumTime;
				}
			}
		}

		// Wrapping restores the time to the end of the frame before startFrame. frameStart becomes
		// the last frame, so the position shift below runs from the last frame to the start frame.
		if (looping) {
			if (states[index].currentFrame >= sequences[index].frameCount - 1) {
				long time = accumTimes[0].times[index][states[index].currentFrame]
					+ timings[index].values[states[index].currentFrame];
				if (finalTime >= time) {
					changed = true;
					currentFrame = states[index].startFrame;
					states[index].currentFrame = states[index].startFrame;
					frameStart = (byte) (frameTotal - 1);
					if (states[index].startFrame == 0) {
						states[index].accumTime = 0L;
					} else {
						states[index].accumTime = accumTimes[0].times[index][states[index].startFrame - 1]
							+ timings[index].values[states[index].startFrame - 1];
					}
				}
			}
		}

		// prevFrame records the frame shown before this call, or the last frame when the loop
		// wrapped.
		states[index].prevFrame = frameStart;

		// The position follows the change in frame origin: x going from 0 to 4 adds 4. When
		// flipped, the change in width is subtracted too, so with width going from 20 to 24 posX
		// moves by -4 - 4 = -8.
		if (currentFrame != frameStart) {
			int dx = sequences[index].frames[currentFrame].x
				- sequences[index].frames[frameStart].x;
			int dy = sequences[index].frames[currentFrame].y
				- sequences[index].frames[frameStart].y;
			if (flipped) {
				int currentWidth = sequences[index].frames[currentFrame].width;
				int prevWidth = sequences[index].frames[frameStart].width;
				int finalDelta = currentWidth - prevWidth;
				states[index].posX += -dx - finalDelta;
			} else {
				states[index].posX += dx;
			}
			states[index].posY += dy;
		}
		return changed;
	}

	/**
	 * True once the last frame's end time has been reached; after the clamp in advance this takes
	 * one more advance call.
	 */
	public final boolean isFinished(int index) {
		if (isOutOfRange(index))
			return false;

		if (states[index].currentFrame >= sequences[index].frameCount - 1) {
			if (states[index].accumTime >= accumTimes[0].times[index][states[index].currentFrame]
				+ timings[index].values[states[index].currentFrame]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The values are current minus next, the opposite sign of advance's shift: x values 10 and 4
	 * give left 6. An invalid or equal frame pair leaves the Rect as constructed.
	 */
	public final Rect getDelta(int index, int currentFrame, int nextFrame) {
		Rect delta = new Rect();

		if (isInvalid(index, currentFrame)
			|| isInvalid(index, nextFrame)) {
			return delta;
		}

		if (currentFrame != nextFrame) {
			delta.left = sequences[index].frames[currentFrame].x
				- sequences[index].frames[nextFrame].x;
			delta.top = sequences[index].frames[currentFrame].y
				- sequences[index].frames[nextFrame].y;
			delta.width = sequences[index].frames[currentFrame].width
				- sequences[index].frames[nextFrame].width;
			delta.height = sequences[index].frames[currentFrame].height
				- sequences[index].frames[nextFrame].height;
		}
		return delta;
	}

	public final Rect getFrameBounds(int index, int frameNumber) {
		Rect bounds = new Rect();

		if (isInvalid(index, frameNumber)) {
			return bounds;
		}

		bounds.left = sequences[index].frames[frameNumber].x;
		bounds.top = sequences[index].frames[frameNumber].y;
		bounds.width = sequences[index].frames[frameNumber].width;
		bounds.height = sequences[index].frames[frameNumber].height;

		return bounds;
	}

	/**
	 * Drops all loaded data. copyFrom shares sequences, accumTimes, clipRects and images with its
	 * source, so clearing either instance also empties entries that the other still refers to.
	 */
	public final void clear() {
		clearImages();

		// last bounds the per-sequence loops below and count the per-scale loops; the references
		// are nulled in reverse order.
		int last = sequenceCount - 1, count = 0;

		if (sequences != null) {
			for (int i = last; i >= 0; i--) {
				if (sequences[i] == null) {
					continue;
				}
				for (int j = sequences[i].frameCount - 1; j >= 0; j--) {
					if (sequences[i].frames[j] == null
						|| sequences[i].frames[j].segments == null) {
						continue;
					}
					sequences[i].frames[j].segments = null;
				}
				sequences[i].frameCount = 0;
				if (sequences[i].frames != null) {
					sequences[i].frames = null;
				}
			}
			sequences = null;
		}

		if (states != null) {
			for (int i = states.length - 1; i >= 0; i--) {
				if (states[i] != null) {
					states[i] = null;
				}
			}
			states = null;
		}

		if (accumTimes != null) {
			for (int i = (count = scales.length) - 1; i >= 0; i--) {
				if (accumTimes[i] == null) {
					continue;
				}
				for (int j = last; j >= 0; j--) {
					if (accumTimes[i].times[j] == null) {
						continue;
					}

					accumTimes[i].times[j] = null;
				}
			}
			for (int i = count - 1; i >= 0; i--) {
				if (accumTimes[i] != null && accumTimes[i].times != null) {
					accumTimes[i].times = null;
				}
			}
			for (int i = count - 1; i >= 0; i--) {
				if (accumTimes[i] != null) {
					accumTimes[i] = null;
				}
			}
			accumTimes = null;
		}

		if (timings != null) {
			for (int i = last; i >= 0; i--) {
				if (timings[i] == null || timings[i].values == null) {
					continue;
				}
				timings[i].values = null;
			}
			timings = null;
		}

		if (clipRects != null) {
			for (int i = (count = clipRects.length) - 1; i >= 0; i--) {
				if (clipRects[i] != null) {
					clipRects[i] = null;
				}
			}
			clipRects = null;
		}

		if (cumulativeCounts != null) {
			cumulativeCounts = null;
		}

		sequenceCount = 0;
	}

	/**
	 * images, ready and looping are not touched here.
	 */
	private void initFields() {
		imageFrameCount = 0;
		sequenceCount = 0;
		clipRects = null;
		cumulativeCounts = null;
		sequences = null;
		timings = null;
		accumTimes = null;
		states = null;
		flipped = false;
		active = running = true;
	}

	/**
	 * ORs the requested bits into the stored flags, so they only build up. Bit 1 clears looping
	 * and bit 16 clears both flip bits. Stored 1 with flag 10 becomes 11 (flipped, looping); then
	 * flag 1 makes it 3 (flipped only).
	 */
	public final void setFrameFlags(int index, int flag) {
		if (isOutOfRange(index))
			return;

		if ((flag & 1) == 1) {
			states[index].flags = (byte) (states[index].flags | 1);
			states[index].flags = (byte) (states[index].flags & ~8);
		} else if ((flag & 8) == 8) {
			states[index].flags = (byte) (states[index].flags | 8);
		}
		if ((flag & 16) == 16) {
			states[index].flags = (byte) (states[index].flags & ~6);
			states[index].flags = (byte) (states[index].flags | 16);
		} else {
			if ((flag & 2) == 2) {
				states[index].flags = (byte) (states[index].flags | 2);
			}
			if ((flag & 4) == 4) {
				states[index].flags = (byte) (states[index].flags | 4);
			}
		}
		setFlags(states[index].flags);
	}

	/**
	 * When inactive, advance returns false for every sequence.
	 */
	public final void setActive(boolean newactive) {
		active = newactive;
	}

	/**
	 * Set this before loading: it decides whether images are cut and how draw indexes them.
	 */
	public final void setReady(boolean newready) {
		ready = newready;
	}

	public final void setRunning(boolean newrunning) {
		running = newrunning;
	}

	public final boolean isActive() {
		return active;
	}

	/**
	 * Resets and drops the images this instance holds, then shares the source's array.
	 */
	public final void copyImagesFrom(SpriteAnimation source) {
		clearImages();
		images = source.images;
	}

	/**
	 * Shares the source's loaded data but gives this instance fresh states and zeroed timings, so
	 * playback runs on its own. initFields makes it active and running again.
	 */
	public final void copyFrom(SpriteAnimation source) {
		clear();
		initFields();

		imageFrameCount = source.imageFrameCount;
		sequenceCount = source.sequenceCount;
		clipRects = source.clipRects;
		cumulativeCounts = source.cumulativeCounts;
		ready = source.ready;

		images = source.images;
		sequences = source.sequences;
		accumTimes = source.accumTimes;

		states = new FrameState[sequenceCount];
		for (int i = 0; i < sequenceCount; i++) {
			states[i] = new FrameState();
		}
		timings = new ShortBuffer[sequenceCount];

		for (int i = 0; i < sequenceCount; i++) {
			timings[i] = new ShortBuffer();
			short count = sequences[i].frameCount;
			timings[i].values = new short[count];
			for (int j = 0; j < count; j++) {
				timings[i].values[j] = 0;
			}
		}
	}

	private boolean isInvalid(int index, int frame) {
		// Checks the sequence index and that the frame lies in 0..frameCount-1.
		if ((images == null && sequences == null) || (index < 0 || index >= sequenceCount)) {
			return true;
		}
		if (frame < 0 || frame >= sequences[index].frameCount) {
			return true;
		}
		return false;
	}

	/**
	 * Checks only the sequence index, not a frame.
	 */
	public final boolean isOutOfRange(int index) {
		if (images == null && sequences == null) {
			return true;
		}
		if (index < 0 || index >= sequenceCount) {
			return true;
		}
		return false;
	}

	private void clearTimes(int index) {
		if (isOutOfRange(index))
			return;

		for (int f = sequences[index].frameCount - 1; f >= 0; f--) {
			timings[index].values[f] = 0;
		}
	}

	/**
	 * Resets every image before dropping the array; when the array is shared, the other holder
	 * sees the reset images and nulled entries.
	 */
	final void clearImages() {
		if (images == null)
			return;

		int count = images.length;
		for (int i = count - 1; i >= 0; i--) {
			if (images[i] == null)
				continue;
			images[i].reset();
		}

		for (int i = count - 1; i >= 0; i--) {
			if (images[i] != null) {
				images[i] = null;
			}
		}

		images = null;
	}
}
