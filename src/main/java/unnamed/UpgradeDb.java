/*
 * Reads upgrade tables from a stream into BattleWindow.tables, replacing the whole array, and can
 * also store a trailing version short in PacketSender.lastIndex and Storage. Any read error ends
 * loading silently, leaving later table slots null.
 */
package unnamed;

import java.io.DataInputStream;

public final class UpgradeDb {

    public short[][] frames;

    // ── Deserialization ──

    public static void load(DataInputStream in, boolean isVersionCheck) {
		// A null stream sends byte 12 through PacketSender and leaves the existing tables
		// untouched.
		if (in == null) {
	    	PacketSender sender = PacketSender.getInstance();
	    	sender.sendByte((byte) 12);
	    	return;
		}

		try {
	    	byte count = in.readByte();
	    	BattleWindow.tables = new UpgradeDb[count];

	    	for (int i = 0; i < count; i++) {
        		BattleWindow.tables[i] = new UpgradeDb();

        		// Seven header fields per record are read and discarded, which keeps the stream
        		// aligned with the frame list that follows.
        		in.readByte();
        		in.readShort();
        		in.readByte();
        		in.readInt();
        		in.readInt();
        		in.readShort();
        		in.readShort();

        		byte subCount = in.readByte();
        		BattleWindow.tables[i].frames = new short[subCount][];

        		for (int j = 0; j < subCount; j++) {
		    		BattleWindow.tables[i].frames[j] = new short[3];
		    		// The stream order is byte, byte, short, but they fill slots 2, 0 and 1, so
		    		// each frame reads back as [second byte, short, first byte].
		    		BattleWindow.tables[i].frames[j][2] = in.readByte();
		    		BattleWindow.tables[i].frames[j][0] = in.readByte();
		    		BattleWindow.tables[i].frames[j][1] = in.readShort();
				}
	    	}

	    	if (isVersionCheck) {
        		PacketSender.lastIndex = in.readShort();
        		Storage.saveVersion(PacketSender.lastIndex, "VerdataUpgradeSave");
			}
		} catch (Exception ex) {
		}
    }
}
