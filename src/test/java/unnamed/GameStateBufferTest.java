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
        table.setSize(11, 9);
        table.bookmarks[3].runs = 57;
        table.bookmarks[3].howOut = 126;
        table.snapshots[2].wickets = 4;
        table.snapshotIds[0] = 5;
        table.snapshotIds[5] = 0;
        table.turnIndex = 3;
        table.phase = 4;
        table.baseX = 2;
        table.hits = 6;
        table.misses = 7;
        table.rounds = 100;
        table.score = 210;
        table.penalty = 206;
        turn.waiting = true;

        GameStateBuffer buffer = new GameStateBuffer(null);
        buffer.restoreFrom(table, turn);
        MoveTable back = new MoveTable();
        turn.waiting = false;
        buffer.saveTo(back, turn);

        assertEquals(11, back.bookmarkCount);
        assertEquals(9, back.snapshotCount);
        assertEquals(57, back.bookmarks[3].runs);
        assertEquals(126, back.bookmarks[3].howOut);
        assertEquals(4, back.snapshots[2].wickets);
        assertEquals(5, back.snapshotIds[0]);
        assertEquals(0, back.snapshotIds[5]);
        assertEquals(3, back.turnIndex);
        assertEquals(4, back.phase);
        assertEquals(2, back.baseX);
        assertEquals(6, back.hits);
        assertEquals(7, back.misses);
        assertEquals(100, back.rounds);
        assertEquals(210, back.score);
        assertEquals(206, back.penalty);
        assertTrue(turn.waiting);
    }
}
