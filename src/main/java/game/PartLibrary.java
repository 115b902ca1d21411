/*
 * Reads two length-prefixed byte blocks from a stream: the first goes to
 * SpriteTable.loadFrameTable and the second is parsed into the static parts table. The parts block
 * holds a short count and then, for each part, a type byte followed by a short imageId and two
 * signed byte offsets for every piece. The ImagePart constructor fixes the number of pieces from
 * the type. When the stream is null, load sends a request byte instead of loading.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 图像零件解码表：ImagePart 数组
 */
public final class PartLibrary {
    public static ImagePart[] parts;

    static {
        Static.regClass(18);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Reads in 4096-byte chunks until len bytes arrive or the stream ends, so the result can be
     * shorter than len. For len 10000, the reads are 4096, 4096 and 1808.
     */
    private static byte[] readBlock(DataInputStream in, int len) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(chunk, 0, java.lang.Math.min(chunk.length, remaining));
            if (n < 0) {
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * The parts array is replaced before any parts are read, so a read error leaves null entries
     * from the failing index onward; the error is printed but not rethrown.
     */
    private static void parseTable(byte[] data) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new ByteArrayInputStream(data));
            int count = in.readShort();
            parts = new ImagePart[count];
            for (int i = 0; i < count; ++i) {
                byte partType = in.readByte();
                parts[i] = new ImagePart(partType);
                // The number of pieces comes from the array the ImagePart constructor allocates
                // for partType, not from the data.
                for (int j = 0; j < parts[i].pieces.length; ++j) {
                    parts[i].pieces[j] = new PartPiece();
                    parts[i].pieces[j].imageId = in.readShort();
                    parts[i].pieces[j].offsetX = in.readByte();
                    parts[i].pieces[j].offsetY = in.readByte();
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

    /**
     * 加载图像零件表
     *
     * @param data 数据流；为 null 时改为发送请求
     * @param mode 不小于 0 时先读取版本号，为 1 时保存该版本号
     */
    public static void load(DataInputStream data, int mode) {
        if (data == null) {
            ServerSender.getInstance().sendByte((byte) 5);
            return;
        }
        try {
            // Stays 0 when mode is negative, because no version short is read in that case.
            short version = 0;
            if (mode >= 0) {
                version = data.readShort();
            }
            byte[] buffer = null;
            int len = data.readInt();
            // This inner try lets a failure in the frame table be ignored while loading still goes
            // on to read the second block's length.
            try {
                if (len > 0) {
                    buffer = readBlock(data, len);
                }
                SpriteTable.loadFrameTable(buffer);
            } catch (Exception e) {
            }

            len = data.readInt();
            buffer = null;
            try {
                if (len > 0) {
                    buffer = readBlock(data, len);
                }
                parseTable(buffer);
            } catch (Exception e) {
            }

            // The version is saved only in mode 1, after both blocks have been attempted, whether
            // or not they parsed.
            if (mode == 1) {
                ServerSender.charPartVersion = version;
                SaveManager.saveVersion(version, "VerdataCharPart");
            }
        } catch (Exception e1) {
            //错误不处理
        }
    }

    public static void clears() {
        parts = null;
    }
}
