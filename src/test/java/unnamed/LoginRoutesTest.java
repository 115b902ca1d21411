package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;

import unnamed.GameDataTableTest.Out;

/**
 * The packets of the login and the entry into the world, each dispatched with the layout its
 * handler reads: the character list (-4), the refresh after a login (-2), the main character
 * (-10), the map (0) and the server's dialog (-11). No server is connected, so what the client
 * answers stays in the sender's queue.
 */
public class LoginRoutesTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @Test
    public void characterListShowsEachCharacterOrOpensCreation() throws Exception {
        queue().removeAllElements();
        new Out().b(2)
                .s(7).u("Ann").b(1).s(10).s(3).s(12).b(6).b(1).s(21).b(1).s(22).b(0).b(0).b(0).b(1).s(25).b(0)
                .s(8).u("Bob").b(2).s(4).s(0).s(0).b(6).b(0).b(0).b(0).b(0).b(0).b(0).b(2).i(300)
                .dispatch(-4);
        assertTrue(MainCanvas.mainMenu == MainCanvas.animator);
        assertEquals(2, ProtocolInfo.characters.size());
        CombatEntity ann = (CombatEntity) ProtocolInfo.characters.get(0);
        assertEquals("Ann", ann.displayName);
        assertEquals(7, ann.typeId);
        assertEquals(10, ann.levelNumber);
        assertEquals(3, ann.hatSlot);
        assertEquals(12, ann.shieldSlot);
        assertEquals(21, ann.weaponSlot);
        assertEquals(22, ann.glovesSlot);
        assertEquals(25, ann.shoeSlot);
        CombatEntity bob = (CombatEntity) ProtocolInfo.characters.get(1);
        assertEquals(2, bob.kind);
        assertEquals(2, bob.lockCount);
        assertEquals(300, bob.knockTimer);

        // -2 asks for the item list (-7 3) only once a character is chosen; choosing Bob sends his id.
        new Out().dispatch(-2);
        assertEquals("", sent(-7));
        MainCanvas.animator.handleCommand(0, 1);
        assertEquals(" 0008", sent(-51));
        new Out().dispatch(-2);
        assertEquals(" 03", sent(-7));

        new Out().b(0).dispatch(-4);
        assertEquals(0, ProtocolInfo.characters.size());
        assertTrue(MainCanvas.mainMenu == BagScreen.getInstance());
    }

    @Test
    public void mainCharacterThenMapPutThePlayerInTheWorld() throws Exception {
        queue().removeAllElements();
        // The server settings the login asks for: tile limits of tileset 0, no valid map ids.
        new Out().b(4).b(2).b(10).b(20).dispatch(-7);
        new Out().b(10).b(0).dispatch(-7);
        Out player = new Out().s(7).u("Ann").i(100).i(90).i(80).i(70).s(12).s(150).b(1).i(33).s(5).b(0).b(2).b(3)
                .b(1).u("crew").s(4).s(6).b(1).b(2).s(9)
                .s(17).b(2).b(1).b(2).b(3).b(4).b(1).b(25).s(40);
        player.dispatch(-10);
        PlayerUnit me = GameScene.playerEntity;
        assertEquals(7, me.typeId);
        assertEquals("Ann", me.displayName);
        assertEquals(90, me.nextLevel);
        assertEquals(70, me.savedLevel);
        assertEquals(150, me.maxHp);
        assertEquals(33, me.defense);
        assertEquals(5, PlayerUnit.skillPoints);
        assertEquals(3, PlayerUnit.vipLimit);
        assertEquals("crew", PlayerUnit.dialogs[0].label);
        assertEquals(17, PlayerUnit.startLevel);
        assertArrayEquals(new byte[] {3, 4}, PlayerUnit.slotTypes);
        assertEquals(40, PlayerUnit.baseBonus);
        // The first main character of a session asks for the five item lists; a second one does not.
        assertEquals(" 0001 0002 0003 0004 0005", sent(-33));
        player.dispatch(-10);
        assertTrue(me == GameScene.playerEntity);
        assertEquals(" 0001 0002 0003 0004 0005", sent(-33));

        StringBuffer tiles = new StringBuffer();
        Out map = new Out().s(3).b(0).b(0).s(60).s(72).i(1).i(2).i(3).i(4).b(1).b(0).i(103).b(10).b(10).b(0);
        for (int i = 0; i < 100; i++) {
            map.b(1);
        }
        map.i(0).b(1).u("Town").s(200).s(120).b(2).s(9).b(-1).b(0).b(1).dispatch(0);
        // The map is entered through the loading screen, which shows the world after its setup.
        assertTrue(MainCanvas.mainMenu == MainCanvas.questScreen);
        assertEquals(3, MainCanvas.stageData.typeId);
        assertEquals(10, MainCanvas.stageData.width);
        assertEquals(60, me.posX);
        assertEquals(72, me.posY);
        assertEquals(2, me.savedExp);
        assertEquals(4, me.savedLevel);
        assertEquals("Town", ((Particle) Config.portals.get(0)).label);
        assertTrue(MapState.ready);
        assertEquals(9, MapState.zoneId);
        assertEquals(1, MapState.weatherLevel);
    }

    @Test
    public void serverDialogShowsItsTextAndSendsTheChosenAnswer() throws Exception {
        queue().removeAllElements();
        new Out().s(44).b(0).u("Title").u("Go on?").b(2).u("Yes").b(1).b(-1).u("No").b(2).b(-1).dispatch(-11);
        MessageDialog dialog = (MessageDialog) MainCanvas.currentDialog;
        assertEquals("Go on?", dialog.lines[0]);
        assertEquals(3, dialog.menuItems.size());
        UiButton no = (UiButton) dialog.menuItems.get(1);
        assertEquals("No", no.label);
        no.activate();
        assertEquals(" 002c02", sent(-11));
        assertNull(MainCanvas.currentDialog);

        // Type 1: a popup with the text and a button that opens the title's link.
        new Out().s(45).b(1).u("http://x").u("Read this").b(0).dispatch(-11);
        dialog = (MessageDialog) MainCanvas.currentDialog;
        assertEquals("Read this", dialog.lines[0]);
        assertEquals(2, dialog.menuItems.size());
    }

    private static Vector queue() {
        return ServerConnection.getQueue(ServerConnection.getInstance()).pendingMessages;
    }

    /** The payloads, in hex, of the queued packets of this command, each after a space. */
    private static String sent(int command) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < queue().size(); i++) {
            Packet packet = (Packet) queue().elementAt(i);
            if (packet.command == command) {
                s.append(' ');
                byte[] data = packet.getData();
                for (int j = 0; j < data.length; j++) {
                    s.append(Character.forDigit((data[j] >> 4) & 15, 16)).append(Character.forDigit(data[j] & 15, 16));
                }
            }
        }
        return s.toString();
    }
}
