/*
 * Moves queued Packets from pendingMessages to the server connection on its own thread, oldest
 * first. It writes only while the connection reports encrypted, so packets queued earlier wait.
 * Between passes it sleeps 10 ms. The thread ends once connected is false, or on the first
 * IOException, which is printed.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class OutgoingQueueWorker implements Runnable {

    private ServerConnection connection;
    public final Vector pendingMessages;

    public OutgoingQueueWorker(ServerConnection stream) {
        connection = stream;
        pendingMessages = new Vector();
    }

    public final void run() {
        try {
            for (;;) {
                while (!connection.connected) {
                    // Acts as a plain check: the first pass that finds the connection down ends
                    // the thread, and any queued packets are left unsent.
                    return;
                }

                if (connection.encrypted) {
                    while (pendingMessages.size() > 0) {
                        Packet packet = (Packet) pendingMessages.elementAt(0);
                        // The packet is removed before writing, so one whose write throws is not
                        // sent again.
                        pendingMessages.removeElementAt(0);
                        ServerConnection.writePacketOf(connection, packet);
                    }

                }

                try {
                    Thread.sleep(10L);
                } catch (InterruptedException interruptedexception) {
                }
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }
}
