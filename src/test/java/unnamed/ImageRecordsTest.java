package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.GameMidlet;
import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.StandIn;

/**
 * The image records: an image file the server sends (-39) is kept under "SUB_image" and its
 * name, and a new image version in the server's version list (-6) at the next start clears it.
 */
public class ImageRecordsTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @Test
    public void imageRecordsAreClearedByANewImageVersion() throws Exception {
        StandIn first = new StandIn("src/test/resources/unnamed/images1.script");
        StandIn second = new StandIn("src/test/resources/unnamed/images2.script");
        try {
            System.setProperty("server.port", String.valueOf(first.port));
            LoginRecoveryTest.logIn("ann", "secret");
            LoginRecoveryTest.waitForCharacterList();
            assertNotNull(GameMidlet.loadRecord("SUB_imagea.png"));

            // A new start asks for the versions again (the start clears MainMenu.connected).
            MainMenu.connected = false;
            System.setProperty("server.port", String.valueOf(second.port));
            LoginRecoveryTest.logIn("ann", "secret");
            LoginRecoveryTest.waitForCharacterList();
            assertNull(GameMidlet.loadRecord("SUB_imagea.png"));
            assertNotNull(GameMidlet.loadRecord("VerdataImageSave"));
        } finally {
            MainCanvas.worldMap.show();
            first.stop();
            second.stop();
            System.setProperty("server.port", String.valueOf(Harness.server.port));
        }
    }
}
