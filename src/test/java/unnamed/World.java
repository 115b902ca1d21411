package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import com.dorverio.onepiece.DeviceConfig;
import com.dorverio.onepiece.Harness;

/**
 * For the screen tests: logs in and enters the world as GameFlowTest does, and builds a server
 * packet from typed fields (Integer: int, Short: short, Byte: byte, String: UTF) and dispatches it.
 */
final class World {
    static void enter() throws Exception {
        Harness.enterWorld();
    }

    /**
     * Opens the tab screen at its first tab (the bag) by '#', as a phone with a QWERTY keyboard
     * does; on a pointer device the left arrow opens the side menu instead. The first press may
     * come before the player takes keys.
     */
    static void openTabs() throws Exception {
        DeviceConfig.qwertyKeyboard = true;
        try {
            for (int i = 0; i < 10 && MainCanvas.mainMenu != MainCanvas.itemListScreen; i++) {
                Harness.press('#');
                Thread.sleep(300);
            }
        } finally {
            DeviceConfig.qwertyKeyboard = false;
        }
    }

    static void dispatch(int command, Object[] fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < fields.length; i++) {
            Object f = fields[i];
            if (f instanceof Integer) {
                out.writeInt(((Integer) f).intValue());
            } else if (f instanceof Short) {
                out.writeShort(((Short) f).shortValue());
            } else if (f instanceof Byte) {
                out.writeByte(((Byte) f).byteValue());
            } else {
                out.writeUTF((String) f);
            }
        }
        PacketDispatcher.getInstance().dispatch(new Packet((byte) command, bytes.toByteArray()));
    }

    /** The payload (hex) of the first packet of this command the server got, or null. */
    static String sent(int command) {
        return Harness.server.received(command);
    }

    /** Waits for the stand-in to get a packet of this command and payload (hex), among any others. */
    static void waitSent(final int command, final String hex) throws Exception {
        Harness.waitFor("packet " + command + " " + hex, new Harness.Condition() {
            public boolean holds() {
                return Harness.server.log().indexOf("recv cmd=" + command + " len=" + hex.length() / 2 + " bytes=" + hex) >= 0;
            }
        });
    }
}
