package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;

/**
 * Items by taps and keys, with the server's side of src/test/resources/unnamed/items.script:
 * the bag's items are selected and read, the sword equipped and a potion used; a shop item bought
 * and part of the potions sold through the quantity prompt, which closes; with the arrow and select
 * keys alone a shop item bought and a potion used; a trade offered and confirmed.
 */
public class ItemsJobTest {
    private static final Object[] SWORD = {s(21), "Sword", b(0), b(0), s(5), s(1), b(0), b(0), b(0), new Integer(0), b(0), b(0), b(0), b(0)};

    @BeforeClass
    public static void start() throws Exception {
        World.enter();
        // The potion table (40 "Potion"), then the bag: the sword, a shield and three potions.
        World.dispatch(-7, new Object[] {b(1), s(1), s(40), s(1), "Potion", "Heals 50", s(10), s(0), b(0), b(0), s(99), s(0), s(0), "Heal", s(1)});
        World.dispatch(-12, join(new Object[] {b(0), b(3), b(2)}, join(SWORD, new Object[] {s(22), "Shield", b(0), b(1), s(6), s(1), b(0), b(0), b(0), new Integer(0), b(0), b(0), b(0), b(0)})));
        World.dispatch(-12, new Object[] {b(0), b(4), b(1), s(40), s(3)});
    }

    @Test
    public void bagItemsAreReadEquippedUsedAndSoldAndAShopItemBought() throws Exception {
        openBag();
        ItemMenu2 bag = MainCanvas.rootMenuGroup;
        cell(bag, 1);
        assertEquals("Shield", bag.selectedItem.label);
        MainCanvas.itemListScreen.paint(Harness.offScreen());
        cell(bag, 0);
        assertEquals("Sword", bag.selectedItem.label);
        // A second tap offers the sword's commands; the first equips it.
        cell(bag, 0);
        tapRow(0);
        World.waitSent(-11, "001503");
        PlayerUnit player = GameScene.playerEntity;
        World.dispatch(-28, join(new Object[] {s(7), b(player.type), s(3), s(9), b(6), b(1)}, join(SWORD, new Object[] {s(21), b(0), b(0), b(0), b(0), b(0)})));
        assertEquals(21, player.weaponSlot);
        assertEquals(9, player.shieldSlot);

        cell(bag, 2);
        cell(bag, 2);
        tapRow(1);
        World.waitSent(-13, "0028");
        World.dispatch(-13, new Object[] {s(40), s(2)});
        assertEquals(2, ((ItemInfo) PlayerUnit.army.get(2)).stack);

        // The shop (kind 3, an axe for 50 gold) opens over the world.
        inTheWorld();
        World.dispatch(-19, join(new Object[] {b(3), "Smith", b(3), s(1)}, join(new Object[] {s(23), "Axe", b(0), b(0), s(7), s(1), b(0), b(0), b(0), new Integer(0), b(0), b(0), b(0), b(0)}, new Object[] {b(0), new Integer(50)})));
        UnitPanel shop = (UnitPanel) MainCanvas.uiGroupAlt.selectedItem;
        // The axe is selected as the shop opens: a tap on it offers buying.
        cell(shop, 0);
        MainCanvas.uiGroupAlt.paint(Harness.offScreen());
        tapRow(0);
        tapButton((UiButton) ((MessageDialog) MainCanvas.currentDialog).menuItems.get(0));
        World.waitSent(-18, "0300170001");
        World.dispatch(-34, new Object[] {b(0), "Bought", "You got", b(1), b(3), "Axe", s(7), new Integer(1), b(0)});
        assertTrue(MainCanvas.currentDialog instanceof ItemPopup);
        tapButton(((ItemPopup) MainCanvas.currentDialog).closeButton);

        // The bag's tab: the potions' stack command, "part", a wrong amount answered with 1.
        Harness.tap(MenuPanel.panelX + 22, MenuPanel.panelY + 36);
        cell(bag, 1);
        cell(bag, 2);
        cell(bag, 2);
        tapRow(0);
        tapButton((UiButton) ((MessageDialog) MainCanvas.currentDialog).menuItems.get(1));
        PromptDialog prompt = (PromptDialog) MainCanvas.overlayDialog;
        prompt.inputField.setText("x");
        tapButton(prompt.leftSoftKey);
        World.waitSent(-32, "0100280400000001");
        assertNotSame(prompt, MainCanvas.overlayDialog);

        // Back in the world, the bag offers its own commands again, not the shop's.
        inTheWorld();
        openBag();
        cell(bag, 1);
        cell(bag, 0);
        cell(bag, 0);
        assertSame(bag.useButton, MainCanvas.transitionOverlay.items.get(0));
    }

    @Test
    public void shopEntryBoughtAndBagItemUsedWithArrowsAndSelectAlone() throws Exception {
        // The shop's second entry (a helmet for 30 gold): right, select offers buying, select
        // buys, select confirms.
        World.dispatch(-19, join(new Object[] {b(3), "Smith", b(3), s(2)}, join(new Object[] {s(23), "Axe", b(0), b(0), s(7), s(1), b(0), b(0), b(0), new Integer(0), b(0), b(0), b(0), b(0), b(0), new Integer(50)},
                new Object[] {s(24), "Helmet", b(0), b(2), s(8), s(1), b(0), b(0), b(0), new Integer(0), b(0), b(0), b(0), b(0), b(0), new Integer(30)})));
        Harness.press(-4);
        Harness.press(-5);
        assertTrue(MainCanvas.transitionOverlay.active);
        Harness.press(-5);
        assertTrue(MainCanvas.currentDialog instanceof MessageDialog);
        Harness.press(-5);
        World.waitSent(-18, "0300180001");

        // The bag's potion: up to the first cell, right to the potion, select, down to use it.
        inTheWorld();
        openBag();
        ItemMenu2 bag = MainCanvas.rootMenuGroup;
        Harness.press(-1);
        for (int i = 0; ((ItemInfo) bag.items.get(i)).itemId != 40; i++) {
            Harness.press(-4);
        }
        final int from = Harness.server.log().length();
        Harness.press(-5);
        Harness.press(-2);
        Harness.press(-5);
        Harness.waitFor("the potion used", new Harness.Condition() {
            public boolean holds() {
                return Harness.server.log().indexOf("recv cmd=-13 len=2 bytes=0028", from) >= 0;
            }
        });
    }

    @Test
    public void tradeOfferIsSentAndConfirmedWithBothSidesShown() throws Exception {
        World.dispatch(-50, new Object[] {b(0), b(0), "Bo"});
        TradeScreen trade = MainCanvas.tradeScreen;
        assertSame(trade, MainCanvas.mainMenu);
        Harness.tap(trade.areaX + trade.iconSize / 2, trade.areaY + trade.iconSize / 2);
        tapButton(trade.gearAction);
        World.waitSent(-49, "0100150300000001");
        World.dispatch(-50, join(new Object[] {b(1), b(0), b(3), b(1)}, SWORD));
        World.dispatch(-50, new Object[] {b(1), b(1), b(4), b(1), s(40), s(1)});
        trade.paint(Harness.offScreen());
        assertEquals("Sword", trade.selectedItems[0].label);
        assertEquals(40, trade.selectedItems[1].itemId);
        tapButton(trade.rankButton);
        World.waitSent(-49, "03");
        World.dispatch(-50, new Object[] {b(3), b(0)});
        tapButton(trade.rankButton);
        World.waitSent(-49, "04");
    }

    @Before
    public void inTheWorld() {
        MainCanvas.clearScreens();
        MainCanvas.transitionOverlay.active = false;
        MainCanvas.screenManager.show();
    }

    /** The bag, the tab screen's first tab. */
    private static void openBag() throws Exception {
        World.openTabs();
        assertSame(MainCanvas.itemListScreen, MainCanvas.mainMenu);
    }

    /** Taps the cell of the grid's item at this index. */
    private static void cell(Grid grid, int index) throws Exception {
        int size = MenuPanel.rowHeight;
        Harness.tap(grid.leftX + index % Grid.cols * size + size / 2, grid.labelY + index / Grid.cols * size + size / 2);
    }

    /** Taps a row of the pop-up list that the grid's commands opened. */
    private static void tapRow(int row) throws Exception {
        Screen list = MainCanvas.transitionOverlay;
        assertTrue(list.active);
        Harness.tap(list.x + list.width / 2, list.startY + row * list.rowHeight + list.rowHeight / 2);
    }

    private static void tapButton(UiButton button) throws Exception {
        Harness.tap(button.posX, button.posY);
    }

    private static Object[] join(Object[] a, Object[] b) {
        Object[] all = new Object[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static Byte b(int v) {
        return new Byte((byte) v);
    }

    private static Short s(int v) {
        return new Short((short) v);
    }
}
