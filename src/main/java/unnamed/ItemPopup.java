/*
 * Shows a reward popup that lists entries with icons and captions under a title and optional
 * wrapped text. initDialog must run first: it sets the mode, row height, buttons and panel size,
 * and starts the drawn width at 5 so the panel widens while update calls expand and narrows
 * through shrink once closing. In mode 0 all entries show at once. In mode 1, update reveals one
 * entry every 10 ticks and spawns a GameScene attack effect at the next row, and a repeat button
 * is offered when the army's matching entry for localPlayer's item has a stack above 1.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ScreenUtil;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

public final class ItemPopup extends MessageDialog {

    /**
     * Entries listed in the popup; an entry of type 99 is drawn with a fixed icon instead of its
     * own image.
     */
    private HomingMissile[] itemStacks;

    private String subtitle = "";

    /**
     * Number of entries paint draws: all of them in mode 0, growing from 0 in mode 1.
     */
    private int visibleCount = 0;

    /**
     * Frames counted during the mode 1 reveal.
     */
    private int animTick;

    /**
     * Y of the first entry row, recorded by paint and read by update to place each reveal effect;
     * it stays 0 until the first paint.
     */
    private int listY;

    /**
     * Effects from GameScene.createAttack, drawn through onTick in paint and advanced in update
     * until they are frozen.
     */
    private ObjectList children = new ObjectList();
    /**
     * Item compared against PlayerUnit.army in mode 1; it must be set before initDialog is called
     * with kind 1, since its fields are read directly.
     */
    public static ItemInfo localPlayer;

    static {
        Static.regClass(45);

        cinitclone();
    }

    public final void initDialog(byte kind, String titleText, String subtitleText, HomingMissile[] itemStacks) {
        this.mode = kind;
        this.itemStacks = itemStacks;
        this.title = titleText;
        anchorX = 22;
        this.children.clear();
        textFont = TextRenderer.defaultFont;
        animTick = 0;

        reset();

        menuItems = new ObjectList();
        if (kind == 0) {
            this.subtitle = Strings.rewardListCaption;
            this.visibleCount = this.itemStacks.length;
        } else if (kind == 1) {
            anchorX = 26;
            this.subtitle = Strings.rewardDrawCaption;
            this.visibleCount = 0;

            boolean hasMore = false;
            // Stops at the first army entry with the same itemId and type. The repeat button (id
            // 11) is added only when that entry's stack is above 1, and it precedes the close
            // button (id 10).
            for (int i = 0; i < PlayerUnit.army.size(); i++) {
                ItemInfo owned;
                if ((owned = (ItemInfo) PlayerUnit.army.get(i)).itemId == localPlayer.itemId && owned.type == localPlayer.type) {
                    hasMore = owned.stack > 1;
                    break;
                }
            }

            if (hasMore) {
                UiButton repeatButton = new UiButton(Strings.repeatLabel, 11, this);
                menuItems.add(repeatButton);
            }
        }
        closeButton = new UiButton(Strings.closeLabel, 10, this);
        menuItems.add(closeButton);
        this.lines = null;
        panelWidth = 160;
        int lineCount = 0;
        if (subtitleText != null && subtitleText.length() > 0) {
            lines = textFont.wrap(subtitleText, panelWidth - 20);
            lineCount = lines.length;
        }
        // Height is the base yOffset plus one lineSpacing per wrapped line, a button height, one
        // row for the caption and lineHeightBase, plus one row per entry. Example: 3 entries at
        // row height 22 add 66 px.
        panelHeight = MessageDialog.yOffset + lineCount * MainCanvas.lineSpacing + (UiButton.defaultHeight + anchorX);
        panelHeight += MainCanvas.lineHeightBase;
        if (itemStacks != null) {
            panelHeight += itemStacks.length * anchorX;
        }

        targetWidth = panelWidth;
        // render uses currentWidth as the drawn panel width. It starts at 5 and is changed by
        // growWidth and shrinkWidth.
        currentWidth = 5;
        // The panel is centred and raised 5 px, and layoutButtons then places the buttons from
        // these values.
        panelX = Screen.centerX - panelWidth / 2;
        panelY = Screen.centerY - panelHeight / 2 - 5;
        layoutButtons(-2, false);
    }

    public final void paint(Graphics2 g) {
        MainCanvas.transformCanvas(g);
        // Panel and clip use currentWidth, centred, so the content is revealed from the middle
        // outward as the width grows.
        Draw.drawPanel(g, Screen.centerX - currentWidth / 2, panelY, currentWidth, panelHeight);
        MainCanvas.transformCanvas(g);
        g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
        g.setColor(-805042);
        g.fillRoundRect(panelX + 10, panelY + 12, panelWidth - 20, 16, 4, 4);
        Draw.drawTitle(g, title, panelX + panelWidth / 2, panelY + 15, 2, 6, 5);

        int cursorY = panelY + MainCanvas.lineHeightBase + 10;
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                // In mode 0 the first wrapped line is a centred heading in headerFont; every other
                // line is left-aligned 15 px in.
                if (i == 0 && mode == 0) {
                    TextRenderer.headerFont.drawString(g, lines[i], panelX + panelWidth / 2, cursorY, 2);
                } else {
                    textFont.drawString(g, lines[i], panelX + 15, cursorY, 0);
                }
                cursorY += MainCanvas.lineSpacing;
            }
        }

        if (itemStacks != null) {
            textFont.drawString(g, subtitle, panelX + 15, cursorY, 0);
            // The list box is one row per entry long even before the entries appear, and the first
            // row starts one row below the caption.
            Draw.drawPanel(g, panelX + 10, cursorY + anchorX / 2 + 5, panelWidth - 20,
                    itemStacks.length * anchorX, (byte) 0, 4);
            cursorY += anchorX;
            listY = cursorY;

            // The length check keeps visibleCount from indexing past the array.
            for (int i = 0; i < visibleCount; i++) {
                HomingMissile itemStack;
                if (i < itemStacks.length) {
                    if ((itemStack = itemStacks[i]).type != 99) {
                        int iconY = cursorY + anchorX / 4;
                        CombatEntity entity = itemStack;
                        AnimState sprite;
                        if ((sprite = itemStack.getImage()) != null && sprite.sprite != null) {
                            // the image id is computed once and cached on the entity
                            if (entity.bodyHeight == 0) {
                                entity.bodyHeight = ScreenUtil.heightOf(sprite.sprite.image);
                            }
                            g.drawImage(sprite.sprite, panelX + 30, iconY, 3);
                        }
                        String displayName = itemStack.displayName;
                        // Caption by type, for example with ownerId 3 and name R: type 4 with
                        // colour 5 gives " 3 R", other type 4 entries give " R x3", type 3 shows
                        // the name alone and any other type shows "x3".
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
                        Draw.getFont(itemStack.nameColor).drawString(g, displayName, panelX + 42, cursorY, 0);
                    } else {
                        g.drawImage(Draw.specialEntryIcon, panelX + 31, cursorY + anchorX / 4 + 1, 3);
                        Draw.getFont(itemStack.nameColor).drawString(g, new StringBuffer(" ").append(itemStack.ownerId).append(itemStack.displayName).toString(), panelX + 42, cursorY, 0);
                    }

                    cursorY += anchorX;
                }
            }
        }

        for (int i = 0; i < children.size(); i++) {
            BossAttackController effect;
            (effect = (BossAttackController) children.get(i)).onTick(g);
        }

        if (menuItems != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                UiButton button;
                (button = (UiButton) menuItems.get(i)).render(g, button.posX, button.posY);
            }
        }
    }

    public final void update() {
        // Frozen effects are removed in place, and i is stepped back so the entry that moves into
        // the slot is not skipped.
        for (int i = 0; i < children.size(); i++) {
            BossAttackController effect;
            (effect = (BossAttackController) children.get(i)).advance();
            if (effect.isFrozen) {
                children.remove(effect);
                i--;
            }
        }

        // While closing, only the shrink runs; input and the reveal are paused.
        if (closing) {
            shrink();
            return;
        }
        expand();
        if (MainCanvas.canUsePointer()) {
            handleInput();
        }

        super.updateItems();

        // Reveal timing: an effect spawns on ticks 2, 12, 22 ... at the row about to appear, and
        // that row is shown on ticks 10, 20, 30 ..., until every entry is visible.
        if (mode == 1 && visibleCount < itemStacks.length) {
            animTick++;
            if (animTick % 10 == 2) {
                children.add(GameScene.createAttack((short) 53, 0, panelX + 30, listY + visibleCount * anchorX, (byte) 0, null));
            }
            if (animTick % 10 == 0) {
                visibleCount++;
            }
        }
    }

    public final void handleInput() {
        int i;
        int j = selectedIndex;
        int numChildren = menuItems.size();
        if (MainCanvas.isActionHeld(0)) {
            selectedIndex--;
            MainCanvas.clearActionKeys(0);
        } else if (MainCanvas.isActionHeld(2)) {
            selectedIndex++;
            MainCanvas.clearActionKeys(2);
        }

        selectedIndex = Draw.clamp(selectedIndex,
                numChildren - 1, false);
        // On pointer devices, a key move that lands on the close button steps back one and is
        // clamped again; hover is then rewritten for all buttons.
        if (j != selectedIndex && MainCanvas.canUsePointer()) {
            if (MainCanvas.hasPointerEvents) {
                UiButton selected;
                if ((selected = (UiButton) menuItems.get(selectedIndex)) == closeButton) {
                    selectedIndex--;
                }
                selectedIndex = Draw.clamp(selectedIndex,
                        numChildren - 1, false);
            }
            for (i = 0; i < numChildren; i++) {
                UiButton button = (UiButton) menuItems.get(i);
                if (i == selectedIndex) {
                    button.hovered = true;
                } else {
                    button.hovered = false;
                }
            }
        }

        // The fire flag is cleared whether or not a button fires, and a button fires only if the
        // index is below the list size.
        if (MainCanvas.keyPressedFlags[5]) {
            MainCanvas.clearKeyPressedAt(5);
            if (menuItems != null && selectedIndex < menuItems.size()) {
                ((UiButton) menuItems.get(selectedIndex)).activate();
            }
        }
    }

    public final void updateItems() {
        super.updateItems();
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static reference, so the next kind 1 dialog needs localPlayer set again.
     */
    public static void clears() {
        localPlayer = null;
    }
}
