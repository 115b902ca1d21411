package unnamed;

import com.dorverio.onepiece.SocketSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The connection to the game server. A packet on the wire is the command byte, a 16-bit length
 * and the payload; command -39 alone carries a 32-bit length. Once the server's key has come in,
 * every byte in both directions is XORed with the key, each direction walking the key with its
 * own position.
 */
public final class ServerConnection {

    private static ServerConnection instance;
    public static PacketHandler2 packetHandler;
    // Count of packet reads started; PacketReader counts it up.
    public static int instanceCount;
    // Set when an attempt is cancelled; ConnectTask clears it at the start of each attempt.
    public static boolean debugEnabled;

    public volatile boolean connected;
    public volatile boolean connecting;
    public volatile boolean encrypted;
    public byte[] cipherKey;
    public DataInputStream input;
    public Thread readerThread;
    public long lastActivity;
    public int bytesReceived;
    private int keyPosIn;
    private int keyPosOut;
    private SocketSession session;
    private DataOutputStream output;
    private OutgoingQueueWorker queue = new OutgoingQueueWorker(this);

    static {
        Static.regClass(24);
        cinitclone();
    }

    public static void cinitclone() {
        instanceCount = 0;
        debugEnabled = false;
    }

    public static ServerConnection getInstance() {
        if (instance == null) {
            instance = new ServerConnection();
        }
        return instance;
    }

    public static void setPacketHandler(PacketHandler2 handler) {
        packetHandler = handler;
    }

    /**
     * Does nothing while connected or connecting. The properties server.host and server.port,
     * when set, take the place of the given address.
     */
    public final void connect(String host, int port) {
        if (connected || connecting) {
            return;
        }
        String value = System.getProperty("server.host");
        if (value != null && value.length() > 0) {
            host = value;
        }
        value = System.getProperty("server.port");
        if (value != null && value.length() > 0) {
            port = Integer.parseInt(value);
        }
        encrypted = false;
        cipherKey = null;
        keyPosIn = 0;
        keyPosOut = 0;
        // A fresh queue: a sender thread of the last connection that has not yet seen it close
        // keeps polling the old one.
        queue = new OutgoingQueueWorker(this);
        connecting = true;
        new Thread(new ConnectTask(this, host, port)).start();
    }

    /**
     * Closes the connection at the client's wish: a connect still under way fails silently, and
     * no loss is reported. The reader of the closed socket has ended when this returns (unless
     * it is the caller), so it cannot take a following connect for its own.
     */
    public final void disconnect() {
        debugEnabled = true;
        Thread reader = readerThread;
        resetOf(this);
        if (reader != null && reader != Thread.currentThread()) {
            try {
                reader.join(1000L);
            } catch (InterruptedException ex) {
            }
        }
    }

    public final boolean isConnected() {
        return connected;
    }

    /**
     * Queues a packet; the sender thread writes it once the key is in.
     */
    public final void enqueue(Packet packet) {
        queue.pendingMessages.addElement(packet);
    }

    public static void setSession(ServerConnection conn, SocketSession session) {
        conn.session = session;
    }

    public static SocketSession getSession(ServerConnection conn) {
        return conn.session;
    }

    public static void setOutput(ServerConnection conn, DataOutputStream output) {
        conn.output = output;
    }

    public static OutgoingQueueWorker getQueue(ServerConnection conn) {
        return conn.queue;
    }

    /**
     * Writes the command byte, the payload length as two bytes (high first) and the payload,
     * all enciphered once the key is in.
     */
    public static synchronized void writePacketOf(ServerConnection conn, Packet packet) throws IOException {
        byte[] data = packet.getData();
        DataOutputStream out = conn.output;
        if (conn.encrypted) {
            out.writeByte(cipherByteOutOf(conn, packet.command));
            out.writeByte(cipherByteOutOf(conn, (byte) (data.length >> 8)));
            out.writeByte(cipherByteOutOf(conn, (byte) data.length));
            for (int i = 0; i < data.length; i++) {
                data[i] = cipherByteOutOf(conn, data[i]);
            }
        } else {
            out.writeByte(packet.command);
            out.writeShort(data.length);
        }
        out.write(data);
        out.flush();
    }

    public static byte cipherByteInOf(ServerConnection conn, byte b) {
        byte result = (byte) (conn.cipherKey[conn.keyPosIn] ^ b);
        conn.keyPosIn++;
        if (conn.keyPosIn >= conn.cipherKey.length) {
            conn.keyPosIn = 0;
        }
        return result;
    }

    private static byte cipherByteOutOf(ServerConnection conn, byte b) {
        byte result = (byte) (conn.cipherKey[conn.keyPosOut] ^ b);
        conn.keyPosOut++;
        if (conn.keyPosOut >= conn.cipherKey.length) {
            conn.keyPosOut = 0;
        }
        return result;
    }

    /**
     * Reads the rest of a packet whose length is four bytes (high first) instead of two: the
     * command byte has been read already.
     */
    public static Packet readPacket(ServerConnection conn, byte command) throws IOException {
        int len = 0;
        for (int i = 0; i < 4; i++) {
            byte b = conn.input.readByte();
            if (conn.encrypted) {
                b = cipherByteInOf(conn, b);
            }
            len = (len << 8) | (b & 0xff);
        }
        byte[] data = new byte[len];
        conn.input.readFully(data);
        conn.bytesReceived += len + 5;
        if (conn.encrypted) {
            for (int i = 0; i < data.length; i++) {
                data[i] = cipherByteInOf(conn, data[i]);
            }
        }
        return new Packet(command, data);
    }

    /**
     * Hands a received packet to the registered handler, on the reader thread.
     */
    public static void sendPacket(Packet packet) {
        if (packetHandler != null) {
            packetHandler.dispatch(packet);
        }
    }

    /**
     * Marks the connection closed, closes the streams and the socket, and drops the packets
     * still queued.
     */
    public static void resetOf(ServerConnection conn) {
        conn.connected = false;
        conn.connecting = false;
        conn.encrypted = false;
        conn.queue.pendingMessages.removeAllElements();
        try {
            if (conn.output != null) {
                conn.output.close();
            }
        } catch (IOException ex) {
        }
        try {
            if (conn.input != null) {
                conn.input.close();
            }
        } catch (IOException ex) {
        }
        try {
            if (conn.session != null) {
                conn.session.close();
            }
        } catch (IOException ex) {
        }
        conn.output = null;
        conn.input = null;
        conn.session = null;
        conn.readerThread = null;
    }

    public static void clears() {
        instance = null;
        packetHandler = null;
    }
}
