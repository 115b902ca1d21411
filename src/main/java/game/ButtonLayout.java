/*
 * Places a list of Button objects inside this rectangle as a centered two-column grid anchored to
 * its bottom edge. When pointer input is off, the first button is given keyboard focus.
 */
package game;

import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public class ButtonLayout extends GameScreen {
    private int gap;
    public int x;
    public int y;
    public int width;
    public int height;
    public int itemHeight;
    private int startX;
    public byte align;
    
    public ButtonLayout(byte align) {
        this.align = align;
    }
    
    /**
     * Returns at once on a null or empty list. A button's column is a % 2 and its row is a / 2, so
     * four buttons form a 2×2 grid. The third of exactly three buttons is centered on its own row
     * instead.
     */
    public final void layoutButtons(int mode, ObjectList buttons) {
        if (buttons == null) {
            return;
        }
        if (buttons.size() > 0) {
            int button_count;
            if ((button_count = buttons.size()) == 1) {
                // A lone button sits at the rectangle's horizontal center with no gap.
                this.startX = this.x + this.width / 2;
                this.gap = 0;
            }
            else {
                this.gap = 10;
                // Column 0 starts half the 10-pixel gap plus half a button width left of center.
                // Column 1 sits one button width plus the gap further right, so the pair straddles
                // the center.
                this.startX = this.x + this.width / 2 - this.gap / 2 - Button.defaultWidth / 2;
            }
            for (int a = 0; a < button_count; ++a) {
                final Button button;
                button = (Button)buttons.get(a);
                button.hovered = false;
                if (button_count == 3 && a == 2) {
                    button.setLayout(this.x + this.width / 2, this.y + this.height - Button.defaultHeight - (button_count - 1) / 2 * (Button.defaultHeight + 5) + Button.defaultHeight / 2 + 2 + a / 2 * (Button.defaultHeight + 5) - 5, null, button.label);
                }
                else {
                    button.setLayout(this.startX + a % 2 * (Button.defaultWidth + this.gap), this.y + this.height - Button.defaultHeight / 2 - ((button_count - 1) / 2 * Button.defaultHeight + 5) + 2 + a / 2 * (Button.defaultHeight + 5) - 5, null, button.label);
                }
                // Without a pointer, the first button starts hovered so key input has a target.
                // Every button was un-hovered above.
                if (a == 0 && !Game.pointerEnabled) {
                    button.hovered = true;
                }
            }
        }
    }
    
    public void onPress(final int nx, final int ny) {
    }
    
    public void drawOverlay(final ScaledGraphics g) {
    }
}
