/*
 * Provides a list panel of Notice entries for buying, built on ItemListPanel. Selecting an entry
 * or going back opens a button menu in Game.panelAlt. The buy and close buttons (press ids 10 and
 * 11) send requests through ServerSender, and all other presses go to ItemListPanel.
 */
package game;

import game.com.dorverio.onepiece.FontUtil;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public final class ShopScreen extends ItemListPanel {
    
    public static boolean dirty;
    private Button buyButton;	
    private Button closeButton;
    
    public ShopScreen(byte kind, ObjectList list) {
        super((byte) -2, list, Strings.shopTitle);
        this.buyButton = new Button(Strings.buyLabel, 10, this);
        this.closeButton = new Button(Strings.closeLabel, 11, this);

        // Rebuilds the inherited widget list. Key input shows firstButton and secondButton.
        // Pointer input shows closeButton and makes secondButton the primary button.
        widgets.clear();
        if( !Game.pointerEnabled )
            widgets.add(firstButton);
        else
            widgets.add(closeButton);
        if( Game.pointerEnabled )
            primaryButton = secondButton;
        else
            widgets.add(secondButton);
        focusButton = secondButton;
        defaultButton = firstButton;
        initialButton = firstButton;
        scrollPosition = 0;
        layoutButtons(0, widgets);
    }

    
    public final void onPress(int arg, int index) {
        switch (arg) {
            case 10: {
                if (selectedItem != null) {
                    // Sends command byte 1 with the selected entry's key. Without a selection,
                    // nothing is sent.
                    ServerSender.getInstance().sendByteInt((byte) 1, selectedItem.key);
                    return;
                }
                break;
            }
            case 11: {
                // Sends command byte 2 with 0.
                ServerSender.getInstance().sendByteInt((byte) 2, 0);
                break;
            }
            default: {
                super.onPress(arg, index);
                break;
            }
        }
    }
    
    public final void onSelect(){
        if (itemList.size() == 0) {
            return;
        }
        if (selectedIndex >= 0 && selectedIndex < itemList.size()) {
            selectedItem = (Notice)itemList.get(selectedIndex);
            // No menu opens for the entry whose key equals the session's typeId.
            if (selectedItem != null && selectedItem.key != BattleScene.session.typeId) {
                ObjectList buttons = new ObjectList();
                buttons.add(thirdButton);
                buttons.add(fourthButton);
                buttons.add(buyButton);
                buttons.add(backButton);

                Game.panelAlt.show(buttons, 2, selectedItem.name);
            }
        }

    }

    public final void onBack() {
        ObjectList buttons = new ObjectList();
        String name = Strings.shopMenuTitle;
        if (selectedIndex >= 0 && selectedIndex < itemList.size()) {
            selectedItem = (Notice)itemList.get(selectedIndex);
            if (selectedItem != null) {
                buttons.add(thirdButton);
                buttons.add(fourthButton);
                buttons.add(buyButton);
                buttons.add(backButton);
                
                name = selectedItem.name;
            }
        }
        // The close button is always offered. The title stays the shop menu title when no entry is
        // selected.
        buttons.add(closeButton);
        Game.panelAlt.show(buttons, 2, name);
    }

    public final void paintItem(ScaledGraphics g, Notice item, int x, int y, int cellWidth, int cellHeight) {
        if (item == null) {
            return;
        }
        String name = item.name;
        // A non-negative layer adds a level suffix: name X with layer 3 reads "X - " plus the
        // level label and " 3".
        if (item.layer >= 0) {
            name = name + " - " + Strings.levelLabel + " " + item.layer;
        }
        
        // The icon frame is chosen by the entry's state.
        Drawing.noticeIconAnimation.drawFrame(item.state, x + 25, y+5, 0,3, g);
        FontUtil.defaultFont.drawString(g, name, x + 30, y, 0);
        FontUtil.secondaryFont.drawString(g,item.text, x + 25, y + Game.lineHeight, 0);
        BattleUnit.drawEquipment(g,item.partA, item.partB, item.partC, x + 10, y + itemHeight/2 + 32, 0);
    }
    
    public static void clears() {
        dirty = false;
    }
    
    static {
        Static.regClass(1);
        cinitclone();
    }

    public static void cinitclone() {
        dirty = false;
    }
}
