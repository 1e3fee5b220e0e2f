package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font read from resource 5120: the height, a flags byte, 256 glyph widths and, when bit
 * 0 of the flags is set, 256 glyph x positions (little-endian shorts) and a PNG strip holding the
 * glyphs side by side. Without the strip, glyphs are drawn with the system font.
 */
final class Parent extends DataSource {
    private short height;
    private Offsets[] glyphs;
    private Image strip;

    public final short getHeight() {
        return this.height;
    }

    public final int charWidth(byte c) {
        return Offsets.getOffsetY(this.glyphs[c & 255]);
    }

    /**
     * A glyph of width 0 draws nothing.
     */
    public final void drawChar(Graphics g, byte c, int x, int y) {
        Offsets glyph = this.glyphs[c & 255];
        if (Offsets.getOffsetY(glyph) == 0) {
            return;
        }
        if (this.strip == null) {
            g.drawChar((char)(c & 255), x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(this.strip, Offsets.getOffsetX(glyph), 0, Offsets.getOffsetY(glyph), this.height, 0, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void release() {
        this.glyphs = null;
        this.strip = null;
        super.close();
    }

    /**
     * Each glyph keeps its x in the strip as offsetX and its width as offsetY.
     */
    protected final boolean onOpen() {
        this.height = (short)(this.readByte() & 255);
        byte flags = this.readByte();
        this.glyphs = new Offsets[256];
        for (int i = 0; i < 256; i++) {
            this.glyphs[i] = new Offsets(this);
            Offsets.setOffsetY(this.glyphs[i], (short)(this.readByte() & 255));
        }
        this.strip = null;
        if ((flags & 1) != 0) {
            for (int i = 0; i < 256; i++) {
                Offsets.setOffsetX(this.glyphs[i], this.readShort());
            }
            byte[] png = new byte[this.available()];
            this.read(png, png.length);
            this.strip = Image.createImage(png, 0, png.length);
        }
        super.close();
        return true;
    }
}
