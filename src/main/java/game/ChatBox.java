/*
 * Provides one shared chat input overlay built around a single text field, created on first call
 * to getInstance. The static visible flag says whether the chat box is shown: toggle flips it, and
 * the button handler and submit can clear it. Button code 1 submits the text and code 0 cancels.
 * submit sends non-empty text through ServerSender and also stores it on the current battle
 * session. On-screen back and chat buttons exist only when pointer input is off.
 */
package game;

import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Screen;
import game.com.dorverio.onepiece.TextField;

public final class ChatBox
extends Drawing {
    private static ChatBox instance;
    public TextField panel;
    public static boolean visible = false;

    public static ChatBox getInstance() {
        if (ChatBox.instance == null) {
            ChatBox.instance = new ChatBox();
            return ChatBox.instance;
        }
        return ChatBox.instance;
    }

    public void toggle() {
        // The assignment sits inside the condition, so visible is flipped first and editing starts
        // only when the box has just become visible.
        if (ChatBox.visible = !ChatBox.visible) {
            this.panel.beginEdit();
        }
    }

    public void onButton(int n, int n2) {
        switch (n) {
            case 1: {
                this.submit();
                break;
            }
            case 0: {
                Game.resetInput();
                this.panel.setText("");
                ChatBox.visible = false;
                // Case 0 is the last case, so this return ends the method just as leaving the
                // switch would; the field is refocused only in keypad mode.
                if (Game.pointerEnabled) return;
                this.panel.setFocused(true);
            }
        }
    }

    protected ChatBox() {
        this.panel = new TextField();
        this.panel.showFrame = false;
        this.panel.setFocused(true);
        // The field sits 5 px above the button row and is 10 px narrower than the screen; for
        // example a 240 px screen gives width 230 and x (240 - 230) / 2 = 5.
        this.panel.y = Screen.height - Button.defaultHeight - this.panel.height - 5;
        this.panel.width = Screen.width - 10;
        this.panel.x = (Screen.width - this.panel.width) / 2;
        this.panel.setMaxLength(70);
        this.panel.setTitle(Strings.chatLabel);
        if (!Game.pointerEnabled) {
            this.primaryButton = new Button(Strings.backLabel, 0);
            this.secondaryButton = new Button(Strings.chatLabel, 1);
            this.focused = this.panel.getFocusButton();
        }
    }

    public void handleKey(int n) {
        this.panel.handleKey(n);
    }

    public void processInput() {
        this.panel.update();
        super.processInput();
    }

    public void paint(ScaledGraphics scaledGraphics) {
        super.paint(scaledGraphics);
        this.panel.paint(scaledGraphics);
    }

    public void refresh() {
        this.panel.refresh();
        super.refresh();
    }

    public void submit() {
        if (this.panel.getText().length() > 0) {
            // The text is copied to the session before the field is cleared.
            BattleScene.session.currentProjectile = this.panel.getText();
            ServerSender.getInstance().sendChat(this.panel.getText());
            this.panel.setText("");
        }
        // In pointer mode the box closes after any submit, even with empty text; in keypad mode it
        // stays open.
        if (Game.pointerEnabled) {
            ChatBox.visible = false;
        }
    }

    /**
     * Dropping the instance makes the next getInstance build a new box, laid out for the current
     * screen size.
     */
    public static void clears() {
        instance = null;
        visible = false;
    }

    public static void cinitclone() {
        visible = false;
    }

    static {
        Static.regClass(33);
    }

    static {
        ChatBox.cinitclone();
    }
}
