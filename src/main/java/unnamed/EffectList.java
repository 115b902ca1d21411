package unnamed;

/**
 * The camera: the view position, its bounds and the point it moves toward.
 */
public final class EffectList {

	public int x;
	public int y;
	public int maxX;
	public int maxY;
	public int targetX;
	public int targetY;

	public EffectList() {
	}

	/**
	 * Places the view at once, kept within 0..max.
	 */
	public final void setPosition(int x, int y) {
		setTarget(x, y);
		this.x = targetX;
		this.y = targetY;
	}

	/**
	 * The target is kept within 0..max like the position.
	 */
	public final void setTarget(int x, int y) {
		if (x > maxX) {
			x = maxX;
		}
		if (x < 0) {
			x = 0;
		}
		if (y > maxY) {
			y = maxY;
		}
		if (y < 0) {
			y = 0;
		}
		targetX = x;
		targetY = y;
	}

	/**
	 * Moves a quarter of the way to the target each tick, and the last step exactly.
	 */
	public final void update() {
		int dx = (targetX - x) / 4;
		int dy = (targetY - y) / 4;
		x = dx == 0 ? targetX : x + dx;
		y = dy == 0 ? targetY : y + dy;
	}
}
