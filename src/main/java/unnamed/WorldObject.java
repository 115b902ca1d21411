/*
 * Scenery entity placed by worldX and worldY with a frame table, whose update and overlay painting
 * do nothing. isVisible finds the on-screen size once from the sprite that ItemDb.findSprite
 * returns for worldY, then tests the drawn box against the screen rectangle held by
 * MenuScreen.menuData.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.ScreenUtil;

public class WorldObject extends CombatEntity {

    public WorldObject() {
    }

    public WorldObject(short worldX, short worldY, int drawOffsetX, int jumpHeight, int[][] frames, byte flags2) {
        this.worldX = worldX;
        this.worldY = worldY;
        this.drawOffsetX = drawOffsetX;
        this.jumpHeight = jumpHeight;
        this.frames = frames;
        this.flags2 = flags2;
    }

    public void paintOverlay(Graphics2 graphics) {
    }

    public void update() {
    }

    public final boolean isVisible() {
        AnimState unpack;
        // The size is looked up only while halfWidth or bodyHeight is 0; if no sprite is found
        // they stay 0 and the lookup repeats on each call.
        if ((this.halfWidth == 0x0) || (this.bodyHeight == 0x0)) {
            unpack = ItemDb.findSprite(this.worldY, ItemDb.baseImages, (short) 0x0);
            if (unpack.sprite != null) {
                // Stores the image's full width and height in halfWidth and bodyHeight.
                this.halfWidth = ScreenUtil.widthOf(unpack.sprite.image);
                this.bodyHeight = ScreenUtil.heightOf(unpack.sprite.image);
            }
        }
        // halfWidth extends both left and right and bodyHeight both up and down. The object counts
        // as visible if that box overlaps the screen rectangle at MenuScreen.menuData.
        if (((this.posX + this.drawOffsetX + this.halfWidth) >= MenuScreen.menuData.x)
                && ((this.posX + this.drawOffsetX - this.halfWidth) <= (MenuScreen.menuData.x + Screen.width))
                && ((this.posY + this.jumpHeight + this.bodyHeight) >= MenuScreen.menuData.y)
                && ((this.posY + this.jumpHeight - this.bodyHeight) <= (MenuScreen.menuData.y + Screen.height))) {
            return true;
        }
        return false;
    }
    public short worldX;
    public short worldY;
    public int[][] frames;
    public byte layer;
    public byte flags2;
}
