/*
 * A menu button that keeps a label, an action code with an optional sub-code, and either a
 * callback or a listener to run when it is activated. Layout setters place it by an anchor point
 * or a hit rectangle and choose one of three modes: plain (0), list (wrapped lines in a tall box)
 * or icon (rectangle hit area, no box). render, drawText and drawLabel draw it, with an optional
 * animated sprite or item icon placed left of the text. updateHover and checkHover test pointer
 * input, set `state`, which picks the icon frame, and call activate on a click. The static sizes
 * come from cinitclone, and clears zeroes them.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ScreenUtil;
import com.dorverio.onepiece.TextRenderer;

public final class UiButton
{
    public String label;
    public String[] lines;
    /**
     * Passed as `code` to the handleCommand that activate reaches.
     */
    public int actionCode;
    /**
     * Stays -1 unless the four-argument constructor sets it.
     */
    public int actionSubCode = -1;
    public boolean hovered = false;
    /**
     * Each unit narrows the drawn box and its hit area by 6 px.
     */
    public int stackCount = 0;
    private int frameCount;
    private int frameBase;
    /**
     * Set to 5 by activate and counted down once per render call, so the box keeps animating for
     * five frames after a press.
     */
    public int flashTimer;
    public AnimFrame sprite;
    private int textWidth;
    private int boxWidth;
    private int boxHeight;
    public int posX = -1;
    public int posY = -1;
    private int rectX;
    private int rectY;
    private int rectW;
    private int rectH;
    private byte mode = 0;
    private static byte MODE_LIST;
    private static byte MODE_ICON;
    private boolean blinking = false;
    public boolean marked = false;
    private TextRenderer font;
    public Draw listener;
    private AnimFrame icon;
    private ItemInfo item;
    private int spriteWidth;
    private int spriteHeight;
    /**
     * 0 normally and 1 under the pointer; used as the frame index when an icon is drawn.
     */
    private int state;
    public ButtonCallback callback;
    public static int defaultWidth;
    public static int defaultHeight;
    public static int tallHeight;

    static
    {
        Static.regClass(54);
        cinitclone();
    }

    public static void cinitclone()
    {
        defaultWidth = 70;
        defaultHeight = 30;
        tallHeight = 46;
        MODE_LIST = 1;
        MODE_ICON = 2;
    }
    
    public UiButton(String label, int action)
    {
        this.label = label;
        // The byte cast wraps codes above 127, e.g. 200 is stored as -56; the four-argument
        // constructor keeps the full int.
        this.actionCode = (byte)action;
    }

    public UiButton(String label, int action, int subAction, Draw listener)
    {
        this.label = label;
        this.actionCode = action;
        this.actionSubCode = subAction;
        this.listener = listener;
    }

    public UiButton(String label, int action, Draw listener)
    {
        this.label = label;
        this.actionCode = (byte)action;
        this.listener = listener;
    }

    /**
     * Leaves actionCode at 0; activate checks the callback before any listener or dialog.
     */
    public UiButton(String label, ButtonCallback callback)
    {
        this.label = label;
        this.callback = callback;
    }

    public final void loadLines()
    {
        // Wraps the label to defaultWidth - 4 (66 px by default) and switches to list mode, the
        // only mode in which drawText reads `lines`.
        lines = TextRenderer.regularFont.wrap(label, defaultWidth - 4);
        mode = MODE_LIST;
    }

    public final void markDimmed(boolean flag)
    {
        blinking = true;
    }

    public final void setFont(TextRenderer font)
    {
        this.font = font;
    }

    public final void setItem(ItemInfo item)
    {
        this.item = item;
        // 20 x 20 is a placeholder; drawText replaces the width with the item sprite's real image
        // width once that is available.
        spriteWidth = 20;
        spriteHeight = 20;
        yOffset = 4;
        if(MainCanvas.smallScreen)
        {
            textWidth = TextRenderer.smallFont.stringWidth(label);
            return;
        } else
        {
            textWidth = TextRenderer.regularFont.stringWidth(label);
            return;
        }
    }

    /**
     * Icon mode hits against this rectangle instead of the anchor box, and drawBox draws nothing.
     */
    public final void setRect(int rectX, int rectY, int rectW, int rectH)
    {
        this.rectX = rectX;
        this.rectY = rectY;
        this.rectW = rectW;
        this.rectH = rectH;
        mode = MODE_ICON;
    }

    public final void setSprite(AnimFrame sprite)
    {
        this.sprite = sprite;
        spriteWidth = this.sprite.frameWidth;
        spriteHeight = this.sprite.frameHeight;
        // The animation runs through all of the sprite's frames from frame 0; drawText advances
        // one frame every 3 ticks, e.g. 4 frames at counter 10 shows frame 3.
        frameCount = this.sprite.frameCount;
        frameBase = 0;
        if(MainCanvas.smallScreen)
        {
            textWidth = TextRenderer.smallFont.stringWidth(label);
            return;
        } else
        {
            textWidth = TextRenderer.regularFont.stringWidth(label);
            return;
        }
    }

    private int yOffset = 0;

    public final void setSpriteWithFrames(AnimFrame sprite, int frameCount, int frameBase, int yOff)
    {
        this.sprite = sprite;
        spriteWidth = this.sprite.frameWidth;
        spriteHeight = this.sprite.frameHeight;
        yOffset = yOff;
        this.frameCount = frameCount;
        this.frameBase = frameBase;
        if(MainCanvas.smallScreen)
        {
            textWidth = TextRenderer.smallFont.stringWidth(label);
            return;
        } else
        {
            textWidth = TextRenderer.regularFont.stringWidth(label);
            return;
        }
    }

    public final void setFromCard(int x, int y, ScreenUtil card, String labelText, int index)
    {
        // Splits the card image into frames of full width and half height, e.g. a 40 x 60 image
        // gives two 40 x 30 frames, which the hover state 0 and 1 select.
        AnimFrame frame = new AnimFrame(card, ScreenUtil.widthOf(card.image), ScreenUtil.heightOf(card.image) / 2);
        setLayout(x, y, frame, labelText);
    }

    public final void setLayout(int x, int y, AnimFrame frame, String labelText)
    {
        label = labelText;
        posX = x;
        posY = y;
        icon = frame;
        // With an icon the box follows the frame size but is at least 28 px each way, e.g. a 20 x
        // 40 frame gives 28 x 40. Without one it uses 70 x 30, or 46 px height in list mode.
        if(icon != null)
        {
            boxWidth = icon.frameWidth;
            boxHeight = icon.frameHeight;
            if(boxWidth < 28)
                boxWidth = 28;
            if(boxHeight < 28)
            {
                boxHeight = 28;
                return;
            }
        } else
        {
            boxWidth = defaultWidth;
            boxHeight = defaultHeight;
            if(mode == MODE_LIST)
                boxHeight = tallHeight;
            return;
        }
    }

    public final void setPosition(int x, int y)
    {
    	posX = x;
        posY = y;
    }

    /**
     * Dispatch order: a set callback skips every handler call here; otherwise the listener;
     * otherwise the first open target among currentDialog, chat, overlay dialog and main menu. The
     * listener and callback paths and the currentDialog branch clear the pointer click and key
     * state, while the chat, overlay and main menu branches return without clearing it.
     */
    public final void activate()
    {
        flashTimer = 5;
        if(callback == null)
        {
        	if (listener == null)
        	{
        		if(MainCanvas.currentDialog != null)
                {
                    MainCanvas.currentDialog.handleCommand(actionCode, actionSubCode);
                    MainCanvas.pointerClickFlag = false;
                    MainCanvas.clearKeyPressed();
                    MainCanvas.clearKeyHeld();
                    return;
                }
                if(ChatBox.chatOpen)
                {
                    ChatBox.getInstance().handleCommand(actionCode, actionSubCode);
                    return;
                }
                if(MainCanvas.overlayDialog != null)
                {
                    MainCanvas.overlayDialog.handleCommand(actionCode, actionSubCode);
                    return;
                } else
                {  
                    MainCanvas.mainMenu.handleCommand(actionCode, actionSubCode);
                    return;
                }
        	} else
        	{
                listener.handleCommand(actionCode, actionSubCode);
        	}
        }
        MainCanvas.pointerClickFlag = false;
        MainCanvas.clearKeyPressed();
        MainCanvas.clearKeyHeld();
    }

    public final void render(Graphics2 g, int x, int y)
    {
        if(flashTimer > 0)
            flashTimer--;
        // A positioned button ignores the x and y arguments and draws at its stored anchor; either
        // way the text sits 6 px above the box centre.
        if(hasPosition())
        {
            if(icon != null)
            {
                icon.drawFrame(state, posX, posY, 0, 3, g);
            } else
            {
                drawBox(g, posX, posY);
            }
            drawText(g, posX, posY - 6, 2);
            return;
        }
        if(icon != null)
        {
            icon.drawFrame(state, x, y, 0, 3, g);
        } else
        {
            drawBox(g, x, y);
        }
        drawText(g, x, y - 6, 2);
    }

    public final void renderText(Graphics2 g, int x, int y)
    {
        drawText(g, x, y, 2);
    }

    private void drawText(Graphics2 g, int x, int y, int align)
    {
        // Blinking hides the text on 4 of every 20 frames (counter mod 20 from 16 to 19).
        if(blinking && MainCanvas.frameCounter % 20 > 15)
            return;
        if(mode == MODE_LIST)
        {
            int lineCount = lines.length;
            for(int i = 0; i < lineCount; i++)
            {
                // Lines are spaced (46 * 2) / 5 = 18 px and shifted up by 9 * (n - 1) to centre
                // them, e.g. three lines at y = 100 land on 82, 100 and 118.
                Draw.drawString(g, lines[i], x, (y - (tallHeight / 5) * (lineCount - 1)) + i * ((tallHeight << 1) / 5), 2, (byte)0);

            }

        } else
        {
            int offset = 0;
            if(sprite != null)
            {
                // The sprite is drawn just left of the centred text and the text is pushed right
                // by half the sprite width plus 1, so the pair stays roughly centred.
                sprite.drawFrame(frameBase + (MainCanvas.frameCounter / 3) % frameCount, (x - textWidth / 2) - 1, (y + spriteHeight / 2) - 1 - yOffset, 0, 3, g);
                offset = spriteWidth / 2 + 1;
            } else
            if(item != null)
            {
                item.drawEntryBasic(g, (x - textWidth / 2) - 1, (y + spriteHeight / 2) - 1 - yOffset, 0, 0, (byte)7);
                // The width is fetched only while it still equals the placeholder 20; a real width
                // of 20 is stored as 21 so the lookup is not repeated every frame.
                if(spriteWidth == 20 && item.getSprite() != null && item.getSprite().sprite != null)
                {
                    spriteWidth = ScreenUtil.widthOf(item.getSprite().sprite.image);
                    if(spriteWidth == 20)
                        spriteWidth = 21;
                }
                offset = spriteWidth / 2 + 1;
            }
            if(mode == MODE_ICON)
            {
                Draw.drawString(g, label, x + offset, y, 2, (byte)5);
                return;
            }
            if(MainCanvas.smallScreen)
            {
                TextRenderer.smallFont.drawString(g, label, x + offset, y, 2);
                return;
            }
            Draw.drawString(g, label, x + offset, y, 2, (byte)0);
        }
    }

    /**
     * align 2 centres the icon and text on x and align 0 starts the icon at x with the text 6 px
     * past it; other values draw no icon. Font choice: small screen first, then the highlight font
     * when `flag` is set, then the custom font, else labelFont.
     */
    public final void drawLabel(Graphics2 g, int x, int y, int align, boolean flag)
    {
        if(label == null)
            return;
        int offset = 0;
        if(sprite != null)
        {
            if(align == 2)
            {
                sprite.drawFrame(frameBase + (MainCanvas.frameCounter / 3) % frameCount, (x - textWidth / 2) - 1, (y + spriteHeight / 2) - 1 - yOffset, 0, 3, g);
                offset = spriteWidth / 2 + 1;
            } else
            if(align == 0)
            {
                sprite.drawFrame(frameBase + (MainCanvas.frameCounter / 3) % frameCount, x + spriteWidth / 2, (y + spriteHeight / 2) - 1 - yOffset, 0, 3, g);
                offset = spriteWidth + 6;
            }
        }
        else
        if(item != null)
        {
            if(align == 2)
            {
                item.drawEntryBasic(g, (x - textWidth / 2) - 1, (y + spriteHeight / 2) - 1 - yOffset, 0, 0, (byte)7);
                offset = spriteWidth / 2 + 1;
            } else
            if(align == 0)
            {
                item.drawEntryBasic(g, x + spriteWidth / 2, (y + spriteHeight / 2) - 1 - yOffset, 0, 0, (byte)7);
                offset = spriteWidth + 6;
            }
        }
        if(MainCanvas.smallScreen)
        {
            TextRenderer.smallLabelFont.drawString(g, label, x + offset, y - 1, align);
            return;
        }
        if(flag)
        {
            TextRenderer.highlightFont.drawString(g, label, x + offset, y - 1, align);
            return;
        }
        if(font != null)
            font.drawString(g, label, x + offset, y - 1, align);
        else
            TextRenderer.labelFont.drawString(g, label, x + offset, y - 1, align);
        // Only reached on the regular-font path; the badge shows on 8 of every 10 frames, 4 px
        // past half the label's labelFont width.
        if(marked && GameScene.unreadCount > 0)
            if(MainCanvas.frameCounter % 10 < 8)
            {
                int i = TextRenderer.labelFont.stringWidth(label);
                g.drawImage(ItemPanel.newBadge, x + i / 2 + 4, y, 3);
            }
    }

    public final void drawFrame(Graphics2 g, int x, int y, byte frame)
    {
        // Unlike the animated paths, the caller chooses the frame, wrapped into the range
        // frameBase to frameBase + frameCount - 1.
        sprite.drawFrame(frameBase + frame % frameCount, x, y, 0, 3, g);
    }

    public final void updateHover()
    {
        // Only pointer devices test hits here.
        if(!MainCanvas.hasPointerEvents)
            return;
        if(mode == MODE_ICON)
        {
            if(MainCanvas.isRectClicked(rectX, rectY, rectW, rectH))
            {
                activate();
                MainCanvas.pointerClickFlag = false;
                state = 0;
                return;
            }
        } else
        {
        	// The hit area is the box narrowed by stackCount and padded 5 px per side, e.g. a 70
        	// px box with stackCount 2 gives 58 + 10 = 68 px.
        	int w = boxWidth;
        	if (stackCount > 0)
        		w -= stackCount*6;
            if(MainCanvas.touchEnabled || MainCanvas.pointerDragging)
            {
                if(MainCanvas.pointInRect(posX - w/2 - 5, posY - boxHeight/2 - 5, w + 10, boxHeight + 10))
                {
                    state = 1;
                    hovered = true;
                } else
                {
                    state = 0;
                    hovered = false;
                }
            } else
            if(!MainCanvas.isKeyboardEnabled())
            {
                hovered = false;
                state = 0;
            }
            // A click activates whether or not hover was tracked above.
            if(MainCanvas.isRectClicked(posX - w / 2 - 5, posY - boxHeight / 2 - 5, w + 10, boxHeight + 10))
            {
                activate();
                MainCanvas.pointerClickFlag = false;
                state = 0;
            }
        }
    }
    
    /**
     * `sx` shifts the hit area left, e.g. by a scroll offset; the padding is 3 px per side, and
     * unpositioned buttons keep their state.
     */
    public final void checkHover(int sx, int sy)
    {
        if(hasPosition())
            if(MainCanvas.touchEnabled || MainCanvas.pointerDragging)
            {
                if(MainCanvas.pointInRect(posX - boxWidth / 2 - 3 - sx, posY - boxHeight / 2 - 3, boxWidth + 6, boxHeight + 6))
                {
                    state = 1;
                    return;
                }
                state = 0;
                return;
            } else
            {
                state = 0;
            }
    }

    private void drawBox(Graphics2 g, int x, int y)
    {
        if(mode == MODE_ICON)
            return;
        // Box height is 46 in list mode, otherwise 24 limited to defaultHeight; width is
        // defaultWidth - 2 minus 6 px per stackCount.
        int h = 24;
        int w = defaultWidth - 2;
        
        if (stackCount > 0)
        	w -= stackCount*6;
        if(mode == MODE_LIST)
        {
            h = tallHeight;
        } else
        if(h > defaultHeight)
            h = defaultHeight;
        int fr = 0;
        // While hovered or flashing, the frame cycles 0 for 2 ticks, 1 for 2 and 2 for 6 of every
        // 10; otherwise it stays 0.
        if(hovered || flashTimer > 0)
            if(MainCanvas.frameCounter % 10 < 2)
                fr = 0;
            else
            if(MainCanvas.frameCounter % 10 < 4)
                fr = 1;
            else
                fr = 2;
        Draw.drawButton(g, x - w / 2, y - h / 2, w, h, fr);
    }

    public final boolean hasPosition()
    {
        // Both coordinates must be positive, so the default -1, or 0 on either axis, counts as
        // unpositioned.
        if(posX > 0 && posY > 0)
            return true;
        else
        	return false;
    }

    public static void clears()
    {
        // Zeroes the statics; cinitclone sets them again.
        defaultWidth = 0;
        defaultHeight = 0;
        tallHeight = 0;
        MODE_LIST = 0;
        MODE_ICON = 0;
    }
}
