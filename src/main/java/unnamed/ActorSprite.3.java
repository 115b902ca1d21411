package unnamed;

/**
 * Drives one attack form per instance, picked by formId; advance is called once per tick, and most
 * forms end themselves by calling onEnd once their particles or effects are gone.
 */
public final class ActorSprite extends BossAttackController {

    /**
     * Next row of offsetTable to copy onto playerEntity in form 70; it only ever counts up here.
     */
    private int pathIndex;


    /**
     * Shared clean-up for particle lists: elements are removed during index loops, and each
     * removal is followed by idx-- so that the element shifted into the freed slot is not skipped.
     */
    public final void advance() {
        // This check runs before super.advance, so an idle selfEntity, or one in state 4, ends the
        // form without taking another base step. With a null selfEntity the check is skipped and
        // the form runs on.
        boolean ended = (selfEntity != null) && (selfEntity.isIdle() || selfEntity.state == 4);
        if (ended) {
            onEnd();
            return;
        }
        // Every tick test in the switch reads the fields after this base step has run.
        super.advance();
        switch (formId) {
            case 0: {
                chaseTarget(playerEntity, 0);
                return;
            }

            case 1:
            case 37: {
                ActorSprite self = this;
                // Handles at most one Drop every third tick, in list order. comboIndex moves on
                // even when the drop is null or findEntity finds nothing, so such entries are used
                // up without an effect.
                if (playerEntity != null && self.tickCount % 3 == 0 && self.comboIndex < self.randomSource.size()) {
                    Drop drop = (Drop) self.randomSource.get(self.comboIndex);
                    self.comboIndex++;
                    CombatEntity target;
                    if (drop != null && (target = CombatEntity.findEntity((int) drop.kind, drop.refId)) != null) {
                        int hitFlag = 0;
                        // hitFlag is 2 only when selfEntity stands strictly left of the target;
                        // equal x gives 0.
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

                        // The y value is posY, minus jumpHeight, minus two thirds of bodyHeight in
                        // integer steps, plus 10. For example, bodyHeight 61 gives 61 / 3 = 20,
                        // shifted left once to 40; with posY 100 and jumpHeight 0 the result is
                        // 70.
                        GameScene.playEffect((short) 13, variant, self.selfEntity.posX + offsetX, self.selfEntity.posY - self.selfEntity.jumpHeight - (self.selfEntity.bodyHeight / 3 << 1) + 10, target.typeId, target.type, (byte) hitFlag, self.effectLayer);
                    }
                }

                // Past duration no new particles are added, and the form ends only after the list
                // has drained.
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
                    // Particles here carry no lifetime; they are dropped on the tick their age
                    // reaches 3.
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
                        GameScene.playEffect((short) 2, 0, particle.x, particle.y, facing, effectLayer);
                        idx--;
                    }
                }

                // Rises in steps of 30 over ticks 12 to 15, reaching heights 30, 60, 90 and 120.
                if (tickCount >= 12 && tickCount <= 15 && !canAct(1)) {
                    selfEntity.jumpHeight = 30 * (tickCount - 11);
                }

                if (tickCount >= 16 && tickCount <= 36) {
                    // On tick 16 the old position is saved in anchorX/anchorY and selfEntity moves
                    // onto playerEntity's spot. Tick 37 restores it from the anchor, so the anchor
                    // must not be overwritten in between.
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

                    // Volleys fall on odd ticks 19 to 33, eight in all.
                    if (tickCount > 18 && tickCount % 2 == 1 && tickCount <= 34) {
                        int count = MathUtil.randomInRange(2, 4);
                        for (int idx = 0; idx < count; idx++) {
                            Particle particle;
                            (particle = new Particle()).velY = MathUtil.randomInRange(25, 35);
                            particle.x = targetX + MathUtil.randomSigned(0, 50);
                            // The start height is velY * 3 above targetY and is tied to lifetime
                            // 3; change both together.
                            particle.y = targetY - particle.velY * 3 + MathUtil.randomSigned(0, 20) + 5;
                            particle.mode = MathUtil.randomIndex(ActorSprite.wobbleRange);
                            particle.lifetime = 3;
                            projectileSpawner.add(particle);
                        }
                    }

                    // Inside ticks 16 to 36 this is true on ticks 19, 25 and 31.
                    if (tickCount % 6 == 1) {
                        setAttackState(0, playerEntity);
                        updateCameraTarget(1, 6, 12, false);
                    }
                }

                // Restores visibility and the saved position, then lowers jumpHeight from 80 by 20
                // per tick: 60, 40 and 20 on ticks 38 to 40.
                if (tickCount == 37 && !canAct(1)) {
                    selfEntity.jumpHeight = 80;
                    selfEntity.invisible = false;
                    selfEntity.posX = anchorX;
                    selfEntity.posY = anchorY;
                }
                if (tickCount > 37 && tickCount <= 40 && !canAct(1)) {
                    selfEntity.jumpHeight = 80 - 20 * (tickCount - 37);
                }
                // break leaves advance for this tick; the form ends only once tickCount reaches
                // duration.
                if (tickCount < duration) break;
                // Visibility is restored here as well, in case duration ends the form before tick
                // 37 has run.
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
                    // Side particles are dropped once age reaches 10, since age / 2 >= 5.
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

                // Up to tick 20, a smoke particle is added whenever randomIndex(2) returns 0.
                if (tickCount <= 20 && MathUtil.randomIndex(2) == 0) {
                    Particle particle;
                    (particle = new Particle()).x = posX + MathUtil.randomNonZero(10);
                    particle.y = posY - 10 - MathUtil.randomIndex(20);
                    particle.velX = MathUtil.randomNonZero(3);
                    particle.velY = -MathUtil.randomInRange(3, 7);
                    sideSpawner.add(particle);
                }

                // A ring of 12 particles, 30 degrees apart, starting at 0. Positions are posX and
                // posY times 1000. velY uses stepSize - 3, so the ring is flatter than it is wide.
                if (tickCount == 28) {
                    int angle = 0;
                    for (int n = 0; n < 12; n++) {
                        angle %= 360;
                        Particle particle;
                        (particle = new Particle(posX * 1000, posY * 1000)).velX = MathUtil.cos(angle) * stepSize;
                        particle.velY = MathUtil.sin(angle) * (stepSize - 3);
                        particle.lifetime = 7;
                        particle.mode = 0;
                        projectileSpawner.add(particle);
                        angle += 30;
                    }
                }

                if (tickCount == 33) {
                    updateCameraTarget(1, 6, 12, true);
                    // 16 particles starting at 15 degrees in steps of 22, so the last one sits at
                    // 345; the % 360 never wraps in this loop.
                    int angle = 15;
                    for (int n = 0; n < 16; n++) {
                        angle %= 360;
                        Particle particle;
                        (particle = new Particle(posX * 1000, posY * 1000)).velX = MathUtil.cos(angle) * stepSize;
                        particle.velY = MathUtil.sin(angle) * (stepSize - 2);
                        particle.lifetime = 12;
                        particle.mode = 1;
                        projectileSpawner.add(particle);
                        angle += 22;
                    }
                }

                if (tickCount == 38) {
                    // Null drops are skipped, but a drop whose entity is not found still passes
                    // findEntity's result to setAttackState.
                    for (int idx = 0; idx < randomSource.size(); idx++) {
                        Drop drop;
                        if ((drop = (Drop) randomSource.get(idx)) != null)
                            setAttackState(1, CombatEntity.findEntity((int) drop.kind, drop.refId));
                    }
                }
                // Only projectileSpawner has to be empty to end the form; side particles left over
                // are not waited for.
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
                    // Mode 0 particles fall until their lifetime runs out. They then switch to
                    // mode 1, stop moving vertically and start a new lifetime of randomInRange(10,
                    // 12) with age reset to 0.
                    if (particle.mode == 0) {
                        if (particle.age >= particle.lifetime) {
                            particle.velY = 0;
                            particle.mode = 1;
                            particle.lifetime = MathUtil.randomInRange(10, 12);
                            particle.age = 0;
                            GameScene.playEffect((short) 17, MathUtil.randomInRange(20, 30), particle.x, particle.y, facing, effectLayer);
                        }
                    } else if (particle.mode == 1 && particle.age == particle.lifetime) {
                        GameScene.playEffect((short) 14, 0, particle.x, particle.y, facing, effectLayer);
                        projectileSpawner.remove(particle);
                        idx--;
                    }
                }

                if (tickCount <= 35 && MathUtil.randomIndex(4) == 0) {
                    Particle particle;
                    (particle = new Particle()).x = posX + MathUtil.randomNonZero(15);
                    particle.y = posY - MathUtil.randomIndex(20);
                    particle.velX = MathUtil.randomNonZero(3);
                    particle.velY = -MathUtil.randomInRange(3, 7);
                    sideSpawner.add(particle);
                }

                if (tickCount == 30) {
                    for (int idx = 0; idx < randomSource.size(); idx++) {
                        Drop drop;
                        CombatEntity target;
                        if ((drop = (Drop) randomSource.get(idx)) == null || (target = CombatEntity.findEntity((int) drop.kind, drop.refId)) == null)
                            continue;
                        Particle particle;
                        (particle = new Particle()).velY = MathUtil.randomInRange(30, 40);
                        particle.drift = MathUtil.randomInRange(25, 35);
                        particle.lifetime = 4;
                        particle.x = target.posX;
                        // The drop starts velY * lifetime above the target, with a small random
                        // extra, so that it is near target.posY when the four mode 0 steps are
                        // over.
                        particle.y = target.posY - particle.velY * particle.lifetime + MathUtil.randomIndex(5);
                        particle.mode = 0;
                        projectileSpawner.add(particle);
                    }
                }

                if (tickCount == 34) {
                    updateCameraTarget(1, 6, 12, true);
                    for (int idx = 0; idx < randomSource.size(); idx++) {
                        Drop drop;
                        if ((drop = (Drop) randomSource.get(idx)) != null) {
                            setAttackState(1, CombatEntity.findEntity((int) drop.kind, drop.refId));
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

                // Every projectile step adds one trail particle, so sideSpawner keeps growing
                // while a shot is in flight.
                for (int idx = 0; idx < projectileSpawner.size(); idx++) {
                    Effect effect;
                    (effect = (Effect) projectileSpawner.get(idx)).advance();
                    Particle particle;
                    (particle = new Particle(effect.x, effect.y)).velX = MathUtil.randomNonZero(3);
                    particle.velY = -MathUtil.randomInRange(3, 7);
                    sideSpawner.add(particle);

                    // Hit handling runs only on the step elapsed equals duration exactly.
                    if (effect.elapsed == effect.duration) {
                        if (!canAct(2)) {
                            setAttackState(1, playerEntity);
                        }
                        GameScene.playEffect((short) 88, 0, effect.x, effect.y + 8, facing, effectLayer);
                        updateCameraTarget(5, 6, 12, true);
                        projectileSpawner.remove(effect);
                        idx--;
                    }
                }

                if (tickCount <= 25 && MathUtil.randomIndex(4) == 0) {
                    Particle particle;
                    (particle = new Particle()).x = posX + MathUtil.randomNonZero(15);
                    particle.y = posY - MathUtil.randomIndex(20);
                    particle.velX = MathUtil.randomNonZero(3);
                    particle.velY = -MathUtil.randomInRange(3, 7);
                    sideSpawner.add(particle);
                }

                if (tickCount == 28) {
                    // When canAct(2) is true, the shot uses whatever targetX/targetY already hold.
                    if (!canAct(2)) {
                        targetX = playerEntity.posX;
                        targetY = playerEntity.posY;
                    }
                    Effect effect = new Effect();
                    // The shot leaves from posX + spacing * 75. For example, spacing 1 and posX
                    // 100 give an origin x of 175, and the first argument is the x distance from
                    // that origin to the target.
                    Effect effect2 = computeVelocityAt(targetX - (posX + spacing * 75), targetY - posY, effect, posX + spacing * 75, posY, targetX, targetY);
                    projectileSpawner.add(effect2);
                    updateCameraTarget(5, 6, 12, true);
                }

                // The end waits on sideSpawner instead of projectileSpawner. Trails are only added
                // while a shot exists, so the list drains once the shot is removed.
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
                    (effect = (Effect) projectileSpawner.get(idx)).advance();
                    Particle particle;
                    (particle = new Particle()).x = effect.x + MathUtil.randomNonZero(5);
                    particle.y = effect.y;
                    particle.velX = 0;
                    particle.velY = -MathUtil.randomInRange(1, 4);
                    particle.lifetime = MathUtil.randomInRange(4, 7);
                    sideSpawner.add(particle);

                    // frame counts every step. While the shot is in flight, frame / 2 is capped at
                    // focusItem - 1. For example, with focusItem 4 frame stays at 6 or less.
                    effect.frame++;
                    // On arrival the effect stops and goes back to homeX/homeY. It is removed once
                    // frame is at least focusItem.
                    if (effect.elapsed >= effect.duration) {
                        effect.velX = 0;
                        effect.velY = 0;
                        effect.x = effect.homeX;
                        effect.y = effect.homeY;
                    } else if (effect.frame / 2 > MessageDialog.focusItem - 1) {
                        effect.frame = MessageDialog.focusItem - 1 << 1;
                    }

                    if (effect.elapsed >= effect.duration && effect.frame >= MessageDialog.focusItem) {
                        GameScene.playEffect((short) 18, 0, effect.x, effect.y, facing, effectLayer);
                        projectileSpawner.remove(effect);
                        idx--;
                    }
                }

                // During ticks 16 to 30, denser particles start spacing * 10 to the side. During
                // ticks 36 and later none are added. During ticks up to 15 and ticks 31 to 35,
                // sparser particles are added when randomIndex(4) returns 0.
                if (tickCount > 15 && (tickCount <= 30 || tickCount >= 36)) {
                    if (tickCount <= 30 && MathUtil.randomIndex(2) == 0) {
                        Particle particle;
                        (particle = new Particle()).x = posX + MathUtil.randomNonZero(15) - spacing * 10;
                        particle.y = posY + MathUtil.randomIndex(20);
                        particle.velX = MathUtil.randomNonZero(4);
                        particle.velY = -MathUtil.randomInRange(4, 8);
                        particle.lifetime = MathUtil.randomInRange(8, 14);
                        sideSpawner.add(particle);
                    }
                } else if (MathUtil.randomIndex(4) == 0) {
                    Particle particle;
                    (particle = new Particle()).x = posX + MathUtil.randomNonZero(15);
                    particle.y = posY + MathUtil.randomIndex(20);
                    particle.velX = MathUtil.randomNonZero(3);
                    particle.velY = -MathUtil.randomInRange(3, 7);
                    particle.lifetime = MathUtil.randomInRange(6, 10);
                    sideSpawner.add(particle);
                }

                if (tickCount == 34) {
                    if (!canAct(2)) {
                        targetX = playerEntity.posX;
                        // Aims at half of playerEntity's bodyHeight above its posY.
                        targetY = playerEntity.posY - playerEntity.bodyHeight / 2;
                    }
                    Effect effect = new Effect();
                    Effect effect2 = computeVelocityAt(targetX - posX, targetY - posY, effect, posX, posY, targetX, targetY);
                    projectileSpawner.add(effect2);
                    updateCameraTarget(5, 6, 12, true);
                }
                // All three conditions must hold: duration reached, and both lists empty.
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
                    (effect = (Effect) projectileSpawner.get(idx)).advance();
                    Particle particle;
                    (particle = new Particle()).x = effect.x;
                    particle.y = effect.y;
                    particle.velX = 0;
                    particle.velY = -MathUtil.randomInRange(1, 3);
                    particle.lifetime = MathUtil.randomInRange(3, 6);
                    sideSpawner.add(particle);
                    if (effect.elapsed >= effect.duration) {
                        updateCameraTarget(5, 6, 12, true);
                        // Each shot sets Config.delay on impact.
                        Config.delay = MathUtil.randomInRange(6, 12);
                        GameScene.playEffect((short) 18, 0, effect.x, effect.y, facing, effectLayer);
                        projectileSpawner.remove(effect);
                        idx--;
                    }
                }

                if (tickCount <= 10 && MathUtil.randomIndex(4) == 0) {
                    Particle particle;
                    (particle = new Particle()).x = posX + MathUtil.randomNonZero(15);
                    particle.y = posY + MathUtil.randomIndex(20);
                    particle.velX = MathUtil.randomNonZero(3);
                    particle.velY = -MathUtil.randomInRange(3, 7);
                    particle.lifetime = MathUtil.randomInRange(6, 10);
                    sideSpawner.add(particle);
                }

                // selfEntity is held still from tick 12, hidden from tick 14, and both are undone
                // on tick 36; the shots in between fire from a point unrelated to selfEntity.
                if (tickCount == 12 && !canAct(1)) {
                    selfEntity.canMove = false;
                }
                if (tickCount == 14 && !canAct(1)) {
                    selfEntity.invisible = true;
                }

                // Two volleys, on ticks 18 and 22. Each picks its own random origin near posX -
                // spacing * 40 and about 160 above posY, and fires one shot per drop whose entity
                // is found.
                if (tickCount == 18 || tickCount == 22) {
                    int baseX = posX - spacing * 40 + MathUtil.randomNonZero(30);
                    int baseY = posY - 160 + MathUtil.randomNonZero(20);
                    for (int idx = 0; idx < randomSource.size(); idx++) {
                        Drop drop;
                        CombatEntity target;
                        if ((drop = (Drop) randomSource.get(idx)) == null || (target = CombatEntity.findEntity((int) drop.kind, drop.refId)) == null)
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
                    (effect = (Effect) projectileSpawner.get(idx)).advance();
                    Particle particle;
                    (particle = new Particle()).x = effect.x;
                    particle.y = effect.y;
                    particle.velX = 0;
                    particle.velY = -MathUtil.randomInRange(1, 3);
                    particle.lifetime = MathUtil.randomInRange(3, 6);
                    sideSpawner.add(particle);
                    if (effect.elapsed >= effect.duration) {
                        updateCameraTarget(5, 5, 10, false);
                        GameScene.playEffect((short) 18, 0, effect.x, effect.y, facing, effectLayer);
                        projectileSpawner.remove(effect);
                        idx--;
                    }
                }

                if (tickCount <= 7 && MathUtil.randomIndex(4) == 0) {
                    Particle particle;
                    (particle = new Particle()).x = posX + MathUtil.randomNonZero(15);
                    particle.y = posY + MathUtil.randomIndex(20);
                    particle.velX = MathUtil.randomNonZero(3);
                    particle.velY = -MathUtil.randomInRange(3, 7);
                    particle.lifetime = MathUtil.randomInRange(6, 10);
                    sideSpawner.add(particle);
                }

                // Same pattern as form 10, on a shorter timeline: hold on tick 9, hide on tick 11,
                // one volley on tick 15, restore on tick 18.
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
                        if ((drop = (Drop) randomSource.get(n)) == null || (target = CombatEntity.findEntity((int) drop.kind, drop.refId)) == null)
                            continue;
                        Effect effect = new Effect();
                        int dx = MathUtil.randomNonZero(15);
                        int dy = MathUtil.randomNonZero(10);
                        // Each shot starts at the target's own x, about 160 above posY, so its x
                        // distance is just the random offset dx.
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
                    if (particle.age / 2 >= MessageDialog.focusItem) {
                        sideSpawner.remove(particle);
                        idx--;
                    }
                }

                for (int idx = 0; idx < projectileSpawner.size(); idx++) {
                    Effect effect;
                    (effect = (Effect) projectileSpawner.get(idx)).advance();
                    // A trail particle is left on even ticks only.
                    if (tickCount % 2 == 0) {
                        Particle particle;
                        (particle = new Particle()).x = effect.x;
                        particle.y = effect.y;
                        sideSpawner.add(particle);
                    }
                    if (effect.elapsed == effect.duration) {
                        GameScene.playEffect((short) 18, 0, effect.x, effect.y, facing, effectLayer);
                        projectileSpawner.remove(effect);
                        idx--;
                    }
                }

                if (tickCount == 8) {
                    Effect effect = new Effect();
                    // The target comes from targetX/targetY as they already stand; this form never
                    // sets them.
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
                GameScene.playEffect((short) 3, 0, posX, posY, facing, effectLayer);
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
                drawPhaseEffects();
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
                    // 300 is passed to the effect as given, with the offset mirrored by facing.
                    GameScene.playEffect((short) 30, 0, self.posX + offset, self.posY - self.selfEntity.bodyHeight / 2, 300, self.facing, self.effectLayer);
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
                        // The second effect is skipped when canAct(2) is true, but the form still
                        // ends on time.
                        if (!self.canAct(2)) {
                            GameScene.playEffect((short) 37, variant, self.posX + offset, self.posY - self.selfEntity.bodyHeight / 2, self.playerEntity.typeId, self.playerEntity.type, self.facing, self.effectLayer);
                        }
                    }
                }
                if (self.tickCount >= self.duration) {
                    // drawOffsetX is reset before the form ends.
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
                        // Before tick 12, expired particles are reconfigured and restarted at age
                        // 0; from tick 12 on they are removed instead.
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
                    // The path runs from playerEntity's current spot to 40 * spacing further along
                    // x, at the same y.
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
                // These forms act only on their final tick: they set canAttack, play one jittered
                // hit effect at the target and end.
                if (tickCount < duration) break;
                if (!canAct(1)) {
                    selfEntity.canAttack = true;
                }
                GameScene.playEffect((short) 1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                onEnd();
                return;
            }

            case 73:
            case 78: {
                // Hits on ticks 0 and 5, plus the end at duration.
                if (tickCount == 5 || tickCount == 0) {
                    if (!canAct(1)) {
                        selfEntity.canAttack = true;
                    }
                    GameScene.playEffect((short) 1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                }
                if (tickCount < duration) break;
                onEnd();
                return;
            }

            case 74: {
                // Tick 3 plays a wind-up effect 20 in front of selfEntity on the facing side; the
                // hit itself waits for duration.
                if (tickCount == 3 && !canAct(1)) {
                    int offset = 20;
                    if (facing == 0) {
                        offset = -20;
                    }
                    GameScene.playEffect((short) 72, 2, posX + offset, selfEntity.posY - selfEntity.bodyHeight / 2, facing, effectLayer);
                }
                if (tickCount < duration) break;
                if (!canAct(1)) {
                    selfEntity.canAttack = true;
                }
                GameScene.playEffect((short) 1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                onEnd();
                return;
            }

            case 76: {
                if (tickCount < duration) break;
                GameScene.playEffect((short) 8, 0, targetX, targetY, facing, effectLayer);
                onEnd();
                return;
            }

            case 77: {
                stepCollapse();
                return;
            }

            case 79: {
                // Hits on ticks 0 and 6.
                if (tickCount == 6 || tickCount == 0) {
                    if (!canAct(1)) {
                        selfEntity.canAttack = true;
                    }
                    GameScene.playEffect((short) 1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                }
                if (tickCount < duration) break;
                onEnd();
                return;
            }

            case 80: {
                // Hits on ticks 2, 7 and 12.
                if (tickCount == 7 || tickCount == 2 || tickCount == 12) {
                    if (!canAct(1)) {
                        selfEntity.canAttack = true;
                    }
                    GameScene.playEffect((short) 1, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                }
                if (tickCount < duration) break;
                onEnd();
                return;
            }

            case 81:
            case 143:
            case 149: {
                updateForm81();
                return;
            }

            case 82:
            case 144: {
                updateForm82();
                return;
            }

            case 83: {
                updateForm83();
                return;
            }

            case 84: {
                updateForm84();
                return;
            }

            case 85: {
                updateForm85();
                return;
            }

            case 86: {
                updateForm86();
                return;
            }

            case 87: {
                updateForm87();
                return;
            }

            case 88: {
                updateForm88();
                return;
            }

            case 89: {
                updateForm89();
                return;
            }

            case 90:
            case 91: {
                // These forms use <= and so end one tick later than those testing tickCount <
                // duration.
                if (tickCount <= duration) break;
                GameScene.playEffect((short) 3, 0, targetX, targetY, facing, effectLayer);
                onEnd();
                return;
            }

            case 93: {
                updateForm93();
                return;
            }

            case 94: {
                updateForm94();
                return;
            }

            case 95: {
                updateForm95();
                return;
            }

            case 96: {
                updateForm96();
                return;
            }

            case 97: {
                updateForm97();
                return;
            }

            case 98: {
                updateForm98();
                return;
            }

            case 99: {
                if (tickCount == 2 || tickCount == 8) {
                    GameScene.playEffect((short) 3, 0, targetX, targetY, facing, effectLayer);
                }
                // Uses <= as well. setAttackState runs before onEnd.
                if (tickCount <= duration) break;
                setAttackState(0, playerEntity);
                onEnd();
                return;
            }

            case 100: {
                updateForm100();
                return;
            }

            case 101: {
                updateForm101();
                return;
            }

            case 102: {
                updateForm102();
                return;
            }

            case 103: {
                updateForm103();
                return;
            }

            case 104: {
                updateForm104();
                return;
            }

            case 105:
            case 107: {
                // On the final tick the camera, the effect and setAttackState all run before
                // onEnd.
                if (tickCount < duration) break;
                updateCameraTarget(3, 5, 10, false);
                GameScene.playEffect((short) 35, 0, posX, posY, facing, effectLayer);
                setAttackState(1, playerEntity);
                onEnd();
                return;
            }

            case 106: {
                updateForm106();
                return;
            }

            case 108: {
                updateForm108();
                return;
            }

            case 109: {
                updateForm109();
                return;
            }

            case 110: {
                updateForm110();
                return;
            }

            case 111: {
                updateForm111();
                return;
            }

            case 112: {
                updateForm112();
                return;
            }

            case 113:
            case 150:
            case 151:
            case 152:
            case 153: {
                updateForm113();
                return;
            }

            case 114: {
                updateForm114();
                return;
            }

            case 115: {
                updateForm115();
                return;
            }

            case 116: {
                updateForm116();
                return;
            }

            case 117: {
                updateForm117();
                return;
            }

            case 118: {
                updateForm118();
                return;
            }

            case 119: {
                updateForm119();
                return;
            }

            case 120: {
                updateForm120();
                return;
            }

            case 121: {
                updateForm121();
                return;
            }

            case 122: {
                updateForm122();
                return;
            }

            case 123: {
                updateForm123();
                return;
            }

            case 124: {
                updateForm124();
                return;
            }

            case 125: {
                updateForm125();
                return;
            }

            case 126: {
                updateForm126();
                return;
            }

            case 127: {
                updateForm127();
                return;
            }

            case 128: {
                // Effects on ticks 0 and 8, with no canAttack change.
                if (tickCount == 0 || tickCount == 8) {
                    GameScene.playEffect((short) 8, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                }
                if (tickCount < duration) break;
                onEnd();
                return;
            }

            case 129:
            case 130: {
                // Effects on ticks 0, 8 and 14.
                if (tickCount == 0 || tickCount == 8 || tickCount == 14) {
                    GameScene.playEffect((short) 8, 0, targetX + MathUtil.randomNonZero(15), targetY + MathUtil.randomNonZero(15), facing, effectLayer);
                }
                if (tickCount < duration) break;
                onEnd();
                return;
            }

            case 131:
            case 132: {
                updateForm131();
                return;
            }

            case 133: {
                updateForm133();
                return;
            }

            case 134: {
                updateForm134();
                return;
            }

            case 135: {
                updateForm135();
                return;
            }

            case 136: {
                updateForm136();
                return;
            }

            case 137: {
                updateForm137();
                return;
            }

            case 138: {
                updateForm138();
                return;
            }

            case 139: {
                updateForm139();
                return;
            }

            case 140: {
                updateForm140();
                return;
            }

            case 141: {
                updateForm141();
                return;
            }

            case 142: {
                updateForm142();
                return;
            }

            case 154: {
                updateForm154();
                return;
            }

            case 155: {
                updateForm155();
                return;
            }

            case 10001: {
                updateForm10001();
                return;
            }

            case 10002: {
                updateForm10002();
                return;
            }

            // Time-based forms: they end once their time span has passed
            case 10003:
            case 10017:
            case 10020:
            case 10021:
            case 10022:
            case 10026: {
                // The clock here is Game.lastFrameTime measured from startTime, so tickCount and
                // duration do not matter for these forms.
                if (Game.lastFrameTime - startTime < phaseCounter) break;
                onEnd();
                return;
            }

            case 10004: {
                updateForm10004();
                return;
            }

            case 10005: {
                updateForm10005();
                return;
            }

            case 10006: {
                updateForm10006();
                return;
            }

            case 10007: {
                updateForm10007();
                return;
            }

            case 10008: {
                updateForm10008();
                return;
            }

            case 10009: {
                updateForm10009();
                return;
            }

            case 10010:
            case 10013: {
                updateForm10010();
                return;
            }

            case 10011:
            case 10024: {
                updateForm10011();
                return;
            }

            case 10012: {
                updateForm10012();
                return;
            }

            case 10015: {
                updateForm10015();
                return;
            }

            case 10018: {
                updateForm10018();
                return;
            }

            case 10019: {
                // velX is set again on every tick, overriding anything else that changes it, and
                // is zeroed only when the form ends.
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
                updateForm10023();
                return;
            }

            case 10025: {
                if (tickCount < duration) break;
                // One effect on the final tick at targetX/targetY; there is no jitter here, unlike
                // forms 71 to 80.
                GameScene.playEffect((short) 57, 0, targetX, targetY, facing, effectLayer);
                onEnd();
                return;
            }

            case 10027: {
                if (tickCount < duration) break;
                onEnd();
                return;
            }

            // Unlisted forms do nothing past the base step and never end themselves here.
            default:
                break;
        }
    }

}
