package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * In a Test series, the user declares INDIA's innings from the pause menu, bowls
 * at the stumps with the pitch marker, enforces the follow-on when PAKISTAN is bowled out far
 * behind, and wins the first Test by an innings, whose message gives the margin in runs, with its
 * player of the match; the second Test then starts at its first innings.
 */
public class FollowOnTest {

    @Test
    public void declaredLeadFollowOnAndWinByAnInnings() throws Exception {
        Emulator.toSchedule(Emulator.FIRE, Emulator.FIRE, Emulator.FIRE);
        assertEquals("five Tests", 5, ScreenManager.series.count);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the toss", () -> Emulator.matchScreen() == 15 && !MainCanvas.running, 5000);
        Emulator.winTossAndBat();
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the power spin", () -> Emulator.matchState() == 4, 10000);
        // INDIA leads by 100 with half the over bowled, when a Test lets its batting side declare.
        TurnState turn = Emulator.turn();
        turn.runs = 100;
        turn.balls = 3;
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the pause menu", () -> Emulator.matchScreen() == 0, 2000);
        Emulator.keys(Emulator.DOWN, Emulator.SOFT_LEFT);
        Emulator.waitFor("the declare question", () -> Emulator.matchScreen() == 28, 2000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.skipBowlingTutorial();
        assertEquals("PAKISTAN's reply", 1, Emulator.turn().innings);

        bowlAtStumpsAtLastWicket();
        Emulator.waitFor("the follow-on question", () -> Emulator.matchScreen() == 27, 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.skipBowlingTutorial();
        turn = Emulator.turn();
        assertEquals("the third innings", 2, turn.innings);
        assertEquals("PAKISTAN follows on", 1, turn.battingTeam);

        bowlAtStumpsAtLastWicket();
        turn = Emulator.turn();
        assertTrue("won by an innings", turn.hasFlag(4096));
        int margin = TurnState.sumScores(turn.backScores) - TurnState.sumScores(turn.frontScores);
        Emulator.waitFor("the wicket card", () -> Emulator.matchScreen() == 21, 10000);
        Emulator.press(Emulator.SOFT_LEFT);
        assertTrue("the runs margin", Emulator.message().endsWith("Won by \f\0=" + margin + " Runs"));
        Emulator.waitFor("the player of the match", () -> {
            if (Emulator.matchScreen() != 12) {
                Emulator.press(Emulator.SOFT_LEFT);
                Thread.sleep(700);
            }
            return Emulator.matchScreen() == 12;
        }, 20000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the schedule", () -> Emulator.matchScreen() == 22, 5000);

        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the second Test's toss", () -> Emulator.matchScreen() == 15 && !MainCanvas.running, 5000);
        Emulator.winTossAndBat();
        assertEquals("its first innings", 0, Emulator.turn().innings);
    }

    /**
     * At PAKISTAN's last wicket, a straight ball at the stumps, with the random numbers seeded so
     * that the batsman's stroke misses: he is bowled, and the innings ends in the batting view,
     * where the follow-on question is asked.
     */
    private static void bowlAtStumpsAtLastWicket() throws Exception {
        Emulator.turn().wickets = 9;
        Emulator.bowlAtStumps(3);
        Emulator.waitFor("the innings' end", () -> Emulator.turn().hasFlag(2048) || Emulator.turn().hasFlag(4096), 20000);
        assertEquals("the last wicket falls", 10, Emulator.turn().wickets);
    }
}
