/*
 * Holds animation playback state for one sprite: the sprite, its image size cached as shorts, a
 * last-update time and a frame index; only the sprite constructor sets the time to 0.
 */
package unnamed;

import com.dorverio.onepiece.ScreenUtil;

public final class AnimState {

    public AnimState(ScreenUtil s) {
        this.lastTime = -1;
        this.frame = 0;

        this.sprite = s;
        this.lastTime = 0;
        width = (short) ScreenUtil.widthOf(s.image);
        height = (short) ScreenUtil.heightOf(s.image);
    }

    public AnimState() {
        this.lastTime = -1;
        this.frame = 0;
    }

    public ScreenUtil sprite;
    public short width;
    public short height;
    public long lastTime;
    public int frame;
}
