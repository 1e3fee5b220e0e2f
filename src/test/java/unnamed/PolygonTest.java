package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A fielder's hit area: a 8x23 box placed at an anchor, and mirrored for facing 1. */
public class PolygonTest {

    private static Polygon area() {
        Polygon area = new Polygon();
        area.setPoints(new Point(0, 23), new Point(8, 23), new Point(8, 46), new Point(0, 46));
        return area;
    }

    @Test
    public void placedAreaContainsPointsInsideOnly() {
        Polygon area = area();
        area.offset(new Point(100, 50));
        assertTrue(area.contains(new Point(104, 80)));
        assertFalse(area.contains(new Point(99, 80)));
        assertFalse(area.contains(new Point(104, 100)));
        assertEquals(104, area.center.x);
        assertEquals(84, area.center.y);
    }

    @Test
    public void mirroredAreaContainsTheMirroredPoints() {
        // As chooseTarget does for facing 1: move by -shift, then flip x.
        Polygon area = area();
        area.transform(new Point(120, 0));
        area.scale(new Point(-1, 1));
        assertTrue(area.contains(new Point(115, 30)));
        assertFalse(area.contains(new Point(105, 30)));
    }
}
