/*
 * Dialog that lets the player pick a mode from Strings.modeNames and toggle a flag on each
 * spawn-list item with a non-negative stack and category3 of 2. closeDialog builds the layout and
 * the static slots list, each row holding an item id and a 0/1 flag. update opens or closes the
 * panel and routes keys through handleInput and moveCursor, and pointer clicks through
 * updateItems, over three rows chosen by anchorY: 0 mode, 1 items, 2 button. The button's command
 * 9 copies the choice into PlayerUnit's static modes and calls Storage.refresh.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

public final class EquipMenu extends MessageDialog {

    /**
     * Index into Strings.modeNames; keys clamp it to that range while pointer clicks wrap it
     * round.
     */
    private int tierIndex = 0;

    private int totalRows;
    /**
     * Column of the selected item in slots while anchorY is 1.
     */
    private int rowOffset = 0;
    /**
     * Static, so the flags set in one opening persist until closeDialog finds matching items again
     * or clears runs.
     */
    public static short[][] slots; // [id, status]
    private UiButton nextItem;

    static {
        Static.regClass(17);
        cinitclone();
    }

    @Override
    public final void handleCommand(int id, int data) {
        // Only command 9 is handled, the one given to the button built in closeDialog.
        switch (id) {
            case 9:
                this.closing = true;
                // Mode 0 sets defaultMode 1 and turns attackMode2 2 into 1; mode 1 sets
                // defaultMode 2 and turns attackMode2 1 into 2; any other mode sets both to -1.
                if (tierIndex == 0) {
                    PlayerUnit.defaultMode = 1;
                    if (PlayerUnit.attackMode2 == 2) PlayerUnit.attackMode2 = 1;
                } else if (tierIndex == 1) {
                    PlayerUnit.defaultMode = 2;
                    if (PlayerUnit.attackMode2 == 1) PlayerUnit.attackMode2 = 2;
                } else {
                    PlayerUnit.defaultMode = -1;
                    PlayerUnit.attackMode2 = -1;
                }
                // autoMode becomes 1 if at least one slot flag is 1, else 0; it is left untouched
                // when there are no slots.
                if (slots != null) {
                    PlayerUnit.autoMode = 0;
                    for (int i2 = 0; i2 < slots.length; i2++) {
                        if (slots[i2][1] == 1) {
                            PlayerUnit.autoMode = 1;
                        }
                    }
                }
                Storage.refresh();
        }
    }

    private int titleTrun;
    private int arrayTrun;

    /**
     * Rebuilds the dialog: one button with command 9, a panel centred on screen, and a fresh slot
     * list with every flag at 0.
     */
    public final void closeDialog() {
        int i2;
        this.textFont = TextRenderer.font;
        super.reset();
        this.menuItems = new ObjectList();
        this.nextItem = new UiButton(Strings.buttonLabel, 9, this);
        this.menuItems.add(this.nextItem);
        // Width is the screen width capped at 160; currentWidth starts at 5 and grows toward
        // targetWidth, so the panel opens by widening.
        this.panelWidth = Screen.width;
        if (this.panelWidth > 160) {
            this.panelWidth = 160;
        }
        this.targetWidth = this.panelWidth;
        this.currentWidth = 5;
        // totalRows is used as the height of each row (28), and anchorX as the spacing base for
        // item icons.
        this.totalRows = 28;
        this.anchorX = 28;
        this.panelHeight = 140;
        this.panelX = Screen.centerX - this.panelWidth / 2;
        this.panelY = Screen.centerY - this.panelHeight / 2 - 5;
        this.rowOffset = 0;
        int i4 = 0;
        // Holds the matching item ids before they are copied into slots.
        short[] sArray = new short[PlayerUnit.spawnList.size()];
        for (int i3 = 0; i3 < PlayerUnit.spawnList.size(); ++i3) {
            Item2 item = (Item2) PlayerUnit.spawnList.get(i3);
            if (item.stack >= 0 && item.category3 == 2) {
                sArray[i4] = item.itemId;
                ++i4;
            }
        }
        // slots is assigned only when at least one item matched.
        if (i4 > 0) {
            this.slots = new short[i4][];
            for (i2 = 0; i2 < this.slots.length; ++i2) {
                this.slots[i2] = new short[2];
                EquipMenu.slots[i2][0] = sArray[i2];
                EquipMenu.slots[i2][1] = 0;
            }
        }
        // Label widths are cached so paint and updateItems can place the mode name and icons right
        // after them.
        this.titleTrun = this.textFont.stringWidth(Strings.titleText);
        this.arrayTrun = this.textFont.stringWidth(Strings.subtitleText);
        this.layoutButtons(-2, false);
    }

    @Override
    public final void paint(Graphics2 graphics2D) {
        MainCanvas.transformCanvas(graphics2D);
        int n3 = this.panelY;
        int n5 = this.panelX + 15;
        Draw.drawPanel(graphics2D, Screen.centerX - this.currentWidth / 2, n3, this.currentWidth, this.panelHeight);
        // limit drawing to the currently opened panel width
        graphics2D.setClip(Screen.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen.height);
        // Rows sit at panelY + 12 for the header band, then move down totalRows per row.
        n3 += 12;
        graphics2D.setColor(-805042);
        graphics2D.fillRoundRect(this.panelX + 10, n3, this.panelWidth - 20, 16, 4, 4);
        n3 += 3;
        Draw.drawTitle(graphics2D, Strings.headerText, this.panelX + this.panelWidth / 2, n3, 2, 6, 5);
        n3 += this.totalRows;
        // With pointer support a highlight bar marks the mode row or item row picked by anchorY;
        // row 2 is shown by the button's hovered state instead.
        if (MainCanvas.canUsePointer() && this.anchorY < 2) {
            graphics2D.setColor(-2458);
            graphics2D.fillRect(this.panelX + this.margin, n3 - this.totalRows / 4 - 1 + this.anchorY * this.totalRows, this.panelWidth - (this.margin << 1), this.totalRows);
        }
        String textItem = Strings.titleText;
        int itemHeight = this.totalRows;
        TextRenderer.plain.drawString(graphics2D, textItem, n5, n3, 0);
        Draw.drawTitle(graphics2D, new StringBuffer(" ").append(Strings.modeNames[this.tierIndex]).toString(), n5 + this.titleTrun, n3, 0, (byte) 0, (byte) 7);
        n3 += itemHeight;
        TextRenderer.plain.drawString(graphics2D, Strings.subtitleText, n5, n3, 0);
        if (this.slots != null) {
            for (int i4 = 0; i4 < this.slots.length; ++i4) {
                ItemInfo itemInfo = Item2.findItem(this.slots[i4][0]);
                // Icon i is centred at n5 + arrayTrun + 14 + 36 * i for anchorX 28, so the third
                // icon (i = 2) sits 86 pixels past the label's end.
                int n6 = n5 + this.arrayTrun + this.anchorX / 2 + (this.anchorX + 8) * i4;
                if (this.anchorY == 1 && this.rowOffset == i4) {
                    graphics2D.setColor(-1);
                    graphics2D.drawRect(n6 - itemHeight / 2 - 1, n3 + this.anchorX / 4 - itemHeight / 2 - 1, itemHeight + 1, itemHeight);
                    graphics2D.setColor(0);
                    graphics2D.drawRect(n6 - itemHeight / 2, n3 + this.anchorX / 4 - itemHeight / 2, itemHeight - 2 + 1, itemHeight - 2);
                }
                Item2.drawIconById(graphics2D, n6, n3 + this.anchorX / 4, itemInfo.iconId);
                // The check sprite is drawn only over icons whose flag is 0.
                if (this.slots[i4][1] != 0) continue;
                Draw.checkSprite.drawFrame(0, n6, n3 + this.anchorX / 4, 0, 3, graphics2D);
            }
        } else {
            // With no matching items, the empty text stands in for the icon row.
            TextRenderer.bold.drawString(graphics2D, new StringBuffer(" ").append(Strings.emptyText).toString(), n5 + this.arrayTrun, n3, 0);
        }
        this.drawHint(graphics2D);
        if (this.menuItems != null) {
            for (int i5 = 0; i5 < this.menuItems.size(); ++i5) {
                UiButton button;
                button = (UiButton) this.menuItems.get(i5);
                UiButton button2 = button;
                button.render(graphics2D, button2.posX, button2.posY);
            }
        }
    }

    @Override
    public final void update() {
        this.tickHint();
        if (this.closing) {
            this.shrink();
        } else {
            this.expand();
            if (MainCanvas.canUsePointer()) {
                this.handleInput();
            }
            this.updateItems();
            if (MainCanvas.canUsePointer()) {
                if (this.anchorY == 2) {
                    this.nextItem.hovered = true;
                } else {
                    this.nextItem.hovered = false;
                }
            }
        }
    }

    /**
     * Only the first matching action is handled per call and then cleared: actions 1 and 3 move
     * between rows 0 to 2, actions 0 and 2 move within a row, and key 5 toggles the selected flag
     * on row 1 or activates the selected button on row 2.
     */
    public final void handleInput() {
        if (MainCanvas.isActionHeld(1)) {
            if (this.anchorY > 0) {
                --this.anchorY;
            }
            MainCanvas.clearActionKeys(1);
        } else if (MainCanvas.isActionHeld(3)) {
            if (this.anchorY < 2) {
                ++this.anchorY;
            }
            MainCanvas.clearActionKeys(3);
        } else if (MainCanvas.isActionHeld(0)) {
            this.moveCursor(-1);
            MainCanvas.clearActionKeys(0);
        } else if (MainCanvas.isActionHeld(2)) {
            this.moveCursor(1);
            MainCanvas.clearActionKeys(2);
        } else if (MainCanvas.keyPressedFlags[5]) {
            MainCanvas.clearKeyPressedAt(5);
            if (this.anchorY == 1) {
                if (this.slots != null) {
                    if (this.slots[this.rowOffset][1] == 0) {
                        this.slots[this.rowOffset][1] = 1;
                    } else {
                        this.slots[this.rowOffset][1] = 0;
                    }
                    ItemInfo info = Item2.findItem(this.slots[this.rowOffset][0]);
                    if (info != null) {
                        // The hint prefix is plzTurnOf[3] for a flag now 0 or plzTurnOf[4] for a
                        // flag now 1, followed by the item name.
                        this.setHint(new StringBuffer(String.valueOf(Strings.plzTurnOf[3 + this.slots[this.rowOffset][1]])).append(info.name).toString());
                    }
                }
            } else if (this.anchorY == 2 && this.menuItems != null && this.selectedIndex < this.menuItems.size()) {
                ((UiButton) this.menuItems.get(this.selectedIndex)).activate();
            }
        }
        this.refreshLayout();
    }

    /**
     * Left or right moves the mode (row 0) or the selected item (row 1), each clamped rather than
     * wrapped.
     */
    private void moveCursor(int n) {
        if (this.anchorY == 0) {
            this.tierIndex += n;
            if (this.tierIndex < 0) {
                this.tierIndex = 0;
            }
            if (this.tierIndex >= Strings.modeNames.length) {
                this.tierIndex = Strings.modeNames.length - 1;
            }
            String string = Strings.plzTurnOf[this.tierIndex];
            // For mode 1 the hint gets the name of the first spawn-list entry appended.
            if (this.tierIndex == 1) {
                ItemInfo info = (Item2) PlayerUnit.spawnList.get(0);
                if (info != null) {
                    string = new StringBuffer(String.valueOf(string)).append(info.name).toString();
                }
            }
            this.setHint(string);
        } else if (this.anchorY == 1 && this.slots != null) {
            this.rowOffset += n;
            if (this.rowOffset < 0) {
                this.rowOffset = 0;
            }
            if (this.rowOffset >= this.slots.length) {
                this.rowOffset = this.slots.length - 1;
            }
        }
    }

    @Override
    public final void updateItems() {
        int n4;
        int n3 = this.panelY;
        int x = this.panelX + 15;
        // The mode row's hit area starts at panelY + 36 for anchorX 28; the item row is one
        // totalRows lower.
        int n5 = n3 + (15 + this.anchorX - this.anchorX / 4);
        if (MainCanvas.pointerClickFlag) {
            if (MainCanvas.isRectClicked(x + 10, n5, this.panelWidth, this.totalRows)) {
                // A click on the mode row advances and wraps the mode, so from the last mode it
                // returns to 0.
                ++this.tierIndex;
                if (this.tierIndex >= Strings.modeNames.length) {
                    this.tierIndex = 0;
                }
                this.setHint(Strings.plzTurnOf[this.tierIndex]);
                MainCanvas.pointerClickFlag = false;
            } else if (MainCanvas.isRectClicked(x + 10, n5 + this.totalRows, this.panelWidth, this.totalRows)) {
                if (this.slots != null) {
                    for (n4 = 0; n4 < this.slots.length; ++n4) {
                        // Each icon's hit box spans totalRows + 8 pixels wide from 4 pixels before
                        // its position; a hit toggles that flag and shows the same hint as the key
                        // path.
                        int n7 = x + this.arrayTrun + (this.anchorX + 8) * n4;
                        if (MainCanvas.isRectClicked(n7 - 4, n5 - this.anchorX / 4 + this.totalRows, this.totalRows + 8, this.totalRows)) {
                            if (this.slots[n4][1] == 0) {
                                this.slots[n4][1] = 1;
                            } else {
                                this.slots[n4][1] = 0;
                            }
                            ItemInfo info2 = Item2.findItem(this.slots[n4][0]);
                            if (info2 != null) {
                                this.setHint(new StringBuffer(String.valueOf(Strings.plzTurnOf[3 + this.slots[n4][1]])).append(info2.name).toString());
                            }
                        }
                    }
                }
                // The click flag is cleared after any hit on the item row, even one that misses
                // every icon.
                MainCanvas.pointerClickFlag = false;
            }
        }
        super.updateItems();
    }

    public static void cinitclone() {}

    /**
     * Drops the static flags so the next opening starts without old selections.
     */
    public static void clears() {
        slots = null;
    }

}
