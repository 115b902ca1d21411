package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.StandIn;

/**
 * The player's own life in the combat script's world: Slash on Eel is answered with hp 0 (-14);
 * after the death count the player falls and stays down, with the death banner, until he sends the
 * revive (6) from the scene's soft key and the server answers with his details (-5, hp 60). Once by
 * touch (the revive at once) and once on a keypad phone (Self, after its confirmation).
 */
public class PlayerDeathTest {
    static StandIn server;

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        server = new StandIn("src/test/resources/unnamed/combat.script");
        System.setProperty("server.port", String.valueOf(server.port));
        Harness.enterWorld();
    }

    static void waitSent(final String line) throws Exception {
        Harness.waitFor(line, new Harness.Condition() {
            public boolean holds() {
                return server.log().indexOf(line) >= 0;
            }
        });
    }

    static int count(String line) {
        String log = server.log();
        int n = 0;
        for (int i = log.indexOf(line); i >= 0; i = log.indexOf(line, i + 1)) n++;
        return n;
    }

    /** From hp 0, the player falls only after the death count, and then stays down. */
    static void fallsAfterTheCountAndStaysDown(final PlayerUnit me) throws Exception {
        Harness.waitFor("hp 0", new Harness.Condition() {
            public boolean holds() {
                return me.savedExp == 0;
            }
        });
        long dead = System.currentTimeMillis();
        assertTrue(me.state != 4);
        Harness.waitFor("the fall", new Harness.Condition() {
            public boolean holds() {
                return me.state == 4;
            }
        });
        assertTrue(System.currentTimeMillis() - dead > 1000);
        int moves = count("recv cmd=-17");
        Thread.sleep(1500);
        assertTrue(me.state == 4 && me.savedExp == 0);
        assertEquals(moves, count("recv cmd=-17"));
    }

    static MessageDialog dialog(final String title) throws Exception {
        Harness.waitFor("the dialog " + title, new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.currentDialog instanceof MessageDialog
                        && title.equals(((MessageDialog) MainCanvas.currentDialog).lines[0]);
            }
        });
        MessageDialog dialog = (MessageDialog) MainCanvas.currentDialog;
        dialog.paint(Harness.offScreen());
        Thread.sleep(300);
        return dialog;
    }

    static void standsWithTheServersHp(final PlayerUnit me) throws Exception {
        Harness.waitFor("the revival the server sent", new Harness.Condition() {
            public boolean holds() {
                return me.state == 0 && me.savedExp == 60;
            }
        });
    }

    @Test
    public void theDeadPlayerStaysDownUntilTheServerAnswersHisRevive() throws Exception {
        final PlayerUnit me = GameScene.playerEntity;
        final GameScene scene = MainCanvas.screenManager;
        Harness.waitFor("the strikes on the player", new Harness.Condition() {
            public boolean holds() {
                return me.savedExp == 68;
            }
        });

        // A tap on Eel casts Slash on it, which the stand-in answers with hp 0.
        CombatEntity eel = CombatEntity.findEntity(10, (byte) 1);
        Harness.tap(eel.posX, eel.posY - 4);
        fallsAfterTheCountAndStaysDown(me);
        Field field = BattleView.class.getDeclaredField("centerBanner");
        field.setAccessible(true);
        Banner banner = (Banner) field.get(null);
        assertTrue(!banner.done && Strings.notAliveMessage.equals(banner.text));
        assertTrue(server.log().indexOf("recv cmd=6 ") < 0);

        // By touch, the revive command is the centre soft key; its list's first button revives at once.
        assertSame(scene.optionsButton, scene.middleSoftKey);
        Harness.tap(scene.optionsButton.posX, scene.optionsButton.posY);
        UiButton revive = (UiButton) dialog(Strings.optionsTitle).menuItems.get(0);
        Harness.tap(revive.posX, revive.posY);
        waitSent("recv cmd=6 len=1 bytes=01");
        standsWithTheServersHp(me);
        assertNull(scene.middleSoftKey);

        // He walks again (up: the right key with a target swaps the slot set on this map).
        final int y = me.posY;
        Harness.key("keyPressed", -1);
        Thread.sleep(500);
        Harness.key("keyReleased", -1);
        Harness.waitFor("a step up", new Harness.Condition() {
            public boolean holds() {
                return me.posY < y;
            }
        });

        // A keypad phone: Slash (key 1) on Eel again; the revive command is the left soft key, and
        // Self sends its revive only after the confirmation.
        MainCanvas.hasPointerEvents = false;
        try {
            Harness.press(49);
            fallsAfterTheCountAndStaysDown(me);
            assertSame(scene.optionsButton, scene.leftSoftKey);
            Harness.press(-6);
            dialog(Strings.optionsTitle);
            Harness.press(-4);
            Harness.press(-5);
            dialog(Strings.selfConfirmTitle);
            assertTrue(server.log().indexOf("recv cmd=6 len=1 bytes=00") < 0);
            Harness.press(-5);
            waitSent("recv cmd=6 len=1 bytes=00");
            standsWithTheServersHp(me);
        } finally {
            MainCanvas.hasPointerEvents = true;
        }
    }
}
