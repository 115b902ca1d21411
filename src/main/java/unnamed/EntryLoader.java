/*
 * Loads two server-sent tables from one stream: a block of sprite rectangles handed to
 * BigSpriteCache, then a block parsed into the static entries array of Record objects and their
 * Slot values. loadTable reads an optional short version, then for each block an int size followed
 * by that many bytes. On status 1 it stores the version under "VerdataCharPart".
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class EntryLoader {

    static {
        Static.regClass(18);
        cinitclone();
    }

    /**
     * Gathers up to size bytes in chunks of at most 4096, so size 10000 typically takes reads of
     * 4096, 4096 and 1808; end of stream stops early and the result is then shorter.
     */
    private static byte[] readBlock(DataInputStream in, int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[Math.min(size, 4096)];
        int remaining = size;
        while (remaining > 0) {
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) break;
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Layout: a short record count, then per record a type byte and, for each slot the Record
     * built from that type holds, a short id, a kind byte and a level byte. On a read error the
     * exception is printed and entries keeps only the records filled so far.
     */
    private static void parseEntries(byte[] bs) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new ByteArrayInputStream(bs));
            int count = in.readShort();
            entries = new Record[count];
            for (int i = 0; i < count; ++i) {
                byte type = in.readByte();
                entries[i] = new Record(type);
                for (int j = 0; j < entries[i].slots.length; ++j) {
                    entries[i].slots[j] = new Slot();
                    entries[i].slots[j].id = in.readShort();
                    entries[i].slots[j].kind = in.readByte();
                    entries[i].slots[j].level = in.readByte();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadTable(DataInputStream in, int status) {
        // With no stream, byte 5 is sent instead of parsing.
        if (in == null) {
            PacketSender.getInstance().sendByte((byte) 5);
            return;
        }
        try {
            short charPartVersion = 0;
            // The version field is present only when status is non-negative; otherwise it stays 0.
            if (status >= 0) charPartVersion = in.readShort();

            int spriteTableSize = in.readInt();
            byte[] spriteRects = null;
            try {
                if (spriteTableSize > 0) {
                    spriteRects = readBlock(in, spriteTableSize);
                }
                // Runs even for a zero size, passing null.
                BigSpriteCache.loadSpriteRects(spriteRects);
                BigSpriteCache.loadBigImages();
            } catch (Exception e) {
            }


            int charPartTableSize = in.readInt();
            byte[] charPartArray = null;
            try {
                if (charPartTableSize > 0) {
                    charPartArray = readBlock(in, charPartTableSize);
                }
                parseEntries(charPartArray);
            } catch (Exception e) {
            }


            if (status == 1) {
                PacketSender.lastItem = charPartVersion;
                Storage.saveVersion(charPartVersion, "VerdataCharPart");
            }
        } catch (Exception e) {
        }
    }

    public static Record[] entries;

    public static void cinitclone() {}

    public static void clears() {
        entries = null;
    }
}
