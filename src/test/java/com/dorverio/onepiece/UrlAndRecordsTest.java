package com.dorverio.onepiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The saved image records are deleted and the others kept; a URL goes to the platform
 * and the game ends. Methods run by name, so the game is still running for the records.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UrlAndRecordsTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @Test
    public void deleteAllRecordsDropsOnlyTheSubImageStores() throws Exception {
        String[] names = {"SUB_image3", "SUB_imageLogo", "SUB_imag", "SUB_keep", "xSUB_image"};
        for (int i = 0; i < names.length; i++) {
            GameMidlet.saveRecord(names[i], new byte[] {(byte) i});
        }
        GameMidlet.deleteAllRecords();
        Vector left = new Vector();
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            left.addElement(stores[i]);
        }
        assertTrue(left.toString(), !left.contains("SUB_image3") && !left.contains("SUB_imageLogo"));
        assertTrue(left.toString(), left.contains("SUB_imag") && left.contains("SUB_keep") && left.contains("xSUB_image"));
        assertEquals(3, GameMidlet.loadRecord("SUB_keep")[0]);
        assertNull(GameMidlet.loadRecord("SUB_image3"));
    }

    @Test
    public void openUrlHandsTheUrlToThePlatformAndEndsTheGame() throws Exception {
        final Vector messages = new Vector();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable error) {
                messages.addElement(title + " " + text);
            }
        });
        assertTrue(MIDletBridge.getMIDletContext(GameMidlet.instance) != null);
        GameMidlet.openUrl("http://example.com/page");
        Harness.waitFor("the platform to get the URL", new Harness.Condition() {
            public boolean holds() {
                return messages.toString().indexOf("http://example.com/page") >= 0;
            }
        });
        assertNull(MIDletBridge.getMIDletContext(GameMidlet.instance));
    }
}
