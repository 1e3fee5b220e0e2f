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
            // charGap is added between glyphs, tabSpaces counts spaces per tab, lineGap is extra leading
            // between lines and highlightPad pads highlight boxes.
            this.style.charGap = 1;
            this.style.tabSpaces = 4;
            this.style.lineGap = 1;
            this.style.highlightPad = 2;
            this.style.backColor = 0;
            this.style.timer = 0;
            this.style.color = -1;
            this.style.fontIndex = 0;
            this.style.box.copyFrom(this.bounds);
        }
        this.styleSet = true;
    }

    public final int getLineHeight() {
        // Throws if fontIndex lies outside the slot table, and throws a NullPointerException if
        // that slot is empty.
        Parent font = SlotRegistry.fonts[this.style.fontIndex];
        return font.getHeight();
    }

    public static int getFontHeight(byte fontId) {
        return SlotRegistry.fonts[fontId].getHeight();
    }

    // Scans up to the 0 terminator; a control code whose '=' marker is missing ends the text there.
    public static int findEnd(byte text[]) {
        int pos = 0;
        while (pos < text.length && text[pos] != 0) {
            switch (text[pos] & 255) {
                case 1:
                case 2:
                    // A code of 1 or 2 takes six bytes with '=' (61) as the last one; a code of 7,
                    // 11, 12 or 31 takes three bytes with '=' as the third.
                    if ((text[pos + 5] & 255) == 61) {
                        pos += 6;
                    } else {
                        return pos;
                    }
                    break;
                case 7:
                case 11:
                case 12:
                case 31:
                    if ((text[pos + 2] & 255) == 61) {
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
    public final int measureWidth(byte text[], int fontId) {
        int w = 0;
        int charCount = 0;
        Parent font = SlotRegistry.fonts[fontId];
        int limit = text.length;
        // An empty slot or an empty array gives width 0, not an exception.
        if (font == null || limit <= 0) {
            return 0;
        }
        int end = limit;
        int pos = 0;
        while (pos < end
                && (text[pos] & 255) != 10
                && (text[pos] & 255) != 11
                && (text[pos] & 255) != 7) {
            switch (text[pos] & 255) {
                case 1:
                case 2:
                    // This skip plus the pos++ at the loop end passes the six bytes of a code 1 or
                    // 2.
                    pos += 5;
                    break;
                case 9:
                    // A tab is tabSpaces spaces wide in the current font.
                    w += this.style.tabSpaces * font.charWidth((byte) 32);
                    break;
                case 12:
                    // Code 12 changes the font for the rest of the measurement; its argument byte
                    // is read unsigned.
                    font = SlotRegistry.fonts[text[pos + 1] & 255];
                    pos += 2;
                    break;
                case 13:
                    break;
                case 31:
                    // A gap byte is signed, so values of 0 or below add nothing. The extra charGap is
                    // removed because every glyph gap is added again at the end.
                    if (text[pos + 1] > 0) {
                        w += text[pos + 1] - this.style.charGap;
                    }
                    pos += 2;
                    break;
                case 32:
                    w += font.charWidth((byte) 32);
                    break;
                default:
                    w += font.charWidth(text[pos]);
                    charCount++;
                    break;
            }
            pos++;
        }
        // Spacing counts only between glyphs, for example 4 glyphs of width 6 with charGap 1 give 24
        // + 3 = 27.
        return w + (charCount > 0 ? (charCount - 1) * this.style.charGap : 0);
    }

    /**
     * Works like measureWidth, but over text[off, off+len) and with the style's current font
     * slot.
     */
    public final int measureRange(byte text[], int off, int len) {
        int w = 0;
        int charCount = 0;
        Parent font = SlotRegistry.fonts[this.style.fontIndex];
        if (font == null || len <= 0) {
            return 0;
        }
        int end = off + len;
        int pos = off;
        while (pos < end
                && (text[pos] & 255) != 10
                && (text[pos] & 255) != 11
                && (text[pos] & 255) != 7) {
            switch (text[pos] & 255) {
                case 1:
                case 2:
                    pos += 5;
                    break;
                case 9:
                    w += this.style.tabSpaces * font.charWidth((byte) 32);
                    break;
                case 12:
                    font = SlotRegistry.fonts[text[pos + 1] & 255];
                    pos += 2;
                    break;
                case 13:
                    break;
                case 31:
                    if (text[pos + 1] > 0) {
                        w += text[pos + 1] - this.style.charGap;
                    }
                    pos += 2;
                    break;
                case 32:
                    w += font.charWidth((byte) 32);
                    break;
                default:
                    w += font.charWidth(text[pos]);
                    charCount++;
                    break;
            }
            pos++;
        }
        return w + (charCount > 0 ? (charCount - 1) * this.style.charGap : 0);
    }

    /**
     * Block height: each code 10 adds the line height plus lineGap leading, code 11 adds its byte
     * argument, and the last line's height is added at the end.
     */
    public final int measureHeight(byte text[], int off, int len) {
        int h = 0;
        int linesHeight = 0;
        Parent font = SlotRegistry.fonts[this.style.fontIndex];
        if (font == null || len <= 0) {
            return 0;
        }
        short lineH = font.getHeight();
        int end = off + len;
        int pos = off;
        while (pos < end) {
            switch (text[pos] & 255) {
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
                    linesHeight += lineH + this.style.lineGap;
                    lineH = font.getHeight();
                    break;
                case 11:
                    lineH = font.getHeight();
                    h += text[pos + 1] & 255;
                    pos += 2;
                    break;
                case 12:
                    font = SlotRegistry.fonts[text[pos + 1] & 255];
                    // A font change inside a line can only make the line taller.
                    lineH = lineH > font.getHeight() ? lineH : font.getHeight();
                    pos += 2;
                    break;
            }
            pos++;
        }
        return h + linesHeight + lineH;
    }

    // Mode bits: 2 centres and 4 bottom-aligns vertically; unless 8 (left) is set, 32 centres and 16 right-aligns.
    private void alignText(Point result, byte text[], int off, int len, int mode) {
        result.x = 0;
        result.y = 0;
        if (mode > 0) {
            if ((mode & 2) > 0) {
                // The shift is negative when the text is taller than the box, so the text then
                // starts above the box top.
                result.y = (this.style.box.height - measureHeight(text, off, len)) >> 1;
            } else if ((mode & 4) > 0) {
                result.y = this.style.box.height - measureHeight(text, off, len);
            }
            if ((mode & 8) == 0) {
                if ((mode & 32) != 0) {
                    result.x = (this.style.box.width - measureRange(text, off, len)) >> 1;
                } else if ((mode & 16) != 0) {
                    result.x = this.style.box.width - measureRange(text, off, len);
                }
            }
        }
    }

    /**
     * Draws glyphs in the box offset by (startX, startY). Font changes made here are kept in
     * style.fontIndex until the caller restores it.
     */
    final void drawTextRun(Graphics g, int startX, int startY, byte text[], int off, int len, int mode) {
        Rect highlightBox = new Rect();
        int wordIdx = 0;
        int charIdx = 0;
        Parent font = SlotRegistry.fonts[this.style.fontIndex];
        if (font == null) {
            return;
        }
        Point cursor = new Point();
        int color = this.style.color;
        // Mode bit 0x100 fills a highlight box behind each glyph with the current colour.
        boolean highlight = (mode & 256) != 0;
        int originX = startX + this.style.box.left;
        int originY = startY + this.style.box.top;
        short rowH = font.getHeight();
        alignText(cursor, text, off, len, mode);
        // Keeps only bits from 8 up, so the vertical alignment bits 2 and 4 apply once, at the
        // start, and not again on each new line.
        int currentMode = mode & -8;
        cursor.x += originX;
        cursor.y += originY;
        int end = off + len;
        int pos = off;
        while (pos < end) {
            switch (text[pos] & 255) {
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
                    switch (text[pos + 1] & 255) {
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
                        alignText(cursor, text, pos + 1, (end - pos) - 1, modeNew);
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
                    int spaceW = this.style.tabSpaces * font.charWidth((byte) 32);
                    if (highlight) {
                        // The highlight reaches highlightPad past the first glyph of a run, and reaches
                        // back over the glyph gap for later glyphs, so adjacent boxes join up.
                        highlightBox.left = cursor.x - (charIdx > 0 ? this.style.charGap : this.style.highlightPad);
                        highlightBox.top = cursor.y - 1;
                        highlightBox.width = spaceW + (charIdx > 0 ? this.style.highlightPad + this.style.charGap : this.style.highlightPad << 1);
                        highlightBox.height = rowH + 2;
                        g.fillRect(highlightBox.left, highlightBox.top, highlightBox.width, highlightBox.height);
                    }
                    cursor.x += spaceW;
                    break;
                }
                case 10:
                    int yBackup = cursor.y;
                    // Realigns the next line horizontally by measuring from just after this break
                    // up to the next break.
                    alignText(cursor, text, pos + 1, (end - pos) - 1, currentMode);
                    cursor.y = yBackup;
                    cursor.x += originX;
                    cursor.y += rowH + this.style.lineGap;
                    charIdx = 0;
                    wordIdx = 0;
                    rowH = font.getHeight();
                    break;
                case 11:
                    int yBackup2 = cursor.y;
                    // Measures from pos+3, past the code and its one argument byte plus the pos++
                    // at the loop end.
                    alignText(cursor, text, pos + 3, (end - pos) - 3, currentMode);
                    cursor.y = yBackup2;
                    cursor.x += originX;
                    cursor.y += text[pos + 1] & 255;
                    charIdx = 0;
                    wordIdx = 0;
                    rowH = font.getHeight();
                    pos += 2;
                    break;
                case 12:
                    this.style.fontIndex = text[pos + 1];
                    font = SlotRegistry.fonts[this.style.fontIndex];
                    rowH = rowH > font.getHeight() ? rowH : font.getHeight();
                    pos += 2;
                    break;
                case 13:
                    break;
                case 31:
                    if (text[pos + 1] > 0) {
                        cursor.x += text[pos + 1] - this.style.charGap;
                    }
                    pos += 2;
                    break;
                case 32: {
                    int bearing = this.charSpacing;
                    // lineIndent is added only to the first space of a line; wordIdx is reset at
                    // each line break and alignment change.
                    int advance = font.charWidth((byte) 32) + bearing + (wordIdx > 0 ? 0 : this.lineIndent);
                    if (highlight) {
                        highlightBox.left = cursor.x - (charIdx > 0 ? this.style.charGap : this.style.highlightPad);
                        highlightBox.top = cursor.y - 1;
                        highlightBox.width = advance + (charIdx > 0 ? this.style.highlightPad + this.style.charGap : this.style.highlightPad << 1);
                        highlightBox.height = rowH + 2;
                        g.fillRect(highlightBox.left, highlightBox.top, highlightBox.width, highlightBox.height);
                    }
                    cursor.x += advance;
                    wordIdx++;
                    break;
                }
                default: {
                    if (highlight) {
                        highlightBox.left = cursor.x - (charIdx > 0 ? this.style.charGap : this.style.highlightPad);
                        highlightBox.top = cursor.y - 1;
                        highlightBox.width = font.charWidth(text[pos]) + (charIdx > 0 ? this.style.highlightPad + this.style.charGap : this.style.highlightPad << 1);
                        highlightBox.height = rowH + 2;
                        g.fillRect(highlightBox.left, highlightBox.top, highlightBox.width, highlightBox.height);
                        charIdx++;
                    }
                    g.setColor(color);
                    font.drawChar(g, text[pos], cursor.x, cursor.y);
                    // Advances by the glyph width plus charGap; measureRange counts the same, so
                    // centred text stays in line.
                    cursor.x += font.charWidth(text[pos]) + this.style.charGap;
                    break;
                }
            }
            pos++;
        }
    }

    public final void drawText(Graphics g, int startX, int startY, byte text[], int off, int mode) {
        int fontIndex = this.style.fontIndex;
        // With bit 0x100 the box is first filled with the style colour unless that colour is fully transparent.
        boolean fillBackground = (mode & 256) != 0;
        // The top byte of backColor is treated as alpha.
        if (fillBackground && (this.style.backColor & -16777216) != 0) {
            g.setColor(this.style.backColor);
            g.fillRect(this.style.box.left, this.style.box.top, this.style.box.width, this.style.box.height);
        }
        // Drawing starts at off and stops where findEnd stops.
        drawTextRun(g, startX, startY, text, off, findEnd(text) - off, mode);
        // Restores the font slot that font codes in the text may have changed.
        this.style.fontIndex = fontIndex;
    }
}
