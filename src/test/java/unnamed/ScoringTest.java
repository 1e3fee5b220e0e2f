/*
 * Plays one ball at a time through a scene's TurnState and checks that each result reaches both
 * the turn's own counters and the scorecard table of a SlotPlanner built over the same scene.
 * ball() queues runs and event flags, applies them with update, then records that ball on the
 * card. nextBall() advances the round between balls. The end of an over, a maiden and the end of
 * the innings are read back as turn flags and counters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** One ball's result goes through TurnState.update into the innings card of SlotPlanner. */
public class ScoringTest {

    private TurnState turn;
    private SlotPlanner planner;

    /** The bowler is chosen at random by the running program's ScreenManager, once it has loaded. */
    @BeforeClass
    public static void startGame() throws Exception {
        // Static and run once for the class, so the emulator is brought up a single time and every
        // test's fresh scene relies on that one running program.
        Emulator.toSoundQuestion();
    }

    @Before
    public void newInnings() {
        // The scene's turn is reset, then advanced once before the first ball, just as nextBall
        // advances it between balls.
        GameScene scene = new GameScene(null, new String[256]);
        turn = scene.turn;
        turn.reset();
        turn.advanceRound();
        // With a limit of 20 overs no test reaches the end of the innings unless it lowers the
        // limit, as lastOverEndsTheInnings does.
        turn.overLimit = 20;
        planner = new SlotPlanner(scene);
        planner.table.setSize(11, 5);
    }

    /** Bowler 0 bowls to batsman 0 (non-striker 1); flags are the ball's events. */
    private void ball(int runs, int flags) {
        if (flags != 0) {
            turn.addFlag(flags);
        }
        turn.queueRuns(runs);
        // Applies the queued runs and flags with no elapsed time.
        turn.update(0L);
        planner.done = false;
        // Passes ballRuns, the runs of this ball alone, so the table sums them itself: 4 then 6 in
        // fourAndSixAreCounted gives a card total of 10.
        planner.recordBall(turn.ballRuns, turn.striker, turn.nonStriker, 0);
    }

    private void nextBall() {
        turn.advanceRound();
    }

    @Test
    public void runsReachBatsmanBowlerAndTotal() {
        // Three runs off one ball give the turn 3 runs and 1 ball, the card 3 and 1, batsman 0's
        // entry 3 off 1, and bowler 0's snapshot 3 conceded.
        ball(3, 0);
        assertEquals(3, turn.runs);
        assertEquals(1, turn.balls);
        assertEquals(3, planner.table.runs);
        assertEquals(1, planner.table.balls);
        assertEquals(3, planner.table.bookmarks[0].runs);
        assertEquals(1, planner.table.bookmarks[0].balls);
        assertEquals(3, planner.table.snapshots[0].runs);
    }

    @Test
    public void fourAndSixAreCounted() {
        ball(4, 256);
        nextBall();
        ball(6, 512);
        assertEquals(10, planner.table.runs);
        // Summed over whoever is on strike now and the other end, so the check holds whichever
        // batsman hit which ball.
        assertEquals(1, planner.table.bookmarks[turn.striker].fours + planner.table.bookmarks[turn.nonStriker].fours);
        assertEquals(1, planner.table.bookmarks[turn.striker].sixes + planner.table.bookmarks[turn.nonStriker].sixes);
    }

    @Test
    public void wicketGoesToCardAndBringsNextBatsman() {
        ball(0, 2);
        assertEquals(1, turn.wickets);
        assertEquals(1, planner.table.wickets);
        assertEquals(125, planner.table.bookmarks[0].howOut);
        assertEquals(1, planner.table.snapshots[0].wickets);
        // Batsmen 0 and 1 open, so after the wicket the striker is batsman 2.
        assertEquals(2, turn.striker);
    }

    @Test
    public void sixBallsEndTheOver() {
        // None of the five dot balls sets flag 1024. The sixth sets 1024 and 8192, counts one
        // over, and gives bowler 0 one maiden because no run was conceded.
        for (int i = 0; i < 5; i++) {
            ball(0, 0);
            assertFalse(turn.hasFlag(1024));
            nextBall();
        }
        ball(0, 0);
        assertTrue(turn.hasFlag(1024));
        assertTrue(turn.hasFlag(8192));
        assertEquals(1, turn.overs);
        assertEquals(1, planner.table.snapshots[0].maidens);
    }

    @Test
    public void lastOverEndsTheInnings() {
        turn.overLimit = 1;
        for (int i = 0; i < 5; i++) {
            ball(1, 0);
            nextBall();
        }
        ball(1, 0);
        assertTrue(turn.hasFlag(2048));
        // Six singles make 6; summing both score arrays gives that total however the runs are
        // split between them.
        assertEquals(6, TurnState.sumScores(turn.backScores) + TurnState.sumScores(turn.frontScores));
    }
}
