/*
 * Decodes server packets into client state: each handler reads reader.stream() in a fixed order,
 * which is the wire format, and writes into shared statics such as EffectPlayer, Inventory, Config
 * and the Game screens. onDialog keeps sessionId and onUpgrade keeps extraCode, which
 * dispatchCommand, the callback of Buttons built with this, sends back with the chosen value.
 * onEntityPrice compares table versions and either reloads a saved record or requests the table
 * that onDataPacket then parses and saves. handleMapEvent calls loadMap at once or parks the
 * reader in pendingPacket when a teleport row matches. Most handlers catch Exception, so a short
 * packet leaves earlier assignments in place.
 */
package game;

import game.com.dorverio.onepiece.Display;
import com.dorverio.onepiece2.GameMidlet;
import com.dorverio.onepiece2.ObjectList;
import game.com.dorverio.onepiece.TextStyle;
import com.dorverio.onepiece2.Texture;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

/**
 * Client-side handlers for server push commands and scene bootstrapping.
 */
public final class PacketHandler extends GameObject {
    /**
     * Set to 0 by handleMapEvent and to 1 by onMapReload, so it tells which of the two map-entry
     * paths ran last; clears and cinitclone put it back to 0.
     */
    public static byte mode;
    /**
     * Next order value handed to a task. loadTasks resets it to 0 and numbers the whole list from
     * there, and onTeamUpdate gives the following values to tasks it did not already hold, so
     * order values stay distinct within one loaded list.
     */
    private static short taskCounter;
    /**
     * Id of the dialog last shown by onDialog; dispatchCommand case 0 sends it back together with
     * the picked option value. cinitclone starts it at -1, while clears sets it to 0.
     */
    private static short sessionId;
    /**
     * Code read by onUpgrade action 1 and sent back by dispatchCommand case 1 when the money or
     * gem cost button is chosen; it keeps the value from the last cost menu until overwritten or
     * cleared.
     */
    private static short extraCode;
    /**
     * Raw copy of the rest of a packet, taken by storePendingData; each call replaces the previous
     * array, and clears sets it to null.
     */
    private static byte[] pendingData;
    /**
     * Set together with pendingId by handleMapEvent in place of calling loadMap when a teleport
     * row matches; the reader is left positioned just after the map id, which is where loadMap
     * starts reading.
     */
    public PacketBuffer pendingPacket = null;
    public short pendingId = 0;

    /**
     * Button callback for buttons built with this as their target: onDialog options use command 0,
     * onUpgrade cost buttons use command 1 and NPC talk pages use command 3, with payload carrying
     * the button's value. Commands other than 0, 1 and 3 do nothing. Unlike the packet handlers
     * there is no try block here.
     */
    public final void dispatchCommand(int command, int payload) {
        switch (command) {
            case 0:
                // Sends the id kept by the latest onDialog plus the option value narrowed to a
                // byte, then calls Game.closeAll.
                Network.getInstance().sendShortByte(sessionId, (byte) payload);
                Game.closeAll();
                break;
            case 1:
                // Payload 0 is the cancel button built by onUpgrade, so only the money (1) and gem
                // (2) choices go to the server, prefixed by byte 2 and the extraCode from that
                // menu; Game.closeAll runs in both cases.
                if (payload != 0) {
                    Network.getInstance().sendByteShortByteAlt((byte) 2, extraCode, (byte) payload);
                }
                Game.closeAll();
                break;
            default:
                break;
            // Pages through the NPC speech that onNpcTalk split into Actor.sharedStrings, with
            // payload holding the NPC id. The counter is bumped first, then compared with the last
            // index: with three pages, the first Next shows page 1 with another Next button, and
            // the second makes loadCounter 2, which equals length minus 1, so the last page is
            // shown with a null button list.
            case 3:
                Actor.loadCounter++;
                if (Actor.loadCounter >= Actor.sharedStrings.length - 1) {
                    Game.npcMenu.show(null, Actor.sharedStrings[Actor.sharedStrings.length - 1], payload, (byte) 2, false, 2, false);
                } else {
                    ObjectList buttons = new ObjectList();
                    buttons.add(new Button(MessageType.nextLabel, 3, payload, this));
                    Game.npcMenu.show(buttons, Actor.sharedStrings[Actor.loadCounter], payload, (byte) 2, false, 2, false);
                }
        }
    }

    /**
     * Fills the character selection list: Renderer.characters is emptied, then one Mob is built
     * per slot record and appended. Each record is id, name, kind, level, body and shield parts,
     * an equipment block and an optional bonus, read in that order. With zero slots the character
     * creator opens over the login screen; otherwise the selection view is shown.
     */
    public static void loadSnapshot(PacketBuffer reader) {
        try {
            // The login fields are saved before any slot is decoded, so they are stored even if
            // the slot data later fails to read.
            Confirm.saveLogin(Game.loginScreen.userField.getText(), Game.loginScreen.passwordField.getText());
            Renderer.characters.clear();
            // A signed byte, so at most 127 records; a negative count reads no records but, being
            // non-zero, still shows the empty selection view.
            byte slots = reader.stream().readByte();
            for (int i = 0; i < slots; i++) {
                short id = reader.stream().readShort();
                String name = reader.stream().readUTF();
                Actor npc = new Mob(id, (byte) 0, name, 0, 0);
                npc.kind = reader.stream().readByte();
                npc.level = reader.stream().readShort();
                npc.bodyPartIndex = reader.stream().readShort();
                npc.shieldPartIndex = reader.stream().readShort();
                byte equipCount = reader.stream().readByte();
                // The array is sized by the packet's own count and pre-filled with -1, so a slot
                // whose flag byte is not 1 keeps -1 and has no short on the wire; only flag 1 is
                // followed by a part index.
                short[] equipment = new short[equipCount];
                for (int slot = 0; slot < equipment.length; slot++) {
                    equipment[slot] = -1;
                }
                for (int slot = 0; slot < equipCount; slot++) {
                    byte flag = reader.stream().readByte();
                    if (flag == 1) {
                        equipment[slot] = reader.stream().readShort();
                    }
                }
                npc.setEquipIndices(equipment);
                npc.bonusType = reader.stream().readByte();
                // The int is on the wire only for a non-zero bonus type; for type 0 nothing is
                // read and bonusValue keeps what the Mob constructor left.
                if (npc.bonusType != 0) {
                    npc.bonusValue = reader.stream().readInt();
                }
                Renderer.characters.add(npc);
            }
            if (slots == 0) {
                CharacterCreator.getInstance().open(Game.loginScreen);
            } else {
                Renderer.getInstance().show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entry point for a map change. It remembers the current map as nextMap, reads the destination
     * id and scans Config.teleports for a row leading from the current map to that destination. A
     * hit places the player with setLabel from the row and parks the reader; otherwise loadMap
     * reads the rest of the packet at once. mode becomes 0 in both cases.
     */
    public final void handleMapEvent(PacketBuffer reader) {
        try {
            mode = 0;
            // nextMap receives the map being left, not the destination; the test below compares
            // column 0 against it and column 1 against the id just read.
            Game.loader.nextMap = Game.loader.lastMap;
            short nextMapId = reader.stream().readShort();
            short canvasId = nextMapId;
            boolean foundTeleport = false;
            // Teleports stay null until onDataPacket type 13 has been received; before that no row
            // can match and the map always loads directly.
            if (Config.teleports != null) {
                for (int i = 0; i < Config.teleports.length; i++) {
                    // Example: on map 5 heading to map 12, a row {5, 12, 3, x, y, ...} matches;
                    // setLabel gets byte 2 (column 2 minus 1) and the values in columns 3 and 4.
                    // The break keeps only the first matching row.
                    if (Config.teleports[i][1] == canvasId && Config.teleports[i][0] == Game.loader.nextMap) {
                        EffectPlayer.player.setLabel((byte) (Config.teleports[i][2] - 1), Config.teleports[i][3], Config.teleports[i][4]);
                        foundTeleport = true;
                        break;
                    }
                }
            }
            if (foundTeleport) {
                // Nothing more is read here; the rest of the packet, starting at the zone byte,
                // stays in the parked reader.
                this.pendingId = nextMapId;
                this.pendingPacket = reader;
            } else {
                loadMap(reader, nextMapId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the world for a new map. After resetting resources and world it reads: zone, entry
     * animation, player position and four hp values, a map-data flag, the new spec mode, optional
     * tile, collision and portal blocks, zone type and id, dialog bytes and zone flag, then
     * spec-mode extras. GameConfig.ready turns true before the dialog bytes, letting spawn and
     * item handlers accept packets. A failure part-way leaves the world reset with only the fields
     * read so far applied.
     */
    public static void loadMap(PacketBuffer reader, short canvasId) {
        try {
            Game.resources.reset();
            EffectPlayer.resetWorld();
            // lastMap is updated before any read, so later teleport checks in handleMapEvent
            // compare against this map even if the rest of the packet fails to decode.
            Game.loader.lastMap = canvasId;
            Game.resources.zone = reader.stream().readByte();
            byte animation = reader.stream().readByte();
            EffectPlayer.player.pathPoints = null;
            EffectPlayer.player.posX = reader.stream().readShort();
            EffectPlayer.player.posY = reader.stream().readShort();
            // Setting the walk target to the new position keeps the player from heading toward the
            // target left over from the previous map.
            EffectPlayer.player.targetX = EffectPlayer.player.posX;
            EffectPlayer.player.targetY = EffectPlayer.player.posY;
            EffectPlayer.player.maxHp = reader.stream().readInt();
            EffectPlayer.player.hp = reader.stream().readInt();
            EffectPlayer.player.hpBase = reader.stream().readInt();
            EffectPlayer.player.hpSaved = reader.stream().readInt();
            // A value of 1 means tile, collision and portal blocks follow; with any other value
            // none of them is read and setTiles, resources.collision and Config.portals are not
            // touched in this method.
            byte bytes = reader.stream().readByte();
            // These two checks see the spec mode of the map being left, because the new value is
            // read right after: leaving mode 3 hides the player, leaving mode 4 restores
            // Confirm.savedState.
            if (Config.specMode == 3) {
                EffectPlayer.player.visible = false;
            } else if (Config.specMode == 4) {
                Confirm.restore(Confirm.savedState);
            }
            Config.specMode = reader.stream().readByte();
            ("spec=" + Config.specMode).toString();
            // Entering mode 1 starts EffectPlayer.specTimer at 60.
            if (Config.specMode == 1) {
                EffectPlayer.specTimer = 60;
            }
            if (bytes == 1) {
                // Tiles are an int length followed by that many bytes. The length is compared with
                // available() before allocating, so an oversized length throws EOFException
                // without allocating; a zero or negative length hands null to setTiles.
                int length = reader.stream().readInt();
                byte[] tiles = null;
                if (length > 0) {
                    if (length > reader.stream().available()) {
                        throw new EOFException();
                    }
                    tiles = new byte[length];
                    reader.stream().read(tiles);
                }
                Game.loader.setTiles(tiles);
                // Collision uses the same length-prefixed layout as the tiles, and a non-positive
                // length stores null in Game.resources.collision.
                int collisionLength = reader.stream().readInt();
                byte[] collision = null;
                if (collisionLength > 0) {
                    if (collisionLength > reader.stream().available()) {
                        throw new EOFException();
                    }
                    collision = new byte[collisionLength];
                    reader.stream().read(collision);
                }
                Game.resources.collision = collision;
                // Config.portals is cleared here and only in this branch, right before the new
                // count-prefixed list is read.
                Config.portals.clear();
                byte portals = reader.stream().readByte();
                // Each portal is a label and a position; its side is set by the first test that
                // matches: x under 100 is the left edge, x within 100 px of the map's pixel width
                // (widthTiles as set by setTiles above) is the right edge, y within 100 px of the
                // pixel height is the bottom, and anything else is the top. Example: with
                // widthTiles 30 and tileSize 24 the map is 720 px wide, so x 650 counts as right
                // because 650 > 620.
                for (int i = 0; i < portals; i++) {
                    Bullet portal = new Bullet();
                    portal.label = reader.stream().readUTF();
                    portal.x = reader.stream().readShort();
                    portal.y = reader.stream().readShort();
                    if (portal.x < 100) {
                        portal.side = 0;
                        portal.labelX = portal.x - 8;
                        portal.labelY = portal.y - 18;
                        portal.arrowType = 0;
                        portal.dirX = -1;
                    } else if (portal.x > Game.loader.widthTiles * Config.tileSize - 100) {
                        portal.side = 1;
                        portal.arrowType = 1;
                        portal.labelX = portal.x + 8;
                        portal.labelY = portal.y - 18;
                        portal.dirX = 1;
                    } else if (portal.y > Game.loader.heightTiles * Config.tileSize - 100) {
                        portal.side = 3;
                        portal.arrowType = 2;
                        portal.labelX = portal.x;
                        portal.labelY = portal.y - 20;
                        portal.dirY = 1;
                    } else {
                        // Top portals are lifted 10 px and their label sits 10 px below the new y,
                        // which is the portal's height as received.
                        portal.y -= 10;
                        portal.side = 2;
                        portal.arrowType = 2;
                        portal.labelX = portal.x;
                        portal.labelY = portal.y + 10;
                        portal.dirY = -1;
                    }
                    Config.portals.add(portal);
                }
            }
            // Zone type, id and the ready flag follow the optional map block, so they are read
            // whether or not map data was sent.
            GameConfig.zoneType = reader.stream().readByte();
            GameConfig.zoneId = reader.stream().readShort();
            GameConfig.ready = true;
            // scene.enter runs before the trailing dialog and spec-mode bytes are read, so the
            // scene is entered even if those later reads fail.
            Game.scene.enter(animation);
            byte dialogType = reader.stream().readByte();
            byte dialogPayload = reader.stream().readByte();
            GameConfig.zoneFlag = reader.stream().readByte();
            // A negative dialog type clears the map dialog; onDialogIcon handles the same two-byte
            // layout when it arrives on its own.
            if (dialogType < 0) {
                EffectPlayer.dialog = null;
            } else {
                EffectPlayer.dialog = new Dialog(dialogType, dialogPayload);
            }
            // Arena mode: sendModeByte(0) goes out, Inventory.countdown restarts from
            // countdownStart, then a table of itemCount rows of two bytes each and a title string
            // are read.
            if (Config.specMode == 3) {
                Network.getInstance().sendModeByte((byte) 0);
                Inventory.countdown = Inventory.countdownStart;
                byte itemCount = reader.stream().readByte();
                Actor.arenaTable = Channel.newGrid(itemCount, 2);
                for (int i = 0; i < itemCount; i++) {
                    for (int j = 0; j < 2; j++) {
                        Actor.arenaTable[i][j] = reader.stream().readByte();
                    }
                }
                Inventory.arenaTitle = reader.stream().readUTF();
            }
            // Mode 4 gives the player a Pet companion at the player's position, speed (4, 3) with
            // wobble 4, and a type-4 Dialog as EffectPlayer.menu; every other mode drops the
            // companion and menu and sets speed (7, 7). updateCharInfo applies the same split to
            // other characters.
            if (Config.specMode == 4) {
                EffectPlayer.player.companion = new Pet(EffectPlayer.player.typeId, EffectPlayer.player.posX, EffectPlayer.player.posY, 0, (byte) EffectPlayer.player.facing);
                EffectPlayer.player.setSpeed(4, 3);
                EffectPlayer.player.wobbleSpeed = 4;
                EffectPlayer.menu = new Dialog((byte) 4, (byte) 0);
            } else {
                EffectPlayer.player.companion = null;
                EffectPlayer.player.setSpeed(7, 7);
                EffectPlayer.menu = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues item drops from back-to-back 7-byte records (a round byte and x, y and type shorts)
     * until the stream is empty.
     */
    public static void onDropSpawn(PacketBuffer reader) {
        try {
            while (reader.stream().available() > 0) {
                byte round = reader.stream().readByte();
                short spawnX = reader.stream().readShort();
                short spawnY = reader.stream().readShort();
                short type = reader.stream().readShort();
                // The check follows the reads of the current record; when the world is not ready
                // the loop stops and the remaining records are left unread.
                if (!GameConfig.ready) {
                    break;
                }
                // The size is tested before adding, so the list can grow to 51 entries; later
                // records are still read, which keeps the loop moving to the end of the stream,
                // but are discarded.
                if (EffectPlayer.spawnEvents.size() <= 50) {
                    ItemEntry spawn = new ItemEntry(round, spawnX, spawnY, type);
                    EffectPlayer.spawnEvents.add(spawn);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives an image despite the name: a short id, then the encoded image as the rest of the
     * packet. The bytes are also queued to ServerSender while ImageCache.isCaching() is true, then
     * decoded with Texture.fromBytes and stored in the ImageCache table chosen by the id's range.
     */
    public final void dispatchChat(PacketBuffer reader) {
        try {
            short command = reader.stream().readShort();
            byte[] payload = new byte[reader.stream().available()];
            reader.stream().read(payload);
            if (ImageCache.isCaching()) {
                ServerSender.queue.add(new Common_ChatPacket(command, payload));
            }
            Texture image = Texture.fromBytes(payload);
            short opcode = command;
            // Bounds are tested from the top down, so the first one met wins. Most ranges key by
            // the id minus the range start: 9123 goes to images9000 under "123". Ids of 16000 and
            // up, 15000 to 15999 and those under 1000 keep the full id as key; the 15000 range
            // shares images4000 with 4000 to 4999, and their keys (15000 and up versus 0 to 999)
            // cannot overlap.
            if (opcode >= 16000) {
                ImageCache.images16000.put(opcode + "", new ImageRef(image));
            } else if (opcode >= 15000) {
                ImageCache.images4000.put(opcode + "", new ImageRef(image));
            } else if (opcode >= 10000) {
                ImageCache.images10000.put((opcode - 10000) + "", new ImageRef(image));
            } else if (opcode >= 9000) {
                ImageCache.images9000.put((opcode - 9000) + "", new ImageRef(image));
            } else if (opcode >= 8000) {
                ImageCache.images8000.put((opcode - 8000) + "", new ImageRef(image));
            } else if (opcode >= 7000) {
                ImageCache.images7000.put((opcode - 7000) + "", new ImageRef(image));
            } else if (opcode >= 6500) {
                ImageCache.images6500.put((opcode - 6500) + "", new ImageRef(image));
            } else if (opcode >= 6000) {
                ImageCache.images6000.put((opcode - 6000) + "", new ImageRef(image));
            } else if (opcode >= 5000) {
                ImageCache.images5000.put((opcode - 5000) + "", new ImageRef(image));
            } else if (opcode >= 4000) {
                ImageCache.images4000.put((opcode - 4000) + "", new ImageRef(image));
            } else if (opcode >= 3000) {
                ImageCache.images3000.put((opcode - 3000) + "", new ImageRef(image));
            } else if (opcode >= 2000) {
                ImageCache.images2000.put((opcode - 2000) + "", new ImageRef(image));
            } else if (opcode >= 1000) {
                ImageCache.images1000.put((opcode - 1000) + "", new ImageRef(image));
            } else {
                ImageCache.imagesBase.put(opcode + "", new ImageRef(image));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes a known character from an info packet; when findUnit returns null nothing past the
     * id and team is read. The layout forks on packType: type 2 carries frame width, status, a
     * badge short and a badge index byte, other types carry kind, a dropped byte and, for team 2,
     * two strings. The stance read early is applied through onAction at the end, after name, hp
     * and speed are set.
     */
    public final void updateCharInfo(PacketBuffer reader) {
        try {
            short serverId = reader.stream().readShort();
            byte team = reader.stream().readByte();
            Actor target = Actor.findUnit(serverId, team);
            if (target != null) {
                byte facing = reader.stream().readByte();
                target.badgeIndex = reader.stream().readByte();
                target.pkType = reader.stream().readByte();
                byte stance = reader.stream().readByte();
                target.stanceIndex = reader.stream().readByte();
                target.name = reader.stream().readUTF();
                // packType takes the byte stored in facing; the type 1 and type 2 tests below
                // depend on it.
                target.packType = facing;
                target.level = reader.stream().readShort();
                target.maxHp = reader.stream().readInt();
                ("char info name=" + target.name + " maxhp=" + target.maxHp).toString();
                target.hp = reader.stream().readInt();
                if (target.packType == 1) {
                    target.nameColor = 4;
                }
                // A non-positive hp puts the unit into its hit state through onHit(null) with
                // knockDone set; a positive hp resets state to 0.
                if (target.hp <= 0) {
                    target.onHit(null);
                    target.knockDone = true;
                } else {
                    target.state = 0;
                }
                if (target.packType == 2) {
                    // For type 2, stance 3 is turned into -1 before it reaches onAction.
                    if (stance == 3) {
                        stance = -1;
                    }
                    target.nameColor = 4;
                    target.frameWidth = reader.stream().readShort();
                    byte status = reader.stream().readByte();
                    short badge = reader.stream().readShort();
                    byte badgeIndex = reader.stream().readByte();
                    target.setSpeed(2, 2);
                    // The later badge byte replaces the badgeIndex read near the start of the
                    // packet, and the badge short is kept as frameHeight.
                    target.badgeIndex = badgeIndex;
                    target.frameHeight = badge;
                    target.setStatusChange(status);
                    // Type 2 characters gain a Pet companion and wobble in mode 4 but keep speed
                    // (2, 2).
                    if (Config.specMode == 4) {
                        target.companion = new Pet(target.typeId, target.posX, target.posY, 0, (byte) target.facing);
                        target.wobbleSpeed = 4;
                    }
                } else {
                    // Outside type 2, mode 4 gives a companion, speed (4, 3) and a 100 px half
                    // width; other modes clear the companion and use speed (7, 7) with half width
                    // 26, matching what loadMap does for the player.
                    if (Config.specMode == 4) {
                        target.companion = new Pet(target.typeId, target.posX, target.posY, 0, (byte) target.facing);
                        target.setSpeed(4, 3);
                        target.halfWidth = 100;
                        target.wobbleSpeed = 4;
                    } else {
                        target.companion = null;
                        target.setSpeed(7, 7);
                        target.halfWidth = 26;
                    }
                    target.kind = reader.stream().readByte();
                    // Dropped byte, read so the optional strings after it line up.
                    reader.stream().readByte();
                    // Only team 2 sends the interaction label and menu title; for other teams
                    // these strings are not on the wire.
                    if (team == 2) {
                        target.interactLabel = reader.stream().readUTF();
                        target.menuTitle = reader.stream().readUTF();
                    }
                    // In arena mode the client asks for this actor's info by id and refreshes its
                    // rank.
                    if (Config.specMode == 3) {
                        Network.getInstance().requestActorInfo(serverId);
                        target.updateRank();
                    }
                    // In team mode 1 phases are recomputed over all actors after each update, and
                    // with auto-targeting on and no target yet, this character becomes the target.
                    if (EffectPlayer.teamMode == 1) {
                        assignIndices();
                        if (EffectPlayer.autoTarget && EffectPlayer.target == null) {
                            EffectPlayer.target = target;
                        }
                    }
                }
                // pinned, onAction and measureName run on both branches; measureName comes last so
                // it sees the name set above.
                target.pinned = true;
                target.onAction(stance);
                target.measureName();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives actors with stanceIndex 1 or 2 a running motionPhase within their own group, in list
     * order; other actors keep theirs. Example: stances 1, 2, 1, 0, 2 give phases 0, 0, 1,
     * unchanged, 1.
     */
    private static void assignIndices() {
        byte firstTeam = 0;
        byte secondTeam = 0;
        for (int i = 0; i < EffectPlayer.actors.size(); i++) {
            Actor actor = (Actor) EffectPlayer.actors.get(i);
            if (actor.stanceIndex == 1) {
                actor.motionPhase = firstTeam;
                firstTeam++;
            } else if (actor.stanceIndex == 2) {
                actor.motionPhase = secondTeam;
                secondTeam++;
            }
        }
    }

    /**
     * Removes a team-0 character from the map, choosing an exit effect by cause. A packet holding
     * only the id stops after it. The local player and characters already off the map are ignored.
     * Cause 1 plays effect 31 at the feet with deathTicks 8; cause 2 walks the character off the
     * near edge when within 100 px of it; cause 3 handles type 2 and pet-teleport exits; any other
     * cause plays effect 80 at mid-body.
     */
    public static void onHit(PacketBuffer reader) {
        try {
            short serverId = reader.stream().readShort();
            if (reader.stream().available() == 0) {
                return;
            }
            byte cause = reader.stream().readByte();
            if (serverId == EffectPlayer.player.typeId) {
                return;
            }
            Actor victim = Actor.findUnit(serverId, (byte) 0);
            if (victim == null || victim.offMap) {
                return;
            }
            // offMap is set before any effect runs, which makes the check above skip later packets
            // for the same character.
            victim.offMap = true;
            if (cause == 1) {
                victim.deathTicks = 8;
                EffectPlayer.spawnFx((short) 31, 0, victim.posX, victim.posY, (byte) victim.facing, null);
            } else if (cause == 2) {
                // Example: with pixelWidth 800, posX 50 heads to x 0 and posX 750 heads to x 800,
                // each with deathTicks 10; a character further in plays effect 80 instead.
                if (victim.posX < 100) {
                    victim.deathTicks = 10;
                    victim.targetX = 0;
                } else if (victim.posX > Game.loader.pixelWidth - 100) {
                    victim.deathTicks = 10;
                    victim.targetX = Game.loader.pixelWidth;
                } else {
                    EffectPlayer.spawnFx((short) 80, 0, victim.posX, victim.posY - victim.height / 2, (byte) victim.facing, null);
                }
            } else if (cause == 3) {
                // Type 2 characters just get 80 ticks. Others look for a pet they own; if one
                // exists and a teleport row starts at the current map, the character is placed
                // with setLabel using that row's column 2 minus one, the pet's y and column 4, and
                // gets 80 ticks. Without such a pet and row, effect 80 plays.
                if (victim.packType == 2) {
                    victim.deathTicks = 80;
                } else {
                    boolean handled = false;
                    for (int i = 0; i < EffectPlayer.pets.size(); i++) {
                        Pet pet = (Pet) EffectPlayer.pets.get(i);
                        if (pet.ownerId != victim.typeId) {
                            continue;
                        }
                        for (int j = 0; j < Config.teleports.length; j++) {
                            if (Config.teleports[j][0] != Game.loader.lastMap) {
                                continue;
                            }
                            victim.deathTicks = 80;
                            victim.setLabel((byte) (Config.teleports[j][2] - 1), pet.posY, Config.teleports[j][4]);
                            handled = true;
                            break;
                        }
                        // only the first pet owned by the victim is checked
                        break;
                    }
                    if (!handled) {
                        EffectPlayer.spawnFx((short) 80, 0, victim.posX, victim.posY - victim.height / 2, (byte) victim.facing, null);
                    }
                }
            } else {
                EffectPlayer.spawnFx((short) 80, 0, victim.posX, victim.posY - victim.height / 2, (byte) victim.facing, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the static tables that onEntityPrice requests with the same type codes; the first
     * byte picks the table. Types 0, 1, 2, 5, 6, 7, 9 and 12 take the rest of the packet as one
     * blob, parse it from a fresh DataInputStream and then save the raw bytes under a record name
     * that onEntityPrice reads back when the version matches. The other types are small tables
     * decoded in place.
     */
    public final void onDataPacket(PacketBuffer reader) {
        try {
            byte type = reader.stream().readByte();
            switch (type) {
                case 0:
                    try {
                        byte[] payload = new byte[reader.stream().available()];
                        reader.stream().read(payload);
                        ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                        DataInputStream dis = new DataInputStream(bais);
                        // The save comes after the parse, so a blob that throws while parsing is
                        // not written to the record store.
                        SpawnData.loadMonsters(dis, true);
                        Confirm.saveRecord(payload, "dataMon");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        byte[] payload = new byte[reader.stream().available()];
                        reader.stream().read(payload);
                        ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                        DataInputStream dis = new DataInputStream(bais);
                        Glyph.loadPotions(dis, true);
                        Confirm.saveRecord(payload, "dataPotion");
                    } catch (Exception ex) {
                    }
                    break;
                case 2:
                    try {
                        byte[] payload = new byte[reader.stream().available()];
                        reader.stream().read(payload);
                        ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                        DataInputStream dis = new DataInputStream(bais);
                        Soldier.loadAttributes(dis, true);
                        Confirm.saveRecord(payload, "dataAttri");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3:
                    // Type 3 is the task list; loadTasks reads it and sends the acknowledgement.
                    loadTasks(reader);
                    break;
                case 4:
                    // Count-prefixed byte table that replaces Config.mapTypes.
                    byte map2Count = reader.stream().readByte();
                    Config.mapTypes = new byte[map2Count];
                    for (int i = 0; i < map2Count; i++) {
                        Config.mapTypes[i] = reader.stream().readByte();
                    }
                    break;
                case 5:
                    try {
                        byte[] payload = new byte[reader.stream().available()];
                        reader.stream().read(payload);
                        ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                        DataInputStream dis = new DataInputStream(bais);
                        PartLibrary.load(dis, 1);
                        Confirm.saveRecord(payload, "dataCharPart");
                    } catch (Exception ex) {
                    }
                    break;
                case 6:
                    try {
                        byte[] payload = new byte[reader.stream().available()];
                        reader.stream().read(payload);
                        ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                        DataInputStream dis = new DataInputStream(bais);
                        Config.loadMapNames(dis, true);
                        Confirm.saveRecord(payload, "dataNameMap");
                    } catch (Exception ex) {
                    }
                    break;
                case 7:
                    try {
                        byte[] payload = new byte[reader.stream().available()];
                        reader.stream().read(payload);
                        ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                        DataInputStream dis = new DataInputStream(bais);
                        Quest.loadQuestNames(dis, true);
                        Confirm.saveRecord(payload, "dataNamePotionquest");
                    } catch (Exception ex) {
                    }
                    break;
                case 8:
                    // Three shorts in fixed order: base, step and maximum for Tuning.
                    Tuning.baseValue = reader.stream().readShort();
                    Tuning.stepValue = reader.stream().readShort();
                    Tuning.maxValue = reader.stream().readShort();
                    break;
                case 9:
                    try {
                        byte[] payload = new byte[reader.stream().available()];
                        reader.stream().read(payload);
                        ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                        DataInputStream dis = new DataInputStream(bais);
                        Config.loadItemMap(dis, true);
                        Confirm.saveRecord(payload, "dataItemMap");
                    } catch (Exception ex) {
                    }
                    break;
                case 10:
                    byte map1Count = reader.stream().readByte();
                    // Replaces Config.mapIds with a count-prefixed list of shorts.
                    Config.mapIds = new short[map1Count];
                    for (int i = 0; i < map1Count; i++) {
                        Config.mapIds[i] = reader.stream().readShort();
                    }
                    break;
                case 11:
                    // Each record builds an Equipment from seven fields; Java evaluates
                    // constructor arguments left to right, so the parameter order is the read
                    // order. Entries are keyed by their id as a string, which is how readItem and
                    // the exchange handlers look them up.
                    byte equipCount = reader.stream().readByte();
                    for (int i = 0; i < equipCount; i++) {
                        Soldier eq = new Equipment(reader.stream().readByte(), reader.stream().readUTF(), reader.stream().readByte(),
                                reader.stream().readByte(), reader.stream().readInt(), reader.stream().readShort(), reader.stream().readByte());
                        Soldier.equipTable.put(eq.id + "", eq);
                    }
                    // Flags that the equipment table has been received.
                    Network.equipLoaded = true;
                    break;
                case 12:
                    try {
                        byte[] payload = new byte[reader.stream().available()];
                        reader.stream().read(payload);
                        ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                        DataInputStream dis = new DataInputStream(bais);
                        UpgradeData.load(dis, true);
                        Confirm.saveRecord(payload, "dataUpgradeSave");
                    } catch (Exception ex) {
                    }
                    break;
                case 13:
                    byte mapCount = reader.stream().readByte();
                    // Teleport table of mapCount rows with six shorts each; handleMapEvent matches
                    // columns 0 and 1 and passes columns 2 to 4 to setLabel.
                    Config.teleports = new short[mapCount][];
                    for (int i = 0; i < mapCount; i++) {
                        Config.teleports[i] = new short[6];
                        for (int j = 0; j < Config.teleports[i].length; j++) {
                            Config.teleports[i][j] = reader.stream().readShort();
                        }
                    }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds Inventory.tasks from a count-prefixed list. Each task read gets the next running
     * order value, the list is sorted, sendByteByteNull(0, 0) acknowledges it and hasNewTask is
     * recomputed. A null from readTask is skipped without using up an order value.
     */
    private void loadTasks(PacketBuffer reader) {
        try {
            taskCounter = 0;
            Inventory.tasks.clear();
            byte count = reader.stream().readByte();
            for (int i = 0; i < count; i++) {
                Item2 slot = readTask(reader);
                if (slot != null) {
                    slot.order = taskCounter;
                    Inventory.tasks.add(slot);
                    taskCounter++;
                }
            }
            Inventory.tasks = Soldier.sort(Inventory.tasks);
            Network.getInstance().sendByteByteNull((byte) 0, (byte) 0, null);
            Inventory.hasNewTask = false;
            // hasNewTask turns true when a task has requiredLevel -1 and is either not type 3 or
            // still under the daily limit. Example: a type 3 task with doneToday 5 and dailyLimit
            // 5 does not count; a type 1 task at level -1 does.
            for (int i = 0; i < Inventory.tasks.size(); i++) {
                Item2 item = (Item2) Inventory.tasks.get(i);
                if (item.requiredLevel == -1) {
                    if (item.typeFlag != 3 || TaskStats.doneToday < Inventory.dailyLimit) {
                        Inventory.hasNewTask = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads one task in wire order: nine constructor values (the last fixed at 0), ten detail
     * values, a count-prefixed reward list and an extra flag. Arguments are evaluated left to
     * right, so parameter order is read order. If a read fails after construction, the partly
     * filled task is returned rather than null.
     */
    private static Item2 readTask(PacketBuffer reader) {
        Item2 task = null;
        try {
            task = new Item2(reader.stream().readShort(), reader.stream().readShort(), reader.stream().readShort(), reader.stream().readByte(),
                    reader.stream().readByte(), reader.stream().readUTF(), reader.stream().readShort(), reader.stream().readShort(), (short) 0);
            task.setDetails(reader.stream().readByte(), reader.stream().readShort(), reader.stream().readInt(), reader.stream().readShort(),
                    reader.stream().readShort(), reader.stream().readByte(), reader.stream().readUTF(), reader.stream().readByte(), reader.stream().readShort(),
                    reader.stream().readByte());
            // The rewards list is emptied first so it ends up holding only the entries in this
            // packet.
            task.rewards.clear();
            byte profCount = reader.stream().readByte();
            for (int i = 0; i < profCount; i++) {
                StatEntry prof = new StatEntry(reader.stream().readByte(), reader.stream().readShort());
                task.rewards.add(prof);
            }
            task.extraFlag = reader.stream().readByte();
            // A positive flag means two shorts follow; they are read and dropped so the next task
            // starts in the right place.
            if (task.extraFlag > 0) {
                reader.stream().readShort();
                reader.stream().readShort();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return task;
    }

    /**
     * Spawns a team-1 unit, ignored until loadMap has marked the world ready. An existing unit
     * with the same type id is flagged offMap first, so the new one replaces it.
     * MovableUnit.create receives the position read inline; if it returns null the rest of the
     * packet is left unread. Level, hp, max hp, an active skill from the effect short and a
     * respawn delay are set before the unit is added.
     */
    public static void onSpawnEntity(PacketBuffer reader) {
        try {
            if (!GameConfig.ready) {
                return;
            }
            short typeId = reader.stream().readShort();
            short serverId = reader.stream().readShort();
            Actor existing = Actor.findUnit(typeId, (byte) 1);
            if (existing != null) {
                existing.offMap = true;
            }
            Actor entity = MovableUnit.create(typeId, reader.stream().readShort(), reader.stream().readShort(), serverId);
            if (entity == null) {
                return;
            }
            entity.level = reader.stream().readShort();
            entity.hp = reader.stream().readInt();
            entity.maxHp = reader.stream().readInt();
            short eff = reader.stream().readShort();
            entity.activeSkill = new Skill((short) -1, eff);
            entity.respawnDelay = reader.stream().readShort();
            // Trailing byte, read and dropped.
            reader.stream().readByte();
            entity.pinned = true;
            EffectPlayer.addEntity(entity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies a hit list to a unit: hp and saved hp first, then a skill id and count-prefixed
     * targets, each with id, kind, two ints for setRange and per-hit offsets and damage. The unit
     * then casts a Skill built from the skill id against the list. With a count of zero or less
     * only the hp values are applied.
     */
    public static void onEntityItems(PacketBuffer reader) {
        try {
            if (!GameConfig.ready) {
                return;
            }
            Actor target = Actor.findUnit(reader.stream().readShort(), reader.stream().readByte());
            if (target == null) {
                return;
            }
            target.hp = reader.stream().readInt();
            target.hpSaved = reader.stream().readInt();
            short skillStriked = reader.stream().readShort();
            byte count = reader.stream().readByte();
            if (count <= 0) {
                return;
            }
            ObjectList items = new ObjectList();
            for (int i = 0; i < count; i++) {
                short id = reader.stream().readShort();
                byte kind = reader.stream().readByte();
                HitTarget item = new HitTarget(id, kind);
                int type = reader.stream().readInt();
                int msgId = reader.stream().readInt();
                byte num = reader.stream().readByte();
                // Per-hit arrays are sized by num and filled in triples of x offset, y offset and
                // damage, matching three shorts per hit on the wire.
                item.offsetX = new int[num];
                item.offsetY = new int[num];
                item.damage = new int[num];
                for (int j = 0; j < num; j++) {
                    item.offsetX[j] = reader.stream().readShort();
                    item.offsetY[j] = reader.stream().readShort();
                    item.damage[j] = reader.stream().readShort();
                }
                item.setRange(type, msgId);
                items.add(item);
            }
            if (items.size() == 0) {
                return;
            }
            target.castSkill(new Skill((short) -1, skillStriked), items);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets a team-1 unit. A unit in state 4 is revived unless its respawn delay is negative, in
     * which case the method returns with nothing changed. A status effect is cleared, and chasing,
     * target and path are dropped. The cast expects a MovableUnit; any other type throws and the
     * empty catch absorbs it.
     */
    public static void onRemoveEntity(PacketBuffer reader) {
        try {
            short typeId = reader.stream().readShort();
            MovableUnit entity = (MovableUnit) Actor.findUnit(typeId, (byte) 1);
            if (entity == null || entity.isDead()) {
                return;
            }
            // State 4 with a negative respawn delay returns before status, chase and path are
            // touched.
            if (entity.state == 4) {
                if (entity.respawnDelay < 0) {
                    return;
                }
                entity.revive();
            }
            if (entity.statusEffect != null) {
                entity.clearStatus();
            }
            entity.chasing = false;
            entity.targetUnit = null;
            entity.pathPoints = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Kills a unit. The first id and team name the striking unit, the second the target; the
     * target, if alive, is set to 0 hp and given onHit with the striking unit, which may be null
     * when not found.
     */
    public static void onDamage(PacketBuffer reader) {
        try {
            short attackerId = reader.stream().readShort();
            byte attackerTeam = reader.stream().readByte();
            short typeId = reader.stream().readShort();
            byte targetTeam = reader.stream().readByte();
            short damage = reader.stream().readShort();
            Actor target = Actor.findUnit(typeId, targetTeam);
            Actor attacker = Actor.findUnit(attackerId, attackerTeam);
            // The damage short becomes the striking unit's attack value only when that unit is
            // team 0 and alive; the kill below does not depend on it.
            if (attackerTeam == 0 && attacker != null && !attacker.isDead()) {
                attacker.attack = damage;
            }
            if (target == null || target.isDead()) {
                return;
            }
            target.hp = 0;
            target.onHit(attacker);
            if ((target == EffectPlayer.player || target.faction == 0 && Util.random(3) == 0) && target.kind != 4) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restores a living unit: new max hp and base hp, then revive.
     */
    public static void onStats(PacketBuffer reader) {
        try {
            short typeId = reader.stream().readShort();
            byte team = reader.stream().readByte();
            Actor target = Actor.findUnit(typeId, team);
            if (target == null || target.isDead()) {
                return;
            }
            target.maxHp = reader.stream().readInt();
            target.hpBase = reader.stream().readInt();
            target.revive();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows experience gain for a team-0 unit and updates its defense short. The floating text
     * appears unless reduced effects are on, and for the local player it always appears; the chat
     * line is added only for the local player with showXpLog set. Example: 250 gained shows
     * "250xp".
     */
    public static void onXp(PacketBuffer reader) {
        try {
            short serverId = reader.stream().readShort();
            Actor target = Actor.findUnit(serverId, (byte) 0);
            if (target == null || target.isDead()) {
                return;
            }
            target.defense = reader.stream().readShort();
            int gained = reader.stream().readInt();
            if (!Game.reducedEffects || target == EffectPlayer.player) {
                EffectPlayer.showFloat(gained + "xp", target.posX, target.posY - target.height, (byte) 1);
            }
            if (target != EffectPlayer.player || !Game.showXpLog) {
                return;
            }
            Game.chat.addMessage(MessageType.battleChannel, "+Xp: ", gained + "", (byte) 1, false);
        } catch (Exception ignored) {
        }
    }

    /**
     * Two ints in order: server time, then server ticks.
     */
    public static void setServerTime(PacketBuffer reader) {
        try {
            Config.serverTime = reader.stream().readInt();
            Config.serverTicks = reader.stream().readInt();
        } catch (Exception ignored) {
        }
    }

    /**
     * Full state of the local player. The first packet after login, while player is still null,
     * creates the player, saves the login fields, resets chat, party, inventory, tutorial and
     * display options, and sends sendByteByteNull(0, 1) through (0, 5). Every call then reads
     * identity, hp, level and stats, channels, slot data and base stats in fixed order, and
     * rebuilds the derived stat texts.
     */
    public final void onPlayerInfo(PacketBuffer reader) {
        try {
            if (EffectPlayer.player == null) {
                EffectPlayer.player = new Inventory();
                Confirm.saveLogin(Game.loginScreen.userField.getText(), Game.loginScreen.passwordField.getText());
                EffectPlayer.actors.add(EffectPlayer.player);
                Overlay.entries.clear();
                Inventory.party.clear();
                Inventory.skillIds = new short[0];
                Game.inventoryScreen.page = 0;
                Game.inventoryScreen.reset();
                Game.inventoryScreen.grid.reset();
                BarDrawer.notices.clear();
                BarDrawer.popups.clear();
                BarDrawer.currentNotice = null;
                BarDrawer.currentPopup = null;
                Inventory.messages.clear();
                Inventory.storage.clear();
                Inventory.bag.clear();
                Inventory.highlights = null;
                Inventory.autoPlay = false;
                Inventory.transformed = false;
                Inventory.lastActionTime = 0L;
                EffectPlayer.tutorialStep = -1;
                EffectPlayer.tutorialTarget = null;
                Game.chat.addMessage(MessageType.publicChannel, "", MessageType.serverName, (byte) 1, false);
                Game.chat.select(0);
                Game.chat.refresh();
                EffectPlayer.tickCounter = 0;
                FriendScreen.loaded = false;
                Inventory.showNames = true;
                Inventory.showEffects = true;
                Inventory.countdownStart = 1;
                Inventory.countdown = 0;
                Inventory.setAuto(false);
                Network.getInstance().sendByteByteNull((byte) 0, (byte) 1, null);
                Network.getInstance().sendByteByteNull((byte) 0, (byte) 2, null);
                Network.getInstance().sendByteByteNull((byte) 0, (byte) 3, null);
                Network.getInstance().sendByteByteNull((byte) 0, (byte) 4, null);
                Network.getInstance().sendByteByteNull((byte) 0, (byte) 5, null);
            }
            EffectPlayer.player.typeId = reader.stream().readShort();
            EffectPlayer.player.name = reader.stream().readUTF();
            Confirm.saveName(EffectPlayer.player.name);
            EffectPlayer.player.maxHp = reader.stream().readInt();
            EffectPlayer.player.hpBase = reader.stream().readInt();
            EffectPlayer.player.hp = reader.stream().readInt();
            EffectPlayer.player.hpSaved = reader.stream().readInt();
            EffectPlayer.player.level = reader.stream().readShort();
            EffectPlayer.player.defense = reader.stream().readShort();
            EffectPlayer.player.kind = reader.stream().readByte();
            EffectPlayer.player.pinned = true;
            EffectPlayer.player.attack = reader.stream().readInt();
            Inventory.skillPoints = reader.stream().readShort();
            EffectPlayer.player.badgeIndex = reader.stream().readByte();
            Inventory.classId = reader.stream().readByte();
            Inventory.dailyLimit = reader.stream().readByte();
            Inventory.speedBonus = 0;
            // Each channel is a name, icon id and frame, and a count-prefixed stat list; its
            // position in the packet becomes its id.
            byte channels = reader.stream().readByte();
            Channel[] ch = new Channel[channels];
            for (int i = 0; i < channels; i++) {
                String name = reader.stream().readUTF();
                short iconId = reader.stream().readShort();
                short iconFrame = reader.stream().readShort();
                StatEntry[] stats = new StatEntry[reader.stream().readByte()];
                for (int j = 0; j < stats.length; j++) {
                    stats[j] = new StatEntry(reader.stream().readByte(), reader.stream().readShort());
                }
                ch[i] = new Channel((byte) i, iconId, iconFrame, name, stats);
            }
            ObjectList2.setChannels(ch);
            Inventory.statPoints = reader.stream().readShort();
            // Both arrays share one count: all levels come first, then all states.
            Inventory.slotLevels = new byte[reader.stream().readByte()];
            Inventory.slotStates = new byte[Inventory.slotLevels.length];
            for (int i = 0; i < Inventory.slotLevels.length; i++) {
                Inventory.slotLevels[i] = reader.stream().readByte();
            }
            for (int i = 0; i < Inventory.slotStates.length; i++) {
                Inventory.slotStates[i] = reader.stream().readByte();
            }
            // Each base stat is also copied into row 1 of statTable wherever row 0 holds its type,
            // and type 25 sets speedBonus, which was zeroed above so a packet without it leaves
            // the bonus at 0.
            EffectPlayer.player.baseStats.clear();
            byte statCount = reader.stream().readByte();
            for (int i = 0; i < statCount; i++) {
                StatEntry stat = new StatEntry(reader.stream().readByte(), reader.stream().readShort());
                EffectPlayer.player.baseStats.add(stat);
                for (int j = 0; j < Inventory.statTable[0].length; j++) {
                    if (stat.type == Inventory.statTable[0][j]) {
                        Inventory.statTable[1][j] = stat.value;
                    }
                }
                if (stat.type == 25) {
                    Inventory.speedBonus = stat.value;
                }
            }
            Inventory.recalcStats();
            Inventory.statTexts[0] = Soldier.formatStat(Inventory.statTable[1][0], (byte) 0);
            Inventory.statTexts[1] = Soldier.formatStat(Inventory.statTable[1][1], (byte) 1);
            // Integer math with the second value in thousandths: 200 with modifier 150 gives 200 +
            // 30000 / 1000 = 230.
            Inventory.statTexts[2] = "" + (Inventory.statTable[1][2] + (Inventory.statTable[1][2] * Inventory.statTable[1][3]) / 1000);
            Inventory.statTexts[3] = Soldier.formatStat(Inventory.statTable[1][4], (byte) 1);
            Inventory.statTexts[4] = Soldier.formatStat(Inventory.statTable[1][5], (byte) 1);
            Inventory.statTexts[5] = Soldier.formatStat(Inventory.statTable[1][6], (byte) 1);
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Shows a server dialog. While the wait screen is up nothing is read and any open dialog and
     * choice menu are dropped. Otherwise the id goes to sessionId for dispatchCommand, and options
     * become command-0 buttons carrying their value, with an icon when the icon byte is not
     * negative. Modes 0 and 2 show a menu with different showMenu flags, mode 1 shows body and
     * header in an InfoDialog without the options, and other modes show nothing but still replace
     * sessionId.
     */
    public final void onDialog(PacketBuffer reader) {
        if (Game.currentScreen == Game.waitScreen) {
            Game.dialog = null;
            Game.choiceMenu = null;
            return;
        }
        try {
            sessionId = reader.stream().readShort();
            byte dialogMode = reader.stream().readByte();
            String header = reader.stream().readUTF();
            String body = reader.stream().readUTF();
            ObjectList options = new ObjectList();
            byte optionCount = reader.stream().readByte();
            for (int i = 0; i < optionCount; i++) {
                String optionLabel = reader.stream().readUTF();
                byte optionValue = reader.stream().readByte();
                Button option = new Button(optionLabel, 0, optionValue, this);
                byte iconIndex = reader.stream().readByte();
                // A non-negative icon index is shown through a Soldier of category 100.
                if (iconIndex >= 0) {
                    byte icon = iconIndex;
                    Button button = option;
                    button.setIcon(new Soldier((byte) 100, icon, (short) 0));
                    option = button;
                }
                options.add(option);
            }
            if (dialogMode == 0) {
                Game.showMenu(body, options, true);
            } else if (dialogMode == 1) {
                InfoDialog listDialog = new InfoDialog();
                listDialog.setText(body, header);
                Game.showScreen(listDialog);
            } else if (dialogMode == 2) {
                Game.showMenu(body, options, false);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Scatters dropped items as projectiles from a source unit, despite the name. Items come
     * first, then the owner id and team and a fallback team-0 id; the owner's position is used,
     * else the fallback's. An origin of (0, 0), which is also what remains when neither unit is
     * found, spawns nothing. Up to three items start and land at the origin; more are spread on
     * rings.
     */
    public static void onShopItems(PacketBuffer reader) {
        try {
            ObjectList items = new ObjectList();
            byte count = reader.stream().readByte();
            for (int i = 0; i < count; i++) {
                short id = reader.stream().readShort();
                byte kind = reader.stream().readByte();
                short amount = reader.stream().readShort();
                byte color = reader.stream().readByte();
                String name = reader.stream().readUTF();
                Soldier item = new Soldier(kind, id, amount, name, (byte) 0);
                item.color = color;
                items.add(item);
            }
            short ownerId = reader.stream().readShort();
            byte ownerTeam = reader.stream().readByte();
            short fallbackId = reader.stream().readShort();
            int originX = 0;
            int originY = 0;
            Actor npc = Actor.findUnit(ownerId, ownerTeam);
            if (npc != null) {
                originX = npc.posX;
                originY = npc.posY;
            } else {
                Actor entity = Actor.findUnit(fallbackId, (byte) 0);
                if (entity != null) {
                    originX = entity.posX;
                    originY = entity.posY;
                }
            }
            if (originX == 0 && originY == 0) {
                return;
            }
            if (items.size() <= 3) {
                for (int i = 0; i < items.size(); i++) {
                    Soldier item = (Soldier) items.get(i);
                    EffectPlayer.addProjectile(new Projectile(item.id, item.category, item.name, originX, originY, item.iconId, item.color));
                }
            } else {
                // larger drops are scattered on growing rings around the origin
                int range = 20;
                // Ring sizes: the first 8 items sit 20 px out, 45 degrees apart (8 x 45 = 360);
                // items 8 to 19 are 30 px out every 30 degrees (12 x 30 = 360); items 20 to 35 are
                // 40 px out every 22 degrees; from 36 on, 50 px every 15 degrees. Each ring starts
                // at a random angle below its step.
                int step = 45;
                int deg = Util.random(45);
                for (int i = 0; i < items.size(); i++) {
                    if (i == 8) {
                        range = 30;
                        step = 30;
                        deg = Util.random(30);
                    } else if (i == 20) {
                        range = 40;
                        step = 22;
                        deg = Util.random(22);
                    } else if (i == 36) {
                        range = 50;
                        step = 15;
                        deg = Util.random(15);
                    }
                    // The trig results are divided by 1000, so they are used as fixed-point values
                    // scaled by 1000: if cos of angle 0 returns 1000, a drop at 0 degrees with
                    // range 20 lands 20 px right of the origin.
                    int dropX = originX + (Util.cos(Util.toAngle(deg)) * range) / 1000;
                    int dropY = originY + (Util.sin(Util.toAngle(deg)) * range) / 1000;
                    Soldier item = (Soldier) items.get(i);
                    EffectPlayer.addProjectile(new Projectile(item.id, item.category, item.name, originX, originY, item.iconId, item.color, dropX, dropY));
                    deg += step;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records a kill. The target is looked up by id and team, the killer as a team-0 unit; a
     * missing or dead killer just flags the target offMap. Otherwise the target's name floats
     * above the killer, the target remembers its killer in targetUnit, and a local player kill of
     * a team-5 target advances a quest objective.
     */
    public static void onDeath(PacketBuffer reader) {
        try {
            short serverId = reader.stream().readShort();
            byte team = reader.stream().readByte();
            short killerId = reader.stream().readShort();
            Actor target = (Projectile) Actor.findUnit(serverId, team);
            if (target == null || target.isDead()) {
                return;
            }
            Actor killer = Actor.findUnit(killerId, (byte) 0);
            if (killer == null || killer.isDead()) {
                target.offMap = true;
                return;
            }
            // For the local player's kills, setEnabled(false) runs at tutorial step 9 before
            // play(8).
            if (killer == EffectPlayer.player) {
                if (EffectPlayer.tutorialStep == 9) {
                    Feedback.setEnabled(false);
                }
                Feedback.play(8);
            }
            if (!Game.reducedEffects || killer == EffectPlayer.player) {
                // Style choice: faction 4 with nameColor 5 shows an icon float; factions other
                // than 3 and 4, or a non-positive nameColor, use style 5; factions 3 and 4 with a
                // positive colour use the negated colour, e.g. faction 3 with nameColor 2 gives
                // style -2.
                if (target.faction == 4 && target.nameColor == 5) {
                    EffectPlayer.showFloatIcon(target.name, killer.posX, killer.posY - killer.height / 2, (byte) 10, GameObject.iconSheet, 0);
                } else if (target.faction != 3 && target.faction != 4 || target.nameColor <= 0) {
                    EffectPlayer.showFloat(target.name, killer.posX, killer.posY - killer.height / 2, (byte) 5);
                } else {
                    EffectPlayer.showFloat(target.name, killer.posX, killer.posY - killer.height / 2, (byte) -target.nameColor);
                }
            }
            target.targetUnit = killer;
            if (killer == EffectPlayer.player && team == 5) {
                // The target's frameWidth is the id matched against objective targetId.
                short profession = target.frameWidth;
                Quest best = null;
                boolean evolutionComplete = false;
                // Picks a kind-1 quest with an unfinished type-2 objective for this id, replacing
                // the current pick whenever the new quest's rank is equal or lower; rank 0 ends
                // the search. Example: ranks 2, 1, 0 in that order pick 2, then 1, then 0 and
                // stop; ranks 1 then 2 keep 1.
                for (int i = 0; i < Inventory.quests.size() && !evolutionComplete; i++) {
                    Quest quest = (Quest) Inventory.quests.get(i);
                    if (quest.kind == 1 && (best == null || best.rank >= quest.rank)) {
                        for (int j = 0; j < quest.objectives.size(); j++) {
                            Objective evolutionObj = (Objective) quest.objectives.get(j);
                            if (evolutionObj.type == 2 && evolutionObj.targetId == profession && evolutionObj.progress < evolutionObj.goal) {
                                best = quest;
                                if (quest.rank == 0) {
                                    evolutionComplete = true;
                                }
                                break;
                            }
                        }
                    }
                }
                // Only the first matching unfinished objective of the chosen quest is advanced, by
                // one.
                if (best != null) {
                    for (int j = 0; j < best.objectives.size(); j++) {
                        Objective evolutionObj = (Objective) best.objectives.get(j);
                        if (evolutionObj.type == 2 && evolutionObj.targetId == profession && evolutionObj.progress < evolutionObj.goal) {
                            evolutionObj.progress++;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Flags a unit offMap, except the local player and units that are missing or dead.
     */
    public static void onUnitUpdate(PacketBuffer reader) {
        try {
            short serverId = reader.stream().readShort();
            byte team = reader.stream().readByte();
            Actor target = Actor.findUnit(serverId, team);
            if (target == EffectPlayer.player) {
                return;
            }
            if (target == null || target.isDead()) {
                return;
            }
            target.offMap = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shared updater for the bag (owner 100) and storage (owner 99). The action byte picks: 0
     * replaces one whole category, 1 inserts or replaces one item, 2 removes one by id, 3 updates
     * money and gems (plus stamina, caps and ranks for the bag), 6 sets capacity. Afterwards the
     * item screen is marked dirty, a bag with room clears bagFull, and the list is sorted when a
     * sort is pending and an inventory or item screen is open.
     */
    private void updateItemList(PacketBuffer reader, ObjectList items, byte owner) {
        try {
            byte action = reader.stream().readByte();
            byte category = reader.stream().readByte();
            if (action == 0) {
                // The category is emptied before its count is read. Only categories 3, 4, 5 and 7
                // have readers; for others the count is read but no entries are, and the list ends
                // up without that category.
                Soldier.clearCategory(category, items);
                byte count = reader.stream().readByte();
                if (category == 4) {
                    for (int i = 0; i < count; i++) {
                        Glyph potion = readPotion(reader, false);
                        if (potion != null) {
                            items.add(potion);
                        }
                    }
                } else if (category == 3) {
                    for (int i = 0; i < count; i++) {
                        Gear gear = readSkill(reader);
                        if (gear != null) {
                            items.add(gear);
                        }
                    }
                } else if (category == 5) {
                    for (int i = 0; i < count; i++) {
                        MaterialItem material = readMaterial(reader);
                        if (material != null) {
                            items.add(material);
                        }
                    }
                } else if (category == 7) {
                    for (int i = 0; i < count; i++) {
                        Equipment equipment = readItem(reader, false);
                        if (equipment != null) {
                            items.add(equipment);
                        }
                    }
                }
            } else if (action == 1) {
                if (category == 4) {
                    Soldier item = readPotion(reader, false);
                    if (item == null) {
                        return;
                    }
                    // An existing item is replaced at its old index; a new one is appended. Either
                    // way needsSort is set so a later qualifying pass reorders the list.
                    Soldier old = Soldier.find(category, item.id, items);
                    if (old == null) {
                        items.add(item);
                    } else {
                        items.setAt(item, items.indexOf(old));
                    }
                } else if (category == 3) {
                    Soldier item = readSkill(reader);
                    if (item == null) {
                        return;
                    }
                    Soldier old = Soldier.find(category, item.id, items);
                    if (old == null) {
                        items.add(item);
                    } else {
                        items.setAt(item, items.indexOf(old));
                    }
                } else if (category == 5) {
                    Soldier item = readMaterial(reader);
                    if (item == null) {
                        return;
                    }
                    Soldier old = Soldier.find(category, item.id, items);
                    if (old == null) {
                        items.add(item);
                    } else {
                        items.setAt(item, items.indexOf(old));
                    }
                } else if (category == 7) {
                    Soldier item = readItem(reader, false);
                    if (item == null) {
                        return;
                    }
                    Soldier old = Soldier.find(category, item.id, items);
                    if (old == null) {
                        items.add(item);
                    } else {
                        items.setAt(item, items.indexOf(old));
                    }
                }
                ItemPanel.needsSort = true;
            } else if (action == 2) {
                short id = reader.stream().readShort();
                Soldier item = Soldier.find(category, id, items);
                if (item != null) {
                    // The item object is zeroed and marked new before removal, so other holders of
                    // the same object see count 0. For bag potions, hotkey slots pointing at this
                    // id are emptied too.
                    item.count = 0;
                    item.isNew = true;
                    items.remove(item);
                }
                if (owner == 100 && category == 4) {
                    for (int i = 0; i < Inventory.hotkeys.length; i++) {
                        for (int j = 0; j < Inventory.hotkeys[i].length; j++) {
                            Slot slot = Inventory.hotkeys[i][j];
                            if (slot.item != null && slot.item.id == id) {
                                slot.item = null;
                            }
                        }
                    }
                }
            } else if (action == 3) {
                // Money is a long and gems an int; for storage they are read but not applied, and
                // nothing else follows.
                long newMoney = reader.stream().readLong();
                int newGems = reader.stream().readInt();
                if (owner == 100) {
                    short newStamina = reader.stream().readShort();
                    // A drop in money shows "-amount": over the scene it floats above the player,
                    // over the inventory or item screen it floats at the HUD, and elsewhere
                    // nothing is shown. Example: 500 to 350 shows "-150". Gems and stamina follow
                    // the same pattern at HUD offsets +23 and +36 with icon frames 1 and 2, and on
                    // the scene also flash the bar for 40 ticks.
                    if (EffectPlayer.player.money > newMoney) {
                        if (Game.currentScreen != Game.inventoryScreen && Game.currentScreen != Game.itemScreen) {
                            if (Game.currentScreen == Game.scene) {
                                EffectPlayer.showFloatIcon("-" + (EffectPlayer.player.money - newMoney), EffectPlayer.player.posX,
                                        EffectPlayer.player.posY - EffectPlayer.player.height, (byte) 10, GameObject.iconSheet, 0);
                            }
                        } else {
                            ItemScreen.showFloat("-" + (EffectPlayer.player.money - newMoney), ScreenStub.hudX - 20, ScreenStub.hudY + 10,
                                    (byte) 10, GameObject.iconSheet, 0);
                        }
                    }
                    if (EffectPlayer.player.gems > newGems) {
                        if (Game.currentScreen != Game.inventoryScreen && Game.currentScreen != Game.itemScreen) {
                            if (Game.currentScreen == Game.scene) {
                                EffectPlayer.showFloatIcon("-" + (EffectPlayer.player.gems - newGems), EffectPlayer.player.posX,
                                        EffectPlayer.player.posY - EffectPlayer.player.height, (byte) 10, GameObject.iconSheet, 1);
                                BarDrawer.flashTicks = 40;
                            }
                        } else {
                            ItemScreen.showFloat("-" + (EffectPlayer.player.gems - newGems), ScreenStub.hudX - 20, ScreenStub.hudY + 23,
                                    (byte) 10, GameObject.iconSheet, 1);
                        }
                    }
                    if (Inventory.stamina > newStamina) {
                        if (Game.currentScreen != Game.inventoryScreen && Game.currentScreen != Game.itemScreen) {
                            if (Game.currentScreen == Game.scene) {
                                EffectPlayer.showFloatIcon("-" + (Inventory.stamina - newStamina), EffectPlayer.player.posX,
                                        EffectPlayer.player.posY - EffectPlayer.player.height, (byte) 10, GameObject.iconSheet, 2);
                                BarDrawer.flashTicks = 40;
                            }
                        } else {
                            ItemScreen.showFloat("-" + (Inventory.stamina - newStamina), ScreenStub.hudX - 20, ScreenStub.hudY + 36,
                                    (byte) 10, GameObject.iconSheet, 2);
                        }
                    }
                    // New values are stored after the comparisons above, which need the old ones.
                    EffectPlayer.player.money = newMoney;
                    EffectPlayer.player.gems = newGems;
                    Inventory.stamina = newStamina;
                    Inventory.maxStamina = reader.stream().readShort();
                    // vipLevel is read before rankLevel but assigned after it; the wire order is
                    // vip level, rank level, vip flag, rank flag.
                    byte vipLevel = reader.stream().readByte();
                    Inventory.rankLevel = reader.stream().readByte();
                    Inventory.vipLevel = vipLevel;
                    Inventory.vipFlag = reader.stream().readByte();
                    Inventory.rankFlag = reader.stream().readByte();
                }
            } else if (action == 6) {
                if (owner == 100) {
                    Inventory.bagCapacity = reader.stream().readShort();
                } else if (owner == 99) {
                    Inventory.storageCapacity = reader.stream().readShort();
                    // With the item screen open, storage panels (kind 7) pick up the new capacity
                    // at once.
                    if (Game.currentScreen == Game.itemScreen) {
                        for (int i = 0; i < Game.itemScreen.panels.size(); i++) {
                            ScreenStub stub = (ScreenStub) Game.itemScreen.panels.get(i);
                            if (stub.kind == 7) {
                                stub.capacity = Inventory.storageCapacity;
                            }
                        }
                    }
                }
            }
            ItemScreen.dirty = true;
            // bagFull is cleared as soon as the bag holds fewer items than its capacity, e.g. 39
            // items with capacity 40.
            if (owner == 100 && Inventory.bagFull && Inventory.bag.size() < Inventory.bagCapacity) {
                Inventory.bagFull = false;
            }
            // The sort waits until an inventory or item screen is open; needsSort stays true until
            // then, so a later update performs it.
            if (!ItemPanel.needsSort || Game.currentScreen != Game.inventoryScreen && Game.currentScreen != Game.itemScreen) {
                return;
            }
            Soldier.sort(items);
            ItemPanel.needsSort = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a bag potion from its id and count, copying the rest from the template in
     * Soldier.potionTable. An id with no template fails at the first field access, the catch
     * absorbs it and null is returned, with the id and count already consumed.
     */
    private static Glyph readPotion(PacketBuffer reader, boolean keepInfo) {
        Glyph potion = null;
        try {
            short id = reader.stream().readShort();
            short count = reader.stream().readShort();
            Glyph template = (Glyph) Soldier.potionTable.get(id + "");
            Glyph copy = new Glyph((byte) 4, id, template.iconId, template.name, template.rarity);
            potion = copy;
            copy.price = template.price;
            copy.altPrice = template.altPrice;
            copy.count = count;
            copy.effectType = template.effectType;
            copy.typeFlag = template.typeFlag;
            copy.effectValue = template.effectValue;
            copy.slotType = template.slotType;
            copy.note = template.note;
            // Potions take order 300 plus their slot type, e.g. slot type 2 gives 302.
            copy.order = (short) (300 + copy.slotType);
            if (copy.plus > 0) {
                copy.displayName = copy.name + " +" + copy.plus;
            } else {
                copy.displayName = copy.name;
            }
            potion.setInfo(template.info, keepInfo);
            Slot.bindPotion(potion);
        } catch (Exception ex) {
        }
        return potion;
    }

    /**
     * Reads a costume record: kind, name, colour, icon id and id; the id follows the icon id on
     * the wire but precedes it in the constructor.
     */
    private static CostumeItem readNpc(PacketBuffer reader) {
        CostumeItem costume = null;
        try {
            byte kind = reader.stream().readByte();
            String name = reader.stream().readUTF();
            byte color = reader.stream().readByte();
            short iconId = reader.stream().readShort();
            short id = reader.stream().readShort();
            costume = new CostumeItem(kind, id, iconId, name, color);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return costume;
    }

    /**
     * Reads an outfit record; the byte after the name and the short after the id are read only to
     * keep the stream aligned.
     */
    private static OutfitItem readEquip(PacketBuffer reader) {
        OutfitItem outfit = null;
        try {
            byte kind = reader.stream().readByte();
            String name = reader.stream().readUTF();
            reader.stream().readByte();
            short id = reader.stream().readShort();
            reader.stream().readShort();
            outfit = new OutfitItem(kind, id, name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return outfit;
    }

    /**
     * Reads an equipment item as a byte id and a short count and fills the rest from
     * Soldier.equipTable, built by onDataPacket type 11. A missing template throws and null is
     * returned, with the three bytes already consumed.
     */
    private static Equipment readItem(PacketBuffer reader, boolean keepInfo) {
        Equipment item = null;
        try {
            byte id = reader.stream().readByte();
            short count = reader.stream().readShort();
            Soldier template = (Equipment) Soldier.equipTable.get(id + "");
            // The template's iconId is narrowed to a byte for the constructor.
            item = new Equipment((byte) 7, id, template.name, template.subType, (byte) template.iconId, count, template.price,
                    template.altPrice, template.rarity);
            item.setInfo(template.info, keepInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Reads a gear record: identity and look fields, an int that is read and dropped, base stats,
     * extra stats and sockets. setStats receives the base stats followed by the extras, and only
     * the extras get source 4. Example: 2 base and 1 extra give three entries, the third with
     * source 4.
     */
    private static Gear readSkill(PacketBuffer reader) {
        Gear gear = null;
        try {
            short id = reader.stream().readShort();
            String name = reader.stream().readUTF();
            byte grade = reader.stream().readByte();
            byte element = reader.stream().readByte();
            short iconId = reader.stream().readShort();
            short requiredLevel = reader.stream().readShort();
            byte plus = reader.stream().readByte();
            byte color = reader.stream().readByte();
            byte kind = reader.stream().readByte();
            int unused = reader.stream().readInt();
            byte baseCount = reader.stream().readByte();
            StatEntry[] baseStats = new StatEntry[baseCount];
            for (int i = 0; i < baseCount; i++) {
                byte type = reader.stream().readByte();
                short value = reader.stream().readShort();
                baseStats[i] = new StatEntry(type, value);
            }
            byte extraCount = reader.stream().readByte();
            StatEntry[] allStats = new StatEntry[baseCount + extraCount];
            for (int i = 0; i < baseCount; i++) {
                allStats[i] = new StatEntry(baseStats[i].type, baseStats[i].value);
            }
            for (int i = 0; i < extraCount; i++) {
                byte type = reader.stream().readByte();
                short value = reader.stream().readShort();
                allStats[i + baseCount] = new StatEntry(type, value);
                allStats[i + baseCount].source = 4;
            }
            // socketCount is stored as received, while socketLength gives how many socket shorts
            // follow.
            byte socketCount = reader.stream().readByte();
            byte socketLength = reader.stream().readByte();
            short[] sockets = new short[socketLength];
            for (int i = 0; i < socketLength; i++) {
                sockets[i] = reader.stream().readShort();
            }
            Gear created = new Gear((byte) 3, id, iconId, name, kind);
            gear = created;
            Soldier item = created;
            created.requiredLevel = requiredLevel;
            item.grade = grade;
            item.color = color;
            item.element = element;
            item.plus = plus;
            if (item.plus > 0) {
                item.displayName = item.name + " +" + item.plus;
            } else {
                item.displayName = item.name;
            }
            item.socketCount = socketCount;
            item.sockets = sockets;
            gear.setStats(allStats);
            return gear;
        } catch (Exception ex) {
            ex.printStackTrace();
            return gear;
        }
    }

    /**
     * Reads a material: id, name, count; its info text comes from MessageType.materialInfo.
     */
    private static MaterialItem readMaterial(PacketBuffer reader) {
        MaterialItem material = null;
        try {
            short id = reader.stream().readShort();
            String name = reader.stream().readUTF();
            short count = reader.stream().readShort();
            material = new MaterialItem((byte) 5, id, name);
            material.count = count;
            material.setInfo(MessageType.materialInfo, false);
        } catch (Exception ex) {
        }
        return material;
    }

    /**
     * Bag changes go through updateItemList with owner code 100.
     */
    public final void onBagUpdate(PacketBuffer reader) {
        updateItemList(reader, Inventory.bag, (byte) 100);
    }

    /**
     * Storage changes go through updateItemList with owner code 99.
     */
    public final void onStorageUpdate(PacketBuffer reader) {
        updateItemList(reader, Inventory.storage, (byte) 99);
    }

    /**
     * Changes the count of a potion in the bag; the count is read only when the potion is found.
     * Slot types 1 and 2 are shown in the bar on each change. At zero or below, the held item and
     * slot are dropped, the potion leaves the bag, bagFull clears if room opened, and hotkeys
     * pointing at it are emptied.
     */
    public static void onItemCountUpdate(PacketBuffer reader) {
        try {
            short id = reader.stream().readShort();
            Soldier item = Soldier.find((byte) 4, id, Inventory.bag);
            if (item != null) {
                short count = reader.stream().readShort();
                item.count = count;
                if (item.slotType == 1 || item.slotType == 2) {
                    BarDrawer.showItem(item);
                }
                if (count <= 0) {
                    EffectPlayer.player.heldItem = null;
                    EffectPlayer.player.heldSlot = null;
                    Inventory.bag.remove(item);
                    if (Inventory.bagFull && Inventory.bag.size() < Inventory.bagCapacity) {
                        Inventory.bagFull = false;
                    }
                    for (int i = 0; i < Inventory.hotkeys.length; i++) {
                        for (int j = 0; j < Inventory.hotkeys[i].length; j++) {
                            Slot slot = Inventory.hotkeys[i][j];
                            if (slot.item != null && slot.item.id == id) {
                                slot.item = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Updates hp of a living unit: max hp and hp, reviving it when hp changes while in state 4.
     * Team-0 party members with the same id get the new values. Teams other than 1 carry two more
     * ints, base hp and saved hp; for team 1 they are not on the wire.
     */
    public static void onEntityHp(PacketBuffer reader) {
        try {
            short serverId = reader.stream().readShort();
            byte team = reader.stream().readByte();
            Actor target = Actor.findUnit(serverId, team);
            if (target == null || target.isDead()) {
                return;
            }
            target.maxHp = reader.stream().readInt();
            int hp = reader.stream().readInt();
            if (hp != target.hp) {
                String.valueOf(hp - target.hp);
                if (hp > target.hp) {
                    ("+" + (hp - target.hp)).toString();
                }
                target.hp = hp;
                if (target.state == 4) {
                    target.revive();
                }
            }
            // The party row is updated even when hp is unchanged, so a new max hp still reaches
            // it.
            for (int i = 0; i < Inventory.party.size(); i++) {
                Member member = (Member) Inventory.party.get(i);
                if (member.id == serverId && team == 0) {
                    member.setStats(hp, target.maxHp, target.level);
                }
            }
            if (team != 1) {
                target.hpBase = reader.stream().readInt();
                int saved = reader.stream().readInt();
                if (saved != target.hpSaved) {
                    String.valueOf(saved - target.hpSaved);
                    if (saved > target.hpSaved) {
                        ("+" + (saved - target.hpSaved)).toString();
                    }
                    target.hpSaved = saved;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Updates the PK fields of a team-0 unit; for the local player the scene header switches to
     * the PK-on label, or off when pkType is 0, and in spec mode 1 the new pkType is sent back.
     */
    public static void onEntityState(PacketBuffer reader) {
        try {
            short typeId = reader.stream().readShort();
            byte pkType = reader.stream().readByte();
            byte badge = reader.stream().readByte();
            byte pkFlag = reader.stream().readByte();
            ("update type Pk =" + typeId).toString();
            Actor target = Actor.findUnit(typeId, (byte) 0);
            if (target != null && !target.isDead()) {
                target.pkType = pkType;
                target.badgeIndex = badge;
                target.pkFlag = pkFlag;
                if (target != EffectPlayer.player) {
                    return;
                }
                Game.scene.header.label = MessageType.pkOnLabel;
                if (pkType == 0) {
                    Game.scene.header.label = MessageType.pkOffLabel;
                }
                if (Config.specMode == 1) {
                    Network.getInstance().sendByteByte(pkType, (byte) 1);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Replaces the unlocked map list with a count-prefixed list of shorts.
     */
    public static void onMapFlags(PacketBuffer reader) {
        try {
            Inventory.unlockedMaps = new short[reader.stream().readByte()];
            for (int i = 0; i < Inventory.unlockedMaps.length; i++) {
                Inventory.unlockedMaps[i] = reader.stream().readShort();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Plays a unit status effect; only type 0 is handled. For the local player it first advances
     * the tutorial (step 13, or step 19 at level 20) and gives status 4 to active options of
     * category-3 bag items whose required level equals the player's level. Effect 28 then plays on
     * the found unit.
     */
    public final void onEntityStatus(PacketBuffer reader) {
        try {
            byte statusType = reader.stream().readByte();
            short serverId = reader.stream().readShort();
            byte team = reader.stream().readByte();
            // A short read and dropped to keep the layout.
            reader.stream().readShort();
            Actor target = Actor.findUnit(serverId, team);
            if (target == null || target.isDead()) {
                return;
            }
            switch (statusType) {
                case 0:
                    if (target == EffectPlayer.player) {
                        if (EffectPlayer.tutorialStep == 13) {
                            EffectPlayer.advanceTutorial(13, 0);
                        } else if (EffectPlayer.player.level == 20) {
                            EffectPlayer.advanceTutorial(19, 0);
                        }
                        for (int i = 0; i < Inventory.bag.size(); i++) {
                            Soldier item = (Soldier) Inventory.bag.get(i);
                            if (item.category == 3 && item.requiredLevel == EffectPlayer.player.level) {
                                for (int j = 0; j < item.options.size(); j++) {
                                    MenuEntry entry = (MenuEntry) item.options.get(j);
                                    if (entry.state == MenuEntry.activeState) {
                                        entry.status = 4;
                                    }
                                }
                            }
                        }
                    }
                    EffectPlayer.spawnUnitFx((short) 28, 0, target.posX, target.posY, target.typeId, target.faction, (byte) target.moveDirection, target);
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds entities built as Monster2. evolveCount switches the layout: non-zero carries body and
     * shield parts, a fixed 52 px height and 26 px half width (100 in spec mode 4) and an
     * equipment block like loadSnapshot's; zero carries two bytes for frame width and index. Each
     * is put on the map, pinned, added and has its marker refreshed.
     */
    public static void onEntityList(PacketBuffer reader) {
        try {
            byte count = reader.stream().readByte();
            for (int i = 0; i < count; i++) {
                short typeId = reader.stream().readShort();
                String name = reader.stream().readUTF();
                String title = reader.stream().readUTF();
                String subtitle = reader.stream().readUTF();
                short currentHp = reader.stream().readShort();
                short maxHp = reader.stream().readShort();
                byte faction = reader.stream().readByte();
                byte modelKind = reader.stream().readByte();
                byte maxLevel = reader.stream().readByte();
                byte variant = reader.stream().readByte();
                byte evolveCount = reader.stream().readByte();
                Monster2 monster = new Monster2(name, title, typeId, currentHp, maxHp, maxLevel, variant, evolveCount);
                Actor entity = monster;
                monster.groupId = faction;
                entity.menuTitle = subtitle;
                entity.modelType = modelKind;
                if (evolveCount != 0) {
                    entity.bodyPartIndex = reader.stream().readShort();
                    entity.shieldPartIndex = reader.stream().readShort();
                    entity.height = 52;
                    entity.halfWidth = 26;
                    if (Config.specMode == 4) {
                        entity.halfWidth = 100;
                    }
                    byte equipCount = reader.stream().readByte();
                    short[] equip = new short[equipCount];
                    for (int j = 0; j < equip.length; j++) {
                        equip[j] = -1;
                    }
                    for (int j = 0; j < equipCount; j++) {
                        byte flag = reader.stream().readByte();
                        if (flag == 1) {
                            equip[j] = reader.stream().readShort();
                        }
                    }
                    entity.setEquipIndices(equip);
                } else {
                    byte frameWidth = reader.stream().readByte();
                    byte frameIndex = reader.stream().readByte();
                    entity.frameWidth = frameWidth;
                    entity.frameIndex = frameIndex;
                }
                entity.offMap = false;
                entity.pinned = true;
                EffectPlayer.addEntity(entity);
                entity.refreshMarker();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a shop or storage screen. Items are read with the reader matching the subtype and
     * labelled with a price: coins when price is positive, otherwise gems from altPrice. A new
     * ItemScreen is then built from the shared header plus either a storage Shop (entity type 99,
     * tab 0) or an EquipList (tab 1); type 101 also activates the list.
     */
    public final void onEntityName(PacketBuffer reader) {
        try {
            byte entityType = reader.stream().readByte();
            String entityTitle = reader.stream().readUTF();
            byte itemSubtype = reader.stream().readByte();
            short itemCount = reader.stream().readShort();
            ObjectList displayItems = new ObjectList();
            if (itemSubtype == 4) {
                for (int i = 0; i < itemCount; i++) {
                    Soldier shopItem = readPotion(reader, true);
                    if (shopItem != null) {
                        if (shopItem.price > 0) {
                            shopItem.setStatus(MessageType.priceLabel + " " + shopItem.price + " " + MessageType.currencyName, (byte) 5);
                        } else {
                            shopItem.setStatus(MessageType.priceLabel + " " + shopItem.altPrice + " " + MessageType.gemName, (byte) 5);
                        }
                        displayItems.add(shopItem);
                    }
                }
            } else if (itemSubtype == 3) {
                for (int i = 0; i < itemCount; i++) {
                    // Each skill record is followed by a currency byte and a price int, read
                    // whether or not the skill decoded, so the next record starts aligned. A 0
                    // byte labels the price in coins, anything else in gems.
                    Soldier shopSkill = readSkill(reader);
                    byte shopNeedMoney = reader.stream().readByte();
                    int shopPrice = reader.stream().readInt();
                    if (shopSkill != null) {
                        shopSkill.price = shopPrice;
                        shopSkill.setStatus(MessageType.priceLabel + " " + shopSkill.price + " "
                                + (shopNeedMoney == 0 ? MessageType.currencyName : MessageType.gemName), (byte) 5);
                        displayItems.add(shopSkill);
                    }
                }
            } else if (itemSubtype == 7) {
                for (int i = 0; i < itemCount; i++) {
                    Soldier shopExtra = readItem(reader, true);
                    if (shopExtra != null) {
                        if (shopExtra.price > 0) {
                            shopExtra.setStatus(MessageType.priceLabel + " " + shopExtra.price + " " + MessageType.currencyName, (byte) 5);
                        } else {
                            shopExtra.setStatus(MessageType.priceLabel + " " + shopExtra.altPrice + " " + MessageType.gemName, (byte) 5);
                        }
                        displayItems.add(shopExtra);
                    }
                }
            } else if (itemSubtype == 102) {
                for (int i = 0; i < itemCount; i++) {
                    Soldier shopNpc = readNpc(reader);
                    shopNpc.price = reader.stream().readInt();
                    shopNpc.altPrice = reader.stream().readShort();
                    if (shopNpc != null) {
                        if (shopNpc.price > 0) {
                            shopNpc.setStatus(MessageType.priceLabel + " " + shopNpc.price + " " + MessageType.currencyName, (byte) 5);
                        } else if (shopNpc.altPrice > 0) {
                            shopNpc.setStatus(MessageType.priceLabel + " " + shopNpc.altPrice + " " + MessageType.gemName, (byte) 5);
                        } else {
                            // With both prices 0, a costume counts as owned when the player's
                            // outfit part at its partSlot equals its partId; owned and not-owned
                            // both get colour 1 but different labels and styles (4 and 1).
                            boolean owned = false;
                            if (EffectPlayer.player.outfitParts != null) {
                                for (int p = 0; p < EffectPlayer.player.outfitParts.length; p++) {
                                    if (p != shopNpc.partSlot || shopNpc.partId != EffectPlayer.player.outfitParts[p]) {
                                        continue;
                                    }
                                    shopNpc.setStatus(MessageType.ownedLabel, (byte) 4);
                                    shopNpc.color = 1;
                                    owned = true;
                                }
                            }
                            if (!owned) {
                                shopNpc.setStatus(MessageType.notOwnedLabel, (byte) 1);
                                shopNpc.color = 1;
                            }
                        }
                        displayItems.add(shopNpc);
                    }
                }
                // sendShopOpened goes out only for the costume subtype 102.
                Network.getInstance().sendShopOpened();
            } else if (itemSubtype == 103) {
                for (int i = 0; i < itemCount; i++) {
                    Soldier shopEquip = readEquip(reader);
                    shopEquip.price = reader.stream().readInt();
                    shopEquip.altPrice = reader.stream().readShort();
                    if (shopEquip != null) {
                        if (shopEquip.price > 0) {
                            shopEquip.setStatus(MessageType.priceLabel + " " + shopEquip.price + " " + MessageType.currencyName, (byte) 5);
                        } else if (shopEquip.altPrice > 0) {
                            shopEquip.setStatus(MessageType.priceLabel + " " + shopEquip.altPrice + " " + MessageType.gemName, (byte) 5);
                        } else if (shopEquip.iconId == EffectPlayer.player.shieldPartIndex) {
                            shopEquip.setStatus(MessageType.ownedLabel, (byte) 4);
                            shopEquip.color = 4;
                        } else {
                            shopEquip.setStatus(MessageType.notOwnedLabel, (byte) 1);
                            shopEquip.color = 1;
                        }
                        displayItems.add(shopEquip);
                    }
                }
            }
            ItemPanel equip = null;
            Game.itemScreen = new ItemScreen();
            ObjectList panels = new ObjectList();
            panels.add(Game.itemHeader);
            // Entity type 99 opens storage: header mode 2 and a Shop over Inventory.storage with
            // its static action buttons.
            if (entityType == 99) {
                Game.itemHeader.setMode((byte) 2);
                Shop shop = new Shop(entityTitle, Inventory.storage);
                ItemPanel panel = shop;
                new Button(MessageType.storeLabel, 2, panel);
                Shop.actionButton = new Button(MessageType.takeLabel, 4, panel);
                Shop.bulkButton = new Button(MessageType.takeLabel, 11, panel);
                Shop.sortButton = new Button(MessageType.sortLabel, 7, panel);
                Shop.extraButton = new Button(MessageType.expandLabel, 9, panel);
                panel.backButton = new Button(MessageType.backLabel, 10, panel);
                panels.add(shop);
            } else {
                Game.itemHeader.setMode((byte) 1);
                EquipList equipList = new EquipList(entityTitle, displayItems, entityType);
                equip = equipList;
                equipList.initButtons();
                panels.add(equip);
            }
            Game.itemScreen.setPanels(panels);
            Game.itemScreen.style = 1;
            Game.itemScreen.open(Game.scene);
            if (entityType == 99) {
                Game.itemScreen.tab = 0;
            } else {
                Game.itemScreen.tab = 1;
            }
            Game.itemScreen.layout();
            // equip stays null for storage, so activate runs only for a non-storage screen of type
            // 101.
            if (entityType != 101 || equip == null) {
                return;
            }
            equip.activate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows an NPC list of text buttons. textType decides the bytes after each label: type 1 a
     * face frame and colour, type 3 an id and category (category 7 yields an equipment icon), type
     * 4 an effect id shown as a category-104 icon. Type 2 opens the NPC menu with actionId set;
     * other types open a list with style 4 for type 1 and 2 otherwise.
     */
    public final void onEntityText(PacketBuffer reader) {
        try {
            byte textType = reader.stream().readByte();
            short textId = reader.stream().readShort();
            byte textAction = reader.stream().readByte();
            String textTitle = reader.stream().readUTF();
            byte textCount = reader.stream().readByte();
            ObjectList textItems = new ObjectList();
            for (int i = 0; i < textCount; i++) {
                Button textButton = new Button(reader.stream().readUTF(), null);
                if (textType == 1) {
                    byte textFont = reader.stream().readByte();
                    byte textColor = reader.stream().readByte();
                    Button button = textButton;
                    byte frame = textFont;
                    // A negative frame leaves the button without a face sprite; the colour style
                    // is applied either way.
                    if (textType == 1 && frame >= 0) {
                        button.setSpriteFrames(GameObject.faceSheet, 1, frame, 0);
                    }
                    textButton = button;
                    button.setFont(GameObject.colorStyle(textColor));
                } else if (textType == 3) {
                    short textOption = reader.stream().readShort();
                    byte textPrice = reader.stream().readByte();
                    Soldier item = null;
                    if (textPrice == 7) {
                        item = (Equipment) Soldier.equipTable.get(textOption + "");
                    }
                    if (item != null) {
                        textButton.setIcon(new Soldier(textPrice, item.iconId, (short) 0));
                    }
                } else if (textType == 4) {
                    short textEffect = reader.stream().readShort();
                    textButton.setIcon(new Soldier((byte) 104, textEffect, (short) 0));
                }
                textItems.add(textButton);
            }
            if (textType == 2) {
                Game.npcMenu.show(textItems, "", textId, (byte) 2, false, 0, true);
                Game.npcMenu.actionId = textAction;
            } else {
                int yesNo = 2;
                if (textType == 1) {
                    yesNo = 4;
                }
                Game.npcMenu.showList(textItems, yesNo, textAction, textId, textTitle);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maintains the quest list. Command 0 replaces it with three groups read by readQuestTypeA, B
     * and C; 1 inserts or replaces one quest; 2 removes one; 5 closes open screens and shows the
     * quest in an InfoDialog. Each call then refreshes markers of faction-2 actors and recomputes
     * QuestMarker.hasActive, true when a quest of kind 0 or 2 remains.
     */
    public final void onInventory(PacketBuffer reader) {
        try {
            ObjectList quests = new ObjectList();
            byte questCommand = reader.stream().readByte();
            if (questCommand == 0) {
                byte questTypeACount = reader.stream().readByte();
                for (int i = 0; i < questTypeACount; i++) {
                    quests.add(readQuestTypeA(reader));
                }
                byte questTypeBCount = reader.stream().readByte();
                for (int i = 0; i < questTypeBCount; i++) {
                    quests.add(readQuestTypeB(reader));
                }
                byte questTypeCCount = reader.stream().readByte();
                for (int i = 0; i < questTypeCCount; i++) {
                    quests.add(readQuestTypeC(reader));
                }
                Inventory.quests = quests;
            } else if (questCommand == 1) {
                byte questKind = reader.stream().readByte();
                Quest quest = null;
                // A kind-0 quest becomes current unless its rank is 2; kinds 1 and 2 advance the
                // tutorial when it waits at step 14.
                if (questKind == 0) {
                    quest = readQuestTypeA(reader);
                    if (quest.rank != 2) {
                        Inventory.currentQuest = quest;
                    }
                } else if (questKind == 1) {
                    quest = readQuestTypeB(reader);
                    if (EffectPlayer.tutorialStep == 14) {
                        EffectPlayer.advanceTutorial(14, 1);
                    }
                } else if (questKind == 2) {
                    quest = readQuestTypeC(reader);
                    if (EffectPlayer.tutorialStep == 14) {
                        EffectPlayer.advanceTutorial(14, 1);
                    }
                }
                Quest existing;
                // An older copy with the same id is removed before the new one is appended, so an
                // updated quest moves to the end of the list.
                if (quest != null && (existing = Quest.find(quest.id)) != null) {
                    Inventory.quests.remove(existing);
                }
                if (quest != null) {
                    Inventory.quests.add(quest);
                }
            } else if (questCommand == 2) {
                short questId = reader.stream().readShort();
                Quest quest = Quest.find(questId);
                if (quest != null) {
                    Inventory.quests.remove(quest);
                }
            } else if (questCommand == 5) {
                short questId = reader.stream().readShort();
                Quest quest = Quest.find(questId);
                if (quest != null) {
                    Game.closeAll();
                    InfoDialog questDialog = new InfoDialog();
                    questDialog.showQuest(quest, true);
                    Game.showScreen(questDialog);
                }
            }
            for (int i = 0; i < EffectPlayer.actors.size(); i++) {
                Actor actor = (Actor) EffectPlayer.actors.get(i);
                if (actor.faction == 2) {
                    actor.refreshMarker();
                }
            }
            QuestMarker.hasActive = false;
            for (int i = 0; i < Inventory.quests.size(); i++) {
                Quest quest = (Quest) Inventory.quests.get(i);
                if (quest.kind == 0 || quest.kind == 2) {
                    QuestMarker.hasActive = true;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a kind-2 quest: rank, a dropped byte, title, giver and target NPC ids, description, a
     * single objective type, then hint, reward and summary.
     */
    private static Quest readQuestTypeC(PacketBuffer reader) {
        Quest quest = null;
        try {
            short questId = reader.stream().readShort();
            quest = new Quest(questId);
            quest.kind = 2;
            quest.rank = reader.stream().readByte();
            reader.stream().readByte();
            quest.title = reader.stream().readUTF();
            quest.npcId = reader.stream().readShort();
            quest.targetNpcId = reader.stream().readShort();
            quest.description = reader.stream().readUTF();
            byte evolveType = reader.stream().readByte();
            Objective objective = new Objective(evolveType);
            quest.objectives.add(objective);
            quest.hint = reader.stream().readUTF();
            quest.reward = reader.stream().readUTF();
            quest.summary = reader.stream().readUTF();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
    }

    /**
     * Reads a kind-1 quest with a count-prefixed objective list; objective types 1 and 2 carry
     * three shorts passed to set, other types carry none. The map id comes last.
     */
    private static Quest readQuestTypeB(PacketBuffer reader) {
        Quest quest = null;
        try {
            short questId = reader.stream().readShort();
            quest = new Quest(questId);
            quest.kind = 1;
            quest.rank = reader.stream().readByte();
            reader.stream().readByte();
            quest.title = reader.stream().readUTF();
            quest.npcId = reader.stream().readShort();
            quest.summary = reader.stream().readUTF();
            quest.hint = reader.stream().readUTF();
            byte obCount = reader.stream().readByte();
            for (int i = 0; i < obCount; i++) {
                byte obType = reader.stream().readByte();
                Objective objective = new Objective(obType);
                if (obType == 2 || obType == 1) {
                    objective.set(reader.stream().readShort(), reader.stream().readShort(), reader.stream().readShort());
                }
                quest.objectives.add(objective);
            }
            quest.reward = reader.stream().readUTF();
            quest.mapId = reader.stream().readShort();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
    }

    /**
     * Reads a kind-0 quest: the same leading fields as type C but with no target NPC id and no
     * summary.
     */
    private static Quest readQuestTypeA(PacketBuffer reader) {
        Quest quest = null;
        try {
            short questId = reader.stream().readShort();
            quest = new Quest(questId);
            quest.kind = 0;
            quest.rank = reader.stream().readByte();
            reader.stream().readByte();
            quest.title = reader.stream().readUTF();
            quest.npcId = reader.stream().readShort();
            quest.description = reader.stream().readUTF();
            byte obType = reader.stream().readByte();
            quest.hint = reader.stream().readUTF();
            Objective objective = new Objective(obType);
            quest.objectives.add(objective);
            quest.reward = reader.stream().readUTF();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
    }

    /**
     * Updates a team-2 NPC's frame width and label, then shows a weather effect at its position
     * with the two tick counts.
     */
    public static void onEquipSlots(PacketBuffer reader) {
        try {
            short npcId = reader.stream().readShort();
            Actor npc = Actor.findUnit(npcId, (byte) 2);
            npc.frameWidth = reader.stream().readShort();
            npc.interactLabel = reader.stream().readUTF();
            byte cloudTicks = reader.stream().readByte();
            byte rainTicks = reader.stream().readByte();
            Game.loader.showEffectAt(npc.posX, npc.posY, cloudTicks, rainTicks);
        } catch (Exception ignored) {
        }
    }

    /**
     * Party updates keyed by the first byte: 5 replaces the member list and fills hp and level
     * from faction-0 actors on the map; 1 adds or updates one member the same way; 2 removes one;
     * 3 clears; 0 and 7 raise an invite or a request. The party screen refreshes only when the
     * member count changed.
     */
    public static void onMoveList(PacketBuffer reader) {
        try {
            int partySize = Inventory.party.size();
            byte refresh = reader.stream().readByte();
            if (refresh == 5) {
                Inventory.party.clear();
                byte count = reader.stream().readByte();
                for (int i = 0; i < count; i++) {
                    short id = reader.stream().readShort();
                    Member member = new Member(id);
                    member.setInfo(reader.stream().readUTF(), reader.stream().readShort(), reader.stream().readByte());
                    Inventory.party.add(member);
                }
                for (int i = 0; i < EffectPlayer.actors.size(); i++) {
                    Actor actor = (Actor) EffectPlayer.actors.get(i);
                    for (int p = 0; p < Inventory.party.size(); p++) {
                        Member member = (Member) Inventory.party.get(p);
                        if (member.id == actor.typeId && actor.faction == 0) {
                            member.setStats(actor.hp, actor.maxHp, actor.level);
                        }
                    }
                }
            } else if (refresh == 1) {
                short id = reader.stream().readShort();
                Member member = Member.find(id, Inventory.party);
                if (member == null) {
                    member = new Member(id);
                    Inventory.party.add(member);
                }
                member.setInfo(reader.stream().readUTF(), reader.stream().readShort(), reader.stream().readByte());
                for (int i = 0; i < EffectPlayer.actors.size(); i++) {
                    Actor actor = (Actor) EffectPlayer.actors.get(i);
                    if (id == actor.typeId && actor.faction == 0) {
                        member.setStats(actor.hp, actor.maxHp, actor.level);
                    }
                }
            } else if (refresh == 2) {
                short id = reader.stream().readShort();
                Member member = Member.find(id, Inventory.party);
                if (member != null) {
                    Inventory.party.remove(member);
                }
            } else if (refresh == 3) {
                Inventory.party.clear();
            } else if (refresh == 0) {
                Member.invite(reader.stream().readShort(), (byte) 1, reader.stream().readUTF(), MessageType.partyInviteText, 0);
            } else if (refresh == 7) {
                Member.invite(reader.stream().readShort(), (byte) 5, reader.stream().readUTF(), MessageType.partyRequestText, 0);
            }
            // Example: code 1 for a member already listed keeps the size, so an open party screen
            // is not refreshed.
            if (Inventory.party.size() != partySize && Game.currentScreen == Game.partyScreen) {
                Game.partyScreen.refresh();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets a unit's chat bubble text; faction-0 speakers are also echoed to the public channel as
     * "name: text".
     */
    public static void onMessageRead(PacketBuffer reader) {
        try {
            short attackId = reader.stream().readShort();
            byte relTag = reader.stream().readByte();
            Actor entity = Actor.findUnit(attackId, relTag);
            if (entity == null) {
                return;
            }
            String text = reader.stream().readUTF();
            entity.chatText = text;
            if (entity.faction != 0) {
                return;
            }
            Game.chat.addMessage(MessageType.publicChannel, "", entity.name + ": " + text, (byte) 1, false);
        } catch (Exception ignored) {
        }
    }

    /**
     * Routes a message to a chat channel by name; empty or whitespace-only content is dropped. The
     * public channel prefixes the server name, notice uses style 1 with no prefix, system and
     * guild use style 0 with no prefix, and any other channel name is used as its own prefix.
     */
    public static void onCombatLog(PacketBuffer reader) {
        try {
            String name = reader.stream().readUTF();
            String content;
            if ((content = reader.stream().readUTF()) == null || content.trim().length() == 0) {
                return;
            }
            if (name.compareTo(MessageType.publicChannel) == 0) {
                Game.chat.addMessage(name, MessageType.serverName + ": ", content, (byte) 1, false);
            } else if (name.compareTo(MessageType.noticeChannel) == 0) {
                Game.chat.addMessage(name, "", content, (byte) 1, false);
            } else if (name.compareTo(MessageType.systemChannel) == 0) {
                Game.chat.addMessage(name, "", content, (byte) 0, false);
            } else if (name.compareTo(MessageType.guildChannel) == 0) {
                Game.chat.addMessage(name, "", content, (byte) 0, false);
            } else {
                Game.chat.addMessage(name, name + ": ", content, (byte) 0, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Updates a unit's body, shield and equipment indices, with ItemScreen.dirty set even when the
     * unit was not found. For the local player each filled slot carries a full gear record before
     * its part index, stored in itemBag under the slot number. An open item screen refreshes its
     * panels for the local player.
     */
    public final void onEntitySkills(PacketBuffer reader) {
        try {
            short typeId = reader.stream().readShort();
            byte teamIndex = reader.stream().readByte();
            Actor unit = Actor.findUnit(typeId, teamIndex);
            if (unit != null) {
                unit.bodyPartIndex = reader.stream().readShort();
                unit.shieldPartIndex = reader.stream().readShort();
                byte equipCount = reader.stream().readByte();
                short[] equip = new short[equipCount];
                for (int i = 0; i < equip.length; i++) {
                    equip[i] = -1;
                }
                for (int i = 0; i < equipCount; i++) {
                    byte flag = reader.stream().readByte();
                    if (flag == 1) {
                        // Other units' filled slots carry only the part index, so the gear record
                        // is read only for the local player.
                        if (unit == EffectPlayer.player) {
                            Gear gear = readSkill(reader);
                            EffectPlayer.player.itemBag.put(i + "", gear);
                        }
                        equip[i] = reader.stream().readShort();
                    }
                }
                unit.setEquipIndices(equip);
                if (unit == EffectPlayer.player && Game.currentScreen == Game.itemScreen) {
                    for (int i = 0; i < Game.itemScreen.panels.size(); i++) {
                        ScreenStub stub = (ScreenStub) Game.itemScreen.panels.get(i);
                        stub.refresh();
                    }
                }
            }
            ItemScreen.dirty = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Weather packet: a kind byte and a short-prefixed byte block passed to Game.weather.apply; a
     * non-positive length passes null.
     */
    public static void onWeather(PacketBuffer reader) {
        try {
            byte weather = reader.stream().readByte();
            short dataLength = reader.stream().readShort();
            byte[] data = null;
            if (dataLength > 0) {
                data = new byte[dataLength];
                for (int i = 0; i < data.length; i++) {
                    data[i] = reader.stream().readByte();
                }
            }
            Game.weather.apply(weather, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Task updates by command. 0 shows a task in a dialog; 1 inserts or replaces it, keeping the
     * old order value or taking the next from taskCounter, then re-sorts. For command 1 with
     * typeFlag 1, a level-1 task goes into the first empty hotkey on the current page and a
     * higher-level task shows a new-skill float. 2 sets a task's remaining value; 3 removes a task
     * and its hotkeys.
     */
    public final void onTeamUpdate(PacketBuffer reader) {
        try {
            byte command = reader.stream().readByte();
            if (command == 0 || command == 1) {
                Item2 task = readTask(reader);
                if (task == null) {
                    return;
                }
                if (command == 0) {
                    InfoDialog taskDialog = new InfoDialog();
                    taskDialog.showTask(task);
                    Game.showScreen(taskDialog);
                } else if (command == 1) {
                    Soldier oldTask = Item2.findTask(task.id);
                    if (oldTask != null) {
                        task.order = oldTask.order;
                        Inventory.tasks.setAt(task, Inventory.tasks.indexOf(oldTask));
                    } else {
                        task.order = taskCounter;
                        taskCounter++;
                        Inventory.tasks.add(task);
                    }
                    Inventory.tasks = Soldier.sort(Inventory.tasks);
                }
                if (command == 1 && task.typeFlag == 1) {
                    if (task.requiredLevel == 1) {
                        boolean added = false;
                        // The bound comes from page 0 and the slots from the current hotkeyPage,
                        // which relies on the pages having the same length.
                        for (int i = 0; i < Inventory.hotkeys[0].length && !added; i++) {
                            Slot slot = Inventory.hotkeys[Inventory.hotkeyPage][i];
                            if (slot.skill == null) {
                                Skill skill = new Skill(task.id, (short) -1);
                                skill.order = task.order;
                                skill.iconId = task.iconId;
                                skill.isBuff = task.typeFlag == 2;
                                Inventory.setHotkey(i, skill, null);
                                added = true;
                            }
                        }
                    } else if (task.requiredLevel > 1) {
                        // The float shows the task's icon when its image is cached; otherwise the
                        // icon passed is null.
                        ImageRef ref = Item2.imageFor(task.iconId);
                        Image icon = null;
                        if (ref != null && ref.texture != null) {
                            icon = new Image(ref.texture, Texture.widthOf(ref.texture.handle), Texture.heightOf(ref.texture.handle));
                        }
                        EffectPlayer.showFloatIcon(MessageType.newSkillText, EffectPlayer.player.posX,
                                EffectPlayer.player.posY - EffectPlayer.player.height, (byte) 2, icon, 0);
                    }
                }
                // When hasNewTask is already set it is recomputed over the whole list with the
                // rule from loadTasks; otherwise only this task can set it. This runs for commands
                // 0 and 1.
                if (Inventory.hasNewTask) {
                    Inventory.hasNewTask = false;
                    for (int i = 0; i < Inventory.tasks.size(); i++) {
                        Item2 entry = (Item2) Inventory.tasks.get(i);
                        if (entry.requiredLevel == -1) {
                            if (entry.typeFlag != 3 || TaskStats.doneToday < Inventory.dailyLimit) {
                                Inventory.hasNewTask = true;
                                break;
                            }
                        }
                    }
                } else if (task.requiredLevel == -1) {
                    Inventory.hasNewTask = true;
                }
            }
            if (command == 2) {
                short taskId = reader.stream().readShort();
                Item2 task = Item2.findTask(taskId);
                if (task != null) {
                    task.remaining = reader.stream().readShort();
                }
            }
            if (command == 3) {
                short taskId = reader.stream().readShort();
                Item2 task = Item2.findTask(taskId);
                // Hotkeys holding this task as a skill are cleared on every page before the task
                // itself is removed.
                for (int i = 0; i < Inventory.hotkeys.length; i++) {
                    for (int p = 0; p < Inventory.hotkeys[i].length; p++) {
                        Slot slot = Inventory.hotkeys[i][p];
                        if (slot.skill != null && slot.skill.id == taskId) {
                            slot.skill = null;
                        }
                    }
                }
                Inventory.tasks.remove(task);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Friend list commands: 0 raises a friend invite; 1 removes the first friend with the int id;
     * 2 replaces the list and opens the friend screen, creating it on first use; 3 appends one
     * friend.
     */
    public final void onNoticeBoard(PacketBuffer reader) {
        try {
            byte command = reader.stream().readByte();
            if (command == 0) {
                Member.invite(reader.stream().readShort(), (byte) 0, reader.stream().readUTF(), MessageType.friendInviteText, 0);
            } else if (command == 1) {
                int uid = reader.stream().readInt();
                for (int i = 0; i < Inventory.friends.size(); i++) {
                    Member member = (Member) Inventory.friends.get(i);
                    if (member.id == uid) {
                        Inventory.friends.remove(member);
                        return;
                    }
                }
            } else if (command == 2) {
                ObjectList members = new ObjectList();
                byte count = reader.stream().readByte();
                for (int i = 0; i < count; i++) {
                    Member member = readMember(reader);
                    if (member != null) {
                        members.add(member);
                    }
                }
                Inventory.friends = members;
                FriendScreen.loaded = true;
                if (Game.friendScreen == null) {
                    Game.friendScreen = new FriendScreen((byte) -2, Inventory.friends);
                } else {
                    Game.friendScreen.members = Inventory.friends;
                    Game.friendScreen.refresh();
                }
                Game.friendScreen.open(Game.scene);
            } else if (command == 3) {
                Member member = readMember(reader);
                if (member != null) {
                    Inventory.friends.add(member);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a new clan screen with a member list; the local mode variable shadows the static
     * field, which stays unchanged.
     */
    public final void onChatMessage(PacketBuffer reader) {
        try {
            byte mode = reader.stream().readByte();
            String clanName = reader.stream().readUTF();
            byte clanOnline = reader.stream().readByte();
            ObjectList chatEvents = new ObjectList();
            byte count = reader.stream().readByte();
            for (int i = 0; i < count; i++) {
                Member member = readMember(reader);
                if (member != null) {
                    chatEvents.add(member);
                }
            }
            Game.clanScreen = new ClanScreen(mode, chatEvents, clanName, clanOnline);
            Game.clanScreen.open(Game.scene);
            Game.clanScreen.editing = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads one member record; isSelf is set when the name equals the local player's name.
     */
    private static Member readMember(PacketBuffer reader) {
        Member member = null;
        try {
            int memberId = reader.stream().readInt();
            member = new Member(memberId);
            member.name = reader.stream().readUTF();
            if (member.name.compareTo(EffectPlayer.player.name) == 0) {
                member.isSelf = true;
            }
            member.level = reader.stream().readShort();
            member.mapId = reader.stream().readShort();
            member.x = reader.stream().readShort();
            member.y = reader.stream().readShort();
            member.online = reader.stream().readByte();
            member.status = reader.stream().readUTF();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return member;
    }

    /**
     * Queues a banner. Mode 0 uses a plain style and mode 1 a colour style, both picked by the
     * font byte; other modes get a null style.
     */
    public static void onLogin(PacketBuffer reader) {
        try {
            byte mode = reader.stream().readByte();
            String content = reader.stream().readUTF();
            byte fontType = reader.stream().readByte();
            Banner banner = new Banner(content, mode);
            TextStyle font = null;
            if (mode == 0) {
                font = GameObject.plainStyle(fontType);
            }
            if (mode == 1) {
                font = GameObject.colorStyle(fontType);
            }
            banner.setStyle(font);
            BarDrawer.addBanner(banner);
        } catch (Exception ignored) {
        }
    }

    /**
     * Version check after login. For each table in turn a version short is compared with the one
     * kept in Network: a mismatch requests the table with sendByte using the type code
     * onDataPacket handles, a match loads the saved record. Codes: 0 monsters, 1 potions, 2
     * attributes, 5 character parts, 6 map names, 7 quest names, 9 item map, 12 upgrades.
     * Afterwards login continues from the login screen, or the character list reloads.
     */
    public static void onEntityPrice(PacketBuffer reader) {
        try {
            short newSversion = reader.stream().readShort();
            DataInputStream dis;
            if (newSversion != Network.monsterVersion) {
                Network.getInstance().sendByte((byte) 0);
            } else {
                dis = Confirm.loadRecord("dataMon");
                SpawnData.loadMonsters(dis, false);
            }
            newSversion = reader.stream().readShort();
            if (newSversion != Network.potionVersion) {
                Network.getInstance().sendByte((byte) 1);
            } else {
                dis = Confirm.loadRecord("dataPotion");
                Glyph.loadPotions(dis, false);
            }
            newSversion = reader.stream().readShort();
            if (newSversion != Network.attributeVersion) {
                Network.getInstance().sendByte((byte) 2);
            } else {
                dis = Confirm.loadRecord("dataAttri");
                Soldier.loadAttributes(dis, false);
            }
            newSversion = reader.stream().readShort();
            if (newSversion != Network.charPartVersion) {
                Network.getInstance().sendByte((byte) 5);
            } else {
                dis = Confirm.loadRecord("dataCharPart");
                PartLibrary.load(dis, 0);
            }
            newSversion = reader.stream().readShort();
            if (newSversion != Network.mapNameVersion) {
                Network.getInstance().sendByte((byte) 6);
            } else {
                dis = Confirm.loadRecord("dataNameMap");
                Config.loadMapNames(dis, false);
            }
            newSversion = reader.stream().readShort();
            if (newSversion != Network.questVersion) {
                Network.getInstance().sendByte((byte) 7);
            } else {
                dis = Confirm.loadRecord("dataNamePotionquest");
                Quest.loadQuestNames(dis, false);
            }
            newSversion = reader.stream().readShort();
            if (newSversion != Network.itemMapVersion) {
                Network.getInstance().sendByte((byte) 9);
            } else {
                dis = Confirm.loadRecord("dataItemMap");
                Config.loadItemMap(dis, false);
            }
            newSversion = reader.stream().readShort();
            // The image version has no request: a new value clears cached images unless the stored
            // version is -1, and is then saved under its own record.
            if (newSversion != Network.imageVersion) {
                if (Network.imageVersion != -1) {
                    GameMidlet.clearImages();
                }
                Network.imageVersion = newSversion;
                Confirm.saveVersion(newSversion, "VerdataImageSave");
            }
            newSversion = reader.stream().readShort();
            if (newSversion != Network.upgradeVersion) {
                Network.getInstance().sendByte((byte) 12);
            } else {
                dis = Confirm.loadRecord("dataUpgradeSave");
                UpgradeData.load(dis, false);
            }
            // LoginState.ready is set once all nine version shorts have been handled, before login
            // continues.
            LoginState.ready = true;
            Game.closeAll();
            if (Game.currentScreen == Game.loginScreen) {
                Game.loginScreen.login(false, (byte) 0, Game.loginScreen.userField.getText(), Game.loginScreen.passwordField.getText());
            } else if (Game.currentScreen == Game.characterScreen) {
                CharacterList.reload(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a reward dialog; each reward's index is passed as its id and the amount is set after
     * construction.
     */
    public static void onEntityXp(PacketBuffer reader) {
        try {
            byte id = reader.stream().readByte();
            String title = reader.stream().readUTF();
            String message = reader.stream().readUTF();
            Projectile[] rewards = new Projectile[reader.stream().readByte()];
            for (int i = 0; i < rewards.length; i++) {
                byte category = reader.stream().readByte();
                String label = reader.stream().readUTF();
                short iconId = reader.stream().readShort();
                int amount = reader.stream().readInt();
                byte color = reader.stream().readByte();
                rewards[i] = new Projectile((short) i, category, label, 0, 0, iconId, color);
                rewards[i].amount = amount;
            }
            RewardDialog xpDialog = new RewardDialog();
            xpDialog.setup(id, title, message, rewards);
            Game.showScreen(xpDialog);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only message type 0 is handled: a clan invite naming the inviter, with the clan id.
     */
    public static void onTradeData(PacketBuffer reader) {
        try {
            byte msgType = reader.stream().readByte();
            if (msgType != 0) {
                return;
            }
            short inviterId = reader.stream().readShort();
            String inviterName = reader.stream().readUTF();
            short clanId = reader.stream().readShort();
            Member.invite(inviterId, (byte) 3, inviterName, MessageType.clanInviteText, clanId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies one buff to a list of targets. For kind 1, a caster other than the local player
     * first plays skill 46 on itself. The same Buff instance is added to every target found, so
     * they share its stats list. A target that is not found has nothing further read for its
     * entry.
     */
    public static void onAreaEffect(PacketBuffer reader) {
        try {
            byte kind = reader.stream().readByte();
            short effectId = reader.stream().readShort();
            short casterId = reader.stream().readShort();
            byte casterTeam = reader.stream().readByte();
            reader.stream().readShort();
            reader.stream().readShort();
            int duration = reader.stream().readInt();
            byte targetTeam = reader.stream().readByte();
            byte targetCount = reader.stream().readByte();
            Actor caster;
            // The caster is looked up only for kind 1 because of short-circuit evaluation; a
            // caster that is the local player or not found plays nothing.
            if (kind == 1 && (caster = Actor.findUnit(casterId, casterTeam)) != EffectPlayer.player && caster != null) {
                ObjectList targets = new ObjectList();
                targets.add(new HitTarget(caster.typeId, caster.faction));
                Skill skill = new Skill((short) -1, (short) 46);
                skill.setTarget((byte) 1, (short) 46, (short) 0);
                caster.castSkill(skill, targets);
            }
            Buff buff = new Buff(effectId);
            buff.setDuration(duration);
            for (int i = 0; i < targetCount; i++) {
                short targetId = reader.stream().readShort();
                Actor target = Actor.findUnit(targetId, targetTeam);
                if (target != null) {
                    // only the own player's entry carries the stat list
                    if (target == EffectPlayer.player) {
                        byte statCount = reader.stream().readByte();
                        for (int j = 0; j < statCount; j++) {
                            StatEntry stat = new StatEntry(reader.stream().readByte(), reader.stream().readShort());
                            buff.stats.add(stat);
                        }
                    }
                    target.addBuff(buff);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A lighter map entry than loadMap: sets mode 1, resets the world and reads zone, animation,
     * position and hp before entering the scene. lastMap, the walk target, spec mode and map data
     * are not touched.
     */
    public static void onMapReload(PacketBuffer reader) {
        try {
            mode = 1;
            Game.resources.reset();
            EffectPlayer.resetWorld();
            Game.resources.zone = reader.stream().readByte();
            byte animation = reader.stream().readByte();
            EffectPlayer.player.pathPoints = null;
            EffectPlayer.player.posX = reader.stream().readShort();
            EffectPlayer.player.posY = reader.stream().readShort();
            EffectPlayer.player.maxHp = reader.stream().readInt();
            EffectPlayer.player.hp = reader.stream().readInt();
            EffectPlayer.player.hpBase = reader.stream().readInt();
            EffectPlayer.player.hpSaved = reader.stream().readInt();
            GameConfig.ready = true;
            Game.scene.enter(animation);
        } catch (Exception ex) {
        }
    }

    /**
     * Replaces a team-0 actor's linked id list with a count-prefixed list of shorts.
     */
    public static void onActorIdList(PacketBuffer reader) {
        try {
            short typeId = reader.stream().readShort();
            byte count = reader.stream().readByte();
            Actor actor = Actor.findUnit(typeId, (byte) 0);
            actor.linkedIds = new short[count];
            for (int i = 0; i < count; i++) {
                actor.linkedIds[i] = reader.stream().readShort();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Opens an option screen listing the option bytes sent.
     */
    public static void showOptions(PacketBuffer reader) {
        try {
            byte count = reader.stream().readByte();
            byte[] options = new byte[count];
            for (int i = 0; i < count; i++) {
                options[i] = reader.stream().readByte();
            }
            OptionScreen screen = new OptionScreen();
            screen.setOptions(options);
            Game.showScreen(screen);
        } catch (Exception ex) {
        }
    }

    /**
     * A result of 0 resets the login screen and shows the message; other results return without
     * reading further.
     */
    public static void onLoginMessage(PacketBuffer reader) {
        try {
            byte result = reader.stream().readByte();
            if (result != 0) {
                return;
            }
            String message = reader.stream().readUTF();
            Game.loginScreen.state = 0;
            Game.loginScreen.reset();
            Game.showMessage(message);
        } catch (Exception ex) {
        }
    }

    /**
     * Sets the bonus of a selection-list character with this id, using the layout from
     * loadSnapshot. The bonus bytes are read once per matching entry, so the packet describes a
     * single character.
     */
    public static void onCharacterBonus(PacketBuffer reader) {
        try {
            short typeId = reader.stream().readShort();
            for (int i = 0; i < Renderer.characters.size(); i++) {
                Actor character = (Actor) Renderer.characters.get(i);
                if (character.typeId == typeId) {
                    character.bonusType = reader.stream().readByte();
                    if (character.bonusType != 0) {
                        character.bonusValue = reader.stream().readInt();
                    } else {
                        character.bonusValue = 0L;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Kills a team-1 unit only when it lies outside the camera horizontally. Example: camera x 300
     * with display width 240 spares units at x 300 to 540.
     */
    public static void onOffscreenKill(PacketBuffer reader) {
        try {
            short typeId = reader.stream().readShort();
            Actor target = Actor.findUnit(typeId, (byte) 1);
            if (target == null || target.posX >= View.camera.x && target.posX <= View.camera.x + Display.width) {
                return;
            }
            target.hp = 0;
            target.onHit(null);
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a progress notice such as "label name: 3/10", switching to the done style once current
     * reaches total. Type 1 names a monster by the id narrowed to a byte; type 5 names an
     * objective when the id is within Objective.names; other types show nothing.
     */
    public static void onProgressNotice(PacketBuffer reader) {
        try {
            short id = reader.stream().readShort();
            byte type = reader.stream().readByte();
            short current = reader.stream().readShort();
            short total = reader.stream().readShort();
            TextStyle style = TextStyle.inProgress;
            if (current >= total) {
                style = TextStyle.done;
            }
            if (type == 1) {
                SpawnData monster = MovableUnit.findMonsterData((byte) id);
                BarDrawer.addNotice(MessageType.killProgressLabel + " " + monster.name + ": " + current + "/" + total, style);
                return;
            }
            if (type != 5 || id >= Objective.names.length) {
                return;
            }
            BarDrawer.addNotice(MessageType.collectProgressLabel + " " + Objective.names[id] + ": " + current + "/" + total, style);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays effect 56 at the given point for a living unit.
     */
    public static void onEffectAt(PacketBuffer reader) {
        try {
            short typeId = reader.stream().readShort();
            byte team = reader.stream().readByte();
            short effectX = reader.stream().readShort();
            short effectY = reader.stream().readShort();
            Actor actor = Actor.findUnit(typeId, team);
            if (actor == null || actor.isDead()) {
                return;
            }
            EffectPlayer.spawnUnitFx((short) 56, 0, effectX, effectY, typeId, team, (byte) actor.moveDirection, actor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays a unit's skill. Skill 10014 only plays effect 69 on the caster; 10016 skips two shorts
     * and plays effect 70 at each listed point. Others build an area skill from the target point,
     * point list and shape and cast it with the caster as the only target. Level and shape are
     * read before the switch whenever the caster is found.
     */
    public static void onSkillCast(PacketBuffer reader) {
        try {
            short typeId = reader.stream().readShort();
            byte team = reader.stream().readByte();
            ObjectList targets = new ObjectList();
            ObjectList points = new ObjectList();
            Actor caster = Actor.findUnit(typeId, team);
            if (caster == null || caster.isDead()) {
                return;
            }
            short skillId = reader.stream().readShort();
            HitTarget self = new HitTarget(caster.typeId, caster.faction);
            short skillLevel = reader.stream().readShort();
            byte shape = reader.stream().readByte();
            switch (skillId) {
                case 10014:
                    EffectPlayer.spawnUnitFx((short) 69, 0, 0, 0, typeId, team, (byte) caster.moveDirection, caster);
                    return;
                case 10016: {
                    reader.stream().readShort();
                    reader.stream().readShort();
                    byte count = reader.stream().readByte();
                    for (int i = 0; i < count; i++) {
                        TilePoint point = new TilePoint(reader.stream().readShort(), reader.stream().readShort());
                        EffectPlayer.spawnUnitFx((short) 70, 0, point.x, point.y, typeId, team, (byte) caster.moveDirection, caster);
                    }
                    return;
                }
                default: {
                    // Shapes other than 0 and 2 are treated as 0.
                    if (shape != 0 && shape != 2) {
                        shape = 0;
                    }
                    Skill skill = new Skill((short) -1, skillId);
                    skill.setTarget((byte) 2, (short) 0, skillLevel);
                    short targetX = reader.stream().readShort();
                    short targetY = reader.stream().readShort();
                    byte count = reader.stream().readByte();
                    for (int i = 0; i < count; i++) {
                        points.add(new TilePoint(reader.stream().readShort(), reader.stream().readShort()));
                    }
                    skill.setArea(targetX, targetY, points, shape);
                    targets.add(self);
                    caster.castSkill(skill, targets);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets hp and max hp and floats the difference over the unit. Example: 80 to 95 shows "+15",
     * 95 to 80 shows "-15", and no change shows nothing. A move x of -1 means no move; otherwise
     * the unit walks to the point, and for the local player its current position is sent back.
     */
    public static void onHpChange(PacketBuffer reader) {
        try {
            short typeId = reader.stream().readShort();
            byte team = reader.stream().readByte();
            int hp = reader.stream().readInt();
            int maxHp = reader.stream().readInt();
            short moveX = reader.stream().readShort();
            short moveY = reader.stream().readShort();
            Actor target = Actor.findUnit(typeId, team);
            if (target == null || target.isDead()) {
                return;
            }
            target.maxHp = maxHp;
            String text = String.valueOf(hp - target.hp);
            if (hp > target.hp) {
                text = "+" + (hp - target.hp);
            }
            if (hp - target.hp != 0) {
                // Integer division comes first: height 52 gives 52 / 4 * 3 = 39 px above the feet.
                EffectPlayer.showFloat(text, target.posX, target.posY - target.height / 4 * 3, (byte) 3);
            }
            target.hp = hp;
            // -1 is the no-move marker; moveY is ignored in that case.
            if (moveX != -1) {
                target.moveTo(moveX, moveY);
            }
            if (target != EffectPlayer.player) {
                return;
            }
            Network.getInstance().sendPosition((short) target.posX, (short) target.posY);
        } catch (Exception ex) {
        }
    }

    /**
     * Stores a named resource in ImageCache; the received counter goes up before any read, so
     * failed packets still count.
     */
    public static void onResourceData(PacketBuffer reader) {
        try {
            LoadingScreen.received++;
            String name = reader.stream().readUTF();
            byte[] data = new byte[reader.stream().available()];
            reader.stream().read(data);
            ImageCache.store(data, name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a loading message, swapped for its alias when it matches a key, and resets progress
     * with the total short.
     */
    public static void onLoadingMessage(PacketBuffer reader) {
        try {
            String message = reader.stream().readUTF();
            // aliases are stored as pairs of key and replacement text
            for (int i = 0; i < MessageType.messageAliases.length; i++) {
                if (message.compareTo(MessageType.messageAliases[i]) == 0) {
                    message = MessageType.messageAliases[i + 1];
                    break;
                }
            }
            LoadingScreen.setMessage(MessageType.loadingPrefix + message);
            LoadingScreen.setProgress(0, reader.stream().readShort());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves a marker record holding a version string, then moves the loading screen to stage 3 and
     * starts the game. A failure while saving is ignored and loading still finishes.
     */
    public static void finishImageLoad() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeUTF("0.1.2");
                Util.saveRecord("Main_Load_Image_Android_OK", baos.toByteArray());
                dos.close();
            } catch (Exception ex) {
            }
            LoadingScreen.setMessage(MessageType.loadingDone);
            LoadingScreen.stage = 3;
            Game.startup.start();
        } catch (Exception ex) {
        }
    }

    /**
     * Sets the highlight list; a count of zero or less turns highlighting off. Either way
     * selection and cursor go to -1; a new list also starts a 30-tick highlight.
     */
    public static void onHighlightList(PacketBuffer reader) {
        try {
            byte count = reader.stream().readByte();
            if (count <= 0) {
                BarDrawer.highlightOn = false;
                Inventory.selectedHighlight = -1;
                BarDrawer.highlightCursor = -1;
                return;
            }
            BarDrawer.highlightOn = true;
            Inventory.selectedHighlight = -1;
            Inventory.highlights = new short[count];
            for (int i = 0; i < count; i++) {
                Inventory.highlights[i] = reader.stream().readShort();
            }
            BarDrawer.highlightTicks = 30;
            BarDrawer.highlightCursor = -1;
        } catch (Exception ex) {
        }
    }

    /**
     * Opens a profile for another character built into a fresh Actor. Unlike onEntitySkills, every
     * filled slot here carries a full gear record before its part index.
     */
    public final void onViewCharacter(PacketBuffer reader) {
        try {
            Actor actor = new Actor();
            actor.name = reader.stream().readUTF();
            actor.maxHp = reader.stream().readInt();
            actor.hpBase = reader.stream().readInt();
            actor.hp = reader.stream().readInt();
            actor.hpSaved = reader.stream().readInt();
            actor.level = reader.stream().readShort();
            actor.defense = reader.stream().readShort();
            actor.bodyPartIndex = reader.stream().readShort();
            actor.shieldPartIndex = reader.stream().readShort();
            byte equipCount = reader.stream().readByte();
            short[] equip = new short[equipCount];
            for (int i = 0; i < equip.length; i++) {
                equip[i] = -1;
            }
            for (int i = 0; i < equipCount; i++) {
                byte flag = reader.stream().readByte();
                if (flag == 1) {
                    Gear gear = readSkill(reader);
                    actor.itemBag.put(i + "", gear);
                    equip[i] = reader.stream().readShort();
                }
            }
            actor.setEquipIndices(equip);
            Game.showScreen(new ProfileScreen(actor));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hands the whole rest of the packet to DataLoader.load.
     */
    public static void onBinaryData(PacketBuffer reader) {
        try {
            byte[] data = new byte[reader.stream().available()];
            reader.stream().read(data);
            DataLoader.load(data, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the local player's attack from an int.
     */
    public static void onAttackValue(PacketBuffer reader) {
        try {
            EffectPlayer.player.attack = reader.stream().readInt();
        } catch (Exception ex) {
        }
    }

    /**
     * Sets or clears the map dialog with the same two bytes loadMap reads; with reduced effects
     * the packet is ignored unread.
     */
    public static void onDialogIcon(PacketBuffer reader) {
        if (Game.reducedEffects) {
            return;
        }
        try {
            byte dialogType = reader.stream().readByte();
            byte dialogPayload = reader.stream().readByte();
            if (dialogType < 0) {
                EffectPlayer.dialog = null;
                return;
            }
            EffectPlayer.dialog = new Dialog(dialogType, dialogPayload);
        } catch (Exception ex) {
        }
    }

    /**
     * Upgrade flow by action: 0 shows a message; 1 offers money and gem prices plus cancel as
     * command-1 buttons and keeps extraCode for dispatchCommand, leaving out a button whose cost
     * is 0; 2 and 3 put a message on the upgrade screen with state 1 or 2; 4 to 6 fill slots 0 to
     * 2 with single-count copies of bag items; 7 opens a new upgrade screen.
     */
    public final void onUpgrade(PacketBuffer reader) {
        try {
            byte action = reader.stream().readByte();
            if (action == 0) {
                Game.showMessage(reader.stream().readUTF());
                return;
            }
            if (action == 1) {
                String message = reader.stream().readUTF();
                int moneyCost = reader.stream().readInt();
                short gemCost = reader.stream().readShort();
                extraCode = reader.stream().readShort();
                ObjectList options = new ObjectList();
                if (moneyCost > 0) {
                    Button moneyButton = new Button(String.valueOf(moneyCost), 1, 1, this);
                    moneyButton.setSpriteFrames(GameObject.iconSheet, 1, 0, 0);
                    options.add(moneyButton);
                }
                if (gemCost > 0) {
                    Button gemButton = new Button(String.valueOf(gemCost), 1, 2, this);
                    gemButton.setSpriteFrames(GameObject.iconSheet, 1, 1, 0);
                    options.add(gemButton);
                }
                options.add(new Button(MessageType.cancelLabel, 1, 0, this));
                Game.showMenu(message, options, false);
                return;
            }
            if (action == 2) {
                String message = reader.stream().readUTF();
                Game.upgradeScreen.message = message;
                Game.upgradeScreen.messageState = 1;
                return;
            }
            if (action == 3) {
                String message = reader.stream().readUTF();
                Game.upgradeScreen.message = message;
                Game.upgradeScreen.messageState = 2;
                return;
            }
            if (action == 4) {
                // Slot 0 takes a category-3 item, slots 1 and 2 category-7 items, and flag 0
                // empties slot 1 or 2. The screen refreshes even when the item is not in the bag.
                Soldier item = Soldier.find((byte) 3, reader.stream().readShort(), Inventory.bag);
                if (item != null) {
                    Soldier copy = new Soldier((byte) 3, item.id, item.iconId, (short) 1, item.color, item.plus);
                    UpgradeScreen.slots[0] = copy;
                    UpgradeScreen.recalculate();
                }
                Game.upgradeScreen.refreshSlots();
                return;
            }
            if (action == 5) {
                byte flag = reader.stream().readByte();
                short id = reader.stream().readShort();
                if (flag == 0) {
                    UpgradeScreen.slots[1] = null;
                } else {
                    Soldier item = Soldier.find((byte) 7, id, Inventory.bag);
                    if (item != null) {
                        Soldier copy = new Soldier((byte) 7, item.id, item.iconId, (short) 1, item.color, item.plus);
                        UpgradeScreen.slots[1] = copy;
                    }
                }
                Game.upgradeScreen.refreshSlots();
                return;
            }
            if (action == 6) {
                byte flag = reader.stream().readByte();
                short id = reader.stream().readShort();
                if (flag == 0) {
                    UpgradeScreen.slots[2] = null;
                } else {
                    Soldier item = Soldier.find((byte) 7, id, Inventory.bag);
                    if (item != null) {
                        Soldier copy = new Soldier((byte) 7, item.id, item.iconId, (short) 1, item.color, item.plus);
                        UpgradeScreen.slots[2] = copy;
                    }
                }
                Game.upgradeScreen.refreshSlots();
                return;
            }
            if (action != 7) {
                return;
            }
            (Game.upgradeScreen = new UpgradeScreen((byte) 5)).open(Game.scene);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Exchange and market flow. Action 0 fills UpgradeScreen.slots, shared with the upgrade flow:
     * sub 0 sets the source in slot 0 and clears slot 1, sub 1 sets a new result in slot 1 with a
     * message, 3 opens the exchange screen, 2 shows a message. Action 1 drives the market: sub 0
     * lists offers, sub 1 adds one after closing screens, sub 2 shows a message. Copies use colour
     * 5 unless the category is 3.
     */
    public final void onExchange(PacketBuffer reader) {
        try {
            byte action = reader.stream().readByte();
            if (action == 0) {
                try {
                    byte sub = reader.stream().readByte();
                    if (sub == 0) {
                        short id = reader.stream().readShort();
                        byte category = reader.stream().readByte();
                        short count = reader.stream().readShort();
                        Soldier item = Soldier.find(category, id, Inventory.bag);
                        if (item != null) {
                            byte color = item.color;
                            if (category != 3) {
                                color = 5;
                            }
                            Soldier copy = new Soldier(category, item.id, item.iconId, count, color, item.plus);
                            UpgradeScreen.slots[0] = copy;
                            UpgradeScreen.slots[1] = null;
                            return;
                        }
                    } else if (sub == 1) {
                        String message = reader.stream().readUTF();
                        Game.exchangeScreen.message = message;
                        short id = reader.stream().readShort();
                        byte category = reader.stream().readByte();
                        short count = reader.stream().readShort();
                        Soldier item = Soldier.find(category, id, Inventory.bag);
                        if (item != null) {
                            byte color = item.color;
                            if (category != 3) {
                                color = 5;
                            }
                            Soldier copy = new Soldier(item.category, item.id, item.iconId, count, color, item.plus);
                            UpgradeScreen.slots[1] = copy;
                            UpgradeScreen.slots[1].isNew = true;
                            Game.exchangeScreen.messageState = 1;
                            return;
                        }
                    } else {
                        if (sub == 3) {
                            (Game.exchangeScreen = new ExchangeScreen((byte) 0)).open(Game.scene);
                            return;
                        }
                        if (sub == 2) {
                            Game.showMessage(reader.stream().readUTF());
                            return;
                        }
                    }
                } catch (Exception ex) {
                }
                return;
            }
            if (action != 1) {
                return;
            }
            try {
                byte sub = reader.stream().readByte();
                if (sub == 0) {
                    String title = reader.stream().readUTF();
                    byte count = reader.stream().readByte();
                    // Offers of category 7 are built from equipTable; other categories, or ids
                    // with no template, keep an empty Soldier in their place.
                    Soldier[] offers = new Soldier[count];
                    for (int i = 0; i < count; i++) {
                        offers[i] = new Soldier();
                        short id = reader.stream().readShort();
                        byte category = reader.stream().readByte();
                        short amount = reader.stream().readShort();
                        Soldier template = null;
                        if (category == 7) {
                            template = (Equipment) Soldier.equipTable.get(id + "");
                        }
                        if (template != null) {
                            byte color = template.color;
                            if (category != 3) {
                                color = 5;
                            }
                            offers[i] = new Soldier(category, template.id, template.iconId, amount, color, template.plus);
                        }
                    }
                    if (Game.marketScreen == null) {
                        Game.marketScreen = new MarketScreen();
                    }
                    Game.marketScreen.setItems(title, offers);
                    Game.marketScreen.open(Game.scene);
                    return;
                }
                if (sub == 1) {
                    Game.closeAll();
                    reader.stream().readUTF();
                    short id = reader.stream().readShort();
                    byte category = reader.stream().readByte();
                    short amount = reader.stream().readShort();
                    Soldier template = null;
                    Soldier offer = null;
                    if (category == 7) {
                        template = (Equipment) Soldier.equipTable.get(id + "");
                    }
                    if (template != null) {
                        byte color = template.color;
                        if (category != 3) {
                            color = 5;
                        }
                        offer = new Soldier(category, template.id, template.iconId, amount, color, template.plus);
                    }
                    if (Game.marketScreen == null) {
                        Game.marketScreen = new MarketScreen();
                    }
                    if (offer != null) {
                        Game.marketScreen.addItem(offer);
                        return;
                    }
                } else if (sub == 2) {
                    Game.showMessage(reader.stream().readUTF());
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Trade session by action; side 0 is the local player and 1 the partner. 0 opens a trade
     * screen, focusing its first button only when a keypad is present. 1 changes money (category
     * 6) or items: change 1 adds a full record, change 0 removes every entry with that id and
     * category. 3 locks and 4 confirms a side, 2 sets its chat text, 5 closes and shows a message,
     * 6 raises a trade invite.
     */
    public final void onTradeSession(PacketBuffer reader) {
        try {
            byte action = reader.stream().readByte();
            byte side = reader.stream().readByte();
            if (action == 0) {
                String partnerName = reader.stream().readUTF();
                TradeScreen screen = new TradeScreen((byte) 6);
                Game.tradeScreen = screen;
                screen.partner.name = partnerName;
                screen.scroll = 0;
                if (Game.hasKeypad()) {
                    screen.focus = 0;
                } else {
                    screen.focus = -1;
                }
                if (screen.focus >= 0) {
                    screen.select(screen.firstButton());
                }
                Game.tradeScreen.open(Game.scene);
                return;
            }
            if (action == 1) {
                byte category = reader.stream().readByte();
                if (category == 6) {
                    int money = reader.stream().readInt();
                    if (side == 0) {
                        Game.tradeScreen.self.money = money;
                        return;
                    }
                    if (side == 1) {
                        Game.tradeScreen.partner.money = money;
                        return;
                    }
                    return;
                }
                byte change = reader.stream().readByte();
                Soldier item = null;
                if (change == 1) {
                    if (category == 3) {
                        item = readSkill(reader);
                    }
                    if (category == 7) {
                        item = readItem(reader, false);
                    }
                    if (category == 4) {
                        item = readPotion(reader, false);
                    }
                } else if (change == 0) {
                    short id = reader.stream().readShort();
                    item = new Soldier(category, id, (short) 0, (short) 1, (byte) 0, (byte) 0);
                }
                if (item != null) {
                    TradeScreen screen = Game.tradeScreen;
                    Actor owner;
                    if (side == 0) {
                        owner = screen.self;
                    } else {
                        owner = screen.partner;
                    }
                    if (change == 0) {
                        // i steps back after a removal so the entry that moved into this index is
                        // checked too.
                        for (int i = 0; i < owner.tradeItems.size(); i++) {
                            Soldier existing = (Soldier) owner.tradeItems.get(i);
                            if (existing.id == item.id && existing.category == item.category) {
                                owner.tradeItems.remove(existing);
                                i--;
                            }
                        }
                    } else if (change == 1) {
                        owner.tradeItems.add(item);
                    }
                    // The screen refreshes only for changes on the local player's side.
                    if (side == 0) {
                        screen.refresh();
                    }
                    return;
                }
                return;
            }
            if (action == 3) {
                if (side == 0) {
                    Game.tradeScreen.self.tradeState = 1;
                    Game.tradeScreen.lockSelf();
                    return;
                }
                if (side == 1) {
                    Game.tradeScreen.partner.tradeState = 1;
                    return;
                }
                return;
            }
            if (action == 4) {
                if (side == 0) {
                    Game.tradeScreen.self.tradeState = 2;
                    Game.tradeScreen.confirmSelf();
                    return;
                }
                if (side == 1) {
                    Game.tradeScreen.partner.tradeState = 2;
                    return;
                }
                return;
            }
            if (action == 2) {
                String text = reader.stream().readUTF();
                if (side == 0) {
                    Game.tradeScreen.self.chatText = text;
                    return;
                }
                if (side == 1) {
                    Game.tradeScreen.partner.chatText = text;
                    return;
                }
                return;
            }
            if (action == 5) {
                String message = reader.stream().readUTF();
                Game.scene.closeOverlay();
                Game.showMessage(message);
                return;
            }
            if (action != 6) {
                return;
            }
            Member.invite(reader.stream().readShort(), (byte) 4, reader.stream().readUTF(), MessageType.tradeInviteText, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reward message: type 0 shows it and stores a potion reward for the item panel, flagged for
     * display when the item screen is open; type 1 first closes the overlay if the item screen is
     * up; type 2 just shows it.
     */
    public static void onRewardNotice(PacketBuffer reader) {
        try {
            byte type = reader.stream().readByte();
            String message = reader.stream().readUTF();
            if (type == 0) {
                Game.showMessage(message);
                short rewardId = reader.stream().readShort();
                ItemPanel.rewardItem = new Soldier((byte) 4, (short) -1, rewardId);
                if (Game.currentScreen == Game.itemScreen) {
                    ItemPanel.showReward = true;
                }
                return;
            }
            if (type == 1) {
                if (Game.currentScreen == Game.itemScreen) {
                    Game.scene.closeOverlay();
                }
                Game.showMessage(message);
                return;
            }
            if (type != 2) {
                return;
            }
            Game.showMessage(message);
        } catch (Exception ex) {
        }
    }

    /**
     * Starts NPC speech: the string is split on backspace characters into pages and page 0 is
     * shown with a Next button of command 3 carrying the NPC id, which dispatchCommand uses to
     * advance. An unknown or off-map NPC leaves the packet unread past the id.
     */
    public final void onNpcTalk(PacketBuffer reader) {
        try {
            short npcId = reader.stream().readShort();
            Actor npc = Actor.findUnit(npcId, (byte) 2);
            if (npc == null || npc.offMap) {
                return;
            }
            Actor.sharedStrings = TextStyle.split(reader.stream().readUTF(), "\b");
            Actor.loadCounter = 0;
            ObjectList buttons = new ObjectList();
            buttons.add(new Button(MessageType.nextLabel, 3, npcId, this));
            Game.npcMenu.show(buttons, Actor.sharedStrings[0], npcId, (byte) 2, false, 2, false);
        } catch (Exception ex) {
        }
    }

    /**
     * Turns the transform on or off. Off plays effect 84 above the player and drops cached image
     * 999 from images9000; on starts the transform, clears effects, shows a banner and requests
     * image 999 again. By dispatchChat's mapping that key holds image id 9999.
     */
    public static void onTransform(PacketBuffer reader) {
        try {
            byte state = reader.stream().readByte();
            if (state <= 0) {
                Inventory.transformed = false;
                EffectPlayer.spawnFx((short) 84, 0, EffectPlayer.player.posX, EffectPlayer.player.posY - 70,
                        (byte) EffectPlayer.player.moveDirection, EffectPlayer.player);
                ImageCache.images9000.remove("999");
                return;
            }
            ImageCache.images9000.remove("999");
            EffectPlayer.player.startTransform();
            Inventory.transformed = true;
            Inventory.effects.clear();
            Banner banner = new Banner(MessageType.transformText, (byte) 0);
            banner.setStyle(GameObject.plainStyle(0));
            BarDrawer.addBanner(banner);
            ImageCache.request((short) 999, ImageCache.images9000, (short) 9000);
        } catch (Exception ex) {
        }
    }

    /**
     * Appends pets from a count-prefixed list (owner, x, y and optional frames), then removes the
     * first pet whose owner matches the local player's companion.
     */
    public static void onPetList(PacketBuffer reader) {
        try {
            byte count = reader.stream().readByte();
            for (int i = 0; i < count; i++) {
                Pet pet = new Pet(reader.stream().readShort(), reader.stream().readShort(), reader.stream().readShort(), 0, (byte) 2);
                byte frameCount = reader.stream().readByte();
                if (frameCount > 0) {
                    short[] frames = new short[frameCount];
                    for (int j = 0; j < frames.length; j++) {
                        frames[j] = reader.stream().readShort();
                    }
                    pet.frames = frames;
                }
                EffectPlayer.pets.add(pet);
            }
            if (EffectPlayer.player.companion != null) {
                for (int i = 0; i < EffectPlayer.pets.size(); i++) {
                    Pet pet = (Pet) EffectPlayer.pets.get(i);
                    if (pet.ownerId == EffectPlayer.player.companion.ownerId) {
                        EffectPlayer.pets.remove(pet);
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the ready signal once the countdown is at zero or below and the player is in state 0.
     */
    public static void requestAutoAction() {
        try {
            if (Inventory.countdown > 0 || EffectPlayer.player.state != 0) {
                return;
            }
            Network.getInstance().sendReady();
        } catch (Exception ex) {
        }
    }

    /**
     * Copies the rest of the packet into pendingData, replacing any earlier copy.
     */
    public static void storePendingData(PacketBuffer reader) {
        try {
            pendingData = new byte[reader.stream().available()];
            reader.stream().read(pendingData);
        } catch (Exception ex) {
        }
    }

    /**
     * Keeps the username in the first-login record, then deletes the saved credentials and
     * last-user records and empties the login fields.
     */
    public static void onSaveLogin(PacketBuffer reader) {
        try {
            String username = reader.stream().readUTF();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(username);
            Util.saveRecord("MAIN_frist_login", baos.toByteArray());
            dos.close();
            GameMidlet.deleteRecord("MAIN_user_pass");
            Game.loginScreen.userField.setText("");
            Game.loginScreen.passwordField.setText("");
            GameMidlet.deleteRecord("MAIN_user_last");
            Confirm.savedLogin = "";
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a choice menu from an id, a message and a count-prefixed list of strings.
     */
    public static void onTextChoices(PacketBuffer reader) {
        try {
            short id = reader.stream().readShort();
            String msg = reader.stream().readUTF();
            String[] choices = new String[reader.stream().readByte()];
            for (int i = 0; i < choices.length; i++) {
                choices[i] = reader.stream().readUTF();
            }
            Game.choiceMenu = Game.createChoices(choices, msg, id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the new account's credentials, deletes the first-login record and shows them in a
     * message.
     */
    public static void onAccountInfo(PacketBuffer reader) {
        try {
            String name = reader.stream().readUTF();
            String password = reader.stream().readUTF();
            Confirm.saveLogin(name, password);
            GameMidlet.deleteRecord("MAIN_frist_login");
            Game.showMessage(MessageType.accountCreatedText + "\n" + MessageType.usernameLabel + ": " + name + "\n"
                    + MessageType.passwordLabel + ": " + password);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards a member action to each item screen panel; both fields are read before the screen
     * check, so the packet is fully consumed even when no item screen is open.
     */
    public static void onPartyMemberAction(PacketBuffer reader) {
        try {
            short typeId = reader.stream().readShort();
            byte action = reader.stream().readByte();
            if (Game.currentScreen != Game.itemScreen) {
                return;
            }
            for (int i = 0; i < Game.itemScreen.panels.size(); i++) {
                ((ScreenStub) Game.itemScreen.panels.get(i)).updateMember(typeId, action);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets one of three gauges chosen by slot 0, 1 or 2; other slots change nothing.
     */
    public static void onPartyUpdate(PacketBuffer reader) {
        try {
            byte slot = reader.stream().readByte();
            short value = reader.stream().readShort();
            if (slot == 0) {
                ScreenStub.leftGauge.setValue(value);
            }
            if (slot == 1) {
                ScreenStub.middleGauge.setValue(value);
            }
            if (slot != 2) {
                return;
            }
            ScreenStub.rightGauge.setValue(value);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets a unit's outfit parts from a count-prefixed list; a companion it owns gets the same
     * frames with the unit's badge, and an open item screen refreshes.
     */
    public static void onEntityItemList(PacketBuffer reader) {
        try {
            short typeId = reader.stream().readShort();
            byte newTeam = reader.stream().readByte();
            Actor entity = Actor.findUnit(typeId, newTeam);
            if (entity == null) {
                return;
            }
            short[] frames = new short[reader.stream().readByte()];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = reader.stream().readShort();
            }
            entity.outfitParts = frames;
            if (entity.companion != null && entity.companion.ownerId == entity.typeId) {
                entity.companion.setFrames(frames, entity.badgeIndex);
            }
            if (Game.currentScreen == Game.itemScreen) {
                for (int i = 0; i < Game.itemScreen.panels.size(); i++) {
                    ScreenStub stub = (ScreenStub) Game.itemScreen.panels.get(i);
                    stub.refresh();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests the task list with code 3, the onDataPacket type handled by loadTasks, once a
     * character is selected (index 0 or more).
     */
    public static void requestTaskList() {
        if (Renderer.selected < 0) {
            return;
        }
        Network.getInstance().sendByte((byte) 3);
    }

    /**
     * Drives the tutorial, creating it on first use. Step 3 builds a preview Mob with part indices
     * fixed per kind; step 4 records accept (0) or decline; step 6 sets text. Every step is then
     * passed to step.
     */
    public static void onQuestTrack(PacketBuffer reader) {
        try {
            byte step = reader.stream().readByte();
            if (Game.tutorial == null) {
                Game.tutorial = new Tutorial();
            }
            if (step == 3) {
                String name = reader.stream().readUTF();
                byte kind = reader.stream().readByte();
                Mob entity = new Mob((short) 0, (byte) 0, name, 0, 0);
                entity.kind = kind;
                Tutorial tutorial = Game.tutorial;
                tutorial.actor = entity;
                byte type = tutorial.actor.kind;
                // Kinds 1 to 5 share body 0 and no cap, with shield, head and leg indices per kind
                // (1, 3, 4 for kind 1; 24, 26, 27 for kind 2 and so on); kind 1 has no weapon.
                // Other kinds keep the Mob's own indices.
                switch (type) {
                    case 1:
                        tutorial.actor.bodyPartIndex = 0;
                        tutorial.actor.shieldPartIndex = 1;
                        tutorial.actor.capPartIndex = -1;
                        tutorial.actor.headPartIndex = 3;
                        tutorial.actor.legPartIndex = 4;
                        tutorial.actor.weaponPartIndex = -1;
                        break;
                    case 2:
                        tutorial.actor.bodyPartIndex = 0;
                        tutorial.actor.shieldPartIndex = 24;
                        tutorial.actor.capPartIndex = -1;
                        tutorial.actor.headPartIndex = 26;
                        tutorial.actor.legPartIndex = 27;
                        tutorial.actor.weaponPartIndex = 5;
                        break;
                    case 3:
                        tutorial.actor.bodyPartIndex = 0;
                        tutorial.actor.shieldPartIndex = 28;
                        tutorial.actor.capPartIndex = -1;
                        tutorial.actor.headPartIndex = 30;
                        tutorial.actor.legPartIndex = 31;
                        tutorial.actor.weaponPartIndex = 180;
                        break;
                    case 4:
                        tutorial.actor.bodyPartIndex = 0;
                        tutorial.actor.shieldPartIndex = 32;
                        tutorial.actor.capPartIndex = -1;
                        tutorial.actor.headPartIndex = 34;
                        tutorial.actor.legPartIndex = 35;
                        tutorial.actor.weaponPartIndex = 6;
                        break;
                    case 5:
                        tutorial.actor.bodyPartIndex = 0;
                        tutorial.actor.shieldPartIndex = 36;
                        tutorial.actor.capPartIndex = -1;
                        tutorial.actor.headPartIndex = 38;
                        tutorial.actor.legPartIndex = 39;
                        tutorial.actor.weaponPartIndex = 7;
                        break;
                    default:
                        break;
                }
            } else if (step == 4) {
                byte answer = reader.stream().readByte();
                if (answer == 0) {
                    Game.tutorial.accepted = true;
                } else {
                    Game.tutorial.declined = true;
                }
            } else if (step == 6) {
                String text = reader.stream().readUTF();
                Game.tutorial.setText(text);
            }
            Game.tutorial.step(step);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the interaction label of a team-2 NPC.
     */
    public static void onEntityStatusText(PacketBuffer reader) {
        try {
            short id = reader.stream().readShort();
            Actor unit = Actor.findUnit(id, (byte) 2);
            if (unit == null) {
                return;
            }
            unit.interactLabel = reader.stream().readUTF();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the message as a popup.
     */
    public static void onChatPopup(PacketBuffer reader) {
        try {
            String message = reader.stream().readUTF();
            InfoDialog.showPopup(new Popup(message, 0, 0, 7));
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebuilds the player's extra stats; type 25 sets extraSpeedBonus, zeroed first, then
     * recalcStats runs, mirroring the base stats in onPlayerInfo.
     */
    public static void onEntitySkillList(PacketBuffer reader) {
        try {
            Inventory.extraSpeedBonus = 0;
            EffectPlayer.player.extraStats.clear();
            int count = reader.stream().readByte();
            for (int i = 0; i < count; i++) {
                StatEntry stat = new StatEntry(reader.stream().readByte(), reader.stream().readShort());
                EffectPlayer.player.extraStats.add(stat);
                if (stat.type != 25) {
                    continue;
                }
                Inventory.extraSpeedBonus = stat.value;
            }
            Inventory.recalcStats();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads reputation and then two bonus point ints.
     */
    public static void onEntityStats(PacketBuffer reader) {
        try {
            EffectPlayer.player.reputation = reader.stream().readInt();
            EffectPlayer.player.bonusPoints[0] = reader.stream().readInt();
            EffectPlayer.player.bonusPoints[1] = reader.stream().readInt();
        } catch (Exception ignored) {
        }
    }

    /**
     * Exchange screen updates: 0 opens a new screen with a pay mode; 1 puts a bag item copy into a
     * slot; 2 clears matching slots; 3 shows a message; 4, 6 and 7 clear slots and show a result
     * text; 5 also places the result in slot 1, marked new.
     */
    public static void onTrade(PacketBuffer reader) {
        try {
            byte tradeMode = reader.stream().readByte();
            if (tradeMode == 0) {
                byte pay = reader.stream().readByte();
                Game.exchangeScreen = new ExchangeScreen(pay);
                Game.exchangeScreen.open(Game.scene);
            } else if (tradeMode == 1) {
                int slotIndex = 0;
                short itemTypeID = reader.stream().readShort();
                byte itemBag = reader.stream().readByte();
                // Example: with slotMode 1 a category-7 item goes to slot 1, while a category-3
                // item stays in slot 0; with other slot modes slot 0 is used.
                if (Game.exchangeScreen.slotMode == 1 && itemBag != 3) {
                    slotIndex = 1;
                }
                short itemCount = reader.stream().readShort();
                Soldier myItem = Soldier.find(itemBag, itemTypeID, Inventory.bag);
                if (myItem != null) {
                    byte itemColor = myItem.color;
                    if (itemBag != 3) {
                        itemColor = 5;
                    }
                    Soldier thisItem = new Soldier(itemBag, myItem.id, myItem.iconId, itemCount, itemColor, myItem.plus);
                    UpgradeScreen.slots[slotIndex] = thisItem;
                }
            } else if (tradeMode == 2) {
                short itemTypeID = reader.stream().readShort();
                byte itemBag = reader.stream().readByte();
                for (int i = 0; i < UpgradeScreen.slots.length; i++) {
                    if (UpgradeScreen.slots[i] != null && UpgradeScreen.slots[i].id == itemTypeID
                            && UpgradeScreen.slots[i].category == itemBag) {
                        UpgradeScreen.slots[i] = null;
                    }
                }
            } else if (tradeMode == 3) {
                String alertMsg = reader.stream().readUTF();
                Game.showMessage(alertMsg);
            } else if (tradeMode == 4) {
                String tradeDisplayName = reader.stream().readUTF();
                Game.exchangeScreen.clearSlots();
                Game.exchangeScreen.message = tradeDisplayName;
                Game.exchangeScreen.messageState = 1;
            } else if (tradeMode == 5) {
                String tradeDisplayName = reader.stream().readUTF();
                Game.exchangeScreen.clearSlots();
                reader.stream().readShort();
                short itemTypeID = reader.stream().readShort();
                short itemCount = reader.stream().readShort();
                byte itemBag = reader.stream().readByte();
                Soldier myItem = Soldier.find(itemBag, itemTypeID, Inventory.bag);
                if (myItem != null && itemCount > 0) {
                    Soldier result = new Soldier(itemBag, myItem.id, myItem.iconId, itemCount, myItem.color, myItem.plus);
                    result.isNew = true;
                    UpgradeScreen.slots[1] = result;
                }
                Game.exchangeScreen.message = tradeDisplayName;
                Game.exchangeScreen.messageState = 1;
            } else if (tradeMode == 6) {
                String tradeDisplayName = reader.stream().readUTF();
                Game.exchangeScreen.clearSlots();
                Game.exchangeScreen.message = tradeDisplayName;
                Game.exchangeScreen.messageState = 1;
            } else if (tradeMode == 7) {
                String tradeDisplayName = reader.stream().readUTF();
                Game.exchangeScreen.clearSlots();
                Game.exchangeScreen.message = tradeDisplayName;
                Game.exchangeScreen.messageState = 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Java evaluates arguments left to right, so the string is read before the short.
     */
    public static void onServerMessage(PacketBuffer reader) {
        try {
            Game.showNotice(reader.stream().readUTF(), true, reader.stream().readShort());
        } catch (Exception ignored) {
        }
    }

    /**
     * Resets the static fields; sessionId becomes 0 here while cinitclone sets -1. pendingPacket
     * and pendingId are instance fields and are not touched.
     */
    public static void clears() {
        mode = 0;
        taskCounter = 0;
        sessionId = 0;
        extraCode = 0;
        pendingData = null;
    }

    static {
        // Registers the class with Static under 21, then applies the field defaults through
        // cinitclone.
        Static.regClass(21);
        cinitclone();
    }

    /**
     * Initial defaults: sessionId starts at -1, and pendingData is left as it is.
     */
    public static void cinitclone() {
        mode = 0;
        taskCounter = 0;
        sessionId = -1;
        extraCode = 0;
    }
}
