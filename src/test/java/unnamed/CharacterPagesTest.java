package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;

/**
 * The character pages show the player's data from the server: the stats and roster page
 * (ShopPanel) spends a point, a player's detail opens the equipment page (SkillPanel), and a unit
 * list opens the units page (UnitPanel).
 */
public class CharacterPagesTest {
    @BeforeClass
    public static void start() throws Exception {
        World.enter();
    }

    private static Object[] equipment(int price) {
        return new Object[] {new Short((short) 21), "Sword", new Byte((byte) 1), new Byte((byte) 0),
                new Short((short) 5), new Short((short) 10), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0),
                new Integer(0), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0),
                new Byte((byte) 0), new Integer(price)};
    }

    @Test
    public void pagesShowThePlayersData() throws Exception {
        // The player's data again (-10), now with one roster entry "Zed" (level 3) and one point.
        World.dispatch(-10, new Object[] {new Short((short) 7), "Ann", new Integer(100), new Integer(100),
                new Integer(0), new Integer(0), new Short((short) 10), new Short((short) 100), new Byte((byte) 1),
                new Integer(0), new Short((short) 0), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0),
                new Byte((byte) 1), "Zed", new Short((short) 3), new Short((short) 4), new Byte((byte) 0),
                new Short((short) 1), new Byte((byte) 0), new Byte((byte) 0)});
        assertEquals(1, PlayerUnit.dialogs.length);
        assertEquals(1, PlayerUnit.startLevel);

        // The stats tab (third), turned to the roster page; its action spends the point on entry 0.
        ItemListScreen tabs = MainCanvas.itemListScreen;
        tabs.showFrom(MainCanvas.screenManager);
        tabs.selectedIndex = 2;
        tabs.selectCurrent();
        tabs.selectedItem.activate();
        ShopPanel stats = (ShopPanel) tabs.selectedItem;
        // The point's badge blinks (8 of every 10 frames): painted on a frame that shows it.
        MainCanvas.frameCounter = 0;
        tabs.paint(Harness.offScreen());
        stats.onDispose();
        assertEquals(1, stats.delay);
        stats.cursor = 0;
        stats.handleCommand(0, 0);
        Harness.waitFor("the point spent on entry 0", new Harness.Condition() {
            public boolean holds() {
                return "000001".equals(World.sent(-16));
            }
        });

        // A player's detail (-42, a sword in the first of six equipment slots) opens the equipment
        // page; its close button closes it.
        World.dispatch(-42, new Object[] {"Bo", new Integer(1), new Integer(2), new Integer(3), new Integer(4),
                new Short((short) 5), new Short((short) 60), new Short((short) 0), new Short((short) 0),
                new Byte((byte) 6), new Byte((byte) 1), new Short((short) 21), "Sword", new Byte((byte) 1),
                new Byte((byte) 0), new Short((short) 5), new Short((short) 10), new Byte((byte) 0), new Byte((byte) 0),
                new Byte((byte) 0), new Integer(0), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0),
                new Byte((byte) 0), new Short((short) 3), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0),
                new Byte((byte) 0), new Byte((byte) 0)});
        SkillPanel detail = (SkillPanel) MainCanvas.currentDialog;
        detail.paint(Harness.offScreen());
        detail.closeButton.activate();
        assertNull(MainCanvas.currentDialog);

        // A unit list (-19, kind 100, equipment for 50 gold) opens the units page beside the bag.
        Object[] unit = equipment(50);
        Object[] head = new Object[] {new Byte((byte) 100), "Smith", new Byte((byte) 3), new Short((short) 1)};
        Object[] packet = new Object[head.length + unit.length];
        System.arraycopy(head, 0, packet, 0, head.length);
        System.arraycopy(unit, 0, packet, head.length, unit.length);
        World.dispatch(-19, packet);
        assertSame(MainCanvas.uiGroupAlt, MainCanvas.mainMenu);
        MainCanvas.uiGroupAlt.paint(Harness.offScreen());
        UnitPanel units = (UnitPanel) MainCanvas.uiGroupAlt.selectedItem;
        assertEquals(1, units.items.size());
        ItemInfo sword = (ItemInfo) units.items.get(0);
        assertEquals("Sword", sword.name);
        assertEquals(50, sword.index);
        assertTrue(MainCanvas.uiGroupAlt.items.get(0) == MainCanvas.rootMenuGroup);
    }
}
