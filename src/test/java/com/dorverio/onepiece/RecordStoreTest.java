package com.dorverio.onepiece;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A settings record saved and read back through the host's record store, then deleted.
 */
public class RecordStoreTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @Test
    public void savesReadsBackOverwritesAndDeletesARecord() {
        GameMidlet.saveRecord("SUB_TEST", new byte[] {1, 0, 1});
        assertArrayEquals(new byte[] {1, 0, 1}, GameMidlet.loadRecord("SUB_TEST"));
        GameMidlet.saveRecord("SUB_TEST", new byte[] {7});
        assertArrayEquals(new byte[] {7}, GameMidlet.loadRecord("SUB_TEST"));
        GameMidlet.deleteRecord("SUB_TEST");
        assertNull(GameMidlet.loadRecord("SUB_TEST"));
    }
}
