/*
 * Runs a battle-matching panel drawn over its parent screen. The player figure and an optional
 * target stand either side of centre, slide apart or together and carry ready marks, with wrapped
 * status text, a seconds countdown and one or two buttons below. setPhase is called with a phase
 * byte to reset state, fill the button list and lay it out. update then moves the slide and
 * countdown each frame, and paint reads the same fields. The four buttons are built with ids 0 to
 * 3, the same values handleCommand switches on to send a window-mode byte through PacketSender.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

public final class BattleMenu extends MenuScreen {

    /**
     * Panel size in pixels, fixed at 160 by 180 in the constructor; width / 4 (40) is also the
     * largest value slideOffset reaches.
     */
    private int width;
    private int height;
    private int originX;
    private int originY;
    private int contentY;
    private int selectedIndex;
    /**
     * Horizontal distance of each figure from the panel centre, from 0 to 40; slideSpeed is the
     * signed step update adds each frame, and 0 means the slide is at rest.
     */
    private int slideOffset;
    private int slideSpeed;
    /**
     * Opponent drawn on the right; while null, an empty-slot image may be drawn there instead.
     */
    public CombatEntity target;
    private String[] messageLines;
    private UiButton buttonA;
    private UiButton buttonB;
    private UiButton buttonC;
    private UiButton buttonD;
    private ObjectList buttons;
    /**
     * Ready flags: paint puts a ready mark 20 px outside the player figure for the left flag and
     * outside the target for the right one, and setPhase case 4 picks its text from them.
     */
    public boolean hasLeftOpponent;
    public boolean hasRightOpponent;
    /**
     * True only in phase 1; makes paint append a cycling ellipsis to the message lines.
     */
    private boolean animating;
    /**
     * Frame time the countdown is measured from; it moves on in exact 1000 ms steps.
     */
    private long lastTick;
    /**
     * Seconds shown after the last message line while above zero; set to 30 by phase 3.
     */
    private short countdown;

    public BattleMenu() {
        buttons = new ObjectList();
        hasLeftOpponent = false;
        hasRightOpponent = false;
        animating = false;
        lastTick = 0L;
        countdown = 0;
        width = 160;
        height = 180;
        // Centres the panel on the screen. Example: with Screen.centerX 120 and centerY 160,
        // originX is 120 - 80 = 40 and originY is 160 - 90 = 70, so contentY, the baseline of both
        // figures, is 140.
        originX = Screen.centerX - width / 2;
        originY = Screen.centerY - height / 2;
        contentY = originY + 70;
        buttonA = new UiButton(Strings.battleJoinLabel, 0, this);
        buttonB = new UiButton(Strings.backLabel, 1, this);
        buttonC = new UiButton(Strings.battleAcceptLabel, 2, this);
        buttonD = new UiButton(Strings.battleStopLabel, 3, this);
    }

    /**
     * Choice 1 sends mode 5 and, when there is a parent, shows the parent screen from its own
     * parent. The other three choices only send a mode byte and leave the screen as it is, and
     * choices outside 0 to 3 do nothing.
     */
    public final void handleCommand(int choice, int extra) {
        switch (choice) {
            case 0:
                PacketSender.getInstance().sendWindowMode((byte) 1);
                break;
            case 1:
                PacketSender.getInstance().sendWindowMode((byte) 5);
                if (parentScreen != null) {
                    parentScreen.showFrom(parentScreen.parentScreen);
                }
                break;
            case 2:
                PacketSender.getInstance().sendWindowMode((byte) 4);
                break;
            case 3:
                PacketSender.getInstance().sendWindowMode((byte) 2);
                break;
        }
    }

    /**
     * Every phase starts from animating false and an empty button list, so a phase without a case
     * here (5, or anything above 6) leaves no buttons. Phase 4 adds buttons only when just the
     * right flag is set, and in that case the countdown keeps running.
     */
    public final void setPhase(byte phase) {
        animating = false;
        buttons.clear();
        switch (phase) {
            case 0:
                slideOffset = 0;
                slideSpeed = 0;
                countdown = 0;
                hasLeftOpponent = false;
                hasRightOpponent = false;
                target = null;
                buttons.add(buttonA);
                buttons.add(buttonB);
                setMessage(Strings.battleIdleText);
                MainCanvas.creditScreen.showFrom(MainCanvas.screenManager);
                break;
            case 1:
                animating = true;
                hasLeftOpponent = false;
                hasRightOpponent = false;
                slideSpeed = 5;
                setMessage(Strings.battleSearchingText);
                buttons.add(buttonD);
                break;
            case 2:
                hasLeftOpponent = false;
                hasRightOpponent = false;
                slideSpeed = -5;
                setMessage(Strings.battleResetText);
                buttons.add(buttonA);
                buttons.add(buttonB);
                countdown = 0;
                break;
            case 3:
                // Starts the 30-second countdown from the current frame time, so update ticks it
                // down once per elapsed second.
                lastTick = MainCanvas.lastFrameTime;
                countdown = 30;
                setMessage(Strings.battleFoundText);
                buttons.add(buttonC);
                buttons.add(buttonB);
                break;
            case 4:
                if (hasLeftOpponent && hasRightOpponent) {
                    countdown = 0;
                    setMessage(Strings.battleBothReadyText);
                } else if (hasLeftOpponent) {
                    countdown = 0;
                    setMessage(Strings.battleSelfReadyText);
                } else if (hasRightOpponent) {
                    buttons.add(buttonC);
                    buttons.add(buttonB);
                    setMessage(Strings.battleOpponentReadyText);
                }
                break;
            case 6:
                hasLeftOpponent = false;
                hasRightOpponent = false;
                target = null;
                slideSpeed = -5;
                buttons.add(buttonA);
                buttons.add(buttonB);
                countdown = 0;
                break;
        }

        // Selection goes back to the first button, matching the hover given to it below on
        // key-only devices.
        selectedIndex = 0;
        // A single button is centred along the bottom edge and becomes the left soft key;
        // rightSoftKey keeps whatever it held before.
        if (buttons.size() == 1) {
            UiButton buttonA = (UiButton) buttons.get(0);
            buttonA.setLayout(Screen.centerX, originY + height - UiButton.defaultHeight, null,
                    buttonA.label);
            if (!MainCanvas.hasPointerEvents) {
                buttonA.hovered = true;
            }
            leftSoftKey = buttonA;
        }

        // Two buttons sit half a default width left and right of centre, so their centres are one
        // button width apart; the first becomes the left soft key and the second the right. With
        // no buttons, neither soft key is touched.
        if (buttons.size() == 2) {
            UiButton buttonA = (UiButton) buttons.get(0);
            buttonA.setLayout(Screen.centerX - UiButton.defaultWidth / 2, originY + height - UiButton.defaultHeight,
                    null, buttonA.label);
            if (!MainCanvas.hasPointerEvents) {
                buttonA.hovered = true;
            }
            leftSoftKey = buttonA;
            UiButton buttonB = (UiButton) buttons.get(1);
            buttonB.setLayout(Screen.centerX + UiButton.defaultWidth / 2, originY + height - UiButton.defaultHeight,
                    null, buttonB.label);
            if (!MainCanvas.hasPointerEvents) {
                buttonB.hovered = false;
            }
            rightSoftKey = buttonB;
        }
    }

    public final void setMessage(String text) {
        // Lines are wrapped to 150 px, leaving a 5 px margin on each side of the 160 px panel.
        messageLines = TextRenderer.defaultFont.wrap(text, width - 10);
    }

    public final void paint(Graphics2 g) {
        // The parent is painted first so that the panel overlays it.
        if (parentScreen != null) {
            parentScreen.paint(g);
        }

        MainCanvas.transformCanvas(g);
        // The panel reaches 17 px above originY to hold the title strip.
        Draw.drawPanel(g, originX, originY - 17, width, height + 17);
        g.setColor(-2573687);
        g.fillRoundRect(originX + 15, originY - 15 + 10, width - 30, 16, 4, 4);
        Draw.drawTitle(g, Strings.battleTitle, originX + width / 2, originY - 15 + 12, 2, 6, 5);
        // The player is drawn slideOffset left of centre and the target the same distance right,
        // so at offset 40 they stand 80 px apart.
        GameScene.playerEntity.drawAnimatedBody(g, originX + width / 2 - slideOffset, contentY, 2);
        TextRenderer.defaultFont.drawString(g, GameScene.playerEntity.displayName, originX + width / 2 - slideOffset,
                contentY - 55, 2);
        if (target != null) {
            target.drawAnimatedBody(g, originX + width / 2 + slideOffset, contentY, 0);
            TextRenderer.defaultFont.drawString(g, target.displayName, originX + width / 2 + slideOffset, contentY - 55, 2);
        } else if (slideOffset == width / 4 || slideSpeed != 0) {
            g.drawImage(Draw.emptySlotImage, originX + width / 2 + slideOffset, contentY + 2, 33);
        }

        // The centre mark appears once the figures are more than 12 px from centre, that is from
        // the third 5 px step of an opening slide.
        if (slideOffset > 12) {
            g.drawImage(Draw.centerMarkImage, originX + width / 2, contentY - 24, 3);
        }

        if (hasLeftOpponent) {
            g.drawImage(Draw.readyMarkImage, originX + width / 2 - slideOffset - 20, contentY, 33);
        }
        if (hasRightOpponent) {
            g.drawImage(Draw.readyMarkImage, originX + width / 2 + slideOffset + 20, contentY, 33);
        }
        // Two caption lines follow the figures: the player's savedExp after hpPrefix, then
        // stats[0]/stats[1] after statsPrefix; the message starts below them.
        int textY = contentY + MainCanvas.lineSpacing / 2;
        String hpCaption = new StringBuffer(String.valueOf(Strings.hpPrefix)).append(GameScene.playerEntity.savedExp).toString();
        TextRenderer.defaultFont.drawString(g, hpCaption, originX + 10, textY, 0);
        textY += MainCanvas.lineSpacing;
        String statCaption = new StringBuffer(String.valueOf(Strings.statsPrefix)).append(GameScene.playerEntity.stats[0]).append("/").append(GameScene.playerEntity.stats[1]).toString();
        TextRenderer.defaultFont.drawString(g, statCaption, originX + 10, textY, 0);
        textY += MainCanvas.lineSpacing;
        if (messageLines != null) {
            for (int i = 0; i < messageLines.length; i++) {
                String line = messageLines[i];
                // The ellipsis cycles over 20 frames: one dot for counter values 0-4, two for 5-9,
                // three for 10-14 and none for 15-19.
                if (animating) {
                    if (MainCanvas.frameCounter % 20 < 5) {
                        line = new StringBuffer(String.valueOf(line)).append(".").toString();
                    } else if (MainCanvas.frameCounter % 20 < 10) {
                        line = new StringBuffer(String.valueOf(line)).append("..").toString();
                    } else if (MainCanvas.frameCounter % 20 < 15) {
                        line = new StringBuffer(String.valueOf(line)).append("...").toString();
                    }
                }
                // Only the last line gets the countdown; for example, a last line X with countdown
                // 30 becomes "X 30s.".
                if (countdown > 0 && i == messageLines.length - 1) {
                    line = new StringBuffer(String.valueOf(line)).append(" ").append(countdown).append("s.").toString();
                }
                TextRenderer.defaultFont.drawString(g, line, originX + width / 2, textY, 2);
                textY += MainCanvas.lineSpacing;
            }
        }

        // Buttons are painted last so they sit on top of the text.
        for (int i = 0; i < buttons.size(); i++) {
            UiButton button = (UiButton) buttons.get(i);
            button.render(g, button.posX, button.posY);
        }
    }

    public final void update() {
        if (parentScreen != null) {
            parentScreen.update();
        }

        // Opening: with speed 5 the offset goes 0, 5, ... 40. On the next frame 40 is not below
        // 40, so speed drops to 0 and the offset is pinned at 40, which also catches any
        // overshoot.
        if (slideSpeed > 0) {
            if (slideOffset < width / 4) {
                slideOffset += slideSpeed;
            } else {
                slideSpeed = 0;
                slideOffset = width / 4;
            }
        } else if (slideSpeed < 0) {
            if (slideOffset > 0) {
                slideOffset += slideSpeed;
            } else {
                slideOffset = 0;
                slideSpeed = 0;
            }
        }

        // Adding 1000 to lastTick, instead of setting it to the frame time, keeps leftover
        // milliseconds so the count stays in step with real time; after a long pause it catches up
        // one second per frame.
        if (countdown > 0) {
            if (MainCanvas.lastFrameTime - lastTick > 1000L) {
                countdown--;
                lastTick += 1000L;
            }
        }
    }

    public final void handleInput() {
        int i = buttons.size();
        // Key navigation applies only on devices without pointer events and only when there are
        // buttons. Action 0 steps back and action 2 steps forward, and each press is cleared so
        // that it moves one step.
        if (!MainCanvas.hasPointerEvents && i > 0) {
            int j = selectedIndex;
            if (MainCanvas.isActionHeld(0)) {
                selectedIndex--;
                MainCanvas.clearActionKeys(0);
            } else if (MainCanvas.isActionHeld(2)) {
                selectedIndex++;
                MainCanvas.clearActionKeys(2);
            }
            // Draw.clamp bounds the index by the last button index; hover is rewritten only when
            // the index actually changed.
            selectedIndex = Draw.clamp(selectedIndex, i - 1, false);
            if (j != selectedIndex) {
                UiButton uiButton;
                for (int i1 = 0; i1 < i; i1++) {
                    uiButton = (UiButton) buttons.get(i1);
                    if (i1 == selectedIndex) {
                        uiButton.hovered = true;
                    } else {
                        uiButton.hovered = false;
                    }
                }
            }
        }
        // Key flag 5 fires the selected button. The size check keeps it from indexing an empty
        // list, and the flag is cleared so that one press fires once.
        if (MainCanvas.keyPressedFlags[5] && selectedIndex < buttons.size()) {
            ((UiButton) buttons.get(selectedIndex)).activate();
            MainCanvas.clearKeyPressedAt(5);
        }
        super.handleInput();
    }

    public final void handlePointer() {
        // Each button refreshes its own hover state from the pointer before the base class handles
        // the pointer.
        for (int i = 0; i < buttons.size(); i++) {
            UiButton uiButton;
            (uiButton = (UiButton) buttons.get(i)).updateHover();
        }

        super.handlePointer();
    }
}
