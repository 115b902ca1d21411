/*
 * Runs the battle scene of the game: it keeps the shared lists of actors, effects, floating text
 * and sparks, moves them forward each frame, draws them in depth order under the interface, and
 * turns button presses into server requests or menus. update drains pendingEvents to spawn or move
 * actors, promotes queued effects from spawnQueue into messages, ages sparks and steers the
 * camera. enterWith then draws the world layers, merges the depth-sorted entities with map layer
 * 3, and adds the HUD. The state is held in static fields that cinitclone fills with fresh lists
 * and clears sets to null, so cinitclone must run again after clears before the scene is used.
 * sceneState picks between normal play, where the hero gets the input and the camera follows, and
 * a free-camera mode panned with the direction keys.
 */
package game;

import game.Assets;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import game.Screen;

public final class BattleScene extends BaseScene {
    /**
     * The hero, created by cinitclone; the camera follows it in normal play and it gets the input
     * when sceneState is 0.
     */
    public static Hero playerEntity;

    /**
     * Current target; update clears it and the center soft button once it reports isDead().
     */
    public static Actor targetEntity;

    /**
     * Actors in the world. Each draw sorts them by depth, and each update advances them and drops
     * removed ones once their removeDelay runs out.
     */
    public static ObjectList entities;

    /**
     * Effects that wait to be moved into messages; update handles only the entries present when
     * its loop starts.
     */
    private static ObjectList spawnQueue;

    /**
     * Characters drawn in two passes: those with depth -1 before layer 2, the others after the
     * entity pass.
     */
    public static ObjectList actors;

    /**
     * Active effects. Those on layer -1 are drawn before the entities, the rest after; idle
     * entries stay as free slots for findFreeIndex.
     */
    public static ObjectList messages;

    /**
     * Floating text and similar effects, filled by addFloatingText, which reuses idle slots.
     */
    public static ObjectList particles;

    /**
     * Position events (ResourceEntry) that the next update spawns or applies to actors, oldest
     * first.
     */
    public static ObjectList pendingEvents;

    /**
     * Read position in the sorted entities during the depth merge in enterWith.
     */
    private int entityIndex;

    /**
     * Read position in map layer 3 during the same merge.
     */
    private int projectileIndex;

    private Actor currentEntity;

    private Actor fallbackEntity = new Actor();

    /**
     * Scratch slot for the map object being drawn; both the merge and drawLayer overwrite it.
     */
    private static MapObject currentProjectile;

    private static MapObject fallbackProjectile;

    public static BattleScreen hud;

    public Button attackButton;

    public Button optionsButton;

    public Button statusButton;

    public Button exitButton;

    public Button inventoryButton;

    public Button menuPanelButton;

    public Button mapButton;

    public Button partyButton;

    public Button chatButton;

    public Button rankButton;

    public Button helpButton;

    public Button tradeButton;

    public Button mailButton;

    public Button projectileButton;

    public Button sceneButton;

    public Button eventButton;

    public Button targetActionButton;

    public Button actionButtonOne;

    public Button targetButton;

    public Button touchToggleButton;

    public Button settingsButton;

    public Button selfButton;

    public Button shopButton;

    public Button retryButton;

    public Button backButton;

    public Button dialogButton;

    public Button confirmButton;

    public Button titleButton;

    public Button nameButton;

    private Button tipButton;

    public static Button fireButton;

    /**
     * Set to 0 by cinitclone and clears; this class does not read it.
     */
    public static int mode;

    /**
     * True while a free-camera pan is under way; the camera then goes to dragStart minus
     * dragOffset.
     */
    public static boolean cameraDragging;

    /**
     * When true, normal play stops the camera from following anyone.
     */
    public static boolean cameraLocked;

    /**
     * Pan distance built up by processInput in steps of 10, clamped so the camera stays inside
     * 0..maxX and 0..maxY.
     */
    public static int dragOffsetX, dragOffsetY;

    /**
     * Camera position the pan is measured from, set when a pan starts or when setSceneState enters
     * free camera.
     */
    public static int dragStartX, dragStartY;

    /**
     * Set to 40 on each frame a pan key is held.
     */
    public static int dragTimer;

    public static MessageBox worldRenderer;

    public static MessageBox stageRenderer;

    /**
     * 0 is normal play; any other value is the free-camera mode, with its own soft keys and HUD.
     */
    public static byte sceneState;

    /**
     * Actor the camera follows in free-camera mode; null means the camera stays at the pan
     * position.
     */
    public static Actor focusEntity;

    public static boolean pendingFocus;

    /**
     * Dialog shown last; cases 34 and 37 of onButton read their input from it.
     */
    private DialogBox popupWindow;

    private DialogBox nameDialog;

    public static ObjectList shakeEffects;

    public static int stageId;

    /**
     * While positive, normal-play camera follows the first non-player entity instead of the hero;
     * update counts it down by one each frame.
     */
    public static int shakeTimer;

    public static byte phase;

    /**
     * Per-frame screen shake offset, worked out at the start of enterWith from Config.shakeFrames.
     */
    public static int shakeX, shakeY;

    /**
     * Particles built once in the constructor.
     */
    private ObjectList decorations = new ObjectList();

    /**
     * A sixth of the screen height; it widens the band around three quarters of the height where
     * decorations get frame 0.
     */
    private int margin = Screen.height / 6;

    /**
     * Short-lived hit sparks, aged in update and drawn in enterWith.
     */
    private static ObjectList sparks;

    static {
        // Registers the class before the statics are filled, so the shared lists exist as soon as
        // the class loads.
        Static.regClass(66);
        cinitclone();
    }

    /**
     * Puts every shared static back to a fresh state: new empty lists, a new hero and HUD, no
     * target or focus, normal scene state and stageId -1.
     */
    public static void cinitclone() {
        playerEntity = new Hero();
        targetEntity = null;
        entities = new ObjectList();
        spawnQueue = new ObjectList();
        messages = new ObjectList();
        particles = new ObjectList();
        actors = new ObjectList();
        pendingEvents = new ObjectList();
        fallbackProjectile = new MapObject();
        hud = new BattleScreen();
        mode = 0;
        cameraDragging = false;
        cameraLocked = false;
        sceneState = 0;
        focusEntity = null;
        pendingFocus = false;
        stageId = -1;
        phase = 0;
        shakeX = 0;
        shakeY = 0;
        sparks = new ObjectList();
    }

    /**
     * Builds the scene's buttons. Each gets a label, a numeric id that matches a case in onButton,
     * sometimes a sub-choice passed as dir, and this scene. Then it scatters the decorative
     * particles.
     */
    public BattleScene() {
        this.attackButton = new Button(Strings.attackLabel, 0, this);
        this.optionsButton = new Button(Strings.optionsLabel, 1, this);
        this.selfButton = new Button(Strings.selfLabel, 2, 0, this);
        this.exitButton = new Button(Strings.exitLabel, 3, 1, this);
        this.inventoryButton = new Button(Strings.sharedLabel, 27, 2, this);
        this.menuPanelButton = new Button(Strings.menuPanelLabel, 28, this);
        this.mapButton = new Button(Strings.mapLabel, 6, 0, this);
        this.partyButton = new Button(Strings.partyLabel, 7, 0, this);
        this.statusButton = new Button(Strings.statusLabel, 8, 0, this);
        fireButton = new Button(Strings.fireLabel, 9, 0, this);
        this.actionButtonOne = new Button(Strings.actionLabel, 10, 0, this);
        this.chatButton = new Button(Strings.chatLabel, 11, 0, this);
        this.helpButton = new Button(Strings.helpLabel, 12, 0, this);
        this.projectileButton = new Button(Strings.projectileLabel, 13, 0, this);
        this.confirmButton = new Button(Strings.sharedLabel, 13, 0, this);
        this.tradeButton = new Button(Strings.tradeLabel, 14, 0, this);
        this.mailButton = new Button(Strings.tradeLabel, 15, 0, this);
        this.rankButton = new Button(Strings.rankLabel, 16, 0, this);
        this.eventButton = new Button(Strings.eventLabel, 17, 0, this);
        this.targetActionButton = new Button(Strings.targetActionLabel,

                20, this);

        this.targetButton = new Button(Strings.targetLabel, 21, this);
        this.touchToggleButton = new Button(Strings.touchToggleLabel, 22, this);
        this.settingsButton = new Button(Strings.settingsLabel, 23, this);
        // The settings button starts out pressed.
        this.settingsButton.pressed = true;
        this.dialogButton = new Button(Strings.dialogLabel, 24, this);

        this.shopButton = new Button(Strings.shopLabel, 26, this);
        this.retryButton = new Button(Strings.retryLabel, 29, this);
        this.backButton = new Button(Strings.sharedLabel, 30, this);
        this.nameButton = new Button(Strings.nameLabel, 33, this);
        this.titleButton = new Button(Strings.titleLabel, 35, this);
        this.sceneButton = new Button(Strings.scenePrefix + " " + Strings.sceneSuffix, 36, this);
        this.tipButton = new Button(Strings.tipLabel, 37, this);
        new Button(Strings.sharedLabel, 38, this);
        // Without pointer input, the soft keys go to attack and to the map menu.
        if (!Game.pointerEnabled) {
            rightSoftButton = this.attackButton;
            leftSoftButton = this.mapButton;
        }
        // One particle for every 8 pixels of screen height, one row every 10 pixels. For height
        // 240 that gives 30 particles, with base y from 5 up to 295 plus a random nonzero offset.
        for (int i = 0; i < Screen.height / 8; ) {
            Particle p;
            (p = new Particle()).x = MathUtil.nextInt(Screen.width);
            p.y = 5 + i * 10 + MathUtil.nextNonZero(4);
            p.velocityX = -MathUtil.randomRange(20, 30);
            p.velocityY = MathUtil.randomRange(16, 30);
            // Gravity is 2 only when randomRange(1, 5) returns 4, otherwise 1.
            p.gravity = (MathUtil.randomRange(1, 5) == 4) ? 2 : 1;
            // Particles inside the band from 3/4·height − margin − 12 to 3/4·height + margin + 12
            // get frame 0, the rest a random frame. For height 240 (margin 40) the band runs from
            // y 128 to 232.
            if (p.y >= Screen.height / 4 * 3 - this.margin - 12) {
                if (p.y <= (Screen.height / 4 * 3) + this.margin + 12) {
                    p.frame = 0;
                } else {
                    p.frame = MathUtil.nextInt(10);
                }
            } else {
                p.frame = MathUtil.nextInt(10);
            }
            this.decorations.add(p);
            i++;
        }
    }

    /**
     * Clears the soft keys, restarts the transition, runs the base enter, then applies the current
     * sceneState again so drag state and soft keys match it, empties sparks and reapplies the hero
     * camera lock once the loader is ready.
     */
    public final void enter() {
        Game.battleScene.leftSoftButton = null;
        Game.battleScene.rightSoftButton = null;
        Game.battleScene.centerSoftButton = null;
        BattleScreen.transition = 0;
        super.enter();
        Game.savedState = null;
        setSceneState(sceneState);
        sparks.clear();
        if (Game.loader.isReady() && Hero.cameraLocked) {
            Hero.applyCameraLock();
        }
    }

    /**
     * Dispatches a button by its id (btn); dir carries the sub-choice for buttons that have one,
     * for example which side in case 2 or which party option in case 5.
     */
    public final void onButton(int btn, int dir) {
        ObjectList l;
        switch (btn) {
            case 0:
                // Only attacks when there is a target that is still alive.
                if (targetEntity != null && !targetEntity.isDead()) {
                    playerEntity.attackTarget();
                }
                break;
            // The options menu holds a case-2 button with dir 1 next to the shared selfButton (dir
            // 0).
            case 1:
                l = new ObjectList();
                l.add(new Button(Strings.optionsLabel, 2, 1, this));
                l.add(this.selfButton);
                Game.openMenu(Strings.optionsTitle, l, true);
                break;
            case 2:
                // dir 0 opens a confirm alert whose button comes back here with dir 2; dir 1 sends
                // byte 1 and dir 2 sends byte 0, and both then close all open screens.
                if (dir == 0) {
                    Game.openAlert(Strings.selfTitle, new Button(Strings.selfLabel, 2, 2, this), true);
                } else if (dir == 1) {
                    ServerSender.getInstance().sendSmallByte((byte) 1);
                    Game.closeAll();
                } else if (dir == 2) {
                    ServerSender.getInstance().sendSmallByte((byte) 0);
                    Game.closeAll();
                }
                break;
            case 3:
                ServerSender.getInstance().sendFlagByte((byte) dir);
                break;
            case 4:
                Game.panelAlt.openScreen(getMenuButtons(), 2, Strings.mapLabel);
                break;
            case 5:
                ServerSender.getInstance().sendBytePair((byte) dir, (byte) 0);
                Game.closeAll();
                break;
            // Sends the request, resets resources, pushes this scene and refreshes stats. Only
            // stage ids 10, 14, 15 and 16 also mark the Popup as pending.
            case 6:
                ServerSender.getInstance().sendOpEmptyE();
                Game.resources.setState((byte) 0);
                Game.navigator.push(this);
                playerEntity.refreshStats();
                Game.resetInput();
                if (stageId != 10 && stageId != 14 && stageId != 15 && stageId != 16) {
                    break;
                }
                Popup.setPending(true);
                break;
            case 7:
                // Party options need points above 0; otherwise a notice is shown and the method
                // returns.
                if (playerEntity.points <= 0) {
                    Game.openSimpleScreen(Strings.unavailableMessage);
                    return;
                }
                l = new ObjectList();
                // Seven buttons: a default one with dir -1, then m from 0 to 5 mapped to dir,
                // label index m+3 and icon frame (m+3)*3. For m = 0 that is dir 3, label 3 and
                // icon frame 9. All of them come back through case 5.
                for (int m = -1; m < 6; m++) {
                    Button b;
                    if (m == -1) {
                        b = new Button(Strings.partyDefaultLabel, 5, -1, this);
                    } else {
                        (b = new Button(Strings.partyOptionLabels[m + 3], 5, m + 3, this)).setIcon(GameObject.partyIcons, 3, (m + 3) * 3, 0);
                    }
                    l.add(b);
                }
                Game.panelAlt.openScreen(l, 2, Strings.partyLabel);
                break;
            case 8:
                if (playerEntity.points <= 0) {
                    Game.openSimpleScreen(Strings.unavailableMessage);
                    return;
                }
                // Sends -1 while combatMode is 0 and 0 otherwise, and shows a toast for each;
                // combatMode itself is not changed here.
                if (playerEntity.combatMode == 0) {
                    ServerSender.getInstance().sendBytePair((byte) -1, (byte) 0);
                    BattleScreen.showToast(Strings.statusOnMessage, Assets.messageFont);
                } else {
                    ServerSender.getInstance().sendBytePair((byte) 0, (byte) 0);
                    BattleScreen.showToast(Strings.statusOffMessage, Assets.messageFont);
                }
                break;
            case 9:
                if (targetEntity != null) {
                    targetEntity.interact();
                }
                break;
            case 10:
                // The inventory screen is made the first time only and reused after that; nothing
                // happens without party members.
                if (Hero.partyMembers.size() > 0) {
                    if (Game.inventory == null) {
                        Game.inventory = new Inventory((byte) -1, Hero.partyMembers);
                    }
                    Game.inventory.init();
                    Game.inventory.show(Game.battleScene);
                }
                break;
            case 11:
                if (targetEntity != null) {
                    ServerSender.getInstance().sendTargetAction((byte) 0, targetEntity.id);
                }
                break;
            case 12:
                // A non-empty first field submits both fields; an empty one only resets the main
                // menu entries.
                Game.form.commit();
                if (Game.form.firstField.getText().length() > 0) {
                    Game.form.submit(false, (byte) 0, Game.form.firstField.getText(), Game.form.secondField.getText());
                } else {
                    Game.mainMenu.entries.reset();
                }
                break;
            case 13:
                Controls.selectedIndex = -1;
                Game.form.commit();
                break;
            case 14:
                Game.mailbox.open(Game.battleScene);
                break;
            case 15:
                // With a target, fills in a mail to the target's name and adds it as a member; the
                // mailbox opens in either case.
                if (targetEntity != null) {
                    Game.mailbox.compose(targetEntity.name, "", "", (byte) 0, true);
                    Member.add(-1, (byte) 2, targetEntity.name, "", 0);
                }
                Game.mailbox.open(Game.battleScene);
                break;
            case 16:
                // Each toggle label gets the on prefix when its Hero flag is set and the off
                // prefix otherwise; buttons 18 and 25 handle the toggles.
                l = new ObjectList();
                Button b2 = new Button(Strings.toggleOffPrefix + Strings.firstToggleLabel, 18, this);
                if (Hero.firstToggle) {
                    b2.text = Strings.toggleOnPrefix + Strings.firstToggleLabel;
                }
                Button b3 = new Button(Strings.toggleOffPrefix + Strings.secondToggleLabel, 25, this);
                if (Hero.secondToggle) {
                    b3.text = Strings.toggleOnPrefix + Strings.secondToggleLabel;
                }
                l.add(new Button(Strings.rankListLabel, 19, this));
                l.add(b2);
                l.add(b3);
                Game.panelAlt.openScreen(l, 2, Strings.rankLabel);
                break;
            case 17:
                // Quick action only while this scene is the active screen with no overlay, no
                // popup and the hero not transformed.
                if (Game.activeScreen == this && !Game.panel.hasOverlay && Game.popup == null && !Hero.transformed) {
                    QuickAction.getInstance().trigger();
                }
                break;
            case 18:
                // When the flag is on, the press only turns it off; when it is off, it opens the
                // action panel.
                if (Hero.firstToggle) {
                    Hero.firstToggle = false;
                    MessageType.disableFirst();
                    return;
                }
                ActionPanel ap;
                (ap = new ActionPanel()).init();
                Game.showScreen(ap);
                break;
            case 19:
                ItemMenuScreen itemMenu;
                (itemMenu = new ItemMenuScreen()).init();
                Game.showScreen(itemMenu);
                break;
            case 20:
                if (targetEntity != null) {
                    ServerSender.getInstance().sendByteInt((byte) 0, targetEntity.id);
                }
                break;
            case 21:
                // A dirty shop flag shows the cached shop screen, made once from Hero.shopItems;
                // otherwise the shop is requested from the server.
                if (ShopScreen.dirty) {
                    if (Game.shopScreen == null) {
                        Game.shopScreen = new ShopScreen((byte) -2, Hero.shopItems);
                    }
                    Game.shopScreen.show(this);
                } else {
                    ServerSender.getInstance().sendByteInt((byte) 2, 0);
                }
                break;
            case 22:
                ServerSender.getInstance().sendThreeBytes((byte) 2, (byte) 2, (byte) 0);
                break;
            case 23:
                Game.tutorial.show(this);
                break;
            case 24:
                // Flips touchMode between 0 and 1. Mode 0 uses the alternate dialog label.
                if (BattleScreen.touchMode == 0) {
                    BattleScreen.touchMode = 1;
                } else {
                    BattleScreen.touchMode = 0;
                }
                this.dialogButton.text = Strings.dialogLabel;
                if (BattleScreen.touchMode == 0) {
                    this.dialogButton.text = Strings.dialogAltLabel;
                    BattleScreen.showToast(Strings.touchOnMessage, Assets.messageFont);
                } else {
                    BattleScreen.showToast(Strings.touchOffMessage, Assets.messageFont);
                }
                // The new mode is stored as a one-byte record; a failed save is only printed and
                // the switch still applies.
                try {
                    MathUtil.saveRecord("SUB_TYPETOUCH", new byte[]{BattleScreen.touchMode});
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // The layout is rebuilt after the mode change so the controls match it.
                BattleScreen.applyTouchMode();
                BattleScreen.refreshLayout();
                break;
            case 25:
                // Same pattern as case 18, for the second flag and the shop menu.
                if (Hero.secondToggle) {
                    Hero.secondToggle = false;
                    MessageType.disableSecond();
                    return;
                }
                ShopMenu shopMenu;
                (shopMenu = new ShopMenu()).init();
                Game.showScreen(shopMenu);
                break;
            case 26:
                if (targetEntity != null) {
                    ServerSender.getInstance().sendByteShortByte((byte) 0, targetEntity.id);
                }
                break;
            case 27:
                Game.openAlert(Strings.projectileAlertText, this.projectileButton, true);
                break;
            case 28:
                if (targetEntity != null) {
                    ServerSender.getInstance().sendString(targetEntity.name);
                }
                break;
            case 29:
                // The focus menu and the request in case 30 only work in free-camera mode.
                if (sceneState != 0) {
                    buildMenu();
                }
                break;
            case 30:
                if (sceneState != 0) {
                    ServerSender.getInstance().sendOpEmpty();
                }
                break;
            case 31:
                // dir holds the actor id set by buildMenu; the lookup uses type 0 and may give
                // null, which leaves the camera on the pan position.
                focusEntity = Actor.find(dir, (byte) 0);
                break;
            case 32:
                focusEntity = null;
                break;
            case 33:
                // The name dialog is built once; later opens reuse it with the input cleared.
                if (this.nameDialog == null) {
                    this.nameDialog = new DialogBox();
                    Button okButton = new Button(Strings.eventLabel, 34, this);
                    this.nameDialog.setup(Strings.nameFormTitle, okButton, false, Strings.nameLabel);
                } else {
                    this.nameDialog.input.setText("");
                }
                this.popupWindow = this.nameDialog;
                Game.showScreen(this.popupWindow);
                break;
            case 34:
                // Reads whichever dialog is in popupWindow, which is the name dialog when opened
                // through case 33.
                ServerSender.getInstance().sendByteString((byte) 0, this.popupWindow.input.getText());
                break;
            case 35:
                if (targetEntity != null) {
                    ServerSender.getInstance().sendRequest((byte) 6, targetEntity.id, targetEntity.actorType, 0, "");
                }
                break;
            case 36:
                // A new tip form is built on every press; its tipButton comes back as case 37.
                this.popupWindow = Game.createForm(Strings.tipFormTitle, Strings.tipLabel, this.tipButton);
                Game.showScreen(this.popupWindow);
                break;
            case 37:
                // Collects all inputs but sends only the first two, and only when there are at
                // least two. The sent message is shown either way.
                if (this.popupWindow.inputs != null) {
                    String[] strings = new String[this.popupWindow.inputs.length];
                    int m;
                    for (m = 0; m < this.popupWindow.inputs.length; m++) {
                        strings[m] = this.popupWindow.inputs[m].getText();
                    }
                    if (strings.length >= 2) {
                        ServerSender.getInstance().sendStringPairC(strings[0], strings[1]);
                    }
                }
                Game.openSimpleScreen(Strings.tipSentMessage);
                break;
            case 38:
                Game.openAlert(Strings.confirmAlertText,
                        this.confirmButton, true);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the free-camera focus menu: a free-camera entry (case 32), then one entry for each
     * trackable entity, carrying the actor id as dir for case 31.
     */
    private void buildMenu() {
        ObjectList b = new ObjectList();
        b.add(new Button(Strings.freeCameraLabel, 32, this));
        for (int i = 0; i < entities.size(); i++) {
            Actor a;
            if ((a = (Actor) entities.get(i)).trackable != 0) {
                b.add(new Button(Strings.focusPrefix + a.name, 31, a.id, this));
            }
        }
        Game.panelAlt.openScreen(b, 2, Strings.focusTitle);
    }

    /**
     * Refreshes the hero stats first so the status label matches combatMode. The party action
     * button is listed only when there are party members; the rest come in a fixed order.
     */
    public final ObjectList getMenuButtons() {
        playerEntity.refreshStats();
        ObjectList b;
        (b = new ObjectList()).add(this.targetButton);
        b.add(this.touchToggleButton);
        b.add(this.settingsButton);
        b.add(this.partyButton);
        this.statusButton.text = Strings.statusLabel;
        if (playerEntity.combatMode == 0) {
            this.statusButton.text = Strings.statusAltLabel;
        }
        b.add(this.statusButton);
        if (Hero.partyMembers.size() > 0) {
            b.add(this.actionButtonOne);
        }
        b.add(this.tradeButton);
        b.add(this.rankButton);
        b.add(this.nameButton);
        b.add(this.projectileButton);
        return b;
    }

    /**
     * Draws one frame: shake and camera offsets, world layers, actors and effects in depth order,
     * then the HUD when this scene is the active screen.
     */
    public final void enterWith(ScaledGraphics g) {
        shakeX = 0;
        shakeY = 0;
        // Values from 1 to 100 shake on both axes for that many frames. Values above 100 shake
        // only vertically while counting down; at exactly 101 the count is zeroed and the
        // decrement leaves it at -1, which ends the shake.
        if (Config.shakeFrames > 0) {
            if (Config.shakeFrames > 100) {
                shakeY = MathUtil.nextNonZero(3);
                if (Config.shakeFrames == 101) {
                    Config.shakeFrames = 0;
                }
            } else {
                shakeY = MathUtil.nextNonZero(3);
                shakeX = MathUtil.randomBetween(0, 2);
            }
            Config.shakeFrames--;
        }
        // Shake offset first, then minus the camera position, so world coordinates land on the
        // screen.
        g.translate(shakeX, shakeY);
        g.translate(-(BaseScene.camera.x), -(BaseScene.camera.y));
        ScaledGraphics g2 = g;
        BattleScene battleScene = this;
        if (Game.effectLayer != null) {
            Game.effectLayer.drawBack(g2);
        }
        drawLayer(g2, 0);
        drawLayer(g2, 1);
        Game.loader.draw(g2);
        if (Game.effectLayer != null) {
            Game.effectLayer.drawFront(g2);
        }
        if (stageRenderer != null) {
            stageRenderer.drawFront(g2);
        }
        int i;
        for (i = 0; i < sparks.size(); i++) {
            Particle s;
            if ((s = (Particle) sparks.get(i)).kind == 0) {
                // The sprite frame is variant*3 + stage, so each variant uses three frames, one
                // for each life stage.
                GameObject.sparkSprite.drawFrame(s.variant * 3 + s.stage, s.x, s.y, s.frame, 3, g2);
            }
        }
        BattleScreen.drawGroundMarks(g2);
        for (i = 0; i < actors.size(); i++) {
            Character character;
            // Characters at depth -1 are drawn under layer 2 and the entities.
            if ((character = (Character) actors.get(i)).visible && character.depth == -1) {
                character.drawShadow(g2);
                character.drawBody(g2);
                character.drawEffects(g2, (byte) 0);
            }
        }
        drawLayer(g2, 2);
        for (i = 0; i < messages.size(); i++) {
            MessageCache messageCache;
            if ((messageCache = (MessageCache) messages.get(i)) != null && messageCache.layer == -1 && !messageCache.disposed && !messageCache.idle) {
                messageCache.draw(g2);
            }
        }
        // The merge below needs entities in depth order.
        MathUtil.sortByDepth(entities);
        try {
            this.entityIndex = 0;
            this.projectileIndex = 0;
            // The 10000 sentinels make a used-up list lose every comparison, so the loop drains
            // the other list.
            this.fallbackEntity.y = 10000;
            fallbackProjectile.y = 10000;
            // draws the actors and the layer-3 objects merged by depth
            while (this.entityIndex < entities.size() || this.projectileIndex < Config.layers[3].size()) {
                this.currentEntity = this.fallbackEntity;
                currentProjectile = fallbackProjectile;
                if (this.entityIndex < entities.size()) {
                    this.currentEntity = (Actor) entities.get(this.entityIndex);
                }
                if (this.projectileIndex < Config.layers[3].size()) {
                    currentProjectile = (MapObject) Config.layers[3].get(this.projectileIndex);
                }
                // Compares the entity's y + depthOffset with the object's y + depthBias and draws
                // the object first when it is not below the entity. For entity y 120, offset 0,
                // object y 100 and bias 0, the object is drawn first.
                if (currentProjectile != null && this.currentEntity.y + this.currentEntity.depthOffset >= currentProjectile.y + Config.depthBias) {
                    if (currentProjectile.isVisible()) {
                        currentProjectile.draw(g2);
                    }
                    this.projectileIndex++;
                    continue;
                }
                this.currentEntity.draw(g2);
                this.entityIndex++;
                // A null slot in layer 3 is skipped after the entity is drawn, so the loop still
                // moves past it.
                if (currentProjectile == null) {
                    this.projectileIndex++;
                }
            }
        } catch (Exception exception) {
        }
        for (i = 0; i < actors.size(); i++) {
            Character character;
            if ((character = (Character) actors.get(i)).visible && character.depth != -1) {
                character.drawShadow(g2);
                character.drawBody(g2);
                character.drawEffects(g2, (byte) 0);
            }
        }
        if (worldRenderer != null) {
            worldRenderer.drawBack(g2);
        }
        // Each weather particle moves by velocityX and driftY for every tick of frameCounter % 6,
        // so its position repeats in a six-frame cycle.
        for (i = 0; i < Config.weatherParticles.size(); i++) {
            Particle s;
            g2.drawRegion(GameObject.weatherImage, 0, 0, 12, 16, Config.weatherFrames[(s = (Particle) Config.weatherParticles.get(i)).frame], s.x + Game.frameCounter % 6 * s.velocityX, s.y + Game.frameCounter % 6 * s.driftY, 3);
            GameObject.drawTrail(g2, s.trailGlyph, s.trailX + Game.frameCounter % 6 * s.velocityX, s.trailY + Game.frameCounter % 6 * s.driftY, s.age);
        }
        for (i = 0; i < messages.size(); i++) {
            MessageCache messageCache;
            if ((messageCache = (MessageCache) messages.get(i)) != null && messageCache.layer >= 0 && !messageCache.disposed && !messageCache.idle) {
                messageCache.draw(g2);
            }
        }
        for (i = 0; i < particles.size(); i++) {
            MessageCache e;
            if ((e = (MessageCache) particles.get(i)) != null && !e.disposed && !e.idle) {
                e.draw(g2);
            }
        }
        drawLayer(g2, 4);
        drawLayer(g2, 5);
        // Target overlays only in normal play: a health bar for types 0 and 2, and a name tag for
        // types 0 and 1 unless state is 4.
        if (targetEntity != null && sceneState == 0) {
            if (targetEntity.actorType == 0 || targetEntity.actorType == 2) {
                targetEntity.drawHealthBar(g2);
            }
            if (targetEntity.state != 4 && (targetEntity.actorType == 0 || targetEntity.actorType == 1)) {
                targetEntity.drawNameTag(g2);
            }
        }
        for (i = 0; i < entities.size(); i++) {
            Actor a2;
            // A transformed hero is drawn by Hero.drawTransformed at its raised position, and its
            // bubble is skipped.
            if ((a2 = (Actor) entities.get(i)) == playerEntity && Hero.transformed) {
                Hero.drawTransformed(g2, playerEntity.x, playerEntity.y - playerEntity.elevation);
                continue;
            }
            if (a2.bubble != null) {
                a2.bubble.draw(g2);
            }
        }
        BattleScreen.drawNames(g2, true);
        // Interface drawing happens only when this scene is the active screen. Normal play gets
        // the full HUD; free camera gets the hint and, with pointer input, the bottom menu.
        if (Game.activeScreen == this) {
            if (sceneState == 0) {
                if (Config.displayMode != 3) {
                    BattleScreen.drawTargetMarker(g2);
                }
                Game.drawInterface(g2);
                if (Game.activeScreen == Game.battleScene && Config.displayMode != 3 && !Game.panel.hasOverlay && Game.popup == null && Game.overlay == null) {
                    BattleScreen.drawControls(g2);
                    hud.draw(g2);
                }
                if (Config.displayMode == 3) {
                    BattleScreen.drawProgressBar(g2, Config.progress, Config.progressMax, Screen.rightEdge - 47, Screen.height / 8, 100, 12, 15);
                    Assets.smallFont.drawString(g2, Hero.statusText, Screen.rightEdge, Screen.height / 8 - 10, 2);
                } else {
                    BattleScreen.drawStatus(g2);
                    BattleScreen.drawStatusIcons(g2, 3, 3, !Game.compact, Assets.iconSet);
                }
            } else if (Game.activeScreen == Game.battleScene && !Game.panel.hasOverlay && Game.popup == null) {
                Game.drawInterface(g2);
                BattleScreen.drawFreeCameraHint(g2);
                if (Game.pointerEnabled) {
                    battleScene.drawMenuBottom(g2);
                }
            }
            Game.drawInterface(g2);
            BattleScreen.drawNotices(g2);
            if (Game.popup == null && !Game.panel.hasOverlay) {
                if (Game.pointerEnabled) {
                    battleScene.drawHud(g2);
                } else {
                    battleScene.drawMenu(g2);
                }
            }
            BattleScreen.drawCursor(g2);
            BattleScreen.drawClock(g2, Screen.rightEdge - BattleScreen.clockWidth / 2, 0, false);
        }
    }

    /**
     * Draws the visible objects of one map layer in list order, using the shared currentProjectile
     * slot.
     */
    private static void drawLayer(ScaledGraphics g, int layer) {
        for (int i = 0; i < Config.layers[layer].size(); i++) {
            if ((currentProjectile = (MapObject) Config.layers[layer].get(i)).isVisible()) {
                currentProjectile.draw(g);
            }
        }
    }

    /**
     * Advances the scene by one frame: map objects, entities, queued actor events, effects,
     * camera, spark lifetimes and characters, with a cache trim every 4000 frames.
     */
    public final void update() {
        // The transition keeps stepping until it reaches -5.
        if (BattleScreen.transition > -5) {
            BattleScreen.stepTransition();
        }
        int i;
        if (Game.effectLayer != null) {
            Game.effectLayer.update();
            Game.effectLayer.cleanup();
        }
        // Only layer-3 objects with updateMode 1 are advanced here.
        for (i = 0; i < Config.layers[3].size(); i++) {
            MapObject mapObject;
            if ((mapObject = (MapObject) Config.layers[3].get(i)).updateMode == 1) {
                mapObject.update();
            }
        }
        for (i = 0; i < entities.size(); i++) {
            Actor actor;
            // A removed actor stays listed and keeps updating for removeDelay frames. Null or
            // expired entries are taken out and i steps back so the next entry is not skipped.
            if ((actor = (Actor) entities.get(i)) == null || actor.removed) {
                if (actor == null || actor.removeDelay <= 0) {
                    entities.remove(actor);
                    i--;
                    continue;
                }
                actor.removeDelay--;
            }
            actor.update();
            actor.sortY = actor.y + actor.depthOffset;
        }
        // Drains all pending events. An unknown id of type 1 spawns a Monster, of type 0 or 2 a
        // Mob facing 0 or 2 at random, and the details are requested from the server. Unknown ids
        // of other types are dropped.
        while (0 < pendingEvents.size()) {
            ResourceEntry creationEvent;
            Actor actor;
            if ((actor = Actor.find((int) (creationEvent = (ResourceEntry) pendingEvents.get(0)).id, creationEvent.type)) == null) {
                if (creationEvent.type == 1) {
                    Monster monster = new Monster(creationEvent.id, creationEvent.x, creationEvent.y);
                    entities.add(monster);
                    ServerSender.getInstance().requestMonster(creationEvent.id);
                    monster.spawnTime = Game.timestamp;
                } else if (creationEvent.type == 0 || creationEvent.type == 2) {
                    Mob mob;
                    new StringBuffer(">>>id=").append(creationEvent.id).toString();
                    (mob = new Mob(creationEvent.id, creationEvent.type, "", creationEvent.x, creationEvent.y)).facing = (MathUtil.nextInt(2) == 0) ? 0 : 2;
                    entities.add(mob);
                    ServerSender.getInstance().requestActor(creationEvent.id);
                    mob.spawnTime = Game.timestamp;
                }
            } else if (actor == playerEntity) {
                // The hero gets a destination and a positionChanged flag instead of a move target.
                actor.destX = creationEvent.x;
                actor.destY = creationEvent.y;
                Hero.positionChanged = true;
            } else if (actor.state != 2 && actor.state != 4 && actor.leader == null) {
                if (actor.moveDelay < 0) {
                    // A negative moveDelay becomes frameCounter % 10 + 1, from 1 to 10, so the
                    // actors start moving on different frames. frameCounter 37 gives 8.
                    actor.moveDelay = Game.frameCounter % 10 + 1;
                }
                actor.targetX = creationEvent.x;
                actor.targetY = creationEvent.y;
            }
            pendingEvents.removeAt(0);
        }
        for (i = 0; i < messages.size(); i++) {
            MessageCache messageCache;
            // Disposed or null effects are removed; idle ones are kept as reusable slots but not
            // updated.
            if ((messageCache = (MessageCache) messages.get(i)) == null || messageCache.disposed) {
                messages.removeAt(i);
                i--;
                continue;
            }
            if (!messageCache.idle) {
                messageCache.update();
            }
        }
        for (i = 0; i < particles.size(); i++) {
            MessageCache e;
            if ((e = (MessageCache) particles.get(i)) != null && !e.disposed && !e.idle) {
                e.update();
            }
        }
        if (shakeTimer > 0) {
            shakeTimer--;
        }
        // Camera order: an active pan wins, then following in normal play, then in free camera the
        // pan position with no focus or the focus actor.
        if (cameraDragging) {
            BaseScene.camera.moveTo(dragStartX - dragOffsetX, dragStartY - dragOffsetY);
        } else if (sceneState == 0) {
            if (!cameraLocked) {
                boolean b = false;
                // While shakeTimer runs and other entities exist, the camera follows the first
                // non-player entity in the list.
                if (shakeTimer > 0 && entities.size() > 1) {
                    for (i = 0; i < entities.size(); i++) {
                        Actor actor;
                        if ((actor = (Actor) entities.get(i)) != playerEntity) {
                            BaseScene.camera.follow(actor.x - Screen.width / 2, actor.y - (Screen.height / 3 << 1));
                            b = true;
                            break;
                        }
                    }
                }
                if (!b) {
                    // Target puts the actor half a screen from the left and two thirds of the
                    // screen down. For width 240, height 320 and the hero at (500, 400) it gives
                    // (380, 188).
                    BaseScene.camera.follow(playerEntity.x - Screen.width / 2, playerEntity.y - (Screen.height / 3 << 1));
                }
            }
        } else if (focusEntity == null) {
            BaseScene.camera.moveTo(dragStartX - dragOffsetX, dragStartY - dragOffsetY);
        } else {
            BaseScene.camera.follow(focusEntity.x - Screen.width / 2, focusEntity.y - (Screen.height / 3 << 1));
        }
        BaseScene.camera.update();
        if (targetEntity != null && targetEntity.isDead()) {
            targetEntity = null;
            centerSoftButton = null;
        }
        // The count is taken first so only entries queued before this frame are handled; each pass
        // reads the head.
        int count = spawnQueue.size();
        for (i = 0; i < count; i++) {
            MessageCache messageCache;
            // A ready effect goes into the first idle slot of messages or at the end. An entry
            // that is not ready is still removed below, so it is dropped, not retried.
            if ((messageCache = (MessageCache) spawnQueue.get(0)).isReady()) {
                int index;
                if ((index = findFreeIndex(messages)) == messages.size()) {
                    messages.add(messageCache);
                } else {
                    messages.insert(messageCache, index);
                }
                // Once more than 50 messages exist, the head just placed into messages is removed
                // and the loop stops. The remaining entries wait for the next frame.
                if (messages.size() > 50) {
                    spawnQueue.removeAt(0);
                    break;
                }
            }
            spawnQueue.removeAt(0);
        }
        BattleScreen.updateNotices();
        BattleScreen.updateEffects();
        BattleScreen.updateCursor();
        if (worldRenderer != null) {
            worldRenderer.tick();
        }
        if (stageRenderer != null) {
            stageRenderer.update();
        }
        for (i = 0; i < sparks.size(); i++) {
            Particle s = (Particle) sparks.get(i);
            s.age++;
            if (s.kind == 0) {
                // Stage 1 starts at age (lifetime/6)*4 and stage 2 at (lifetime/6)*5. For lifetime
                // 18 that is ages 12 and 15.
                if (s.age == s.lifetime / 6 << 2) {
                    s.stage = 1;
                }
                if (s.age == s.lifetime / 6 * 5) {
                    s.stage = 2;
                }
                // A spark expires at its lifetime when more than 20 sparks exist, and in any case
                // once age passes 1.5 times its lifetime. For lifetime 18 that is age 28.
                if (s.age >= s.lifetime && sparks.size() > 20 || s.age > s.lifetime + s.lifetime / 2) {
                    sparks.remove(s);
                    i--;
                }
            }
        }
        for (i = 0; i < actors.size(); i++) {
            Character character;
            (character = (Character) actors.get(i)).update();
            character.animate();
        }
        // Every 4000 frames the effect and resource caches are trimmed with a limit of 300.
        if (Game.frameCounter % 4000 == 0) {
            Effects.trimCache((short) 300);
            ResourceCache.trim(ResourceCache.icons, 300);
            ResourceCache.trim(ResourceCache.tiles, 300);
            ResourceCache.trim(ResourceCache.effects, 300);
            ResourceCache.trim(ResourceCache.portraits, 300);
            ResourceCache.trim(ResourceCache.items, 300);
            ResourceCache.trim(ResourceCache.monsters, 300);
        }
    }

    /**
     * Normal play hands input to the hero. Free camera pans by 10 pixels each frame for one held
     * direction, checking keys 0, 2, 1 and 3 in that order. The base input handling runs in both
     * cases.
     */
    public final void processInput() {
        if (sceneState == 0) {
            if (playerEntity != null) {
                playerEntity.handleInput();
            }
        } else {
            boolean b = false;
            if (Game.isKeyDown(0)) {
                dragOffsetX += 10;
                b = true;
            } else if (Game.isKeyDown(2)) {
                dragOffsetX -= 10;
                b = true;
            } else if (Game.isKeyDown(1)) {
                dragOffsetY += 10;
                b = true;
            } else if (Game.isKeyDown(3)) {
                dragOffsetY -= 10;
                b = true;
            }
            if (b) {
                dragTimer = 40;
                // The first pan frame only records the camera position and zeroes the offsets, so
                // the step just added is dropped.
                if (!cameraDragging) {
                    dragStartX = BaseScene.camera.x;
                    dragStartY = BaseScene.camera.y;
                    dragOffsetX = 0;
                    dragOffsetY = 0;
                    cameraDragging = true;
                } else {
                    // Keeps dragStart − dragOffset inside 0..maxX and 0..maxY. With dragStartX 100
                    // and dragOffsetX 110 the offset becomes 100, which puts the camera at x 0.
                    if (dragStartX - dragOffsetX <= 0) {
                        dragOffsetX = dragStartX;
                    }
                    if (dragStartX - dragOffsetX >= BaseScene.camera.maxX) {
                        dragOffsetX = dragStartX - BaseScene.camera.maxX;
                    }
                    if (dragStartY - dragOffsetY <= 0) {
                        dragOffsetY = dragStartY;
                    }
                    if (dragStartY - dragOffsetY >= BaseScene.camera.maxY) {
                        dragOffsetY = dragStartY - BaseScene.camera.maxY;
                    }
                }
            }
        }
        super.processInput();
    }

    /**
     * Chooses the normal or free-camera HUD by sceneState, but only when the battle scene is the
     * active screen.
     */
    public final void refresh() {
        super.refresh();
        if (Game.activeScreen == Game.battleScene) {
            if (sceneState == 0) {
                hud.showNormal();
            } else {
                hud.showFreeCamera();
            }
        }
    }

    public static void addEntity(Actor a) {
        entities.add(a);
    }

    /**
     * Returns a SpriteAnimation built from the second argument.
     */
    public static MapObject createProjectile(String string, String string2) {
        SpriteAnimation sprite = new SpriteAnimation(string2);
        return sprite;
    }

    /**
     * Marks every non-player entity removed, so update drops each one after its removeDelay, and
     * empties actors at once.
     */
    public static void clearEnemies() {
        int i;
        for (i = 0; i < entities.size(); i++) {
            Actor actor;
            if ((actor = (Actor) entities.get(i)) != playerEntity) {
                actor.removed = true;
            }
        }
        actors.clear();
    }

    // returns the first slot that is idle and not disposed, or the list size
    public static int findFreeIndex(ObjectList a) {
        // Every element is read as a MessageCache, so a null entry would throw on the field
        // access.
        int i = a.size();
        for (int b = 0; b < a.size(); b++) {
            MessageCache a2;
            if ((a2 = (MessageCache) a.get(b)).idle && !a2.disposed) {
                return b;
            }
        }
        return i;
    }

    /**
     * Each spawnAttack overload narrows its second argument to a byte and queues an AttackEffect.
     * It is drawn only after a later update moves it into messages, if it is ready by then.
     */
    public static void spawnAttack(short i, int x, int y, int targetX, int targetY, byte attackType, Actor a) {
        MessageCache a2 = new AttackEffect(i, (byte) x, y, targetX, targetY, attackType, a);
        spawnQueue.add(a2);
    }

    public static void spawnAttack(short i, int i2, int x, int y, byte targetCount, Actor skillIds) {
        MessageCache a = new AttackEffect(i, (byte) i2, x, y, targetCount, skillIds);
        spawnQueue.add(a);
    }

    public static void spawnAttack(short skillId, int level, int targetId, int map, int x, int y, byte type, Actor owner) {
        MessageCache a = new AttackEffect(skillId, (byte) 0, targetId, map, x, y, type, owner);
        spawnQueue.add(a);
    }

    public static void spawnAttack(short i, int i2, int x, int y, short targetCount, byte skillIds, byte a, Actor range) {
        MessageCache a2 = new AttackEffect(i, (byte) i2, x, y, targetCount, skillIds, a, range);
        spawnQueue.add(a2);
    }

    /**
     * Skill effects (BossStage) go through the same spawnQueue as attacks.
     */
    public static void queueSkill(Skill skill, Actor a, ObjectList sequence) {
        MessageCache b = new BossStage(skill.id, 0, a, sequence);
        spawnQueue.add(b);
    }

    public static void queueSkill(Skill a, Actor b) {
        MessageCache b2 = new BossStage(a, b, a.power, a.duration, a.range);
        spawnQueue.add(b2);
    }

    /**
     * Floating text goes straight into particles, in the first idle slot or at the end, so it is
     * drawn in the next frame without waiting in a queue.
     */
    public static void addFloatingText(String text, int color, int fadeTime, byte from) {
        MessageCache b = new FloatingText(text, color, fadeTime, from);
        int i;
        if ((i = findFreeIndex(particles)) == particles.size()) {
            particles.add(b);
        } else {
            particles.insert(b, i);
        }
    }

    public static void addFloatingText(String text, int color, int i2, byte style, ImagePart startColor, int holdTime) {
        MessageCache b = new FloatingText(text, color, i2, style, startColor, holdTime);
        int i;
        if ((i = findFreeIndex(particles)) == particles.size()) {
            particles.add(b);
        } else {
            particles.insert(b, i);
        }
    }

    /**
     * Builds an AttackEffect and returns it without queueing it; the caller has to add it to a
     * list for it to show.
     */
    public static MessageCache createDefaultEffect(short targetX, int targetY, int i, int frameInterval, byte animSpeed, Actor targetEntity) {
        MessageCache a = new AttackEffect((short) 53, (byte) 0, i, frameInterval, (byte) 0, null);
        return a;
    }

    /**
     * Like createDefaultEffect, returns the AttackEffect without adding it to any list.
     */
    public static MessageCache spawnEnemy(short i, int i2, int i3, int x, int y, int targetY) {
        MessageCache a = new AttackEffect(i, (byte) 0, i3, x, y, targetY, (byte) 0, null);
        return a;
    }

    /**
     * Any state change resets the pan. A non-zero state also clears the focus, switches the soft
     * keys to retry and back, and starts the pan from the camera target the hero would get, so
     * free camera begins where following would have put it.
     */
    public final void setSceneState(byte b) {
        sceneState = b;
        cameraDragging = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        if (sceneState != 0) {
            pendingFocus = true;
            focusEntity = null;
            centerSoftButton = null;
            leftSoftButton = this.retryButton;
            rightSoftButton = this.backButton;
            BaseScene.camera.follow(playerEntity.x - Screen.width / 2, playerEntity.y - (Screen.height / 3 << 1));
            dragStartX = BaseScene.camera.targetX;
            dragStartY = BaseScene.camera.targetY;
        }
    }

    public static void setCameraLocked(boolean b) {
        cameraLocked = b;
    }

    /**
     * Does nothing in low-graphics mode. The position gets a random nonzero offset, the variant
     * comes from packetType % 2, and lifetimes drop from 15–25 to 8–15 once 50 sparks exist.
     */
    public static void spawnSpark(byte type, int min, int max, int play, byte packetType) {
        if (Game.lowGraphics) {
            return;
        }
        Particle b = new Particle(min + MathUtil.nextNonZero(2), max + MathUtil.nextNonZero(2));
        b.kind = 0;
        b.variant = packetType % 2;
        if (sparks.size() < 50) {
            b.lifetime = MathUtil.randomRange(15, 25);
        } else {
            b.lifetime = MathUtil.randomRange(8, 15);
        }
        b.frame = play;
        sparks.add(b);
    }

    /**
     * Adds the popup to shakeEffects, which cinitclone does not create.
     */
    public static void addPopup(int type, int id) {
        Popup b = new Popup(type, id);
        shakeEffects.add(b);
    }

    /**
     * Sets every shared static to null or zero (stageId 0 here, not the -1 cinitclone uses);
     * cinitclone has to run before the scene is used again.
     */
    public static void clears() {
        playerEntity = null;
        targetEntity = null;
        entities = null;
        spawnQueue = null;
        messages = null;
        particles = null;
        actors = null;
        pendingEvents = null;
        currentProjectile = null;
        fallbackProjectile = null;
        hud = null;
        fireButton = null;
        mode = 0;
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
        stageId = 0;
        shakeTimer = 0;
        phase = 0;
        shakeX = 0;
        shakeY = 0;
        sparks = null;
    }

    /**
     * Draws the base scene HUD; enterWith uses it as the bottom menu in free camera with pointer
     * input.
     */
    private void drawMenuBottom(ScaledGraphics p0) {
        super.drawHud(p0);
    }
}
