/*
 * Opens a network connection on its own thread. It starts a watchdog thread, creates the socket
 * link and its two streams, starts a reader thread and a sender thread, then queues an opening
 * packet. If any step throws, it waits half a second and, unless the attempt was cancelled, closes
 * the owner and tells the listener the connection was lost.
 */
package game;

import game.com.dorverio.onepiece.SocketLink;

public final class ConnectTask implements Runnable {
	private final String host;
    private final int port;
    final Connection owner;


    ConnectTask
            ( Connection owner,String host,int port) {
        this.owner = owner;
	    this.host = host;
        this.port = port;
    }

	public final void run() {
	    // The shared cancel flag is cleared before the watchdog starts, so a cancel left over from
	    // an earlier attempt does not stop this one.
	    Connection.cancelled=false;
        new Thread(new ConnectWatchdog(this)
		).start();
        owner.connecting=true;
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        owner.active=true;

        try {
	        Connection.setSocket(owner,new SocketLink(host,port));
	        Connection.setInput(owner,Connection.socketOf(owner).openInput());
	        owner.out=Connection.socketOf(owner).openOutput();
	        new Thread(Connection.readerOf(owner)
			).start();
	        owner.sender=new Thread(new SendLoop(owner)
		);
	        owner.sender.start();
            owner.lastActivity=System.currentTimeMillis();
	        Connection.send(owner,new Packet((byte) -27));
	        owner.connecting=false;
        }
        catch(Exception ioe) {
            try {
                Thread.sleep(500L);
            } catch(InterruptedException ignored) {
            }
            // A cancelled attempt returns quietly without closing the owner or notifying the
            // listener.
            if(Connection.cancelled) return;
	        if(Connection.listener!=null) {
                owner.close();
		        Connection.listener.onConnectionLost();
            }
        }
    }

}
