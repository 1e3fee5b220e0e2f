/*
 * Round-trips SaveManager through record store 2 held in memory. Each test saves, commits, clears
 * the saved flags as a restart would, and loads into fresh objects, then checks that every stored
 * value came back. The @Before hook swaps MIDletBridge's emulator for one whose record store
 * manager is new and empty, and @After puts the previous one back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Record store 2 written by SaveManager reads back the same match, series and settings after a
 * restart; with no store nothing is offered to continue.
 */
public class SaveManagerTest {

    /**
     * The emulator in place before the test, restored after it so later tests run against it.
     */
    private MicroEmulator previous;

    @Before
    public void memoryRecordStore() {
        // RecordStore asks MIDletBridge's emulator for its manager; an in-memory one starts empty.
        previous = MIDletBridge.getMicroEmulator();
        // A new manager per test, so no store survives from an earlier test.
        final RecordStoreManager stores = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return stores; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return null; }
            public InputStream getResourceAsStream(String name) { return null; }
            public void notifyDestroyed(org.microemu.MIDletContext context) {}
            public void destroyMIDletContext(org.microemu.MIDletContext context) {}
            public int checkPermission(String permission) { return 0; }
            public boolean platformRequest(String url) { return false; }
        });
        // Settings and series state set to known values before each test. 15 and 16 are the values
        // OptionsTest shows for sound off and hints on.
        ScreenManager.lineUp = new int[11];
        ScreenManager.series = new SearchState();
        ScreenManager.soundOption = 15;
        ScreenManager.hintsOption = 16;
        restart();
    }

    @After
    public void restoreEmulator() {
        MIDletBridge.setMicroEmulator(previous);
    }

    /** What a new start of the MIDlet has before MainCanvas loading stage 4. */
    private static void restart() {
        SaveManager.singleSaved = false;
        SaveManager.firstSaved = false;
        SaveManager.secondSaved = false;
        SaveManager.thirdSaved = false;
    }

    private static SaveManager loaded() {
        // Builds a SaveManager and runs prepare before load, the order each test relies on.
        SaveManager saves = SaveManager.create();
        saves.prepare();
        saves.load();
        return saves;
    }

    private static MoveTable innings() {
        MoveTable table = new MoveTable();
        table.setSize(11, 9);
        // Distinct values in a bookmark, a snapshot and the totals, so a swapped or dropped field
        // shows in the asserts.
        table.bookmarks[2].runs = 57;
        table.snapshots[4].wickets = 3;
        table.wickets = 4;
        table.balls = 62;
        table.runs = 187;
        return table;
    }

    private static TurnState turn(int overs, int batting, int bowling) {
        // The turn comes from a new GameScene built without a canvas, then gets the given overs
        // and teams.
        TurnState turn = new GameScene(null, new String[256]).turn;
        turn.overs = overs;
        turn.battingTeam = batting;
        turn.bowlingTeam = bowling;
        return turn;
    }

    @Test
    public void singleMatchComesBackAfterRestart() {
        ScreenManager.menuMode = 0;
        SaveManager saves = loaded();
        // fieldSetting is 2 when saved and 0 before loading, so reading 2 back proves it went
        // through the store.
        ScreenManager.fieldSetting = 2;
        saves.saveSingle(innings(), turn(10, 1, 0));
        // The test sets the saved flag itself before commit. After restart clears the flag,
        // isLoaded must still report the save.
        SaveManager.singleSaved = true;
        saves.commit();

        restart();
        ScreenManager.fieldSetting = 0;
        saves = loaded();
        assertTrue(SaveManager.isLoaded());
        MoveTable table = new MoveTable();
        TurnState turn = turn(0, -1, -1);
        saves.loadSingle(table, turn);
        assertEquals(187, table.runs);
        assertEquals(62, table.balls);
        assertEquals(4, table.wickets);
        assertEquals(57, table.bookmarks[2].runs);
        assertEquals(3, table.snapshots[4].wickets);
        assertEquals(10, turn.overs);
        assertEquals(1, turn.battingTeam);
        assertEquals(0, turn.bowlingTeam);
        assertEquals(2, ScreenManager.fieldSetting);
    }

    @Test
    public void seriesComesBackWithItsFixtures() {
        ScreenManager.menuMode = 1;
        ScreenManager.seriesType = 1;
        SaveManager saves = loaded();
        ScreenManager.series.setMode(1);
        ScreenManager.series.slots[5].front = 3;
        ScreenManager.series.slots[5].back = 6;
        ScreenManager.series.index = 4;
        saves.saveSeries(innings(), turn(20, 0, 1), 1);
        SaveManager.secondSaved = true;
        saves.commit();

        restart();
        ScreenManager.series = new SearchState();
        saves = loaded();
        assertTrue(SaveManager.isLoaded());
        // The series was saved under type 1, so with type 2 isLoaded finds nothing.
        ScreenManager.seriesType = 2;
        assertFalse(SaveManager.isLoaded());
        ScreenManager.seriesType = 1;
        MoveTable table = new MoveTable();
        TurnState turn = turn(0, -1, -1);
        saves.loadSeries(table, turn, 1);
        assertEquals(187, table.runs);
        assertEquals(20, turn.overs);
        assertEquals(0, turn.battingTeam);
        assertEquals(1, turn.bowlingTeam);
        // A new SearchState is in place, so its mode, count, index and slot 5 can only have come
        // from the store.
        assertEquals(1, ScreenManager.series.mode);
        assertEquals(7, ScreenManager.series.count);
        assertEquals(4, ScreenManager.series.index);
        assertEquals(3, ScreenManager.series.slots[5].front);
        assertEquals(6, ScreenManager.series.slots[5].back);
    }

    @Test
    public void nothingToContinueWithoutAStore() {
        // Nothing was committed to the empty store, so neither a single match nor a series is
        // offered.
        loaded();
        ScreenManager.menuMode = 0;
        assertFalse(SaveManager.isLoaded());
        ScreenManager.menuMode = 1;
        ScreenManager.seriesType = 0;
        assertFalse(SaveManager.isLoaded());
    }

    @Test
    public void changedHintSettingIsKept() {
        SaveManager saves = loaded();
        // The options menu turns hints off (16 -> 17) and calls reload().
        ScreenManager.hintsOption = 17;
        saves.reload();

        ScreenManager.hintsOption = 16;
        // The in-memory value is set back to 16 before a fresh load, so 17 must come from what
        // reload wrote.
        loaded();
        assertEquals(17, ScreenManager.hintsOption);
    }
}
