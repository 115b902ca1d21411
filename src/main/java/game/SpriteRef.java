/*
 * Holds a texture with its cached pixel size and usage counters. lastUsed starts at -1 without a
 * texture and is 0 once one is supplied.
 */
package game;

import com.dorverio.onepiece2.Texture;

public final class SpriteRef {
    public Texture image;
    public long lastUsed;
    public int useCount;
    public short width;
    public short height;

    public SpriteRef() {
        this.lastUsed = -1L;
        this.useCount = 0;
    }

    public SpriteRef(Texture texture) {
        this.lastUsed = -1L;
        this.useCount = 0;
        this.image = texture;
        this.lastUsed = 0L;
        // Sizes are narrowed to short.
        this.width = (short)Texture.widthOf(texture.handle);
        this.height = (short)Texture.heightOf(texture.handle);
    }
}
