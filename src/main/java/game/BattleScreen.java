/*
 * Builds and runs the battle-screen overlay: skill slots, on-screen pad and buttons, HP/MP and
 * experience bars, the combo key row, scrolling banners, pop-up notices and the target-choice
 * list. It also turns pointer input into skill presses, pad directions, target picks and
 * tap-to-move paths. Nearly all state is static and shared between the draw and update methods.
 * cinitclone (run from the static block) creates the position grids and lists, and initLayout must
 * run next, because it loads the pointer textures and calls relayout, which fills those grids.
 * Several draw methods also advance timers, so each one is meant to be called once per frame;
 * clears nulls everything, and cinitclone must run again before reuse.
 */
package game;

import game.com.dorverio.onepiece.FontSet;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import game.Screen;
import com.dorverio.onepiece2.Texture;

public final class BattleScreen {

	/**
	 * Sets the per-instance input state; the static layout comes from cinitclone and initLayout.
	 */
	public BattleScreen() {
		// Maps a pad arm index to its key code: 0 is the left arm, 1 the right, 2 the upper and 3
		// the lower, matching the order of movePositions. update stores the chosen code in
		// pendingKey, and draw matches it to highlight that arm.
		this.directionKeys = new int[]{4, 6, 2, 8};
		int[] keyOrder = new int[4];
		keyOrder[0] = 2;
		keyOrder[2] = 3;
		keyOrder[3] = 1;
		this.pathDirection = 0;
		this.offsetY = 0;
		this.pathStarted = false;
		// Largest distance, in world pixels, at which findTargetAt accepts a unit around the
		// tapped point.
		this.pickRange = 40;
	}
	
	/**
	 * Registers the class and sets the static defaults before any instance or static method is
	 * used.
	 */
	static
	{
		Static.regClass(9);
		cinitclone();
	}
	
	/**
	 * Resets every static default. The grids made here have one row per slot (five) or per pad arm
	 * (four), each holding an x,y pair that relayout and initLayout fill in later.
	 */
	public static void cinitclone() {
		slotPositions = Slot.newGrid(5, 2);
		mirrorPositions = Slot.newGrid(5, 2);
		movePositions = Slot.newGrid(4, 2);
		buttonPositions = Slot.newGrid(5, 2);
		buttonSizes = Slot.newGrid(5, 2);
		slideOffsets = Slot.newGrid(5, 2);
		listPositions = Slot.newGrid(5, 2);
		// Key numbers printed under the five slots in keypad mode; a pressed slot also stores its
		// number in pendingKey so draw can show it as pressed.
		slotKeys = new int[]{1, 3, 5, 7, 9};
		moveRadius = 30;
		keyTimer = 0;
		// In ring layout, relayout places the outer slots on a circle of orbitRadius, starting at
		// angleStart and stepping back 45 degrees: 285, 240, 195 and 150 for slots 0, 1, 3 and 4,
		// with slot 2 in the middle.
		angleStart = 285;
		orbitRadius = 50;
		slotSize = 24;
		panelY = 50;
		// Layout mode: 1 is the tap-to-move row, 0 is the ring with a pad. initLayout drops it to
		// 0 when there is no pointer.
		mode = (byte)1;
		canSelect = true;
		effectList = new ObjectList();
		popupQueue = new ObjectList();
		messageQueue = new ObjectList();
		hoverTimer = 0;
		slotGap = 17;
		// shakeIndex -1 with shakeDone true puts drawCombo on its normal path with no flashing
		// cell.
		shakeIndex = -1;
		shakeDone = true;
		hasFastItem = false;
		hasSlowItem = false;
		// Stripe colors for the moving band drawDrawHpBar adds to animated bars; set A is used for
		// style 1 bars and set B for every other style.
		tickColorsA = new int[]{-1365437, -1161637, -104071, -1365437};
		tickColorsB = new int[]{-13983020, -13649947, -9712641, -13983020};
		barWidth = 180;
		barPadding = 5;
		scrollHold = 0;
		pulseIndex = 0;
		pulseUp = true;
		fillPhaseA = 0;
		fillPhaseB = 0;
		targetQueue = new ObjectList();
		popupY = 0;
		popupTimer = 0;
		// A pop-up slides 6 px per update and stays for 100 updates in total before it slides back
		// out.
		popupSpeed = 6;
		popupDuration = 100;
		currentPopup = null;
		topBanner = null;
		bottomBanner = null;
		// A single centre banner is built here and reused; showCenterMessage only swaps its text
		// and font.
		centerBanner = new Banner("", (byte)10);
		centerBannerWidth = 0;
		centerBannerTimer = 0;
		badgeBobbing = false;
		bannerY = 0;
		bannerVelocity = 0;
		queueTimer = 0;
	}

	/**
	 * Sizes the HUD for the current screen, loads the pointer-only textures and ends with
	 * relayout, so Screen size and Game.pointerEnabled must be known before this call.
	 */
	public final void initLayout() {
		if(!Game.pointerEnabled) {
			mode = (byte)0;
		}

		slideDuration = 5;
		targetInfoX = Screen.width - 55;
		panelHeight = 20;
		menuButtonX = 40;
		if(!Game.pointerEnabled) {
			menuButtonX = 35;
		}

		menuButtonY = 50;
		panelWidth = 140;
		// The banner panel must leave room for the menu button on both sides plus 40 px. Example:
		// on a 240-wide screen with menuButtonX 40, 240 - 120 = 120, so panelWidth becomes 120 and
		// panelX = halfWidth - 60.
		if(140 > Screen.width - ((menuButtonX << 1) + 40)) {
			panelWidth = Screen.width - ((menuButtonX << 1) + 40);
		}

		// The lower bound wins over the fit above, so on very narrow screens the panel can overlap
		// the menu button.
		if(panelWidth < 100) {
			panelWidth = 100;
		}

		panelX = Screen.halfWidth - panelWidth / 2;
		panelY = 48;
		if(!Game.pointerEnabled) {
			helpX = 5;
			helpY = 50;
		}

		// Low-resolution screens move the menu button and banner panel up 10 px; offsetY is
		// subtracted just below.
		if(Game.lowResolution) {
			offsetY = 10;
		}

		menuButtonY -= offsetY;
		panelY -= offsetY;
		if(Game.pointerEnabled) {
			slotSize = 32;
			menuX = 55;
			menuY = Screen.height - 55;
			moveSprites = new Texture[2];

			int i;
			for(i = 0; i < moveSprites.length; ++i) {
				moveSprites[i] = Texture.load(new StringBuffer("/point/move_").append(i).append(".png").toString());
			}

			// With moveRadius 30, the arms sit at (menuX-30, menuY), (menuX+30, menuY), (menuX,
			// menuY-30) and (menuX, menuY+30) for indices 0 to 3.
			for(i = 0; i < movePositions.length; ++i) {
				movePositions[i][0] = menuX + (i < 2?-moveRadius + (moveRadius << 1) * (i % 2):0);
				movePositions[i][1] = menuY + (i > 1?-moveRadius + (moveRadius << 1) * (i % 2):0);
			}

			fireSprites = new Texture[3];
			int next = 0;

			while(next < fireSprites.length) {
				i = next++;
				fireSprites[i] = Texture.load(new StringBuffer("/point/fire_").append(i).append(".png").toString());
			}

			// The index of each button is also its action number: update passes the hit index
			// straight to handleAction.
			buttonPositions[0][0] = 3;
			buttonPositions[0][1] = 3;
			buttonPositions[1][0] = 4;
			buttonPositions[1][1] = 46;
			buttonPositions[2][0] = Screen.width - 30;
			buttonPositions[2][1] = Screen.height - 30;
			buttonPositions[3][0] = Screen.width - 30;
			buttonPositions[3][1] = Screen.height - 145;
			buttonPositions[4][0] = -2;
			buttonPositions[4][1] = Screen.height / 2 - 20;
			// Button 2's height depends on mode, so it is placed here and again whenever mode
			// changes.
			updateButtonY();
			otherSprites = new Texture[5];
			next = 0;

			while(next < otherSprites.length) {
				i = next++;
				otherSprites[i] = Texture.load(new StringBuffer("/point/other_").append(i).append(".png").toString());
				// Each button sheet holds a normal and a pressed frame stacked on top of each
				// other, so the hit size uses half the sheet height, and draw chooses the frame
				// with frame times that height. Button 0 uses a fixed 92 by 45 area instead.
				if(i == 0) {
					buttonSizes[i][0] = 92;
					buttonSizes[i][1] = 45;
				} else {
					buttonSizes[i][0] = Texture.widthOf(otherSprites[i].handle);
					buttonSizes[i][1] = Texture.heightOf(otherSprites[i].handle) / 2;
				}
			}

			// Fills MenuScreen's shared quick-menu art; that screen depends on this pointer-mode
			// load.
			MenuScreen.menuItems = new Animation[12];
			i = 0;

			while(i < MenuScreen.menuItems.length) {
				next = i++;
				MenuScreen.menuItems[next] = new Animation(Texture.load(new StringBuffer("/point/quick_").append(next).append(".png").toString()), 30, 30);
			}

			MenuScreen.background = Texture.load("/point/nenmenu.png");
			MenuScreen.cursor = Texture.load("/point/tamgiac.png");
		}

		// Must follow the slotSize and mode changes above, since relayout uses both.
		relayout();
	}

	/**
	 * Draws the pad, the slots, the combo row, the buttons, the effect list and any slot-set
	 * slide. It also counts down hoverTimer and moves the slide forward, so it changes state each
	 * frame.
	 */
	public final void draw(ScaledGraphics g) {
		int i;
		int x;
		int y;
		// No pad or slots are drawn without a session or while the session is in state 4.
		if(BattleScene.session != null && BattleScene.session.state != 4) {
			if(Game.pointerEnabled && mode == 0) {
				g.drawImage(moveSprites[0], menuX, menuY, 3);

				for(i = 0; i < 4; ++i) {
					// An arm is lit only while keyTimer is still running from a press on that
					// arm's key; each arm takes a different region of the pressed sheet.
					if(keyTimer > 0 && directionKeys[i] == pendingKey) {
						if(i == 0) {
							g.drawRegion(moveSprites[1], 0, 34, 38, 34, 0, movePositions[i][0], movePositions[i][1], 3);
						} else if(i == 1) {
							g.drawRegion(moveSprites[1], 63, 34, 38, 34, 0, movePositions[i][0], movePositions[i][1], 3);
						} else if(i == 2) {
							g.drawRegion(moveSprites[1], 34, 0, 34, 38, 0, movePositions[i][0], movePositions[i][1], 3);
						} else if(i == 3) {
							g.drawRegion(moveSprites[1], 34, 63, 34, 38, 0, movePositions[i][0], movePositions[i][1], 3);
						}
					}
				}
			}

			// Slots show while nothing is loading, while hoverTimer is still positive, or while
			// the hero is paused; hoverTimer counts down only inside this branch.
			if(!Game.loader.isLoading() || hoverTimer > 0 || Hero.isPaused) {
				if(hoverTimer > 0) {
					--hoverTimer;
				}

				for(i = 0; i < slotPositions.length; ++i) {
					// slideOffsets hold hundredths of a pixel per slide step. Example: offset 1400
					// at slideProgress 2 moves the slot 1400*2/100 = 28 px.
					x = slotPositions[i][0] + slideOffsets[i][0] * slideProgress / 100;
					y = slotPositions[i][1] + slideOffsets[i][1] * slideProgress / 100;
					if(slideProgress == 0 && !Game.pointerEnabled) {
						FontSet.tinyFont.drawString(g, (new StringBuffer()).append(slotKeys[i]).toString(), slotPositions[i][0] - slotSize / 2 + 9, slotPositions[i][1], 0);
					}

					ScreenHolder holder = Hero.skillSlots[Hero.activeSet][i];
					// While paused, each slot shows a cell of slotSheet chosen by slot index and
					// player level, not the assigned skill.
					if(Hero.isPaused) {
						g.drawRegion(Drawing.slotSheet, i * 22, Hero.playerLevel * 22, 22, 22, 0, x, y, 3);
						g.drawImage(Drawing.cursorImage, x, y, 3);
					} else if(Game.pointerEnabled) {
						int frame = 0;
						if(keyTimer > 0 && pendingKey == slotKeys[i]) {
							frame = 1;
						}

						// A filled slot draws its item first and the frame over it; an empty slot
						// draws the frame first. Row 50 of the sheet is the pressed look.
						if(holder.panel != null) {
							drawSlotItem(g, holder, x, y, 20);
							g.drawRegion(fireSprites[2], 0, frame * 50, 50, 50, 0, x, y, 3);
						} else {
							g.drawRegion(fireSprites[1], 0, frame * 50, 50, 50, 0, x, y, 3);
							drawSlotItem(g, holder, x, y, 20);
						}
					} else {
						drawSlotItem(g, holder, x, y, 20);
						g.drawImage(Drawing.cursorImage, x, y, 3);
					}
				}

				if(Hero.selectedSkills != null && Hero.selectedSkills.length > 0 && !Hero.isPaused && !Game.loader.isLoading()) {
					drawCombo(g);
				}
			} else if(mode == 0 && Game.pointerEnabled && BattleScene.target != null) {
				g.drawImage(Drawing.centerMarker, slotPositions[2][0], slotPositions[2][1], 3);
			}
		}

		if(Game.pointerEnabled) {
			for(i = 0; i < buttonPositions.length; ++i) {
				// Same button filter as update's hit test, except that index 0 is also left out
				// here; button 3 is hidden in mode 1, and button 2 while loading unless hoverTimer
				// is running.
				if((i != 3 || mode != 1) && i != 0 && (i != 2 || !Game.loader.isLoading() || hoverTimer > 0)) {
					int frame = 0;
					// Pointer buttons record presses as pendingKey = index + 100, which keeps them
					// apart from the slot numbers 1 to 9.
					if(keyTimer > 0 && pendingKey == i + 100) {
						frame = 1;
					}

					if(BattleScene.session == null || BattleScene.session.state != 4 || i != 2) {
						x = buttonPositions[i][0];
						y = buttonPositions[i][1];
						g.drawRegion(otherSprites[i], 0, frame * buttonSizes[i][1], buttonSizes[i][0], buttonSizes[i][1], 0, x, y, 0);
					}
				}
			}
		}

		if(Game.activeScreen == Game.sceneState) {
			drawMenuButton(g);
		}

		// The incoming copy is drawn only while a slide is running; that method also advances
		// slideProgress.
		if(slideProgress > 0) {
			updateSlotsLocal(g);
		}

	}

	/**
	 * Draws a compact HP and MP pair per unit: side 1 in a left column at x 27, side 2
	 * right-aligned near the screen edge, filling right to left. Rows are 30 px apart by unit.row,
	 * with the MP bar 11 px below the HP bar.
	 */
	public static void drawSideBars(ScaledGraphics g) {
		int rightX = Screen.width - 20;
		for(int i = 0; i < BattleScene.entities.size(); ++i) {
			BattleUnit unit;
			if((unit = (BattleUnit)BattleScene.entities.get(i)).side == 1) {
				drawHpBar(g, (byte)1, unit.hp, unit.maxHp, 27, 15 + unit.row * 30 - 8, 0, 9, 66, 0, false, unit.hpGhost, false);
				drawHpBar(g, (byte)2, unit.mp, unit.maxMp, 27, 15 + unit.row * 30 + 11 - 8, 0, 9, 66, 0, false, 0, false);
				Drawing.levelIcon.drawFrame(0, 18, 15 + unit.row * 30 + 2, 0, 3, g);
				unit.drawNameTag(g, 18, 15 + unit.row * 30 - 2, 2);
				FontSet.normalFont.drawString(g, (new StringBuffer()).append(unit.level).toString(), 26, 15 + unit.row * 30 + 2, 2);
			} else if(unit.side == 2) {
				drawHpBar(g, (byte)1, unit.hp, unit.maxHp, rightX - 7 - 66, 15 + unit.row * 30 - 8, 0, 9, 66, 0, true, unit.hpGhost, false);
				drawHpBar(g, (byte)2, unit.mp, unit.maxMp, rightX - 7 - 66, 15 + unit.row * 30 + 11 - 8, 0, 9, 66, 0, true, 0, false);
				Drawing.levelIcon.drawFrame(0, rightX + 2, 15 + unit.row * 30 + 2, 0, 3, g);
				unit.drawNameTag(g, rightX + 2, 15 + unit.row * 30 - 2, 0);
				FontSet.normalFont.drawString(g, (new StringBuffer()).append(unit.level).toString(), rightX - 6, 15 + unit.row * 30 + 2, 2);
			}
		}
	}

	// Draws the row of queued combo keys with its reveal, flash and progress states.
	private static void drawCombo(ScaledGraphics g) {
		// Each cell x centres the row on centerX. Example: 4 keys with a 17 px cell give offsets
		// -26, -9, 8 and 25; 3 keys give -17, 0 and 17.
		short[] skills;
		int length = (skills = Hero.selectedSkills).length;
		int cell = slotGap;
		int rowY = slotRowY;
		int i;
		int x;
		int frameX;
		// While shakeDone is false, cells up to shakeIndex blink, on for 2 of every 4 ticks and
		// spreading one cell per tick. After length + 6 ticks (10 for a 4-key row) the queued keys
		// and Hero.comboIndex are cleared and normal drawing resumes.
		if(!shakeDone) {
			for(i = 0; i < length; ++i) {
				x = centerX + i * cell - length / 2 * cell - length % 2 * cell / 2 + cell / 2;
				// The frame sheet holds three slotGap-wide pieces: the left cap at 0, the middle
				// at slotGap and the right cap at 2*slotGap. A one-key row uses the left cap.
				frameX = slotGap;
				if(i == 0) {
					frameX = 0;
				} else if(i == length - 1) {
					frameX = slotGap << 1;
				}

				g.drawRegion(Drawing.comboFrame, frameX, 0, slotGap, slotGap, 0, x - slotGap / 2, rowY - slotGap / 2, 0);
				if(i <= shakeIndex && shakeTick % 4 < 2) {
					g.setColor(-1891261);
					g.fillRect(x - slotGap / 2 + 2, rowY - slotGap / 2 + 2, slotGap - 4, slotGap - 4);
				}
			}

			++shakeTick;
			if(shakeIndex < length) {
				++shakeIndex;
			}

			if(shakeTick >= length + 6) {
				shakeTick = 0;
				shakeIndex = -1;
				shakeDone = true;
				Hero.selectedSkills = null;
				Hero.comboIndex = -1;
			}
			return;
		}

		// Reveal pass: a white block sweeps one cell per call, and cells behind it show their key
		// icons. The pass ends once shakeIndex passes the row length, whatever is left in
		// shakeTimer.
		if(shakeTimer > 0) {
			--shakeTimer;
			for(i = 0; i < length; ++i) {
				x = centerX + i * cell - length / 2 * cell - length % 2 * cell / 2 + cell / 2;
				frameX = slotGap;
				if(i == 0) {
					frameX = 0;
				} else if(i == length - 1) {
					frameX = slotGap << 1;
				}

				g.drawRegion(Drawing.comboFrame, frameX, 0, slotGap, slotGap, 0, x - slotGap / 2, rowY - slotGap / 2, 0);
				if(i == shakeIndex) {
					g.setColor(-1);
					g.fillRect(x - slotGap / 2, rowY - slotGap / 2, slotGap, slotGap);
				}

				if(i < shakeIndex) {
					KeyIcons.draw(g, x, rowY, skills[i]);
				}
			}

			if(++shakeIndex > length) {
				shakeTimer = 0;
				shakeIndex = -1;
			}
			return;
		}

		for(i = 0; i < length; ++i) {
			x = centerX + i * cell - length / 2 * cell - length % 2 * cell / 2 + cell / 2;
			frameX = slotGap;
			if(i == 0) {
				frameX = 0;
			} else if(i == length - 1) {
				frameX = slotGap << 1;
			}

			g.drawRegion(Drawing.comboFrame, frameX, 0, slotGap, slotGap, 0, x - slotGap / 2, rowY - slotGap / 2, 0);
			// The cell at shakeIndex plays comboFlash at half speed: shakeCount 0 to 7 give frames
			// 0 to 3, and reaching 8 ends the flash.
			if(i == shakeIndex) {
				Drawing.comboFlash.drawFrame(shakeCount / 2, x, rowY, 0, 3, g);
				if(++shakeCount / 2 >= 4) {
					shakeIndex = -1;
					shakeCount = 0;
				}
			} else {
				KeyIcons.draw(g, x, rowY, skills[i]);
				// Keys up to Hero.comboIndex get the done overlay, and the next key gets the
				// cursor.
				if(i <= Hero.comboIndex) {
					g.drawRegion(Drawing.comboDone, 0, 0, slotGap, slotGap, 0, x - slotGap / 2, rowY - slotGap / 2, 0);
				}

				if(i == Hero.comboIndex + 1) {
					g.drawImage(Drawing.comboCursor, x, rowY, 3);
				}
			}
		}
	}

	/**
	 * Draws the slot icons again, moving from their mirror points back onto the slot positions
	 * while the main copy in draw moves out to the mirror points. Example: height 320, slot y 290,
	 * slideDuration 5 gives offset (30*200)/5 = 1200; at step 1 the slot is at 302 and the copy at
	 * 338.
	 */
	private void updateSlotsLocal(ScaledGraphics g) {
		for(int i = 0; i < slotPositions.length; ++i) {
			int dx = mirrorPositions[i][0] - slideOffsets[i][0] * slideProgress / 100;
			int dy = mirrorPositions[i][1] - slideOffsets[i][1] * slideProgress / 100;
			ScreenHolder holder = Hero.skillSlots[Hero.activeSet][i];
			if(Game.pointerEnabled) {
				int flashFrame = 0;
				if(keyTimer > 0 && pendingKey == slotKeys[i]) {
					flashFrame = 1;
				}

				if(holder.panel != null) {
					drawSlotItem(g, holder, dx, dy, 20);
					g.drawRegion(fireSprites[2], 0, flashFrame * 50, 50, 50, 0, dx, dy, 3);
				} else {
					g.drawRegion(fireSprites[1], 0, flashFrame * 50, 50, 50, 0, dx, dy, 3);
					drawSlotItem(g, holder, dx, dy, 20);
				}
			} else {
				g.drawImage(Drawing.cursorImage, dx, dy, 3);
				drawSlotItem(g, holder, dx, dy, 20);
			}
		}

		// The step that reaches slideDuration is never drawn: progress returns to 0 at once and
		// Hero.activeSet switches between 0 and 1.
		++slideProgress;
		if(slideProgress >= slideDuration) {
			slideProgress = 0;
			Hero.activeSet = (byte)(Hero.activeSet == 0?1:0);
		}

	}

	/**
	 * Shows the slot's panel if it has one, otherwise its screen icon. The count overlay is then
	 * keyed by panel id or screen cost, and -1 when the slot is empty, centred in a 20 px square.
	 */
	private static void drawSlotItem(ScaledGraphics g, ScreenHolder holder, int cx, int cy, int size) {
		int iconSize = 20;
		if(holder.panel != null) {
			holder.panel.draw(g, cx, cy);
		} else if(holder.screen != null) {
			holder.screen.drawDefault(g, cx, cy, iconSize);
		}

		ItemIcons.get(holder.panel != null?(int)holder.panel.id:(holder.screen != null?(int)holder.screen.cost:-1)).drawAt(g, cx - 10, cy - 10, 20);
	}

	/**
	 * Draws the player's HP, MP and experience block. With vertical, the portrait pieces are drawn
	 * and the bars move 7 px down; otherwise the bars start 19 px further left. The animated flags
	 * come from the last drawMenuButton pass.
	 */
	public static void drawBannerBgWide(ScaledGraphics g, int startX, int lineY, boolean vertical, FontSet font) {
		if(vertical) {
			g.drawImage(badgeSprite, 3, 3, 0);
			g.drawImage(frameSprite, 6, 23, 0);
			g.drawRegion(frameSprite, 0, 0, 23, 23, 3, 69, 5, 0);
			g.drawImage(iconSprite, 10, 10, 0);
			lineY += 7;
		} else {
			startX -= 19;
		}

		drawHpBar(g, (byte)1, BattleScene.session.hp, BattleScene.session.maxHp, startX + 18, lineY, 0, 9, 66, 0, false, BattleScene.session.hpGhost, hasFastItem);
		lineY += 11;
		drawHpBar(g, (byte)2, BattleScene.session.mp, BattleScene.session.maxMp, startX + 18, lineY, 0, 9, 66, 0, false, 0, hasSlowItem);
		int line = lineY + 8;
		// expPermille is in tenths of a percent: 457 shows as "45,7%".
		font.drawString(g, (new StringBuffer("Lv.")).append(BattleScene.session.level).append(" + ").append(BattleScene.session.expPermille / 10).append(",").append(BattleScene.session.expPermille % 10).append("%").toString(), startX + 18, line, 0);
		line += 10;
		int expWidth = BattleScene.session.expPermille / 10;
		int maxWidth = 65;
		// Only whole percents fill the 65 px strip: 457 gives 45*65/100 = 29 px. Four 1 px marks
		// at 13 px steps cut it into fifths.
		int fillWidth = expWidth * maxWidth / 100;
		g.setColor(-15519213);
		g.fillRect(startX + 18, line, maxWidth, 2);
		if(fillWidth > maxWidth) {
			fillWidth = maxWidth;
		}

		if(BattleScene.session.expPermille > 0) {
			g.setColor(-13263058);
			g.fillRect(startX + 18, line, fillWidth, 2);
		}

		for(int i = 1; i < 5; ++i) {
			g.setColor(-1);
			g.fillRect(startX + 18 + i * 13, line, 1, 2);
		}

	}

	/**
	 * Draws a 180 px strip of three icon and value pairs at offsets 0, 70 and 125, then moves its
	 * slide. While scrollHold counts down, the strip drops 5 px per call toward y 0; after that it
	 * rises 3 px per call to -25, where it is fully hidden because it is only drawn while
	 * scrollOffset + 18 > 0.
	 */
	public static void drawTopBar(ScaledGraphics g, int startX, int startY, boolean pinned) {
		int x = startX;
		if(pinned || scrollOffset + 18 > 0) {
			int ay = scrollOffset;
			// A pinned strip is drawn at y 0, but the slide still moves in the background.
			if(pinned) {
				ay = 0;
			}

			Drawing.drawPanel(g, x, ay, barWidth, 18, (byte)1, 4);
			ay += 9;
			Drawing.iconSheet.drawFrame(0, x + barPadding + Drawing.iconSheet.frameWidth / 2, ay, 0, 3, g);
			Drawing.iconSheet.drawFrame(1, x + barPadding + Drawing.iconSheet.frameWidth / 2 + 70, ay, 0, 3, g);
			Drawing.iconSheet.drawFrame(2, x + barPadding + Drawing.iconSheet.frameWidth / 2 + 125, ay, 0, 3, g);
			if(BattleScene.session != null) {
				FontSet.labelFont.drawString(g, (new StringBuffer(" ")).append(Drawing.formatNumber(Hero.sessionTime)).toString(), x + barPadding + Drawing.iconSheet.frameWidth, ay - 5, 0);
				FontSet.labelFont.drawString(g, (new StringBuffer(" ")).append(Drawing.formatNumber(BattleScene.session.pendingDamage)).toString(), x + barPadding + Drawing.iconSheet.frameWidth + 70, ay - 5, 0);
				FontSet.labelFont.drawString(g, (new StringBuffer(" ")).append(Hero.counterA).append("/").append(Hero.counterD).toString(), x + barPadding + Drawing.iconSheet.frameWidth + 125, ay - 5, 0);
			}
		}

		if(scrollHold > 0) {
			--scrollHold;
			if(scrollOffset < 0) {
				scrollOffset += 5;
				if(scrollOffset > 0) {
					scrollOffset = 0;
				}
			}
		} else if(scrollOffset > -25) {
			scrollOffset -= 3;
			if(scrollOffset < -25) {
				scrollOffset = -25;
			}
		}

	}

	/**
	 * Despite the name, draws the effect list at listPositions, skipping entries whose icon count
	 * is zero. It also recomputes hasFastItem and hasSlowItem from kind 4 entries with extraFlags
	 * 1 or 2, which later feed the shimmer on the player's HP and MP bars.
	 */
	private static void drawMenuButton(ScaledGraphics g) {
		hasFastItem = false;
		hasSlowItem = false;

		for(int i = 0; i < effectList.size(); ++i) {
			Item3 itemInst;
			if((itemInst = (Item3)effectList.get(i)) != null && ItemIcons.get(itemInst.cost).count > 0) {
				if(itemInst.kind == 4) {
					if(itemInst.extraFlags == 1) {
						hasFastItem = true;
					}

					if(itemInst.extraFlags == 2) {
						hasSlowItem = true;
					}
				}

				itemInst.drawDefault(g, listPositions[i][0], listPositions[i][1], 20);
				ItemIcons.get(itemInst.cost).drawAt(g, listPositions[i][0] - 10, listPositions[i][1] - 10, 20);
			}
		}

	}

	public static void drawSelectionArrow(ScaledGraphics g) {
		// Marks only targets whose faction is neither 0 nor 1 and that are not free. The arrow
		// sits above the unit's head, allowing for height, jump and fall.
		if(BattleScene.target != null && BattleScene.target.faction != 0 && BattleScene.target.faction != 1 && !BattleScene.target.isFree()) {
			BattleUnit target = BattleScene.target;
			if(Drawing.pointerAnim.frameCount == 1) {
				g.drawImage(Drawing.pointerAnim.image, target.posX, target.posY - target.height - target.jumpOffset - target.fallSpeed - Game.frameCounter % 5, 3);
			} else {
				// A multi-frame pointer goes back and forth one frame every third game frame: 0,
				// 1, 2, 3, 2, 1, 0 for a four-frame animation.
				if(pulseUp) {
					if(Game.frameCounter % 3 == 0) {
						++pulseIndex;
					}

					if(pulseIndex >= Drawing.pointerAnim.frameCount - 1) {
						pulseUp = false;
					}
				} else {
					if(Game.frameCounter % 3 == 0) {
						--pulseIndex;
					}

					if(pulseIndex <= 0) {
						pulseUp = true;
					}
				}

				Drawing.pointerAnim.drawFrame(pulseIndex, target.posX, target.posY - target.height - target.jumpOffset - target.fallSpeed - 3, 0, 3, g);
			}

		}
	}

	public static void drawTargetName(ScaledGraphics g) {
		if(BattleScene.target != null && !BattleScene.target.isFree() && BattleScene.target.name.length() > 0) {
			int x = targetInfoX - 2;
			BattleScene.target.drawNameAndHp(g, x, 4);
		}

	}

	/**
	 * alreadyScaled picks the colors: 2 and 3 plus 99 to 102 have their own pairs, any other value
	 * at or above 0 uses the default pair, and a negative value draws the fill from the barFill
	 * texture (row 9 when its absolute value is 2). labelOffset picks the label: 0 is "value/max",
	 * 1 a formatted value with the fill from value/10, 2 and 3 add a shadow (2 shifted 10 px
	 * left), and any other value draws no label.
	 */
	public static void drawHpBar(ScaledGraphics g, byte alreadyScaled, int value, int maxValue, int x, int y, int padOffset, int barHeight, int barWidth, int labelOffset, boolean rightToLeft, int ghostValue, boolean animated) {
		int displayValue = value;
		if(labelOffset == 1) {
			displayValue = value / 10;
		}

		int fillColor = -3145696;
		int bgColor = -11325920;
		if(alreadyScaled < 0) {
			if(MathUtil.abs(alreadyScaled) == 2) {
				fillColor = -14512428;
				bgColor = -11970730;
			}
		} else if(alreadyScaled == 2) {
			fillColor = -14512428;
			bgColor = -11970730;
		} else if(alreadyScaled == 3) {
			fillColor = -12990179;
			bgColor = -15846905;
		} else if(alreadyScaled == 99) {
			bgColor = -3145696;
			fillColor = -14644472;
		} else if(alreadyScaled == 100) {
			bgColor = -14644472;
			fillColor = -13823279;
		} else if(alreadyScaled == 101) {
			bgColor = -13823279;
			fillColor = -15219243;
		} else if(alreadyScaled == 102) {
			bgColor = -11523546;
			fillColor = -3145696;
		}

		g.setColor(bgColor);
		g.fillRect(x, y, barWidth, barHeight);
		if(maxValue > 0 && displayValue > 0) {
			int fillWidth;
			// Fill = displayValue*barWidth/maxValue, held between 1 and barWidth. Example: 37 of
			// 120 on 66 px gives 2442/120 = 20 px; 1 of 500 still shows 1 px.
			if((fillWidth = displayValue * barWidth / maxValue) <= 0) {
				fillWidth = 1;
			} else if(fillWidth > barWidth) {
				fillWidth = barWidth;
			}

			// The ghost value is drawn first in color 0 and the real fill on top of it, so only
			// the part above the current value stays visible.
			if(ghostValue > 0) {
				int ghostWidth;
				if((ghostWidth = ghostValue * barWidth / maxValue) <= 0) {
					ghostWidth = 1;
				} else if(ghostWidth > barWidth) {
					ghostWidth = barWidth;
				}

				g.setColor(0);
				if(!rightToLeft) {
					g.fillRect(x, y, ghostWidth, barHeight);
				} else {
					g.fillRect(x + barWidth - ghostWidth, y, ghostWidth, barHeight);
				}
			}

			g.setColor(fillColor);
			// The texture fill is a fixed 9 px tall and always left-aligned, so barHeight and
			// rightToLeft do not apply to it.
			if(alreadyScaled < 0) {
				int sourceY = 0;
				if(MathUtil.abs(alreadyScaled) == 2) {
					sourceY = 9;
				}

				g.drawRegion(Drawing.barFill, 0, sourceY, fillWidth, 9, 0, x, y, 0);
			} else if(!rightToLeft) {
				g.fillRect(x, y, fillWidth, barHeight);
			} else {
				g.fillRect(x + barWidth - fillWidth, y, fillWidth, barHeight);
			}

			// The shimmer needs a value above 8. It is a 7 px band of stripes 2, 2, 2 and 1 px
			// wide, measured from the left edge, that moves 2 px per call and is drawn only while
			// it lies fully inside the fill. The phase is static, so every animated bar of the
			// same set moves it.
			if(animated && displayValue > tickColorsA.length << 1) {
				int tick;
				int tickWidth;
				if(alreadyScaled == 1) {
					if(fillPhaseA + (tickColorsA.length << 1) - 1 <= fillWidth) {
						for(tick = 0; tick < tickColorsA.length; ++tick) {
							g.setColor(tickColorsA[tick]);
							tickWidth = 2;
							if(tick == tickColorsA.length - 1) {
								tickWidth = 1;
							}

							g.fillRect(x + (tick << 1) + fillPhaseA, y, tickWidth, barHeight);
						}
					}

					fillPhaseA += 2;
					// Wraps once the band's 8 px span would pass the bar end: at 66 px wide, phase
					// 60 returns to 0.
					if(fillPhaseA + (tickColorsA.length << 1) > barWidth) {
						fillPhaseA = 0;
					}
				} else {
					if(fillPhaseB + (tickColorsB.length << 1) - 1 <= fillWidth) {
						for(tick = 0; tick < tickColorsB.length; ++tick) {
							g.setColor(tickColorsB[tick]);
							tickWidth = 2;
							if(tick == tickColorsB.length - 1) {
								tickWidth = 1;
							}

							g.fillRect(x + (tick << 1) + fillPhaseB, y, tickWidth, barHeight);
						}
					}

					fillPhaseB += 2;
					if(fillPhaseB + (tickColorsB.length << 1) > barWidth) {
						fillPhaseB = 0;
					}
				}
			}
		}

		if(labelOffset == 0) {
			FontSet.smallFont.drawString(g, (new StringBuffer(String.valueOf(value))).append("/").append(maxValue).toString(), x + barWidth / 2, y - 1 + padOffset + (barHeight - 9) / 2, 2);
		} else if(labelOffset == 1) {
			FontSet.smallFont.drawString(g, Item3.formatValue(value, (byte)1), x + barWidth / 2, y - 1 + padOffset + (barHeight - 9) / 2, 2);
		} else if(labelOffset == 2) {
			FontSet.shadowFont.drawString(g, (new StringBuffer(String.valueOf(value))).append("/").append(maxValue).toString(), x + barWidth / 2 - 10 + 1, y - 1 + padOffset + (barHeight - 9) / 2 + 1, 2);
			FontSet.smallFont.drawString(g, (new StringBuffer(String.valueOf(value))).append("/").append(maxValue).toString(), x + barWidth / 2 - 10, y - 1 + padOffset + (barHeight - 9) / 2, 2);
		} else if(labelOffset == 3) {
			FontSet.shadowFont.drawString(g, (new StringBuffer(String.valueOf(value))).append("/").append(maxValue).toString(), x + barWidth / 2 + 1, y - 1 + padOffset + (barHeight - 9) / 2 + 1, 2);
			FontSet.smallFont.drawString(g, (new StringBuffer(String.valueOf(value))).append("/").append(maxValue).toString(), x + barWidth / 2, y - 1 + padOffset + (barHeight - 9) / 2, 2);
		}
	}

	/**
	 * Draws a framed 100 px gauge with its top-left at (x-3, y+15). Rounded corners come from
	 * overlapping rectangles plus four single corner pixels. Fill = value*100/maxValue, held
	 * between 1 and 100: 30 of 40 gives 75 px.
	 */
	public static void drawPlayerBar(ScaledGraphics g, int value, int maxValue, int x, int y, int style, int flags, int anchor) {
		g.setColor(-11775147);
		g.fillRect(x - 5, y + 1 + 15, 104, 10);
		g.fillRect(x - 2, y - 2 + 15, 98, 16);
		g.setColor(-14078674);
		g.fillRect(x - 4, y + 15, 102, 12);
		g.fillRect(x - 4 + 1, y + 14, 100, 1);
		g.fillRect(x - 4 + 1, y + 15 + 12, 100, 1);
		g.setColor(-13749709);
		g.fillRect(x - 4 + 1, y + 15, 100, 12);
		int fillWidth;
		if(maxValue > 0 && value > 0) {
			if((fillWidth = value * 100 / maxValue) <= 0) {
				fillWidth = 1;
			} else if(fillWidth > 100) {
				fillWidth = 100;
			}

			g.setColor(-6437568);
			g.fillRect(x - 4 + 1, y + 15, fillWidth, 12);
		}

		g.setColor(-14078674);
		g.fillRect(x - 3, y + 12 + 3, 1, 1);
		g.fillRect(x - 3, y + 14 + 12, 1, 1);
		g.fillRect(x + 100 - 4, y + 12 + 3, 1, 1);
		g.fillRect(x + 100 - 4, y + 14 + 12, 1, 1);
		FontSet.normalFont.drawString(g, (new StringBuffer(String.valueOf(value))).append("/").append(maxValue).toString(), x + 50 - 3, y + 15, 2);
	}

	/**
	 * Runs pointer input in this order: the target-choice list, the buttons, the menu button, the
	 * slots, then the mode's move or pad handling. Each stage clears Game.pointerClicked or
	 * canSelect when it uses the tap, so one tap does only one thing.
	 */
	public final void update() {
		if(keyTimer > 0) {
			--keyTimer;
		}

		int i;
		int dirIndex;
		// Rows match drawBanners: 70 px wide at the right edge, starting at y 60, each lineHeight
		// + 6 tall. A tap on a row that still holds a live unit makes it the target and closes the
		// list.
		if(queueTimer > 0 && Game.pointerClicked) {
			dirIndex = Game.lineHeight + 6;

			for(i = 0; i < targetQueue.size(); ++i) {
				if(Game.pointerInRect(Screen.width - 70, 60 + dirIndex * i, 70, dirIndex)) {
					Game.pointerClicked = false;
					BattleUnit q;
					if((q = (BattleUnit)targetQueue.get(i)) != null && !q.isFree()) {
						BattleScene.target = q;
						q.onTick();
						targetSelected = true;
						queueTimer = 0;
					}
					break;
				}
			}
		}

		if(TileMap.viewMode != 3) {
			canSelect = true;
			for(i = 0; i < buttonPositions.length; ++i) {
				// Hit boxes get 2 px of slack on every side. Holding sets pendingKey and a
				// 3-update keyTimer, so the pressed frame stays briefly after release.
				if((i != 3 || mode != 1) && (i != 2 || !Game.loader.isLoading() || hoverTimer > 0) && Game.pointerInRect(buttonPositions[i][0] - 2, buttonPositions[i][1] - 2, buttonSizes[i][0] + 4, buttonSizes[i][1] + 4)) {
					if(Game.pointerClicked) {
						Game.pointerClicked = false;
						handleAction(i);
						canSelect = false;
						break;
					}

					if(Game.pointerDown || Game.pointerDragging) {
						pendingKey = i + 100;
						keyTimer = 3;
						break;
					}
				}
			}

			// The 22 px menu button maps to action 5; 105 is the pendingKey that drawMessageButton
			// uses for its pressed frame.
			if(Game.pointerInRect(menuButtonX, menuButtonY - 3, 22, 22)) {
				if(Game.pointerClicked) {
					Game.pointerClicked = false;
					handleAction(5);
					canSelect = false;
				} else if(Game.pointerDown || Game.pointerDragging) {
					pendingKey = 105;
					keyTimer = 3;
				}
			}

			if(canSelect) {
				// Slots ignore taps while the set is sliding. During loading only the centre slot
				// in ring mode, or any slot while paused, still responds.
				if(slideProgress == 0) {
					for(i = 0; i < slotPositions.length; ++i) {
						if((!Game.loader.isLoading() || mode == 0 && i == 2 || Hero.isPaused) && Game.pointerInRect(slotPositions[i][0] - slotSize / 2, slotPositions[i][1] - slotSize / 2, slotSize, slotSize)) {
							if(Game.pointerClicked) {
								ScreenHolder holder;
								// Without a target, pressing a slot whose panel is not done first
								// makes the session active, then selects the skill.
								if(BattleScene.target == null && (holder = Hero.skillSlots[Hero.activeSet][i]).panel != null && !holder.panel.done) {
									BattleScene.session.setActive(true);
								}

								Game.pointerClicked = false;
								Hero.rotateIndex = i;
								BattleScene.session.setSkill(i);
								break;
							}

							if(Game.pointerDown || Game.pointerDragging) {
								pendingKey = slotKeys[i];
								keyTimer = 3;
							}
						}
					}
				}

				// Tap-to-move. lastRowIndex is a two-update handoff: a tap seen at 0 builds the
				// path and sets it to 2, the same call lowers it to 1, and the next update gives
				// pathNodes to the session and lowers it to 0. New taps are ignored until that is
				// done.
				if(mode == 1) {
					if(!Hero.isPaused) {
						// i is reused as the tap's world x.
						i = Game.pointerX + GameScreen.current.offsetX;
						int ty = Game.pointerY + GameScreen.current.offsetY;
						BattleUnit target = null;
						if(Game.pointerClicked && this.lastRowIndex == 0) {
							this.pathStarted = false;
							// Units are picked only if the tap is within sightRange - 15 of the
							// player, unless the session is in state 4.
							if(BattleUnit.distanceBetween(i, ty, BattleScene.session.posX, BattleScene.session.posY) <= Hero.sightRange - 15 || BattleScene.session.state == 4) {
								target = this.findTargetAt(i, ty);
							}

							if(target != null && target.faction != 1) {
								Hero.updateAggro(false);
							}

							if(target != null) {
								BattleScene.target = target;
								// A target within full sight range uses the tap. If it is faction
								// 1 or attackable, request 24 is sent and pathStarted marks the
								// move as part of that action.
								if(BattleUnit.distanceBetween(target.posX, target.posY, BattleScene.session.posX, BattleScene.session.posY) <= Hero.sightRange && BattleScene.session.state != 4) {
									Game.pointerClicked = false;
									BattleScene.target.onEnterMap();
									targetSelected = true;
									if(BattleScene.target.faction == 1 || BattleScene.session.canAttack(BattleScene.target)) {
										BattleScene.sendRequest((short)24, 0, BattleScene.target.posX, BattleScene.target.posY, BattleScene.target.unitId, BattleScene.target.faction, (byte)0, null);
										this.pathStarted = true;
									}

									this.pathNodes = null;
								}
							}

							// Walkability codes -1 and 1 count as blocked. The tap then moves to
							// the first free of three points 24 px apart in a row 24 px below it,
							// starting 24 px left, or 24 px above it near the bottom of the map.
							// Example: a tap at (100, 200) tries (76, 224), (100, 224) and (124,
							// 224).
							if((dirIndex = Game.loader.walkableAt(i, ty)) == -1 || dirIndex == 1) {
								int startX = i - 24;
								int startY = ty + 24;
								if(ty + GameScreen.current.offsetY > Game.loader.pixelHeight - 140) {
									startY = ty - 24;
								}

								for(int step = 0; step < 3; ++step) {
									int nearCell;
									if((nearCell = Game.loader.walkableAt(startX + step * 24, startY)) != -1 && nearCell != 1) {
										i = startX + step * 24;
										ty = startY;
										dirIndex = Game.loader.walkableAt(i, ty);
										break;
									}
								}
							}

							if(dirIndex != -1 && dirIndex != 1 && BattleScene.session.state != 4) {
								if(i > BattleScene.session.posX) {
									this.pathDirection = 2;
								} else {
									this.pathDirection = 0;
								}

								// The search runs from the tapped tile to the player's tile, with
								// a limit of 100; a longer result is thrown away, so no move
								// happens.
								this.pathNodes = Game.loader.findPath(i / TileMap.tileSize, ty / TileMap.tileSize, BattleScene.session.posX / TileMap.tileSize, BattleScene.session.posY / TileMap.tileSize, 100, BattleScene.session);
								this.touchX = i;
								this.touchY = ty;
								if(this.pathNodes != null && this.pathNodes.length > 100) {
									this.pathNodes = null;
								}

								this.lastRowIndex = 2;
							} else {
								this.pathNodes = null;
								// A tap on a blocked point is used up while the target list is
								// showing.
								if(targetQueue.size() > 0) {
									Game.pointerClicked = false;
								}
							}
						}

						if(this.lastRowIndex > 0) {
							// The path is not handed over in states 4 or 2. Movement counters
							// reset and the target is set to the current position first. moveMode
							// 2 marks a path that replaces one already running.
							if(this.lastRowIndex == 1 && this.pathNodes != null && BattleScene.session.state != 4 && BattleScene.session.state != 2) {
								BattleScene.session.moveTick = 0;
								BattleScene.session.moveStep = 0;
								BattleScene.session.targetX = BattleScene.session.posX;
								BattleScene.session.targetY = BattleScene.session.posY;
								if(BattleScene.session.pathPoints != null) {
									BattleScene.session.moveMode = (byte)2;
								}

								BattleScene.session.pathPoints = this.pathNodes;
								BattleScene.session.moveDirection = this.pathDirection;
								// Starts the 10-frame tap marker drawn by drawAttackEffect at the
								// tapped point.
								lastTargetX = this.touchX;
								lastTargetY = this.touchY;
								attackFrame = 0;
								this.pathNodes = null;
								// A plain move (not one started by a target request) drops aggro,
								// the target-selected flag and any status effect.
								if(!this.pathStarted) {
									Hero.updateAggro(false);
									if(targetSelected) {
										targetSelected = false;
									}

									if(BattleScene.session.statusEffect != null) {
										BattleScene.session.statusEffect = null;
									}
								}

								Game.pointerClicked = false;
							}

							--this.lastRowIndex;
						}

						updateSyncCamera();
					}
				} else if(mode == 0) {
					// The pad reacts to a hold anywhere in a square 4*moveRadius wide (120 px for
					// radius 30) around its centre. The angle picks one of four 90-degree sectors,
					// which index directionKeys.
					if((Game.pointerDown || Game.pointerDragging) && Game.pointerHeldInRect(menuX - 2 * moveRadius, menuY - 2 * moveRadius, moveRadius << 2, moveRadius << 2)) {
						if((i = MathUtil.atan2Degrees(Game.pointerX - menuX, Game.pointerY - menuY)) > 45 && i <= 135) {
							dirIndex = 3;
						} else if(i > 135 && i <= 225) {
							dirIndex = 0;
						} else if(i > 225 && i <= 315) {
							dirIndex = 2;
						} else {
							dirIndex = 1;
						}

						// Input is cleared and pointerDown restored, so the hold continues as a
						// key held down through keyHeldFlags and not as a tap.
						Game.resetInput();
						Game.pointerDown = true;
						Game.pointerClicked = false;
						pendingKey = this.directionKeys[dirIndex];
						Game.keyHeldFlags[pendingKey] = true;
						keyTimer = 3;
						Hero.updateAggro(false);
						if(BattleScene.session.statusEffect != null) {
							BattleScene.session.statusEffect = null;
						}
					}

					BattleUnit picked;
					// In pad mode a tap only picks a target, with no pathing.
					if(Game.pointerClicked && (picked = this.findTargetAt(Game.pointerX + GameScreen.current.offsetX, Game.pointerY + GameScreen.current.offsetY)) != null) {
						BattleScene.target = picked;
						picked.onEnterMap();
					}
				}
			}
		}

	}

	public final void refresh() {
		updateSyncCamera();
	}

	/**
	 * Starts camera panning only on the scene screen. A press records the camera offset as the
	 * drag anchor and zeroes the pan; a drag sets the pan to the pointer's travel, and marks it a
	 * real camera drag once travel passes 48 px on either axis.
	 */
	private static void updateSyncCamera() {
		if(Game.activeScreen == Game.sceneState) {
			if(Game.pointerDragging) {
				if(!BattleScene.cameraDragging && (MathUtil.abs(Game.pointerX - Game.pointerStartX) > 48 || MathUtil.abs(Game.pointerY - Game.pointerStartY) > 48)) {
					BattleScene.cameraDragging = true;
				}

				BattleScene.cameraOffsetX = Game.pointerX - Game.pointerStartX;
				BattleScene.cameraOffsetY = Game.pointerY - Game.pointerStartY;
				BattleScene.hintTimer = 40;
			} else if(Game.pointerDown) {
				BattleScene.dragAnchorX = GameScreen.current.offsetX;
				BattleScene.dragAnchorY = GameScreen.current.offsetY;
				BattleScene.cameraOffsetX = 0;
				BattleScene.cameraOffsetY = 0;
			}
		}

	}

	/**
	 * Actions 0 to 4 are the pointer buttons by index and 5 is the menu button; other values do
	 * nothing.
	 */
	public final void handleAction(int action) {
		switch(action) {
		case 0:
			Game.sceneState.timers.show();
			break;
		case 1:
			Game.sceneState.menus.show();
			break;
		case 2:
			// Starts a slot-set slide unless one is running, the hero is paused or the session is
			// in state 4.
			if(slideProgress <= 0 && !Hero.isPaused && BattleScene.session.state != 4) {
				slideProgress = 1;
				int i;
				if(Game.pointerEnabled && mode != 1) {
					for(i = 0; i < slideOffsets.length; ++i) {
						// Each offset is set so a slot moves twice its distance to the edge over
						// slideDuration steps, ending on its mirror point. Example: x 205 on a
						// 240-wide screen with 5 steps gives 35*200/5 = 1400 hundredths per step,
						// 70 px in total. Pointer ring mode slides right; the other modes slide
						// down.
						slideOffsets[i][0] = (Screen.width - slotPositions[i][0]) * 200 / slideDuration;
						slideOffsets[i][1] = 0;
					}
				} else {
					for(i = 0; i < slideOffsets.length; ++i) {
						slideOffsets[i][0] = 0;
						slideOffsets[i][1] = (Screen.height - slotPositions[i][1]) * 200 / slideDuration;
					}
				}

				Game.releasePointer();
			}
			break;
		case 3:
			Game.sceneState.sprites.show();
			break;
		case 4:
			Game.itemList.refreshSelection();
			break;
		case 5:
			Game.tutorial.enterWith(Game.sceneState);
			break;
		default:
			break;
		}

	}

	/**
	 * Same as pressing button 4.
	 */
	public static void openMenu() {
		Game.itemList.refreshSelection();
	}

	/**
	 * Places the five slots, their mirror points and the effect-list spots for the current mode,
	 * then sets the combo row's centre and y.
	 */
	public static void relayout() {
		int i;
		if(!Game.pointerEnabled) {
			// Keypad: a row of slotSize steps starting 48 px left of centre; with 24 px on a
			// 240-wide screen the slots are at x 72, 96, 120, 144 and 168. The effect list sits
			// one slot above, and mirror points are reflected below the bottom edge.
			layoutX = Screen.halfWidth - 48;
			layoutY = Screen.height - Game.rowHeight - 5;

			for(i = 0; i < slotPositions.length; ++i) {
				slotPositions[i][0] = layoutX + i * slotSize;
				slotPositions[i][1] = layoutY;
				mirrorPositions[i][0] = slotPositions[i][0];
				mirrorPositions[i][1] = (Screen.height << 1) - slotPositions[i][1];
				listPositions[i][0] = layoutX + i * slotSize;
				listPositions[i][1] = layoutY - slotSize;
			}
		} else if(mode == 0) {
			layoutX = Screen.width - 35;
			layoutY = Screen.height - 50;
			i = angleStart;

			for(int i1 = 0; i1 < slotPositions.length; ++i1) {
				if(i1 == 2) {
					slotPositions[i1][0] = layoutX;
					slotPositions[i1][1] = layoutY;
				} else {
					// The product is divided by 1000, so the trig results are treated as
					// thousandths. Example: radius 50 at an angle whose cosine is 500 gives a 25
					// px offset.
					slotPositions[i1][0] = layoutX + MathUtil.cos(MathUtil.normalizeAngle(i)) * orbitRadius / 1000;
					slotPositions[i1][1] = layoutY + MathUtil.sin(MathUtil.normalizeAngle(i)) * orbitRadius / 1000;
					i -= 45;
				}

				// Ring mirror points lie past the right edge, matching the rightward slide
				// handleAction sets for pointer ring mode.
				mirrorPositions[i1][0] = (Screen.width << 1) - slotPositions[i1][0];
				mirrorPositions[i1][1] = slotPositions[i1][1];
			}

			layoutX = slotSize / 2;
			layoutY = 80;

			for(i = 0; i < slotPositions.length; ++i) {
				listPositions[i][0] = layoutX;
				listPositions[i][1] = layoutY + i * slotSize;
			}
		} else if(mode == 1) {
			// Tap-to-move: a row whose left edge is 5.5 slots in from the right; with 32 px on a
			// 480-wide screen the slots are at x 304 to 432.
			layoutX = Screen.width - slotSize * 5 - slotSize / 2;
			layoutY = Screen.height - 24;

			for(i = 0; i < slotPositions.length; ++i) {
				slotPositions[i][0] = layoutX + i * slotSize;
				slotPositions[i][1] = layoutY;
				mirrorPositions[i][0] = slotPositions[i][0];
				mirrorPositions[i][1] = (Screen.height << 1) - slotPositions[i][1];
				listPositions[i][0] = layoutX + i * slotSize;
				listPositions[i][1] = layoutY - slotSize;
			}
		}

		slotRowY = panelY + 40;
		centerX = Screen.width / 2;
	}

	public static void updateButtonY() {
		if(mode == 1) {
			buttonPositions[2][1] = Screen.height - 37;
		} else if(mode == 0) {
			buttonPositions[2][1] = Screen.height - 30;
		}

	}

	/**
	 * Rebuilds targetQueue on every call. Units qualify when they are not the player, not free,
	 * not a faction 1 unit in state 4, and within pickRange of the tap, measured to the middle of
	 * their height. The first match becomes closest, and a closer unit replaces it only while the
	 * current pick is not faction 2.
	 */
	private BattleUnit findTargetAt(int x, int y) {
		BattleUnit closest = null;
		targetQueue.clear();
		int dist = this.pickRange;

		for(int i = 0; i < BattleScene.entities.size(); ++i) {
			BattleUnit u;
			int dist0;
			if((u = (BattleUnit)BattleScene.entities.get(i)) != null && u != BattleScene.session && !u.isFree() && (u.state != 4 || u.faction != 1) && (dist0 = BattleUnit.distanceBetween(x, y, u.posX, u.posY - u.height / 2)) <= this.pickRange) {
				if(closest == null) {
					closest = u;
					dist = dist0;
				} else if(dist0 < dist && closest.faction != 2) {
					closest = u;
					dist = dist0;
				}

				// Listed units are those not in faction 1 that the player cannot attack, and that
				// are faction 0 or found while the pick is faction 2. Faction 2 units go to the
				// front with no limit; others are added only while the list has fewer than 5.
				if(u.faction != 1 && !BattleScene.session.canAttack(u) && (u.faction == 0 || closest.faction == 2)) {
					if(u.faction == 2) {
						targetQueue.insert(u, 0);
					} else if(targetQueue.size() < 5) {
						targetQueue.add(u);
					}
				}
			}
		}

		// A non-empty list is shown from the right edge for 80 updates. With two or more entries
		// nothing is returned, so the player chooses from the list.
		if(targetQueue.size() > 0) {
			queueX = Screen.width;
			queueVelocity = 0;
			queueTimer = 80;
			if(targetQueue.size() > 1) {
				closest = null;
			}
		}

		return closest;
	}

	/**
	 * Ignores null. An older entry with the same kind and cost is replaced, and the index steps
	 * back after each removal so no entry is skipped. Kind 4 entries go to the front, so
	 * drawMenuButton draws them first.
	 */
	public static void addEffect(Item3 effect) {
		if(effect != null) {
			for(int i = 0; i < effectList.size(); ++i) {
				Item3 existing;
				if((existing = (Item3)effectList.get(i)).kind == effect.kind && existing.cost == effect.cost) {
					effectList.remove(existing);
					--i;
				}
			}

			if(effect.kind == 4) {
				effectList.insert(effect, 0);
			} else {
				effectList.add(effect);
			}

		}
	}

	public static void enqueuePopup(Notice notice) {
		popupQueue.add(notice);
	}

	/**
	 * popupY runs from 0 to NoticeBox.height, so drawing at popupY - height slides the notice down
	 * from above the screen.
	 */
	public static void drawPopup(ScaledGraphics g) {
		if(currentPopup != null) {
			NoticeBox.draw(g, Screen.halfWidth, popupY - NoticeBox.height, currentPopup);
		}
	}

	/**
	 * Draws only overlays of the given layer, in list order. A blocking overlay ends the pass,
	 * hiding the ones after it.
	 */
	public static void drawOverlays(ScaledGraphics g, boolean onTop) {
		if(BattleScene.overlays != null) {
			for(int i = 0; i < BattleScene.overlays.size(); ++i) {
				Overlay overlay;
				if((overlay = (Overlay)BattleScene.overlays.get(i)).onTop == onTop) {
					overlay.draw(g);
					if(overlay.blocking) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Each overlay updates once. Finished overlays are removed, and a blocking one stops updates
	 * of those after it.
	 */
	public static void updateOverlays() {
		if(BattleScene.overlays != null) {
			for(int i = 0; i < BattleScene.overlays.size(); ++i) {
				Overlay overlay;
				(overlay = (Overlay)BattleScene.overlays.get(i)).update();
				if(overlay.finished) {
					BattleScene.overlays.remove(overlay);
				} else if(overlay.blocking) {
					return;
				}
			}
		}
	}

	/**
	 * A notice slides in popupSpeed px per update up to full height, holds until popupDuration
	 * updates have passed, slides back, and is dropped at y 0. With height 30 and speed 6, entry
	 * takes 5 updates.
	 */
	public static void updatePopup() {
		if(currentPopup != null) {
			if(++popupTimer < popupDuration) {
				if(popupY < NoticeBox.height && (popupY += popupSpeed) > NoticeBox.height) {
					popupY = NoticeBox.height;
				}
			} else if(popupY > 0) {
				popupY -= popupSpeed;
			} else {
				currentPopup = null;
			}

			// Tapping the shown notice uses the tap, opens the matching Notice and stores it as
			// the tutorial's pending notice, then dismisses the pop-up.
			if(currentPopup != null && Game.pointerEnabled && Game.pointerHitRect(Screen.halfWidth - NoticeBox.width / 2, popupY - NoticeBox.height, NoticeBox.width, NoticeBox.height)) {
				Game.pointerClicked = false;
				Notice notice;
				if((notice = Notice.create(currentPopup.type, currentPopup.param)) != null) {
					Game.tutorial.pendingNotice = notice;
					notice.show();
				}

				currentPopup = null;
			}
		}

		// The next notice is taken in arrival order and starts hidden at y 0.
		if(currentPopup == null && popupQueue.size() > 0) {
			currentPopup = (Notice)popupQueue.get(0);
			popupY = 0;
			popupTimer = 0;
			popupQueue.removeAt(0);
		}
	}

	/**
	 * Stacks the banners from panelY: bottomBanner first, then topBanner below it, then the centre
	 * banner. Each step adds panelHeight + offsetY + 2. Text is clipped to the panel and enters
	 * from its right edge as scroll grows.
	 */
	public static void drawMessages(ScaledGraphics g) {
		int top = panelY;
		int left = panelX;
		if(bottomBanner != null) {
			Game.resetClip(g);
			drawBannerBackground(g, left, top + bottomBanner.offsetY);
			g.clipRect(left, top + bottomBanner.offsetY, panelWidth, panelHeight);
			bottomBanner.font.drawString(g, bottomBanner.text, left + panelWidth - bottomBanner.scroll, top + bottomBanner.offsetY + Game.lineHeight / 4, 0);
			top += panelHeight + bottomBanner.offsetY + 2;
		}

		if(topBanner != null) {
			Game.resetClip(g);
			drawBannerBackground(g, left, top + topBanner.offsetY);
			g.clipRect(left, top + topBanner.offsetY, panelWidth, panelHeight);
			topBanner.font.drawString(g, topBanner.text, left + panelWidth - topBanner.scroll, top + topBanner.offsetY + Game.lineHeight / 4, 0);
			top += panelHeight + topBanner.offsetY + 2;
		}

		if(centerBanner != null && !centerBanner.finished) {
			Game.resetClip(g);
			drawCenteredBannerBackground(g, Screen.halfWidth, top + centerBanner.offsetY, centerBannerWidth);
			g.clipRect(Screen.halfWidth - centerBannerWidth / 2, top + centerBanner.offsetY, centerBannerWidth, panelHeight);
			centerBanner.font.drawString(g, centerBanner.text, Screen.halfWidth, top + centerBanner.offsetY + Game.lineHeight / 4 + centerBannerTimer, 2);
		}

		Game.resetClip(g);
	}

	/**
	 * Widths over 140 reuse the left part of barSprite to extend the strip.
	 */
	private static void drawBannerBackground(ScaledGraphics g, int x, int y) {
		if(panelWidth > 140) {
			g.drawImage(barSprite, x, y, 0);
			g.drawRegion(barSprite, 0, 0, panelWidth - 140, 20, 0, x + 140, y, 0);
			return;
		}

		g.drawRegion(barSprite, 0, 0, panelWidth, 20, 0, x, y, 0);
	}

	/**
	 * Between 140 and 280 px the strip is built from two pieces; any other width is one region of
	 * barSprite.
	 */
	public static void drawCenteredBannerBackground(ScaledGraphics g, int cx, int y, int width) {
		if(width > 140 && width <= 280) {
			g.drawImage(barSprite, cx - width / 2, y, 0);
			g.drawRegion(barSprite, 0, 0, width - 140, 20, 0, cx - width / 2 + 140, y, 0);
			return;
		}

		g.drawRegion(barSprite, 0, 0, width, 20, 0, cx - width / 2, y, 0);
	}

	/**
	 * The bottom slot takes the first queued banner of type 1 or 2 and the top slot the first of
	 * type 0. Each is written to the chat log when it is shown and removed from the queue; other
	 * types are never taken here.
	 */
	public static void updateMessages() {
		int i;
		Banner message;
		if(bottomBanner == null) {
			for(i = 0; i < messageQueue.size(); ++i) {
				if((message = (Banner)messageQueue.get(i)).type == 1 || message.type == 2) {
					(bottomBanner = new Banner(message.text, message.type)).setFont(message.font);
					Game.chatLog.addMessage(Strings.notice, "", message.text, (byte)1, false);
					messageQueue.remove(message);
					break;
				}
			}
		} else {
			bottomBanner.update();
			if(bottomBanner.finished) {
				bottomBanner = null;
			}
		}

		if(topBanner == null) {
			for(i = 0; i < messageQueue.size(); ++i) {
				if((message = (Banner)messageQueue.get(i)).type == 0) {
					(topBanner = new Banner(message.text, message.type)).setFont(message.font);
					Game.chatLog.addMessage(Strings.notice, "", message.text, (byte)1, false);
					messageQueue.remove(message);
					break;
				}
			}
		} else {
			topBanner.update();
			if(topBanner.finished) {
				topBanner = null;
			}
		}

		if(centerBanner != null && !centerBanner.finished) {
			centerBanner.update();
			// The centre text starts 20 px low and rises 2 px per update into place.
			if(centerBannerTimer > 0) {
				centerBannerTimer -= 2;
			}
		}
	}

	/**
	 * Type 2 jumps to the front, so it reaches the bottom slot ahead of type 1 messages.
	 */
	public static void enqueueMessage(Banner message) {
		if(message.type == 2) {
			messageQueue.insert(message, 0);
		} else {
			messageQueue.add(message);
		}
	}

	/**
	 * The background is 4 px wider than the text.
	 */
	public static void showCenterMessage(String text, FontSet font) {
		centerBanner.text = text;
		centerBanner.setFont(font);
		centerBannerTimer = 20;
		centerBannerWidth = centerBanner.font.stringWidth(centerBanner.text) + 4;
	}

	public static void drawMessageButton(ScaledGraphics g) {
		int frame = 0;
		if(keyTimer > 0 && pendingKey == 105) {
			frame = 1;
		}

		if(Game.pointerEnabled) {
			// Frames are stacked 16 px apart; frame << 4 picks the pressed frame.
			g.drawRegion(Drawing.menuButton, 0, frame << 4, 22, 16, 0, menuButtonX, menuButtonY, 0);
		} else {
			g.drawImage(Drawing.menuButton, menuButtonX, menuButtonY, 0);
		}

		if(!Game.pointerEnabled) {
			g.drawImage(Drawing.helpImage, helpX, helpY, 0);
		}

		if(BattleScene.unreadCount > 0) {
			int shift = -3;
			if(Game.pointerEnabled) {
				shift = 0;
			}

			String label = (new StringBuffer()).append(BattleScene.unreadCount).toString();
			// Counts above 9 show as "9+".
			if(BattleScene.unreadCount > 9) {
				label = "9+";
			}

			FontSet.shadowFont.drawString(g, label, menuButtonX + shift, menuButtonY + badgeBob + 5, 2);
		}
	}

	/**
	 * While there are unread messages, each update with the badge at rest has a 1-in-50 chance to
	 * start a hop with an upward speed from randomRange(2, 4). Speed grows by 1 per update as
	 * gravity; once badgeBob goes below the baseline, the next update puts it back at 0 and ends
	 * the hop.
	 */
	public static void updateBadge() {
		if(BattleScene.unreadCount > 0) {
			if(badgeBob == 0) {
				if(MathUtil.random(50) == 0) {
					badgeVelocity = -MathUtil.randomRange(2, 4);
					badgeBobbing = true;
				}
			} else if(badgeBob > 0) {
				badgeBobbing = false;
				badgeVelocity = 0;
				badgeBob = 0;
			}

			if(badgeBobbing || badgeBob != 0) {
				badgeBob += badgeVelocity;
			}

			++badgeVelocity;
		}
	}

	/**
	 * attackFrame stops at 10, which also ends drawAttackEffect.
	 */
	public static void tickAttack() {
		if(attackFrame < 10) {
			++attackFrame;
		}
	}

	public static void drawAttackEffect(ScaledGraphics g) {
		if(attackFrame < 10) {
			// Ten updates play frames 0 to 4, two updates each.
			Drawing.attackAnim.drawFrame(attackFrame / 2, lastTargetX, lastTargetY, 0, 3, g);
		}
	}

	/**
	 * Shows the map name and zone caption in a 40 px panel whose bottom edge follows bannerY, only
	 * for sessions above level 1.
	 */
	public static void drawLevelUp(ScaledGraphics g) {
		if(bannerY > 0 && BattleScene.session != null && BattleScene.session.level > 1) {
			Drawing.drawPanel(g, Screen.halfWidth - bannerWidth / 2, bannerY - 40, bannerWidth, 40, (byte)1, 4);
			FontSet.normalFont.drawString(g, TileMap.getMapName(Game.loader.typeId), Screen.halfWidth, bannerY - 40 + Game.lineHeight / 2, 2);
			FontSet.smallFont.drawString(g, (new StringBuffer("- ")).append(Strings.defaultTitle).append(" ").append(TileMap.zoneLabel(TileMap.zoneId)).append(" -").toString(), Screen.halfWidth, bannerY - 40 + Game.lineHeight * 3 / 2, 2);
		}

	}

	/**
	 * A negative bannerTimer means idle. For the first 100 ticks the banner holds at one fifth of
	 * the height (50 on low-res). It then gets speed 8, which drops by 2 per tick, so it dips 12
	 * px and then flies up until bannerY reaches 0 and the timer goes back to -1.
	 */
	public static void tickBanner() {
		if(bannerTimer >= 0) {
			++bannerTimer;
			if(bannerTimer <= 100) {
				bannerY = Screen.height / 5;
				if(Game.lowResolution) {
					bannerY = 50;
				}
			} else {
				bannerVelocity -= 2;
				if((bannerY += bannerVelocity) <= 0) {
					bannerTimer = -1;
				}
			}

			if(bannerTimer == 100) {
				bannerVelocity = 8;
			}
		}

	}

	public static void drawBanners(ScaledGraphics g) {
		// The list stays drawn until queueTimer falls below -4, giving tickQueue time to slide it
		// off.
		if(queueTimer > -5) {
			int rowHeight = Game.lineHeight + 6;
			for(int i = 0; i < targetQueue.size(); ++i) {
				BattleUnit unit;
				String name = (unit = (BattleUnit)targetQueue.get(i)).name;
				if(unit.getUnitKind() == 99) {
					name = Strings.defaultTitle;
				}

				// Names longer than 11 characters are cut to their first 10.
				if(name.length() > 11) {
					name = name.substring(0, 10);
				}

				int style = 1;
				if(unit.faction == 2) {
					style = 3;
				}

				int left = queueX;
				Drawing.drawPanel(g, left, 60 + rowHeight * i, 68, rowHeight - 4, (byte)style, 4);
				if(unit.getUnitKind() == 1 && unit.packType != 2) {
					FontSet.smallFont.drawString(g, name, left + 21, 60 + Game.lineHeight / 4 + rowHeight * i, 0);
					unit.drawNameTag(g, left + 10, 60 + Game.lineHeight / 2 + rowHeight * i, 2);
				} else {
					FontSet.smallFont.drawString(g, name, left + 35, 60 + Game.lineHeight / 4 + rowHeight * i, 2);
				}
			}
		}

	}

	/**
	 * Counts down once per call. While time remains, the list slides in with speed growing by 10
	 * and stops at width - 70; at 240 wide it moves 230, 210, 180, then stops at 170. When time is
	 * out it speeds back off to the right.
	 */
	public static void tickQueue() {
		if(--queueTimer > 0) {
			if(queueX > Screen.width - 70) {
				queueVelocity += 10;
				if((queueX -= queueVelocity) < Screen.width - 70) {
					queueX = Screen.width - 70;
					queueVelocity = 0;
				}
			}
		} else if(queueX < Screen.width) {
			queueVelocity += 10;
			queueX += queueVelocity;
		}

	}

	/**
	 * Drops textures, grids and lists and zeroes the counters. Draw and update will fail on the
	 * null grids until cinitclone and initLayout run again; instance fields are left alone.
	 */
	public static void clears() {
		moveSprites = null;
		fireSprites = null;
		otherSprites = null;
		badgeSprite = null;
		frameSprite = null;
		iconSprite = null;
		barSprite = null;
		slotPositions = null;
		mirrorPositions = null;
		movePositions = null;
		buttonPositions = null;
		buttonSizes = null;
		slideOffsets = null;
		listPositions = null;
		slotKeys = null;
		menuX = 0;
		menuY = 0;
		pendingKey = 0;
		moveRadius = 0;
		keyTimer = 0;
		angleStart = 0;
		orbitRadius = 0;
		targetInfoX = 0;
		layoutX = 0;
		layoutY = 0;
		slotSize = 0;
		panelY = 0;
		panelX = 0;
		panelHeight = 0;
		panelWidth = 0;
		centerX = 0;
		slotRowY = 0;
		targetSelected = false;
		mode = (byte)0;
		canSelect = false;
		effectList = null;
		popupQueue = null;
		messageQueue = null;
		lastTargetX = 0;
		lastTargetY = 0;
		attackFrame = 0;
		hoverTimer = 0;
		slotGap = 0;
		shakeTimer = 0;
		shakeIndex = 0;
		shakeCount = 0;
		shakeTick = 0;
		shakeDone = false;
		hasFastItem = false;
		hasSlowItem = false;
		tickColorsA = null;
		tickColorsB = null;
		barWidth = 0;
		barPadding = 0;
		scrollHold = 0;
		scrollOffset = 0;
		pulseIndex = 0;
		pulseUp = false;
		fillPhaseA = 0;
		fillPhaseB = 0;
		targetQueue = null;
		popupY = 0;
		popupTimer = 0;
		popupSpeed = 0;
		popupDuration = 0;
		currentPopup = null;
		topBanner = null;
		bottomBanner = null;
		centerBanner = null;
		centerBannerWidth = 0;
		centerBannerTimer = 0;
		menuButtonX = 0;
		menuButtonY = 0;
		badgeBob = 0;
		badgeVelocity = 0;
		helpX = 0;
		helpY = 0;
		badgeBobbing = false;
		bannerY = 0;
		bannerVelocity = 0;
		bannerTimer = 0;
		bannerWidth = 0;
		queueX = 0;
		queueVelocity = 0;
		queueTimer = 0;
	}

	private static Texture[] moveSprites;
	private static Texture[] fireSprites;
	public static Texture[] otherSprites;
	public static Texture badgeSprite;
	public static Texture frameSprite;
	public static Texture iconSprite;
	public static Texture barSprite;
	public static int[][] slotPositions;
	/**
	 * Where the incoming slot copy starts a slide: reflected past the bottom or right edge,
	 * depending on layout.
	 */
	private static int[][] mirrorPositions;
	private static int[][] movePositions;
	public static int[][] buttonPositions;
	private static int[][] buttonSizes;
	/**
	 * Per-slot slide step in hundredths of a pixel, set by handleAction(2).
	 */
	private static int[][] slideOffsets;
	private static int[][] listPositions;
	private int[] directionKeys;
	private static int[] slotKeys;
	public static int menuX;
	public static int menuY;
	/**
	 * Last pressed key code (slot number, arm key, or button index + 100) and how many more
	 * updates it stays lit.
	 */
	private static int pendingKey;
	private static int moveRadius;
	private static int keyTimer;
	private static int angleStart;
	private static int orbitRadius;
	private static int targetInfoX;
	private static int layoutX;
	private static int layoutY;
	private static int slotSize;
	private static int panelY;
	private static int panelX;
	private static int panelHeight;
	public static int panelWidth;
	private static int centerX;
	private static int slotRowY;
	/**
	 * Two-update handoff counter for tap-to-move paths; see update.
	 */
	private int lastRowIndex;
	/**
	 * Current step of a slot-set slide; 0 means no slide is running.
	 */
	private int slideProgress;
	private int slideDuration;
	private short[] pathNodes;
	private int pathDirection;
	public static boolean targetSelected;
	public static byte mode;
	private static boolean canSelect;
	public static ObjectList effectList;
	public static ObjectList popupQueue;
	public static ObjectList messageQueue;
	private static int lastTargetX;
	private static int lastTargetY;
	private static int attackFrame;
	private int offsetY;
	/**
	 * While positive, keeps the slots and button 2 shown during loading; draw counts it down.
	 */
	public static int hoverTimer;
	private static int slotGap;
	/**
	 * Combo-row animation state shared with the code that queues combos; see drawCombo for each
	 * phase.
	 */
	public static int shakeTimer;
	public static int shakeIndex;
	public static int shakeCount;
	private static int shakeTick;
	public static boolean shakeDone;
	private static boolean hasFastItem;
	private static boolean hasSlowItem;
	private static int[] tickColorsA;
	private static int[] tickColorsB;
	public static int barWidth;
	private static int barPadding;
	/**
	 * Updates left before the top strip starts to hide again.
	 */
	public static int scrollHold;
	private static int scrollOffset;
	private static int pulseIndex;
	private static boolean pulseUp;
	private static int fillPhaseA;
	private static int fillPhaseB;
	private int touchX;
	private int touchY;
	private boolean pathStarted;
	public static ObjectList targetQueue;
	private int pickRange;
	private static int popupY;
	private static int popupTimer;
	private static int popupSpeed;
	private static int popupDuration;
	private static Notice currentPopup;
	public static Banner topBanner;
	public static Banner bottomBanner;
	private static Banner centerBanner;
	private static int centerBannerWidth;
	private static int centerBannerTimer;
	public static int menuButtonX;
	public static int menuButtonY;
	private static int badgeBob;
	private static int badgeVelocity;
	private static int helpX;
	private static int helpY;
	private static boolean badgeBobbing;
	private static int bannerY;
	private static int bannerVelocity;
	public static int bannerTimer;
	public static int bannerWidth;
	private static int queueX;
	private static int queueVelocity;
	/**
	 * Updates the target-choice list stays shown; set to 80 by findTargetAt.
	 */
	public static int queueTimer;
}
