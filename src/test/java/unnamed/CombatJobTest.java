package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.StandIn;

/**
 * Combat in the world the stand-in's combat script opens (src/test/resources/unnamed/combat.script):
 * another player walks to where the server moves it; Crab, Eel and the boss strike the player; a
 * tap on the HUD's first slot casts Slash on Crab and Eel without walking; the server's hits show
 * their damage, kill both monsters and drop items that are picked up; Slash waits for its cooldown;
 * once the server lists the map (-7 type 10), Slash takes one target and slot taps cast nothing;
 * Blast, costing more mp than the player has, shows the check and is never sent. The scene paints
 * the drops and the map's animated object by their own paint.
 */
public class CombatJobTest {
    static StandIn server;

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        server = new StandIn("src/test/resources/unnamed/combat.script");
        System.setProperty("server.port", String.valueOf(server.port));
        Harness.enterWorld();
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

    static String attack(int n) {
        return LoginConnectionTest.received(server, 2, n);
    }

    static String banner() throws Exception {
        java.lang.reflect.Field field = BattleView.class.getDeclaredField("centerBanner");
        field.setAccessible(true);
        Banner banner = (Banner) field.get(null);
        return banner == null || banner.done ? null : banner.text;
    }

    /** The scene painted once through its own paint: how many pixels of this colour (RGB) each column holds. */
    static int[] paintScene(int rgb) {
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(352, 416);
        Graphics2 g = new Graphics2();
        g.graphics = image.getGraphics();
        MainCanvas.screenManager.paint(g);
        int[] pixels = new int[352 * 416];
        image.getRGB(pixels, 0, 352, 0, 0, 352, 416);
        int[] columns = new int[352];
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) == rgb) columns[i % 352]++;
        }
        return columns;
    }

    static int count(int[] columns) {
        int n = 0;
        for (int x = 0; x < columns.length; x++) n += columns[x];
        return n;
    }

    @Test
    public void theMapsAnimatedObjectDrawsItsFramesInTurn() throws Exception {
        // Its frames are the server's cyan sheet, 16 x 16, drawn at x 0 and x 4 in turn.
        final int[] lefts = new int[2];
        Harness.waitFor("both frames of the animated object", new Harness.Condition() {
            public boolean holds() {
                int[] cyan = paintScene(0x00ffff);
                int left = 0;
                while (left < 352 && cyan[left] == 0) left++;
                if (count(cyan) == 256 && lefts[0] == 0) lefts[0] = left;
                else if (count(cyan) == 256 && left != lefts[0]) lefts[1] = left;
                return lefts[1] != 0;
            }
        });
        assertEquals(4, Math.abs(lefts[1] - lefts[0]));
    }

    @Test
    public void playerMovesMonstersFightDieAndDropAndSkillsKeepTheirCostAndCooldown() throws Exception {
        final PlayerUnit player = GameScene.playerEntity;
        Harness.waitFor("Bob to walk to (192, 48), where packet 1 puts him", new Harness.Condition() {
            public boolean holds() {
                CombatEntity bob = CombatEntity.findEntity(20, (byte) 0);
                return bob != null && Math.abs(bob.posX - 192) < 7 && Math.abs(bob.posY - 48) < 7;
            }
        });
        Harness.waitFor("the strikes of Crab, Eel and King on the player's hp", new Harness.Condition() {
            public boolean holds() {
                return player.savedExp == 68;
            }
        });
        final CombatEntity crab = CombatEntity.findEntity(9, (byte) 1);
        final CombatEntity eel = CombatEntity.findEntity(10, (byte) 1);
        GameScene.targetEntity = crab;

        // On map 1, not yet in -7 type 10's list, a tap on the HUD's first slot (Slash, 2 targets)
        // sends the attack on Crab and Eel beside it, and does not walk the player to the map spot
        // under the slot, which would drop the target.
        Harness.tap(BattleView.pointPos[0][0], BattleView.pointPos[0][1]);
        Harness.waitFor("the attack packet", new Harness.Condition() {
            public boolean holds() {
                return attack(0) != null;
            }
        });
        long cast = System.currentTimeMillis();
        Harness.waitFor("the drops' icon in the scene", new Harness.Condition() {
            public boolean holds() {
                return count(paintScene(0xff00ff)) > 0;
            }
        });
        assertEquals("012c01020009000a", attack(0));
        assertNull(player.path);
        assertTrue(player.posY < 100);

        // The server's hits show 50 and 40, both monsters die and their drops are picked up.
        Harness.waitFor("the damage, the deaths and the pickups", new Harness.Condition() {
            public boolean holds() throws Exception {
                return shows("50") && shows("40") && crab.state == 4 && eel.state == 4
                        && server.received(12) != null && count(paintScene(0xff00ff)) == 0
                        && MainCanvas.stageData.hasTypeId();
            }
        });
        Thread.sleep(Math.max(0, cast + 1500 - System.currentTimeMillis()));

        // Slash again, 1.5 s into its 3 s cooldown: nothing goes out before the cooldown ends.
        // Map 1 is listed now: Slash on King leaves Crab 12 beside it.
        GameScene.targetEntity = CombatEntity.findEntity(11, (byte) 1);
        Harness.press(49);
        Thread.sleep(Math.max(0, cast + 2600 - System.currentTimeMillis()));
        assertNull(attack(1));
        Harness.press(49);
        Harness.waitFor("the attack after the cooldown", new Harness.Condition() {
            public boolean holds() {
                return attack(1) != null;
            }
        });
        assertTrue(System.currentTimeMillis() - cast > 2900);
        assertEquals("012c0101000b", attack(1));

        // Blast (key 3) costs 60 mp, more than the 45 left: the check's banner, and it is never sent.
        // It is pressed while the player is not in the middle of an attack, which takes no keys. On
        // the listed map a tap on its slot does not cast it.
        Harness.tap(BattleView.pointPos[1][0], BattleView.pointPos[1][1]);
        Thread.sleep(500);
        assertNull(banner());
        GameScene.targetEntity = CombatEntity.findEntity(11, (byte) 1);
        for (int tries = 0; tries < 5 && banner() == null; tries++) {
            Harness.waitFor("the player between attacks", new Harness.Condition() {
                public boolean holds() {
                    return player.state != 2;
                }
            });
            Harness.press(51);
        }
        assertEquals(Strings.notEnoughMp, banner());
        Thread.sleep(500);
        assertTrue(server.log(), server.log().indexOf("bytes=012d") < 0);
    }
}
