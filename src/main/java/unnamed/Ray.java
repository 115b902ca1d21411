package unnamed;

/**
 * A line segment of a ray burst. Both ends are kept in thousandths and travel together by the
 * velocity, toward the point the burst was aimed at.
 */
public class Ray {

	public int x1;
	public int y1;
	public int x2;
	public int y2;
	public int vx;
	public int vy;
	/** Drawn one pixel wider when set. */
	public boolean doubled;
	/** Chosen at spawn: below 4 a sprite, below 8 the second sprite, otherwise a plain line. */
	public int phase;
	/** Animation frame of the sprite, counted up by advance. */
	public int frame;

	public Ray() {
	}

	public void configure(int x1, int y1, int x2, int y2, int vx, int vy, boolean doubled) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.vx = vx;
		this.vy = vy;
		this.doubled = doubled;
	}

	/**
	 * One tick: both ends move by the velocity.
	 */
	public void advance() {
		x1 += vx;
		y1 += vy;
		x2 += vx;
		y2 += vy;
		++frame;
	}
}
