/*
 * Opens a socket session for a ServerConnection on its own thread and starts the threads that
 * serve it. A WriterTask thread starts first; once the output and input streams are stored, the
 * connection's queue thread and a PacketReader thread follow, and then a packet with code -27 is
 * sent. If any step throws, it waits 500 ms and, unless debugEnabled has been set meanwhile,
 * disconnects and enters the packet handler.
 */
package unnamed;

import com.dorverio.onepiece.SocketSession;

public final class ConnectTask implements Runnable {
    private final String host;
    private final int port;
    final ServerConnection manager;

    ConnectTask(ServerConnection manager, String host, int port) {
        this.manager = manager;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        ServerConnection.debugEnabled = false;
        new Thread(new WriterTask(this)).start();
        manager.connecting = true;
        Thread.currentThread().setPriority(1);
        manager.connected = true;

        try {
            ServerConnection.setSession(
                    manager,
                    new SocketSession(host, port));

            ServerConnection.setOutput(
                    manager,
                    ServerConnection.getSession(manager).openOutput());

            manager.input =
                    ServerConnection.getSession(manager).openInput();

            new Thread(ServerConnection.getQueue(manager)).start();
            manager.readerThread = new Thread(new PacketReader(manager));
            manager.readerThread.start();

            manager.lastActivity = System.currentTimeMillis();
            ServerConnection.writePacketOf(manager, new Packet((byte) -27));
            manager.connecting = false;
        } catch (Exception ex) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException inner) {
                // Ignore
            }

            // debugEnabled was cleared at the start of run, so this return happens only if it was
            // set true during the pause.
            if (ServerConnection.debugEnabled) {
                return;
            }

            if (ServerConnection.packetHandler != null) {
                manager.disconnect();
                ServerConnection.packetHandler.enter();
            }
        }
    }
}
