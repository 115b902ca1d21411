package com.dorverio.onepiece;

import unnamed.Static;

/**
 * The logical screen size and its centre.
 */
public final class Screen {
	public static int width;
	public static int height;
	public static int centerX;
	public static int centerY;

	static {
		Static.regClass(43);
		cinitclone();
	}

	public static void cinitclone() {
		width = GameCanvas.screenWidth;
		height = GameCanvas.screenHeight;
		centerX = width / 2;
		centerY = height / 2;
	}

	public static void clears() {
		width = 0;
		height = 0;
		centerX = 0;
		centerY = 0;
	}
}
