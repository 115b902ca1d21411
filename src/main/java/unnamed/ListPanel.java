package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.TextRenderer;

/**
 * Lists entries as Notification objects and offers request and cancel actions for the selected
 * one.
 */
public final class ListPanel extends BasePanel
{

    public static boolean loaded;
    private UiButton useButton = new UiButton(Strings.requestLabel, 10, this);
    private UiButton closeButton = new UiButton(Strings.cancelLabel, 11, this);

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
        // Replaces the base panel's buttons. Pointer devices get the close button and back moves
        // to the top; key devices get ok and back in the row.
        buttons.clear();
        if (!MainCanvas.hasPointerEvents)
        {
            buttons.add(okButton);
        }
        else
        {
            buttons.add(closeButton);
        }
        if (MainCanvas.hasPointerEvents)
        {
            topButton = backButton;
        }
        else
        {
            buttons.add(backButton);
        }
        backAction = backButton;
        selectAction = okButton;
        fireAction = okButton;
        scrollOffset = 0;
        layoutButtons(0, buttons);
    }

    public final void onButton(int i, int j)
    {
        switch (i)
        {
            // A request is sent only when an entry has been chosen.
            case 10:
                if (selected != null)
                {
                    PacketSender.getInstance().sendByteInt((byte)1, selected.playerId);
                }
                break;
            case 11:
                // Cancel is sent with player id 0.
                PacketSender.getInstance().sendByteInt((byte)2, 0);
                break;
            default:
                super.onButton(i, j);
                break;
        }
    }

    /**
     * Ignores empty lists and out-of-range selections. It opens no menu for the player's own
     * entry.
     */
    public final void requestTrade()
    {
        if (entries.size() == 0)
        {
            return;
        }
        if (selectedIndex < 0 || selectedIndex >= entries.size())
        {
            return;
        }
        selected = (Notification)entries.get(selectedIndex);
        if (selected != null && selected.playerId != GameScene.playerEntity.typeId)
        {
            ObjectList al = new ObjectList();
            al.add(primaryButton);
            al.add(secondaryButton);
            al.add(useButton);
            al.add(tertiaryButton);
            MainCanvas.transitionOverlay.show(al, 2, selected.name);
        }
    }

    /**
     * The menu always opens with a close button. Action buttons and the entry's name appear only
     * for a valid selection.
     */
    public final void sendOffer()
    {
        ObjectList al = new ObjectList();
        String s1 = Strings.defaultTitle;
        if (selectedIndex >= 0 && selectedIndex < entries.size())
        {
            selected = (Notification)entries.get(selectedIndex);
            if (selected != null)
            {
                al.add(primaryButton);
                al.add(secondaryButton);
                al.add(useButton);
                al.add(tertiaryButton);
                s1 = selected.name;
            }
        }
        al.add(closeButton);
        MainCanvas.transitionOverlay.show(al, 2, s1);
    }

    public final void drawEntry(Graphics2 g, Notification o, int i, int j, int k, int l)
    {
        if (o == null)
        {
            return;
        }
        String s1 = o.name;
        // A negative level hides the level suffix.
        if (o.level >= 0)
        {
            s1 = (new StringBuffer(String.valueOf(s1))).append(" - ").append(Strings.levelLabel).append(" ").append(o.level).toString();
        }
        Draw.notificationIcons.drawFrame(o.iconFrame, i + 25, j + 5, 0, 3, g);
        TextRenderer.boldFont.drawString(g, s1, i + 30, j, 0);
        TextRenderer.smallFont.drawString(g, (o.message), i + 25, j + MainCanvas.lineSpacing, 0);
        CombatEntity.drawEquipSet((g), o.equipHead, o.equipBody, o.equipHand, i + 10, (j + spacing / 2) + 32, 0);
    }

    public static void clears()
    {
        loaded = false;
    }

}
