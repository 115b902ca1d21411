/*
 * Options popup with two sliders stepping from 0 to 90 in tens, a two-state toggle and one confirm
 * button. clearPendingState lays out the box and button, and update runs each frame: it advances
 * the tooltip, collapses once dismissed or else expands, reads keys through handleInput when
 * interaction is allowed, then handles pointer input in updateButtons. offsetY is the selected row
 * (0 to 2) shared by key navigation, the highlight in paint and adjustValue, while offsetX is the
 * row pitch used by paint and hit-testing. The three values are static, so they outlast any one
 * dialog.
 */
package game;

import game.com.dorverio.onepiece.Font;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Screen;

public final class OptionsMenu extends PopupDialog {
    static { Static.regClass(7); cinitclone(); }
    /**
     * Both sliders start at 30 and the toggle at 0; clears sets all three to 0 instead.
     */
    public static void cinitclone() {
        secondSliderValue = 30;
        firstSliderValue = 30;
        toggleState = 0;
    }

    public static int secondSliderValue;
    public static int firstSliderValue;
    public static int toggleState;

    /**
     * Only action 4, the id given to the confirm button, is handled: it sets auto-attack, marks
     * the dialog dismissed so the next update collapses it, and calls Confirm.apply.
     */
    public final void handleAction(int action, int button) {
        switch (action) {
            case 4: {
                Hero.autoAttack = true;
                dismissed = true;
                Confirm.apply();
                break;
            }
        }
    }

    public final void clearPendingState() {
        font = Font.standard;

        reset();
        items = new ObjectList();

        firstButton = new Button(MessageType.confirmLabel, 4, this);
        items.addElement(firstButton);

        currentWidth = 160;
        targetWidth = currentWidth;
        margin = 5;
        offsetX = 28;

        mailButton = 160;

        // Projectile and Animator place the 160 by 160 box centered on the screen, raised 5
        // pixels.
        Projectile = (Screen.centerX - currentWidth / 2);
        Animator = (Screen.centerY - mailButton / 2) - 5;

        layoutButtons(-2, false);
    }

    public final void paint(ScaledGraphics gfx) {
        MainCanvas.resetCamera(gfx);

        int bx = Projectile;
        int by = Animator;

        bx += 30;

        GameObject.drawPanel(gfx, Screen.centerX - margin / 2, by, margin, mailButton);
        gfx.setClip(Screen.centerX - margin / 2, 0, margin, Screen.height);

        by += 12;

        gfx.setColor(-805042);

        gfx.fillRoundedRect(Projectile + 10, by, currentWidth - 20, 16, 4, 4);

        by += 3;

        GameObject.drawTitle(gfx, MessageType.optionsTitle, Projectile + currentWidth / 2, by, 2, 6, 5);

        by += offsetX;

        // The highlight is offset by offsetY rows, so it sits on the selected slider or toggle.
        if (MainCanvas.canInteract()) {
            // highlight the selected row
            gfx.setColor(0xfffff666);
            gfx.fillRect((bx - offsetX / 2) + padding / 2, by - offsetX / 4 - 1 + offsetY * offsetX, 100 + offsetX - padding / 2, offsetX);
        }

        gfx.drawRegion(BattleScreen.iconSprite, 0, 0, 10, 10, 0, bx + 4, by + 6, 3);

        BattleScreen.drawBar(gfx, (byte) 1, firstSliderValue * 10, 100, bx + 10, by, 0, 12, 90, 1, false, 0, false);

        by += offsetX;

        gfx.drawRegion(BattleScreen.iconSprite, 0, 10, 10, 10, 0, bx + 4, by + 6, 3);

        BattleScreen.drawBar(gfx, (byte) 2, secondSliderValue * 10, 100, bx + 10, by, 0, 12, 90, 1, false, 0, false);

        by += offsetX;

        Font.label.drawString(gfx, MessageType.toggleLabel, bx, by, 0);

        // The marker x is bx+55 for state 0 and bx+85 for state 1, matching the two radio frames
        // drawn below.
        gfx.drawImage(GameObject.toggleMarker, bx + 55 + 30 * toggleState, by + 6, 3);

        PopupDialog.radioSprite.drawFrame(0, bx + 55, by + 6, 0, 3, gfx);
        PopupDialog.radioSprite.drawFrame(1, bx + 85, by + 6, 0, 3, gfx);


        paintTooltip(gfx);

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Button button = (Button) items.elementAt(i);
                button.paint(gfx, button.anchorX, button.anchorY);
            }
        }
    }

    public final void update() {
        tickTooltip();

        if (dismissed) {
            collapse();
            return;
        }
        expand();

        if (MainCanvas.canInteract()) {
            handleInput();
        }

        updateButtons();
    }

    public final void handleInput() {
        // Only one input is handled per frame; each held group is released after use so a press
        // acts once. Selection is clamped to rows 0 to 2.
        if (MainCanvas.isGroupHeld(1)) {
            if (offsetY > 0) {
                offsetY--;
            }

            MainCanvas.releaseGroup(1);
        } else if (MainCanvas.isGroupHeld(3)) {

            if (offsetY < 2) {
                offsetY++;
            }
            MainCanvas.releaseGroup(3);
        } else if (MainCanvas.isGroupHeld(0)) {

            adjustValue(-1);

            MainCanvas.releaseGroup(0);
        } else if (MainCanvas.isGroupHeld(2)) {

            adjustValue(1);

            MainCanvas.releaseGroup(2);
        } else if (MainCanvas.keyHeldFlags[5]) {
            MainCanvas.clearKeyHeldAt(5);
            if (items != null && selectedIndex < items.size()) {
                ((Button) items.elementAt(selectedIndex)).activate();
            }
        }

        afterInput();
    }

    private void adjustValue(int direction) {
        // Sliders move 10 per step, clamped to 0..90, so 90 plus one step stays 90. The toggle row
        // flips 0 to 1 to 0 whichever direction is pressed, and its tooltip index is 2 plus the
        // new state.
        if (offsetY == 0) {
            firstSliderValue += direction * 10;

            if (firstSliderValue > 90) {
                firstSliderValue = 90;
            }
            if (firstSliderValue < 0) {
                firstSliderValue = 0;
            }

            showTooltip(MessageType.optionTips[0] + firstSliderValue + "%");
        } else if (offsetY == 1) {
            secondSliderValue += direction * 10;

            if (secondSliderValue > 90) {
                secondSliderValue = 90;
            }
            if (secondSliderValue < 0) {
                secondSliderValue = 0;
            }

            showTooltip(MessageType.optionTips[1] + secondSliderValue + "%");
        } else if (offsetY == 2) {
            toggleState++;
            if (toggleState > 1) {
                toggleState = 0;
            }
            showTooltip(MessageType.optionTips[2 + toggleState]);
        }
    }

    public final void updateButtons() {
        int by = Animator;
        int bx = Projectile;

        bx += 30;

        by += 15 + (offsetX - offsetX / 4);

        if (MainCanvas.pressInRect(bx + 10, by, 90, offsetX)) {
            if (MainCanvas.pointerDown || MainCanvas.pointerDragging) {
                // map the pointer position on the bar to a value in steps of 10
                int val = (MainCanvas.pointerX - (bx + 10) + 5) / 9 * 10;

                val = GameObject.clamp(val, 90, false);
                firstSliderValue = val;
                showTooltip(MessageType.optionTips[0] + firstSliderValue + "%");
            }
        } else if (MainCanvas.pressInRect(bx + 10, by + offsetX, 90, offsetX)) {
            if (MainCanvas.pointerDown || MainCanvas.pointerDragging) {
                int val = (MainCanvas.pointerX - (bx + 10) + 5) / 9 * 10;

                val = GameObject.clamp(val, 90, false);
                secondSliderValue = val;
                showTooltip(MessageType.optionTips[1] + secondSliderValue + "%");
            }
        } else if (MainCanvas.pointerInRect(bx + 55 - 15, by + (offsetX << 1), 60, offsetX)) {
            if (MainCanvas.pointerClicked) {
                // The toggle hit area spans 60 pixels from bx+40; clicks left of bx+70 choose 0
                // and the rest 1, and the click is cleared so nothing else acts on it.
                if (MainCanvas.pointerX < bx + 55 + 15) {
                    toggleState = 0;
                } else {
                    toggleState = 1;
                }
                MainCanvas.pointerClicked = false;
                showTooltip(MessageType.optionTips[2 + toggleState]);
            }
        }

        super.updateButtons();
    }

    public static void clears() {
        // Unlike cinitclone, which sets both sliders to 30, this zeros all three values.
        secondSliderValue = 0;
        firstSliderValue = 0;
        toggleState = 0;
    }
}
