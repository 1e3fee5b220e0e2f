/*
 * Runs one game screen through three pieces of shared state. startGame builds a status message
 * into buffer2 and sizes messageBox, and drawFrame then slides that message in from the right edge
 * over later calls. tick and resetState run a two-phase wipe by moving ballBounds leftwards, and
 * switch state through setState at the midpoint. animateFrame runs a staged key-pad sequence:
 * actionType holds the stage, flag walks stepKeys, and actionStep and animTimer time the steps.
 * All methods work through the static gameState and ScreenManager, and drawFrame draws only after
 * startGame has filled buffer2.
 */
package unnamed;

public final class CricketGame {
    private ScreenManager game;
    public String[] labels;
    private int frameCount;
    private int cursorY;
    private byte phase;
    private boolean cameraLocked;
    private boolean dirty;
    private boolean paused;
    private boolean animating;
    private boolean finished;
    private short lastTileA = -1;
    private short lastKey = -1;
    static ObjectPool cache2;
    /**
     * Wipe rectangle: resetState parks it just past the right screen edge, tick moves it left, and
     * clearCanvas fills it.
     */
    private Rect ballBounds;
    private Rect batBounds;
    /**
     * Shared by every instance; every method here reads or changes its hud, pitch, controls or
     * playerState.
     */
    private static GameScene gameState;
    private SpriteAnimation board;
    private SpriteImage iconSet;
    private boolean cameraLocked2 = false;
    /**
     * Key codes for the current stage, read as stepKeys[flag]; animateFrame keeps flag below the
     * array length by clamping it or resetting it to 0 after each increment.
     */
    private byte[] stepKeys;
    private byte flag;
    /**
     * Index 0..8 of the pad cell to blink, or -1 for none; stages 0–3 keep the previous value when
     * the key code has no mapping.
     */
    private byte hint;
    /**
     * Stage of the key-pad sequence, 0 to 7; it only ever moves forward, and it chooses both the
     * visible keys and the per-frame logic.
     */
    private byte actionType;
    /**
     * Time summed from animateFrame's delta; it is compared against 300, 3000 and 5000 and reset
     * when a step or stage advances.
     */
    private int actionStep;
    private Projectile menu;
    private Painter battleView;
    private byte[] buffer2;
    private long frameTime = 0L;
    private Rect messageBox;
    private SpriteImage background;
    private SpriteAnimation optionMenu;
    private int runnerIndex;
    private Point lastPos;
    private SpriteAnimation actionMenu;
    private Point gridPoint;
    private int choice;
    /**
     * Receives nextState when the second wipe phase ends; tick sets it to 0 when the first phase
     * ends.
     */
    private int pendingKey;
    /**
     * Target state for the wipe; -1 means none, which is the value resetState sets.
     */
    private int nextState;
    private int activeIndex;
    private Cursor aiPlayer;
    private int animTimer;
    private boolean active2;
    /**
     * active starts the wipe in tick; active2 marks that the first phase is done and the rectangle
     * is leaving.
     */
    private boolean active;
    private boolean batHit;
    public static boolean debugEnabled;
    private int cursorRow = -1;
    public static boolean dayBannerDone = false;
    /**
     * messageTop is the text's x position and messageBottom sets the underline lengths; startGame
     * sets both to screenWidth so that drawFrame slides them in.
     */
    private int messageTop;
    private int messageBottom;
    private static boolean fastMode = false;

    private void startGame(boolean isNew) {
        // reset runs first, so the hint text and batHit flag below begin cleared for the new game.
        reset();
        gameState.hintText = "";
        batHit = false;
        int i = 0;
        byte[] bs = buildStatusText();
        // In this focus, mode and fastMode case, the status text is replaced by labels[92 +
        // pageIndex] followed by labels[141]; pageIndex 3 gives labels[95].
        if (ScreenManager.focusIndex == 2 && ScreenManager.menuMode == 1 && fastMode) {
            bs = new StringBuffer(String.valueOf(labels[164 + ScreenManager.pageIndex - 72])).append(labels[141]).toString().getBytes();
        }
        if (bs != null) {
            ScreenManager.hud.refresh();
            // One byte more than the text, so the buffer has room after the copied text; when bs
            // is null, i stays 0 and nothing is laid out.
            i = 0 + (bs.length + 1);
        }
        if (i > 0) {
            messageTop = ScreenManager.screenWidth;
            messageBottom = messageTop;
            buffer2 = new byte[i];
            ScreenManager.clearBytes(buffer2);
            if (bs != null) {
                ScreenManager.copyBytes(buffer2, bs, 0);
            }
            // lastTileA becomes 2 when any of hud keys 1024, 2048 or 4096 is set, and 7 otherwise.
            if (!gameState.hud.hasKey(1024) && !gameState.hud.hasKey(2048) && !gameState.hud.hasKey(4096)) {
                lastTileA = 7;
            } else {
                lastTileA = 2;
            }
            lastKey = -1;
            // lay out the message box around the text, centred vertically
            if (buffer2 != null && buffer2.length != 0) {
                ScreenManager.setClipRect(ScreenManager.textRenderer, ScreenManager.screenRect);
                ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer, 0, -1);
                // Only the used part of the buffer is measured, so the spare byte adds no height.
                int length = TextLayout.usedLength(buffer2);
                int lineHeight = ScreenManager.textRenderer.getLineHeight();
                int textHeight = ScreenManager.textRenderer.measureHeight(buffer2, 0, length);
                messageBox.left = 0;
                messageBox.width = ScreenManager.screenWidth;
                // One blank line above and one below the text: with lineHeight 12 and textHeight
                // 24 the box is 48 high.
                messageBox.height = lineHeight + textHeight + lineHeight;
                // Subtraction binds before the shift, so this is (screenHeight - height) / 2; with
                // 320 - 48 the top is 136.
                messageBox.top = ScreenManager.screenHeight - messageBox.height >> 1;
            }
        }
    }

    private void drawFrame() {
        // Only draws after startGame has filled buffer2, and it pauses gameState on every frame
        // the message is shown.
        if (buffer2 != null && buffer2.length != 0) {
            Rect rect = new Rect();
            gameState.setPaused(true);
            ScreenManager.setClipRect(ScreenManager.textRenderer, messageBox);
            ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer, 0, -1);
            ScreenManager.display.drawRect(messageBox, -12381440, true);
            // Two 10-pixel strips widen the filled band above and below messageBox.
            rect.set(messageBox.left, messageBox.top - 10, messageBox.width, 10);
            ScreenManager.display.drawRect(rect, -12381440, true);
            rect.set(messageBox.left, messageBox.top + messageBox.height, messageBox.width, 10);
            ScreenManager.display.drawRect(rect, -12381440, true);
            // slide the text in first, then the underline
            if (messageTop > ScreenManager.screenWidth >> 3) {
                messageTop -= ScreenManager.screenWidth >> 3;
            } else if (messageBottom > ScreenManager.screenWidth >> 3) {
                messageBottom -= ScreenManager.screenWidth >> 3;
            }
            ScreenManager.textRenderer.drawText(ScreenManager.graphics, messageTop, 0, buffer2, 0, 66);
            // The icon slot defaults to hud.mode and is replaced by pageIndex or pageCount when
            // key 4096 and flag 2 or 4 are set; slot 0 draws fontImage, slot 1 draws cursorImage,
            // and any other slot draws nothing.
            if (!gameState.hud.isSet((short) 1)) {
                int slot = gameState.hud.mode;
                if (gameState.hud.hasKey(4096)) {
                    if (gameState.hud.isSet((short) 2)) {
                        slot = ScreenManager.pageIndex;
                    } else if (gameState.hud.isSet((short) 4)) {
                        slot = ScreenManager.pageCount;
                    }
                }
                if (slot == 0) {
                    ScreenPainter.drawImageRegion(ScreenManager.fontImage, messageTop, messageBox.top + (messageBox.height >> 1) + 3, 0, 0, ScreenManager.fontImage.width, ScreenManager.fontImage.height, 0);
                } else if (slot == 1) {
                    ScreenPainter.drawImageRegion(ScreenManager.cursorImage, messageTop, messageBox.top + (messageBox.height >> 1) + 3, 0, 0, ScreenManager.cursorImage.width, ScreenManager.cursorImage.height, 0);
                }
            }
            // As messageBottom shrinks, the top line grows from the left edge and the bottom line,
            // which starts at messageBottom, grows toward it from the right edge.
            rect.set(messageBox.left, messageBox.top - 2, ScreenManager.screenWidth - messageBottom, 2);
            ScreenManager.display.drawRect(rect, -274432, true);
            rect.set(messageBottom, messageBox.top + messageBox.height, ScreenManager.screenWidth - messageBottom, 2);
            ScreenManager.display.drawRect(rect, -274432, true);
        }
    }

    private void centerMenu() {
        // Subtraction binds before the shift: a 480-wide board on a 240 screen gives x = 120,
        // which centres the view horizontally.
        lastPos.set(board.getWidth(0) - ScreenManager.screenWidth >> 1, 0);
        runnerIndex = 0;
        // The sequence restarts only when the menu graphics are already loaded; setSelection is
        // the method that loads them.
        if (optionMenu.isLoaded()) {
            optionMenu.startSequence(0, 0, 181, 19);
            optionMenu.setActive(false);
        }
    }

    private void setSelection(int i) {
        optionMenu = ScreenManager.ensureView(optionMenu, 21504, 21505, false);
        runnerIndex = i;
        // Centres the frame on the point (212, 29): a frame 40 wide and 20 high starts at (192,
        // 19).
        optionMenu.startSequence(runnerIndex, 0, 181 + (31 - (optionMenu.getFrameBounds(runnerIndex, 0).width >> 1)), 19 + (10 - (optionMenu.getFrameBounds(runnerIndex, 0).height >> 1)));
        optionMenu.setActive(false);
        ImageLoader.clearCache();
    }

    private void tick() {
        if (active) {
            if (!active2) {
                int step;
                // Phase one moves the left edge by a quarter of what remains, at least 10: 240,
                // 180, 135, 102, 77 and so on, until the left edge falls below the step.
                if ((step = ballBounds.left >> 2) < 10) {
                    step = 10;
                }
                if (ballBounds.left >= step) {
                    ballBounds.left -= step;
                    return;
                }
                int handled = 0;
                ballBounds.copyFrom(ScreenManager.screenRect);
                active2 = true;
                // When MainCanvas is stopped on screen 6, the wipe restarts it and goes back to
                // phase one, and any queued nextState is left untouched.
                if (!MainCanvas.running && MainCanvas.screenId == 6) {
                    active2 = false;
                    MainCanvas.running = true;
                    ScreenManager.timer.restart();
                    handled = 1;
                }
                if (handled == 0 && nextState != -1) {
                    setState(nextState);
                    MainCanvas.running = false;
                    ScreenManager.timer.restart();
                }
                pendingKey = 0;
                return;
            }
            int step;
            // Phase two moves the rectangle off the left side, with the step taken from its right
            // edge, until that edge falls below the step.
            if ((step = ballBounds.left + ballBounds.width >> 2) < 10) {
                step = 10;
            }
            if (ballBounds.left + ballBounds.width >= step) {
                ballBounds.left -= step;
                return;
            }
            // Must be copied before resetState, because resetState sets nextState to -1.
            pendingKey = nextState;
            resetState();
            ScreenManager.hud.dirty = true;
            ScreenManager.timer.restart();
        }
    }

    private void setNextState(Rect rect, int i) {
        // resetState must come first because it clears nextState; swapping the two lines would
        // lose the target.
        resetState();
        nextState = i;
    }

    private void resetState() {
        active = false;
        active2 = false;
        nextState = -1;
        // A full-screen rectangle placed just past the right edge, so the next wipe enters from
        // the right.
        ballBounds.set(ScreenManager.screenWidth, 0, ScreenManager.screenWidth, ScreenManager.screenHeight);
        batBounds.copyFrom(ScreenManager.screenRect);
    }

    private void clearCanvas() {
        // Filling only ballBounds covers exactly the part of the screen the wipe has reached.
        ScreenManager.display.drawRect(ballBounds, -16777216, true);
    }

    private void animateFrame(int step, long delta) {
        Rect textArea = new Rect();
        int next = -1;
        // iconSet is a strip of ten equal cells: the first nine are the key faces, and the tenth,
        // at 9 × cellWidth where highlightX ends up, is the highlight.
        int cellWidth = iconSet.getWidth() / 10;
        int cellHeight = iconSet.getHeight();
        int skipLayerPaint = 0;
        // Text area to the right of the 3×3 pad with a 5-pixel gap, three cells high, and ending
        // one text line above the bottom; cells of 20×16 give left 65 and height 48.
        textArea.set(cellWidth * 3 + 5, 0, 0, cellHeight * 3);
        textArea.top = ScreenManager.screenHeight - ScreenManager.getLineHeight() - textArea.height;
        textArea.width = ScreenManager.screenWidth - textArea.left;
        actionStep = (int) (actionStep + delta);
        Rect panel;
        (panel = new Rect()).set(0, 0, ScreenManager.screenWidth, ScreenManager.textRenderer.getLineHeight());
        gameState.pitch.reset();
        gameState.scoreBoard.setMode(0);
        byte[] title;
        // Stages 0–3 title with labels[48] and later stages with labels[49], each followed by
        // labels[25].
        if (actionType <= 3) {
            title = new StringBuffer(String.valueOf(labels[48])).append(" ").append(labels[25]).toString().getBytes();
        } else {
            title = new StringBuffer(String.valueOf(labels[49])).append(" ").append(labels[25]).toString().getBytes();
        }
        ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer, 0, -1);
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
            ScreenPainter.drawImageRegion(iconSet, cellX[cell], cellY[cell], srcX, 0, cellWidth, cellHeight, 0);
            srcX += cellWidth;
        }
        lastTileA = -1;
        lastKey = 7;
        // hide the keys that are not used in the current stage
        switch (actionType) {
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
                ScreenPainter.drawImageRegion(iconSet, cellX[cell], cellY[cell], highlightX, 0, cellWidth, cellHeight, 0);
            }
            highlightX += cellWidth;
        }
        if (actionType != 0 && actionType != 1 && actionType != 2 && actionType != 3) {
            if (actionType == 4) {
                // In stage 4 each key code picks a cell and a 5-unit move: 1 moves up, 2 left, 5
                // right and 6 down. Code 8 locks the controls once, starting sequence 1 centred on
                // primaryPos plus the offset.
                switch (stepKeys[flag]) {
                    case -1:
                        hint = -1;
                        break;
                    case 1:
                        hint = 1;
                        dy = -5;
                        break;
                    case 2:
                        hint = 3;
                        dx = -5;
                        break;
                    case 5:
                        hint = 5;
                        dx = 5;
                        break;
                    case 6:
                        hint = 7;
                        dy = 5;
                        break;
                    case 8:
                        if (!gameState.controls.locked) {
                            gameState.controls.locked = true;
                            Rect bounds = gameState.controls.sprite.getFrameBounds(1, 0);
                            gameState.controls.sprite.startSequence(1, 0, gameState.pitch.primaryPos.x + gameState.controls.offset.x - (bounds.width >> 1), gameState.pitch.primaryPos.y + gameState.controls.offset.y - (bounds.height >> 1));
                        }
                        hint = 4;
                        break;
                    default:
                        break;
                }
            } else if (actionType == 5) {
                hint = -1;
                if (actionStep >= 3000) {
                    actionMenu.setActive(false);
                    hint = 4;
                    if (actionStep >= 5000) {
                        flag = 0;
                        actionType = 6;
                        actionMenu.startSequence(2, 0, gridPoint.x, gridPoint.y);
                        next = 9;
                    }
                }
            } else if (actionType == 6) {
                hint = -1;
                if (actionStep >= 3000) {
                    actionMenu.setActive(false);
                    hint = 4;
                    if (actionStep >= 5000) {
                        hint = -1;
                        flag = 0;
                        actionType = 7;
                        next = 9;
                    }
                }
            } else if (actionType == 7 && battleView.front.back.progress < battleView.limit) {
                next = 1;
            }
        } else {
            // For stages 0–3, key codes 1, 5, 8 and 11 hint cell 5, codes 2, 4, 9 and 10 hint cell
            // 3, codes 3 and 6 hint cell 7, code 7 hints cell 1, and code 0 clears the hint.
            switch (stepKeys[flag]) {
                case 0:
                    hint = -1;
                    break;
                case 1:
                case 5:
                case 8:
                case 11:
                    hint = 5;
                    break;
                case 2:
                case 4:
                case 9:
                case 10:
                    hint = 3;
                    break;
                case 3:
                case 6:
                    hint = 7;
                    break;
                case 7:
                    hint = 1;
                    break;
                default:
                    break;
            }
        }
        animTimer += step;
        // blink the key that should be pressed
        if (hint < 9 && animTimer >= 1024) {
            animTimer = 0;
            if (hint != -1 && cellX[hint] != -1 && cellY[hint] != -1) {
                ScreenPainter.drawImageRegion(iconSet, cellX[hint], cellY[hint], highlightX, 0, cellWidth, cellHeight, 0);
            }
        }
        if (actionType == 0) {
            gameState.playerState.track.advance(delta, stepKeys[flag]);
            gameState.playerState.track.draw(stepKeys[flag]);
            if (gameState.playerState.track.isFinished(stepKeys[flag])) {
                Point target;
                // Key codes 10 and 11 target the player's current position; every other code
                // targets origin plus the pitch offset.
                if (stepKeys[flag] != 11 && stepKeys[flag] != 10) {
                    (target = new Point()).set(GameScene.origin);
                    target.translate(gameState.pitch.offset);
                } else {
                    target = gameState.playerState.currentPosition();
                }
                flag++;
                // When flag passes the end it is clamped to the last key, and stage 0 then
                // restarts flag at 0, moves to stage 1 and requests state 9.
                if (flag >= stepKeys.length) {
                    flag = (byte) (stepKeys.length - 1);
                    if (actionType <= 0) {
                        flag = 0;
                        actionStep = 0;
                        animTimer = 0;
                        actionType++;
                        next = 9;
                    }
                }
                gameState.playerState.playAction((byte) 0, target, (byte) 2, stepKeys[flag], (byte) 0);
            }
        } else if (actionType != 1 && actionType != 2 && actionType != 3) {
            if (actionType == 4) {
                if (hint < 9) {
                    // Every 300 units of actionStep the offset moves by dx, dy and flag advances;
                    // hint is always below 9, so this block runs on every frame.
                    if (actionStep >= 300) {
                        gameState.controls.offset.x += dx;
                        gameState.controls.offset.y += dy;
                        actionStep = 0;
                        flag++;
                    }
                    // While unlocked, the sprite follows secondaryPos plus the offset, centred on
                    // its current frame; once locked it plays sequence 1.
                    if (!gameState.controls.locked) {
                        Rect bounds = gameState.controls.sprite.getFrameBounds(0, gameState.controls.sprite.getCurrentFrame(0));
                        gameState.controls.sprite.setPosition(0, gameState.pitch.secondaryPos.x + gameState.controls.offset.x - (bounds.width >> 1), gameState.pitch.secondaryPos.y + gameState.controls.offset.y - (bounds.height >> 1));
                        gameState.controls.sprite.advance(delta, 0);
                    } else {
                        gameState.controls.sprite.advance(delta, 1);
                    }
                    // flag is reset on this same call, so the read of stepKeys[flag] on the next
                    // frame stays in range.
                    if (flag >= stepKeys.length) {
                        flag = 0;
                        actionType = 5;
                        actionMenu.startSequence(1, 0, gridPoint.x, gridPoint.y);
                        next = 9;
                    }
                }
                gameState.controls.update();
            } else if (actionType == 5) {
                actionMenu.advance(delta, 1);
                if (actionMenu.isFinished(1)) {
                    // choice cycles 0 to 4 each time sequence 1 finishes, so 4 wraps to 0.
                    choice++;
                    if (choice > 4) {
                        choice = 0;
                    }
                    actionMenu.startSequence(1, 0, gridPoint.x, gridPoint.y);
                }
                battleView.update(choice, actionMenu.getCurrentFrame(2), debugEnabled);
            } else if (actionType == 6) {
                actionMenu.advance(delta, 2);
                actionMenu.draw(2);
                drawSpeed();
                if (actionMenu.isFinished(2)) {
                    actionMenu.startSequence(2, 0, gridPoint.x, gridPoint.y);
                }
                battleView.update(choice, actionMenu.getCurrentFrame(2), debugEnabled);
            } else if (actionType == 7) {
                // Stage 7 only advances and draws battleView.front, and it is left through the
                // state 1 request made earlier in this call.
                battleView.front.advance(step);
                battleView.front.draw(ScreenManager.display);
            }
        } else {
            gameState.playerState.track.advance(delta, stepKeys[flag]);
            gameState.playerState.track.draw(stepKeys[flag]);
            if (gameState.playerState.track.isFinished(stepKeys[flag])) {
                Point target;
                if (stepKeys[flag] != 11 && stepKeys[flag] != 10) {
                    (target = new Point()).set(GameScene.origin);
                    target.translate(gameState.pitch.offset);
                } else {
                    target = gameState.playerState.currentPosition();
                }
                flag++;
                // At the end, stages 1 and 2 move to the next stage and request state 9, while
                // stage 3 keeps flag on the last key and requests state 1.
                if (flag >= stepKeys.length) {
                    flag = (byte) (stepKeys.length - 1);
                    if (actionType < 3) {
                        flag = 0;
                        actionStep = 0;
                        animTimer = 0;
                        actionType++;
                        next = 9;
                    } else {
                        next = 1;
                    }
                }
                gameState.playerState.playAction((byte) 0, target, (byte) 2, stepKeys[flag], (byte) 0);
            }
            gameState.controls.sprite.advance(delta, 1);
            gameState.controls.sprite.draw(1);
            // choice keeps cycling until it reaches aiPlayer.maxChoice; sequence 2 is then
            // restarted at its own current frame on each call, which keeps its place, and it plays
            // up to aiPlayer.lastFrame before being hidden.
            if (choice < aiPlayer.maxChoice) {
                actionMenu.advance(delta, 1);
                if (actionMenu.isFinished(1)) {
                    choice++;
                    if (choice > 4) {
                        choice = 0;
                    }
                }
            } else {
                actionMenu.startSequence(2, actionMenu.getCurrentFrame(2), gridPoint.x, gridPoint.y);
                if (actionMenu.getCurrentFrame(2) < aiPlayer.lastFrame) {
                    actionMenu.advance(delta, 2);
                } else {
                    actionMenu.setActive(false);
                }
                actionMenu.draw(2);
                drawSpeed();
            }
            battleView.update(choice, actionMenu.getCurrentFrame(2), debugEnabled);
            // The layer is painted only in stage 1 with key 0 and flag at most 5; in every other
            // case this branch suppresses it.
            skipLayerPaint = 1;
            if (stepKeys[flag] != 0) {
                ScreenManager.layerRenderer.setLayer(0);
                skipLayerPaint = 1;
                // Label index is 122 plus the key code: key 3 shows labels[125].
                byte[] message = labels[194 + stepKeys[flag] - 72].getBytes();
                ScreenManager.setClipRect(ScreenManager.textRenderer, textArea);
                ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer, ScrollList.fontIdC, -1);
                ScreenManager.textRenderer.drawText(ScreenManager.graphics, 0, 0, message, 0, 34);
            } else if (actionType == 1 && flag <= 5) {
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
}
