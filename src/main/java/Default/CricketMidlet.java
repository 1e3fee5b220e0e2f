/*
 * Runs the application's lifecycle. startApp builds the MainCanvas once, reads the
 * CLIENT-LOGO-ENABLE property and shows the canvas, then sets the canvas state to 2 on every
 * start. pauseApp stops the timer and music, then either marks the app paused or destroys it.
 * destroyApp releases the save manager, tears down the match screen when allowed and sets state 3.
 */
package Default;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvasBase;
import unnamed.MainCanvas;
import unnamed.ScreenManager;

public class CricketMidlet extends MIDlet {

    public static GameCanvasBase screen;

    public boolean paused = false;

    private static Display display;

    public static String logoEnable;

    /**
     * The match's scroller counts its calls here and clears active on every eighth.
     */
    public static int frameCount;

    public static boolean active;

    private static boolean loaded;

    /**
     * Set by the constructor, so getInstance returns the most recently constructed MIDlet, or null
     * before any exists.
     */
    private static CricketMidlet instance = null;
    
    public CricketMidlet() {
    	instance = this;
    }
    
    public static CricketMidlet getInstance() {
    	return instance;
    }

    public final void startApp() { 
        // Only the first start creates the canvas, reads the property and sets the display; a
        // start after a pause keeps them and only sets state 2 again.
        if (screen == null){
            screen = new MainCanvas(this);
            logoEnable = getAppProperty("CLIENT-LOGO-ENABLE");
            display = Display.getDisplay(this);
            display.setCurrent(screen);
        }
        screen.setState(2);
    }
    
    public void pauseApp() {
        ScreenManager.timer.reset();
        MainCanvas.engine.music.stop();
        // Once paused has been set, or while MainCanvas.running is true, a pause destroys the app
        // instead of only marking it paused.
        if (this.paused || MainCanvas.running) {
        	this.destroyApp(true);
        } else {
        	this.paused = true;
        }
    }
    
    public void destroyApp(boolean unconditional) {
        // A failure while releasing the save manager is ignored, so the rest of the shutdown still
        // runs.
        try {
            ScreenManager.saveManager.release();
        } catch (Exception e) {}
        ScreenManager.suppressed = false;
        MainCanvas.engine.music.stop();
        // The match screen is destroyed and dropped before the current screen is disposed, and only
        // when not running or when loadKind is non-zero.
        if (!MainCanvas.running || MainCanvas.loadKind != 0) {
        	ScreenManager.switching = true;
            if (MainCanvas.engine.gameScreen != null) {
            	MainCanvas.engine.gameScreen.destroy();
            	MainCanvas.engine.gameScreen = null;
            }
            MainCanvas.engine.disposeCurrentScreen();
        }
        // Reached on every path, whether or not the match screen was torn down.
        screen.setState(3);
    }

}
