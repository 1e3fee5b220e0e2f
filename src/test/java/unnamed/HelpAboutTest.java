package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * HELP shows the help text and ABOUT the name and version, both in dark brown; on ABOUT the
 * keys 2 6 8 4 switch the developer mode on, and 2 4 8 6 make the overs chosen next one over.
 */
public class HelpAboutTest {

    @Test
    public void helpAndAboutShowTheirTextAndAboutTakesTheKeySequences() throws Exception {
        Emulator.toMainMenu(Emulator.SOFT_RIGHT);
        Emulator.keys(Emulator.UP, Emulator.UP, Emulator.UP, Emulator.FIRE);
        Emulator.waitFor("the help", () -> MenuScreen.currentState == 2, 2000);
        Emulator.waitForPixels("the help text", 10, 50, 217, 240, 0x431300);
        Emulator.keys(Emulator.SOFT_RIGHT, Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor("the about screen", () -> MenuScreen.currentState == 3, 2000);
        Emulator.waitForPixels("the name and version", 10, 50, 220, 60, 0x431300);
        Emulator.keys('2', '6', '8', '4');
        assertTrue(CricketGame.devMode);
        Emulator.keys('2', '4', '8', '6', Emulator.SOFT_RIGHT);
        // QUICK MATCH, the first team and the first overs entry (5 OVERS)
        Emulator.keys(Emulator.UP, Emulator.UP, Emulator.UP, Emulator.FIRE, Emulator.FIRE, Emulator.FIRE);
        Emulator.waitFor("one over", () -> ScreenManager.overs == 1, 2000);
    }
}
