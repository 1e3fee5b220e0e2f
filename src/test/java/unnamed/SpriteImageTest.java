/*
 * Writes a 2 x 2 indexed PNG with two colours as part file 61, loads it through
 * SpriteImage.loadVariant with series type 1, and checks the decoded pixels. The second palette
 * entry must come back changed while the first stays black. That covers the palette rewrite and a
 * decode that still succeeds afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Color;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** A team variant rewrites the PNG palette and its CRC, and the image still decodes. */
public class SpriteImageTest {

    // A wrong CRC can leave the emulator waiting on the decoder, hence the time limit.
    @Test(timeout = 10000)
    public void recolouredPaletteDecodes() throws Exception {
        final J2SEDeviceDisplay display = new J2SEDeviceDisplay(null);
        display.setIsColor(true);
        display.setNumColors(65536);
        display.setBackgroundColor(new Color(0xFFFFFF));
        display.setForegroundColor(new Color(0x000000));
        DeviceFactory.setDevice(new J2SEDevice() {
            public DeviceDisplay getDeviceDisplay() {
                return display;
            }
        });
        // A 1-bit palette of two entries: index 0 is black and index 1 is 0x224128.
        IndexColorModel palette = new IndexColorModel(1, 2, new byte[] {0, 0x22}, new byte[] {0, 0x41}, new byte[] {0, 0x28});
        BufferedImage art = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_BINARY, palette);
        // Only pixel (1, 1) takes index 1. getRGB fills the array row by row, so that pixel is
        // rgb[3], and rgb[0] keeps index 0.
        art.getRaster().setSample(1, 1, 0, 1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(art, "png", png);
        File file = PartFiles.write(61, png.toByteArray());
        try {
            // Set before the load, because the recoloured value 0xCE4300 is expected for series
            // type 1 with variant 0.
            ScreenManager.seriesType = 1;
            SpriteImage image = new SpriteImage();
            image.loadVariant(61 << 10, 0);
            assertEquals(2, image.width);
            int[] rgb = new int[4];
            image.image.getRGB(rgb, 0, 2, 0, 0, 2, 2);
            assertEquals(0xCE4300, rgb[3] & 0xFFFFFF);
            assertEquals(0x000000, rgb[0] & 0xFFFFFF);
        } finally {
            // The file is removed and the cache cleared even when an assertion fails.
            file.delete();
            ImageLoader.clearCache();
        }
    }
}
