/*
 * Runs the match screen of a cricket game. The constructor builds the shared scene, slot planner,
 * menu list and sprite animations. update() reloads images and picks the first state and screen: a
 * resumed match goes through the saved-match path, and a new one opens screen 15 or 22.
 * updateFrame() is called once per frame. It steps a delivery state machine (0–10) through pitch
 * marker, selection spins, target lock, bowling, ball in play, camera pan, popups and result
 * summary, then draws any overlay screen or the soft keys, and leaves screens whose timer or
 * animation has finished. The scene, planner and menu list are static, so every instance shares
 * them; releaseResources() and destroy() free what the others loaded.
 *
 * setState records the previous and the new state and resets the shared HUD, timer and text paint,
 * then runs one case that rebuilds the scene for that state. States lead into each other in two
 * ways: state 0 calls startWipe with 9 or 1, and other cases call setState again (7 goes to 10,
 * 10 to 8, 8 back to 0). Nothing happens while frozen is set or when the state is -1.
 *
 * handleKeyEvent has two paths. While an overlay screen is open (screen is not -1), keys drive the
 * menu list, and confirming writes into static state on ScreenManager, MainCanvas, the save manager
 * and the hud before setScreen opens the next screen. With no screen open, keys go to the scene
 * according to the current state. initScreen resets every per-match field and the three hit
 * phases, and checkPhaseProgress and resetPhases then move Phase.stage between those phases as
 * rounds pass, falling back to stage 4. loadMatch, saveMatch and refreshView move match data
 * between planner.table, the hud and the save manager's load and save calls.
 *
 * startStatus builds a status message into pendingData and sizes statusRect, and drawStatus then slides
 * that message in from the right edge over later calls. stepWipe and resetWipe run a two-phase wipe by
 * moving wipeRect leftwards, and switch state through setState at the midpoint. animateTutorial runs a
 * staged key-pad sequence: tutorialStage holds the stage, stepIndex walks stepKeys, and stepTime and
 * waitUntil time the steps.
 *
 * updateOverlay draws the score-bar HUD and scrolls commentary messages across it. A message comes
 * in through setScrollText, or through loadScrollText, which pulls it from the HUD flags.
 * updateOverlay then scrolls it in, blinks it in place, scrolls it out and sets scrollText back to
 * null. loadScrollText fetches only while scrollTime is zero, so clearScrollText must run before another
 * message can be picked up after one has scrolled out. drawSpeed shows the bowling speed, and
 * updateBestScores records the best batting and bowling figures.
 *
 * The overlay screens draw onto the shared ScreenManager graphics: a result banner, a schedule table
 * of match, venue and winner, a field-set caption, an intro frame that scrolls the board, and the
 * player scene with a two-option prompt. Many label lookups subtract 72 from a text id. These
 * drawing methods end by drawing menu buttons at menuList.rows[screen], so screen must index a
 * valid row first.
 *
 * drawBackground draws the scrolling board and drawScene(1) its small-map inset, both at the
 * static GameScene.cameraOffset. The shot is projected onto the board through rotatePoint and then
 * restarted by projectShot. clampCamera shifts the offset to keep the shot's inner rectangle inside
 * a fixed window, and resetCamera sets it back to the base offset of (124, 28). The edgeHit flag
 * freezes clamping after a board edge is reached, until the next reset. openText configures the
 * layer renderer before it parses the text.
 */
package unnamed;

import Default.CricketMidlet;

import javax.microedition.lcdui.Graphics;

public final class CricketGame {
    private ScreenManager engine;
    /**
     * String table of 143 entries, shared with GameScene and the menu list; destroy() hands it to
     * ScreenManager.clearStrings and keeps whatever that returns. Team names are read at index 164
     * - 72, that is 92, plus a team number, and label 68 is a fixed result text.
     */
    public String[] texts;
    /**
     * Popup shown in state 10: 0 shows "HAT-TRICK", 1 to 11 show popupIndex times 50 (3 shows
     * "150"), -1 means none; nextPopupIndex holds one queued popup that is shown after the current
     * one.
     */
    private int popupIndex;
    private int nextPopupIndex;
    /**
     * Read after the last popup: -1, with the HUD not disabled, leads to the summary state 8; any
     * other value opens screen 21. State 10 sets it to the planner's lastStriker, the batsman
     * whose runs crossed a milestone, or -1.
     */
    private int milestoneBatsman;
    private byte fontId;
    private boolean advanced;
    private boolean phaseAdvanced;
    private boolean opponentBats;
    /**
     * When true, screen 20 closes on its own once the timer total reaches 8192; state 8 sets it
     * false before opening screen 20.
     */
    private boolean autoCloseResult;
    private boolean tossWon;
    private boolean visible;
    private boolean continuing;
    /**
     * Soft key ids passed to drawMenuButtons; a left key of -1 outside state 9 also makes
     * updateFrame draw its own one-glyph box in the bottom left corner. Both are set back to -1 on
     * every state change; state 9 resets leftSoftKey again and sets rightSoftKey to 7.
     */
    private short leftSoftKey = -1;
    private short rightSoftKey = -1;
    /**
     * Static and shared: each constructor replaces it, and destroy() sets it to null only after
     * releaseResources() has called its release(). rows[screen].slotIndex picks the highlighted
     * entry in slots, and that entry's value decides what a confirm does.
     */
    private static ScrollList menuList;
    /**
     * Static planner whose table (entries, order, count, bowler) is reordered by selectBowler and
     * bound to the scene in initScreen.
     */
    static SlotPlanner planner;
    /**
     * Wipe rectangle: resetWipe parks it just past the right screen edge, stepWipe moves it left, and
     * drawWipe fills it.
     */
    private Rect wipeRect;
    private Rect clip;
    /**
     * Static scene shared by every instance; the static helpers advancePhase, resetPhases,
     * refreshView and saveMatch reach it without an instance.
     */
    private static GameScene scene;
    private SpriteAnimation boardAnim;
    private SpriteImage keyPadImage;
    private SpriteImage barImage;
    private SpriteImage resultImage;
    /**
     * Set when a resumed match has the HUD's secondary target as the user's team; the resume
     * then opens screen 1. When true, selectBowler rebuilds the scene and marks the hud updated,
     * then clears the flag; initScreen also clears it.
     */
    private boolean resumeInnings = false;
    /**
     * Key codes for the current stage of animateTutorial, read as stepKeys[stepIndex]; state 9 chooses
     * the table by tutorialStage, and it is null until then. animateTutorial keeps stepIndex below the
     * array length by clamping it or resetting it to 0 after each increment.
     */
    private byte[] stepKeys;
    private byte stepIndex;
    /**
     * Index 0..8 of the pad cell to blink, or -1 for none; stages 0–3 keep the previous value when
     * the key code has no mapping.
     */
    private byte blinkCell;
    /**
     * Chosen on resume when HUD flag 2048 is set: 4 if the primary target is the user's team,
     * else 0; stepTime starts at 0. State 0 chooses it the same way from the batting team when
     * flag 2048 is set, and state 9 reads it to pick the label, the step table and the camera setup.
     * As the stage of the key-pad sequence, 0 to 7, it only ever moves forward in animateTutorial, and
     * it chooses both the visible keys and the per-frame logic.
     */
    private byte tutorialStage;
    /**
     * Time summed from animateTutorial's delta; it is compared against 300, 3000 and 5000 and reset
     * when a step or stage advances.
     */
    private int stepTime;
    private Projectile ball;
    private Painter painter;
    /**
     * origin and target are scratch points that projectShot overwrites on every call, so they hold
     * no state between shots.
     */
    private Point origin;
    private Point target;
    private Point offset;
    private byte[] pendingData;
    /**
     * The bytes of the message now scrolling; null means no message, and the overs and target texts
     * are shown only then.
     */
    private byte[] scrollText;
    private Rect area;
    private Point anchor;
    /**
     * Holds the measured pixel width of the current message.
     */
    private int messageWidth;
    /**
     * Milliseconds counted while a message rests in place, used to time its blinking.
     */
    private long blinkTime;
    /**
     * Milliseconds that have passed in state 6 since the out was shown; reaching 2000 moves to
     * state 10 and sets it back to 0.
     */
    private long outDelay = 0L;
    /**
     * Milliseconds since the current message started, used to end its resting phase after 5000.
     */
    private long scrollTime;
    private Rect statusRect;
    private long resultTime;
    private Point position;
    private SpriteImage bannerImage;
    private SpriteImage iconImage;
    private SpriteImage logoImage;
    private SpriteAnimation introAnim;
    private SpriteAnimation cameraAnim;
    /**
     * Track of cameraAnim played in state 7 once the view has reached cameraTarget.
     */
    private int cameraIndex;
    private Point cameraTarget;
    private SpriteAnimation selectAnim;
    private Point selectOrigin;
    /**
     * Index that state 3 steps through 0,1,2,3,4 and back to 0; the painter draws it in states 2
     * to 4.
     */
    private int selection;
    private int shotAngle;
    /**
     * Rescaled by every rotatePoint call, so each projectShot call rescales it twice.
     */
    private int rowCount;
    /**
     * Holds the state most recently passed to setState; previousState receives its previous value.
     * The end of the first wipe phase sets it to 0 and the end of the second to wipeState. With no
     * screen open, handleKeyEvent dispatches keys by it; initScreen sets it to -1, which matches no
     * case in the dispatch.
     */
    private int state;
    private int previousState;
    /**
     * Target state for the wipe; -1 means none, which is the value resetWipe sets.
     */
    private int wipeState;
    /**
     * Id of the open overlay screen, or -1 when none is open; any value other than -1 routes every
     * key to the menu branch of handleKeyEvent, and -1 lets updateOverlay fill the screen area below
     * the score bar each frame. It also selects the menuList row used for menu button positions, and
     * the values 15 and 16 choose the prompt labels in drawPlayers.
     */
    private int screen;
    private int previousScreen;
    private Cursor cursor;
    /**
     * Timer total at which states 3 and 4 move on; set 2048 ahead on the frame the spin stops on
     * its target. Set to 20480 on entering states 3 and 4 and cleared to 0 in state 9, where
     * animateTutorial uses it as its blink timer.
     */
    private int waitUntil;
    private boolean wipeLeaving;
    private boolean soundOn;
    /**
     * Chooses the view: true draws the scene with scene.draw(0) and drawScene(0); false, set when
     * the ball is launched in state 6, pans the background and uses scene.draw(1) and
     * drawScene(1). initScreen sets it to true; with no screen open in state 6, a confirm key
     * triggers the player action only while it is false.
     */
    private boolean batting;
    private boolean muted;
    private boolean resultReady;
    /**
     * Static pause switch: while true the timer is not ticked at the top of updateFrame and
     * animations, the ball and the selection spin stand still.
     */
    public static boolean frozen;
    /**
     * Zone set in the constructor to 36,40,64,51; in state 6 the ball leaving it switches to the
     * bowling-side view.
     */
    private Rect touchArea;
    /**
     * Set by drawScroller once the board has scrolled a quarter of its width; the state change
     * happens on the following call.
     */
    private boolean shown;
    /**
     * active starts the wipe in stepWipe; wipeLeaving marks that the first phase is done and the
     * rectangle is leaving.
     */
    private boolean active;
    private boolean tieBreak;
    private boolean batHit;
    private boolean cameraLocked;
    /**
     * Set by clampCamera when the offset is pinned to a board edge, and cleared only by
     * resetCamera.
     */
    private boolean edgeHit;
    /**
     * drawResult treats 3 as a draw and 0 as INDIA; any other value, including the initial -1,
     * names PAKISTAN.
     */
    private int winner = -1;
    /**
     * Left edge of the day banner; drawDayBanner takes bannerSpeed (3) off it each frame it draws,
     * so a 240-wide screen reaches 0 after 80 frames. State 1 resets it to the screen width only
     * for menuMode 1, seriesType 0 in tournament mode.
     */
    private int bannerX = ScreenManager.screenWidth;
    private int day;
    private int bannerSpeed;
    /**
     * Static, so once the banner has finished it stays finished for later instances too.
     */
    public static boolean bannerDone = false;
    public static boolean devMode = false;
    /**
     * dayBase plus dayOffset (55) is added to bannerX in the test that keeps the banner drawing.
     */
    private int dayBase;
    private int dayOffset;
    private int dayIndex;
    private String[] venues;
    private String[] leagueVenues;
    private String[] finalVenues;
    /**
     * statusX is the text's x position and underlineX sets the underline lengths; startStatus
     * sets both to screenWidth so that drawStatus slides them in.
     */
    private int underlineX;
    private int statusX;
    /**
     * Static, so it lasts across instances; it lets a confirm key in state 8 enter state 8 again
     * only once while the hud reports flag 4096.
     */
    private static boolean introShown = false;
    private int wonCount;
    private int lostCount;
    private int tiedCount;

    /**
     * Builds every helper once. MainCanvas.engine must exist first, and the scene must exist
     * before the planner and painter, which take it as an argument. Image slots stay empty until
     * update() loads them.
     */
    public CricketGame() {
        // dayIndex still holds its default 0 at this point, so day starts as 1.
        day = dayIndex + 1;
        bannerSpeed = 3;
        dayBase = 41;
        dayOffset = 14;
        dayIndex = 0;
        venues = new String[]{"Feroz Shah", "Wankhede", "Eden Gardens", "S Mansingh", "Sardar Patel"};
        leagueVenues = new String[]{"S Mansingh", "Chidambaram", "Sardar Patel", "Wankhede", "Feroz Shah", "DY Patil",
                "Chinnaswamy"};
        finalVenues = new String[]{"Wankhede", "Feroz Shah"};
        underlineX = 0;
        statusX = 0;
        wonCount = 0;
        lostCount = 0;
        tiedCount = 0;
        engine = MainCanvas.engine;
        texts = new String[143];
        menuList = new ScrollList();
        scene = new GameScene(engine, texts);
        // The static planner is bound to the scene just built, replacing any planner bound to an
        // earlier scene.
        planner = new SlotPlanner(scene);
        wipeRect = new Rect();
        clip = new Rect();
        ball = new Projectile();
        painter = new Painter(scene);
        new Polygon();
        origin = new Point();
        target = new Point();
        offset = new Point();
        touchArea = new Rect();
        keyPadImage = new SpriteImage();
        barImage = new SpriteImage();
        resultImage = null;
        anchor = new Point();
        area = new Rect();
        position = new Point();
        bannerImage = null;
        iconImage = null;
        logoImage = null;
        introAnim = null;
        cameraAnim = new SpriteAnimation(engine);
        new Rect();
        cameraTarget = new Point();
        boardAnim = new SpriteAnimation(engine);
        selectAnim = new SpriteAnimation(engine);
        selectOrigin = new Point();
        cursor = new Cursor();
        // Zone the ball leaves in state 6 before the bowling-side view.
        touchArea.set(36, 40, 64, 51);
        statusRect = new Rect();
        autoCloseResult = false;
        // A new match starts in the batting view; update() sets it to true again when the engine
        // is paused.
        batting = true;
    }

    /**
     * Frees images through releaseResources(false) before menuList is set to null, because that
     * call uses menuList.release().
     */
    public final void destroy() {
        releaseResources(false);
        menuList = null;
        texts = ScreenManager.clearStrings(texts);
    }

    /**
     * With partial true nothing is freed. Otherwise every loaded image is cleared, the engine's
     * resource cache is flushed, the scene's sprites are cleared through clearSprites() and the
     * scene is released.
     */
    public final void releaseResources(boolean partial) {
        if (partial) {
            return;
        }
        if (bannerImage != null) {
            bannerImage.reset();
        }
        if (iconImage != null) {
            iconImage.reset();
        }
        if (logoImage != null) {
            logoImage.reset();
        }
        if (keyPadImage != null) {
            keyPadImage.reset();
        }
        // barImage is created in the constructor and never set to null in this class, so it needs
        // no null check.
        barImage.reset();
        // The result image is dropped here only while screen 14 shows it; screen 10 drops it on
        // its own when it finishes.
        if (screen == 14 && resultImage != null) {
            resultImage.reset();
            resultImage = null;
        }
        // Flushed after the local images are cleared and before the scene's own images are
        // cleared.
        ImageLoader.clearCache();
        scene.ballImage.reset();
        scene.minimap.reset();
        scene.overlay.reset();
        if (partial) {
            boardAnim.clear();
            if (introAnim != null) {
                introAnim.clear();
            }
            cameraAnim.clear();
            clearSprites();
        } else {
            // Needs menuList to be non-null, which is why destroy() sets it to null only after
            // this call.
            menuList.release();
            boardAnim.clearImages();
            if (introAnim != null) {
                introAnim.clearImages();
            }
            cameraAnim.clearImages();
            clearSprites();
        }
        scene.setSuspended(partial);
    }

    /**
     * Loads the images for the current screen and state, then starts a new match or resumes a
     * paused one. With reload true, or while ScreenManager is suspended, it only falls back to
     * screen 0 when no overlay, run or pending data is active and the state is not 0 or 9, and
     * returns at once.
     */
    public final void update(boolean reload) {
        if (reload) {
            if (screen == -1 && !MainCanvas.running && pendingData == null) {
                switch (state) {
                    case 0:
                    case 9:
                        return;
                    default:
                        setScreen(0, true);
                        break;
                }
            }
            return;
        }
        if (ScreenManager.suppressed) {
            if (screen == -1 && !MainCanvas.running && pendingData == null) {
                switch (state) {
                    case 0:
                    case 9:
                        return;
                    default:
                        setScreen(0, true);
                        break;
                }
            }
            return;
        }
        // engine.resuming means a saved match is being resumed, so the batting view and both
        // states are reset before the images are chosen.
        if (!reload && engine.resuming) {
            batting = true;
            state = -1;
            previousState = -1;
        }
        switch (screen) {
            case 15:
            case 16:
                // Screens 15 and 16 show the player intro and need the player data loaded.
                loadPlayers();
                break;
            default:
                break;
        }
        switch (state) {
            case 9:
                {
                    keyPadImage.load(29696);
                    break;
                }
            default:
                break;
        }
        barImage.load(30720);
        // The header image depends on menu mode 1 with focus 0; every other combination gets the
        // other image.
        if (ScreenManager.menuMode == 1 && ScreenManager.seriesType == 0) {
            scene.ballImage.load(31745);
        } else {
            scene.ballImage.load(31744);
        }
        if (screen == 14) {
            // Picks the result art for focus 0, 1 or 2 in menu mode 1; any other combination keeps
            // the image already held.
            if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1) {
                resultImage = ScreenManager.ensureImage(resultImage, 28672);
            } else if (ScreenManager.seriesType == 1 && ScreenManager.menuMode == 1) {
                resultImage = ScreenManager.ensureImage(resultImage, 37888);
            } else if (ScreenManager.seriesType == 2 && ScreenManager.menuMode == 1) {
                resultImage = ScreenManager.ensureImage(resultImage, 38912);
            }
        }
        if (reload) {
            int[] frames = {26625, 26626, 26627};
            IntArrayHolder holder = new IntArrayHolder(frames);
            boardAnim.loadImages(holder);
            scene.overlay.load(26628);
            if (!batting && state == 7) {
                cameraAnim.loadImage(21505);
            }
        } else {
            int[] frames = {26625, 26626, 26627};
            IntArrayHolder holder = new IntArrayHolder(frames);
            // Rectangles kept from an earlier match would cut the new images here, and
            // loadResource would then cut those pieces again.
            boardAnim.clear();
            boardAnim.loadImages(holder);
            boardAnim.loadResource(26624);
            scene.overlay.load(26628);
            // The camera sprite is needed only when the match is resumed straight into the
            // bowling-side pan of state 7.
            if (!batting && state == 7) {
                cameraAnim = ScreenManager.ensureView(cameraAnim, 21504, 21505, false);
            }
        }
        if (!reload) {
            // Menu list entries come from text indices 19 to 29 of the shared string table.
            menuList.initialize(19, 29, texts);
            if (!engine.resuming) {
                initScreen();
            }
            if (ScreenManager.loading) {
                scene.turn.mode = 1;
            }
            // On resume the order matters: state is synced, the style applied and assets loaded
            // before initScreen() and a second sync, so the restored match overwrites the values
            // initScreen() puts in.
            if (engine.resuming) {
                // resuming a saved match
                loadMatch();
                scene.loadPalettes(false);
                loadAssets();
                initScreen();
                loadMatch();
                // HUD flag 2048 sends the resume to state 9; without it play restarts at the
                // pitch marker of state 1.
                if (scene.turn.hasFlag(2048)) {
                    if (scene.turn.battingTeam == ScreenManager.userTeam) {
                        tutorialStage = 4;
                    } else {
                        tutorialStage = 0;
                    }
                    stepTime = 0;
                    setState(9);
                } else {
                    setState(1);
                    if (scene.turn.bowlingTeam == ScreenManager.userTeam) {
                        resumeInnings = true;
                        setScreen(1, true);
                    }
                }
                // Cleared so that later calls take the new-match path.
                engine.resuming = false;
            } else {
                // In menu mode 1 the next page comes from the world search state. If the current
                // slot has neither side as the user's team, transitionActive is set, and
                // screens 12 and 13 then draw the background behind the list.
                if (ScreenManager.menuMode == 1) {
                    ScreenManager.opponentTeam = ScreenManager.series.nextOpponent();
                    SearchState search = ScreenManager.series;
                    Slots slots = new Slots(search);
                    if (search.index < search.count) {
                        slots.copyFrom(search.slots[search.index]);
                    }
                    if (slots.front != ScreenManager.userTeam && slots.back != ScreenManager.userTeam) {
                        ScreenManager.transitionActive = true;
                    }
                    ScreenManager.teams.load(1, ScreenManager.opponentTeam);
                }
                // A new match first opens screen 15 in menu mode 0, otherwise the schedule screen
                // 22.
                if (ScreenManager.menuMode == 0) {
                    setScreen(15, true);
                } else {
                    setScreen(22, true);
                }
            }
        } else {
            switch (screen) {
                case 15:
                case 16:
                    break;
                default:
                    scene.loadPalettes(reload);
                    if (batting) {
                        loadAssets();
                    }
                    break;
            }
            if (screen == -1 && !MainCanvas.running && pendingData == null) {
                switch (state) {
                    case 0:
                    case 9:
                        break;
                    default:
                        setScreen(0, true);
                        break;
                }
            }
        }
        // Reset so that the waits measured against the timer's total (2048, 4096, 8192) count from
        // the end of loading.
        ScreenManager.timer.reset();
        MainCanvas.getInstance().clearKeyStates();
        MainCanvas.running = false;
        ImageLoader.clearCache();
    }

    /**
     * Draws the "DAY n" banner during the first day of a menu-mode-1 fixture. It is drawn only
     * when seriesType is 0, dayOversLeft equals overs, the HUD's balls count is
     * exactly 0 (both >= 0 and <= 0) and the banner is not already done. The TOP | HCENTER
     * anchor centres the text on the screen's midline.
     */
    private void drawDayBanner() {
        if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1
                && ScreenManager.dayOversLeft == ScreenManager.overs
                && scene.turn.balls >= 0 && scene.turn.balls <= 0 && !bannerDone) {
            day = dayIndex + 1;
            if (day != 0 && !frozen) {
                // the banner scrolls left until it has left the screen
                if (bannerX + dayBase + dayOffset > 0) {
                    bannerX -= bannerSpeed;
                    ScreenManager.graphics.drawString(new StringBuffer("DAY ").append(day).toString(),
                            ScreenManager.screenWidth >> 1, ScreenManager.screenHeight >> -19, Graphics.TOP | Graphics.HCENTER);
                }
                // The banner is marked done when its left edge reaches 0, and it is not drawn
                // again after that.
                if (bannerX <= 0) {
                    bannerDone = true;
                }
            }
        }
    }

    /**
     * Runs one frame. The timer is ticked once, unless frozen, and gives totalTime, frameSeconds
     * and frameMs. The current delivery state then updates and draws the scene and may call
     * setState. Overlay screens or the soft keys are drawn next, and a screen whose timer or
     * animation has run out is left for menuList.getIconId's choice. Calls from a state that
     * changes state take effect on the next frame.
     */
    public final void updateFrame() {
        int frameSeconds = 0;
        int totalTime = 0;
        long frameMs = 0L;
        int ticked = 0;
        if (!frozen) {
            ScreenManager.timer.tick();
            totalTime = ScreenManager.timer.getTotalTime();
            frameSeconds = ScreenManager.timer.getFrameSeconds();
            frameMs = ScreenManager.timer.getFrameMs();
            ticked = 1;
        }
        // blank the first and the last pixel of the screen
        Rect corner = new Rect();
        corner.set(0, 0, 1, 1);
        ScreenManager.display.drawRect(corner, 0xFF000000, true);
        corner.set(ScreenManager.screenWidth - 1, ScreenManager.screenHeight - 1, 1, 1);
        ScreenManager.display.drawRect(corner, 0xFF000000, true);
        // The usual order is 1 pitch marker, 2 and 3 selection spin, 4 target frame, 5 bowler
        // run-up, 6 ball in play, 7 camera pan, 10 popups, 8 summary, then back to 0.
        switch (state) {
            case 0:
                this.leftSoftKey = -1;
                rightSoftKey = -1;
                // If the state before 0 was 9 (the wipe's target once it is leaving), the resume
                // animation keeps playing instead of the live scene.
                if (!wipeLeaving && previousState == 9 || wipeLeaving && wipeState == 9) {
                    animateTutorial(frameSeconds, frameMs);
                } else {
                    if (batting) {
                        drawScene(0);
                    } else {
                        drawScene(1);
                    }
                    updateOverlay(frameMs);
                }
                // stepWipe() runs at once while the wipe is leaving, otherwise only after the timer
                // total reaches 2048.
                if (wipeLeaving || totalTime >= 2048) {
                    stepWipe();
                }
                if (wipeLeaving && state == 0) {
                    ScreenManager.hud.setVisible(false);
                }
                ScreenManager.hud.update(frameMs);
                drawWipe();
                break;
            case 1:
                scene.update((byte) 0, frameSeconds, frameMs);
                // The HUD actor is hidden once its phase 5 or phase 1 track reaches frame 1.
                if (scene.turn.mode == 5) {
                    if (scene.turn.spriteBoard.getCurrentFrame(5) == 1) {
                        scene.turn.spriteBoard.setActive(false);
                    }
                } else if (scene.turn.mode == 1 && scene.turn.spriteBoard.getCurrentFrame(1) == 1) {
                    scene.turn.spriteBoard.setActive(false);
                }
                // The pitch marker moves only in scene mode 0 and while not frozen, so it cannot
                // finish in other modes.
                if (scene.getSide() == 0 && !frozen) {
                    scene.marker.step();
                }
                scene.background.drawBackground();
                scene.draw(0);
                updateOverlay(frameMs);
                if (scene.marker.isFinished()) {
                    setState(2);
                }
                drawDayBanner();
                break;
            case 2:
                scene.update((byte) 0, frameSeconds, frameMs);
                scene.background.drawBackground();
                scene.draw(0);
                updateOverlay(frameMs);
                if (!frozen) {
                    // Track 0 plays once; its end starts the looping spin of state 3.
                    selectAnim.advance(frameMs, 0);
                }
                selectAnim.draw(0);
                painter.update(selection, selectAnim.getCurrentFrame(2), frozen);
                if (selectAnim.isFinished(0)) {
                    setState(3);
                }
                drawDayBanner();
                break;
            case 3:
                scene.update((byte) 0, frameSeconds, frameMs);
                scene.background.drawBackground();
                scene.draw(0);
                updateOverlay(frameMs);
                if (!frozen) {
                    selectAnim.advance(frameMs, 1);
                }
                selectAnim.draw(1);
                if (!frozen) {
                    // Each pass of track 1 moves the selection on by one, 4 wrapping to 0, and
                    // restarts the track at selectOrigin.
                    if (selectAnim.isFinished(1)) {
                        selection++;
                        if (selection > 4) {
                            selection = 0;
                        }
                        selectAnim.startSequence(1, 0, selectOrigin.x, selectOrigin.y);
                    }
                    if (selectAnim.isActive() && scene.getSide() == 0) {
                        // In scene mode 0 the spin stops when the selection equals the cursor's
                        // target and waits 2048 more before state 4. In other modes it keeps
                        // spinning, and only an earlier deadline in waitUntil ends it.
                        if (selection == cursor.heading) {
                            waitUntil = totalTime + 2048;
                            selectAnim.setActive(false);
                        }
                    }
                    if (totalTime >= waitUntil) {
                        setState(4);
                    }
                }
                painter.update(selection, selectAnim.getCurrentFrame(2), frozen);
                drawDayBanner();
                break;
            case 4:
                {
                    scene.update((byte) 0, frameSeconds, frameMs);
                    scene.background.drawBackground();
                    scene.draw(0);
                    updateOverlay(frameMs);
                    // Track 2 advances even while frozen, unlike tracks 0 and 1.
                    selectAnim.advance(frameMs, 2);
                    selectAnim.draw(2);
                    drawSpeed();
                    if (!frozen) {
                        if (selectAnim.isFinished(2)) {
                            selectAnim.startSequence(2, 0, selectOrigin.x, selectOrigin.y);
                        }
                        if (selectAnim.isActive() && scene.getSide() == 0) {
                            // Stops on the frame chosen by the cursor and waits 2048 before state
                            // 5.
                            if (selectAnim.getCurrentFrame(2) == cursor.power) {
                                waitUntil = totalTime + 2048;
                                selectAnim.setActive(false);
                            }
                        }
                        if (totalTime >= waitUntil) {
                            setState(5);
                        }
                    }
                    painter.update(selection, selectAnim.getCurrentFrame(2), frozen);
                    drawDayBanner();
                    break;
                }
            case 5:
                scene.update((byte) 0, frameSeconds, frameMs);
                scene.background.drawBackground();
                scene.draw(0);
                updateOverlay(frameMs);
                selectAnim.draw(2);
                drawSpeed();
                // Waits for the batsman animation to reach state 0, then shows the actor, and moves
                // to state 6 once the HUD cursor is visible.
                if (scene.batsman.getState() == 0) {
                    scene.turn.spriteBoard.setActive(true);
                    if (scene.turn.isCursorVisible()) {
                        setState(6);
                    }
                }
                drawDayBanner();
                break;
            case 6:
                {
                    int nextState = -1;
                    // In the batting view, once the shot is taken (slot 7 excluded) and its
                    // swing has ended, the ball leaving touchArea or stopping launches the next
                    // phase. It clears the sprites, resets the camera, switches to the
                    // bowling-side view, refreshes panels 4 and 5, builds the paths and resets the
                    // timer.
                    if (batting) {
                        if (scene.isShotTaken() && scene.getStrokeMove() != 7) {
                            if (scene.isTimerStarted()) {
                                if (GameScene.isOutsideArea(touchArea) || ball.isDone()) {
                                    clearSprites();
                                    resetCamera();
                                    ball.setSize(2, 2, 1, 1);
                                    batting = false;
                                    projectShot();
                                    scene.resetPart(4);
                                    scene.resetPart(5);
                                    scene.initPaths();
                                    scene.fielderDue = true;
                                    ScreenManager.timer.reset();
                                }
                            }
                        } else if ((scene.blocked || scene.getStrokeMove() == 7) && ball.isDone()
                                || scene.crossedFar && scene.keeper.isFinished()) {
                            // After a shot, or a miss whose keeper has finished, one extra is
                            // queued until the HUD reports an update; after that the out is held
                            // before moving on.
                            if (!scene.turn.wasUpdated()) {
                                scene.turn.queueRuns(0);
                            } else if (scene.turn.isCursorVisible()) {
                                // wait two seconds before moving on
                                outDelay += frameMs;
                                // At 40 ms frames this takes 50 frames.
                                if (outDelay >= 2000L) {
                                    outDelay = 0L;
                                    nextState = 10;
                                }
                            }
                        }
                    }
                    if (!frozen) {
                        ball.advance(frameSeconds);
                    }
                    if (batting) {
                        scene.update((byte) 0, frameSeconds, frameMs);
                        // The batting view calls onTick twice per frame, while the bowling side
                        // calls it once.
                        scene.update((byte) 0, frameSeconds, frameMs);
                        // Opens screen 27 only when the follow-on is open after the second innings
                        // and opponentTeam batted it (batting team 1).
                        if (scene.turn.followOn && scene.turn.innings > 0 && scene.turn.innings < 2
                                && scene.battingTeam == 1) {
                            setScreen(27, false);
                        }
                        if (!frozen) {
                            // While the batsman animation is in state 0, track 2 moves with the
                            // camera offset; after that it slides 12 pixels left per frame and its
                            // images are cleared once its right edge is off screen.
                            if (scene.bowler.getState() == 0) {
                                Point pos = selectAnim.getPosition(2);
                                pos.add(scene.background.step);
                                selectAnim.setPosition(2, pos);
                            } else {
                                Rect frame = selectAnim.getFrameBounds(2, selectAnim.getCurrentFrame(2));
                                Point pos = selectAnim.getPosition(2);
                                if (pos.x + frame.width >= 0) {
                                    pos.x -= 12;
                                    selectAnim.setPosition(2, pos);
                                } else {
                                    selectAnim.clearImages();
                                }
                            }
                        }
                        drawScene(0);
                        drawDayBanner();
                    } else {
                        clampCamera();
                        scene.update((byte) 1, frameSeconds, frameMs);
                        drawScene(1);
                        if (scene.turn.wasUpdated()) {
                            nextState = 7;
                        }
                    }
                    updateOverlay(frameMs);
                    // The planner sees the batsmen before turn.rotateStrike() swaps the strike in
                    // recordBall() and after it in setIndices(), so these three calls must stay in
                    // this order. The turn itself is cleared by scene.reset() in state 1, so states
                    // 7, 10 and 8 still read its flags.
                    if (scene.turn.wasUpdated()) {
                        planner.recordBall(scene.turn.ballRuns, scene.turn.striker, scene.turn.nonStriker, scene.turn.bowler);
                        scene.turn.rotateStrike();
                        planner.setIndices(scene.turn.striker, scene.turn.nonStriker, scene.turn.bowler);
                    }
                    if (scene.turn.hasFlag(1024)) {
                        loadScrollText();
                    }
                    // Applied last so the whole frame is drawn in the old state first.
                    if (nextState != -1) {
                        setState(nextState);
                    }
                    break;
                }
            case 7:
                if (!batting) {
                    // After the timer total reaches 2048, the view moves a quarter of the
                    // remaining distance on each axis per frame (a 40-pixel gap moves 10, then 7,
                    // and so on). Once both gaps are under 4 it snaps onto the target and starts
                    // the camera sprite, placed relative to the target with a shift of +140, -15.
                    if (!cameraAnim.isActive() && totalTime >= 2048) {
                        // move the view a quarter of the way to the target each frame
                        Point delta = new Point();
                        delta.copyFrom(cameraTarget);
                        delta.subtract(GameScene.cameraOffset);
                        if (MathUtil.abs(delta.x) >= 4) {
                            GameScene.cameraOffset.x += delta.x >> 2;
                        }
                        if (MathUtil.abs(delta.y) >= 4) {
                            GameScene.cameraOffset.y += delta.y >> 2;
                        }
                        if (MathUtil.abs(delta.x) < 4 && MathUtil.abs(delta.y) < 4) {
                            cameraAnim.setActive(true);
                            GameScene.cameraOffset.copyFrom(cameraTarget);
                            Point pos = cameraAnim.getPosition(cameraIndex);
                            pos.subtract(cameraTarget);
                            cameraAnim.setOffset(cameraIndex, pos.x + 140, pos.y - 15);
                        }
                    }
                    scene.update((byte) 1, frameSeconds, frameMs);
                    drawBackground();
                    scene.draw(1);
                    updateOverlay(frameMs);
                    if (cameraAnim.isActive()) {
                        if (!frozen) {
                            cameraAnim.advance(frameMs, cameraIndex);
                        }
                        // The end of the camera track ends the pan and leads to the popups of
                        // state 10.
                        if (cameraAnim.isFinished(cameraIndex)) {
                            cameraAnim.setActive(false);
                            cameraAnim.setRunning(false);
                            setState(10);
                        }
                        cameraAnim.draw(cameraIndex);
                    }
                }
                break;
            case 8:
                resultTime += frameMs;
                if (batting) {
                    scene.background.drawBackground();
                    scene.draw(0);
                } else {
                    drawBackground();
                    scene.draw(1);
                }
                updateOverlay(frameMs);
                drawStatus();
                // Once the result is ready and the timer total reaches 4096, the match is
                // concluded. Flag 4096 opens screen 2; neither 1024 nor 2048 starts a new delivery
                // in state 0; otherwise screen 20 opens and stays until it is closed.
                if (resultReady && totalTime >= 4096) {
                    clearStatus();
                    if (scene.turn.hasFlag(4096)) {
                        continuing = false;
                        setScreen(2, true);
                        break;
                    }
                    if (!scene.turn.hasFlag(1024) && !scene.turn.hasFlag(2048)) {
                        setState(0);
                        break;
                    }
                    this.autoCloseResult = false;
                    setScreen(20, true);
                }
                break;
            case 9:
                ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, 0, -1);
                animateTutorial(frameSeconds, frameMs);
                break;
            case 10:
                if (batting) {
                    drawScene(0);
                } else {
                    drawScene(1);
                }
                updateOverlay(frameMs);
                // Each popup is shown until the timer total passes 8192. Then the queued popup
                // takes its place, or, if none is queued, the state ends. Indices above 11 draw
                // nothing but still wait.
                if (popupIndex != -1) {
                    int done = 0;
                    String message = null;
                    switch (popupIndex) {
                        case 0:
                            message = "HAT-TRICK";
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            message = new StringBuffer().append(popupIndex * 50).toString();
                            break;
                        default:
                            break;
                    }
                    if (totalTime <= 8192) {
                        if (message != null) {
                            ScreenManager.graphics.setFont(MainCanvas.getInstance().font);
                            ScreenManager.graphics.setColor(15659765);
                            // The - binds before >>, so the band starts at (screenHeight -
                            // fontHeight) >> 1 and is two font heights tall: with 320 and 16 it
                            // covers 152 to 184, and the text is placed at 160.
                            ScreenManager.graphics.fillRect(0,
                                    ScreenManager.screenHeight - MainCanvas.getInstance().font.getHeight() >> 1,
                                    ScreenManager.screenWidth, MainCanvas.getInstance().font.getHeight() << 1);
                            ScreenManager.graphics.setColor(0, 0, 0);
                            ScreenManager.graphics.drawString(message, ScreenManager.screenWidth >> 1,
                                    ScreenManager.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                        }
                        break;
                    }
                    if (nextPopupIndex != -1) {
                        popupIndex = nextPopupIndex;
                        nextPopupIndex = -1;
                        ScreenManager.timer.reset();
                    } else {
                        popupIndex = -1;
                        done = 1;
                    }
                    // While frozen the popups end but nothing moves on, so this check is made
                    // again on each frame.
                    if (!frozen && done != 0) {
                        if (milestoneBatsman == -1 && !scene.turn.hasWicket()) {
                            setState(8);
                            break;
                        }
                        setScreen(21, true);
                    }
                }
                break;
            default:
                break;
        }
        // While frozen with an overlay screen open the timer is still ticked here, so menus and
        // screen timeouts keep running.
        if (ticked == 0 && frozen && screen != -1) {
            ScreenManager.timer.tick();
            ScreenManager.timer.getFrameSeconds();
            frameMs = ScreenManager.timer.getFrameMs();
        }
        if (screen != -1) {
            if (screen != 15 && screen != 16) {
                if (screen == 22) {
                    drawSchedule();
                } else if (screen == 17) {
                    drawScroller(428, 70L);
                } else if (screen == 18) {
                    ScreenManager.graphics.translate(0, 50);
                    new Rect();
                    ScreenManager.graphics.translate(0, -50);
                    ScreenManager.drawMenuButtons(2, -1);
                } else if (screen != 19) {
                    if (screen == 14) {
                        drawBackground();
                        drawResult();
                    } else if (screen == 10) {
                        MainCanvas.running = true;
                        // Screen 10 is held until the timer total reaches 2867. It then frees the
                        // result art, clears both screen fields and hands control to engine state
                        // 1.
                        if (ScreenManager.timer.getTotalTime() >= 2867) {
                            if (resultImage != null) {
                                resultImage.reset();
                                resultImage = null;
                            }
                            screen = -1;
                            previousScreen = -1;
                            engine.changeScreen(1);
                        }
                    } else {
                        if ((screen == 12 || screen == 13) && ScreenManager.transitionActive) {
                            drawBackground();
                        }
                        menuList.drawRow(screen, frameMs);
                        // Screen 5 fills the list viewport and centres the field image in it: a
                        // 240-wide screen and a 100-wide image give x = 70.
                        if (screen == 5) {
                            Rect view = menuList.copyListBounds();
                            ScreenManager.display.drawRect(view, menuList.selectedColor, true);
                            drawFieldSet(ScreenManager.screenWidth - scene.minimap.getWidth() >> 1,
                                    view.top + (menuList.listBounds.height - scene.minimap.getHeight() >> 1));
                        } else if (screen == 21) {}
                    }
                }
            } else {
                // Screens 15 and 16 play the intro track and draw the players; the end of track 0
                // closes screen 15 below.
                introAnim.advance(frameMs, 0);
                drawPlayers(frameMs);
            }
        } else if (state != 0) {
            if (!frozen && state != 7) {
                ScreenManager.hud.update(frameMs);
            }
            if (this.leftSoftKey == -1 && state != 9) {
                // soft key box in the bottom left corner
                Rect bar = new Rect();
                byte[] chars = new byte[1];
                chars[0] = -78;
                int textWidth = ScreenManager.textRenderer.measureWidth(chars, 0);
                bar.set(0, ScreenManager.screenHeight - ScreenManager.getLineHeight() - 1, textWidth + 6,
                        ScreenManager.getLineHeight());
                ScreenManager.display.drawRect(bar, 0xFF000000, true);
                bar.width--;
                ScreenManager.display.drawRect(bar, -2697522, false);
                ScreenManager.setTextClip(ScreenManager.textRenderer, ScreenManager.screenRect);
                ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, 0, -1);
                ScreenManager.textRenderer.drawText(ScreenManager.graphics, 3,
                        ScreenManager.screenHeight - (ScreenManager.textRenderer.getLineHeight() + 1), chars, 0, 8);
            }
            ScreenManager.drawMenuButtons(this.leftSoftKey, rightSoftKey);
        }
        // Stays 1 while the current screen should remain open. Screen 20 with autoCloseResult
        // closes at 8192, screen 15 when the intro ends, and screens 16 and 18 2048 after the
        // canvas runs requested action 3 or 5.
        int stayOpen = 1;
        if (screen == 20 && this.autoCloseResult) {
            if (ScreenManager.timer.getTotalTime() >= 8192) {
                stayOpen = 0;
            }
        } else if (screen == 15) {
            if (introAnim.isFinished(0)) {
                stayOpen = 0;
            }
        } else if (screen == 16) {
            if (MainCanvas.running && MainCanvas.loadKind == 3) {
                MainCanvas.mType = true;
                MainCanvas.executeA = 0;
                if (ScreenManager.timer.getTotalTime() >= 2048) {
                    stayOpen = 0;
                }
            }
        } else if (screen == 18 && MainCanvas.running && MainCanvas.loadKind == 5
                && ScreenManager.timer.getTotalTime() >= 2048) {
            stayOpen = 0;
        }
        // A finished screen is left only if the menu list has content for it. The next screen
        // comes from getIconId, with a flag that tells whether it differs from the current one.
        if (stayOpen == 0 && menuList.hasContent(screen)) {
            int next;
            boolean changed;
            if ((next = menuList.getIconId(screen)) != screen) {
                changed = true;
            } else {
                changed = false;
            }
            setScreen(next, changed);
            MainCanvas.running = false;
        }
    }

    /**
     * Clears the images of the selection spin, the field image, the camera and the HUD actor, and
     * the pitch marker and stumps sprites. It is used both when resources are released and when
     * the ball is launched in state 6, so each phase loads its sprites again.
     */
    private void clearSprites() {
        selectAnim.clearImages();
        scene.minimap.reset();
        scene.background.animator.clearImages();
        scene.turn.spriteBoard.clearImages();
        scene.marker.layer.clearImages();
        scene.stumps.strikerEnd.clearImages();
        scene.stumps.bowlerEnd.clearImages();
    }

	/**
	 * Each loadResource call receives the field's current value and its result replaces it, so a
	 * second call is handed what the first one produced; loadImage takes a single id.
	 */
	private void loadAssets() {
		scene.background.animator = ScreenManager.ensureView(
				scene.background.animator, 20481, 20485, false);
		scene.turn.spriteBoard = ScreenManager.ensureView(scene.turn.spriteBoard, 20483,
				20487, false);
		scene.marker.layer = ScreenManager.ensureView(
				scene.marker.layer, 20480, 20484, false);
		scene.stumps.strikerEnd = ScreenManager.ensureView(scene.stumps.strikerEnd,
				20482, 20486, false);
		// The fallback is passed field.image, so the field image must be loaded just above before
		// this runs.
		if (scene.stumps.bowlerEnd.images == null) {
			scene.stumps.bowlerEnd.setActive(false);
			scene.stumps.bowlerEnd.copyFrom(scene.stumps.strikerEnd);
		}
		selectAnim = ScreenManager.ensureView(selectAnim, 22528, 22529, false);
		scene.minimap = ScreenManager.ensureImage(scene.minimap, 22530);
		// Called once, after all loads in this group, as loadPlayers also does.
		ImageLoader.clearCache();
	}

	private void loadPlayers() {
		bannerImage = ScreenManager.ensureImage(bannerImage, 25604);
		// The two team images are chosen by different indexes, userTeam for iconImage and opponentTeam
		// for logoImage, which drawPlayers places left and right of bannerImage.
		iconImage = ScreenManager.ensureImageSize(iconImage, 25602, ScreenManager.userTeam);
		logoImage = ScreenManager.ensureImageSize(logoImage, 25603, ScreenManager.opponentTeam);
		introAnim = ScreenManager.ensureView(introAnim, 25600, 25601, false);
		ImageLoader.clearCache();
	}

	private void drawResult() {
		ScreenManager.graphics.setColor(-6737152);
		ScreenManager.graphics.fillRect(0, 0, ScreenManager.screenWidth,
				ScreenManager.screenHeight);

		String line1 = null, line2 = null, line3 = null;

		// A value of 3 shows three stacked lines with no banner; any other value shows the banner
		// with a winner name.
		if (winner != 3) {
			// The banner is centred, then pushed down by twice the HUD height; for a 320-pixel
			// screen, a 100-pixel banner and a HUD of 10 its top is (220 >> 1) + 20 = 130.
			ScreenPainter.drawImageRegion(resultImage,
					(ScreenManager.screenWidth - resultImage.width) >> 1,
					((ScreenManager.screenHeight - resultImage.height) >> 1)
							+ (ScreenManager.getHudHeight() << 1), 0, 0, resultImage.width,
					resultImage.height, 0);

			// Cup wording appears only when seriesType is 0 and menuMode is 1, and tieBreak
			// overrides winner there.
			if (ScreenManager.seriesType == 0
					&& ScreenManager.menuMode == 1) {
				if (tieBreak) {
					line1 = "PAKISTAN";
					line2 = "REGAINS THE CUP";
				} else {
					line1 = winner == 0 ? "INDIA" : "PAKISTAN";
					line2 = "WINS THE CUP";
				}
			} else {
				line1 = winner == 0 ? "INDIA" : "PAKISTAN";
				line2 = "WINS";
			}

			ScreenManager.graphics.setFont(MainCanvas.getInstance().font);
			ScreenManager.graphics.setColor(255, 255, 255);
			// Both lines use the banner's unshifted centred top, so line1 sits 20 pixels above line2 and
			// both can overlap the shifted banner.
			ScreenManager.graphics.drawString(line1, ScreenManager.screenWidth >> 1,
					((ScreenManager.screenHeight - resultImage.height) >> 1) - 20,
					Graphics.TOP | Graphics.HCENTER);
			ScreenManager.graphics.drawString(line2, ScreenManager.screenWidth >> 1,
					(ScreenManager.screenHeight - resultImage.height) >> 1, Graphics.TOP
					| Graphics.HCENTER);
		} else {
			line1 = "PAKISTAN";
			line2 = "INDIA";
			line3 = "DRAW";

			ScreenManager.graphics.setFont(MainCanvas.getInstance().font);
			ScreenManager.graphics.setColor(255, 255, 255);
			// Lines are 25 pixels apart around the centre; on a 320-pixel screen they start at
			// 135, 160 and 185.
			ScreenManager.graphics.drawString(line1, ScreenManager.screenWidth >> 1,
					(ScreenManager.screenHeight >> 1) - 25, Graphics.TOP | Graphics.HCENTER);
			ScreenManager.graphics.drawString(line2, ScreenManager.screenWidth >> 1,
					ScreenManager.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
			ScreenManager.graphics.drawString(line3, ScreenManager.screenWidth >> 1,
					(ScreenManager.screenHeight >> 1) + 25, Graphics.TOP | Graphics.HCENTER);
		}

		ScreenManager.drawMenuButtons(menuList.rows[screen].buttonA, menuList.rows[screen].buttonB);
	}

	/**
	 * Lays out one row per series.count entry, each 27 pixels tall (25-pixel cells plus a
	 * 2-pixel gap), in three columns 87, 77 and 68 wide with 2-pixel gaps: 2 + 87 + 2 + 77 + 2 +
	 * 68 = 238 pixels.
	 */
	private void drawSchedule() {
		String text = "";
		String venue = "";
		int x = 0, y = 0;
		final int[] widths = {87, 77, 68};

		ScreenManager.display.fillBackground(-6737152);
		// Fills a fixed 240 by 320 area whatever screenWidth is.
		ScreenManager.graphics.fillRect(0, 0, 240, 320);

		Rect header = new Rect();
		header.set(0, 70, ScreenManager.screenWidth, 20);
		ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, ScrollList.fontIdA,
				-16777216);
		byte[] label = "SCHEDULE".getBytes();
		if (ScreenManager.series.mode == 3) {
			label = "SUMMARY".getBytes();
		}
		ScreenManager.graphics.setColor(-434688);
		ScreenManager.graphics.fillRect(0, 15, ScreenManager.screenWidth, 25);
		ScreenManager.textRenderer.getLineHeight();
		// The title x is screen centre minus twice the byte count minus 7; for 240 and the 8 bytes
		// of SCHEDULE that is 120 - 16 - 7 = 97.
		ScreenManager.textRenderer.drawText(ScreenManager.graphics,
				ScreenManager.screenWidth / 2 - (label.length << 1) - 7,
				20, label, 0, 8);

		ScreenManager.display.drawRect(header, -16777216, true);

		Rect panel = new Rect();
		// The panel starts under the header at 70 + 20 = 90; with three matches its height is 3 *
		// 27 + 2 = 83.
		panel.set(0, header.top + header.height, ScreenManager.screenWidth,
				ScreenManager.series.count * 27 + 2);
		ScreenManager.display.drawRect(panel, -434688, true);

		Rect col1 = new Rect(), col2 = new Rect(), col3 = new Rect();

		String suffix = null;

		ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, ScrollList.fontIdB, -1);

		for (int i = 0; i < ScreenManager.series.count; i++) {
			// Rows start 2 pixels inside the panel: row 0 at 92, row 1 at 119.
			y = header.top + header.height + 2 + (i * 27);

			col1.set(2, y, widths[0], 25);
			ScreenManager.display.drawRect(col1, -12381440, true);

			// Only the first three rows get st, nd and rd; every later row gets th.
			switch (i) {
				case 0:
					suffix = "st";
					break;
				case 1:
					suffix = "nd";
					break;
				case 2:
					suffix = "rd";
					break;
				default:
					suffix = "th";
			}

			// seriesType picks which name array fills the venue column, and only 0 adds " Test";
			// for any other value text and venue keep what the previous row set.
			if (ScreenManager.seriesType == 0) {
				text = new StringBuffer(" ").append(i + 1).append(suffix)
					.append(" Test").toString();
				venue = venues[i];
			} else if (ScreenManager.seriesType == 1) {
				text = new StringBuffer(" ").append(i + 1).append(suffix)
					.toString();
				venue = leagueVenues[i];
			} else if (ScreenManager.seriesType == 2) {
				text = new StringBuffer(" ").append(i + 1).append(suffix)
					.toString();
				venue = finalVenues[i];
			}

			label = text.getBytes();
			// Centres text in the cell; the vertical offset parses as (25 - lineHeight) >> 1
			// because shift binds looser than minus.
			x = 2 + ((widths[0] - ScreenManager.textRenderer.measureWidth(label, ScrollList.fontIdB)) >> 1);
			ScreenManager.textRenderer.drawText(ScreenManager.graphics, x,
					y + (25 - ScreenManager.textRenderer.getLineHeight() >> 1),
					label, 0, 8);

			col2.set(col1.left + col1.width + 2, y, widths[1], 25);
			ScreenManager.display.drawRect(col2, -7723520, true);
			label = venue.getBytes();
			x = col1.left + col1.width + 2 + ((widths[1] - ScreenManager.textRenderer
							.measureWidth(label, ScrollList.fontIdB)) >> 1);
			ScreenManager.textRenderer
					.drawText(ScreenManager.graphics, x,
							y + (25 - ScreenManager.textRenderer.getLineHeight() >> 1), label,
							0, 8);

			col3.set(col2.left + col2.width + 2, y, widths[2], 25);
			ScreenManager.display.drawRect(col3, -6017792, true);
			label = (getResultText(i)).getBytes();
			// With seriesType 2 and menuMode 1, a result that is the very String object texts[68]
			// is replaced by the team label chosen by userTeam.
			if ((ScreenManager.seriesType == 2)
					&& (ScreenManager.menuMode == 1)) {
				String drawText = texts[68];
				if (getResultText(i) == drawText) {
					label = texts[164 + ScreenManager.userTeam - 72].getBytes();
				}
			}
			x = col2.left + col2.width + 2 + ((widths[2] - ScreenManager.textRenderer
							.measureWidth(label, ScrollList.fontIdB)) >> 1);
			ScreenManager.textRenderer
					.drawText(ScreenManager.graphics, x,
							y + (25 - ScreenManager.textRenderer.getLineHeight() >> 1), label,
							0, 8);
		}

		ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, ScrollList.fontIdB,
				-618212);
		// The headings are drawn after the rows, centred in the 20-pixel header strip, and their x
		// offsets reuse col1 and col2 as the loop last set them.
		y = header.top + (header.height - ScreenManager.textRenderer.getLineHeight() >> 1);
		label = "MATCH".getBytes();
		x = 2 + ((widths[0] - ScreenManager.textRenderer.measureWidth(label, ScrollList.fontIdB)) >> 1);
		ScreenManager.textRenderer.drawText(ScreenManager.graphics, x, y, label, 0,
				8);
		label = "VENUE".getBytes();
		x = col1.left + col1.width + 2 + ((widths[1] - ScreenManager.textRenderer
						.measureWidth(label, ScrollList.fontIdB)) >> 1);
		ScreenManager.textRenderer.drawText(ScreenManager.graphics, x, y, label, 0,
				8);
		label = "TEAM WON".getBytes();
		x = col2.left + col2.width + 2 + ((widths[2] - ScreenManager.textRenderer
						.measureWidth(label, ScrollList.fontIdB)) >> 1);
		ScreenManager.textRenderer.drawText(ScreenManager.graphics, x, y, label, 0,
				8);

		ScreenManager.drawMenuButtons(menuList.rows[screen].buttonA, menuList.rows[screen].buttonB);
	}


	/**
	 * Draws a caption strip and a current-field-set line above the area that
	 * scene.drawMinimap then draws.
	 */
	private void drawFieldSet(int x, int y) {
		// y gains 12 here and 12 more below, then loses 12, so the text uses the caller's
		// value plus 24 and scene gets it plus 12; for 100 the strip top is 124 minus half
		// the header height and 112 is passed on.
		y += 12;
		ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, 0, -1);

		int height = TextRenderer.getFontHeight((byte) 0);

		byte[] open = { -77, 32 };
		byte[] close = { 32, -76 };

		// The item label of the active row, placed between the two fixed byte pairs above.
		byte[] itemLabel = (texts[menuList.slots[menuList.rows[screen].cursor].textId
				- 72]).getBytes();

		byte[] line = new byte[open.length + itemLabel.length + close.length];
		int offset = 0;

		// offset advances by each piece's length, so the three pieces land end to end in a buffer
		// sized to their total.
		ScreenManager.copyBytes(line, open, offset);
		offset += open.length;
		ScreenManager.copyBytes(line, itemLabel, offset);
		offset += itemLabel.length;
		ScreenManager.copyBytes(line, close, offset);

		Rect strip = new Rect();
		strip.left = 0;
		strip.width = ScreenManager.screenWidth;
		strip.height = height;

		y += 12;

		// The strip is one font height tall, centred on the header image's midpoint line.
		strip.top = y - (scene.minimap.height >> 1);
		ScreenManager.display.drawRect(strip, -11694335, true);

		ScreenManager.textRenderer.drawText(ScreenManager.graphics, 0, y
				- (scene.minimap.height >> 1), line, 0,
				32);

		line = new StringBuffer("Current Field Set: ").append(
				texts[178 + GameScene.state - 72]).toString()
				.getBytes();

		// The second line's top is one font height above y plus the header image height.
		ScreenManager.textRenderer.drawText(ScreenManager.graphics, 0, y
				+ scene.minimap.height - height, line, 0,
				32);

		y -= 12;

		scene.drawMinimap(x, y);
	}



	/**
	 * Steps the board and the scene, then draws the team names and menu buttons over the
	 * result.
	 */
	private void drawScroller(int mode, long dt) {
		menuList.draw(boardAnim, 0);
		Point cursorPosition = menuList.copyScroll();
		// Moves the shared grid point by the negated menu list offset.
		GameScene.cameraOffset.set(-cursorPosition.x, -cursorPosition.y);

		// The flag is set once the board has scrolled left by a quarter of its width, for example
		// an offset x of -200 or less on an 800-wide board; only a later call sets the states.
		if (!shown && -cursorPosition.x >= (boardAnim.getSequenceWidth(0) >> 2)) {
			shown = true;
		} else if (shown) {
			SceneManager.phase = 7;
			scene.movePlayers(428);
		}

		scene.updateRunners(0, 0L);
		scene.animatePlayers(428, 70L);

		scene.redrawPlayers();
		scene.redrawRunners();

		ScreenManager.graphics.setFont(MainCanvas.getInstance().font);
		ScreenManager.graphics.setColor(0, 0, 0);

		// Names come from messages at 35 plus userTeam and 35 plus opponentTeam, with "Vs" between,
		// each one font height lower.
		ScreenManager.graphics.drawString(
				ScreenManager.messages[35 + ScreenManager.userTeam], ScreenManager.screenWidth >> 1,
				ScreenManager.screenHeight >> 1, Graphics.BASELINE | Graphics.HCENTER);
		ScreenManager.graphics.drawString("Vs", ScreenManager.screenWidth >> 1,
				(ScreenManager.screenHeight >> 1) + MainCanvas.getInstance().font.getHeight(),
				Graphics.BASELINE | Graphics.HCENTER);
		ScreenManager.graphics.drawString(
				ScreenManager.messages[35 + ScreenManager.opponentTeam],
				ScreenManager.screenWidth >> 1,
				(ScreenManager.screenHeight >> 1) + (MainCanvas.getInstance().font.getHeight() << 1),
				Graphics.BASELINE | Graphics.HCENTER);

		ScreenManager.drawMenuButtons(menuList.rows[screen].buttonA, menuList.rows[screen].buttonB);

		// CricketMidlet.frameCount is reset on seeing 8 and then incremented to 1, so active is
		// cleared once every 8 calls after the first.
		if (CricketMidlet.frameCount == 8) {
			CricketMidlet.active = false;
			CricketMidlet.frameCount = 0;
		}
		CricketMidlet.frameCount++;
	}


	/**
	 * bannerImage sits at position; iconImage and logoImage are placed twice its width to the left and
	 * right and a quarter of its height lower.
	 */
	private void drawPlayers(long frameMs) {
		drawBackground();
		ScreenPainter.drawImageRegion(bannerImage, position.x, position.y, 0,
				0, bannerImage.width, bannerImage.height, 0);

		introAnim.draw(0);
		ScreenPainter.drawImageRegion(iconImage,
				position.x - (bannerImage.width << 1),
				position.y + (bannerImage.height >> 2), 0, 0, iconImage.width,
				iconImage.height, 0);
		ScreenPainter.drawImageRegion(logoImage,
				position.x + (bannerImage.width << 1),
				position.y + (bannerImage.height >> 2), 0, 0, logoImage.width,
				logoImage.height, 2);

		// getBounds is read after tick, so the prompt box uses the bounds for this time.
		menuList.drawRow(screen, frameMs);

		Rect view = menuList.copyListBounds();

		Rect highlight = new Rect();

		// -1 means no label; promptMode = -2 skips the whole prompt, box included.
		int leftLabel = -1;
		int rightLabel = -1;
		int promptMode = -1;

		// Screen 15 shows labels 87 and 88; screen 16 shows 89 and 90 only when the toss is won, else nothing;
		// any other key draws an empty box.
		if (screen == 15) {
			leftLabel = 87;
			rightLabel = 88;
		} else if (screen == 16) {
			if (tossWon) {
				leftLabel = 89;
				rightLabel = 90;
			} else {
				promptMode = -2;
			}
		}

		if (promptMode == -1) {
			int height = TextRenderer.getFontHeight(ScrollList.fontIdB);

			int y = view.top + (view.height - height >> 1);
			int width = ScreenManager.screenWidth >> 2;
			ScreenManager.display.drawRect(view, menuList.normalColor, true);

			if (leftLabel != -1) {
				byte[] label = (texts[leftLabel - 72])
						.getBytes();
				int labelWidth = ScreenManager.textRenderer.measureWidth(label, ScrollList.fontIdB);
				// The first option ends at three eighths of the screen and the second starts at
				// five eighths; on a 240-pixel screen at 90 and 150.
				int x = ((ScreenManager.screenWidth - width) >> 1) - labelWidth;
				// The selected option gets a highlight box padded 2 pixels each side and a
				// different font color.
				if (menuList.getSelectedIndex(screen) == 0) {
					highlight.set(x - 2, y, labelWidth + 4, height);
					ScreenManager.display.drawRect(highlight, menuList.selectedColor, true);
					ScreenManager.setTextColor(ScreenManager.textRenderer, -1);
				} else {
					ScreenManager.setTextColor(ScreenManager.textRenderer, -16777216);
				}
				ScreenManager.textRenderer.drawText(ScreenManager.graphics, x, y, label,
						0, 8);
			}
			if (rightLabel != -1) {
				byte[] label = (texts[rightLabel - 72])
						.getBytes();
				int labelWidth = ScreenManager.textRenderer.measureWidth(label, ScrollList.fontIdB);
				int x = (ScreenManager.screenWidth + width) >> 1;
				if (menuList.getSelectedIndex(screen) == 1) {
					highlight.set(x - 2, y, labelWidth + 4, height);
					ScreenManager.display.drawRect(highlight, menuList.selectedColor, true);
					ScreenManager.setTextColor(ScreenManager.textRenderer, -1);
				} else {
					ScreenManager.setTextColor(ScreenManager.textRenderer, -16777216);
				}
				ScreenManager.textRenderer.drawText(ScreenManager.graphics, x, y, label,
						0, 8);
			}
		}
	}


	/**
	 * Returns the message state to its start; statusRect must already exist, since reset is called
	 * on it unconditionally.
	 */
	private void clearStatus() {
		if (pendingData != null) {
			pendingData = null;
		}

		statusRect.reset();

		resultReady = false;

		resultTime = 0;
	}

	/**
	 * Builds a title line and a result line, split by "\n" and indented by four spaces, with
	 * "\f\0" plus "=" before each text run. Flags are tried in the order 4096, 2048, 262144, 1024,
	 * and null is returned when none is set.
	 */
	private byte[] buildStatusText() {

		String suffix = "", dayText = "", indent = "    ";

		if (scene.turn.hasFlag(1024)) {
			// Suffix by round count: 1, 21, ... 91 use texts[78], 2, 22, ... 92 texts[79], 3,
			// 23, ... 93 texts[80], and everything else, including 11 to 13, texts[81]; round 22
			// gives texts[79].
			switch (scene.turn.getOvers()) {
			case 1:
			case 21:
			case 31:
			case 41:
			case 51:
			case 61:
			case 71:
			case 81:
			case 91:
				suffix = texts[78];
				break;
			case 2:
			case 22:
			case 32:
			case 42:
			case 52:
			case 62:
			case 72:
			case 82:
			case 92:
				suffix = texts[79];

				break;
			case 3:
			case 23:
			case 33:
			case 43:
			case 53:
			case 63:
			case 73:
			case 83:
			case 93:
				suffix = texts[80];

				break;
			default:
				suffix = texts[81];
			}
		}

		if (ScreenManager.seriesType == 0
				&& ScreenManager.menuMode == 1) {
			// Integer division: matchOversBowled 25 with overs 10 gives day 2. Days 4 and 5 share
			// texts[81], and any day outside 1 to 5 leaves dayText empty.
			dayIndex = ScreenManager.matchOversBowled
					/ ScreenManager.overs;

			if (scene.turn.hasFlag(262144)){
				switch (dayIndex) {
				case 1: {
					dayText = new StringBuffer("1").append(texts[78]).toString();
				}
					break;
				case 2: {
					dayText = new StringBuffer("2").append(texts[79]).toString();
				}
					break;
				case 3: {
					dayText = new StringBuffer("3").append(texts[80]).toString();
				}
					break;
				case 4: {
					dayText = new StringBuffer("4").append(texts[81]).toString();
				}
					break;
				case 5: {
					dayText = new StringBuffer("5").append(texts[81]).toString();
				}
					break;
				}
			}

			// the innings texts built here are not used
			if (scene.side == 1) {

				if (TurnState.countFilled(scene.turn.frontScores) == 1) {
					new StringBuffer().append(
							TurnState.countFilled(scene.turn.frontScores))
							.append(texts[78]).append(" ").toString();
				} else {
					new StringBuffer("2").append(texts[79])
							.append(" ").toString();
				}
			} else if (scene.side == 0) {

				if (TurnState.countFilled(scene.turn.backScores) == 1) {
					new StringBuffer().append(
							TurnState.countFilled(scene.turn.backScores))
							.append(texts[78]).append(" ").toString();
				} else {
					new StringBuffer("2").append(texts[79])
							.append(" ").toString();
				}
			}
		}

		String status;

		if (scene.turn.hasFlag(4096)) {
			// With 7 down, wickets is 3, giving "by 3 Wickets"; the runs margin is opponentTotal
			// minus currentTotal.
			int wickets = 10 - scene.turn.getWickets();
			int runs = scene.turn.getOpponentTotal()
					- scene.turn.getCurrentTotal();
			String margin = "";

			status = new StringBuffer("\f\0").append("=")
				.append(texts[64])
				.toString();

			// Result 4 credits opponentTeam and result 2 userTeam, and the runs or
			// wickets wording swaps between them for the same mode. Without result 4, 2 or 1, only
			// the title is returned.
			if (scene.turn.hasResult((short) 4)) {

				if (scene.battingTeam == 0) {
					margin = new StringBuffer("by \f\0").append("=").append(runs)
							.append(" Runs").toString();
				} else if (scene.battingTeam == 1) {
					margin = new StringBuffer("by \f\0").append("=").append(wickets)
							.append(" Wickets").toString();
				}
				status = new StringBuffer(String.valueOf(status)).append(
						"\f\0").append("=\n").append(indent).append(
						texts[164 + ScreenManager.opponentTeam - 72])
						.append("\f\0").append("= Won ").append(margin)
						.toString();
			} else if (scene.turn.hasResult((short) 2)) {

				if (scene.battingTeam == 1) {
					margin = new StringBuffer("by \f\0").append("=").append(runs)
							.append(" Runs").toString();
				} else if (scene.battingTeam == 0) {
					margin = new StringBuffer("by \f\0").append("=").append(wickets)
							.append(" Wickets").toString();
				}
				status = new StringBuffer(String.valueOf(status)).append(
						"\f\0").append("=\n").append(indent).append(
						texts[164 + ScreenManager.userTeam - 72])
						.append("\f\0").append("= Won ").append(margin)
						.toString();
			} else if (scene.turn.hasResult((short) 1)) {

				if ((ScreenManager.seriesType == 0)
						&& (ScreenManager.menuMode == 1)) {

					status = new StringBuffer("\f\0").append("=Match Draw")
							.toString();
				} else {
					status = new StringBuffer("\f\0").append("=").append(
							texts[68])
							.toString();
				}
			}
		} else if (scene.turn.hasFlag(2048)) {

			// Below 10 wickets the line shows runs and wickets, such as 150/4; at 10 or more only the
			// runs.
			if (scene.turn.getWickets() < 10) {

				status = new StringBuffer("\f\0")
						.append("=")
						.append(texts[63])
						.toString();

				status = new StringBuffer(String.valueOf(status)).append("\f\0")
						.append("=\n").append(indent).append(
								texts[164 + scene.turn.battingTeam - 72])
						.append("\f\0").append("= ").append(texts[74]).append(
								" ").append(scene.turn.getRuns()).append("/").append(
								scene.turn.getWickets()).toString();
			} else {

				status = new StringBuffer("\f\0")
						.append("=")
						.append(texts[63])
						.toString();

				status = new StringBuffer(String.valueOf(status)).append("\f\0")
						.append("=\n").append(indent).append(
								texts[164 + scene.turn.battingTeam - 72])
						.append("\f\0").append("= ").append(texts[74]).append(
								" ").append(scene.turn.getRuns()).toString();
			}
		} else if (scene.turn.hasFlag(262144)) {

			String lapsText = new StringBuffer("/").append(scene.turn.getWickets())
					.toString();
			if (scene.turn.getWickets() == 10) {
				lapsText = "";
			}

			if (scene.turn.getWickets() < 10) {

				status = new StringBuffer("\f\0")
						.append("=")
						.append(texts[72])
						.append(" ").append(dayText).append(" DAY").toString();

				status = new StringBuffer(String.valueOf(status)).append("\f\0")
						.append("=\n").append(indent).append(
								texts[164 + scene.turn.battingTeam - 72])
						.append("\f\0").append("= ").append(texts[74]).append(
								" ").append(scene.turn.getRuns()).append(lapsText)
						.toString();
			} else {

				status = new StringBuffer("\f\0")
						.append("=")
						.append(texts[72])
						.append(" ").append(dayText).append(" DAY").toString();

				status = new StringBuffer(String.valueOf(status)).append("\f\0")
						.append("=\n").append(indent).append(
								texts[164 + scene.turn.battingTeam - 72])
						.append("\f\0").append("= ").append(texts[74]).append(
								" ").append(scene.turn.getRuns()).toString();
			}
		} else {
			// Reaching here with flag 1024 set guarantees the round suffix was filled by
			// the switch above.
			if (!scene.turn.hasFlag(1024)) {
				return null;
			}

			if (scene.turn.getWickets() < 10) {

				status = new StringBuffer("\f\0")
						.append("=")
						.append(texts[72])
						.append(" ")
						.append(scene.turn.getOvers())
						.append(suffix)
						.append(" ")
						.append(texts[73])
						.toString();

				status = new StringBuffer(String.valueOf(status)).append("\f\0")
						.append("=\n").append(indent).append(
								texts[164 + scene.turn.battingTeam - 72])
						.append("\f\0").append("= ").append(texts[74]).append(
								" ").append(scene.turn.getRuns()).append("/").append(
								scene.turn.getWickets()).toString();
			} else {

				status = new StringBuffer("\f\0")
						.append("=")
						.append(texts[72])
						.append(" ")
						.append(scene.turn.getOvers())
						.append(suffix)
						.append(" ")
						.append(texts[73])
						.toString();

				status = new StringBuffer(String.valueOf(status)).append("\f\0")
						.append("=\n").append(indent).append(
								texts[164 + scene.turn.battingTeam - 72])
						.append("\f\0").append("= ").append(texts[74]).append(
								" ").append(scene.turn.getRuns()).toString();

			}
		}

		// Converted with the platform default encoding.
		return status.getBytes();
	}

    private void startStatus(boolean isNew) {
        // clearStatus runs first, so the hint text and batHit flag below begin cleared for the new game.
        clearStatus();
        scene.hint = "";
        batHit = false;
        int size = 0;
        byte[] status = buildStatusText();
        // In this focus, mode and introShown case, the status text is replaced by texts[92 +
        // userTeam] followed by texts[141]; userTeam 3 gives texts[95].
        if (ScreenManager.seriesType == 2 && ScreenManager.menuMode == 1 && introShown) {
            status = new StringBuffer(String.valueOf(texts[164 + ScreenManager.userTeam - 72])).append(texts[141]).toString().getBytes();
        }
        if (status != null) {
            ScreenManager.hud.refresh();
            // One byte more than the text, so the buffer has room after the copied text; when status
            // is null, size stays 0 and nothing is laid out.
            size = 0 + (status.length + 1);
        }
        if (size > 0) {
            statusX = ScreenManager.screenWidth;
            underlineX = statusX;
            pendingData = new byte[size];
            ScreenManager.clearBytes(pendingData);
            if (status != null) {
                ScreenManager.copyBytes(pendingData, status, 0);
            }
            // leftSoftKey becomes 2 when any of hud keys 1024, 2048 or 4096 is set, and 7 otherwise.
            if (!scene.turn.hasFlag(1024) && !scene.turn.hasFlag(2048) && !scene.turn.hasFlag(4096)) {
                leftSoftKey = 7;
            } else {
                leftSoftKey = 2;
            }
            rightSoftKey = -1;
            // lay out the message box around the text, centred vertically
            if (pendingData != null && pendingData.length != 0) {
                ScreenManager.setTextClip(ScreenManager.textRenderer, ScreenManager.screenRect);
                ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, 0, -1);
                // Only the used part of the buffer is measured, so the spare byte adds no height.
                int length = TextRenderer.findEnd(pendingData);
                int lineHeight = ScreenManager.textRenderer.getLineHeight();
                int textHeight = ScreenManager.textRenderer.measureHeight(pendingData, 0, length);
                statusRect.left = 0;
                statusRect.width = ScreenManager.screenWidth;
                // One blank line above and one below the text: with lineHeight 12 and textHeight
                // 24 the box is 48 high.
                statusRect.height = lineHeight + textHeight + lineHeight;
                // Subtraction binds before the shift, so this is (screenHeight - height) / 2; with
                // 320 - 48 the top is 136.
                statusRect.top = ScreenManager.screenHeight - statusRect.height >> 1;
            }
        }
    }

    private void drawStatus() {
        // Only draws after startStatus has filled pendingData, and it pauses scene on every frame
        // the message is shown.
        if (pendingData != null && pendingData.length != 0) {
            Rect rect = new Rect();
            scene.setPaused(true);
            ScreenManager.setTextClip(ScreenManager.textRenderer, statusRect);
            ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, 0, -1);
            ScreenManager.display.drawRect(statusRect, -12381440, true);
            // Two 10-pixel strips widen the filled band above and below statusRect.
            rect.set(statusRect.left, statusRect.top - 10, statusRect.width, 10);
            ScreenManager.display.drawRect(rect, -12381440, true);
            rect.set(statusRect.left, statusRect.top + statusRect.height, statusRect.width, 10);
            ScreenManager.display.drawRect(rect, -12381440, true);
            // slide the text in first, then the underline
            if (statusX > ScreenManager.screenWidth >> 3) {
                statusX -= ScreenManager.screenWidth >> 3;
            } else if (underlineX > ScreenManager.screenWidth >> 3) {
                underlineX -= ScreenManager.screenWidth >> 3;
            } else {
                resultReady = true;
            }
            ScreenManager.textRenderer.drawText(ScreenManager.graphics, statusX, 0, pendingData, 0, 66);
            // The icon slot defaults to turn.mode and is replaced by userTeam or opponentTeam when
            // key 4096 and flag 2 or 4 are set; slot 0 draws fontImage, slot 1 draws cursorImage,
            // and any other slot draws nothing.
            if (!scene.turn.hasResult((short) 1)) {
                int slot = scene.turn.mode;
                if (scene.turn.hasFlag(4096)) {
                    if (scene.turn.hasResult((short) 2)) {
                        slot = ScreenManager.userTeam;
                    } else if (scene.turn.hasResult((short) 4)) {
                        slot = ScreenManager.opponentTeam;
                    }
                }
                if (slot == 0) {
                    ScreenPainter.drawImageRegion(ScreenManager.fontImage, statusX, statusRect.top + (statusRect.height >> 1) + 3, 0, 0, ScreenManager.fontImage.width, ScreenManager.fontImage.height, 0);
                } else if (slot == 1) {
                    ScreenPainter.drawImageRegion(ScreenManager.cursorImage, statusX, statusRect.top + (statusRect.height >> 1) + 3, 0, 0, ScreenManager.cursorImage.width, ScreenManager.cursorImage.height, 0);
                }
            }
            // As underlineX shrinks, the top line grows from the left edge and the bottom line,
            // which starts at underlineX, grows toward it from the right edge.
            rect.set(statusRect.left, statusRect.top - 2, ScreenManager.screenWidth - underlineX, 2);
            ScreenManager.display.drawRect(rect, -274432, true);
            rect.set(underlineX, statusRect.top + statusRect.height, ScreenManager.screenWidth - underlineX, 2);
            ScreenManager.display.drawRect(rect, -274432, true);
        }
    }

    private void centerCamera() {
        // Subtraction binds before the shift: a 480-wide board on a 240 screen gives x = 120,
        // which centres the view horizontally.
        cameraTarget.set(boardAnim.getSequenceWidth(0) - ScreenManager.screenWidth >> 1, 0);
        cameraIndex = 0;
        // The sequence restarts only when the menu graphics are already loaded; startCameraTrack is
        // the method that loads them.
        if (cameraAnim.isLoaded()) {
            cameraAnim.startSequence(0, 0, 181, 19);
            cameraAnim.setActive(false);
        }
    }

    private void startCameraTrack(int track) {
        cameraAnim = ScreenManager.ensureView(cameraAnim, 21504, 21505, false);
        cameraIndex = track;
        // Centres the frame on the point (212, 29): a frame 40 wide and 20 high starts at (192,
        // 19).
        cameraAnim.startSequence(cameraIndex, 0, 181 + (31 - (cameraAnim.getFrameBounds(cameraIndex, 0).width >> 1)), 19 + (10 - (cameraAnim.getFrameBounds(cameraIndex, 0).height >> 1)));
        cameraAnim.setActive(false);
        ImageLoader.clearCache();
    }

    private void stepWipe() {
        if (active) {
            if (!wipeLeaving) {
                int step;
                // Phase one moves the left edge by a quarter of what remains, at least 10: 240,
                // 180, 135, 102, 77 and so on, until the left edge falls below the step.
                if ((step = wipeRect.left >> 2) < 10) {
                    step = 10;
                }
                if (wipeRect.left >= step) {
                    wipeRect.left -= step;
                    return;
                }
                int handled = 0;
                wipeRect.copyFrom(ScreenManager.screenRect);
                wipeLeaving = true;
                // When MainCanvas is stopped on screen 6, the wipe restarts it and goes back to
                // phase one, and any queued wipeState is left untouched.
                if (!MainCanvas.running && MainCanvas.loadKind == 6) {
                    wipeLeaving = false;
                    MainCanvas.running = true;
                    ScreenManager.timer.reset();
                    handled = 1;
                }
                if (handled == 0 && wipeState != -1) {
                    setState(wipeState);
                    MainCanvas.running = false;
                    ScreenManager.timer.reset();
                }
                state = 0;
                return;
            }
            int step;
            // Phase two moves the rectangle off the left side, with the step taken from its right
            // edge, until that edge falls below the step.
            if ((step = wipeRect.left + wipeRect.width >> 2) < 10) {
                step = 10;
            }
            if (wipeRect.left + wipeRect.width >= step) {
                wipeRect.left -= step;
                return;
            }
            // Must be copied before resetWipe, because resetWipe sets wipeState to -1.
            state = wipeState;
            resetWipe();
            ScreenManager.hud.dirty = true;
            ScreenManager.timer.reset();
        }
    }

    private void startWipe(Rect rect, int nextState) {
        // resetWipe must come first because it clears wipeState; swapping the two lines would
        // lose the target.
        resetWipe();
        wipeState = nextState;
        active = true;
    }

    private void resetWipe() {
        active = false;
        wipeLeaving = false;
        wipeState = -1;
        // A full-screen rectangle placed just past the right edge, so the next wipe enters from
        // the right.
        wipeRect.set(ScreenManager.screenWidth, 0, ScreenManager.screenWidth, ScreenManager.screenHeight);
        clip.copyFrom(ScreenManager.screenRect);
    }

    private void drawWipe() {
        // Filling only wipeRect covers exactly the part of the screen the wipe has reached.
        ScreenManager.display.drawRect(wipeRect, -16777216, true);
    }

    private void animateTutorial(int frameSeconds, long frameMs) {
        Rect textArea = new Rect();
        int next = -1;
        // keyPadImage is a strip of ten equal cells: the first nine are the key faces, and the tenth,
        // at 9 × cellWidth where highlightX ends up, is the highlight.
        int cellWidth = keyPadImage.getWidth() / 10;
        int cellHeight = keyPadImage.getHeight();
        int skipLayerPaint = 0;
        // Text area to the right of the 3×3 pad with a 5-pixel gap, three cells high, and ending
        // one text line above the bottom; cells of 20×16 give left 65 and height 48.
        textArea.set(cellWidth * 3 + 5, 0, 0, cellHeight * 3);
        textArea.top = ScreenManager.screenHeight - ScreenManager.getLineHeight() - textArea.height;
        textArea.width = ScreenManager.screenWidth - textArea.left;
        stepTime = (int) (stepTime + frameMs);
        Rect panel;
        (panel = new Rect()).set(0, 0, ScreenManager.screenWidth, ScreenManager.textRenderer.getLineHeight());
        scene.background.drawBackground();
        scene.stumps.draw(0);
        byte[] title;
        // Stages 0–3 title with texts[48] and later stages with texts[49], each followed by
        // texts[25].
        if (tutorialStage <= 3) {
            title = new StringBuffer(String.valueOf(texts[48])).append(" ").append(texts[25]).toString().getBytes();
        } else {
            title = new StringBuffer(String.valueOf(texts[49])).append(" ").append(texts[25]).toString().getBytes();
        }
        ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, 0, -1);
        ScreenManager.display.drawRect(panel, -16777216, true);
        ScreenManager.textRenderer.drawText(ScreenManager.graphics, 0, 0, title, 0, 32);
        // The pad band spans the screen at the text area's height and is then narrowed to three
        // cells for the cell coordinates.
        panel.set(0, 0, ScreenManager.screenWidth, cellHeight * 3);
        panel.top = ScreenManager.screenHeight - ScreenManager.getLineHeight() - panel.height;
        ScreenManager.display.drawRect(panel, -14022400, true);
        panel.width = cellWidth * 3;
        int srcX = 0;
        int dx = 0;
        int dy = 0;
        // 3x3 key pad, cells numbered row by row
        int[] cellX = {panel.left, panel.left + cellWidth, panel.left + cellWidth + cellWidth, panel.left, panel.left + cellWidth, panel.left + cellWidth + cellWidth, panel.left, panel.left + cellWidth,
                panel.left + cellWidth + cellWidth};
        int[] cellY = {panel.top, panel.top, panel.top, panel.top + cellHeight, panel.top + cellHeight, panel.top + cellHeight, panel.top + cellHeight + cellHeight, panel.top + cellHeight + cellHeight,
                panel.top + cellHeight + cellHeight};
        for (int n = 8; n >= 0; n--) {
            int cell = 8 - n;
            ScreenPainter.drawImageRegion(keyPadImage, cellX[cell], cellY[cell], srcX, 0, cellWidth, cellHeight, 0);
            srcX += cellWidth;
        }
        leftSoftKey = -1;
        rightSoftKey = 7;
        // hide the keys that are not used in the current stage
        switch (tutorialStage) {
            case 0:
                for (int n = 8; n >= 0; n--) {
                    int cell = 8 - n;
                    int keep = 0;
                    switch (cell) {
                        case 3:
                        case 5:
                            keep = 1;
                            break;
                        default:
                            break;
                    }
                    if (keep == 0) {
                        cellX[cell] = -1;
                        cellY[cell] = -1;
                    }
                }
                break;
            case 1:
            case 2:
            case 3:
                for (int n = 8; n >= 0; n--) {
                    int cell = 8 - n;
                    int keep = 0;
                    switch (cell) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                            keep = 1;
                            break;
                        default:
                            break;
                    }
                    if (keep == 0) {
                        cellX[cell] = -1;
                        cellY[cell] = -1;
                    }
                }
                break;
            case 4:
                for (int n = 8; n >= 0; n--) {
                    int cell = 8 - n;
                    int keep = 0;
                    switch (cell) {
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                            keep = 1;
                            break;
                        default:
                            break;
                    }
                    if (keep == 0) {
                        cellX[cell] = -1;
                        cellY[cell] = -1;
                    }
                }
                break;
            case 5:
            case 6:
                for (int n = 8; n >= 0; n--) {
                    int cell = 8 - n;
                    int keep = 0;
                    switch (cell) {
                        case 4:
                            keep = 1;
                            break;
                        default:
                            break;
                    }
                    if (keep == 0) {
                        cellX[cell] = -1;
                        cellY[cell] = -1;
                    }
                }
                break;
            case 7:
                for (int n = 8; n >= 0; n--) {
                    cellX[n] = -1;
                    cellY[n] = -1;
                }
                break;
            default:
                break;
        }
        int highlightX = 0;
        for (int n = 8; n >= 0; n--) {
            int cell = 8 - n;
            if (cellX[cell] != -1 && cellY[cell] != -1) {
                ScreenPainter.drawImageRegion(keyPadImage, cellX[cell], cellY[cell], highlightX, 0, cellWidth, cellHeight, 0);
            }
            highlightX += cellWidth;
        }
        if (tutorialStage != 0 && tutorialStage != 1 && tutorialStage != 2 && tutorialStage != 3) {
            if (tutorialStage == 4) {
                // In stage 4 each key code picks a cell and a 5-unit move: 1 moves up, 2 left, 5
                // right and 6 down. Code 8 locks the controls once, starting sequence 1 centred on
                // the background's travel plus the offset.
                switch (stepKeys[stepIndex]) {
                    case -1:
                        blinkCell = -1;
                        break;
                    case 1:
                        blinkCell = 1;
                        dy = -5;
                        break;
                    case 2:
                        blinkCell = 3;
                        dx = -5;
                        break;
                    case 5:
                        blinkCell = 5;
                        dx = 5;
                        break;
                    case 6:
                        blinkCell = 7;
                        dy = 5;
                        break;
                    case 8:
                        if (!scene.marker.finished) {
                            scene.marker.finished = true;
                            Rect bounds = scene.marker.layer.getFrameBounds(1, 0);
                            scene.marker.layer.startSequence(1, 0, scene.background.travel.x + scene.marker.offset.x - (bounds.width >> 1), scene.background.travel.y + scene.marker.offset.y - (bounds.height >> 1));
                        }
                        blinkCell = 4;
                        break;
                    default:
                        break;
                }
            } else if (tutorialStage == 5) {
                blinkCell = -1;
                if (stepTime >= 3000) {
                    selectAnim.setActive(false);
                    blinkCell = 4;
                    if (stepTime >= 5000) {
                        stepIndex = 0;
                        tutorialStage = 6;
                        selectAnim.startSequence(2, 0, selectOrigin.x, selectOrigin.y);
                        next = 9;
                    }
                }
            } else if (tutorialStage == 6) {
                blinkCell = -1;
                if (stepTime >= 3000) {
                    selectAnim.setActive(false);
                    blinkCell = 4;
                    if (stepTime >= 5000) {
                        blinkCell = -1;
                        stepIndex = 0;
                        tutorialStage = 7;
                        next = 9;
                    }
                }
            } else if (tutorialStage == 7 && painter.front.copyPosition().y < painter.limit) {
                next = 1;
            }
        } else {
            // For stages 0–3, key codes 1, 5, 8 and 11 hint cell 5, codes 2, 4, 9 and 10 hint cell
            // 3, codes 3 and 6 hint cell 7, code 7 hints cell 1, and code 0 clears the hint.
            switch (stepKeys[stepIndex]) {
                case 0:
                    blinkCell = -1;
                    break;
                case 1:
                case 5:
                case 8:
                case 11:
                    blinkCell = 5;
                    break;
                case 2:
                case 4:
                case 9:
                case 10:
                    blinkCell = 3;
                    break;
                case 3:
                case 6:
                    blinkCell = 7;
                    break;
                case 7:
                    blinkCell = 1;
                    break;
                default:
                    break;
            }
        }
        waitUntil += frameSeconds;
        // blink the key that should be pressed
        if (blinkCell < 9 && waitUntil >= 1024) {
            waitUntil = 0;
            if (blinkCell != -1 && cellX[blinkCell] != -1 && cellY[blinkCell] != -1) {
                ScreenPainter.drawImageRegion(keyPadImage, cellX[blinkCell], cellY[blinkCell], highlightX, 0, cellWidth, cellHeight, 0);
            }
        }
        if (tutorialStage == 0) {
            scene.batsman.sprite.advance(frameMs, stepKeys[stepIndex]);
            scene.batsman.sprite.draw(stepKeys[stepIndex]);
            if (scene.batsman.sprite.isFinished(stepKeys[stepIndex])) {
                Point target;
                // Key codes 10 and 11 target the player's current position; every other code
                // targets origin plus the pitch offset.
                if (stepKeys[stepIndex] != 11 && stepKeys[stepIndex] != 10) {
                    (target = new Point()).copyFrom(GameScene.batsmanPos);
                    target.add(scene.background.offset);
                } else {
                    target = scene.batsman.getPosition();
                }
                stepIndex++;
                // When stepIndex passes the end it is clamped to the last key, and stage 0 then
                // restarts stepIndex at 0, moves to stage 1 and requests state 9.
                if (stepIndex >= stepKeys.length) {
                    stepIndex = (byte) (stepKeys.length - 1);
                    if (tutorialStage <= 0) {
                        stepIndex = 0;
                        stepTime = 0;
                        waitUntil = 0;
                        tutorialStage++;
                        next = 9;
                    }
                }
                scene.batsman.updateDisplay((byte) 0, target, (byte) 2, stepKeys[stepIndex], (byte) 0);
            }
        } else if (tutorialStage != 1 && tutorialStage != 2 && tutorialStage != 3) {
            if (tutorialStage == 4) {
                if (blinkCell < 9) {
                    // Every 300 units of stepTime the offset moves by dx, dy and stepIndex advances;
                    // blinkCell is always below 9, so this block runs on every frame.
                    if (stepTime >= 300) {
                        scene.marker.offset.x += dx;
                        scene.marker.offset.y += dy;
                        stepTime = 0;
                        stepIndex++;
                    }
                    // While unlocked, the sprite follows the background's step plus the offset,
                    // centred on its current frame; once locked it plays sequence 1.
                    if (!scene.marker.finished) {
                        Rect bounds = scene.marker.layer.getFrameBounds(0, scene.marker.layer.getCurrentFrame(0));
                        scene.marker.layer.setOffset(0, scene.background.step.x + scene.marker.offset.x - (bounds.width >> 1), scene.background.step.y + scene.marker.offset.y - (bounds.height >> 1));
                        scene.marker.layer.advance(frameMs, 0);
                    } else {
                        scene.marker.layer.advance(frameMs, 1);
                    }
                    // stepIndex is reset on this same call, so the read of stepKeys[stepIndex] on the next
                    // frame stays in range.
                    if (stepIndex >= stepKeys.length) {
                        stepIndex = 0;
                        tutorialStage = 5;
                        selectAnim.startSequence(1, 0, selectOrigin.x, selectOrigin.y);
                        next = 9;
                    }
                }
                scene.marker.draw();
            } else if (tutorialStage == 5) {
                selectAnim.advance(frameMs, 1);
                if (selectAnim.isFinished(1)) {
                    // selection cycles 0 to 4 each time sequence 1 finishes, so 4 wraps to 0.
                    selection++;
                    if (selection > 4) {
                        selection = 0;
                    }
                    selectAnim.startSequence(1, 0, selectOrigin.x, selectOrigin.y);
                }
                painter.update(selection, selectAnim.getCurrentFrame(2), frozen);
            } else if (tutorialStage == 6) {
                selectAnim.advance(frameMs, 2);
                selectAnim.draw(2);
                drawSpeed();
                if (selectAnim.isFinished(2)) {
                    selectAnim.startSequence(2, 0, selectOrigin.x, selectOrigin.y);
                }
                painter.update(selection, selectAnim.getCurrentFrame(2), frozen);
            } else if (tutorialStage == 7) {
                // Stage 7 only advances and draws painter.front, and it is left through the
                // state 1 request made earlier in this call.
                painter.front.advance(frameSeconds);
                painter.front.draw(ScreenManager.display);
            }
        } else {
            scene.batsman.sprite.advance(frameMs, stepKeys[stepIndex]);
            scene.batsman.sprite.draw(stepKeys[stepIndex]);
            if (scene.batsman.sprite.isFinished(stepKeys[stepIndex])) {
                Point target;
                if (stepKeys[stepIndex] != 11 && stepKeys[stepIndex] != 10) {
                    (target = new Point()).copyFrom(GameScene.batsmanPos);
                    target.add(scene.background.offset);
                } else {
                    target = scene.batsman.getPosition();
                }
                stepIndex++;
                // At the end, stages 1 and 2 move to the next stage and request state 9, while
                // stage 3 keeps stepIndex on the last key and requests state 1.
                if (stepIndex >= stepKeys.length) {
                    stepIndex = (byte) (stepKeys.length - 1);
                    if (tutorialStage < 3) {
                        stepIndex = 0;
                        stepTime = 0;
                        waitUntil = 0;
                        tutorialStage++;
                        next = 9;
                    } else {
                        next = 1;
                    }
                }
                scene.batsman.updateDisplay((byte) 0, target, (byte) 2, stepKeys[stepIndex], (byte) 0);
            }
            scene.marker.layer.advance(frameMs, 1);
            scene.marker.layer.draw(1);
            // selection keeps cycling until it reaches cursor.heading; sequence 2 is then
            // restarted at its own current frame on each call, which keeps its place, and it plays
            // up to cursor.power before being hidden.
            if (selection < cursor.heading) {
                selectAnim.advance(frameMs, 1);
                if (selectAnim.isFinished(1)) {
                    selection++;
                    if (selection > 4) {
                        selection = 0;
                    }
                }
            } else {
                selectAnim.startSequence(2, selectAnim.getCurrentFrame(2), selectOrigin.x, selectOrigin.y);
                if (selectAnim.getCurrentFrame(2) < cursor.power) {
                    selectAnim.advance(frameMs, 2);
                } else {
                    selectAnim.setActive(false);
                }
                selectAnim.draw(2);
                drawSpeed();
            }
            painter.update(selection, selectAnim.getCurrentFrame(2), frozen);
            // The layer is painted only in stage 1 with key 0 and stepIndex at most 5; in every other
            // case this branch suppresses it.
            skipLayerPaint = 1;
            if (stepKeys[stepIndex] != 0) {
                ScreenManager.layerRenderer.scroll(0);
                skipLayerPaint = 1;
                // Label index is 122 plus the key code: key 3 shows texts[125].
                byte[] message = texts[194 + stepKeys[stepIndex] - 72].getBytes();
                ScreenManager.setTextClip(ScreenManager.textRenderer, textArea);
                ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, ScrollList.fontIdC, -1);
                ScreenManager.textRenderer.drawText(ScreenManager.graphics, 0, 0, message, 0, 34);
            } else if (tutorialStage == 1 && stepIndex <= 5) {
                skipLayerPaint = 0;
            }
        }
        if (skipLayerPaint == 0) {
            ScreenManager.layerRenderer.paint(ScreenManager.graphics);
        }
        // The state change comes last, so this frame finishes drawing before setState runs.
        if (next != -1) {
            setState(next);
        }
    }

    // Routes a key press to the open menu, or else to the current screen.
    protected final void handleKeyEvent(int key) {
        // All keys are dropped while MainCanvas.running is set, and several confirm branches below
        // set it, so input stops here until it is cleared from outside this class.
        if (MainCanvas.running) {
            return;
        }
        // An open menu takes every key: each path in this block returns, so the screen handlers
        // further down never see the key.
        if (screen != -1) {
            switch (key) {
                // Keys 1 and 18 move the selection back. Menus 1, 8, 15 and 16 only move the
                // highlight, while any other menu with visible slots applies the new choice at
                // once through resolveTeam.
                case 1:
                case 18:
                    {
                        boolean locked = false;
                        menuList.selectPrevious(screen);
                        switch (screen) {
                            case 1:
                            case 8:
                            case 15:
                            case 16:
                                locked = true;
                                break;
                            default:
                                break;
                        }
                        if (!locked && menuList.getVisibleSlots() > 0) {
                            resolveTeam(screen);
                            return;
                        }
                        return;
                    }
                // Keys 2 and 20 step back with wrap-around; menu 15 ignores them while
                // introAnim reports dropped.
                case 2:
                case 20:
                    {
                        boolean blocked = false;
                        if (screen == 15 && introAnim.isActive()) {
                            blocked = true;
                        }
                        if (!blocked) {
                            menuList.selectPreviousWrap(screen);
                            if (screen == 5) {
                                // Menu 5 previews its entry live: the slot value minus 178 goes to
                                // the spawner (a slot value of 180 shows 2), but
                                // GameScene.state changes only on confirm, so backing out can
                                // restore it.
                                int value = menuList.slots[menuList.rows[screen].cursor].textId - 178;
                                scene.spawner.showValue(value);
                                scene.resetPlayers();
                                return;
                            }
                        }
                        return;
                    }
                // Same as the case above, but stepping forward with wrap-around.
                case 5:
                case 22:
                    {
                        boolean blocked = false;
                        if (screen == 15 && introAnim.isActive()) {
                            blocked = true;
                        }
                        if (!blocked) {
                            menuList.selectNextWrap(screen);
                            if (screen == 5) {
                                int value = menuList.slots[menuList.rows[screen].cursor].textId - 178;
                                scene.spawner.showValue(value);
                                scene.resetPlayers();
                                return;
                            }
                        }
                        return;
                    }
                // Same as keys 1 and 18, but moving the selection forward.
                case 6:
                case 24:
                    {
                        boolean locked = false;
                        menuList.selectNext(screen);
                        switch (screen) {
                            case 1:
                            case 8:
                            case 15:
                            case 16:
                                locked = true;
                                break;
                            default:
                                break;
                        }
                        if (!locked && menuList.getVisibleSlots() > 0) {
                            resolveTeam(screen);
                            return;
                        }
                        return;
                    }
                // Keys 8, 21 and 27 confirm. Each menu branch may set handled, which stops the
                // move to the next menu at the end of this case.
                case 8:
                case 21:
                case 27:
                    {
                        boolean handled = false;
                        // In menu 0 only entry value 74 acts. It flips scene.side between 0
                        // and 1, leaves any other side value (such as the -1 set by initScreen)
                        // unchanged, closes the menu and enters state 1.
                        if (screen == 0) {
                            switch (menuList.slots[menuList.rows[screen].cursor].textId) {
                                case 74:
                                    switch (scene.side) {
                                        case 0:
                                            scene.side = 1;
                                            break;
                                        case 1:
                                            scene.side = 0;
                                            break;
                                        default:
                                            break;
                                    }
                                    handled = true;
                                    setFrozen(false);
                                    ScreenManager.timer.reset();
                                    previousScreen = -1;
                                    screen = -1;
                                    scene.turn.finished = true;
                                    setState(1);
                                    break;
                                default:
                                    break;
                            }
                        } else if (screen == 6) {
                            boolean settingsChanged = false;
                            switch (menuList.slots[menuList.rows[screen].cursor].textId) {
                                case 14:
                                    ScreenManager.soundOption = 15;
                                    MusicControl.enabled = false;
                                    engine.music.stop();
                                    break;
                                case 15:
                                    ScreenManager.soundOption = 14;
                                    MusicControl.enabled = true;
                                    engine.music.play((byte) 2);
                                    break;
                                case 16:
                                    ScreenManager.hintsOption = 17;
                                    settingsChanged = true;
                                    break;
                                case 17:
                                    ScreenManager.hintsOption = 16;
                                    settingsChanged = true;
                                    break;
                                default:
                                    break;
                            }
                            if (settingsChanged) {
                                ScreenManager.saveManager.reload();
                            }
                        } else if (screen == 16) {
                            if (tossWon) {
                                switch (menuList.rows[screen].cursor) {
                                    case 0:
                                        ScreenManager.battingFirst = ScreenManager.userTeam;
                                        ScreenManager.bowlingFirst = ScreenManager.opponentTeam;
                                        break;
                                    case 1:
                                        ScreenManager.battingFirst = ScreenManager.opponentTeam;
                                        ScreenManager.bowlingFirst = ScreenManager.userTeam;
                                        break;
                                    default:
                                        break;
                                }
                                scene.turn.setBattingTeam(ScreenManager.battingFirst);
                                scene.turn.setBowlingTeam(ScreenManager.bowlingFirst);
                            }
                            MainCanvas.running = true;
                            MainCanvas.loadKind = 3;
                            handled = true;
                            ScreenManager.timer.reset();
                        } else if (screen == 27) {
                            if (key == 21 || key == 8) {
                                handled = true;
                            }
                            if (!handled) {
                                scene.turn.followOn = true;
                                scene.turn.followOnPending = true;
                            }
                        } else if (screen == 20) {
                            if (this.autoCloseResult) {
                                handled = true;
                            }
                            if (key == 21 || key == 8) {
                                handled = true;
                            }
                            if (!this.autoCloseResult && !handled) {
                                this.autoCloseResult = true;
                                saveMatch();
                            }
                        } else if (screen == 1) {
                            // Confirming menu 1 reorders the table through selectBowler and does
                            // not set handled, so navigation to the next menu still follows.
                            selectBowler();
                        } else if (screen == 15) {
                            // Menu 15 starts the crowd animation and stays open.
                            handled = true;
                            introAnim.setRunning(true);
                            introAnim.setActive(true);
                        } else if (screen == 7) {
                            if (key != 21 && key != 8) {
                                ScreenManager.timer.reset();
                                MainCanvas.running = true;
                                MainCanvas.loadKind = 2;
                            } else {
                                handled = true;
                            }
                        } else if (screen == 28) {
                            if (key == 21 || key == 8) {
                                handled = true;
                            }
                            // In series mode with seriesType 0, and only once the hud has filled
                            // counts, the cursor moves one step left and one down before the
                            // commit.
                            if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1 && scene.turn.getBalls() > 0) {
                                --ScreenManager.dayOversLeft;
                                ++ScreenManager.matchOversBowled;
                            }
                            // Flag 2048 is tested again on screen 8, where it sends play to menu
                            // 20 instead of state 0. The ball is recorded after update and before
                            // rotateStrike, and the order set after rotateStrike, each using the
                            // turn's batsmen as they stand at that point.
                            scene.turn.flags |= 2048;
                            scene.turn.recordScore();
                            scene.turn.update(0L);
                            planner.recordBall(scene.turn.ballRuns, scene.turn.striker, scene.turn.nonStriker, scene.turn.bowler);
                            scene.turn.rotateStrike();
                            planner.setIndices(scene.turn.striker, scene.turn.nonStriker, scene.turn.bowler);
                        } else if (screen == 5) {
                            // Confirming menu 5 stores the previewed value; saveMatch later copies
                            // it to ScreenManager.fieldSetting, and loadMatch restores it from
                            // there.
                            GameScene.state = menuList.slots[menuList.rows[screen].cursor].textId - 178;
                            scene.spawner.showValue(GameScene.state);
                            scene.resetPlayers();
                        } else if (screen == 18) {
                            MainCanvas.running = true;
                            MainCanvas.loadKind = 5;
                            ScreenManager.timer.reset();
                            handled = true;
                        }
                        // Unless a branch handled the key, a menu with content moves on to the
                        // menu given by getIconId. moved is true only when that target differs
                        // from the current menu.
                        if (!handled && menuList.hasContent(screen)) {
                            int target = menuList.getIconId(screen);
                            boolean moved;
                            if (target != screen) {
                                moved = true;
                            } else {
                                moved = false;
                            }
                            setScreen(target, moved);
                            return;
                        }
                        return;
                    }
                // Key 29 backs out. In menu 20, forward is true only while saveMatch has not yet
                // run; menu 27 clears the flags its confirm set; menu 5 puts the spawner back on
                // the stored selection, dropping any unconfirmed preview.
                case 29:
                    {
                        boolean forward = false;
                        if (screen == 20) {
                            if (!this.autoCloseResult) {
                                forward = true;
                            }
                        } else if (screen == 27) {
                            scene.turn.followOn = false;
                            scene.turn.followOnPending = false;
                        } else if (screen == 5) {
                            scene.spawner.showValue(GameScene.state);
                            scene.resetPlayers();
                        }
                        if (menuList.hasSecondaryIcon(screen)) {
                            setScreen(menuList.getSecondaryIconId(screen), forward);
                            // Leaving the switch reaches the return that follows it, so this ends
                            // the method the same way a return would.
                            break;
                        }
                        return;
                    }
                default:
                    break;
            }
            return;
        }

        // With no menu open, no screen running and no pendingData, key 27 opens menu 0 from every
        // screen except 0 and 9. The block below tests screen again, so it depends on what
        // setScreen leaves there.
        if (screen == -1 && !MainCanvas.running && pendingData == null && key == 27) {
            switch (state) {
                case 0:
                case 9:
                    break;
                default:
                    setScreen(0, true);
                    break;
            }
        }

        if (screen == -1) {
            // Dispatch by current screen; the label lets the inner key switches leave the whole
            // dispatch.
            keys: switch (state) {
                case 1:
                    // In mode 0, confirm keys are kept away from the scene. getSide is read again
                    // afterwards, so a key that moves the scene into mode 1 also reaches the
                    // popup.
                    if (scene.getSide() == 0) {
                        if (key != 8 && key != 21 && key != 27) {
                            scene.handleKey(key);
                        }
                    }
                    if (scene.getSide() == 1) {
                        scene.marker.move(key);
                        return;
                    }
                    break;
                // Screens 3 and 4 pass non-confirm keys to the scene in mode 0. In mode 1 a
                // confirm key moves on to state 4 (or state 5 from screen 4).
                case 3:
                    if (scene.getSide() == 0) {
                        if (key != 8 && key != 21 && key != 27) {
                            scene.handleKey(key);
                        }
                    }
                    switch (key) {
                        case 8:
                        case 21:
                        case 27:
                            if (scene.getSide() == 1) {
                                setState(4);
                                break;
                            }
                            break keys;
                        default:
                            break;
                    }
                    return;
                case 4:
                    if (scene.getSide() == 0) {
                        if (key != 8 && key != 21 && key != 27) {
                            scene.handleKey(key);
                        }
                    }
                    switch (key) {
                        case 8:
                        case 21:
                        case 27:
                            if (scene.getSide() == 1) {
                                setState(5);
                                break;
                            }
                            break keys;
                        default:
                            break;
                    }
                    return;
                // Screen 5 sends every key, confirm keys included, to the scene, but only in mode
                // 0.
                case 5:
                    if (scene.getSide() == 0) {
                        scene.handleKey(key);
                        return;
                    }
                    break;
                // On screen 6, keys 8 and 21 trigger the action only for side 0 while
                // batting is false, and every key, including those, still reaches handleInput.
                case 6:
                    if (!batting) {
                        switch (key) {
                            case 8:
                            case 21:
                                if (scene.side == 0 && !batting) {
                                    scene.checkRunners();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    scene.handleInput(key);
                    return;
                // Confirming on screen 8 always calls clearStatus first. With hud flag 4096 set,
                // continuing is cleared: in series mode at seriesType 2, a ready hud enters state 8
                // once and latches introShown, and otherwise menu 2 opens. Without 4096, state 0
                // follows unless flag 1024 or 2048 is set, in which case autoCloseResult is cleared so
                // saveMatch can run again from menu 20.
                case 8:
                    switch (key) {
                        case 8:
                        case 21:
                        case 27:
                            clearStatus();
                            if (scene.turn.hasFlag(4096)) {
                                continuing = false;
                                if (!introShown && ScreenManager.seriesType == 2 && ScreenManager.menuMode == 1) {
                                    if (scene.turn.hasResult((short) 1)) {
                                        introShown = true;
                                        setState(8);
                                        return;
                                    }
                                    introShown = false;
                                    setScreen(2, true);
                                    return;
                                }
                                introShown = false;
                                setScreen(2, true);
                                return;
                            }
                            if (!scene.turn.hasFlag(1024) && !scene.turn.hasFlag(2048)) {
                                setState(0);
                                break;
                            }
                            this.autoCloseResult = false;
                            setScreen(20, true);
                            return;
                        default:
                            break;
                    }
                    break;
                // Screen 9 lets keys 1 and 18 pick layer 1 and keys 6 and 24 pick layer 2; key 29
                // returns to state 1.
                case 9:
                    switch (key) {
                        case 1:
                        case 18:
                            ScreenManager.layerRenderer.scroll(1);
                            return;
                        case 6:
                        case 24:
                            ScreenManager.layerRenderer.scroll(2);
                            return;
                        case 29:
                            setState(1);
                            break;
                        default:
                            break;
                    }
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Moves the entry picked in the open menu to a new place in planner.table.snapshotIds. The first loop
     * matches the highlighted slot to a table entry, counting only entries that are active, are
     * not table.bowler, and have value/ballsPerOver below limit.
     */
    private void selectBowler() {
        int chosenEntry = 0;
        // limit is one fifth of overs, for example 30 overs give 60 / 10 = 6, but in series
        // mode at seriesType 0 it is half of matchOvers instead.
        int limit = (ScreenManager.overs << 1) / 10;
        if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1) {
            limit = ScreenManager.matchOvers >> 1;
        }
        int passes = 0;
        boolean chosen = false;

        while (!chosen) {
            ++passes;
            int listed = 0;

            // j counts down, but si = count - 1 - j, so entries are visited in rising order from
            // index 0.
            int j = planner.table.snapshotCount - 1;
            while (j >= 0) {
                int si = planner.table.snapshotCount - 1 - j;
                if (planner.table.snapshots[si].index != -1) {
                    if (si != planner.table.bowler) {
                        if (planner.table.snapshots[si].balls / scene.turn.ballsPerOver < limit) {
                            int cursorSlot = menuList.rows[screen].cursor;
                            if (listed == cursorSlot) {
                                chosenEntry = si;
                                chosen = true;
                            }
                            ++listed;
                        }
                    }
                }
                --j;
            }

            // Each pass repeats the same scan, so the counter only ends the loop after count
            // passes when no entry matches; chosenEntry then stays 0.
            if (passes >= planner.table.snapshotCount) {
                chosen = true;
            }
        }

        // The second loop walks order positions from 0 upward. targetSlot becomes the first
        // position holding a zero-value entry or the chosen one (not table.bowler, and under limit),
        // and chosenPos becomes the position of the chosen entry. For example, with order
        // [3,0,2], chosen entry 2 and entry 0 at value 0, it gives target 1 and current 2.
        int targetSlot = -1;
        int chosenPos = -1;
        int k = planner.table.snapshotCount - 1;

        while (k >= 0) {
            int pos = planner.table.snapshotCount - 1 - k;
            int entry = planner.table.snapshotIds[pos];
            if (targetSlot == -1) {
                boolean candidate = planner.table.snapshots[entry].balls == 0 || entry == chosenEntry;
                if (candidate) {
                    if (entry != planner.table.bowler) {
                        int overs = planner.table.snapshots[entry].balls / scene.turn.ballsPerOver;
                        if (overs < limit) {
                            targetSlot = pos;
                        }
                    }
                }
            }

            if (chosenPos == -1) {
                if (entry == chosenEntry) {
                    chosenPos = pos;
                }
            }

            if (targetSlot != -1) {
                if (chosenPos != -1) {
                    break;
                }
            }
            --k;
        }

        // swapInts receives the order array with the destination and current positions found
        // above; afterwards the chosen entry becomes turn.bowler before setIndices runs with all
        // three slots.
        ScreenManager.swapInts(planner.table.snapshotIds, targetSlot, chosenPos);
        scene.turn.bowler = chosenEntry;
        if (resumeInnings) {
            scene.resetPlayers();
            scene.turn.updated = true;
            resumeInnings = false;
        }

        planner.setIndices(scene.turn.striker, scene.turn.nonStriker, scene.turn.bowler);
    }

    /**
     * Resets the three hit phases, initialises each for overs and starts the first. In
     * series mode at seriesType 0, Phase.stage is forced to 4 while channelOne is still marked
     * active and its own stage is shown.
     */
    private static void advancePhase() {
        scene.channelOne.reset();
        scene.channelTwo.reset();
        scene.channelThree.reset();
        scene.channelOne.init(ScreenManager.overs);
        scene.channelTwo.init(ScreenManager.overs);
        scene.channelThree.init(ScreenManager.overs);
        if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1) {
            Phase.stage = 4;
        } else {
            Phase.stage = scene.channelOne.stage;
        }
        scene.channelOne.active = true;
        scene.spawner.showPhase(scene.channelOne.stage);
        scene.resetPlayers();
    }

    /**
     * Counts one more use of the current phase and marks it done when count reaches length; since
     * only equality is tested, a phase of length 2 completes on its second call. Single mode and
     * series seriesType 2 count only stage 1 and switch to stage 4 on completion, showing it only
     * for side 0. Series seriesType 1 counts stages 1 to 3 separately and leaves the stage
     * change to checkPhaseProgress.
     */
    private static void resetPhases() {
        if (ScreenManager.menuMode == 1) {
            if (ScreenManager.seriesType == 2) {
                switch (Phase.stage) {
                    case 1:
                        scene.channelOne.count++;
                        if (scene.channelOne.length == scene.channelOne.count) {
                            scene.channelOne.done = true;
                            Phase.stage = 4;
                            if (scene.side == 0) {
                                scene.spawner.showPhase(4);
                            }
                            scene.resetPlayers();
                        }
                        break;
                    default:
                        break;
                }
            } else if (ScreenManager.seriesType == 1) {
                switch (Phase.stage) {
                    case 1:
                        scene.channelOne.count++;
                        if (scene.channelOne.length == scene.channelOne.count) {
                            scene.channelOne.done = true;
                            scene.resetPlayers();
                        }
                        break;
                    case 2:
                        scene.channelTwo.count++;
                        if (scene.channelTwo.length == scene.channelTwo.count) {
                            scene.channelTwo.done = true;
                            scene.resetPlayers();
                        }
                        break;
                    case 3:
                        scene.channelThree.count++;
                        if (scene.channelThree.length == scene.channelThree.count) {
                            scene.channelThree.done = true;
                            scene.resetPlayers();
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (ScreenManager.menuMode == 0) {
            int currentPhase = Phase.stage;
            switch (currentPhase) {
                case 1:
                    scene.channelOne.count++;
                    if (scene.channelOne.length == scene.channelOne.count) {
                        scene.channelOne.done = true;
                        Phase.stage = 4;
                        if (scene.side == 0) {
                            scene.spawner.showPhase(4);
                        }
                        scene.resetPlayers();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Chooses Phase.stage from turn.overs. Single mode and series seriesType 2 use channelOne
     * alone: with start 0 and length 6, rounds 0 to 5 keep its stage and round 6 onward gives 4.
     * Series seriesType 1 switches only on the exact start round of each phase, and seriesType 0
     * always gives 4. advanced is set whenever a phase is entered.
     */
    private void checkPhaseProgress() {
        if (ScreenManager.menuMode == 1) {
            if (ScreenManager.seriesType == 2) {
                if (scene.turn.overs < scene.channelOne.start + scene.channelOne.length) {
                    Phase.stage = scene.channelOne.stage;
                    scene.channelOne.active = true;
                    if (scene.side == 0) {
                        scene.spawner.showPhase(scene.channelOne.stage);
                    }
                    scene.resetPlayers();
                    advanced = true;
                } else {
                    Phase.stage = 4;
                    // Here stage 4 is shown only when side equals opponentTeam, unlike the
                    // side 0 test used elsewhere.
                    if (scene.side == ScreenManager.opponentTeam) {
                        scene.spawner.showPhase(4);
                    }
                    scene.resetPlayers();
                }
            } else if (ScreenManager.seriesType == 1) {
                // The first two phases are re-entered each time overs equals their start,
                // while the third phase enters only once, guarded by its active and done flags.
                if (scene.turn.overs == scene.channelOne.start) {
                    Phase.stage = scene.channelOne.stage;
                    scene.channelOne.active = true;
                    if (scene.side == 0) {
                        scene.spawner.showPhase(scene.channelOne.stage);
                    }
                    scene.resetPlayers();
                    advanced = true;
                } else if (scene.turn.overs == scene.channelTwo.start) {
                    Phase.stage = scene.channelTwo.stage;
                    scene.channelTwo.active = true;
                    if (scene.side == 0) {
                        scene.spawner.showPhase(scene.channelTwo.stage);
                    }
                    scene.resetPlayers();
                    advanced = true;
                } else {
                    if (scene.turn.overs == scene.channelThree.start) {
                        if (!scene.channelThree.active && !scene.channelThree.done) {
                            Phase.stage = scene.channelThree.stage;
                            scene.channelThree.active = true;
                            if (scene.side == 0) {
                                scene.spawner.showPhase(scene.channelThree.stage);
                            }
                            scene.resetPlayers();
                            advanced = true;
                        }
                    } else if (scene.turn.overs >= scene.channelThree.start + scene.channelThree.length) {
                        Phase.stage = 4;
                        if (scene.side == 0) {
                            scene.spawner.showPhase(4);
                        }
                        scene.resetPlayers();
                    }
                }
            } else if (ScreenManager.seriesType == 0) {
                Phase.stage = 4;
                if (scene.side == 0) {
                    scene.spawner.showPhase(4);
                }
                scene.resetPlayers();
            }
        } else if (ScreenManager.menuMode == 0) {
            if (scene.turn.overs < scene.channelOne.start + scene.channelOne.length) {
                Phase.stage = scene.channelOne.stage;
                scene.channelOne.active = true;
                if (scene.side == 0) {
                    scene.spawner.showPhase(scene.channelOne.stage);
                }
                scene.resetPlayers();
                advanced = true;
            } else {
                Phase.stage = 4;
                if (scene.side == ScreenManager.opponentTeam) {
                    scene.spawner.showPhase(4);
                }
                scene.resetPlayers();
            }
        }
    }

    /**
     * Returns label 71, a space and the stage number as bytes in the platform default charset, for
     * example the label followed by " 2" at stage 2. It returns null for seriesType 0 or stage 4,
     * so callers must accept null.
     */
    private byte[] buildPhaseText() {
        if (ScreenManager.seriesType == 0) {
            return null;
        }
        int stage = Phase.stage;
        if (stage != 4) {
            String text = new StringBuffer(String.valueOf(texts[71])).append(" ").append(Phase.stage).toString();
            return text.getBytes();
        }
        return null;
    }

    /**
     * Puts the screen back to its start state. The ball and planner are reset before
     * scene.setup binds them, the hit phases are rebuilt for overs with the first one
     * started, and state, previousState and side go to -1 so that no screen handler or side
     * toggle applies until they are set.
     */
    private void initScreen() {
        advanced = false;
        resumeInnings = false;
        autoCloseResult = false;
        tossWon = false;
        visible = false;
        continuing = true;
        scene.turn.finished = false;
        frozen = false;
        screen = -1;
        previousScreen = -1;
        batting = true;
        shotAngle = 35;
        rowCount = 0;
        // Shifting by one halves the size, so on a 240 by 320 screen both points land at (120,
        // 160).
        offset.set(ScreenManager.screenWidth >> 1, ScreenManager.screenHeight >> 1);
        origin.set(121, 223);
        target.set(121, 67);
        ball.reset();
        planner.reset();
        scene.start(ball, planner.table);
        scene.fielderDue = false;
        boardAnim.startSequence(0, 0, 0, 8);
        centerCamera();
        resetWipe();
        clearStatus();
        position.set(ScreenManager.screenWidth >> 1, ScreenManager.screenHeight >> 1);
        this.fontId = 1;
        scene.channelOne.reset();
        scene.channelTwo.reset();
        scene.channelThree.reset();

        scene.channelOne.init(ScreenManager.overs);
        scene.channelTwo.init(ScreenManager.overs);
        scene.channelThree.init(ScreenManager.overs);

        Phase.stage = scene.channelOne.stage;
        scene.channelOne.active = true;
        scene.spawner.showPhase(scene.channelOne.stage);
        scene.resetPlayers();
        ScreenManager.initTextState(ScreenManager.textRenderer);
        ScreenManager.initScrollerState(ScreenManager.layerRenderer);
        menuList.setScrollSpeed(1);
        menuList.setMode(0);
        ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 0);
        menuList.resetColors(-6710630, -11694335, -12381440, -1, -16777216);
        state = -1;
        previousState = -1;
        scene.side = -1;
        // The hud becomes a one-line strip at the bottom of the screen.
        ScreenManager.hud.setBounds(0, ScreenManager.screenHeight - ScreenManager.getLineHeight(), ScreenManager.screenWidth, ScreenManager.getLineHeight());
        ScreenManager.hud.backgroundColor = -16777216;
        ScreenManager.hud.setStyle((byte) 1, -1);
        int y = ScreenManager.screenHeight;
        y = y - barImage.height;
        // area sits above the hud header and is one barImage high: with a screen height of
        // 320, a barImage height of 40 and a header height of 20, y is 260.
        area.set(0, y - ScreenManager.hud.bounds.height, ScreenManager.screenWidth, barImage.height);
        tutorialStage = 0;
        stepTime = 0;
        ScreenManager.loading = false;
    }

    /**
     * Loads the saved match into planner.table and the hud, as a single match for menuMode 0 or a
     * series entry at matchIndex for menuMode 1; any other mode only clears the hud. The innings
     * count is first set for the mode, as the toss sets it, since the saved block holds as many
     * innings as its match has. It then copies ScreenManager's stored fields into planner and
     * restores the selection, reversing what saveMatch stores.
     */
    private void loadMatch() {
        planner.done = false;
        scene.turn.reset();
        scene.turn.initInnings();
        switch (ScreenManager.menuMode) {
            case 0:
                ScreenManager.saveManager.loadSingle(planner.table, scene.turn);
                break;
            case 1:
                ScreenManager.saveManager.loadSeries(planner.table, scene.turn, ScreenManager.seriesType);
                break;
            default:
                break;
        }
        ScreenManager.teams.load(0, ScreenManager.userTeam);
        ScreenManager.teams.load(1, ScreenManager.opponentTeam);
        planner.userBestTeam = ScreenManager.touchX;
        planner.userBestPlayer = ScreenManager.touchY;
        planner.rivalBestTeam = ScreenManager.lastKey;
        planner.rivalBestPlayer = ScreenManager.tickCount;
        planner.userBestRuns = ScreenManager.frameTick;
        planner.userBestWickets = ScreenManager.lastAction;
        planner.rivalBestRuns = ScreenManager.dirtyFlag;
        planner.rivalBestWickets = ScreenManager.highlightIndex;

        scene.spawner.showValue(ScreenManager.fieldSetting);
        GameScene.state = ScreenManager.fieldSetting;
    }

    /**
     * Clears the hud scores, totals and counts and resets the saved data with the saving flag off,
     * then resets the timer and commits the save manager.
     */
    public static void refreshView() {
        SaveManager.saving = false;
        scene.turn.reset();
        scene.turn.initInnings();
        scene.turn.rotateStrike();
        ScreenManager.saveManager.resetSave(planner.table, scene.turn);
        ScreenManager.timer.reset();
        ScreenManager.saveManager.commit();
    }

    /**
     * Saves the match with the saving flag on, after copying GameScene.state to fieldSetting so
     * that loadMatch can restore it. In series mode the seriesType 0, 1 or 2 also marks the first,
     * second or third saved flag. Any other menuMode saves nothing but still resets the timer and
     * commits.
     */
    private static void saveMatch() {
        SaveManager.saving = true;
        ScreenManager.fieldSetting = GameScene.state;

        switch (ScreenManager.menuMode) {
            case 0:
                ScreenManager.saveManager.saveSingle(planner.table, scene.turn);
                SaveManager.singleSaved = true;
                break;
            case 1:
                int mode = ScreenManager.seriesType;
                switch (mode) {
                    case 0:
                        SaveManager.firstSaved = true;
                        break;
                    case 1:
                        SaveManager.secondSaved = true;
                        break;
                    case 2:
                        SaveManager.thirdSaved = true;
                        break;
                    default:
                        break;
                }
                ScreenManager.saveManager.saveSeries(planner.table, scene.turn, ScreenManager.seriesType);
                SaveManager.seriesSaved = true;
                break;
            default:
                break;
        }
        ScreenManager.timer.reset();
        ScreenManager.saveManager.commit();
    }

   // Switches to the given state and sets up the scene for it.
   private void setState(int state) {
      // While frozen, or for state -1, nothing changes, so the previous state stays current.
      if (!frozen && state != -1) {
         byte[] text = null;
         boolean hasText = true;
         // Shifts the state history before anything else, so a nested setState call from inside a
         // case overwrites both values. For example, 7 calling 10 leaves previousState 7 and
         // state 10.
         this.previousState = this.state;
         this.state = state;
         ScreenManager.textRenderer.copyStyle(ScreenManager.paintState);
         ScreenManager.paintState.color = -16777216;
         ScreenManager.textRenderer.setStyle(ScreenManager.paintState);
         ScreenManager.hud.setBounds(0, ScreenManager.screenHeight - ScreenManager.getLineHeight(), ScreenManager.screenWidth, ScreenManager.getLineHeight());
         ScreenManager.hud.setVisible(true);
         // The timer is reset here and again after the switch, so any time a case spends counts
         // from the second reset.
         ScreenManager.timer.reset();
         this.leftSoftKey = -1;
         this.rightSoftKey = -1;
         setFrozen(false);
         // Only state 1 builds text; in every other case text stays null and the HUD text is left
         // as it was.
         switch(state) {
         case 0:
            // State 0 resets and then picks the next state: 9 under flag 2048, otherwise 1. It
            // does so only when wipeState is -1.
            this.clearStatus();
            MainCanvas.loadKind = -1;
            if (this.wipeState == -1) {
               MainCanvas.loadKind = 6;
               if (scene.turn.hasFlag(2048)) {
                  // With seriesType 0 and menuMode 1, the swapped rule inverts the test. A user
                  // team that is not batting gets tutorialStage 4 when swapped, and a batting user
                  // team gets 4 when not swapped.
                  if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1) {
                     if (!scene.turn.followOn) {
                        if (scene.turn.battingTeam == ScreenManager.userTeam) {
                           this.tutorialStage = 4;
                        } else {
                           this.tutorialStage = 0;
                        }
                     } else if (scene.turn.battingTeam != ScreenManager.userTeam) {
                        this.tutorialStage = 4;
                     } else {
                        this.tutorialStage = 0;
                     }
                  } else if (scene.turn.battingTeam == ScreenManager.userTeam) {
                     this.tutorialStage = 4;
                  } else {
                     this.tutorialStage = 0;
                  }

                  this.stepTime = 0;
                  MainCanvas.loadKind = 6;
                  this.startWipe(null, 9);
               } else {
                  this.startWipe(null, 1);
               }
            }

            this.cameraLocked = true;
            break;
         case 1:
            // The icon set is released before loadAssets, and state 9 reloads it with ensureImage.
            this.keyPadImage.reset();
            this.loadAssets();
            this.advanced = false;
            this.phaseAdvanced = false;
            if (!scene.turn.finished) {
               // A fresh innings has overs, balls and wickets all at zero. Touch input and both
               // planner rectangles are cleared to -1 unless flag 2048 is set, and the planner is
               // then set up for the current batting and bowling teams.
               if (scene.turn.overs == 0 && scene.turn.balls == 0 && scene.turn.wickets == 0) {
                  if (!scene.turn.hasFlag(2048)) {
                     ScreenManager.touchX = -1;
                     ScreenManager.touchY = -1;
                     ScreenManager.lastKey = -1;
                     ScreenManager.tickCount = -1;
                     planner.userBestTeam = -1;
                     planner.userBestPlayer = -1;
                     planner.rivalBestTeam = -1;
                     planner.rivalBestPlayer = -1;
                     planner.userBestRuns = -1;
                     planner.userBestWickets = -1;
                     planner.rivalBestRuns = -1;
                     planner.rivalBestWickets = -1;
                  }

                  planner.prepareCards(scene.turn.battingTeam, scene.turn.bowlingTeam);
                  this.advanced = true;
               } else if (scene.turn.hasFlag(2048)) {
                  resetPhases();
                  scene.orientation = -1;
                  this.advanced = true;
               } else if (scene.turn.hasFlag(1024)) {
                  // This branch advances the phase before the scene resets below and leaves
                  // advanced false. The later advance therefore runs only for the fresh innings
                  // and flag 2048 branches.
                  advancePhase();
                  this.checkPhaseProgress();
                  scene.orientation = -1;
                  this.phaseAdvanced = true;
               }
            }

            ScreenManager.initTextState(ScreenManager.textRenderer);
            ScreenManager.initScrollerState(ScreenManager.layerRenderer);
            this.visible = true;
            this.resumeInnings = false;
            planner.done = false;
            this.initLayout();
            this.batting = true;
            this.painter.reset();
            this.cursor.reset();
            scene.reset();
            // The crossings of the last ball would let the fielders aim at a ball not yet bowled.
            scene.clearFlags();
            // Runs after painter, cursor and scene have been reset, so the phase check
            // sees the cleared scene.
            if (this.advanced && !this.phaseAdvanced) {
               advancePhase();
               this.checkPhaseProgress();
            }

            scene.marker.layout(scene.bowler.level);
            SceneManager.phase = 8;
            scene.resetRunners();
            scene.resetPlayers();
            this.ball.reset();
            // Sizes the ball to the scene's ball image each time state 1 is entered.
            this.ball.setSize(scene.ballImage.getWidth(), scene.ballImage.getHeight(), 1, 1);
            if (scene.getSide() == 0) {
               scene.marker.chooseCell(-1);
            }

            scene.setPartActive(0, false);
            scene.setPartActive(1, false);
            scene.lockBowler(1, true);
            scene.turn.applyMode(5);
            // Configures the shared cursor that states 3 to 5 later fill in and pass to the scene.
            this.cursor.configure(50, 45, 0, 8192);
            this.clearScrollText();
            if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1 && ScreenManager.gameMode == ScreenManager.tournamentMode) {
               this.bannerX = ScreenManager.screenWidth;
            }

            // A pending load and an advanced innings each reset and apply data. When both hold,
            // the data from buildPhaseText is applied last.
            if (scene.turn.running) {
               System.out.println(new StringBuffer().append(scene.turn.running).toString());
               this.clearStatus();
               this.clearScrollText();
               this.setScrollText(scene.turn.getFlagBytes(32768));
            }

            if (this.advanced) {
               this.clearStatus();
               this.clearScrollText();
               this.setScrollText(this.buildPhaseText());
            }

            hasText = false;
            // Commentary line: bowler name, " TO ", batsman name
            if (scene.turn.battingTeam == ScreenManager.userTeam) {
               ScreenManager.clearBytes(text = new byte[ScreenManager.teams.squads[1].players[planner.table.snapshots[planner.table.bowler].index].data.length
                     + ScreenManager.teams.squads[0].players[planner.table.bookmarks[planner.table.striker].index].data.length + 4]);
               ScreenManager.copyBytes(text, ScreenManager.teams.squads[1].players[planner.table.snapshots[planner.table.bowler].index].data, 0);
               // The offset starts after the bowler's name, so the four separator bytes and then
               // the batsman's name fill the rest of the buffer exactly.
               int offset = 0 + ScreenManager.teams.squads[1].players[planner.table.snapshots[planner.table.bowler].index].data.length;
               text[offset++] = 32;
               text[offset++] = 84;
               text[offset++] = 79;
               text[offset++] = 32;
               ScreenManager.copyBytes(text, ScreenManager.teams.squads[0].players[planner.table.bookmarks[planner.table.striker].index].data, offset);
            } else {
               ScreenManager.clearBytes(text = new byte[ScreenManager.teams.squads[0].players[planner.table.snapshots[planner.table.bowler].index].data.length
                     + ScreenManager.teams.squads[1].players[planner.table.bookmarks[planner.table.striker].index].data.length + 4]);
               ScreenManager.copyBytes(text, ScreenManager.teams.squads[0].players[planner.table.snapshots[planner.table.bowler].index].data, 0);
               int offset = 0 + ScreenManager.teams.squads[0].players[planner.table.snapshots[planner.table.bowler].index].data.length;
               text[offset++] = 32;
               text[offset++] = 84;
               text[offset++] = 79;
               text[offset++] = 32;
               ScreenManager.copyBytes(text, ScreenManager.teams.squads[1].players[planner.table.bookmarks[planner.table.striker].index].data, offset);
            }

            // The finished flag is cleared only after state 1 has skipped the setup branches, so
            // only the first entry after it was set skips them.
            scene.turn.finished = false;
            break;
         case 2:
            {
               Point ballPoint = scene.marker.getOffset();
               this.initLayout();
               Point start = new Point();
               Point target = new Point();
               Rect batterBounds = scene.bowler.sprite.getFrameBounds(scene.bowler.getAnimation(), 0);
               // The shot starts at the crease, moved down by the batter sprite's height, and ends
               // at the current ball point.
               start.set(GameScene.bowlerPos.x, GameScene.bowlerPos.y + batterBounds.height);
               target.set(ballPoint.x, ballPoint.y);
               scene.batsman.sprite.getFrameBounds(0, 0);
               Shot shot = scene.createDelivery(ballPoint, scene.bowler.getDirection());
               scene.delivery = shot;
               this.painter.setOffset(this.selection, this.selectAnim.getCurrentFrame(2));
               // The boundary's y is given relative to the camera by subtracting the camera
               // offset's y.
               this.painter.init(start, target, this.cursor, shot, GameScene.midLine.start.y - scene.background.offset.y);
               this.painter.back.setVisible(true);
               this.painter.back.setRunning(true);
               scene.setPartActive(0, false);
               scene.setPartActive(1, false);
               scene.lockBowler(1, true);
               break;
            }
         case 3:
            this.selectAnim.startSequence(1, 0, this.selectOrigin.x, this.selectOrigin.y);
            // States 3 and 4 both restart this deadline.
            this.waitUntil = 20480;
            if (scene.getSide() == 0) {
               // Only control mode 0 picks a direction at random; other modes leave the direction
               // to the player.
               this.cursor.heading = ScreenManager.randomRange(0, 4);
            }

            scene.setPartActive(0, false);
            scene.setPartActive(1, false);
            scene.lockBowler(1, true);
            break;
         case 4:
            // The direction is fixed from the choice made in state 3 and the batter's side before
            // the power menu is shown.
            this.cursor.heading = Cursor.directionFor(this.selection, scene.bowler.getDirection());
            this.selectAnim.startSequence(2, 0, this.selectOrigin.x, this.selectOrigin.y);
            this.waitUntil = 20480;
            if (scene.getSide() == 0) {
               int frame;
               // Random power frames of 14 or more are pulled down twice: first by random(79) % 4,
               // then by 4, 6, 2 or 0 from a second draw. For example, frame 16 with draws 2 and 1
               // becomes 16 - 2 - 6 = 8.
               if ((frame = ScreenManager.randomRange(0, this.selectAnim.getLastFrame(2))) >= 14) {
                  frame -= ScreenManager.randomBelow(79) % 4;
                  switch(ScreenManager.randomBelow(79) % 4) {
                  case 0:
                     frame -= 4;
                     break;
                  case 1:
                     frame -= 6;
                     break;
                  case 2:
                     frame -= 2;
                     break;
                  default:
                     break;
                  }
               }

               this.cursor.power = frame;
            }

            this.painter.draw(this.painter.front);
            this.painter.front.setVisible(true);
            this.painter.front.setRunning(true);
            scene.setPartActive(0, false);
            scene.setPartActive(1, false);
            scene.lockBowler(1, true);
            break;
         case 5:
            this.cursor.heading = Cursor.directionFor(this.selection, scene.bowler.getDirection());
            // The cursor is built from the frames left in the action menu. Direction comes from
            // choice, power from frame 2, and length from the pitch length and the ball's y.
            // Bounce follows from the length.
            this.cursor.power = Cursor.powerFor(this.selectAnim.getCurrentFrame(2), scene.bowler.getDirection());
            this.cursor.speed = Cursor.lengthFor(scene.marker.pattern, scene.marker.getOffset().y, scene.bowler.getDirection());
            this.cursor.elevation = Cursor.bounceFor(this.cursor.speed);
            this.cursor.arm(true);
            // The ready cursor is handed to the scene and the shot is refreshed at once, so the
            // next state starts from the applied values.
            scene.applyDelivery(this.cursor);
            scene.chooseTarget();
            scene.setPartActive(0, false);
            scene.setPartActive(1, false);
            scene.lockBowler(1, true);
            break;
         case 6:
            this.clearScrollText();
            this.visible = true;
            this.active = false;
            planner.done = false;
            this.painter.reset();
            ScreenManager.textRenderer.copyStyle(ScreenManager.paintState);
            ScreenManager.paintState.color = -16777216;
            ScreenManager.textRenderer.setStyle(ScreenManager.paintState);
            scene.turn.applyMode(0);
            // A power frame above 13 marks the turn active and armed and lifts the bowler
            // 3 pixels per extra frame. For example, frame 16 moves the pose up by 9. Lower frames
            // put it back at bowlerPos.
            if (this.selectAnim.getCurrentFrame(2) > 13) {
               Point pose = new Point();
               pose.copyFrom(scene.bowler.getPosition());
               scene.turn.active = true;
               scene.turn.armed = true;
               pose.y -= 3 * (this.selectAnim.getCurrentFrame(2) - 13);
               scene.bowler.setAction((byte)1, scene.bowler.getAnimation(), pose);
            } else {
               scene.bowler.setAction((byte)1, scene.bowler.getAnimation(), GameScene.bowlerPos);
            }

            scene.setPartActive(0, false);
            // State 6 is the only case that shows layer 1; the others hide it.
            scene.setPartActive(1, true);
            scene.lockBowler(1, true);
            break;
         case 7:
            this.centerCamera();
            // The result flags are checked in a fixed priority: 256, 512, 4, then 8. Only the
            // first one set is shown, with a sound when it is enabled.
            if (scene.turn.hasFlag(256)) {
               this.startCameraTrack(0);
               if (MusicControl.enabled) {
                  this.engine.music.play((byte)1);
               }
               break;
            }

            if (scene.turn.hasFlag(512)) {
               this.startCameraTrack(1);
               if (MusicControl.enabled) {
                  this.engine.music.play((byte)1);
               }
               break;
            }

            if (scene.turn.hasFlag(4)) {
               this.startCameraTrack(2);
               if (MusicControl.enabled) {
                  this.engine.music.play((byte)1);
               }
               break;
            }

            if (scene.turn.hasFlag(8)) {
               this.startCameraTrack(3);
               if (MusicControl.enabled) {
                  this.engine.music.play((byte)1);
               }
               break;
            }

            // When no result flag is set, state 7 passes straight on to state 10.
            this.setState(10);
            break;
         case 8:
            scene.setSuspended(true);
            if (scene.turn.hasFlag(4096)) {
               if (ScreenManager.menuMode == 1) {
                  int outcome;
                  // Outcome 4 is recorded as 0 and outcome 1 as 1; anything else is recorded as 2.
                  // A result is added only in menuMode 1.
                  if (scene.turn.hasResult((short)4)) {
                     outcome = 0;
                  } else if (scene.turn.hasResult((short)1)) {
                     outcome = 1;
                  } else {
                     outcome = 2;
                  }

                  ScreenManager.series.setResult(ScreenManager.userTeam, ScreenManager.opponentTeam, outcome);
               }

               this.startStatus(false);
               this.clearScrollText();
               this.setScrollText(scene.turn.getFlagBytes(8192));
            } else if (!scene.turn.hasFlag(1024) && !scene.turn.hasFlag(2048)) {
               this.setState(0);
            } else {
               this.startStatus(false);
               this.clearScrollText();
               this.setScrollText(scene.turn.getFlagBytes(8192));
            }

            // An empty, non-null pendingData also sends play back to state 0 when flag 4096 is not
            // set, even after the else branch above has finished the match.
            if (!scene.turn.hasFlag(4096) && this.pendingData != null && this.pendingData.length == 0) {
               this.setState(0);
            }
            break;
         case 9:
            {
               this.leftSoftKey = -1;
               this.rightSoftKey = 7;
               // The umpire board is hidden and the scene unpaused only outside demo mode, under
               // flag 2048, and for tutorialStage 4 or 0.
               if (!this.engine.demoMode && scene.turn.hasFlag(2048) && (this.tutorialStage == 4 || this.tutorialStage == 0)) {
                  scene.turn.spriteBoard.setRunning(false);
                  scene.setPaused(false);
               }

               this.loadAssets();
               this.keyPadImage = ScreenManager.ensureImage(this.keyPadImage, 29696);
               ScreenManager.hud.clear();
               scene.background.reset();
               // For tutorialStage 4 to 7 the camera, backdrop and stumps keep the state left by
               // reset. For the others they are anchored to the current camera offset.
               if (this.tutorialStage != 4 && this.tutorialStage != 5 && this.tutorialStage != 6 && this.tutorialStage != 7) {
                  scene.background.travel.copyFrom(scene.background.offset);
                  scene.background.step.copyFrom(scene.background.offset);
                  scene.background.animator.startSequence(0, scene.background.animator.getLastFrame(0), scene.background.target.x + scene.background.offset.x, scene.background.target.y + scene.background.offset.y);
               }

               scene.stumps.reset();
               if (this.tutorialStage != 4 && this.tutorialStage != 5 && this.tutorialStage != 6 && this.tutorialStage != 7) {
                  scene.stumps.strikerEnd.startSequenceWithMode(0, 0, scene.stumps.strikerOffset.x + scene.background.offset.x, scene.stumps.strikerOffset.y + scene.background.offset.y, (byte)8);
                  scene.stumps.bowlerEnd.startSequenceWithMode(1, 0, scene.stumps.bowlerOffset.x + scene.background.offset.x, scene.stumps.bowlerOffset.y + scene.background.offset.y, (byte)8);
               }

               scene.resetPart(2);
               scene.resetPart(1);
               GameScene.bowlerPos.copyFrom(scene.anchors[0].position);
               scene.bowler.applyTurn((byte)0, GameScene.bowlerPos, (byte)0, (byte)2);
               scene.marker.reset();
               scene.marker.layout(2);
               // The batsman's point sits a quarter of the far stumps' width right of their x, at a
               // fixed y of 60.
               GameScene.batsmanPos.set(scene.stumps.strikerOffset.x + (scene.stumps.strikerRect.width >> 2), 60);
               ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, ScrollList.fontIdB, -1);
               this.waitUntil = 0;
               this.blinkCell = -1;
               this.stepIndex = 0;
               this.stepKeys = null;
               Rect bounds = new Rect();
               // The text clip starts right of three tenths of the icon set's width plus 5, and is
               // three icon heights tall. It ends 3 pixels below the line above the bottom HUD
               // line. For example, icons 100 by 10 on a 240 by 320 screen with a 20 pixel line
               // give x 35, height 30, y 273 and width 205.
               bounds.set(this.keyPadImage.getWidth() / 10 * 3 + 5, 0, 0, this.keyPadImage.getHeight() * 3);
               bounds.top = ScreenManager.screenHeight - ScreenManager.getLineHeight() - bounds.height + 3;
               bounds.width = ScreenManager.screenWidth - bounds.left;
               ScreenManager.layerRenderer.renderer.copyStyle(ScreenManager.paintState);
               ScreenManager.paintState.fontIndex = ScrollList.fontIdB;
               ScreenManager.paintState.color = -1;
               ScreenManager.paintState.backColor = 0;
               ScreenManager.paintState.highlightPad = 2;
               ScreenManager.paintState.box.copyFrom(bounds);
               ScreenManager.layerRenderer.renderer.setStyle(ScreenManager.paintState);
               ScreenManager.layerRenderer.applyStyle(ScreenManager.layerSettings);
               ScreenManager.layerSettings.flags = 136;
               ScreenManager.layerSettings.vScrollStep = 6;
               ScreenManager.layerSettings.activeColor = -1;
               ScreenManager.layerSettings.outlineColor = 0;
               ScreenManager.layerSettings.hasHBar = false;
               ScreenManager.layerSettings.hasVBar = false;
               ScreenManager.layerRenderer.setStyle(ScreenManager.layerSettings);
               this.stepTime = 0;
               boolean swapped = scene.turn.followOn;
               byte[] message = null;
               // Each tutorialStage sets a label from texts and a step table in stepKeys. Types 1 to 3
               // and 5 also start a shot through painter, and types 6 and 7 show the flash
               // instead.
               switch(this.tutorialStage) {
               case 0:
                  {
                     message = this.texts[114].getBytes();
                     byte[] steps = new byte[4];
                     steps[1] = 11;
                     steps[3] = 10;
                     this.stepKeys = steps;
                     break;
                  }
               case 1:
               case 2:
               case 3:
                  {
                     this.initLayout();
                     this.painter.reset();
                     this.cursor.reset();
                     scene.marker.layout(2);
                     Point start = new Point();
                     Point target = new Point();
                     Point pitchPoint = new Point();
                     if (this.tutorialStage == 1) {
                        // The pitch point is a fixed share of the pitch area, moved by the camera
                        // origin. Type 1 uses 47% and 27%, type 2 uses 48% and 34%, and type 3
                        // uses 42% and 34%. For example, area x 20 and width 200 give an x of 114
                        // for type 1.
                        int x = scene.marker.bounds.left + scene.marker.bounds.width * 47 / 100;
                        int y = scene.marker.bounds.top + scene.marker.bounds.height * 27 / 100;
                        pitchPoint.set(x + scene.background.travel.x, y + scene.background.travel.y);
                        this.cursor.heading = 4;
                        this.cursor.power = 6;
                     } else if (this.tutorialStage == 2) {
                        int x = scene.marker.bounds.left + scene.marker.bounds.width * 48 / 100;
                        int y = scene.marker.bounds.top + scene.marker.bounds.height * 34 / 100;
                        pitchPoint.set(x + scene.background.travel.x, y + scene.background.travel.y);
                        this.cursor.heading = 4;
                        this.cursor.power = 6;
                     } else {
                        int x = scene.marker.bounds.left + scene.marker.bounds.width * 42 / 100;
                        int y = scene.marker.bounds.top + scene.marker.bounds.height * 34 / 100;
                        pitchPoint.set(x + scene.background.travel.x, y + scene.background.travel.y);
                        this.cursor.heading = 0;
                        this.cursor.power = 6;
                     }

                     scene.marker.offset.copyFrom(pitchPoint);
                     Rect markerBounds = scene.marker.layer.getFrameBounds(1, 0);
                     // Centres marker frame 1 on the chosen ball point by subtracting half its
                     // width and height.
                     scene.marker.layer.startSequence(1, 0, scene.marker.offset.x - (markerBounds.width >> 1), scene.marker.offset.y - (markerBounds.height >> 1));
                     Rect batterBounds = scene.bowler.sprite.getFrameBounds(scene.bowler.getAnimation(), 0);
                     start.set(GameScene.bowlerPos.x + scene.background.offset.x, GameScene.bowlerPos.y + scene.background.offset.y + batterBounds.height);
                     target.set(pitchPoint.x, pitchPoint.y);
                     Shot shot = scene.createDelivery(pitchPoint, scene.bowler.getDirection());
                     scene.delivery = shot;
                     // The choice is cleared before prepare, so the shot is prepared with choice 0
                     // for these action types.
                     this.selection = 0;
                     this.painter.setOffset(this.selection, this.selectAnim.getCurrentFrame(2));
                     this.painter.init(start, target, this.cursor, shot, GameScene.midLine.start.y);
                     this.painter.back.setVisible(true);
                     this.painter.back.setRunning(true);
                     message = this.texts[116].getBytes();
                     if (this.tutorialStage == 1) {
                        byte[] steps = new byte[24];
                        steps[6] = 6;
                        steps[8] = 11;
                        steps[9] = 3;
                        steps[11] = 11;
                        steps[12] = 11;
                        steps[13] = 9;
                        steps[15] = 1;
                        steps[17] = 10;
                        steps[18] = 10;
                        steps[19] = 5;
                        steps[21] = 11;
                        steps[22] = 11;
                        steps[23] = 4;
                        this.stepKeys = steps;
                        break;
                     }

                     if (this.tutorialStage == 2) {
                        byte[] steps = new byte[4];
                        steps[1] = 10;
                        steps[2] = 10;
                        steps[3] = 8;
                        this.stepKeys = steps;
                        break;
                     }

                     byte[] steps = new byte[5];
                     steps[1] = 11;
                     steps[2] = 11;
                     steps[3] = 2;
                     this.stepKeys = steps;
                     break;
                  }
               case 4:
                  scene.marker.layout(2);
                  message = this.texts[117].getBytes();
                  this.stepKeys = new byte[]{-1, -1, 1, 1, 2, 2, 5, 5, 5, 6, 6, 8, 8, 8};
                  break;
               case 5:
                  {
                     this.initLayout();
                     this.painter.reset();
                     this.cursor.reset();
                     scene.marker.layout(2);
                     Point start = new Point();
                     Point target = new Point();
                     // Unlike types 1 to 3, type 5 keeps the current ball point and creates the
                     // shot for side 0.
                     Point pitchPoint = scene.marker.getOffset();
                     Rect batterBounds = scene.bowler.sprite.getFrameBounds(scene.bowler.getAnimation(), 0);
                     start.set(GameScene.bowlerPos.x, GameScene.bowlerPos.y + batterBounds.height);
                     target.set(pitchPoint.x, pitchPoint.y);
                     Shot shot = scene.createDelivery(pitchPoint, (byte)0);
                     scene.delivery = shot;
                     this.painter.setOffset(this.selection, this.selectAnim.getCurrentFrame(2));
                     this.painter.init(start, target, this.cursor, shot, GameScene.midLine.start.y - scene.background.offset.y);
                     this.painter.back.setVisible(true);
                     this.painter.back.setRunning(true);
                     this.selection = 0;
                     this.selectAnim.startSequence(1, 0, this.selectOrigin.x, this.selectOrigin.y);
                     message = this.texts[118].getBytes();
                     this.stepKeys = new byte[]{-1, 8};
                     break;
                  }
               case 6:
                  this.selectAnim.startSequence(2, 0, this.selectOrigin.x, this.selectOrigin.y);
                  this.painter.draw(this.painter.front);
                  this.painter.front.setVisible(true);
                  this.painter.front.setRunning(true);
                  message = this.texts[119].getBytes();
                  this.stepKeys = new byte[]{-1, 8};
                  break;
               case 7:
                  this.painter.draw(this.painter.front);
                  // Type 7 sets no message, so the text layer keeps what it had. Only the flash
                  // colours differ, depending on menuMode 1 with seriesType 0.
                  if (ScreenManager.menuMode == 1 && ScreenManager.seriesType == 0) {
                     this.painter.front.setColors(-65536, 0, 0);
                     this.stepKeys = new byte[]{-1, 8};
                     break;
                  }

                  this.painter.front.setColors(-1, 0, 0);
                  this.stepKeys = new byte[]{-1, 8};
                  break;
               default:
                  break;
               }

               if (message != null) {
                  ScreenManager.layerRenderer.open(message, null);
               }

               Point batsmanPoint = new Point();
               batsmanPoint.copyFrom(GameScene.batsmanPos);
               // The batsman stands at his point moved by the camera offset, which is
               // the same offset used for the stumps above.
               batsmanPoint.add(scene.background.offset);
               scene.batsman.updateDisplay((byte)0, batsmanPoint, (byte)0, (byte)0, (byte)0);
               ScreenManager.timer.reset();
               break;
            }
         case 10:
            this.cameraAnim.setActive(false);
            this.leftSoftKey = -1;
            this.rightSoftKey = -1;
            this.popupIndex = -1;
            this.nextPopupIndex = -1;
            this.milestoneBatsman = -1;
            if (scene.turn.hasFlag(2048) || scene.turn.hasFlag(4096)) {
               updateBestScores();
            }

            // Look for a fifty-run milestone just passed by the team total or by a batsman
            for (int i = 11; i > 0; i--) {
               int milestone = i * 50;
               if (planner.table.prevRuns < milestone && planner.table.runs >= milestone) {
                  this.popupIndex = i;
               }

               // A batsman's milestone fills popupIndex only when it is still -1, otherwise
               // nextPopupIndex. The team checks in lower iterations can still overwrite popupIndex
               // afterwards.
               if (planner.lastStriker != -1 && planner.table.bookmarks[planner.lastStriker].prevRuns < milestone && planner.table.bookmarks[planner.lastStriker].runs >= milestone) {
                  if (this.popupIndex == -1) {
                     this.popupIndex = i;
                  } else {
                     this.nextPopupIndex = i;
                  }

                  this.milestoneBatsman = planner.lastStriker;
               }
            }

            // Flag 16384 adds a zero entry in the first free slot.
            if (scene.turn.hasFlag(16384)) {
               if (this.popupIndex == -1) {
                  this.popupIndex = 0;
               } else {
                  this.nextPopupIndex = 0;
               }
            }

            if (this.popupIndex > 11) {
               this.popupIndex = -1;
               this.milestoneBatsman = -1;
            }

            // When a milestone was found, state 10 stays current; otherwise it opens screen 21 if
            // the rules report the end, or passes on to state 8.
            if (this.popupIndex != -1) {
               break;
            }

            if (scene.turn.hasWicket()) {
               this.setScreen(21, true);
               break;
            }

            this.setState(8);
            break;
         default:
            break;
         }

         ScreenManager.timer.reset();
         // Only a non-empty text replaces the HUD text, and hasText was cleared in state 1 before
         // it is passed on.
         if (text != null && text.length > 0) {
            ScreenManager.hud.clear();
            ScreenManager.hud.setText(text, hasText);
         }

      }
   }

   // Resets the action menu frames and places it beside the near stumps.
   private void initLayout() {
      // Returns all three menu frame sets to frame 0 and clears the choice, so states 2 to 6 and 9
      // start from the first option.
      this.selectAnim.resetFrame(0, 0);
      this.selectAnim.resetFrame(1, 0);
      this.selectAnim.resetFrame(2, 0);
      this.selection = 0;
      Rect rect = this.selectAnim.getFrameBounds(0, 0);
      // Places the menu at x 0 with its bottom at the vertical middle of the near stumps. For
      // example, stumps at y 200 with height 40 and a menu 30 tall give y 190.
      this.selectOrigin.set(0, scene.stumps.bowlerOffset.y + (scene.stumps.bowlerRect.height >> 1) - rect.height);
      this.selectAnim.startSequence(0, 0, this.selectOrigin.x, this.selectOrigin.y);
   }

    // Rotates the point by 90 degrees around the center and maps it to screen space.
    private void rotatePoint(Point point, int dir) {
        int angleToPoint = Projectile.screenAngleBetween(offset, point);
        int distance = Projectile.screenDistance(offset, point);
        // Adding 90 to the angle before cos/sin turns the point a quarter turn while keeping its
        // distance from the center.
        point.x = FixedMath.toInt(distance * FixedMath.cos(FixedMath.fromInt(angleToPoint + 90)));
        point.y = FixedMath.toInt(distance * FixedMath.sin(FixedMath.fromInt(angleToPoint + 90)));
        point.x = offset.x + FixedMath.toInt(point.x << 11);
        // x is multiplied by 2048 and y by 205 before toInt converts them back. y is subtracted
        // from the center, so a positive rotated y moves up the screen.
        point.y = offset.y - FixedMath.toInt(point.y * 205);
        rowCount = FixedMath.mul(rowCount, 2048);
    }

    // Draws the scene for the given state.
    private void drawScene(int view) {
        switch (view) {
            case 0:
                scene.background.drawBackground();
                scene.draw(0);
                if (!active && state != 0) {
                    selectAnim.draw(2);
                    drawSpeed();
                }
                if (screen == -1 && state != 8) {
                    if (ScreenManager.hintsOption == 16 && !scene.turn.hasFlag(4096) && scene.getSide() == 0 && !scene.isShotTaken() && scene.isTimerStarted()) {
                        byte[] hint = scene.getHint().getBytes();
                        ScreenManager.setTextClip(ScreenManager.textRenderer, ScreenManager.screenRect);
                        ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, 0, -16777216);
                        ScreenManager.textRenderer.drawText(ScreenManager.graphics, 0, -35, hint, 0, 34);
                        return;
                    }
                }
                break;
            case 1:
                {
                    drawBackground();
                    scene.draw(1);
                    // The inset is skipped while any of these hud bits is set, or while the scroll
                    // x lies inside 69..179.
                    if (!scene.turn.hasFlag(1024) && !scene.turn.hasFlag(8) && !scene.turn.hasFlag(4) && !scene.turn.hasFlag(512) && !scene.turn.hasFlag(256)
                            && (GameScene.cameraOffset.x < 69 || GameScene.cameraOffset.x > 179)) {
                        Rect inset;
                        (inset = new Rect()).set(0, 0, this.boardAnim.images[1].width + 10, this.boardAnim.images[1].height + 20);
                        ScreenManager.display.drawRect(inset, -10776818, true);
                        ScreenManager.display.drawRect(inset, -1, false);
                        ScreenPainter.drawImageRegion(this.boardAnim.images[1], 5, 15, 0, 0, this.boardAnim.images[1].width, this.boardAnim.images[1].height, 0);
                        this.drawWickets(290, 164);
                        for (int k = 0; k < 2; k++) {
                            // Lane positions are centers. Subtracting half the size gives the
                            // top-left corner, and subtracting (290, 164) places the lane in the
                            // same inset coordinates that drawWickets uses.
                            int laneX = scene.runners[k].anchor.x - (scene.runners[k].width >> 1) - 290;
                            int laneY = scene.runners[k].anchor.y - (scene.runners[k].height >> 1) - 164;
                            scene.runners[k].sprite.setOffset(scene.runners[k].action, laneX, laneY);
                            // Each runner is placed in the inset and then drawn there.
                            scene.runners[k].draw();
                        }
                    }
                    break;
                }
            default:
                break;
        }
    }
    private void clampCamera(){
        int shiftX = 0;
        int shiftY = 0;
        // Clamping runs only for a nonzero rectangle, before any edge hit, and while its 2x2
        // top-left point lies outside the 115x77 window at (153, 99). SceneManager.forced
        // overrides the last two conditions.
        if (this.ball.innerRect.left != 0 && this.ball.innerRect.top != 0 && (!this.edgeHit || SceneManager.forced) && (!GameScene.overlaps(this.ball.innerRect.left, this.ball.innerRect.top, 2, 2, 153, 99, 115, 77) || SceneManager.forced)) {
            // Only the overshoot past the window [153, 268] x [99, 176] moves the view. For
            // example, left = 300 gives shiftX = 32 and a scroll x of 156.
            if (this.ball.innerRect.left < 153) {
                shiftX = this.ball.innerRect.left - 153;
            }
            if (this.ball.innerRect.left > 268) {
                shiftX = this.ball.innerRect.left - 268;
            }
            if (this.ball.innerRect.top < 99) {
                shiftY = this.ball.innerRect.top - 99;
            }
            if (this.ball.innerRect.top > 176) {
                shiftY = this.ball.innerRect.top - 176;
            }
            GameScene.cameraOffset.x = shiftX + 124;
            GameScene.cameraOffset.y = shiftY + 28;
            if (GameScene.cameraOffset.x < 0) {
                GameScene.cameraOffset.x = 0;
                this.edgeHit = true;
            }
            if (GameScene.cameraOffset.y < 0) {
                GameScene.cameraOffset.y = 0;
                this.edgeHit = true;
            }
            // getSequenceWidth(0) is used as the board width here and in drawWickets. The offset stays
            // within [0, width - screenWidth].
            if (GameScene.cameraOffset.x + ScreenManager.screenWidth > this.boardAnim.getSequenceWidth(0)) {
                GameScene.cameraOffset.x = this.boardAnim.getSequenceWidth(0) - ScreenManager.screenWidth;
                this.edgeHit = true;
            }
            if (GameScene.cameraOffset.y + ScreenManager.screenHeight > this.boardAnim.getSequenceHeight(0)) {
                GameScene.cameraOffset.y = this.boardAnim.getSequenceHeight(0) - ScreenManager.screenHeight;
                this.edgeHit = true;
            }
        }
    }
    private void drawBackground(){
        ScreenManager.display.fillBackground(-10776818);
        ScreenManager.graphics.setColor(35, 1, 5);
        // The band's height shrinks as the view scrolls down and becomes negative once scroll y
        // passes 50.
        ScreenManager.graphics.fillRect(0, 0, 240, -GameScene.cameraOffset.y + 50);
        // A negative scroll offset moves the board and spinner left and up as the view scrolls
        // right and down.
        this.boardAnim.setOffset(0, -GameScene.cameraOffset.x, -GameScene.cameraOffset.y);
        ScreenPainter.drawSpinner(-GameScene.cameraOffset.x, -GameScene.cameraOffset.y);
        this.boardAnim.draw(0);
        this.drawWickets(GameScene.cameraOffset.x, GameScene.cameraOffset.y);
    }
    // Draws the wicket at wicketPoint and its mirror, the other wicket, on the other half of the board.
    private void drawWickets(int cameraX, int cameraY){
        Rect wicketRect = new Rect();

        wicketRect.set(GameScene.wicketPoint.x - cameraX, GameScene.wicketPoint.y - cameraY + 4, 1, 7);
        ScreenManager.display.drawRect(wicketRect, -10092544, true);
        
        // Shift binds looser than minus, so this adds 2 * (half width - wicketPoint.x). The next
        // two lines net -1. For a 400-wide board, wicketPoint.x 150 and cameraX 124, left goes 26
        // -> 126 -> 125, which is 400 - 150 - 1 in view space.
        wicketRect.left += (this.boardAnim.getSequenceWidth(0) >> 1) - GameScene.wicketPoint.x << 1;
        wicketRect.left += cameraX;
        wicketRect.left -= cameraX + 1;
        
        ScreenManager.display.drawRect(wicketRect, -10092544, true);
    }
    private void projectShot(){
        this.origin.copyFrom(this.ball.copyOrigin());
        this.target.copyFrom(this.ball.copyLandingPoint());
        this.rotatePoint(this.origin, 90);
        this.rotatePoint(this.target, 90);
        // target becomes the projected target-minus-origin vector. Re-anchoring both points at
        // GameScene.wicketPoint keeps that displacement but starts the shot from the center.
        this.target.subtract(this.origin);
        this.origin.copyFrom(GameScene.wicketPoint);
        this.target.add(GameScene.wicketPoint);
        // The elevation is multiplied by 2867 and converted to an integer angle for startShot.
        this.shotAngle = FixedMath.toInt(this.ball.getElevation() * 2867);
        // The shot is restarted before it is made visible and set running.
        this.ball.startShot(this.origin, this.target, this.shotAngle, 0);
        this.ball.setVisible(true);
        this.ball.setRunning(true);
    }
    private void resetCamera(){
        // These base values equal the constants clampCamera adds, so a reset view is the one used
        // when the shot is inside the window.
        GameScene.cameraOffset.x = 124;
        GameScene.cameraOffset.y = 28;
        // Clearing edgeHit lets clampCamera move the view again.
        this.edgeHit = false;
    }

    // Configures the layer renderer and hands it the text.
    private static void openText(byte[] text, boolean filled, int flags) {
        // Each block reads the current settings into the shared object, edits them and stores them
        // back, so fields not set here keep their earlier values.
        ScreenManager.layerRenderer.renderer.copyStyle(ScreenManager.paintState);
        ScreenManager.paintState.fontIndex=ScrollList.fontIdC;
        ScreenManager.paintState.color=menuList.normalTextColor;
        ScreenManager.paintState.backColor=menuList.selectedColor;
        ScreenManager.layerRenderer.renderer.setStyle(ScreenManager.paintState);
        ScreenManager.layerRenderer.applyStyle(ScreenManager.layerSettings);
        ScreenManager.layerSettings.flags=flags;
        // When filled is set, transform 6 and menuList.normalColor are used. Otherwise color,
        // offset and transform are all 0. Outline and shadow are turned off in both cases.
        if(filled){
            ScreenManager.layerSettings.layoutMode=6;
            ScreenManager.layerSettings.fillColor=menuList.normalColor;
            ScreenManager.layerSettings.glyphOffset=0;
        }else{
            ScreenManager.layerSettings.fillColor=0;
            ScreenManager.layerSettings.glyphOffset=0;
            ScreenManager.layerSettings.layoutMode=0;
        }
        ScreenManager.layerSettings.hasHBar=false;
        ScreenManager.layerSettings.hasVBar=false;
        ScreenManager.layerRenderer.setStyle(ScreenManager.layerSettings);
        // parse runs last so that it sees the settings stored just before.
        ScreenManager.layerRenderer.open(text, null);
    }

	// Switches to the given screen and builds its content; an id out of range clears the current screen.
	private void setScreen(int screenId, boolean initFlag) {
		int closed = 0;
		if (screenId != -1 && screenId >= 0 && screenId < menuList.rowCount) {
			if (screenId == 0 && (state == 0 || state == 9)) {
				return;
			}
			if (screenId != screen) {
				previousScreen = screen;
			}
			MusicControl.currentTune = -1;
			screen = screenId;
			ScreenManager.initTextState(ScreenManager.textRenderer);
			ScreenManager.initScrollerState(ScreenManager.layerRenderer);
			menuList.setScrollSpeed(1);
			menuList.setMode(0);
			ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 0);
			menuList.resetColors(-6710630, -11694335, -12381440, -1, -16777216);
			if (initFlag) {
				menuList.rows[screenId].reset();
			}
			setFrozen(true);
			menuList.layoutGrid(5);
			int itemCount;
			switch (screenId) {
				case 0: {
					engine.music.loadTunes();
					setFrozen(true);
					// Each entry is a label id and the screen it opens: 9 resume, 5 field setting, 8
					// scorecards, 6 options, 11 help, 7 quit, 28 declare; 74 switches computer control
					// in place.
					if (scene.getSide() == 1) {
						int labels[] = {73, 103, 74, 99, 12, 13, 104};
						int screens[] = {9, 5, 0, 8, 6, 11, 7};
						int count = 0;
						switch (state) {
							case 1:
							case 2:
							case 3:
							case 4:
								break;
							default:
								labels[1] = -1;
								screens[1] = -1;
								count++;
								labels[2] = -1;
								screens[2] = -1;
								count++;
								break;
						}
						if (scene.turn.active && (planner.lastStriker == -1 || planner.lastStriker == planner.table.striker)
								&& labels[2] != -1) {
							labels[2] = -1;
							screens[2] = -1;
							count++;
						}
						itemCount = labels.length;
						menuList.resetMinHeight();
						menuList.layoutGrid(itemCount - count);
						menuList.setRowContent(screenId, labels, screens, 98,
								-1, itemCount, -1, -1, 1, -1);
						menuList.layoutVertical(screenId, labels, itemCount);
						menuList.setMinHeight(menuList.copyListBounds().height);
						break;

					}
					int baseLabels[] = {73, 74, 99, 12, 13, 104};
					int baseScreens[] = {9, 0, 8, 6, 11, 7};
					int declareLabels[] = {73, 212, 74, 99, 12, 13, 104};
					int declareScreens[] = {9, 28, 0, 8, 6, 11, 7};
					int halfPoint = (int) (ScreenManager.overs / 100.0F * 10.0F);
					int[] labels = baseLabels;
					int[] screens = baseScreens;
					if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1) {
						if (scene.turn.balls >= halfPoint) {
							if (TurnState.sumScores(scene.turn.backScores)
									+ scene.turn.getRuns() > TurnState.sumScores(scene.turn.frontScores)) {
								labels = declareLabels;
								screens = declareScreens;
							}
						}
					}
					itemCount = labels.length;
					menuList.layoutGrid(itemCount);
					menuList.setRowContent(screenId, labels, screens, 98,
							-1, itemCount, -1, -1, 1, -1);
					menuList.layoutVertical(screenId, labels, itemCount);
					menuList.setMinHeight(menuList.copyListBounds().height);
					break;
				}

				case 1: {
					byte items[][] = new byte[planner.table.snapshotCount - 1][];
					int slice = (ScreenManager.overs << 1) / 10;
					if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1) {
						slice = ScreenManager.matchOvers >> 1;
					}
					itemCount = 0;
					for (int i = planner.table.snapshotCount - 1; i >= 0; --i) {
						int p = planner.table.snapshotCount - 1 - i;
						if ((planner.table.snapshots[p].index == -1) || (p == planner.table.bowler)) {
							continue;
						}
						else if ((planner.table.snapshots[p].balls / scene.turn.ballsPerOver) >= slice) {
							continue;
						}
						String label = "";
						if (ScreenManager.teams.squads[0].players[planner.table.snapshots[p].index].hasFlag(16)) {
							label += "";
						}
						if (ScreenManager.teams.squads[0].players[planner.table.snapshots[p].index].hasFlag(256)) {
							label += "";
						} else if (ScreenManager.teams.squads[0].players[planner.table.snapshots[p].index].hasFlag(128)) {
							label += "";
						} else if (ScreenManager.teams.squads[0].players[planner.table.snapshots[p].index].hasFlag(512)) {
							label += "";
						} else if (ScreenManager.teams.squads[0].players[planner.table.snapshots[p].index].hasFlag(1024)) {
							label += "";
						}
						byte labelBytes[] = label.getBytes();
						items[itemCount] = new byte[ScreenManager.teams.squads[0].players[planner.table.snapshots[p].index].data.length
								+ labelBytes.length];
						engine.copyBytes(items[itemCount], ScreenManager.teams.squads[0].players[planner.table.snapshots[p].index].data, 0);
						ScreenManager.copyBytes(items[itemCount], labelBytes,
								ScreenManager.teams.squads[0].players[planner.table.snapshots[p].index].data.length);
						++itemCount;
					}

					menuList.layoutGrid(itemCount);
					menuList.setRowContent(screenId, null, null, 105,
							-1, itemCount, 9, -1, 1, -1);
					menuList.layoutVertical(screenId, null, itemCount);
					menuList.setItemData(items);
					break;
				}
				case 2: {
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 1);
					ScreenManager.hud.setVisible(false);
					int sub = -1;
					int subWindow = -1;
					int subTypes = -1;
					int subIds = -1;
					if (previousScreen == 8) {
						subWindow = 8;
						subIds = 6;
					} else {
						sub = 3;
						subTypes = 2;
					}
					int squad;
					if (scene.turn.battingTeam == ScreenManager.userTeam) {
						squad = 0;
					}
					else {
						squad = 1;
					}
					byte teamTitle[] = ("\n" + ScreenManager.messages[35 + scene.turn.battingTeam] + '\n' + '\n')
							.getBytes();
					String entryText[] = new String[planner.table.bookmarkCount];
					int textLen = 0;
					ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC);
					for (int i = planner.table.bookmarkCount - 1; i >= 0; --i) {
						int p = planner.table.bookmarkCount - 1 - i;
						entryText[p] = "\007R=";
						if ((planner.table.bookmarks[p].howOut != 124) || (p == planner.table.striker || p == planner.table.nonStriker)) {
							String codeLabel = "" + texts[planner.table.bookmarks[p].howOut - 72];
							char column = (char) ScreenManager.textRenderer.measureWidth("00000000".getBytes(), ScrollList.fontIdC);
							char pad = (char) (column - ScreenManager.textRenderer.measureWidth(codeLabel.getBytes(), ScrollList.fontIdC));
							entryText[p] += codeLabel + "\037" + pad + "=";
						}
						if ((planner.table.bookmarks[p].balls != 0) || (planner.table.bookmarks[p].howOut != 124) || (p == planner.table.striker)
								|| (p == planner.table.nonStriker)) {
							char column = (char) ScreenManager.textRenderer.measureWidth("0000000".getBytes(), ScrollList.fontIdC);
							String remain = planner.table.bookmarks[p].runs + "\037\004=" + planner.table.bookmarks[p].balls + "";
							char pad = (char) (column - ScreenManager.textRenderer.measureWidth(remain.getBytes(), ScrollList.fontIdC));
							entryText[p] += remain + "\037" + pad + "=";
						}
						entryText[p] += "\007L=";
						textLen += entryText[p].length();
					}
					char marginWidth = (char) ScreenManager.textRenderer.measureWidth("000000".getBytes(), ScrollList.fontIdC);
					char headPad1 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					char headPad2 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					char headPad3 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					byte separator[] = ("\007R=\037" + headPad1 + "=\037" + headPad2 + "=\037" + headPad3 + "=\007L=" + '\n').getBytes();
					int remainder;
					char summaryPad;
					if ((remainder = planner.table.balls % scene.turn.ballsPerOver) > 0) {
						summaryPad = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(
								(planner.table.balls / scene.turn.ballsPerOver + "\037\004=" + remainder).getBytes(), ScrollList.fontIdC));
					} else {
						summaryPad = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(
								(planner.table.balls / scene.turn.ballsPerOver + "").getBytes(), ScrollList.fontIdC));
					}
					char movesPad = (char) (marginWidth - ScreenManager.textRenderer.measureWidth((planner.table.extras + "").getBytes(), ScrollList.fontIdC));
					char accumPad = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(
							(planner.table.runs + "\037\004=" + planner.table.wickets).getBytes(), ScrollList.fontIdC));
					byte infoText[];
					if (remainder > 0) {
						infoText = ("\007R=" + (planner.table.balls / scene.turn.ballsPerOver) + "\037\004=" + remainder + "\037"
								+ summaryPad + "="
								+ planner.table.extras + "\037" + movesPad + "="
								+ planner.table.runs + "\037\004=" + planner.table.wickets + "\037" + accumPad + "=\n").getBytes();
					} else {
						infoText = ("\007R=" + (planner.table.balls / scene.turn.ballsPerOver) + "\037" + summaryPad + "="
								+ planner.table.extras + "\037" + movesPad + "="
								+ planner.table.runs + "\037\004=" + planner.table.wickets + "\037" + accumPad + "=\n").getBytes();
					}
					byte actionText[] = new byte[teamTitle.length + ScreenManager.teams.squads[squad].namesLength + planner.table.bookmarkCount + textLen
							+ 8 + separator.length + infoText.length];
					ScreenManager.clearBytes(actionText);
					engine.copyBytes(actionText, teamTitle, 0);
					int p = teamTitle.length;
					for (int i = planner.table.bookmarkCount - 1; i >= 0; --i) {
						int entryIdx = planner.table.bookmarkCount - 1 - i;
						if (planner.table.bookmarks[entryIdx].index == -1) {
							continue;
						}
						engine.copyBytes(actionText, ScreenManager.teams.squads[squad].players[planner.table.bookmarks[entryIdx].index].data, p);
						p += ScreenManager.teams.squads[squad].players[planner.table.bookmarks[entryIdx].index].data.length;
						if (entryIdx == planner.table.striker) {
							actionText[p++] = '*';
						}
						byte entryBytes[] = entryText[entryIdx].getBytes();
						engine.copyBytes(actionText, entryBytes, p);
						p += entryBytes.length;
						actionText[p++] = '\n';
					}
					engine.copyBytes(actionText, separator, p);
					p += separator.length;
					engine.copyBytes(actionText, infoText, p);
					p += infoText.length;
					for (int i = planner.table.bookmarkCount - 1; i >= 0; --i) {
						entryText[i] = null;
					}
					actionText[p - 1] = 0;
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 1);
					openText(actionText, true, 8);
					ScreenManager.layerRenderer.renderer.copyStyle(ScreenManager.paintState);
					ScreenManager.paintState.lineGap = 3;
					ScreenManager.layerRenderer.renderer.setStyle(ScreenManager.paintState);
					menuList.layoutItems(actionText, ScreenManager.paintState.lineGap);
					menuList.setRowContent(screenId, null, null, 100,
							-2, 0, sub, subWindow, subTypes, subIds);
					break;

				}
				case 3: {
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 1);
					ScreenManager.hud.setVisible(false);
					int sub = -1;
					int subWindow = -1;
					int subTypes = -1;
					int subIds = -1;
					if (previousScreen == 8) {
						subWindow = 8;
						subIds = 6;
					} else if (previousScreen == 2) {
						sub = 4;
						subTypes = 2;
					}
					int squad;
					if (scene.turn.battingTeam == ScreenManager.userTeam) {
						squad = 0;
					}
					else {
						squad = 1;
					}
					byte separator[] = ("\n" + ScreenManager.messages[35 + scene.turn.battingTeam] + '\n').getBytes();
					char marginWidth = (char) ScreenManager.textRenderer.measureWidth("0000".getBytes(), ScrollList.fontIdC);
					char headPad1 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					char headPad2 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					char headPad3 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					char headPad4 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					byte grid[] = ("\007R=\037" + headPad1 + "=\037" + headPad2 + "=\037" + headPad3 + "=\037" + headPad4 + "=\007L=" + '\n').getBytes();
					String entryText[] = new String[planner.table.bookmarkCount];
					int textLen = 0;
					for (int i = planner.table.bookmarkCount - 1; i >= 0; i--) {
						int entryIdx = planner.table.bookmarkCount - 1 - i;
						if ((planner.table.bookmarks[entryIdx].balls != 0) || (planner.table.bookmarks[entryIdx].howOut != 124)
								|| (entryIdx == planner.table.striker) || (entryIdx == planner.table.nonStriker)) {
							char leftPad = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(("" + planner.table.bookmarks[entryIdx].runs).getBytes(),
									ScrollList.fontIdC));
							char rightPad = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(("" + planner.table.bookmarks[entryIdx].balls).getBytes(),
									ScrollList.fontIdC));
							char padA = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(("" + planner.table.bookmarks[entryIdx].fours).getBytes(),
									ScrollList.fontIdC));
							char padB = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(("" + planner.table.bookmarks[entryIdx].sixes).getBytes(),
									ScrollList.fontIdC));
							entryText[entryIdx] = "\007R=";
							entryText[entryIdx] += planner.table.bookmarks[entryIdx].runs + "\037" + leftPad + "="
									+ planner.table.bookmarks[entryIdx].balls + "\037" + rightPad + "="
									+ planner.table.bookmarks[entryIdx].fours + "\037" + padA + "="
									+ planner.table.bookmarks[entryIdx].sixes + "\037" + padB + "=";
							entryText[entryIdx] += "\007L=";
							textLen += entryText[entryIdx].length();
						}
					}
					byte actionText[] = new byte[separator.length + grid.length + ScreenManager.teams.squads[squad].namesLength + planner.table.bookmarkCount
							+ textLen + 3];
					ScreenManager.clearBytes(actionText);
					engine.copyBytes(actionText, separator, 0);
					int p = separator.length;
					engine.copyBytes(actionText, grid, p);
					p += grid.length;
					for (int i = planner.table.bookmarkCount - 1; i >= 0; i--) {
						int entryIdx = planner.table.bookmarkCount - 1 - i;
						if (planner.table.bookmarks[entryIdx].index == -1) {
							continue;
						}
						engine.copyBytes(actionText, ScreenManager.teams.squads[squad].players[planner.table.bookmarks[entryIdx].index].data, p);
						p += ScreenManager.teams.squads[squad].players[planner.table.bookmarks[entryIdx].index].data.length;
						if (entryIdx == planner.table.striker) {
							actionText[p++] = '*';
						}
						if ((planner.table.bookmarks[entryIdx].balls != 0) || (planner.table.bookmarks[entryIdx].howOut != 124)
								|| (entryIdx == planner.table.striker) || (entryIdx == planner.table.nonStriker)) {
							byte entryBytes[] = entryText[entryIdx].getBytes();
							engine.copyBytes(actionText, entryBytes, p);
							p += entryBytes.length;
						}
						actionText[p++] = '\n';
					}
					for (int i = planner.table.bookmarkCount - 1; i >= 0; i--) {
						entryText[i] = null;
					}
					actionText[p - 1] = 0;
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 1);
					openText(actionText, true, 8);
					ScreenManager.layerRenderer.renderer.copyStyle(ScreenManager.paintState);
					ScreenManager.paintState.lineGap = 3;
					ScreenManager.layerRenderer.renderer.setStyle(ScreenManager.paintState);
					menuList.layoutItems(actionText, ScreenManager.paintState.lineGap);
					menuList.setRowContent(screenId, null, null, 101,
							-2, 0, sub, subWindow, subTypes, subIds);
					break;

				}
				case 4: {
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 1);
					ScreenManager.hud.setVisible(false);
					int sub = -1;
					int subWindow = -1;
					int subTypes = -1;
					int subIds = -1;
					if (previousScreen == 8) {
						subWindow = 8;
						subIds = 6;
					} else if (previousScreen == 3) {
						if (scene.turn.hasFlag(4096)) {
							sub = 12;
						} else {
							sub = 9;
						}
						subTypes = 2;
					}
					int squad;
					if (scene.turn.bowlingTeam == ScreenManager.userTeam) {
						squad = 0;
					} else {
						squad = 1;
					}
					byte separator[] = ("\n" + ScreenManager.messages[35 + scene.turn.bowlingTeam] + '\n').getBytes();
					char marginWidth = (char) ScreenManager.textRenderer.measureWidth("0000".getBytes(), ScrollList.fontIdC);
					char headPad1 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					char headPad2 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					char headPad3 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					byte grid[] = ("\007R=\037" + headPad2 + "=\037" + headPad1 + "=\037" + headPad3 + "=\007L=" + '\n').getBytes();
					String entryText[] = new String[planner.table.snapshotCount];
					int textLen = 0;
					for (int i = planner.table.snapshotCount - 1; i >= 0; i--) {
						int entryIdx = planner.table.snapshotCount - 1 - i;
						int slotIdx = planner.table.snapshotIds[entryIdx];
						if ((planner.table.snapshots[slotIdx].balls != 0) || (slotIdx == planner.table.bowler)) {
							int remainder;
							char leftPad;
							if ((remainder = planner.table.snapshots[slotIdx].balls % scene.turn.ballsPerOver) > 0) {
								String countText = planner.table.snapshots[slotIdx].balls / scene.turn.ballsPerOver + "\037\004=" + remainder;
								leftPad = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(countText.getBytes(), ScrollList.fontIdC));
							} else {
								String countText = planner.table.snapshots[slotIdx].balls / scene.turn.ballsPerOver + "";
								leftPad = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(countText.getBytes(), ScrollList.fontIdC));
							}
							char rightPad = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(("" + planner.table.snapshots[slotIdx].runs).getBytes(),
									ScrollList.fontIdC));
							char padA = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(("" + planner.table.snapshots[slotIdx].wickets).getBytes(),
									ScrollList.fontIdC));
							entryText[slotIdx] = "\007R=";
							if (remainder > 0) {
								entryText[slotIdx] += planner.table.snapshots[slotIdx].balls / scene.turn.ballsPerOver + "\037\004=" + remainder + "\037"
										+ leftPad + "=" + planner.table.snapshots[slotIdx].runs + "\037" + rightPad + "="
										+ planner.table.snapshots[slotIdx].wickets + "\037" + padA + "=";
							} else {
								entryText[slotIdx] += planner.table.snapshots[slotIdx].balls / scene.turn.ballsPerOver + "\037" + leftPad + "="
										+ planner.table.snapshots[slotIdx].runs + "\037" + rightPad + "="
										+ planner.table.snapshots[slotIdx].wickets + "\037" + padA + "=";
							}
							entryText[slotIdx] += "\007L=";
							textLen += entryText[slotIdx].length();
						}
					}
					byte actionText[] = new byte[separator.length + grid.length + ScreenManager.teams.squads[squad].namesLength + planner.table.snapshotCount
							+ textLen + 2];
					ScreenManager.clearBytes(actionText);
					engine.copyBytes(actionText, separator, 0);
					int p = separator.length;
					engine.copyBytes(actionText, grid, p);
					p += grid.length;
					for (int i = planner.table.snapshotCount - 1; i >= 0; --i) {
						int entryIdx = planner.table.snapshotCount - 1 - i;
						int slotIdx = planner.table.snapshotIds[entryIdx];
						if (planner.table.snapshots[slotIdx].index == -1) {
							continue;
						}
						engine.copyBytes(actionText, ScreenManager.teams.squads[squad].players[planner.table.snapshots[slotIdx].index].data, p);
						p += ScreenManager.teams.squads[squad].players[planner.table.snapshots[slotIdx].index].data.length;
						if ((planner.table.snapshots[slotIdx].balls != 0) || (slotIdx == planner.table.bowler)) {
							byte entryBytes[] = entryText[slotIdx].getBytes();
							engine.copyBytes(actionText, entryBytes, p);
							p += entryBytes.length;
						}
						actionText[p++] = '\n';
					}
					for (int i = planner.table.snapshotCount - 1; i >= 0; --i) {
						entryText[i] = null;
					}
					actionText[p - 1] = 0;
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 1);
					openText(actionText, true, 8);
					ScreenManager.layerRenderer.renderer.copyStyle(ScreenManager.paintState);
					ScreenManager.paintState.lineGap = 3;
					ScreenManager.layerRenderer.renderer.setStyle(ScreenManager.paintState);
					menuList.layoutItems(actionText, ScreenManager.paintState.lineGap);
					menuList.setRowContent(screenId, null, null, 102,
							-2, 0, sub, subWindow, subTypes, subIds);
					break;

				}
				case 5: {
					int labelIds[] = { 178, 179, 180, 181, 182, 183 };
					itemCount = labelIds.length;
					if (Phase.stage != 4) {
						labelIds[0] = -1;
						labelIds[1] = -1;
						labelIds[2] = -1;
					}
					menuList.setMode(1);
					menuList.setRowContent(screenId, labelIds, null, 103,
							-1, itemCount, 0, 0, 1, 6);
					int fieldSet = menuList.slots[menuList.rows[screen].cursor].textId - 178;
					scene.spawner.showValue(fieldSet);
					scene.clearFlags();
					break;
				}
				case 6: {
					int labelIds[] = { ScreenManager.soundOption, ScreenManager.hintsOption };
					itemCount = labelIds.length;
					menuList.setRowContent(screenId, labelIds, null, 55,
							-1, itemCount, 6, 0, 1, 6);
					menuList.layoutVertical(screenId, labelIds, itemCount);
					break;
				}
				case 7: {
					ScreenManager.hud.setVisible(false);
					int sub = 0;
					if (previousScreen != -1) {
						sub = previousScreen;
					}
					byte[] txt = ScreenManager.messages[24].getBytes();
					openText(txt, false, 162);
					menuList.resetMinHeight();
					menuList.layoutItems(txt, 5);
					menuList.setRowContent(screenId, null, null,
							104, -2, 0, 10, sub, 3, 4);
					break;
				}
				case 8: {
					int ids[] = { 77, 78, 79 };
					int screens[] = { 2, 3, 4 };
					itemCount = ids.length;
					menuList.setRowContent(screenId, ids,
							screens, 99, -1, itemCount, -1, 0, 1, 6);
					menuList.layoutVertical(screenId, ids, itemCount);
					break;
				}
				case 9: {
					menuList.setRowContent(screenId, null, null,
							-1, -1, 0, -1, -1, -1, -1);
					setFrozen(false);
					ScreenManager.timer.reset();
					ScreenManager.hud.setBounds(0,
							ScreenManager.screenHeight - ScreenManager.getLineHeight(),
							ScreenManager.screenWidth,
							ScreenManager.getLineHeight());
					ScreenManager.hud.setVisible(true);
					closed = 1;
					if (previousScreen == 0) {
						previousScreen = -1;
						screen = -1;
					} else if (previousScreen == 17) {
						previousScreen = -1;
						screen = -1;
						initScreen();
						if (!scene.turn.finished) {
							if (scene.turn.balls == 0
									&& scene.turn.runs == 0
									&& scene.turn.extraCount == 0) {
								if (scene.turn.battingTeam == ScreenManager.userTeam) {
									tutorialStage = 0;
								}
								else {
									tutorialStage = 4;
								}
								stepTime = 0;
								setState(9);
							} else {
								setState(1);
							}
						}
					} else if (previousScreen == 21) {
						previousScreen = -1;
						screen = -1;
						setState(8);
					} else {
						previousScreen = -1;
						screen = -1;
						setState(0);
					}
					break;
				}
				case 10: {
					previousScreen = -1;
					screen = -1;
					menuList.setRowContent(screenId, null, null,
							-1, -1, 0, -1, -1, -1, -1);
					ScreenManager.timer.reset();
					ScreenManager.menuPage = 0;
					ScreenManager.menuRow = 0;
					initScreen();
					ScreenManager.series.clear();
					MainCanvas.running = true;
					MainCanvas.loadKind = 2;
					engine.music.loadTunes();
					screen = 10;
					break;
				}

				case 11: {
					byte txt[] = ScreenManager.buttonLabels[1].getBytes();
					openText(txt, true, 136);
					menuList.setRowContent(screenId, null, null,
							56, -2, 0, -1, 0, -1, 6);
					break;
				}

				case 26: {
					int labelIds[] = {206, 207, 208};
					int colors[] = {23, 24, 25};
					itemCount = labelIds.length;
					menuList.resetMinHeight();
					menuList.layoutGrid(itemCount);
					menuList.setRowContent(screenId, labelIds, colors, 209,
							-1, itemCount, -1, 0, 1, 6);
					menuList.layoutVertical(screenId, labelIds, itemCount);

					int starMap[] = new int[10];
					int candidate = ScreenManager.randomRange(0, 9);
					tiedCount = 0;
					if (scene.turn.wickets > 5) {
						lostCount = ScreenManager.randomRange(scene.turn.wickets, 13);
					} else {
						lostCount = ScreenManager.randomRange(6, 13);
					}
					if (lostCount > 10) {
						lostCount = 10;
					}
					if (ScreenManager.seriesType == 0 && lostCount < 10) {
						tiedCount = 10 - lostCount;
					}
					wonCount = starMap[candidate];
					if (ScreenManager.menuMode == 1) {
						if (ScreenManager.seriesType == 1) {
							wonCount = wonCount + 2;
						} else if (ScreenManager.seriesType == 2) {
							wonCount = wonCount + 3;
						}
					} else if (ScreenManager.menuMode == 0) {
						wonCount = wonCount + 2;
					}
					break;
				}
				case 27: {
					scene.background.reset();
					scene.stumps.reset();
					scene.resetPart(2);
					scene.resetPart(1);
					scene.resetPart(0);
					scene.resetPart(5);
					scene.resetPart(4);
					ScreenManager.hud.setVisible(false);
					byte message[] = texts[138].getBytes();

					openText(message, false, 162);
					menuList.resetMinHeight();
					menuList.layoutItems(message, 5);
					menuList.setRowContent(screenId, null, null,
							214, -2, 0, 9, 9, 3, 4);
					break;
				}
				case 28: {
					ScreenManager.hud.setVisible(false);
					int sub = 9;
					if (previousScreen != -1) {
						sub = previousScreen;
					}
					byte[] txt = texts[139].getBytes();
					openText(txt, false, 162);
					menuList.resetMinHeight();
					menuList.layoutItems(txt, 5);
					menuList.setRowContent(screenId, null, null,
							212, -2, 0, 9, sub, 3, 4);
					break;
				}

				case 12: {
					int sub = -1;
					if (ScreenManager.menuMode == 0) {
						sub = 10;
					} else if (ScreenManager.menuMode == 1) {
						if (ScreenManager.series.getMode() == 3) {
							ScreenManager.series.setMode(3);
							sub = 13;
						} else {
							sub = 22;
							ScreenManager.opponentTeam = ScreenManager
									.series.nextOpponent();
							if (ScreenManager.series.isFinished()) {
								ScreenManager.series.setMode(3);
								sub = 13;
							}
						}
					}
					int squad;
					if (planner.bestTeam == ScreenManager.userTeam) {
						squad = 0;
					} else {
						squad = 1;
					}
					// frame name, then " ( team )"
					byte[] txt = new byte[5
							+ ScreenManager.messages[35 + planner.bestTeam].length()
							+ ScreenManager.teams.squads[squad].players[planner.bestPlayer].data.length];
					ScreenManager.clearBytes(txt);
					engine.copyBytes(txt, ScreenManager.teams.squads[squad].players[planner.bestPlayer].data,
							0);
					int p = ScreenManager.teams.squads[squad].players[planner.bestPlayer].data.length;
					txt[p++] = ' ';
					txt[p++] = '(';
					txt[p++] = ' ';
					engine.copyBytes(txt,
							ScreenManager.messages[35 + planner.bestTeam].getBytes(), p);
					p += ScreenManager.messages[35 + planner.bestTeam].length();
					txt[p++] = ' ';
					txt[p] = ')';
					menuList.resetMinHeight();
					openText(txt, false, 162);
					menuList.layoutItems(txt, TextRenderer
							.getFontHeight(ScrollList.fontIdC));
					menuList.setRowContent(screenId, null, null,
							106, -2, 0, sub, -1, 2, -1);
					if (ScreenManager.opponentTeam != -1) {
						ScreenManager.teams.load(1, ScreenManager.opponentTeam);
					}
					if (ScreenManager.transitionActive) {
						setScreen(sub, true);
					}
					break;
				}
				case 13: {
					if (initFlag) {
						if (ScreenManager.opponentTeam == -1) {
							if (ScreenManager.userTeam == 0) {
								ScreenManager.opponentTeam = 1;
							} else if (ScreenManager.userTeam == 1) {
								ScreenManager.opponentTeam = 0;
							}
						}
						planner.seriesTeam = ScreenManager.opponentTeam;
						planner.seriesPlayer = ScreenManager.randomBelow(11);
					}
					int squad;
					if (planner.seriesTeam == ScreenManager.userTeam) {
						squad = 0;
					} else {
						squad = 1;
					}
					byte[] txt = new byte[5
							+ ScreenManager.messages[35 + planner.seriesTeam].length()
							+ ScreenManager.teams.squads[squad].players[planner.seriesPlayer].data.length];
					ScreenManager.clearBytes(txt);
					engine.copyBytes(txt, ScreenManager.teams.squads[squad].players[planner.seriesPlayer].data,
							0);
					int p = ScreenManager.teams.squads[squad].players[planner.seriesPlayer].data.length;
					txt[p++] = ' ';
					txt[p++] = '(';
					txt[p++] = ' ';
					engine.copyBytes(txt,
							ScreenManager.messages[35 + planner.seriesTeam].getBytes(), p);
					p += ScreenManager.messages[35 + planner.seriesTeam].length();
					txt[p++] = ' ';
					txt[p] = ')';
					menuList.resetMinHeight();
					openText(txt, false, 162);
					menuList.layoutItems(txt, TextRenderer
							.getFontHeight(ScrollList.fontIdC));
					menuList.setRowContent(screenId, null, null,
							109, -2, 0, 22, -1, 2, -1);
					break;
				}

				case 14: {
					scene.setSuspended(false);
					if (ScreenManager.seriesType == 0
							&& ScreenManager.menuMode == 1) {
						resultImage = ScreenManager.ensureImage(resultImage, 0x7000);
					}
					frozen = false;
					GameScene.cameraOffset.copyFrom(cameraTarget);
					tieBreak = false;
					int userPoints = 0;
					int opponentPoints = 0;
					for (int i = 0; i < ScreenManager.series.count; ++i) {
						switch (ScreenManager.series.slots[i].result) {
							case 0:
								opponentPoints += 2;
								break;
							case 1:
								if (ScreenManager.seriesType == 2
										&& ScreenManager.menuMode == 1) {
									userPoints += 2;
								} else {
									++opponentPoints;
									++userPoints;
								}
								break;
							case 2:
								userPoints += 2;
								break;
							default:
								break;
						}
					}
					int result;
					if (userPoints > opponentPoints) {
						result = ScreenManager.userTeam;
					} else {
						result = ScreenManager.opponentTeam;
					}
					if (userPoints == opponentPoints) {
						if (ScreenManager.seriesType == 0
								&& ScreenManager.menuMode == 1) {
							if (ScreenManager.userTeam == 0) {
								result = 1;
								tieBreak = true;
							} else {
								result = 1;
							}
						} else {
							result = 3;
						}
					}
					winner = result;
					if (winner != 3) {
						if ((ScreenManager.seriesType == 1
								|| ScreenManager.seriesType == 2) && ScreenManager.menuMode == 1) {
							if (winner == 0) {
								resultImage = ScreenManager.ensureImage(resultImage, 0x9400);
							} else if (winner == 1) {
								resultImage = ScreenManager.ensureImage(resultImage, 0x9800);
							}
						}
					}
					byte teamName[] = new byte[(texts[result + 92] + "").length()];
					ScreenManager.clearBytes(teamName);
					engine.copyBytes(teamName, (texts[result + 92] + "").getBytes(), 0);
					Rect rect;
					rect = new Rect();
					rect.left = 181 - GameScene.cameraOffset.x;
					rect.top = 19 - GameScene.cameraOffset.y;
					rect.width = 62;
					rect.height = 21;
					ScreenManager.layerRenderer.renderer.copyStyle(ScreenManager.paintState);
					ScreenManager.paintState.fontIndex = ScrollList.fontIdA;
					ScreenManager.paintState.color = -65536;
					ScreenManager.paintState.charGap = 0;
					ScreenManager.paintState.box.copyFrom(rect);
					ScreenManager.layerRenderer.renderer
							.setStyle(ScreenManager.paintState);
					ScreenManager.layerRenderer.applyStyle(ScreenManager.layerSettings);
					ScreenManager.layerSettings.flags = 162;
					ScreenManager.layerSettings.textGap = 0;
					ScreenManager.layerSettings.glyphOffset = 0;
					ScreenManager.layerSettings.layoutMode = 0;
					ScreenManager.layerSettings.hasHBar = false;
					ScreenManager.layerSettings.hasVBar = false;
					ScreenManager.layerRenderer.setStyle(ScreenManager.layerSettings);
					ScreenManager.layerRenderer.open(teamName, null);
					menuList.setRowContent(screenId, null, null,
							110, -2, 0, 10, -1, 2, -1);
					break;
				}

				case 15: {
					// A new match clears the turn as refreshView does, so that a series' next match
					// does not take the last match's flags into its first advanceRound.
					scene.turn.reset();
					scene.turn.initInnings();
					if (ScreenManager.menuMode == 1
							&& ScreenManager.transitionActive) {
						setScreen(12, true);
					} else {
						scene.setSuspended(false);
						int choices[] = { 87, 88 };
						itemCount = choices.length;
						menuList.resetMinHeight();
						GameScene.cameraOffset.copyFrom(cameraTarget);
						menuList.layoutGrid(1);
						menuList.setMode(1);
						menuList.setRowContent(screenId, null, null,
								94, -1, itemCount, 16, -1, 1, -1);
						menuList.layoutVertical(screenId, null, itemCount);
						ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer,
								menuList.selectedTextColor, ScrollList.fontIdB);
						Rect iconBounds = new Rect();
						loadPlayers();
						iconBounds.set(0, 0, iconImage.getWidth(),
								iconImage.getHeight());
						position.y = position.y - (iconBounds.height >> 1);
						introAnim.startSequence(0, 0, position.x, position.y
								+ (iconBounds.height >> 1));
						introAnim.setActive(false);
						introAnim.setRunning(false);
						break;
					}
					break;
				}

				case 16: {
					loadPlayers();
					if (initFlag) {
						ScreenManager.battingFirst = -1;
						ScreenManager.bowlingFirst = -1;
						tossWon = false;
						switch (ScreenManager.randomBelow(79) % 8) {
							case 0:
							case 2:
							case 4:
							case 6:
								tossWon = true;
								break;
							default:
								tossWon = false;
								break;
						}
					}
					int[] choices = { 89, 90 };
					itemCount = choices.length;
					if (tossWon) {
						menuList.resetMinHeight();
						menuList.layoutGrid(1);
						menuList.setMode(1);
						menuList.setRowContent(screenId, null, null,
								95, -1, itemCount, 17, -1, 1, -1);
						menuList.layoutVertical(screenId, null, itemCount);
						ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer,
								menuList.selectedTextColor, ScrollList.fontIdB);
					} else {
						if (initFlag) {
							opponentBats = false;
							switch (ScreenManager.randomBelow(79) % 8) {
								case 0:
								case 2:
								case 4:
								case 6:
									opponentBats = true;
									break;
								default:
									opponentBats = false;
									break;
							}
						}

						int extraId;
						if (opponentBats) {
							extraId = 148;
							ScreenManager.battingFirst = ScreenManager.opponentTeam;
							ScreenManager.bowlingFirst = ScreenManager.userTeam;
						} else {
							extraId = 149;
							ScreenManager.battingFirst = ScreenManager.userTeam;
							ScreenManager.bowlingFirst = ScreenManager.opponentTeam;
						}
						scene.turn.setBattingTeam(ScreenManager.battingFirst);
						scene.turn.setBowlingTeam(ScreenManager.bowlingFirst);
						byte questionText[] = (ScreenManager.messages[35 + ScreenManager.opponentTeam]
								+ " " + texts[extraId - 72]).getBytes();
						menuList.resetMinHeight();
						menuList.layoutGrid(1);
						openText(questionText, false, 162);
						ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer,
								menuList.selectedTextColor, ScrollList.fontIdC);
						menuList.setRowContent(screenId, null, null,
								96, -2, 0, 17, -1, 2, -1);
					}
					break;
				}

				case 17: {
					iconImage.reset();
					bannerImage.reset();
					logoImage.reset();
					introAnim.clear();
					ImageLoader.clearCache();
					scene.loadPalettes(false);

					loadAssets();
					int userName = ScreenManager.userTeam + 35;
					int opponentName = ScreenManager.opponentTeam + 35;
					byte[] teamNames = (ScreenManager.messages[userName] + "" + ScreenManager.messages[opponentName]).getBytes();
					menuList.layoutInArea(ScreenManager.screenRect);
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 0);
					openText(teamNames, false, 162);
					itemCount = 9;
					if (ScreenManager.menuMode == 1
							&& ScreenManager.transitionActive) {
						itemCount = 12;
					}
					menuList.setRowContent(screenId, null, null,
							-1, -2, 0, itemCount, -1, 2, -1);
					menuList.clearScroll();
					GameScene.cameraOffset.copyFrom(cameraTarget);
					menuList.setScroll(-GameScene.cameraOffset.x,
							-GameScene.cameraOffset.y);
					menuList.setScrollSpeed(2);
					ScreenManager.resetTextStyle(ScreenManager.layerRenderer.renderer, 0, -1,
							(byte) 2);
					ScreenManager.setTextClip(ScreenManager.layerRenderer.renderer, ScreenManager.screenRect);
					shown = false;
					scene.resetRunners();
					scene.setPlayerPhase(scene.fielders[0], 7);
					MainCanvas.running = false;
					break;
				}

				case 19: {
					if (ScreenManager.series.isFinished()
							&& ScreenManager.series.getMode() != 3) {
						ScreenManager.series.setMode(3);
					}
					ScreenManager.teams.load(1, ScreenManager.opponentTeam);
					menuList.setRowContent(screenId, null, null,
							-1, -1, 0, 12, -1, 2, -1);
					break;
				}

				case 20: {
					ScreenManager.hud.setVisible(false);
					int subTypes = 3;
					int subIds = 4;
					int messageIndex = 25;
					int sub = 20;
					int subWindow;
					if (!autoCloseResult) {
						if (scene.turn.hasFlag(2048)) {
							subWindow = 2;
						} else if (scene.getSide() == 1) {
							subWindow = 1;
						} else {
							subWindow = 9;
						}
					} else {
						messageIndex = 26;
						subTypes = -1;
						subIds = -1;
						subWindow = -1;
						if (scene.turn.hasFlag(2048)) {
							sub = 2;
						} else if (scene.getSide() == 1) {
							sub = 1;
						} else {
							sub = 9;
						}
					}
					byte[] txt = ScreenManager.messages[messageIndex].getBytes();
					openText(txt, false, 162);
					menuList.resetMinHeight();
					menuList.layoutItems(txt, 5);
					menuList.setRowContent(screenId, null, null,
							119, -2, 0, sub, subWindow, subTypes, subIds);
					break;
				}

				case 21: {
					byte header[] = null;
					byte playerData[] = null;
					int usedSlot = -1;
					int entry = scene.turn.getOutBatsman();
					if (entry == -1) {
						entry = milestoneBatsman;
					}
					if (entry != -1) {
						usedSlot = planner.table.bookmarks[entry].index;
					}
					int squad;
					if (scene.turn.battingTeam == ScreenManager.userTeam) {
						squad = 0;
					} else {
						squad = 1;
					}
					if (usedSlot != -1) {
						header = (texts[planner.table.bookmarks[entry].howOut - 72] + "\007R=").getBytes();
						ScreenManager.clearBytes(header);
						engine.copyBytes(header, (texts[planner.table.bookmarks[entry].howOut - 72] + "\007R=").getBytes(), 0);
						playerData = new byte[ScreenManager.teams.squads[squad].players[usedSlot].data.length];
						ScreenManager.clearBytes(playerData);
						engine.copyBytes(playerData,
								ScreenManager.teams.squads[squad].players[usedSlot].data, 0);
					}
					char marginWidth = (char) ScreenManager.textRenderer.measureWidth("0000".getBytes(), ScrollList.fontIdC);
					char headPad1 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					char headPad2 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					char headPad3 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					char headPad4 = (char) (marginWidth - ScreenManager.textRenderer.measureWidth("".getBytes(), ScrollList.fontIdC));
					byte grid[] = ("\007R=\037" + headPad1 + "=\037" + headPad2 + "=\037" + headPad3 + "=\037" + headPad4 + "=\007L=" + '\n').getBytes();
					byte[] infoLine = null;
					if (entry != -1) {
						char rightPad = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(("" + planner.table.bookmarks[entry].runs).getBytes(),
								ScrollList.fontIdB));
						char padB = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(("" + planner.table.bookmarks[entry].balls).getBytes(),
								ScrollList.fontIdB));
						char padA = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(("" + planner.table.bookmarks[entry].fours).getBytes(),
								ScrollList.fontIdB));
						char padC = (char) (marginWidth - ScreenManager.textRenderer.measureWidth(("" + planner.table.bookmarks[entry].sixes).getBytes(),
								ScrollList.fontIdB));
						if (planner.table.bookmarks[entry].runs < 0) {
							planner.table.bookmarks[entry].runs = 0;
						}
						infoLine = (planner.table.bookmarks[entry].runs + "\037" + rightPad + "="
								+ planner.table.bookmarks[entry].balls + "\037" + padB
								+ "=" + planner.table.bookmarks[entry].fours + "\037" + padA + "="
								+ planner.table.bookmarks[entry].sixes + "\037" + padC + "=").getBytes();
					}
					byte infoText[] = new byte[header.length + grid.length + infoLine.length + 1];
					ScreenManager.clearBytes(infoText);
					engine.copyBytes(infoText, grid, 0);
					int p = grid.length;
					engine.copyBytes(infoText, header, p);
					p += header.length;
					engine.copyBytes(infoText, infoLine, p);
					menuList.resetMinHeight();
					menuList.layoutItems(infoText, 2);
					openText(infoText, false, 8);
					menuList.setRowContent(screenId, null, null,
							-2, -2, 0, 9, -1, 2, -1);
					menuList.setRowData(playerData, screenId);
					break;
				}

				case 22: {
					int windowType = 15;
					int traceType = 75;
					if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1) {
						ScreenManager.matchOvers = ScreenManager.overs * 5;
						ScreenManager.dayOversLeft = ScreenManager.overs;
						ScreenManager.matchOversBowled = 0;
						dayIndex = 0;
						bannerDone = false;
					}
					if (ScreenManager.series.getMode() == 3) {
						windowType = 14;
						traceType = 99;
					}
					menuList.setRowContent(screenId, null, null, traceType, -2, 0,
							windowType, -1, 2, -1);
					break;
				}

				default:
					break;
			}
			if (closed == 0) {
				resolveTeam(screenId);
			}
			return;
		}
		screen = -1;
		previousScreen = -1;
	}

    /**
     * @param slotIndex index of the world state slot
     * @return the result label for that slot, or an empty string
     */
    private String getResultText(int slotIndex) {
        // Depths other than 0, 1 and 2 fall through and return this empty string.
        String result = "";

        switch (ScreenManager.series.slots[slotIndex].result) {
            case 0:
                // Depth 0 names the team in opponentTeam; for example, opponentTeam 3 reads texts[95].
                result = texts[164 + ScreenManager.opponentTeam - 72];
                break;

            case 1:
                if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1) {
                    result = "Match Draw";
                    break;
                }
                result = texts[68];
                break;

            case 2:
                result = texts[164 + ScreenManager.userTeam - 72];
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * @param screenId -1 skips the lookup
     */
    private static void resolveTeam(int screenId)
    {

        // A -1 index into the players array would throw ArrayIndexOutOfBoundsException, so it is
        // turned away first.
        if (screenId == -1)
            return;

        int slot = menuList.rows[screenId].cursor;
        int team = menuList.slots[slot].textId;


    }

    /**
     * Sets the static flag and pauses or resumes the scene in one step, so the two always change
     * together.
     */
    private static void setFrozen(boolean value) {
        frozen = value;

        scene.setPaused(value);

    }

    /**
     * Zeroing scrollTime here is what lets loadScrollText fetch the next message.
     */
    private void clearScrollText() {

        if (scrollText != null) {
            scrollText = null;
        }
        messageWidth = 0;
        blinkTime = 0;
        scrollTime = 0;
    }

    // starts scrolling a message in from the right edge of the screen
    private void setScrollText(byte[] commentary) {
        if (commentary != null) {
            scrollText = commentary;
            // The message starts at x = screenWidth + width, wholly off the right edge; with width
            // 80 on a 240-pixel screen it starts at 320.
            messageWidth = ScreenManager.textRenderer.measureWidth(scrollText, fontId);
            anchor.x = ScreenManager.screenWidth + messageWidth;
            blinkTime = 0;
            scrollTime = 0;
        }
    }

    private void loadScrollText() {
        // A message is fetched only when none is showing and no display has begun since the last
        // clearScrollText; flag 64 is preferred over flag 128.
        if (scrollText == null && scrollTime == 0) {
            if (scrollText == null) {
                scrollText = scene.turn.getFlagBytes(64);
            }
            if (scrollText == null) {
                scrollText = scene.turn.getFlagBytes(128);
            }

            setScrollText(scrollText);
        }
    }

    private void updateOverlay(long elapsed) {
        if (visible) {

            Rect scoreBox = new Rect();
            Rect scoreRect = new Rect();

            ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontId, -1);

            int score_bar_height = TextRenderer.getFontHeight(fontId);
            int i = 0;

            // draw score bar
            int reps = area.width / barImage.height + 1;
            for (i = 0; i < reps; i++) {
                ScreenManager.display.drawImageRegion(barImage, area.left + i * 40, area.top, 0, 0, 40, barImage.height, 0);
            }

            int offset_x = area.left + 5;
            // Sets the text top inside area; with an area height of 20 and a font height of
            // 10 it gives (20 - 10 + 5) >> 1 = 7, less 2, so the text sits at area.top + 5.
            int offset_y = area.top + ((area.height - score_bar_height + (score_bar_height >> 1)) >> 1) - 2;

            // measure the widest expected texts
            int team_width = ScreenManager.textRenderer.measureWidth("AUS".getBytes(), fontId);
            int score_width = ScreenManager.textRenderer.measureWidth("999".getBytes(), fontId);
            int overs_width = ScreenManager.textRenderer.measureWidth("10".getBytes(), fontId);
            int misc_width = ScreenManager.textRenderer.measureWidth("OVERS: 99.9".getBytes(), fontId);

            anchor.y = offset_y;
            //draw team info
            {
                // The score box starts just right of the team initials and sits 10 pixels above
                // area's bottom, 9 pixels tall.
                scoreBox.set(offset_x + team_width + 2 + 5, area.top + area.height - 8 - 2, score_width, 9);


                ScreenManager.display.drawImageRegion(barImage, scoreBox.left - 5, area.top, 40, 0, 5, barImage.height, 0);
            }


            ScreenManager.display.drawRect(scoreBox, -21207, true);

            //draw score info
            {
                // The second box follows the score box directly and is overs_width + 5 wide.
                scoreRect.set(scoreBox.left + scoreBox.width, scoreBox.top, overs_width + 5, 9);

                ScreenManager.display.drawRect(scoreRect, -755949, true);

                ScreenManager.display.drawImageRegion(barImage, scoreBox.left + scoreBox.width, area.top, 45, 0, 5, barImage.height, 0);

                ScreenManager.display.drawImageRegion(barImage, scoreRect.left + scoreRect.width, area.top, 50, 0, 5, barImage.height, 0);

            }

            // draw team initials
            {
                // The batting side's short name, taken from the 92 offset into texts.
                String text = texts[scene.turn.battingTeam + 164 - 72];

                byte[] b = text.getBytes();
                ScreenManager.textRenderer.drawText(ScreenManager.graphics, offset_x, offset_y, b, 0, 8);
            }

            // draw score info
            ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontId, -16777216);
            {

                String scoreText;
                // With flag 0x1000 set, the score comes from innings MatchConfig.inningsCount / 2 - 1.
                // Only in seriesType 0, menuMode 1 and for innings at most 1 does it show runs plus
                // the current total instead.
                if ((scene.turn.flags & 0x1000) == 4096)
                {
                    scoreText = String.valueOf(scene.turn.getInningsScore((MatchConfig.inningsCount >> 1) - 1));

                    if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1 && scene.turn.innings <= 1)
                        scoreText = String.valueOf(scene.turn.runs + scene.turn.getCurrentTotal());
                } else {
                    scoreText = String.valueOf(scene.turn.runs);
                }

                byte[] scoreBytes = scoreText.getBytes();
                offset_x += (team_width + 2 + 5);
                int score_y = offset_y;
                Rect r = new Rect();
                r.set(offset_x, score_y, score_width, score_bar_height);

                // clip the score to its box
                ScreenManager.setTextClip(ScreenManager.textRenderer, r);
                // Drawn under clip rect r; restoring the full screen rect right after keeps later
                // drawing unclipped.
                ScreenManager.textRenderer.drawText(ScreenManager.graphics, 0, 0, scoreBytes, 0, 16);
                ScreenManager.setTextClip(ScreenManager.textRenderer, ScreenManager.screenRect);
            }

            ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontId, -1);
            // draw score / wickets
            {
                String wicketsText = "/" + scene.turn.wickets;
                byte[] wicketsBytes = wicketsText.getBytes();
                offset_x += (score_width + 5);
                // Only wicket counts below 10 are drawn; 10 or more draws an empty string.
                if (scene.turn.wickets < 10) {
                    ScreenManager.textRenderer.drawText(ScreenManager.graphics, offset_x - 3, offset_y, wicketsBytes, 0, 8);
                } else {
                    ScreenManager.textRenderer.drawText(ScreenManager.graphics, offset_x - 3, offset_y, "".getBytes(), 0, 8);
                }
            }

            ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontId, -1);
            {
                // overs are hidden while a message scrolls
                if (scrollText == null) {
                    String oversText;
                    // For example, overs 12 and balls 3 give "OVERS: 12.3", and
                    // balls 0 gives "OVERS: 12".
                    if (scene.turn.balls > 0)
                        oversText = "OVERS: " + scene.turn.overs + "." + scene.turn.balls;
                    else
                        oversText = "OVERS: " + scene.turn.overs;

                    byte[] oversBytes = oversText.getBytes();
                    offset_x += overs_width + 5 + 2;
                    ScreenManager.textRenderer.drawText(ScreenManager.graphics, offset_x, offset_y, oversBytes, 0, 8);
                }
                // The x position moves on even when the overs text is hidden, so the target text
                // always lands at the same place.
                offset_x += misc_width + 10;
                offset_y -= 4;
                offset_y += 4;
                int score_x = offset_x;
                String targetText;
                // target text
                if (scene.turn.innings > 0
                        && scene.turn.inningsOver[(MatchConfig.inningsCount - 2)]
                        && scrollText == null) {
                    ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontId, -1);
                    if ((scene.turn.flags & 0x1000) != 4096)
                    {
                        // Runs still needed: an opponent total of 150 and runs of 120 give
                        // "TAR: 31".
                        targetText = "TAR: " + (scene.turn.getOpponentTotal() + 1 - scene.turn.runs);
                    } else if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1) {
                        targetText = "";

                        // In this mode a target shows only in the last slot, measured against slot
                        // 0's value; in other slots the text stays empty.
                        if (scene.turn.innings == (MatchConfig.inningsCount - 1))
                            targetText = "TAR: " + (scene.turn.getOpponentTotal() + 1 - scene.turn.getInningsScore(0));
                    } else {
                        targetText = "TAR: " + (scene.turn.getOpponentTotal() + 1);
                    }

                    byte[] targetBytes = targetText.getBytes();
                    ScreenManager.textRenderer.drawText(ScreenManager.graphics, score_x, offset_y, targetBytes, 0, 8);

                }
                // lead/trail text
                else if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1 && scene.turn.innings > 0 && scrollText == null) {
                    int battingTotal;

                    // Unless flag 0x800 is set, runs is added to the current total.
                    if ((scene.turn.flags & 0x800) != 2048) {
                        battingTotal = scene.turn.runs + scene.turn.getCurrentTotal();
                    } else {
                        battingTotal = scene.turn.getCurrentTotal();
                    }

                    // For example, an opponent total of 150 against 140 shows "TRAIL BY: 10", and
                    // against 160 shows "LEAD BY: 10".
                    if (scene.turn.getOpponentTotal() == battingTotal) {
                        targetText = ("SCORES LEVEL");
                    } else if (scene.turn.getOpponentTotal() > battingTotal) {
                        targetText = "TRAIL BY: " + (scene.turn.getOpponentTotal() - battingTotal);
                    } else {
                        targetText = ("LEAD BY: ") + (battingTotal - scene.turn.getOpponentTotal());
                    }

                    byte[] targetBytes = targetText.getBytes();
                    targetText.equals("LEAD BY: ");

                    ScreenManager.textRenderer.drawText(ScreenManager.graphics, score_x, offset_y, targetBytes, 0, 8);

                }
            }
            if (scrollText != null) {
                //scroll comment msg
                int speed = messageWidth >> 3;

                ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontId, -1);
                scrollTime += elapsed;

                // For the first 5000 ms the message scrolls in and then rests; after that it
                // scrolls back out to the right at the same speed.
                if (scrollTime <= 5000L) {
                    if (anchor.x > ScreenManager.screenWidth - messageWidth - (messageWidth >> 2)) {
                        anchor.x -= (speed);
                        ScreenManager.textRenderer.drawText(ScreenManager.graphics, anchor.x, anchor.y, scrollText, 0, 8);
                    } else {
                        // blink while resting
                        blinkTime += elapsed;
                        // While resting the text shows for 0 to 500 ms and is hidden from 500 to
                        // 700 ms, then the count restarts. blinkTime grows only in this resting
                        // branch.
                        if (blinkTime <= 500L) {
                            ScreenManager.textRenderer.drawText(ScreenManager.graphics, anchor.x, anchor.y, scrollText, 0, 8);
                        } else {
                            if (blinkTime >= 700L) {
                                blinkTime = 0;
                            }
                        }
                    }
                } else // scroll out
                {
                    if (anchor.x <= ScreenManager.screenWidth) {
                        anchor.x += (speed);
                        ScreenManager.textRenderer.drawText(ScreenManager.graphics, anchor.x, anchor.y, scrollText, 0, 8);
                    } else {
                        // Once the message is past the right edge it is dropped, which brings back
                        // the overs and target texts on the next frame.
                        scrollText = null;
                    }
                }
            }

            {
                if (screen == -1)

                {
                    // clear the area below the score bar
                    scoreRect.set(area.left, area.top + area.height, area.width, ScreenManager.screenHeight - (area.top + area.height));
                    ScreenManager.display.drawRect(scoreRect, -16777216, true);
                }
            }
        }
    }

    // KM/H
    private void drawSpeed() {
        Rect rect = new Rect();

        // calculate speed
        // Pace type 0 starts at 80 and other types at 50, and each frame of menu element 2 adds 5;
        // pace type 0 at frame 4 reads "100kph".
        int baseSpeed = (scene.bowler.level == 0) ? 80 : 50;

        // draw text
        Rect frame = selectAnim.getFrameBounds(2, 0);
        Point pos = selectAnim.getPosition(2);
        // A 38 by 9 strip along the bottom of element 2's frame bounds, used as the clip rect for
        // the speed text.
        rect.set(pos.x, pos.y + frame.height - 9, 38, 9);

        ScreenManager.setTextShadowAndColor(ScreenManager.textRenderer, fontId, -1);
        ScreenManager.setTextClip(ScreenManager.textRenderer, rect);

        int kmWidth = ScreenManager.textRenderer.measureWidth("KM".getBytes(), fontId);
        ScreenManager.textRenderer.drawText(ScreenManager.graphics, (kmWidth >> 2) - 1, -3, (baseSpeed + 5 * selectAnim.getCurrentFrame(2) + "kph").getBytes(), 0, 34);

        // Restores the full-screen clip so later drawing is not cut to the speed strip.
        ScreenManager.setTextClip(ScreenManager.textRenderer, ScreenManager.screenRect);
    }


    /**
     * Finds the best batsman and bowler of the current innings and
     * updates the stored best performances.
     */
    private static void updateBestScores() {
        int bestRuns = 0;
        int bestWickets = 0;
        int bestBatsman = -1;
        int bestBowler = -1;
        int wickets = 0;
        int runs = 0;
        int battingTeam = scene.turn.battingTeam;
        {
            // Both scans run downward with >=, so on a tie the lowest index wins. A 0 also
            // qualifies, so the batsman stays -1 only when there are no slots.
            for (int j = planner.table.bookmarkCount - 1; j >= 0; j--) {
                if (planner.table.bookmarks[j].runs >= bestRuns) {
                    bestRuns = planner.table.bookmarks[j].runs;
                    bestBatsman = planner.table.bookmarks[j].index;
                }
            }
        }

        int bowlingTeam = scene.turn.bowlingTeam;

        for (int j = planner.table.snapshotCount - 1; j >= 0; j--) {
            if (planner.table.snapshots[j].wickets >= bestWickets) {
                bestWickets = planner.table.snapshots[j].wickets;
                bestBowler = planner.table.snapshots[j].index;
            }
        }

        int bestTeam;
        int bestPlayer;
        int batsmanChosen;
        // five or more wickets beat the top score
        if (bestWickets >= 5) {
            bestTeam = bowlingTeam;
            bestPlayer = bestBowler;
            wickets = bestWickets;
            batsmanChosen = 0;
        } else {
            bestTeam = battingTeam;
            bestPlayer = bestBatsman;
            runs = bestRuns;
            batsmanChosen = 1;
        }

        // The mode decides which record gets the entry. In mode 1 a batsman goes to the
        // rivalBestTeam/rivalBestPlayer record and a bowler to the userBestTeam/userBestPlayer
        // record, and mode 0 swaps them.
        if (batsmanChosen != 0) {
            if (scene.battingTeam == 1) {
                if (planner.rivalBestTeam == -1) {
                    planner.rivalBestTeam = battingTeam;
                    planner.rivalBestPlayer = bestPlayer;
                    planner.rivalBestRuns = runs;
                    planner.rivalBestWickets = -1;
                } else if (planner.rivalBestRuns != -1 && runs > planner.rivalBestRuns) {
                    planner.rivalBestTeam = battingTeam;
                    planner.rivalBestPlayer = bestPlayer;
                }
            }
            else if (scene.battingTeam == 0) {
                if (planner.userBestTeam == -1) {
                    planner.userBestTeam = battingTeam;
                    planner.userBestPlayer = bestPlayer;
                    planner.userBestRuns = runs;
                    planner.userBestWickets = -1;
                } else if (planner.userBestRuns != -1 && runs > planner.userBestRuns) {
                    planner.userBestTeam = battingTeam;
                    planner.userBestPlayer = bestPlayer;
                }
            }
        }
        else {
            if (scene.battingTeam == 1) {
                if (planner.userBestTeam == -1) {
                    planner.userBestTeam = bowlingTeam;
                    planner.userBestPlayer = bestPlayer;
                    planner.userBestRuns = -1;
                    planner.userBestWickets = wickets;
                } else if ((planner.userBestWickets != -1) && (wickets > planner.userBestWickets)) {
                    planner.userBestTeam = bowlingTeam;
                    planner.userBestPlayer = bestPlayer;
                }
            }

            else if (scene.battingTeam == 0) {
                if (planner.rivalBestTeam == -1) {
                    planner.rivalBestTeam = bowlingTeam;
                    planner.rivalBestPlayer = bestPlayer;
                    planner.rivalBestRuns = -1;
                    planner.rivalBestWickets = wickets;
                } else if ((planner.rivalBestWickets != -1) && (wickets > planner.rivalBestWickets)) {
                    planner.rivalBestTeam = bowlingTeam;
                    planner.rivalBestPlayer = bestPlayer;
                }
            }
        }

        planner.bestTeam = bestTeam;
        planner.bestPlayer = bestPlayer;

        ScreenManager.touchX = planner.userBestTeam;
        ScreenManager.touchY = planner.userBestPlayer;
        ScreenManager.lastKey = planner.rivalBestTeam;
        ScreenManager.tickCount = planner.rivalBestPlayer;

        ScreenManager.frameTick = planner.userBestRuns;
        ScreenManager.lastAction = planner.userBestWickets;
        ScreenManager.dirtyFlag = planner.rivalBestRuns;
        ScreenManager.highlightIndex = planner.rivalBestWickets;

        // With flag 0x1000 set, a missing player is filled from this innings and the pending entry
        // is taken from opponentTeam or userTeam, depending on whether result 1 or 2 is present.
        if ((scene.turn.flags & 0x1000) == 4096) {
            if (!scene.turn.hasResult((short) 1) && !scene.turn.hasResult((short) 2))
            {
                if (planner.rivalBestPlayer == -1) {
                    if (scene.battingTeam == 1) {
                        planner.rivalBestPlayer = bestBatsman;
                    } else {
                        planner.rivalBestPlayer = bestBowler;
                    }
                }

                planner.bestTeam = ScreenManager.opponentTeam;
                planner.bestPlayer = planner.rivalBestPlayer;
            } else {
                if (planner.userBestPlayer == -1) {
                    if (scene.battingTeam == 1) {
                        planner.userBestPlayer = bestBowler;
                    } else {
                        planner.userBestPlayer = bestBatsman;
                    }
                }

                planner.bestTeam = ScreenManager.userTeam;
                planner.bestPlayer = planner.userBestPlayer;
            }

            // Every record and the ScreenManager team and player copies are reset to -1 for the
            // next match; the runs and wickets copies set above keep their values.
            ScreenManager.touchX = -1;
            ScreenManager.touchY = -1;
            ScreenManager.lastKey = -1;
            ScreenManager.tickCount = -1;

            planner.userBestTeam = -1;
            planner.userBestPlayer = -1;
            planner.rivalBestTeam = -1;
            planner.rivalBestPlayer = -1;
            planner.userBestRuns = -1;
            planner.rivalBestRuns = -1;
            planner.userBestWickets = -1;
            planner.rivalBestWickets = -1;
        }
    }
}
