/*
 * Shows the connection and loading screen. The constructor connects, calls sendSelfType and loads
 * the textures. drawScreen paints the background strips, logo and status text, plus a progress bar
 * once progress is known. loadState is 0 while waiting, becomes 1 when updateProgress sees 20
 * seconds pass, and becomes 2 when setProgress is called. In state 1, a pointer press makes
 * resetAfterLoad reconnect, resend and restart the timer.
 */
package game;

import game.com.dorverio.onepiece.Screen;
import com.dorverio.onepiece2.ScaledGraphics;
import com.dorverio.onepiece2.Texture;

public final class LoadingScreen extends GameScreen {

    /**
     * The value -1 keeps the bar hidden until updateProgress has a positive maximum to compute a
     * width from.
     */
    private int barWidth = -1;
    private int barFullWidth ;
    private int barX ;
    private int barY ;
    private int barHeight ;
    private long startTime = 0L;
    public static  byte loadState;
    private static String statusText;
    private Texture logoImage;
    private Texture upLowImage;
    private Texture upHighImage;
    private int upHighWidth;
    private int upLowWidth;
    private int upHighHeight;

    private static int maxValue;

    public static int currentValue;

    static {
        Static.regClass(65);
        cinitclone();
    }

    public static void cinitclone() {
        loadState = 0;
        statusText = "";
    }

    public LoadingScreen() {
        // The bar is two fifths of the screen wide and centred, with its top four fifths of the
        // way down. A 240 by 320 screen gives a bar 96 wide with its top at y 256.
        this.barFullWidth = (Screen.screenWidth / 5) << 1;
        this.barHeight = 14;
        this.barX = Screen.centerX - this.barFullWidth / 2;
        this.barY = Screen.screenHeight / 5 << 2;
        Connection.getInstance().connect();
        MainCanvas.connectSecondary();
        ServerSender.getInstance().sendSelfType();
        this.startTime = System.currentTimeMillis();
        loadState = 0;
        String status = statusText = Strings.defaultStatus;
        logoImage = Texture.load("/lgv.png");
        upLowImage = Texture.load("/up0.png");
        upHighImage = Texture.load("/up1.png");
        upHighWidth = Texture.widthOf(upHighImage.handle);
        upHighHeight = Texture.heightOf(upHighImage.handle);
        upLowWidth = Texture.widthOf(upLowImage.handle);
        Texture.heightOf(upLowImage.handle);
    }

    public void drawScreen(ScaledGraphics g) {
        g.setColor(-10762241);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight / 2);
        g.setColor(-11397);
        g.fillRect(0, Screen.screenHeight / 2, Screen.screenWidth, Screen.screenHeight / 2);
        int pos = 0;
        // Tiling runs to screenWidth / tileWidth inclusive, so one extra tile covers the
        // remainder. A width of 240 with 64-pixel tiles draws four tiles, at 0, 64, 128 and 192.
        while(pos <= Screen.screenWidth / upHighWidth)
            g.drawImage(upHighImage, pos++ * upHighWidth, Screen.baseline - (upHighHeight / 2) , 0);

        pos = 0;
        while(pos <= Screen.screenWidth / upLowWidth){
            // The lower strip starts half the upper strip's height below the baseline, directly
            // under the upper strip.
            g.drawImage(upLowImage, pos++ * upLowWidth, Screen.baseline + (upHighHeight / 2), 0);
        }


        g.drawImage(logoImage, Screen.centerX, Screen.screenHeight / 5, 3);

        g.setColor(0);
        g.drawString(statusText, Screen.centerX, barY - 15 + 7, 2);
           if ((barWidth >= 0) && (loadState == 2)) {
            g.setColor(-3345473);
            // The three overlapping rectangles give the border stepped corners: a one-pixel ring
            // plus two-pixel extensions on the sides and on the top and bottom.
            g.fillRect(barX - 1, barY - 1, barFullWidth + 2, barHeight + 2);
            g.fillRect(barX - 2, barY, barFullWidth + 4, barHeight);
            g.fillRect(barX, barY - 2, barFullWidth, barHeight + 4);
            g.setColor(-9413026);
            g.fillRect(barX, barY, barFullWidth, barHeight);
            g.setColor(-12336873);
            g.fillRect(barX, barY, barWidth, barHeight);
            g.setColor(-256);
            g.drawString(currentValue + " / " + maxValue, Screen.centerX, barY + 11, 2);
        }
    }

    public void updateProgress() {
        if (maxValue > 0) {
            // Scales the filled width to progress and caps it when current exceeds max. For
            // example, 30 of 120 on a 96-wide bar fills 24.
            barWidth = barFullWidth * currentValue / maxValue;
            if (barWidth > barFullWidth)
                barWidth = barFullWidth;
        }
        // Whole seconds must exceed 20, so the switch comes only after at least 21 seconds in
        // state 0.
        if ((loadState == 0) && (((MainCanvas.lastTickMillis - startTime)) / 1000L) > 20L) {
            String status = statusText = Strings.loadingText;
            loadState = 1;
        }
    }

    public void resetAfterLoad() {
        if ((loadState == 1) && (MainCanvas.pointerDown)) {
            MainCanvas.connectSecondary();
            ServerSender.getInstance().sendSelfType();
            this.startTime = MainCanvas.lastTickMillis;
            loadState = 0;
            String status = statusText = Strings.defaultStatus;
        }
        super.resetAfterLoad();
    }

    public static void setStatusText(String text) {
        statusText = text;
    }

    /**
     * A negative max keeps the previous maximum, but the state still becomes 2.
     */
    public static void setProgress(int current, int max) {
        currentValue = current;
        if (max >= 0) {
            maxValue = max;
        }
            loadState = 2;

    }

    /**
     * Resets all statics and leaves statusText null until it is set again.
     */
    public static void clears() {
        maxValue = 0;
       currentValue = 0;
     loadState = 0;
       statusText = null;
    }

}
