package unnamed;

/**
 * Fills GameScene.formation with the fielding side's places on the ground GameScene draws: the
 * striker's stumps at (298, 176), the inner circle (x 192 to 508, y 145 to 239) and the boundary.
 * Row 0 is the wicket keeper, row 1 the bowler and rows 2 to 10 the fielders. Field setting 0 to
 * 5 puts five down to no fielders deep; during a powerplay (stages 1 to 3) at most two stand deep,
 * which is why the field menu offers settings 0 to 2 only outside a powerplay.
 */
final class Spawner {
    /**
     * Keeper and bowler as {x, y, role}.
     */
    private static final int[][] FIXED = { { 278, 177, 0 }, { 410, 190, 1 } };
    /**
     * Each fielder's {inner x, inner y, deep x, deep y}, in the order they go deep: mid-on and
     * long-on, mid-off and long-off, midwicket, cover, fine leg, slip and third man, square leg,
     * gully and deep point, extra cover.
     */
    private static final int[][] FIELDERS = { { 440, 158, 580, 145 }, { 440, 210, 600, 290 }, { 370, 150, 400, 105 }, { 360, 232, 400, 335 },
            { 265, 160, 95, 158 }, { 270, 186, 100, 290 }, { 300, 150, 250, 108 }, { 300, 215, 250, 330 }, { 400, 228, 500, 320 } };
    /**
     * Layout 8: the side gathered round the middle of the pitch, where the fielders walk out from.
     */
    private static final int[][] HUDDLE = { { 369, 191 }, { 365, 186 }, { 355, 182 }, { 342, 181 }, { 329, 183 }, { 322, 188 }, { 322, 194 },
            { 329, 199 }, { 342, 201 }, { 355, 200 }, { 365, 196 } };
    private GameScene scene;
    private int setting;
    private int stage = 4;

    Spawner(GameScene scene) {
        this.scene = scene;
    }

    /**
     * Writes layout 8 (the gathering) or, for any other layout, the field for the current setting
     * and stage.
     */
    final void arrange(int layout) {
        int[][] formation = this.scene.formation;
        if (layout == 8) {
            for (int i = 0; i < 11; i++) {
                formation[i][0] = HUDDLE[i][0];
                formation[i][1] = HUDDLE[i][1];
                formation[i][2] = i == 0 ? 0 : 1;
            }
            return;
        }
        int deep = 5 - this.setting;
        if (this.stage != 4 && deep > 2) {
            deep = 2;
        }
        for (int i = 0; i < 2; i++) {
            formation[i][0] = FIXED[i][0];
            formation[i][1] = FIXED[i][1];
            formation[i][2] = FIXED[i][2];
        }
        for (int i = 0; i < 9; i++) {
            int column = i < deep ? 2 : 0;
            formation[i + 2][0] = FIELDERS[i][column];
            formation[i + 2][1] = FIELDERS[i][column + 1];
            formation[i + 2][2] = 1;
        }
    }

    /**
     * Takes a field setting (0 to 5) and arranges it.
     */
    final void showValue(int setting) {
        this.setting = setting;
        arrange(1);
    }

    /**
     * Takes the powerplay stage (1 to 3, or 4 for none) and arranges the field for it.
     */
    final void showPhase(int stage) {
        this.stage = stage;
        arrange(1);
    }
}
