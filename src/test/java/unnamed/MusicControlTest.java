package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;

import Default.CricketMidlet;

/** The three tunes load from resource part 3; setState plays one on the next frame and flush stops it. */
public class MusicControlTest {

    // A Standard MIDI File of half a second of silence (resources.md 3.4).
    private static final byte[] SILENCE = {
        0x4D, 0x54, 0x68, 0x64, 0, 0, 0, 6, 0, 0, 0, 1, 0, 0x60,
        0x4D, 0x54, 0x72, 0x6B, 0, 0, 0, 4, 0x60, (byte) 0xFF, 0x2F, 0
    };

    @Test
    public void tuneZeroStartsAndFlushStopsIt() throws Exception {
        // Until /RP3.rp ships, a part of three silent tunes is written beside the test classes.
        File part = null;
        if (MusicControlTest.class.getResource("/RP3.rp") == null) {
            part = PartFiles.write(3, SILENCE, SILENCE, SILENCE);
        }
        GameCanvasBase screen = CricketMidlet.screen;
        try {
            // The port hands itself to the canvas; a canvas object without its game thread will do.
            Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            Object allocator = unsafe.get(null);
            CricketMidlet.screen = (GameCanvasBase) allocator.getClass()
                    .getMethod("allocateInstance", Class.class).invoke(allocator, MainCanvas.class);

            MusicControl music = new MusicControl();
            music.resetChannels();
            music.setState((byte) 0);
            // The canvas loop starts it on its next frame.
            CricketMidlet.screen.gameLogic.run();
            assertTrue(music.port.test(0));
            assertFalse(music.port.test(1));
            music.flush();
            assertFalse(music.port.test(0));
        } finally {
            CricketMidlet.screen = screen;
            if (part != null) {
                part.delete();
                ImageLoader.clearCache();
            }
        }
    }
}
