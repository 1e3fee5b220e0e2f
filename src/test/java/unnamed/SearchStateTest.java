package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The three series types (menu items 79, 80, 81) schedule 5, 7 and 2 matches against the other team. */
public class SearchStateTest {

    @Test
    public void eachSeriesTypeRunsItsFixturesAgainstTheOpponent() {
        int[] fixtures = {5, 7, 2};
        // The user's team is team 1, so every fixture is against team 0.
        ScreenManager.userTeam = 1;
        for (int type = 0; type < fixtures.length; type++) {
            SearchState series = new SearchState();
            series.setMode(type);
            for (int i = 0; i < fixtures[type]; i++) {
                assertFalse(series.isFinished());
                assertEquals(0, series.nextOpponent());
            }
            assertEquals(-1, series.nextOpponent());
            assertTrue(series.isFinished());
        }
    }
}
