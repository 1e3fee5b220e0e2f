package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

import org.junit.Test;

/** An animation is read big-endian: rectangles, then sequences of frames with their segments. */
public class SpriteAnimationTest {

    @Test
    public void readsFramesAndPlaysThem() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);                               // one image frame
        out.writeShort(8);                              // with one rectangle
        out.writeShort(0); out.writeShort(0); out.writeShort(10); out.writeShort(24);
        out.writeShort(1);                              // one sequence
        out.writeShort(2); out.writeShort(0); out.writeShort(0);    // of two frames
        // segments, width, height, duration (10 ms), dx, dy; then one segment
        short[][] frames = {{1, 10, 20, 5, 0, 0}, {1, 10, 24, 5, 3, -1}};
        for (short[] frame : frames) {
            for (short value : frame) {
                out.writeShort(value);
            }
            out.writeShort(0); out.writeShort(0); out.writeShort(0); out.writeByte(0); out.writeByte(0);
        }
        File file = PartFiles.write(62, bytes.toByteArray());
        try {
            SpriteAnimation sprite = new SpriteAnimation(null);
            sprite.loadResource(62 << 10);
            assertEquals(2, sprite.getFrameTotal(0));
            Rect bounds = sprite.getFrameBounds(0, 1);
            assertEquals(3, bounds.left);
            assertEquals(-1, bounds.top);
            assertEquals(10, bounds.width);
            assertEquals(24, bounds.height);

            sprite.startSequence(0, 0, 100, 50);
            sprite.advance(60L, 0);
            assertEquals(1, sprite.getCurrentFrame(0));
            assertEquals(103, sprite.getPosition(0).x);
            assertEquals(49, sprite.getPosition(0).y);
            assertFalse(sprite.isFinished(0));
            sprite.advance(50L, 0);
            assertTrue(sprite.isFinished(0));
        } finally {
            file.delete();
            ImageLoader.clearCache();
        }
    }
}
