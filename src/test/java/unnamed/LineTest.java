/*
 * Builds segments with set(x1, y1, x2, y2). intersects is true only for segments that properly
 * cross, while intersection gives the point where the lines through them meet, or null when they
 * are parallel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Segment crossing tests and the crossing point of the lines through them. */
public class LineTest {

    private static Line line(int x1, int y1, int x2, int y2) {
        Line line = new Line();
        line.set(x1, y1, x2, y2);
        return line;
    }

    @Test
    public void crossingSegments() {
        Line a = line(0, 0, 10, 10);
        Line b = line(0, 10, 10, 0);
        assertTrue(Line.intersects(a, b));
        Point hit = Line.intersection(a, b);
        // The two diagonals of the 10 by 10 square meet at its centre, (5, 5).
        assertEquals(5, hit.x);
        assertEquals(5, hit.y);
    }

    @Test
    public void parallelSegmentsHaveNoCrossing() {
        Line a = line(0, 0, 10, 0);
        Line b = line(0, 5, 10, 5);
        assertFalse(Line.intersects(a, b));
        assertNull(Line.intersection(a, b));
    }

    @Test
    public void touchingIsNoCrossingButTheLinesStillMeet() {
        Line a = line(0, 0, 10, 0);
        // These segments share only the end point (10, 0), which intersects does not count as a
        // crossing.
        assertFalse(Line.intersects(a, line(10, 0, 10, 10)));
        Point hit = Line.intersection(a, line(10, 0, 10, 10));
        assertEquals(10, hit.x);
        assertEquals(0, hit.y);
        // Short of the segment: the point where the lines would cross.
        hit = Line.intersection(line(0, 0, 2, 0), line(5, -5, 5, 5));
        assertEquals(5, hit.x);
        assertEquals(0, hit.y);
    }
}
