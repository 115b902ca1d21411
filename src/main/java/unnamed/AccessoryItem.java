package unnamed;

import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Graphics2;

/**
 * Named entry with kind 103, drawn through its icon part.
 */
public final class AccessoryItem extends ItemInfo {
    
    public AccessoryItem(short typeId, short iconId, String name) {
        this.itemId = typeId;
        this.iconId = iconId;
        super.type = 103;
        this.name = name;
        super.label = name;
    }

    public final void drawItem(Graphics2 g, int arg, int type, int priority) {
        CombatEntity.drawSinglePart(g, iconId, 5, arg, type, 2);
    }

    /**
     * Offers stop only for slot 0 at tier 0, and upgrade everywhere else. The identifier is not
     * used.
     */
    public final ObjectList getEntriesOfType(byte identifier) {
        final ObjectList list = new ObjectList();
        if (index == 0 && rarity == 0) {
            list.add(UnitPanel.exitButton);
        }
        else {
            list.add(UnitPanel.raiseButton);
        }
        return list;
    }

}
