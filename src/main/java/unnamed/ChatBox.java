/*
 * Chat input overlay kept as one lazily created instance, with the static chatOpen flag shared by
 * toggle, send and the command handler. Command 1 sends the field's text through PacketSender and
 * also stores it as the player entity's pending message. Command 0 cancels: it resets all input,
 * empties the field and closes the box. Without pointer events the soft keys become back, send and
 * the text field's own button.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextField;

public final class ChatBox extends Draw {

    public TextField chatInput;
    private static ChatBox instance;
    public static boolean chatOpen;

    static {
        // Registers the class under id 33 and then sets the static defaults; clears() undoes both
        // the instance and the flag.
        Static.regClass(33);
        cinitclone();
    }

    public static void cinitclone() {
        chatOpen = false;
    }

    public static ChatBox getInstance() {
        // The first call builds the box and every later call returns the same object until
        // clears() drops it.
        if (instance == null) {
            instance = new ChatBox();
            return instance;
        }
        return instance;
    }

    public final void toggle() {
        chatOpen = !chatOpen;
        // Focus is requested only on opening, so closing leaves the field's focus as it was.
        if (chatOpen) {
            chatInput.requestFocus();
        }
    }

    @Override
    public final void handleCommand(int i, int i1) {
        switch (i) {
            case 1: {
                send();
                break;
            }
            case 0: {
                MainCanvas.resetAllInput();
                // Cancelling throws away unsent text, so reopening starts with an empty field.
                chatInput.setText("");
                chatOpen = false;
                if (!MainCanvas.hasPointerEvents) {
                    chatInput.setFocused(true);
                    return;
                }
                break;
            }
        }
    }

    protected ChatBox() {
        chatInput = new TextField();
        chatInput.visible = false;
        chatInput.setFocused(true);
        // Places the field 5 pixels above the bottom button row and centres it with a 5-pixel
        // margin per side, since its width is the screen width minus 10.
        chatInput.y = (Screen.height - UiButton.defaultHeight) - this.chatInput.height - 5;
        chatInput.width = (Screen.width - 10);
        chatInput.x = (Screen.width - this.chatInput.width) / 2;
        chatInput.setMaxLength(70);
        chatInput.setLabel(Strings.chat);

        if (!MainCanvas.hasPointerEvents) {
            leftSoftKey = new UiButton(Strings.back, 0);
            rightSoftKey = new UiButton(Strings.chat, 1);
            middleSoftKey = chatInput.button;
        }
    }

    @Override
    public final void onKey(int i) {
        chatInput.onKey(i);
    }

    @Override
    public final void paint(Graphics2 graphics) {
        super.paint(graphics);
        chatInput.paint(graphics);
    }

    public final void refresh() {
        chatInput.refresh();
        super.refresh();
    }

    public final void handleInput() {
        chatInput.update();
        super.handleInput();
    }

    public final void send() {
        // Empty text is neither sent nor copied to the player entity, but the box may still close
        // below.
        if (this.chatInput.getText().length() > 0) {
            GameScene.playerEntity.pendingMessage = this.chatInput.getText();
            PacketSender.getInstance().sendChatMessage(chatInput.getText());
            this.chatInput.setText("");
        }
        // On pointer devices sending closes the box; on keypad devices it stays open for the next
        // message.
        if (MainCanvas.hasPointerEvents) {
            chatOpen = false;
        }
    }

    public static void clears() {
        instance = null;
        chatOpen = false;
    }
}
