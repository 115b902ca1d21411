package unnamed;

import com.dorverio.onepiece.ObjectList;

// canAttack() picks the sprites and movement for each action id and then updates the
// entities that are linked to this actor.
public final class ActorSprite extends BossAttackController {
	private int			counter = 0;
	private int					pathIndex;

	//	<constructor 1>
	public ActorSprite(Attack attack, CombatEntity owner, int x, int y, ObjectList drops) {
		// These two are set before the scene check, so they hold even when the constructor returns
		// early.
		actionDelay = 0;
		initialScale = 0;
		// When the scene is not ready, every other field is left untouched.
		if (!PlayState.sceneReady) return;
		posX = x;
		posY = y;
		spawnPoints = drops;
		facing = attack.facing;
		// The target is the first spawn effect when there is one, or the actor's own position
		// otherwise.
		if (spawnPoints != null && spawnPoints.size() > 0) {
			Effect drop = (Effect) spawnPoints.get(0);
			targetX = drop.x;
			targetY = drop.y;
		} else {
			targetX = x;
			targetY = y;
		}
		attackIndex = -1;
		playerEntity = owner;
		isFrozen = false;
		isDying = false;
		tickCount = -1;
		formId = attack.formId;
		lastHitTick = attack.lastHitTick;
		startTime = attack.startTime;
		phaseCounter = attack.phaseCounter;

		selfEntity = owner;
		// Marked removed so canAttack never applies a damage list for this kind of action.
		isRemoved = true;
		attackStyle = 1;
	}

//	<constructor 2>
	public ActorSprite(int attackId, int lastHitTick, CombatEntity owner, ObjectList touchedActors) {
		actionDelay = 0;
		initialScale = 0;
		if (!PlayState.sceneReady) return;

		attackIndex = -1;
		playerEntity = null;
		this.lastHitTick = lastHitTick;
		isFrozen = false;
		isDying = false;
		// With no touched actors, playerEntity stays null, so canAttack returns false.
		if (touchedActors == null || touchedActors.size() == 0) return;

		randomSource = touchedActors;
		tickCount = -1;
		formId = attackId;
		startTime = MainCanvas.lastFrameTime;
		selfEntity = owner;
		// The target entity comes only from the first touched actor.
		Drop drop = (Drop) randomSource.get(0);
		if (drop != null)
			playerEntity = CombatEntity.findEntity((int) drop.entityType, drop.entityId);
		// A missing owner or target ends setup here, before position and style are set.
		if (playerEntity == null || selfEntity == null) return;

		isRemoved = false;
		// The local player's own action skips the damage list unless playMode is 3.
		if (selfEntity == GameScene.localPlayer && Config.playMode != 3)
			isRemoved = true;
		attackStyle = 1;

		posX = selfEntity.posX;
		// Positions aim at body centre. With posY 100 and bodyHeight 40, the y is 80.
		posY = selfEntity.posY - (selfEntity.bodyHeight / 2);
		targetX = playerEntity.posX;
		targetY = playerEntity.posY - (playerEntity.bodyHeight / 2);

		// Facing is only recomputed when the target differs from the owner, so a self-targeted
		// action keeps its facing.
		if (selfEntity != playerEntity) {
			faceTargetDirection();
			selfEntity.facingDir = facing;
			selfEntity.moveMode = facing;
		}
	}

//	<applies action effect and animation>
	public final boolean canAttack() {
		// A missing or idle owner or target cancels the action before any state is changed.
		if (selfEntity == null || playerEntity == null ||
				selfEntity.isIdle() || playerEntity.isIdle())
			return false;

		// The local player's action always sets hasAttacked. Other owners set it only when
		// randomIndex(3) returns 0.
		if (selfEntity == GameScene.localPlayer || MathUtil.randomIndex(3) == 0)
			hasAttacked = true;

		effectLayer = selfEntity;
		// spacing is a direction sign: +1 for facing 2 and -1 otherwise. Both the push below and
		// the offset in case 127 use it.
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
					// Only moveMode 0 to 3 set an angle. Any other mode keeps whatever angle was
					// already held.
					switch (selfEntity.moveMode) {
						case 0:
							angle = 180;
							break;
						case 1:
							angle = 270;
							break;
						case 2:
							angle = 0;
							break;
						case 3:
							angle = 90;
							break;
						default:
							break;
					}
				} else {
					angle = 0;
				}
				speed = 4096;
				deltaX = 0;
				deltaY = 0;
				distance = 0;
				// Shifting right by 10 divides the product by 1024 before it is stored as
				// velocity.
				velocityX = speed * MathUtil.cos(angle) >> 10;
				velocityY = speed * MathUtil.sin(angle) >> 10;
				break;

			case 1:
			case 37:
				// The duration grows by 3 per touched actor, with a floor of 12. One actor gives
				// 9, raised to 12. Three actors give 15. This reads randomSource, which only the
				// second constructor assigns.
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
				GameScene.spawnEffect((short) 30, 0,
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
				GameScene.spawnEffect((short) 85, 0,
						posX, posY,
						1000, facing, effectLayer);
				duration = 1;
				// This case returns straight away and skips both the push loop and the damage list
				// below.
				return true;

			case 6:
				sprite = new AnimFrame(58, 40, 27);
				secondarySprite = new AnimFrame(57, 42, 50);
				tertiarySprite = new AnimFrame(61, 24, 30);
				GameScene.spawnEffect((short) 30, 0,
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
				GameScene.spawnEffect((short) 30, 0,
						posX, posY - (selfEntity.bodyHeight / 2),
						1800, facing, effectLayer);
			} break;

			case 4: {
				sprite = new AnimFrame(37, 31, 74);
				tertiarySprite = new AnimFrame(40, 63, 20);
				effectSprite = new AnimFrame(41, 40, 40);
				posY = selfEntity.posY;
				GameScene.spawnEffect((short) 30, 0,
						posX, posY - (selfEntity.bodyHeight / 2),
						1800, facing, effectLayer);

				// The table has 41 entries, one more than the 40-tick duration, so tick 40 still
				// has a height.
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
				GameScene.spawnEffect((short) 30, 0, posX, posY, 600, facing, effectLayer);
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
				// The anchor is captured before the 20-unit shift, so it keeps the owner-side x.
				anchorX = posX;
				anchorY = selfEntity.posY;
				if (facing == 0)
					posX -= 20;
				else
					posX += 20;
				GameScene.spawnEffect((short) 30, 0,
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
				GameScene.spawnEffect((short) 30, 0,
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
				GameScene.spawnEffect((short) 30, 0,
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
				GameScene.spawnEffect((short) 30, 0, posX, selfEntity.posY - (selfEntity.bodyHeight / 2), 300, facing, effectLayer);
				break;

			case 18:
				sprite = new AnimFrame(86, 32, 79);
				secondarySprite = new AnimFrame(87, 35, 35);
				GameScene.spawnEffect((short) 30, 0, posX, posY, 100, facing, effectLayer);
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
				// posY is lowered before aiming, so the velocity is computed from the shifted
				// origin.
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
				GameScene.spawnEffect((short) 30, 0, posX, posY - 30, 300, facing, effectLayer);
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
					// The vertical spread is half the body height, falling back to 25 when
					// bodyHeight is 1 or less.
					if (selfEntity.bodyHeight > 1)
						spread = selfEntity.bodyHeight / 2;
					Particle particle = new Particle(posX + MathUtil.randomRange(20), posY + MathUtil.randomRange(spread));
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
				GameScene.spawnEffect((short) 1, 0, posX, posY, facing, effectLayer);
				projectileSpawner.add(ball);
			} break;

			case 70:
				duration = 20;
				sprite = new AnimFrame(62, 48, 34);
				secondarySprite = new AnimFrame(4, 20, 20);
				for (int i = 0; i < 3; i++) {
					Particle particle = initParticle(new Particle());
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
				startTackle();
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
				GameScene.spawnEffect((short) 30, 0, posX, posY, 500, facing, effectLayer);
				// The horizontal nudge and anchor depend on facing. Facing 2 moves posX by +15 and
				// anchors 63 left of posX, while any other facing moves by -15 and anchors 15
				// left.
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
				GameScene.spawnEffect((short) 1, 0, posX, posY, facing, effectLayer);
				projectileSpawner.add(ball);
				lastPosX = selfEntity.posX;
				lastPosY = selfEntity.posY;
			} break;
			case 127:
				stepSize = 12;
				duration = 38;
				GameScene.spawnEffect((short) 30, 0, posX + (spacing * 25), posY - 5, 400, facing, effectLayer);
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
				GameScene.spawnEffect((short) 30, 0, posX, selfEntity.posY - (selfEntity.bodyHeight / 2), 400, facing, effectLayer);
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
				GameScene.spawnEffect((short) 30, 0, posX, selfEntity.posY - (selfEntity.bodyHeight / 2), 600, facing, effectLayer);
			} break;
			case 139:
				duration = 30;
				startChargeAttack();
				break;

			case 140: {
				duration = 40;
				// savedY keeps the height before it is lowered by half the body height.
				savedY = posY;
				posY += (selfEntity.bodyHeight / 2);
				stepSize = 12;
				tertiarySprite = new AnimFrame(23, 24, 24);
				// offsetX is taken before the 30-unit shift, so it sits 20 units out from the
				// unshifted position, not 50.
				if (facing == 0)
					offsetX = posX -20;
				else
					offsetX = posX +20;
				if (facing == 0)
					posX -= 30;
				else
					posX += 30;
				effectSprite = new AnimFrame(27, 24, 24);
				GameScene.spawnEffect((short) 30, 0,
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
				// The null argument discards the returned effect. baseDuration keeps the value
				// before clamping, and duration itself is then held at no less than 5.
				this.computeVelocity(targetX - posX, targetY - posY, null);
				GameScene.spawnEffect((short) 3,
						0, posX, posY,
						facing, effectLayer);
				baseDuration = duration;
				if (duration < 5)
					duration = 5;
			} break;

			case 154: {
				sprite = new AnimFrame(10, 40, 47);
				int dx = selfEntity.posX - playerEntity.posX;
				if (MathUtil.abs(dx) > 50) {
					// Beyond 50 units the duration is fixed at 5 and the step grows with distance.
					// At |dx| = 74 the step is (74 - 24) / 5 = 10.
					duration = 5;
					deltaX = (MathUtil.abs(dx) - 24) / 5;
				} else if (MathUtil.abs(dx) > 24) {
					deltaX = 5;
					duration = (MathUtil.abs(dx) - 24) / 5;
				} else {
					duration = 1;
					deltaX = 0;
				}
				// Facing 0 moves toward negative x, so the step is negated and the offset
				// mirrored.
				if (facing == 0) {
					offsetX = 20;
					deltaX = -deltaX;
				} else {
					offsetX = -20;
				}
			} break;

			case 155:
				sprite = new AnimFrame(10, 40, 47);
				secondarySprite = new AnimFrame(11, 40, 50);
				duration = 7;
				// Here savedY holds half the target's body height rather than a position.
				savedY = playerEntity.bodyHeight / 2;
				if (selfEntity != null) {
					selfEntity.isLocked = true;
					if (selfEntity.linkedObject != null)
						selfEntity.linkedObject.setActive(false);
				}
				// The target point is moved 30 units back toward the side the owner faces from.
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
				// Only the local player's own action locks the camera.
				if (selfEntity == GameScene.localPlayer)
					GameScene.setCameraLocked(true);
				duration = 11;

				// If canAct(3) fails, the owner snaps beside the target at 21 moveSpeed steps.
				// With moveSpeed 2 that is 42 units, placed on the negative side when facing is 2.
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
				this.frameTimer = -1;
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
				frameTimer = -1;
				break;
			case 10021:
			case 10022:
				selfEntity.moveMode = facing;
				posX = selfEntity.posX;
				posY = selfEntity.posY - (selfEntity.bodyHeight / 2);
				sprite = new AnimFrame(181, 47, 63);
				attackStyle = 3;
				frameTimer = -1;
				break;

			case 10024:
				faceTargetDirection();
				selfEntity.moveMode = facing;
				posX = selfEntity.posX;
				posY = selfEntity.posY - (selfEntity.bodyHeight / 2);
				sprite = new AnimFrame(181, 47, 63);
				secondarySprite = new AnimFrame(172, 60, 43);
				attackStyle = 3;
				frameTimer = -1;
				break;

			case 10011:
			case 10006:
				secondarySprite = new AnimFrame(172, 60, 43);
				frameTimer = -1;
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
				frameTimer = -1;
				break;
			case 10027: {
				// spawnPoints is assigned only by the first constructor.
				for (int i = 0; i < spawnPoints.size(); i++) {
					Effect sp = (Effect) spawnPoints.get(i);
					GameScene.spawnEffect((short) 22, 0, sp.x, sp.y - 30,
							selfEntity.effectParam, selfEntity.type, (byte) selfEntity.moveMode, effectLayer);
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
				startCountdown();
				break;

			case 10008:
				frameTimer = -1;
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
				startSequence();
				break;

			default:
				break;
		}

		// push nearby targets of type 1 away from the local player
		if (selfEntity == GameScene.localPlayer) {
			Drop drop;
			int	diff;
			for (int i = 0; i < randomSource.size(); i++) {
				drop = (Drop) randomSource.get(i);
				if (drop == null) continue;

				CombatEntity ce = CombatEntity.findEntity((int) drop.entityType, drop.entityId);
				if (ce == null) continue;

				if (ce.type == 1) {
					diff = MathUtil.abs(selfEntity.posX - ce.posX);
					if (diff < 32) {
						// The shift is spacing * (diff - 22). It pulls the entity toward the owner
						// when diff is under 22 and pushes it away from 22 to 31. With diff = 12
						// and spacing = -1, posX grows by 10.
						ce.posX += spacing * (diff - 32 + 10);
						// Knockback shrinks with distance and takes the sign of spacing. With diff
						// = 12 it is (54 - 12) / 2 = 21.
						ce.knockback = (54 - diff) / 2;
						ce.knockback = spacing * ce.knockback;
						// Only an entity outside states 4 and 2 with savedExp above zero is put
						// into state 3. Any other entity has its knockback and jump height
						// cleared, so it stays put apart from the posX shift.
						if (ce.state != 4 && ce.state != 2 && ce.savedExp > 0) {
							ce.state = 3;
							ce.animIndex = 0;
							ce.resetMotion();
						} else {
							ce.knockback = 0;
							ce.jumpHeight = 0;
						}
					}
				}
			}
		}

		// Only a non-removed action applies its damage list. If the list is empty afterwards, the
		// action freezes and reports false, even though the setup above already ran.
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
}
