/*
 * Drives the game from the canvas loop. update first runs a seven-step loader, one stage per call;
 * after that, each frame it forwards the first held key to the engine, signals pressed and
 * released keys and advances the current screen. render draws an animated "Loading" text while
 * running is true, and otherwise completes a resume requested through changeState. Static fields
 * share the engine, the load state and the single instance with the rest of the program. Loader
 * stage 0 calls engine.initialize, so the engine that changeState(0) creates has to exist by then.
 */
package unnamed;

import Default.CricketMidlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends GameCanvasBase {
    private static CricketMidlet midlet = null;
    /**
     * Set by the constructor and returned by getInstance; it is null until a MainCanvas is built.
     */
    private static MainCanvas instance = null;
    public static ScreenManager engine;
    private boolean paused;
    private boolean loaded;
    /**
     * True from construction until the last loader stage; while it is true, render draws the
     * loading text instead of completing a resume.
     */
    public static boolean running;
    public static boolean skipIntro = false;
    public static byte mode = 0;
    /**
     * Set by changeState(2) once loading is done. A render call that finds running true first
     * clears running; the resume itself happens on the call that finds running false.
     */
    private boolean resumePending;
    /**
     * -1 from the constructor. update sets it to 0 to start the loader and again when loading
     * completes; render picks its loading layout by whether it is 0.
     */
    public static int loadKind;
    // Set by the match while its load with loadKind 3 runs; nothing reads them.
    public static boolean mType;
    public static int executeA;

    /**
     * Current loader step; the constructor sets it to 0 and update increments it after each
     * switch.
     */
    private int stage = -1;

    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public MainCanvas(CricketMidlet midlet) {
        super(midlet);
        MainCanvas.midlet = midlet;
        MainCanvas.instance = this;
        this.paused = false;
        this.resumePending = false;
        MainCanvas.running = true;
        MainCanvas.loadKind = -1;
        this.stage = 0;
    }

    public static MainCanvas getInstance() {
        return instance;
    }

    /**
     * State 0 creates the engine while loading is unfinished. State 1 pauses a loaded game, stops
     * its music and tells the engine. State 2 only flags a loaded game for resume, which render
     * carries out on a later call.
     */
    @Override
    public final void changeState(int state) {
        if (state == 0) {
            if (!this.loaded) {
                MainCanvas.engine = new ScreenManager();
            }
        } else if (state == 1) {
            if (this.loaded) {
                this.paused = true;
                MainCanvas.engine.music.stop();
                MainCanvas.engine.onPause(true);
            }
        } else if (state == 2 && this.loaded) {
            this.resumePending = true;
        }
        super.changeState(state);
    }

    /**
     * Counts loading-screen draws; it starts at 0 and render increments it before each use.
     */
    private int frame = 0;

    /**
     * Called once per canvas frame. Key releases are checked on every call; held and pressed keys
     * and screen updates run only after loading and while not paused.
     */
    @Override
    public final void update() {
        requestFlash(true);
        flashBacklight(200);
        disableLcd(true);
        // Runs before all the isKeyHeld, isKeyPressedEvent and isKeyReleasedEvent queries in this
        // call.
        swapKeyStates();
        if (!this.loaded) {
            // loadKind starts at -1, so the first call only moves it to 0 through the branch
            // below, and stage 0 runs on the second call.
            if (loadKind == 0 && !this.loaded) {
                // Each update advances stage by one. Stage 6 sets loaded and ends loading; later
                // stages do nothing.
                switch (this.stage++) {
                    // Uses engine, which changeState(0) creates while loading is unfinished.
                    case 0:
                        engine.initialize();
                        break;
                    case 1:
                        // saveManager has to exist before stage 4 prepares and loads it.
                        ScreenManager.saveManager = SaveManager.create();
                        break;
                    case 2:
                        // MIDlet.getAppProperty reads these from the application descriptor and
                        // returns null for a missing key.
                        engine.midletName = midlet.getAppProperty("MIDlet-Name");
                        engine.midletVendor = midlet.getAppProperty("MIDlet-Vendor");
                        engine.midletVersion = midlet.getAppProperty("MIDlet-Version");
                        break;
                    case 3:
                        // Resets the menu row to 0 before the tunes load.
                        ScreenManager.menuRow = 0;
                        MainCanvas.engine.music.loadTunes();
                        break;
                    case 4:
                        // prepare runs before load on the manager created in stage 1. Stage 5 runs
                        // after this load, so its default for hintsOption applies only if the
                        // value is still -1 by then.
                        ScreenManager.saveManager.prepare();
                        ScreenManager.saveManager.load();
                        break;
                    case 5:
                        // -1 marks hintsOption unset, and 16 becomes its default.
                        if (ScreenManager.hintsOption == -1) {
                            ScreenManager.hintsOption = 16;
                        }
                        // No label is drawn; this only sets the shared text renderer to the full screen
                        // and white.
                        ScreenManager.drawMenuButtons(-1, -1);
                        break;
                    // Final stage. It shows screen 0, clears pause and sets loaded, so later calls
                    // take the game branch. It also sets running false, so render stops drawing
                    // the loading text.
                    case 6:
                        this.engine.changeScreen(0);
                        this.paused = false;
                        this.loaded = true;
                        running = false;
                        loadKind = 0;
                        this.resetFrameTiming();
                        break;
                    default:
                        break;
                }
            } else if (loadKind == -1 && !this.loaded) {
                loadKind = 0;
            }
        } else {
            if (!this.paused) {
                // Checks the listed codes in a fixed order and keeps only the first one held, so
                // the earliest in the list wins when several are down. Example: with 8 and 2 both
                // held, heldKey becomes 8; 0 means none.
                int heldKey = 0;
                if (this.isKeyHeld((byte) 27)) {
                    heldKey = 27;
                } else if (this.isKeyHeld((byte) 29)) {
                    heldKey = 29;
                } else if (this.isKeyHeld((byte) 8)) {
                    heldKey = 8;
                } else if (this.isKeyHeld((byte) 1)) {
                    heldKey = 1;
                } else if (this.isKeyHeld((byte) 6)) {
                    heldKey = 6;
                } else if (this.isKeyHeld((byte) 2)) {
                    heldKey = 2;
                } else if (this.isKeyHeld((byte) 5)) {
                    heldKey = 5;
                } else if (this.isKeyHeld((byte) 16)) {
                    heldKey = 16;
                } else if (this.isKeyHeld((byte) 17)) {
                    heldKey = 17;
                } else if (this.isKeyHeld((byte) 18)) {
                    heldKey = 18;
                } else if (this.isKeyHeld((byte) 19)) {
                    heldKey = 19;
                } else if (this.isKeyHeld((byte) 20)) {
                    heldKey = 20;
                } else if (this.isKeyHeld((byte) 21)) {
                    heldKey = 21;
                } else if (this.isKeyHeld((byte) 22)) {
                    heldKey = 22;
                } else if (this.isKeyHeld((byte) 23)) {
                    heldKey = 23;
                } else if (this.isKeyHeld((byte) 24)) {
                    heldKey = 24;
                } else if (this.isKeyHeld((byte) 25)) {
                    heldKey = 25;
                }
                // With skipIntro true, held keys are not passed on, while pressed and released
                // signals still go out.
                if (heldKey != 0 && !skipIntro) {
                    engine.handleKey(heldKey);
                }
            }
            if (!this.paused) {
                // Uses the same order as above. Only whether any listed key was pressed matters,
                // because onKeyPressed takes no code.
                int pressedKey = 0;
                if (this.isKeyPressedEvent((byte) 27)) {
                    pressedKey = 27;
                } else if (this.isKeyPressedEvent((byte) 29)) {
                    pressedKey = 29;
                } else if (this.isKeyPressedEvent((byte) 8)) {
                    pressedKey = 8;
                } else if (this.isKeyPressedEvent((byte) 1)) {
                    pressedKey = 1;
                } else if (this.isKeyPressedEvent((byte) 6)) {
                    pressedKey = 6;
                } else if (this.isKeyPressedEvent((byte) 2)) {
                    pressedKey = 2;
                } else if (this.isKeyPressedEvent((byte) 5)) {
                    pressedKey = 5;
                } else if (this.isKeyPressedEvent((byte) 16)) {
                    pressedKey = 16;
                } else if (this.isKeyPressedEvent((byte) 17)) {
                    pressedKey = 17;
                } else if (this.isKeyPressedEvent((byte) 18)) {
                    pressedKey = 18;
                } else if (this.isKeyPressedEvent((byte) 19)) {
                    pressedKey = 19;
                } else if (this.isKeyPressedEvent((byte) 20)) {
                    pressedKey = 20;
                } else if (this.isKeyPressedEvent((byte) 21)) {
                    pressedKey = 21;
                } else if (this.isKeyPressedEvent((byte) 22)) {
                    pressedKey = 22;
                } else if (this.isKeyPressedEvent((byte) 23)) {
                    pressedKey = 23;
                } else if (this.isKeyPressedEvent((byte) 24)) {
                    pressedKey = 24;
                } else if (this.isKeyPressedEvent((byte) 25)) {
                    pressedKey = 25;
                }
                if (pressedKey != 0) {
                    ScreenManager.onKeyPressed();
                }
            }
            // Sleeps 2 ms on each game frame; any exception from the sleep is ignored.
            try {
                Thread.sleep(2L);
            } catch (Exception ignored) {
            }
            // The screen advances only after both key passes of this call.
            if (this.loaded && !this.paused) {
                engine.updateScreen();
            }
        }
        // Runs on every call, loading included, so releases are signalled even before loaded is
        // set.
        int releasedKey = 0;
        if (this.isKeyReleasedEvent((byte) 27)) {
            releasedKey = 27;
        } else if (this.isKeyReleasedEvent((byte) 29)) {
            releasedKey = 29;
        } else if (this.isKeyReleasedEvent((byte) 8)) {
            releasedKey = 8;
        } else if (this.isKeyReleasedEvent((byte) 1)) {
            releasedKey = 1;
        } else if (this.isKeyReleasedEvent((byte) 6)) {
            releasedKey = 6;
        } else if (this.isKeyReleasedEvent((byte) 2)) {
            releasedKey = 2;
        } else if (this.isKeyReleasedEvent((byte) 5)) {
            releasedKey = 5;
        } else if (this.isKeyReleasedEvent((byte) 16)) {
            releasedKey = 16;
        } else if (this.isKeyReleasedEvent((byte) 17)) {
            releasedKey = 17;
        } else if (this.isKeyReleasedEvent((byte) 18)) {
            releasedKey = 18;
        } else if (this.isKeyReleasedEvent((byte) 19)) {
            releasedKey = 19;
        } else if (this.isKeyReleasedEvent((byte) 20)) {
            releasedKey = 20;
        } else if (this.isKeyReleasedEvent((byte) 21)) {
            releasedKey = 21;
        } else if (this.isKeyReleasedEvent((byte) 22)) {
            releasedKey = 22;
        } else if (this.isKeyReleasedEvent((byte) 23)) {
            releasedKey = 23;
        } else if (this.isKeyReleasedEvent((byte) 24)) {
            releasedKey = 24;
        } else if (this.isKeyReleasedEvent((byte) 25)) {
            releasedKey = 25;
        }
        if (releasedKey != 0) {
            ScreenManager.onKeyReleased();
        }
    }

    /**
     * Stores the canvas Graphics in ScreenManager.graphics for other drawing code, then either
     * draws the loading text or completes a pending resume. It ends by clearing the MIDlet's
     * paused flag after either branch.
     */
    @Override
    public final void render(Graphics canvasGraphics) {
        ScreenManager.graphics = canvasGraphics;
        if (MainCanvas.running) {
            Graphics g = canvasGraphics;
            int w = getScreenWidth();
            int h = getScreenHeight();
            // loadKind 0 fills the whole screen; any other value fills only a band around the
            // middle.
            if (loadKind == 0) {
                g.setFont(this.font);
                g.setColor(0xFF993300);
                g.fillRect(0, 0, w, h);
                g.setColor(0xFF, 0xFF, 0xFF);
                frame++;
                String dots = null;
                // frame is at least 1 here. Frames 1 to 8 cycle through four, five and three dots
                // (1 gives four, 2 five, 3 three), and frame 9 and above always give five.
                switch (this.frame) {
                    case 0:
                    case 3:
                    case 6:
                        dots = "...";
                        break;
                    case 1:
                    case 4:
                    case 7:
                        dots = "....";
                        break;
                    case 2:
                    case 5:
                    case 8:
                    case 9:
                        dots = ".....";
                        break;
                    default:
                        dots = ".....";
                        break;
                }
                g.drawString("Loading ", w >> 1, h >> 1, Graphics.HCENTER | Graphics.TOP);
                // The dots start at the horizontal centre plus half the width of "Loading ", which
                // is where the centred label ends.
                g.drawString(dots, (w >> 1) + (g.getFont().stringWidth("Loading ") >> 1), h >> 1, Graphics.LEFT | Graphics.TOP);
            } else {
                g.setFont(this.font);
                g.setColor(0xFF993300);
                // The shift binds after the subtraction, so the band starts at (screen height
                // minus font height) / 2 and is two font heights tall. With height 320 and font 16
                // it spans 152 to 184, covering text drawn from 160.
                g.fillRect(0, getScreenHeight() - font.getHeight() >> 1, getScreenWidth(), font.getHeight() << 1);
                g.setColor(0xFF, 0xFF, 0xFF);
                frame++;
                String dots = null;
                // The divisor comes from a fresh ScreenManager.randomRange(1, 10) call each time,
                // so the dot count varies at random instead of cycling.
                switch (frame % ScreenManager.randomRange(1, 10)) {
                    case 0:
                    case 3:
                    case 6:
                        dots = "..";
                        break;
                    case 1:
                    case 4:
                    case 7:
                        dots = "...";
                        break;
                    case 2:
                    case 5:
                    case 8:
                    case 9:
                        dots = "....";
                        break;
                    default:
                        dots = ".....";
                        break;
                }
                g.drawString("Loading ", getScreenWidth() >> 1, getScreenHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
                g.drawString(dots, (getScreenWidth() >> 1) + (g.getFont().stringWidth("Loading ") >> 1), h >> 1, Graphics.LEFT | Graphics.TOP);
            }
            // A resume flagged while the loading text shows clears running here, so the next call
            // takes the resume branch.
            if (this.resumePending) {
                running = false;
            }
        } else if (this.resumePending) {
            engine.onResume(true);
            running = false;
            this.resumePending = false;
            this.paused = false;
            // Replays the remembered tune only when a port exists and the current screen is not 2.
            if (ScreenManager.screenId != 2 && MusicControl.enabled && MusicControl.currentTune != -1 && engine.music.port != null) {
                engine.music.play(MusicControl.currentTune);
            }
        }
        // Runs after both branches, on every render call.
        MainCanvas.midlet.paused = false;
    }
}
