package unnamed;

import com.dorverio.onepiece.GameGraphics;
import com.dorverio.onepiece.ObjectList;

public final class TradeShop extends ItemInfo {
	public TradeShop(byte kind, short spriteRef, short imageId, String name, byte level) {
		super((byte) 3, spriteRef, imageId, name, level);
		// Items of this class always sort with order 3.
		this.sortOrder = (byte) 3;
	}

	public final void setTemplates(Templates[] templates) {
			// The category note is added only for a positive category the player lacks, and it
			// comes before the level line.
			if (this.category > 0 && !PlayerUnit.getPart(this.category)) {
				this.addLine(Strings.categoryNotes[this.category], (byte) 3);
			}

			// Style 3 when lineWidth is above the player's level, otherwise 4. For example, 12
			// against level 10 gives 3.
			this.addLine(String.valueOf(Strings.levelPrefix) + this.lineWidth, (this.lineWidth > GameScene.playerEntity.levelNumber
					? (byte) 3
					: (byte) 4), TextStyle.standard);
		// A null templates array throws here, before any template lines are added.
		new StringBuffer("name=").append(this.name).append(" istrade=")
				.append(this.quality).append(" len=")
				.append(templates.length).toString();
		if (this.quality == 2) {
			this.addLine(Strings.tradeNote, (byte) 3);
		}

		// Template lines are added in array order after the fixed lines.
		for (int index = 0; index < templates.length; ++index) {
			this.addColoredLine(templates[index].text, templates[index].color, templates[index].style);
		}
	}

	public final ObjectList getEntries(byte type) {
		ObjectList entries = new ObjectList();
		// Types other than 0, 1 and 2 yield an empty list. Each call returns a new list.
		if (type == 0) {
			entries.add(MainCanvas.playerMenu.useCommand);
			entries.add(MainCanvas.playerMenu.dropCommand);
		} else if (type == 1) {
			entries.add(MainCanvas.playerMenu.buyCommand);
			entries.add(MainCanvas.playerMenu.detailCommand);
		} else if (type == 2) {
			entries.add(MainCanvas.playerMenu.closeCommand);
		}

		return entries;
	}

	public final ObjectList getEntriesOfType(byte type) {
		ObjectList entries = new ObjectList();
		entries.add(ShopCommands.viewCommand);
		return entries;
	}

	public final ObjectList getAllLines() {
		ObjectList lines = new ObjectList();
		lines.add(ItemActions.applyCommand);
		lines.add(ItemActions.cancelCommand);
		return lines;
	}

	public final ObjectList getExtraLines() {
		ObjectList lines = new ObjectList();
		lines.add(MainCanvas.battleShop.closeCommand);
		return lines;
	}

	public final ObjectList getPendingLines() {
		ObjectList lines = new ObjectList();
		lines.add(MainCanvas.shopScreen.closeCommand);
		return lines;
	}

	public final ItemEntry getSprite() {
		ItemEntry item = ItemDb.findSprite(this.targetId, ItemDb.images3000, (short)3000);
		return item;
	}

	public final void drawItem(GameGraphics graphics, int x, int y, int mode) {
		super.drawItem(graphics, x, y, mode);
	}
}
