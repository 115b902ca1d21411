package unnamed;

/**
 * Tick-driven attack animations. Each play/update method reads tickCount and ends by calling
 * onEnd, which applies the queued damage and resets the controller.
 */
public final class ActorSprite extends BossAttackController {
	private int pathIndex;

	private void playSlashCombo() {
		if (this.tickCount == 1) {
			EffectOverlay.spawnEffect((short) 16, 0, this.selfEntity.posX,
					this.selfEntity.posY - this.selfEntity.jumpHeight
					- this.selfEntity.bodyHeight / 2,
					this.facing, this.ownerEntity);
		}

		if (this.tickCount == 2) {
			EffectOverlay.spawnEffect((short) 26, 1, this.targetEntity.posX,
					this.targetEntity.posY, (byte) 0, this.ownerEntity);
		}

		if (this.tickCount == 4) {
			int offset = 10;
			if (this.facing == 0) {
				offset = -10;
			}

			EffectOverlay.spawnEffect((short) 16, 1, this.selfEntity.posX + offset,
					this.selfEntity.posY - this.selfEntity.jumpHeight
					- this.selfEntity.bodyHeight / 2,
					this.facing, this.ownerEntity);
		}

		if (this.tickCount == 5) {
			EffectOverlay.spawnEffect((short) 26, 1, this.targetEntity.posX,
					this.targetEntity.posY, (byte) 2, this.ownerEntity);
		}

		if (this.tickCount >= this.duration) {
			onEnd();
		}
	}

	public final void onFinish() {
		onEnd();
	}

	/**
	 * Applies every queued Drop, shows its damage number, then always clears both spawners and
	 * freezes. The reset runs even when isRemoved is set, so an ended animation never keeps stale
	 * projectiles or trail particles.
	 */
	public final void onEnd() {
		if (!this.isRemoved) {
			if (this.randomSource != null && this.randomSource.size() != 0) {
				for (int i = 0; i < this.randomSource.size(); ++i) {
					Drop drop;
					CombatEntity target;
					// Skip drops whose entity is gone or idle, so damage and text only land on
					// live targets.
					if ((target = CombatEntity.findEntity(
							(int) (drop = (Drop) this.randomSource.elementAt(i)).entityId,
							drop.entityType)) == null
							|| target.isIdle()) {
						continue;
					}

					applyDamageEffects(drop, target, this.selfEntity,
							this.ownerEntity);
					// onHit is only triggered once savedExp is used up, and never for state 4.
					if (target.savedExp <= 0 && target.state != 4) {
						target.onHit(this.selfEntity);
					}

					int hitType = 2;
					String displayValue = new StringBuffer()
							.append(drop.damage).toString();
					// Damage from a type 1 actor is shown with a leading "-" and hit type 6, for
					// example "-25" instead of "25".
					if (this.selfEntity.type == 1) {
						hitType = 6;
						displayValue = new StringBuffer("-")
								.append(drop.damage).toString();
					}

					// Damage numbers are shown for the local player's fights, or for all when not in low graphics mode
					if (this.selfEntity == EffectOverlay.localPlayer
							|| target == EffectOverlay.localPlayer
							|| !MainCanvas.lowGraphics) {
						// A zero-damage drop shows the no-damage label instead of "0".
						if (drop.damage == 0) {
							EffectOverlay.showFloatingText(GameText.noDamageLabel,
									target.posX, target.posY - target.bodyHeight,
									(byte) hitType);
						} else {
							EffectOverlay.showFloatingText(displayValue,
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
		// -1 marks the controller as finished. The play methods compare tickCount against fixed
		// ticks from 1 upward, so none of them fire again after this.
		this.tickCount = -1;
	}

	private void playSpecialStart() {
		// The actor stays hidden in state 2, moving at velocityX, until the duration ends.
		if (!canAct(1)) {
			this.selfEntity.invisible = true;
			this.selfEntity.state = 2;
			this.selfEntity.velX = this.velocityX;
		}

		// On the last tick the actor is made visible again and returned to state 0.
		if (this.tickCount >= this.duration) {
			if (!canAct(1)) {
				this.selfEntity.invisible = false;
				this.selfEntity.state = 0;
			}

			EffectOverlay.spawnEffect((short) 86, 0,
					this.posX + (this.facing == 0 ? 20 : -20), this.posY,
					this.facing, this.ownerEntity);
			EffectOverlay.spawnEffect((short) 9, 0, this.targetX,
					this.targetY + 25, this.facing, this.ownerEntity);
			onEnd();
		}
	}

	private void dashToTarget() {
		if (this.tickCount < 2) {
			// Slide the sprite from -3 at tick 0 to 0 at tick 1 before the jump at tick 4.
			this.offsetX = -3 + this.tickCount * 3;
		}

		if (this.tickCount == 4) {
			// Dash endpoints. The end Y is pushed down by half of initialScale from the target
			// point.
			int sx = this.posX;
			int ex = this.targetX;
			int sy = this.posY;
			int ey = this.targetY + ActorSprite.initialScale / 2;
			if (this.selfEntity == EffectOverlay.localPlayer) {
				if (CombatEntity.ground(sx, sy, sx, sy) <= 30) {
					this.selfEntity.posX = ex;
					this.selfEntity.posY = ey;
				}

				int distance;
				// The step count comes from the larger axis distance in 20-unit hops, with at
				// least one step. Example: start (100,200) and end (150,260) give distance 60 and
				// 3 steps. Each step moves by (16,20).
				if ((distance = MathUtil.abs(sx - ex)) < MathUtil.abs(sy - ey)) {
					distance = MathUtil.abs(sy - ey);
				}

				int steps;
				if ((steps = distance / 20) == 0) {
					steps = 1;
				}

				// Integer division drops the remainder, so the loop can stop short of the end
				// point. In the example it reaches x 148, which the snap after the loop moves to
				// 150.
				int dx = (ex - sx) / steps;
				int dy = (ey - sy) / steps;

				// Move the local player in steps, reporting each intermediate position
				for (int i = 0; i < steps; ++i) {
					this.selfEntity.posX += dx;
					this.selfEntity.posY += dy;
					// Every intermediate position is sent as a short pair, so coordinates outside
					// the short range are truncated in the packet.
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
			// After tick 5 the slide restarts at 0 on tick 6 and decreases by 3 each tick.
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
				EffectOverlay.spawnEffect((short) 9, 0,
						this.targetEntity.posX, this.targetEntity.posY + 25,
						this.facing, this.ownerEntity);
			}

			EffectOverlay.spawnEffect((short) 86, 0,
					this.posX + (this.facing == 0 ? -10 : 10),
					this.posY - 25, this.facing, this.ownerEntity);
			onEnd();
		}
	}

	private void fireProjectiles() {
		for (int i = 0; i < this.projectileSpawner.size(); ++i) {
			Effect es;
			(es = (Effect) this.projectileSpawner.elementAt(i)).update();
			// Removing the current element shifts the rest down. Stepping i back keeps the next
			// projectile from being skipped. Every removal loop in this class relies on this.
			if (es.age >= es.lifetime) {
				this.projectileSpawner.removeElement(es);
				EffectOverlay.spawnEffect((short) 1, 0, es.x, es.y,
						this.facing, this.ownerEntity);
				--i;
			}
		}

		// Four shots at ticks 10, 13, 16 and 19. The target point is re-read with a small random
		// vertical jitter before each shot.
		if (this.tickCount == 10 || this.tickCount == 13 || this.tickCount == 16
				|| this.tickCount == 19) {
			if (!canAct(2)) {
				this.targetX = this.targetEntity.posX;
				this.targetY = this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2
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
			EffectOverlay.spawnEffect((short) 3, 0, this.posX, this.posY,
					this.facing, this.ownerEntity);
			EffectOverlay.spawnEffect((short) 93, 2, this.posX, this.posY,
					this.facing, this.ownerEntity);
		}

		// The animation only ends once the duration has passed and every projectile has expired,
		// so late shots still land.
		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			onEnd();
		}
	}

	private void fireVolley() {
		for (int i = 0; i < this.projectileSpawner.size(); ++i) {
			Effect es;
			(es = (Effect) this.projectileSpawner.elementAt(i)).update();
			if (es.age >= es.lifetime) {
				EffectOverlay.spawnEffect((short) 81, 0, es.x, es.y,
						this.facing, this.ownerEntity);
				EffectOverlay.spawnEffect((short) 1, 0, es.x, es.y,
						this.facing, this.ownerEntity);
				this.projectileSpawner.removeElement(es);
				--i;
			}
		}

		if (this.tickCount == 14 || this.tickCount == 19 || this.tickCount == 24
				|| this.tickCount == 29) {
			if (!canAct(3)) {
				this.targetX = this.targetEntity.posX;
				this.targetY = this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2
						+ MathUtil.randomNonZero(8);
				this.posY = this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 6;
				if (this.facing == 0) {
					this.posX = this.selfEntity.posX - 22;
				} else {
					this.posX = this.selfEntity.posX + 22;
				}
			}

			EffectOverlay.spawnEffect((short) 3, 0, this.posX, this.posY,
					this.facing, this.ownerEntity);
			faceTargetDirection();
			if (!canAct(1)) {
				this.selfEntity.moveMode = this.facing;
			}

			int counter = 1;
			// Ticks 19 and 29 fire two shots instead of one.
			if (this.tickCount == 19 || this.tickCount == 29) {
				counter = 2;
			}

			for (int shot = 0; shot < counter; ++shot) {
				if (shot == 1) {
					// The second shot starts 10 units higher. The shift stays in posY until posY
					// is next recomputed at a fire tick.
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
			if (es.age >= es.lifetime) {
				this.projectileSpawner.removeElement(es);
				--i;
			}
		}

		// Bursts fire on ticks 21, 24, 27, 30, 33 and 36.
		if (this.tickCount > 19 && this.tickCount % 3 == 0 && this.tickCount <= 36) {
			EffectOverlay.spawnEffect((short) 3, 0, this.posX, this.posY,
					this.facing, this.ownerEntity);
			int count = MathUtil.randomInRange(6, 9);

			for (int i = 0; i < count; ++i) {
				Effect es;
				(es = new Effect()).fixedX = this.posX * 10;
				es.fixedY = this.posY * 10;
				es.speedX = this.gridSize * 10 * this.stateFlags
						+ MathUtil.randomNonZero(7);
				// Spreads vertical speeds evenly in steps of 13, centred on zero. Example: count 6
				// gives -39, -26, -13, 0, 13, 26.
				es.speedY = -(count * 13) / 2 + i * 13;
				es.frame = 0;
				es.lifetime = 16;
				es.direction = this.facing;
				this.projectileSpawner.addElement(es);
			}

			updateCameraTarget(5, 5, 10, true);
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			onEnd();
		}
	}

	private void showHitSparks() {
		if (this.tickCount == 3) {
			EffectOverlay.spawnEffect((short) 3, 0, this.posX, this.posY,
					this.facing, this.ownerEntity);
		}

		// The first impact pair fires two ticks before the end, and a second pair fires on the
		// final tick.
		if (this.tickCount == this.duration - 2) {
			EffectOverlay.spawnEffect((short) 1, 0, this.targetX + MathUtil
					.randomNonZero(12), this.targetY
					+ MathUtil.randomNonZero(12), this.facing,
					this.ownerEntity);
			EffectOverlay.spawnEffect((short) 93, 1, this.targetX + MathUtil
					.randomNonZero(12), this.targetY
					+ MathUtil.randomNonZero(12), this.facing,
					this.ownerEntity);
		}

		if (this.tickCount >= this.duration) {
			EffectOverlay.spawnEffect((short) 1, 0, this.targetX + MathUtil
					.randomNonZero(12), this.targetY
					+ MathUtil.randomNonZero(12), this.facing,
					this.ownerEntity);
			EffectOverlay.spawnEffect((short) 93, 1, this.targetX + MathUtil
					.randomNonZero(12), this.targetY
					+ MathUtil.randomNonZero(12), this.facing,
					this.ownerEntity);
			onEnd();
		}
	}

	private void showFinalBlow() {
		if (this.tickCount == 1) {
			EffectOverlay.spawnEffect((short) 5, 0, this.posX, this.posY,
					this.facing, this.ownerEntity);
		}

		if (this.tickCount >= this.duration) {
			EffectOverlay.spawnEffect((short) 1, 0, this.targetX + MathUtil
					.randomNonZero(12), this.targetY
					+ MathUtil.randomNonZero(12), this.facing,
					this.ownerEntity);
			// Only forms 64 and 66 add an extra impact. Form 66 also sets attack state 1 on the
			// target.
			if (this.formId == 64) {
				EffectOverlay.spawnEffect((short) 12, 1,
						this.targetX + MathUtil.randomNonZero(12),
						this.targetY + MathUtil.randomNonZero(12),
						this.facing, this.ownerEntity);
			} else if (this.formId == 66) {
				setAttackState(1, this.targetEntity);
				EffectOverlay.spawnEffect((short) 4, 2,
						this.targetX + MathUtil.randomNonZero(12),
						this.targetY + MathUtil.randomNonZero(12),
						this.facing, this.ownerEntity);
			}

			EffectOverlay.spawnEffect((short) 93, 2,
					this.targetX + MathUtil.randomNonZero(12),
					this.targetY + MathUtil.randomNonZero(12),
					this.facing, this.ownerEntity);
			onEnd();
		}
	}

	private void resolveProjectileHits() {
		// Hits are only resolved from tick 2 on.
		if (this.tickCount > 1) {
			for (int i = 0; i < this.projectileSpawner.size(); ++i) {
				Effect es;
				(es = (Effect) this.projectileSpawner.elementAt(i)).update();
				if (es.age >= es.lifetime) {
					setAttackState(1, this.targetEntity);
					int variant = 0;
					// Forms 53 and 63 switch the shared impact effect to variant 1. Other forms
					// use variant 0.
					if (this.formId == 9) {
						EffectOverlay.spawnEffect((short) 3, 0, this.targetX,
								this.targetY, this.facing, this.ownerEntity);
					} else if (this.formId == 53) {
						EffectOverlay.spawnEffect((short) 38, 1,
								this.targetX, this.targetY,
								this.facing, this.ownerEntity);
						variant = 1;
					} else if (this.formId == 63) {
						updateCameraTarget(5, 5, 10, true);
						EffectOverlay.spawnEffect((short) 42, 0,
								this.targetX, this.targetY,
								this.facing, this.ownerEntity);
						variant = 1;
					}

					EffectOverlay.spawnEffect((short) 6, variant,
							this.targetX, this.targetY, this.facing,
							this.ownerEntity);
					EffectOverlay.spawnEffect((short) 93, 1, this.targetX,
							this.targetY, this.facing, this.ownerEntity);
					this.projectileSpawner.removeElement(es);
					--i;
				}
			}

			// Ends as soon as the list is empty, including when no projectile was ever added.
			if (this.projectileSpawner.size() == 0) {
				onEnd();
			}
		}
	}

	private void updateDropAttack() {
		// A single projectile is launched at tick 14, aimed at the target's current position.
		if (this.tickCount == 14 && !canAct(2)) {
			Effect es = computeVelocity(this.targetEntity.posX
					- this.posX, this.targetEntity.posY
					- this.posY, new Effect());
			this.projectileSpawner.addElement(es);
		}

		for (int i = 0; i < this.projectileSpawner.size(); ++i) {
			Effect es;
			(es = (Effect) this.projectileSpawner.elementAt(i)).update();
			if (es.age >= es.lifetime) {
				this.projectileSpawner.removeElement(es);
				--i;
			}
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			if (!canAct(2)) {
				EffectOverlay.spawnEffect((short) 8, 0,
						this.targetEntity.posX, this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2,
						this.facing, this.ownerEntity);
				EffectOverlay.spawnEffect((short) 93, 1,
						this.targetEntity.posX, this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2,
						this.facing, this.ownerEntity);
			}

			onEnd();
		}
	}

	private void updateLightningAttack() {
		// Between ticks 12 and 26 canAttack is cleared only when canAct(1) is false. Outside that
		// window it is always set back to true.
		if (this.tickCount >= 12 && this.tickCount <= 26) {
			if (!canAct(1)) {
				this.selfEntity.canAttack = false;
			}
		} else {
			this.selfEntity.canAttack = true;
		}

		if (this.tickCount == 24 && !canAct(2)) {
			Effect es = computeVelocity(this.targetEntity.posX
					- this.posX, this.targetEntity.posY
					- this.posY, new Effect());
			this.projectileSpawner.addElement(es);
		}

		for (int i = 0; i < this.projectileSpawner.size(); ++i) {
			Effect es;
			(es = (Effect) this.projectileSpawner.elementAt(i)).update();
			if (es.age >= es.lifetime) {
				this.projectileSpawner.removeElement(es);
				--i;
			}
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			if (!canAct(2)) {
				EffectOverlay.spawnEffect((short) 41, 0,
						this.targetEntity.posX, this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2,
						this.facing, this.ownerEntity);
				EffectOverlay.spawnEffect((short) 8, 0,
						this.targetEntity.posX, this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2,
						this.facing, this.ownerEntity);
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

		// In the last ticks, while randomIndex(4) is not 0, one or more strikes land within a
		// horizontal spread around the target.
		if (this.tickCount >= 32 && this.tickCount <= 36 && !canAct(2)
				&& MathUtil.randomIndex(4) != 0) {
			int count = MathUtil.randomInRange(1, 3);

			for (int i = 0; i < count; ++i) {
				EffectOverlay.spawnEffect((short) 90, 1,
						MathUtil.randomSigned(0, 25)
						+ this.targetEntity.posX, this.targetEntity.posY - 10,
						this.facing, this.ownerEntity);
			}
		}

		for (int i = 0; i < this.projectileSpawner.size(); ++i) {
			Effect es;
			(es = (Effect) this.projectileSpawner.elementAt(i)).update();
			if (es.age >= es.lifetime) {
				this.projectileSpawner.removeElement(es);
				--i;
			}
		}

		// Projectiles launch on ticks 18, 24 and 30, aimed 60 units above the target.
		if (this.tickCount > 12 && this.tickCount <= 30
				&& this.tickCount % 6 == 0 && !canAct(3)) {
			Effect es;
			(es = computeVelocityAt(this.targetEntity.posX - this.posX,
					this.targetEntity.posY - 60 - this.posY, new Effect(),
					this.posX, this.selfEntity.posY
					- this.selfEntity.bodyHeight / 2, this.targetEntity.posX,
					this.targetEntity.posY - 70)).frame = 1;
			this.projectileSpawner.addElement(es);
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			if (!canAct(2)) {
				updateCameraTarget(5, 5, 10, true);
				EffectOverlay.spawnEffect((short) 41, 0,
						this.targetEntity.posX, this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2,
						this.facing, this.ownerEntity);
				EffectOverlay.spawnEffect((short) 8, 0,
						this.targetEntity.posX, this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2,
						this.facing, this.ownerEntity);
			}

			onEnd();
		}
	}

	private void updateTrailingShots() {
		if (this.tickCount == 4) {
			updateCameraTarget(5, 5, 10, true);
		}

		if (this.tickCount >= 4) {
			if (!canAct(1) && MathUtil.randomIndex(2) == 0) {
				this.selfEntity.offsetX = MathUtil.randomNonZero(2);
				this.offsetX = this.selfEntity.offsetX;
			}

			// From tick 4, every even tick fires at the next queued Drop. comboIndex advances even
			// when the drop's entity is missing, so each drop is tried only once.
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

		// The end test uses the trail list, not the projectile list. The animation finishes once
		// the last trail particle has aged out.
		if (this.tickCount >= this.duration
				&& this.sideSpawner.size() == 0) {
			if (!canAct(1)) {
				this.selfEntity.offsetX = 0;
			}

			onEnd();
		}

		// Trail particles age one per tick and are dropped after the tertiary sprite's trailLength
		// ticks.
		for (int i = 0; i < this.sideSpawner.size(); ++i) {
			Particle particle = (Particle) this.sideSpawner.elementAt(i);
			particle.age++;
			if (particle.age >= this.tertiarySprite.trailLength) {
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
			if (es.age >= es.lifetime) {
				EffectOverlay.spawnEffect((short) 35, 0, es.fixedX, es.fixedY,
						this.facing, this.ownerEntity);
				this.projectileSpawner.removeElement(es);
				--i;
			}
		}
	}

	private void showTargetEffects() {
		// Fires every fourth tick, and only while the target exists and has a positive body
		// height.
		if (this.targetEntity != null && this.targetEntity.bodyHeight > 0
				&& this.tickCount % 4 == 0) {
			if (this.formId == 14) {
				setAttackState(0, this.targetEntity);
			}

			if (!canAct(2)) {
				// Sparks scatter up to three quarters of the body height above the feet. The
				// division comes first, so a height of 10 gives 10/4*3 = 6.
				EffectOverlay.spawnEffect((short) 1, 0,
						this.targetEntity.posX + MathUtil.randomNonZero(15),
						this.targetEntity.posY
						- MathUtil.randomInRange(0, this.targetEntity.bodyHeight
								/ 4 * 3),
						this.facing, this.ownerEntity);
				EffectOverlay.spawnEffect((short) 93, 2,
						this.targetEntity.posX + MathUtil.randomNonZero(15),
						this.targetEntity.posY
						- MathUtil.randomInRange(0, this.targetEntity.bodyHeight
								/ 4 * 3),
						this.facing, this.ownerEntity);
			}

			// Form 44 also sets attack state 1 and adds an extra spark plus an effect in front of
			// the actor.
			if (this.formId == 44) {
				setAttackState(1, this.targetEntity);
				if (!canAct(2)) {
					EffectOverlay.spawnEffect((short) 1, 0,
							this.targetEntity.posX + MathUtil.randomNonZero(15),
							this.targetEntity.posY
							- MathUtil.randomInRange(0, this.targetEntity.bodyHeight
									/ 4 * 3),
							this.facing, this.ownerEntity);
				}

				int offset = 25;
				if (this.facing == 0) {
					offset = -25;
				}

				if (!canAct(1)) {
					EffectOverlay.spawnEffect((short) 35, 0,
							this.selfEntity.posX + offset,
							this.selfEntity.posY
							- this.selfEntity.jumpHeight
							- (this.selfEntity.bodyHeight / 3 << 1)
							+ 10, this.facing, this.ownerEntity);
				}
			}
		}

		if (this.tickCount >= this.duration) {
			onEnd();
		}
	}

	private void playBurstAttackA() {
		// Burst A charges at ticks 1 and 13 and fires at ticks 12 and 26, the second shot during
		// the hover.
		if ((this.tickCount == 1 || this.tickCount == 13) && !canAct(1)) {
			EffectOverlay.spawnTimedEffect((short) 30, 0,
					this.selfEntity.posX, this.selfEntity.posY
					- this.selfEntity.bodyHeight / 2,
					200, this.facing, this.ownerEntity);
		}

		if (this.tickCount == 11) {
			int offset = 20;
			if (this.facing == 0) {
				offset = -20;
			}

			if (!canAct(1)) {
				EffectOverlay.spawnEffect((short) 16, 0, this.posX,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10,
						this.facing, this.ownerEntity);
				EffectOverlay.spawnEffect((short) 16, 1, this.posX + offset,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10,
						this.facing, this.ownerEntity);
			}
		}

		// Rise, hover, then descend
		if (this.tickCount >= 21 && this.tickCount <= 24 && !canAct(1)) {
			// Jump arc: 14, 28, 42 and 56 over ticks 21 to 24.
			this.selfEntity.jumpHeight = (this.tickCount - 20) * 14;
		}

		if (this.tickCount >= 25 && this.tickCount <= 28 && !canAct(1)) {
			// Holds at 56 over ticks 25 to 28.
			this.selfEntity.jumpHeight = 56;
		}

		if (this.tickCount >= 29 && this.tickCount <= 32 && !canAct(1)) {
			// Descends over ticks 29 to 32: 42, 28, 14, then 0 on tick 32.
			this.selfEntity.jumpHeight = (32 - this.tickCount) * 14;
		}

		if (!canAct(3)
				&& (this.tickCount == 12 || this.tickCount == 26)) {
			updateCameraTarget(5, 5, 10, true);
			int side = 0;
			// Side 2 when the target is to the right of the actor, otherwise 0.
			if (this.selfEntity.posX < this.targetEntity.posX) {
				side = 2;
			}

			int offset = 18;
			if (this.facing == 0) {
				offset = -18;
			}

			EffectOverlay.spawnAimedEffect((short) 27, 2,
					this.selfEntity.posX + offset,
					this.selfEntity.posY
					- this.selfEntity.jumpHeight
					- this.selfEntity.bodyHeight / 2,
					this.targetEntity.typeId, this.targetEntity.type,
					(byte) side, this.ownerEntity);
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			if (!canAct(1)) {
				// Reset the height at the end so the actor is on the ground even if the duration
				// cuts the arc short.
				this.selfEntity.jumpHeight = 0;
			}

			EffectOverlay.spawnEffect((short) 1, 0, this.targetX,
					this.targetY, this.facing, this.ownerEntity);
			onEnd();
		}
	}

	private void playBurstAttackB() {
		// Burst B charges once, at tick 1, and fires a single aimed shot at tick 12.
		if (this.tickCount == 1 && !canAct(1)) {
			EffectOverlay.spawnTimedEffect((short) 30, 0,
					this.selfEntity.posX, this.selfEntity.posY
					- this.selfEntity.bodyHeight / 2,
					300, this.facing, this.ownerEntity);
		}

		if (this.tickCount == 11) {
			int offset = 20;
			if (this.facing == 0) {
				offset = -20;
			}

			if (!canAct(1)) {
				EffectOverlay.spawnEffect((short) 16, 0, this.posX,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10,
						this.facing, this.ownerEntity);
				EffectOverlay.spawnEffect((short) 16, 1, this.posX + offset,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10,
						this.facing, this.ownerEntity);
			}
		}

		if (!canAct(3) && this.tickCount == 12) {
			int side = 0;
			if (this.selfEntity.posX < this.targetEntity.posX) {
				side = 2;
			}

			int offset = 18;
			if (this.facing == 0) {
				offset = -18;
			}

			EffectOverlay.spawnAimedEffect((short) 27, 0,
					this.selfEntity.posX + offset,
					this.selfEntity.posY
					- this.selfEntity.jumpHeight
					- this.selfEntity.bodyHeight / 2,
					this.targetEntity.typeId, this.targetEntity.type,
					(byte) side, this.ownerEntity);
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			EffectOverlay.spawnEffect((short) 1, 0, this.targetX,
					this.targetY, this.facing, this.ownerEntity);
			onEnd();
		}
	}

	private void playBurstAttackC() {
		// Burst C charges at ticks 1 and 12 and fires at ticks 10 and 22. Its charge effect sits
		// at the top of the body, not the middle.
		if ((this.tickCount == 1 || this.tickCount == 12) && !canAct(1)) {
			EffectOverlay.spawnTimedEffect((short) 30, 0,
					this.selfEntity.posX, this.selfEntity.posY
					- this.selfEntity.bodyHeight, 250,
					this.facing, this.ownerEntity);
		}

		if ((this.tickCount == 9 || this.tickCount == 21) && !canAct(1)) {
			int offset = 20;
			if (this.facing == 0) {
				offset = -20;
			}

			if (!canAct(1)) {
				EffectOverlay.spawnEffect((short) 16, 0, this.posX,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10,
						this.facing, this.ownerEntity);
				EffectOverlay.spawnEffect((short) 16, 1, this.posX + offset,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10,
						this.facing, this.ownerEntity);
			}
		}

		if (!canAct(3)
				&& (this.tickCount == 10 || this.tickCount == 22)) {
			int side = 0;
			if (this.selfEntity.posX < this.targetEntity.posX) {
				side = 2;
			}

			int offset = 18;
			if (this.facing == 0) {
				offset = -18;
			}

			EffectOverlay.spawnAimedEffect((short) 27, 1,
					this.selfEntity.posX + offset,
					this.selfEntity.posY
					- this.selfEntity.jumpHeight
					- this.selfEntity.bodyHeight / 2,
					this.targetEntity.typeId, this.targetEntity.type,
					(byte) side, this.ownerEntity);
		}

		if (this.tickCount >= this.duration
				&& this.projectileSpawner.size() == 0) {
			EffectOverlay.spawnEffect((short) 1, 0, this.targetX,
					this.targetY, this.facing, this.ownerEntity);
			onEnd();
		}
	}

	private void playDefendEffects() {
		// Three strikes at ticks 5, 10 and 15. The first two set attack state 0, and the last sets
		// attack state 1 with a different impact effect.
		if (this.tickCount == 5) {
			int offset = 20;
			if (this.facing == 0) {
				offset = -20;
			}

			setAttackState(0, this.targetEntity);
			if (!canAct(2)) {
				EffectOverlay.spawnEffect((short) 10, 0,
						this.targetEntity.posX, this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2,
						this.facing, this.ownerEntity);
				EffectOverlay.spawnEffect((short) 93, 0,
						this.targetEntity.posX, this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2,
						this.facing, this.ownerEntity);
			}

			if (!canAct(1)) {
				EffectOverlay.spawnEffect((short) 16, 1,
						this.posX + offset, this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10 + 5,
						this.facing, this.ownerEntity);
			}
		}

		if (this.tickCount == 10) {
			int offset = 30;
			if (this.facing == 0) {
				offset = -30;
			}

			setAttackState(0, this.targetEntity);
			if (!canAct(2)) {
				EffectOverlay.spawnEffect((short) 10, 0,
						this.targetEntity.posX, this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2,
						this.facing, this.ownerEntity);
				EffectOverlay.spawnEffect((short) 93, 0,
						this.targetEntity.posX, this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2,
						this.facing, this.ownerEntity);
			}

			if (!canAct(1)) {
				EffectOverlay.spawnEffect((short) 16, 2,
						this.posX + offset,
						this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 + 5,
						this.facing, this.ownerEntity);
			}
		}

		if (this.tickCount == 15) {
			int offset = 20;
			if (this.facing == 0) {
				offset = -20;
			}

			setAttackState(1, this.targetEntity);
			if (!canAct(2)) {
				EffectOverlay.spawnEffect((short) 19, 0,
						this.targetEntity.posX, this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2,
						this.facing, this.ownerEntity);
				EffectOverlay.spawnEffect((short) 93, 0,
						this.targetEntity.posX, this.targetEntity.posY
						- this.targetEntity.bodyHeight / 2,
						this.facing, this.ownerEntity);
			}

			if (!canAct(1)) {
				EffectOverlay.spawnEffect((short) 16, 1,
						this.posX + offset, this.selfEntity.posY
						- this.selfEntity.bodyHeight / 2 - 10 + 5,
						this.facing, this.ownerEntity);
			}
		}

		if (this.tickCount >= this.duration) {
			onEnd();
		}
	}
}
