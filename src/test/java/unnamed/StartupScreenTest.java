package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import Default.CricketMidlet;

/**
 * Screen 0 shows two logos for 3 s each, asks about sound, and leaves the title for the main menu
 * (screen 1) after FIRE and the half-second loading band.
 */
public class StartupScreenTest {

    @Test
    public void logosSoundAnswerAndFireLeadToTheMainMenu() throws Exception {
        // A display-less MicroEmulator device, so the canvas and images can be made.
        java.lang.reflect.Field emulator = Headless.class.getDeclaredField("emulator");
        emulator.setAccessible(true);
        ((Common)emulator.get(new Headless())).initParams(new ArrayList(), new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        CricketMidlet.screen = new MainCanvas(new CricketMidlet());
        CricketMidlet.logoEnable = "true";
        MainCanvas.engine = new ScreenManager();
        MainCanvas.engine.initialize();
        ScreenManager.graphics = Image.createImage(ScreenManager.screenWidth, ScreenManager.screenHeight).getGraphics();

        MainCanvas.engine.changeScreen(0);
        Thread.sleep(3000);
        MainCanvas.engine.updateScreen();
        Thread.sleep(3000);
        MainCanvas.engine.updateScreen();
        // Right soft answers "no sound".
        MainCanvas.engine.handleKey(29);
        // The title takes keys once its prompt has blinked.
        Thread.sleep(1000);
        MainCanvas.engine.updateScreen();
        MainCanvas.engine.handleKey(8);
        assertEquals(4, MainCanvas.state2);
        assertEquals(0, ScreenManager.screenId);
        Thread.sleep(600);
        MainCanvas.engine.updateScreen();
        assertEquals(1, ScreenManager.screenId);
    }
}
