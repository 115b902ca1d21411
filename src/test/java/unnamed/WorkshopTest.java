package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.StandIn;

/**
 * Job 18: refine, exchange, upgrade and storage as the server opens them (workshop.script); the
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
        World.dispatch(-11, new Object[] {s(99), b(0), "Workshop", "Workshop", b(6), "Refine", b(1), b(-1),
                "Exchange", b(2), b(-1), "Upgrade", b(3), b(-1), "Storage", b(4), b(-1), "Arena", b(5), b(-1), "Stun", b(6), b(-1)});
        choose(option);
    }

    private static void waitFor(String what, Harness.Condition condition) throws Exception {
        Harness.waitFor(what, condition);
    }

    /** Taps the first cell of the window's army grid (the sword) and then its Select button. */
    private static void putTheSword(BattleWindow window) throws Exception {
        Harness.tap(window.areaX + window.iconSize / 2, window.areaY + window.iconSize / 2);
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
        merge.paint(Harness.offScreen());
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

    @Test
    public void storageShowsItsItemsAgainstItsCapacity() throws Exception {
        workshop("Storage");
        waitFor("the storage tab", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.uiGroupAlt && MainCanvas.uiGroupAlt.items.size() == 2
                        && ((MenuPanel) MainCanvas.uiGroupAlt.items.get(1)).capacity == 20;
            }
        });
        // The second tab row is the storage.
        Harness.tap(MenuPanel.panelX + 22, MenuPanel.panelY + 36 + MenuPanel.lineHeight);
        StoragePanel storage = (StoragePanel) MainCanvas.uiGroupAlt.selectedItem;
        assertEquals(7, storage.kind);
        assertEquals(1, storage.items.size());
        storage.paint(Harness.offScreen());
        // -61's three values (30, 20, 10) are countdowns the tab screen's sidebar ticks each second.
        waitFor("-61's countdowns to tick", new Harness.Condition() {
            public boolean holds() {
                return MenuPanel.tabList.seconds > 20 && MenuPanel.tabList.seconds < 30
                        && MenuPanel.statList.seconds > 10 && MenuPanel.statList.seconds < 20
                        && MenuPanel.itemList.seconds > 0 && MenuPanel.itemList.seconds < 10;
            }
        });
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
