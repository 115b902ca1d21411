/*
 * Decodes server packets for the game client and applies them to shared static state: the scene
 * and its entities, the local player, inventories, quests, party and guild lists, dialogs and
 * cached data tables. Each on* handler reads its fields from packet.stream() in a fixed order, so
 * that order must match what the server writes; most handlers catch a read failure and print or
 * ignore it, leaving the fields already read applied. A few static fields carry context from a
 * packet that opened a dialog to handleCommand, which sends the user's choice back through
 * PacketSender. onLoginInfo may defer a map change by keeping pendingPacket and pendingId instead
 * of calling onMapChange, and cinitclone and clears reset the static fields.
 */
package unnamed;

import unnamed.AnimState;
import com.dorverio.onepiece.GameMidlet;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;
import com.dorverio.onepiece.ScreenUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

/**
 * Extends Draw, whose static sprites and font getters (iconSheet, buttonIcons, getSmallFont,
 * getLargeFont) several handlers use; the instance is also the listener of the UiButtons built by
 * onDialog, onRefineUpdate, onMenuDialog and onNpcTalk, so those presses come back to
 * handleCommand.
 */
public final class PacketHandler extends Draw {
	/**
	 * Filled by onLoginInfo when the new map matches a transition row in Config.shortGrid. The
	 * packet's stream has already consumed the map id, so the rest can later be passed with
	 * pendingId to onMapChange, whose reads begin at the slot byte.
	 */
	public Packet pendingPacket = null;
	/**
	 * The map id read by onLoginInfo for the deferred packet in pendingPacket; onMapChange stores
	 * such an id in stageData.typeId.
	 */
	public short pendingId = 0;
	/**
	 * Set to 0 by onLoginInfo, cinitclone and clears, and to 1 by onTeleport. onTradeUpdate and
	 * onMiniGame declare locals with the same name, which do not touch this field.
	 */
	public static byte state;
	/**
	 * Next sortOrder for PlayerUnit.spawnList: readItems restarts it at 0 and numbers each item it
	 * reads, and onQuestItemUpdate continues the count for items it appends.
	 */
	private static short itemIndex;
	/**
	 * Window id from the last onDialog, returned by handleCommand action 0. cinitclone starts it
	 * at -1 but clears sets 0. Several handlers declare a local targetId that hides this field, so
	 * their reads leave it unchanged.
	 */
	private static short targetId;
	/**
	 * Row index read by onRefineUpdate type 1 and sent back by handleCommand action 1 together
	 * with the chosen price option.
	 */
	private static short selectedIndex;
	/**
	 * Whole remaining body of the last packet given to onRawData; only clears resets it to null.
	 */
	private static byte[] pendingData;
	/**
	 * The window code and action byte of the last menu dialog (-20), sent back with the row chosen
	 * by onCommand action 2.
	 */
	private static short menuCode;
	private static byte menuAction;

	static {
		Static.regClass(21);
		// Running cinitclone in the static initializer makes targetId start at -1 rather than the
		// 0 a static short would otherwise hold.
		cinitclone();
	}

	/**
	 * Resets four of the static fields; pendingData, menuCode and menuAction are left alone, and
	 * targetId goes to -1 here but to 0 in clears.
	 */
	public static void cinitclone() {
		state = 0;
		itemIndex = 0;
		targetId = -1;
		selectedIndex = 0;
	}

	/**
	 * The actions come from UiButtons built in this class: 0 from onDialog, 1 from onRefineUpdate,
	 * 2 from onMenuDialog, and 3 from onNpcTalk and from this method itself.
	 */
	public final void handleCommand(int action, int value) {
		// Each case turns a button press into at most one outgoing request; value is the number
		// the button was built with, such as the action byte from onDialog or the row index from
		// onMenuDialog.
		switch (action) {
		case 0:
			// Echoes the dialog's window id from onDialog with the chosen action byte before
			// clearing the screens.
			PacketSender.getInstance().sendShortByte(targetId, (byte) value);
			MainCanvas.clearScreens();
			break;
		case 1:
			// The Cancel button from onRefineUpdate carries 0 and sends nothing, though the
			// screens are still cleared; the two priced buttons carry 1 and 2, sent with
			// selectedIndex.
			if (value != 0) {
				PacketSender.getInstance().sendTradeOffer((byte) 2,
						selectedIndex, (byte) value);
			}
			MainCanvas.clearScreens();
			break;
		case 2:
			// Replies with the window code and action byte that onMenuDialog stored and the chosen
			// row index. Unlike actions 0 and 1 this leaves the screens as they are.
			PacketSender.getInstance().sendShortByteByte(menuCode, menuAction, (byte) value);
			break;
		case 3:
			// Pages through the text that onNpcTalk split into CombatEntity.sharedNames; loadCount
			// is the page now shown. With three pages, the first press moves to page 1 and adds a
			// new Use button, and the second reaches page 2, the last, which is shown with a null
			// command list so no further press comes from it.
			CombatEntity.loadCount++;
			// length - 1 is the index of the last page, so reaching it ends the paging; value
			// stays the npc id throughout and is passed to the overlay and to the next button.
			if (CombatEntity.loadCount >= CombatEntity.sharedNames.length - 1) {
				MainCanvas.transitionOverlay.show(null,
						CombatEntity.sharedNames[CombatEntity.sharedNames.length - 1],
						value, (byte) 2, false, 2, false);
			} else {
				ObjectList cmd3 = new ObjectList();
				cmd3.add(new UiButton(Strings.labelUse, 3, value, this));
				MainCanvas.transitionOverlay.show(cmd3,
						CombatEntity.sharedNames[CombatEntity.loadCount], value, (byte) 2,
						false, 2, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the typed user name and password before reading, then rebuilds
	 * ProtocolInfo.characters from the packet: a count byte, then for each character an id, name,
	 * kind, level, hat and shield ids, an equipment block and a lock block. An empty list opens
	 * BagScreen from the shop screen; otherwise the character list screen opens. A read failure is
	 * only printed, leaving the list with the characters read so far.
	 */
	public static void onLoginSave(Packet packet) {
		try {
			byte infobyte;
			String msg;

			Storage.saveLogin(MainCanvas.shopScreen.nameField.getText(),
					MainCanvas.shopScreen.passwordField.getText());
			ProtocolInfo.characters.clear();
			byte p = packet.stream().readByte();

			for (int i = 0; i < p; i++) {
				short sid = packet.stream().readShort();
				msg = packet.stream().readUTF();

				// Monster2 is constructed with the id and name only; the remaining fields are
				// assigned from the stream in the order the packet carries them.
				CombatEntity ee = new Monster2(sid, (byte) 0, msg, 0, 0);

				ee.kind = packet.stream().readByte();
				ee.levelNumber = packet.stream().readShort();
				ee.hatSlot = packet.stream().readShort();
				ee.shieldSlot = packet.stream().readShort();

				byte length = packet.stream().readByte();
				// Slots default to -1 and each one is preceded by a flag byte; only a flag of 1
				// brings a short. With length 3 and flags 1, 0, 1 the stream holds two shorts and
				// data becomes {first, -1, second}.
				short[] data = new short[length];
				for (int j = 0; j < data.length; j++)
					data[j] = -1;
				for (int j = 0; j < length; j++) {
					infobyte = packet.stream().readByte();

					if (infobyte == 1)
						data[j] = packet.stream().readShort();
				}

				ee.setEquipment(data);

				// The int timer follows only when the lock count is nonzero; a zero count leaves
				// knockTimer as the constructor set it.
				ee.lockCount = packet.stream().readByte();
				if (ee.lockCount != 0)
					ee.knockTimer = packet.stream().readInt();

				ProtocolInfo.characters.add(ee);
			}

			// A count that reads as a negative byte skips the loop but still takes the non-empty
			// branch.
			if (p == 0) {
				BagScreen.getInstance().showFrom(MainCanvas.shopScreen);
			} else {
				ProtocolInfo.getInstance().show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Starts a map change. The map being left is saved as previousMapId, then a sub map id is read
	 * and looked up in Config.shortGrid by the pair of previous and new map. A matching row runs
	 * the player's onHitAt with that row's values and defers the rest of the packet; with no row,
	 * or no grid yet, onMapChange runs at once.
	 */
	public final void onLoginInfo(Packet packet) {
		try {
			boolean found = false;
			state = 0;
			// This must come before onMapChange, which overwrites typeId with the new id.
			MainCanvas.stageData.previousMapId = MainCanvas.stageData.typeId;

			short subMapindex = packet.stream().readShort();

			// shortGrid stays null until onGameData type 13 has filled it, and then no row can
			// match.
			if (Config.shortGrid != null) {
				for (int i = 0; i < Config.shortGrid.length; i++) {
					// Column 0 is compared with the map being left and column 1 with the new id;
					// column 2 minus one, column 3 and column 4 are passed on to onHitAt.
					if (Config.shortGrid[i][1] == subMapindex
							&& Config.shortGrid[i][0] == MainCanvas.stageData.previousMapId) {
						GameScene.playerEntity.onHitAt(
								(byte) (Config.shortGrid[i][2] - 1), Config.shortGrid[i][3],
								Config.shortGrid[i][4]);
						found = true;
						break;
					}
				}
			}
			// The packet's stream stays positioned after the map id; pendingPacket and pendingId
			// are left for onMapChange to be called with later.
			if (found) {
				pendingId = subMapindex;
				pendingPacket = packet;
				return;
			}

			onMapChange(packet, subMapindex);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Loads the map the player is entering. It shows questScreen and clears every entity, then
	 * reads in this order: slot, scene status, position, four experience values, a background
	 * type, the path mode, optional map data, zone fields, weather bytes and, in mode 3 only,
	 * arena data. Mode 4 puts the player on a mount. A short or malformed packet throws and the
	 * catch only prints it, so every field after the bad one keeps its old value.
	 */
	public static void onMapChange(Packet packet, short mapId) {
		try {
			MainCanvas.questScreen.show();
			GameScene.clearEntities();

			MainCanvas.stageData.typeId = mapId;
			MainCanvas.questScreen.slot = packet.stream().readByte();

			byte status = packet.stream().readByte();

			// The path is dropped and the target set to the new position so the player does not
			// walk toward a point from the previous map.
			GameScene.playerEntity.path = null;
			GameScene.playerEntity.posX = packet.stream().readShort();
			GameScene.playerEntity.posY = packet.stream().readShort();
			GameScene.playerEntity.targetX = GameScene.playerEntity.posX;
			GameScene.playerEntity.targetY = GameScene.playerEntity.posY;

			GameScene.playerEntity.totalExp = packet.stream().readInt();
			GameScene.playerEntity.savedExp = packet.stream().readInt();

			GameScene.playerEntity.nextLevel = packet.stream().readInt();
			GameScene.playerEntity.savedLevel = packet.stream().readInt();

			byte backgroundType = packet.stream().readByte();

			// These two branches see the mode of the map being left, since the new mode is read
			// just below: leaving mode 3 clears pathRequested and leaving mode 4 saves the stored
			// name again.
			if (Config.pathMode == 3) {
				GameScene.playerEntity.pathRequested = false;
			} else if (Config.pathMode == 4) {
				Storage.saveName(Storage.savedName);
			}

			Config.pathMode = packet.stream().readByte();
			new StringBuffer().append("spec=").append(Config.pathMode).toString();

			// Mode 1 starts GameScene.targetTimer at 60.
			if (Config.pathMode == 1) {
				GameScene.targetTimer = 60;
			}

			// Only a background type of 1 carries map data; any other value keeps the previous
			// stageData, questScreen.savedData and portal list.
			if (backgroundType == 1) {

				// Each block is an int length and that many bytes. A length of zero or less passes
				// null on; a length above the bytes left throws EOFException before allocating, so
				// a length of 5000 with 3000 bytes left ends the handler there.
				int dataSize = packet.stream().readInt();
				byte[] data = null;
				if (dataSize > 0) {
					if (dataSize > packet.stream().available()) {
						throw new EOFException();
					}
					data = new byte[dataSize];
					packet.stream().read(data);
				}
				MainCanvas.stageData.load(data);

				dataSize = packet.stream().readInt();
				data = null;
				if (dataSize > 0) {
					if (dataSize > packet.stream().available()) {
						throw new EOFException();
					}
					data = new byte[dataSize];
					packet.stream().read(data);
				}
				MainCanvas.questScreen.savedData = data;

				// Portals are rebuilt from scratch each time map data arrives.
				Config.portals.clear();

				byte count = packet.stream().readByte();
				for (int i = 0; i < count; i++) {
					// Each portal is a UTF label and an x, y; frame, age, label position and
					// direction follow from the edge it lies near. The tests run left, right,
					// bottom in that order, so a corner portal within 100 pixels of the left edge
					// counts as left. On a map 960 pixels wide, x = 50 is left with its label 8
					// pixels to the left and vx -1, x = 900 is right since 900 > 860, and any
					// other portal goes to the bottom case when y is within 100 of the bottom,
					// else to the top case.
					Particle p = new Particle();
					p.label = packet.stream().readUTF();
					p.x = packet.stream().readShort();
					p.y = packet.stream().readShort();
					// label placement depends on which map edge the portal lies on
					if (p.x < 100) {
						p.frame = 0;
						p.labelX = p.x - 8;
						p.labelY = p.y - 18;
						p.age = 0;
						p.vx = -1;
					} else if (p.x > MainCanvas.stageData.width * Config.tileSize - 100) {
						p.frame = 1;
						p.age = 1;
						p.labelX = p.x + 8;
						p.labelY = p.y - 18;
						p.vx = 1;
					} else if (p.y > MainCanvas.stageData.height * Config.tileSize - 100) {
						p.frame = 3;
						p.age = 2;
						p.labelX = p.x;
						p.labelY = p.y - 20;
						p.vy = 1;
					} else {
						// Top portals move up 10 pixels while their label keeps the original y,
						// since labelY is the shifted y plus 10.
						p.y = p.y - 10;
						p.frame = 2;
						p.age = 2;
						p.labelX = p.x;
						p.labelY = p.y + 10;
						p.vy = -1;
					}
					Config.portals.add(p);
				}
			}

			// The zone fields and the weather bytes are present whatever the background type.
			MapState.zoneType = packet.stream().readByte();
			MapState.zoneId = packet.stream().readShort();
			// onDataBytes, onSpawn and onNpcSpawn drop their packets while MapState.ready is
			// false, so they start applying once this is set.
			MapState.ready = PlayState.sceneReady = true;

			MainCanvas.screenManager.setSceneState(status);

			byte snowEffect = packet.stream().readByte();
			byte effectId = packet.stream().readByte();
			MapState.weatherLevel = packet.stream().readByte();

			// A negative first weather byte removes the weather renderer; both bytes and
			// weatherLevel are read either way.
			if (snowEffect < 0) {
				GameScene.worldRenderer = null;
			} else {
				GameScene.worldRenderer = new WeatherEffect(snowEffect, effectId);
			}

			// These fields come only in mode 3: after sending a mode byte 0 and refilling lives to
			// maxLives, the packet gives a count and that many pairs of bytes for
			// CombatEntity.hitBoxes, then a UTF title.
			if (Config.pathMode == 3) {
				PacketSender.getInstance().sendModeByte((byte) 0);

				PlayerUnit.lives = PlayerUnit.maxLives;
				byte dataSize = packet.stream().readByte();
				CombatEntity.hitBoxes = ArrayUtil.newGrid(dataSize, 2);
				for (int i = 0; i < dataSize; i++) {
					for (int j = 0; j < 2; j++)
						CombatEntity.hitBoxes[i][j] = packet.stream()
								.readByte();
				}
				PlayerUnit.arenaTitle = packet.stream().readUTF();
			}
			if (Config.pathMode == 4) {

				// Mode 4 mounts the player on an Avatar built from its id, position and facing,
				// with speed (4, 3), bobStep 4 and a second WeatherEffect as the stage renderer;
				// onCharInfo gives other entities the same mount and speed in this mode.
				GameScene.playerEntity.mount = new Avatar(
						GameScene.playerEntity.typeId,
						GameScene.playerEntity.posX,
						GameScene.playerEntity.posY, 0,
						(byte) GameScene.playerEntity.facing);

				GameScene.playerEntity.setSpeed(4, 3);
				GameScene.playerEntity.bobStep = 4;

				GameScene.stageRenderer = new WeatherEffect((byte) 4, (byte) 0);
			} else {
				// Outside mode 4 the mount and stage renderer are removed and speed (7, 7)
				// restored.
				GameScene.playerEntity.mount = null;
				GameScene.playerEntity.setSpeed(7, 7);
				GameScene.stageRenderer = null;
			}
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads spawn events until the stream is empty, each a byte and three shorts, seven bytes in
	 * all. A record is read before MapState.ready is checked, so when the map is not ready the
	 * first record is consumed and the rest are dropped.
	 */
	public static void onDataBytes(Packet packet) {
		try {
			while (packet.stream().available() > 0) {
				byte eventType = packet.stream().readByte();
				short monsterIndex = packet.stream().readShort();
				short spawnCellIndex = packet.stream().readShort();
				short spawnX = packet.stream().readShort();

				if (!MapState.ready) {
					return;
				}
				// The size test allows an add while the queue holds 50 or fewer, so it can reach
				// 51 entries; further records are still read, keeping the loop aligned, but
				// discarded.
				if (GameScene.spawnEvents.size() <= 50) {
					SpawnEvent spawnEvent = new SpawnEvent(
							eventType, monsterIndex, spawnCellIndex, spawnX);
					GameScene.spawnEvents.add(spawnEvent);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Stores one sprite from a short id and the rest of the packet as bytes. When
	 * ItemDb.shouldQueue() holds, the same bytes are also queued as a PendingAction; the bytes are
	 * then decoded and filed either way.
	 */
	public final void onDataBlock(Packet packet) {
		try {
			short skillType = packet.stream().readShort();
			byte data[] = new byte[packet.stream().available()];
			packet.stream().read(data);

			if (ItemDb.shouldQueue())
				MessageDispatcher.queue.add(new PendingAction(skillType, data));

			// ScreenUtil.create decodes the bytes once; each branch wraps the result in a new
			// AnimState.
			ScreenUtil animState = ScreenUtil.create(data);
			// Each test is a lower bound, so checking from highest to lowest picks the one range
			// an id falls in. Keys are decimal strings of the id minus the range base, except for
			// 16000 and above, 15000 to 15999 and below 1000, which keep the full id. So 9042 goes
			// to images9000 as "42", 4007 to images4000 as "7", and 15007 also to images4000 but
			// as "15007", which cannot clash with the keys below 1000 that the 4000 range
			// produces.
			short skillId = skillType;

			// image ids are grouped in ranges, each range kept in its own table
			if (skillId >= 16000) {
				ItemDb.images16000.put(new StringBuffer().append(skillId).toString(),
						new AnimState(animState));

			} else if (skillId >= 15000) {
				ItemDb.images4000.put(
						new StringBuffer().append(skillId).toString(), new AnimState(animState));

			} else if (skillId >= 10000) {
				ItemDb.images10000.put(
						new StringBuffer().append(skillId - 10000).toString(), new AnimState(animState));

			} else if (skillId >= 9000) {
				ItemDb.images9000.put(
						new StringBuffer().append(skillId - 9000).toString(), new AnimState(animState));

			} else if (skillId >= 8000) {
				ItemDb.images8000.put(
						new StringBuffer().append(skillId - 8000).toString(), new AnimState(animState));

			} else if (skillId >= 7000) {
				ItemDb.images7000.put(
						new StringBuffer().append(skillId - 7000).toString(), new AnimState(animState));

			} else if (skillId >= 6500) {
				ItemDb.images6500.put(
						new StringBuffer().append(skillId - 6500).toString(), new AnimState(animState));

			} else if (skillId >= 6000) {
				ItemDb.images6000.put(
						new StringBuffer().append(skillId - 6000).toString(), new AnimState(animState));

			} else if (skillId >= 5000) {
				ItemDb.images5000.put(
						new StringBuffer().append(skillId - 5000).toString(), new AnimState(animState));

			} else if (skillId >= 4000) {
				ItemDb.images4000.put(
						new StringBuffer().append(skillId - 4000).toString(), new AnimState(animState));

			} else if (skillId >= 3000) {
				ItemDb.images3000.put(
						new StringBuffer().append(skillId - 3000).toString(), new AnimState(animState));

			} else if (skillId >= 2000) {
				ItemDb.images2000.put(
						new StringBuffer().append(skillId - 2000).toString(), new AnimState(animState));

			} else if (skillId >= 1000) {
				ItemDb.images1000.put(
						new StringBuffer().append(skillId - 1000).toString(), new AnimState(animState));

			} else {
				ItemDb.baseImages.put(new StringBuffer().append(skillId).toString(),
						new AnimState(animState));

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Refreshes an entity already in the scene; an unknown id and type returns after two fields.
	 * The common head is a type byte, two status bytes, an icon id, waitTimer, name, level and two
	 * experience values. Entities whose type byte is 2 then read a short, byte, short, byte tail;
	 * every other type reads kind, one ignored byte and, for state type 2, a talk label and title.
	 * Both paths end by forcing the entity active and playing the icon action.
	 */
	public final void onCharInfo(Packet packet) {
		try {
			CombatEntity e;
			byte type = 0;
			byte extraIconId;

			// This local hides the static targetId, which keeps its value.
			short targetId = packet.stream().readShort();
			byte stateType = packet.stream().readByte();

			e = CombatEntity.findEntity((int) targetId, stateType);
			if (e == null)
				return;

			type = packet.stream().readByte();

			e.status2 = packet.stream().readByte();
			e.status1 = packet.stream().readByte();
			extraIconId = packet.stream().readByte();
			e.waitTimer = packet.stream().readByte();
			e.displayName = packet.stream().readUTF();
			// The type byte read before the status bytes is what blockState holds; the branches
			// below test it, not stateType.
			e.blockState = type;
			e.levelNumber = packet.stream().readShort();
			e.totalExp = packet.stream().readInt();
			new StringBuffer().append("char info name=")
					.append(e.displayName).append(" maxhp=")
					.append(e.totalExp).toString();
			e.savedExp = packet.stream().readInt();
			// blockState 1 and blockState 2 both give nameColor 4.
			if (e.blockState == 1) {

				e.nameColor = 4;
			}
			// A savedExp of zero or less knocks the entity back with no attacker and marks it
			// recovered; anything above resets state to 0.
			if (e.savedExp <= 0) {
				e.knockBack((CombatEntity) null);
				e.recovered = true;
			}

			else {
				e.state = 0;
			}
			short entityId;
			byte blockId;

			if (e.blockState == 2) {

				// Icon 3 becomes -1 for this type before performAction receives it.
				if (extraIconId == 3) {
					extraIconId = -1;
				}

				e.nameColor = 4;
				e.frameWidth = packet.stream().readShort();
				blockId = packet.stream().readByte();
				entityId = packet.stream().readShort();
				byte hatId = packet.stream().readByte();
				e.setSpeed(2, 2);
				// The status2 read in the head is overwritten by the byte that closes this tail.
				e.status2 = hatId;
				e.frameHeight = entityId;
				e.setMode(blockId);

				if (Config.pathMode == 4) {
					e.mount = new Avatar(e.typeId, e.posX, e.posY, 0,
							(byte) e.facing);
					e.bobStep = 4;
				}
			} else {
				// In mode 4 the entity rides an Avatar with speed (4, 3) and halfWidth 100;
				// otherwise any mount is removed and it moves at (7, 7) with halfWidth 26, the
				// same halfWidth values onNpcList uses.
				if (Config.pathMode == 4) {
					e.mount = new Avatar(e.typeId, e.posX, e.posY, 0,
							(byte) e.facing);
					e.setSpeed(4, 3);
					e.halfWidth = 100;
					e.bobStep = 4;
				} else {
					e.mount = null;
					e.setSpeed(7, 7);
					e.halfWidth = 26;
				}

				e.kind = packet.stream().readByte();
				// One byte here is read and dropped to reach the next field.
				packet.stream().readByte();

				if (stateType == 2) {
					e.talkLabel = packet.stream().readUTF();
					e.title = packet.stream().readUTF();
				}

				// Mode 3 reports each refreshed entity back with sendTargetId and updates its
				// quest badge.
				if (Config.pathMode == 3) {
					PacketSender.getInstance().sendTargetId(targetId);
					e.updateQuestBadge();
				}

				// In scene state 1 the group numbers are reassigned over all entities, and if a
				// focus is pending with none set, this entity becomes it.
				if (GameScene.sceneState == 1) {
					assignIndices();
					if (GameScene.pendingFocus && GameScene.focusEntity == null) {
						GameScene.focusEntity = e;
					}
				}
			}

			e.forceActive = true;
			e.performAction(extraIconId);
			e.updateLabelWidth();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Numbers entities within two groups in list order, by waitTimer: those with 1 get shakeFlag
	 * 0, 1, 2 and so on, those with 2 get their own 0, 1, 2. With waitTimers 1, 2, 1, 0, 2 the
	 * flags become 0, 0, 1, unchanged, 1.
	 */
	private static void assignIndices() {
		byte a1 = 0;
		byte b1 = 0;
		for (int i = 0; i < GameScene.entities.size(); i++) {
			CombatEntity entity = (CombatEntity) GameScene.entities
					.get(i);
			if (entity.waitTimer == 1) {
				entity.shakeFlag = a1++;
			} else if (entity.waitTimer == 2) {
				entity.shakeFlag = b1++;
			}
		}
	}

	/**
	 * Plays the death of a type 0 entity other than the local player. A packet holding only the id
	 * stops after it. The entity is marked dead once; a second packet for an entity already dead
	 * returns, so no effect plays twice. The death type picks a pause, a walk to the map edge, a
	 * transfer through onHitAt or hit effect 80.
	 */
	public static void onHit(Packet packet) {
		try {
			short monsterId = packet.stream().readShort();
			byte deathType;
			if (packet.stream().available() == 0)
				return;
			deathType = packet.stream().readByte();
			if (monsterId == GameScene.playerEntity.typeId)
				return;

			CombatEntity entity = CombatEntity.findEntity(
					monsterId, (byte) 0);
			if (entity == null || entity.dead)
				return;

			entity.dead = true;

			switch (deathType) {
			case 1:

				// Type 1 sets pauseTimer 8 and plays effect 31 at the entity's feet.
				entity.pauseTimer = 8;
				GameScene.spawnAttack((short) 31, 0, entity.posX, entity.posY,
						(byte) entity.facing, null);
				break;
			case 2:

				// Type 2 within 100 pixels of either edge sets pauseTimer 10 and a target x at
				// that edge, 0 or pixelWidth, with no effect; elsewhere effect 80 plays at
				// mid-body height.
				if (entity.posX < 100) {
					entity.pauseTimer = 10;
					entity.targetX = 0;
					break;
				}
				if (entity.posX > MainCanvas.stageData.pixelWidth - 100) {
					entity.pauseTimer = 10;
					entity.targetX = MainCanvas.stageData.pixelWidth;
					break;
				}
				GameScene.spawnAttack((short) 80, 0, entity.posX, entity.posY
						- entity.bodyHeight / 2, (byte) entity.facing, null);
				break;
			case 3:

				// blockState 2 entities only get pauseTimer 80. Otherwise the first avatar whose
				// kind is this entity's id is looked up, and a grid row for the current map sends
				// the entity through onHitAt with the avatar's x where onLoginInfo passes column
				// 3. An avatar with no row for this map, or no matching avatar, falls through to
				// effect 80.
				if (entity.blockState == 2) {
					entity.pauseTimer = 80;
					break;
				}
				for (int i = 0; i < GameScene.avatars.size(); i++) {
					Avatar e = (Avatar) GameScene.avatars
							.get(i);
					if (e.kind == entity.typeId) {
						for (int j = 0; j < Config.shortGrid.length; j++) {
							if (Config.shortGrid[j][0] == MainCanvas.stageData.typeId) {
								entity.pauseTimer = 80;
								((BattleShip) entity).onHitAt(
										(byte) (Config.shortGrid[j][2] - 1),
										e.x, Config.shortGrid[j][4]);
								return;
							}
						}
						break;
					}
				}

				GameScene.spawnAttack((short) 80, 0, entity.posX, entity.posY
						- entity.bodyHeight / 2, (byte) entity.facing, null);
				break;
			default:
				GameScene.spawnAttack((short) 80, 0, entity.posX, entity.posY
						- entity.bodyHeight / 2, (byte) entity.facing, null);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Receives reference tables. The first byte names the table; most cases take the rest of the
	 * packet, parse it from a copy and only then save the raw bytes under a record name, so a body
	 * that fails to parse is not cached. onDataVersions requests these tables by sending the same
	 * byte and, when versions match, loads the same record names instead, passing false where this
	 * passes true. Types 3, 4, 8, 10, 11 and 13 are read field by field and not cached here.
	 */
	public final void onGameData(Packet packet) {
		try {
			byte requestType = packet.stream().readByte();

			switch (requestType) {
			case 0: {
				try {
					// The rest of the stream is copied so one array can be both parsed and stored.
					byte[] buf = new byte[packet.stream().available()];
					packet.stream().read(buf);
					ByteArrayInputStream bais = new ByteArrayInputStream(buf);
					DataInputStream dis = new DataInputStream(bais);

					ItemInfo2.loadDefinitions(dis, true);

					Storage.saveData(buf, "dataMon");
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
				break;
			}
			case 1: {
				try {
					byte[] buf = new byte[packet.stream().available()];
					packet.stream().read(buf);
					ByteArrayInputStream bais = new ByteArrayInputStream(buf);
					DataInputStream dis = new DataInputStream(bais);
					Potion.loadPotions(dis, true);

					Storage.saveData(buf, "dataPotion");
				} catch (Exception ex) {
					return;
				}
				break;
			}
			case 2: {
				try {
					byte[] buf = new byte[packet.stream().available()];
					packet.stream().read(buf);
					ByteArrayInputStream bais = new ByteArrayInputStream(buf);
					DataInputStream dis = new DataInputStream(bais);

					ItemInfo.loadTemplates(dis, true);

					Storage.saveData(buf, "dataAttri");
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
				break;
			}
			case 3:
				// Type 3 is the player's item list, handled by readItems.
				readItems(packet);
				return;
			case 4: {
				// A count byte then that many bytes replace Config.tileThresholds whole.
				byte count = packet.stream().readByte();
				Config.tileThresholds = new byte[count];
				for (int i = 0; i < count; i++) {
					Config.tileThresholds[i] = packet.stream().readByte();
				}
				return;
			}
			case 5: {
				try {
					byte[] buf = new byte[packet.stream().available()];
					packet.stream().read(buf);
					ByteArrayInputStream bais = new ByteArrayInputStream(buf);
					DataInputStream dis = new DataInputStream(bais);

					// loadTable gets 1 here and 0 from onDataVersions.
					EntryLoader.loadTable(dis, 1);
					Storage.saveData(buf, "dataCharPart");
				} catch (Exception ex) {
					return;
				}
				break;
			}
			case 6: {
				try {
					byte[] buf = new byte[packet.stream().available()];
					packet.stream().read(buf);
					ByteArrayInputStream bais = new ByteArrayInputStream(buf);
					DataInputStream dis = new DataInputStream(bais);

					Config.loadNames(dis, true);

					Storage.saveData(buf, "dataNameMap");
				} catch (Exception ex) {
					return;
				}
				break;
			}
			case 7: {
				try {
					byte[] buf = new byte[packet.stream().available()];
					packet.stream().read(buf);
					ByteArrayInputStream bais = new ByteArrayInputStream(buf);
					DataInputStream dis = new DataInputStream(bais);

					Skill.load(dis, true);

					Storage.saveData(buf, "dataNamePotionquest");
				} catch (Exception ex) {
					return;
				}
				break;
			}
			case 8:
				// Three shorts: step, max and base of ItemMenu2's cost, in that order.
				ItemMenu2.costStep = packet.stream().readShort();
				ItemMenu2.costMax = packet.stream().readShort();
				ItemMenu2.costBase = packet.stream().readShort();
				return;
			case 9: {
				try {
					byte[] buf = new byte[packet.stream().available()];
					packet.stream().read(buf);
					ByteArrayInputStream bais = new ByteArrayInputStream(buf);
					DataInputStream dis = new DataInputStream(bais);

					Config.loadItems(dis, true);

					Storage.saveData(buf, "dataItemMap");
				} catch (Exception ex) {
					return;
				}
				break;
			}
			case 10: {
				byte count = packet.stream().readByte();
				Config.validIds = new short[count];
				for (int i = 0; i < count; i++) {
					Config.validIds[i] = packet.stream().readShort();
				}
				return;
			}
			case 11: {
				byte tabIndex = packet.stream().readByte();
				for (int i = 0; i < tabIndex; i++) {
					// Java evaluates constructor arguments left to right, so the argument order
					// here is the wire order: byte, UTF, byte, byte, int, short, byte. Each entry
					// is keyed in ItemInfo.bufferB by its decimal id, where readEntry and the menu
					// and exchange handlers look it up.
					ItemInfo item = new ItemEntry(
							packet.stream().readByte(), packet
									.stream().readUTF(), packet
									.stream().readByte(), packet
									.stream().readByte(), packet
									.stream().readInt(), packet
									.stream().readShort(), packet
									.stream().readByte());
					ItemInfo.bufferB.put(
							new StringBuffer().append(item.itemId)
									.toString(), item);

				}
				// PacketSender.active is set only after the whole list has been stored.
				PacketSender.active = true;
				return;
			}
			case 12: {
				try {
					byte[] buf = new byte[packet.stream().available()];
					packet.stream().read(buf);
					ByteArrayInputStream bais = new ByteArrayInputStream(buf);
					DataInputStream dis = new DataInputStream(bais);

					UpgradeDb.load(dis, true);

					Storage.saveData(buf, "dataUpgradeSave");
				} catch (Exception ex) {
					return;
				}
				break;
			}
			case 13: {
				byte size = packet.stream().readByte();
				// The grid is replaced by count rows of exactly six shorts each; onLoginInfo and
				// onHit read columns 0 to 4.
				Config.shortGrid = new short[size][];
				for (int i = 0; i < size; i++) {
					Config.shortGrid[i] = new short[6];
					for (int j = 0; j < Config.shortGrid[i].length; j++)
						Config.shortGrid[i][j] = packet.stream().readShort();
				}
				return;
			}
			default:
				return;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Rebuilds PlayerUnit.spawnList from a count byte and that many item records, numbering
	 * sortOrder in arrival order and skipping records that came back null, then sorts by value and
	 * sends a request (0, 0). Afterwards gotHit is set if some item has price -1, except category3
	 * 3 items once Flags.usedCount has reached vipLimit. With usedCount 5 and vipLimit 5 such an
	 * item is passed over; a price -1 item of any other category sets the flag and ends the scan.
	 */
	private void readItems(Packet packet) {
		try {
			ItemInfo item;

			itemIndex = 0;
			PlayerUnit.spawnList.clear();

			byte length = packet.stream().readByte();

			for (int i = 0; i < length; i++) {
				item = readPlayerItem(packet);
				if (item != null) {
					item.sortOrder = itemIndex;
					PlayerUnit.spawnList.add(item);
					itemIndex++;
				}
			}
			// sortByValue returns the list that replaces spawnList.
			PlayerUnit.spawnList = ItemInfo.sortByValue(PlayerUnit.spawnList);

			PacketSender.getInstance().sendByteArray((byte) 0, (byte) 0, null);
			PlayerUnit.gotHit = false;

			for (int i = 0; i < PlayerUnit.spawnList.size(); i++) {
				Item2 pi = (Item2) PlayerUnit.spawnList
						.get(i);
				if (pi.price == -1) {

					if (pi.category3 == 3
							&& Flags.usedCount >= PlayerUnit.vipLimit)
						continue;
					PlayerUnit.gotHit = true;
					return;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads one item record: the constructor fields, the stats passed to setStats, an effect list
	 * of (byte, short) pairs, and a rank byte followed by two shorts that are skipped when the
	 * rank is above 0. Arguments are read left to right, so their order is the wire order. null
	 * comes back only when the constructor's own reads fail; a later failure returns the item as
	 * filled so far.
	 */
	private static Item2 readPlayerItem(Packet packet) {
		Item2 item = null;
		try {
			item = new Item2(packet.stream().readShort(),
					packet.stream().readShort(), packet.stream()
					.readShort(), packet.stream().readByte(), packet
					.stream().readByte(), packet.stream()
					.readUTF(), packet.stream().readShort(),
					packet.stream().readShort(),
					(short) 0);

			item.setStats(packet.stream().readByte(), packet.stream()
					.readShort(), packet.stream().readInt(), packet.stream()
					.readShort(), packet.stream().readShort(), packet.stream()
					.readByte(), packet.stream().readUTF(), packet.stream()
					.readByte(), packet.stream().readShort(), packet.stream()
					.readByte());

			item.effects.clear();
			byte length = packet.stream().readByte();

			for (int i = 0; i < length; i++) {
				Effect2 pei = new Effect2(packet.stream()
						.readByte(), packet.stream().readShort());
				item.effects.add(pei);
			}

			item.rank = packet.stream().readByte();
			if (item.rank > 0) {
				packet.stream().readShort();
				packet.stream().readShort();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Creates a monster of type 1 while the map is ready. Any existing monster with the same id is
	 * marked dead first so the new one takes its place. Monster.create receives the id, two more
	 * shorts from the stream and the second short read above; a null result stops before the
	 * level, experience, attack, color and trailing byte are read.
	 */
	public static void onSpawn(Packet packet) {
		try {
			CombatEntity e;
			CombatEntity ent;

			if (!MapState.ready) {
				return;
			}
			short xPos = packet.stream().readShort();
			short yPos = packet.stream().readShort();

			ent = CombatEntity.findEntity(xPos, (byte) 1);
			if (ent != null) {
				ent.dead = true;
			}
			e = Monster.create(xPos, packet.stream()
					.readShort(), packet.stream().readShort(), yPos);
			if (e == null)
				return;

			e.levelNumber = packet.stream().readShort();
			e.savedExp = packet.stream().readInt();
			e.totalExp = packet.stream().readInt();

			// The skill id becomes the monster's current Attack with -1 as the first argument.
			short skillId = packet.stream().readShort();
			e.currentAttack = new Attack((short) -1, skillId);

			e.colorIndex = packet.stream().readShort();
			packet.stream().readByte();
			e.forceActive = true;
			GameScene.addEntity(e);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Applies an attack to an existing entity: it sets two experience values, then reads a skill
	 * id and a count of Drop records. Each record is an id, type, damage int, extra damage int and
	 * a list of (id, param, value) short triples; setAmounts runs after the triples are stored. A
	 * count of zero or less applies nothing.
	 */
	public static void onNpcSpawn(Packet packet) {
		try {
			CombatEntity e;
			Drop p;

			if (!MapState.ready) {
				return;
			}
			e = CombatEntity.findEntity((int) packet.stream().readShort(),
					packet.stream().readByte());
			if (e == null)
				return;
			e.savedExp = packet.stream().readInt();
			e.savedLevel = packet.stream().readInt();
			short skillId = packet.stream().readShort();
			byte size = packet.stream().readByte();
			if (size <= 0)
				return;
			ObjectList attackEffectList = new ObjectList();
			for (int i = 0; i < size; i++) {
				short id = packet.stream().readShort();
				byte type = packet.stream().readByte();
				p = new Drop(id, type);

				int damage = packet.stream().readInt();
				int extraDamage = packet.stream().readInt();
				byte length = packet.stream().readByte();
				p.effectIds = new int[length];
				p.effectParams = new int[length];
				p.effectValues = new int[length];
				for (int j = 0; j < length; j++) {
					p.effectIds[j] = packet.stream().readShort();
					p.effectParams[j] = packet.stream().readShort();
					p.effectValues[j] = packet.stream().readShort();
				}
				p.setAmounts(damage, extraDamage);
				attackEffectList.add(p);
			}
			if (attackEffectList.size() == 0)
				return;
			e.applyAttack(new Attack((short) -1, skillId),
					attackEffectList);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Resets a monster's task state: owner, path and pending-task flag are cleared, completeTask
	 * runs first when it has a target, and in state 4 refresh runs unless colorIndex is negative,
	 * which returns with nothing changed. Push-locked monsters are skipped.
	 */
	public static void onRemoveEntity(Packet packet) {
		try {
			Monster e;

			short entityId = packet.stream().readShort();
			e = (Monster) CombatEntity.findEntity(
					entityId, (byte) 1);

			if (e == null)
				return;
			if (e.isPushLocked())
				return;

			if (e.state == 4) {
				if (e.colorIndex < 0)
					return;
				e.refresh();
			}
			if (e.target != null) {
				e.completeTask();
			}
			e.hasPendingTask = false;

			e.owner = null;
			e.path = null;
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads a first id and type (startX, startY), a second id and type, and a short. When the
	 * first type is 0 and that entity is found and not push-locked, the short becomes its defense.
	 * The second entity, unless absent or push-locked, gets savedExp 0 and is knocked back from
	 * the first, which may be null.
	 */
	public static void onSkillEffect(Packet packet) {
		try {
			CombatEntity target;
			CombatEntity nameEntity;

			short startX = packet.stream().readShort();
			byte startY = packet.stream().readByte();
			short targetId = packet.stream().readShort();
			byte stateId = packet.stream().readByte();
			short playerX = packet.stream().readShort();

			target = CombatEntity.findEntity((int) targetId, stateId);
			nameEntity = CombatEntity.findEntity((int) startX, startY);

			if (startY == 0 && nameEntity != null && !nameEntity.isPushLocked())
				nameEntity.defense = playerX;
			if (target == null)
				return;
			if (target.isPushLocked())
				return;
			target.savedExp = 0;
			target.knockBack(nameEntity);
			if ((target == GameScene.playerEntity
					|| target.type == 0 && MathUtil.randomIndex(3) == 0)
					&& target.kind != 4) {
				return;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets totalExp and nextLevel on the entity before refresh; push-locked entities keep their
	 * values.
	 */
	public static void onHpUpdate(Packet packet) {
		try {
			CombatEntity e;

			e = CombatEntity.findEntity((int) packet.stream().readShort(), packet
					.stream().readByte());
			if (e == null || e.isPushLocked())
				return;
			e.totalExp = packet.stream().readInt();
			e.nextLevel = packet.stream().readInt();

			e.refresh();

		} catch (Exception ex) {
		}
	}

	/**
	 * Shows experience gained by a type 0 entity; the short is stored as maxHp before the gain is
	 * read. With low graphics only the local player's text is shown, and chat gets a "+Xp: " line
	 * only for the local player with showXpInChat on. A gain of 120 shows "120xp".
	 */
	public static void onXpGain(Packet packet) {
		try {
			CombatEntity p;

			short targetId = packet.stream().readShort();

			p = CombatEntity.findEntity(targetId, (byte) 0);
			if (p == null || p.isPushLocked())
				return;
			p.maxHp = packet.stream().readShort();
			int expGained = packet.stream().readInt();

			if (!MainCanvas.lowGraphics
					|| p == GameScene.playerEntity) {
				GameScene.showFloatingText(
						new StringBuffer(String.valueOf(expGained)).append(
								"xp").toString(), p.posX,
						p.posY - p.bodyHeight, (byte) 1);
			}

			if (p != GameScene.playerEntity || !MainCanvas.showXpInChat)
				return;
			MainCanvas.spriteLoader.addMessage(Strings.channelSystem, "+Xp: ",
					new StringBuffer().append(expGained).toString(),
					(byte) 1, false);

		} catch (Exception ex) {
		}
	}

	/**
	 * Two ints, stored as Config.rangeMin then rangeMax.
	 */
	public static void onStatsRange(Packet packet) {
		try {
			Config.rangeMin = packet.stream().readInt();
			Config.rangeMax = packet.stream().readInt();
		} catch (Exception ex) {
		}
	}

	/**
	 * Applies the player's own data on entering the game. On the first call, while playerEntity is
	 * null, it creates the player, saves the login, resets inventories, party, notices, chat and
	 * menu state, and requests five data sets with sendByteArray(0, 1) to (0, 5). Every call then
	 * reads the player's fields, the opponent roster, slot flags and base stats and recomputes the
	 * display strings in PlayerUnit.names; later calls keep the existing player and lists.
	 */
	public final void onEnterGame(Packet packet) {
		try {
			if (GameScene.playerEntity == null) {
				GameScene.playerEntity = new PlayerUnit();
				Storage.saveLogin(MainCanvas.shopScreen.nameField.getText(),
						MainCanvas.shopScreen.passwordField.getText());
				GameScene.entities.add(GameScene.playerEntity);

				Inventory.entries.clear();
				PlayerUnit.queuedUnits.clear();
				PlayerUnit.recentIds = new short[0];
				MainCanvas.rootMenuGroup.selectedIndex = 0;
				MainCanvas.rootMenuGroup.setup();
				MainCanvas.rootMenuGroup.onReset();

				BattleView.noticeList.clear();
				BattleView.bonusList.clear();
				BattleView.notice = null;
				BattleView.topBanner = null;

				PlayerUnit.arrivals.clear();
				PlayerUnit.reserveUnits.clear();
				PlayerUnit.army.clear();

				PlayerUnit.shortBuf = null;
				PlayerUnit.tradeLocked = false;
				PlayerUnit.paused2 = false;
				PlayerUnit.lastActionTime = 0L;

				GameScene.selectedSkill = -1;
				GameScene.shakeEffects = null;

				MainCanvas.spriteLoader.addMessage(Strings.channelGlobal, "", Strings.serverName,
						(byte) 1, false);
				MainCanvas.spriteLoader.selectTab(0);
				MainCanvas.spriteLoader.clear();
				GameScene.unreadCount = 0;
				ListPanel.loaded = false;
				PlayerUnit.showNames = true;
				PlayerUnit.showHp = true;
				PlayerUnit.maxLives = 1;
				PlayerUnit.lives = 0;
				PlayerUnit.setAttackMode(false);

				PacketSender.getInstance().sendByteArray((byte) 0, (byte) 1, null);
				PacketSender.getInstance().sendByteArray((byte) 0, (byte) 2, null);
				PacketSender.getInstance().sendByteArray((byte) 0, (byte) 3, null);
				PacketSender.getInstance().sendByteArray((byte) 0, (byte) 4, null);
				PacketSender.getInstance().sendByteArray((byte) 0, (byte) 5, null);
			}

			GameScene.playerEntity.typeId = packet.stream()
					.readShort();
			GameScene.playerEntity.displayName = packet.stream()
					.readUTF();
			Storage.saveName(GameScene.playerEntity.displayName);
			GameScene.playerEntity.totalExp = packet.stream().readInt();
			GameScene.playerEntity.nextLevel = packet.stream().readInt();
			GameScene.playerEntity.savedExp = packet.stream().readInt();
			GameScene.playerEntity.savedLevel = packet.stream().readInt();
			GameScene.playerEntity.levelNumber = packet.stream()
					.readShort();
			GameScene.playerEntity.maxHp = packet.stream()
					.readShort();
			GameScene.playerEntity.kind = packet.stream().readByte();
			GameScene.playerEntity.forceActive = true;

			GameScene.playerEntity.defense = packet.stream()
					.readInt();

			PlayerUnit.skillPoints = packet.stream().readShort();
			GameScene.playerEntity.status2 = packet.stream().readByte();
			PlayerUnit.vipLevel = packet.stream().readByte();
			PlayerUnit.vipLimit = packet.stream().readByte();
			// Reset here so that a stats list without strength 25 leaves baseBonus at 0.
			PlayerUnit.baseBonus = 0;

			// Each roster entry is a UTF id, level, stat and its own effect list, stored at its
			// index i in an ArrayUtil for ShopPanel.
			byte opponentCount = packet.stream().readByte();
			ArrayUtil[] slots = new ArrayUtil[opponentCount];

			for (int i = 0; i < opponentCount; i++) {
				String opponentId = packet.stream().readUTF();

				short opponentLevel = packet.stream().readShort();
				short opponentStat = packet.stream().readShort();

				byte newEffectCount = packet.stream().readByte();
				Effect2[] newEffects = new Effect2[newEffectCount];
				for (int j = 0; j < newEffects.length; j++) {
					newEffects[j] = new Effect2(packet.stream()
							.readByte(), packet.stream().readShort());
				}

				slots[i] = new ArrayUtil((byte) i, opponentLevel,
						opponentStat, opponentId, newEffects);
			}

			ShopPanel.setRoster(slots);

			PlayerUnit.startLevel = packet.stream().readShort();

			// One count covers two arrays: all slot flags come first, then all slot types.
			byte dataSize = packet.stream().readByte();
			PlayerUnit.slotFlags = new byte[dataSize];
			PlayerUnit.slotTypes = new byte[dataSize];
			for (int i = 0; i < PlayerUnit.slotFlags.length; i++) {
				PlayerUnit.slotFlags[i] = packet.stream().readByte();
			}
			for (int i = 0; i < PlayerUnit.slotTypes.length; i++) {
				PlayerUnit.slotTypes[i] = packet.stream().readByte();
			}

			// Base stats are replaced. Each effect whose strength appears in row 0 of unlockTable
			// writes its amount into row 1 at that column; the loop does not stop at the first
			// match.
			GameScene.playerEntity.baseStats.clear();
			byte effectCount = packet.stream().readByte();

			for (int i = 0; i < effectCount; i++) {
				Effect2 effect = new Effect2(packet.stream()
						.readByte(), packet.stream().readShort());
				GameScene.playerEntity.baseStats.add(effect);
				for (int j = 0; j < PlayerUnit.unlockTable[0].length; j++) {
					if (effect.strength == PlayerUnit.unlockTable[0][j])
						PlayerUnit.unlockTable[1][j] = effect.amount;
				}
				if (effect.strength == 25)
					PlayerUnit.baseBonus = effect.amount;
			}

			// Runs after both baseBonus and the table are set, since both come from the loop
			// above.
			PlayerUnit.updateDiscount();

			PlayerUnit.names[0] = ItemInfo.formatValue(
					PlayerUnit.unlockTable[1][0],
					(byte) 0);

			PlayerUnit.names[1] = ItemInfo.formatValue(
					PlayerUnit.unlockTable[1][1],
					(byte) 1);
			// names[2] adds a per-thousand share of column 3 to column 2: with 500 and 200 it
			// shows 500 + 500 * 200 / 1000 = 600. The other entries go through
			// ItemInfo.formatValue, column 0 with format 0 and the rest with format 1.
			PlayerUnit.names[2] = new StringBuffer()
					.append(
							PlayerUnit.unlockTable[1][2]
									+ PlayerUnit.unlockTable[1][2] * PlayerUnit.unlockTable[1][3]
									/ 1000).toString();
			PlayerUnit.names[3] = ItemInfo.formatValue(
					PlayerUnit.unlockTable[1][4],
					(byte) 1);
			PlayerUnit.names[4] = ItemInfo.formatValue(
					PlayerUnit.unlockTable[1][5],
					(byte) 1);
			PlayerUnit.names[5] = ItemInfo.formatValue(
					PlayerUnit.unlockTable[1][6],
					(byte) 1);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows a server dialog, unless the help screen is the main menu, in which case both dialog
	 * slots are cleared and the packet is not read. The window id goes to the static targetId for
	 * handleCommand action 0. Each button record is a label, an action byte that becomes the
	 * button's value, and an item byte; 0 or above adds an icon item of type 100. Types 0 and 2
	 * show the message as a list with the buttons, passing true and false; type 1 shows message
	 * and title in a MessageDialog.
	 */
	public final void onDialog(Packet packet) {

		if (MainCanvas.mainMenu == MainCanvas.helpScreen) {
			MainCanvas.currentDialog = null;
			MainCanvas.overlayDialog = null;
			return;
		}
		try {

			String message;
			ObjectList cmds;
			UiButton cmds2;

			targetId = packet.stream().readShort();
			byte type = packet.stream().readByte();
			String title = packet.stream().readUTF();
			message = packet.stream().readUTF();

			cmds = new ObjectList();

			byte actionCount = packet.stream().readByte();

			for (int i = 0; i < actionCount; i++) {
				String label = packet.stream().readUTF();
				byte action = packet.stream().readByte();
				cmds2 = new UiButton(label, 0,
						action, this);

				byte itemId = packet.stream().readByte();
				if (itemId >= 0) {
					cmds2.setItem(new ItemInfo((byte) 100,
							itemId, (short) 0));
				}
				cmds.add(cmds2);
			}

			if (type == 0) {
				MainCanvas.showList(message, cmds, true);
			} else if (type == 1) {
				MessageDialog msgDialog = new MessageDialog();
				msgDialog.showText(message, title);
				MainCanvas.setDialog(msgDialog);
			} else if (type == 2) {
				MainCanvas.showList(message, cmds, false);
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Spawns dropped items. A count byte precedes each item's count, type, icon, quality byte and
	 * description. The position comes from the source entity, or failing that from the type 0
	 * entity named by the last short; when neither is found, or it stands at (0, 0), nothing
	 * spawns. Up to three items start at the source; more are laid out in rings.
	 */
	public static void onDropItems(Packet packet) {
		try {
			HomingMissile p;
			CombatEntity ent;

			int goodsX = 0;
			int goodsY = 0;
			ObjectList players = new ObjectList();
			byte targetCount = packet.stream().readByte();

			for (int i = 0; i < targetCount; i++) {

				short count = packet.stream().readShort();
				byte ItemType = packet.stream().readByte();
				short iconId = packet.stream().readShort();
				byte name = packet.stream().readByte();
				String description = packet.stream().readUTF();
				ItemInfo player;

				player = new ItemInfo(ItemType, count, iconId,
						description, (byte) 0);
				player.quality = name;

				players.add(player);
			}

			short entityId = packet.stream().readShort();
			byte entityType = packet.stream().readByte();
			short actionId = packet.stream().readShort();

			ent = CombatEntity.findEntity((int) entityId,
					entityType);
			if (ent != null) {

				goodsX = ent.posX;
				goodsY = ent.posY;
			} else {

				ent = CombatEntity.findEntity(actionId, (byte) 0);
				if (ent != null) {

					goodsX = ent.posX;
					goodsY = ent.posY;
				}
			}

			if (goodsX == 0 && goodsY == 0)
				return;
			if (players.size() <= 3) {
				for (int i = 0; i < players.size(); i++) {
					ItemInfo player = (ItemInfo) players.get(i);
					p = new HomingMissile(player.itemId,
							player.type, player.name, goodsX, goodsY,
							player.iconId, player.quality);

					GameScene.addEntity(p);
				}
			} else {
				// large drops are spread on rings around the source
				int height = 20;
				int radius = 45;

				// height is the distance from the source given to cos and sin, and radius is added
				// to the angle after each item. Items 0 to 7 use 20 and 45, items 8 to 19 use 30
				// and 30, items 20 to 35 use 40 and 22, and items from 36 on use 50 and 15, so the
				// first three rings hold 8, 12 and 16 items. Each ring starts at a random offset
				// below its own step.
				int position = MathUtil.randomIndex(45);

				for (int i = 0; i < players.size(); i++) {

					if (i == 8) {
						height = 30;
						radius = 30;
						position = MathUtil.randomIndex(30);
					} else if (i == 20) {
						height = 40;
						radius = 22;
						position = MathUtil.randomIndex(22);
					} else if (i == 36) {
						height = 50;
						radius = 15;
						position = MathUtil.randomIndex(15);
					}

					// The product of cos and height is divided by 1000 before adding the source x,
					// and sin does the same for y; each missile gets both the source and this
					// point.
					int posX = goodsX
							+ MathUtil.cos(MathUtil.normalizeAngle(position)) * height / 1000;

					int posY = goodsY
							+ MathUtil.sin(MathUtil.normalizeAngle(position)) * height / 1000;

					ItemInfo player = (ItemInfo) players.get(i);
					p = new HomingMissile(player.itemId,
							player.type, player.name, goodsX, goodsY,
							player.iconId, player.quality, posX, posY);

					GameScene.addEntity(p);
					position += radius;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Assigns a dropped item, named by the first id and type, to the type 0 entity named next. If
	 * that entity is gone or push-locked the item is just marked dead. The item's name floats
	 * above the entity in a style chosen from the item's type and nameColor, and the entity
	 * becomes its owner. For the local player with type 5, a matching objective in an open quest
	 * is advanced.
	 */
	public static void onHitResult(Packet packet) {
		try {
			CombatEntity target;
			CombatEntity attacker;

			short requestId = packet.stream().readShort();
			byte type = packet.stream().readByte();
			short targetId = packet.stream().readShort();

			target = (HomingMissile) CombatEntity.findEntity(
					(int) requestId, type);
			if (target == null || target.isPushLocked())
				return;

			attacker = CombatEntity.findEntity(targetId, (byte) 0);
			if (attacker == null || attacker.isPushLocked()) {
				target.dead = true;
				return;
			}
			if (attacker == GameScene.playerEntity) {
				if (GameScene.selectedSkill == 9) {
					Menu.setVisible(false);
				}
				Menu.play(8);

			}

			if (!MainCanvas.lowGraphics
					|| attacker == GameScene.playerEntity) {

				// Type 4 with nameColor 5 uses style 10 with icon 0; types other than 3 and 4, or
				// nameColor 0 or below, use style 5; the rest pass the negated nameColor, so
				// nameColor 2 gives -2.
				if (target.type == 4 && target.nameColor == 5) {
					GameScene.showFloatingText(target.displayName, attacker.posX,
							attacker.posY - attacker.bodyHeight / 2, (byte) 10,
							Draw.iconSheet, 0);

				} else if (target.type != 3 && target.type != 4
						|| target.nameColor <= 0) {
					GameScene.showFloatingText(target.displayName, attacker.posX,
							attacker.posY - attacker.bodyHeight / 2, (byte) 5);
				} else {
					GameScene.showFloatingText(target.displayName, attacker.posX,
							attacker.posY - attacker.bodyHeight / 2,
							(byte) -target.nameColor);
				}
			}

			target.owner = attacker;

			if (attacker == GameScene.playerEntity && type == 5) {

				short startFrame = target.frameWidth;
				Skill inSkill = null;
				// Only quests with questType 1 are scanned, for an objective of kind 2 whose refId
				// is the item's frameWidth and whose count is below its limit. A later match
				// replaces an earlier one when its priority is equal or lower, and priority 0
				// stops the search. With matches at priorities 2, 1 and 1, the third quest wins.
				boolean flag = false;

				// count the kill for the best matching open quest
				for (int i = 0; i < PlayerUnit.itemList.size() && !flag; i++) {
					Skill s = (Skill) PlayerUnit.itemList
							.get(i);
					if (s.questType != 1)
						continue;
					if (inSkill == null || inSkill.priority >= s.priority) {
						for (int j = 0; j < s.objectives.size(); j++) {
							NamedRef pei = (NamedRef) s.objectives
									.get(j);

							if (pei.kind == 2
									&& pei.refId == startFrame
									&& pei.count < pei.limit) {
								inSkill = s;
								if (s.priority == 0)
									flag = true;
								break;
							}
						}
					}
				}
				// The first open matching objective in the chosen quest gets one more count.
				if (inSkill != null) {
					for (int i = 0; i < inSkill.objectives.size(); i++) {
						NamedRef pei = (NamedRef) inSkill.objectives
								.get(i);

						if (pei.kind == 2
								&& pei.refId == startFrame
								&& pei.count < pei.limit) {
							pei.count++;
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Marks a found entity dead unless it is the local player or push-locked.
	 */
	public static void onDead(Packet packet) {
		try {
			CombatEntity player;

			short monsterId = packet.stream().readShort();
			byte entityType = packet.stream().readByte();

			player = CombatEntity.findEntity((int) monsterId,
					entityType);
			if (player == GameScene.playerEntity)
				return;
			if (player == null || player.isPushLocked())
				return;
			player.dead = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Applies an inventory change to itemList; category 100 is PlayerUnit.army and 99
	 * PlayerUnit.reserveUnits. The first byte picks the action: 0 replaces all items of one type,
	 * 1 adds or replaces one, 2 removes one, 3 updates money and counters, 6 updates a capacity.
	 * Item types 4, 3, 5 and 7 use readPotion, readEquipment, readChoice and readEntry. The list
	 * is re-sorted only when a sort is pending and an item screen is open; otherwise
	 * Grid.needsSort stays set for a later packet.
	 */
	private void onInventory(Packet packet, ObjectList itemList,
			byte category) {
		try {
			byte infobyte = packet.stream().readByte();
			byte itemType = packet.stream().readByte();

			if (infobyte == 0) {

				// All items of this type are dropped before the new ones are read, so the packet
				// carries the complete set for that type.
				ItemInfo.removeByType(itemType, itemList);
				byte length = packet.stream().readByte();

				if (itemType == 4) {
					for (int i = 0; i < length; i++) {
						Potion p = readPotion(packet, false);
						if (p != null)
							itemList.add(p);
					}

				} else if (itemType == 3) {
					for (int i = 0; i < length; i++) {
						TradeShop p1 = readEquipment(packet);
						if (p1 != null)
							itemList.add(p1);
					}

				} else if (itemType == 5) {
					for (int i = 0; i < length; i++) {
						SpecialItem q = readChoice(packet);
						if (q != null)
							itemList.add(q);
					}

				} else if (itemType == 7) {
					for (int i = 0; i < length; i++) {
						ItemEntry p2 = readEntry(packet,
								false);
						if (p2 != null)
							itemList.add(p2);
					}

				}
			} else if (infobyte == 1) {

				if (itemType == 4) {
					ItemInfo p = readPotion(packet, false);
					if (p == null)
						return;
					// An item with the same type and id is replaced at its index; otherwise the
					// new one is appended.
					ItemInfo p2 = ItemInfo.findByTypeAndId(
							itemType, p.itemId, itemList);
					if (p2 == null) {
						itemList.add(p);
					} else {
						itemList.set(p, itemList.indexOf(p2));
					}
				}

				else if (itemType == 3) {
					ItemInfo pi = readEquipment(packet);
					if (pi == null)
						return;
					ItemInfo i2 = ItemInfo.findByTypeAndId(
							itemType, pi.itemId, itemList);
					if (i2 == null) {
						itemList.add(pi);
					} else {
						itemList.set(pi, itemList.indexOf(i2));
					}

				}

				else if (itemType == 5) {
					ItemInfo q = readChoice(packet);
					if (q == null)
						return;
					ItemInfo i2 = ItemInfo.findByTypeAndId(
							itemType, q.itemId, itemList);
					if (i2 == null) {
						itemList.add(q);
					} else {
						itemList.set(q, itemList.indexOf(i2));
					}
				}

				else if (itemType == 7) {
					ItemInfo p2 = readEntry(packet,
							false);
					if (p2 == null)
						return;

					ItemInfo i2 = ItemInfo.findByTypeAndId(
							itemType, p2.itemId, itemList);
					if (i2 == null) {
						itemList.add(p2);
					} else {
						itemList.set(p2, itemList.indexOf(i2));
					}
				}
				// Any single-item update marks the list for sorting.
				Grid.needsSort = true;
			} else if (infobyte == 2) {
				short itemId = packet.stream().readShort();

				ItemInfo item = ItemInfo.findByTypeAndId(itemType, itemId,
						itemList);
				if (item != null) {
					// The removed object is left with stack 0 and selected set, which any other
					// holder of that reference sees.
					item.stack = 0;
					item.selected = true;
					itemList.remove(item);
				}

				// Removing a potion from the army also clears every TargetSlot in PlayerUnit.slots
				// whose pendingTarget has that id.
				if (category == 100 && itemType == 4) {
					for (int i = 0; i < PlayerUnit.slots.length; i++) {
						for (int j = 0; j < PlayerUnit.slots[i].length; j++) {
							TargetSlot s = PlayerUnit.slots[i][j];
							if (s.pendingTarget != null && s.pendingTarget.itemId == itemId)
								s.pendingTarget = null;
						}
					}
				}
			} else if (infobyte == 3) {
				// Money and a counter are read for both categories, but only category 100 reads
				// the remaining fields and applies them.
				long pr = packet.stream().readLong();
				int pn = packet.stream().readInt();

				if (category == 100) {
					short prd = packet.stream().readShort();
					// A drop in each value floats a "-difference" label before the new value is
					// stored: from 1000 to 750 shows "-250", and rises show nothing. On the item
					// list screens the label is drawn by the panel, 10, 23 and 36 pixels down for
					// money, comboCount and cooldownOne; on the game screen it rises above the
					// player; elsewhere nothing is shown.
					if (GameScene.playerEntity.money > pr) {
						if (MainCanvas.mainMenu != MainCanvas.itemListScreen
								&& MainCanvas.mainMenu != MainCanvas.uiGroupAlt) {
							if (MainCanvas.mainMenu == MainCanvas.screenManager) {
								GameScene.showFloatingText(
										new StringBuffer("-").append(
												GameScene.playerEntity.money - pr).toString(),
										GameScene.playerEntity.posX,
										GameScene.playerEntity.posY
												- GameScene.playerEntity.bodyHeight,
										(byte) 10, Draw.iconSheet, 0);
							}
						} else {
							ItemListScreen.spawnEffect(
									new StringBuffer("-").append(
											GameScene.playerEntity.money - pr).toString(),
									MenuPanel.panelX - 20,
									MenuPanel.panelY + 10,
									(byte) 10, Draw.iconSheet, 0);
						}
					}
					if (GameScene.playerEntity.comboCount > pn) {
						if (MainCanvas.mainMenu != MainCanvas.itemListScreen
								&& MainCanvas.mainMenu != MainCanvas.uiGroupAlt) {
							if (MainCanvas.mainMenu == MainCanvas.screenManager) {
								GameScene.showFloatingText(
										new StringBuffer("-").append(
												GameScene.playerEntity.comboCount - pn).toString(),
										GameScene.playerEntity.posX,
										GameScene.playerEntity.posY
												- GameScene.playerEntity.bodyHeight,
										(byte) 10, Draw.iconSheet, 1);
								BattleView.flashCount = 40;
							}
						} else {
							ItemListScreen.spawnEffect(
									new StringBuffer("-").append(
											GameScene.playerEntity.comboCount - pn).toString(),
									MenuPanel.panelX - 20,
									MenuPanel.panelY + 23,
									(byte) 10, Draw.iconSheet, 1);
						}
					}
					if (PlayerUnit.cooldownOne > prd) {
						if (MainCanvas.mainMenu != MainCanvas.itemListScreen
								&& MainCanvas.mainMenu != MainCanvas.uiGroupAlt) {
							if (MainCanvas.mainMenu == MainCanvas.screenManager) {
								GameScene.showFloatingText(
										new StringBuffer("-").append(
												PlayerUnit.cooldownOne - prd).toString(),
										GameScene.playerEntity.posX,
										GameScene.playerEntity.posY
												- GameScene.playerEntity.bodyHeight,
										(byte) 10, Draw.iconSheet, 2);
								BattleView.flashCount = 40;
							}
						} else {
							ItemListScreen.spawnEffect(
									new StringBuffer("-").append(
											PlayerUnit.cooldownOne - prd).toString(),
									MenuPanel.panelX - 20,
									MenuPanel.panelY + 36,
									(byte) 10, Draw.iconSheet, 2);
						}
					}
					// New values are stored only after the differences above were taken from the
					// old ones.
					GameScene.playerEntity.money = pr;
					GameScene.playerEntity.comboCount = pn;

					PlayerUnit.cooldownOne = prd;
					// The remaining fields follow in this order: a short, the rank id byte, rank
					// stars, VIP stars and a bonus flag; rankId is assigned after rankStars
					// although read first.
					PlayerUnit.cooldownFour = packet.stream().readShort();
					byte chr = packet.stream().readByte();
					PlayerUnit.rankStars = packet.stream().readByte();
					PlayerUnit.rankId = chr;
					PlayerUnit.vipStars = packet.stream().readByte();
					PlayerUnit.bonusFlag = packet.stream().readByte();

				}
			} else if (infobyte == 6) {
				// Category 100 sets the alert threshold; 99 sets maxArmy and passes it to any open
				// panel of kind 7.
				if (category == 100) {

					PlayerUnit.alertThreshold = packet.stream().readShort();

				} else if (category == 99) {

					PlayerUnit.maxArmy = packet.stream().readShort();
					if (MainCanvas.mainMenu == MainCanvas.uiGroupAlt) {
						for (int i = 0; i < MainCanvas.uiGroupAlt.items
								.size(); i++) {
							MenuPanel p1 = (MenuPanel) MainCanvas.uiGroupAlt.items
									.get(i);
							if (p1.kind == 7) {

								p1.capacity = PlayerUnit.maxArmy;

							}
						}
					}

				}
			}
			ItemListScreen.needsRefresh = true;

			int w;
			// For the army, falling below alertThreshold clears the reinforced flag;
			// onItemQuantity makes the same check.
			if (category == 100 && PlayerUnit.reinforced
					&& (w = PlayerUnit.army.size()) < PlayerUnit.alertThreshold) {
				PlayerUnit.reinforced = false;
			}

			if (!Grid.needsSort
					|| MainCanvas.mainMenu != MainCanvas.itemListScreen
					&& MainCanvas.mainMenu != MainCanvas.uiGroupAlt)
				return;
			ItemInfo.sortByValue(itemList);
			Grid.needsSort = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a potion from its two wire fields, id and count, and the template in ItemInfo.bufferA
	 * keyed by decimal id. When no template is found the lookup throws and null is returned, but
	 * both shorts have already been read, so the caller's next read still lines up. sortOrder is
	 * 300 plus subCategory, so subCategory 2 gives 302. shop is passed to addWrappedText and the
	 * new object to TargetSlot.replaceTarget.
	 */
	private static Potion readPotion(Packet packet,
			boolean shop) {
		Potion potion = null;

		try {
			short id = packet.stream().readShort();
			short min = packet.stream().readShort();
			Potion pi = (Potion) ItemInfo.bufferA
					.get(new StringBuffer().append(id).toString());
			Potion p = new Potion((byte) 4, id, pi.iconId,
					pi.name, pi.category);
			potion = p;
			int n = pi.index;
			short q = pi.rarity;
			short s = pi.maxStack;
			short a = pi.cost;
			short m = pi.price;
			byte i = pi.subCategory;
			String d = pi.tooltip;

			p.index = n;
			p.rarity = q;
			p.stack = min;
			p.maxStack = s;
			p.cost = a;
			p.price = m;
			p.subCategory = i;
			p.tooltip = d;

			p.sortOrder = (short) (300 + p.subCategory);

			if (p.enhanceLevel > 0) {
				p.label = new StringBuffer(String.valueOf(p.name))
						.append(" +").append(p.enhanceLevel).toString();
			} else {
				p.label = p.name;
			}

			potion.addWrappedText(pi.description, shop);
			TargetSlot.replaceTarget(potion);

		} catch (Exception e) {
		}
		return potion;
	}

	/**
	 * Reads byte, UTF, byte, short rate and short duration; the constructor takes duration before
	 * rate, so argument order differs from wire order.
	 */
	private static CharacterCard readOutfit(Packet packet) {
		CharacterCard effect = null;

		try {

			byte effectId = packet.stream().readByte();
			String name = packet.stream().readUTF();
			byte durationType = packet.stream().readByte();
			short rate = packet.stream().readShort();
			short duration = packet.stream().readShort();

			effect = new CharacterCard(effectId, duration, rate,
					name, durationType);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return effect;
	}

	/**
	 * Reads a byte, a UTF, a skipped byte, the skill id and a skipped short; only the first byte,
	 * the id and the name reach AccessoryItem.
	 */
	private static AccessoryItem readSkill(Packet packet) {
		AccessoryItem talent = null;

		try {

			byte priceLevel = packet.stream().readByte();
			String name = packet.stream().readUTF();
			packet.stream().readByte();
			short skillId = packet.stream().readShort();
			packet.stream().readShort();

			talent = new AccessoryItem(priceLevel, skillId, name);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return talent;
	}

	/**
	 * Reads a byte id and a short count and takes the rest from the template in ItemInfo.bufferB,
	 * filled by onGameData type 11. When no template is found null comes back after both fields
	 * are read. The template's icon id is narrowed to a byte.
	 */
	private static ItemEntry readEntry(Packet packet,
			boolean shop) {
		ItemEntry exp = null;

		try {

			byte expId = packet.stream().readByte();
			short m = packet.stream().readShort();

			ItemInfo p = (ItemEntry) ItemInfo.bufferB
					.get(new StringBuffer().append(expId).toString());
			exp = new ItemEntry((byte) 7, expId, p.name,
					p.category, (byte) p.iconId, m, p.index, p.rarity,
					p.quality);

			exp.addWrappedText(p.description, shop);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exp;
	}

	/**
	 * Reads one equipment record: id, name, two bytes, two shorts, two more bytes, an element
	 * byte, an int, a list of global effects, a list of extra effects, a link byte and a pool of
	 * shorts.
	 */
	private static TradeShop readEquipment(Packet packet) {
		TradeShop item = null;

		try {

			short id = packet.stream().readShort();
			String name = packet.stream().readUTF();
			byte glb = packet.stream().readByte();
			byte item2 = packet.stream().readByte();
			short item3 = packet.stream().readShort();
			short slotN = packet.stream().readShort();
			byte eff1 = packet.stream().readByte();
			byte eff2 = packet.stream().readByte();
			byte element = packet.stream().readByte();
			int pg = packet.stream().readInt();
			byte gLength = packet.stream().readByte();

			Effect2[] gbs = new Effect2[gLength];
			for (int i = 0; i < gLength; i++) {
				byte pei1 = packet.stream().readByte();
				short pei2 = packet.stream().readShort();
				gbs[i] = new Effect2(pei1, pei2);
			}

			byte lLength = packet.stream().readByte();

			// The template array holds copies of the global effects followed by the extra ones,
			// which get slot 4. With 2 global and 1 extra it has 3 entries and only the last has
			// slot 4.
			Effect2[] lbs = new Effect2[gLength
					+ lLength];
			for (int i = 0; i < gLength; i++) {
				lbs[i] = new Effect2(gbs[i].strength, gbs[i].amount);
			}

			for (int i = 0; i < lLength; i++) {
				byte pei1 = packet.stream().readByte();
				short pei2 = packet.stream().readShort();
				lbs[i + gLength] = new Effect2(pei1, pei2);
				lbs[i + gLength].slot = 4;
			}

			byte glovesLink = packet.stream().readByte();

			byte pLength = packet.stream().readByte();
			short[] pool = new short[pLength];
			for (int i = 0; i < pLength; i++) {
				pool[i] = packet.stream().readShort();
			}

			item = new TradeShop((byte) 3, id, item3, name,
					element);
			// The first byte becomes category and the second subType; the first short goes to the
			// constructor and the second becomes level; of the next two bytes the first is
			// enhanceLevel and the second spriteRow.
			item.level = slotN;
			item.category = glb;

			item.spriteRow = eff2;
			item.subType = item2;
			item.enhanceLevel = eff1;

			// An enhance level above 0 adds " +n" to the label, so "Sword" at 3 becomes "Sword
			// +3".
			if (item.enhanceLevel > 0) {
				item.label = new StringBuffer(String.valueOf(item.name))
						.append(" +").append(item.enhanceLevel).toString();
			} else {
				item.label = item.name;
			}

			item.indentLevel = glovesLink;

			item.attrValues = pool;

			item.setTemplates(lbs);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Reads id, name and count; the tooltip text is always Strings.textQuestItem.
	 */
	private static SpecialItem readChoice(Packet packet) {
		SpecialItem choice = null;

		try {

			short id = packet.stream().readShort();
			String name = packet.stream().readUTF();

			short m = packet.stream().readShort();

			choice = new SpecialItem((byte) 5, id, name);
			choice.stack = m;

			choice.addWrappedText(Strings.textQuestItem, false);

		} catch (Exception e) {
		}
		return choice;
	}

	/**
	 * Army updates use category 100, which enables the money fields, slot clearing and the
	 * reinforced check in onInventory.
	 */
	public final void onBagUpdate(Packet packet) {
		onInventory(packet, PlayerUnit.army, (byte) 100);
	}

	/**
	 * Reserve updates use category 99, which takes the maxArmy branch of action 6.
	 */
	public final void onBattleBagUpdate(Packet packet) {
		onInventory(packet, PlayerUnit.reserveUnits, (byte) 99);
	}

	/**
	 * Sets a potion's count in the army. Sub-categories 1 and 2 are passed to BattleView.addSkill.
	 * A count of 0 or less removes the potion, clears both the player's primary and secondary item
	 * whichever held it, rechecks reinforced and clears matching TargetSlots.
	 */
	public static void onItemQuantity(Packet packet) {
		try {
			ItemInfo entry;

			short potionId = packet.stream().readShort();

			entry = ItemInfo.findByTypeAndId((byte) 4, potionId, PlayerUnit.army);
			if (entry == null)
				return;

			short m = packet.stream().readShort();
			entry.stack = m;

			if (entry.subCategory == 1 || entry.subCategory == 2) {
				BattleView.addSkill(entry);
			}

			if (m <= 0) {
				GameScene.playerEntity.primaryItem = null;
				GameScene.playerEntity.secondaryItem = null;

				PlayerUnit.army.remove(entry);

				int w;
				if (PlayerUnit.reinforced
						&& (w = PlayerUnit.army.size()) < PlayerUnit.alertThreshold) {
					PlayerUnit.reinforced = false;
				}
				for (int i = 0; i < PlayerUnit.slots.length; i++) {
					for (int j = 0; j < PlayerUnit.slots[i].length; j++) {
						TargetSlot s = PlayerUnit.slots[i][j];
						if (s.pendingTarget != null && s.pendingTarget.itemId == potionId)
							s.pendingTarget = null;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Updates two value pairs of an entity. The first pair (totalExp, savedExp) comes for every
	 * type; the second (nextLevel, savedLevel) only for types other than 1, which return before
	 * reading it. A changed savedExp refreshes an entity in state 4, and party entries with the
	 * same id get the new values when the type is 0.
	 */
	public static void onHpMpUpdate(Packet packet) {
		try {
			CombatEntity e;

			short targetId = packet.stream().readShort();
			byte targetType = packet.stream().readByte();

			e = CombatEntity.findEntity((int) targetId, targetType);
			if (e == null || e.isPushLocked())
				return;
			e.totalExp = packet.stream().readInt();
			int pc = packet.stream().readInt();
			if (pc != e.savedExp) {

				new StringBuffer().append(pc - e.savedExp).toString();
				if (pc > e.savedExp)
					new StringBuffer("+")
							.append(pc - e.savedExp).toString();
				e.savedExp = pc;
				if (e.state == 4)
					e.refresh();
			}

			for (int i = 0; i < PlayerUnit.queuedUnits.size(); i++) {
				Notification p = (Notification) PlayerUnit.queuedUnits.get(i);
				if (p.serial == targetId && targetType == 0)
					p.setPosition(pc, e.totalExp, e.levelNumber);
			}

			if (targetType == 1)
				return;
			e.nextLevel = packet.stream().readInt();
			int lc = packet.stream().readInt();
			if (lc != e.savedLevel) {

				new StringBuffer().append(lc - e.savedLevel)
						.toString();
				if (lc > e.savedLevel)
					new StringBuffer("+").append(
							lc - e.savedLevel).toString();
				e.savedLevel = lc;
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Sets a type 0 entity's status bytes and hide flag. For the local player the mode button
	 * shows the on label unless the first status is 0; in path mode 1 that status is sent back
	 * with a byte 1.
	 */
	public static void onPkUpdate(Packet packet) {
		try {
			CombatEntity player;

			short targetId = packet.stream().readShort();
			byte s1 = packet.stream().readByte();

			byte s2 = packet.stream().readByte();
			byte hideFlag = packet.stream().readByte();

			new StringBuffer("update type Pk =").append(targetId)
					.toString();

			player = CombatEntity.findEntity(targetId, (byte) 0);
			if (player == null || player.isPushLocked())
				return;

			player.status1 = s1;
			player.status2 = s2;
			player.hideFlag = hideFlag;

			if (player != GameScene.playerEntity)
				return;
			MainCanvas.screenManager.modeButton.label = Strings.labelPkOn;

			if (s1 == 0) {
				MainCanvas.screenManager.modeButton.label = Strings.labelPkOff;
			}

			if (Config.pathMode != 1)
				return;

			PacketSender.getInstance().sendShortByte(s1, (byte) 1);

		} catch (Exception ex) {
		}
	}

	/**
	 * Replaces PlayerUnit.pendingIds with a count byte and that many shorts.
	 */
	public static void onUnlockedList(Packet packet) {
		try {
			byte numberOfItems = packet.stream().readByte();
			PlayerUnit.pendingIds = new short[numberOfItems];
			for (int i = 0; i < numberOfItems; i++) {
				PlayerUnit.pendingIds[i] = packet.stream().readShort();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads an action byte, an entity id and type and a skipped short; only action 0 does
	 * anything. For the local player it may start shake 13 or, at level 20, shake 19, and in type
	 * 3 army items whose level equals the player's level it sets objectives of kind
	 * Choice.minValue to 4. Effect 28 then plays on the entity, whoever it is.
	 */
	public final void onEntityAction(Packet packet) {
		try {

			CombatEntity team;

			byte weaponId = packet.stream().readByte();
			short skillId = packet.stream().readShort();
			byte weaponType = packet.stream().readByte();
			packet.stream().readShort();

			team = CombatEntity.findEntity((int) skillId, weaponType);
			if (team == null || team.isPushLocked())
				return;

			switch (weaponId) {
			case 0:
				if (team == GameScene.playerEntity) {
					if (GameScene.selectedSkill == 13) {
						GameScene.spawnShake(13, 0);
					}

					else if (GameScene.playerEntity.levelNumber == 20) {
						GameScene.spawnShake(19, 0);
					}

					for (int i = 0; i < PlayerUnit.army.size(); i++) {
						ItemInfo item = (ItemInfo) PlayerUnit.army
								.get(i);
						if (item.type != 3)
							continue;
						if (item.level != GameScene.playerEntity.levelNumber)
							continue;
						for (int j = 0; j < item.lines.size(); j++) {
							Choice objective = (Choice) item.lines
									.get(j);
							if (objective.kind == Choice.minValue) {
								objective.kind = 4;

							}
						}
					}
				}
				GameScene.spawnAttack((short) 28, 0, team.posX, team.posY,
						team.typeId, team.type, (byte) team.moveMode,
						team);
				break;
			default:
				break;
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Adds npcs from a count byte and per-npc records. After the common fields a nonzero clothes
	 * byte brings hat, shield and an equipment block with per-slot flags, as in onLoginSave, and
	 * sets bodyHeight 52 and halfWidth 26, or 100 in mode 4; a zero byte brings two bytes stored
	 * as frameWidth and gold. Each npc is added alive and active and its quest badge updated.
	 */
	public static void onNpcList(Packet packet) {
		try {
			CreatureEntity team;

			byte event = packet.stream().readByte();
			for (int i = 0; i < event; i++) {
				short data = packet.stream().readShort();
				String sceneName = packet.stream().readUTF();
				String sceneId = packet.stream().readUTF();
				String name = packet.stream().readUTF();
				short monsterId = packet.stream().readShort();
				short color = packet.stream().readShort();
				byte color2 = packet.stream().readByte();
				byte type = packet.stream().readByte();
				byte direction = packet.stream().readByte();
				byte cellId = packet.stream().readByte();
				byte hasClothes = packet.stream().readByte();

				team = new CreatureEntity(sceneName, sceneId, data,
						monsterId, color, direction, cellId,
						hasClothes);
				team.state4 = color2;
				team.title = name;

				team.npcType = type;

				if (hasClothes != 0) {
					team.hatSlot = packet.stream().readShort();
					team.shieldSlot = packet.stream().readShort();
					team.bodyHeight = 52;
					team.halfWidth = 26;
					if (Config.pathMode == 4) {
						team.halfWidth = 100;
					}

					byte length = packet.stream().readByte();
					short[] pool = new short[length];
					for (int j = 0; j < pool.length; j++)
						pool[j] = -1;
					for (int j = 0; j < length; j++) {
						byte sc = packet.stream().readByte();
						if (sc == 1)
							pool[j] = packet.stream().readShort();
					}

					team.setEquipment(pool);
				} else {
					byte minLevel = packet.stream().readByte();
					byte maxLevel = packet.stream().readByte();
					team.frameWidth = minLevel;
					team.gold = maxLevel;
				}

				team.dead = false;
				team.forceActive = true;
				GameScene.addEntity(team);
				team.updateQuestBadge();

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens a shop from a window type, caption, item kind and short count. Kinds 4, 3, 7, 102 and
	 * 103 read potions, equipment, entries, outfits and skills, adding a price line to each. The
	 * screen is then built anew: type 99 opens a StoragePanel over reserveUnits and selects the
	 * first box; any other type opens a UnitPanel over the items read and selects the second, and
	 * type 101 also opens that panel.
	 */
	public final void onShopOpen(Packet packet) {
		try {

			ObjectList uis;
			Grid k;
			byte type = packet.stream().readByte();
			String caption = packet.stream().readUTF();
			byte userId = packet.stream().readByte();
			short length = packet.stream().readShort();
			uis = new ObjectList();

			if (userId == 4) {
				for (int i = 0; i < length; i++) {

					ItemInfo potion = readPotion(packet,
							true);
					if (potion != null) {
						// Items priced in index use the gold label; otherwise the rarity field
						// holds the gem price.
						if (potion.index > 0) {
							potion.insertLine(new StringBuffer(
									String.valueOf(Strings.labelPrice)).append(" ")
									.append(potion.index).append(" ")
									.append(Strings.labelGold).toString(),
									(byte) 5);
						} else {
							potion.insertLine(new StringBuffer(
									String.valueOf(Strings.labelPrice)).append(" ")
									.append(potion.rarity).append(" ")
									.append(Strings.labelGems).toString(),
									(byte) 5);
						}
						uis.add(potion);
					}

				}

			} else if (userId == 3) {
				for (int i = 0; i < length; i++) {
					ItemInfo equipment = readEquipment(packet);
					// Each equipment record is followed by a currency byte, 0 for gold, and an int
					// price stored as index; both are read even when the record failed, so the
					// next one lines up.
					byte s2 = packet.stream().readByte();

					int d2 = packet.stream().readInt();

					if (equipment != null) {
						equipment.index = d2;
						equipment.insertLine(new StringBuffer(
								String.valueOf(Strings.labelPrice)).append(" ")
								.append(equipment.index).append(" ")
								.append(s2 == 0 ? Strings.labelGold : Strings.labelGems)
								.toString(), (byte) 5);
						uis.add(equipment);
					}
				}
			} else if (userId == 7) {
				for (int i = 0; i < length; i++) {
					ItemInfo exp = readEntry(packet, true);
					if (exp != null) {
						if (exp.index > 0) {
							exp.insertLine(new StringBuffer(
									String.valueOf(Strings.labelPrice)).append(" ")
									.append(exp.index).append(" ")
									.append(Strings.labelGold).toString(),
									(byte) 5);
						} else {
							exp.insertLine(new StringBuffer(
									String.valueOf(Strings.labelPrice)).append(" ")
									.append(exp.rarity).append(" ")
									.append(Strings.labelGems).toString(),
									(byte) 5);
						}
						uis.add(exp);
					}
				}
			} else if (userId == 102) {
				for (int i = 0; i < length; i++) {
					ItemInfo effect;
					(effect = readOutfit(packet)).index = packet.stream().readInt();
					effect.rarity = packet.stream().readShort();

					// An outfit with neither price is marked owned when the player's skillIds
					// entry at its subType equals its height, since the loop only matches when j
					// equals subType; otherwise it is marked available. Both give quality 1, and
					// sendRefresh follows the list.
					if (effect != null) {

						if (effect.index > 0) {
							effect.insertLine(new StringBuffer(
									String.valueOf(Strings.labelPrice)).append(" ")
									.append(effect.index).append(" ")
									.append(Strings.labelGold).toString(),
									(byte) 5);
						} else if (effect.rarity > 0) {
							effect.insertLine(new StringBuffer(
									String.valueOf(Strings.labelPrice)).append(" ")
									.append(effect.rarity).append(" ")
									.append(Strings.labelGems).toString(),
									(byte) 5);
						} else {
							boolean found = false;
							if (GameScene.playerEntity.skillIds != null) {
								for (int j = 0; j < GameScene.playerEntity.skillIds.length; j++) {
									if (j == effect.subType
											&& effect.height == GameScene.playerEntity.skillIds[j]) {
										effect.insertLine(Strings.labelOwned, (byte) 4);
										effect.quality = 1;
										found = true;
									}
								}
							}
							if (!found) {
								effect.insertLine(Strings.labelAvailable, (byte) 1);
								effect.quality = 1;
							}

						}

						uis.add(effect);
					}

				}
				PacketSender.getInstance().sendRefresh();
			} else if (userId == 103) {

				for (int i = 0; i < length; i++) {
					ItemInfo skill;
					(skill = readSkill(packet)).index = packet.stream().readInt();
					skill.rarity = packet.stream().readShort();

					if (skill != null) {
						if (skill.index > 0) {
							skill.insertLine(new StringBuffer(
									String.valueOf(Strings.labelPrice)).append(" ")
									.append(skill.index).append(" ")
									.append(Strings.labelGold).toString(),
									(byte) 5);
						} else if (skill.rarity > 0) {
							skill.insertLine(new StringBuffer(
									String.valueOf(Strings.labelPrice)).append(" ")
									.append(skill.rarity).append(" ")
									.append(Strings.labelGems).toString(),
									(byte) 5);

						} else {
							// A skill with neither price is owned when its icon id equals the
							// player's glovesSlot, giving quality 4, else available with quality
							// 1.
							if (skill.iconId == GameScene.playerEntity.glovesSlot) {
								skill.insertLine(Strings.labelOwned, (byte) 4);
								skill.quality = 4;
							} else {
								skill.insertLine(Strings.labelAvailable, (byte) 1);
								skill.quality = 1;
							}

						}

						uis.add(skill);
					}

				}
			}

			k = null;

			// A new ItemListScreen replaces the previous one on every shop open; rootMenuGroup is
			// always its first box.
			MainCanvas.uiGroupAlt = new ItemListScreen();
			ObjectList boxes = new ObjectList();
			boxes.add(MainCanvas.rootMenuGroup);
			if (type == 99) {
				MainCanvas.rootMenuGroup.setFilter((byte) 2);
				StoragePanel a1 = new StoragePanel(caption,
						PlayerUnit.reserveUnits);
				Grid menu = a1;
				// These buttons are static on StoragePanel and use the panel as listener, with
				// action codes 2, 4, 11, 7 and 9 and 10 for close.
				StoragePanel.storeButton = new UiButton(Strings.labelMenu, 2, menu);
				StoragePanel.selectButton = new UiButton(Strings.labelSelect, 4, menu);
				StoragePanel.selectAllButton = new UiButton(Strings.labelSelect, 11, menu);
				StoragePanel.sortButton = new UiButton(Strings.labelSort, 7, menu);
				StoragePanel.infoButton = new UiButton(Strings.labelInfo, 9, menu);
				menu.closeButton = new UiButton(Strings.labelExit, 10, menu);
				boxes.add(a1);
			} else {
				MainCanvas.rootMenuGroup.setFilter((byte) 1);
				UnitPanel a2 = new UnitPanel(caption, uis,
						type);
				k = a2;
				a2.initButtons();
				boxes.add(k);
			}
			MainCanvas.uiGroupAlt.setItems(boxes);
			MainCanvas.uiGroupAlt.mode = 1;
			MainCanvas.uiGroupAlt.showFrom(MainCanvas.screenManager);
			if (type == 99) {
				MainCanvas.uiGroupAlt.selectedIndex = 0;
			} else {
				MainCanvas.uiGroupAlt.selectedIndex = 1;
			}

			// selectCurrent runs before type 101 opens the panel.
			MainCanvas.uiGroupAlt.selectCurrent();
			if (type != 101 || k == null)
				return;
			k.open();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows a row menu. It reads a style, window code, default row, message and row count, and
	 * keeps code and default in menuCode and menuAction for handleCommand action 2, which returns
	 * them with the chosen row index. Each row is a label followed by style data: style 1 an icon
	 * frame and font byte, style 3 an id and item type, style 4 an id; other styles carry the
	 * label only. Style 2 shows the rows in the transition overlay with the default preselected;
	 * the others use showOptions.
	 */
	public final void onMenuDialog(Packet packet) {
		try {

			ObjectList cmds;
			UiButton p;

			byte game = packet.stream().readByte();
			short winCode = packet.stream().readShort();
			byte infobyte = packet.stream().readByte();
			String msg = packet.stream().readUTF();
			byte length = packet.stream().readByte();
			menuCode = winCode;
			menuAction = infobyte;

			cmds = new ObjectList();
			for (int i = 0; i < length; i++) {
				p = new UiButton(packet.stream().readUTF(), 2, i, this);

				if (game == 1) {
					byte c = packet.stream().readByte();
					byte action = packet.stream().readByte();
					// An icon byte below 0 leaves the row without a sprite; the font byte is
					// applied either way.
					if (game == 1 && c >= 0) {
						p.setSpriteWithFrames(Draw.buttonIcons, 1, c, 0);
					}

					p.setFont(Draw.getLargeFont(action));

				} else if (game == 3) {
					short n2 = packet.stream().readShort();
					byte n1 = packet.stream().readByte();
					ItemInfo pi = null;
					// Only item type 7 is looked up, in bufferB by decimal id; other types, or an
					// unknown id, give no icon.
					if (n1 == 7) {
						pi = (ItemEntry) ItemInfo.bufferB
								.get(new StringBuffer().append(n2).toString());
					}
					if (pi != null) {
						p.setItem(new ItemInfo(n1,
								pi.iconId, (short) 0));
					}

				} else if (game == 4) {
					short n2 = packet.stream().readShort();
					p.setItem(new ItemInfo((byte) 104, n2,
							(short) 0));
				}
				cmds.add(p);
			}

			int g;
			if (game == 2) {
				MainCanvas.transitionOverlay.show(cmds, "", winCode,
						(byte) 2, false, 0, true);
				MainCanvas.transitionOverlay.defaultIndex = infobyte;
			} else {
				// showOptions gets 4 for style 1 and 2 for every other style.
				g = 2;
				if (game == 1) {
					g = 4;
				}
				MainCanvas.transitionOverlay.showOptions(cmds, g, infobyte,
						winCode, msg);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Updates the quest list. Action 0 replaces it with three counted lists of type A, B and C
	 * quests; 1 adds or replaces one quest by id; 2 removes one; 5 shows one in a detail dialog.
	 * After any action every type 2 entity's quest badge is recomputed and EntryListScreen.active2
	 * is set when some quest has questType 0 or 2.
	 */
	public final void onQuestUpdate(Packet packet) {
		try {
			ObjectList bs1;
			Skill n;

			bs1 = new ObjectList();
			byte infoByte = packet.stream().readByte();
			if (infoByte == 0) {
				byte level = packet.stream().readByte();
				for (int i = 0; i < level; i++) {
					bs1.add(readSkillA(packet));
				}
				level = packet.stream().readByte();
				for (int i = 0; i < level; i++) {
					bs1.add(readSkillB(packet));
				}
				level = packet.stream().readByte();
				for (int i = 0; i < level; i++) {
					bs1.add(readSkillC(packet));
				}
				PlayerUnit.itemList = bs1;
			} else if (infoByte == 1) {
				byte typeId = packet.stream().readByte();
				n = null;
				if (typeId == 0) {
					n = readSkillA(packet);
					// A type A quest becomes the tracked quest unless its priority is 2.
					if (n.priority != 2) {
						PlayerUnit.trackedQuest = n;
					}
				} else if (typeId == 1) {
					n = readSkillB(packet);
					if (GameScene.selectedSkill == 14) {
						GameScene.spawnShake(14, 1);
					}
				} else if (typeId == 2) {
					n = readSkillC(packet);
					if (GameScene.selectedSkill == 14) {
						GameScene.spawnShake(14, 1);
					}
				}
				Skill g;
				// An existing quest with the same id is removed before the new one is added, so
				// each id appears once.
				if ((g = Skill.find(n.id)) != null) {
					PlayerUnit.itemList.remove(g);
				}
				if (n != null)
					PlayerUnit.itemList.add(n);
			} else if (infoByte == 2) {
				short skillId = packet.stream().readShort();
				Skill g;
				if ((g = Skill.find(skillId)) != null) {
					PlayerUnit.itemList.remove(g);
				}
			} else if (infoByte == 5) {
				short skillId = packet.stream().readShort();
				Skill g;
				if ((g = Skill.find(skillId)) != null) {

					MainCanvas.clearScreens();
					MessageDialog p = new MessageDialog();
					p.showDetail(g, true);
					MainCanvas.setDialog(p);
				}
			}
			CombatEntity e;
			for (int i = 0; i < GameScene.entities.size(); i++) {
				if ((e = (CombatEntity) GameScene.entities
						.get(i)).type == 2) {
					e.updateQuestBadge();

				}
			}
			EntryListScreen.active2 = false;
			for (int i = 0; i < PlayerUnit.itemList.size(); i++) {
				if ((n = (Skill) PlayerUnit.itemList
						.get(i)).questType == 0
						|| n.questType == 2) {
					EntryListScreen.active2 = true;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Type 2 layout: short id, byte priority, byte status, UTF title, short giver, short
	 * receiver, UTF description, byte objective, then detail, reward and completion text.
	 */
	private static Skill readSkillC(Packet packet) {
		Skill skill = null;

		try {

			short id = packet.stream().readShort();
			skill = new Skill(id);
			skill.questType = 2;

			skill.priority = packet.stream().readByte();
			skill.status = packet.stream().readByte();
			skill.title = packet.stream().readUTF();
			skill.giverId = packet.stream().readShort();
			skill.targetId = packet.stream().readShort();
			skill.description = packet.stream().readUTF();
			// The objective byte makes the quest's single NamedRef, which carries only its kind.
			byte m = packet.stream().readByte();
			NamedRef pi = new NamedRef(m);
			skill.objectives.add(pi);
			skill.detail = packet.stream().readUTF();
			skill.reward = packet.stream().readUTF();
			skill.completeText = packet.stream().readUTF();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return skill;
	}

	/**
	 * Type 1 layout: id, priority, status, title, giver, completion text, detail, an objective
	 * count and objectives, reward and required level. Objectives of kind 1 or 2 carry three
	 * shorts passed to set; other kinds carry none. These are the quests onHitResult scans.
	 */
	private static Skill readSkillB(Packet packet) {
		Skill skill = null;

		try {

			short id = packet.stream().readShort();
			skill = new Skill(id);
			skill.questType = 1;

			skill.priority = packet.stream().readByte();
			skill.status = packet.stream().readByte();
			skill.title = packet.stream().readUTF();
			skill.giverId = packet.stream().readShort();
			skill.completeText = packet.stream().readUTF();
			skill.detail = packet.stream().readUTF();
			byte m = packet.stream().readByte();

			for (int i = 0; i < m; i++) {
				byte type = packet.stream().readByte();

				NamedRef ef = new NamedRef(type);
				if (type == 2 || type == 1) {
					ef.set(packet.stream().readShort(), packet.stream().readShort(),
							packet.stream().readShort());
				}
				skill.objectives.add(ef);
			}
			skill.reward = packet.stream().readUTF();
			skill.requiredLevel = packet.stream().readShort();
			return skill;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return skill;
	}

	/**
	 * Type 0 layout: id, priority, status, title, giver, description, objective byte, detail and
	 * reward; the objective byte comes before the detail string but is added after it.
	 */
	private static Skill readSkillA(Packet packet) {
		Skill skill = null;

		try {

			short id = packet.stream().readShort();
			skill = new Skill(id);
			skill.questType = 0;

			skill.priority = packet.stream().readByte();
			skill.status = packet.stream().readByte();
			skill.title = packet.stream().readUTF();
			skill.giverId = packet.stream().readShort();
			skill.description = packet.stream().readUTF();
			byte m = packet.stream().readByte();
			skill.detail = packet.stream().readUTF();
			NamedRef pi = new NamedRef(m);
			skill.objectives.add(pi);
			skill.reward = packet.stream().readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return skill;
	}

	/**
	 * Sets an npc's frameWidth and talk label, then marks the map area at its position with a
	 * range byte and a duration byte.
	 */
	public static void onNpcInfo(Packet packet) {
		try {

			short id = packet.stream().readShort();
			CombatEntity npc = CombatEntity.findEntity(id,
					(byte) 2);

			npc.frameWidth = packet.stream().readShort();
			npc.talkLabel = packet.stream().readUTF();
			byte viewRange = packet.stream().readByte();
			byte viewDuration = packet.stream().readByte();

			MainCanvas.stageData.markArea(npc.posX,
					npc.posY, viewRange, viewDuration);

		} catch (Exception ex) {
		}
	}

	/**
	 * Updates the party list. Action 5 replaces it and copies each member's values from a matching
	 * type 0 entity; 1 adds or updates one member; 2 removes one; 3 clears it; 0 and 7 register
	 * party and team invites. The item menu refreshes only when the list's size changed and that
	 * menu is open, so updating an existing member does not refresh it.
	 */
	public static void onPartyUpdate(Packet packet) {
		try {

			int length = PlayerUnit.queuedUnits.size();
			byte flags = packet.stream().readByte();

			if (flags == (byte) 5) {
				PlayerUnit.queuedUnits.clear();

				byte count = packet.stream().readByte();

				for (int i = 0; i < count; i++) {
					short name = packet.stream().readShort();
					Notification newL = new Notification(name);
					newL.setDetails(packet.stream().readUTF(),
							packet.stream().readShort(), packet
									.stream().readByte());
					PlayerUnit.queuedUnits.add(newL);
				}

				for (int i = 0; i < GameScene.entities.size(); i++) {
					CombatEntity e = (CombatEntity) GameScene.entities
							.get(i);
					for (int j = 0; j < PlayerUnit.queuedUnits
							.size(); j++) {
						Notification p = (Notification) PlayerUnit.queuedUnits.get(j);
						if (p.serial == e.typeId && e.type == 0) {
							p.setPosition(e.savedExp,
									e.totalExp, e.levelNumber);
						}
					}
				}

			} else if (flags == (byte) 1) {
				short name = packet.stream().readShort();

				Notification l = Notification.findById(name, PlayerUnit.queuedUnits);

				if (l == null) {
					l = new Notification(name);
					PlayerUnit.queuedUnits.add(l);
				}

				l.setDetails(packet.stream().readUTF(), packet.stream()
						.readShort(), packet.stream().readByte());
				for (int i = 0; i < GameScene.entities.size(); i++) {
					CombatEntity e = (CombatEntity) GameScene.entities
							.get(i);
					if (name == e.typeId && e.type == 0) {
						l.setPosition(e.savedExp, e.totalExp,
								e.levelNumber);
					}
				}

			} else if (flags == (byte) 2) {
				short nameForDelete = packet.stream().readShort();

				Notification l = Notification.findById(nameForDelete, PlayerUnit.queuedUnits);
				if (l != null) {
					PlayerUnit.queuedUnits.remove(l);
				}

			} else if (flags == (byte) 3) {
				PlayerUnit.queuedUnits.clear();
			} else if (flags == (byte) 0) {
				Notification.registerNotice(packet.stream().readShort(), (byte) 1,
						packet.stream().readUTF(), Strings.textPartyInvite, 0);
			} else if (flags == (byte) 7) {
				Notification.registerNotice(packet.stream().readShort(), (byte) 5,
						packet.stream().readUTF(), Strings.textTeamInvite, 0);
			}

			if (PlayerUnit.queuedUnits.size() == length
					|| MainCanvas.mainMenu != MainCanvas.itemMenu)
				return;
			MainCanvas.itemMenu.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets an entity's pending message; for type 0 the line also goes to the global channel as
	 * "name: message".
	 */
	public static void onEntityChat(Packet packet) {
		try {
			String msg;
			CombatEntity e1;

			e1 = CombatEntity.findEntity((int) packet.stream().readShort(), packet
					.stream().readByte());
			if (e1 == null)
				return;
			msg = packet.stream().readUTF();
			e1.pendingMessage = msg;
			if (e1.type != 0)
				return;

			MainCanvas.spriteLoader.addMessage(
					Strings.channelGlobal,
					"",
					new StringBuffer(String.valueOf(e1.displayName))
							.append(": ").append(msg).toString(),
					(byte) 1, false);

		} catch (Exception ex) {
		}
	}

	/**
	 * Drops empty or blank messages. Global messages are prefixed with the server name, party,
	 * notice and event messages have no prefix, and any other channel is prefixed with its own
	 * name; global and party pass 1 as the fourth argument, the rest 0.
	 */
	public static void onChatMessage(Packet packet) {
		try {

			String c1 = packet.stream().readUTF();
			String msg = packet.stream().readUTF();
			if (msg == null)
				return;
			if (msg.trim().length() == 0)
				return;

			if (c1.compareTo(Strings.channelGlobal) == 0) {
				MainCanvas.spriteLoader.addMessage(
						c1,
						new StringBuffer(
								String.valueOf(Strings.serverName)).append(
								": ").toString(), msg, (byte) 1, false);
			} else if (c1.compareTo(Strings.channelParty) == 0) {
				MainCanvas.spriteLoader.addMessage(c1, "", msg, (byte) 1,
						false);
			} else if (c1.compareTo(Strings.channelNotice) == 0) {
				MainCanvas.spriteLoader.addMessage(c1, "", msg, (byte) 0,
						false);
			} else if (c1.compareTo(Strings.channelEvent) == 0) {
				MainCanvas.spriteLoader.addMessage(c1, "", msg, (byte) 0,
						false);
			} else {
				MainCanvas.spriteLoader.addMessage(c1,
						new StringBuffer(String.valueOf(c1))
								.append(": ").toString(), msg, (byte) 0,
						false);
			}

		} catch (Exception ex) {
		}

	}

	/**
	 * Sets an entity's hat, shield and equipment slots. Each slot has a flag byte; a flag of 1
	 * brings an id short, and for the local player a full equipment record before it, stored in
	 * the player's screen map under the slot index. Other entities read only the short, so the
	 * format depends on whether the target is the local player. Open shop panels are refreshed for
	 * the local player.
	 */
	public final void onEquipmentUpdate(Packet packet) {
		try {
			CombatEntity player;

			player = CombatEntity.findEntity((int) packet.stream().readShort(), packet
					.stream().readByte());
			if (player != null) {
				player.hatSlot = packet.stream().readShort();
				player.shieldSlot = packet.stream().readShort();

				byte length = packet.stream().readByte();

				short[] pool = new short[length];
				for (int i = 0; i < pool.length; i++)
					pool[i] = -1;
				for (int i = 0; i < length; i++) {
					byte b1 = packet.stream().readByte();
					if (b1 == 1) {
						if (player == GameScene.playerEntity) {
							TradeShop pi1 = readEquipment(packet);
							GameScene.playerEntity.screen.put(
									new StringBuffer().append(i).toString(), pi1);
						}
						pool[i] = packet.stream().readShort();
					}

				}

				player.setEquipment(pool);

				if (player == GameScene.playerEntity
						&& MainCanvas.mainMenu == MainCanvas.uiGroupAlt) {
					for (int i = 0; i < MainCanvas.uiGroupAlt.items
							.size(); i++) {
						MenuPanel p = (MenuPanel) MainCanvas.uiGroupAlt.items
								.get(i);
						p.refresh();
					}
				}

			}
			ItemListScreen.needsRefresh = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads a byte and a short length followed by that many bytes, null when the length is 0 or
	 * less, and passes them to the current weather renderer.
	 */
	public static void onCustomData(Packet packet) {
		try {
			byte l = packet.stream().readByte();
			short imageId = packet.stream().readShort();
			byte[] data = null;
			if (imageId > 0) {
				data = new byte[imageId];
				for (int i = 0; i < data.length; i++) {
					data[i] = packet.stream().readByte();
				}
			}
			GameScene.worldRenderer.apply(l, data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Updates PlayerUnit.spawnList. Actions 0 and 1 read a full item: 0 shows it in a detail
	 * dialog, 1 adds or replaces it, keeping the old sortOrder or taking the next itemIndex.
	 * Action 2 sets an item's price; 3 removes one and clears slots pointing to it. After actions
	 * 0 and 1 gotHit is recomputed.
	 */
	public final void onQuestItemUpdate(Packet packet) {
		try {
			Item2 pi;

			byte infobyte = packet.stream().readByte();
			if (infobyte == 0 || infobyte == 1) {
				pi = readPlayerItem(packet);
				if (pi == null)
					return;
				if (infobyte == 0) {
					MessageDialog md = new MessageDialog();
					md.showItemDetail(pi);
					MainCanvas.setDialog(md);
				} else if (infobyte == 1) {
					ItemInfo orig2 = Item2.findItem(pi.itemId);
					if (orig2 != null) {
						pi.sortOrder = orig2.sortOrder;
						PlayerUnit.spawnList.set(pi,
								PlayerUnit.spawnList.indexOf(orig2));
					} else {
						pi.sortOrder = itemIndex;
						itemIndex++;
						PlayerUnit.spawnList.add(pi);
					}

					PlayerUnit.spawnList = ItemInfo.sortByValue(PlayerUnit.spawnList);
				}
				// A category3 1 item with price 1 goes into the first slot of the active set whose
				// pendingMob is null; a price above 1 floats the found text with the item's icon
				// over the player.
				if (infobyte == 1 && pi.category3 == 1) {
					if (pi.price == 1) {
						boolean found = false;
						// slots[0].length serves as the slot count for every set.
						for (int i = 0; i < PlayerUnit.slots[0].length
								&& !found; i++) {
							TargetSlot s = PlayerUnit.slots[PlayerUnit.activeSet][i];
							if (s.pendingMob == null) {
								Attack targetSlot = new Attack(pi.itemId,
										(short) -1);
								targetSlot.sortKey = pi.sortOrder;
								targetSlot.iconId = pi.iconId;
								targetSlot.consumable = pi.category3 == 2;

								PlayerUnit.setSlot(i, targetSlot, null);
								found = true;
							}
						}
					} else if (pi.price > 1) {
						AnimState sp = Item2.loadImage(pi.iconId);
						AnimFrame bf = null;
						if (sp != null && sp.sprite != null) {
							bf = new AnimFrame(sp.sprite, ScreenUtil.widthOf(sp.sprite.image),
									ScreenUtil.heightOf(sp.sprite.image));
						}
						GameScene.showFloatingText(Strings.textQuestItemFound,
								GameScene.playerEntity.posX,
								GameScene.playerEntity.posY
										- GameScene.playerEntity.bodyHeight, (byte) 2,
								bf, 0);
					}
				}
				// When gotHit was set, the whole list is rescanned with the rule from readItems;
				// when it was clear, only this item can set it.
				if (PlayerUnit.gotHit) {
					PlayerUnit.gotHit = false;
					for (int i = 0; i < PlayerUnit.spawnList.size(); i++) {
						Item2 pi2 = (Item2) PlayerUnit.spawnList
								.get(i);
						if (pi2.price != -1)
							continue;
						if (pi2.category3 == 3
								&& Flags.usedCount >= PlayerUnit.vipLimit)
							continue;
						PlayerUnit.gotHit = true;
						break;
					}
				} else if (pi.price == -1) {
					PlayerUnit.gotHit = true;
				}
			}

			if (infobyte == 2) {
				short itemId = packet.stream().readShort();
				pi = Item2.findItem(itemId);

				if (pi != null) {
					pi.price = packet.stream().readShort();
				}
			}
			if (infobyte == 3) {

				short itemId = packet.stream().readShort();
				pi = Item2.findItem(itemId);

				for (int i = 0; i < PlayerUnit.slots.length; i++) {
					for (int j = 0; j < PlayerUnit.slots[i].length; j++) {
						TargetSlot s = PlayerUnit.slots[i][j];
						if (s.pendingMob != null && s.pendingMob.itemId == itemId)
							s.pendingMob = null;
					}
				}

				PlayerUnit.spawnList.remove(pi);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Guild actions: 0 registers an invite, 1 removes a member by int serial from deadUnits, 2
	 * replaces the member list and shows it in cursorLayer, reusing that panel when it exists, and
	 * 3 appends a member.
	 */
	public final void onGuildUpdate(Packet packet) {
		try {
			int playerId;
			Notification player;

			byte type = packet.stream().readByte();

			if (type == 0) {

				Notification.registerNotice(packet.stream().readShort(), (byte) 0,
						packet.stream().readUTF(), Strings.textGuildInvite, 0);
			} else if (type == 1) {

				playerId = packet.stream().readInt();

				for (int i = 0; i < PlayerUnit.deadUnits
						.size(); i++) {
					player = (Notification) PlayerUnit.deadUnits
							.get(i);

					if (player.serial != playerId)
						continue;
					PlayerUnit.deadUnits.remove(player);
					break;
				}

			} else if (type == 2) {

				ObjectList teams;
				Notification team;
				teams = new ObjectList();

				byte count = packet.stream().readByte();
				for (int i = 0; i < count; i++) {
					team = readMember(packet);
					if (team == null)
						continue;
					teams.add(team);
				}

				PlayerUnit.deadUnits = teams;

				ListPanel.loaded = true;

				if (MainCanvas.cursorLayer == null) {
					MainCanvas.cursorLayer = new ListPanel((byte) -2,
							PlayerUnit.deadUnits);
				} else {
					MainCanvas.cursorLayer.itemList = PlayerUnit.deadUnits;
					MainCanvas.cursorLayer.refresh();
				}

				MainCanvas.cursorLayer.showFrom(MainCanvas.screenManager);
			} else if (type == 3) {

				Notification team = readMember(packet);
				if (team == null)
					return;

				PlayerUnit.deadUnits.add(team);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a byte, a title, a byte, then a count of member records into a new PartyScreen, which
	 * is shown and then made non-modal.
	 */
	public final void onMemberList(Packet packet) {
		try {

			byte w = packet.stream().readByte();
			String title = packet.stream().readUTF();
			byte length = packet.stream().readByte();

			ObjectList ms = new ObjectList();
			byte count = packet.stream().readByte();

			for (int i = 0; i < count; i++) {
				Notification team = readMember(packet);
				if (team == null)
					continue;
				ms.add(team);
			}

			MainCanvas.partyScreen = new PartyScreen(w, ms, title,
					length);
			MainCanvas.partyScreen.showFrom(MainCanvas.screenManager);
			MainCanvas.partyScreen.modal = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one member: int serial, name, four shorts, a group byte and text. A name equal to the
	 * local player's is pinned.
	 */
	private static Notification readMember(Packet packet) {
		Notification team = null;

		try {

			int m = packet.stream().readInt();
			team = new Notification(m);
			team.name = packet.stream().readUTF();
			if (team.name.compareTo(GameScene.playerEntity.displayName) == 0) {
				team.pinned = true;
			}
			team.hitsA = packet.stream().readShort();

			team.hitsB = packet.stream().readShort();
			team.rank = packet.stream().readShort();
			team.hitsC = packet.stream().readShort();

			team.group = packet.stream().readByte();

			team.text = packet.stream().readUTF();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return team;
	}

	/**
	 * banId 0 uses the small font; 1 and 2 (the bottom slot's kinds) the large one.
	 */
	public static void onBanner(Packet packet) {
		try {
			Banner p;

			byte banId = packet.stream().readByte();
			String message = packet.stream().readUTF();
			byte slotId = packet.stream().readByte();
			p = new Banner(message, banId);
			TextRenderer tm = null;
			// Any banId other than 0, 1 or 2 leaves the font null.
			if (banId == 0) {
				tm = Draw.getSmallFont(slotId);
			}
			if (banId == 1 || banId == 2) {

				tm = Draw.getLargeFont(slotId);
			}
			p.setFont(tm);
			BattleView.addBanner(p);

		} catch (Exception ex) {
		}
	}

	/**
	 * Checks each cached table against the version the server sends, nine shorts in a fixed order.
	 * A mismatch requests the table by sending the byte onGameData uses for it (0, 1, 2, 5, 6, 7,
	 * 9, 12); a match loads it from its stored record. The eighth short is the image version: when
	 * it differs it is stored and saved, and all records are deleted first unless the old value is
	 * -1. Login then continues from the shop screen's fields or from the saved name.
	 */
	public static void onDataVersions(Packet packet) {
		try {
			short total;
			DataInputStream dis;

			if ((total = packet.stream().readShort()) != PacketSender.lastTarget) {
				PacketSender.getInstance().sendByte((byte) 0);
			} else {
				dis = Storage.loadData("dataMon");
				ItemInfo2.loadDefinitions(dis, false);
			}

			if ((total = packet.stream().readShort()) != PacketSender.lastX) {
				PacketSender.getInstance().sendByte((byte) 1);
			} else {
				dis = Storage.loadData("dataPotion");
				Potion.loadPotions(dis, false);
			}

			if ((total = packet.stream().readShort()) != PacketSender.lastY) {
				PacketSender.getInstance().sendByte((byte) 2);
			} else {
				dis = Storage.loadData("dataAttri");
				ItemInfo.loadTemplates(dis, false);
			}

			if ((total = packet.stream().readShort()) != PacketSender.lastItem) {
				PacketSender.getInstance().sendByte((byte) 5);
			} else {
				dis = Storage.loadData("dataCharPart");
				EntryLoader.loadTable(dis, 0);
			}

			if ((total = packet.stream().readShort()) != PacketSender.lastSkill) {
				PacketSender.getInstance().sendByte((byte) 6);
			} else {
				dis = Storage.loadData("dataNameMap");
				Config.loadNames(dis, false);
			}

			if ((total = packet.stream().readShort()) != PacketSender.lastMap) {
				PacketSender.getInstance().sendByte((byte) 7);
			} else {
				dis = Storage.loadData("dataNamePotionquest");
				Skill.load(dis, false);
			}

			if ((total = packet.stream().readShort()) != PacketSender.lastLevel) {
				PacketSender.getInstance().sendByte((byte) 9);
			} else {
				dis = Storage.loadData("dataItemMap");
				Config.loadItems(dis, false);
			}

			total = packet.stream().readShort();
			if (total != PacketSender.lastCount) {

				if (PacketSender.lastCount != -1) {
					GameMidlet.deleteAllRecords();
				}

				PacketSender.lastCount = total;
				Storage.saveVersion(total, "VerdataImageSave");
			}

			if ((total = packet.stream().readShort()) != PacketSender.lastIndex) {
				PacketSender.getInstance().sendByte((byte) 12);
			} else {
				dis = Storage.loadData("dataUpgradeSave");
				UpgradeDb.load(dis, false);
			}

			MainMenu.connected = true;

			MainCanvas.clearScreens();
			if (MainCanvas.mainMenu == MainCanvas.shopScreen) {
				MainCanvas.shopScreen.connect(false, (byte) 0, MainCanvas.shopScreen.nameField
						.getText(), MainCanvas.shopScreen.passwordField.getText());
			} else if (MainCanvas.mainMenu == MainCanvas.worldMap) {
				LoginScreen.loginWithSavedName(true);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows a reward popup from flags, title, group name and a list of entries, each a byte, name,
	 * icon, int quantity and category. Entries are HomingMissile objects at (0, 0) with their
	 * index as id and the quantity in ownerId; none are added to the scene.
	 */
	public static void onRewardList(Packet packet) {
		try {

			ItemPopup screen;

			byte flags = packet.stream().readByte();

			String title = packet.stream().readUTF();

			String nameGroup = packet.stream().readUTF();

			byte length = packet.stream().readByte();
			HomingMissile[] parts = new HomingMissile[length];
			for (int i = 0; i < length; i++) {
				byte sc = packet.stream().readByte();
				String n = packet.stream().readUTF();

				short icon = packet.stream().readShort();
				int quantity = packet.stream().readInt();
				byte categoryId = packet.stream().readByte();

				parts[i] = new HomingMissile((short) i, sc, n,
						0, 0, icon,
						categoryId);
				parts[i].ownerId = quantity;

			}
			screen = new ItemPopup();
			screen.initDialog(flags, title, nameGroup, parts);
			MainCanvas.setDialog(screen);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only flag 0 carries a challenge: id, name and a short passed to registerNotice with type 3.
	 */
	public static void onInvite(Packet packet) {
		try {

			byte flag = packet.stream().readByte();

			if (flag != 0)
				return;
			short nameId = packet.stream().readShort();
			String name = packet.stream().readUTF();

			short s = packet.stream().readShort();
			Notification.registerNotice(nameId, (byte) 3, name,
					Strings.textChallenge, s);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays a timed effect. If the first byte is 1, the entity named by the next id and type,
	 * unless it is the local player, takes attack 46 of type 1. An EffectPlayer for entityId
	 * starts after the delay, and each listed target of type tD gets it; only the local player's
	 * entry carries an effect list, which goes into the spawn queue. A target that is not found
	 * has nothing more read.
	 */
	public static void onAreaEffect(Packet packet) {
		try {

			byte E = packet.stream().readByte();

			short entityId = packet.stream().readShort();
			short skill = packet.stream().readShort();
			byte type = packet.stream().readByte();
			packet.stream().readShort();
			packet.stream().readShort();
			int delay = packet.stream().readInt();
			byte tD = packet.stream().readByte();
			byte count = packet.stream().readByte();

			CombatEntity p;
			if (E == 1 && (p = CombatEntity.findEntity(
					(int) skill, type)) != null && p != GameScene.playerEntity) {
				ObjectList ls = new ObjectList();
				ls.add(new Drop(p.typeId, p.type));

				Attack a = new Attack((short) -1, (short) 46);
				a.setType((byte) 1, (short) 46, (short) 0);

				p.applyAttack(a, ls);
			}

			EffectPlayer p1;
			p1 = new EffectPlayer(entityId);

			p1.start(delay);

			for (int j = 0; j < count; j++) {

				CombatEntity p2;
				if ((p2 = CombatEntity.findEntity(
						(int) packet.stream().readShort(), tD)) != null) {

					if (p2 == GameScene.playerEntity) {
						byte effectCount = packet.stream().readByte();
						for (int i = 0; i < effectCount; i++) {
							Effect2 effect = new Effect2(packet
									.stream().readByte(), packet.stream()
									.readShort());
							p1.spawnQueue.add(effect);
						}
					}

					p2.addEffect(p1);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-enters the current scene after clearing it: sets state 1 and reads slot, a byte passed to
	 * setSceneState, position and four experience values. Unlike onMapChange it reads no map data,
	 * mode, zone or weather, and the player's target point is not reset.
	 */
	public static void onTeleport(Packet packet) {
		try {

			state = 1;
			MainCanvas.questScreen.show();
			GameScene.clearEntities();

			MainCanvas.questScreen.slot = packet.stream().readByte();
			byte backgroundType = packet.stream().readByte();

			GameScene.playerEntity.path = null;
			GameScene.playerEntity.posX = packet.stream().readShort();
			GameScene.playerEntity.posY = packet.stream().readShort();

			GameScene.playerEntity.totalExp = packet.stream().readInt();
			GameScene.playerEntity.savedExp = packet.stream().readInt();

			GameScene.playerEntity.nextLevel = packet.stream().readInt();
			GameScene.playerEntity.savedLevel = packet.stream().readInt();

			MapState.ready = PlayState.sceneReady = true;
			MainCanvas.screenManager.setSceneState(backgroundType);

		} catch (Exception ex) {
		}
	}

	/**
	 * Replaces a type 0 entity's hitFrames with a count byte and that many shorts.
	 */
	public static void onBuffList(Packet packet) {
		try {
			CombatEntity e;

			short type = packet.stream().readShort();
			byte length = packet.stream().readByte();
			e = CombatEntity.findEntity(type,
					(byte) 0);
			e.hitFrames = new short[length];
			for (int i = 0; i < length; i++) {
				e.hitFrames[i] = packet.stream().readShort();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads a count byte and that many bytes and shows them in a new ItemSlotPanel.
	 */
	public static void onStateBytes(Packet packet) {
		try {

			byte[] bytes;

			byte newState = packet.stream().readByte();
			bytes = new byte[newState];
			for (int i = 0; i < newState; i++) {
				bytes[i] = packet.stream().readByte();
			}
			ItemSlotPanel ns = new ItemSlotPanel();
			ns.setup(bytes);
			MainCanvas.setDialog(ns);

		} catch (Exception ex) {
		}
	}

	/**
	 * Flag 0 resets the login screen to mode 0 and shows the string read.
	 */
	public static void onRedirect(Packet packet) {
		try {

			byte flag = packet.stream().readByte();
			if (flag != 0)
				return;
			String host = packet.stream().readUTF();

			MainCanvas.shopScreen.loginMode = 0;
			MainCanvas.shopScreen.reset();
			MainCanvas.showMessage(host);

		} catch (Exception ex) {
		}

	}

	/**
	 * Updates lock count and timer for characters in the selection list with this id; a count of 0
	 * sets the timer to 0. Each matching character reads its own fields.
	 */
	public static void onLockUpdate(Packet packet) {
		try {
			CombatEntity npc;

			short type = packet.stream().readShort();

			for (int i = 0; i < ProtocolInfo.characters.size(); i++) {
				npc = (CombatEntity) ProtocolInfo.characters.get(i);
				if (npc.typeId != type)
					continue;
				npc.lockCount = packet.stream().readByte();
				if (npc.lockCount != 0)
					npc.knockTimer = packet.stream().readInt();
				else {
					npc.knockTimer = 0L;
				}
			}
		} catch (Exception ex) {
		}
	}

	public static void onMonsterRemove(Packet packet) {
		try {
			CombatEntity monster;

			short monsterId = packet.stream().readShort();
			monster = CombatEntity.findEntity(monsterId,
					(byte) 1);
			// monsters still inside the visible area are left alone
			if (monster == null
					|| monster.posX >= MenuScreen.menuData.x
					&& monster.posX <= MenuScreen.menuData.x + Screen.width)
				return;
			// With menuData.x at 100 and a screen width of 240, monsters from x 100 to 340 are
			// kept; others lose savedExp and are knocked back with no attacker.
			monster.savedExp = 0;

			monster.knockBack((CombatEntity) null);
		} catch (Exception ex) {
		}
	}

	/**
	 * Shows a progress banner "label name: hp/mHp", using doneFont once hp reaches mHp, so 5/5
	 * shows as done. Type 1 names a monster part by id; type 5 names an entry of
	 * NamedRef.nameTable and is skipped when the id is past its end. Other types show nothing.
	 */
	public static void onProgressNotice(Packet packet) {
		try {
			short monsterId = packet.stream().readShort();
			byte monsterType = packet.stream().readByte();
			short hp = packet.stream().readShort();
			short mHp = packet.stream().readShort();
			TextRenderer color = TextRenderer.progressFont;
			if (hp >= mHp) {
				color = TextRenderer.doneFont;
			}

			if (monsterType == 1) {
				ItemInfo2 b = Monster.getPart((byte) monsterId);
				BattleView.showBanner(new StringBuffer(String
						.valueOf(Strings.labelKill)).append(" ").append(
						b.name).append(": ").append(hp).append("/")
						.append(mHp).toString(), color);
				return;
			}
			if (monsterType != 5 || monsterId >= NamedRef.nameTable.length)
				return;
			BattleView.showBanner(new StringBuffer(String
					.valueOf(Strings.labelCollect)).append(" ").append(
					NamedRef.nameTable[monsterId]).append(
					": ").append(hp).append("/").append(mHp)
					.toString(), color);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Plays effect 56 from an entity toward the given point.
	 */
	public static void onMoveEffect(Packet packet) {
		try {
			CombatEntity park;

			short endId = packet.stream().readShort();
			byte endType = packet.stream().readByte();
			short endX = packet.stream().readShort();
			short endY = packet.stream().readShort();

			park = CombatEntity.findEntity((int) endId, endType);
			if (park == null || park.isPushLocked())
				return;
			GameScene.spawnAttack((short) 56, 0, endX, endY,
					endId, endType, (byte) park.moveMode, park);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Plays a skill cast by an entity. Skill 10014 plays effect 69 on it; 10016 skips two shorts
	 * and plays effect 70 at each listed point. Any other skill builds an Attack of type 2 with
	 * the second short, reads two shorts and a point list, and applies it with the caster itself
	 * as the single Drop target. Facing values other than 0 and 2 become 0.
	 */
	public static void onSkillCast(Packet packet) {
		try {
			CombatEntity entity;

			short tagetId = packet.stream().readShort();
			byte type = packet.stream().readByte();

			ObjectList ls = new ObjectList();
			ObjectList attackList = new ObjectList();
			entity = CombatEntity.findEntity((int) tagetId,
					type);
			if (entity == null || entity.isPushLocked())
				return;

			short skillId = packet.stream().readShort();

			Drop p = new Drop(entity.typeId,
					entity.type);

			short gordId = packet.stream().readShort();
			byte isFaceToLeft = packet.stream().readByte();
			switch (skillId) {
			case 10014:
				GameScene.spawnAttack((short) 69, 0, 0, 0, tagetId,
						type, (byte) entity.moveMode, entity);
				return;
			case 10016: {
				packet.stream().readShort();
				packet.stream().readShort();
				byte cAN = packet.stream().readByte();
				for (int i = 0; i < cAN; i++) {
					Effect bomb = new Effect(packet.stream().readShort(),
							packet.stream().readShort());
					GameScene.spawnAttack((short) 70, 0, bomb.x,
							bomb.y, tagetId, type, (byte) entity.moveMode, entity);
				}
				return;
			}
			default: {
				if (isFaceToLeft != 0 && isFaceToLeft != 2) {
					isFaceToLeft = 0;
				}
				Attack b = new Attack((short) -1, skillId);
				b.setType((byte) 2, (short) 0, gordId);
				short md = packet.stream().readShort();
				short position = packet.stream().readShort();
				byte cAN = packet.stream().readByte();
				for (int i = 0; i < cAN; i++) {
					attackList.add(new Effect(packet.stream().readShort(),
							packet.stream().readShort()));
				}
				b.setTargets(md, position, attackList, isFaceToLeft);
				ls.add(p);
				entity.applyAttack(b, ls);
				break;
			}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets totalExp and savedExp of an entity and floats the change in savedExp: 200 to 150 shows
	 * "-50", 150 to 200 "+50", no change nothing. The label sits bodyHeight / 4 * 3 up, so 52
	 * gives 39. A skill level other than -1 adds a buff, and for the local player its position is
	 * sent back.
	 */
	public static void onHpChange(Packet packet) {
		try {
			CombatEntity player;
			int a1;

			short requestType = packet.stream().readShort();
			byte entityType = packet.stream().readByte();
			a1 = packet.stream().readInt();

			int a2 = packet.stream().readInt();

			short skillLevel = packet.stream().readShort();
			short skillId = packet.stream().readShort();

			player = CombatEntity.findEntity((int) requestType,
					entityType);
			if (player == null || player.isPushLocked())
				return;

			player.totalExp = a2;

			String s1 = new StringBuffer()
					.append(a1 - player.savedExp).toString();
			if (a1 > player.savedExp)
				s1 = new StringBuffer("+").append(a1 - player.savedExp)
						.toString();

			if (a1 - player.savedExp != 0)
				GameScene.showFloatingText(s1, player.posX, player.posY
						- player.bodyHeight / 4 * 3, (byte) 3);
			player.savedExp = a1;

			if (skillLevel != -1)
				player.addBuff(skillLevel, skillId);

			if (player != GameScene.playerEntity)
				return;

			PacketSender.getInstance()
					.sendShortPair(
							(short) player.posX,
							(short) player.posY);
		} catch (Exception ex) {
		}
	}

	/**
	 * Counts one loaded image for the loading screen, then stores the rest of the packet in ItemDb
	 * under the name read.
	 */
	public static void onImageData(Packet packet) {
		try {
			LoadingScreen.currentValue++;
			String jar = packet.stream().readUTF();

			byte[] data = new byte[packet.stream().available()];
			packet.stream().read(data);

			ItemDb.store(data, jar);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starts a loading phase. Strings.nameReplacements is read as pairs: a title equal to an entry
	 * is replaced by the one after it. The short after the title is the end value passed to
	 * LoadingScreen.start.
	 */
	public static void onLoadProgress(Packet packet) {
		try {
			String title = packet.stream().readUTF();
			for (int i = 0; i < Strings.nameReplacements.length; i++) {
				if (title.compareTo(Strings.nameReplacements[i]) == 0) {
					title = Strings.nameReplacements[i + 1];
					break;
				}
			}
			LoadingScreen.setMessage(new StringBuffer(String
					.valueOf(Strings.textLoading)).append(title)
					.toString());
			LoadingScreen.start(0, packet.stream().readShort());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Saves a fixed string under a fixed record name, ignoring any failure, then marks loading
	 * done with state 3 and starts the scene controller.
	 */
	public static void onLoadComplete() {
		try {
			ByteArrayOutputStream base = new ByteArrayOutputStream();
			DataOutputStream daos = new DataOutputStream(
					base);
			try {
				daos.writeUTF("0.1.2");
				MathUtil.saveRecord(
						"Main_Load_Image_Android_OK",
						base.toByteArray());
				daos.close();
			} catch (Exception e) {
			}
			LoadingScreen.setMessage(Strings.textLoadDone);
			LoadingScreen.state = 3;
			MainCanvas.sceneController.start();
		} catch (Exception ex) {
		}

	}

	/**
	 * A count of 0 or less clears the event state; a positive count stores that many shorts in
	 * PlayerUnit.shortBuf and starts BattleView.scrollCount at 30.
	 */
	public static void onEventList(Packet packet) {
		try {
			byte type = packet.stream().readByte();
			if (type <= 0) {
				BattleView.slideDone = false;
				PlayerUnit.lastAction = -1;
				BattleView.selectedIndex = -1;
				return;
			}
			BattleView.slideDone = true;
			PlayerUnit.lastAction = -1;

			PlayerUnit.shortBuf = new short[type];

			for (int i = 0; i < type; i++) {
				PlayerUnit.shortBuf[i] = packet.stream().readShort();
			}
			BattleView.scrollCount = 30;
			BattleView.selectedIndex = -1;
		} catch (Exception ex) {
		}

	}

	/**
	 * Builds a standalone CombatEntity from name, four ints, level, maxHp, hat, shield and
	 * equipment; each flagged slot carries a full equipment record, stored in the entity's screen
	 * map, then its id. The entity is shown in a SkillPanel and not added to the scene.
	 */
	public final void onPlayerDetail(Packet packet) {
		try {

			CombatEntity btlInfo = new CombatEntity();
			btlInfo.displayName = packet.stream().readUTF();
			btlInfo.totalExp = packet.stream().readInt();
			btlInfo.nextLevel = packet.stream().readInt();
			btlInfo.savedExp = packet.stream().readInt();
			btlInfo.savedLevel = packet.stream().readInt();
			btlInfo.levelNumber = packet.stream().readShort();
			btlInfo.maxHp = packet.stream().readShort();
			btlInfo.hatSlot = packet.stream().readShort();
			btlInfo.shieldSlot = packet.stream().readShort();

			byte length = packet.stream().readByte();
			short[] pool = new short[length];
			for (int i = 0; i < pool.length; i++)
				pool[i] = -1;
			for (int i = 0; i < length; i++) {
				byte data = packet.stream().readByte();
				if (data == 1) {

					TradeShop pi1 = readEquipment(packet);
					btlInfo.screen.put(new StringBuffer().append(i).toString(), pi1);
					pool[i] = packet.stream().readShort();
				}
			}
			btlInfo.setEquipment(pool);
			SkillPanel screen = new SkillPanel(btlInfo);
			MainCanvas.setDialog(screen);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Passes the whole packet body to AnimationSprite.parseFrames with true.
	 */
	public static void onBagData(Packet packet) {
		try {
			byte[] data;

			data = new byte[packet.stream().available()];
			packet.stream().read(data);
			AnimationSprite.parseFrames(data, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets the local player's defense from one int.
	 */
	public static void onDefenseUpdate(Packet packet) {
		try {
			GameScene.playerEntity.defense = packet
					.stream().readInt();
		} catch (Exception ex) {
		}
	}

	/**
	 * With low graphics the packet is ignored and the current renderer stays; otherwise a negative
	 * effect id removes it.
	 */
	public static void onWeatherUpdate(Packet packet) {
		if (MainCanvas.lowGraphics) {
			return;
		}
		try {

			byte effectId = packet.stream().readByte();
			byte detail = packet.stream().readByte();

			if (effectId < 0) {
				GameScene.worldRenderer = null;
			} else {
				GameScene.worldRenderer = new WeatherEffect(effectId, detail);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Refine actions: 0 shows a message; 1 offers up to two priced options and Cancel, answered
	 * through handleCommand action 1; 2 and 3 give saveScreen a message and phase 1 or 2; 4 puts a
	 * type 3 army item into slot 0; 5 and 6 set slot 1 or 2 to a type 7 item, or clear it when the
	 * index byte is 0; 7 opens a new BattleWindow(5).
	 */
	public final void onRefineUpdate(Packet packet) {

		try {
			byte packetType = packet.stream().readByte();

			if (packetType == 0) {
				String text = packet.stream().readUTF();
				MainCanvas.showMessage(text);
			} else if (packetType == 1) {
				String caption = packet.stream().readUTF();
				int g = packet.stream().readInt();
				short c = packet.stream().readShort();
				// The row index is kept in the static selectedIndex for the reply.
				selectedIndex = packet.stream().readShort();
				ObjectList cmds1 = new ObjectList();
				// An option appears only when its price is above 0; its label is the price, with
				// icon frame 0 for the int price and 1 for the short one.
				if (g > 0) {
					UiButton cmd = new UiButton(new StringBuffer(
							String.valueOf(g)).toString(), 1, 1, this);
					cmd.setSpriteWithFrames(Draw.iconSheet, 1, 0, 0);
					cmds1.add(cmd);
				}
				if (c > 0) {
					UiButton cmd = new UiButton(new StringBuffer(
							String.valueOf(c)).toString(), 1, 2, this);
					cmd.setSpriteWithFrames(Draw.iconSheet, 1, 1, 0);
					cmds1.add(cmd);
				}

				cmds1.add(new UiButton(Strings.labelCancel, 1, 0,
						this));

				MainCanvas.showList(caption, cmds1,
						false);
			} else if (packetType == 2) {
				String message = packet.stream().readUTF();
				MainCanvas.saveScreen.pendingMessage = message;
				MainCanvas.saveScreen.phase = 1;
			} else if (packetType == 3) {
				String message = packet.stream().readUTF();
				MainCanvas.saveScreen.pendingMessage = message;
				MainCanvas.saveScreen.phase = 2;
			} else if (packetType == 4) {
				ItemInfo p = ItemInfo.findByTypeAndId((byte) 3,
						packet.stream().readShort(),
						PlayerUnit.army);
				if (p != null) {
					// The slot holds a copy with count 1 carrying the item's id, icon, quality and
					// enhance level.
					ItemInfo item = new ItemInfo((byte) 3,
							p.itemId, p.iconId, (short) 1, p.quality,
							p.enhanceLevel);
					BattleWindow.selectedItems[0] = item;
					BattleWindow.refreshSlots();
				}
				MainCanvas.saveScreen.reset();
			} else if (packetType == 5) {
				byte index = packet.stream().readByte();
				short id = packet.stream().readShort();

				if (index == 0)
					BattleWindow.selectedItems[1] = null;
				else {
					ItemInfo p = ItemInfo.findByTypeAndId((byte) 7, id,
							PlayerUnit.army);
					if (p != null) {
						ItemInfo d = new ItemInfo((byte) 7,
								p.itemId, p.iconId, (short) 1, p.quality, p.enhanceLevel);
						BattleWindow.selectedItems[1] = d;
					}

				}
				MainCanvas.saveScreen.reset();
			} else if (packetType == 6) {
				byte index = packet.stream().readByte();
				short id = packet.stream().readShort();

				if (index == 0)
					BattleWindow.selectedItems[2] = null;
				else {
					ItemInfo p = ItemInfo.findByTypeAndId((byte) 7, id,
							PlayerUnit.army);
					if (p != null) {
						ItemInfo d = new ItemInfo((byte) 7,
								p.itemId, p.iconId, (short) 1, p.quality, p.enhanceLevel);
						BattleWindow.selectedItems[2] = d;
					}

				}
				MainCanvas.saveScreen.reset();
			} else if (packetType == 7) {
				MainCanvas.saveScreen = new BattleWindow((byte) 5);
				MainCanvas.saveScreen.showFrom(MainCanvas.screenManager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exchange actions. Index 0 fills BattleWindow.selectedItems: m 0 puts an army item in slot 0
	 * and clears slot 1; m 1 sets a message and puts one in slot 1, selected, with phase 1; m 2
	 * shows a message; m 3 opens a new BattleMenu2(0). Index 1 drives rankingScreen, created when
	 * absent. Copies of items other than type 3 get quality 5.
	 */
	public final void onExchangeUpdate(Packet packet) {

		try {
			byte index = packet.stream().readByte();
			if (index == 0) {
				Packet packet2 = packet;
				try {
					byte m = packet2.stream().readByte();
					if (m == 0) {
						short d = packet2.stream().readShort();
						byte value = packet2.stream().readByte();
						short count = packet2.stream().readShort();
						ItemInfo p = ItemInfo.findByTypeAndId(value, d, PlayerUnit.army);
						if (p != null) {
							byte quality = p.quality;
							if (value != 3) {
								quality = 5;
							}
							ItemInfo d2 = new ItemInfo(value, p.itemId, p.iconId,
									count, quality, p.enhanceLevel);
							BattleWindow.selectedItems[0] = d2;
							BattleWindow.selectedItems[1] = null;
							return;
						}

					}

					else if (m == 1) {
						String text = packet2.stream().readUTF();
						MainCanvas.optionsScreen.pendingMessage = text;
						short d = packet2.stream().readShort();
						byte value = packet2.stream().readByte();
						short count = packet2.stream().readShort();
						ItemInfo p;
						if ((p = ItemInfo.findByTypeAndId(value, d,
								PlayerUnit.army)) != null) {
							byte quality = p.quality;
							if (value != 3) {
								quality = 5;
							}
							ItemInfo d2 = new ItemInfo(p.type,
									p.itemId, p.iconId, count,
									quality, p.enhanceLevel);
							BattleWindow.selectedItems[1] = d2;
							BattleWindow.selectedItems[1].selected = true;
							MainCanvas.optionsScreen.phase = 1;
							return;
						}

					} else {
						if (m == 3) {
							MainCanvas.optionsScreen = new BattleMenu2((byte) 0);
							MainCanvas.optionsScreen.showFrom(MainCanvas.screenManager);
							return;
						}
						if (m == 2) {
							String text = packet2.stream().readUTF();
							MainCanvas.showMessage(text);
							return;
						}
					}
				} catch (Exception e) {
				}
				return;
			}
			if (index != 1)
				return;

			Packet packet2 = packet;
			try {
				byte m = packet2.stream().readByte();
				if (m == 0) {
					String text = packet2.stream().readUTF();
					byte n = packet2.stream().readByte();
					// Each entry starts as an empty ItemInfo; only type 7 entries found in bufferB
					// are replaced by a real copy, so other types stay blank in the list.
					ItemInfo[] pis = new ItemInfo[n];
					for (int i = 0; i < n; i++) {
						pis[i] = new ItemInfo();
						short d = packet2.stream().readShort();
						byte value = packet2.stream().readByte();
						short count = packet2.stream().readShort();
						ItemInfo p = null;
						if (value == 7) {
							p = (ItemEntry) ItemInfo.bufferB
									.get(new StringBuffer().append(d).toString());
						}
						if (p != null) {
							byte quality = p.quality;
							if (value != 3) {
								quality = 5;
							}
							pis[i] = new ItemInfo(value,
									p.itemId, p.iconId, count, quality, p.enhanceLevel);
						}
					}
					if (MainCanvas.rankingScreen == null) {
						MainCanvas.rankingScreen = new ChoiceDialog();
					}
					MainCanvas.rankingScreen.open(text, pis);
					MainCanvas.rankingScreen.showFrom(MainCanvas.screenManager);
					return;
				}

				if (m == 1) {
					// m 1 clears the screens, skips a UTF and selects the given item in
					// rankingScreen when it could be built.
					MainCanvas.clearScreens();
					packet2.stream().readUTF();
					short d = packet2.stream().readShort();
					byte value = packet2.stream().readByte();
					short count = packet2.stream().readShort();
					ItemInfo p = null;
					ItemInfo d2 = null;
					if (value == 7) {
						p = (ItemEntry) ItemInfo.bufferB
								.get(new StringBuffer().append(d).toString());
					}
					if (p != null) {
						byte quality = p.quality;
						if (value != 3) {
							quality = 5;
						}
						d2 = new ItemInfo(value, p.itemId,
								p.iconId, count, quality, p.enhanceLevel);
					}
					if (MainCanvas.rankingScreen == null) {
						MainCanvas.rankingScreen = new ChoiceDialog();
					}
					if (d2 != null) {
						MainCanvas.rankingScreen.selectFirst(d2);
						return;
					}

				} else if (m == 2) {
					String text = packet2.stream().readUTF();
					MainCanvas.showMessage(text);
					return;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Trade actions; the second byte picks the side, 0 for the local player and 1 for the partner.
	 * 0 opens a new TradeScreen with the partner's name, focusing the first item only when pointer
	 * input is available; 1 changes money or items; 2 sets a side's message; 3 and 4 set
	 * tradeState 1 and 2, calling onConfirm or onAccept only for the local side; 5 returns to the
	 * game screen with a message; 6 registers a trade invite.
	 */
	public final void onTradeUpdate(Packet packet) {
		try {
			TradeScreen screen;

			byte dataType = packet.stream().readByte();
			// This local hides the static state field.
			byte state = packet.stream().readByte();

			if (dataType == 0) {
				String info = packet.stream().readUTF();

				screen = new TradeScreen(
						(byte) 6);
				MainCanvas.tradeScreen = screen;
				MainCanvas.saveScreen = screen;
				screen.partner.displayName = info;
				screen.step = 0;

				if (MainCanvas.canUsePointer()) {
					screen.focusIndex = 0;
				} else {
					screen.focusIndex = -1;
				}
				if (screen.focusIndex >= 0) {
					screen.select(screen.currentItem());
				}
				MainCanvas.tradeScreen.showFrom(MainCanvas.screenManager);
			}

			else if (dataType == 1) {
				CombatEntity cEntity;

				byte infobyte = packet.stream().readByte();
				// Infobyte 6 is a money amount; otherwise it is the item type and decides which
				// reader parses a full record.
				if (infobyte == 6) {
					int a = packet.stream().readInt();
					if (state == 0)
						MainCanvas.tradeScreen.self.money = a;
					else if (state == 1)
						MainCanvas.tradeScreen.partner.money = a;
					return;
				}
				byte itemDataType = packet.stream().readByte();
				ItemInfo p = null;

				if (itemDataType == 1) {
					if (infobyte == 3) {
						p = readEquipment(packet);
					}

					if (infobyte == 7) {
						p = readEntry(packet, false);
					}

					if (infobyte == 4) {
						p = readPotion(packet, false);
					}

				} else if (itemDataType == 0) {
					short id = packet.stream().readShort();
					p = new ItemInfo(infobyte, id, (short) 0,
							(short) 1, (byte) 0, (byte) 0);
				}
				if (p != null) {
					screen = MainCanvas.tradeScreen;
					if (state == 0) {
						cEntity = screen.self;
					} else {
						cEntity = screen.partner;
					}
					// A bare id removes every item on that side with the same id and type; i is
					// stepped back after each removal so the item moved into that index is checked
					// too. A full record is appended.
					if (itemDataType == 0) {
						for (int i = 0; i < cEntity.tradeItems
								.size(); i++) {
							ItemInfo item = (ItemInfo) cEntity.tradeItems
									.get(i);
							if (item.itemId != p.itemId
									|| item.type != p.type)
								continue;
							cEntity.tradeItems.remove(item);
							i--;

						}
					} else if (itemDataType == 1) {
						cEntity.tradeItems.add(p);
					}

					// Only the local side's list is refreshed here.
					if (state == 0) {
						screen.refreshSelf();
					}
				}

			} else if (dataType == 3) {
				if (state == 0) {
					MainCanvas.tradeScreen.self.tradeState = 1;
					MainCanvas.tradeScreen.onConfirm();
				} else if (state == 1) {
					MainCanvas.tradeScreen.partner.tradeState = 1;
				}
			} else if (dataType == 4) {
				if (state == 0) {
					MainCanvas.tradeScreen.self.tradeState = 2;
					MainCanvas.tradeScreen.onAccept();
				} else if (state == 1) {
					MainCanvas.tradeScreen.partner.tradeState = 2;
				}
			} else if (dataType == 2) {
				String info = packet.stream().readUTF();
				if (state == 0) {
					MainCanvas.tradeScreen.self.pendingMessage = info;
				} else if (state == 1) {
					MainCanvas.tradeScreen.partner.pendingMessage = info;
				}

			} else if (dataType == 5) {
				String text = packet.stream().readUTF();

				MainCanvas.screenManager.show();
				MainCanvas.showMessage(text);
			} else if (dataType == 6) {
				Notification.registerNotice(packet.stream().readShort(), (byte) 4, packet
						.stream().readUTF(), Strings.textTradeInvite, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reward notices: 0 shows the text, stores a type 4 reward item built from the short, and
	 * marks it pending when the shop screen is open; 1 leaves an open shop for the game screen
	 * before the message; 2 only shows the text.
	 */
	public static void onRewardNotice(Packet packet) {
		try {
			byte itemSort;
			String text;

			itemSort = packet.stream().readByte();

			text = packet.stream().readUTF();

			if (itemSort == 0) {
				MainCanvas.showMessage(text);

				short d = packet.stream().readShort();
				Grid.rewardItem = new ItemInfo((byte) 4, (short) -1,
						d);

				if (MainCanvas.mainMenu == MainCanvas.uiGroupAlt) {
					Grid.rewardPending = true;
				}
			}

			else if (itemSort == 1) {
				if (MainCanvas.mainMenu == MainCanvas.uiGroupAlt) {
					MainCanvas.screenManager.show();
				}
				MainCanvas.showMessage(text);
			}

			else if (itemSort == 2) {
				MainCanvas.showMessage(text);

			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Starts npc dialogue: the text is split on backspace characters into pages in
	 * CombatEntity.sharedNames and the first is shown with a Use button, action 3 with the npc id,
	 * which handleCommand uses to page on. Dead or unknown npcs are ignored.
	 */
	public final void onNpcTalk(Packet packet) {
		try {
			CombatEntity tree;

			short treeId = packet.stream().readShort();
			tree = CombatEntity.findEntity(treeId, (byte) 2);
			if (tree == null)
				return;
			if (tree.dead)
				return;

			CombatEntity.sharedNames = TextRenderer.split(
					packet.stream().readUTF(), "\b");

			CombatEntity.loadCount = 0;

			ObjectList cmds1 = new ObjectList();
			cmds1.add(new UiButton(Strings.labelUse, 3, treeId,
					this));

			MainCanvas.transitionOverlay.show(cmds1,
					CombatEntity.sharedNames[0], treeId,
					(byte) 2, false, 2,
					false);
		} catch (Exception ex) {
		}

	}

	/**
	 * A byte of 0 or less unpauses the player and plays effect 84 70 pixels above it; a positive
	 * byte stops the player, pauses, clears effects, shows a banner and asks ItemDb.findSprite for
	 * 999 in images9000. Both paths first drop the cached "999" entry, which is where onDataBlock
	 * files id 9999.
	 */
	public static void onTransform(Packet packet) {
		try {
			byte s1;

			if ((s1 = packet.stream().readByte()) <= 0) {
				PlayerUnit.paused2 = false;
				GameScene.spawnAttack(
						(short) 84,
						0,
						GameScene.playerEntity.posX,
						GameScene.playerEntity.posY - 70,
						(byte) GameScene.playerEntity.moveMode,
						GameScene.playerEntity);
				ItemDb.images9000.remove("999");
				return;
			}
			ItemDb.images9000.remove("999");
			GameScene.playerEntity.stop();
			PlayerUnit.paused2 = true;
			PlayerUnit.effectList.clear();
			Banner banner = new Banner(Strings.textTransform,
					(byte) 0);
			banner.setFont(Draw.getSmallFont(0));
			BattleView.addBanner(banner);

			ItemDb.findSprite(
					(short) 999,
					ItemDb.images9000,
					(short) 9000);
		} catch (Exception ex) {
		}
	}

	/**
	 * Adds avatars from a count byte; each has three shorts, 0 and facing 2, and a frame list when
	 * its length byte is above 0. If the player rides a mount, the first avatar of the same kind
	 * is removed again.
	 */
	public static void onAvatarList(Packet packet) {
		try {
			Avatar p;
			short[] data;

			byte m = packet.stream().readByte();

			for (int i = 0; i < m; i++) {
				p = new Avatar(packet.stream().readShort(), packet
						.stream().readShort(), packet.stream()
						.readShort(), 0,
						(byte) 2);

				byte length = packet.stream().readByte();
				if (length > 0) {
					data = new short[length];
					for (int j = 0; j < data.length; j++)
						data[j] = packet.stream().readShort();

					p.frames = data;
				}
				GameScene.avatars.add(p);
			}

			if (GameScene.playerEntity.mount == null)
				return;
			for (int i = 0; i < GameScene.avatars.size(); i++) {
				Avatar e = (Avatar) GameScene.avatars
						.get(i);
				if (e.kind == GameScene.playerEntity.mount.kind) {
					GameScene.avatars.remove(e);
					break;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends a ping only when the player has no lives left and its state is 0.
	 */
	public static void sendReadyIfIdle() {
		try {
			if (PlayerUnit.lives > 0)
				return;
			if (GameScene.playerEntity.state != 0)
				return;
			PacketSender.getInstance().sendPing();
		} catch (Exception ex) {
		}
	}

	/**
	 * Keeps the whole remaining body in pendingData, replacing the previous one.
	 */
	public static void onRawData(Packet packet) {
		try {
			pendingData = new byte[packet.stream().available()];
			packet.stream().read(pendingData);

		} catch (Exception ex) {
		}
	}

	/**
	 * Writes the UTF read into a record of its own, deletes the stored credential and last-user
	 * records, and clears both login fields and Storage.userName.
	 */
	public static void onAccountReset(Packet packet) {
		try {
			String dataMd5 = packet.stream().readUTF();
			ByteArrayOutputStream base = new ByteArrayOutputStream();
			DataOutputStream daos = new DataOutputStream(base);
			daos.writeUTF(dataMd5);
			MathUtil.saveRecord("MAIN_frist_login",
					base.toByteArray());
			daos.close();
			GameMidlet.deleteRecord("MAIN_user_pass");
			MainCanvas.shopScreen.nameField.setText("");
			MainCanvas.shopScreen.passwordField.setText("");
			GameMidlet.deleteRecord("MAIN_user_last");
			Storage.userName = "";

		} catch (Exception ex) {
		}
	}

	/**
	 * Shows a prompt with the listed options, the action label and the leading short, and keeps it
	 * as the overlay dialog.
	 */
	public static void onSelectList(Packet packet) {
		try {
			short total = packet.stream().readShort();
			String actionLabel = packet.stream().readUTF();
			byte optionCount = packet.stream().readByte();
			String[] options = new String[optionCount];
			for (int i = 0; i < options.length; i++) {
				options[i] = packet.stream().readUTF();
			}
			MainCanvas.overlayDialog = MainCanvas.showPrompt(options, actionLabel, total);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Saves the new account's name and password, deletes the record that onAccountReset writes,
	 * and shows both values in a message.
	 */
	public static void onAccountCreated(Packet packet) {
		try {
			String user = packet.stream().readUTF();
			String password = packet.stream().readUTF();
			Storage.saveLogin(user, password);
			GameMidlet.deleteRecord("MAIN_frist_login");
			MainCanvas.showMessage(new StringBuffer(String
					.valueOf(Strings.textAccountCreated)).append("\n")
					.append(Strings.labelUser).append(": ").append(user)
					.append("\n").append(Strings.labelPassword).append(
					": ").append(password).toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Passes a short and a byte to every panel of the open shop screen; otherwise the packet is
	 * ignored.
	 */
	public static void onStatChange(Packet packet) {
		try {
			byte updatedStat;
			short n = packet.stream().readShort();
			updatedStat = packet.stream().readByte();
			if (MainCanvas.mainMenu == MainCanvas.uiGroupAlt) {
				for (int i = 0; i < MainCanvas.uiGroupAlt.items
						.size(); i++) {
					MenuPanel p = (MenuPanel) MainCanvas.uiGroupAlt.items
							.get(i);
					p.onEvent(n, updatedStat);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Tabs 0, 1 and 2 set the seconds of tabList, statList and itemList; other tabs are ignored.
	 */
	public static void onTabCapacity(Packet packet) {
		try {
			byte tab = packet.stream().readByte();
			short quantity = packet.stream().readShort();
			if (tab == 0)
				MenuPanel.tabList.setSeconds(quantity);
			if (tab == 1)
				MenuPanel.statList.setSeconds(quantity);
			if (tab == 2) {
				MenuPanel.itemList.setSeconds(quantity);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Replaces an entity's skillIds, which onShopOpen compares for outfit ownership; a mount whose
	 * kind is the entity's id gets the new frames with status2, and open shop panels refresh.
	 */
	public static void onOutfitUpdate(Packet packet) {
		try {
			CombatEntity player;

			player = CombatEntity.findEntity((int) packet.stream().readShort(),
					packet.stream().readByte());
			if (player != null) {
				byte length = packet.stream().readByte();
				short[] data = new short[length];
				for (int i = 0; i < data.length; i++)
					data[i] = packet.stream().readShort();
				player.skillIds = data;
				if (player.mount != null && player.mount.kind == player.typeId) {
					player.mount.setFrames(data, player.status2);
				}

				if (MainCanvas.mainMenu == MainCanvas.uiGroupAlt) {
					for (int i = 0; i < MainCanvas.uiGroupAlt.items
							.size(); i++) {
						MenuPanel p = (MenuPanel) MainCanvas.uiGroupAlt.items
								.get(i);
						p.refresh();
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Does nothing while ProtocolInfo.selectedIndex is below 0.
	 */
	public static void requestCharacterRefresh() {
		if (ProtocolInfo.selectedIndex < 0)
			return;
		PacketSender.getInstance().sendByte((byte) 3);
	}

	/**
	 * Drives the mini-game screen, created on first use. State 3 sets its target from a name and
	 * kind, with slot values for kinds 1 to 5; 4 marks the left or right opponent present; 6 sets
	 * a message. setPhase runs for every state.
	 */
	public static void onMiniGame(Packet packet) {
		try {
			byte state = packet.stream().readByte();

			if (MainCanvas.creditScreen == null) {
				MainCanvas.creditScreen = new BattleMenu();
			}

			if (state == 3) {
				String name = packet.stream().readUTF();
				byte infoType = packet.stream().readByte();
				Monster2 info = new Monster2((short) 0,
						(byte) 0, name, 0, 0);
				info.kind = infoType;

				BattleMenu a1 = MainCanvas.creditScreen;
				a1.target = info;
				switch (a1.target.kind) {
				// Other kinds keep the slot values Monster2 was built with.
				case 1:
					a1.target.hatSlot = 0;
					a1.target.shieldSlot = 1;
					a1.target.glovesSlot = -1;
					a1.target.shirtSlot = 3;
					a1.target.shoeSlot = 4;
					a1.target.weaponSlot = -1;
					break;
				case 2:
					a1.target.hatSlot = 0;
					a1.target.shieldSlot = 24;
					a1.target.glovesSlot = -1;
					a1.target.shirtSlot = 26;
					a1.target.shoeSlot = 27;
					a1.target.weaponSlot = 5;
					break;
				case 3:
					a1.target.hatSlot = 0;
					a1.target.shieldSlot = 28;
					a1.target.glovesSlot = -1;
					a1.target.shirtSlot = 30;
					a1.target.shoeSlot = 31;
					a1.target.weaponSlot = 180;
					break;
				case 4:
					a1.target.hatSlot = 0;
					a1.target.shieldSlot = 32;
					a1.target.glovesSlot = -1;
					a1.target.shirtSlot = 34;
					a1.target.shoeSlot = 35;
					a1.target.weaponSlot = 6;
					break;
				case 5:
					a1.target.hatSlot = 0;
					a1.target.shieldSlot = 36;
					a1.target.glovesSlot = -1;
					a1.target.shirtSlot = 38;
					a1.target.shoeSlot = 39;
					a1.target.weaponSlot = 7;
					break;
				default:
					break;
				}

			} else if (state == 4) {
				byte am = packet.stream().readByte();
				if (am == 0) {
					MainCanvas.creditScreen.hasLeftOpponent = true;
				} else {
					MainCanvas.creditScreen.hasRightOpponent = true;
				}
			} else if (state == 6) {

				String list = packet.stream().readUTF();
				MainCanvas.creditScreen.setMessage(list);
			}

			MainCanvas.creditScreen.setPhase(state);

		} catch (Exception ex) {
		}
	}

	/**
	 * Sets the talk label of an existing npc of type 2.
	 */
	public static void onNpcDescription(Packet packet) {
		try {

			short objectId = packet.stream().readShort();
			CombatEntity obj;
			obj = CombatEntity.findEntity(objectId, (byte) 2);
			if (obj == null)
				return;
			obj.talkLabel = packet.stream().readUTF();
		} catch (Exception ex) {
		}
	}

	public static void onHint(Packet packet) {
		try {

			FloatingText perk;

			String perkData = packet.stream().readUTF();
			perk = new FloatingText(perkData, 0, 0, 7);
			// Over an open message box the hint rises from the box; in the world, above the player.
			if (!(MainCanvas.currentDialog instanceof MessageDialog && MainCanvas.currentDialog.mode == 0)) {
				GameScene.showFloatingText(perkData, GameScene.playerEntity.posX,
						GameScene.playerEntity.posY - GameScene.playerEntity.bodyHeight, (byte) 7);
				return;
			}
			MessageDialog.addEffect(perk);
		} catch (Exception ex) {
		}
	}

	/**
	 * Replaces the player's temporary bonuses; strength 25 sets extraBonus, as it sets baseBonus
	 * in onEnterGame, and updateDiscount runs afterwards. extraBonus is reset first so an absent
	 * bonus leaves 0.
	 */
	public static void onTempBonuses(Packet packet) {
		try {
			Effect2 tempactive;
			PlayerUnit.extraBonus = 0;
			GameScene.playerEntity.pendingQueue.clear();

			byte m = packet.stream().readByte();

			for (int i = 0; i < m; i++) {
				tempactive = new Effect2(packet.stream()
						.readByte(), packet.stream().readShort());

				GameScene.playerEntity.pendingQueue.add(tempactive);

				if (tempactive.strength == 25)
					PlayerUnit.extraBonus = tempactive.amount;
			}
			PlayerUnit.updateDiscount();
		} catch (Exception ex) {
		}
	}

	/**
	 * An int of rank points, then the first two entries of the player's stats.
	 */
	public static void onRankInfo(Packet packet) {
		try {
			GameScene.playerEntity.rankPoints = packet
					.stream().readInt();

			GameScene.playerEntity.stats[0] = packet.stream()
					.readInt();
			GameScene.playerEntity.stats[1] = packet.stream()
					.readInt();
		} catch (Exception ex) {
		}
	}

	/**
	 * Upgrade actions on optionsScreen: 0 opens a new BattleMenu2 with the given mode; 1 puts an
	 * army item in a slot; 2 clears every slot holding that id and type; 3 shows a message; 4, 6
	 * and 7 reset the screen and show a message in phase 1; 5 does the same and also places a
	 * result item in slot 1 when its count is above 0.
	 */
	public static void onUpgradeUpdate(Packet packet) {
		try {
			byte kind;
			if ((kind = packet.stream().readByte()) == 0) {
				byte mode = packet.stream().readByte();
				MainCanvas.optionsScreen = new BattleMenu2(mode);
				MainCanvas.optionsScreen.showFrom(MainCanvas.screenManager);
			} else if (kind == 1) {
				int indexExtra = 0;
				short id = packet.stream().readShort();
				byte value = packet.stream().readByte();
				// In menu mode 1 only equipment (type 3) goes to slot 0 and other types to slot 1;
				// in other modes every item goes to slot 0.
				if (MainCanvas.optionsScreen.menuMode == 1
						&& value != 3)
					indexExtra = 1;
				short count = packet.stream().readShort();
				ItemInfo p;
				if ((p = ItemInfo.findByTypeAndId(value, id,
						PlayerUnit.army)) != null) {
					byte quality = p.quality;
					if (value != 3) {
						quality = 5;
					}
					ItemInfo d = new ItemInfo(value, p.itemId,
							p.iconId, count, quality, p.enhanceLevel);
					BattleWindow.selectedItems[indexExtra] = d;

				}
			} else if (kind == 2) {
				short id = packet.stream().readShort();
				byte value = packet.stream().readByte();
				for (int i = 0; i < BattleWindow.selectedItems.length; i++) {
					if (BattleWindow.selectedItems[i] != null && BattleWindow.selectedItems[i].itemId == id
							&& BattleWindow.selectedItems[i].type == value) {
						BattleWindow.selectedItems[i] = null;
					}
				}
			} else if (kind == 3) {
				String msg = packet.stream().readUTF();
				MainCanvas.showMessage(msg);
			} else if (kind == 4) {
				String jar = packet.stream().readUTF();
				MainCanvas.optionsScreen.reset();
				MainCanvas.optionsScreen.pendingMessage = jar;
				MainCanvas.optionsScreen.phase = 1;
			} else if (kind == 5) {
				String jar = packet.stream().readUTF();
				MainCanvas.optionsScreen.reset();
				// One short is skipped; the type byte is read last, after the count.
				packet.stream().readShort();
				short itemId = packet.stream().readShort();
				short count = packet.stream().readShort();
				byte value;
				ItemInfo p;
				if ((p = ItemInfo.findByTypeAndId(
						value = packet.stream().readByte(), itemId,
						PlayerUnit.army)) != null
						&& count > 0) {
					ItemInfo d = new ItemInfo(value, p.itemId,
							p.iconId, count, p.quality, p.enhanceLevel);
					d.selected = true;
					BattleWindow.selectedItems[1] = d;

				}
				MainCanvas.optionsScreen.pendingMessage = jar;
				MainCanvas.optionsScreen.phase = 1;
			} else if (kind == 6) {
				String jar = packet.stream().readUTF();
				MainCanvas.optionsScreen.reset();
				MainCanvas.optionsScreen.pendingMessage = jar;
				MainCanvas.optionsScreen.phase = 1;
			} else if (kind == 7) {
				String jar = packet.stream().readUTF();
				MainCanvas.optionsScreen.reset();
				MainCanvas.optionsScreen.pendingMessage = jar;
				MainCanvas.optionsScreen.phase = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a UTF message, passing true and the short that follows it.
	 */
	public static void onTimedAlert(Packet packet) {
		try {
			String f = packet.stream().readUTF();
			MainCanvas.showTimedMessage(f, true, packet.stream().readShort());
		} catch (Exception ex) {
		}
	}

	/**
	 * Resets the static fields, including pendingData and the menu context; targetId becomes 0
	 * rather than cinitclone's -1, and the instance fields pendingPacket and pendingId are
	 * untouched.
	 */
	public static void clears() {
		state = 0;
		itemIndex = 0;
		targetId = 0;
		selectedIndex = 0;
		pendingData = null;
		menuCode = 0;
		menuAction = 0;

	}

}
