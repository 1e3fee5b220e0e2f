/*
 * Checks FixedMath with plain asserts in which 4096 is 1.0, so each expected value is the true
 * result times 4096.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The 20.12 fixed-point rules the ball's flight and the field's angles rest on. */
public class FixedMathTest {

    @Test
    public void arithmeticKeepsTwelveFractionBits() {
        assertEquals(3 * 4096, FixedMath.fromInt(3));
        assertEquals(6144, FixedMath.parse("1.5"));
        assertEquals(-2048, FixedMath.parse("-0.5"));
        // 6144 is 1.5, and toInt gives 2, not 1, so it does not simply drop the fraction.
        assertEquals(2, FixedMath.toInt(6144));
        // 8192 is 2.0, and 2.0 times 2.0 is 4.0, or 16384, so mul divides the raw product by 4096.
        assertEquals(16384, FixedMath.mul(8192, 8192));
        assertEquals(6144, FixedMath.div(FixedMath.fromInt(3), FixedMath.fromInt(2)));
        assertEquals(8192, FixedMath.sqrt(FixedMath.fromInt(4)));
    }

    @Test
    public void trigonometryInDegrees() {
        // Angles go in as fixed-point degrees: fromInt(90) gives a sine of exactly 1.0.
        assertEquals(4096, FixedMath.sin(FixedMath.fromInt(90)));
        assertEquals(2048, FixedMath.sin(FixedMath.fromInt(30)));
        assertEquals(-4096, FixedMath.sin(FixedMath.fromInt(-90)));
        assertEquals(4096, FixedMath.cos(0));
        // atan(1) is 45 degrees, within the polynomial's error.
        assertEquals(45 * 4096, FixedMath.atan(4096), 64);
    }
}
