package unnamed;

import com.dorverio.onepiece.GameGraphics;
import com.dorverio.onepiece.ObjectList;

public final class ItemEntry
extends ItemInfo {
    /**
     * upgradeLevel is not set here, so the " +" suffix depends on the value it already holds.
     */
    public ItemEntry(byte by, String string, byte by2, byte by3, int n2, short s2, byte by4) {
        this.itemId = (short)by;
        this.name = string;
        this.type = by2;
        this.iconId = by3;
        this.value = n2;
        this.amount = s2;
        this.rarity = by4;
        if (this.upgradeLevel > 0) {
            this.displayName = new StringBuffer(String.valueOf(string)).append(" +").append(this.upgradeLevel).toString();
        } else {
            this.displayName = string;
        }
        // Types outside Strings.typeNames fall back to defaultTypeName.
        if (this.type >= 0 && this.type < Strings.typeNames.length) {
            this.typeName = Strings.typeNames[this.type];
        } else {
            this.typeName = Strings.defaultTypeName;
        }
    }

    /**
     * Stackable variant: itemClass 7 plus a stack size. typeName is not set by this constructor.
     */
    public ItemEntry(byte by, byte by2, String string, byte by3, byte by4, short s2, int n2, short s3, byte by5) {
        this.itemClass = 7;
        this.itemId = (short)by2;
        this.name = string;
        this.type = by3;
        this.iconId = by4;
        this.stackSize = s2;
        this.value = n2;
        this.amount = s3;
        this.rarity = by5;
        this.stackable = 1;
        if (this.upgradeLevel > 0) {
            this.displayName = new StringBuffer(String.valueOf(string)).append(" +").append(this.upgradeLevel).toString();
        } else {
            this.displayName = string;
        }
    }

    @Override
    public final AnimState getSprite() {
        AnimState animState;
        // Looks the icon up in the item table, passing 6500 where creature sprites use 5000.
        return animState = ItemDb.findSprite(this.iconId, ItemDb.images6500, (short)6500);
    }

    @Override
    public final ObjectList getEntries(byte by) {
        ObjectList f2 = new ObjectList();
        // Context 0, 1 or 2 picks the menu actions. Any other value gives an empty list.
        if (by == 0) {
            f2.add(Game.itemMenu.defaultAction);
        } else if (by == 1) {
            f2.add(Game.itemMenu.alternateAction);
        } else if (by == 2) {
            f2.add(Game.itemMenu.groupAction);
            f2.add(Game.itemMenu.groupExtraAction);
        }
        return f2;
    }

    @Override
    public final ObjectList getExtraLines() {
        // Only types 2 and 3 get a gear line. Other types return null, not an empty list.
        if (this.type == 2 || this.type == 3) {
            ObjectList f2 = new ObjectList();
            f2.add(Game.gearMenu.gearAction);
            return f2;
        }
        return null;
    }

    @Override
    public final ObjectList getEntriesOfType(byte by) {
        ObjectList f2 = new ObjectList();
        f2.add(BatchMenu.action);
        return f2;
    }

    @Override
    public final ObjectList getAllLines() {
        ObjectList f2 = new ObjectList();
        f2.add(ItemActions.detailAction);
        f2.add(ItemActions.cancelAction);
        return f2;
    }

    @Override
    public final void drawItem(GameGraphics i2, int n2, int n3, int n4) {
        super.drawItem(i2, n2, n3, n4);
        this.drawOverlay(i2, n2, n3, n4);
    }
}
