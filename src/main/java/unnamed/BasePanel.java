package game;

import game.com.dorverio.onepiece.Fonts;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Viewport;

/**
 * Scrollable list panel with a title bar, a list area and a button row. Subclasses fill itemList
 * in onOpen, draw each row in paintItem and react in onSelect, onBack and onItemPicked.
 */
public class ItemListPanel extends ButtonLayout
{

    private String message;
    private String title;
    private ScrollController scrollArea;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public Button fourthButton;
    public Button fifthButton;
    public Button backButton;
    public Button helpButton;
    public ObjectList itemList;
    public Notice selectedItem;
    public boolean loading;
    public ObjectList widgets;
    private int highlightTimer;
    public int viewHeight;
    public boolean confirmOnTap;
    public int padding;
    public int selectedIndex;
    public int focusIndex;

    public ItemListPanel(byte type, ObjectList optionMenu, String panelTitle)
    {
        super(type);
        loading = false;
        message = "";
        widgets = new ObjectList();
        highlightTimer = 0;
        viewHeight = 0;
        confirmOnTap = false;
        padding = 5;
        selectedIndex = 0;
        itemList = optionMenu;
        message = Strings.emptyListText;
        title = panelTitle;
        // Width is the viewport minus a 30 px margin, capped at 180. On a 240 px screen that gives
        // 180; on a 176 px screen it gives 146.
        width = Viewport.width - 30;
        gap = 34;
        if (width > 180)
        {
            width = 180;
        }
        height = 180;
        // Height is capped so the panel plus one title row still fits on screen.
        if (height > Viewport.height - Game.rowHeight)
        {
            height = Viewport.height - Game.rowHeight;
        }
        x = Viewport.centerX - width / 2;
        y = Viewport.centerY - height / 2;
        // The list area is what remains after the title row, a 10 px margin and the button row.
        viewHeight = height - Game.rowHeight - 10 - Button.defaultHeight;
        // The second argument is the id that onResize switches on: 0 first, 2 second, -1 back, 100
        // help.
        firstButton = new Button(Strings.firstButtonText, 0, 0, this);
        secondButton = new Button(Strings.secondButtonText, 2, 0, this);
        backButton = new Button(Strings.backButtonText, -1, 0, this);
        helpButton = new Button(Strings.helpButtonText, 100, 0, this);
        widgets.clear();
        widgets.addElement(firstButton);
        // With a pointer, the second button becomes the title-bar close button. It is kept out of
        // widgets, so keypad focus never reaches it, and it is drawn on its own as defaultButton.
        if (Game.pointerEnabled)
        {
            // With a pointer the second button sits in the title bar instead of the button row
            secondButton.setLayout(x + 20 + width - 40, (y + Game.rowHeight / 2) - 2 + 8, TargetPanel.closeIcon, "");
            defaultButton = secondButton;
        } else
        {
            widgets.addElement(secondButton);
        }
        focusIndex = 0;
        scrollArea = new ScrollController();
        // Only the buttons in widgets are laid out. The third, fourth and fifth buttons are
        // created afterwards and never enter widgets here.
        layoutButtons(0, widgets);
        thirdButton = new Button(Strings.thirdButtonText, 4, 0, this);
        fourthButton = new Button(Strings.fourthButtonText, 5, 0, this);
        fifthButton = new Button(Strings.fifthButtonText, 6, 0, this);
        focusButton = secondButton;
        helpFocus = helpButton;
        firstFocus = firstButton;
    }

    public void onResize(int index, int value)
    {
        switch (index)
        {
        case 0:
            onBack();
            break;

        case 1:
            onSelect();
            break;

        // Goes back two levels, to the parent's parent, or to the scene state when there is no
        // parent.
        case 2:
            if (parent != null)
            {
                parent.enterWith(parent.parent);
            } else
            {
                Game.sceneState.enter();
            }
            break;

        // Ids 4, 5, 6 and -1 act on selectedItem and do nothing while it is null.
        case 4:
            if (selectedItem != null)
            {
                ServerSender.getInstance().sendString(selectedItem.name);
            }
            break;

        case 5:
            if (selectedItem != null)
            {
                Game.audio.openInfo(selectedItem.name, "", "", (byte)0, true);
                Game.audio.enterWith(Game.sceneState);
            }
            break;

        case 6:
            if (selectedItem != null)
            {
                ServerSender.getInstance().sendByteString((byte)0, selectedItem.key);
            }
            break;

        case 100:
            onSelect();
            break;

        case -1: 
            if (selectedItem != null)
            {
                ServerSender.getInstance().sendChat(selectedItem.key);
            }
            break;
        }
    }

    /**
     * Maximum scroll is rows × gap − viewHeight + 2 × padding. For example, 10 rows, gap 34,
     * viewHeight 100 and padding 5 give 250. It is negative when the list fits.
     */
    public final void rebuildScroll()
    {
        int i = itemList.size() * gap - viewHeight + (padding << 1);
        scrollArea = new ScrollController(x, y + Game.rowHeight, width, viewHeight, 0, 0, i, true);
    }

    public final void enterWith(GameScreen gamescreen)
    {
        super.enterWith(gamescreen);
        // onOpen runs first so that a list filled there is counted by the scroll range and the
        // selection check.
        onOpen();
        refreshSelection();
    }

    public void onOpen()
    {
    }

    public final void drawOverlay(ScaledGraphics g)
    {
        // The parent is drawn first so this panel appears on top of it.
        if (parent != null)
        {
            parent.drawOverlay(g);
        }
        Game.resetCamera(g);
        drawPanelBackground(g, x, y, width, height, height);
        g.setColor(0xfff3b74e);
        g.fillRoundedRect(x + 20, (y + Game.rowHeight / 2) - 2, width - 40, 16, 4, 4);
        Fonts.titleFont.drawString(g, title, x + width / 2, y + Game.rowHeight / 2, 2);
        // The clip and the translate confine rows to the list area and shift them by the scroll
        // position. The camera is reset before the buttons so they do not scroll.
        g.setClip(x, y + Game.rowHeight + padding, width, viewHeight - padding);
        g.translate(0, -scrollArea.displayPosition);
        int i = x + 30;
        int j = y + Game.rowHeight + 10;
        if (loading)
        {
            PopupDialog.spinnerSprite.drawFrame(Game.frameCounter % PopupDialog.spinnerSprite.frameCount, x + width / 2, j + gap, 0, 3, g);
        } else
        if (itemList.size() != 0)
        {
            // selectedIndex −1 means no highlight. highlightTimer keeps a tapped row highlighted
            // even while interaction is blocked.
            if (selectedIndex >= 0 && (Game.canInteract() || highlightTimer > 0))
            {
                int rowWidth = width - 40;
                int rowTop = j - 2;
                int rowLeft = i - 10;
                g.setColor(0xffc0b5b3);
                g.fillRect(rowLeft + padding / 2, rowTop + selectedIndex * gap, rowWidth - padding / 2, gap);
            }
            for (int k = 0; k < itemList.size(); k++)
            {
                paintItem(g, (Notice)itemList.elementAt(k), i, j, k, width - 60);
                j += gap;
            }

        } else
        {
            Fonts.textFont.drawString(g, message, x + width / 2, y + height / 2, 2);
        }
        Game.resetCamera(g);
        if (widgets != null)
        {
            for (int k = 0; k < widgets.size(); k++)
            {
                Button button;
                (button = (Button)widgets.elementAt(k)).draw(g, button.anchorX, button.anchorY);
            }

        }
        if (defaultButton != null)
        {
            defaultButton.draw(g, defaultButton.anchorX, defaultButton.anchorY);
        }
    }

    public void paintItem(ScaledGraphics g, Notice notice, int itemX, int itemY, int index, int itemWidth)
    {
    }

    public void update()
    {
        scrollArea.applyMomentum();
        if (parent != null)
        {
            parent.update();
        }
        // The tap highlight only counts down while no panel is busy and no popup is open, so it
        // lasts 5 unblocked ticks.
        if (!Game.panel.busy && Game.popup == null && highlightTimer > 0)
        {
            highlightTimer--;
        }
    }

    public final void handleInput()
    {
        if (widgets != null)
        {
            int i = widgets.size();
            if (Game.canInteract() && i > 0)
            {
                int j = focusIndex;
                // Groups 0 and 2 move focus between the buttons; groups 1 and 3 below move the
                // list selection.
                if (Game.isGroupHeld(0))
                {
                    focusIndex--;
                    Game.releaseGroup(0);
                } else
                if (Game.isGroupHeld(2))
                {
                    focusIndex++;
                    Game.releaseGroup(2);
                }
                focusIndex = Drawing.clampIndex(focusIndex, i - 1, false);
                if (j != focusIndex && Game.canInteract())
                {
                    for (int k = 0; k < i; k++)
                    {
                        Button button = (Button)widgets.elementAt(k);
                        if (k == focusIndex)
                        {
                            button.hovered = true;
                        } else
                        {
                            button.hovered = false;
                        }
                    }

                }
            }
        }
        boolean held = false;
        if (Game.isGroupHeld(1))
        {
            selectedIndex--;
            Game.releaseGroup(1);
            held = true;
        } else
        if (Game.isGroupHeld(3))
        {
            selectedIndex++;
            Game.releaseGroup(3);
            held = true;
        }
        if (held)
        {
            selectedIndex = Drawing.clampIndex(selectedIndex, itemList.size() - 1, false);
            // Scrolls so the selected row sits near the middle of the list area. Index 3 with gap
            // 34 and viewHeight 100 gives 136 − 50 = 86.
            scrollArea.setPosition((selectedIndex + 1) * gap - viewHeight / 2);
        }
        if (Game.keyHeldFlags[5])
        {
            Game.clearKeyHeldAt(5);
            // Activates only when the focus index is a valid entry in widgets.
            if (widgets != null && focusIndex < widgets.size())
            {
                ((Button)widgets.elementAt(focusIndex)).activate();
            }
        }
        handleButtons();
    }

    public final void handlePointer()
    {
        scrollArea.updateX();
        super.handlePointer();
        if (widgets != null)
        {
            for (int i = 0; i < widgets.size(); i++)
            {
                Button button;
                (button = (Button)widgets.elementAt(i)).updateInput();
            }

        }
        if (Game.pointerClicked && itemList.size() > 0 && Game.pointerInRect(x, y + Game.rowHeight, width, viewHeight))
        {
            // The click is consumed even when it lands below the last row.
            Game.pointerClicked = false;
            // Converts the tap to a row index in list coordinates. A 50 px offset plus scroll 86
            // gives 136 / 34 = row 4.
            int j = Game.pointerY - (y + Game.rowHeight);
            j += scrollArea.displayPosition;
            int k;
            if ((k = j / gap) >= 0 && k < itemList.size())
            {
                if (confirmOnTap)
                {
                    // A tap on the right edge of a row picks the item directly
                    if (Game.pointerX < x + 30 + (width - 60) + 15 && Game.pointerX > x + 30 + (width - 60) - 15 && k > 0)
                    {
                        onItemPicked((Notice)itemList.elementAt(k));
                        return;
                    }
                    selectedIndex = k;
                    onSelect();
                    highlightTimer = 5;
                } else
                {
                    selectedIndex = k;
                    onSelect();
                    highlightTimer = 5;
                }
            }
        }
    }

    public final void refreshSelection()
    {
        rebuildScroll();
        // Selection is only normalised for keypad use: −1 when the list is empty, back to 0 when
        // it runs past the end.
        if (!Game.pointerEnabled)
        {
            if (itemList.size() == 0)
            {
                selectedIndex = -1;
            }
            if (selectedIndex >= itemList.size())
            {
                selectedIndex = 0;
            }
        }
    }

    public void onSelect()
    {
    }

    public void onBack()
    {
    }

    public void onItemPicked(Notice notice)
    {
    }
}
