/*
 * Holds one rectangle as signed bytes, so x, y, width and height each lie in -128 to 127, together
 * with a kind tag.
 */
package unnamed;

public final class FrameRect {
    public byte x;
    public byte y;
    public byte width;
    public byte height;
    public byte kind;

    public FrameRect(byte kind, byte x, byte y, byte width, byte height) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
