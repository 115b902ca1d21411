package unnamed;

import com.dorverio.onepiece.Graphics2;

/**
 * A timed aura on an entity. Ids 1 and 5 block casting, 1 and 8 stun. Its animation is the
 * effect image of the same id, drawn over the owner; layer -1 is drawn behind the body.
 */
public final class Buff extends BossAttackController {

	public short buffId;
	public byte drawLayer;

	public Buff(CombatEntity owner, short buffId, short duration) {
		this.selfEntity = owner;
		this.buffId = buffId;
		this.duration = duration;
		this.startTime = System.currentTimeMillis();
		this.sprite = new AnimFrame(buffId, 24, 24);
		// Stuns and casting blocks are drawn behind the body.
		if (buffId == 1 || buffId == 5 || buffId == 8) {
			this.drawLayer = -1;
		}
	}

	/**
	 * Milliseconds left; negative once the buff has run out.
	 */
	public final int getRemaining() {
		return (int) (duration - (System.currentTimeMillis() - startTime));
	}

	public final void advance() {
		this.tickCount++;
		this.posX = selfEntity.posX;
		this.posY = selfEntity.posY - selfEntity.bodyHeight / 2;
		if (getRemaining() <= 0) {
			this.isDying = true;
		}
	}

	public final void draw(Graphics2 g) {
		if (sprite != null && sprite.frameCount > 0) {
			sprite.drawFrame(tickCount % sprite.frameCount, posX, posY, 0, 3, g);
		}
	}

	/**
	 * Called for every buff after the body layer; draws the buffs that are not behind the body.
	 */
	public final void drawBase(Graphics2 g) {
		if (drawLayer != -1) {
			draw(g);
		}
	}
}
