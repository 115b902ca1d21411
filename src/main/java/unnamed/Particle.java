package unnamed;

/**
 * A small moving point that the effects share: sparks, flakes, shards and the map's exit
 * markers. Each effect reads only the fields it needs.
 */
public class Particle {

	public int x;
	public int y;
	/** Velocity, added to x and y by advance. */
	public int vx;
	public int vy;
	/** Ticks since the particle was made; advance counts it up. */
	public int age;
	public int lifetime;
	public int kind;
	/** Drawing direction (flip) of the particle's frame. */
	public int facing;
	public int frame;
	public int size;
	public int layer;
	/** Ticks each animation frame is shown. */
	public int frameDelay;
	public int speed;
	public int phase;
	public int variant;
	public int startX;
	public int startY;
	public int baseY;
	public int labelX;
	public int labelY;
	public String label;
	public AnimFrame sprite;
	public CombatEntity target;

	public Particle() {
	}

	public Particle(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * One tick: moves by the velocity and ages by one.
	 */
	public void advance() {
		x += vx;
		y += vy;
		++age;
	}
}
