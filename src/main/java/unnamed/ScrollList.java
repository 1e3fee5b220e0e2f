/*
 * Runs a scrolling menu list: it places item text in a shared set of slots, keeps a cursor for
 * each row, and draws the list with a header tab, footer and buttons each frame. initialize must
 * run first, because it creates the rects, the 15-entry window arrays, the slots and the rows that
 * every other method reads. Next, one of layoutItems, layoutInArea or layoutGrid fits listBounds
 * above a bottom band and derives the viewport, a strip 13 pixels taller that holds the header
 * tab. setRowContent or setItemData then fill the slots, and layoutVertical or layoutHorizontal
 * place them. The select methods move the cursor and slide the visibleIndex window, and drawRow or
 * drawRowCompact render the result. setRowContent resets every slot, so the slots hold one row's
 * items at a time, and the three font ids are static, so they are shared by every instance.
 */
package unnamed;

public final class ScrollList {
  private Rect viewport = null;              // viewport rectangle
  public Rect listBounds = null; // list rect
  /**
   * Items of whichever row was filled last; textId -1 marks no item, -2 means draw the raw data
   * bytes, and any other value is a message id resolved by getLabelBytes.
   */
  public StreamCursor[] slots = null;            // item slots
  public Row[] rows = null;
  /**
   * initialize always sets this to 15 and sizes visibleIndex and slotPositions from it, so
   * setVisibleCount, which rejects anything above 15, keeps later values within those arrays.
   */
  private int visibleCount;                    // max visible item count
  /**
   * Slot indices shown on screen, in screen order, with -1 for an empty entry; selectNext and
   * selectPrevious slide this window so the cursor stays inside it.
   */
  private int[] visibleIndex = null;           // layout indices for visible items
  /**
   * Screen position of each window entry, indexed like visibleIndex; clearVisible sets them to
   * (-1, -1), and drawRow draws no box for a y of -1.
   */
  private Point[] slotPositions = null;        // layout positions for visible items
  private Point headerPos = null;        // list title position
  /**
   * Offset of the bouncing sprite strip drawn by draw; only x moves, and it stays at 0 or below.
   */
  private Point scrollOffset = null; // current scroll
  /**
   * Milliseconds accumulated while holding is true; drawRow hides the selected text after 500 and
   * restarts at 1000, which gives a one-second blink.
   */
  private long holdTime = 0L;               // hold timer
  /**
   * 0 stacks the items vertically and scrolls a window over them; 1 lays the items from the cursor
   * side by side, centred by centerRow.
   */
  private int layoutMode = 0;                  // layout mode
  public int normalColor = 0xff4d8f01;
  public int selectedColor = 0xff431300;
  public int selectedTextColor = -1; // selected text color
  public int normalTextColor = 0xff000000; // unselected text color
  private int slotCount;                       // total slot count
  public int rowCount;                         // total row count
  /**
   * Number of slots the last layout call placed; the draw loops and the window arithmetic in
   * selectNext depend on it.
   */
  private int visibleSlots;                    // visible slot count
  /**
   * Height of the band below the list: one line plus the HUD, and one more line when the header is
   * enabled.
   */
  private int layoutHeight = 0;               // layout height
  /**
   * Floor applied after the screen-height cap, so it can push the list past that cap.
   */
  private int minHeight = 0;                   // minimum height
  public int textIndent;                       // gap before the text of an indented page
  /**
   * Font for the row label and header measurements; fontIdB is used for the items and fontIdC for
   * the footer and measured text blocks.
   */
  public static byte fontIdA;
  public static byte fontIdB;
  public static byte fontIdC;
  private boolean hasHeader;
  /**
   * Per-frame step for draw; setScrollSpeed stores it negated, and draw flips its sign at each
   * bounce.
   */
  private int scrollStep = -1;
  /**
   * Strings for ids 72 and above, indexed from 0 by getLabelBytes.
   */
  private String[] labels;
  /**
   * Set false by initialize and resetHold; while it is true, drawRow accumulates holdTime and
   * blinks the selected item.
   */
  private boolean holding = false;

  /**
   * Runs reset while every array and rect is still null, so only the timer, visibleSlots and
   * scrollStep are set; setting the static font ids here affects every instance.
   */
  public ScrollList() {
    fontIdA = 1;
    fontIdB = 0;
    fontIdC = 0;
    visibleCount = 15;
    reset();
  }

  /**
   * scrollOffset exists only after initialize, so calling this before initialize has nothing to
   * reset.
   */
  public final void clearScroll() {
    scrollStep = -1;
    scrollOffset.reset();
  }

  public final void setScroll(int x, int y) {
    scrollStep = -1;
    scrollOffset.set(x, y);
  }

  /**
   * Zero and negative speeds become 1. The value is stored negated because draw flips the sign on
   * its first frame, when x is 0. Example with speed 2, strip width 300 and screen 240: the first
   * frame flips the step to +2 and clamps x back to 0, then x runs 0, -2 … -60, where the right
   * edge meets the screen, and back to 0.
   */
  public final void setScrollSpeed(int speed) {
    if (speed <= 0) {
      speed = 1;
    }

    scrollStep = -speed;
  }

  /**
   * Values other than 0 and 1 are ignored, so layoutMode always stays in the range centerRow and
   * the draw code handle.
   */
  public final void setMode(int mode) {
    if (mode < 2 && mode >= 0) {
      layoutMode = mode;
    }
  }

  /**
   * The fields are static, so these ids apply to every list until initialize or the constructor
   * overwrites them.
   */
  public static void setFontIds(byte fontA, byte fontB, byte fontC) {
    fontIdA = fontA;
    fontIdB = fontB;
    fontIdC = fontC;
  }

  /**
   * Restores the four colour fields to their field-initializer values.
   */
  public final void resetColors(int first, int second, int third, int fourth, int fifth) {
    normalColor = 0xff4d8f01;
    selectedColor = 0xff431300;
    selectedTextColor = -1;
    normalTextColor = 0xff000000;
  }

  /**
   * A zero slot or row count returns before anything changes, so the previous arrays stay usable.
   * Negative counts reach the array allocations and throw NegativeArraySizeException.
   */
  public final void initialize(int slotTotal, int rowTotal, String[] labelText) {
    if (slotTotal == 0 || rowTotal == 0) {
      return;
    }

    // Drops the old arrays before fresh ones are built; the static font ids are zeroed for every
    // instance, while the two text colours keep their current values.
    release();
    labels = labelText;
    holding = false;
    hasHeader = false;
    minHeight = 0;
    scrollStep = -1;
    fontIdA = 0;
    fontIdB = 0;
    fontIdC = 0;
    normalColor = 0xff4d8f01;
    selectedColor = 0xff431300;
    viewport = new Rect();
    listBounds = new Rect();
    headerPos = new Point();
    scrollOffset = new Point();
    visibleCount = 15;
    visibleIndex = new int[visibleCount];
    slotPositions = new Point[visibleCount];

    for (int i = visibleCount - 1; i >= 0; i--) {
      slotPositions[i] = new Point();
    }

    slotCount = slotTotal;
    slots = new StreamCursor[slotTotal];

    for (int i = slotTotal - 1; i >= 0; i--) {
      // Each slot and row receives this list as its owner.
      slots[i] = new StreamCursor(this);
    }

    rowCount = rowTotal;
    rows = new Row[rowTotal];

    for (int i = rowTotal - 1; i >= 0; i--) {
      rows[i] = new Row(this);
    }

    // Copies the full screen rect into the new listBounds and marks every window entry empty until
    // a layout call fills it.
    reset();
  }

  /**
   * Returns a copy, so the caller can change it without moving the list.
   */
  public final Point copyScroll() {
    Point point = new Point();
    point.copyFrom(scrollOffset);
    return point;
  }

  public final void enableHeader(final boolean enabled) {
    hasHeader = enabled;
  }

  public final Rect copyListBounds() {
    Rect rect = new Rect();
    rect.copyFrom(listBounds);
    return rect;
  }

  public final int getLayoutHeight() {
    return layoutHeight;
  }

  /**
   * The viewport spans the full screen width and starts 13 pixels above the list, which is the
   * strip where drawRowHighlight draws the tab and positionRowLabel places the label. For example,
   * a list at top 150 with height 100 gives a viewport at top 137 with height 113.
   */
  private void layoutViewport() {
    viewport.reset();
    TextRenderer renderer = ScreenManager.textRenderer;
    renderer.getFontHeight(fontIdA);
    viewport.left = 0;
    viewport.width = ScreenManager.screenWidth;
    viewport.top = listBounds.top - 13;
    viewport.height = listBounds.height + 13;
  }

  public final void setMinHeight(int min) {
    minHeight = min;
  }

  public final void resetMinHeight() {
    minHeight = 0;
  }

  /**
   * Sizes the list to the text block that data occupies in fontIdC when wrapped at maxWidth, then
   * fits it on screen like layoutInArea.
   */
  public final void layoutItems(byte[] data, int maxWidth) {
    listBounds.reset();
    listBounds.copyFrom(ScreenManager.measureText(data, fontIdC, maxWidth));
    TextRenderer renderer = ScreenManager.textRenderer;
    renderer.getFontHeight(fontIdA);
    layoutHeight = ScreenManager.getLineHeight() + ScreenManager.getHudHeight();
    if (hasHeader) {
      layoutHeight += ScreenManager.getLineHeight();
    }

    int totalHeight = 13 + layoutHeight;
    // The list is capped so it, the 13-pixel tab and the bottom layout band fit on screen, then
    // raised to minHeight, which may push it past the cap.
    if (listBounds.height > ScreenManager.screenHeight - totalHeight) {
      listBounds.height = ScreenManager.screenHeight - totalHeight;
    }

    if (listBounds.height < minHeight) {
      listBounds.height = minHeight;
    }

    listBounds.top = ScreenManager.screenHeight - layoutHeight - listBounds.height;
    Rect rect = new Rect();
    rect.copyFrom(listBounds);
    // Narrows the text clip by 5 pixels on the left while keeping the right edge, so text never
    // touches the list's left border.
    rect.left += 5;
    rect.width -= 5;
    ScreenManager.setTextClip(ScreenManager.layerRenderer.renderer, rect);
    layoutViewport();
  }

  /**
   * Takes left, width and height from area; its top is always replaced so the list sits on the
   * bottom band, and the height is capped and floored as in layoutItems.
   */
  public final void layoutInArea(Rect area) {
    listBounds.reset();
    listBounds.copyFrom(area);
    TextRenderer renderer = ScreenManager.textRenderer;
    renderer.getFontHeight(fontIdA);
    layoutHeight = ScreenManager.getLineHeight() + ScreenManager.getHudHeight();
    if (hasHeader) {
      layoutHeight += ScreenManager.getLineHeight();
    }

    int totalHeight = 13 + layoutHeight;
    if (listBounds.height > ScreenManager.screenHeight - totalHeight) {
      listBounds.height = ScreenManager.screenHeight - totalHeight;
    }

    if (listBounds.height < minHeight) {
      listBounds.height = minHeight;
    }

    listBounds.top = ScreenManager.screenHeight - layoutHeight - listBounds.height;
    Rect rect = new Rect();
    rect.copyFrom(listBounds);
    rect.left += 5;
    rect.width -= 5;
    ScreenManager.setTextClip(ScreenManager.layerRenderer.renderer, rect);
    layoutViewport();
  }

  /**
   * Sizes the list for count item rows, capped at visibleCount, and fills the full screen width.
   */
  public final void layoutGrid(int count) {
    listBounds.reset();
    if (count > visibleCount) {
      count = visibleCount;
    }

    TextRenderer renderer = ScreenManager.textRenderer;
    int rowHeight = renderer.getFontHeight(fontIdB);
    layoutHeight = ScreenManager.getLineHeight() + ScreenManager.getHudHeight();
    if (hasHeader) {
      layoutHeight += ScreenManager.getLineHeight();
    }

    // This cap also reserves a fontIdA line height, so grid lists get less room than the cap in
    // layoutItems. The result is rounded down to an even number.
    int footerHeight = 0;
    footerHeight += renderer.getFontHeight(fontIdA);
    footerHeight += layoutHeight;
    footerHeight += 13;
    if (footerHeight % 2 != 0) {
      footerHeight--;
    }

    listBounds.left = 0;
    listBounds.width = ScreenManager.screenWidth;
    // One extra row height of padding plus 3-pixel gaps: a row height of 12 and 5 items give 12 +
    // 60 + 12 = 84.
    listBounds.height = rowHeight + count * rowHeight + 3 * (count - 1);
    if (listBounds.height > ScreenManager.screenHeight - footerHeight) {
      listBounds.height = ScreenManager.screenHeight - footerHeight;
    }

    if (listBounds.height < minHeight) {
      listBounds.height = minHeight;
    }

    // An even height keeps the halving used by the vertical centring exact.
    if (listBounds.height % 2 != 0) {
      listBounds.height--;
    }

    listBounds.top = ScreenManager.screenHeight - layoutHeight - listBounds.height;
    Rect rect = new Rect();
    rect.copyFrom(listBounds);
    rect.left += 5;
    rect.width -= 5;
    ScreenManager.setTextClip(ScreenManager.layerRenderer.renderer, rect);
    layoutViewport();
  }

  /**
   * Values above 15 would index past the 15-entry arrays built by initialize, so they are ignored.
   */
  public final void setVisibleCount(int count) {
    if (count <= 15) {
      visibleCount = count;
    }
  }

  public final int getVisibleSlots() {
    return visibleSlots;
  }

  /**
   * Stops the blink: drawRow then keeps holdTime at 0 and draws the selected text every frame.
   */
  public final void resetHold(boolean hold) {
    holding = false;
    holdTime = 0L;
  }

  /**
   * Places up to visibleCount slots for one row after resetting the window to start at slot 0. The
   * -1 entries in ids are counted among the first count entries only and subtracted from both the
   * drawn count and the row's stored count.
   */
  public final void layoutHorizontal(int row, int[] ids, int count) {
    fillVisible();
    rows[row].count = count;
    if (count > visibleCount) {
      count = visibleCount;
    }

    if (row < 0 || row >= rowCount) {
      return;
    }

    if (count <= 0 || count > slotCount) {
      return;
    }
    TextRenderer renderer = ScreenManager.textRenderer;
    int fontHeight = renderer.getFontHeight(fontIdB);
    int skipped = 0;
    if (ids != null) {
      for (int i = 0; i < count; i++) {
        if (ids[i] == -1) {
          skipped++;
        }
      }
    }

    int shown = count - skipped;
    // The row keeps the uncapped count minus only the -1 entries found within the capped range.
    rows[row].count -= skipped;
    switch (layoutMode) {
      case 0:
        visibleSlots = shown;
        // Mode 0 stacks the items from a fixed y of 100, whatever listBounds is, spaced fontHeight
        // + 16 apart; a height of 12 gives y values 100, 128, 156.
        int indent = ScreenManager.screenWidth >> 2;
        int x = listBounds.left + indent;
        int y = 100;

        for (int slot = 0; slot < shown; slot++) {
          slots[slot].x = x;
          slots[slot].y = y;
          slotPositions[slot].x = slots[slot].x;
          slotPositions[slot].y = slots[slot].y;
          y += fontHeight + 16;
        }

        return;
      case 1:
        // Mode 1 puts every slot on the list's vertical centre line and then lets centerRow spread
        // two of them across the width.
        visibleSlots = 2;
        indent = ScreenManager.screenWidth >> 2;
        x = listBounds.left + indent;
        y = (listBounds.height >> 1) + (-fontHeight >> 1) + listBounds.top;

        for (int slot = 0; slot < shown; slot++) {
          slots[slot].x = x;
          slots[slot].y = y;
          slotPositions[slot].x = slots[slot].x;
          slotPositions[slot].y = slots[slot].y;
        }

        centerRow(row);
    }
  }

  /**
   * Works like layoutHorizontal, except that mode 0 centres the whole stack vertically inside
   * listBounds with a gap of 3 pixels.
   */
  public final void layoutVertical(int row, int[] ids, int count) {
    fillVisible();
    rows[row].count = count;
    if (count > visibleCount) {
      count = visibleCount;
    }

    if (row < 0 || row >= rowCount) {
      return;
    }

    if (count <= 0 || count > slotCount) {
      return;
    }
    TextRenderer renderer = ScreenManager.textRenderer;
    int fontHeight = renderer.getFontHeight(fontIdB);
    int verticalSpacing = 3;
    int skipped = 0;
    if (ids != null) {
      for (int i = 0; i < count; i++) {
        if (ids[i] == -1) {
          skipped++;
        }
      }
    }

    int shown = count - skipped;
    rows[row].count -= skipped;
    switch (layoutMode) {
      case 0:
        visibleSlots = shown;
        int indent = ScreenManager.screenWidth >> 2;
        int x = listBounds.left + indent;
        // Worked case: top 100, height 120, font height 12 and 4 items give extent 57, and y = 60
        // + (-57 >> 1) = 60 - 29 = 31, so the items sit at 131, 146, 161 and 176, leaving 31
        // pixels above and 32 below.
        int extent = (fontHeight + verticalSpacing) * shown - verticalSpacing;
        int y = (listBounds.height >> 1) + (-extent >> 1);
        y += listBounds.top;

        for (int slot = 0; slot < shown; slot++) {
          slots[slot].x = x;
          slots[slot].y = y;
          slotPositions[slot].x = slots[slot].x;
          slotPositions[slot].y = slots[slot].y;
          y += fontHeight + verticalSpacing;
        }

        return;
      case 1:
        visibleSlots = 2;
        indent = ScreenManager.screenWidth >> 2;
        x = listBounds.left + indent;
        y = (listBounds.height >> 1) + (-fontHeight >> 1);
        y += listBounds.top;

        for (int slot = 0; slot < shown; slot++) {
          slots[slot].x = x;
          slots[slot].y = y;
          slotPositions[slot].x = slots[slot].x;
          slotPositions[slot].y = slots[slot].y;
        }

        centerRow(row);
    }
  }

  /**
   * Mode 1 only: it lays out visibleSlots slots starting at the row cursor, side by side, centred
   * with one eighth of the screen width between them. The cursor plus visibleSlots must stay
   * within the slot array.
   */
  private void centerRow(int row) {
    switch (layoutMode) {
      case 0:
        return;
      case 1:
        int screenWidth = ScreenManager.screenWidth;
        int spacing = 0;
        int total = 0;
        int start = rows[row].cursor;

        for (int i = 0; i < visibleSlots; i++) {
          total += slots[start + i].width;
        }

        if (visibleSlots > 1) {
          spacing = screenWidth >> 3;
        }

        int sum = total;
        if (visibleSlots > 1) {
          sum += spacing * (visibleSlots - 1);
        }

        // Shift has lower precedence than subtraction, so this halves the free width. Example:
        // screen 240, widths 40 and 60, spacing 30: the sum is 130, x starts at 55, and the second
        // slot goes at 125.
        int x = screenWidth - sum >> 1;

        for (int i = 0; i < visibleSlots; i++) {
          int slot = start + i;
          slots[slot].x = x;
          slotPositions[i].x = x;
          // The next slot starts past this slot's width and the spacing.
          x += slots[slot].width + spacing;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Clears every slot to raw-data mode (textId -2) with no data, then attaches data[i] to slot i
   * and measures it in the item font. data must not be longer than the slot array, and a null
   * entry leaves its slot empty, which drawRow skips.
   */
  public final void setItemData(byte[][] data) {
    if (data == null) {
      return;
    }

    for (int i = slotCount - 1; i >= 0; i--) {
      if (slots[i].data != null) {
        slots[i].data = null;
      }

      slots[i].textId = -2;
    }

    for (int i = data.length - 1; i >= 0; i--) {
      if (data[i] != null) {
        slots[i].data = data[i];
        slots[i].width = ScreenManager.textRenderer.measureWidth(data[i], fontIdB);
      }
    }
  }

  /**
   * Gives the row a raw-byte label; labelId -2 tells drawRow to draw rows[row].data. Its width is
   * measured in fontIdA, and the header position is recomputed from it, which needs a viewport
   * from a layout call.
   */
  public final void setRowData(byte[] data, int row) {
    if (data == null) {
      return;
    }

    if (rows[row].data != null) {
      rows[row].data = null;
    }

    rows[row].labelId = -2;
    rows[row].data = data;
    rows[row].labelWidth = ScreenManager.textRenderer.measureWidth(data, fontIdA);
    positionRowLabel(row);
  }

  /**
   * Reloads the slots with one row's items, after clearing the window and every slot. For labelId
   * and footerId, -1 means none and -2 means raw data or a layer paint; any other value is a
   * message id.
   */
  public final void setRowContent(int row, int[] ids, int[] extraIds, int labelId, int footerId, int count, int iconId, int secondaryIconId, int buttonA, int buttonB) {
    if (row < 0 || row >= rowCount) {
      return;
    }

    clearVisible();

    for (int i = 0; i < slotCount; i++) {
      slots[i].reset();
    }

    rows[row].labelId = labelId;
    if (labelId != -1 && labelId != -2) {
      byte[] bytes = getLabelBytes(labelId);
      rows[row].labelWidth = ScreenManager.textRenderer.measureWidth(bytes, fontIdA);
    }

    rows[row].footerId = footerId;
    if (footerId != -1 && footerId != -2) {
      byte[] bytes = getLabelBytes(footerId);
      ScreenManager.textRenderer.measureWidth(bytes, fontIdC);
    }

    rows[row].buttonA = buttonA;
    rows[row].buttonB = buttonB;
    // The cursor survives a refill when it is still below the new count, so the same row keeps its
    // selection.
    if (rows[row].cursor < 0 || rows[row].cursor >= count) {
      rows[row].cursor = 0;
    }

    if (labelId != -1 && labelId != -2) {
      positionRowLabel(row);
    } else {
      // With no message label, the header position falls back to (0, 0).
      headerPos.reset();
    }

    // Entries equal to -1 are dropped and the rest are packed from slot 0, while extraIds is
    // indexed by the original position so each icon stays with its item. Example: ids {5, -1, 7}
    // gives slot 0 = 5, slot 1 = 7 and a count of 2.
    int skipped = 0;
    if (ids != null) {
      int slotIndex = 0;

      for (int i = 0; i < count; i++) {
        if (ids[i] != -1) {
          slots[slotIndex].textId = ids[i];
          byte[] bytes = getLabelBytes(ids[i]);
          slots[slotIndex].width = ScreenManager.textRenderer.measureWidth(bytes, fontIdB);
          if (extraIds != null && i < extraIds.length) {
            slots[slotIndex].iconId = extraIds[i];
          }

          slotIndex++;
          // Once the slots are full, slotIndex stays on the last slot, so any further ids
          // overwrite it.
          if (slotIndex >= slots.length) {
            slotIndex = slots.length - 1;
          }
        } else {
          skipped++;
        }
      }
    } else {
      // Without ids, every slot is in raw-data mode with no data, and the row count is 0, so
      // nothing is drawn.
      for (int i = slotCount - 1; i >= 0; i--) {
        slots[i].textId = -2;
      }
    }

    if (ids != null) {
      rows[row].count = count - skipped;
    } else {
      rows[row].count = 0;
    }

    rows[row].iconId = iconId;
    rows[row].secondaryIconId = secondaryIconId;
  }

  /**
   * Centres the label in a box at least 47 pixels wide, starting 22 pixels into the viewport, and
   * drops it by half the font's difference from the 13-pixel tab, rounded up to even. Example:
   * width 30 and font height 10 give x = left + 22 + 8 and a gap of 3 rounded to 4, so y = top +
   * 2.
   */
  private void positionRowLabel(int row) {
    headerPos.reset();
    int labelWidth = rows[row].labelWidth;
    int boxWidth = 47;
    if (rows[row].labelWidth > 47) {
      boxWidth = 47 + (rows[row].labelWidth - 47);
    }

    headerPos.x = viewport.left + 22 + (boxWidth - labelWidth >> 1);
    TextRenderer renderer = ScreenManager.textRenderer;
    int gap = MathUtil.abs(13 - renderer.getFontHeight(fontIdA));
    if (gap % 2 != 0) {
      gap++;
    }

    headerPos.y = viewport.top + (gap >> 1);
  }

  /**
   * In mode 0 the cursor advances; past the last visible entry, the window shifts so the cursor
   * becomes its last drawn entry. Example: with 4 visible slots and 10 items, moving from 3 to 4
   * gives first = 1, so entries 1 to 4 are drawn. visibleSlots must be at least 1 here.
   */
  public final void selectNext(int row) {
    if (layoutMode == 0) {
      if (rows[row].cursor < rows[row].count - 1) {
        rows[row].cursor++;
        if (rows[row].cursor > visibleIndex[visibleSlots - 1]) {
          int first = rows[row].cursor - (visibleSlots - 1);

          for (int i = 0; i < visibleCount; i++) {
            if (first + i < rows[row].count) {
              visibleIndex[i] = first + i;
            } else {
              visibleIndex[i] = -1;
            }
          }
        }
      } else {
        // From the last item it wraps to 0 and resets the window to start at slot 0.
        rows[row].cursor = 0;
        if (rows[row].count > 0) {
          fillVisible();
        }
      }
    }

    // The layer is scrolled in every mode, even when the cursor does not move.
    ScreenManager.layerRenderer.scroll(2);
  }

  /**
   * In mode 0 the cursor moves back, and the window starts at the cursor once the cursor goes
   * above the window. From the first item it wraps to the last item, but only when there are at
   * least two.
   */
  public final void selectPrevious(int row) {
    if (layoutMode == 0) {
      if (rows[row].cursor > 0) {
        rows[row].cursor--;
        if (rows[row].cursor < visibleIndex[0]) {
          int first = rows[row].cursor;

          for (int i = 0; i < visibleCount; i++) {
            if (first + i < rows[row].count) {
              visibleIndex[i] = first + i;
            } else {
              visibleIndex[i] = -1;
            }
          }
        }
      } else if (rows[row].count > 1) {
        rows[row].cursor = rows[row].count - 1;
        if (rows[row].cursor > visibleSlots - 1) {
          int first = rows[row].cursor;

          for (int i = visibleCount - 1; i >= 0; i--) {
            visibleIndex[i] = first--;
          }
        }
      }
    }

    ScreenManager.layerRenderer.scroll(1);
  }

  /**
   * Mode 1 only; the window is left alone because centerRow lays out from the cursor itself.
   */
  public final void selectNextWrap(int row) {
    if (layoutMode == 1) {
      if (rows[row].cursor < rows[row].count - 1) {
        rows[row].cursor++;
      } else {
        rows[row].cursor = 0;
      }
    }
  }

  /**
   * Mode 1 only; from the first item it wraps to the last item, and a row of 0 or 1 items keeps
   * the cursor at 0.
   */
  public final void selectPreviousWrap(int row) {
    if (layoutMode == 1) {
      if (rows[row].cursor > 0) {
        rows[row].cursor--;
      } else if (rows[row].count > 1) {
        rows[row].cursor = rows[row].count - 1;
      }
    }
  }

  /**
   * -1 means no icon; the result is true when either the selected slot or the row carries one.
   */
  public final boolean hasContent(int row) {
    if (slots[rows[row].cursor].iconId == -1 && rows[row].iconId == -1) {
      return false;
    } else {
      return true;
    }
  }

  public final boolean hasSecondaryIcon(int row) {
    if (rows[row].secondaryIconId == -1) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * The selected slot's icon takes precedence over the row's icon.
   */
  public final int getIconId(int row) {
    if (slots[rows[row].cursor].iconId != -1) {
      return slots[rows[row].cursor].iconId;
    } else if (rows[row].iconId != -1) {
      return rows[row].iconId;
    } else {
      return -1;
    }
  }

  public final int getSecondaryIconId(int row) {
    if (rows[row].secondaryIconId != -1) {
      return rows[row].secondaryIconId;
    } else {
      return -1;
    }
  }

  /**
   * Each guard lets the constructor call this before initialize has allocated anything. After
   * initialize, listBounds goes back to the full screen rect and the window is emptied.
   */
  public final void reset() {
    holdTime = 0L;
    if (headerPos != null) {
      headerPos.reset();
    }

    if (scrollOffset != null) {
      scrollOffset.reset();
    }

    if (listBounds != null) {
      listBounds.copyFrom(ScreenManager.screenRect);
    }

    if (visibleIndex != null) {
      clearVisible();
    }

    visibleSlots = 0;
    if (slots != null) {
      for (int i = slotCount - 1; i >= 0; i--) {
        slots[i].reset();
      }
    }

    if (rows != null) {
      for (int i = rowCount - 1; i >= 0; i--) {
        rows[i].reset();
      }
    }

    scrollStep = -1;
  }

  /**
   * Empties the window and marks every position unplaced.
   */
  private void clearVisible() {
    for (int i = visibleCount - 1; i >= 0; i--) {
      visibleIndex[i] = -1;
      slotPositions[i].set(-1, -1);
    }

    visibleSlots = 0;
  }

  /**
   * Shows slots 0 to n - 1, where n is the smaller of visibleCount and slotCount; entries past n
   * keep their previous values.
   */
  private void fillVisible() {
    for (int i = 0; i < visibleCount && i < slotCount; i++) {
      visibleIndex[i] = i;
    }
  }

  public final int getSelectedIndex(int row) {
    return rows[row].cursor;
  }

  /**
   * The ids are copied in slot order into a new array.
   */
  public final int[] getChildIds() {
    int[] ids = null;
    int count = 0;
    if (slots != null) {
      // Counts the leading run of slots with a textId other than -1; returns null when the
      // first slot is -1.
      for (int i = 0; i < slots.length && slots[i].textId != -1; i++) {
        count++;
      }

      if (count > 0) {
        ids = new int[count];

        for (int i = 0; i < count; i++) {
          ids[i] = slots[i].textId;
        }
      }
    }

    return ids;
  }

  /**
   * Fills the screen and draws the full icon image from the top-left corner.
   */
  private static void drawBackground() {
    ScreenManager.display.fillBackground(-16111550);
    ScreenPainter painter = ScreenManager.display;
    SpriteImage image = ScreenManager.iconImage;
    painter.drawImageRegion(ScreenManager.iconImage, 0, 0, 0, 0, image.width, image.height, 0);
  }

  /**
   * Scrolls the sprite strip by scrollStep and draws it over a filled background.
   */
  public final void draw(SpriteAnimation sprite, int layer) {
    int width = sprite.getSequenceWidth(0);
    int distance = (scrollOffset.x + width) - ScreenManager.screenWidth;
    // The scroll direction flips when the sprite's right edge reaches or passes the screen edge,
    // which a step above 1 can jump, or the offset reaches 0, bouncing the strip.
    if (distance <= 0 || scrollOffset.x >= 0) {
      scrollStep = -scrollStep;
    }

    scrollOffset.x += scrollStep;
    if (scrollOffset.x > 0) {
      scrollOffset.x = 0;
    }

    ScreenManager.display.fillBackground(-10776818);
    ScreenManager.graphics.setColor(35, 1, 5);
    // The top band is 240 wide and gets shorter as the camera's y offset grows.
    ScreenManager.graphics.fillRect(0, 0, 240, 50 - GameScene.cameraOffset.y);
    sprite.setPosition(0, scrollOffset);
    sprite.draw(0);
    ScreenPainter painter = ScreenManager.display;
    painter.drawSpinner(scrollOffset.x, scrollOffset.y);
  }

  // ids below 72 are built-in messages, the rest index the labels passed to initialize
  private byte[] getLabelBytes(int id) {
    if (id < 72) {
      return ScreenManager.messages[id].getBytes();
    } else {
      return labels[id - 72].getBytes();
    }
  }

  /**
   * Draws one row: background if the header is enabled, then the tab, items, label, footer, HUD
   * and buttons, in that order. A row of -1 draws nothing.
   */
  public final void drawRow(int row, long elapsed) {
    if (row == -1) {
      return;
    }

    ScreenManager.setTextShadow(ScreenManager.textRenderer, fontIdB);
    if (hasHeader) {
      drawBackground();
    }

    drawRowHighlight(row);

    ScreenManager.setTextClip(ScreenManager.textRenderer, ScreenManager.screenRect);
    TextRenderer renderer = ScreenManager.textRenderer;
    int lineHeight = renderer.getFontHeight(fontIdB);
    ScreenManager.menuRow = rows[row].cursor;
    ScreenManager.setTextShadow(ScreenManager.textRenderer, fontIdB);
    int visible = visibleSlots;
    // When the first slot is empty, either raw mode with no data or marked -1, no items are drawn
    // at all.
    if (slots[0].textId == -2 && slots[0].data == null) {
      visible = 0;
    } else if (slots[0].textId == -1 && slots[0].data != null) {
      visible = 0;
    }

    Rect highlightRect = new Rect();
    Rect rowRect = new Rect();
    rowRect.top = 0;
    rowRect.left = 0;
    rowRect.width = ScreenManager.screenWidth;
    rowRect.height = 2 + lineHeight;
    int selectedMode = 0;

    if (holding) {
      holdTime += elapsed;
    } else {
      holdTime = 0L;
    }

    // The loop stops at the first -1 in visibleIndex or the first slot whose textId is -1, so
    // slots after a gap are never drawn even if they hold text.
    for (int i = 0; i < visible && visibleIndex[i] != -1 && slots[visibleIndex[i]].textId != -1; i++) {
      int index = visibleIndex[i];
      selectedMode = 0;
      // While holding, the selected text is hidden between 500 and 1000 ms, and the timer restarts
      // on the frame that reaches 1000.
      if (rows[row].cursor == index) {
        ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontIdB, selectedTextColor);
        if (holding) {
          if (holdTime <= 500L) {
            selectedMode = 0;
          } else {
            selectedMode = 1;
          }

          if (holdTime >= 1000L) {
            holdTime = 0L;
          }
        }
      } else {
        ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontIdB, normalTextColor);
        selectedMode = 0;
      }

      // Each item gets a box 2 pixels taller than the line, starting 1 pixel above the text; the
      // selected item gets a second box exactly one line tall, drawn over it.
      rowRect.height = 2 + lineHeight;
      if (slotPositions[i].y != -1 && (slots[index].data != null || slots[index].textId != -1)) {
        rowRect.top = slotPositions[i].y - (rowRect.height - lineHeight >> 1);
        ScreenManager.display.drawRect(rowRect, -12381440, true);
        if (rows[row].cursor == index) {
          rowRect.height = lineHeight;
          rowRect.top = slotPositions[i].y;
          ScreenManager.display.drawRect(rowRect, -228090, true);
        }
      }

      // Raw-data slots draw their bytes, and slots holding a message id draw the resolved text.
      if (selectedMode == 0) {
        if (slots[index].textId == -2 && slots[index].data != null) {
          ScreenManager.textRenderer.drawText(ScreenManager.graphics, slotPositions[i].x, slotPositions[i].y, slots[index].data, 0, 8);
        } else if (slots[index].textId != -1 && slots[index].textId != -2) {
          byte[] bytes = getLabelBytes(slots[index].textId);
          ScreenManager.textRenderer.drawText(ScreenManager.graphics, slotPositions[i].x, slotPositions[i].y, bytes, 0, 8);
        }
      }
    }

    if (visible > 0) {
      rowRect.height = 2 + lineHeight;
      int firstY = slotPositions[0].y - (rowRect.height - lineHeight >> 1);
      int gap = firstY - listBounds.top;
      highlightRect.left = listBounds.left;
      highlightRect.top = firstY;
      highlightRect.height = gap - 1;
      highlightRect.top -= gap;
      highlightRect.width = listBounds.width;
      int lastY = slotPositions[visible - 1].y - (rowRect.height - lineHeight >> 1);
      lastY += rowRect.height;
      gap = listBounds.top + listBounds.height - lastY;
      highlightRect.top = lastY + 1;
      highlightRect.height = gap;
    }

    // Label -2 draws the row's raw bytes at the header position, and any other id other than -1
    // draws that message.
    if (rows[row].labelId != -1) {
      ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontIdA, normalTextColor);
      if (rows[row].labelId == -2) {
        if (rows[row].data != null) {
          ScreenManager.textRenderer.drawText(ScreenManager.graphics, headerPos.x, headerPos.y, rows[row].data, 0, 8);
        }
      } else {
        byte[] bytes = getLabelBytes(rows[row].labelId);
        ScreenManager.textRenderer.drawText(ScreenManager.graphics, headerPos.x, headerPos.y, bytes, 0, 8);
      }
    }

    // The footer covers the list area with selectedColor; -2 lets the layer renderer paint into
    // it, and other ids draw a fontIdC message.
    if (rows[row].footerId != -1) {
      ScreenManager.display.drawRect(listBounds, selectedColor, true);
      if (rows[row].footerId == -2) {
        ScreenManager.layerRenderer.paint(ScreenManager.graphics);
      } else {
        ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontIdC, normalTextColor);
        byte[] bytes = getLabelBytes(rows[row].footerId);
        ScreenManager.textRenderer.drawText(ScreenManager.graphics, 0, 0, bytes, 0, 34);
      }
    }

    ScreenManager.hud.update(elapsed);
    int buttonA = rows[row].buttonA;
    int buttonB = rows[row].buttonB;
    ScreenManager.drawMenuButtons(buttonA, buttonB);
  }

  /**
   * A variant of drawRow without the tab or HUD update: the item boxes are images shifted 6 pixels
   * left per index, and the label sits at a fixed y.
   */
  public final void drawRowCompact(int row, long elapsed) {
    if (row == -1) {
      return;
    }

    ScreenManager.setTextShadow(ScreenManager.textRenderer, fontIdB);
    if (hasHeader) {
      drawBackground();
    }

    ScreenManager.setTextClip(ScreenManager.textRenderer, ScreenManager.screenRect);
    TextRenderer renderer = ScreenManager.textRenderer;
    int lineHeight = renderer.getFontHeight(fontIdB);
    ScreenManager.menuRow = rows[row].cursor;
    ScreenManager.setTextShadow(ScreenManager.textRenderer, fontIdB);
    int visible = visibleSlots;
    if (slots[0].textId == -2 && slots[0].data == null) {
      visible = 0;
    } else if (slots[0].textId == -1 && slots[0].data != null) {
      visible = 0;
    }

    Rect highlightRect = new Rect();
    Rect rowRect = new Rect();
    rowRect.top = 0;
    rowRect.left = 63;
    rowRect.width = 160;
    rowRect.height = 2 + lineHeight;
    int state = 0;
    int index = 0;
    if (holding) {
      holdTime += elapsed;
    } else {
      holdTime = 0L;
    }

    for (int i = 0; i < visible && visibleIndex[i] != -1 && slots[visibleIndex[i]].textId != -1; i++) {
      index = visibleIndex[i];
      state = 0;
      if (rows[row].cursor == index) {
        ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontIdB, selectedTextColor);
        if (holding) {
          if (holdTime <= 500L) {
            state = 0;
          } else {
            state = 1;
          }

          if (holdTime >= 1000L) {
            holdTime = 0L;
          }
        }
      } else {
        ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontIdB, normalTextColor);
        state = 0;
      }

      rowRect.height = 2 + lineHeight;
      if (slotPositions[i].y != -1 && (slots[index].data != null || slots[index].textId != -1)) {
        rowRect.top = slotPositions[i].y - (rowRect.height - lineHeight >> 1);
        if (ScreenManager.buttonImage != null) {
          SpriteImage image = ScreenManager.buttonImage;
          ScreenPainter painter = ScreenManager.display;
          painter.drawImageRegion(ScreenManager.buttonImage, (image.width >> 3) + 17 - index * 6 + 9, rowRect.top - 4 - 20, 0, 0, 210, 102, 0);
        }

        if (rows[row].cursor == index) {
          rowRect.height = lineHeight;
          rowRect.top = slotPositions[i].y;
          if (ScreenManager.backgroundImage != null) {
            SpriteImage image = ScreenManager.backgroundImage;
            ScreenPainter painter = ScreenManager.display;
            painter.drawImageRegion(ScreenManager.backgroundImage, (image.width >> 3) + 17 - index * 6 + 9, rowRect.top - 4 - 20, 0, 0, 210, 102, 0);
          }
        }
      }

      // Reduces to textId being neither -1 nor -2, so raw-data items are never drawn as text here.
      if (state == 0 && (slots[index].textId != -2 || slots[index].data == null) && slots[index].textId != -1 && slots[index].textId != -2) {
        byte[] bytes = getLabelBytes(slots[index].textId);
        ScreenManager.textRenderer.drawText(ScreenManager.graphics, -90 - index * 5 + 9, slotPositions[i].y - 20, bytes, 0, 16);
      }
    }

    if (visible > 0) {
      rowRect.height = 2 + lineHeight;
      int firstY = slotPositions[0].y - (rowRect.height - lineHeight >> 1);
      int gap = firstY - listBounds.top;
      highlightRect.left = listBounds.left;
      highlightRect.top = firstY;
      highlightRect.height = gap - 1;
      highlightRect.top -= gap;
      highlightRect.width = listBounds.width;
      int lastY = slotPositions[visible - 1].y - (rowRect.height - lineHeight >> 1);
      lastY += rowRect.height;
      gap = listBounds.top + listBounds.height - lastY;
      highlightRect.top = lastY + 1;
      highlightRect.height = gap;
    }

    if (rows[row].labelId != -1) {
      ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontIdA, normalTextColor);
      if (rows[row].labelId == -2) {
        if (rows[row].data != null) {
          ScreenManager.textRenderer.drawText(ScreenManager.graphics, headerPos.x, headerPos.y, rows[row].data, 0, 8);
        }
      } else {
        byte[] bytes = getLabelBytes(rows[row].labelId);
        // The label is shifted left from x = 120 by 2 pixels per byte of text.
        ScreenManager.textRenderer.drawText(ScreenManager.graphics, 120 - (bytes.length << 1), 20, bytes, 0, 8);
      }
    }

    if (rows[row].footerId != -1) {
      if (rows[row].footerId == -2) {
        ScreenManager.layerRenderer.paint(ScreenManager.graphics);
      } else {
        ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontIdC, normalTextColor);
        byte[] bytes = getLabelBytes(rows[row].footerId);
        ScreenManager.textRenderer.drawText(ScreenManager.graphics, 0, 0, bytes, 0, 34);
      }
    }

    int buttonA = rows[row].buttonA;
    int buttonB = rows[row].buttonB;
    ScreenManager.drawMenuButtons(buttonA, buttonB);
  }

  /**
   * Fills the viewport below its top 6 pixels, then draws a 44-wide block and a tab from x = 44
   * with a 1-pixel line along the tab's bottom edge. The tab width is 31 plus the label's excess
   * over 47, so a label 60 wide gives 44.
   */
  private void drawRowHighlight(int row) {
    Rect rect = new Rect();
    rect.set(viewport.left, viewport.top + 6, viewport.width, viewport.height - 6);
    ScreenManager.display.drawRect(rect, -6737152, true);
    int top = viewport.top;
    int extra = 0;
    if (rows[row].labelWidth > 47) {
      extra = rows[row].labelWidth - 47;
    }

    int tabWidth = 47 + (extra - 22 + 6);
    rect = new Rect();
    rect.set(44, top, tabWidth, 13);
    ScreenManager.display.drawRect(rect, -228090, true);
    rect.set(viewport.left, top, 44, 13);
    ScreenManager.display.drawRect(rect, -228090, true);
    rect.set(viewport.left, top + rect.height - 1, tabWidth + 44, 1);
    ScreenManager.display.drawRect(rect, -1, true);
  }

  /**
   * Drops every array and rect; afterwards only initialize rebuilds them, and the counts keep
   * their old values.
   */
  public final void release() {
    if (viewport != null) {
      viewport = null;
    }

    if (listBounds != null) {
      listBounds = null;
    }

    if (visibleIndex != null) {
      visibleIndex = null;
    }

    if (slotPositions != null) {
      for (int i = visibleCount - 1; i >= 0; i--) {
        slotPositions[i] = null;
      }

      slotPositions = null;
    }

    if (slots != null) {
      for (int i = slotCount - 1; i >= 0; i--) {
        if (slots[i] != null) {
          slots[i] = null;
        }
      }

      slots = null;
    }

    if (rows != null) {
      for (int i = rowCount - 1; i >= 0; i--) {
        if (rows[i] != null) {
          rows[i] = null;
        }
      }

      rows = null;
    }

    if (headerPos != null) {
      headerPos = null;
    }

    if (scrollOffset != null) {
      scrollOffset = null;
    }
  }
}
