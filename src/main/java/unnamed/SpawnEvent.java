/*
 * A plain record of a kind byte and left, top and span values, all set once by the constructor.
 */
package unnamed;

public final class SpawnEvent {
    public short left;
    public short top;
    public short span;
    public byte kind;

    public SpawnEvent(byte kind, short left, short top, short span) {
        this.kind = kind;
        this.left = left;
        this.top = top;
        this.span = span;
    }
}
