package game;

import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

/**
 * Named entry with kind 103, drawn through its icon part.
 */
public final class NameLabel extends Item3 {
    
    public NameLabel(short typeId, short iconId, String name) {
        this.typeId = typeId;
        this.iconId = iconId;
        super.kind = 103;
        itemName = name;
        super.label = name;
    }

    public final void drawItem(ScaledGraphics g, int arg, int type, int priority) {
        BattleUnit.drawPart(g, iconId, 5, arg, type, 2);
    }

    /**
     * Offers stop only for slot 0 at tier 0, and upgrade everywhere else. The identifier is not
     * used.
     */
    public final ObjectList getCosts(byte identifier) {
        final ObjectList list = new ObjectList();
        if (slotIndex == 0 && tier == 0) {
            list.add(Barracks.buttonStop);
        }
        else {
            list.add(Barracks.buttonUpgrade);
        }
        return list;
    }

}
