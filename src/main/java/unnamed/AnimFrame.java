package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ScreenUtil;

/**
 * A strip of equal frames in one image. Frames are stacked vertically, or side by side when the
 * strip is built with the horizontal flag.
 */
public final class AnimFrame {
    public ScreenUtil image;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    private boolean horizontal;

    /**
     * The strip of effect image /eff/g<effectId>.png.
     */
    public AnimFrame(int effectId, int frameWidth, int frameHeight) {
        this(EffectImageCache.getImage(effectId), frameWidth, frameHeight);
    }

    public AnimFrame(int effectId, int frameWidth, int frameHeight, int horizontal) {
        this.horizontal = horizontal != 0;
        this.image = EffectImageCache.getImage(effectId);
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameCount = countFrames();
    }

    public AnimFrame(ScreenUtil image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameCount = countFrames();
    }

    private int countFrames() {
        int n;
        if (image == null || image.image == null) {
            return 1;
        }
        if (horizontal) {
            n = frameWidth > 0 ? ScreenUtil.widthOf(image.image) / frameWidth : 1;
        } else {
            n = frameHeight > 0 ? ScreenUtil.heightOf(image.image) / frameHeight : 1;
        }
        return n > 0 ? n : 1;
    }

    /**
     * Draws frame number frame (taken modulo the frame count) at x, y.
     */
    public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics2 g) {
        if (image == null || image.image == null) {
            return;
        }
        frame %= frameCount;
        if (frame < 0) {
            frame += frameCount;
        }
        if (horizontal) {
            g.drawRegion(image, frame * frameWidth, 0, frameWidth, frameHeight, transform, x, y, anchor);
        } else {
            g.drawRegion(image, 0, frame * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
        }
    }

    /**
     * Draws a particle's frame the way drawFrame does; the effect forms draw their particles with it.
     */
    public final void drawOverlay(int frame, int x, int y, int transform, int anchor, Graphics2 g) {
        drawFrame(frame, x, y, transform, anchor, g);
    }
}
