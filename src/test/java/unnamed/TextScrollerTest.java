package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/**
 * TextScroller breaks a text at its line breaks and, with word wrap on, at spaces within its width;
 * ScreenManager.measureText counts its lines past the width bytes of its column gaps.
 */
public class TextScrollerTest {

    /** Records each glyph the font draws as "char@y" and ignores all other drawing. */
    private static final class GlyphLog extends Graphics {
        final Vector<String> glyphs = new Vector<String>();

        public void drawChar(char c, int x, int y, int anchor) {
            glyphs.addElement(c + "@" + y);
        }

        public void setClip(int x, int y, int w, int h) {
        }

        public void setColor(int rgb) {
        }

        public void fillRect(int x, int y, int w, int h) {
        }

        public void drawRect(int x, int y, int w, int h) {
        }
    }

    /** Puts a 10 px font without a glyph strip, every printable glyph 6 px wide, in slot 0. */
    private static void useFont() {
        byte[] fontData = new byte[258];
        fontData[0] = 10;
        for (int c = 32; c < 127; c++) {
            fontData[2 + c] = 6;
        }
        Parent font = new Parent();
        font.open(fontData, null);
        new SlotRegistry();
        SlotRegistry.setSlot(0, font);
    }

    @Test
    public void wrapsAtSpacesAndBreaksAtNewlines() {
        useFont();
        Rect bounds = new Rect();
        bounds.set(0, 0, 30, 100);
        TextScroller scroller = new TextScroller(bounds);
        LayerSettings style = new LayerSettings(scroller);
        scroller.applyStyle(style);
        style.hasHBar = false;
        style.hasVBar = false;
        style.layoutMode = 0;
        // 128 wraps words, 8 aligns left.
        style.flags = 136;
        scroller.setStyle(style);
        // ScreenManager.loadStrings turns the '~' of a text table into this line break.
        scroller.open("AB CD EF\nGH".getBytes(), null);

        GlyphLog g = new GlyphLog();
        scroller.paint(g);

        // "AB CD" is 32 px, wider than 30, so each pair gets its own line, 10 px + 1 px leading apart.
        String[] expected = {"A@0", "B@0", "C@11", "D@11", "E@22", "F@22", "G@33", "H@33"};
        assertEquals(expected.length, g.glyphs.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], g.glyphs.elementAt(i));
        }
    }

    @Test
    public void columnGapsKeepOneLine() {
        useFont();
        // A scorecard row: gaps of 10 and 12 px, whose width bytes are also the codes of a line
        // break and a font change.
        byte[] row = "A\037\012=B\037\014=C".getBytes();
        assertEquals(ScreenManager.measureText("ABC".getBytes(), (byte) 0, 1).height,
            ScreenManager.measureText(row, (byte) 0, 1).height);
    }
}
