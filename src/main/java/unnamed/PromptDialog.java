/*
 * Modal dialog with two layouts: showInput wraps a message above one text field, and showList
 * gives each string its own text field. Confirm (command 0) sends the field texts with
 * selectedIndex through PacketSender, clears the screens and shows a wait message. Back (-1)
 * closes MainCanvas.currentDialog if set, else overlayDialog. Each frame, update() runs key
 * navigation, refresh and field updates, and the soft keys depend on whether the device has
 * pointer events.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextField;
import com.dorverio.onepiece.TextRenderer;

public final class PromptDialog extends ScreenOverlay {

    public TextField inputField;
    private UiButton backButton;
    public TextField[] options;
    private boolean isList = false;
    private boolean hasFocus = false;
    private String title;
    private static int topPad;
    private static int inset;
    private short selectedIndex;
    private TextRenderer font = TextRenderer.defaultFont;
    private static UiButton defaultAction;

    static {
        Static.regClass(32);
        cinitclone();
    }

    public static void cinitclone() {
        topPad = 0;
        inset = 0;
    }

    /**
     * defaultAction is static, so each new dialog replaces the button that every list shown
     * without its own button uses.
     */
    public PromptDialog() {
        backButton = new UiButton(Strings.back, -1);
        defaultAction = new UiButton(Strings.confirm, 0);
        inset = 15;
        // Only pointer devices set topPad, which makes room for the action button drawn inside the
        // bottom of the panel.
        if (MainCanvas.hasPointerEvents) {
            topPad = UiButton.defaultHeight + 5;
        }
    }

    @Override
    public final void handleCommand(int i, int i1) {
        switch (i) {
            case -1: {
                if (MainCanvas.currentDialog != null) {
                    MainCanvas.currentDialog = null;
                } else {
                    MainCanvas.overlayDialog = null;
                }
                break;
            }
            case 0: {
                String[] textLines;
                // List texts win over the single field; with neither the method returns without
                // calling the parent handler.
                if (options != null) {
                    textLines = new String[options.length];
                    for (int j = 0; j < options.length; j++) {
                        textLines[j] = options[j].getText();
                    }
                } else if (inputField != null) {
                    textLines = new String[1];
                    textLines[0] = inputField.getText();
                } else {
                    return;
                }

                // selectedIndex is set only by showList, so a dialog built only through showInput
                // sends its starting value 0.
                PacketSender.getInstance().sendStringArray(selectedIndex, textLines);
                MainCanvas.clearScreens();
                MainCanvas.showTextMessage(Strings.pleaseWait, true);
                break;
            }
        }
        super.handleCommand(i, i1);
    }

    public final void showInput(String s, UiButton button, boolean flag, String s1) {
        isList = false;
        hasFocus = false;
        leftSoftKey = null;
        middleSoftKey = null;
        rightSoftKey = null;
        // A null button clears the current dialog; the pointer layout below still calls methods on
        // the button.
        if (button == null) {
            MainCanvas.currentDialog = null;
        }
        // The panel is the screen width less 30, capped at 200; a 176-wide screen gives 146.
        panelWidth = Screen.width - 30;
        if (panelWidth > 200) {
            panelWidth = 200;
        }
        lines = font.wrap(s, panelWidth - 20);
        title = s1;
        // Height comes from 10 plus 15 per wrapped message line, one text field line, the base
        // line height, then topPad and inset.
        panelHeight = 10 + 15 * lines.length + TextField.getLineHeight() + MainCanvas.lineHeightBase;
        panelHeight += topPad + inset;
        panelX = Screen.centerX - panelWidth / 2;
        // Places the panel so its bottom sits 15 pixels into the two base-height rows kept clear
        // at the bottom of the screen.
        panelY = (Screen.height - (MainCanvas.lineHeightBase << 1)) - panelHeight + 15;
        // The text field sits at the bottom of the panel, above topPad, indented 10 pixels on both
        // sides.
        inputField = new TextField(panelX + 10, (panelY + panelHeight) - topPad - (8 + TextField.getLineHeight()), panelWidth - 20);
        inputField.setMaxLength(100);
        // flag selects input type 1 for the field.
        if (flag) {
            inputField.setInputType(1);
        }
        inputField.setText("");
        // Pointer layout: the action button is centred on the bottom edge, back becomes a small
        // button in the top-right corner, and the message is also set as the field's prompt.
        if (MainCanvas.hasPointerEvents) {
            button.setLayout(panelX + panelWidth / 2, (panelY + panelHeight) - UiButton.defaultHeight / 2 - 5, null, button.label);
            backButton.setLayout(panelX + panelWidth - 13, panelY + 13, MenuPanel.labelFont, "");
            middleSoftKey = backButton;
            leftSoftKey = button;
            inputField.prompt = s;
            if (MainCanvas.canUsePointer()) {
                inputField.setFocused(true);
            }
            // Keeps the chosen soft keys in savedSelected and savedLeft.
            savedSelected = middleSoftKey;
            savedLeft = leftSoftKey;
        } else {
            // Keypad layout: action on the right, back on the left, and the middle key drives the
            // text field.
            rightSoftKey = button;
            leftSoftKey = backButton;
            inputField.setFocused(true);
            middleSoftKey = inputField.button;
        }
    }

    public final void showList(String[] textLines, String title, short selectedIndex, UiButton button) {
        // Without a button the list uses the shared default confirm action.
        if (button == null) {
            button = defaultAction;
        }
        this.selectedIndex = selectedIndex;
        isList = true;
        hasFocus = false;
        leftSoftKey = null;
        middleSoftKey = null;
        rightSoftKey = null;
        panelWidth = Screen.width - 30;
        if (panelWidth > 160) {
            panelWidth = 160;
        }
        // One text field per label; the code reads options[0] below, so textLines must not be
        // empty.
        options = new TextField[textLines.length];

        lines = textLines;
        this.title = title;
        // Each row takes one field line plus 18 pixels for its label; with a line height of 20,
        // three rows give 114 + 6 + base height, plus topPad and inset.
        panelHeight = (TextField.getLineHeight() + 18) * this.lines.length + 6 + MainCanvas.lineHeightBase;
        panelHeight += topPad + inset;
        panelX = Screen.centerX - panelWidth / 2;
        panelY = (Screen.height - (MainCanvas.lineHeightBase << 1)) - panelHeight + 15;

        for (int i2 = 0; i2 < options.length; i2++) {
            // Rows start below the inset and the base-height title area and are spaced one row
            // height apart.
            options[i2] = new TextField(panelX + 10, panelY + 8 + (TextField.getLineHeight() + 18) * i2 + inset + MainCanvas.lineHeightBase, panelWidth - 20);
            options[i2].setText("");
        }

        if (MainCanvas.hasPointerEvents) {
            backButton.setLayout(panelX + panelWidth - 13, panelY + 13, MenuPanel.labelFont, "");
            middleSoftKey = backButton;
            button.setLayout(panelX + panelWidth / 2, (panelY + panelHeight) - UiButton.defaultHeight / 2 - 5, null, button.label);
            leftSoftKey = button;
            // On pointer devices the first field gets focus and the soft keys are saved only when
            // canUsePointer() is true.
            if (MainCanvas.canUsePointer()) {
                options[0].setFocused(true);
                savedSelected = middleSoftKey;
                savedLeft = leftSoftKey;
            }
        } else {
            rightSoftKey = button;
            leftSoftKey = backButton;
        }
        // Keypad devices always start on the first field, with the middle soft key driving it.
        if (!MainCanvas.hasPointerEvents) {
            options[0].setFocused(true);
            middleSoftKey = options[0].button;
        }
    }

    @Override
    public final void paint(Graphics2 graphics) {
        MainCanvas.transformCanvas(graphics);
        Draw.drawPanel(graphics, panelX, panelY, panelWidth, panelHeight, (byte) 2, 4);
        graphics.setColor(-805042);
        graphics.fillRoundRect(panelX + 15, panelY + 5, panelWidth - 25, 16, 4, 4);
        TextRenderer.titleFont.drawString(graphics, title, panelX + panelWidth / 2, panelY + 7, 2);
        // Content starts below the title strip, inset pixels plus the base line height under the
        // panel top.
        int i = panelY + inset + MainCanvas.lineHeightBase;

        if (isList) {
            for (int i2 = 0; i2 < options.length; i2++) {
                // Each label is drawn 5 pixels above its row's start, centred on the screen, and
                // its field is then painted at its own position.
                font.drawString(graphics, lines[i2], Screen.width / 2, i - 5 + i2 * (TextField.getLineHeight() + 18), 2);
                options[i2].paint(graphics);
            }

        } else {
            for (int i1 = 0; i1 < lines.length; i1++) {
                font.drawString(graphics, lines[i1], Screen.width / 2, i + i1 * 15 - 5, 2);
            }
            inputField.paint(graphics);
        }
        super.paintControls(graphics);
    }

    @Override
    public final void onKey(int i) {
        // Only the first focused field in the list receives the key.
        if (isList) {
            for (int j = 0; j < options.length; j++) {
                if (options[j].isFocused()) {
                    options[j].onKey(i);
                    return;
                }
            }

        } else {
            inputField.onKey(i);
        }
    }

    public final void update() {
        // Navigation and refresh run before the fields update, so focus changes made this frame
        // take effect at once.
        handleInput();
        refresh();
        if (isList) {
            for (int i = 0; i < options.length; i++) {
                options[i].update();
            }

        } else if (inputField != null) {
            inputField.update();
            // On keypad devices the middle soft key is pinned back to the input field's button
            // every frame.
            if (!MainCanvas.hasPointerEvents && middleSoftKey != inputField.button) {
                middleSoftKey = inputField.button;
            }
        }
        super.update();
    }

    public final void handleInput() {
        if (isList) {
            // Key 8 moves focus to the next field, wrapping from the last to the first; with 3
            // fields, field 2 goes to field 0.
            if (MainCanvas.keyPressedFlags[8]) {
                for (int i = 0; i < options.length; i++) {
                    if (options[i].isFocused()) {
                        options[i].setFocused(false);
                        // With no focused field nothing moves, but the key flag is still cleared
                        // below.
                        if (i < options.length - 1) {
                            options[i + 1].setFocused(true);
                            if (!MainCanvas.hasPointerEvents) {
                                middleSoftKey = options[i + 1].button;
                            }
                        } else {
                            options[0].setFocused(true);
                            if (!MainCanvas.hasPointerEvents) {
                                middleSoftKey = options[0].button;
                            }
                        }
                        break;
                    }
                }

                MainCanvas.clearKeyPressedAt(8);
            } else if (MainCanvas.keyPressedFlags[2]) {
                for (int j = 0; j < options.length; j++) {
                    if (options[j].isFocused()) {
                        options[j].setFocused(false);
                        if (j > 0) {
                            options[j - 1].setFocused(true);
                            if (!MainCanvas.hasPointerEvents) {
                                middleSoftKey = options[j - 1].button;
                            }
                        } else {
                            options[options.length - 1].setFocused(true);
                            if (!MainCanvas.hasPointerEvents) {
                                middleSoftKey = options[options.length - 1].button;
                            }
                        }
                        break;
                    }
                }

                MainCanvas.clearKeyPressedAt(2);
            }
        }
        super.handleInput();
        refreshLayout();
    }

    /**
     * Refreshes only the fields of the active layout before the parent refresh.
     */
    public final void refresh() {
        if (isList) {
            for (int i = 0; i < options.length; i++) {
                options[i].refresh();
            }

        } else if (inputField != null) {
            inputField.refresh();
        }
        super.refresh();
    }

    /**
     * Resets the shared padding and drops the default action until a new dialog is constructed.
     */
    public static void clears() {
        topPad = 0;
        inset = 0;
        defaultAction = null;
    }
}
