/*
 * Shows a list of Notification entries, with request and cancel buttons that send packets through
 * PacketSender. The constructor picks which buttons and soft keys to use depending on whether
 * pointer events are available. onSelect and onBack open the transition overlay with per-entry
 * action buttons, and paintItem draws one row. handleCommand deals with command ids 10 and 11 and
 * passes anything else to BasePanel.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.TextRenderer;

public final class ListPanel extends BasePanel
{

    public static boolean loaded;
    /**
     * Ids 10 and 11 come back to handleCommand through this panel.
     */
    private UiButton useButton = new UiButton(Strings.requestLabel, 10, this);
    private UiButton closeButton = new UiButton(Strings.cancelLabel, 11, this);
    private int scrollOffset;

    static
    {
        Static.regClass(1);
        cinitclone();
    }

    public static void cinitclone()
    {
        loaded = false;
    }

    public ListPanel(byte i, ObjectList strings)
    {
        super((byte) -2, strings, Strings.listTitle);
        // The inherited widget list is emptied so that only the buttons chosen below appear.
        widgets.clear();
        if (!MainCanvas.hasPointerEvents)
        {
            widgets.add(firstButton);
        }
        else
        {
            widgets.add(closeButton);
        }
        // With a pointer, secondButton becomes the top button instead of a list widget.
        if (MainCanvas.hasPointerEvents)
        {
            topButton = secondButton;
        }
        else
        {
            widgets.add(secondButton);
        }
        leftSoftKey = secondButton;
        rightSoftKey = firstButton;
        middleSoftKey = firstButton;
        if (MainCanvas.hasPointerEvents)
        {
            // With a pointer Cancel stands in the first button's place, so a tap there is Cancel.
            rightSoftKey = middleSoftKey = closeButton;
        }
        scrollOffset = 0;
        // Positions the chosen widgets only after the list has been rebuilt.
        layoutButtons(0, widgets);
    }

    public final void handleCommand(int i, int j)
    {
        switch (i)
        {
            case 10:
                // Nothing is sent when no entry is selected; otherwise the packet carries code 1
                // and the entry's serial.
                if (selectedItem != null)
                {
                    PacketSender.getInstance().sendByteInt((byte)1, selectedItem.serial);
                }
                break;
            case 11:
                // Sends code 2 with a zero value, independent of any selection.
                PacketSender.getInstance().sendByteInt((byte)2, 0);
                // Then the list closes as its back button does.
                secondButton.activate();
                break;
            default:
                super.handleCommand(i, j);
                break;
        }
    }

    public final void onSelect()
    {
        // Does nothing when the list is empty or selectedIndex is out of range.
        if (itemList.size() == 0)
        {
            return;
        }
        if (selectedIndex < 0 || selectedIndex >= itemList.size())
        {
            return;
        }
        selectedItem = (Notification)itemList.get(selectedIndex);
        // An entry whose serial equals the player's typeId opens no menu.
        if (selectedItem != null && selectedItem.serial != GameScene.playerEntity.typeId)
        {
            ObjectList al = new ObjectList();
            al.add(thirdButton);
            al.add(fourthButton);
            al.add(useButton);
            al.add(backButton);
            MainCanvas.transitionOverlay.show(al, 2, selectedItem.name);
        }
    }

    public final void onBack()
    {
        ObjectList al = new ObjectList();
        String s1 = Strings.defaultTitle;
        // The overlay always opens with the close button, but entry buttons and the entry's name
        // as title appear only for a valid selection; otherwise defaultTitle is used.
        if (selectedIndex >= 0 && selectedIndex < itemList.size())
        {
            selectedItem = (Notification)itemList.get(selectedIndex);
            if (selectedItem != null)
            {
                al.add(thirdButton);
                al.add(fourthButton);
                al.add(useButton);
                al.add(backButton);
                s1 = selectedItem.name;
            }
        }
        al.add(closeButton);
        MainCanvas.transitionOverlay.show(al, 2, s1);
    }

    public final void paintItem(Graphics2 g, Notification o, int i, int j, int k, int l)
    {
        if (o == null)
        {
            return;
        }
        String s1 = o.name;
        // A limit of 0 or more appends a level; for example, 5 gives "name - <levelLabel> 5".
        if (o.limit >= 0)
        {
            s1 = (new StringBuffer(String.valueOf(s1))).append(" - ").append(Strings.levelLabel).append(" ").append(o.limit).toString();
        }
        Draw.notificationIcons.drawFrame(o.stateFlag, i + 25, j + 5, 0, 3, g);
        TextRenderer.boldFont.drawString(g, s1, i + 30, j, 0);
        TextRenderer.smallFont.drawString(g, (o.text), i + 25, j + MainCanvas.lineSpacing, 0);
        // Equipment is drawn below the two text lines, 32 px under half the row spacing.
        CombatEntity.drawEquipment((g), o.hitsA, o.hitsB, o.hitsC, i + 10, (j + spacing / 2) + 32, 0);
    }

    public static void clears()
    {
        loaded = false;
    }

}
