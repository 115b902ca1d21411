package game;

/**
 * Holds a short id and the byte array exactly as it was passed in; the array is not copied.
 */
public final class ResourceEntry2 {

    public short id;
    public byte[] data;

    public ResourceEntry2(short id, byte[] data) {
		this.id = id;
		this.data = data;
    }
}
