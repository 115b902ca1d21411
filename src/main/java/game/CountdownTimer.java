/*
 * Counts a number of seconds down against Game.lastTickMillis and draws it as minutes:seconds.
 * setSeconds sets the reference time, and each update call subtracts the whole seconds that have
 * passed and moves the reference forward by the same amount, so any leftover fraction carries
 * over.
 */
package game;

import game.com.dorverio.onepiece.Font;
import com.dorverio.onepiece2.ScaledGraphics;

public final class CountdownTimer
{
    public int seconds = 0;
    private long lastTick = 0L;

    public final void setSeconds(int seconds)
    {
        this.seconds = seconds;
        lastTick = Game.lastTickMillis;
    }

    public final void update()
    {
        if (seconds > 0)
        {
            // A gap longer than two seconds is taken all at once: 3500 ms removes 3 seconds and
            // leaves lastTick 500 ms behind. Otherwise one second is removed once more than 1000
            // ms have passed.
            if (Game.lastTickMillis - lastTick > 2000L)
            {
                short elapsed;
                seconds -= elapsed = (short) (int) ((Game.lastTickMillis - lastTick) / 1000L);
                lastTick += elapsed * 1000;
            }
            if (Game.lastTickMillis - lastTick > 1000L)
            {
                seconds--;
                lastTick += 1000L;
            }
        }
    }

    /**
     * Minutes get two digits below 600 seconds, so 75 gives "01:15" and 9 gives "00:09". At 600
     * and above the minutes are printed unpadded, so 3600 gives "60:00".
     */
    public final void draw(ScaledGraphics g, Font font, int x, int y, int anchor)
    {
        int remaining = seconds;
        String text = "";
        if (remaining < 60)
        {
            text = new StringBuffer(String.valueOf(text)).append("00").toString();
        }
        else if (remaining < 600)
        {
            text = new StringBuffer(String.valueOf(text)).append("0").append(remaining / 60).toString();
        }
        else
        {
            text = new StringBuffer(String.valueOf(text)).append(remaining / 60).toString();
        }
        if (remaining % 60 < 10)
        {
            text = new StringBuffer(String.valueOf(text)).append(":0").append(remaining % 60).toString();
        }
        else
        {
            text = new StringBuffer(String.valueOf(text)).append(":").append(remaining % 60).toString();
        }
        font.drawString(g, text, x, y, anchor);
    }
}
