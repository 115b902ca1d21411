/*
 * A settings menu with three focus rows: a mode row that selects one of Strings.modeNames, an item
 * row that toggles slots built from the hero's bag, and a confirm button. clearPendingState must
 * run first, because it creates the button list, actionButton, the panel layout and the slots
 * array that paint, update and the input handlers all read. On desktop, keys move focusIndex
 * between rows 0 to 2 and move within a row; pointer taps are handled on every platform. The
 * confirm button fires onAction(9), which copies the mode and slot choices into Hero and saves
 * them.
 */
package game;

import game.com.dorverio.onepiece.Fonts;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import game.Screen;

/**
 * 设置菜单：第一行切换模式选项，第二行勾选物品槽位
 */
public final class ItemMenuScreen extends GameConfig {
    private Button actionButton;
    private int rowHeight;
    private int labelWidth;
    private int valueWidth;
    private int cursor = 0;
    /**
     * Static, so it outlives the screen instance until clears() sets it to null; each entry is a
     * two-element array holding an item id and a 0/1 checked flag.
     */
    public static short[][] slots;  // [i][0]=物品编号, [i][1]=是否选中
    /**
     * Index into Strings.modeNames; the keys clamp it to the array's ends, while a pointer tap
     * wraps it back to 0.
     */
    private int selectedIndex2 = 0;

    static {
        Static.regClass(17);
        cinitclone();
    }

    /**
     * Maps the chosen mode index to Hero.modeSetting. Index 0 gives 1 and index 1 gives 2, and
     * either one switches currentMode only if it held the other value; any other index sets both
     * fields to -1. For example, with selectedIndex2 = 1 and currentMode = 1, the result is
     * modeSetting 2 and currentMode 2.
     */
    public final void onAction(int actionId, int param) {
        switch (actionId) {
            case 9:
                // Set first so that the next update() takes the updateClosing path and stops
                // reading input.
                closing = true;
                if (selectedIndex2 == 0) {
                    Hero.modeSetting = 1;
                    if (Hero.currentMode == 2) {
                        Hero.currentMode = 1;
                    }
                } else if (selectedIndex2 == 1) {
                    Hero.modeSetting = 2;
                    if (Hero.currentMode == 1) {
                        Hero.currentMode = 2;
                    }
                } else {
                    Hero.modeSetting = -1;
                    Hero.currentMode = -1;
                }
                // 只要有一个槽位被选中就打开自动物品开关
                if (slots != null) {
                    // Cleared before the loop so the flag reflects only the current checks: one
                    // checked slot is enough to make it 1. If slots is null, the flag keeps its
                    // old value.
                    Hero.autoItemFlag = 0;
                    for (int i = 0; i < slots.length; ++i) {
                        if (slots[i][1] == 1) {
                            Hero.autoItemFlag = 1;
                        }
                    }
                }
                // Called after every Hero field has been written, so the saved settings include
                // both the mode and the auto-item flag.
                SaveManager.saveSettings();
                break;
            default:
                break;
        }
    }

    @Override
    public final void clearPendingState() {
        font = Fonts.menuFont;
        resetLayout();
        buttons = new ObjectList();

        // Action id 9 is what routes this button's press to case 9 in onAction.
        actionButton = new Button(Strings.confirmText, 9, this);
        buttons.add(actionButton);

        // The panel is capped at 160 px wide and centred; on a 240 px screen this gives panelX =
        // centerX - 80, and on a narrower screen the panel takes the full width.
        panelWidth = Screen.width;
        if (panelWidth > 160) panelWidth = 160;
        innerWidth = panelWidth;
        dividerWidth = 5;
        rowHeight = 28;
        cellSize = 28;
        panelHeight = 140;
        panelX = Screen.centerX - panelWidth / 2;
        // The extra -5 lifts the panel 5 px above true vertical centre.
        panelY = Screen.centerY - panelHeight / 2 - 5;

        // 构建物品选择列表
        cursor = 0;
        // This array has room for every id in the bag.
        short[] valid = new short[Hero.itemBag2.size()];
        int validCount = 0;
        for (int i = 0; i < Hero.itemBag2.size(); ++i) {
            Item2 item = (Item2) Hero.itemBag2.get(i);
            // Only items of category 2 with a non-negative count are offered as slots.
            if (item.count >= 0 && item.category == 2) {
                valid[validCount] = item.typeId;
                ++validCount;
            }
        }
        // The array is rebuilt only when at least one item qualifies; otherwise slots keeps its
        // previous value, which is null after clears().
        if (validCount > 0) {
            slots = new short[validCount][];
            for (int i = 0; i < slots.length; ++i) {
                slots[i] = new short[2];
                slots[i][0] = valid[i];
                // Every slot starts unchecked each time the menu is built, so earlier checks are
                // not restored from Hero.autoItemFlag.
                slots[i][1] = 0;
            }
        }

        // These label widths are the x offsets used for the mode name and for the icon row after
        // their labels.
        labelWidth = font.stringWidth(Strings.modeLabel);
        valueWidth = font.stringWidth(Strings.itemLabel);

        // Starts the opening transition, which update() then advances through updateOpening().
        startTransition(-2, false);
    }

    @Override
    public final void paint(ScaledGraphics g) {
        Game.drawBackground(g);

        int startY = panelY;
        int padLeft = panelX + 15;

        Drawing.drawPanel(g, Screen.centerX - dividerWidth / 2, startY, dividerWidth, panelHeight);
        g.drawDivider(Screen.centerX - dividerWidth / 2, 0, dividerWidth, Screen.height);
        startY += 12;

        g.setColor(0xFFF3B74E);
        g.fillRoundRect(panelX + 10, startY, panelWidth - 20, 16, 4, 4);
        startY += 3;
        Drawing.drawTitle(g, Strings.settingTitle, panelX + panelWidth / 2, startY, 2, 6, 5);
        startY += rowHeight;

        boolean isDesktop = Game.isDesktop();
        // The highlight bar appears only for rows 0 and 1, stepping down one rowHeight per row;
        // row 2 is shown instead through actionButton.focused, which update() sets. With
        // focusIndex 1, the bar sits 28 px below the mode row.
        if (isDesktop && focusIndex < 2) {
            int selX = panelX;
            int selY = startY - rowHeight / 4 - 1;
            int selW = panelWidth;
            g.setColor(0xFFFFF666);
            g.fillSelection(selX + padding, selY + focusIndex * rowHeight, selW - (padding << 1), rowHeight);
        }

        Fonts.labelFont.drawString(g, Strings.modeLabel, padLeft, startY, 0);
        Drawing.drawText(g, " " + Strings.modeNames[selectedIndex2], padLeft + labelWidth, startY, 0, (byte) 0, (byte) 7);
        startY += rowHeight;

        Fonts.labelFont.drawString(g, Strings.itemLabel, padLeft, startY, 0);
        if (slots != null) {
            for (int i = 0; i < slots.length; ++i) {
                Item3 def = Item2.findById(slots[i][0]);
                // Icons are centred half a cell past the label and spaced cellSize + 8 = 36 px
                // apart; slot 2, for example, sits at padLeft + valueWidth + 14 + 72.
                int slotX = padLeft + valueWidth + cellSize / 2 + (cellSize + 8) * i;
                // Draws a white rectangle and then a black one 1 px inside it, which leaves a
                // white frame behind the focused slot's icon.
                if (focusIndex == 1 && cursor == i) {
                    g.setColor(0xFFFFFFFF);
                    g.fillRect(slotX - rowHeight / 2 - 1, startY + cellSize / 4 - rowHeight / 2 - 1, rowHeight + 1, rowHeight);
                    g.setColor(0);
                    g.fillRect(slotX - rowHeight / 2, startY + cellSize / 4 - rowHeight / 2, rowHeight - 2 + 1, rowHeight - 2);
                }
                Item2.drawIcon(g, slotX, startY + cellSize / 4, def.iconId);
                // Unchecked slots get an overlay frame drawn on top of their icon, so checked
                // slots are the ones shown plain.
                if (slots[i][1] == 0)
                    Drawing.overlaySprite.drawFrame(0, slotX, startY + cellSize / 4, 0, 3, g);
            }
        } else {
            Fonts.hintFont.drawString(g, " " + Strings.noItemText, padLeft + valueWidth, startY, 0);
        }

        drawOverlay(g);
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); ++i) {
                Button act = (Button) buttons.get(i);
                act.paint(g, act.x, act.y);
            }
        }
    }

    @Override
    public final void update() {
        // While the screen is closing, input is ignored and only the close transition advances.
        tickCommon();
        if (closing) {
            updateClosing();
            return;
        }
        updateOpening();
        // Keys are read only on desktop, but pointer input is handled on every platform.
        if (Game.isDesktop()) {
            handleKeys();
        }
        handlePointer();
        if (Game.isDesktop()) {
            if (focusIndex == 2) {
                actionButton.focused = true;
            } else {
                actionButton.focused = false;
            }
        }
    }

    @Override
    public final void handleKeys() {
        // The else-if chain handles at most one key per update. Keys 1 and 3 move focus, clamped
        // to 0..2, and keys 0 and 2 move within the focused row. Key 5 is read from keyDown and
        // cleared at once, so holding it toggles only once.
        if (Game.isKeyPressed(1)) {
            if (focusIndex > 0) --focusIndex;
            Game.consumeKey(1);
        } else if (Game.isKeyPressed(3)) {
            if (focusIndex < 2) ++focusIndex;
            Game.consumeKey(3);
        } else if (Game.isKeyPressed(0)) {
            moveCursor(-1);
            Game.consumeKey(0);
        } else if (Game.isKeyPressed(2)) {
            moveCursor(1);
            Game.consumeKey(2);
        } else if (Game.keyDown[5]) {
            Game.clearKeyDown(5);
            if (focusIndex == 1) {
                if (slots != null) {
                    // Toggles the slot under the cursor; the message shows menuTips[3] or
                    // menuTips[4], picked by the new state, followed by the item name.
                    if (slots[cursor][1] == 0) {
                        slots[cursor][1] = 1;
                    } else {
                        slots[cursor][1] = 0;
                    }
                    Item3 def = Item2.findById(slots[cursor][0]);
                    if (def != null)
                        showMessage(Strings.menuTips[3 + slots[cursor][1]] + def.name);
                }
            } else if (focusIndex == 2 && buttons != null && selectedIndex < buttons.size()) {
                ((Button) buttons.get(selectedIndex)).press();
            }
        }
        // Runs after every key path, including the path where no key was pressed.
        updateSelection();
    }

    /**
     * On the mode row, the index is clamped rather than wrapped, and the tip text is menuTips at
     * the new mode index; for mode 1, the name of the first bag entry is appended. On the item
     * row, the slot cursor is clamped to 0..slots.length-1.
     */
    private void moveCursor(int direction) {
        if (focusIndex == 0) {
            selectedIndex2 += direction;
            if (selectedIndex2 < 0) selectedIndex2 = 0;
            if (selectedIndex2 >= Strings.modeNames.length) selectedIndex2 = Strings.modeNames.length - 1;
            String text = Strings.menuTips[selectedIndex2];
            if (selectedIndex2 == 1) {
                Item2 bag = (Item2) Hero.itemBag2.get(0);
                if (bag != null) text = text + bag.name;
            }
            showMessage(text);
        } else if (focusIndex == 1 && slots != null) {
            cursor += direction;
            if (cursor < 0) cursor = 0;
            if (cursor >= slots.length) cursor = slots.length - 1;
        }
    }

    @Override
    public final void handlePointer() {
        // The hit rows are derived from panelY: padTop = panelY + 28 - 7 + 15 = panelY + 36. With
        // panelY = 50, the mode row spans y 86 to 114 and the item row spans 114 to 142.
        int panelTop = panelY;
        int padTop = panelTop + cellSize - cellSize / 4 + 15;
        int x = panelX + 15;
        int lineH = rowHeight;
        if (Game.pointerPressed) {
            if (Game.isPointerIn(x + 10, padTop, panelWidth, lineH)) {
                // A tap on the mode row cycles forward and wraps to 0 after the last mode, unlike
                // the arrow keys, which stop at the ends.
                selectedIndex2++;
                if (selectedIndex2 >= Strings.modeNames.length) selectedIndex2 = 0;
                showMessage(Strings.menuTips[selectedIndex2]);
                Game.pointerPressed = false;
            } else if (Game.isPointerIn(x + 10, padTop + lineH, panelWidth, lineH)) {
                if (slots != null)
                    for (int i = 0; i < slots.length; ++i) {
                        // Each slot's hit box starts 4 px left of slotX and is lineH + 8 wide, one
                        // box for each slot along the row.
                        int slotX = x + valueWidth + (cellSize + 8) * i;
                        if (Game.isPointerIn(slotX - 4, padTop - cellSize / 4 + lineH, lineH + 8, lineH)) {
                            if (slots[i][1] == 0) {
                                slots[i][1] = 1;
                            } else {
                                slots[i][1] = 0;
                            }
                            Item3 def = Item2.findById(slots[i][0]);
                            if (def != null)
                                showMessage(Strings.menuTips[3 + slots[i][1]] + def.name);
                        }
                    }
                // The press is consumed for any tap on the item row, even one between icons. Taps
                // outside both rows leave pointerPressed set for super.handlePointer.
                Game.pointerPressed = false;
            }
        }
        super.handlePointer();
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static slot table, so the next clearPendingState rebuilds it only if qualifying
     * items exist.
     */
    public static void clears() {
        slots = null;
    }
}
