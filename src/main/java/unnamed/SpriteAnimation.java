package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class SpriteAnimation extends StreamReader {
	private byte frameCount;
	private int entryCount;
	private ClipRect[][] clipRects;
	private int[] cumulativeCounts;
	public SpriteImage[] images = null;
	private TileInfo[] sequences;
	private TimeTable[] accumTimes;
	private FrameState[] states;
	private ShortBuffer[] timings;
	private static int[] scales = {100};
	private boolean flipped, looping, active, running;
	private boolean ready;

	public SpriteAnimation(ScreenManager manager) {
		initFields();
		ready = true;
	}

	public final void setFrameSize(int w, int h) {
		clearImages();

		if (images == null) {
			images = new SpriteImage[1];
		}

		if (images[0] == null) {
			images[0] = new SpriteImage();
		}

		images[0].loadVariant(w, h);
		rebuildImages(clipRects);
	}

	public final void setFrameSizeAndLoad(int frameIndex, int w, int h) {
		// Rectangles left from an earlier load would cut the new image here, and loadResource
		// would then cut those pieces again.
		clipRects = null;
		setFrameSize(w, h);
		loadResource(frameIndex);
	}

	final void setFrameImages(IntArrayHolder images) {
		int Length = images.data.length;

		clearImages();

		if (this.images == null)
			this.images = new SpriteImage[Length];

		for (int i = 0; i < Length; i++) {
			this.images[i] = new SpriteImage();
			this.images[i].load(images.data[i]);
		}

		rebuildImages(clipRects);
	}

	public final void setFrameIndex(int frameIndex) {
		clearImages();

		if (images == null) {
			images = new SpriteImage[1];
		}

		if (images[0] == null) {
			images[0] = new SpriteImage();
		}

		images[0].load(frameIndex);
		rebuildImages(clipRects);
	}

	private void rebuildImages(ClipRect[][] cliprects) {
		// Nothing is rebuilt until both the clip rectangles and the images exist and ready is set,
		// so loading the resource and setting images can happen in either order.
		if (cliprects == null || images == null || !ready) {
			return;
		}

		SpriteImage[] originals = images;
		// The old array is held in originals so a fresh array can be built for the cut-out pieces;
		// the originals are released at the end.
		images = null;
		int y = 0, p = 0, d = 0;
		cumulativeCounts = new int[frameCount];

		for (int i = 0; i < frameCount; i++) {
			// Sums the rectangles of every frame to size the flattened image array; a frame with
			// no rectangles adds nothing.
			y += clipRects[i].length;
		}

		if (images == null)
			images = new SpriteImage[y];

		for (int i1 = 0; i1 < frameCount; i1++) {
			d += clipRects[i1].length;
			// Running totals of rectangles per frame, e.g. frames with 3, 2 and 4 rectangles give
			// {3, 5, 9}; draw uses the entry before a frame as its first slot.
			cumulativeCounts[i1] = d;

			for (int i2 = 0; i2 < clipRects[i1].length; i2++) {
				// The source image is taken by frame number, so the images in place before this
				// call must number at least frameCount, or this throws.
				SpriteImage source = originals[i1];
				int index = p++;
				short clipX = clipRects[i1][i2].x;
				short clipY = clipRects[i1][i2].y;
				short clipW = clipRects[i1][i2].width;
				short clipH = clipRects[i1][i2].height;
				images[index] = new SpriteImage();

				SpriteImage target = images[index];
				if (source.image != null && target != null) {
					Image.createImage(clipW, clipH);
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

		// Frees the source images once every piece has been copied out of them; each entry must be
		// non-null here.
		for (int z = 0; z < originals.length; z++) {
			originals[z].reset();
			originals[z] = null;
		}
	}

	public final void loadResource(int frameIndex) {
		DataInputStream stream = ImageLoader.openStream(frameIndex);
		int Counts = 0;
		short Width;
		// frameCount is a signed byte, so a stored value above 127 comes out negative and the
		// array allocation throws.
		frameCount = StreamReader.readByte(stream);
		clipRects = new ClipRect[frameCount][];

		// Read Clip Rects.
		for (int iz = 0; iz < frameCount; iz++) {
			short temp = StreamReader.readShort(stream);
			// The short read here is shifted right by 3, i.e. divided by the 8 bytes of four
			// shorts per rectangle; 40 gives 5 rectangles.
			clipRects[iz] = new ClipRect[Counts = temp >> 3];
			short[] buffer = new short[4];
			for (int iy = 0; iy < Counts; iy++) {
				for (int ix = 0; ix < 4; ix++) {
					buffer[ix] = StreamReader.readShort(stream);
				}
				clipRects[iz][iy] = new ClipRect(buffer[0], buffer[1],
					buffer[2], buffer[3]);
			}
		}

		short Arr = StreamReader.readShort(stream);
		entryCount = Arr;
		states = new FrameState[Arr];
		for (int i = 0; i < Arr; i++) {
			states[i] = new FrameState();
		}

		sequences = new TileInfo[Arr];
		for (int i2 = 0; i2 < Arr; i2++) {
			Width = StreamReader.readShort(stream);
			short Height = StreamReader.readShort(stream);
			short Depth = StreamReader.readShort(stream);
			sequences[i2] = new TileInfo();
			sequences[i2].columns = Width;
			sequences[i2].rows = Height;
			sequences[i2].layers = Depth;
			sequences[i2].tiles = new FrameHeader[Width];

			// Read the frame headers and their segments.
			for (int i1 = 0; i1 < Width; i1++) {
				short p = StreamReader.readShort(stream);
				short q = StreamReader.readShort(stream);
				short o = StreamReader.readShort(stream);
				short n = StreamReader.readShort(stream);
				short m = StreamReader.readShort(stream);
				short k = StreamReader.readShort(stream);
				sequences[i2].tiles[i1] = new FrameHeader();
				sequences[i2].tiles[i1].width = p;
				sequences[i2].tiles[i1].height = q;
				sequences[i2].tiles[i1].originX = o;
				sequences[i2].tiles[i1].originY = n;
				sequences[i2].tiles[i1].advance = m;
				sequences[i2].tiles[i1].offset = k;
				sequences[i2].tiles[i1].segments = new TextMetrics[p];
				for (int i = 0; i < p; i++) {
					sequences[i2].tiles[i1].segments[i] = new TextMetrics();
					sequences[i2].tiles[i1].segments[i].sizeW = StreamReader
						.readShort(stream);
					sequences[i2].tiles[i1].segments[i].sizeH = StreamReader
						.readShort(stream);
					sequences[i2].tiles[i1].segments[i].baseline = StreamReader
						.readShort(stream);
					byte Byte1;
					// Only values 2 and 4 mark a segment as visible; any other value clears it,
					// and draw uses this flag to mirror the segment.
					if ((Byte1 = StreamReader.readByte(stream)) != 2 && Byte1 != 4) {
						sequences[i2].tiles[i1].segments[i].visible = false;
					} else {
						sequences[i2].tiles[i1].segments[i].visible = true;
					}
					sequences[i2].tiles[i1].segments[i].align = StreamReader
						.readByte(stream);
				}
			}
		}

		// One table of running times per entry in scales; with the single scale 100 each step is
		// originY times 10.
		accumTimes = new TimeTable[scales.length];
		for (int iz = 0; iz < accumTimes.length; iz++) {
			accumTimes[iz] = new TimeTable();
			accumTimes[iz].times = new short[entryCount][];
			for (int j1 = 0; j1 < entryCount; j1++) {
				short j2 = sequences[j1].columns;
				accumTimes[iz].times[j1] = new short[j2];
				for (int j3 = 0; j3 < j2; j3++) {
					if (j3 == 0) {
						// The times accumulate: with scale 100 and originY values 2, 3, 1 the
						// table holds 20, 50, 60. The sum is cast to short, so large totals wrap.
						accumTimes[iz].times[j1][j3] = (short) (sequences[j1].tiles[j3].originY
							* scales[iz] / 10);
					} else {
						accumTimes[iz].times[j1][j3] = (short) (accumTimes[iz].times[j1][j3 - 1] + (sequences[j1].tiles[j3].originY
							* scales[iz] / 10));
					}
				}
			}
		}

		// Extra per-frame times start at zero and are added on top of the accumulated times
		// wherever a frame's end time is tested.
		timings = new ShortBuffer[entryCount];
		for (int i = 0; i < entryCount; i++) {
			timings[i] = new ShortBuffer();
			short w = sequences[i].columns;
			timings[i].values = new short[w];
			for (int i3 = 0; i3 < w; i3++) {
				timings[i].values[i3] = 0;
			}
		}

		// Rebuilds with the images already set, so images must be assigned before this point for
		// the pieces to be cut.
		rebuildImages(clipRects);
	}

	public final void loadResourceAndSelect(int index, int frameIndex) {
		// The image is set first; loadResource then cuts it into pieces using the clip rectangles
		// it has just read, so none from an earlier load may cut it before.
		clipRects = null;
		setFrameIndex(frameIndex);
		loadResource(index);
	}

	public final boolean isLoaded() {
		return ((images != null && sequences != null) ? true : false);
	}

	public final void draw(int index) {
		if (!running || images == null || sequences == null) {
			return;
		}

		if (isInvalid(index, states[index].currentFrame)) {
			return;
		}

		// Start Draw.

		boolean flag1 = flipped;

		byte currentframe = states[index].currentFrame;
		short frameTotal = sequences[index].tiles[currentframe].width;

		for (int i = 0; i < frameTotal; i++) {
			short width = sequences[index].tiles[currentframe].segments[i].sizeW;
			short height = sequences[index].tiles[currentframe].segments[i].sizeH;
			short layerID = sequences[index].tiles[currentframe].segments[i].baseline;
			byte align = sequences[index].tiles[currentframe].segments[i].align;
			short baseline = sequences[index].tiles[currentframe].height;
			// align indexes the frame of clip rectangles and layerID the rectangle within it; both
			// come from the stream without a range check.
			short aWidth = clipRects[align][layerID].width;
			short aHeight = clipRects[align][layerID].height;
			short clipY = clipRects[align][layerID].y;

			int y = height + states[index].posY;
			// When flipped, x is mirrored inside the frame's height field so that the piece's
			// right edge lands where its left edge would be.
			int x = flipped ? states[index].posX + (baseline - width - aWidth)
				: width + states[index].posX;

			short clipX = clipRects[align][layerID].x;
			flag1 = flipped;

			if (sequences[index].tiles[currentframe].segments[i].visible) {
				// A visible segment toggles mirroring, so a visible segment in a flipped sprite is
				// drawn unmirrored.
				flag1 = !flag1;
			}

			int imgIndex = 0;

			if (align > 0) {
				imgIndex = cumulativeCounts[align - 1];
			}

			int imageIndex = align;

			// When ready, each rectangle was copied into its own image, so the source offset
			// becomes 0,0 and the index moves into the flattened array.
			if (ready) {
				clipX = 0;
				clipY = 0;
				imageIndex = layerID + imgIndex;
			}

			if (!flag1) {
				ScreenPainter.drawImageRegion(images[imageIndex], x, y, clipX, clipY, aWidth, aHeight, 0);
			} else {
				ScreenPainter.drawImageRegion(images[imageIndex], x, y, clipX, clipY, aWidth, aHeight, 2);
			}
		}
	}

	/**
	 * The frame's own duration, its raw originY value, which the time tables add up: with 2, 5, 6
	 * stored, frame 2 yields 6.
	 */
	public final int getFrameTime(int index, int seqType) {
		if (isInvalid(index, seqType)) {
			return 0;
		}
		return sequences[index].tiles[seqType].originY;
	}

	public final int getFrameCount(int index) {
		if (isOutOfRange(index))
			return 0;
		return sequences[index].rows;
	}

	public final int getSequenceTotal(int index) {
		if (isOutOfRange(index))
			return 0;
		return sequences[index].layers;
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

	public final int getOriginXDelta(int first, int second) {
		byte firstFrame = getCurrentFrame(first);
		byte secondFrame = getCurrentFrame(second);
		short firstOrigin = sequences[first].tiles[firstFrame].originX;
		short secondOrigin = sequences[second].tiles[secondFrame].originX;
		return secondOrigin - firstOrigin;
	}

	public final int getLastFrame(int index) {
		if (isOutOfRange(index))
			return 0;
		return sequences[index].columns - 1;
	}

	public final int getFrameTotal(int index) {
		if (isOutOfRange(index))
			return 0;
		return sequences[index].columns;
	}

	public final short[] getFrameTimes(int index) {
		if (isOutOfRange(index))
			return null;
		return timings[index].values;
	}

	/**
	 * Bit 16 masks bits 2 and 4, which both set flipped; bit 8 sets looping. Bit 1 clears both,
	 * but bit 8 still wins if both are set.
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

	public final void startSequence(int index, int seqType, int posx, int posy) {
		if (isInvalid(index, seqType)) {
			return;
		}

		states[index].reset();

		byte b1;
		// The previous frame is one before the start, clamped to 0.
		if ((b1 = (byte) (seqType - 1)) < 0) {
			b1 = 0;
		}

		active = true;
		running = true;
		clearTimes(index);
		states[index].posX = posx;
		states[index].posY = posy;
		states[index].prevFrame = b1;
		states[index].currentFrame = (byte) seqType;
		states[index].startFrame = (byte) seqType;
		states[index].flags = 1;
		setFlags(states[index].flags);
		// Starting at frame 0 resets the clock; otherwise it begins at the end time of the
		// previous frame so advance stays on the start frame.
		if (b1 == seqType) {
			states[index].accumTime = 0L;
		} else {
			states[index].accumTime = accumTimes[0].times[index][b1]
				+ timings[index].values[b1];
		}
	}

	public final void startSequenceWithMode(int index, int seqType, int posx,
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

	public final Point getPosition(int i) {
		Point Position = new Point();

		if (isOutOfRange(i)) {
			return Position;
		}

		Position.x = states[i].posX;
		Position.y = states[i].posY;

		return Position;
	}

	public final void setPosition(int index, Point point) {
		if (isOutOfRange(index))
			return;
		states[index].posX = point.x;
		states[index].posY = point.y;
	}

	public final void setOffset(int index, int _x, int _y) {
		if (isOutOfRange(index))
			return;
		states[index].posX = _x;
		states[index].posY = _y;
	}

	/**
	 * Returns true when the frame changed by reaching a later frame's time or by wrapping round.
	 */
	public final boolean advance(long timeElapsed, int index) {
		if (!active || isOutOfRange(index)) {
			return false;
		}

		boolean flag1 = false;
		byte frameStart;
		byte currentFrame;
		currentFrame = frameStart = states[index].currentFrame;
		short frameTotal = sequences[index].columns;
		setFlags(states[index].flags);

		states[index].accumTime += timeElapsed;
		long finalTime = states[index].accumTime;

		// The current frame ends at its accumulated time plus its extra time; once elapsed time
		// passes that, later frames are scanned for the first whose end is not yet reached.
		if (finalTime >= accumTimes[0].times[index][currentFrame]
			+ timings[index].values[currentFrame]) {
			for (byte b1 = (byte) (currentFrame + 1); b1 < frameTotal; b1++) {
				long accumulatedTime;
				if ((accumulatedTime = accumTimes[0].times[index][b1]
					+ timings[index].values[b1]) >= finalTime) {
					flag1 = true;
					currentFrame = b1;
					states[index].currentFrame = b1;
					break;
				}
				// If the time passes the last frame, the sequence stays on the last frame with the
				// clock reset to the end of the one before, so isFinished reports it as not yet
				// done.
				if (b1 == frameTotal - 1) {
					currentFrame = b1;
					states[index].currentFrame = b1;
					states[index].accumTime = accumTimes[0].times[index][states[index].currentFrame - 1]
						+ timings[index].values[states[index].currentFrame - 1];
					finalTime = states[index].accumTime;
				}
			}
		}

		// Looping returns to startFrame after the last frame ends, and the clock is set to the end
		// of the frame before it, as in startSequence.
		if (looping) {
			if (states[index].currentFrame >= sequences[index].columns - 1) {
				long time = accumTimes[0].times[index][states[index].currentFrame]
					+ timings[index].values[states[index].currentFrame];
				if (finalTime >= time) {
					flag1 = true;
					currentFrame = states[index].startFrame;
					states[index].currentFrame = states[index].startFrame;
					// frameStart is set to the last frame so the position below moves by the
					// difference from the last frame to the start frame.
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

		states[index].prevFrame = frameStart;

		if (currentFrame != frameStart) {
			int _dx = sequences[index].tiles[currentFrame].advance
				- sequences[index].tiles[frameStart].advance;
			int _dy = sequences[index].tiles[currentFrame].offset
				- sequences[index].tiles[frameStart].offset;
			// Flipped sprites move in the opposite x direction, also adjusting for the change in
			// frame width.
			if (flipped) {
				int currentWidth = sequences[index].tiles[currentFrame].height;
				int prevWidth = sequences[index].tiles[frameStart].height;
				int finalDelta = currentWidth - prevWidth;
				states[index].posX += -_dx - finalDelta;
			} else {
				states[index].posX += _dx;
			}
			states[index].posY += _dy;
		}
		return flag1;
	}

	public final boolean isFinished(int index) {
		if (isOutOfRange(index))
			return false;

		// Done only on the last frame once its end time has passed.
		if (states[index].currentFrame >= sequences[index].columns - 1) {
			if (states[index].accumTime >= accumTimes[0].times[index][states[index].currentFrame]
				+ timings[index].values[states[index].currentFrame]) {
				return true;
			}
		}
		return false;
	}

	public final Rect getDelta(int index, int currentFrame, int nextFrame) {
		Rect delta = new Rect();

		if (isInvalid(index, currentFrame)
			|| isInvalid(index, nextFrame)) {
			return delta;
		}

		if (currentFrame != nextFrame) {
			delta.left = sequences[index].tiles[currentFrame].advance
				- sequences[index].tiles[nextFrame].advance;
			delta.top = sequences[index].tiles[currentFrame].offset
				- sequences[index].tiles[nextFrame].offset;
			delta.width = sequences[index].tiles[currentFrame].height
				- sequences[index].tiles[nextFrame].height;
			delta.height = sequences[index].tiles[currentFrame].originX
				- sequences[index].tiles[nextFrame].originX;
		}
		return delta;
	}

	public final Rect getFrameBounds(int index, int frameNumber) {
		Rect bounds = new Rect();

		if (isInvalid(index, frameNumber)) {
			return bounds;
		}

		bounds.left = sequences[index].tiles[frameNumber].advance;
		bounds.top = sequences[index].tiles[frameNumber].offset;
		bounds.width = sequences[index].tiles[frameNumber].height;
		bounds.height = sequences[index].tiles[frameNumber].originX;

		return bounds;
	}

	public final void clear() {
		clearImages();

		// b0 bounds the per-entry loops below and b1 the per-scale loops; the references are
		// nulled in reverse order.
		int b0 = entryCount - 1, b1 = 0;

		if (sequences != null) {
			for (int i = b0; i >= 0; i--) {
				if (sequences[i] == null) {
					continue;
				}
				for (int j = sequences[i].columns - 1; j >= 0; j--) {
					if (sequences[i].tiles[j] == null
						|| sequences[i].tiles[j].segments == null) {
						continue;
					}
					sequences[i].tiles[j].segments = null;
				}
				sequences[i].columns = 0;
				if (sequences[i].tiles != null) {
					sequences[i].tiles = null;
				}
			}
			sequences = null;
		}

		if (states != null) {
			for (int i1 = states.length - 1; i1 >= 0; i1--) {
				if (states[i1] != null) {
					states[i1] = null;
				}
			}
			states = null;
		}

		if (accumTimes != null) {
			for (int i2 = (b1 = scales.length) - 1; i2 >= 0; i2--) {
				if (accumTimes[i2] == null) {
					continue;
				}
				for (int j = b0; j >= 0; j--) {
					if (accumTimes[i2].times[j] == null) {
						continue;
					}

					accumTimes[i2].times[j] = null;
				}
			}
			for (int i3 = b1 - 1; i3 >= 0; i3--) {
				if (accumTimes[i3] != null && accumTimes[i3].times != null) {
					accumTimes[i3].times = null;
				}
			}
			for (int i4 = b1 - 1; i4 >= 0; i4--) {
				if (accumTimes[i4] != null) {
					accumTimes[i4] = null;
				}
			}
			accumTimes = null;
		}

		if (timings != null) {
			for (int i5 = b0; i5 >= 0; i5--) {
				if (timings[i5] == null || timings[i5].values == null) {
					continue;
				}
				timings[i5].values = null;
			}
			timings = null;
		}

		if (clipRects != null) {
			for (int i6 = (b1 = clipRects.length) - 1; i6 >= 0; i6--) {
				if (clipRects[i6] != null) {
					clipRects[i6] = null;
				}
			}
			clipRects = null;
		}

		if (cumulativeCounts != null) {
			cumulativeCounts = null;
		}

		entryCount = 0;
	}

	private void initFields() {
		frameCount = 0;
		entryCount = 0;
		clipRects = null;
		cumulativeCounts = null;
		sequences = null;
		timings = null;
		accumTimes = null;
		states = null;
		flipped = false;
		active = running = true;
	}

	public final void setFrameFlags(int index, int flag) {
		if (isOutOfRange(index))
			return;

		if ((flag & 1) == 1) {
			// Bit 1 turns looping off by clearing bit 8, and bit 8 is only set when bit 1 is
			// absent.
			states[index].flags = (byte) (states[index].flags | 1);
			states[index].flags = (byte) (states[index].flags & ~8);
		} else if ((flag & 8) == 8) {
			states[index].flags = (byte) (states[index].flags | 8);
		}
		if ((flag & 16) == 16) {
			// Bit 16 clears both flip bits and records itself so later flip bits are ignored.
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

	public final void setActive(boolean newactive) {
		active = newactive;
	}

	public final void setReady(boolean newready) {
		ready = newready;
	}

	public final void setRunning(boolean newrunning) {
		running = newrunning;
	}

	public final boolean isActive() {
		return active;
	}

	public final void copyImagesFrom(SpriteAnimation source) {
		clearImages();
		// Both objects then hold the same image array, so clearing either frees the images of
		// both.
		images = source.images;
	}

	public final void copyFrom(SpriteAnimation source) {
		clear();
		initFields();

		frameCount = source.frameCount;
		entryCount = source.entryCount;
		clipRects = source.clipRects;
		cumulativeCounts = source.cumulativeCounts;
		ready = source.ready;

		// Images, sequences and time tables are shared with the source, while states and extra
		// times are new for each copy.
		images = source.images;
		sequences = source.sequences;
		accumTimes = source.accumTimes;

		states = new FrameState[entryCount];
		for (int i = 0; i < entryCount; i++) {
			states[i] = new FrameState();
		}
		timings = new ShortBuffer[entryCount];

		for (int i = 0; i < entryCount; i++) {
			timings[i] = new ShortBuffer();
			short count = sequences[i].columns;
			timings[i].values = new short[count];
			for (int j = 0; j < count; j++) {
				timings[i].values[j] = 0;
			}
		}
	}

	private boolean isInvalid(int index, int seqType) {
		// Checks the entry index and that the frame lies in 0..columns-1.
		if ((images == null && sequences == null) || (index < 0 || index >= entryCount)) {
			return true;
		}
		if (seqType < 0 || seqType >= sequences[index].columns) {
			return true;
		}
		return false;
	}

	public final boolean isOutOfRange(int index) {
		if (images == null && sequences == null) {
			return true;
		}
		if (index < 0 || index >= entryCount) {
			return true;
		}
		return false;
	}

	private void clearTimes(int index) {
		if (isOutOfRange(index))
			return;

		for (int b1 = sequences[index].columns - 1; b1 >= 0; b1--) {
			timings[index].values[b1] = 0;
		}
	}

	final void clearImages() {
		if (images == null)
			return;

		int b0 = images.length;
		for (int i = b0 - 1; i >= 0; i--) {
			if (images[i] == null)
				continue;
			images[i].reset();
		}

		for (int b = b0 - 1; b >= 0; b--) {
			if (images[b] != null) {
				images[b] = null;
			}
		}

		images = null;
	}
}
