package com.dorverio.onepiece;

import ixtatec.microedition.lcdui.Kalvaz;

/**
 * Base of the game canvas: it records the screen size before the subclass is built, runs the
 * game loop (one update and one repaint per tick) and hands pointer events to the subclass.
 */
public abstract class GameCanvas extends Kalvaz implements Runnable {
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Milliseconds per tick.
	 */
	public static int frameDelay = 50;

	protected GameCanvas() {
		screenWidth = getWidth();
		screenHeight = getHeight();
		Screen.cinitclone();
	}

	public abstract void updateFrame();

	public abstract void onPointerDrag(int x, int y);

	public abstract void onPointerPress(int x, int y);

	public abstract void onPointerRelease(int x, int y);

	public void run() {
		while (true) {
			long start = System.currentTimeMillis();
			updateFrame();
			repaint();
			serviceRepaints();
			long left = frameDelay - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(left > 1 ? left : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void pointerDragged(int x, int y) {
		onPointerDrag(x, y);
	}

	protected void pointerPressed(int x, int y) {
		onPointerPress(x, y);
	}

	protected void pointerReleased(int x, int y) {
		onPointerRelease(x, y);
	}
}
