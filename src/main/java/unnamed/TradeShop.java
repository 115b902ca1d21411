/*
 * Describes an item whose tooltip shows a race note, a level line coloured against the player's
 * level, an optional trade note and one line per effect template. It also supplies fixed sets of
 * menu actions for different contexts. The constructor always passes 3 to ItemInfo in place of its
 * own kind argument and sets the sort order to 3. Each action method builds a new ObjectList of
 * button objects held in static or screen fields elsewhere.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

public final class TradeShop extends ItemInfo {
	public TradeShop(byte kind, short spriteRef, short imageId, String name, byte level) {
		super((byte) 3, spriteRef, imageId, name, level);
		this.sortOrder = (byte) 3;
	}

	public final void setTemplates(Effect2[] templates) {
			// The note is indexed by category and only added when the category is positive and
			// does not match the player's race.
			if (this.category > 0 && !PlayerUnit.matchesRace(this.category)) {
				this.addLine(Strings.categoryNotes[this.category], (byte) 3);
			}

			// Style 3 when level is above the player's level, otherwise 4. For example, 12
			// against level 10 gives 3.
			this.addColoredLine(String.valueOf(Strings.levelPrefix) + this.level, (this.level > GameScene.playerEntity.levelNumber
					? (byte) 3
					: (byte) 4), Choice.minValue);
		new StringBuffer("name=").append(this.name).append(" istrade=")
				.append(this.quality).append(" len=")
				.append(templates.length).toString();
		// Quality 2 adds the trade note.
		if (this.quality == 2) {
			this.addLine(Strings.tradeNote, (byte) 3);
		}

		// Each template adds one coloured line built from its label, duration and stacks, in array
		// order.
		for (int index = 0; index < templates.length; ++index) {
			this.addColoredLine(templates[index].label, templates[index].duration, templates[index].stacks);
		}
	}

	public final ObjectList getEntries(byte type) {
		ObjectList entries = new ObjectList();
		// Type 0 gives use and drop, type 1 gives upgrade and sell, type 2 gives remove, and any
		// other value gives an empty list.
		if (type == 0) {
			entries.add(MainCanvas.rootMenuGroup.useButton);
			entries.add(MainCanvas.rootMenuGroup.dropButton);
		} else if (type == 1) {
			entries.add(MainCanvas.rootMenuGroup.upgradeButton);
			entries.add(MainCanvas.rootMenuGroup.sellButton);
		} else if (type == 2) {
			entries.add(MainCanvas.rootMenuGroup.removeButton);
		}

		return entries;
	}

	/**
	 * The type argument is ignored. The list always holds just the attack button.
	 */
	public final ObjectList getEntriesOfType(byte type) {
		ObjectList entries = new ObjectList();
		entries.add(UnitPanel.attackButton);
		return entries;
	}

	public final ObjectList getAllLines() {
		ObjectList lines = new ObjectList();
		lines.add(ItemActions.primaryEntry);
		lines.add(ItemActions.secondaryEntry);
		return lines;
	}

	public final ObjectList getExtraLines() {
		ObjectList lines = new ObjectList();
		lines.add(MainCanvas.saveScreen.gearAction);
		return lines;
	}

	public final ObjectList getPendingLines() {
		ObjectList lines = new ObjectList();
		lines.add(MainCanvas.optionsScreen.gearAction);
		return lines;
	}

	public final AnimState getSprite() {
		// Looks up iconId in the images3000 table, passing 3000 as the base id.
		AnimState item = ItemDb.findSprite(this.iconId, ItemDb.images3000, (short)3000);
		return item;
	}

	public final void drawItem(Graphics2 graphics, int x, int y, int mode) {
		super.drawItem(graphics, x, y, mode);
	}
}
