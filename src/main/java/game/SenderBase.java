package game;

public class SenderBase {
    private SendQueue transport = NetManager.getQueue();
    protected PacketBuffer packet;

    public final void flush() {
        transport.enqueue(packet);
    }

    /**
     * Replaces the pending packet; flush() queues whichever packet began last.
     */
    public final void beginPacket(byte packetType) {
        packet = new PacketBuffer(packetType);
    }
}
