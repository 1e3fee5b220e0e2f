/*
 * Draws a cricket match's score-bar HUD, scrolls commentary messages across it, shows the bowling
 * speed, and records the best batting and bowling figures. Most state is shared through static
 * fields of ScreenManager, the static gameState scene and the static planner. A message comes in
 * through setImageData, or through loadImageData, which pulls it from the HUD flags. updateOverlay
 * then scrolls it in, blinks it in place, scrolls it out and sets cache back to null.
 * loadImageData fetches only while idleTime is zero, so clearBuffers must run before another
 * message can be picked up after one has scrolled out.
 */
package unnamed;

public final class CricketGame  {

    private ScreenManager game;
    /**
     * Team names are read at index 164 - 72, that is 92, plus a team number, and label 68 is a
     * fixed result text.
     */
    public String[] labels;
    private int ballCount;
    private int cursorY;
    private int frameCount;
    private byte phase;
    private boolean paused;
    private boolean dirty;
    private boolean active2;
    private boolean animating;
    private static Database assetLoader;
    static SlotPlanner planner;
    private Rect ballBounds;
    private Rect batBounds;
    private static GameScene gameState;
    private SpriteAnimation board;
    private Image2 hudLayer;
    private byte[] buffer;
    private int actionStep;
    private Layout menu;
    private Point cameraA;
    private byte[] buffer2;
    /**
     * The bytes of the message now scrolling; null means no message, and the overs and target
     * texts are shown only then.
     */
    private byte[] cache;
    private Rect footer;
    private Point ballPos;
    /**
     * Holds the measured pixel width of the current message, not a ball speed.
     */
    private int bowlSpeed;
    /**
     * Milliseconds counted while a message rests in place, used to time its blinking.
     */
    private long accumulated;
    private long frameTime = 0;
    /**
     * Milliseconds since the current message started, used to end its resting phase after 5000.
     */
    private long idleTime;
    private Image2 auxImage;
    private SpriteAnimation actionMenu;
    /**
     * When -1, updateOverlay fills the screen area below the score bar each frame.
     */
    private int activeKey;
    private int activeIndex;
    public static boolean debugEnabled;
    private int cursorRow = -1;
    public static boolean globalFlag = false;

    /**
     * @param slotIndex index of the world state slot
     * @return the result label for that slot, or an empty string
     */
    private String getResultText(int slotIndex) {
        // Depths other than 0, 1 and 2 fall through and return this empty string.
        String result = "";

        switch (ScreenManager.worldState.slots[slotIndex].depth) {
            case 0:
                // Depth 0 names the team in pageCount; for example, pageCount 3 reads labels[95].
                result = labels[164 + ScreenManager.pageCount - 72];
                break;

            case 1:
                if (ScreenManager.focusIndex == 0 && ScreenManager.menuMode == 1) {
                    result = "Match Draw";
                    break;
                }
                result = labels[68];
                break;

            case 2:
                result = labels[164 + ScreenManager.pageIndex - 72];
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * @param no_sr -1 skips the lookup
     */
    private static void resolveTeam(int no_sr)
    {

        // A -1 index into the players array would throw ArrayIndexOutOfBoundsException, so it is
        // turned away first.
        if (no_sr == -1)
            return;

        int i_con = assetLoader.players[no_sr].teamIndex;
        int i_team = assetLoader.teams[i_con].code;


    }

    /**
     * Sets the static flag and pauses or resumes the scene in one step, so the two always change
     * together.
     */
    private static void setEnabled(boolean var) {
        debugEnabled = var;

        gameState.setPaused(var);

    }

    /**
     * Zeroing idleTime here is what lets loadImageData fetch the next message.
     */
    private void clearBuffers() {

        if (cache != null) {
            cache = null;
        }
        bowlSpeed = 0;
        accumulated = 0;
        idleTime = 0;
    }

    // starts scrolling a message in from the right edge of the screen
    private void setImageData(byte[] commentary) {
        if (commentary != null) {
            cache = commentary;
            // The message starts at x = screenWidth + width, wholly off the right edge; with width
            // 80 on a 240-pixel screen it starts at 320.
            bowlSpeed = ScreenManager.textRenderer.measureWidth(cache, phase);
            ballPos.x = ScreenManager.screenWidth + bowlSpeed;
            accumulated = 0;
            idleTime = 0;
        }
    }

    private void loadImageData() {
        // A message is fetched only when none is showing and no display has begun since the last
        // clearBuffers; flag 64 is preferred over flag 128.
        if (cache == null && idleTime == 0) {
            if (cache == null) {
                cache = gameState.hud.getFlagBytes(64);
            }
            if (cache == null) {
                cache = gameState.hud.getFlagBytes(128);
            }

            setImageData(cache);
        }
    }

    private void updateOverlay(long elapsed) {
        if (animating) {

            Rect s = new Rect();
            Rect scoreRect = new Rect();

            ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer, phase, -1);

            int score_bar_height = TextRenderer.getFontHeight(phase);
            int i = 0;

            // draw score bar
            int reps = footer.width / hudLayer.height + 1;
            for (i = 0; i < reps; i++) {
                ScreenManager.display.drawImageRegion(hudLayer, footer.left + i * 40, footer.top, 0, 0, 40, hudLayer.height, 0);
            }

            int offset_x = footer.left + 5;
            // Sets the text top inside the footer; with a footer height of 20 and a font height of
            // 10 it gives (20 - 10 + 5) >> 1 = 7, less 2, so the text sits at footer.top + 5.
            int offset_y = footer.top + ((footer.height - score_bar_height + (score_bar_height >> 1)) >> 1) - 2;

            // measure the widest expected texts
            int team_width = ScreenManager.textRenderer.measureWidth("AUS".getBytes(), phase);
            int score_width = ScreenManager.textRenderer.measureWidth("999".getBytes(), phase);
            int overs_width = ScreenManager.textRenderer.measureWidth("10".getBytes(), phase);
            int misc_width = ScreenManager.textRenderer.measureWidth("OVERS: 99.9".getBytes(), phase);

            ballPos.y = offset_y;
            //draw team info
            {
                // The score box starts just right of the team initials and sits 10 pixels above
                // the footer's bottom, 9 pixels tall.
                s.set(offset_x + team_width + 2 + 5, footer.top + footer.height - 8 - 2, score_width, 9);


                ScreenPainter painter = ScreenManager.display;
                painter.drawImageRegion(hudLayer, s.left - 5, footer.top, 40, 0, 5, hudLayer.height, 0);
            }


            ScreenManager.display.drawRect(s, -21207, true);

            //draw score info
            {
                int w = overs_width;
                // The second box follows the score box directly and is overs_width + 5 wide.
                scoreRect.set(s.left + s.width, s.top, w + 5, 9);

                ScreenManager.display.drawRect(scoreRect, -755949, true);

                ScreenManager.display.drawImageRegion(hudLayer, s.left + s.width, footer.top, 45, 0, 5, hudLayer.height, 0);

                ScreenManager.display.drawImageRegion(hudLayer, scoreRect.left + scoreRect.width, footer.top, 50, 0, 5, hudLayer.height, 0);

            }

            // draw team initials
            {
                // The batting side's short name, taken from the 92 offset into labels.
                String text = labels[gameState.hud.primaryTarget + 164 - 72];

                byte[] b = text.getBytes();
                ScreenManager.textRenderer.drawText(ScreenManager.graphics, offset_x, offset_y, b, 0, 8);
            }

            // draw score info
            ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer, phase, -16777216);
            {

                String text3;
                // With flag 0x1000 set, the score comes from slot SLOT_COUNT / 2 - 1. Only in
                // focusIndex 0, menuMode 1 and for slotIndex at most 1 does it show rawScore plus
                // the current total instead.
                if ((gameState.hud.flags & 0x1000) == 4096)
                {
                    text3 = String.valueOf(gameState.hud.getSlotValue((Constants.SLOT_COUNT >> 1) - 1));

                    if (ScreenManager.focusIndex == 0 && ScreenManager.menuMode == 1 && gameState.hud.slotIndex <= 1)
                        text3 = String.valueOf(gameState.hud.rawScore + gameState.hud.getCurrentTotal());
                } else {
                    text3 = String.valueOf(gameState.hud.rawScore);
                }

                byte[] b3 = text3.getBytes();
                offset_x += (team_width + 2 + 5);
                int score_y = offset_y;
                Rect r = new Rect();
                r.set(offset_x, score_y, score_width, score_bar_height);

                // clip the score to its box
                ScreenManager.setClipRect(ScreenManager.textRenderer, r);
                // Drawn under clip rect r; restoring the full screen rect right after keeps later
                // drawing unclipped.
                ScreenManager.textRenderer.drawText(ScreenManager.graphics, 0, 0, b3, 0, 16);
                ScreenManager.setClipRect(ScreenManager.textRenderer, ScreenManager.screenRect);
            }

            ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer, phase, -1);
            // draw score / wickets
            {
                String text3 = "/" + gameState.hud.laps;
                byte[] b3 = text3.getBytes();
                offset_x += (score_width + 5);
                // Only wicket counts below 10 are drawn; 10 or more draws an empty string.
                if (gameState.hud.laps < 10) {
                    ScreenManager.textRenderer.drawText(ScreenManager.graphics, offset_x - 3, offset_y, b3, 0, 8);
                } else {
                    ScreenManager.textRenderer.drawText(ScreenManager.graphics, offset_x - 3, offset_y, "".getBytes(), 0, 8);
                }
            }

            ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer, phase, -1);
            {
                // overs are hidden while a message scrolls
                if (cache == null) {
                    String text4;
                    // For example, roundCount 12 and consecutive 3 give "OVERS: 12.3", and
                    // consecutive 0 gives "OVERS: 12".
                    if (gameState.hud.consecutive > 0)
                        text4 = "OVERS: " + gameState.hud.roundCount + "." + gameState.hud.consecutive;
                    else
                        text4 = "OVERS: " + gameState.hud.roundCount;

                    byte[] b4 = text4.getBytes();
                    offset_x += overs_width + 5 + 2;
                    ScreenManager.textRenderer.drawText(ScreenManager.graphics, offset_x, offset_y, b4, 0, 8);
                }
                // The x position moves on even when the overs text is hidden, so the target text
                // always lands at the same place.
                offset_x += misc_width + 10;
                offset_y -= 4;
                offset_y += 4;
                int score_x = offset_x;
                String text2;
                // target text
                if (gameState.hud.slotIndex > 0
                        && gameState.hud.slotTaken[(Constants.SLOT_COUNT - 2)]
                        && cache == null) {
                    ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer, phase, -1);
                    if ((gameState.hud.flags & 0x1000) != 4096)
                    {
                        // Runs still needed: an opponent total of 150 and a rawScore of 120 give
                        // "TAR: 31".
                        text2 = "TAR: " + (gameState.hud.getOpponentTotal() + 1 - gameState.hud.rawScore);
                    } else if (ScreenManager.focusIndex == 0 && ScreenManager.menuMode == 1) {
                        text2 = "";

                        // In this mode a target shows only in the last slot, measured against slot
                        // 0's value; in other slots the text stays empty.
                        if (gameState.hud.slotIndex == (Constants.SLOT_COUNT - 1))
                            text2 = "TAR: " + (gameState.hud.getOpponentTotal() + 1 - gameState.hud.getSlotValue(0));
                    } else {
                        text2 = "TAR: " + (gameState.hud.getOpponentTotal() + 1);
                    }

                    byte[] b4 = text2.getBytes();
                    ScreenManager.textRenderer.drawText(ScreenManager.graphics, score_x, offset_y, b4, 0, 8);

                }
                // lead/trail text
                else if (ScreenManager.focusIndex == 0 && ScreenManager.menuMode == 1 && gameState.hud.slotIndex > 0 && cache == null) {
                    int i_my_total;

                    // Unless flag 0x800 is set, rawScore is added to the current total.
                    if ((gameState.hud.flags & 0x800) != 2048) {
                        i_my_total = gameState.hud.rawScore + gameState.hud.getCurrentTotal();
                    } else {
                        i_my_total = gameState.hud.getCurrentTotal();
                    }

                    // For example, an opponent total of 150 against 140 shows "TRAIL BY: 10", and
                    // against 160 shows "LEAD BY: 10".
                    if (gameState.hud.getOpponentTotal() == i_my_total) {
                        text2 = ("SCORES LEVEL");
                    } else if (gameState.hud.getOpponentTotal() > i_my_total) {
                        text2 = "TRAIL BY: " + (gameState.hud.getOpponentTotal() - i_my_total);
                    } else {
                        text2 = ("LEAD BY: ") + (i_my_total - gameState.hud.getOpponentTotal());
                    }

                    byte[] b4 = text2.getBytes();
                    text2.equals("LEAD BY: ");

                    ScreenManager.textRenderer.drawText(ScreenManager.graphics, score_x, offset_y, b4, 0, 8);

                }
            }
            boolean scored = gameState.hud.scored;
            if (cache != null) {
                //scroll comment msg
                int width = bowlSpeed >> 3; //speed

                ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer, phase, -1);
                idleTime += elapsed;

                // For the first 5000 ms the message scrolls in and then rests; after that it
                // scrolls back out to the right at the same speed.
                if (idleTime <= 5000L) {
                    if (ballPos.x > ScreenManager.screenWidth - bowlSpeed - (bowlSpeed >> 2)) {
                        ballPos.x -= (width);
                        ScreenManager.textRenderer.drawText(ScreenManager.graphics, ballPos.x, ballPos.y, cache, 0, 8);
                    } else {
                        // blink while resting
                        accumulated += elapsed;
                        // While resting the text shows for 0 to 500 ms and is hidden from 500 to
                        // 700 ms, then the count restarts. accumulated grows only in this resting
                        // branch.
                        if (accumulated <= 500L) {
                            ScreenManager.textRenderer.drawText(ScreenManager.graphics, ballPos.x, ballPos.y, cache, 0, 8);
                        } else {
                            if (accumulated >= 700L) {
                                accumulated = 0;
                            }
                        }
                    }
                } else // scroll out
                {
                    if (ballPos.x <= ScreenManager.screenWidth) {
                        ballPos.x += (width);
                        ScreenManager.textRenderer.drawText(ScreenManager.graphics, ballPos.x, ballPos.y, cache, 0, 8);
                    } else {
                        // Once the message is past the right edge it is dropped, which brings back
                        // the overs and target texts on the next frame.
                        cache = null;
                    }
                }
            }

            {
                if (activeKey == -1)

                {
                    // clear the area below the score bar
                    scoreRect.set(footer.left, footer.top + footer.height, footer.width, ScreenManager.screenHeight - (footer.top + footer.height));
                    ScreenManager.display.drawRect(scoreRect, -16777216, true);
                }
            }
        }
    }

    // KM/H
    private void drawSpeed() {
        Rect rect = new Rect();

        // calculate speed
        ActionTimer timer = gameState.shotMeter;
        // Pace type 0 starts at 80 and other types at 50, and each frame of menu element 2 adds 5;
        // pace type 0 at frame 4 reads "100kph".
        int baseSpeed = (timer.paceType == 0) ? 80 : 50;

        // draw text
        Rect playRect = actionMenu.getFrameBounds(2, 0);
        Point pos = actionMenu.getPosition(2);
        // A 38 by 9 strip along the bottom of element 2's frame bounds, used as the clip rect for
        // the speed text.
        rect.set(pos.x, pos.y + playRect.height - 9, 38, 9);

        ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer, phase, -1);
        ScreenManager.setClipRect(ScreenManager.textRenderer, rect);

        int fontWidth = ScreenManager.textRenderer.measureWidth("KM".getBytes(), phase);
        ScreenManager.textRenderer.drawText(ScreenManager.graphics, (fontWidth >> 2) - 1, -3, (baseSpeed + 5 * actionMenu.getCurrentFrame(2) + "kph").getBytes(), 0, 34);

        // Restores the full-screen clip so later drawing is not cut to the speed strip.
        ScreenManager.setClipRect(ScreenManager.textRenderer, ScreenManager.screenRect);
    }


    /**
     * Finds the best batsman and bowler of the current innings and
     * updates the stored best performances.
     */
    private static void updateBestScores() {
        int bestresult_1D = 0;
        int bestresult_2D = 0;
        int bestresult_1T = -1;
        int bestresult_2T = -1;
        int result_year = 0;
        int result_play = 0;
        int target1 = gameState.hud.primaryTarget;
        {
            // Both scans run downward with >=, so on a tie the lowest index wins. A 0 also
            // qualifies, so the batsman stays -1 only when there are no slots.
            for (int j = planner.table.slotCount - 1; j >= 0; j--) {
                if (planner.table.slots[j].pendingCount >= bestresult_1D) {
                    bestresult_1D = planner.table.slots[j].pendingCount;
                    bestresult_1T = planner.table.slots[j].tally;
                }
            }
        }

        int target2 = gameState.hud.secondaryTarget;

        for (int j = planner.table.selectedCount - 1; j >= 0; j--) {
            if (planner.table.rows[j].accumulated >= bestresult_2D) {
                bestresult_2D = planner.table.rows[j].accumulated;
                bestresult_2T = planner.table.rows[j].tally;
            }
        }

        int bestTeam;
        int bestPlayer;
        int batsmanChosen;
        // five or more wickets beat the top score
        if (bestresult_2D >= 5) {
            bestTeam = target2;
            bestPlayer = bestresult_2T;
            result_year = bestresult_2D;
            batsmanChosen = 0;
        } else {
            bestTeam = target1;
            bestPlayer = bestresult_1T;
            result_play = bestresult_1D;
            batsmanChosen = 1;
        }

        // The mode decides which record gets the entry. In mode 1 a batsman goes to the
        // tally/slotCount record and a bowler to the firstSlotIndex/counter record, and mode 0
        // swaps them.
        if (batsmanChosen != 0) {
            if (gameState.mode == 1) {
                if (planner.tally == -1) {
                    planner.tally = target1;
                    planner.slotCount = bestPlayer;
                    planner.leftIndex = result_play;
                    planner.rightIndex = -1;
                } else if (planner.leftIndex != -1 && result_play > planner.leftIndex) {
                    planner.tally = target1;
                    planner.slotCount = bestPlayer;
                }
            }
            else if (gameState.mode == 0) {
                if (planner.firstSlotIndex == -1) {
                    planner.firstSlotIndex = target1;
                    planner.counter = bestPlayer;
                    planner.selectedCount = result_play;
                    planner.marker = -1;
                } else if (planner.selectedCount != -1 && result_play > planner.selectedCount) {
                    planner.firstSlotIndex = target1;
                    planner.counter = bestPlayer;
                }
            }
        }
        else {
            if (gameState.mode == 1) {
                if (planner.firstSlotIndex == -1) {
                    planner.firstSlotIndex = target2;
                    planner.counter = bestPlayer;
                    planner.selectedCount = -1;
                    planner.marker = result_year;
                } else if ((planner.marker != -1) && (result_year > planner.marker)) {
                    planner.firstSlotIndex = target2;
                    planner.counter = bestPlayer;
                }
            }

            else if (gameState.mode == 0) {
                if (planner.tally == -1) {
                    planner.tally = target2;
                    planner.slotCount = bestPlayer;
                    planner.leftIndex = -1;
                    planner.rightIndex = result_year;
                } else if ((planner.rightIndex != -1) && (result_year > planner.rightIndex)) {
                    planner.tally = target2;
                    planner.slotCount = bestPlayer;
                }
            }
        }

        planner.pendingCount = bestTeam;
        planner.accumulated = bestPlayer;

        ScreenManager.firstBestTeam = planner.firstSlotIndex;
        ScreenManager.firstBestPlayer = planner.counter;
        ScreenManager.secondBestTeam = planner.tally;
        ScreenManager.secondBestPlayer = planner.slotCount;

        ScreenManager.firstBestRuns = planner.selectedCount;
        ScreenManager.firstBestWickets = planner.marker;
        ScreenManager.secondBestRuns = planner.leftIndex;
        ScreenManager.secondBestWickets = planner.rightIndex;

        // With flag 0x1000 set, a missing player is filled from this innings and the pending entry
        // is taken from pageCount or pageIndex, depending on whether result 1 or 2 is present.
        if ((gameState.hud.flags & 0x1000) == 4096) {
            if (!gameState.hud.hasResult((short) 1) && !gameState.hud.hasResult((short) 2))
            {
                if (planner.slotCount == -1) {
                    if (gameState.mode == 1) {
                        planner.slotCount = bestresult_1T;
                    } else {
                        planner.slotCount = bestresult_2T;
                    }
                }

                planner.pendingCount = ScreenManager.pageCount;
                planner.accumulated = planner.slotCount;
            } else {
                if (planner.counter == -1) {
                    if (gameState.mode == 1) {
                        planner.counter = bestresult_2T;
                    } else {
                        planner.counter = bestresult_1T;
                    }
                }

                planner.pendingCount = ScreenManager.pageIndex;
                planner.accumulated = planner.counter;
            }

            // Every record and the ScreenManager team and player copies are reset to -1 for the
            // next match; the runs and wickets copies set above keep their values.
            ScreenManager.firstBestTeam = -1;
            ScreenManager.firstBestPlayer = -1;
            ScreenManager.secondBestTeam = -1;
            ScreenManager.secondBestPlayer = -1;

            planner.firstSlotIndex = -1;
            planner.counter = -1;
            planner.tally = -1;
            planner.slotCount = -1;
            planner.selectedCount = -1;
            planner.leftIndex = -1;
            planner.marker = -1;
            planner.rightIndex = -1;
        }
    }


}
