/*
 * Shows a modal dialog in one of two modes. showMessage wraps a message into lines and adds one
 * prompt field. showChoices adds one text field per label and records an action code. The
 * multiChoice flag picks which fields paint, handleKey, update, refresh and processInput work on.
 * Button code 0 collects the entered texts and sends them with the action code, then closes
 * everything and shows a waiting message; code -1 closes the popup or the overlay. Layout uses
 * static padding and bottomMargin, which the constructor sets and clears or cinitclone reset to 0.
 * A dialog laid out before any DialogBox is built therefore gets no extra space.
 */
package game;

import game.com.dorverio.onepiece.Font;
import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Screen;
import game.com.dorverio.onepiece.TextField;

public final class DialogBox
extends OverlayBase {
    private String title;
    private boolean multiChoice = false;
    private boolean dismissed = false;
    public TextField promptField;
    public TextField[] optionFields;
    /**
     * Set only by showChoices; showMessage leaves it unchanged, so a prompt reply is sent with the
     * code from the last showChoices call, or 0 if there was none.
     */
    private short actionCode;
    private static int bottomMargin = 0;
    private static int padding = 0;
    private Font font = Font.regular;
    private static Button defaultButton;
    private Button closeButton = new Button(Strings.backLabel, -1);

    public void onButton(int n, int n2) {
        String[] stringArray;
        switch (n) {
            case -1: {
                if (Game.popup != null) {
                    Game.popup = null;
                    break;
                }
                Game.overlay = null;
                break;
            }
            case 0: {
                int n3;
                if (this.optionFields != null) {
                    stringArray = new String[this.optionFields.length];
                    for (n3 = 0; n3 < this.optionFields.length; ++n3) {
                        stringArray[n3] = this.optionFields[n3].getText();
                    }
                } else {
                    // When there are neither option fields nor a prompt field, the method returns
                    // here without calling super.onButton.
                    if (this.promptField == null) return;
                    stringArray = new String[1];
                    stringArray[0] = this.promptField.getText();
                }
                // In choice mode the strings are sent in field order, one per option label.
                ServerSender.getInstance().sendShortStrings(this.actionCode, stringArray);
                Game.closeAll();
                Game.openMessage(Strings.waitMessage, true);
                break;
            }
        }
        // Runs for every code after the switch, including -1 and codes this method does not
        // handle.
        super.onButton(n, n2);
    }

    public void showMessage(String string, Button button, boolean bl, String string2) {
        this.multiChoice = false;
        this.dismissed = false;
        this.primaryButton = null;
        this.focused = null;
        this.secondaryButton = null;
        this.optionFields = null;
        // A null button clears Game.popup. The pointer branch below still calls methods on the
        // button.
        if (button == null) {
            Game.popup = null;
        }
        // Width is screen width minus 30, capped at 200. A 176 px screen gives 146, and a 320 px
        // screen gives 290, capped to 200. The text is wrapped to 20 px less, leaving a 10 px
        // margin on each side.
        this.width = Screen.width - 30;
        if (this.width > 200) {
            this.width = 200;
        }
        this.lines = this.font.wrapText(string, this.width - 20);
        this.title = string2;
        // Height is 10 px, plus 15 px per wrapped line, plus one field line and one header row,
        // plus the static margins. For example, 3 lines give 55 + lineHeight + rowHeight +
        // bottomMargin + padding.
        this.height = 10 + 15 * this.lines.length + TextField.lineHeight() + Game.rowHeight;
        this.height += bottomMargin + padding;
        this.left = Screen.centerX - this.width / 2;
        // Places the dialog so that its bottom edge, top + height, sits at Screen.height - 2 *
        // rowHeight + 15, whatever the height is.
        this.top = Screen.height - (Game.rowHeight << 1) - this.height + 15;
        // The prompt's top is 8 + lineHeight above the bottom margin, so it sits under the message
        // lines and above the confirm button.
        this.promptField = new TextField(this.left + 10, this.top + this.height - bottomMargin - (8 + TextField.lineHeight()), this.width - 20);
        this.promptField.setMaxLength(100);
        if (bl) {
            // bl selects input mode 1 on the prompt; otherwise the field keeps its default mode.
            this.promptField.setInputMode(1);
        }
        this.promptField.setText("");
        if (Game.pointerEnabled) {
            button.setLayout(this.left + this.width / 2, this.top + this.height - Button.defaultHeight / 2 - 5, null, button.label);
            this.closeButton.setLayout(this.left + this.width - 13, this.top + 13, TargetPanel.backdrop, "");
            this.focused = this.closeButton;
            this.primaryButton = button;
            // In pointer mode the message text also becomes the prompt's caption.
            this.promptField.caption = string;
            if (Game.canInteract()) {
                this.promptField.setFocused(true);
            }
            // Records the focus and primary button chosen here in the inherited saved fields.
            this.savedFocus = this.focused;
            this.savedPrimary = this.primaryButton;
            return;
        }
        this.secondaryButton = button;
        // In keypad mode the close button becomes the primary action and the caller's button the
        // secondary, and focus follows the prompt's own focus button.
        this.primaryButton = this.closeButton;
        this.promptField.setFocused(true);
        this.focused = this.promptField.focusButton;
    }

    /**
     * When button is null, the shared defaultButton created by the constructor is used.
     */
    public void showChoices(String[] stringArray, String string, short s, Button button) {
        if (button == null) {
            button = defaultButton;
        }
        this.actionCode = s;
        this.multiChoice = true;
        this.dismissed = false;
        this.primaryButton = null;
        this.focused = null;
        this.secondaryButton = null;
        // Choice dialogs are capped at 160 px, narrower than message dialogs.
        this.width = Screen.width - 30;
        if (this.width > 160) {
            this.width = 160;
        }
        this.optionFields = new TextField[stringArray.length];
        this.lines = stringArray;
        this.title = string;
        // Each option takes 18 + lineHeight px. For 2 options: 6 + 2 * (18 + lineHeight) +
        // rowHeight + bottomMargin + padding.
        this.height = 6 + (18 + TextField.lineHeight()) * this.lines.length + Game.rowHeight;
        this.height += bottomMargin + padding;
        this.left = Screen.centerX - this.width / 2;
        this.top = Screen.height - (Game.rowHeight << 1) - this.height + 15;
        for (int i = 0; i < this.optionFields.length; ++i) {
            // Option i starts at top + 8 + padding + rowHeight + i * (18 + lineHeight), one slot
            // per label.
            this.optionFields[i] = new TextField(this.left + 10, this.top + 8 + (18 + TextField.lineHeight()) * i + padding + Game.rowHeight, this.width - 20);
            this.optionFields[i].setText("");
        }
        if (Game.pointerEnabled) {
            this.closeButton.setLayout(this.left + this.width - 13, this.top + 13, TargetPanel.backdrop, "");
            this.focused = this.closeButton;
            button.setLayout(this.left + this.width / 2, this.top + this.height - Button.defaultHeight / 2 - 5, null, button.label);
            this.primaryButton = button;
            // In pointer mode the first option gets focus, and focus is saved, only when the game
            // allows interaction.
            if (Game.canInteract()) {
                this.optionFields[0].setFocused(true);
                this.savedFocus = this.focused;
                this.savedPrimary = this.primaryButton;
            }
        } else {
            this.secondaryButton = button;
            this.primaryButton = this.closeButton;
        }
        if (!Game.pointerEnabled) {
            // In keypad mode the first option always gets focus, and the dialog's focus moves to
            // that field's button.
            this.optionFields[0].setFocused(true);
            this.focused = this.optionFields[0].focusButton;
        }
    }

    public void paint(ScaledGraphics scaledGraphics) {
        Game.resetCamera(scaledGraphics);
        Drawing.drawFrame(scaledGraphics, this.left, this.top, this.width, this.height, (byte)2, 4);
        scaledGraphics.setColor(-805042);
        // The title strip starts 15 px in from the left and ends 10 px short of the right edge
        // (width - 25 wide), 16 px tall.
        scaledGraphics.fillRoundedRect(this.left + 15, this.top + 5, this.width - 25, 16, 4, 4);
        Font.heading.drawString(scaledGraphics, this.title, this.left + this.width / 2, this.top + 7, 2);
        // n is the first row below the padding and header. A choice label is drawn at n - 5 + i *
        // slot, and its field is at n + 8 + i * slot, so each label sits 13 px above its field.
        int n = this.top + padding + Game.rowHeight;
        if (this.multiChoice) {
            for (int i = 0; i < this.optionFields.length; ++i) {
                this.font.drawString(scaledGraphics, this.lines[i], Screen.width / 2, n - 5 + i * (18 + TextField.lineHeight()), 2);
                this.optionFields[i].paint(scaledGraphics);
            }
        } else {
            for (int i = 0; i < this.lines.length; ++i) {
                this.font.drawString(scaledGraphics, this.lines[i], Screen.width / 2, n + i * 15 - 5, 2);
            }
            this.promptField.paint(scaledGraphics);
        }
        super.paintButtons(scaledGraphics);
    }

    public void handleKey(int n) {
        // Keys go only to the focused option; if none is focused the key is dropped.
        if (this.multiChoice) {
            for (int i = 0; i < this.optionFields.length; ++i) {
                if (!this.optionFields[i].isFocused()) continue;
                this.optionFields[i].handleKey(n);
                return;
            }
        } else {
            this.promptField.handleKey(n);
        }
    }

    /**
     * Order per frame: key navigation and buttons, then field refresh, then field updates, then
     * the base update.
     */
    public void update() {
        this.processInput();
        this.refresh();
        if (this.multiChoice) {
            for (int i = 0; i < this.optionFields.length; ++i) {
                this.optionFields[i].update();
            }
        } else if (this.promptField != null) {
            this.promptField.update();
            // In keypad mode the dialog's focus is pointed back at the prompt's focus button
            // whenever they differ.
            if (!Game.pointerEnabled && this.focused != this.promptField.focusButton) {
                this.focused = this.promptField.focusButton;
            }
        }
        super.update();
    }

    public void processInput() {
        if (this.multiChoice) {
            // Moves the focus to the next or previous option, wrapping around at the ends.
            if (Game.keyHeldFlags[8]) {
                for (int i = 0; i < this.optionFields.length; ++i) {
                    if (!this.optionFields[i].isFocused()) continue;
                    this.optionFields[i].setFocused(false);
                    // With 3 options and index 2 focused, the next step wraps to index 0; the loop
                    // stops after the first focused field.
                    if (i < this.optionFields.length - 1) {
                        this.optionFields[i + 1].setFocused(true);
                        if (!Game.pointerEnabled) {
                            this.focused = this.optionFields[i + 1].focusButton;
                        }
                    } else {
                        this.optionFields[0].setFocused(true);
                        if (!Game.pointerEnabled) {
                            this.focused = this.optionFields[0].focusButton;
                        }
                    }
                    break;
                }
                // The flag is cleared after handling, whether or not any option was focused.
                Game.clearKeyHeldAt(8);
            } else if (Game.keyHeldFlags[2]) {
                for (int i = 0; i < this.optionFields.length; ++i) {
                    if (!this.optionFields[i].isFocused()) continue;
                    this.optionFields[i].setFocused(false);
                    if (i > 0) {
                        this.optionFields[i - 1].setFocused(true);
                        if (!Game.pointerEnabled) {
                            this.focused = this.optionFields[i - 1].focusButton;
                        }
                    } else {
                        this.optionFields[this.optionFields.length - 1].setFocused(true);
                        if (!Game.pointerEnabled) {
                            this.focused = this.optionFields[this.optionFields.length - 1].focusButton;
                        }
                    }
                    break;
                }
                Game.clearKeyHeldAt(2);
            }
        }
        super.processInput();
        // Buttons are updated after the base input handling has run.
        this.updateButtons();
    }

    public void refresh() {
        if (this.multiChoice) {
            for (int i = 0; i < this.optionFields.length; ++i) {
                this.optionFields[i].refresh();
            }
        } else if (this.promptField != null) {
            this.promptField.refresh();
        }
        super.refresh();
    }

    /**
     * Unlike cinitclone, this also drops the shared default button.
     */
    public static void clears() {
        bottomMargin = 0;
        padding = 0;
        defaultButton = null;
    }

    public static void cinitclone() {
        bottomMargin = 0;
        padding = 0;
    }

    static {
        // Static initializers run in source order, so the class is registered before cinitclone
        // resets the margins.
        Static.regClass(32);
    }

    static {
        DialogBox.cinitclone();
    }

    /**
     * Each new dialog replaces the shared default button and padding. bottomMargin is set only in
     * pointer mode and otherwise keeps its current value, 0 after a reset.
     */
    public DialogBox() {
        defaultButton = new Button(Strings.okLabel, 0);
        padding = 15;
        if (Game.pointerEnabled) {
            bottomMargin = Button.defaultHeight + 5;
        }
    }
}
