/*
 * Builds animation resources in memory as big-endian data, writes each one as part file 62 and
 * checks how SpriteAnimation parses and plays it. load() writes one image frame with one
 * rectangle, then the sequence count, then for each sequence its frame count and, for each frame,
 * the six shorts the test gives followed by a fixed one-segment tail. The tests read frame counts,
 * bounds and durations back, or start a sequence and advance it by elapsed time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Color;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** An animation is read big-endian: rectangles, then sequences of frames with their segments. */
public class SpriteAnimationTest {

    /**
     * Loads into sprite one image frame with one 10 x 24 rectangle, then a sequence for each table
     * of frames.
     */
    private static void load(SpriteAnimation sprite, short[][]... sequences) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);                               // one image frame
        out.writeShort(8);                              // with one rectangle
        out.writeShort(0); out.writeShort(0); out.writeShort(10); out.writeShort(24);
        // One sequence is written for each frame table passed as an argument.
        out.writeShort(sequences.length);
        for (short[][] frames : sequences) {
            // Frame count, then two zero shorts for each sequence.
            out.writeShort(frames.length); out.writeShort(0); out.writeShort(0);
            // segments, width, height, duration (10 ms), dx, dy; then one segment
            for (short[] frame : frames) {
                for (short value : frame) {
                    out.writeShort(value);
                }
                // The one segment is three zero shorts and two zero bytes, the same for every
                // frame.
                out.writeShort(0); out.writeShort(0); out.writeShort(0); out.writeByte(0); out.writeByte(0);
            }
        }
        File file = PartFiles.write(62, bytes.toByteArray());
        try {
            // The resource id is the part number shifted left by 10, 62 << 10 = 63488. The finally
            // block deletes the file even if parsing throws, and it clears the image cache so the
            // next test starts without it.
            sprite.loadResource(62 << 10);
        } finally {
            file.delete();
            ImageLoader.clearCache();
        }
    }

    @Test
    public void readsFramesAndPlaysThem() throws Exception {
        SpriteAnimation sprite = new SpriteAnimation(null);
        load(sprite, new short[][] {{1, 10, 20, 5, 0, 0}, {1, 10, 24, 5, 3, -1}});
        assertEquals(2, sprite.getFrameTotal(0));
        // Frame 1's bounds take its dx 3 and dy -1 as left and top, and a size of 10 x 24.
        Rect bounds = sprite.getFrameBounds(0, 1);
        assertEquals(3, bounds.left);
        assertEquals(-1, bounds.top);
        assertEquals(10, bounds.width);
        assertEquals(24, bounds.height);

        // Each frame lasts 5 units of 10 ms, which is 50 ms. Advancing 60 ms from (100, 50) passes
        // frame 0, so the sequence is on frame 1, moved by (3, -1) to (103, 49). Another 50 ms
        // makes 110 ms, past the 100 ms of both frames, so the sequence has finished.
        sprite.startSequence(0, 0, 100, 50);
        sprite.advance(60L, 0);
        assertEquals(1, sprite.getCurrentFrame(0));
        assertEquals(103, sprite.getPosition(0).x);
        assertEquals(49, sprite.getPosition(0).y);
        assertFalse(sprite.isFinished(0));
        sprite.advance(50L, 0);
        assertTrue(sprite.isFinished(0));
    }

    @Test
    public void cutsTheFirstRectangleOfAFrame() throws Exception {
        // A colour display device is installed first so that Image.createImage works outside a
        // handset.
        final J2SEDeviceDisplay display = new J2SEDeviceDisplay(null);
        display.setIsColor(true);
        display.setBackgroundColor(new Color(0xFFFFFF));
        display.setForegroundColor(new Color(0x000000));
        DeviceFactory.setDevice(new J2SEDevice() {
            public DeviceDisplay getDeviceDisplay() {
                return display;
            }
        });
        SpriteAnimation sprite = new SpriteAnimation(null);
        // The image is created before loading; afterwards it is still present and its height reads
        // 24, the rectangle's height.
        sprite.images = new SpriteImage[] {new SpriteImage()};
        sprite.images[0].image = Image.createImage(10, 24);
        load(sprite, new short[][] {{1, 10, 24, 5, 0, 0}});
        assertNotNull(sprite.images[0].image);
        assertEquals(24, sprite.images[0].height);
    }

    @Test
    public void givesEachFrameItsOwnDuration() throws Exception {
        SpriteAnimation sprite = new SpriteAnimation(null);
        load(sprite, new short[][] {{1, 10, 24, 2, 0, 0}, {1, 10, 24, 5, 0, 0}});
        // Frame 1 reports its own 5, not the 2 of frame 0.
        assertEquals(5, sprite.getFrameTime(0, 1));
    }

    @Test
    public void givesThePreviousFrameOfTheEntryAskedFor() throws Exception {
        SpriteAnimation sprite = new SpriteAnimation(null);
        short[] frame = {1, 10, 24, 5, 0, 0};
        load(sprite, new short[][] {frame}, new short[][] {frame, frame, frame});
        // The one-frame sequence has no frame 1, so the expected 1 can only come from the
        // three-frame sequence started by the second call.
        sprite.startSequence(0, 0, 0, 0);
        sprite.startSequence(1, 2, 0, 0);
        assertEquals(1, sprite.getPrevFrame(1));
    }
}
