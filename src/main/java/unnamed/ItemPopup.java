package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ImageUtil;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

/**
 * Reward popup that lists item stacks under wrapped text. Kind 0 shows every row at once. Kind 1
 * reveals rows one at a time with an effect and may offer a repeat button.
 */
public final class ItemPopup extends MessageDialog {

    private HomingMissile[] itemStacks;

    private String subtitle = "";

    private int visibleCount = 0;

    private int animTick;

    private int listY;

    private ObjectList children = new ObjectList();
    /**
     * This must be set before initDialog is called with kind 1, which reads its item id and
     * subtype.
     */
    public static ItemInfo localPlayer;

    static {
        Static.regClass(45);

        cinitclone();
    }

    public final void initDialog(byte kind, String titleText, String subtitleText, HomingMissile[] itemStacks) {
        this.kind = kind;
        this.itemStacks = itemStacks;
        this.title = titleText;
        // Rows are 22 px high, or 26 px for kind 1.
        cellSize = 22;
        this.children.clear();
        style = TextRenderer.defaultFont;
        animTick = 0;

        reset();

        items = new ObjectList();
        if (kind == 0) {
            this.subtitle = Strings.rewardListCaption;
            this.visibleCount = this.itemStacks.length;
        } else if (kind == 1) {
            cellSize = 26;
            this.subtitle = Strings.rewardDrawCaption;
            this.visibleCount = 0;

            boolean hasMore = false;
            // The repeat button is offered only if the army holds this item with more than one in
            // the stack. The first matching entry decides.
            for (int i = 0; i < PlayerUnit.army.size(); i++) {
                ItemInfo owned;
                if ((owned = (ItemInfo) PlayerUnit.army.get(i)).itemId == localPlayer.itemId && owned.itemSubType == localPlayer.itemSubType) {
                    hasMore = owned.stack > 1;
                    break;
                }
            }

            if (hasMore) {
                UiButton repeatButton = new UiButton(Strings.repeatLabel, 11, this);
                items.add(repeatButton);
            }
        }
        // The close button is always the last entry.
        focusItem = new UiButton(Strings.closeLabel, 10, this);
        items.add(focusItem);
        this.wrappedLines = null;
        boxWidth = 160;
        int lineCount = 0;
        if (subtitleText != null && subtitleText.length() > 0) {
            wrappedLines = style.wrapText(subtitleText, boxWidth - 20);
            lineCount = wrappedLines.length;
        }
        // The height adds up the title line, the wrapped text, one button row, the caption row and
        // one row per stack.
        boxHeight = MessageDialog.yOffset + lineCount * mainCanvas.lineSpacing + (UiButton.defaultHeight + cellSize);
        boxHeight += mainCanvas.lineHeightBase;
        if (itemStacks != null) {
            boxHeight += itemStacks.length * cellSize;
        }

        scrollHeight = boxWidth;
        // render uses currentHeight as the drawn panel width. It starts at 5 and is changed by
        // growWidth and shrinkWidth.
        currentHeight = 5;
        boxX = Screen.centerX - boxWidth / 2;
        boxY = Screen.centerY - boxHeight / 2 - 5;
        layoutButtons(-2, false);
    }

    public final void render(Graphics2 g) {
        mainCanvas.transformCanvas(g);
        Draw.drawPanel(g, Screen.centerX - currentHeight / 2, boxY, currentHeight, boxHeight);
        mainCanvas.transformCanvas(g);
        // The clip follows that width, so the content is revealed as the panel opens.
        g.setClip(Screen.centerX - currentHeight / 2, 0, currentHeight, Screen.height);
        g.setColor(-805042);
        g.fillRoundRect(boxX + 10, boxY + 12, boxWidth - 20, 16, 4, 4);
        Draw.drawTitle(g, title, boxX + boxWidth / 2, boxY + 15, 2, 6, 5);

        int cursorY = boxY + mainCanvas.lineHeightBase + 10;
        if (wrappedLines != null) {
            for (int i = 0; i < wrappedLines.length; i++) {
                // In kind 0 the first wrapped line is drawn as a centred header.
                if (i == 0 && kind == 0) {
                    TextRenderer.headerFont.drawText(g, wrappedLines[i], boxX + boxWidth / 2, cursorY, 2);
                } else {
                    style.drawText(g, wrappedLines[i], boxX + 15, cursorY, 0);
                }
                cursorY += mainCanvas.lineSpacing;
            }
        }

        if (itemStacks != null) {
            style.drawText(g, subtitle, boxX + 15, cursorY, 0);
            Draw.drawFrame(g, boxX + 10, cursorY + cellSize / 2 + 5, boxWidth - 20,
                    itemStacks.length * cellSize, (byte) 0, 4);
            cursorY += cellSize;
            // Saved so update can place the reveal effect on the next row.
            listY = cursorY;

            for (int i = 0; i < visibleCount; i++) {
                HomingMissile itemStack;
                if (i < itemStacks.length) {
                    // Type 99 rows use a fixed icon instead of a sprite.
                    if ((itemStack = itemStacks[i]).type != 99) {
                        int iconY = cursorY + cellSize / 4;
                        CombatEntity entity = itemStack;
                        SpriteRef sprite;
                        if ((sprite = itemStack.getSprite()).image != null) {
                            // the image id is computed once and cached on the entity
                            if (entity.imageId == 0) {
                                entity.imageId = ImageUtil.idOf(sprite.image.raw);
                            }
                            g.drawImage(sprite.image, boxX + 30, iconY, 3);
                        }
                        String displayName = itemStack.displayName;
                        // Labels are built as follows: type 4 with colour 5 gives " <ownerId>
                        // <name>", other type 4 gives " <name> x<ownerId>", type 3 gives the name
                        // alone, and any other type gives "x<ownerId>".
                        if (itemStack.type == 4) {
                            if (itemStack.nameColor == 5) {
                                displayName = new StringBuffer(" ").append(itemStack.ownerId).append(" ")
                                        .append(itemStack.displayName).toString();
                            } else {
                                displayName = new StringBuffer(" ").append(itemStack.displayName).append(" x")
                                        .append(itemStack.ownerId).toString();
                            }
                        } else if (itemStack.type != 3) {
                            displayName = new StringBuffer("x").append(itemStack.ownerId).toString();
                        }
                        Draw.fontForColor(itemStack.nameColor).drawText(g, displayName, boxX + 42, cursorY, 0);
                    } else {
                        g.drawImage(Draw.specialEntryIcon, boxX + 31, cursorY + cellSize / 4 + 1, 3);
                        Draw.fontForColor(itemStack.nameColor).drawText(g, new StringBuffer(" ").append(itemStack.ownerId).append(itemStack.displayName).toString(), boxX + 42, cursorY, 0);
                    }

                    cursorY += cellSize;
                }
            }
        }

        for (int i = 0; i < children.size(); i++) {
            BossAttackController effect;
            (effect = (BossAttackController) children.get(i)).onTick(g);
        }

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                UiButton button;
                (button = (UiButton) items.get(i)).render(g, button.posX, button.posY);
            }
        }
    }

    public final void update() {
        for (int i = 0; i < children.size(); i++) {
            BossAttackController effect;
            (effect = (BossAttackController) children.get(i)).advance();
            // Stepping i back after a removal keeps the next effect from being skipped.
            if (effect.isFrozen) {
                children.remove(effect);
                i--;
            }
        }

        // While dismissed, only the shrinking runs; input and the reveal stop.
        if (dismissed) {
            shrinkWidth();
            return;
        }
        growWidth();
        if (mainCanvas.canUsePointer()) {
            handleInput();
        }

        super.updateItems();

        // In kind 1 a row appears every 10 updates. Its effect spawns at tick 2 of each cycle, 8
        // updates before the row shows.
        if (kind == 1 && visibleCount < itemStacks.length) {
            animTick++;
            if (animTick % 10 == 2) {
                children.add(GameScene.createEffect((short) 53, 0, boxX + 30, listY + visibleCount * cellSize, (byte) 0, null));
            }
            if (animTick % 10 == 0) {
                visibleCount++;
            }
        }
    }

    public final void handleInput() {
        int i;
        int j = selectedIndex;
        int numChildren = items.size();
        if (mainCanvas.isActionHeld(0)) {
            selectedIndex--;
            mainCanvas.clearActionKeys(0);
        } else if (mainCanvas.isActionHeld(2)) {
            selectedIndex++;
            mainCanvas.clearActionKeys(2);
        }

        selectedIndex = Draw.clampIndex(selectedIndex,
                numChildren - 1, false);
        if (j != selectedIndex && mainCanvas.canUsePointer()) {
            // With pointer events, a move that lands on the close button steps back one entry.
            if (mainCanvas.hasPointerEvents) {
                UiButton selected;
                if ((selected = (UiButton) items.get(selectedIndex)) == focusItem) {
                    selectedIndex--;
                }
                selectedIndex = Draw.clampIndex(selectedIndex,
                        numChildren - 1, false);
            }
            for (i = 0; i < numChildren; i++) {
                UiButton button = (UiButton) items.get(i);
                if (i == selectedIndex) {
                    button.hovered = true;
                } else {
                    button.hovered = false;
                }
            }
        }

        if (mainCanvas.keyPressedFlags[5]) {
            // The press is cleared before activation, even when no button is hit.
            mainCanvas.clearKeyPressedAt(5);
            if (items != null && selectedIndex < items.size()) {
                ((UiButton) items.get(selectedIndex)).activate();
            }
        }
    }

    public final void updateItems() {
        super.updateItems();
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static reference.
     */
    public static void clears() {
        localPlayer = null;
    }
}
