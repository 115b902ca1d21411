// Stand-in for the phone's backlight API (com.nokia.mid.ui.DeviceControl), which MicroEmulator
// lacks: the emulator has no backlight, so setting the level does nothing.
package com.nokia.mid.ui;

public final class DeviceControl {
    private DeviceControl() {
    }

    public static void setLights(int num, int level) {
    }
}
