package unnamed;

/**
 * A screen shake started at a point; the static flag turns the guide menu on and off.
 */
public final class Menu {

	public static boolean visible;

	public int x;
	public int y;
	public int ticks;

	public Menu(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public static void setVisible(boolean visible) {
		Menu.visible = visible;
	}
}
