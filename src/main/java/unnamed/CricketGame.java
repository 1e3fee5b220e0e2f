/*
 * Runs the match screen of a cricket game. The constructor builds the shared scene, slot planner,
 * menu list and sprite animations. update() reloads images and picks the first state and screen: a
 * resumed match goes through the saved-match path, and a new one opens screen 15 or 22.
 * updateFrame() is called once per frame. It steps a delivery state machine (0–10) through bowler
 * panel, selection spins, target lock, bowling, ball in play, camera pan, popups and result
 * summary, then draws any overlay screen or the soft keys, and leaves screens whose timer or
 * animation has finished. The scene, planner and menu list are static, so every instance shares
 * them; releaseResources() and destroy() free what the others loaded.
 */
package unnamed;

public final class CricketGame {
    private ScreenManager engine;
    /**
     * String table of 143 entries, shared with GameScene and the menu list; destroy() hands it to
     * ScreenManager.clearStrings and keeps whatever that returns.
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
     * other value opens screen 21.
     */
    private int pendingResult;
    private byte modeByte;
    private boolean started;
    private boolean finished;
    /**
     * When true, screen 20 closes on its own once the timer total reaches 8192; state 8 sets it
     * false before opening screen 20.
     */
    private boolean autoCloseResult;
    private boolean enabled;
    private boolean visible;
    private boolean continuing;
    /**
     * Soft key ids passed to drawMenuButtons; a left key of -1 outside state 9 also makes
     * updateFrame draw its own one-glyph box in the bottom left corner.
     */
    private short leftSoftKey = -1;
    private short rightSoftKey = -1;
    /**
     * Static and shared: each constructor replaces it, and destroy() sets it to null only after
     * releaseResources() has called its release().
     */
    private static ScrollList menuList;
    static SlotPlanner planner;
    private Rectangle bounds;
    private Rectangle clip;
    private static GameScene scene;
    private SpriteAnimation skyAnim;
    private SpriteImage menuImage;
    private SpriteImage barImage;
    private SpriteImage resultImage;
    /**
     * Set when a resumed match has the HUD's secondary target on the current menu row; the resume
     * then opens screen 1.
     */
    private boolean resumeInnings = false;
    private byte[] buffer;
    private byte savedMode;
    private byte savedLevel;
    /**
     * Chosen on resume when HUD flag 2048 is set: 4 if the primary target is the current menu row,
     * else 0; resumeStep starts at 0.
     */
    private byte resumeState;
    private int resumeStep;
    private Projectile ball;
    private Painter painter;
    private Point origin;
    private Point target;
    private Point offset;
    private byte[] pendingData;
    private byte[] extraData;
    private Rectangle area;
    private Point anchor;
    private int counter;
    private long elapsed;
    /**
     * Milliseconds that have passed in state 6 since the out was shown; reaching 2000 moves to
     * state 10 and sets it back to 0.
     */
    private long outDelay = 0L;
    private long lastTime;
    private Rectangle frameRect;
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
    private int columnCount;
    private int rowCount;
    private int state;
    private int previousState;
    private int savedState;
    private int screen;
    private int nextScreen;
    private Cursor cursor;
    /**
     * Timer total at which states 3 and 4 move on; set 2048 ahead on the frame the spin stops on
     * its target.
     */
    private int waitUntil;
    private boolean replayMode;
    private boolean soundOn;
    /**
     * Chooses the view: true draws the scene with drawFrame(0) and handleState(0); false, set when
     * the ball is launched in state 6, pans the background and uses drawFrame(1) and
     * handleState(1).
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
     * Touch zone set in the constructor to 36,40,64,51; a touch inside it in state 6 launches the
     * ball.
     */
    private Rectangle touchArea;
    private boolean shown;
    private boolean active;
    private int lastKey = -1;
    /**
     * Left edge of the day banner; drawDayBanner takes bannerSpeed (3) off it each frame it draws,
     * so a 240-wide screen reaches 0 after 80 frames.
     */
    private int bannerX = ScreenManager.screenWidth;
    private int day;
    private int bannerSpeed;
    /**
     * Static, so once the banner has finished it stays finished for later instances too.
     */
    public static boolean bannerDone = false;
    /**
     * dayBase plus dayOffset (55) is added to bannerX in the test that keeps the banner drawing.
     */
    private int dayBase;
    private int dayOffset;
    private int dayIndex;
    private String[] venues;
    private String[] leagueVenues;
    private String[] finalVenues;
    private int messageBottom;
    private int messageTop;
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
        CricketGame game = this;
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
        messageBottom = 0;
        messageTop = 0;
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
        bounds = new Rectangle();
        clip = new Rectangle();
        ball = new Projectile();
        painter = new Painter(scene);
        new Polygon();
        origin = new Point();
        target = new Point();
        offset = new Point();
        touchArea = new Rectangle();
        menuImage = new SpriteImage();
        barImage = new SpriteImage();
        resultImage = null;
        anchor = new Point();
        area = new Rectangle();
        position = new Point();
        bannerImage = null;
        iconImage = null;
        logoImage = null;
        introAnim = null;
        cameraAnim = new SpriteAnimation(engine);
        new Rectangle();
        cameraTarget = new Point();
        skyAnim = new SpriteAnimation(engine);
        selectAnim = new SpriteAnimation(engine);
        selectOrigin = new Point();
        cursor = new Cursor();
        // Tap zone for launching the ball in state 6.
        touchArea.set(36, 40, 64, 51);
        frameRect = new Rectangle();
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
     * resource cache is flushed, the scene's sprites are cleared through cleanupState() and the
     * scene is released.
     */
    public final void releaseResources(boolean partial) {
        if (partial) {
            return;
        }
        if (bannerImage != null) {
            bannerImage.clear();
        }
        if (iconImage != null) {
            iconImage.clear();
        }
        if (logoImage != null) {
            logoImage.clear();
        }
        if (menuImage != null) {
            menuImage.clear();
        }
        // barImage is created in the constructor and never set to null in this class, so it needs
        // no null check.
        barImage.clear();
        // The result image is dropped here only while screen 14 shows it; screen 10 drops it on
        // its own when it finishes.
        if (screen == 14 && resultImage != null) {
            resultImage.clear();
            resultImage = null;
        }
        // Flushed after the local images are cleared and before the scene's own images are
        // cleared.
        engine.resources.flush();
        scene.headerImage.clear();
        scene.fieldImage.clear();
        scene.pitchImage.clear();
        if (partial) {
            skyAnim.clear();
            if (introAnim != null) {
                introAnim.clear();
            }
            cameraAnim.clear();
            cleanupState();
        } else {
            // Needs menuList to be non-null, which is why destroy() sets it to null only after
            // this call.
            menuList.release();
            skyAnim.clearImages();
            if (introAnim != null) {
                introAnim.clearImages();
            }
            cameraAnim.clearImages();
            cleanupState();
        }
        scene.release(partial);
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
                        changeScreen(0, true);
                        break;
                }
            }
            return;
        }
        if (ScreenManager.suspended) {
            if (screen == -1 && !MainCanvas.running && pendingData == null) {
                switch (state) {
                    case 0:
                    case 9:
                        return;
                    default:
                        changeScreen(0, true);
                        break;
                }
            }
            return;
        }
        // A paused engine means a saved match is being resumed, so the batting view and both
        // states are reset before the images are chosen.
        if (!reload && engine.paused) {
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
                    menuImage.load(29696);
                    break;
                }
            default:
                break;
        }
        barImage.load(30720);
        // The header image depends on menu mode 1 with focus 0; every other combination gets the
        // other image.
        if (ScreenManager.menuMode == 1 && ScreenManager.focusIndex == 0) {
            scene.headerImage.load(31745);
        } else {
            scene.headerImage.load(31744);
        }
        if (screen == 14) {
            // Picks the result art for focus 0, 1 or 2 in menu mode 1; any other combination keeps
            // the image already held.
            if (ScreenManager.focusIndex == 0 && ScreenManager.menuMode == 1) {
                resultImage = ScreenManager.ensureImage(resultImage, 28672);
            } else if (ScreenManager.focusIndex == 1 && ScreenManager.menuMode == 1) {
                resultImage = ScreenManager.ensureImage(resultImage, 37888);
            } else if (ScreenManager.focusIndex == 2 && ScreenManager.menuMode == 1) {
                resultImage = ScreenManager.ensureImage(resultImage, 38912);
            }
        }
        if (reload) {
            int[] frames = {26625, 26626, 26627};
            IntArrayHolder holder = new IntArrayHolder(frames);
            skyAnim.setFrameImages(holder);
            scene.pitchImage.load(26628);
            if (!batting && state == 7) {
                cameraAnim.setFrameIndex(21505);
            }
        } else {
            int[] frames = {26625, 26626, 26627};
            IntArrayHolder holder = new IntArrayHolder(frames);
            skyAnim.setFrameImages(holder);
            skyAnim.loadResource(26624);
            scene.pitchImage.load(26628);
            // The camera sprite is needed only when the match is resumed straight into the
            // bowling-side pan of state 7.
            if (!batting && state == 7) {
                cameraAnim = ScreenManager.ensureView(cameraAnim, 21504, 21505, false);
            }
        }
        if (!reload) {
            CricketGame game = this;
            // Menu list entries come from text indices 19 to 29 of the shared string table.
            menuList.setTexts(19, 29, game.texts);
            if (!game.engine.paused) {
                game.reset();
            }
            if (ScreenManager.loading) {
                scene.hud.mode = 1;
            }
            // On resume the order matters: state is synced, the style applied and assets loaded
            // before reset() and a second sync, so the restored match overwrites the values
            // reset() puts in.
            if (game.engine.paused) {
                // resuming a saved match
                game.syncState();
                scene.applyStyle(false);
                game.loadAssets();
                game.reset();
                game.syncState();
                // HUD flag 2048 sends the resume to state 9; without it play restarts at the
                // bowler panel of state 1.
                if (scene.hud.hasFlag(2048)) {
                    if (scene.hud.primaryTarget == ScreenManager.menuRow) {
                        game.resumeState = 4;
                    } else {
                        game.resumeState = 0;
                    }
                    game.resumeStep = 0;
                    game.setState(9);
                } else {
                    game.setState(1);
                    if (scene.hud.secondaryTarget == ScreenManager.menuRow) {
                        game.resumeInnings = true;
                        game.changeScreen(1, true);
                    }
                }
                // Cleared so that later calls take the new-match path.
                game.engine.paused = false;
            } else {
                // In menu mode 1 the next page comes from the world search state. If the current
                // slot has neither side on the current menu row, transitionActive is set, and
                // screens 12 and 13 then draw the background behind the list.
                if (ScreenManager.menuMode == 1) {
                    ScreenManager.pageCount = ScreenManager.worldState.nextIndex();
                    SearchState search = ScreenManager.worldState;
                    Slots slots = new Slots(search);
                    if (search.index < search.count) {
                        slots.setRange(search.slots[search.index]);
                    }
                    if (slots.front != ScreenManager.menuRow && slots.back != ScreenManager.menuRow) {
                        ScreenManager.transitionActive = true;
                    }
                    ScreenManager.worldView.setOffset(1, ScreenManager.pageCount);
                }
                // A new match first opens screen 15 in menu mode 0, otherwise the schedule screen
                // 22.
                if (ScreenManager.menuMode == 0) {
                    game.changeScreen(15, true);
                } else {
                    game.changeScreen(22, true);
                }
            }
        } else {
            switch (screen) {
                case 15:
                case 16:
                    break;
                default:
                    scene.applyStyle(reload);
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
                        changeScreen(0, true);
                        break;
                }
            }
        }
        // Reset so that the waits measured against the timer's total (2048, 4096, 8192) count from
        // the end of loading.
        ScreenManager.timer.reset();
        boolean pending = scene.hud.pendingSwitch;
        ((InputScreen) MainCanvas.checkFlash()).clearKeyStates();
        MainCanvas.running = false;
        ImageLoader.clearCache();
    }

    /**
     * Draws the "DAY n" banner during the first day of a menu-mode-1 fixture. It is drawn only
     * when focus is 0, the current page equals itemsPerPage, the HUD's consecutive count is
     * exactly 0 (both >= 0 and <= 0) and the banner is not already done. Anchor 17 is the MIDP
     * HCENTER|TOP pair, so the text is centred on the screen's midline.
     */
    private void drawDayBanner() {
        MatchHud first;
        MatchHud second;
        if (ScreenManager.focusIndex == 0 && ScreenManager.menuMode == 1
                && ScreenManager.currentPage == ScreenManager.itemsPerPage
                && (first = scene.hud).consecutive >= 0 && (second = scene.hud).consecutive <= 0 && !bannerDone) {
            CricketGame game = this;
            day = dayIndex + 1;
            if (day != 0 && !frozen) {
                // the banner scrolls left until it has left the screen
                if (bannerX + dayBase + dayOffset > 0) {
                    bannerX -= bannerSpeed;
                    ScreenManager.graphics.drawString(new StringBuffer("DAY ").append(day).toString(),
                            ScreenManager.screenWidth >> 1, ScreenManager.screenHeight >> -19, 17);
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
        Rectangle corner = new Rectangle();
        corner.set(0, 0, 1, 1);
        ScreenManager.display.drawRect(corner, 0xFF000000, true);
        corner.set(ScreenManager.screenWidth - 1, ScreenManager.screenHeight - 1, 1, 1);
        ScreenManager.display.drawRect(corner, 0xFF000000, true);
        // The usual order is 1 bowler panel, 2 and 3 selection spin, 4 target frame, 5 bowler
        // run-up, 6 ball in play, 7 camera pan, 10 popups, 8 summary, then back to 0.
        switch (state) {
            case 0:
                this.leftSoftKey = -1;
                rightSoftKey = -1;
                // If the state before 0 was 9 (the saved state in replay mode), the resume
                // animation keeps playing instead of the live scene.
                if (!replayMode && previousState == 9 || replayMode && savedState == 9) {
                    animateFrame(frameSeconds, frameMs);
                } else {
                    if (batting) {
                        handleState(0);
                    } else {
                        handleState(1);
                    }
                    updateOverlay(frameMs);
                }
                // tick() runs at once in replay mode, otherwise only after the timer total reaches
                // 2048.
                if (replayMode || totalTime >= 2048) {
                    tick();
                }
                if (replayMode && state == 0) {
                    ScreenManager.hud.enableHeader(false);
                }
                ScreenManager.hud.update(frameMs);
                drawHud();
                break;
            case 1:
                scene.onTick((byte) 0, frameSeconds, frameMs);
                // The HUD actor is hidden once its phase 5 or phase 1 track reaches frame 1.
                if (scene.hud.phase == 5) {
                    if (scene.hud.actor.getFrame(5) == 1) {
                        scene.hud.actor.setActive(false);
                    }
                } else if (scene.hud.phase == 1 && scene.hud.actor.getFrame(1) == 1) {
                    scene.hud.actor.setActive(false);
                }
                // The bowler panel moves only in scene mode 0 and while not frozen, so it cannot
                // finish in other modes.
                if (scene.getMode() != 0) {
                    GameScene current = scene;
                } else if (!frozen) {
                    scene.bowlerPanel.update();
                }
                scene.camera.follow();
                scene.drawFrame(0);
                updateOverlay(frameMs);
                if (scene.bowlerPanel.isDone()) {
                    setState(2);
                }
                drawDayBanner();
                break;
            case 2:
                scene.onTick((byte) 0, frameSeconds, frameMs);
                scene.camera.follow();
                scene.drawFrame(0);
                updateOverlay(frameMs);
                if (!frozen) {
                    // Track 0 plays once; its end starts the looping spin of state 3.
                    selectAnim.advance(frameMs, 0);
                }
                selectAnim.draw(0);
                painter.draw(selection, selectAnim.getFrame(2), frozen);
                if (selectAnim.isFinished(0)) {
                    setState(3);
                }
                drawDayBanner();
                break;
            case 3:
                scene.onTick((byte) 0, frameSeconds, frameMs);
                scene.camera.follow();
                scene.drawFrame(0);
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
                        selectAnim.restart(1, 0, selectOrigin.x, selectOrigin.y);
                    }
                    if (selectAnim.isActive() && scene.getMode() == 0) {
                        // In scene mode 0 the spin stops when the selection equals the cursor's
                        // target and waits 2048 more before state 4. In other modes it keeps
                        // spinning, and only an earlier deadline in waitUntil ends it.
                        if (selection == cursor.targetIndex) {
                            waitUntil = totalTime + 2048;
                            selectAnim.setActive(false);
                        }
                    } else {
                        GameScene current = scene;
                    }
                    if (totalTime >= waitUntil) {
                        setState(4);
                    }
                }
                painter.draw(selection, selectAnim.getFrame(2), frozen);
                drawDayBanner();
                break;
            case 4:
                {
                    scene.onTick((byte) 0, frameSeconds, frameMs);
                    scene.camera.follow();
                    scene.drawFrame(0);
                    updateOverlay(frameMs);
                    // Track 2 advances even while frozen, unlike tracks 0 and 1.
                    selectAnim.advance(frameMs, 2);
                    selectAnim.draw(2);
                    drawTarget();
                    if (!frozen) {
                        if (selectAnim.isFinished(2)) {
                            selectAnim.restart(2, 0, selectOrigin.x, selectOrigin.y);
                        }
                        if (selectAnim.isActive() && scene.getMode() == 0) {
                            // Stops on the frame chosen by the cursor and waits 2048 before state
                            // 5.
                            if (selectAnim.getFrame(2) == cursor.targetFrame) {
                                waitUntil = totalTime + 2048;
                                selectAnim.setActive(false);
                            }
                        } else {
                            GameScene current = scene;
                        }
                        if (totalTime >= waitUntil) {
                            setState(5);
                        }
                    }
                    painter.draw(selection, selectAnim.getFrame(2), frozen);
                    drawDayBanner();
                    break;
                }
            case 5:
                scene.onTick((byte) 0, frameSeconds, frameMs);
                scene.camera.follow();
                scene.drawFrame(0);
                updateOverlay(frameMs);
                selectAnim.draw(2);
                drawTarget();
                // Waits for the bowler animation to reach state 0, then shows the actor, and moves
                // to state 6 once the HUD cursor is visible.
                if (scene.bowlerAnim.getState() == 0) {
                    scene.hud.actor.setActive(true);
                    if (scene.hud.isCursorVisible()) {
                        setState(6);
                    }
                }
                drawDayBanner();
                break;
            case 6:
                {
                    int nextState = -1;
                    // In the batting view, on the bowler's turn (slot 7 excluded) and once the
                    // scene is ready, a tap in touchArea or a finished ball launches the next
                    // phase. It clears the sprites, resets the camera, switches to the
                    // bowling-side view, refreshes panels 4 and 5, builds the paths and resets the
                    // timer.
                    if (batting) {
                        if (scene.isBowlerTurn() && scene.getCurrentSlot() != 7) {
                            if (scene.isReady()) {
                                GameScene current = scene;
                                if (GameScene.isTouched(touchArea) || ball.isDone()) {
                                    cleanupState();
                                    resetCamera();
                                    ball.setSize(2, 2, 1, 1);
                                    batting = false;
                                    updateCamera();
                                    scene.refreshPanel(4);
                                    scene.refreshPanel(5);
                                    scene.initPaths();
                                    scene.launched = true;
                                    ScreenManager.timer.reset();
                                }
                            }
                        } else if ((scene.shotPlayed || scene.getCurrentSlot() == 7) && ball.isDone()
                                || scene.ballMissed && scene.pitchPanel.isFinished()) {
                            // After a shot, or a miss whose pitch panel has finished, one extra is
                            // queued until the HUD reports an update; after that the out is held
                            // before moving on.
                            if (!scene.hud.wasUpdated()) {
                                scene.hud.queueExtra(0);
                            } else if (scene.hud.isCursorVisible()) {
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
                        scene.onTick((byte) 0, frameSeconds, frameMs);
                        // The batting view calls onTick twice per frame, while the bowling side
                        // calls it once.
                        scene.onTick((byte) 0, frameSeconds, frameMs);
                        // Opens screen 27 only when exactly one bonus is counted and the scene's
                        // input mode is 1.
                        if (scene.hud.bonusActive && scene.hud.bonusCount > 0 && scene.hud.bonusCount < 2
                                && scene.inputMode == 1) {
                            changeScreen(27, false);
                        }
                        if (!frozen) {
                            // While the batsman animation is in state 0, track 2 moves with the
                            // camera offset; after that it slides 12 pixels left per frame and its
                            // images are cleared once its right edge is off screen.
                            if (scene.batsmanAnim.getState() == 0) {
                                Point pos = selectAnim.getPosition(2);
                                pos.add(scene.camera.offset);
                                selectAnim.setPosition(2, pos);
                            } else {
                                Rectangle frame = selectAnim.getFrameBounds(2, selectAnim.getFrame(2));
                                Point pos = selectAnim.getPosition(2);
                                if (pos.x + frame.width >= 0) {
                                    pos.x -= 12;
                                    selectAnim.setPosition(2, pos);
                                } else {
                                    selectAnim.clearImages();
                                }
                            }
                        }
                        handleState(0);
                        drawDayBanner();
                    } else {
                        followBall();
                        scene.onTick((byte) 1, frameSeconds, frameMs);
                        handleState(1);
                        if (scene.hud.wasUpdated()) {
                            nextState = 7;
                        }
                    }
                    updateOverlay(frameMs);
                    // The planner sees the scores before hud.advance() in update() and after it in
                    // commit(), so these three calls must stay in this order.
                    if (scene.hud.wasUpdated()) {
                        planner.update(scene.hud.deliveryId, scene.hud.runs, scene.hud.wickets, scene.hud.balls);
                        scene.hud.advance();
                        planner.commit(scene.hud.runs, scene.hud.wickets, scene.hud.balls);
                    }
                    if (scene.hud.overDone) {
                        endOver();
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
                        delta.set(cameraTarget);
                        delta.subtract(GameScene.scrollOffset);
                        if (MathUtil.abs(delta.x) >= 4) {
                            GameScene.scrollOffset.x += delta.x >> 2;
                        }
                        if (MathUtil.abs(delta.y) >= 4) {
                            GameScene.scrollOffset.y += delta.y >> 2;
                        }
                        if (MathUtil.abs(delta.x) < 4 && MathUtil.abs(delta.y) < 4) {
                            cameraAnim.setActive(true);
                            GameScene.scrollOffset.set(cameraTarget);
                            Point pos = cameraAnim.getPosition(cameraIndex);
                            pos.subtract(cameraTarget);
                            cameraAnim.setOffset(cameraIndex, pos.x + 140, pos.y - 15);
                        }
                    }
                    scene.onTick((byte) 1, frameSeconds, frameMs);
                    drawBackground();
                    scene.drawFrame(1);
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
                    scene.camera.follow();
                    scene.drawFrame(0);
                } else {
                    drawBackground();
                    scene.drawFrame(1);
                }
                updateOverlay(frameMs);
                drawSummary();
                // Once the result is ready and the timer total reaches 4096, the match is
                // concluded. Flag 4096 opens screen 2; neither 1024 nor 2048 starts a new delivery
                // in state 0; otherwise screen 20 opens and stays until it is closed.
                if (resultReady && totalTime >= 4096) {
                    concludeMatch();
                    if (scene.hud.hasFlag(4096)) {
                        continuing = false;
                        changeScreen(2, true);
                        break;
                    }
                    if (!scene.hud.hasFlag(1024) && !scene.hud.hasFlag(2048)) {
                        setState(0);
                        break;
                    }
                    this.autoCloseResult = false;
                    changeScreen(20, true);
                }
                break;
            case 9:
                ScreenManager.ensureImageSize(ScreenManager.textRenderer, 0, -1);
                animateFrame(frameSeconds, frameMs);
                break;
            case 10:
                if (batting) {
                    handleState(0);
                } else {
                    handleState(1);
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
                            ScreenManager.graphics.setFont(MainCanvas.checkFlash().font);
                            ScreenManager.graphics.setColor(15659765);
                            // The - binds before >>, so the band starts at (screenHeight -
                            // fontHeight) >> 1 and is two font heights tall: with 320 and 16 it
                            // covers 152 to 184, and the text is placed at 160.
                            ScreenManager.graphics.fillRect(0,
                                    ScreenManager.screenHeight - MainCanvas.checkFlash().font.getHeight() >> 1,
                                    ScreenManager.screenWidth, MainCanvas.checkFlash().font.getHeight() << 1);
                            ScreenManager.graphics.setColor(0, 0, 0);
                            ScreenManager.graphics.drawString(message, ScreenManager.screenWidth >> 1,
                                    ScreenManager.screenHeight >> 1, 17);
                        }
                        break;
                    }
                    if (nextPopupIndex != -1) {
                        popupIndex = nextPopupIndex;
                        nextPopupIndex = -1;
                    } else {
                        popupIndex = -1;
                        done = 1;
                    }
                    // While frozen the popups end but nothing moves on, so this check is made
                    // again on each frame.
                    if (!frozen && done != 0) {
                        if (pendingResult == -1 && !scene.hud.isDisabled()) {
                            setState(8);
                            break;
                        }
                        changeScreen(21, true);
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
                    new Rectangle();
                    ScreenManager.graphics.translate(0, -50);
                    ScreenPainter display = ScreenManager.display;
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
                                resultImage.clear();
                                resultImage = null;
                            }
                            screen = -1;
                            nextScreen = -1;
                            engine.changeState(1);
                        }
                    } else {
                        if ((screen == 12 || screen == 13) && ScreenManager.transitionActive) {
                            drawBackground();
                        }
                        menuList.update(screen, frameMs);
                        // Screen 5 fills the list viewport and centres the field image in it: a
                        // 240-wide screen and a 100-wide image give x = 70.
                        if (screen == 5) {
                            Rectangle view = menuList.copyViewport();
                            ScreenManager.display.drawRect(view, menuList.selectedColor, true);
                            drawFieldSet(ScreenManager.screenWidth - scene.fieldImage.getWidth() >> 1,
                                    view.y + (menuList.listBounds.height - scene.fieldImage.getHeight() >> 1));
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
                Rectangle bar = new Rectangle();
                byte[] chars = new byte[1];
                chars[0] = -78;
                int textWidth = ScreenManager.textRenderer.measure(chars, 0);
                bar.set(0, ScreenManager.screenHeight - ScreenManager.getLineHeight() - 1, textWidth + 6,
                        ScreenManager.getLineHeight());
                ScreenManager.display.drawRect(bar, 0xFF000000, true);
                bar.width--;
                ScreenManager.display.drawRect(bar, -2697522, false);
                ScreenManager.setClip(ScreenManager.textRenderer, ScreenManager.screenRect);
                ScreenManager.ensureImageSize(ScreenManager.textRenderer, 0, -1);
                ScreenManager.textRenderer.drawImageRegion(ScreenManager.graphics, 3,
                        ScreenManager.screenHeight - (ScreenManager.textRenderer.getHeight() + 1), chars, 0, 8);
            }
            short left = this.leftSoftKey;
            short right = rightSoftKey;
            ScreenPainter display = ScreenManager.display;
            ScreenManager.drawMenuButtons(left, right);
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
            if (MainCanvas.running && MainCanvas.requestedAction == 3) {
                MainCanvas.mType = true;
                MainCanvas.executeA = 0;
                if (ScreenManager.timer.getTotalTime() >= 2048) {
                    stayOpen = 0;
                }
            }
        } else if (screen == 18 && MainCanvas.running && MainCanvas.requestedAction == 5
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
            changeScreen(next, changed);
            MainCanvas.running = false;
        }
    }

    /**
     * Clears the images of the selection spin, the field image, the camera and the HUD actor, and
     * the bowler and batsman panel sprites. It is used both when resources are released and when
     * the ball is launched in state 6, so each phase loads its sprites again.
     */
    private void cleanupState() {
        selectAnim.clearImages();
        scene.fieldImage.clear();
        scene.camera.sprite.clearImages();
        scene.hud.actor.clearImages();
        scene.bowlerPanel.sprite.clearImages();
        scene.batsmanPanel.leftSprite.clearImages();
        scene.batsmanPanel.rightSprite.clearImages();
    }
}
