/*
 * Runs one enemy attack effect, picked by formId, through its whole life: setup, per-tick update,
 * drawing and ending. A constructor stores position, facing, owner and optionally a target, end
 * time or target point, then initByType picks the form's sprites, duration, velocities and
 * starting particles. Each tick, advance increments tickCount, moves the effect and its particles
 * and calls onEnd once the form's end test passes; onTick draws the current state with the same
 * formId switch. The shared particles list holds Particle objects for most forms, Effect objects
 * for form 7 and Ray objects for forms 30 and 85, so all three methods must agree on its element
 * type per form. Several forms spawn follow-up attacks through GameScene.spawnAttack or
 * MainMenu.addEffect, which chains forms such as 41 to 39 to 40 to 38.
 */
package unnamed;

import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Graphics2;

public final class EnemyAttack extends BossAttackController {
	/**
	 * Per-form sub-choice passed in by the spawner. Its use differs by form: a sprite switch in
	 * most, a sprite id in form 11 (overwritten there), the duration in form 17, the drawn frame
	 * in 16, 72 and 79, and the palette row in 30 and 85.
	 */
	private byte variant = 0;
	/**
	 * Element type depends on formId (Particle, Effect or Ray), and every cast in onTick and
	 * advance assumes the type its own form stored here.
	 */
	private ObjectList particles;
	/**
	 * Added to the animation frame in forms 13 and 23 so copies do not animate in step; form 20
	 * passes it to drawFrame in the argument slot the other calls use for facing.
	 */
	private int frameOffset;
	/**
	 * Set only by the constructor that looks an entity up by type and index; the other
	 * constructors leave it null, so forms that dereference it without a check need that
	 * constructor.
	 */
	private CombatEntity target;
	/**
	 * Cleared only by onFinish for form 22; after that form 22 stops flying and drawing its head,
	 * and only its trail keeps updating until it empties.
	 */
	private boolean active;
	/**
	 * Per-tick frame script for forms 26, 88, 91 and 92; onTick indexes it with tickCount and
	 * skips drawing once tickCount reaches its length.
	 */
	private int[] frames;
	/**
	 * Frame time captured by the timed constructor; forms 30 and 85 compare the time elapsed since
	 * it with timeout at the end of each ray cycle.
	 */
	private long startTime2;
	/**
	 * Only the first constructor assigns this. With the other constructors it and startTime2 stay
	 * 0, so a form 30 or 85 built through them passes the timeout test at the end of its first ray
	 * cycle whenever lastFrameTime is not negative.
	 */
	private int timeout;
	/**
	 * Three rows of three colour ints; spawnRays picks the row with ringIndex, so ringIndex (the
	 * variant of forms 30 and 85) must be 0, 1 or 2.
	 */
	private static int[][] palettes;
	/**
	 * One colour per ray pair, four in all; spawnRays adds rays two at a time, so onTick looks up
	 * ray i's colour at colors[i / 2].
	 */
	private int[] colors;
	/**
	 * Kept as fields so advance can call spawnRays again with the same arguments at the start of
	 * every new ray cycle.
	 */
	private int ringIndex, innerRadius, outerRadius;

	static {
		// Runs once when the class is first loaded, before any instance exists.
		Static.regClass(28);
		// Fills palettes at class load; clears() empties it again, and cinitclone must run before
		// any later ray form calls spawnRays.
		cinitclone();
	}

	/**
	 * Public so palettes can be rebuilt after clears() has set it to null.
	 */
	public static void cinitclone() {
		// Row order matters: row k is used when ringIndex is k, and the third entry of each row is
		// the one spawnRays falls back to half of the time.
		palettes = new int[][] {
			{-466912, -479160, -1},
			{-9732096, -4133256, -1},
			{-14369793, -4790017, -1}
		};
	}

	/**
	 * Timed form of the constructor: time is stored in timeout and compared with elapsed frame
	 * time by forms 30 and 85, which keep spawning ray cycles until it passes.
	 */
	public EnemyAttack(short atkId, byte var, int x, int y, int time, byte dir, CombatEntity user) {
		particles = new ObjectList();
		frameOffset = 0;
		active = true;
		ringIndex = 0;
		tickCount = 0;
		formId = atkId;
		variant = var;
		posX = x;
		posY = y;
		facing = dir;
		timeout = time;
		// Start point for the timeout measured in advance; it must be set before initByType
		// because form 30 and 85 cycles are measured from it.
		startTime2 = MainCanvas.lastFrameTime;
		effectLayer = user;
		// Default animation divisor of 1 (one frame per tick); initByType overrides it with 2 for
		// forms that animate at half speed.
		attackStyle = 1;
		// Must come last, after position, facing, owner and target are stored, because the
		// per-form setup reads all of them.
		initByType();
	}

	/**
	 * Untimed constructor; targetX and targetY keep whatever the base class holds, so forms that
	 * aim from deltaX and deltaY should use the point or entity constructors.
	 */
	public EnemyAttack(short atkId, byte var, int x, int y, byte dir, CombatEntity user) {
		particles = new ObjectList();
		frameOffset = 0;
		active = true;
		ringIndex = 0;
		tickCount = 0;
		formId = atkId;
		variant = var;
		posX = x;
		posY = y;
		facing = dir;
		effectLayer = user;
		attackStyle = 1;
		initByType();
	}

	/**
	 * Aims at a fixed point; initByType builds deltaX and deltaY from tx and ty, so forms 13, 23,
	 * 27, 49, 75 and 78 fly toward it.
	 */
	public EnemyAttack(short atkId, byte var, int x, int y, int tx, int ty, byte dir, CombatEntity user) {
		particles = new ObjectList();
		frameOffset = 0;
		active = true;
		ringIndex = 0;
		tickCount = 0;
		formId = atkId;
		variant = var;
		posX = x;
		posY = y;
		targetX = tx;
		targetY = ty;
		facing = dir;
		effectLayer = user;
		attackStyle = 1;
		initByType();
	}

	/**
	 * Aims at a live entity found by type and index; the entity's current position becomes the
	 * target point and the facing argument is replaced by faceTarget.
	 */
	public EnemyAttack(short atkId, byte var, int x, int y, short targetType, byte targetIdx, byte dir, CombatEntity user) {
		particles = new ObjectList();
		frameOffset = 0;
		active = true;
		ringIndex = 0;
		tickCount = 0;
		formId = atkId;
		variant = var;
		posX = x;
		posY = y;
		facing = dir;
		effectLayer = user;
		// A failed lookup ends the attack at once and skips initByType, so no sprite is ever set
		// for it.
		target = CombatEntity.findEntity((int)targetType, targetIdx);
		if(target == null) {
			onEnd();
		} else {
			// Copied before faceTarget, which compares posX with targetX to choose the facing.
			targetX = target.posX;
			targetY = target.posY;
			// Overrides the dir argument: facing becomes 2 when the target is to the right, else
			// 0.
			faceTarget();
			// Set here only on the found-entity path, since the null path never runs setup.
			attackStyle = 1;
			initByType();
		}
	}

	/**
	 * Sets up the form chosen by formId: sprite sheets, duration in ticks, animation divisor
	 * (attackStyle), velocities and any starting particles. Forms with no case keep the defaults
	 * from the constructor.
	 */
	private void initByType() {
		// Offset to the target at setup time; forms 13, 27 and 49 recompute it after moving the
		// target point, the others use these values.
		int deltaX = targetX - posX;
		int deltaY = targetY - posY;

		switch(formId) {
		case 0:
			// attackStyle 2 makes onTick show each frame for two ticks: at tick 5 with three
			// frames the frame is 5 / 2 % 3 = 2.
			attackStyle = 2;
			duration = 6;
			sprite = new AnimFrame(3, 30, 50);
			break;
		case 1:
			attackStyle = 1;
			duration = 4;
			sprite = new AnimFrame(6, 38, 38);
			break;
		case 2:
			sprite = new AnimFrame(195, 40, 27);
			secondarySprite = new AnimFrame(32, 45, 45);
			duration = 5;
			break;
		case 3:
			sprite = new AnimFrame(18, 20, 21);
			attackStyle = 1;
			duration = 4;
			break;
		case 4:
			sprite = new AnimFrame(19, 50, 54);
			// A positive variant swaps the sprite and also spawns a form 47 burst with variant one
			// lower, so variant 1 gives the two-particle burst and variant 2 the four-particle
			// one.
			if(variant > 0) {
				sprite = new AnimFrame(107, 50, 54);
				GameScene.spawnAttack((short)47, (byte)(variant - 1), posX, posY, facing, effectLayer);
			}
			attackStyle = 1;
			duration = 5;
			break;
		case 5:
			sprite = new AnimFrame(21, 20, 21);
			attackStyle = 1;
			duration = 4;
			break;
		case 6:
			sprite = new AnimFrame(23, 24, 24);
			if(variant == 1) {
				secondarySprite = new AnimFrame(27, 24, 24);
			}
			attackStyle = 1;
			// Random lifetime; the tumble ends in advance when tickCount reaches it.
			duration = MathUtil.randomInRange(12, 20);
			// Position is kept in hundredths of a pixel so the fractional velocities from
			// randomizeVelocity can accumulate; onTick divides by 100 to draw.
			posX *= 100;
			posY *= 100;
			randomizeVelocity();
			break;
		case 7:
			// The owner is copied into selfEntity because advance reads its state to choose the
			// direction of each shot.
			selfEntity = effectLayer;
			sprite = new AnimFrame(12, 15, 15);
			stepSize = 24;
			duration = 20;
			posY -= 6;
			if(facing == 0) {
				// The muzzle sits 20 pixels in front of the owner on the side it faces.
				posX -= 20;
			} else {
				posX += 20;
			}
			// The start height is the owner's posY raised by half its body height, which replaces
			// the earlier vertical adjustment.
			int bodyTop = selfEntity.posY - selfEntity.bodyHeight / 2;
			posY = bodyTop;
			break;
		case 8:
			sprite = new AnimFrame(30, 38, 38);
			attackStyle = 2;
			duration = 6;
			break;
		case 9:
			sprite = new AnimFrame(34, 62, 64);
			attackStyle = 2;
			duration = 6;
			break;
		case 10:
			// Picks one of four consecutive sprite sheets at random, 14 to 17.
			sprite = new AnimFrame(14 + MathUtil.randomIndex(4), 55, 55);
			attackStyle = 2;
			duration = 6;
			break;
		case 11: {
			// Becomes 14 or 16; the first flame uses sheet variant and the second one, added by
			// advance at tick 2, uses variant + 1, so the pairs are 14/15 or 16/17.
			variant = (byte)(14 + (MathUtil.randomIndex(2) << 1));
			Particle flame = new Particle();
			flame.x = posX;
			flame.y = posY;
			flame.lifetime = 6;
			flame.sprite = new AnimFrame(variant, 55, 55);
			particles.add(flame);
			attackStyle = 2;
			duration = 6;
			// Also launches a form 93 spark burst at the same point.
			GameScene.spawnAttack((short)93, 0, posX, posY, facing, effectLayer);
			break;
		}
		case 12:
			sprite = new AnimFrame(36, 28, 28);
			if(variant == 1) {
				sprite = new AnimFrame(106, 28, 28);
				GameScene.spawnAttack((short)36, 0, posX, posY, facing, effectLayer);
			}
			attackStyle = 2;
			duration = 6;
			break;
		case 13:
			// Aims at the middle of the target's body instead of its feet when a target entity
			// exists.
			if(target != null) {
				targetX = target.posX;
				targetY = target.posY - target.bodyHeight / 2;
			}

			deltaX = targetX - posX;
			deltaY = targetY - posY;

			sprite = new AnimFrame(44, 25, 15);
			// Variants 1 and 2 add a trail sheet, and variant 2 also adds an overlay sheet drawn
			// on the projectile head.
			if(variant == 1 || variant == 2) {
				secondarySprite = new AnimFrame(69, 14, 48);
				if(variant == 2) {
					tertiarySprite = new AnimFrame(27, 24, 32);
				}
			}
			attackStyle = 1;
			// Step length handed to computeVelocity; this case assigns no duration itself, yet
			// advance compares tickCount with duration to decide the moment of impact.
			stepSize = 12;
			computeVelocity(deltaX, deltaY, null);
			// Random start frame so several projectiles fired together do not animate in step.
			frameOffset = MathUtil.randomIndex(sprite.frameCount);
			break;
		case 14:
			sprite = new AnimFrame(42, 53, 48);
			// Drifts down 4 pixels per tick for its four ticks.
			velocityY = 4;
			duration = 4;
			attackStyle = 2;
			break;
		case 15:
			selfEntity = effectLayer;
			duration = 15;
			break;
		case 16:
			duration = 3;
			sprite = new AnimFrame(45, 80, 25);
			attackStyle = 2;
			// Slides 4 pixels per tick to the left, or to the right when facing is 2.
			velocityX = -4;
			if(facing == 2) {
				velocityX = 4;
			}
			break;
		case 17:
			sprite = new AnimFrame(39, 53, 28);
			// The hold time comes from the spawner; form 88 passes a random 20 to 30 here.
			duration = variant;
			// Set to -1 in forms 17, 62, 63, 65, 66 and 74; this class never reads stateTimer
			// back.
			stateTimer = -1;
			break;
		case 18:
			sprite = new AnimFrame(33, 62, 42);
			duration = 10;
			attackStyle = 2;
			velocityY = -2;
			break;
		case 19:
			// Other variants leave both sheets unset, and onTick draws both for this form.
			if(variant == 0) {
				sprite = new AnimFrame(14, 55, 55);
				secondarySprite = new AnimFrame(15, 55, 55);
			} else if(variant == 1) {
				sprite = new AnimFrame(16, 55, 55);
				secondarySprite = new AnimFrame(17, 55, 55);
			}
			duration = 8;
			attackStyle = 2;
			break;
		case 20:
			sprite = new AnimFrame(49, 70, 70);
			attackStyle = 2;
			duration = 6;
			// Random 0 to 7, which onTick passes as the drawing transform instead of facing.
			frameOffset = MathUtil.randomIndex(8);
			break;
		case 21:
			// Skipped entirely in low-graphics mode: the effect ends before any sheet or particle
			// exists.
			if(MainCanvas.lowGraphics) {
				onEnd();
				break;
			}
			attackStyle = 2;
			sprite = new AnimFrame(48, 12, 11);
			secondarySprite = new AnimFrame(30, 38, 38);
			duration = MathUtil.randomInRange(12, 16);
			// Three to seven sparks thrown upward; every even-indexed spark has its horizontal
			// speed negated so the burst spreads both ways.
			for(int i = 0, count = MathUtil.randomInRange(3, 7); i < count; i++) {
				Particle particle = new Particle();
				particle.x = posX + MathUtil.randomNonZero(5);
				particle.y = posY + MathUtil.randomNonZero(7);
				particle.frame = MathUtil.randomIndex(sprite.frameCount);
				particle.kind = MathUtil.randomIndex(2);
				particle.vy = -MathUtil.randomInRange(6, 9);
				particle.vx = MathUtil.randomInRange(1, 4);
				if(i % 2 == 0) {
					particle.vx = -particle.vx;
				}
				particles.add(particle);
			}
			break;
		case 22:
			switch(variant) {
			case 0:
				sprite = new AnimFrame(51, 9, 9);
				secondarySprite = new AnimFrame(52, 5, 5);
				break;
			case 1:
				sprite = new AnimFrame(53, 9, 9);
				secondarySprite = new AnimFrame(54, 5, 5);
				break;
			default:
				break;
			}
			// Random sideways launch speed toward the facing side and an upward speed of 6 to 10;
			// advance applies it for five ticks only.
			velocityX = MathUtil.randomInRange(2, 7);
			if(facing == 0) {
				velocityX = -velocityX;
			}
			velocityY = -MathUtil.randomInRange(6, 10);
			// Initial duration; advance raises it to 60 when the homing phase starts at tick 10.
			duration = 30;
			break;
		case 23:
			stepSize = 14;
			tertiarySprite = new AnimFrame(50, 48, 48);
			attackStyle = 2;
			sprite = new AnimFrame(0, 14, 14);
			secondarySprite = new AnimFrame(52, 5, 5);
			// Launch point kept so onTick can draw the muzzle flash there while the projectile
			// moves away.
			anchorX = posX;
			anchorY = posY;
			computeVelocity(deltaX, deltaY, null);
			break;
		case 24:
			// Reads target without a null test, so this form needs the entity constructor; variant
			// 0 sits at mid-body and variant 1 floats 8 pixels above the head.
			posX = target.posX;
			if(variant == 0) {
				sprite = new AnimFrame(55, 32, 30);
				duration = 6;
				attackStyle = 1;
				posY = target.posY - target.bodyHeight / 2;
			} else if(variant == 1) {
				sprite = new AnimFrame(56, 28, 15);
				duration = 8;
				attackStyle = 2;
				posY = target.posY - target.bodyHeight - 8;
			}
			break;
		case 25:
			sprite = new AnimFrame(68, 28, 44);
			if(variant == 1 || variant == 2) {
				secondarySprite = new AnimFrame(69, 14, 48);
				if(variant == 2) {
					tertiarySprite = new AnimFrame(27, 24, 32);
				}
			}
			// A second sheet point 5 pixels behind posX, on the side opposite the facing.
			anchorX = posX - 5;
			if(facing == 0) {
				anchorX = posX + 5;
			}
			attackStyle = 2;
			duration = 6;
			break;
		case 26:
			sprite = new AnimFrame(70, 52, 60);
			attackStyle = 1;
			duration = 6;
			// Frame script; onTick draws each entry plus the previous one mirrored, so duration 6
			// covers five entries and one extra tick for the last mirrored echo.
			frames = new int[] { 0, 1, 2, 0, 3 };
			if(variant == 1) {
				duration = 4;
				frames = new int[] { 0, 2, 0 };
			}
			break;
		case 27:
			// Aims at the target's feet, unlike form 13 which aims at mid-body.
			if(target != null) {
				targetX = target.posX;
				targetY = target.posY;
			}
			deltaX = targetX - posX;
			deltaY = targetY - posY;
			sprite = new AnimFrame(72, 32, 60);
			secondarySprite = new AnimFrame(27, 24, 32);
			attackStyle = 2;
			stepSize = 12;
			computeVelocity(deltaX, deltaY, null);
			break;
		case 28:
			attackStyle = 1;
			sprite = new AnimFrame(9, 63, 21);
			duration = 24;
			velocityY = -3;
			// Follows the owner's mid-body only when selfEntity was already set before
			// construction.
			if(selfEntity != null) {
				posX = selfEntity.posX;
				posY = selfEntity.posY - selfEntity.bodyHeight / 2;
			}
			// Starts with one form 50 burst; advance adds more at ticks 3, 9 and 15.
			GameScene.spawnAttack((short)50, 0, posX, posY, facing, effectLayer);
			break;
		case 29:
			// Launch point for the muzzle sprite; the real aim is computed in advance at tick 1.
			anchorX = posX;
			anchorY = posY;
			duration = 20;
			sprite = new AnimFrame(74, 60, 74);
			secondarySprite = new AnimFrame(75, 82, 25);
			tertiarySprite = new AnimFrame(18, 20, 21);
			break;
		case 30:
			// The variant picks the palette row, so it must be 0 to 2.
			ringIndex = variant;
			// The anchor is stored in thousandths of a pixel, the fixed-point scale spawnRays and
			// the Ray drawing use.
			anchorX = posX * 1000;
			anchorY = posY * 1000;
			duration = MathUtil.randomInRange(4, 6);
			stepSize = 5;
			innerRadius = 10;
			outerRadius = 20;
			// A pause of 0 means no ray gets a random phase.
			spawnRays(stepSize, innerRadius, outerRadius, 0);
			break;
		case 31:
			duration = 15;
			// Built with an extra fourth argument, and onTick draws these two sheets with
			// drawOverlay instead of drawFrame.
			sprite = new AnimFrame(66, 15, 55, 1);
			secondarySprite = new AnimFrame(67, 3, 25, 1);
			for(int i = 0; i < 10; i++) {
				// Ten rising sparks around the base, spread 20 pixels sideways and from 20 above
				// to 10 below posY.
				Particle particle = new Particle(posX + MathUtil.randomNonZero(20), posY - MathUtil.randomIndex(30) + 10);
				particle.vy = -2 - MathUtil.randomIndex(4);
				particle.kind = 0;
				particle.frame = MathUtil.randomIndex(secondarySprite.frameCount);
				particle.lifetime = MathUtil.randomInRange(12, 20);
				particles.add(particle);
			}
			break;
		case 32: {
			duration = 15;
			sprite = new AnimFrame(66, 15, 55, 1);
			secondarySprite = new AnimFrame(67, 3, 25, 1);
			// Starts 150 pixels above the given point and falls at 30 per tick; advance stops the
			// fall at tick 5 after four steps, 120 pixels.
			posY -= 150;
			velocityY = 30;
			// The kind 1 particle is the main column; advance copies velocityY into its vy each
			// tick so it moves with the effect.
			Particle particle = new Particle(posX, posY);
			particle.vy = velocityY;
			particle.kind = 1;
			particle.frame = 0;
			particle.lifetime = 10;
			particles.add(particle);
			break;
		}
		case 33:
			duration = 8;
			// Only emits effects next to the owner from advance; nothing is drawn for this form.
			selfEntity = effectLayer;
			break;
		case 34:
			sprite = new AnimFrame(104, 30, 30);
			attackStyle = 2;
			duration = 6;
			break;
		case 35:
			sprite = new AnimFrame(89, 28, 44);
			attackStyle = 2;
			duration = 6;
			break;
		case 36:
			sprite = new AnimFrame(78, 22, 28);
			// Random sideways drift, rising 3 pixels per tick.
			velocityX = MathUtil.randomNonZero(2);
			velocityY = -3;
			duration = MathUtil.randomInRange(7, 12);
			break;
		case 37:
			// Launch point for the muzzle sprite; aiming happens in advance at tick 1, as in form
			// 29.
			anchorX = posX;
			anchorY = posY;
			duration = 20;
			sprite = new AnimFrame(69, 14, 48);
			// Variant 1 uses another sheet and adds trail particles drawn with the third sheet.
			if(variant == 1) {
				secondarySprite = new AnimFrame(103, 35, 19);
				tertiarySprite = new AnimFrame(18, 20, 21);
			} else {
				secondarySprite = new AnimFrame(102, 35, 19);
			}
			break;
		case 38:
			duration = 5;
			if(variant == 1) {
				sprite = new AnimFrame(104, 30, 30);
			} else {
				sprite = new AnimFrame(82, 30, 30);
			}
			break;
		case 39:
			duration = 8;
			// Hovers 20 pixels above the target's head; advance keeps it there.
			if(target != null) {
				posX = target.posX;
				posY = target.posY - target.bodyHeight - 20;
			}
			sprite = new AnimFrame(95, 32, 27);
			break;
		case 40:
			duration = 6;
			if(target != null) {
				posX = target.posX;
				posY = target.posY - target.bodyHeight - 20;
			}
			sprite = new AnimFrame(95, 32, 27);
			// Form 40 adds two more sheets; onTick shows them only on even ticks, the lower one
			// sliding 14 pixels further down each tick.
			secondarySprite = new AnimFrame(97, 56, 31);
			tertiarySprite = new AnimFrame(96, 28, 79);
			break;
		case 41:
			duration = 4;
			sprite = new AnimFrame(93, 64, 48);
			break;
		case 42:
			duration = 4;
			sprite = new AnimFrame(98, 78, 70);
			break;
		case 44:
			duration = 9;
			// Like form 33, only emits effects next to the owner.
			selfEntity = effectLayer;
			break;
		case 47: {
			sprite = new AnimFrame(78, 22, 28);
			// One random speed shared by all particles so the burst is symmetric: the first two
			// fly in opposite diagonals, and variant 1 adds the other two diagonals.
			int speed = MathUtil.randomSigned(1, 4);
			Particle first = new Particle(posX, posY);
			first.vx = speed;
			first.vy = -3;
			first.lifetime = MathUtil.randomInRange(7, 12);
			particles.add(first);
			Particle second = new Particle(posX, posY);
			second.vx = -speed;
			second.vy = 3;
			second.lifetime = MathUtil.randomInRange(7, 12);
			particles.add(second);
			if(variant == 1) {
				Particle third = new Particle(posX, posY);
				third.vx = -speed;
				third.vy = -3;
				third.lifetime = MathUtil.randomInRange(10, 14);
				particles.add(third);
				Particle fourth = new Particle(posX, posY);
				fourth.vx = speed;
				fourth.vy = 3;
				fourth.lifetime = MathUtil.randomInRange(10, 14);
				particles.add(fourth);
			}
			break;
		}
		case 48:
			if(variant == 1) {
				sprite = new AnimFrame(107, 50, 54);
			} else {
				sprite = new AnimFrame(108, 38, 38);
			}
			secondarySprite = new AnimFrame(110, 5, 5);
			tertiarySprite = new AnimFrame(109, 9, 9);
			duration = 16;
			attackStyle = 2;
			// Thirty sparks around the centre; frame chooses the sheet in onTick, and variant 1
			// widens the range from 0..1 to 0..2 so some sparks use the third sheet.
			for(int i = 0; i < 30; i++) {
				Particle p = new Particle(posX + MathUtil.randomNonZero(3), posY + MathUtil.randomNonZero(3));
				p.vx = MathUtil.randomNonZero(5);
				p.vy = -5 + MathUtil.randomNonZero(5);
				p.age = MathUtil.randomIndex(4);
				p.frame = MathUtil.randomIndex(2 + variant);
				particles.add(p);
			}
			break;
		case 49:
			sprite = new AnimFrame(112, 20, 14);
			stepSize = 12;
			deltaX = targetX - posX;
			deltaY = targetY - posY;
			computeVelocity(deltaX, deltaY, null);
			// Frame index derived from the flight angle; onTick draws this one frame for the whole
			// flight.
			aimIndex = distanceToFrame(MathUtil.atan2Deg(deltaX, deltaY));
			break;
		case 50:
			sprite = new AnimFrame(113, 25, 25);
			secondarySprite = new AnimFrame(52, 5, 5);
			duration = 16;
			attackStyle = 2;
			for(int i = 0; i < 10; i++) {
				Particle p = new Particle(posX + MathUtil.randomNonZero(3), posY + MathUtil.randomNonZero(3));
				p.vx = MathUtil.randomNonZero(5);
				p.vy = -5 + MathUtil.randomNonZero(5);
				p.age = MathUtil.randomIndex(4);
				particles.add(p);
			}
			break;
		case 51:
			// Owner-anchored flash 20 pixels in front of the owner at mid-body height.
			selfEntity = effectLayer;
			duration = 16;
			if(facing == 0) {
				posX -= 20;
			} else {
				posX += 20;
			}
			posY = selfEntity.posY - selfEntity.bodyHeight / 2;
			secondarySprite = new AnimFrame(23, 24, 24);
			sprite = new AnimFrame(27, 24, 24);
			break;
		case 52:
			sprite = new AnimFrame(118, 62, 64);
			duration = 8;
			attackStyle = 2;
			// Spawns a form 63 effect at the same point; form 58 does the same.
			GameScene.spawnAttack((short)63, 0, posX, posY, facing, effectLayer);
			break;
		case 53:
			sprite = new AnimFrame(121, 32, 32);
			duration = 12;
			attackStyle = 2;
			break;
		case 54:
			sprite = new AnimFrame(27, 24, 32);
			duration = 10;
			// Three starting particles that never age because advance only ages the ring particles
			// it adds later; all of them are removed after three ticks of aging.
			for(int i = 0; i < 3; i++) {
				particles.add(new Particle(posX + MathUtil.randomNonZero(15), posY + MathUtil.randomNonZero(15)));
			}
			break;
		case 55:
			sprite = new AnimFrame(100, 15, 20);
			duration = 10;
			attackStyle = 2;
			if(target != null) {
				posX = target.posX;
				posY = target.posY;
			}
			break;
		case 56:
			sprite = new AnimFrame(8, 40, 47);
			duration = 4;
			// Hides the target unless its state is 4; advance moves it at tick 3 and shows it
			// again at the end.
			if(target != null && target.state != 4) {
				target.invisible = true;
			}
			break;
		case 57:
			sprite = new AnimFrame(107, 50, 54);
			duration = 10;
			attackStyle = 2;
			break;
		case 58:
			sprite = new AnimFrame(138, 62, 64);
			duration = 8;
			attackStyle = 2;
			GameScene.spawnAttack((short)63, 0, posX, posY, facing, effectLayer);
			break;
		case 59:
			duration = MathUtil.randomInRange(16, 22);
			sprite = new AnimFrame(139, 10, 10);
			// Five to nine sparks in the same pattern as form 21, without the low-graphics check.
			for(int i = 0, count = MathUtil.randomInRange(5, 9); i < count; i++) {
				Particle particle = new Particle();
				particle.x = posX + MathUtil.randomNonZero(5);
				particle.y = posY + MathUtil.randomNonZero(7);
				particle.frame = MathUtil.randomIndex(sprite.frameCount);
				particle.kind = MathUtil.randomIndex(2);
				particle.vy = -MathUtil.randomInRange(6, 9);
				particle.vx = MathUtil.randomInRange(1, 4);
				if(i % 2 == 0) {
					particle.vx = -particle.vx;
				}
				particles.add(particle);
			}
			break;
		case 60: {
			duration = MathUtil.randomInRange(10, 14);
			int count = MathUtil.randomInRange(5, 9);
			// Variant 1 gives fewer, shorter-lived sparks and a different flash sheet.
			if(variant == 1) {
				count = MathUtil.randomInRange(3, 7);
				duration = MathUtil.randomInRange(6, 10);
				secondarySprite = new AnimFrame(79, 25, 25);
			} else {
				secondarySprite = new AnimFrame(141, 50, 54);
			}
			sprite = new AnimFrame(142, 10, 10);
			for(int i = 0; i < count; i++) {
				Particle particle = new Particle();
				particle.x = posX + MathUtil.randomNonZero(20);
				particle.y = posY + MathUtil.randomNonZero(20);
				particle.frame = MathUtil.randomIndex(sprite.frameCount);
				particle.kind = MathUtil.randomIndex(2);
				// Unlike forms 21 and 59, advance applies no gravity here, so the sparks keep
				// straight paths.
				particle.vy = MathUtil.randomSigned(1, 5);
				particle.vx = MathUtil.randomInRange(1, 5);
				if(i % 2 == 0) {
					particle.vx = -particle.vx;
				}
				particles.add(particle);
			}
			break;
		}
		case 61:
			attackStyle = 1;
			duration = 4;
			sprite = new AnimFrame(143, 38, 38);
			break;
		case 62:
			stateTimer = -1;
			// The sheet depends on the current tileset.
			if(Config.currentTileset == 2) {
				sprite = new AnimFrame(154, 25, 21);
			} else {
				sprite = new AnimFrame(151, 20, 15);
			}
			// Lifetime grows with horizontal distance and is forced odd, so duration - 20 is odd
			// too and advance's odd-tick spawn lands exactly on it. Example: 100 pixels gives 100
			// / 10 + 20 = 30, raised to 31; spawns happen at ticks 1, 3 and so on up to 11.
			duration = MathUtil.abs(targetX - posX) / 10 + 20;
			if(duration % 2 == 0) {
				duration++;
			}
			// Ten pixels per tick toward targetX, to the left when the target is left of the
			// start.
			velocityX = 10;
			if(targetX < posX) {
				velocityX = -10;
			}
			break;
		case 63:
			stateTimer = -1;
			if(Config.currentTileset == 2) {
				sprite = new AnimFrame(153, 25, 21);
			} else {
				sprite = new AnimFrame(152, 25, 21);
			}
			// Random life of 30 to 50 ticks; onTick uses it to time the closing frames.
			duration = MathUtil.randomInRange(30, 50);
			break;
		case 64:
			sprite = new AnimFrame(169, 52, 60);
			attackStyle = 2;
			duration = 8;
			break;
		case 65:
			sprite = new AnimFrame(171, 153, 84);
			attackStyle = 2;
			duration = 8;
			stateTimer = -1;
			break;
		case 66:
			stateTimer = -1;
			sprite = new AnimFrame(175, 13, 11);
			duration = MathUtil.randomInRange(15, 20);
			break;
		case 68:
			sprite = new AnimFrame(177, 48, 56);
			duration = 8;
			attackStyle = 2;
			GameScene.spawnAttack((short)59, 0, posX, posY - 10, facing, effectLayer);
			break;
		case 69:
			startTime = MainCanvas.lastFrameTime;
			// Builds bouncing debris on the target; ending is time-based, with extraShort as the
			// allowed span in lastFrameTime units.
			spawnDebris(2);
			extraShort = 3000;
			break;
		case 70:
			duration = 40;
			// Ends after 40 ticks instead of by time, and moves the target at tick 30.
			spawnDebris(5);
			break;
		case 71:
			sprite = new AnimFrame(190, 30, 30);
			duration = 6;
			attackStyle = 2;
			break;
		case 72:
			duration = 3;
			sprite = new AnimFrame(191, 60, 17);
			attackStyle = 2;
			velocityX = -3;
			// Same horizontal slide as form 16, at 3 pixels per tick.
			if(facing == 2) {
				velocityX = 3;
			}
			break;
		case 73:
			stepSize = 2;
			// Enough ticks for the moving edge to cover the horizontal distance two pixels at a
			// time. Example: a distance of 40 gives 40 / 2 + 1 = 21 ticks.
			duration = MathUtil.abs(targetX - posX) / stepSize + 1;
			break;
		case 74:
			stepSize = 2;
			duration = MathUtil.abs(targetX - posX) / stepSize + 1;
			stateTimer = -1;
			break;
		case 75:
			stepSize = 5;
			sprite = new AnimFrame(192, 25, 25);
			secondarySprite = new AnimFrame(51, 9, 9);
			tertiarySprite = new AnimFrame(52, 5, 5);
			// Slow homing spark: advance holds it in place for ten ticks, then moves it by this
			// velocity; form 78 is the same with step 8.
			computeVelocity(deltaX, deltaY, null);
			break;
		case 76:
			sprite = new AnimFrame(51, 9, 9);
			secondarySprite = new AnimFrame(52, 5, 5);
			// Twenty-five to forty particles; frame 0 uses the first sheet and frames 1 and 2 use
			// the second in onTick.
			for(int i = 0, count = MathUtil.randomInRange(25, 40); i < count; i++) {
				Particle p = new Particle(posX + MathUtil.randomNonZero(6), posY + MathUtil.randomNonZero(6));
				p.lifetime = MathUtil.randomInRange(20, 30);
				p.vx = MathUtil.randomSigned(1, 6);
				p.vy = MathUtil.randomSigned(1, 6);
				p.frame = MathUtil.randomIndex(3);
				particles.add(p);
			}
			break;
		case 77:
			attackStyle = 2;
			sprite = new AnimFrame(85, 34, 34);
			duration = 12;
			break;
		case 78:
			stepSize = 8;
			sprite = new AnimFrame(192, 25, 25);
			secondarySprite = new AnimFrame(51, 9, 9);
			tertiarySprite = new AnimFrame(52, 5, 5);
			computeVelocity(deltaX, deltaY, null);
			break;
		case 79:
			// Shares one sheet held in Draw; variant is the frame drawn, and odd variants rise
			// more slowly.
			sprite = Draw.combatFlashFrame;
			velocityY = -3;
			if(variant % 2 == 1) {
				velocityY = -2;
			}
			duration = 18;
			aimIndex = variant;
			break;
		case 80:
			sprite = new AnimFrame(11, 40, 50);
			duration = 4;
			attackStyle = 2;
			break;
		case 81:
			sprite = new AnimFrame(106, 28, 28);
			duration = 6;
			attackStyle = 2;
			break;
		case 82:
			sprite = new AnimFrame(198, 40, 40);
			duration = 4;
			attackStyle = 2;
			break;
		case 83:
			// Same time-based end and bouncing debris as form 69, with extraShort 1000 and a hit
			// flash at the target's mid-body.
			startTime = MainCanvas.lastFrameTime;
			sprite = new AnimFrame(179, 54, 25);
			secondarySprite = new AnimFrame(121, 32, 32);
			extraShort = 1000;
			for(int i = 0; i < 3; i++) {
				Particle p = new Particle();
				// Debris y is an offset from the target's feet; advance bounces it between 0 and
				// -30.
				p.y = -MathUtil.randomIndex(30);
				p.vy = MathUtil.randomSigned(3, 8);
				p.frame = 3 + MathUtil.randomIndex(3);
				particles.add(p);
			}
			break;
		case 84:
			sprite = new AnimFrame(199, 30, 16);
			duration = 10;
			for(int i = 0; i < 4; i++) {
				Particle p = new Particle();
				p.x = posX + MathUtil.randomNonZero(10);
				p.y = posY + MathUtil.randomNonZero(5);
				// Even-indexed particles start drifting left at -2 and odd-indexed ones right at
				// +2 (i % 2 << 2 adds 4), each jittered.
				p.vx = -2 + (i % 2 << 2) + MathUtil.randomNonZero(2);
				p.vy = -1 + MathUtil.randomNonZero(3);
				p.frame = MathUtil.randomIndex(2);
				p.lifetime = MathUtil.randomInRange(6, 10);
				particles.add(p);
			}
			break;
		case 85:
			// Same ray setup as form 30, plus a random start phase of up to 10 per ray and two
			// sheets that onTick draws for early phases.
			ringIndex = variant;
			anchorX = posX * 1000;
			anchorY = posY * 1000;
			duration = MathUtil.randomInRange(4, 6);
			stepSize = 5;
			innerRadius = 10;
			outerRadius = 20;
			spawnRays(stepSize, innerRadius, outerRadius, 10);
			sprite = new AnimFrame(51, 9, 9);
			secondarySprite = new AnimFrame(52, 5, 5);
			break;
		case 86:
			attackStyle = 2;
			duration = 6;
			sprite = new AnimFrame(84, 64, 40);
			break;
		case 87:
			sprite = new AnimFrame(80, 30, 15);
			attackStyle = 2;
			duration = MathUtil.randomInRange(6, 12);
			// Same hundredths-of-a-pixel ballistic motion as form 6.
			posX *= 100;
			posY *= 100;
			randomizeVelocity();
			break;
		case 88:
			sprite = new AnimFrame(46, 70, 100);
			// Twenty-one ticks of frames; the first tick showing frame 4 is tick 16, where advance
			// starts the sink.
			frames = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4 };
			duration = frames.length;
			// Spawns a form 17 effect whose hold time is a random 20 to 30, carried in the variant
			// argument.
			GameScene.spawnAttack((short)17, MathUtil.randomInRange(20, 30), posX, posY, facing, effectLayer);
			break;
		case 89:
			sprite = new AnimFrame(34, 62, 64);
			duration = 6;
			attackStyle = 2;
			break;
		case 90:
			if(variant == 1) {
				sprite = new AnimFrame(195, 40, 27);
			} else {
				sprite = new AnimFrame(26, 40, 20);
			}
			attackStyle = 2;
			duration = 4;
			break;
		case 91:
			duration = 4;
			// Frame scripts played once at one entry per tick, with duration equal to the script
			// length.
			frames = new int[] { 4, 3, 2, 0 };
			sprite = new AnimFrame(121, 32, 32);
			break;
		case 92:
			duration = 2;
			frames = new int[] { 4, 5 };
			sprite = new AnimFrame(85, 34, 34);
			break;
		case 93:
			if(MainCanvas.lowGraphics) {
				onEnd();
				break;
			}
			// Variant picks one of three spark sheets; form 37 passes 2 and the other spawners
			// pass 0.
			if(variant == 2) {
				sprite = new AnimFrame(110, 5, 5);
			} else if(variant == 1) {
				sprite = new AnimFrame(52, 5, 5);
			} else {
				sprite = new AnimFrame(54, 5, 5);
			}
			for(int i = 0, count = MathUtil.randomInRange(4, 7); i < count; i++) {
				Particle particle = new Particle(posX + MathUtil.randomNonZero(5), posY + MathUtil.randomNonZero(5));
				particle.vx = MathUtil.randomSigned(1, 5);
				particle.vy = -7 + MathUtil.randomInRange(1, 4);
				particle.lifetime = MathUtil.randomInRange(10, 14);
				particle.frame = MathUtil.randomIndex(sprite.frameCount);
				particles.add(particle);
			}
			break;
		case 95: {
			// Positions are offsets from the point passed to onAttackHit; baseY stores the start
			// height so advance can wrap each particle back after it rises 60 pixels.
			int numRings = MathUtil.randomInRange(5, 8);
			for(int i = 0; i < numRings; i++) {
				Particle p = new Particle(MathUtil.randomNonZero(20), MathUtil.randomIndex(10));
				p.baseY = p.y;
				p.vy = -MathUtil.randomInRange(2, 4);
				particles.add(p);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Draws the effect for the current tick, choosing the sheet, frame and position per form.
	 * Forms 15, 33 and 44 and any form not listed draw nothing.
	 */
	public final void onTick(Graphics2 g) {
		switch(formId) {
		case 0:
		case 1:
		case 3:
		case 4:
		case 5:
		case 8:
		case 10:
		case 12:
		case 18:
		case 24:
		case 28:
		case 34:
		case 36:
		case 41:
		case 42:
		case 53:
		case 55:
		case 57:
		case 61:
		case 71:
		case 77:
		case 80:
		case 81:
		case 86:
		case 89:
		case 90:
			// Shared path for simple one-sheet effects: the frame cycles at tickCount /
			// attackStyle, wrapped to the sheet length.
			sprite.drawFrame(tickCount / attackStyle % sprite.frameCount, posX, posY, facing, 3, g);
			break;
		case 2:
			// The flash shows for four ticks at two ticks per frame (frames 0 and 1).
			if(tickCount < 4) {
				sprite.drawFrame(tickCount / 2, posX, posY, 0, 3, g);
			}
			secondarySprite.drawFrame(tickCount, posX, posY, 0, 33, g);
			break;
		case 6:
			// Converts the hundredths-of-a-pixel position back to pixels.
			sprite.drawFrame(tickCount / attackStyle % sprite.frameCount, posX / 100, posY / 100, facing, 3, g);
			if(secondarySprite != null) {
				// The overlay uses a random frame every tick for a flicker.
				secondarySprite.drawFrame(MathUtil.randomIndex(secondarySprite.frameCount), posX / 100, posY / 100, facing, 3, g);
			}
			break;
		case 7:
			for(int i = 0; i < particles.size(); i++) {
				// Form 7 stores Effect objects, not Particle, so this cast must match what advance
				// adds.
				Effect e = (Effect)particles.get(i);
				playSprite(g, sprite, e.frame, e.x, e.y);
			}
			break;
		case 9:
		case 52:
		case 58:
		case 65:
		case 68:
		case 82:
			// Same cycling as the shared path, with a different anchor argument.
			sprite.drawFrame(tickCount / attackStyle % sprite.frameCount, posX, posY, facing, 33, g);
			break;
		case 11:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				// Each flame carries its own sheet and animates by its own age, so the second
				// flame starts at frame 0 when it appears at tick 2.
				p.sprite.drawFrame(p.age / attackStyle % p.sprite.frameCount, p.x, p.y, 0, 3, g);
			}
			break;
		case 13:
			if(secondarySprite != null) {
				for(int i = 0; i < particles.size(); i++) {
					Particle p = (Particle)particles.get(i);
					secondarySprite.drawFrame(p.age % secondarySprite.frameCount, p.x, p.y, facing, 3, g);
				}
			}
			// The head disappears after impact while the trail is still fading out.
			if(tickCount <= duration) {
				sprite.drawFrame((tickCount / attackStyle + frameOffset) % sprite.frameCount, posX, posY, facing, 3, g);
				if(tertiarySprite != null) {
					tertiarySprite.drawFrame(tickCount % tertiarySprite.frameCount, posX, posY, facing, 3, g);
				}
			}
			break;
		case 14:
			if(tickCount < 4) {
				sprite.drawFrame(tickCount / attackStyle, posX, posY, 0, 33, g);
			}
			break;
		case 16:
		case 72:
			sprite.drawFrame(variant, posX, posY, facing, 3, g);
			break;
		case 17: {
			// Opens over frames 0 to 2, holds frame 2 until duration, then closes at one frame per
			// three ticks. Example: duration 20 shows frame 2 at tick 22 and frame 1 at ticks 23
			// to 25.
			int frame = tickCount;
			if(tickCount >= duration) {
				frame = 2 - (tickCount - duration) / 3;
			} else if(frame > 2) {
				frame = 2;
			}
			sprite.drawFrame(frame, posX, posY, 0, 3, g);
			break;
		}
		case 19:
			if(tickCount < 6) {
				sprite.drawFrame(tickCount / attackStyle % sprite.frameCount, posX, posY, facing, 3, g);
			}
			if(tickCount > 1) {
				secondarySprite.drawFrame((tickCount - 2 / attackStyle) % secondarySprite.frameCount, posX, posY, facing, 3, g);
			}
			break;
		case 20:
			// frameOffset goes in the transform slot, so each copy is drawn with a random
			// orientation.
			sprite.drawFrame(tickCount / attackStyle % sprite.frameCount, posX, posY, frameOffset, 3, g);
			break;
		case 21:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				sprite.drawFrame(p.frame, p.x, p.y, 0, 3, g);
			}
			if(tickCount < 6) {
				secondarySprite.drawFrame(tickCount / attackStyle % secondarySprite.frameCount, posX, posY, facing, 3, g);
			}
			break;
		case 22:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				secondarySprite.drawFrame(p.age / attackStyle % secondarySprite.frameCount, p.x, p.y, facing, 3, g);
			}
			// After onFinish clears active, only the falling trail is drawn.
			if(active) {
				sprite.drawFrame(tickCount / attackStyle % sprite.frameCount, posX, posY, facing, 3, g);
			}
			break;
		case 23:
			if(tickCount < 6) {
				tertiarySprite.drawFrame((tickCount / attackStyle + frameOffset) % tertiarySprite.frameCount, anchorX, anchorY, facing, 3, g);
			}
			if(tickCount <= duration) {
				sprite.drawFrame((tickCount / attackStyle + frameOffset) % sprite.frameCount, posX, posY, facing, 3, g);
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				secondarySprite.drawFrame(p.age / attackStyle % secondarySprite.frameCount, p.x, p.y, facing, 3, g);
			}
			break;
		case 25:
			sprite.drawFrame(tickCount / attackStyle % sprite.frameCount, posX, posY, facing, 3, g);
			// Only variants 1 and 2 have the second sheet, so the rest of this case is skipped for
			// other variants.
			if(variant != 1 && variant != 2) {
				break;
			}
			if(tickCount < 4) {
				// Drawn at anchorX, offset 5 pixels behind the main sprite, for the first four
				// ticks.
				secondarySprite.drawFrame(tickCount % secondarySprite.frameCount, anchorX, posY, facing, 3, g);
			}
			if(variant == 2) {
				for(int i = 0; i < particles.size(); i++) {
					Particle p = (Particle)particles.get(i);
					tertiarySprite.drawFrame(p.age % tertiarySprite.frameCount, p.x, p.y, facing, 3, g);
				}
			}
			break;
		case 26:
			// Draws the current script frame and, one tick behind, the previous frame with facing
			// flipped between 0 and 2, giving a mirrored echo.
			if(tickCount < frames.length) {
				sprite.drawFrame(frames[tickCount], posX, posY, facing, 33, g);
			}
			if(tickCount > 0 && tickCount < frames.length + 1) {
				sprite.drawFrame(frames[tickCount - 1], posX, posY, facing == 0 ? 2 : 0, 33, g);
			}
			break;
		case 27:
			if(tickCount <= duration) {
				int frame = tickCount / 2;
				// Frames grow one step per two ticks but stop at variant.
				if(frame > variant) {
					frame = variant;
				}
				sprite.drawFrame(frame, posX, posY, facing, 3, g);
			}
			if(variant == 2) {
				for(int i = 0; i < particles.size(); i++) {
					Particle p = (Particle)particles.get(i);
					secondarySprite.drawFrame(p.age % secondarySprite.frameCount, p.x, p.y, facing, 3, g);
				}
			}
			break;
		case 29:
			// Muzzle flash at the launch point for ticks 0 to 3, two ticks per frame.
			if(tickCount >= 0 && tickCount < 4) {
				sprite.drawFrame(tickCount / 2, anchorX, anchorY, facing, 3, g);
			}
			if(tickCount < duration && tickCount > 1) {
				secondarySprite.drawFrame(0, posX, posY, facing, 3, g);
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				tertiarySprite.drawFrame(p.age % tertiarySprite.frameCount, p.x, p.y, facing, 3, g);
			}
			break;
		case 30:
			for(int i = 0; i < particles.size(); i++) {
				Ray ray = (Ray)particles.get(i);
				if(ray != null) {
					int color = 0;
					// Each colour covers two rays; a ray whose pair has no colour is drawn with 0.
					if(i / 2 < colors.length) {
						color = colors[i / 2];
					}
					g.setColor(color);
					// Ray coordinates are in thousandths of a pixel, so they are divided by 1000
					// before drawing; a doubled ray gets a second line one pixel to the right.
					g.drawThickLine(ray.x1 / 1000, ray.y1 / 1000, ray.x2 / 1000, ray.y2 / 1000);
					if(ray.doubled) {
						g.drawThickLine(ray.x1 / 1000 + 1, ray.y1 / 1000, ray.x2 / 1000 + 1, ray.y2 / 1000);
					}
				}
			}
			break;
		case 31:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				// kind 1 is the main column drawn from its own age; kind 0 sparks start from their
				// random frame.
				if(p.kind == 1) {
					sprite.drawOverlay(p.age / 2 % sprite.frameCount, p.x, p.y, 0, 33, g);
				} else if(p.kind == 0) {
					secondarySprite.drawOverlay((p.frame + p.age / 2) % secondarySprite.frameCount, p.x, p.y, 0, 3, g);
				}
			}
			break;
		case 32:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				if(p.kind == 1) {
					// Plays the column frames in reverse for the falling variant.
					sprite.drawOverlay(sprite.frameCount - p.age / 2 % sprite.frameCount, p.x, p.y, 0, 33, g);
				} else if(p.kind == 0) {
					secondarySprite.drawOverlay((p.frame + p.age / 2) % secondarySprite.frameCount, p.x, p.y, 0, 3, g);
				}
			}
			break;
		case 35:
			sprite.drawFrame(tickCount / attackStyle % sprite.frameCount, posX, posY, facing, 3, g);
			break;
		case 37:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				tertiarySprite.drawFrame(p.age % tertiarySprite.frameCount, p.x, p.y, facing, 3, g);
			}
			// The muzzle flash shows for six ticks; the projectile sheet climbs to frame 2 and
			// holds there while flying.
			if(tickCount >= 0 && tickCount < 6) {
				sprite.drawFrame(tickCount / 2, anchorX, anchorY, facing, 3, g);
			}
			if(tickCount < duration && tickCount > 1) {
				int frame = tickCount / 2;
				if(frame > 2) {
					frame = 2;
				}
				secondarySprite.drawFrame(frame, posX, posY, facing, 3, g);
			}
			break;
		case 38:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				sprite.drawFrame(p.age % sprite.frameCount, p.x, p.y, facing, 3, g);
			}
			break;
		case 39: {
			int frame = tickCount;
			if(frame > 2) {
				// After frame 2 the sheet flickers between frames 2 and 3 at random.
				frame = 2 + MathUtil.randomIndex(2);
			}
			sprite.drawFrame(frame, posX, posY, facing, 3, g);
			break;
		}
		case 40:
			if(tickCount % 2 == 0) {
				secondarySprite.drawFrame(0, posX, posY + 12, facing, 3, g);
			}
			sprite.drawFrame(3, posX, posY, facing, 3, g);
			if(tickCount % 2 == 0) {
				// On even ticks the third sheet is drawn 14 pixels lower per tick below the
				// hovering sprite.
				tertiarySprite.drawFrame(0, posX, posY + 12 + tickCount * 14, facing, 33, g);
			}
			break;
		case 47:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				sprite.drawFrame(p.age / attackStyle % sprite.frameCount, p.x, p.y, 0, 3, g);
			}
			break;
		case 48:
		case 50:
			// The burst shows for ten ticks at two ticks per frame.
			if(tickCount < 10) {
				sprite.drawFrame(tickCount / 2, posX, posY, facing, 3, g);
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				// Sparks with frame 0 or 1 use the second sheet and frame 2 uses the third, which
				// only variant 1 of form 48 produces.
				if(p.frame < 2) {
					secondarySprite.drawFrame(p.age / 2 % secondarySprite.frameCount, p.x, p.y, 0, 3, g);
				} else {
					tertiarySprite.drawFrame(p.age / 2 % secondarySprite.frameCount, p.x, p.y, 0, 3, g);
				}
			}
			break;
		case 49:
			playSprite(g, sprite, aimIndex, posX, posY);
			break;
		case 51:
			if(tickCount < duration) {
				secondarySprite.drawFrame(tickCount % secondarySprite.frameCount, posX, posY, facing, 3, g);
				if(sprite != null) {
					sprite.drawFrame(MathUtil.randomIndex(sprite.frameCount), posX, posY, facing, 3, g);
				}
			}
			break;
		case 54:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				sprite.drawFrame(p.age % sprite.frameCount, p.x, p.y, facing, 3, g);
			}
			break;
		case 56:
			if(tickCount < 3) {
				// Ticks 0 to 2 play frames 0 to 2 at targetX and targetY, where the hidden target
				// stood.
				sprite.drawFrame(tickCount, targetX, targetY, facing, 33, g);
				break;
			}
			// From tick 3 on, frames run back down (tick 3 gives 2, tick 4 gives 1) at posX and
			// posY, where advance has moved the target.
			sprite.drawFrame(5 - tickCount, posX, posY, facing, 33, g);
			break;
		case 59:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				sprite.drawFrame(p.frame, p.x, p.y, 0, 3, g);
			}
			break;
		case 60:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				sprite.drawFrame(p.frame, p.x, p.y, 0, 3, g);
			}
			if(tickCount < 6) {
				secondarySprite.drawFrame(tickCount / attackStyle % secondarySprite.frameCount, posX, posY, facing, 3, g);
			}
			break;
		case 62:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				int frame = p.frame;
				// During the last three ticks every particle switches to the matching frame three
				// further on.
				if(tickCount > duration - 4) {
					frame += 3;
				}
				sprite.drawFrame(frame, p.x, p.y, facing, 3, g);
			}
			break;
		case 63:
		case 66: {
			int frame = 0;
			// Frame 1 for two ticks, frame 0 in the middle, then a close over the last three
			// ticks: duration - tickCount of 3 and 2 give frame 1, and 1 gives frame 2.
			if(tickCount < 2) {
				frame = 1;
			} else if(tickCount > duration - 4) {
				frame = 2 - (duration - tickCount) / 2;
			}
			sprite.drawFrame(frame, posX, posY, facing, 3, g);
			break;
		}
		case 64:
			// The same frame is drawn twice, with facing 0 and 2, giving a mirrored pair.
			sprite.drawFrame(tickCount / attackStyle, posX, posY, 0, 3, g);
			sprite.drawFrame(tickCount / attackStyle, posX, posY, 2, 3, g);
			break;
		case 69:
		case 70:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				// Debris hangs on the target: x is the target's x and y is its feet plus the
				// particle's bounce offset.
				sprite.drawFrame(p.frame, target.posX, target.posY + p.y, facing, 33, g);
			}
			break;
		case 73:
			g.setColor(0);
			// targetX and targetY are passed as the third and fourth fillRect arguments, and
			// advance moves them together with posX and posY.
			g.fillRect(posX, posY, targetX, targetY);
			break;
		case 74:
			g.setColor(-1);
			g.fillRect(posX, posY, targetX, targetY);
			break;
		case 75:
		case 78:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				if(p.frame == 0) {
					secondarySprite.drawFrame(p.age % secondarySprite.frameCount, p.x, p.y, 0, 3, g);
				} else {
					tertiarySprite.drawFrame(p.age % tertiarySprite.frameCount, p.x, p.y, 0, 3, g);
				}
			}
			// The head keeps drawing for ten ticks past duration, matching the ten-tick wait
			// advance adds before moving.
			if(tickCount < duration + 10) {
				sprite.drawFrame(tickCount / 2 % 2, posX, posY, 0, 3, g);
			}
			break;
		case 76:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				if(p.frame == 0) {
					sprite.drawFrame(p.age % sprite.frameCount, p.x, p.y, 0, 3, g);
				} else {
					secondarySprite.drawFrame(p.age % secondarySprite.frameCount, p.x, p.y, 0, 3, g);
				}
			}
			break;
		case 79:
			// blinks during the first frames
			if(tickCount <= 6 && tickCount % 2 != 0) {
				break;
			}
			sprite.drawFrame(aimIndex, posX, posY, 0, 3, g);
			break;
		case 83:
			if(tickCount < 6) {
				// Hit flash at the target's mid-body, one frame per tick for six ticks.
				secondarySprite.drawFrame(tickCount, target.posX, target.posY - target.bodyHeight / 2, facing, 3, g);
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				sprite.drawFrame(p.frame, target.posX, target.posY + p.y, facing, 33, g);
			}
			break;
		case 84:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				sprite.drawFrame(p.frame, p.x, p.y, p.kind, 3, g);
			}
			break;
		case 85:
			for(int i = 0; i < particles.size(); i++) {
				Ray ray = (Ray)particles.get(i);
				if(ray != null) {
					// Phase picks the look: below 4 the first sheet, below 8 the second, and from
					// 8 on the coloured line, so a ray with a larger random phase shows as a line
					// sooner.
					if(ray.phase < 4) {
						sprite.drawFrame(ray.frame % sprite.frameCount, ray.x1 / 1000, ray.y1 / 1000, 0, 3, g);
					} else if(ray.phase < 8) {
						secondarySprite.drawFrame(ray.frame % secondarySprite.frameCount, ray.x1 / 1000, ray.y1 / 1000, 0, 3, g);
					} else {
						int color = 0;
						if(i / 2 < colors.length) {
							color = colors[i / 2];
						}
						g.setColor(color);
						g.drawThickLine(ray.x1 / 1000, ray.y1 / 1000, ray.x2 / 1000, ray.y2 / 1000);
						if(ray.doubled) {
							g.drawThickLine(ray.x1 / 1000 + 1, ray.y1 / 1000, ray.x2 / 1000 + 1, ray.y2 / 1000);
						}
					}
				}
			}
			break;
		case 87:
			// Three frames per variant; frame variant * 3 + 2 is drawn for the whole flight.
			sprite.drawFrame(variant * 3 + 2, posX / 100, posY / 100, facing, 3, g);
			break;
		case 88:
			if(tickCount < frames.length) {
				// Draws straight from the sheet image, cutting out column frames[tickCount].
				g.drawRegion(sprite.image, frames[tickCount] * sprite.frameWidth, 0, sprite.frameWidth, sprite.frameHeight, 0, posX, posY, 33);
			}
			break;
		case 91:
		case 92:
			if(tickCount < frames.length) {
				sprite.drawFrame(frames[tickCount], posX, posY, facing, 3, g);
			}
			break;
		case 93:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				sprite.drawFrame(p.frame, p.x, p.y, 0, 3, g);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Extra drawing relative to a given point, used only by form 95: each particle is a
	 * one-pixel-wide bar whose height is its kind.
	 */
	public final void onAttackHit(Graphics2 g, int x, int y) {
		switch(formId) {
		case 95:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				g.setColor(-1767416);
				// Particle positions are offsets, so the caller's x and y place the whole group.
				g.fillRect(p.x + x, p.y + y, 1, p.kind);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Steps the effect by one tick: tickCount goes up first, then the form's motion, particles,
	 * spawns and end test run. onEnd sets tickCount to -1, so the increment of the next call
	 * starts from 0 again.
	 */
	public final void advance() {
		tickCount++;
		switch(formId) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 8:
		case 9:
		case 10:
		case 12:
		case 19:
		case 20:
		case 26:
		case 34:
		case 42:
		case 52:
		case 53:
		case 57:
		case 58:
		case 61:
		case 63:
		case 64:
		case 65:
		case 66:
		case 68:
		case 71:
		case 77:
		case 80:
		case 81:
		case 82:
		case 86:
		case 89:
		case 90:
		case 91:
		case 92:
			// Fixed-length effects: end once tickCount reaches duration.
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 6:
		case 87:
			posX += velocityX;
			posY += velocityY;
			// Gravity in hundredths: vertical speed grows by 100, one pixel per tick, every tick.
			velocityY += 100;
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 7:
			for(int i = 0; i < particles.size(); i++) {
				// Each shot is an Effect; when its elapsed time reaches its duration it is removed
				// and a form 1 effect is added at its end point.
				Effect e = (Effect)particles.get(i);
				e.update();
				if(e.elapsed >= e.duration) {
					particles.remove(e);
					MainMenu.addEffect((short)1, 0, e.endX, e.endY, facing, effectLayer);
					// Step back so the element that moved into this slot is not skipped.
					i--;
				}
			}
			// Four shots, at ticks 10, 13, 16 and 19, each aimed 140 pixels to one side: left when
			// the owner's state is 0, otherwise right.
			if(tickCount == 10 || tickCount == 13 || tickCount == 16 || tickCount == 19) {
				targetX = posX + (selfEntity.state == 0 ? -140 : 140);
				targetY = posY;
				faceTarget();
				int deltaX = targetX - posX;
				int deltaY = targetY - posY;
				int angle = MathUtil.atan2Deg(deltaX, deltaY);
				// computeVelocity fills a new Effect here instead of this attack, and the flight
				// angle picks the shot's frame.
				Effect e = computeVelocity(deltaX, deltaY, new Effect());
				e.frame = distanceToFrame(angle);
				particles.add(e);
				MainMenu.addEffect((short)3, 0, posX, posY, facing, effectLayer);
			}
			// Ends only after duration and once every shot has finished.
			if(tickCount >= duration && particles.size() == 0) {
				onEnd();
			}
			break;
		case 11:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.age++;
				// Flames expire after their six-tick lifetime; the effect ends once both are gone.
				if(p.age >= p.lifetime) {
					particles.remove(p);
					i--;
				}
			}
			if(tickCount == 2) {
				Particle p = new Particle();
				p.x = posX;
				p.y = posY;
				p.lifetime = 6;
				p.sprite = new AnimFrame(variant + 1, 55, 55);
				particles.add(p);
			}
			if(tickCount >= duration && particles.size() == 0) {
				onEnd();
			}
			break;
		case 13:
			// Impact tick: applies the hit to the target and spawns a form 25 effect at the target
			// point, then a form 93 spark burst below.
			if(tickCount == duration) {
				setAttackState(1, target);
				GameScene.spawnAttack((short)25, 0, targetX, targetY, facing, effectLayer);
			}
			if(tickCount >= duration) {
				if(tickCount == duration) {
					GameScene.spawnAttack((short)93, 0, posX, posY, facing, effectLayer);
				}
				// The head has stopped, and the effect waits for the trail to fade before ending.
				if(particles.size() == 0) {
					onEnd();
				}
			} else {
				// Variants 1 and 2 leave a trail particle at each position.
				if(variant == 1 || variant == 2) {
					particles.add(new Particle(posX, posY));
				}
				posX += velocityX;
				posY += velocityY;
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.age++;
				// Trail particles last three ticks.
				if(p.age >= 3) {
					particles.remove(p);
					i--;
				}
			}
			break;
		case 14:
		case 18:
			posY += velocityY;
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 15:
			if(tickCount == 5) {
				int offset = 20;
				if(facing == 0) {
					offset = -20;
				}
				// Three effects from the owner at ticks 5, 10 and 15, alternating offsets of 20
				// and 30 in front and different heights; selfEntity must be the owner set in
				// initByType.
				MainMenu.addEffect((short)16, 1, posX + offset, effectLayer.posY - selfEntity.bodyHeight / 2 - 10 + 5, facing, effectLayer);
			}
			if(tickCount == 10) {
				int offset = 30;
				if(facing == 0) {
					offset = -30;
				}
				MainMenu.addEffect((short)16, 2, posX + offset, selfEntity.posY - selfEntity.bodyHeight / 2 + 5, facing, effectLayer);
			}
			if(tickCount == 15) {
				int offset = 20;
				if(facing == 0) {
					offset = -20;
				}
				MainMenu.addEffect((short)16, 1, posX + offset, selfEntity.posY - selfEntity.bodyHeight / 2 - 10 + 5, facing, effectLayer);
			}
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 16:
		case 72:
			posX += velocityX;
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 17:
			// Six extra ticks after duration give onTick time for the closing frames.
			if(tickCount >= duration + 6) {
				onEnd();
			}
			break;
		case 21:
		case 59:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.advance();
				// Gravity: each spark's vertical speed grows by one after it moves.
				p.vy++;
			}
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 22:
			if(active) {
				// Adds three trail sparks every second tick while the projectile is alive.
				if(tickCount % 2 == 0) {
					for(int i = 0; i < 3; i++) {
						Particle p = new Particle(posX + MathUtil.randomNonZero(4), posY + MathUtil.randomNonZero(4));
						p.age = MathUtil.randomIndex(3);
						particles.add(p);
					}
				}
				// Launch arc for ticks 1 to 5, then a hover from tick 5 to 10.
				if(tickCount <= 5) {
					posX += velocityX;
					posY += velocityY;
				}
				if(tickCount == 5) {
					velocityX = 0;
					velocityY = 0;
				}
				if(tickCount == 10) {
					// switch to homing flight toward the target
					duration = 60;
					// From tick 10 the flight is driven by chaseTarget: the start direction is the
					// facing (180 degrees for left, 0 for right) and speedScale 4096 sets the move
					// size.
					stepSize = 10000;
					attackStyle = 2;
					aimAngle = 0;
					switch(facing) {
					case 0:
						aimAngle = 180;
						break;
					case 2:
						aimAngle = 0;
						break;
					default:
						break;
					}
					speedScale = 4096;
					velocityX = 0;
					velocityY = 0;
					hitCounter = 0;
					// The right shift by 10 divides by 1024; if cos(0) returns 1000, as the /1000
					// scaling in form 54 assumes, this gives 4096 * 1000 >> 10 = 4000.
					moveDeltaX = speedScale * MathUtil.cos(aimAngle) >> 10;
					moveDeltaY = speedScale * MathUtil.sin(aimAngle) >> 10;
				}
				if(tickCount >= 10) {
					chaseTarget(target, 0);
				}
			} else if(particles.size() == 0) {
				onEnd();
				GameScene.spawnAttack((short)91, 0, posX, posY, facing, effectLayer);
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				// Trail sparks fall two pixels per tick and vanish after six ticks.
				p.y += 2;
				p.age++;
				if(p.age >= 6) {
					particles.remove(p);
					i--;
				}
			}
			break;
		case 23:
			// Flies and leaves three trail sparks per tick until duration, then stops.
			if(tickCount <= duration) {
				for(int i = 0; i < 3; i++) {
					Particle p = new Particle(posX + MathUtil.randomNonZero(4), posY + MathUtil.randomNonZero(4));
					p.age = MathUtil.randomIndex(3);
					particles.add(p);
				}
				posX += velocityX;
				posY += velocityY;
			}
			if(tickCount == duration) {
				// Spawns a form 1 effect at the target point on arrival.
				GameScene.spawnAttack((short)1, 0, targetX, targetY, facing, effectLayer);
			}
			if(tickCount >= duration && particles.size() == 0) {
				onEnd();
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.y += 2;
				p.age++;
				if(p.age >= 4) {
					particles.remove(p);
					i--;
				}
			}
			break;
		case 24:
			// Stays on the target every tick at the height the variant chose in initByType.
			if(target != null) {
				posX = target.posX;
				if(variant == 0) {
					posY = target.posY - target.bodyHeight / 2;
				} else if(variant == 1) {
					posY = target.posY - target.bodyHeight - 8;
				}
			}
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 25:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.age++;
				if(p.age >= 3) {
					particles.remove(p);
					i--;
				}
			}
			if(tickCount >= duration) {
				if(particles.size() == 0) {
					onEnd();
				}
			} else if(variant == 2 && tickCount % 2 == 0) {
				// Variant 2 adds a scattered particle every second tick until duration.
				particles.add(new Particle(posX + MathUtil.randomNonZero(15), posY + MathUtil.randomNonZero(20)));
			}
			break;
		case 27:
			if(tickCount == duration) {
				setAttackState(1, target);
				if(target != null) {
					// At arrival a hit lands on the target, and a form 19 effect plus a form 93
					// spark burst are spawned at its mid-body.
					GameScene.spawnAttack((short)19, tickCount / 3 == 0 ? 0 : 1, target.posX, target.posY - target.bodyHeight / 2, facing, effectLayer);
					GameScene.spawnAttack((short)93, 0, target.posX, target.posY - target.bodyHeight / 2, facing, effectLayer);
				}
			}
			if(tickCount >= duration) {
				if(particles.size() == 0) {
					onEnd();
				}
			} else {
				if(variant == 2) {
					// Variant 2 leaves particles 16 pixels above and below the path each tick.
					particles.add(new Particle(posX, posY - 16));
					particles.add(new Particle(posX, posY + 16));
				}
				posX += velocityX;
				posY += velocityY;
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.age++;
				if(p.age >= 3) {
					particles.remove(p);
					i--;
				}
			}
			break;
		case 28:
			posY += velocityY;
			if(tickCount >= duration) {
				onEnd();
			}
			// Extra form 50 bursts at ticks 3, 9 and 15.
			if(tickCount % 6 == 3 && tickCount < 16) {
				GameScene.spawnAttack((short)50, 0, posX + MathUtil.randomNonZero(20), posY, facing, effectLayer);
			}
			// While the target is alive (state not 4), the effect sticks to its mid-body and the
			// upward motion above is overwritten.
			if(target != null && target.state != 4) {
				posX = target.posX;
				posY = target.posY - target.bodyHeight / 2;
			}
			break;
		case 29:
			if(tickCount == duration) {
				setAttackState(1, target);
				GameScene.spawnAttack((short)25, 0, targetX, targetY, facing, effectLayer);
			}
			if(tickCount >= duration) {
				if(particles.size() == 0) {
					onEnd();
				}
			} else if(tickCount > 0) {
				particles.add(new Particle(posX, posY));
				posX += velocityX;
				posY += velocityY;
			}
			// Aims at tick 1 at the target's mid-body height (keeping the original targetX) and
			// adds two ticks to duration.
			if(tickCount == 1) {
				if(target != null) {
					targetY = target.posY - target.bodyHeight / 2;
				}
				int deltaX = targetX - posX;
				int deltaY = targetY - posY;
				stepSize = 14;
				computeVelocity(deltaX, deltaY, null);
				duration += 2;
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.age++;
				if(p.age >= 4) {
					particles.remove(p);
					i--;
				}
			}
			break;
		case 30:
			for(int i = 0; i < particles.size(); i++) {
				Ray ray = (Ray)particles.get(i);
				ray.advance();
				// At the end of a cycle every ray is removed.
				if(tickCount >= duration) {
					particles.remove(ray);
					i--;
				}
			}
			if(tickCount >= duration) {
				// Ends once the timeout has passed; otherwise a new four-to-six-tick cycle starts
				// with tickCount reset to 0 and a fresh set of rays.
				if(MainCanvas.lastFrameTime - startTime2 >= timeout) {
					particles.clear();
					onEnd();
					break;
				}
				duration = MathUtil.randomInRange(4, 6);
				tickCount = 0;
				spawnRays(stepSize, innerRadius, outerRadius, 0);
			}
			break;
		case 31:
			posY += velocityY;
			// The main column appears at tick 6 and is launched upward at tick 8 at 25 pixels per
			// tick.
			if(tickCount == 6) {
				Particle p = new Particle(posX, posY);
				p.vy = 0;
				p.kind = 1;
				p.frame = 0;
				p.lifetime = 10;
				particles.add(p);
			}
			if(tickCount == 8) {
				velocityY = -25;
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.advance();
				if(p.kind == 1) {
					// The column particle's speed always follows the effect's own vertical speed.
					p.vy = velocityY;
				}
				if(p.age >= p.lifetime) {
					particles.remove(p);
					i--;
				}
			}
			// New rising sparks at ticks 2, 5 and 8.
			if(tickCount < 10 && tickCount % 3 == 2) {
				for(int i = 0; i < 4; i++) {
					Particle p = new Particle(posX + MathUtil.randomNonZero(20), posY - MathUtil.randomIndex(30) + 10);
					p.vy = -2 - MathUtil.randomIndex(4);
					p.kind = 0;
					p.frame = MathUtil.randomIndex(secondarySprite.frameCount);
					p.lifetime = MathUtil.randomInRange(12, 20);
					particles.add(p);
				}
			}
			if(tickCount >= duration && particles.size() == 0) {
				onEnd();
			}
			break;
		case 32:
			// After the fall ends at tick 5, the effect follows the target.
			if(target != null && tickCount > 5) {
				posX = target.posX;
				posY = target.posY;
			}
			// Falling sparks on ticks 1 and 2 and then every third tick (5, 8, 11, 14) before
			// duration.
			if(tickCount < duration && (tickCount % 3 == 2 || tickCount < 3)) {
				for(int i = 0; i < 4; i++) {
					Particle p = new Particle(posX + MathUtil.randomNonZero(20), posY + MathUtil.randomIndex(30) - 72);
					p.vy = 2 + MathUtil.randomIndex(4);
					p.kind = 0;
					p.frame = MathUtil.randomIndex(secondarySprite.frameCount);
					p.lifetime = MathUtil.randomInRange(12, 20);
					particles.add(p);
				}
			}
			if(tickCount == 5) {
				velocityY = 0;
			}
			posY += velocityY;
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.advance();
				if(p.kind == 1) {
					p.vy = velocityY;
				}
				if(p.age >= p.lifetime) {
					particles.remove(p);
					i--;
				}
			}
			if(tickCount >= duration && particles.size() == 0) {
				onEnd();
			}
			break;
		case 33:
			if(tickCount % 5 == 0) {
				int offset = 28;
				if(facing == 0) {
					offset = -28;
				}
				// Every fifth tick, one effect 28 pixels in front of the owner at two thirds of
				// its body height, raised by any jump. Example: body height 60 gives 60 / 3 << 1 =
				// 40.
				MainMenu.addEffect((short)25, 2, effectLayer.posX + offset, effectLayer.posY - effectLayer.jumpHeight - (effectLayer.bodyHeight / 3 << 1) + 10, facing, effectLayer);
			}
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 35:
			if(tickCount >= duration && particles.size() == 0) {
				onEnd();
			}
			break;
		case 36:
			// Drifts through tick duration and ends one tick later.
			if(tickCount <= duration) {
				posX += velocityX;
				posY += velocityY;
			}
			if(tickCount > duration) {
				onEnd();
			}
			break;
		case 37:
			if(tickCount == duration) {
				setAttackState(1, target);
				if(variant == 1) {
					// On arrival variant 1 spawns a form 25 effect and the others a form 8 effect,
					// both followed by a form 93 spark burst with the third spark sheet.
					GameScene.spawnAttack((short)25, 0, targetX, targetY, facing, effectLayer);
				} else {
					GameScene.spawnAttack((short)8, 0, targetX, targetY, facing, effectLayer);
				}
				GameScene.spawnAttack((short)93, 2, targetX, targetY, facing, effectLayer);
			}
			if(tickCount >= duration) {
				if(particles.size() == 0) {
					onEnd();
				}
			} else if(tickCount > 0) {
				if(variant == 1) {
					particles.add(new Particle(posX, posY));
				}
				posX += velocityX;
				posY += velocityY;
			}
			if(tickCount == 1) {
				if(target != null) {
					targetY = target.posY - target.bodyHeight / 2;
				}
				int deltaX = targetX - posX;
				int deltaY = targetY - posY;
				stepSize = 14;
				computeVelocity(deltaX, deltaY, null);
				duration += 2;
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.age++;
				if(p.age >= 4) {
					particles.remove(p);
					i--;
				}
			}
			break;
		case 38:
			// Adds a new particle every second tick before duration, each fading after six ticks.
			if(tickCount < duration && tickCount % 2 == 0) {
				Particle p = new Particle();
				p.x = posX + MathUtil.randomNonZero(20);
				p.y = posY + MathUtil.randomNonZero(20);
				particles.add(p);
			}
			if(tickCount > duration && particles.size() == 0) {
				onEnd();
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.age++;
				if(p.age >= 6) {
					particles.remove(p);
					i--;
				}
			}
			break;
		case 39:
		case 40:
			if(target != null) {
				posX = target.posX;
				posY = target.posY - target.bodyHeight - 20;
				// Form 40 spawns a form 38 effect on the target's mid-body at tick 4.
				if(formId == 40 && tickCount == 4) {
					GameScene.spawnAttack((short)38, 0, target.posX, target.posY - target.bodyHeight / 2, facing, effectLayer);
				}
			}
			if(tickCount > duration) {
				onEnd();
				// Form 39 with variant 1 chains into form 40 on the same target, passing the
				// target's type and index so the new attack finds it again.
				if(formId == 39 && variant == 1) {
					GameScene.spawnAttack((short)40, 0, target.posX, target.posY - target.bodyHeight - 20, target.typeId, target.type, (byte)0, effectLayer);
				}
			}
			break;
		case 41:
			// Form 41 with variant 1 moves above the target at tick 1 and starts the form 39
			// chain.
			if(variant == 1 && tickCount == 1 && target != null) {
				posX = target.posX;
				posY = target.posY - target.bodyHeight - 20;
				GameScene.spawnAttack((short)39, 0, target.posX, target.posY - target.bodyHeight - 20, target.typeId, target.type, (byte)0, effectLayer);
			}
			if(tickCount > duration) {
				onEnd();
			}
			break;
		case 44:
			if(tickCount % 4 == 0) {
				int offset = 25;
				if(facing == 0) {
					offset = -25;
				}
				// Like form 33, but every fourth tick, 25 pixels in front of the owner.
				MainMenu.addEffect((short)35, 0, selfEntity.posX + offset, selfEntity.posY - selfEntity.jumpHeight - (selfEntity.bodyHeight / 3 << 1) + 10, facing, effectLayer);
			}
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 47:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.advance();
				if(p.age >= p.lifetime) {
					particles.remove(p);
					i--;
				}
			}
			// Ends as soon as every particle has expired, with no duration check.
			if(particles.size() == 0) {
				onEnd();
			}
			break;
		case 48:
		case 50:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.advance();
				p.vy++;
			}
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 49:
			posX += velocityX;
			posY += velocityY;
			if(tickCount >= duration) {
				// On arrival spawns a form 50 burst at the target's mid-body and applies a state-2
				// hit.
				GameScene.spawnAttack((short)50, 0, target.posX, target.posY - target.bodyHeight / 2, facing, effectLayer);
				setAttackState(2, target);
				onEnd();
			}
			break;
		case 51:
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 54:
			if(tickCount >= duration) {
				onEnd();
			}
			// Three rings appear at ticks 1, 3 and 6, with 8, 12 and 20 particles at 360 / count
			// degrees apart and radii of 45 by 40, 65 by 58 and 85 by 75.
			if(tickCount == 1) {
				int angle = 0;
				for(int i = 0; i < 8; i++) {
					particles.add(new Particle(posX + MathUtil.cos(angle) * 45 / 1000, posY + MathUtil.sin(angle) * 40 / 1000));
					angle += 45;
				}
			}
			if(tickCount == 3) {
				int angle = 0;
				for(int i = 0; i < 12; i++) {
					particles.add(new Particle(posX + MathUtil.cos(angle) * 65 / 1000, posY + MathUtil.sin(angle) * 58 / 1000));
					angle += 30;
				}
			}
			if(tickCount == 6) {
				int angle = 0;
				for(int i = 0; i < 20; i++) {
					particles.add(new Particle(posX + MathUtil.cos(angle) * 85 / 1000, posY + MathUtil.sin(angle) * 75 / 1000));
					angle += 18;
				}
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.age++;
				if(p.age >= 3) {
					particles.remove(p);
					i--;
				}
			}
			break;
		case 55:
			if(target != null) {
				posX = target.posX;
				posY = target.posY;
			}
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 56:
			// At tick 3 the visible target is teleported to this effect's position and its own
			// target point is set there too.
			if(tickCount == 3 && target != null && target.state != 4) {
				target.posX = posX;
				target.posY = posY;
				target.targetX = posX;
				target.targetY = posY;
			}
			if(tickCount >= duration) {
				// Shows the target again when the effect ends.
				target.invisible = false;
				onEnd();
			}
			break;
		case 60:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.advance();
			}
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 62:
			// A new footprint every odd tick up to duration - 20: frame 0 first, frame 2 last,
			// frame 1 between.
			if(tickCount <= duration - 20 && tickCount % 2 == 1) {
				Particle p = new Particle(posX, posY);
				if(tickCount == 1) {
					p.frame = 0;
				} else if(tickCount == duration - 20) {
					p.frame = 2;
				} else {
					p.frame = 1;
				}
				particles.add(p);
			}
			posX += velocityX;
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 69:
		case 83:
			// Time-based end: runs until extraShort units of lastFrameTime have passed since
			// startTime.
			if(MainCanvas.lastFrameTime - startTime >= extraShort) {
				onEnd();
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				// Reverses a particle when it reaches the feet (0) going down or 30 above going
				// up, so it bounces inside that band.
				if((p.vy > 0 && p.y >= 0) || (p.vy < 0 && p.y <= -30)) {
					p.vy = -p.vy;
				}
				p.y += p.vy;
			}
			break;
		case 70:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				if((p.vy > 0 && p.y >= 0) || (p.vy < 0 && p.y <= -30)) {
					p.vy = -p.vy;
				}
				p.y += p.vy;
			}
			// At tick 30 the target is moved to the point that spawnDebris saved in targetX and
			// targetY.
			if(tickCount == 30) {
				target.posX = targetX;
				target.posY = targetY;
			}
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 73:
		case 74:
			// The variant picks which two of the four coordinates move, each by stepSize per tick
			// in a fixed direction.
			if(variant == 3) {
				posX += stepSize;
				targetY += stepSize;
			} else if(variant == 0) {
				targetX -= stepSize;
				posY += stepSize;
			} else if(variant == 1) {
				posX -= stepSize;
				targetY -= stepSize;
			} else if(variant == 2) {
				targetX += stepSize;
				posY -= stepSize;
			}
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 75:
		case 78:
			// Holds for ten ticks before moving.
			if(tickCount > 10) {
				posX += velocityX;
				posY += velocityY;
			}
			if(tickCount < duration + 10) {
				// Adds one trail particle per tick until duration + 10.
				for(int i = 0; i <= 0; i++) {
					Particle p = new Particle(posX + MathUtil.randomNonZero(4), posY + MathUtil.randomNonZero(4));
					p.frame = MathUtil.randomIndex(3);
					p.vy = -1 + MathUtil.randomIndex(3);
					p.vx = MathUtil.randomNonZero(2);
					p.lifetime = 8 + MathUtil.randomIndex(4);
					particles.add(p);
				}
			}
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.advance();
				p.vy++;
				if(p.age >= p.lifetime) {
					particles.remove(p);
					i--;
				}
			}
			if(tickCount >= duration + 10 && particles.size() == 0) {
				onEnd();
			}
			break;
		case 76:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.advance();
				if(p.age >= p.lifetime) {
					particles.remove(p);
					i--;
				}
			}
			if(particles.size() == 0) {
				onEnd();
			}
			break;
		case 79:
			posY += velocityY;
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 84:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.advance();
				// After its lifetime a particle shows frame 2 at two ticks past, frame 3 at four,
				// and is removed at six.
				if(p.age > p.lifetime) {
					if(p.age - p.lifetime == 2) {
						p.frame = 2;
					}
					if(p.age - p.lifetime == 4) {
						p.frame = 3;
					}
					if(p.age - p.lifetime == 6) {
						particles.remove(p);
						i--;
					}
				}
			}
			if(particles.size() == 0 && tickCount >= duration) {
				onEnd();
			}
			break;
		case 85:
			for(int i = 0; i < particles.size(); i++) {
				Ray ray = (Ray)particles.get(i);
				ray.advance();
				// Same cycle logic as form 30, with new rays taking random phases up to 10.
				if(tickCount >= duration) {
					particles.remove(ray);
					i--;
				}
			}
			if(tickCount >= duration) {
				if(MainCanvas.lastFrameTime - startTime2 >= timeout) {
					particles.clear();
					onEnd();
					break;
				}
				duration = MathUtil.randomInRange(4, 6);
				tickCount = 0;
				spawnRays(stepSize, innerRadius, outerRadius, 10);
			}
			break;
		case 88:
			posY += velocityY;
			// Starts sinking 3 pixels per tick on the first tick whose script frame is 4; once
			// velocityY is nonzero the left test short-circuits, so frames is no longer indexed.
			if(velocityY == 0 && frames[tickCount] == 4) {
				velocityY = 3;
			}
			if(tickCount >= duration) {
				onEnd();
			}
			break;
		case 93:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.advance();
				p.vy++;
				if(p.age >= p.lifetime) {
					particles.remove(p);
					i--;
				}
			}
			// Ends once every spark has expired, but not on tick 0.
			if(tickCount > 0 && particles.size() == 0) {
				onEnd();
			}
			break;
		case 95:
			for(int i = 0; i < particles.size(); i++) {
				Particle p = (Particle)particles.get(i);
				p.advance();
				// Particles rise and wrap back to their start after 60 pixels; this form has no
				// end condition here.
				if(p.y < p.baseY - 60) {
					p.y = p.baseY;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Finish request from outside: form 22 only stops flying and lets its trail fade, which ends
	 * it later in advance; every other form ends at once.
	 */
	public final void onFinish() {
		if(formId == 22) {
			active = false;
			return;
		}
		onEnd();
	}

	/**
	 * Marks the attack finished by setting isFrozen, and sets tickCount to -1, which spawnRays
	 * tests to clear old rays.
	 */
	public final void onEnd() {
		isFrozen = true;
		tickCount = -1;
	}

	/**
	 * Launch speed in hundredths of a pixel for forms 6 and 87; variant 1 raises both ranges.
	 * Example: variant 1 gives xRange 50, so sideways speed comes from randomSigned(200, 500) and
	 * upward speed from 750 to 1100.
	 */
	private void randomizeVelocity() {
		int xRange = 0;
		if(variant == 1) {
			xRange = 50;
		}
		velocityX = MathUtil.randomSigned(xRange + 150, 400 + (xRange << 1));
		velocityY = -MathUtil.randomInRange(xRange + 700, 1000 + (xRange << 1));
	}

	/**
	 * facing 2 when the target point is to the right, else 0, including when it is level.
	 */
	private void faceTarget() {
		facing = 0;
		if(posX < targetX) {
			facing = 2;
		}
	}

	// Builds four pairs of roughly opposite rays around the anchor (fixed point, scaled by 1000).
	private void spawnRays(int speed, int minRadius, int maxRadius, int rayPause) {
		// An ended attack still holds its old rays, so they are cleared first.
		if(tickCount == -1) {
			particles.clear();
		}
		colors = new int[4];
		// Keeps the length range non-empty for randomInRange.
		if(maxRadius <= minRadius) {
			maxRadius = minRadius + 1;
		}

		for(int i = 0; i < 4; i++) {
			// Each pair picks a random colour from the row half of the time, otherwise the row's
			// third colour.
			if(MathUtil.randomIndex(2) == 0) {
				colors[i] = palettes[ringIndex][MathUtil.randomIndex(3)];
			} else {
				colors[i] = palettes[ringIndex][2];
			}
		}

		for(int i = 0; i < 4; i++) {
			Ray pt = new Ray();
			// Pair i uses the 45-degree sector from i * 45, with 5 degrees cut from each edge.
			// Example: i = 2 gives 95 to 130 degrees.
			int minAngle = 5 + i * 45;
			int maxAngle = 45 + i * 45 - 5;
			if(maxAngle <= minAngle) {
				maxAngle = minAngle + 1;
			}
			// Each ray is a segment from gap + length to gap away from the anchor, on the side
			// opposite its direction vector, and the velocity of sin and cos times raySpeed
			// carries it toward and past the anchor.
			int length = MathUtil.randomInRange(minRadius, maxRadius);
			int raySpeed = MathUtil.randomInRange(speed, speed + 3);
			int rawAngle = MathUtil.randomInRange(minAngle, maxAngle);
			int gap = MathUtil.randomInRange(13, 23);
			// One in four pairs is drawn with a second line beside it; both rays in a pair share
			// this flag.
			boolean doubled = MathUtil.randomIndex(4) == 0;
			int angle = MathUtil.normalizeAngle(rawAngle % 360);
			pt.configure(anchorX - MathUtil.sin(angle) * (length + gap), anchorY - MathUtil.cos(angle) * (length + gap),
				anchorX - MathUtil.sin(angle) * gap, anchorY - MathUtil.cos(angle) * gap,
				MathUtil.sin(angle) * raySpeed, MathUtil.cos(angle) * raySpeed, doubled);
			if(rayPause > 0) {
				pt.phase = MathUtil.randomIndex(rayPause);
			}
			particles.add(pt);
			Ray pt2 = new Ray();
			// The partner ray points almost the opposite way: 180 degrees plus a small random
			// offset.
			int angle2 = MathUtil.normalizeAngle((angle + (180 + MathUtil.randomSigned(2, 5))) % 360);
			pt2.configure(anchorX - MathUtil.sin(angle2) * (length + gap), anchorY - MathUtil.cos(angle2) * (length + gap),
				anchorX - MathUtil.sin(angle2) * gap, anchorY - MathUtil.cos(angle2) * gap,
				MathUtil.sin(angle2) * raySpeed, MathUtil.cos(angle2) * raySpeed, doubled);
			if(rayPause > 0) {
				pt2.phase = MathUtil.randomIndex(rayPause);
			}
			particles.add(pt2);
		}
	}

	/**
	 * Adds bouncing debris and moves the effect onto the target, saving the original position in
	 * targetX and targetY; form 70 later moves the target back there, so target must not be null.
	 */
	private void spawnDebris(int count) {
		sprite = new AnimFrame(179, 54, 25);
		for(int i = 0; i < count; i++) {
			Particle p = new Particle();
			p.y = -MathUtil.randomIndex(30);
			p.vy = MathUtil.randomSigned(3, 8);
			p.frame = 3 + MathUtil.randomIndex(3);
			particles.add(p);
		}
		targetX = posX;
		targetY = posY;
		posX = target.posX;
		posY = target.posY;
	}

	/**
	 * Drops the palette table; cinitclone must run again before a ray form calls spawnRays.
	 */
	public static void clears() {
		palettes = null;
	}
}
