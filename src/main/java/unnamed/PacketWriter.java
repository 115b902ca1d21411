package unnamed;

public class PacketWriter {
    private ServerConnection transport = ServerConnection.getInstance();
    protected Packet packet;

    public final void endPacket() {
        transport.enqueue(packet);
    }

    /**
     * Replaces the pending packet; endPacket() queues whichever packet began last.
     */
    public final void beginPacket(byte packetType) {
        packet = new Packet(packetType);
    }
}
