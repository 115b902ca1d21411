package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

/**
 * Trade between the player (self) and one partner. The server fills both sides' items, money,
 * states and messages; the window shows them next to the player's own army.
 */
public class TradeScreen extends BattleWindow
{

    public CombatEntity self;
    public CombatEntity partner;
    public int step;
    public int focusIndex;

    public TradeScreen(byte mode)
    {
        super(mode);
    }

    public void init(byte mode)
    {
        super.init(mode);
        self = GameScene.playerEntity;
        partner = new CombatEntity();
        positions = new int[2][2];
        positions[0][0] = baseX + sideWidth + spacing * 2;
        positions[0][1] = areaY;
        positions[1][0] = positions[0][0];
        positions[1][1] = areaY + (sideHeight >> 1);
        selectedItems = new ItemInfo[positions.length];
        exitButton = new UiButton(Strings.backLabel, -1, this);
        // Confirm locks the player's offer, then accepts the trade once both sides are locked.
        rankButton = new UiButton(Strings.confirmLabel, 1, this);
        rankButton.setLayout(positions[0][0] + (panelWidth - sideWidth - spacing * 3) / 2, baseY + panelHeight - UiButton.defaultHeight / 2 - 5 - 2 * (UiButton.defaultHeight + 5), null, rankButton.label);
        savedSelected = rankButton;
        buttonGroup.add(gearAction);
        buttonGroup.add(exitButton);
        leftSoftKey = exitButton;
        rightSoftKey = gearAction;
    }

    /**
     * The first button of the row, or null when the row is empty.
     */
    public UiButton currentItem()
    {
        if (focusIndex < 0 || focusIndex >= buttonGroup.size())
        {
            return null;
        }
        return (UiButton)buttonGroup.get(focusIndex);
    }

    public void select(UiButton button)
    {
        for (int i = 0; i < buttonGroup.size(); i++)
        {
            UiButton b = (UiButton)buttonGroup.get(i);
            b.hovered = b == button;
        }
        middleSoftKey = button;
    }

    /**
     * The player's side changed: slot 0 shows the player's last offered item.
     */
    public void refreshSelf()
    {
        ObjectList items = self.tradeItems;
        selectedItems[0] = items.size() > 0 ? (ItemInfo)items.lastElement() : null;
        refreshLayout();
    }

    /**
     * The player has locked the offer: nothing more can be added.
     */
    public void onConfirm()
    {
        needsLayout = false;
        buttonGroup.removeElement(gearAction);
        refreshLayout();
    }

    /**
     * Both sides accepted: the window closes back to where it was opened from.
     */
    public void onAccept()
    {
        if (parentScreen != null)
        {
            parentScreen.showFrom(parentScreen.parentScreen);
        } else
        {
            MainCanvas.screenManager.show();
        }
    }

    public void handleCommand(int action, int value)
    {
        if (action == -1)
        {
            onAccept();
        } else if (action == 0 && currentItem != null)
        {
            // The picked item goes into the player's offer (trade 1: item, its type, one).
            PacketSender.getInstance().sendComplexRequest((byte)1, currentItem.itemId, currentItem.type, 1, "");
        } else if (action == 1)
        {
            // Lock the offer (3); once locked, accept (4).
            PacketSender.getInstance().sendComplexRequest((byte)(self.tradeState == 0 ? 3 : 4), (short)0, (byte)0, 0, "");
        }
    }

    public void paint(Graphics2 g)
    {
        // Slot 1 shows the partner's last offered item.
        selectedItems[1] = partner.tradeItems.size() > 0 ? (ItemInfo)partner.tradeItems.lastElement() : null;
        super.paint(g);
        Draw.drawText(g, partner.displayName, positions[1][0], positions[1][1] - 12, 0);
        Draw.drawText(g, Draw.formatNumber(self.money), positions[0][0], positions[1][1] - 24, 0);
        Draw.drawText(g, Draw.formatNumber(partner.money), positions[1][0], positions[1][1] + iconSize + 4, 0);
    }
}
