package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.GameMidlet;
import com.dorverio.onepiece.Harness;

/**
 * Screen rules: a list's selection at its ends (the side menu stops, the tab list wraps), and a
 * prompt's text (the address prompt deletes the saved address on empty text, stores none without
 * a port).
 */
public class ScreenRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        World.enter();
    }

    @Test
    public void sideMenuStopsAtItsEndsAndTabsWrap() throws Exception {
        GameScene.hud.handleAction(4);
        final ListMenu menu = MainCanvas.messageBox;
        Harness.press(-1);
        assertEquals(0, menu.selectedIndex);
        final int last = menu.items.size() - 1;
        for (int i = 0; i <= last + 1; i++) {
            Harness.press(-2);
        }
        assertEquals(last, menu.selectedIndex);
        menu.handleCommand(-1, 0);
        Harness.waitFor("the side menu to close", new Harness.Condition() {
            public boolean holds() {
                return !menu.active;
            }
        });

        final ItemListScreen tabs = MainCanvas.itemListScreen;
        tabs.showFrom(MainCanvas.screenManager);
        tabs.mode = 0;
        Harness.press(-1);
        assertEquals(tabs.items.size() - 1, tabs.selectedIndex);
        assertSame(tabs.items.get(tabs.selectedIndex), tabs.selectedItem);
        Harness.press(-2);
        assertEquals(0, tabs.selectedIndex);
    }

    @Test
    public void emptyAddressPromptDeletesTheSavedAddressAndOneWithoutPortIsNotStored() throws Exception {
        MainMenu login = MainCanvas.shopScreen;
        login.handleCommand(8, 0);
        PromptDialog prompt = (PromptDialog) MainCanvas.currentDialog;
        prompt.inputField.setText("10.0.0.1/2228");
        login.handleCommand(9, 0);
        assertNotNull(GameMidlet.loadRecord("Main_IPNEW"));
        prompt.inputField.setText("   ");
        login.handleCommand(9, 0);
        assertEquals("", MainCanvas.statusText);
        assertNull(GameMidlet.loadRecord("Main_IPNEW"));
        // An address without its port is shown the expected form and not stored.
        prompt.inputField.setText("10.0.0.1");
        login.handleCommand(9, 0);
        assertNull(GameMidlet.loadRecord("Main_IPNEW"));
        MainCanvas.setDialog(null);
    }
}
