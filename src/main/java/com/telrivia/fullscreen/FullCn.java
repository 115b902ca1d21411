/*
 * Canvas base that enters full-screen mode and reports a fixed 352 by 416 size.
 */
package com.telrivia.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {
	public int getWidth()
	{
		return 352;
	}

	public int getHeight()
	{
		return 416;
	}

	protected FullCn()
	{
		setFullScreenMode(true);
	}
}
