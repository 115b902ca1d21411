package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;

/**
 * The quest list tab from the server's list, and chat bubbles.
 */
public class ItemScreensTest {
    @BeforeClass
    public static void start() throws Exception {
        World.enter();
    }

    private static Byte b(int v) {
        return new Byte((byte) v);
    }

    private static Short s(int v) {
        return new Short((short) v);
    }

    @Test
    public void questTabListsTheServersQuestsAndChatShowsABubbleThatExpires() throws Exception {
        // -23 (0): no type 0 or 1 quests, one type 2 quest, id 5 "Find".
        World.dispatch(-23, new Object[] {b(0), b(0), b(0), b(1), s(5), b(0), b(0), "Find", s(1), s(2), "desc", b(0),
                "Go north", "gold", "done"});
        assertEquals(1, PlayerUnit.itemList.size());
        MainCanvas.itemListScreen.selectedIndex = 4;
        MainCanvas.itemListScreen.showFrom(MainCanvas.screenManager);
        EntryListScreen quests = (EntryListScreen) MainCanvas.itemListScreen.selectedItem;
        // A tap on the first row selects it, a second tap opens its details.
        Harness.tap(quests.leftX + 20, quests.labelY + 10);
        Harness.tap(quests.leftX + 20, quests.labelY + 10);
        Harness.waitFor("the quest's details", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.currentDialog instanceof MessageDialog;
            }
        });
        assertEquals(2, ((MessageDialog) MainCanvas.currentDialog).mode);
        MainCanvas.clearScreens();
        MainCanvas.screenManager.show();

        // With no quests left, the list's down key moves to no entry and throws nothing.
        World.dispatch(-23, new Object[] {b(0), b(0), b(0), b(0)});
        assertEquals(0, PlayerUnit.itemList.size());
        MainCanvas.keyPressedFlags[8] = true;
        quests.onOpen();

        // An entity's chat (17) becomes a bubble over it that goes after its time.
        World.dispatch(17, new Object[] {s(7), b(GameScene.playerEntity.type), "Hello"});
        Harness.waitFor("the bubble", new Harness.Condition() {
            public boolean holds() {
                return GameScene.playerEntity.bubble != null;
            }
        });
        Harness.waitFor("the bubble to expire", new Harness.Condition() {
            public boolean holds() {
                return GameScene.playerEntity.bubble == null;
            }
        });
    }
}
