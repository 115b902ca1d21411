/*
 * An ItemInfo of category 5 whose icon id fills both id slots, with sort order 2 and quality 1. It
 * draws the base item plus a stack. Its sprite comes from the 6000 image set, and null is returned
 * if the lookup throws.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;

public final class SpecialItem extends ItemInfo {


	public SpecialItem(byte kind,short iconId,String name) {
		super((byte) 5,iconId,iconId,name,(byte) 0);
		sortOrder = 2;
		this.quality = 1;
		label = name;
	}

	public final void addColoredLine(String s, byte align, byte fg) {
		lines.add(new Choice(-1,0,s,align,fg));
	}

	public final void drawItem(Graphics2 g, int x, int y,
	                     int flags) {
		super.drawItem(g,x,y,flags);
		drawStack(g,x,y,flags);
	}

	public final AnimState getSprite() {
		AnimState img = null;
		try {
			img = ItemDb.findSprite(iconId,ItemDb.images6000,(short) 6000);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return img;
	}
}
