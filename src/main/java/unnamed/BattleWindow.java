package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

/**
 * Item window: a grid of the player's army on the left, two slot positions on the right and a
 * row of buttons. Subclasses lay out the slots in init, draw their marks in drawSelection and
 * react to the buttons in handleAction. Effects played between the slots run in attacks.
 */
public class BattleWindow extends MenuScreen
{

    public static UpgradeDb[] tables;
    public byte menuMode;
    public int baseX;
    public int baseY;
    public int panelWidth;
    public int panelHeight;
    public int sideWidth;
    public int sideHeight;
    public int spacing;
    public int iconSize;
    public int perRow;
    public int areaX;
    public int areaY;
    public int tickCount;
    public int nextTick;
    public int phase;
    public int selectedId;
    public int[][] positions;
    public ScrollPhysics scroll;
    public UiButton exitButton;
    public UiButton rankButton;
    public UiButton helpButton;
    public UiButton gearAction;
    public String infoText;
    public String pendingMessage;
    public ObjectList buttonGroup;
    public ObjectList attacks;
    public ItemInfo currentItem;
    public ItemInfo[] selectedItems;
    public boolean needsLayout;
    public PlayerUnit playerUnit;
    private int cursor;

    static
    {
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        tables = null;
    }

    /**
     * The panel fills the screen less a 10 px margin and one title row. The army grid takes the
     * left half; the slots share the rest. init runs last, with every size set.
     */
    public BattleWindow(byte mode)
    {
        infoText = "";
        pendingMessage = "";
        buttonGroup = new ObjectList();
        attacks = new ObjectList();
        spacing = 10;
        iconSize = 36;
        panelWidth = Screen.width - 20;
        panelHeight = Screen.height - (MainCanvas.rowHeight << 1);
        baseX = Screen.centerX - panelWidth / 2;
        baseY = Screen.centerY - panelHeight / 2;
        sideWidth = (panelWidth - spacing * 3) / 2;
        if (sideWidth < iconSize)
        {
            sideWidth = iconSize;
        }
        sideHeight = panelHeight - MainCanvas.rowHeight - spacing - UiButton.defaultHeight;
        areaX = baseX + spacing;
        areaY = baseY + MainCanvas.rowHeight;
        selectedId = -1;
        cursor = 0;
        helpButton = new UiButton(Strings.backLabel, -1, this);
        gearAction = new UiButton(Strings.selectLabel, 0, this);
        init(mode);
        if (MainCanvas.hasPointerEvents)
        {
            helpButton.setLayout(baseX + panelWidth - 13, baseY + 13, MenuPanel.labelFont, "");
        }
    }

    public void init(byte mode)
    {
        menuMode = mode;
        perRow = sideWidth / iconSize;
        scroll = new ScrollPhysics(areaX, areaY, sideWidth, sideHeight, 0, 0, ((PlayerUnit.alertThreshold - 1) / perRow + 1) * iconSize - sideHeight, true);
    }

    /**
     * Plays one effect from (x, y) towards (targetX, targetY) inside this window.
     */
    public final void playEffect(short id, int type, int x, int y, int targetX, int targetY)
    {
        attacks.add(GameScene.createAttack(id, type, x, y, targetX, targetY));
    }

    /**
     * Lays out the button row again: the buttons of the chosen item while one is chosen, the
     * window's own buttons otherwise.
     */
    public void refreshLayout()
    {
        buttonGroup.clear();
        ObjectList lines = null;
        if (needsLayout)
        {
            lines = getPreview();
        }
        if (lines != null)
        {
            for (int i = 0; i < lines.size(); i++)
            {
                buttonGroup.add(lines.get(i));
            }
        }
        if (MainCanvas.hasPointerEvents && rankButton != null)
        {
            buttonGroup.add(rankButton);
        }
        int x = baseX + sideWidth + spacing * 2;
        int w = panelWidth - sideWidth - spacing * 3;
        for (int i = 0; i < buttonGroup.size(); i++)
        {
            UiButton button = (UiButton)buttonGroup.get(i);
            if (button != rankButton)
            {
                button.setLayout(x + w / 2, baseY + panelHeight - UiButton.defaultHeight / 2 - 5 - i * (UiButton.defaultHeight + 5), null, button.label);
            }
        }
    }

    public void paint(Graphics2 g)
    {
        MainCanvas.transformCanvas(g);
        Draw.drawPanel(g, baseX, baseY, panelWidth, panelHeight);
        ObjectList army = PlayerUnit.army;
        g.setClip(areaX, areaY, sideWidth, sideHeight);
        g.translate(0, -scroll.displayPosition);
        for (int i = 0; i < PlayerUnit.alertThreshold; i++)
        {
            int x = areaX + (i % perRow) * iconSize + iconSize / 2;
            int y = areaY + (i / perRow) * iconSize + iconSize / 2;
            Draw.drawSlotBox(g, x - iconSize / 2, y - iconSize / 2, iconSize, iconSize, i == cursor ? 1 : 0);
            if (i < army.size())
            {
                ItemInfo item = (ItemInfo)army.get(i);
                item.drawItem(g, x, y, 3);
                drawSelection(g, x, y, item);
            }
        }
        MainCanvas.transformCanvas(g);
        for (int i = 0; i < positions.length; i++)
        {
            Draw.drawSlotBox(g, positions[i][0], positions[i][1], iconSize, iconSize, 0);
            if (selectedItems[i] != null)
            {
                selectedItems[i].drawItem(g, positions[i][0] + iconSize / 2, positions[i][1] + iconSize / 2, 3);
            }
        }
        TextRenderer.smallFont.drawString(g, infoText, baseX + sideWidth + spacing * 2 + (panelWidth - sideWidth - spacing * 3) / 2, baseY + MainCanvas.rowHeight / 2, 2);
        for (int i = 0; i < attacks.size(); i++)
        {
            ((BossAttackController)attacks.get(i)).onTick(g);
        }
        for (int i = 0; i < buttonGroup.size(); i++)
        {
            UiButton button = (UiButton)buttonGroup.get(i);
            button.render(g, button.posX, button.posY);
        }
        if (MainCanvas.hasPointerEvents)
        {
            helpButton.render(g, helpButton.posX, helpButton.posY);
        }
        super.paint(g);
    }

    /**
     * Effects advance every tick and leave the list once destroyed.
     */
    public void update()
    {
        scroll.animate();
        for (int i = 0; i < attacks.size(); i++)
        {
            BossAttackController attack = (BossAttackController)attacks.get(i);
            if (attack.isFrozen)
            {
                attacks.removeAt(i);
                i--;
            } else
            {
                attack.advance();
            }
        }
    }

    /**
     * Keys 0..3 move the cursor over the grid, fire picks the item under it. A tap on a cell does
     * the same.
     */
    public void handleInput()
    {
        int count = PlayerUnit.army.size();
        int old = cursor;
        if (MainCanvas.isActionHeld(0))
        {
            cursor--;
            MainCanvas.clearActionKeys(0);
        } else
        if (MainCanvas.isActionHeld(2))
        {
            cursor++;
            MainCanvas.clearActionKeys(2);
        } else
        if (MainCanvas.isActionHeld(1))
        {
            cursor -= perRow;
            MainCanvas.clearActionKeys(1);
        } else
        if (MainCanvas.isActionHeld(3))
        {
            cursor += perRow;
            MainCanvas.clearActionKeys(3);
        }
        if (count > 0)
        {
            cursor = Draw.clamp(cursor, count - 1, false);
        } else
        {
            cursor = 0;
        }
        if (old != cursor)
        {
            scroll.setPosition((cursor / perRow + 1) * iconSize - sideHeight / 2);
        }
        if (MainCanvas.keyPressedFlags[5])
        {
            MainCanvas.clearKeyPressedAt(5);
            pick(cursor);
        }
    }

    public void handlePointer()
    {
        scroll.updateHorizontal();
        for (int i = 0; i < buttonGroup.size(); i++)
        {
            ((UiButton)buttonGroup.get(i)).updateHover();
        }
        if (MainCanvas.hasPointerEvents)
        {
            helpButton.updateHover();
        }
        if (MainCanvas.pointerClickFlag && MainCanvas.pointInRect(areaX, areaY, sideWidth, sideHeight))
        {
            MainCanvas.pointerClickFlag = false;
            int col = (MainCanvas.pointerX - areaX) / iconSize;
            int row = (MainCanvas.pointerY - areaY + scroll.displayPosition) / iconSize;
            if (col < perRow)
            {
                cursor = row * perRow + col;
                pick(cursor);
            }
        }
    }

    private void pick(int index)
    {
        if (index < 0 || index >= PlayerUnit.army.size() || phase != 0)
        {
            return;
        }
        ItemInfo item = (ItemInfo)PlayerUnit.army.get(index);
        if (canUse(item.itemId, item.type))
        {
            return;
        }
        selectedId = index;
        currentItem = item;
        needsLayout = true;
        refreshLayout();
    }

    public void handleCommand(int action, int value)
    {
    }

    public void drawSelection(Graphics2 g, int x, int y, ItemInfo item)
    {
    }

    /**
     * True when the item may not be picked here.
     */
    public boolean canUse(short id, byte type)
    {
        return false;
    }

    public void reset()
    {
        needsLayout = false;
        refreshLayout();
    }

    /**
     * The buttons of the item at place selectedId in the army; the item chosen before stays when
     * none is there.
     */
    public ObjectList getPreview()
    {
        ItemInfo item = (ItemInfo)PlayerUnit.army.findItem(selectedId);
        if (item != null)
        {
            currentItem = item;
        }
        if (currentItem != null)
        {
            return currentItem.getExtraLines();
        }
        return null;
    }
}
