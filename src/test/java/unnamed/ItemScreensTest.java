package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;

/**
 * Jobs 8 and 11: equipping from the bag, reward popups, trade slots, merging, shop and member
 * lists, the quest list tab and chat bubbles, each from the server packet that opens it.
 */
public class ItemScreensTest {
    @BeforeClass
    public static void start() throws Exception {
        World.enter();
    }

    /** An equipment record as the server writes it: id 21 "Sword", class 1, icon 5, level 10. */
    private static Object[] sword(Object[] head, Object[] tail) {
        Object[] record = new Object[] {new Short((short) 21), "Sword", new Byte((byte) 1), new Byte((byte) 0),
                new Short((short) 5), new Short((short) 10), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0),
                new Integer(0), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0)};
        Object[] all = new Object[head.length + record.length + tail.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(record, 0, all, head.length, record.length);
        System.arraycopy(tail, 0, all, head.length + record.length, tail.length);
        return all;
    }

    /** Waits for the server to get a packet of this command and payload (hex), among any others. */
    private static void waitSent(final int command, final String hex) throws Exception {
        Harness.waitFor("packet " + command + " " + hex, new Harness.Condition() {
            public boolean holds() {
                return Harness.server.log().indexOf("recv cmd=" + command + " len=" + hex.length() / 2 + " bytes=" + hex) >= 0;
            }
        });
    }

    private static void touch(int x, int y) throws Exception {
        pointer("pointerPressed", x, y);
        Thread.sleep(200);
        pointer("pointerReleased", x, y);
        Thread.sleep(200);
    }

    private static void pointer(String name, int x, int y) throws Exception {
        java.lang.reflect.Method method = javax.microedition.lcdui.Canvas.class.getDeclaredMethod(name,
                new Class[] {int.class, int.class});
        method.setAccessible(true);
        method.invoke(com.dorverio.onepiece.GameMidlet.game, new Object[] {new Integer(x), new Integer(y)});
    }

    private static Byte b(int v) {
        return new Byte((byte) v);
    }

    private static Short s(int v) {
        return new Short((short) v);
    }

    @Test
    public void equippingFromTheBagSendsItAndTheServersUpdateDressesThePlayer() throws Exception {
        // The bag holds the sword (-12, whole equipment list, one item, no gem slots).
        World.dispatch(-12, sword(new Object[] {b(0), b(3), b(1)}, new Object[] {b(0)}));
        ItemMenu2 bag = MainCanvas.rootMenuGroup;
        bag.selectedIndex = 0;
        bag.statsButton.activate();
        bag.useButton.activate();
        waitSent(-11, "001503");

        // The equipment update (-28): the player, six slots, the sword in slot 0 (look 21).
        PlayerUnit player = GameScene.playerEntity;
        Object[] head = new Object[] {s(7), b(player.type), s(0), s(0), b(6), b(1)};
        World.dispatch(-28, sword(head, new Object[] {s(21), b(0), b(0), b(0), b(0), b(0)}));
        assertEquals(21, player.weaponSlot);
        assertEquals("Sword", ((ItemInfo) player.screen.get("0")).name);
        assertTrue(ItemListScreen.needsRefresh);
    }

    @Test
    public void rewardListOpensThePopupAndCloseReturns() throws Exception {
        // -34: kind 0, title, text, two stacks (kind, name, icon, count, category).
        World.dispatch(-34, new Object[] {b(0), "Reward", "You got", b(2), b(3), "Sword", s(5), new Integer(1), b(0),
                b(4), "Potion", s(6), new Integer(3), b(0)});
        ItemPopup popup = (ItemPopup) MainCanvas.currentDialog;
        assertEquals("Reward", popup.title);
        java.lang.reflect.Field field = ItemPopup.class.getDeclaredField("itemStacks");
        field.setAccessible(true);
        HomingMissile[] stacks = (HomingMissile[]) field.get(popup);
        assertEquals(2, stacks.length);
        assertEquals("Potion", stacks[1].displayName);
        assertEquals(3, stacks[1].ownerId);
        assertSame(popup.closeButton, popup.menuItems.get(popup.menuItems.size() - 1));
        popup.closeButton.activate();
        assertNull(MainCanvas.currentDialog);
    }

    @Test
    public void tradeWindowFillsFromTheServerAndTheSlotPanelSendsTheOffer() throws Exception {
        World.dispatch(-12, sword(new Object[] {b(0), b(3), b(1)}, new Object[] {b(0)}));
        // -50: the trade opens with "Bo", the player's side gets the sword, Bo offers 500, both accept.
        World.dispatch(-50, new Object[] {b(0), b(0), "Bo"});
        TradeScreen trade = MainCanvas.tradeScreen;
        assertSame(trade, MainCanvas.mainMenu);
        assertEquals("Bo", trade.partner.displayName);
        World.dispatch(-50, sword(new Object[] {b(1), b(0), b(3), b(1)}, new Object[0]));
        assertEquals("Sword", trade.selectedItems[0].name);
        World.dispatch(-50, new Object[] {b(1), b(1), b(6), new Integer(500)});
        assertEquals(500, trade.partner.money);
        World.dispatch(-50, new Object[] {b(4), b(0)});
        assertSame(MainCanvas.screenManager, MainCanvas.mainMenu);

        // The slot panel (mode 0): the picked item's own lines offer the panel's select button,
        // which sends the offer (-50: trade 0, put 0, item 21, type 3, one).
        MainCanvas.optionsScreen = new BattleMenu2((byte) 0);
        BattleMenu2 slots = MainCanvas.optionsScreen;
        slots.showFrom(MainCanvas.screenManager);
        slots.selectedId = ((ItemInfo) PlayerUnit.army.get(0)).serial;
        com.dorverio.onepiece.ObjectList lines = slots.getPreview();
        assertSame(slots.gearAction, lines.get(0));
        slots.gearAction.activate();
        waitSent(-50, "0000001503" + "0001");
    }

    @Test
    public void mergeChoiceSendsTheMergeWithTheChosenQuantity() throws Exception {
        // Stones 30 and 31 are known entries (-7 type 11); -49 (1, 0) offers them for merging.
        World.dispatch(-7, new Object[] {b(11), b(2), b(30), "Stone", b(0), b(0), new Integer(0), s(0), b(0),
                b(31), "Gem", b(0), b(0), new Integer(0), s(0), b(0)});
        World.dispatch(-49, new Object[] {b(1), b(0), "Merge?", b(2), s(30), b(7), s(1), s(31), b(7), s(3)});
        ChoiceDialog merge = MainCanvas.rankingScreen;
        assertSame(merge, MainCanvas.mainMenu);
        // Yes asks for a quantity (2); the send button then sends trade 1, action 1, stone 30, type 7, 2.
        merge.handleCommand(3, 0);
        ((PromptDialog) MainCanvas.currentDialog).inputField.setText("2");
        merge.handleCommand(2, 0);
        assertNull(MainCanvas.currentDialog);
        merge.handleCommand(1, 0);
        waitSent(-50, "0101001e070002");
    }

    @Test
    public void shopListOpensAndBuyingSendsTheBuy() throws Exception {
        // -19: shop kind 3, equipment list with the sword for 50 gold; its entry offers buying.
        World.dispatch(-19, sword(new Object[] {b(3), "Smith", b(3), s(1)}, new Object[] {b(0), new Integer(50)}));
        UnitPanel shop = (UnitPanel) MainCanvas.uiGroupAlt.selectedItem;
        assertEquals("Sword", ((ItemInfo) shop.items.get(0)).name);
        shop.selectedIndex = 0;
        shop.handleCommand(10, 0);
        assertSame(UnitPanel.attackButton, MainCanvas.transitionOverlay.items.get(0));
        UnitPanel.attackButton.activate();
        ((UiButton) ((MessageDialog) MainCanvas.currentDialog).menuItems.get(0)).activate();
        waitSent(-18, "0300150001");

        // The member list (-30, 2): one entry, id 42 "Bo"; the world menu reopens it; asking sends -29 (1, 42).
        World.dispatch(-30, new Object[] {b(2), b(1), new Integer(42), "Bo", s(1), s(2), s(3), s(4), b(0), "hi"});
        ListPanel list = MainCanvas.cursorLayer;
        assertSame(list, MainCanvas.mainMenu);
        MainCanvas.screenManager.show();
        MainCanvas.screenManager.handleCommand(21, 0);
        assertSame(list, MainCanvas.mainMenu);
        list.selectedIndex = 0;
        list.onSelect();
        list.handleCommand(10, 0);
        waitSent(-29, "010000002a");
    }

    @Test
    public void questTabListsTheServersQuestsAndChatShowsABubbleThatExpires() throws Exception {
        // -23 (0): no type 0 or 1 quests, one type 2 quest, id 5 "Find".
        World.dispatch(-23, new Object[] {b(0), b(0), b(0), b(1), s(5), b(0), b(0), "Find", s(1), s(2), "desc", b(0),
                "Go north", "gold", "done"});
        assertEquals(1, PlayerUnit.itemList.size());
        // A list another test left open is closed first.
        MainCanvas.fadeOverlay.close();
        MainCanvas.itemListScreen.selectedIndex = 4;
        MainCanvas.itemListScreen.showFrom(MainCanvas.screenManager);
        EntryListScreen quests = (EntryListScreen) MainCanvas.itemListScreen.selectedItem;
        // A tap on the first row selects it, a second tap opens its details.
        touch(quests.leftX + 20, quests.labelY + 10);
        touch(quests.leftX + 20, quests.labelY + 10);
        Harness.waitFor("the quest's details", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.currentDialog instanceof MessageDialog;
            }
        });
        assertEquals(2, ((MessageDialog) MainCanvas.currentDialog).mode);
        MainCanvas.clearScreens();
        MainCanvas.screenManager.show();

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
