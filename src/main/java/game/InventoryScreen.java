/*
 * Inventory panel that lists the items in itemList, draws their rows and offers actions on the
 * selected entry. The constructor builds action buttons with ids 15 to 21, and onResize maps each
 * id to its action. Sell, discard, drop, store and trade each send a packet keyed by the item,
 * drop it from the list, refresh the selection and close all panels. onBack opens a popup of use
 * and move buttons for the selected row. The static slot sizes are set by cinitclone and zeroed by
 * clears, which also drops the shared textures.
 */
package game;

import game.com.dorverio.onepiece.Font;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import com.dorverio.onepiece2.Texture;

public final class InventoryScreen extends ItemListPanel {

    /** サイズ */
    public static int slotWidth, slotHeight;

    public Button    sellButton;
    
    private Button   useButton;
    
    public Button moveButton, dropButton, storeButton, tradeButton, discardButton;

    public static Texture selectionFrame;

    public static Image itemRenderer;

    static {
        Static.regClass(67);
    	cinitclone();
    }
    
    public static void cinitclone() {
        slotWidth = 120;
        slotHeight = 40;
    }

    public InventoryScreen(byte b, ObjectList itemList) {
        super((byte) -3, itemList, Translation.inventoryTitle);
        // The list area loses one row plus a 10 pixel margin, and without a pointer also one
        // button height; rebuildScroll runs after this so it works with the reduced height.
        this.viewHeight = this.height - Game.rowHeight - 10;
        if (!Game.pointerEnabled)this.viewHeight-= Button.defaultHeight;
        rebuildScroll();
        this.useButton = new Button(Translation.useLabel, 15, this);
        this.sellButton = new Button(Translation.sellLabel, 16, this);
        this.discardButton = new Button(Translation.removeLabel, 17, this);
        this.moveButton = new Button(Translation.moveLabel, 18, this);
        this.dropButton = new Button(Translation.removeLabel, 19, this);
        this.storeButton = new Button(Translation.removeLabel, 20, this);
        this.tradeButton = new Button(Translation.removeLabel, 21, this);
        this.inventoryButton.activate();
        // Without a pointer, focus moves by links: inventoryButton leads to useButton and then to
        // secondButton, while pointer devices just take secondButton as the pointer button.
        if(!Game.pointerEnabled)this.inventoryButton.link(useButton);
        if(Game.pointerEnabled) {
        	pointerButton = secondButton;
        }else{
        	this.inventoryButton.link(secondButton);
        }
        lastButton = secondButton;
        firstButton = useButton;
        this.focusIndex = 0;
        this.confirmOnTap = true;
        // Id 0 is not among the cases in onResize, so this call goes straight to the superclass
        // handler.
        this.onResize(0, this.inventoryButton);
    }

    public final void onOpen() {
        if(!Game.pointerEnabled)this.focusIndex = 0;
        this.onResize(0, this.inventoryButton);
    }

    /** 汎用リゾルバ（ボタン操作） */
    public final void onResize(int arg0, int arg1) {
        // Each case id matches the id passed to one button in the constructor; any other id falls
        // through to the superclass.
        switch (arg0) {
            case 15:
                // The selection is read again from selectedIndex only when that index is within
                // the list, otherwise the previous selectedItem is kept.
                if (this.selectedIndex >= 0 && this.selectedIndex < this.itemList.size()) this.selectedItem = (Member) this.itemList.elementAt(this.selectedIndex);
                if (this.selectedItem != null) this.selectedItem.applyType();
                return;
            case 16:
                if (this.selectedItem != null) {
                    // Sell is the one action that sends the key as a full int; the other actions
                    // cast it to short.
                    ServerSender.getInstance().sendByteInt((byte) 3, this.selectedItem.key);
                    this.itemList.removeElement(this.selectedItem);
                    this.refreshSelection();
                    Game.closeAll();
                }
                return;
            case 17:
                if (this.selectedItem != null) {
                    ServerSender.getInstance().sendByteShortD((byte) 4, (short) this.selectedItem.key);
                    this.itemList.removeElement(this.selectedItem);
                    this.refreshSelection();
                    Game.closeAll();
                }
                return;
            case 18:
                // onItemPicked does its own null check, so this case needs none.
                this.onItemPicked(this.selectedItem);
                Game.closeAll();
                return;
            case 19:
                if (this.selectedItem != null) {
                    ServerSender.getInstance().sendByteShortE((byte) 1, (short) this.selectedItem.key);
                    this.itemList.removeElement(this.selectedItem);
                    this.refreshSelection();
                    Game.closeAll();
                }
                return;
            case 20:
                if (this.selectedItem != null) {
                    ServerSender.getInstance().sendConditionalPacket((byte) 6, (short) this.selectedItem.key, (byte) 0, 1, "");
                    this.itemList.removeElement(this.selectedItem);
                    this.refreshSelection();
                    Game.closeAll();
                }
                
                return;
            case 21:
                if (this.selectedItem != null) {
                    ServerSender.getInstance().sendByteShortD((byte) 6, (short) this.selectedItem.key);
                    this.itemList.removeElement(this.selectedItem);
                    this.refreshSelection();
                    Game.closeAll();
                }
                
                return;
            }      
        super.onResize(arg0, arg1);
    }

    public final void onSelect() {
        this.useButton.activate();
    }

    public final void onBack() {
        if (this.itemList.size() == 0) return;
        if (this.selectedIndex >= 0 && this.selectedIndex < this.itemList.size()) {
            this.selectedItem = (Member) this.itemList.elementAt(this.selectedIndex);
            // The entry whose key equals BattleScene.session.decorations gets no popup.
            if (this.selectedItem != null && this.selectedItem.key != BattleScene.session.decorations) {
                final ObjectList buttonList = new ObjectList();
                buttonList.addElement(this.useButton);
                // Row 0 gets no move option, which matches paintItem drawing no row arrow on the
                // first row.
                if (this.selectedIndex != 0) buttonList.addElement(this.moveButton);
                Game.panelAlt.show(buttonList, 2, this.selectedItem.name);
            }
        }
    }

    // スロット描画
    public static void drawSlot(ScaledGraphics graphics, final int x, final int y, Member member) {
        if (member == null) return;
        // The slot is centred on x: with slotWidth 120 and x = 200 it spans 140 to 260.
        final int left = x - slotWidth / 2;
        Drawing.drawPanel(graphics, left, y, slotWidth, slotHeight, (byte) 1, 2);
        itemRenderer.draw(member.action, left + 15, y + slotHeight / 2, 0, 3, graphics);
        Font.nameFont.drawString(graphics, member.name, left + 30, y + Game.lineHeight / 2, 0);
        // Integer division comes first: with lineHeight 15 the text sits 7 * 3 = 21 pixels below
        // y.
        Font.textFont.drawString(graphics, member.text, left + 35, y + Game.lineHeight / 2 * 3, 0);
    }

    /** アイテム描画 */
    public final void paintItem(ScaledGraphics graphics, Member member, final int x,
    		final int y, final int index, final int width) {
        if (member == null) return;
        final String displayName = member.name;
        Font.nameFont.drawString(graphics, displayName, x + 25, y, 0);
        Font.textFont.drawString(graphics, member.text, x + 30, y + Game.lineHeight, 0);
        itemRenderer.draw(member.action, x + 10, y + this.gap / 2, 0, 3, graphics);
        if (member.active) graphics.drawImage(selectionFrame, x + 10 + 8, y + this.gap / 2 - 8, 3);
        // 区切り線（最後の行以外）
        if (index < this.itemList.size() - 1) {
            graphics.setColor(Drawing.palette[4]);
            // Two bars form the divider: a 2 pixel bar from y + gap - 4, and a 4 pixel bar one
            // pixel narrower on each side from y + gap - 5.
            graphics.fillRect(x + 4, y - 6 + 3 + this.gap - 1, width - 8, 2);
            graphics.fillRect(x + 4 + 1, y - 6 + 3 + this.gap - 2, width - 8 - 2, 4);
        }
        if (index != 0 && Game.pointerEnabled) graphics.drawImage(Drawing.rowArrow, x + width, y + this.gap / 2, 3);
    }

    public final void onItemPicked(final Member member) {
        if (member != null) {
            if (member.active) {
                // Clearing an active item also takes one off BattleScene.mode, so the counter and
                // the active flags change together.
                BattleScene.mode--;
                member.active = false;
            }
            // Type 2 items also have their name removed from Game.audio.
            if (member.type == 2) Game.audio.remove(member.name);
            this.itemList.removeElement(member);
            this.refreshSelection();
            // Once the list has shrunk, the selected index is clamped with the new last index as
            // its bound.
            if (Game.canInteract()) this.selectedIndex = Drawing.clampIndex(this.selectedIndex, this.itemList.size() - 1, false);
        }
    }

    /** 後始末 */
    public static void clears() {
        itemRenderer = null;
        selectionFrame = null;
        slotWidth = 0;
        slotHeight = 0;
    }
}
