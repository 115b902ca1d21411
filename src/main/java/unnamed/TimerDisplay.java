/*
 * Keeps a remaining-seconds count, lowers it in tick by the time that has passed, and draws it as
 * minutes and seconds.
 */
package unnamed;

import com.dorverio.onepiece.TextRenderer;
import com.dorverio.onepiece.Graphics2;

/**
 * Counts whole seconds down against MainCanvas.lastFrameTime, treated as milliseconds.
 */
public final class TimerDisplay {
    public int seconds = 0;
    private long lastTick = 0L;

    public final void setSeconds(int n2) {
        this.seconds = n2;
        this.lastTick = MainCanvas.lastFrameTime;
    }

    public final void tick() {
        if (this.seconds > 0) {
            int n2;
            // A gap longer than 2 s is caught up in whole seconds, keeping the remainder: a 3500
            // ms gap subtracts 3 and moves lastTick forward 3000, leaving 500 ms.
            if (MainCanvas.lastFrameTime - this.lastTick > 2000L) {
                n2 = (short)((int)((MainCanvas.lastFrameTime - this.lastTick) / 1000L));
                this.seconds -= n2;
                this.lastTick += (long)(n2 * 1000);
            }
            // A gap over 1 s removes one more second, so short gaps count down at most one second
            // per tick.
            if (MainCanvas.lastFrameTime - this.lastTick > 1000L) {
                --this.seconds;
                this.lastTick += 1000L;
            }
        }
    }

    public final void drawTime(Graphics2 i2, TextRenderer a2, int n2, int n3, int n4) {
        int n5 = this.seconds;
        String string2 = "";
        // Minutes are padded to two digits below 10 minutes and left unpadded from 600 s up; for
        // example 125 gives "02:05" and 45 gives "00:45".
        if (n5 < 60) {
            string2 = new StringBuffer(String.valueOf(string2)).append("00").toString();
        } else if (n5 < 600) {
            string2 = new StringBuffer(String.valueOf(string2)).append("0").append(n5 / 60).toString();
        } else {
            string2 = new StringBuffer(String.valueOf(string2)).append(n5 / 60).toString();
        }
        // Seconds below 10 get a leading zero after the colon.
        if (n5 % 60 < 10) {
            string2 = new StringBuffer(String.valueOf(string2)).append(":0").append(n5 % 60).toString();
        } else {
            string2 = new StringBuffer(String.valueOf(string2)).append(":").append(n5 % 60).toString();
        }
        a2.drawString(i2, string2, n2, n3, n4);
    }
}
