package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.GameMidlet;
import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.StandIn;

/**
 * Auto potions and the auto-play switches: the player enters the world at 20 of 100 hp with three
 * HP potions (src/test/resources/autoplay.script), the auto-potion path uses one, and the settings
 * reached from the world's menu change and save the threshold and the switches.
 */
public class AutoPlayTest {
    static StandIn server;

    @BeforeClass
    public static void enterTheWorld() throws Exception {
        Harness.start();
        server = new StandIn("src/test/resources/autoplay.script");
        System.setProperty("server.port", String.valueOf(server.port));
        Harness.enterWorld();
    }

    @Test
    public void usesAPotionUnderTheThresholdAndSavesTheSettings() throws Exception {
        Harness.waitFor("the potion use and its answer", new Harness.Condition() {
            public boolean holds() {
                return potion().stack == 2 && GameScene.playerEntity.savedExp == 100;
            }
        });
        assertEquals("0005", server.received(-13));

        // World menu (16) -> auto potions (18): on, so the first press turns them off.
        option(18).activate();
        assertFalse(PlayerUnit.allowSpecial);
        assertEquals(0, savedSettings()[13]);
        // The second press opens the settings: hp threshold 30 -> 20, confirm turns them on again.
        option(18).activate();
        StatUpgradeScreen dialog = (StatUpgradeScreen) MainCanvas.currentDialog;
        dialog.paint(Harness.offScreen());
        // A touch 18 px into the 90 px hp bar (9 px a step).
        Harness.tap(dialog.panelX + 30 + 10 + 18, dialog.panelY + 15 + dialog.anchorX - dialog.anchorX / 4 + 5);
        assertEquals(20, StatUpgradeScreen.attackLevel);
        dialog.middleSoftKey.activate();
        assertTrue(PlayerUnit.allowSpecial);
        byte[] saved = savedSettings();
        assertEquals(20, saved[7]);
        assertEquals(1, saved[13]);
        // Auto pickup (25): on, so the press turns it off.
        option(25).activate();
        assertFalse(PlayerUnit.allowAttacks);
        assertEquals(0, savedSettings()[14]);
    }

    @Test
    public void usesAPotionOnlyAtOrUnderTheThresholdAndWhileOn() throws Exception {
        Harness.waitFor("the use on entering", new Harness.Condition() {
            public boolean holds() {
                return potion().stack == 2 && GameScene.playerEntity.savedExp == 100;
            }
        });
        StatUpgradeScreen.attackLevel = 50;
        PlayerUnit.allowSpecial = true;
        assertEquals("above", 0, usesAfterHp(51));
        assertEquals("at", 1, usesAfterHp(50));
        Harness.waitFor("the hp back at 100", new Harness.Condition() {
            public boolean holds() {
                return GameScene.playerEntity.savedExp == 100;
            }
        });
        PlayerUnit.allowSpecial = false;
        assertEquals("off", 0, usesAfterHp(10));
        PlayerUnit.allowSpecial = true;
    }

    /**
     * Sets the player's hp as the server does (-14) once the potion's cooldown has passed, and
     * counts the potion uses the stand-in receives within a second.
     */
    private static int usesAfterHp(int hp) throws Exception {
        Harness.waitFor("the cooldown", new Harness.Condition() {
            public boolean holds() {
                return Cooldown.get(0).isReady();
            }
        });
        int before = uses();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(7);
        out.writeByte(0);
        out.writeInt(100);
        out.writeInt(hp);
        out.writeInt(100);
        out.writeInt(100);
        PacketDispatcher.getInstance().dispatch(new Packet((byte) -14, bytes.toByteArray()));
        Thread.sleep(1000);
        return uses() - before;
    }

    private static int uses() {
        String log = server.log();
        int count = 0;
        for (int i = log.indexOf("recv cmd=-13 "); i >= 0; i = log.indexOf("recv cmd=-13 ", i + 1)) {
            count++;
        }
        return count;
    }

    private static ItemInfo potion() {
        return ItemInfo.findByTypeAndId((byte) 4, (short) 5, PlayerUnit.army);
    }

    private static UiButton option(int action) {
        MainCanvas.screenManager.handleCommand(16, 0);
        for (int i = 0; i < MainCanvas.transitionOverlay.items.size(); i++) {
            UiButton button = (UiButton) MainCanvas.transitionOverlay.items.get(i);
            if (button.actionCode == action) {
                return button;
            }
        }
        throw new AssertionError("no option " + action);
    }

    /**
     * The saved settings: hp level at byte 7, auto potions at 13, auto pickup at 14.
     */
    private static byte[] savedSettings() {
        return GameMidlet.loadRecord("MAIN_setting");
    }
}
