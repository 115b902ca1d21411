/*
 * Lays out a centered menu panel from shared static sizes and the screen size, and draws its tiled
 * frame, a sidebar with player info and a status box, a column of entry icons with a blinking
 * selection, and item cards whose text lines scroll on their own when they are taller than the
 * card. updateLayout fills the static layout fields that drawPartyList, drawFrame and placeAt
 * read, and the constructor copies some of them into per-instance values at that moment. Each
 * entry instance also runs a timer: hide clears ready, and updateTimer counts calls until
 * timerLimit, then sets ready again and calls onTimeout. The static block sets the defaults
 * through cinitclone, and clears zeroes every static field.
 */
package game;

import game.com.dorverio.onepiece.Font;
import game.com.dorverio.onepiece.ObjectList;
import game.com.dorverio.onepiece.Screen;
import com.dorverio.onepiece2.ScaledGraphics;
import com.dorverio.onepiece2.Texture;

/**
 * One entry of the panel menu: carries a title and an icon kind.
 *
 * <p>Also holds the shared layout values of the panel, draws unit cards,
 * the sidebar and the panel frame, and runs a short timer after which the
 * entry becomes ready again.
 */
public class TargetPanel extends Drawing {

    public byte kind = 0;
    public int spriteIndex = 0;
    public String title;
    public int focusIndex;

    public static int cellSize;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelX;
    public static int panelY;
    public static int rowHeight;
    public static int pendingCount;
    private static int iconBase;
    private int defaultWidth;
    private int defaultHeight;
    public int drawX;
    public int drawY;
    public int labelX;
    public int titleX;
    public int titleY;
    public int innerWidth;
    public int innerHeight;
    public int padding;
    public int scrollOffset = 0;
    public boolean ready = true;
    public byte timerTicks = 0;
    public static byte timerLimit;
    public static int sideX;
    public static int columns;
    public static Texture[] sprites;
    public static Animation backdrop;
    public static CountdownTimer hoverList;
    public static CountdownTimer selectList;
    public static CountdownTimer tradeList;
    private static int hoverIndex;
    private static int hoverTicks;
    private static int borderColor;
    private static int fillColor;
    public static int blinkTick;
    public static int blinkPhase;

    /**
     * Recomputes the layout from the current panel size. With the default height of 194, a
     * 28-pixel row needs 196 for seven rows, so rowHeight becomes 194 / 7 = 27.
     */
    public final void updateLayout()
    {
        if(panelWidth > Screen.width)
            panelWidth = Screen.width;
        // Leaves 55 pixels plus Game.rowHeight of vertical space outside the panel.
        if(panelHeight > Screen.height - 55 - Game.rowHeight)
            panelHeight = Screen.height - 55 - Game.rowHeight;
        rowHeight = 28;
        if(28 * 7 > panelHeight)
            rowHeight = panelHeight / 7;
        // Low resolution sets 16 even after the seven-row fit above.
        if(Game.lowResolution)
            rowHeight = 16;
        if(Game.touchMode)
        {
            if(Game.isCompact())
            {
                cellSize = 24;
                rowHeight = 24;
            } else
            {
                cellSize = 28;
                rowHeight = 28;
            }
            // In touch mode the rows only have to fit six times, not seven.
            if(rowHeight * 6 > panelHeight)
                rowHeight = panelHeight / 6;
        } else if(Game.lowResolution)
            cellSize = 20;
        else
            cellSize = 24;
        // the grid holds at most 6 cells in each direction
        if((ItemGrid.columns = (panelWidth - 60) / cellSize) > 6)
            ItemGrid.columns = 6;
        // padding << 1 takes the padding off both edges: with 194 and padding 5, (194 - 10) / 24 =
        // 7, which is capped to 6.
        if((ItemGrid.rows = (panelHeight - (padding << 1)) / cellSize) > 6)
            ItemGrid.rows = 6;
        panelX = Screen.centerX - panelWidth / 2;
        // Centers on a point 25 pixels below the screen center, moved up by half of
        // Game.rowHeight.
        panelY = (Screen.centerY + 25) - Game.rowHeight / 2 - panelHeight / 2;
        if(Game.touchMode)
            TouchControls.current.addButton(panelX + 11 + panelWidth / 2 + panelWidth / 4 * 3 / 2, panelY + 7 + 8, backdrop, "");
    }

    /**
     * Clearing ready makes updateTimer start counting toward timerLimit.
     */
    public void hide()
    {
        ready = false;
        if (Game.canInteract())
            focusIndex = 0;
        else
            focusIndex = -1;
    }

    public void paint(ScaledGraphics g)
    {
        super.paint(g);
    }

    public void onFrame()
    {
    }

    public void refresh()
    {
        super.refresh();
    }

    public void reset()
    {
        super.reset();
    }

    public final void drawUnit(ScaledGraphics g, Item3 c, ObjectList compareList, byte unused, int x, int y, boolean showRank)
    {
        // Uses this instance's default card size and always passes layout mode 0, whatever the
        // fourth argument holds.
        drawUnitCard(g, c, compareList, (byte)0, x, y, defaultWidth, defaultHeight, showRank);
    }

    /**
     * The visible height leaves out scrollMax, so the lines below it come into view by scrolling.
     * hoverIndex and hoverTicks are static, so every card drawn shares one scroll position.
     */
    public static void drawUnitCard(ScaledGraphics g, Item3 c, ObjectList compareList, byte padding, int x, int y, int defaultWidth, int defaultHeight, boolean showRank)
    {
        int width = defaultWidth;
        int height = defaultHeight;
        if(c != null)
        {
            width = c.panelWidth;
            height = c.panelHeight - c.scrollMax;
            // long cards start scrolling after a short pause and start over at the end
            if(c.scrollMax > 0)
            {
                // The first 20 calls hold the card still. After that, each call scrolls one pixel,
                // and past scrollMax + lineHeight both counters reset and the pause starts again.
                if(hoverTicks >= 20)
                    hoverIndex++;
                else
                {
                    hoverIndex = 0;
                    hoverTicks++;
                }
                if(hoverIndex > c.scrollMax + Game.lineHeight)
                {
                    hoverIndex = 0;
                    hoverTicks = 0;
                }
            } else
            {
                hoverIndex = -1;
                hoverTicks = 0;
            }
        } else
        {
            hoverIndex = -1;
            hoverTicks = 0;
        }
        Drawing.drawPanel(g, x - 2, y - 2, width + 4, height + 4, (byte)1, 6);
        if(showRank)
            Drawing.drawText(g, (new StringBuffer(String.valueOf(c.label))).append(" ").append(Strings.levelLabel).append(".").append(c.rank).toString(), x + width / 2, y, 2, c.level);
        else
            Drawing.drawText(g, c.label, x + width / 2, y, 2, c.level);
        // Mode 1 reserves a full cell for the header instead of one text line. compareGap is the
        // height left for the text lines.
        int startY = padding != 1 ? (y + Game.lineHeight) : (y + cellSize);
        int compareGap = padding != 1 ? (height - Game.lineHeight) : (height - cellSize);
        // Draws one marker per rarity level, 22 pixels apart. A slot gets an icon only while
        // params has an entry for it; the icon is found in the registry by that param's string.
        // The marker row moves the text down by 24 and shrinks the clip by 22.
        if(c.params != null && c.rarity > 0)
        {
            for(int i = 0; i < c.rarity; i++)
            {
                g.drawImage(Drawing.marker, x + 4 + i * 22 + 10, startY + 10, 3);
                if(c.params != null && i <= c.params.length - 1)
                    Item3.drawIcon(g, x + 4 + 10 + i * 22, startY + 10, ((Potion)Item3.registry.lookup((new StringBuffer()).append(c.params[i]).toString())).iconId, (byte)4);
            }
            startY += 24;
            compareGap -= 22;
        }
        if(hoverIndex >= 0)
        {
            // Clips to the text area and shifts it up by the scroll offset. The resetCamera call
            // below runs only when this shift was applied.
            g.setClip(x, startY, width, compareGap);
            g.translate(0, -hoverIndex);
        }
        for(int i = 0; i < c.lines.size(); i++)
        {
            MenuEntry text = (MenuEntry)c.lines.get(i);
            Drawing.fontFor(text.kind).drawString(g, text.label, x + 4, startY, 0);
            if(compareList != null && i < compareList.size())
            {
                // Line i of the compare list goes on the same row, 7 pixels to the right of this
                // line's text.
                MenuEntry otherText = (MenuEntry)compareList.get(i);
                int textOffset = Drawing.fontFor(text.kind).measure(text.label) + 7;
                Drawing.fontFor(otherText.kind).drawString(g, otherText.label, x + textOffset, startY, 0);
            }
            startY += Game.lineHeight;
        }
        if(hoverIndex >= 0)
            Game.resetCamera(g);
    }

    /**
     * Also writes the shared sideX, columns and timerLimit. The inner box is taken from the panel
     * size and position at construction: with a width of 225, innerWidth is 155 and titleX is
     * panelX + 112 - 77 + 10 = panelX + 45.
     */
    public TargetPanel()
    {
        sideX = Screen.width - 77;
        columns = 4;
        padding = 5;
        defaultWidth = 100;
        defaultHeight = 40;
        innerWidth = panelWidth - 70;
        innerHeight = panelHeight - 32;
        titleX = (panelX + panelWidth / 2) - innerWidth / 2 + 10;
        titleY = panelY + 32;
        timerLimit = 15;
    }

    /**
     * Sets every static to zero or null, including the ones cinitclone gives other values, so
     * sprites must be set again before drawFrame or drawPartyList runs.
     */
    public static void clears()
    {
        cellSize = 0;
        panelWidth = 0;
        panelHeight = 0;
        panelX = 0;
        panelY = 0;
        rowHeight = 0;
        pendingCount = 0;
        iconBase = 0;
        timerLimit = 0;
        sideX = 0;
        columns = 0;
        sprites = null;
        backdrop = null;
        hoverList = null;
        selectList = null;
        tradeList = null;
        hoverIndex = 0;
        hoverTicks = 0;
        borderColor = 0;
        fillColor = 0;
        blinkTick = 0;
        blinkPhase = 0;
    }

    public static void drawSidebar(ScaledGraphics g)
    {
        BattleScreen.drawPlayerInfo(g, 3, 3, true, Font.boldFont);
        drawStatusPanel(g, Screen.width - 77, 4);
        // blinkPhase cycles from 0 to 119 with the frame counter.
        blinkPhase = Game.frameCounter % 120;
        hoverList.update();
        selectList.update();
        tradeList.update();
        drawFrame(g, panelX, panelY, panelWidth, panelHeight);
    }

    /**
     * Fills between the 9-pixel edges, then tiles 40-pixel side pieces only while a whole piece
     * fits. With a height of 194, pieces go at 0, 40, 80 and 120, and the last 194 % 40 = 34
     * pixels are cut from the top of the sprite at y + 160.
     */
    public static void drawFrame(ScaledGraphics g, int x, int y, int width, int height)
    {
        g.setColor(fillColor);
        g.fillRect(x + 9, y, width - 18, height);
        for(int i = 0; i < height - 39; i += 40)
        {
            g.drawRegion(sprites[0], 0, 0, 20, 40, 2, x, y + i, 0);
            g.drawImage(sprites[0], x + width, y + i, 24);
        }
        if(height % 40 != 0)
        {
            g.drawRegion(sprites[0], 0, 0, 20, height % 40, 2, x, (y + height) - height % 40, 0);
            g.drawRegion(sprites[0], 0, 0, 20, height % 40, 0, x + width, (y + height) - height % 40, 24);
        }
        // One-pixel border lines close the top and bottom. Each corner is the same 9 by 3 region
        // of sprites[1], drawn with a different transform.
        g.setColor(borderColor);
        g.fillRect(x + 9, y - 1, width - 18, 1);
        g.fillRect(x + 9, y + height, width - 18, 1);
        g.drawRegion(sprites[1], 0, 0, 9, 3, 3, x, y - 3, 0);
        g.drawRegion(sprites[1], 0, 0, 9, 3, 1, x + width, y - 3, 24);
        g.drawRegion(sprites[1], 0, 0, 9, 3, 2, x, y + height, 0);
        g.drawRegion(sprites[1], 0, 0, 9, 3, 0, x + width, y + height, 24);
    }

    public static void drawPartyList(ScaledGraphics g, ObjectList list, int selected)
    {
        int x = panelX + 22;
        int y = panelY + 36;
        // The title bar takes another colour in state 1. With a null list only the bar is drawn.
        g.setColor(-2573687);
        if(GameScreen.isState((byte)1))
            g.setColor(-805042);
        g.fillRoundedRect((x + (panelWidth - 22) / 2) - (panelWidth / 4 * 3) / 2, panelY + 7, panelWidth / 4 * 3, 16, 4, 4);
        if(list == null)
            return;
        for(int i = 0; i < list.size(); i++)
        {
            TargetPanel c = (TargetPanel)list.get(i);
            // Icons are stacked rowHeight apart. The low-resolution sheet uses 16-pixel rows (kind
            // << 4), and the other sheet uses 24-pixel rows.
            if(Game.lowResolution)
                g.drawRegion(sprites[4], 0, c.kind << 4, 16, 16, 0, x, y + i * rowHeight, 3);
            else
                g.drawRegion(sprites[3], 0, c.kind * 24, 24, 24, 0, x, y + i * rowHeight, 3);
            if(selected == i)
            {
                // The highlight sits iconBase rows below the icon on the same sheet. It stays on
                // in state 1 and otherwise shows for 7 of every 16 blinkTick values.
                if(GameScreen.isState((byte)1) || blinkTick % 16 < 7)
                    g.drawRegion(sprites[3], 0, (iconBase + c.kind) * 24, 24, 24, 0, x, y + i * rowHeight, 3);
                if(c.kind != 2)
                    if(GameScreen.isState((byte)1))
                        Drawing.drawText(g, c.title, x + (panelWidth - 22) / 2, panelY + 9, 2, 6, 5);
                    else
                        Font.textFont.drawString(g, c.title, x + (panelWidth - 22) / 2, panelY + 9, 2);
            }
            // Entries of kind 2, 3, 4 or 6 whose condition holds get a frame that shows for 8 of
            // every 10 frames.
            if(((c.kind == 2 && Inventory.baseSpeed > 0 || c.kind == 3 && Inventory.rewardClaimed) || c.kind == 4 && GameList.active || c.kind == 6 && BattleScene.mode > 0) && Game.frameCounter % 10 < 8)
                g.drawImage(InventoryScreen.selectionFrame, x + 10, (y - 10) + i * rowHeight, 3);
        }
    }

    /**
     * A 74 by 43 box with three rows 13 pixels apart: gold, pending damage, and count over
     * capacity, each with a separator line under it.
     */
    private static void drawStatusPanel(ScaledGraphics g, int x, int y)
    {
        Drawing.drawPanel(g, x, y, 74, 43, (byte)1, 2);
        g.setColor(-8690870);
        Drawing.iconSheet.drawCell(0, x + 13, y + 7, 0, 3, g);
        Font.labelFont.drawString(g, Drawing.formatNumber(Inventory.gold), x + 20, y + 2, 0);
        g.fillRect(x + 5, y + 13, 64, 1);
        Drawing.iconSheet.drawCell(1, x + 13, y + 20, 0, 3, g);
        Font.labelFont.drawString(g, Drawing.formatNumber(BattleScene.session.pendingDamage), x + 20, y + 15, 0);
        g.fillRect(x + 5, y + 26, 64, 1);
        Drawing.iconSheet.drawCell(2, x + 13, y + 33, 0, 3, g);
        Font.labelFont.drawString(g, (new StringBuffer(String.valueOf(Inventory.count))).append("/").append(Inventory.capacity).toString(), x + 20, y + 28, 0);
        g.fillRect(x + 5, y + 39, 64, 1);
    }

    /**
     * Calls onTimeout once, on the call that reaches timerLimit. While ready, the counter stays at
     * 0, so each hide starts from zero. If timerLimit is 0, the first call after hide ends the
     * wait.
     */
    public final void updateTimer()
    {
        if(!ready)
        {
            timerTicks++;
            if(timerTicks >= timerLimit)
            {
                ready = true;
                onTimeout();
            }
        } else
        {
            timerTicks = 0;
        }
    }

    public void onTimeout()
    {
    }

    /**
     * Centers the card on x inside 8-pixel screen margins. The top stays below panelY +
     * Game.rowHeight, and the bottom check runs last, so it wins when both limits apply. Example:
     * a 100-wide card at x = 10 gives drawX = -40, which becomes 8.
     */
    public final void placeAt(Item3 c, int x, int y)
    {
        int width = defaultWidth;
        int height = defaultHeight;
        if(c != null)
        {
            width = c.panelWidth;
            height = c.panelHeight - c.scrollMax;
        }
        drawX = x - width / 2;
        if(drawX + width > Screen.width - 8)
            drawX = (Screen.width - width) - 8;
        if(drawX < 8)
            drawX = 8;
        drawY = y;
        if(drawY < panelY + Game.rowHeight)
            drawY = panelY + Game.rowHeight;
        if(drawY + height > Screen.height - Game.rowHeight - 8)
            drawY = (Screen.height - Game.rowHeight - height) - 8;
    }

    public void onEnter()
    {
    }

    public void onEvent(short screenX, byte direction)
    {
    }

    public void onClose()
    {
    }

    public void onOpen()
    {
    }

    public Button getAction()
    {
        return null;
    }

    static 
    {
        Static.regClass(63);
        cinitclone();
    }

    /**
     * Default panel is 225 by 194. timerLimit stays 0 until a constructor sets it to 15, and
     * hoverIndex starts at -1, meaning no scrolling.
     */
    public static void cinitclone()
    {
        panelWidth = 0xe1;
        panelHeight = 0xc2;
        pendingCount = 0;
        iconBase = 9;
        timerLimit = 0;
        hoverList = new CountdownTimer();
        selectList = new CountdownTimer();
        tradeList = new CountdownTimer();
        hoverIndex = -1;
        borderColor = -9809615;
        fillColor = -399954;
        blinkTick = 0;
        blinkPhase = 0;
    }
}
