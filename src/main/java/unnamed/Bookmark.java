package unnamed;

/**
 * One batsman's line on a MoveTable's batting card: index is the player, x the balls faced, y the
 * runs, width the runs before his last ball, height the fours and offset the sixes. limit tells how
 * he is out, 124 while not out. byteSize counts the seven 4-byte ints, which is 28.
 */
public final class Bookmark {
    int index;
    int x;
    int y;
    int width;
    int height;
    int offset;
    int limit;
    int byteSize;

    public Bookmark(MoveTable parent) {
        reset();
    }

    public final void copyFrom(Bookmark other) {
        this.index = other.index;
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
        this.offset = other.offset;
        this.limit = other.limit;
        this.byteSize = other.byteSize;
    }

    /**
     * index -1 marks an empty bookmark; the other fields return to zero.
     */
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
        this.offset = 0;
        byteSize += 4;
        this.limit = 124;
        this.byteSize = byteSize + 4;
    }
}
