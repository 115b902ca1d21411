/*
 * Drives one attack or action animation of a combat actor from start to finish. A constructor
 * captures the owner, the target and the hit list (randomSource). canAttack() then runs once to
 * choose sprites, duration, offsets and opening projectiles for the action id in formId. After
 * that, advance() steps the action and onTick(Graphics2) draws it, both switching on formId. All
 * actions share tickCount, duration, posX/posY, targetX/targetY, facing and spacing, and keep
 * their moving parts in projectileSpawner, sideSpawner or burstSpawner. onEnd() finishes an
 * action: unless isRemoved is set it applies the hit list's damage, then clears two particle
 * lists, sets isFrozen and resets tickCount to -1.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

// canAttack() picks the sprites and movement for each action id and then updates the
// entities that are linked to this actor.
public final class ActorSprite extends BossAttackController {

	//	<constructor 1>
	public ActorSprite(Attack attack, CombatEntity owner, int x, int y, ObjectList drops) {
		// Builds an action from an existing Attack record. formId, lastHitTick, startTime,
		// phaseCounter and facing are copied from it, and the owner serves as both selfEntity and
		// playerEntity. isRemoved is set, so neither canAttack() nor onEnd() applies damage. In
		// this constructor the entries of drops are read as Effect points, and only the first one
		// is used, as the target point.
		actionDelay = 0;
		initialScale = 0;
		// When the scene is not ready the constructor stops here, and every field other than
		// actionDelay and initialScale keeps its default.
		if (!PlayState.sceneReady) return;
		posX = x;
		posY = y;
		randomSource = drops;
		facing = attack.facing;
		// The first drop point gives the target. With a null or empty list the target falls back
		// to the start point x,y, so target and start coincide.
		if (randomSource != null && randomSource.size() > 0) {
			Effect drop = (Effect) randomSource.get(0);
			targetX = drop.x;
			targetY = drop.y;
		} else {
			targetX = x;
			targetY = y;
		}
		// onTick draws forms 57, 64 and 66 only while tickCount is below attackIndex, so with -1
		// that sprite is not drawn.
		attackIndex = -1;
		playerEntity = owner;
		isFrozen = false;
		isDying = false;
		// tickCount starts at -1, the same value onEnd() leaves behind.
		tickCount = -1;
		formId = attack.formId;
		lastHitTick = attack.lastHitTick;
		startTime = attack.startTime;
		phaseCounter = attack.phaseCounter;

		selfEntity = owner;
		// With isRemoved true, canAttack() skips applyDamageList and onEnd() skips damage numbers
		// and damage effects for this action.
		isRemoved = true;
		attackStyle = 1;
	}

//	<constructor 2>
	public ActorSprite(int attackId, int lastHitTick, CombatEntity owner, ObjectList touchedActors) {
		// Builds an action for attack id attackId against the entities listed in touchedActors,
		// whose entries are Drop hit records. The first record's entity becomes playerEntity and
		// the attacking owner becomes selfEntity. Start and target points are both taken at half
		// body height above each entity's feet.
		actionDelay = 0;
		initialScale = 0;
		// When the scene is not ready the constructor returns here, and most fields keep their
		// defaults.
		if (!PlayState.sceneReady) return;

		attackIndex = -1;
		playerEntity = null;
		this.lastHitTick = lastHitTick;
		isFrozen = false;
		isDying = false;
		// A null or empty hit list ends construction here, before randomSource, formId, selfEntity
		// or the positions are set.
		if (touchedActors == null || touchedActors.size() == 0) return;

		randomSource = touchedActors;
		tickCount = -1;
		formId = attackId;
		startTime = MainCanvas.lastFrameTime;
		selfEntity = owner;
		Drop drop = (Drop) randomSource.get(0);
		if (drop != null)
			playerEntity = CombatEntity.findEntity((int) drop.entityId, drop.entityType);
		if (playerEntity == null || selfEntity == null) return;

		isRemoved = false;
		if (selfEntity == GameScene.playerEntity && Config.pathMode != 3)
			isRemoved = true;
		attackStyle = 1;

		posX = selfEntity.posX;
		posY = selfEntity.posY - (selfEntity.bodyHeight / 2);
		targetX = playerEntity.posX;
		targetY = playerEntity.posY - (playerEntity.bodyHeight / 2);

		if (selfEntity != playerEntity) {
			faceTargetDirection();
			selfEntity.facingDir = facing;
			selfEntity.moveMode = facing;
		}
	}

//	<applies action effect and animation>
	public final boolean canAttack() {
		if (selfEntity == null || playerEntity == null ||
				selfEntity.isPushLocked() || playerEntity.isPushLocked())
			return false;

		if (selfEntity == GameScene.playerEntity || MathUtil.randomIndex(3) == 0)
			hasAttacked = true;

		effectLayer = selfEntity;
		spacing = -1;
		if (facing == 2)
			spacing = 1;
		switch (formId) {

			case 0:
				duration = 60;
				if (lastHitTick == 0)
					sprite = new AnimFrame(0, 14, 14);
				stepSize = 8000;
				attackStyle = 2;
				// launch angle follows the direction the owner is facing
				if (selfEntity != null) {
					switch (selfEntity.moveMode) {
						case 0:
							aimAngle = 180;
							break;
						case 1:
							aimAngle = 270;
							break;
						case 2:
							aimAngle = 0;
							break;
						case 3:
							aimAngle = 90;
							break;
						default:
							break;
					}
				} else {
					aimAngle = 0;
				}
				speedScale = 4096;
				velocityX = 0;
				velocityY = 0;
				hitCounter = 0;
				velocityX = speedScale * MathUtil.cos(aimAngle) >> 10;
				velocityY = speedScale * MathUtil.sin(aimAngle) >> 10;
				break;

			case 1:
			case 37:
				duration = 3 * randomSource.size() + 6;
				if (duration < 12)
					duration = 12;
				sprite = new AnimFrame(1, 80, 40);
				if (formId == 37)
					secondarySprite = new AnimFrame(27, 24, 32);
				if (facing == 0)
					posX -= 20;
				else
					posX += 20;
				break;

			case 5:
				sprite = new AnimFrame(5, 80, 50);
				effectSprite = new AnimFrame(41, 40, 40);
				secondarySprite = new AnimFrame(43, 84, 110);
				patternOffsets = new int[3][];
				patternOffsets[0] = new int[2];
				patternOffsets[1] = new int[2];
				patternOffsets[2] = new int[2];
				patternOffsets[0][0] = -40;
				patternOffsets[0][1] = -35;
				patternOffsets[1][0] = 20;
				patternOffsets[1][1] = -67;
				patternOffsets[2][0] = 47;
				patternOffsets[2][1] = -50;
				duration = 40;
				stepSize = 10;
				posY = selfEntity.posY;
				GameScene.spawnAttack((short) 30, 0,
						posX, posY - (selfEntity.bodyHeight / 2),
						1800, facing, effectLayer);
				break;

			case 47:
			case 48:
				posY = selfEntity.posY;
				duration = 12;
				break;

			case 46:
				selfEntity.targetX = selfEntity.posX;
				selfEntity.targetY = selfEntity.posY;
				GameScene.spawnAttack((short) 85, 0,
						posX, posY,
						1000, facing, effectLayer);
				duration = 1;
				return true;

			case 6:
				sprite = new AnimFrame(58, 40, 27);
				secondarySprite = new AnimFrame(57, 42, 50);
				tertiarySprite = new AnimFrame(61, 24, 30);
				GameScene.spawnAttack((short) 30, 0,
						posX, posY,
						1000, facing, effectLayer);
				duration = 40;
				stepSize = 12;
				break;

			case 71:
			case 145:
			case 146:
			case 147:
			case 148:
				setAttackSprite();
				break;

			case 3: {

				sprite = new AnimFrame(32, 45, 45);
				secondarySprite = new AnimFrame(78, 22, 28);
				effectSprite = new AnimFrame(38, 50, 80);
				duration = 40;
				stepSize = 12;
				posY = selfEntity.posY;
				GameScene.spawnAttack((short) 30, 0,
						posX, posY - (selfEntity.bodyHeight / 2),
						1800, facing, effectLayer);
			} break;

			case 4: {
				sprite = new AnimFrame(37, 31, 74);
				tertiarySprite = new AnimFrame(40, 63, 20);
				effectSprite = new AnimFrame(41, 40, 40);
				posY = selfEntity.posY;
				GameScene.spawnAttack((short) 30, 0,
						posX, posY - (selfEntity.bodyHeight / 2),
						1800, facing, effectLayer);

				heightTable = new int[] {
					-1, -1, -1, -1, 0,  0,  0,  0,  1,  1,
					 1,  1,  2,  2,  2,  2,  3,  3,  3,  3,
					 3,  3,  3,  3,  3,  3,  3,  3,  3,  3,
					 3,  2,  2,  2,  2,  1,  1,  1,  0,  0,
					 0
				};
				duration = 40;
			} break;

			case 2: {
				sprite = new AnimFrame(7, 34, 64);
				duration = 40;
				GameScene.spawnAttack((short) 30, 0, posX, posY, 600, facing, effectLayer);
				targetY = playerEntity.posY;
			} break;

			case 11:
				duration = 20;
				startChargeAttack();
				break;

			case 12:
			case 49:
			case 50: {

				attackStyle = 2;
				stepSize = 16;
				duration = 16;
				sprite = new AnimFrame(31, 70, 70);
				if (formId == 12) {
					secondarySprite = new AnimFrame(77, 64, 75);
					tertiarySprite = new AnimFrame(78, 22, 28);
				} else if (formId == 49) {
					secondarySprite = new AnimFrame(78, 22, 28);
					tertiarySprite = new AnimFrame(102, 35, 19);
				} else if (formId == 50) {
					tertiarySprite = new AnimFrame(103, 35, 19);
					secondarySprite = new AnimFrame(78, 22, 28);
				}
				anchorX = posX;
				anchorY = selfEntity.posY;
				if (facing == 0)
					posX -= 20;
				else
					posX += 20;
				GameScene.spawnAttack((short) 30, 0,
						posX, selfEntity.posY - ((selfEntity.bodyHeight / 3) * 2),
						300, facing, effectLayer);
			} break;

			case 16:
			case 51:
				duration = 16;
				if (facing == 0)
					posX -= 20;
				else
					posX += 20;
				secondarySprite = new AnimFrame(23, 24, 24);
				if (formId == 51)
					sprite = new AnimFrame(27, 24, 24);
				break;

			case 13:
				sprite = new AnimFrame(64, 50, 45);
				secondarySprite = new AnimFrame(63, 71, 60);
				tertiarySprite = new AnimFrame(86, 32, 79);
				effectSprite = new AnimFrame(61, 24, 30);
				GameScene.spawnAttack((short) 30, 0,
						posX, posY,
						100, facing, effectLayer);
				duration = 20;
				stepSize = 26;
				break;

			case 10:
				sprite = new AnimFrame(64, 50, 45);
				secondarySprite = new AnimFrame(63, 71, 60);
				tertiarySprite = new AnimFrame(65, 59, 65);
				effectSprite = new AnimFrame(61, 24, 30);
				GameScene.spawnAttack((short) 30, 0,
						posX, posY,
						1000, facing, effectLayer);
				duration = 40;
				stepSize = 26;
				break;

			case 7:
				sprite = new AnimFrame(12, 15, 15);
				stepSize = 24;
				duration = 20;
				posY -= 6;
				if (facing == 0)
					posX -= 20;
				else
					posX += 20;
				GameScene.spawnAttack((short) 30, 0, posX, selfEntity.posY - (selfEntity.bodyHeight / 2), 300, facing, effectLayer);
				break;

			case 18:
				sprite = new AnimFrame(86, 32, 79);
				secondarySprite = new AnimFrame(87, 35, 35);
				GameScene.spawnAttack((short) 30, 0, posX, posY, 100, facing, effectLayer);
				aimIndex = 5;
				if (facing == 2)
					aimIndex = 6;
				duration = 20;
				stepSize = 14;
				break;

			case 29:
				startHoming();
				break;

			case 30:
				startSwipe();
				break;

			case 93:
				targetY = playerEntity.posY;
				duration = 32;
				sprite = new AnimFrame(8, 40, 47);
				break;

			case 9:
			case 53:
			case 63: {
				sprite = new AnimFrame(22, 70, 50);
				secondarySprite = new AnimFrame(23, 24, 24);
				duration = 10;
				if (formId == 53 || formId == 63)
					tertiarySprite = new AnimFrame(27, 24, 24);
				stepSize = 12;
				posY = posY + 5;
				Effect ball			= computeVelocity(targetX - posX, targetY - posY, new Effect());
				ball.kind			= 0;
				projectileSpawner.add(ball);
			} break;

			case 21:
			case 33:
				duration = 8;
				break;

			case 92:
			case 72:
				startDashAttack();
				break;

			case 86:
				startDropAttack();
				break;

			case 82:
			case 144:
				startDiveAttack();
				break;

			case 87:
				startLaunch();
				break;

			case 43:
				duration = 25;
				startFall();
				break;

			case 15:
			case 38: {

				duration = 12;
				if (formId == 15)
					duration = 15;
			} break;

			case 88:
				GameScene.spawnAttack((short) 30, 0, posX, posY - 30, 300, facing, effectLayer);
				duration = 8;
				break;

			case 89:
				startBlast();
				break;

			case 19:
				tertiarySprite = new AnimFrame(71, 64, 25);
				sprite = new AnimFrame(88, 32, 70);
				duration = 40;
				stepSize = 12;
				break;

			case 31:
			case 55:
			case 56:
				duration = 20;
				stepSize = 10;
				if (facing == 0)
					posX -= 20;
				else
					posX += 20;
				if (formId == 31) {
					sprite = new AnimFrame(83, 14, 14);
					secondarySprite = new AnimFrame(23, 24, 24);
				} else if (formId == 55 || formId == 56) {
					sprite = new AnimFrame(81, 24, 24);
					secondarySprite = new AnimFrame(94, 26, 26);
					tertiarySprite = new AnimFrame(27, 24, 24);
				}
				break;

			case 52:
				for (int i = 0; i < 2; i++) {
					int spread = 25;
					if (selfEntity.bodyHeight > 1)
						spread = selfEntity.bodyHeight / 2;
					Particle particle = new Particle(posX + MathUtil.randomNonZero(20), posY + MathUtil.randomNonZero(spread));
					projectileSpawner.add(particle);
				}
				duration = 16;
				if (facing == 0)
					posX -= 20;
				else
					posX += 20;
				secondarySprite = new AnimFrame(94, 26, 26);
				sprite = new AnimFrame(27, 24, 24);
				break;

			case 58: {
				sprite = new AnimFrame(53, 9, 9);
				secondarySprite = new AnimFrame(20, 10, 10);
				stepSize = 24;
				duration = 5;
				posY = posY - 6;
				if (facing == 0)
					posX -= 30;
				else
					posX += 30;
				Effect ball		= computeVelocity(targetX - posX, targetY - posY, new Effect());
				ball.kind		= 1;
				GameScene.spawnAttack((short) 1, 0, posX, posY, facing, effectLayer);
				projectileSpawner.add(ball);
			} break;

			case 70:
				duration = 20;
				sprite = new AnimFrame(62, 48, 34);
				secondarySprite = new AnimFrame(4, 20, 20);
				for (int i = 0; i < 3; i++) {
					Particle particle = configureProjectile(new Particle());
					projectileSpawner.add(particle);
				}
				break;

			case 81:
			case 143:
			case 149:
				startLunge();
				break;

			case 91:
			case 90: {

				duration = 1;
			} break;
			case 94:
				startPounce();
				break;
			case 95:
				startStomp();
				break;
			case 96:
				startBarrage();
				break;
			case 97:
				startSpin();
				break;
			case 98:
				startRoar();
				break;
			case 99:
				startKick();
				break;
			case 100:
				startSlam();
				break;
			case 101:
				startSpread();
				break;
			case 102:
				startHook();
				break;
			case 103:
				startSweep();
				break;
			case 104:
				startRecover();
				break;
			case 105:
				startHeadbutt();
				break;
			case 106:
				startCannonVolley();
				break;
			case 107:
				startRise();
				break;
			case 108:
				startShurikenThrow();
				break;
			case 109:
				startSideStep();
				break;
			case 110:
				startDoubleSwipe();
				break;
			case 111:
				startTailWhip();
				break;
			case 112:
				attackStyle = 2;
				sprite = new AnimFrame(140, 70, 70);
				if (facing == 0)
					posX -= 20;
				else
					posX += 20;
				duration = 15;
				break;
			case 113:
			case 150:
			case 151:
			case 152:
			case 153:
				startTransform();
				break;
			case 114:
				startFlurry();
				break;
			case 115:
				startBurst();
				break;
			case 116:
				startSpit();
				break;
			case 117:
				startGust();
				break;
			case 118:
				startRush();
				break;
			case 119:
				startWindup();
				break;
			case 120:
				startFlail();
				break;
			case 121:
				startSmash();
				break;
			case 122:
				startBeam();
				break;
			case 123: {
				sprite = new AnimFrame(165, 27, 50);
				secondarySprite = new AnimFrame(167, 78, 22);
				tertiarySprite = new AnimFrame(16, 55, 55);
				effectSprite = new AnimFrame(17, 55, 55);
				auxSprite = new AnimFrame(8, 40, 47);

				duration = 50;
				stepSize = 12;
				GameScene.spawnAttack((short) 30, 0, posX, posY, 500, facing, effectLayer);
				int diff = -15;
				lastPosX = selfEntity.posX;
				lastPosY = selfEntity.posY;
				anchorX = posX - 15;
				anchorY = selfEntity.posY - 22;
				if (facing == 2) {
					diff = 15;
					anchorX = posX - 63;
				}
				posX += diff;
				posY -= 5;
			} break;
			case 124:
				startFireball();
				break;
			case 125:
				startLaser();
				break;
			case 126: {
				sprite = new AnimFrame(53, 9, 9);
				secondarySprite = new AnimFrame(183, 20, 54);
				stepSize = 24;
				duration = 25;
				posY = posY - 6;
				if (facing == 0)
					posX -= 30;
				else
					posX += 30;

				Effect ball		= computeVelocity(targetX - posX, targetY - posY, new Effect());
				ball.kind		= 1;
				GameScene.spawnAttack((short) 1, 0, posX, posY, facing, effectLayer);
				projectileSpawner.add(ball);
				lastPosX = selfEntity.posX;
				lastPosY = selfEntity.posY;
			} break;
			case 127:
				stepSize = 12;
				duration = 38;
				GameScene.spawnAttack((short) 30, 0, posX + (spacing * 25), posY - 5, 400, facing, effectLayer);
				sprite = new AnimFrame(185, 55, 25);
				secondarySprite = new AnimFrame(184, 111, 70);
				break;
			case 128:
				duration = 10;
				break;
			case 129:
			case 130:
				duration = 16;
				break;
			case 131:
				duration = 6;
				break;
			case 132: {
				duration = 10;
				break;
			}
			case 133: {
				sprite = new AnimFrame(193, 25, 15);
				secondarySprite = new AnimFrame(68, 28, 44);
				duration = 20;
				stepSize = 18;
			} break;
			case 134: {
				sprite = new AnimFrame(193, 25, 15);
				secondarySprite = new AnimFrame(68, 28, 44);
				tertiarySprite = new AnimFrame(194, 48, 34, 1);
				duration = 30;
				stepSize = 18;
			} break;
			case 135: {
					secondarySprite = new AnimFrame(68, 28, 44);
					sprite = new AnimFrame(194, 48, 34);
					duration = 40;
					stepSize = 18;
				} break;
			case 136: {
				sprite = new AnimFrame(183, 20, 54);
				secondarySprite = new AnimFrame(8, 40, 47);
				duration = 20;
				posY = selfEntity.posY;
			} break;
			case 137: {
				sprite = new AnimFrame(183, 20, 54);
				secondarySprite = new AnimFrame(8, 40, 47);
				duration = 30;
				posY = selfEntity.posY;
			} break;
			case 138: {
				sprite = new AnimFrame(183, 20, 54);
				secondarySprite = new AnimFrame(8, 40, 47);
				duration = 40;
				posY = selfEntity.posY;
			} break;
			case 141:
				sprite = new AnimFrame(196, 15, 15);
				stepSize = 24;
				duration = 30;
				posY = posY - 6;
				if (facing == 0)
					posX -= 20;
				else
					posX += 20;
				GameScene.spawnAttack((short) 30, 0, posX, selfEntity.posY - (selfEntity.bodyHeight / 2), 400, facing, effectLayer);
				break;
			case 142: {
				sprite = new AnimFrame(197, 15, 10);
				stepSize = 12;
				duration = 40;
				posY = posY - 6;
				if (facing == 0)
					posX -= 20;
				else
					posX += 20;
				GameScene.spawnAttack((short) 30, 0, posX, selfEntity.posY - (selfEntity.bodyHeight / 2), 600, facing, effectLayer);
			} break;
			case 139:
				duration = 30;
				startChargeAttack();
				break;

			case 140: {
				duration = 40;
				savedY = posY;
				posY += (selfEntity.bodyHeight / 2);
				stepSize = 12;
				tertiarySprite = new AnimFrame(23, 24, 24);
				if (facing == 0)
					offsetX = posX -20;
				else
					offsetX = posX +20;
				if (facing == 0)
					posX -= 30;
				else
					posX += 30;
				effectSprite = new AnimFrame(27, 24, 24);
				GameScene.spawnAttack((short) 30, 0,
						posX, selfEntity.posY - (selfEntity.bodyHeight / 2),
						500, facing, effectLayer);
				spriteFrames		= new AnimFrame[3];
				spriteFrames[0]	= new AnimFrame(25, 80, 40);
				spriteFrames[1]	= new AnimFrame(24, 15, 60);
				spriteFrames[2]	= new AnimFrame(81, 24, 24);
			} break;

			case 57:
			case 64:
			case 66: {

				sprite = new AnimFrame(20, 10, 10);
				stepSize = 24;
				duration = 5;
				posY -= 6;
				if (facing == 0)
					posX -= 30;
				else
					posX += 30;
				this.computeVelocity(targetX - posX, targetY - posY, null);
				GameScene.spawnAttack((short) 3,
						0, posX, posY,
						facing, effectLayer);
				halfDuration = duration;
				if (duration < 5)
					duration = 5;
			} break;

			case 154: {
				sprite = new AnimFrame(10, 40, 47);
				int dx = selfEntity.posX - playerEntity.posX;
				if (MathUtil.abs(dx) > 50) {
					duration = 5;
					velocityX = (MathUtil.abs(dx) - 24) / 5;
				} else if (MathUtil.abs(dx) > 24) {
					velocityX = 5;
					duration = (MathUtil.abs(dx) - 24) / 5;
				} else {
					duration = 1;
					velocityX = 0;
				}
				if (facing == 0) {
					offsetX = 20;
					velocityX = -velocityX;
				} else {
					offsetX = -20;
				}
			} break;

			case 155:
				sprite = new AnimFrame(10, 40, 47);
				secondarySprite = new AnimFrame(11, 40, 50);
				duration = 7;
				savedY = playerEntity.bodyHeight / 2;
				if (selfEntity != null) {
					selfEntity.invisible = true;
					if (selfEntity.behavior != null)
						selfEntity.behavior.setActive(false);
				}
				if (facing == 0)
					targetX += 30;
				else
					targetX -= 30;
				break;

			case 67:
			case 68:
			case 69:
				startJumpAttack();
				break;

			case 73:
			case 74:
				startBiteAttack();
				break;

			case 77:
				startWaveAttack();
				break;

			case 75:
				startSwoop();
				break;

			case 14:
			case 44:
				duration = 9;
				break;

			case 78:
				duration = 6;
				break;

			case 79:
				duration = 8;
				break;

			case 80:
				duration = 14;
				break;

			case 41:
				duration = 6;
				break;

			case 42:
				duration = 15;
				startFall();
				break;

			case 76:
				startSlashAttack();
				break;

			case 83:
				duration = 33;
				break;

			case 84:
				startShoot();
				break;

			case 85:
				startWaitState();
				break;

			case 34:
			case 35:
				if (selfEntity == GameScene.playerEntity)
					GameScene.setCameraLocked(true);
				duration = 11;

				if (!canAct(3))
				{
					selfEntity.posX = playerEntity.posX + selfEntity.moveSpeed * 3 * 7;
					if (facing == 2)
						selfEntity.posX = playerEntity.posX - selfEntity.moveSpeed * 3 * 7;
					selfEntity.posY = playerEntity.posY;
				}
				sprite = new AnimFrame(4, 20, 20);
				secondarySprite = new AnimFrame(8, 40, 47);
				break;

			case 10001:
				sprite = new AnimFrame(173, 70, 42);
				secondarySprite = new AnimFrame(172, 60, 43);
				this.posX = selfEntity.posX;
				this.posY = selfEntity.posY - selfEntity.bodyHeight / 2;
				this.stateTimer = -1;
				break;

			case 10002: {
				sprite = new AnimFrame(76, 32, 70);
				secondarySprite = new AnimFrame(129, 40, 80);
				posX = selfEntity.posX;
				posY = selfEntity.posY;
				duration = 22;
			} break;

			case 10013:
			case 10010: {
				posX = selfEntity.posX;
				posY = selfEntity.posY - (selfEntity.bodyHeight / 2);
				sprite = new AnimFrame(178, 70, 65);
				attackStyle = 2;
			} break;

			case 10003:
				posX = selfEntity.posX;
				posY = selfEntity.posY - (selfEntity.bodyHeight / 4);
				sprite = new AnimFrame(77, 64, 75);
				break;

			case 10017:
				selfEntity.moveMode = facing;
				posX = selfEntity.posX;
				posY = selfEntity.posY - (selfEntity.bodyHeight / 4);
				sprite = new AnimFrame(180, 32, 63);
				attackStyle = 3;
				break;

			case 10020:
				selfEntity.moveMode = facing;
				posX = selfEntity.posX;
				posY = selfEntity.posY - (selfEntity.bodyHeight / 2);
				sprite = new AnimFrame(189, 37, 62);
				attackStyle = 3;
				stateTimer = -1;
				break;
			case 10021:
			case 10022:
				selfEntity.moveMode = facing;
				posX = selfEntity.posX;
				posY = selfEntity.posY - (selfEntity.bodyHeight / 2);
				sprite = new AnimFrame(181, 47, 63);
				attackStyle = 3;
				stateTimer = -1;
				break;

			case 10024:
				faceTargetDirection();
				selfEntity.moveMode = facing;
				posX = selfEntity.posX;
				posY = selfEntity.posY - (selfEntity.bodyHeight / 2);
				sprite = new AnimFrame(181, 47, 63);
				secondarySprite = new AnimFrame(172, 60, 43);
				attackStyle = 3;
				stateTimer = -1;
				break;

			case 10011:
			case 10006:
				secondarySprite = new AnimFrame(172, 60, 43);
				stateTimer = -1;
				break;
			case 10025:
				faceTargetDirection();
				selfEntity.moveMode = facing;
				startCrawl();
				break;
			case 10026:
				posX = selfEntity.posX;
				posY = selfEntity.posY - (selfEntity.bodyHeight / 2);
				sprite = new AnimFrame(182, 56, 80);
				attackStyle = 2;
				stateTimer = -1;
				break;
			case 10027: {
				for (int i = 0; i < randomSource.size(); i++) {
					Effect sp = (Effect) randomSource.get(i);
					GameScene.spawnAttack((short) 22, 0, sp.x, sp.y - 30,
							selfEntity.typeId, selfEntity.type, (byte) selfEntity.moveMode, effectLayer);
				}
				duration = 10;
			}  break;

			case 10004:
				sprite = new AnimFrame(174, 40, 40);
				secondarySprite = new AnimFrame(26, 40, 40);
				posX = selfEntity.posX;
				posY = selfEntity.posY;
				duration = 30;
				break;

			case 10019:
				selfEntity.moveMode = facing;
				posX = selfEntity.posX;
				posY = selfEntity.posY;
				duration = 8;
				break;

			case 10009:
				selfEntity.moveMode = facing;
				duration = 30;
				break;

			case 10023:
				duration = 4;
				break;

			case 10005:
				selfEntity.moveMode = facing;
				posX = selfEntity.posX;
				posY = selfEntity.posY - (selfEntity.bodyHeight / 2);
				break;

			case 10007:
				sprite = new AnimFrame(118, 62, 64);
				secondarySprite = new AnimFrame(173, 70, 42);
				break;

			case 10012:
				startCountdownAttack();
				break;

			case 10008:
				stateTimer = -1;
				sprite = new AnimFrame(175, 13, 11);
				selfEntity.moveMode = facing;
				posX = selfEntity.posX;
				posY = selfEntity.posY - (selfEntity.bodyHeight / 2);
				break;

			case 10018:
				selfEntity.moveMode = facing;
				posX = selfEntity.posX;
				posY = selfEntity.posY;
				sprite = new AnimFrame(8, 40, 47);
				break;

			case 10015:
				startBombardment();
				break;

			default:
				break;
		}

		// push nearby targets of type 1 away from the local player
		if (selfEntity == GameScene.playerEntity) {
			Drop drop;
			int	diff;
			for (int i = 0; i < randomSource.size(); i++) {
				drop = (Drop) randomSource.get(i);
				if (drop == null) continue;

				CombatEntity ce = CombatEntity.findEntity((int) drop.entityId, drop.entityType);
				if (ce == null) continue;

				if (ce.type == 1) {
					diff = MathUtil.abs(selfEntity.posX - ce.posX);
					if (diff < 32) {
						ce.posX += spacing * (diff - 32 + 10);
						ce.knockback = (54 - diff) / 2;
						ce.knockback = spacing * ce.knockback;
						if (ce.state != 4 && ce.state != 2 && ce.savedExp > 0) {
							ce.state = 3;
							ce.animIndex = 0;
							ce.stop();
						} else {
							ce.knockback = 0;
							ce.jumpHeight = 0;
						}
					}
				}
			}
		}

		if (isRemoved == false) {
			applyDamageList(randomSource, selfEntity, false);
			if (randomSource.size() == 0) {
				isFrozen = true;
				return false;
			}
		}
		return true;
	}
	//	</applies action effect and animation>

    private int pathIndex;

    private int delayTicks;


    public final void advance() {
        boolean ended = (selfEntity != null) && (selfEntity.isPushLocked() || selfEntity.state == 4);
        if (ended) {
            onEnd();
            return;
        }
        super.advance();
        switch (formId) {
            case 0: {
                chaseTarget(playerEntity, 0);
                return;
            }

            case 1:
            case 37: {
                ActorSprite self = this;
                if (playerEntity != null && self.tickCount % 3 == 0 && self.comboIndex < self.randomSource.size()) {
                    Drop drop = (Drop) self.randomSource.get(self.comboIndex);
                    self.comboIndex++;
                    CombatEntity target;
                    if (drop != null && (target = CombatEntity.findEntity((int) drop.entityId, drop.entityType)) != null) {
                        int hitFlag = 0;
                        if (self.selfEntity.posX < target.posX) {
                            hitFlag = 2;
                        }

                        int offsetX = 12;
                        if (self.facing == 0) {
                            offsetX = -12;
                        }

                        int variant = 0;
                        if (self.formId == 37) {
                            variant = 2;
                        }

                        GameScene.spawnAttack((short) 13, variant, self.selfEntity.posX + offsetX, self.selfEntity.posY - self.selfEntity.jumpHeight - (self.selfEntity.bodyHeight / 3 << 1) + 10, target.typeId, target.type, (byte) hitFlag, self.effectLayer);
                    }
                }

                if (self.tickCount >= self.duration) {
                    if (self.projectileSpawner.size() == 0) {
                        self.onEnd();
                    }
                } else if (self.formId == 37 && self.tickCount % 2 == 0) {
                    Particle particle = new Particle(self.posX + MathUtil.randomNonZero(15), self.posY + MathUtil.randomNonZero(20));
                    self.projectileSpawner.add(particle);
                }

                for (int idx = 0; idx < self.projectileSpawner.size(); idx++) {
                    Particle particle = (Particle) self.projectileSpawner.get(idx);
                    Particle alias = particle;
                    particle.age++;
                    if (alias.age >= 3) {
                        self.projectileSpawner.remove(alias);
                        idx--;
                    }
                }
                return;
            }

            case 2: {
                for (int idx = 0; idx < projectileSpawner.size(); idx++) {
                    Particle particle;
                    (particle = (Particle) projectileSpawner.get(idx)).advance();
                    if (particle.age >= particle.lifetime) {
                        projectileSpawner.remove(particle);
                        GameScene.spawnAttack((short) 2, 0, particle.x, particle.y, facing, effectLayer);
                        idx--;
                    }
                }

                if (tickCount >= 12 && tickCount <= 15 && !canAct(1)) {
                    selfEntity.jumpHeight = 30 * (tickCount - 11);
                }

                if (tickCount >= 16 && tickCount <= 36) {
                    if (tickCount == 16 && !canAct(3)) {
                        targetY = playerEntity.posY;
                        targetX = playerEntity.posX;
                        anchorX = selfEntity.posX;
                        anchorY = selfEntity.posY;
                        selfEntity.posX = targetX;
                        selfEntity.posY = targetY;
                    }
                    if (!canAct(1)) {
                        selfEntity.invisible = true;
                    }

                    if (tickCount > 18 && tickCount % 2 == 1 && tickCount <= 34) {
                        int count = MathUtil.randomInRange(2, 4);
                        for (int idx = 0; idx < count; idx++) {
                            Particle particle;
                            (particle = new Particle()).vy = MathUtil.randomInRange(25, 35);
                            particle.x = targetX + MathUtil.randomSigned(0, 50);
                            particle.y = targetY - particle.vy * 3 + MathUtil.randomSigned(0, 20) + 5;
                            particle.kind = MathUtil.randomIndex(sprite.frameCount);
                            particle.lifetime = 3;
                            projectileSpawner.add(particle);
                        }
                    }

                    if (tickCount % 6 == 1) {
                        setAttackState(0, playerEntity);
                        maybeShake(1, 6, 12, false);
                    }
                }

                if (tickCount == 37 && !canAct(1)) {
                    selfEntity.jumpHeight = 80;
                    selfEntity.invisible = false;
                    selfEntity.posX = anchorX;
                    selfEntity.posY = anchorY;
                }
                if (tickCount > 37 && tickCount <= 40 && !canAct(1)) {
                    selfEntity.jumpHeight = 80 - 20 * (tickCount - 37);
                }
                if (tickCount < duration) break;
                if (!canAct(1)) {
                    selfEntity.invisible = false;
                }
                onEnd();
                return;
            }

            case 3: {
                for (int idx = 0; idx < sideSpawner.size(); idx++) {
                    Particle particle;
                    (particle = (Particle) sideSpawner.get(idx)).advance();
                    if (particle.age / 2 >= 5) {
                        sideSpawner.remove(particle);
                        idx--;
                    }
                }

                for (int idx = 0; idx < projectileSpawner.size(); idx++) {
                    Particle particle;
                    (particle = (Particle) projectileSpawner.get(idx)).advance();
                    if (particle.age >= particle.lifetime) {
                        projectileSpawner.remove(particle);
                        idx--;
                    }
                }

                if (tickCount <= 20 && MathUtil.randomIndex(2) == 0) {
                    Particle particle;
                    (particle = new Particle()).x = posX + MathUtil.randomNonZero(10);
                    particle.y = posY - 10 - MathUtil.randomIndex(20);
                    particle.vx = MathUtil.randomNonZero(3);
                    particle.vy = -MathUtil.randomInRange(3, 7);
                    sideSpawner.add(particle);
                }

                if (tickCount == 28) {
                    int angle = 0;
                    for (int n = 0; n < 12; n++) {
                        angle %= 360;
                        Particle particle;
                        (particle = new Particle(posX * 1000, posY * 1000)).vx = MathUtil.cos(angle) * stepSize;
                        particle.vy = MathUtil.sin(angle) * (stepSize - 3);
                        particle.lifetime = 7;
                        particle.kind = 0;
                        projectileSpawner.add(particle);
                        angle += 30;
                    }
                }

                if (tickCount == 33) {
                    maybeShake(1, 6, 12, true);
                    int angle = 15;
                    for (int n = 0; n < 16; n++) {
                        angle %= 360;
                        Particle particle;
                        (particle = new Particle(posX * 1000, posY * 1000)).vx = MathUtil.cos(angle) * stepSize;
                        particle.vy = MathUtil.sin(angle) * (stepSize - 2);
                        particle.lifetime = 12;
                        particle.kind = 1;
                        projectileSpawner.add(particle);
                        angle += 22;
                    }
                }

                if (tickCount == 38) {
                    for (int idx = 0; idx < randomSource.size(); idx++) {
                        Drop drop;
                        if ((drop = (Drop) randomSource.get(idx)) != null)
                            setAttackState(1, CombatEntity.findEntity((int) drop.entityId, drop.entityType));
                    }
                }
                if (tickCount < duration || projectileSpawner.size() != 0) break;
                if (!canAct(1)) {
                    selfEntity.invisible = false;
                }
                onEnd();
                return;
            }

            case 4: {
                for (int idx = 0; idx < sideSpawner.size(); idx++) {
                    Particle particle;
                    (particle = (Particle) sideSpawner.get(idx)).advance();
                    if (particle.age / 2 >= 5) {
                        sideSpawner.remove(particle);
                        idx--;
                    }
                }

                for (int idx = 0; idx < projectileSpawner.size(); idx++) {
                    Particle particle;
                    (particle = (Particle) projectileSpawner.get(idx)).advance();
                    if (particle.kind == 0) {
                        if (particle.age >= particle.lifetime) {
                            particle.vy = 0;
                            particle.kind = 1;
                            particle.lifetime = MathUtil.randomInRange(10, 12);
                            particle.age = 0;
                            GameScene.spawnAttack((short) 17, MathUtil.randomInRange(20, 30), particle.x, particle.y, facing, effectLayer);
                        }
                    } else if (particle.kind == 1 && particle.age == particle.lifetime) {
                        GameScene.spawnAttack((short) 14, 0, particle.x, particle.y, facing, effectLayer);
                        projectileSpawner.remove(particle);
                        idx--;
                    }
                }

                if (tickCount <= 35 && MathUtil.randomIndex(4) == 0) {
                    Particle particle;
                    (particle = new Particle()).x = posX + MathUtil.randomNonZero(15);
                    particle.y = posY - MathUtil.randomIndex(20);
                    particle.vx = MathUtil.randomNonZero(3);
                    particle.vy = -MathUtil.randomInRange(3, 7);
                    sideSpawner.add(particle);
                }

                if (tickCount == 30) {
                    for (int idx = 0; idx < randomSource.size(); idx++) {
                        Drop drop;
                        CombatEntity target;
                        if ((drop = (Drop) randomSource.get(idx)) == null || (target = CombatEntity.findEntity((int) drop.entityId, drop.entityType)) == null)
                            continue;
                        Particle particle;
                        (particle = new Particle()).vy = MathUtil.randomInRange(30, 40);
                        particle.facing = MathUtil.randomInRange(25, 35);
                        particle.lifetime = 4;
                        particle.x = target.posX;
                        particle.y = target.posY - particle.vy * particle.lifetime + MathUtil.randomIndex(5);
                        particle.kind = 0;
                        projectileSpawner.add(particle);
                    }
                }

                if (tickCount == 34) {
                    maybeShake(1, 6, 12, true);
                    for (int idx = 0; idx < randomSource.size(); idx++) {
                        Drop drop;
                        if ((drop = (Drop) randomSource.get(idx)) != null) {
                            setAttackState(1, CombatEntity.findEntity((int) drop.entityId, drop.entityType));
                        }
                    }
                }
                if (tickCount < duration || projectileSpawner.size() != 0) break;
                onEnd();
                return;
            }

            case 5: {
                for (int idx = 0; idx < sideSpawner.size(); idx++) {
                    Particle particle;
                    (particle = (Particle) sideSpawner.get(idx)).advance();
                    if (particle.age / 2 >= 5) {
                        sideSpawner.remove(particle);
                        idx--;
                    }
                }

                for (int idx = 0; idx < projectileSpawner.size(); idx++) {
                    Effect effect;
                    (effect = (Effect) projectileSpawner.get(idx)).update();
                    Particle particle;
                    (particle = new Particle(effect.x, effect.y)).vx = MathUtil.randomNonZero(3);
                    particle.vy = -MathUtil.randomInRange(3, 7);
                    sideSpawner.add(particle);

                    if (effect.elapsed == effect.duration) {
                        if (!canAct(2)) {
                            setAttackState(1, playerEntity);
                        }
                        GameScene.spawnAttack((short) 88, 0, effect.x, effect.y + 8, facing, effectLayer);
                        maybeShake(5, 6, 12, true);
                        projectileSpawner.remove(effect);
                        idx--;
                    }
                }

                if (tickCount <= 25 && MathUtil.randomIndex(4) == 0) {
                    Particle particle;
                    (particle = new Particle()).x = posX + MathUtil.randomNonZero(15);
                    particle.y = posY - MathUtil.randomIndex(20);
                    particle.vx = MathUtil.randomNonZero(3);
                    particle.vy = -MathUtil.randomInRange(3, 7);
                    sideSpawner.add(particle);
                }

                if (tickCount == 28) {
                    if (!canAct(2)) {
                        targetX = playerEntity.posX;
                        targetY = playerEntity.posY;
                    }
                    Effect effect = new Effect();
                    Effect effect2 = computeVelocityAt(targetX - (posX + spacing * 75), targetY - posY, effect, posX + spacing * 75, posY, targetX, targetY);
                    projectileSpawner.add(effect2);
                    maybeShake(5, 6, 12, true);
                }

                if (tickCount < duration || sideSpawner.size() != 0) break;
                onEnd();
                return;
            }

            case 6: {
                for (int idx = 0; idx < sideSpawner.size(); idx++) {
                    Particle particle;
                    (particle = (Particle) sideSpawner.get(idx)).advance();
                    if (particle.age >= particle.lifetime) {
                        sideSpawner.remove(particle);
                        idx--;
                    }
                }

                for (int idx = 0; idx < projectileSpawner.size(); idx++) {
                    Effect effect;
                    (effect = (Effect) projectileSpawner.get(idx)).update();
                    Particle particle;
                    (particle = new Particle()).x = effect.x + MathUtil.randomNonZero(5);
                    particle.y = effect.y;
                    particle.vx = 0;
                    particle.vy = -MathUtil.randomInRange(1, 4);
                    particle.lifetime = MathUtil.randomInRange(4, 7);
                    sideSpawner.add(particle);

                    effect.frame++;
                    if (effect.elapsed >= effect.duration) {
                        effect.velocityX = 0;
                        effect.velocityY = 0;
                        effect.x = effect.targetX;
                        effect.y = effect.targetY;
                    } else if (effect.frame / 2 > secondarySprite.frameCount - 1) {
                        effect.frame = secondarySprite.frameCount - 1 << 1;
                    }

                    if (effect.elapsed >= effect.duration && effect.frame >= secondarySprite.frameCount) {
                        GameScene.spawnAttack((short) 18, 0, effect.x, effect.y, facing, effectLayer);
                        projectileSpawner.remove(effect);
                        idx--;
                    }
                }

                if (tickCount > 15 && (tickCount <= 30 || tickCount >= 36)) {
                    if (tickCount <= 30 && MathUtil.randomIndex(2) == 0) {
                        Particle particle;
                        (particle = new Particle()).x = posX + MathUtil.randomNonZero(15) - spacing * 10;
                        particle.y = posY + MathUtil.randomIndex(20);
                        particle.vx = MathUtil.randomNonZero(4);
                        particle.vy = -MathUtil.randomInRange(4, 8);
                        particle.lifetime = MathUtil.randomInRange(8, 14);
                        sideSpawner.add(particle);
                    }
                } else if (MathUtil.randomIndex(4) == 0) {
                    Particle particle;
                    (particle = new Particle()).x = posX + MathUtil.randomNonZero(15);
                    particle.y = posY + MathUtil.randomIndex(20);
                    particle.vx = MathUtil.randomNonZero(3);
                    particle.vy = -MathUtil.randomInRange(3, 7);
                    particle.lifetime = MathUtil.randomInRange(6, 10);
                    sideSpawner.add(particle);
                }

                if (tickCount == 34) {
                    if (!canAct(2)) {
                        targetX = playerEntity.posX;
                        targetY = playerEntity.posY - playerEntity.bodyHeight / 2;
                    }
                    Effect effect = new Effect();
                    Effect effect2 = computeVelocityAt(targetX - posX, targetY - posY, effect, posX, posY, targetX, targetY);
                    projectileSpawner.add(effect2);
                    maybeShake(5, 6, 12, true);
                }
                if (tickCount < duration || projectileSpawner.size() != 0 || sideSpawner.size() != 0) break;
                onEnd();
                return;
            }

            case 7: {
                fireProjectiles();
                return;
            }

            case 9:
            case 53:
            case 63: {
                resolveProjectileHits();
                return;
            }

            case 10: {
                for (int idx = 0; idx < sideSpawner.size(); idx++) {
                    Particle particle;
                    (particle = (Particle) sideSpawner.get(idx)).advance();
                    if (particle.age >= particle.lifetime) {
                        sideSpawner.remove(particle);
                        idx--;
                    }
                }

                for (int idx = 0; idx < projectileSpawner.size(); idx++) {
                    Effect effect;
                    (effect = (Effect) projectileSpawner.get(idx)).update();
                    Particle particle;
                    (particle = new Particle()).x = effect.x;
                    particle.y = effect.y;
                    particle.vx = 0;
                    particle.vy = -MathUtil.randomInRange(1, 3);
                    particle.lifetime = MathUtil.randomInRange(3, 6);
                    sideSpawner.add(particle);
                    if (effect.elapsed >= effect.duration) {
                        maybeShake(5, 6, 12, true);
                        // Each shot sets Config.shakeFrames on impact.
                        Config.shakeFrames = MathUtil.randomInRange(6, 12);
                        GameScene.spawnAttack((short) 18, 0, effect.x, effect.y, facing, effectLayer);
                        projectileSpawner.remove(effect);
                        idx--;
                    }
                }

                if (tickCount <= 10 && MathUtil.randomIndex(4) == 0) {
                    Particle particle;
                    (particle = new Particle()).x = posX + MathUtil.randomNonZero(15);
                    particle.y = posY + MathUtil.randomIndex(20);
                    particle.vx = MathUtil.randomNonZero(3);
                    particle.vy = -MathUtil.randomInRange(3, 7);
                    particle.lifetime = MathUtil.randomInRange(6, 10);
                    sideSpawner.add(particle);
                }

                if (tickCount == 12 && !canAct(1)) {
                    selfEntity.canMove = false;
                }
                if (tickCount == 14 && !canAct(1)) {
                    selfEntity.invisible = true;
                }

                if (tickCount == 18 || tickCount == 22) {
                    int baseX = posX - spacing * 40 + MathUtil.randomNonZero(30);
                    int baseY = posY - 160 + MathUtil.randomNonZero(20);
                    for (int idx = 0; idx < randomSource.size(); idx++) {
                        Drop drop;
                        CombatEntity target;
                        if ((drop = (Drop) randomSource.get(idx)) == null || (target = CombatEntity.findEntity((int) drop.entityId, drop.entityType)) == null)
                            continue;
                        Effect effect = new Effect();
                        int dx = MathUtil.randomNonZero(15);
                        int dy = MathUtil.randomNonZero(10);
                        Effect effect2 = computeVelocityAt(target.posX + dx - baseX, target.posY + dy - baseY, effect, baseX, baseY, target.posX + dx, target.posY + dy);
                        projectileSpawner.add(effect2);
                    }
                }

                if (tickCount == 36 && !canAct(1)) {
                    selfEntity.jumpHeight = 0;
                    selfEntity.invisible = false;
                    selfEntity.canMove = true;
                }
                if (tickCount < duration || projectileSpawner.size() != 0 || sideSpawner.size() != 0) break;
                onEnd();
                return;
            }

            case 11: {
                updateDropAttack();
                return;
            }

            case 12: {
                updateTrailingShots();
                return;
            }

            case 13: {
                for (int idx = 0; idx < sideSpawner.size(); idx++) {
                    Particle particle;
                    (particle = (Particle) sideSpawner.get(idx)).advance();
                    if (particle.age >= particle.lifetime) {
                        sideSpawner.remove(particle);
                        idx--;
                    }
                }

                for (int idx = 0; idx < projectileSpawner.size(); idx++) {
                    Effect effect;
                    (effect = (Effect) projectileSpawner.get(idx)).update();
                    Particle particle;
                    (particle = new Particle()).x = effect.x;
                    particle.y = effect.y;
                    particle.vx = 0;
                    particle.vy = -MathUtil.randomInRange(1, 3);
                    particle.lifetime = MathUtil.randomInRange(3, 6);
                    sideSpawner.add(particle);
                    if (effect.elapsed >= effect.duration) {
                        maybeShake(5, 5, 10, false);
                        GameScene.spawnAttack((short) 18, 0, effect.x, effect.y, facing, effectLayer);
                        projectileSpawner.remove(effect);
                        idx--;
                    }
                }

                if (tickCount <= 7 && MathUtil.randomIndex(4) == 0) {
                    Particle particle;
                    (particle = new Particle()).x = posX + MathUtil.randomNonZero(15);
                    particle.y = posY + MathUtil.randomIndex(20);
                    particle.vx = MathUtil.randomNonZero(3);
                    particle.vy = -MathUtil.randomInRange(3, 7);
                    particle.lifetime = MathUtil.randomInRange(6, 10);
                    sideSpawner.add(particle);
                }

                if (tickCount == 9 && !canAct(1)) {
                    selfEntity.canMove = false;
                }
                if (tickCount == 11 && !canAct(1)) {
                    selfEntity.invisible = true;
                }

                if (tickCount == 15) {
                    int baseY = posY - 160 + MathUtil.randomNonZero(20);
                    for (int n = 0; n < randomSource.size(); n++) {
                        Drop drop;
                        CombatEntity target;
                        if ((drop = (Drop) randomSource.get(n)) == null || (target = CombatEntity.findEntity((int) drop.entityId, drop.entityType)) == null)
                            continue;
                        Effect effect = new Effect();
                        int dx = MathUtil.randomNonZero(15);
                        int dy = MathUtil.randomNonZero(10);
                        Effect effect2 = computeVelocityAt(target.posX + dx - target.posX, target.posY + dy - baseY, effect, target.posX, baseY, target.posX + dx, target.posY + dy);
                        projectileSpawner.add(effect2);
                    }
                }

                if (tickCount == 18 && !canAct(1)) {
                    selfEntity.jumpHeight = 0;
                    selfEntity.invisible = false;
                    selfEntity.canMove = true;
                }
                if (tickCount < duration || projectileSpawner.size() != 0 || sideSpawner.size() != 0) break;
                onEnd();
                return;
            }

            case 14:
            case 44: {
                showTargetEffects();
                return;
            }

            case 15:
            case 38: {
                playDefendEffects();
                return;
            }

            case 16:
            case 51: {
                playWarningEffect();
                return;
            }

            case 18: {
                for (int idx = 0; idx < sideSpawner.size(); idx++) {
                    Particle particle;
                    (particle = (Particle) sideSpawner.get(idx)).age++;
                    if (particle.age / 2 >= secondarySprite.frameCount) {
                        sideSpawner.remove(particle);
                        idx--;
                    }
                }

                for (int idx = 0; idx < projectileSpawner.size(); idx++) {
                    Effect effect;
                    (effect = (Effect) projectileSpawner.get(idx)).update();
                    if (tickCount % 2 == 0) {
                        Particle particle;
                        (particle = new Particle()).x = effect.x;
                        particle.y = effect.y;
                        sideSpawner.add(particle);
                    }
                    if (effect.elapsed == effect.duration) {
                        GameScene.spawnAttack((short) 18, 0, effect.x, effect.y, facing, effectLayer);
                        projectileSpawner.remove(effect);
                        idx--;
                    }
                }

                if (tickCount == 8) {
                    Effect effect = new Effect();
                    Effect effect2 = computeVelocityAt(targetX - posX, targetY - posY, effect, posX, posY, targetX, targetY);
                    projectileSpawner.add(effect2);
                }
                if (tickCount < duration || projectileSpawner.size() != 0 || sideSpawner.size() != 0) break;
                onEnd();
                return;
            }

            case 19: {
                playBurstAttackA();
                return;
            }

            case 21:
            case 33: {
                playHealEffect();
                return;
            }

            case 29: {
                chargeTowardTarget();
                return;
            }

            case 30: {
                if (tickCount < duration) break;
                GameScene.spawnAttack((short) 3, 0, posX, posY, facing, effectLayer);
                onEnd();
                return;
            }

            case 31:
            case 55:
            case 56: {
                spawnProjectiles();
                return;
            }

            case 34: {
                updateOpeningPhase();
                return;
            }

            case 35: {
                updateDashPhase();
                return;
            }

            case 41: {
                playSlashCombo();
                return;
            }

            case 42: {
                playBurstAttackB();
                return;
            }

            case 43: {
                playBurstAttackC();
                return;
            }

            case 46: {
                if (tickCount < duration) break;
                onEnd();
                return;
            }

            case 47:
            case 48: {
                ActorSprite self = this;
                if (tickCount == 1) {
                    int offset = 15;
                    if (self.facing == 0) {
                        offset = -15;
                    }
                    GameScene.spawnAttack((short) 30, 0, self.posX + offset, self.posY - self.selfEntity.bodyHeight / 2, 300, self.facing, self.effectLayer);
                }
                if (self.tickCount == 8 && self.selfEntity != null) {
                    int offset = 27;
                    if (self.facing == 0) {
                        offset = -27;
                    }
                    if (self.formId == 47 || self.formId == 48) {
                        int variant = 0;
                        if (self.formId == 48) {
                            variant = 1;
                        }
                        if (!self.canAct(2)) {
                            GameScene.spawnAttack((short) 37, variant, self.posX + offset, self.posY - self.selfEntity.bodyHeight / 2, self.playerEntity.typeId, self.playerEntity.type, self.facing, self.effectLayer);
                        }
                    }
                }
                if (self.tickCount >= self.duration) {
                    self.selfEntity.drawOffsetX = 0;
                    self.onEnd();
                }
                return;
            }

            case 49:
            case 50: {
                updateSpawnQueue();
                return;
            }

            case 52: {
                updateSparks();
                return;
            }

            case 57: {
                showHitSparks();
                return;
            }

            case 58: {
                updateBombs();
                return;
            }

            case 64:
            case 66: {
                showFinalBlow();
                return;
            }

            case 67:
            case 68:
            case 69: {
                stepTargetBurst();
                return;
            }

            case 70: {
                for (int idx = 0; idx < projectileSpawner.size(); idx++) {
                    Particle particle;
                    (particle = (Particle) projectileSpawner.get(idx)).advance();
                    if (particle.age >= particle.lifetime) {
                        if (tickCount < 12) {
                            Particle alias;
                            (alias = configureProjectile(particle)).age = 0;
                        } else {
                            projectileSpawner.remove(particle);
                            idx--;
                        }
                    }
                }

                if (tickCount == 20) {
                    buildTrajectory(playerEntity.posX, playerEntity.posY, playerEntity.posX + spacing * 40, playerEntity.posY, 8, 0);
                }
                // Once the form is over, the player is moved along the stored path one point per tick
                if (tickCount <= duration || offsetTable == null || pathIndex >= offsetTable.length) break;
                playerEntity.posX = offsetTable[pathIndex][0];
                playerEntity.posY = offsetTable[pathIndex][1];
                pathIndex++;
                return;
            }

            case 71:
            case 72:
            case 75:
            case 92:
            case 145:
            case 146:
            case 147:
            case 148: {
                if (tickCount < duration) break;
                if (!canAct(1)) {
                    selfEntity.canAttack = true;
                }
                GameScene.spawnAttack((short) 1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                onEnd();
                return;
            }

            case 73:
            case 78: {
                if (tickCount == 5 || tickCount == 0) {
                    if (!canAct(1)) {
                        selfEntity.canAttack = true;
                    }
                    GameScene.spawnAttack((short) 1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                }
                if (tickCount < duration) break;
                onEnd();
                return;
            }

            case 74: {
                if (tickCount == 3 && !canAct(1)) {
                    int offset = 20;
                    if (facing == 0) {
                        offset = -20;
                    }
                    GameScene.spawnAttack((short) 72, 2, posX + offset, selfEntity.posY - selfEntity.bodyHeight / 2, facing, effectLayer);
                }
                if (tickCount < duration) break;
                if (!canAct(1)) {
                    selfEntity.canAttack = true;
                }
                GameScene.spawnAttack((short) 1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                onEnd();
                return;
            }

            case 76: {
                if (tickCount < duration) break;
                GameScene.spawnAttack((short) 8, 0, targetX, targetY, facing, effectLayer);
                onEnd();
                return;
            }

            case 77: {
                stepCollapse();
                return;
            }

            case 79: {
                if (tickCount == 6 || tickCount == 0) {
                    if (!canAct(1)) {
                        selfEntity.canAttack = true;
                    }
                    GameScene.spawnAttack((short) 1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                }
                if (tickCount < duration) break;
                onEnd();
                return;
            }

            case 80: {
                if (tickCount == 7 || tickCount == 2 || tickCount == 12) {
                    if (!canAct(1)) {
                        selfEntity.canAttack = true;
                    }
                    GameScene.spawnAttack((short) 1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                }
                if (tickCount < duration) break;
                onEnd();
                return;
            }

            case 81:
            case 143:
            case 149: {
                stepRushIdle();
                return;
            }

            case 82:
            case 144: {
                stepChargeIdle();
                return;
            }

            case 83: {
                playStrikeEffect();
                return;
            }

            case 84: {
                stepDashAttack();
                return;
            }

            case 85: {
                stepProjectiles();
                return;
            }

            case 86: {
                stepBlasts();
                return;
            }

            case 87: {
                updateDiveAttack();
                return;
            }

            case 88: {
                playFinisherA();
                return;
            }

            case 89: {
                playFinisherB();
                return;
            }

            case 90:
            case 91: {
                if (tickCount <= duration) break;
                GameScene.spawnAttack((short) 3, 0, targetX, targetY, facing, effectLayer);
                onEnd();
                return;
            }

            case 93: {
                stepLungeReturn();
                return;
            }

            case 94: {
                stepWarnFlash();
                return;
            }

            case 95: {
                stepOrbitShots();
                return;
            }

            case 96: {
                stepWaveBarrage();
                return;
            }

            case 97: {
                stepSpreadVolley();
                return;
            }

            case 98: {
                runPatternE();
                return;
            }

            case 99: {
                if (tickCount == 2 || tickCount == 8) {
                    GameScene.spawnAttack((short) 3, 0, targetX, targetY, facing, effectLayer);
                }
                if (tickCount <= duration) break;
                setAttackState(0, playerEntity);
                onEnd();
                return;
            }

            case 100: {
                runPatternC();
                return;
            }

            case 101: {
                runPatternD();
                return;
            }

            case 102: {
                updateEnemyShots();
                return;
            }

            case 103: {
                runPatternB();
                return;
            }

            case 104: {
                runPatternA();
                return;
            }

            case 105:
            case 107: {
                if (tickCount < duration) break;
                maybeShake(3, 5, 10, false);
                GameScene.spawnAttack((short) 35, 0, posX, posY, facing, effectLayer);
                setAttackState(1, playerEntity);
                onEnd();
                return;
            }

            case 106: {
                runPatternM();
                return;
            }

            case 108: {
                runPatternL();
                return;
            }

            case 109: {
                stepScatterFire();
                return;
            }

            case 110: {
                stepRamCharge();
                return;
            }

            case 111: {
                stepSpikeRow();
                return;
            }

            case 112: {
                runPatternK();
                return;
            }

            case 113:
            case 150:
            case 151:
            case 152:
            case 153: {
                runPatternJ();
                return;
            }

            case 114: {
                runPatternI();
                return;
            }

            case 115: {
                runShotLoop();
                return;
            }

            case 116: {
                runPatternH();
                return;
            }

            case 117: {
                runPatternG();
                return;
            }

            case 118: {
                runPatternF();
                return;
            }

            case 119: {
                runBossAttack();
                return;
            }

            case 120: {
                runBossPattern();
                return;
            }

            case 121: {
                flashEnemies();
                return;
            }

            case 122: {
                updateChargeAttack();
                return;
            }

            case 123: {
                runPathSequence();
                return;
            }

            case 124: {
                updateDiveAttack2();
                return;
            }

            case 125: {
                updateSpecialMove();
                return;
            }

            case 126: {
                updateLeapAttack();
                return;
            }

            case 127: {
                launchProjectiles();
                return;
            }

            case 128: {
                if (tickCount == 0 || tickCount == 8) {
                    GameScene.spawnAttack((short) 8, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                }
                if (tickCount < duration) break;
                onEnd();
                return;
            }

            case 129:
            case 130: {
                if (tickCount == 0 || tickCount == 8 || tickCount == 14) {
                    GameScene.spawnAttack((short) 8, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                }
                if (tickCount < duration) break;
                onEnd();
                return;
            }

            case 131:
            case 132: {
                playCue();
                return;
            }

            case 133: {
                updateBombs2();
                return;
            }

            case 134: {
                updateRain();
                return;
            }

            case 135: {
                updateSpread();
                return;
            }

            case 136: {
                updateCamera();
                return;
            }

            case 137: {
                updateCameraFollow();
                return;
            }

            case 138: {
                updateHitFrames();
                return;
            }

            case 139: {
                updateLightningAttack();
                return;
            }

            case 140: {
                updateStormAttack();
                return;
            }

            case 141: {
                fireVolley();
                return;
            }

            case 142: {
                spawnSparkBurst();
                return;
            }

            case 154: {
                playSpecialStart();
                return;
            }

            case 155: {
                dashToTarget();
                return;
            }

            case 10001: {
                updateProjectiles();
                return;
            }

            case 10002: {
                setCameraPhase();
                return;
            }

            // Time-based forms: they end once their time span has passed
            case 10003:
            case 10017:
            case 10020:
            case 10021:
            case 10022:
            case 10026: {
                if (MainCanvas.lastFrameTime - startTime < phaseCounter) break;
                onEnd();
                return;
            }

            case 10004: {
                spawnRings();
                return;
            }

            case 10005: {
                aimAtTarget();
                return;
            }

            case 10006: {
                ageBlasts();
                return;
            }

            case 10007: {
                fireBurst();
                return;
            }

            case 10008: {
                emitSparks();
                return;
            }

            case 10009: {
                emitWave();
                return;
            }

            case 10010:
            case 10013: {
                showTitle();
                return;
            }

            case 10011:
            case 10024: {
                ageBullets();
                return;
            }

            case 10012: {
                spawnDrops();
                return;
            }

            case 10015: {
                bounceSprites();
                return;
            }

            case 10018: {
                spawnMarkers();
                return;
            }

            case 10019: {
                if (!canAct(1)) {
                    selfEntity.velX = 15 * spacing;
                }
                if (tickCount < duration) break;
                if (!canAct(1)) {
                    selfEntity.velX = 0;
                }
                onEnd();
                return;
            }

            case 10023: {
                updateTargetedShot();
                return;
            }

            case 10025: {
                if (tickCount < duration) break;
                GameScene.spawnAttack((short) 57, 0, targetX, targetY, facing, effectLayer);
                onEnd();
                return;
            }

            case 10027: {
                if (tickCount < duration) break;
                onEnd();
                return;
            }

            default:
                break;
        }
    }

// Effect sprite renderer for actors: picks the draw calls of the current form by form id and tick.
  public final void onTick(Graphics2 params) {
    switch(formId) {
      case 0:
      case 71:
      case 76:
      case 81:
      case 143:
      case 145:
      case 146:
      case 148:
        sprite.drawFrame(tickCount / attackStyle % sprite.frameCount, posX, posY, facing, 3, params);
        break;

      case 1:
      case 37:
        sprite.drawFrame(tickCount / attackStyle % sprite.frameCount, posX, posY, facing, 3, params);

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Particle bullet = (Particle)projectileSpawner.get(i);
          secondarySprite.drawFrame(bullet.age % secondarySprite.frameCount, bullet.x, bullet.y, facing, 3, params);
        }

        break;

      case 2:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Particle bullet = (Particle)projectileSpawner.get(i);
          sprite.drawFrame(bullet.kind, bullet.x, bullet.y, 0, 33, params);
        }

        break;

      case 3:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Particle bullet = (Particle)projectileSpawner.get(i);
          if(bullet.kind == 0) {
            int frame = bullet.age < bullet.lifetime - 3 ? bullet.age % 2 : secondarySprite.frameCount - (bullet.lifetime - bullet.age);
            secondarySprite.drawFrame(frame, bullet.x / 1000, bullet.y / 1000, 0, 3, params);
          } else {
            int frame = bullet.age < bullet.lifetime - 3 ? bullet.age % 3 : sprite.frameCount - (bullet.lifetime - bullet.age);
            sprite.drawFrame(frame, bullet.x / 1000, bullet.y / 1000, 0, 3, params);
          }
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final Particle bullet = (Particle)sideSpawner.get(i);
          secondarySprite.drawFrame(bullet.age, bullet.x, bullet.y, 0, 3, params);
        }

        if(tickCount >= 20 && tickCount <= 33) {
          effectSprite.drawFrame(tickCount / 2 % 3, posX, posY + 8, 0, 33, params);
          break;
        }

        if(tickCount >= 15 && tickCount <= 38) {
          sprite.drawFrame(tickCount / 2 % 3, posX, posY + 3, 0, 33, params);
          break;
        }
        break;

      case 4:
        if(tickCount >= 0 && tickCount < heightTable.length) {
          tertiarySprite.drawFrame(heightTable[tickCount], posX, posY + 4, 0, 33, params);
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final Particle bullet = (Particle)sideSpawner.get(i);
          effectSprite.drawFrame(bullet.age / 2 % effectSprite.frameCount, bullet.x, bullet.y, 0, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Particle bullet = (Particle)projectileSpawner.get(i);
          if(bullet.kind == 0) {
            sprite.drawFrame(0, bullet.x, bullet.y, 0, 3, params);
          } else if(bullet.kind == 1) {
            params.drawRegion(sprite.image, 0, 0, sprite.frameWidth, sprite.frameHeight - bullet.facing, 0, bullet.x, bullet.y, 33);
          }
        }

        break;

      case 5:
        for(int i = 0; i < sideSpawner.size(); i++) {
          final Particle bullet = (Particle)sideSpawner.get(i);
          effectSprite.drawFrame(bullet.age / 2 % effectSprite.frameCount, bullet.x, bullet.y, 0, 3, params);
        }

        if(tickCount >= 20 && tickCount <= 25) {
          sprite.drawFrame(0, posX + patternOffsets[0][0] * spacing, posY + patternOffsets[0][1], facing, 3, params);
        }

        if(tickCount > 25 && tickCount <= 27) {
          sprite.drawFrame(1, posX + patternOffsets[1][0] * spacing, posY + patternOffsets[1][1], facing, 3, params);
        }

        if(tickCount > 27 && tickCount <= 36) {
          secondarySprite.drawFrame((tickCount - 28) / 3, posX + patternOffsets[2][0] * spacing, posY + patternOffsets[2][1], facing, 3, params);
        }
        break;

      case 6:
        if(tickCount >= 30 && tickCount <= 34) {
          sprite.drawFrame((tickCount - 30) / 2, posX, posY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Effect shot = (Effect)projectileSpawner.get(i);
          secondarySprite.drawFrame(shot.kind / 2, shot.x, shot.y, facing, 3, params);
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final Particle bullet = (Particle)sideSpawner.get(i);
          tertiarySprite.drawFrame(bullet.age % tertiarySprite.frameCount, bullet.x, bullet.y, 0, 3, params);
        }

        break;

      case 7:
      case 141:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          Effect shot = (Effect)projectileSpawner.get(i);
          playSprite(params, sprite, shot.kind, shot.x, shot.y);
        }

        break;

      case 9:
      case 53:
      case 63:
        if(tickCount < 3) {
          sprite.drawFrame(tickCount, posX, posY, facing, 3, params);
        } else {
          for(int i = 0; i < projectileSpawner.size(); i++) {
            Effect shot = (Effect)projectileSpawner.get(i);
            secondarySprite.drawFrame(shot.phase % secondarySprite.frameCount, shot.x, shot.y, 0, 3, params);
            if(formId != 9) {
              tertiarySprite.drawFrame(MathUtil.randomIndex(tertiarySprite.frameCount), shot.x, shot.y, 0, 3, params);
            }
          }
        }

        break;

      case 10:
        if(!canAct(1)) {
          if(tickCount >= 7 && tickCount <= 12) {
            sprite.drawFrame((tickCount - 7) / 2, selfEntity.posX, selfEntity.posY, facing, 33, params);
          }

          if(tickCount >= 11 && tickCount <= 16) {
            secondarySprite.drawFrame((tickCount - 11) / 2 % secondarySprite.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight + 5, facing, 33, params);
          }

          if(tickCount >= 34 && tickCount <= 39) {
            secondarySprite.drawFrame((2 - (tickCount - 34)) / 2 % secondarySprite.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight + 5, facing, 33, params);
          }
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Effect shot = (Effect)projectileSpawner.get(i);
          tertiarySprite.drawFrame(shot.phase / 2 % tertiarySprite.frameCount, shot.x, shot.y, facing, 3, params);
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final Particle bullet = (Particle)sideSpawner.get(i);
          effectSprite.drawFrame(bullet.age % effectSprite.frameCount, bullet.x, bullet.y, 0, 3, params);
        }

        break;

      case 11:
        if(tickCount > 5 && tickCount < 16) {
          tertiarySprite.drawFrame(tickCount % tertiarySprite.frameCount, offsetX, savedY, facing, 3, params);
          effectSprite.drawFrame(MathUtil.randomIndex(effectSprite.frameCount), offsetX, savedY, facing, 3, params);
          secondarySprite.drawFrame(tickCount % secondarySprite.frameCount, posX, posY, 0, 33, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Effect shot = (Effect)projectileSpawner.get(i);
          sprite.drawFrame(shot.phase % sprite.frameCount, shot.x, shot.y, 0, 33, params);
        }

        break;

      case 12:
      case 49:
      case 50:
        renderTrail(params);
        break;

      case 13:
        if(!canAct(1)) {
          if(tickCount >= 7 && tickCount <= 12) {
            sprite.drawFrame((tickCount - 7) / 2, selfEntity.posX, selfEntity.posY, facing, 33, params);
          }

          if(tickCount >= 9 && tickCount <= 11) {
            secondarySprite.drawFrame((tickCount - 9) % secondarySprite.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight + 5, facing, 33, params);
          }

          if(tickCount >= 18 && tickCount <= 20) {
            secondarySprite.drawFrame((2 - (tickCount - 18)) % secondarySprite.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight + 5, facing, 33, params);
          }
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Effect shot = (Effect)projectileSpawner.get(i);
          tertiarySprite.drawFrame(shot.phase / 2 % tertiarySprite.frameCount, shot.x, shot.y, facing, 3, params);
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final Particle bullet = (Particle)sideSpawner.get(i);
          effectSprite.drawFrame(bullet.age % effectSprite.frameCount, bullet.x, bullet.y, 0, 3, params);
        }

        break;

      case 16:
      case 51:
        if(tickCount < duration) {
          secondarySprite.drawFrame(tickCount % secondarySprite.frameCount, posX, posY, facing, 3, params);
          if(sprite != null) {
            sprite.drawFrame(MathUtil.randomIndex(sprite.frameCount), posX, posY, facing, 3, params);
          }
        }
        break;

      case 18:
        for(int i = 0; i < sideSpawner.size(); i++) {
          final Particle bullet = (Particle)sideSpawner.get(i);
          secondarySprite.drawFrame(bullet.age / 2 % secondarySprite.frameCount, bullet.x, bullet.y, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Effect shot = (Effect)projectileSpawner.get(i);
          sprite.drawFrame(0, shot.x, shot.y, aimIndex, 3, params);
        }

        break;

      case 19:
        if(!canAct(1)) {
          if(tickCount >= 12 && tickCount <= 30) {
            sprite.drawFrame(tickCount / 2 % sprite.frameCount, selfEntity.posX, selfEntity.posY, 0, 33, params);
          }
        }
        break;

      case 29:
        sprite.drawFrame(tickCount % sprite.frameCount, selfEntity.posX, selfEntity.posY + 5, facing, 33, params);
        break;

      case 30:
        if(tickCount < 3) {
          sprite.drawFrame(tickCount / attackStyle % sprite.frameCount, posX, posY, facing, 3, params);
          break;
        }

        secondarySprite.drawFrame(0, anchorX, anchorY, facing, 3, params);
        break;

      case 31:
      case 55:
      case 56:
        if(tickCount < duration) {
          secondarySprite.drawFrame(tickCount % secondarySprite.frameCount, posX, posY, facing, 3, params);
          if(tertiarySprite != null) {
            tertiarySprite.drawFrame(tickCount % secondarySprite.frameCount, posX, posY, facing, 3, params);
          }
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Effect shot = (Effect)projectileSpawner.get(i);
          sprite.drawFrame(shot.phase % sprite.frameCount, shot.x, shot.y, facing, 3, params);
          if(tertiarySprite != null) {
            tertiarySprite.drawFrame(shot.phase % tertiarySprite.frameCount, shot.x, shot.y, facing, 3, params);
          }
        }
        break;

      case 34:
        if(tickCount <= 1 && selfEntity != null) {
          if(tickCount == 0) {
            secondarySprite.drawFrame(tickCount, posX, posY + selfEntity.bodyHeight / 2, facing, 33, params);
          } else {
            secondarySprite.drawFrame(tickCount, selfEntity.posX, selfEntity.posY, facing, 33, params);
          }
        }

        if(tickCount >= 7 && selfEntity != null) {
          int offset = 16;
          if(facing == 0) {
            offset = -16;
          }
          sprite.drawFrame(2, selfEntity.posX + offset, selfEntity.posY - selfEntity.bodyHeight / 2 + 2, facing, 3, params);
        }
        break;

      case 35:
        if(tickCount == 0 && selfEntity != null) {
          secondarySprite.drawFrame(0, posX, posY + selfEntity.bodyHeight / 2, facing, 33, params);
        }
        if(tickCount >= 5 && selfEntity != null) {
          int offset = 16;
          if(facing == 0) {
            offset = -16;
          }
          sprite.drawFrame(2, selfEntity.posX + offset, selfEntity.posY - selfEntity.bodyHeight / 2 + 2, facing, 3, params);
        }
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Particle bullet = (Particle)projectileSpawner.get(i);
          secondarySprite.drawFrame(bullet.age / 2, bullet.x, bullet.y, facing, 33, params);
        }
        break;

      case 52:
        if(tickCount < duration) {
          secondarySprite.drawFrame(tickCount % secondarySprite.frameCount, posX, posY, facing, 3, params);
          sprite.drawFrame(MathUtil.randomIndex(sprite.frameCount), posX, posY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Particle bullet = (Particle)projectileSpawner.get(i);
          sprite.drawFrame(bullet.age, bullet.x, bullet.y, facing, 3, params);
        }

        break;

      case 57:
      case 64:
      case 66:
        if(tickCount < attackIndex) {
          sprite.drawFrame(0, posX, posY, 0, 3, params);
        }
        break;

      case 58:
        sprite.drawFrame(2, posX, posY, 0, 3, params);
        break;

      case 67:
      case 68:
      case 69:
        playSprite(params, sprite, aimIndex, posX, posY);
        break;

      case 70: {
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Particle bullet = (Particle)projectileSpawner.get(i);
          sprite.drawFrame(bullet.kind, bullet.x, bullet.y, bullet.facing, 3, params);
        }

        if(tickCount > 20) {
          int[] frameTable = null;
          for(int i = 0; i < frameTable.length; i++) {
            secondarySprite.drawFrame(frameTable[0], 20, 20, facing == 0 ? 2 : 0, 3, params);
          }
        }

        break;
      }

      case 72:
      case 92:
        sprite.drawFrame(3, posX, posY, facing, 3, params);
        break;

      case 73:
      case 74:
        if(tickCount < 2) {
          sprite.drawFrame(0, posX, posY, facing, 3, params);
        }
        break;

      case 75:
        if(tickCount < 2) {
          secondarySprite.drawFrame(0, anchorX, anchorY, facing, 3, params);
        }

        sprite.drawFrame(aimIndex, posX, posY, facing, 3, params);
        break;

      case 77: {
        int x1 = posX;
        int y1 = posY;
        if(tickCount > 7) {
          sprite.drawFrame(0, x1, y1, facing, 3, params);
          y1 += 15;
          secondarySprite.drawFrame(0, x1, y1, facing, 3, params);
        }
        break;
      }

      case 82:
      case 144:
        if(tickCount <= duration) {
          sprite.drawFrame(tickCount / attackStyle % sprite.frameCount, posX, posY, facing, 3, params);
        }
        break;

      case 84:
        renderBurst(params);
        break;

      case 85:
        renderSecondaryActors(params);
        break;

      case 86:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Effect shot = (Effect)projectileSpawner.get(i);
          // Visible part of the frame grows with the shot's phase, up to the full frame height.
          int visibleHeight = shot.phase * sprite.frameHeight / 3 + sprite.frameHeight / 3;
          if(visibleHeight > sprite.frameHeight) {
            visibleHeight = sprite.frameHeight;
          }

          params.drawRegion(sprite.image, 0, sprite.frameHeight - visibleHeight + shot.phase % sprite.frameCount * sprite.frameHeight, sprite.frameWidth, visibleHeight, 0, shot.x, shot.y, 33);
        }

        break;

      case 87:
        if(tickCount > 12 && tickCount < 15) {
          sprite.drawFrame(tickCount - 13, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        } else if(tickCount > 22 && tickCount < 25) {
          sprite.drawFrame(tickCount - 23, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        } else if(tickCount > 28 && tickCount < 31) {
          sprite.drawFrame(tickCount - 29, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        } else if(tickCount > 34 && tickCount < 37) {
          sprite.drawFrame(tickCount - 35, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        }
        break;

      case 93:
        if(tickCount > 2 && tickCount < 6) {
          sprite.drawFrame(tickCount - 3, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        }

        if(tickCount > 8 && tickCount < 12) {
          sprite.drawFrame(11 - tickCount, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        }

        if(tickCount > 26 && tickCount < 29) {
          sprite.drawFrame(tickCount - 27, selfEntity.posX, selfEntity.posY - 10, facing, 33, params);
        }
        break;

      case 94:
        if(tickCount <= 3) {
          sprite.drawFrame(tickCount / 2, posX, posY, facing, 33, params);
        }

        if(tickCount > 3 && tickCount <= 7) {
          sprite.drawFrame((tickCount - 4) / 2, posX, posY, facing == 0 ? 2 : 0, 33, params);
        }
        break;

      case 95:
        if(tickCount < 2) {
          sprite.drawFrame(tickCount, posX, posY + 3, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          Effect shot = (Effect)projectileSpawner.get(i);
          sprite.drawFrame(shot.kind, shot.x, shot.y, facing, 3, params);
        }
        break;

      case 96:
        renderSlashEffects(params);
        break;

      case 97:
        if(tickCount < 4) {
          tertiarySprite.drawFrame(tickCount, posX, posY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Effect shot = (Effect)projectileSpawner.get(i);
          if(shot.kind == 0) {
            sprite.drawFrame(tickCount % sprite.frameCount, shot.x, shot.y, facing, 3, params);
          } else {
            secondarySprite.drawFrame(tickCount % secondarySprite.frameCount, shot.x, shot.y, facing, 3, params);
          }
        }
        break;

      case 98:
        if(tickCount < 5) {
          secondarySprite.drawFrame(tickCount % secondarySprite.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight, 0, 33, params);
        }

        if(tickCount >= 10 && tickCount <= 14) {
          sprite.drawFrame(tickCount % sprite.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight, 0, 33, params);
        }
        break;

      case 99: {
        int frame = tickCount % 4;
        if(frame < 4 && tickCount < 8) {
          sprite.drawFrame(frame, posX, posY - (frame << 1) + 5, facing, 3, params);
          int mirror = 1;
          if(facing == 2) {
            mirror = 3;
          }

          sprite.drawFrame(frame, posX, posY - (frame << 1) - 15, mirror, 3, params);
        }
        break;
      }

      case 100:
        if(tickCount >= 5 && tickCount <= 11) {
          sprite.drawFrame(0, selfEntity.posX, selfEntity.posY, facing, 33, params);
        }
        break;

      case 101:
        if(tickCount >= 6 && tickCount <= 15) {
          int frame = (tickCount - 2) % 4;
          sprite.drawFrame(frame, selfEntity.posX + anchorX, selfEntity.posY - selfEntity.bodyHeight / 2 - (frame << 1) + 5, facing, 3, params);
          int mirror = 1;
          if(facing == 2) {
            mirror = 3;
          }
          sprite.drawFrame(frame, selfEntity.posX + anchorX, selfEntity.posY - selfEntity.bodyHeight / 2 - (frame << 1) - 15, mirror, 3, params);
        }
        break;

      case 102:
        if(tickCount < 4) {
          tertiarySprite.drawFrame(tickCount, posX, posY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Effect shot = (Effect)projectileSpawner.get(i);
          sprite.drawFrame(shot.phase % sprite.frameCount, shot.x, shot.y, facing, 3, params);
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final Particle bullet = (Particle)sideSpawner.get(i);
          secondarySprite.drawFrame((bullet.age + bullet.kind) % secondarySprite.frameCount, bullet.x, bullet.y, facing, 3, params);
        }

        break;

      case 103:
        if(tickCount < 4) {
          secondarySprite.drawFrame(0, posX, posY, facing, 33, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Particle bullet = (Particle)projectileSpawner.get(i);
          int transform = facing;
          if(bullet.kind == 2) {
            transform = 5;
          }

          sprite.drawFrame(bullet.kind, bullet.x, bullet.y, transform, 3, params);
        }

        break;

      case 104:
        if(tickCount < 8 && tickCount % 2 == 1) {
          secondarySprite.drawFrame(0, posX, posY, facing, 33, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Particle bullet = (Particle)projectileSpawner.get(i);
          if(bullet.kind == 4) {
            secondarySprite.drawFrame(0, bullet.x, bullet.y, facing, 33, params);
          } else {
            int transform = bullet.facing;
            int frame = bullet.kind;
            if(bullet.kind == 2) {
              transform = 5;
            } else if(bullet.kind == 3) {
              frame = 2;
            }
            sprite.drawFrame(frame, bullet.x, bullet.y, transform, 3, params);
          }
        }
        break;

      case 106:
        if(tickCount < 10 || tickCount % 4 > 1) {
          for(int i = 0; i < projectileSpawner.size(); i++) {
            final Particle bullet = (Particle)projectileSpawner.get(i);
            sprite.drawFrame((tickCount / 2 + bullet.kind) % 3, bullet.x, bullet.y, facing, 3, params);
          }
        }

        for(int i = 0; i < sideSpawner.size(); i++) {
          final Effect shot = (Effect)sideSpawner.get(i);
          sprite.drawFrame((tickCount + shot.kind) % 3, shot.x, shot.y - 4, facing, 3, params);
          if(shot.phase % 2 == 0) {
            secondarySprite.drawFrame(0, shot.x, shot.y + 4, facing, 3, params);
          }
        }

        break;

      case 107:
        if(tickCount < 4) {
          sprite.drawFrame(tickCount / 2, posX, posY, facing, 33, params);
        }
        break;

      case 108:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Particle bullet = (Particle)projectileSpawner.get(i);
          sprite.drawFrame((bullet.kind + tickCount / bullet.facing) % sprite.frameCount, bullet.x, bullet.y, facing, 3, params);
        }
        break;

      case 109:
        renderWaveProjectiles(params);
        break;

      case 110:
        renderActors(params);
        break;

      case 111:
        renderMarker(params);
        break;

      case 112:
        sprite.drawFrame(tickCount / attackStyle % sprite.frameCount, posX, posY, facing, 3, params);
        break;

      case 113:
      case 150:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Effect shot = (Effect)projectileSpawner.get(i);
          sprite.drawFrame(tickCount % sprite.frameCount, shot.x, shot.y, facing, 3, params);
        }

        break;

      case 114:
      case 115:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Effect shot = (Effect)projectileSpawner.get(i);
          sprite.drawFrame(4, shot.x, shot.y, facing, 3, params);
        }
        break;

      case 116:
        if(tickCount >= 11 && tickCount <= 16) {
          sprite.drawFrame((tickCount - 11) / 3, posX + anchorX, posY, facing, 3, params);
        } else if(tickCount >= 26 && tickCount <= 31) {
          sprite.drawFrame((tickCount - 26) / 3, posX + anchorX, posY, facing, 3, params);
        }
        break;

      case 117:
        renderAuraFrames(params);
        break;

      case 118:
        sprite.drawFrame(tickCount / 2, posX, posY, facing, 3, params);
        break;

      case 119:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          Effect shot = (Effect)projectileSpawner.get(i);
          sprite.drawFrame(0, shot.x, shot.y, shot.direction, 3, params);
          secondarySprite.drawFrame(0, shot.x, shot.y + 30, shot.direction, 3, params);
          if(tickCount % 2 == 0) {
            if(shot.direction == 0) {
              tertiarySprite.drawFrame(MathUtil.randomIndex(2), shot.x - 25, shot.y, 5, 3, params);
            } else if(shot.direction == 2) {
              tertiarySprite.drawFrame(MathUtil.randomIndex(2), shot.x + 25, shot.y, 6, 3, params);
            }
          }
        }

        break;

      case 120:
        if(tickCount <= 9) {
          secondarySprite.drawFrame(0, posX + patternOffsets[2][0], posY + patternOffsets[2][1], facing, 3, params);
        } else if(tickCount >= 10 && tickCount <= 11) {
          sprite.drawFrame(0, posX + patternOffsets[0][0], posY + patternOffsets[0][1], facing, 3, params);
          secondarySprite.drawFrame(1, posX + patternOffsets[3][0], posY + patternOffsets[3][1], facing, 3, params);
        } else if(tickCount >= 12 && tickCount <= 13) {
          sprite.drawFrame(1, posX + patternOffsets[1][0], posY + patternOffsets[1][1], facing, 3, params);
          secondarySprite.drawFrame(2, posX + patternOffsets[4][0], posY + patternOffsets[4][1], facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          Particle bullet = (Particle)projectileSpawner.get(i);
          tertiarySprite.drawFrame(bullet.kind, bullet.x, bullet.y, facing, 33, params);
        }
        break;

      case 121:
        if(tickCount >= 13) {
          sprite.drawFrame(tickCount / 2 % sprite.frameCount, posX, posY, facing, 3, params);
        }
        break;

      case 122:
        if(tickCount >= 16) {
          sprite.drawFrame(tickCount / 2 % sprite.frameCount, posX, posY, facing, 3, params);
          secondarySprite.drawFrame(tickCount / 2 % 2, anchorX, anchorY, facing, 0, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Effect shot = (Effect)projectileSpawner.get(i);
          tertiarySprite.drawFrame(shot.phase % tertiarySprite.frameCount, shot.x, shot.y, facing, 33, params);
        }

        break;

      case 123:
        if(tickCount >= 29 && tickCount <= 31 || tickCount >= 44 && tickCount <= 46) {
          auxSprite.drawFrame(0, selfEntity.posX, selfEntity.posY, facing, 33, params);
        }

        if(tickCount >= 16 && tickCount <= 31 || tickCount >= 46) {
          sprite.drawFrame(tickCount / 2 % sprite.frameCount, posX, posY, facing, 3, params);
          secondarySprite.drawFrame(tickCount / 2 % 2, anchorX, anchorY, facing, 0, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          Particle bullet = (Particle)projectileSpawner.get(i);
          if(bullet.age >= 3 && (bullet.age - 3) / 2 < 3) {
            tertiarySprite.drawFrame((bullet.age - 3) / 2, bullet.x, bullet.y, facing, 3, params);
          }

          if(bullet.age / 2 < 3) {
            effectSprite.drawFrame(bullet.age / 2, bullet.x, bullet.y, facing, 3, params);
          }
        }
        break;

      case 124:
        if(tickCount >= 20 && tickCount <= 25) {
          sprite.drawFrame(0, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight, facing, 33, params);
        }
        break;

      case 125:
        if(selfEntity.invisible) {
          sprite.drawFrame(0, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight, facing, 33, params);
        }
        break;

      case 126:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          projectileSpawner.get(i);
          sprite.drawFrame(2, posX, posY, 0, 3, params);
        }

        if(selfEntity.invisible) {
          secondarySprite.drawFrame(0, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight, facing, 33, params);
        }
        break;

      case 127:
        if(tickCount >= 7 && tickCount <= 15) {
          sprite.drawFrame(tickCount / 2 % sprite.frameCount, selfEntity.posX + spacing * 40, selfEntity.posY - selfEntity.bodyHeight / 2 - 10, facing, 3, params);
        }

        if(tickCount >= 15) {
          secondarySprite.drawFrame(tickCount / 2 % secondarySprite.frameCount, posX, posY, facing, 3, params);
        }
        break;

      case 133:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          Effect shot = (Effect)projectileSpawner.get(i);
          sprite.drawFrame((shot.kind + shot.phase / 2) % sprite.frameCount, shot.x + MathUtil.randomNonZero(3), shot.y + MathUtil.randomNonZero(3), shot.direction, 3, params);
        }

        if(tickCount >= 7 && tickCount <= 9) {
          secondarySprite.drawFrame(tickCount - 7, posX + spacing * 17, posY, facing == 2 ? 0 : 2, 3, params);
        }

        if(tickCount >= 15 && tickCount <= 17) {
          secondarySprite.drawFrame(tickCount - 15, posX + spacing * 17, posY, facing == 2 ? 0 : 2, 3, params);
        }
        break;

      case 134:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          Effect shot = (Effect)projectileSpawner.get(i);
          if(shot.variant == 1) {
            tertiarySprite.drawOverlay(shot.kind % tertiarySprite.frameCount, shot.x + MathUtil.randomNonZero(5), shot.y + MathUtil.randomNonZero(5), shot.direction, 3, params);
          } else {
            sprite.drawFrame((shot.kind + shot.phase / 2) % sprite.frameCount, shot.x + MathUtil.randomNonZero(5), shot.y + MathUtil.randomNonZero(5), shot.direction, 3, params);
          }
        }

        if(tickCount >= 7 && tickCount <= 9) {
          secondarySprite.drawFrame(tickCount - 7, posX + spacing * 17, posY, facing == 2 ? 0 : 2, 3, params);
        }

        if(tickCount >= 15 && tickCount <= 17) {
          secondarySprite.drawFrame(tickCount - 15, posX + spacing * 17, posY, facing == 2 ? 0 : 2, 3, params);
        }

        if(!canAct(1) && tickCount >= 25 && tickCount <= 27) {
          secondarySprite.drawFrame(tickCount - 15, posX + spacing * 17, posY - selfEntity.jumpHeight, facing == 2 ? 0 : 2, 3, params);
        }
        break;

      case 135:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          Effect shot = (Effect)projectileSpawner.get(i);
          sprite.drawFrame(shot.kind % sprite.frameCount, shot.x + MathUtil.randomNonZero(5), shot.y + MathUtil.randomNonZero(5), shot.direction, 3, params);
        }

        if(tickCount >= 9 && tickCount <= 11) {
          secondarySprite.drawFrame(tickCount - 9, posX + spacing * 17, posY, facing == 2 ? 0 : 2, 3, params);
        }

        if(tickCount >= 19 && tickCount <= 21) {
          secondarySprite.drawFrame(tickCount - 19, posX + spacing * 17, posY, facing == 2 ? 0 : 2, 3, params);
        }

        if(!canAct(1) && tickCount >= 34 && tickCount <= 36) {
          secondarySprite.drawFrame(tickCount - 34, posX + spacing * 17, posY - selfEntity.jumpHeight, facing == 2 ? 0 : 2, 3, params);
        }
        break;

      case 136:
        if(tickCount == 4 || tickCount == 8 || tickCount == 14 || tickCount == 18) {
          secondarySprite.drawFrame(0, selfEntity.posX, selfEntity.posY, facing, 33, params);
        }
        if(tickCount == 5 || tickCount == 7 || tickCount == 15 || tickCount == 17) {
          sprite.drawFrame(0, selfEntity.posX, selfEntity.posY, 0, 33, params);
        }
        break;

      case 137:
        if(tickCount == 4 || tickCount == 8 || tickCount == 14 || tickCount == 18) {
          secondarySprite.drawFrame(0, selfEntity.posX, selfEntity.posY, facing, 33, params);
        }

        if(tickCount == 5 || tickCount == 7 || tickCount == 15 || tickCount == 17) {
          sprite.drawFrame(0, selfEntity.posX, selfEntity.posY, 0, 33, params);
        }
        break;

      case 138:
        if(tickCount == 4 || tickCount == 8 || tickCount == 19 || tickCount == 23 || tickCount == 35 || tickCount == 39) {
          secondarySprite.drawFrame(0, selfEntity.posX, selfEntity.posY, facing, 33, params);
        }

        if(tickCount == 5 || tickCount == 7 || tickCount == 20 || tickCount == 22 || tickCount == 36 || tickCount == 38) {
          sprite.drawFrame(0, selfEntity.posX, selfEntity.posY, 0, 33, params);
        }
        break;

      case 139:
        if(tickCount > 12 && tickCount < 26) {
          tertiarySprite.drawFrame(tickCount % tertiarySprite.frameCount, offsetX, savedY, facing, 3, params);
          effectSprite.drawFrame(MathUtil.randomIndex(effectSprite.frameCount), offsetX, savedY, facing, 3, params);
          secondarySprite.drawFrame(tickCount % secondarySprite.frameCount, posX, posY, 0, 33, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          Effect shot = (Effect)projectileSpawner.get(i);
          sprite.drawFrame(shot.phase % sprite.frameCount, shot.x, shot.y, 0, 33, params);
          effectSprite.drawFrame(MathUtil.randomIndex(effectSprite.frameCount), shot.x + MathUtil.randomNonZero(10), shot.y - MathUtil.randomIndex(10), 0, 33, params);
        }

        break;

      case 140:
        if(tickCount > 12 && tickCount < 40) {
          tertiarySprite.drawFrame(tickCount % tertiarySprite.frameCount, offsetX, savedY, facing, 3, params);
          effectSprite.drawFrame(MathUtil.randomIndex(effectSprite.frameCount), offsetX, savedY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          Effect shot = (Effect)projectileSpawner.get(i);
          spriteFrames[2].drawFrame(shot.phase % spriteFrames[2].frameCount, shot.x, shot.y, 0, 3, params);
        }

        if(tickCount >= 32 && tickCount <= 36 && (!canAct(2) && MathUtil.randomIndex(4) != 0)) {
          int count = MathUtil.randomInRange(1, 5);
          for(int i = 0; i < count; i++) {
            int x = MathUtil.randomSigned(0, 25) + playerEntity.posX;
            spriteFrames[1].drawFrame(MathUtil.randomIndex(spriteFrames[1].frameCount), x, playerEntity.posY - 70, 0, 0, params);
          }
        }

        if(tickCount >= 20 && tickCount <= 38) {
          if(tickCount >= 24 && tickCount < 36) {
            if(tickCount < 28) {
              spriteFrames[0].drawFrame(1, playerEntity.posX, playerEntity.posY - 60, 0, 33, params);
              break;
            }

            if(tickCount < 36) {
              spriteFrames[0].drawFrame(2, playerEntity.posX, playerEntity.posY - 60, 0, 33, params);
              break;
            }
            break;
          }
          spriteFrames[0].drawFrame(0, playerEntity.posX, playerEntity.posY - 60, 0, 33, params);
        }
        break;

      case 142:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          Effect shot = (Effect)projectileSpawner.get(i);
          sprite.drawFrame((shot.kind + tickCount) % sprite.frameCount, shot.x / 10, shot.y / 10, shot.direction, 3, params);
        }

        break;

      case 147:
        sprite.drawFrame(5, posX, posY, facing, 3, params);
        break;

      case 149: {
        int frame = tickCount;
        if(frame > 2) {
          frame = 2;
        }
        sprite.drawFrame(frame, posX, posY, facing, 3, params);
        break;
      }

      case 151:
      case 152:
      case 153:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          Effect shot = (Effect)projectileSpawner.get(i);
          sprite.drawFrame(aimIndex * 3 + tickCount / 2 % 2, shot.x, shot.y, facing, 3, params);
        }
        break;

      case 154:
        sprite.drawFrame(tickCount % sprite.frameCount, posX, posY, facing, 3, params);
        break;

      case 155: {
        int frameIndex = 0;

        if(tickCount < 2 || tickCount > 5) {
          sprite.drawFrame(tickCount % sprite.frameCount, posX + offsetX, posY, facing, 3, params);
        }

        if(tickCount < 6 && tickCount > 1) {
          frameIndex = tickCount;
          if(tickCount > 3) {
            frameIndex++;
          }

          secondarySprite.drawFrame(frameIndex % 2, posX + offsetX, posY, 0, 3, params);
        }
        break;
      }

      case 10001:
        renderCharging(params);
        break;

      case 10002:
        if(tickCount < 6) {
          sprite.drawFrame(tickCount % sprite.frameCount, posX, posY - selfEntity.jumpHeight, facing, 33, params);
        }

        if(tickCount >= 13 && tickCount <= 18) {
          secondarySprite.drawFrame(tickCount % secondarySprite.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.jumpHeight, facing, 33, params);
        }
        break;

      case 10003:
        renderIntro(params);
        break;

      case 10004:
        if(tickCount < 4) {
          secondarySprite.drawFrame(tickCount / 2 % secondarySprite.frameCount, posX, posY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Particle bullet = (Particle)projectileSpawner.get(i);
          sprite.drawFrame(bullet.age / 2 % sprite.frameCount, bullet.x, bullet.y, facing, 33, params);
        }

        break;

      case 10006:
      case 10011:
        for(int i = 0; i < burstSpawner.size(); i++) {
          Effect shot = (Effect)burstSpawner.get(i);
          secondarySprite.drawFrame(shot.kind + shot.phase / 3 % 2, shot.x, shot.y, 0, 40, params);
          secondarySprite.drawFrame(shot.kind + shot.phase / 3 % 2, shot.x, shot.y, 2, 36, params);
          secondarySprite.drawFrame(shot.kind + shot.phase / 3 % 2, shot.x, shot.y, 1, 24, params);
          secondarySprite.drawFrame(shot.kind + shot.phase / 3 % 2, shot.x, shot.y, 3, 0, params);
        }
        break;

      case 10007:
        for(int i = 0; i < burstSpawner.size(); i++) {
          Effect shot = (Effect)burstSpawner.get(i);
          sprite.drawFrame(shot.phase / 2 % sprite.frameCount, shot.x, shot.y, facing, 33, params);
          secondarySprite.drawFrame(shot.phase / 2 % secondarySprite.frameCount, shot.x, shot.y, facing, 3, params);
        }
        break;

      case 10008:
        for(int i = 0; i < sideSpawner.size(); i++) {
          final Particle bullet = (Particle)sideSpawner.get(i);
          sprite.drawFrame(bullet.kind, bullet.x, bullet.y, facing, 3, params);
        }

        break;

      case 10010:
      case 10013:
        sprite.drawFrame(MainCanvas.frameCounter / attackStyle % sprite.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 2, facing, 3, params);
        break;

      case 10012:
        if(tickCount <= duration) {
          sprite.drawFrame(1, anchorX / 1000, anchorY, facing, 3, params);
        }

        for(int i = 0; i < projectileSpawner.size(); i++) {
          Particle bullet = (Particle)projectileSpawner.get(i);
          bullet.sprite.drawFrame(bullet.age / 2, bullet.x, bullet.y, facing, 3, params);
        }

        break;

      case 10015:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Particle bullet = (Particle)projectileSpawner.get(i);
          sprite.drawFrame(bullet.kind, selfEntity.posX, selfEntity.posY + bullet.y, facing, 33, params);
        }

        break;

      case 10017:
        sprite.drawFrame(MainCanvas.frameCounter / attackStyle % sprite.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 4, facing, 3, params);
        break;

      case 10018:
        for(int i = 0; i < projectileSpawner.size(); i++) {
          final Particle bullet = (Particle)projectileSpawner.get(i);
          sprite.drawFrame(bullet.kind, bullet.x, bullet.y, facing, 33, params);
        }

        break;

      case 10020:
      case 10021:
      case 10022:
      case 10026:
        sprite.drawFrame(MainCanvas.frameCounter / attackStyle % sprite.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 2, facing, 3, params);
        break;

      case 10024:
        sprite.drawFrame(MainCanvas.frameCounter / attackStyle % sprite.frameCount, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 2, facing, 3, params);
        for(int i = 0; i < burstSpawner.size(); i++) {
          Effect shot = (Effect)burstSpawner.get(i);
          secondarySprite.drawFrame(shot.kind + shot.phase / 3 % 2, shot.x, shot.y, 0, 40, params);
          secondarySprite.drawFrame(shot.kind + shot.phase / 3 % 2, shot.x, shot.y, 2, 36, params);
          secondarySprite.drawFrame(shot.kind + shot.phase / 3 % 2, shot.x, shot.y, 1, 24, params);
          secondarySprite.drawFrame(shot.kind + shot.phase / 3 % 2, shot.x, shot.y, 3, 0, params);
        }
        break;

      case 10025:
        sprite.drawFrame(tickCount / 2 % sprite.frameCount, posX, posY, facing, 3, params);
        break;

      default:
        break;
    }
  }

	private void playSlashCombo() {
		if (this.tickCount == 1) {
			GameScene.spawnAttack((short) 16, 0, this.selfEntity.posX,
					this.selfEntity.posY - this.selfEntity.jumpHeight
					- this.selfEntity.bodyHeight / 2,
					this.facing, this.effectLayer);
		}

		if (this.tickCount == 2) {
			GameScene.spawnAttack((short) 26, 1, this.playerEntity.posX,
					this.playerEntity.posY, (byte) 0, this.effectLayer);
		}

		if (this.tickCount == 4) {
			int offset = 10;
			if (this.facing == 0) {
				offset = -10;
			}

			GameScene.spawnAttack((short) 16, 1, this.selfEntity.posX + offset,
					this.selfEntity.posY - this.selfEntity.jumpHeight
					- this.selfEntity.bodyHeight / 2,
					this.facing, this.effectLayer);
		}

		if (this.tickCount == 5) {
			GameScene.spawnAttack((short) 26, 1, this.playerEntity.posX,
					this.playerEntity.posY, (byte) 2, this.effectLayer);
		}

		if (this.tickCount >= this.duration) {
			onEnd();
		}
	}

	public final void onFinish() {
		onEnd();
	}

	public final void onEnd() {
		if (!this.isRemoved) {
			if (this.randomSource != null && this.randomSource.size() != 0) {
				for (int i = 0; i < this.randomSource.size(); ++i) {
					Drop drop;
					CombatEntity target;
					if ((target = CombatEntity.findEntity(
							(int) (drop = (Drop) this.randomSource.elementAt(i)).entityId,
							drop.entityType)) == null
							|| target.isPushLocked()) {
						continue;
					}

					applyDamageEffects(drop, target, this.selfEntity,
							this.effectLayer);
					if (target.savedExp <= 0 && target.state != 4) {
						target.knockBack(this.selfEntity);
					}

					int hitType = 2;
					String displayValue = new StringBuffer()
							.append(drop.damage).toString();
					if (this.selfEntity.type == 1) {
						hitType = 6;
						displayValue = new StringBuffer("-")
								.append(drop.damage).toString();
					}

					// Damage numbers are shown for the local player's fights, or for all when not in low graphics mode
					if (this.selfEntity == GameScene.playerEntity
							|| target == GameScene.playerEntity
							|| !MainCanvas.lowGraphics) {
						if (drop.damage == 0) {
							GameScene.showFloatingText(Strings.noDamageLabel,
									target.posX, target.posY - target.bodyHeight,
									(byte) hitType);
						} else {
							GameScene.showFloatingText(displayValue,
									target.posX, target.posY - target.bodyHeight,
									(byte) hitType);
						}
					}
				}
			}
		}

		this.projectileSpawner.removeAllElements();
		this.sideSpawner.removeAllElements();
		this.isFrozen = true;
		this.tickCount = -1;
	}

	private void playSpecialStart() {
		if (!canAct(1)) {
			this.selfEntity.invisible = true;
			this.selfEntity.state = 2;
			this.selfEntity.velX = this.velocityX;
		}

		if (this.tickCount >= this.duration) {
			if (!canAct(1)) {
				this.selfEntity.invisible = false;
				this.selfEntity.state = 0;
			}

			GameScene.spawnAttack((short) 86, 0,
					this.posX + (this.facing == 0 ? 20 : -20), this.posY,
					this.facing, this.effectLayer);
			GameScene.spawnAttack((short) 9, 0, this.targetX,
					this.targetY + 25, this.facing, this.effectLayer);
			onEnd();
		}
	}

	private void dashToTarget() {
		if (this.tickCount < 2) {
			this.offsetX = -3 + this.tickCount * 3;
		}

		if (this.tickCount == 4) {
			int sx = this.posX;
			int ex = this.targetX;
			int sy = this.posY;
			int ey = this.targetY + this.initialScale / 2;
			if (this.selfEntity == GameScene.playerEntity) {
				if (CombatEntity.distance(sx, sy, sx, sy) <= 30) {
					this.selfEntity.posX = ex;
					this.selfEntity.posY = ey;
				}

				int distance;
				if ((distance = MathUtil.abs(sx - ex)) < MathUtil.abs(sy - ey)) {
					distance = MathUtil.abs(sy - ey);
				}

				int steps;
				if ((steps = distance / 20) == 0) {
					steps = 1;
				}

				int dx = (ex - sx) / steps;
				int dy = (ey - sy) / steps;

				// Move the local player in steps, reporting each intermediate position
				for (int i = 0; i < steps; ++i) {
					this.selfEntity.posX += dx;
					this.selfEntity.posY += dy;
					PacketSender.getInstance()
							.sendShortPair((short) this.selfEntity.posX,
									(short) this.selfEntity.posY);
				}

				this.selfEntity.posX = ex;
				this.selfEntity.posY = ey;
				PacketSender.getInstance().sendShortPair(
						(short) this.selfEntity.posX,
						(short) this.selfEntity.posY);
			} else {
				this.selfEntity.posX = ex;
				this.selfEntity.posY = ey;
			}
			this.offsetX = 0;
			this.posX = this.targetX;
			this.posY = this.targetY;
		}

		if (this.tickCount > 5) {
			this.offsetX = 3 - (this.tickCount - 5) * 3;
		}

		if (this.tickCount >= this.duration) {
			if (!canAct(1)) {
				this.selfEntity.invisible = false;
				if (this.selfEntity.behavior != null) {
					this.selfEntity.behavior.setActive(true);
				}
			}

			if (!canAct(2)) {
				GameScene.spawnAttack((short) 9, 0,
						this.playerEntity.posX, this.playerEntity.posY + 25,
						this.facing, this.effectLayer);
			}

			GameScene.spawnAttack((short) 86, 0,
					this.posX + (this.facing == 0 ? -10 : 10),
					this.posY - 25, this.facing, this.effectLayer);
			onEnd();
		}
	}

	private void fireProjectiles() {
		for (int i = 0; i < this.projectileSpawner.size(); ++i) {
			Effect es;
			(es = (Effect) this.projectileSpawner.elementAt(i)).update();
			if (es.elapsed >= es.duration) {
				this.projectileSpawner.removeElement(es);
				GameScene.spawnAttack((short) 1, 0, es.x, es.y,
						this.facing, this.effectLayer);
				--i;
			}
		}

		if (this.tickCount == 10 || this.tickCount == 13 || this.tickCount == 16
				|| this.tickCount == 19) {
			if (!canAct(2)) {
				this.targetX = this.playerEntity.posX;
				this.targetY = this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2
						+ MathUtil.randomNonZero(8);
			}

			faceTargetDirection();
			if (!canAct(1)) {
				this.selfEntity.moveMode = this.facing;
			}

			int dx = this.targetX - this.posX;
			int dy = this.targetY - this.posY;
			int angle = MathUtil.atan2Deg(dx, dy);
			Effect es;
			(es = computeVelocity(dx, dy, new Effect())).frame = distanceToFrame(angle);
			this.projectileSpawner.addElement(es);
			GameScene.spawnAttack((short) 3, 0, this.posX, this.posY,
					this.facing, this.effectLayer);
			GameScene.spawnAttack((short) 93, 2, this.posX, this.posY,
					this.facing, this.effectLayer);
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			onEnd();
		}
	}

	private void fireVolley() {
		for (int i = 0; i < this.projectileSpawner.size(); ++i) {
			Effect es;
			(es = (Effect) this.projectileSpawner.elementAt(i)).update();
			if (es.elapsed >= es.duration) {
				GameScene.spawnAttack((short) 81, 0, es.x, es.y,
						this.facing, this.effectLayer);
				GameScene.spawnAttack((short) 1, 0, es.x, es.y,
						this.facing, this.effectLayer);
				this.projectileSpawner.removeElement(es);
				--i;
			}
		}

		if (this.tickCount == 14 || this.tickCount == 19 || this.tickCount == 24
				|| this.tickCount == 29) {
			if (!canAct(3)) {
				this.targetX = this.playerEntity.posX;
				this.targetY = this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2
						+ MathUtil.randomNonZero(8);
				this.posY = this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 6;
				if (this.facing == 0) {
					this.posX = this.selfEntity.posX - 22;
				} else {
					this.posX = this.selfEntity.posX + 22;
				}
			}

			GameScene.spawnAttack((short) 3, 0, this.posX, this.posY,
					this.facing, this.effectLayer);
			faceTargetDirection();
			if (!canAct(1)) {
				this.selfEntity.moveMode = this.facing;
			}

			int counter = 1;
			if (this.tickCount == 19 || this.tickCount == 29) {
				counter = 2;
			}

			for (int shot = 0; shot < counter; ++shot) {
				if (shot == 1) {
					this.posY -= 10;
				}

				int dx = this.targetX - this.posX;
				int dy = this.targetY - this.posY;
				int angle = MathUtil.atan2Deg(dx, dy);
				Effect es;
				(es = computeVelocity(dx, dy, new Effect())).frame = distanceToFrame(angle);
				this.projectileSpawner.addElement(es);
			}
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			onEnd();
		}
	}

	private void spawnSparkBurst() {
		for (int i = 0; i < this.projectileSpawner.size(); ++i) {
			Effect es;
			(es = (Effect) this.projectileSpawner.elementAt(i)).update();
			if (es.elapsed >= es.duration) {
				this.projectileSpawner.removeElement(es);
				--i;
			}
		}

		if (this.tickCount > 19 && this.tickCount % 3 == 0 && this.tickCount <= 36) {
			GameScene.spawnAttack((short) 3, 0, this.posX, this.posY,
					this.facing, this.effectLayer);
			int count = MathUtil.randomInRange(6, 9);

			for (int i = 0; i < count; ++i) {
				Effect es;
				(es = new Effect()).fixedX = this.posX * 10;
				es.fixedY = this.posY * 10;
				es.velocityX = this.spacing * 10 * this.stepSize
						+ MathUtil.randomNonZero(7);
				es.velocityY = -(count * 13) / 2 + i * 13;
				es.frame = 0;
				es.duration = 16;
				es.direction = this.facing;
				this.projectileSpawner.addElement(es);
			}

			maybeShake(5, 5, 10, true);
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			onEnd();
		}
	}

	private void showHitSparks() {
		if (this.tickCount == 3) {
			GameScene.spawnAttack((short) 3, 0, this.posX, this.posY,
					this.facing, this.effectLayer);
		}

		if (this.tickCount == this.duration - 2) {
			GameScene.spawnAttack((short) 1, 0, this.targetX + MathUtil
					.randomNonZero(12), this.targetY
					+ MathUtil.randomNonZero(12), this.facing,
					this.effectLayer);
			GameScene.spawnAttack((short) 93, 1, this.targetX + MathUtil
					.randomNonZero(12), this.targetY
					+ MathUtil.randomNonZero(12), this.facing,
					this.effectLayer);
		}

		if (this.tickCount >= this.duration) {
			GameScene.spawnAttack((short) 1, 0, this.targetX + MathUtil
					.randomNonZero(12), this.targetY
					+ MathUtil.randomNonZero(12), this.facing,
					this.effectLayer);
			GameScene.spawnAttack((short) 93, 1, this.targetX + MathUtil
					.randomNonZero(12), this.targetY
					+ MathUtil.randomNonZero(12), this.facing,
					this.effectLayer);
			onEnd();
		}
	}

	private void showFinalBlow() {
		if (this.tickCount == 1) {
			GameScene.spawnAttack((short) 5, 0, this.posX, this.posY,
					this.facing, this.effectLayer);
		}

		if (this.tickCount >= this.duration) {
			GameScene.spawnAttack((short) 1, 0, this.targetX + MathUtil
					.randomNonZero(12), this.targetY
					+ MathUtil.randomNonZero(12), this.facing,
					this.effectLayer);
			if (this.formId == 64) {
				GameScene.spawnAttack((short) 12, 1,
						this.targetX + MathUtil.randomNonZero(12),
						this.targetY + MathUtil.randomNonZero(12),
						this.facing, this.effectLayer);
			} else if (this.formId == 66) {
				setAttackState(1, this.playerEntity);
				GameScene.spawnAttack((short) 4, 2,
						this.targetX + MathUtil.randomNonZero(12),
						this.targetY + MathUtil.randomNonZero(12),
						this.facing, this.effectLayer);
			}

			GameScene.spawnAttack((short) 93, 2,
					this.targetX + MathUtil.randomNonZero(12),
					this.targetY + MathUtil.randomNonZero(12),
					this.facing, this.effectLayer);
			onEnd();
		}
	}

	private void resolveProjectileHits() {
		if (this.tickCount > 1) {
			for (int i = 0; i < this.projectileSpawner.size(); ++i) {
				Effect es;
				(es = (Effect) this.projectileSpawner.elementAt(i)).update();
				if (es.elapsed >= es.duration) {
					setAttackState(1, this.playerEntity);
					int variant = 0;
					if (this.formId == 9) {
						GameScene.spawnAttack((short) 3, 0, this.targetX,
								this.targetY, this.facing, this.effectLayer);
					} else if (this.formId == 53) {
						GameScene.spawnAttack((short) 38, 1,
								this.targetX, this.targetY,
								this.facing, this.effectLayer);
						variant = 1;
					} else if (this.formId == 63) {
						maybeShake(5, 5, 10, true);
						GameScene.spawnAttack((short) 42, 0,
								this.targetX, this.targetY,
								this.facing, this.effectLayer);
						variant = 1;
					}

					GameScene.spawnAttack((short) 6, variant,
							this.targetX, this.targetY, this.facing,
							this.effectLayer);
					GameScene.spawnAttack((short) 93, 1, this.targetX,
							this.targetY, this.facing, this.effectLayer);
					this.projectileSpawner.removeElement(es);
					--i;
				}
			}

			if (this.projectileSpawner.size() == 0) {
				onEnd();
			}
		}
	}

	private void updateDropAttack() {
		if (this.tickCount == 14 && !canAct(2)) {
			Effect es = computeVelocity(this.playerEntity.posX
					- this.posX, this.playerEntity.posY
					- this.posY, new Effect());
			this.projectileSpawner.addElement(es);
		}

		for (int i = 0; i < this.projectileSpawner.size(); ++i) {
			Effect es;
			(es = (Effect) this.projectileSpawner.elementAt(i)).update();
			if (es.elapsed >= es.duration) {
				this.projectileSpawner.removeElement(es);
				--i;
			}
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			if (!canAct(2)) {
				GameScene.spawnAttack((short) 8, 0,
						this.playerEntity.posX, this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2,
						this.facing, this.effectLayer);
				GameScene.spawnAttack((short) 93, 1,
						this.playerEntity.posX, this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2,
						this.facing, this.effectLayer);
			}

			onEnd();
		}
	}

	private void updateLightningAttack() {
		if (this.tickCount >= 12 && this.tickCount <= 26) {
			if (!canAct(1)) {
				this.selfEntity.canAttack = false;
			}
		} else {
			this.selfEntity.canAttack = true;
		}

		if (this.tickCount == 24 && !canAct(2)) {
			Effect es = computeVelocity(this.playerEntity.posX
					- this.posX, this.playerEntity.posY
					- this.posY, new Effect());
			this.projectileSpawner.addElement(es);
		}

		for (int i = 0; i < this.projectileSpawner.size(); ++i) {
			Effect es;
			(es = (Effect) this.projectileSpawner.elementAt(i)).update();
			if (es.elapsed >= es.duration) {
				this.projectileSpawner.removeElement(es);
				--i;
			}
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			if (!canAct(2)) {
				GameScene.spawnAttack((short) 41, 0,
						this.playerEntity.posX, this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2,
						this.facing, this.effectLayer);
				GameScene.spawnAttack((short) 8, 0,
						this.playerEntity.posX, this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2,
						this.facing, this.effectLayer);
			}

			onEnd();
		}
	}

	private void updateStormAttack() {
		if (this.tickCount >= 12 && this.tickCount <= 36) {
			if (!canAct(1)) {
				this.selfEntity.canAttack = false;
			}
		} else {
			this.selfEntity.canAttack = true;
		}

		if (this.tickCount >= 32 && this.tickCount <= 36 && !canAct(2)
				&& MathUtil.randomIndex(4) != 0) {
			int count = MathUtil.randomInRange(1, 3);

			for (int i = 0; i < count; ++i) {
				GameScene.spawnAttack((short) 90, 1,
						MathUtil.randomSigned(0, 25)
						+ this.playerEntity.posX, this.playerEntity.posY - 10,
						this.facing, this.effectLayer);
			}
		}

		for (int i = 0; i < this.projectileSpawner.size(); ++i) {
			Effect es;
			(es = (Effect) this.projectileSpawner.elementAt(i)).update();
			if (es.elapsed >= es.duration) {
				this.projectileSpawner.removeElement(es);
				--i;
			}
		}

		if (this.tickCount > 12 && this.tickCount <= 30
				&& this.tickCount % 6 == 0 && !canAct(3)) {
			Effect es;
			(es = computeVelocityAt(this.playerEntity.posX - this.posX,
					this.playerEntity.posY - 60 - this.posY, new Effect(),
					this.posX, this.selfEntity.posY
					- this.selfEntity.bodyHeight / 2, this.playerEntity.posX,
					this.playerEntity.posY - 70)).frame = 1;
			this.projectileSpawner.addElement(es);
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			if (!canAct(2)) {
				maybeShake(5, 5, 10, true);
				GameScene.spawnAttack((short) 41, 0,
						this.playerEntity.posX, this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2,
						this.facing, this.effectLayer);
				GameScene.spawnAttack((short) 8, 0,
						this.playerEntity.posX, this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2,
						this.facing, this.effectLayer);
			}

			onEnd();
		}
	}

	private void updateTrailingShots() {
		if (this.tickCount == 4) {
			maybeShake(5, 5, 10, true);
		}

		if (this.tickCount >= 4) {
			if (!canAct(1) && MathUtil.randomIndex(2) == 0) {
				this.selfEntity.drawOffsetX = MathUtil.randomNonZero(2);
				this.offsetX = this.selfEntity.drawOffsetX;
			}

			if (this.tickCount % 2 == 0
					&& this.comboIndex < this.randomSource.size()) {
				Drop drop = (Drop) this.randomSource
						.elementAt(this.comboIndex);
				++this.comboIndex;
				CombatEntity target;
				if (drop != null
						&& (target = CombatEntity.findEntity(
								(int) drop.entityId, drop.entityType)) != null) {
					Effect effect = computeVelocity(target.posX
							- this.posX, target.posY - this.selfEntity.bodyHeight
							/ 2 - this.posY, new Effect());
					this.projectileSpawner.addElement(effect);
				}
			}
		}

		if (this.tickCount >= this.duration
				&& this.sideSpawner.size() == 0) {
			if (!canAct(1)) {
				this.selfEntity.drawOffsetX = 0;
			}

			onEnd();
		}

		for (int i = 0; i < this.sideSpawner.size(); ++i) {
			Particle particle = (Particle) this.sideSpawner.elementAt(i);
			particle.age++;
			if (particle.age >= this.tertiarySprite.frameCount) {
				this.sideSpawner.removeElement(particle);
				--i;
			}
		}

		// Each projectile leaves a trail particle at its current position
		for (int i = 0; i < this.projectileSpawner.size(); ++i) {
			Effect es;
			(es = (Effect) this.projectileSpawner.elementAt(i)).update();
			Particle particle = new Particle(es.fixedX, es.fixedY);
			this.sideSpawner.addElement(particle);
			if (es.elapsed >= es.duration) {
				GameScene.spawnAttack((short) 35, 0, es.fixedX, es.fixedY,
						this.facing, this.effectLayer);
				this.projectileSpawner.removeElement(es);
				--i;
			}
		}
	}

	private void showTargetEffects() {
		if (this.playerEntity != null && this.playerEntity.bodyHeight > 0
				&& this.tickCount % 4 == 0) {
			if (this.formId == 14) {
				setAttackState(0, this.playerEntity);
			}

			if (!canAct(2)) {
				GameScene.spawnAttack((short) 1, 0,
						this.playerEntity.posX + MathUtil.randomNonZero(15),
						this.playerEntity.posY
						- MathUtil.randomInRange(0, this.playerEntity.bodyHeight
								/ 4 * 3),
						this.facing, this.effectLayer);
				GameScene.spawnAttack((short) 93, 2,
						this.playerEntity.posX + MathUtil.randomNonZero(15),
						this.playerEntity.posY
						- MathUtil.randomInRange(0, this.playerEntity.bodyHeight
								/ 4 * 3),
						this.facing, this.effectLayer);
			}

			if (this.formId == 44) {
				setAttackState(1, this.playerEntity);
				if (!canAct(2)) {
					GameScene.spawnAttack((short) 1, 0,
							this.playerEntity.posX + MathUtil.randomNonZero(15),
							this.playerEntity.posY
							- MathUtil.randomInRange(0, this.playerEntity.bodyHeight
									/ 4 * 3),
							this.facing, this.effectLayer);
				}

				int offset = 25;
				if (this.facing == 0) {
					offset = -25;
				}

				if (!canAct(1)) {
					GameScene.spawnAttack((short) 35, 0,
							this.selfEntity.posX + offset,
							this.selfEntity.posY
							- this.selfEntity.jumpHeight
							- (this.selfEntity.bodyHeight / 3 << 1)
							+ 10, this.facing, this.effectLayer);
				}
			}
		}

		if (this.tickCount >= this.duration) {
			onEnd();
		}
	}

	private void playBurstAttackA() {
		if ((this.tickCount == 1 || this.tickCount == 13) && !canAct(1)) {
			GameScene.spawnAttack((short) 30, 0,
					this.selfEntity.posX, this.selfEntity.posY
					- this.selfEntity.bodyHeight / 2,
					200, this.facing, this.effectLayer);
		}

		if (this.tickCount == 11) {
			int offset = 20;
			if (this.facing == 0) {
				offset = -20;
			}

			if (!canAct(1)) {
				GameScene.spawnAttack((short) 16, 0, this.posX,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10,
						this.facing, this.effectLayer);
				GameScene.spawnAttack((short) 16, 1, this.posX + offset,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10,
						this.facing, this.effectLayer);
			}
		}

		// Rise, hover, then descend
		if (this.tickCount >= 21 && this.tickCount <= 24 && !canAct(1)) {
			this.selfEntity.jumpHeight = (this.tickCount - 20) * 14;
		}

		if (this.tickCount >= 25 && this.tickCount <= 28 && !canAct(1)) {
			this.selfEntity.jumpHeight = 56;
		}

		if (this.tickCount >= 29 && this.tickCount <= 32 && !canAct(1)) {
			this.selfEntity.jumpHeight = (32 - this.tickCount) * 14;
		}

		if (!canAct(3)
				&& (this.tickCount == 12 || this.tickCount == 26)) {
			maybeShake(5, 5, 10, true);
			int side = 0;
			if (this.selfEntity.posX < this.playerEntity.posX) {
				side = 2;
			}

			int offset = 18;
			if (this.facing == 0) {
				offset = -18;
			}

			GameScene.spawnAttack((short) 27, 2,
					this.selfEntity.posX + offset,
					this.selfEntity.posY
					- this.selfEntity.jumpHeight
					- this.selfEntity.bodyHeight / 2,
					this.playerEntity.typeId, this.playerEntity.type,
					(byte) side, this.effectLayer);
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			if (!canAct(1)) {
				this.selfEntity.jumpHeight = 0;
			}

			GameScene.spawnAttack((short) 1, 0, this.targetX,
					this.targetY, this.facing, this.effectLayer);
			onEnd();
		}
	}

	private void playBurstAttackB() {
		if (this.tickCount == 1 && !canAct(1)) {
			GameScene.spawnAttack((short) 30, 0,
					this.selfEntity.posX, this.selfEntity.posY
					- this.selfEntity.bodyHeight / 2,
					300, this.facing, this.effectLayer);
		}

		if (this.tickCount == 11) {
			int offset = 20;
			if (this.facing == 0) {
				offset = -20;
			}

			if (!canAct(1)) {
				GameScene.spawnAttack((short) 16, 0, this.posX,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10,
						this.facing, this.effectLayer);
				GameScene.spawnAttack((short) 16, 1, this.posX + offset,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10,
						this.facing, this.effectLayer);
			}
		}

		if (!canAct(3) && this.tickCount == 12) {
			int side = 0;
			if (this.selfEntity.posX < this.playerEntity.posX) {
				side = 2;
			}

			int offset = 18;
			if (this.facing == 0) {
				offset = -18;
			}

			GameScene.spawnAttack((short) 27, 0,
					this.selfEntity.posX + offset,
					this.selfEntity.posY
					- this.selfEntity.jumpHeight
					- this.selfEntity.bodyHeight / 2,
					this.playerEntity.typeId, this.playerEntity.type,
					(byte) side, this.effectLayer);
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			GameScene.spawnAttack((short) 1, 0, this.targetX,
					this.targetY, this.facing, this.effectLayer);
			onEnd();
		}
	}

	private void playBurstAttackC() {
		if ((this.tickCount == 1 || this.tickCount == 12) && !canAct(1)) {
			GameScene.spawnAttack((short) 30, 0,
					this.selfEntity.posX, this.selfEntity.posY
					- this.selfEntity.bodyHeight, 250,
					this.facing, this.effectLayer);
		}

		if ((this.tickCount == 9 || this.tickCount == 21) && !canAct(1)) {
			int offset = 20;
			if (this.facing == 0) {
				offset = -20;
			}

			if (!canAct(1)) {
				GameScene.spawnAttack((short) 16, 0, this.posX,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10,
						this.facing, this.effectLayer);
				GameScene.spawnAttack((short) 16, 1, this.posX + offset,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10,
						this.facing, this.effectLayer);
			}
		}

		if (!canAct(3)
				&& (this.tickCount == 10 || this.tickCount == 22)) {
			int side = 0;
			if (this.selfEntity.posX < this.playerEntity.posX) {
				side = 2;
			}

			int offset = 18;
			if (this.facing == 0) {
				offset = -18;
			}

			GameScene.spawnAttack((short) 27, 1,
					this.selfEntity.posX + offset,
					this.selfEntity.posY
					- this.selfEntity.jumpHeight
					- this.selfEntity.bodyHeight / 2,
					this.playerEntity.typeId, this.playerEntity.type,
					(byte) side, this.effectLayer);
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			GameScene.spawnAttack((short) 1, 0, this.targetX,
					this.targetY, this.facing, this.effectLayer);
			onEnd();
		}
	}

	private void playDefendEffects() {
		if (this.tickCount == 5) {
			int offset = 20;
			if (this.facing == 0) {
				offset = -20;
			}

			setAttackState(0, this.playerEntity);
			if (!canAct(2)) {
				GameScene.spawnAttack((short) 10, 0,
						this.playerEntity.posX, this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2,
						this.facing, this.effectLayer);
				GameScene.spawnAttack((short) 93, 0,
						this.playerEntity.posX, this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2,
						this.facing, this.effectLayer);
			}

			if (!canAct(1)) {
				GameScene.spawnAttack((short) 16, 1,
						this.posX + offset, this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10 + 5,
						this.facing, this.effectLayer);
			}
		}

		if (this.tickCount == 10) {
			int offset = 30;
			if (this.facing == 0) {
				offset = -30;
			}

			setAttackState(0, this.playerEntity);
			if (!canAct(2)) {
				GameScene.spawnAttack((short) 10, 0,
						this.playerEntity.posX, this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2,
						this.facing, this.effectLayer);
				GameScene.spawnAttack((short) 93, 0,
						this.playerEntity.posX, this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2,
						this.facing, this.effectLayer);
			}

			if (!canAct(1)) {
				GameScene.spawnAttack((short) 16, 2,
						this.posX + offset,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 + 5,
						this.facing, this.effectLayer);
			}
		}

		if (this.tickCount == 15) {
			int offset = 20;
			if (this.facing == 0) {
				offset = -20;
			}

			setAttackState(1, this.playerEntity);
			if (!canAct(2)) {
				GameScene.spawnAttack((short) 19, 0,
						this.playerEntity.posX, this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2,
						this.facing, this.effectLayer);
				GameScene.spawnAttack((short) 93, 0,
						this.playerEntity.posX, this.playerEntity.posY
						- this.playerEntity.bodyHeight / 2,
						this.facing, this.effectLayer);
			}

			if (!canAct(1)) {
				GameScene.spawnAttack((short) 16, 1,
						this.posX + offset, this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10 + 5,
						this.facing, this.effectLayer);
			}
		}

		if (this.tickCount >= this.duration) {
			onEnd();
		}
	}

    private int actionDelay = 0;

    private void updateOpeningPhase() {
        if (this.tickCount >= this.duration || canAct(1)) {
            onEnd();
            if (this.selfEntity == GameScene.focusEntity) {
                GameScene.setCameraLocked(false);
            }
        }
        if (this.tickCount < 7) {
            if (this.facing == 0) {
                this.selfEntity.velX = -this.selfEntity.moveSpeed * 3;
            } else {
                this.selfEntity.velX = this.selfEntity.moveSpeed * 3;
            }
        } else {
            this.selfEntity.velX = 0;
        }
        if (this.tickCount == 7) {
            setAttackState(1, this.playerEntity);
            int hitOffsetX = 20;
            if (this.facing == 0) {
                hitOffsetX = -20;
            }
            GameScene.spawnAttack((short) 1, 0, this.playerEntity.posX + MathUtil.randomNonZero(15), this.playerEntity.posY - MathUtil.randomInRange(0, (this.playerEntity.bodyHeight / 4) * 3), this.facing, this.effectLayer);
            GameScene.spawnAttack((short) 93, 0, this.playerEntity.posX + MathUtil.randomNonZero(15), this.playerEntity.posY - MathUtil.randomInRange(0, (this.playerEntity.bodyHeight / 4) * 3), this.facing, this.effectLayer);
            GameScene.spawnAttack((short) 0, 0, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - (this.selfEntity.bodyHeight / 2)) + 2, this.facing, this.effectLayer);
        }
    }

    private void updateDashPhase() {
        if (this.tickCount >= this.duration || canAct(1)) {
            onEnd();
            if (this.selfEntity == GameScene.focusEntity) {
                GameScene.setCameraLocked(false);
            }
            return;
        }
        if (this.tickCount < 6) {
            if (this.facing == 0) {
                this.selfEntity.velX = -this.selfEntity.moveSpeed * 3;
            } else {
                this.selfEntity.velX = this.selfEntity.moveSpeed * 3;
            }
            if (this.tickCount % 2 == 1) {
                this.projectileSpawner.add(new Particle(this.selfEntity.posX - (this.selfEntity.velX / 2), this.selfEntity.posY));
            }
        } else {
            this.selfEntity.velX = 0;
        }
        for (int i = 0; i < this.projectileSpawner.size(); i++) {
            Particle particle = (Particle) this.projectileSpawner.get(i);
            particle.age++;
            if (particle.age / 2 >= 3) {
                this.projectileSpawner.remove(particle);
                i--;
            }
        }
        if (this.tickCount == 6) {
            setAttackState(2, this.playerEntity);
            int hitOffset = 20;
            if (this.facing == 0) {
                hitOffset = -20;
            }
            GameScene.spawnAttack((short) 8, 0, this.playerEntity.posX, this.playerEntity.posY - (this.selfEntity.bodyHeight / 2), this.facing, this.effectLayer);
            GameScene.spawnAttack((short) 0, 0, this.selfEntity.posX + hitOffset, (this.selfEntity.posY - (this.selfEntity.bodyHeight / 2)) + 2, this.facing, this.effectLayer);
        }
    }

    private void spawnProjectiles() {
        if (this.tickCount > 5 && this.comboIndex < this.randomSource.size() && this.tickCount % 3 == 0) {
            Drop target = (Drop) this.randomSource.get(this.comboIndex);
            this.comboIndex++;
            CombatEntity entity;
            if (target != null && (entity = CombatEntity.findEntity((int) target.entityId, target.entityType)) != null) {
                int offsetY = 0;
                if (this.formId == 56) {
                    offsetY = entity.bodyHeight + 20;
                }
                Effect projectile = computeVelocity(entity.posX - this.posX, (entity.posY - offsetY) - this.posY, new Effect());
                projectile.owner = entity;
                this.projectileSpawner.add(projectile);
            }
        }
        for (int i = 0; i < this.projectileSpawner.size(); i++) {
            Effect projectile = (Effect) this.projectileSpawner.get(i);
            projectile.update();
            if (projectile.elapsed >= projectile.duration) {
                if (this.formId == 31) {
                    GameScene.spawnAttack((short) 38, 0, projectile.x, projectile.y, this.facing, this.effectLayer);
                } else if (this.formId == 55) {
                    GameScene.spawnAttack((short) 41, 0, projectile.x, projectile.y, this.facing, this.effectLayer);
                } else if (this.formId == 56) {
                    maybeShake(5, 5, 10, true);
                    GameScene.spawnAttack((short) 39, 1, projectile.owner.posX, (projectile.owner.posY - projectile.owner.bodyHeight) - 20, projectile.owner.typeId, projectile.owner.type, (byte) 0, this.effectLayer);
                }
                GameScene.spawnAttack((short) 93, 1, projectile.x, projectile.y, this.facing, this.effectLayer);
                this.projectileSpawner.remove(projectile);
                i--;
            }
        }
        if (this.tickCount > this.duration && this.projectileSpawner.size() == 0) {
            onEnd();
        }
    }

    private void playWarningEffect() {
        if (this.tickCount >= this.duration) {
            onEnd();
            return;
        }
        if (this.tickCount > 4 && this.tickCount % 5 == 0 && !canAct(2)) {
            if (this.formId == 16) {
                setAttackState(0, this.playerEntity);
                GameScene.spawnAttack((short) 3, 0, this.playerEntity.posX + MathUtil.randomNonZero(15), this.playerEntity.posY - MathUtil.randomInRange(0, (this.playerEntity.bodyHeight / 4) * 3), this.facing, this.effectLayer);
            } else if (this.formId == 51) {
                setAttackState(1, this.playerEntity);
                GameScene.spawnAttack((short) 1, 0, this.playerEntity.posX + MathUtil.randomNonZero(15), this.playerEntity.posY - MathUtil.randomInRange(0, (this.playerEntity.bodyHeight / 4) * 3), this.facing, this.effectLayer);
            }
            GameScene.spawnAttack((short) 93, 1, this.playerEntity.posX + MathUtil.randomNonZero(15), this.playerEntity.posY - MathUtil.randomInRange(0, (this.playerEntity.bodyHeight / 4) * 3), this.facing, this.effectLayer);
        }
    }

    private void chargeTowardTarget() {
        if (this.tickCount >= this.duration || canAct(1)) {
            if (!canAct(1)) {
                this.selfEntity.velX = 0;
                this.selfEntity.velY = 0;
                this.selfEntity.invisible = false;
                if (this.selfEntity.behavior != null) {
                    this.selfEntity.behavior.setActive(true);
                }
            }
            int hitOffsetX = 30;
            if (this.facing == 0) {
                hitOffsetX = -30;
            }
            if (!canAct(1)) {
                if (this.formId == 29) {
                    setAttackState(2, this.playerEntity);
                    GameScene.spawnAttack((short) 26, 0, this.selfEntity.posX + hitOffsetX, this.selfEntity.posY - 5, this.facing, this.effectLayer);
                } else {
                    GameScene.spawnAttack((short) 19, 0, this.selfEntity.posX + hitOffsetX, this.selfEntity.posY - (this.selfEntity.bodyHeight / 2), this.facing, this.effectLayer);
                    setAttackState(1, this.playerEntity);
                }
                GameScene.spawnAttack((short) 93, 0, this.selfEntity.posX + hitOffsetX, this.selfEntity.posY - (this.selfEntity.bodyHeight / 2), this.facing, this.effectLayer);
            }
            onEnd();
            return;
        }
        this.selfEntity.velX = this.velocityX;
        this.selfEntity.velY = this.velocityY;
        // stop when the next step would enter a blocked tile
        if (Config.isUnitStep(MainCanvas.stageData.walkableAt(this.selfEntity.posX + this.selfEntity.velX, this.selfEntity.posY + this.selfEntity.velY))) {
            this.selfEntity.velX = 0;
            this.selfEntity.velY = 0;
        }
    }

    private void updateBombs() {
        if (this.tickCount >= this.duration && this.projectileSpawner.size() == 0) {
            onEnd();
        }
        for (int i = 0; i < this.projectileSpawner.size(); i++) {
            Effect projectile = (Effect) this.projectileSpawner.get(i);
            projectile.update();
            if (projectile.elapsed >= projectile.duration) {
                if (projectile.kind == 0) {
                    GameScene.spawnAttack((short) 1, 0, this.targetX + MathUtil.randomNonZero(20), this.targetY + MathUtil.randomNonZero(20), this.facing, this.effectLayer);
                    GameScene.spawnAttack((short) 35, 0, this.targetX, this.targetY, this.facing, this.effectLayer);
                } else if (projectile.kind == 1) {
                    GameScene.spawnAttack((short) 1, 0, this.targetX + MathUtil.randomNonZero(20), this.targetY + MathUtil.randomNonZero(20), this.facing, this.effectLayer);
                    GameScene.spawnAttack((short) 35, 0, this.targetX, this.targetY, this.facing, this.effectLayer);
                }
                this.projectileSpawner.remove(projectile);
                i--;
            }
        }
        if (this.tickCount == 3) {
            Effect projectile = computeVelocity(this.targetX - this.posX, this.targetY - this.posY, new Effect());
            projectile.kind = 1;
            GameScene.spawnAttack((short) 1, 0, this.posX, this.posY, this.facing, this.effectLayer);
            this.projectileSpawner.add(projectile);
        }
    }

    private void updateLeapAttack() {
        if ((this.tickCount >= this.duration && this.projectileSpawner.size() == 0) || canAct(1)) {
            onEnd();
        }
        for (int i = 0; i < this.projectileSpawner.size(); i++) {
            Effect projectile = (Effect) this.projectileSpawner.get(i);
            projectile.update();
            if (projectile.elapsed >= projectile.duration) {
                maybeShake(5, 5, 10, true);
                if (projectile.kind == 0) {
                    GameScene.spawnAttack((short) 1, 0, projectile.targetX + MathUtil.randomNonZero(20), projectile.targetY + MathUtil.randomNonZero(20), this.facing, this.effectLayer);
                    GameScene.spawnAttack((short) 35, 0, projectile.targetX, projectile.targetY, this.facing, this.effectLayer);
                } else if (projectile.kind == 1) {
                    GameScene.spawnAttack((short) 1, 0, projectile.targetX + MathUtil.randomNonZero(20), projectile.targetY + MathUtil.randomNonZero(20), this.facing, this.effectLayer);
                    GameScene.spawnAttack((short) 35, 0, projectile.targetX, projectile.targetY, this.facing, this.effectLayer);
                }
                this.projectileSpawner.remove(projectile);
                i--;
            }
        }
        if (this.tickCount == 5 || this.tickCount == 15) {
            this.selfEntity.invisible = true;
        }
        if (this.tickCount == 7) {
            this.selfEntity.posX -= this.spacing * 10;
            this.selfEntity.posY += MathUtil.randomSigned(1, 2) * 20;
            this.posY = this.selfEntity.posY - (this.selfEntity.bodyHeight / 2);
            this.posX = this.selfEntity.posX;
            this.posY -= 6;
            if (this.facing == 0) {
                this.posX -= 30;
            } else {
                this.posX += 30;
            }
        }
        if (this.tickCount == 9 || this.tickCount == 19) {
            this.selfEntity.invisible = false;
        }
        if (this.tickCount == 17) {
            this.selfEntity.posX = this.lastPosX;
            this.selfEntity.posY = this.lastPosY;
            this.posY = this.selfEntity.posY - (this.selfEntity.bodyHeight / 2);
            this.posX = this.selfEntity.posX;
            this.posY -= 6;
            if (this.facing == 0) {
                this.posX -= 30;
            } else {
                this.posX += 30;
            }
        }
        if (this.tickCount == 3 || this.tickCount == 10 || this.tickCount == 13 || this.tickCount == 20 || this.tickCount == 13) {
            if (!canAct(3)) {
                int startX = 30;
                if (this.facing == 0) {
                    startX = -30;
                }
                Effect projectile = computeVelocityAt((this.playerEntity.posX - (this.selfEntity.posX + startX)) + 0, ((this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) - (this.selfEntity.posY - (this.selfEntity.bodyHeight / 2))) + 0, new Effect(), this.selfEntity.posX + startX, this.selfEntity.posY - (this.selfEntity.bodyHeight / 2), this.playerEntity.posX, this.playerEntity.posY - (this.playerEntity.bodyHeight / 2));
                projectile.kind = 1;
                GameScene.spawnAttack((short) 1, 0, this.posX, this.posY, this.facing, this.effectLayer);
                this.projectileSpawner.add(projectile);
            }
        }
    }

    private void updateSparks() {
        if (this.tickCount >= this.duration) {
            onEnd();
        } else {
            if (this.tickCount > 4 && this.tickCount % 5 == 0 && this.playerEntity != null) {
                maybeShake(5, 5, 10, true);
                setAttackState(1, this.playerEntity);
                GameScene.spawnAttack((short) 38, 1, this.playerEntity.posX + MathUtil.randomNonZero(15), this.playerEntity.posY - MathUtil.randomInRange(0, (this.playerEntity.bodyHeight / 4) * 3), this.facing, this.effectLayer);
            }
            if (this.selfEntity != null) {
                int offsetX = this.posX - 20;
                if (this.facing == 0) {
                    offsetX = this.posX + 20;
                }
                int areaSize = 25;
                if (this.selfEntity.bodyHeight > 1) {
                    areaSize = this.selfEntity.bodyHeight / 2;
                }
                this.projectileSpawner.add(new Particle(offsetX + MathUtil.randomNonZero(20), this.posY + MathUtil.randomNonZero(areaSize)));
            }
        }
        for (int i = 0; i < this.projectileSpawner.size(); i++) {
            Particle particle = (Particle) this.projectileSpawner.get(i);
            particle.age++;
            if (particle.age >= 4) {
                this.projectileSpawner.remove(particle);
                i--;
            }
        }
    }

    private void updateSpawnQueue() {
        if (this.tickCount >= 4) {
            if (this.selfEntity != null && MathUtil.randomIndex(2) == 0) {
                this.selfEntity.drawOffsetX = MathUtil.randomNonZero(2);
                this.offsetX = this.selfEntity.drawOffsetX;
            }
            if (this.tickCount % 2 == 0 && this.comboIndex < this.randomSource.size()) {
                Drop target = (Drop) this.randomSource.get(this.comboIndex);
                this.comboIndex++;
                CombatEntity entity;
                if (target != null && (entity = CombatEntity.findEntity((int) target.entityId, target.entityType)) != null) {
                    Effect projectile = computeVelocity(entity.posX - this.posX, (entity.posY - (this.selfEntity.bodyHeight / 2)) - this.posY, new Effect());
                    projectile.kind = MathUtil.randomIndex(6);
                    this.projectileSpawner.add(projectile);
                }
            }
        }
        if (this.tickCount >= this.duration && this.projectileSpawner.size() == 0) {
            if (this.selfEntity != null) {
                this.selfEntity.drawOffsetX = 0;
            }
            onEnd();
        }
        for (int i = 0; i < this.projectileSpawner.size(); i++) {
            Effect projectile = (Effect) this.projectileSpawner.get(i);
            projectile.update();
            if (projectile.elapsed >= projectile.duration) {
                if (this.formId == 49) {
                    GameScene.spawnAttack((short) 1, 0, projectile.x, projectile.y, this.facing, this.effectLayer);
                } else if (this.formId == 50) {
                    GameScene.spawnAttack((short) 35, 0, projectile.x, projectile.y, this.facing, this.effectLayer);
                }
                GameScene.spawnAttack((short) 93, 2, projectile.x, projectile.y, this.facing, this.effectLayer);
                this.projectileSpawner.remove(projectile);
                i--;
            }
        }
    }

    private void playHealEffect() {
        if (this.playerEntity != null && this.playerEntity.bodyHeight > 0 && this.tickCount % 5 == 0) {
            int hitOffsetX = 28;
            if (this.facing == 0) {
                hitOffsetX = -28;
            }
            int phase = 0;
            if (this.formId == 33) {
                phase = 2;
                if (!canAct(2)) {
                    GameScene.spawnAttack((short) 8, 0, this.playerEntity.posX, this.playerEntity.posY - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
                }
            }
            setAttackState(phase, this.playerEntity);
            if (!canAct(1)) {
                GameScene.spawnAttack((short) 25, phase, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - ((this.selfEntity.bodyHeight / 3) << 1) + 10, this.facing, this.effectLayer);
                GameScene.spawnAttack((short) 93, 0, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - ((this.selfEntity.bodyHeight / 3) << 1) + 10, this.facing, this.effectLayer);
            }
        }
        if (this.tickCount >= this.duration) {
            onEnd();
        }
    }

    private void playStrikeEffect() {
        if (this.tickCount < 20 && this.tickCount % 5 == 0) {
            int hitOffsetX = 28;
            if (this.facing == 0) {
                hitOffsetX = -28;
            }
            if (!canAct(2)) {
                BossAttackController.applyDelay(-6, this.playerEntity);
                if (this.playerEntity.type == 1 && this.playerEntity.state != 4) {
                    this.playerEntity.state = 3;
                }
                GameScene.spawnAttack((short) 8, 0, this.playerEntity.posX, this.playerEntity.posY - (this.selfEntity.bodyHeight / 2), this.facing, this.effectLayer);
            }
            if (!canAct(1)) {
                GameScene.spawnAttack((short) 25, 2, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - ((this.selfEntity.bodyHeight / 3) << 1) + 10, this.facing, this.effectLayer);
            }
        }
        if (this.tickCount == 20) {
            int offset = -15;
            if (this.facing == 0) {
                offset = 15;
            }
            GameScene.spawnAttack((short) 30, 0, this.posX + offset, this.posY, 450, this.facing, this.effectLayer);
        }
        if (this.tickCount == 32) {
            maybeShake(5, 5, 10, true);
            setAttackState(2, this.playerEntity);
            int hitOffsetX = 28;
            if (this.facing == 0) {
                hitOffsetX = -28;
            }
            if (!canAct(2)) {
                GameScene.spawnAttack((short) 8, 0, this.playerEntity.posX, this.playerEntity.posY - (this.selfEntity.bodyHeight / 2), this.facing, this.effectLayer);
            }
            if (!canAct(1)) {
                GameScene.spawnAttack((short) 25, 2, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - ((this.selfEntity.bodyHeight / 3) << 1) + 10, this.facing, this.effectLayer);
                GameScene.spawnAttack((short) 54, 2, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - ((this.selfEntity.bodyHeight / 3) << 1) + 10, this.facing, this.effectLayer);
            }
        }
        if (this.tickCount >= this.duration) {
            onEnd();
        }
    }

    private void playFinisherA() {
        if (this.tickCount >= this.duration) {
            if (!canAct(1)) {
                int hitOffsetX = 20;
                if (this.facing == 0) {
                    hitOffsetX = -20;
                }
                GameScene.spawnAttack((short) 16, 1, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) - 10, this.facing, this.effectLayer);
                int hitOffsetX2 = 13;
                if (this.facing == 0) {
                    hitOffsetX2 = -13;
                }
                GameScene.spawnAttack((short) 16, 1, this.selfEntity.posX + hitOffsetX2, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) - 10, this.facing, this.effectLayer);
                int hitOffsetX3 = 5;
                if (this.facing == 0) {
                    hitOffsetX3 = -5;
                }
                GameScene.spawnAttack((short) 16, 1, this.selfEntity.posX + hitOffsetX3, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) - 10, this.facing, this.effectLayer);
            }
            if (!canAct(2)) {
                maybeShake(3, 5, 10, false);
                setAttackState(1, this.playerEntity);
                GameScene.spawnAttack((short) 10, 0, this.playerEntity.posX, this.playerEntity.posY - this.playerEntity.jumpHeight - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
            }
            onEnd();
        }
    }

    private void playFinisherB() {
        if (this.tickCount < this.duration) {
            return;
        }
        if (!canAct(1)) {
            int hitOffsetX = 20;
            if (this.facing == 0) {
                hitOffsetX = -20;
            }
            GameScene.spawnAttack((short) 16, 0, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) - 10, this.facing, this.effectLayer);
            int hitOffsetX2 = 15;
            if (this.facing == 0) {
                hitOffsetX2 = -13;
            }
            GameScene.spawnAttack((short) 16, 0, this.selfEntity.posX + hitOffsetX2, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) - 7, this.facing, this.effectLayer);
            int hitOffsetX3 = 10;
            if (this.facing == 0) {
                hitOffsetX3 = -5;
            }
            GameScene.spawnAttack((short) 16, 0, this.selfEntity.posX + hitOffsetX3, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) - 4, this.facing, this.effectLayer);
        }
        if (!canAct(2)) {
            setAttackState(1, this.playerEntity);
            GameScene.spawnAttack((short) 10, 0, this.playerEntity.posX, this.playerEntity.posY - this.playerEntity.jumpHeight - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
        }
        onEnd();
    }

    private void updateDiveAttack() {
        if (this.tickCount >= this.duration || canAct(3)) {
            if (!canAct(2)) {
                setAttackState(2, this.playerEntity);
                GameScene.spawnAttack((short) 19, 0, this.playerEntity.posX, this.playerEntity.posY - this.playerEntity.jumpHeight - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
            }
            if (!canAct(1)) {
                int hitOffsetX = 30;
                if (this.facing == 0) {
                    hitOffsetX = -30;
                }
                GameScene.spawnAttack((short) 26, 0, this.selfEntity.posX + hitOffsetX, this.selfEntity.posY - 5, this.facing, this.effectLayer);
                this.selfEntity.velX = 0;
                this.selfEntity.velY = 0;
                this.selfEntity.targetX = this.selfEntity.posX;
                this.selfEntity.targetY = this.selfEntity.posY;
                this.selfEntity.invisible = false;
            }
            onEnd();
            return;
        }
        if (this.tickCount > 12 && this.tickCount < 20) {
            this.selfEntity.invisible = true;
        } else if (this.tickCount <= 22 || this.tickCount >= 26) {
            if (this.tickCount <= 28 || this.tickCount >= 32) {
                if (this.tickCount <= 34 || this.tickCount >= 38) {
                    this.selfEntity.invisible = false;
                } else {
                    this.selfEntity.invisible = true;
                }
            } else {
                this.selfEntity.invisible = true;
            }
        } else {
            this.selfEntity.invisible = true;
        }
        if (this.tickCount == 17) {
            this.selfEntity.posY = this.playerEntity.posY;
            this.actionDelay = 8;
        }
        if (this.tickCount < 20 && this.tickCount >= 17) {
            this.playerEntity.jumpHeight += this.actionDelay;
            this.actionDelay /= 2;
        }
        if (this.tickCount >= 20 && this.tickCount < 26) {
            this.actionDelay = 0;
            this.playerEntity.jumpHeight = 20;
            this.selfEntity.jumpHeight = 15;
        }
        if (this.tickCount == 20) {
            maybeShake(5, 5, 10, true);
            int offsetX = 20;
            if (this.facing == 0) {
                offsetX = -20;
            }
            this.selfEntity.posX = this.targetX - offsetX;
            this.selfEntity.posY = this.targetY + (this.playerEntity.bodyHeight / 2);
            setAttackState(0, this.playerEntity);
            GameScene.spawnAttack((short) 10, 0, this.playerEntity.posX, this.playerEntity.posY - this.playerEntity.jumpHeight - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
            GameScene.spawnAttack((short) 16, 1, this.selfEntity.posX + offsetX, ((this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2)) - 10 + 5, this.facing, this.effectLayer);
        }
        if (this.tickCount >= 26 && this.tickCount < 32) {
            this.playerEntity.jumpHeight = 30;
            this.selfEntity.jumpHeight = 25;
        }
        if (this.tickCount == 26) {
            maybeShake(5, 5, 10, true);
            toggleDirection();
            this.selfEntity.moveMode = this.facing;
            int offsetX = 30;
            if (this.facing == 0) {
                offsetX = -30;
            }
            this.selfEntity.posX = this.targetX - offsetX;
            this.selfEntity.posY = this.targetY + (this.playerEntity.bodyHeight / 2);
            setAttackState(0, this.playerEntity);
            GameScene.spawnAttack((short) 10, 0, this.playerEntity.posX, this.playerEntity.posY - this.playerEntity.jumpHeight - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
            GameScene.spawnAttack((short) 16, 2, this.selfEntity.posX + offsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) + 5, this.facing, this.effectLayer);
        }
        if (this.tickCount == 32) {
            toggleDirection();
            this.selfEntity.moveMode = this.facing;
            int offsetX = 20;
            if (this.facing == 0) {
                offsetX = -20;
            }
            this.selfEntity.posX = this.targetX - offsetX;
            this.selfEntity.posY = this.targetY + (this.playerEntity.bodyHeight / 2);
            setAttackState(0, this.playerEntity);
            this.playerEntity.jumpHeight = 40;
            this.selfEntity.jumpHeight = 35;
            GameScene.spawnAttack((short) 19, 0, this.playerEntity.posX, this.playerEntity.posY - this.playerEntity.jumpHeight - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
            GameScene.spawnAttack((short) 16, 1, this.selfEntity.posX + offsetX, ((this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2)) - 10 + 5, this.facing, this.effectLayer);
        }
        if (this.tickCount == 38) {
            toggleDirection();
            this.selfEntity.moveMode = this.facing;
            Effect velocity = new Effect();
            int attackOffsetX = 20;
            if (this.facing == 0) {
                attackOffsetX = -20;
            }
            // swap the start and target positions, then fly back
            int swapX = this.targetX;
            int swapY = this.targetY;
            this.targetX = this.posX;
            this.targetY = this.posY;
            this.posX = swapX;
            this.posY = swapY;
            int deltaX = this.targetX - (this.posX - attackOffsetX);
            int deltaY = this.targetY - this.posY;
            this.selfEntity.posX = this.posX - attackOffsetX;
            this.selfEntity.posY = this.posY;
            this.selfEntity.jumpHeight = 0;
            this.playerEntity.jumpHeight = 0;
            computeVelocity(deltaX, deltaY, velocity);
            this.selfEntity.velX = velocity.velocityX;
            this.selfEntity.velY = -velocity.velocityY;
            this.selfEntity.targetX = velocity.targetX;
            this.selfEntity.targetY = velocity.targetY;
        }
        if (this.tickCount > 38 && CombatEntity.distance(this.selfEntity.posX, this.selfEntity.posY, this.selfEntity.targetX, this.selfEntity.targetY) < this.stepSize) {
            this.selfEntity.velX = 0;
            this.selfEntity.velY = 0;
            this.selfEntity.targetX = this.selfEntity.posX;
            this.selfEntity.targetY = this.selfEntity.posY;
        }
    }

	/** Blink sequence around the player: lifts the player, pulls the boss beside them and fires a homing shot. */
	private void stepBlasts() {
		if (tickCount < duration && !canAct(3)) {
			// Advance the homing shots; one frame after arriving a shot locks onto the player's position,
			// ten frames after arriving it is removed.
			for (int index = 0; index < projectileSpawner.size(); index++) {
				Effect s;
				s = (Effect)projectileSpawner.get(index);
				s.update();
				if (s.elapsed == s.duration + 1) {
					s.velocityX = 0;
					s.velocityY = 0;
					s.x = playerEntity.posX;
					s.y = playerEntity.posY;
				}
				if (s.elapsed > s.duration + 10) {
					projectileSpawner.remove(s);
					index--;
				}
			}
			if (tickCount <= duration) {
				if (tickCount == 21) {
					actionDelay = 12;
				}
				// Lift the player with a decaying upward step.
				if (tickCount >= 5 + 16 && tickCount <= 26) {
					playerEntity.jumpHeight += actionDelay;
					actionDelay -= 2;
				}
				// Put the boss on the player's line and set both heights.
				if (tickCount > 26) {
					actionDelay = 0;
					setAttackState(-1, playerEntity);
					selfEntity.posY = playerEntity.posY;
					selfEntity.velX = 0;
					selfEntity.jumpHeight = 40;
					playerEntity.jumpHeight = 45;
				
				// Slide the boss towards a spot beside the player.
				} else if (tickCount == 24) {
					setAttackState(-1, playerEntity);
					int selfX = playerEntity.posX - 10;
					if (facing == 0) {
						selfX = playerEntity.posX + 10;
					}
					int velX = selfX - selfEntity.posX;
					selfEntity.velX = velX / 4;
				} else if (tickCount >= 22) {
					setAttackState(-1, playerEntity);
				}
			}
			// Hit effects on the player and the boss at frames 5 and 37.
			if (tickCount == 5 || tickCount == 37) {
				maybeShake(5, 5, 10, true);
				if (tickCount == 5) {
					setAttackState(0, playerEntity);
				}
				int blinkOffsetX = 20;
				if (facing == 0) blinkOffsetX = -20;
				GameScene.spawnAttack((short)10, 0, playerEntity.posX, playerEntity.posY - playerEntity.jumpHeight - (playerEntity.bodyHeight / 2), facing, effectLayer);
				GameScene.spawnAttack((short)16, 1, selfEntity.posX + blinkOffsetX, selfEntity.posY - selfEntity.jumpHeight - (selfEntity.bodyHeight / 2) - 10 + 5, facing, effectLayer);
			}
			// Hit effects at frames 10 and 42.
			if (tickCount == 10 || tickCount == 42) {
				if (tickCount == 10) {
					setAttackState(0, playerEntity);
				}
				int blinkOffsetX = 30;
				if (facing == 0) blinkOffsetX = -30;
				GameScene.spawnAttack((short)10, 0, playerEntity.posX, playerEntity.posY - playerEntity.jumpHeight - (playerEntity.bodyHeight / 2), facing, effectLayer);
				GameScene.spawnAttack((short)16, 2, selfEntity.posX + blinkOffsetX, selfEntity.posY - selfEntity.jumpHeight - (selfEntity.bodyHeight / 2) + 5, facing, effectLayer);
			}
			// Final hit effects at frame 47.
			if (tickCount == 47) {
				int blinkOffsetX = 20;
				if (facing == 0) blinkOffsetX = -20;
				GameScene.spawnAttack((short)19, 0, playerEntity.posX, playerEntity.posY - playerEntity.jumpHeight - (playerEntity.bodyHeight / 2), facing, effectLayer);
				GameScene.spawnAttack((short)16, 1, selfEntity.posX + blinkOffsetX, selfEntity.posY - selfEntity.jumpHeight - (selfEntity.bodyHeight / 2) - 10 + 5, facing, effectLayer);
			}
			if (tickCount == 12) {
				GameScene.spawnAttack((short)30, 0, selfEntity.posX, selfEntity.posY - (selfEntity.bodyHeight / 2), 300, facing, effectLayer);
			}
			
			// Hit the player and launch a shot from this position towards them.
			if (tickCount == 22) {
				maybeShake(5, 5, 10, true);
				int blinkOffsetX = 20;
				if (facing == 0) blinkOffsetX = -20;
				setAttackState(0, playerEntity);
				GameScene.spawnAttack((short)19, 0, playerEntity.posX, playerEntity.posY - playerEntity.jumpHeight - (playerEntity.bodyHeight / 2), facing, effectLayer);
				GameScene.spawnAttack((short)16, 1, posX + blinkOffsetX, selfEntity.posY - selfEntity.jumpHeight - (selfEntity.bodyHeight / 2) - 10 + 5, facing, effectLayer);
				Effect shot = computeVelocity(playerEntity.posX - posX, playerEntity.posY - posY, new Effect());
				projectileSpawner.add(shot);
			}
		} else {
			if (canAct(1) == false) {
				selfEntity.velX = 0;
				selfEntity.jumpHeight = 0;
			}
			onEnd();
		}
	}
	
	/** Places three side markers, then fires effect 13 at each hit target from the boss and from every marker. */
	private void stepProjectiles() {
		if (((tickCount >= duration) && (projectileSpawner.size() == 0)) || canAct(1)) {
			onEnd();
		} else {
			if (tickCount == 5) {
				int offsetX = 30;
				if (facing == 2) offsetX = -30;
				Particle b = new Particle(selfEntity.posX + offsetX, selfEntity.posY);
				sideSpawner.add(b);
			}
			if (tickCount == 10) {
				int offsetX = -10;
				if (facing == 2) offsetX = 10;
				Particle b = new Particle(selfEntity.posX + offsetX, selfEntity.posY - 35);
				sideSpawner.add(b);
			}
			if (tickCount == 15) {
				int offsetX = -10;
				if (facing == 2) offsetX = 10;
				Particle b = new Particle(selfEntity.posX + offsetX, selfEntity.posY + 35);
				sideSpawner.add(b);
			}
			if (tickCount > 22) {
				// Every third frame, attack the next target in the list.
				if (tickCount % 3 == 0) {
					if (comboIndex < randomSource.size()) {
						Drop controller = (Drop)randomSource.get(comboIndex);
						comboIndex++;
						CombatEntity enemy;
						int degXY;
						int offsetX = 12;
						if (facing == 0) offsetX = -12;
						int effectX;
						if (controller != null) {
							enemy = CombatEntity.findEntity((int)controller.entityId, controller.entityType);
							if (enemy != null) {
								degXY = 0;
								if (selfEntity.posX < enemy.posX) degXY = 2;
								GameScene.spawnAttack((short)13, 2, selfEntity.posX + offsetX, selfEntity.posY - selfEntity.jumpHeight - ((selfEntity.bodyHeight / 3) << 1) + 10, enemy.typeId, enemy.type, (byte)degXY, effectLayer);
								for (int index = 0; index < sideSpawner.size(); index++) {
									Particle  b = (Particle)sideSpawner.get(index);
									effectX = -20;
									if (facing == 2) effectX = 20;
									GameScene.spawnAttack((short)13, 2, b.x + offsetX + effectX, b.y - (selfEntity.bodyHeight / 2), enemy.typeId, enemy.type, (byte)degXY, effectLayer);
								}
							}
						}
					}
				}
				maybeShake(15, 5, 10, true);
			}
			// Age the side markers.
			for (int index = 0; index < sideSpawner.size(); index++) {
				Particle b = (Particle)sideSpawner.get(index);
				b.age++;
			}
			// Age the other bullets and drop them after 3 frames.
			for (int index = 0; index < projectileSpawner.size(); index++) {
				Particle b = (Particle)projectileSpawner.get(index);
				b.age++;
				if (b.age >= 3) {
					projectileSpawner.remove(b);
					index--;
				}
			}
		}
	}
	
	/** Vanishes, reappears 220 pixels away facing the other way, hits the player and dashes leaving a trail. */
	private void stepDashAttack() {
		if ((tickCount >= duration) == false && canAct(1) == false) {
			// Invisible between frames 12 and 20.
			if (tickCount >= 12 && tickCount <= 20) {
				selfEntity.invisible = true;
				if (selfEntity == GameScene.focusEntity) {
					PlayerUnit.ready = false;
				}
			} else {
				selfEntity.invisible = false;
			}
			
			// Jump 220 pixels ahead and turn around.
			if (tickCount == 16) {
				int offsetX = 220;
				if (facing == 0) offsetX = -220;
				selfEntity.posX += offsetX;
				this.posX = selfEntity.posX;
				if (facing == 0) facing = 2;
				else             facing = 0;
				selfEntity.moveMode = facing;
			}
			
			if (tickCount == 12) {
				BossAttackController.applyDelay(-10, playerEntity);
				int effectX = 20;
				if (facing == 0) {
					effectX = -20;
				}
				GameScene.spawnAttack((short)0, 0, selfEntity.posX + effectX, selfEntity.posY - (selfEntity.bodyHeight / 2) + 2, facing, effectLayer);
			}
			
			// Hit the player.
			if (tickCount == 29) {
				maybeShake(5, 5, 10, true);
				setAttackState(2, playerEntity);
				int effectX = 20;
				if (facing == 0) {
					effectX = -20;
				}
				if (canAct(2) == false) {
					GameScene.spawnAttack((short)8, 0, playerEntity.posX, playerEntity.posY - (playerEntity.bodyHeight / 2), facing, effectLayer);
				}
				GameScene.spawnAttack((short)0, 0, selfEntity.posX + effectX, selfEntity.posY - (selfEntity.bodyHeight / 2) + 2, facing, effectLayer);
			}
			
			// Dash phase after frame 20.
			if (tickCount > (12 + 8)) {
				if (tickCount < 12 + 13 + 2) {
					if (facing == 0) selfEntity.velX = -(selfEntity.moveSpeed << 2);
					else selfEntity.velX = (selfEntity.moveSpeed << 2);
					if (tickCount % 2 == 0 || formId == 35) {
						Particle b = new Particle(selfEntity.posX - (selfEntity.velX / 2), selfEntity.posY);
						projectileSpawner.add(b);
					}
				} else {
					if (selfEntity == GameScene.focusEntity) {
						PlayerUnit.ready = true;
					}
					selfEntity.velX = 0;
				}
				// Age the trail bullets and drop them after 6 frames.
				for (int index = 0; index < projectileSpawner.size(); index++) {
					Particle b = (Particle)projectileSpawner.get(index);
					b.age++;
					if (b.age / 2 >= 3) {
						projectileSpawner.remove(b);
						index--;
					}
				}
			}
		} else {
			onEnd();
			if (selfEntity == GameScene.focusEntity) {
				GameScene.setCameraLocked(true);
			}
		}
	}
	
	/** Short forward-and-back step, then an impact effect at the target position. */
	private void stepChargeIdle() {
		// Step forward, then back, then stop.
		if (canAct(1) == false) {
			if (tickCount < 2) {
				selfEntity.velX = moveDeltaX;
			} else if (tickCount < 2 + 3) {
				selfEntity.velX = -moveDeltaX;
			} else {
				selfEntity.velX = 0;
			}
		}
		
		if (tickCount == duration) {
			if (canAct(1) == false) selfEntity.velX = 0;
			if (formId == 144) {
				GameScene.spawnAttack((short)11, 0, targetX + MathUtil.randomNonZero(5), targetY + MathUtil.randomNonZero(10), facing, effectLayer);
				setAttackState(0, playerEntity);
			} else {
				GameScene.spawnAttack((short)1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
			}
			if (duration >= 4) {
				if (canAct(1) == false) selfEntity.velX = 0;
				onEnd();
			}
		}
		if (duration < 4 && tickCount == 4) {
			if (canAct(1) == false) selfEntity.velX = 0;
			onEnd();
		}
	}
	
	/** Short step forward and back, then an impact effect at the target position that depends on the form. */
	private void stepRushIdle() {
		// Move forward for two frames, then back.
		if (canAct(1) == false) {
			if (tickCount < 2) {
				selfEntity.velX = velocityX;
			} else {
				selfEntity.velX = -velocityX;
			}
		}
		if (tickCount >= duration) {
			if (canAct(1) == false) selfEntity.velX = 0;
			if (formId == 149) {
				GameScene.spawnAttack((short)8, 0, targetX + MathUtil.randomNonZero(5), targetY + MathUtil.randomNonZero(10), facing, effectLayer);
				setAttackState(0, playerEntity);
			} else if (formId == 143) {
				GameScene.spawnAttack((short)11, 0, targetX + MathUtil.randomNonZero(5), targetY + MathUtil.randomNonZero(10), facing, effectLayer);
				setAttackState(0, playerEntity);
			} else {
				GameScene.spawnAttack((short)1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
			}
			onEnd();
		}
	}
	
	/**
     * Plays effect 89 in front of the boss at frame 7, sets the vertical velocity from then on,
     * and at the end plays effects 52 and 8 on every hit target.
     */
	private void stepCollapse() {
		if (tickCount == 0x7) {
			int effectX = posX;
			if (facing == 0) effectX -= 15;
			else effectX += 15;
			GameScene.spawnAttack((short)89, 0, effectX, posY + 20, facing, effectLayer);
		}
		if (tickCount >= 7) {
			velocityY = 6;
		}
		
		if (tickCount >= duration) {
			maybeShake(3, 5, 10, false);
			Drop controller;
			CombatEntity enemy;
			for (int index = 0; index < randomSource.size(); index++) {
				controller = (Drop)randomSource.get(index);
				if (controller != null) {
					enemy = CombatEntity.findEntity((int)controller.entityId, controller.entityType);
					if (enemy != null) {
						GameScene.spawnAttack((short)52, 0, enemy.posX, enemy.posY + 10, facing, effectLayer);
						GameScene.spawnAttack((short)8, 0, enemy.posX, enemy.posY - (enemy.bodyHeight / 2), facing, effectLayer);
					}
				}
			}
			onEnd();
		}
	}
	
	/** At the end, plays a burst whose strength depends on the form (67, 68 or 69) and hits every target. */
	private void stepTargetBurst() {
		if (tickCount >= duration) {
			Drop controller;
			CombatEntity enemy;
			int colorIndex = 0;
			if (formId == 68) {
				colorIndex = 1;
			} else if (formId == 69) {
				maybeShake(5, 5, 10, true);
				colorIndex = 2;
				GameScene.spawnAttack((short)48, 0, posX - 30 + MathUtil.randomNonZero(10), posY - 30 + MathUtil.randomNonZero(10), facing, effectLayer);
				GameScene.spawnAttack((short)48, 0, posX + 30 + MathUtil.randomNonZero(10), posY - 30 + MathUtil.randomNonZero(10), facing, effectLayer);
			}
			GameScene.spawnAttack((short)48, colorIndex, posX, posY, facing, effectLayer);
			for (int index = 0; index < randomSource.size(); index++) {
				controller = (Drop)randomSource.get(index);
				if (controller != null) {
					enemy = CombatEntity.findEntity((int)controller.entityId, controller.entityType);
					if (enemy != null) {
						if (formId == 67) {
							setAttackState(0, enemy);
							GameScene.spawnAttack((short)1, 0, enemy.posX, enemy.posY - (enemy.bodyHeight / 2), facing, effectLayer);
						} else if (formId == 68) {
							setAttackState(1, enemy);
							GameScene.spawnAttack((short)1, 0, enemy.posX + MathUtil.randomNonZero(10), enemy.posY - (enemy.bodyHeight / 2) + MathUtil.randomNonZero(10), facing, effectLayer);
							GameScene.spawnAttack((short)1, 0, enemy.posX + MathUtil.randomNonZero(10), enemy.posY - (enemy.bodyHeight / 2) + MathUtil.randomNonZero(10), facing, effectLayer);
						} else if (formId == 69) {
							if (index == 0) {
								setAttackState(2, enemy);
							} else {
								GameScene.spawnAttack((short)49, 0, posX, posY, enemy.typeId, enemy.type, facing, effectLayer);
							}
						}
						GameScene.spawnAttack((short)93, 2, enemy.posX + MathUtil.randomNonZero(10), enemy.posY - (enemy.bodyHeight / 2) + MathUtil.randomNonZero(10), facing, effectLayer);
					}
				}
			}
			onEnd();
		}
	}
	
	/** Vanishes, reappears next to the target, strikes twice and returns to the starting position. */
	private void stepLungeReturn() {
        if ((tickCount >= duration) == false && canAct(1) == false) {
			if ((tickCount >= 3 && tickCount <= 11) || (tickCount >= 15 + 11 && tickCount <= 15 + 15)) {
				selfEntity.invisible = true;
			} else {
				selfEntity.invisible = false;
			}
			// Move next to the target.
			if (tickCount == 8) {
				int effectX = 20;
				if (facing == 2) effectX = -20;
				selfEntity.posX = targetX + effectX;
				selfEntity.posY = targetY;
			}
			
			// First strike: effect only.
			if (tickCount == 12) {
				GameScene.spawnAttack((short)1, 0, targetX + MathUtil.randomNonZero(10), targetY - 5 + MathUtil.randomNonZero(10), facing, effectLayer);
			}
			
			// Second strike: effect and hit on the player.
			if (tickCount == 15 + 5) {
				GameScene.spawnAttack((short)1, 0, targetX + MathUtil.randomNonZero(10), targetY - 5 + MathUtil.randomNonZero(10), facing, effectLayer);
				setAttackState(0, playerEntity);
			}
			// Move back to the original position.
			if (tickCount == 15 + 15) {
				selfEntity.posX = posX;
				selfEntity.posY = posY;
			}
        } else {
            if (canAct(1) == false) {
				selfEntity.invisible = false;
			}
            onEnd();
        }
    }
	
	/** Two impact effects with hits on the player at frames 2 and 6. */
	private void stepWarnFlash() {
		if (tickCount == 2) {
			GameScene.spawnAttack((short)1, 0, targetX + MathUtil.randomNonZero(10), targetY + MathUtil.randomNonZero(10), facing, effectLayer);
			setAttackState(0, playerEntity);
		}
		if (tickCount == 6) {
			GameScene.spawnAttack((short)1, 0, targetX + MathUtil.randomNonZero(10), targetY + MathUtil.randomNonZero(10), facing, effectLayer);
			setAttackState(0, playerEntity);
		}
		if (tickCount >= duration) {
			onEnd();
		}
	}
	
	/** Fires a shot to the target; on arrival it hits, swaps start and target, and a second shot flies back. */
	private void stepOrbitShots() {
		// Open fire.
		if (tickCount == 2) {
			if (canAct(1) == false && selfEntity.behavior != null) {
				selfEntity.behavior.setActive(false);
			}
			Effect s = new Effect();
			int velX = targetX - posX;
			int velY = targetY - posY;
			s.variant = 1;
			computeVelocity(velX, velY, s);
			projectileSpawner.add(s);
		}
		// Update projectiles.
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Effect s;
			s = (Effect)projectileSpawner.get(index);
			s.update();
			if (s.elapsed >= s.duration) {
				if (s.variant == 1) {
					Effect child = new Effect();
					GameScene.spawnAttack((short)1, 0, targetX, targetY, facing, effectLayer);
					setAttackState(1, playerEntity);
					int tempX = posX;
					int tempY = posY;
					posX = targetX;
					posY = targetY;
					targetX = tempX;
					targetY = tempY;
					int velX = targetX - posX;
					int velY = targetY - posY;
					child.variant = 2;
					computeVelocity(velX, velY, child);
					projectileSpawner.add(child);
				}
				projectileSpawner.remove(s);
				index--;
			}
		}
		// Finish the attack.
		if (tickCount >= duration && projectileSpawner.size() == 0) {
			if (canAct(1) == false && selfEntity.behavior != null) {
				selfEntity.behavior.setActive(true);
			}
			onEnd();
		}
	}
	
	/** Sends a horizontal wave across the screen, then hits one target every second frame. */
	private void stepWaveBarrage() {
		if (tickCount == 18) {
			GameScene.spawnAttack((short)30, 0, anchorX, anchorY, 300, facing, effectLayer);
		}
		// Launch the wave.
		if (tickCount == 28) {
			maybeShake(2, 6, 10, false);
			Effect s = new Effect();
			int velX = -260;
			if (facing == 2) velX = 260;
			s = computeVelocity(velX, 0, s);
			s.y = anchorY;
			projectileSpawner.add(s);
		}
		// Finish the attack.
		if (tickCount >= duration && projectileSpawner.size() == 0) {
			onEnd();
		}
		// Update projectiles.
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Effect s;
			s = (Effect)projectileSpawner.get(index);
			s.update();
			if (s.elapsed >= s.duration) {
				projectileSpawner.remove(s);
				index--;
			}
		}
		// Hit the next target.
		if (tickCount > 28 && tickCount % 2 == 0) {
			if (comboIndex < randomSource.size()) {
				Drop controller = (Drop)randomSource.get(comboIndex);
				comboIndex++;
				if (controller != null) {
					CombatEntity enemy = CombatEntity.findEntity((int)controller.entityId, controller.entityType);
					if (enemy != null) {
						setAttackState(1, enemy);
						GameScene.spawnAttack((short)48, 1, enemy.posX, enemy.posY - (enemy.bodyHeight / 2), facing, effectLayer);
					}
				}
			}
		}
	}
	
	/** Fires one shot at every target; each shot plays an impact effect on its target when it arrives. */
	private void stepSpreadVolley() {
		// Update the projectiles.
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Effect s;
			s = (Effect)projectileSpawner.get(index);
			s.update();
			if (s.elapsed >= s.duration) {
				GameScene.spawnAttack((short)1, 0, s.target.posX + MathUtil.randomNonZero(5), s.target.posY - (s.target.bodyHeight / 2) + MathUtil.randomNonZero(5), facing, effectLayer);
				projectileSpawner.remove(s);
				index--;
			}
		}
		// Fire one shot per target.
		if (tickCount == 2) {
			Drop controller;
			CombatEntity enemy;
			for (int index = 0; index < randomSource.size(); index++) {
				controller = (Drop)randomSource.get(index);
				if (controller != null) {
					enemy = CombatEntity.findEntity((int)controller.entityId, controller.entityType);
					if (enemy != null) {
						Effect s = new Effect();
						s = computeVelocity(enemy.posX - posX, enemy.posY - (enemy.bodyHeight / 2) - posY, s);
						s.target = enemy;
						s.variant = MathUtil.randomIndex(2);
						projectileSpawner.add(s);
					}
				}
			}
		}
		// Finish once all shots have arrived.
		if (tickCount >= duration && projectileSpawner.size() == 0) {
			onEnd();
		}
	}
	
	/** Plays effect 57 in front of the boss, then a row of effects 58 and 59 moving outwards every second frame. */
	private void stepSpikeRow() {
		if (tickCount == 18) {
			int spawnX = -45;
			if (facing == 2) spawnX = 45;
			GameScene.spawnAttack((short)57, 0, posX + spawnX, posY + 12, facing, effectLayer);
		}
		if (tickCount > 18  && tickCount < 28 && tickCount % 2 == 1) {
			int spawnX = -40 - ((tickCount - 18) / 2 + 1) * 30;
			if (facing == 2) spawnX = 40 + ((tickCount - 18) / 2 + 1) * 30;
			GameScene.spawnAttack((short)58, 0, posX + spawnX, posY + 30, facing, effectLayer);
			GameScene.spawnAttack((short)59, 0, posX + spawnX, posY + 30, facing, effectLayer);
			maybeShake(2, 5, 10, false);
		}
		if (tickCount >= duration) {
			onEnd();
		}
	}
	
	/**
     * Fires a shot at the player; where it lands, follow-up shots go out to every target
     * plus random filler shots, and the targeted ones hit on arrival.
     */
	private void stepRamCharge() {
		if (tickCount == 2) {
			lastPosX += anchorX;
		}
		// Fire the first shot at the player.
		if (tickCount == 8 + 2) {
			if (canAct(2) == false) {
				maybeShake(3, 5, 10, false);
				Effect s = new Effect();
				s = computeVelocity(playerEntity.posX - posX, playerEntity.posY - (playerEntity.bodyHeight / 2) - posY, s);
				GameScene.spawnAttack((short)12, 1, posX, posY, facing, effectLayer);
				projectileSpawner.add(s);
			}
		}
		// Update Projectiles.
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Effect s;
			s = (Effect)projectileSpawner.get(index);
			s.update();
			if (s.elapsed >= s.duration) {
				posX = s.x;
				posY = s.y;
				CombatEntity enemy;
				Drop controller;
				for (int index2 = 0; index2 < randomSource.size(); index2++) {
					controller = (Drop)randomSource.get(index2);
					if (controller != null) {
						enemy = CombatEntity.findEntity((int)controller.entityId, controller.entityType);
						if (enemy != null) {
							stepSize = 8 + MathUtil.randomIndex(5);
							Effect c = new Effect();
							c = computeVelocity(enemy.posX - posX, enemy.posY - (enemy.bodyHeight / 2) - posY, c);
							c.target = enemy;
							sideSpawner.add(c);
						}
					}
				}
				GameScene.spawnAttack((short)57, 0, posX, posY, facing, effectLayer);
				if (sideSpawner.size() < 8) {
					for (int index2 = 0; index2 < 8 - projectileSpawner.size(); index2++) {
						stepSize = 8 + MathUtil.randomIndex(5);
						Effect c = new Effect();
						c = computeVelocity(MathUtil.randomNonZero(120), MathUtil.randomNonZero(50), c);
						sideSpawner.add(c);
					}
				}
				projectileSpawner.remove(s);
				index--;
			}
		}
		// Update the follow-up shots.
		for (int index = 0; index < sideSpawner.size(); index++) {
			Effect s;
			s = (Effect)sideSpawner.get(index);
			s.update();
			if (s.elapsed == s.duration) {
				if (s.target != null) {
					GameScene.spawnAttack((short)1, 0, s.x + MathUtil.randomNonZero(5), s.y + MathUtil.randomNonZero(5), facing, effectLayer);
					setAttackState(0, s.target);
				}
			}
			if (s.elapsed > s.duration + 8) {
				sideSpawner.remove(s);
				index--;
			}
		}
		// Finish once all shots are gone.
		if (tickCount >= duration && sideSpawner.size() == 0 && projectileSpawner.size() == 0) {
			onEnd();
		}
	}
	
	/** Fires two shots from jittered positions at every target plus random filler shots; targeted shots hit on arrival. */
	private void stepScatterFire() {
		if (tickCount == 2) {
			posX += anchorX;
			anchorX = posX;
			anchorY = posY;
		}
		if (tickCount == 10) {
			CombatEntity enemy;
			Drop controller;
			for (int index = 0; index < randomSource.size(); index++) {
				controller = (Drop)randomSource.get(index);
				if (controller != null) {
					enemy = CombatEntity.findEntity((int)controller.entityId, controller.entityType);
					if (enemy != null) {
						Effect s;
						for (int index2 = 0; index2 < 2; index2++) {
							s = new Effect();
							if (facing == 0) posX += MathUtil.randomIndex(10);
							else posX -= MathUtil.randomIndex(10);
							posY += MathUtil.randomNonZero(25);
							int degX = enemy.posX - posX;
							int degY = enemy.posY - (enemy.bodyHeight / 2) - posY;
							s = computeVelocity(degX, degY, s);
							s.variant = distanceToFrame(MathUtil.atan2Deg(degX, degY));
							GameScene.spawnAttack((short)3, 0, posX, posY, facing, effectLayer);
							// Only the first shot of the pair hits the target.
							if (index2 == 0) {
								s.target = enemy;
							}
							projectileSpawner.add(s);
							posX = anchorX;
							posY = anchorY;
						}
					}
				}
			}
			if (projectileSpawner.size() < 8) {
				for (int index = 0; index < 8 - projectileSpawner.size(); index++) {
					Effect s = new Effect();
					if (facing == 0) posX += MathUtil.randomIndex(10);
					else posX -= MathUtil.randomIndex(10);
					posY += MathUtil.randomNonZero(25);
					int degX = 120 + MathUtil.randomNonZero(30);
					int degY = MathUtil.randomNonZero(50);
					if (facing == 0) degX = -degX;
					s = computeVelocity(degX, degY, s);
					s.variant = distanceToFrame(MathUtil.atan2Deg(degX, degY));
					GameScene.spawnAttack((short)3, 0, posX, posY, facing, effectLayer);
					projectileSpawner.add(s);
					posX = anchorX;
					posY = anchorY;
				}
			}
		}
		// Update the projectiles.
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Effect s;
			s = (Effect)projectileSpawner.get(index);
			s.update();
			if (s.elapsed == s.duration) {
				if (s.target != null) {
					GameScene.spawnAttack((short)1, 0, s.x + MathUtil.randomNonZero(5), s.y + MathUtil.randomNonZero(5), facing, effectLayer);
					setAttackState(0, s.target);
				}
			}
			if (s.elapsed > s.duration + 10) {
				projectileSpawner.remove(s);
				index--;
			}
		}
		if (tickCount >= duration && projectileSpawner.size() == 0) {
			onEnd();
		}
	}

    private void runPatternA() {
        if ((this.tickCount >= this.duration && this.projectileSpawner.size() == 0) || canAct(1)) {
            if (!canAct(1)) {
                this.selfEntity.invisible = false;
            }
            onEnd();
        }
        if (this.tickCount <= 8) {
            if (this.tickCount == 0 || this.tickCount == 4) {
                this.selfEntity.posX = this.posX + 3;
            }
            if (this.tickCount == 2 || this.tickCount == 8) {
                this.selfEntity.posX = this.posX - 3;
            }
        } else if (this.tickCount < this.duration) {
            if (this.tickCount == 10) {
                spawnPattern(0, this.targetX + MathUtil.randomNonZero(30), (this.targetY - 10) + MathUtil.randomNonZero(30), MathUtil.randomInRange(2, 5));
                setAttackState(0, this.playerEntity);
            } else if (this.tickCount % 4 == 0) {
                spawnPattern(MathUtil.randomIndex(4), this.targetX + MathUtil.randomNonZero(30), (this.targetY - 10) + MathUtil.randomNonZero(30), MathUtil.randomInRange(2, 5));
                setAttackState(0, this.playerEntity);
            }
            if (this.selfEntity.invisible) {
                if (MathUtil.randomIndex(5) == 0) {
                    this.selfEntity.invisible = false;
                }
            } else if (MathUtil.randomIndex(3) == 0) {
                this.selfEntity.invisible = true;
                this.selfEntity.posX = this.targetX + MathUtil.randomNonZero(30);
                this.selfEntity.posY = this.targetY + MathUtil.randomNonZero(30);
            }
            if (MathUtil.randomIndex(5) == 0) {
                Particle particle = new Particle();
                particle.x = this.targetX + MathUtil.randomNonZero(30);
                particle.y = this.targetY + MathUtil.randomNonZero(30);
                particle.kind = 4;
                particle.lifetime = 3;
                particle.facing = MathUtil.randomIndex(2) == 0 ? 0 : 2;
                this.projectileSpawner.add(particle);
                maybeShake(3, 5, 10, false);
            }
        }
        if (this.tickCount == this.duration - 2) {
            Particle particle2 = new Particle();
            particle2.x = this.anchorX;
            particle2.y = this.anchorY;
            particle2.kind = 4;
            particle2.lifetime = 2;
            particle2.facing = this.facing;
            this.projectileSpawner.add(particle2);
        }
        if (this.tickCount == this.duration) {
            this.selfEntity.invisible = false;
            this.selfEntity.posX = this.anchorX;
            this.selfEntity.posY = this.anchorY;
        }
        int i = 0;
        while (i < this.projectileSpawner.size()) {
            Particle particle3 = (Particle) this.projectileSpawner.get(i);
            particle3.advance();
            if (particle3.age >= particle3.lifetime) {
                this.projectileSpawner.remove(particle3);
                i--;
            }
            i++;
        }
    }

    private void spawnPattern(int type, int x, int y, int count) {
        if (type == 0) {
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle();
                particle.y = y;
                if (this.facing == 2) {
                    particle.x = x + (i * 7);
                } else {
                    particle.x = x - (i * 7);
                }
                particle.vy = -7;
                particle.kind = 2;
                particle.lifetime = 5;
                particle.facing = MathUtil.randomIndex(2) == 0 ? 0 : 2;
                this.projectileSpawner.add(particle);
            }
        } else if (type == 1) {
            for (int i2 = 0; i2 < count; i2++) {
                Particle p = new Particle();
                p.y = y + (i2 * 7);
                p.x = x;
                p.vx = -5;
                p.kind = 3;
                p.lifetime = 5;
                p.facing = MathUtil.randomIndex(2) == 0 ? 0 : 2;
                this.projectileSpawner.add(p);
            }
        } else if (type == 2) {
            for (int i3 = 0; i3 < count; i3++) {
                Particle p2 = new Particle();
                p2.y = y + (i3 * 7);
                p2.x = x;
                p2.vx = -3;
                if (this.facing == 0) {
                    p2.vx = 3;
                }
                p2.kind = 0;
                p2.lifetime = 4;
                p2.facing = MathUtil.randomIndex(2) == 0 ? 0 : 2;
                this.projectileSpawner.add(p2);
            }
        } else if (type == 3) {
            for (int i4 = 0; i4 < count; i4++) {
                Particle p3 = new Particle();
                p3.y = y + (i4 * 7);
                p3.x = x;
                p3.vx = -3;
                if (this.facing == 0) {
                    p3.vx = 3;
                }
                p3.kind = 1;
                p3.lifetime = 4;
                p3.facing = MathUtil.randomIndex(2) == 0 ? 0 : 2;
                this.projectileSpawner.add(p3);
            }
        }
    }

    private void runPatternB() {
        if (this.tickCount == 2) {
            int xOff = 14;
            if (this.facing == 2) {
                xOff = -14;
            }
            this.posX = this.targetX + xOff;
            this.posY = this.targetY - (this.selfEntity.bodyHeight / 2);
            this.selfEntity.posX = this.posX;
            this.selfEntity.posY = this.targetY;
        }
        if (this.tickCount == 4) {
            this.selfEntity.invisible = false;
        }
        if (this.tickCount == 5) {
            int xOff2 = -14;
            if (this.facing == 2) {
                xOff2 = 14;
            }
            this.posX += xOff2;
            for (int i = 0; i < 3; i++) {
                Particle particle = new Particle();
                particle.y = this.posY;
                if (this.facing == 2) {
                    particle.x = this.posX + (i * 7);
                } else {
                    particle.x = this.posX - (i * 7);
                }
                particle.vy = -10;
                particle.kind = 2;
                particle.lifetime = 5;
                this.projectileSpawner.add(particle);
            }
        }
        if (this.tickCount > 5) {
            if (this.tickCount < 11) {
                this.selfEntity.jumpHeight = (this.tickCount - 6) * 10;
                this.playerEntity.jumpHeight = (this.tickCount - 6) * 12;
            } else if (this.tickCount < 15) {
                this.selfEntity.jumpHeight = 50;
                this.playerEntity.jumpHeight = 60;
                this.selfEntity.velX = -5;
                if (this.facing == 0) {
                    this.selfEntity.velX = 5;
                }
            }
        }
        if (this.tickCount == 8) {
            setAttackState(0, this.playerEntity);
        }
        int i2 = 0;
        while (i2 < this.projectileSpawner.size()) {
            Particle particle2 = (Particle) this.projectileSpawner.get(i2);
            particle2.advance();
            if (particle2.age >= particle2.lifetime) {
                this.projectileSpawner.remove(particle2);
                i2--;
            }
            i2++;
        }
        if (this.tickCount == 13) {
            setAttackState(1, this.playerEntity);
            for (int i3 = 0; i3 < 3; i3++) {
                Particle particle3 = new Particle();
                particle3.y = (this.posY - this.selfEntity.jumpHeight) + (i3 * 7);
                particle3.x = this.posX;
                particle3.vx = -3;
                if (this.facing == 0) {
                    particle3.vx = 3;
                }
                particle3.kind = 0;
                particle3.lifetime = 4;
                this.projectileSpawner.add(particle3);
            }
        }
        if (this.tickCount >= this.duration && this.projectileSpawner.size() == 0) {
            maybeShake(3, 5, 10, false);
            this.selfEntity.jumpHeight = 0;
            onEnd();
        }
    }

    private void runPatternC() {
        if (this.tickCount <= this.duration && !canAct(1)) {
            if (this.tickCount < 5) {
                this.selfEntity.jumpHeight = this.tickCount * 40;
                this.selfEntity.velX = this.velocityX;
            } else if (this.tickCount < 8) {
                this.selfEntity.invisible = true;
            }
            if (this.tickCount == 5) {
                this.selfEntity.posX = this.targetX;
                this.selfEntity.velX = 0;
                this.selfEntity.jumpHeight = 100;
            }
            if (this.tickCount == 6) {
                maybeShake(2, 5, 10, false);
                this.selfEntity.jumpHeight = 0;
                setAttackState(1, this.playerEntity);
                GameScene.spawnAttack((short) 1, 0, this.targetX + MathUtil.randomNonZero(5), (this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) + MathUtil.randomNonZero(5), this.facing, this.effectLayer);
                GameScene.spawnAttack((short) 90, 0, this.targetX, this.playerEntity.posY + 10, this.facing, this.effectLayer);
            }
            return;
        }
        if (!canAct(1)) {
            this.selfEntity.targetX = this.posX;
            this.selfEntity.invisible = false;
            this.selfEntity.jumpHeight = 0;
        }
        setAttackState(0, this.playerEntity);
        onEnd();
    }

    private void runPatternD() {
        if (this.tickCount > this.duration || canAct(1)) {
            if (!canAct(1)) {
                this.selfEntity.targetX = this.posX;
                this.selfEntity.jumpHeight = 0;
                this.selfEntity.velX = 0;
            }
            onEnd();
        }
        if (this.tickCount < 3) {
            this.selfEntity.jumpHeight = this.tickCount * 10;
            this.selfEntity.velX = this.velocityX;
        } else if (this.tickCount < 6) {
            this.selfEntity.jumpHeight = (6 - this.tickCount) * 10;
            this.selfEntity.velX = this.velocityX;
        }
        if (this.tickCount == 6) {
            this.selfEntity.jumpHeight = 0;
            this.selfEntity.velX = 0;
        }
        if (this.tickCount == 17) {
            CombatEntity combatEntity = this.selfEntity;
            combatEntity.moveMode = combatEntity.moveMode == 0 ? 2 : 0;
            this.velocityX = 20;
            if (this.selfEntity.moveMode == 0) {
                this.velocityX = -20;
            }
            setAttackState(0, this.playerEntity);
        }
        if (this.tickCount == 8 || this.tickCount == 13) {
            GameScene.spawnAttack((short) 1, 0, this.targetX + MathUtil.randomNonZero(5), (this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) + MathUtil.randomNonZero(5), this.facing, this.effectLayer);
        }
        if (this.tickCount > 17) {
            if (this.tickCount < 22) {
                this.selfEntity.jumpHeight = (this.tickCount - 17) * 5;
                this.selfEntity.velX = this.velocityX;
            } else if (this.tickCount < 26) {
                this.selfEntity.jumpHeight = (25 - this.tickCount) * 5;
                this.selfEntity.velX = this.velocityX;
            }
        }
    }

    private void updateEnemyShots() {
        int i = 0;
        while (i < this.projectileSpawner.size()) {
            Effect effect = (Effect) this.projectileSpawner.get(i);
            Particle spawned = new Particle(effect.startX, effect.startY);
            spawned.kind = MathUtil.randomIndex(secondarySprite.frameCount);
            this.sideSpawner.add(spawned);
            effect.update();
            if (effect.elapsed >= effect.duration) {
                GameScene.spawnAttack((short) 1, 0, effect.target.posX + MathUtil.randomNonZero(5), (effect.target.posY - (effect.target.bodyHeight / 2)) + MathUtil.randomNonZero(5), this.facing, this.effectLayer);
                this.projectileSpawner.remove(effect);
                i--;
            }
            i++;
        }
        int i2 = 0;
        while (i2 < this.sideSpawner.size()) {
            Particle p = (Particle) this.sideSpawner.get(i2);
            p.age++;
            if (p.age >= 2) {
                this.sideSpawner.remove(p);
                i2--;
            }
            i2++;
        }
        if (this.tickCount == 2) {
            for (int i3 = 0; i3 < this.randomSource.size(); i3++) {
                Drop id = (Drop) this.randomSource.get(i3);
                if (id != null) {
                    CombatEntity tgt = CombatEntity.findEntity((int) id.entityId, id.entityType);
                    if (tgt != null) {
                        Effect eff = new Effect();
                        Effect eff2 = computeVelocity(tgt.posX - this.posX, (tgt.posY - (tgt.bodyHeight / 2)) - this.posY, eff);
                        eff2.target = tgt;
                        this.projectileSpawner.add(eff2);
                    }
                }
            }
        }
        if (this.tickCount >= this.duration && this.projectileSpawner.size() == 0) {
            onEnd();
        }
    }

    private void runPatternE() {
        if (this.tickCount < this.duration && !canAct(1)) {
            if (this.tickCount < 5) {
                this.selfEntity.jumpHeight = this.tickCount * 70;
            } else if (this.tickCount >= 5 && this.tickCount <= 10) {
                this.selfEntity.jumpHeight = 330;
            } else if (this.tickCount <= 13) {
                this.selfEntity.jumpHeight = (13 - this.tickCount) * 110;
            }
            if (this.tickCount == 10) {
                this.selfEntity.posX = this.targetX;
                this.selfEntity.posY = this.targetY;
            }
            if (this.tickCount == 13) {
                maybeShake(3, 5, 10, false);
                this.selfEntity.jumpHeight = 0;
                if (!canAct(2)) {
                    GameScene.spawnAttack((short) 1, 0, this.targetX + MathUtil.randomNonZero(5), (this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) + MathUtil.randomNonZero(5), this.facing, this.effectLayer);
                }
                GameScene.spawnAttack((short) 9, 0, this.targetX, this.targetY, this.facing, this.effectLayer);
                setAttackState(2, this.playerEntity);
            }
            return;
        }
        if (!canAct(1)) {
            this.selfEntity.targetX = this.posX;
        }
        onEnd();
    }

    private void runBossPattern() {
        if (this.tickCount == 12) {
            setAttackState(1, this.playerEntity);
            GameScene.spawnAttack((short) 8, 0, this.targetX, this.targetY, this.facing, this.effectLayer);
            Particle particle = new Particle(this.posX + patternOffsets[4][0], this.posY + 30);
            particle.vx = -10;
            if (this.facing == 2) {
                particle.vx = 10;
            }
            particle.lifetime = 12;
            this.projectileSpawner.add(particle);
        }
        if (this.tickCount == 13) {
            maybeShake(1, 6, 12, false);
            int xOff = -10;
            if (this.facing == 2) {
                xOff = 10;
            }
            GameScene.spawnAttack((short) 62, 0, this.posX + patternOffsets[4][0], this.posY + 30, this.posX + patternOffsets[4][0] + (xOff * 12), this.posY + 30, this.facing, this.effectLayer);
        }
        int i = 0;
        while (i < this.projectileSpawner.size()) {
            Particle particle2 = (Particle) this.projectileSpawner.get(i);
            particle2.advance();
            if (particle2.age < particle2.lifetime - 2) {
                particle2.kind = MathUtil.randomIndex(2);
            } else {
                particle2.kind = 2;
            }
            if (this.tickCount % 3 == 0) {
                GameScene.spawnAttack((short) 59, 0, particle2.x, particle2.y, this.facing, this.effectLayer);
            }
            if (particle2.age >= particle2.lifetime) {
                this.projectileSpawner.remove(particle2);
                i--;
            }
            i++;
        }
        if (this.tickCount >= this.duration && this.projectileSpawner.size() == 0) {
            onEnd();
        }
    }

    private void runBossAttack() {
        if ((this.tickCount >= this.duration && this.projectileSpawner.size() == 0) || canAct(3)) {
            if (!canAct(1) && this.selfEntity.behavior != null) {
                this.selfEntity.behavior.setActive(true);
            }
            onEnd();
        }
        if (this.tickCount == 2) {
            maybeShake(3, 5, 10, false);
            this.selfEntity.invisible = true;
            if (this.selfEntity.behavior != null) {
                this.selfEntity.behavior.setActive(false);
            }
            Effect eff = new Effect();
            int i = this.playerEntity.posX - this.posX;
            int i2 = this.playerEntity.posY - (this.playerEntity.bodyHeight / 2);
            int dx = i;
            int dy = i2 - this.posY;
            eff.target = this.playerEntity;
            Effect eff2 = computeVelocity(dx, dy, eff);
            eff2.mode = 0;
            eff2.direction = this.facing;
            this.projectileSpawner.add(eff2);
        }
        // phases 0 and 1 fly at the player, phase 2 flies back to the caster
        int i3 = 0;
        while (i3 < this.projectileSpawner.size()) {
            Effect eff3 = (Effect) this.projectileSpawner.get(i3);
            eff3.update();
            if (eff3.elapsed >= eff3.duration) {
                if (eff3.mode == 2) {
                    this.selfEntity.invisible = false;
                    if (this.selfEntity.behavior != null) {
                        this.selfEntity.behavior.setActive(true);
                    }
                    this.projectileSpawner.remove(eff3);
                    i3--;
                } else if (eff3.elapsed == eff3.duration) {
                    GameScene.spawnAttack((short) 8, 0, this.targetX, this.targetY, this.facing, this.effectLayer);
                    setAttackState(1, this.playerEntity);
                }
            }
            if (eff3.mode == 0 && eff3.elapsed >= 8) {
                Effect eff4 = new Effect();
                int i4 = this.playerEntity.posX - eff3.startX;
                int i5 = this.playerEntity.posY - (this.playerEntity.bodyHeight / 2);
                int dx2 = i4;
                int dy2 = i5 - eff3.startY;
                eff4.target = this.playerEntity;
                Effect eff5 = computeVelocityAt(dx2, dy2, eff4, eff3.startX, eff3.startY, this.playerEntity.posX, this.playerEntity.posY - (this.playerEntity.bodyHeight / 2));
                eff5.mode = 1;
                eff5.direction = this.facing == 0 ? 2 : 0;
                this.projectileSpawner.add(eff5);
                this.projectileSpawner.remove(eff3);
                i3--;
            } else if (eff3.elapsed >= 22 && eff3.mode == 1) {
                this.delayTicks = 20;
                Effect eff6 = new Effect();
                Effect eff7 = computeVelocityAt(this.posX - eff3.startX, this.posY - eff3.startY, eff6, eff3.startX, eff3.startY, this.posX, this.posY);
                eff7.mode = 2;
                eff7.direction = this.facing;
                this.projectileSpawner.add(eff7);
                this.projectileSpawner.remove(eff3);
                i3--;
            }
            i3++;
        }
    }

    private void runPatternF() {
        if (this.tickCount == 6) {
            maybeShake(3, 5, 10, false);
            GameScene.spawnAttack((short) 8, 0, this.targetX, this.targetY, this.facing, this.effectLayer);
            setAttackState(1, this.playerEntity);
        }
        if (this.tickCount >= this.duration) {
            onEnd();
        }
    }

    private void runPatternG() {
        if (this.tickCount >= this.duration || canAct(1)) {
            onEnd();
            return;
        }
        if (this.tickCount >= 10 && this.tickCount <= 16) {
            if (this.tickCount < 13) {
                this.selfEntity.jumpHeight = (this.tickCount - 10) * 10;
                this.selfEntity.velX = this.velocityX;
            } else if (this.tickCount < 16) {
                this.selfEntity.jumpHeight = (16 - this.tickCount) * 10;
                this.selfEntity.velX = this.velocityX;
            }
            if (this.tickCount == 16) {
                if (!canAct(2)) {
                    GameScene.spawnAttack((short) 25, 0, this.playerEntity.posX, (this.playerEntity.posY - ((this.playerEntity.bodyHeight / 3) << 1)) + 10, this.facing, this.effectLayer);
                }
                this.selfEntity.jumpHeight = 0;
                this.selfEntity.velX = 0;
                setAttackState(1, this.playerEntity);
            }
        }
        if (this.tickCount == 18) {
            GameScene.spawnAttack((short) 30, 0, this.posX, this.posY + 10, 200, this.facing, this.effectLayer);
        }
        if (this.tickCount == 26) {
            if (!canAct(2)) {
                maybeShake(2, 5, 10, false);
                GameScene.spawnAttack((short) 25, 0, this.playerEntity.posX, (this.playerEntity.posY - ((this.playerEntity.bodyHeight / 3) << 1)) + 5, this.facing, this.effectLayer);
            }
            this.selfEntity.jumpHeight = 0;
            this.selfEntity.velX = 0;
            setAttackState(1, this.playerEntity);
        }
    }

    private void runPatternH() {
        if ((this.tickCount == 12 || this.tickCount == 27) && !canAct(2)) {
            maybeShake(2, 5, 10, false);
            GameScene.spawnAttack((short) 25, 0, this.playerEntity.posX, (this.playerEntity.posY - ((this.playerEntity.bodyHeight / 3) << 1)) + 10, this.facing, this.effectLayer);
            setAttackState(0, this.playerEntity);
        }
        if (this.tickCount == 15) {
            GameScene.spawnAttack((short) 30, 0, this.posX, this.posY, 300, this.facing, this.effectLayer);
        }
        if (this.tickCount >= this.duration && this.projectileSpawner.size() == 0) {
            onEnd();
        }
    }

    private void runShotLoop() {
        if (this.tickCount >= 10 && this.tickCount < this.duration && this.tickCount % 4 == 0) {
            if (this.tickCount % 8 != 0 || this.comboIndex >= this.randomSource.size()) {
                for (int i = 0; i < 2; i++) {
                    Effect effect = new Effect();
                    int xOff = 120 + MathUtil.randomNonZero(30);
                    int dx = MathUtil.randomNonZero(50);
                    if (this.facing == 0) {
                        xOff = -xOff;
                    }
                    Effect effect2 = computeVelocity(xOff, dx, effect);
                    this.projectileSpawner.add(effect2);
                }
            } else {
                Drop entity = (Drop) this.randomSource.get(this.comboIndex);
                this.comboIndex++;
                if (entity != null) {
                    CombatEntity tgt = CombatEntity.findEntity((int) entity.entityId, entity.entityType);
                    if (tgt != null) {
                        Effect ef = new Effect();
                        int i2 = tgt.posX - this.posX;
                        int i3 = tgt.posY - (tgt.bodyHeight / 2);
                        int dx2 = i2;
                        int dy = i3 - this.posY;
                        ef.target = tgt;
                        Effect effv = computeVelocity(dx2, dy, ef);
                        this.projectileSpawner.add(effv);
                    }
                }
                maybeShake(3, 5, 10, false);
            }
        }
        int i4 = 0;
        while (i4 < this.projectileSpawner.size()) {
            Effect ef2 = (Effect) this.projectileSpawner.get(i4);
            ef2.update();
            if (ef2.elapsed >= ef2.duration) {
                GameScene.spawnAttack((short) 61, 0, ef2.startX, ef2.startY, this.facing, this.effectLayer);
                if (ef2.target != null) {
                    setAttackState(0, ef2.target);
                }
                this.projectileSpawner.remove(ef2);
                i4--;
            }
            i4++;
        }
        if (this.tickCount >= this.duration && this.projectileSpawner.size() == 0) {
            onEnd();
        }
    }

    private void runPatternI() {
        if ((this.tickCount == 10 || this.tickCount == 14 || this.tickCount == 18) && !canAct(2)) {
            Effect eff = new Effect();
            Effect eff2 = computeVelocity(this.playerEntity.posX - this.posX, (this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) - this.posY, eff);
            this.projectileSpawner.add(eff2);
        }
        int i = 0;
        while (i < this.projectileSpawner.size()) {
            Effect eff3 = (Effect) this.projectileSpawner.get(i);
            eff3.update();
            if (eff3.elapsed >= eff3.duration) {
                GameScene.spawnAttack((short) 61, 0, eff3.startX, eff3.startY, this.facing, this.effectLayer);
                if (MathUtil.randomIndex(3) == 0) {
                    setAttackState(0, this.playerEntity);
                }
                this.projectileSpawner.remove(eff3);
                i--;
            }
            i++;
        }
        if (this.tickCount >= this.duration && this.projectileSpawner.size() == 0) {
            onEnd();
        }
    }

    private void runPatternJ() {
        if (this.tickCount == this.duration - 4 && !canAct(2)) {
            Effect eff = new Effect();
            Effect eff2 = computeVelocity(this.playerEntity.posX - this.posX, (this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) - this.posY, eff);
            this.projectileSpawner.add(eff2);
        }
        int i = 0;
        while (i < this.projectileSpawner.size()) {
            Effect eff3 = (Effect) this.projectileSpawner.get(i);
            eff3.update();
            int kind = 0;
            if (this.formId == 150) {
                kind = 1;
            } else if (this.formId != 113) {
                kind = 2;
            }
            if (eff3.elapsed >= eff3.duration) {
                if (kind < 2) {
                    GameScene.spawnAttack((short) 60, kind, eff3.startX, eff3.startY, this.facing, this.effectLayer);
                } else {
                    GameScene.spawnAttack((short) 34, 0, eff3.startX, eff3.startY, this.facing, this.effectLayer);
                    GameScene.spawnAttack((short) 87, this.aimIndex, eff3.startX, eff3.startY, this.facing, this.effectLayer);
                }
                this.projectileSpawner.remove(eff3);
                i--;
            }
            i++;
        }
        if (this.tickCount >= this.duration && this.projectileSpawner.size() == 0) {
            onEnd();
        }
    }

    private void runPatternK() {
        if (this.tickCount < 10 && this.tickCount % 3 == 0) {
            setAttackState(0, this.playerEntity);
            GameScene.spawnAttack((short) 1, 0, this.targetX + MathUtil.randomNonZero(15), this.targetY + MathUtil.randomNonZero(15), this.facing, this.effectLayer);
            maybeShake(3, 5, 10, false);
        }
        if (this.tickCount >= this.duration) {
            onEnd();
        }
    }

    private void runPatternL() {
        if (this.tickCount == 4) {
            for (int i = 0; i < this.projectileSpawner.size(); i++) {
                Particle p = (Particle) this.projectileSpawner.get(i);
                p.variant = 2;
            }
        }
        if (this.tickCount == 12) {
            for (int i2 = 0; i2 < this.projectileSpawner.size(); i2++) {
                Particle p2 = (Particle) this.projectileSpawner.get(i2);
                if (!canAct(1)) {
                    if (this.facing == 0) {
                        p2.x = this.selfEntity.posX + 20;
                    } else {
                        p2.x = this.selfEntity.posX - 20;
                    }
                } else {
                    p2.x = this.posX;
                }
                p2.y = (this.selfEntity.posY - 28) + (i2 * 4);
                p2.vx = this.velocityX;
            }
        }
        int i3 = 0;
        while (i3 < this.projectileSpawner.size()) {
            Particle p3 = (Particle) this.projectileSpawner.get(i3);
            p3.advance();
            if (!canAct(2) && i3 == 0 && this.tickCount % 4 == 0 && MathUtil.abs(p3.x - this.playerEntity.posX) < 30) {
                GameScene.spawnAttack((short) 1, 0, this.playerEntity.posX + MathUtil.randomNonZero(5), (this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) + MathUtil.randomNonZero(5), this.facing, this.effectLayer);
                setAttackState(0, this.playerEntity);
            }
            i3++;
        }
        if (this.tickCount >= this.duration) {
            if (!canAct(1)) {
                this.selfEntity.canAttack = true;
                this.selfEntity.velX = 0;
            }
            onEnd();
            return;
        }
        if (this.tickCount >= 12 && !canAct(1)) {
            this.selfEntity.velX = this.velocityX;
        }
    }

    private void runPatternM() {
        if (this.tickCount > 10 && this.tickCount < this.duration && this.tickCount % 4 == 0) {
            if (this.comboIndex < this.randomSource.size()) {
                Drop id = (Drop) this.randomSource.get(this.comboIndex);
                this.comboIndex++;
                if (id != null) {
                    CombatEntity tgt = CombatEntity.findEntity((int) id.entityId, id.entityType);
                    Effect eff = new Effect();
                    Effect eff2 = computeVelocity(tgt.posX - this.posX, (tgt.posY - (tgt.bodyHeight / 2)) - this.posY, eff);
                    eff2.phase = MathUtil.randomIndex(3);
                    eff2.target = tgt;
                    this.sideSpawner.add(eff2);
                }
            } else if (!canAct(2)) {
                Effect eff3 = new Effect();
                Effect eff4 = computeVelocity((this.playerEntity.posX + MathUtil.randomNonZero(30)) - this.posX, (this.playerEntity.posY + MathUtil.randomNonZero(30)) - (this.playerEntity.bodyHeight / 2) - this.posY, eff3);
                eff4.phase = MathUtil.randomIndex(3);
                this.sideSpawner.add(eff4);
            }
        }
        int i = 0;
        while (i < this.sideSpawner.size()) {
            Effect effv = (Effect) this.sideSpawner.get(i);
            effv.update();
            if (effv.elapsed >= effv.duration) {
                if (effv.target != null) {
                    GameScene.spawnAttack((short) 55, 0, effv.target.posX, effv.target.posY - (effv.target.bodyHeight / 2), effv.target.typeId, effv.target.type, this.facing, this.effectLayer);
                } else {
                    GameScene.spawnAttack((short) 55, 0, effv.startX, effv.startY, this.facing, this.effectLayer);
                }
                this.sideSpawner.remove(effv);
                i--;
            }
            i++;
        }
        if (this.tickCount >= this.duration && this.sideSpawner.size() == 0) {
            onEnd();
        }
    }

// Timed attack-pattern routines of the sprite: each one runs on the current tick (hitCount) and moves,
// spawns or removes its particles and effects.
	private void bounceSprites() {
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Particle particle;
			if ((particle = (Particle) projectileSpawner.get(index)).phase > 0 && particle.y >= 0
					|| particle.phase < 0 && particle.y <= -30) {
				particle.phase = -particle.phase;
			}
			particle.y += particle.phase;
		}
		if (tickCount == 30 && !canAct(1)) {
			selfEntity.posX = targetX;
			selfEntity.posY = targetY;
		}
		if (tickCount >= duration) {
			onEnd();
		}
	}

	private void spawnDrops() {
		moveDeltaY += offsetX;
		anchorX += moveDeltaX;
		anchorY += moveDeltaY;
		if (tickCount == duration) {
			// anchorX is kept in thousandths of a pixel
			anchorX = targetX * 1000;
			anchorY = targetY;
			GameScene.spawnAttack((short) 68, 0, targetX, targetY + 10, facing, effectLayer);
		}
		if (tickCount < duration) {
			for (int index = 0; index <= 0; index++) {
				Particle particle;
				(particle = new Particle()).x = anchorX / 1000;
				particle.y = anchorY;
				if (MathUtil.randomIndex(3) == 0) {
					particle.sprite = secondarySprite;
				} else {
					particle.sprite = tertiarySprite;
				}
				projectileSpawner.add(particle);
			}
		} else if (projectileSpawner.size() == 0) {
			onEnd();
		}
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Particle particle = (Particle) projectileSpawner.get(index);
			Particle current = particle;
			particle.age++;
			if (current.age >= 8) {
				projectileSpawner.remove(current);
				index--;
			}
		}
	}

	private void ageBullets() {
		if (tickCount > 10) {
			for (int index = 0; index < burstSpawner.size(); index++) {
				Effect effect = (Effect) burstSpawner.get(index);
				Effect homing = effect;
				effect.animTick++;
			}
		}
		if (MainCanvas.lastFrameTime - startTime >= phaseCounter) {
			onEnd();
		}
	}

	private void showTitle() {
		if (tickCount == 5 && !canAct(1)) {
			GameScene.spawnAttack((short) 30, 2, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 2,
					(short) (int) (phaseCounter - (MainCanvas.lastFrameTime - startTime) - 200L), facing, effectLayer);
		}
		if (MainCanvas.lastFrameTime - startTime >= phaseCounter) {
			onEnd();
		}
	}

	private void emitSparks() {
		if (tickCount == 5 && !canAct(1)) {
			GameScene.spawnAttack((short) 30, 2, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 2,
					(short) (int) (phaseCounter - (MainCanvas.lastFrameTime - startTime) - 200L), facing, effectLayer);
			posX = selfEntity.posX;
			posY = selfEntity.posY;
		}
		if (tickCount == 20 || tickCount == 40) {
			for (int index = 0; index < 4; index++) {
				Particle particle;
				(particle = new Particle()).x = posX + spacing * 20;
				particle.y = posY - 30 + index * 20;
				particle.vx = spacing * 40;
				projectileSpawner.add(particle);
			}
		}
		for (int index = 0; index < sideSpawner.size(); index++) {
			Particle particle = (Particle) sideSpawner.get(index);
			Particle current = particle;
			particle.age++;
			if (current.age > 6 && current.age % 2 == 0) {
				current.kind++;
			}
			if (current.kind > 2) {
				sideSpawner.remove(current);
				index--;
			}
		}
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Particle particle = (Particle) projectileSpawner.get(index);
			Particle current = particle;
			particle.age++;
			if (current.age % 3 == 1) {
				Particle particle1;
				(particle1 = new Particle()).x = current.x;
				particle1.y = current.y;
				sideSpawner.add(particle1);
				current.x += current.vx;
			}
			if (current.age > 13) {
				projectileSpawner.remove(current);
			}
		}
		if (MainCanvas.lastFrameTime - startTime >= phaseCounter) {
			onEnd();
		}
	}

	private void emitWave() {
		if (tickCount < 30 && tickCount % 6 == 3) {
			maybeShake(3, 5, 10, false);
			for (int i = 0; i < 4; i++) {
				GameScene.spawnAttack((short) 52, 0, posX + spacing * 20 + spacing * (tickCount / 6) * 40,
						posY - 30 + i * 20, facing, effectLayer);
			}
		}
		if (tickCount >= duration) {
			onEnd();
		}
	}

	private void fireBurst() {
		for (int recordIndex = 0; recordIndex < burstSpawner.size(); recordIndex++) {
			Effect effect;
			if ((effect = (Effect) burstSpawner.get(recordIndex)).animTick == 0) {
				maybeShake(2, 6, 10, false);
				GameScene.spawnAttack((short) 63, 0, effect.scaleX, effect.scaleY, facing, effectLayer);
				GameScene.spawnAttack((short) 59, 0, effect.scaleX, effect.scaleY, facing, effectLayer);
			}
			effect.animTick++;
			if (effect.animTick >= 8) {
				burstSpawner.remove(effect);
				recordIndex--;
			}
		}

		if (tickCount >= duration && burstSpawner.size() == 0) {
			onEnd();
		}
	}

	private void ageBlasts() {
		if (tickCount > 25) {
			for (int index = 0; index < burstSpawner.size(); index++) {
				Effect effect = (Effect) burstSpawner.get(index);
				Effect homing = effect;
				effect.animTick++;
			}
		}
		if (MainCanvas.lastFrameTime - startTime >= phaseCounter) {
			onEnd();
		}
	}

	private void aimAtTarget() {
		if (tickCount == 5) {
			GameScene.spawnAttack((short) 30, 2, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 2,
					(short) (int) (phaseCounter - (MainCanvas.lastFrameTime - startTime) - 200L), facing, effectLayer);
		}
		if (MathUtil.randomIndex(6) == 0) {
			// picks up the scan where the previous hit left off
			for (int index = comboIndex; index < GameScene.entities.size(); index++) {
				CombatEntity entity = (CombatEntity) GameScene.entities.get(index);
				if (comboIndex == GameScene.entities.size() - 1) {
					comboIndex = 0;
				}
				if (entity != selfEntity
						&& CombatEntity.distance(selfEntity.posX, selfEntity.posY, entity.posX, entity.posY) <= 220) {
					comboIndex = index + 1;
					if (comboIndex >= GameScene.entities.size()) {
						comboIndex = 0;
					}
					GameScene.spawnAttack((short) 22, 0, entity.posX, entity.posY - entity.bodyHeight / 2,
							selfEntity.typeId, selfEntity.type, (byte) selfEntity.moveMode, effectLayer);
					break;
				}
			}
		}
		if (MainCanvas.lastFrameTime - startTime >= phaseCounter || canAct(1)) {
			onEnd();
		}
	}

	private void spawnRings() {
		int particleIndex;
		if (tickCount == 2) {
			int index = 0;
			for (int i = 0; i < 8; i++) {
				index %= 360;
				Particle particle = new Particle(posX + MathUtil.cos(index) * 43 / 1000,
						posY + MathUtil.sin(index) * 23 / 1000);
				projectileSpawner.add(particle);
				GameScene.spawnAttack((short) 66, 0, particle.x, particle.y, facing, effectLayer);
				index += 45;
			}

		}
		if (tickCount == 8) {
			int index = 22;
			for (int i = 0; i < 12; i++) {
				index %= 360;
				Particle particle = new Particle(posX + MathUtil.cos(index) * 65 / 1000,
						posY + MathUtil.sin(index) * 40 / 1000);
				projectileSpawner.add(particle);
				GameScene.spawnAttack((short) 66, 0, particle.x, particle.y, facing, effectLayer);
				index += 30;
			}

		}
		if (tickCount == 14) {
			int index = 45;
			maybeShake(2, 6, 12, false);
			for (int i = 0; i < 16; i++) {
				index %= 360;
				Particle particle = new Particle(posX + MathUtil.cos(index) * 100 / 1000,
						posY + MathUtil.sin(index) * 65 / 1000);
				projectileSpawner.add(particle);
				GameScene.spawnAttack((short) 66, 0, particle.x, particle.y, facing, effectLayer);
				index += 22;
			}

		}
		for (particleIndex = 0; particleIndex < projectileSpawner.size(); particleIndex++) {
			Particle particle = (Particle) projectileSpawner.get(particleIndex);
			Particle current = particle;
			particle.age++;
			if (current.age >= 8) {
				projectileSpawner.remove(current);
				particleIndex--;
			}
		}
		if (tickCount >= duration) {
			onEnd();
		}
	}

	private void setCameraPhase() {
		if (tickCount >= duration || canAct(1)) {
			onEnd();
			return;
		}
		if (tickCount < 6) {
			selfEntity.jumpHeight = tickCount * 40;
		}
		if (tickCount >= 6 && tickCount <= 12) {
			selfEntity.jumpHeight = 480;
			selfEntity.invisible = true;
		}
		if (tickCount == 13) {
			selfEntity.invisible = false;
			selfEntity.posX = targetX;
			selfEntity.posY = targetY;
		}
		if (tickCount > 13 && tickCount < 18) {
			selfEntity.jumpHeight = (17 - tickCount) * 120;
		}
		if (tickCount >= 18) {
			selfEntity.jumpHeight = 0;
		}
		if (tickCount == 18) {
			maybeShake(2, 6, 10, false);
			GameScene.spawnAttack((short) 65, 0, selfEntity.posX, selfEntity.posY + 22, facing, effectLayer);
			GameScene.spawnAttack((short) 59, 0, selfEntity.posX + MathUtil.randomNonZero(10), selfEntity.posY, facing,effectLayer);

			GameScene.spawnAttack((short) 59, 0, selfEntity.posX + MathUtil.randomNonZero(10), selfEntity.posY, facing,effectLayer);
		}
	}

	private void spawnMarkers() {
		if (tickCount == 15) {
			Particle particle = new Particle(targetX, targetY);
			projectileSpawner.add(particle);
		}
		if (MainCanvas.lastFrameTime - startTime >= phaseCounter) {
			onEnd();
		}
		if (tickCount == 17) {
			Particle particle;
			(particle = new Particle(targetX, targetY)).kind = 2;
			projectileSpawner.add(particle);
		}
		if (tickCount == 19 || tickCount == 21 || tickCount > 25) {
			for (int index = 0; index < projectileSpawner.size(); index++) {
				Particle particle = (Particle) projectileSpawner.get(index);
				if (tickCount >= 25) {
					particle.age++;
				} else if (particle.kind == 2 || particle.kind == 4) {
					particle.kind += 2;
				}
			}

			return;
		}
	}

	private void runPathSequence() {
		if (tickCount >= duration || canAct(1)) {
			maybeShake(10, 5, 10, true);
			for (int index = 0; index < projectileSpawner.size(); index++) {
				Particle particle = (Particle) projectileSpawner.get(index);
				GameScene.spawnAttack((short) 64, 0, particle.x, particle.y, facing, effectLayer);
				setAttackState(1, particle.target);
			}
			onEnd();
			return;
		}
		anchorX += moveDeltaX;
		if (tickCount == 26) {
			moveDeltaX = 8;
			if (facing == 0) {
				moveDeltaX = -8;
			}
			selfEntity.velX = moveDeltaX;
		}
		if (tickCount == 32) {
			selfEntity.invisible = true;
		}
		if (tickCount == 34) {
			moveDeltaX = 0;
			selfEntity.velX = moveDeltaX;
			selfEntity.invisible = true;
		}
		if (tickCount == 30) {
			for (int index = 0; index < randomSource.size(); index++) {
				Drop drop;
				CombatEntity entity;
				if ((drop = (Drop) randomSource.get(index)) != null
						&& (entity = CombatEntity.findEntity((int) drop.entityId, drop.entityType)) != null) {
					GameScene.spawnAttack((short) 24, 0, entity.posX, entity.posY, entity.typeId, entity.type,
							(byte) 0, null);
				}
			}

		}
		if (tickCount >= 36 && tickCount % 2 == 0 && comboIndex < randomSource.size()) {
			Drop drop = (Drop) randomSource.get(comboIndex);
			comboIndex++;
			CombatEntity entity;
			if (drop != null && (entity = CombatEntity.findEntity((int) drop.entityId, drop.entityType)) != null) {
				Particle particle;
				(particle = new Particle(entity.posX, entity.posY - entity.bodyHeight / 2)).target = entity;
				projectileSpawner.add(particle);
			}
		}
		for (int i = 0; i < projectileSpawner.size(); i++) {
			Particle particle = (Particle) projectileSpawner.get(i);
			Particle current = particle;
			particle.age++;
			current.x = current.target.posX;
			current.y = current.target.posY - current.target.bodyHeight / 2;
		}

		if (tickCount == 44) {
			toggleDirection();
			selfEntity.moveMode = facing;
			selfEntity.posX = lastPosX;
			selfEntity.posY = lastPosY;
			posX = selfEntity.posX;
			posY = selfEntity.posY - selfEntity.bodyHeight / 2;
			anchorX = posX - 15;
			anchorY = selfEntity.posY - 22;
			int idx = -15;
			if (facing == 2) {
				idx = 15;
				anchorX = posX - 63;
			}
			posX += idx;
			posY -= 5;
		}
		if (tickCount == 46) {
			selfEntity.invisible = false;
		}
	}

	private void launchProjectiles() {
		if (tickCount == 15) {
			for (int index = 0; index < randomSource.size(); index++) {
				Drop drop;
				CombatEntity entity;
				if ((drop = (Drop) randomSource.get(index)) != null
						&& (entity = CombatEntity.findEntity((int) drop.entityId, drop.entityType)) != null) {
					GameScene.spawnAttack((short) 24, 0, entity.posX, entity.posY, entity.typeId, entity.type,
							(byte) 0, null);
				}
			}

		}
		if (tickCount > 20 && tickCount % 3 == 0 && comboIndex < randomSource.size()) {
			Drop drop = (Drop) randomSource.get(comboIndex);
			comboIndex++;
			CombatEntity entity;
			if (drop != null && (entity = CombatEntity.findEntity((int) drop.entityId, drop.entityType)) != null) {
				Effect effect = new Effect();
				int spawnY = posY;
				if (!canAct(1)) {
					spawnY = selfEntity.posY;
				}
				Effect homing;
				(homing = computeVelocityAt(entity.posX - posX, entity.posY - spawnY, effect, posX, spawnY,
						entity.posX, entity.posY)).target = entity;
				projectileSpawner.add(homing);
			}
		}
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Effect effect;
			(effect = (Effect) projectileSpawner.get(index)).update();
			if (effect.animTick == effect.duration) {
				setAttackState(1, effect.target);
				effect.velocityX = 0;
				effect.velocityY = 0;
				effect.scaleX = effect.target.posX;
				effect.scaleY = effect.target.posY;
			}
			if (effect.animTick > effect.duration) {
				effect.target.jumpHeight = MathUtil.randomInRange(20, 30);
				if (effect.animTick < effect.duration + 4) {
					setAttackState(-1, effect.target);
				}
				if (effect.animTick >= effect.duration + 8) {
					projectileSpawner.remove(effect);
					index--;
				}
			}
		}

		if (tickCount >= duration) {
			onEnd();
		}
	}

	private void flashEnemies() {
		if (tickCount == 15) {
			for (int index = 0; index < randomSource.size(); index++) {
				Drop drop;
				CombatEntity entity;
				if ((drop = (Drop) randomSource.get(index)) != null
						&& (entity = CombatEntity.findEntity((int) drop.entityId, drop.entityType)) != null) {
					GameScene.spawnAttack((short) 24, 0, entity.posX, entity.posY, entity.typeId, entity.type,
							(byte) 0, null);
				}
			}

		}
		if (tickCount == 23) {
			for (int index = 0; index < randomSource.size(); index++) {
				Drop drop;
				CombatEntity entity;
				if ((drop = (Drop) randomSource.get(index)) != null
						&& (entity = CombatEntity.findEntity((int) drop.entityId, drop.entityType)) != null) {
					GameScene.spawnAttack((short) 11,
									0,
									entity.posX,
									entity.posY - entity.bodyHeight / 2,
									facing,
									effectLayer);
					setAttackState(0, entity);
				}
			}

		}
		if (tickCount >= duration) {
			onEnd();
		}
	}

	private void playCue() {
		if (tickCount == 1 || tickCount == 5 || tickCount == 10) {
			int distance = 20;
			if (facing == 0) {
				distance = -20;
			}
			setAttackState(0, playerEntity);
			if (!canAct(2)) {
				GameScene.spawnAttack((short) 35, 0, playerEntity.posX,
						playerEntity.posY - playerEntity.bodyHeight / 2, facing, effectLayer);
			}
			if (!canAct(1)) {
				GameScene.spawnAttack((short) 72, tickCount != 5 ? 1 : 2, posX + distance,
						selfEntity.posY - selfEntity.bodyHeight / 2, facing, effectLayer);
			}
		}
		if (tickCount >= duration) {
			onEnd();
		}
	}

	private void updateBombs2() {
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Effect effect;
			(effect = (Effect) projectileSpawner.get(index)).update();
			if (effect.animTick >= effect.duration) {
				GameScene.spawnAttack((short) 93, 0, effect.scaleX, effect.scaleY, facing, effectLayer);
				GameScene.spawnAttack((short) 8, 0, effect.scaleX, effect.scaleY, facing, effectLayer);
				projectileSpawner.remove(effect);
				index--;
			}
		}

		if (tickCount == 8 || tickCount == 16) {
			if (!canAct(2)) {
				for (int index = 0; index < 2; index++) {
					Effect effect = new Effect(posX, posY);
					Effect homing;
					(homing = computeVelocity(playerEntity.posX - posX,
							playerEntity.posY - playerEntity.bodyHeight / 2 - posY, effect)).wobble = MathUtil.randomIndex(3);
					homing.direction = facing;
					projectileSpawner.add(homing);
				}

			}
		}
		if (tickCount >= duration) {
			if (projectileSpawner.size() == 0) {
				onEnd();
			}
		}
	}

	private void updateRain() {
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Effect effect;
			(effect = (Effect) projectileSpawner.get(index)).update();
			if (effect.animTick >= effect.duration) {
				GameScene.spawnAttack((short) 8, 0, effect.scaleX, effect.scaleY, facing, effectLayer);
				projectileSpawner.remove(effect);
				index--;
			}
		}
		if (tickCount >= 20 && tickCount <= 23 && !canAct(1)) {
			selfEntity.jumpHeight = tickCount - 19 << 3;
		}
		if (tickCount >= 24 && tickCount <= 26 && !canAct(1)) {
			selfEntity.jumpHeight = 32;
		}
		if (tickCount >= 27 && tickCount <= 30 && !canAct(1)) {
			selfEntity.jumpHeight = 30 - tickCount << 3;
		}
		if (tickCount == 8 || tickCount == 16) {
			if (!canAct(2)) {
				for (int index = 0; index < 2; index++) {
					Effect effect = new Effect(posX, posY);
					Effect homing;
					(homing = computeVelocity(playerEntity.posX - posX,
							playerEntity.posY - playerEntity.bodyHeight / 2 - posY, effect)).wobble = MathUtil.randomIndex(3);
					homing.direction = facing;
					projectileSpawner.add(homing);
				}
			}
		}
		if (tickCount == 24 && !canAct(3)) {
			Effect effect = new Effect(posX, posY);
			Effect homing;
			(homing = computeVelocityAt(playerEntity.posX - posX,
					playerEntity.posY - playerEntity.bodyHeight / 2 - (posY - selfEntity.jumpHeight), effect, posX,
					posY - selfEntity.jumpHeight, playerEntity.posX, playerEntity.posY - playerEntity.bodyHeight / 2))
					.variant = 1;
			homing.wobble = MathUtil.randomIndex(4);
			homing.direction = facing;
			projectileSpawner.add(homing);
		}
		if (tickCount >= duration && projectileSpawner.size() == 0) {
			if (!canAct(1)) {
				selfEntity.jumpHeight = 0;
			}
			onEnd();
		}
	}

	private void updateSpread() {
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Effect effect;
			(effect = (Effect) projectileSpawner.get(index)).update();
			if (effect.animTick >= effect.duration) {
				maybeShake(5, 5, 10, true);
				GameScene.spawnAttack((short) 8, 0, effect.scaleX, effect.scaleY, facing, effectLayer);
				projectileSpawner.remove(effect);
				index--;
			}
		}
		if (tickCount >= 22 && tickCount <= 25 && !canAct(1)) {
			selfEntity.jumpHeight = (tickCount - 21) * 10;
		}
		if (tickCount >= 26 && tickCount <= 35 && !canAct(1)) {
			selfEntity.jumpHeight = 40;
		}
		if (tickCount >= 36 && tickCount <= 39 && !canAct(1)) {
			selfEntity.jumpHeight = (39 - tickCount) * 10;
		}
		if (tickCount == 10 || tickCount == 20 || tickCount == 34) {
			if (!canAct(3)) {
				Effect effect = new Effect(posX, posY);
				Effect homing;
				(homing = computeVelocityAt(playerEntity.posX - posX,
						playerEntity.posY - playerEntity.bodyHeight / 2 - (posY - selfEntity.jumpHeight), effect, posX,
						posY - selfEntity.jumpHeight, playerEntity.posX, playerEntity.posY - playerEntity.bodyHeight / 2))
						.wobble = MathUtil.randomIndex(4);
				homing.direction = facing;
				projectileSpawner.add(homing);
			}
		}
		if (tickCount == 1 || tickCount == 11 || tickCount == 26) {
			GameScene.spawnAttack((short) 30, 0, posX, posY - selfEntity.jumpHeight, (short) 250, facing, effectLayer);
		}
		if (tickCount >= duration && projectileSpawner.size() == 0) {
			if (!canAct(1)) {
				selfEntity.jumpHeight = 0;
			}
			onEnd();
		}
	}

	private void updateCamera() {
		if ((tickCount >= 4 && tickCount <= 8) || (tickCount >= 15 && tickCount <= 19)) {
			if (!canAct(1)) {
				selfEntity.invisible = true;
			}
		} else if (!canAct(1)) {
			selfEntity.invisible = false;
		}
		if (tickCount == 6 && !canAct(3)) {
			int distance = playerEntity.posX - 20;
			if (facing == 0) {
				distance += 40;
			}
			selfEntity.posX = distance;
			selfEntity.posY = playerEntity.posY;
		}
		if (tickCount == 16 && !canAct(1)) {
			selfEntity.posX = posX;
			selfEntity.posY = posY;
		}
		if (playerEntity != null && playerEntity.bodyHeight > 0) {
			if (tickCount == 10 || tickCount == 13) {
				if (!canAct(2)) {
					GameScene.spawnAttack((short) 1, 0, playerEntity.posX + MathUtil.randomNonZero(15),
							playerEntity.posY - MathUtil.randomInRange(0, playerEntity.bodyHeight / 4 * 3), facing, effectLayer);
					GameScene.spawnAttack((short) 93, 2, playerEntity.posX + MathUtil.randomNonZero(15),
							playerEntity.posY - MathUtil.randomInRange(0, playerEntity.bodyHeight / 4 * 3), facing, effectLayer);
				}
			}
		}
		if (tickCount >= duration) {
			if (!canAct(1)) {
				selfEntity.posX = posX;
				selfEntity.posY = posY;
			}
			onEnd();
		}
	}

	private void updateCameraFollow() {
		if ((tickCount >= 4 && tickCount <= 8) || (tickCount >= 14 && tickCount <= 18)
				|| (tickCount >= 24 && tickCount <= 28)) {
			if (!canAct(1)) {
				selfEntity.invisible = true;
			}
		} else if (!canAct(1)) {
			selfEntity.invisible = false;
		}
		if (tickCount == 6 && !canAct(3)) {

			int distance = playerEntity.posX - 20;
			if (facing == 0) {
				distance += 40;
			}
			selfEntity.posX = distance;
			selfEntity.posY = playerEntity.posY;
			selfEntity.moveMode = facing;
		}
		if (tickCount == 16 && !canAct(3)) {
			int distance = playerEntity.posX + 20;
			if (facing == 0) {
				distance -= 40;
			}
			selfEntity.posX = distance;
			selfEntity.posY = playerEntity.posY;
			selfEntity.moveMode = facing == 0 ? 2 : 0;
		}
		if (tickCount == 26 && !canAct(1)) {
			selfEntity.posX = posX;
			selfEntity.posY = posY;
			selfEntity.moveMode = facing;
		}
		if (playerEntity != null && playerEntity.bodyHeight > 0) {
			if (tickCount == 10 || tickCount == 13 || tickCount == 20 || tickCount == 23) {
				if (!canAct(3)) {
					if (selfEntity.bodyHeight > 0) {
						int offset = 25;
						if (selfEntity.moveMode == 0) {
							offset = -25;
						}
						GameScene.spawnAttack((short) 36, 0, selfEntity.posX + offset,
								(selfEntity.posY - selfEntity.jumpHeight) - (selfEntity.bodyHeight / 3 << 1) + 10,
								facing, effectLayer);
					}
					GameScene.spawnAttack((short) 1, 0, playerEntity.posX + MathUtil.randomNonZero(15),
							playerEntity.posY - MathUtil.randomInRange(0, playerEntity.bodyHeight / 4 * 3), facing, effectLayer);
				}
			}
		}
		if (tickCount >= duration) {
			if (!canAct(1)) {
				selfEntity.posX = posX;
				selfEntity.posY = posY;
				selfEntity.moveMode = facing;
			}
			onEnd();
		}
	}

// Per-frame update and drawing of attack animations and their hit effects.
    /** Moves beside the target on set frames, strikes it, then returns to the start position. */
    private void updateHitFrames() {
        if ((this.tickCount < 4 || this.tickCount > 8) && (this.tickCount < 19 || this.tickCount > 23) && (this.tickCount < 35 || this.tickCount > 39)) {
            if (!this.canAct(1)) {
                this.selfEntity.invisible = false;
            }
        } else if (!this.canAct(1)) {
            this.selfEntity.invisible = true;
        }

        if (this.tickCount == 6 && !this.canAct(3)) {
            int spawnX = this.playerEntity.posX - 25;
            if (this.facing == 0) {
                spawnX = this.playerEntity.posX + 25;
            }

            this.selfEntity.posX = spawnX;
            this.selfEntity.posY = this.playerEntity.posY;
            this.selfEntity.moveMode = this.facing;
        }

        if (this.tickCount == 21 && !this.canAct(3)) {
            int spawnX = this.playerEntity.posX + 25;
            if (this.facing == 0) {
                spawnX = this.playerEntity.posX - 25;
            }

            this.selfEntity.posX = spawnX;
            this.selfEntity.posY = this.playerEntity.posY;
            this.selfEntity.moveMode = this.facing == 0 ? 2 : 0;
        }

        if (this.tickCount == 37 && !this.canAct(1)) {
            this.selfEntity.posX = this.posX;
            this.selfEntity.posY = this.posY;
            this.selfEntity.moveMode = this.facing;
        }

        if (this.playerEntity != null && this.playerEntity.bodyHeight > 0 && (this.tickCount == 11 || this.tickCount == 15 || this.tickCount == 25 || this.tickCount == 29) && !this.canAct(3)) {
            if (this.selfEntity.bodyHeight > 0) {
                int effectX = 30;
                if (this.selfEntity.moveMode == 0) {
                    effectX = -30;
                }

                GameScene.spawnAttack((short) 36, 0, this.selfEntity.posX + effectX, this.selfEntity.posY - this.selfEntity.jumpHeight - (this.selfEntity.bodyHeight / 3 << 1) + 10, this.facing, this.effectLayer);
            }

            GameScene.spawnAttack((short) 4, 0, this.playerEntity.posX + MathUtil.randomNonZero(15), this.playerEntity.posY - MathUtil.randomInRange(0, this.playerEntity.bodyHeight / 4 * 3) - 10, this.facing, this.effectLayer);
            this.maybeShake(5, 5, 10, true);
        }

        if (this.tickCount >= this.duration) {
            if (!this.canAct(1)) {
                this.selfEntity.posX = this.posX;
                this.selfEntity.posY = this.posY;
                this.selfEntity.moveMode = this.facing;
            }

            this.onEnd();
        }
    }

    /** Hits every team-0 entity within 60 of this entity on the first frame. */
    private void updateTargetedShot() {
        if (this.tickCount == 1 && !this.canAct(1)) {
            for (int targetIndex = 0; targetIndex < GameScene.entities.size(); ++targetIndex) {
                CombatEntity nearbyEntity;
                if ((nearbyEntity = (CombatEntity)GameScene.entities.get(targetIndex)).type == 0 && CombatEntity.distance(nearbyEntity.posX, nearbyEntity.posY, this.selfEntity.posX, this.selfEntity.posY) <= 60) {
                    this.setAttackState(-1, nearbyEntity);
                    GameScene.spawnAttack((short) 3, 0, nearbyEntity.posX, nearbyEntity.posY - nearbyEntity.bodyHeight / 2, this.facing, this.effectLayer);
                }
            }
        }

        if (this.tickCount >= this.duration) {
            this.onEnd();
        }
    }

    /** Aims at the target and launches a shot that hits shortly before the end. */
    private void updateChargeAttack() {
        if (this.tickCount >= this.duration || this.canAct(2)) {
            this.onEnd();
            return;
        }

        if (this.tickCount == 15) {
            this.targetX = this.playerEntity.posX;
            this.targetY = this.playerEntity.posY - this.playerEntity.bodyHeight / 2;
            this.posY -= 6;
            if (this.facing == 0) {
                this.posX -= 30;
            } else {
                this.posX += 30;
            }

            if (this.targetX > this.posX) {
                this.velocityX = 12;
            } else {
                this.velocityX = -12;
            }

            if (this.targetY > this.posY) {
                this.velocityY = 2;
            } else {
                this.velocityY = -2;
            }

            this.faceTargetDirection();
            GameScene.spawnAttack((short) 57, 0, this.posX, this.posY, this.facing, this.effectLayer);
            this.maybeShake(5, 5, 10, true);
        }

        if (this.tickCount == this.duration - 5) {
            this.setAttackState(2, this.playerEntity);
            GameScene.spawnAttack((short) 4, 2, this.playerEntity.posX + MathUtil.randomNonZero(12), this.playerEntity.posY - this.playerEntity.bodyHeight / 2 + MathUtil.randomNonZero(12), this.facing, this.effectLayer);
        }
    }

    /** Spawns a projectile every 12 frames and advances the live ones. */
    private void updateProjectiles() {
        Particle projectile;
        if (this.tickCount > 12 && this.tickCount % 12 == 0) {
            (projectile = new Particle()).vx = this.spacing * 15;
            if (!this.canAct(1)) {
                projectile.y = this.selfEntity.posY;
                projectile.x = this.selfEntity.posX + projectile.vx;
            } else {
                projectile.y = this.posY;
                projectile.x = this.posX + projectile.vx;
            }

            this.projectileSpawner.add(projectile);
        }

        for(int projIndex = 0; projIndex < this.projectileSpawner.size(); ++projIndex) {
            (projectile = (Particle)this.projectileSpawner.get(projIndex)).advance();
            if (projectile.age > 6) {
                ++projectile.phase;
            }

            if (projectile.phase >= 3) {
                this.projectileSpawner.remove(projectile);
                --projIndex;
            }
        }

        if (MainCanvas.lastFrameTime - this.startTime >= this.phaseCounter) {
            this.onEnd();
        }
    }

    /** Repeatedly switches sides around the target, striking it twice per ten frames. */
    private void updateSpecialMove() {
        if (this.tickCount >= this.duration || this.canAct(3)) {
            if (!this.canAct(1)) {
                this.selfEntity.invisible = false;
            }

            this.onEnd();
            return;
        }

        if ((this.tickCount % 10 > 9 || this.tickCount % 10 <= 1) && this.tickCount > 5 && this.tickCount < 35) {
            this.selfEntity.invisible = true;
        } else {
            this.selfEntity.invisible = false;
        }

        if (this.tickCount == 10 || this.tickCount == 20 || this.tickCount == 30) {
            if (this.tickCount > 10) {
                this.toggleDirection();
                this.spacing = -1;
                if (this.facing == 2) {
                    this.spacing = 1;
                }

                this.selfEntity.moveMode = this.facing;
            }

            this.selfEntity.posX = this.playerEntity.posX - this.spacing * 30;
            this.selfEntity.posY = this.playerEntity.posY;
        }

        if (this.tickCount < 40 && this.tickCount >= 10 && (this.tickCount % 10 == 2 || this.tickCount % 10 == 7)) {
            this.maybeShake(5, 5, 10, true);
            GameScene.spawnAttack((short) 36, 0, this.selfEntity.posX + this.spacing * 25, this.selfEntity.posY - this.selfEntity.jumpHeight - (this.selfEntity.bodyHeight / 3 << 1) + 10, this.facing, this.effectLayer);
            GameScene.spawnAttack((short) 25, 0, this.playerEntity.posX - this.spacing * 5, this.playerEntity.posY - this.playerEntity.bodyHeight / 2 + MathUtil.randomNonZero(10), this.facing, this.effectLayer);
            this.setAttackState(0, this.playerEntity);
        }

        if (this.tickCount == 42) {
            this.selfEntity.invisible = true;
            this.toggleDirection();
            this.spacing = -1;
            if (this.facing == 2) {
                this.spacing = 1;
            }

            this.selfEntity.moveMode = this.facing;
            this.selfEntity.posX = this.posX;
            this.selfEntity.posY = this.posY;
        }
    }

    /** Strikes the target, lifts it into the air and slams it back down. */
    private void updateDiveAttack2() {
        if (this.tickCount >= this.duration || this.canAct(3)) {
            if (!this.canAct(3)) {
                this.selfEntity.invisible = false;
                this.playerEntity.knockback = 0;
            }

            this.onEnd();
            return;
        }

        if (this.tickCount == 10) {
            this.selfEntity.posX = this.playerEntity.posX - this.spacing * 30;
            this.selfEntity.posY = this.playerEntity.posY;
        }

        if (this.tickCount == 12 || this.tickCount == 17) {
            GameScene.spawnAttack((short) 36, 0, this.selfEntity.posX + this.spacing * 25, this.selfEntity.posY - this.selfEntity.jumpHeight - (this.selfEntity.bodyHeight / 3 << 1) + 10, this.facing, this.effectLayer);
            GameScene.spawnAttack((short) 25, 0, this.playerEntity.posX - this.spacing * 5, this.playerEntity.posY - this.playerEntity.bodyHeight / 2 + MathUtil.randomNonZero(10), this.facing, this.effectLayer);
        }

        if (this.tickCount == 20) {
            this.moveDeltaY = 35;
            this.selfEntity.invisible = true;
        }

        if (this.tickCount >= 20 && this.tickCount <= 27) {
            this.playerEntity.jumpHeight = this.savedY;
            this.savedY += this.moveDeltaY;
            if (this.moveDeltaY > 0) {
                this.moveDeltaY -= 5;
            }

            this.setAttackState(-1, this.playerEntity);
        }

        if (this.tickCount == 25) {
            this.selfEntity.invisible = false;
        }

        if (this.tickCount == 23) {
            this.selfEntity.jumpHeight = 105;
            this.toggleDirection();
            this.spacing = -1;
            if (this.facing == 2) {
                this.spacing = 1;
            }

            this.selfEntity.moveMode = this.facing;
            this.selfEntity.posX = this.playerEntity.posX - this.spacing * 30;
            GameScene.spawnAttack((short) 30, 0, this.selfEntity.posX - this.spacing * 5, this.selfEntity.posY - this.selfEntity.bodyHeight / 2 - this.selfEntity.jumpHeight, 400, this.facing, this.effectLayer);
        }

        if (this.tickCount >= 23 && this.tickCount <= 40) {
            this.selfEntity.jumpHeight = 105;
            if (this.tickCount >= 27) {
                this.playerEntity.jumpHeight = 105;
            }

            this.setAttackState(-1, this.playerEntity);
        }

        if (this.tickCount == 40) {
            this.maybeShake(5, 5, 10, true);
            GameScene.spawnAttack((short) 36, 0, this.selfEntity.posX + this.spacing * 25, this.selfEntity.posY - this.selfEntity.jumpHeight - (this.selfEntity.bodyHeight / 3 << 1) + 10, this.facing, this.effectLayer);
            GameScene.spawnAttack((short) 35, 0, this.playerEntity.posX - this.spacing * 5, this.playerEntity.posY - this.playerEntity.jumpHeight - this.playerEntity.bodyHeight / 2, this.facing, this.effectLayer);
            this.moveDeltaY = 10;
            this.savedY = 120;
        }

        if (this.tickCount >= 41 && this.tickCount <= 46) {
            this.savedY -= this.moveDeltaY;
            this.playerEntity.jumpHeight = this.savedY;
            this.moveDeltaY += 5;
            if (this.playerEntity.jumpHeight < 0) {
                this.playerEntity.jumpHeight = 0;
            }

            this.playerEntity.knockback = this.spacing * 15;
            this.selfEntity.applyKnockback();
        }

        if (this.tickCount > 47) {
            this.playerEntity.knockback = 0;
        }
    }

    private void renderAuraFrames(Graphics2 graphics) {
        if (this.tickCount >= 15 && this.tickCount <= 20) {
            this.sprite.drawFrame((this.tickCount - 11) / 3, this.selfEntity.posX + this.anchorX, this.selfEntity.posY + this.anchorY, this.facing, 3, graphics);
        } else if (this.tickCount >= 25 && this.tickCount <= 30) {
            this.sprite.drawFrame((this.tickCount - 25) / 3, this.selfEntity.posX + this.anchorX, this.selfEntity.posY + this.anchorY + 10, this.facing, 3, graphics);
        }
    }

    private void renderMarker(Graphics2 graphics) {
        if (this.tickCount > 10 && this.tickCount < 18) {
            int markerX = this.posX + this.patternOffsets[1][0];
            int markerY = this.posY + this.patternOffsets[1][1];
            int markerFrame = 1;
            if (this.tickCount < 13) {
                markerX = this.posX + this.patternOffsets[0][0];
                markerY = this.posY + this.patternOffsets[0][1];
                markerFrame = 0;
            }

            this.sprite.drawFrame(markerFrame, markerX, markerY, this.facing, 3, graphics);
        }
    }

    private void renderActors(Graphics2 graphics) {
        int frameX;
        int frameY;
        if (this.tickCount < this.duration) {
            frameX = this.lastPosX;
            frameY = this.tickCount / 2;
            if (this.tickCount > 16) {
                frameY = 22 - this.tickCount;
                if (this.tickCount > 20) {
                    frameX = this.lastPosX + (this.offsetX << 1);
                } else if (this.tickCount > 18) {
                    frameX = this.lastPosX + this.offsetX;
                }
            } else if (this.tickCount >= 4) {
                frameY = 2;
            }

            if (frameY == 2) {
                frameY = 3;
            }

            if (this.tickCount >= 10 && this.tickCount <= 12) {
                frameX = this.lastPosX + this.offsetX;
            }

            this.sprite.drawFrame(frameY, frameX, this.posY, this.facing, 3, graphics);
        }

        int projIndex;
        Effect projEffect;
        for(projIndex = 0; projIndex < this.projectileSpawner.size(); ++projIndex) {
            projEffect = (Effect)this.projectileSpawner.get(projIndex);
            this.secondarySprite.drawFrame(0, projEffect.x, projEffect.y, this.facing, 3, graphics);
        }

        for(projIndex = 0; projIndex < this.sideSpawner.size(); ++projIndex) {
            projEffect = (Effect)this.sideSpawner.get(projIndex);
            this.tertiarySprite.drawFrame(projEffect.frame % this.tertiarySprite.frameCount, projEffect.x, projEffect.y, this.facing, 3, graphics);
        }
    }

    private void renderWaveProjectiles(Graphics2 graphics) {
        int frameX;
        int frameY;
        if (this.tickCount < this.duration) {
            frameX = this.posX;
            frameY = this.tickCount / 2;
            if (this.tickCount > 16) {
                frameY = 22 - this.tickCount;
                if (this.tickCount > 20) {
                    frameX = this.posX + (this.offsetX << 1);
                } else if (this.tickCount > 18) {
                    frameX = this.posX + this.offsetX;
                }
            } else if (this.tickCount >= 4) {
                frameY = 2;
            }

            if (this.tickCount >= 10 && this.tickCount <= 12) {
                frameX = this.posX + this.offsetX;
            }

            this.sprite.drawFrame(frameY, frameX, this.posY, this.facing, 3, graphics);
        }

        int projIndex;
        Effect projEffect;
        for(projIndex = 0; projIndex < this.projectileSpawner.size(); ++projIndex) {
            projEffect = (Effect)this.projectileSpawner.get(projIndex);
            this.playSprite(graphics, this.secondarySprite, projEffect.frameOffset, projEffect.x, projEffect.y);
        }
    }

    private void renderSlashEffects(Graphics2 graphics) {
        int centerWidth = 0;
        int centerHeight = 5;
        if (this.tickCount == 28) {
            centerWidth = -6;
        } else if (this.tickCount > 28) {
            centerWidth = 0;
            centerHeight = 10;
        } else {
            centerHeight = 0;
        }

        for(int projIndex = 0; projIndex < this.projectileSpawner.size(); ++projIndex) {
            Effect projEffect = (Effect)this.projectileSpawner.get(projIndex);
            if (this.facing == 2) {
                graphics.setColor(-820712);
                graphics.fillRect(this.anchorX - centerHeight, this.anchorY - 7, MathUtil.abs(projEffect.x - this.anchorX) + centerHeight, 14);
                graphics.setColor(-791797);
                graphics.fillRect(this.anchorX - centerHeight, this.anchorY - 6, MathUtil.abs(projEffect.x - this.anchorX) + centerHeight, 12);
                graphics.setColor(-131587);
                graphics.fillRect(this.anchorX - centerHeight, this.anchorY - 4, MathUtil.abs(projEffect.x - this.anchorX) + centerHeight, 8);
            } else {
                graphics.setColor(-820712);
                graphics.fillRect(this.anchorX - MathUtil.abs(projEffect.x - this.anchorX), this.anchorY - 7, MathUtil.abs(projEffect.x - this.anchorX) + centerHeight, 14);
                graphics.setColor(-791797);
                graphics.fillRect(this.anchorX - MathUtil.abs(projEffect.x - this.anchorX), this.anchorY - 6, MathUtil.abs(projEffect.x - this.anchorX) + centerHeight, 12);
                graphics.setColor(-131587);
                graphics.fillRect(this.anchorX - MathUtil.abs(projEffect.x - this.anchorX), this.anchorY - 4, MathUtil.abs(projEffect.x - this.anchorX) + centerHeight, 8);
            }

            this.effectSprite.drawFrame(0, projEffect.x, projEffect.y, this.facing, 3, graphics);
        }

        if (this.tickCount > 8 && this.tickCount < 42) {
            if (this.facing == 2) {
                centerHeight = -centerHeight;
            }

            int frameIndex = 0;
            if (this.tickCount < 16) {
                frameIndex = 2;
            } else if (this.tickCount == 16 || this.tickCount == 17) {
                frameIndex = 1;
            }

            this.secondarySprite.drawFrame(frameIndex, this.posX + centerHeight, this.posY + 38 + centerWidth, this.facing, 33, graphics);
        }

        if (this.tickCount >= 18 && this.tickCount <= 20) {
            this.tertiarySprite.drawFrame(this.tickCount % this.tertiarySprite.frameCount, this.anchorX, this.anchorY, this.facing, 3, graphics);
        }

        if (this.tickCount < 12) {
            int auraFrame = 1 + this.tickCount / 2 % 2;
            if (this.tickCount < 2 || this.tickCount > 9) {
                auraFrame = 0;
            }

            this.sprite.drawFrame(auraFrame, this.posX, this.posY, this.facing, 17, graphics);
        }

        if (this.tickCount > 40) {
            int auraFrame = 1 + this.tickCount / 2 % 2;
            if (this.tickCount > 46) {
                auraFrame = 0;
            }

            this.sprite.drawFrame(auraFrame, this.posX, this.posY, this.facing, 17, graphics);
        }
    }

    private void renderSecondaryActors(Graphics2 graphics) {
        Particle particle;
        for(int particleIndex = 0; particleIndex < this.sideSpawner.size(); ++particleIndex) {
            particle = (Particle)this.sideSpawner.get(particleIndex);
            if (particle.age < 3) {
                this.tertiarySprite.drawFrame(2 - particle.age, particle.x, particle.y, this.facing, 33, graphics);
            } else {
                this.selfEntity.drawParts(graphics, particle.x, particle.y, this.selfEntity.animIndex, this.selfEntity.moveMode);
            }

            int effectX = -20;
            if (this.facing == 2) {
                effectX = 20;
            }

            if (this.tickCount > 20) {
                this.sprite.drawFrame(this.tickCount / this.attackStyle % this.sprite.frameCount, particle.x + effectX, particle.y - this.selfEntity.bodyHeight / 2, this.facing, 3, graphics);
            }
        }

        if (this.tickCount > 20) {
            this.sprite.drawFrame(this.tickCount / this.attackStyle % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, graphics);
        }
    }

    private void renderBurst(Graphics2 graphics) {
        if (this.selfEntity != null) {
            if (this.tickCount == 1) {
                this.secondarySprite.drawFrame(0, this.posX, this.posY + this.selfEntity.bodyHeight / 2, this.facing, 33, graphics);
            }

            if (this.tickCount >= 9 && this.tickCount <= 11 || this.tickCount > 25 && this.tickCount < 33) {
                int bulletX = 16;
                if (this.facing == 0) {
                    bulletX = -16;
                }

                this.sprite.drawFrame(2, this.selfEntity.posX + bulletX, this.selfEntity.posY - this.selfEntity.bodyHeight / 2 + 2, this.facing, 3, graphics);
            }
        }

        if (this.tickCount >= 12 && this.tickCount <= 15) {
            this.secondarySprite.drawFrame((this.tickCount - 12) / 2, this.posX, this.posY, this.facing, 3, graphics);
        }

        if (this.tickCount >= 17 && this.tickCount <= 20) {
            this.tertiarySprite.drawFrame((this.tickCount - 17) / 2, this.posX, this.posY, this.facing, 3, graphics);
        }

        for(int projIndex = 0; projIndex < this.projectileSpawner.size(); ++projIndex) {
            Particle particle = (Particle)this.projectileSpawner.get(projIndex);
            this.secondarySprite.drawFrame(particle.age / 2, particle.x, particle.y, this.facing, 33, graphics);
        }

    }

    private void renderTrail(Graphics2 graphics) {
        if (this.tickCount >= 4 && this.tickCount < this.duration) {
            this.sprite.drawFrame((this.tickCount - 4) / this.attackStyle % this.sprite.frameCount, this.posX - this.offsetX, this.posY, this.facing, 3, graphics);
        }

        if (this.formId != 49 && this.formId != 50) {
            if (this.tickCount > 1 && this.tickCount < this.duration - 1 && this.secondarySprite != null) {
                this.secondarySprite.drawFrame(this.tickCount / 2 % this.secondarySprite.frameCount, this.anchorX, this.anchorY + 5, this.facing, 33, graphics);
            }

            for (int particleIdx = 0; particleIdx < this.sideSpawner.size(); ++particleIdx) {
                Particle particle = (Particle) this.sideSpawner.get(particleIdx);
                this.tertiarySprite.drawFrame(particle.age, particle.x, particle.y, this.facing, 3, graphics);
            }

        } else {
            for (int projIndex = 0; projIndex < this.projectileSpawner.size(); ++projIndex) {
                Effect projEffect = (Effect) this.projectileSpawner.get(projIndex);
                if (this.secondarySprite != null) {
                    this.secondarySprite.drawFrame(projEffect.frame % this.secondarySprite.frameCount, projEffect.x, projEffect.y, this.facing, 3, graphics);
                }

                this.tertiarySprite.drawFrame((projEffect.frame + projEffect.frameOffset) % this.tertiarySprite.frameCount, projEffect.x, projEffect.y, this.facing, 3, graphics);
            }

        }
    }

    private void renderIntro(Graphics2 graphics) {
        int frameCount = 2;
        this.attackStyle = 4;
        if (this.tickCount > 40) {
            frameCount = this.sprite.frameCount;
            this.attackStyle = 2;
        }

        this.sprite.drawFrame(this.tickCount / this.attackStyle % frameCount, this.selfEntity.posX, this.selfEntity.posY - this.selfEntity.bodyHeight / 2, this.facing, 3, graphics);
    }

    private void renderCharging(Graphics2 graphics) {
        int frameCount = 3;
        if (this.tickCount > 20) {
            frameCount = this.sprite.frameCount;
        }

        this.sprite.drawFrame(this.tickCount / 2 % frameCount, this.selfEntity.posX, this.selfEntity.posY, this.facing, 3, graphics);

        for(int projIndex = 0; projIndex < this.projectileSpawner.size(); ++projIndex) {
            Particle particle = (Particle)this.projectileSpawner.get(projIndex);
            this.secondarySprite.drawFrame(particle.phase + particle.age / 3 % 2, particle.x, particle.y, 0, 40, graphics);
            this.secondarySprite.drawFrame(particle.phase + particle.age / 3 % 2, particle.x, particle.y, 2, 36, graphics);
            this.secondarySprite.drawFrame(particle.phase + particle.age / 3 % 2, particle.x, particle.y, 1, 24, graphics);
            this.secondarySprite.drawFrame(particle.phase + particle.age / 3 % 2, particle.x, particle.y, 3, 0, graphics);
        }
    }

    private void faceTargetDirection() {
        this.facing = 0;
        if (this.posX < this.targetX) {
            this.facing = 2;
        }
    }

    /**
     * Copies damage and effect data from the given list into the entries of
     * swapList that have the same target id.
     */
    public final void onSpawn(ObjectList drops) {
        for(int localIndex = 0; localIndex < this.randomSource.size(); ++localIndex) {
            Drop localDrop;
            if ((localDrop = (Drop)this.randomSource.get(localIndex)) != null) {
                for (int remoteIndex = 0; remoteIndex < drops.size(); ++remoteIndex) {
                    Drop remoteDrop;
                    if ((remoteDrop = (Drop) drops.get(remoteIndex)) != null && localDrop.entityId == remoteDrop.entityId) {
                        if (MainCanvas.showXpInChat) {
                            MainCanvas.spriteLoader.addMessage(Strings.damageLogTitle, "+DAM: ", new StringBuffer().append(localDrop.damage).toString(), (byte) 1, false);
                        }

                        localDrop.damage = remoteDrop.damage;
                        localDrop.effectIds = new int[remoteDrop.effectIds.length];
                        localDrop.effectParams = new int[remoteDrop.effectIds.length];
                        localDrop.effectValues = new int[remoteDrop.effectIds.length];

                        for (int statusIdx = 0; statusIdx < localDrop.effectIds.length; ++statusIdx) {
                            localDrop.effectIds[statusIdx] = remoteDrop.effectIds[statusIdx];
                            localDrop.effectParams[statusIdx] = remoteDrop.effectParams[statusIdx];
                            localDrop.effectValues[statusIdx] = remoteDrop.effectValues[statusIdx];
                        }
                        break;
                    }
                }
            }
        }
    }

    public static void applyDamageList(ObjectList targets, CombatEntity attacker, boolean isShot) {
        Drop hitData;
        CombatEntity targetEntity;
        for(int i = 0; i < targets.size(); ++i) {
            if ((targetEntity = CombatEntity.findEntity((int) (hitData = (Drop) targets.get(i)).entityId, hitData.entityType)) == null) {
                targets.remove(hitData);
                --i;
            } else if (targetEntity.state != 4) {
                if (hitData.remainingHp < targetEntity.savedExp) {
                    targetEntity.savedExp = hitData.remainingHp;
                }

                if (isShot) {
                    applyDamageEffects(hitData, targetEntity, attacker, attacker);
                    int hitEffectTint = 2;
                    String hitEffectText = new StringBuffer().append(hitData.damage).toString();
                    if (attacker.type == 1) {
                        hitEffectTint = 6;
                        hitEffectText = new StringBuffer("-").append(hitData.damage).toString();
                    }

                    if (attacker == GameScene.playerEntity && MainCanvas.showXpInChat) {
                        MainCanvas.spriteLoader.addMessage(Strings.damageLogTitle, "+DAM: ", new StringBuffer().append(hitData.damage).toString(), (byte) 1, false);
                    }

                    if (attacker == GameScene.playerEntity || targetEntity == GameScene.playerEntity || !MainCanvas.lowGraphics) {
                        if (hitData.damage == 0) {
                            GameScene.showFloatingText(Strings.missText, targetEntity.posX, targetEntity.posY - targetEntity.bodyHeight, (byte) hitEffectTint);
                        } else {
                            GameScene.showFloatingText(hitEffectText, targetEntity.posX, targetEntity.posY - targetEntity.bodyHeight, (byte) hitEffectTint);
                        }
                    }

                    if (targetEntity.savedExp <= 0) {
                        targetEntity.knockBack(attacker);
                    }
                }
            }
        }
    }

    /**
     * Applies each effect of the hit to the target: ids 1 to 10 are added to the
     * target, ids 1010, 1013, 1014, 1021 and 1022 spawn visual effects.
     */
    private static void applyDamageEffects(Drop drop, CombatEntity target, CombatEntity entity2, CombatEntity entity3) {
        if (drop != null && target != null && entity2 != null) {
            for(int effectIndex = 0; effectIndex < drop.effectIds.length; ++effectIndex) {
                switch (drop.effectIds[effectIndex]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        target.addBuff((short)drop.effectIds[effectIndex], (short)drop.effectValues[effectIndex]);
                        break;
                    case 1021:
                    case 1022:
                        GameScene.spawnAttack((short) 22, (byte) (drop.effectIds[effectIndex] == 1021 ? 1 : 0), target.posX, target.posY - target.bodyHeight / 2, entity2.typeId, entity2.type, (byte) entity2.moveMode, entity3);
                        break;
                    case 1014:
                        GameScene.spawnAttack((short) 23, 0, target.posX, target.posY - target.bodyHeight / 2, entity2.posX, entity2.posY - entity2.bodyHeight / 2, (byte) target.moveMode, entity3);
                        break;
                    case 1013:
                        GameScene.spawnAttack((short) 21, 0, target.posX, target.posY - target.bodyHeight / 2, (byte) target.moveMode, entity3);
                        break;
                    case 1010:
                        GameScene.spawnAttack((short) 20, 0, target.posX, target.posY - target.bodyHeight / 2, (byte) target.moveMode, entity3);
                        GameScene.showFloatingText(Strings.effectHitText, target.posX, target.posY - target.bodyHeight + 8, (byte) 7);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /** Fills offsetTable with eight points from the start to the end position. */
    private void buildTrajectory(int startX, int startY, int endX, int endY, int ctrlOffset1, int ctrlOffset2) {
        int stepX = (endX - startX) * 1000 / 8;
        int stepChange = MathUtil.abs(0);
        this.offsetTable = new int[8][];
        int currentY = startY;

        for(int pointIndex = 0; pointIndex < this.offsetTable.length - 1; ++pointIndex) {
            this.offsetTable[pointIndex] = new int[2];
            this.offsetTable[pointIndex][0] = startX + stepX * pointIndex / 1000;
            this.offsetTable[pointIndex][1] = currentY + ctrlOffset2 / 1000;
            ctrlOffset2 += stepChange;
            currentY = this.offsetTable[pointIndex][1];
        }

        this.offsetTable[7][0] = endX;
        this.offsetTable[7][1] = endY;
    }

    /** Switches this animation between facing right and left. */
    private void toggleDirection() {
        this.facing = (byte)(this.facing == 2 ? 0 : 2);
    }

    /**
     * With a one-in-chance roll, sets a random screen shake between min and max;
     * with heroOnly set, only when this attack belongs to the local hero.
     */
    private void maybeShake(int chance, int min, int max, boolean heroOnly) {
        if ((!heroOnly || !this.canAct(1) && this.selfEntity == GameScene.playerEntity) && MathUtil.randomIndex(chance) == 0) {
            Config.shakeFrames = MathUtil.randomInRange(min, max);
        }

    }
}
