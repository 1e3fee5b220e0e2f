package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * OPTIONS from the main menu turns the sound off and on and the hints off and on; the hints
 * choice is written to record store "2".
 */
public class OptionsTest {

    @Test
    public void soundAndHintsTurnOffAndOn() throws Exception {
        Emulator.toMainMenu(Emulator.SOFT_LEFT);
        Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor("the options", () -> MenuScreen.currentState == 5, 2000);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("SOUND: OFF", () -> !MusicControl.enabled && ScreenManager.soundOption == 15, 2000);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("SOUND: ON", () -> MusicControl.enabled && ScreenManager.soundOption == 14, 2000);
        Emulator.keys(Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor("HINTS: OFF", () -> ScreenManager.hintsOption == 17, 2000);
        assertEquals(17, GameCanvasBase.readRecordStore(2)[1]);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("HINTS: ON", () -> ScreenManager.hintsOption == 16, 2000);
        assertEquals(16, GameCanvasBase.readRecordStore(2)[1]);
    }
}
