package unnamed;

public final class CricketGame {

	private ScreenManager game;
	public String[] labels;
	private int ballCount;
	private int cursorY;
	private int frameCount;
	private byte phase;
	private boolean paused;
	private boolean active;
	private boolean dirty;
	private boolean finished;
	private static ScrollList assetLoader;
	static SlotPlanner planner;
	private Rect ballBounds;
	private Rect batBounds;
	private static GameContext gameState;
	private Sprite ballSprite;
	private Sprite box;
	private boolean cameraLocked2 = false;
	private byte[] buffer;
	private byte hint;
	private byte actionType;
	private int actionStep;
	private Point anchorPos;
	private Point cameraB;
	private int bowlSpeed;
	private long frameTime = 0L;
	private Rect messageBox;
	private long elapsedMillis;
	private Point batPos;
	private Sprite batter;
	private Sprite background;
	private Sprite ownerC;
	private SpriteAnimation crowdSprites;
	private Point lastPos;
	private Point gridPoint;
	private int stepCount;
	private int pendingKey;
	private int activeIndex;
	private int previousScreen;
	public static boolean debugEnabled;
	private boolean levelComplete;
	private boolean tieBreak;
	private int winner = -1;
	public static boolean dayBannerDone = false;
	private int dayCounter;
	private int paintVal;
	private int lostCount;
	private int drawCount;

	// Switches to the given screen and builds its content; an id out of range clears the current screen.
	private void setScreen(int screenId, boolean initFlag) {
		int closed = 0;
		if (screenId != -1 && screenId >= 0 && screenId < assetLoader.rowCount) {
			if (screenId == 0 && (pendingKey == 0 || pendingKey == 9)) {
				return;
			}
			if (screenId != activeIndex) {
				previousScreen = activeIndex;
			}
			Theme.activeId = -1;
			activeIndex = screenId;
			ScreenManager.prepareRenderer(ScreenManager.textRenderer);
			ScreenManager.prepareLayer(ScreenManager.layerRenderer);
			assetLoader.setScrollSpeed(1);
			assetLoader.setMode(0);
			ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 0);
			assetLoader.resetColors(-6710630, -11694335, -12381440, -1, -16777216);
			if (initFlag) {
				assetLoader.rows[screenId].reset();
			}
			setMenuActive(true);
			assetLoader.layoutGrid(5);
			int itemCount;
			switch (screenId) {
				case 0: {
					game.keyHandler.resetKeys();
					setMenuActive(true);
					if (gameState.getMode() == 1) {
						int display[] = {};
						int custom[] = {};
						int count = 0;
						switch (pendingKey) {
							case 1:
							case 2:
							case 3:
							case 4:
								break;
							default:
								display[1] = -1;
								custom[1] = -1;
								count++;
								display[2] = -1;
								custom[2] = -1;
								count++;
								break;
						}
						if (gameState.hud.active && (planner.currentSlot == -1 || planner.currentSlot == planner.table.leftIndex)
								&& display[2] != -1) {
							display[2] = -1;
							custom[2] = -1;
							count++;
						}
						itemCount = display.length;
						assetLoader.resetMinOffset();
						assetLoader.layoutGrid(itemCount - count);
						assetLoader.setRowContent(screenId, display, custom, 98,
								-1, itemCount, -1, -1, 1, -1);
						assetLoader.layoutVertical(screenId, display, itemCount);
						assetLoader.setMinOffset(assetLoader.copyViewport().height);
						break;

					}
					int primaryB[] = {};
					int bonusB[] = {};
					int primaryA[] = {};
					int bonusA[] = {};
					int halfPoint = (int) (ScreenManager.itemsPerPage / 100.0F * 10.0F);
					int[] display = primaryB;
					int[] custom = bonusB;
					if (ScreenManager.selectedRow == 0 && ScreenManager.focusIndex == 1) {
						if (gameState.hud.consecutive >= halfPoint) {
							if (TurnState.sumScores(gameState.hud.backScores)
									+ gameState.hud.computeRunningScore() > TurnState.sumScores(gameState.hud.frontScores)) {
								display = primaryA;
								custom = bonusA;
							}
						}
					}
					itemCount = display.length;
					assetLoader.layoutGrid(itemCount);
					assetLoader.setRowContent(screenId, display, custom, 98,
							-1, itemCount, -1, -1, 1, -1);
					assetLoader.layoutVertical(screenId, display, itemCount);
					assetLoader.setMinOffset(assetLoader.copyViewport().height);
					break;
				}

				case 1: {
					byte items[][] = new byte[planner.table.listCount - 1][];
					int slice = (ScreenManager.itemsPerPage << 1) / 10;
					if (ScreenManager.selectedRow == 0 && ScreenManager.focusIndex == 1) {
						slice = ScreenManager.maxItems >> 1;
					}
					itemCount = 0;
					for (int i = planner.table.listCount - 1; i >= 0; --i) {
						int p = planner.table.listCount - 1 - i;
						if ((planner.table.slots[p].slot == -1) || (p == planner.table.rowIndex)) {
							continue;
						}
						else if ((planner.table.slots[p].count / gameState.hud.hitLimit) >= slice) {
							continue;
						}
						String label = "";
						if (ScreenManager.worldView.images[0].frames[planner.table.slots[p].slot].attrs(16)) {
							label += "";
						}
						if (ScreenManager.worldView.images[0].frames[planner.table.slots[p].slot].attrs(256)) {
							label += "";
						} else if (ScreenManager.worldView.images[0].frames[planner.table.slots[p].slot].attrs(128)) {
							label += "";
						} else if (ScreenManager.worldView.images[0].frames[planner.table.slots[p].slot].attrs(512)) {
							label += "";
						} else if (ScreenManager.worldView.images[0].frames[planner.table.slots[p].slot].attrs(1024)) {
							label += "";
						}
						byte labelBytes[] = label.getBytes();
						items[itemCount] = new byte[ScreenManager.worldView.images[0].frames[planner.table.slots[p].slot].data.length
								+ labelBytes.length];
						game.copyBytes(items[itemCount], ScreenManager.worldView.images[0].frames[planner.table.slots[p].slot].data, 0);
						ScreenManager.copyBytes(items[itemCount], labelBytes,
								ScreenManager.worldView.images[0].frames[planner.table.slots[p].slot].data.length);
						++itemCount;
					}

					assetLoader.layoutGrid(itemCount);
					assetLoader.setRowContent(screenId, null, null, 105,
							-1, itemCount, 9, -1, 1, -1);
					assetLoader.layoutVertical(screenId, null, itemCount);
					assetLoader.setItemData(items);
					break;
				}
				case 2: {
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 1);
					ScreenManager.hud.setVisible(false);
					int sub = -1;
					int subWindow = -1;
					int subTypes = -1;
					int subIds = -1;
					if (previousScreen == 8) {
						subWindow = 8;
						subIds = 6;
					} else {
						sub = 3;
						subTypes = 2;
					}
					int ownB;
					if (gameState.hud.primaryTarget == ScreenManager.pageIndex) {
						ownB = 0;
					}
					else {
						ownB = 1;
					}
					byte potentialText[] = ("\n" + ScreenManager.messages[35 + gameState.hud.primaryTarget] + '\n' + '\n')
							.getBytes();
					String entryText[] = new String[planner.table.count];
					int textLen = 0;
					ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC);
					for (int i = planner.table.count - 1; i >= 0; --i) {
						int p = planner.table.count - 1 - i;
						entryText[p] = "";
						if ((planner.table.entries[p].code != 124) || (p == planner.table.leftIndex || p == planner.table.rightIndex)) {
							String codeLabel = "" + labels[planner.table.entries[p].code - 72];
							char column = (char) ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC);
							char pad = (char) (column - ScreenManager.textRenderer.stringWidth(codeLabel.getBytes(), ScrollList.fontIdC));
							entryText[p] += codeLabel + "" + pad + "";
						}
						if ((planner.table.entries[p].count != 0) || (planner.table.entries[p].code != 124) || (p == planner.table.leftIndex)
								|| (p == planner.table.rightIndex)) {
							char column = (char) ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC);
							String remain = planner.table.entries[p].value + "" + planner.table.entries[p].count + "";
							char pad = (char) (column - ScreenManager.textRenderer.stringWidth(remain.getBytes(), ScrollList.fontIdC));
							entryText[p] += remain + "" + pad + "";
						}
						entryText[p] += "";
						textLen += entryText[p].length();
					}
					char marginWidth = (char) ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC);
					char headPad1 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					char headPad2 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					char headPad3 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					byte separator[] = ("" + headPad1 + "" + headPad2 + "" + headPad3 + "" + '\n').getBytes();
					int remainder;
					char summaryPad;
					if ((remainder = planner.table.total % gameState.hud.hitLimit) > 0) {
						summaryPad = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(
								(planner.table.total / gameState.hud.hitLimit + "" + remainder).getBytes(), ScrollList.fontIdC));
					} else {
						summaryPad = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(
								(planner.table.total / gameState.hud.hitLimit + "").getBytes(), ScrollList.fontIdC));
					}
					char movesPad = (char) (marginWidth - ScreenManager.textRenderer.stringWidth((planner.table.moves + "").getBytes(), ScrollList.fontIdC));
					char accumPad = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(
							(planner.table.accumulated + "" + planner.table.counter).getBytes(), ScrollList.fontIdC));
					byte infoText[];
					if (remainder > 0) {
						infoText = ("" + (planner.table.total / gameState.hud.hitLimit) + "" + remainder + ""
								+ summaryPad + ""
								+ planner.table.moves + "" + movesPad + ""
								+ planner.table.accumulated + "" + planner.table.counter + "" + accumPad + "").getBytes();
					} else {
						infoText = ("" + (planner.table.total / gameState.hud.hitLimit) + "" + summaryPad + ""
								+ planner.table.moves + "" + movesPad + ""
								+ planner.table.accumulated + "" + planner.table.counter + "" + accumPad + "").getBytes();
					}
					byte actionText[] = new byte[potentialText.length + ScreenManager.worldView.images[ownB].entryCount + planner.table.count + textLen
							+ 8 + separator.length + infoText.length];
					ScreenManager.clearBytes(actionText);
					game.copyBytes(actionText, potentialText, 0);
					int p = potentialText.length;
					for (int i = planner.table.count - 1; i >= 0; --i) {
						int entryIdx = planner.table.count - 1 - i;
						if (planner.table.entries[entryIdx].slot == -1) {
							continue;
						}
						game.copyBytes(actionText, ScreenManager.worldView.images[ownB].frames[planner.table.entries[entryIdx].slot].data, p);
						p += ScreenManager.worldView.images[ownB].frames[planner.table.entries[entryIdx].slot].data.length;
						if (entryIdx == planner.table.leftIndex) {
							actionText[p++] = '*';
						}
						byte entryBytes[] = entryText[entryIdx].getBytes();
						game.copyBytes(actionText, entryBytes, p);
						p += entryBytes.length;
						actionText[p++] = '\n';
					}
					game.copyBytes(actionText, separator, p);
					p += separator.length;
					game.copyBytes(actionText, infoText, p);
					p += infoText.length;
					for (int i = planner.table.count - 1; i >= 0; --i) {
						entryText[i] = null;
					}
					actionText[p - 1] = 0;
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 1);
					loadSprite(actionText, true, 8);
					ScreenManager.layerRenderer.layers.add(ScreenManager.paintState);
					ScreenManager.paintState.count = 3;
					ScreenManager.layerRenderer.layers.remove(ScreenManager.paintState);
					assetLoader.layoutItems(actionText, ScreenManager.paintState.count);
					assetLoader.setRowContent(screenId, null, null, 100,
							-2, 0, sub, subWindow, subTypes, subIds);
					break;

				}
				case 3: {
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 1);
					ScreenManager.hud.setVisible(false);
					int sub = -1;
					int subWindow = -1;
					int subTypes = -1;
					int subIds = -1;
					if (previousScreen == 8) {
						subWindow = 8;
						subIds = 6;
					} else if (previousScreen == 2) {
						sub = 4;
						subTypes = 2;
					}
					int ownB;
					if (gameState.hud.primaryTarget == ScreenManager.pageIndex) {
						ownB = 0;
					}
					else {
						ownB = 1;
					}
					byte separator[] = ("\n" + ScreenManager.messages[35 + gameState.hud.primaryTarget] + '\n').getBytes();
					char marginWidth = (char) ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC);
					char headPad1 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					char headPad2 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					char headPad3 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					char headPad4 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					byte grid[] = ("" + headPad1 + "" + headPad2 + "" + headPad3 + "" + headPad4 + "" + '\n').getBytes();
					String entryText[] = new String[planner.table.count];
					int textLen = 0;
					for (int i = planner.table.count - 1; i >= 0; i--) {
						int entryIdx = planner.table.count - 1 - i;
						if ((planner.table.entries[entryIdx].count != 0) || (planner.table.entries[entryIdx].code != 124)
								|| (entryIdx == planner.table.leftIndex) || (entryIdx == planner.table.rightIndex)) {
							char leftPad = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(("" + planner.table.entries[entryIdx].value).getBytes(),
									ScrollList.fontIdC));
							char rightPad = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(("" + planner.table.entries[entryIdx].count).getBytes(),
									ScrollList.fontIdC));
							char padA = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(("" + planner.table.entries[entryIdx].extraA).getBytes(),
									ScrollList.fontIdC));
							char padB = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(("" + planner.table.entries[entryIdx].extraB).getBytes(),
									ScrollList.fontIdC));
							entryText[entryIdx] = "";
							entryText[entryIdx] += planner.table.entries[entryIdx].value + "" + leftPad + ""
									+ planner.table.entries[entryIdx].count + "" + rightPad + ""
									+ planner.table.entries[entryIdx].extraA + "" + padA + ""
									+ planner.table.entries[entryIdx].extraB + "" + padB + "";
							entryText[entryIdx] += "";
							textLen += entryText[entryIdx].length();
						}
					}
					byte actionText[] = new byte[separator.length + grid.length + ScreenManager.worldView.images[ownB].entryCount + planner.table.count
							+ textLen + 3];
					ScreenManager.clearBytes(actionText);
					game.copyBytes(actionText, separator, 0);
					int p = separator.length;
					game.copyBytes(actionText, grid, p);
					p += grid.length;
					for (int i = planner.table.count - 1; i >= 0; i--) {
						int entryIdx = planner.table.count - 1 - i;
						if (planner.table.entries[entryIdx].slot == -1) {
							continue;
						}
						game.copyBytes(actionText, ScreenManager.worldView.images[ownB].frames[planner.table.entries[entryIdx].slot].data, p);
						p += ScreenManager.worldView.images[ownB].frames[planner.table.entries[entryIdx].slot].data.length;
						if (entryIdx == planner.table.leftIndex) {
							actionText[p++] = '*';
						}
						if ((planner.table.entries[entryIdx].count != 0) || (planner.table.entries[entryIdx].code != 124)
								|| (entryIdx == planner.table.leftIndex) || (entryIdx == planner.table.rightIndex)) {
							byte entryBytes[] = entryText[entryIdx].getBytes();
							game.copyBytes(actionText, entryBytes, p);
							p += entryBytes.length;
						}
						actionText[p++] = '\n';
					}
					for (int i = planner.table.count - 1; i >= 0; i--) {
						entryText[i] = null;
					}
					actionText[p - 1] = 0;
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 1);
					loadSprite(actionText, true, 8);
					ScreenManager.layerRenderer.layers.add(ScreenManager.paintState);
					ScreenManager.paintState.count = 3;
					ScreenManager.layerRenderer.layers.remove(ScreenManager.paintState);
					assetLoader.layoutItems(actionText, ScreenManager.paintState.count);
					assetLoader.setRowContent(screenId, null, null, 101,
							-2, 0, sub, subWindow, subTypes, subIds);
					break;

				}
				case 4: {
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 1);
					ScreenManager.hud.setVisible(false);
					int sub = -1;
					int subWindow = -1;
					int subTypes = -1;
					int subIds = -1;
					if (previousScreen == 8) {
						subWindow = 8;
						subIds = 6;
					} else if (previousScreen == 3) {
						if (gameState.hud.hasFlag(4096)) {
							sub = 12;
						} else {
							sub = 9;
						}
						subTypes = 2;
					}
					int ownB;
					if (gameState.hud.secondaryTarget == ScreenManager.pageIndex) {
						ownB = 0;
					} else {
						ownB = 1;
					}
					byte separator[] = ("\n" + ScreenManager.messages[35 + gameState.hud.secondaryTarget] + '\n').getBytes();
					char marginWidth = (char) ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC);
					char headPad1 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					char headPad2 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					char headPad3 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					byte grid[] = ("" + headPad2 + "" + headPad1 + "" + headPad3 + "" + '\n').getBytes();
					String entryText[] = new String[planner.table.listCount];
					int textLen = 0;
					for (int i = planner.table.listCount - 1; i >= 0; i--) {
						int entryIdx = planner.table.listCount - 1 - i;
						int slotIdx = planner.table.order[entryIdx];
						if ((planner.table.slots[slotIdx].count != 0) || (slotIdx == planner.table.rowIndex)) {
							int remainder;
							char leftPad;
							if ((remainder = planner.table.slots[slotIdx].count % gameState.hud.hitLimit) > 0) {
								String countText = planner.table.slots[slotIdx].count / gameState.hud.hitLimit + "" + remainder;
								leftPad = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(countText.getBytes(), ScrollList.fontIdC));
							} else {
								String countText = planner.table.slots[slotIdx].count / gameState.hud.hitLimit + "";
								leftPad = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(countText.getBytes(), ScrollList.fontIdC));
							}
							char rightPad = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(("" + planner.table.slots[slotIdx].value).getBytes(),
									ScrollList.fontIdC));
							char padA = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(("" + planner.table.slots[slotIdx].extraA).getBytes(),
									ScrollList.fontIdC));
							entryText[slotIdx] = "";
							if (remainder > 0) {
								entryText[slotIdx] += planner.table.slots[slotIdx].count / gameState.hud.hitLimit + "" + remainder + ""
										+ leftPad + "" + planner.table.slots[slotIdx].value + "" + rightPad + ""
										+ planner.table.slots[slotIdx].extraA + "" + padA + "";
							} else {
								entryText[slotIdx] += planner.table.slots[slotIdx].count / gameState.hud.hitLimit + "" + leftPad + ""
										+ planner.table.slots[slotIdx].value + "" + rightPad + ""
										+ planner.table.slots[slotIdx].extraA + "" + padA + "";
							}
							entryText[slotIdx] += "";
							textLen += entryText[slotIdx].length();
						}
					}
					byte actionText[] = new byte[separator.length + grid.length + ScreenManager.worldView.images[ownB].entryCount + planner.table.listCount
							+ textLen + 2];
					ScreenManager.clearBytes(actionText);
					game.copyBytes(actionText, separator, 0);
					int p = separator.length;
					game.copyBytes(actionText, grid, p);
					p += grid.length;
					for (int i = planner.table.listCount - 1; i >= 0; --i) {
						int entryIdx = planner.table.listCount - 1 - i;
						int slotIdx = planner.table.order[entryIdx];
						if (planner.table.slots[slotIdx].slot == -1) {
							continue;
						}
						game.copyBytes(actionText, ScreenManager.worldView.images[ownB].frames[planner.table.slots[slotIdx].slot].data, p);
						p += ScreenManager.worldView.images[ownB].frames[planner.table.slots[slotIdx].slot].data.length;
						if ((planner.table.slots[slotIdx].count != 0) || (slotIdx == planner.table.rowIndex)) {
							byte entryBytes[] = entryText[slotIdx].getBytes();
							game.copyBytes(actionText, entryBytes, p);
							p += entryBytes.length;
						}
						actionText[p++] = '\n';
					}
					for (int i = planner.table.listCount - 1; i >= 0; --i) {
						entryText[i] = null;
					}
					actionText[p - 1] = 0;
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 1);
					loadSprite(actionText, true, 8);
					ScreenManager.layerRenderer.layers.add(ScreenManager.paintState);
					ScreenManager.paintState.count = 3;
					ScreenManager.layerRenderer.layers.remove(ScreenManager.paintState);
					assetLoader.layoutItems(actionText, ScreenManager.paintState.count);
					assetLoader.setRowContent(screenId, null, null, 102,
							-2, 0, sub, subWindow, subTypes, subIds);
					break;

				}
				case 5: {
					int labelIds[] = { 178, 179, 180, 181, 182, 183 };
					itemCount = labelIds.length;
					if (DeviceInfo.kind != 4) {
						labelIds[0] = -1;
						labelIds[1] = -1;
						labelIds[2] = -1;
					}
					assetLoader.setMode(1);
					assetLoader.setRowContent(screenId, labelIds, null, 103,
							-1, itemCount, 0, 0, 1, 6);
					int rotation = assetLoader.slots[assetLoader.rows[activeIndex].selectedIndex].textId - 178;
					gameState.spawner.setSpawn(rotation);
					gameState.clearFlags();
					break;
				}
				case 6: {
					int labelIds[] = { ScreenManager.textColorIndex, ScreenManager.highlightColorIndex };
					itemCount = labelIds.length;
					assetLoader.setRowContent(screenId, labelIds, null, 55,
							-1, itemCount, 6, 0, 1, 6);
					assetLoader.layoutVertical(screenId, labelIds, itemCount);
					break;
				}
				case 7: {
					ScreenManager.hud.setVisible(false);
					int sub = 0;
					if (previousScreen != -1) {
						sub = previousScreen;
					}
					byte[] txt = ScreenManager.messages[24].getBytes();
					loadSprite(txt, false, 162);
					assetLoader.resetMinOffset();
					assetLoader.layoutItems(txt, 5);
					assetLoader.setRowContent(screenId, null, null,
							104, -2, 0, 10, sub, 3, 4);
					break;
				}
				case 8: {
					int ids[] = { 77, 78, 79 };
					int customValues[] = { 2, 3, 4 };
					itemCount = ids.length;
					assetLoader.setRowContent(screenId, ids,
							customValues, 99, -1, itemCount, -1, 0, 1, 6);
					assetLoader.layoutVertical(screenId, ids, itemCount);
					break;
				}
				case 9: {
					assetLoader.setRowContent(screenId, null, null,
							-1, -1, 0, -1, -1, -1, -1);
					setMenuActive(false);
					ScreenManager.timer.reset();
					ScreenManager.hud.setBounds(0,
							ScreenManager.screenHeight - ScreenManager.getLineHeight(),
							ScreenManager.screenWidth,
							ScreenManager.getLineHeight());
					ScreenManager.hud.setVisible(true);
					closed = 1;
					if (previousScreen == 0) {
						previousScreen = -1;
						activeIndex = -1;
					} else if (previousScreen == 17) {
						previousScreen = -1;
						activeIndex = -1;
						initScreen();
						if (!gameState.hud.finished) {
							if (gameState.hud.consecutive == 0
									&& gameState.hud.rawScore == 0
									&& gameState.hud.extras == 0) {
								if (gameState.hud.primaryTarget == ScreenManager.pageIndex) {
									actionType = 0;
								}
								else {
									actionType = 4;
								}
								actionStep = 0;
								setState(9);
							} else {
								setState(1);
							}
						}
					} else if (previousScreen == 21) {
						previousScreen = -1;
						activeIndex = -1;
						setState(8);
					} else {
						previousScreen = -1;
						activeIndex = -1;
						setState(0);
					}
					break;
				}
				case 10: {
					previousScreen = -1;
					activeIndex = -1;
					assetLoader.setRowContent(screenId, null, null,
							-1, -1, 0, -1, -1, -1, -1);
					ScreenManager.timer.reset();
					ScreenManager.menuPage = 0;
					ScreenManager.menuRow = 0;
					initScreen();
					ScreenManager.activeTransition.clear();
					MainCanvas.running = true;
					MainCanvas.state2 = 2;
					game.keyHandler.resetKeys();
					activeIndex = 10;
					break;
				}

				case 11: {
					byte txt[] = ScreenManager.buttonLabels[1].getBytes();
					loadSprite(txt, true, 136);
					assetLoader.setRowContent(screenId, null, null,
							56, -2, 0, -1, 0, -1, 6);
					break;
				}

				case 26: {
					int labelIds[] = {206, 207, 208};
					int colors[] = {23, 24, 25};
					itemCount = labelIds.length;
					assetLoader.resetMinOffset();
					assetLoader.layoutGrid(itemCount);
					assetLoader.setRowContent(screenId, labelIds, colors, 209,
							-1, itemCount, -1, 0, 1, 6);
					assetLoader.layoutVertical(screenId, labelIds, itemCount);

					int starMap[] = {};
					int candidate = ScreenManager.randomRange(0, 9);
					drawCount = 0;
					if (gameState.hud.laps > 5) {
						lostCount = ScreenManager.randomRange(gameState.hud.laps, 13);
					} else {
						lostCount = ScreenManager.randomRange(6, 13);
					}
					if (lostCount > 10) {
						lostCount = 10;
					}
					if (ScreenManager.selectedRow == 0 && lostCount < 10) {
						drawCount = 10 - lostCount;
						int reserve = ScreenManager.itemsPerPage;
						int defense = drawCount;
						int offense = lostCount;
					}
					paintVal = starMap[candidate];
					if (ScreenManager.focusIndex == 1) {
						if (ScreenManager.selectedRow == 1) {
							paintVal = paintVal + 2;
						} else if (ScreenManager.selectedRow == 2) {
							paintVal = paintVal + 3;
						}
					} else if (ScreenManager.focusIndex == 0) {
						paintVal = paintVal + 2;
					}
					break;
				}
				case 27: {
					gameState.viewport.reset();
					gameState.scoreboard.reset();
					gameState.refreshPanel(2);
					gameState.refreshPanel(1);
					gameState.refreshPanel(0);
					gameState.refreshPanel(5);
					gameState.refreshPanel(4);
					ScreenManager.hud.setVisible(false);
					byte mp[] = labels[138].getBytes();

					loadSprite(mp, false, 162);
					assetLoader.resetMinOffset();
					assetLoader.layoutItems(mp, 5);
					assetLoader.setRowContent(screenId, null, null,
							214, -2, 0, 9, 9, 3, 4);
					break;
				}
				case 28: {
					ScreenManager.hud.setVisible(false);
					int sub = 9;
					if (previousScreen != -1) {
						sub = previousScreen;
					}
					byte[] txt = labels[139].getBytes();
					loadSprite(txt, false, 162);
					assetLoader.resetMinOffset();
					assetLoader.layoutItems(txt, 5);
					assetLoader.setRowContent(screenId, null, null,
							212, -2, 0, 9, sub, 3, 4);
					break;
				}

				case 12: {
					int sub = -1;
					if (ScreenManager.focusIndex == 0) {
						sub = 10;
					} else if (ScreenManager.focusIndex == 1) {
						if (ScreenManager.activeTransition.getType() == 3) {
							ScreenManager.activeTransition.setType(3);
							sub = 13;
						} else {
							sub = 22;
							ScreenManager.selectedColor = ScreenManager
									.activeTransition.startTransition();
							if (ScreenManager.activeTransition.isAnimating()) {
								ScreenManager.activeTransition.setType(3);
								sub = 13;
							}
						}
					}
					int ownB;
					if (planner.team == ScreenManager.pageIndex) {
						ownB = 0;
					} else {
						ownB = 1;
					}
					// frame name, then " ( team )"
					byte[] txt = new byte[5
							+ ScreenManager.messages[35 + planner.team].length()
							+ ScreenManager.worldView.images[ownB].frames[planner.playerIndex].data.length];
					ScreenManager.clearBytes(txt);
					game.copyBytes(txt, ScreenManager.worldView.images[ownB].frames[planner.playerIndex].data,
							0);
					int p = ScreenManager.worldView.images[ownB].frames[planner.playerIndex].data.length;
					txt[p++] = ' ';
					txt[p++] = '(';
					txt[p++] = ' ';
					game.copyBytes(txt,
							ScreenManager.messages[35 + planner.team].getBytes(), p);
					p += ScreenManager.messages[35 + planner.team].length();
					txt[p++] = ' ';
					txt[p] = ')';
					assetLoader.resetMinOffset();
					loadSprite(txt, false, 162);
					assetLoader.layoutItems(txt, TextRenderer
							.getFontHeight(ScrollList.fontIdC));
					assetLoader.setRowContent(screenId, null, null,
							106, -2, 0, sub, -1, 2, -1);
					if (ScreenManager.selectedColor != -1) {
						ScreenManager.worldView.setFrameSize(1, ScreenManager.selectedColor);
					}
					if (ScreenManager.transitionActive) {
						setScreen(sub, true);
					}
					break;
				}
				case 13: {
					if (initFlag) {
						if (ScreenManager.selectedColor == -1) {
							if (ScreenManager.pageIndex == 0) {
								ScreenManager.selectedColor = 1;
							} else if (ScreenManager.pageIndex == 1) {
								ScreenManager.selectedColor = 0;
							}
						}
						planner.nextTeam = ScreenManager.selectedColor;
						planner.nextPlayerIndex = ScreenManager.randomBelow(11);
					}
					int ownB;
					if (planner.nextTeam == ScreenManager.pageIndex) {
						ownB = 0;
					} else {
						ownB = 1;
					}
					byte[] txt = new byte[5
							+ ScreenManager.messages[35 + planner.nextTeam].length()
							+ ScreenManager.worldView.images[ownB].frames[planner.nextPlayerIndex].data.length];
					ScreenManager.clearBytes(txt);
					game.copyBytes(txt, ScreenManager.worldView.images[ownB].frames[planner.nextPlayerIndex].data,
							0);
					int p = ScreenManager.worldView.images[ownB].frames[planner.nextPlayerIndex].data.length;
					txt[p++] = ' ';
					txt[p++] = '(';
					txt[p++] = ' ';
					game.copyBytes(txt,
							ScreenManager.messages[35 + planner.nextTeam].getBytes(), p);
					p += ScreenManager.messages[35 + planner.nextTeam].length();
					txt[p++] = ' ';
					txt[p] = ')';
					assetLoader.resetMinOffset();
					loadSprite(txt, false, 162);
					assetLoader.layoutItems(txt, TextRenderer
							.getFontHeight(ScrollList.fontIdC));
					assetLoader.setRowContent(screenId, null, null,
							109, -2, 0, 22, -1, 2, -1);
					break;
				}

				case 14: {
					gameState.setActive(false);
					if (ScreenManager.selectedRow == 0
							&& ScreenManager.focusIndex == 1) {
						box = ScreenManager.ensureImage(box, 0x7000);
					}
					debugEnabled = false;
					GameContext.scrollOffset.copyFrom(lastPos);
					tieBreak = false;
					int scorePlayer1 = 0;
					int scorePlayer2 = 0;
					for (int i = 0; i < ScreenManager.activeTransition.length; ++i) {
						switch (ScreenManager.activeTransition.steps[i].kind) {
							case 0:
								scorePlayer2 += 2;
								break;
							case 1:
								if (ScreenManager.selectedRow == 2
										&& ScreenManager.focusIndex == 1) {
									scorePlayer1 += 2;
								} else {
									++scorePlayer2;
									++scorePlayer1;
								}
								break;
							case 2:
								scorePlayer1 += 2;
								break;
							default:
								break;
						}
					}
					int result;
					if (scorePlayer1 > scorePlayer2) {
						result = ScreenManager.pageIndex;
					} else {
						result = ScreenManager.selectedColor;
					}
					if (scorePlayer1 == scorePlayer2) {
						if (ScreenManager.selectedRow == 0
								&& ScreenManager.focusIndex == 1) {
							if (ScreenManager.pageIndex == 0) {
								result = 1;
								tieBreak = true;
							} else {
								result = 1;
							}
						} else {
							result = 3;
						}
					}
					winner = result;
					if (winner != 3) {
						if ((ScreenManager.selectedRow == 1
								|| ScreenManager.selectedRow == 2) && ScreenManager.focusIndex == 1) {
							if (winner == 0) {
								box = ScreenManager.ensureImage(box, 0x9400);
							} else if (winner == 1) {
								box = ScreenManager.ensureImage(box, 0x9800);
							}
						}
					}
					byte msg2[] = new byte[(labels[result + 92] + "").length()];
					ScreenManager.clearBytes(msg2);
					game.copyBytes(msg2, (labels[result + 92] + "").getBytes(), 0);
					Rect rect;
					rect = new Rect();
					rect.left = 181 - GameContext.scrollOffset.x;
					rect.top = 19 - GameContext.scrollOffset.y;
					rect.width = 62;
					rect.height = 21;
					ScreenManager.layerRenderer.layers.add(ScreenManager.paintState);
					ScreenManager.paintState.font = ScrollList.fontIdA;
					ScreenManager.paintState.color = -65536;
					ScreenManager.paintState.offset = 0;
					ScreenManager.paintState.bounds.add(rect);
					ScreenManager.layerRenderer.layers
							.remove(ScreenManager.paintState);
					ScreenManager.layerRenderer.add(ScreenManager.layerSettings);
					ScreenManager.layerSettings.tag = 162;
					ScreenManager.layerSettings.offsetX = 0;
					ScreenManager.layerSettings.offsetY = 0;
					ScreenManager.layerSettings.scale = 0;
					ScreenManager.layerSettings.flipX = false;
					ScreenManager.layerSettings.flipY = false;
					ScreenManager.layerRenderer.remove(ScreenManager.layerSettings);
					ScreenManager.layerRenderer.setText(msg2, null);
					assetLoader.setRowContent(screenId, null, null,
							110, -2, 0, 10, -1, 2, -1);
					break;
				}

				case 15: {
					gameState.hud.initSlots();
					if (ScreenManager.focusIndex == 1
							&& ScreenManager.transitionActive) {
						setScreen(12, true);
					} else {
						gameState.setActive(false);
						int choices[] = { 87, 88 };
						itemCount = choices.length;
						assetLoader.resetMinOffset();
						GameContext.scrollOffset.copyFrom(lastPos);
						assetLoader.layoutGrid(1);
						assetLoader.setMode(1);
						assetLoader.setRowContent(screenId, null, null,
								94, -1, itemCount, 16, -1, 1, -1);
						assetLoader.layoutVertical(screenId, null, itemCount);
						ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer,
								assetLoader.selectedSprite, ScrollList.fontIdB);
						Rect bBounds = new Rect();
						loadPlayers();
						bBounds.set(0, 0, batter.getWidth(),
								batter.getHeight());
						batPos.y = batPos.y - (bBounds.height >> 1);
						crowdSprites.startSequence(0, 0, batPos.x, batPos.y
								+ (bBounds.height >> 1));
						crowdSprites.setActive(false);
						crowdSprites.setRunning(false);
						break;
					}
					break;
				}

				case 16: {
					loadPlayers();
					if (initFlag) {
						ScreenManager.rowStart = -1;
						ScreenManager.rowStep = -1;
						dirty = false;
						switch (ScreenManager.randomBelow(79) % 8) {
							case 0:
							case 2:
							case 4:
							case 6:
								dirty = true;
								break;
							default:
								dirty = false;
								break;
						}
					}
					int[] items3 = { 89, 90 };
					itemCount = items3.length;
					if (dirty) {
						assetLoader.resetMinOffset();
						assetLoader.layoutGrid(1);
						assetLoader.setMode(1);
						assetLoader.setRowContent(screenId, null, null,
								95, -1, itemCount, 17, -1, 1, -1);
						assetLoader.layoutVertical(screenId, null, itemCount);
						ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer,
								assetLoader.selectedSprite, ScrollList.fontIdB);
					} else {
						if (initFlag) {
							finished = false;
							switch (ScreenManager.randomBelow(79) % 8) {
								case 0:
								case 2:
								case 4:
								case 6:
									finished = true;
									break;
								default:
									finished = false;
									break;
							}
						}

						int extraId;
						if (finished) {
							extraId = 148;
							ScreenManager.rowStart = ScreenManager.selectedColor;
							ScreenManager.rowStep = ScreenManager.pageIndex;
						} else {
							extraId = 149;
							ScreenManager.rowStart = ScreenManager.pageIndex;
							ScreenManager.rowStep = ScreenManager.selectedColor;
						}
						gameState.hud.setPrimaryTarget(ScreenManager.rowStart);
						gameState.hud.setSecondaryTarget(ScreenManager.rowStep);
						byte questionText[] = (ScreenManager.messages[35 + ScreenManager.selectedColor]
								+ " " + labels[extraId - 72]).getBytes();
						assetLoader.resetMinOffset();
						assetLoader.layoutGrid(1);
						loadSprite(questionText, false, 162);
						ScreenManager.setTextColorAndAlpha(ScreenManager.textRenderer,
								assetLoader.selectedSprite, ScrollList.fontIdC);
						assetLoader.setRowContent(screenId, null, null,
								96, -2, 0, 17, -1, 2, -1);
					}
					break;
				}

				case 17: {
					batter.clear();
					background.clear();
					ownerC.clear();
					crowdSprites.clear();
					ImageLoader.clearCache();
					gameState.applyStyle(false);

					loadAssets();
					int bPage = ScreenManager.pageIndex + 35;
					int cPage = ScreenManager.selectedColor + 35;
					byte[] dayMsg = (ScreenManager.messages[bPage] + "" + ScreenManager.messages[cPage]).getBytes();
					assetLoader.setPoints(ScreenManager.screenRect);
					ScrollList.setFontIds((byte) 0, (byte) 0, (byte) 0);
					loadSprite(dayMsg, false, 162);
					itemCount = 9;
					if (ScreenManager.focusIndex == 1
							&& ScreenManager.transitionActive) {
						itemCount = 12;
					}
					assetLoader.setRowContent(screenId, null, null,
							-1, -2, 0, itemCount, -1, 2, -1);
					assetLoader.clearScroll();
					GameContext.scrollOffset.copyFrom(lastPos);
					assetLoader.setScroll(-GameContext.scrollOffset.x,
							-GameContext.scrollOffset.y);
					assetLoader.setScrollSpeed(2);
					ScreenManager.resetTextStyle(ScreenManager.layerRenderer.layers, 0, -1,
							(byte) 2);
					ScreenManager.setClipRect(ScreenManager.layerRenderer.layers, ScreenManager.screenRect);
					levelComplete = false;
					gameState.resetWalls();
					gameState.showPlayer(gameState.players[0], 7);
					MainCanvas.running = false;
					break;
				}

				case 19: {
					if (ScreenManager.activeTransition.isAnimating()
							&& ScreenManager.activeTransition.getType() != 3) {
						ScreenManager.activeTransition.setType(3);
					}
					ScreenManager.worldView.setFrameSize(1, ScreenManager.selectedColor);
					assetLoader.setRowContent(screenId, null, null,
							-1, -1, 0, 12, -1, 2, -1);
					break;
				}

				case 20: {
					ScreenManager.hud.setVisible(false);
					int subTypes = 3;
					int subIds = 4;
					int messageIndex = 25;
					int sub = 20;
					int subWindow;
					if (!active) {
						if (gameState.hud.hasFlag(2048)) {
							subWindow = 2;
						} else if (gameState.getMode() == 1) {
							subWindow = 1;
						} else {
							subWindow = 9;
						}
					} else {
						messageIndex = 26;
						subTypes = -1;
						subIds = -1;
						subWindow = -1;
						if (gameState.hud.hasFlag(2048)) {
							sub = 2;
						} else if (gameState.getMode() == 1) {
							sub = 1;
						} else {
							sub = 9;
						}
					}
					byte[] txt = ScreenManager.messages[messageIndex].getBytes();
					loadSprite(txt, false, 162);
					assetLoader.resetMinOffset();
					assetLoader.layoutItems(txt, 5);
					assetLoader.setRowContent(screenId, null, null,
							119, -2, 0, sub, subWindow, subTypes, subIds);
					break;
				}

				case 21: {
					byte header[] = null;
					byte playerData[] = null;
					int usedSlot = -1;
					int entry = gameState.hud.getLastHit();
					if (entry == -1) {
						entry = frameCount;
					}
					if (entry != -1) {
						usedSlot = planner.table.entries[entry].slot;
					}
					int ownB;
					if (gameState.hud.primaryTarget == ScreenManager.pageIndex) {
						ownB = 0;
					} else {
						ownB = 1;
					}
					if (usedSlot != -1) {
						header = (labels[planner.table.entries[entry].code - 72] + "").getBytes();
						ScreenManager.clearBytes(header);
						game.copyBytes(header, (labels[planner.table.entries[entry].code - 72] + "").getBytes(), 0);
						playerData = new byte[ScreenManager.worldView.images[ownB].frames[usedSlot].data.length];
						ScreenManager.clearBytes(playerData);
						game.copyBytes(playerData,
								ScreenManager.worldView.images[ownB].frames[usedSlot].data, 0);
					}
					char marginWidth = (char) ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC);
					char headPad1 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					char headPad2 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					char headPad3 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					char headPad4 = (char) (marginWidth - ScreenManager.textRenderer.stringWidth("".getBytes(), ScrollList.fontIdC));
					byte grid[] = ("" + headPad1 + "" + headPad2 + "" + headPad3 + "" + headPad4 + "" + '\n').getBytes();
					byte[] infoLine = null;
					if (entry != -1) {
						char rightPad = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(("" + planner.table.entries[entry].value).getBytes(),
								ScrollList.fontIdB));
						char padB = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(("" + planner.table.entries[entry].count).getBytes(),
								ScrollList.fontIdB));
						char padA = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(("" + planner.table.entries[entry].extraA).getBytes(),
								ScrollList.fontIdB));
						char padC = (char) (marginWidth - ScreenManager.textRenderer.stringWidth(("" + planner.table.entries[entry].extraB).getBytes(),
								ScrollList.fontIdB));
						if (planner.table.entries[entry].value < 0) {
							planner.table.entries[entry].value = 0;
						}
						infoLine = (planner.table.entries[entry].value + "" + rightPad + ""
								+ planner.table.entries[entry].count + "" + padB
								+ "" + planner.table.entries[entry].extraA + "" + padA + ""
								+ planner.table.entries[entry].extraB + "" + padC + "").getBytes();
					}
					byte infoText[] = new byte[header.length + grid.length + infoLine.length + 1];
					ScreenManager.clearBytes(infoText);
					game.copyBytes(infoText, grid, 0);
					int p = grid.length;
					game.copyBytes(infoText, header, p);
					p += header.length;
					game.copyBytes(infoText, infoLine, p);
					assetLoader.resetMinOffset();
					assetLoader.layoutItems(infoText, 2);
					loadSprite(infoText, false, 8);
					assetLoader.setRowContent(screenId, null, null,
							-2, -2, 0, 9, -1, 2, -1);
					assetLoader.setRowData(playerData, screenId);
					break;
				}

				case 22: {
					int windowType = 15;
					int traceType = 75;
					if (ScreenManager.selectedRow == 0 && ScreenManager.focusIndex == 1) {
						ScreenManager.maxItems = ScreenManager.itemsPerPage * 5;
						ScreenManager.cursorX = ScreenManager.itemsPerPage;
						ScreenManager.cursorY = 0;
						dayCounter = 0;
						dayBannerDone = false;
					}
					if (ScreenManager.activeTransition.getType() == 3) {
						windowType = 14;
						traceType = 99;
					}
					assetLoader.setRowContent(screenId, null, null, traceType, -2, 0,
							windowType, -1, 2, -1);
					break;
				}

				default:
					break;
			}
			if (closed == 0) {
				onScreenShown(screenId);
			}
			return;
		}
		activeIndex = -1;
		previousScreen = -1;
	}
}
