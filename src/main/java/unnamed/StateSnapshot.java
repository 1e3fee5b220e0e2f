package unnamed;

/**
 * One bowler's line on a MoveTable's bowling card: index is the player, balls the legal balls,
 * then the runs, width and height the extra balls of the two kinds (turn flags 64 and 128), the
 * maidens, the wickets and wicketsInRow the wickets in a row. size counts the eight 4-byte ints,
 * which is 32.
 */
public final class StateSnapshot {
    int index;
    int balls;
    int runs;
    int width;
    int height;
    int maidens;
    int wickets;
    int wicketsInRow;
    int size;

    public StateSnapshot(MoveTable parent) {
        // index -1 marks an empty snapshot; parent is not stored.
        reset();
    }

    public final void copyFrom(StateSnapshot other) {
        this.index = other.index;
        this.balls = other.balls;
        this.runs = other.runs;
        this.width = other.width;
        this.height = other.height;
        this.maidens = other.maidens;
        this.wickets = other.wickets;
        this.wicketsInRow = other.wicketsInRow;
        this.size = other.size;
    }

    public final void reset() {
        int byteSize = 0;
        this.index = -1;
        byteSize += 4;
        this.balls = 0;
        byteSize += 4;
        this.runs = 0;
        byteSize += 4;
        this.width = 0;
        byteSize += 4;
        this.height = 0;
        byteSize += 4;
        this.maidens = 0;
        byteSize += 4;
        this.wickets = 0;
        byteSize += 4;
        this.wicketsInRow = 0;
        // size is recomputed here, not copied from a constant.
        this.size = byteSize + 4;
    }
}
