/*
 * Runs a two-slot item panel inside a battle window: init lays out the two slot positions, the
 * scrolling item list and the buttons for the mode, handleCommand turns button actions into trade
 * packets sent through PacketSender, and update plays the slot animations tick by tick. The mode
 * given to init picks the second button, its action code and info text, and later which packet
 * sub-code and animation apply. selectedItems holds the first and second slot and is read and
 * changed by the command, drawing and animation code, while phase, tickCount and nextTick carry
 * the animation state between update calls.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

public final class BattleMenu2 extends BattleWindow {
    /**
     * Quantity prompt opened by action 0 in mode 4; action 6 reads its input field, so the prompt
     * must exist before action 6 arrives.
     */
    private PromptDialog dialog;

    public BattleMenu2(byte mode) {
        super(mode);
    }

    public final void init(byte mode) {
        this.menuMode = mode;
        // The unit is a sixth of the panel width left after the side list and three spacings; slot
        // 0 sits one unit right of the list and slot 1 four units further. For example, panelWidth
        // 200, spacing 10 and sideWidth 80 give a unit of 15, so the slots sit at baseX+95 and
        // baseX+155.
        int leftX = this.baseX + this.sideWidth + (this.panelWidth - this.spacing * 3 - this.sideWidth) / 6;
        // Both slots share this y, which centres an icon vertically in the panel.
        int topY = this.baseY + this.panelHeight / 2 - this.iconSize / 2;
        this.positions = ArrayUtil.newGrid(2, 2);
        this.positions[0][0] = leftX;
        this.positions[0][1] = topY;
        this.positions[1][0] = leftX + ((this.panelWidth - this.spacing * 3 - this.sideWidth) / 6 << 2);
        this.positions[1][1] = topY;
        // sideWidth must be at least iconSize, or perRow is zero and the division below throws.
        this.perRow = this.sideWidth / this.iconSize;
        // The row count is ceil(alertThreshold / perRow) when alertThreshold is at least 1; for
        // example, 10 items with 4 per row give 9/4+1 = 3 rows. The scroll range is the height of
        // those rows minus the visible height.
        int contentHeight = ((this.playerUnit.alertThreshold - 1) / this.perRow + 1) * this.iconSize - this.sideHeight;
        this.scroll = new ScrollPhysics(this.areaX, this.areaY, this.sideWidth, this.sideHeight, 0, 0, contentHeight, true);
        this.exitButton = new UiButton(Strings.EXIT_LABEL, 0, this);
        // The items' put-in button is this one, which getPreview gives the amount 1.
        this.gearAction = this.exitButton;
        // For modes 0 to 4 the button's action code equals the mode plus one; any other mode keeps
        // action 1 and the default text.
        this.rankButton = new UiButton(Strings.RANK_LABEL, 1, this);
        this.infoText = Strings.INFO_DEFAULT;
        if (mode == 1) {
            this.rankButton = new UiButton(Strings.LABEL_TWO, 2, this);
            this.infoText = Strings.INFO_TWO;
        } else if (mode == 2) {
            this.rankButton = new UiButton(Strings.LABEL_THREE, 3, this);
            this.infoText = Strings.INFO_THREE;
        } else if (mode == 3) {
            this.rankButton = new UiButton(Strings.LABEL_FOUR, 4, this);
            this.infoText = Strings.INFO_FOUR;
        } else if (mode == 4) {
            this.rankButton = new UiButton(Strings.LABEL_FIVE, 5, this);
            this.infoText = Strings.INFO_FIVE;
        }

        if (MainCanvas.hasPointerEvents) {
            // On touch screens the button goes near the bottom of the panel, half an icon right of
            // the middle of the area beside the list. Without pointer events it becomes the right
            // soft key instead.
            this.rankButton.setLayout(this.baseX + this.sideWidth + (this.panelWidth - this.spacing * 3 - this.sideWidth) / 2 + this.iconSize / 2, this.baseY + this.panelHeight - UiButton.defaultHeight / 2 - 5, null, this.rankButton.label);
            this.buttonGroup.add(this.rankButton);
        }

        // One entry per slot: index 0 is the item being worked on, and index 1 is the second slot.
        selectedItems = new ItemInfo[this.positions.length];
        if (!MainCanvas.hasPointerEvents) {
            this.leftSoftKey = this.helpButton;
            this.rightSoftKey = this.rankButton;
        }

        if (MainCanvas.canUsePointer()) {
            this.savedLeft = this.helpButton;
            this.savedSelected = this.rankButton;
        }

    }

    /**
     * action is the code of a button or prompt; value is used only by action 0 outside modes 0 and
     * 4, where it is sent as the quantity.
     */
    public final void handleCommand(int action, int value) {
        switch(action) {
            // Goes back to the parent's own parent, or to the screen manager when there is no
            // parent, then falls into default and breaks.
            case -1:
                if (this.parentScreen != null) {
                    this.parentScreen.showFrom(this.parentScreen.parentScreen);
                } else {
                    MainCanvas.screenManager.show();
                }
            default:
                break;
            case 0:
                // Actions 0 and 6 act on currentItem, which getPreview sets.
                if (this.currentItem != null) {
                    if (this.menuMode == 0) {
                        PacketSender.getInstance().sendTradeDetail((byte)0, (byte)0, this.currentItem.itemId, this.currentItem.type, (short)1);
                    } else if (this.menuMode == 4) {
                        // Mode 4 asks for a quantity first; the prompt's button carries action 6,
                        // which sends the update.
                        this.dialog = MainCanvas.showInputPrompt(Strings.INPUT_TITLE, new UiButton(Strings.INPUT_LABEL, 6, 0, this), true, Strings.INFO_FIVE);
                        MainCanvas.overlayDialog = this.dialog;
                    } else {
                        PacketSender.getInstance().sendTradeUpdate(this.menuMode, (byte)1, this.currentItem.itemId, this.currentItem.type, (short)value);
                        // Placing a new item in modes 2 and 3 empties the second slot.
                        if ((this.menuMode == 2 || this.menuMode == 3 || this.menuMode == 4) && selectedItems[1] != null) {
                            selectedItems[1] = null;
                        }
                    }
                }
                break;
            case 1:
                // Actions 1 to 5 need an item in the first slot and show a message instead of
                // sending when it is empty; action 2 also needs the second slot.
                if (selectedItems[0] == null) {
                    MainCanvas.showMessage(Strings.NO_ITEM_SELECTED);
                } else {
                    PacketSender.getInstance().sendTradeDetail((byte)0, (byte)1, selectedItems[0].itemId, selectedItems[0].type, (short)1);
                }
                break;
            case 2:
                if (selectedItems[0] == null) {
                    MainCanvas.showMessage(Strings.NEED_ITEM);
                } else if (selectedItems[1] == null) {
                    MainCanvas.showMessage(Strings.NEED_TARGET);
                } else {
                    PacketSender.getInstance().sendTradeUpdate(this.menuMode, (byte)4, (short)0, (byte)0, (short)0);
                }
                break;
            case 3:
                if (selectedItems[0] == null) {
                    MainCanvas.showMessage(Strings.NEED_ITEM);
                } else {
                    // Actions 3, 4 and 5 clear the second slot before sending sub-codes 7, 6 and
                    // 5. Actions 3 and 4 send quantity 1, while action 5 sends the whole stack.
                    if (selectedItems[1] != null) {
                        selectedItems[1] = null;
                    }

                    PacketSender.getInstance().sendTradeUpdate(this.menuMode, (byte)7, selectedItems[0].itemId, selectedItems[0].type, (short)1);
                }
                break;
            case 4:
                if (selectedItems[0] == null) {
                    MainCanvas.showMessage(Strings.NEED_ITEM);
                } else {
                    if (selectedItems[1] != null) {
                        selectedItems[1] = null;
                    }

                    PacketSender.getInstance().sendTradeUpdate(this.menuMode, (byte)6, selectedItems[0].itemId, selectedItems[0].type, (short)1);
                }
                break;
            case 5:
                if (selectedItems[0] == null) {
                    MainCanvas.showMessage(Strings.NEED_ITEM);
                } else {
                    if (selectedItems[1] != null) {
                        selectedItems[1] = null;
                    }

                    PacketSender.getInstance().sendTradeUpdate(this.menuMode, (byte)5, selectedItems[0].itemId, selectedItems[0].type, selectedItems[0].stack);
                }
                break;
            case 6:
                int quantity = 0;

                try {
                    // Text that fails to parse, or a negative number, becomes 1, and zero is kept.
                    // Anything above the item's stack is cut down below; for example, 50 with a
                    // stack of 12 sends 12.
                    quantity = Integer.parseInt(this.dialog.inputField.getText());
                    if (quantity < 0) {
                        quantity = 1;
                    }
                } catch (Exception e) {
                    quantity = 1;
                }

                ItemInfo item;
                // The amount is checked against the army's copy of the item. If no copy is found
                // nothing is sent, but the screens are still cleared.
                if ((item = ItemInfo.findByTypeAndId(this.currentItem.type, this.currentItem.itemId, this.playerUnit.army)) != null) {
                    if (quantity > item.stack) {
                        quantity = item.stack;
                    }

                    if (this.currentItem != null) {
                        PacketSender.getInstance().sendTradeUpdate(this.menuMode, (byte)1, this.currentItem.itemId, this.currentItem.type, (short)quantity);
                    }
                }

                MainCanvas.clearScreens();
                break;
        }

    }

    public final void drawSelection(Graphics2 g, int x, int y, ItemInfo item) {
        // Marks the list entry that matches the first slot by both id and type.
        if (selectedItems[0] != null && selectedItems[0].itemId == item.itemId && selectedItems[0].type == item.type) {
            g.drawImage(Draw.selectedBadge, x, y - this.iconSize / 2 + 2, 36);
        }

    }

    public final boolean canUse(short id, byte type) {
        return false;
    }

    public final void deactivate() {
        this.needsLayout = false;
        this.refreshLayout();
    }

    /**
     * Looks up selectedId in the army; a hit becomes currentItem and resets the exit button to its
     * label with sub-code 1. On a miss the earlier currentItem stays, so its pending lines are
     * still returned; the result is null only while currentItem is null.
     */
    public final ObjectList getPreview() {
        ObjectList lines = null;
        ItemInfo item;
        if ((item = (ItemInfo)this.playerUnit.army.findItem(this.selectedId)) != null) {
            this.currentItem = item;
            this.exitButton.label = Strings.EXIT_LABEL;
            this.exitButton.actionSubCode = 1;
        }

        if (this.currentItem != null) {
            lines = this.currentItem.getPendingLines();
        }

        return lines;
    }

    public final void update() {
        if (this.menuMode == 0) {
            if (this.phase == 1) {
                ++this.tickCount;
                // Mode 0 acts only on every fifth tick of phase 1, so reaching nextTick can be
                // noticed up to four ticks late.
                if (this.tickCount % 5 == 0) {
                    // nextTick 0 means the move has not started yet, so effect 75 runs from slot 0
                    // to slot 1 and the first item is marked.
                    if (this.nextTick == 0) {
                        this.playEffect((short)75, 0, this.positions[0][0] + this.iconSize / 2, this.positions[0][1] + this.iconSize / 2, this.positions[1][0] + this.iconSize / 2, this.positions[1][1] + this.iconSize / 2);
                        selectedItems[0].selected = true;
                        // The delay is 11 ticks plus the slot distance of four units divided by 5.
                        // With a unit of 15 that is 11 + 60/5 = 23, so a start at tick 5 sets
                        // nextTick to 28 and the check fires at tick 30.
                        this.nextTick = this.tickCount + 11 + ((this.panelWidth - this.spacing * 3 - this.sideWidth) / 6 << 2) / 5;
                    } else if (this.tickCount >= this.nextTick) {
                        // On arrival, effect 53 plays at slot 1, the state returns to phase 0 and
                        // the first slot is emptied.
                        this.playEffect((short)53, 0, this.positions[1][0] + this.iconSize / 2, this.positions[1][1] + this.iconSize / 2, this.positions[1][0] + this.iconSize / 2, this.positions[1][1] + this.iconSize / 2);
                        this.phase = 0;
                        this.tickCount = 0;
                        this.nextTick = 0;
                        selectedItems[0] = null;
                        if (selectedItems[1] != null) {
                            selectedItems[1].selected = false;
                        }
                    }
                }
            }
        } else if (this.menuMode == 1) {
            // Mode 1 acts on every tick and plays the move the other way, from slot 1 to slot 0,
            // after adding an EnemyAttack at slot 0's centre to attacks.
            if (this.phase == 1) {
                ++this.tickCount;
                if (this.nextTick == 0) {
                    int centerX = this.positions[0][0] + this.iconSize / 2;
                    int centerY = this.positions[0][1] + this.iconSize / 2;
                    EnemyAttack attack = new EnemyAttack((short)30, (byte)0, centerX, centerY, 700, (byte)0, null);
                    this.attacks.add(attack);
                    this.playEffect((short)75, 0, this.positions[1][0] + this.iconSize / 2, this.positions[1][1] + this.iconSize / 2, this.positions[0][0] + this.iconSize / 2, this.positions[0][1] + this.iconSize / 2);
                    // The second slot is emptied as soon as the move starts.
                    selectedItems[1] = null;
                    this.nextTick = this.tickCount + 11 + ((this.panelWidth - this.spacing * 3 - this.sideWidth) / 6 << 2) / 5;
                } else if (this.tickCount >= this.nextTick) {
                    this.playEffect((short)53, 0, this.positions[0][0] + this.iconSize / 2, this.positions[0][1] + this.iconSize / 2, this.positions[0][0] + this.iconSize / 2, this.positions[0][1] + this.iconSize / 2);
                    // Phase 2 then waits 20 ticks before the pending message is shown.
                    this.phase = 2;
                    this.tickCount = 0;
                    this.nextTick = 0;
                }
            } else if (this.phase == 2) {
                ++this.tickCount;
                if (this.tickCount >= 20) {
                    this.phase = 0;
                    this.tickCount = 0;
                    this.nextTick = 0;
                    MainCanvas.showMessage(this.pendingMessage);
                    if (selectedItems[0] != null) {
                        ItemInfo item;
                        // The first item is sent again with sub-code 1 only while the army's copy
                        // has attrValues and its indentLevel is above their count; otherwise the
                        // first slot is emptied.
                        if ((item = ItemInfo.findByTypeAndId(selectedItems[0].type, selectedItems[0].itemId, this.playerUnit.army)) != null && item.attrValues != null && item.indentLevel > item.attrValues.length) {
                            PacketSender.getInstance().sendTradeUpdate(this.menuMode, (byte)1, selectedItems[0].itemId, selectedItems[0].type, (short)1);
                        } else {
                            selectedItems[0] = null;
                        }
                    }
                }
            }
        } else if (this.menuMode == 2) {
            // Modes 2, 3 and 4 share one animation; any other mode does nothing here.
            this.updateAnimation();
        } else if (this.menuMode == 3) {
            this.updateAnimation();
        } else if (this.menuMode == 4) {
            this.updateAnimation();
        }

    }

    // Animates the item from the first slot to the second, then shows the pending message.
    private void updateAnimation() {
        // Phase 1 uses the same delay formula as mode 0, but checks it on every tick.
        if (this.phase == 1) {
            ++this.tickCount;
            if (this.nextTick == 0) {
                selectedItems[0].selected = true;
                this.playEffect((short)75, 0, this.positions[0][0] + this.iconSize / 2, this.positions[0][1] + this.iconSize / 2, this.positions[1][0] + this.iconSize / 2, this.positions[1][1] + this.iconSize / 2);
                this.nextTick = this.tickCount + 11 + ((this.panelWidth - this.spacing * 3 - this.sideWidth) / 6 << 2) / 5;
            } else if (this.tickCount >= this.nextTick) {
                this.playEffect((short)53, 0, this.positions[1][0] + this.iconSize / 2, this.positions[1][1] + this.iconSize / 2, this.positions[1][0] + this.iconSize / 2, this.positions[1][1] + this.iconSize / 2);
                this.phase = 2;
                this.tickCount = 0;
                this.nextTick = 0;
                // Outside mode 4 the moved item is kept in the second slot, unmarked; in mode 4
                // the second slot keeps whatever it held.
                if (selectedItems[0] != null) {
                    if (this.menuMode != 4) {
                        selectedItems[1] = selectedItems[0];
                    }

                    if (selectedItems[1] != null) {
                        selectedItems[1].selected = false;
                    }

                    selectedItems[0] = null;
                }
            }
        } else if (this.phase == 2) {
            // Phase 2 is a fixed pause of 20 ticks before pendingMessage is shown and the state
            // returns to phase 0.
            ++this.tickCount;
            if (this.tickCount >= 20) {
                this.phase = 0;
                this.tickCount = 0;
                this.nextTick = 0;
                MainCanvas.showMessage(this.pendingMessage);
            }
        }

    }
}
