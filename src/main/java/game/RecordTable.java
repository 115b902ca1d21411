/*
 * Reads a binary record block from a DataInputStream into three structures: spawn points keyed by
 * their kind as a decimal string, sprite groups of positioned parts, and a short index array. The
 * two-argument constructor also builds a palette Texture from a byte array. A read error is
 * printed and ends parsing, so fields not reached yet keep their earlier values.
 */
package game;

import com.dorverio.onepiece2.Texture;
import java.io.DataInputStream;
import java.util.Hashtable;

public final class RecordTable
{
    public Hashtable byId;
    public SpriteGroup[] groups;
    public short[] indices;
    public Texture palette;
    public static Hashtable registry;

    public RecordTable()
    {
        byId = new Hashtable();
    }

    public RecordTable(DataInputStream stream, byte[] data)
    {
        byId = new Hashtable();
        load(stream);
        palette = Texture.fromBytes(data);
    }

    private void load(DataInputStream stream)
    {
        try
        {
            // Stream layout: a byte spawn count, then five bytes per spawn. Next comes a short
            // group count; each group has a byte part count, and each part has a short x, a short
            // y and a byte frame. Then a short index count and that many shorts, followed by two
            // trailing bytes that are read and dropped. A later spawn with the same kind replaces
            // an earlier one in byId.
            byte spawnCount = stream.readByte();
            for (int i = 0; i < spawnCount; i++)
            {
                SpawnPoint spawn;
                byId.put(new StringBuffer().append((spawn = new SpawnPoint(stream.readByte(), stream.readByte(), stream.readByte(), stream.readByte(), stream.readByte())).kind).toString(), spawn);
            }
            short groupCount = stream.readShort();
            groups = new SpriteGroup[groupCount];
            for (int i = 0; i < groupCount; i++)
            {
                byte partCount = stream.readByte();
                groups[i] = new SpriteGroup();
                groups[i].parts = new SpritePart[partCount];
                for (int j = 0; j < partCount; j++)
                {
                    groups[i].parts[j] = new SpritePart();
                    groups[i].parts[j].x = stream.readShort();
                    groups[i].parts[j].y = stream.readShort();
                    groups[i].parts[j].frame = stream.readByte();
                }
            }
            short indexCount = stream.readShort();
            indices = new short[indexCount];
            for (int i = 0; i < indexCount; i++)
            {
                indices[i] = stream.readShort();
            }
            stream.readByte();
            stream.readByte();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Drops the shared registry; cinitclone creates a new empty one, and the static block
     * registers the class as id 59 first.
     */
    public static void clears()
    {
        registry = null;
    }

    static
    {
        Static.regClass(59);
        cinitclone();
    }

    public static void cinitclone()
    {
        registry = new Hashtable();
    }
}
