package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.StandIn;

/**
 * Map entry: the first map after the character's choice, a portal's map change and a
 * teleport each pass through the loading screen, whose setup tells the server the new map (packet
 * 0) once, then shows the world with the map change's status and the map's banner. The keypad's
 * left soft key (the side menu's return row) sends the return and opens the tab screen, not the
 * loading screen.
 */
public class MapEntryTest {
    static StandIn server;

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        File script = File.createTempFile("mapentry", ".script");
        script.deleteOnExit();
        FileOutputStream out = new FileOutputStream(script);
        out.write(Files.readAllBytes(Paths.get("stubs/server/login.script")));
        out.write(Files.readAllBytes(Paths.get("src/test/resources/unnamed/mapentry.script")));
        out.close();
        server = new StandIn(script.getPath());
        System.setProperty("server.port", String.valueOf(server.port));
        Harness.enterWorld();
    }

    /** How many packets 0 (map id, state) the stand-in got for this map and state. */
    static int entries(int map, int state) {
        String log = server.log(), mark = "recv cmd=0 len=3 bytes=000" + map + "0" + state;
        int count = 0;
        for (int i = log.indexOf(mark); i >= 0; i = log.indexOf(mark, i + 1)) {
            count++;
        }
        return count;
    }

    static void waitForMap(final int map, final int state) throws Exception {
        Harness.waitFor("the world of map " + map, new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.screenManager && MainCanvas.stageData.typeId == map && entries(map, state) > 0;
            }
        });
        Thread.sleep(500);
        assertEquals(1, entries(map, state));
    }

    @Test
    public void eachMapIsEnteredThroughTheLoadingScreenAndToldToTheServerOnce() throws Exception {
        waitForMap(1, 0);

        // A step into the portal: map 3 shows in its status 1, with the map's banner.
        Harness.key("keyPressed", -4);
        Harness.waitFor("the player to walk right", new Harness.Condition() {
            public boolean holds() {
                return GameScene.playerEntity.posX > 96;
            }
        });
        Harness.key("keyReleased", -4);
        waitForMap(3, 0);
        assertEquals(1, entries(1, 0));
        assertEquals(1, GameScene.sceneState);
        assertTrue(BattleView.bubbleTimer > 0 && BattleView.bubbleTimer < 100);

        // Its back key asks for the list, answered with a teleport: the loading screen again, and
        // one packet 0 (map 3, in the teleport's state 1) before the world shows in status 0.
        UiButton back = MainCanvas.screenManager.rightSoftKey;
        Harness.tap(back.posX, back.posY);
        waitForMap(3, 1);
        assertEquals(1, entries(3, 0));
        assertEquals(0, GameScene.sceneState);
        assertEquals(72, GameScene.playerEntity.posX);

        // On this pointer device the world draws no soft keys, yet the keypad's left soft key (-6)
        // sends the return (-45) and shows the tab screen; no map, and no loading screen, follows.
        assertEquals(null, MainCanvas.screenManager.leftSoftKey);
        Harness.press(-6);
        Harness.waitFor("the return (-45)", new Harness.Condition() {
            public boolean holds() {
                return server.log().indexOf("recv cmd=-45 ") >= 0;
            }
        });
        assertSame(MainCanvas.itemListScreen, MainCanvas.mainMenu);
        Thread.sleep(500);
        assertSame(MainCanvas.itemListScreen, MainCanvas.mainMenu);

        // Its close key returns to the world, where the player walks again.
        UiButton close = MainCanvas.itemListScreen.leftSoftKey;
        Harness.tap(close.posX, close.posY);
        assertSame(MainCanvas.screenManager, MainCanvas.mainMenu);
        Harness.key("keyPressed", -4);
        Harness.waitFor("the player to walk right", new Harness.Condition() {
            public boolean holds() {
                return GameScene.playerEntity.posX > 72;
            }
        });
        Harness.key("keyReleased", -4);
    }
}
