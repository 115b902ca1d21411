/*
 * Holds one slot that refers to either an ItemInfo or an Attack: each setter clears the other
 * field. targetKind reports 0 for an item, 1 for an attack and -1 for an empty slot. replaceTarget
 * puts the given ItemInfo into every slot in PlayerUnit.slots whose item has the same type and
 * itemId.
 */
package unnamed;

public final class TargetSlot
{

    public ItemInfo pendingTarget;
    public Attack pendingMob;

    public final void setTarget(ItemInfo si)
    {
        pendingTarget = si;
        pendingMob = null;
    }

    public final void setMob(Attack o, short s1)
    {
        pendingMob = o;
        pendingMob.slot = s1;
        pendingTarget = null;
        // The attack's itemId must be present in PlayerUnit.spawnList, because the result is read
        // without a null check; items of category 2 switch the attack to type 1.
        Item2 is = Item2.findItem(o.itemId);
        if(is.category3 == 2)
        {
            pendingMob.setType((byte)1, (short)46, (short)0);
        }
    }

    public final byte targetKind()
    {
        if(pendingTarget != null)
        {
            return 0;
        }
        if(pendingMob != null)
        {
            return 1;
        } else
        {
            return -1;
        }
    }

    public static void replaceTarget(ItemInfo oldItem)
    {
        for(int i = 0; i < PlayerUnit.slots.length; i++)
        {
            for(int j = 0; j < PlayerUnit.slots[i].length; j++)
            {
                // Matches on both type and itemId, and every slot entry in PlayerUnit.slots must
                // be non-null.
                if(PlayerUnit.slots[i][j].pendingTarget == null || PlayerUnit.slots[i][j].pendingTarget.type != oldItem.type || PlayerUnit.slots[i][j].pendingTarget.itemId != oldItem.itemId)
                {
                    continue;
                }
                PlayerUnit.slots[i][j].pendingTarget = oldItem;
            }
        }

    }

}
