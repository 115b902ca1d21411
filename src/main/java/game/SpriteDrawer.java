/*
 * Draws sprite frames, either as regions cut from six large texture sheets or, for indices above
 * 600, as whole images from Assets. loadImages loads the sheets once and loadFrameTable fills the
 * per-frame table from bytes. drawSprite draws nothing until the table is loaded, and clears drops
 * both so they can be reloaded.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import com.dorverio.onepiece2.ScaledGraphics;
import com.dorverio.onepiece2.Texture;

public final class SpriteDrawer {

	static {
		Static.regClass(29);
		cinitclone();
	}

	// one row per frame: sheet index, source x, source y, width, height
	private static int[][] images;
	private static Texture[] images2;

	public static void cinitclone() {
	}

	public final static void loadImages() {
		if (images2 == null) {
			images2 = new Texture[] { Texture.load("/big/Big0.png"),
					Texture.load("/big/Big1.png"), Texture.load("/big/Big2.png"),
					Texture.load("/big/Big3.png"), Texture.load("/big/Big4.png"),
					Texture.load("/big/Big5.png"), };
			System.gc();
			System.gc();
		}
	}

	/**
	 * Format: a signed short count, then for each frame one unsigned byte and four shorts, 9 bytes
	 * each. A count of 2 therefore needs 2 + 18 = 20 bytes. On short data the error is printed and
	 * unread rows stay null.
	 */
	public static void loadFrameTable(byte[] data) {
		try {
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));

			int count = stream.readShort();
			images = new int[count][];

			for (int i = 0; i < count; i++) {
				images[i] = new int[5];
				images[i][0] = stream.readUnsignedByte();
				images[i][1] = stream.readShort();
				images[i][2] = stream.readShort();
				images[i][3] = stream.readShort();
				images[i][4] = stream.readShort();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void drawSprite(ScaledGraphics g, int index, int x, int y,
			int rotation, int mirror) {
		// Only the frame table is checked; the sheet lookup below also needs loadImages to have
		// run.
		if (images != null) {
			// indices above 600 are whole images from the asset store, the rest are regions of the big sheets
			if (index > 600) {
				SpriteRef tile = Assets.getSprite((short) index, Assets.spriteSet, (short) 10000);
				if (tile.image != null) {
					g.drawRegion(tile.image, 0, 0, tile.width, tile.height, rotation, x, y, mirror);
				}
			} else {
				// A missing sheet texture skips the frame instead of drawing it.
				if (images2[images[index][0]] != null) {
					g.drawRegion(images2[images[index][0]], images[index][1], images[index][2], images[index][3], images[index][4], rotation, x, y, mirror);
				}
			}
		}
	}

	public static void clears() {
		images = null;
		images2 = null;
	}
}
