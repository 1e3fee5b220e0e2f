package unnamed;

/**
 * Playback state of one sequence: position, frames, flags and the time played.
 */
final class FrameState {
    int posX;
    int posY;
    byte currentFrame;
    byte startFrame;
    byte prevFrame;
    byte flags;
    long accumTime;

    final void reset() {
        posX = 0;
        posY = 0;
        currentFrame = 0;
        startFrame = 0;
        prevFrame = 0;
        flags = 0;
        accumTime = 0L;
    }
}
