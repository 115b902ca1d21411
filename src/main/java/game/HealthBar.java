/*
 * Draws a thin vertical bar: an outline in a fixed color plus a sliding segment segmentHeight
 * pixels tall, placed along the track in proportion to value / max. setBounds must run before
 * setValue, because the track length fillLength comes from barHeight. A value outside the range
 * pins the segment to the nearer end and stores the overshoot in scrollOffset, which paint uses to
 * shorten the segment. segmentHeight is static, so every bar shares it.
 */
package game;

import com.dorverio.onepiece2.ScaledGraphics;

public final class HealthBar {
    private int barX;
    private int barY;
    private int barHeight;
    public static int segmentHeight = 24;
    private static int defaultSegmentHeight = 24;
    private int fillOffset;
    private int fillLength;
    private int color;
    private int scrollOffset = 0;

    public void setBounds(int n, int n2, int n3, int n4) {
        this.barX = n;
        this.barY = n2;
        this.barHeight = n3;
        this.color = -7967666;
        HealthBar.segmentHeight = defaultSegmentHeight;
        // The segment can travel barHeight minus its own height; a 100 px bar gives a 76 px track.
        this.fillLength = this.barHeight - defaultSegmentHeight;
    }

    public void paint(ScaledGraphics scaledGraphics) {
        scaledGraphics.setColor(this.color);
        // The outline is a 3 px top cap at barY - 1, columns at barX - 3 and barX + 1, and a
        // bottom cap.
        scaledGraphics.fillRect(this.barX - 2, this.barY - 1, 3, 1);
        scaledGraphics.fillRect(this.barX - 3, this.barY, 1, this.barHeight - 1);
        scaledGraphics.fillRect(this.barX + 1, this.barY, 1, this.barHeight - 1);
        scaledGraphics.fillRect(this.barX - 2, this.barY + this.barHeight - 1, 3, 1);
        // A negative overshoot keeps the top at the track start and shortens the segment from
        // below. A positive one moves the top down by the overshoot, so the bottom stays at barY +
        // barHeight.
        if (this.scrollOffset <= 0) {
            scaledGraphics.fillRect(this.barX - 2, this.barY + this.fillOffset, 3, segmentHeight - MathUtil.abs(this.scrollOffset));
        } else {
            scaledGraphics.fillRect(this.barX - 2, this.barY + this.fillOffset + MathUtil.abs(this.scrollOffset), 3, segmentHeight - MathUtil.abs(this.scrollOffset));
        }
    }

    public void setValue(int n, int n2) {
        // A zero or negative max leaves the previous position unchanged.
        if (n2 <= 0) {
            return;
        }
        // With fillLength 76, value 50 of 100 gives 38. Value 150 gives 114, an overshoot of 38,
        // and 38 / 18 = 2 px of shrink with the offset clamped to 76.
        this.fillOffset = n * this.fillLength / n2;
        if (this.fillOffset >= 0 && this.fillOffset <= this.fillLength) {
            this.scrollOffset = 0;
            return;
        }
        // Out of range: clamp the offset and shrink the segment by the overshoot.
        if (this.fillOffset > this.fillLength) {
            this.scrollOffset = (this.fillOffset - this.fillLength) / 18;
            this.fillOffset = this.fillLength;
        }
        if (this.fillOffset < 0) {
            // Integer division truncates toward zero, so an offset of -40 gives -2.
            this.scrollOffset = this.fillOffset / 18;
            this.fillOffset = 0;
        }
        // The shrink is limited to 12 px, which leaves a segment at least 12 px tall at the
        // default height of 24.
        if (this.scrollOffset > 12) {
            this.scrollOffset = 12;
            return;
        }
        if (this.scrollOffset < -12) {
            this.scrollOffset = -12;
        }
    }

    /**
     * Zeroes both heights; cinitclone restores 24.
     */
    public static void clears() {
        segmentHeight = 0;
        defaultSegmentHeight = 0;
    }

    public static void cinitclone() {
        segmentHeight = 24;
        defaultSegmentHeight = 24;
    }

    static {
        Static.regClass(35);
    }

    static {
        HealthBar.cinitclone();
    }
}
