/*
 * A menu screen with two item slots. It turns button presses into network split requests whose
 * codes depend on the menu kind, and it plays a timed effect sequence between the two slots.
 * initLayout must run first, because it builds positions, the scroller, the buttons and the
 * two-entry selectedItems array that onMenuSelect, drawSelection and update all read. Once phase
 * is 1, each update call advances tick toward deadline. The sequence then spawns effects,
 * optionally waits 20 more ticks in phase 2, and finally clears or shifts the selected items.
 * selectedItems, phase, tick and deadline are shared by all these methods.
 */
package game;

import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public final class BattleUnit2 extends BattleEntity {
    private DialogBox confirmMenu;

    public BattleUnit2(byte kind) {
        super(kind);
    }

    public final void initLayout(byte kind) {
        int gap;
        int rowY;

        menuKind = kind;
        // The spread is (areaWidth - columns*3 - slotWidth)/6, and slot 0 sits one spread right of
        // the slot area. For example, with areaWidth 240, columns 20, slotWidth 60 and slotX 10,
        // the spread is (240-60-60)/6 = 20, so gap = 10+60+20 = 90.
        gap = this.slotX + this.slotWidth
                + (this.areaWidth - this.columns * 3 - this.slotWidth) / 6;
        // Centres a cell-sized icon vertically within the row.
        rowY = this.originY + this.rowHeight / 2 - this.cellSize / 2;

        // Indexed as [slot][0 = x, 1 = y]; both slots share rowY.
        this.positions = Slot.newGrid(2, 2);
        this.positions[0][0] = gap;
        this.positions[0][1] = rowY;
        // Division binds tighter than the shift, so this adds four spreads: with spread 20, slot 1
        // sits at x = 90 + 80 = 170.
        this.positions[1][0] = gap
                + ((this.areaWidth - this.columns * 3 - this.slotWidth) / 6 << 2);
        this.positions[1][1] = rowY;

        this.columnCount = this.slotWidth / this.cellSize;
        // Ceiling division gives the number of grid rows needed for unitCap items. For example,
        // unitCap 25 with 4 columns gives 24/4+1 = 7 rows.
        int totalRows = (Inventory.unitCap - 1) / this.columnCount + 1;
        // The scrollable extent is the full grid height minus the pad.
        this.scroller = new ScrollController(this.hudX, this.hudY,
                this.slotWidth, this.pad, 0, 0,
                totalRows * this.cellSize - this.pad, true);

        this.exitButton = new Button(TextIds.exit, 0, this);
        // Kinds 1 to 4 replace this button below with ids 2 to 5, which match the cases
        // onMenuSelect handles; any other kind keeps id 1.
        this.rankButton = new Button(TextIds.actionDefault, 1, this);
        this.eventLabel = TextIds.titleDefault;

        if (kind == 1) {
            this.rankButton = new Button(TextIds.actionKind1, 2, this);
            this.eventLabel = TextIds.titleKind1;
        } else if (kind == 2) {
            this.rankButton = new Button(TextIds.actionKind2, 3, this);
            this.eventLabel = TextIds.titleKind2;
        } else if (kind == 3) {
            this.rankButton = new Button(TextIds.actionKind3, 4, this);
            this.eventLabel = TextIds.titleKind3;
        } else if (kind == 4) {
            this.rankButton = new Button(TextIds.actionKind4, 5, this);
            this.eventLabel = TextIds.titleKind4;
        }

        // In pointer mode the action button is placed halfway across the gap area, just above the
        // row bottom, and added to partyButton so it can be tapped.
        if (MainCanvas.pointerEnabled) {
            this.rankButton.setLayout(
                    this.slotX + this.slotWidth
                            + (this.areaWidth - this.columns * 3 - this.slotWidth) / 2
                            + this.cellSize / 2,
                    this.originY + this.rowHeight - Button.defaultHeight / 2 - 5,
                    null, this.rankButton.label);
            this.partyButton.add(this.rankButton);
        }

        // Slot 0 holds the source item; slot 1 holds the second or result item.
        selectedItems = new Item3[this.positions.length];

        // Without a pointer, the soft keys map to help and to the kind-specific action.
        if (!MainCanvas.pointerEnabled) {
            this.leftButton = this.helpButton;
            this.rightButton = this.rankButton;
        }
        if (MainCanvas.canInteract()) {
            this.altLeftButton = this.helpButton;
            this.altRightButton = this.rankButton;
        }
    }

    /**
     * label selects the action: -1 is back, 0 to 6 are the button ids assigned in initLayout and
     * in the quantity dialog. slot is passed as the quantity only by case 0 for kinds other than 0
     * and 4.
     */
    public final void onMenuSelect(int label, int slot) {
        switch (label) {
        case -1:
            // Returns to the grandparent screen when nested; otherwise it pops the current scene.
            if (this.parent != null) {
                this.parent.switchTo(this.parent.parent);
            } else {
                MainCanvas.sceneState.popScene();
            }
            return;

        case 0:
            if (this.currentItem != null) {
                // Kind 0 always requests a quantity of 1. Kind 4 first asks for a quantity, and
                // its dialog confirm button (id 6) comes back through case 6.
                if (this.menuKind == 0) {
                    Network.getInstance().sendSplitAction((byte) 0, (byte) 0,
                            currentItem.typeId, currentItem.kind, (short) 1);
                } else if (this.menuKind == 4) {
                    this.confirmMenu = MainCanvas.createDialog(TextIds.quantityPrompt,
                            new Button(TextIds.confirm, 6, 0, this), true, TextIds.titleKind4);
                    MainCanvas.overlay = this.confirmMenu;
                } else {
                    Network.getInstance().sendSplitActionAlt(this.menuKind, (byte) 1,
                            this.currentItem.typeId, this.currentItem.kind,
                            (short) slot);
                    // Sending a new request drops the previous result held in slot 1.
                    if ((this.menuKind == 2 || this.menuKind == 3 || this.menuKind == 4)
                            && selectedItems[1] != null) {
                        selectedItems[1] = null;
                    }
                }
            }
            break;

        case 1:
            if (selectedItems[0] != null) {
                Network.getInstance().sendSplitAction((byte) 0, (byte) 1,
                        selectedItems[0].typeId, selectedItems[0].kind, (short) 1);
            } else {
                MainCanvas.openSimpleScreen(TextIds.noItemSelected);
            }
            break;

        case 2:
            // Both slots must be filled; the request carries only the menu kind and sub-code 4,
            // with zeroed item fields.
            if (selectedItems[0] == null) {
                MainCanvas.openSimpleScreen(TextIds.selectFirstItem);
            } else if (selectedItems[1] == null) {
                MainCanvas.openSimpleScreen(TextIds.selectSecondItem);
            } else {
                Network.getInstance().sendSplitActionAlt(this.menuKind, (byte) 4, (short) 0,
                        (byte) 0, (short) 0);
            }
            break;

        case 3:
            if (selectedItems[0] == null) {
                MainCanvas.openSimpleScreen(TextIds.selectFirstItem);
            } else {
                // Cases 3, 4 and 5 differ only in sub-code (7, 6, 5) and quantity. Each first
                // empties slot 1 so a stale result is not shown.
                if (selectedItems[1] != null) {
                    selectedItems[1] = null;
                }
                Network.getInstance().sendSplitActionAlt(this.menuKind, (byte) 7,
                        selectedItems[0].typeId, selectedItems[0].kind, (short) 1);
            }
            break;

        case 4:
            if (selectedItems[0] == null) {
                MainCanvas.openSimpleScreen(TextIds.selectFirstItem);
            } else {
                if (selectedItems[1] != null) {
                    selectedItems[1] = null;
                }
                Network.getInstance().sendSplitActionAlt(this.menuKind, (byte) 6,
                        selectedItems[0].typeId, selectedItems[0].kind, (short) 1);
            }
            break;

        case 5:
            if (selectedItems[0] == null) {
                MainCanvas.openSimpleScreen(TextIds.selectFirstItem);
            } else {
                if (selectedItems[1] != null) {
                    selectedItems[1] = null;
                }
                // Case 5 sends the whole held quantity of the slot 0 item instead of 1.
                Network.getInstance().sendSplitActionAlt(this.menuKind, (byte) 5,
                        selectedItems[0].typeId, selectedItems[0].kind,
                        selectedItems[0].quantity);
            }
            break;

        case 6:
            // Negative input and text that fails to parse both become 1; an entered 0 is kept as
            // 0.
            int qty = 0;
            try {
                qty = Integer.parseInt(this.confirmMenu.promptField.getText());
                if (qty < 0) {
                    qty = 1;
                }
            } catch (Exception err) {
                qty = 1;
            }
            // The amount is capped at the owned stack. For example, typing 50 with 12 owned sends
            // 12. If the item is no longer owned, nothing is sent.
            Item3 found = Item3.findByKindAndId(this.currentItem.kind,
                    this.currentItem.typeId, Inventory.ownedUnits);
            if (found != null) {
                if (qty > found.quantity) {
                    qty = found.quantity;
                }
                if (this.currentItem != null) {
                    Network.getInstance().sendSplitActionAlt(this.menuKind, (byte) 1,
                            this.currentItem.typeId, this.currentItem.kind,
                            (short) qty);
                }
            }
            // Runs whether or not a request was sent, so the dialog always closes.
            MainCanvas.closeAll();
        }
    }

    /**
     * Marks only the grid entry whose typeId and kind both match slot 0, drawing the badge just
     * above the cell centre.
     */
    public final void drawSelection(ScaledGraphics g, int px, int py, Item3 it) {
        if (selectedItems[0] != null && selectedItems[0].typeId == it.typeId
                && selectedItems[0].kind == it.kind) {
            g.drawImage(Assets.badgeIcon, px, py - this.cellSize / 2 + 2, 36);
        }
    }

    /**
     * Every value is accepted for this screen.
     */
    public final boolean isBlocked(short value, byte kind) {
        return false;
    }

    public final void reset() {
        this.pressed = false;
        refreshLayout();
    }

    /**
     * Looks up the id held in spawnEvents among owned units. A hit becomes currentItem and
     * repoints the exit button to slot 1. The returned extras come from currentItem, which may be
     * a previous pick if the lookup fails.
     */
    public final ObjectList getSelectedItem() {
        Item3 found = (Item3) Inventory.ownedUnits.findById(this.spawnEvents);
        if (found != null) {
            this.currentItem = found;
            this.exitButton.label = TextIds.exit;
            this.exitButton.slot = 1;
        }
        return this.currentItem != null ? this.currentItem.getExtras() : null;
    }

    /**
     * Dispatches per menu kind. Kinds 0 and 1 have their own sequences, 2 to 4 share advanceTurn,
     * and other kinds do nothing.
     */
    public final void update() {
        int spread;

        if (this.menuKind == 0) {
            if (this.phase == 1) {
                this.tick++;
                // Kind 0 acts only on every fifth tick, so the finish lands on the first multiple
                // of 5 at or past deadline.
                if (this.tick % 5 == 0) {
                    if (this.deadline == 0) {
                        spawnEffect((short) 75, 0,
                                this.positions[0][0] + this.cellSize / 2,
                                this.positions[0][1] + this.cellSize / 2,
                                this.positions[1][0] + this.cellSize / 2,
                                this.positions[1][1] + this.cellSize / 2);
                        selectedItems[0].dirty = true;
                        spread = (this.areaWidth - this.columns * 3 - this.slotWidth) / 6;
                        // With spread 20 this is tick + 11 + 80/5 = tick + 27. Starting at tick 5
                        // gives deadline 32, and the finish branch runs at tick 35.
                        this.deadline = this.tick + 11 + ((spread << 2) / 5);
                    } else if (this.tick >= this.deadline) {
                        spawnEffect((short) 53, 0,
                                this.positions[1][0] + this.cellSize / 2,
                                this.positions[1][1] + this.cellSize / 2,
                                this.positions[1][0] + this.cellSize / 2,
                                this.positions[1][1] + this.cellSize / 2);
                        // Kind 0 ends straight back in phase 0, with no phase 2 wait, and empties
                        // slot 0.
                        this.phase = 0;
                        this.tick = 0;
                        this.deadline = 0;
                        selectedItems[0] = null;
                        if (selectedItems[1] != null) {
                            selectedItems[1].dirty = false;
                        }
                    }
                }
            }
            return;
        }

        if (this.menuKind == 1) {
            if (this.phase == 1) {
                this.tick++;
                // Kind 1 runs in reverse: an actor appears at slot 0, and the effect travels from
                // slot 1 back to slot 0.
                if (this.deadline == 0) {
                    EnemyActor spawn = new EnemyActor((short) 30, (byte) 0,
                            this.positions[0][0] + this.cellSize / 2,
                            this.positions[0][1] + this.cellSize / 2, 700,
                            (byte) 0, null);
                    this.spawned.add(spawn);
                    spawnEffect((short) 75, 0,
                            this.positions[1][0] + this.cellSize / 2,
                            this.positions[1][1] + this.cellSize / 2,
                            this.positions[0][0] + this.cellSize / 2,
                            this.positions[0][1] + this.cellSize / 2);
                    selectedItems[1] = null;
                    spread = (this.areaWidth - this.columns * 3 - this.slotWidth) / 6;
                    this.deadline = this.tick + 11 + ((spread << 2) / 5);
                } else if (this.tick >= this.deadline) {
                    spawnEffect((short) 53, 0,
                            this.positions[0][0] + this.cellSize / 2,
                            this.positions[0][1] + this.cellSize / 2,
                            this.positions[0][0] + this.cellSize / 2,
                            this.positions[0][1] + this.cellSize / 2);
                    this.phase = 2;
                    this.tick = 0;
                    this.deadline = 0;
                }
            } else if (this.phase == 2) {
                this.tick++;
                // Holds for 20 frames after the effect before showing the result screen.
                if (this.tick >= 20) {
                    this.phase = 0;
                    this.tick = 0;
                    this.deadline = 0;
                    MainCanvas.openSimpleScreen(this.screenName);
                    if (selectedItems[0] != null) {
                        Item3 src = Item3.findByKindAndId(
                                selectedItems[0].kind,
                                selectedItems[0].typeId, Inventory.ownedUnits);
                        // Slot 0 is kept only while the owned copy exists, has params, and has
                        // rarity above params.length. For example, rarity 3 with three params
                        // clears it; otherwise the same request is sent again with a quantity of
                        // 1.
                        if (src == null || src.params == null
                                || src.rarity <= src.params.length) {
                            selectedItems[0] = null;
                        } else {
                            Network.getInstance().sendSplitActionAlt(this.menuKind, (byte) 1,
                                    selectedItems[0].typeId, selectedItems[0].kind, (short) 1);
                        }
                    }
                }
            }
            return;
        }

        if (this.menuKind == 2) {
            advanceTurn();
        } else if (this.menuKind == 3) {
            advanceTurn();
        } else if (this.menuKind == 4) {
            advanceTurn();
        }
    }

    /**
     * The shared sequence for kinds 2 to 4 is checked every tick, not every fifth. It starts the
     * slot 0 to slot 1 effect, finishes at deadline, then waits 20 ticks in phase 2 before opening
     * screenName.
     */
    private void advanceTurn() {
        int spread;
        if (this.phase == 1) {
            this.tick++;
            if (this.deadline == 0) {
                selectedItems[0].dirty = true;
                spawnEffect((short) 75, 0,
                        this.positions[0][0] + this.cellSize / 2,
                        this.positions[0][1] + this.cellSize / 2,
                        this.positions[1][0] + this.cellSize / 2,
                        this.positions[1][1] + this.cellSize / 2);
                spread = (this.areaWidth - this.columns * 3 - this.slotWidth) / 6;
                this.deadline = this.tick + 11 + ((spread << 2) / 5);
            } else if (this.tick >= this.deadline) {
                spawnEffect((short) 53, 0,
                        this.positions[1][0] + this.cellSize / 2,
                        this.positions[1][1] + this.cellSize / 2,
                        this.positions[1][0] + this.cellSize / 2,
                        this.positions[1][1] + this.cellSize / 2);
                this.phase = 2;
                this.tick = 0;
                this.deadline = 0;
                if (selectedItems[0] != null) {
                    // Kinds 2 and 3 move the source item into slot 1 as the shown result; kind 4
                    // leaves slot 1 unchanged.
                    if (this.menuKind != 4) {
                        selectedItems[1] = selectedItems[0];
                    }
                    if (selectedItems[1] != null) {
                        selectedItems[1].dirty = false;
                    }
                    selectedItems[0] = null;
                }
            }
        } else if (this.phase == 2) {
            this.tick++;
            if (this.tick >= 20) {
                this.phase = 0;
                this.tick = 0;
                this.deadline = 0;
                MainCanvas.openSimpleScreen(this.screenName);
            }
        }
    }
}
