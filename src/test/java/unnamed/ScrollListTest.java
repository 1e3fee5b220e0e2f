package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/**
 * Moving through a menu row: next and previous wrap around, and each item and the row keep their
 * targets. Side-by-side slots, the header and the scrolling strip behind the menu.
 */
public class ScrollListTest {

    /** A list of four slots and two rows over the labels NEW, LOAD and HELP, in a 6 px font. */
    private static ScrollList newList() {
        byte[] fontData = new byte[258];
        fontData[0] = 10;
        for (int c = 32; c < 127; c++) {
            fontData[2 + c] = 6;
        }
        Parent font = new Parent();
        font.open(fontData, null);
        new SlotRegistry();
        SlotRegistry.setFont(0, font);
        ScreenManager.screenRect = new Rect();
        ScreenManager.screenRect.set(0, 0, ScreenManager.screenWidth, ScreenManager.screenHeight);
        ScreenManager.textRenderer = new TextRenderer(ScreenManager.screenRect);
        ScreenManager.layerRenderer = new TextScroller(ScreenManager.screenRect);

        ScrollList list = new ScrollList();
        list.initialize(4, 2, new String[] {"NEW", "LOAD", "HELP"});
        return list;
    }

    @Test
    public void movesThroughARowAndKeepsItsTargets() {
        ScrollList list = newList();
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

    @Test
    public void centresTwoSideBySideSlotsEachAtItsOwnX() {
        ScrollList list = newList();
        list.setMode(1);
        int[] items = {72, 73};
        list.setRowContent(1, items, null, -1, -1, items.length, -1, -1, 1, 6);
        list.layoutHorizontal(1, items, items.length);

        // LOAD starts past NEW and a gap of an eighth of the screen.
        assertEquals(list.slots[0].x + list.slots[0].width + (ScreenManager.screenWidth >> 3), list.slots[1].x);
    }

    @Test
    public void leavesTheHeaderOffWhenAskedTo() {
        ScrollList list = newList();
        ScreenManager.hud = new HudPanel();
        ScreenManager.paintState = new PlayerState(ScreenManager.textRenderer);
        list.layoutGrid(1);
        int height = list.getLayoutHeight();
        list.enableHeader(false);
        list.layoutGrid(1);
        assertEquals(height, list.getLayoutHeight());
    }

    @Test
    public void turnsAStripThatStepsPastTheRightEdge() throws Exception {
        ScrollList list = newList();
        // One sequence of one frame, 5 px wider than the screen, so 2 px steps never line its
        // right edge up with the screen's.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeShort(1);
        out.writeShort(1); out.writeShort(ScreenManager.screenWidth + 5); out.writeShort(0);
        out.write(new byte[12]);
        File file = PartFiles.write(63, bytes.toByteArray());
        try {
            SpriteAnimation strip = new SpriteAnimation(null);
            strip.loadResource(63 << 10);
            ScreenManager.display = new ScreenPainter(ScreenManager.screenWidth, ScreenManager.screenHeight);
            ScreenManager.graphics = new Graphics() {
                public void setColor(int rgb) {
                }

                public void fillRect(int x, int y, int w, int h) {
                }

                public void drawArc(int x, int y, int w, int h, int start, int arc) {
                }
            };
            GameScene.cameraOffset = new Point();
            list.setScrollSpeed(2);
            for (int frame = 0; frame < 10; frame++) {
                list.draw(strip, 0);
            }
            assertTrue(list.copyScroll().x >= -7);
        } finally {
            file.delete();
            ImageLoader.clearCache();
        }
    }
}
