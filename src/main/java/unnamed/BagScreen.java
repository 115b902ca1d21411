/*
 * Runs a screen where the player picks one of five figure kinds and types a name. The preview
 * figure and five sample figures get their equipment slots, sound id and caption from applyKind,
 * keyed by each figure's kind field. Down and up keys, a tap on the left column and command 2 all
 * change the preview's kind and then run applyKind again. Confirm sends the typed name together
 * with the kind and two slot values through PacketSender. Back returns to the parent screen, or to
 * the shop screen when there is none.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextField;

public final class BagScreen
extends MenuScreen {
    private TextField list;
    private Monster2 selectedItem;
    private int listY;
    private int cellSize = 30;
    private ObjectList items = new ObjectList();
    private UiButton equipTab;
    private UiButton bagTab;
    private static short[][] slotLayout;

    static {
        // Registers the class with id 60 before filling the static table; clears() later sets that
        // table back to null.
        Static.regClass(60);
        cinitclone();
    }

    public static void cinitclone() {
        slotLayout = new short[][]{{1, 41}, {-1, 2, 42}, {3, 43}, {44, 4}, {45, 24}, {-1, 46, 25}, {47, 26}, {48, 27}, {49, 28}, {-1, 29, 50}, {30, 51}, {31, 52}, {32, 53}, {-1, 33, 58}, {34, 55}, {35, 56}, {36, 57}, {-1, 37}, {38, 59}, {39, 60}};
    }

    /**
     * The single instance is held in MainCanvas.soundPlayer and created on first call.
     */
    public static BagScreen getInstance() {
        if (MainCanvas.soundPlayer == null) {
            MainCanvas.soundPlayer = new BagScreen();
        }
        return MainCanvas.soundPlayer;
    }

    @Override
    public final void showFrom(MenuScreen dg2) {
        super.showFrom(dg2);
        // The preview is rebuilt on every showFrom, centred horizontally and 10 px above the name
        // field, so no earlier preview state carries over.
        this.selectedItem = new Monster2((short)0, (byte)0, "", Screen.centerX, this.listY - 10);
        // The starting kind comes from MathUtil.randomInRange(1, 6), and applyKind then fills the
        // slots and caption to match it.
        this.selectedItem.kind = (byte)MathUtil.randomInRange(1, 6);
        this.selectedItem = BagScreen.applyKind(this.selectedItem, false);
        // Clearing the field means a name typed on an earlier visit is not sent again.
        this.list.setText("");
    }

    public BagScreen() {
        // The name field sits 55 px above the bottom edge, and showFrom places the preview 10 px
        // above that.
        this.listY = Screen.height - 55;
        this.list = new TextField(Screen.centerX - 40, this.listY, 80);
        this.list.setLabel(Strings.nameFieldTitle);
        this.equipTab = new UiButton(Strings.confirmLabel, 0, this);
        this.bagTab = new UiButton(Strings.backLabel, 1, this);
        // Button placement, default focus and tab targets depend on MainCanvas.hasPointerEvents.
        if (!MainCanvas.hasPointerEvents) {
            // In key mode, confirm is stored as the left soft key and then passed through
            // placeButton a second time with 0. The name field's own button becomes the middle
            // soft key and back becomes the right.
            this.bagTab = Draw.placeButton(this.bagTab, 1);
            this.equipTab = Draw.placeButton(this.equipTab, 2);
            this.leftSoftKey = this.equipTab;
            this.equipTab = Draw.placeButton(this.equipTab, 0);
            this.middleSoftKey = this.list.button;
            this.rightSoftKey = this.bagTab;
        } else {
            // In pointer mode, confirm is the right soft key and back the middle one, and both are
            // also stored as the saved selection and saved left key.
            this.bagTab = Draw.placeButton(this.bagTab, 2);
            this.equipTab = Draw.placeButton(this.equipTab, 1);
            this.rightSoftKey = this.equipTab;
            this.middleSoftKey = this.bagTab;
            this.savedSelected = this.bagTab;
            this.savedLeft = this.equipTab;
        }
        if (MainCanvas.canUsePointer()) {
            this.list.setFocused(true);
        }
        // items was only just created by the field initializer, so this loop fills it with one
        // sample figure each for kinds 1 to 5, in that order. Row i in paint therefore shows kind
        // i + 1. selectedItem is left holding the kind 5 sample until showFrom replaces it.
        if (this.items.size() == 0) {
            for (int i2 = 1; i2 < 6; ++i2) {
                this.selectedItem = new Monster2((short)0, (byte)0, "", 0, 0);
                this.selectedItem.kind = (byte)i2;
                this.selectedItem = BagScreen.applyKind(this.selectedItem, false);
                this.items.add(this.selectedItem);
            }
            return;
        }
    }

    @Override
    public final void handleCommand(int n2, int n3) {
        // Command ids match the buttons built in the constructor: 0 is confirm (equipTab), 1 is
        // back (bagTab), and 2 steps to the next kind.
        switch (n2) {
            case 0: {
                // An empty name shows a message instead of sending the request;
                // super.handleCommand runs either way.
                if (this.list.getText().length() > 0) {
                    PacketSender.getInstance().sendNamedRequest(this.list.getText(), this.selectedItem.kind, this.selectedItem.hatSlot, this.selectedItem.shieldSlot);
                } else {
                    MainCanvas.showMessage(Strings.nameRequiredMessage);
                }
                super.handleCommand(n2, n3);
                return;
            }
            case 1: {
                // Passing the parent's own parent keeps the back chain one level further intact.
                if (this.parentScreen != null) {
                    this.parentScreen.showFrom(this.parentScreen.parentScreen);
                } else {
                    MainCanvas.shopScreen.show();
                }
                super.handleCommand(n2, n3);
                return;
            }
            case 2: {
                Monster2 cw2 = this.selectedItem;
                // Steps the kind 1→2→…→5 and then back to 1; a kind of 6 from showFrom also wraps
                // to 1.
                cw2.kind = (byte)(cw2.kind + 1);
                if (this.selectedItem.kind > 5) {
                    this.selectedItem.kind = 1;
                }
                this.selectedItem = BagScreen.applyKind(this.selectedItem, false);
            }
        }
        super.handleCommand(n2, n3);
    }

    @Override
    public final void paint(Graphics2 i2) {
        if (MainCanvas.effectLayerA != null) {
            MainCanvas.effectLayerA.paintBack(i2);
            MainCanvas.effectLayerA.paintMiddle(i2);
            MainCanvas.effectLayerA.paintFront(i2);
        }
        // Row i is drawn at y = cellSize / 2 + i * cellSize, so row 2 lands at 15 + 60 = 75. Frame
        // 1 marks the row whose kind matches the preview.
        for (int i3 = 0; i3 < this.items.size(); ++i3) {
            CombatEntity ef2 = (Monster2)this.items.get(i3);
            int n2 = 0;
            if (ef2.kind == this.selectedItem.kind) {
                n2 = 1;
            }
            Draw.slotFrames.drawFrame(n2, this.cellSize / 2, this.cellSize / 2 + i3 * this.cellSize, 0, 3, i2);
            // The equipment is drawn 2 px to the right of the frame centre and 37 px lower.
            CombatEntity.drawEquipment(i2, ef2.hatSlot, ef2.shieldSlot, ef2.glovesSlot, this.cellSize / 2 + 2, this.cellSize / 2 + i3 * this.cellSize + 37, 2);
        }
        // The left column is drawn before transformCanvas; the name field, preview figure and
        // speech bubble are drawn after it.
        MainCanvas.transformCanvas(i2);
        this.list.paint(i2);
        this.selectedItem.drawShadow(i2, this.selectedItem.posX);
        this.selectedItem.drawAnimatedBody(i2, this.selectedItem.posX, this.selectedItem.posY, 0);
        if (this.selectedItem.bubble != null) {
            this.selectedItem.bubble.paint(i2);
        }
        super.paint(i2);
    }

    @Override
    public final void update() {
        this.list.update();
        this.selectedItem.updateBubble(10);
        if (MainCanvas.effectLayerA != null) {
            MainCanvas.effectLayerA.update();
        }
    }

    @Override
    public final void handleInput() {
        // The kind is read before super.handleInput runs. Key 8 moves forward and key 2 moves
        // back, and the press is cleared so it is not handled twice.
        int n2 = this.selectedItem.kind;
        super.handleInput();
        if (MainCanvas.keyPressedFlags[8]) {
            MainCanvas.clearKeyPressedAt(8);
            ++n2;
        } else if (MainCanvas.keyPressedFlags[2]) {
            MainCanvas.clearKeyPressedAt(2);
            --n2;
        }
        if (n2 != this.selectedItem.kind) {
            // Wraps at both ends: 6 becomes 1 and 0 becomes 5. applyKind runs only when the kind
            // actually changed.
            if (n2 > 5) {
                this.selectedItem.kind = 1;
            } else if (n2 <= 0) {
                this.selectedItem.kind = 5;
            } else {
                this.selectedItem.kind = (byte)n2;
            }
            this.selectedItem = BagScreen.applyKind(this.selectedItem, false);
        }
    }

    @Override
    public final void handlePointer() {
        this.list.handlePointer();
        // The hit area is a column cellSize wide and five cells (150 px) tall. The row is pointerY
        // / cellSize, capped at 4; for example pointerY 95 gives row 3, which is kind 4. The click
        // flag is cleared so super.handlePointer does not act on the same tap.
        if (MainCanvas.isRectClicked(0, 0, this.cellSize, this.cellSize * 5)) {
            int n2;
            if ((n2 = MainCanvas.pointerY / this.cellSize) > 4) {
                n2 = 4;
            }
            this.selectedItem.kind = (byte)(n2 + 1);
            this.selectedItem = BagScreen.applyKind(this.selectedItem, false);
            MainCanvas.pointerClickFlag = false;
        }
        super.handlePointer();
    }

    @Override
    public final void onSelect(int n2) {
        // Selections are passed straight to the name field as key input.
        this.list.onKey(n2);
    }

    /**
     * Sets hatSlot, shieldSlot, glovesSlot, shirtSlot, shoeSlot, weaponSlot and soundId for kinds
     * 1 to 6. Any other kind leaves those fields unchanged. The same object is returned, so
     * callers may reassign it or not.
     */
    private static Monster2 applyKind(Monster2 cw2, boolean bl2) {
        switch (cw2.kind) {
            case 1: {
                cw2.hatSlot = 0;
                cw2.shieldSlot = 1;
                cw2.glovesSlot = -1;
                cw2.shirtSlot = 3;
                cw2.shoeSlot = 4;
                cw2.weaponSlot = -1;
                cw2.soundId = 33;
                break;
            }
            case 2: {
                cw2.hatSlot = 0;
                cw2.shieldSlot = 24;
                cw2.glovesSlot = -1;
                cw2.shirtSlot = 26;
                cw2.shoeSlot = 27;
                cw2.weaponSlot = 5;
                cw2.soundId = 15;
                break;
            }
            case 3: {
                cw2.hatSlot = 0;
                cw2.shieldSlot = 28;
                cw2.glovesSlot = -1;
                cw2.shirtSlot = 30;
                cw2.shoeSlot = 31;
                cw2.weaponSlot = 180;
                cw2.soundId = 44;
                break;
            }
            case 4: {
                cw2.hatSlot = 0;
                cw2.shieldSlot = 32;
                cw2.glovesSlot = -1;
                cw2.shirtSlot = 34;
                cw2.shoeSlot = 35;
                cw2.weaponSlot = 6;
                cw2.soundId = 51;
                break;
            }
            case 5: {
                cw2.hatSlot = 0;
                cw2.shieldSlot = 36;
                cw2.glovesSlot = -1;
                cw2.shirtSlot = 38;
                cw2.shoeSlot = 39;
                cw2.weaponSlot = 7;
                cw2.soundId = 7;
                break;
            }
            case 6: {
                cw2.hatSlot = 8;
                cw2.shieldSlot = -1;
                cw2.glovesSlot = 11;
                cw2.shirtSlot = 9;
                cw2.shoeSlot = 10;
                cw2.weaponSlot = -1;
                cw2.soundId = 7;
                break;
            }
        }
        // The caption comes from Strings.classNames[kind] only when the kind is below that array's
        // length.
        if (cw2.kind < Strings.classNames.length) {
            cw2.pendingMessage = Strings.classNames[cw2.kind];
        }
        return cw2;
    }

    /**
     * Drops the static table; cinitclone builds it again.
     */
    public static void clears() {
        slotLayout = null;
    }
}
