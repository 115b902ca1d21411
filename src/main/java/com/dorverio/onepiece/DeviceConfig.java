package com.dorverio.onepiece;

/**
 * Input settings of the device.
 */
public final class DeviceConfig {
	public static boolean qwertyKeyboard;
	public static int mode;

	/**
	 * Sets the input mode; a QWERTY keyboard is off until the saved setting turns it on.
	 */
	public static void init(int inputMode) {
		mode = inputMode;
		qwertyKeyboard = false;
	}
}
