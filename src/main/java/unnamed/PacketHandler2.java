package unnamed;

/**
 * Receiver of a connection's events: each packet received, a failed or at once dropped
 * connection (enter), and a connection lost after it had been working (openBag).
 */
public interface PacketHandler2 {
    void dispatch(Packet event);
    void enter();
    void openBag();
}
