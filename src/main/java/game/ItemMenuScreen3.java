/*
 * Shows two panes inside one panel: a scrolling list of carried stat effects with summed bonuses,
 * and a grid of Hero.inventory slots under a gold line showing Hero.baseSpeed. scrollOffset
 * selects the pane, 0 for the list and 1 for the grid. refresh handles key groups and reset
 * handles the pointer; both switch panes by starting a horizontal slide that onFrame animates.
 * hide builds the scroll views and bars and must run before the grid pane is used, because
 * gridView is assigned only there. onSelect, keyed by a level code, offers amounts or sends the
 * focused slot index and an amount through ServerSender.
 */
package game;

import game.com.dorverio.onepiece.GameFont;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Screen;

public final class ItemMenuScreen3 extends TargetPanel {
    private int rowHeight2;
    /**
     * Preset amounts offered as buttons. Each preset is capped at Hero.baseSpeed, and the list
     * stops at the first preset that reaches it.
     */
    private int[] quantities = {1, 2, 10};
    /**
     * When false, paint skips the grid's slot rows; setItems and clears switch it.
     */
    private static boolean showDetails ;
    private ScrollController gridView;
    private Button titleItem;
    private ScrollController listView;
    /**
     * Saved list scroll position. hide rebuilds listView and restores the position from this
     * field.
     */
    private int scrollOffset2 = 0;
    private HealthBar upperBar = new HealthBar();
    private HealthBar lowerBar = new HealthBar();
    /**
     * currentY is used as the horizontal offset of the pane strip. The list is drawn at x 0 and
     * the grid at x innerWidth, so 0 shows the list and innerWidth shows the grid; targetY is
     * where a slide ends.
     */
    private int targetY;
    private int currentY;
    /**
     * Slide step in pixels. It is set back to 20 at each switch and grows by 10 per frame, so the
     * slide speeds up as it runs.
     */
    private int scrollSpeed ;
    /**
     * Frames left to highlight the marker on a clicked slot. A click sets it to 5 and onFrame
     * counts it down.
     */
    private int flashTimer;

    static {
        Static.regClass(64);
        cinitclone();
    }

    /**
     * Sets the static flag back to its default; the static initialiser also runs it.
     */
    public static void cinitclone() {
        showDetails = true;
    }

    /**
     * Only a default listView is made here. The sized views, both bars and gridView come from
     * hide.
     */
    public ItemMenuScreen3(String inTitle) {
        this.scrollSpeed = 20;
        this.title = inTitle;
        this.initMenu();

        listView = new ScrollController();

        this.kind = 2;
    }

    /**
     * Each scroll maximum is the content height minus the visible height plus top and bottom
     * padding. For 10 carried entries with lineHeight 16, innerHeight 120 and padding 8, the list
     * can scroll 160 - 120 + 16 = 56. Grid rows are three lines each, plus one and a half lines
     * for the gold header.
     */
    public void hide() {
        int listHeight = ((SessionHolder.session.carried.size() * MainCanvas.lineHeight) - (innerHeight)) + (padding << 1);
        this.listView = new ScrollController(titleX, innerY, innerWidth, innerHeight, 0, 0, listHeight, true);
        this.upperBar.setBounds(titleX + innerWidth + padding, innerY + (padding / 2), innerHeight - (padding << 1), -7967666);
        // Restoring the saved offset keeps the list where the user left it when the views are
        // rebuilt.
        this.listView.displayPosition = scrollOffset2;
        this.listView.position = scrollOffset2;
        int gridHeight = ((Hero.inventory.length * 3) * MainCanvas.lineHeight) - innerHeight + (padding << 1) + (MainCanvas.lineHeight * 3 / 2);
        this.gridView = new ScrollController(titleX, innerY, innerWidth, innerHeight, 0, 0, gridHeight, true);
        this.lowerBar.setBounds(titleX + innerWidth + padding, innerY + (padding / 2), innerHeight - (padding << 1), -7967666);
        // This must equal the per-slot step in paint, three lines, so focus frames, centring and
        // click hit-testing line up with the drawn rows.
        this.rowHeight2 = MainCanvas.lineHeight * 3;
    }

    /**
     * Level 0 offers amounts for the focused slot, and level 2 sends the chosen amount and closes
     * all screens.
     */
    public void onSelect(int level, int amount) {
        switch (level) {
            case 0: {
                // The focus is checked against the inventory size before it indexes
                // Strings.targetNames.
                if ((focusIndex < 0) || (focusIndex >= Hero.inventory.length)) {
                    return;
                }
                if (Hero.baseSpeed>1) {
                    ObjectList buttons = new ObjectList();
                    // With baseSpeed 5 this builds +1, +2 and +5, where 10 is capped to 5, and
                    // then stops. With baseSpeed 2 it builds +1 and +2. Each button carries code 2
                    // and its amount.
                    for (int index = 0; index < quantities.length; index++) {
                        int count = quantities[index];
                        if (count > Hero.baseSpeed)
                            count = Hero.baseSpeed;
                        Button button = new Button(("+" + count), 2, count, this);
                        if (MainCanvas.pointerEnabled)
                            button.depth = 3;
                        buttons.add(button);
                        if (quantities[index] >= Hero.baseSpeed) {
                            break;
                        }
                    }
                    MainCanvas.openTitledScreen(Strings.chooseTitle + Strings.targetNames[focusIndex] + "?", buttons, true, Strings.confirmLabel);
                } else if (Hero.baseSpeed ==1) {
                    ServerSender.getInstance().sendByteShortAlt((byte) focusIndex, (short) 1);
                } else {
                    MainCanvas.openSimpleScreen(Strings.noItemsMessage);
                }
            }
            break;
            case 1: {
                int unused = 0;
                int count;
                // Any failure to read a positive amount falls back to 1
                try {
                    count = Integer.parseInt(((TextInputScreen) null).inputField.getText());
                    if (count < 0) {
                        count = 1;
                    }
                } catch (Exception ex) {
                    count = 1;
                }
                ServerSender.getInstance().sendByteShortAlt((byte) focusIndex, (short) count);
                MainCanvas.closeAll();
            }
            break;
            case 2:
                // The slot index is narrowed to a byte and the amount to a short for the request.
                ServerSender.getInstance().sendByteShortAlt((byte) focusIndex, (short) amount);
                MainCanvas.closeAll();
                break;
        }
    }

    /**
     * Recreates the bottom button on every call. In the grid pane with interaction available, the
     * button becomes both selected and active. In the list pane both are cleared. In the grid pane
     * without interaction, both keep their previous values.
     */
    private void initMenu() {
        this.titleItem = new Button(Strings.selectLabel, 0, this);
        this.titleItem.setLayout(Screen.centerX, Screen.screenHeight - (Button.defaultHeight / 2), null, titleItem.label);
        if (this.scrollOffset == 1) {
            if (MainCanvas.canInteract()) {
                this.selectedButton = this.titleItem;
                this.activeButton = this.selectedButton;
            }
        } else {
            this.selectedButton = null;
            this.activeButton = null;
        }
    }

    /**
     * Draws the pane toggle at the top of the target panel, then the framed inner area, clipped
     * and translated to its origin. The content is shifted left by currentY and up by the active
     * view's displayPosition. The grid is then drawn inline and the method returns; otherwise the
     * list goes through paintList.
     */
    public void paint(ScaledGraphics currentMenu) {
        currentMenu.setColor(-2573687);
        int iconFrame = 0;
        // In state 1 a rounded highlight sits left of the toggle centre for the grid and right of
        // it for the list, and iconFrame picks the matching toggle icon. In any other state both
        // labels are plain and frame 0 is used.
        if (GameScreen.isState((byte) 1)) {
            if (this.scrollOffset == 1) {
                currentMenu.fillRoundedRect(TargetPanel.panelX + 22 + (TargetPanel.panelWidth - 22) / 2 - (TargetPanel.panelWidth / 4 * 3 / 2), TargetPanel.panelY + 7, TargetPanel.panelWidth / 4 * 3 / 2, 16, 4, 4);
                iconFrame = 2;
                Drawing.drawTextBox(currentMenu, Strings.confirmLabel, TargetPanel.panelX + 22 + (TargetPanel.panelWidth - 22) / 2 + 15, TargetPanel.panelY + 9, 0, 6, 5);
                GameFont.smallFont.draw(currentMenu, Strings.cancelLabel, TargetPanel.panelX + 22 + (TargetPanel.panelWidth - 22) / 2 - 15, TargetPanel.panelY + 9, 1);
            } else if (this.scrollOffset == 0) {
                currentMenu.fillRoundedRect(TargetPanel.panelX + 22 + (TargetPanel.panelWidth - 22) / 2, TargetPanel.panelY + 7, TargetPanel.panelWidth / 4 * 3 / 2, 16, 4, 4);
                iconFrame = 1;
                GameFont.smallFont.draw(currentMenu, Strings.confirmLabel, TargetPanel.panelX + 22 + (TargetPanel.panelWidth - 22) / 2 + 15, TargetPanel.panelY + 9, 0);
                Drawing.drawTextBox(currentMenu, Strings.cancelLabel, TargetPanel.panelX + 22 + (TargetPanel.panelWidth - 22) / 2 - 15, TargetPanel.panelY + 9, 1, 6, 5);
            }
        } else {
            GameFont.smallFont.draw(currentMenu, Strings.confirmLabel, TargetPanel.panelX + 22 + (TargetPanel.panelWidth - 22) / 2 + 15, TargetPanel.panelY + 9, 0);
            GameFont.smallFont.draw(currentMenu, Strings.cancelLabel, TargetPanel.panelX + 22 + (TargetPanel.panelWidth - 22) / 2 - 15, TargetPanel.panelY + 9, 1);
        }
        Drawing.iconSheet.drawFrame(iconFrame, TargetPanel.panelX + 22 + (TargetPanel.panelWidth - 22) / 2, TargetPanel.panelY + 9 + 6, 0, 3, currentMenu);
        // Blinks the selection frame. It is shown on 8 of every 10 frames, and only while there is
        // gold.
        if ((Hero.baseSpeed > 0) && (MainCanvas.frameCounter % 10 < 8)) {
            currentMenu.drawImage(InventoryScreen.selectionFrame, TargetPanel.panelX + 22 + (TargetPanel.panelWidth - 22) / 2 + 9, TargetPanel.panelY + 9, 3);
        }
        MainCanvas.resetCamera(currentMenu);
        Drawing.drawPanel(currentMenu, this.titleX, this.innerY, this.innerWidth, this.innerHeight - this.padding, (byte) 0, 4);
        currentMenu.setClip(this.titleX - 1, this.innerY + 1, this.innerWidth + 2, this.innerHeight - this.padding - 1 - 1);
        currentMenu.translate(this.titleX, this.innerY);
        if (this.scrollOffset == 1) {
            currentMenu.translate(-this.currentY, -this.gridView.displayPosition);

            ScaledGraphics graphics = currentMenu;
            ItemMenuScreen3 screen = this;
            if (MainCanvas.canInteract()) {
                ScaledGraphics frameGraphics = graphics;
                ItemMenuScreen3 frameScreen = screen;
                // Focus frame around the focused slot, at y = padding/2 + 1.5 lines + focusIndex *
                // rowHeight2. With padding 8, lineHeight 16 and focus 2, that is 4 + 24 + 96 =
                // 124. The edge lines fall at 123 and 172 and are inset by padding/2 on both sides
                // of the grid column.
                int cellY = screen.padding / 2 + (MainCanvas.lineHeight * 3 / 2);
                int cellX = frameScreen.innerWidth;
                frameGraphics.setColor(-330796);
                frameGraphics.fillRect(cellX + frameScreen.padding / 2, cellY + frameScreen.focusIndex * frameScreen.rowHeight2, 1, frameScreen.rowHeight2);
                frameGraphics.fillRect(cellX + frameScreen.innerWidth - frameScreen.padding / 2 - 1, cellY + frameScreen.focusIndex * frameScreen.rowHeight2, 1, frameScreen.rowHeight2);
                frameGraphics.fillRect(cellX + frameScreen.padding / 2 + 1, cellY + frameScreen.focusIndex * frameScreen.rowHeight2 - 1, frameScreen.innerWidth - frameScreen.padding - 1, 1);
                frameGraphics.fillRect(cellX + frameScreen.padding / 2 + 1, cellY + frameScreen.focusIndex * frameScreen.rowHeight2 + frameScreen.rowHeight2, frameScreen.innerWidth - frameScreen.padding - 1, 1);
            }

            int strY = screen.padding;

            int textXPos = screen.innerWidth;
            // The gold amount takes the first line, and slot rows start one and a half lines below
            // it.
            GameFont.boldFont.draw(graphics, Strings.goldLabel + ": " + Hero.baseSpeed, textXPos + screen.padding, strY, 0);
            strY = strY + (MainCanvas.lineHeight + MainCanvas.lineHeight / 2);
            if (showDetails) {
                for (int i = 0; i < Hero.inventory.length; i++) {
                    Slot eq = Hero.inventory[i];
                    GameFont.normalFont.draw(graphics, eq.label + ": " + eq.code, textXPos + screen.padding, strY, 0);
                    if (eq.level > 0) {
                        // The measured width includes the trailing space, so the +level tag sits
                        // one space after the code.
                        int labelWidth = GameFont.normalFont.stringWidth(eq.label + ": " + eq.code + " ");
                        GameFont.headerFont.draw(graphics, "+" + eq.level, textXPos + screen.padding + labelWidth, strY, 0);
                    }
                    for (int k = 0; k < eq.parts.length; k++) {
                        String partText = Item3.describe(eq.parts[k]);
                        // Parts are listed under the slot label, one step of lineHeight - 2 each,
                        // indented by two paddings.
                        GameFont.tinyFont.draw(graphics, partText, textXPos + (screen.padding << 1), strY + (MainCanvas.lineHeight - 2) * (k + 1), 0);
                    }
                    if (!MainCanvas.lowResolution) {
                        // The marker uses frame 2 when there is no gold, frame 1 on the clicked
                        // slot while flashTimer runs, and frame 0 otherwise.
                        int markerFrame = 0;
                        if (Hero.baseSpeed <= 0) {
                            markerFrame = 2;
                        } else if ((screen.flashTimer > 0) && (i == screen.focusIndex)) {
                            markerFrame = 1;
                        }
                        Drawing.markerSprite.drawFrame(markerFrame, textXPos + screen.innerWidth - Drawing.markerSprite.height / 2 - (MainCanvas.lineHeight * 3 - Drawing.markerSprite.width / 2) / 2, strY + MainCanvas.lineHeight * 3 / 2 - screen.padding / 2, 0, 3, graphics);
                    }
                    // Each slot takes three lines, matching rowHeight2 and the grid height
                    // computed in hide.
                    strY += MainCanvas.lineHeight * 3;
                }
            }
            if (GameScreen.isState((byte) 1)) {
                super.paint(graphics);
                if (screen.gridView.maxPosition > 0) {
                    screen.lowerBar.paint(graphics);
                }
            }
            // Returning here keeps the list from also being drawn in the grid pane.
            return;
        }
        if (this.scrollOffset == 0) {
            currentMenu.translate(-this.currentY, -this.listView.displayPosition);
            paintList(currentMenu);
        }


    }

    /**
     * Draws one line per carried effect. When any active effect exists, it also draws the bonus
     * for that line's strength code. Each active effect adds only its first matching extra, and
     * only the first matching equipment entry is added. For example, one effect whose matching
     * extra is +5 plus equipment of +3 shows +8. Equipment is only checked when the effects list
     * is non-empty.
     */
    private void paintList(ScaledGraphics currentMenu) {
        for (int i = 0; i < SessionHolder.session.carried.size(); i++) {
            StatusEffect power = (StatusEffect) SessionHolder.session.carried.get(i);
            String text = Item3.describe(power);
            GameFont.labelFont.draw(currentMenu, text, padding, padding + i * MainCanvas.lineHeight, 0);
            if (SessionHolder.session.effects.size() > 0) {
                byte level = power.strength;
                int cellY = padding + i * MainCanvas.lineHeight;
                ItemMenuScreen3 screen = this;
                int bonus = 0;
                // Sum the bonus for this stat from active effects and worn equipment
                for (int k = 0; k < SessionHolder.session.effects.size(); k++) {
                    Effect aura = (Effect) SessionHolder.session.effects.get(k);
                    if (aura.extras.size() > 0) {
                        for (int m = 0; m < aura.extras.size(); m++) {
                            StatusEffect extra = (StatusEffect) aura.extras.get(m);
                            if (extra.strength == level) {
                                bonus += extra.amount;
                                break;
                            }
                        }
                    }
                }
                for (int t = 0; t < SessionHolder.session.equipment.size(); t++) {
                    StatusEffect passive = (StatusEffect) SessionHolder.session.equipment.get(t);
                    if (passive.strength == level) {
                        bonus += passive.amount;
                        break;
                    }
                }
                // A positive total gets a leading + and is drawn in tinyFont. A negative total is
                // drawn in counterFont as formatValue returns it. A total of zero draws nothing.
                if (bonus != 0) {
                    int labelWidth = GameFont.labelFont.stringWidth(text);
                    String bonusText = "" + Item3.formatValue(bonus, Item3.types[level].unit);
                    if (bonus > 0) {
                        String positiveText = "+" + Item3.formatValue(bonus, Item3.types[level].unit);
                        GameFont.tinyFont.draw(currentMenu, positiveText, (screen.padding << 1) + labelWidth, cellY, 0);
                    } else {
                        GameFont.counterFont.draw(currentMenu, bonusText, (screen.padding << 1) + labelWidth, cellY, 0);
                    }
                }
            }
        }
        if (GameScreen.isState((byte) 1)) {
            super.paint(currentMenu);
            if (this.listView.maxPosition > 0) {
                this.upperBar.paint(currentMenu);
            }
        }
    }


    /**
     * Runs momentum and updates the bar for the visible pane only. The slide moves right only in
     * the grid pane and left only in the list pane, and it stops exactly at targetY. Entering the
     * grid with innerWidth 200 steps by 20, 30, 40, 50 and 60, reaching 20, 50, 90, 140 and 200.
     */
    public void onFrame() {
        if (this.scrollOffset == 0) {
            this.listView.applyMomentum();
            this.upperBar.setValue(this.listView.displayPosition, this.listView.maxPosition);
        } else if (this.scrollOffset == 1) {
            this.gridView.applyMomentum();
            this.lowerBar.setValue(this.gridView.displayPosition, this.gridView.maxPosition);
        }
        if (this.flashTimer > 0) {
            this.flashTimer--;
        }
        if ((this.currentY < this.targetY) && (this.scrollOffset == 1)) {
            this.currentY += this.scrollSpeed;
            this.scrollSpeed += 10;
            if (this.currentY > this.targetY) {
                this.currentY = this.targetY;
            }
        }
        if ((this.currentY > this.targetY) && (this.scrollOffset == 0)) {
            this.currentY -= this.scrollSpeed;
            this.scrollSpeed += 10;
            if (this.currentY < this.targetY) {
                this.currentY = this.targetY;
            }
        }
    }

    /**
     * Each branch releases the key group it acted on. In the list pane, groups 1 and 3 scroll by
     * one cell and save the offset, group 0 sets GameScreen state 0, and group 2 slides to the
     * grid. In the grid pane, groups 1 and 3 move the focus and group 0 slides back to the list.
     */
    public void refresh() {
        if (this.scrollOffset == 0) {
            if (MainCanvas.isGroupHeld(1)) {
                MainCanvas.releaseGroup(1);
                this.listView.setPosition(this.listView.position - TargetPanel.cellSize);
                this.scrollOffset2 = this.listView.position;
            } else if (MainCanvas.isGroupHeld(3)) {
                this.listView.setPosition(this.listView.position + TargetPanel.cellSize);
                this.scrollOffset2 = this.listView.position;
                MainCanvas.releaseGroup(3);
            } else if (MainCanvas.isGroupHeld(0)) {
                GameScreen.setState((byte) 0);
                MainCanvas.releaseGroup(0);
            } else if (MainCanvas.isGroupHeld(2)) {
                MainCanvas.releaseGroup(2);
                this.scrollOffset = 1;
                this.targetY = this.innerWidth;
                this.scrollSpeed = 20;
                this.currentY = 0;
                this.initMenu();
            }
        } else if (this.scrollOffset == 1) {
            boolean moved = false;
            if (MainCanvas.isGroupHeld(1)) {
                MainCanvas.releaseGroup(1);
                this.focusIndex -= 1;
                moved = true;
            } else if (MainCanvas.isGroupHeld(3)) {
                MainCanvas.releaseGroup(3);
                this.focusIndex += 1;
                moved = true;
            } else if (MainCanvas.isGroupHeld(0)) {
                MainCanvas.releaseGroup(0);
                this.targetY = 0;
                this.scrollSpeed = 20;
                this.currentY = this.innerWidth;
                this.scrollOffset = 0;
                this.initMenu();
            }
            if (moved) {
                // After a move, the focus goes through Drawing.clamp against the last slot. When
                // interaction is possible, the grid then scrolls to bring the row near mid-view:
                // focus 2 with rowHeight2 48 and innerHeight 120 gives 3 * 48 - 60 = 84.
                this.focusIndex = Drawing.clamp(this.focusIndex, Hero.inventory.length - 1, true);
                if (MainCanvas.canInteract()) {
                    this.gridView.setPosition((this.focusIndex + 1) * this.rowHeight2 - this.innerHeight / 2);
                }
            }
        }
        super.refresh();
        updateLayout();
    }

    /**
     * A press on the toggle area flips the pane and starts a fresh slide. It also clears
     * pointerClicked so the same press is not handled again as a grid click below.
     */
    public void reset() {
        if (MainCanvas.hoveredInRect(TargetPanel.panelX + 22 + (TargetPanel.panelWidth - 22) / 2 - TargetPanel.panelWidth / 4 * 3 / 2 - 6, TargetPanel.panelY + 7, TargetPanel.panelWidth / 4 * 3 - 20, 28)) {
            MainCanvas.pointerClicked = false;
            if (this.scrollOffset == 0) {
                this.scrollOffset = 1;
                this.targetY = this.innerWidth;
                this.currentY = 0;
            } else if (this.scrollOffset == 1) {
                this.scrollOffset = 0;
                this.targetY = 0;
                this.currentY = this.innerWidth;
            }
            this.scrollSpeed = 20;
            this.initMenu();
        }
        if (this.scrollOffset == 0) {
            this.listView.updateX();
        } else if (this.scrollOffset == 1) {
            this.gridView.updateX();
            if (MainCanvas.pointerClicked) {
                if (MainCanvas.pointerInRect(this.titleX, this.innerY, this.innerWidth, this.innerHeight)) {
                    // Maps the pointer to a slot row in content space. With innerY 40, padding 8,
                    // lineHeight 16 and no scroll, pointerY 130 gives (130 - 72) / 48 = row 1.
                    int row = MainCanvas.pointerY - (this.innerY + this.padding + MainCanvas.lineHeight * 3 / 2) + this.gridView.displayPosition;
                    row /= this.rowHeight2;
                    // A valid row focuses the slot, starts the 5-frame flash and, when there is
                    // gold, activates the bottom button. Any press inside the area is consumed,
                    // valid row or not.
                    if ((row >= 0) && (row < Hero.inventory.length)) {
                        this.focusIndex = row;
                        this.flashTimer = 5;
                        if (Hero.baseSpeed > 0) {
                            this.titleItem.activate();
                        }
                    }
                    MainCanvas.pointerClicked = false;
                }
            }
        }
        super.reset();
    }

    /**
     * Flips the pane. The slide always runs from 0 toward innerWidth, and onFrame only animates
     * that in the grid pane, so the list stays at its resting offset of 0.
     */
    public void onOpen() {
        if (this.scrollOffset == 0) {
            this.scrollOffset = 1;
        } else {
            this.scrollOffset = 0;
        }
        this.targetY = this.innerWidth;
        this.scrollSpeed = 20;
        this.currentY = 0;
        this.initMenu();
    }

    /**
     * Detail drawing is off while the inventory array is replaced and turned back on afterwards.
     */
    public static void setItems(Slot[] in) {
        showDetails = false;
        Hero.inventory = in;
        showDetails = true;
    }

    /**
     * Turns off slot-row drawing until setItems is next called.
     */
    public static void clears() {
        showDetails = false;
    }
}
