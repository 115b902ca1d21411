/*
 * Draws large sprites by cutting rectangles out of six sheet images, or by handing high ids to
 * ItemDb. loadSpriteRects fills the rectangle table from a byte array, and loadBigImages loads the
 * sheets once. drawSprite reads both static arrays. It does nothing until the rectangle table
 * exists, and for ids up to 600 it also needs the sheets to be loaded first. clears drops both
 * tables, so they must be loaded again before anything is drawn.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ScreenUtil;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class BigSpriteCache {

    private static int[][] spriteRects;
    private static ScreenUtil[] bigImages;

    public static void cinitclone() {
    }

    // Registry class ID 29 - Big sprite cache manager
    // Sprite IDs <= 600: rendered from /big/Big sprite sheets
    // Sprite IDs > 600: delegated to ItemDb
    static {
        Static.regClass(29);
        cinitclone();
    }

    public static void loadBigImages() {
        // The sheets are loaded only on the first call, or the first call after clears() has reset
        // the array.
        if (bigImages == null) {
            bigImages = (new ScreenUtil[]{
                    ScreenUtil.load("/big/Big0.png"),
                    ScreenUtil.load("/big/Big1.png"),
                    ScreenUtil.load("/big/Big2.png"),
                    ScreenUtil.load("/big/Big3.png"),
                    ScreenUtil.load("/big/Big4.png"),
                    ScreenUtil.load("/big/Big5.png")
            });
            System.gc();
            System.gc();
        }
    }

    /**
     * The expected layout is a big-endian short count, then 9 bytes per sprite: an unsigned byte
     * sheet index and four signed shorts for source x, y, width and height. For example, a count
     * of 2 needs 2 + 2*9 = 20 bytes. A negative count throws before the field is assigned, so the
     * old table stays. Truncated data leaves the rest of the new table's entries null.
     */
    public static void loadSpriteRects(byte[] data) {
        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            short count;
            spriteRects = new int[count = stream.readShort()][];

            for (int index = 0; index < count; ++index) {
                spriteRects[index] = new int[5];
                spriteRects[index][0] = stream.readUnsignedByte();
                spriteRects[index][1] = stream.readShort();
                spriteRects[index][2] = stream.readShort();
                spriteRects[index][3] = stream.readShort();
                spriteRects[index][4] = stream.readShort();
            }

        } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
        }
    }

    public static void drawSprite(Graphics2 g, int spriteId, int x, int y, int anchor, int transform) {
        if (spriteRects != null) {
            AnimState anim;
            if (spriteId > 600) {
                anim = ItemDb.findSprite((short) spriteId, ItemDb.images10000, (short) 10000);
                // Nothing is drawn while the looked-up entry has no sprite image. The whole image
                // is drawn from its origin.
                if (anim.sprite != null) {
                    g.drawRegion(anim.sprite, 0, 0, anim.width, anim.height, anchor, x, y, transform);
                }
            } else if (bigImages[spriteRects[spriteId][0]] != null) {
                g.drawRegion(bigImages[spriteRects[spriteId][0]], spriteRects[spriteId][1], spriteRects[spriteId][2], spriteRects[spriteId][3], spriteRects[spriteId][4], anchor, x, y, transform);
            }
        }
    }

    /**
     * After this, drawSprite draws nothing until loadSpriteRects runs again, and loadBigImages
     * will reload the sheets.
     */
    public static void clears() {
        spriteRects = null;
        bigImages = null;
    }
}
