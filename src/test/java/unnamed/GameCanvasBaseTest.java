package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** An image's pixels are copied into the caller's array from the offset the caller gives. */
public class GameCanvasBaseTest {

    @Test
    public void copiesPixelsFromTheOffsetGiven() {
        // Stands for an image whose one pixel is 7.
        Image image = new Image() {
            public void getRGB(int[] rgb, int offset, int scanLength, int x, int y, int width, int height) {
                rgb[offset] = 7;
            }
        };
        int[] rgb = {1, 1, 1};
        GameCanvasBase.getImageRgb(image, rgb, 2, 1, 0, 0, 1, 1);
        assertEquals(1, rgb[0]);
        assertEquals(7, rgb[2]);
    }
}
