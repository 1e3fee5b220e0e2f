/*
 * Fills a MoveTable and a TurnState, hands them to restoreFrom, then has saveTo write into a fresh
 * MoveTable, and checks that each value comes back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A game copied into the buffer and back comes out as it went in. */
public class GameStateBufferTest {

    @Test
    public void scorecardAndTurnSurviveCopyOutAndBack() {
        ScreenManager.lineUp = new int[11];
        TurnState turn = new GameScene(null, new String[256]).turn;
        MoveTable table = new MoveTable();
        // Eleven bookmarks and nine snapshots; the asserts on bookmarkCount and snapshotCount show
        // that these sizes come back too.
        table.setSize(11, 9);
        table.bookmarks[3].runs = 57;
        table.bookmarks[3].howOut = 126;
        table.snapshots[2].wickets = 4;
        table.snapshotIds[0] = 5;
        table.snapshotIds[5] = 0;
        table.striker = 3;
        table.nonStriker = 4;
        table.bowler = 2;
        table.wickets = 6;
        table.extras = 7;
        table.balls = 100;
        table.runs = 210;
        // prevRuns differs from runs, so a mix-up of the two fields fails the test.
        table.prevRuns = 206;
        turn.waiting = true;

        GameStateBuffer buffer = new GameStateBuffer(null);
        buffer.restoreFrom(table, turn);
        MoveTable back = new MoveTable();
        // waiting is cleared between the two calls, so the final assert passes only if saveTo sets
        // it back to the true that restoreFrom saw.
        turn.waiting = false;
        buffer.saveTo(back, turn);

        assertEquals(11, back.bookmarkCount);
        assertEquals(9, back.snapshotCount);
        assertEquals(57, back.bookmarks[3].runs);
        assertEquals(126, back.bookmarks[3].howOut);
        assertEquals(4, back.snapshots[2].wickets);
        assertEquals(5, back.snapshotIds[0]);
        assertEquals(0, back.snapshotIds[5]);
        assertEquals(3, back.striker);
        assertEquals(4, back.nonStriker);
        assertEquals(2, back.bowler);
        assertEquals(6, back.wickets);
        assertEquals(7, back.extras);
        assertEquals(100, back.balls);
        assertEquals(210, back.runs);
        assertEquals(206, back.prevRuns);
        assertTrue(turn.waiting);
    }
}
