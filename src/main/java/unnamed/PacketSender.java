/*
 * Builds the client's outgoing packets for the game server. Each send method picks a one-byte
 * opcode with beginPacket, writes its fields to packet.getOutput() in a fixed order, and in most
 * cases then calls endPacket. Methods with no fields, such as sendPing or sendCancel, send the
 * opcode alone. Callers reach the methods through the lazily created singleton, and clears drops
 * that instance together with the static active and last* fields. A few senders read shared game
 * state at call time, such as the player position, the stage data, the display scale or the
 * handler state, and write errors are caught so endPacket still runs on whatever was written
 * before the failure.
 */
package unnamed;

import com.dorverio.onepiece.GameMidlet;
import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

/**
 * Extends PacketWriter, which supplies beginPacket, endPacket and the packet field that every
 * method here writes into.
 */
public final class PacketSender extends PacketWriter {

    /**
     * Shared instance handed out by getInstance; clears sets it back to null so the next
     * getInstance call builds a new sender.
     */
    private static PacketSender instance;

    /**
     * Set to false by clears and by cinitclone, which the static initializer runs.
     */
    public static boolean active;
    public static short lastTarget;
    public static short lastX;
    public static short lastY;
    public static short lastSkill;
    public static short lastItem;

    /**
     * Creates the sender on the first call, or on the first call after clears, and returns that
     * same object on later calls.
     */
    public static PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    /**
     * Field order is gender, username, password, one mode byte, the fixed version text "0.1.2", a
     * zero byte, the selected protocol index and the platform name, so the reader must take them
     * in exactly this order. Unlike most senders here, a write error is printed rather than
     * dropped silently, and endPacket still runs afterwards.
     */
    public final void sendLogin(String username, String password, byte gender) {
        beginPacket((byte) -2);
        try {
            packet.getOutput().writeByte(gender);
            packet.getOutput().writeUTF(username);
            packet.getOutput().writeUTF(password);
            // In midlet mode the mode byte comes from GameMidlet. Otherwise it comes from
            // Graphics2.scale, which sendStatus() always uses.
            if (MainCanvas.isFalse1()) {
                packet.getOutput().writeByte(GameMidlet.mode);
            } else {
                packet.getOutput().writeByte(Graphics2.scale);
            }
            packet.getOutput().writeUTF("0.1.2");
            packet.getOutput().writeByte(0);
            packet.getOutput().writeByte(ProtocolInfo.selectedIndex);
            packet.getOutput().writeUTF(GameMidlet.getPlatformName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        endPacket();
    }

    /**
     * Opcode 1 with two shorts; sendMoveTo calls this to report the player position just before
     * its own packet.
     */
    public final void sendShortPair(short first, short second) {
        beginPacket((byte) 1);
        try {
            packet.getOutput().writeShort(first);
            packet.getOutput().writeShort(second);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        endPacket();
    }

    /**
     * One short under opcode -51; a write error is swallowed and endPacket still sends whatever
     * was written.
     */
    public final void sendShort(short value) {
        beginPacket((byte) -51);
        try {
            packet.getOutput().writeShort(value);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * sendTargetId (-5), sendItemId (4), sendRemoveId (-13), sendSelectNpc (22) and
     * sendSelectTarget (-44) all send a single short, so only the opcode tells them apart.
     */
    public final void sendTargetId(short targetId) {
        beginPacket((byte) -5);
        try {
            packet.getOutput().writeShort(targetId);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendItemId(short itemId) {
        beginPacket((byte) 4);
        try {
            packet.getOutput().writeShort(itemId);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendByte(byte value) {
        beginPacket((byte) -7);
        try {
            packet.getOutput().writeByte(value);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * Writes id, type, a count byte, then one entity id per Drop in the list. The count is the
     * list size narrowed to a byte, so 300 entries give a count of 44 and only the first 44 ids
     * are written, sizes 128 to 255 give a negative count and the loop writes none, and exactly
     * 256 wraps to 0 and takes the early return. An element that is not a Drop makes the cast
     * throw, and the catch then skips to endPacket.
     */
    public final void sendItemList(short id, byte type, ObjectList list) {
        beginPacket((byte) 2);
        try {
            packet.getOutput().writeShort(id);
            packet.getOutput().writeByte(type);
            byte count = (byte) list.size();
            packet.getOutput().writeByte(count);
            // An empty list returns before the packet is finished
            if (count == 0) {
                return;
            }
            for (int i = 0; i < count; i++) {
                Drop drop = (Drop) list.get(i);
                packet.getOutput().writeShort(drop.entityId);
            }
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendActionByte(byte action) {
        beginPacket((byte) 6);
        try {
            packet.getOutput().writeByte(action);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendModeByte(byte mode) {
        beginPacket((byte) 9);
        try {
            packet.getOutput().writeByte(mode);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendShortByteShort(short first, byte second, short third) {
        beginPacket((byte) -9);
        try {
            packet.getOutput().writeShort(first);
            packet.getOutput().writeByte(second);
            packet.getOutput().writeShort(third);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * sendByteShort (-37), sendEquipSlot (-16), sendBuyItem (-23) and sendSetSlot (-35) share the
     * byte-then-short body, so only the opcode distinguishes the request.
     */
    public final void sendByteShort(byte first, short second) {
        beginPacket((byte) -37);
        try {
            packet.getOutput().writeByte(first);
            packet.getOutput().writeShort(second);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * The name goes first as text, followed by the type byte and two shorts under opcode -8.
     */
    public final void sendNamedRequest(String name, byte type, short first, short second) {
        beginPacket((byte) -8);
        try {
            packet.getOutput().writeUTF(name);
            packet.getOutput().writeByte(type);
            packet.getOutput().writeShort(first);
            packet.getOutput().writeShort(second);
        } catch (Exception ex) {
        }
        endPacket();
    }


    public final void sendShortByte(short first, byte second) {
        beginPacket((byte) -11);
        try {
            packet.getOutput().writeShort(first);
            packet.getOutput().writeByte(second);
        } catch (Exception ex) {
        }
        endPacket();
    }

    /**
     * Same short-then-byte body as sendShortByte, sent under opcode 12 instead of -11.
     */
    public final void sendSlotAction(short slot, byte action) {
        beginPacket((byte) 12);
        try {
            packet.getOutput().writeShort(slot);
            packet.getOutput().writeByte(action);
        } catch (Exception ex) {
        }
        endPacket();
    }

    public final void sendRemoveId(short id) {
        beginPacket((byte) -13);
        try {
            packet.getOutput().writeShort(id);
        } catch (Exception e) {
        }
        endPacket();
    }

    public final void sendBytePair(byte first, byte second) {
        beginPacket((byte) 14);
        try {
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
        } catch (Exception ex) {
        }
        endPacket();
    }

    public final void sendEquipSlot(byte slot, short itemId) {
        beginPacket((byte) -16);
        try {
            packet.getOutput().writeByte(slot);
            packet.getOutput().writeShort(itemId);
        } catch (Exception ex) {
        }
        endPacket();
    }

    public final void sendRange(short from, short to) {
        beginPacket((byte) -17);
        try {
            packet.getOutput().writeShort(from);
            packet.getOutput().writeShort(to);
        } catch (Exception ex) {
        }
        endPacket();
    }

    public final void sendByteShortShort(byte first, short second, short third) {
        beginPacket((byte) -18);
        try {
            packet.getOutput().writeByte(first);
            packet.getOutput().writeShort(second);
            packet.getOutput().writeShort(third);
        } catch (Exception ex) {
        }
        endPacket();
    }

    public final void sendShortByteByte(short first, byte second, byte third) {
        beginPacket((byte) -20);
        try {
            packet.getOutput().writeShort(first);
            packet.getOutput().writeByte(second);
            packet.getOutput().writeByte(third);
        } catch (Exception ex) {
        }
        endPacket();
    }

    /**
     * Sends two packets in order: first the player's current position, cast to shorts, as a short
     * pair under opcode 1, then the target id under opcode -19. The position packet therefore
     * always precedes the move packet.
     */
    public final void sendMoveTo(short targetid) {
        sendShortPair((short) GameScene.playerEntity.posX, (short) GameScene.playerEntity.posY);
        beginPacket((byte) -19);
        try {
            packet.getOutput().writeShort(targetid);
        } catch (Exception ex) {
        }
        endPacket();
    }

    /**
     * Item id then option byte under opcode -22.
     */
    public final void sendUseItem(short itemId, byte option) {
        beginPacket((byte) -22);
        try {
            packet.getOutput().writeShort(itemId);
            packet.getOutput().writeByte(option);
        } catch (Exception ex) {
        }
        endPacket();
    }

    public final void sendByteShortByte(byte first, short second, byte third) {
        beginPacket((byte) -21);
        try {
            packet.getOutput().writeByte(first);
            packet.getOutput().writeShort(second);
            packet.getOutput().writeByte(third);
        } catch (Exception ex) {
        }
        endPacket();
    }

    public final void sendBuyItem(byte shopType, short itemId) {
        beginPacket((byte) -23);
        try {
            packet.getOutput().writeByte(shopType);
            packet.getOutput().writeShort(itemId);
        } catch (Exception ex) {
        }
        endPacket();
    }

    /**
     * The type byte always goes out, but the short follows only for types 0, 2, 4 and 6. Type 3,
     * for example, sends just the one byte after the opcode, and the value argument is ignored.
     */
    public final void sendOptionalShort(byte type, short value) {
        beginPacket((byte) -25);
        try {
            packet.getOutput().writeByte(type);
            if (type == 0 || type == 2 || type == 4 || type == 6) {
                packet.getOutput().writeShort(value);
            }
        } catch (Exception ex) {
        }
        endPacket();
    }

    /**
     * The comparison is exact, so "changetest" with a trailing space toggles nothing. Each
     * matching message flips its flag again, and the command text is still sent and echoed like
     * normal chat.
     */
    public final void sendChatMessage(String message) {
        // Debug commands that toggle the test flags
        if (message.compareTo("changetest") == 0) {
            MainCanvas.chatVisible ^= true;
        }
        if (message.compareTo("changetest2") == 0) {
            MainCanvas.connectedFlag ^= true;
        }
        beginPacket((byte) 17);
        try {
            packet.getOutput().writeUTF(message);
        } catch (Exception exception) {
        }
        endPacket();
        // Echoes the text into the local chat list as the player's display name, a colon and the
        // message, so name N with message "hi" shows as "N: hi". This runs even when the write
        // above failed.
        MainCanvas.spriteLoader.addMessage(Strings.chatTitle, "", GameScene.playerEntity.displayName + ": " + message, (byte) 1, false);
    }

    public final void sendStringPair(String first, String second) {
        beginPacket((byte) 18);
        try {
            packet.getOutput().writeUTF(first);
            packet.getOutput().writeUTF(second);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendRename(String oldName, String newName) {
        beginPacket((byte) -26);
        try {
            packet.getOutput().writeUTF(oldName);
            packet.getOutput().writeUTF(newName);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * Writes type and action, then, only when data is non-null, a length short followed by each
     * byte in order. A null array sends just the two header bytes with no length field.
     */
    public final void sendByteArray(byte type, byte action, byte data[]) {
        beginPacket((byte) -33);
        try {
            packet.getOutput().writeByte(type);
            packet.getOutput().writeByte(action);
            if (data != null) {
                int i = data.length;
                packet.getOutput().writeShort(i);
                for (int j = 0; j < i; j++) {
                    packet.getOutput().writeByte(data[j]);
                }

            }
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * Type byte then an int under opcode -29.
     */
    public final void sendByteInt(byte type, int value) {
        beginPacket((byte) -29);
        try {
            packet.getOutput().writeByte(type);
            packet.getOutput().writeInt(value);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendByteTriple(byte first, byte second, byte third) {
        beginPacket((byte) -30);
        try {
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            packet.getOutput().writeByte(third);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * Same body as the type 1 and 6 case of sendComplexRequest, but sent under opcode -32 and with
     * no check on the type.
     */
    public final void sendByteShortByteInt(byte type, short id, byte count, int value) {
        beginPacket((byte) -32);
        try {
            packet.getOutput().writeByte(type);
            packet.getOutput().writeShort(id);
            packet.getOutput().writeByte(count);
            packet.getOutput().writeInt(value);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * Opcode alone with no body; sendRequestList, sendLeave, sendPing, sendRefresh and sendAck
     * work the same way, each with its own opcode.
     */
    public final void sendCancel() {
        beginPacket((byte) -6);
        endPacket();
    }

    public final void sendSetSlot(byte slot, short id) {
        beginPacket((byte) -35);
        try {
            packet.getOutput().writeByte(slot);
            packet.getOutput().writeShort(id);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * Unlike sendItemList, the loop runs over the full list size and there is no early return, so
     * an empty list still sends id, type and a count of zero before endPacket.
     */
    public final void sendSellItems(short id, byte type, ObjectList list) {
        beginPacket((byte) 20);
        try {
            packet.getOutput().writeShort(id);
            packet.getOutput().writeByte(type);
            packet.getOutput().writeByte(list.size());
            for (int i = 0; i < list.size(); i++) {
                Drop drop = (Drop) list.get(i);
                packet.getOutput().writeShort(drop.entityId);
            }

        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendCastSkill(byte type, short skillId) {
        beginPacket((byte) -28);
        try {
            packet.getOutput().writeByte(0);
            packet.getOutput().writeShort(skillId);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendSelectNpc(short npcId) {
        beginPacket((byte) 22);
        try {
            packet.getOutput().writeShort(npcId);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * After endPacket, shows the wait text through showTextMessage.
     */
    public final void sendDialogOption(byte dialog, byte option) {
        beginPacket((byte) 23);
        try {
            packet.getOutput().writeByte(0);
            packet.getOutput().writeByte(option);
        } catch (Exception exception) {
        }
        endPacket();
        MainCanvas.showTextMessage(Strings.waitMessage, true);
    }

    public final void sendInt(int value) {
        beginPacket((byte) -36);
        try {
            packet.getOutput().writeInt(value);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * Reports the current Graphics2.scale under opcode -38, the same value sendLogin writes
     * outside midlet mode.
     */
    public final void sendStatus() {
        beginPacket((byte) -38);
        try {
            packet.getOutput().writeByte(Graphics2.scale);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * Room name as text under opcode -42.
     */
    public final void sendJoinRoom(String room) {
        beginPacket((byte) -42);
        try {
            packet.getOutput().writeUTF(room);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendRequestList() {
        beginPacket((byte) -43);
        endPacket();
    }

    public final void sendSelectTarget(short targetId) {
        beginPacket((byte) -44);
        try {
            packet.getOutput().writeShort(targetId);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendLeave() {
        beginPacket((byte) -45);
        endPacket();
    }

    public final void sendByteString(byte type, String text) {
        beginPacket((byte) -46);
        try {
            packet.getOutput().writeByte(0);
            packet.getOutput().writeUTF(text);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * Type, item id and count, in that order, under opcode -48.
     */
    public final void sendTradeOffer(byte type, short itemId, byte count) {
        beginPacket((byte) -48);
        try {
            packet.getOutput().writeByte(type);
            packet.getOutput().writeShort(itemId);
            packet.getOutput().writeByte(count);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * Body order is type, action, split as a short, category as a byte and num as a short.
     */
    public final void sendTradeDetail(byte type, byte action, short split, byte category, short num) {
        beginPacket((byte) -50);
        try {
            packet.getOutput().writeByte(type);
            packet.getOutput().writeByte(action);
            packet.getOutput().writeShort(split);
            packet.getOutput().writeByte(category);
            packet.getOutput().writeShort(num);
        } catch (Exception exception) {
        }
        endPacket();
        // Debug text, built but never used
        new StringBuffer("sen split =").append(split).append(" cat=").append(category).append(" type=").append(type)
                .append(" action=").append(action).append(" num=").append(num).toString();
    }

    /**
     * The type byte decides the body. Types 1 and 6 add id, count and value, type 2 adds only the
     * text, and any other type sends the type byte alone, leaving the remaining arguments unused.
     * For example, type 2 with text "abc" sends the opcode, then 2, then "abc".
     */
    public final void sendComplexRequest(byte type, short id, byte count, int value, String text) {
        beginPacket((byte) -49);
        try {
            packet.getOutput().writeByte(type);
            switch (type) {
                case 1:
                case 6:
                    packet.getOutput().writeShort(id);
                    packet.getOutput().writeByte(count);
                    packet.getOutput().writeInt(value);
                    break;

                case 2:
                    packet.getOutput().writeUTF(text);
                    break;
            }
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * sendModeByte (9), sendActionByte (6), sendByte (-7), sendMode (-53), sendFilter (-55) and
     * sendWindowMode (-63) all send one byte, so only the opcode distinguishes them.
     */
    public final void sendMode(byte mode) {
        beginPacket((byte) -53);
        try {
            packet.getOutput().writeByte(mode);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendFilter(byte filter) {
        beginPacket((byte) -55);
        try {
            packet.getOutput().writeByte(filter);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * Reads the current map id and the handler state when called. If stageData is null, the
     * packet goes out empty, because the exception is caught.
     */
    public final void sendSaveState() {
        beginPacket((byte) 0);
        try {
            packet.getOutput().writeShort(MainCanvas.stageData.typeId);
            packet.getOutput().writeByte(PacketHandler.state);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendPing() {
        beginPacket((byte) 30);
        endPacket();
    }

    /**
     * Writes the id short, then the array length as a byte, then each string in order. A null
     * array makes values.length throw after the id is written; the catch swallows it and endPacket
     * sends just the id.
     */
    public final void sendStringArray(short id, String[] values) {
        beginPacket((byte) -58);
        try {
            packet.getOutput().writeShort(id);
            packet.getOutput().writeByte(values.length);
            for (int i = 0; i < values.length; i++) {
                packet.getOutput().writeUTF(values[i]);
            }
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendRefresh() {
        beginPacket((byte) -62);
        endPacket();
    }

    public final void sendWindowMode(byte mode) {
        beginPacket((byte) -63);
        try {
            packet.getOutput().writeByte(mode);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendAck() {
        beginPacket((byte) -65);
        endPacket();
    }

    /**
     * Flag, type, id, count and amount, in that order, under opcode -67.
     */
    public final void sendTradeUpdate(byte flag, byte type, short id, byte count, short amount) {
        beginPacket((byte) -67);
        try {
            packet.getOutput().writeByte(flag);
            packet.getOutput().writeByte(type);
            packet.getOutput().writeShort(id);
            packet.getOutput().writeByte(count);
            packet.getOutput().writeShort(amount);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * Two strings under opcode -68, the same layout as sendStringPair (18) and sendRename (-26).
     */
    public final void sendCredentials(String first, String second) {
        beginPacket((byte) -68);
        try {
            packet.getOutput().writeUTF(first);
            packet.getOutput().writeUTF(second);
        } catch (Exception exception) {
        }
        endPacket();
    }

    /**
     * Resets every static field to its default and drops the singleton, so values from an earlier
     * session do not carry into the sender that the next getInstance call creates.
     */
    public static void clears() {
        instance = null;
        active = false;
        lastTarget = 0;
        lastX = 0;
        lastY = 0;
        lastSkill = 0;
        lastItem = 0;
        lastMap = 0;
        lastLevel = 0;
        lastCount = 0;
        lastIndex = 0;
    }
    /**
     * Declared after clears but still static fields of this class, so clears can reset them; like
     * the earlier last* fields, they start at zero.
     */
    public static short lastMap;
    public static short lastLevel;
    public static short lastCount;

    static {
        // Runs once when the class is initialized: it registers through Static.regClass with 11,
        // then cinitclone sets active to false.
        Static.regClass(11);
        cinitclone();
    }

    /**
     * Puts active back to false; the static initializer also calls it.
     */
    public static void cinitclone() {
        active = false;
    }
    public static short lastIndex;
}
