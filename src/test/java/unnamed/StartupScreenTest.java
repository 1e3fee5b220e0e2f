package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 1: the loading screen, two logos of 3 s each, the sound question, and the title, which FIRE
 * leaves for the main menu (screen 1).
 */
public class StartupScreenTest {

    @Test
    public void logosSoundAnswerAndFireLeadToTheMainMenu() throws Exception {
        // the left soft key answers "sound on"
        Emulator.toMainMenu(Emulator.SOFT_LEFT);
        assertTrue(MusicControl.enabled);
    }
}
