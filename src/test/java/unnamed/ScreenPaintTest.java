package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;

/**
 * The world's screens that draw the blank placeholder images: each opens by the player's tap or
 * key and paints once through its own paint (an image nothing made or too small throws there).
 */
public class ScreenPaintTest {
    @BeforeClass
    public static void start() throws Exception {
        World.enter();
    }

    @Test
    public void worldScreensOpenByInputAndPaint() throws Exception {
        // A party invite slides in and joins the notification list.
        World.dispatch(-35, new Object[] {new Byte((byte) 0), new Short((short) 5), "Zed"});
        Harness.waitFor("the notice", new Harness.Condition() {
            public boolean holds() {
                return BattleView.notice != null;
            }
        });
        BattleView.drawNotice(Harness.offScreen());

        // The notification-list button beside the chat mark opens the list.
        Harness.tap(50, 55);
        assertSame(MainCanvas.tileMap, MainCanvas.mainMenu);
        MainCanvas.tileMap.paint(Harness.offScreen());
        Harness.tap(MainCanvas.tileMap.leftSoftKey.posX, MainCanvas.tileMap.leftSoftKey.posY);
        assertSame(MainCanvas.screenManager, MainCanvas.mainMenu);

        // '#' opens the tab screen; a tap on each tab's icon shows its page.
        World.openTabs();
        ItemListScreen tabs = MainCanvas.itemListScreen;
        assertSame(tabs, MainCanvas.mainMenu);
        for (int i = 0; i < tabs.items.size(); i++) {
            Harness.tap(MenuPanel.panelX + 22, MenuPanel.panelY + 36 + i * MenuPanel.lineHeight);
            assertEquals(i, tabs.selectedIndex);
            tabs.paint(Harness.offScreen());
        }
        Harness.tap(ItemListScreen.infoPanel.posX, ItemListScreen.infoPanel.posY);
        assertSame(MainCanvas.screenManager, MainCanvas.mainMenu);
    }
}
