/*
 * Shows a scrollable list of Notification entries and lets the user view, remove or act on the
 * selected one. Each button is built with a command id from 15 to 21 that comes back through
 * handleCommand. Those handlers act on selectedItem: most send a packet carrying its serial, then
 * remove it from itemList, refresh the selection and clear the screens. The static icon strip,
 * badge image and slot size are shared by drawSlot and paintItem; the static initializer sets them
 * through cinitclone, and clears resets them.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ScreenUtil;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.TextRenderer;

public final class ItemPanel extends BasePanel {
    private UiButton viewButton;
    public UiButton acceptButton, confirmButton, deleteButton, slotButton,
            requestButton, optionButton;

    public static AnimFrame icons;
    public static ScreenUtil newBadge;

    public static int slotWidth, slotHeight;

    public ItemPanel(byte tab, ObjectList objectList) {
        super((byte) -3, objectList, Strings.panelTitle);

        // Leaves room for the title line plus a 10-pixel margin; without pointer input, one button
        // height more is reserved below for the key-driven button row.
        viewHeight = height - MainCanvas.lineHeightBase - 10;

        if (!MainCanvas.hasPointerEvents) {
            viewHeight -= UiButton.defaultHeight;
        }

        rebuildScroll();

        viewButton = new UiButton(Strings.viewLabel, 15, this);
        acceptButton = new UiButton(Strings.acceptLabel, 16, this);
        confirmButton = new UiButton(Strings.okLabel, 17, this);
        deleteButton = new UiButton(Strings.deleteLabel, 18, this);
        slotButton = new UiButton(Strings.okLabel, 19, this);
        requestButton = new UiButton(Strings.okLabel, 20, this);
        optionButton = new UiButton(Strings.okLabel, 21, this);
        // Drops whatever the base constructor put in widgets, so only the buttons added below get
        // laid out.
        widgets.clear();

        if (!MainCanvas.hasPointerEvents) {
            widgets.add(viewButton);
        }

        if (MainCanvas.hasPointerEvents) {
            // With pointer input, secondButton sits on top instead of in the button row, and
            // viewButton stays out of the row because the list is tapped directly.
            topButton = secondButton;
        } else {
            widgets.add(secondButton);
        }

        leftSoftKey = secondButton;
        middleSoftKey = viewButton;

        focusIndex = 0;
        confirmOnTap = true;

        layoutButtons(0, widgets);
    }

    public final void onOpen() {
        if (!MainCanvas.hasPointerEvents) {
            focusIndex = 0;
        }

        layoutButtons(0, widgets);
    }

    public final void handleCommand(int action, int result) {
        switch (action) {
            case 15:
                // selectedItem is reloaded only when selectedIndex is in range; otherwise the
                // previously held entry is shown.
                if (selectedIndex >= 0 && selectedIndex < itemList.size()) {
                    selectedItem = (Notification) itemList.elementAt(selectedIndex);
                }

                if (selectedItem != null) {
                    selectedItem.show();
                }

                return;
            case 16:
                if (selectedItem != null) {
                    PacketSender.getInstance().sendByteInt((byte) 3,
                            selectedItem.serial);

                    itemList.remove(selectedItem);
                    refreshSelection();
                    MainCanvas.clearScreens();
                }

                return;
            case 17:
                if (selectedItem != null) {
                    PacketSender.getInstance().sendByteShort((byte) 4,
                            (short) selectedItem.serial);

                    itemList.remove(selectedItem);
                    refreshSelection();
                    MainCanvas.clearScreens();
                }

                return;
            case 18:
                // onItemPicked does the null check, the unread bookkeeping and the removal, so
                // this case needs no guard of its own.
                onItemPicked(selectedItem);
                MainCanvas.clearScreens();
                return;
            case 19:
                if (selectedItem != null) {
                    PacketSender.getInstance()
                            .sendSetSlot((byte) 1,
                            (short) selectedItem.serial);
                    itemList.remove(selectedItem);
                    refreshSelection();
                    MainCanvas.clearScreens();
                }

                return;
            case 20:
                if (selectedItem != null) {
                    PacketSender.getInstance().sendComplexRequest(
                            (byte) 6, (short) selectedItem.serial, (byte) 0,
                            1, "");
                    itemList.remove(selectedItem);
                    refreshSelection();
                    MainCanvas.clearScreens();
                }

                return;
            case 21:
                if (selectedItem != null) {
                    PacketSender.getInstance().sendByteShort((byte) 6,
                            (short) selectedItem.serial);
                    itemList.remove(selectedItem);
                    refreshSelection();
                    MainCanvas.clearScreens();
                }

                return;
            default:
                super.handleCommand(action, result);
                return;
        }
    }

    public final void onSelect() {
        viewButton.activate();
    }

    public final void onBack() {
        // No popup opens when the list is empty, when the index is out of range, or when the
        // entry's serial equals the player entity's typeId.
        if (itemList.size() == 0) {
            return;
        }

        if (selectedIndex < 0 || selectedIndex >= itemList.size()) {
            return;
        }

        selectedItem = (Notification) itemList.elementAt(selectedIndex);

        if (selectedItem == null || selectedItem.serial == GameScene.playerEntity.typeId) {
            return;
        }

        ObjectList objectList = new ObjectList();

        objectList.add(viewButton);

        // The first entry gets only the view action; delete is offered from index 1 on.
        if (selectedIndex != 0) {
            objectList.add(deleteButton);
        }

        MainCanvas.transitionOverlay.show(
                objectList, 2,
                selectedItem.name);
    }

    public static void clears() {
        icons = null;
        newBadge = null;
        slotWidth = 0;
        slotHeight = 0;
    }

    /**
     * x is the slot's horizontal centre. With slotWidth 120, x = 100 becomes a left edge of 40.
     * Integer division places the name at lineSpacing/2 and the text at lineSpacing/2*3, e.g. 7
     * and 21 for lineSpacing 15.
     */
    public static void drawSlot(Graphics2 g, int x, int y, Notification notif) {
        if (notif == null) {
            return;
        }

        x -= slotWidth / 2;

        Draw.drawPanel(g, x, y, slotWidth, slotHeight, (byte) 1, 2);
        icons.drawFrame(notif.phase, x + 15, y + slotHeight / 2, 0, 3, g);
        TextRenderer.nameFont.drawString(g, notif.name, x + 30, y
                + MainCanvas.lineSpacing / 2, 0);
        TextRenderer.detailFont.drawString(g, notif.text, x + 35, y
                + MainCanvas.lineSpacing / 2 * 3, 0);
    }

    public final void onItemPicked(Notification t) {
        if (t != null) {
            // Active entries are counted in GameScene.unreadCount; clearing the flag keeps the
            // count from dropping twice for one entry.
            if (t.active) {
                // Active entries are the ones counted in GameScene.unreadCount, so only they
                // decrement it.
                GameScene.unreadCount--;
                t.active = false;
            }

            // Kind 2 entries hold a sprite under their name in spriteLoader, which is released
            // before the entry leaves the list.
            if (t.kind == 2) {
                MainCanvas.spriteLoader.release(t.name);
            }

            itemList.remove(t);

            refreshSelection();

            if (MainCanvas.canUsePointer()) {
                // The list is already one shorter here, so the bound is the new last index;
                // removing from five entries gives a bound of 3.
                selectedIndex = Draw.clamp(selectedIndex, itemList.size() - 1, false);
            }
        }
    }

    public final void paintItem(Graphics2 g, Notification item, int x, int y,
            int i, int width) {
        if (item == null) {
            return;
        }

        String name = item.name;

        TextRenderer.nameFont.drawString(g, name, x + 25, y, 0);
        TextRenderer.detailFont.drawString(g, item.text, x + 30, y
                + MainCanvas.lineSpacing, 0);
        icons.drawFrame(item.phase, x + 10, y + spacing / 2, 0, 3, g);

        if (item.active) {
            // The badge is centred 8 pixels right of and 8 pixels above the icon centre.
            g.drawImage(newBadge, x + 10 + 8, y + spacing / 2 - 8, 3);
        }

        // separator below every row except the last one
        if (i < itemList.size() - 1) {
            g.setColor(Draw.colors[4]);
            // y - 6 + 3 + spacing - 1 equals y + spacing - 4; the second rectangle starts one
            // pixel higher, is two pixels taller and one pixel narrower on each side, giving a
            // two-tone divider line.
            g.fillRect(x + 4, y - 6 + 3 + spacing - 1, width - 8, 2);
            g.fillRect(x + 4 + 1, y - 6 + 3 + spacing - 2, width - 8 - 2, 4);
        }

        // Matching onBack, the first row gets no arrow.
        if (i != 0 && MainCanvas.hasPointerEvents) {
            g.drawImage(Draw.arrowIcon, x + width, y + spacing / 2,
                    3);
        }
    }

    static {
        Static.regClass(67);
        cinitclone();
    }

    /**
     * Restores the sizes and placeholder images that clears nulls or zeroes.
     */
    public static void cinitclone() {
        slotWidth = 120;
        slotHeight = 40;
        icons = Draw.blankStrip(20, 20, 3);
        newBadge = Draw.blank(16, 16);
    }
}
