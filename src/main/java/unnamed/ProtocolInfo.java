package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;

/**
 * Character list after login: one button per character the server listed, then a back button.
 * Choosing a character keeps its index in selectedIndex, which every login sends (-1 for none),
 * and sends the character's id to the server. Back returns to the login screen.
 */
public final class ProtocolInfo extends MenuScreen {

    public static ObjectList characters;
    public static byte selectedIndex;
    private ObjectList buttons = new ObjectList();
    private int selected = 0;

    static {
        Static.regClass(12);
        cinitclone();
    }

    public static void cinitclone() {
        characters = new ObjectList();
        selectedIndex = -1;
    }

    /**
     * The single instance is held in MainCanvas.animator and created on first call.
     */
    public static ProtocolInfo getInstance() {
        if (MainCanvas.animator == null) {
            MainCanvas.animator = new ProtocolInfo();
        }
        return MainCanvas.animator;
    }

    /**
     * Builds the buttons from the current list and shows the screen.
     * Buttons are stacked around the screen centre; action 0 carries the character's index.
     */
    public final void show() {
        buttons.clear();
        int count = characters.size() + 1;
        int top = Screen.centerY - (count - 1) * (UiButton.defaultHeight + 6) / 2;
        for (int i = 0; i < characters.size(); i++) {
            CombatEntity character = (CombatEntity) characters.get(i);
            UiButton button = new UiButton(character.displayName, 0, i, this);
            button.setLayout(Screen.centerX, top + i * (UiButton.defaultHeight + 6), null, character.displayName);
            buttons.add(button);
        }
        UiButton back = new UiButton(Strings.backLabel, 1, 0, this);
        back.setLayout(Screen.centerX, top + characters.size() * (UiButton.defaultHeight + 6), null, Strings.backLabel);
        buttons.add(back);
        selected = 0;
        markSelected();
        super.show();
    }

    private void markSelected() {
        if (!MainCanvas.hasPointerEvents || MainCanvas.isKeyboardEnabled()) {
            for (int i = 0; i < buttons.size(); i++) {
                ((UiButton) buttons.get(i)).hovered = i == selected;
            }
        }
    }

    /**
     * Command 0 chooses the character at index value; command 1 goes back to the login screen.
     */
    public final void handleCommand(int cmd, int value) {
        switch (cmd) {
            case 0:
                if (value >= 0 && value < characters.size()) {
                    selectedIndex = (byte) value;
                    PacketSender.getInstance().sendShort(((CombatEntity) characters.get(value)).typeId);
                }
                break;
            case 1:
                selectedIndex = -1;
                MainCanvas.shopScreen.show();
                break;
            default:
                break;
        }
    }

    public final void paint(Graphics2 g) {
        MainCanvas.transformCanvas(g);
        for (int i = 0; i < buttons.size(); i++) {
            UiButton button = (UiButton) buttons.get(i);
            button.render(g, button.posX, button.posY);
        }
        super.paint(g);
    }

    /**
     * Up and down move the selection, fire activates the selected button.
     */
    public final void handleInput() {
        int count = buttons.size();
        if (count > 0) {
            if (MainCanvas.isActionHeld(1)) {
                selected = (selected + count - 1) % count;
                MainCanvas.clearActionKeys(1);
                markSelected();
            } else if (MainCanvas.isActionHeld(3)) {
                selected = (selected + 1) % count;
                MainCanvas.clearActionKeys(3);
                markSelected();
            }
            if (MainCanvas.keyPressedFlags[5]) {
                MainCanvas.clearKeyPressedAt(5);
                ((UiButton) buttons.get(selected)).activate();
            }
        }
        super.handleInput();
    }

    /**
     * A tap on a button activates it.
     */
    public final void handlePointer() {
        for (int i = 0; i < buttons.size(); i++) {
            ((UiButton) buttons.get(i)).updateHover();
        }
        super.handlePointer();
    }

    public static void clears() {
        characters = null;
    }
}
