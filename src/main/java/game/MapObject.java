/*
 * Represents a map object placed by sprite id, horizontal anchor, vertical offset, hit boxes and
 * direction. isOnScreen fills in the sprite's size from its texture on first use, then tests the
 * object's box against the current view. drawLayer and update do nothing at this level.
 */
package game;

import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Screen;
import com.dorverio.onepiece2.Texture;

public class MapObject
extends BattleUnit {
    public short cellSize;
    public short spriteId;
    public int[][] hitBoxes;
    public byte priority;
    public byte direction;

    public void drawLayer(ScaledGraphics scaledGraphics) {
    }

    public void update() {
    }

    public MapObject() {
    }

    public final boolean isOnScreen() {
        SpriteRef spriteRef;
        // The size is looked up only while height or halfWidth is still 0 and the sprite image is
        // loaded; otherwise the lookup is retried on a later call. halfWidth receives the full
        // texture width.
        if ((this.height == 0 || this.halfWidth == 0) && (spriteRef = Assets.getSprite(this.spriteId, Assets.sprites, (short)0)).image != null) {
            this.halfWidth = Texture.widthOf(spriteRef.image.handle);
            this.height = Texture.heightOf(spriteRef.image.handle);
        }
        // Visible when posX + anchorX ± halfWidth overlaps [viewX, viewX + Screen.width] and posY
        // + jumpOffset ± height overlaps [viewY, viewY + Screen.height].
        return this.posX + this.anchorX + this.halfWidth >= GameScreen.current.viewX && this.posX + this.anchorX - this.halfWidth <= GameScreen.current.viewX + Screen.width && this.posY + this.jumpOffset + this.height >= GameScreen.current.viewY && this.posY + this.jumpOffset - this.height <= GameScreen.current.viewY + Screen.height;
    }

    /**
     * n is stored as anchorX and n2 as jumpOffset; priority is not set here.
     */
    public MapObject(short s, short s2, int n, int n2, int[][] nArray, byte by) {
        this.cellSize = s;
        this.spriteId = s2;
        this.anchorX = n;
        this.jumpOffset = n2;
        this.hitBoxes = nArray;
        this.direction = by;
    }
}
