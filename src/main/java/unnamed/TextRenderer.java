package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    private Rect bounds = new Rect();
    PlayerState style;
    boolean styleSet;
    int charSpacing;
    int lineIndent;

    /**
     * Copies the given rectangle into a private Rect, so later changes to the caller's object do
     * not move the text box.
     */
    public TextRenderer(Rect vec) {
        this.style = new PlayerState(this);
        this.bounds.copyFrom(vec);
        // Loads the default style, then clears styleSet so callers can tell that no explicit style
        // has been applied yet.
        setStyle(null);
        this.styleSet = false;
    }

    public final void copyStyle(PlayerState dest) {
        dest.copyFrom(this.style);
    }

    /**
     * A null source restores defaults and places the style's box at this renderer's bounds; any
     * other source is copied field by field.
     */
    public final void setStyle(PlayerState src) {
        if (src != null) {
            this.style.copyFrom(src);
        } else {
            // posX is added between glyphs, posY counts spaces per tab, velX is extra leading
            // between lines and velY pads highlight boxes.
            this.style.posX = 1;
            this.style.posY = 4;
            this.style.velX = 1;
            this.style.velY = 2;
            this.style.flags = 0;
            this.style.timer = 0;
            this.style.frame = -1;
            this.style.direction = 0;
            this.style.vector.copyFrom(this.bounds);
        }
        this.styleSet = true;
    }

    public final int getLineHeight() {
        // Throws if direction lies outside the slot table, and throws a NullPointerException if
        // that slot is empty.
        Parent font = SlotRegistry.slots[this.style.direction];
        return font.getHeight();
    }

    public static int getFontHeight(byte fontId) {
        return SlotRegistry.slots[fontId].getHeight();
    }

    // Scans up to the 0 terminator; a control code whose '=' marker is missing ends the text there.
    public static int findEnd(byte molecule[]) {
        int pos = 0;
        while (pos < molecule.length && molecule[pos] != 0) {
            switch (molecule[pos] & 255) {
                case 1:
                case 2:
                    // A code of 1 or 2 takes six bytes with '=' (61) as the last one; a code of 7,
                    // 11, 12 or 31 takes three bytes with '=' as the third.
                    if ((molecule[pos + 5] & 255) == 61) {
                        pos += 6;
                    } else {
                        return pos;
                    }
                    break;
                case 7:
                case 11:
                case 12:
                case 31:
                    if ((molecule[pos + 2] & 255) == 61) {
                        pos += 3;
                    } else {
                        return pos;
                    }
                    break;
                default:
                    pos += 1;
            }
        }
        return pos;
    }

    /**
     * Measures from the start up to the first line break (10), vertical skip (11) or alignment
     * code (7), starting in the given font slot.
     */
    public final int measureWidth(byte molecule[], int fontId) {
        int w = 0;
        int charCount = 0;
        Parent font = SlotRegistry.slots[fontId];
        int limit = molecule.length;
        // An empty slot or an empty array gives width 0, not an exception.
        if (font == null || limit <= 0) {
            return 0;
        }
        int end = limit;
        int pos = 0;
        while (pos < end
                && (molecule[pos] & 255) != 10
                && (molecule[pos] & 255) != 11
                && (molecule[pos] & 255) != 7) {
            switch (molecule[pos] & 255) {
                case 1:
                case 2:
                    // This skip plus the pos++ at the loop end passes the six bytes of a code 1 or
                    // 2.
                    pos += 5;
                    break;
                case 9:
                    // A tab is posY spaces wide in the current font.
                    w += this.style.posY * font.charWidth((byte) 32);
                    break;
                case 12:
                    // Code 12 changes the font for the rest of the measurement; its argument byte
                    // is read unsigned.
                    font = SlotRegistry.slots[molecule[pos + 1] & 255];
                    pos += 2;
                    break;
                case 13:
                    break;
                case 31:
                    // A gap byte is signed, so values of 0 or below add nothing. The extra posX is
                    // removed because every glyph gap is added again at the end.
                    if (molecule[pos + 1] > 0) {
                        w += molecule[pos + 1] - this.style.posX;
                    }
                    pos += 2;
                    break;
                case 32:
                    w += font.charWidth((byte) 32);
                    break;
                default:
                    w += font.charWidth(molecule[pos]);
                    charCount++;
                    break;
            }
            pos++;
        }
        // Spacing counts only between glyphs, for example 4 glyphs of width 6 with posX 1 give 24
        // + 3 = 27.
        return w + (charCount > 0 ? (charCount - 1) * this.style.posX : 0);
    }

    /**
     * Works like measureWidth, but over molecule[off, off+len) and with the style's current font
     * slot.
     */
    public final int measureRange(byte molecule[], int off, int len) {
        int w = 0;
        int charCount = 0;
        Parent font = SlotRegistry.slots[this.style.direction];
        if (font == null || len <= 0) {
            return 0;
        }
        int end = off + len;
        int pos = off;
        while (pos < end
                && (molecule[pos] & 255) != 10
                && (molecule[pos] & 255) != 11
                && (molecule[pos] & 255) != 7) {
            switch (molecule[pos] & 255) {
                case 1:
                case 2:
                    pos += 5;
                    break;
                case 9:
                    w += this.style.posY * font.charWidth((byte) 32);
                    break;
                case 12:
                    font = SlotRegistry.slots[molecule[pos + 1] & 255];
                    pos += 2;
                    break;
                case 13:
                    break;
                case 31:
                    if (molecule[pos + 1] > 0) {
                        w += molecule[pos + 1] - this.style.posX;
                    }
                    pos += 2;
                    break;
                case 32:
                    w += font.charWidth((byte) 32);
                    break;
                default:
                    w += font.charWidth(molecule[pos]);
                    charCount++;
                    break;
            }
            pos++;
        }
        return w + (charCount > 0 ? (charCount - 1) * this.style.posX : 0);
    }

    /**
     * Block height: each code 10 adds the line height plus velX leading, code 11 adds its byte
     * argument, and the last line's height is added at the end.
     */
    public final int measureHeight(byte molecule[], int off, int len) {
        int h = 0;
        int segH = 0;
        Parent font = SlotRegistry.slots[this.style.direction];
        if (font == null || len <= 0) {
            return 0;
        }
        short lineH = font.getHeight();
        int end = off + len;
        int pos = off;
        while (pos < end) {
            switch (molecule[pos] & 255) {
                case 1:
                case 2:
                    pos += 5;
                    break;
                case 7:
                    pos += 2;
                    break;
                case 10:
                    // Adds the tallest font used on the finished line, then resets to the current
                    // font for the next line.
                    segH += lineH + this.style.velX;
                    lineH = font.getHeight();
                    break;
                case 11:
                    lineH = font.getHeight();
                    h += molecule[pos + 1] & 255;
                    pos += 2;
                    break;
                case 12:
                    font = SlotRegistry.slots[molecule[pos + 1] & 255];
                    // A font change inside a line can only make the line taller.
                    lineH = lineH > font.getHeight() ? lineH : font.getHeight();
                    pos += 2;
                    break;
            }
            pos++;
        }
        return h + segH + lineH;
    }

    // Mode bits: 2 centres and 4 bottom-aligns vertically; unless 8 (left) is set, 32 centres and 16 right-aligns.
    private void alignText(Point result, byte molecule[], int off, int len, int mode) {
        result.x = 0;
        result.y = 0;
        if (mode > 0) {
            if ((mode & 2) > 0) {
                // The shift is negative when the text is taller than the box, so the text then
                // starts above the box top.
                result.y = (this.style.vector.height - measureHeight(molecule, off, len)) >> 1;
            } else if ((mode & 4) > 0) {
                result.y = this.style.vector.height - measureHeight(molecule, off, len);
            }
            if ((mode & 8) == 0) {
                if ((mode & 32) != 0) {
                    result.x = (this.style.vector.width - measureRange(molecule, off, len)) >> 1;
                } else if ((mode & 16) != 0) {
                    result.x = this.style.vector.width - measureRange(molecule, off, len);
                }
            }
        }
    }

    /**
     * Draws glyphs in the box offset by (startX, startY). Font changes made here are kept in
     * style.direction until the caller restores it.
     */
    final void drawTextRun(Graphics g, int startX, int startY, byte molecule[], int off, int len, int mode) {
        Rect seg = new Rect();
        int wordIdx = 0;
        int charIdx = 0;
        Parent font = SlotRegistry.slots[this.style.direction];
        if (font == null) {
            return;
        }
        Point cursor = new Point();
        int tmp = this.style.frame;
        int tmpTimer = this.style.timer;
        // Mode bit 0x100 fills a highlight box behind each glyph with the current colour.
        boolean hl = (mode & 256) != 0;
        int originX = startX + this.style.vector.left;
        int originY = startY + this.style.vector.top;
        short rowH = font.getHeight();
        alignText(cursor, molecule, off, len, mode);
        // Keeps only bits from 8 up, so the vertical alignment bits 2 and 4 apply once, at the
        // start, and not again on each new line.
        int currentMode = mode & -8;
        cursor.x += originX;
        cursor.y += originY;
        int end = off + len;
        int pos = off;
        while (pos < end) {
            switch (molecule[pos] & 255) {
                case 1:
                    // This skip and the pos++ at the loop end pass the six bytes of a code 1 or 2,
                    // as findEnd and the measure methods do.
                    pos += 5;
                    break;
                case 2:
                    pos += 5;
                    break;
                case 7: {
                    int align = 0;
                    // The letters C, L and R in either case pick centre, left or right for the
                    // text that follows; any other letter leaves alignment unchanged.
                    switch (molecule[pos + 1] & 255) {
                        case 67:
                        case 99:
                            align = 32;
                            break;
                        case 76:
                        case 108:
                            align = 8;
                            break;
                        case 82:
                        case 114:
                            align = 16;
                            break;
                    }
                    pos += 2;
                    if (align != 0) {
                        // Clears bits 8, 16 and 32 so that only one horizontal alignment is active
                        // at a time.
                        int modeNew = currentMode & -57;
                        modeNew |= align & 0xFF;
                        currentMode = modeNew;
                        int yBackup = cursor.y;
                        alignText(cursor, molecule, pos + 1, (end - pos) - 1, modeNew);
                        // alignText overwrites both coordinates from zero, so y is kept and the
                        // box origin is added back to x.
                        cursor.y = yBackup;
                        cursor.x += originX;
                        charIdx = 0;
                        wordIdx = 0;
                    }
                    break;
                }
                case 9: {
                    int spaceW = this.style.posY * font.charWidth((byte) 32);
                    if (hl) {
                        // The highlight reaches velY past the first glyph of a run, and reaches
                        // back over the glyph gap for later glyphs, so adjacent boxes join up.
                        seg.left = cursor.x - (charIdx > 0 ? this.style.posX : this.style.velY);
                        seg.top = cursor.y - 1;
                        seg.width = spaceW + (charIdx > 0 ? this.style.velY + this.style.posX : this.style.velY << 1);
                        seg.height = rowH + 2;
                        g.fillRect(seg.left, seg.top, seg.width, seg.height);
                    }
                    cursor.x += spaceW;
                    break;
                }
                case 10:
                    int yBackup = cursor.y;
                    // Realigns the next line horizontally by measuring from just after this break
                    // up to the next break.
                    alignText(cursor, molecule, pos + 1, (end - pos) - 1, currentMode);
                    cursor.y = yBackup;
                    cursor.x += originX;
                    cursor.y += rowH + this.style.velX;
                    charIdx = 0;
                    wordIdx = 0;
                    rowH = font.getHeight();
                    break;
                case 11:
                    int yBackup2 = cursor.y;
                    // Measures from pos+3, past the code and its one argument byte plus the pos++
                    // at the loop end.
                    alignText(cursor, molecule, pos + 3, (end - pos) - 3, currentMode);
                    cursor.y = yBackup2;
                    cursor.x += originX;
                    cursor.y += molecule[pos + 1] & 255;
                    charIdx = 0;
                    wordIdx = 0;
                    rowH = font.getHeight();
                    pos += 2;
                    break;
                case 12:
                    this.style.direction = molecule[pos + 1];
                    font = SlotRegistry.slots[this.style.direction];
                    rowH = rowH > font.getHeight() ? rowH : font.getHeight();
                    pos += 2;
                    break;
                case 13:
                    break;
                case 31:
                    if (molecule[pos + 1] > 0) {
                        cursor.x += molecule[pos + 1] - this.style.posX;
                    }
                    pos += 2;
                    break;
                case 32: {
                    int bearing = this.charSpacing;
                    // lineIndent is added only to the first space of a line; wordIdx is reset at
                    // each line break and alignment change.
                    int advance = font.charWidth((byte) 32) + bearing + (wordIdx > 0 ? 0 : this.lineIndent);
                    if (hl) {
                        seg.left = cursor.x - (charIdx > 0 ? this.style.posX : this.style.velY);
                        seg.top = cursor.y - 1;
                        seg.width = advance + (charIdx > 0 ? this.style.velY + this.style.posX : this.style.velY << 1);
                        seg.height = rowH + 2;
                        g.fillRect(seg.left, seg.top, seg.width, seg.height);
                    }
                    cursor.x += advance;
                    wordIdx++;
                    break;
                }
                default: {
                    if (hl) {
                        seg.left = cursor.x - (charIdx > 0 ? this.style.posX : this.style.velY);
                        seg.top = cursor.y - 1;
                        seg.width = font.charWidth(molecule[pos]) + (charIdx > 0 ? this.style.velY + this.style.posX : this.style.velY << 1);
                        seg.height = rowH + 2;
                        g.fillRect(seg.left, seg.top, seg.width, seg.height);
                        charIdx++;
                    }
                    g.setColor(tmp);
                    font.drawChar(g, molecule[pos], cursor.x, cursor.y);
                    // Advances by the glyph width plus posX; measureRange counts the same, so
                    // centred text stays in line.
                    cursor.x += font.charWidth(molecule[pos]) + this.style.posX;
                    break;
                }
            }
            pos++;
        }
    }

    public final void drawText(Graphics g, int startX, int startY, byte molecule[], int off, int mode) {
        int dir = this.style.direction;
        // With bit 0x100 the box is first filled with the style colour unless that colour is fully transparent.
        boolean bg = (mode & 256) != 0;
        // The top byte of flags is treated as alpha.
        if (bg && (this.style.flags & -16777216) != 0) {
            g.setColor(this.style.flags);
            g.fillRect(this.style.vector.left, this.style.vector.top, this.style.vector.width, this.style.vector.height);
        }
        // Drawing starts at off and stops where findEnd stops.
        drawTextRun(g, startX, startY, molecule, off, findEnd(molecule) - off, mode);
        // Restores the font slot that font codes in the text may have changed.
        this.style.direction = dir;
    }
}
