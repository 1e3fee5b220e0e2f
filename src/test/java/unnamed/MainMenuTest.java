package unnamed;

import org.junit.Test;

/**
 * The main menu draws its entries (the selected one white, the others black), UP and DOWN
 * move through them and wrap, FIRE opens each entry and the right soft key comes back to the
 * menu on the same entry.
 */
public class MainMenuTest {

    // the menu states SERIES, QUICK MATCH (nothing saved: the team), OPTIONS, HELP, ABOUT and EXIT open
    private static final int[] OPENS = {11, 8, 5, 2, 3, 4};

    @Test
    public void eachEntryOpensAndTheRightSoftKeyComesBack() throws Exception {
        Emulator.toMainMenu(Emulator.SOFT_RIGHT);
        Emulator.waitForPixels("the selected entry", 60, 60, 120, 180, 0xFFFFFF);
        Emulator.waitForPixels("the other entries", 60, 60, 120, 180, 0x000000);
        Emulator.press(Emulator.UP);
        Emulator.waitFor("UP to wrap to EXIT", () -> ScreenManager.menuRow == 5, 2000);
        Emulator.press(Emulator.DOWN);
        for (int row = 0; row < OPENS.length; row++) {
            final int entry = row, state = OPENS[row];
            Emulator.waitFor("entry " + row, () -> MenuScreen.currentState == 0 && ScreenManager.menuRow == entry, 2000);
            Emulator.press(Emulator.FIRE);
            Emulator.waitFor("menu state " + state, () -> MenuScreen.currentState == state, 2000);
            Emulator.press(Emulator.SOFT_RIGHT);
            Emulator.waitFor("the menu on entry " + row, () -> MenuScreen.currentState == 0 && ScreenManager.menuRow == entry, 2000);
            Emulator.press(Emulator.DOWN);
        }
    }
}
