/*
 * Waiting screen that shows a status message over a tiled two-colour background and, once progress
 * values arrive, a progress bar. Construction drops the current connection, connects the test
 * server and sends a status packet. The shared static state starts at 0 while waiting and moves to
 * 1 after a timeout; a tap in state 1 retries and returns it to 0. start moves it to 2, which
 * shows the bar. update turns currentValue and maxValue into the bar width that paint draws.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.ScreenUtil;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends MenuScreen {
    private int barWidth;
    private int barMaxWidth;
    private int barX;
    private int barY;
    private int barHeight;
    private static int maxValue;
    public static int currentValue;
    private long startTime;
    public static byte state;
    private static String message;
    private ScreenUtil logo;
    private ScreenUtil tileA;
    private ScreenUtil tileB;
    private int tileWidthB;
    private int tileWidthA;
    private int tileHeight;

    public LoadingScreen() {
        this.barWidth = -1;
        this.startTime = 0L;
        // Division binds before the shift, so the bar is two fifths of the width, centred. On a
        // 240-pixel screen it is 96 pixels wide and starts at centerX - 48.
        this.barMaxWidth = Screen.width / 5 << 1;
        this.barHeight = 14;
        this.barX = Screen.centerX - this.barMaxWidth / 2;
        this.barY = Screen.height / 5 << 2;
        ServerConnection.getInstance().disconnect();
        MainCanvas.connectTestServer();
        PacketSender.getInstance().sendStatus();
        this.startTime = System.currentTimeMillis();
        LoadingScreen.state = 0;
        LoadingScreen.message = Strings.startMessage;
        this.logo = ScreenUtil.load("/lgv.png");
        this.tileA = ScreenUtil.load("/up0.png");
        this.tileB = ScreenUtil.load("/up1.png");
        this.tileWidthB = ScreenUtil.widthOf(this.tileB.image);
        this.tileHeight = ScreenUtil.heightOf(this.tileB.image);
        this.tileWidthA = ScreenUtil.widthOf(this.tileA.image);
        ScreenUtil.heightOf(this.tileA.image);
    }

    @Override
    public final void paint(final Graphics2 graphics2) {
        graphics2.setColor(-10762241);
        graphics2.fillRect(0, 0, Screen.width, Screen.height / 2);
        graphics2.setColor(-11397);
        graphics2.fillRect(0, Screen.height / 2, Screen.width, Screen.height / 2);
        // Each loop draws one tile past width / tileWidth to cover the remainder: 240 / 50 = 4
        // draws five tiles spanning 250 pixels. Tile B sits across centerY and tile A directly
        // below it.
        for (int i = 0; i <= Screen.width / this.tileWidthB; ++i) {
            graphics2.drawImage(this.tileB, i * this.tileWidthB, Screen.centerY - this.tileHeight / 2, 0);
        }
        for (int j = 0; j <= Screen.width / this.tileWidthA; ++j) {
            graphics2.drawImage(this.tileA, j * this.tileWidthA, Screen.centerY + this.tileHeight / 2, 0);
        }
        graphics2.drawImage(this.logo, Screen.centerX, Screen.height / 5, 3);
        graphics2.setColor(0);
        graphics2.drawString(LoadingScreen.message, Screen.centerX, this.barY - 15 + 7, Graphics.HCENTER | Graphics.BASELINE);
        // barWidth stays -1 until update sees a positive maxValue, so the bar needs both state 2
        // and a maximum.
        if (this.barWidth >= 0 && LoadingScreen.state == 2) {
            graphics2.setColor(-3345473);
            // Three overlapping rectangles form a two-pixel frame with stepped corners around the
            // bar.
            graphics2.fillRect(this.barX - 1, this.barY - 1, this.barMaxWidth + 2, this.barHeight + 2);
            graphics2.fillRect(this.barX - 2, this.barY, this.barMaxWidth + 4, this.barHeight);
            graphics2.fillRect(this.barX, this.barY - 2, this.barMaxWidth, this.barHeight + 4);
            graphics2.setColor(-9413026);
            graphics2.fillRect(this.barX, this.barY, this.barMaxWidth, this.barHeight);
            graphics2.setColor(-12336873);
            graphics2.fillRect(this.barX, this.barY, this.barWidth, this.barHeight);
            graphics2.setColor(-256);
            graphics2.drawString(String.valueOf(LoadingScreen.currentValue) + " / " + LoadingScreen.maxValue, Screen.centerX, this.barY + 11, Graphics.HCENTER | Graphics.BASELINE);
        }
    }

    @Override
    public final void update() {
        if (LoadingScreen.maxValue > 0) {
            // Multiplying before dividing keeps precision: 96 * 30 / 120 gives 24 pixels. A
            // currentValue above maxValue is clamped to the full bar.
            this.barWidth = this.barMaxWidth * LoadingScreen.currentValue / LoadingScreen.maxValue;
            if (this.barWidth > this.barMaxWidth) {
                this.barWidth = this.barMaxWidth;
            }
        }
        // give up waiting after 20 seconds
        if (LoadingScreen.state == 0 && (MainCanvas.lastFrameTime - this.startTime) / 1000L > 20L) {
            LoadingScreen.message = Strings.timeoutMessage;
            LoadingScreen.state = 1;
        }
    }

    @Override
    public final void handlePointer() {
        if (LoadingScreen.state == 1 && MainCanvas.touchEnabled) {
            MainCanvas.connectTestServer();
            PacketSender.getInstance().sendStatus();
            // startTime is reset from lastFrameTime, the clock update compares against, so the
            // retry gets a full new timeout.
            this.startTime = MainCanvas.lastFrameTime;
            LoadingScreen.state = 0;
            LoadingScreen.message = Strings.startMessage;
        }
        super.handlePointer();
    }

    /**
     * Sets progress to currentValue and shows the bar. A negative maxValue keeps the previous
     * maximum.
     */
    public static void start(final int currentValue, final int maxValue) {
        LoadingScreen.currentValue = currentValue;
        if (maxValue >= 0) {
            LoadingScreen.maxValue = maxValue;
        }
        LoadingScreen.state = 2;
    }

    public static void setMessage(final String message) {
        LoadingScreen.message = message;
    }

    /**
     * Resetting state to 0 hides the bar until start is called again. message becomes null here,
     * not the value cinitclone sets.
     */
    public static void clears() {
        LoadingScreen.maxValue = 0;
        LoadingScreen.currentValue = 0;
        LoadingScreen.state = 0;
        LoadingScreen.message = null;
    }

    static {
        // Class initialisation registers with Static and applies cinitclone, which can be called
        // again to restore state and message.
        Static.regClass(65);
        cinitclone();
    }

    public static void cinitclone() {
        LoadingScreen.state = 0;
        LoadingScreen.message = "";
    }
}
