package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Test;

import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.StandIn;

/**
 * ServerConnection against the stand-in on 127.0.0.1, without the game: the key exchange, a packet
 * each way enciphered on the wire and read back equal; and a connect where nothing listens.
 */
public class ServerConnectionTest {

    /** Records what the connection hands to its handler. */
    static final class Recorder implements PacketHandler2 {
        final Vector packets = new Vector();
        int failures;
        int losses;

        public void dispatch(Packet event) {
            packets.addElement(event);
        }

        public void enter() {
            failures++;
        }

        public void openBag() {
            losses++;
        }
    }

    @Test
    public void exchangesTheKeyThenAPacketEachWay() throws Exception {
        final StandIn server = new StandIn("src/test/resources/unnamed/connection.script");
        final Recorder handler = new Recorder();
        final ServerConnection connection = ServerConnection.getInstance();
        try {
            System.setProperty("server.host", "127.0.0.1");
            System.setProperty("server.port", String.valueOf(server.port));
            ServerConnection.setPacketHandler(handler);
            connection.connect("203.0.113.10", 2228);
            PacketSender.getInstance().sendNamedRequest("Zoro", (byte) 7, (short) 300, (short) -2);
            waitFor(new Harness.Condition() {
                public boolean holds() {
                    return handler.packets.size() > 0;
                }
            }, server);
            assertTrue(server.log(), server.received(-27).length() == 0 && connection.encrypted);
            assertEquals(8, connection.cipherKey.length);
            // -8: UTF "Zoro", byte 7, short 300, short -2, deciphered by the stand-in.
            assertEquals("00045a6f726f07012cfffe", server.received(-8));
            Packet answer = (Packet) handler.packets.elementAt(0);
            assertEquals(12, answer.command);
            DataInputStream in = answer.stream();
            assertEquals(-3, in.readByte());
            assertEquals(1000, in.readShort());
            assertEquals(123456789, in.readInt());
            assertEquals("Ahoy", in.readUTF());
            assertEquals(-2L, in.readLong());
            assertEquals(0x0a0b0c, (in.readByte() << 16) | (in.readByte() << 8) | in.readByte());
            assertEquals(-1, in.read());
            assertEquals(1, handler.packets.size());
            assertEquals(0, handler.failures + handler.losses);
            // connect does nothing while connected.
            connection.connect("127.0.0.1", server.port);
            Thread.sleep(600);
            assertTrue(server.log(), server.log().indexOf("[2]") < 0);
            // The server goes away after the connection had been working: reported as a loss.
            server.stop();
            waitFor(new Harness.Condition() {
                public boolean holds() {
                    return handler.losses > 0;
                }
            }, null);
            Thread.sleep(300);
            assertEquals(1, handler.losses);
            assertEquals(0, handler.failures);
            assertTrue(!connection.connected);
        } finally {
            connection.disconnect();
            server.stop();
        }
    }

    @Test
    public void aConnectWhereNothingListensReachesTheFailureCallback() throws Exception {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        final Recorder handler = new Recorder();
        System.setProperty("server.host", "127.0.0.1");
        System.setProperty("server.port", String.valueOf(port));
        ServerConnection.setPacketHandler(handler);
        ServerConnection connection = ServerConnection.getInstance();
        // A connect that the client drops while it is under way fails silently.
        connection.connect("203.0.113.10", 2228);
        Thread.sleep(100);
        connection.disconnect();
        Thread.sleep(800);
        assertEquals(0, handler.failures);
        connection.connect("203.0.113.10", 2228);
        waitFor(new Harness.Condition() {
            public boolean holds() {
                return handler.failures > 0;
            }
        }, null);
        Thread.sleep(300);
        assertEquals(1, handler.failures);
        assertEquals(0, handler.losses + handler.packets.size());
        assertTrue(!connection.connected && !connection.connecting);
    }

    static void waitFor(Harness.Condition condition, StandIn server) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; server log: " + (server == null ? "" : server.log()));
            }
            Thread.sleep(20);
        }
    }
}
