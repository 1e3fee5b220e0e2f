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

    /** Records each glyph the font draws as "char@y", keeps the clip and ignores all other drawing. */
    private static final class GlyphLog extends Graphics {
        final Vector<String> glyphs = new Vector<String>();
        int clipX, clipY, clipWidth, clipHeight;

        public void drawChar(char c, int x, int y, int anchor) {
            glyphs.addElement(c + "@" + y);
        }

        public void setClip(int x, int y, int w, int h) {
            clipX = x;
            clipY = y;
            clipWidth = w;
            clipHeight = h;
        }

        public int getClipX() {
            return clipX;
        }

        public int getClipY() {
            return clipY;
        }

        public int getClipWidth() {
            return clipWidth;
        }

        public int getClipHeight() {
            return clipHeight;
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
        SlotRegistry.setFont(0, font);
    }

    /** A scroller over a 30 x 100 box without bars or arrows, with the text laid out under flags. */
    private static TextScroller open(int flags, byte[] text) {
        useFont();
        Rect bounds = new Rect();
        bounds.set(0, 0, 30, 100);
        TextScroller scroller = new TextScroller(bounds);
        LayerSettings style = new LayerSettings(scroller);
        scroller.applyStyle(style);
        style.hasHBar = false;
        style.hasVBar = false;
        style.layoutMode = 0;
        style.flags = flags;
        scroller.setStyle(style);
        scroller.open(text, null);
        return scroller;
    }

    /** The glyphs painted of the text laid out under flags. */
    private static String paint(int flags, byte[] text) {
        GlyphLog g = new GlyphLog();
        open(flags, text).paint(g);
        return g.glyphs.toString();
    }

    @Test
    public void wrapsAtSpacesAndBreaksAtNewlines() {
        // 128 wraps words, 8 aligns left.
        // ScreenManager.loadStrings turns the '~' of a text table into this line break.
        TextScroller scroller = open(136, "AB CD EF\nGH".getBytes());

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
    public void skipsTheSixBytesOfAColourCode() {
        // Codes 1 and 2 take six bytes, '=' the last, at the start of a line and within it.
        byte[] text = {1, 'P', 'Q', 'R', 'S', '=', 'A', 2, 'P', 'Q', 'R', 'S', '=', 'B'};
        assertEquals("[A@0, B@0]", paint(8, text));
    }

    @Test
    public void centresALineOpenedByAnAlignmentCodeOnce() {
        // 2 centres the text vertically: one 10 px line in 100 px starts 45 px down.
        assertEquals("[A@45, B@45]", paint(10, "\007L=AB".getBytes()));
    }

    @Test
    public void givesTheCallersClipBack() {
        TextScroller scroller = open(8, "AB".getBytes());
        GlyphLog g = new GlyphLog();
        g.setClip(1, 2, 3, 4);
        scroller.paint(g);
        assertEquals(1, g.getClipX());
        assertEquals(2, g.getClipY());
        assertEquals(3, g.getClipWidth());
        assertEquals(4, g.getClipHeight());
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
