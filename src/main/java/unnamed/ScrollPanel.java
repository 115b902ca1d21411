/*
 * A menu panel shows labelled buttons in a scrolling Screen, drawing separators, a selection box
 * and only the rows near the visible window. The constructor sizes the Screen from the panel's
 * inner area and picks the row height by pointer support. activate resets selection and scroll and
 * reloads items from the screen manager. onUpdate and onOpen pass updates and input to the Screen
 * before the base panel runs.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

public final class ScrollPanel extends MenuPanel {
    private Screen scroll = new Screen();

    public ScrollPanel(final String label, final ObjectList itemList) {
        this.label = label;
        // Pointer devices get a fixed 32-pixel row height instead of lineHeightBase.
        this.offsetX = MainCanvas.lineHeightBase;
        if (MainCanvas.hasPointerEvents) {
            this.offsetX = 32;
        }

        this.scroll.x = this.leftX;
        this.scroll.width = this.innerWidth;
        // The list leaves three margins of the inner height free.
        this.scroll.height = this.innerHeight - this.margin * 3;
        this.scroll.rowHeight = this.offsetX;
        this.scroll.y = this.labelY;
        this.scroll.startY = this.scroll.y;
        this.scroll.setItems(itemList);

        if (MainCanvas.hasPointerEvents) {
            // Pointer devices start with no selected row (-1), and key devices start on the first
            // row.
            this.scroll.selectedIndex = -1;
        } else {
            this.scroll.selectedIndex = 0;
        }

        this.kind = 6;
    }

    public final void activate() {
        if (MainCanvas.hasPointerEvents) {
            this.scroll.selectedIndex = -1;
        } else {
            this.scroll.selectedIndex = 0;
        }

        // Scroll and drag state are zeroed before the new items are set, so the rebuilt list opens
        // at the top.
        this.scroll.dragStart = 0;
        this.scroll.scrollOffset = 0;
        this.scroll.setItems(MainCanvas.screenManager.buildMenu());
    }

    public final void paint(final Graphics2 g) {
        MainCanvas.transformCanvas(g);
        g.setClip(this.leftX - 1, this.labelY + 1, this.innerWidth + 2, this.innerHeight - 1 - this.margin - 1);

        // Everything below is drawn in list coordinates, shifted up by the scroll offset inside
        // the clip.
        g.translate(0, -this.scroll.scrollOffset);

        // Each row except the last gets a separator made of two overlapping rectangles, hence
        // size() - 1.
        for (int i = 0; i < this.scroll.items.size() - 1; ++i) {
            g.setColor(Draw.colors[4]);
            g.fillRect(this.scroll.x + 8, this.scroll.y + 3 + this.scroll.rowHeight + i * this.scroll.rowHeight - 1, this.scroll.width - 16, 2);
            g.fillRect(this.scroll.x + 8 + 1, this.scroll.y + 3 + this.scroll.rowHeight + i * this.scroll.rowHeight - 2, this.scroll.width - 16 - 2, 4);
        }

        // Only draw the rows around the visible part of the list.
        int first = this.scroll.scrollOffset / this.scroll.rowHeight - 1;
        // Starting one row above the first visible row keeps a partly scrolled row drawn; offset
        // 100 with row height 32 gives 100/32 - 1 = 2.
        if (first < 0) {
            first = 0;
        }

        int last = first + this.scroll.visibleCount + 2;
        // Near the end the window is pulled back so visibleCount + 2 rows still draw. For example,
        // 10 items with visibleCount 5 give last 10 and first 3.
        if (last > this.scroll.items.size()) {
            last = this.scroll.items.size();
            first = last - this.scroll.visibleCount - 2;
            if (first < 0) {
                first = 0;
            }
        }

        // The selection box needs a selected row and MenuScreen state 1, and on pointer devices
        // also needs cursorOn above zero.
        if (MenuScreen.isEquipped((byte)1) && this.scroll.selectedIndex >= 0 && (!MainCanvas.hasPointerEvents || this.scroll.cursorOn > 0)) {
            Draw.drawRect(g, this.scroll.x + 10, this.scroll.y + 7 + this.scroll.selectedIndex * this.scroll.rowHeight, this.scroll.width - 20, this.scroll.rowHeight - 8);
        }

        for (int i = first; i < last; ++i) {
            ((UiButton)this.scroll.items.elementAt(i)).drawLabel(g, this.scroll.x + this.scroll.width / 2, this.scroll.y + 4 + this.scroll.rowHeight / 4 + i * this.scroll.rowHeight, 2, false);
        }

        super.paint(g);
    }

    public final void onUpdate() {
        this.scroll.update();

        super.onUpdate();
    }

    public final void onOpen() {
        // Held actions 0 or 2 reset the equip state to 0 and are cleared before the list handles
        // input.
        if (MainCanvas.isActionHeld(0) || MainCanvas.isActionHeld(2)) {
            MenuScreen.setEquipState((byte)0);
            MainCanvas.clearActionKeys(0);
            MainCanvas.clearActionKeys(2);
        }

        this.scroll.handleInput();

        super.onOpen();
    }

    public final void onClose() {
        super.onClose();
    }
}
