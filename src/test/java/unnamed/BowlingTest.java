package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs 9 and 8: the user bowls the last ball of an over at the stumps, the computer's batsman
 * walks to it and hits it over the boundary for six, and at the over's end the user chooses the
 * next bowler, who bowls the next over.
 */
public class BowlingTest {

    @Test
    public void sixOffTheLastBallThenTheNextBowlerChosen() throws Exception {
        Emulator.toToss();
        Emulator.loseToss();
        Emulator.waitFor("the match intro", () -> Emulator.matchScreen() == 17, 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.skipBowlingTutorial();
        TurnState turn = Emulator.turn();
        turn.consecutive = 5;
        int bowler = turn.slotC;

        Emulator.bowlAtStumps(2);
        final boolean[] six = {false};
        Emulator.waitFor("the over's summary", () -> {
            six[0] |= Emulator.turn().hasFlag(512);
            return Emulator.matchScreen() == 20;
        }, 20000);
        assertTrue("over the boundary without a bounce", six[0]);
        assertEquals("six runs", 6, Emulator.turn().rawScore);

        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the bowlers", () -> Emulator.matchScreen() == 1 && !MainCanvas.running, 5000);
        Emulator.keys(Emulator.DOWN, Emulator.SOFT_LEFT);
        Emulator.waitFor("the next over", () -> Emulator.matchState() == 1 && Emulator.wiped(), 15000);
        assertNotEquals("another bowler", bowler, Emulator.turn().slotC);
    }
}
