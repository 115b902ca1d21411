/*
 * Draws a small vertical gauge: a one-pixel outline and a 3-pixel-wide slot whose distance from
 * the top follows a value within a range. setBounds must run first because it sets the travel
 * limit maxFill; setValue then positions the slot and turns values outside the range into a
 * squeeze.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;

public final class ProgressBar {

    static {
        Static.regClass(35);
        cinitclone();
    }

    public static void cinitclone() {
        slotSize = 24;
        defaultSlotSize = 24;
    }

    public final void setBounds(int i, int j, int k, int l) {
        x = i;
        y = j;
        barHeight = k;
        color = -7967666;
        slotSize = defaultSlotSize;
        // The slot can travel the bar height minus its own height; a bar 100 high with the
        // 24-pixel slot gives 76.
        maxFill = barHeight - defaultSlotSize;
    }

    public final void paint(Graphics2 graphics) {
        graphics.setColor(color);
        graphics.fillRect(x - 2, y - 1, 3, 1);
        graphics.fillRect(x - 3, y, 1, barHeight - 1);
        graphics.fillRect(x + 1, y, 1, barHeight - 1);
        graphics.fillRect(x - 2, ((y + barHeight) - 1), 3, 1);
        // A squeeze shortens the slot by its size; a positive squeeze also moves the slot down by
        // the same amount, keeping it against the bottom.
        if (shakeOffset <= 0) {
            graphics.fillRect(x - 2, y + fillOffset, 3, slotSize - MathUtil.abs(shakeOffset));
        } else {
            graphics.fillRect(x - 2, (y + fillOffset) + MathUtil.abs(shakeOffset), 3, slotSize - MathUtil.abs(shakeOffset));
        }
    }

    public final void setValue(int i, int j) {
        // A range of zero or less is ignored, which avoids dividing by zero and keeps the previous
        // position.
        if (j <= 0) {
            return;
        }

        // Scales the value to pixels; with maxFill 76, value 50 of 100 gives 38.
        fillOffset = (i * maxFill) / j;

        if ((fillOffset < 0) || (fillOffset > maxFill)) {
            if (fillOffset > maxFill) {
                // Overshoot is turned into a squeeze at one pixel per 18; value 150 of 100 gives
                // 114, so (114 - 76) / 18 = 2 and the slot is clamped to 76.
                shakeOffset = (fillOffset - maxFill) / 18;
                fillOffset = maxFill;
            }
            if (fillOffset < 0) {
                shakeOffset = fillOffset / 18;
                fillOffset = 0;
            }
            // The squeeze is limited to 12 pixels either way, so the 24-pixel slot keeps at least
            // half its height.
            if (shakeOffset > 12) {
                shakeOffset = 12;
            } else if (shakeOffset < -12) {
                shakeOffset = -12;
            }
            return;
        }

        // A value within range clears any earlier squeeze.
        shakeOffset = 0;
    }

    private int x;
    private int y;
    private int barHeight;
    private int color;
    private int fillOffset;
    private int maxFill;
    public static int slotSize;
    private static int defaultSlotSize;
    private int shakeOffset = 0;

    public static void clears() {
        slotSize = 0;
        defaultSlotSize = 0;
    }
}
