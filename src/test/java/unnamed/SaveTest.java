package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs 9, 10, 12 and 5: the computer's batsman swings at the ball the user bowls, the first
 * innings ends at its last ball, the match is saved at the save question, quit, and continued
 * from the menu after the new-match question is declined.
 */
public class SaveTest {

    @Test
    public void inningsEndSavedAndContinued() throws Exception {
        Emulator.toToss();
        assertTrue("the batsman swings at the ball", Emulator.bowlLastBall());
        TurnState turn = Emulator.turn();
        assertTrue("the innings is over", turn.hasFlag(2048));
        assertEquals("its overs bowled", turn.roundLimit, turn.roundCount);
        int wickets = turn.laps;
        int runs = turn.rawScore;

        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the match saved", () -> SaveManager.singleSaved, 3000);
        Emulator.waitFor("the batting card", () -> Emulator.matchScreen() == 2, 15000);
        Emulator.keys(Emulator.SOFT_LEFT, Emulator.SOFT_LEFT, Emulator.SOFT_LEFT);
        Emulator.waitFor("the second innings", () -> Emulator.matchState() == 2, 20000);
        assertEquals("INDIA bats", 0, Emulator.turn().primaryTarget);
        Emulator.quitMatch();

        Emulator.keys(Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor("continue or new", () -> MenuScreen.currentState == 6, 2000);
        Emulator.keys(Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor("the new-match question", () -> MenuScreen.currentState == 12, 2000);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("continue or new again", () -> MenuScreen.currentState == 6, 2000);
        Emulator.keys(Emulator.UP, Emulator.FIRE);
        Emulator.waitFor("the saved match", () -> Emulator.matchScreen() == 1 && !MainCanvas.running, 20000);
        turn = Emulator.turn();
        assertEquals("PAKISTAN's innings", 1, turn.primaryTarget);
        assertEquals(wickets, turn.laps);
        assertEquals(runs, turn.rawScore);
    }
}
