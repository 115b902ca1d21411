package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.StandIn;

/**
 * Refine, exchange, upgrade and storage as the server opens them (workshop.script); the
 * world with an avatar; a unit's form list (29); a stun (25) on the player. Driven by taps on the
 * buttons the screens lay out.
 */
public class WorkshopTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server = new StandIn("src/test/resources/unnamed/workshop.script");
        System.setProperty("server.port", String.valueOf(Harness.server.port));
        World.enter();
    }

    private static Byte b(int v) {
        return new Byte((byte) v);
    }

    private static Short s(int v) {
        return new Short((short) v);
    }

    private static void tap(UiButton button) throws Exception {
        Harness.tap(button.posX, button.posY);
    }

    /** Taps the button with this label in the dialog the server's list opened. */
    private static void choose(final String label) throws Exception {
        Harness.waitFor("a list with " + label, new Harness.Condition() {
            public boolean holds() {
                return find(label) != null && find(label).posX >= 0;
            }
        });
        tap(find(label));
    }

    /** Whether the dialog on top shows this text. */
    private static boolean shows(String text) {
        return MainCanvas.currentDialog != null && MainCanvas.currentDialog.lines != null
                && text.equals(MainCanvas.currentDialog.lines[0]);
    }

    private static UiButton find(String label) {
        if (!(MainCanvas.currentDialog instanceof MessageDialog)) {
            return null;
        }
        ObjectList items = ((MessageDialog) MainCanvas.currentDialog).menuItems;
        for (int i = 0; i < items.size(); i++) {
            if (label.equals(((UiButton) items.get(i)).label)) {
                return (UiButton) items.get(i);
            }
        }
        return null;
    }

    /** The workshop dialog as the script sends it (-11, target 99), and a tap on one option. */
    private static void workshop(String option) throws Exception {
        World.dispatch(-11, new Object[] {s(99), b(0), "Workshop", "Workshop", b(7), "Refine", b(1), b(-1),
                "Exchange", b(2), b(-1), "Upgrade", b(3), b(-1), "Storage", b(4), b(-1), "Arena", b(5), b(-1), "Stun", b(6), b(-1), "Vault", b(7), b(-1)});
        choose(option);
    }

    private static void waitFor(String what, Harness.Condition condition) throws Exception {
        Harness.waitFor(what, condition);
    }

    /**
     * Taps the sword's cell of the window's army grid (a bag update may have sorted it), then its
     * put-in button.
     */
    private static void putTheSword(BattleWindow window) throws Exception {
        int i = PlayerUnit.army.indexOf(ItemInfo.findByTypeAndId((byte) 3, (short) 21, PlayerUnit.army));
        Harness.tap(window.areaX + i % window.perRow * window.iconSize + window.iconSize / 2,
                window.areaY + i / window.perRow * window.iconSize + window.iconSize / 2);
        assertTrue(window.buttonGroup.contains(window.gearAction));
        tap(window.gearAction);
    }

    @Test
    public void refineShowsTheTablesMaterialsAndSendsTheChoice() throws Exception {
        workshop("Refine");
        waitFor("the refine window", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.saveScreen && MainCanvas.saveScreen != null;
            }
        });
        final BattleWindow refine = MainCanvas.saveScreen;
        refine.paint(Harness.offScreen());
        putTheSword(refine);
        World.waitSent(-48, "01001503");
        // Slot 0 holds the sword; the upgrade table's level-0 row asks for 2 stones and 1 gem.
        waitFor("the sword in slot 0", new Harness.Condition() {
            public boolean holds() {
                return BattleWindow.selectedItems[0] != null;
            }
        });
        assertEquals(21, BattleWindow.selectedItems[0].itemId);
        assertEquals(30, BattleWindow.selectedItems[1].itemId);
        assertEquals(2, BattleWindow.selectedItems[1].stack);
        assertEquals(31, BattleWindow.selectedItems[2].itemId);
        refine.paint(Harness.offScreen());
        tap(refine.rankButton);
        World.waitSent(-48, "03001503");
        choose("100");
        World.waitSent(-48, "02000101");
        waitFor("the refine result", new Harness.Condition() {
            public boolean holds() {
                return shows("Sword +1");
            }
        });
        tap(((MessageDialog) MainCanvas.currentDialog).closeButton);
        tap(refine.helpButton);
        assertSame(MainCanvas.screenManager, MainCanvas.mainMenu);
    }

    @Test
    public void anExchangeIsMadeAndItsMergeClosesBackToTheWorld() throws Exception {
        workshop("Exchange");
        waitFor("the exchange window", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.optionsScreen && MainCanvas.optionsScreen != null;
            }
        });
        BattleMenu2 exchange = MainCanvas.optionsScreen;
        exchange.paint(Harness.offScreen());
        putTheSword(exchange);
        World.waitSent(-50, "00000015030001");
        tap(exchange.rankButton);
        World.waitSent(-50, "00010015030001");
        // The merge offer replaces it: Yes asks the quantity (empty: 1), No sends the merge.
        waitFor("the merge offer", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.rankingScreen;
            }
        });
        ChoiceDialog merge = MainCanvas.rankingScreen;
        // Its panel (210 wide at this width) shows its gold frame at the left edge.
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(352, 416);
        Graphics2 g = new Graphics2();
        g.graphics = image.getGraphics();
        merge.paint(g);
        int[] frame = new int[1];
        image.getRGB(frame, 0, 1, com.dorverio.onepiece.Screen.centerX - 105, com.dorverio.onepiece.Screen.centerY, 1, 1);
        assertEquals(0xC8A050, frame[0] & 0xffffff);
        tap(field(merge, "yesButton"));
        tap(MainCanvas.currentDialog.leftSoftKey);
        tap(field(merge, "noButton"));
        World.waitSent(-50, "0101001f070001");
        final UiButton close = field(merge, "closeButton");
        waitFor("the merge's Close", new Harness.Condition() {
            public boolean holds() {
                return close.posX >= 0;
            }
        });
        tap(close);
        World.waitSent(-50, "01040000000000");
        assertSame(MainCanvas.screenManager, MainCanvas.mainMenu);
    }

    private static UiButton field(ChoiceDialog dialog, String name) throws Exception {
        java.lang.reflect.Field f = ChoiceDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        return (UiButton) f.get(dialog);
    }

    @Test
    public void upgradeSendsTheChoiceAndShowsTheServersResult() throws Exception {
        workshop("Upgrade");
        waitFor("the upgrade window", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.optionsScreen && MainCanvas.optionsScreen.menuMode == 2;
            }
        });
        final BattleMenu2 upgrade = MainCanvas.optionsScreen;
        putTheSword(upgrade);
        // The sword is put in with a count of 1.
        World.waitSent(-67, "02010015030001");
        waitFor("the sword in slot 0", new Harness.Condition() {
            public boolean holds() {
                return BattleWindow.selectedItems[0] != null;
            }
        });
        tap(upgrade.rankButton);
        World.waitSent(-67, "02070015030001");
        // The result: the sword moves to slot 1, then the server's text shows.
        waitFor("the sword in slot 1", new Harness.Condition() {
            public boolean holds() {
                return BattleWindow.selectedItems[1] != null && BattleWindow.selectedItems[1].itemId == 21;
            }
        });
        waitFor("the upgrade result", new Harness.Condition() {
            public boolean holds() {
                return shows("Upgraded");
            }
        });
        upgrade.paint(Harness.offScreen());
    }

    /** The storage as the script opens it: an axe, 3 stones and a gem, 3 of 3 places (Vault: empty). */
    private static StoragePanel openStorage(String option, int count) throws Exception {
        final ItemListScreen before = MainCanvas.uiGroupAlt;
        workshop(option);
        waitFor("the storage tab", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.uiGroupAlt != before && MainCanvas.mainMenu == MainCanvas.uiGroupAlt
                        && MainCanvas.uiGroupAlt.items.size() == 2
                        && ((MenuPanel) MainCanvas.uiGroupAlt.items.get(1)).capacity == 3;
            }
        });
        // The second tab row is the storage.
        Harness.tap(MenuPanel.panelX + 22, MenuPanel.panelY + 36 + MenuPanel.lineHeight);
        StoragePanel storage = (StoragePanel) MainCanvas.uiGroupAlt.selectedItem;
        assertEquals(count, storage.items.size());
        return storage;
    }

    /**
     * Taps the stored item with this id (twice where it is not the selected one; none stored: the
     * first place), then a command of the list it opens.
     */
    private static void command(StoragePanel storage, int id, final UiButton button) throws Exception {
        int i = Math.max(0, storage.items.indexOf(ItemInfo.findByTypeAndId(id < 30 ? (byte) 3 : (byte) 7, (short) id, storage.items)));
        int x = storage.leftX + i % Grid.cols * MenuPanel.rowHeight + MenuPanel.rowHeight / 2;
        int y = storage.labelY + i / Grid.cols * MenuPanel.rowHeight + MenuPanel.rowHeight / 2;
        if (storage.selectedIndex != i) {
            Harness.tap(x, y);
        }
        Harness.tap(x, y);
        final Screen list = MainCanvas.transitionOverlay;
        waitFor("the storage's commands", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.fadeOverlay == list && list.active && list.items.contains(button);
            }
        });
        Harness.tap(list.x + list.width / 2, list.startY + list.items.indexOf(button) * list.rowHeight + list.rowHeight / 2);
    }

    /** Waits for the message that starts so, and closes it. */
    private static void message(final String start) throws Exception {
        waitFor("the message " + start, new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.currentDialog != null && MainCanvas.currentDialog.lines != null
                        && MainCanvas.currentDialog.lines[0].startsWith(start);
            }
        });
        tap(((MessageDialog) MainCanvas.currentDialog).closeButton);
    }

    private static int stored(int id) {
        ItemInfo item = ItemInfo.findByTypeAndId((byte) 7, (short) id, PlayerUnit.reserveUnits);
        return item == null ? 0 : item.stack;
    }

    private static void waitStored(final int stones) throws Exception {
        waitFor(stones + " stones stored", new Harness.Condition() {
            public boolean holds() {
                return stored(30) == stones;
            }
        });
    }

    @Test
    public void storageShowsItsItemsAgainstItsCapacitySortsThemAndExits() throws Exception {
        StoragePanel storage = openStorage("Storage", 3);
        assertEquals(7, storage.kind);
        storage.paint(Harness.offScreen());
        // -61's three values (30, 20, 10) are countdowns the tab screen's sidebar ticks each second.
        waitFor("-61's countdowns to tick", new Harness.Condition() {
            public boolean holds() {
                return MenuPanel.tabList.seconds > 20 && MenuPanel.tabList.seconds < 30
                        && MenuPanel.statList.seconds > 10 && MenuPanel.statList.seconds < 20
                        && MenuPanel.itemList.seconds > 0 && MenuPanel.itemList.seconds < 10;
            }
        });
        // Sort puts the axe after the stones and the gem.
        command(storage, 22, StoragePanel.sortButton);
        assertEquals(22, ((ItemInfo) storage.items.get(2)).itemId);
        command(storage, 30, storage.closeButton);
        assertSame(MainCanvas.screenManager, MainCanvas.mainMenu);
    }

    @Test
    public void storageTakesOutAndStoresWithinTheRoomOfBagAndStorage() throws Exception {
        StoragePanel storage = openStorage("Storage", 3);
        int from = Harness.server.log().length();
        // Bag and storage are full (3 of 3): neither the stones out nor the bag's stones in.
        command(storage, 30, StoragePanel.selectAllButton);
        message(Strings.bagFullPrefix);
        command(storage, 30, StoragePanel.storeButton);
        message(Strings.storageFullPrefix);
        assertTrue(Harness.server.log().indexOf("recv cmd=-32", from) < 0);
        // The gem goes out (one: no amount asked), the bag's 5 stones go in (8 there), and all 8
        // go out at once; stored again, one of them goes out through the amount prompt (empty: 1).
        command(storage, 31, StoragePanel.selectButton);
        World.waitSent(-32, "02001f0700000001");
        command(storage, 30, StoragePanel.storeButton);
        World.waitSent(-32, "01001e0700000005");
        waitStored(8);
        command(storage, 30, StoragePanel.selectAllButton);
        World.waitSent(-32, "02001e0700000008");
        waitFor("the stones in the bag", new Harness.Condition() {
            public boolean holds() {
                return stored(30) == 0 && ItemInfo.findByTypeAndId((byte) 7, (short) 30, PlayerUnit.army).stack == 8;
            }
        });
        command(storage, 22, StoragePanel.storeButton);
        World.waitSent(-32, "01001e0700000008");
        waitStored(8);
        command(storage, 30, StoragePanel.selectButton);
        tap(MainCanvas.overlayDialog.leftSoftKey);
        World.waitSent(-32, "02001e0700000001");
        waitFor("7 stones stored", new Harness.Condition() {
            public boolean holds() {
                return stored(30) == 7 && MainCanvas.overlayDialog == null;
            }
        });
    }

    @Test
    public void anEmptyStorageListsItsCommandsOnTheSelectKeyAndATapAndStores() throws Exception {
        StoragePanel storage = openStorage("Vault", 0);
        // The select key lists the commands (a tap outside closes them), as a tap on the grid does;
        // store sends the bag's 8 stones, which the storage then shows.
        Harness.press(-5);
        final Screen list = MainCanvas.transitionOverlay;
        waitFor("the commands on the select key", new Harness.Condition() {
            public boolean holds() {
                return list.active && list.items.contains(StoragePanel.storeButton);
            }
        });
        Harness.tap(1, 1);
        assertTrue(!list.active);
        command(storage, 0, StoragePanel.storeButton);
        waitStored(8);
        assertEquals(1, storage.items.size());
    }

    @Test
    public void theWorldDrawsWithAnAvatar() throws Exception {
        int before = GameScene.avatars.size();
        World.dispatch(-56, new Object[] {b(1), s(3), s(60), s(60), b(4), s(0), s(1), s(2), s(3)});
        assertEquals(before + 1, GameScene.avatars.size());
        MainCanvas.screenManager.paint(Harness.offScreen());
    }

    @Test
    public void anArenaUnitFightsWithTheFormsTheServerListsForIt() throws Exception {
        // The arena (world type 3) with unit 8 (kind 0), a monster beside it and unit 8's forms
        // 40 and 41 (29), as the script sends them.
        workshop("Arena");
        waitFor("unit 8", new Harness.Condition() {
            public boolean holds() {
                return CombatEntity.findEntity(8, (byte) 0) != null;
            }
        });
        final CombatEntity unit = CombatEntity.findEntity(8, (byte) 0);
        // Idle in the arena, it strikes the monster in sight with its next listed form.
        final java.lang.reflect.Field next = BattleShip.class.getDeclaredField("targetIndex");
        next.setAccessible(true);
        waitFor("unit 8 to strike with form 40", new Harness.Condition() {
            public boolean holds() throws Exception {
                return next.getInt(unit) == 1;
            }
        });
    }

    @Test
    public void aStunTheServerSendsIsDrawnOnThePlayerAndHoldsHimTillItRunsOut() throws Exception {
        final CombatEntity me = GameScene.playerEntity;
        workshop("Stun");
        waitFor("the stun (buff 8) on the player", new Harness.Condition() {
            public boolean holds() {
                return me.bullets.size() == 1 && ((Buff) me.bullets.get(0)).buffId == 8;
            }
        });
        // Drawn over the player from its effect image.
        assertTrue(((Buff) me.bullets.get(0)).sprite.image != null);
        MainCanvas.screenManager.paint(Harness.offScreen());
        int x = me.posX;
        Harness.key("keyPressed", -4);
        Thread.sleep(500);
        Harness.key("keyReleased", -4);
        assertEquals(x, me.posX);
        waitFor("the stun to run out", new Harness.Condition() {
            public boolean holds() {
                return me.bullets.size() == 0;
            }
        });
        final int from = me.posX;
        Harness.key("keyPressed", -4);
        waitFor("the player to walk again", new Harness.Condition() {
            public boolean holds() {
                return me.posX > from;
            }
        });
        Harness.key("keyReleased", -4);
    }
}
