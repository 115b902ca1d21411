package unnamed;

import com.dorverio.onepiece.Graphics2;

/**
 * A screen shake started at a point; the static flag turns the guide menu on and off.
 */
public final class Menu {

	public static boolean visible;

	public int x;
	public int y;
	public int ticks;
	public boolean foreground;
	public boolean blocking;
	public boolean finished;

	public Menu(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Counts the ticks it is shown; it ends once the guide is switched off.
	 */
	public final void update() {
		++ticks;
		finished = !visible;
	}

	public final void draw(Graphics2 g) {
	}

	/**
	 * Shows guide page n while the guide is on.
	 */
	public static void play(int page) {
		if (visible) {
			GameScene.spawnShake(page, 0);
		}
	}

	public static void setVisible(boolean visible) {
		Menu.visible = visible;
	}
}
