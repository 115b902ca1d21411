package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;

/**
 * The player's own life: the server's hp update (-14) to 0 kills the player; the world refuses
 * what a dead player may not do, the death banner shows, and after its ticks the player revives
 * with full hp.
 */
public class PlayerDeathTest {
    @BeforeClass
    public static void enterTheWorld() throws Exception {
        World.enter();
    }

    @Test
    public void hpUpdateToZeroKillsThePlayerWhoThenRevives() throws Exception {
        final PlayerUnit me = GameScene.playerEntity;
        assertEquals(100, me.savedExp);
        // -14: the player (id 7, type 0), max hp 100, hp 0, max mp 50, mp 50.
        World.dispatch(-14, new Object[] {new Short((short) 7), new Byte((byte) 0), new Integer(100), new Integer(0),
                new Integer(50), new Integer(50)});
        assertEquals(0, me.savedExp);
        MainCanvas.screenManager.handleCommand(7, 0);
        assertEquals(Strings.notAliveMessage, ((MessageDialog) MainCanvas.currentDialog).lines[0]);
        MainCanvas.setDialog(null);

        Field field = BattleView.class.getDeclaredField("centerBanner");
        field.setAccessible(true);
        final Banner banner = (Banner) field.get(null);
        Harness.waitFor("the death banner", new Harness.Condition() {
            public boolean holds() {
                return Strings.notAliveMessage.equals(banner.text);
            }
        });
        assertEquals(0, me.savedLevel);
        Harness.waitFor("the revival", new Harness.Condition() {
            public boolean holds() {
                return me.savedExp == 100;
            }
        });
        assertEquals(50, me.savedLevel);
        assertTrue(me.state == 0 && GameScene.playerEntity == me);
    }
}
