package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import Default.CricketMidlet;

/**
 * Starts the MIDlet on MicroEmulator's windowless device, in this JVM, the way the README starts
 * it in a window, and presses the phone's keys on its canvas.
 */
final class Emulator {

    /** Key codes as GameCanvasBase.keyCodes maps them. */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** Starts the game once per JVM (each test class runs in its own) and waits for its canvas. */
    static void start() throws Exception {
        if (CricketMidlet.screen == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--resizableDevice", "240", "297",
                "Default.CricketMidlet",
                "--propertiesjad", "src/main/resources/CricketMidlet.jad"});
            waitFor("the canvas", new Condition() {
                public boolean holds() {
                    return MainCanvas.engine != null;
                }
            }, 10000);
        }
    }

    /** A key pressed and released, each seen by the game's frame loop. */
    static void press(int keyCode) throws InterruptedException {
        CricketMidlet.screen.keyPressed(keyCode);
        Thread.sleep(150);
        CricketMidlet.screen.keyReleased(keyCode);
        Thread.sleep(150);
    }

    /** Keys pressed one after the other (digits as their characters, e.g. '2'). */
    static void keys(int... keyCodes) throws InterruptedException {
        for (int i = 0; i < keyCodes.length; i++) {
            press(keyCodes[i]);
        }
    }

    /** The system hides the canvas and pauses the MIDlet, as for an incoming call. */
    static void systemPause() {
        CricketMidlet.screen.hideNotify();
        MIDletBridge.getMIDletAccess(CricketMidlet.getInstance()).pauseApp();
    }

    /** The system starts the MIDlet again and shows the canvas. */
    static void systemResume() throws Exception {
        MIDletBridge.getMIDletAccess(CricketMidlet.getInstance()).startApp();
        CricketMidlet.screen.showNotify();
    }

    /** How many pixels of the screen the game has drawn in the rectangle have the colour rgb (0xRRGGBB). */
    static int pixels(int x, int y, int w, int h, int rgb) {
        int[] argb = new int[w * h];
        try {
            Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
            buffer.setAccessible(true);
            ((Image) buffer.get(CricketMidlet.screen)).getRGB(argb, 0, w, x, y, w, h);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int n = 0;
        for (int i = 0; i < argb.length; i++) {
            if ((argb[i] & 0xFFFFFF) == rgb) {
                n++;
            }
        }
        return n;
    }

    /** Waits until the game has drawn pixels of the colour rgb in the rectangle. */
    static void waitForPixels(String what, final int x, final int y, final int w, final int h, final int rgb)
            throws Exception {
        waitFor(what, new Condition() {
            public boolean holds() {
                return pixels(x, y, w, h, rgb) > 0;
            }
        }, 3000);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                StartupScreen startup = MainCanvas.engine == null ? null : MainCanvas.engine.startupScreen;
                throw new AssertionError("timed out waiting for " + what + " (screen " + ScreenManager.screenId
                    + (startup == null ? "" : ", start-up state " + startup.state + (startup.waiting ? " waiting" : ""))
                    + ", menu state " + MenuScreen.currentState + ", running " + MainCanvas.running + ")");
            }
            Thread.sleep(50);
        }
    }

    /** Waits for the start-up screen to ask about the sound (state 2), after both logos. */
    static void toSoundQuestion() throws Exception {
        start();
        waitFor("the sound question", new Condition() {
            public boolean holds() {
                StartupScreen startup = MainCanvas.engine.startupScreen;
                return ScreenManager.screenId == 0 && startup != null && startup.state == 2;
            }
        }, 10000);
    }

    /** From the start: both logos and the answer at the sound question, until the title takes keys. */
    static void toTitle(int soundAnswer) throws Exception {
        toSoundQuestion();
        press(soundAnswer);
        waitFor("the title to take keys", new Condition() {
            public boolean holds() {
                StartupScreen startup = MainCanvas.engine.startupScreen;
                return startup.state == 3 && !startup.waiting;
            }
        }, 10000);
    }

    /** From the start to the title, then FIRE on the title leads to the main menu (screen 1). */
    static void toMainMenu(int soundAnswer) throws Exception {
        toTitle(soundAnswer);
        press(FIRE);
        waitFor("the main menu", new Condition() {
            public boolean holds() {
                return ScreenManager.screenId == 1 && !ScreenManager.switching && !MainCanvas.running;
            }
        }, 10000);
    }

    /** From the start: SERIES on the main menu, then the keys that choose its type, team and length, until its schedule (screen 22). */
    static void toSchedule(int... setUpKeys) throws Exception {
        toMainMenu(SOFT_RIGHT);
        press(FIRE);
        waitFor("the series types", () -> MenuScreen.currentState == 11, 2000);
        keys(setUpKeys);
        waitFor("the schedule", () -> matchScreen() == 22 && !MainCanvas.running, 15000);
    }

    /** A private field of the match screen, read back. */
    static Object match(String name) throws ReflectiveOperationException {
        Field field = CricketGame.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(Modifier.isStatic(field.getModifiers()) ? null : MainCanvas.engine.gameScreen);
    }

    /** No wipe from one match state to the next is running (state 0 shows between its halves). */
    static boolean wiped() throws ReflectiveOperationException {
        return !((Boolean) match("active")).booleanValue();
    }

    static int matchState() throws ReflectiveOperationException {
        return ((Integer) match("state")).intValue();
    }

    static int matchScreen() throws ReflectiveOperationException {
        return ((Integer) match("screen")).intValue();
    }

    /**
     * From the start: QUICK MATCH, INDIA, 5 overs, the toss called with the game's random numbers
     * fixed so that INDIA wins it, BAT, and the match intro; returns at the batting tutorial
     * (state 9).
     */
    static void toMatch() throws Exception {
        toToss();
        winTossAndBat();
    }

    /** From the start: QUICK MATCH, INDIA and 5 overs, to the toss (screen 15). */
    static void toToss() throws Exception {
        toMainMenu(SOFT_RIGHT);
        quickMatchToss();
    }

    /** From the main menu: QUICK MATCH, INDIA and 5 overs, to the toss (screen 15). */
    static void quickMatchToss() throws Exception {
        keys(DOWN, FIRE, FIRE, SOFT_LEFT);
        waitFor("the toss", () -> matchScreen() == 15 && !MainCanvas.running, 15000);
    }

    /** From the toss (screen 15): INDIA wins it, bats, and the match intro leads to the batting tutorial (state 9). */
    static void winTossAndBat() throws Exception {
        setRandom(new Random() {
            public int nextInt() {
                return 0;
            }
        });
        press(SOFT_LEFT);
        waitFor("the toss won", () -> matchScreen() == 16 && ((Boolean) match("tossWon")).booleanValue(), 3000);
        setRandom(new Random());
        press(SOFT_LEFT);
        waitFor("the match intro", () -> matchScreen() == 17, 5000);
        press(SOFT_LEFT);
        waitFor("the batting tutorial", () -> matchState() == 9, 5000);
    }

    /** The game's random numbers, as ScreenManager.randomBelow and randomRange draw them. */
    static void setRandom(Random value) throws ReflectiveOperationException {
        Field random = ScreenManager.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(null, value);
    }

    /** The match's score, wickets, overs and flags. */
    static TurnState turn() throws ReflectiveOperationException {
        return ((GameScene) match("scene")).turn;
    }

    /**
     * From the toss (screen 15): the toss lost and PAKISTAN batting, with the game's random
     * numbers seeded; the user bowls the last ball of the last over with '5' in the direction and
     * power states (again after an extra, past a wicket's card) and reaches the save question at
     * the innings' end. Returns whether the computer's batsman swung at the ball.
     */
    static boolean bowlLastBall() throws Exception {
        loseToss();
        press('5');
        waitFor("the direction spin", () -> matchState() == 3, 20000);
        TurnState turn = turn();
        turn.overs = turn.overLimit - 1;
        turn.balls = 5;
        final boolean[] swung = {false};
        waitFor("the save question", () -> {
            swung[0] |= ((GameScene) match("scene")).batsman.getState() == 2;
            if (matchState() == 3 || matchState() == 4) {
                press('5');
            } else if (matchScreen() == 21) {
                press(SOFT_LEFT);
            }
            return matchScreen() == 20;
        }, 40000);
        return swung[0];
    }

    /** From the toss (screen 15): the toss lost and PAKISTAN batting, with the game's random numbers seeded. */
    static void loseToss() throws Exception {
        setRandom(new Random(2));
        press(SOFT_LEFT);
        waitFor("the toss lost", () -> matchScreen() == 16, 3000);
        setRandom(new Random(7));
        press(SOFT_LEFT);
        Thread.sleep(3000);
        setRandom(new Random());
    }

    /** From the toss (screen 15): the toss lost, the match intro and the bowling tutorial, to the pitch marker. */
    static void toBowling() throws Exception {
        loseToss();
        waitFor("the match intro", () -> matchScreen() == 17, 5000);
        press(SOFT_LEFT);
        skipBowlingTutorial();
    }

    /** The bowling tutorial (state 9), once the wipe that leads to it has ended, closed with the right soft key. */
    static void skipBowlingTutorial() throws Exception {
        waitFor("the pitch marker", () -> {
            if (matchState() == 9 && wiped()) {
                press(SOFT_RIGHT);
            }
            return matchState() == 1 && wiped();
        }, 15000);
    }

    /**
     * At the pitch marker: the marker moved three steps left to the stumps' line and fixed with
     * '5', then '5' when the direction spin shows the straight ball and at the power spin. The
     * game's random numbers are seeded, as the batsman's stroke draws them.
     */
    static void bowlAtStumps(long seed) throws Exception {
        setRandom(new Random(seed));
        keys(LEFT, LEFT, LEFT, '5');
        waitFor("the straight ball", () -> matchState() == 3 && ((Integer) match("selection")).intValue() == 2, 5000);
        press('5');
        waitFor("the power spin", () -> matchState() == 4, 5000);
        press('5');
    }

    /**
     * From the save question: the match saved, then through the three scorecards to the second
     * innings, where the user bats the last ball of the last over at the last wicket; returns at
     * the player of the match (screen 12).
     */
    static void batLastBall() throws Exception {
        press(SOFT_LEFT);
        waitFor("the batting card", () -> matchScreen() == 2, 15000);
        keys(SOFT_LEFT, SOFT_LEFT, SOFT_LEFT);
        waitFor("the second innings", () -> matchState() == 2, 20000);
        TurnState turn = turn();
        turn.overs = turn.overLimit - 1;
        turn.balls = 5;
        turn.wickets = 9;
        waitFor("the match's end", () -> matchScreen() == 21 || matchScreen() == 2, 40000);
        waitFor("the player of the match", () -> {
            if (matchScreen() != 12) {
                press(SOFT_LEFT);
                Thread.sleep(700);
            }
            return matchScreen() == 12;
        }, 20000);
    }

    /** The text of the card on screen, as far as the renderer draws it, once the game has built it. */
    static String card() throws Exception {
        Thread.sleep(300);
        Field field = TextScroller.class.getDeclaredField("text");
        field.setAccessible(true);
        byte[] text = (byte[]) field.get(ScreenManager.layerRenderer);
        return new String(text, 0, TextRenderer.findEnd(text), StandardCharsets.ISO_8859_1);
    }

    /** The text of the message that slides over the match (CricketGame.pendingData), once the game has built one. */
    static String message() throws Exception {
        final byte[][] data = {null};
        waitFor("the message", () -> (data[0] = (byte[]) match("pendingData")) != null, 10000);
        return new String(data[0], 0, TextRenderer.findEnd(data[0]), StandardCharsets.ISO_8859_1);
    }

    /** The rows of the card on screen whose right-aligned columns start with first (a regular expression). */
    static int rows(String first) throws Exception {
        Matcher row = Pattern.compile("\007R=" + first).matcher(card());
        int n = 0;
        while (row.find()) {
            n++;
        }
        return n;
    }

    /** While the user bats or bowls: the pause menu, its last entry (QUIT MATCH, up from the first) and Yes lead to the main menu. */
    static void quitMatch() throws Exception {
        press(SOFT_LEFT);
        waitFor("the pause menu", () -> matchScreen() == 0, 2000);
        keys(UP, SOFT_LEFT);
        waitFor("the quit question", () -> matchScreen() == 7, 2000);
        press(SOFT_LEFT);
        waitFor("the main menu", () -> ScreenManager.screenId == 1 && !MainCanvas.running, 10000);
    }
}
