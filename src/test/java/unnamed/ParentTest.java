package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The font's height and widths come from its data: height, flags, then 256 widths by byte value. */
public class ParentTest {

    @Test
    public void widthsAreIndexedByUnsignedByte() {
        byte[] data = new byte[258];
        data[0] = 12;
        data[2 + 'A'] = 6;
        data[2 + 0xB3] = 7;
        Parent font = new Parent();
        font.open(data, null);
        assertEquals(12, font.getHeight());
        assertEquals(6, font.charWidth((byte) 'A'));
        assertEquals(7, font.charWidth((byte) 0xB3));
        assertEquals(0, font.charWidth((byte) 'B'));
    }
}
