package game;

import com.dorverio.onepiece2.ScaledGraphics;

public final class SpecialItem extends InventoryItem {


	public SpecialItem(byte kind,short iconId,String name) {
		// Always item kind 5; iconId fills both id slots.
		super((byte) 5,iconId,iconId,name,(byte) 0);
		sortOrder = 2;
		this.color = 1;
		label = name;
	}

	public final void addStyledLine(String s, byte align, byte fg) {
		lines.add(new TextLine(-1,0,s,align,fg));
	}

	public final void drawItem(ScaledGraphics g, int x, int y,
	                     int flags) {
		super.drawItem(g,x,y,flags);
		drawStackCount(g,x,y,flags);
	}

	public final SpriteRef getPreview() {
		SpriteRef img = null;
		// A load failure is printed and null is returned, so callers must handle null.
		try {
			img = Assets.load(iconId,Assets.ITEM_FENCE,(short) 6000);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return img;
	}
}
