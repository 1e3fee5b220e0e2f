/*
 * Runs the game's front-end menu as a state machine over numbered screens, with the current one
 * kept in the static currentState. setState builds a screen's row in the shared ScrollList and the
 * text layers, and handleKey turns key codes into cursor moves, selections and back steps that
 * call setState again. paint draws the current row on each call, draws the team picker in state 8,
 * and in state 10 hands over to screen 2 once the timer's total reaches 2048. The choices made
 * along the way (menuMode, seriesType, userTeam, opponentTeam, overs, sound and hints) are written
 * to static fields of ScreenManager and SaveManager. load must run before input or painting,
 * unload(false) undoes it, and release ends the instance for good.
 */
package unnamed;

import Default.CricketMidlet;

public final class MenuScreen
{

    /**
     * Taken from MainCanvas.engine at construction; supplies the music player, the MIDlet name and
     * version, the resuming flag and changeScreen.
     */
    private ScreenManager engine;


    /**
     * Holds one row per state, read as rows[state].cursor, and the slots whose textId identifies
     * each entry; release sets it to null, so no other method can run afterwards.
     */
    private ScrollList menuList;

    /**
     * Only its width and height are read, to size the stat bars and rows in showTeams; unload
     * resets it.
     */
    private SpriteImage menuPanel;

    /**
     * Static so other classes can see which menu screen is up; it is -1 after unload(false), which
     * onStateChanged treats as having no row.
     */
    public static int currentState;

    /**
     * Set by setState to the state being left; onStateChanged compares it with 5 to tell a rebuild
     * of the options screen from a fresh entry.
     */
    private int previousState;

    /**
     * 0 when the sound pair (14/15) was last selected in state 5 and 1 for the hints pair (16/17).
     */
    private int lastOption;

    /**
     * The two flag images and the two panels are loaded lazily on entering state 8 and set to null
     * again when state 8 is left by a selection or by key 29.
     */
    private SpriteImage teamFlagA;

    private SpriteImage teamFlagB;

    private SpriteImage panelA;

    private SpriteImage panelB;
    /**
     * Copy of the state-8 row cursor taken by showTeams; it stays -1 until the team screen is
     * first painted and decides which team box is outlined in white.
     */
    private int selectedIndex = -1;
    /**
     * Length of selectionSlots as seen in state 8; -1 until showTeams first runs there.
     */
    private int itemCount = -1;
    /**
     * Vertical gap below the list's top edge in showTeams; it is reassigned to 15 on every call.
     */
    private int rowOffset;

    /**
     * The 39 menu strings loaded from resource 18432 in the constructor and handed to
     * menuList.initialize by load(false); release clears them.
     */
    private String[] labels;
    /**
     * Loaded only on entering state 3 and dropped when state 3 is left with key 29, so the strings
     * are held only while the about screen can show them.
     */
    private String[] aboutLabels;

    /**
     * Child ids of the list, refreshed on entering states 8 and 9; showTeams reads its length, so
     * it must not run before state 8 has been set up.
     */
    private int[] selectionSlots;
    /**
     * Carries a "sound was just switched on" mark across the rebuild of state 5: setState stops
     * all music when entering state 5, then plays tune 2 once if this is set and clears it.
     */
    private boolean soundTurnedOn;

    /**
     * Builds the list and loads the strings but no screen content; load(false) must follow to
     * build state 0. Both menuRow and menuPage on ScreenManager are reset to 0 here, so a new menu
     * opens on its first entry.
     */
    public MenuScreen()
    {
        engine = MainCanvas.engine;
        menuList = new ScrollList();
        ScreenManager.menuRow = 0;
        menuPanel = new SpriteImage();
        labels = new String[39];
        ScreenManager.loadStrings(18432, labels);
        selectionSlots = null;
        lastOption = 0;
        soundTurnedOn = false;
        ScreenManager.menuPage = 0;
        currentState = 0;
        previousState = -1;
    }

    /**
     * Drops the strings and state, then nulls the shared images and the list. After this the
     * instance cannot be loaded again because menuList is null.
     */
    public final void release()
    {
        labels = ScreenManager.clearStrings(labels);
        // Must come before menuList is set to null, because unload resets and releases the list
        // through that reference, and it also puts both states to -1.
        unload(false);
        // The three images are static on ScreenManager and are recreated by each load, so nulling
        // them here only drops this menu's copies.
        if (ScreenManager.backgroundImage != null)
            ScreenManager.backgroundImage = null;
        if (ScreenManager.buttonImage != null)
            ScreenManager.buttonImage = null;
        if (ScreenManager.iconImage != null)
            ScreenManager.iconImage = null;
        menuList = null;
    }

    /**
     * Replaces selectionSlots with the list's current child ids; the old array is dropped first,
     * so callers always read the set for the state just built.
     */
    private void refreshSlots()
    {
        if (selectionSlots != null)
            selectionSlots = null;
        selectionSlots = menuList.getChildIds();
    }

    /**
     * Sets up layerRenderer to show a block of text in the list's font and colours and opens it.
     * Help and about pass indented true and scroll 136, while quit and confirm pass false and 162;
     * scroll is stored unchanged as the layer flags. Each caller opens the same text a second time
     * after changing the text colour.
     */
    private void showText(byte text[], boolean indented, int scroll)
    {
        // Starts from the renderer's current style, so only the font and the two colours set below
        // change.
        ScreenManager.layerRenderer.renderer.copyStyle(ScreenManager.paintState);
        ScreenManager.paintState.fontIndex = ScrollList.fontIdC;
        ScreenManager.paintState.color = menuList.normalTextColor;
        ScreenManager.paintState.backColor = menuList.selectedTextColor;
        ScreenManager.layerRenderer.renderer.setStyle(ScreenManager.paintState);
        // The layer fields below are assigned after applyStyle, so they are the values that
        // setStyle finally receives.
        ScreenManager.layerRenderer.applyStyle(ScreenManager.layerSettings);
        ScreenManager.layerSettings.flags = scroll;
        // Indented text uses layout mode 6 with the list's textIndent as the gap; plain text uses
        // mode 0 with no gap. The glyph offset is 0 in both cases.
        if (indented)
        {
            ScreenManager.layerSettings.layoutMode = 6;
            ScreenManager.layerSettings.textGap = menuList.textIndent;
            ScreenManager.layerSettings.glyphOffset = 0;
        } else
        {
            ScreenManager.layerSettings.textGap = 0;
            ScreenManager.layerSettings.glyphOffset = 0;
            ScreenManager.layerSettings.layoutMode = 0;
        }
        // Both scroll bars are switched off for every text block this menu shows.
        ScreenManager.layerSettings.hasHBar = false;
        ScreenManager.layerSettings.hasVBar = false;
        ScreenManager.layerRenderer.setStyle(ScreenManager.layerSettings);
        ScreenManager.layerRenderer.open(text, null);
    }

    /**
     * Moves the menu to the given state and rebuilds its row. Passing -1 forces state 0 with a
     * row reset and makes previousState 0. Every call first restores the shared defaults (seven
     * visible rows, mode 0, font ids 0, standard colours, header on), so each case only sets what
     * differs.
     */
    private void setState(int state, boolean resetRow)
    {
        if (state == -1)
        {
            currentState = previousState = 0;
            state = 0;
            resetRow = true;
        }
        // After the -1 case above, this copies the 0 just written, so both states end at 0; for
        // any other call previousState becomes the state being left.
        previousState = currentState;
        currentState = state;
        // Both renderers are put back to their initial state before each screen builds its text,
        // so nothing from the previous screen stays on the layers.
        ScreenManager.initTextState(ScreenManager.textRenderer);
        ScreenManager.initScrollerState(ScreenManager.layerRenderer);
        menuList.setVisibleCount(7);
        menuList.setMode(0);
        ScrollList.setFontIds((byte)0, (byte)0, (byte)0);
        menuList.resetColors(0xff999a9a, 0xff4d8f01, 0xff431300, -1, 0xff000000);
        menuList.resetHold(false);
        // With resetRow false the row keeps its cursor, which is how key 29 and state 10 return to
        // the entry the user left.
        if (resetRow)
            menuList.rows[state].reset();
        menuList.enableHeader(true);
        // Six columns is the default; states 0 and 11 call layoutGrid again with their own entry
        // counts and state 7 with 0.
        menuList.layoutGrid(6);
        // Entering any state except 0 stops the music and forgets the tune, so no tune is
        // replayed on resume until the new state plays one.
        if (state != 0)
        {
            engine.music.stop();
            MusicControl.currentTune = -1;
        }
        switch (state)
        {
        case 0:
            // The music is stopped before tune 0 is played, so returning to the main menu always
            // starts the tune from the beginning, but only while music is enabled.
            if (MusicControl.enabled)
            {
                engine.music.stop();
                engine.music.play((byte)0);
            }
            // Paired by position with mainIcons: 74 leads to state 11, 73 to 6, 12 to 5, 13 to 2,
            // 75 to 3 and 76 to 4 through the generic step in handleKey.
            int mainItems[] = {
                74, 73, 12, 13, 75, 76
            };
            int mainIcons[] = {
                11, 6, 5, 2, 3, 4
            };
            int mainCount = mainItems.length;
            menuList.layoutGrid(mainCount);
            // menuMode stays -1 until entry 73 or 74 is selected in handleKey, which sets it to 0
            // or 1 before the move to the next state.
            ScreenManager.menuMode = -1;
            // The entry count passed here is mainCount, so it must match the length of mainItems.
            // mainIcons gives the target state for each entry and must have the same length.
            menuList.setRowContent(state, mainItems, mainIcons, 94, -1, mainCount, -1, -1, 1, -1);
            menuList.layoutHorizontal(state, mainItems, mainCount);
            // The main menu's own list height becomes the list's minimum height.
            menuList.setMinHeight(menuList.copyListBounds().height);
            break;

                // Help screen: the text comes from buttonLabels[1] and is shown indented with no
                // items in the row.
                case 2:
                    byte helpText[] = ScreenManager.buttonLabels[1].getBytes();
                    Rect helpArea;
                    (helpArea = new Rect()).left = 10;
                    helpArea.top = 50;
                    // The width leaves a 10-pixel margin on each side and 3 more pixels; on a
                    // 240-pixel screen it is 240 - 20 - 3 = 217.
                    helpArea.width = ScreenManager.screenWidth - (helpArea.left << 1) - 3;
                    helpArea.height = 240;
                    menuList.layoutInArea(helpArea);
                    ScreenManager.setTextClip(ScreenManager.layerRenderer.renderer, helpArea);
                    showText(helpText, true, 136);
                    ScreenManager.setTextColor(ScreenManager.layerRenderer.renderer, menuList.selectedColor);
                    // Opened again after the colour change so that the text is set up with the
                    // list's selected colour.
                    ScreenManager.layerRenderer.open(helpText, null);
                    menuList.setRowContent(state, null, null, 56, -2, 0, -1, 0, -1, 6);
                    break;

                // About screen: aboutLabels is loaded only when it is null, so entering state 3
                // again after a selection reuses the strings.
                case 3:
                    if (aboutLabels == null)
                    {
                        aboutLabels = new String[3];
                        ScreenManager.loadStrings(36864, aboutLabels);
                    }
                    // The text reads as the MIDlet name, aboutLabels[1], a space, the MIDlet
                    // version and aboutLabels[2]. aboutLabels is loaded once on first entry and dropped
                    // again when state 3 is left with key 29.
                    byte aboutText[] = (new StringBuffer(String.valueOf(engine.midletName))).append(aboutLabels[1]).append(" ").append(engine.midletVersion).append(aboutLabels[2]).toString().getBytes();
                    Rect aboutArea;
                    (aboutArea = new Rect()).left = 10;
                    aboutArea.top = 50;
                    // Unlike the help area, no extra 3 pixels are taken off; on a 240-pixel screen
                    // the width is 220.
                    aboutArea.width = ScreenManager.screenWidth - (aboutArea.left << 1);
                    aboutArea.height = 240;
                    menuList.layoutInArea(aboutArea);
                    ScreenManager.setTextClip(ScreenManager.layerRenderer.renderer, aboutArea);
                    showText(aboutText, true, 136);
                    ScreenManager.setTextColor(ScreenManager.layerRenderer.renderer, menuList.selectedColor);
                    ScreenManager.layerRenderer.open(aboutText, null);
                    menuList.setRowContent(state, null, null, 96, -2, 0, -1, 0, -1, 6);
                    break;

                // Quit prompt shown unindented with scroll 162; in handleKey only key 27 here ends
                // the MIDlet.
                case 4:
                    byte quitText[] = ScreenManager.messages[22].getBytes();
                    Rect quitArea;
                    (quitArea = new Rect()).left = 10;
                    quitArea.top = 50;
                    quitArea.width = ScreenManager.screenWidth - (quitArea.left << 1);
                    quitArea.height = 240;
                    menuList.layoutInArea(quitArea);
                    ScreenManager.setTextClip(ScreenManager.layerRenderer.renderer, quitArea);
                    showText(quitText, false, 162);
                    ScreenManager.setTextColor(ScreenManager.layerRenderer.renderer, menuList.selectedColor);
                    ScreenManager.layerRenderer.open(quitText, null);
                    menuList.setRowContent(state, null, null, 97, -2, 0, -1, 0, 3, 4);
                    // Music was already stopped by the nonzero-state check above; the tune is
                    // forgotten again here as well.
                    engine.music.stop();
                    MusicControl.currentTune = -1;
                    break;

                case 5:
                    // Options screen: the music is stopped on every entry, so tune 2 plays only
                    // directly after the sound has been switched on.
                    engine.music.stop();
                    MusicControl.currentTune = -1;
                    if (soundTurnedOn)
                    {
                        engine.music.play((byte)2);
                        soundTurnedOn = false;
                    }
                    // Holds the current text ids of the sound and hints entries, which handleKey
                    // flips between 14/15 and 16/17, so the labels always show the current
                    // settings.
                    int options[] = {
                        ScreenManager.soundOption, ScreenManager.hintsOption
                    };
                    int optionCount = options.length;
                    menuList.setRowContent(state, options, null, 55, -1, optionCount, 5, 0, 1, 6);
                    menuList.layoutHorizontal(state, options, optionCount);
                    break;

                case 6:
                    // When SaveManager reports nothing loaded, the continue/new prompt is
                    // skipped and the menu goes straight to state 8, but only for menuMode 0 or 1.
                    // For any other mode the state is left half set up.
                    if (!SaveManager.isLoaded())
                    {
                        engine.resuming = false;
                        if (ScreenManager.menuMode == 0)
                        {
                            setState(8, true);
                            break;
                        }
                        if (ScreenManager.menuMode == 1)
                            setState(8, true);
                        break;
                    }
                    int choices[] = {
                        78, 77
                    };
                    int choiceCount = choices.length;
                    int choiceLabel = -1;
                    int choiceBack = -1;
                    // resuming is cleared whether or not a save exists; only choosing 78 in
                    // handleKey sets it again.
                    engine.resuming = false;
                    if (ScreenManager.menuMode == 0)
                    {
                        // In mode 0 the prompt id is 95 and 0 is passed as the back value; mode 1
                        // passes 11, the series screen.
                        choiceLabel = 95;
                        choiceBack = 0;
                    } else
                    if (ScreenManager.menuMode == 1)
                    {
                        // Chooses the prompt id from seriesType (0, 1, 2 give 79, 80, 81). Any
                        // other seriesType leaves choiceLabel at -1.
                        if (ScreenManager.seriesType == 0)
                            choiceLabel = 79;
                        if (ScreenManager.seriesType == 1)
                            choiceLabel = 80;
                        if (ScreenManager.seriesType == 2)
                            choiceLabel = 81;
                        choiceBack = 11;
                    }
                    menuList.setRowContent(state, choices, null, choiceLabel, -1, choiceCount, -1, choiceBack, 2, 6);
                    menuList.layoutHorizontal(state, choices, choiceCount);
                    break;

                case 7:
                    // Resets lineUp to the identity order, so entry j holds j for all eleven
                    // entries 0 to 10.
                    for (int j = 10; j >= 0; j--)
                        ScreenManager.lineUp[j] = j;

                    // No rows are visible and the grid has no columns; paint returns early in this
                    // state after drawing the row.
                    menuList.setVisibleCount(0);
                    menuList.layoutGrid(0);
                    menuList.setRowContent(state, null, null, 100, -2, 0, 9, 8, 2, 6);
                    break;

                case 8:
                    // When engine.resuming is set, for example after picking 78 in state 6, team
                    // selection is skipped and the match starts through state 10.
                    if (!engine.resuming)
                    {
                        // Each image is loaded only when its field is null, so re-entering state 8
                        // without leaving it through a selection or key 29 keeps the loaded
                        // images.
                        if (teamFlagA == null) {
                            teamFlagA = new SpriteImage();
                            teamFlagA.load(0x6000);
                        }
                        if (teamFlagB == null) {
                            teamFlagB = new SpriteImage();
                            teamFlagB.load(0x6001);
                        }
                        if (panelA == null) {
                            panelA = new SpriteImage();
                            panelA.load(0x6C00);
                        }
                        if (panelB == null) {
                            panelB = new SpriteImage();
                            panelB.load(0x6c01);
                        }
                        for (int j = 10; j >= 0; j--)
                            ScreenManager.lineUp[j] = j;

                        int teams[] = {
                            35, 36
                        };
                        int teamCount = teams.length;
                        int teamNext = -1;
                        int teamBack = -1;
                        // With no save loaded, next is 9 in both modes and back is 0 in mode 0 or
                        // 11 in mode 1; with a save, back is 6 in mode 0 and 0 in mode 1. Any
                        // other mode leaves both at -1.
                        if (!SaveManager.isLoaded())
                        {
                            if (ScreenManager.menuMode == 0)
                            {
                                teamNext = 9;
                                teamBack = 0;
                            } else
                            if (ScreenManager.menuMode == 1)
                            {
                                teamNext = 9;
                                teamBack = 11;
                            }
                        } else
                        if (ScreenManager.menuMode == 0)
                        {
                            teamNext = 9;
                            teamBack = 6;
                        } else
                        if (ScreenManager.menuMode == 1)
                        {
                            teamNext = 9;
                            teamBack = 0;
                        }
                        // Mode 1 is set only for the team row; the next setState puts it back to
                        // 0.
                        menuList.setMode(1);
                        menuList.setRowContent(state, teams, null, 98, -1, teamCount, teamNext, teamBack, 2, 6);
                        menuList.layoutHorizontal(state, teams, teamCount);
                        // Must run before the first paint of state 8, because showTeams reads
                        // selectionSlots.length.
                        refreshSlots();
                        // userTeam is the selected team id minus 35, so ids 35 and 36 map to 0
                        // and 1. These are used as rows of teamStats.
                        ScreenManager.userTeam = menuList.slots[menuList.rows[currentState].cursor].textId - 35;
                        break;
                    }
                    // The row is not reset, so the match setup in state 10 starts with its
                    // previous cursor.
                    setState(10, false);
                    break;

                case 9:
                    // Refreshed first so that selectionSlots matches the list before the overs row
                    // is filled.
                    refreshSlots();
                    // Default overs ids, used in mode 0 and also for seriesType 2 in mode 1;
                    // seriesType 0 gives 88 to 91 and seriesType 1 gives 85, 87, 89 and 90.
                    int overs[] = {
                        84, 85, 86, 87
                    };
                    if (ScreenManager.menuMode == 1)
                        if (ScreenManager.seriesType == 0)
                            overs = (new int[] {
                                    88, 89, 90, 91
                            });
                        else
                            if (ScreenManager.seriesType == 1)
                                overs = (new int[] {
                                        85, 87, 89, 90
                                });
                            else
                                if (ScreenManager.seriesType == 2)
                                    overs = (new int[] {
                                            84, 85, 86, 87
                                    });
                                else
                                    overs = null;
                    // overs is null only when menuMode is 1 and seriesType is outside 0..2. In
                    // that case overs.length throws a NullPointerException.
                    int overCount = overs.length;
                    int oversNext = -1;
                    int oversBack = -1;
                    // Both modes pass 10 as next and 8 as back; any other mode passes -1 for both.
                    if (ScreenManager.menuMode == 0)
                    {
                        oversNext = 10;
                        oversBack = 8;
                    } else
                        if (ScreenManager.menuMode == 1)
                        {
                            oversNext = 10;
                            oversBack = 8;
                        }
                    menuList.setRowContent(state, overs, null, 57, -1, overCount, oversNext, oversBack, 2, 6);
                    menuList.layoutHorizontal(state, overs, overCount);
                    break;

                case 10:
                    // Setting running makes handleKey ignore all keys from here, and paint stops
                    // drawing the row; loadKind 1 and the timer reset start the countdown checked
                    // in paint.
                    MainCanvas.running = true;
                    MainCanvas.loadKind = 1;
                    engine.music.stop();
                    ScreenManager.timer.reset();
                    break;

                case 11:
                    // Series choices 79, 80 and 81, passed with next 6 and back 0; handleKey maps
                    // them to seriesType 0, 1 and 2.
                    int seriesTypes[] = {
                        79, 80, 81
                    };
                    int seriesCount = seriesTypes.length;
                    menuList.layoutGrid(seriesCount);
                    menuList.setRowContent(state, seriesTypes, null, 74, -1, seriesCount, 6, 0, 1, 6);
                    menuList.layoutHorizontal(state, seriesTypes, seriesCount);
                    break;

                case 12:
                    // The prompt id is 73 in mode 0 and 79, 80 or 81 by seriesType in mode 1; any
                    // other combination leaves -1.
                    int confirmLabel = -1;
                    if (ScreenManager.menuMode == 0)
                        confirmLabel = 73;
                    else
                        if (ScreenManager.menuMode == 1)
                        {
                            if (ScreenManager.seriesType == 0)
                                confirmLabel = 79;
                            if (ScreenManager.seriesType == 1)
                                confirmLabel = 80;
                            if (ScreenManager.seriesType == 2)
                                confirmLabel = 81;
                        }
                    // Confirmation text comes from messages[38]; only key 27 confirms in
                    // handleKey, while keys 21 and 8 do nothing and key 29 returns to state 6.
                    byte confirmText[] = ScreenManager.messages[38].getBytes();
                    Rect confirmArea;
                    (confirmArea = new Rect()).left = 10;
                    confirmArea.top = 50;
                    confirmArea.width = ScreenManager.screenWidth - (confirmArea.left << 1);
                    confirmArea.height = 240;
                    menuList.layoutInArea(confirmArea);
                    ScreenManager.setTextClip(ScreenManager.layerRenderer.renderer, confirmArea);
                    showText(confirmText, false, 162);
                    ScreenManager.setTextColor(ScreenManager.layerRenderer.renderer, menuList.selectedColor);
                    ScreenManager.layerRenderer.open(confirmText, null);
                    menuList.setRowContent(state, null, null, confirmLabel, -2, 0, -1, 0, 3, 4);
                    break;

                default:
                    break;
        }
        // The HUD runs along the bottom, one text line high; with screenHeight 320 and a layout
        // height of 40 its top is at 280.
        ScreenManager.hud.setBounds(0, ScreenManager.screenHeight - menuList.getLayoutHeight(), ScreenManager.screenWidth, ScreenManager.getLineHeight());
        ScreenManager.hud.backgroundColor = 0xff000000;
        ScreenManager.hud.setStyle((byte)1, -1);
        // After a nested setState (states 6 and 8 can call one), the outer call still runs the HUD
        // setup and this call again, now with the nested state.
        onStateChanged(currentState);
    }

    /**
     * Does post-selection work for a state and clears the HUD unless state 5 is shown again with
     * the same selection. A -1 state returns early because there is no row to read.
     */
    private void onStateChanged(int state)
    {
        if (state == -1)
            return;
        boolean keepHud = false;
        // Reads the text id under the row's cursor; the switches below act only on the ids of
        // state 5.
        int selectedId = menuList.slots[menuList.rows[state].cursor].textId;
        switch (state)
        {
        case 0:
            switch (selectedId)
            {
            default:
                break;
            }
            break;

        case 1:
        case 3:
        case 4:
        case 6:
        case 7:
        case 10:
        default:
            break;

        case 5:
            // lastOption remembers which option pair (14/15 or 16/17) was last selected.
            // Reselecting the same pair keeps the HUD content.
            if (previousState == 5 && lastOption == menuList.rows[5].cursor)
                keepHud = true;
            switch (selectedId)
            {
            case 14:
            case 15:
                // Reselecting the same pair after a rebuild keeps the HUD; switching pairs changes
                // lastOption and clears it.
                lastOption = 0;
                break;

            case 16:
            case 17:
                lastOption = 1;
                break;
            }
            break;
        }
        if (!keepHud)
            ScreenManager.hud.clear();
    }

    private boolean cheatOne = false;

    private int keyHistoryA[] = new int[4];
    private int keyHistoryB[] = new int[4];

    private boolean cheatTwo = false;

    /**
     * Handles one key code. Keys 1/18 and 6/24 move without wrapping and may run onStateChanged;
     * 5/22 and 2/20 move with wrapping; 21, 27 and 8 select; 29 goes back. While running is set,
     * every key is ignored.
     */
    protected final void handleKey(int key)
    {
        if (MainCanvas.running)
            return;

        // the key sequences are only watched on the about screen
        if (currentState == 3)
        {
            // Both checks run on every key pressed on the about screen, so each sliding window is
            // fed only from keys pressed while state 3 is up.
            if (matchesSequenceA(key))
            {
                // These flags stay set for the life of this MenuScreen; nothing in this class
                // clears them again. They change the overs choice in state 9.
                cheatOne = true;
                CricketGame.devMode = true;
                System.out.println("CHEATS ACTIVATED");
            }
            if (matchesSequenceB(key))
            {
                cheatTwo = true;
                System.out.println("CHEATS ACTIVATED 1");
            }
        }
        // Marks states 8 and 9, where a non-wrapping move does not run onStateChanged; the case
        // for 8/9 falls through into default on purpose.
        boolean done;
        done = false;
        switch (key)
        {
            case 1:
            case 18:
                menuList.selectPrevious(currentState);
                switch (currentState)
                {
                    case 8:
                    case 9:
                        done = true;
                    default:
                        break;
                }
                // In other states onStateChanged runs only when the list reports visible slots;
                // both paths end the method.
                if (!done)
                    if (menuList.getVisibleSlots() > 0)
                    {
                        onStateChanged(currentState);
                        return;
                    }
            break;

            case 5:
            case 22:
                menuList.selectNextWrap(currentState);
                switch (currentState)
                {
                    case 8:
                        // In state 8 a slot with id -1 is stepped over once more. If two -1 slots
                        // are adjacent, the selection can still land on one, and userTeam would
                        // become -36.
                        if (menuList.slots[menuList.rows[currentState].cursor].textId == -1)
                            menuList.selectNextWrap(currentState);
                        // userTeam follows the cursor after every wrapping move in state 8, so
                        // showTeams draws the stats for the highlighted team.
                        ScreenManager.userTeam = menuList.slots[menuList.rows[currentState].cursor].textId - 35;
                    default:
                        break;
                }
                return;
            case 2:
            case 20:
                menuList.selectPreviousWrap(currentState);
                switch (currentState)
                {
                    case 8:
                        if (menuList.slots[menuList.rows[currentState].cursor].textId == -1)
                            menuList.selectPreviousWrap(currentState);
                        // Same one-step skip and userTeam update as the forward move, in the other
                        // direction.
                        ScreenManager.userTeam = menuList.slots[menuList.rows[currentState].cursor].textId - 35;
                    default:
                        break;
                }
                return;
            case 6:
            case 24:
                menuList.selectNext(currentState);
                switch (currentState)
                {
                    case 8:
                        case 9:
                            done = true;
                        default:
                            break;
                }
                if (!done)
                    if (menuList.getVisibleSlots() > 0)
                    {
                        onStateChanged(currentState);
                        return;
                    }
                    break;

                case 21:
                case 27:
                case 8:
                    // moved set to 1 means the case handled the transition itself, so the generic move
                    // to the selected item's target below is skipped.
                    int state = currentState;
                    // Set to 1 by the quit and confirm cases, which either end the MIDlet or move
                    // the state themselves.
                    int moved = 0;
                    switch (state)
                    {
                        default:
                            break;
                        case 0:
                            switch (menuList.slots[menuList.rows[state].cursor].textId)
                            {
                                // Entry 73 sets mode 0 and 74 sets mode 1; any other main entry
                                // sets -1, and the generic step then moves to that entry's target
                                // state.
                                case 73:
                                    ScreenManager.menuMode = 0;
                                    break;

                                case 74:
                                    ScreenManager.menuMode = 1;
                                    break;

                                default:
                                    ScreenManager.menuMode = -1;
                                    break;
                            }
                            break;

                        case 1: // '\001'
                        case 3: // '\003'
                            break;

                        case 5: // '\005'
                            switch (menuList.slots[menuList.rows[state].cursor].textId)
                            {
                                default:
                                    break;

                                // The label shown is the action taken: selecting 14 turns the
                                // sound off and shows 15, while 15 turns it on, shows 14 and plays
                                // tune 2.
                                case 14: // '\016'
                                    ScreenManager.soundOption = 15;
                                    MusicControl.enabled = false;
                                    engine.music.stop();
                                    soundTurnedOn = false;
                                    break;

                                case 15: // '\017'
                                    ScreenManager.soundOption = 14;
                                    MusicControl.enabled = true;
                                    soundTurnedOn = true;
                                    engine.music.play((byte)2);
                                    break;

                                // The hints label flips between 16 and 17 and the save manager is
                                // reloaded each time.
                                case 16: // '\020'
                                    ScreenManager.hintsOption = 17;
                                    ScreenManager.saveManager.reload();
                                    break;

                                case 17: // '\021'
                                    ScreenManager.hintsOption = 16;
                                    ScreenManager.saveManager.reload();
                                    break;
                            }
                            break;

                        case 8: // '\b'
                            // In mode 1 opponentTeam is not changed here and keeps whatever value
                            // it had; only mode 0 pairs the two teams and loads slot 1.
                            if (ScreenManager.menuMode == 0)
                            {
                                // In mode 0, opponentTeam takes the other team: userTeam 0 gives 1
                                // and 1 gives 0. showTeams uses opponentTeam for the second team's
                                // stats.
                                if (ScreenManager.userTeam == 0)
                                    ScreenManager.opponentTeam = 1;
                                else
                                if (ScreenManager.userTeam == 1)
                                    ScreenManager.opponentTeam = 0;
                                ScreenManager.teams.load(1, ScreenManager.opponentTeam);
                            }
                            // The images are dropped when a team is confirmed, and the generic
                            // step then moves on.
                            teamFlagA = null;
                            teamFlagB = null;
                            panelA = null;
                            panelB = null;
                            break;

                        case 9: // '\t'
                            // The selected id maps to overs: 85→10, 86→15, 87→20, 88→30,
                            // 89→40, 90→50, 91→90, and anything else →5. The flag from sequence A
                            // turns 88 into 5. The flag from sequence B forces 1 for every choice.
                            ScreenManager.overs = -1;
                            switch (menuList.slots[menuList.rows[state].cursor].textId)
                            {
                                default:
                                    ScreenManager.overs = 5;
                                    break;

                                case 85: // 'U'
                                    ScreenManager.overs = 10;
                                    break;

                                case 86: // 'V'
                                    ScreenManager.overs = 15;
                                    break;

                                case 87: // 'W'
                                    ScreenManager.overs = 20;
                                    break;

                                case 88: // 'X'
                                    if (cheatOne)
                                        ScreenManager.overs = 5;
                                    else                                    
                                    ScreenManager.overs = 30;
                                    break;

                                case 89: // 'Y'
                                    ScreenManager.overs = 40;
                                    break;

                                case 90: // 'Z'
                                    ScreenManager.overs = 50;
                                    break;

                                case 91: // '['
                                    ScreenManager.overs = 90;
                                    break;
                            }
                            if (cheatTwo)
                                ScreenManager.overs = 1;
                            // Slot 0 gets the user's team and slot 1 the opponent; both modes load
                            // slot 1, so only a mode other than 0 or 1 skips it.
                            ScreenManager.teams.load(0, ScreenManager.userTeam);
                            if (ScreenManager.menuMode == 0)
                                ScreenManager.teams.load(1, ScreenManager.opponentTeam);
                            if (ScreenManager.menuMode == 1)
                                ScreenManager.teams.load(1, ScreenManager.opponentTeam);
                            break;

                        case 11: // '\013'
                            switch (menuList.slots[menuList.rows[state].cursor].textId)
                            {
                                default:
                                    break;

                                case 79: // 'O'
                                    // Each series id sets seriesType and the series mode to the
                                    // same number: 79 gives 0, 80 gives 1 and 81 gives 2.
                                    ScreenManager.seriesType = 0;
                                    ScreenManager.series.setMode(0);
                                    break;

                                case 80: // 'P'
                                    ScreenManager.seriesType = 1;
                                    ScreenManager.series.setMode(1);
                                    break;

                                case 81: // 'Q'
                                    ScreenManager.seriesType = 2;
                                    ScreenManager.series.setMode(2);
                                    break;
                            }
                            break;

                        case 6: // '\006'
                            switch (menuList.slots[menuList.rows[state].cursor].textId)
                            {
                                default:
                                    break;

                                // Choosing 78 sets resuming before setState(10). If nothing is
                                // loaded, resuming is cleared again afterwards.
                                case 78: // 'N'
                                    engine.resuming = true;
                                    switch (ScreenManager.menuMode)
                                    {
                                        case 0:
                                            setState(10, true);
                                            break;

                                        case 1:
                                            setState(10, true);
                                            break;
                                    }
                                    if (!SaveManager.isLoaded())
                                        engine.resuming = false;
                                    break;

                                case 77: // 'M'
                                    engine.resuming = false;
                                    switch (ScreenManager.menuMode)
                                    {
                                        case 0:
                                            setState(12, true);
                                            break;

                                        case 1:
                                            setState(12, true);
                                            break;
                                    }
                            // Control falls to the generic transition below unless setState
                            // already moved the state. Even then, it still runs using the captured
                            // state.
                            break;
                        }
                        break;

                        case 4:
                            // Only key 27 quits; keys 21 and 8 leave moved at 0 and go on to the
                            // generic step.
                            if (key == 27)
                            {
                                moved = 1;
                                CricketMidlet.getInstance().destroyApp(false);
                            }
                            break;

                        case 12: // '\f'
                            if (key == 21 || key == 8)
                                return;
                            // From here the saved flag for the current mode or series is cleared,
                            // so the next pass through state 8 sees no save for it.
                            moved = 1;
                            switch (ScreenManager.menuMode)
                            {
                                case 0:
                                    SaveManager.singleSaved = false;
                                    break;

                                case 1:
                                    switch (ScreenManager.seriesType)
                                    {
                                        case 0:
                                            SaveManager.firstSaved = false;
                                            break;

                                        case 1:
                                            SaveManager.secondSaved = false;
                                            break;

                                        case 2:
                                            SaveManager.thirdSaved = false;
                                            break;
                                    }
                                    break;
                            }
                            // The view is refreshed before the move to team selection with its row
                            // reset.
                            CricketGame.refreshView();
                            setState(8, true);
                            break;
                    }
                    // Generic step: if the row has content, move to the target id of the selected
                    // item. The row is reset only when that target differs from the current state.
                    if (moved == 0 && menuList.hasContent(state))
                    {
                        int target;
                        boolean resetRow;
                        // For example, selecting entry 73 in state 0 sets menuMode 0 and then
                        // moves to state 6 with its row reset, because 6 differs from 0.
                        if ((target = menuList.getIconId(state)) != state)
                            resetRow = true;
                        else
                            resetRow = false;
                        setState(target, resetRow);
                    }
                    return;

                // Back key: a few states drop their own resources first, and then the state's
                // secondary icon id, if it has one, is entered without resetting its row.
                case 29:
                    boolean handled = false;
                    switch (currentState)
                    {
                    default:
                        break;
                    // Drops the about strings, so the next entry into state 3 loads them again.
                    case 3: // '\003'
                        aboutLabels = null;
                        break;

                    case 4: // '\004'
                        // The music is stopped only when it is enabled.
                        if (MusicControl.enabled)
                            engine.music.stop();
                        break;

                    case 5: // '\005'
                        soundTurnedOn = false;
                        break;

                    case 8: // '\b'
                        teamFlagA = null;
                        teamFlagB = null;
                        panelA = null;
                        panelB = null;
                        break;

                    case 12: // '\f'
                        // Confirmation goes back to the continue/new prompt directly, and handled
                        // keeps the secondary-icon move below from running too.
                        handled = true;
                        setState(6, false);
                        break;
                    }
                    // resetRow is false, so the state returned to keeps its cursor on the entry
                    // that was chosen before.
                    if (!handled && menuList.hasSecondaryIcon(currentState))
                        setState(menuList.getSecondaryIconId(currentState), false);
                    return;
        }

    }

    /**
     * Ticks the timer once per call and uses its frame time to animate the row. State 8 adds the
     * team picker and state 7 stops after the row. In state 10 running is kept set, and the screen
     * changes to 2 once the timer's total reaches 2048.
     */
    protected final void paint()
    {
        ScreenManager.timer.tick();
        long frameMs = ScreenManager.timer.getFrameMs();
        // Once state 10 sets running, the row is no longer drawn.
        if (!MainCanvas.running)
            menuList.drawRowCompact(currentState, frameMs);
        if (currentState == 8)
        {
            showTeams();
            return;
        }
        if (currentState == 7)
            return;
        if (currentState == 10)
        {
            MainCanvas.running = true;
            if (ScreenManager.timer.getTotalTime() >= 2048)
                engine.changeScreen(2);
        }
    }

    /**
     * Three stats per team, indexed by userTeam or opponentTeam. The bar width is three times the
     * value, so a value of 9 gives 27 pixels, capped at the box width.
     */
    private static int teamStats[][] = {
        {
            8, 7, 7
        }, {
                7, 6, 5
        }, {
            9, 9, 8
        }, {
            8, 7, 7
        }, {
            8, 8, 7
        }, {
            6, 5, 4
        }, {
            8, 8, 7
        }, {
            9, 8, 8
        }, {
            5, 5, 5
        }, {
            7, 7, 6
        }, {
            7, 6, 6
        }, {
            5, 6, 5
        }
    };

    // team selection screen: two team boxes with flags and panels
    private void showTeams()
    {
        // Fills the band from y 90 to y 240 behind the two team boxes.
        ScreenManager.graphics.setColor(68, 20, 0);
        ScreenManager.graphics.fillRect(0, 90, ScreenManager.screenWidth, 150);
        int fontHeight = TextRenderer.getFontHeight((byte)0);
        int offset = fontHeight >> 1;
        Rect rect1 = new Rect();
        Rect rect2 = new Rect();
        Rect rect3 = new Rect();
        Rect barFrame = new Rect();
        Rect barFill = new Rect();
        // Each of the three stat rows is a third of the panel image's height.
        int rowHeight = menuPanel.height / 3;
        rowOffset = 15;
        rect1.left = 0;
        rect1.top = menuList.listBounds.top + rowOffset;
        Rect rect6;
        (rect6 = new Rect()).left = rect3.width + 5 + 5;
        rect6.top = rect2.top;
        rect6.width = ScreenManager.screenWidth - rect6.left;
        rect6.height = 19;
        if (currentState == 8)
        {
            // Copied on every paint, so the highlight follows the cursor that handleKey moves.
            selectedIndex = menuList.rows[currentState].cursor;
            itemCount = selectionSlots.length;
        }

        // A 20-pixel header strip from y 70 to 90 holds the two team names, drawn with anchor 17.
        ScreenManager.graphics.setColor(254,164,27);
        ScreenManager.graphics.fillRect(10,90-20,ScreenManager.screenWidth-18,20);
        ScreenManager.graphics.setColor(0);
        ScreenManager.graphics.drawString("INDIA",65,72,17);
        ScreenManager.graphics.drawString("PAKISTAN",180,72,17);


        // The selected team's box is outlined in white and the other one in orange.
        if (selectedIndex == 0) {
            ScreenManager.graphics.setColor(255, 255, 255);
        } else {
            ScreenManager.graphics.setColor(240, 88, 2);
        }

        // On a 240-pixel screen the left box spans x 10 to 120 and the right box x 121 to 231,
        // each 150 pixels high.
        ScreenManager.graphics.drawRect(10,90,ScreenManager.screenWidth/2-10,150);
        if (selectedIndex == 1) {
            ScreenManager.graphics.setColor(255, 255, 255);
        } else {
            ScreenManager.graphics.setColor(240, 88, 2);
        }

        ScreenManager.graphics.drawRect(ScreenManager.screenWidth/2+1,90,ScreenManager.screenWidth/2-10,150);

        // The flag's left edge is a quarter of the screen minus its width plus 20; for a 240-pixel
        // screen and a 30-pixel flag that is 60 - 30 + 20 = 50, and the right flag is at 120 + 60
        // - 30 + 10 = 160.
        ScreenPainter.drawImageRegion(teamFlagA, ScreenManager.screenWidth/4-teamFlagA.width+20, 120, 0, 0, 30, 47, 0);
        ScreenPainter.drawImageRegion(teamFlagB, ScreenManager.screenWidth/2+ScreenManager.screenWidth/4-teamFlagB.width+10, 120, 0, 0, 30, 47, 0);
        // Each panel shows its top-left 100 by 58 region at y 170, inside the lower part of its
        // box.
        ScreenPainter.drawImageRegion(panelA, 15, 170, 0, 0, 100, 58, 0);
        ScreenPainter.drawImageRegion(panelB, ScreenManager.screenWidth/2+5, 170, 0, 0, 100, 58, 0);

        for (int i = 0; i < itemCount; i++) {
            int j = selectedIndex;
        }

        rect6.top = rect2.top;
        rect6.width = ScreenManager.screenWidth - rect6.left;
        rect6.height = 19;
        int half = ScreenManager.screenWidth >> 1;
        barFrame.width = menuPanel.width + 1;
        barFrame.height = rowHeight - 2;
        barFrame.left = half + menuPanel.width + 4;
        // A stat of 8 gives a bar of 24; with a 40-pixel panel the frame is 41 wide, so no cap
        // applies and the fill is 22.
        int bar = 3 * teamStats[ScreenManager.userTeam][0];
        barFill.left = barFrame.left + 1;
        barFill.height = barFrame.height - 1;
        if (bar > barFrame.width)
            bar = barFrame.width;
        barFill.width = bar - 2;
        rect2.top = rect1.top + ((rect1.height >> 1) + offset);
        rect3.left = rect2.left;
        rect3.top = rect2.top;
        rect6.left = rect3.width + 5 + 5;
        rect6.top = rect2.top;
        rect6.width = ScreenManager.screenWidth - rect6.left;
        rect6.height = 19;
        int i2 = -1;
        if (currentState == 8)
            i2 = 0;
        for (int i = 0; i < selectionSlots.length; i++) {
        }
        if (currentState == 8)
        {
            Rect rect7 = new Rect();
            for (int i = 0; i < selectionSlots.length; i++)
            {
                if (i <= i2);
                rect7.width = 84;
                rect7.height = 7;
            }

        }
        rect6.top = rect2.top;
        rect6.width = ScreenManager.screenWidth - rect6.left;
        rect6.height = 19;
        // Rows start one header height plus half a row below rect2.top.
        int rowsTop = rect2.top + 19 + (rowHeight >> 1);
        int middle = ScreenManager.screenWidth >> 1;
        barFrame.width = menuPanel.width + 1;
        barFrame.height = rowHeight - 2;
        barFrame.left = middle + menuPanel.width + 4;
        // The opponent's three stats give three bar lengths, each capped at the frame width and
        // drawn 2 pixels narrower as the fill.
        int firstStat = teamStats[ScreenManager.opponentTeam][0];
        int secondStat = teamStats[ScreenManager.opponentTeam][1];
        int thirdStat = teamStats[ScreenManager.opponentTeam][2];
        int firstBar = 3 * firstStat;
        int secondBar = 3 * secondStat;
        int thirdBar = 3 * thirdStat;
        barFill.left = barFrame.left + 1;
        barFill.height = barFrame.height - 1;
        if (firstBar > barFrame.width)
            firstBar = barFrame.width;
        barFill.width = firstBar - 2;
        // Row 0 keeps the fill width from firstBar set above; rows 1 and 2 replace it with their
        // own capped bars.
        for (int row = 0; row < 3; row++)
        {
            // Rows are spaced by rowHeight plus a quarter of rowHeight. With rowHeight = 12, rows
            // start at rowsTop, rowsTop+15 and rowsTop+30.
            int offY = rowsTop + (row * (rowHeight >> 2) + rowHeight * row);

            if (currentState == 8)
            {
                Rect statPanel;
                (statPanel = new Rect()).left = middle;
                statPanel.top = offY;
                statPanel.width = menuPanel.width;
                statPanel.height = rowHeight;
            }
            // Frame and fill sit 1 and 2 pixels below the row's top.
            barFrame.top = offY + 1;
            barFill.top = barFrame.top + 1;
            switch (row)
            {
                default:
                    break;

                case 1: // '\001'
                    if (secondBar > barFrame.width)
                        secondBar = barFrame.width;
                    barFill.width = secondBar - 2;
                    break;

                case 2: // '\002'
                    if (thirdBar > barFrame.width)
                        thirdBar = barFrame.width;
                    barFill.width = thirdBar - 2;
                    break;
            }
        }

    }


    /**
     * With reload false the list is set up from labels and state 0 is built with its cursor on
     * ScreenManager.menuRow; with reload true the current state and cursors are kept. Both paths
     * load the three shared images again.
     */
    public final void load(boolean reload)
    {
        if (!reload)
        {
            menuList.initialize(14, 15, labels);
            setState(0, false);
            // Set after setState, so the stored cursor replaces the one the row had when it was
            // built.
            menuList.rows[0].cursor = ScreenManager.menuRow;
        }
        ScreenManager.backgroundImage = new SpriteImage();
        ScreenManager.backgroundImage.load(0x5c02);
        ScreenManager.buttonImage = new SpriteImage();
        ScreenManager.buttonImage.load(0x5c00);
        ScreenManager.iconImage = new SpriteImage();
        ScreenManager.iconImage.load(0x5c01);
        // The timer and the key states are reset, so the first paint and key after loading start
        // from a clean count.
        ScreenManager.timer.reset();
        MainCanvas.getInstance().clearKeyStates();

        // Clearing running lets handleKey take input and paint draw the row again.
        MainCanvas.running = false;
        ImageLoader.clearCache();
    }

    /**
     * Always clears the panel and stops the music. When keepState is false, both states become -1 and
     * the list and ScrollList resources are released, so load(false) must follow before the menu
     * is used again.
     */
    public final void unload(boolean keepState)
    {
        menuPanel.reset();
        if (!keepState)
        {
            previousState = currentState = -1;
            menuList.reset();
            menuList.release();
        }
        engine.music.stop();
    }

    /**
     * Shifts the four-key window left by one, appends the new key, and then compares all four
     * positions. The window starts as four zeros, so at least four keys are needed; for example
     * pressing 18, 22, 24 and 20 in a row leaves {18, 22, 24, 20} and returns true.
     */
    private boolean matchesSequenceA(int keyCode)
    {
        int[] sequenceA = {18, 22, 24, 20};
        int[] history = keyHistoryA;
        for (int i = 0; i < sequenceA.length - 1; i++)
            history[i] = history[i + 1];
        history[sequenceA.length - 1] = keyCode;
        boolean match = true;
        for (int k = 0; k < sequenceA.length; k++)
        {
            if (sequenceA[k] != history[k])
                match = false;
        }
        // True is returned on each press that completes the sequence, so repeating it sets the
        // flags again with no other effect.
        if (match)
        {
            return true;
        }
        return false;
    }

    /**
     * Same sliding four-key window as matchesSequenceA, using its own history array and the order
     * 18, 20, 24, 22. Both windows are fed from the same key stream, so one press advances both.
     */
    private boolean matchesSequenceB(int keyCode)
    {
        int[] sequenceB = {18, 20, 24, 22};
        int[] history = keyHistoryB;
        for (int i = 0; i < sequenceB.length - 1; i++)
            history[i] = history[i + 1];
        history[sequenceB.length - 1] = keyCode;
        // Pressing 18, 20, 24 and 22 in a row leaves {18, 20, 24, 22} in this window and returns
        // true, while window A then holds the same keys and does not match.
        boolean match = true;
        for (int k = 0; k < sequenceB.length; k++)
        {
            if (sequenceB[k] != history[k])
                match = false;
        }
        if (match)
        {
            return true;
        }
        return false;
    }

}
