package unnamed;

import static org.junit.Assert.assertEquals;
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
 * Job 5, map entry: the first map after the character's choice, the side menu's return row (and
 * the keypad's left soft key), a portal's map change and a teleport each pass through the loading
 * screen, whose setup tells the server the new map (packet 0) once, then shows the world with the
 * map change's status and the map's banner.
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

        // The return row: the loading screen at once, and no packet 0 until the new map comes.
        SideMenuTest.openSideMenu();
        Harness.tap(30, 3 * 50 + 25);
        waitForMap(2, 0);
        assertEquals(1, entries(1, 0));
        assertEquals(0, GameScene.sceneState);
        assertEquals(96, GameScene.playerEntity.posX);

        // A step into the portal: map 3 shows in its status 1, with the map's banner.
        Harness.key("keyPressed", -4);
        Harness.waitFor("the player to walk right", new Harness.Condition() {
            public boolean holds() {
                return GameScene.playerEntity.posX > 96;
            }
        });
        Harness.key("keyReleased", -4);
        waitForMap(3, 0);
        assertEquals(1, entries(2, 0));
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
        // asks for the return (-45) as the row does: map 2 once more.
        assertEquals(null, MainCanvas.screenManager.leftSoftKey);
        Harness.press(-6);
        Harness.waitFor("map 2 again", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.screenManager && MainCanvas.stageData.typeId == 2 && entries(2, 0) == 2;
            }
        });
    }
}
