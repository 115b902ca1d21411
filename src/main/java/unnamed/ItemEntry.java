/*
 * Models one item entry with a display label, icon, category description and menu actions. One
 * constructor builds a plain item; the other builds a type 7 stackable item with a stack size. The
 * action lists depend on a context byte or on the item type. The sprite comes from the 6500 image
 * set, and the stack overlay is drawn over the base drawing.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

public final class ItemEntry
extends ItemInfo {
    /**
     * enhanceLevel is not set here, so the " +" suffix depends on the value it already holds.
     */
    public ItemEntry(byte by, String string, byte by2, byte by3, int n2, short s2, byte by4) {
        // The byte id is widened to short.
        this.itemId = (short)by;
        this.name = string;
        this.category = by2;
        this.iconId = by3;
        this.index = n2;
        this.rarity = s2;
        this.quality = by4;
        if (this.enhanceLevel > 0) {
            this.label = new StringBuffer(String.valueOf(string)).append(" +").append(this.enhanceLevel).toString();
        } else {
            this.label = string;
        }
        // The description is the type name for the category, or the default name when the category
        // is negative or past the end of typeNames.
        if (this.category >= 0 && this.category < Strings.typeNames.length) {
            this.description = Strings.typeNames[this.category];
        } else {
            this.description = Strings.defaultTypeName;
        }
    }

    /**
     * Stackable variant: type 7 plus a stack size. description is not set by this constructor.
     */
    public ItemEntry(byte by, byte by2, String string, byte by3, byte by4, short s2, int n2, short s3, byte by5) {
        this.type = 7;
        this.itemId = (short)by2;
        this.name = string;
        this.category = by3;
        this.iconId = by4;
        this.stack = s2;
        this.index = n2;
        this.rarity = s3;
        this.quality = by5;
        // Stackable entries get sort order 1.
        this.sortOrder = 1;
        if (this.enhanceLevel > 0) {
            this.label = new StringBuffer(String.valueOf(string)).append(" +").append(this.enhanceLevel).toString();
        } else {
            this.label = string;
        }
    }

    @Override
    public final AnimState getSprite() {
        AnimState animState;
        return animState = ItemDb.findSprite(this.iconId, ItemDb.images6500, (short)6500);
    }

    @Override
    public final ObjectList getEntries(byte by) {
        ObjectList f2 = new ObjectList();
        // Context 0 gives use, 1 gives upgrade, and 2 gives unequip and repair; any other value
        // gives an empty list.
        if (by == 0) {
            f2.add(MainCanvas.rootMenuGroup.useButton);
        } else if (by == 1) {
            f2.add(MainCanvas.rootMenuGroup.upgradeButton);
        } else if (by == 2) {
            f2.add(MainCanvas.rootMenuGroup.unequipButton);
            f2.add(MainCanvas.rootMenuGroup.repairButton);
        }
        return f2;
    }

    @Override
    public final ObjectList getExtraLines() {
        // Only types 2 and 3 get the gear action; every other type returns null, which callers
        // must handle.
        if (this.type == 2 || this.type == 3) {
            ObjectList f2 = new ObjectList();
            f2.add(MainCanvas.saveScreen.gearAction);
            return f2;
        }
        return null;
    }

    @Override
    public final ObjectList getEntriesOfType(byte by) {
        ObjectList f2 = new ObjectList();
        f2.add(UnitPanel.backButton);
        return f2;
    }

    @Override
    public final ObjectList getAllLines() {
        ObjectList f2 = new ObjectList();
        f2.add(ItemActions.primaryEntry);
        f2.add(ItemActions.secondaryEntry);
        return f2;
    }

    @Override
    public final void drawItem(Graphics2 i2, int n2, int n3, int n4) {
        super.drawItem(i2, n2, n3, n4);
        // The stack count is drawn after the base item so it appears on top.
        this.drawStack(i2, n2, n3, n4);
    }
}
