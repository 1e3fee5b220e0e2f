package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A single match chosen from the menu is tossed, introduced and played, a shot
 * is played at the first ball, after which the batsman goes back to his crease; the pause menu
 * opens from play with the left soft key, shows a scorecard, the options and the help and
 * resumes; it opens again after the system pauses and resumes the game,
 * hands one ball to the computer's control, and quits to the menu; a second match then bowls a
 * ball that the batsman hits into the field, and its fielding view is drawn: the fielder who
 * drops the catch is sent to the ball again and throws it back.
 */
public class MatchTest {

    @Test
    public void singleMatchPauseMenuAndQuit() throws Exception {
        Emulator.toMatch();
        TurnState turn = Emulator.turn();
        final GameScene scene = (GameScene) Emulator.match("scene");
        assertEquals("INDIA bats", 0, turn.battingTeam);
        assertEquals("5 overs", 5, turn.overLimit);
        Emulator.waitFor("the ball bowled", () -> Emulator.matchState() == 6, 30000);
        Thread.sleep(500);
        Emulator.keys(Emulator.FIRE, Emulator.UP, Emulator.FIRE);
        Emulator.waitFor("the batsman back at his crease after his swing",
                () -> scene.batsman.getState() == 0 && scene.isTimerStarted(), 3000);
        toNextDelivery();

        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the pause menu", () -> Emulator.matchScreen() == 0, 2000);
        Emulator.waitForPixels("its strip", 0, 230, 240, 40, 0x993300);
        Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.SOFT_LEFT);
        Emulator.waitFor("the scorecards", () -> Emulator.matchScreen() == 8, 2000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the batting card", () -> Emulator.matchScreen() == 2, 2000);
        Emulator.waitForPixels("its page", 0, 40, 240, 200, 0x431300);
        Emulator.keys(Emulator.SOFT_RIGHT, Emulator.SOFT_RIGHT);
        Emulator.waitFor("the pause menu again", () -> Emulator.matchScreen() == 0, 2000);
        Emulator.keys(Emulator.DOWN, Emulator.SOFT_LEFT);
        Emulator.waitFor("the options", () -> Emulator.matchScreen() == 6, 2000);
        Emulator.press(Emulator.SOFT_LEFT);
        assertTrue("sound switched on", MusicControl.enabled);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the pause menu from the options", () -> Emulator.matchScreen() == 0, 2000);
        Emulator.keys(Emulator.DOWN, Emulator.SOFT_LEFT);
        Emulator.waitFor("the help", () -> Emulator.matchScreen() == 11, 2000);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the pause menu from the help", () -> Emulator.matchScreen() == 0, 2000);
        Emulator.keys(Emulator.UP, Emulator.UP, Emulator.UP, Emulator.UP, Emulator.SOFT_LEFT);
        Emulator.waitFor("play resumed", () -> Emulator.matchScreen() == -1 && !CricketGame.frozen, 2000);

        Emulator.systemPause();
        Emulator.systemResume();
        Emulator.waitFor("the pause menu after the interruption", () -> Emulator.matchScreen() == 0, 3000);
        Emulator.waitForPixels("its strip", 0, 230, 240, 40, 0x993300);
        Emulator.keys(Emulator.DOWN, Emulator.SOFT_LEFT);
        assertEquals("the computer bats this ball", 1, scene.getSide());
        Emulator.waitFor("his swing", () -> scene.batsman.getState() == 2, 30000);
        toNextDelivery();
        assertEquals("the user bats the next", 0, scene.getSide());

        Emulator.quitMatch();
        assertTrue(MenuScreen.currentState == 0);

        Emulator.keys(Emulator.DOWN, Emulator.FIRE, Emulator.FIRE, Emulator.SOFT_LEFT);
        Emulator.waitFor("the second match's toss", () -> Emulator.matchScreen() == 15 && !MainCanvas.running, 15000);
        Emulator.toBowling();
        Emulator.bowlAtStumps(6);
        Emulator.waitFor("the fielding view", () -> !((Boolean) Emulator.match("batting")).booleanValue(), 20000);
        toNextDelivery();
    }

    /** Past the ball's end and any wicket's card, to the next delivery once its wipe has ended. */
    private static void toNextDelivery() throws Exception {
        Emulator.waitFor("the next delivery", () -> {
            if (Emulator.matchScreen() == 21) {
                Emulator.press(Emulator.SOFT_LEFT);
            }
            return Emulator.matchState() >= 1 && Emulator.matchState() <= 5 && Emulator.wiped();
        }, 30000);
    }
}
