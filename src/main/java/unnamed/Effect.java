package unnamed;

/**
 * A projectile of the attack controllers: computeVelocity fills the start, the per-tick step and
 * the step count, and each tick moves it one step until elapsed reaches duration.
 */
public final class Effect {

	public int x;
	public int y;
	public int velocityX;
	public int velocityY;
	public int targetX;
	public int targetY;
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public int fixedX;
	public int fixedY;
	public int elapsed;
	public int duration;
	public int frame;
	public int frameOffset;
	public int kind;
	public int phase;
	public int mode;
	public int variant;
	public int direction;
	public int animTick;
	public int scaleX;
	public int scaleY;
	public int wobble;
	public CombatEntity target;
	public CombatEntity owner;

	public Effect() {
	}

	public Effect(int x, int y) {
		this.x = x;
		this.y = y;
		this.startX = x;
		this.startY = y;
	}

	public final void update() {
		x += velocityX;
		y += velocityY;
		// The ticks since the start: the forms count them as elapsed or animTick, and their
		// drawing picks the frame from phase.
		++elapsed;
		++animTick;
		++phase;
	}
}
