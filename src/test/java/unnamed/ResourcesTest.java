/*
 * Loads every image, colour variant, string table, roster, animation, font and tune id the game
 * uses from the packed parts, and checks each decodes with the sizes and counts the game relies
 * on. Image decoding needs a MicroEmulator device, so setUpDevice installs a headless one once for
 * the class before any test runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.sound.midi.MidiSystem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Every resource id the game loads opens from the packed parts /RP<n>.rp. */
public class ResourcesTest {

    /** Image decoding goes through MicroEmulator's device, set up as its headless launcher does. */
    @BeforeClass
    public static void setUpDevice() throws Exception {
        // A minimal context without a window: a no-UI display component, J2SE input, display and
        // fonts, resources read through this test class, and platform requests refused.
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return ResourcesTest.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        // The device built from this context at the default location becomes the current one for
        // the MicroEmulator classes.
        DeviceFactory.setDevice(DeviceImpl.create(context, ResourcesTest.class.getClassLoader(),
            DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
    }

    @Test
    public void imagesDecode() {
        // Ids pack the part above bit 10 and the entry below it, as in ResourceArchiveTest, so
        // 23553 is entry 1 of part 23.
        int[] ids = {1024, 1025, 1026, 1027, 20484, 20485, 20486, 20487, 21505, 22529, 22530, 23552, 23553,
            23554, 24576, 24577, 25601, 25604, 26625, 26626, 26627, 26628, 27648, 27649, 28672, 29696, 30720,
            31744, 31745, 34816, 35840, 37888, 38912};
        for (int i = 0; i < ids.length; i++) {
            // The id is the failure message, so a missing or broken entry names itself.
            assertTrue(String.valueOf(ids[i]), ImageLoader.loadImage(ids[i]).getWidth() > 0);
        }
        // the key pad strip is ten cells, the score bar is cut up to x = 55, the menu fills the screen
        assertEquals(0, ImageLoader.loadImage(29696).getWidth() % 10);
        assertTrue(ImageLoader.loadImage(30720).getWidth() >= 55);
        Image menu = ImageLoader.loadImage(23553);
        assertEquals(240, menu.getWidth());
        assertEquals(297, menu.getHeight());
    }

    @Test
    public void teamImagesTakeBothColours() {
        int[] ids = {7169, 19462, 19463, 19464, 19465, 19466, 19467, 25602, 25603};
        // Each of these images is loaded in both colour variants, 0 and 1, and must yield an image
        // each time.
        for (int variant = 0; variant < 2; variant++) {
            for (int i = 0; i < ids.length; i++) {
                SpriteImage image = new SpriteImage();
                image.loadVariant(ids[i], variant);
                assertNotNull(String.valueOf(ids[i]), image.image);
            }
        }
    }

    @Test
    public void stringTablesHoldExactlyTheirEntries() {
        // Each pair is a table id and its entry count. The array gets one slot more, so with 72
        // entries index 71 must be filled and index 72 left null.
        int[][] tables = {{6144, 72}, {9216, 143}, {18432, 39}, {33792, 4}, {36864, 3}, {10240, 12}, {11264, 12}};
        for (int i = 0; i < tables.length; i++) {
            int count = tables[i][1];
            String[] strings = new String[count + 1];
            ScreenManager.loadStrings(tables[i][0], strings);
            assertNotNull(String.valueOf(tables[i][0]), strings[count - 1]);
            assertNull(String.valueOf(tables[i][0]), strings[count]);
        }
    }

    @Test
    public void rostersNameElevenPlayersAndEnoughBowlers() {
        ResourceTable table = new ResourceTable();
        for (int team = 0; team < 2; team++) {
            // Both teams' rosters are loaded. Each of their first eleven players must have data
            // and a non-negative kind, rank and stage, and those with flag 2 count as bowlers, at
            // least five per team.
            table.load(team, team);
            int bowlers = 0;
            for (int p = 0; p < 11; p++) {
                EntityFlags player = table.squads[team].players[p];
                assertTrue(player.data.length > 0);
                assertTrue(player.kind >= 0 && player.rank >= 0 && player.stage >= 0);
                if (player.hasFlag(2)) {
                    bowlers++;
                }
            }
            assertTrue(bowlers >= 5);
        }
    }

    @Test
    public void animationsHaveAFrameInEverySequence() {
        // Each pair is an animation id and the image id it draws from; the image is loaded first,
        // then the animation resource.
        int[][] pairs = {{20480, 20484}, {20481, 20485}, {20482, 20486}, {20483, 20487}, {21504, 21505},
            {22528, 22529}, {25600, 25601}};
        for (int i = 0; i < pairs.length; i++) {
            SpriteAnimation animation = new SpriteAnimation(null);
            animation.loadImage(pairs[i][1]);
            animation.loadResource(pairs[i][0]);
            assertEveryFrame(pairs[i][0], animation);
            if (pairs[i][0] == 22528) {
                // the power meter's frames above 13 are its top speeds
                assertTrue(animation.getLastFrame(2) > 13);
            }
        }
        // The six animations 19456 to 19461 use images 19462 to 19467 in colour variant 0.
        for (int k = 0; k < 6; k++) {
            SpriteAnimation animation = new SpriteAnimation(null);
            animation.loadWithImageVariant(19456 + k, 19462 + k, 0);
            assertEveryFrame(19456 + k, animation);
        }
    }

    @Test
    public void fieldBoardCarriesItsSizeAndMiniMap() {
        SpriteAnimation board = new SpriteAnimation(null);
        // The board draws from three images. Its sequence 0 is 686 by 400, and the second image
        // must have loaded.
        board.loadImages(new IntArrayHolder(new int[] {26625, 26626, 26627}));
        board.loadResource(26624);
        assertEveryFrame(26624, board);
        assertEquals(686, board.getSequenceWidth(0));
        assertEquals(400, board.getSequenceHeight(0));
        assertNotNull(board.images[1].image);
    }

    @Test
    public void fontAndTunesOpen() throws Exception {
        Parent font = new Parent();
        // loadDefault reports success with true, and the font must then be 12 high and give W a
        // width.
        assertTrue(font.loadDefault(5120, null));
        assertEquals(12, font.getHeight());
        assertTrue(font.charWidth((byte) 'W') > 0);
        // Tunes 3072 to 3074 are raw entries that Java Sound must parse as MIDI sequences.
        for (int id = 3072; id <= 3074; id++) {
            assertNotNull(MidiSystem.getSequence(new ByteArrayInputStream(ImageLoader.loadRaw(id))));
        }
    }

    /** Sequences 0 to 11 are the ones the code plays; each needs a frame to advance and finish. */
    private static void assertEveryFrame(int id, SpriteAnimation animation) {
        // The message names the id and the sequence, for example 22528/3, so a failure points at
        // one sequence.
        assertTrue(String.valueOf(id), animation.isLoaded());
        for (int s = 0; s < 12; s++) {
            assertTrue(id + "/" + s, animation.getFrameTotal(s) >= 1);
        }
    }
}
