package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A two-match series is set up from the menu and shows its schedule; each match
 * runs to its end and its player of the match, the next fixture follows, and the series ends with
 * its player, its summary and its result.
 */
public class SeriesTest {

    @Test
    public void twoMatchSeriesToItsResult() throws Exception {
        Emulator.toSchedule(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE, Emulator.FIRE, Emulator.FIRE, Emulator.SOFT_LEFT);
        assertEquals("two fixtures", 2, ScreenManager.series.count);

        for (int match = 0; match < 2; match++) {
            Emulator.press(Emulator.SOFT_LEFT);
            Emulator.waitFor("the toss", () -> Emulator.matchScreen() == 15, 5000);
            Emulator.bowlLastBall();
            Emulator.batLastBall();
            assertTrue("the match is over", Emulator.turn().hasFlag(4096));
            Emulator.press(Emulator.SOFT_LEFT);
            if (match == 0) {
                Emulator.waitFor("the schedule", () -> Emulator.matchScreen() == 22, 5000);
            }
        }
        Emulator.waitFor("the player of the series", () -> Emulator.matchScreen() == 13, 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the summary", () -> Emulator.matchScreen() == 22, 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the series result", () -> Emulator.matchScreen() == 14, 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the main menu", () -> ScreenManager.screenId == 1 && !MainCanvas.running, 10000);
    }
}
