package unnamed;

/**
 * One batsman's line on a MoveTable's batting card: index is the player, then the balls faced,
 * the runs, prevRuns the runs before his last ball, the fours and the sixes. howOut tells how he
 * is out, 124 while not out. byteSize counts the seven 4-byte ints, which is 28.
 */
public final class Bookmark {
    int index;
    int balls;
    int runs;
    int prevRuns;
    int fours;
    int sixes;
    int howOut;
    int byteSize;

    public Bookmark(MoveTable parent) {
        reset();
    }

    public final void copyFrom(Bookmark other) {
        this.index = other.index;
        this.balls = other.balls;
        this.runs = other.runs;
        this.prevRuns = other.prevRuns;
        this.fours = other.fours;
        this.sixes = other.sixes;
        this.howOut = other.howOut;
        this.byteSize = other.byteSize;
    }

    /**
     * index -1 marks an empty bookmark; the other fields return to zero.
     */
    public final void reset() {
        int byteSize = 0;
        this.index = -1;
        byteSize += 4;
        this.balls = 0;
        byteSize += 4;
        this.runs = 0;
        byteSize += 4;
        this.prevRuns = 0;
        byteSize += 4;
        this.fours = 0;
        byteSize += 4;
        this.sixes = 0;
        byteSize += 4;
        this.howOut = 124;
        this.byteSize = byteSize + 4;
    }
}
