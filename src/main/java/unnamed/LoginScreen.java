/*
 * Shows the login menu: a row of buttons near the bottom of the screen, drawn over the animated
 * world backdrop. Keyboard input moves a selected index, and pointer input updates hover. Button
 * commands are turned into MainCanvas.shopScreen calls: command 0 connects with the name saved in
 * the "MAIN_frist_login" record, 1 shows that screen, and 2 connects with an empty name. The
 * static savedName holds the name read from that record and is shared with loginWithSavedName.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class LoginScreen extends MenuScreen {

    public UiButton messageDialog;
    private UiButton buttonRight;
    private UiButton buttonLeft;
    private ObjectList buttons = new ObjectList();
    private static String savedName;
    private int selected = 0;

    public static void cinitclone() {
        savedName = "";
    }

    public LoginScreen() {
        messageDialog = new UiButton(Strings.firstLabel, 0, 0, this);
        // userName is blanked before Storage.reset(), so the three-button layout below is used
        // only when reset() itself supplies a non-empty name.
        Storage.userName = "";
        Storage.reset();
        if (Storage.userName.length() > 0) {
            messageDialog.label = Strings.firstLabel + "\n " + Storage.userName;
            // With three buttons, the first is centred 70 px left of centre and the others follow
            // at 70 px steps. The two-button layout uses ±40 px.
            messageDialog.setLayout(Screen.centerX - 70, Screen.height - 60, null, messageDialog.label);
            messageDialog.loadLines();
            buttons.add(messageDialog);
            buttonLeft = new UiButton(Strings.secondLabel, 2, 0, this);
            buttonLeft.setLayout(Screen.centerX, Screen.height - 60, null, buttonLeft.label);
            buttonLeft.loadLines();
            buttons.add(buttonLeft);
            buttonRight = new UiButton(Strings.thirdLabel, 1, 0, this);
            buttonRight.setLayout(Screen.centerX + 70, Screen.height - 60, null, buttonRight.label);
            buttonRight.loadLines();
            buttons.add(buttonRight);
        } else {
            buttonLeft = new UiButton(Strings.secondLabel, 2, 0, this);
            buttonLeft.setLayout(Screen.centerX - 40, Screen.height - 60, null, buttonLeft.label);
            buttonLeft.loadLines();
            buttons.add(buttonLeft);
            buttonRight = new UiButton(Strings.thirdLabel, 1, 0, this);
            buttonRight.setLayout(Screen.centerX + 40, Screen.height - 60, null, buttonRight.label);
            buttonRight.loadLines();
            buttons.add(buttonRight);
        }
    }

    public final void show() {
        if (GameScene.effectPlayer != null) {
            GameScene.effectPlayer.stop();
        }

        // The effect layer is created only once and then reset each time the screen is shown.
        if (MainCanvas.effectLayerA == null) {
            MainCanvas.effectLayerA = new Inventory();
        }

        MainCanvas.effectLayerA.reset();
        GameScene.playerEntity = null;
        ServerConnection.getInstance().disconnect();
        // Selection returns to the first button, and in keyboard mode only that button is marked
        // hovered.
        this.selected = 0;
        if (!MainCanvas.hasPointerEvents || MainCanvas.isKeyboardEnabled()) {
            for (int index = 0; index < this.buttons.size(); ++index) {
                UiButton button = (UiButton) this.buttons.get(index);
                if (index == this.selected) {
                    button.hovered = true;
                } else {
                    button.hovered = false;
                }
            }
        }

        // The world is cleared unless the current menu is shopScreen or worldMap.
        if (MainCanvas.mainMenu != null && MainCanvas.mainMenu != MainCanvas.shopScreen && MainCanvas.mainMenu != MainCanvas.worldMap) {
            MainMenu.clearWorld();
        }

        super.show();
    }

    public final void autoLogin() {
        // When stored credentials exist, Storage.loadLogin runs before the name and password
        // fields are read, so connect (mode byte 0) gets the loaded values. Otherwise this falls
        // back to loginWithSavedName(false), which does nothing without a first-login record.
        if (MathUtil.loadRecord("MAIN_user_pass") != null) {
            MainCanvas.shopScreen.show();
            Storage.loadLogin();
            MainCanvas.shopScreen.connect(true, (byte) 0, MainCanvas.shopScreen.nameField.getText(), MainCanvas.shopScreen.passwordField.getText());
        } else {
            loginWithSavedName(false);
        }

    }

    public static void loginWithSavedName(boolean forceNewChar) {
        byte[] record;
        // When forced with no record, the stream built from the null array throws inside the try,
        // so savedName ends up empty and connect still runs. readUTF expects a 2-byte length
        // followed by modified UTF-8 text.
        if ((record = MathUtil.loadRecord("MAIN_frist_login")) != null || forceNewChar) {
            ProtocolInfo.selectedIndex = -1;
            savedName = "";
            String empty = "";
            try {
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));
                savedName = input.readUTF();
            } catch (Exception e) {
                savedName = empty;
            }

            MainCanvas.shopScreen.connect(true, (byte) 1, savedName, "");
        }
    }

    public final void handleCommand(int cmd, int value) {
        String empty = "";
        DataInputStream name;
        byte[] record;
        switch (cmd) {
            case 0:
                // Works like loginWithSavedName, except that the connect always happens, with an
                // empty name when the record is missing or unreadable.
                ProtocolInfo.selectedIndex = -1;
                savedName = empty;
                if ((record = MathUtil.loadRecord("MAIN_frist_login")) != null) {
                    try {
                        name = new DataInputStream(new ByteArrayInputStream(record));
                        savedName = name.readUTF();
                    } catch (Exception e) {
                        savedName = empty;
                    }
                }

                MainCanvas.shopScreen.connect(true, (byte) 1, savedName, empty);
                break;
            case 1:
                MainCanvas.shopScreen.show();
                break;
            case 2:
                MainCanvas.shopScreen.connect(true, (byte) 1, empty, empty);
                break;
            default:
                break;
        }
        // The superclass sees every command, including ones handled here.
        super.handleCommand(cmd, value);
    }

    public final void paint(Graphics2 g) {
        // The layers are painted back to front: effects, world, title and logo, then the buttons
        // after transformCanvas, then the superclass on top.
        if (MainCanvas.effectLayerA != null) {
            MainCanvas.effectLayerA.paintBack(g);
            MainCanvas.effectLayerA.paintMiddle(g);
            MainCanvas.effectLayerA.paintFront(g);
        }

        MainMenu.paintWorld(g);
        g.drawImage(Draw.titleSprite, Screen.centerX, MainMenu.menuTop / 2, 3);
        g.drawImage(Draw.logoSprite, 20, 20, 3);
        MainCanvas.transformCanvas(g);

        for (int index = 0; index < this.buttons.size(); ++index) {
            UiButton button = (UiButton) this.buttons.get(index);
            button.render(g, button.posX, button.posY);
        }

        super.paint(g);
    }

    public final void update() {
        MainMenu.updateWorld();
    }

    public final void handleInput() {
        int count = this.buttons.size();
        if ((!MainCanvas.hasPointerEvents || MainCanvas.isKeyboardEnabled()) && count > 0) {
            int previous = this.selected;
            // Action 0 lowers the index and action 2 raises it. Each clears its key so that one
            // press moves only one step.
            if (MainCanvas.isActionHeld(0)) {
                --this.selected;
                MainCanvas.clearActionKeys(0);
            } else if (MainCanvas.isActionHeld(2)) {
                ++this.selected;
                MainCanvas.clearKeyPressedAt(6);
                MainCanvas.clearActionKeys(2);
            }

            // After the index goes through Draw.clamp against the last button index, hover flags
            // are rewritten only when it actually changed.
            this.selected = Draw.clamp(this.selected, count - 1, false);
            if (previous != this.selected && (!MainCanvas.hasPointerEvents || MainCanvas.isKeyboardEnabled())) {
                for (int index = 0; index < count; ++index) {
                    UiButton button = (UiButton) this.buttons.get(index);
                    if (index == this.selected) {
                        button.hovered = true;
                    } else {
                        button.hovered = false;
                    }
                }
            }
        }

        // The activate key is read in pointer mode too, so it fires the button at the current
        // index. The bounds check guards against an index left past the end of the list.
        if (MainCanvas.keyPressedFlags[5]) {
            MainCanvas.clearKeyPressedAt(5);
            if (this.buttons != null && this.selected < this.buttons.size()) {
                ((UiButton) this.buttons.get(this.selected)).activate();
            }
        }

        super.handleInput();
        // Layout is refreshed after the superclass has processed input.
        this.refreshLayout();
    }

    public final void handlePointer() {
        // Every button updates its own hover state before the superclass handles the pointer.
        for (int index = 0; index < this.buttons.size(); ++index) {
            UiButton button = (UiButton) this.buttons.get(index);
            button.updateHover();
        }

        super.handlePointer();
    }

    public static void clears() {
        // cinitclone() restores the empty string; until then savedName stays null.
        savedName = null;
    }

    static {
        Static.regClass(30);
        cinitclone();
    }
}
