/*
 * Implements 12-bit fixed-point arithmetic on ints. A static initializer derives one, half, the
 * guard shift, pi, the atan scale and the decimal precision from shift before any method runs.
 * Conversions, mul and div round by adding half before shifting or dividing. sqrt runs Newton's
 * method on a pre-scaled value, sin and cos fold degrees onto a quarter turn and evaluate an odd
 * polynomial, and atan combines sqrt with a second polynomial and pi.
 */
package unnamed;

public abstract class FixedMath {

    /**
     * Number of bits precision
     */
    private static int shift = 12;
    /**
     * Set by the static initializer to the digit count of one, with scale set to 10 raised to that
     * count; for one = 4096 these are 4 and 10000, which fixes how many fraction digits parse
     * keeps.
     */
    private static int decimals;

    private static int one;

    private static int half;

    private static int scale;
    private static int guardShift;
    private static int atanScale;
    private static int pi;

    /**
     * Converts integer to fixed value
     */
    public static int fromInt(int unFixed) {
        return (unFixed << shift);
    }

    /**
     * Creates fixed-point number from string
     */
    public static int parse(String value) {
        boolean signed = false; int sign = 0;
        if ((value.charAt(0)) == '-')
        {
            sign = 1;
            signed = true;
        }

        // Without a decimal point d stays "-1", so ld below becomes 0 and the fraction adds
        // nothing; for example "-2" gives 2 << 12 = 8192, negated to -8192.
        String d = "-1";
        // Truncate decimal
        int dot = 0;
        if ((dot = value.indexOf('.')) >= 0) {
            d = value.substring(dot+1,value.length());   // Decimal

            while (d.length() < decimals) {
                d = d + "0";
            }

            // Truncate to Precision(prevent overflow)
            if (d.length() > decimals)
                d = d.substring(0,decimals);
        } else {
            dot = value.length(); // Reset Dot
        }

        long ret = 0;
        // A string such as "-.5" has sign equal to dot, so the integer part is skipped and stays
        // 0.
        if (sign!=dot)
            ret = (Long.parseLong(value.substring(sign,dot)));

        // Convert to decimal number using decimals precision
        long ld = Long.parseLong(d) + 1;   // Always rounds up
        long decPart = (ld << shift);



        // Convert decimal part from precision
        decPart = (decPart / scale);

        // save truncated decimal
        ret = (ret << shift);
        ret = ret + decPart;

        // Create signed number
        if (signed)
            ret = -ret;

        return (int)ret;
    }

    /**
     * Converts fixed value to integer, rounding
     */
    public static int toInt(int fixed) {

        // Adds half before shifting, so 1.5 (6144) rounds to (6144 + 2048) >> 12 = 2.
        return ((fixed + half) >> shift);
    }

    /**
     * Multiplies two fixed values
     */
    public static int mul( int a, int b ) {

        // The product is widened to long before shifting back: 6144 times 6144, plus 2048, shifted
        // right by 12 gives 9216, which is 2.25.
        return (int) (((long)a * b +  half) >> shift);
    }

    /**
     * Divides two fixed values
     */
    public static int div( int a, int b ) {

        // The dividend is shifted up in long so the quotient keeps 12 fraction bits; div(4096,
        // 8192) is (16777216 + 2048) / 8192 = 2048, which is 0.5, and a b of 0 throws
        // ArithmeticException.
        return (int) ((((long )a << shift) + half) / b);
    }

    /**
     * Square Root
     */
    public static int sqrt( long unFixed ) {
        if (unFixed < 0)
            throw new ArithmeticException("Bad Input");

        if (unFixed == 0)
            return 0;

        // The argument is treated as fixed point, and shifting it up once more makes the integer
        // square root of scaled come out in fixed point. For 4.0 (16384) the target is the root of
        // 67110912, about 8192, which is 2.0, reached by the sixteen Newton steps below.
        long scaled = (unFixed << shift) + half;

        long guess = (long) ((unFixed + one) >> 1);


        for (int i=0; i < 16; i++) {
            guess = (guess + (scaled / guess)) >> 1;
        }

        if (guess < 0)
            throw new ArithmeticException("Overflow");

        return (int)guess;
    }

    /**
     * Sine, by polynomial approximation
     * @param theta fixed-point angle in degrees
     */
    public static int sin(int theta) {
        // Handle negative angles
        theta %= (360 << shift);
        if (theta < 0)
            theta += (360 << shift);

        int folded = theta;


        // Angles above 90 fold onto -90..90 with the same sine: 91 to 270 map to 180 minus theta,
        // and 271 to 359 map to theta minus 360.
        if (!(theta <= (90 << shift))) {
            if (theta <= (270 << shift)) {
                folded = ((180 << shift) - theta);
            } else {
                folded = -((360 << shift) - theta);
            }
        }

        // folded/90 is the angle as a fraction of a quarter turn, within -1..1 in fixed point; the
        // chain below evaluates an odd polynomial by Horner's rule on its square. At 90 degrees
        // (368640) the fraction is 4096 and the chain ends at exactly 4096, which is 1.0.
        int s2 =(folded/90);

        s2 *= s2;
        s2 = ((s2+half) >> shift);
        int s3 = (-286>>guardShift);
        int s4 = (5209>>guardShift);
        int s5 = -(42331>>guardShift);
        int s6 = (102944>>guardShift);

        s3 = ((s3*s2+half) >> shift);

        s4 += s3;

        s4 = (s4*s2+half) >> shift;
        s5 += s4;

        s5 = (s5*s2+half) >> shift;
        s6 += s5;

        s6 = ((s6*(folded/90)) + half) >> shift;


        return s6;
    }


    /**
     * Cosine
     * @param theta fixed-point angle in degrees
     */
    public static int cos(int theta) {

        // Relies on sin's modulo step to wrap the shifted angle back into range.
        return sin(theta + (90 << shift));

    }

    /**
     * Arc tangent, in degrees
     * @param unFixed fixed-point value
     */
    public static int atan(long unFixed) {
        // The tangent v becomes x = v / sqrt(v*v + 1), which lies in -1..1. The result is pi/2
        // minus sqrt(1 - |x|) times a polynomial in |x|, with the sign restored and then scaled by
        // atanScale. For v = 0, sqrt(4096) is 4096 and x is 0, so the chain ends at 6433 and 6433
        // - 6433 gives 0.
        long y = ((unFixed * unFixed + half) >> shift);

        long z = sqrt( y + one );

        long x = (int)(((unFixed << shift) + half )/ z);


        int neg = 0;

        if (x < 0) {
            neg = -1;
            x = -x;
        }

        if (x > one)
            throw new ArithmeticException("Bad Input");

        long f0 = (567 >> guardShift);
        long f1 = -(2343>>guardShift);
        long f2 = (5549>>guardShift);
        long f3 = -(14033>>guardShift);
        long f4 = (102943>>guardShift);
        f0 = ((f0*x + half) >> shift);
        f0 += f1;


        f0 = ((f0*x+half) >> shift);
        f0 +=f2;


        f0 = ((f0*x+half) >> shift);
        f0 += f3;


        f0 = ((f0*x+half) >> shift);
        f0 += f4;


        long f5 = sqrt(one - x);


        f5 = (pi >> 1) - ((f0*f5+half) >> shift);


        y = (int) (neg!= 0 ? -f5 : f5);


        y = ((y * (long)atanScale + half) >> shift);

        return (int)y;
    }

    static {
        shift = 12;


        // Keeping shift within 0..16 keeps guardShift non-negative, and the 16-bit constants rely
        // on that when they are shifted down; with shift 12, guardShift is 4.
        if (shift <= 16 && shift >= 0) {

            one = 1 << shift;
            half = one >> 1;

            guardShift = 16 - shift;

            pi = (int)(205887L >> guardShift);

            atanScale = (int)(3754936L >> guardShift);

            decimals = 0;
            scale = 1;

            int x = one;

            while (x != 0) {
                x /= 10;
                decimals++;
                scale *= 10;
            }
        }
    }

}
