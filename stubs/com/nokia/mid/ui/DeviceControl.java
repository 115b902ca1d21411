// Stand-in for the phone's backlight API (com.nokia.mid.ui.DeviceControl), which MicroEmulator
// lacks: the emulator has no backlight, so each level set is only printed on standard output.
package com.nokia.mid.ui;

public final class DeviceControl {
    private DeviceControl() {
    }

    public static void setLights(int num, int level) {
        System.out.println("DeviceControl.setLights(" + num + ", " + level + ")");
    }
}
