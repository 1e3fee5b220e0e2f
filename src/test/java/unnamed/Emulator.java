package unnamed;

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
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "Default.CricketMidlet",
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

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** From the start: both logos, the answer at the sound question, then FIRE on the title. */
    static void toMainMenu(int soundAnswer) throws Exception {
        start();
        waitFor("the sound question", new Condition() {
            public boolean holds() {
                StartupScreen startup = MainCanvas.engine.menuScreen;
                return ScreenManager.screenId == 0 && startup != null && startup.state == 2;
            }
        }, 10000);
        press(soundAnswer);
        Thread.sleep(1200);
        press(FIRE);
        waitFor("the main menu", new Condition() {
            public boolean holds() {
                return ScreenManager.screenId == 1;
            }
        }, 5000);
    }
}
