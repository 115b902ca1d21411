package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;

/**
 * The matchmaking panel (BattleMenu) that the server's -63 opens draws whole in every
 * phase, with the rank values of -66, and its soft keys send the player's choices.
 */
public class MatchmakingTest {
    @BeforeClass
    public static void start() throws Exception {
        World.enter();
    }

    static void sentMode(final int mode) throws Exception {
        Harness.waitFor("window mode " + mode, new Harness.Condition() {
            public boolean holds() {
                return Harness.server.log().indexOf("recv cmd=-63 len=1 bytes=0" + mode) >= 0;
            }
        });
    }

    @Test
    public void panelDrawsEachPhaseAndItsKeysAnswer() throws Exception {
        World.dispatch(-66, new Object[] {new Integer(120), new Integer(3), new Integer(4)});
        assertEquals(4, GameScene.playerEntity.stats[1]);
        World.dispatch(-63, new Object[] {new Byte((byte) 0)});
        final BattleMenu panel = MainCanvas.creditScreen;
        assertSame(panel, MainCanvas.mainMenu);
        panel.paint(Harness.offScreen());
        Harness.press(-6);
        sentMode(1);

        // Searching: its one button stops the search.
        World.dispatch(-63, new Object[] {new Byte((byte) 1)});
        panel.paint(Harness.offScreen());
        Harness.press(-6);
        sentMode(2);

        // An opponent of kind 2 is found, then is ready: accept stays on offer.
        World.dispatch(-63, new Object[] {new Byte((byte) 3), "Bo", new Byte((byte) 2)});
        assertEquals(5, panel.target.weaponSlot);
        panel.paint(Harness.offScreen());
        World.dispatch(-63, new Object[] {new Byte((byte) 4), new Byte((byte) 1)});
        assertTrue(panel.hasRightOpponent);
        panel.paint(Harness.offScreen());
        Harness.press(-6);
        sentMode(4);

        // Back leaves the panel for the world.
        Harness.press(-7);
        sentMode(5);
        assertSame(MainCanvas.screenManager, MainCanvas.mainMenu);
    }
}
