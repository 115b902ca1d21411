package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;

/**
 * Job 12: the matchmaking panel (BattleMenu) driven by the server's -63 phases, its buttons
 * answering with window-mode packets.
 */
public class MatchmakingTest {
    @BeforeClass
    public static void start() throws Exception {
        World.enter();
    }

    @Test
    public void serverPhasesDriveThePanelAndItsButtonsAnswer() throws Exception {
        World.dispatch(-63, new Object[] {new Byte((byte) 0)});
        final BattleMenu panel = MainCanvas.creditScreen;
        assertSame(panel, MainCanvas.mainMenu);
        assertEquals(Strings.battleJoinLabel, panel.leftSoftKey.label);
        panel.leftSoftKey.activate();
        Harness.waitFor("the join request", new Harness.Condition() {
            public boolean holds() {
                return "01".equals(World.sent(-63));
            }
        });

        // An opponent of kind 2 is found: the panel offers accept and back.
        World.dispatch(-63, new Object[] {new Byte((byte) 3), "Bo", new Byte((byte) 2)});
        assertEquals("Bo", panel.target.displayName);
        assertEquals(5, panel.target.weaponSlot);
        assertEquals(Strings.battleAcceptLabel, panel.leftSoftKey.label);
        // Only the opponent is ready: accept stays on offer.
        World.dispatch(-63, new Object[] {new Byte((byte) 4), new Byte((byte) 1)});
        assertTrue(panel.hasRightOpponent);
        assertEquals(Strings.battleAcceptLabel, panel.leftSoftKey.label);

        // Back leaves the panel for the world.
        panel.rightSoftKey.activate();
        assertSame(MainCanvas.screenManager, MainCanvas.mainMenu);
    }
}
