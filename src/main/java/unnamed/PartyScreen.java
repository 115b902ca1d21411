package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

/**
 * A titled list of members (Notification entries) sent by the server, with count members online;
 * the title shows the count. A member's row, like the first button, opens the member's actions.
 */
public class PartyScreen extends BasePanel
{

    public boolean modal;
    public byte count;

    public PartyScreen(byte mode, ObjectList members, String title, byte count)
    {
        super(mode, members, title + " " + count + "/" + members.size());
        this.count = count;
        modal = true;
    }

    /**
     * No menu for an empty list, an out-of-range selection or the player's own entry.
     */
    public void onSelect()
    {
        if (selectedIndex < 0 || selectedIndex >= itemList.size())
        {
            return;
        }
        selectedItem = (Notification)itemList.get(selectedIndex);
        if (selectedItem != null && selectedItem.serial != GameScene.playerEntity.typeId)
        {
            ObjectList al = new ObjectList();
            al.add(thirdButton);
            al.add(fourthButton);
            al.add(fifthButton);
            al.add(backButton);
            MainCanvas.transitionOverlay.show(al, 2, selectedItem.name);
        }
    }

    public void onBack()
    {
        onSelect();
    }

    public void paintItem(Graphics2 g, Notification member, int itemX, int itemY, int index, int itemWidth)
    {
        Draw.drawText(g, member.name, itemX, itemY, 0);
    }
}
