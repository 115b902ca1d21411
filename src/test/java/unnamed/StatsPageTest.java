package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Harness;

/**
 * The tab screen's stats page (ShopPanel) lists the stats of the server's -10 with the
 * temporary bonuses of 32, and its roster page spends a point (-16), reached by the player's keys
 * and taps.
 */
public class StatsPageTest {
    @BeforeClass
    public static void start() throws Exception {
        World.enter();
    }

    static int[] pixels(MenuPanel page) {
        Image image = Image.createImage(352, 416);
        Graphics2 g = new Graphics2();
        g.graphics = image.getGraphics();
        page.paint(g);
        int[] rgb = new int[352 * 416];
        image.getRGB(rgb, 0, 352, 0, 0, 352, 416);
        return rgb;
    }

    @Test
    public void statsPageShowsTheServersStatsAndSpendsAPoint() throws Exception {
        // '#' opens the tab screen; the stats page is the third tab.
        World.openTabs();
        assertSame(MainCanvas.itemListScreen, MainCanvas.mainMenu);
        Harness.tap(MenuPanel.panelX + 22, MenuPanel.panelY + 36 + 2 * MenuPanel.lineHeight);
        Harness.waitFor("the stats page", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.itemListScreen.selectedItem instanceof ShopPanel;
            }
        });
        ShopPanel page = (ShopPanel) MainCanvas.itemListScreen.selectedItem;
        int[] before = pixels(page);

        // The player's data again (-10) with two stats, one roster entry "Zed" and one point.
        World.dispatch(-10, new Object[] {new Short((short) 7), "Ann", new Integer(100), new Integer(100),
                new Integer(0), new Integer(0), new Short((short) 10), new Short((short) 100), new Byte((byte) 1),
                new Integer(0), new Short((short) 0), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0),
                new Byte((byte) 1), "Zed", new Short((short) 3), new Short((short) 4), new Byte((byte) 0),
                new Short((short) 1), new Byte((byte) 0), new Byte((byte) 2), new Byte((byte) 1), new Short((short) 12),
                new Byte((byte) 2), new Short((short) 30)});
        int[] stats = pixels(page);
        assertFalse("the stats are drawn", Arrays.equals(before, stats));

        // With an effect on the player (22) and the stats' names (-7, 2), a temporary bonus of 5
        // on stat 1 (32) is drawn beside it, and a 32 without bonuses takes it away.
        PlayerUnit player = GameScene.playerEntity;
        World.dispatch(-7, new Object[] {new Byte((byte) 2), new Short((short) 3), "Hp", new Byte((byte) 0), new Byte((byte) 0),
                "Str", new Byte((byte) 0), new Byte((byte) 0), "Dex", new Byte((byte) 0), new Byte((byte) 0), new Short((short) 1)});
        stats = pixels(page);
        World.dispatch(22, new Object[] {new Byte((byte) 0), new Short((short) 1003), new Short((short) 0), new Byte((byte) 0),
                new Short((short) 0), new Short((short) 0), new Integer(600000), new Byte(player.type), new Byte((byte) 1),
                new Short((short) player.typeId), new Byte((byte) 0)});
        World.dispatch(32, new Object[] {new Byte((byte) 1), new Byte((byte) 1), new Short((short) 5)});
        assertFalse("the bonus is drawn", Arrays.equals(stats, pixels(page)));
        World.dispatch(32, new Object[] {new Byte((byte) 0)});
        assertTrue("the bonus is gone", Arrays.equals(stats, pixels(page)));

        // Right turns to the roster page; a tap on its first row spends the point there.
        Harness.press(-4);
        Thread.sleep(300);
        Harness.tap(page.leftX + page.innerWidth / 2, page.labelY + page.margin + MainCanvas.lineSpacing * 3 / 2 + 5);
        Harness.waitFor("the point spent on entry 0", new Harness.Condition() {
            public boolean holds() {
                return "000001".equals(World.sent(-16));
            }
        });
        assertSame(page, MainCanvas.itemListScreen.selectedItem);
    }
}
