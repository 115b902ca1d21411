package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 13: the side menu (ListMenu) that the HUD's menu mark opens, whose entries press the world's
 * buttons, and the settings the game keeps in record stores and reads back at its start.
 */
public class SideMenuTest {
    @BeforeClass
    public static void start() throws Exception {
        World.enter();
    }

    @Test
    public void sideMenuPressesTheWorldsButtonsAndSettingsSurviveARestart() throws Exception {
        GameScene.hud.handleAction(4);
        ListMenu menu = MainCanvas.messageBox;
        assertTrue(menu.active);
        assertSame(menu, MainCanvas.fadeOverlay);
        // The first entries are the world's commands 0 .. 5 (no party entry with no queued units).
        for (int i = 0; i <= 5; i++) {
            assertEquals(i, ((UiButton) menu.items.get(i)).actionCode);
        }
        assertEquals(7, ((UiButton) menu.items.get(6)).actionCode);
        // Entry 2 presses the target button, which opens the arrivals panel.
        ((UiButton) menu.items.get(2)).activate();
        assertSame(MainCanvas.tileMap, MainCanvas.mainMenu);

        // Touch mode toggles and is saved; low graphics from the login menu likewise.
        byte mode = BattleView.mode;
        MainCanvas.screenManager.touchToggleButton.activate();
        assertEquals(1 - mode, BattleView.mode);
        assertArrayEquals(new byte[] {(byte) (1 - mode)}, MathUtil.loadRecord("SUB_TYPETOUCH"));
        boolean low = MainCanvas.lowGraphics;
        MainCanvas.shopScreen.handleCommand(6, 0);
        assertEquals(!low, MainCanvas.lowGraphics);
        assertArrayEquals(new byte[] {(byte) (low ? 0 : 1)}, MathUtil.loadRecord("SUB_LOWGRAPHIC"));

        // The game's start reads both records back.
        BattleView.mode = (byte) mode;
        MainCanvas.lowGraphics = low;
        MainCanvas.instance.loadGameData();
        assertEquals(1 - mode, BattleView.mode);
        assertEquals(!low, MainCanvas.lowGraphics);
        assertFalse(MainCanvas.mainMenu == MainCanvas.screenManager);
    }
}
