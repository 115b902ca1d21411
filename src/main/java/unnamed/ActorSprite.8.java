package unnamed;

// Timed attack-pattern routines of the sprite: each one runs on the current tick (hitCount) and moves,
// spawns or removes its particles and effects.
public final class ActorSprite extends BossAttackController {

	private void bounceSprites() {
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Particle particle;
			// The direction flips only once scaleY has reached 0 going up or -30 going down, and
			// the step is added after that check. So a value can pass a bound by less than one
			// step. For example, with scaleY -1 and phase 5 it goes to 4, then back to -1.
			if ((particle = (Particle) projectileSpawner.get(index)).phase > 0 && particle.scaleY >= 0
					|| particle.phase < 0 && particle.scaleY <= -30) {
				particle.phase = -particle.phase;
			}
			particle.scaleY += particle.phase;
		}
		if (hitCount == 30 && !canAct(1)) {
			selfEntity.posX = targetX;
			selfEntity.posY = targetY;
		}
		if (hitCount >= duration) {
			onEnd();
		}
	}

	private void spawnDrops() {
		speedY += accelY;
		anchorX += speedX;
		anchorY += speedY;
		if (hitCount == duration) {
			// anchorX is kept in thousandths of a pixel
			anchorX = targetX * 1000;
			anchorY = targetY;
			effectPlayer.playEffect((short) 68, 0, targetX, targetY + 10, facing, effectLayer);
		}
		if (hitCount < duration) {
			// The bound is 0, so this runs exactly once: one new particle per tick.
			for (int index = 0; index <= 0; index++) {
				Particle particle;
				(particle = new Particle()).scaleX = anchorX / 1000;
				particle.scaleY = anchorY;
				if (MathUtil.randomIndex(3) == 0) {
					particle.spriteId = secondarySprite;
				} else {
					particle.spriteId = tertiarySprite;
				}
				projectileSpawner.add(particle);
			}
		} else if (projectileSpawner.size() == 0) {
			onEnd();
		}
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Particle particle = (Particle) projectileSpawner.get(index);
			Particle current = particle;
			particle.animTick++;
			if (current.animTick >= 8) {
				projectileSpawner.remove(current);
				index--;
			}
		}
	}

	private void ageBullets() {
		if (hitCount > 10) {
			for (int index = 0; index < burstSpawner.size(); index++) {
				Effect effect = (Effect) burstSpawner.get(index);
				Effect homing = effect;
				effect.animTick++;
			}
		}
		// phaseCounter is a span in the units of game.lastFrameTime, so this routine ends by
		// elapsed time rather than by tick count.
		if (game.lastFrameTime - startTime >= phaseCounter) {
			onEnd();
		}
	}

	private void showTitle() {
		if (hitCount == 5 && !canAct(1)) {
			// The short argument is the remaining time less 200. For example, phaseCounter 1000 at
			// 300 elapsed gives 500. It turns negative once fewer than 200 remain.
			effectPlayer.playEffect((short) 30, 2, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 2,
					(short) (int) (phaseCounter - (game.lastFrameTime - startTime) - 200L), facing, effectLayer);
		}
		if (game.lastFrameTime - startTime >= phaseCounter) {
			onEnd();
		}
	}

	private void emitSparks() {
		if (hitCount == 5 && !canAct(1)) {
			effectPlayer.playEffect((short) 30, 2, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 2,
					(short) (int) (phaseCounter - (game.lastFrameTime - startTime) - 200L), facing, effectLayer);
			posX = selfEntity.posX;
			posY = selfEntity.posY;
		}
		if (hitCount == 20 || hitCount == 40) {
			for (int index = 0; index < 4; index++) {
				Particle particle;
				(particle = new Particle()).scaleX = posX + spacing * 20;
				particle.scaleY = posY - 30 + index * 20;
				particle.stepX = spacing * 40;
				projectileSpawner.add(particle);
			}
		}
		for (int index = 0; index < trailParticles.size(); index++) {
			Particle particle = (Particle) trailParticles.get(index);
			Particle current = particle;
			particle.animTick++;
			// After the sixth tick itemId steps up every second tick, and the particle is dropped
			// once itemId passes 2.
			if (current.animTick > 6 && current.animTick % 2 == 0) {
				current.itemId++;
			}
			if (current.itemId > 2) {
				trailParticles.remove(current);
				index--;
			}
		}
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Particle particle = (Particle) projectileSpawner.get(index);
			Particle current = particle;
			particle.animTick++;
			// A projectile moves on animTick 1, 4, 7, 10 and 13. Each time it first drops a trail
			// particle at the spot it is leaving.
			if (current.animTick % 3 == 1) {
				Particle particle1;
				(particle1 = new Particle()).scaleX = current.scaleX;
				particle1.scaleY = current.scaleY;
				trailParticles.add(particle1);
				current.scaleX += current.stepX;
			}
			if (current.animTick > 13) {
				projectileSpawner.remove(current);
			}
		}
		if (game.lastFrameTime - startTime >= phaseCounter) {
			onEnd();
		}
	}

	private void emitWave() {
		// This fires on ticks 3, 9, 15, 21 and 27. hitCount / 6 is 0 to 4, so with spacing 1 the
		// column sits at x offsets 20, 60, 100, 140 and 180, matching the sparks' path.
		if (hitCount < 30 && hitCount % 6 == 3) {
			updateCameraTarget(3, 5, 10, false);
			for (int i = 0; i < 4; i++) {
				effectPlayer.playEffect((short) 52, 0, posX + spacing * 20 + spacing * (hitCount / 6) * 40,
						posY - 30 + i * 20, facing, effectLayer);
			}
		}
		if (hitCount >= duration) {
			onEnd();
		}
	}

	private void fireBurst() {
		for (int recordIndex = 0; recordIndex < burstSpawner.size(); recordIndex++) {
			Effect effect;
			// animTick 0 marks a burst's first tick, so its camera shake and effects play only
			// once.
			if ((effect = (Effect) burstSpawner.get(recordIndex)).animTick == 0) {
				updateCameraTarget(2, 6, 10, false);
				effectPlayer.playEffect((short) 63, 0, effect.scaleX, effect.scaleY, facing, effectLayer);
				effectPlayer.playEffect((short) 59, 0, effect.scaleX, effect.scaleY, facing, effectLayer);
			}
			effect.animTick++;
			if (effect.animTick >= 8) {
				burstSpawner.remove(effect);
				recordIndex--;
			}
		}

		if (hitCount >= duration && burstSpawner.size() == 0) {
			onEnd();
		}
	}

	private void ageBlasts() {
		if (hitCount > 25) {
			for (int index = 0; index < burstSpawner.size(); index++) {
				Effect effect = (Effect) burstSpawner.get(index);
				Effect homing = effect;
				effect.animTick++;
			}
		}
		if (game.lastFrameTime - startTime >= phaseCounter) {
			onEnd();
		}
	}

	private void aimAtTarget() {
		if (hitCount == 5) {
			effectPlayer.playEffect((short) 30, 2, selfEntity.posX, selfEntity.posY - selfEntity.bodyHeight / 2,
					(short) (int) (phaseCounter - (game.lastFrameTime - startTime) - 200L), facing, effectLayer);
		}
		// There is a 1 in 6 chance per tick that a nearby entity other than selfEntity, within
		// distance 220, gets effect 22.
		if (MathUtil.randomIndex(6) == 0) {
			// picks up the scan where the previous hit left off
			for (int index = comboIndex; index < effectPlayer.entities.size(); index++) {
				CombatEntity entity = (CombatEntity) effectPlayer.entities.get(index);
				if (comboIndex == effectPlayer.entities.size() - 1) {
					comboIndex = 0;
				}
				if (entity != selfEntity
						&& CombatEntity.distanceTo(selfEntity.posX, selfEntity.posY, entity.posX, entity.posY) <= 220) {
					comboIndex = index + 1;
					if (comboIndex >= effectPlayer.entities.size()) {
						comboIndex = 0;
					}
					effectPlayer.playEffect((short) 22, 0, entity.posX, entity.posY - entity.bodyHeight / 2,
							selfEntity.typeId, selfEntity.type, (byte) selfEntity.moveMode, effectLayer);
					break;
				}
			}
		}
		if (game.lastFrameTime - startTime >= phaseCounter || canAct(1)) {
			onEnd();
		}
	}

	private void spawnRings() {
		int particleIndex;
		if (hitCount == 2) {
			int index = 0;
			for (int i = 0; i < 8; i++) {
				// The modulo keeps the angle within 0 to 359. For the 16-point ring, 45 + 15 * 22
				// = 375 wraps to 15.
				index %= 360;
				// A larger horizontal than vertical factor (43 to 23 here) flattens each ring into
				// an ellipse. The rings grow at ticks 2, 8 and 14.
				Particle particle = new Particle(posX + MathUtil.cos(index) * 43 / 1000,
						posY + MathUtil.sin(index) * 23 / 1000);
				projectileSpawner.add(particle);
				effectPlayer.playEffect((short) 66, 0, particle.scaleX, particle.scaleY, facing, effectLayer);
				index += 45;
			}

		}
		if (hitCount == 8) {
			int index = 22;
			for (int i = 0; i < 12; i++) {
				index %= 360;
				Particle particle = new Particle(posX + MathUtil.cos(index) * 65 / 1000,
						posY + MathUtil.sin(index) * 40 / 1000);
				projectileSpawner.add(particle);
				effectPlayer.playEffect((short) 66, 0, particle.scaleX, particle.scaleY, facing, effectLayer);
				index += 30;
			}

		}
		if (hitCount == 14) {
			int index = 45;
			updateCameraTarget(2, 6, 12, false);
			for (int i = 0; i < 16; i++) {
				index %= 360;
				Particle particle = new Particle(posX + MathUtil.cos(index) * 100 / 1000,
						posY + MathUtil.sin(index) * 65 / 1000);
				projectileSpawner.add(particle);
				effectPlayer.playEffect((short) 66, 0, particle.scaleX, particle.scaleY, facing, effectLayer);
				index += 22;
			}

		}
		for (particleIndex = 0; particleIndex < projectileSpawner.size(); particleIndex++) {
			Particle particle = (Particle) projectileSpawner.get(particleIndex);
			Particle current = particle;
			particle.animTick++;
			if (current.animTick >= 8) {
				projectileSpawner.remove(current);
				particleIndex--;
			}
		}
		if (hitCount >= duration) {
			onEnd();
		}
	}

	private void setCameraPhase() {
		// Checked first so that a finished or interrupted jump touches no position or height.
		if (hitCount >= duration || canAct(1)) {
			onEnd();
			return;
		}
		// Rises 40 per tick to 200, then holds hidden at 480 on ticks 6 to 12.
		if (hitCount < 6) {
			selfEntity.jumpHeight = hitCount * 40;
		}
		if (hitCount >= 6 && hitCount <= 12) {
			selfEntity.jumpHeight = 480;
			selfEntity.invisible = true;
		}
		if (hitCount == 13) {
			selfEntity.invisible = false;
			selfEntity.posX = targetX;
			selfEntity.posY = targetY;
		}
		if (hitCount > 13 && hitCount < 18) {
			// Drops by 120 per tick: 360, 240, 120 and 0 on ticks 14 to 17, so the landing effects
			// at 18 play at ground level.
			selfEntity.jumpHeight = (17 - hitCount) * 120;
		}
		if (hitCount >= 18) {
			selfEntity.jumpHeight = 0;
		}
		if (hitCount == 18) {
			updateCameraTarget(2, 6, 10, false);
			effectPlayer.playEffect((short) 65, 0, selfEntity.posX, selfEntity.posY + 22, facing, effectLayer);
			effectPlayer.playEffect((short) 59, 0, selfEntity.posX + MathUtil.randomNonZero(10), selfEntity.posY, facing,effectLayer);

			effectPlayer.playEffect((short) 59, 0, selfEntity.posX + MathUtil.randomNonZero(10), selfEntity.posY, facing,effectLayer);
		}
	}

	private void spawnMarkers() {
		if (hitCount == 15) {
			Particle particle = new Particle(targetX, targetY);
			projectileSpawner.add(particle);
		}
		if (game.lastFrameTime - startTime >= phaseCounter) {
			onEnd();
		}
		if (hitCount == 17) {
			Particle particle;
			(particle = new Particle(targetX, targetY)).itemId = 2;
			projectileSpawner.add(particle);
		}
		// Ticks 19 and 21 advance markers with itemId 2 or 4 by two steps, so the tick-17 marker
		// goes 2, 4, 6. From tick 26 all markers age instead.
		if (hitCount == 19 || hitCount == 21 || hitCount > 25) {
			for (int index = 0; index < projectileSpawner.size(); index++) {
				Particle particle = (Particle) projectileSpawner.get(index);
				if (hitCount >= 25) {
					particle.animTick++;
				} else if (particle.itemId == 2 || particle.itemId == 4) {
					particle.itemId += 2;
				}
			}

			return;
		}
	}

	private void runPathSequence() {
		if (hitCount >= duration || canAct(1)) {
			updateCameraTarget(10, 5, 10, true);
			for (int index = 0; index < projectileSpawner.size(); index++) {
				Particle particle = (Particle) projectileSpawner.get(index);
				effectPlayer.playEffect((short) 64, 0, particle.scaleX, particle.scaleY, facing, effectLayer);
				setAttackState(1, particle.target);
			}
			onEnd();
			return;
		}
		anchorX += velocity;
		if (hitCount == 26) {
			velocity = 8;
			// Facing 0 moves left, and any other facing moves right at 8 per tick.
			if (facing == 0) {
				velocity = -8;
			}
			selfEntity.velX = velocity;
		}
		if (hitCount == 32) {
			selfEntity.invisible = true;
		}
		if (hitCount == 34) {
			velocity = 0;
			selfEntity.velX = velocity;
			selfEntity.invisible = true;
		}
		if (hitCount == 30) {
			for (int index = 0; index < randomSource.size(); index++) {
				Drop drop;
				CombatEntity entity;
				if ((drop = (Drop) randomSource.get(index)) != null
						&& (entity = CombatEntity.findEntity((int) drop.itemId, drop.slot)) != null) {
					effectPlayer.playEffect((short) 24, 0, entity.posX, entity.posY, entity.typeId, entity.type,
							(byte) 0, null);
				}
			}

		}
		// From tick 36, every other tick, the next entry of randomSource gets one following
		// marker. Null entries and entities that cannot be found still advance the cursor.
		if (hitCount >= 36 && hitCount % 2 == 0 && comboIndex < randomSource.size()) {
			Drop drop = (Drop) randomSource.get(comboIndex);
			comboIndex++;
			CombatEntity entity;
			if (drop != null && (entity = CombatEntity.findEntity((int) drop.itemId, drop.slot)) != null) {
				Particle particle;
				(particle = new Particle(entity.posX, entity.posY - entity.bodyHeight / 2)).target = entity;
				projectileSpawner.add(particle);
			}
		}
		for (int i = 0; i < projectileSpawner.size(); i++) {
			Particle particle = (Particle) projectileSpawner.get(i);
			Particle current = particle;
			particle.animTick++;
			// Each marker follows the mid-body of its target every tick. target is never null
			// because markers are added only with a found entity.
			current.scaleX = current.target.posX;
			current.scaleY = current.target.posY - current.target.bodyHeight / 2;
		}

		if (hitCount == 44) {
			toggleDirection();
			selfEntity.moveMode = facing;
			selfEntity.posX = resetX;
			selfEntity.posY = lastPosY;
			posX = selfEntity.posX;
			posY = selfEntity.posY - selfEntity.bodyHeight / 2;
			// anchorX is taken from posX before the facing offset below is added. Moving it after
			// posX += idx would shift the anchor by 15.
			anchorX = posX - 15;
			anchorY = selfEntity.posY - 22;
			int idx = -15;
			// Facing 2 mirrors the side offset to +15 and anchors 63 to the left of the unshifted
			// posX.
			if (facing == 2) {
				idx = 15;
				anchorX = posX - 63;
			}
			posX += idx;
			posY -= 5;
		}
		if (hitCount == 46) {
			selfEntity.invisible = false;
		}
	}

	private void launchProjectiles() {
		if (hitCount == 15) {
			for (int index = 0; index < randomSource.size(); index++) {
				Drop drop;
				CombatEntity entity;
				if ((drop = (Drop) randomSource.get(index)) != null
						&& (entity = CombatEntity.findEntity((int) drop.itemId, drop.slot)) != null) {
					effectPlayer.playEffect((short) 24, 0, entity.posX, entity.posY, entity.typeId, entity.type,
							(byte) 0, null);
				}
			}

		}
		// Ticks 21, 24, 27 and so on fire one homing effect at the next target. Entries that
		// cannot be resolved are skipped but still consume the cursor.
		if (hitCount > 20 && hitCount % 3 == 0 && comboIndex < randomSource.size()) {
			Drop drop = (Drop) randomSource.get(comboIndex);
			comboIndex++;
			CombatEntity entity;
			if (drop != null && (entity = CombatEntity.findEntity((int) drop.itemId, drop.slot)) != null) {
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
			// On arrival the effect stops and pins to the target. For the following ticks the
			// target bobs 20 to 30 high. State -1 is set only at duration+1 to +3, and the effect
			// is removed at duration+8.
			if (effect.animTick == effect.duration) {
				setAttackState(1, effect.target);
				effect.velX = 0;
				effect.velY = 0;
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

		// Ending does not wait for in-flight effects, unlike the bomb and rain routines.
		if (hitCount >= duration) {
			onEnd();
		}
	}

	private void flashEnemies() {
		if (hitCount == 15) {
			for (int index = 0; index < randomSource.size(); index++) {
				Drop drop;
				CombatEntity entity;
				if ((drop = (Drop) randomSource.get(index)) != null
						&& (entity = CombatEntity.findEntity((int) drop.itemId, drop.slot)) != null) {
					effectPlayer.playEffect((short) 24, 0, entity.posX, entity.posY, entity.typeId, entity.type,
							(byte) 0, null);
				}
			}

		}
		if (hitCount == 23) {
			for (int index = 0; index < randomSource.size(); index++) {
				Drop drop;
				CombatEntity entity;
				if ((drop = (Drop) randomSource.get(index)) != null
						&& (entity = CombatEntity.findEntity((int) drop.itemId, drop.slot)) != null) {
					effectPlayer.playEffect((short) 11,
									0,
									entity.posX,
									entity.posY - entity.bodyHeight / 2,
									facing,
									effectLayer);
					setAttackState(0, entity);
				}
			}

		}
		if (hitCount >= duration) {
			onEnd();
		}
	}

	private void playCue() {
		if (hitCount == 1 || hitCount == 5 || hitCount == 10) {
			int distance = 20;
			// The cue sits 20 in front of posX: negative when facing 0. Tick 5 uses variant 2, and
			// ticks 1 and 10 use variant 1.
			if (facing == 0) {
				distance = -20;
			}
			setAttackState(0, playerEntity);
			if (!canAct(2)) {
				effectPlayer.playEffect((short) 35, 0, playerEntity.posX,
						playerEntity.posY - playerEntity.bodyHeight / 2, facing, effectLayer);
			}
			if (!canAct(1)) {
				effectPlayer.playEffect((short) 72, hitCount != 5 ? 1 : 2, posX + distance,
						selfEntity.posY - selfEntity.bodyHeight / 2, facing, effectLayer);
			}
		}
		if (hitCount >= duration) {
			onEnd();
		}
	}

	private void updateBombs2() {
		for (int index = 0; index < projectileSpawner.size(); index++) {
			Effect effect;
			(effect = (Effect) projectileSpawner.get(index)).update();
			if (effect.animTick >= effect.duration) {
				effectPlayer.playEffect((short) 93, 0, effect.scaleX, effect.scaleY, facing, effectLayer);
				effectPlayer.playEffect((short) 8, 0, effect.scaleX, effect.scaleY, facing, effectLayer);
				projectileSpawner.remove(effect);
				index--;
			}
		}

		// Each volley of two is added after the update pass, so new bombs first move on the next
		// tick.
		if (hitCount == 8 || hitCount == 16) {
			if (!canAct(2)) {
				for (int index = 0; index < 2; index++) {
					Effect effect = new Effect(posX, posY);
					Effect homing;
					(homing = computeVelocity(playerEntity.posX - posX,
							playerEntity.posY - playerEntity.bodyHeight / 2 - posY, effect)).wobble = MathUtil.randomIndex(3);
					homing.mode = facing;
					projectileSpawner.add(homing);
				}

			}
		}
		if (hitCount >= duration) {
			// Ending waits until every bomb has detonated.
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
				effectPlayer.playEffect((short) 8, 0, effect.scaleX, effect.scaleY, facing, effectLayer);
				projectileSpawner.remove(effect);
				index--;
			}
		}
		if (hitCount >= 20 && hitCount <= 23 && !canAct(1)) {
			// The shift binds looser than the minus, so this is (hitCount - 19) << 3: 8, 16, 24,
			// 32 over ticks 20 to 23, ending at the 32 held on ticks 24 to 26.
			selfEntity.jumpHeight = hitCount - 19 << 3;
		}
		if (hitCount >= 24 && hitCount <= 26 && !canAct(1)) {
			selfEntity.jumpHeight = 32;
		}
		if (hitCount >= 27 && hitCount <= 30 && !canAct(1)) {
			// Reads as (30 - hitCount) << 3: 24, 16, 8, 0 over ticks 27 to 30, so the hop lands
			// exactly at 0.
			selfEntity.jumpHeight = 30 - hitCount << 3;
		}
		if (hitCount == 8 || hitCount == 16) {
			if (!canAct(2)) {
				for (int index = 0; index < 2; index++) {
					Effect effect = new Effect(posX, posY);
					Effect homing;
					(homing = computeVelocity(playerEntity.posX - posX,
							playerEntity.posY - playerEntity.bodyHeight / 2 - posY, effect)).wobble = MathUtil.randomIndex(3);
					homing.mode = facing;
					projectileSpawner.add(homing);
				}
			}
		}
		// This runs after the height block above, so the tick-24 shot starts 32 above posY, from
		// the top of the hop.
		if (hitCount == 24 && !canAct(3)) {
			Effect effect = new Effect(posX, posY);
			Effect homing;
			(homing = computeVelocityAt(playerEntity.posX - posX,
					playerEntity.posY - playerEntity.bodyHeight / 2 - (posY - selfEntity.jumpHeight), effect, posX,
					posY - selfEntity.jumpHeight, playerEntity.posX, playerEntity.posY - playerEntity.bodyHeight / 2))
					.variant = 1;
			homing.wobble = MathUtil.randomIndex(4);
			homing.mode = facing;
			projectileSpawner.add(homing);
		}
		if (hitCount >= duration && projectileSpawner.size() == 0) {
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
				updateCameraTarget(5, 5, 10, true);
				effectPlayer.playEffect((short) 8, 0, effect.scaleX, effect.scaleY, facing, effectLayer);
				projectileSpawner.remove(effect);
				index--;
			}
		}
		if (hitCount >= 22 && hitCount <= 25 && !canAct(1)) {
			// Rises 10, 20, 30, 40 on ticks 22 to 25, holds 40 to tick 35, then falls 30, 20, 10,
			// 0. The tick-34 shot therefore leaves from 40 above posY.
			selfEntity.jumpHeight = (hitCount - 21) * 10;
		}
		if (hitCount >= 26 && hitCount <= 35 && !canAct(1)) {
			selfEntity.jumpHeight = 40;
		}
		if (hitCount >= 36 && hitCount <= 39 && !canAct(1)) {
			selfEntity.jumpHeight = (39 - hitCount) * 10;
		}
		if (hitCount == 10 || hitCount == 20 || hitCount == 34) {
			if (!canAct(3)) {
				Effect effect = new Effect(posX, posY);
				Effect homing;
				(homing = computeVelocityAt(playerEntity.posX - posX,
						playerEntity.posY - playerEntity.bodyHeight / 2 - (posY - selfEntity.jumpHeight), effect, posX,
						posY - selfEntity.jumpHeight, playerEntity.posX, playerEntity.posY - playerEntity.bodyHeight / 2))
						.wobble = MathUtil.randomIndex(4);
				homing.mode = facing;
				projectileSpawner.add(homing);
			}
		}
		if (hitCount == 1 || hitCount == 11 || hitCount == 26) {
			effectPlayer.playEffect((short) 30, 0, posX, posY - selfEntity.jumpHeight, (short) 250, facing, effectLayer);
		}
		if (hitCount >= duration && projectileSpawner.size() == 0) {
			if (!canAct(1)) {
				selfEntity.jumpHeight = 0;
			}
			onEnd();
		}
	}

	private void updateCamera() {
		// Hidden during ticks 4 to 8 and 15 to 19, covering the moves at ticks 6 and 16.
		if ((hitCount >= 4 && hitCount <= 8) || (hitCount >= 15 && hitCount <= 19)) {
			if (!canAct(1)) {
				selfEntity.invisible = true;
			}
		} else if (!canAct(1)) {
			selfEntity.invisible = false;
		}
		if (hitCount == 6 && !canAct(3)) {
			// With facing 0 this lands 20 to the right of the player; otherwise it lands 20 to the
			// left.
			int distance = playerEntity.posX - 20;
			if (facing == 0) {
				distance += 40;
			}
			selfEntity.posX = distance;
			selfEntity.posY = playerEntity.posY;
		}
		if (hitCount == 16 && !canAct(1)) {
			selfEntity.posX = posX;
			selfEntity.posY = posY;
		}
		// bodyHeight must be positive so that the random height range 0 to 3/4 of it is non-empty.
		// For example, height 40 gives 0 to 30.
		if (playerEntity != null && playerEntity.bodyHeight > 0) {
			if (hitCount == 10 || hitCount == 13) {
				if (!canAct(2)) {
					effectPlayer.playEffect((short) 1, 0, playerEntity.posX + MathUtil.randomNonZero(15),
							playerEntity.posY - MathUtil.randomInRange(0, playerEntity.bodyHeight / 4 * 3), facing, effectLayer);
					effectPlayer.playEffect((short) 93, 2, playerEntity.posX + MathUtil.randomNonZero(15),
							playerEntity.posY - MathUtil.randomInRange(0, playerEntity.bodyHeight / 4 * 3), facing, effectLayer);
				}
			}
		}
		if (hitCount >= duration) {
			if (!canAct(1)) {
				selfEntity.posX = posX;
				selfEntity.posY = posY;
			}
			onEnd();
		}
	}

	private void updateCameraFollow() {
		if ((hitCount >= 4 && hitCount <= 8) || (hitCount >= 14 && hitCount <= 18)
				|| (hitCount >= 24 && hitCount <= 28)) {
			if (!canAct(1)) {
				selfEntity.invisible = true;
			}
		} else if (!canAct(1)) {
			selfEntity.invisible = false;
		}
		if (hitCount == 6 && !canAct(3)) {

			int distance = playerEntity.posX - 20;
			if (facing == 0) {
				distance += 40;
			}
			selfEntity.posX = distance;
			selfEntity.posY = playerEntity.posY;
			selfEntity.moveMode = facing;
		}
		if (hitCount == 16 && !canAct(3)) {
			int distance = playerEntity.posX + 20;
			if (facing == 0) {
				distance -= 40;
			}
			selfEntity.posX = distance;
			selfEntity.posY = playerEntity.posY;
			// The second jump lands on the opposite side and turns to face the other way. Facing 0
			// becomes 2, and any other value becomes 0.
			selfEntity.moveMode = facing == 0 ? 2 : 0;
		}
		if (hitCount == 26 && !canAct(1)) {
			selfEntity.posX = posX;
			selfEntity.posY = posY;
			selfEntity.moveMode = facing;
		}
		if (playerEntity != null && playerEntity.bodyHeight > 0) {
			if (hitCount == 10 || hitCount == 13 || hitCount == 20 || hitCount == 23) {
				if (!canAct(3)) {
					if (selfEntity.bodyHeight > 0) {
						int offset = 25;
						if (selfEntity.moveMode == 0) {
							offset = -25;
						}
						effectPlayer.playEffect((short) 36, 0, selfEntity.posX + offset,
								(selfEntity.posY - selfEntity.jumpHeight) - (selfEntity.bodyHeight / 3 << 1) + 10,
								facing, effectLayer);
					}
					effectPlayer.playEffect((short) 1, 0, playerEntity.posX + MathUtil.randomNonZero(15),
							playerEntity.posY - MathUtil.randomInRange(0, playerEntity.bodyHeight / 4 * 3), facing, effectLayer);
				}
			}
		}
		if (hitCount >= duration) {
			if (!canAct(1)) {
				selfEntity.posX = posX;
				selfEntity.posY = posY;
				selfEntity.moveMode = facing;
			}
			onEnd();
		}
	}

}
