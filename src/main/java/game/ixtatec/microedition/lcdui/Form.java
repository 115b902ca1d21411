/*
 * Shows a backlight form with two gauges, a fine 0–100 gauge and a coarse 0–10 gauge, kept in step
 * with each other. Each change stores the level in the static lightLevel and passes it to
 * DeviceControl.setLights.
 */
package game.ixtatec.microedition.lcdui;

import game.Static;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public class Form extends lib.Form implements ItemStateListener {
        /**
         * Shared by all instances; the initial value of both gauges is read from it.
         */
        public static int lightLevel;

	static {
		Static.regClass(75);
		cinitclone();
	}

	public static void cinitclone() {
		lightLevel = 50;
	}

	public void itemStateChanged(Item item) {
				try {
					Gauge gauge = (Gauge)item;
					// The gauges are told apart by maximum value. For example, fine 57 sets coarse
					// to 5, and coarse 7 gives 70.
					if (gauge.getMaxValue() > 10) {
						lightLevel = gauge.getValue();
						((Gauge)get(1)).setValue(lightLevel / 10);
					} else {
						lightLevel = gauge.getValue() * 10;
						((Gauge)get(0)).setValue(lightLevel);
					}
					DeviceControl.setLights(0, lightLevel);
				} catch (Exception e) { }
		 
	}
	public Form(String title) {
		super(title);
		Gauge gauge = new Gauge("Chi\u0309nh \u0110\u00f4\u0323 Sa\u0301ng", true, 100, lightLevel);
		gauge.setLayout(Item.LAYOUT_CENTER);
		// The order of appending matters because itemStateChanged reaches the gauges by index 0
		// and 1.
		append(gauge);
		gauge = new Gauge("Chi\u0309nh \u0110\u00f4\u0323 Sa\u0301ng", true, 10, lightLevel / 10);
		gauge.setLayout(Item.LAYOUT_CENTER);
		append(gauge);
		setItemStateListener(this);
	}

	public static void clears() {
		lightLevel = 0;
	}

	
}
