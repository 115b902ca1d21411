package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Screen;

/**
 * Horizontal strip of item cells, with a tooltip for the selected item.
 */
public final class ItemListDialog extends MessageDialog {

	com.dorverio.onepiece.ObjectList itemList;
    private ItemInfo hoveredItem;
    private com.dorverio.onepiece.ObjectList hoverInfo;
    private int tooltipX;
    private int tooltipY;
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
            // Command 3 uses the selected item and closes the dialog. Every other command goes to
            // MessageDialog.
            if ((itemInfo = (ItemInfo) itemList.get(selectedItem)) != null) {
                PacketSender.getInstance().sendUseItem(itemInfo.itemId, itemInfo.itemSubType);
                mainCanvas.closeDialog();
            }
            return;
        }
        
        super.handleCommand(i, j);
    }

    public final void render(Graphics2 g) {
        mainCanvas.transformCanvas(g);
        Draw.drawFrame(g, boxX - 2, boxY - 2, boxWidth + 2, boxHeight + 2, (byte) 1, 2);
        g.setClip(boxX, boxY, boxWidth, boxHeight);
        g.translate(-scrollBox.offset, 0);
        int first;
        // One extra cell is drawn on each side of the visible window so partly scrolled cells
        // still appear. Example: offset 50, cellSize 20, boxWidth 100 gives first = 1 and last =
        // 8. Indices outside the list are skipped.
        int last = (first = scrollBox.offset / cellSize - 1) + boxWidth / cellSize + 2;
        for (int index = first; index < last; index++) {
            if (index >= 0 && index < itemList.size()) {
                ItemInfo item;
                (item = (ItemInfo) itemList.get(index)).drawSprite(g, boxX + cellSize / 2 + index * cellSize,
                        boxY + boxHeight / 2, cellSize - 3);
                item.drawWithEnhance(g, boxX + cellSize / 2 + index * cellSize, boxY + boxHeight / 2,
                        cellSize - 2, 1);
                Draw.drawCell(g, boxX + 1 + index * cellSize,
                        boxY + 1 + boxHeight / 2 - cellSize / 2, cellSize - 3, cellSize - 3);
                if (index == selectedItem) {
                    g.setColor(-1);
                    g.drawRect(boxX + index * cellSize + 1, boxY + boxHeight / 2 - cellSize / 2 + 1,
                            cellSize - 4, cellSize - 4);
                    g.drawRect(boxX + index * cellSize, boxY + boxHeight / 2 - cellSize / 2, cellSize - 2,
                            cellSize - 2);
                }
            }
        }

        mainCanvas.transformCanvas(g);
        if (hoveredItem != null) {
            MenuPanel.drawEntryBox(g, hoveredItem, hoverInfo, (byte) 0, tooltipX, tooltipY, defaultWidth, defaultHeight, false);
        }

        if (!mainCanvas.fadeOverlay.active) {
            drawContents(g);
        }

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                UiButton button = (UiButton) items.get(i);
                button.render(g, button.posX, button.posY);
            }
        }
    }

    public final void update() {
        if (scrollBox != null) {
            scrollBox.step();
        }

        handleInput();
        updateItems();
    }

    public final void handleInput() {
        boolean moved = false;
        if (mainCanvas.isActionHeld(0)) {
            selectedItem--;
            mainCanvas.clearActionKeys(0);
            moved = true;
        } else if (mainCanvas.isActionHeld(2)) {
            selectedItem++;
            mainCanvas.clearActionKeys(2);
            moved = true;
        }

        if (moved) {
            selectedItem = Draw.clampIndex(selectedItem,
                    itemList.size() - 1, false);
            // Rebuilds the tooltip for the new index.
            closeDialog();
            // Scrolls so the selected cell sits near mid-box. Example: index 4, cellSize 20,
            // boxWidth 100 gives 50.
            scrollBox.scrollTo((selectedItem + 1) * cellSize - boxWidth / 2);
        }

        super.handleInput();
        resetInput();
    }

    public final void updateItems() {
        scrollBox.handleDrag();
        if (mainCanvas.isPointerInside(boxX, boxY, boxWidth, boxHeight)) {
            // Pointer x is shifted by the scroll offset to find the cell under it.
            int index = (mainCanvas.pointerX - boxX + scrollBox.offset) / cellSize;
            // Tapping the cell that is already selected activates extraItem. Tapping another cell
            // only selects it.
            if (index == selectedItem) {
                extraItem.activate();
            } else if (index >= 0 && index < itemList.size()) {
                selectedItem = index;
                closeDialog();
            }
            // The click is consumed here so the outside-tap check below does not also fire.
            mainCanvas.pointerClickFlag = false;
        }

        if (mainCanvas.pointerClickFlag && !mainCanvas.isPointerOver(boxX, boxY,
                boxWidth, boxHeight)) {
            // A click outside the strip activates focusItem.
            focusItem.activate();
        }
    }

    /**
     * Rebuilds the tooltip for the selected item, or clears it when the index is out of range.
     */
    public final void closeDialog() {
        if (selectedItem >= 0 && selectedItem < itemList.size()) {
            ItemInfo item;
            if ((item = (ItemInfo) itemList.get(selectedItem)) != null) {
                this.hoveredItem = item;
                hoverInfo = ItemInfo.buildStatDiff(this.hoveredItem);
                ItemListDialog dialog = this;
                ItemInfo hovered = dialog.hoveredItem;
                int left = dialog.boxX + dialog.selectedItem * dialog.cellSize;
                int top = dialog.boxY + dialog.boxHeight + 6;
                int w = dialog.defaultWidth;
                int h = dialog.defaultHeight;
                if (hovered != null) {
                    w = hovered.lineWidth;
                    h = hovered.contentHeight;
                }
                // The tooltip is centred on the cell's left edge and kept 8 px from the screen
                // edges. The left clamp runs last, so a tooltip wider than the screen stays at x =
                // 8.
                dialog.tooltipX = left - w / 2;
                if (dialog.tooltipX + w > Screen.width - 8) {
                    dialog.tooltipX = Screen.width - w - 8;
                }
                if (dialog.tooltipX < 8) {
                    dialog.tooltipX = 8;
                }
                dialog.tooltipY = top;
                // The bottom limit also leaves lineHeightBase free below the tooltip.
                if (dialog.tooltipY + h > Screen.height - mainCanvas.lineHeightBase - 8) {
                    dialog.tooltipY = Screen.height - mainCanvas.lineHeightBase - h - 8;
                }
                if (dialog.tooltipY < 8) {
                    dialog.tooltipY = 8;
                }
            }
        } else {
            this.hoveredItem = null;
        }
    }
}
