/*
 * Runs the in-game world screen: shared static lists hold the player, the other entities, queued
 * and active attack effects, floating texts, avatars, hit sparks and pending spawn events. Each
 * frame, update advances entities, applies spawn events, moves queued attacks into the active
 * list, steers the camera and ages sparks. paint then draws world layers, sparks, avatars and
 * depth-merged entities, and the HUD on top. Buttons built in the constructor pass their number
 * back into handleCommand, which opens lists and dialogs or sends packets. The static initializer
 * creates the shared state through cinitclone, and clears nulls it again.
 */
package unnamed;

import com.dorverio.onepiece.TextRenderer;
import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;

public final class GameScene extends MenuScreen {
    /**
     * Background particles built once by the constructor, one per eight pixels of screen height.
     */
    private ObjectList spawnTargets = new ObjectList();
    /**
     * Half-height of the band around three-quarter screen height whose particles the constructor
     * forces to frame 0.
     */
    private int spawnSpacing = Screen.height / 6;
    public static PlayerUnit playerEntity;
    public static EffectPlayer effectPlayer;
    public static MenuPanel guide;
    public static CombatEntity targetEntity;
    public static ObjectList entities;
    /**
     * Attacks and skill effects waiting to become active; the spawn methods append here and update
     * moves ready ones into selfButtonList.
     */
    private static ObjectList spawnQueue;
    /**
     * Active BossAttackController effects: update advances them and paint ticks them, in two
     * passes split on stateTimer.
     */
    public static ObjectList selfButtonList;
    public static ObjectList floatingTexts;
    public static ObjectList avatars;
    public static ObjectList spawnEvents;
    private static WorldObject idleChunk;
    public static BattleView hud;
    public UiButton startButton;
    public UiButton optionsButton;
    public UiButton selfButton;
    public UiButton quitButton;
    public UiButton inventoryButton;
    public UiButton menuPanelButton;
    public UiButton questButton;
    public UiButton statusButton;
    public UiButton modeButton;
    public UiButton partyButton;
    public UiButton chatButton;
    public UiButton helpButton;

    public UiButton rankButton;
    public UiButton mailButton;
    public UiButton pvpButton;
    public UiButton guildButton;
    public UiButton eventButton;
    public UiButton actionButtonOne;
    public UiButton teamButton;
    public UiButton targetButton;

    public UiButton touchToggleButton;
    public UiButton settingsButton;
    public UiButton shopButton;
    public UiButton retryButton;
    public UiButton dialogButton;
    public UiButton backButton;
    public UiButton inputButton;
    public UiButton titleButton;
    public UiButton nameButton;
    private UiButton tipButton;
    public static UiButton bossButton;
    public static int unreadCount;
    public static boolean cameraDragging;
    public static boolean cameraLocked;
    /**
     * The camera position while dragging is dragStart minus dragOffset, so a positive offset moves
     * the view left or up.
     */
    public static int dragOffsetX;
    public static int dragOffsetY;
    public static int dragStartX;

    public static int dragStartY;
    /**
     * Set to 40 on every keyboard pan step in handleInput.
     */
    public static int dragTimer;
    public static WeatherEffect worldRenderer;
    public static WeatherEffect stageRenderer;
    /**
     * 0 means the player is under control and the camera follows; any other value switches to
     * camera panning, with the shop and retry soft keys.
     */
    public static byte sceneState;
    public static CombatEntity focusEntity;
    public static boolean pendingFocus;
    private PromptDialog promptDialog;
    public static ObjectList shakeEffects;
    /**
     * Command 6 reopens Menu only when this is 10, 14, 15 or 16.
     */
    public static int selectedSkill;
    public static int targetTimer;
    public static byte petState;
    /**
     * Per-frame screen shake offset worked out at the start of paint from Config.shakeFrames.
     */
    public static int shakeX;
    public static int shakeY;
    private static ObjectList hitSparks;

    public static void cinitclone() {
        playerEntity = new PlayerUnit();
        targetEntity = null;
        entities = new ObjectList();
        spawnQueue = new ObjectList();
        selfButtonList = new ObjectList();
        floatingTexts = new ObjectList();
        avatars = new ObjectList();
        spawnEvents = new ObjectList();
        idleChunk = new WorldObject();
        hud = new BattleView();
        hud.layout();
        unreadCount = 0;
        cameraDragging = false;
        cameraLocked = false;
        sceneState = 0;
        focusEntity = null;
        pendingFocus = false;
        selectedSkill = -1;
        petState = 0;
        shakeX = 0;
        shakeY = 0;
        hitSparks = new ObjectList();

    }

    /**
     * Soft keys on the screen manager are cleared before super.show, so the keys this scene sets
     * afterwards are the ones left in place.
     */
    public final void show() {
        MainCanvas.screenManager.leftSoftKey = null;
        MainCanvas.screenManager.rightSoftKey = null;
        MainCanvas.screenManager.middleSoftKey = null;
        BattleView.popupTimer = 0;
        super.show();
        MainCanvas.overlayDialog = null;
        // Reapplying the current state resets any drag and, outside state 0, puts the soft keys
        // back and recentres the camera on the player.
        setSceneState(sceneState);
        // Sparks from before the screen was hidden are dropped so they don't reappear
        // mid-animation.
        hitSparks.clear();
        // The player is refreshed only when the stage has a type id and PlayerUnit.pendingRefresh
        // is set.
        if (MainCanvas.stageData.hasTypeId() && PlayerUnit.pendingRefresh) {
            playerEntity.refresh();
        }

    }

    /**
     * Builds every button of the scene, then the background particles; the shared static state
     * must already exist, which the static initializer guarantees.
     */
    public GameScene() {

        // The number given to each button lines up with a case of handleCommand (33 opens the
        // input prompt, whose confirm button carries 34), and a third number, where given, arrives
        // there as value.
        this.startButton = new UiButton(Strings.startLabel, 0, this);
        this.optionsButton = new UiButton(Strings.optionsLabel, 1, this);
        this.selfButton = new UiButton(Strings.selfLabel, 2, 0, this);
        this.quitButton = new UiButton(Strings.quitLabel, 3, 1, this);
        this.inventoryButton = new UiButton(Strings.backLabel, 27, 2, this);
        this.menuPanelButton = new UiButton(Strings.menuPanelLabel, 28, this);
        this.questButton = new UiButton(Strings.questLabel, 6, 0, this);
        this.statusButton = new UiButton(Strings.statusLabel, 7, 0, this);
        this.modeButton = new UiButton(Strings.modeOnLabel, 8, 0, this);
        bossButton = new UiButton(Strings.bossLabel, 9, 0, this);
        this.partyButton = new UiButton(Strings.partyLabel, 10, 0, this);
        this.chatButton = new UiButton(Strings.chatLabel, 11, 0, this);
        this.helpButton = new UiButton(Strings.helpLabel, 12, 0, this);
        this.dialogButton = new UiButton(Strings.dialogLabel, 13, 0, this);
        this.backButton = new UiButton(Strings.backLabel, 13, 0, this);
        this.rankButton = new UiButton(Strings.rankLabel, 14, 0, this);
        this.mailButton = new UiButton(Strings.rankLabel, 15, 0, this);


        this.pvpButton = new UiButton(Strings.pvpLabel, 16, 0, this);
        this.guildButton = new UiButton(Strings.sendLabel, 17, 0, this);
        this.eventButton = new UiButton(Strings.eventLabel, 20, this);
        this.actionButtonOne = new UiButton(Strings.actionLabel, 21, this);
        this.teamButton = new UiButton(Strings.teamLabel, 22, this);
        this.targetButton = new UiButton(Strings.targetLabel, 23, this);
        this.targetButton.marked = true;
        this.touchToggleButton = new UiButton(Strings.touchModeLabel, 24, this);
        this.settingsButton = new UiButton(Strings.settingsLabel, 26, this);
        this.shopButton = new UiButton(Strings.shopLabel, 29, this);
        this.retryButton = new UiButton(Strings.backLabel, 30, this);
        this.inputButton = new UiButton(Strings.inputLabel, 33, this);
        this.titleButton = new UiButton(Strings.titleLabel, 35, this);
        this.nameButton = new UiButton(new StringBuffer(String.valueOf(Strings.namePrefix)).append(" ").append(Strings.nameSuffix).toString(), 36, this);
        this.tipButton = new UiButton(Strings.tipLabel, 37, this);
        new UiButton(Strings.backLabel, 38, this);

        // Without pointer input the start and quest buttons are bound to the soft keys instead of
        // being drawn as touch controls.
        if (!MainCanvas.hasPointerEvents) {
            rightSoftKey = this.startButton;
            leftSoftKey = this.questButton;
        }

        // Rows are 10 px apart starting at y 5, plus a small random jitter, with one particle per
        // row at a random x and a leftward velocity of 20 to 30.
        for (int row = 0; row < Screen.height / 8; ++row) {
            Particle particle;
            (particle = new Particle()).x = MathUtil.randomIndex(Screen.width);
            particle.y = 5 + row * 10 + MathUtil.randomNonZero(4);
            particle.vx = -MathUtil.randomInRange(20, 30);
            particle.speed = MathUtil.randomInRange(16, 30);
            // randomInRange(1, 5) equals 4 in one of its outcomes, which puts that share of
            // particles on layer 2 and the rest on layer 1.
            particle.layer = MathUtil.randomInRange(1, 5) == 4 ? 2 : 1;
            // For a 240 px screen the spacing is 40 and three-quarter height is 180, so particles
            // with y from 128 to 232 get frame 0 and the others a random frame below 10.
            if (particle.y >= Screen.height / 4 * 3 - this.spawnSpacing - 12 && particle.y <= Screen.height / 4 * 3 + this.spawnSpacing + 12) {
                particle.frame = 0;
            } else {
                particle.frame = MathUtil.randomIndex(10);
            }

            spawnTargets.add(particle);
        }

    }

    /**
     * Dispatches a button's command number; value is the button's extra number, or for command 31
     * an entity's type id.
     */
    public final void handleCommand(int command, int value) {
        switch (command) {
            case 0:
                // Does nothing without a target or while the target is push-locked.
                if (targetEntity != null && !targetEntity.isPushLocked()) {
                    playerEntity.getPart();
                }
                break;
            case 1:
                ObjectList optionList;
                (optionList = new ObjectList()).add(new UiButton(Strings.optionsLabel, 2, 1, this));
                optionList.add(this.selfButton);
                MainCanvas.showList(Strings.optionsTitle, optionList, true);
                break;
            case 2:
                // Value 0 shows a confirmation whose button sends value 2; values 1 and 2 send
                // action byte 1 or 0 and close all screens.
                if (value == 0) {
                    MainCanvas.showListWithButton(Strings.selfConfirmTitle, new UiButton(Strings.selfLabel, 2, 2, this), true);
                } else if (value == 1) {
                    PacketSender.getInstance().sendActionByte((byte) 1);
                    MainCanvas.clearScreens();
                } else if (value == 2) {
                    PacketSender.getInstance().sendActionByte((byte) 0);
                    MainCanvas.clearScreens();
                }
                break;
            case 3:
                // The value is narrowed to a byte, so only its low 8 bits are sent.
                PacketSender.getInstance().sendModeByte((byte) value);
                break;
            case 4:
                // buildMenu also stops the player while the list is shown.
                MainCanvas.transitionOverlay.show(this.buildMenu(), 2, Strings.questLabel);
                break;
            case 5:
                // Reached from the status list built by command 7: the value is 3 to 8 for an
                // option and -1 for cancel, and cancel is sent as byte -1 as well.
                PacketSender.getInstance().sendBytePair((byte) value, (byte) 0);
                MainCanvas.clearScreens();
                break;
            case 6:
                // Leaving resets the play mode and the menu filter, shows the item list, stops the
                // player and drops held input; Menu is made visible again only for the four listed
                // skill numbers.
                PacketSender.getInstance().sendLeave();
                PlayState.mode = 0;
                MainCanvas.rootMenuGroup.setFilter((byte) 0);
                MainCanvas.itemListScreen.showFrom(MainCanvas.screenManager);
                playerEntity.stop();
                MainCanvas.resetAllInput();
                if (selectedSkill != 10 && selectedSkill != 14 && selectedSkill != 15 && selectedSkill != 16) {
                    break;
                }

                Menu.setVisible(true);
                return;
            case 7:
                // Refused with a message unless savedExp is above zero.
                if (playerEntity.savedExp <= 0) {
                    MainCanvas.showMessage(Strings.notAliveMessage);
                    return;
                }

                ObjectList statusList = new ObjectList();

                // Index -1 adds the cancel entry; indices 0 to 5 take statusOptions 3 to 8, with
                // icon frame (index + 3) * 3, so index 0 gives option 3 with frame 9.
                for (int index = -1; index < 6; ++index) {
                    UiButton button;
                    if (index == -1) {
                        button = new UiButton(Strings.cancelLabel, 5, -1, this);
                    } else {
                        (button = new UiButton(Strings.statusOptions[index + 3], 5, index + 3, this)).setSpriteWithFrames(Draw.statusIcons, 3, (index + 3) * 3, 0);
                    }

                    statusList.add(button);
                }

                MainCanvas.transitionOverlay.show(statusList, 2, Strings.statusLabel);
                break;
            case 8:
                if (playerEntity.savedExp <= 0) {
                    MainCanvas.showMessage(Strings.notAliveMessage);
                    return;
                }

                // Toggles on attackMode: 0 sends -1 and shows the enabled banner, any other value
                // sends 0 and shows the disabled banner.
                if (playerEntity.attackMode == 0) {
                    PacketSender.getInstance().sendBytePair((byte) -1, (byte) 0);
                    BattleView.showBanner(Strings.modeEnabledMessage, TextRenderer.messageFont);
                } else {
                    PacketSender.getInstance().sendBytePair((byte) 0, (byte) 0);
                    BattleView.showBanner(Strings.modeDisabledMessage, TextRenderer.messageFont);
                }
                break;
            case 9:
                if (targetEntity != null) {
                    targetEntity.onEnter();
                }
                break;
            case 10:
                // The item menu is created the first time there are queued units and reused
                // afterwards, with reset called before each showing.
                if (PlayerUnit.queuedUnits.size() > 0) {
                    if (MainCanvas.itemMenu == null) {
                        MainCanvas.itemMenu = new ItemMenu((byte) -1, PlayerUnit.queuedUnits);
                    }

                    MainCanvas.itemMenu.reset();
                    MainCanvas.itemMenu.showFrom(MainCanvas.screenManager);
                }
                break;
            case 11:
                if (targetEntity != null) {
                    PacketSender.getInstance().sendOptionalShort((byte) 0, targetEntity.typeId);
                }
                break;
            case 12:
                MainCanvas.shopScreen.show();
                // Connects at once when a name is already entered; otherwise it activates the
                // world map's message dialog.
                if (MainCanvas.shopScreen.nameField.getText().length() > 0) {
                    MainCanvas.shopScreen.connect(false, (byte) 0, MainCanvas.shopScreen.nameField.getText(), MainCanvas.shopScreen.passwordField.getText());
                } else {
                    MainCanvas.worldMap.messageDialog.activate();
                }
                break;
            case 13:
                ProtocolInfo.selectedIndex = -1;
                MainCanvas.shopScreen.show();
                break;
            case 14:
                MainCanvas.spriteLoader.showFrom(MainCanvas.screenManager);
                break;
            case 15:
                // The message and notice are added only when there is a target, but the sprite
                // loader screen opens either way.
                if (targetEntity != null) {
                    MainCanvas.spriteLoader.addMessage(targetEntity.displayName, "", "", (byte) 0, true);
                    Notification.registerNotice(-1, (byte) 2, targetEntity.displayName, "", 0);
                }

                MainCanvas.spriteLoader.showFrom(MainCanvas.screenManager);
                break;
            case 16:
                // Each toggle label gets the checked or unchecked prefix from its flag; those
                // entries run commands 18 and 25.
                ObjectList pvpList = new ObjectList();
                UiButton statOption = new UiButton(new StringBuffer(String.valueOf(Strings.uncheckedPrefix)).append(Strings.statOptionLabel).toString(), 18, this);
                if (PlayerUnit.allowSpecial) {
                    statOption.label = new StringBuffer(String.valueOf(Strings.checkedPrefix)).append(Strings.statOptionLabel).toString();
                }

                UiButton diplomacyOption = new UiButton(new StringBuffer(String.valueOf(Strings.uncheckedPrefix)).append(Strings.diplomacyOptionLabel).toString(), 25, this);
                if (PlayerUnit.allowAttacks) {
                    diplomacyOption.label = new StringBuffer(String.valueOf(Strings.checkedPrefix)).append(Strings.diplomacyOptionLabel).toString();
                }

                pvpList.add(new UiButton(Strings.equipOptionLabel, 19, this));
                pvpList.add(statOption);
                pvpList.add(diplomacyOption);
                MainCanvas.transitionOverlay.show(pvpList, 2, Strings.pvpLabel);
                break;
            case 17:
                if (MainCanvas.mainMenu == this && !MainCanvas.fadeOverlay.active && MainCanvas.currentDialog == null && !PlayerUnit.paused2) {
                    ChatBox.getInstance().toggle();
                }
                break;
            case 18:
                // A set flag is just cleared together with its stored notice; a clear flag opens
                // the stat upgrade dialog instead of setting it here.
                if (PlayerUnit.allowSpecial) {
                    PlayerUnit.allowSpecial = false;
                    Storage.clearStatNotice();
                    break;
                }

                StatUpgradeScreen statScreen;
                (statScreen = new StatUpgradeScreen()).closeDialog();
                MainCanvas.setDialog(statScreen);
                break;
            case 19:
                EquipMenu equipMenu;
                (equipMenu = new EquipMenu()).closeDialog();
                MainCanvas.setDialog(equipMenu);
                break;
            case 20:
                if (targetEntity != null) {
                    PacketSender.getInstance().sendByteInt((byte) 0, targetEntity.typeId);
                }
                break;
            case 21:
                // Once the list is loaded the panel is created on first use and reused; before
                // that the data is requested with sendByteInt(2, 0).
                if (ListPanel.loaded) {
                    if (MainCanvas.cursorLayer == null) {
                        MainCanvas.cursorLayer = new ListPanel((byte) -2, PlayerUnit.deadUnits);
                    }

                    MainCanvas.cursorLayer.showFrom(this);
                } else {
                    PacketSender.getInstance().sendByteInt((byte) 2, 0);
                }
                break;
            case 22:
                PacketSender.getInstance().sendByteTriple((byte) 2, (byte) 2, (byte) 0);
                break;
            case 23:
                MainCanvas.tileMap.showFrom(this);
                break;
            case 24:
                // Flips between modes 0 and 1; any other stored value also becomes 0.
                if (BattleView.mode == 0) {
                    BattleView.mode = 1;
                } else {
                    BattleView.mode = 0;
                }

                // The label starts as the touch mode text and switches to the key mode text when
                // mode 0 is now active.
                touchToggleButton.label = Strings.touchModeLabel;
                if (BattleView.mode == 0) {
                    touchToggleButton.label = Strings.keyModeLabel;
                    BattleView.showBanner(Strings.keyModeMessage, TextRenderer.messageFont);
                } else {
                    BattleView.showBanner(Strings.touchModeMessage, TextRenderer.messageFont);
                }

                try {
                    // The mode persists as a single byte; a save failure is only printed, and the
                    // change still holds in memory.
                    MathUtil.saveRecord("SUB_TYPETOUCH", new byte[]{BattleView.mode});
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // Control points and marks are laid out again because their positions depend on
                // the mode.
                BattleView.layoutPoints();
                BattleView.layoutMarks();
                break;
            case 25:
                // Same pattern as command 18: a set flag is cleared with its notice, otherwise the
                // Diplomacy dialog opens.
                if (PlayerUnit.allowAttacks) {
                    PlayerUnit.allowAttacks = false;
                    Storage.clearDiplomacyNotice();
                    break;
                }

                Diplomacy diplomacy;
                (diplomacy = new Diplomacy()).init();
                MainCanvas.setDialog(diplomacy);
                break;
            case 26:
                if (targetEntity != null) {
                    PacketSender.getInstance().sendByteShort((byte) 0, targetEntity.typeId);
                }
                break;
            case 27:
                MainCanvas.showListWithButton(Strings.inventoryTitle, this.dialogButton, true);
                break;
            case 28:
                if (targetEntity != null) {
                    PacketSender.getInstance().sendJoinRoom(targetEntity.displayName);
                }
                break;
            case 29:
                // Commands 29 and 30 only act outside state 0, while the camera is being panned.
                if (sceneState != 0) {
                    this.buildTargetMenu();
                }
                break;
            case 30:
                if (sceneState != 0) {
                    PacketSender.getInstance().sendRequestList();
                }
                break;
            case 31:
                // The value is an entity type id from buildTargetMenu; findEntity can return null,
                // which then works the same as clearing the focus.
                focusEntity = CombatEntity.findEntity(value, (byte) 0);
                break;
            case 32:
                focusEntity = null;
                break;
            case 33:
                // The prompt is built once; later calls clear its input field and show the same
                // object again.
                if (this.promptDialog == null) {
                    this.promptDialog = new PromptDialog();
                    UiButton confirmButton = new UiButton(Strings.sendLabel, 34, this);
                    this.promptDialog.showInput(Strings.inputPrompt, confirmButton, false, Strings.inputLabel);
                } else {
                    this.promptDialog.inputField.setText("");
                }

                MainCanvas.setDialog(this.promptDialog);
                break;
            case 34:
                // Relies on promptDialog being set, which only happens in commands 33 and 36.
                PacketSender.getInstance().sendByteString((byte) 0, this.promptDialog.inputField.getText());
                break;
            case 35:
                if (targetEntity != null) {
                    PacketSender.getInstance().sendComplexRequest((byte) 6, targetEntity.typeId, targetEntity.type, 0, "");
                }
                break;
            case 36:
                this.promptDialog = MainCanvas.showPromptWithButton(Strings.tipDialogTitle, Strings.tipLabel, this.tipButton);
                MainCanvas.setDialog(this.promptDialog);
                break;
            case 37:
                // Sends the first two option texts only when at least two exist, but the sent
                // message is shown in every case.
                if (this.promptDialog.options != null) {
                    String[] texts = new String[this.promptDialog.options.length];

                    for (int index = 0; index < this.promptDialog.options.length; ++index) {
                        texts[index] = this.promptDialog.options[index].getText();
                    }

                    if (texts.length >= 2) {
                        PacketSender.getInstance().sendCredentials(texts[0], texts[1]);
                    }
                }

                MainCanvas.showMessage(Strings.tipSentMessage);
                break;
            case 38:
                MainCanvas.showListWithButton(Strings.noticeTitle, this.backButton, true);
        }

    }

    /**
     * Lists a clear-focus entry (command 32) first, then one entry per entity with a non-zero
     * waitTimer, whose type id goes to command 31 as value.
     */
    private void buildTargetMenu() {
        ObjectList targetList = new ObjectList();
        targetList.add(new UiButton(Strings.clearFocusLabel, 32, this));

        for (int index = 0; index < entities.size(); ++index) {
            CombatEntity entity;
            if ((entity = (CombatEntity) entities.get(index)).waitTimer != 0) {
                targetList.add(new UiButton(new StringBuffer(String.valueOf(Strings.focusPrefix)).append(entity.displayName).toString(), 31, entity.typeId, this));
            }
        }

        MainCanvas.transitionOverlay.show(targetList, 2, Strings.focusMenuTitle);
    }

    /**
     * Stops the player, then assembles the in-game menu; the mode button reads off when attackMode
     * is 0, and the party entry appears only while units are queued.
     */
    public final ObjectList buildMenu() {
        playerEntity.stop();
        ObjectList menuList;
        (menuList = new ObjectList()).add(this.actionButtonOne);
        menuList.add(this.teamButton);
        menuList.add(this.targetButton);
        menuList.add(this.touchToggleButton);
        menuList.add(this.statusButton);
        this.modeButton.label = Strings.modeOnLabel;
        if (playerEntity.attackMode == 0) {
            this.modeButton.label = Strings.modeOffLabel;
        }

        menuList.add(this.modeButton);
        if (PlayerUnit.queuedUnits.size() > 0) {
            menuList.add(this.partyButton);
        }

        menuList.add(this.rankButton);
        menuList.add(this.pvpButton);
        menuList.add(this.inputButton);
        menuList.add(this.dialogButton);
        return menuList;
    }

    public final void paint(Graphics2 g) {
        // Shake offsets are reset each frame, so they only apply on frames where shakeFrames is
        // positive.
        shakeX = 0;
        shakeY = 0;
        if (Config.shakeFrames > 0) {
            // Values above 100 shake vertically only; when the countdown reaches 101 it is zeroed
            // and then decremented to -1, which ends the shake. Values 1 to 100 also shake
            // horizontally and count down to 0; for example 3 gives three frames.
            if (Config.shakeFrames > 100) {
                shakeY = MathUtil.randomNonZero(3);
                if (Config.shakeFrames == 101) {
                    Config.shakeFrames = 0;
                }
            } else {
                shakeY = MathUtil.randomNonZero(3);
                shakeX = MathUtil.randomSigned(0, 2);
            }

            --Config.shakeFrames;
        }

        // The shake offset and the negated camera position map world coordinates onto the screen.
        g.translate(shakeX, shakeY);
        g.translate(-menuData.x, -menuData.y);
        if (MainCanvas.effectLayerA != null) {
            MainCanvas.effectLayerA.paintBack(g);
        }

        // Layers 0 and 1 go under the stage data, layer 2 under the entities, and layers 4 and 5
        // over them.
        drawChunks(g, 0);
        drawChunks(g, 1);
        MainCanvas.stageData.render(g);
        if (MainCanvas.effectLayerA != null) {
            MainCanvas.effectLayerA.paintFront(g);
        }

        if (stageRenderer != null) {
            stageRenderer.drawBelow(g);
        }

        for (int index = 0; index < hitSparks.size(); ++index) {
            Particle spark;
            // Only kind 0 sparks are drawn, with frame variant * 3 + phase; variant 1 in phase 2
            // uses frame 5.
            if ((spark = (Particle) hitSparks.get(index)).kind == 0) {
                Draw.sparkSprite.drawFrame(spark.variant * 3 + spark.phase, spark.x, spark.y, spark.frame, 3, g);
            }
        }

        BattleView.drawHit(g);

        int index;
        for (index = 0; index < avatars.size(); ++index) {
            Avatar avatar;
            // Avatars whose alert is -1 go behind the entities; the rest are drawn after them
            // further down.
            if ((avatar = (Avatar) avatars.get(index)).enabled && avatar.alert == -1) {
                avatar.draw(g);
                avatar.drawOverlay(g);
                avatar.drawBody(g, (byte) 0);
            }
        }

        drawChunks(g, 2);

        BossAttackController effect;
        for (index = 0; index < selfButtonList.size(); ++index) {
            // Effects with stateTimer -1 draw beneath the entities, and those with stateTimer 0 or
            // more draw above them in the second pass.
            if ((effect = (BossAttackController) selfButtonList.get(index)) != null && effect.stateTimer == -1 && !effect.isFrozen && !effect.isIdle) {
                effect.onTick(g);
            }
        }

        // The merge below walks entities in the order sortItems leaves them and layer 3 in its
        // stored order.
        MathUtil.sortItems(entities);

        // Draw entities and layer-3 objects interleaved by depth.
        try {
            this.entityIndex = 0;
            this.chunkIndex = 0;
            this.idleEntity.posY = 10000;
            idleChunk.posY = 10000;

            while (this.entityIndex < entities.size() || this.chunkIndex < Config.layers[3].size()) {
                this.currentEntity = this.idleEntity;
                currentChunk = idleChunk;
                if (this.entityIndex < entities.size()) {
                    this.currentEntity = (CombatEntity) entities.get(this.entityIndex);
                }

                if (this.chunkIndex < Config.layers[3].size()) {
                    currentChunk = (WorldObject) Config.layers[3].get(this.chunkIndex);
                }

                // The chunk wins when the entity's depth (posY + stepCounter) is at least the
                // chunk's posY plus depthBias: an entity at 100 against a chunk at 90 with a bias
                // of 5 draws the chunk first. A null chunk is skipped alongside the entity.
                if (currentChunk != null && this.currentEntity.posY + this.currentEntity.stepCounter >= currentChunk.posY + Config.depthBias) {
                    if (currentChunk.isVisible()) {
                        currentChunk.paintExtras(g);
                    }

                    ++this.chunkIndex;
                } else {
                    this.currentEntity.paintExtras(g);
                    ++this.entityIndex;
                    if (currentChunk == null) {
                        ++this.chunkIndex;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        for (index = 0; index < avatars.size(); ++index) {
            Avatar avatar;
            if ((avatar = (Avatar) avatars.get(index)).enabled && avatar.alert != -1) {
                avatar.draw(g);
                avatar.drawOverlay(g);
                avatar.drawBody(g, (byte) 0);
            }
        }

        if (worldRenderer != null) {
            worldRenderer.drawAbove(g);
        }

        Particle projectile;
        for (index = 0; index < Config.portals.size(); ++index) {
            projectile = (Particle) Config.portals.get(index);
            // Arrows and labels step along their velocity with frameCounter % 6, so at frame 13
            // they sit one step (1 * vx, 1 * vy) from their base and loop every six frames.
            g.drawRegion(Draw.arrowImage, 0, 0, 12, 16, Config.presets[projectile.frame], projectile.x + MainCanvas.frameCounter % 6 * projectile.vx, projectile.y + MainCanvas.frameCounter % 6 * projectile.vy, 3);
            Draw.drawLabel(g, projectile.label, projectile.labelX + MainCanvas.frameCounter % 6 * projectile.vx, projectile.labelY + MainCanvas.frameCounter % 6 * projectile.vy, projectile.age);
        }

        for (index = 0; index < selfButtonList.size(); ++index) {
            if ((effect = (BossAttackController) selfButtonList.get(index)) != null && effect.stateTimer >= 0 && !effect.isFrozen && !effect.isIdle) {
                effect.onTick(g);
            }
        }

        for (index = 0; index < floatingTexts.size(); ++index) {
            BossAttackController text;
            if ((text = (BossAttackController) floatingTexts.get(index)) != null && !text.isFrozen && !text.isIdle) {
                text.onTick(g);
            }
        }

        drawChunks(g, 4);
        drawChunks(g, 5);
        // The target's HP bar shows only for types 0 and 2, and its name for types 0 and 1 unless
        // its state is 4; neither is drawn outside state 0.
        if (targetEntity != null && sceneState == 0) {
            if (targetEntity.type == 0 || targetEntity.type == 2) {
                targetEntity.drawHpBar(g);
            }

            if (targetEntity.state != 4 && (targetEntity.type == 0 || targetEntity.type == 1)) {
                targetEntity.drawName(g);
            }
        }

        for (index = 0; index < entities.size(); ++index) {
            CombatEntity entity;
            // While paused2 is set the player gets the paused HUD, raised by its jump height,
            // instead of its bubble; other entities show a bubble when they have one.
            if ((entity = (CombatEntity) entities.get(index)) == playerEntity && PlayerUnit.paused2) {
                PlayerUnit.paintHud(g, playerEntity.posX, playerEntity.posY - playerEntity.jumpHeight);
            } else if (entity.bubble != null) {
                entity.bubble.paint(g);
            }
        }

        BattleView.drawEffects(g, true);
        // The HUD is drawn only while this scene is the main menu, after
        // MainCanvas.transformCanvas has been applied.
        if (MainCanvas.mainMenu == this) {
            if (sceneState == 0) {
                if (Config.pathMode != 3) {
                    BattleView.drawTargetMarker(g);
                }

                MainCanvas.transformCanvas(g);
                // The counter and HUD are skipped while a fade, a dialog or an overlay is up, or
                // in path mode 3.
                if (MainCanvas.mainMenu == MainCanvas.screenManager && Config.pathMode != 3 && !MainCanvas.fadeOverlay.active && MainCanvas.currentDialog == null && MainCanvas.overlayDialog == null) {
                    BattleView.drawCounter(g);
                    hud.draw(g);
                }

                // Path mode 3 swaps the unit info and top bar for a progress bar with the last
                // message above it.
                if (Config.pathMode == 3) {
                    BattleView.drawHpBar(g, Config.progress, Config.progressMax, Screen.centerX - 47, Screen.height / 8, 100, 12, 15);
                    TextRenderer.titleFont.drawString(g, PlayerUnit.lastMessage, Screen.centerX, Screen.height / 8 - 10, 2);
                } else {
                    BattleView.drawUnitInfo(g);
                    BattleView.drawTopBar(g, 3, 3, !MainCanvas.smallScreen, TextRenderer.infoFont);
                }
            } else if (MainCanvas.mainMenu == MainCanvas.screenManager && !MainCanvas.fadeOverlay.active && MainCanvas.currentDialog == null) {
                MainCanvas.transformCanvas(g);
                BattleView.drawPopup(g);
                if (MainCanvas.hasPointerEvents) {
                    this.drawBaseControls(g);
                }
            }

            MainCanvas.transformCanvas(g);
            BattleView.drawNotice(g);
            if (MainCanvas.currentDialog == null && !MainCanvas.fadeOverlay.active) {
                if (MainCanvas.hasPointerEvents) {
                    this.drawPointerControls(g);
                } else {
                    this.drawSoftKeys(g);
                }
            }

            BattleView.drawQueue(g);
            BattleView.drawStatusPanel(g, Screen.centerX - BattleView.rowWidth / 2, 0, false);
        }
    }

    /**
     * Draws the visible objects of one layer in list order; as a side effect it leaves the static
     * currentChunk pointing at the last object read.
     */
    private static void drawChunks(Graphics2 g, int layer) {
        for (int index = 0; index < Config.layers[layer].size(); ++index) {
            if ((currentChunk = (WorldObject) Config.layers[layer].get(index)).isVisible()) {
                currentChunk.paintExtras(g);
            }
        }

    }

    public final void update() {
        // The popup keeps ticking until its timer falls to -5.
        if (BattleView.popupTimer > -5) {
            BattleView.tickPopup();
        }

        if (MainCanvas.effectLayerA != null) {
            MainCanvas.effectLayerA.update();
            MainCanvas.effectLayerA.spawn();
        }

        // Only layer-3 chunks whose own layer is 1 are updated each frame.
        for (int index = 0; index < Config.layers[3].size(); ++index) {
            WorldObject chunk;
            if ((chunk = (WorldObject) Config.layers[3].get(index)).layer == 1) {
                chunk.update();
            }
        }

        for (int index = 0; index < entities.size(); ++index) {
            CombatEntity entity;
            // Null entries are removed at once; dead entities keep updating while pauseTimer
            // counts down, so a pauseTimer of 3 gives three more updates and removal on the fourth
            // frame. The index steps back after a removal so the next entry isn't skipped.
            if ((entity = (CombatEntity) entities.get(index)) == null || entity.dead) {
                if (entity == null || entity.pauseTimer <= 0) {
                    entities.remove(entity);
                    --index;
                    continue;
                }

                --entity.pauseTimer;
            }

            entity.update();
            // tickRate stores the same depth key the paint merge compares.
            entity.tickRate = entity.posY + entity.stepCounter;
        }

        // Every pending event is applied this frame, oldest first. An unknown id of kind 1 becomes
        // a Monster and kinds 0 or 2 a Monster2 facing 0 or 2 at random, each announced to the
        // server; unknown ids of other kinds are dropped.
        while (0 < spawnEvents.size()) {
            SpawnEvent event = (SpawnEvent) spawnEvents.get(0);
            CombatEntity entity;
            if ((entity = CombatEntity.findEntity((int) event.left, event.kind)) == null) {
                if (event.kind == 1) {
                    Monster monster = new Monster(event.left, event.top, event.span);
                    entities.add(monster);
                    PacketSender.getInstance().sendItemId(event.left);
                    monster.startTime = MainCanvas.lastFrameTime;
                } else if (event.kind == 0 || event.kind == 2) {
                    new StringBuffer(">>>id=").append(event.left).toString();
                    CombatEntity character;
                    (character = new Monster2(event.left, event.kind, "", event.top, event.span)).facingDir = MathUtil.randomIndex(2) == 0 ? 0 : 2;
                    entities.add(character);
                    PacketSender.getInstance().sendTargetId(event.left);
                    character.startTime = MainCanvas.lastFrameTime;
                }
            } else if (entity == playerEntity) {
                entity.spawnX = event.top;
                entity.spawnY = event.span;
                PlayerUnit.positionDirty = true;
            } else if (entity.state != 2 && entity.state != 4 && entity.target == null) {
                if (entity.moveTimer < 0) {
                    entity.moveTimer = MainCanvas.frameCounter % 10 + 1;
                }

                entity.targetX = event.top;
                entity.targetY = event.span;
            }

            spawnEvents.removeAt(0);
        }

        int index;
        // Null and frozen effects are removed; idle ones stay so findFreeSlot can reuse their
        // slots, and the rest are advanced.
        for (index = 0; index < selfButtonList.size(); ++index) {
            BossAttackController effect;
            if ((effect = (BossAttackController) selfButtonList.get(index)) != null && !effect.isFrozen) {
                if (!effect.isIdle) {
                    effect.advance();
                }
            } else {
                selfButtonList.removeAt(index);
                --index;
            }
        }

        // Floating texts are never removed here; idle ones stay in place as reusable slots.
        for (index = 0; index < floatingTexts.size(); ++index) {
            BossAttackController text;
            if ((text = (BossAttackController) floatingTexts.get(index)) != null && !text.isFrozen && !text.isIdle) {
                text.advance();
            }
        }

        if (targetTimer > 0) {
            --targetTimer;
        }

        // While dragging, the camera is pinned to the drag position. In state 0 it follows the
        // first non-player entity while targetTimer is running and others exist, and otherwise
        // follows the player, unless cameraLocked is set.
        if (cameraDragging) {
            menuData.setPosition(dragStartX - dragOffsetX, dragStartY - dragOffsetY);
        } else if (sceneState == 0) {
            if (!cameraLocked) {
                int followed = 0;
                if (targetTimer > 0 && entities.size() > 1) {
                    for (int entityIndex = 0; entityIndex < entities.size(); ++entityIndex) {
                        CombatEntity entity;
                        if ((entity = (CombatEntity) entities.get(entityIndex)) != playerEntity) {
                            // The target puts the entity at mid-width and two thirds down: on a
                            // 240 px screen, Screen.height / 3 << 1 is 160.
                            menuData.setTarget(entity.posX - Screen.width / 2, entity.posY - (Screen.height / 3 << 1));
                            followed = 1;
                            break;
                        }
                    }
                }

                if (followed == 0) {
                    menuData.setTarget(playerEntity.posX - Screen.width / 2, playerEntity.posY - (Screen.height / 3 << 1));
                }
            }
        } else if (focusEntity == null) {
            menuData.setPosition(dragStartX - dragOffsetX, dragStartY - dragOffsetY);
        } else {
            menuData.setTarget(focusEntity.posX - Screen.width / 2, focusEntity.posY - (Screen.height / 3 << 1));
        }

        menuData.update();
        // A push-locked target is dropped along with its middle soft key.
        if (targetEntity != null && targetEntity.isPushLocked()) {
            targetEntity = null;
            middleSoftKey = null;
        }

        // Move ready attacks from the queue into the active list, reusing idle slots.
        int queued = spawnQueue.size();

        // Runs exactly as many times as there were queued items at the start and always reads the
        // head. Ready attacks go to the first free slot or the end; the head is removed whether or
        // not it was ready, so attacks that are not ready are discarded.
        for (int queueIndex = 0; queueIndex < queued; ++queueIndex) {
            BossAttackController attack;
            if ((attack = (BossAttackController) spawnQueue.get(0)).canAttack()) {
                int slot;
                if ((slot = findFreeSlot(selfButtonList)) == selfButtonList.size()) {
                    selfButtonList.add(attack);
                } else {
                    selfButtonList.insert(attack, slot);
                }

                // Once the active list passes 50 the placed head is removed and promotion stops,
                // leaving the rest for later frames.
                if (selfButtonList.size() > 50) {
                    spawnQueue.removeAt(0);
                    break;
                }
            }

            spawnQueue.removeAt(0);
        }

        BattleView.tickBubble();
        BattleView.updateEffects();
        BattleView.tickHit();
        if (worldRenderer != null) {
            worldRenderer.update();
        }

        if (stageRenderer != null) {
            stageRenderer.animate();
        }

        for (index = 0; index < hitSparks.size(); ++index) {
            Particle spark = (Particle) hitSparks.get(index);
            ++spark.age;
            if (spark.kind == 0) {
                // Phase 1 starts at (lifetime / 6) * 4 and phase 2 at (lifetime / 6) * 5; a
                // lifetime of 20 gives ages 12 and 15.
                if (spark.age == spark.lifetime / 6 << 2) {
                    spark.phase = 1;
                }

                if (spark.age == spark.lifetime / 6 * 5) {
                    spark.phase = 2;
                }

                // && binds before ||: a spark is removed once it reaches its lifetime while more
                // than 20 exist, or in any case once age passes 1.5 times its lifetime (31 for a
                // lifetime of 20).
                if (spark.age >= spark.lifetime && hitSparks.size() > 20 || spark.age > spark.lifetime + spark.lifetime / 2) {
                    hitSparks.remove(spark);
                    --index;
                }
            }
        }

        for (index = 0; index < avatars.size(); ++index) {
            Avatar avatar;
            (avatar = (Avatar) avatars.get(index)).updateParticles();
            avatar.sway();
        }

        // Every 4000 frames the effect image cache and the six item image tables are trimmed, each
        // with the argument 300.
        if (MainCanvas.frameCounter % 4000 == 0) {
            EffectImageCache.evictUnused((short) 300);
            ItemDb.trim(ItemDb.images2000, 300);
            ItemDb.trim(ItemDb.images3000, 300);
            ItemDb.trim(ItemDb.images16000, 300);
            ItemDb.trim(ItemDb.images4000, 300);
            ItemDb.trim(ItemDb.images6000, 300);
            ItemDb.trim(ItemDb.images1000, 300);
        }

    }

    /**
     * Outside state 0 one direction key per frame moves the pan offset by 10. The first press only
     * records the camera position and zeroes the offsets; later presses clamp the offset so the
     * result stays between 0 and maxX or maxY. For example, with a start of 30 and an offset of
     * 40, the offset is clamped to 30, giving position 0.
     */
    public final void handleInput() {
        // In state 0 input drives the player; in any other state the direction keys pan the
        // menuData.
        if (sceneState == 0) {
            if (playerEntity != null) {
                playerEntity.handleInput();
            }
        } else {
            int moved = 0;
            if (MainCanvas.isKeyPressed(0)) {
                dragOffsetX += 10;
                moved = 1;
            } else if (MainCanvas.isKeyPressed(2)) {
                dragOffsetX -= 10;
                moved = 1;
            } else if (MainCanvas.isKeyPressed(1)) {
                dragOffsetY += 10;
                moved = 1;
            } else if (MainCanvas.isKeyPressed(3)) {
                dragOffsetY -= 10;
                moved = 1;
            }

            if (moved != 0) {
                dragTimer = 40;
                if (!cameraDragging) {
                    dragStartX = menuData.x;
                    dragStartY = menuData.y;
                    dragOffsetX = 0;
                    dragOffsetY = 0;
                    cameraDragging = true;
                } else {
                    if (dragStartX - dragOffsetX <= 0) {
                        dragOffsetX = dragStartX;
                    }

                    if (dragStartX - dragOffsetX >= menuData.maxX) {
                        dragOffsetX = dragStartX - menuData.maxX;
                    }

                    if (dragStartY - dragOffsetY <= 0) {
                        dragOffsetY = dragStartY;
                    }

                    if (dragStartY - dragOffsetY >= menuData.maxY) {
                        dragOffsetY = dragStartY - menuData.maxY;
                    }
                }
            }
        }

        super.handleInput();
    }

    public final void handlePointer() {
        // The superclass handles the pointer first; the HUD then reacts only while the screen
        // manager is the main menu.
        super.handlePointer();
        if (MainCanvas.mainMenu == MainCanvas.screenManager) {
            if (sceneState == 0) {
                hud.tick();
            } else {
                hud.updateView();
            }
        }

    }

    /**
     * Adds the entity at once, without going through spawnEvents or the server notices.
     */
    public static void addEntity(CombatEntity entity) {
        entities.add(entity);
    }

    public static WorldObject createChunk(String name, String spriteName) {
        return new AnimationSprite(spriteName);
    }

    /**
     * Non-player entities are only marked dead, so update removes them after their pauseTimer runs
     * out; avatars are cleared at once.
     */
    public static void clearEntities() {
        for (int index = 0; index < entities.size(); ++index) {
            CombatEntity entity;
            if ((entity = (CombatEntity) entities.get(index)) != playerEntity) {
                entity.dead = true;
            }
        }

        avatars.clear();
    }

    /**
     * Returns the index of the first idle, unfrozen effect, or the list size, which callers treat
     * as append; an empty list gives 0.
     */
    public static int findFreeSlot(ObjectList list) {
        int size = list.size();

        for (int index = 0; index < list.size(); ++index) {
            BossAttackController effect;
            if ((effect = (BossAttackController) list.get(index)).isIdle && !effect.isFrozen) {
                return index;
            }
        }

        return size;
    }

    /**
     * The spawnAttack overloads only queue the attack; it becomes active when a later update finds
     * canAttack true.
     */
    public static void spawnAttack(short id, int type, int x, int y, int param, byte flag, CombatEntity owner) {
        EnemyAttack attack = new EnemyAttack(id, (byte) type, x, y, param, flag, owner);
        spawnQueue.add(attack);
    }

    public static void spawnAttack(short id, int type, int x, int y, byte flag, CombatEntity owner) {
        EnemyAttack attack = new EnemyAttack(id, (byte) type, x, y, flag, owner);
        spawnQueue.add(attack);
    }

    public static void spawnAttack(short id, int type, int x, int y, int targetX, int targetY, byte flag, CombatEntity owner) {
        EnemyAttack attack = new EnemyAttack(id, (byte) 0, x, y, targetX, targetY, flag, owner);
        spawnQueue.add(attack);
    }

    public static void spawnAttack(short id, int type, int x, int y, short param, byte flag, byte mode, CombatEntity owner) {
        EnemyAttack attack = new EnemyAttack(id, (byte) type, x, y, param, flag, mode, owner);
        spawnQueue.add(attack);
    }

    /**
     * Skill effects are queued the same way as attacks and promoted by update.
     */
    public static void spawnSkillEffect(Attack skill, CombatEntity owner, ObjectList targets) {
        ActorSprite sprite = new ActorSprite(skill.id, 0, owner, targets);
        spawnQueue.add(sprite);
    }

    public static void spawnSkillEffect(Attack skill, CombatEntity owner) {
        ActorSprite sprite = new ActorSprite(skill, owner, skill.destX, skill.destY, skill.targets);
        spawnQueue.add(sprite);
    }

    /**
     * Floating texts skip the queue: they take an idle slot or go at the end, so they show on the
     * next frame.
     */
    public static void showFloatingText(String text, int x, int y, byte color) {
        FloatingText floatingText = new FloatingText(text, x, y, color);
        int slot;
        if ((slot = findFreeSlot(floatingTexts)) == floatingTexts.size()) {
            floatingTexts.add(floatingText);
            return;
        }

        floatingTexts.insert(floatingText, slot);
    }

    public static void showFloatingText(String text, int x, int y, byte color, AnimFrame image, int frame) {
        FloatingText floatingText = new FloatingText(text, x, y, color, image, frame);
        int slot;
        if ((slot = findFreeSlot(floatingTexts)) == floatingTexts.size()) {
            floatingTexts.add(floatingText);
            return;
        }

        floatingTexts.insert(floatingText, slot);
    }

    /**
     * Builds the attack without queuing it; the caller decides where it goes.
     */
    public static BossAttackController createAttack(short id, int type, int x, int y, byte flag, CombatEntity owner) {
        return new EnemyAttack(id, (byte) 0, x, y, flag, owner);
    }

    public static BossAttackController createAttack(short id, int type, int x, int y, int targetX, int targetY) {
        return new EnemyAttack(id, (byte) 0, x, y, targetX, targetY, (byte) 0, null);
    }

    /**
     * Any state change ends a drag. A non-zero state clears the focus and middle key, sets the
     * shop and retry soft keys, and aims the camera at the player, with the drag start at that
     * target so panning begins there. State 0 leaves the soft keys as they are.
     */
    public final void setSceneState(byte state) {
        sceneState = state;
        cameraDragging = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        if (sceneState != 0) {
            pendingFocus = true;
            focusEntity = null;
            middleSoftKey = null;
            leftSoftKey = this.shopButton;
            rightSoftKey = this.retryButton;
            menuData.setTarget(playerEntity.posX - Screen.width / 2, playerEntity.posY - (Screen.height / 3 << 1));
            dragStartX = menuData.targetX;
            dragStartY = menuData.targetY;
        }

    }

    public static void setCameraLocked(boolean locked) {
        cameraLocked = locked;
    }

    /**
     * No sparks are made in low graphics mode. Position jitters slightly, the variant is reduced
     * modulo 2, and the lifetime drops from 15–25 to 8–15 frames once 50 sparks exist.
     */
    public static void spawnSpark(byte kind, int x, int y, int frame, byte variant) {
        if (MainCanvas.lowGraphics) {
            return;
        }

        Particle spark;
        (spark = new Particle(x + MathUtil.randomNonZero(2), y + MathUtil.randomNonZero(2))).kind = 0;
        spark.variant = variant % 2;
        if (hitSparks.size() < 50) {
            spark.lifetime = MathUtil.randomInRange(15, 25);
        } else {
            spark.lifetime = MathUtil.randomInRange(8, 15);
        }

        spark.frame = frame;
        hitSparks.add(spark);
    }

    public static void spawnShake(int x, int y) {
        Menu effect = new Menu(x, y);
        shakeEffects.add(effect);
    }

    /**
     * Nulls the shared state; static methods that use these lists would throw until cinitclone
     * runs again.
     */
    public static void clears() {
        playerEntity = null;
        effectPlayer = null;
        guide = null;
        targetEntity = null;
        entities = null;
        spawnQueue = null;
        selfButtonList = null;
        floatingTexts = null;
        avatars = null;
        spawnEvents = null;
        currentChunk = null;
        idleChunk = null;
        hud = null;
        bossButton = null;
        unreadCount = 0;
        cameraDragging = false;
        cameraLocked = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        dragStartX = 0;
        dragStartY = 0;
        dragTimer = 0;
        worldRenderer = null;
        stageRenderer = null;
        sceneState = 0;
        focusEntity = null;
        pendingFocus = false;
        shakeEffects = null;
        selectedSkill = 0;
        targetTimer = 0;
        petState = 0;
        shakeX = 0;
        shakeY = 0;
        hitSparks = null;
    }

    /**
     * Calls the superclass's pointer controls directly.
     */
    private void drawBaseControls(Graphics2 g) {
        super.drawPointerControls(g);
    }

    /**
     * Cursor state for the depth merge in paint, reset at the start of every paint.
     */
    private CombatEntity currentEntity;
    private int entityIndex;
    private int chunkIndex;
    private CombatEntity idleEntity;
    /**
     * Scratch reference written by drawChunks and the paint merge.
     */
    private static WorldObject currentChunk;

    static {
        // Registers the class with Static, then builds the shared state before any instance is
        // constructed.
        Static.regClass(66);
        cinitclone();
    }

    {
        this.idleEntity = new CombatEntity();
    }
}
