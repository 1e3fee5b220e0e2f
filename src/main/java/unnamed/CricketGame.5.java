/*
 * Drives the match screen through numbered states. setState records the previous and the new state
 * and resets the shared HUD, timer and text paint. It then runs one case that rebuilds the scene
 * for that state. States lead into each other in two ways: state 0 calls setNextState with 9 or 1,
 * and other cases call setState again (7 goes to 10, 10 to 8, 8 back to 0). Most work goes through
 * the static GameScene and SlotPlanner and the Painter, Cursor and SpriteAnimation fields.
 * initLayout resets the action menu, whose frames later states read back as choices. Nothing
 * happens while debugEnabled is set or when the state is -1.
 */
package unnamed;

public final class CricketGame {

   private ScreenManager game;
   public String[] labels;
   /**
    * Reused in state 10 as the multiple of 50 of the milestone found (2 for 100). It is -1 when no
    * milestone was found and 0 when flag 16384 applies.
    */
   private int ballCount;
   /**
    * Reused in state 10 as a second milestone multiple. It is set only when ballCount already
    * holds one.
    */
   private int cursorY;
   /**
    * Reused in state 10 as the index of cache2.milestoneBatsman whose runs crossed a milestone, or
    * -1.
    */
   private int frameCount;
   private byte phase;
   private boolean advanced;
   private boolean paused;
   private boolean dirty;
   private boolean active2;
   private boolean finished2;
   private boolean animating;
   /**
    * Set back to -1 on every state change; state 9 resets lastTileA again and sets lastKey to 7.
    */
   private short lastTileA = -1;
   private short lastKey = -1;
   private static ScrollList assetLoader;
   static SlotPlanner cache2;
   private Rect ballBounds;
   private Rect batBounds;
   private static GameScene gameState;
   private SpriteImage iconSet;
   private SpriteImage bannerImage;
   /**
    * Step table chosen by actionType in state 9; it is null until then.
    */
   private byte[] buffer;
   private byte flag;
   private byte hint;
   /**
    * Chosen in state 0 from the batting team when flag 2048 is set (4 or 0). State 9 reads it to
    * pick the label, the step table and the camera setup.
    */
   private byte actionType;
   private int actionStep;
   private Projectile menu;
   private Painter battleView;
   private Point cameraA;
   private Point cameraB;
   private byte[] buffer2;
   private SpriteImage background;
   private SpriteImage ownerC;
   private SpriteAnimation optionMenu;
   private SpriteAnimation actionMenu;
   private Point gridPoint;
   private int choice;
   /**
    * Holds the state most recently passed to setState; nextPhase receives its previous value.
    */
   private int pendingKey;
   private int nextPhase;
   private int nextState;
   private int activeIndex;
   private Cursor aiPlayer;
   /**
    * Set to 20480 on entering states 3 and 4 and cleared to 0 in state 9.
    */
   private int catchDeadline;
   private boolean active;
   private boolean cameraLocked;
   private boolean finished;
   public static boolean debugEnabled;
   private int cursorRow = -1;
   /**
    * Starts at the screen width and is reset to it in state 1 only for menuMode 1, focusIndex 0 in
    * tournament mode.
    */
   private int dayCountdown = ScreenManager.screenWidth;
   public static boolean dayBannerDone = false;

   // Switches to the given state and sets up the scene for it.
   private void setState(int state) {
      // Debug mode or state -1 leaves every field untouched, so the previous state stays current.
      if (!debugEnabled && state != -1) {
         byte[] text = null;
         boolean hasText = true;
         // Shifts the state history before anything else, so a nested setState call from inside a
         // case overwrites both values. For example, 7 calling 10 leaves nextPhase 7 and
         // pendingKey 10.
         this.nextPhase = this.pendingKey;
         this.pendingKey = state;
         ScreenManager.textRenderer.getPaint(ScreenManager.paintState);
         ScreenManager.paintState.color = -16777216;
         ScreenManager.textRenderer.setPaint(ScreenManager.paintState);
         ScreenManager.hud.setBounds(0, ScreenManager.screenHeight - ScreenManager.getLineHeight(), ScreenManager.screenWidth, ScreenManager.getLineHeight());
         ScreenManager.hud.setVisible(true);
         // The timer is reset here and again after the switch, so any time a case spends counts
         // from the second reset.
         ScreenManager.timer.reset();
         this.lastTileA = -1;
         this.lastKey = -1;
         setEnabled(false);
         // Only state 1 builds text; in every other case text stays null and the HUD text is left
         // as it was.
         switch(state) {
         case 0:
            // State 0 resets and then picks the next state: 9 under flag 2048, otherwise 1. It
            // does so only when nextState is -1.
            this.reset();
            MainCanvas.state2 = -1;
            if (this.nextState == -1) {
               MainCanvas.state2 = 6;
               if (gameState.rules.hasFlag(2048)) {
                  // With focusIndex 0 and menuMode 1, the swapped rule inverts the test. A user
                  // team that is not batting gets actionType 4 when swapped, and a batting user
                  // team gets 4 when not swapped.
                  if (ScreenManager.focusIndex == 0 && ScreenManager.menuMode == 1) {
                     if (!gameState.rules.swapped) {
                        if (gameState.rules.battingTeam == ScreenManager.userTeam) {
                           this.actionType = 4;
                        } else {
                           this.actionType = 0;
                        }
                     } else if (gameState.rules.battingTeam != ScreenManager.userTeam) {
                        this.actionType = 4;
                     } else {
                        this.actionType = 0;
                     }
                  } else if (gameState.rules.battingTeam == ScreenManager.userTeam) {
                     this.actionType = 4;
                  } else {
                     this.actionType = 0;
                  }

                  this.actionStep = 0;
                  MainCanvas.state2 = 6;
                  this.setNextState((Rect)null, 9);
               } else {
                  this.setNextState((Rect)null, 1);
               }
            }

            this.cameraLocked = true;
            break;
         case 1:
            // The icon set is released before loadAssets, and state 9 reloads it with loadImage.
            this.iconSet.release();
            this.loadAssets();
            this.advanced = false;
            this.paused = false;
            if (!gameState.rules.resumed) {
               // A fresh innings has overs, balls and wickets all at zero. Touch input and both
               // cache2 rectangles are cleared to -1 unless flag 2048 is set, and the planner is
               // then set up for the current batting and bowling teams.
               if (gameState.rules.overs == 0 && gameState.rules.balls == 0 && gameState.rules.wickets == 0) {
                  if (!gameState.rules.hasFlag(2048)) {
                     ScreenManager.touchX = -1;
                     ScreenManager.touchY = -1;
                     ScreenManager.lastKey = -1;
                     ScreenManager.tickCount = -1;
                     cache2.markerX = -1;
                     cache2.markerY = -1;
                     cache2.markerWidth = -1;
                     cache2.markerHeight = -1;
                     cache2.targetX = -1;
                     cache2.targetY = -1;
                     cache2.targetWidth = -1;
                     cache2.targetHeight = -1;
                  }

                  cache2.setup(gameState.rules.battingTeam, gameState.rules.bowlingTeam);
                  this.advanced = true;
               } else if (gameState.rules.hasFlag(2048)) {
                  resetPhases();
                  gameState.selectedOption = -1;
                  boolean flag = gameState.rules.swapped;
                  this.advanced = true;
               } else if (gameState.rules.hasFlag(1024)) {
                  // This branch advances the phase before the scene resets below and leaves
                  // advanced false. The later advance therefore runs only for the fresh innings
                  // and flag 2048 branches.
                  advancePhase();
                  this.checkPhaseProgress();
                  gameState.selectedOption = -1;
                  this.paused = true;
               }
            }

            ScreenManager.resetRenderer(ScreenManager.textRenderer);
            ScreenManager.resetRenderer(ScreenManager.layerRenderer);
            this.animating = true;
            this.dirty = false;
            cache2.locked = false;
            this.initLayout();
            this.finished = true;
            this.battleView.reset();
            this.aiPlayer.reset();
            gameState.reset();
            // Runs after battleView, aiPlayer and gameState have been reset, so the phase check
            // sees the cleared scene.
            if (this.advanced && !this.paused) {
               advancePhase();
               this.checkPhaseProgress();
            }

            gameState.pitch.setMode(gameState.batter.getMode());
            Overlay.mode = 8;
            gameState.resetBatters();
            gameState.resetFielders();
            this.menu.reset();
            // Relaunches the projectile from the scene's release point each time state 1 is
            // entered.
            this.menu.launch(gameState.releasePoint.getX(), gameState.releasePoint.getY(), 1, 1);
            if (gameState.getControlMode() != 0) {
               GameScene scene = gameState;
            } else {
               gameState.pitch.setTarget(-1);
            }

            gameState.setLayerVisible(0, false);
            gameState.setLayerVisible(1, false);
            gameState.setLayerEnabled(1, true);
            gameState.rules.setStage(5);
            // Configures the shared cursor that states 3 to 5 later fill in and pass to the scene.
            this.aiPlayer.configure(50, 45, 0, 8192);
            this.refreshLayout();
            if (ScreenManager.focusIndex == 0 && ScreenManager.menuMode == 1 && ScreenManager.gameMode == ScreenManager.tournamentMode) {
               this.dayCountdown = ScreenManager.screenWidth;
            }

            // A pending load and an advanced innings each reset and apply data. When both hold,
            // the data from buildSaveData is applied last.
            if (gameState.rules.loadPending) {
               System.out.println(new StringBuffer().append(gameState.rules.loadPending).toString());
               this.reset();
               this.refreshLayout();
               this.applyData(gameState.rules.getState(32768));
            }

            if (this.advanced) {
               this.reset();
               this.refreshLayout();
               this.applyData(this.buildSaveData());
            }

            hasText = false;
            // Commentary line: bowler name, " TO ", batsman name
            if (gameState.rules.battingTeam == ScreenManager.userTeam) {
               int length;
               ScreenManager.clearBytes(text = new byte[length = ScreenManager.teamData.teams[1].players[cache2.match.bowlers[cache2.match.bowlerIndex].playerId].name.length
                     + ScreenManager.teamData.teams[0].players[cache2.match.batsmen[cache2.match.strikerIndex].playerId].name.length + 4]);
               ScreenManager owner = this.game;
               ScreenManager.copyBytes(text, ScreenManager.teamData.teams[1].players[cache2.match.bowlers[cache2.match.bowlerIndex].playerId].name, 0);
               // The offset starts after the bowler's name, so the four separator bytes and then
               // the batsman's name fill the rest of the buffer exactly.
               int offset = 0 + ScreenManager.teamData.teams[1].players[cache2.match.bowlers[cache2.match.bowlerIndex].playerId].name.length;
               text[offset++] = 32;
               text[offset++] = 84;
               text[offset++] = 79;
               text[offset++] = 32;
               ScreenManager target = this.game;
               ScreenManager.copyBytes(text, ScreenManager.teamData.teams[0].players[cache2.match.batsmen[cache2.match.strikerIndex].playerId].name, offset);
            } else {
               int length;
               ScreenManager.clearBytes(text = new byte[length = ScreenManager.teamData.teams[0].players[cache2.match.bowlers[cache2.match.bowlerIndex].playerId].name.length
                     + ScreenManager.teamData.teams[1].players[cache2.match.batsmen[cache2.match.strikerIndex].playerId].name.length + 4]);
               ScreenManager owner = this.game;
               ScreenManager.copyBytes(text, ScreenManager.teamData.teams[0].players[cache2.match.bowlers[cache2.match.bowlerIndex].playerId].name, 0);
               int offset = 0 + ScreenManager.teamData.teams[0].players[cache2.match.bowlers[cache2.match.bowlerIndex].playerId].name.length;
               text[offset++] = 32;
               text[offset++] = 84;
               text[offset++] = 79;
               text[offset++] = 32;
               ScreenManager target = this.game;
               ScreenManager.copyBytes(text, ScreenManager.teamData.teams[1].players[cache2.match.batsmen[cache2.match.strikerIndex].playerId].name, offset);
            }

            // The resumed flag is cleared only after state 1 has skipped the setup branches, so
            // only the first entry after a resume skips them.
            gameState.rules.resumed = false;
            break;
         case 2:
            {
               Point ballPoint = gameState.pitch.getBallPoint();
               this.initLayout();
               Point start = new Point();
               Point target = new Point();
               Rect batterBounds = gameState.batter.sprite.getBounds(gameState.batter.getFrame(), 0);
               // The shot starts at the crease, moved down by the batter sprite's height, and ends
               // at the current ball point.
               start.set(GameScene.creasePoint.x, GameScene.creasePoint.y + batterBounds.height);
               target.set(ballPoint.x, ballPoint.y);
               gameState.wicketKeeper.sprite.getBounds(0, 0);
               Object pending = null;
               Shot shot = gameState.createShot(ballPoint, gameState.batter.getSide());
               gameState.shotTracker.track(shot);
               this.battleView.prepare(this.choice, this.actionMenu.getFrame(2));
               // The boundary's y is given relative to the camera by subtracting the camera
               // offset's y.
               this.battleView.start(start, target, this.aiPlayer, shot, GameScene.boundary.origin.y - gameState.camera.offset.y);
               this.battleView.trail.setVisible(true);
               this.battleView.trail.setLooping(true);
               gameState.setLayerVisible(0, false);
               gameState.setLayerVisible(1, false);
               gameState.setLayerEnabled(1, true);
               break;
            }
         case 3:
            this.actionMenu.place(1, 0, this.gridPoint.x, this.gridPoint.y);
            // States 3 and 4 both restart this deadline.
            this.catchDeadline = 20480;
            if (gameState.getControlMode() != 0) {
               GameScene scene = gameState;
            } else {
               // Only control mode 0 picks a direction at random; other modes leave the direction
               // to the player.
               this.aiPlayer.direction = ScreenManager.randomRange(0, 4);
            }

            gameState.setLayerVisible(0, false);
            gameState.setLayerVisible(1, false);
            gameState.setLayerEnabled(1, true);
            break;
         case 4:
            // The direction is fixed from the choice made in state 3 and the batter's side before
            // the power menu is shown.
            this.aiPlayer.direction = Cursor.directionFor(this.choice, gameState.batter.getSide());
            this.actionMenu.place(2, 0, this.gridPoint.x, this.gridPoint.y);
            this.catchDeadline = 20480;
            if (gameState.getControlMode() != 0) {
               GameScene scene = gameState;
            } else {
               int frame;
               // Random power frames of 14 or more are pulled down twice: first by random(79) % 4,
               // then by 4, 6, 2 or 0 from a second draw. For example, frame 16 with draws 2 and 1
               // becomes 16 - 2 - 6 = 8.
               if ((frame = ScreenManager.randomRange(0, this.actionMenu.getLastFrame(2))) >= 14) {
                  frame -= ScreenManager.random(79) % 4;
                  switch(ScreenManager.random(79) % 4) {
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

               this.aiPlayer.power = frame;
            }

            this.battleView.show(this.battleView.flash);
            this.battleView.flash.setVisible(true);
            this.battleView.flash.setLooping(true);
            gameState.setLayerVisible(0, false);
            gameState.setLayerVisible(1, false);
            gameState.setLayerEnabled(1, true);
            break;
         case 5:
            this.aiPlayer.direction = Cursor.directionFor(this.choice, gameState.batter.getSide());
            // The cursor is built from the frames left in the action menu. Direction comes from
            // choice, power from frame 2, and length from the pitch length and the ball's y.
            // Bounce follows from the length.
            this.aiPlayer.power = Cursor.powerFor(this.actionMenu.getFrame(2), gameState.batter.getSide());
            this.aiPlayer.length = Cursor.lengthFor(gameState.pitch.getPitchLength(), gameState.pitch.getBallPoint().y, gameState.batter.getSide());
            this.aiPlayer.bounce = Cursor.bounceFor(this.aiPlayer.length);
            this.aiPlayer.setReady(true);
            // The ready cursor is handed to the scene and the shot is refreshed at once, so the
            // next state starts from the applied values.
            gameState.applyCursor(this.aiPlayer);
            gameState.refreshShot();
            gameState.setLayerVisible(0, false);
            gameState.setLayerVisible(1, false);
            gameState.setLayerEnabled(1, true);
            break;
         case 6:
            this.refreshLayout();
            this.animating = true;
            this.active = false;
            cache2.locked = false;
            this.battleView.reset();
            ScreenManager.textRenderer.getPaint(ScreenManager.paintState);
            ScreenManager.paintState.color = -16777216;
            ScreenManager.textRenderer.setPaint(ScreenManager.paintState);
            gameState.rules.setStage(0);
            // A power frame above 13 lifts the batter 3 pixels per extra frame and makes the
            // camera follow the ball. For example, frame 16 moves the pose up by 9. Lower frames
            // put the batter back at the crease point.
            if (this.actionMenu.getFrame(2) > 13) {
               Point pose = new Point();
               pose.set(gameState.batter.getPosition());
               gameState.rules.shiftCamera = true;
               gameState.rules.followBall = true;
               pose.y -= 3 * (this.actionMenu.getFrame(2) - 13);
               gameState.batter.setPose((byte)1, gameState.batter.getFrame(), pose);
            } else {
               gameState.batter.setPose((byte)1, gameState.batter.getFrame(), GameScene.creasePoint);
            }

            gameState.setLayerVisible(0, false);
            // State 6 is the only case that shows layer 1; the others hide it.
            gameState.setLayerVisible(1, true);
            gameState.setLayerEnabled(1, true);
            break;
         case 7:
            this.prepareResults();
            // The result flags are checked in a fixed priority: 256, 512, 4, then 8. Only the
            // first one set is shown, with a sound when it is enabled.
            if (gameState.rules.hasFlag(256)) {
               this.showResult(0);
               if (Settings.soundEnabled) {
                  this.game.sound.play((byte)1);
               }
               break;
            }

            if (gameState.rules.hasFlag(512)) {
               this.showResult(1);
               if (Settings.soundEnabled) {
                  this.game.sound.play((byte)1);
               }
               break;
            }

            if (gameState.rules.hasFlag(4)) {
               this.showResult(2);
               if (Settings.soundEnabled) {
                  this.game.sound.play((byte)1);
               }
               break;
            }

            if (gameState.rules.hasFlag(8)) {
               this.showResult(3);
               if (Settings.soundEnabled) {
                  this.game.sound.play((byte)1);
               }
               break;
            }

            // When no result flag is set, state 7 passes straight on to state 10.
            this.setState(10);
            break;
         case 8:
            gameState.setFinished(true);
            if (gameState.rules.hasFlag(4096)) {
               if (ScreenManager.menuMode == 1) {
                  int outcome;
                  // Outcome 4 is recorded as 0 and outcome 1 as 1; anything else is recorded as 2.
                  // A result is added only in menuMode 1.
                  if (gameState.rules.hasOutcome((short)4)) {
                     outcome = 0;
                  } else if (gameState.rules.hasOutcome((short)1)) {
                     outcome = 1;
                  } else {
                     outcome = 2;
                  }

                  ScreenManager.records.addResult(ScreenManager.userTeam, ScreenManager.opponentTeam, outcome);
               }

               this.finishMatch(false);
               this.refreshLayout();
               this.applyData(gameState.rules.getState(8192));
            } else if (!gameState.rules.hasFlag(1024) && !gameState.rules.hasFlag(2048)) {
               this.setState(0);
            } else {
               this.finishMatch(false);
               this.refreshLayout();
               this.applyData(gameState.rules.getState(8192));
            }

            // An empty, non-null buffer2 also sends play back to state 0 when flag 4096 is not
            // set, even after the else branch above has finished the match.
            if (!gameState.rules.hasFlag(4096) && this.buffer2 != null && this.buffer2.length == 0) {
               this.setState(0);
            }
            break;
         case 9:
            {
               this.lastTileA = -1;
               this.lastKey = 7;
               // The HUD and input are turned off only outside demo mode, under flag 2048, and for
               // actionType 4 or 0.
               if (!this.game.demoMode && gameState.rules.hasFlag(2048) && (this.actionType == 4 || this.actionType == 0)) {
                  gameState.setHudVisible(false);
                  gameState.setInputEnabled(false);
               }

               this.loadAssets();
               this.iconSet = ScreenManager.loadImage(this.iconSet, 29696);
               ScreenManager.hud.clear();
               gameState.camera.reset();
               // For actionType 4 to 7 the camera, backdrop and stumps keep the state left by
               // reset. For the others they are anchored to the current camera offset.
               if (this.actionType != 4 && this.actionType != 5 && this.actionType != 6 && this.actionType != 7) {
                  gameState.camera.origin.set(gameState.camera.offset);
                  gameState.camera.anchor.set(gameState.camera.offset);
                  gameState.camera.backdrop.place(0, gameState.camera.backdrop.getLastFrame(0), gameState.camera.backdropPosition.x + gameState.camera.offset.x, gameState.camera.backdropPosition.y + gameState.camera.offset.y);
               }

               gameState.stumps.reset();
               if (this.actionType != 4 && this.actionType != 5 && this.actionType != 6 && this.actionType != 7) {
                  gameState.stumps.farSprite.placeAligned(0, 0, gameState.stumps.farPosition.x + gameState.camera.offset.x, gameState.stumps.farPosition.y + gameState.camera.offset.y, (byte)8);
                  gameState.stumps.nearSprite.placeAligned(1, 0, gameState.stumps.nearPosition.x + gameState.camera.offset.x, gameState.stumps.nearPosition.y + gameState.camera.offset.y, (byte)8);
               }

               gameState.setPhase(2);
               gameState.setPhase(1);
               GameScene.creasePoint.set(gameState.fielders[0].position);
               gameState.batter.place((byte)0, GameScene.creasePoint, (byte)0, (byte)2);
               gameState.pitch.reset();
               gameState.pitch.setMode(2);
               // The bowler point sits a quarter of the far stumps' width right of their x, at a
               // fixed y of 60.
               GameScene.bowlerPoint.set(gameState.stumps.farPosition.x + (gameState.stumps.farBounds.width >> 2), 60);
               ScreenManager.applyFont(ScreenManager.textRenderer, ScrollList.textFont, -1);
               this.catchDeadline = 0;
               this.hint = -1;
               this.flag = 0;
               this.buffer = null;
               Rect bounds = new Rect();
               // The text clip starts right of three tenths of the icon set's width plus 5, and is
               // three icon heights tall. It ends 3 pixels below the line above the bottom HUD
               // line. For example, icons 100 by 10 on a 240 by 320 screen with a 20 pixel line
               // give x 35, height 30, y 273 and width 205.
               bounds.set(this.iconSet.getWidth() / 10 * 3 + 5, 0, 0, this.iconSet.getHeight() * 3);
               bounds.y = ScreenManager.screenHeight - ScreenManager.getLineHeight() - bounds.height + 3;
               bounds.width = ScreenManager.screenWidth - bounds.x;
               ScreenManager.layerRenderer.graphics.getPaint(ScreenManager.paintState);
               ScreenManager.paintState.font = ScrollList.textFont;
               ScreenManager.paintState.color = -1;
               ScreenManager.paintState.backgroundColor = 0;
               ScreenManager.paintState.alignment = 2;
               ScreenManager.paintState.clip.set(bounds);
               ScreenManager.layerRenderer.graphics.setPaint(ScreenManager.paintState);
               ScreenManager.layerRenderer.getStyle(ScreenManager.textStyle);
               ScreenManager.textStyle.flags = 136;
               ScreenManager.textStyle.lineSpacing = 6;
               ScreenManager.textStyle.color = -1;
               ScreenManager.textStyle.outlineColor = 0;
               ScreenManager.textStyle.wrap = false;
               ScreenManager.textStyle.scroll = false;
               ScreenManager.layerRenderer.setStyle(ScreenManager.textStyle);
               this.actionStep = 0;
               boolean swapped = gameState.rules.swapped;
               byte[] message = null;
               // Each actionType sets a label from labels and a step table in buffer. Types 1 to 3
               // and 5 also start a shot through battleView, and types 6 and 7 show the flash
               // instead.
               switch(this.actionType) {
               case 0:
                  {
                     message = this.labels[114].getBytes();
                     byte[] steps = new byte[4];
                     steps[1] = 11;
                     steps[3] = 10;
                     this.buffer = steps;
                     break;
                  }
               case 1:
               case 2:
               case 3:
                  {
                     this.initLayout();
                     this.battleView.reset();
                     this.aiPlayer.reset();
                     gameState.pitch.setMode(2);
                     Point start = new Point();
                     Point target = new Point();
                     Point pitchPoint = new Point();
                     if (this.actionType == 1) {
                        // The pitch point is a fixed share of the pitch area, moved by the camera
                        // origin. Type 1 uses 47% and 27%, type 2 uses 48% and 34%, and type 3
                        // uses 42% and 34%. For example, area x 20 and width 200 give an x of 114
                        // for type 1.
                        int x = gameState.pitch.area.x + gameState.pitch.area.width * 47 / 100;
                        int y = gameState.pitch.area.y + gameState.pitch.area.height * 27 / 100;
                        pitchPoint.set(x + gameState.camera.origin.x, y + gameState.camera.origin.y);
                        this.aiPlayer.direction = 4;
                        this.aiPlayer.power = 6;
                     } else if (this.actionType == 2) {
                        int x = gameState.pitch.area.x + gameState.pitch.area.width * 48 / 100;
                        int y = gameState.pitch.area.y + gameState.pitch.area.height * 34 / 100;
                        pitchPoint.set(x + gameState.camera.origin.x, y + gameState.camera.origin.y);
                        this.aiPlayer.direction = 4;
                        this.aiPlayer.power = 6;
                     } else {
                        int x = gameState.pitch.area.x + gameState.pitch.area.width * 42 / 100;
                        int y = gameState.pitch.area.y + gameState.pitch.area.height * 34 / 100;
                        pitchPoint.set(x + gameState.camera.origin.x, y + gameState.camera.origin.y);
                        this.aiPlayer.direction = 0;
                        this.aiPlayer.power = 6;
                     }

                     gameState.pitch.ballPoint.set(pitchPoint);
                     Rect markerBounds = gameState.pitch.marker.getBounds(1, 0);
                     // Centres marker frame 1 on the chosen ball point by subtracting half its
                     // width and height.
                     gameState.pitch.marker.place(1, 0, gameState.pitch.ballPoint.x - (markerBounds.width >> 1), gameState.pitch.ballPoint.y - (markerBounds.height >> 1));
                     Rect batterBounds = gameState.batter.sprite.getBounds(gameState.batter.getFrame(), 0);
                     start.set(GameScene.creasePoint.x + gameState.camera.offset.x, GameScene.creasePoint.y + gameState.camera.offset.y + batterBounds.height);
                     target.set(pitchPoint.x, pitchPoint.y);
                     Shot shot = gameState.createShot(pitchPoint, gameState.batter.getSide());
                     gameState.shotTracker.track(shot);
                     // The choice is cleared before prepare, so the shot is prepared with choice 0
                     // for these action types.
                     this.choice = 0;
                     this.battleView.prepare(this.choice, this.actionMenu.getFrame(2));
                     this.battleView.start(start, target, this.aiPlayer, shot, GameScene.boundary.origin.y);
                     this.battleView.trail.setVisible(true);
                     this.battleView.trail.setLooping(true);
                     message = this.labels[116].getBytes();
                     if (this.actionType == 1) {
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
                        this.buffer = steps;
                        break;
                     }

                     if (this.actionType == 2) {
                        byte[] steps = new byte[4];
                        steps[1] = 10;
                        steps[2] = 10;
                        steps[3] = 8;
                        this.buffer = steps;
                        break;
                     }

                     byte[] steps = new byte[5];
                     steps[1] = 11;
                     steps[2] = 11;
                     steps[3] = 2;
                     this.buffer = steps;
                     break;
                  }
               case 4:
                  gameState.pitch.setMode(2);
                  message = this.labels[117].getBytes();
                  this.buffer = new byte[]{-1, -1, 1, 1, 2, 2, 5, 5, 5, 6, 6, 8, 8, 8};
                  break;
               case 5:
                  {
                     this.initLayout();
                     this.battleView.reset();
                     this.aiPlayer.reset();
                     gameState.pitch.setMode(2);
                     Point start = new Point();
                     Point target = new Point();
                     // Unlike types 1 to 3, type 5 keeps the current ball point and creates the
                     // shot for side 0.
                     Point pitchPoint = gameState.pitch.getBallPoint();
                     Rect batterBounds = gameState.batter.sprite.getBounds(gameState.batter.getFrame(), 0);
                     start.set(GameScene.creasePoint.x, GameScene.creasePoint.y + batterBounds.height);
                     target.set(pitchPoint.x, pitchPoint.y);
                     Shot shot = gameState.createShot(pitchPoint, (byte)0);
                     gameState.shotTracker.track(shot);
                     this.battleView.prepare(this.choice, this.actionMenu.getFrame(2));
                     this.battleView.start(start, target, this.aiPlayer, shot, GameScene.boundary.origin.y - gameState.camera.offset.y);
                     this.battleView.trail.setVisible(true);
                     this.battleView.trail.setLooping(true);
                     this.choice = 0;
                     this.actionMenu.place(1, 0, this.gridPoint.x, this.gridPoint.y);
                     message = this.labels[118].getBytes();
                     this.buffer = new byte[]{-1, 8};
                     break;
                  }
               case 6:
                  this.actionMenu.place(2, 0, this.gridPoint.x, this.gridPoint.y);
                  this.battleView.show(this.battleView.flash);
                  this.battleView.flash.setVisible(true);
                  this.battleView.flash.setLooping(true);
                  message = this.labels[119].getBytes();
                  this.buffer = new byte[]{-1, 8};
                  break;
               case 7:
                  this.battleView.show(this.battleView.flash);
                  // Type 7 sets no message, so the text layer keeps what it had. Only the flash
                  // colours differ, depending on menuMode 1 with focusIndex 0.
                  if (ScreenManager.menuMode == 1 && ScreenManager.focusIndex == 0) {
                     this.battleView.flash.setColors(-65536, 0, 0);
                     this.buffer = new byte[]{-1, 8};
                     break;
                  }

                  this.battleView.flash.setColors(-1, 0, 0);
                  this.buffer = new byte[]{-1, 8};
                  break;
               default:
                  break;
               }

               if (message != null) {
                  ScreenManager.layerRenderer.setText(message, null);
               }

               Point keeperPoint = new Point();
               keeperPoint.set(GameScene.bowlerPoint);
               // The wicket keeper stands at the bowler point moved by the camera offset, which is
               // the same offset used for the stumps above.
               keeperPoint.add(gameState.camera.offset);
               gameState.wicketKeeper.place((byte)0, keeperPoint, (byte)0, (byte)0, (byte)0);
               ScreenManager.timer.reset();
               break;
            }
         case 10:
            this.optionMenu.stop();
            this.lastTileA = -1;
            this.lastKey = -1;
            this.ballCount = -1;
            this.cursorY = -1;
            this.frameCount = -1;
            if (gameState.rules.hasFlag(2048) || gameState.rules.hasFlag(4096)) {
               resetTournament();
            }

            // Look for a fifty-run milestone just passed by the team total or by a batsman
            for (int i = 11; i > 0; i--) {
               int milestone = i * 50;
               if (cache2.match.previousTotal < milestone && cache2.match.total >= milestone) {
                  this.ballCount = i;
               }

               // A batsman's milestone fills ballCount only when it is still -1, otherwise
               // cursorY. The team checks in lower iterations can still overwrite ballCount
               // afterwards.
               if (cache2.milestoneBatsman != -1 && cache2.match.batsmen[cache2.milestoneBatsman].previousRuns < milestone && cache2.match.batsmen[cache2.milestoneBatsman].runs >= milestone) {
                  if (this.ballCount == -1) {
                     this.ballCount = i;
                  } else {
                     this.cursorY = i;
                  }

                  this.frameCount = cache2.milestoneBatsman;
               }
            }

            // Flag 16384 adds a zero entry in the first free slot.
            if (gameState.rules.hasFlag(16384)) {
               if (this.ballCount == -1) {
                  this.ballCount = 0;
               } else {
                  this.cursorY = 0;
               }
            }

            if (this.ballCount > 11) {
               this.ballCount = -1;
               this.frameCount = -1;
            }

            // When a milestone was found, state 10 stays current; otherwise it opens screen 21 if
            // the rules report the end, or passes on to state 8.
            if (this.ballCount != -1) {
               int count = this.ballCount;
               break;
            }

            if (gameState.rules.isOver()) {
               this.openScreen(21, true);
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
      this.actionMenu.setFrame(0, 0);
      this.actionMenu.setFrame(1, 0);
      this.actionMenu.setFrame(2, 0);
      this.choice = 0;
      Rect rect = this.actionMenu.getBounds(0, 0);
      // Places the menu at x 0 with its bottom at the vertical middle of the near stumps. For
      // example, stumps at y 200 with height 40 and a menu 30 tall give y 190.
      this.gridPoint.set(0, gameState.stumps.nearPosition.y + (gameState.stumps.nearBounds.height >> 1) - rect.height);
      this.actionMenu.place(0, 0, this.gridPoint.x, this.gridPoint.y);
   }

}
