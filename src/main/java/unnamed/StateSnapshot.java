package unnamed;

/**
 * One bowler's line on a MoveTable's bowling card: index is the player, x the legal balls, y the
 * runs, width and height the extra balls of the two kinds (turn flags 64 and 128), offsetX the
 * maidens, offsetY the wickets and flags the wickets in a row. size counts the eight 4-byte ints,
 * which is 32.
 */
public final class StateSnapshot {
    int index;
    int x;
    int y;
    int width;
    int height;
    int offsetX;
    int offsetY;
    int flags;
    int size;

    public StateSnapshot(MoveTable parent) {
        // index -1 marks an empty snapshot; parent is not stored.
        reset();
    }

    public final void copyFrom(StateSnapshot other) {
        this.index = other.index;
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
        this.offsetX = other.offsetX;
        this.offsetY = other.offsetY;
        this.flags = other.flags;
        this.size = other.size;
    }

    public final void reset() {
        int byteSize = 0;
        this.index = -1;
        byteSize += 4;
        this.x = 0;
        byteSize += 4;
        this.y = 0;
        byteSize += 4;
        this.width = 0;
        byteSize += 4;
        this.height = 0;
        byteSize += 4;
        this.offsetX = 0;
        byteSize += 4;
        this.offsetY = 0;
        byteSize += 4;
        this.flags = 0;
        // size is recomputed here, not copied from a constant.
        this.size = byteSize + 4;
    }
}
