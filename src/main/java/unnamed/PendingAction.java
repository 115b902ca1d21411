package unnamed;

/**
 * Holds a short id and the byte array exactly as it was passed in; the array is not copied.
 */
public final class PendingAction {

    public short id;
    public byte[] data;

    public PendingAction(short id, byte[] data) {
		this.id = id;
		this.data = data;
    }
}
