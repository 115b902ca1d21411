/*
 * Abstract key-handling base that routes key events. One configurable key toggles an auto-click
 * mode, which starts a thread replaying a configured key list through keyPressee and keyReleasee.
 * Holding that key stops the mode. Repeating key -90 steps the backlight level. All other keys go
 * to overridable no-op hooks. The static kv field holds the most recently constructed instance.
 */
package ixtatec.microedition.lcdui;

import com.nokia.mid.ui.DeviceControl;

import java.util.Vector;

import ixtatec.microedition.midlet.MiDlet;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.Static;

import wapvip.WapVipKey1;

public abstract class Kalvaz extends WapVipKey1 {

    int lightLevel;
public static Kalvaz kv;
    public Kalvaz() {
        kv=this;
lightLevel=80;
DeviceControl.setLights(0,lightLevel);
    }

    protected void keyPressee(int keyCode) {
        // The toggle key code is parsed from the midlet's setkey field on every press, so edits
        // take effect immediately.
        if (keyCode == Integer.parseInt(midlet.setkey.getString())) {
            try {
                // A new AutoClick thread starts even when switching off; its loop sees auto false
                // and ends at once.
                auto = !auto;
                if (midlet.sa.getSelectedIndex()==1) midlet.d.setCurrent(new Alert(null, (auto ? "B\u00e2\u0323t" : "T\u0103\u0301t") + " auto", null, AlertType.INFO));
                autoThread = new Thread(new AutoClick());
                autoThread.start();
            } catch (Exception e) {
            }
        } else
            KeyPressed(keyCode);
    }

    protected void keyReleasee(int keyCode) {
        KeyReleased(keyCode);
    }

    public void keyRepeatee(int keyCode) {
        // Holding the toggle key clears auto, so a running thread stops at its next check (within
        // about 30 ms), and the midlet's form f is shown.
        if (keyCode == Integer.parseInt(midlet.setkey.getString())) {
            auto = false;
            midlet.d.setCurrent(midlet.f);
        } else
        if (keyCode == -90) {
        // The level rises in steps of 10 from 80: 90, then 100, then 110, which exceeds 100 and
        // wraps to 0.
        lightLevel=lightLevel+10;
        
        if (lightLevel>100) lightLevel=0;

        DeviceControl.setLights(0, lightLevel);
    }
    else
            KeyRepeated(keyCode);
    }
    
/**
 * Default hooks do nothing; subclasses override the ones they need.
 */
public void KeyPressed(int keyCode) {}
    public void KeyReleased(int keyCode) {}
    public void KeyRepeated(int keyCode) {}
    public abstract void PAINT(Graphics g);

    boolean auto;
    Thread autoThread;
    /**
     * This initializer runs before the constructor body, so midlet is whatever MiDlet.m holds at
     * construction time.
     */
    MiDlet midlet = MiDlet.m;

    /**
     * lastPressed starts at 0, so every key is due on its first turn.
     */
    class key {

        public int code;
        public long duration;
        public long lastPressed;

        public key(int code, long duration) {
            this.code = code;
            this.duration = duration;
        }

    }
    class key_2 {

        public int code;
        public long duration;
        public long lastPressed;

        public key_2(int code, long duration) {
            this.code = code;
            this.duration = duration;
        }

    }
    /**
     * Same behaviour as AutoClick, built on key_2 entries.
     */
    class AutoClick_2 implements Runnable {

        key_2[] keys;

        long lastLoop;
        long duration;
        int index;

        public AutoClick_2() {
            duration = Long.parseLong(midlet.tfdur.getString());
            String[] ff = split(midlet.tfkey.getString(), (char) ',');

            keys = new key_2[ff.length];
            for (int i = 0; i < keys.length; i++) {
                String key = ff[i];
                keys[i] = new Kalvaz.key_2(Integer.parseInt(split(key, ':')[0]), Long.parseLong(split(key, ':')[1]) * 1000);
            }

        }

        public void run() {
            while (auto) {
                if (System.currentTimeMillis() - lastLoop >= duration) {
                    if (System.currentTimeMillis() - keys[index].lastPressed >= keys[index].duration) {

                        keyPressee(keys[index].code);

                        keyReleasee(keys[index].code);
                        keys[index].lastPressed = System.currentTimeMillis();

                    }

                    lastLoop = System.currentTimeMillis();
                    index++;
                    index = index % keys.length;
                }

                try {
                    Thread.sleep(30);
                } catch (Exception error) {
                }
            }
        }

        public String[] split(String original, char separator) {
            Vector nodes = new Vector();
            int i;
            while ((i = original.indexOf(separator)) != -1) {
                nodes.addElement(original.substring(0, i));
                original = original.substring(i + 1);
            }
            nodes.addElement(original);
            String[] result = new String[nodes.size()];
            nodes.copyInto(result);
            return result;
        }

    }

    class AutoClick implements Runnable {

        key[] keys;

        long lastLoop;
        long duration;
        int index;

        // key list is "code:seconds" entries separated by commas
        public AutoClick() {
            // tfdur gives the minimum number of milliseconds between round-robin steps.
            duration = Long.parseLong(midlet.tfdur.getString());
            String[] ff = split(midlet.tfkey.getString(), (char) ',');

            keys = new key[ff.length];
            for (int i = 0; i < keys.length; i++) {
                String key = ff[i];
                // For example, "5:3,7:10" becomes key 5 every 3000 ms and key 7 every 10000 ms.
                keys[i] = new key(Integer.parseInt(split(key, ':')[0]), Long.parseLong(split(key, ':')[1]) * 1000);
            }

        }

        public void run() {
            while (auto) {
                if (System.currentTimeMillis() - lastLoop >= duration) {
                    // Each step looks at one key and presses it only if its own interval has
                    // passed; the index advances either way.
                    if (System.currentTimeMillis() - keys[index].lastPressed >= keys[index].duration) {

                        // If this code equals the toggle key, keyPressee flips auto and starts
                        // another thread.
                        keyPressee(keys[index].code);

                        keyReleasee(keys[index].code);
                        keys[index].lastPressed = System.currentTimeMillis();

                    }

                    lastLoop = System.currentTimeMillis();
                    index++;
                    // split always returns at least one entry, so the modulo never divides by
                    // zero.
                    index = index % keys.length;
                }

                try {
                    // The 30 ms poll sets the timing granularity.
                    Thread.sleep(30);
                } catch (Exception error) {
                }
            }
        }

        /**
         * Empty fields are kept: "a,,b" gives "a", "", "b", and an empty string gives one empty
         * entry.
         */
        public String[] split(String original, char separator) {
            Vector nodes = new Vector();
            int i;
            while ((i = original.indexOf(separator)) != -1) {
                nodes.addElement(original.substring(0, i));
                original = original.substring(i + 1);
            }
            nodes.addElement(original);
            String[] result = new String[nodes.size()];
            nodes.copyInto(result);
            return result;
        }

    }
public static void cinitclone(){
}
    static {
        Static.regClass(74);
        cinitclone();
    }
public static void clears(){
// Drops the static reference to the last constructed instance.
kv=null;
}
}
