/*
 * A game canvas that runs its own game thread. The constructor starts that thread, and it sleeps
 * until showNotify sets displayed. It then loops: it applies any queued hide or show request,
 * paces the frame, calls the subclass's update, steps the sound player, and draws through render
 * into the off-screen buffer before flushGraphics. Key events from the UI thread are collected
 * under lock into keyStatesNext, and swapKeyStates moves them into the keyStates snapshot that the
 * game reads. Static helpers write big-endian values to writeBuffer and read them from dataBuffer,
 * keep byte arrays in RMS record stores, and stamp a table-driven CRC on buffers.
 */
package unnamed;

import com.samsung.util.LCDLight;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public abstract class GameCanvasBase extends GameCanvas implements Runnable
{
    private MIDlet midlet;
    private static Thread gameThread;
    /**
     * Lifecycle code: 0 after construction, 3 while run's loop is active, 4 after shutdown. Once
     * it is 4, setState ignores every request and the loop ends.
     */
    private static volatile byte state;
    /**
     * Set by showNotify; run polls it every 50 ms before it starts the game loop.
     */
    private static volatile boolean displayed;
    private long lastFrameTime;
    SerialPort soundPlayer;
    private static int[] crcTable;
    /**
     * Source for the read methods, starting at readPos; callers set both. Nothing checks bounds,
     * so reading past the end throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] dataBuffer;
    /**
     * Target for the write methods at writePos; the caller must allocate it large enough for
     * everything written.
     */
    public static byte[] writeBuffer;
    public static int readPos;
    public static int writePos;
    private boolean initialized;
    boolean ready;
    private boolean flashPending;
    private long lcdTimer;
    private boolean lcdActive;
    private Object lock;
    /**
     * Maps key slot 1..63 to a device key code; slots left at zero never match, because
     * setKeyState drops code 0. Slots 16..25 hold the standard digit codes 48..57, slot 3 holds
     * '#' (35) and slot 10 holds '*' (42).
     */
    private static final int[] keyCodes;
    // Key state bytes: the low six bits count presses, 0x40 marks a held key, 0x80 a release.
    private byte[] keyStates;
    /**
     * Written by the UI thread under lock; it becomes keyStates at the next swapKeyStates.
     */
    private byte[] keyStatesNext;
    private boolean keyChanged;
    /**
     * Duration of the last frame in ms, kept between minFrameDelay and maxFrameDelay; keepLcdOn
     * counts its timer down by it.
     */
    private int frameLag;
    private int minFrameDelay;
    private int maxFrameDelay;
    private boolean resetTiming;
    /**
     * Accumulated ms by which frames ran faster than minFrameDelay, clamped to ±500 in run.
     */
    private int timingDebt;
    private int startDelay;
    private int startMaxDelay;
    private int screenWidth;
    private int screenHeight;
    private int offsetX;
    private int offsetY;
    private boolean sizeSet;
    /**
     * Queued visibility request: -1 for none, 1 for hide, 2 for show. Only the latest request is
     * kept.
     */
    private volatile int pendingState;
    private volatile boolean wasDirty;
    private volatile boolean dirty;
    /**
     * Time of the latest queued request; run applies a show only after 750 ms pass without a newer
     * one.
     */
    private volatile long stateTime;
    /**
     * Last visibility state that run applied (1 or 2), so a repeated hide does not call
     * changeState(1) twice.
     */
    private int lastState;

    static {
        (keyCodes = new int[64])[1] = -1;
        GameCanvasBase.keyCodes[2] = -3;
        GameCanvasBase.keyCodes[3] = 35;
        GameCanvasBase.keyCodes[4] = -8;
        GameCanvasBase.keyCodes[5] = -4;
        GameCanvasBase.keyCodes[6] = -2;
        GameCanvasBase.keyCodes[8] = -5;
        GameCanvasBase.keyCodes[9] = -10;
        GameCanvasBase.keyCodes[10] = 42;
        for (int i = 0; i < 10; ++i) {
            GameCanvasBase.keyCodes[i + 16] = i + 48;
        }
        GameCanvasBase.keyCodes[27] = -6;
        GameCanvasBase.keyCodes[29] = -7;
    }
    
    public abstract void render(final Graphics graphics);
    
    public abstract void update();
    
    /**
     * Non-positive values return at once. Sleeps of 50 ms or more yield first. An interrupt is
     * swallowed, so the sleep may end early.
     */
    private static void sleepMillis(final int millis) {
        if (millis <= 0) {
            return;
        }
        if (millis >= 50) {
            Thread.yield();
        }
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException ex) {}
    }
    
    public static void writeBoolean(final boolean value) {
        writeByte((byte)(value ? 1 : 0));
    }
    
    public static void writeByte(final byte value) {
        GameCanvasBase.writeBuffer[GameCanvasBase.writePos++] = value;
    }
    
    /**
     * Big-endian: 0x01020304 is written as 01 02 03 04.
     */
    public static void writeInt(final int value) {
        GameCanvasBase.writeBuffer[GameCanvasBase.writePos++] = (byte)(value >> 24);
        GameCanvasBase.writeBuffer[GameCanvasBase.writePos++] = (byte)(value >> 16);
        GameCanvasBase.writeBuffer[GameCanvasBase.writePos++] = (byte)(value >> 8);
        GameCanvasBase.writeBuffer[GameCanvasBase.writePos++] = (byte)value;
    }
    
    /**
     * Writes a two-byte big-endian length, then one byte per char. Only the low 8 bits of each
     * char are kept, so readString cannot restore chars above 0xFF. Example: "Hi" becomes 00 02 48
     * 69.
     */
    public static void writeString(final String s) {
        final int length;
        final short encodedLength = (short)(length = s.length());
        GameCanvasBase.writeBuffer[GameCanvasBase.writePos++] = (byte)(encodedLength >> 8);
        GameCanvasBase.writeBuffer[GameCanvasBase.writePos++] = (byte)encodedLength;
        for (int i = 0; i < length; ++i) {
            GameCanvasBase.writeBuffer[GameCanvasBase.writePos++] = (byte)s.charAt(i);
        }
    }
    
    public static boolean readBoolean() {
        return readByte() != 0;
    }
    
    public static byte readByte() {
        return GameCanvasBase.dataBuffer[GameCanvasBase.readPos++];
    }
    
    /**
     * The first byte is not masked, because shifting it left by 24 drops all of its sign-extension
     * bits.
     */
    public static int readInt() {
        return GameCanvasBase.dataBuffer[GameCanvasBase.readPos++] << 24 | (GameCanvasBase.dataBuffer[GameCanvasBase.readPos++] & 0xFF) << 16 | (GameCanvasBase.dataBuffer[GameCanvasBase.readPos++] & 0xFF) << 8 | (GameCanvasBase.dataBuffer[GameCanvasBase.readPos++] & 0xFF);
    }
    
    public static String readString() {
        final char length;
        // Going through char reads the two length bytes as an unsigned value from 0 to 65535.
        final char[] chars = new char[length = (char)(GameCanvasBase.dataBuffer[GameCanvasBase.readPos++] << 8 | (GameCanvasBase.dataBuffer[GameCanvasBase.readPos++] & 0xFF))];
        for (int i = 0; i < length; ++i) {
            chars[i] = (char)(GameCanvasBase.dataBuffer[GameCanvasBase.readPos + i] & 0xFF);
        }
        GameCanvasBase.readPos += length;
        return new String(chars);
    }
    
    /**
     * Inserts at the buffer's original end, so each new digit goes in front of the ones after it.
     * Example: 123 gives digit 3 (quotient 12), then 2 (quotient 1), then 1 (quotient 0), which
     * yields "123". Because digits only decreases, the zero-padding loop never runs.
     */
    public static void appendInt(final StringBuffer sb, final int value) {
        int length = sb.length();
        int remaining = value;
        int digits = 0;
        if (remaining < 0) {
            remaining = -remaining;
            sb.insert(length++, '-');
        }
        // Larger magnitudes use the library insert, because the multiply-shift below is exact only
        // for small values.
        if (remaining >= 65536) {
            sb.insert(length, remaining);
            return;
        }
        int quotient;
        do {
            // divide by ten without a division instruction
            quotient = remaining * 52429 >>> 19;
            sb.insert(length, (char)(remaining - ((quotient << 3) + (quotient << 1)) + 48));
            --digits;
            remaining = quotient;
        } while (quotient != 0);
        while (digits > 0) {
            --digits;
            sb.insert(length, '0');
        }
    }
    
    /**
     * Opens the store named by the decimal id without creating it, and joins records 1..n in order
     * into one array. A missing store, or any other failure, returns null. saveRecordStore always
     * recreates the store, so its records are numbered 1..n.
     */
    public static byte[] readRecordStore(final int id) {
        RecordStore store = null;
        byte[] data = null;
        try {
            store = RecordStore.openRecordStore(String.valueOf(id), false);
            if (store != null) {
                final int numRecords = store.getNumRecords();
                int size = 0;
                for (int i = 1; i <= numRecords; ++i) {
                    size += store.getRecordSize(i);
                }
                int offset = 0;
                data = new byte[size];
                for (int j = 1; j <= numRecords; ++j) {
                    offset += store.getRecord(j, data, offset);
                }
            }
        }
        catch (Throwable t) {
            data = null;
        }
        // The store is closed on both the success and the failure path, and close errors are
        // ignored.
        if (store != null) {
            try {
                store.closeRecordStore();
            }
            catch (Throwable t2) {}
        }
        return data;
    }
    
    /**
     * Deletes any existing store of this name first, so old records never mix with new ones. Null
     * data only deletes the store and returns true. An empty array leaves an empty store, and
     * readRecordStore then returns a zero-length array. Any exception returns false.
     */
    public static boolean saveRecordStore(final int id, final byte[] data) {
        final String name = String.valueOf(id);
        RecordStore store = null;
        boolean success = true;
        try {
            final String[] storeNames;
            if ((storeNames = RecordStore.listRecordStores()) != null) {
                for (int i = 0; i < storeNames.length; ++i) {
                    if (name.equals(storeNames[i])) {
                        RecordStore.deleteRecordStore(name);
                        break;
                    }
                }
            }
            if (data != null) {
                store = RecordStore.openRecordStore(name, true);
                // the data is split into records of at most 294912 bytes
                final int chunkCount = (data.length + 294912 - 1) / 294912;
                int offset = 0;
                // Example: 600000 bytes gives (600000 + 294911) / 294912 = 3 records of 294912,
                // 294912 and 10176 bytes.
                for (int i = 1; i <= chunkCount; ++i) {
                    int chunkSize;
                    if ((chunkSize = data.length - offset) > 294912) {
                        chunkSize = 294912;
                    }
                    store.addRecord(data, offset, chunkSize);
                    offset += chunkSize;
                }
            }
        }
        catch (Throwable t) {
            success = false;
        }
        if (store != null) {
            try {
                store.closeRecordStore();
            }
            catch (Throwable t2) {}
        }
        return success;
    }
    
    /**
     * Only the first call does anything: it sets initialized, ready and flashPending to true, and
     * later calls return at once.
     */
    final synchronized void suspend() {
        if (!this.initialized) {
            this.ready = (this.initialized = true);
            this.flashPending = true;
        }
    }
    
    /**
     * Runs suspend first, so flashPending is already set when it is read.
     */
    private boolean checkFlash() {
        this.suspend();
        return this.flashPending;
    }
    
    public final void requestFlash(final boolean enabled) {
        if (!this.checkFlash()) {
            this.flashPending = true;
            this.suspend();
        }
    }
    
    /**
     * Flashes for a fixed 200 ms whatever duration is passed. Errors from the display are
     * swallowed.
     */
    public final void flashBacklight(final int duration) {
        if (this.checkFlash()) {
            try {
                Display.getDisplay(this.midlet).flashBacklight(200);
            }
            catch (Throwable t) {}
        }
    }
    
    /**
     * Clears lcdActive, so run stops calling keepLcdOn. The argument is not used, and the method
     * always returns true.
     */
    public final boolean disableLcd(final boolean enabled) {
        this.lcdActive = false;
        return true;
    }
    
    /**
     * Counts lcdTimer down by frameLag each frame. When it reaches zero, it asks for 5 s of
     * backlight and reloads 1500 ms, so the light is renewed well before it runs out. If the call
     * throws, the timer is not reloaded and the call is retried next frame.
     */
    private boolean keepLcdOn() {
        boolean success = true;
        this.lcdTimer -= this.frameLag;
        if (this.lcdTimer <= 0L) {
            try {
                LCDLight.on(5000);
            }
            catch (Throwable t) {
                success = false;
            }
            if (success) {
                this.lcdTimer = 1500L;
            }
        }
        return success;
    }
    
    public static Image createImageFromRgb(final int[] rgb, final int width, final int height, final boolean processAlpha) {
        ImageLoader.init();
        final Image rgbImage = Image.createRGBImage(rgb, width, height, processAlpha);
        ImageLoader.init();
        return rgbImage;
    }
    
    /**
     * The last four bytes of data are overwritten with the inverted checksum of all bytes before
     * them, big-endian. An array shorter than four bytes makes end negative and throws
     * ArrayIndexOutOfBoundsException. The table is built once and shared by later calls.
     */
    public static void appendCrc(final byte[] data) {
        final int end = data.length - 4;
        int crc = -1269336406;
        if (GameCanvasBase.crcTable == null) {
            // the standard CRC-32 table (reflected polynomial 0xEDB88320), built on first use
            GameCanvasBase.crcTable = new int[256];
            for (int i = 0; i < 256; ++i) {
                int c = i;
                for (int k = 0; k < 8; ++k) {
                    c = ((c & 1) != 0) ? (0xEDB88320 ^ c >>> 1) : c >>> 1;
                }
                GameCanvasBase.crcTable[i] = c;
            }
        }
        for (int i = 0; i < end; ++i) {
            // data[i] sign-extends, but the & 0xFF after the xor keeps only the low 8 bits, so the
            // sign has no effect.
            crc = GameCanvasBase.crcTable[(crc ^ data[i]) & 0xFF] ^ crc >>> 8;
        }
        final int checksum = ~crc;
        data[end] = (byte)(checksum >> 24);
        data[end + 1] = (byte)(checksum >> 16);
        data[end + 2] = (byte)(checksum >> 8);
        data[end + 3] = (byte)checksum;
    }
    
    public static void getImageRgb(final Image image, final int[] rgb, final int offset, final int scanLength, final int x, final int y, final int width, final int height) {
        image.getRGB(rgb, offset, scanLength, x, y, width, height);
    }
    
    /**
     * Swaps the two buffers under lock, so the game reads a stable snapshot while the UI thread
     * keeps writing the other buffer. The new write buffer keeps only the held bit, so keys that
     * are still down stay held with a count of zero. Example: a key pressed and released within
     * one frame has 0x81; after the swap the snapshot is 0xC1 and the write buffer is 0.
     */
    public final void swapKeyStates() {
        synchronized (this.lock) {
            final byte[] previous = this.keyStates;
            this.keyStates = this.keyStatesNext;
            this.keyStatesNext = previous;
            for (int i = 0; i < 64; ++i) {
                this.keyStatesNext[i] = (byte)(this.keyStates[i] & 0x40);
                if ((this.keyStates[i] & 0x3F) != 0x0) {
                    this.keyStates[i] |= 0x40;
                }
            }
            this.keyChanged = false;
        }
    }
    
    /**
     * Empties the snapshot. A key held in the snapshot gets only 0x80 in the write buffer, so the
     * next swap reports its release and no longer treats it as held. Slot 0 is skipped, like
     * everywhere else.
     */
    public final void clearKeyStates() {
        synchronized (this.lock) {
            for (int i = 1; i < 64; ++i) {
                if ((this.keyStates[i] & 0x40) != 0x0) {
                    this.keyStatesNext[i] = Byte.MIN_VALUE;
                }
                else {
                    this.keyStatesNext[i] = 0;
                }
                this.keyStates[i] = 0;
            }
            this.keyChanged = false;
        }
    }
    
    /**
     * Tests the press-count bits: true when the key was pressed at least once before the last
     * swap.
     */
    public final boolean isKeyHeld(final byte key) {
        return this.checkKeyFlag(key, (byte)63);
    }
    
    /**
     * Tests bit 0x40, which swapKeyStates sets for any key that is still down or was pressed
     * during the frame.
     */
    public final boolean isKeyPressedEvent(final byte key) {
        return this.checkKeyFlag(key, (byte)64);
    }
    
    /**
     * Tests bit 0x80, which setKeyState sets when a held key is released.
     */
    public final boolean isKeyReleasedEvent(final byte key) {
        return this.checkKeyFlag(key, Byte.MIN_VALUE);
    }
    
    /**
     * Only slots 1..63 are read; key 0 and values out of range give false.
     */
    private boolean checkKeyFlag(final byte key, final byte mask) {
        int index = key;
        if (key != 0 && index < 64 && index >= 0) {
            if (index < 0) {
                index = 63 - index;
            }
        }
        else {
            index = -1;
        }
        byte flags = 0;
        if (index >= 0) {
            flags = this.keyStates[index];
        }
        return (flags & mask) != 0x0;
    }
    
    /**
     * The state is recorded before the event goes on to GameCanvas.
     */
    protected void keyPressed(final int keyCode) {
        this.setKeyState(keyCode, true);
        super.keyPressed(keyCode);
    }
    
    protected void keyReleased(final int keyCode) {
        this.setKeyState(keyCode, false);
        super.keyReleased(keyCode);
    }
    
    /**
     * Repeats are not recorded, so holding a key adds no presses.
     */
    protected void keyRepeated(final int keyCode) {
        super.keyRepeated(keyCode);
    }
    
    /**
     * Checks every slot against the code. A press is ignored while the slot is already down, and
     * its count stops at 63. A release is ignored unless the slot is down; it keeps the count,
     * sets 0x80 and clears 0x40. Example within one frame: press gives 0x41, release gives 0x81,
     * and another press gives 0x42, which loses the release bit.
     */
    private void setKeyState(final int keyCode, final boolean pressed) {
        if (keyCode == 0) {
            return;
        }
        synchronized (this.lock) {
            if (pressed) {
                this.keyChanged = true;
            }
            for (int i = 1; i < 64; ++i) {
                if (GameCanvasBase.keyCodes[i] == keyCode && (!pressed || (this.keyStatesNext[i] & 0x40) == 0x0)) {
                    final byte count = (byte)(this.keyStatesNext[i] & 0x3F);
                    if (pressed) {
                        byte newCount;
                        if (count < 63) {
                            newCount = (byte)(count + 1);
                        }
                        else {
                            newCount = count;
                        }
                        this.keyStatesNext[i] = (byte)(newCount | 0x40);
                        this.keyChanged = true;
                    }
                    else {
                        if ((this.keyStatesNext[i] & 0x40) == 0x0) {
                            continue;
                        }
                        this.keyStatesNext[i] = (byte)((count & 0x3F) | 0x80);
                    }
                }
            }
        }
    }
    
    /**
     * The next frame skips the elapsed-time measurement, and run then also sets timingDebt to
     * zero.
     */
    public final void resetFrameTiming() {
        this.frameLag = this.minFrameDelay;
        this.resetTiming = true;
    }
    
    public final void paint(final Graphics graphics) {
        // MicroEmulator shows flushGraphics through paint: draw the off-screen buffer.
        super.paint(graphics);
    }
    
    /**
     * The arguments are ignored. The game area is the full 240x297 frame at offset 0, so with
     * these values the letterbox branch in run never draws. The increment-then-shift steps halve
     * an offset while rounding toward zero.
     */
    private void initScreenSize(final int width, final int height) {
        this.sizeSet = true;
        this.dirty = true;
        this.screenWidth = 240;
        this.screenHeight = 297;
        this.offsetX = 0;
        this.offsetY = 0;
        if (this.offsetX < 0) {
            ++this.offsetX;
        }
        if (this.offsetY < 0) {
            ++this.offsetY;
        }
        this.offsetX >>= 1;
        this.offsetY >>= 1;
    }
    
    public final int getScreenWidth() {
        return this.screenWidth;
    }
    
    public final int getScreenHeight() {
        return this.screenHeight;
    }
    
    /**
     * Only marks the frame dirty, so the next frame repaints the borders; w and h are not used.
     */
    protected void sizeChanged(final int w, final int h) {
        this.dirty = true;
    }
    
    /**
     * Code 3 shuts down once. It sets state to 4, which ends run's loop, and clears gameThread, so
     * run's pending-request loop breaks out. It also closes the sound player and tells the MIDlet
     * it is destroyed. Codes 0, 1 and 2 force a redraw, reset the frame timing and clear the keys.
     * Other codes, such as 5, do nothing in this class.
     */
    public void changeState(final int newState) {
        if (newState == 3) {
            if (GameCanvasBase.state == 4) {
                return;
            }
            GameCanvasBase.state = 4;
            GameCanvasBase.gameThread = null;
            ImageLoader.clearCache();
            if (this.soundPlayer != null) {
                this.soundPlayer.close();
            }
            this.midlet.notifyDestroyed();
        }
        if (newState == 0 || newState == 1 || newState == 2) {
            this.dirty = true;
            this.resetTiming = true;
            this.clearKeyStates();
        }
    }
    
    /**
     * Runs on the UI thread and only queues the request; run applies it between frames.
     */
    public final void hideNotify() {
        this.setState(1);
    }
    
    /**
     * Setting displayed also releases run's first wait.
     */
    public final void showNotify() {
        this.setState(2);
        GameCanvasBase.displayed = true;
    }
    
    /**
     * Codes other than 1 and 2 go straight to changeState on the caller's thread. Hide and show
     * are queued only while state is 3 and are dropped before then. The queue and stateTime are
     * guarded by the gameThread object, which run locks too.
     */
    public final void setState(final int newState) {
        if (GameCanvasBase.state == 4) {
            return;
        }
        if (newState == 3) {
            this.changeState(newState);
            return;
        }
        if (newState != 1 && newState != 2) {
            this.changeState(newState);
            return;
        }
        if (GameCanvasBase.state == 3) {
            if (GameCanvasBase.gameThread == null) {
                this.pendingState = newState;
                this.stateTime = System.currentTimeMillis();
                return;
            }
            synchronized (GameCanvasBase.gameThread) {
                this.pendingState = newState;
                this.stateTime = System.currentTimeMillis();
            }
        }
    }
    
    public final void refreshKeys() {
        this.clearKeyStates();
    }
    
    /**
     * The body of the game thread. It returns at once if update or the sound player causes a
     * shutdown, so nothing is drawn after notifyDestroyed.
     */
    public final void run() {
        while (!GameCanvasBase.displayed) {
            sleepMillis(50);
        }
        if (!this.sizeSet) {
            this.initScreenSize(-1, -1);
        }
        GameCanvasBase.state = 3;
        this.changeState(0);
        while (GameCanvasBase.state != 4) {
            // process pending hide/show notifications before the next frame
            while (this.pendingState != -1) {
                // Every pending request, a show included, first hides the game unless it is
                // already hidden.
                if (this.lastState != 1) {
                    if (this.soundPlayer != null) {
                        this.soundPlayer.reset();
                    }
                    this.changeState(1);
                    this.lastState = 1;
                }
                final Thread gameThread;
                if ((gameThread = GameCanvasBase.gameThread) == null) {
                    break;
                }
                // A hide request is used up here; a show stays queued until the canvas is visible.
                synchronized (gameThread) {
                    if (this.pendingState == 1) {
                        this.pendingState = -1;
                    }
                }
                while (this.pendingState == 2 && !this.isShown()) {
                    sleepMillis(50);
                }
                while (this.pendingState == 2 && this.isShown()) {
                    // Polls every 250 ms, so bursts of hide and show settle before the game
                    // resumes. Each new request resets stateTime.
                    final int sinceChange = (int)(System.currentTimeMillis() - this.stateTime);
                    if (sinceChange < 750) {
                        sleepMillis(250);
                    }
                    else {
                        synchronized (gameThread) {
                            if (this.pendingState != 2) {
                                // A request that arrived meanwhile sends control back to the loop
                                // tests.
                                continue;
                            }
                            this.pendingState = -1;
                        }
                        if (this.soundPlayer != null) {
                            this.soundPlayer.reset();
                        }
                        this.changeState(2);
                        this.lastState = 2;
                        this.changeState(5);
                    }
                }
            }
            if (this.isShown()) {
                long currentTimeMillis = System.currentTimeMillis();
                if (this.resetTiming) {
                    this.resetTiming = false;
                    this.frameLag = this.minFrameDelay;
                    this.timingDebt = 0;
                }
                else {
                    final int elapsed = (int)(currentTimeMillis - this.lastFrameTime);
                    // A gap of more than 4 s between frames queues a show request, which puts the
                    // game through the hide-then-show cycle again.
                    if (elapsed > 4000) {
                        this.setState(2);
                    }
                    int actual = elapsed;
                    int target = elapsed;
                    if (actual < this.minFrameDelay) {
                        target = this.minFrameDelay;
                    }
                    if (actual < 0) {
                        actual = 0;
                    }
                    int drift;
                    // Each frame moves the debt by at most 250 ms.
                    if ((drift = target - actual) > 250) {
                        drift = 250;
                    }
                    else if (drift < -250) {
                        drift = -250;
                    }
                    this.timingDebt += drift;
                    if (this.timingDebt > 500) {
                        this.timingDebt = 500;
                    }
                    else if (this.timingDebt < -500) {
                        this.timingDebt = -500;
                    }
                    // sleep off part of the accumulated timing debt
                    if (this.timingDebt > 40) {
                        // Example: with debt 42 and a 4 ms frame the debt rises to 46, the thread
                        // sleeps 5 ms, and if 9 ms have then passed since the last frame the debt
                        // drops to 37.
                        this.timingDebt -= -actual;
                        sleepMillis(this.timingDebt / 8);
                        currentTimeMillis = System.currentTimeMillis();
                        this.timingDebt -= Math.max((int)(currentTimeMillis - this.lastFrameTime), 0);
                    }
                    // Example: a 250 ms frame gives frameLag 100, and a 4 ms frame gives 10.
                    if (target > this.maxFrameDelay) {
                        this.frameLag = this.maxFrameDelay;
                    }
                    else {
                        this.frameLag = target;
                    }
                }
                this.lastFrameTime = currentTimeMillis;
                if (this.lcdActive) {
                    this.keepLcdOn();
                }
                this.update();
                if (GameCanvasBase.state == 4) {
                    return;
                }
                if (this.soundPlayer != null && this.isShown()) {
                    this.soundPlayer.run();
                }
                if (GameCanvasBase.state == 4) {
                    return;
                }
                if (this.isShown()) {
                    // The dirty flag is saved so the borders are repainted only on frames after a
                    // dirty mark. A missing Graphics keeps the flag for the next frame.
                    this.wasDirty = this.dirty;
                    this.dirty = false;
                    final Graphics graphics = this.getGraphics();
                    if (graphics == null) {
                        this.dirty = true;
                    }
                    else {
                        // draw black borders when the game area is smaller than the 240x297 screen
                        final boolean letterbox = !(240 == this.screenWidth && 297 == this.screenHeight);
                        if (letterbox) {
                            if (this.wasDirty) {
                                // Rounds up: a 290-pixel-high area gives a 4-pixel bottom bar, and
                                // offsetY covers the top.
                                final int barHeight = 297 - this.screenHeight + 1 >>> 1;
                                graphics.setColor(-16777216);
                                if (barHeight > 0) {
                                    if (this.offsetY > 0) {
                                        graphics.fillRect(0, 0, 240, this.offsetY);
                                    }
                                    graphics.fillRect(0, 297 - barHeight, 240, barHeight);
                                }
                                final int barWidth = 240 - this.screenWidth + 1 >>> 1;
                                if (barWidth > 0) {
                                    if (this.offsetX > 0) {
                                        graphics.fillRect(0, this.offsetY, this.offsetX, this.screenHeight);
                                    }
                                    graphics.fillRect(240 - barWidth, this.offsetY, barWidth, this.screenHeight);
                                }
                            }
                            // Translating and clipping let render draw from (0, 0) inside the game
                            // area only.
                            graphics.translate(this.offsetX, this.offsetY);
                        }
                        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        this.render(graphics);
                    }
                    this.flushGraphics();
                }
            }
            else {
                // While hidden, the loop idles and resets the timing, so the pause does not count
                // as a slow frame.
                sleepMillis(100);
                this.resetTiming = true;
            }
            Thread.yield();
        }
        if (GameCanvasBase.state == 4) {
            this.lcdActive = false;
        }
    }
    
    /**
     * GameCanvas(false) keeps key events coming to keyPressed and keyReleased. The thread starts
     * before the frame delays are checked, but it sleeps until showNotify.
     */
    public GameCanvasBase(final MIDlet midlet) {
        super(false);
        this.lock = new Object();
        this.keyStates = new byte[64];
        this.keyStatesNext = new byte[64];
        this.frameLag = 10;
        this.minFrameDelay = 10;
        this.maxFrameDelay = 100;
        this.startDelay = this.minFrameDelay;
        this.startMaxDelay = this.maxFrameDelay;
        this.pendingState = -1;
        this.lastState = 2;
        this.setFullScreenMode(true);
        System.currentTimeMillis();
        this.midlet = midlet;
        GameCanvasBase.state = 0;
        GameCanvasBase.displayed = false;
        (GameCanvasBase.gameThread = new Thread(this)).start();
        // These steps keep 0 <= minFrameDelay <= maxFrameDelay and maxFrameDelay >= 1; the
        // defaults 10 and 100 pass unchanged.
        this.minFrameDelay = Math.min(this.startDelay, this.startMaxDelay);
        this.minFrameDelay = Math.max(this.minFrameDelay, 0);
        this.maxFrameDelay = Math.max(this.startDelay, this.startMaxDelay);
        this.maxFrameDelay = Math.max(this.maxFrameDelay, 1);
        this.initScreenSize(-1, -1);
        // Clearing sizeSet makes run call initScreenSize again once the canvas is shown.
        this.sizeSet = false;
    }
}
