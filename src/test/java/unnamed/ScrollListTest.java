package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Moving through a menu row: next and previous wrap around, and each item and the row keep their targets. */
public class ScrollListTest {

    @Test
    public void movesThroughARowAndKeepsItsTargets() {
        byte[] fontData = new byte[258];
        fontData[0] = 10;
        for (int c = 32; c < 127; c++) {
            fontData[2 + c] = 6;
        }
        Parent font = new Parent();
        font.open(fontData, null);
        new SlotRegistry();
        SlotRegistry.setSlot(0, font);
        ScreenManager.screenRect = new Rect();
        ScreenManager.screenRect.set(0, 0, ScreenManager.screenWidth, ScreenManager.screenHeight);
        ScreenManager.textRenderer = new TextRenderer(ScreenManager.screenRect);
        ScreenManager.layerRenderer = new TextScroller(ScreenManager.screenRect);

        ScrollList list = new ScrollList();
        list.initialize(4, 2, new String[] {"NEW", "LOAD", "HELP"});
        // Items 72, 73, 74 lead to states 5, 6, 7; right soft goes back to state 9.
        int[] items = {72, 73, 74};
        list.setRowContent(1, items, new int[] {5, 6, 7}, -1, -1, items.length, -1, 9, 1, 6);
        list.layoutHorizontal(1, items, items.length);

        assertEquals(0, list.getSelectedIndex(1));
        assertEquals(5, list.getIconId(1));
        list.selectNext(1);
        list.selectNext(1);
        assertEquals(2, list.getSelectedIndex(1));
        assertEquals(7, list.getIconId(1));
        list.selectNext(1);
        assertEquals(0, list.getSelectedIndex(1));
        list.selectPrevious(1);
        assertEquals(2, list.getSelectedIndex(1));
        list.selectPrevious(1);
        assertEquals(6, list.getIconId(1));
        assertTrue(list.hasSecondaryIcon(1));
        assertEquals(9, list.getSecondaryIconId(1));
    }
}
