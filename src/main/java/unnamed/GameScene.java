/*
 * Simulates and draws one delivery of a cricket match. applyDelivery launches the shared static
 * ball, update moves the batsman, keeper, bowler and stumps in phase 0 and the fielders and
 * runners in phase 1, and draw paints two layers. Contact is geometric: the ball must cross four
 * horizontal lines in order (near, mid, cross, far) and then fall inside a stroke polygon on a key
 * swing frame, or overlap a body box or the stumps. Strokes come from chooseTarget or handleInput,
 * searching the slot tables initTargets builds, and chooseShotParams turns the stroke into power,
 * elevation and heading. After a hit, fielders chase targets clipped to the boundary segment that
 * initPaths picks, and the two runners move between creases and queue runs, boundaries or run-outs
 * on TurnState. start must supply the ball before update or draw runs, because both use it without
 * a null check.
 */
package unnamed;

/**
 * Drives the match scene of one ball: the batsman, the bowler, the keeper, the stumps, eleven
 * fielders and the two runners. Several fields are static, so a new instance resets state that all
 * instances share.
 */
public final class GameScene
{
    public static int state = 0;
    /**
     * Text table supplied by the caller. buildHint reads entries 84 to 88 from it (index i + 156 -
     * 72 for hint bits 0 to 4) as the hint lines.
     */
    String[] texts;
    /**
     * Timing window for updateStatusFlags: frame times are rewritten only when the scaled timing
     * difference is at most this value. start sets it to 500.
     */
    private static int maxDeviation;
    /**
     * Owner screen. The scene reaches the music player through it when the stumps are hit or a
     * deflection is scored.
     */
    ScreenManager screen;
    /**
     * Batsman start spot relative to the background; adding background.offset gives screen
     * coordinates. Shared by every instance, zeroed by start and set by resetPart(2), it is the
     * origin for the walk range, the candidate columns and the slot contact lines.
     */
    static Point batsmanPos;
    /**
     * Non-striker spot relative to the background. resetPart(1) copies it from the chosen anchor
     * and mirrors it about the stumps in orientation 1.
     */
    private static Point nonStrikerPos;
    /**
     * Bowler spot copied from the chosen anchor by resetPart(1) and mirrored about the stumps when
     * orientation is 0.
     */
    static Point bowlerPos;
    /**
     * Keeper spot relative to the background, placed by resetPart(0) beside the striker stumps.
     * aimKeeper measures the ball's crossing against its x range and puts the keeper's foot line
     * at keeperPos.y plus the keeper frame height.
     */
    private static Point keeperPos;
    /**
     * Public and static, so every instance shares the one point. Each construction replaces the
     * object, and start sets its value.
     */
    public static Point wicketPoint;
    /**
     * Current fielder destination, rewritten by sendFielder, stepPlayer and clipToEdge.
     */
    private Point aimPoint;
    /**
     * Subtracted from scene positions before the fielders, runners, overlay strips and layer 1
     * ball marks are drawn.
     */
    public static Point cameraOffset;
    /**
     * start sets it to left 14, top 173, width 670 and height 271.
     */
    private static Rect fieldRect;
    /**
     * The scene's one projectile. It is static so that static helpers such as isBallInside,
     * isOutsideArea, findHit, updateBallRect and updatePathLine can read it. The constructor nulls
     * it and start supplies it.
     */
    static Projectile ball;
    /**
     * Source of the striker and bowler entries that choose sprite styles. While it or its
     * bookmarks are null, resetPart keeps style 0 and the default facing and anchor.
     */
    private static MoveTable scorecard;
    /**
     * Hint text for the last player stroke, one line per set bit in hintFlags. resetPart(2)
     * empties it.
     */
    public String hint;
    /**
     * Ball image. drawBall uses it only on layer 0 and only when its width is positive.
     */
    public SpriteImage ballImage;
    /**
     * Supplies offset, which turns scene positions into screen positions, and step, the per-frame
     * scroll passed to the batsman, keeper and non-striker.
     */
    BackgroundRenderer background;
    /**
     * Contact tables, one per batsman animation. Each slot has an offset from the batsman, a time
     * value in ids, the swing frame in kinds and a polygon. Each table also has head and tail slot
     * indexes. initTargets fills the tables for moves 1 to 9.
     */
    private SlotTable[] targets;
    /**
     * Per-animation body boxes, an upper and a lower rectangle for each frame. initHitBoxes fills
     * them, and update reads them for blocks and deflections.
     */
    private FrameTable[] hitBoxes;
    /**
     * Up to twelve reachable (move, slot) choices found by chooseTarget. handleInput in aim mode 1
     * looks moves up here.
     */
    private Board[] candidates;
    /**
     * The chosen stroke. mode is the move (-1 for none), slots its placed hit polygons, index the
     * ball time for starting the swing, hold the facing it was built for, and release its column
     * from 1 to 5.
     */
    private Board stroke;
    /**
     * Power, elevation and heading that update gives the ball when the stroke connects.
     * chooseShotParams sets them.
     */
    private ShotParams shotParams;
    PanelView batsman;
    /**
     * The two bowler anchors. resetPart(1) uses index 1 when the bowler's player entry has flag
     * 64, and index 0 otherwise.
     */
    Anchor[] anchors;
    /**
     * Delivery data applied by applyDelivery. Its id comes from bowler.selection, and an id of -1
     * prevents the launch.
     */
    Shot delivery;
    ActionTimer bowler;
    CursorTimer keeper;
    /**
     * Its finished flag gates the batsman's held time in state 1 and the launch in applyDelivery.
     * Its pattern decides the zones in which the stumps cannot fall.
     */
    Marker marker;
    /**
     * Stumps at both ends. strikerOffset, bowlerOffset and strikerRect place the keeper, bowler,
     * non-striker and batsman, and hit records that the ball struck them.
     */
    FocusHandler stumps;
    private SpriteAnimation nonStriker;
    /**
     * Scoring state for the ball: flags, mode, queued runs, and the heights used by the bounce
     * check.
     */
    TurnState turn;
    /**
     * The eleven fielders. Where one specific fielder is needed, movePlayers matches the index
     * field set by resetPlayers, not the array slot.
     */
    SceneManager[] fielders;
    Spawner spawner;
    /**
     * The two runners. Runner 0 decides run-outs, and runner 1's distance to a crease triggers the
     * swaps in checkRunners.
     */
    ScrollCursor[] runners;
    /**
     * Minimap image, drawn at minimapPos with one dot per fielder.
     */
    public SpriteImage minimap;
    /**
     * Strip image. Draw layer 1 copies 5-pixel-wide and 2-by-6 regions of it onto the field.
     */
    public SpriteImage overlay;
    /**
     * Minimap spot. reset places it at the bottom right, and draw slides it right 12 pixels a
     * frame once the bowler leaves state 0.
     */
    private Point minimapPos;
    /**
     * Horizontal line a quarter of the batsman height below the range line. It is the first of the
     * four lines the ball is tracked across, and crossing it enables the stroke hit test.
     */
    private static Line nearLine;
    /**
     * Walk limits: x runs from two step widths left to two right of the batsman start, and y is at
     * the batsman's feet. handleKey and chooseTarget keep the batsman and candidate anchors inside
     * it.
     */
    private static Line rangeLine;
    /**
     * Ground line of the ball, built by updatePathLine. Every intersection used for contact
     * points, keeper aim and heights is taken against it.
     */
    private static Line pathLine;
    /**
     * Horizontal line at midLine height, spanning the stumps plus one batsman frame width on the
     * facing side.
     */
    public static Line batsmanLine;
    /**
     * Line near the foot of the stumps. Crossing it allows the stumps test, and the ball is hidden
     * once it is crossed and the keeper moves.
     */
    private static Line farLine;
    /**
     * Line just above the batsman's feet. Crossing it starts the body block test and lets the
     * keeper aim.
     */
    public static Line midLine;
    /**
     * Halfway between midLine and farLine. Once it is crossed, the body block test stops. draw
     * paints a ball above this line behind the keeper, stumps and batsman.
     */
    public static Line crossLine;
    /**
     * Ball box centred on the ball's outer left-top point. updateBallRect rebuilds it at the start
     * of each phase 0 update.
     */
    private static Rect ballRect;
    /**
     * Time the batsman has spent in state 1 after the marker finished. At 12288, update ends the
     * computer walk, and above it handleKey ignores input.
     */
    private int holdTime;
    /**
     * Scratch minimap coordinates per fielder, overwritten on every drawMinimap.
     */
    private int[] miniX;
    private int[] miniY;
    /**
     * Move of the last chosen stroke; chooseTarget prefers a candidate with the same move. update
     * clears it on every swing frame, so the preference only survives when no swing was played.
     */
    private byte lastMove;
    /**
     * Who controls the batsman: 1 plays automatically and ignores handleInput, and 0 takes keys.
     * It starts at -1 and is also passed to TeamLookup.find.
     */
    byte side;
    /**
     * The batting team as TurnState scores it: 1 while ScreenManager.opponentTeam bats, else
     * 0. AUTO PLAY flips side alone for one ball, so the runs stay with the batting team.
     */
    byte battingTeam;
    /**
     * 0 maps each key straight to one move. 1, which start sets, weighs the candidates against the
     * ball's timing.
     */
    private byte aimMode;
    /**
     * Bowling end layout. It stays -1 until resetPart(1) derives it. 0 mirrors the bowler and
     * flips the non-striker, and 1 mirrors the non-striker.
     */
    byte orientation;
    /**
     * Hint bits. 1 is set when no timed candidate matched and 2 when the candidate column differs
     * from the batsman's. 4, 8 and 16 come from updateStatusFlags, and chooseShotParams reads
     * those three for accuracy.
     */
    private byte hintFlags;
    /**
     * Stops phase 0 and the fielders. While paused, the runners are still positioned with zero
     * time, and turn.update is skipped.
     */
    private boolean paused;
    boolean armed;
    /**
     * Set when the stroke connected. It stops further contact, the body test, the stumps test and
     * keeper aiming for this attempt.
     */
    private boolean shotTaken;
    /**
     * Line flags, set in the order near, mid, cross, far as the ball's inner top rises past each
     * line. clearFlags resets them.
     */
    private boolean crossedNear;
    private boolean crossedMid;
    private boolean crossedCross;
    boolean crossedFar;
    /**
     * A lower-box body hit on a ball heading at the stumps. It scores zero and stops further
     * contact.
     */
    private boolean deflected;
    /**
     * Any body hit. While it is set, handleInput ignores keys in batsman state 0.
     */
    boolean blocked;
    private boolean headed;
    /**
     * Whether the delivery path, where it crosses farLine, overlaps the striker stumps.
     * applyDelivery sets it, and clearFlags leaves it alone.
     */
    private boolean onStumps;
    /**
     * Set once the swing animation finishes and the shared timer is reset. While set, handleInput
     * starts no new stroke.
     */
    private boolean timerStarted;
    /**
     * Request to send a fielder on the next updatePlayers. A miss (phase 5) sets it. It is cleared
     * once a sent fielder exists, or by phase 7.
     */
    boolean fielderDue;
    /**
     * Set by clipToEdge when a target had to be clipped to the edge. A stopped ball then counts as
     * having reached the boundary.
     */
    private boolean boundaryHit = false;
    /**
     * Fielder layout rows as {x, y, role}, read by resetPlayers.
     */
    public int[][] formation;
    /**
     * Rest slots for the two runners as {x, y, action}. Runner 0 rests at x 400 and runner 1 at x
     * 300. updateRunners uses the 100-pixel gap between them to compute its travel limit.
     */
    private int[][] creases;
    /**
     * Boundary segment crossed by the line to where the ball ends, picked by initPaths.
     * updatePlayers and clipToEdge test paths against it.
     */
    private Line edgeLine;
    /**
     * Line from wicketPoint to the ball's end position, used only inside initPaths.
     */
    private Line ballPath;
    /**
     * Boundary curves for each side of the 163..537 by 110..327 box, built by initPaths. Each runs
     * between two box corners.
     */
    private Point[] leftCurve;
    private Point[] rightCurve;
    private Point[] topCurve;
    private Point[] bottomCurve;
    Channel channelOne;
    Channel channelTwo;
    Channel channelThree;
    /**
     * When set, the next time a runner reaches slot 0 on side 0 it does not add to the score; that
     * use clears the flag again. checkRunners sets it when the runners swap before the turn has
     * flags 512 or 256.
     */
    private static boolean skipCount = false;

    /**
     * Builds every sub-object before calling reset, because reset reaches into the background,
     * marker, stumps, turn, batsman and sprites. The camera offset is set last so that reset cannot
     * overwrite it.
     */
    GameScene(ScreenManager screen, String[] texts)
    {
        this.creases = new int[][] { { 400, 175, 0 }, { 300, 181, 1 } };
        this.edgeLine = new Line();
        this.ballPath = new Line();
        this.texts = texts;
        this.screen = screen;
        // Drops any ball and scorecard from an earlier scene. The updateBallRect and
        // updatePathLine calls inside reset skip a null ball, and resetPart keeps default styles
        // without a scorecard.
        ball = null;
        scorecard = null;
        this.ballImage = new SpriteImage();
        this.background = new BackgroundRenderer(this);
        // The four static player spots are made once and reused by later instances. start zeroes
        // them before they are rebuilt.
        if (batsmanPos == null)
        {
            batsmanPos = new Point();
            nonStrikerPos = new Point();
            bowlerPos = new Point();
            keeperPos = new Point();
        }
        cameraOffset = new Point();
        // Twelve slots per table, one for each batsman animation index. The move types 1 to 9 index
        // straight into targets, hitBoxes and candidates.
        this.targets = new SlotTable[12];
        for (int i = 0; i < 12; i++)
        {
            this.targets[i] = new SlotTable(this);
        }
        this.hitBoxes = new FrameTable[12];
        for (int i = 0; i < 12; i++)
        {
            this.hitBoxes[i] = new FrameTable(this);
        }
        this.candidates = new Board[12];
        for (int i = 0; i < 12; i++)
        {
            this.candidates[i] = new Board(this);
        }
        this.stroke = new Board(this);
        this.shotParams = new ShotParams(this);
        this.batsman = new PanelView();
        this.anchors = new Anchor[2];
        for (int i = 0; i < 2; i++)
        {
            this.anchors[i] = new Anchor(this);
        }
        this.delivery = new Shot(this);
        this.bowler = new ActionTimer();
        this.keeper = new CursorTimer();
        this.marker = new Marker(this);
        this.nonStriker = new SpriteAnimation(screen);
        this.stumps = new FocusHandler(this);
        this.turn = new TurnState(this);
        // One SceneManager per fielder. resetPlayers gives each its spot, role and index.
        this.fielders = new SceneManager[11];
        for (int i = 0; i < 11; i++)
        {
            this.fielders[i] = new SceneManager();
        }
        this.spawner = new Spawner(this);
        this.formation = new int[11][3];
        this.runners = new ScrollCursor[2];
        for (int i = 0; i < 2; i++)
        {
            this.runners[i] = new ScrollCursor();
        }
        this.miniX = new int[11];
        this.miniY = new int[11];
        this.minimap = new SpriteImage();
        this.minimapPos = new Point();
        this.overlay = new SpriteImage();
        // -1 means no side is set yet. Until setSide or setBattingTeam runs, resetPart passes -1
        // to TeamLookup.find.
        this.side = -1;
        // -1 means chooseTarget has no move to prefer.
        this.lastMove = -1;
        // Unlike the four player spots, these static points, rectangles and lines are replaced by
        // every new instance.
        wicketPoint = new Point();
        this.aimPoint = new Point();
        fieldRect = new Rect();
        ballRect = new Rect();
        nearLine = new Line();
        batsmanLine = new Line();
        rangeLine = new Line();
        pathLine = new Line();
        farLine = new Line();
        midLine = new Line();
        crossLine = new Line();
        this.channelOne = new Channel(1);
        this.channelTwo = new Channel(2);
        this.channelThree = new Channel(3);
        // reset uses every sub-object built above, including the minimap, background, marker,
        // stumps, turn, batsman and sprites.
        reset();
        cameraOffset.set(124, 28);
    }

    /**
     * Returns the scene to its resting layout without replacing the ball or the scorecard. Parts
     * are reset in the order 2, 1, 0, 5, 4, because the batsman position from part 2 must exist
     * before the lines that depend on it are rebuilt.
     */
    final void reset()
    {
        // Both are cleared here and again by each resetPart call below.
        this.holdTime = 0;
        this.paused = false;
        // Places the minimap at the bottom-right corner, 35 pixels above the bottom edge. A 240 by
        // 320 screen and a 60 by 40 minimap give (180, 245).
        if (this.minimap != null)
        {
            this.minimapPos.set(ScreenManager.screenWidth - this.minimap.width, ScreenManager.screenHeight - this.minimap.height - 35);
        }
        this.background.reset();
        this.marker.reset();
        this.stumps.reset();
        // Every reset moves the turn on a round. start calls reset and then advanceRound again
        // after turn.reset, so it advances twice.
        this.turn.advanceRound();
        resetPart(2);
        resetPart(1);
        resetPart(0);
        resetPart(5);
        resetPart(4);
        // updateRange must come before updateLines, whose midLine reads rangeLine.start.y.
        // updatePathLine and updateBallRect do nothing while the ball is null.
        updateRange();
        updateLines();
        updateHeights();
        updatePathLine();
        updateBallRect();
    }

    /**
     * Clears the per-attempt flags. It leaves onStumps, fielderDue, boundaryHit and holdTime alone.
     */
    final void clearFlags()
    {
        this.paused = false;
        this.timerStarted = false;
        this.shotTaken = false;
        this.crossedNear = false;
        this.crossedMid = false;
        this.crossedCross = false;
        this.crossedFar = false;
        this.blocked = false;
        this.deflected = false;
    }

    /**
     * Resets one part of the scene: 0 the keeper, 1 the bowler, 2 the batsman, 5 the
     * skip-count flag. Part 4 does nothing. The early returns skip nothing after the switch, so
     * they only end the case.
     */
    final void resetPart(int part)
    {
        // Every part, including 4 and unknown numbers, clears the hold time and the pause.
        this.holdTime = 0;
        this.paused = false;
        switch (part)
        {
            case 0:
            {
                // The keeper stays inactive until update sees the bowler reach its target frame
                // and switches it on again.
                this.keeper.reset();
                this.keeper.setActive(false);
                // With no keeper frames loaded, keeperPos keeps its old value and no action is
                // set.
                if (this.keeper.sprite.isLoaded())
                {
                    Rect rect = this.keeper.sprite.getFrameBounds(0, 0);
                    // Places the keeper left of the stumps' position and up by almost its own
                    // height. For a 32x32 frame: x = stumps.x - 16 - 8 + 2 = stumps.x - 22, and
                    // y = stumps.y - (32 - 2) = stumps.y - 30.
                    keeperPos.set(this.stumps.strikerOffset.x - (rect.width >> 1) - (rect.width >> 2) + 2, this.stumps.strikerOffset.y - (rect.height - (rect.height >> 4)));
                    // The keeper action takes screen coordinates, so the background origin is
                    // added to the scene-relative keeperPos.
                    this.keeper.setAction((byte) 0, (byte) 0, this.background.offset.x + keeperPos.x, this.background.offset.y + keeperPos.y);
                    return;
                }
                break;
            }
            case 1:
            {
                // A delivery still being marked keeps its data. Only an idle marker lets the
                // delivery be cleared.
                if (!this.marker.finished)
                {
                    this.delivery.reset();
                }
                this.bowler.reset();
                if (this.bowler.sprite.isLoaded())
                {
                    // Defaults used when no team matches the side or there is no scorecard: style
                    // 0, facing value 0 and anchor 0.
                    int facingLeft = 0;
                    byte style = 0;
                    int anchorIndex = 0;
                    int team;
                    // Style, facing and anchor come from the current bowler's entry. They
                    // stay at 0 when no team matches side or there is no scorecard.
                    if ((team = TeamLookup.find(1, this.side)) != -1 && scorecard != null && scorecard.bookmarks != null)
                    {
                        // The bowler's style is the player's kind, looked up through the
                        // scorecard's bowler snapshot.
                        style = ScreenManager.teams.squads[team].players[scorecard.snapshots[scorecard.bowler].index].kind;
                        // Player flag 16 gives facingLeft 0, which later yields orientation 1.
                        // Without the flag, facingLeft is 1 and orientation becomes 0.
                        if (ScreenManager.teams.squads[team].players[scorecard.snapshots[scorecard.bowler].index].hasFlag(16))
                        {
                            facingLeft = 0;
                        }
                        else
                        {
                            facingLeft = 1;
                        }
                        if (ScreenManager.teams.squads[team].players[scorecard.snapshots[scorecard.bowler].index].hasFlag(64))
                        {
                            anchorIndex = 1;
                        }
                        else
                        {
                            anchorIndex = 0;
                        }
                    }
                    // Orientation is derived only while it is -1, which start sets. Later bowlers
                    // in the same match therefore keep the first bowler's orientation even if
                    // their flag 16 differs.
                    if (this.orientation == -1)
                    {
                        if (facingLeft == 0)
                        {
                            this.orientation = 1;
                        }
                        else
                        {
                            this.orientation = 0;
                        }
                    }
                    // bowlerPos starts at the anchor and is mirrored about the stumps only in
                    // orientation 0.
                    bowlerPos.copyFrom(this.anchors[anchorIndex].position);
                    if (this.orientation == 0)
                    {
                        Rect rect = this.bowler.sprite.getFrameBounds(0, 0);
                        // Mirrors x about the stumps' vertical centre line: x' = 2*anchor.x +
                        // bounds.width - (x + frameWidth). With anchor.x 100, bounds.width 40, x
                        // 73 and a frame width of 20, x' = 240 - 93 = 147.
                        bowlerPos.x = this.stumps.bowlerOffset.x - (bowlerPos.x + rect.width) + this.stumps.bowlerOffset.x + this.stumps.strikerRect.width;
                    }
                    // Without non-striker frames, nonStrikerPos keeps its old value and the sprite
                    // is not restarted.
                    if (this.nonStriker.isLoaded())
                    {
                        // Orientation 1 mirrors the non-striker's x just as orientation 0 mirrors
                        // the bowler's, so the two always stand on opposite sides of the stumps.
                        if (this.orientation == 1)
                        {
                            nonStrikerPos.copyFrom(this.anchors[anchorIndex].position);
                            Rect rect = this.nonStriker.getFrameBounds(0, 0);
                            nonStrikerPos.x = this.stumps.bowlerOffset.x - (nonStrikerPos.x + rect.width) + this.stumps.bowlerOffset.x + this.stumps.strikerRect.width;
                            // Stands the non-striker's feet on the stumps' bottom edge, whatever
                            // his frame height.
                            nonStrikerPos.y = this.stumps.bowlerOffset.y + this.stumps.strikerRect.height - rect.height;
                        }
                        else
                        {
                            nonStrikerPos.copyFrom(this.anchors[anchorIndex].position);
                            Rect rect = this.nonStriker.getFrameBounds(0, 0);
                            nonStrikerPos.y = this.stumps.bowlerOffset.y + this.stumps.strikerRect.height - rect.height;
                        }
                        // Restarts the non-striker at the new spot with sequence 0, frame 0 and
                        // mode 1.
                        this.nonStriker.startSequenceWithMode(0, 0, nonStrikerPos.x, nonStrikerPos.y, (byte) 1);
                        if (this.orientation == 0)
                        {
                            // Orientation 0 draws the non-striker flipped, to match the mirrored
                            // position worked out above.
                            this.nonStriker.setFrameFlags(0, 2);
                        }
                        // Held still here. draw sets it running once the ball has bounced.
                        this.nonStriker.setRunning(false);
                    }
                    // Passes the anchor index, the position and the style to the bowler, with 0
                    // for the third argument.
                    this.bowler.applyTurn((byte) anchorIndex, bowlerPos, (byte) 0, style);
                }
                // Runs even when the bowler sprite is not loaded, so the turn's cursor always
                // follows the current orientation.
                this.turn.placeCursor(this.orientation);
                return;
            }
            case 2:
            {
                if (this.hint != null)
                {
                    this.hint = null;
                }
                // The hint is emptied and its bits cleared, so the next player stroke builds a
                // fresh message.
                this.hint = "";
                this.hintFlags = 0;
                this.stroke.reset();
                this.shotParams.reset();
                this.batsman.reset();
                // Clears all twelve candidates, so no result from the previous ball survives into
                // chooseTarget's preference search.
                for (int i = 11; i >= 0; i--)
                {
                    this.candidates[i].reset();
                }
                if (this.batsman.sprite.isLoaded())
                {
                    int facingLeft = 0;
                    byte style = 0;
                    int team;
                    // The striker's rank, looked up through the scorecard's striker bookmark, is
                    // the batsman style. Flag 16 again decides facingLeft.
                    if ((team = TeamLookup.find(2, this.side)) != -1 && scorecard != null && scorecard.bookmarks != null)
                    {
                        style = ScreenManager.teams.squads[team].players[scorecard.bookmarks[scorecard.striker].index].rank;
                        if (ScreenManager.teams.squads[team].players[scorecard.bookmarks[scorecard.striker].index].hasFlag(16))
                        {
                            facingLeft = 0;
                        }
                        else
                        {
                            facingLeft = 1;
                        }
                    }
                    // If the striker stumps are not loaded, batsmanPos keeps its old value, which
                    // start has zeroed.
                    if (this.stumps.strikerEnd.isLoaded())
                    {
                        Rect rect = this.batsman.sprite.getFrameBounds(0, 0);
                        // facingLeft 0 puts the batsman a quarter of the stumps width in from the
                        // stumps position. Otherwise its right edge sits at the stumps' centre. The
                        // y value is fixed at 60 in both cases.
                        if (facingLeft == 0)
                        {
                            // With the stumps at x 280 and 24 wide, facing 0 gives x 286.
                            // Otherwise a 20-wide frame gives 280 + 12 - 20 = 272.
                            batsmanPos.set(this.stumps.strikerOffset.x + (this.stumps.strikerRect.width >> 2), 60);
                        }
                        else
                        {
                            batsmanPos.set(this.stumps.strikerOffset.x + (this.stumps.strikerRect.width >> 1) - rect.width, 60);
                        }
                    }
                    // A new Point is used so that batsmanPos stays scene-relative while the batsman
                    // gets screen coordinates.
                    Point start = new Point();
                    start.set(this.background.offset.x + batsmanPos.x, this.background.offset.y + batsmanPos.y);
                    // The batsman display gets the facing, the screen start spot and the style,
                    // with 0 for the other two arguments.
                    this.batsman.updateDisplay((byte) facingLeft, start, (byte) 0, (byte) 0, style);
                    return;
                }
                break;
            }
            case 4:
                return;
            case 5:
                skipCount = false;
                break;
            default:
                break;
        }
    }

    /**
     * Loads image variants for every player sprite: the batting team's for the batsman, runners
     * and non-striker, and the bowling team's for the bowler, keeper and fielders. Flag 2048 swaps
     * the two teams and writes the swap back into turn, so a second call while the flag is still
     * set swaps them back. A team of -1 falls back to ScreenManager's first-innings teams, and the
     * loader cache is cleared at the end.
     */
    final void loadPalettes(boolean shared)
    {
        int primary = this.turn.battingTeam;
        int secondary = this.turn.bowlingTeam;
        if (this.turn.hasFlag(2048))
        {
            primary = this.turn.bowlingTeam;
            secondary = this.turn.battingTeam;
            this.turn.battingTeam = primary;
            this.turn.bowlingTeam = secondary;
        }
        if (primary == -1)
        {
            primary = ScreenManager.battingFirst;
        }
        if (secondary == -1)
        {
            secondary = ScreenManager.bowlingFirst;
        }
        // In shared mode only one palette id is loaded per sprite. Otherwise each sprite gets a
        // pair of ids. Either way, runner 1 and fielders 1 to 10 copy the animation of index 0 and
        // do not load their own.
        if (shared)
        {
            this.batsman.sprite.loadImageVariant(19462, primary);
            this.bowler.sprite.loadImageVariant(19463, secondary);
            this.keeper.sprite.loadImageVariant(19465, secondary);
            this.runners[0].sprite.loadImageVariant(19467, primary);
            // Runs once, for runner 1. Only runner 0 loads from resources, and runner 1 copies its
            // animation.
            for (int i = 1; i > 0; i--)
            {
                this.runners[i].sprite.copyFrom(this.runners[0].sprite);
            }
            this.fielders[0].sprite.loadImageVariant(19464, secondary);
            // Fielders 10 down to 1 copy fielder 0's loaded animation.
            for (int i = 10; i > 0; i--)
            {
                this.fielders[i].sprite.copyFrom(this.fielders[0].sprite);
            }
            this.nonStriker.loadImageVariant(19466, primary);
        }
        else
        {
            // Each sprite gets its own first id plus the same variant id used in shared mode.
            this.batsman.sprite.loadWithImageVariant(19456, 19462, primary);
            this.bowler.sprite.loadWithImageVariant(19457, 19463, secondary);
            this.keeper.sprite.loadWithImageVariant(19459, 19465, secondary);
            this.runners[0].sprite.loadWithImageVariant(19461, 19467, primary);
            for (int i = 1; i > 0; i--)
            {
                this.runners[i].sprite.copyFrom(this.runners[0].sprite);
            }
            this.fielders[0].sprite.loadWithImageVariant(19458, 19464, secondary);
            for (int i = 10; i > 0; i--)
            {
                this.fielders[i].sprite.copyFrom(this.fielders[0].sprite);
            }
            this.nonStriker.loadWithImageVariant(19460, 19466, primary);
        }
        ImageLoader.clearCache();
    }

    /**
     * Suspends or resumes every sprite in the scene. Index 0 of the fielders and of the runners is
     * handled before the loops.
     */
    final void setSuspended(boolean suspended)
    {
        if (suspended)
        {
            this.batsman.sprite.setActive(false);
            this.bowler.sprite.setActive(false);
            this.keeper.sprite.setActive(false);
            this.nonStriker.setActive(false);
            this.fielders[0].sprite.setActive(false);
            for (int i = 10; i > 0; i--)
            {
                this.fielders[i].sprite.setActive(false);
            }
            this.runners[0].sprite.setActive(false);
            for (int i = 1; i > 0; i--)
            {
                this.runners[1].sprite.setActive(false);
            }
            return;
        }
        this.batsman.sprite.setActive(true);
        this.bowler.sprite.setActive(true);
        this.keeper.sprite.setActive(true);
        this.nonStriker.setActive(true);
        this.fielders[0].sprite.setActive(true);
        for (int i = 10; i > 0; i--)
        {
            this.fielders[i].sprite.setActive(true);
        }
        this.runners[0].sprite.setActive(true);
        for (int i = 1; i > 0; i--)
        {
            this.runners[1].sprite.setActive(true);
        }
    }

    /**
     * Starts an attempt with a new ball and scorecard. Fixed scene geometry is set before reset,
     * because reset rebuilds lines from batsmanPos and wicketPoint.
     */
    final void start(Projectile projectile, MoveTable moveTable)
    {
        ball = projectile;
        scorecard = moveTable;
        batsmanPos.set(0, 0);
        nonStrikerPos.set(0, 0);
        bowlerPos.set(0, 0);
        keeperPos.set(0, 0);
        // The point every player path and boundary check is measured from, including clipToEdge
        // and the return throws.
        wicketPoint.x = 298;
        wicketPoint.y = 176;
        fieldRect.set(14, 173, 670, 271);
        this.orientation = -1;
        reset();
        this.timerStarted = false;
        initTargets();
        if (this.bowler.sprite.isLoaded())
        {
            for (int i = 0; i < 2; i++)
            {
                this.anchors[i].position.set(73, 185);
                this.anchors[i].offset.set(13, -55);
                this.anchors[i].frameCount = 12;
                // An anchor's height is the height of the last frame of its sequence, here frame
                // 11 of 12. createDelivery uses it as the lowest peak a delivery may have.
                Rect rect = this.bowler.sprite.getFrameBounds(0, this.anchors[i].frameCount - 1);
                this.anchors[i].height = rect.height;
            }
        }
        initHitBoxes();
        this.batsman.updateDisplay((byte) 0, batsmanPos, (byte) 0, (byte) 0, (byte) 0);
        this.nonStriker.startSequence(0, 0, nonStrikerPos.x, nonStrikerPos.y);
        this.bowler.applyTurn((byte) 0, bowlerPos, (byte) 0, (byte) 0);
        if (this.keeper.sprite.isLoaded())
        {
            this.keeper.setLevel((byte) 0);
            this.keeper.setFacing((byte) 0);
            this.keeper.setAction((byte) 0, (byte) 0, keeperPos);
        }
        updateRange();
        updateLines();
        updateHeights();
        updatePathLine();
        updateBallRect();
        maxDeviation = 500;
        this.aimMode = 1;
        this.batsman.setActive(true);
        this.bowler.setActive(true);
        this.keeper.setActive(true);
        this.turn.reset();
        // The turn is reset and then given the overs of the first innings (advanceRound sets
        // them again for each later one) and the home and away teams. advanceRound then applies
        // them.
        this.turn.overLimit = ScreenManager.overs;
        this.turn.battingTeam = ScreenManager.battingFirst;
        this.turn.bowlingTeam = ScreenManager.bowlingFirst;
        this.turn.advanceRound();
        resetPlayers();
        resetRunners();
        // Pushes each runner's current state into its sprite so that the first drawn frame matches
        // the rest slots.
        for (int i = 1; i >= 0; i--)
        {
            this.runners[i].setAction(this.runners[i].state, this.runners[i].action, this.runners[i].anchor.x, this.runners[i].anchor.y);
        }
    }

    /**
     * Switches the keeper (0), bowler (1) or batsman (2) on or off. Other part numbers change
     * nothing.
     */
    final void setPartActive(int part, boolean active)
    {
        switch (part)
        {
            case 0:
                this.keeper.setActive(active);
                break;
            case 1:
                this.bowler.setActive(active);
                return;
            case 2:
                this.batsman.setActive(active);
                return;
            default:
                break;
        }
    }

    final void lockBowler(int part, boolean value)
    {
        this.bowler.locked = true;
    }

    /**
     * Returns the chosen stroke's move, or -1 when no stroke is chosen.
     */
    public final int getStrokeMove()
    {
        return this.stroke.mode;
    }

    /**
     * Reports whether the ball touches the polygon by testing up to five points and stopping at
     * the first one inside: the ball's outer left-top point, then ballRect's corners top-left,
     * top-right, bottom-right and bottom-left. ballRect must be current, which update ensures by
     * calling updateBallRect before any test.
     */
    private static boolean isBallInside(Polygon area)
    {
        Point point = new Point();
        point.set(ball.outerRect.left, ball.outerRect.top);
        boolean inside;
        if (!(inside = area.contains(point)))
        {
            point.set(ballRect.left, ballRect.top);
            inside = area.contains(point);
        }
        if (!inside)
        {
            point.set(ballRect.left + ballRect.width, ballRect.top);
            inside = area.contains(point);
        }
        if (!inside)
        {
            point.set(ballRect.left + ballRect.width, ballRect.top + ballRect.height);
            inside = area.contains(point);
        }
        if (!inside)
        {
            point.set(ballRect.left, ballRect.top + ballRect.height);
            inside = area.contains(point);
        }
        return inside;
    }

    /**
     * Phase 0 runs the swing and delivery logic. Phase 1 moves the fielders and runners. The turn
     * is updated after both, but only when not paused.
     */
    final void update(byte phase, int delta, long time)
    {
        switch (phase)
        {
            case 0:
                if (!this.paused)
                {
                    // Taken before the batsman advances, so the walk, the hit boxes and the swing
                    // all use the position at the start of the frame.
                    Point batsmanPosition = this.batsman.getPosition();
                    // Refreshed before any overlap test below reads ballRect.
                    updateBallRect();
                    // The background scrolls only while the bowler is in state 1.
                    if (this.bowler.getState() == 1)
                    {
                        this.background.update(time);
                    }
                    this.marker.update(time);
                    // background.step is applied to the batsman, to the keeper, and by hand just
                    // below to the non-striker.
                    this.batsman.advanceState(delta, time, this.background.step);
                    this.nonStriker.advance(time, 0);
                    Point offset;
                    (offset = this.nonStriker.getPosition(0)).add(this.background.step);
                    this.nonStriker.setPosition(0, offset);
                    this.keeper.update(delta, time, this.background.step);
                    this.stumps.update(0, time);
                    // Only one line flag can change per frame because of the else-if chain. A ball
                    // that passes several lines at once sets them over several frames, always in
                    // the order near, mid, cross, far.
                    if (ball.isRunning())
                    {
                        if (!this.crossedNear && ball.innerRect.top <= nearLine.start.y)
                        {
                            this.crossedNear = true;
                        }
                        else if (!this.crossedMid && ball.innerRect.top <= midLine.start.y)
                        {
                            this.crossedMid = true;
                        }
                        else if (!this.crossedCross && ball.innerRect.top <= crossLine.start.y)
                        {
                            this.crossedCross = true;
                        }
                        else if (!this.crossedFar && ball.innerRect.top <= farLine.start.y)
                        {
                            this.crossedFar = true;
                        }
                    }
                    // Height check, at most once per turn. On the first bounce, and while the ball
                    // time is at most 205, the height where pathLine meets midLine is stored. A
                    // height above clearHeight, which is the move 2 head frame height from
                    // updateHeights, marks it as reached and noticed.
                    if (!this.turn.heightReached && ball.getBounceCount() == 1 && ball.getTime() <= 205)
                    {
                        int[] height = new int[1];
                        Point hit = Line.intersection(midLine, pathLine);
                        ball.interceptTime(hit, height);
                        this.turn.lastHeight = height[0];
                        if (height[0] > this.turn.clearHeight)
                        {
                            this.turn.heightReached = true;
                            this.turn.heightNoticed = true;
                        }
                    }
                    // For turn modes 3, 16 and 32, the turn's sprite board starts once the active
                    // stumps are visible.
                    if ((this.turn.mode == 3 || this.turn.mode == 16 || this.turn.mode == 32) && this.stumps.isActiveVisible())
                    {
                        this.turn.spriteBoard.setRunning(true);
                    }
                    // The bowler's animation and progress advance only in state 1.
                    if (this.bowler.getState() == 1)
                    {
                        this.bowler.advance(delta, time);
                    }
                    // Batsman states as this code uses them: 0 waiting, 1 positioning after
                    // chooseTarget, and 2 playing the stroke.
                    switch (this.batsman.getState())
                    {
                        case 0:
                            this.holdTime = 0;
                            // The computer side starts its swing once a move is chosen, the turn
                            // has started and the ball is within reach. See isReachable.
                            if (this.side == 1 && this.stroke.mode != -1 && this.turn.waiting && isReachable(ball.getElapsed()))
                            {
                                this.batsman.setAction((byte) 2, this.stroke.mode, batsmanPosition);
                            }
                            break;
                        case 1:
                            // Held time counts only after the marker finishes. Before that, it is
                            // set back to 0 at the end of this case.
                            if (this.marker.finished)
                            {
                                this.holdTime += delta;
                                // The computer side gets up to 12288 of held time to walk toward
                                // the chosen position. That is three times the 4096 wait used in
                                // batsman state 2.
                                if (this.side == 1 && this.holdTime < 12288)
                                {
                                    // A step animation still playing is left to finish before the
                                    // next step is decided.
                                    if (this.batsman.getAnimation() != 0 && !this.batsman.isFinished())
                                    {
                                        break;
                                    }
                                    // The target is the chosen stroke's anchor in screen
                                    // coordinates, as stored by chooseTarget.
                                    Point target = new Point();
                                    target.x = this.stroke.position.x;
                                    target.y = this.stroke.position.y;
                                    Point current = new Point();
                                    current.copyFrom(batsmanPosition);
                                    Rect step = this.batsman.sprite.getDelta(10, 0, this.batsman.sprite.getLastFrame(10));
                                    // The batsman keeps stepping while it is more than half a step
                                    // from the target. Step 10 or 11 is picked from which side the
                                    // target is on and from the batsman's direction.
                                    if (MathUtil.abs(target.x - current.x) > step.left >> 1)
                                    {
                                        // Example: step width 12 gives a 6-pixel tolerance. Target
                                        // x 150 and batsman x 170 differ by 20, so one step is
                                        // taken toward the target.
                                        if (target.x < current.x)
                                        {
                                            if (this.batsman.getDirection() == 0)
                                            {
                                                this.batsman.setAction((byte) 1, (byte) 10, this.batsman.actionPosition(10, 0));
                                                break;
                                            }
                                            this.batsman.setAction((byte) 1, (byte) 11, this.batsman.actionPosition(11, 0));
                                            break;
                                        }
                                        if (this.batsman.getDirection() == 0)
                                        {
                                            this.batsman.setAction((byte) 1, (byte) 11, this.batsman.actionPosition(11, 0));
                                            break;
                                        }
                                        this.batsman.setAction((byte) 1, (byte) 10, this.batsman.actionPosition(10, 0));
                                        break;
                                    }
                                    // Close enough: the batsman drops back to its rest action and
                                    // the hit areas are moved to the new spot.
                                    this.holdTime = 0;
                                    Point rest = this.batsman.actionPosition(0, this.batsman.getAnimation());
                                    this.batsman.setAction((byte) 0, (byte) 0, rest);
                                    placeHitAreas(rest);
                                    break;
                                }
                                // Reached by side 0 at any hold time and by side 1 from 12288 on.
                                // Only at 12288 or more is the batsman returned to rest.
                                if (this.holdTime >= 12288)
                                {
                                    // The batsman is ready when it is in rest animation 0, or once
                                    // its current animation has finished.
                                    int ready = 0;
                                    if (this.batsman.getAnimation() == 0)
                                    {
                                        ready = 1;
                                    }
                                    else if (this.batsman.isFinished())
                                    {
                                        ready = 1;
                                    }
                                    if (ready != 0)
                                    {
                                        byte animation;
                                        if ((animation = this.batsman.getAnimation()) != 0)
                                        {
                                            this.holdTime = 0;
                                            Point rest = this.batsman.actionPosition(0, animation);
                                            this.batsman.setAction((byte) 0, (byte) 0, rest);
                                            // Here the rest spot is shifted by background.offset
                                            // before the hit areas are placed.
                                            rest.add(this.background.offset);
                                            placeHitAreas(rest);
                                            break;
                                        }
                                        // Already at rest, so the batsman goes back to state 0.
                                        // That state clears holdTime on its next frame.
                                        this.batsman.setState((byte) 0);
                                    }
                                }
                                break;
                            }
                            this.holdTime = 0;
                            break;
                        case 2:
                            {
                                // Finds which listed frame the swing animation is on. zoneIndex
                                // stays -1 when the frame is not a target frame, and then no hit
                                // test is done.
                                if (this.stroke.mode != -1)
                                {
                                    byte frame = this.batsman.getFrame();
                                    byte count = this.targets[this.stroke.mode].count;
                                    this.stroke.next = -1;
                                    this.stroke.prev = -1;
                                    // Counting down means the last match kept is the lowest slot
                                    // index, so when two slots share a frame, the earlier slot
                                    // wins.
                                    for (int i = count - 1; i >= 0; i--)
                                    {
                                        if (frame == this.targets[this.stroke.mode].kinds[i])
                                        {
                                            this.stroke.next = (byte) i;
                                            this.stroke.prev = frame;
                                            this.batsman.setContactFrame(frame);
                                        }
                                    }
                                }
                                clearLastMove((byte) -1);
                                if (this.batsman.isFinished())
                                {
                                    // The shared timer is reset once, on the first frame after the
                                    // stroke animation ends.
                                    if (!this.timerStarted)
                                    {
                                        this.timerStarted = true;
                                        ScreenManager.timer.reset();
                                    }
                                    // The batsman goes back to his start spot 4096 clock units
                                    // after the shot animation ends.
                                    if (ScreenManager.timer.getTotalTime() >= 4096)
                                    {
                                        this.batsman.setAction((byte) 0, (byte) 0, batsmanPos.x + this.background.offset.x, batsmanPos.y + this.background.offset.y);
                                    }
                                    break;
                                }
                                // Only one contact per attempt: any earlier deflection, block,
                                // shot, hit on the stumps or turn flag 128 stops it. It is tested
                                // only on key frames, or on every frame of animation 7.
                                if (!this.deflected && !this.blocked && !this.shotTaken && !this.stumps.hit && !this.turn.hasFlag(128) && (this.batsman.isAtContactFrame() || this.batsman.getAnimation() == 7))
                                {
                                    // The stroke can connect only after the ball has crossed
                                    // nearLine, and only on a frame that is one of the move's slot
                                    // frames.
                                    boolean hit = false;
                                    if (this.crossedNear && this.stroke.next != -1)
                                    {
                                        hit = isBallInside(this.stroke.slots[this.stroke.next]);
                                    }
                                    if (hit)
                                    {
                                        ball.setVisible(true);
                                        ball.setRunning(true);
                                        ball.setPower(8192);
                                        // Moves 6, 7 and 9 take shotParams.power directly through
                                        // landAtPower, matching chooseShotParams, which gives
                                        // those moves a power rather than a distance. Move 7 also
                                        // stops bouncing.
                                        if (this.stroke.mode != 7 && this.stroke.mode != 6 && this.stroke.mode != 9)
                                        {
                                            ball.landAt(this.shotParams.power, this.shotParams.elevation, this.shotParams.heading);
                                        }
                                        else
                                        {
                                            ball.landAtPower(this.shotParams.power, this.shotParams.elevation, this.shotParams.heading);
                                            if (this.stroke.mode == 7)
                                            {
                                                ball.setBouncing(false);
                                            }
                                        }
                                        // shotTaken ends contact for the attempt and also stops
                                        // the body test, the stumps test and keeper aiming.
                                        this.shotTaken = true;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Between the mid line and the cross line, the batsman's own body can block the
                    // ball. The lower box is tested first, and it also has to overlap the stumps.
                    if (this.crossedMid && !this.crossedCross && !this.turn.isOver() && (this.batsman.getState() == 0 || this.batsman.getState() == 2) && !this.shotTaken && !this.stumps.hit && !this.deflected && !this.blocked)
                    {
                        // hit marks any body contact. The lower box needs both a ball overlap and
                        // a stumps overlap to count.
                        int hit = 0;
                        Rect box;
                        // Boxes come from the current animation's table at the current frame,
                        // placed at the position from the start of the frame.
                        if ((box = this.hitBoxes[this.batsman.getAnimation()].copyLower(this.batsman.getFrame(), batsmanPosition)) != null && ScreenManager.rectsOverlap(ballRect, box) && ScreenManager.rectsOverlap(this.stumps.strikerRect, box))
                        {
                            hit = 1;
                            // A lower-box hit on a ball that is heading at the stumps counts as a
                            // deflection and ends the stage. A ball that is not heading at the
                            // stumps is only marked blocked.
                            if (this.onStumps)
                            {
                                this.deflected = true;
                                this.turn.addFlag(32);
                                this.turn.queueRuns(0);
                                this.turn.applyMode(3);
                                if (this.turn.hasFlag(32) && MusicControl.enabled)
                                {
                                    this.screen.music.play((byte) 1);
                                }
                            }
                            // blocked is set for any lower-box contact, whether or not it also
                            // counted as a deflection.
                            this.blocked = true;
                        }
                        else
                        {
                            int ignoreBody = 0;
                            if (this.onStumps)
                            {
                                // For moves 1, 2, 3 and 8 with a ball heading at the stumps, the
                                // upper body box is skipped.
                                switch (this.stroke.mode)
                                {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 8:
                                        hit = 0;
                                        ignoreBody = 1;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            Rect body;
                            if (ignoreBody == 0 && (body = this.hitBoxes[this.batsman.getAnimation()].copyUpper(this.batsman.getFrame(), batsmanPosition)) != null && ScreenManager.rectsOverlap(ballRect, body))
                            {
                                hit = 1;
                                this.blocked = true;
                            }
                        }
                        // Any body contact drops the ball: power 8192 and landAtPower(80, 15,
                        // 300), with bouncing switched off.
                        if (hit != 0)
                        {
                            ball.setPower(8192);
                            ball.landAtPower(80, 15, 300);
                            ball.setBouncing(false);
                        }
                    }
                    switch (this.bowler.getState())
                    {
                        case 1:
                            // The turn starts once the bowler's progress reaches the target frame
                            // that applyDelivery set. Collisions and the trail are switched on at
                            // that moment.
                            if (!this.turn.waiting && this.bowler.getFrame() >= this.bowler.targetIndex)
                            {
                                ball.setRunning(true);
                                ball.setVisible(true);
                                this.keeper.setActive(true);
                                this.turn.waiting = true;
                            }
                            // The stumps can fall only after the ball has crossed farLine without
                            // any stroke or body contact.
                            if (this.crossedFar && !this.shotTaken && !this.deflected && !this.blocked)
                            {
                                // Marker counter values 30 to 49 give zone 3 or 4, and then the
                                // stumps are not hit.
                                int zone = this.marker.pattern / 10;
                                // A ball already heading at the stumps needs no overlap test.
                                // Otherwise the stumps hitTest decides from ballRect. Once set,
                                // stumps.hit stops the test from repeating.
                                if (!this.stumps.hit && zone != 3 && zone != 4 && (this.onStumps || this.stumps.hitTest(ballRect)))
                                {
                                    this.stumps.hit = true;
                                    this.turn.addFlag(2);
                                    this.turn.applyMode(3);
                                    if (this.turn.hasFlag(2) && MusicControl.enabled)
                                    {
                                        this.screen.music.play((byte) 1);
                                    }
                                    // random(79) % 3 + 2 picks a falling-stumps sequence from 2 to
                                    // 4 when the roll is not negative.
                                    this.stumps.strikerSequence = ScreenManager.randomBelow(79) % 3 + 2;
                                    this.stumps.strikerEnd.startSequence(this.stumps.strikerSequence, 0, this.stumps.strikerOffset.x + this.background.offset.x, this.stumps.strikerOffset.y + this.background.offset.y);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // In keeper state 0 the keeper waits to aim. States 1 and 2 move it.
                    switch (this.keeper.getState())
                    {
                        case 0:
                        {
                            Point position;
                            // The keeper only aims while the ball is above farLine, has passed
                            // midLine, and no shot, block, hit on the stumps or turn end has
                            // happened yet.
                            if ((position = ball.copyPosition()).y < farLine.start.y && this.crossedMid && this.keeper.isReady() && !this.shotTaken && !this.blocked && !this.stumps.hit && !this.turn.updated)
                            {
                                aimKeeper();
                            }
                            break;
                        }
                        case 1:
                        case 2:
                        {
                            // Once past farLine, the ball is hidden while the keeper moves.
                            if (this.crossedFar)
                            {
                                ball.setVisible(false);
                            }
                            this.keeper.updateMotion();
                            this.keeper.updateFrame();
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            case 1:
                if (!this.paused)
                {
                    // Fielders move before runners, so the runners see this frame's ballReached
                    // and blocked values.
                    updatePlayers(delta, time);
                    updateRunners(delta, time);
                    break;
                }
                // A paused scene still calls updateRunners with zero time, so the runner sprites
                // are still positioned.
                updateRunners(0, 0L);
                break;
            default:
                break;
        }
        // turn.update runs once per call, in either phase, unless the scene is paused.
        if (!this.paused)
        {
            this.turn.update(time);
        }
    }

    /**
     * Moves the batsman one step left or right on key input, only while the hold time is at most
     * 12288. Keys 2/20 and 5/22 swap meaning when the batsman faces 1. Keys 8, 21 and 27 cancel the
     * current action.
     */
    public final void handleKey(int key)
    {
        // Above 12288 of held time, keys are ignored. For a side 0 batsman, update returns it to
        // rest at that point.
        if (this.holdTime <= 12288)
        {
            Point position = this.batsman.getPosition();
            // One walking step, the horizontal delta of walk animation 10's last frame, is the
            // unit for every move.
            Rect step = this.batsman.sprite.getDelta(10, 0, this.batsman.sprite.getLastFrame(10));
            int left = 0;
            int right = 0;
            switch (key)
            {
                case 2:
                case 20:
                {
                    if (this.batsman.facing == 0)
                    {
                        left = 1;
                        break;
                    }
                    right = 1;
                    break;
                }
                case 5:
                case 22:
                {
                    if (this.batsman.facing == 0)
                    {
                        right = 1;
                        break;
                    }
                    left = 1;
                    break;
                }
                case 8:
                case 21:
                case 27:
                {
                    byte action;
                    // Cancel: a batsman in any action returns to rest, and its hit areas move to
                    // the shifted rest spot. A batsman already at rest goes to state 0.
                    if ((action = this.batsman.action) != 0)
                    {
                        this.holdTime = 0;
                        Point rest = this.batsman.actionPosition(0, action);
                        this.batsman.setAction((byte) 0, (byte) 0, rest);
                        rest.add(this.background.offset);
                        placeHitAreas(rest);
                        break;
                    }
                    this.batsman.state = 0;
                    break;
                }
                default:
                    break;
            }
            // A left step needs the batsman idle or its animation finished, and at least one step
            // width of room before the range edge. Facing 1 measures that room from the right end.
            // Example: x 150, range start 130 and step 16 leave 20, so the step is taken.
            if (left != 0 && (this.batsman.action == 0 || this.batsman.isFinished()))
            {
                if (this.batsman.facing == 0)
                {
                    if (position.x - rangeLine.start.x >= step.left)
                    {
                        this.batsman.setAction((byte) 1, (byte) 10, this.batsman.actionPosition(10, 0));
                    }
                }
                else if (rangeLine.end.x - position.x >= step.left)
                {
                    this.batsman.setAction((byte) 1, (byte) 10, this.batsman.actionPosition(10, 0));
                }
            }
            // Right steps mirror the left case. Animation 11 is used whichever way the batsman
            // faces.
            if (right != 0 && (this.batsman.action == 0 || this.batsman.isFinished()))
            {
                if (this.batsman.facing == 0)
                {
                    if (rangeLine.end.x - position.x >= step.left)
                    {
                        this.batsman.setAction((byte) 1, (byte) 11, this.batsman.actionPosition(11, 0));
                        return;
                    }
                }
                else if (position.x - rangeLine.start.x >= step.left)
                {
                    this.batsman.setAction((byte) 1, (byte) 11, this.batsman.actionPosition(11, 0));
                }
            }
        }
    }

    /**
     * Each frame: checks whether the ball's path from wicketPoint crosses the edge line, then
     * either stops play, sends a fielder, or moves the fielders.
     */
    private void updatePlayers(int delta, long time)
    {
        Line path = new Line();
        Point shadow = new Point();
        // The ground point tested is the ball's inner left-top, measured from wicketPoint.
        shadow.set(ball.innerRect.left, ball.innerRect.top);
        path.set(wicketPoint, shadow);
        Point from = new Point();
        Point to = new Point();
        int hit = 0;
        boolean found = false;
        // Tries the path itself, then copies shifted one pixel along both diagonals. i is 0 or 1
        // and j is -1 or 1, so i = 0 tests the same line twice.
        search:
        for (int i = 0; i < 2; i++)
        {
            for (int j = -1; j <= 1; j += 2)
            {
                from.set(wicketPoint.x - i * j, wicketPoint.y - i * j);
                to.set(shadow.x - i * j, shadow.y - i * j);
                path.set(from, to);
                // A crossing counts only while the ball is uncaught and intersection returns a
                // point.
                if (Line.intersects(this.edgeLine, path) && Line.intersection(this.edgeLine, path) != null && !SceneManager.caught)
                {
                    // No bounce yet sets flag 512. Otherwise flag 256 is set, unless 512 is
                    // already set. When the ball stops, 256 queues 4 runs and 512 queues 6.
                    if (ball.getBounceCount() == 0)
                    {
                        this.turn.addFlag(512);
                    }
                    else if ((this.turn.flags & 0x200) != 512)
                    {
                        this.turn.addFlag(256);
                    }
                    hit = 1;
                    found = true;
                    break search;
                }
            }
        }
        if (!found)
        {
            // With no crossing, a stopped ball after clipToEdge has reached the boundary also
            // counts, as long as no one has caught it.
            if (this.boundaryHit && ball.isDone() && !SceneManager.caught)
            {
                if (ball.getBounceCount() == 0)
                {
                    this.turn.addFlag(512);
                }
                else if ((this.turn.flags & 0x200) != 512)
                {
                    this.turn.addFlag(256);
                }
                hit = 1;
            }
            else
            {
                hit = 0;
            }
        }
        // Boundary reached: bouncing stops at once, runs are queued and the ball hidden only once
        // it has stopped, and every active fielder goes idle while the ball is uncaught.
        if (hit != 0)
        {
            ball.setBouncing(false);
            if (ball.isDone())
            {
                if (this.turn.hasFlag(256))
                {
                    this.turn.queueRuns(4);
                }
                else if (this.turn.hasFlag(512))
                {
                    this.turn.queueRuns(6);
                }
                ball.setVisible(false);
                ball.setRunning(false);
            }
            for (int i = 0; i < this.fielders.length; i++)
            {
                if (this.fielders[i].active && !SceneManager.caught)
                {
                    this.fielders[i].setIdle(true);
                }
            }
        }
        else if (this.fielderDue)
        {
            sendFielder();
            // setPlayerPhase has no case 1, so this only sets SceneManager.phase to 1. fielders[0]
            // is just the argument.
            setPlayerPhase(this.fielders[0], 1);
        }
        else
        {
            // No boundary and nobody to send, so the fielders move by phase.
            movePlayers(delta);
        }
        // Sprites are repositioned and animated every frame, whichever branch ran.
        animatePlayers(delta, time);
    }

    /**
     * Places all eleven fielders from formation, faces them toward wicketPoint (or toward (345,
     * 191) in phase 7), and clears the caught, reaction and boundary-hit state.
     */
    public final void resetPlayers()
    {
        // In phase 7 the fielders face (345, 191). Otherwise they face wicketPoint.
        Point facing = new Point();
        if (SceneManager.phase == 7)
        {
            facing.set(345, 191);
        }
        else
        {
            facing.copyFrom(wicketPoint);
        }
        // Each formation row gives x, y and role. index records the row, so code that needs
        // fielder 0 can find it by this field.
        for (int i = 10; i >= 0; i--)
        {
            this.fielders[i].placeAt(this.formation[i][0], this.formation[i][1]);
            this.fielders[i].facingAngle = Projectile.screenAngleBetween(this.fielders[i].start, facing);
            this.fielders[i].role = this.formation[i][2];
            this.fielders[i].index = i;
            this.fielders[i].setIdle(true);
            this.fielders[i].elapsed = 0;
            this.fielders[i].started = false;
            byte look;
            // On side 1 the looks come from squad 0 through lineUp. Otherwise squad 1 is read in
            // row order.
            if (this.side == 1)
            {
                look = ScreenManager.teams.squads[0].players[ScreenManager.lineUp[i]].stage;
            }
            else
            {
                look = ScreenManager.teams.squads[1].players[i].stage;
            }
            this.fielders[i].setLook(look);
        }
        // The catch state and reaction time are static and shared by all fielders, so they are
        // cleared once here.
        SceneManager.caught = false;
        SceneManager.reactionTime = 0;
        this.boundaryHit = false;
    }

    /**
     * Returns both runners to their crease slots in state 0 with each slot's action (0 for runner
     * 0, 1 for runner 1), and clears the static run count and run-out flag.
     */
    public final void resetRunners()
    {
        for (int i = 1; i >= 0; i--)
        {
            this.runners[i].setAnchor(this.creases[i][0], this.creases[i][1], (byte) 0, (byte) this.creases[i][2]);
        }
        ScrollCursor.runs = 0;
        ScrollCursor.runOut = false;
    }

    /**
     * Draw offset for each fielder: centred on x by half its width, raised by half the shared
     * SceneManager.height, then shifted by the camera. Width 20, height 30, position (300, 200)
     * and camera (124, 28) give (166, 157).
     */
    public final void animatePlayers(int delta, long time)
    {
        for (int i = 0; i < this.fielders.length; i++)
        {
            int x = this.fielders[i].position.x - (this.fielders[i].width >> 1) - cameraOffset.x;
            int y = this.fielders[i].position.y - (SceneManager.height >> 1) - cameraOffset.y;
            this.fielders[i].sprite.setOffset(this.fielders[i].action, x, y);
            this.fielders[i].update(time);
        }
    }

    /**
     * Draws the minimap at (x, y) with a 3-by-3 dot per fielder, taken from his start spot. Field
     * y becomes minimap x and field x becomes minimap y. Rows whose y plus half the height is
     * under 58 are scaled by 3; the rest by 2 from a base of 203. Both axes are then divided by
     * 10.
     */
    public final void drawMinimap(int x, int y)
    {
        Rect dot = new Rect();
        ScreenPainter.drawImageRegion(this.minimap, x, y, 0, 0, this.minimap.width, this.minimap.height, 0);
        for (int i = 0; i < 11; i++)
        {
            this.miniX[i] = this.fielders[i].start.x - 10;
            this.miniY[i] = this.fielders[i].start.y - 75;
            this.miniX[i] = this.miniX[i] * 10 / 100;
            // Example with height 30: start (310, 120) gives miniX 30 and a raw miniY of 45. 45 +
            // 15 is not under 58, so miniY = 203 + 2 × (45 - 58) = 177, then 17, and the dot lands
            // at (x + 48, y + 27).
            if (this.miniY[i] + (SceneManager.height >> 1) < 58)
            {
                this.miniY[i] = this.miniY[i] * 3;
            }
            else
            {
                this.miniY[i] = 203 + (this.miniY[i] - 58 << 1);
            }
            this.miniY[i] = this.miniY[i] * 10 / 100;
            dot.set(40 - this.miniY[i] + x + 25, this.miniX[i] + y - 3, 3, 3);
            ScreenManager.display.drawRect(dot, -16777216, true);
        }
    }

    /**
     * Rebuilds hint from hintFlags bits 1, 2, 4, 8 and 16, in that order, with one text line per
     * set bit and newlines between them.
     */
    private void buildHint()
    {
        if (this.hint != null)
        {
            this.hint = null;
        }
        this.hint = "";
        for (int i = 0; i < 5; i++)
        {
            // bit ends as 1 shifted left i times.
            byte bit = 1;
            for (int j = 0; j < i; j++)
            {
                bit <<= 1;
            }
            if ((this.hintFlags & bit) == bit)
            {
                // Compares references. hint stays the literal it was set to until the first
                // non-empty line is appended, so the first line gets no leading newline.
                if (this.hint != "")
                {
                    this.hint = this.hint.concat("\n");
                }
                this.hint = this.hint.concat(this.texts[i + 156 - 72]);
            }
        }
    }

    public final String getHint()
    {
        return this.hint;
    }

    /**
     * Moves fielders by scene phase. Phases 1 and 7 run to targets, 2 resolves jumps, and 3 returns
     * the ball. Phases 5, 6 and 8 leave fielders where they are.
     */
    public final void movePlayers(int delta)
    {
        switch (SceneManager.phase)
        {
            case 1:
                for (int i = 0; i < this.fielders.length; i++)
                {
                    // While the ball is caught, runs freeze, but animations still update below.
                    if (this.fielders[i].moving && !SceneManager.caught)
                    {
                        stepPlayer(this.fielders[i], delta);
                    }
                    // Reapplies the action at the current spot, then shifts position and shadow by
                    // the height difference the sprite reports between the new and previous
                    // action.
                    if (this.fielders[i].isAnimating() && this.fielders[i].active)
                    {
                        byte previous = this.fielders[i].action;
                        this.fielders[i].setAction(this.fielders[i].state, this.fielders[i].action, this.fielders[i].position.x, this.fielders[i].position.y);
                        int dy = this.fielders[i].sprite.getHeightDelta(this.fielders[i].action, previous);
                        this.fielders[i].position.y += dy;
                        this.fielders[i].shadowPosition.y += dy;
                    }
                }
                return;
            case 2:
                for (int i = 0; i < this.fielders.length; i++)
                {
                    if (this.fielders[i].isAnimating() && this.fielders[i].active)
                    {
                        // Decides how each animating, active fielder ends his attempt. A miss
                        // leads to phase 5.
                        if (!SceneManager.missed)
                        {
                            // A jumping fielder, before the turn is settled: a ball below
                            // clearHeight that was not deflected counts as stopped (flag 4, zero
                            // runs, phase 4). Otherwise he dives, phase 3.
                            if (!this.turn.updated && this.fielders[i].jumping)
                            {
                                if (!this.turn.heightReached && !this.deflected)
                                {
                                    this.turn.addFlag(4);
                                    SceneManager.blocked = true;
                                    this.turn.queueRuns(0);
                                    setPlayerPhase(this.fielders[i], 4);
                                }
                                else
                                {
                                    setPlayerPhase(this.fielders[i], 3);
                                }
                            }
                            else if (!SceneManager.blocked)
                            {
                                setPlayerPhase(this.fielders[i], 3);
                            }
                        }
                        else
                        {
                            setPlayerPhase(this.fielders[i], 5);
                        }
                    }
                }
                return;
            case 3:
                for (int i = 0; i < this.fielders.length; i++)
                {
                    // The catching player in state 3 throws the ball back toward wicketPoint, from
                    // the player's shadow, exactly once. ballReached stops this from running
                    // again.
                    if (this.fielders[i].getFrame() > 0 && this.fielders[i].active && !SceneManager.ballReached && SceneManager.caught && this.fielders[i].state == 3)
                    {
                        byte previous = this.fielders[i].action;
                        this.fielders[i].setIdle(true);
                        this.fielders[i].sprite.setOffset(this.fielders[i].action, this.fielders[i].position.x - cameraOffset.x, this.fielders[i].position.y - cameraOffset.y);
                        int dy = this.fielders[i].sprite.getHeightDelta(this.fielders[i].action, previous);
                        this.fielders[i].position.y += dy;
                        this.fielders[i].shadowPosition.y += dy;
                        SceneManager catcher = this.fielders[i];
                        if (!SceneManager.blocked)
                        {
                            Point release = new Point();
                            release.set(catcher.shadowPosition.x, catcher.shadowPosition.y);
                            ball.setBouncing(false);
                            ball.setRunning(true);
                            ball.setVisible(true);
                            ball.startShot(release, wicketPoint, 40, 0);
                        }
                        SceneManager.ballReached = true;
                        for (int j = 0; j < this.fielders.length; j++)
                        {
                            // Sends player index 0 to just in front of wicketPoint. The reaction
                            // time is the ball's remaining flight time, less 4096.
                            if (this.fielders[j].index == 0 && this.fielders[i].index != 0)
                            {
                                this.fielders[j].elapsed = 0;
                                this.fielders[j].target.set(wicketPoint.x - 5, wicketPoint.y - 10);
                                this.fielders[j].moving = true;
                                this.fielders[j].distance = Projectile.screenDistance(this.fielders[j].position, this.fielders[j].target);
                                this.fielders[j].heading = Projectile.screenAngleBetween(this.fielders[j].position, this.fielders[j].target);
                                SceneManager.reactionTime = FixedMath.div(ball.getDuration() - ball.getTime(), ball.getPower()) - 4096;
                            }
                        }
                    }
                    // Fielder 0, by index field, runs to the stumps after the throw. On arrival he
                    // faces the ball's end point and stops idling.
                    if (this.fielders[i].index == 0 && SceneManager.ballReached)
                    {
                        if (this.fielders[i].moving)
                        {
                            stepPlayer(this.fielders[i], delta);
                            if (this.fielders[i].isAnimating() && this.fielders[i].active)
                            {
                                this.fielders[i].setAction(this.fielders[i].state, this.fielders[i].action, this.fielders[i].position.x, this.fielders[i].position.y);
                            }
                        }
                        if (this.fielders[i].arrived)
                        {
                            this.fielders[i].facingAngle = Projectile.screenAngleBetween(this.fielders[i].position, ball.getEndPosition());
                            this.fielders[i].setIdle(false);
                        }
                    }
                }
                return;
            case 5:
                return;
            case 6:
                return;
            // Every fielder walks to his target and, on arrival, faces wicketPoint and idles.
            case 7:
                for (int i = 0; i < this.fielders.length; i++)
                {
                    if (this.fielders[i].moving && !SceneManager.caught)
                    {
                        stepPlayer(this.fielders[i], delta);
                    }
                    if (this.fielders[i].isAnimating() && this.fielders[i].active)
                    {
                        byte previous = this.fielders[i].action;
                        this.fielders[i].setAction(this.fielders[i].state, this.fielders[i].action, this.fielders[i].position.x, this.fielders[i].position.y);
                        int dy = this.fielders[i].sprite.getHeightDelta(this.fielders[i].action, previous);
                        this.fielders[i].position.y += dy;
                        this.fielders[i].shadowPosition.y += dy;
                    }
                    if (this.fielders[i].arrived)
                    {
                        this.fielders[i].facingAngle = Projectile.screenAngleBetween(this.fielders[i].position, wicketPoint);
                        this.fielders[i].setIdle(true);
                    }
                }
                break;
            case 8:
                return;
            default:
                break;
        }
    }

    /**
     * Applies one fielder reaction and stores the phase in the static SceneManager.phase that
     * movePlayers switches on: 2 tries a catch, 3 dives, 4 stops, 5 records a miss, and 7 walks
     * the field to a new layout. Other numbers, such as 1, only set the phase.
     */
    final void setPlayerPhase(SceneManager player, int phase)
    {
        switch (phase)
        {
            case 2:
            {
                // A ball not yet bounced makes a standing fielder jump when the roll modulo 6 is 0
                // to 3, four of the six residues.
                if (ball.getBounceCount() == 0 && !player.jumping && (byte) ScreenManager.randomBelow(79) % 6 < 4)
                {
                    player.jumping = true;
                }
                if (!player.jumping)
                {
                    player.jumpLow();
                }
                else
                {
                    player.jumpHigh();
                }
                // A catch is rolled only while the ball is not already missed, is still moving and
                // has bounced at most twice. Otherwise the ball is simply gathered below.
                if (!SceneManager.missed && !ball.isDone() && ball.getBounceCount() <= 2)
                {
                    byte skill = player.skill;
                    byte roll = (byte) ScreenManager.randomBelow(79);
                    int range;
                    // Skill 0 rolls modulo 12, skill 1 modulo 8, and other skills modulo 5. Caught
                    // residues are 2 to 7 and 9 to 11, so skill 0 catches 9 of 12, skill 1 6 of 8,
                    // and the rest 3 of 5. Roll 20 is a miss at skill 0 (residue 8) and a catch at
                    // skill 1 (residue 4).
                    switch (skill)
                    {
                        case 0:
                            range = 12;
                            break;
                        case 1:
                            range = 8;
                            break;
                        default:
                            range = 5;
                            break;
                    }
                    switch (roll % range)
                    {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 9:
                        case 10:
                        case 11:
                            SceneManager.missed = false;
                            break;
                        default:
                            SceneManager.missed = true;
                            break;
                    }
                    // A catch stops and hides the ball.
                    if (!SceneManager.missed)
                    {
                        SceneManager.caught = true;
                        ball.setRunning(false);
                        ball.setVisible(false);
                        break;
                    }
                    SceneManager.caught = false;
                    break;
                }
                // Gathering: no roll is made, the ball counts as caught and is hidden.
                SceneManager.missed = false;
                SceneManager.caught = true;
                ball.setRunning(false);
                ball.setVisible(false);
                break;
            }
            case 3:
            {
                // Dives, then shifts position and shadow by the sprite's height delta between the
                // two actions.
                byte previous = player.action;
                player.dive();
                int dy = player.sprite.getHeightDelta(player.action, previous);
                player.position.y += dy;
                player.shadowPosition.y += dy;
                break;
            }
            case 4:
            {
                byte previous = player.action;
                player.setIdle(false);
                int dy = player.sprite.getHeightDelta(player.action, previous);
                player.position.y += dy;
                player.shadowPosition.y += dy;
                break;
            }
            // A miss makes the player inactive and turns on fielderDue, so the next updatePlayers
            // sends a fielder. A run he is sent on again starts where he stands.
            case 5:
                this.fielderDue = true;
                SceneManager.caught = false;
                player.setActive(false);
                player.started = false;
                player.moving = false;
                player.arrived = false;
                player.setIdle(true);
                player.elapsed = 0;
                player.travelTime = 0;
                SceneManager.reactionTime = 0;
                player.start.copyFrom(player.position);
                break;
            case 7:
            {
                // The phase is set before resetPlayers, so the fielders face (345, 191).
                SceneManager.phase = phase;
                // The starts placed after arrange(1) become the targets. The fielders then begin
                // from the starts placed after arrange(8), each heading straight for his target.
                this.spawner.arrange(1);
                resetPlayers();
                for (int i = 0; i < 11; i++)
                {
                    this.fielders[i].target.copyFrom(this.fielders[i].start);
                }
                this.spawner.arrange(8);
                resetPlayers();
                for (int i = 0; i < 11; i++)
                {
                    this.fielders[i].heading = Projectile.screenAngleBetween(this.fielders[i].position, this.fielders[i].target);
                    this.fielders[i].moving = true;
                }
                // No fielder is sent during the walk.
                this.fielderDue = false;
                break;
            }
            default:
                break;
        }
        SceneManager.phase = phase;
    }

    /**
     * Picks which fielder chases the ball, when fielderDue is set and nothing is caught, in up to
     * three passes: the clipped landing point, then the nine later landing samples, then the
     * ball's origin point. It sets moving, target and jumping on the chosen fielder and a frame
     * budget in ScrollCursor.frames. On side 1 it adds the throw time to that budget and starts
     * the runners.
     */
    private void sendFielder()
    {
        if (!SceneManager.caught)
        {
            if (this.fielderDue)
            {
                // Ten landing samples as {x, y, time}. The second pass tries samples 1 to 9.
                int[][] path = new int[10][3];
                ball.fillLandings(path);
                int assigned = 0;
                this.aimPoint = clipToEdge(ball.copyLandingPoint());
                for (int i = 0; i < this.fielders.length; i++)
                {
                    this.fielders[i].distance = Projectile.screenDistance(this.fielders[i].position, this.aimPoint);
                    this.fielders[i].heading = Projectile.screenAngleBetween(this.fielders[i].position, this.aimPoint);
                }
                SceneManager.sortByDistance(this.fielders);
                Point reach = new Point();
                // Estimates how far fielders[0] gets along its heading in the ball's remaining
                // flight time, divided by power and speed. A fielder is sent only when his
                // distance to the aim point is below that reach.
                int travel = FixedMath.div(ball.getDuration() - ball.getTime(), ball.getPower() * SceneManager.speed);
                int angle = FixedMath.fromInt(this.fielders[0].heading);
                reach.x = this.fielders[0].start.x - FixedMath.toInt(FixedMath.mul(travel, FixedMath.cos(angle)));
                reach.y = this.fielders[0].start.y + FixedMath.toInt(FixedMath.mul(travel, FixedMath.sin(angle)));
                int reachDistance = Projectile.screenDistance(this.fielders[0].position, reach);
                for (int i = 0; i < this.fielders.length; i++)
                {
                    // Skips fielders beyond that reach or rejected by canReach. The first
                    // remaining fielder is sent, and the pass ends.
                    if (reachDistance <= this.fielders[i].distance || !this.fielders[i].canReach())
                    {
                        continue;
                    }
                    ScrollCursor.frames = FixedMath.div(ball.getDuration() - ball.getTime(), ball.getPower());
                    this.fielders[i].moving = true;
                    // In this first pass, jumping is set unless the phase is 5.
                    if (this.fielderDue && SceneManager.phase != 5)
                    {
                        this.fielders[i].jumping = true;
                    }
                    else
                    {
                        this.fielders[i].jumping = false;
                    }
                    this.fielders[i].target.copyFrom(this.aimPoint);
                    assigned++;
                    break;
                }
                if (assigned <= 0)
                {
                    int found = 0;
                    // For each later sample until one is assigned: re-measure the idle fielders,
                    // sort, and walk the order. A fielder already moving ends the search for that
                    // sample.
                    for (int i = 1; i < 10 && found == 0; i++)
                    {
                        Point sample = new Point();
                        sample.set(path[i][0], path[i][1]);
                        int sampleTime = path[i][2];
                        this.aimPoint = clipToEdge(sample);
                        for (int j = 0; j < this.fielders.length; j++)
                        {
                            if (!this.fielders[j].moving)
                            {
                                this.fielders[j].distance = Projectile.screenDistance(this.fielders[j].position, this.aimPoint);
                                this.fielders[j].heading = Projectile.screenAngleBetween(this.fielders[j].position, this.aimPoint);
                            }
                        }
                        SceneManager.sortByDistance(this.fielders);
                        for (int j = 0; j < this.fielders.length; j++)
                        {
                            if (this.fielders[j].canReach())
                            {
                                if (this.fielders[j].moving)
                                {
                                    break;
                                }
                                // A fielder facing nearly opposite his heading (angle difference
                                // modulo 180 above 170) gets a newly clipped target object and a
                                // fresh heading. Others copy the aim point into their own target.
                                if (MathUtil.abs(this.fielders[j].facingAngle - this.fielders[j].heading) % 180 > 170)
                                {
                                    // The fielder reaches the sample in time when the ball's
                                    // remaining time to it, over power, exceeds his distance over
                                    // speed.
                                    int remaining = FixedMath.div(sampleTime - ball.getTime(), ball.getPower());
                                    if (remaining > Math.abs(FixedMath.fromInt(this.fielders[j].distance) / SceneManager.speed))
                                    {
                                        ScrollCursor.frames = remaining;
                                        this.fielders[j].moving = true;
                                        found = 1;
                                        assigned++;
                                        this.fielders[j].target = clipToEdge(sample);
                                        this.fielders[j].heading = Projectile.screenAngleBetween(this.fielders[j].position, this.fielders[j].target);
                                        this.fielders[j].jumping = false;
                                        break;
                                    }
                                }
                                else
                                {
                                    int remaining = FixedMath.div(sampleTime - ball.getTime(), ball.getPower());
                                    if (remaining > Math.abs(FixedMath.fromInt(this.fielders[j].distance) / SceneManager.speed))
                                    {
                                        ScrollCursor.frames = remaining;
                                        this.fielders[j].moving = true;
                                        found = 1;
                                        assigned++;
                                        this.fielders[j].target.copyFrom(this.aimPoint);
                                        this.fielders[j].jumping = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Aims at the ball's origin point. The first fielder canReach accepts is sent
                // unless he is already moving. A fielder canReach rejects but who is within 60
                // pixels and idle is sent instead. Either way, the pass stops at that fielder.
                if (assigned <= 0)
                {
                    this.aimPoint = clipToEdge(ball.copyOrigin());
                    for (int i = 0; i < this.fielders.length; i++)
                    {
                        if (!this.fielders[i].moving)
                        {
                            this.fielders[i].distance = Projectile.screenDistance(this.fielders[i].position, this.aimPoint);
                            this.fielders[i].heading = Projectile.screenAngleBetween(this.fielders[i].position, this.aimPoint);
                        }
                    }
                    SceneManager.sortByDistance(this.fielders);
                    for (int i = 0; i < this.fielders.length; i++)
                    {
                        if (this.fielders[i].canReach())
                        {
                            if (!this.fielders[i].moving)
                            {
                                this.fielders[i].moving = true;
                                if (MathUtil.abs(this.fielders[i].facingAngle - this.fielders[i].heading) % 180 > 170)
                                {
                                    // The frame budget is the larger of the ball's remaining total
                                    // time over power and the fielder's distance over speed.
                                    int remaining = FixedMath.div(ball.getTotalTime() - ball.getTime(), ball.getPower());
                                    int needed = Math.abs(FixedMath.fromInt(this.fielders[i].distance) / SceneManager.speed);
                                    if (remaining > needed)
                                    {
                                        ScrollCursor.frames = remaining;
                                    }
                                    else
                                    {
                                        ScrollCursor.frames = needed;
                                    }
                                    this.fielders[i].target = clipToEdge(ball.copyLandingPoint());
                                    this.fielders[i].heading = Projectile.screenAngleBetween(this.fielders[i].position, this.fielders[i].target);
                                }
                                else
                                {
                                    int remaining = FixedMath.div(ball.getTotalTime() - ball.getTime(), ball.getPower());
                                    int needed = Math.abs(FixedMath.fromInt(this.fielders[i].distance) / SceneManager.speed);
                                    if (remaining > needed)
                                    {
                                        ScrollCursor.frames = remaining;
                                    }
                                    else
                                    {
                                        ScrollCursor.frames = needed;
                                    }
                                    this.fielders[i].target.copyFrom(this.aimPoint);
                                }
                                this.fielders[i].jumping = false;
                            }
                            break;
                        }
                        if (this.fielders[i].distance < 60 && !this.fielders[i].moving)
                        {
                            this.fielders[i].moving = true;
                            this.fielders[i].jumping = false;
                            if (MathUtil.abs(this.fielders[i].facingAngle - this.fielders[i].heading) % 180 > 170)
                            {
                                int remaining = FixedMath.div(ball.getTotalTime() - ball.getTime(), ball.getPower());
                                int needed = Math.abs(FixedMath.fromInt(this.fielders[i].distance) / SceneManager.speed);
                                if (remaining > needed)
                                {
                                    ScrollCursor.frames = remaining;
                                }
                                else
                                {
                                    ScrollCursor.frames = needed;
                                }
                                this.fielders[i].target = clipToEdge(ball.copyLandingPoint());
                                this.fielders[i].heading = Projectile.screenAngleBetween(this.fielders[i].position, this.fielders[i].target);
                                break;
                            }
                            int remaining = FixedMath.div(ball.getTotalTime() - ball.getTime(), ball.getPower());
                            int needed = Math.abs(FixedMath.fromInt(this.fielders[i].distance) / SceneManager.speed);
                            if (remaining > needed)
                            {
                                ScrollCursor.frames = remaining;
                            }
                            else
                            {
                                ScrollCursor.frames = needed;
                            }
                            this.fielders[i].target.copyFrom(this.aimPoint);
                            this.fielders[i].heading = Projectile.screenAngleBetween(this.fielders[i].position, this.fielders[i].target);
                            break;
                        }
                    }
                }
            }
            for (int i = 0; i < this.fielders.length; i++)
            {
                // Once a player is sent and has not started his run yet, fielderDue is cleared and
                // runner timing is worked out. On side 1 the duration adds the return flight toward
                // wicketPoint plus a fixed delay: 1638, or 6144 in phase 5.
                if (this.fielders[i].moving && !this.fielders[i].started && this.fielderDue)
                {
                    this.fielderDue = false;
                    if (SceneManager.phase != 5)
                    {
                        SceneManager.reactionTime = ScrollCursor.frames;
                        if (this.side == 1)
                        {
                            Projectile flight;
                            (flight = new Projectile()).startShot(this.aimPoint, wicketPoint, 40, 0);
                            ScrollCursor.frames = ScrollCursor.frames + 1638 + FixedMath.div(flight.getDuration(), ball.getPower());
                            this.runners[0].startAnimation((byte) 1, (byte) 2);
                            this.runners[1].startAnimation((byte) 1, (byte) 3);
                        }
                    }
                    else if (this.side == 1)
                    {
                        Projectile flight;
                        (flight = new Projectile()).startShot(this.aimPoint, wicketPoint, 40, 0);
                        ScrollCursor.frames = ScrollCursor.frames + 6144 + FixedMath.div(flight.getDuration(), ball.getPower());
                    }
                }
            }
            return;
        }
    }

    /**
     * Returns the point, clipped to the edge line when the line from wicketPoint to it crosses that
     * edge. It then pulls the point back toward wicketPoint by one player height and sets
     * boundaryHit. The result is this.aimPoint, which later calls overwrite.
     */
    private Point clipToEdge(Point point)
    {
        this.aimPoint.copyFrom(point);
        Line path;
        (path = new Line()).set(wicketPoint, this.aimPoint);
        Point from = new Point();
        Point to = new Point();
        // Tries offsets of 0 to 4 pixels along both diagonals. The first crossing found wins.
        for (int i = 0; i < 5; i++)
        {
            for (int j = -1; j <= 1; j += 2)
            {
                from.set(wicketPoint.x - i * j, wicketPoint.y - i * j);
                to.set(this.aimPoint.x - i * j, this.aimPoint.y - i * j);
                path.set(from, to);
                if (Line.intersects(this.edgeLine, path) && Line.intersection(this.edgeLine, path) != null)
                {
                    this.aimPoint = Line.intersection(this.edgeLine, path);
                    int angle = Projectile.screenAngleBetween(wicketPoint, this.aimPoint);
                    this.aimPoint.y = this.aimPoint.y + FixedMath.toInt(FixedMath.sin(FixedMath.fromInt(angle)) * SceneManager.height);
                    this.aimPoint.x = this.aimPoint.x - FixedMath.toInt(FixedMath.cos(FixedMath.fromInt(angle)) * SceneManager.height);
                    this.boundaryHit = true;
                    return this.aimPoint;
                }
            }
        }
        // With no crossing, the point comes back unchanged in aimPoint, and boundaryHit keeps its
        // previous value.
        return this.aimPoint;
    }

    /**
     * Moves one fielder a frame along his run from start and reacts to the ball. A touch starts a
     * catch attempt (phase 2). A fielder in state 8, or one who arrived before the ball stopped,
     * is re-aimed at the landing point.
     */
    private void stepPlayer(SceneManager player, int delta)
    {
        player.elapsed += delta;
        // startRun is called once, on the first step.
        if (!player.started)
        {
            player.startRun();
            player.started = true;
        }
        if (!player.arrived)
        {
            player.travelTime += delta;
            // Position is recomputed from start every frame, as travelTime times speed along the
            // heading, so per-frame rounding does not accumulate.
            int travel = player.travelTime * SceneManager.speed;
            player.position.x = player.start.x + FixedMath.toInt(FixedMath.mul(travel, FixedMath.cos(FixedMath.fromInt(player.heading))));
            player.position.y = player.start.y - FixedMath.toInt(FixedMath.mul(travel, FixedMath.sin(FixedMath.fromInt(player.heading))));
            player.shadowPosition.x = player.position.x;
            player.shadowPosition.y = player.position.y;
            // Arrival box: the fielder's width less 2 pixels each side, half the shared height
            // tall, starting a quarter height above his position. Width 20 and height 30 give x -
            // 8 to x + 8 and y - 8 to y + 7.
            if (overlaps(player.target.x, player.target.y, 1, 1, player.position.x - (player.width >> 1) + 2, player.position.y - (SceneManager.height >> 1) + (SceneManager.height >> 2), player.width - 4,
                    SceneManager.height - (SceneManager.height >> 1)))
            {
                player.arrived = true;
                player.setIdle(false);
            }
        }
        if (!SceneManager.caught && SceneManager.phase != 7)
        {
            // A ball touching his full box, one pixel larger than his size, starts a catch attempt
            // (phase 2).
            if (overlaps(ball.copyPosition().x, ball.copyPosition().y, 2, 2, player.position.x - (player.width >> 1), player.position.y - (SceneManager.height >> 1), player.width + 1, SceneManager.height + 1))
            {
                setPlayerPhase(player, 2);
            }
            else if (player.state == 8)
            {
                player.arrived = false;
                this.aimPoint = clipToEdge(ball.copyLandingPoint());
                player.start.copyFrom(player.position);
                player.heading = Projectile.screenAngleBetween(player.start, this.aimPoint);
                setPlayerPhase(player, 1);
                player.startRun();
            }
        }
        // A player who arrived before the ball stopped runs again to where it came to rest, unless
        // the boundary was reached.
        if (!SceneManager.caught && player.arrived && ball.isDone() && !this.boundaryHit && SceneManager.phase != 7)
        {
            player.arrived = false;
            this.aimPoint = clipToEdge(ball.copyLandingPoint());
            player.start.copyFrom(player.position);
            player.heading = Projectile.screenAngleBetween(player.start, this.aimPoint);
            setPlayerPhase(player, 1);
            player.startRun();
        }
    }

    /**
     * Overlap of two boxes given as x, y, width and height, with inclusive edges so that touching
     * boxes count. (0, 0, 2, 2) and (2, 0, 1, 1) overlap.
     */
    public static boolean overlaps(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2)
    {
        if (x2 + width2 >= x1 && y2 + height2 >= y1 && x1 + width1 >= x2 && y1 + height1 >= y2)
        {
            return true;
        }
        return false;
    }

    public final void redrawPlayers()
    {
        for (int i = 0; i < 11; i++)
        {
            this.fielders[i].draw();
        }
    }

    public final void redrawRunners()
    {
        for (int i = 0; i < 2; i++)
        {
            this.runners[i].draw();
        }
    }

    /**
     * Centres each runner's sprite on its anchor using the runner's own width and height, shifts
     * it by the camera, then ticks its animation.
     */
    private void animateRunners(int delta, long time)
    {
        for (int i = 0; i < 2; i++)
        {
            int x = this.runners[i].anchor.x - (this.runners[i].width >> 1) - cameraOffset.x;
            int y = this.runners[i].anchor.y - (this.runners[i].height >> 1) - cameraOffset.y;
            this.runners[i].sprite.setOffset(this.runners[i].action, x, y);
            this.runners[i].tick(time);
        }
    }

    /**
     * Moves the runners between their two creases. limit is the time to cross the 100-pixel gap
     * at twice the runner speed. On side 1, a runner re-launches only while the remaining duration
     * is at least that limit.
     */
    public final void updateRunners(int delta, long time)
    {
        int limit = MathUtil.abs(FixedMath.div(FixedMath.fromInt(this.creases[0][0] - this.creases[1][0]), ScrollCursor.runSpeed * FixedMath.cos(0) << 1));
        switch (this.side)
        {
            // Side 0: moving runners advance from origin, action 3 toward slot 0 at x 400 and
            // action 2 toward slot 1 at x 300, and park on arrival.
            case 0:
                for (int i = 0; i < this.runners.length; i++)
                {
                    if (this.runners[i].state != 0)
                    {
                        this.runners[i].elapsed = this.runners[i].elapsed + delta;
                        // Distance is elapsed time times twice the run speed, measured from origin
                        // rather than added frame by frame.
                        int travel = this.runners[i].elapsed * ScrollCursor.runSpeed << 1;
                        if (this.runners[i].action == 3)
                        {
                            if (this.runners[i].anchor.x < this.creases[0][0])
                            {
                                this.runners[i].anchor.x = this.runners[i].origin.x + FixedMath.toInt(FixedMath.mul(travel, FixedMath.cos(0)));
                                this.runners[i].anchor.y = this.runners[i].origin.y - FixedMath.toInt(FixedMath.mul(travel, FixedMath.sin(0)));
                            }
                            else
                            {
                                // Reaching slot 0 parks the runner in state 0, action 0, and
                                // counts one run. No run is counted when the count is already 4 or
                                // 6, or when skipCount absorbs it.
                                this.runners[i].setAnchor(this.creases[0][0], this.runners[i].origin.y, (byte) 0, (byte) 0);
                                this.runners[i].setAction(this.runners[i].state, this.runners[i].action, this.runners[i].anchor.x, this.runners[i].anchor.y);
                                this.runners[i].elapsed = 0;
                                if (ScrollCursor.runs != 6 && ScrollCursor.runs != 4)
                                {
                                    if (!skipCount)
                                    {
                                        ScrollCursor.runs++;
                                    }
                                    else
                                    {
                                        skipCount = false;
                                    }
                                }
                            }
                        }
                        else if (this.runners[i].action == 2)
                        {
                            if (this.runners[i].anchor.x > this.creases[1][0])
                            {
                                // 737280 is the fixed-point angle that moves the runner the other
                                // way from the angle-0 move above.
                                this.runners[i].anchor.x = this.runners[i].origin.x + FixedMath.toInt(FixedMath.mul(travel, FixedMath.cos(737280)));
                                this.runners[i].anchor.y = this.runners[i].origin.y - FixedMath.toInt(FixedMath.mul(travel, FixedMath.sin(737280)));
                            }
                            else
                            {
                                // Reaching slot 1 parks the runner in action 1 without counting.
                                this.runners[i].setAnchor(this.creases[1][0], this.runners[i].origin.y, (byte) 0, (byte) 1);
                                this.runners[i].setAction(this.runners[i].state, this.runners[i].action, this.runners[i].anchor.x, this.runners[i].anchor.y);
                                this.runners[i].elapsed = 0;
                            }
                        }
                    }
                }
                if (SceneManager.ballReached && ball.isDone() && !this.turn.isOver() && SceneManager.ballReached && ball.isDone())
                {
                    ball.setVisible(false);
                    // A runner caught more than 2 pixels short of its slot when the ball stops sets
                    // flag 8 and ends scoring.
                    if (this.runners[0].action == 2 && this.runners[0].anchor.x - (this.creases[1][0] - 2) > 0)
                    {
                        ScrollCursor.runOut = true;
                        this.turn.addFlag(8);
                    }
                    if (this.runners[0].action == 3 && this.runners[0].anchor.x - (this.creases[0][0] - 2) < 0)
                    {
                        ScrollCursor.runOut = true;
                        this.turn.addFlag(8);
                    }
                    if (ScrollCursor.runs < 0)
                    {
                        ScrollCursor.runs = 0;
                    }
                    this.turn.queueRuns(ScrollCursor.runs);
                }
                break;
            // Side 1: at each slot the runner adds his trip time to pending. He turns for another
            // trip only while the budget in ScrollCursor.frames, less pending, still covers limit
            // and the ball was not blocked.
            case 1:
                for (int i = 0; i < this.runners.length; i++)
                {
                    if (this.runners[i].state != 0)
                    {
                        this.runners[i].elapsed = this.runners[i].elapsed + delta;
                        int travel = this.runners[i].elapsed * ScrollCursor.runSpeed << 1;
                        if (this.runners[i].action == 3)
                        {
                            if (this.runners[i].anchor.x < this.creases[0][0])
                            {
                                this.runners[i].anchor.x = this.runners[i].origin.x + FixedMath.toInt(FixedMath.mul(travel, FixedMath.cos(0)));
                                this.runners[i].anchor.y = this.runners[i].origin.y - FixedMath.toInt(FixedMath.mul(travel, FixedMath.sin(0)));
                            }
                            else
                            {
                                this.runners[i].pending += this.runners[i].elapsed;
                                // Example: frames 10000, pending 4000 and limit 3000 leave 6000,
                                // so another trip starts.
                                if (ScrollCursor.frames - this.runners[i].pending >= limit && !SceneManager.blocked)
                                {
                                    this.runners[i].setAction(this.runners[i].state, this.runners[i].action, this.runners[i].anchor.x, this.runners[i].anchor.y);
                                    this.runners[i].elapsed = 0;
                                    // A new trip is counted only while none of flags 512, 256 or
                                    // flagged is set. Otherwise the runner parks.
                                    if ((this.turn.flags & 0x200) != 512 && (this.turn.flags & 0x100) != 256 && !ScrollCursor.runOut)
                                    {
                                        this.runners[i].setAnchor(this.creases[0][0], this.runners[i].origin.y, (byte) 1, (byte) 2);
                                        ScrollCursor.runs++;
                                    }
                                    else
                                    {
                                        this.runners[i].setAnchor(this.creases[0][0], this.runners[i].origin.y, (byte) 0, (byte) 0);
                                    }
                                }
                                else
                                {
                                    // Out of time, or blocked: the runner parks at slot 0 in state
                                    // 0, and this arrival is still counted.
                                    this.runners[i].setAnchor(this.creases[0][0], this.runners[i].origin.y, (byte) 0, (byte) 0);
                                    this.runners[i].setAction(this.runners[i].state, this.runners[i].action, this.runners[i].anchor.x, this.runners[i].anchor.y);
                                    this.runners[i].elapsed = 0;
                                    ScrollCursor.runs++;
                                }
                            }
                        }
                        else if (this.runners[i].action == 2)
                        {
                            if (this.runners[i].anchor.x > this.creases[1][0])
                            {
                                this.runners[i].anchor.x = this.runners[i].origin.x + FixedMath.toInt(FixedMath.mul(travel, FixedMath.cos(737280)));
                                this.runners[i].anchor.y = this.runners[i].origin.y - FixedMath.toInt(FixedMath.mul(travel, FixedMath.sin(737280)));
                            }
                            else
                            {
                                // Same rule at slot 1. Turning back sets action 3, and nothing is
                                // counted.
                                this.runners[i].pending += this.runners[i].elapsed;
                                if (ScrollCursor.frames - this.runners[i].pending >= limit && !SceneManager.blocked)
                                {
                                    this.runners[i].setAction(this.runners[i].state, this.runners[i].action, this.runners[i].anchor.x, this.runners[i].anchor.y);
                                    this.runners[i].elapsed = 0;
                                    if ((this.turn.flags & 0x200) != 512 && (this.turn.flags & 0x100) != 256 && !ScrollCursor.runOut)
                                    {
                                        this.runners[i].setAnchor(this.creases[1][0], this.runners[i].origin.y, (byte) 1, (byte) 3);
                                    }
                                    else
                                    {
                                        this.runners[i].setAnchor(this.creases[1][0], this.runners[i].origin.y, (byte) 0, (byte) 1);
                                    }
                                }
                                else
                                {
                                    this.runners[i].setAnchor(this.creases[1][0], this.runners[i].origin.y, (byte) 0, (byte) 1);
                                    this.runners[i].setAction(this.runners[i].state, this.runners[i].action, this.runners[i].anchor.x, this.runners[i].anchor.y);
                                    this.runners[i].elapsed = 0;
                                }
                            }
                        }
                    }
                    else if (SceneManager.missed && !ScrollCursor.runOut && !SceneManager.blocked && !this.turn.isOver() && ScrollCursor.runs != 6 && ScrollCursor.runs != 4)
                    {
                        // After a fielder's miss, idle runners set off unless the run is already
                        // settled: action 0 runs with action 2, and action 1 with action 3.
                        if (this.runners[i].action == 0)
                        {
                            this.runners[i].startAnimation((byte) 1, (byte) 2);
                        }
                        else if (this.runners[i].action == 1)
                        {
                            this.runners[i].startAnimation((byte) 1, (byte) 3);
                        }
                    }
                    // Settles the ball as side 0 does, here inside the per-runner loop.
                    if (!this.turn.isOver() && SceneManager.ballReached && ball.isDone())
                    {
                        ball.setVisible(false);
                        if (this.runners[0].action == 2 && this.runners[0].anchor.x - (this.creases[1][0] - 2) > 0)
                        {
                            ScrollCursor.runOut = true;
                            this.turn.addFlag(8);
                        }
                        if (this.runners[0].action == 3 && this.runners[0].anchor.x - (this.creases[0][0] - 2) < 0)
                        {
                            ScrollCursor.runOut = true;
                            this.turn.addFlag(8);
                        }
                        if (ScrollCursor.runs < 0)
                        {
                            ScrollCursor.runs = 0;
                        }
                        this.turn.queueRuns(ScrollCursor.runs);
                    }
                }
                break;
            default:
                break;
        }
        animateRunners(delta, time);
    }

    /**
     * Swaps the runners' directions when runner 1 is close to the slot being approached, or
     * otherwise launches idle runners. A score of 4 or more sets result 4. Any exception reports
     * the current score as the result.
     */
    final void checkRunners()
    {
        try
        {
            // Nothing changes once a run-out, a fielder's stop or a settled turn has happened.
            if (ScrollCursor.runOut || SceneManager.blocked || this.turn.updated)
            {
                return;
            }
            // Example: with runner 0 on action 2 and runner 1 at x 330, runner 1 is 30 from slot
            // 1, inside 40, so both runners turn.
            if (this.runners[0].action == 2 && MathUtil.abs(this.runners[1].anchor.x - this.creases[1][0]) < 40)
            {
                this.runners[0].setAnchor(this.runners[0].anchor.x, this.runners[0].anchor.y, (byte) 1, (byte) 3);
                this.runners[0].setAction(this.runners[0].state, this.runners[0].action, this.runners[0].anchor.x, this.runners[0].anchor.y);
                this.runners[1].setAnchor(this.runners[1].anchor.x, this.runners[1].anchor.y, (byte) 1, (byte) 2);
                this.runners[1].setAction(this.runners[1].state, this.runners[1].action, this.runners[1].anchor.x, this.runners[1].anchor.y);
                // Outside a boundary, the swap marks the next slot 0 arrival as not counted.
                if (!this.turn.hasFlag(512) && !this.turn.hasFlag(256))
                {
                    skipCount = true;
                }
            }
            if (this.runners[0].action == 3 && MathUtil.abs(this.runners[1].anchor.x - this.creases[0][0]) < 50)
            {
                this.runners[0].setAnchor(this.runners[0].anchor.x, this.runners[0].anchor.y, (byte) 1, (byte) 2);
                this.runners[0].setAction(this.runners[0].state, this.runners[0].action, this.runners[0].anchor.x, this.runners[0].anchor.y);
                this.runners[1].setAnchor(this.runners[1].anchor.x, this.runners[1].anchor.y, (byte) 1, (byte) 3);
                this.runners[1].setAction(this.runners[1].state, this.runners[1].action, this.runners[1].anchor.x, this.runners[1].anchor.y);
                if (!this.turn.hasFlag(512) && !this.turn.hasFlag(256))
                {
                    skipCount = true;
                }
            }
            else if (!this.turn.hasFlag(512) && !this.turn.hasFlag(256))
            {
                // When the swap near slot 0 does not apply and no boundary flag is set, idle
                // runners start: action 0 with action 2, and action 1 with action 3.
                for (byte runner = 0; runner < 2; runner++)
                {
                    if (this.runners[runner].action == 0)
                    {
                        this.runners[runner].startAnimation((byte) 1, (byte) 2);
                    }
                    else if (this.runners[runner].action == 1)
                    {
                        this.runners[runner].startAnimation((byte) 1, (byte) 3);
                    }
                }
            }
            if (ScrollCursor.runs < 0)
            {
                ScrollCursor.runs = 0;
            }
            // Four or more queues exactly 4. Fewer queues nothing here.
            if (ScrollCursor.runs < 4)
            {
                return;
            }
            this.turn.queueRuns(4);
            return;
        }
        catch (Exception ex)
        {
            if (!ScrollCursor.runOut && !SceneManager.blocked && !this.turn.updated)
            {
                if (ScrollCursor.runs < 0)
                {
                    ScrollCursor.runs = 0;
                }
                this.turn.queueRuns(ScrollCursor.runs);
            }
            return;
        }
    }

    /**
     * True when the ball's inner left-top point lies outside the rectangle, with edges counting as
     * inside. Area (10, 10, 20, 20) keeps a ball at (30, 30) inside.
     */
    public static boolean isOutsideArea(Rect area)
    {
        boolean outside = false;
        if (ball.innerRect.left >= area.left && ball.innerRect.left <= area.left + area.width)
        {
            if (ball.innerRect.top < area.top || ball.innerRect.top > area.top + area.height)
            {
                outside = true;
            }
        }
        else
        {
            outside = true;
        }
        return outside;
    }

    /**
     * Finds the edge segment that the line from wicketPoint to where the ball stops crosses. It
     * first finds which side of the box (163..537 by 110..327) is crossed, then searches that
     * side's curve.
     */
    public final void initPaths()
    {
        Line leftEdge = new Line();
        Line rightEdge = new Line();
        Line topEdge = new Line();
        Line bottomEdge = new Line();
        leftEdge.set(163, 110, 163, 327);
        rightEdge.set(537, 110, 537, 327);
        topEdge.set(163, 110, 537, 110);
        bottomEdge.set(163, 327, 537, 327);
        // The path runs from wicketPoint to where the ball will end.
        this.ballPath.set(wicketPoint, ball.getEndPosition());
        this.leftCurve = new Point[7];
        for (int i = 0; i < this.leftCurve.length; i++)
        {
            this.leftCurve[i] = new Point();
        }
        // Each curve runs between two corners of the box, so neighbouring curves share their end
        // points.
        this.leftCurve[0].set(163, 328);
        this.leftCurve[1].set(82, 300);
        this.leftCurve[2].set(46, 275);
        this.leftCurve[3].set(16, 239);
        this.leftCurve[4].set(19, 194);
        this.leftCurve[5].set(55, 154);
        this.leftCurve[6].set(163, 110);
        this.rightCurve = new Point[7];
        for (int i = 0; i < this.rightCurve.length; i++)
        {
            this.rightCurve[i] = new Point();
        }
        this.rightCurve[0].set(537, 111);
        this.rightCurve[1].set(610, 137);
        this.rightCurve[2].set(667, 175);
        this.rightCurve[3].set(683, 202);
        this.rightCurve[4].set(682, 245);
        this.rightCurve[5].set(636, 288);
        this.rightCurve[6].set(537, 327);
        this.topCurve = new Point[5];
        for (int i = 0; i < this.topCurve.length; i++)
        {
            this.topCurve[i] = new Point();
        }
        this.topCurve[0].set(163, 110);
        this.topCurve[1].set(271, 92);
        this.topCurve[2].set(379, 89);
        this.topCurve[3].set(474, 98);
        this.topCurve[4].set(537, 111);
        this.bottomCurve = new Point[4];
        for (int i = 0; i < this.bottomCurve.length; i++)
        {
            this.bottomCurve[i] = new Point();
        }
        this.bottomCurve[0].set(163, 328);
        this.bottomCurve[1].set(265, 347);
        this.bottomCurve[2].set(413, 348);
        this.bottomCurve[3].set(537, 327);
        // The second try shifts the path one pixel up and left, and runs only when the first found
        // no segment.
        for (int i = 0; i < 2; i++)
        {
            if (i == 1)
            {
                this.ballPath.set(new Point(this.ballPath.start.x - 1, this.ballPath.start.y - 1), new Point(this.ballPath.end.x - 1, this.ballPath.end.y - 1));
            }
            // Only the first box side crossed, in the order left, right, top, bottom, is searched.
            if (Line.intersects(this.ballPath, leftEdge))
            {
                for (int j = 0; j < this.leftCurve.length - 1; j++)
                {
                    this.edgeLine.set(this.leftCurve[j], this.leftCurve[j + 1]);
                    if (Line.intersects(this.ballPath, this.edgeLine))
                    {
                        return;
                    }
                }
            }
            else if (Line.intersects(this.ballPath, rightEdge))
            {
                for (int j = 0; j < this.rightCurve.length - 1; j++)
                {
                    this.edgeLine.set(this.rightCurve[j], this.rightCurve[j + 1]);
                    if (Line.intersects(this.ballPath, this.edgeLine))
                    {
                        return;
                    }
                }
            }
            else if (Line.intersects(this.ballPath, topEdge))
            {
                for (int j = 0; j < this.topCurve.length - 1; j++)
                {
                    this.edgeLine.set(this.topCurve[j], this.topCurve[j + 1]);
                    if (Line.intersects(this.ballPath, this.edgeLine))
                    {
                        return;
                    }
                }
            }
            else if (Line.intersects(this.ballPath, bottomEdge))
            {
                for (int j = 0; j < this.bottomCurve.length - 1; j++)
                {
                    this.edgeLine.set(this.bottomCurve[j], this.bottomCurve[j + 1]);
                    if (Line.intersects(this.ballPath, this.edgeLine))
                    {
                        return;
                    }
                }
            }
        }
        // With no segment found, edgeLine becomes a one-pixel segment at negative coordinates,
        // outside the field box.
        this.edgeLine.set(new Point(-99, -99), new Point(-100, -99));
    }

    /**
     * Reachable when the chosen stroke time is at most 205 after the ball's current time.
     */
    private boolean isReachable(int time)
    {
        // Example: stroke index 1000 and ball time 800 give 200, within 205. An index the ball has
        // already passed also counts.
        if (this.stroke.index - time <= 205)
        {
            return true;
        }
        return false;
    }

    final boolean isShotTaken()
    {
        return this.shotTaken;
    }

    public final boolean isTimerStarted()
    {
        return this.timerStarted;
    }

    /**
     * Builds the batsman body boxes for each animation and frame from fixed tables, but only once
     * the batsman sprite is loaded.
     */
    private void initHitBoxes()
    {
        if (this.batsman.sprite.isLoaded())
        {
            Rect upper = new Rect();
            Rect lower = new Rect();
            for (int i = 0; i < 12; i++)
            {
                upper.reset();
                lower.reset();
                FrameTable table = this.hitBoxes[i];
                // An animation with no frames keeps its previous table, and the switch below still
                // rewrites its old frames.
                int length = this.batsman.sprite.getFrameTotal(i);
                if (length > 0)
                {
                    if (table.upperBoxes != null)
                    {
                        for (int j = table.frameCount - 1; j >= 0; j--)
                        {
                            if (table.upperBoxes[j] != null)
                            {
                                table.upperBoxes[j] = null;
                            }
                        }
                        table.upperBoxes = null;
                    }
                    if (table.lowerBoxes != null)
                    {
                        for (int j = table.frameCount - 1; j >= 0; j--)
                        {
                            if (table.lowerBoxes[j] != null)
                            {
                                table.lowerBoxes[j] = null;
                            }
                        }
                        table.lowerBoxes = null;
                    }
                    // Old arrays are dropped and replaced by fresh ones sized to the current frame
                    // total.
                    table.frameCount = 0;
                    table.frameCount = length;
                    table.upperBoxes = new Rect[table.frameCount];
                    table.lowerBoxes = new Rect[table.frameCount];
                    for (int j = table.frameCount - 1; j >= 0; j--)
                    {
                        table.upperBoxes[j] = new Rect();
                        table.upperBoxes[j].reset();
                        table.lowerBoxes[j] = new Rect();
                        table.lowerBoxes[j].reset();
                    }
                }
                // Animations 1 to 9 have their own per-frame boxes. Animations 0, 10 and 11 use
                // the default branch.
                switch (i)
                {
                    case 1:
                        for (int j = this.hitBoxes[i].frameCount - 1; j >= 0; j--)
                        {
                            switch (j)
                            {
                                case 1:
                                    upper.set(12, 15, 13, 17);
                                    lower.set(12, 33, 8, 20);
                                    break;
                                case 2:
                                    upper.set(7, 8, 12, 18);
                                    lower.set(12, 27, 8, 17);
                                    break;
                                case 3:
                                case 4:
                                    upper.set(3, 9, 14, 23);
                                    lower.set(12, 27, 7, 16);
                                    break;
                                default:
                                    upper.set(6, 9, 14, 21);
                                    lower.set(9, 28, 7, 17);
                                    break;
                            }
                            this.hitBoxes[i].setFrame(j, upper, lower);
                        }
                        break;
                    case 2:
                        for (int j = this.hitBoxes[i].frameCount - 1; j >= 0; j--)
                        {
                            switch (j)
                            {
                                case 1:
                                    upper.set(30, 11, 13, 19);
                                    lower.set(30, 11, 13, 18);
                                    break;
                                case 2:
                                    upper.set(29, 13, 10, 16);
                                    lower.set(32, 31, 9, 19);
                                    break;
                                case 3:
                                    upper.set(9, 21, 11, 17);
                                    lower.set(9, 38, 11, 19);
                                    break;
                                default:
                                    upper.set(6, 9, 14, 21);
                                    lower.set(9, 28, 7, 17);
                                    break;
                            }
                            this.hitBoxes[i].setFrame(j, upper, lower);
                        }
                        break;
                    case 3:
                        for (int j = this.hitBoxes[i].frameCount - 1; j >= 0; j--)
                        {
                            switch (j)
                            {
                                case 1:
                                    upper.set(5, 24, 16, 17);
                                    lower.set(14, 41, 6, 18);
                                    break;
                                case 2:
                                    upper.set(11, 8, 17, 17);
                                    lower.set(19, 26, 9, 18);
                                    break;
                                case 3:
                                    upper.set(3, 10, 16, 19);
                                    lower.set(12, 29, 7, 18);
                                    break;
                                // A frame that sets only the upper box passes the lower rectangle
                                // left by the frame handled just before it (the next higher
                                // index), or its reset value when there was none.
                                case 4:
                                    upper.set(15, 23, 13, 35);
                                    break;
                                default:
                                    upper.set(6, 9, 14, 21);
                                    lower.set(9, 28, 7, 17);
                                    break;
                            }
                            this.hitBoxes[i].setFrame(j, upper, lower);
                        }
                        break;
                    case 4:
                        for (int j = this.hitBoxes[i].frameCount - 1; j >= 0; j--)
                        {
                            switch (j)
                            {
                                case 1:
                                    upper.set(7, 18, 15, 20);
                                    lower.set(16, 40, 8, 13);
                                    break;
                                case 2:
                                    upper.set(1, 9, 16, 30);
                                    lower.set(5, 27, 9, 12);
                                    break;
                                case 3:
                                    upper.set(25, 7, 13, 34);
                                    lower.set(25, 21, 4, 20);
                                    break;
                                default:
                                    upper.set(6, 9, 14, 21);
                                    lower.set(9, 28, 7, 17);
                                    break;
                            }
                            this.hitBoxes[i].setFrame(j, upper, lower);
                        }
                        break;
                    case 5:
                        for (int j = this.hitBoxes[i].frameCount - 1; j >= 0; j--)
                        {
                            switch (j)
                            {
                                case 1:
                                    upper.set(25, 9, 16, 25);
                                    break;
                                case 2:
                                    upper.set(9, 9, 15, 28);
                                    break;
                                case 3:
                                    upper.set(2, 8, 12, 30);
                                    lower.set(6, 20, 5, 18);
                                    break;
                                default:
                                    upper.set(6, 9, 14, 21);
                                    lower.set(9, 28, 7, 17);
                                    break;
                            }
                            this.hitBoxes[i].setFrame(j, upper, lower);
                        }
                        break;
                    case 6:
                        for (int j = this.hitBoxes[i].frameCount - 1; j >= 0; j--)
                        {
                            switch (j)
                            {
                                case 1:
                                    upper.set(6, 6, 11, 30);
                                    lower.set(10, 26, 6, 18);
                                    break;
                                case 2:
                                    upper.set(1, 14, 13, 25);
                                    lower.set(8, 34, 7, 19);
                                    break;
                                default:
                                    upper.set(6, 9, 14, 21);
                                    lower.set(9, 28, 7, 17);
                                    break;
                            }
                            this.hitBoxes[i].setFrame(j, upper, lower);
                        }
                        break;
                    case 7:
                        for (int j = this.hitBoxes[i].frameCount - 1; j >= 0; j--)
                        {
                            switch (j)
                            {
                                case 1:
                                    upper.set(2, 14, 16, 22);
                                    lower.set(9, 31, 5, 18);
                                    break;
                                default:
                                    upper.set(6, 9, 14, 21);
                                    lower.set(9, 28, 7, 17);
                                    break;
                            }
                            this.hitBoxes[i].setFrame(j, upper, lower);
                        }
                        break;
                    case 8:
                        for (int j = this.hitBoxes[i].frameCount - 1; j >= 0; j--)
                        {
                            switch (j)
                            {
                                case 1:
                                    upper.set(21, 12, 10, 19);
                                    lower.set(27, 32, 7, 20);
                                    break;
                                case 2:
                                    upper.set(4, 10, 12, 21);
                                    lower.set(11, 33, 7, 20);
                                    break;
                                case 3:
                                    upper.set(13, 10, 12, 31);
                                    break;
                                default:
                                    upper.set(6, 9, 14, 21);
                                    lower.set(9, 28, 7, 17);
                                    break;
                            }
                            this.hitBoxes[i].setFrame(j, upper, lower);
                        }
                        break;
                    case 9:
                        for (int j = this.hitBoxes[i].frameCount - 1; j >= 0; j--)
                        {
                            switch (j)
                            {
                                case 1:
                                    upper.set(16, 21, 15, 17);
                                    lower.set(22, 38, 6, 16);
                                    break;
                                case 2:
                                    upper.set(16, 5, 14, 24);
                                    lower.set(23, 24, 5, 18);
                                    break;
                                case 3:
                                    upper.set(2, 21, 11, 16);
                                    lower.set(10, 38, 5, 20);
                                    break;
                                default:
                                    upper.set(6, 9, 14, 21);
                                    lower.set(9, 28, 7, 17);
                                    break;
                            }
                            this.hitBoxes[i].setFrame(j, upper, lower);
                        }
                        break;
                    default:
                        for (int j = this.hitBoxes[i].frameCount - 1; j >= 0; j--)
                        {
                            switch (j)
                            {
                                case 1:
                                    upper.set(6, 9, 14, 21);
                                    lower.set(9, 28, 7, 17);
                                    break;
                                default:
                                    upper.set(3, 9, 14, 19);
                                    lower.set(6, 27, 7, 20);
                                    break;
                            }
                            this.hitBoxes[i].setFrame(j, upper, lower);
                        }
                        break;
                }
            }
            return;
        }
    }

    /**
     * Fills the contact slots for moves 1 to 9 and resets the other tables. Each slot has an
     * offset from batsmanPos to its contact line, a time in ids parsed from text, the swing frame
     * in kinds, and a four-corner polygon. head is the frame index used for contact and heights,
     * and tail is the slot used for timing.
     */
    private void initTargets()
    {
        Point corner1 = new Point();
        Point corner2 = new Point();
        Point corner3 = new Point();
        Point corner4 = new Point();
        for (int i = 0; i < 12; i++)
        {
            switch (i)
            {
                case 1:
                    this.targets[i].count = 3;
                    this.targets[i].head = 2;
                    this.targets[i].tail = 1;
                    for (int j = this.targets[i].count - 1; j >= 0; j--)
                    {
                        switch (j)
                        {
                            case 0:
                                // Move 1 slot 0 sits at offset (5, 55). The ball must reach it no
                                // earlier than 0.100, on swing frame 1.
                                this.targets[i].offsets[j].set(5, 55);
                                this.targets[i].ids[j] = FixedMath.parse("0.100");
                                this.targets[i].kinds[j] = 1;
                                corner1.set(0, 23);
                                corner2.set(8, 23);
                                corner3.set(8, 46);
                                corner4.set(0, 46);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 1:
                                this.targets[i].offsets[j].set(4, 55);
                                this.targets[i].ids[j] = FixedMath.parse("0.250");
                                this.targets[i].kinds[j] = 2;
                                corner1.set(3, 32);
                                corner2.set(9, 32);
                                corner3.set(0, 50);
                                corner4.set(1, 50);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 2:
                                this.targets[i].offsets[j].set(17, 55);
                                this.targets[i].ids[j] = FixedMath.parse("0.450");
                                this.targets[i].kinds[j] = 3;
                                corner1.set(12, 21);
                                corner2.set(25, 27);
                                corner3.set(25, 36);
                                corner4.set(12, 31);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // Move 2's two slots share the offset (-17, 49).
                case 2:
                    this.targets[i].count = 2;
                    this.targets[i].head = 2;
                    this.targets[i].tail = 1;
                    for (int j = this.targets[i].count - 1; j >= 0; j--)
                    {
                        switch (j)
                        {
                            case 0:
                                this.targets[i].offsets[j].set(-17, 49);
                                this.targets[i].ids[j] = FixedMath.parse("0.100");
                                this.targets[i].kinds[j] = 1;
                                corner1.set(-29, 9);
                                corner2.set(-6, 9);
                                corner3.set(-6, 16);
                                corner4.set(-29, 16);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 1:
                                this.targets[i].offsets[j].set(-17, 49);
                                this.targets[i].ids[j] = FixedMath.parse("0.250");
                                this.targets[i].kinds[j] = 2;
                                corner1.set(-29, 4);
                                corner2.set(-5, 4);
                                corner3.set(-5, 11);
                                corner4.set(-29, 11);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 3:
                    this.targets[i].count = 3;
                    this.targets[i].head = 2;
                    this.targets[i].tail = 1;
                    for (int j = this.targets[i].count - 1; j >= 0; j--)
                    {
                        switch (j)
                        {
                            case 0:
                                this.targets[i].offsets[j].set(1, 49);
                                this.targets[i].ids[j] = FixedMath.parse("0.100");
                                this.targets[i].kinds[j] = 1;
                                corner1.set(-2, 26);
                                corner2.set(5, 26);
                                corner3.set(5, 48);
                                corner4.set(-1, 48);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 1:
                                this.targets[i].offsets[j].set(-1, 50);
                                this.targets[i].ids[j] = FixedMath.parse("0.250");
                                this.targets[i].kinds[j] = 2;
                                corner1.set(0, 28);
                                corner2.set(5, 31);
                                corner3.set(0, 46);
                                corner4.set(-9, 46);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 2:
                                this.targets[i].offsets[j].set(8, 51);
                                this.targets[i].ids[j] = FixedMath.parse("0.450");
                                this.targets[i].kinds[j] = 3;
                                corner1.set(0, 15);
                                corner2.set(8, 15);
                                corner3.set(14, 34);
                                corner4.set(7, 34);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 4:
                    this.targets[i].count = 3;
                    this.targets[i].head = 2;
                    this.targets[i].tail = 1;
                    for (int j = this.targets[i].count - 1; j >= 0; j--)
                    {
                        switch (j)
                        {
                            case 0:
                                this.targets[i].offsets[j].set(14, 52);
                                this.targets[i].ids[j] = FixedMath.parse("0.100");
                                this.targets[i].kinds[j] = 1;
                                corner1.set(15, 23);
                                corner2.set(22, 23);
                                corner3.set(15, 41);
                                corner4.set(7, 41);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 1:
                                this.targets[i].offsets[j].set(2, 55);
                                this.targets[i].ids[j] = FixedMath.parse("0.250");
                                this.targets[i].kinds[j] = 2;
                                corner1.set(-1, 31);
                                corner2.set(6, 31);
                                corner3.set(5, 49);
                                corner4.set(-2, 49);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 2:
                                this.targets[i].offsets[j].set(-20, 55);
                                this.targets[i].ids[j] = FixedMath.parse("0.450");
                                this.targets[i].kinds[j] = 3;
                                corner1.set(-30, 22);
                                corner2.set(-8, 22);
                                corner3.set(-8, 31);
                                corner4.set(-30, 31);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 5:
                    this.targets[i].count = 3;
                    this.targets[i].head = 2;
                    this.targets[i].tail = 1;
                    for (int j = this.targets[i].count - 1; j >= 0; j--)
                    {
                        switch (j)
                        {
                            case 0:
                                this.targets[i].offsets[j].set(-23, 50);
                                this.targets[i].ids[j] = FixedMath.parse("0.100");
                                this.targets[i].kinds[j] = 1;
                                corner1.set(-32, 25);
                                corner2.set(-12, 25);
                                corner3.set(-12, 34);
                                corner4.set(-32, 34);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 1:
                                this.targets[i].offsets[j].set(-13, 53);
                                this.targets[i].ids[j] = FixedMath.parse("0.250");
                                this.targets[i].kinds[j] = 2;
                                corner1.set(-11, 29);
                                corner2.set(-7, 36);
                                corner3.set(-16, 45);
                                corner4.set(-20, 37);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 2:
                                this.targets[i].offsets[j].set(11, 51);
                                this.targets[i].ids[j] = FixedMath.parse("0.450");
                                this.targets[i].kinds[j] = 3;
                                corner1.set(-1, 24);
                                corner2.set(21, 24);
                                corner3.set(21, 30);
                                corner4.set(-1, 30);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // Move 6's two slots share one polygon and offset and differ only in time and
                // frame. head is 1 and tail 0.
                case 6:
                    this.targets[i].count = 2;
                    this.targets[i].head = 1;
                    this.targets[i].tail = 0;
                    for (int j = this.targets[i].count - 1; j >= 0; j--)
                    {
                        switch (j)
                        {
                            case 0:
                                this.targets[i].offsets[j].set(6, 53);
                                this.targets[i].ids[j] = FixedMath.parse("0.150");
                                this.targets[i].kinds[j] = 1;
                                corner1.set(2, 27);
                                corner2.set(8, 27);
                                corner3.set(8, 48);
                                corner4.set(2, 48);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 1:
                                this.targets[i].offsets[j].set(6, 53);
                                this.targets[i].ids[j] = FixedMath.parse("0.350");
                                this.targets[i].kinds[j] = 2;
                                corner1.set(2, 27);
                                corner2.set(8, 27);
                                corner3.set(8, 48);
                                corner4.set(2, 48);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // Move 7 starts at swing frame 0 and uses slot 1 as both head and tail.
                case 7:
                    this.targets[i].count = 2;
                    this.targets[i].head = 1;
                    this.targets[i].tail = 1;
                    for (int j = this.targets[i].count - 1; j >= 0; j--)
                    {
                        switch (j)
                        {
                            case 0:
                                this.targets[i].offsets[j].set(6, 50);
                                this.targets[i].ids[j] = FixedMath.parse("0.150");
                                this.targets[i].kinds[j] = 0;
                                corner1.set(4, 25);
                                corner2.set(9, 25);
                                corner3.set(9, 48);
                                corner4.set(4, 48);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 1:
                                this.targets[i].offsets[j].set(6, 50);
                                this.targets[i].ids[j] = FixedMath.parse("0.200");
                                this.targets[i].kinds[j] = 1;
                                corner1.set(4, 25);
                                corner2.set(9, 25);
                                corner3.set(9, 48);
                                corner4.set(4, 48);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // Move 8's polygons sit near the top of the frame, y from -1 to 9, and its later
                // slots lie to the right.
                case 8:
                    this.targets[i].count = 3;
                    this.targets[i].head = 1;
                    this.targets[i].tail = 0;
                    for (int j = this.targets[i].count - 1; j >= 0; j--)
                    {
                        switch (j)
                        {
                            case 0:
                                this.targets[i].offsets[j].set(-2, 48);
                                this.targets[i].ids[j] = FixedMath.parse("0.200");
                                this.targets[i].kinds[j] = 1;
                                corner1.set(-17, -1);
                                corner2.set(14, -1);
                                corner3.set(14, 7);
                                corner4.set(-17, 7);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 1:
                                this.targets[i].offsets[j].set(26, 50);
                                this.targets[i].ids[j] = FixedMath.parse("0.350");
                                this.targets[i].kinds[j] = 2;
                                corner1.set(15, 1);
                                corner2.set(37, 1);
                                corner3.set(37, 9);
                                corner4.set(15, 9);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 2:
                                this.targets[i].offsets[j].set(27, 50);
                                this.targets[i].ids[j] = FixedMath.parse("0.500");
                                this.targets[i].kinds[j] = 3;
                                corner1.set(15, 0);
                                corner2.set(36, 0);
                                corner3.set(36, 8);
                                corner4.set(15, 8);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 9:
                    this.targets[i].count = 2;
                    this.targets[i].head = 2;
                    this.targets[i].tail = 1;
                    for (int j = this.targets[i].count - 1; j >= 0; j--)
                    {
                        switch (j)
                        {
                            case 0:
                                this.targets[i].offsets[j].set(-5, 49);
                                this.targets[i].ids[j] = FixedMath.parse("0.100");
                                this.targets[i].kinds[j] = 1;
                                corner1.set(-3, 25);
                                corner2.set(1, 31);
                                corner3.set(-7, 47);
                                corner4.set(-11, 39);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            case 1:
                                this.targets[i].offsets[j].set(-6, 53);
                                this.targets[i].ids[j] = FixedMath.parse("0.250");
                                this.targets[i].kinds[j] = 2;
                                corner1.set(-2, 27);
                                corner2.set(1, 33);
                                corner3.set(-8, 47);
                                corner4.set(-11, 40);
                                this.targets[i].slots[j].setPoints(corner1, corner2, corner3, corner4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    this.targets[i].reset();
                    break;
            }
        }
    }

    /**
     * Centres ballRect on the ball's outer left-top point, with the outer size. Outer (100, 50, 6,
     * 6) gives (97, 47, 6, 6).
     */
    private static void updateBallRect()
    {
        if (ball != null)
        {
            ballRect.set(ball.outerRect.left - (ball.outerRect.width >> 1), ball.outerRect.top - (ball.outerRect.height >> 1), ball.outerRect.width, ball.outerRect.height);
        }
    }

    /**
     * clearHeight is the height of move 2's head frame, the limit update compares bounce heights
     * with. baseHeight is the rest frame's height. start calls this again after initTargets, so
     * head is set by then.
     */
    private void updateHeights()
    {
        this.turn.clearHeight = this.batsman.sprite.getFrameBounds(2, this.targets[2].head).height;
        this.turn.baseHeight = this.batsman.sprite.getFrameBounds(0, 0).height;
    }

    /**
     * Builds the horizontal crossing lines. farY is just above the stumps frame's bottom, by an
     * eighth of its height. midY is a sixteenth of the batsman height above the range line. crossY
     * is halfway between them: farY 200 and midY 260 give 230.
     */
    private void updateLines()
    {
        Rect stumpsFrame = this.stumps.strikerEnd.getFrameBounds(0, 0);
        int farY = this.stumps.strikerOffset.y + this.background.offset.y + stumpsFrame.height - (stumpsFrame.height >> 3);
        Rect batsmanFrame = this.batsman.sprite.getFrameBounds(0, 0);
        int midY = rangeLine.start.y - (batsmanFrame.height >> 4);
        int crossY = farY + (midY - farY >> 1);
        // batsmanLine covers the stumps plus one batsman frame width on the facing side: left for
        // facing 0, right for facing 1.
        if (this.batsman.facing == 0)
        {
            batsmanLine.set(this.stumps.strikerRect.left - batsmanFrame.width, rangeLine.start.y - (batsmanFrame.height >> 4), this.stumps.strikerRect.left + this.stumps.strikerRect.width, rangeLine.start.y - (batsmanFrame.height >> 4));
        }
        else
        {
            batsmanLine.set(this.stumps.strikerRect.left, rangeLine.start.y - (batsmanFrame.height >> 4), this.stumps.strikerRect.left + this.stumps.strikerRect.width + batsmanFrame.width, rangeLine.start.y - (batsmanFrame.height >> 4));
        }
        midLine.set(0, midY, ScreenManager.screenWidth, midY);
        farLine.set(0, farY, ScreenManager.screenWidth, farY);
        crossLine.set(0, crossY, ScreenManager.screenWidth, crossY);
    }

    /**
     * The batsman may walk two step widths either side of its start. nearLine sits a quarter of the
     * batsman height below the range line.
     */
    private void updateRange()
    {
        if (this.batsman.sprite.isLoaded())
        {
            // Example: batsmanPos.x 40, background offset 124 and step 12 give x limits 140 and
            // 188.
            Rect step = this.batsman.sprite.getDelta(10, 0, this.batsman.sprite.getLastFrame(10));
            rangeLine.start.x = batsmanPos.x + this.background.offset.x - (step.left << 1);
            rangeLine.end.x = batsmanPos.x + this.background.offset.x + (step.left << 1);
            Rect frame = this.batsman.sprite.getFrameBounds(0, 0);
            rangeLine.start.y = batsmanPos.y + this.background.offset.y + frame.height;
            rangeLine.end.y = rangeLine.start.y;
            nearLine.set(0, rangeLine.start.y + (frame.height >> 2), ScreenManager.screenWidth, rangeLine.start.y + (frame.height >> 2));
        }
    }

    /**
     * Builds pathLine from the origin reflected through the landing point, back to the origin, so
     * it is twice the flight's ground segment. Origin (100, 300) and landing (120, 200) give a
     * line from (140, 100) to (100, 300).
     */
    private static void updatePathLine()
    {
        if (ball != null)
        {
            Point landing = ball.copyLandingPoint();
            Point start;
            (start = ball.copyOrigin()).subtract(landing);
            landing.subtract(start);
            pathLine.set(landing, ball.copyOrigin());
        }
    }

    /**
     * Ball-sized rectangle centred where line crosses pathLine, converted back from projected
     * coordinates.
     */
    public final Rect getRectOf(Line line)
    {
        Rect rect;
        (rect = new Rect()).reset();
        Point hit = Projectile.fromProjected(findHit(line));
        rect.set(hit.x - (ball.outerRect.width >> 1), hit.y - (ball.outerRect.height >> 1), ball.outerRect.width, ball.outerRect.height);
        return rect;
    }

    /**
     * Point where line crosses pathLine, projected, with z set to the ball's height there as
     * interceptTime reports it.
     */
    private static Vec3 findHit(Line line)
    {
        int[] height = new int[1];
        Point hit = Line.intersection(line, pathLine);
        ball.interceptTime(hit, height);
        Vec3 result;
        (result = Projectile.toProjected(hit)).z = height[0];
        return result;
    }

    /**
     * findHit on a 160-pixel line through the move's tail slot. Returns null when the move is -1
     * or has no tail.
     */
    private Vec3 findSlotHit(int move)
    {
        Vec3 result = null;
        if (move != -1 && this.targets[move].tail != -1)
        {
            Point slot = new Point();
            Line line = new Line();
            slot.reset();
            slot.x = batsmanPos.x + this.background.offset.x;
            slot.y = batsmanPos.y + this.background.offset.y;
            slot.add(this.targets[move].offsets[this.targets[move].tail]);
            line.set(slot.x - 80, slot.y, slot.x + 80, slot.y);
            result = findHit(line);
        }
        return result;
    }

    /**
     * Fills margins[0] with the ball time at the tail slot's line, less power times the slot's ids
     * value, and heights[0] with the ball's height there. Both arrays are left untouched when the
     * move is -1 or has no tail.
     */
    private void measureSlot(int move, int[] margins, int[] heights)
    {
        if (move != -1 && this.targets[move].tail != -1)
        {
            int[] height = new int[1];
            Line line = new Line();
            Point slot;
            (slot = new Point()).reset();
            slot.x = batsmanPos.x + this.background.offset.x;
            slot.y = batsmanPos.y + this.background.offset.y;
            slot.add(this.targets[move].offsets[this.targets[move].tail]);
            line.set(slot.x - 80, slot.y, slot.x + 80, slot.y);
            Point hit = Line.intersection(line, pathLine);
            margins[0] = ball.interceptTime(hit, height) - FixedMath.mul(ball.getPower(), this.targets[move].ids[this.targets[move].tail]);
            heights[0] = height[0];
        }
    }

    /**
     * Sets hint bits from how far the ball's time in flight is from the target margin, scaled by
     * 1000. Bit 4 is set when positive by 150 or more, bit 8 when negative or the margin is not
     * positive, and 0x10 otherwise.
     */
    private void updateStatusFlags(int move)
    {
        int[] margins = new int[1];
        int[] heights = new int[1];
        measureSlot(move, margins, heights);
        if (margins[0] > 0)
        {
            // The margin is compared with the ball's elapsed time, and the result scaled by 1000
            // and passed through toInt gives difference.
            int time = ball.getElapsed();
            int difference;
            if (MathUtil.abs(difference = FixedMath.toInt((margins[0] - time) * 1000)) >= 150)
            {
                if (difference > 0)
                {
                    this.hintFlags |= 4;
                }
                else
                {
                    this.hintFlags |= 8;
                }
            }
            else
            {
                this.hintFlags |= 0x10;
            }
            short[] delays;
            // Within maxDeviation, and only when difference is under step, the move's frame times
            // are rewritten as running totals of each frame time multiplied by scale, which is
            // fromInt(difference) divided by step.
            if (MathUtil.abs(difference) <= maxDeviation && (delays = this.batsman.sprite.getFrameTimes(move)) != null)
            {
                int step = FixedMath.toInt(this.targets[move].ids[this.targets[move].tail] * 1000);
                int scale = FixedMath.fromInt(difference) / step;
                if (MathUtil.abs(difference) < step)
                {
                    for (int i = 0; i < this.batsman.sprite.getFrameTotal(move); i++)
                    {
                        int delay = this.batsman.sprite.getFrameTime(move, i);
                        if (i == 0)
                        {
                            delays[i] = (short) FixedMath.toInt(delay * scale);
                        }
                        else
                        {
                            delays[i] = (short) (delays[i - 1] + FixedMath.toInt(delay * scale));
                        }
                    }
                    return;
                }
            }
        }
        else
        {
            // A margin that is not positive always sets bit 8.
            this.hintFlags |= 8;
        }
    }

    /**
     * Finds every move and slot whose contact point the ball's path reaches in time and inside the
     * walk range, and stores up to twelve as candidates. It then picks one as the stroke, rolls
     * its accuracy and shot parameters, and puts the batsman in state 1 with hit areas at his
     * start spot.
     */
    final void chooseTarget()
    {
        // The computer side starts from a fresh batsman, an empty hint and reset candidates.
        if (this.side == 1)
        {
            resetPart(2);
        }
        clearFlags();
        int found = 0;
        Line line = new Line();
        Point anchor = new Point();
        Point slot = new Point();
        int[] height = new int[1];
        Polygon area = new Polygon();
        // Side 1 snaps the batsman to its start spot at rest. Side 0 keeps its spot and enters
        // state 1.
        if (this.side == 1)
        {
            this.batsman.setAction((byte) 0, (byte) 0, batsmanPos.x + this.background.offset.x, batsmanPos.y + this.background.offset.y);
        }
        else
        {
            Point position = this.batsman.getPosition();
            this.batsman.setAction((byte) 1, (byte) 0, position);
        }
        // The range and the path must be current before the contact lines are intersected below.
        updateRange();
        updatePathLine();
        // Every move from 11 down, and every slot with a frame, is tried.
        for (int i = 11; i >= 0; i--)
        {
            for (int j = 0; j < this.targets[i].count; j++)
            {
                if (this.targets[i].kinds[j] != -1)
                {
                    slot.reset();
                    area.reset();
                    anchor.reset();
                    slot.x = batsmanPos.x + this.background.offset.x;
                    slot.y = batsmanPos.y + this.background.offset.y;
                    slot.add(this.targets[i].offsets[j]);
                    // A 200-pixel horizontal line through the slot's offset. Its crossing with
                    // pathLine is the contact point, and interceptTime gives the ball time and
                    // height there.
                    line.set(slot.x - 100, slot.y, slot.x + 100, slot.y);
                    Point hit = Line.intersection(line, pathLine);
                    int ballTime = ball.interceptTime(hit, height);
                    Vec3 impact;
                    (impact = Projectile.toProjected(hit)).z = height[0];
                    area.copyFrom(this.targets[i].slots[j]);
                    scaleArea(area);
                    // The anchor is where the batsman would stand for this contact: the hit minus
                    // the offset, or for facing 1 the hit minus (frame width minus offset x), with
                    // the polygon mirrored.
                    switch (this.batsman.facing)
                    {
                        case 0:
                            anchor.set(hit.x - this.targets[i].offsets[j].x, hit.y - this.targets[i].offsets[j].y);
                            area.offset(anchor);
                            break;
                        case 1:
                        {
                            Rect frame = this.batsman.sprite.getFrameBounds(i, 0);
                            anchor.set(hit.x - (frame.width - this.targets[i].offsets[j].x), hit.y - this.targets[i].offsets[j].y);
                            Point shift;
                            (shift = new Point()).x = anchor.x + frame.width;
                            shift.y = 0;
                            area.transform(shift);
                            shift.x = 0;
                            shift.y = anchor.y;
                            area.offset(shift);
                            shift.set(-1, 1);
                            area.scale(shift);
                            break;
                        }
                        default:
                            break;
                    }
                    // Kept when the ball arrives no earlier than the slot's ids time, fewer than
                    // twelve are stored, the projected contact lies inside the scaled polygon, and
                    // the anchor is inside the walk range.
                    if (ballTime >= this.targets[i].ids[j] && found < 12 && area.contains(Projectile.fromProjected(impact)) && anchor.x >= rangeLine.start.x && anchor.x <= rangeLine.end.x)
                    {
                        this.candidates[found].slots[j].copyFrom(area);
                        this.candidates[found].position.copyFrom(anchor);
                        this.candidates[found].queue.copyFrom(impact);
                        // index is the ball time less power times ids. isReachable starts the
                        // computer's swing once the ball's time is within 205 of it.
                        int margin = FixedMath.mul(ball.getPower(), this.targets[i].ids[j]);
                        this.candidates[found].index = ballTime - margin;
                        this.candidates[found].hold = this.batsman.facing;
                        this.candidates[found].mode = (byte) i;
                        this.candidates[found].lastKey = (byte) j;
                        this.candidates[found].cursor = this.targets[i].kinds[j];
                        Board candidate = this.candidates[found];
                        // counts how many walking steps the anchor lies away from the starting spot
                        byte column = 3;
                        int done = 0;
                        Point probe = new Point();
                        Point center = new Point();
                        Rect step = this.batsman.sprite.getDelta(10, 0, this.batsman.sprite.getLastFrame(10));
                        probe.x = anchor.x;
                        probe.y = anchor.y;
                        center.copyFrom(batsmanPos);
                        // Example: anchor x 170, start 140, step 12. Gaps of 30 and then 18 exceed
                        // the 6-pixel tolerance, so the column goes to 4 and then 5, and at a gap
                        // of 6 the loop stops.
                        while (done == 0)
                        {
                            if (MathUtil.abs(probe.x - center.x) > step.left >> 1)
                            {
                                if (probe.x < center.x)
                                {
                                    column--;
                                    center.x -= step.left;
                                    continue;
                                }
                                column++;
                                center.x += step.left;
                                continue;
                            }
                            done = 1;
                        }
                        // The column is clamped to 1..5, with 3 being no steps away from
                        // batsmanPos.
                        if (column > 5)
                        {
                            column = 5;
                        }
                        else if (column <= 0)
                        {
                            column = 1;
                        }
                        candidate.release = column;
                        found++;
                    }
                }
            }
        }
        // With no candidate, the stroke is left as it was and the batsman stays in the state set
        // above.
        if (found != 0)
        {
            int pick = 0;
            if (found > 1)
            {
                int preferred;
                // A candidate with the last move, searched from index 11 down, is kept without a
                // random pick.
                if (this.lastMove != -1 && this.candidates[0].mode != -1)
                {
                    int i = 11;
                    while (true)
                    {
                        if (i < 0)
                        {
                            preferred = -1;
                            break;
                        }
                        if (this.candidates[i].mode == this.lastMove)
                        {
                            preferred = i;
                            break;
                        }
                        i--;
                    }
                }
                else
                {
                    preferred = -1;
                }
                pick = preferred;
                if (preferred == -1)
                {
                    // Move 7 is re-rolled up to twice, so a random pick keeps it only when it is
                    // drawn three times in a row.
                    pick = ScreenManager.randomRange(0, found - 1);
                    if (this.candidates[pick].mode == 7)
                    {
                        pick = ScreenManager.randomRange(0, found - 1);
                        if (this.candidates[pick].mode == 7)
                        {
                            pick = ScreenManager.randomRange(0, found - 1);
                        }
                    }
                }
            }
            Board chosen = this.candidates[pick];
            for (int i = 3; i >= 0; i--)
            {
                this.stroke.slots[i].copyFrom(chosen.slots[i]);
            }
            this.stroke.position.copyFrom(chosen.position);
            this.stroke.queue.copyFrom(chosen.queue);
            this.stroke.index = chosen.index;
            this.stroke.mode = chosen.mode;
            this.stroke.prev = chosen.prev;
            this.stroke.next = chosen.next;
            this.stroke.cursor = chosen.cursor;
            this.stroke.lastKey = chosen.lastKey;
            this.stroke.hold = chosen.hold;
            this.stroke.release = chosen.release;
            byte roll = (byte) ScreenManager.randomBelow(79);
            int range;
            // Accuracy roll by batsman level. Range 12: residues 2, 3, 9 give 8; residues 4 to 7,
            // 10, 11 give 16; the rest give 4. Range 8: 2 and 3 give 8, 4 to 7 give 16. Range 5: 2
            // and 3 give 8, 4 gives 16.
            switch (this.batsman.level)
            {
                case 0:
                    range = 12;
                    break;
                case 1:
                    range = 8;
                    break;
                default:
                    range = 5;
                    break;
            }
            int accuracy;
            switch (roll % range)
            {
                case 2:
                case 3:
                case 9:
                    accuracy = 8;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 10:
                case 11:
                    accuracy = 16;
                    break;
                default:
                    accuracy = 4;
                    break;
            }
            chooseShotParams((byte) accuracy);
            Point relative;
            (relative = new Point()).x = this.stroke.position.x - this.background.offset.x;
            relative.y = this.stroke.position.y - this.background.offset.y;
            // targetIndex is the chosen slot's swing frame.
            this.batsman.targetIndex = this.stroke.cursor;
            // Side 1 puts the sprite back on the start spot before entering state 1, so update's
            // walk starts from there.
            if (this.side == 1)
            {
                int x = batsmanPos.x + this.background.offset.x;
                int y = batsmanPos.y + this.background.offset.y;
                Point start;
                (start = new Point()).set(x, y);
                this.batsman.sprite.setPosition(this.batsman.action, start);
            }
            Point position = this.batsman.getPosition();
            this.batsman.setAction((byte) 1, (byte) 0, position);
            // Hit areas start at the batsman's start spot in screen coordinates. update moves them
            // when the walk ends.
            relative.set(batsmanPos.x + this.background.offset.x, batsmanPos.y + this.background.offset.y);
            placeHitAreas(relative);
            // Remembered so that the next ball can prefer the same move.
            this.lastMove = this.stroke.mode;
            return;
        }
    }

    /**
     * Grows or shrinks the polygon's four corners about its centre by a factor drawn from the
     * side, the move and the batsman level. It then closes the ring by copying point 0 to point 4
     * and recomputes the centre.
     */
    private void scaleArea(Polygon area)
    {
        int ratio = 614;
        int scale;
        if (this.side == 1)
        {
            if (this.stroke.mode == 6 || this.stroke.mode == 7)
            {
                ratio = 1024;
            }
            // On side 1 the scale falls with batsman level, by 50 times ratio per level. Moves 6
            // and 7 use ratio 1024 instead of 614. Level 0 gives fromInt(50) either way.
            scale = FixedMath.fromInt(50) - 50 * (ratio * this.batsman.level);
        }
        else
        {
            // Side 0 uses fromInt(70), or the fixed value 86030 for moves 6 and 7, whatever the
            // level.
            scale = FixedMath.fromInt(70);
            if (this.stroke.mode == 6 || this.stroke.mode == 7)
            {
                scale = 86030;
            }
        }
        int factor = FixedMath.toInt(scale) * 41;
        Point delta = new Point();
        // Each corner moves away from the centre by its offset times factor, passed through toInt.
        for (int i = 3; i >= 0; i--)
        {
            delta.copyFrom(area.points[i]);
            delta.subtract(area.center);
            delta.x = FixedMath.toInt(delta.x * factor);
            delta.y = FixedMath.toInt(delta.y * factor);
            area.points[i].add(delta);
        }
        area.points[4].copyFrom(area.points[0]);
        area.center = area.intersect();
    }

    /**
     * Rebuilds the stroke's hit areas for its move at the given position, mirrored when facing 1 as
     * in chooseTarget.
     */
    private void placeHitAreas(Point position)
    {
        // Nothing changes while no move is chosen.
        if (this.stroke.mode != -1)
        {
            for (int i = this.targets[this.stroke.mode].count - 1; i >= 0; i--)
            {
                this.stroke.slots[i].copyFrom(this.targets[this.stroke.mode].slots[i]);
                scaleArea(this.stroke.slots[i]);
                Point origin;
                (origin = new Point()).set(position.x, position.y);
                // hold 0 only offsets by the position. hold 1 shifts by the position's x plus the
                // move's first frame width, offsets by its y, and scales x by -1.
                switch (this.stroke.hold)
                {
                    case 0:
                        this.stroke.slots[i].offset(origin);
                        break;
                    case 1:
                    {
                        Point shift = new Point();
                        Rect frame = this.batsman.sprite.getFrameBounds(this.stroke.mode, 0);
                        shift.x = origin.x + frame.width;
                        shift.y = 0;
                        this.stroke.slots[i].transform(shift);
                        shift.x = 0;
                        shift.y = origin.y;
                        this.stroke.slots[i].offset(shift);
                        shift.set(-1, 1);
                        this.stroke.slots[i].scale(shift);
                        break;
                    }
                    default:
                        break;
                }
            }
            return;
        }
    }

    /**
     * Fires the bowler's delivery once the marker is active and a delivery id exists. onStumps is
     * then set from where the path crosses farLine.
     */
    final void applyDelivery(Cursor aim)
    {
        // resetPart(1) runs first, so the bowler and non-striker are back on their anchors and, if
        // the marker is not finished, the delivery is cleared before the new id is written.
        resetPart(1);
        this.delivery.id = this.bowler.selection;
        this.delivery.spin.copyFrom(aim);
        // Only a finished marker and an id other than -1 launch the ball.
        if (this.marker.finished && this.delivery.id != -1)
        {
            // Adds 4096 to the delivery time before launching.
            this.delivery.time += 4096;
            // update starts the turn once the bowler's frame reaches this target frame.
            this.bowler.targetIndex = this.delivery.frame;
            this.onStumps = false;
            ball.reset();
            ball.setBouncing(true);
            ball.resumeFrom(this.delivery.origin, this.delivery.launch.power, this.delivery.launch.elevation, this.delivery.launch.heading, this.delivery.time, this.delivery.spin);
            // pathLine is rebuilt for the new flight before onStumps is measured from it.
            updatePathLine();
            Rect rect = getRectOf(farLine);
            this.onStumps = ScreenManager.rectsOverlap(this.stumps.strikerRect, rect);
        }
    }

    /**
     * Builds a delivery from the bowler's hand toward the target. The release point is reflected
     * through the target to get the launch origin. The elevation is raised 5 degrees at a time
     * from 45 until the peak clears the anchor height, stopping at 70.
     */
    public final Shot createDelivery(Point target, byte anchor)
    {
        Shot result = new Shot(this);
        int elevation = 45;
        Point release = new Point();
        Point offset;
        (offset = new Point()).copyFrom(this.anchors[anchor].offset);
        Point origin = this.bowler.getPosition();
        // Facing 1 mirrors the hand offset within the width of the last anchor frame.
        if (this.bowler.facing == 1)
        {
            offset.x = this.bowler.sprite.getFrameBounds(this.bowler.action, this.anchors[anchor].frameCount - 1).width - offset.x;
        }
        release.set(offset.x, offset.y);
        release.x += origin.x;
        release.y += origin.y;
        // The release point is moved down by the anchor height.
        release.y += this.anchors[anchor].height;
        Point mirror = new Point();
        Point apex = new Point();
        Point aim;
        (aim = new Point()).set(target.x, target.y);
        // Example: release (100, 200) and target (120, 100) give mirror (-20, 100) and apex (80,
        // 300).
        mirror.x = release.x - aim.x;
        mirror.y = release.y - aim.y;
        apex.copyFrom(release);
        apex.x += mirror.x;
        apex.y += mirror.y;
        int distance = Projectile.pointDistance(Projectile.toProjected(apex), Projectile.toProjected(aim));
        int heading = Projectile.angleBetween(Projectile.toProjected(apex), Projectile.toProjected(aim));
        int speed;
        // Elevation steps through 45, 50 and so on up to 70. The first whose peak reaches the
        // anchor height is kept, or 70 if none does.
        while (Projectile.heightFor(speed = Projectile.speedForDistance(distance, elevation), elevation) < this.anchors[anchor].height)
        {
            if (elevation >= 70)
            {
                break;
            }
            elevation += 5;
        }
        result.launch.set(speed, elevation, heading);
        // frame is the anchor's frame count, 12 after start, which applyDelivery uses as the
        // bowler's target frame.
        result.frame = this.anchors[anchor].frameCount;
        // The launch origin is stored in screen coordinates.
        result.origin.copyFrom(apex);
        result.origin.x += this.background.offset.x;
        result.origin.y += this.background.offset.y;
        // time is the flight time over the ground distance from release to target, with the chosen
        // launch.
        result.time = Projectile.timeForDistance(Projectile.pointDistance(Projectile.toProjected(aim), Projectile.toProjected(release)), result.launch.power, result.launch.elevation, result.launch.heading);
        return result;
    }

    /**
     * Picks the shot's power, elevation and direction for the stroke's move. (flags | 4) == 4 holds
     * only for flags 0 or 4, so 0 also gives accuracy 4. Any flag bits outside 4, 8 and 16 fall
     * through to 16.
     */
    private void chooseShotParams(byte accuracyFlags)
    {
        this.shotParams.reset();
        // Example: flags 4 give accuracy 4, 8 give 8 and 16 give 16, while 12 (4 and 8 together)
        // fall through to 16.
        int accuracy = 16;
        if ((accuracyFlags | 4) == 4)
        {
            accuracy = 4;
        }
        else if ((accuracyFlags | 8) == 8)
        {
            accuracy = 8;
        }
        else if ((accuracyFlags | 0x10) == 16)
        {
            accuracy = 16;
        }
        // Per move: a base distance and direction, switched for hold 1, nudged by accuracy,
        // shortened again when stroke.prev differs from stroke.cursor, floored, and then turned
        // into a speed at the move's elevation.
        switch (this.stroke.mode)
        {
            case 1:
            {
                int distance = 2250;
                int direction = 340;
                if (this.stroke.hold == 1)
                {
                    direction = 190;
                    distance = 2925;
                }
                // Accuracy 4 shortens the distance by 500 to 1000 and turns the direction up to 10
                // lower. 8 shortens it the same way and turns up to 10 higher. 16 keeps the
                // distance and varies the direction by up to 5 either way.
                switch (accuracy)
                {
                    case 4:
                        distance -= ScreenManager.randomRange(5, 10) * 100;
                        direction = ScreenManager.randomRange(direction - 10, direction);
                        break;
                    case 8:
                        distance -= ScreenManager.randomRange(5, 10) * 100;
                        direction = ScreenManager.randomRange(direction, direction + 10);
                        break;
                    case 16:
                        direction = ScreenManager.randomRange(direction - 5, direction + 5);
                        break;
                    default:
                        break;
                }
                // Example: accuracy 16, hold 0 and a mismatched frame give 2250 less 100 to 300,
                // at elevation 60.
                if (distance > 321 && this.stroke.prev != this.stroke.cursor)
                {
                    distance -= ScreenManager.randomRange(1, 3) * 100;
                }
                if (distance < 321)
                {
                    distance = 321;
                }
                int speed = Projectile.speedForDistance(distance, 60);
                this.shotParams.set(speed, 60, direction);
                return;
            }
            case 2:
            {
                int distance = 3750;
                int direction = 165;
                if (this.stroke.hold == 1)
                {
                    direction = 10;
                    distance = 2250;
                }
                switch (accuracy)
                {
                    case 4:
                        distance -= ScreenManager.randomRange(2, 7) * 100;
                        direction = ScreenManager.randomRange(direction - 5, direction);
                        break;
                    case 8:
                        distance -= ScreenManager.randomRange(2, 7) * 100;
                        direction = ScreenManager.randomRange(direction, direction + 5);
                        break;
                    case 16:
                        direction = ScreenManager.randomRange(direction - 3, direction + 3);
                        break;
                    default:
                        break;
                }
                if (distance > 1250 && this.stroke.prev != this.stroke.cursor)
                {
                    distance -= ScreenManager.randomRange(1, 3) * 100;
                }
                if (distance < 1250)
                {
                    distance = 1250;
                }
                int speed = Projectile.speedForDistance(distance, 60);
                this.shotParams.set(speed, 60, direction);
                return;
            }
            // Move 3 keeps distance 1875 for hold 1 and only turns the direction to 225.
            case 3:
            {
                int distance = 1875;
                int direction = 320;
                if (this.stroke.hold == 1)
                {
                    direction = 225;
                }
                switch (accuracy)
                {
                    case 4:
                        distance = 1875 - ScreenManager.randomRange(2, 5) * 100;
                        direction = ScreenManager.randomRange(direction - 5, direction);
                        break;
                    case 8:
                        distance = 1875 - ScreenManager.randomRange(2, 5) * 100;
                        direction = ScreenManager.randomRange(direction, direction + 5);
                        break;
                    case 16:
                        direction = ScreenManager.randomRange(direction - 3, direction + 3);
                        break;
                    default:
                        break;
                }
                if (distance > 468 && this.stroke.prev != this.stroke.cursor)
                {
                    distance -= ScreenManager.randomRange(1, 2) * 100;
                }
                if (distance < 468)
                {
                    distance = 468;
                }
                int speed = Projectile.speedForDistance(distance, 55);
                this.shotParams.set(speed, 55, direction);
                return;
            }
            case 4:
            {
                int distance = 2750;
                int direction = 165;
                if (this.stroke.hold == 1)
                {
                    direction = 10;
                    distance = 1650;
                }
                switch (accuracy)
                {
                    case 4:
                        distance -= ScreenManager.randomRange(2, 5) * 100;
                        direction = ScreenManager.randomRange(direction + 10, direction);
                        break;
                    case 8:
                        distance -= ScreenManager.randomRange(2, 5) * 100;
                        direction = ScreenManager.randomRange(direction, direction - 5);
                        break;
                    case 16:
                        direction = ScreenManager.randomRange(direction - 5, direction + 5);
                        break;
                    default:
                        break;
                }
                if (distance > 550 && this.stroke.prev != this.stroke.cursor)
                {
                    distance -= ScreenManager.randomRange(1, 3) * 100;
                }
                if (distance < 550)
                {
                    distance = 550;
                }
                int speed = Projectile.speedForDistance(distance, 45);
                this.shotParams.set(speed, 45, direction);
                return;
            }
            case 5:
            {
                int distance = 1250;
                int direction = 25;
                if (this.stroke.hold == 1)
                {
                    direction = 165;
                    distance = 2375;
                }
                switch (accuracy)
                {
                    case 4:
                        distance -= ScreenManager.randomRange(0, 2) * 100;
                        direction = ScreenManager.randomRange(direction - 20, direction);
                        break;
                    case 8:
                        distance -= ScreenManager.randomRange(2, 5) * 100;
                        direction = ScreenManager.randomRange(direction, direction + 10);
                        break;
                    case 16:
                        direction = ScreenManager.randomRange(direction - 5, direction + 5);
                        break;
                    default:
                        break;
                }
                if (distance > 250 && this.stroke.prev != this.stroke.cursor)
                {
                    distance -= ScreenManager.randomRange(1, 2) * 100;
                }
                if (distance < 250)
                {
                    distance = 250;
                }
                int speed = Projectile.speedForDistance(distance, 35);
                this.shotParams.set(speed, 35, direction);
                return;
            }
            // Moves 6, 7 and 9 set a power rather than a distance, which update passes through
            // landAtPower, all at elevation 15.
            case 6:
            {
                int power;
                int direction;
                switch (accuracy)
                {
                    case 8:
                        power = 875 - ScreenManager.randomRange(0, 2) * 100;
                        direction = ScreenManager.randomRange(300, 310);
                        break;
                    case 16:
                        direction = ScreenManager.randomRange(295, 305);
                        power = 875 + ScreenManager.randomRange(0, 3) * 100;
                        break;
                    default:
                        power = 875 - ScreenManager.randomRange(0, 2) * 100;
                        direction = ScreenManager.randomRange(290, 300);
                        break;
                }
                // Example: 875 less a cut of 800 is 75, raised to the floor of 437.
                if (power > 437 && this.stroke.prev != this.stroke.cursor)
                {
                    power -= ScreenManager.randomRange(5, 15) * 100;
                }
                if (power < 437)
                {
                    power = 437;
                }
                this.shotParams.set(power, 15, direction);
                return;
            }
            case 7:
            {
                int power;
                int direction;
                switch (accuracy)
                {
                    case 8:
                        power = 125 - ScreenManager.randomRange(0, 50);
                        direction = ScreenManager.randomRange(300, 310);
                        break;
                    case 16:
                        direction = ScreenManager.randomRange(295, 305);
                        power = 125 - ScreenManager.randomRange(20, 50);
                        break;
                    default:
                        power = 125 + ScreenManager.randomRange(0, 50);
                        direction = ScreenManager.randomRange(290, 300);
                        break;
                }
                // Move 7 has no mismatched-frame cut. Only the floor of 25 applies.
                if (power < 25)
                {
                    power = 25;
                }
                this.shotParams.set(power, 15, direction);
                return;
            }
            case 8:
            {
                int distance = 3000;
                int direction = 10;
                if (this.stroke.hold == 1)
                {
                    direction = 160;
                    distance = 5700;
                }
                switch (accuracy)
                {
                    case 4:
                        distance -= ScreenManager.randomRange(0, 2) * 100;
                        direction = ScreenManager.randomRange(direction, direction + 15);
                        break;
                    case 8:
                        distance -= ScreenManager.randomRange(0, 5) * 100;
                        direction = ScreenManager.randomRange(direction, direction + 10);
                        break;
                    case 16:
                        direction = ScreenManager.randomRange(direction - 5, direction + 5);
                        break;
                    default:
                        break;
                }
                // A mismatched frame cuts 5000 to 15000, more than either base, so the distance
                // then always ends at the floor of 1000.
                if (distance > 1000 && this.stroke.prev != this.stroke.cursor)
                {
                    distance -= ScreenManager.randomRange(50, 150) * 100;
                }
                if (distance < 1000)
                {
                    distance = 1000;
                }
                int speed = Projectile.speedForDistance(distance, 75);
                this.shotParams.set(speed, 75, direction);
                return;
            }
            case 9:
            {
                int power = 1875;
                int direction = 200;
                if (this.stroke.hold == 1)
                {
                    direction = 340;
                    power = 1125;
                }
                switch (accuracy)
                {
                    case 4:
                        power -= ScreenManager.randomRange(0, 2) * 100;
                        direction = ScreenManager.randomRange(direction - 10, direction);
                        break;
                    case 8:
                        power -= ScreenManager.randomRange(0, 2) * 100;
                        direction = ScreenManager.randomRange(direction, direction + 10);
                        break;
                    case 16:
                        direction = ScreenManager.randomRange(direction - 5, direction + 5);
                        power += ScreenManager.randomRange(0, 3) * 100;
                        break;
                    default:
                        break;
                }
                // Example: base 1875 with a cut of 900 gives 975. A cut of 1000 or more drops it
                // to the floor of 937.
                if (power > 937 && this.stroke.prev != this.stroke.cursor)
                {
                    power -= ScreenManager.randomRange(5, 15) * 100;
                }
                if (power < 937)
                {
                    power = 937;
                }
                this.shotParams.set(power, 15, direction);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Aims the keeper where the path crosses its foot line. Within one step it moves with mode 1,
     * action 2. Further away it uses mode 2, action 3. A crossing inside its width gets mode 1,
     * action 1, facing the nearer half.
     */
    private void aimKeeper()
    {
        Line line = new Line();
        // The keeper's reach is the horizontal delta of its animation 2.
        int reach = MathUtil.abs(this.keeper.sprite.getDelta(2, 0, this.keeper.sprite.getLastFrame(2)).left);
        Rect frame = this.keeper.sprite.getFrameBounds(0, 0);
        // Foot line of the keeper, at keeperPos.y plus its frame height.
        line.set(0, keeperPos.y + frame.height, ScreenManager.screenWidth, keeperPos.y + frame.height);
        Point hit;
        int mode;
        int action;
        // Example: keeper x 100, crossing x 90 and reach 12. 10 is within reach, so the keeper
        // gets mode 1, action 2, facing 0.
        if ((hit = Projectile.fromProjected(findHit(line))).x < keeperPos.x)
        {
            this.keeper.setFacing((byte) 0);
            if (keeperPos.x - hit.x <= reach)
            {
                mode = 1;
                action = 2;
            }
            else
            {
                mode = 2;
                action = 3;
            }
        }
        else if (hit.x > keeperPos.x + frame.width)
        {
            this.keeper.setFacing((byte) 1);
            if (hit.x - (keeperPos.x + frame.width) <= reach)
            {
                mode = 1;
                action = 2;
            }
            else
            {
                mode = 2;
                action = 3;
            }
        }
        else
        {
            mode = 1;
            action = 1;
            if (hit.x <= keeperPos.x + (frame.width >> 1))
            {
                this.keeper.setFacing((byte) 0);
            }
            else
            {
                this.keeper.setFacing((byte) 1);
            }
        }
        // The action is applied at the keeper's screen spot.
        this.keeper.setAction((byte) mode, (byte) action, this.background.offset.x + keeperPos.x, this.background.offset.y + keeperPos.y);
    }

    /**
     * Player-side shot selection. Keys map to move groups, and the move whose candidate time is
     * closest after the ball's is chosen. Side 1 ignores input.
     */
    final void handleInput(int key)
    {
        if (!this.paused)
        {
            switch (this.side)
            {
                case 0:
                    switch (this.batsman.getState())
                    {
                        case 0:
                        {
                            // After a body block, the stroke keys do nothing.
                            if (this.blocked)
                            {
                                return;
                            }
                            byte move = -1;
                            // Strokes start only while the ball is visible, no finished stroke has
                            // started the timer, and the turn is still open.
                            if (ball.isVisible() && !this.timerStarted && !this.turn.isOver())
                            {
                                switch (this.aimMode)
                                {
                                    // Aim mode 0: each key names one move, whatever the timing.
                                    case 0:
                                        switch (key)
                                        {
                                            case 1:
                                            case 18:
                                                move = 7;
                                                break;
                                            case 2:
                                            case 20:
                                                move = 4;
                                                break;
                                            case 5:
                                            case 22:
                                                move = 5;
                                                break;
                                            case 6:
                                            case 24:
                                                move = 3;
                                                break;
                                            case 8:
                                            case 21:
                                                move = 6;
                                                break;
                                            case 17:
                                                move = 2;
                                                break;
                                            case 19:
                                                move = 8;
                                                break;
                                            case 23:
                                                move = 9;
                                                break;
                                            case 25:
                                                move = 1;
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 1:
                                        switch (key)
                                        {
                                            // Keys 8 and 21 pick nothing in aim mode 1.
                                            case 8:
                                            case 21:
                                                break;
                                            default:
                                            {
                                                // Each new stroke key clears the per-attempt flags.
                                                clearFlags();
                                                byte[] options = { -1, -1, -1, -1 };
                                                byte choice = -1;
                                                Point position = new Point();
                                                Rect step;
                                                int stepWidth = (step = this.batsman.sprite.getDelta(10, 0, this.batsman.sprite.getLastFrame(10))).left;
                                                position.copyFrom(this.batsman.getPosition());
                                                Rect frame = this.batsman.sprite.getDelta(this.batsman.getAnimation(), 0, this.batsman.getFrame());
                                                // The batsman spot is corrected by the current
                                                // frame's delta, on x only when the direction is 0.
                                                if (this.batsman.getDirection() == 0)
                                                {
                                                    position.x -= frame.left;
                                                }
                                                position.y -= frame.top;
                                                int steps;
                                                byte column;
                                                // The column comes from whole steps between
                                                // batsmanPos and the batsman, 3 being centre,
                                                // clamped to 1..5.
                                                if ((steps = MathUtil.abs(position.x - batsmanPos.x) / stepWidth) <= 0)
                                                {
                                                    column = 3;
                                                }
                                                else if (position.x <= batsmanPos.x)
                                                {
                                                    column = (byte) (3 - steps);
                                                }
                                                else
                                                {
                                                    column = (byte) (steps + 3);
                                                }
                                                // Example: batsman x 170, start 140 and step 12 are
                                                // 2 whole steps to the right, giving column 5.
                                                if (column > 5)
                                                {
                                                    column = 5;
                                                }
                                                else if (column <= 0)
                                                {
                                                    column = 1;
                                                }
                                                byte currentColumn = column;
                                                int chosenIndex = -1;
                                                int ballTime = ball.getElapsed();
                                                // Each key offers a group of moves. The left and
                                                // right keys swap groups with the batsman's
                                                // direction. Keys outside the four groups offer
                                                // none, so choice stays -1.
                                                switch (key)
                                                {
                                                    case 1:
                                                    case 18:
                                                    {
                                                        byte[] picks;
                                                        for (int i = (picks = new byte[] { 7 }).length - 1; i >= 0; i--)
                                                        {
                                                            options[i] = picks[i];
                                                        }
                                                        break;
                                                    }
                                                    case 2:
                                                    case 20:
                                                    {
                                                        if (this.batsman.getDirection() == 0)
                                                        {
                                                            byte[] picks;
                                                            for (int i = (picks = new byte[] { 2, 4, 9 }).length - 1; i >= 0; i--)
                                                            {
                                                                options[i] = picks[i];
                                                            }
                                                            break;
                                                        }
                                                        byte[] picks;
                                                        for (int i = (picks = new byte[] { 1, 5, 8 }).length - 1; i >= 0; i--)
                                                        {
                                                            options[i] = picks[i];
                                                        }
                                                        break;
                                                    }
                                                    case 5:
                                                    case 22:
                                                    {
                                                        if (this.batsman.getDirection() == 0)
                                                        {
                                                            byte[] picks;
                                                            for (int i = (picks = new byte[] { 1, 5, 8 }).length - 1; i >= 0; i--)
                                                            {
                                                                options[i] = picks[i];
                                                            }
                                                            break;
                                                        }
                                                        byte[] picks;
                                                        for (int i = (picks = new byte[] { 2, 4, 9 }).length - 1; i >= 0; i--)
                                                        {
                                                            options[i] = picks[i];
                                                        }
                                                        break;
                                                    }
                                                    case 6:
                                                    case 24:
                                                    {
                                                        byte[] picks;
                                                        for (int i = (picks = new byte[] { 6, 3 }).length - 1; i >= 0; i--)
                                                        {
                                                            options[i] = picks[i];
                                                        }
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                                // The candidate with the smallest time less ball
                                                // time, below 4096, wins. A negative gap is smaller
                                                // still.
                                                int best = 4096;
                                                // options has four entries and at most three are
                                                // filled, so the -1 sentinel always ends the loop.
                                                for (int i = 0; options[i] != -1; i++)
                                                {
                                                    int[] index = { -1 };
                                                    byte option = options[i];
                                                    int time;
                                                    search:
                                                    {
                                                        if (option != -1)
                                                        {
                                                            for (int j = 11; j >= 0; j--)
                                                            {
                                                                if (this.candidates[j].mode == option)
                                                                {
                                                                    index[0] = j;
                                                                    time = this.candidates[j].index;
                                                                    break search;
                                                                }
                                                            }
                                                        }
                                                        time = -1;
                                                    }
                                                    int gap;
                                                    if (time != -1 && (gap = time - ballTime) < best)
                                                    {
                                                        best = gap;
                                                        choice = options[i];
                                                        // lastKey records the move's tail slot.
                                                        this.stroke.lastKey = this.targets[choice].tail;
                                                        chosenIndex = index[0];
                                                    }
                                                }
                                                // With no match, bit 1 is set and the option, other
                                                // than moves 8 and 2, whose target frame height is
                                                // closest to the measured height is used.
                                                if (choice == -1)
                                                {
                                                    int bestMiss = 100;
                                                    int[] miss = new int[1];
                                                    int[] margins = new int[1];
                                                    this.hintFlags |= 1;
                                                    if (choice == -1)
                                                    {
                                                        for (int i = 0; options[i] != -1; i++)
                                                        {
                                                            if (options[i] != 8 && options[i] != 2)
                                                            {
                                                                measureSlot(options[i], margins, miss);
                                                                // miss is the head frame height, less the tail
                                                                // polygon's centre y, less the ball height at the
                                                                // slot. The smallest value below 100 wins.
                                                                miss[0] = this.batsman.sprite.getFrameBounds(options[i], this.targets[options[i]].head).height
                                                                        - this.targets[options[i]].slots[this.targets[options[i]].tail].center.y
                                                                        - miss[0];
                                                                if (miss[0] < bestMiss)
                                                                {
                                                                    bestMiss = miss[0];
                                                                    choice = options[i];
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // The left and right keys may switch to move 2 or 8,
                                                // depending on key and direction.
                                                int preferred = -1;
                                                switch (key)
                                                {
                                                    case 2:
                                                    case 20:
                                                        if (this.batsman.getDirection() == 0)
                                                        {
                                                            preferred = 2;
                                                            break;
                                                        }
                                                        preferred = 8;
                                                        break;
                                                    case 5:
                                                    case 22:
                                                        if (this.batsman.getDirection() != 0)
                                                        {
                                                            preferred = 2;
                                                            break;
                                                        }
                                                        preferred = 8;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                if (preferred != -1)
                                                {
                                                    Rect base;
                                                    int minimum = FixedMath.toInt((base = this.batsman.sprite.getFrameBounds(0, 0)).height * 2662);
                                                    // The preferred move replaces the choice when the
                                                    // ball's height at its slot reaches the rest frame
                                                    // height scaled by 2662.
                                                    if (findSlotHit(preferred).z >= minimum)
                                                    {
                                                        choice = (byte) preferred;
                                                    }
                                                }
                                                // Moves 1 and 5, and moves 4 and 9, are swapped when
                                                // the ball crosses on the other side of the batsman.
                                                if (choice == 1)
                                                {
                                                    Point hit = Projectile.fromProjected(findSlotHit(1));
                                                    Point current = this.batsman.getPosition();
                                                    Rect base = this.batsman.sprite.getFrameBounds(0, 0);
                                                    if (this.batsman.getDirection() == 0)
                                                    {
                                                        if (hit.x > current.x + (base.width >> 1) + (base.width >> 2))
                                                        {
                                                            choice = 5;
                                                        }
                                                    }
                                                    else if (hit.x < current.x + (base.width >> 1) - (base.width >> 2))
                                                    {
                                                        choice = 5;
                                                    }
                                                }
                                                else if (choice == 4)
                                                {
                                                    Point hit = Projectile.fromProjected(findSlotHit(4));
                                                    Point current = this.batsman.getPosition();
                                                    Rect base = this.batsman.sprite.getFrameBounds(0, 0);
                                                    if (this.batsman.getDirection() == 0)
                                                    {
                                                        if (hit.x < current.x)
                                                        {
                                                            choice = 9;
                                                        }
                                                    }
                                                    else if (hit.x > current.x + base.width)
                                                    {
                                                        choice = 9;
                                                    }
                                                }
                                                else if (choice == 9)
                                                {
                                                    Point hit = Projectile.fromProjected(findSlotHit(9));
                                                    Point current = this.batsman.getPosition();
                                                    Rect base = this.batsman.sprite.getFrameBounds(0, 0);
                                                    if (this.batsman.getDirection() == 0)
                                                    {
                                                        if (hit.x > current.x)
                                                        {
                                                            choice = 4;
                                                        }
                                                    }
                                                    else if (hit.x < current.x + base.width)
                                                    {
                                                        choice = 4;
                                                    }
                                                }
                                                // Bit 2 is set when the timed candidate's column
                                                // differs from the column the batsman stands in.
                                                if (chosenIndex != -1 && this.candidates[chosenIndex].release != currentColumn)
                                                {
                                                    this.hintFlags |= 2;
                                                }
                                                move = choice;
                                                break;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // A stroke starts only for a move whose slot 0 has a frame.
                                if (move != -1 && this.targets[move].kinds[0] != -1)
                                {
                                    Point start = new Point();
                                    this.stroke.reset();
                                    Point position = this.batsman.getPosition();
                                    start.copyFrom(position);
                                    // hold records the direction, so placeHitAreas mirrors the
                                    // areas to match.
                                    this.stroke.hold = this.batsman.getDirection();
                                    this.stroke.mode = move;
                                    this.stroke.prev = this.targets[move].kinds[this.targets[move].tail];
                                    this.batsman.setContactFrame(this.targets[move].head);
                                    // Hit areas are placed at the current position before the
                                    // swing begins.
                                    placeHitAreas(this.batsman.getPosition());
                                    this.batsman.setAction((byte) 2, move, position);
                                    // Timing bits are set first, so the hint and chooseShotParams,
                                    // which reads bits 4, 8 and 16, both see them.
                                    updateStatusFlags(move);
                                    buildHint();
                                    chooseShotParams(this.hintFlags);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 1:
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Paints layer 0 (the players around the stumps with the marker, the turn board and the
     * minimap) or layer 1 (the overlay strips, fielders, runners and the ball marks). Graphics
     * mode 0 is applied first, then MainCanvas.mode.
     */
    final void draw(int layer)
    {
        ScreenManager.applyMode(ScreenManager.graphics, 0);
        ScreenManager.applyMode(ScreenManager.graphics, MainCanvas.mode);
        switch (layer)
        {
            case 0:
            {
                // Before any bounce the marker is drawn. After that, the non-striker is shown.
                if (ball.getBounceCount() <= 0)
                {
                    this.marker.draw();
                }
                else if (ball.getBounceCount() > 0 || this.shotTaken)
                {
                    this.nonStriker.setRunning(true);
                }
                // drawn records whether the ball has already been painted behind the players.
                int drawn = 0;
                // A ball above crossLine is drawn behind the keeper, stumps and batsman. Otherwise
                // it is drawn in front of them.
                if (ball.innerRect.top <= crossLine.start.y)
                {
                    drawBall(0, ball, this.ballImage);
                    drawn = 1;
                }
                this.keeper.draw();
                this.stumps.draw(0);
                this.batsman.draw();
                if (drawn == 0)
                {
                    drawBall(0, ball, this.ballImage);
                }
                this.bowler.draw();
                this.nonStriker.draw(0);
                // The turn board draws for the current turn mode.
                this.turn.spriteBoard.draw(this.turn.mode);
                // While the bowler is still in state 0, the minimap stays at its resting spot.
                if (this.bowler.state == 0)
                {
                    drawMinimap(this.minimapPos.x, this.minimapPos.y);
                    return;
                }
                // Once the bowler leaves phase 0, the minimap slides right 12 pixels a frame, not
                // while paused, until it is off screen.
                if (this.minimapPos.x < ScreenManager.screenWidth)
                {
                    if (!this.paused)
                    {
                        this.minimapPos.x += 12;
                    }
                    drawMinimap(this.minimapPos.x, this.minimapPos.y);
                    return;
                }
                break;
            }
            case 1:
            {
                // Fixed strip at (429, 165) less the camera. When the batsman faces 1, the second
                // strip's spot, the flag 8 piece's offset and its last argument change.
                ScreenPainter.drawImageRegion(this.overlay, 429 - cameraOffset.x, 165 - cameraOffset.y, 5, 0, 5, this.overlay.height, 0);
                int x = 304;
                int y = 153;
                int shift = -1;
                int frame = 0;
                if (this.batsman.facing == 1)
                {
                    x = 294;
                    y = 197;
                    shift = 5;
                    frame = 2;
                }
                ScreenPainter.drawImageRegion(this.overlay, x - cameraOffset.x, y - cameraOffset.y, 0, 0, 5, this.overlay.height, 0);
                // Flag 8 draws a 2-by-6 piece beside the batsman-side strip. Otherwise flag 4
                // draws one at the fixed strip.
                if (this.turn.hasFlag(8))
                {
                    ScreenPainter.drawImageRegion(this.overlay, x + shift - cameraOffset.x, y - 2 - cameraOffset.y, 10, 0, 2, 6, frame);
                }
                else if (this.turn.hasFlag(4))
                {
                    ScreenPainter.drawImageRegion(this.overlay, 429 - cameraOffset.x, 162 - cameraOffset.y, 10, 0, 2, 6, 0);
                }
                // Fielders and runners are drawn before the layer 1 ball marks.
                redrawPlayers();
                redrawRunners();
                drawBall(1, ball, this.ballImage);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws a visible ball. On layer 0 with an image, it fills the inner rectangle and centres the
     * image on the outer point, without subtracting the camera. Otherwise it draws two 2-by-1
     * rectangles at the inner and outer points shifted by the camera, the outer one in a second
     * colour when highlightMode is 1 and blinkPhase is 0.
     */
    private static void drawBall(int layer, Projectile projectile, SpriteImage image)
    {
        if (projectile.isVisible())
        {
            if (image.width > 0 && layer == 0)
            {
                ScreenManager.display.drawRect(projectile.innerRect, -11056054, true);
                int x = projectile.outerRect.left - (projectile.outerRect.width >> 1);
                int y = projectile.outerRect.top - (projectile.outerRect.height >> 1);
                ScreenPainter.drawImageRegion(image, x, y, 0, 0, image.width, image.height, 0);
                return;
            }
            Rect rect;
            (rect = new Rect()).set(projectile.innerRect.left - cameraOffset.x, projectile.innerRect.top - cameraOffset.y, 2, 1);
            ScreenManager.display.drawRect(rect, -11056054, true);
            rect.set(projectile.outerRect.left - cameraOffset.x, projectile.outerRect.top - cameraOffset.y, 2, 1);
            if (ScreenManager.highlightMode == 1 && ScreenManager.blinkPhase == 0)
            {
                ScreenManager.display.drawRect(rect, -65536, true);
                return;
            }
            ScreenManager.display.drawRect(rect, -1, true);
        }
    }

    final void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    final void setSide(byte side)
    {
        this.side = side;
    }

    /**
     * Sets the batting team of the next ball, and the side that bats it.
     */
    final void setBattingTeam(byte team)
    {
        this.battingTeam = team;
        this.side = team;
    }

    /**
     * Forgets the last move, so chooseTarget has no move to prefer.
     */
    private void clearLastMove(byte unused)
    {
        this.lastMove = -1;
    }

    final int getSide()
    {
        return this.side;
    }
}
