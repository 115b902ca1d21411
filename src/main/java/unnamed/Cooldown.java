package unnamed;

import com.dorverio.onepiece.Graphics2;

/**
 * The countdown of one skill or item id. PlayerUnit ticks remaining down; setCooldown sets
 * remaining and total.
 */
public final class Cooldown {

	public int remaining;
	public int total;
	public long lastUpdate;

	public Cooldown() {
	}

	/**
	 * The entry for the id in PlayerUnit.stateTable, created on first use, ready.
	 */
	public static Cooldown get(int id) {
		String key = new StringBuffer().append(id).toString();
		Cooldown cooldown;
		if ((cooldown = (Cooldown) PlayerUnit.stateTable.get(key)) == null) {
			cooldown = new Cooldown();
			// Counts from now: from 0, the first tick's (int) cast of the whole clock could leave a
			// huge positive remaining.
			cooldown.lastUpdate = MainCanvas.lastFrameTime;
			PlayerUnit.stateTable.put(key, cooldown);
		}
		return cooldown;
	}

	public final boolean isReady() {
		return remaining <= 0;
	}

	/**
	 * Darkens the share of a size x size icon at (x, y) that is still cooling down, from the top.
	 */
	public final void draw(Graphics2 g, int x, int y, int size) {
		if (remaining > 0 && total > 0) {
			int h = size * remaining / total;
			g.setColor(0);
			g.fillRect(x, y + size - h, size, h);
		}
	}
}
