/*
 * Holds a quadrilateral as five points, with the fifth repeating the first so that edge i always
 * runs from points[i] to points[i + 1]. Its center is the point where the diagonals cross. The
 * polygon can be moved by offset and transform, scaled, and tested for whether it contains a
 * point.
 */
package unnamed;

public final class Polygon {
    public Point[] points = new Point[5];
    public Point center;
    
    public Polygon() {
        int i;
        for(i = 0; i < points.length; ++i) {
            points[i] = new Point();
        }
        
        center = new Point();
        // The Points are created before reset so that reset has objects to work on.
        this.reset();
    }

    public final void copyFrom(Polygon other) {
        int i;
        for(i = points.length - 1; i >= 0; --i) {
            this.points[i].copyFrom(other.points[i]);
        }
        
        this.center.copyFrom(other.center);
    }

    public final void setPoints(Point p0, Point p1, Point p2, Point p3) {
        this.reset();
        this.points[0].copyFrom(p0);
        this.points[1].copyFrom(p1);
        this.points[2].copyFrom(p2);
        this.points[3].copyFrom(p3);
        this.points[4].copyFrom(p0);
        // Replaces the center reference with the Point returned by intersect, rather than copying
        // into the existing one.
        this.center = this.intersect();
    }

    public final void reset() {
        int i;
        for(i = points.length - 1; i >= 0; --i) {
            this.points[i].reset();
        }
        
        this.center.reset();
    }

    public final void offset(Point delta) {
        int i;
        for(i = points.length - 1; i >= 0; --i) {
            this.points[i].add(delta);
        }
        
        this.center.add(delta);
    }

    /**
     * Subtracts delta from every point and from the center, so it undoes offset with the same
     * delta.
     */
    public final void transform(Point delta) {
        int i;
        for(i = points.length - 1; i >= 0; --i) {
            this.points[i].subtract(delta);
        }
        
        this.center.subtract(delta);
    }

    /**
     * Scales only the corners; center keeps its old value and is not recomputed.
     */
    public final void scale(Point factor) {
        int i;
        for(i = points.length - 1; i >= 0; --i) {
            this.points[i].x *= factor.x;
            this.points[i].y *= factor.y;
        }
    }
    
    /**
     * The sign shows which side of the line origin to a point b lies on: origin (0,2), a (0,0) and
     * b (1,1) give 0·(-1) - 1·(-2) = 2.
     */
    private static int cross(Point origin, Point a, Point b) {
        return (a.x - origin.x) * (b.y - origin.y) - (b.x - origin.x) * (a.y - origin.y);
    }

    // winding-number test over the four edges
    public final boolean contains(Point point) {
        // Upward crossings with the point on the positive side add one, and downward crossings on
        // the negative side subtract one. For the square (0,0),(2,0),(2,2),(0,2), the point (1,1)
        // gets +1 from the right edge only, so it is inside.
        int winding = 0;

        // Depends on points[4] closing the shape back to points[0], which setPoints ensures.
        for(int i = 0; i < 4; ++i) {
            if (this.points[i].y <= point.y) {
                if (this.points[i + 1].y > point.y && Polygon.cross(this.points[i], this.points[i + 1], point) > 0) {
                    ++winding;
                }
            } else if (this.points[i + 1].y <= point.y && Polygon.cross(this.points[i], this.points[i + 1], point) < 0) {
                --winding;
            }
        }

        return winding == 0?false:true;
    }

    // intersection of the two diagonals
    public final Point intersect() {
        Line diagonal1 = new Line();
        Line diagonal2 = new Line();
        diagonal1.set(this.points[0], this.points[2]);
        diagonal2.set(this.points[1], this.points[3]);
        return Line.intersection(diagonal1, diagonal2);
    }
}
