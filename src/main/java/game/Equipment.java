/*
 * Item3 subtype for equipment: the constructors copy the descriptive fields and build a display
 * label, and the overrides supply the preview and the lists that a detail view shows. The
 * seven-argument constructor also picks the tooltip from the category. The nine-argument form sets
 * kind 7, a quantity and sortOrder 1 instead. Each list getter builds a new ObjectList on every
 * call from shared static entries.
 */
package game;

import game.com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public final class Equipment extends Item3
{
    public Equipment(byte typeId, String name, byte category, byte iconId, int slotIndex, short tier, byte color)
    {
        this.typeId = typeId;
        this.itemName = name;
        this.category = category;
        this.iconId = iconId;
        this.slotIndex = slotIndex;
        this.tier = tier;
        this.color = color;
        // Reads the inherited bonus as it stands at this point; a positive value turns name
        // "Sword" with bonus 2 into "Sword +2".
        if (bonus > 0)
        {
            label = new StringBuffer(String.valueOf(name)).append(" +").append(bonus).toString();
        }
        else
        {
            label = name;
        }
        Item3 item;
        // A negative category, or one past Strings.categoryNames, falls back to otherCategoryName
        // instead of indexing out of range.
        if ((item = this).category < 0 || item.category >= Strings.categoryNames.length)
        {
            tooltip = Strings.otherCategoryName;
        }
        else
        {
            tooltip = Strings.categoryNames[item.category];
        }
    }

    public Equipment(byte marker, byte typeId, String name, byte category, byte iconId, short quantity, int slotIndex, short tier, byte color)
    {
        kind = 7;
        this.typeId = typeId;
        itemName = name;
        this.category = category;
        this.iconId = iconId;
        this.quantity = quantity;
        this.slotIndex = slotIndex;
        this.tier = tier;
        this.color = color;
        sortOrder = 1;
        if (bonus > 0)
        {
            label = new StringBuffer(String.valueOf(name)).append(" +").append(bonus).toString();
        }
        else
        {
            label = name;
        }
    }

    public final SpriteRef getPreview()
    {
        SpriteRef preview;
        // Looks up the icon by iconId in Assets.iconSet.
        return preview = Assets.getSprite(iconId, Assets.iconSet, (short) 6500);
    }

    /**
     * Mode 0 and mode 1 each give one entry, mode 2 gives two, and any other mode gives an empty
     * list.
     */
    public final ObjectList getAttributes(byte mode)
    {
        ObjectList list = new ObjectList();
        if (mode == 0)
        {
            list.addElement(Game.rootPanel.firstEntry);
        }
        else if (mode == 1)
        {
            list.addElement(Game.rootPanel.secondEntry);
        }
        else if (mode == 2)
        {
            list.addElement(Game.rootPanel.thirdEntry);
            list.addElement(Game.rootPanel.fourthEntry);
        }
        return list;
    }

    public final ObjectList getSubLines()
    {
        // Only categories 2 and 3 get a sub-line; every other category returns null rather than an
        // empty list, so callers must check for null.
        if (category != 2 && category != 3)
        {
            return null;
        }
        ObjectList list;
        (list = new ObjectList()).addElement(Game.scoreBoard.entry);
        return list;
    }

    public final ObjectList getCosts(byte mode)
    {
        ObjectList list;
        (list = new ObjectList()).addElement(Barracks.buttonSell);
        return list;
    }

    public final ObjectList getLines()
    {
        ObjectList list;
        (list = new ObjectList()).addElement(ItemTypes.firstLine);
        list.addElement(ItemTypes.secondLine);
        return list;
    }

    public final void drawItem(ScaledGraphics g, int x, int y, int anchor)
    {
        // The stack count is drawn over the base item at the same position and anchor.
        super.drawItem(g, x, y, anchor);
        drawStackCount(g, x, y, anchor);
    }
}
