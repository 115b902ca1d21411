/*
 * Shows a modal game dialog in one of several modes, each set up by its own show method. The modes
 * are plain text with buttons, a waiting spinner with a timeout, a countdown, a skill detail, a
 * scrollable item detail and an effect list. Each show method clears the old state through reset,
 * wraps the body text into lines and sizes the panel against the screen, then places the buttons,
 * mostly through layoutButtons. Every frame, update grows or shrinks the visible panel width, runs
 * the mode's timers, reads input and advances the shared effects. paint then draws by mode and
 * draws every button last. A button calls back into handleCommand with its command id, and command
 * 2 sets closing so that shrink later dismisses the dialog.
 */
package unnamed;

import com.dorverio.onepiece.GameMidlet;
import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

/**
 * The mode, lines, panel geometry, soft-key slots and savedSelected are inherited from
 * ScreenOverlay, and every show method rewrites the ones its mode uses before the next paint.
 */
public class MessageDialog extends ScreenOverlay {

    /**
     * Index into menuItems of the hovered button, which the activate key (flag 5) fires in
     * handleInput.
     */
    public int selectedIndex = 0;
    /**
     * The dialog's buttons, in layout order; handleInput, updateItems and paint walk the same
     * list. Show methods may replace it with the caller's own list, so a later reset clears that
     * caller's list in place.
     */
    public ObjectList menuItems = new ObjectList();
    /**
     * Holds BossAttackController effects, not buttons: addEffect appends them, update advances and
     * prunes them, mode 0 paint draws them, and reset empties the list.
     */
    private static ObjectList buttons;
    public UiButton closeButton;
    public UiButton extraButton;
    public TextRenderer textFont;
    /**
     * Four blank 16x16 frames built by cinitclone; mode 1 picks a frame from tick, so it animates
     * once per update.
     */
    public static AnimFrame waitAnim;
    public static AnimFrame extraAnim;
    /**
     * Counts updates while in mode 1; it drives both the spinner frame and the timeout of 1200
     * updates, and showMessage sets it back to 0.
     */
    private int tick = 0;
    public int anchorX, anchorY;
    /**
     * Added to every panel height the show methods compute; clears sets it to 0.
     */
    public static int yOffset;
    /**
     * Kept across reset, because showDetail stores it before calling reset; command 1 reads its
     * id.
     */
    private Skill skill;
    /**
     * Once set by command 2, update only runs shrink and handleInput and updateItems return early,
     * so the dialog ignores input until it is dismissed.
     */
    public boolean closing = false;
    private boolean dialogWithTitle = false;
    /**
     * Starts as a default instance and is replaced only when an item detail overflows the screen,
     * so a dialog reused across modes keeps the last scroll object.
     */
    public ScrollPhysics scroll = new ScrollPhysics();
    public String title = "";
    /**
     * Last spawn point stored by showList and showTitledList, shared by all dialogs; addEffect
     * copies it into each new effect.
     */
    private static int effectX, effectY;
    private String hint = "";
    private int hintWidth = 0;
    /**
     * Counts down one per tickHint call from 100; the hint is cleared when it reaches exactly 0.
     */
    private int hintTimer = 0;
    /**
     * Only created when showMessage gets a countdown above 0; mode 6 dismisses at once if it is
     * null.
     */
    private TimerDisplay timer;
    private String url = "";
    /**
     * Animated panel width that paint uses for the panel and clip, growing from 5 toward
     * targetWidth or shrinking back to 5.
     */
    public int currentWidth = 0;
    public int targetWidth = 160;
    /**
     * Step added each expand or shrink call; it grows by 15 per call up to 100 and is not reset by
     * the show methods, so one animation's final speed carries into the next.
     */
    private int widthSpeed = 6;
    private Item2 item;
    private int buttonStartX;
    private int buttonGap;
    /**
     * Extra space drawn above and below the text panel in modes 0, 1, 6 and 5.
     */
    public int margin = 5;

    static {
        Static.regClass(73);
        // Builds the static effect list and animation strips; clears nulls them, so cinitclone
        // must run again before reset, update, paint or addEffect touch the effect list.
        cinitclone();
    }

    public static void cinitclone() {
        buttons = new ObjectList();
        waitAnim = Draw.blankStrip(16, 16, 4);
        extraAnim = Draw.blankStrip(16, 16, 2);
    }

    public MessageDialog() {
        // Regular font by default; showNames switches to the small font and showDetail and
        // showItemDetail switch back.
        this.textFont = TextRenderer.regular;
    }

    public void handleCommand(int command, int arg) {
        // Input is reset before any command runs, so the press that fired the button is not
        // handled again by the screens behind the dialog.
        MainCanvas.resetAllInput();
        switch (command) {
            case -1:
            	MainCanvas.clearScreens();
                break;
            case 0:
                // Set by showText; an empty url makes the open-link button do nothing.
                if (this.url.length() > 0) {
                    GameMidlet.openUrl(this.url);
                }
                break;
            case 1:
                // A null skill returns before clearScreens, so the dialog stays open.
                if (this.skill == null) {
                    return;
                }
                PacketSender.getInstance().sendBuyItem((byte) 2, this.skill.id);
                MainCanvas.clearScreens();
                break;
            case 2:
                // Only flags the close; update then calls shrink every frame until the width is
                // back to 5 and dismiss runs.
                this.closing = true;
                if (this.mode == 2 && GameScene.selectedSkill == 18) {
                	Menu.setVisible(false);
                }
                break;
            case 5:
                if (this.item == null) {
                    return;
                }
                PacketSender.getInstance().sendByteShort((byte) 0, this.item.itemId);
                MainCanvas.clearScreens();
                break;
            case 10:
                MainCanvas.clearScreens();
                // The screens are cleared first, so even when the tracked quest does not match
                // pathIndex the dialog still goes away.
                if (PlayerUnit.trackedQuest == null || PlayerUnit.pathIndex != PlayerUnit.trackedQuest.id) {
                    return;
                }
                // The fade overlay is switched off and its pending action dropped before the quest
                // object is used; pathIndex is then set to -1 so the command cannot fire twice.
                MainCanvas.fadeOverlay.active = false;
                MainCanvas.fadeOverlay.pending = null;
                
                PlayerUnit.trackedQuest.useOn((short) PlayerUnit.trackedQuest.id);
                PlayerUnit.pathIndex = -1;
                break;
            case 11:
                // The removal request is sent only when a local player exists, but the screens are
                // cleared either way.
                if (ItemPopup.localPlayer != null) {
                    PacketSender.getInstance().sendRemoveId(ItemPopup.localPlayer.itemId);
                }
                MainCanvas.clearScreens();
            	break;
        }
    }

    /**
     * Shared start of every show method except showText, which goes through showList. It drops all
     * soft keys and the title flag, empties the current button list and the static effect list,
     * and stops the player entity if there is one.
     */
    public final void reset() {
        this.leftSoftKey = null;
        this.rightSoftKey = null;
        this.middleSoftKey = null;
        this.dialogWithTitle = false;
        menuItems.clear();
        buttons.clear();
        if (GameScene.playerEntity != null) {
            GameScene.playerEntity.stop();
        }
    }

    public final void showText(String content, String url) {
        // Read by command 0; the single open-link button goes first and showList appends the close
        // button after it.
        this.url = url;
        ObjectList options;
        (options = new ObjectList()).add(new UiButton(Strings.openLink, 0, this));
        showList(content, options, true);
    }

    /**
     * Text dialog in mode 0 whose buttons come from options; with showClose, a close button with
     * command 2 is appended last and becomes the middle soft key. If there are no buttons at all,
     * the screens are cleared and no panel is laid out.
     */
    public final void showList(String content, ObjectList options, boolean showClose) {
        reset();
        this.mode = 0;
        if (options != null) {
            this.menuItems = options;
        } else {
            this.menuItems = new ObjectList();
        }
        if (showClose) {
            this.closeButton = new UiButton(Strings.close, 2, this);
            this.menuItems.add(this.closeButton);
            this.middleSoftKey = this.closeButton;
        }
        int len = this.menuItems.size();
        if (len == 0) {
            MainCanvas.clearScreens();
            return;
        }
        // Width is the screen width minus 30, capped at 200; for example, a screen 176 wide gives
        // 146 and a screen 240 wide gives 200.
        this.panelWidth = Screen.width - 30;
        if (this.panelWidth > 200) {
            this.panelWidth = 200;
        }
        this.targetWidth = this.panelWidth;
        // When another dialog is already showing, the new one appears at full width; otherwise it
        // starts 5 wide and expand grows it.
        if (MainCanvas.currentDialog != null) {
            this.currentWidth = this.targetWidth;
        } else {
            this.currentWidth = 5;
        }
        this.lines = this.textFont.wrap(content, this.panelWidth - 20);
        // Buttons take two per row, so rows = (len - 1) / 2 + 1; for example, 3 buttons with
        // defaultHeight 20 give 2 rows and add 2 * 25 = 50 to the text height.
        this.panelHeight = yOffset + (MainCanvas.lineSpacing * this.lines.length) + (((len - 1) / 2 + 1) * (UiButton.defaultHeight + 5));
        this.panelX = Screen.centerX - this.panelWidth / 2;
        // Anchors the panel's bottom 2 * lineHeightBase + 5 above the screen bottom, so the panel
        // grows upward as text is added.
        this.panelY = Screen.height - (MainCanvas.lineHeightBase << 1) - this.panelHeight - 5;
        this.layoutButtons(0, false);
        // Effect spawn point: the panel's horizontal center, three line heights above its bottom
        // edge.
        MessageDialog.effectX = this.panelX + this.panelWidth / 2;
        MessageDialog.effectY = this.panelY + this.panelHeight - (MainCanvas.lineHeightBase * 3);
    }

    /**
     * Without pointer events this falls back to showList, which draws no title. With them, the
     * buttons go in one centered row and the close button sits at the title bar.
     */
    public final void showTitledList(String content, ObjectList options, boolean showClose, String title) {
        if (!MainCanvas.hasPointerEvents) {
            this.showList(content, options, showClose);
            MessageDialog.effectX = this.panelX + this.panelWidth / 2;
            MessageDialog.effectY = this.panelY + this.panelHeight - (MainCanvas.lineHeightBase * 3);
            return;
        }
        this.reset();
        this.dialogWithTitle = true;
        this.title = title;
        this.mode = 0;
        if (options != null) {
            this.menuItems = options;
        } else {
            this.menuItems = new ObjectList();
        }
        this.panelWidth = Screen.width - 30;
        if (this.panelWidth > 200) {
            this.panelWidth = 200;
        }
        this.targetWidth = this.panelWidth;
        if (MainCanvas.currentDialog != null) {
            this.currentWidth = this.targetWidth;
        } else {
            this.currentWidth = 5;
        }
        int len = this.menuItems.size();
        this.lines = this.textFont.wrap(content, this.panelWidth - 20);
        // Unlike showList, only one button row is added to the height, because all the buttons
        // share a single row here.
        this.panelHeight = yOffset + (MainCanvas.lineSpacing * this.lines.length) + UiButton.defaultHeight + 5;
        this.panelX = Screen.centerX - this.panelWidth / 2;
        this.panelY = Screen.height - (MainCanvas.lineHeightBase << 1) - this.panelHeight - 5;
        int startX = 0;
        int itemWidth = UiButton.defaultWidth;
        // 按钮数为偶数时整体偏移半个按钮宽度以居中
        if (len % 2 == 0) {
            startX = itemWidth / 2;
        }
        int pos;
        for (pos = 0; pos < len; ++pos) {
            UiButton btn;
            (btn = (UiButton) this.menuItems.get(pos)).hovered = false;
            // x = centerX - size / 2 * itemWidth + pos * itemWidth + startX; with itemWidth 60, 3
            // buttons land at centerX - 60, centerX and centerX + 60, while 2 buttons land at
            // centerX - 30 and centerX + 30.
            btn.setLayout(Screen.centerX - this.menuItems.size() / 2 * itemWidth + pos * itemWidth + startX, this.panelY + this.panelHeight - MainCanvas.lineHeightBase, null, btn.label);
            // Only the first button starts hovered, and this method does not touch selectedIndex.
            if (pos == 0 && MainCanvas.canUsePointer()) {
                btn.hovered = true;
            }
        }
        if (showClose) {
            this.closeButton = new UiButton(Strings.close, 2, this);
            // The close button is added after the row is laid out, so it is neither counted in len
            // nor placed in the row. It sits at the right of the title bar with an empty label.
            this.closeButton.setLayout(Screen.centerX + (this.panelWidth - 50) / 2, this.panelY - MainCanvas.lineHeightBase / 2 + 7, MenuPanel.labelFont, "");
            this.menuItems.add(this.closeButton);
            this.middleSoftKey = this.closeButton;
        }
        MessageDialog.effectX = this.panelX + this.panelWidth / 2;
        MessageDialog.effectY = this.panelY + this.panelHeight - (MainCanvas.lineHeightBase * 3);
    }

    /**
     * mode takes buttonId directly, so the caller picks the spinner (1), the countdown (6) or a
     * plain text panel. The panel opens at full width at once, with no expand animation.
     */
    public final void showMessage(String content, boolean showClose, byte buttonId, short countdown) {
        reset();
        this.mode = buttonId;
        this.tick = 0;
        timer = null;
        if (countdown > 0) {
            timer = new TimerDisplay();
            timer.setSeconds(countdown);
        }
        if (showClose) {
            closeButton = new UiButton(Strings.close, 2, this);
            // Reuses the list that reset just emptied, so any buttons a caller passed to an
            // earlier dialog are not brought back.
            menuItems.add(closeButton);
            middleSoftKey = closeButton;
        }
        panelWidth = Screen.width - 30;
        if (panelWidth > 200) {
            panelWidth = 200;
        }
        targetWidth = panelWidth;
        currentWidth = targetWidth;
        lines = textFont.wrap(content, panelWidth - 20);
        // Adds 28 pixels below the text for the spinner or timer row, plus one button height when
        // a close button is shown.
        panelHeight = yOffset + (MainCanvas.lineSpacing * lines.length) + (showClose ? UiButton.defaultHeight : 0) + 28;
        panelX = Screen.centerX - panelWidth / 2;
        panelY = Screen.height - (MainCanvas.lineHeightBase << 1) - panelHeight - 5;
        layoutButtons(0, false);
    }

    /**
     * Skill detail in mode 2. The skill is stored before reset because reset does not clear it.
     * The close button goes last, so layoutButtons(0, true) hovers close.
     */
    public final void showDetail(Skill equip, boolean allowUpgrade) {
        skill = equip;
        this.textFont = TextRenderer.regular;
        reset();
        this.mode = 2;
        this.menuItems = new ObjectList();
        this.closeButton = new UiButton(Strings.close, 2, this);
        this.closeButton.stackCount = 1;
        // A repair button with command 1 is offered only for a skill with a non-zero questType and
        // status when allowUpgrade is false.
        if (equip.questType != 0 && equip.status != 0 && !allowUpgrade) {
            UiButton upgradeBtn;
            (upgradeBtn = new UiButton(Strings.repair, 1, this)).stackCount = 1;
            menuItems.add(upgradeBtn);
        }
        menuItems.add(closeButton);
        middleSoftKey = closeButton;
        panelWidth = Screen.width - 30;
        if (panelWidth > 160) {
            panelWidth = 160;
        }
        targetWidth = panelWidth;
        if (MainCanvas.currentDialog == null) {
            currentWidth = 5;
        } else {
            currentWidth = targetWidth;
        }
        int value = menuItems.size();
        String bodyText;
        title = Strings.detailTitle;
        // Three texts. Status 0 shows only the level requirement under a basic title. Status 2
        // shows name, description, one stats note if any objective is of kind 1 or 2, and the
        // energy level. Any other status lists each kind 1 or 2 objective as label: count/limit.
        if (equip.status != 0) {
            if (equip.status == 2) {
                bodyText = equip.title + "\n" + equip.description;
                int uu = 0;
                while (uu < equip.objectives.size()) {
                    NamedRef stat;
                    if ((stat = (NamedRef) equip.objectives.get(uu)).kind == 2 || stat.kind == 1) {
                        // break stops after the first matching objective, so the note appears at
                        // most once.
                        bodyText = bodyText + "\n" + " " + Strings.statsNote;
                        break;
                    }
                    ++uu;
                }
                bodyText += "\n" + " " + Strings.energyLevel + equip.requiredLevel;
            } else {
                bodyText = equip.title + "\n" + equip.description;
                boolean isExtend = false;
                int uu = 0;
                while (uu < equip.objectives.size()) {
                    NamedRef stat;
                    if ((stat = (NamedRef) equip.objectives.get(uu)).kind == 2 || stat.kind == 1) {
                        // The duration name and stats header are added only once, before the first
                        // listed objective; questType 2 skips the duration.
                        if (!isExtend) {
                            if (equip.questType != 2) {
                                bodyText = bodyText + "(" + Config.nameAt(equip.duration) + ")";
                            }
                            bodyText = bodyText + "\n" + " " + Strings.statsHeader;
                            isExtend = true;
                        }
                        if (stat.kind == 2) {
                            bodyText += "\n" + "  " + stat.label + ": " + stat.count + "/" + stat.limit;
                        }
                        if (stat.kind == 1) {
                            bodyText += "\n" + "  " + stat.label + ": " + stat.count + "/" + stat.limit;
                        }
                    }
                    ++uu;
                }
            }
        } else {
            // The suffix is added to the title only when questType is 0.
            title = Strings.basicTitle + (equip.questType == 0 ? equip.suffix() : "");
            bodyText = Strings.requirePrefix + " " + equip.requiredLevel + " " + Strings.requireSuffix;
        }
        lines = textFont.wrap(bodyText, panelWidth - 20);
        panelHeight = yOffset + (MainCanvas.lineSpacing * lines.length) + (((value - 1) / 2 + 1) * (UiButton.defaultHeight + 5));
        // One extra line height makes room for the title bar that mode 2 paint draws above the
        // text.
        panelHeight += MainCanvas.lineHeightBase;
        panelX = Screen.centerX - panelWidth / 2;
        // The detail panel is centered vertically instead of anchored near the bottom like the
        // text dialogs.
        panelY = Screen.height / 2 - panelHeight / 2;
        layoutButtons(0, true);
    }

    /**
     * Item detail in mode 4. Its close button uses command -1, so it clears all screens at once
     * instead of shrinking. The width is set to full because update never calls expand in mode 4.
     */
    public final void showItemDetail(Item2 item) {
        this.item = item;
        textFont = TextRenderer.regular;
        reset();
        mode = 4;
        menuItems = new ObjectList();
        UiButton usebtn;
        (usebtn = new UiButton(Strings.use, 5, this)).stackCount = 1;
        menuItems.add(usebtn);
        closeButton = new UiButton(Strings.close, -1, this);
        closeButton.stackCount = 1;
        menuItems.add(closeButton);
        middleSoftKey = closeButton;
        panelWidth = Screen.width - 30;
        if (panelWidth > 160) {
            panelWidth = 160;
        }
        targetWidth = panelWidth;
        int value = menuItems.size();
        // describe fills item.lines for this width; the height below counts those entries instead
        // of wrapping text here.
        item.describe(panelWidth);
        panelHeight = yOffset + (MainCanvas.lineSpacing * item.lines.size()) + ((value - 1) / 2 + 1) * (UiButton.defaultHeight + 5);
        panelHeight += MainCanvas.lineHeightBase;
        // 超出屏幕的高度改为滚动
        value = 0;
        if (panelHeight > Screen.height - (MainCanvas.lineHeightBase << 1)) {
            // Overflow beyond the screen height minus two line heights becomes the scroll range;
            // for example, a screen 208 high with lineHeightBase 14 caps the panel at 180, so a
            // panel of 230 gets a scroll range of 50.
            value = panelHeight - (Screen.height - (MainCanvas.lineHeightBase << 1));
            panelHeight = Screen.height - (MainCanvas.lineHeightBase << 1);
        }
        panelX = Screen.centerX - panelWidth / 2;
        panelY = Screen.centerY - panelHeight / 2;
        if (value > 0) {
            scroll = new ScrollPhysics(panelX, panelY, panelWidth, panelHeight, 0, 0, value, true);
        }
        currentWidth = targetWidth;
        layoutButtons(0, false);
        savedSelected = closeButton;
    }

    /**
     * A null or empty list returns without changing anything, so whatever dialog was set up before
     * stays as it was. Each effect becomes exactly one line from ItemInfo.describeTemplate, with
     * no wrapping.
     */
    public final void showNames(ObjectList effects) {
        if (effects != null) {
            if (effects.size() != 0) {
                reset();
                this.textFont = TextRenderer.small;
                this.title = Strings.effectsTitle;
                this.mode = 5;
                this.middleSoftKey = this.closeButton = new UiButton(Strings.close, 2, this);
                this.menuItems.add(this.closeButton);
                this.panelWidth = Screen.width - 30;
                if (this.panelWidth > 160) {
                    this.panelWidth = 160;
                }
                this.targetWidth = this.panelWidth;
                if (MainCanvas.currentDialog != null) {
                    this.currentWidth = this.targetWidth;
                } else {
                    this.currentWidth = 5;
                }
                int len = this.menuItems.size();
                this.lines = new String[effects.size()];
                for (int i = 0; i < effects.size(); ++i) {
                    Effect2 effect;
                    this.lines[i] = ItemInfo.describeTemplate(effect = (Effect2) effects.get(i));
                }
                // Only the close button is in the list, so the row term is always one row, spaced
                // 15 instead of 5.
                this.panelHeight = yOffset + (MainCanvas.lineSpacing * this.lines.length) + (((len - 1) / 2 + 1) * (UiButton.defaultHeight + 15));
                if (MainCanvas.hasPointerEvents) {
                    this.panelHeight = yOffset + (MainCanvas.lineSpacing * this.lines.length) + 20;
                }
                this.panelX = Screen.centerX - this.panelWidth / 2;
                this.panelY = Screen.centerY - this.panelHeight / 2;
                // With pointer events, the close button sits in the panel's top-right corner;
                // otherwise it is placed by layoutButtons below the text.
                if (MainCanvas.hasPointerEvents) {
                    this.closeButton.setLayout(this.panelX + this.panelWidth - 25, this.panelY + 4 + 8, MenuPanel.labelFont, "");
                } else {
                    this.layoutButtons(0, false);
                }
            }
        }
    }

    /**
     * Two columns, with rows laid out upward from the bottom of panelHeight. selectedIndex always
     * restarts at 0 and is moved only when a pointer can be used.
     */
    public final void layoutButtons(int offsetY, boolean selectLast) {
        // selectedIndex goes back to 0 even when the list is empty, because the empty case returns
        // without laying out anything.
        this.selectedIndex = 0;
        if (this.menuItems.size() > 0) {
            int value;
            if ((value = this.menuItems.size()) == 1) {
                this.buttonStartX = this.panelX + this.panelWidth / 2;
                this.buttonGap = 0;
            } else {
                this.buttonGap = 10;
                // Two columns sit symmetric about the panel center: with defaultWidth 60 and a
                // center at 100, the start is 100 - 5 - 30 = 65 and the second column is 65 + 70 =
                // 135.
                this.buttonStartX = this.panelX + this.panelWidth / 2 - this.buttonGap / 2 - (UiButton.defaultWidth / 2);
            }
            int spaceBelowMenu = 2;
            for (int pos = 0; pos < value; ++pos) {
                UiButton btn;
                (btn = (UiButton) this.menuItems.get(pos)).hovered = false;
                // With exactly three buttons, the third is centered under the two-column row
                // instead of sitting in the left column; for an even defaultHeight its y equals
                // the shared row formula.
                if (value == 3 && pos == 2) {
                    btn.setLayout(this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight - UiButton.defaultHeight - ((value - 1) / 2) * (UiButton.defaultHeight + 5) + UiButton.defaultHeight / 2 + spaceBelowMenu + (pos / 2) * (UiButton.defaultHeight + 5) + offsetY - 8, null, btn.label);
                } else {
                    // pos % 2 picks the column and pos / 2 the row; (value - 1) / 2 rows are
                    // subtracted first, so the last row sits just above the panel bottom, lifted
                    // by offsetY - 8 + 2.
                    btn.setLayout(this.buttonStartX + pos % 2 * (UiButton.defaultWidth + this.buttonGap), this.panelY + this.panelHeight - UiButton.defaultHeight / 2 - ((value - 1) / 2) * (UiButton.defaultHeight + 5) + spaceBelowMenu + (pos / 2) * (UiButton.defaultHeight + 5) + offsetY - 8, null, btn.label);
                }
                if (selectLast) {
                    if (pos == value - 1 && MainCanvas.canUsePointer()) {
                        btn.hovered = true;
                        this.selectedIndex = pos;
                    }
                } else if (pos == 0 && MainCanvas.canUsePointer()) {
                    btn.hovered = true;
                    this.selectedIndex = 0;
                }
            }
            return;
        }
    }

    public void paint(Graphics2 g) {
        // Applied first because the modes draw in screen coordinates from Screen and the panel
        // fields.
        MainCanvas.transformCanvas(g);
        int titleHeight;
        switch (this.mode) {
            case 0:
                // 文字显示对话框渲染
            	titleHeight = 0;
                if (this.dialogWithTitle) {
                    titleHeight = MainCanvas.lineHeightBase;
                }
                // The panel is drawn centered at currentWidth rather than panelWidth, and the clip
                // below uses the same column, so text and buttons appear as the panel expands.
                Draw.drawPanel(g, Screen.centerX - this.currentWidth / 2, this.panelY - this.margin - titleHeight, this.currentWidth, this.panelHeight + (this.margin << 1) + titleHeight);
                g.setClip(Screen.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen.height);
                if (this.dialogWithTitle) {
                    g.setColor(-805042);
                    // The title bar is inset 25 pixels on each side and sits inside the extra
                    // titleHeight added above the panel.
                    g.fillRoundRect(this.panelX + 25, this.panelY - titleHeight + 12, this.panelWidth - 50, 16, 4, 4);
                    Draw.drawTitle(g, this.title, this.panelX + this.panelWidth / 2, this.panelY + 15 - titleHeight, 2, 6, 5);
                }
                for (int counter = 0; counter < this.lines.length; ++counter) {
                    // Anchor 2 is the one used for every centered text in this file, drawn at the
                    // screen's horizontal center.
                    this.textFont.drawString(g, this.lines[counter], Screen.width / 2, this.panelY + 10 + counter * MainCanvas.lineSpacing, 2);
                }
                for (int counter = 0; counter < MessageDialog.buttons.size(); ++counter) {
                    // Effects are ticked and drawn only in mode 0; update still advances them in
                    // every mode.
                    BossAttackController btn;
                    (btn = (BossAttackController) MessageDialog.buttons.get(counter)).onTick(g);
                }
                break;
            case 1:
            case 6:
            	titleHeight = 0;
                Draw.drawPanel(g, Screen.centerX - this.currentWidth / 2, this.panelY - this.margin - titleHeight, this.currentWidth, this.panelHeight + (this.margin << 1) + titleHeight);
                g.setClip(Screen.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen.height);
                for (int counter = 0; counter < this.lines.length; ++counter) {
                    this.textFont.drawString(g, this.lines[counter], Screen.width / 2, this.panelY + 10 + counter * MainCanvas.lineSpacing, 2);
                }
                if (this.mode == 1) {
                    // tick % frameCount cycles the spinner frames, one per update, just below the
                    // last text line.
                    MessageDialog.waitAnim.drawFrame(this.tick % MessageDialog.waitAnim.frameCount, Screen.centerX, this.panelY + 22 + this.lines.length * MainCanvas.lineSpacing, 0, 3, g);
                } else if (this.mode == 6) {
                    if (this.timer != null) {
                        this.timer.drawTime(g, TextRenderer.highlight, Screen.centerX, this.panelY + 18 + this.lines.length * MainCanvas.lineSpacing, 2);
                    }
                }
                break;
            case 2:
            	titleHeight = 0;
                Draw.drawPanel(g, Screen.centerX - this.currentWidth / 2, this.panelY - titleHeight, this.currentWidth, this.panelHeight + titleHeight);
                // The transform is applied again before the clip and title bar; the skill panel
                // has no margin, unlike the text modes.
                MainCanvas.transformCanvas(g);
                g.setClip(Screen.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen.height);
                g.setColor(-805042);
                g.fillRoundRect(this.panelX + 10, this.panelY + 12 - titleHeight, this.panelWidth - 20, 16, 4, 4);
                if (this.skill != null) {
                    Draw.drawTitle(g, this.title, this.panelX + this.panelWidth / 2, this.panelY + 15 - titleHeight, 2, 6, 5);
                }
                for (int counter = 0; counter < this.lines.length; ++counter) {
                    // When status is not 0, the first wrapped line is the skill title, so it is
                    // drawn centered in the highlight font; the other lines are left-aligned at
                    // panelX + 10.
                    if (counter == 0 && this.skill.status != 0) {
                        TextRenderer.highlight.drawString(g, this.lines[counter], Screen.width / 2, this.panelY + MainCanvas.lineHeightBase + 10 + counter * MainCanvas.lineSpacing - titleHeight, 2);
                    } else {
                        this.textFont.drawString(g, this.lines[counter], this.panelX + 10, this.panelY + MainCanvas.lineHeightBase + 10 + counter * MainCanvas.lineSpacing - titleHeight, 0);
                    }
                }
                break;
            case 4:  // 物品菜单
            	titleHeight = 0;
            	Draw.drawPanel(g, Screen.centerX - this.currentWidth / 2, this.panelY - titleHeight, this.currentWidth, this.panelHeight + titleHeight);
            	g.setColor(-2573687);
                g.fillRoundRect(this.panelX + 10, this.panelY + 12 - titleHeight, this.panelWidth - 20, 16, 4, 4);
                if (this.item != null) {
                    Draw.drawTitleColored(g, this.item.name, this.item.quality, this.panelX + this.panelWidth / 2, this.panelY + 15 - titleHeight, 2, 3, 5);
                    // Clips to the text area between the title bar and the button rows, so
                    // scrolled lines never draw over either.
                    g.setClip(this.panelX, this.panelY + MainCanvas.lineHeightBase + 10, this.panelWidth, this.panelHeight - (MainCanvas.lineHeightBase + UiButton.defaultHeight + 20));
                    if (this.scroll != null) {
                        // Shifting by the scroll's display position moves the text up as the
                        // player scrolls; the clip above hides lines moved out of view.
                        g.translate(0, -this.scroll.displayPosition);
                    }
                    for (int counter = 0; counter < this.item.lines.size(); ++counter) {
                        Choice opt;
                        this.textFont.drawString(g, (opt = (Choice) this.item.lines.get(counter)).label, this.panelX + 12, this.panelY + MainCanvas.lineHeightBase + 10 + counter * MainCanvas.lineSpacing - titleHeight, 0);
                    }
                }
                // Re-applies the canvas transform from the start of paint before the buttons are
                // drawn, as the other modes do not need to.
                MainCanvas.transformCanvas(g);
                break;
            case 5:
                // Panel height trims 5 pixels from the usual margins, and the title bar sits at
                // the top inside it instead of above the text.
                Draw.drawPanel(g, Screen.centerX - this.currentWidth / 2, this.panelY - this.margin, this.currentWidth, this.panelHeight + (this.margin << 1) - 5, (byte) 1, 4);
                g.setClip(Screen.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen.height);
                g.setColor(-805042);
                g.fillRoundRect(this.panelX + 25, this.panelY + 4, this.panelWidth - 50, 16, 4, 4);
                Draw.drawTitle(g, this.title, this.panelX + this.panelWidth / 2, this.panelY + 7, 2, 6, 5);

                for (int counter = 0; counter < this.lines.length; ++counter) {
                    this.textFont.drawString(g, this.lines[counter], this.panelX + 4, this.panelY + 27 + counter * MainCanvas.lineSpacing, 0);
                }
                break;
        }
        // Buttons are drawn after every mode's content at the positions the show methods or
        // layoutButtons set. Outside mode 4 the clip to the animated width still applies to them.
        if (this.menuItems != null) {
            for (int counter = 0; counter < this.menuItems.size(); ++counter) {
                UiButton btn;
                (btn = (UiButton) this.menuItems.get(counter)).render(g, btn.posX, btn.posY);
            }
        }
    }

    /**
     * Adds widthSpeed, then speeds up by 15. From 5 toward 146 with speed 6, the width goes 11,
     * 32, 68, 119, then 185 clamped to 146, where speed resets to 15 and ends at 30.
     */
    public final void expand() {
        if (this.currentWidth < this.targetWidth) {
            this.currentWidth += this.widthSpeed;
            if (this.currentWidth > this.targetWidth) {
                this.currentWidth = this.targetWidth;
                this.widthSpeed = 15;
            }
            if (this.widthSpeed < 100) {
                this.widthSpeed += 15;
                if (this.widthSpeed > 100) {
                    this.widthSpeed = 100;
                }
            }
        }
    }

    public final void shrink() {
        if (this.currentWidth > 0) {
            // Dismiss fires on the call after the width has been clamped to 5, so the fully shrunk
            // frame is shown once before the dialog goes.
            if (this.currentWidth <= 5) {
                dismiss();
            }
            this.currentWidth -= this.widthSpeed;
            // The width never drops below 5, so the currentWidth > 0 test always passes and every
            // call keeps subtracting and clamping.
            if (this.currentWidth < 5) {
                this.currentWidth = 5;
                this.widthSpeed = 15;
            }
            if (this.widthSpeed < 100) {
                this.widthSpeed += 15;
                if (this.widthSpeed > 100) {
                    this.widthSpeed = 100;
                }
            }
        }
    }

    public void update() {
        // While closing, timers, input, hovering and effects all pause; only the width animation
        // runs.
        if (this.closing) {
            this.shrink();
            return;
        }
        if (this.mode == 1) {
            ++this.tick;
            // 等待超时
            if (this.tick > 1200) {
                // After the wait times out, a replacement dialog is shown. If the connection is
                // lost or a shop or quest screen is the main menu, it is a list with quit, plus
                // back when not on the shop screen. Otherwise it is a plain timeout message.
                dismiss();
                if (!ServerConnection.getInstance().isConnected() || MainCanvas.mainMenu == MainCanvas.shopScreen || MainCanvas.mainMenu == MainCanvas.questScreen) {
                    ObjectList allOptions;
                    if (MainCanvas.mainMenu != MainCanvas.shopScreen) {
                        (allOptions = new ObjectList()).add(MainCanvas.screenManager.backButton);
                    } else {
                        allOptions = new ObjectList();
                    }
                    allOptions.add(MainCanvas.screenManager.quitButton);
                    MainCanvas.showList(Strings.connectTimeout, allOptions, false);
                } else {
                    MainCanvas.showMessage(Strings.waitTimeout);
                }
            }
        } else if (this.mode == 6) {
            if (this.timer != null) {
                this.timer.tick();
                // The dialog stays until the timer's seconds reach 0 or below; a missing timer
                // dismisses on the first update.
                if (this.timer.seconds <= 0) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
        // Mode 4 animates its scroll instead of the width, which is why showItemDetail opens at
        // full width.
        if (this.mode == 4) {
            if (this.scroll != null) {
                this.scroll.animate();
            }
        } else {
            this.expand();
        }
        this.handleInput();
        this.updateItems();
        int pos = 0;
        while (pos < MessageDialog.buttons.size()) {
            BossAttackController fx;
            (fx = (BossAttackController) MessageDialog.buttons.get(pos)).advance();
            if (fx.isFrozen) {
            	buttons.remove(fx);
                // Stepping back after a removal keeps the loop from skipping the element that
                // moved into the removed slot.
                --pos;
            }
            ++pos;
        }
    }

    public void handleInput() {
        if (this.closing) {
            return;
        }
        // In the item detail, up and down (actions 1 and 3) scroll by one text line and are
        // consumed here, so the row navigation below does not see them.
        if (this.mode == 4 && this.scroll != null) {
            if (MainCanvas.isActionHeld(1)) {
                MainCanvas.clearActionKeys(1);
                this.scroll.setPosition(this.scroll.position - MainCanvas.lineSpacing);
            } else if (MainCanvas.isActionHeld(3)) {
                MainCanvas.clearActionKeys(3);
                this.scroll.setPosition(this.scroll.position + MainCanvas.lineSpacing);
            }
        }
        if (this.menuItems != null) {
            int value = this.menuItems.size();
            // Keys move the selection only when canUsePointer holds. Left and right step by one,
            // and up and down step by two, one row in the two-column layout, only when nothing
            // scrolls; for example, 4 buttons at index 1 go to 3 on down.
            if (MainCanvas.canUsePointer() && value > 0) {
                int ls = this.selectedIndex;
                if (MainCanvas.isActionHeld(0)) {
                    --this.selectedIndex;
                    MainCanvas.clearActionKeys(0);
                } else if (MainCanvas.isActionHeld(2)) {
                    ++this.selectedIndex;
                    MainCanvas.clearActionKeys(2);
                }
                if (this.scroll == null || this.scroll.maxPosition <= 0) {
                    if (MainCanvas.isActionHeld(1)) {
                        MainCanvas.clearActionKeys(1);
                        this.selectedIndex -= 2;
                    } else if (MainCanvas.isActionHeld(3)) {
                        MainCanvas.clearActionKeys(3);
                        this.selectedIndex += 2;
                    }
                }
                // The index is kept within the list by Draw.clamp before the hover flags are
                // rewritten.
                this.selectedIndex = Draw.clamp(this.selectedIndex, value - 1, false);
                if (ls != this.selectedIndex && MainCanvas.canUsePointer()) {
                    // 触屏布局下跳过关闭按钮
                    if (MainCanvas.hasPointerEvents) {
                        UiButton btt;
                        if ((btt = (UiButton) this.menuItems.get(this.selectedIndex)) == this.closeButton) {
                            // Stepping back by one skips the close button; the second clamp keeps
                            // the result in range.
                            --this.selectedIndex;
                        }
                        this.selectedIndex = Draw.clamp(this.selectedIndex, value - 1, false);
                    }
                    // Exactly one button, the one at selectedIndex, ends up hovered.
                    for (int counter = 0; counter < value; ++counter) {
                        UiButton btt2 = (UiButton) this.menuItems.get(counter);
                        if (counter == this.selectedIndex) {
                            btt2.hovered = true;
                        } else {
                            btt2.hovered = false;
                        }
                    }
                }
            }
        }
        // The activate key fires the selected button only when the index is inside the list, and
        // the key is cleared only then.
        if (MainCanvas.keyPressedFlags[5]) {
            if (this.menuItems != null && this.selectedIndex < this.menuItems.size()) {
                ((UiButton) this.menuItems.get(this.selectedIndex)).activate();
                MainCanvas.clearKeyPressedAt(5);
            }
        }
        // The superclass input runs after the dialog's own keys, then postInput.
        super.handleInput();
        this.postInput();
    }

    public void updateItems() {
        if (this.closing) {
            return;
        }
        if (this.mode == 4) {
            // Mode 4 relies on scroll being non-null, which holds because the field starts as an
            // instance and is never set to null here.
            this.scroll.updateHorizontal();
        }
        if (this.menuItems != null) {
            int counter = 0;
            while (counter < this.menuItems.size()) {
                UiButton btn;
                (btn = (UiButton) this.menuItems.get(counter)).updateHover();
                ++counter;
            }
        }
    }

    /**
     * Static, so it does not know which dialog called it: it clears currentDialog if one is set
     * and otherwise clears overlayDialog.
     */
    private static void dismiss() {
        if (MainCanvas.currentDialog != null) {
            MainCanvas.currentDialog = null;
        } else {
            MainCanvas.overlayDialog = null;
        }
    }

    public static void addEffect(BossAttackController fx) {
        if (fx != null) {
            // New effects take the last position stored by showList or showTitledList, or 0 after
            // clears().
            fx.posX = MessageDialog.effectX;
            fx.posY = MessageDialog.effectY;
            // A null effect is ignored. Added effects live until they report isFrozen during
            // update, or until reset or clears empties the list.
            MessageDialog.buttons.add(fx);
        }
    }

    public final void setHint(String hint) {
        this.hint = hint;
        // The width adds 6 pixels of padding around the small-font text for the banner drawn
        // behind it.
        this.hintWidth = TextRenderer.small.stringWidth(this.hint) + 6;
        // The hint lasts 100 tickHint calls; an empty hint is never drawn or counted down.
        this.hintTimer = 100;
    }

    public final void drawHint(Graphics2 g) {
        if (this.hint.length() > 0) {
            // Hint banner centered under the panel, with the text 5 pixels lower inside it.
            BattleView.drawBannerFill(g, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight + 5, this.hintWidth);
            TextRenderer.small.drawString(g, this.hint, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight + 10, 2);
        }
    }

    public final void tickHint() {
        if (this.hint.length() > 0) {
            --this.hintTimer;
            // Tested with == 0, so the count only ends the hint when it steps down through exactly
            // 0, which a fresh setHint of 100 always does.
            if (this.hintTimer == 0) {
                this.hint = "";
            }
        }
    }

    /**
     * Releases the shared statics. The effect list and animations stay null until cinitclone
     * builds them again, and the effect spawn point and yOffset return to 0.
     */
    public static void clears() {
        MessageDialog.buttons = null;
        waitAnim = null;
        extraAnim = null;
        yOffset = 0;
        MessageDialog.effectX = (MessageDialog.effectY = 0);
    }
}
