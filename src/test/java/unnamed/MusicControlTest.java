package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The three tunes load from resource part 3; play starts one on the next frame and stop stops it. */
public class MusicControlTest {

    @Test
    public void tuneZeroStartsAndStopStopsIt() throws Exception {
        // the sound question comes once the screens, the sound player and its tunes are loaded
        Emulator.toSoundQuestion();
        final MusicControl music = MainCanvas.engine.music;
        music.loadTunes();
        music.play((byte) 0);
        // The canvas loop starts it on its next frame.
        Emulator.waitFor("tune 3074", new Emulator.Condition() {
            public boolean holds() {
                return music.port.test(0);
            }
        }, 5000);
        assertFalse(music.port.test(1));
        music.stop();
        assertFalse(music.port.test(0));
    }
}
