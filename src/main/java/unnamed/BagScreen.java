package unnamed;

import com.dorverio.onepiece.GameGraphics;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.ScreenMetrics;
import com.dorverio.onepiece.TextField;

/**
 * Character creation: a name field, a column of five class previews, and a large preview of the
 * chosen kind. Confirm sends the name with the kind and sprites.
 */
public final class BagScreen
extends Screen {
    private TextField list;
    private PlayerCharacter selectedItem;
    private int listY;
    private int cellSize = 30;
    private ObjectList items = new ObjectList();
    private SoftButton equipTab;
    private SoftButton bagTab;
    private static short[][] slotLayout;

    static {
        Static.regClass(60);
        cinitclone();
    }

    public static void cinitclone() {
        slotLayout = new short[][]{{1, 41}, {-1, 2, 42}, {3, 43}, {44, 4}, {45, 24}, {-1, 46, 25}, {47, 26}, {48, 27}, {49, 28}, {-1, 29, 50}, {30, 51}, {31, 52}, {32, 53}, {-1, 33, 58}, {34, 55}, {35, 56}, {36, 57}, {-1, 37}, {38, 59}, {39, 60}};
    }

    /**
     * The single instance is held in Game.soundPlayer and created on first call.
     */
    public static BagScreen getInstance() {
        if (Game.soundPlayer == null) {
            Game.soundPlayer = new BagScreen();
        }
        return Game.soundPlayer;
    }

    @Override
    public final void open(Screen dg2) {
        super.open(dg2);
        // Each open builds a new preview with a random kind and clears the name field.
        this.selectedItem = new PlayerCharacter((short)0, (byte)0, "", ScreenMetrics.halfWidth, this.listY - 10);
        this.selectedItem.kind = (byte)RandomUtil.nextInRange(1, 6);
        this.selectedItem = BagScreen.applyKind(this.selectedItem, false);
        this.list.setText("");
    }

    public BagScreen() {
        this.listY = ScreenMetrics.height - 55;
        this.list = new TextField(ScreenMetrics.halfWidth - 40, this.listY, 80);
        this.list.setLabel(Strings.nameFieldTitle);
        this.equipTab = new SoftButton(Strings.confirmLabel, 0, this);
        this.bagTab = new SoftButton(Strings.backLabel, 1, this);
        // Button placement, default focus and tab targets depend on Game.swapSoftKeys.
        if (!Game.swapSoftKeys) {
            this.bagTab = UiKit.placeButton(this.bagTab, 1);
            this.equipTab = UiKit.placeButton(this.equipTab, 2);
            this.leftControl = this.equipTab;
            this.equipTab = UiKit.placeButton(this.equipTab, 0);
            this.tabTarget = this.list.editButton;
            this.defaultFocus = this.bagTab;
        } else {
            this.bagTab = UiKit.placeButton(this.bagTab, 2);
            this.equipTab = UiKit.placeButton(this.equipTab, 1);
            this.defaultFocus = this.equipTab;
            this.tabTarget = this.bagTab;
            this.secondaryTarget = this.bagTab;
            this.activeControl = this.equipTab;
        }
        if (Game.isKeypadMode()) {
            this.list.setFocused(true);
        }
        // items is new here, so it always fills: one preview per kind 1–5, with row i holding kind
        // i + 1.
        if (this.items.size() == 0) {
            for (int i2 = 1; i2 < 6; ++i2) {
                this.selectedItem = new PlayerCharacter((short)0, (byte)0, "", 0, 0);
                this.selectedItem.kind = (byte)i2;
                this.selectedItem = BagScreen.applyKind(this.selectedItem, false);
                this.items.add(this.selectedItem);
            }
            return;
        }
    }

    @Override
    public final void onAction(int n2, int n3) {
        switch (n2) {
            case 0: {
                // An empty name shows a message instead of sending.
                if (this.list.getText().length() > 0) {
                    PacketSender.getInstance().sendCreateCharacter(this.list.getText(), this.selectedItem.kind, this.selectedItem.headSprite, this.selectedItem.bodySprite);
                } else {
                    Game.showMessage(Strings.nameRequiredMessage);
                }
                super.onAction(n2, n3);
                return;
            }
            case 1: {
                // Back reopens the parent screen with its own parent. With no parent, it shows the
                // shop screen.
                if (this.parentScreen != null) {
                    this.parentScreen.open(this.parentScreen.parentScreen);
                } else {
                    Game.shopScreen.show();
                }
                super.onAction(n2, n3);
                return;
            }
            case 2: {
                PlayerCharacter cw2 = this.selectedItem;
                // Action 2 cycles the kind upward, wrapping after 5 back to 1.
                cw2.kind = (byte)(cw2.kind + 1);
                if (this.selectedItem.kind > 5) {
                    this.selectedItem.kind = 1;
                }
                this.selectedItem = BagScreen.applyKind(this.selectedItem, false);
            }
        }
        super.onAction(n2, n3);
    }

    @Override
    public final void paint(GameGraphics i2) {
        if (Game.effectLayerA != null) {
            Game.effectLayerA.paintBackground(i2);
            Game.effectLayerA.paintEntities(i2);
            Game.effectLayerA.paintForeground(i2);
        }
        for (int i3 = 0; i3 < this.items.size(); ++i3) {
            Entity ef2 = (PlayerCharacter)this.items.get(i3);
            int n2 = 0;
            if (ef2.kind == this.selectedItem.kind) {
                n2 = 1;
            }
            // Row i is centred at cellSize/2 + i * cellSize. Frame 1 marks the row matching the
            // preview's kind.
            UiKit.slotFrames.drawFrame(n2, this.cellSize / 2, this.cellSize / 2 + i3 * this.cellSize, 0, 3, i2);
            Entity.drawEquipSet(i2, ef2.headSprite, ef2.bodySprite, ef2.handSprite, this.cellSize / 2 + 2, this.cellSize / 2 + i3 * this.cellSize + 37, 2);
        }
        Game.resetClip(i2);
        this.list.paint(i2);
        this.selectedItem.paintPreviewBase(i2, this.selectedItem.posX);
        this.selectedItem.paintPreview(i2, this.selectedItem.posX, this.selectedItem.posY, 0);
        if (this.selectedItem.effect != null) {
            this.selectedItem.effect.paint(i2);
        }
        super.paint(i2);
    }

    @Override
    public final void update() {
        this.list.update();
        this.selectedItem.animate(10);
        if (Game.effectLayerA != null) {
            Game.effectLayerA.update();
        }
    }

    @Override
    public final void handleKeys() {
        // Key 8 steps forward and key 2 steps back, wrapping between 5 and 1. The kind is read
        // before the parent handles keys.
        int n2 = this.selectedItem.kind;
        super.handleKeys();
        if (Game.keyStates[8]) {
            Game.resetKey(8);
            ++n2;
        } else if (Game.keyStates[2]) {
            Game.resetKey(2);
            --n2;
        }
        if (n2 != this.selectedItem.kind) {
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
        // The column is one cell wide and five cells tall. For example, with cellSize 30, pointerY
        // 95 gives row 3 and kind 4. The clamp keeps the bottom edge on row 4.
        if (Game.isPointerPressedIn(0, 0, this.cellSize, this.cellSize * 5)) {
            int n2;
            if ((n2 = Game.pointerY / this.cellSize) > 4) {
                n2 = 4;
            }
            this.selectedItem.kind = (byte)(n2 + 1);
            this.selectedItem = BagScreen.applyKind(this.selectedItem, false);
            Game.pointerPressed = false;
        }
        super.handlePointer();
    }

    @Override
    public final void keyPressed(int n2) {
        this.list.keyPressed(n2);
    }

    /**
     * Kinds 1–6 set a full sprite set and skin colour. Any other kind keeps its current sprites.
     * className is set only when the kind indexes Strings.classNames.
     */
    private static PlayerCharacter applyKind(PlayerCharacter cw2, boolean bl2) {
        switch (cw2.kind) {
            case 1: {
                cw2.headSprite = 0;
                cw2.bodySprite = 1;
                cw2.handSprite = -1;
                cw2.armSprite = 3;
                cw2.legSprite = 4;
                cw2.auraSprite = -1;
                cw2.skinColor = 33;
                break;
            }
            case 2: {
                cw2.headSprite = 0;
                cw2.bodySprite = 24;
                cw2.handSprite = -1;
                cw2.armSprite = 26;
                cw2.legSprite = 27;
                cw2.auraSprite = 5;
                cw2.skinColor = 15;
                break;
            }
            case 3: {
                cw2.headSprite = 0;
                cw2.bodySprite = 28;
                cw2.handSprite = -1;
                cw2.armSprite = 30;
                cw2.legSprite = 31;
                cw2.auraSprite = 180;
                cw2.skinColor = 44;
                break;
            }
            case 4: {
                cw2.headSprite = 0;
                cw2.bodySprite = 32;
                cw2.handSprite = -1;
                cw2.armSprite = 34;
                cw2.legSprite = 35;
                cw2.auraSprite = 6;
                cw2.skinColor = 51;
                break;
            }
            case 5: {
                cw2.headSprite = 0;
                cw2.bodySprite = 36;
                cw2.handSprite = -1;
                cw2.armSprite = 38;
                cw2.legSprite = 39;
                cw2.auraSprite = 7;
                cw2.skinColor = 7;
                break;
            }
            case 6: {
                cw2.headSprite = 8;
                cw2.bodySprite = -1;
                cw2.handSprite = 11;
                cw2.armSprite = 9;
                cw2.legSprite = 10;
                cw2.auraSprite = -1;
                cw2.skinColor = 7;
                break;
            }
        }
        if (cw2.kind < Strings.classNames.length) {
            cw2.className = Strings.classNames[cw2.kind];
        }
        return cw2;
    }

    public static void clears() {
        slotLayout = null;
    }
}
