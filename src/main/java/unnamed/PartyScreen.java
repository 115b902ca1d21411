package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

/**
 * A titled list of members (Notification entries) sent by the server, with count members online.
 */
public class PartyScreen extends BasePanel
{

    public boolean modal;
    public byte count;

    public PartyScreen(byte mode, ObjectList members, String title, byte count)
    {
        super(mode, members, title);
        this.count = count;
        modal = true;
    }

    /**
     * The member list changed size: the scroll range and the selection follow it.
     */
    public void refresh()
    {
        refreshSelection();
    }

    public void paintItem(Graphics2 g, Notification member, int itemX, int itemY, int index, int itemWidth)
    {
        Draw.drawText(g, member.name, itemX, itemY, 0);
    }
}
