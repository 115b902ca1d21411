package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;

/**
 * Weather drawn over or under the scene: flakes or drops that fall across the screen and come
 * back in at the top once they leave it. type picks the look, and density adds flakes.
 */
public final class WeatherEffect {

	/** Fill colours of the weather types; types past the table use the last one. */
	public static int[] colors;

	static {
		Static.regClass(68);
		cinitclone();
	}

	public static void cinitclone() {
		colors = new int[] { 0xFFFFFF, 0xA0C8F0, 0xE0E0E0, 0xC0A060, 0xD0F0FF };
	}

	public static void clears() {
		colors = null;
	}

	public byte type;
	public byte density;
	public ObjectList flakes;

	public WeatherEffect(byte type, byte density) {
		this.type = type;
		this.density = density;
		flakes = new ObjectList();
		int count = 12 + (density < 0 ? 0 : density) * 6;
		for (int i = 0; i < count; i++) {
			Particle p = new Particle(MathUtil.randomIndex(Screen.width), MathUtil.randomIndex(Screen.height));
			spawn(p);
			flakes.add(p);
		}
	}

	// Rain (1) falls fast and straight, sea wind (4) blows sideways, the rest drift down slowly.
	private void spawn(Particle p) {
		p.layer = MathUtil.randomIndex(5) == 4 ? 2 : 1;
		if (type == 1) {
			p.vx = -1;
			p.vy = MathUtil.randomInRange(8, 12);
		} else if (type == 4) {
			p.vx = -MathUtil.randomInRange(4, 8);
			p.vy = MathUtil.randomIndex(2);
		} else {
			p.vx = MathUtil.randomNonZero(2);
			p.vy = MathUtil.randomInRange(1, 3);
		}
		p.size = p.layer;
	}

	/**
	 * A weather change from the server: the new type, and its density as the first data byte.
	 */
	public void apply(byte type, byte[] data) {
		this.type = type;
		if (data != null && data.length > 0) {
			density = data[0];
		}
		for (int i = 0; i < flakes.size(); i++) {
			spawn((Particle) flakes.get(i));
		}
	}

	public void drawAbove(Graphics2 g) {
		g.setColor(colors[type < colors.length ? (type < 0 ? 0 : type) : colors.length - 1]);
		for (int i = 0; i < flakes.size(); i++) {
			Particle p = (Particle) flakes.get(i);
			if (type == 1) {
				g.fillRect(p.x, p.y, 1, p.size * 3);
			} else if (type == 4) {
				g.fillRect(p.x, p.y, p.size * 4, 1);
			} else {
				g.fillRect(p.x, p.y, p.size, p.size);
			}
		}
	}

	public void drawBelow(Graphics2 g) {
		drawAbove(g);
	}

	/**
	 * Moves every flake one tick; a flake that leaves the screen comes back in on the far side.
	 */
	public void update() {
		for (int i = 0; i < flakes.size(); i++) {
			Particle p = (Particle) flakes.get(i);
			p.advance();
			if (p.y > Screen.height) {
				p.y = 0;
				p.x = MathUtil.randomIndex(Screen.width);
				spawn(p);
			}
			if (p.x < 0) {
				p.x = Screen.width;
			} else if (p.x > Screen.width) {
				p.x = 0;
			}
		}
	}

	public void animate() {
		update();
	}
}
