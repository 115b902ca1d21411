package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;

/**
 * The server's dialogs (-11) as a choice list whose option answers the server or as a text
 * popup, and notices that reach the HUD's list once per sender.
 */
public class NoticesTest {
    @BeforeClass
    public static void start() throws Exception {
        World.enter();
    }

    @Test
    public void serverDialogsAnswerAndNoticesListOncePerSender() throws Exception {
        // Type 0: a list with one option "Go" (action 7, no icon) for target 9.
        World.dispatch(-11, new Object[] {new Short((short) 9), new Byte((byte) 0), "Title", "Pick one",
                new Byte((byte) 1), "Go", new Byte((byte) 7), new Byte((byte) -1)});
        MessageDialog list = (MessageDialog) MainCanvas.currentDialog;
        UiButton go = (UiButton) list.menuItems.get(0);
        assertEquals("Go", go.label);
        go.activate();
        Harness.waitFor("the chosen option", new Harness.Condition() {
            public boolean holds() {
                return "000907".equals(World.sent(-11));
            }
        });
        assertNull(MainCanvas.currentDialog);

        // Type 1: a text popup with the title; its buttons are ignored.
        World.dispatch(-11, new Object[] {new Short((short) 9), new Byte((byte) 1), "News", "Hello",
                new Byte((byte) 0)});
        assertTrue(MainCanvas.currentDialog instanceof MessageDialog);
        MainCanvas.setDialog(null);

        // A notice from a sender joins the HUD's list once; a repeat reuses its entry.
        int before = BattleView.noticeList.size();
        Notification.registerNotice(1, (byte) 1, "Bo", "hi", 0);
        Notification.registerNotice(2, (byte) 1, "Bo", "again", 0);
        assertEquals(before + 1, BattleView.noticeList.size());
        assertEquals("again", Notification.findByName("Bo", (byte) 1).text);

        // A chat notice (kind 2) counts as unread once; a repeat while unread makes it read.
        int unread = GameScene.unreadCount;
        Notification.registerNotice(3, (byte) 2, "Cy", "hi", 0);
        assertEquals(unread + 1, GameScene.unreadCount);
        Notification.registerNotice(4, (byte) 2, "Cy", "again", 0);
        assertEquals(unread, GameScene.unreadCount);
    }
}
