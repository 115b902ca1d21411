/*
 * Backlight brightness form with two linked gauges: a fine one at index 0 (0..100) and a coarse
 * one at index 1 (0..10). Editing either gauge rewrites the other and sends the shared static
 * level to DeviceControl.setLights. The class initializer sets the level to 50 through cinitclone,
 * and clears resets it to 0.
 */
package ixtatec.microedition.lcdui;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import unnamed.Static;

public class Form extends javax.microedition.lcdui.Form implements ItemStateListener {

    public static int iLight;

    static {
        Static.regClass(75);
        cinitclone();
    }
    public void itemStateChanged(Item item) {
        try {
            Form f = this;
            // The cast is safe only because this form appends nothing but gauges; any failure is
            // swallowed by the empty catch.
            Gauge gg = (Gauge) item;
            // keep the fine (0..100) and coarse (0..10) gauges in sync
            if (gg.getMaxValue() > 10) {
                // Fine gauge moved: the coarse gauge gets the integer tenth, so 57 becomes 5.
                iLight = gg.getValue();
                ((Gauge) f.get(1)).setValue(iLight / 10);
            } else {
                // Coarse gauge moved: step 7 becomes level 70 on the fine gauge.
                iLight = gg.getValue() * 10;
                ((Gauge) f.get(0)).setValue(iLight);
            }
            DeviceControl.setLights(0, iLight);
        } catch (Exception e) {
        }
    }

    public Form(String title) {
        super(title);
        // Append order matters, because itemStateChanged finds the gauges by index 0 and 1.
        Gauge g = new Gauge("Chi\u0309nh \u0110\u00f4\u0323 Sa\u0301ng", true, 100, iLight);
        g.setLayout(Gauge.LAYOUT_CENTER);
        this.append(g);
        g = new Gauge("Chi\u0309nh \u0110\u00f4\u0323 Sa\u0301ng", true, 10, iLight / 10);
        g.setLayout(Gauge.LAYOUT_CENTER);
        this.append(g);
        this.setItemStateListener(this);
    }
public static void cinitclone(){
iLight=50;
}
public static void clears(){
iLight=0;
}
}
