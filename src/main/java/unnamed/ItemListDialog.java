/*
 * Shows items as a horizontally scrolling strip of square cells inside a MessageDialog panel, with
 * a stat-difference tooltip for the selected cell. update animates the scroll, then handleInput
 * moves the selection by keys and updateItems handles taps. Both paths call closeDialog, which
 * rebuilds the tooltip item, its stat list and its clamped screen position for paint. Command 3
 * sends a use-item request for the selected item and clears the dialog, and every other command
 * goes to MessageDialog.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Screen;

public final class ItemListDialog extends MessageDialog {

	/**
	 * Items shown as cells; a cell's index times anchorX is its x offset in the strip.
	 */
	com.dorverio.onepiece.ObjectList itemList;
    private ItemInfo hoveredItem;
    private com.dorverio.onepiece.ObjectList hoverInfo;
    private int tooltipX;
    private int tooltipY;
    /**
     * Fallback tooltip size, replaced by the item's lineWidth and contentHeight when a tooltip is
     * placed, and passed to drawEntryBox as it stands.
     */
    private int defaultWidth;
    private int defaultHeight;

    public ItemListDialog() {
        defaultWidth = 100;
        defaultHeight = 40;
    }

    public final void handleCommand(int i, int j) {
        switch (i) {
        case 3:
            ItemInfo itemInfo;
            // A null item at the selected index sends nothing and keeps the dialog open.
            if ((itemInfo = (ItemInfo) itemList.get(selectedIndex)) != null) {
                PacketSender.getInstance().sendUseItem(itemInfo.itemId, itemInfo.type);
                MainCanvas.setDialog(null);
            }
            return;
        }
        
        super.handleCommand(i, j);
    }

    public final void paint(Graphics2 g) {
        MainCanvas.transformCanvas(g);
        // The frame is drawn 2 px outside the panel; drawing is then clipped to the panel and
        // shifted left by the scroll offset, so cells use strip coordinates.
        Draw.drawPanel(g, panelX - 2, panelY - 2, panelWidth + 2, panelHeight + 2, (byte) 1, 2);
        g.setClip(panelX, panelY, panelWidth, panelHeight);
        g.translate(-scroll.displayPosition, 0);
        int first;
        // One extra cell is drawn on each side of the visible window so partly scrolled cells
        // still appear. Example: offset 50, anchorX 20, panelWidth 100 gives first = 1 and last =
        // 8. Indices outside the list are skipped.
        int last = (first = scroll.displayPosition / anchorX - 1) + panelWidth / anchorX + 2;
        for (int index = first; index < last; index++) {
            if (index >= 0 && index < itemList.size()) {
                ItemInfo item;
                (item = (ItemInfo) itemList.get(index)).drawSprite(g, panelX + anchorX / 2 + index * anchorX,
                        panelY + panelHeight / 2, anchorX - 3);
                item.drawWithEnhance(g, panelX + anchorX / 2 + index * anchorX, panelY + panelHeight / 2,
                        anchorX - 2, 1);
                Draw.drawRect(g, panelX + 1 + index * anchorX,
                        panelY + 1 + panelHeight / 2 - anchorX / 2, anchorX - 3, anchorX - 3);
                // The selected cell gets a double outline, one pixel inside the other.
                if (index == selectedIndex) {
                    g.setColor(-1);
                    g.drawRect(panelX + index * anchorX + 1, panelY + panelHeight / 2 - anchorX / 2 + 1,
                            anchorX - 4, anchorX - 4);
                    g.drawRect(panelX + index * anchorX, panelY + panelHeight / 2 - anchorX / 2, anchorX - 2,
                            anchorX - 2);
                }
            }
        }

        MainCanvas.transformCanvas(g);
        // The tooltip uses the screen position closeDialog computed and is drawn only while an
        // item is selected.
        if (hoveredItem != null) {
            MenuPanel.drawEntryBox(g, hoveredItem, hoverInfo, (byte) 0, tooltipX, tooltipY, defaultWidth, defaultHeight, false);
        }

        // Controls are hidden while the fade overlay is active.
        if (!MainCanvas.fadeOverlay.active) {
            paintControls(g);
        }

        if (menuItems != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                UiButton button = (UiButton) menuItems.get(i);
                button.render(g, button.posX, button.posY);
            }
        }
    }

    public final void update() {
        if (scroll != null) {
            scroll.animate();
        }

        handleInput();
        updateItems();
    }

    public final void handleInput() {
        boolean moved = false;
        if (MainCanvas.isActionHeld(0)) {
            selectedIndex--;
            MainCanvas.clearActionKeys(0);
            moved = true;
        } else if (MainCanvas.isActionHeld(2)) {
            selectedIndex++;
            MainCanvas.clearActionKeys(2);
            moved = true;
        }

        if (moved) {
            selectedIndex = Draw.clamp(selectedIndex,
                    itemList.size() - 1, false);
            // Scrolls so the selected cell sits near mid-box. Example: index 4, anchorX 20,
            // panelWidth 100 gives 50.
            scroll.setPosition((selectedIndex + 1) * anchorX - panelWidth / 2);
            // Rebuilds the tooltip for the new index, at the offset the strip scrolls to.
            closeDialog();
        }

        // The base input handling and refreshLayout run every frame, whether or not the selection
        // moved.
        super.handleInput();
        refreshLayout();
    }

    public final void updateItems() {
        scroll.updateVertical();
        if (MainCanvas.isRectClicked(panelX, panelY, panelWidth, panelHeight)) {
            // Maps the tap to a cell through the scrolled strip position. Example: pointerX 75,
            // panelX 10, offset 50 and anchorX 20 give (75 - 10 + 50) / 20 = 5.
            int index = (MainCanvas.pointerX - panelX + scroll.displayPosition) / anchorX;
            // Tapping the already selected cell activates extraButton, and tapping another valid
            // cell selects it. The click flag is cleared so the outside-click check below does not
            // also fire.
            if (index == selectedIndex) {
                extraButton.activate();
            } else if (index >= 0 && index < itemList.size()) {
                selectedIndex = index;
                closeDialog();
            }
            MainCanvas.pointerClickFlag = false;
        }

        // Any other click outside the panel acts as the close button.
        if (MainCanvas.pointerClickFlag && !MainCanvas.pointInRect(panelX, panelY,
                panelWidth, panelHeight)) {
            closeButton.activate();
        }
    }

    public final void closeDialog() {
        if (selectedIndex >= 0 && selectedIndex < itemList.size()) {
            ItemInfo item;
            if ((item = (ItemInfo) itemList.get(selectedIndex)) != null) {
                this.hoveredItem = item;
                hoverInfo = ItemInfo.buildStatDiff(this.hoveredItem);
                ItemListDialog dialog = this;
                ItemInfo hovered = dialog.hoveredItem;
                // The tooltip is centred on the cell's left edge, then kept 8 px inside the right
                // edge and 8 px from the left, with the left bound winning when both apply.
                // Example: screen width 240, w 100 and left 200 give 150, then 240 - 100 - 8 =
                // 132.
                int left = dialog.panelX + dialog.selectedIndex * dialog.anchorX - dialog.scroll.position;
                int top = dialog.panelY + dialog.panelHeight + 6;
                int w = dialog.defaultWidth;
                int h = dialog.defaultHeight;
                if (hovered != null) {
                    w = hovered.lineWidth;
                    h = hovered.contentHeight;
                }
                dialog.tooltipX = left - w / 2;
                if (dialog.tooltipX + w > Screen.width - 8) {
                    dialog.tooltipX = Screen.width - w - 8;
                }
                if (dialog.tooltipX < 8) {
                    dialog.tooltipX = 8;
                }
                // Vertically it sits 6 px under the panel, is lifted to end 8 px above a
                // lineHeightBase band at the bottom, and never goes above y 8.
                dialog.tooltipY = top;
                if (dialog.tooltipY + h > Screen.height - MainCanvas.lineHeightBase - 8) {
                    dialog.tooltipY = Screen.height - MainCanvas.lineHeightBase - h - 8;
                }
                if (dialog.tooltipY < 8) {
                    dialog.tooltipY = 8;
                }
            }
        } else {
            // An out-of-range index clears the tooltip; a null item at a valid index leaves the
            // previous tooltip in place.
            this.hoveredItem = null;
        }
    }
}
