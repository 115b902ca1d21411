package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.TextRenderer;

/**
 * Draws the "+N" enhancement mark in the lower right corner of an item icon.
 */
public final class TextStyleRenderer {
    private int level = -1;
    private String text;

    public TextStyleRenderer() {
    }

    /**
     * x, y is the icon centre and size the icon cell size. Style 1 is outlined, any other style
     * has a shadow.
     */
    public final void draw(int x, int y, int level, int size, Graphics2 g, int style) {
        if (level <= 0) {
            return;
        }
        if (level != this.level) {
            this.level = level;
            text = new StringBuffer("+").append(level).toString();
        }
        TextRenderer font = style == 1 ? TextRenderer.outlineFont : TextRenderer.countFont;
        font.drawString(g, text, x + size / 2, y + size / 2 - font.getHeight(), 1);
    }
}
