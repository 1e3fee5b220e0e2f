/*
 * Draws the screens of a cricket tournament onto the shared ScreenManager graphics. It covers
 * asset loading for the match view and the player scene, a result banner, a schedule table of
 * match, venue and winner, a field-set caption, an intro frame that scrolls the board, the player
 * scene with a two-option prompt, and the HUD status text. Most input comes from the static
 * database and gameContext and from ScreenManager statics such as focusIndex, menuMode, pageIndex
 * and pageCount. Many label lookups subtract 72 from a text id. Every drawing method ends by
 * drawing menu buttons at database.rows[activeKey], so activeKey must index a valid row first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CricketGame
{

	private ScreenManager game;

	public String[] labels;

	private int activeIndex;

	private int frameCount;

	private int frameCount2;

	private byte phase;

	private boolean paused;

	private boolean active2;

	/**
	 * Static, so every instance reads and advances the same database state.
	 */
	private static Database database;

	private static GameContext gameContext;

	private Menu        board;
	private Image2        headerImg;
	private Image2        bannerImage;
	private byte[] buffer2;
	private int maxActions;
	private byte[] buffer;
	private Rect        messageBox;
	private long elapsedMillis;
	private Position          batPos;
	private Image2        background;
	private Image2        batter;
	private Image2        ownerC;
	private Menu        crowdSprites;
	private Menu actionMenu;
	/**
	 * Selects the database row used for menu button positions, and is passed to tick and
	 * getSelection; the values 15 and 16 also choose the prompt labels in drawPlayers.
	 */
	private int activeKey;
	private int actionStep;
	private boolean started;
	/**
	 * Set by updateFrame once the board has scrolled a quarter of its width; the state change
	 * happens on the following call.
	 */
	private boolean halfwayReached;
	private boolean cupWon;
	/**
	 * drawResult treats 3 as a draw and 0 as INDIA; any other value, including the initial -1,
	 * names PAKISTAN.
	 */
	private int        cursorRow      = -1;
	private int     dayCounter;
	private String[] stadiums;
	private String[] limitedNames;
	private String[] shortNames;

	/**
	 * Each loadResource call receives the field's current value and its result replaces it, so a
	 * second call is handed what the first one produced; loadImage takes a single id.
	 */
	private void loadAssets() {
		gameContext.viewport.image = ScreenManager.loadResource(
				gameContext.viewport.image, 20481, 20485, false);
		gameContext.hud.image = ScreenManager.loadResource(gameContext.hud.image, 20483,
				20487, false);
		gameContext.controls.image = ScreenManager.loadResource(
				gameContext.controls.image, 20480, 20484, false);
		gameContext.field.image = ScreenManager.loadResource(gameContext.field.image,
				20482, 20486, false);
		// The fallback is passed field.image, so the field image must be loaded just above before
		// this runs.
		if (gameContext.field.scroll.image == null) {
			gameContext.field.scroll.setEnabled(false);
			gameContext.field.scroll.setRunning(gameContext.field.image);
		}
		actionMenu = ScreenManager.loadResource(actionMenu, 22528, 22529, false);
		gameContext.headerImage = ScreenManager.loadImage(gameContext.headerImage, 22530);
		// Called once, after all loads in this group, as loadPlayers also does.
		ImageLoader.clearCache();
	}

	private void loadPlayers() {
		background = ScreenManager.loadImage(background, 25604);
		// The two team images are chosen by different indexes, pageIndex for batter and pageCount
		// for ownerC, which drawPlayers places left and right of the background.
		batter = ScreenManager.loadTeamImage(batter, 25602, ScreenManager.pageIndex);
		ownerC = ScreenManager.loadTeamImage(ownerC, 25603, ScreenManager.pageCount);
		crowdSprites = ScreenManager.loadResource(crowdSprites, 25600, 25601, false);
		ImageLoader.clearCache();
	}

	private void drawResult() {
		ScreenManager.graphics.setColor(-6737152);
		ScreenManager.graphics.fillRect(0, 0, ScreenManager.screenWidth,
				ScreenManager.screenHeight);

		String s1 = null, s2 = null, s3 = null;

		// A value of 3 shows three stacked lines with no banner; any other value shows the banner
		// with a winner name.
		if (cursorRow != 3) {
			// The banner is centred, then pushed down by twice the HUD height; for a 320-pixel
			// screen, a 100-pixel banner and a HUD of 10 its top is (220 >> 1) + 20 = 130.
			Canvas2.drawImageRegion(bannerImage,
					(ScreenManager.screenWidth - bannerImage.width) >> 1,
					((ScreenManager.screenHeight - bannerImage.height) >> 1)
							+ (ScreenManager.getHudHeight() << 1), 0, 0, bannerImage.width,
					bannerImage.height, 0);

			// Cup wording appears only when focusIndex is 0 and menuMode is 1, and cupWon
			// overrides cursorRow there.
			if (ScreenManager.focusIndex == 0
					&& ScreenManager.menuMode == 1) {
				if (cupWon) {
					s1 = "PAKISTAN";
					s2 = "REGAINS THE CUP";
				} else {
					s1 = cursorRow == 0 ? "INDIA" : "PAKISTAN";
					s2 = "WINS THE CUP";
				}
			} else {
				s1 = cursorRow == 0 ? "INDIA" : "PAKISTAN";
				s2 = "WINS";
			}

			ScreenManager.graphics.setFont(GameMidlet.getInstance().font);
			ScreenManager.graphics.setColor(255, 255, 255);
			// Both lines use the banner's unshifted centred top, so s1 sits 20 pixels above s2 and
			// both can overlap the shifted banner.
			ScreenManager.graphics.drawString(s1, ScreenManager.screenWidth >> 1,
					((ScreenManager.screenHeight - bannerImage.height) >> 1) - 20,
					Graphics.TOP | Graphics.HCENTER);
			ScreenManager.graphics.drawString(s2, ScreenManager.screenWidth >> 1,
					(ScreenManager.screenHeight - bannerImage.height) >> 1, Graphics.TOP
					| Graphics.HCENTER);
		} else {
			s1 = "PAKISTAN";
			s2 = "INDIA";
			s3 = "DRAW";

			ScreenManager.graphics.setFont(GameMidlet.getInstance().font);
			ScreenManager.graphics.setColor(255, 255, 255);
			// Lines are 25 pixels apart around the centre; on a 320-pixel screen they start at
			// 135, 160 and 185.
			ScreenManager.graphics.drawString(s1, ScreenManager.screenWidth >> 1,
					(ScreenManager.screenHeight >> 1) - 25, Graphics.TOP | Graphics.HCENTER);
			ScreenManager.graphics.drawString(s2, ScreenManager.screenWidth >> 1,
					ScreenManager.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
			ScreenManager.graphics.drawString(s3, ScreenManager.screenWidth >> 1,
					(ScreenManager.screenHeight >> 1) + 25, Graphics.TOP | Graphics.HCENTER);
		}

		final int menuLeft = database.rows[activeKey].menuLeft;
		final int menuTop = database.rows[activeKey].menuTop;
		ScreenManager.drawMenuButtons(menuLeft, menuTop);
	}

	/**
	 * Lays out one row per worldState.count entry, each 27 pixels tall (25-pixel cells plus a
	 * 2-pixel gap), in three columns 87, 77 and 68 wide with 2-pixel gaps: 2 + 87 + 2 + 77 + 2 +
	 * 68 = 238 pixels.
	 */
	private void drawSchedule() {
		String text = "";
		String team = "";
		int x = 0, y = 0;
		final int[] widths = {87, 77, 68};

		ScreenManager.display.fillBackground(-6737152);
		// Fills a fixed 240 by 320 area whatever screenWidth is.
		ScreenManager.graphics.fillRect(0, 0, 240, 320);

		Rect header = new Rect();
		header.set(0, 70, ScreenManager.screenWidth, 20);
		ScreenManager.setTextColor(ScreenManager.textRenderer, Database.headerFont,
				-16777216);
		byte[] label = "SCHEDULE".getBytes();
		if (ScreenManager.worldState.mode == 3) {
			label = "SUMMARY".getBytes();
		}
		ScreenManager.graphics.setColor(-434688);
		ScreenManager.graphics.fillRect(0, 15, ScreenManager.screenWidth, 25);
		ScreenManager.textRenderer.getLineHeight();
		// The title x is screen centre minus twice the byte count minus 7; for 240 and the 8 bytes
		// of SCHEDULE that is 120 - 16 - 7 = 97.
		ScreenManager.textRenderer.drawText(ScreenManager.graphics,
				ScreenManager.screenWidth / 2 - (label.length << 1) - 7,
				20, label, 0, 8);

		ScreenManager.display.drawRect(header, -16777216, true);

		Rect row = new Rect();
		// The panel starts under the header at 70 + 20 = 90; with three matches its height is 3 *
		// 27 + 2 = 83.
		row.set(0, header.top + header.height, ScreenManager.screenWidth,
				ScreenManager.worldState.count * 27 + 2);
		ScreenManager.display.drawRect(row, -434688, true);

		Rect col1 = new Rect(), col2 = new Rect(), col3 = new Rect();

		String suffix = null;

		ScreenManager.setTextColor(ScreenManager.textRenderer, Database.textFont, -1);

		for (int i = 0; i < ScreenManager.worldState.count; i++) {
			// Rows start 2 pixels inside the panel: row 0 at 92, row 1 at 119.
			y = header.top + header.height + 2 + (i * 27);

			col1.set(2, y, widths[0], 25);
			ScreenManager.display.drawRect(col1, -12381440, true);

			// Only the first three rows get st, nd and rd; every later row gets th.
			switch (i) {
				case 0:
					suffix = "st";
					break;
				case 1:
					suffix = "nd";
					break;
				case 2:
					suffix = "rd";
					break;
				default:
					suffix = "th";
			}

			// focusIndex picks which name array fills the venue column, and only 0 adds " Test";
			// for any other value text and team keep what the previous row set.
			if (ScreenManager.focusIndex == 0) {
				text = new StringBuffer(" ").append(i + 1).append(suffix)
					.append(" Test").toString();
				team = stadiums[i];
			} else if (ScreenManager.focusIndex == 1) {
				text = new StringBuffer(" ").append(i + 1).append(suffix)
					.toString();
				team = limitedNames[i];
			} else if (ScreenManager.focusIndex == 2) {
				text = new StringBuffer(" ").append(i + 1).append(suffix)
					.toString();
				team = shortNames[i];
			}

			label = text.getBytes();
			// Centres text in the cell; the vertical offset parses as (25 - lineHeight) >> 1
			// because shift binds looser than minus.
			x = 2 + ((widths[0] - ScreenManager.textRenderer.measureWidth(label, Database.textFont)) >> 1);
			ScreenManager.textRenderer.drawText(ScreenManager.graphics, x,
					y + (25 - ScreenManager.textRenderer.getLineHeight() >> 1),
					label, 0, 8);

			col2.set(col1.left + col1.width + 2, y, widths[1], 25);
			ScreenManager.display.drawRect(col2, -7723520, true);
			label = team.getBytes();
			x = col1.left + col1.width + 2 + ((widths[1] - ScreenManager.textRenderer
							.measureWidth(label, Database.textFont)) >> 1);
			ScreenManager.textRenderer
					.drawText(ScreenManager.graphics, x,
							y + (25 - ScreenManager.textRenderer.getLineHeight() >> 1), label,
							0, 8);

			col3.set(col2.left + col2.width + 2, y, widths[2], 25);
			ScreenManager.display.drawRect(col3, -6017792, true);
			label = (getResultText(i)).getBytes();
			// With focusIndex 2 and menuMode 1, a result that is the very String object labels[68]
			// is replaced by the team label chosen by pageIndex.
			if ((ScreenManager.focusIndex == 2)
					&& (ScreenManager.menuMode == 1)) {
				String drawText = labels[68];
				if (getResultText(i) == drawText) {
					label = labels[164 + ScreenManager.pageIndex - 72].getBytes();
				}
			}
			x = col2.left + col2.width + 2 + ((widths[2] - ScreenManager.textRenderer
							.measureWidth(label, Database.textFont)) >> 1);
			ScreenManager.textRenderer
					.drawText(ScreenManager.graphics, x,
							y + (25 - ScreenManager.textRenderer.getLineHeight() >> 1), label,
							0, 8);
		}

		ScreenManager.setTextColor(ScreenManager.textRenderer, Database.textFont,
				-618212);
		// The headings are drawn after the rows, centred in the 20-pixel header strip, and their x
		// offsets reuse col1 and col2 as the loop last set them.
		y = header.top + (header.height - ScreenManager.textRenderer.getLineHeight() >> 1);
		label = "MATCH".getBytes();
		x = 2 + ((widths[0] - ScreenManager.textRenderer.measureWidth(label, Database.textFont)) >> 1);
		ScreenManager.textRenderer.drawText(ScreenManager.graphics, x, y, label, 0,
				8);
		label = "VENUE".getBytes();
		x = col1.left + col1.width + 2 + ((widths[1] - ScreenManager.textRenderer
						.measureWidth(label, Database.textFont)) >> 1);
		ScreenManager.textRenderer.drawText(ScreenManager.graphics, x, y, label, 0,
				8);
		label = "TEAM WON".getBytes();
		x = col2.left + col2.width + 2 + ((widths[2] - ScreenManager.textRenderer
						.measureWidth(label, Database.textFont)) >> 1);
		ScreenManager.textRenderer.drawText(ScreenManager.graphics, x, y, label, 0,
				8);

		final int menuLeft = database.rows[activeKey].menuLeft;
		final int menuTop = database.rows[activeKey].menuTop;
		ScreenManager.drawMenuButtons(menuLeft, menuTop);
	}


	/**
	 * Draws a caption strip and a current-field-set line above the area that
	 * gameContext.drawFieldSet then draws.
	 */
	private void drawFieldSet(int startPos, int maxWidth) {
		// maxWidth gains 12 here and 12 more below, then loses 12, so the text uses the caller's
		// value plus 24 and gameContext gets it plus 12; for 100 the strip top is 124 minus half
		// the header height and 112 is passed on.
		maxWidth += 12;
		ScreenManager.setTextColor(ScreenManager.textRenderer, 0, -1);

		int height = TextRenderer.getFontHeight((byte) 0);

		byte[] tmp1 = { -77, 32 };
		byte[] tmp2 = { 32, -76 };

		// The item label of the active row, placed between the two fixed byte pairs above.
		byte[] tmp3 = (labels[database.items[database.rows[activeKey].itemIndex].labelIndex
				- 72]).getBytes();

		byte[] bufferLive = new byte[tmp1.length + tmp3.length + tmp2.length];
		int header = 0;

		// header advances by each piece's length, so the three pieces land end to end in a buffer
		// sized to their total.
		ScreenManager.swapBytes(bufferLive, tmp1, header);
		header += tmp1.length;
		ScreenManager.swapBytes(bufferLive, tmp3, header);
		header += tmp3.length;
		ScreenManager.swapBytes(bufferLive, tmp2, header);

		Rect r = new Rect();
		r.left = 0;
		r.width = ScreenManager.screenWidth;
		r.height = height;

		maxWidth += 12;

		// The strip is one font height tall, centred on the header image's midpoint line.
		r.top = maxWidth - (gameContext.headerImage.height >> 1);
		ScreenManager.display.drawRect(r, -11694335, true);

		ScreenManager.textRenderer.drawText(ScreenManager.graphics, 0, maxWidth
				- (gameContext.headerImage.height >> 1), bufferLive, 0,
				32);

		bufferLive = new StringBuffer("Current Field Set: ").append(
				labels[178 + GameContext.currentFieldSet - 72]).toString()
				.getBytes();

		// The second line's top is one font height above maxWidth plus the header image height.
		ScreenManager.textRenderer.drawText(ScreenManager.graphics, 0, maxWidth
				+ gameContext.headerImage.height - height, bufferLive, 0,
				32);

		maxWidth -= 12;

		gameContext.drawFieldSet(startPos, maxWidth);
	}



	/**
	 * Steps the board and the game context, then draws the team names and menu buttons over the
	 * result.
	 */
	private void updateFrame(int mode, long dt) {
		database.update(board, 0);
		Position cursorPosition = database.getOffset();
		// Moves the shared grid point by the negated database offset.
		GameContext.gridPoint.translate(-cursorPosition.x, -cursorPosition.y);

		// The flag is set once the board has scrolled left by a quarter of its width, for example
		// an offset x of -200 or less on an 800-wide board; only a later call sets the states.
		if (!halfwayReached && -cursorPosition.x >= (board.width(0) >> 2)) {
			halfwayReached = true;
		} else if (halfwayReached) {
			GameScene.state = 7;
			gameContext.setState(428);
		}

		gameContext.updateFrame(0, 0L);
		gameContext.updateTimer(428, 70L);

		gameContext.buildAll();
		gameContext.refreshView();

		ScreenManager.graphics.setFont(GameMidlet.getInstance().font);
		ScreenManager.graphics.setColor(0, 0, 0);

		// Names come from messages at 35 plus pageIndex and 35 plus pageCount, with "Vs" between,
		// each one font height lower.
		ScreenManager.graphics.drawString(
				ScreenManager.messages[35 + ScreenManager.pageIndex], ScreenManager.screenWidth >> 1,
				ScreenManager.screenHeight >> 1, Graphics.BASELINE | Graphics.HCENTER);
		ScreenManager.graphics.drawString("Vs", ScreenManager.screenWidth >> 1,
				(ScreenManager.screenHeight >> 1) + GameMidlet.getInstance().font.getHeight(),
				Graphics.BASELINE | Graphics.HCENTER);
		ScreenManager.graphics.drawString(
				ScreenManager.messages[35 + ScreenManager.pageCount],
				ScreenManager.screenWidth >> 1,
				(ScreenManager.screenHeight >> 1) + (GameMidlet.getInstance().font.getHeight() << 1),
				Graphics.BASELINE | Graphics.HCENTER);

		final int menuLeft = database.rows[activeKey].menuLeft;
		final int menuTop = database.rows[activeKey].menuTop;
		ScreenManager.drawMenuButtons(menuLeft, menuTop);

		// GameMidlet.frameCount is reset on seeing 8 and then incremented to 1, so active is
		// cleared once every 8 calls after the first.
		if (GameMidlet.frameCount == 8) {
			GameMidlet.active = false;
			GameMidlet.frameCount = 0;
		}
		GameMidlet.frameCount++;
	}


	/**
	 * The background sits at batPos; batter and ownerC are placed twice its width to the left and
	 * right and a quarter of its height lower.
	 */
	private void drawPlayers(long curTime) {
		drawBackground();
		Canvas2.drawImageRegion(background, batPos.x, batPos.y, 0,
				0, background.width, background.height, 0);

		crowdSprites.draw(0);
		Canvas2.drawImageRegion(batter,
				batPos.x - (background.width << 1),
				batPos.y + (background.height >> 2), 0, 0, batter.width,
				batter.height, 0);
		Canvas2.drawImageRegion(ownerC,
				batPos.x + (background.width << 1),
				batPos.y + (background.height >> 2), 0, 0, ownerC.width,
				ownerC.height, 2);

		// getBounds is read after tick, so the prompt box uses the bounds for this time.
		database.tick(activeKey, curTime);

		Rect r = database.getBounds();

		Rect name = new Rect();

		// -1 means no label; btn3 = -2 skips the whole prompt, box included.
		int btn1 = (byte) -1;
		int btn2 = (byte) -1;
		int btn3 = (byte) -1;

		// Key 15 shows labels 87 and 88; key 16 shows 89 and 90 only while active2, else nothing;
		// any other key draws an empty box.
		if (activeKey == 15) {
			btn1 = 87;
			btn2 = 88;
		} else if (activeKey == 16) {
			if (active2) {
				btn1 = 89;
				btn2 = 90;
			} else {
				btn3 = (byte) -2;
			}
		}

		if (btn3 == (byte) -1) {
			int height = TextRenderer.getFontHeight(Database.textFont);

			int y = r.top + (r.height - height >> 1);
			int width = ScreenManager.screenWidth >> 2;
			ScreenManager.display.drawRect(r, database.backgroundColor, true);

			if (btn1 != (byte) -1) {
				byte[] tmp5 = (labels[btn1 - 72])
						.getBytes();
				int nameW = ScreenManager.textRenderer.measureWidth(tmp5, Database.textFont);
				// The first option ends at three eighths of the screen and the second starts at
				// five eighths; on a 240-pixel screen at 90 and 150.
				int x = ((ScreenManager.screenWidth - width) >> 1) - nameW;
				// The selected option gets a highlight box padded 2 pixels each side and a
				// different font color.
				if (database.getSelection(activeKey) == 0) {
					name.set(x - 2, y, nameW + 4, height);
					ScreenManager.display.drawRect(name, database.highlightColor, true);
					ScreenManager.setFontColor(ScreenManager.textRenderer, -1);
				} else {
					ScreenManager.setFontColor(ScreenManager.textRenderer, -16777216);
				}
				ScreenManager.textRenderer.drawText(ScreenManager.graphics, x, y, tmp5,
						0, 8);
			}
			if (btn2 != (byte) -1) {
				byte[] tmp5 = (labels[btn2 - 72])
						.getBytes();
				int nameW = ScreenManager.textRenderer.measureWidth(tmp5, Database.textFont);
				int x = (ScreenManager.screenWidth + width) >> 1;
				if (database.getSelection(activeKey) == 1) {
					name.set(x - 2, y, nameW + 4, height);
					ScreenManager.display.drawRect(name, database.highlightColor, true);
					ScreenManager.setFontColor(ScreenManager.textRenderer, -1);
				} else {
					ScreenManager.setFontColor(ScreenManager.textRenderer, -16777216);
				}
				ScreenManager.textRenderer.drawText(ScreenManager.graphics, x, y, tmp5,
						0, 8);
			}
		}
	}


	/**
	 * Returns the message state to its start; messageBox must already exist, since reset is called
	 * on it unconditionally.
	 */
	private void cleanupStateBytes() {
		if (buffer != null) {
			buffer = null;
		}

		messageBox.reset();

		started = false;

		elapsedMillis = 0;
	}

	/**
	 * Builds a title line and a result line, split by "\n" and indented by four spaces, with
	 * "\f\0" plus "=" before each text run. Flags are tried in the order 4096, 2048, 262144, 1024,
	 * and null is returned when none is set.
	 */
	private byte[] buildStatusBytes() {

		String text = "", dayText = "", text4 = "    ";

		if (gameContext.hud.hasFlag(1024)) {
			// Suffix by round count: 1, 21, ... 91 use labels[78], 2, 22, ... 92 labels[79], 3,
			// 23, ... 93 labels[80], and everything else, including 11 to 13, labels[81]; round 22
			// gives labels[79].
			switch (gameContext.hud.getRoundCount()) {
			case 1:
			case 21:
			case 31:
			case 41:
			case 51:
			case 61:
			case 71:
			case 81:
			case 91:
				text = labels[78];
				break;
			case 2:
			case 22:
			case 32:
			case 42:
			case 52:
			case 62:
			case 72:
			case 82:
			case 92:
				text = labels[79];

				break;
			case 3:
			case 23:
			case 33:
			case 43:
			case 53:
			case 63:
			case 73:
			case 83:
			case 93:
				text = labels[80];

				break;
			default:
				text = labels[81];
			}
		}

		if (ScreenManager.focusIndex == 0
				&& ScreenManager.menuMode == 1) {
			// Integer division: cursorY 25 with itemsPerPage 10 gives day 2. Days 4 and 5 share
			// labels[81], and any day outside 1 to 5 leaves dayText empty.
			dayCounter = ScreenManager.cursorY
					/ ScreenManager.itemsPerPage;

			if (gameContext.hud.hasFlag(262144)){
				switch (dayCounter) {
				case 1: {
					dayText = new StringBuffer("1").append(labels[78]).toString();
				}
					break;
				case 2: {
					dayText = new StringBuffer("2").append(labels[79]).toString();
				}
					break;
				case 3: {
					dayText = new StringBuffer("3").append(labels[80]).toString();
				}
					break;
				case 4: {
					dayText = new StringBuffer("4").append(labels[81]).toString();
				}
					break;
				case 5: {
					dayText = new StringBuffer("5").append(labels[81]).toString();
				}
					break;
				}
			}

			// the innings texts built here are not used
			if (gameContext.mode == 1) {

				if (Innings.getInningsNumber(gameContext.hud.frontScores) == 1) {
					new StringBuffer().append(
							Innings.getInningsNumber(gameContext.hud.frontScores))
							.append(labels[78]).append(" ").toString();
				} else {
					new StringBuffer("2").append(labels[79])
							.append(" ").toString();
				}
			} else if (gameContext.mode == 0) {

				if (Innings.getInningsNumber(gameContext.hud.backScores) == 1) {
					new StringBuffer().append(
							Innings.getInningsNumber(gameContext.hud.backScores))
							.append(labels[78]).append(" ").toString();
				} else {
					new StringBuffer("2").append(labels[79])
							.append(" ").toString();
				}
			}
		}

		String text2;

		if (gameContext.hud.hasFlag(4096)) {
			// With laps 7, wickets is 3, giving "by 3 Wickets"; the runs margin is streakHits
			// minus currentTotal.
			int wickets = 10 - gameContext.hud.getLaps();
			int runs = gameContext.hud.getStreakHits()
					- gameContext.hud.getCurrentTotal();
			String col = "";

			text2 = new StringBuffer("\f\0").append("=")
				.append(labels[64])
				.toString();

			// Result 4 credits the pageCount team and result 2 the pageIndex team, and the runs or
			// wickets wording swaps between them for the same mode. Without result 4, 2 or 1, only
			// the title is returned.
			if (gameContext.hud.hasResult((short) 4)) {

				if (gameContext.getMode() == 0) {
					col = new StringBuffer("by \f\0").append("=").append(runs)
							.append(" Runs").toString();
				} else if (gameContext.getMode() == 1) {
					col = new StringBuffer("by \f\0").append("=").append(wickets)
							.append(" Wickets").toString();
				}
				text2 = new StringBuffer(String.valueOf(text2)).append(
						"\f\0").append("=\n").append(text4).append(
						labels[164 + ScreenManager.pageCount - 72])
						.append("\f\0").append("= Won ").append(col)
						.toString();
			} else if (gameContext.hud.hasResult((short) 2)) {

				if (gameContext.getMode() == 1) {
					col = new StringBuffer("by \f\0").append("=").append(runs)
							.append(" Runs").toString();
				} else if (gameContext.getMode() == 0) {
					col = new StringBuffer("by \f\0").append("=").append(wickets)
							.append(" Wickets").toString();
				}
				text2 = new StringBuffer(String.valueOf(text2)).append(
						"\f\0").append("=\n").append(text4).append(
						labels[164 + ScreenManager.pageIndex - 72])
						.append("\f\0").append("= Won ").append(col)
						.toString();
			} else if (gameContext.hud.hasResult((short) 1)) {

				if ((ScreenManager.focusIndex == 0)
						&& (ScreenManager.menuMode == 1)) {

					text2 = new StringBuffer("\f\0").append("=Match Draw")
							.toString();
				} else {
					text2 = new StringBuffer("\f\0").append("=").append(
							labels[68])
							.toString();
				}
			}
		} else if (gameContext.hud.hasFlag(2048)) {

			// Below 10 laps the line shows last hit and laps, such as 150/4; at 10 or more only
			// the last hit.
			if (gameContext.hud.getLaps() < 10) {

				text2 = new StringBuffer("\f\0")
						.append("=")
						.append(labels[63])
						.toString();

				text2 = new StringBuffer(String.valueOf(text2)).append("\f\0")
						.append("=\n").append(text4).append(
								labels[164 + gameContext.hud.battingTeam - 72])
						.append("\f\0").append("= ").append(labels[74]).append(
								" ").append(gameContext.hud.getLastHit()).append("/").append(
								gameContext.hud.getLaps()).toString();
			} else {

				text2 = new StringBuffer("\f\0")
						.append("=")
						.append(labels[63])
						.toString();

				text2 = new StringBuffer(String.valueOf(text2)).append("\f\0")
						.append("=\n").append(text4).append(
								labels[164 + gameContext.hud.battingTeam - 72])
						.append("\f\0").append("= ").append(labels[74]).append(
								" ").append(gameContext.hud.getLastHit()).toString();
			}
		} else if (gameContext.hud.hasFlag(262144)) {

			String col = new StringBuffer("/").append(gameContext.hud.getLaps())
					.toString();
			if (gameContext.hud.getLaps() == 10) {
				col = "";
			}

			if (gameContext.hud.getLaps() < 10) {

				text2 = new StringBuffer("\f\0")
						.append("=")
						.append(labels[72])
						.append(" ").append(dayText).append(" DAY").toString();

				text2 = new StringBuffer(String.valueOf(text2)).append("\f\0")
						.append("=\n").append(text4).append(
								labels[164 + gameContext.hud.battingTeam - 72])
						.append("\f\0").append("= ").append(labels[74]).append(
								" ").append(gameContext.hud.getLastHit()).append(col)
						.toString();
			} else {

				text2 = new StringBuffer("\f\0")
						.append("=")
						.append(labels[72])
						.append(" ").append(dayText).append(" DAY").toString();

				text2 = new StringBuffer(String.valueOf(text2)).append("\f\0")
						.append("=\n").append(text4).append(
								labels[164 + gameContext.hud.battingTeam - 72])
						.append("\f\0").append("= ").append(labels[74]).append(
								" ").append(gameContext.hud.getLastHit()).toString();
			}
		} else {
			// Reaching here with flag 1024 set guarantees the round suffix in text was filled by
			// the switch above.
			if (!gameContext.hud.hasFlag(1024)) {
				return null;
			}

			if (gameContext.hud.getLaps() < 10) {

				text2 = new StringBuffer("\f\0")
						.append("=")
						.append(labels[72])
						.append(" ")
						.append(gameContext.hud.getRoundCount())
						.append(text)
						.append(" ")
						.append(labels[73])
						.toString();

				text2 = new StringBuffer(String.valueOf(text2)).append("\f\0")
						.append("=\n").append(text4).append(
								labels[164 + gameContext.hud.battingTeam - 72])
						.append("\f\0").append("= ").append(labels[74]).append(
								" ").append(gameContext.hud.getLastHit()).append("/").append(
								gameContext.hud.getLaps()).toString();
			} else {

				text2 = new StringBuffer("\f\0")
						.append("=")
						.append(labels[72])
						.append(" ")
						.append(gameContext.hud.getRoundCount())
						.append(text)
						.append(" ")
						.append(labels[73])
						.toString();

				text2 = new StringBuffer(String.valueOf(text2)).append("\f\0")
						.append("=\n").append(text4).append(
								labels[164 + gameContext.hud.battingTeam - 72])
						.append("\f\0").append("= ").append(labels[74]).append(
								" ").append(gameContext.hud.getLastHit()).toString();

			}
		}

		// Converted with the platform default encoding.
		return text2.getBytes();
	}

}
