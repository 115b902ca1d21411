package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;

/**
 * Job 8: the server's bag list fills the bag, the bag tab screen opens on it, the item's info
 * offers its actions, and using and dropping it send their packets.
 */
public class ItemsTest {
    @BeforeClass
    public static void start() throws Exception {
        World.enter();
    }

    @Test
    public void bagListFillsTheBagAndItsActionsSendPackets() throws Exception {
        // -12: whole list (0) of equipment (3), one item: id 21 "Sword", class 1, slot 0, 5,
        // level 10, no upgrade, row 0, element 0, an int, no bonuses, no set, no gem slots.
        World.dispatch(-12, new Object[] {new Byte((byte) 0), new Byte((byte) 3), new Byte((byte) 1),
                new Short((short) 21), "Sword", new Byte((byte) 1), new Byte((byte) 0), new Short((short) 5),
                new Short((short) 10), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0), new Integer(0),
                new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0)});
        assertEquals(1, PlayerUnit.army.size());
        ItemInfo sword = (ItemInfo) PlayerUnit.army.get(0);
        assertEquals("Sword", sword.name);
        assertEquals(10, sword.level);

        // The bag tab screen opens on the bag panel, whose list is the army.
        MainCanvas.itemListScreen.showFrom(MainCanvas.screenManager);
        assertSame(MainCanvas.itemListScreen, MainCanvas.mainMenu);
        ItemMenu2 bag = MainCanvas.rootMenuGroup;
        assertSame(bag, MainCanvas.itemListScreen.selectedItem);
        assertSame(PlayerUnit.army, bag.items);

        // The item's info lists use and drop.
        bag.selectedIndex = 0;
        bag.statsButton.activate();
        assertSame(sword, bag.selectedItem);
        assertTrue(MainCanvas.transitionOverlay.active);
        assertSame(bag.useButton, MainCanvas.transitionOverlay.items.get(0));
        assertSame(bag.dropButton, MainCanvas.transitionOverlay.items.get(1));

        bag.useButton.activate();
        Harness.waitFor("the use packet (item 21, type 3)", new Harness.Condition() {
            public boolean holds() {
                return "001503".equals(World.sent(-11));
            }
        });
        // Dropping asks first; the confirmation sends action 1.
        bag.dropButton.activate();
        ((UiButton) ((MessageDialog) MainCanvas.currentDialog).menuItems.get(0)).activate();
        Harness.waitFor("the drop packet", new Harness.Condition() {
            public boolean holds() {
                return "01001503".equals(World.sent(-21));
            }
        });
    }
}
