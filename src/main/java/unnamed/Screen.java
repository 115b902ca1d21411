package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.TextRenderer;

/**
 * A popup panel listing buttons one per row, optionally under a title and a text. Keys move the
 * selection and fire activates it; on touch devices a tap on a row activates it and a drag
 * scrolls the list. Activating a row closes the panel.
 */
public class Screen extends Draw {
    public boolean active;
    public Object pending;
    public int defaultIndex;
    public int x;
    public int y;
    public int width;
    public int height;
    public int rowHeight;
    public int startY;
    public int selectedIndex;
    public int scrollOffset;
    public int dragStart;
    public int visibleCount;
    public int cursorOn;
    public int cellSize;
    public ObjectList items;
    public UiButton closeButton;
    public String title;
    public String[] textLines;
    public int id;
    public byte type;
    public int mode;

    static {
        Static.regClass(26);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public Screen() {
        items = new ObjectList();
    }

    public void setItems(ObjectList list) {
        items = list == null ? new ObjectList() : list;
        if (selectedIndex >= items.size()) {
            selectedIndex = items.size() - 1;
        }
    }

    /**
     * Clears the list position and the selection.
     */
    public void resetState() {
        scrollOffset = 0;
        dragStart = 0;
        cursorOn = 0;
        selectedIndex = 0;
        defaultIndex = 0;
        pending = null;
        textLines = null;
    }

    /**
     * A list of buttons under a title; mode 2 is the centred popup.
     */
    public void show(ObjectList buttons, int mode, String title) {
        resetState();
        this.mode = mode;
        this.title = title;
        setItems(buttons);
        initLayout();
        active = true;
        MainCanvas.setOverlay(this);
    }

    /**
     * A text (with a title bar when title is set) and the buttons under it; with no buttons the
     * panel offers only its close button.
     */
    public void show(ObjectList buttons, String text, int id, byte type, boolean keepSelection, int mode, boolean wide) {
        int keep = selectedIndex;
        resetState();
        this.id = id;
        this.type = type;
        this.mode = mode;
        this.title = null;
        setItems(buttons);
        width = wide ? Screen.screenWidth() - 20 : Screen.screenWidth() * 3 / 4;
        textLines = TextRenderer.defaultFont.wrap(text == null ? "" : text, width - 20);
        initLayout();
        if (keepSelection && keep < items.size()) {
            selectedIndex = keep;
        }
        active = true;
        MainCanvas.setOverlay(this);
    }

    /**
     * A list of options for one entry: index is the option selected first.
     */
    public void showOptions(ObjectList buttons, int mode, byte index, short id, String text) {
        show(buttons, text, id, (byte) 0, false, mode, false);
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
        }
    }

    private static int screenWidth() {
        return com.dorverio.onepiece.Screen.width;
    }

    /**
     * Sizes the panel to its rows and text and centres it on the screen.
     */
    public void initLayout() {
        if (rowHeight <= 0) {
            rowHeight = MainCanvas.rowHeight > 0 ? MainCanvas.rowHeight : 30;
        }
        if (width <= 0 || textLines == null) {
            width = com.dorverio.onepiece.Screen.width * 3 / 4;
        }
        int lineH = TextRenderer.defaultFont.getHeight();
        int textHeight = textLines == null ? 0 : textLines.length * lineH + 6;
        int titleHeight = title == null ? 0 : lineH + 8;
        int maxHeight = com.dorverio.onepiece.Screen.height - 40;
        visibleCount = (maxHeight - textHeight - titleHeight - 10) / rowHeight;
        if (visibleCount < 1) {
            visibleCount = 1;
        }
        int rows = items.size() < visibleCount ? items.size() : visibleCount;
        height = titleHeight + textHeight + rows * rowHeight + 10;
        x = com.dorverio.onepiece.Screen.centerX - width / 2;
        y = com.dorverio.onepiece.Screen.centerY - height / 2;
        startY = y + titleHeight + textHeight + 5;
        if (closeButton == null) {
            closeButton = new UiButton(Strings.close, -1, this);
        }
        updateFocus();
    }

    /**
     * Points the middle soft key at the selected row.
     */
    public void updateFocus() {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            middleSoftKey = (UiButton) items.elementAt(selectedIndex);
        } else {
            middleSoftKey = closeButton;
        }
    }

    public void close() {
        active = false;
        pending = null;
    }

    public void handleCommand(int command, int sub) {
        if (command == -1) {
            close();
        }
    }

    /**
     * Pointer handling: a drag scrolls the rows, a tap activates the row under it, and a tap
     * outside the panel closes it.
     */
    public void updateSelection() {
        int maxScroll = items.size() * rowHeight - visibleCount * rowHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        if (MainCanvas.pointerDragging) {
            if (dragStart == 0) {
                dragStart = MainCanvas.pointerY + scrollOffset;
            }
            scrollOffset = clamp(dragStart - MainCanvas.pointerY, maxScroll, false);
            return;
        }
        dragStart = 0;
        if (MainCanvas.pointerClickFlag) {
            MainCanvas.pointerClickFlag = false;
            int px = MainCanvas.pointerX;
            int py = MainCanvas.pointerY;
            if (px < x || px > x + width || py < y || py > y + height) {
                if (mode != 0) {
                    close();
                }
                return;
            }
            int row = (py - startY + scrollOffset) / rowHeight;
            if (py >= startY && row >= 0 && row < items.size()) {
                selectedIndex = row;
                cursorOn = 1;
                activate(row);
            }
        }
    }

    private void activate(int row) {
        UiButton button = (UiButton) items.elementAt(row);
        close();
        button.activate();
    }

    public void update() {
        if (MainCanvas.hasPointerEvents) {
            updateSelection();
        }
    }

    /**
     * Keys: up or left and down or right move the selection (wrapping), fire activates it, the right soft key
     * closes the panel.
     */
    public void handleInput() {
        int n = items.size();
        if (MainCanvas.isActionHeld(0) || MainCanvas.isActionHeld(1)) {
            MainCanvas.clearActionKeys(0);
            MainCanvas.clearActionKeys(1);
            selectedIndex = clamp(selectedIndex - 1, n - 1, true);
            cursorOn = 1;
        } else if (MainCanvas.isActionHeld(2) || MainCanvas.isActionHeld(3)) {
            MainCanvas.clearActionKeys(2);
            MainCanvas.clearActionKeys(3);
            selectedIndex = clamp(selectedIndex + 1, n - 1, true);
            cursorOn = 1;
        }
        if (selectedIndex >= 0) {
            if (selectedIndex * rowHeight < scrollOffset) {
                scrollOffset = selectedIndex * rowHeight;
            } else if ((selectedIndex + 1) * rowHeight > scrollOffset + visibleCount * rowHeight) {
                scrollOffset = (selectedIndex + 1 - visibleCount) * rowHeight;
            }
        }
        updateFocus();
        if (MainCanvas.keyPressedFlags[5]) {
            MainCanvas.clearKeyPressedAt(5);
            if (selectedIndex >= 0 && selectedIndex < n) {
                activate(selectedIndex);
            } else {
                close();
            }
        } else if (MainCanvas.keyPressedFlags[13]) {
            MainCanvas.clearKeyPressedAt(13);
            close();
        }
    }

    public void paint(Graphics2 g) {
        MainCanvas.transformCanvas(g);
        drawPanel(g, x, y, width, height);
        int lineH = TextRenderer.defaultFont.getHeight();
        int ty = y + 5;
        if (title != null) {
            drawTitle(g, title, x + width / 2, ty, 2, 6, 5);
            ty += lineH + 8;
        }
        if (textLines != null) {
            for (int i = 0; i < textLines.length; i++) {
                TextRenderer.defaultFont.drawString(g, textLines[i], x + width / 2, ty + i * lineH, 2);
            }
        }
        g.setClip(x, startY, width, visibleCount * rowHeight);
        for (int i = 0; i < items.size(); i++) {
            int rowY = startY + i * rowHeight - scrollOffset;
            if (rowY + rowHeight < startY || rowY > startY + visibleCount * rowHeight) {
                continue;
            }
            if (i == selectedIndex && (!MainCanvas.hasPointerEvents || cursorOn > 0)) {
                drawRect(g, x + 6, rowY + 2, width - 12, rowHeight - 4);
            }
            ((UiButton) items.elementAt(i)).drawLabel(g, x + width / 2, rowY + rowHeight / 4, 2, i == selectedIndex);
        }
        MainCanvas.transformCanvas(g);
    }

    public static void clears() {
    }
}
