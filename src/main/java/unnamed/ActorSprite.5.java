package unnamed;

/**
 * Each update method here drives one timed attack from tickCount and calls onEnd when it finishes.
 * The projectileSpawner list holds Particle objects in the dash and spark methods and Effect
 * objects in the others. The casts assume one attack's items never mix with another's. A facing of
 * 0 points toward negative x, which is why every forward offset flips sign for it.
 */
public final class ActorSprite extends BossAttackController {
    /**
     * This is used only by the dive attack, as the lift step that halves on each tick.
     */
    private int actionDelay = 0;

    private void updateOpeningPhase() {
        if (this.tickCount >= this.duration || canAct(1)) {
            onEnd();
            // The focus is released only when this entity is the one holding it.
            if (this.selfEntity == GameScene.focusEntity) {
                GameScene.setFocusEnabled(false);
            }
        }
        // For ticks 0-6 the entity moves at three times moveSpeed. The hit on tick 7 lands on the
        // first tick it stands still.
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
            GameScene.playEffect((short) 1, 0, this.playerEntity.posX + MathUtil.randomNonZero(15), this.playerEntity.posY - MathUtil.randomInRange(0, (this.playerEntity.bodyHeight / 4) * 3), this.facing, this.effectLayer);
            GameScene.playEffect((short) 93, 0, this.playerEntity.posX + MathUtil.randomNonZero(15), this.playerEntity.posY - MathUtil.randomInRange(0, (this.playerEntity.bodyHeight / 4) * 3), this.facing, this.effectLayer);
            GameScene.playEffect((short) 0, 0, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - (this.selfEntity.bodyHeight / 2)) + 2, this.facing, this.effectLayer);
        }
    }

    private void updateDashPhase() {
        // Returning here means no movement, particle aging or hit runs on the tick the dash ends.
        if (this.tickCount >= this.duration || canAct(1)) {
            onEnd();
            if (this.selfEntity == GameScene.focusEntity) {
                GameScene.setFocusEnabled(false);
            }
            return;
        }
        if (this.tickCount < 6) {
            if (this.facing == 0) {
                this.selfEntity.velX = -this.selfEntity.moveSpeed * 3;
            } else {
                this.selfEntity.velX = this.selfEntity.moveSpeed * 3;
            }
            // A trail particle is dropped on odd ticks, half a velocity step behind the body. With
            // moveSpeed 4 facing right, velX is 12 and the particle sits 6 pixels behind posX.
            if (this.tickCount % 2 == 1) {
                this.projectileSpawner.add(new Particle(this.selfEntity.posX - (this.selfEntity.velX / 2), this.selfEntity.posY));
            }
        } else {
            this.selfEntity.velX = 0;
        }
        // The loop removes items by index and steps i back, so the item that slides into slot i is
        // not skipped. For non-negative ages, age / 2 >= 3 is the same as age >= 6.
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
            GameScene.playEffect((short) 8, 0, this.playerEntity.posX, this.playerEntity.posY - (this.selfEntity.bodyHeight / 2), this.facing, this.effectLayer);
            GameScene.playEffect((short) 0, 0, this.selfEntity.posX + hitOffset, (this.selfEntity.posY - (this.selfEntity.bodyHeight / 2)) + 2, this.facing, this.effectLayer);
        }
    }

    private void spawnProjectiles() {
        // After tick 5, one target is taken every third tick (6, 9, 12, ...). comboIndex advances
        // before the lookup, so a null or unfound entry is skipped rather than retried.
        if (this.tickCount > 5 && this.comboIndex < this.randomSource.size() && this.tickCount % 3 == 0) {
            Drop target = (Drop) this.randomSource.get(this.comboIndex);
            this.comboIndex++;
            CombatEntity entity;
            if (target != null && (entity = CombatEntity.findEntity((int) target.entityId, target.entityKind)) != null) {
                int offsetY = 0;
                // Form 56 aims bodyHeight + 20 above the target. This matches where its impact
                // effect is drawn over the owner.
                if (this.formId == 56) {
                    offsetY = entity.bodyHeight + 20;
                }
                Effect projectile = computeVelocity(entity.posX - this.posX, (entity.posY - offsetY) - this.posY, new Effect());
                // The owner is kept so form 56 can place its impact on the entity's current
                // position rather than the projectile's.
                projectile.owner = entity;
                this.projectileSpawner.add(projectile);
            }
        }
        for (int i = 0; i < this.projectileSpawner.size(); i++) {
            Effect projectile = (Effect) this.projectileSpawner.get(i);
            projectile.advance();
            if (projectile.elapsed >= projectile.lifetime) {
                if (this.formId == 31) {
                    GameScene.playEffect((short) 38, 0, projectile.x, projectile.y, this.facing, this.effectLayer);
                } else if (this.formId == 55) {
                    GameScene.playEffect((short) 41, 0, projectile.x, projectile.y, this.facing, this.effectLayer);
                } else if (this.formId == 56) {
                    updateCameraTarget(5, 5, 10, true);
                    GameScene.playEffect((short) 39, 1, projectile.owner.posX, (projectile.owner.posY - projectile.owner.bodyHeight) - 20, projectile.owner.typeId, projectile.owner.type, (byte) 0, this.effectLayer);
                }
                GameScene.playEffect((short) 93, 1, projectile.x, projectile.y, this.facing, this.effectLayer);
                this.projectileSpawner.remove(projectile);
                i--;
            }
        }
        // The strict > and the empty check hold the attack open until the last projectile in
        // flight has landed.
        if (this.tickCount > this.duration && this.projectileSpawner.size() == 0) {
            onEnd();
        }
    }

    private void playWarningEffect() {
        if (this.tickCount >= this.duration) {
            onEnd();
            return;
        }
        // Pulses fire on ticks 5, 10, 15 and so on, only while canAct(2) is false. Forms other
        // than 16 and 51 still get effect 93.
        if (this.tickCount > 4 && this.tickCount % 5 == 0 && !canAct(2)) {
            if (this.formId == 16) {
                setAttackState(0, this.playerEntity);
                GameScene.playEffect((short) 3, 0, this.playerEntity.posX + MathUtil.randomNonZero(15), this.playerEntity.posY - MathUtil.randomInRange(0, (this.playerEntity.bodyHeight / 4) * 3), this.facing, this.effectLayer);
            } else if (this.formId == 51) {
                setAttackState(1, this.playerEntity);
                GameScene.playEffect((short) 1, 0, this.playerEntity.posX + MathUtil.randomNonZero(15), this.playerEntity.posY - MathUtil.randomInRange(0, (this.playerEntity.bodyHeight / 4) * 3), this.facing, this.effectLayer);
            }
            GameScene.playEffect((short) 93, 1, this.playerEntity.posX + MathUtil.randomNonZero(15), this.playerEntity.posY - MathUtil.randomInRange(0, (this.playerEntity.bodyHeight / 4) * 3), this.facing, this.effectLayer);
        }
    }

    private void chargeTowardTarget() {
        if (this.tickCount >= this.duration || canAct(1)) {
            // Velocity, visibility and behaviour are restored only when canAct(1) is false. The
            // impact effects are gated the same way.
            if (!canAct(1)) {
                this.selfEntity.velX = 0;
                this.selfEntity.velY = 0;
                this.selfEntity.invisible = false;
                if (this.selfEntity.behavior != null) {
                    this.selfEntity.behavior.setEnabled(true);
                }
            }
            int hitOffsetX = 30;
            if (this.facing == 0) {
                hitOffsetX = -30;
            }
            if (!canAct(1)) {
                if (this.formId == 29) {
                    setAttackState(2, this.playerEntity);
                    GameScene.playEffect((short) 26, 0, this.selfEntity.posX + hitOffsetX, this.selfEntity.posY - 5, this.facing, this.effectLayer);
                } else {
                    GameScene.playEffect((short) 19, 0, this.selfEntity.posX + hitOffsetX, this.selfEntity.posY - (this.selfEntity.bodyHeight / 2), this.facing, this.effectLayer);
                    setAttackState(1, this.playerEntity);
                }
                GameScene.playEffect((short) 93, 0, this.selfEntity.posX + hitOffsetX, this.selfEntity.posY - (this.selfEntity.bodyHeight / 2), this.facing, this.effectLayer);
            }
            onEnd();
            return;
        }
        // The stored charge velocity is reapplied every tick, so a stop from a blocked tile lasts
        // only for that tick.
        this.selfEntity.velX = this.velocityX;
        this.selfEntity.velY = this.velocityY;
        // stop when the next step would enter a blocked tile
        if (Config.isBlocked(MainCanvas.stageData.tileAt(this.selfEntity.posX + this.selfEntity.velX, this.selfEntity.posY + this.selfEntity.velY))) {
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
            projectile.advance();
            if (projectile.elapsed >= projectile.lifetime) {
                // Both kinds play the same effects at the controller's targetX/targetY rather than
                // at the projectile's own target.
                if (projectile.kind == 0) {
                    GameScene.playEffect((short) 1, 0, this.targetX + MathUtil.randomNonZero(20), this.targetY + MathUtil.randomNonZero(20), this.facing, this.effectLayer);
                    GameScene.playEffect((short) 35, 0, this.targetX, this.targetY, this.facing, this.effectLayer);
                } else if (projectile.kind == 1) {
                    GameScene.playEffect((short) 1, 0, this.targetX + MathUtil.randomNonZero(20), this.targetY + MathUtil.randomNonZero(20), this.facing, this.effectLayer);
                    GameScene.playEffect((short) 35, 0, this.targetX, this.targetY, this.facing, this.effectLayer);
                }
                this.projectileSpawner.remove(projectile);
                i--;
            }
        }
        // The only bomb is launched on tick 3 from posX/posY toward targetX/targetY, with a launch
        // flash at the start point.
        if (this.tickCount == 3) {
            Effect projectile = computeVelocity(this.targetX - this.posX, this.targetY - this.posY, new Effect());
            projectile.kind = 1;
            GameScene.playEffect((short) 1, 0, this.posX, this.posY, this.facing, this.effectLayer);
            this.projectileSpawner.add(projectile);
        }
    }

    private void updateLeapAttack() {
        // The attack ends early on canAct(1), or once duration is reached and every projectile has
        // landed.
        if ((this.tickCount >= this.duration && this.projectileSpawner.size() == 0) || canAct(1)) {
            onEnd();
        }
        for (int i = 0; i < this.projectileSpawner.size(); i++) {
            Effect projectile = (Effect) this.projectileSpawner.get(i);
            projectile.advance();
            if (projectile.elapsed >= projectile.lifetime) {
                updateCameraTarget(5, 5, 10, true);
                if (projectile.kind == 0) {
                    GameScene.playEffect((short) 1, 0, projectile.targetX + MathUtil.randomNonZero(20), projectile.targetY + MathUtil.randomNonZero(20), this.facing, this.effectLayer);
                    GameScene.playEffect((short) 35, 0, projectile.targetX, projectile.targetY, this.facing, this.effectLayer);
                } else if (projectile.kind == 1) {
                    GameScene.playEffect((short) 1, 0, projectile.targetX + MathUtil.randomNonZero(20), projectile.targetY + MathUtil.randomNonZero(20), this.facing, this.effectLayer);
                    GameScene.playEffect((short) 35, 0, projectile.targetX, projectile.targetY, this.facing, this.effectLayer);
                }
                this.projectileSpawner.remove(projectile);
                i--;
            }
        }
        // The boss is hidden on ticks 5-8 and 15-18. Its teleports on ticks 7 and 17 happen while
        // it is out of sight.
        if (this.tickCount == 5 || this.tickCount == 15) {
            this.selfEntity.invisible = true;
        }
        if (this.tickCount == 7) {
            // The boss steps back by spacing * 10 and shifts vertically by a random multiple of
            // 20. The launch point is recomputed 30 ahead of facing and 6 above mid-body.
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
            // Tick 17 returns the boss to lastPosX/lastPosY and recomputes the launch point the
            // same way.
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
        // Shots fire on ticks 3, 10, 13 and 20. On each of these ticks the boss is visible.
        if (this.tickCount == 3 || this.tickCount == 10 || this.tickCount == 13 || this.tickCount == 20 || this.tickCount == 13) {
            if (!canAct(3)) {
                int startX = 30;
                if (this.facing == 0) {
                    startX = -30;
                }
                // The shot is aimed from a point 30 ahead of the boss at mid-body to the player's
                // mid-body. Both end points are passed explicitly along with the delta.
                Effect projectile = computeVelocityAt((this.playerEntity.posX - (this.selfEntity.posX + startX)) + 0, ((this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) - (this.selfEntity.posY - (this.selfEntity.bodyHeight / 2))) + 0, new Effect(), this.selfEntity.posX + startX, this.selfEntity.posY - (this.selfEntity.bodyHeight / 2), this.playerEntity.posX, this.playerEntity.posY - (this.playerEntity.bodyHeight / 2));
                projectile.kind = 1;
                GameScene.playEffect((short) 1, 0, this.posX, this.posY, this.facing, this.effectLayer);
                this.projectileSpawner.add(projectile);
            }
        }
    }

    private void updateSparks() {
        if (this.tickCount >= this.duration) {
            onEnd();
        } else {
            if (this.tickCount > 4 && this.tickCount % 5 == 0 && this.playerEntity != null) {
                updateCameraTarget(5, 5, 10, true);
                setAttackState(1, this.playerEntity);
                GameScene.playEffect((short) 38, 1, this.playerEntity.posX + MathUtil.randomNonZero(15), this.playerEntity.posY - MathUtil.randomInRange(0, (this.playerEntity.bodyHeight / 4) * 3), this.facing, this.effectLayer);
            }
            if (this.selfEntity != null) {
                // Sparks spawn 20 on the side opposite facing, scattered by up to 20 in x and by
                // half the body height in y. When bodyHeight is 1 or less, the y scatter falls
                // back to 25.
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
            // Sparks live until their age reaches 4.
            if (particle.age >= 4) {
                this.projectileSpawner.remove(particle);
                i--;
            }
        }
    }

    private void updateSpawnQueue() {
        if (this.tickCount >= 4) {
            // The sprite jitters horizontally on ticks where randomIndex(2) returns 0. offsetX
            // mirrors the jitter.
            if (this.selfEntity != null && MathUtil.randomIndex(2) == 0) {
                this.selfEntity.drawOffsetX = MathUtil.randomNonZero(2);
                this.offsetX = this.selfEntity.drawOffsetX;
            }
            // One target is taken every even tick from tick 4. As above, bad entries still use up
            // an index.
            if (this.tickCount % 2 == 0 && this.comboIndex < this.randomSource.size()) {
                Drop target = (Drop) this.randomSource.get(this.comboIndex);
                this.comboIndex++;
                CombatEntity entity;
                if (target != null && (entity = CombatEntity.findEntity((int) target.entityId, target.entityKind)) != null) {
                    Effect projectile = computeVelocity(entity.posX - this.posX, (entity.posY - (this.selfEntity.bodyHeight / 2)) - this.posY, new Effect());
                    projectile.kind = MathUtil.randomIndex(6);
                    this.projectileSpawner.add(projectile);
                }
            }
        }
        if (this.tickCount >= this.duration && this.projectileSpawner.size() == 0) {
            if (this.selfEntity != null) {
                // The jitter is cleared before ending so the sprite is not left drawn off-centre.
                this.selfEntity.drawOffsetX = 0;
            }
            onEnd();
        }
        for (int i = 0; i < this.projectileSpawner.size(); i++) {
            Effect projectile = (Effect) this.projectileSpawner.get(i);
            projectile.advance();
            if (projectile.elapsed >= projectile.lifetime) {
                if (this.formId == 49) {
                    GameScene.playEffect((short) 1, 0, projectile.x, projectile.y, this.facing, this.effectLayer);
                } else if (this.formId == 50) {
                    GameScene.playEffect((short) 35, 0, projectile.x, projectile.y, this.facing, this.effectLayer);
                }
                GameScene.playEffect((short) 93, 2, projectile.x, projectile.y, this.facing, this.effectLayer);
                this.projectileSpawner.remove(projectile);
                i--;
            }
        }
    }

    private void playHealEffect() {
        // This fires on tick 0 as well, since 0 % 5 == 0. A bodyHeight of 0 or less skips the
        // pulse.
        if (this.playerEntity != null && this.playerEntity.bodyHeight > 0 && this.tickCount % 5 == 0) {
            int hitOffsetX = 28;
            if (this.facing == 0) {
                hitOffsetX = -28;
            }
            int phase = 0;
            // Form 33 switches to phase 2 and adds effect 8 on the player.
            if (this.formId == 33) {
                phase = 2;
                if (!canAct(2)) {
                    GameScene.playEffect((short) 8, 0, this.playerEntity.posX, this.playerEntity.posY - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
                }
            }
            setAttackState(phase, this.playerEntity);
            if (!canAct(1)) {
                // The effect height is posY - jumpHeight - 2 * (bodyHeight / 3) + 10. With
                // bodyHeight 60 and jumpHeight 0, this gives posY - 30.
                GameScene.playEffect((short) 25, phase, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - ((this.selfEntity.bodyHeight / 3) << 1) + 10, this.facing, this.effectLayer);
                GameScene.playEffect((short) 93, 0, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - ((this.selfEntity.bodyHeight / 3) << 1) + 10, this.facing, this.effectLayer);
            }
        }
        if (this.tickCount >= this.duration) {
            onEnd();
        }
    }

    private void playStrikeEffect() {
        // Pulses land on ticks 0, 5, 10 and 15 and call applyDelay with -6 each time.
        if (this.tickCount < 20 && this.tickCount % 5 == 0) {
            int hitOffsetX = 28;
            if (this.facing == 0) {
                hitOffsetX = -28;
            }
            if (!canAct(2)) {
                BossAttackController.applyDelay(-6, this.playerEntity);
                // A type 1 player is set to state 3 unless it is already in state 4.
                if (this.playerEntity.type == 1 && this.playerEntity.state != 4) {
                    this.playerEntity.state = 3;
                }
                GameScene.playEffect((short) 8, 0, this.playerEntity.posX, this.playerEntity.posY - (this.selfEntity.bodyHeight / 2), this.facing, this.effectLayer);
            }
            if (!canAct(1)) {
                GameScene.playEffect((short) 25, 2, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - ((this.selfEntity.bodyHeight / 3) << 1) + 10, this.facing, this.effectLayer);
            }
        }
        if (this.tickCount == 20) {
            int offset = -15;
            if (this.facing == 0) {
                offset = 15;
            }
            // Tick 20 places effect 30 on the side opposite facing, with an extra argument of 450.
            GameScene.playEffect((short) 30, 0, this.posX + offset, this.posY, 450, this.facing, this.effectLayer);
        }
        // The final hit on tick 32 is reached only when duration is greater than 32.
        if (this.tickCount == 32) {
            updateCameraTarget(5, 5, 10, true);
            setAttackState(2, this.playerEntity);
            int hitOffsetX = 28;
            if (this.facing == 0) {
                hitOffsetX = -28;
            }
            if (!canAct(2)) {
                GameScene.playEffect((short) 8, 0, this.playerEntity.posX, this.playerEntity.posY - (this.selfEntity.bodyHeight / 2), this.facing, this.effectLayer);
            }
            if (!canAct(1)) {
                GameScene.playEffect((short) 25, 2, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - ((this.selfEntity.bodyHeight / 3) << 1) + 10, this.facing, this.effectLayer);
                GameScene.playEffect((short) 54, 2, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - ((this.selfEntity.bodyHeight / 3) << 1) + 10, this.facing, this.effectLayer);
            }
        }
        if (this.tickCount >= this.duration) {
            onEnd();
        }
    }

    private void playFinisherA() {
        // All three slashes and the hit play on the single tick duration is reached. Their forward
        // offsets of 20, 13 and 5 step back toward the body.
        if (this.tickCount >= this.duration) {
            if (!canAct(1)) {
                int hitOffsetX = 20;
                if (this.facing == 0) {
                    hitOffsetX = -20;
                }
                GameScene.playEffect((short) 16, 1, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) - 10, this.facing, this.effectLayer);
                int hitOffsetX2 = 13;
                if (this.facing == 0) {
                    hitOffsetX2 = -13;
                }
                GameScene.playEffect((short) 16, 1, this.selfEntity.posX + hitOffsetX2, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) - 10, this.facing, this.effectLayer);
                int hitOffsetX3 = 5;
                if (this.facing == 0) {
                    hitOffsetX3 = -5;
                }
                GameScene.playEffect((short) 16, 1, this.selfEntity.posX + hitOffsetX3, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) - 10, this.facing, this.effectLayer);
            }
            if (!canAct(2)) {
                updateCameraTarget(3, 5, 10, false);
                setAttackState(1, this.playerEntity);
                GameScene.playEffect((short) 10, 0, this.playerEntity.posX, this.playerEntity.posY - this.playerEntity.jumpHeight - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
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
            GameScene.playEffect((short) 16, 0, this.selfEntity.posX + hitOffsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) - 10, this.facing, this.effectLayer);
            int hitOffsetX2 = 15;
            if (this.facing == 0) {
                hitOffsetX2 = -13;
            }
            // Each successive slash sits 3 lower than the one before: -10, -7, -4.
            GameScene.playEffect((short) 16, 0, this.selfEntity.posX + hitOffsetX2, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) - 7, this.facing, this.effectLayer);
            int hitOffsetX3 = 10;
            if (this.facing == 0) {
                hitOffsetX3 = -5;
            }
            GameScene.playEffect((short) 16, 0, this.selfEntity.posX + hitOffsetX3, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) - 4, this.facing, this.effectLayer);
        }
        if (!canAct(2)) {
            setAttackState(1, this.playerEntity);
            GameScene.playEffect((short) 10, 0, this.playerEntity.posX, this.playerEntity.posY - this.playerEntity.jumpHeight - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
        }
        onEnd();
    }

    private void updateDiveAttack() {
        // The dive ends at duration or as soon as canAct(3) holds.
        if (this.tickCount >= this.duration || canAct(3)) {
            if (!canAct(2)) {
                setAttackState(2, this.playerEntity);
                GameScene.playEffect((short) 19, 0, this.playerEntity.posX, this.playerEntity.posY - this.playerEntity.jumpHeight - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
            }
            if (!canAct(1)) {
                int hitOffsetX = 30;
                if (this.facing == 0) {
                    hitOffsetX = -30;
                }
                GameScene.playEffect((short) 26, 0, this.selfEntity.posX + hitOffsetX, this.selfEntity.posY - 5, this.facing, this.effectLayer);
                this.selfEntity.velX = 0;
                this.selfEntity.velY = 0;
                this.selfEntity.targetX = this.selfEntity.posX;
                this.selfEntity.targetY = this.selfEntity.posY;
                this.selfEntity.invisible = false;
            }
            onEnd();
            return;
        }
        // Visibility flickers through the dive. The boss is hidden on ticks 13-19, 23-25, 29-31
        // and 35-37. It is visible on 20-22, 26-28 and 32-34, so it shows exactly when the strikes
        // on ticks 20, 26 and 32 play.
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
        // Tick 17 lines the boss up vertically with the player and seeds the lift step. Ticks 17,
        // 18 and 19 then raise the player's jumpHeight by 8, 4 and 2, a total of 14, before tick
        // 20 overrides it with fixed heights.
        if (this.tickCount == 17) {
            this.selfEntity.posY = this.playerEntity.posY;
            this.actionDelay = 8;
        }
        if (this.tickCount < 20 && this.tickCount >= 17) {
            this.playerEntity.jumpHeight += this.actionDelay;
            this.actionDelay /= 2;
        }
        // Each strike lifts both entities by 10 and keeps the boss 5 below the player: 20/15 for
        // ticks 20-25, 30/25 for 26-31, and 40/35 from tick 32.
        if (this.tickCount >= 20 && this.tickCount < 26) {
            this.actionDelay = 0;
            this.playerEntity.jumpHeight = 20;
            this.selfEntity.jumpHeight = 15;
        }
        if (this.tickCount == 20) {
            updateCameraTarget(5, 5, 10, true);
            int offsetX = 20;
            if (this.facing == 0) {
                offsetX = -20;
            }
            // The boss is placed on the side away from facing, so the slash effect at posX +
            // offsetX lands on targetX. At the default 20, facing 1 puts the boss at targetX - 20
            // and the slash back at targetX.
            this.selfEntity.posX = this.targetX - offsetX;
            this.selfEntity.posY = this.targetY + (this.playerEntity.bodyHeight / 2);
            setAttackState(0, this.playerEntity);
            GameScene.playEffect((short) 10, 0, this.playerEntity.posX, this.playerEntity.posY - this.playerEntity.jumpHeight - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
            GameScene.playEffect((short) 16, 1, this.selfEntity.posX + offsetX, ((this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2)) - 10 + 5, this.facing, this.effectLayer);
        }
        if (this.tickCount >= 26 && this.tickCount < 32) {
            this.playerEntity.jumpHeight = 30;
            this.selfEntity.jumpHeight = 25;
        }
        if (this.tickCount == 26) {
            updateCameraTarget(5, 5, 10, true);
            // toggleDirection flips facing before the offset is chosen, so this strike comes from
            // the other side of the target. moveMode is copied so movement matches the new facing.
            toggleDirection();
            this.selfEntity.moveMode = this.facing;
            int offsetX = 30;
            if (this.facing == 0) {
                offsetX = -30;
            }
            this.selfEntity.posX = this.targetX - offsetX;
            this.selfEntity.posY = this.targetY + (this.playerEntity.bodyHeight / 2);
            setAttackState(0, this.playerEntity);
            GameScene.playEffect((short) 10, 0, this.playerEntity.posX, this.playerEntity.posY - this.playerEntity.jumpHeight - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
            GameScene.playEffect((short) 16, 2, this.selfEntity.posX + offsetX, (this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2) + 5, this.facing, this.effectLayer);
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
            GameScene.playEffect((short) 19, 0, this.playerEntity.posX, this.playerEntity.posY - this.playerEntity.jumpHeight - (this.playerEntity.bodyHeight / 2), this.facing, this.effectLayer);
            GameScene.playEffect((short) 16, 1, this.selfEntity.posX + offsetX, ((this.selfEntity.posY - this.selfEntity.jumpHeight) - (this.selfEntity.bodyHeight / 2)) - 10 + 5, this.facing, this.effectLayer);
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
            this.selfEntity.velX = velocity.velX;
            // The entity's vertical velocity takes the opposite sign to the one computeVelocity
            // stores in the Effect.
            this.selfEntity.velY = -velocity.velY;
            this.selfEntity.targetX = velocity.targetX;
            this.selfEntity.targetY = velocity.targetY;
        }
        // Once within stepSize of its target, the boss stops. Snapping the target to the current
        // position keeps the distance at zero, so later ticks keep velocity at zero.
        if (this.tickCount > 38 && CombatEntity.distanceTo(this.selfEntity.posX, this.selfEntity.posY, this.selfEntity.targetX, this.selfEntity.targetY) < this.stepSize) {
            this.selfEntity.velX = 0;
            this.selfEntity.velY = 0;
            this.selfEntity.targetX = this.selfEntity.posX;
            this.selfEntity.targetY = this.selfEntity.posY;
        }
    }

}
