/*
 * Draws a centred modal list panel over its parent screen and sends keypad, pointer and button
 * input to hooks that subclasses override. itemList holds the rows, which paintItem draws one per
 * spacing pixels inside a clipped, scrolled area. selectedIndex marks the highlighted row, and
 * focusIndex marks the focused button in widgets. showFrom runs onOpen and then refreshSelection,
 * which rebuilds the scroll range from the list size, so lists changed later need refresh. Buttons
 * report through handleCommand, and its network and message commands act on selectedItem.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

public class BasePanel extends ButtonRow
{

    /**
     * Shown in the middle of the panel when the list is empty and nothing is loading.
     */
    private String message;
    private String title;
    private ScrollPhysics scrollArea;
    public UiButton firstButton;
    public UiButton secondButton;
    public UiButton thirdButton;
    public UiButton fourthButton;
    public UiButton fifthButton;
    public UiButton backButton;
    public UiButton helpButton;
    public ObjectList itemList;
    /**
     * Read by handleCommand cases 4, 5, 6 and -1; this class never assigns it, so those commands
     * do nothing until a subclass sets it.
     */
    public Notification selectedItem;
    public boolean loading;
    public ObjectList widgets;
    /**
     * Update ticks during which a tapped row stays highlighted even while a modal is open; a tap
     * sets it to 5.
     */
    private int highlightTimer;
    /**
     * Height of the scrolling list area between the title bar and the button row.
     */
    public int viewHeight;
    public UiButton topButton;
    public boolean confirmOnTap;
    public int padding;
    public int selectedIndex;
    public int focusIndex;

    public BasePanel(byte type, ObjectList optionMenu, String panelTitle)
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
        // The width is the screen width less 30, capped at 180. The height is 180, capped at the
        // screen height less lineHeightBase. The panel is then centred on the screen.
        width = Screen.width - 30;
        spacing = 34;
        if (width > 180)
        {
            width = 180;
        }
        height = 180;
        if (height > Screen.height - MainCanvas.lineHeightBase)
        {
            height = Screen.height - MainCanvas.lineHeightBase;
        }
        originX = Screen.centerX - width / 2;
        originY = Screen.centerY - height / 2;
        // For example, height 180, lineHeightBase 20 and defaultHeight 30 leave 180 - 20 - 10 - 30
        // = 120.
        viewHeight = height - MainCanvas.lineHeightBase - 10 - UiButton.defaultHeight;
        // The second arguments 0, 2, -1, 100, 4, 5 and 6 match the cases handleCommand switches
        // on.
        firstButton = new UiButton(Strings.firstButtonText, 0, 0, this);
        secondButton = new UiButton(Strings.secondButtonText, 2, 0, this);
        backButton = new UiButton(Strings.backButtonText, -1, 0, this);
        helpButton = new UiButton(Strings.helpButtonText, 100, 0, this);
        widgets.clear();
        widgets.addElement(firstButton);
        // With a pointer, the second button becomes the title-bar close button. It is kept out of
        // widgets, so keypad focus never reaches it, and it is drawn on its own as topButton.
        if (MainCanvas.hasPointerEvents)
        {
            // With a pointer the second button sits in the title bar instead of the button row
            secondButton.setLayout(originX + 20 + width - 40, (originY + MainCanvas.lineHeightBase / 2) - 2 + 8, MenuPanel.labelFont, "");
            topButton = secondButton;
        } else
        {
            widgets.addElement(secondButton);
        }
        focusIndex = 0;
        scrollArea = new ScrollPhysics();
        // Only widgets is laid out. The third to fifth buttons are created afterwards and never
        // added to widgets, so this class neither positions nor paints them.
        layoutButtons(0, widgets);
        thirdButton = new UiButton(Strings.thirdButtonText, 4, 0, this);
        fourthButton = new UiButton(Strings.fourthButtonText, 5, 0, this);
        fifthButton = new UiButton(Strings.fifthButtonText, 6, 0, this);
        leftSoftKey = secondButton;
        rightSoftKey = helpButton;
        middleSoftKey = firstButton;
    }

    /**
     * Both 1 and 100 run onSelect; an index with no case is ignored.
     */
    public void handleCommand(int index, int value)
    {
        switch (index)
        {
        case 0:
            onBack();
            break;

        case 1:
            onSelect();
            break;

        case 2:
            // Closing goes back to the parent's own parent, or to the screen manager when there is
            // no parent.
            if (parentScreen != null)
            {
                parentScreen.showFrom(parentScreen.parentScreen);
            } else
            {
                MainCanvas.screenManager.show();
            }
            break;

        case 4:
            if (selectedItem != null)
            {
                PacketSender.getInstance().sendJoinRoom(selectedItem.name);
            }
            break;

        case 5:
            if (selectedItem != null)
            {
                MainCanvas.spriteLoader.addMessage(selectedItem.name, "", "", (byte)0, true);
                MainCanvas.spriteLoader.showFrom(MainCanvas.screenManager);
            }
            break;

        case 6:
            if (selectedItem != null)
            {
                PacketSender.getInstance().sendByteInt((byte)0, selectedItem.serial);
            }
            break;

        case 100:
            onSelect();
            break;

        case -1: 
            if (selectedItem != null)
            {
                PacketSender.getInstance().sendInt(selectedItem.serial);
            }
            break;
        }
    }

    public final void rebuildScroll()
    {
        // The scroll range is the total row height less the view, plus padding top and bottom. For
        // example, 10 rows of 34 in a 120 view with padding 5 give 340 - 120 + 10 = 230.
        int i = itemList.size() * spacing - viewHeight + (padding << 1);
        scrollArea = new ScrollPhysics(originX, originY + MainCanvas.lineHeightBase, width, viewHeight, 0, 0, i, true);
    }

    public final void showFrom(MenuScreen gamescreen)
    {
        super.showFrom(gamescreen);
        // onOpen runs before refreshSelection, so rows a subclass loads there count toward the
        // scroll range.
        onOpen();
        refreshSelection();
    }

    public void onOpen()
    {
    }

    public final void paint(Graphics2 g)
    {
        // The parent is painted first so the panel sits on top of it.
        if (parentScreen != null)
        {
            parentScreen.paint(g);
        }
        MainCanvas.transformCanvas(g);
        Draw.drawPanel(g, originX, originY, width, height);
        g.setColor(0xfff3b74e);
        g.fillRoundRect(originX + 20, (originY + MainCanvas.lineHeightBase / 2) - 2, width - 40, 16, 4, 4);
        TextRenderer.titleFont.drawString(g, title, originX + width / 2, originY + MainCanvas.lineHeightBase / 2, 2);
        // Rows are clipped to the list area below the title, inset by padding, and shifted up by
        // the scroll position.
        g.setClip(originX, originY + MainCanvas.lineHeightBase + padding, width, viewHeight - padding);
        g.translate(0, -scrollArea.displayPosition);
        int i = originX + 30;
        int j = originY + MainCanvas.lineHeightBase + 10;
        if (loading)
        {
            MessageDialog.waitAnim.drawFrame(MainCanvas.frameCounter % MessageDialog.waitAnim.frameCount, originX + width / 2, j + spacing, 0, 3, g);
        } else
        if (itemList.size() != 0)
        {
            // The highlight needs a row index of 0 or more and either no modal open or a running
            // highlightTimer. It starts at originX + 20 + padding/2 and spans width - 40 -
            // padding/2.
            if (selectedIndex >= 0 && (MainCanvas.isNoModalOpen() || highlightTimer > 0))
            {
                int rowWidth = width - 40;
                int rowTop = j - 2;
                int rowLeft = i - 10;
                g.setColor(0xffc0b5b3);
                g.fillRect(rowLeft + padding / 2, rowTop + selectedIndex * spacing, rowWidth - padding / 2, spacing);
            }
            // Every row is painted, each spacing pixels below the last; the clip hides rows
            // outside the view.
            for (int k = 0; k < itemList.size(); k++)
            {
                paintItem(g, (Notification)itemList.elementAt(k), i, j, k, width - 60);
                j += spacing;
            }

        } else
        {
            TextRenderer.textFont.drawString(g, message, originX + width / 2, originY + height / 2, 2);
        }
        MainCanvas.transformCanvas(g);
        if (widgets != null)
        {
            for (int k = 0; k < widgets.size(); k++)
            {
                UiButton button;
                (button = (UiButton)widgets.elementAt(k)).render(g, button.posX, button.posY);
            }

        }
        // topButton is set only on pointer devices and is drawn apart from widgets.
        if (topButton != null)
        {
            topButton.render(g, topButton.posX, topButton.posY);
        }
    }

    /**
     * Receives the row's position, its index and width - 60 as the row width; draws nothing here.
     */
    public void paintItem(Graphics2 g, Notification notice, int itemX, int itemY, int index, int itemWidth)
    {
    }

    /**
     * The parent keeps updating beneath the panel. The highlight countdown pauses while a fade or
     * dialog is active.
     */
    public void update()
    {
        scrollArea.animate();
        if (parentScreen != null)
        {
            parentScreen.update();
        }
        if (!MainCanvas.fadeOverlay.active && MainCanvas.currentDialog == null && highlightTimer > 0)
        {
            highlightTimer--;
        }
    }

    public final void handleInput()
    {
        if (widgets != null)
        {
            // Actions 0 and 2 move button focus, clamped against the last widget. Hover flags are
            // rewritten only when focus actually moved, so only the focused button is hovered.
            int i = widgets.size();
            if (MainCanvas.isNoModalOpen() && i > 0)
            {
                int j = focusIndex;
                if (MainCanvas.isActionHeld(0))
                {
                    focusIndex--;
                    MainCanvas.clearActionKeys(0);
                } else
                if (MainCanvas.isActionHeld(2))
                {
                    focusIndex++;
                    MainCanvas.clearActionKeys(2);
                }
                focusIndex = Draw.clamp(focusIndex, i - 1, false);
                if (j != focusIndex && MainCanvas.isNoModalOpen())
                {
                    for (int k = 0; k < i; k++)
                    {
                        UiButton button = (UiButton)widgets.elementAt(k);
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
        // Actions 1 and 3 move the row selection. After clamping, the view scrolls the selected
        // row near the middle: row 4 with spacing 34 and view 120 gives (4+1)*34 - 60 = 110.
        if (MainCanvas.isActionHeld(1))
        {
            selectedIndex--;
            MainCanvas.clearActionKeys(1);
            held = true;
        } else
        if (MainCanvas.isActionHeld(3))
        {
            selectedIndex++;
            MainCanvas.clearActionKeys(3);
            held = true;
        }
        if (held)
        {
            selectedIndex = Draw.clamp(selectedIndex, itemList.size() - 1, false);
            scrollArea.setPosition((selectedIndex + 1) * spacing - viewHeight / 2);
        }
        // Key 5 activates the focused button, if focusIndex is still inside widgets.
        if (MainCanvas.keyPressedFlags[5])
        {
            MainCanvas.clearKeyPressedAt(5);
            if (widgets != null && focusIndex < widgets.size())
            {
                ((UiButton)widgets.elementAt(focusIndex)).activate();
            }
        }
        // The base class handles input after the keys above were cleared.
        super.handleInput();
    }

    public final void handlePointer()
    {
        scrollArea.updateHorizontal();
        super.handlePointer();
        if (widgets != null)
        {
            for (int i = 0; i < widgets.size(); i++)
            {
                UiButton button;
                (button = (UiButton)widgets.elementAt(i)).updateHover();
            }

        }
        // A tap inside the list area is consumed and turned into a row. For example, pointerY 95
        // with list top 50 and scroll 50 gives (95 - 60 + 50) / 34 = row 2.
        if (MainCanvas.pointerClickFlag && itemList.size() > 0 && MainCanvas.pointInRect(originX, originY + MainCanvas.lineHeightBase, width, viewHeight))
        {
            MainCanvas.pointerClickFlag = false;
            int j = MainCanvas.pointerY - (originY + MainCanvas.lineHeightBase + 10);
            j += scrollArea.displayPosition;
            int k;
            if ((k = j / spacing) >= 0 && k < itemList.size())
            {
                // The shortcut zone is 15 px either side of originX + width - 30. Row 0 is
                // excluded, so a tap there always selects.
                if (confirmOnTap)
                {
                    // A tap on the right edge of a row picks the item directly
                    if (MainCanvas.pointerX < originX + 30 + (width - 60) + 15 && MainCanvas.pointerX > originX + 30 + (width - 60) - 15 && k > 0)
                    {
                        onItemPicked((Notification)itemList.elementAt(k));
                        return;
                    }
                    selectedIndex = k;
                    onSelect();
                    // Both branches select the row, call onSelect and keep the highlight for 5
                    // update ticks.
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

    /**
     * Pointer devices keep selectedIndex as is. On keypad devices an empty list gives -1, which
     * hides the highlight, and an index past the end goes back to 0.
     */
    public final void refreshSelection()
    {
        rebuildScroll();
        if (!MainCanvas.hasPointerEvents)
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

    /**
     * The list changed size: the scroll range and the selection follow it.
     */
    public void refresh()
    {
        refreshSelection();
    }

    /**
     * onSelect, onBack, onOpen and onItemPicked do nothing in this class; subclasses override
     * them.
     */
    public void onSelect()
    {
    }

    public void onBack()
    {
    }

    public void onItemPicked(Notification notice)
    {
    }
}
