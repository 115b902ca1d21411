package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;

/**
 * The side menu (ListMenu) that the HUD's menu mark opens, its lists (status, PvP) drawn
 * and answering taps, and its drag; its touch-mode row; a server's list dialog answering a tap.
 */
public class SideMenuTest {
    @BeforeClass
    public static void start() throws Exception {
        World.enter();
    }

    static void openSideMenu() throws Exception {
        Harness.tap(BattleView.marksPos[4][0] + 4, BattleView.marksPos[4][1] + 10);
        Harness.waitFor("the side menu", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.messageBox.active && MainCanvas.fadeOverlay == MainCanvas.messageBox;
            }
        });
        Thread.sleep(400);
        MainCanvas.messageBox.paint(Harness.offScreen());
    }

    static void openSideMenuAtItsEnd() throws Exception {
        openSideMenu();
        Harness.pointer("pointerPressed", 30, 400);
        for (int y = 380; y >= 200; y -= 20) {
            Thread.sleep(60);
            Harness.pointer("pointerDragged", 30, y);
        }
        Thread.sleep(60);
        Harness.pointer("pointerReleased", 30, 200);
        Thread.sleep(300);
    }

    static Screen list(final String title) throws Exception {
        Harness.waitFor("the list " + title, new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.transitionOverlay.active && title.equals(MainCanvas.transitionOverlay.title);
            }
        });
        Screen list = MainCanvas.transitionOverlay;
        assertSame(list, MainCanvas.fadeOverlay);
        list.paint(Harness.offScreen());
        return list;
    }

    static void tapRow(Screen list, int i) throws Exception {
        Harness.tap(list.x + list.width / 2, list.startY + i * list.rowHeight + list.rowHeight / 2);
    }

    @Test
    public void sideMenuListsAnswerTapsAndTheMenuScrollsByDrag() throws Exception {
        // Row 4 (50 px rows) is the status entry; the status list's second row is option 3.
        openSideMenu();
        Harness.tap(30, 4 * 50 + 25);
        tapRow(list(Strings.statusLabel), 1);
        Harness.waitFor("the status choice", new Harness.Condition() {
            public boolean holds() {
                return "0300".equals(World.sent(14));
            }
        });

        // Dragged up to its end, the menu brings its PvP row (row 8) where row 6 stood.
        openSideMenuAtItsEnd();
        Harness.tap(30, 8 * 50 + 25 - (11 * 50 - 416));
        Screen pvp = list(Strings.pvpLabel);
        tapRow(pvp, 0);
        Harness.waitFor("the auto equipment settings", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.currentDialog instanceof EquipMenu;
            }
        });
        // Its button closes it.
        Harness.tap(176, 251);
        Harness.waitFor("the settings to close", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.currentDialog == null;
            }
        });
    }

    @Test
    public void touchModeRowSwitchesTheControlsAndSavesTheMode() throws Exception {
        // The row before the last (row 9) switches touch mode (1) to key mode (0): the HUD's
        // points move, and SUB_TYPETOUCH keeps the mode for the next start.
        final byte before = BattleView.mode;
        final int pointX = BattleView.pointPos[0][0];
        final int pointY = BattleView.pointPos[0][1];
        openSideMenuAtItsEnd();
        Harness.tap(30, 9 * 50 + 25 - (11 * 50 - 416));
        Harness.waitFor("the other mode", new Harness.Condition() {
            public boolean holds() {
                return BattleView.mode != before;
            }
        });
        assertArrayEquals(new byte[] {BattleView.mode}, MathUtil.loadRecord("SUB_TYPETOUCH"));
        assertTrue(BattleView.pointPos[0][0] != pointX || BattleView.pointPos[0][1] != pointY);
        MainCanvas.screenManager.paint(Harness.offScreen());
    }

    @Test
    public void serverListDialogSendsTheChoiceBack() throws Exception {
        // -11: window 9, kind 0, one action "Go" (4, no icon); a tap on it sends -11 (9, 4).
        World.dispatch(-11, new Object[] {new Short((short) 9), new Byte((byte) 0), "Title", "Pick one", new Byte((byte) 1),
                "Go", new Byte((byte) 4), new Byte((byte) -1)});
        MessageDialog dialog = (MessageDialog) MainCanvas.currentDialog;
        dialog.paint(Harness.offScreen());
        UiButton go = (UiButton) dialog.menuItems.get(0);
        Thread.sleep(300);
        Harness.tap(go.posX, go.posY);
        World.waitSent(-11, "000904");
    }
}
