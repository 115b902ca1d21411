package unnamed;

import com.dorverio.onepiece.Graphics2;

/**
 * A modal box drawn over the current screen, as MainCanvas.currentDialog or overlayDialog. It
 * keeps the box bounds and wrapped text lines of its subclass and draws and tracks its soft keys.
 */
public class ScreenOverlay extends Draw
{

    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    public String[] lines;
    public byte mode;

    public ScreenOverlay()
    {
    }

    /**
     * Draws the soft keys. A button without a position of its own goes to its soft-key slot.
     */
    public void paintControls(Graphics2 g)
    {
        paintKey(g, leftSoftKey, 0);
        paintKey(g, rightSoftKey, 1);
        paintKey(g, middleSoftKey, 2);
    }

    private static void paintKey(Graphics2 g, UiButton button, int slot)
    {
        if (button == null)
        {
            return;
        }
        if (!button.hasPosition())
        {
            Draw.placeButton(button, slot);
        }
        button.render(g, button.posX, button.posY);
    }
}
