package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Harness;

/**
 * NPCs, quests and server menus (the packets of src/test/resources/unnamed/npc.script): an NPC
 * stands drawn, a tap opens its menu, its rows send the talk and the quest, the right soft key
 * closes it; a quest's details; a menu dialog's choice; banners and hints.
 */
public class NpcTest {
    /** A 20 x 80 PNG of two 40 px frames, opaque blue (0x2850c8) below a 5 px transparent top. */
    private static final String IMAGE = "89504e470d0a1a0a0000000d4948445200000014000000500806000000194055770000003c4944415478daedd7310d0040080441e420e765e30a4c7c01c96c72edf417a17de5abfe392010080402814020f018283f0508040281402010085c060e1161493d555d637f0000000049454e44ae426082";

    private static CombatEntity pia;

    @BeforeClass
    public static void start() throws Exception {
        World.enter();
        // Table 7 names the collected items; the NPC's image (id 5001); Pia (101) at (150, 150),
        // who opens her menu when tapped (state 1), image 1 in two frames.
        World.dispatch(-7, new Object[] {b(7), s(1), "Wolf pelt", s(1)});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(5001);
        for (int i = 0; i < IMAGE.length(); i += 2) {
            out.writeByte(Integer.parseInt(IMAGE.substring(i, i + 2), 16));
        }
        PacketDispatcher.getInstance().dispatch(new Packet((byte) -51, bytes.toByteArray()));
        World.dispatch(16, new Object[] {b(1), s(101), "Pia", "Talk", "Pia", s(150), s(150), b(1), b(0), b(24), b(24),
                b(0), b(1), b(2)});
        pia = CombatEntity.findEntity((short) 101, (byte) 2);
    }

    /** -23 (0): quest 11 from Pia, status 0; quest 13 from Pia, status 1, 2 of 5 "Wolf pelt". */
    private static void quests() throws Exception {
        World.dispatch(-23, new Object[] {b(0), b(1), s(11), b(1), b(0), "Lost cat", s(101), "Find the cat", b(0),
                "Find it", "10 gold", b(1), s(13), b(1), b(1), "Pelts", s(101), "Done", "Bring pelts", b(1), b(2), s(0),
                s(5), s(2), "20 gold", s(3), b(0)});
    }

    private static Byte b(int v) {
        return new Byte((byte) v);
    }

    private static Short s(int v) {
        return new Short((short) v);
    }

    /** Taps Pia where she stands and waits for her menu (Talk, and Items when she has quests). */
    private static Screen openPiaMenu() throws Exception {
        final Screen menu = MainCanvas.transitionOverlay;
        menu.close();
        // The first tap on an NPC that is not the target only targets her; the next one opens her.
        for (int i = 0; i < 2 && !menu.active; i++) {
            Harness.tap(pia.posX - MenuScreen.menuData.x, pia.posY - pia.bodyHeight / 2 - MenuScreen.menuData.y);
            Thread.sleep(300);
        }
        Harness.waitFor("Pia's menu", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.fadeOverlay == menu && menu.active && menu.items.size() > 0;
            }
        });
        return menu;
    }

    private static void tapRow(Screen list, int row) throws Exception {
        Harness.tap(list.x + list.width / 2, list.startY + row * list.rowHeight + list.rowHeight / 2);
    }

    @Test
    public void npcStandsDrawnAndHerMenuTakesAQuestAndTalks() throws Exception {
        quests();
        Image image = Image.createImage(352, 416);
        Graphics2 g = new Graphics2();
        g.graphics = image.getGraphics();
        MainCanvas.screenManager.paint(g);
        int[] rgb = new int[352 * 416];
        image.getRGB(rgb, 0, 352, 0, 0, 352, 416);
        int blue = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xffffff) == 0x2850c8) {
                blue++;
            }
        }
        assertTrue("Pia's image is drawn", blue > 100);

        // Items lists her two quests; a quest row sends 1 with the quest and Pia.
        Screen menu = openPiaMenu();
        tapRow(menu, 1);
        Harness.waitFor("the quest rows", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.transitionOverlay.active && MainCanvas.transitionOverlay.items.size() == 2
                        && ((UiButton) MainCanvas.transitionOverlay.items.get(0)).actionCode == 1;
            }
        });
        tapRow(menu, 0);
        World.waitSent(1, "000b0065");

        // Talk sends -19 with Pia's id.
        tapRow(openPiaMenu(), 0);
        World.waitSent(-19, "0065");

        // A quest she takes back (-23, 1: type 2, quest 12, status 2) is handed in from Items at once.
        World.dispatch(-23, new Object[] {b(1), b(2), s(12), b(1), b(2), "Letter", s(102), s(101), "To Pia", b(0),
                "Go", "5 gold", "Thanks"});
        tapRow(openPiaMenu(), 1);
        World.waitSent(1, "000c0065");
    }

    @Test
    public void theRightSoftKeyClosesTheNpcMenu() throws Exception {
        Screen menu = openPiaMenu();
        Harness.press(-7);
        assertFalse(menu.active);
    }

    @Test
    public void aQuestsDetailsShowItsStatusObjectivesAndButton() throws Exception {
        // -23 (5, 13): the server shows quest 13's details; status 1 lists its objective's count.
        World.dispatch(-23, new Object[] {b(5), s(13)});
        MessageDialog details = (MessageDialog) MainCanvas.currentDialog;
        details.paint(Harness.offScreen());
        String text = "";
        for (int i = 0; i < details.lines.length; i++) {
            text += details.lines[i] + "|";
        }
        assertTrue(text, text.indexOf("Wolf pelt: 2/5") >= 0);
        MainCanvas.clearScreens();

        // From the quest tab (quest 13 alone), a taken quest's details offer its button, which
        // sends -23 (2, 13).
        World.dispatch(-23, new Object[] {b(0), b(0), b(1), s(13), b(1), b(1), "Pelts", s(101), "Done", "Bring pelts",
                b(1), b(2), s(0), s(5), s(2), "20 gold", s(3), b(0)});
        MainCanvas.itemListScreen.selectedIndex = 4;
        MainCanvas.itemListScreen.showFrom(MainCanvas.screenManager);
        EntryListScreen list = (EntryListScreen) MainCanvas.itemListScreen.selectedItem;
        Harness.tap(list.leftX + 20, list.labelY + 10);
        Harness.tap(list.leftX + 20, list.labelY + 10);
        Harness.waitFor("the quest's details", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.currentDialog instanceof MessageDialog;
            }
        });
        details = (MessageDialog) MainCanvas.currentDialog;
        assertEquals(2, details.menuItems.size());
        UiButton button = (UiButton) details.menuItems.get(0);
        Harness.tap(button.posX, button.posY);
        World.waitSent(-23, "02000d");
        MainCanvas.clearScreens();
        MainCanvas.screenManager.show();
    }

    @Test
    public void aMenuDialogsChoiceGoesBackWithItsWindowCode() throws Exception {
        // -20: kind 0, window code 77, action 3, two rows; the second row sends -20 (77, 3, 1).
        World.dispatch(-20, new Object[] {b(0), s(77), b(3), "Pick a reward", b(2), "Gold", "Herb"});
        tapRow(MainCanvas.transitionOverlay, 1);
        World.waitSent(-20, "004d0301");
    }

    @Test
    public void bannersOfEachKindAndAHintShow() throws Exception {
        World.dispatch(-31, new Object[] {b(2), "Kind 2", b(3)});
        World.dispatch(-31, new Object[] {b(0), "Kind 0", b(1)});
        Harness.waitFor("the banners", new Harness.Condition() {
            public boolean holds() {
                return BattleView.bottomBanner != null && BattleView.topBanner != null;
            }
        });
        BattleView.drawBanners(Harness.offScreen());

        // In the world a hint rises above the player.
        int texts = GameScene.floatingTexts.size();
        World.dispatch(-64, new Object[] {"Hint"});
        assertEquals(texts + 1, GameScene.floatingTexts.size());
    }
}
