package unnamed;

/**
 * One match of a SearchState series: its two teams (front and back), its result and six more
 * ints, each -1 when unset. byteSize counts the nine 4-byte ints, which is 36.
 */
public final class Slots {
    public int byteSize;
    public int front;
    public int back;
    public int result;
    public int right;
    public int top;
    public int bottom;
    public int near;
    public int far;
    public int extra;

    public Slots(SearchState parent) {
        int byteSize = 0;
        this.front = -1;
        byteSize += 4;
        this.back = -1;
        byteSize += 4;
        this.result = -1;
        byteSize += 4;
        this.right = -1;
        byteSize += 4;
        this.top = -1;
        byteSize += 4;
        this.bottom = -1;
        byteSize += 4;
        this.near = -1;
        byteSize += 4;
        this.far = -1;
        byteSize += 4;
        this.extra = -1;
        this.byteSize = byteSize + 4;
    }

    /**
     * Copies byteSize too, so both objects report the same size.
     */
    public final void copyFrom(Slots other) {
        this.front = other.front;
        this.back = other.back;
        this.result = other.result;
        this.right = other.right;
        this.top = other.top;
        this.bottom = other.bottom;
        this.near = other.near;
        this.far = other.far;
        this.extra = other.extra;
        this.byteSize = other.byteSize;
    }

    /**
     * Sets front to 0 and back to 1 whatever the arguments are.
     */
    public final void setRange(int rangeStart, int rangeEnd) {
        this.front = 0;
        this.back = 1;
    }
}
