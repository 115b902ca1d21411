package unnamed;

/**
 * Step methods for single boss attacks. Each one handles one frame of its attack from tickCount
 * and calls onEnd once the attack is over.
 */
public final class ActorSprite extends BossAttackController {
	/** Per-frame upward step applied to the player while they are lifted (decays by 2 each frame). */
	private int actionDelay = 0;
	
	/** Blink sequence around the player: lifts the player, pulls the boss beside them and fires a homing shot. */
	private void stepBlasts() {
		if (tickCount < duration && !canAct(3)) {
			// Advance the homing shots; one frame after arriving a shot locks onto the player's position,
			// ten frames after arriving it is removed.
			for (int index = 0; index < projectileSpawner.size(); index++) {
				HomingShot s;
				s = (HomingShot)projectileSpawner.get(index);
				s.advance();
				// Exactly one frame after arrival the shot is stopped and snapped onto the player.
				// It stays there until it is removed at elapsed travelFrames + 11.
				if (s.elapsed == s.travelFrames + 1) {
					s.speedX = 0;
					s.speedY = 0;
					s.x = playerEntity.posX;
					s.y = playerEntity.posY;
				}
				if (s.elapsed > s.travelFrames + 10) {
					projectileSpawner.remove(s);
					// Step back after a removal so the element shifted into this slot is not
					// skipped.
					index--;
				}
			}
			if (tickCount <= duration) {
				if (tickCount == 21) {
					// Set on the first lift frame, so the step runs 12, 10, 8, 6, 4, 2 over frames
					// 21 to 26. That raises jumpHeight by 42 in total and leaves actionDelay at 0.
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
				updateCameraTarget(5, 5, 10, true);
				if (tickCount == 5) {
					setAttackState(0, playerEntity);
				}
				int blinkOffsetX = 20;
				if (facing == 0) blinkOffsetX = -20;
				effectPlayer.playEffect((short)10, 0, playerEntity.posX, playerEntity.posY - playerEntity.jumpHeight - (playerEntity.bodyHeight / 2), facing, effectLayer);
				effectPlayer.playEffect((short)16, 1, selfEntity.posX + blinkOffsetX, selfEntity.posY - selfEntity.jumpHeight - (selfEntity.bodyHeight / 2) - 10 + 5, facing, effectLayer);
			}
			// Hit effects at frames 10 and 42.
			if (tickCount == 10 || tickCount == 42) {
				if (tickCount == 10) {
					setAttackState(0, playerEntity);
				}
				int blinkOffsetX = 30;
				if (facing == 0) blinkOffsetX = -30;
				effectPlayer.playEffect((short)10, 0, playerEntity.posX, playerEntity.posY - playerEntity.jumpHeight - (playerEntity.bodyHeight / 2), facing, effectLayer);
				effectPlayer.playEffect((short)16, 2, selfEntity.posX + blinkOffsetX, selfEntity.posY - selfEntity.jumpHeight - (selfEntity.bodyHeight / 2) + 5, facing, effectLayer);
			}
			// Final hit effects at frame 47.
			if (tickCount == 47) {
				int blinkOffsetX = 20;
				if (facing == 0) blinkOffsetX = -20;
				effectPlayer.playEffect((short)19, 0, playerEntity.posX, playerEntity.posY - playerEntity.jumpHeight - (playerEntity.bodyHeight / 2), facing, effectLayer);
				effectPlayer.playEffect((short)16, 1, selfEntity.posX + blinkOffsetX, selfEntity.posY - selfEntity.jumpHeight - (selfEntity.bodyHeight / 2) - 10 + 5, facing, effectLayer);
			}
			if (tickCount == 12) {
				effectPlayer.playEffect((short)30, 0, selfEntity.posX, selfEntity.posY - (selfEntity.bodyHeight / 2), 300, facing, effectLayer);
			}
			
			// Hit the player and launch a shot from this position towards them.
			if (tickCount == 22) {
				updateCameraTarget(5, 5, 10, true);
				int blinkOffsetX = 20;
				if (facing == 0) blinkOffsetX = -20;
				setAttackState(0, playerEntity);
				effectPlayer.playEffect((short)19, 0, playerEntity.posX, playerEntity.posY - playerEntity.jumpHeight - (playerEntity.bodyHeight / 2), facing, effectLayer);
				// The x of this effect and the shot's origin come from the controller's posX, not
				// selfEntity.posX.
				effectPlayer.playEffect((short)16, 1, posX + blinkOffsetX, selfEntity.posY - selfEntity.jumpHeight - (selfEntity.bodyHeight / 2) - 10 + 5, facing, effectLayer);
				HomingShot shot = computeVelocity(playerEntity.posX - posX, playerEntity.posY - posY, new HomingShot());
				projectileSpawner.add(shot);
			}
		} else {
			// Velocity and height are reset only when canAct(1) is false; onEnd runs either way.
			if (canAct(1) == false) {
				selfEntity.velX = 0;
				selfEntity.jumpHeight = 0;
			}
			onEnd();
		}
	}
	
	/** Places three side markers, then fires effect 13 at each hit target from the boss and from every marker. */
	private void stepProjectiles() {
		// canAct(1) ends the attack at once. Otherwise it waits until duration has passed and
		// projectileSpawner is empty.
		if (((tickCount >= duration) && (projectileSpawner.size() == 0)) || canAct(1)) {
			onEnd();
		} else {
			// There are three markers: one 30 px ahead on the boss's row, then two 10 px behind,
			// 35 px above and below. This method only ages them and never removes them, so every
			// later volley also fires from all of them.
			if (tickCount == 5) {
				int offsetX = 30;
				if (facing == 2) offsetX = -30;
				Bullet b = new Bullet(selfEntity.posX + offsetX, selfEntity.posY);
				sideSpawner.add(b);
			}
			if (tickCount == 10) {
				int offsetX = -10;
				if (facing == 2) offsetX = 10;
				Bullet b = new Bullet(selfEntity.posX + offsetX, selfEntity.posY - 35);
				sideSpawner.add(b);
			}
			if (tickCount == 15) {
				int offsetX = -10;
				if (facing == 2) offsetX = 10;
				Bullet b = new Bullet(selfEntity.posX + offsetX, selfEntity.posY + 35);
				sideSpawner.add(b);
			}
			if (tickCount > 22) {
				// Every third frame, attack the next target in the list.
				if (tickCount % 3 == 0) {
					if (comboIndex < randomSource.size()) {
						ItemEntry controller = (ItemEntry)randomSource.get(comboIndex);
						comboIndex++;
						Actor enemy;
						int degXY;
						int offsetX = 12;
						if (facing == 0) offsetX = -12;
						int effectX;
						if (controller != null) {
							enemy = Actor.findEntity((int)controller.entityId, controller.entityType);
							if (enemy != null) {
								degXY = 0;
								// degXY is 2 when the target is right of the boss, otherwise 0.
								if (selfEntity.posX < enemy.posX) degXY = 2;
								// (bodyHeight / 3) << 1 is two thirds of the body height; a height
								// of 60 gives 40.
								effectPlayer.playEffect((short)13, 2, selfEntity.posX + offsetX, selfEntity.posY - selfEntity.jumpHeight - ((selfEntity.bodyHeight / 3) << 1) + 10, enemy.typeId, enemy.type, (byte)degXY, effectLayer);
								for (int index = 0; index < sideSpawner.size(); index++) {
									Bullet  b = (Bullet)sideSpawner.get(index);
									effectX = -20;
									if (facing == 2) effectX = 20;
									effectPlayer.playEffect((short)13, 2, b.x + offsetX + effectX, b.y - (selfEntity.bodyHeight / 2), enemy.typeId, enemy.type, (byte)degXY, effectLayer);
								}
							}
						}
					}
				}
				updateCameraTarget(15, 5, 10, true);
			}
			// Age the side markers.
			for (int index = 0; index < sideSpawner.size(); index++) {
				Bullet b = (Bullet)sideSpawner.get(index);
				b.age++;
			}
			// Age the other bullets and drop them after 3 frames.
			for (int index = 0; index < projectileSpawner.size(); index++) {
				Bullet b = (Bullet)projectileSpawner.get(index);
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
				if (selfEntity == effectPlayer.focus) {
					playerUnit.ready = false;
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
				effectPlayer.playEffect((short)0, 0, selfEntity.posX + effectX, selfEntity.posY - (selfEntity.bodyHeight / 2) + 2, facing, effectLayer);
			}
			
			// Hit the player.
			if (tickCount == 29) {
				updateCameraTarget(5, 5, 10, true);
				setAttackState(2, playerEntity);
				int effectX = 20;
				if (facing == 0) {
					effectX = -20;
				}
				if (canAct(2) == false) {
					effectPlayer.playEffect((short)8, 0, playerEntity.posX, playerEntity.posY - (playerEntity.bodyHeight / 2), facing, effectLayer);
				}
				effectPlayer.playEffect((short)0, 0, selfEntity.posX + effectX, selfEntity.posY - (selfEntity.bodyHeight / 2) + 2, facing, effectLayer);
			}
			
			// Dash phase after frame 20.
			if (tickCount > (12 + 8)) {
				if (tickCount < 12 + 13 + 2) {
					if (facing == 0) selfEntity.velX = -(selfEntity.moveSpeed << 2);
					else selfEntity.velX = (selfEntity.moveSpeed << 2);
					if (tickCount % 2 == 0 || formId == 35) {
						Bullet b = new Bullet(selfEntity.posX - (selfEntity.velX / 2), selfEntity.posY);
						projectileSpawner.add(b);
					}
				} else {
					if (selfEntity == effectPlayer.focus) {
						playerUnit.ready = true;
					}
					selfEntity.velX = 0;
				}
				// Age the trail bullets and drop them after 6 frames.
				for (int index = 0; index < projectileSpawner.size(); index++) {
					Bullet b = (Bullet)projectileSpawner.get(index);
					b.age++;
					// age / 2 >= 3 first holds at age 6, so each trail bullet lasts six frames.
					if (b.age / 2 >= 3) {
						projectileSpawner.remove(b);
						index--;
					}
				}
			}
		} else {
			onEnd();
			// The camera lock comes after onEnd and applies only when the boss is the focus.
			if (selfEntity == effectPlayer.focus) {
				effectPlayer.setCameraLocked(true);
			}
		}
	}
	
	/** Short forward-and-back step, then an impact effect at the target position. */
	private void stepChargeIdle() {
		// Step forward, then back, then stop.
		if (canAct(1) == false) {
			// The boss moves forward on frames 0 and 1, back on frames 2 to 4, then stays still.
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
				effectPlayer.playEffect((short)11, 0, targetX + MathUtil.randomNonZero(5), targetY + MathUtil.randomNonZero(10), facing, effectLayer);
				setAttackState(0, playerEntity);
			} else {
				effectPlayer.playEffect((short)1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
			}
			// Exactly one end path runs. A duration of 4 or more ends on the impact frame. A
			// shorter duration plays the impact at tick duration but ends at tick 4, so the
			// back-step still plays.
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
			// The boss moves backward from frame 2 until the end, so the total distance depends on
			// duration.
			if (tickCount < 2) {
				selfEntity.velX = velocityX;
			} else {
				selfEntity.velX = -velocityX;
			}
		}
		if (tickCount >= duration) {
			if (canAct(1) == false) selfEntity.velX = 0;
			// Forms 149 and 143 hit the player with a tighter jitter. Any other form plays a wider
			// impact without a hit.
			if (formId == 149) {
				effectPlayer.playEffect((short)8, 0, targetX + MathUtil.randomNonZero(5), targetY + MathUtil.randomNonZero(10), facing, effectLayer);
				setAttackState(0, playerEntity);
			} else if (formId == 143) {
				effectPlayer.playEffect((short)11, 0, targetX + MathUtil.randomNonZero(5), targetY + MathUtil.randomNonZero(10), facing, effectLayer);
				setAttackState(0, playerEntity);
			} else {
				effectPlayer.playEffect((short)1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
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
			effectPlayer.playEffect((short)89, 0, effectX, posY + 20, facing, effectLayer);
		}
		// Assigned on every frame from 7 onward, not once.
		if (tickCount >= 7) {
			velocityY = 6;
		}
		
		if (tickCount >= duration) {
			updateCameraTarget(3, 5, 10, false);
			ItemEntry controller;
			Actor enemy;
			for (int index = 0; index < randomSource.size(); index++) {
				controller = (ItemEntry)randomSource.get(index);
				if (controller != null) {
					enemy = Actor.findEntity((int)controller.entityId, controller.entityType);
					if (enemy != null) {
						effectPlayer.playEffect((short)52, 0, enemy.posX, enemy.posY + 10, facing, effectLayer);
						effectPlayer.playEffect((short)8, 0, enemy.posX, enemy.posY - (enemy.bodyHeight / 2), facing, effectLayer);
					}
				}
			}
			onEnd();
		}
	}
	
	/** At the end, plays a burst whose strength depends on the form (67, 68 or 69) and hits every target. */
	private void stepTargetBurst() {
		if (tickCount >= duration) {
			ItemEntry controller;
			Actor enemy;
			int colorIndex = 0;
			// colorIndex is 1 for form 68, 2 for form 69 and 0 for any other form.
			if (formId == 68) {
				colorIndex = 1;
			} else if (formId == 69) {
				updateCameraTarget(5, 5, 10, true);
				colorIndex = 2;
				effectPlayer.playEffect((short)48, 0, posX - 30 + MathUtil.randomNonZero(10), posY - 30 + MathUtil.randomNonZero(10), facing, effectLayer);
				effectPlayer.playEffect((short)48, 0, posX + 30 + MathUtil.randomNonZero(10), posY - 30 + MathUtil.randomNonZero(10), facing, effectLayer);
			}
			effectPlayer.playEffect((short)48, colorIndex, posX, posY, facing, effectLayer);
			for (int index = 0; index < randomSource.size(); index++) {
				controller = (ItemEntry)randomSource.get(index);
				if (controller != null) {
					enemy = Actor.findEntity((int)controller.entityId, controller.entityType);
					if (enemy != null) {
						if (formId == 67) {
							setAttackState(0, enemy);
							effectPlayer.playEffect((short)1, 0, enemy.posX, enemy.posY - (enemy.bodyHeight / 2), facing, effectLayer);
						} else if (formId == 68) {
							setAttackState(1, enemy);
							effectPlayer.playEffect((short)1, 0, enemy.posX + MathUtil.randomNonZero(10), enemy.posY - (enemy.bodyHeight / 2) + MathUtil.randomNonZero(10), facing, effectLayer);
							effectPlayer.playEffect((short)1, 0, enemy.posX + MathUtil.randomNonZero(10), enemy.posY - (enemy.bodyHeight / 2) + MathUtil.randomNonZero(10), facing, effectLayer);
						} else if (formId == 69) {
							// Only the first list entry gets state 2. If that entry is null or not
							// found, no target gets state 2, and the others get effect 49 fired
							// from the boss.
							if (index == 0) {
								setAttackState(2, enemy);
							} else {
								effectPlayer.playEffect((short)49, 0, posX, posY, enemy.typeId, enemy.type, facing, effectLayer);
							}
						}
						effectPlayer.playEffect((short)93, 2, enemy.posX + MathUtil.randomNonZero(10), enemy.posY - (enemy.bodyHeight / 2) + MathUtil.randomNonZero(10), facing, effectLayer);
					}
				}
			}
			onEnd();
		}
	}
	
	/** Vanishes, reappears next to the target, strikes twice and returns to the starting position. */
	private void stepLungeReturn() {
        if ((tickCount >= duration) == false && canAct(1) == false) {
			// The boss is hidden on frames 3 to 11 and 26 to 30, so both position jumps (frames 8
			// and 30) happen out of sight.
			if ((tickCount >= 3 && tickCount <= 11) || (tickCount >= 15 + 11 && tickCount <= 15 + 15)) {
				selfEntity.invisible = true;
			} else {
				selfEntity.invisible = false;
			}
			// Move next to the target.
			if (tickCount == 8) {
				int effectX = 20;
				// Facing 2 places the boss 20 px left of the target; any other facing places it 20
				// px right.
				if (facing == 2) effectX = -20;
				selfEntity.posX = targetX + effectX;
				selfEntity.posY = targetY;
			}
			
			// First strike: effect only.
			if (tickCount == 12) {
				effectPlayer.playEffect((short)1, 0, targetX + MathUtil.randomNonZero(10), targetY - 5 + MathUtil.randomNonZero(10), facing, effectLayer);
			}
			
			// Second strike: effect and hit on the player.
			if (tickCount == 15 + 5) {
				effectPlayer.playEffect((short)1, 0, targetX + MathUtil.randomNonZero(10), targetY - 5 + MathUtil.randomNonZero(10), facing, effectLayer);
				setAttackState(0, playerEntity);
			}
			// Move back to the original position.
			if (tickCount == 15 + 15) {
				// This method never changes posX/posY, so they still hold the starting position.
				selfEntity.posX = posX;
				selfEntity.posY = posY;
			}
        } else {
            // Visibility is restored only when canAct(1) is false.
            if (canAct(1) == false) {
				selfEntity.invisible = false;
			}
            onEnd();
        }
    }
	
	/** Two impact effects with hits on the player at frames 2 and 6. */
	private void stepWarnFlash() {
		if (tickCount == 2) {
			effectPlayer.playEffect((short)1, 0, targetX + MathUtil.randomNonZero(10), targetY + MathUtil.randomNonZero(10), facing, effectLayer);
			setAttackState(0, playerEntity);
		}
		if (tickCount == 6) {
			effectPlayer.playEffect((short)1, 0, targetX + MathUtil.randomNonZero(10), targetY + MathUtil.randomNonZero(10), facing, effectLayer);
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
			// The behavior is off for the whole exchange and back on at the end. Each switch
			// happens only when canAct(1) is false and a behavior exists.
			if (canAct(1) == false && selfEntity.behavior != null) {
				selfEntity.behavior.setActive(false);
			}
			HomingShot s = new HomingShot();
			int velX = targetX - posX;
			int velY = targetY - posY;
			s.variant = 1;
			computeVelocity(velX, velY, s);
			projectileSpawner.add(s);
		}
		// Update projectiles.
		for (int index = 0; index < projectileSpawner.size(); index++) {
			HomingShot s;
			s = (HomingShot)projectileSpawner.get(index);
			s.advance();
			if (s.elapsed >= s.travelFrames) {
				// Only variant 1 spawns a return shot. The variant 2 shot is removed on arrival
				// without an effect, which ends the chain.
				if (s.variant == 1) {
					HomingShot child = new HomingShot();
					effectPlayer.playEffect((short)1, 0, targetX, targetY, facing, effectLayer);
					setAttackState(1, playerEntity);
					// Start and target are swapped so the return shot flies from the target back
					// to the start. Nothing here swaps them back, so posX/posY and targetX/targetY
					// stay exchanged after the attack.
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
				// The child shot was appended behind s, so after this removal and index-- the loop
				// still reaches it and advances it once in this same frame.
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
			effectPlayer.playEffect((short)30, 0, anchorX, anchorY, 300, facing, effectLayer);
		}
		// Launch the wave.
		if (tickCount == 28) {
			updateCameraTarget(2, 6, 10, false);
			HomingShot s = new HomingShot();
			// The wave travels 260 px across in the facing direction, and its y is pinned to
			// anchorY afterwards.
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
			HomingShot s;
			s = (HomingShot)projectileSpawner.get(index);
			s.advance();
			if (s.elapsed >= s.travelFrames) {
				projectileSpawner.remove(s);
				index--;
			}
		}
		// Hit the next target.
		if (tickCount > 28 && tickCount % 2 == 0) {
			if (comboIndex < randomSource.size()) {
				ItemEntry controller = (ItemEntry)randomSource.get(comboIndex);
				comboIndex++;
				if (controller != null) {
					Actor enemy = Actor.findEntity((int)controller.entityId, controller.entityType);
					if (enemy != null) {
						setAttackState(1, enemy);
						effectPlayer.playEffect((short)48, 1, enemy.posX, enemy.posY - (enemy.bodyHeight / 2), facing, effectLayer);
					}
				}
			}
		}
	}
	
	/** Fires one shot at every target; each shot plays an impact effect on its target when it arrives. */
	private void stepSpreadVolley() {
		// Update the projectiles.
		for (int index = 0; index < projectileSpawner.size(); index++) {
			HomingShot s;
			s = (HomingShot)projectileSpawner.get(index);
			s.advance();
			if (s.elapsed >= s.travelFrames) {
				effectPlayer.playEffect((short)1, 0, s.target.posX + MathUtil.randomNonZero(5), s.target.posY - (s.target.bodyHeight / 2) + MathUtil.randomNonZero(5), facing, effectLayer);
				projectileSpawner.remove(s);
				index--;
			}
		}
		// Fire one shot per target.
		if (tickCount == 2) {
			// These shots are created after this frame's update, so they first move on frame 3.
			ItemEntry controller;
			Actor enemy;
			for (int index = 0; index < randomSource.size(); index++) {
				controller = (ItemEntry)randomSource.get(index);
				if (controller != null) {
					enemy = Actor.findEntity((int)controller.entityId, controller.entityType);
					if (enemy != null) {
						HomingShot s = new HomingShot();
						// Aimed at the target's mid-body.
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
			effectPlayer.playEffect((short)57, 0, posX + spawnX, posY + 12, facing, effectLayer);
		}
		if (tickCount > 18  && tickCount < 28 && tickCount % 2 == 1) {
			// Frames 19, 21, 23, 25 and 27 give steps 1 to 5, which place the effects 70, 100,
			// 130, 160 and 190 px from posX. They go right for facing 2 and left otherwise.
			int spawnX = -40 - ((tickCount - 18) / 2 + 1) * 30;
			if (facing == 2) spawnX = 40 + ((tickCount - 18) / 2 + 1) * 30;
			effectPlayer.playEffect((short)58, 0, posX + spawnX, posY + 30, facing, effectLayer);
			effectPlayer.playEffect((short)59, 0, posX + spawnX, posY + 30, facing, effectLayer);
			updateCameraTarget(2, 5, 10, false);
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
			accumX += anchorX;
		}
		// Fire the first shot at the player.
		if (tickCount == 8 + 2) {
			// When canAct(2) is true no first shot is fired, so no follow-up shots come either.
			if (canAct(2) == false) {
				updateCameraTarget(3, 5, 10, false);
				HomingShot s = new HomingShot();
				s = computeVelocity(playerEntity.posX - posX, playerEntity.posY - (playerEntity.bodyHeight / 2) - posY, s);
				effectPlayer.playEffect((short)12, 1, posX, posY, facing, effectLayer);
				projectileSpawner.add(s);
			}
		}
		// Update Projectiles.
		for (int index = 0; index < projectileSpawner.size(); index++) {
			HomingShot s;
			s = (HomingShot)projectileSpawner.get(index);
			s.advance();
			if (s.elapsed >= s.travelFrames) {
				// The landing point becomes the origin for the follow-up shots.
				posX = s.x;
				posY = s.y;
				Actor enemy;
				ItemEntry controller;
				for (int index2 = 0; index2 < randomSource.size(); index2++) {
					controller = (ItemEntry)randomSource.get(index2);
					if (controller != null) {
						enemy = Actor.findEntity((int)controller.entityId, controller.entityType);
						if (enemy != null) {
							stepSize = 8 + MathUtil.randomIndex(5);
							HomingShot c = new HomingShot();
							c = computeVelocity(enemy.posX - posX, enemy.posY - (enemy.bodyHeight / 2) - posY, c);
							c.target = enemy;
							sideSpawner.add(c);
						}
					}
				}
				effectPlayer.playEffect((short)57, 0, posX, posY, facing, effectLayer);
				if (sideSpawner.size() < 8) {
					for (int index2 = 0; index2 < 8 - projectileSpawner.size(); index2++) {
						stepSize = 8 + MathUtil.randomIndex(5);
						HomingShot c = new HomingShot();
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
			HomingShot s;
			s = (HomingShot)sideSpawner.get(index);
			s.advance();
			// The hit fires only on the exact arrival frame. Shots without a target just fly, and
			// every shot is removed eight frames after arrival.
			if (s.elapsed == s.travelFrames) {
				if (s.target != null) {
					effectPlayer.playEffect((short)1, 0, s.x + MathUtil.randomNonZero(5), s.y + MathUtil.randomNonZero(5), facing, effectLayer);
					setAttackState(0, s.target);
				}
			}
			if (s.elapsed > s.travelFrames + 8) {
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
			// anchorX is first added to posX as an offset, then overwritten with the shifted
			// position, which every shot returns to.
			posX += anchorX;
			anchorX = posX;
			anchorY = posY;
		}
		if (tickCount == 10) {
			Actor enemy;
			ItemEntry controller;
			for (int index = 0; index < randomSource.size(); index++) {
				controller = (ItemEntry)randomSource.get(index);
				if (controller != null) {
					enemy = Actor.findEntity((int)controller.entityId, controller.entityType);
					if (enemy != null) {
						HomingShot s;
						for (int index2 = 0; index2 < 2; index2++) {
							s = new HomingShot();
							if (facing == 0) posX += MathUtil.randomIndex(10);
							else posX -= MathUtil.randomIndex(10);
							posY += MathUtil.randomNonZero(25);
							int degX = enemy.posX - posX;
							int degY = enemy.posY - (enemy.bodyHeight / 2) - posY;
							s = computeVelocity(degX, degY, s);
							s.variant = distanceToFrame(MathUtil.atan2Deg(degX, degY));
							effectPlayer.playEffect((short)3, 0, posX, posY, facing, effectLayer);
							// Only the first shot of the pair hits the target.
							if (index2 == 0) {
								s.target = enemy;
							}
							projectileSpawner.add(s);
							// Restored after each shot so the random jitter never accumulates.
							posX = anchorX;
							posY = anchorY;
						}
					}
				}
			}
			if (projectileSpawner.size() < 8) {
				for (int index = 0; index < 8 - projectileSpawner.size(); index++) {
					HomingShot s = new HomingShot();
					if (facing == 0) posX += MathUtil.randomIndex(10);
					else posX -= MathUtil.randomIndex(10);
					posY += MathUtil.randomNonZero(25);
					int degX = 120 + MathUtil.randomNonZero(30);
					int degY = MathUtil.randomNonZero(50);
					if (facing == 0) degX = -degX;
					s = computeVelocity(degX, degY, s);
					s.variant = distanceToFrame(MathUtil.atan2Deg(degX, degY));
					effectPlayer.playEffect((short)3, 0, posX, posY, facing, effectLayer);
					projectileSpawner.add(s);
					posX = anchorX;
					posY = anchorY;
				}
			}
		}
		// Update the projectiles.
		for (int index = 0; index < projectileSpawner.size(); index++) {
			HomingShot s;
			s = (HomingShot)projectileSpawner.get(index);
			s.advance();
			// Targeted shots hit only on the exact arrival frame, and every shot lingers ten
			// frames longer.
			if (s.elapsed == s.travelFrames) {
				if (s.target != null) {
					effectPlayer.playEffect((short)1, 0, s.x + MathUtil.randomNonZero(5), s.y + MathUtil.randomNonZero(5), facing, effectLayer);
					setAttackState(0, s.target);
				}
			}
			if (s.elapsed > s.travelFrames + 10) {
				projectileSpawner.remove(s);
				index--;
			}
		}
		if (tickCount >= duration && projectileSpawner.size() == 0) {
			onEnd();
		}
	}
}
