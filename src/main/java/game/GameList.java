/*
 * Scrollable panel that lists Hero.skillList as rows labelX pixels tall, each with a count icon, a
 * name line and a price line. hide sizes the scroll controller and scroll bar from the current
 * list and, when interaction is allowed, focuses the first row. The key, touch and tick handlers
 * then move focusIndex, keep selected in step through select, and scroll the view. The focused
 * row's name and price scroll sideways through TextScroller marquees. Confirming, or tapping the
 * focused row again, opens a PopupDialog for it.
 */
package game;

import game.com.dorverio.onepiece.Font;
import com.dorverio.onepiece2.ScaledGraphics;

public final class GameList extends TargetPanel
{
    private ScrollController scroll;
    private ListItem selected;
    /**
     * Static button that the constructor replaces and clears resets to null.
     */
    public static Button overlay;
    private TextScroller nameScroll = new TextScroller(0);
    private TextScroller infoScroll = new TextScroller(0);
    private HealthBar scrollBar;
    private int visibleCount = 0;
    public static boolean active;

    public GameList(String title)
    {
        scrollBar = new HealthBar();
        this.title = title;
        scroll = new ScrollController();
        kind = 4;
        labelX = 32;
        overlay = new Button(Strings.overlayLabel, 0, this);
        // The marquee widths subtract the same offsets paint uses for text: 16 + 14 for the name
        // column and 16 + 20 for the price column, on top of the padding.
        nameScroll = new TextScroller(innerWidth - (padding + 16 + 14));
        infoScroll = new TextScroller(innerWidth - (padding + 16 + 20));
        // One row more than fits, because a part-scrolled view shows part of an extra row;
        // innerHeight 200 with labelX 32 gives 7.
        visibleCount = innerHeight / labelX + 1;
    }

    public final void hide()
    {
        // Scroll extent is rows * labelX - innerHeight + 3 * padding. For example, 10 rows with
        // innerHeight 200 and padding 8 give 320 - 200 + 24 = 144.
        int contentHeight = Hero.skillList.size() * labelX - innerHeight + padding * 3;
        scroll = new ScrollController(titleX, panelY, innerWidth, innerHeight, 0, 0, contentHeight, true);
        scrollBar.setBounds(titleX + innerWidth + padding, panelY + padding / 2, innerHeight - (padding << 1), -7967666);
        // When interaction is allowed, focus starts at row 0 and that row's focus target becomes
        // both activeItem and focusItem; an empty list sets them to null. Otherwise focusIndex is
        // -1 and no row is highlighted.
        if (Game.canInteract())
        {
            focusIndex = 0;
            if (Hero.skillList.size() > 0)
            {
                select(focusIndex);
                if (selected != null)
                {
                    activeItem = selected.getFocusTarget();
                }
            }
            else
            {
                activeItem = null;
            }
            focusItem = activeItem;
        }
        else
        {
            focusIndex = -1;
        }
    }

    public final void handleAction(int action, int param)
    {
        switch (action)
        {
            case 0:
            {
                // Action 0 opens the detail popup only if a row is selected.
                if (selected == null)
                {
                    return;
                }
                openDetail();
                break;
            }
        }
    }

    public final void paint(ScaledGraphics g)
    {
        Game.resetCamera(g);
        Drawing.drawFrame(g, titleX, panelY, innerWidth, innerHeight - padding, (byte) 0, 4);
        paintCursor(g);
        int rowY = padding << 1;
        int textX = 16;
        textX += padding;
        int last;
        // Only rows from displayPosition / labelX onward, visibleCount of them, are visited, and
        // rowY starts at that row's offset. For example, displayPosition 70 gives first row 2 and
        // rowY = 2 * padding + 64. Indexes outside the list are skipped but still advance rowY.
        int first = last = scroll.displayPosition / labelX;
        last += visibleCount;
        rowY += labelX * first;
        for (int row = first; row < last; row++)
        {
            if (row >= 0 && row < Hero.skillList.size())
            {
                ListItem item;
                item = (ListItem) Hero.skillList.elementAt(row);
                Drawing.countRenderer.drawFrame(item.typeCode + 1, textX + 6, rowY + labelX / 4, 0, 3, g);
                // The marquee path is used only for the focused row in state 1, while a scroller
                // is active and the scroll has settled on its target. The clip is narrowed to the
                // name column, and paintCursor afterwards restores the panel clip for the rows
                // that follow.
                if ((nameScroll.scrolling || infoScroll.scrolling) && focusIndex == row && GameScreen.isState((byte) 1) && scroll.displayPosition == scroll.position)
                {
                    g.setClip(textX + 14, rowY - 2, nameScroll.viewWidth, labelX);
                    // Rows with typeCode 0 show the default name, with the item name appended only
                    // when labelKind is 0. Other rows put the amount in front of the name.
                    if (item.typeCode == 0)
                    {
                        Font.labelFont.drawString(g, new StringBuffer(String.valueOf(Strings.defaultItemName)).append((item.labelKind == 0 ? item.getName() : "")).toString(), textX + 14 - nameScroll.position, rowY - 2, 0);

                    }
                    else
                    {
                        Font.valueFont.drawString(g, new StringBuffer(String.valueOf(item.amount)).append(item.getName()).toString(), textX + 14 - nameScroll.position, rowY - 2, 0);
                    }
                    Font.costFont.drawString(g, item.price, textX + 20 - infoScroll.position, rowY + Game.lineHeight - 2 - 2, 0);
                    paintCursor(g);
                }
                else
                {
                    if (item.typeCode == 0)
                    {
                        Font.labelFont.drawString(g, new StringBuffer(String.valueOf(Strings.defaultItemName)).append((item.labelKind == 0 ? item.getName() : "")).toString(), textX + 14, rowY - 2, 0);

                    }
                    else
                    {
                        Font.valueFont.drawString(g, new StringBuffer(String.valueOf(item.amount)).append(item.getName()).toString(), textX + 14, rowY - 2, 0);
                    }
                    Font.costFont.drawString(g, item.price, textX + 20, rowY + Game.lineHeight - 2 - 2, 0);
                }
                if (focusIndex == row && GameScreen.isState((byte) 1))
                {
                    // Arrow to the left of the focused row, moving across three x positions as
                    // frameCounter / 2 % 3 changes.
                    g.drawRegion(Drawing.selectorSprite, 0, 0, 12, 16, 4, textX - Game.frameCounter / 2 % 3, rowY + 4, 10);
                }
            }
            rowY += labelX;
        }
        if (GameScreen.isState((byte) 1))
        {
            super.paint(g);
            if (scroll.maxPosition > 0)
            {
                scrollBar.paint(g);
            }
        }
    }

    /**
     * Resets the camera, clips to the panel interior and translates so that rows are drawn in list
     * coordinates, shifted up by displayPosition.
     */
    private void paintCursor(ScaledGraphics g)
    {
        Game.resetCamera(g);
        g.setClip(titleX - 1, panelY + 1, innerWidth + 2, innerHeight - padding - 1 - 1);
        g.translate(titleX, panelY);
        g.translate(0, -scroll.displayPosition);
    }

    /**
     * The name marquee steps itself, but the price marquee is stepped here. While it scrolls,
     * pauseTimer counts ticks, and after 10 the position moves by speed. The early return keeps
     * that progress. When the position reaches scrollRange, or the scroller is idle, both values
     * return to 0, so it pauses and starts over.
     */
    public final void tick()
    {
        scroll.applyMomentum();
        scrollBar.setValue(scroll.displayPosition, scroll.maxPosition);
        nameScroll.update();
        TextScroller textscroller;
        if ((textscroller = infoScroll).scrolling)
        {
            textscroller.pauseTimer++;
            if (textscroller.pauseTimer > 10)
            {
                textscroller.position += textscroller.speed;
            }
            if (textscroller.position < textscroller.scrollRange)
            {
                return;
            }
        }
        textscroller.position = 0;
        textscroller.pauseTimer = 0;
    }

    public final void handleInput()
    {
        boolean moved = false;
        // Groups 1 and 3 move focus up and down one row, and groups 0 and 2 set the screen state
        // to 0. Each group is released once it has been read.
        if (Game.isGroupHeld(1))
        {
            focusIndex--;
            Game.releaseGroup(1);
            moved = true;
        }
        else if (Game.isGroupHeld(3))
        {
            focusIndex++;
            Game.releaseGroup(3);
            moved = true;
        }
        if (Game.isGroupHeld(0) || Game.isGroupHeld(2))
        {
            GameScreen.setState((byte) 0);
            Game.releaseGroup(0);
            Game.releaseGroup(2);
        }
        if (moved)
        {
            // The index is clamped against the last index; for an empty list, selected is set to
            // null instead of reading the list.
            focusIndex = Drawing.clampIndex(focusIndex, Hero.skillList.size() - 1, false);
            if (Hero.skillList.size() > 0)
            {
                select(focusIndex);
            }
            else
            {
                selected = null;
            }
            if (selected != null)
            {
                activeItem = selected.getFocusTarget();
                focusItem = activeItem;
            }
            if (Game.canInteract())
            {
                // Keeps the focused row near the middle of the view; for example, focusIndex 4
                // with innerHeight 200 scrolls to 5 * 32 - 100 = 60.
                scroll.setPosition((focusIndex + 1) * labelX - innerHeight / 2);
            }
        }
        super.handleInput();
    }

    public final void handleTouch()
    {
        scroll.updateX();
        if (Game.pointerClicked && Hero.skillList.size() > 0 && Game.pointerInRect(titleX, panelY, innerWidth, innerHeight))
        {
            int row;
            // The row is the pointer's y within the panel plus the scroll offset, divided by the
            // row height. For example, a tap 50 pixels below panelY with displayPosition 40 gives
            // 90 / 32 = row 2. Tapping the focused row opens its details, while tapping any other
            // row only moves the focus.
            if ((row = (Game.pointerY - panelY + scroll.displayPosition) / labelX) >= 0 && row < Hero.skillList.size())
            {
                if (row == focusIndex)
                {
                    openDetail();
                }
                else
                {
                    focusIndex = row;
                }
                select(focusIndex);
                activeItem = selected.getFocusTarget();
            }
            Game.pointerClicked = false;
        }
        super.handleTouch();
    }

    /**
     * The index must be within Hero.skillList. The name marquee shows the amount and the name, or
     * the default name for typeCode 0, and the price is drawn in the number font.
     */
    private void select(int index)
    {
        selected = (ListItem) Hero.skillList.elementAt(index);
        if (selected != null)
        {
            String text = new StringBuffer(String.valueOf(selected.amount)).append(selected.getName()).toString();
            if (selected.typeCode == 0)
            {
                text = Strings.defaultItemName;
            }
            nameScroll.setText(text, Font.nameFont);
            infoScroll.setText(selected.price, Font.numberFont);
        }
    }

    private void openDetail()
    {
        PopupDialog popupdialog;
        (popupdialog = new PopupDialog()).showInfo(selected, false);
        Game.setPopup(popupdialog);
    }

    /**
     * Resets the shared button and flag; cinitclone and the static block, which registers id 58,
     * set only the flag.
     */
    public static void clears()
    {
        overlay = null;
        active = false;
    }

    public static void cinitclone()
    {
        active = false;
    }

    static
    {
        Static.regClass(58);
        cinitclone();
    }
}
