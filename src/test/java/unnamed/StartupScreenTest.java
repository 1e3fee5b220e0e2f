package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The loading screen, two logos of 3 s each, the sound question, and the title, which FIRE
 * leaves for the main menu (screen 1).
 */
public class StartupScreenTest {

    @Test
    public void logosSoundAnswerAndFireLeadToTheMainMenu() throws Exception {
        Emulator.toSoundQuestion();
        // messages[21] in white across the middle of the red screen
        Emulator.waitForPixels("the sound question's text", 0, 100, 240, 100, 0xFFFFFF);
        // the left soft key answers "sound on"
        Emulator.toTitle(Emulator.SOFT_LEFT);
        assertTrue(MusicControl.enabled);
        // the blinking yellow prompt above the footer band
        Emulator.waitForPixels("the title's prompt", 0, 250, 240, 35, 0xFFFF00);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the main menu", () -> ScreenManager.screenId == 1, 5000);
    }
}
