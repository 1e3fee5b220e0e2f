package unnamed;

/**
 * Fixed record of layout values. size counts eight 4-byte ints plus 4, which is 36.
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
