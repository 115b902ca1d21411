/*
 * Parses a binary resource index from a stream and builds the image from the given bytes. The
 * stream holds rectangle entries keyed by their kind as a decimal string, then frame groups whose
 * parts carry x, y and an image index, then a table of shorts, then two bytes that are read and
 * dropped. If reading fails, the stack trace is printed and whatever was read so far stays in
 * place.
 */
package unnamed;

import com.dorverio.onepiece.ScreenUtil;
import java.io.DataInputStream;
import java.util.Hashtable;

public final class ResourceIndex {
    public Frame[] groups;
    public short[] indices;
    public ScreenUtil decoded;
    public static Hashtable registry;
    public Hashtable entriesByKey = new Hashtable();

    static {
        Static.regClass(59);
        cinitclone();
    }

    public static void cinitclone() {
        registry = new Hashtable();
    }

    public ResourceIndex() {
    }

    public ResourceIndex(DataInputStream dataInputStream, byte[] arrby) {
        this.readFrom(dataInputStream);
        // The image is built after parsing, even if parsing failed part way.
        this.decoded = ScreenUtil.create(arrby);
    }

    private void readFrom(DataInputStream dataInputStream) {
        try {
            // Counts are read signed, so an entry or part count byte above 127 reads as negative
            // and its loop runs zero times.
            int n2 = dataInputStream.readByte();
            for (int i2 = 0; i2 < n2; ++i2) {
                FrameRect dw2 = new FrameRect(dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte());
                // A repeated kind replaces the earlier entry under the same key.
                this.entriesByKey.put(new StringBuffer().append(dw2.kind).toString(), dw2);
            }
            int n3 = dataInputStream.readShort();
            this.groups = new Frame[n3];
            for (int i3 = 0; i3 < n3; ++i3) {
                int n4 = dataInputStream.readByte();
                this.groups[i3] = new Frame();
                this.groups[i3].parts = new FramePart[n4];
                for (int i4 = 0; i4 < n4; ++i4) {
                    this.groups[i3].parts[i4] = new FramePart();
                    this.groups[i3].parts[i4].x = dataInputStream.readShort();
                    this.groups[i3].parts[i4].y = dataInputStream.readShort();
                    this.groups[i3].parts[i4].imageIndex = dataInputStream.readByte();
                }
            }
            int n5 = dataInputStream.readShort();
            this.indices = new short[n5];
            for (int i5 = 0; i5 < n5; ++i5) {
                this.indices[i5] = dataInputStream.readShort();
            }
            // The last two bytes are read only to consume the rest of the record.
            dataInputStream.readByte();
            dataInputStream.readByte();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Drops the shared registry; cinitclone creates a new one.
     */
    public static void clears() {
        registry = null;
    }
}
