package unnamed;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import Default.CricketMidlet;

/**
 * The system pauses the game (hideNotify, pauseApp) and resumes it (startApp, showNotify)
 * on the main menu, which then takes keys again; EXIT and the left soft key (YES) end the MIDlet.
 */
public class SystemEventsTest {

    @Test
    public void pauseResumeAndExit() throws Exception {
        Emulator.toMainMenu(Emulator.SOFT_LEFT);
        Emulator.systemPause();
        Emulator.waitFor("the pause", () -> ScreenManager.suppressed, 2000);
        Emulator.systemResume();
        Emulator.waitFor("the resume", () -> !ScreenManager.suppressed, 3000);
        Emulator.press(Emulator.DOWN);
        Emulator.waitFor("QUICK MATCH", () -> ScreenManager.menuRow == 1, 2000);
        Emulator.keys(Emulator.UP, Emulator.UP, Emulator.FIRE);
        Emulator.waitFor("the exit question", () -> MenuScreen.currentState == 4, 2000);
        Emulator.waitForPixels("messages[22]", 10, 50, 220, 240, 0x431300);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("destroyApp", () -> MainCanvas.engine.gameScreen == null, 2000);
        assertNull(MIDletBridge.getMIDletContext(CricketMidlet.getInstance()));
    }
}
