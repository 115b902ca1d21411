/*
 * Login screen: a panel slides open to show name and password fields over animated effect layers
 * and a small world of entities and effects kept in two static lists. Buttons send numbered
 * commands to handleCommand, which logs in, submits a rename, opens the menu and link lists,
 * toggles low graphics, stores a server address or quits. show() tears down any running session
 * before the menu appears. update() widens the panel, advances the fields and steps the world;
 * paint() draws the world under the panel and clips the fields to the panel's current width.
 */
package unnamed;

import com.dorverio.onepiece.GameMidlet;
import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextField;
import com.dorverio.onepiece.TextRenderer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class MainMenu extends MenuScreen {

    public byte loginMode = 0;
    public static boolean connected;
    public TextField nameField;
    public TextField passwordField;
    private UiButton loginButton;
    private UiButton registerButton;
    private UiButton serverButton;
    private UiButton quitButton;
    private UiButton lowGraphicsButton;
    private UiButton forumButton;
    private UiButton creditsButton;
    private UiButton changePasswordButton;
    public static int menuTop;
    private int buttonGap;
    private PromptDialog ipDialog;
    private static ObjectList objects;
    private static ObjectList worldObjects;
    private int panelWidth;//panel slide in menu start
    private int targetWidth;
    private int slideStep;
    private int panelHeight;

    static {
        Static.regClass(36);
        cinitclone();
    }

    public static void cinitclone() {
        connected = false;
        menuTop = 0;
        objects = new ObjectList();
        worldObjects = new ObjectList();
    }

    /**
     * Pointer devices get a taller panel and wider spacing between the fields (130 and 40 against
     * 85 and 32).
     */
    public MainMenu() {
        new ObjectList();
        buttonGap = 32;
        targetWidth = 155;
        slideStep = 6;
        panelHeight = 85;

        if (MainCanvas.hasPointerEvents) {
            panelHeight = 130;
            buttonGap = 40;
        }
        // Centres the panel on the screen and shifts it down 23 pixels; for example centerY 160
        // with the pointer height of 130 gives 160 - 65 + 23 = 118.
        menuTop = Screen.centerY - panelHeight / 2 + 23;
        nameField = new TextField(Screen.centerX - 60, menuTop + 17, 120);
        nameField.setLabel(Strings.username);
        // The password field sits one buttonGap below the name field, both 120 wide and centred on
        // centerX.
        passwordField = new TextField(Screen.centerX - 60, menuTop + 17 + buttonGap, 120);
        passwordField.setInputType(2);
        passwordField.setLabel(Strings.password);
        forumButton = new UiButton(Strings.playNow, 7, this);
        loginButton = new UiButton(Strings.login, 0, this);
        registerButton = new UiButton(Strings.menu, 1, this);
        serverButton = new UiButton(Strings.submit, 3, this);
        quitButton = new UiButton(Strings.quit, 4, this);
        lowGraphicsButton = new UiButton(new StringBuffer(String.valueOf(Strings.highGraphics)).append(Strings.graphicsLabel).toString(), 6, this);
        changePasswordButton = new UiButton(Strings.changePassword, 12, this);
        creditsButton = new UiButton(Strings.links, 10, this);

        if (MainCanvas.lowGraphics) {
            lowGraphicsButton.label = new StringBuffer(String.valueOf(Strings.lowGraphics)).append(Strings.graphicsLabel).toString();
        }
        // Login and submit share slot 0 because updateButtons shows only one of them at a time as
        // the right soft key.
        loginButton = Draw.placeButton(loginButton, 0);
        serverButton = Draw.placeButton(serverButton, 0);
        registerButton = Draw.placeButton(registerButton, 1);

        if (MainCanvas.canUsePointer()) {
            nameField.setFocused(true);
        }

        // On pointer devices both buttons move to the same spot, centred near the bottom edge of
        // the panel.
        if (MainCanvas.hasPointerEvents) {
            loginButton.setPosition(Screen.centerX, menuTop + panelHeight - UiButton.defaultHeight + 8);
            serverButton.setPosition(Screen.centerX, menuTop + panelHeight - UiButton.defaultHeight + 8);
        }
        // The menu button is the left soft key and is also stored in savedLeft.
        leftSoftKey = registerButton;
        savedLeft = registerButton;
        updateFocus();
    }

    public final void showFrom(MenuScreen menuscreen) {
        show();
    }

    public final void show() {
        // Stops effects, clears the effect layer, drops the player entity and disconnects, so the
        // menu always opens without a live session.
        if (GameScene.effectPlayer != null) {
            GameScene.effectPlayer.stop();
        }
        if (MainCanvas.effectLayerA == null) {
            MainCanvas.effectLayerA = new Inventory();
        }
        MainCanvas.effectLayerA.clear();
        GameScene.playerEntity = null;
        ServerConnection.getInstance().disconnect();
        loginMode = 0;
        updateButtons();
        // Restarts the panel slide from 5 pixels wide; update() grows it back to targetWidth.
        panelWidth = 5;
        // The world lists are kept only when MainCanvas.mainMenu is the shop screen or the world
        // map, so their entities survive the return.
        if (MainCanvas.mainMenu != null && !(MainCanvas.mainMenu == MainCanvas.shopScreen || MainCanvas.mainMenu == MainCanvas.worldMap)) {
            clearWorld();
        }
        super.show();
    }

    public static void clearWorld() {
        worldObjects.clear();
        objects.clear();
    }

    public final void updateButtons() {
        // Mode 0 offers login on the right soft key and mode 1 offers submit.
        if (loginMode == 0) {
            rightSoftKey = loginButton;
        } else {
            rightSoftKey = serverButton;
        }
    }

    public final void handleCommand(int i, int j) {
        ObjectList objectlist;
        switch (i) {
            // Both fields must hold non-blank text, otherwise only a message is shown; the
            // untrimmed texts are what is sent.
            case 0:
                if (nameField.getText().trim().length() <= 0 || passwordField.getText().trim().length() <= 0) {
                    MainCanvas.showMessage(Strings.emptyFields);
                    break;
                }
                ProtocolInfo.selectedIndex = -1;
                connect(true, (byte) 0, nameField.getText(), passwordField.getText());
                break;
            // Opens the message dialog held by the world map.
            case 12:
                MainCanvas.worldMap.messageDialog.activate();
                break;
            // Uses the same blank check as login, then connects and sends the two field texts as a
            // rename request.
            case 3:
                if (nameField.getText().trim().length() <= 0 || passwordField.getText().trim().length() <= 0) {
                    MainCanvas.showMessage(Strings.emptyFields);
                    break;
                }
                MainCanvas.connectMainServer();
                PacketSender.getInstance().sendRename(nameField.getText(), passwordField.getText());
                MainCanvas.resetAllInput();
                break;
            // Calls connect on the shop screen with login type 1 and empty credentials.
            case 7:
                ProtocolInfo.selectedIndex = -1;
                MainCanvas.shopScreen.connect(true, (byte) 1, "", "");
                break;
            // Builds the menu list; Storage.userName is emptied and Storage.reset() runs before
            // the check, so the change-password entry appears only if the name is non-empty after
            // reset and storage is not blocked.
            case 1:
                objectlist = new ObjectList();
                Storage.userName = "";
                Storage.reset();
                if (Storage.userName.length() > 0 && !Storage.isBlocked()) {
                    changePasswordButton.label = new StringBuffer(String.valueOf(Strings.changePassword)).append(" ").append(Storage.userName).toString();
                    objectlist.add(changePasswordButton);
                }
                objectlist.add(forumButton);
                objectlist.add(lowGraphicsButton);
                objectlist.add(creditsButton);
                objectlist.add(quitButton);
                MainCanvas.transitionOverlay.show(objectlist, 2, Strings.menu);
                break;
            // Switches between the two modes and swaps the right soft key to match.
            case 2:
                if (loginMode == 0) {
                    loginMode = 1;
                } else {
                    loginMode = 0;
                }
                updateButtons();
                break;
//exit
            case 4:
                // Quitting asks for confirmation first; only command 5 from that dialog's button
                // exits.
                MainCanvas.showListWithButton(Strings.confirmQuit, new UiButton(Strings.quit, 5, this), true);
                break;
            case 5:
                GameMidlet.exitApp();
                break;
//graphic
            case 6:
                // Flips the setting and relabels the button, then stores it as a single byte (1
                // for low); a failed save is ignored and the toggle still holds for this session.
                MainCanvas.lowGraphics = !MainCanvas.lowGraphics;
                lowGraphicsButton.label = new StringBuffer(String.valueOf(Strings.highGraphics)).append(Strings.graphicsLabel).toString();
                if (MainCanvas.lowGraphics) {
                    lowGraphicsButton.label = new StringBuffer(String.valueOf(Strings.lowGraphics)).append(Strings.graphicsLabel).toString();
                }
                try {
                    MathUtil.saveRecord("SUB_LOWGRAPHIC", new byte[]{(byte) (MainCanvas.lowGraphics ? 1 : 0)});
                } catch (Exception ex) {
                }
                break;
//IP
            case 8:
                // Asks for a server address written as IP/PORT, with command 9 on the OK button.
                ipDialog = new PromptDialog();
                ipDialog.showInput("NHAP IP", new UiButton("OK", 9, this), false, "IP/PORT");
                MainCanvas.currentDialog = ipDialog;
                break;
            // Empty input deletes the stored address and returns at once, so super.handleCommand
            // is skipped only on this path.
            case 9:
                MainCanvas.statusText = this.ipDialog.inputField.getText().trim();
                if (MainCanvas.statusText.length() == 0) {
                    GameMidlet.deleteRecord("Main_IPNEW");
                    return;
                }
                String[] parts = TextRenderer.split(MainCanvas.statusText, "/");
                if (parts.length < 2) {
                    MainCanvas.showMessage("IP/PORT");
                    break;
                }
                MainCanvas.showMessage(new StringBuffer("IP:").append(parts[0]).append("\nPORT:").append(parts[1]).toString());
                // The whole trimmed text is saved as one UTF string, not the split parts; write or
                // save failures are ignored.
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bout);
                try {
                    out.writeUTF(MainCanvas.statusText);

                    GameMidlet.saveRecord("Main_IPNEW", bout.toByteArray());
                    out.close();
                } catch (Exception ex) {
                }
                break;
            // Each link button carries command 11 and its own index 0 to 3, which case 11 passes
            // to openUrl as one of four fixed links.
            case 10:
                objectlist = new ObjectList();
                objectlist.add(new UiButton(Strings.websiteLink, 11, 0, this));
                objectlist.add(new UiButton(Strings.forumLink, 11, 1, this));
                objectlist.add(new UiButton(Strings.changePasswordLink, 11, 2, this));
                objectlist.add(new UiButton(Strings.forgotPasswordLink, 11, 3, this));
                MainCanvas.transitionOverlay.show(objectlist, 2, Strings.links);
                break;
            case 11:
                String s1 = "";
                // An index outside 0 to 3 leaves the link empty, and openUrl is still called with
                // it.
                if (j == 0) {
                    s1 = "http://game.example/index.php";
                } else if (j == 1) {
                    s1 = "http://game.example/forum/game.html";
                } else if (j == 2) {
                    s1 = "http://game.example/forum/change-password.html";
                } else if (j == 3) {
                    s1 = "http://game.example/forum/forgot-password.html";
                }
                GameMidlet.openUrl(s1);
                break;
        }
        // Every command except the empty address input also reaches the parent handler.
        super.handleCommand(i, j);
    }

    public final void paint(Graphics2 graphics) {
        // Errors thrown while drawing the effect layers are swallowed, so the rest of the menu
        // still draws.
        try {
            if (MainCanvas.effectLayerA != null) {
                MainCanvas.effectLayerA.paintBack(graphics);
                MainCanvas.effectLayerA.paintMiddle(graphics);
                MainCanvas.effectLayerA.paintFront(graphics);
            }
        } catch (Exception ex) {
        }
        paintWorld(graphics);
        // The panel is centred, so its left edge is centerX - panelWidth / 2 and it widens evenly
        // on both sides.
        Draw.drawPanel(graphics, Screen.centerX - panelWidth / 2, menuTop, panelWidth, panelHeight);
        graphics.drawImage(Draw.menuLogo, 20, 20, 3);
        // The background is drawn between two transformCanvas calls, which limits that change to
        // the background.
        MainCanvas.transformCanvas(graphics);
        graphics.drawImage(Draw.menuBackground, Screen.centerX, menuTop / 2, 3);
        MainCanvas.transformCanvas(graphics);
        // Clips to the panel's current horizontal extent so the fields appear as the panel opens.
        graphics.clipRect(Screen.centerX - panelWidth / 2, 0, panelWidth, Screen.height);
        // The flag turns true once the panel's left edge passes the field's x; with the field at
        // centerX - 60 that needs panelWidth over 120.
        nameField.paintSliding(graphics, Screen.centerX - panelWidth / 2 < nameField.x);
        graphics.clipRect(Screen.centerX - panelWidth / 2, 0, panelWidth, Screen.height);
        passwordField.paintSliding(graphics, Screen.centerX - panelWidth / 2 < passwordField.x);
        TextRenderer.smallFont.drawString(graphics, "Ver: 0.1.2", Screen.width - 2, 2, 1);
        super.paint(graphics);
    }

    public static void paintWorld(Graphics2 graphics) {
        // Entities are sorted before drawing so the later ones are painted over the earlier ones.
        MathUtil.sortItems(worldObjects);
        for (int i = 0; i < worldObjects.size(); i++) {
            CombatEntity entity = (CombatEntity) worldObjects.get(i);
            entity.draw(graphics);
            // Copies each entity's posY into tickRate after drawing it.
            entity.tickRate = entity.posY;
        }

        // Effect controllers are drawn after all entities, so they appear on top.
        for (int i = 0; i < objects.size(); i++) {
            BossAttackController mc2 = (BossAttackController) objects.get(i);
            mc2.onTick(graphics);
        }
    }

    public static void updateWorld() {
        // An entity is updated first and removed only if that update left it dead; i-- keeps the
        // loop from skipping the entry that moves into the freed slot.
        for (int i = 0; i < worldObjects.size(); i++) {
            CombatEntity entity = (CombatEntity) worldObjects.get(i);
            entity.update();

            if (!entity.dead) {
                continue;
            }

            worldObjects.remove(entity);
            i--;
        }

        // Controllers advance once per tick and are removed once frozen, with the same index
        // step-back.
        for (int i = 0; i < objects.size(); i++) {
            BossAttackController controller = (BossAttackController) objects.get(i);
            controller.advance();
            if (controller.isFrozen) {
                objects.remove(controller);
                i--;
            }
        }

        if (MathUtil.randomIndex(20) == 0) {
            worldObjects.size();
        }
    }

    public final void update() {
        // Opening slide: the width grows by slideStep and slideStep grows by 15 up to 100. From 5
        // with step 6 the widths are 11, 32, 68, 119, then 185 is clamped to 155, which ends the
        // slide.
        if (panelWidth < targetWidth) {
            panelWidth += slideStep;
            if (panelWidth > targetWidth) {
                panelWidth = targetWidth;
                // On reaching the target the step is set to 15, but the growth check below still
                // runs in the same tick and leaves it at 30.
                slideStep = 15;
            }
            if (slideStep < 100) {
                slideStep += 15;
                if (slideStep > 100) {
                    slideStep = 100;
                }
            }
        }
        if (MainCanvas.effectLayerA != null) {
            MainCanvas.effectLayerA.update();
        }
        nameField.update();
        passwordField.update();
        updateWorld();
    }

    public final void handleInput() {
        // Keys 8 and 2 have the same effect, since with two fields moving either way means
        // switching to the other field.
        if (MainCanvas.keyPressedFlags[8]) {
            // The other field gains focus only when canUsePointer() is true; otherwise the key
            // just removes focus.
            if (nameField.isFocused()) {
                nameField.setFocused(false);
                if (MainCanvas.canUsePointer()) {
                    passwordField.setFocused(true);
                }
            } else if (passwordField.isFocused()) {
                if (MainCanvas.canUsePointer()) {
                    nameField.setFocused(true);
                }
                passwordField.setFocused(false);
            }
            // Clears the key flag so one press moves focus only once, then points the middle soft
            // key at the focused field.
            MainCanvas.clearKeyPressedAt(8);
            updateFocus();
        } else if (MainCanvas.keyPressedFlags[2]) {
            if (nameField.isFocused()) {
                nameField.setFocused(false);
                if (MainCanvas.canUsePointer()) {
                    passwordField.setFocused(true);
                }
            } else if (passwordField.isFocused()) {
                if (MainCanvas.canUsePointer()) {
                    nameField.setFocused(true);
                }
                passwordField.setFocused(false);
            }
            MainCanvas.clearKeyPressedAt(2);
            updateFocus();
        }

        // Runs after the focus change so the parent sees the updated soft keys, then recalculates
        // the layout.
        super.handleInput();
        refreshLayout();
    }

    public final void handlePointer() {
        super.handlePointer();
        nameField.refresh();
        passwordField.refresh();
    }

    public final void connect(boolean flag, byte loginType, String s, String s1) {
        // Opens the main server connection before anything is queued to PacketSender.
        MainCanvas.connectMainServer();
        // With flag set, first sends single-byte requests 4, 10 and 8, then 11 only while
        // PacketSender is not active and 13 only while Config.shortGrid is null.
        if (flag) {
            PacketSender.getInstance().sendByte((byte) 4);
            PacketSender.getInstance().sendByte((byte) 10);
            PacketSender.getInstance().sendByte((byte) 8);
            if (!PacketSender.active) {
                PacketSender.getInstance().sendByte((byte) 11);
            }
            if (Config.shortGrid == null) {
                PacketSender.getInstance().sendByte((byte) 13);
            }
        }
        // connected is read after connectMainServer returns. If it is false the queued requests
        // are cancelled and a failure message replaces the login.
        if (!connected) {
            PacketSender.getInstance().sendCancel();
            MainCanvas.showTextMessage(Strings.connectionFailed, false);
            return;
        } else {
            PacketSender.getInstance().sendLogin(s, s1, loginType);
            MainCanvas.showTextMessage(Strings.loggingIn, true);
            return;
        }
    }

    public final void onSelect(int i) {
        // Key input goes to the name field first; the password field gets it only when the name
        // field is not focused.
        if (nameField.isFocused()) {
            nameField.onKey(i);
            return;
        }
        if (passwordField.isFocused()) {
            passwordField.onKey(i);
        }
    }

    private void updateFocus() {
        // Only keypad devices link the middle soft key to a field's button; if neither field is
        // focused the key stays as it was.
        if (!MainCanvas.hasPointerEvents) {
            if (nameField.isFocused()) {
                middleSoftKey = nameField.button;
            } else if (passwordField.isFocused()) {
                middleSoftKey = passwordField.button;
            }
        }
    }

    public static void addEffect(short effectId, int i, int j, int l, byte flags, CombatEntity owner) {
        // Adds the effect to the list that paintWorld and updateWorld walk as BossAttackController
        // entries until it freezes.
        EnemyAttack mc = new EnemyAttack(effectId, (byte) i, j, l, flags, owner);
        objects.add(mc);
    }

    public static void clears() {
        // Sets both world lists to null, so clearWorld, paintWorld, updateWorld and addEffect need
        // cinitclone() to run again before use.
        connected = false;
        menuTop = 0;
        objects = null;
        worldObjects = null;
    }
}
