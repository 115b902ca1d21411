package unnamed;

/**
 * One part of a frame: its offset and the key of the source rectangle it draws.
 */
public final class FramePart {
    public short x;
    public short y;
    public byte imageIndex;

    public FramePart() {
    }
}
