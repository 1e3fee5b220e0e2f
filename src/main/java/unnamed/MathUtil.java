package unnamed;

/**
 * Integer helpers. sqrt works on plain integers; FixedMath.sqrt is the fixed-point one.
 */
public final class MathUtil {

    public static int abs(int value) {
        return Math.abs(value);
    }

    /**
     * Integer square root, rounded down.
     */
    public static int sqrt(int value) {
        return (int) Math.sqrt(value);
    }
}
