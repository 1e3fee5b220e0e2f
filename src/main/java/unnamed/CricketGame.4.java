/*
 * Runs the input and phase bookkeeping for a cricket match screen. handleKeyEvent has two paths.
 * While a menu is open (activeKey is not -1), keys drive the assetLoader menu, and confirming
 * writes into static state on ScreenManager, MainCanvas, ResourceLoader and the hud before
 * setScreen opens the next menu. With no menu open, keys go to gameState according to the current
 * screen held in pendingKey. initScreen resets every per-match field and the three hit phases, and
 * checkPhaseProgress and resetPhases then move Phase.stage between those phases as rounds pass,
 * falling back to stage 4. syncState, applyMode and refreshView move match data between
 * cache2.table, the hud and the renderer's load and save calls.
 */
package unnamed;

public final class CricketGame {
    private ScreenManager game;
    public String[] labels;
    private int elapsed;
    private int delay;
    private byte phase;
    private boolean advanced;
    private boolean active2;
    private boolean finished2;
    private boolean animating;
    private boolean resumable;
    private short lastKey = -1;
    /**
     * Static menu list shared by every instance; rows[menuId].slotIndex picks the highlighted
     * entry in slots, and that entry's value decides what a confirm does.
     */
    private static ScrollList assetLoader;
    /**
     * Static planner whose table (entries, order, count, rowIndex) is reordered by selectTarget
     * and bound to the scene in initScreen.
     */
    static SlotPlanner cache2;
    private Rect batBounds;
    private Rect ballBounds;
    /**
     * Static scene that the static helpers advancePhase, resetPhases, refreshView and applyMode
     * reach without an instance.
     */
    private static GameScene gameState;
    private SpriteAnimation board;
    private Image2 iconSet;
    private Image2 hudLayer;
    /**
     * When true, selectTarget rebuilds the scene and marks the hud updated, then clears the flag;
     * initScreen also clears it.
     */
    private boolean dirty = false;
    private byte status;
    private int counter;
    private Layout menu;
    private Point cameraA;
    private Point cameraB;
    private Point centerPoint;
    private byte[] buffer2;
    private Rect footer;
    private Point batPos;
    private SpriteAnimation crowdSprites;
    private int angle;
    private int ballsLeft;
    /**
     * Id of the current screen that handles keys when no menu is open; initScreen sets it to -1,
     * which matches no case in the dispatch.
     */
    private int pendingKey;
    private int nextPhase;
    /**
     * Id of the open menu, or -1 when none is open; any value other than -1 routes every key to
     * the menu branch of handleKeyEvent.
     */
    private int activeKey;
    private int activeIndex;
    /**
     * Set to true in initScreen; on screen 6 a confirm key triggers the player action only while
     * this is false.
     */
    private boolean finished;
    public static boolean ready;
    public static boolean devMode = false;
    /**
     * Static, so it lasts across instances; it lets screen 8 enter state 8 only once while the hud
     * reports flag 4096.
     */
    private static boolean initialized = false;

    // Routes a key press to the open menu, or else to the current screen.
    protected final void handleKeyEvent(int key) {
        // All keys are dropped while MainCanvas.running is set, and several confirm branches below
        // set it, so input stops here until it is cleared from outside this class.
        if (MainCanvas.running) {
            return;
        }
        // An open menu takes every key: each path in this block returns, so the screen handlers
        // further down never see the key.
        if (activeKey != -1) {
            switch (key) {
                // Keys 1 and 18 move the selection back. Menus 1, 8, 15 and 16 only move the
                // highlight, while any other menu with visible slots applies the new choice at
                // once through resolveTeam.
                case 1:
                case 18:
                    {
                        boolean locked = false;
                        assetLoader.selectPrevious(activeKey);
                        switch (activeKey) {
                            case 1:
                            case 8:
                            case 15:
                            case 16:
                                locked = true;
                                break;
                            default:
                                break;
                        }
                        if (!locked && assetLoader.getVisibleSlots() > 0) {
                            resolveTeam(activeKey);
                            return;
                        }
                        return;
                    }
                // Keys 2 and 20 step back with wrap-around; menu 15 ignores them while
                // crowdSprites reports dropped.
                case 2:
                case 20:
                    {
                        boolean blocked = false;
                        if (activeKey == 15 && crowdSprites.isDropped()) {
                            blocked = true;
                        }
                        if (!blocked) {
                            assetLoader.selectPreviousWrap(activeKey);
                            if (activeKey == 5) {
                                // Menu 5 previews its entry live: the slot value minus 178 goes to
                                // the spawner (a slot value of 180 shows 2), but
                                // GameScene.selection changes only on confirm, so backing out can
                                // restore it.
                                int value = assetLoader.slots[assetLoader.rows[activeKey].slotIndex].value - 178;
                                gameState.spawner.showValue(value);
                                gameState.refresh();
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
                        if (activeKey == 15 && crowdSprites.isDropped()) {
                            blocked = true;
                        }
                        if (!blocked) {
                            assetLoader.selectNextWrap(activeKey);
                            if (activeKey == 5) {
                                int value = assetLoader.slots[assetLoader.rows[activeKey].slotIndex].value - 178;
                                gameState.spawner.showValue(value);
                                gameState.refresh();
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
                        assetLoader.selectNext(activeKey);
                        switch (activeKey) {
                            case 1:
                            case 8:
                            case 15:
                            case 16:
                                locked = true;
                                break;
                            default:
                                break;
                        }
                        if (!locked && assetLoader.getVisibleSlots() > 0) {
                            resolveTeam(activeKey);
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
                        // In menu 0 only entry value 74 acts. It flips gameState.side between 0
                        // and 1, leaves any other side value (such as the -1 set by initScreen)
                        // unchanged, closes the menu and enters state 1.
                        if (activeKey == 0) {
                            switch (assetLoader.slots[assetLoader.rows[activeKey].slotIndex].value) {
                                case 74:
                                    switch (gameState.side) {
                                        case 0:
                                            gameState.side = 1;
                                            break;
                                        case 1:
                                            gameState.side = 0;
                                            break;
                                        default:
                                            break;
                                    }
                                    handled = true;
                                    setEnabled(false);
                                    ScreenManager.timer.reset();
                                    activeIndex = -1;
                                    activeKey = -1;
                                    gameState.hud.finished = true;
                                    setState(1);
                                    break;
                                default:
                                    break;
                            }
                        } else if (activeKey == 6) {
                            boolean settingsChanged = false;
                            switch (assetLoader.slots[assetLoader.rows[activeKey].slotIndex].value) {
                                case 14:
                                    ScreenManager.textColorIndex = 15;
                                    MusicControl.enabled = false;
                                    game.keyHandler.flush();
                                    break;
                                case 15:
                                    ScreenManager.textColorIndex = 14;
                                    MusicControl.enabled = true;
                                    game.keyHandler.setState((byte) 2);
                                    break;
                                case 16:
                                    ScreenManager.selectedColor = 17;
                                    settingsChanged = true;
                                    break;
                                case 17:
                                    ScreenManager.selectedColor = 16;
                                    settingsChanged = true;
                                    break;
                                default:
                                    break;
                            }
                            if (settingsChanged) {
                                ScreenManager.renderer.applySettings();
                            }
                        } else if (activeKey == 16) {
                            if (finished2) {
                                switch (assetLoader.rows[activeKey].slotIndex) {
                                    case 0:
                                        ScreenManager.selectedRow = ScreenManager.pageIndex;
                                        ScreenManager.rowStep = ScreenManager.pageCount;
                                        break;
                                    case 1:
                                        ScreenManager.selectedRow = ScreenManager.pageCount;
                                        ScreenManager.rowStep = ScreenManager.pageIndex;
                                        break;
                                    default:
                                        break;
                                }
                                gameState.hud.setFirst(ScreenManager.selectedRow);
                                gameState.hud.setSecond(ScreenManager.rowStep);
                            }
                            MainCanvas.running = true;
                            MainCanvas.state2 = 3;
                            handled = true;
                            ScreenManager.timer.reset();
                        } else if (activeKey == 27) {
                            if (key == 21 || key == 8) {
                                handled = true;
                            }
                            if (!handled) {
                                gameState.hud.twoSided = true;
                                gameState.hud.pendingSwitch = true;
                            }
                        } else if (activeKey == 20) {
                            if (this.active2) {
                                handled = true;
                            }
                            if (key == 21 || key == 8) {
                                handled = true;
                            }
                            if (!this.active2 && !handled) {
                                this.active2 = true;
                                applyMode();
                            }
                        } else if (activeKey == 1) {
                            // Confirming menu 1 reorders the table through selectTarget and does
                            // not set handled, so navigation to the next menu still follows.
                            selectTarget();
                        } else if (activeKey == 15) {
                            // Menu 15 starts the crowd animation and stays open.
                            handled = true;
                            crowdSprites.setPlaying(true);
                            crowdSprites.setActive(true);
                        } else if (activeKey == 7) {
                            if (key != 21 && key != 8) {
                                ScreenManager.timer.reset();
                                MainCanvas.running = true;
                                MainCanvas.state2 = 2;
                            } else {
                                handled = true;
                            }
                        } else if (activeKey == 28) {
                            if (key == 21 || key == 8) {
                                handled = true;
                            }
                            // In series mode with focusIndex 0, and only once the hud has filled
                            // counts, the cursor moves one step left and one down before the
                            // commit.
                            if (ScreenManager.focusIndex == 0 && ScreenManager.menuMode == 1 && gameState.hud.countFilled() > 0) {
                                --ScreenManager.cursorX;
                                ++ScreenManager.cursorY;
                            }
                            // Flag 2048 is tested again on screen 8, where it sends play to menu
                            // 20 instead of state 0. The plan is applied after update and before
                            // finish, and the order after finish, each using the hud slots as they
                            // stand at that point.
                            gameState.hud.flags |= 2048;
                            gameState.hud.commit();
                            gameState.hud.update(0L);
                            cache2.applyPlan(gameState.hud.extra, gameState.hud.slotA, gameState.hud.slotB, gameState.hud.slotC);
                            gameState.hud.finish();
                            cache2.applyOrder(gameState.hud.slotA, gameState.hud.slotB, gameState.hud.slotC);
                        } else if (activeKey == 5) {
                            // Confirming menu 5 stores the previewed value; applyMode later copies
                            // it to ScreenManager.columnIndex, and syncState restores it from
                            // there.
                            GameScene.selection = assetLoader.slots[assetLoader.rows[activeKey].slotIndex].value - 178;
                            gameState.spawner.showValue(GameScene.selection);
                            gameState.refresh();
                        } else if (activeKey == 18) {
                            MainCanvas.running = true;
                            MainCanvas.state2 = 5;
                            ScreenManager.timer.reset();
                            handled = true;
                        }
                        // Unless a branch handled the key, a menu with content moves on to the
                        // menu given by getIconId. moved is true only when that target differs
                        // from the current menu.
                        if (!handled && assetLoader.hasContent(activeKey)) {
                            int target = assetLoader.getIconId(activeKey);
                            boolean moved;
                            if (target != activeKey) {
                                moved = true;
                            } else {
                                moved = false;
                            }
                            setScreen(target, moved);
                            return;
                        }
                        return;
                    }
                // Key 29 backs out. In menu 20, forward is true only while applyMode has not yet
                // run; menu 27 clears the flags its confirm set; menu 5 puts the spawner back on
                // the stored selection, dropping any unconfirmed preview.
                case 29:
                    {
                        boolean forward = false;
                        if (activeKey == 20) {
                            if (!this.active2) {
                                forward = true;
                            }
                        } else if (activeKey == 27) {
                            gameState.hud.twoSided = false;
                            gameState.hud.pendingSwitch = false;
                        } else if (activeKey == 5) {
                            gameState.spawner.showValue(GameScene.selection);
                            gameState.refresh();
                        }
                        if (assetLoader.hasSecondaryIcon(activeKey)) {
                            setScreen(assetLoader.getSecondaryIconId(activeKey), forward);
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

        // With no menu open, no screen running and no buffer2, key 27 opens menu 0 from every
        // screen except 0 and 9. The block below tests activeKey again, so it depends on what
        // setScreen leaves there.
        if (activeKey == -1 && !MainCanvas.running && buffer2 == null && key == 27) {
            switch (pendingKey) {
                case 0:
                case 9:
                    break;
                default:
                    setScreen(0, true);
                    break;
            }
        }

        if (activeKey == -1) {
            // Dispatch by current screen; the label lets the inner key switches leave the whole
            // dispatch.
            keys: switch (pendingKey) {
                case 1:
                    // In mode 0, confirm keys are kept away from the scene. getMode is read again
                    // afterwards, so a key that moves the scene into mode 1 also reaches the
                    // popup.
                    if (gameState.getMode() == 0) {
                        if (key != 8 && key != 21 && key != 27) {
                            gameState.handleKey(key);
                        }
                    }
                    if (gameState.getMode() == 1) {
                        gameState.popup.handleKey(key);
                        return;
                    }
                    break;
                // Screens 3 and 4 pass non-confirm keys to the scene in mode 0. In mode 1 a
                // confirm key moves on to state 4 (or state 5 from screen 4).
                case 3:
                    if (gameState.getMode() == 0) {
                        if (key != 8 && key != 21 && key != 27) {
                            gameState.handleKey(key);
                        }
                    }
                    switch (key) {
                        case 8:
                        case 21:
                        case 27:
                            if (gameState.getMode() == 1) {
                                setState(4);
                                break;
                            }
                            break keys;
                        default:
                            break;
                    }
                    return;
                case 4:
                    if (gameState.getMode() == 0) {
                        if (key != 8 && key != 21 && key != 27) {
                            gameState.handleKey(key);
                        }
                    }
                    switch (key) {
                        case 8:
                        case 21:
                        case 27:
                            if (gameState.getMode() == 1) {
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
                    if (gameState.getMode() == 0) {
                        gameState.handleKey(key);
                        return;
                    }
                    break;
                // On screen 6, keys 8 and 21 trigger the action only for activePlayer 0 while
                // finished is false, and every key, including those, still reaches processKey.
                case 6:
                    if (!finished) {
                        switch (key) {
                            case 8:
                            case 21:
                                if (gameState.activePlayer == 0 && !finished) {
                                    gameState.triggerAction();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    gameState.processKey(key);
                    return;
                // Confirming on screen 8 always calls reset first. With hud flag 4096 set,
                // resumable is cleared: in series mode at focusIndex 2, a ready hud enters state 8
                // once and latches initialized, and otherwise menu 2 opens. Without 4096, state 0
                // follows unless flag 1024 or 2048 is set, in which case active2 is cleared so
                // applyMode can run again from menu 20.
                case 8:
                    switch (key) {
                        case 8:
                        case 21:
                        case 27:
                            reset();
                            if (gameState.hud.hasFlag(4096)) {
                                resumable = false;
                                if (!initialized && ScreenManager.focusIndex == 2 && ScreenManager.menuMode == 1) {
                                    if (gameState.hud.isReady((short) 1)) {
                                        initialized = true;
                                        setState(8);
                                        return;
                                    }
                                    initialized = false;
                                    setScreen(2, true);
                                    return;
                                }
                                initialized = false;
                                setScreen(2, true);
                                return;
                            }
                            if (!gameState.hud.hasFlag(1024) && !gameState.hud.hasFlag(2048)) {
                                setState(0);
                                break;
                            }
                            this.active2 = false;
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
                            ScreenManager.layerRenderer.select(1);
                            return;
                        case 6:
                        case 24:
                            ScreenManager.layerRenderer.select(2);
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
     * Moves the entry picked in the open menu to a new place in cache2.table.order. The first loop
     * matches the highlighted slot to a table entry, counting only entries that are active, are
     * not rowIndex, and have value/sliceScore below limit. hud.sliceScore must be nonzero for
     * these divisions.
     */
    private void selectTarget() {
        int unselectable = 0;
        // limit is one fifth of itemsPerPage, for example 30 items give 60 / 10 = 6, but in series
        // mode at focusIndex 0 it is half of maxItems instead.
        int limit = (ScreenManager.itemsPerPage << 1) / 10;
        if (ScreenManager.focusIndex == 0 && ScreenManager.menuMode == 1) {
            limit = ScreenManager.maxItems >> 1;
        }
        int hashCollisionCnt = 0;
        boolean chosen = false;

        while (!chosen) {
            ++hashCollisionCnt;
            int slotCnt = 0;

            // j counts down, but si = count - 1 - j, so entries are visited in rising order from
            // index 0.
            int j = cache2.table.count - 1;
            while (j >= 0) {
                int si = cache2.table.count - 1 - j;
                if (cache2.table.entries[si].active != -1) {
                    if (si != cache2.table.rowIndex) {
                        if (cache2.table.entries[si].value / gameState.hud.sliceScore < limit) {
                            int slotIdx = assetLoader.rows[activeKey].slotIndex;
                            if (slotCnt == slotIdx) {
                                unselectable = si;
                                chosen = true;
                            }
                            ++slotCnt;
                        }
                    }
                }
                --j;
            }

            // Each pass repeats the same scan, so the counter only ends the loop after count
            // passes when no entry matches; unselectable then stays 0.
            if (hashCollisionCnt >= cache2.table.count) {
                chosen = true;
            }
        }

        // The second loop walks order positions from 0 upward. targetSlot becomes the first
        // position holding a zero-value entry or the chosen one (not rowIndex, and under limit),
        // and playableSlotCnt becomes the position of the chosen entry. For example, with order
        // [3,0,2], chosen entry 2 and entry 0 at value 0, it gives target 1 and current 2.
        int targetSlot = -1;
        int playableSlotCnt = -1;
        int i2 = cache2.table.count - 1;

        while (i2 >= 0) {
            int tblIdx = cache2.table.count - 1 - i2;
            int num = cache2.table.order[tblIdx];
            if (targetSlot == -1) {
                boolean matchesUnselected = cache2.table.entries[num].value == 0 || num == unselectable;
                if (matchesUnselected) {
                    if (num != cache2.table.rowIndex) {
                        int fillHpoint = cache2.table.entries[num].value / gameState.hud.sliceScore;
                        if (fillHpoint < limit) {
                            targetSlot = tblIdx;
                        }
                    }
                }
            }

            if (playableSlotCnt == -1) {
                if (num == unselectable) {
                    playableSlotCnt = tblIdx;
                }
            }

            if (targetSlot != -1) {
                if (playableSlotCnt != -1) {
                    break;
                }
            }
            --i2;
        }

        // moveItem receives the order array with the destination and current positions found
        // above; afterwards the chosen entry becomes hud.slotC before applyOrder runs with all
        // three slots.
        ScreenManager.moveItem(cache2.table.order, targetSlot, playableSlotCnt);
        gameState.hud.slotC = unselectable;
        if (dirty) {
            gameState.rebuild();
            gameState.hud.updated = true;
            dirty = false;
        }

        cache2.applyOrder(gameState.hud.slotA, gameState.hud.slotB, gameState.hud.slotC);
    }

    /**
     * Resets the three hit phases, initialises each for itemsPerPage and starts the first. In
     * series mode at focusIndex 0, Phase.stage is forced to 4 while hitPhase is still marked
     * active and its own stage is shown.
     */
    private static void advancePhase() {
        gameState.hitPhase.reset();
        gameState.hitPhase2.reset();
        gameState.hitPhase3.reset();
        gameState.hitPhase.init(ScreenManager.itemsPerPage);
        gameState.hitPhase2.init(ScreenManager.itemsPerPage);
        gameState.hitPhase3.init(ScreenManager.itemsPerPage);
        if (ScreenManager.focusIndex == 0 && ScreenManager.menuMode == 1) {
            Phase.stage = 4;
        } else {
            Phase.stage = gameState.hitPhase.stage;
        }
        gameState.hitPhase.active = true;
        gameState.spawner.showPhase(gameState.hitPhase.stage);
        gameState.refresh();
    }

    /**
     * Counts one more use of the current phase and marks it done when count reaches length; since
     * only equality is tested, a phase of length 2 completes on its second call. Single mode and
     * series focusIndex 2 count only stage 1 and switch to stage 4 on completion, showing it only
     * for activePlayer 0. Series focusIndex 1 counts stages 1 to 3 separately and leaves the stage
     * change to checkPhaseProgress.
     */
    private static void resetPhases() {
        if (ScreenManager.menuMode == 1) {
            if (ScreenManager.focusIndex == 2) {
                int t11 = Phase.stage;
                switch (t11) {
                    case 1:
                        gameState.hitPhase.count++;
                        if (gameState.hitPhase.length == gameState.hitPhase.count) {
                            gameState.hitPhase.done = true;
                            Phase.stage = 4;
                            if (gameState.activePlayer == 0) {
                                gameState.spawner.showPhase(4);
                            }
                            gameState.refresh();
                        }
                        break;
                    default:
                        break;
                }
            } else if (ScreenManager.focusIndex == 1) {
                int t12 = Phase.stage;
                switch (t12) {
                    case 1:
                        gameState.hitPhase.count++;
                        if (gameState.hitPhase.length == gameState.hitPhase.count) {
                            gameState.hitPhase.done = true;
                            gameState.refresh();
                        }
                        break;
                    case 2:
                        gameState.hitPhase2.count++;
                        if (gameState.hitPhase2.length == gameState.hitPhase2.count) {
                            gameState.hitPhase2.done = true;
                            gameState.refresh();
                        }
                        break;
                    case 3:
                        gameState.hitPhase3.count++;
                        if (gameState.hitPhase3.length == gameState.hitPhase3.count) {
                            gameState.hitPhase3.done = true;
                            gameState.refresh();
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
                    gameState.hitPhase.count++;
                    if (gameState.hitPhase.length == gameState.hitPhase.count) {
                        gameState.hitPhase.done = true;
                        Phase.stage = 4;
                        if (gameState.activePlayer == 0) {
                            gameState.spawner.showPhase(4);
                        }
                        gameState.refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Chooses Phase.stage from hud.roundCount. Single mode and series focusIndex 2 use hitPhase
     * alone: with start 0 and length 6, rounds 0 to 5 keep its stage and round 6 onward gives 4.
     * Series focusIndex 1 switches only on the exact start round of each phase, and focusIndex 0
     * always gives 4. advanced is set whenever a phase is entered.
     */
    private void checkPhaseProgress() {
        if (ScreenManager.menuMode == 1) {
            if (ScreenManager.focusIndex == 2) {
                if (gameState.hud.roundCount < gameState.hitPhase.start + gameState.hitPhase.length) {
                    Phase.stage = gameState.hitPhase.stage;
                    gameState.hitPhase.active = true;
                    if (gameState.activePlayer == 0) {
                        gameState.spawner.showPhase(gameState.hitPhase.stage);
                    }
                    gameState.refresh();
                    advanced = true;
                } else {
                    Phase.stage = 4;
                    // Here stage 4 is shown only when side equals pageCount, unlike the
                    // activePlayer test used elsewhere.
                    if (gameState.side == ScreenManager.pageCount) {
                        gameState.spawner.showPhase(4);
                    }
                    gameState.refresh();
                }
            } else if (ScreenManager.focusIndex == 1) {
                // The first two phases are re-entered each time roundCount equals their start,
                // while the third phase enters only once, guarded by its active and done flags.
                if (gameState.hud.roundCount == gameState.hitPhase.start) {
                    Phase.stage = gameState.hitPhase.stage;
                    gameState.hitPhase.active = true;
                    if (gameState.activePlayer == 0) {
                        gameState.spawner.showPhase(gameState.hitPhase.stage);
                    }
                    gameState.refresh();
                    advanced = true;
                } else if (gameState.hud.roundCount == gameState.hitPhase2.start) {
                    Phase.stage = gameState.hitPhase2.stage;
                    gameState.hitPhase2.active = true;
                    if (gameState.activePlayer == 0) {
                        gameState.spawner.showPhase(gameState.hitPhase2.stage);
                    }
                    gameState.refresh();
                    advanced = true;
                } else {
                    if (gameState.hud.roundCount == gameState.hitPhase3.start) {
                        if (!gameState.hitPhase3.active && !gameState.hitPhase3.done) {
                            Phase.stage = gameState.hitPhase3.stage;
                            gameState.hitPhase3.active = true;
                            if (gameState.activePlayer == 0) {
                                gameState.spawner.showPhase(gameState.hitPhase3.stage);
                            }
                            gameState.refresh();
                            advanced = true;
                        }
                    } else if (gameState.hud.roundCount >= gameState.hitPhase3.start + gameState.hitPhase3.length) {
                        Phase.stage = 4;
                        if (gameState.activePlayer == 0) {
                            gameState.spawner.showPhase(4);
                        }
                        gameState.refresh();
                    }
                }
            } else if (ScreenManager.focusIndex == 0) {
                Phase.stage = 4;
                if (gameState.activePlayer == 0) {
                    gameState.spawner.showPhase(4);
                }
                gameState.refresh();
            }
        } else if (ScreenManager.menuMode == 0) {
            if (gameState.hud.roundCount < gameState.hitPhase.start + gameState.hitPhase.length) {
                Phase.stage = gameState.hitPhase.stage;
                gameState.hitPhase.active = true;
                if (gameState.activePlayer == 0) {
                    gameState.spawner.showPhase(gameState.hitPhase.stage);
                }
                gameState.refresh();
                advanced = true;
            } else {
                Phase.stage = 4;
                if (gameState.side == ScreenManager.pageCount) {
                    gameState.spawner.showPhase(4);
                }
                gameState.refresh();
            }
        }
    }

    /**
     * Returns label 71, a space and the stage number as bytes in the platform default charset, for
     * example the label followed by " 2" at stage 2. It returns null for focusIndex 0 or stage 4,
     * so callers must accept null.
     */
    private byte[] buildStatusBytes() {
        if (ScreenManager.focusIndex == 0) {
            return null;
        }
        int stage = Phase.stage;
        if (stage != 4) {
            String s1 = new StringBuffer(String.valueOf(labels[71])).append(" ").append(Phase.stage).toString();
            return s1.getBytes();
        }
        return null;
    }

    /**
     * Puts the screen back to its start state. menu is cleared and cache2 reset before
     * gameState.setup binds them, the hit phases are rebuilt for itemsPerPage with the first one
     * started, and pendingKey, nextPhase and side go to -1 so that no screen handler or side
     * toggle applies until they are set.
     */
    private void initScreen() {
        advanced = false;
        dirty = false;
        active2 = false;
        finished2 = false;
        animating = false;
        resumable = true;
        gameState.hud.finished = false;
        ready = false;
        activeKey = -1;
        activeIndex = -1;
        finished = true;
        angle = 35;
        ballsLeft = 0;
        // Shifting by one halves the size, so on a 240 by 320 screen both points land at (120,
        // 160).
        centerPoint.set(ScreenManager.screenWidth >> 1, ScreenManager.screenHeight >> 1);
        cameraA.set(121, 223);
        cameraB.set(121, 67);
        menu.clear();
        cache2.reset();
        gameState.setup(menu, cache2.table);
        gameState.shown = false;
        board.setAnimation(0, 0, 0, 8);
        centerMenu();
        resetState();
        reset();
        batPos.set(ScreenManager.screenWidth >> 1, ScreenManager.screenHeight >> 1);
        this.phase = 1;
        gameState.hitPhase.reset();
        gameState.hitPhase2.reset();
        gameState.hitPhase3.reset();

        gameState.hitPhase.init(ScreenManager.itemsPerPage);
        gameState.hitPhase2.init(ScreenManager.itemsPerPage);
        gameState.hitPhase3.init(ScreenManager.itemsPerPage);

        Phase.stage = gameState.hitPhase.stage;
        gameState.hitPhase.active = true;
        gameState.spawner.showPhase(gameState.hitPhase.stage);
        gameState.refresh();
        ScreenManager.register(ScreenManager.hudHeight);
        ScreenManager.register(ScreenManager.layerRenderer);
        assetLoader.setStyle(1);
        assetLoader.setSelection(0);
        ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 0);
        assetLoader.resetColors(-6710630, -11694335, -12381440, -1, -16777216);
        pendingKey = -1;
        nextPhase = -1;
        gameState.side = -1;
        // The hud becomes a one-line strip at the bottom of the screen.
        ScreenManager.hud.setBounds(0, ScreenManager.screenHeight - ScreenManager.getLineHeight(), ScreenManager.screenWidth, ScreenManager.getLineHeight());
        ScreenManager.hud.background = -16777216;
        ScreenManager.hud.setAlign((byte) 1, -1);
        int y = ScreenManager.screenHeight;
        y = y - hudLayer.height;
        // The footer sits above the hud header and is one hudLayer high: with a screen height of
        // 320, a hudLayer height of 40 and a header height of 20, y is 260.
        footer.set(0, y - ScreenManager.hud.header.height, ScreenManager.screenWidth, hudLayer.height);
        status = 0;
        counter = 0;
        ScreenManager.dirty = false;
    }

    /**
     * Loads the saved match into cache2.table and the hud, as a single match for menuMode 0 or a
     * series entry at matchIndex for menuMode 1; any other mode only clears the hud. It then
     * copies ScreenManager's stored fields into cache2 and restores the selection, reversing what
     * applyMode stores.
     */
    private void syncState() {
        Image2.locked = false;
        gameState.hud.clear();
        switch (ScreenManager.menuMode) {
            case 0:
                ScreenManager.renderer.loadSingle(cache2.table, gameState.hud);
                break;
            case 1:
                ScreenManager.renderer.loadSeries(cache2.table, gameState.hud, ScreenManager.matchIndex);
                break;
            default:
                break;
        }
        ScreenManager.worldView.assign(0, ScreenManager.pageIndex);
        ScreenManager.worldView.assign(1, ScreenManager.pageCount);
        cache2.touchX = ScreenManager.touchX;
        cache2.touchY = ScreenManager.touchY;
        cache2.lastKey = ScreenManager.lastKey;
        cache2.tickCount = ScreenManager.tickCount;
        cache2.frameTick = ScreenManager.frameTick;
        cache2.lastAction = ScreenManager.lastAction;
        cache2.dirtyFlag = ScreenManager.dirtyFlag;
        cache2.highlightIndex = ScreenManager.highlightIndex;

        gameState.spawner.showValue(ScreenManager.columnIndex);
        GameScene.selection = ScreenManager.columnIndex;
    }

    /**
     * Clears the hud scores, totals and counts and resets the saved data with the saving flag off,
     * then resets the timer and commits the renderer.
     */
    public static void refreshView() {
        ResourceLoader.saving = false;
        gameState.hud.clear();
        gameState.hud.clearTotals();
        gameState.hud.clearCounts();
        ScreenManager.renderer.resetSave(cache2.table, gameState.hud);
        ScreenManager.timer.reset();
        ScreenManager.renderer.commit();
    }

    /**
     * Saves the match with the saving flag on, after copying GameScene.selection to columnIndex so
     * that syncState can restore it. In series mode the focusIndex 0, 1 or 2 also marks the first,
     * second or third saved flag. Any other menuMode saves nothing but still resets the timer and
     * commits.
     */
    private static void applyMode() {
        ResourceLoader.saving = true;
        ScreenManager.columnIndex = GameScene.selection;

        switch (ScreenManager.menuMode) {
            case 0:
                ScreenManager.renderer.saveSingle(cache2.table, gameState.hud);
                ResourceLoader.singleSaved = true;
                break;
            case 1:
                int mode = ScreenManager.focusIndex;
                switch (mode) {
                    case 0:
                        ResourceLoader.firstSaved = true;
                        break;
                    case 1:
                        ResourceLoader.secondSaved = true;
                        break;
                    case 2:
                        ResourceLoader.thirdSaved = true;
                        break;
                    default:
                        break;
                }
                ScreenManager.renderer.saveSeries(cache2.table, gameState.hud, ScreenManager.matchIndex);
                ResourceLoader.seriesSaved = true;
                break;
            default:
                break;
        }
        ScreenManager.timer.reset();
        ScreenManager.renderer.commit();
    }
}
