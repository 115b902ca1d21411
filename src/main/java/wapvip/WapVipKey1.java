package wapvip;

import com.telrivia.fullscreen.FullCn;

import javax.microedition.lcdui.Graphics;

/**
 * Canvas base that hands the key and paint calls on under the names its subclasses implement.
 */
public abstract class WapVipKey1 extends FullCn {
    protected void keyPressed(int keyCode) {
        keyPressee(keyCode);
    }

    protected void keyReleased(int keyCode) {
        keyReleasee(keyCode);
    }

    protected void keyRepeated(int keyCode) {
        keyRepeatee(keyCode);
    }

    protected void paint(Graphics g) {
        PAINT(g);
    }

    protected abstract void keyPressee(int keyCode);

    protected abstract void keyReleasee(int keyCode);

    protected abstract void keyRepeatee(int keyCode);

    public abstract void PAINT(Graphics g);
}
