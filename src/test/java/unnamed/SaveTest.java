package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A Test series match is saved at the end of an over and quit. Then in a quick match the
 * computer's batsman swings at the ball the user bowls, the first innings ends at its last ball,
 * the match is saved at the save question, its three scorecards show a row of figures for each
 * batsman and bowler, the first ball of the chase is handed to the computer's control and its six
 * counts for INDIA as the chase goes on, and the match is quit and continued from the menu after
 * the new-match question is declined: the saved innings is closed and INDIA's chase starts again.
 * Last, the Test is continued with its four innings, after the quick match has set two, and plays
 * on past its innings' end.
 */
public class SaveTest {

    @Test
    public void inningsEndSavedAndContinued() throws Exception {
        Emulator.toSchedule(Emulator.FIRE, Emulator.FIRE, Emulator.FIRE);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the Test's toss", () -> Emulator.matchScreen() == 15 && !MainCanvas.running, 5000);
        Emulator.toBowling();
        TurnState test = Emulator.turn();
        test.balls = 5;
        Emulator.bowlAtStumps(2);
        toSaveQuestion("the save question");
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the Test saved", () -> SaveManager.firstSaved, 3000);
        int testRuns = test.runs;
        int[] testScores = test.backScores.clone();
        boolean[] testInnings = test.inningsOver.clone();
        Emulator.waitFor("select bowler", () -> Emulator.matchScreen() == 1 && !MainCanvas.running, 10000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the pitch marker", () -> Emulator.matchState() == 1 && Emulator.wiped(), 10000);
        Emulator.quitMatch();

        Emulator.quickMatchToss();
        assertTrue("the batsman swings at the ball", Emulator.bowlLastBall());
        TurnState turn = Emulator.turn();
        assertTrue("the innings is over", turn.hasFlag(2048));
        assertEquals("its overs bowled", turn.overLimit, turn.overs);
        int wickets = turn.wickets;
        // A wicket off the innings' last ball brings no batsman in.
        int batsmen = wickets + (turn.hasWicket() ? 1 : 2);
        int runs = turn.runs;

        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the match saved", () -> SaveManager.singleSaved, 3000);
        Emulator.waitFor("the batting card", () -> Emulator.matchScreen() == 2, 15000);
        assertEquals("how each batsman in was out", batsmen, Emulator.rows("[A-Z]"));
        assertTrue("the total", Emulator.card().contains(runs + "\037\004=" + wickets));
        assertFalse("no column too narrow", Emulator.card().contains("?"));
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the batting stats", () -> Emulator.matchScreen() == 3, 5000);
        assertEquals("each batsman's figures", batsmen, Emulator.rows("\\d"));
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the bowling card", () -> Emulator.matchScreen() == 4, 5000);
        assertTrue("the bowlers' figures", Emulator.rows("\\d") > 0);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the second innings", () -> Emulator.matchState() == 2, 20000);
        turn = Emulator.turn();
        assertEquals("INDIA bats", 0, turn.battingTeam);
        // PAKISTAN's innings stands at 40, and the chase's first ball is handed to the computer.
        turn.frontScores[0] = 40;
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the pause menu", () -> Emulator.matchScreen() == 0, 2000);
        Emulator.keys(Emulator.DOWN, Emulator.SOFT_LEFT);
        Emulator.bowlAtStumps(2);
        Emulator.waitFor("the ball in play", () -> Emulator.matchState() == 6, 5000);
        Emulator.waitFor("the next delivery", () -> {
            if (Emulator.matchScreen() == 21) {
                Emulator.press(Emulator.SOFT_LEFT);
            }
            return Emulator.matchState() >= 1 && Emulator.matchState() <= 5 && Emulator.wiped() || Emulator.turn().hasFlag(4096);
        }, 30000);
        assertFalse("the chase goes on", turn.hasFlag(4096));
        assertEquals("INDIA's six", 6, turn.runs);
        Emulator.quitMatch();

        Emulator.keys(Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor("continue or new", () -> MenuScreen.currentState == 6, 2000);
        Emulator.keys(Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor("the new-match question", () -> MenuScreen.currentState == 12, 2000);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("continue or new again", () -> MenuScreen.currentState == 6, 2000);
        Emulator.keys(Emulator.UP, Emulator.FIRE);
        Emulator.waitFor("the batting tutorial", () -> Emulator.matchState() == 9 && Emulator.wiped(), 20000);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the chase", () -> (Emulator.matchState() == 2 || Emulator.matchState() == 3) && Emulator.wiped(), 10000);
        turn = Emulator.turn();
        assertEquals("INDIA bats", 0, turn.battingTeam);
        assertEquals("the second innings", 1, turn.innings);
        assertEquals("PAKISTAN's total to chase", runs, turn.frontScores[0]);
        Emulator.quitMatch();
        Emulator.keys(Emulator.FIRE, Emulator.FIRE);
        Emulator.waitFor("continue or new", () -> MenuScreen.currentState == 6, 2000);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the saved Test", () -> Emulator.matchScreen() == 1 && !MainCanvas.running, 20000);
        turn = Emulator.turn();
        assertEquals("the Test's runs", testRuns, turn.runs);
        assertArrayEquals("the Test's scores", testScores, turn.backScores);
        assertArrayEquals("the Test's four innings", testInnings, turn.inningsOver);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the pitch marker", () -> Emulator.matchState() == 1 && Emulator.wiped(), 10000);
        turn.wickets = 9;
        Emulator.bowlAtStumps(3);
        toSaveQuestion("the save question at the innings' end");
        assertTrue("PAKISTAN is all out", turn.hasFlag(2048));
    }

    /** Wicket cards are closed with the left soft key until the save question (screen 20) shows. */
    private static void toSaveQuestion(String what) throws Exception {
        Emulator.waitFor(what, () -> {
            if (Emulator.matchScreen() == 21) {
                Emulator.press(Emulator.SOFT_LEFT);
            }
            return Emulator.matchScreen() == 20;
        }, 20000);
    }
}
