package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;

/**
 * The scrolling background behind the login and character screens, drawn in three layers.
 */
public final class Inventory {

	private static int backColor;
	public static ObjectList entries;

	public byte direction;
	public short speed;
	public int offset;

	static {
		Static.regClass(46);
		cinitclone();
	}

	public static void cinitclone() {
		backColor = 0x1a3a5a;
		entries = new ObjectList();
	}

	public static void clears() {
		backColor = 0;
		entries = null;
	}

	public Inventory() {
	}

	public final void reset() {
		offset = 0;
	}

	public final void clear() {
		offset = 0;
		speed = 0;
	}

	/**
	 * Scrolls toward the direction (0 left, 2 right) by speed pixels per update.
	 */
	public final void setPosition(byte direction, short speed) {
		this.direction = direction;
		this.speed = speed;
	}

	public final void update() {
		offset += direction == 0 ? -speed : speed;
		if (offset < 0) {
			offset += Screen.width;
		}
		if (offset >= Screen.width) {
			offset -= Screen.width;
		}
	}

	/**
	 * Runs after update in the world scene. This layer keeps no pieces of its own to add or drop.
	 */
	public final void spawn() {
	}

	public final void paintBack(Graphics2 g) {
		g.setColor(backColor);
		g.fillRect(0, 0, Screen.width, Screen.height);
	}

	public final void paintMiddle(Graphics2 g) {
		g.setColor(0x2a4a6a);
		g.fillRect(0, Screen.height * 2 / 3, Screen.width, Screen.height / 3);
	}

	public final void paintFront(Graphics2 g) {
		g.setColor(0x3a5a7a);
		g.fillRect(offset - Screen.width, Screen.height - 20, Screen.width, 20);
		g.fillRect(offset, Screen.height - 20, Screen.width, 20);
	}
}
