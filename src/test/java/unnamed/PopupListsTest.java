package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.dorverio.onepiece.Harness;

/**
 * The login form's pop-up list: the list that Menu opens is drawn and takes
 * taps, its graphics entry is saved, and a link entry reaches the platform (which ends the game,
 * so it runs last).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PopupListsTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.waitFor("the first screen", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.worldMap;
            }
        });
        Harness.tap(216, 357);
        Harness.waitFor("the login form", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.shopScreen;
            }
        });
    }

    /** Taps Menu on the login form and waits for its list, painted once. */
    static void openMenu(final String title) throws Exception {
        Harness.tap(314, 399);
        Harness.waitFor("the list " + title, new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.transitionOverlay.active && title.equals(MainCanvas.transitionOverlay.title);
            }
        });
        assertSame(MainCanvas.transitionOverlay, MainCanvas.fadeOverlay);
        MainCanvas.transitionOverlay.paint(Harness.offScreen());
    }

    /** Taps row i of the open pop-up list where its paint draws it. */
    static void tapRow(int i) throws Exception {
        Screen list = MainCanvas.transitionOverlay;
        Harness.tap(list.x + list.width / 2, list.startY + i * list.rowHeight + list.rowHeight / 2);
    }

    @Test
    public void a_menuListShowsAndTheGraphicsEntryIsSaved() throws Exception {
        openMenu(Strings.menu);
        final boolean low = MainCanvas.lowGraphics;
        tapRow(1);
        Harness.waitFor("the graphics setting to change", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.lowGraphics != low;
            }
        });
        assertArrayEquals(new byte[] {(byte) (low ? 0 : 1)}, MathUtil.loadRecord("SUB_LOWGRAPHIC"));
        openMenu(Strings.menu);
        assertTrue(((UiButton) MainCanvas.transitionOverlay.items.get(1)).label.startsWith(low ? Strings.highGraphics : Strings.lowGraphics));
        // A tap outside the list closes it.
        Harness.tap(5, 5);
        Harness.waitFor("the list to close", new Harness.Condition() {
            public boolean holds() {
                return !MainCanvas.transitionOverlay.active;
            }
        });
        // The game's start reads it back, and shows the first screen again.
        MainCanvas.lowGraphics = low;
        MainCanvas.instance.loadGameData();
        assertEquals(!low, MainCanvas.lowGraphics);
        start();
    }

    @Test
    public void b_linkEntryGoesToThePlatform() throws Exception {
        final Vector messages = new Vector();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable error) {
                messages.addElement(text);
            }
        });
        openMenu(Strings.menu);
        tapRow(2);
        Harness.waitFor("the links list", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.transitionOverlay.active && Strings.links.equals(MainCanvas.transitionOverlay.title);
            }
        });
        assertEquals(4, MainCanvas.transitionOverlay.items.size());
        tapRow(0);
        Harness.waitFor("the platform to get the website link", new Harness.Condition() {
            public boolean holds() {
                return messages.toString().indexOf("http://game.example/index.php") >= 0;
            }
        });
    }
}
