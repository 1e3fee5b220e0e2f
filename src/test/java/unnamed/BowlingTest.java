package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Before bowling, the user sets another field from the pause menu; then he
 * bowls the last ball of an over at the stumps, pauses while it is in play, where the menu's
 * cursor goes through its five entries and back to RESUME, the computer's batsman walks to it and
 * hits it over the boundary for six, which brings up the team's fifty and his own, shown one
 * after the other, the over's message gives the score, and at the over's end the user chooses
 * the next bowler, who bowls the next over, whose first ball takes a wicket and shows the
 * batsman's figures.
 */
public class BowlingTest {

    @Test
    public void sixOffTheLastBallThenTheNextBowlerChosen() throws Exception {
        Emulator.toToss();
        Emulator.toBowling();
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the pause menu", () -> Emulator.matchScreen() == 0, 2000);
        Emulator.keys(Emulator.DOWN, Emulator.SOFT_LEFT);
        Emulator.waitFor("the field settings", () -> Emulator.matchScreen() == 5, 2000);
        int field = GameScene.state;
        Emulator.keys(Emulator.RIGHT, Emulator.SOFT_LEFT);
        assertNotEquals("another field set", field, GameScene.state);
        Emulator.waitFor("the pause menu again", () -> Emulator.matchScreen() == 0, 2000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the pitch marker again", () -> Emulator.matchScreen() == -1 && Emulator.matchState() == 1, 2000);
        TurnState turn = Emulator.turn();
        turn.balls = 5;
        int bowler = turn.bowler;
        CricketGame.planner.table.runs = 45;
        CricketGame.planner.table.bookmarks[turn.striker].runs = 45;

        Emulator.bowlAtStumps(2);
        Emulator.waitFor("the ball in play", () -> Emulator.matchState() == 6, 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the pause menu in play", () -> Emulator.matchScreen() == 0, 2000);
        ScrollList menu = (ScrollList) Emulator.match("menuList");
        for (int i = 0; i < 5; i++) {
            assertNotEquals("an entry under the cursor", -1, menu.slots[menu.rows[0].cursor].textId);
            Emulator.press(Emulator.DOWN);
        }
        assertEquals("RESUME again after QUIT MATCH", 73, menu.slots[menu.rows[0].cursor].textId);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the team's fifty, the batsman's queued", () -> ((Integer) Emulator.match("nextPopupIndex")).intValue() == 1, 10000);
        Emulator.waitFor("the batsman's fifty", () -> ((Integer) Emulator.match("nextPopupIndex")).intValue() == -1, 5000);
        Thread.sleep(500);
        assertEquals("the batsman's fifty still shown", 1, ((Integer) Emulator.match("popupIndex")).intValue());
        Emulator.waitFor("his figures", () -> Emulator.matchScreen() == 21, 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        String message = Emulator.message();
        assertTrue("over the boundary without a bounce", turn.hasFlag(512));
        assertEquals("six runs", 6, turn.runs);
        assertTrue("the over's score and wickets", message.endsWith(" 6/" + turn.wickets));
        Emulator.waitFor("the over's summary", () -> Emulator.matchScreen() == 20, 20000);

        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the bowlers", () -> Emulator.matchScreen() == 1 && !MainCanvas.running, 5000);
        Emulator.keys(Emulator.DOWN, Emulator.SOFT_LEFT);
        Emulator.waitFor("the next over", () -> Emulator.matchState() == 1 && Emulator.wiped(), 15000);
        assertNotEquals("another bowler", bowler, Emulator.turn().bowler);

        Emulator.bowlAtStumps(3);
        Emulator.waitFor("the wicket card", () -> Emulator.matchScreen() == 21, 20000);
        assertEquals("the batsman's figures", 1, Emulator.rows("\\d"));
    }
}
