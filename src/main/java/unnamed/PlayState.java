/*
 * Drives the waiting screen shown while a map loads. Once the scene is flagged ready and active,
 * it finishes placing the player and hands control to the screen manager. show resets the
 * per-visit state, paint draws a black screen with the logo and an animated wait frame, and update
 * carries out the deferred setup. The public statics sceneReady, sceneActive, mode, mapX and mapY
 * are read by update and reset by show, cinitclone or clears. firstFrame and retryCount make
 * update idle for a run of qualifying frames before the setup begins.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

public final class PlayState extends MenuScreen {
	public static boolean sceneReady;
	public static boolean sceneActive;
	private static boolean firstFrame;
	/**
	 * Baseline taken in show. update subtracts it from MainCanvas.lastFrameTime, divides by 1000
	 * and compares the result with 45.
	 */
	private long lastActiveTime;
	/**
	 * When non-null, it is passed to stageData.loadObjects during setup. When null, no objects are
	 * loaded.
	 */
	public byte[] savedData;
	public static byte mapX;
	public static byte mode;
	public static short mapY;
	private int frameCount = 0;
	/**
	 * Counts qualifying frames spent waiting while firstFrame is true. show resets it, and so does
	 * the end of the wait.
	 */
	private int retryCount = 0;
	/**
	 * Copied into Config.savedSlot during setup. It holds -1 until something assigns it.
	 */
	public byte slot = -1;

	static {
		Static.regClass(70);
		cinitclone();
	}

	public static void cinitclone() {
		sceneReady = false;
		sceneActive = false;
		// cinitclone starts firstFrame as true, but clears sets it false. After clears, update
		// only waits again once show has run.
		firstFrame = true;
		mode = 0;
	}

	/**
	 * Initializes the play scene when opened.
	 * Resets the state flags, resets the item slots in low graphics mode,
	 * records the current time as last active, resets the inventory screen and
	 * the scene lists, and drops the effect layer.
	 */
	public final void show() {
		sceneReady = false;
		MainCanvas.fadeOverlay.active = false;
		firstFrame = true;
		super.show();
		// In low graphics mode, each of the six ItemDb image tables is passed to trim with 0.
		if (MainCanvas.lowGraphics) {
			ItemDb.trim(ItemDb.images1000, 0);
			ItemDb.trim(ItemDb.images6000, 0);
			ItemDb.trim(ItemDb.images16000, 0);
			ItemDb.trim(ItemDb.images3000, 0);
			ItemDb.trim(ItemDb.images4000, 0);
			ItemDb.trim(ItemDb.images2000, 0);
		}
		// Starts the timer for the 45-unit fallback in update, so the fallback counts from this
		// visit rather than from an earlier one.
		lastActiveTime = MainCanvas.lastFrameTime;
		if (BattleView.itemPicked) {
			BattleView.itemPicked = false;
		}
		MainCanvas.inventoryScreen.start3();
		GameScene.selfButtonList.clear();
		GameScene.floatingTexts.clear();
		GameScene.spawnEvents.clear();
		frameCount = 0;
		retryCount = 0;
		// Dropped here so that the setup in update creates a new Inventory for this map.
		MainCanvas.effectLayerA = null;
	}

	/**
	 * Renders the loading/transition screen with logo and animated frame.
	 *
	 * @param graphics the graphics context to draw to
	 */
	public final void paint(Graphics2 graphics) {
		try {
			MainCanvas.transformCanvas(graphics);
			graphics.setColor(0);
			graphics.fillRect(0, 0, Screen.width, Screen.height);
			graphics.drawImage(Draw.logoImage, Screen.centerX, MainMenu.menuTop / 2, 3);
			// The frame index wraps with the frame counter. For example, a counter of 17 with 8
			// frames draws frame 1. The frame sits at the bottom-right corner.
			MessageDialog.waitAnim.drawFrame(MainCanvas.frameCounter % MessageDialog.waitAnim.frameCount,
					Screen.width - MessageDialog.waitAnim.frameWidth,
					Screen.height - MessageDialog.waitAnim.frameHeight, 0, 3, graphics);
		} catch (Exception e) {
			// A drawing failure is printed and swallowed, so the frame loop keeps going.
			e.printStackTrace();
		}
	}

	/**
	 * Updates the play state each frame.
	 * Once the scene is ready and the message queue is short (or enough time has
	 * passed), waits a few more frames, then removes dead entities, resets the
	 * player and sets up the map according to its type.
	 */
	public final void update() {
		try {
			++this.frameCount;
			// Setup waits for both flags and then for a queue of five or fewer messages. A long
			// wait also passes: for example, a difference of 46000 gives 46, which is over 45,
			// while 45999 gives 45, which is not.
			if (sceneReady && sceneActive && (MessageDispatcher.queue.size() <= 5 ||
					(MainCanvas.lastFrameTime - lastActiveTime) / 1000L > 45L)) {
				if (firstFrame) {
					++this.retryCount;
					// The counter passes 10 on the 11th qualifying frame, which clears firstFrame.
					// The 12th qualifying frame is the first to run the setup.
					if (this.retryCount > 10) {
						firstFrame = false;
						this.retryCount = 0;
					}
					return;
				}
				int index = 0;

				// Sweeps the entity list first. When the index reaches the end, the setup block
				// runs once and leaves the loop by break or return.
				while (true) {
					CombatEntity actor;
					if (index >= GameScene.entities.size()) {
						// The map's objects are loaded before the player state is reset.
						if (this.savedData != null) {
							MainCanvas.stageData.loadObjects(this.savedData);
						}
						GameScene.playerEntity.path = null;
						GameScene.playerEntity.target = null;
						GameScene.playerEntity.behavior = null;
						GameScene.playerEntity.state = 0;
						GameScene.playerEntity.stop();
						GameScene.playerEntity.targetX = GameScene.playerEntity.posX;
						GameScene.playerEntity.targetY = GameScene.playerEntity.posY;
						PlayerUnit.setAttackMode(false);
						// In path mode 3, the player gets a path computed between a randomly
						// picked hitBoxes entry and the player's current tile, with 200 passed as
						// the fifth argument.
						if (Config.pathMode == 3) {
							PlayerUnit.targetIndex2 = (short) MathUtil.randomIndex(CombatEntity.hitBoxes.length);
							GameScene.playerEntity.path = MainCanvas.stageData.findPath(
									CombatEntity.hitBoxes[PlayerUnit.targetIndex2][0],
									CombatEntity.hitBoxes[PlayerUnit.targetIndex2][1], GameScene.playerEntity.posX / Config.tileSize,
									GameScene.playerEntity.posY / Config.tileSize, 200, GameScene.playerEntity);
						}
						// The else-if below belongs to this check. So the mode 2 and mode 1
						// handling only runs when pathMode is not 4 and petState is 0.
						if (Config.pathMode == 4) {
							Item2 spawnItem = null;

							for (int spawnIndex = 0; spawnIndex < PlayerUnit.spawnList.size(); ++spawnIndex) {
								Item2 candidate;
								// Only the first spawnList entry with category3 equal to 4 is used
								// to build the skill.
								if ((candidate = (Item2) PlayerUnit.spawnList.get(spawnIndex)).category3 == 4) {
									spawnItem = candidate;
									break;
								}
							}

							if (spawnItem != null) {
								Attack skill;
								(skill = new Attack(spawnItem.itemId, spawnItem.type)).name = spawnItem.name;
								skill.power = spawnItem.stack;
								skill.active = false;

								// In each row, the first visited slot holding a pending mob of
								// kind 0 receives the skill. Later matching slots in that row lose
								// their pending mob.
								for (int row = 0; row < PlayerUnit.slots.length; ++row) {
									boolean first = true;

									for (int column = 0; column < PlayerUnit.slots[row].length; ++column) {
										// walk the columns in the order 2, 1, 0
										int slotColumn = column;
										if (column == 0) {
											slotColumn = 2;
										} else if (slotColumn == 2) {
											slotColumn = 0;
										}

										TargetSlot targetSlot;
										if ((targetSlot = PlayerUnit.slots[row][slotColumn]).pendingMob != null &&
												targetSlot.pendingMob.kind == 0) {
											if (first) {
												PlayerUnit.slots[row][slotColumn].setMob(skill, skill.power);
												first = false;
											} else {
												PlayerUnit.slots[row][slotColumn].pendingMob = null;
											}
										}
									}
								}
							} else {
								// With no qualifying spawn item, every pending mob in every slot
								// is cleared.
								for (int row = 0; row < PlayerUnit.slots.length; ++row) {
									for (int column = 0; column < PlayerUnit.slots[row].length; ++column) {
										TargetSlot targetSlot;
										if ((targetSlot = PlayerUnit.slots[row][column]).pendingMob != null) {
											PlayerUnit.slots[row][column].pendingMob = null;
										}
									}
								}
							}
						} else if (GameScene.petState == 0) {
							if (mode == 2) {
								if (GameScene.playerEntity.posX < 100 ||
										GameScene.playerEntity.posX > MainCanvas.stageData.pixelWidth - 100) {
									// Rounds down to a multiple of 24. For example, posX 83
									// becomes 72.
									int snappedX = GameScene.playerEntity.posX / 24 * 24;
									if (GameScene.playerEntity.posX < 100) {
										GameScene.playerEntity.posX = 0;
									} else {
										GameScene.playerEntity.posX = MainCanvas.stageData.pixelWidth - Config.tileSize;
									}

									GameScene.playerEntity.targetX = GameScene.playerEntity.posX;
									GameScene.playerEntity.targetY = GameScene.playerEntity.posY;
									GameScene.playerEntity.path = MainCanvas.stageData.findPath(
											snappedX / Config.tileSize, GameScene.playerEntity.posY / Config.tileSize,
											GameScene.playerEntity.posX / Config.tileSize, GameScene.playerEntity.posY / Config.tileSize,
											20, GameScene.playerEntity);
									GameScene.playerEntity.phase = 1;
									PlayerUnit.ready = false;
									// If no path is found, or the path is longer than 20 steps,
									// the move is abandoned and the player goes back to the
									// snapped x.
									if (GameScene.playerEntity.path == null || GameScene.playerEntity.path.length > 20) {
										GameScene.playerEntity.posX = snappedX;
										PlayerUnit.ready = true;
									}
								}
							} else if (mode == 1) {
								// In mode 1, an attack with id 32 is spawned at the player's
								// position, using the player's type and facing direction.
								GameScene.spawnAttack((short) 32, 0, GameScene.playerEntity.posX, GameScene.playerEntity.posY,
										GameScene.playerEntity.typeId, GameScene.playerEntity.type,
										(byte) GameScene.playerEntity.facingDir, GameScene.playerEntity);
							}
						}

						// Set false here whatever the edge handling above decided.
						PlayerUnit.ready = false;
						EffectImageCache.evictUnused((short) 1);
						if (MainCanvas.effectLayerA == null) {
							MainCanvas.effectLayerA = new Inventory();
						}

						MainCanvas.effectLayerA.setPosition(mapX, mapY);
						Config.savedSlot = slot;
						MainCanvas.screenManager.show();
						BattleView.bubbleTimer = 0;
						// For example, a screen height of 320 gives 320 / 4 * 3 = 240.
						MainCanvas.shakeTimer = Screen.height / 4 * 3;
						// The bubble is 20 pixels wider than the map name and at least 100 wide.
						// For example, a 60-pixel name gives 80, which is raised to 100.
						if ((BattleView.bubbleWidth =
								TextRenderer.font.stringWidth(Config.nameAt(MainCanvas.stageData.typeId)) + 20) < 100) {
							BattleView.bubbleWidth = 100;
						}

						if (Config.shortGrid != null && GameScene.petState == 0) {
							// Only the first shortGrid row that matches both the map type and the
							// area id is applied. Its columns 2 to 4 go to onHitAt.
							for (int entryIndex = 0; entryIndex < Config.shortGrid.length; ++entryIndex) {
								if (Config.shortGrid[entryIndex][0] == MainCanvas.stageData.typeId &&
										Config.shortGrid[entryIndex][1] == MainCanvas.stageData.areaId) {
									GameScene.playerEntity.onHitAt(
											(byte) Config.shortGrid[entryIndex][2], Config.shortGrid[entryIndex][3],
											Config.shortGrid[entryIndex][4]);
									break;
								}
							}
						}

						PacketSender.getInstance().sendSaveState();
						// The menu is hidden only when this list is first created and a skill is
						// selected. When the list already exists, the menu is left alone.
						if (GameScene.shakeEffects == null) {
							GameScene.shakeEffects = new ObjectList();
							if (GameScene.selectedSkill >= 0) {
								Menu.setVisible(false);
							}
						}

						// Map type 1 with skill 14 triggers a shake and returns. Every other case
						// breaks out of the loop.
						if (MainCanvas.stageData.typeId == 1 && GameScene.selectedSkill == 14) {
							GameScene.spawnShake(14, 0);
							return;
						}
						break;
					}

					// A null or dead entity is removed and the index is stepped back. The element
					// that slides into its place is therefore checked next instead of skipped.
					if ((actor = (CombatEntity) GameScene.entities.get(index)) == null || actor.dead) {
						GameScene.entities.remove(actor);
						--index;
					}

					++index;
				}
			}
		} catch (Exception e) {
			// firstFrame stays false after a failure, so the next qualifying frame starts the
			// setup again from the entity sweep.
			e.printStackTrace();
		}
	}

	/**
	 * Resets static state variables for cleanup when scene is destroyed.
	 */
	public static void clears() {
		// Unlike cinitclone, this leaves firstFrame false, and it also zeroes the map position.
		sceneReady = false;
		sceneActive = false;
		firstFrame = false;
		mapX = 0;
		mode = 0;
		mapY = 0;
	}
}
