package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.GameMidlet;
import com.dorverio.onepiece.Harness;

/**
 * Two server data tables (-7: the map names, type 6, and the potions, type 1) read into the
 * game's tables and stored with their versions; at the next start the data-version check (-6)
 * reads the stored copies of the tables whose versions match and requests the others.
 */
public class GameDataTableTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @Test
    public void tablesAreLoadedStoredAndReadBackWhileTheirVersionsMatch() throws Exception {
        byte[] names = new Out().s(2).u("Port").u("Harbour").s(5).bytes();
        new Out().b(6).raw(names).dispatch(-7);
        byte[] potions = new Out().s(1).s(40).s(9).u("Red").u("Heals").s(2).s(1).b(3).b(1).s(99).s(10).s(20)
                .u("tip").s(3).bytes();
        new Out().b(1).raw(potions).dispatch(-7);

        assertEquals("Harbour", Config.nameAt(1));
        assertEquals("", Config.nameAt(2));
        assertPotion();
        assertArrayEquals(names, GameMidlet.loadRecord("dataNameMap"));
        assertArrayEquals(new byte[] {0, 5}, GameMidlet.loadRecord("VerdataNameMap"));
        assertArrayEquals(potions, GameMidlet.loadRecord("dataPotion"));
        assertArrayEquals(new byte[] {0, 3}, GameMidlet.loadRecord("VerdataPotion"));

        // The next start: empty tables, the versions read from the record store.
        Config.loadNames(new DataInputStream(new ByteArrayInputStream(new byte[] {0, 0})), false);
        ItemInfo.bufferA.clear();
        PacketSender.lastSkill = 0;
        PacketSender.lastX = 0;
        MainCanvas.sceneController.start();
        assertEquals(5, PacketSender.lastSkill);
        assertEquals(3, PacketSender.lastX);

        Harness.waitFor("the first screen", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.worldMap;
            }
        });
        // The versions come over the connection that the first screen's login opens.
        MainCanvas.connectMainServer();
        Harness.waitFor("the connection", new Harness.Condition() {
            public boolean holds() {
                return ServerConnection.getInstance().encrypted;
            }
        });
        // Versions: monsters, potions, attributes, parts, names, quests, objects, images, upgrades.
        new Out().s(1).s(3).s(1).s(1).s(5).s(1).s(1).s(1).s(1).dispatch(-6);
        assertEquals("Harbour", Config.nameAt(1));
        assertPotion();
        // The first screen then logs in: the -7 requests went out ahead of the login (-2).
        Harness.waitFor("the login", new Harness.Condition() {
            public boolean holds() {
                return Harness.server.received(-2) != null;
            }
        });
        String log = Harness.server.log();
        int[] differing = {0, 2, 5, 7, 9, 12};
        for (int i = 0; i < differing.length; i++) {
            assertTrue("-7 " + differing[i] + " in " + log, requested(log, differing[i]));
        }
        assertFalse(log, requested(log, 1));
        assertFalse(log, requested(log, 6));
    }

    private static void assertPotion() {
        Potion potion = (Potion) ItemInfo.bufferA.get("40");
        assertEquals("Red", potion.name);
        assertEquals(9, potion.iconId);
        assertEquals(20, potion.price);
        assertEquals("tip", potion.tooltip);
    }

    private static boolean requested(String log, int type) {
        String line = "recv cmd=-7 len=1 bytes=" + Character.forDigit(type >> 4, 16) + Character.forDigit(type & 15, 16);
        return log.indexOf(line + ",") >= 0 || log.indexOf(line + "]") >= 0;
    }

    /** A payload written field by field, as the server writes it. */
    static final class Out extends DataOutputStream {
        Out() {
            super(new ByteArrayOutputStream());
        }

        Out b(int v) throws IOException {
            writeByte(v);
            return this;
        }

        Out s(int v) throws IOException {
            writeShort(v);
            return this;
        }

        Out i(int v) throws IOException {
            writeInt(v);
            return this;
        }

        Out u(String v) throws IOException {
            writeUTF(v);
            return this;
        }

        Out raw(byte[] v) throws IOException {
            write(v);
            return this;
        }

        byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }

        void dispatch(int command) {
            PacketDispatcher.getInstance().dispatch(new Packet((byte) command, bytes()));
        }
    }
}
