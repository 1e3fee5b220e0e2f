package unnamed;

/**
 * A line segment from start to end. set copies the values, so the points passed in may be reused.
 */
public final class Line {
    public Point start;
    public Point end;

    public Line() {
        this.start = new Point();
        this.end = new Point();
    }

    public final void set(Point start, Point end) {
        this.start.copyFrom(start);
        this.end.copyFrom(end);
    }

    public final void set(int startX, int startY, int endX, int endY) {
        this.start.set(startX, startY);
        this.end.set(endX, endY);
    }

    /**
     * Positive when b lies left of the directed line origin to a, negative when right, zero when
     * collinear.
     */
    private static long cross(Point origin, Point a, Point b) {
        return (long) (a.x - origin.x) * (b.y - origin.y) - (long) (b.x - origin.x) * (a.y - origin.y);
    }

    /**
     * True only when the segments properly cross: each has its ends strictly on opposite sides of
     * the other. Segments that only touch, or lie on one line, do not count.
     */
    public static boolean intersects(Line a, Line b) {
        long bStartSide = cross(a.start, a.end, b.start);
        long bEndSide = cross(a.start, a.end, b.end);
        long aStartSide = cross(b.start, b.end, a.start);
        long aEndSide = cross(b.start, b.end, a.end);
        return ((bStartSide > 0 && bEndSide < 0) || (bStartSide < 0 && bEndSide > 0))
                && ((aStartSide > 0 && aEndSide < 0) || (aStartSide < 0 && aEndSide > 0));
    }

    /**
     * The crossing point of the two lines through the segments, which may lie outside both
     * segments. Null when the lines are parallel or a segment has no length.
     */
    public static Point intersection(Line a, Line b) {
        long dxA = a.end.x - a.start.x;
        long dyA = a.end.y - a.start.y;
        long dxB = b.end.x - b.start.x;
        long dyB = b.end.y - b.start.y;
        long denominator = dxA * dyB - dyA * dxB;
        if (denominator == 0) {
            return null;
        }
        long numerator = (b.start.x - a.start.x) * dyB - (b.start.y - a.start.y) * dxB;
        return new Point((int) (a.start.x + dxA * numerator / denominator), (int) (a.start.y + dyA * numerator / denominator));
    }
}
