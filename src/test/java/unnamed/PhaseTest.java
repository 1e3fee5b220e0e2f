/*
 * Drives CricketGame's private phase methods directly by reflection, on a GameScene built without
 * a canvas, and checks Phase.stage and the scene's first channel as overs pass.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/** In a single match of 20 overs the first phase lasts 6 overs, counted by CricketGame per over. */
public class PhaseTest {

    /**
     * Invokes a no-argument static method of CricketGame by name; setAccessible lets private ones
     * run.
     */
    private static void call(String name) throws Exception {
        Method m = CricketGame.class.getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(null);
    }

    @Test
    public void firstPhaseEndsAfterItsOvers() throws Exception {
        ScreenManager.menuMode = 0;
        ScreenManager.overs = 20;
        ScreenManager.teams = new ResourceTable();
        GameScene scene = new GameScene(null, new String[256]);
        // The scene goes into every field of CricketGame typed GameScene with a null receiver, so
        // those fields must be static.
        for (Field f : CricketGame.class.getDeclaredFields()) {
            if (f.getType() == GameScene.class) {
                f.setAccessible(true);
                f.set(null, scene);
            }
        }
        call("advancePhase");
        assertEquals(1, Phase.stage);
        assertTrue(scene.channelOne.active);
        // Five more overs leave stage 1. The sixth reaches the phase's six overs and moves the
        // stage to 4.
        for (int over = 0; over < 5; over++) {
            call("resetPhases");
        }
        assertEquals(1, Phase.stage);
        assertFalse(scene.channelOne.done);
        call("resetPhases");
        assertEquals(4, Phase.stage);
        assertTrue(scene.channelOne.done);
    }
}
