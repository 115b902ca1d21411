package unnamed;

public final class ActorSprite extends StageBase {

    private void runPatternA() {
        // onEnd does not return here, so the rest of this tick still runs. Visibility is restored
        // only when canAct(1) is false.
        if ((this.tickCount >= this.duration && this.projectileSpawner.size() == 0) || canAct(1)) {
            if (!canAct(1)) {
                this.selfEntity.invisible = false;
            }
            onEnd();
        }
        // Shake over ticks 0 to 8. Ticks 0 and 4 set posX + 3, ticks 2 and 8 set posX - 3, and
        // other ticks keep the last offset.
        if (this.tickCount <= 8) {
            if (this.tickCount == 0 || this.tickCount == 4) {
                this.selfEntity.posX = this.posX + 3;
            }
            if (this.tickCount == 2 || this.tickCount == 8) {
                this.selfEntity.posX = this.posX - 3;
            }
        } else if (this.tickCount < this.duration) {
            if (this.tickCount == 10) {
                // The first volley at tick 10 is always type 0. Later volleys on multiples of 4
                // pick a type with randomIndex(4). Each volley has 2 to 5 particles, centred 10
                // above the target with a ±30 jitter.
                spawnPattern(0, this.targetX + MathUtil.randomNonZero(30), (this.targetY - 10) + MathUtil.randomNonZero(30), MathUtil.randomInRange(2, 5));
                setAttackState(0, this.playerEntity);
            } else if (this.tickCount % 4 == 0) {
                spawnPattern(MathUtil.randomIndex(4), this.targetX + MathUtil.randomNonZero(30), (this.targetY - 10) + MathUtil.randomNonZero(30), MathUtil.randomInRange(2, 5));
                setAttackState(0, this.playerEntity);
            }
            // Visibility flickers: a hidden sprite reappears when randomIndex(5) is 0, and a
            // visible one hides and jumps near the target when randomIndex(3) is 0.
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
                particle.posX = this.targetX + MathUtil.randomNonZero(30);
                particle.posY = this.targetY + MathUtil.randomNonZero(30);
                particle.frame = 4;
                particle.lifetime = 3;
                particle.variant = MathUtil.randomIndex(2) == 0 ? 0 : 2;
                this.projectileSpawner.add(particle);
                updateCameraTarget(3, 5, 10, false);
            }
        }
        // Two ticks before the end, a marker particle with lifetime 2 appears at the anchor. The
        // sprite is then returned there and made visible at tickCount == duration.
        if (this.tickCount == this.duration - 2) {
            Particle particle2 = new Particle();
            particle2.posX = this.anchorX;
            particle2.posY = this.anchorY;
            particle2.frame = 4;
            particle2.lifetime = 2;
            particle2.variant = this.facing;
            this.projectileSpawner.add(particle2);
        }
        if (this.tickCount == this.duration) {
            this.selfEntity.invisible = false;
            this.selfEntity.posX = this.anchorX;
            this.selfEntity.posY = this.anchorY;
        }
        int i = 0;
        // Removing an item shifts the later items down one slot. The i-- keeps the loop from
        // skipping the item that moves into slot i. The other removal loops in this class rely on
        // the same rule.
        while (i < this.projectileSpawner.size()) {
            Particle particle3 = (Particle) this.projectileSpawner.get(i);
            particle3.update();
            if (particle3.elapsed >= particle3.lifetime) {
                this.projectileSpawner.remove(particle3);
                i--;
            }
            i++;
        }
    }

    /**
     * Types 0 to 3 are handled, and any other type adds nothing. Type 0 lays particles in a row 7
     * apart along the facing: facing 2 grows +x, so x=100 and count 3 give 100, 107, 114. It moves
     * them up at velY -7. Types 1 to 3 stack them 7 apart downward from y.
     */
    private void spawnPattern(int type, int x, int y, int count) {
        if (type == 0) {
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle();
                particle.posY = y;
                if (this.facing == 2) {
                    particle.posX = x + (i * 7);
                } else {
                    particle.posX = x - (i * 7);
                }
                particle.velY = -7;
                particle.frame = 2;
                particle.lifetime = 5;
                particle.variant = MathUtil.randomIndex(2) == 0 ? 0 : 2;
                this.projectileSpawner.add(particle);
            }
        } else if (type == 1) {
            for (int i2 = 0; i2 < count; i2++) {
                Particle p = new Particle();
                p.posY = y + (i2 * 7);
                p.posX = x;
                // Type 1 always moves left at -5 whatever the facing. Types 2 and 3 use -3,
                // flipped to +3 for facing 0.
                p.velX = -5;
                p.frame = 3;
                p.lifetime = 5;
                p.variant = MathUtil.randomIndex(2) == 0 ? 0 : 2;
                this.projectileSpawner.add(p);
            }
        } else if (type == 2) {
            for (int i3 = 0; i3 < count; i3++) {
                Particle p2 = new Particle();
                p2.posY = y + (i3 * 7);
                p2.posX = x;
                p2.velX = -3;
                if (this.facing == 0) {
                    p2.velX = 3;
                }
                p2.frame = 0;
                p2.lifetime = 4;
                p2.variant = MathUtil.randomIndex(2) == 0 ? 0 : 2;
                this.projectileSpawner.add(p2);
            }
        } else if (type == 3) {
            for (int i4 = 0; i4 < count; i4++) {
                Particle p3 = new Particle();
                p3.posY = y + (i4 * 7);
                p3.posX = x;
                p3.velX = -3;
                if (this.facing == 0) {
                    p3.velX = 3;
                }
                p3.frame = 1;
                p3.lifetime = 4;
                p3.variant = MathUtil.randomIndex(2) == 0 ? 0 : 2;
                this.projectileSpawner.add(p3);
            }
        }
    }

    /**
     * Tick 2 places posX 14 to one side of the target, and tick 5 shifts it 14 back. With facing 0
     * that is +14 then -14, so the tick-5 particles start at targetX.
     */
    private void runPatternB() {
        if (this.tickCount == 2) {
            int xOff = 14;
            if (this.facing == 2) {
                xOff = -14;
            }
            this.posX = this.targetX + xOff;
            // startY is the vertical middle of the sprite's body, measured up from targetY.
            this.startY = this.targetY - (this.selfEntity.bodyHeight / 2);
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
                particle.posY = this.startY;
                if (this.facing == 2) {
                    particle.posX = this.posX + (i * 7);
                } else {
                    particle.posX = this.posX - (i * 7);
                }
                particle.velY = -10;
                particle.frame = 2;
                particle.lifetime = 5;
                this.projectileSpawner.add(particle);
            }
        }
        // Ticks 6 to 10 raise both bodies, self 0 to 40 and player 0 to 48. They are then held at
        // 50 and 60 through tick 14, while self drifts at velX 5 (facing 0) or -5.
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
            particle2.update();
            if (particle2.elapsed >= particle2.lifetime) {
                this.projectileSpawner.remove(particle2);
                i2--;
            }
            i2++;
        }
        // This runs after the jump update, so at tick 13 jumpHeight is already 50 and the
        // particles start 50 above startY.
        if (this.tickCount == 13) {
            setAttackState(1, this.playerEntity);
            for (int i3 = 0; i3 < 3; i3++) {
                Particle particle3 = new Particle();
                particle3.posY = (this.startY - this.selfEntity.jumpHeight) + (i3 * 7);
                particle3.posX = this.posX;
                particle3.velX = -3;
                if (this.facing == 0) {
                    particle3.velX = 3;
                }
                particle3.frame = 0;
                particle3.lifetime = 4;
                this.projectileSpawner.add(particle3);
            }
        }
        // The sequence ends only after duration with every particle expired. jumpHeight is cleared
        // so the sprite lands.
        if (this.tickCount >= this.duration && this.projectileSpawner.size() == 0) {
            updateCameraTarget(3, 5, 10, false);
            this.selfEntity.jumpHeight = 0;
            onEnd();
        }
    }

    private void runPatternC() {
        // This covers ticks 0 to duration, unless canAct(1). The return keeps onEnd from running
        // until the window closes.
        if (this.tickCount <= this.duration && !canAct(1)) {
            // Ticks 0 to 4 rise 0, 40, 80, 120, 160 at velocityX. Tick 5 moves over targetX at
            // height 100. Ticks 5 to 7 stay hidden, and tick 6 lands with the hit.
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
                updateCameraTarget(2, 5, 10, false);
                this.selfEntity.jumpHeight = 0;
                setAttackState(1, this.playerEntity);
                EffectPlayer.spawn((short) 1, 0, this.targetX + MathUtil.randomNonZero(5), (this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) + MathUtil.randomNonZero(5), this.facing, this.effectLayer);
                EffectPlayer.spawn((short) 90, 0, this.targetX, this.playerEntity.posY + 10, this.facing, this.effectLayer);
            }
            return;
        }
        if (!canAct(1)) {
            // Restoring targetX to posX, visibility and height happens only when canAct(1) is
            // false.
            this.selfEntity.targetX = this.posX;
            this.selfEntity.invisible = false;
            this.selfEntity.jumpHeight = 0;
        }
        setAttackState(0, this.playerEntity);
        onEnd();
    }

    private void runPatternD() {
        // onEnd does not return here, so the hop code below still runs on this tick.
        if (this.tickCount > this.duration || canAct(1)) {
            if (!canAct(1)) {
                this.selfEntity.targetX = this.posX;
                this.selfEntity.jumpHeight = 0;
                this.selfEntity.velX = 0;
            }
            onEnd();
        }
        // First hop: heights 0, 10, 20, 30, 20, 10 over ticks 0 to 5, then tick 6 lands.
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
            // Tick 17 turns moveMode 0 into 2 and any other value into 0. The direction then comes
            // from the new mode: 0 moves at -20, 2 at +20.
            combatEntity.moveMode = combatEntity.moveMode == 0 ? 2 : 0;
            this.velocityX = 20;
            if (this.selfEntity.moveMode == 0) {
                this.velocityX = -20;
            }
            setAttackState(0, this.playerEntity);
        }
        if (this.tickCount == 8 || this.tickCount == 13) {
            EffectPlayer.spawn((short) 1, 0, this.targetX + MathUtil.randomNonZero(5), (this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) + MathUtil.randomNonZero(5), this.facing, this.effectLayer);
        }
        // Second hop: ticks 18 to 21 give 5 to 20, ticks 22 to 25 give 15 down to 0.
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

    /**
     * Here projectileSpawner holds Effect shots. sideSpawner holds trail particles, one added per
     * shot per tick at its position before update. Each trail particle is dropped after 2 ticks.
     */
    private void updateEnemyShots() {
        int i = 0;
        while (i < this.projectileSpawner.size()) {
            Effect effect = (Effect) this.projectileSpawner.get(i);
            Particle spawned = new Particle(effect.startX, effect.startY);
            spawned.frame = MathUtil.randomIndex(GameConfig.trailFrameCount);
            this.sideSpawner.add(spawned);
            effect.update();
            if (effect.elapsed >= effect.duration) {
                EffectPlayer.spawn((short) 1, 0, effect.target.posX + MathUtil.randomNonZero(5), (effect.target.posY - (effect.target.bodyHeight / 2)) + MathUtil.randomNonZero(5), this.facing, this.effectLayer);
                this.projectileSpawner.remove(effect);
                i--;
            }
            i++;
        }
        int i2 = 0;
        while (i2 < this.sideSpawner.size()) {
            Particle p = (Particle) this.sideSpawner.get(i2);
            p.elapsed++;
            if (p.elapsed >= 2) {
                this.sideSpawner.remove(p);
                i2--;
            }
            i2++;
        }
        // At tick 2, one shot per Drop is fired at the middle of the matching entity's body. Null
        // drops and entities that findEntity cannot resolve are skipped.
        if (this.tickCount == 2) {
            for (int i3 = 0; i3 < this.randomSource.size(); i3++) {
                Drop id = (Drop) this.randomSource.get(i3);
                if (id != null) {
                    CombatEntity tgt = CombatEntity.findEntity((int) id.entityId, id.kind);
                    if (tgt != null) {
                        Effect eff = new Effect();
                        Effect eff2 = computeVelocity(tgt.posX - this.posX, (tgt.posY - (tgt.bodyHeight / 2)) - this.startY, eff);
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
            // Heights rise 0 to 280 over ticks 0 to 4 and hold 330 through tick 10, while the
            // sprite moves onto the target. They then fall 220, 110, 0 over ticks 11 to 13.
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
                updateCameraTarget(3, 5, 10, false);
                this.selfEntity.jumpHeight = 0;
                // The hit spark needs canAct(2) false, but effect 9 and the attack state always
                // fire at tick 13.
                if (!canAct(2)) {
                    EffectPlayer.spawn((short) 1, 0, this.targetX + MathUtil.randomNonZero(5), (this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) + MathUtil.randomNonZero(5), this.facing, this.effectLayer);
                }
                EffectPlayer.spawn((short) 9, 0, this.targetX, this.targetY, this.facing, this.effectLayer);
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
            EffectPlayer.spawn((short) 8, 0, this.targetX, this.targetY, this.facing, this.effectLayer);
            // The particle starts at patternOffsets[4][0] ahead of posX and 30 below startY. It
            // moves 10 per tick toward facing 2's side (+10) or otherwise -10, and lives 12 ticks.
            Particle particle = new Particle(this.posX + patternOffsets[4][0], this.startY + 30);
            particle.velX = -10;
            if (this.facing == 2) {
                particle.velX = 10;
            }
            particle.lifetime = 12;
            this.projectileSpawner.add(particle);
        }
        if (this.tickCount == 13) {
            updateCameraTarget(1, 6, 12, false);
            int xOff = -10;
            if (this.facing == 2) {
                xOff = 10;
            }
            // The line's end is xOff * 12 = ±120 from its start, matching velX 10 times lifetime
            // 12 and the same sign.
            EffectPlayer.spawn((short) 62, 0, this.posX + patternOffsets[4][0], this.startY + 30, this.posX + patternOffsets[4][0] + (xOff * 12), this.startY + 30, this.facing, this.effectLayer);
        }
        int i = 0;
        while (i < this.projectileSpawner.size()) {
            Particle particle2 = (Particle) this.projectileSpawner.get(i);
            particle2.update();
            // Frame flickers between 0 and 1 until the last two ticks of life, then shows 2. With
            // lifetime 12, elapsed 10 and 11 show frame 2.
            if (particle2.elapsed < particle2.lifetime - 2) {
                particle2.frame = MathUtil.randomIndex(2);
            } else {
                particle2.frame = 2;
            }
            if (this.tickCount % 3 == 0) {
                EffectPlayer.spawn((short) 59, 0, particle2.posX, particle2.posY, this.facing, this.effectLayer);
            }
            if (particle2.elapsed >= particle2.lifetime) {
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
        // canAct(3) ends the sequence early. Behavior is turned back on only when canAct(1) is
        // false. onEnd does not return, so the rest of this tick still runs.
        if ((this.tickCount >= this.duration && this.projectileSpawner.size() == 0) || canAct(3)) {
            if (!canAct(1) && this.selfEntity.behavior != null) {
                this.selfEntity.behavior.setEnabled(true);
            }
            onEnd();
        }
        if (this.tickCount == 2) {
            updateCameraTarget(3, 5, 10, false);
            // The caster hides and its behavior stays disabled until the phase 2 shot lands or the
            // sequence ends.
            this.selfEntity.invisible = true;
            if (this.selfEntity.behavior != null) {
                this.selfEntity.behavior.setEnabled(false);
            }
            Effect eff = new Effect();
            int i = this.playerEntity.posX - this.posX;
            int i2 = this.playerEntity.posY - (this.playerEntity.bodyHeight / 2);
            int dx = i;
            int dy = i2 - this.startY;
            eff.target = this.playerEntity;
            Effect eff2 = computeVelocity(dx, dy, eff);
            eff2.phase = 0;
            eff2.kind = this.facing;
            this.projectileSpawner.add(eff2);
        }
        // phases 0 and 1 fly at the player, phase 2 flies back to the caster
        int i3 = 0;
        // Each Effect here moves through phases. Phase 0 is swapped at elapsed 8 for a phase 1
        // shot re-aimed from its current point. Phase 1 is swapped at elapsed 22 for a phase 2
        // shot back to (posX, startY). Phase 2 ends the sequence when it arrives.
        while (i3 < this.projectileSpawner.size()) {
            Effect eff3 = (Effect) this.projectileSpawner.get(i3);
            eff3.update();
            if (eff3.elapsed >= eff3.duration) {
                if (eff3.phase == 2) {
                    // Only a finished phase 2 shot shows the caster again and re-enables its
                    // behavior, undoing what tick 2 did.
                    this.selfEntity.invisible = false;
                    if (this.selfEntity.behavior != null) {
                        this.selfEntity.behavior.setEnabled(true);
                    }
                    this.projectileSpawner.remove(eff3);
                    i3--;
                } else if (eff3.elapsed == eff3.duration) {
                    EffectPlayer.spawn((short) 8, 0, this.targetX, this.targetY, this.facing, this.effectLayer);
                    setAttackState(1, this.playerEntity);
                }
            }
            if (eff3.phase == 0 && eff3.elapsed >= 8) {
                Effect eff4 = new Effect();
                int i4 = this.playerEntity.posX - eff3.startX;
                int i5 = this.playerEntity.posY - (this.playerEntity.bodyHeight / 2);
                int dx2 = i4;
                int dy2 = i5 - eff3.startY;
                eff4.target = this.playerEntity;
                Effect eff5 = computeVelocityAt(dx2, dy2, eff4, eff3.startX, eff3.startY, this.playerEntity.posX, this.playerEntity.posY - (this.playerEntity.bodyHeight / 2));
                eff5.phase = 1;
                // The return-leg phase 1 shot takes the kind opposite the caster's facing: facing
                // 0 gives 2, any other facing gives 0.
                eff5.kind = this.facing == 0 ? 2 : 0;
                this.projectileSpawner.add(eff5);
                this.projectileSpawner.remove(eff3);
                i3--;
            } else if (eff3.elapsed >= 22 && eff3.phase == 1) {
                // delayTicks is set to 20 each time a phase 1 shot turns back to the caster.
                this.delayTicks = 20;
                Effect eff6 = new Effect();
                Effect eff7 = computeVelocityAt(this.posX - eff3.startX, this.startY - eff3.startY, eff6, eff3.startX, eff3.startY, this.posX, this.startY);
                eff7.phase = 2;
                eff7.kind = this.facing;
                this.projectileSpawner.add(eff7);
                this.projectileSpawner.remove(eff3);
                i3--;
            }
            i3++;
        }
    }

    private void runPatternF() {
        if (this.tickCount == 6) {
            updateCameraTarget(3, 5, 10, false);
            EffectPlayer.spawn((short) 8, 0, this.targetX, this.targetY, this.facing, this.effectLayer);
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
        // Hop over ticks 10 to 15: heights 0, 10, 20, then 30, 20, 10, landing at tick 16. Unlike
        // the other patterns, this one returns right after onEnd.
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
                    // The effect sits two-thirds of the body up, then 10 lower. bodyHeight 50
                    // gives 16 << 1 = 32, so the effect is at posY - 32 + 10.
                    EffectPlayer.spawn((short) 25, 0, this.playerEntity.posX, (this.playerEntity.posY - ((this.playerEntity.bodyHeight / 3) << 1)) + 10, this.facing, this.effectLayer);
                }
                this.selfEntity.jumpHeight = 0;
                this.selfEntity.velX = 0;
                setAttackState(1, this.playerEntity);
            }
        }
        if (this.tickCount == 18) {
            EffectPlayer.spawn((short) 30, 0, this.posX, this.startY + 10, 200, this.facing, this.effectLayer);
        }
        if (this.tickCount == 26) {
            if (!canAct(2)) {
                updateCameraTarget(2, 5, 10, false);
                EffectPlayer.spawn((short) 25, 0, this.playerEntity.posX, (this.playerEntity.posY - ((this.playerEntity.bodyHeight / 3) << 1)) + 5, this.facing, this.effectLayer);
            }
            this.selfEntity.jumpHeight = 0;
            this.selfEntity.velX = 0;
            setAttackState(1, this.playerEntity);
        }
    }

    private void runPatternH() {
        if ((this.tickCount == 12 || this.tickCount == 27) && !canAct(2)) {
            updateCameraTarget(2, 5, 10, false);
            EffectPlayer.spawn((short) 25, 0, this.playerEntity.posX, (this.playerEntity.posY - ((this.playerEntity.bodyHeight / 3) << 1)) + 10, this.facing, this.effectLayer);
            setAttackState(0, this.playerEntity);
        }
        if (this.tickCount == 15) {
            EffectPlayer.spawn((short) 30, 0, this.posX, this.startY, 300, this.facing, this.effectLayer);
        }
        if (this.tickCount >= this.duration && this.projectileSpawner.size() == 0) {
            onEnd();
        }
    }

    private void runShotLoop() {
        // Shots fire every 4 ticks from tick 10 to duration. Multiples of 8 take the next Drop
        // while any remain. Other ticks, and all ticks once drops run out, send two untargeted
        // shots 120 ±30 ahead with ±50 vertical spread.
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
                    CombatEntity tgt = CombatEntity.findEntity((int) entity.entityId, entity.kind);
                    if (tgt != null) {
                        Effect ef = new Effect();
                        int i2 = tgt.posX - this.posX;
                        int i3 = tgt.posY - (tgt.bodyHeight / 2);
                        int dx2 = i2;
                        int dy = i3 - this.startY;
                        ef.target = tgt;
                        Effect effv = computeVelocity(dx2, dy, ef);
                        this.projectileSpawner.add(effv);
                    }
                }
                // The camera call runs even when the Drop is null or its entity is missing.
                updateCameraTarget(3, 5, 10, false);
            }
        }
        int i4 = 0;
        while (i4 < this.projectileSpawner.size()) {
            Effect ef2 = (Effect) this.projectileSpawner.get(i4);
            ef2.update();
            if (ef2.elapsed >= ef2.duration) {
                EffectPlayer.spawn((short) 61, 0, ef2.startX, ef2.startY, this.facing, this.effectLayer);
                // Untargeted shots have a null target and only show effect 61 on arrival.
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
        // Three shots at ticks 10, 14 and 18, each skipped while canAct(2). Each landing sets the
        // attack state only when randomIndex(3) is 0.
        if ((this.tickCount == 10 || this.tickCount == 14 || this.tickCount == 18) && !canAct(2)) {
            Effect eff = new Effect();
            Effect eff2 = computeVelocity(this.playerEntity.posX - this.posX, (this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) - this.startY, eff);
            this.projectileSpawner.add(eff2);
        }
        int i = 0;
        while (i < this.projectileSpawner.size()) {
            Effect eff3 = (Effect) this.projectileSpawner.get(i);
            eff3.update();
            if (eff3.elapsed >= eff3.duration) {
                EffectPlayer.spawn((short) 61, 0, eff3.startX, eff3.startY, this.facing, this.effectLayer);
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
        // A single shot leaves 4 ticks before the end.
        if (this.tickCount == this.duration - 4 && !canAct(2)) {
            Effect eff = new Effect();
            Effect eff2 = computeVelocity(this.playerEntity.posX - this.posX, (this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) - this.startY, eff);
            this.projectileSpawner.add(eff2);
        }
        int i = 0;
        while (i < this.projectileSpawner.size()) {
            Effect eff3 = (Effect) this.projectileSpawner.get(i);
            eff3.update();
            // formId 150 gives kind 1, 113 gives 0, and anything else gives 2. Kinds 0 and 1
            // choose the variant of effect 60, while kind 2 swaps it for effects 34 and 87.
            int kind = 0;
            if (this.formId == 150) {
                kind = 1;
            } else if (this.formId != 113) {
                kind = 2;
            }
            if (eff3.elapsed >= eff3.duration) {
                if (kind < 2) {
                    EffectPlayer.spawn((short) 60, kind, eff3.startX, eff3.startY, this.facing, this.effectLayer);
                } else {
                    EffectPlayer.spawn((short) 34, 0, eff3.startX, eff3.startY, this.facing, this.effectLayer);
                    EffectPlayer.spawn((short) 87, this.aimIndex, eff3.startX, eff3.startY, this.facing, this.effectLayer);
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
        // Hits land on ticks 0, 3, 6 and 9.
        if (this.tickCount < 10 && this.tickCount % 3 == 0) {
            setAttackState(0, this.playerEntity);
            EffectPlayer.spawn((short) 1, 0, this.targetX + MathUtil.randomNonZero(15), this.targetY + MathUtil.randomNonZero(15), this.facing, this.effectLayer);
            updateCameraTarget(3, 5, 10, false);
        }
        if (this.tickCount >= this.duration) {
            onEnd();
        }
    }

    /**
     * This pattern does not add particles. It reshapes those already in projectileSpawner and
     * never removes them.
     */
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
                    // Particles are placed 20 ahead of the sprite (facing 0 is +x) or at posX when
                    // canAct(1) is true. They stack 4 apart downward from 28 above posY.
                    if (this.facing == 0) {
                        p2.posX = this.selfEntity.posX + 20;
                    } else {
                        p2.posX = this.selfEntity.posX - 20;
                    }
                } else {
                    p2.posX = this.posX;
                }
                p2.posY = (this.selfEntity.posY - 28) + (i2 * 4);
                p2.velX = this.velocityX;
            }
        }
        int i3 = 0;
        while (i3 < this.projectileSpawner.size()) {
            Particle p3 = (Particle) this.projectileSpawner.get(i3);
            p3.update();
            // Only the first particle checks for a hit, every 4th tick, and only within 30 of the
            // player on x.
            if (!canAct(2) && i3 == 0 && this.tickCount % 4 == 0 && MathUtil.abs(p3.posX - this.playerEntity.posX) < 30) {
                EffectPlayer.spawn((short) 1, 0, this.playerEntity.posX + MathUtil.randomNonZero(5), (this.playerEntity.posY - (this.playerEntity.bodyHeight / 2)) + MathUtil.randomNonZero(5), this.facing, this.effectLayer);
                setAttackState(0, this.playerEntity);
            }
            i3++;
        }
        if (this.tickCount >= this.duration) {
            if (!canAct(1)) {
                // canAttack and velX are restored only when canAct(1) is false.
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
        // The condition > 10 with % 4 == 0 makes shots start at tick 12. One Drop is consumed per
        // shot. After the drops run out, shots go to the player ±30, and only when canAct(2) is
        // false. Shots live in sideSpawner here.
        if (this.tickCount > 10 && this.tickCount < this.duration && this.tickCount % 4 == 0) {
            if (this.comboIndex < this.randomSource.size()) {
                Drop id = (Drop) this.randomSource.get(this.comboIndex);
                this.comboIndex++;
                if (id != null) {
                    CombatEntity tgt = CombatEntity.findEntity((int) id.entityId, id.kind);
                    Effect eff = new Effect();
                    Effect eff2 = computeVelocity(tgt.posX - this.posX, (tgt.posY - (tgt.bodyHeight / 2)) - this.startY, eff);
                    eff2.phase = MathUtil.randomIndex(3);
                    eff2.target = tgt;
                    this.sideSpawner.add(eff2);
                }
            } else if (!canAct(2)) {
                Effect eff3 = new Effect();
                Effect eff4 = computeVelocity((this.playerEntity.posX + MathUtil.randomNonZero(30)) - this.posX, (this.playerEntity.posY + MathUtil.randomNonZero(30)) - (this.playerEntity.bodyHeight / 2) - this.startY, eff3);
                eff4.phase = MathUtil.randomIndex(3);
                this.sideSpawner.add(eff4);
            }
        }
        int i = 0;
        while (i < this.sideSpawner.size()) {
            Effect effv = (Effect) this.sideSpawner.get(i);
            effv.update();
            if (effv.elapsed >= effv.duration) {
                // A targeted shot shows effect 55 on the target's mid-body and passes along its
                // animTimer and deathTimer. Untargeted shots use their own position.
                if (effv.target != null) {
                    EffectPlayer.spawn((short) 55, 0, effv.target.posX, effv.target.posY - (effv.target.bodyHeight / 2), effv.target.animTimer, effv.target.deathTimer, this.facing, this.effectLayer);
                } else {
                    EffectPlayer.spawn((short) 55, 0, effv.startX, effv.startY, this.facing, this.effectLayer);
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
}
