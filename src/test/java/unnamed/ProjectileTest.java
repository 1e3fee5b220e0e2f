/*
 * Flies Projectile objects with advance(410) until isDone. The tests check where each ball comes
 * to rest, how many bounces it counts and how the inner rectangle follows the outer one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ball's flight: range speed^2 * sin(2 * elevation) / 10 on the ground plane, bounces, shadow. */
public class ProjectileTest {

    /**
     * Starts a ball at (100, 300) with speed 40 and elevation 45 along the given heading, driven
     * by the given cursor.
     */
    private static Projectile launch(int heading, Cursor cursor, boolean bouncing) {
        Projectile ball = new Projectile();
        ball.setBouncing(bouncing);
        ball.resumeFrom(new Point(100, 300), 40, 45, heading, 0, cursor);
        ball.setRunning(true);
        return ball;
    }

    @Test
    public void shotLandsAtItsRangeAlongTheHeadingWithTheShadowBelow() {
        // Speed 40 at 45 degrees carries 160 ground units: along screen x for heading 0, and
        // 160 * 0.707 right and up for heading 90.
        Projectile ball = launch(0, new Cursor(), false);
        boolean shrank = false;
        while (!ball.isDone()) {
            ball.advance(410);
            // Each step the inner rectangle keeps the outer's left edge and sits lower by the
            // current altitude, and at some step it is narrower.
            assertEquals(ball.outerRect.left, ball.innerRect.left);
            assertEquals(ball.outerRect.top + ball.getAltitude(), ball.innerRect.top);
            shrank |= ball.innerRect.width < ball.outerRect.width;
        }
        assertTrue(shrank);
        assertEquals(260, ball.copyPosition().x, 1);
        assertEquals(300, ball.copyPosition().y, 1);
        // A non-bouncing ball still counts its landing as one bounce, and advancing a finished
        // ball adds none.
        assertEquals(1, ball.getBounceCount());
        ball.advance(410);
        assertEquals(1, ball.getBounceCount());

        ball = launch(90, new Cursor(), false);
        while (!ball.isDone()) {
            ball.advance(410);
        }
        // 160 * 0.707 is about 113, so x is 100 + 113 = 213 and y is 300 - 113 = 187.
        assertEquals(213, ball.copyPosition().x, 1);
        assertEquals(187, ball.copyPosition().y, 1);
    }

    @Test
    public void armedCursorBouncesOnceAndStopsAtThePredictedEnd() {
        Cursor cursor = new Cursor();
        cursor.configure(20, 10, 0, 8192);
        cursor.arm(true);
        Projectile ball = launch(30, cursor, true);
        Point end = ball.getEndPosition();
        // After the first bounce the ball flies on. Within 200 steps it ends on its second bounce,
        // exactly at the end position read before it moved.
        while (ball.getBounceCount() == 0) {
            ball.advance(410);
        }
        assertFalse(ball.isDone());
        for (int i = 0; i < 200; i++) {
            ball.advance(410);
        }
        assertTrue(ball.isDone());
        assertEquals(2, ball.getBounceCount());
        assertEquals(end.x, ball.copyPosition().x);
        assertEquals(end.y, ball.copyPosition().y);
    }

    @Test
    public void aimedShotLandsOnItsTarget() {
        Projectile ball = new Projectile();
        ball.startShot(new Point(100, 300), new Point(150, 200), 45, 0);
        ball.setRunning(true);
        while (!ball.isDone()) {
            ball.advance(410);
        }
        assertEquals(150, ball.copyPosition().x, 1);
        assertEquals(200, ball.copyPosition().y, 1);
    }
}
