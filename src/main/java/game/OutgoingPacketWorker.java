/*
 * Background loop that sends queued packets for a NetManager. While the connection is running it
 * checks every 10 ms, and when the connection is ready it sends the pending queue oldest first. An
 * IOException from a send prints its trace and ends the thread.
 */
package game;

import java.io.IOException;
import java.util.Vector;

public final class OutgoingPacketWorker implements Runnable {

    /** 送信待ちパケットのバッファ */
    public final Vector pending;

    /** NetManager リファレンス */
    private NetManager connection;
    
    public OutgoingPacketWorker(NetManager netManager) {
        /* 初期化 */
        this.connection = netManager;
        this.pending = new Vector();
    }

    /** スレッドループ */
    public final void run() {
        try {
            PacketBuffer packet;
            while (this.connection.running) {

                /* 送信準備ができている場合の処理 */
                if (this.connection.ready) {

                    /* キューが空になるまで */
                    while (this.pending.size() > 0) {

                        /* 先頭パケットを取り出して送信リストから外し、送信する */
                        packet = (PacketBuffer) this.pending.elementAt(0);
                        // Each packet is taken off the queue before it is sent, so a packet whose
                        // send throws is not retried.
                        this.pending.removeElementAt(0);
                        NetManager.sendPacket(this.connection, packet);
                    }
                }

                /* スリープ */
                try {
                    Thread.sleep(10L);
                } catch (final InterruptedException interruptedexception) {
                    // An interrupt only cuts the sleep short; the loop keeps going until running
                    // turns false.
                    ;
                }
            }

            return;
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            return;
        }
    }
}
