package unnamed;

/**
 * Watches one connection attempt. If the attempt is still connecting when the time is up, it
 * marks the attempt cancelled (so the late failure of the socket stays silent), drops the
 * connection and reports the failure to the packet handler itself.
 */
final class WriterTask implements Runnable {

    private static final long TIMEOUT = 15000L;
    private final ConnectTask task;

    WriterTask(ConnectTask task) {
        this.task = task;
    }

    public final void run() {
        try {
            Thread.sleep(TIMEOUT);
        } catch (InterruptedException ex) {
        }
        if (task.manager.connecting) {
            ServerConnection.debugEnabled = true;
            task.manager.disconnect();
            if (ServerConnection.packetHandler != null) {
                ServerConnection.packetHandler.enter();
            }
        }
    }
}
