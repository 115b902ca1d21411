package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

/**
 * The chat and message log screen: one tab (ChatMessage) per channel or conversation, the lines
 * of the current tab in the text area and the tab's input field below them.
 */
public class SpriteLoader extends MenuScreen
{

    public int areaX;
    public int areaY;
    public int areaWidth;
    public int areaHeight;
    public int padding;
    public ChatMessage currentTab;
    public ObjectList tabs;
    private int tabIndex;
    private int scrollY;

    public SpriteLoader()
    {
        tabs = new ObjectList();
        padding = 6;
        areaX = padding;
        areaY = MainCanvas.rowHeight + padding;
        areaWidth = Screen.width - (padding << 2) - 4;
        areaHeight = Screen.height - areaY - MainCanvas.rowHeight - padding;
        leftSoftKey = new UiButton(Strings.backLabel, -1, this);
    }

    /**
     * Adds prefix + text to the tab named channel, opening that tab first when there is none.
     * With select the tab becomes the current one.
     */
    public void addMessage(String channel, String prefix, String text, byte type, boolean select)
    {
        ChatMessage tab = findTab(channel);
        if (tab == null)
        {
            tab = new ChatMessage(channel, type);
            tabs.add(tab);
        }
        if (text.length() > 0)
        {
            tab.addMessage(prefix + text, prefix);
        }
        if (select || currentTab == null)
        {
            selectTab(tabs.indexOf(tab));
        }
    }

    private ChatMessage findTab(String channel)
    {
        for (int i = 0; i < tabs.size(); i++)
        {
            ChatMessage tab = (ChatMessage)tabs.get(i);
            if (tab.text.compareTo(channel) == 0)
            {
                return tab;
            }
        }
        return null;
    }

    public void selectTab(int index)
    {
        if (index < 0 || index >= tabs.size())
        {
            return;
        }
        tabIndex = index;
        currentTab = (ChatMessage)tabs.get(index);
        currentTab.flagged = false;
        scrollY = 0;
        scrollBy(currentTab.entries.size(), (byte)1);
    }

    /**
     * Closes every tab but the current one.
     */
    public void clear()
    {
        for (int i = tabs.size() - 1; i >= 0; i--)
        {
            if (tabs.get(i) != currentTab)
            {
                tabs.removeAt(i);
            }
        }
        tabIndex = tabs.indexOf(currentTab);
    }

    /**
     * Closes the tab named name; the first tab becomes current if it was this one.
     */
    public void release(String name)
    {
        ChatMessage tab = findTab(name);
        if (tab == null)
        {
            return;
        }
        tabs.removeElement(tab);
        if (tab == currentTab)
        {
            currentTab = null;
            selectTab(0);
        }
    }

    /**
     * Moves the view by count lines, down for direction 1 and up for -1, within the tab's lines.
     */
    public void scrollBy(int count, byte direction)
    {
        if (currentTab == null)
        {
            return;
        }
        scrollY += direction * count * MainCanvas.lineSpacing;
        int max = currentTab.entries.size() * MainCanvas.lineSpacing - areaHeight;
        if (scrollY > max)
        {
            scrollY = max;
        }
        if (scrollY < 0)
        {
            scrollY = 0;
        }
    }

    public void paint(Graphics2 g)
    {
        MainCanvas.transformCanvas(g);
        Draw.drawPanel(g, 0, 0, Screen.width, Screen.height);
        int tabWidth = tabs.size() > 0 ? Screen.width / tabs.size() : Screen.width;
        for (int i = 0; i < tabs.size(); i++)
        {
            ChatMessage tab = (ChatMessage)tabs.get(i);
            Draw.drawString(g, tab.shortText, i * tabWidth + tabWidth / 2, padding, 2, (byte)(tab == currentTab ? 5 : tab.flagged ? 2 : 0));
        }
        if (currentTab != null)
        {
            g.setClip(areaX, areaY, areaWidth, areaHeight);
            for (int i = 0; i < currentTab.entries.size(); i++)
            {
                ChatEntry line = (ChatEntry)currentTab.entries.get(i);
                Draw.drawString(g, line.text, areaX, areaY + i * MainCanvas.lineSpacing - scrollY, 0, line.kind);
            }
            MainCanvas.transformCanvas(g);
            currentTab.background.paint(g);
            if (currentTab.input != null)
            {
                currentTab.input.paint(g);
            }
        }
        if (leftSoftKey != null)
        {
            Draw.placeButton(leftSoftKey, 0);
            leftSoftKey.render(g, leftSoftKey.posX, leftSoftKey.posY);
        }
        super.paint(g);
    }

    public void update()
    {
        if (currentTab != null && currentTab.input != null)
        {
            currentTab.input.update();
        }
    }

    /**
     * Left and right change the tab, up and down scroll, fire sends the input line.
     */
    public void handleInput()
    {
        if (MainCanvas.isActionHeld(0))
        {
            MainCanvas.clearActionKeys(0);
            selectTab(Draw.clamp(tabIndex - 1, tabs.size() - 1, true));
        } else
        if (MainCanvas.isActionHeld(2))
        {
            MainCanvas.clearActionKeys(2);
            selectTab(Draw.clamp(tabIndex + 1, tabs.size() - 1, true));
        } else
        if (MainCanvas.isActionHeld(1))
        {
            MainCanvas.clearActionKeys(1);
            scrollBy(1, (byte)-1);
        } else
        if (MainCanvas.isActionHeld(3))
        {
            MainCanvas.clearActionKeys(3);
            scrollBy(1, (byte)1);
        }
        if (MainCanvas.keyPressedFlags[5])
        {
            MainCanvas.clearKeyPressedAt(5);
            if (currentTab != null)
            {
                currentTab.addSelfMessage(GameScene.playerEntity.displayName);
            }
        }
        super.handleInput();
    }

    public void onSelect(int key)
    {
        if (currentTab != null && currentTab.input != null)
        {
            currentTab.input.onKey(key);
        }
    }

    public void handleCommand(int command, int sub)
    {
        if (command == -1)
        {
            if (parentScreen != null)
            {
                parentScreen.showFrom(parentScreen.parentScreen);
            } else
            {
                MainCanvas.screenManager.show();
            }
        }
    }
}
