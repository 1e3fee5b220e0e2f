/*
 * Loads a byte text from its data source, splits it into display lines, and paints a scrollable
 * window over them with optional scroll bars and arrow glyphs. onOpen reads the whole text into
 * memory and calls layoutPages. layoutPages derives the viewport from the renderer's box minus
 * bars and arrows, then walks the bytes and builds one TextEntry per line, acting on embedded
 * control codes for colour, alignment, font and spacing. paint redoes the layout whenever
 * renderer.styleSet is raised, by setStyle or by layoutPages when the font slot is empty, then
 * draws bars, arrows and the visible lines. scroll moves scrollX and scrollY within their limits,
 * and paint reads them on its next call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextScroller extends DataSource {
    /**
     * Holds the whole text plus one appended zero byte. Line entries point into it by start and
     * length, so it must stay in place as long as they do.
     */
    private byte[] text;
    private int textLength;
    /**
     * entryCount is the number of lines in use. capacity is the length of the entry array, which
     * grows ten slots at a time during layout.
     */
    private int entryCount;
    private int capacity;
    private TextEntry[] entries = null;
    public TextRenderer renderer;
    /**
     * Holds the scroll-bar and arrow settings. It is separate from renderer.style, which holds the
     * box, font and colours the text is drawn with.
     */
    private LayerSettings style = new LayerSettings(this);
    /**
     * Thumb lengths in pixels along each bar. Layout computes them, and they are at least 5 when
     * the content overflows.
     */
    private int hThumbSize;
    private int vThumbSize;
    /**
     * The area the text lines are clipped to: the renderer's box minus the bars, their gaps and
     * the space reserved for arrows.
     */
    private Rect viewport = new Rect();
    /**
     * The size of the laid-out text: the width of the widest line and the sum of all line heights.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Content is shifted by these offsets, which are zero or negative. scrollY runs from
     * viewport.height - contentHeight (bottom) up to 0 (top); only centred layout may set it
     * positive.
     */
    private int scrollX;
    private int scrollY;
    /**
     * This is false when the text is vertically centred (flag 2). Then scroll ignores every
     * request and no arrows are drawn.
     */
    private boolean scrollable;

    /**
     * reset can run before the renderer exists because it touches only this object's fields.
     * setStyle must come after the renderer is created, since it writes renderer.styleSet.
     */
    public TextScroller(Rect bounds) {
        this.reset();
        this.renderer = new TextRenderer(bounds);
        this.setStyle((LayerSettings)null);
    }

    /**
     * Drops all laid-out lines, the text buffer and the scroll offsets. paint requires entries, so
     * it draws nothing until onOpen lays the text out again.
     */
    public final void reset() {
        this.textLength = 0;
        this.text = null;
        int i;
        if (this.entries != null) {
            for(i = 0; i < this.entryCount; ++i) {
                this.entries[i] = null;
            }

            this.entries = null;
        }

        this.entryCount = 0;
        this.capacity = 0;
        this.contentHeight = 0;
        this.contentWidth = 0;
        this.scrollY = 0;
        this.scrollX = 0;
    }

    /**
     * Copies the current bar and arrow settings into target, so a caller can edit them and pass
     * them back through setStyle.
     */
    public final void applyStyle(LayerSettings target) {
        target.copyFrom(this.style);
    }

    /**
     * Only a change that affects layout raises styleSet, and paint then reruns layoutPages before
     * drawing. Passing null restores the built-in defaults and always forces a relayout.
     */
    public final void setStyle(LayerSettings settings) {
        if (settings != null) {
            // Colours and the up and down arrow characters are left out of this test because they
            // change drawing but not line breaking or viewport size; the widths of the left and
            // right arrows come off the viewport.
            if (this.style.hasHBar != settings.hasHBar || this.style.hBarHeight != settings.hBarHeight || this.style.hBarGap != settings.hBarGap || this.style.hasVBar != settings.hasVBar || this.style.vBarWidth != settings.vBarWidth || this.style.vBarGap != settings.vBarGap || this.style.layoutMode != settings.layoutMode || this.style.glyphOffset != settings.glyphOffset || this.style.textGap != settings.textGap || this.style.flags != settings.flags || this.style.leftArrowChar != settings.leftArrowChar || this.style.rightArrowChar != settings.rightArrowChar) {
                this.renderer.styleSet = true;
            }

            this.style.copyFrom(settings);
        } else {
            this.style.outlineColor = -5197648;
            this.style.fillColor = -986896;
            this.style.thumbOutlineColor = -6842473;
            this.style.thumbFillColor = -5197648;
            this.style.hasHBar = true;
            this.style.hBarHeight = 5;
            this.style.hBarGap = 5;
            this.style.hasVBar = true;
            this.style.vBarWidth = 5;
            this.style.vBarGap = 5;
            // paint draws an arrow only when the top byte of its colour is non-zero. With these
            // defaults, active arrows show and inactive ones are not drawn.
            this.style.activeColor = -1;
            this.style.inactiveColor = 0;
            // Layout mode 7 puts one horizontal arrow on each side and one vertical arrow above
            // and one below the text.
            this.style.layoutMode = 7;
            this.style.textGap = 5;
            this.style.leftArrowChar = 60;
            this.style.rightArrowChar = 62;
            this.style.glyphOffset = 0;
            this.style.upArrowChar = 94;
            this.style.downArrowChar = 118;
            this.style.hScrollStep = 10;
            this.style.vScrollStep = 10;
            this.style.flags = 0;
            this.renderer.styleSet = true;
        }

    }

    /**
     * Direction 0 returns to the top-left corner. 1 moves toward the top, 2 toward the bottom, 3
     * toward the left start and 4 toward the right end; any other value does nothing.
     */
    public final void scroll(int direction) {
        if (this.scrollable) {
            int remainder;
            switch(direction) {
                case 0:
                    this.scrollX = this.scrollY = 0;
                    break;
                case 1:
                    // When moving up from the very bottom, the first step covers only the
                    // remainder, so later steps land on multiples of vScrollStep and reach exactly
                    // 0. With contentHeight 47, viewport height 20 and step 10, the bottom is -27;
                    // the first step goes to -20, then -10, then 0.
                    if (this.scrollY == this.viewport.height - this.contentHeight && (this.contentHeight - this.viewport.height) % this.style.vScrollStep != 0) {
                        remainder = (this.contentHeight - this.viewport.height) % this.style.vScrollStep;
                        this.scrollY += remainder;
                    } else {
                        this.scrollY += this.style.vScrollStep;
                    }

                    // Clamps at the top. This also covers content shorter than the viewport, where
                    // the bottom limit is positive.
                    if (this.scrollY > 0) {
                        this.scrollY = 0;
                        return;
                    }
                    break;
                case 2:
                    // Moves only when the content is taller than the viewport and not yet at the
                    // bottom. A step past the bottom is clamped to exactly viewport.height -
                    // contentHeight, so with step 10 a move from -20 stops at -27.
                    if (this.contentHeight > this.viewport.height && this.scrollY > this.viewport.height - this.contentHeight) {
                        this.scrollY -= this.style.vScrollStep;
                        if (this.scrollY < this.viewport.height - this.contentHeight) {
                            this.scrollY = this.viewport.height - this.contentHeight;
                            return;
                        }
                    }
                    break;
                case 3:
                    // The horizontal form of the vertical remainder rule, using hScrollStep and
                    // the widths.
                    if (this.scrollX == this.viewport.width - this.contentWidth && (this.contentWidth - this.viewport.width) % this.style.hScrollStep != 0) {
                        remainder = (this.contentWidth - this.viewport.width) % this.style.hScrollStep;
                        this.scrollX += remainder;
                    } else {
                        this.scrollX += this.style.hScrollStep;
                    }

                    if (this.scrollX > 0) {
                        this.scrollX = 0;
                        return;
                    }
                    break;
                case 4:
                    // Clamped at the right-hand limit, viewport.width - contentWidth.
                    if (this.contentWidth > this.viewport.width && this.scrollX > this.viewport.width - this.contentWidth) {
                        this.scrollX -= this.style.hScrollStep;
                        if (this.scrollX < this.viewport.width - this.contentWidth) {
                            this.scrollX = this.viewport.width - this.contentWidth;
                            return;
                        }
                    }
            }

        }
    }

    /**
     * Reads getLength() bytes into a buffer one byte longer and ends it with zero, so the line
     * scanner always meets a 0 byte that ends its last line. The source is closed here, and layout
     * and paint work only from the in-memory copy. Clearing styleSet stops paint from repeating
     * the layout just done.
     */
    protected final boolean onOpen() {
        this.reset();
        this.text = new byte[this.getLength() + 1];
        this.read(this.text, this.text.length - 1);
        this.text[this.text.length - 1] = 0;
        this.textLength = TextRenderer.findEnd(this.text);
        this.layoutPages();
        this.renderer.styleSet = false;
        super.close();
        return true;
    }

    /**
     * Rebuilds every line entry from scratch against the current box, font and style. Colour codes
     * are applied to renderer.style during the scan, so each entry can record the colours in
     * effect where it starts; renderer.style is restored at the end.
     */
    private void layoutPages() {
        Parent font;
        // If the renderer's font slot is empty, the layout is only flagged as pending and the
        // existing entries are left untouched.
        if ((font = SlotRegistry.fonts[this.renderer.style.fontIndex]) == null) {
            this.renderer.styleSet = true;
        } else {
            if (this.entries != null) {
                for(int i = 0; i < this.entryCount; ++i) {
                    this.entries[i] = null;
                }

                this.entries = null;
            }

            this.entryCount = 0;
            this.capacity = 0;
            this.contentHeight = 0;
            this.contentWidth = 0;
            this.scrollY = 0;
            this.scrollX = 0;
            // Takes a snapshot of renderer.style, because the colour codes below overwrite its
            // color and backColor while scanning.
            PlayerState saved = new PlayerState(this.renderer);
            saved.copyFrom(this.renderer.style);
            // fontIndex and flags start from the renderer's font and the style flags, then follow
            // the font and alignment codes as the lines are scanned.
            int fontIndex = this.renderer.style.fontIndex;
            int flags = this.style.flags;
            this.viewport.copyFrom(this.renderer.style.box);
            // The bars sit along the bottom and right edges of the box. Each bar's thickness plus
            // its gap comes off the viewport, which is floored at zero.
            if (this.style.hasHBar) {
                this.viewport.height -= this.style.hBarHeight + this.style.hBarGap;
                if (this.viewport.height < 0) {
                    this.viewport.height = 0;
                }
            }

            if (this.style.hasVBar) {
                this.viewport.width -= this.style.vBarWidth + this.style.vBarGap;
                if (this.viewport.width < 0) {
                    this.viewport.width = 0;
                }
            }

            // Reserve room for the horizontal scroll arrows
            int arrowWidth;
            // The layout mode sets where the horizontal arrows go. Modes 1, 7, 8 and 9 put one
            // arrow on each side; 2, 10, 11 and 12 stack both in a left-hand strip as wide as the
            // wider arrow; 3, 13, 14 and 15 stack them on the right. In mode 7 with 6-pixel arrows
            // and textGap 5, left moves in by 11 and width shrinks by 22.
            switch(this.style.layoutMode) {
                case 1:
                case 7:
                case 8:
                case 9:
                    this.viewport.left += font.charWidth(this.style.leftArrowChar) + this.style.textGap;
                    this.viewport.width -= font.charWidth(this.style.leftArrowChar) + font.charWidth(this.style.rightArrowChar) + (this.style.textGap << 1);
                    break;
                case 2:
                case 10:
                case 11:
                case 12:
                    arrowWidth = font.charWidth(this.style.leftArrowChar);
                    if (arrowWidth < font.charWidth(this.style.rightArrowChar)) {
                        arrowWidth = font.charWidth(this.style.rightArrowChar);
                    }

                    arrowWidth += this.style.textGap;
                    this.viewport.left += arrowWidth;
                    this.viewport.width -= arrowWidth;
                    break;
                case 3:
                case 13:
                case 14:
                case 15:
                    arrowWidth = font.charWidth(this.style.leftArrowChar);
                    if (arrowWidth < font.charWidth(this.style.rightArrowChar)) {
                        arrowWidth = font.charWidth(this.style.rightArrowChar);
                    }

                    arrowWidth += this.style.textGap;
                    this.viewport.width -= arrowWidth;
            }

            // Reserve room for the vertical scroll arrows
            int arrowHeight;
            // Each vertical arrow row is one font height plus glyphOffset. Modes 4, 7, 10 and 13
            // reserve a row above and a row below, 5, 8, 11 and 14 a row above, and 6, 9, 12 and
            // 15 a row below. Each of the modes 7 to 15 is therefore one horizontal choice paired
            // with one vertical choice.
            switch(this.style.layoutMode) {
                case 4:
                case 7:
                case 10:
                case 13:
                    this.viewport.top += font.getHeight() + this.style.glyphOffset;
                    // + binds tighter than <<, so this takes off twice (height + glyphOffset); a
                    // 12-pixel font with offset 0 removes 24.
                    this.viewport.height -= font.getHeight() + this.style.glyphOffset << 1;
                    break;
                case 5:
                case 8:
                case 11:
                case 14:
                    arrowHeight = font.getHeight() + this.style.glyphOffset;
                    this.viewport.top += arrowHeight;
                    this.viewport.height -= arrowHeight;
                    break;
                case 6:
                case 9:
                case 12:
                case 15:
                    this.viewport.height -= font.getHeight() + this.style.glyphOffset;
            }

            // The arrow space can exceed the box, so the viewport is floored at zero again.
            if (this.viewport.width < 0) {
                this.viewport.width = 0;
            }

            if (this.viewport.height < 0) {
                this.viewport.height = 0;
            }

            // Split the text into lines, handling the embedded control codes
            int pos = 0;
            // Each pass builds one line entry, and pos ends just past the bytes that line used up.
            while (pos < this.textLength) {
                int lineStart = pos;
                int breakPos = pos;
                // The last break point on this line: its position, the line width including it,
                // and the space count at that point. breakWidth 0 means no break point has been
                // seen yet.
                int breakSpaces = 0;
                int breakWidth = 0;
                int lineHeight = font.getHeight();
                int lineWidth = 0;
                int glyphCount = 0;
                int spaceCount = 0;
                boolean lineDone = false;
                boolean wrapped = false;
                // The entry array grows ten slots at a time, and the old entries are copied
                // across.
                ++this.entryCount;
                if (this.entryCount > this.capacity) {
                    this.capacity += 10;
                    if (this.entries == null) {
                        this.entries = new TextEntry[this.capacity];
                    } else {
                        TextEntry[] grown = new TextEntry[this.capacity];
                        System.arraycopy(this.entries, 0, grown, 0, this.entries.length);
                        this.entries = null;
                        this.entries = grown;
                    }
                }

                TextEntry entry = new TextEntry(this, (byte)0);
                this.entries[this.entryCount - 1] = entry;
                entry.start = pos;
                entry.length = 0;
                entry.fontIndex = fontIndex;
                entry.color = this.renderer.style.color;
                entry.backColor = this.renderer.style.backColor;
                // Bit 2 is cleared from the stored alignment; after layout that bit is read only
                // as the vertical-centring flag.
                entry.align = flags & -3;
                int skipped;

                // Each iteration handles one byte or one control code. advance is the width the
                // byte adds, and skipped counts trailing bytes the line used up but does not draw.
                do {
                    int advance = 0;
                    skipped = 0;
                    switch(this.text[pos] & 255) {
                        // A zero byte ends the line and is not counted in the entry's length.
                        case 0:
                            skipped = 1;
                            lineDone = true;
                            break;
                        // Colour code: the next three bytes give an RGB value, 8 bits each, and
                        // the whole code spans six bytes (pos += 5 plus the loop's ++pos). At the
                        // start of a line, the entry begins after the code and takes the new
                        // colour directly.
                        case 1:
                        case 2:
                            if ((this.text[pos] & 255) == 1) {
                                this.renderer.style.color = (this.text[pos + 1] & 255) << 16 | (this.text[pos + 2] & 255) << 8 | this.text[pos + 3] & 255;
                            } else {
                                this.renderer.style.backColor = (this.text[pos + 1] & 255) << 16 | (this.text[pos + 2] & 255) << 8 | this.text[pos + 3] & 255;
                            }

                            if (pos == lineStart) {
                                lineStart = pos + 6;
                                entry.start = lineStart;
                                entry.color = this.renderer.style.color;
                                entry.backColor = this.renderer.style.backColor;
                            }

                            pos += 5;
                            break;
                        // Alignment code: the next byte picks alignment bit 32, 8 or 16 and
                        // replaces whichever of those three was set; any other byte leaves flags
                        // alone. The code spans three bytes and resets lineWidth.
                        case 7: {
                            int alignBits = 0;
                            switch(this.text[pos + 1] & 255) {
                                case 67:
                                case 99:
                                    alignBits = 32;
                                    break;
                                case 76:
                                case 108:
                                    alignBits = 8;
                                    break;
                                case 82:
                                case 114:
                                    alignBits = 16;
                            }

                            if (alignBits > 0) {
                                flags = flags & -57 | alignBits;
                            }

                            if (pos == lineStart) {
                                lineStart = pos + 3;
                                entry.start = lineStart;
                                entry.align = flags & -3;
                            }

                            lineWidth = 0;
                            pos += 2;
                            break;
                        }
                        // A tab advances by tabSpaces times the space width.
                        case 9:
                            advance = this.renderer.style.tabSpaces * font.charWidth((byte)32);
                            break;
                        // A newline ends the line and is left out of its length.
                        case 10:
                            skipped = 1;
                            lineDone = true;
                            break;
                        // Line-gap code: adds the next byte to this line's height and ends the
                        // line. skipped = 3 keeps the whole three-byte code out of the length.
                        case 11:
                            lineHeight += this.text[pos + 1] & 255;
                            pos += 2;
                            skipped = 3;
                            lineDone = true;
                            break;
                        // Font code: the next byte is a font slot, and the line grows to the
                        // tallest font used on it. At the start of a line, the entry switches font
                        // instead of keeping the code bytes.
                        case 12:
                            fontIndex = this.text[pos + 1];
                            font = SlotRegistry.fonts[fontIndex];
                            lineHeight = lineHeight > font.getHeight() ? lineHeight : font.getHeight();
                            if (pos == lineStart) {
                                lineStart = pos + 3;
                                entry.start = lineStart;
                                entry.fontIndex = fontIndex;
                            }

                            pos += 2;
                            break;
                        case 13:
                            break;
                        // Fixed-width code: a non-zero next byte gives an advance in pixels, less
                        // charGap. The code spans three bytes.
                        case 31:
                            if ((this.text[pos + 1] & 255) > 0) {
                                advance = (this.text[pos + 1] & 255) - this.renderer.style.charGap;
                            }

                            pos += 2;
                            break;
                        case 32:
                            advance = font.charWidth((byte)32);
                            ++spaceCount;
                            break;
                        // An ordinary glyph adds its width, plus charGap before every glyph after
                        // the first on the line.
                        default:
                            advance = font.charWidth(this.text[pos]);
                            if (glyphCount > 0) {
                                advance += this.renderer.style.charGap;
                            }

                            ++glyphCount;
                    }

                    // With word wrap (flag 128) only: when the advance would take the line past
                    // the viewport width, the line ends.
                    if ((flags & 128) != 0 && !lineDone) {
                        if (lineWidth + advance > this.viewport.width) {
                            // When a glyph overflows, the line falls back to the last break point.
                            // A space break is dropped from the line (its width and count are
                            // removed and skipped = 1) and the next line starts after it; a tab or
                            // byte-46 break stays on this line.
                            if ((this.text[pos] & 255) != 32 && (this.text[pos] & 255) != 9) {
                                if (breakWidth > 0) {
                                    if ((this.text[breakPos] & 255) == 32) {
                                        pos = breakPos;
                                        lineWidth = breakWidth - font.charWidth((byte)32);
                                        spaceCount = breakSpaces - 1;
                                        skipped = 1;
                                    } else {
                                        pos = breakPos;
                                        lineWidth = breakWidth;
                                        spaceCount = breakSpaces;
                                    }

                                    wrapped = true;
                                } else if (lineWidth > 0) {
                                    --pos;
                                }
                            } else {
                                skipped = 1;
                                wrapped = true;
                            }

                            lineDone = true;
                        } else {
                            lineWidth += advance;
                            // Break points are recorded at tabs, spaces and byte 46, but never at
                            // the first byte of the line. breakWidth includes the advance of the
                            // break byte.
                            if (pos != lineStart) {
                                switch(this.text[pos] & 255) {
                                    case 9:
                                    case 32:
                                    case 46:
                                        breakPos = pos;
                                        breakWidth = lineWidth;
                                        breakSpaces = spaceCount;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } else {
                        // Without wrap, a line ends only at 0, newline or the line-gap code, and
                        // it may be wider than the viewport.
                        lineWidth += advance;
                    }

                    ++pos;
                } while(!lineDone);

                // The length is the bytes from lineStart up to pos, minus those not drawn. Two
                // glyphs followed by a newline from lineStart 0 leave pos at 3 and skipped at 1,
                // so the length is 2.
                entry.length = pos - lineStart - skipped;
                entry.height = lineHeight + this.renderer.style.lineGap;
                // Justify (flags 8 and 16 both set) spreads the spare width over the spaces of
                // wrapped lines only, so a line ended by newline keeps its natural spacing. A
                // viewport of 100 with lineWidth 88 and 5 spaces gives spacing 2 and remainder 2.
                if ((flags & 24) == 24 && wrapped && spaceCount > 0) {
                    int slack = this.viewport.width - lineWidth;
                    entry.spacing = slack / spaceCount;
                    entry.spacingRemainder = slack - entry.spacing * spaceCount;
                } else {
                    entry.spacing = 0;
                    entry.spacingRemainder = 0;
                }

                this.contentHeight += entry.height;
                this.contentWidth = this.contentWidth > lineWidth ? this.contentWidth : lineWidth;
            }

            // Removes the gap after the last line, since lineGap was counted into every entry's
            // height.
            this.contentHeight -= this.renderer.style.lineGap;
            // Vertical centring (flag 2) fixes scrollY at half the spare height, so (60 - 40) >> 1
            // = 10, and turns scrolling off.
            if ((flags & 2) == 2) {
                this.scrollable = false;
                this.scrollY = this.viewport.height - this.contentHeight >> 1;
            } else {
                this.scrollable = true;
            }

            int trackSize;
            if (this.style.hasHBar) {
                trackSize = this.viewport.width;
                if (this.contentWidth < this.viewport.width) {
                    this.hThumbSize = trackSize;
                } else {
                    // The thumb length is the track scaled by visible over total: 60 × 60 / 180 =
                    // 20, but never less than 5. Content that fits gives a full-length thumb.
                    this.hThumbSize = trackSize * trackSize / this.contentWidth;
                    if (this.hThumbSize < 5) {
                        this.hThumbSize = 5;
                    }
                }
            }

            if (this.style.hasVBar) {
                trackSize = this.viewport.height;
                if (this.contentHeight < this.viewport.height) {
                    this.vThumbSize = trackSize;
                } else {
                    this.vThumbSize = trackSize * trackSize / this.contentHeight;
                    if (this.vThumbSize < 5) {
                        this.vThumbSize = 5;
                    }
                }
            }

            // Undoes the colour changes the codes made to renderer.style.
            this.renderer.style.copyFrom(saved);
        }
    }

    /**
     * Draws only once a font and laid-out lines exist. Every change to renderer.style and to the
     * Graphics clip is undone before returning.
     */
    public final void paint(Graphics g) {
        if (SlotRegistry.getFirstFont() != null && this.entries != null && this.entryCount > 0) {
            if (this.renderer.styleSet) {
                this.layoutPages();
                this.renderer.styleSet = false;
            }

            PlayerState state = this.renderer.style;
            PlayerState saved = new PlayerState(this.renderer);
            saved.copyFrom(state);
            Rect clip = new Rect();
            clip.set(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
            Rect bar = new Rect();
            g.setClip(state.box.left, state.box.top, state.box.width, state.box.height);
            // Filling the background needs style flag 256 and a non-zero top byte in backColor.
            boolean fillBackground = (this.style.flags & 256) != 0;
            if (fillBackground && (state.backColor & -16777216) != 0) {
                g.setColor(state.backColor);
                g.fillRect(state.box.left, state.box.top, state.box.width, state.box.height);
            }

            int trackSize;
            // The horizontal bar's track spans the viewport width along the bottom of the box, and
            // the thumb is drawn over it.
            if (this.style.hasHBar) {
                trackSize = this.viewport.width;
                bar.left = this.viewport.left;
                bar.top = state.box.top + state.box.height - this.style.hBarHeight;
                bar.width = trackSize;
                bar.height = this.style.hBarHeight;
                g.setColor(this.style.outlineColor);
                g.drawRect(bar.left, bar.top, bar.width, bar.height);
                g.setColor(this.style.fillColor);
                g.fillRect(bar.left, bar.top, bar.width, bar.height);
                bar.left = this.viewport.left;
                // Thumb offset = scrollX × (track − thumb) / (viewport.width − contentWidth). When
                // the content is wider, both scrollX and the divisor are zero or negative, so the
                // thumb moves right as scrollX falls. With track 60, thumb 20 and content 180,
                // scrollX -60 gives 20 and -120 gives 40. Long arithmetic keeps the product from
                // overflowing, and the test avoids dividing by zero.
                if (this.viewport.width != this.contentWidth) {
                    bar.left = (int)((long)bar.left + (long)this.scrollX * (long)(trackSize - this.hThumbSize) / (long)(this.viewport.width - this.contentWidth));
                }

                bar.top = state.box.top + state.box.height - this.style.hBarHeight;
                bar.width = this.hThumbSize;
                bar.height = this.style.hBarHeight;
                g.setColor(this.style.thumbOutlineColor);
                g.drawRect(bar.left, bar.top, bar.width, bar.height);
                g.setColor(this.style.thumbFillColor);
                g.fillRect(bar.left, bar.top, bar.width, bar.height);
            }

            // The vertical bar runs along the right edge of the box; its thumb is placed by the
            // same proportion using scrollY and the heights.
            if (this.style.hasVBar) {
                trackSize = this.viewport.height;
                bar.left = state.box.left + state.box.width - this.style.vBarWidth;
                bar.top = this.viewport.top;
                bar.width = this.style.vBarWidth;
                bar.height = trackSize;
                g.setColor(this.style.outlineColor);
                g.drawRect(bar.left, bar.top, bar.width, bar.height);
                g.setColor(this.style.fillColor);
                g.fillRect(bar.left, bar.top, bar.width, bar.height);
                bar.left = state.box.left + state.box.width - this.style.vBarWidth;
                bar.top = this.viewport.top;
                if (this.viewport.height != this.contentHeight) {
                    bar.top = (int)((long)bar.top + (long)this.scrollY * (long)(trackSize - this.vThumbSize) / (long)(this.viewport.height - this.contentHeight));
                }

                bar.width = this.style.vBarWidth;
                bar.height = this.vThumbSize;
                g.setColor(this.style.thumbOutlineColor);
                g.drawRect(bar.left, bar.top, bar.width, bar.height);
                g.setColor(this.style.thumbFillColor);
                g.fillRect(bar.left, bar.top, bar.width, bar.height);
            }

            // Shrinks the box by the bars so the arrows are placed inside the area that remains;
            // saved restores the box at the end.
            if (this.style.hasHBar) {
                state.box.height -= this.style.hBarHeight + this.style.hBarGap;
            }

            if (this.style.hasVBar) {
                state.box.width -= this.style.vBarWidth + this.style.vBarGap;
            }

            // A one-byte buffer reused to draw each arrow glyph through the text renderer.
            byte[] arrow = new byte[1];
            // Arrows appear only when scrolling is allowed. Each is drawn in activeColor when
            // there is more to scroll that way, otherwise in inactiveColor, and is skipped when
            // that colour's top byte is zero.
            if (this.scrollable) {
                switch(this.style.layoutMode) {
                    case 1:
                    case 7:
                    case 8:
                    case 9:
                        if (this.scrollX != 0) {
                            state.color = this.style.activeColor;
                        } else {
                            state.color = this.style.inactiveColor;
                        }

                        if ((state.color & -16777216) != 0) {
                            arrow[0] = this.style.leftArrowChar;
                            this.renderer.drawTextRun(g, 0, 0, arrow, 0, 1, 2);
                        }

                        if (this.scrollX > this.viewport.width - this.contentWidth) {
                            state.color = this.style.activeColor;
                        } else {
                            state.color = this.style.inactiveColor;
                        }

                        if ((state.color & -16777216) != 0) {
                            arrow[0] = this.style.rightArrowChar;
                            this.renderer.drawTextRun(g, 0, 0, arrow, 0, 1, 18);
                        }
                        break;
                    // Both arrows are stacked in one strip. When both are visible they are pushed
                    // apart vertically by half a font height plus one, so a 12-pixel font gives
                    // ±7.
                    case 2:
                    case 10:
                    case 11:
                    case 12: {
                        int leftColor = this.scrollX != 0 ? this.style.activeColor : this.style.inactiveColor;
                        int rightColor = this.scrollX > this.viewport.width - this.contentWidth ? this.style.activeColor : this.style.inactiveColor;
                        int offset = 0;
                        if ((leftColor & -16777216) != 0 && (rightColor & -16777216) != 0) {
                            offset = (SlotRegistry.fonts[state.fontIndex].getHeight() >> 1) + 1;
                        }

                        if ((leftColor & -16777216) != 0) {
                            state.color = leftColor;
                            arrow[0] = this.style.leftArrowChar;
                            this.renderer.drawTextRun(g, 0, -offset, arrow, 0, 1, 2);
                        }

                        if ((rightColor & -16777216) != 0) {
                            state.color = rightColor;
                            arrow[0] = this.style.rightArrowChar;
                            this.renderer.drawTextRun(g, 0, offset, arrow, 0, 1, 2);
                        }
                        break;
                    }
                    // The same stacking, drawn with the anchor used for mode 1's right arrow.
                    case 3:
                    case 13:
                    case 14:
                    case 15: {
                        int leftColor = this.scrollX != 0 ? this.style.activeColor : this.style.inactiveColor;
                        int rightColor = this.scrollX > this.viewport.width - this.contentWidth ? this.style.activeColor : this.style.inactiveColor;
                        int offset = 0;
                        if ((leftColor & -16777216) != 0 && (rightColor & -16777216) != 0) {
                            offset = (SlotRegistry.fonts[state.fontIndex].getHeight() >> 1) + 1;
                        }

                        if ((leftColor & -16777216) != 0) {
                            state.color = leftColor;
                            arrow[0] = this.style.leftArrowChar;
                            this.renderer.drawTextRun(g, 0, -offset, arrow, 0, 1, 18);
                        }

                        if ((rightColor & -16777216) != 0) {
                            state.color = rightColor;
                            arrow[0] = this.style.rightArrowChar;
                            this.renderer.drawTextRun(g, 0, offset, arrow, 0, 1, 18);
                        }
                        break;
                    }
                    default:
                        break;
                }

                // The vertical arrows are chosen the same way by layout mode, using scrollY and
                // the up and down characters.
                switch(this.style.layoutMode) {
                    case 4:
                    case 7:
                    case 10:
                    case 13:
                        if (this.scrollY != 0) {
                            state.color = this.style.activeColor;
                        } else {
                            state.color = this.style.inactiveColor;
                        }

                        if ((state.color & -16777216) != 0) {
                            arrow[0] = this.style.upArrowChar;
                            this.renderer.drawTextRun(g, 0, 0, arrow, 0, 1, 32);
                        }

                        if (this.scrollY > this.viewport.height - this.contentHeight) {
                            state.color = this.style.activeColor;
                        } else {
                            state.color = this.style.inactiveColor;
                        }

                        if ((state.color & -16777216) != 0) {
                            arrow[0] = this.style.downArrowChar;
                            this.renderer.drawTextRun(g, 0, 0, arrow, 0, 1, 36);
                        }
                        break;
                    // Both vertical arrows share one row. When both show, they are spread sideways
                    // by a quarter of their combined width plus one, so widths 8 and 8 give ±5.
                    case 5:
                    case 8:
                    case 11:
                    case 14: {
                        int upColor = this.scrollY != 0 ? this.style.activeColor : this.style.inactiveColor;
                        int downColor;
                        if (this.scrollY > this.viewport.height - this.contentHeight) {
                            downColor = this.style.activeColor;
                        } else {
                            downColor = this.style.inactiveColor;
                        }

                        int offset = 0;
                        if ((upColor & -16777216) != 0 && (downColor & -16777216) != 0) {
                            offset = (SlotRegistry.fonts[state.fontIndex].charWidth(this.style.upArrowChar) + SlotRegistry.fonts[state.fontIndex].charWidth(this.style.downArrowChar) >> 2) + 1;
                        }

                        if ((upColor & -16777216) != 0) {
                            state.color = upColor;
                            arrow[0] = this.style.upArrowChar;
                            this.renderer.drawTextRun(g, -offset, 0, arrow, 0, 1, 32);
                        }

                        if ((downColor & -16777216) != 0) {
                            state.color = downColor;
                            arrow[0] = this.style.downArrowChar;
                            this.renderer.drawTextRun(g, offset, 0, arrow, 0, 1, 32);
                        }
                        break;
                    }
                    // The same side-by-side pair, drawn with the anchor used for the lower arrow
                    // in modes 4, 7, 10 and 13.
                    case 6:
                    case 9:
                    case 12:
                    case 15: {
                        int upColor = this.scrollY != 0 ? this.style.activeColor : this.style.inactiveColor;
                        int downColor = this.scrollY > this.viewport.height - this.contentHeight ? this.style.activeColor : this.style.inactiveColor;
                        int offset = 0;
                        if ((upColor & -16777216) != 0 && (downColor & -16777216) != 0) {
                            offset = (SlotRegistry.fonts[state.fontIndex].charWidth(this.style.upArrowChar) + SlotRegistry.fonts[state.fontIndex].charWidth(this.style.downArrowChar) >> 2) + 1;
                        }

                        if ((upColor & -16777216) != 0) {
                            state.color = upColor;
                            arrow[0] = this.style.upArrowChar;
                            this.renderer.drawTextRun(g, -offset, 0, arrow, 0, 1, 36);
                        }

                        if ((downColor & -16777216) != 0) {
                            state.color = downColor;
                            arrow[0] = this.style.downArrowChar;
                            this.renderer.drawTextRun(g, offset, 0, arrow, 0, 1, 36);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            // Lines are drawn relative to the viewport, so the box becomes the viewport and the
            // clip is narrowed to it.
            state.box.copyFrom(this.viewport);
            g.setClip(this.viewport.left, this.viewport.top, this.viewport.width, this.viewport.height);
            // y is the top of each line within the viewport, starting at scrollY.
            int y = this.scrollY;

            for(int i = 0; i < this.entryCount; ++i) {
                // Skips lines that lie wholly above the viewport and stops at the first line that
                // starts below it.
                if (y + this.entries[i].height < 0) {
                    y += this.entries[i].height;
                } else if (y > state.box.height) {
                    break;
                } else {
                    // Applies the line's stored font, justify spacing and starting colours, then
                    // draws its bytes straight from the shared text buffer.
                    state.fontIndex = this.entries[i].fontIndex;
                    this.renderer.charSpacing = this.entries[i].spacing;
                    this.renderer.lineIndent = this.entries[i].spacingRemainder;
                    state.color = this.entries[i].color;
                    state.backColor = this.entries[i].backColor;
                    byte[] lineBytes = new byte[this.entries[i].length];
                    System.arraycopy(this.text, this.entries[i].start, lineBytes, 0, this.entries[i].length);
                    this.renderer.drawTextRun(g, this.scrollX, y, this.text, this.entries[i].start, this.entries[i].length, this.entries[i].align);
                    y += this.entries[i].height;
                }
            }

            // Clears the justify values so later use of the renderer does not inherit the last
            // line's spacing.
            this.renderer.charSpacing = 0;
            this.renderer.lineIndent = 0;
            state.copyFrom(saved);
            // Restores the caller's clip.
            g.setClip(clip.left, clip.top, clip.width, clip.height);
        }
    }
}
