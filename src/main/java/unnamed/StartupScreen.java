package unnamed;

import Default.CricketMidlet;

/**
 * Screen 0: the maker's logo (state 0), a second logo (state 1), the sound question (state 2)
 * and the title (state 3). ScreenManager draws it and sends it keys; this class only holds its
 * state and images and moves from one state to the next.
 */
public final class StartupScreen
{
    /**
     * Height of the black band at the bottom of the title that holds the footer image. It stays
     * below the blinking prompt, which ends one text height above the bottom edge.
     */
    public static int footerHeight = 12;

    public int state;
    public SpriteImage logoImage;
    public SpriteImage footerImage;
    public long elapsed;
    public boolean finished;
    public boolean waiting;

    /**
     * Starts at the maker's logo when the application property CLIENT-LOGO-ENABLE is "true", and
     * at the second logo otherwise.
     */
    public final void start()
    {
        state = "true".equals(CricketMidlet.logoEnable) ? 0 : 1;
        elapsed = 0L;
        finished = false;
        waiting = false;
        logoImage = ScreenManager.ensureImage(null, 1024 + state);
    }

    /**
     * Enters the next state with its images and a fresh elapsed count. Keys wait until the new
     * state has been drawn (states 0 to 2) or the prompt has blinked once (state 3). From the
     * title it asks MainCanvas for load kind 4 and restarts the timer, so ScreenManager shows
     * the loading band and hands over to the main menu once that wait is over; finished then
     * stays set.
     */
    public final void nextState()
    {
        elapsed = 0L;
        waiting = true;
        if (state == 3)
        {
            MainCanvas.running = true;
            MainCanvas.loadKind = 4;
            ScreenManager.timer.reset();
            return;
        }
        finished = false;
        logoImage = null;
        switch (++state)
        {
            case 1:
                logoImage = ScreenManager.ensureImage(null, 1025);
                break;
            case 3:
                logoImage = ScreenManager.ensureImage(null, 1026);
                footerImage = ScreenManager.ensureImage(null, 1027);
                break;
        }
    }

    public final void release()
    {
        if (logoImage != null)
            logoImage = null;
        if (footerImage != null)
            footerImage = null;
    }
}
