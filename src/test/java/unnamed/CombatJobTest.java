package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;

/**
 * Job 6 in the world: the player strikes a monster the server spawned with the slot key, the
 * server's hits lower its hp and show the damage; the monster's hits land on the player; a drop
 * is picked up and homes in on the player.
 */
public class CombatJobTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    /** A packet as the server sends it: each value written as its own type (Short, Byte, Integer, String). */
    static Packet packet(int command, Object[] fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < fields.length; i++) {
            Object f = fields[i];
            if (f instanceof Short) out.writeShort(((Short) f).shortValue());
            else if (f instanceof Byte) out.writeByte(((Byte) f).byteValue());
            else if (f instanceof Integer) out.writeInt(((Integer) f).intValue());
            else out.writeUTF((String) f);
        }
        return new Packet((byte) command, bytes.toByteArray());
    }

    static Short s(int v) { return new Short((short) v); }
    static Byte b(int v) { return new Byte((byte) v); }
    static Integer i(int v) { return new Integer(v); }

    static void dispatch(final Packet p) throws Exception {
        PacketDispatcher.getInstance().dispatch(p);
    }

    /** Whether a damage text with this text is in the scene's floating texts. */
    static boolean shows(String text) throws Exception {
        java.lang.reflect.Field field = FloatingText.class.getDeclaredField("text");
        field.setAccessible(true);
        for (int k = 0; k < GameScene.floatingTexts.size(); k++) {
            Object t = GameScene.floatingTexts.get(k);
            if (t instanceof FloatingText && text.equals(field.get(t))) return true;
        }
        return false;
    }

    @Test
    public void strikesASpawnedMonsterTakesItsHitsAndPicksUpTheDrop() throws Exception {
        Harness.waitFor("the first screen", new Harness.Condition() {
            public boolean holds() { return MainCanvas.mainMenu == MainCanvas.worldMap; }
        });
        MainCanvas.worldMap.handleCommand(1, 0);
        MainCanvas.shopScreen.nameField.setText("ann");
        MainCanvas.shopScreen.passwordField.setText("secret");
        MainCanvas.shopScreen.handleCommand(0, 0);
        Harness.waitFor("the character list", new Harness.Condition() {
            public boolean holds() { return MainCanvas.mainMenu == MainCanvas.animator && ProtocolInfo.characters.size() == 1; }
        });
        MainCanvas.animator.handleCommand(0, 0);
        Harness.waitFor("the world", new Harness.Condition() {
            public boolean holds() { return MainCanvas.mainMenu == MainCanvas.screenManager && GameScene.playerEntity != null; }
        });
        final PlayerUnit player = GameScene.playerEntity;

        // The server's monster table (one template, 5), hp 100 and mp 20, a skill (item 300, form 0)
        // learnt into the first shortcut, and monster 9 of template 5 with hp 50 at (52, 48), near
        // enough for the player to strike without walking.
        dispatch(packet(-7, new Object[] {b(0), s(1), s(5), "Crab", s(1), s(0), i(50), b(0), b(0), s(0), s(1)}));
        dispatch(packet(-14, new Object[] {s(7), b(0), i(100), i(100), i(20), i(20)}));
        dispatch(packet(-29, new Object[] {b(1), s(1), s(300), s(0), b(1), b(0), "Slash", s(0), s(0),
                b(0), s(0), i(0), s(0), s(0), b(0), "", b(0), s(0), b(0), b(0), b(0)}));
        assertTrue(PlayerUnit.slots[PlayerUnit.activeSet][0].pendingMob != null);
        dispatch(packet(4, new Object[] {s(9), s(5), s(52), s(48), s(1), i(50), i(50), s(0), s(0), b(0)}));
        final CombatEntity monster = CombatEntity.findEntity(9, (byte) 1);
        assertTrue("the spawned monster", monster instanceof Monster);
        assertEquals("Crab", monster.displayName);

        // Key 1 on the monster: the attack packet (2) names skill 300, type 1 and the one target 9.
        GameScene.targetEntity = monster;
        Harness.press(49);
        Harness.waitFor("the attack packet", new Harness.Condition() {
            public boolean holds() { return Harness.server.received(2) != null; }
        });
        assertEquals("012c01010009", Harness.server.received(2));

        // The server's hits of form 0: 12 damage, 38 hp left.
        dispatch(packet(2, new Object[] {s(7), b(0), i(100), i(0), s(0), b(1), s(9), b(1), i(12), i(38), b(0)}));
        Harness.waitFor("the damage on the monster", new Harness.Condition() {
            public boolean holds() throws Exception { return monster.savedExp == 38 && shows("12"); }
        });

        // The monster's attack on the player: 5 damage, 95 left, shown as "-5" once its form ends.
        dispatch(packet(2, new Object[] {s(9), b(1), i(38), i(0), s(0), b(1), s(7), b(0), i(5), i(95), b(0)}));
        Harness.waitFor("the monster's hit on the player", new Harness.Condition() {
            public boolean holds() throws Exception { return player.savedExp == 95 && shows("-5"); }
        });

        // A drop (item 40, type 3) from the monster; picking it up sends 12, and the server's
        // answer makes it home in on the player and vanish on arrival.
        dispatch(packet(11, new Object[] {b(1), s(40), b(3), s(0), b(0), "Shell", s(9), b(1), s(7)}));
        final CombatEntity drop = CombatEntity.findEntity(40, (byte) 3);
        assertTrue("the drop", drop instanceof HomingMissile);
        GameScene.targetEntity = drop;
        Harness.press(49);
        Harness.waitFor("the pickup packet", new Harness.Condition() {
            public boolean holds() { return Harness.server.received(12) != null; }
        });
        assertEquals("002803", Harness.server.received(12));
        dispatch(packet(12, new Object[] {s(40), b(3), s(7)}));
        assertTrue(drop.owner == player);
        Harness.waitFor("the drop to reach the player", new Harness.Condition() {
            public boolean holds() { return drop.dead; }
        });
    }
}
