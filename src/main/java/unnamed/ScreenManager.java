/*
 * Builds the shared drawing, text, font, image and string state once in initialize, then routes
 * each frame (updateScreen) and each key (handleKey) to whichever screen screenId selects,
 * painting the start-up screen's states directly here. changeScreen moves between screens in a
 * fixed order: pause and dispose the old screen, run garbage collection, create the new one if
 * needed, record its id, then resume it. The switching flag makes frames and keys return at once
 * while that runs. onPause and onResume carry outside interruptions, and suppressed skips the
 * screen work for non-game screens across one pause/resume pair. Several static helpers read
 * fields that initialize fills, so initialize must run before them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Owns the current screen (0 start-up, 1 main menu, 2 game) and the shared drawing, text and
 * string state that every screen reads through static fields.
 */
public final class ScreenManager
{
		/**
		 * Field initializers only: the constructor replaces both sizes with 240 by 297, so
		 * display, screenRect and the HUD are built from those values.
		 */
		public static int screenWidth = 176;
		public static int screenHeight = 208 - 4;
    /**
     * Created by changeScreen(0) and set back to null when disposed, so it exists only while the
     * start-up screen is current.
     */
    StartupScreen startupScreen;
    private MenuScreen menuScreen;
    /**
     * Built in initialize and kept across switches, so changeScreen(2) normally reuses this object
     * rather than creating one.
     */
    public CricketGame gameScreen;
    
    /**
     * True for the whole of changeScreen; updateScreen and handleKey return at once while it is
     * set, so nothing reaches a screen that is half released or half built.
     */
    public static boolean switching;
    /**
     * Set by an external onPause or onResume on screens 0 and 1 to skip that screen's pause or
     * resume work; cleared at the end of onResume and by disposeCurrentScreen.
     */
    public static boolean suppressed;
    
    /**
     * Only sets the screen size and clears the screen references; the shared state is built later
     * by initialize.
     */
    public ScreenManager()
    {
       ScreenManager.screenWidth = 240;
       ScreenManager.screenHeight = 297;
        
        this.startupScreen = null;
        this.menuScreen = null;
        this.gameScreen = null;
    }
    
  	public final void initialize() {
				// -1 matches none of the three screen ids, so the first changeScreen call always
				// passes its "different screen" test.
				screenId = -1;
        switching = false;
        // Built from the 240 by 297 size the constructor set.
        display = new ScreenPainter(ScreenManager.screenWidth, ScreenManager.screenHeight);
        timer = new FrameTimer();
        lineUp = new int[11];
        
        (screenRect = new Rect()).set(0, 0, screenWidth, screenHeight);
        hud = new HudPanel();
        music = new MusicControl();
        textRenderer = new TextRenderer(screenRect);
        paintState = new PlayerState(textRenderer);
        layerRenderer = new TextScroller(screenRect);
        layerSettings = new LayerSettings(layerRenderer);
        random = new Random();
        (fontImage = new SpriteImage()).load(34816);
        (cursorImage = new SpriteImage()).load(35840);
        new SlotRegistry();
        // Font slots 0 and 1 each get their own tile set loaded from resource 5120; measureText
        // and TextRenderer.getFontHeight look fonts up by these slot numbers.
        final Parent firstSet = new Parent();
        firstSet.loadDefault(5120, null);
        SlotRegistry.setFont(0, firstSet);
        final Parent secondSet = new Parent();
        secondSet.loadDefault(5120, null);
        SlotRegistry.setFont(1, secondSet);
        ImageLoader.init();
        // Needs paintState from the line above; with paintState still null this call would return
        // without setting any style.
        initTextState(textRenderer);
        // Runs after initTextState because it reads textRenderer's line height for the vertical
        // scroll step.
        initScrollerState(layerRenderer);
        menuRow = 0;
        menuMode = -1;
        seriesType = -1;
        userTeam = 0;
        opponentTeam = 1;
        battingFirst = 0;
        bowlingFirst = 1;
        overs = 5;
        fieldSetting = 0;
        // 15 is the sound-off value, the same one key 29 stores on the start-up prompt; 14 means
        // sound on.
        soundOption = 15;
        hintsOption = 16;
        // seriesType and menuMode were just set to -1, so matchOvers is not assigned during
        // initialize.
        if (seriesType == 0 && menuMode == 1) {
            matchOvers = overs * 5;
        }
        this.resuming = false;
        transitionActive = false;
        suppressed = false;
        
        // loadStrings fills one entry per line without checking the array size, so resource 6144
        // must hold at most 72 lines before its '#' terminator.
        messages = new String[72];
        loadStrings(6144, ScreenManager.messages);
        buttonLabels = new String[4];
        loadStrings(33792, ScreenManager.buttonLabels);
        
        // A strip one line high along the bottom of the screen; with a font height of 10,
        // getLineHeight is 12 and the HUD sits at y = 297 - 12 = 285.
        hud.setBounds(0, ScreenManager.screenHeight - getLineHeight(), ScreenManager.screenWidth, getLineHeight());
        
        hud.backgroundColor = -16777216;
        hud.setStyle((byte)1, -1);
        // Creating the game here means changeScreen(2) finds it already built.
        this.gameScreen = new CricketGame();
    }
    
    /**
     * Edges count as touching: a rectangle at left 0 with width 10 and one at left 10 overlap,
     * because 0 + 10 >= 10.
     */
    public static boolean rectsOverlap(final Rect first, final Rect second) {
        return second.left + second.width >= first.left && second.top + second.height >= first.top && first.left + first.width >= second.left && first.top + first.height >= second.top;
    }
    
    /**
     * Returns a value in the closed range between a and b, in either order: randomRange(5, 2)
     * swaps to 2..5, draws modulo 4 and adds 2.
     */
    public static int randomRange(int a, int b) {
        if (b == a) {
            return a;
        }
        if (b < a) {
            final int swap = a;
            a = b;
            b = swap;
        }
        return Math.abs(ScreenManager.random.nextInt()) % (b - a + 1) + a;
    }
    
    /**
     * Returns 0 to n - 1; n must be positive, since a modulus of zero throws ArithmeticException.
     */
    public static int randomBelow(final int n) {
        return Math.abs(ScreenManager.random.nextInt()) % n;
    }
    
    /**
     * Returns a rectangle at 0,0 spanning the full screen width whose height is the font height
     * plus the height of the text block; null or empty text gives a rectangle with every field 0.
     * On entry length is the extra gap added at each line break; it is then reused to hold the
     * block height. Example with a set height of 8 and length 2, text "ab", 10, "cd": the break
     * adds 2 + 8 = 10, and the block is 0 + 10 + 8 = 18.
     */
    public static Rect measureText(final byte[] text, final byte font, int length) {
        final Rect rect = new Rect();
        if (text != null && text.length != 0) {
            final int fontHeight = TextRenderer.getFontHeight(font);
            Parent set = SlotRegistry.fonts[font];
            final int textLength = text.length;
            // With no tile set at index font, the text adds no height beyond the font height.
            if (set != null && textLength > 0) {
                int linesHeight = 0;
                int spacing = 0;
                short lineHeight = set.getHeight();
                // control bytes: skip their arguments, 10 ends a line, 11 adds spacing, 12 switches the tile set
                for (int i = 0; i < textLength; ++i) {
                    switch (text[i] & 0xFF) {
                        case 1:
                        case 2: {
                            // Bytes 1 and 2 are followed by five argument bytes, skipped here
                            // together with the loop's own increment.
                            i += 5;
                            break;
                        }
                        case 7:
                        case 31: {
                            i += 2;
                            break;
                        }
                        case 10: {
                            // A finished line adds the caller's gap plus the tallest set used on
                            // it, then the next line starts at the current set's height.
                            linesHeight += length + lineHeight;
                            lineHeight = set.getHeight();
                            break;
                        }
                        case 11: {
                            lineHeight = set.getHeight();
                            // The argument byte is read unsigned, so values 128 to 255 add that
                            // much spacing rather than a negative amount.
                            spacing += text[i + 1] & 0xFF;
                            i += 2;
                            break;
                        }
                        case 12: {
                            set = SlotRegistry.fonts[text[i + 1] & 0xFF];
                            // A line that mixes sets takes the height of the tallest one, so
                            // switching to a smaller set never shrinks the current line.
                            lineHeight = lineHeight > set.getHeight() ? lineHeight : set.getHeight();
                            i += 2;
                            break;
                        }
                    }
                }
                // The height of the last line is added here because text need not end with a 10
                // byte.
                length = spacing + linesHeight + lineHeight;
            }
            else {
                length = 0;
            }
            rect.left = 0;
            rect.width = ScreenManager.screenWidth;
            rect.height = fontHeight + length;
            rect.top = 0;
        }
        return rect;
    }
    
    /**
     * Sets every element to null in place and returns null in every case, so a caller can write
     * array = clearStrings(array).
     */
    public static String[] clearStrings(final String[] array) {
        String[] result = null;
        if (array != null) {
            for (int i = array.length - 1; i >= 0; --i) {
                array[i] = null;
            }
            result = null;
        }
        return result;
    }
    
    /**
     * Zeroes the array in place; null or empty arrays are left alone.
     */
    public static void clearBytes(final byte[] array) {
        if (array == null || array.length <= 0) {
            return;
        }
        for (int i = 0; i < array.length; ++i) {
            array[i] = 0;
        }
    }
    
    /**
     * Exchanges two entries in place; a null array or equal indices leave it unchanged.
     */
    public static void swapInts(final int[] array, final int first, final int second) {
        if (array == null || first > array.length || second > array.length || first == second || first + second <= 0) {
            return;
        }
        final int swap = array[first];
        array[first] = array[second];
        array[second] = swap;
    }
    
    /**
     * Copies the whole of source into target starting at offset, or nothing at all: with target
     * length 10, source length 4 and offset 7, 7 + 4 = 11 exceeds 10, so the method returns
     * without writing.
     */
    public static void copyBytes(final byte[] target, final byte[] source, final int offset) {
        if (target == null || source == null || target.length < source.length || offset + source.length > target.length) {
            return;
        }
        for (int i = 0; i < source.length; ++i) {
            target[offset + i] = source[i];
        }
    }
    
    /**
     * Sets the default text style: black colour, anchor 2, font slot 0, clipped to the full screen.
     * Every style setter below reads and writes back the one shared paintState, so no two of them
     * can be mid-update at once.
     */
    public static void initTextState(final TextRenderer textRenderer) {
        // Returns with no effect until initialize has built paintState.
        if (textRenderer == null || ScreenManager.paintState == null) {
            return;
        }
        textRenderer.copyStyle(ScreenManager.paintState);
        ScreenManager.paintState.lineGap = 1;
        ScreenManager.paintState.highlightPad = 2;
        ScreenManager.paintState.charGap = 0;
        ScreenManager.paintState.color = -16777216;
        ScreenManager.paintState.fontIndex = 0;
        // The clip box becomes the full screen bounds, so default text is clipped to the screen.
        ScreenManager.paintState.box.copyFrom(ScreenManager.screenRect);
        textRenderer.setStyle(ScreenManager.paintState);
    }
    
    /**
     * Resets the scroller's own renderer to the default text style, then changes the scroller
     * settings with the same read, change and write-back pattern used for text style.
     */
    public static void initScrollerState(final TextScroller textScroller) {
        if (textScroller == null || ScreenManager.layerSettings == null) {
            return;
        }
        initTextState(textScroller.renderer);
        textScroller.reset();
        textScroller.applyStyle(ScreenManager.layerSettings);
        // The four arrow glyphs are stored as signed byte character codes.
        ScreenManager.layerSettings.leftArrowChar = -77;
        ScreenManager.layerSettings.rightArrowChar = -76;
        ScreenManager.layerSettings.upArrowChar = -79;
        ScreenManager.layerSettings.downArrowChar = -78;
        ScreenManager.layerSettings.hasHBar = false;
        ScreenManager.layerSettings.hasVBar = false;
        ScreenManager.layerSettings.activeColor = -65536;
        ScreenManager.layerSettings.glyphOffset = 0;
        ScreenManager.layerSettings.textGap = 4;
        // One step is the line height of the shared textRenderer, not of the scroller's renderer,
        // plus one pixel.
        ScreenManager.layerSettings.vScrollStep = ScreenManager.textRenderer.getLineHeight() + 1;
        ScreenManager.layerSettings.hScrollStep = 8;
        textScroller.setStyle(ScreenManager.layerSettings);
    }
    
    /**
     * Changes only the clip box; the other style fields keep the values read back from the
     * renderer.
     */
    public static void setTextClip(final TextRenderer textRenderer, final Rect clip) {
        if (textRenderer == null) {
            return;
        }
        textRenderer.copyStyle(ScreenManager.paintState);
        ScreenManager.paintState.box.copyFrom(clip);
        textRenderer.setStyle(ScreenManager.paintState);
    }
    
    /**
     * Writes shadow into fontIndex and changes nothing else.
     */
    public static void setTextShadow(final TextRenderer textRenderer, final int shadow) {
        if (textRenderer == null) {
            return;
        }
        textRenderer.copyStyle(ScreenManager.paintState);
        ScreenManager.paintState.fontIndex = shadow;
        textRenderer.setStyle(ScreenManager.paintState);
    }
    
    /**
     * Sets fontIndex and color together with a single write-back to the renderer.
     */
    public static void setTextShadowAndColor(final TextRenderer textRenderer, final int shadow, final int color) {
        if (textRenderer == null) {
            return;
        }
        textRenderer.copyStyle(ScreenManager.paintState);
        ScreenManager.paintState.fontIndex = shadow;
        ScreenManager.paintState.color = color;
        textRenderer.setStyle(ScreenManager.paintState);
    }
    
    /**
     * Restores font slot 0, colour -1 and a highlight pad of 2 while keeping the renderer's clip
     * box and gaps.
     */
    public static void resetTextStyle(final TextRenderer textRenderer, final int x, final int y, final byte anchor) {
        if (textRenderer == null) {
            return;
        }
        textRenderer.copyStyle(ScreenManager.paintState);
        ScreenManager.paintState.fontIndex = 0;
        ScreenManager.paintState.color = -1;
        ScreenManager.paintState.highlightPad = 2;
        textRenderer.setStyle(ScreenManager.paintState);
    }
    
    public static void setTextColor(final TextRenderer textRenderer, final int color) {
        if (textRenderer == null) {
            return;
        }
        textRenderer.copyStyle(ScreenManager.paintState);
        ScreenManager.paintState.color = color;
        textRenderer.setStyle(ScreenManager.paintState);
    }
    
    /**
     * Gives 0 while the HUD is hidden, so layout can subtract this value whether or not the HUD
     * shows.
     */
    public static int getHudHeight() {
        return ScreenManager.hud.visible ? ScreenManager.hud.bounds.height : 0;
    }
    
    /**
     * Height of font slot 0 plus two pixels; the HUD strip and the soft-key buttons are sized from
     * it.
     */
    public static int getLineHeight() {
        return TextRenderer.getFontHeight((byte)0) + 2;
    }
    
    /**
     * Sets the stroke style of g: 0 draws outlines solid, 1 dotted.
     */
    public static void applyMode(final Graphics g, final int mode) {
        // MIDP accepts only SOLID (0) and DOTTED (1) here; any other mode makes setStrokeStyle
        // throw IllegalArgumentException.
        g.setStrokeStyle(mode);
    }
    
    /**
     * Draws soft-key buttons in the bottom corners, labelled from messages by index; -1 or a null
     * entry leaves that side out. Each button is the label width plus 4 wide and getLineHeight() -
     * 1 high. For a 30-pixel label the right button starts at x = 240 - 30 - 4 = 206.
     */
    public static void drawMenuButtons(final int leftLabel, final int rightLabel) {
        // Restores a full-screen clip, font slot 0 and colour -1 first, so a style left by an
        // earlier drawing call does not change the buttons.
        setTextClip(ScreenManager.textRenderer, ScreenManager.screenRect);
        setTextShadowAndColor(ScreenManager.textRenderer, 0, -1);
        final Rect leftRect = new Rect();
        final Rect rightRect = new Rect();
        final int buttonHeight = getLineHeight() - 1;
        final int textY = ScreenManager.screenHeight - buttonHeight;
        if (leftLabel != -1 && ScreenManager.messages[leftLabel] != null) {
            final int top = ScreenManager.screenHeight - buttonHeight;
            final int buttonWidth = ScreenManager.textRenderer.measureRange(ScreenManager.messages[leftLabel].getBytes(), 0, ScreenManager.messages[leftLabel].length()) + 4;
            leftRect.height = buttonHeight;
            leftRect.set(0, top, buttonWidth, buttonHeight);
            ScreenManager.display.drawRect(leftRect, -16777216, true);
            // The outline is drawn one pixel above the filled box.
            --leftRect.top;
            ScreenManager.display.drawRect(leftRect, -2697522, false);
            ScreenManager.textRenderer.drawText(ScreenManager.graphics, 2, textY, ScreenManager.messages[leftLabel].getBytes(), 0, 8);
        }
        if (rightLabel != -1 && ScreenManager.messages[rightLabel] != null) {
            final int left = ScreenManager.screenWidth - ScreenManager.textRenderer.measureRange(ScreenManager.messages[rightLabel].getBytes(), 0, ScreenManager.messages[rightLabel].length()) - 4;
            final int top = ScreenManager.screenHeight - buttonHeight;
            final int buttonWidth = ScreenManager.textRenderer.measureRange(ScreenManager.messages[rightLabel].getBytes(), 0, ScreenManager.messages[rightLabel].length()) + 4;
            leftRect.height = buttonHeight;
            rightRect.set(left, top, buttonWidth, buttonHeight);
            ScreenManager.display.drawRect(rightRect, -16777216, true);
            --rightRect.top;
            // The right button's outline is also narrowed by one pixel, so it ends one pixel
            // inside the right edge of its filled box.
            --rightRect.width;
            ScreenManager.display.drawRect(rightRect, -2697522, false);
            ScreenManager.textRenderer.drawText(ScreenManager.graphics, -2, textY, ScreenManager.messages[rightLabel].getBytes(), 0, 16);
        }
    }
    
    // reads lines until '#'; '~' stands for a line break inside an entry
    public static void loadStrings(int n, final String[] array) {
        // n starts as the resource id and is reused from here on as the entry index. Each byte
        // becomes one char. After an entry, one extra newline or carriage return is consumed, so a
        // "\r\n" pair and a single blank line both count as one break. Example "Yes~No\r\nOK\n#"
        // gives "Yes\nNo" and "OK".
        final byte[] data = ImageLoader.loadRaw(n);
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        char c = (char)inputStream.read();
        n = 0;
        while (c != '#') {
            array[n] = "";
            while (c != '\n' && c != '\r') {
                if (c == '~') {
                    // String.valueOf turns the entry into text, so appending works even on a null
                    // entry.
                    array[n] = new StringBuffer(String.valueOf(array[n])).append('\n').toString();
                }
                else {
                    array[n] = new StringBuffer(String.valueOf(array[n])).append(c).toString();
                }
                c = (char)inputStream.read();
            }
            if ((c = (char)inputStream.read()) == '\n' || c == '\r') {
                c = (char)inputStream.read();
            }
            ++n;
        }
    }
    
    /**
     * Creates the holder if needed and loads resourceId only while its image is null, so repeated
     * calls load once; callers must keep the returned object, which may be new.
     */
    public static SpriteImage ensureImage(SpriteImage spriteImage, final int resourceId) {
        if (spriteImage == null) {
            spriteImage = new SpriteImage();
        }
        if (spriteImage.image == null) {
            spriteImage.load(resourceId);
        }
        return spriteImage;
    }
    
    /**
     * Same lazy pattern as ensureImage, but fills an empty holder with loadVariant(width, height)
     * instead of a resource.
     */
    public static SpriteImage ensureImageSize(SpriteImage spriteImage, final int width, final int height) {
        if (spriteImage == null) {
            spriteImage = new SpriteImage();
        }
        if (spriteImage.image == null) {
            spriteImage.loadVariant(width, height);
        }
        return spriteImage;
    }
    
    /**
     * Creates the animation on MainCanvas.engine if needed and, while it has no images,
     * deactivates it before loading animationId at frame.
     */
    public static SpriteAnimation ensureView(SpriteAnimation spriteAnimation, final int animationId, final int frame, final boolean reload) {
        if (spriteAnimation == null) {
            spriteAnimation = new SpriteAnimation(MainCanvas.engine);
        }
        if (spriteAnimation.images == null) {
            spriteAnimation.setActive(false);
            spriteAnimation.loadWithImage(animationId, frame);
        }
        return spriteAnimation;
    }
    
    
    /**
     * Asking for the current screen only sets and clears switching. Otherwise the old screen is
     * paused and disposed while screenId still names it, and the id is updated only just before
     * onResume, so the resume reaches the new screen.
     */
    public final void changeScreen(final int newScreenId)
    {
        switching = true;
        
        if (screenId != newScreenId) {
            // pause the current screen
            onPause(false);
            
            // release the current screen
            disposeCurrentScreen();
            
            // Requests garbage collection after the old screen has let go of its resources and
            // before the new screen allocates its own.
            System.gc();
            
            // An id other than 0, 1 or 2 creates nothing, and updateScreen and handleKey then find
            // no screen for it and do nothing.
            switch (newScreenId) {
	              case 0: {
	              	if (this.startupScreen == null) {
	                    this.startupScreen = new StartupScreen();
	                }
	                break;
	              }
	              
	              case 1: {
	              	if (this.menuScreen == null) {
	                    this.menuScreen = new MenuScreen();
	                }
	                break;
	              }
	              
                case 2: {
                    // The game screen survives switches: disposing only pauses it. The start-up
                    // screen and the main menu are dropped and rebuilt each time.
                    if (this.gameScreen == null) {
                        this.gameScreen = new CricketGame();
                    }
                    break;
                }
            }
            
            screenId = newScreenId;
            onResume(false);
        }
        switching = false;
    }
    
    /**
     * Clears suppressed first. The start-up screen and the main menu are released and set to null;
     * the game screen only gets releaseResources(false) and stays built.
     */
    public final void disposeCurrentScreen() {
        suppressed = false;
        switch (screenId) {
            case 0: {
                if (this.startupScreen != null) {	
                    this.startupScreen.release();
                    this.startupScreen = null;
                }
                break;
            }
            case 1: {
                if (this.menuScreen != null) {
                    this.menuScreen.release();
                    this.menuScreen = null;
                }
                break;
            }
            
            case 2: {
                if (this.gameScreen != null) {
                    this.gameScreen.releaseResources(false);
                }
                break;
            }
        }
    }
    
    
    /**
     * Draws one frame of the current screen. For the start-up screen, elapsed gathers real time
     * from the frame timer and drives the splash, sound prompt and title-blink states.
     */
    public final void updateScreen() {
        // Skips drawing while changeScreen is swapping screens.
        if (switching) {
            return;
        }
        switch (screenId) {
            case 0: {
                if (this.startupScreen != null) {
                    final StartupScreen startup = this.startupScreen;
                    int x = 0;
                    int y = 0;
                    // The timer is ticked before its frame time is read, so elapsed grows by the
                    // real time since the previous frame.
                    timer.tick();
                    startup.elapsed += timer.getFrameMs();
                    if (startup.logoImage != null) {
                        // Centres the logo: the shift binds after the subtraction, so a
                        // 100-pixel-wide logo lands at (240 - 100) / 2 = 70.
                        x = screenWidth - startup.logoImage.width >> 1;
                        y = screenHeight - startup.logoImage.height >> 1;
                    }
                    switch (startup.state) {
                        case 0:
                        case 1: {
                            // Logo states: white background and the logo; after 3000 ms the screen
                            // is marked finished and moves to its next state. waiting is cleared
                            // on each of these frames.
                            display.fillBackground(16777215);
                            if (startup.logoImage != null) {
                                ScreenPainter.drawImageRegion(startup.logoImage, x, y, 0, 0, startup.logoImage.width, startup.logoImage.height, 0);
                            }
                            if (startup.elapsed >= 3000L) {
                                startup.finished = true;
                                startup.nextState();
                            }
                            startup.waiting = false;
                            return;
                        }
                        case 2: {
                            // Sound prompt: message 21 on a solid background with buttons labelled
                            // by messages 3 and 4; handleKey answers keys 27 and 29 in this state.
                            display.fillBackground(-6737152);
                            textRenderer.drawText(graphics, 0, 0, messages[21].getBytes(), 0, 34);
                            drawMenuButtons(3, 4);
                            return;
                        }
                        case 3: {
                            if (startup.logoImage != null) {
                                ScreenPainter.drawImageRegion(startup.logoImage, x, y, 0, 0, startup.logoImage.width, startup.logoImage.height, 0);
                            }
                            // blink the prompt text
                            if (startup.elapsed <= 500L && !startup.finished) {
                                graphics.setFont(MainCanvas.getInstance().font);
                                setTextColor(textRenderer, -256);
                                textRenderer.drawText(graphics, textRenderer.getLineHeight() >> 2, screenHeight - (textRenderer.getLineHeight() << 1), messages[23].getBytes(), 0, 32);
                            }
                            else if (startup.elapsed >= 1000L) {
                                startup.elapsed = 0L;
                                startup.waiting = false;
                            }
                            // The footer image is centred across a black strip footerHeight tall
                            // at the bottom of the screen.
                            final int footerX = screenWidth - startup.footerImage.width >> 1;
                            final int footerY = screenHeight - StartupScreen.footerHeight;
                            display.drawRectangle(0, screenHeight - StartupScreen.footerHeight, screenWidth, StartupScreen.footerHeight, -16777216, true);
                            ScreenPainter.drawImageRegion(startup.footerImage, footerX, footerY, 0, 0, startup.footerImage.width, startup.footerImage.height, 0);
                            // Leaves the title only after it has finished, the load it asked for
                            // (stage 4) is pending, and the timer total is at least 2048. The
                            // match's strings are loaded into gameScreen.texts before the switch
                            // to the main menu.
                            if (startup.finished && MainCanvas.running && MainCanvas.loadKind == 4 && timer.getTotalTime() >= 2048) {
                                MainCanvas.engine.music.stop();
                                startup.release();
                                MainCanvas.getInstance().refreshKeys();
                                // teams and series are first created here, on the way from the
                                // title to the main menu.
                                teams = new ResourceTable();
                                series = new SearchState();
                                loadStrings(9216, MainCanvas.engine.gameScreen.texts);
                                MainCanvas.engine.changeScreen(1);
                                MainCanvas.running = false;
                                // changeScreen(1) has already released this start-up screen and
                                // cleared the field; the local startup still refers to it, so
                                // these flags are reset on the released object.
                                startup.finished = false;
                                startup.waiting = false;
                            }
                            break;
                        }
                    }
                    return;
                }
                break;
            }
            case 1: {
                if (this.menuScreen != null) {
                    // The main menu paints itself; this class only forwards the call.
                    this.menuScreen.paint();
                    return;
                }
                break;
            }
            case 2: {
                if (this.gameScreen != null) {
                    // The game screen advances and draws its own frame.
                    this.gameScreen.updateFrame();
                }
                break;
            }
        }
    }
    
    public static void onKeyPressed() {
    }
    
    
    /**
     * Sends a key to the current screen. The start-up screen ignores keys during the logos, and
     * once it has finished or is waiting it only refreshes the key state.
     */
    public final void handleKey(final int key) {
    	// Keys are dropped while changeScreen runs.
    	if (switching) {
    			return;
    	}
    	
    	switch (screenId) {
    		case 0: {
    			final StartupScreen startupScreen = this.startupScreen;
    			if (startupScreen == null) {
    				break;
    			}
    			// Once the screen is finished or waiting, this condition is false and the key is
    			// dropped after refreshing the key state.
    			if (!startupScreen.finished && !startupScreen.waiting) {
    				switch (startupScreen.state) {
    					case 0:
    					case 1: {
    						return;
    					}
    					// sound prompt: 27 turns sound on, 29 turns it off
    					case 2: {
    						switch (key) {
    							case 27: {
    								// 14 stores sound on, and music slot 0 starts at once; key 29
    								// stores 15 for off and plays nothing.
    								soundOption = 14;
    								MusicControl.enabled = true;
    								MainCanvas.engine.music.play((byte)0);
    								startupScreen.finished = true;
    								startupScreen.nextState();
    								return;
    							}
    							case 29: {
    								soundOption = 15;
    								MusicControl.enabled = false;
    								startupScreen.finished = true;
    								startupScreen.nextState();
    								break;
    							}
    						}
    						return;
    					}
    					case 3: {
    						switch (key) {
    							// Keys 8 and 21 stop the music, reset the menu page and row and
    							// mark the title finished; the move to the main menu itself
    							// happens later in updateScreen, once the pending load allows it.
    							case 8:
    							case 21: {
    								MainCanvas.engine.music.stop();
    								menuPage = 0;
    								menuRow = 0;
    								startupScreen.finished = true;
    								startupScreen.nextState();
    								return;
    							}
    							// Any other key on the title is ignored.
    							default: {
    								return;
    							}
    						}
    					}
    				}
    				return;
    			}
    			// Reached only once the screen is finished or waiting; the key is dropped after
    			// the key state is refreshed.
    			MainCanvas.getInstance().refreshKeys();
    			return;
    		}
    		case 1: {
    			final MenuScreen menuScreen = this.menuScreen;
    			if (menuScreen == null) {
    				break;
    			}
    			menuScreen.handleKey(key);
    			return;
    		}
    		case 2: {
    			final CricketGame gameScreen = this.gameScreen;
    			if (gameScreen == null) {
    				break;
    			}
    			gameScreen.handleKeyEvent(key);
    			break;
    		}
    	}
    }
    
    public static void onKeyReleased() {
    }
    
    /**
     * external marks a pause from outside. For the start-up screen and the main menu it sets
     * suppressed, so those screens are not paused. The game screen is always paused.
     */
    public final void onPause(final boolean external) {
        // External pauses of the start-up screen and the main menu only set suppressed; the game
        // screen gets the external flag passed on to releaseResources.
        if (external && screenId != 2) {
            suppressed = true;
        }
        if (!suppressed) {
            switch (screenId) {
              case 0: {
            	  if (this.startupScreen != null) {
            		  // Pausing the start-up screen releases it; onResume restarts it with start.
            		  this.startupScreen.release();
            	  }
            	  break;
              }
              
              case 1: {
            	  if (this.menuScreen != null) {
            		  this.menuScreen.unload(external);
            	  }
            	  break;
              }
              case 2: {
              	if (this.gameScreen != null) {
              		this.gameScreen.releaseResources(external);
              	}
            	  break;
              }
            }
        }
        // reset the frame timer
        timer.reset();
        // Key state is refreshed after every pause, whether or not the screen's pause work ran.
        MainCanvas.getInstance().refreshKeys();
    }
    
    /**
     * Mirrors onPause. Example: an external pause on the menu sets suppressed and skips unload;
     * the external resume sets it again, skips load, then clears it, so the menu is neither
     * unloaded nor reloaded.
     */
    public final void onResume(final boolean external) {
        if (external && screenId != 2) {
            suppressed = true;
        }
        
        if (!suppressed) {
            // restart this screen
            switch (screenId) {
                case 0: {
                	if (this.startupScreen != null) {
                		this.startupScreen.start();
                	}
                	break;
                }
                case 1: {                	
                    if (this.menuScreen != null) {
                        this.menuScreen.load(external);
                    }
                    break;
                }
                case 2: {                	
                    if (this.gameScreen != null) {
                        this.gameScreen.update(external);
                    }
                    break;
                }
            }
        }
        // reset the frame timer
        timer.reset();
        MainCanvas.getInstance().refreshKeys();
        // Clearing suppressed here limits it to one pause/resume pair.
        suppressed = false;
    }
    
    
    public static ScreenPainter display;
    public static FrameTimer timer;
    public MusicControl music;
    public static TextRenderer textRenderer;
    public static PlayerState paintState;
    public static TextScroller layerRenderer;
    public static LayerSettings layerSettings;
    /**
     * 0 start-up, 1 main menu, 2 game; -1 from initialize until the first changeScreen.
     */
    public static int screenId;
    /**
     * initialize derives matchOvers = overs * 5 only when seriesType is 0 and menuMode is 1; with
     * overs at 5 that would give 25.
     */
    public static int seriesType;
    public static SpriteImage backgroundImage;
    public static SpriteImage buttonImage;
    public static SpriteImage iconImage;
    public static SpriteImage fontImage;
    public static SpriteImage cursorImage;
    public String midletName;
    public String midletVersion;
    public String midletVendor;
    /**
     * Eleven entries, allocated in initialize.
     */
    public static int[] lineUp;
    public static int userTeam;
    public static int opponentTeam;
    public static int overs;
    public static int battingFirst;
    public static int bowlingFirst;
    public static int fieldSetting;
    public static int matchOvers;
    public static int dayOversLeft;
    public static int matchOversBowled;
    public static int touchX;
    public static int touchY;
    public static int lastKey;
    public static int tickCount;
    public static int frameTick;
    public static int lastAction;
    public static int dirtyFlag;
    public static int highlightIndex;
    /**
     * 14 means sound on, 15 sound off, as set from the start-up sound prompt.
     */
    public static int soundOption;
    public static int hintsOption;
    public static int stateFlag;
    public static Rect screenRect;
    /**
     * Shared by randomRange and randomBelow and created in initialize, so calling either earlier
     * throws NullPointerException.
     */
    private static Random random;
    public static SaveManager saveManager;
    /**
     * Loaded from resource 6144; this class reads entries 3 and 4 as button labels, 21 for the
     * sound prompt and 23 for the blinking title prompt.
     */
    public static String[] messages;
    /**
     * Four entries loaded from resource 33792.
     */
    public static String[] buttonLabels;
    public static int menuPage;
    public static int menuRow;
    public static int menuMode;
    public boolean resuming;
    // Outside demo mode the match switches the HUD and input off when an innings ends.
    public boolean demoMode;
    public static boolean transitionActive;
    public static boolean loading;
    /**
     * Stays null until assigned outside this class; drawMenuButtons and the start-up states pass
     * it to drawText, and state 3 also calls setFont on it.
     */
    public static Graphics graphics = null;
    public static ResourceTable teams;
    public static SearchState series;
    /**
     * Built in initialize as a black strip one line high along the bottom of the screen.
     */
    public static HudPanel hud;
    // While highlightMode is 1, the ball's dot is drawn red whenever blinkPhase is 0.
    public static int highlightMode;
    public static int blinkPhase;
    // In a Test series the day banner starts again from the right edge while these are equal.
    public static int gameMode;
    public static int tournamentMode;
    
}
