/*
 * Two-page panel: page 0 (delay == 0) lists the player's base stats with bonuses summed from
 * active effects, and page 1 lists the PlayerUnit.dialogs roster with a cursor row. Each page has
 * its own ScrollPhysics and ProgressBar scroll indicator, built in activate and animated in
 * onUpdate, while currentY slides horizontally toward targetY after a page switch. onOpen handles
 * keys, onClose handles taps on the tab and roster rows, and handleCommand turns the action button
 * and amount choices into sendEquipSlot packets.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

public final class ShopPanel extends MenuPanel {
    /**
     * Command 0 button. rebuildButtons recreates it on each page change and installs it as a soft
     * key only on page 1.
     */
    private UiButton actionButton;
    /**
     * Gate for drawing the roster: setRoster lowers it while PlayerUnit.dialogs is replaced, and
     * clears keeps it lowered until the next setRoster.
     */
    private static boolean showDetails;
    private ScrollPhysics listView;
    private ScrollPhysics rosterView;
    /**
     * Holds the page-0 scroll position, not a row index. onOpen saves it and activate copies it
     * back into listView.
     */
    private int selectedIndex;
    private ProgressBar headerLabel;
    private ProgressBar footerLabel;
    /**
     * Horizontal page offset in pixels: paint translates by -currentY, and targetY is 0 for page 0
     * and innerWidth for page 1.
     */
    private int targetY;
    private int currentY;
    /**
     * Reset to 20 on every page change and increased by 10 on each frame of the slide.
     */
    private int slideSpeed;
    private int rowHeight3;
    /**
     * Frames left to show the highlighted status icon on a tapped roster row.
     */
    private int flashTimer;
    private int[] levelSteps;

    static {
        Static.regClass(64);
        cinitclone();
    }

    public static void cinitclone() {
        showDetails = true;
    }

    public static void setRoster(ArrayUtil[] dialogs) {
        ShopPanel.showDetails = false;
        PlayerUnit.dialogs = dialogs;
        ShopPanel.showDetails = true;
    }

    public static void clears() {
        ShopPanel.showDetails = false;
    }

    public ShopPanel(String label) {
        this.selectedIndex = 0;
        this.headerLabel = new ProgressBar();
        this.footerLabel = new ProgressBar();
        this.slideSpeed = 20;
        this.levelSteps = new int[] { 1, 2, 10 };
        this.label = label;
        this.rebuildButtons();
        this.listView = new ScrollPhysics();
        this.kind = 2;
    }

    @Override
    public final void activate() {
        // The maximum scroll is the content height minus the visible height, plus two margins. For
        // example, 12 stats at 15-pixel spacing with innerHeight 120 and margin 6 give 180 - 120 +
        // 12 = 72.
        final int totalHeight = GameScene.playerEntity.baseStats.size() * MainCanvas.lineSpacing - this.innerHeight + (this.margin << 1);
        this.listView = new ScrollPhysics(this.leftX, this.labelY, this.innerWidth, this.innerHeight, 0, 0, totalHeight, true);
        this.headerLabel.setBounds(this.leftX + this.innerWidth + this.margin, this.labelY + this.margin / 2, this.innerHeight - (this.margin << 1), -7967666);
        this.listView.displayPosition = this.selectedIndex;
        this.listView.position = this.selectedIndex;
        // Each roster entry takes three lines, plus a 1.5-line level header. For example, 4
        // entries at 15-pixel spacing with innerHeight 120 and margin 6 give 180 - 120 + 12 + 22 =
        // 94.
        final int totalHeight2 = PlayerUnit.dialogs.length * 3 * MainCanvas.lineSpacing - this.innerHeight + (this.margin << 1) + MainCanvas.lineSpacing * 3 / 2;
        this.rosterView = new ScrollPhysics(this.leftX, this.labelY, this.innerWidth, this.innerHeight, 0, 0, totalHeight2, true);
        this.footerLabel.setBounds(this.leftX + this.innerWidth + this.margin, this.labelY + this.margin / 2, this.innerHeight - (this.margin << 1), -7967666);
        this.rowHeight3 = MainCanvas.lineSpacing * 3;
    }

    @Override
    public final void handleCommand(final int n, final int n2) {
        switch (n) {
            case 0: {
                if (this.cursor < 0 || this.cursor >= PlayerUnit.dialogs.length) {
                    return;
                }
                // One choice is offered per levelSteps entry, each capped at startLevel, stopping
                // after the first step that reaches it. startLevel 5 gives +1, +2, +5; startLevel
                // 2 gives +1, +2; startLevel 20 gives +1, +2, +10.
                if (PlayerUnit.startLevel > 1) {
                    final ObjectList list = new ObjectList();
                    for (int i = 0; i < this.levelSteps.length; ++i) {
                        int n3;
                        if ((n3 = this.levelSteps[i]) > PlayerUnit.startLevel) {
                            n3 = PlayerUnit.startLevel;
                        }
                        // Choices carry command id 2 and their amount; case 2 below sends n2 as
                        // that amount.
                        final UiButton uiButton2 = new UiButton("+" + n3, 2, n3, this);
                        if (MainCanvas.hasPointerEvents) {
                            uiButton2.stackCount = 3;
                        }
                        list.add(uiButton2);
                        if (this.levelSteps[i] >= PlayerUnit.startLevel) {
                            break;
                        }
                    }
                    MainCanvas.showTitledList(String.valueOf(Strings.promptLabel) + Strings.optionNames[this.cursor] + "?", list, true, Strings.confirmLabel);
                    return;
                }
                // A single point is sent at once without a choice list. Zero or less shows
                // insufficientMessage.
                if (PlayerUnit.startLevel == 1) {
                    PacketSender.getInstance().sendEquipSlot((byte)this.cursor, (short)1);
                    return;
                }
                MainCanvas.showMessage(Strings.insufficientMessage);
                return;
            }
            case 1: {
                int int1 = 0;
                try {
                    if ((int1 = Integer.parseInt(((PromptDialog)null).inputField.getText())) < 0) {
                        int1 = 1;
                    }
                }
                catch (Exception ex) {
                    int1 = 1;
                }
                PacketSender.getInstance().sendEquipSlot((byte)this.cursor, (short)int1);
                MainCanvas.clearScreens();
                return;
            }
            case 2: {
                PacketSender.getInstance().sendEquipSlot((byte)this.cursor, (short)n2);
                MainCanvas.clearScreens();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void rebuildButtons() {
        (this.actionButton = new UiButton(Strings.actionLabel, 0, this)).setLayout(Screen.centerX, Screen.height - UiButton.defaultHeight / 2, null, this.actionButton.label);
        // On page 1 without pointer support the soft keys are left unchanged; on page 0 they are
        // always cleared.
        if (this.delay == 1) {
            if (MainCanvas.canUsePointer()) {
                this.savedLeft = (this.leftSoftKey = this.actionButton);
            }
        }
        else {
            this.leftSoftKey = null;
            this.savedLeft = null;
        }
    }

    @Override
    public final void paint(final Graphics2 graphics2) {
        graphics2.setColor(-2573687);
        int n = 0;
        // n is the tab icon frame: 2 on page 1, 1 on page 0, and 0 when isEquipped(1) is false.
        // The rounded highlight sits left of the tab centre on page 1 and right of it on page 0.
        if (MenuScreen.isEquipped((byte)1)) {
            if (this.delay == 1) {
                n = 2;
                graphics2.fillRoundRect(MenuPanel.panelX + 22 + (MenuPanel.panelWidth - 22) / 2 - MenuPanel.panelWidth / 4 * 3 / 2, MenuPanel.panelY + 7, MenuPanel.panelWidth / 4 * 3 / 2, 16, 4, 4);
                Draw.drawTitle(graphics2, Strings.confirmLabel, MenuPanel.panelX + 22 + (MenuPanel.panelWidth - 22) / 2 + 15, MenuPanel.panelY + 9, 0, 6, 5);
                TextRenderer.titleFont.drawString(graphics2, Strings.cancelLabel, MenuPanel.panelX + 22 + (MenuPanel.panelWidth - 22) / 2 - 15, MenuPanel.panelY + 9, 1);
            }
            else if (this.delay == 0) {
                n = 1;
                graphics2.fillRoundRect(MenuPanel.panelX + 22 + (MenuPanel.panelWidth - 22) / 2, MenuPanel.panelY + 7, MenuPanel.panelWidth / 4 * 3 / 2, 16, 4, 4);
                TextRenderer.titleFont.drawString(graphics2, Strings.confirmLabel, MenuPanel.panelX + 22 + (MenuPanel.panelWidth - 22) / 2 + 15, MenuPanel.panelY + 9, 0);
                Draw.drawTitle(graphics2, Strings.cancelLabel, MenuPanel.panelX + 22 + (MenuPanel.panelWidth - 22) / 2 - 15, MenuPanel.panelY + 9, 1, 6, 5);
            }
        }
        else {
            TextRenderer.titleFont.drawString(graphics2, Strings.confirmLabel, MenuPanel.panelX + 22 + (MenuPanel.panelWidth - 22) / 2 + 15, MenuPanel.panelY + 9, 0);
            TextRenderer.titleFont.drawString(graphics2, Strings.cancelLabel, MenuPanel.panelX + 22 + (MenuPanel.panelWidth - 22) / 2 - 15, MenuPanel.panelY + 9, 1);
        }
        Draw.iconSheet.drawFrame(n, MenuPanel.panelX + 22 + (MenuPanel.panelWidth - 22) / 2, MenuPanel.panelY + 9 + 6, 0, 3, graphics2);
        // With frameCounter % 10 < 8, the badge shows on 8 of every 10 frames while startLevel is
        // positive.
        if (PlayerUnit.startLevel > 0 && MainCanvas.frameCounter % 10 < 8) {
            graphics2.drawImage(ItemPanel.newBadge, MenuPanel.panelX + 22 + (MenuPanel.panelWidth - 22) / 2 + 9, MenuPanel.panelY + 9, 3);
        }
        MainCanvas.transformCanvas(graphics2);
        Draw.drawPanel(graphics2, this.leftX, this.labelY, this.innerWidth, this.innerHeight - this.margin, (byte)0, 4);
        // The clip and translate confine each page to the inner area, so page content uses
        // coordinates relative to leftX and labelY.
        graphics2.setClip(this.leftX - 1, this.labelY + 1, this.innerWidth + 2, this.innerHeight - 1 - this.margin - 1);
        graphics2.translate(this.leftX, this.labelY);
        if (this.delay == 1) {
            // The roster is laid out at x = innerWidth, so it comes into view as currentY reaches
            // innerWidth. The vertical translation applies the roster scroll.
            graphics2.translate(-this.currentY, -this.rosterView.displayPosition);
            if (MainCanvas.canUsePointer()) {
                // frame around the selected roster row
                final int baseY = this.margin / 2 + MainCanvas.lineSpacing * 3 / 2;
                final int left = this.innerWidth;
                graphics2.setColor(-330796);
                // Four 1-pixel lines outline the cursor row, whose top is baseY + cursor *
                // rowHeight3.
                graphics2.fillRect(left + this.margin / 2, baseY + this.cursor * this.rowHeight3, 1, this.rowHeight3);
                graphics2.fillRect(left + this.innerWidth - this.margin / 2 - 1, baseY + this.cursor * this.rowHeight3, 1, this.rowHeight3);
                graphics2.fillRect(left + this.margin / 2 + 1, baseY + this.cursor * this.rowHeight3 - 1, this.innerWidth - this.margin - 1, 1);
                graphics2.fillRect(left + this.margin / 2 + 1, baseY + this.cursor * this.rowHeight3 + this.rowHeight3, this.innerWidth - this.margin - 1, 1);
            }
            // The level header takes 1.5 lines before the first entry, the same offset used in
            // activate and in the tap hit test.
            int y = this.margin;
            final int left = this.innerWidth;
            TextRenderer.bodyFont.drawString(graphics2, String.valueOf(Strings.levelLabel) + ": " + PlayerUnit.startLevel, left + this.margin, y, 0);
            y += MainCanvas.lineSpacing + MainCanvas.lineSpacing / 2;
            if (ShopPanel.showDetails) {
                for (int i = 0; i < PlayerUnit.dialogs.length; ++i) {
                    final ArrayUtil dialog = PlayerUnit.dialogs[i];
                    TextRenderer.labelFont.drawString(graphics2, String.valueOf(dialog.label) + ": " + dialog.code, left + this.margin, y, 0);
                    // The +level suffix starts after the label text plus one space, measured in
                    // labelFont.
                    if (dialog.level > 0) {
                        final int a = TextRenderer.labelFont.stringWidth(String.valueOf(dialog.label) + ": " + dialog.code + " ");
                        TextRenderer.valueFont.drawString(graphics2, "+" + dialog.level, left + this.margin + a, y, 0);
                    }
                    for (int j = 0; j < dialog.parts.length; ++j) {
                        final String a2 = ItemInfo.describeTemplate(dialog.parts[j]);
                        TextRenderer.detailFont.drawString(graphics2, a2, left + (this.margin << 1), y + (MainCanvas.lineSpacing - 2) * (j + 1), 0);
                    }
                    if (!MainCanvas.smallScreen) {
                        // Frame 2 when startLevel is 0 or less, 1 on the cursor row while
                        // flashTimer runs, otherwise 0. The icon is skipped on small screens.
                        int n11 = 0;
                        if (PlayerUnit.startLevel <= 0) {
                            n11 = 2;
                        }
                        else if (this.flashTimer > 0 && i == this.cursor) {
                            n11 = 1;
                        }
                        Draw.statusSheet.drawFrame(n11, left + this.innerWidth - Draw.statusSheet.frameHeight / 2 - (MainCanvas.lineSpacing * 3 - Draw.statusSheet.frameWidth / 2) / 2, y + MainCanvas.lineSpacing * 3 / 2 - this.margin / 2, 0, 3, graphics2);
                    }
                    // Every entry advances exactly three lines, whatever its part count, matching
                    // rowHeight3.
                    y += MainCanvas.lineSpacing * 3;
                }
            }
            // Chrome and the scroll indicator are drawn only when isEquipped(1), and the indicator
            // only when the roster can scroll.
            if (MenuScreen.isEquipped((byte)1)) {
                super.paint(graphics2);
                if (this.rosterView.maxPosition > 0) {
                    this.footerLabel.paint(graphics2);
                }
            }
        }
        else if (this.delay == 0) {
            graphics2.translate(-this.currentY, -this.listView.displayPosition);
            this.renderItems(graphics2);
        }
    }

    private void renderItems(final Graphics2 graphics2) {
        for (int i = 0; i < GameScene.playerEntity.baseStats.size(); ++i) {
            final Effect2 effect2;
            // Each stat's strength is the key used to match bonus entries below and to index
            // ItemInfo.templates.
            final String string = ItemInfo.describeTemplate(effect2 = (Effect2)GameScene.playerEntity.baseStats.get(i));
            TextRenderer.nameFont.drawString(graphics2, string, this.margin, this.margin + i * MainCanvas.lineSpacing, 0);
            // Bonuses, including the pendingQueue total, are looked up only while the player has
            // at least one effect.
            if (GameScene.playerEntity.effects.size() > 0) {
                final byte type = effect2.strength;
                final int n = this.margin + i * MainCanvas.lineSpacing;
                final byte b = type;
                final String string2 = string;
                final Graphics2 graphics3 = graphics2;
                final MenuPanel menuPanel = this;
                // total bonus for this stat from active effects and the extra bonus list
                int n2 = 0;
                // Only the first matching entry in each effect's spawnQueue counts. Two effects
                // each holding +5 for this stat plus a pendingQueue entry of -2 give 8.
                for (int j = 0; j < GameScene.playerEntity.effects.size(); ++j) {
                    final EffectPlayer effectPlayer;
                    if ((effectPlayer = (EffectPlayer)GameScene.playerEntity.effects.get(j)).spawnQueue.size() > 0) {
                        for (int k = 0; k < effectPlayer.spawnQueue.size(); ++k) {
                            if (((Effect2)effectPlayer.spawnQueue.get(k)).strength == b) {
                                n2 += ((Effect2)effectPlayer.spawnQueue.get(k)).amount;
                                break;
                            }
                        }
                    }
                }
                for (int l = 0; l < GameScene.playerEntity.pendingQueue.size(); ++l) {
                    if (((Effect2)GameScene.playerEntity.pendingQueue.get(l)).strength == b) {
                        n2 += ((Effect2)GameScene.playerEntity.pendingQueue.get(l)).amount;
                        break;
                    }
                }
                // A zero total draws nothing. A positive total gets a leading + in detailFont; a
                // negative one is drawn as formatted in priceFont, two margins past the stat name.
                if (n2 != 0) {
                    final int a = TextRenderer.nameFont.stringWidth(string2);
                    final String string4 = new StringBuffer().append(ItemInfo.formatValue(n2, ItemInfo.templates[b].stacks)).toString();
                    if (n2 > 0) {
                        final String string5 = "+" + ItemInfo.formatValue(n2, ItemInfo.templates[b].stacks);
                        TextRenderer.detailFont.drawString(graphics3, string5, (menuPanel.margin << 1) + a, n, 0);
                    }
                    else {
                        TextRenderer.priceFont.drawString(graphics3, string4, (menuPanel.margin << 1) + a, n, 0);
                    }
                }
            }
        }
        if (MenuScreen.isEquipped((byte)1)) {
            super.paint(graphics2);
            if (this.listView.maxPosition > 0) {
                this.headerLabel.paint(graphics2);
            }
        }
    }

    @Override
    public final void onUpdate() {
        // Only the visible page's scroller animates, and its indicator follows that scroller's
        // displayed position.
        if (this.delay == 0) {
            this.listView.animate();
            this.headerLabel.setValue(this.listView.displayPosition, this.listView.maxPosition);
        }
        else if (this.delay == 1) {
            this.rosterView.animate();
            this.footerLabel.setValue(this.rosterView.displayPosition, this.rosterView.maxPosition);
        }
        if (this.flashTimer > 0) {
            --this.flashTimer;
        }
        // slide between the two pages, accelerating each frame
        if (this.currentY < this.targetY && this.delay == 1) {
            // From speed 20 the steps are 20, 30, 40, 50, 60, so a 200-pixel innerWidth is covered
            // in five frames: 20, 50, 90, 140, 200.
            this.currentY += this.slideSpeed;
            this.slideSpeed += 10;
            if (this.currentY > this.targetY) {
                this.currentY = this.targetY;
            }
        }
        // The slide back runs only on page 0, with the same acceleration and clamping at targetY.
        if (this.currentY > this.targetY && this.delay == 0) {
            this.currentY -= this.slideSpeed;
            this.slideSpeed += 10;
            if (this.currentY < this.targetY) {
                this.currentY = this.targetY;
            }
        }
    }

    @Override
    public final void onOpen() {
        if (this.delay == 0) {
            // Actions 1 and 3 scroll page 0 by one MenuPanel.rowHeight and save the result so
            // activate can restore it.
            if (MainCanvas.isActionHeld(1)) {
                MainCanvas.clearActionKeys(1);
                this.listView.setPosition(this.listView.position - MenuPanel.rowHeight);
                this.selectedIndex = this.listView.position;
            }
            else if (MainCanvas.isActionHeld(3)) {
                this.listView.setPosition(this.listView.position + MenuPanel.rowHeight);
                this.selectedIndex = this.listView.position;
                MainCanvas.clearActionKeys(3);
            }
            else if (MainCanvas.isActionHeld(0)) {
                MenuScreen.setEquipState((byte)0);
                MainCanvas.clearActionKeys(0);
            }
            else if (MainCanvas.isActionHeld(2)) {
                MainCanvas.clearActionKeys(2);
                this.delay = 1;
                this.targetY = this.innerWidth;
                this.slideSpeed = 20;
                this.currentY = 0;
                this.rebuildButtons();
            }
        }
        else if (this.delay == 1) {
            boolean b = false;
            // On page 1, actions 1 and 3 move the cursor, and action 0 returns to page 0 starting
            // from the fully slid offset.
            if (MainCanvas.isActionHeld(1)) {
                MainCanvas.clearActionKeys(1);
                --this.cursor;
                b = true;
            }
            else if (MainCanvas.isActionHeld(3)) {
                MainCanvas.clearActionKeys(3);
                ++this.cursor;
                b = true;
            }
            else if (MainCanvas.isActionHeld(0)) {
                MainCanvas.clearActionKeys(0);
                this.targetY = 0;
                this.slideSpeed = 20;
                this.currentY = this.innerWidth;
                this.delay = 0;
                this.rebuildButtons();
            }
            if (b) {
                // The cursor is clamped against the last roster index. With pointer support, the
                // roster then scrolls so the end of the cursor row sits mid-view: cursor 2,
                // rowHeight3 45 and innerHeight 120 give 135 - 60 = 75.
                this.cursor = Draw.clamp(this.cursor, PlayerUnit.dialogs.length - 1, true);
                if (MainCanvas.canUsePointer()) {
                    this.rosterView.setPosition((this.cursor + 1) * this.rowHeight3 - this.innerHeight / 2);
                }
            }
        }
        super.onOpen();
        this.postInput();
    }

    @Override
    public final void onClose() {
        // A tap on the tab strip toggles the page. Clearing pointerClickFlag stops the same tap
        // from selecting a roster row below.
        if (MainCanvas.isRectClicked(MenuPanel.panelX + 22 + (MenuPanel.panelWidth - 22) / 2 - MenuPanel.panelWidth / 4 * 3 / 2 - 6, MenuPanel.panelY + 7, MenuPanel.panelWidth / 4 * 3 - 20, 28)) {
            MainCanvas.pointerClickFlag = false;
            if (this.delay == 0) {
                this.delay = 1;
                this.targetY = this.innerWidth;
                this.currentY = 0;
            }
            else if (this.delay == 1) {
                this.delay = 0;
                this.targetY = 0;
                this.currentY = this.innerWidth;
            }
            this.slideSpeed = 20;
            this.rebuildButtons();
        }
        if (this.delay == 0) {
            this.listView.updateHorizontal();
        }
        else if (this.delay == 1) {
            this.rosterView.updateHorizontal();
            if (MainCanvas.pointerClickFlag && MainCanvas.pointInRect(this.leftX, this.labelY, this.innerWidth, this.innerHeight)) {
                int n;
                // Rows start 1.5 lines below labelY + margin, and the roster scroll is added back.
                // With labelY 40, margin 6 and lineSpacing 15, an unscrolled tap at y 130 gives
                // (130 - 68) / 45 = 1. Division truncates toward zero, so a tap less than a row
                // above the first row also gives 0.
                if ((n = (MainCanvas.pointerY - (this.labelY + this.margin + MainCanvas.lineSpacing * 3 / 2) + this.rosterView.displayPosition) / this.rowHeight3) >= 0 && n < PlayerUnit.dialogs.length) {
                    this.cursor = n;
                    this.flashTimer = 5;
                    // flashTimer highlights the tapped row's icon for 5 updates. With points
                    // available, the tap also triggers the action button.
                    if (PlayerUnit.startLevel > 0) {
                        this.actionButton.activate();
                    }
                }
                // The tap is consumed even when it misses every row.
                MainCanvas.pointerClickFlag = false;
            }
        }
        super.onClose();
    }

    @Override
    public final void onDispose() {
        // Toggles delay between 0 and 1, restarts the slide state with the initial speed, and
        // rebuilds the soft keys for the new page.
        if (this.delay == 0) {
            this.delay = 1;
        }
        else {
            this.delay = 0;
        }
        this.targetY = this.innerWidth;
        this.slideSpeed = 20;
        this.currentY = 0;
        this.rebuildButtons();
    }
}
