package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

// Per-frame update and drawing of attack animations and their hit effects.
public final class ActorSprite extends BossAttackController {

    /** Moves beside the target on set frames, strikes it, then returns to the start position. */
    private void updateHitFrames() {
        // Hidden during ticks 4 to 8, 19 to 23 and 35 to 39; the position jumps on ticks 6, 21 and
        // 37 fall inside these windows.
        if ((this.tickCount < 4 || this.tickCount > 8) && (this.tickCount < 19 || this.tickCount > 23) && (this.tickCount < 35 || this.tickCount > 39)) {
            if (!this.canAct(1)) {
                this.selfEntity.hidden = false;
            }
        } else if (!this.canAct(1)) {
            this.selfEntity.hidden = true;
        }

        // First jump: facing 0 puts the entity 25 to the right of the target, otherwise 25 to the
        // left.
        if (this.tickCount == 6 && !this.canAct(3)) {
            int spawnX = this.playerEntity.x - 25;
            if (this.facing == 0) {
                spawnX = this.playerEntity.x + 25;
            }

            this.selfEntity.x = spawnX;
            this.selfEntity.y = this.playerEntity.y;
            this.selfEntity.direction = this.facing;
        }

        // Second jump: the opposite side of the target, turned the other way.
        if (this.tickCount == 21 && !this.canAct(3)) {
            int spawnX = this.playerEntity.x + 25;
            if (this.facing == 0) {
                spawnX = this.playerEntity.x - 25;
            }

            this.selfEntity.x = spawnX;
            this.selfEntity.y = this.playerEntity.y;
            this.selfEntity.direction = this.facing == 0 ? 2 : 0;
        }

        if (this.tickCount == 37 && !this.canAct(1)) {
            this.selfEntity.x = this.posX;
            this.selfEntity.y = this.posY;
            this.selfEntity.direction = this.facing;
        }

        // Strikes land on ticks 11, 15, 25 and 29, and only while the target has a positive
        // height.
        if (this.playerEntity != null && this.playerEntity.height > 0 && (this.tickCount == 11 || this.tickCount == 15 || this.tickCount == 25 || this.tickCount == 29) && !this.canAct(3)) {
            if (this.selfEntity.height > 0) {
                int effectX = 30;
                if (this.selfEntity.direction == 0) {
                    effectX = -30;
                }

                // (height / 3 << 1) is two thirds of the height in whole thirds: a height of 60
                // gives 40, so the effect sits 30 above the feet after the +10.
                EffectPlayer.spawnEffect((short) 36, 0, this.selfEntity.x + effectX, this.selfEntity.y - this.selfEntity.elevation - (this.selfEntity.height / 3 << 1) + 10, this.facing, this.effectLayer);
            }

            // The hit lands at a random height in the lower three quarters of the target: a height
            // of 40 gives 0 to 30, then 10 more up.
            EffectPlayer.spawnEffect((short) 4, 0, this.playerEntity.x + MathUtil.randomSigned(15), this.playerEntity.y - MathUtil.randomRange(0, this.playerEntity.height / 4 * 3) - 10, this.facing, this.effectLayer);
            this.maybeShake(5, 5, 10, true);
        }

        // Ending always puts a visible entity back at the start position, even if the end falls
        // between jumps.
        if (this.tickCount >= this.duration) {
            if (!this.canAct(1)) {
                this.selfEntity.x = this.posX;
                this.selfEntity.y = this.posY;
                this.selfEntity.direction = this.facing;
            }

            this.onEnd();
        }
    }

    /** Hits every team-0 entity within 60 of this entity on the first frame. */
    private void updateTargetedShot() {
        if (this.tickCount == 1 && !this.canAct(1)) {
            for (int targetIndex = 0; targetIndex < EffectPlayer.entities.size(); ++targetIndex) {
                CombatEntity nearbyEntity;
                // The range check is inclusive: an entity exactly 60 away is hit.
                if ((nearbyEntity = (CombatEntity)EffectPlayer.entities.get(targetIndex)).team == 0 && CombatEntity.distance(nearbyEntity.x, nearbyEntity.y, this.selfEntity.x, this.selfEntity.y) <= 60) {
                    this.setAttackState(-1, nearbyEntity);
                    EffectPlayer.spawnEffect((short) 3, 0, nearbyEntity.x, nearbyEntity.y - nearbyEntity.height / 2, this.facing, this.effectLayer);
                }
            }
        }

        if (this.tickCount >= this.duration) {
            this.onEnd();
        }
    }

    /** Aims at the target and launches a shot that hits shortly before the end. */
    private void updateChargeAttack() {
        // Ends as soon as canAct(2) is true, before any aiming or hit on this frame.
        if (this.tickCount >= this.duration || this.canAct(2)) {
            this.onEnd();
            return;
        }

        if (this.tickCount == 15) {
            this.targetX = this.playerEntity.x;
            this.targetY = this.playerEntity.y - this.playerEntity.height / 2;
            // The launch point moves 30 forward along the current facing and 6 up.
            this.posY -= 6;
            if (this.facing == 0) {
                this.posX -= 30;
            } else {
                this.posX += 30;
            }

            // Speed is fixed at 12 horizontally and 2 vertically; only the sign follows the
            // target.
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
            EffectPlayer.spawnEffect((short) 57, 0, this.posX, this.posY, this.facing, this.effectLayer);
            this.maybeShake(5, 5, 10, true);
        }

        // The hit is timed by duration, not by the shot's travel.
        if (this.tickCount == this.duration - 5) {
            this.setAttackState(2, this.playerEntity);
            EffectPlayer.spawnEffect((short) 4, 2, this.playerEntity.x + MathUtil.randomSigned(12), this.playerEntity.y - this.playerEntity.height / 2 + MathUtil.randomSigned(12), this.facing, this.effectLayer);
        }
    }

    /** Spawns a projectile every 12 frames and advances the live ones. */
    private void updateProjectiles() {
        Particle projectile;
        // The first projectile spawns on tick 24, then every 12 ticks.
        if (this.tickCount > 12 && this.tickCount % 12 == 0) {
            (projectile = new Particle()).offsetX = this.spacing * 15;
            if (!this.canAct(1)) {
                projectile.y = this.selfEntity.y;
                projectile.x = this.selfEntity.x + projectile.offsetX;
            } else {
                projectile.y = this.posY;
                projectile.x = this.posX + projectile.offsetX;
            }

            this.projectileSpawner.add(projectile);
        }

        for(int projIndex = 0; projIndex < this.projectileSpawner.size(); ++projIndex) {
            (projectile = (Particle)this.projectileSpawner.get(projIndex)).update();
            // Once age passes 6, stage rises by one per frame, so a projectile is removed three
            // frames later.
            if (projectile.age > 6) {
                ++projectile.stage;
            }

            if (projectile.stage >= 3) {
                this.projectileSpawner.remove(projectile);
                // Step the index back after removal so the entry that moved into this slot is not
                // skipped.
                --projIndex;
            }
        }

        // This pattern ends by elapsed game time, not by tickCount.
        if (Game.currentTime - this.startTime >= this.phaseCounter) {
            this.onEnd();
        }
    }

    /** Repeatedly switches sides around the target, striking it twice per ten frames. */
    private void updateSpecialMove() {
        if (this.tickCount >= this.duration || this.canAct(3)) {
            if (!this.canAct(1)) {
                this.selfEntity.hidden = false;
            }

            this.onEnd();
            return;
        }

        // Hidden on ticks 10, 11, 20, 21, 30 and 31, covering the side switches.
        if ((this.tickCount % 10 > 9 || this.tickCount % 10 <= 1) && this.tickCount > 5 && this.tickCount < 35) {
            this.selfEntity.hidden = true;
        } else {
            this.selfEntity.hidden = false;
        }

        // Tick 10 uses the current side; ticks 20 and 30 switch to the other side first.
        if (this.tickCount == 10 || this.tickCount == 20 || this.tickCount == 30) {
            if (this.tickCount > 10) {
                this.toggleDirection();
                this.spacing = -1;
                if (this.facing == 2) {
                    this.spacing = 1;
                }

                this.selfEntity.direction = this.facing;
            }

            // spacing 1 (facing 2) places the entity 30 left of the target; spacing -1 places it
            // 30 to the right.
            this.selfEntity.x = this.playerEntity.x - this.spacing * 30;
            this.selfEntity.y = this.playerEntity.y;
        }

        // Six strikes in all: ticks 12, 17, 22, 27, 32 and 37.
        if (this.tickCount < 40 && this.tickCount >= 10 && (this.tickCount % 10 == 2 || this.tickCount % 10 == 7)) {
            this.maybeShake(5, 5, 10, true);
            EffectPlayer.spawnEffect((short) 36, 0, this.selfEntity.x + this.spacing * 25, this.selfEntity.y - this.selfEntity.elevation - (this.selfEntity.height / 3 << 1) + 10, this.facing, this.effectLayer);
            EffectPlayer.spawnEffect((short) 25, 0, this.playerEntity.x - this.spacing * 5, this.playerEntity.y - this.playerEntity.height / 2 + MathUtil.randomSigned(10), this.facing, this.effectLayer);
            this.setAttackState(0, this.playerEntity);
        }

        // Returns hidden to the start position; the end branch shows it again when canAct(1) is
        // false.
        if (this.tickCount == 42) {
            this.selfEntity.hidden = true;
            this.toggleDirection();
            this.spacing = -1;
            if (this.facing == 2) {
                this.spacing = 1;
            }

            this.selfEntity.direction = this.facing;
            this.selfEntity.x = this.posX;
            this.selfEntity.y = this.posY;
        }
    }

    /** Strikes the target, lifts it into the air and slams it back down. */
    private void updateDiveAttack2() {
        // knockbackX is reset here as well, in case the attack ends while the target is being
        // pushed.
        if (this.tickCount >= this.duration || this.canAct(3)) {
            if (!this.canAct(3)) {
                this.selfEntity.hidden = false;
                this.playerEntity.knockbackX = 0;
            }

            this.onEnd();
            return;
        }

        if (this.tickCount == 10) {
            this.selfEntity.x = this.playerEntity.x - this.spacing * 30;
            this.selfEntity.y = this.playerEntity.y;
        }

        if (this.tickCount == 12 || this.tickCount == 17) {
            EffectPlayer.spawnEffect((short) 36, 0, this.selfEntity.x + this.spacing * 25, this.selfEntity.y - this.selfEntity.elevation - (this.selfEntity.height / 3 << 1) + 10, this.facing, this.effectLayer);
            EffectPlayer.spawnEffect((short) 25, 0, this.playerEntity.x - this.spacing * 5, this.playerEntity.y - this.playerEntity.height / 2 + MathUtil.randomSigned(10), this.facing, this.effectLayer);
        }

        if (this.tickCount == 20) {
            this.moveDeltaY = 35;
            this.selfEntity.hidden = true;
        }

        // Lift phase: elevation takes savedY before the step is added, so it trails by one frame;
        // the steps shrink 35, 30, 25, 20, 15, 10, 5, 0. From tick 27 the block below runs later
        // in the same frame and pins elevation at 105.
        if (this.tickCount >= 20 && this.tickCount <= 27) {
            this.playerEntity.elevation = this.savedY;
            this.savedY += this.moveDeltaY;
            if (this.moveDeltaY > 0) {
                this.moveDeltaY -= 5;
            }

            this.setAttackState(-1, this.playerEntity);
        }

        if (this.tickCount == 25) {
            this.selfEntity.hidden = false;
        }

        if (this.tickCount == 23) {
            // Reappears 105 above the ground on the other side of the target.
            this.selfEntity.elevation = 105;
            this.toggleDirection();
            this.spacing = -1;
            if (this.facing == 2) {
                this.spacing = 1;
            }

            this.selfEntity.direction = this.facing;
            this.selfEntity.x = this.playerEntity.x - this.spacing * 30;
            EffectPlayer.spawnEffect((short) 30, 0, this.selfEntity.x - this.spacing * 5, this.selfEntity.y - this.selfEntity.height / 2 - this.selfEntity.elevation, 400, this.facing, this.effectLayer);
        }

        // Holds both in the air at 105 until the slam on tick 40; this block must stay after the
        // lift block so its value wins on overlapping ticks.
        if (this.tickCount >= 23 && this.tickCount <= 40) {
            this.selfEntity.elevation = 105;
            if (this.tickCount >= 27) {
                this.playerEntity.elevation = 105;
            }

            this.setAttackState(-1, this.playerEntity);
        }

        if (this.tickCount == 40) {
            this.maybeShake(5, 5, 10, true);
            EffectPlayer.spawnEffect((short) 36, 0, this.selfEntity.x + this.spacing * 25, this.selfEntity.y - this.selfEntity.elevation - (this.selfEntity.height / 3 << 1) + 10, this.facing, this.effectLayer);
            EffectPlayer.spawnEffect((short) 35, 0, this.playerEntity.x - this.spacing * 5, this.playerEntity.y - this.playerEntity.elevation - this.playerEntity.height / 2, this.facing, this.effectLayer);
            this.moveDeltaY = 10;
            this.savedY = 120;
        }

        // Fall from the slam height: savedY starts at 120 and drops by 10, 15, 20, 25, 30, 35 on
        // ticks 41 to 46, giving 110, 95, 75, 50, 20 and -15, so the last frame is clamped to 0.
        if (this.tickCount >= 41 && this.tickCount <= 46) {
            this.savedY -= this.moveDeltaY;
            this.playerEntity.elevation = this.savedY;
            this.moveDeltaY += 5;
            if (this.playerEntity.elevation < 0) {
                this.playerEntity.elevation = 0;
            }

            // The target is pushed 15 per frame along spacing while it falls.
            this.playerEntity.knockbackX = this.spacing * 15;
            this.selfEntity.updatePosition();
        }

        if (this.tickCount > 47) {
            this.playerEntity.knockbackX = 0;
        }
    }

    private void renderAuraFrames(Graphics2 graphics) {
        if (this.tickCount >= 15 && this.tickCount <= 20) {
            // Ticks 15 to 20 give frames 1, 1, 2, 2, 2, 3; ticks 25 to 30 give frames 0, 0, 0, 1,
            // 1, 1.
            this.actionButtonOne.drawFrame((this.tickCount - 11) / 3, this.selfEntity.x + this.anchorX, this.selfEntity.y + this.anchorY, this.facing, 3, graphics);
        } else if (this.tickCount >= 25 && this.tickCount <= 30) {
            this.actionButtonOne.drawFrame((this.tickCount - 25) / 3, this.selfEntity.x + this.anchorX, this.selfEntity.y + this.anchorY + 10, this.facing, 3, graphics);
        }
    }

    private void renderMarker(Graphics2 graphics) {
        if (this.tickCount > 10 && this.tickCount < 18) {
            int markerX = this.posX + this.patternOffsets[1][0];
            int markerY = this.posY + this.patternOffsets[1][1];
            int markerFrame = 1;
            // Ticks 11 and 12 use the first offset row and frame 0; ticks 13 to 17 use the second
            // row and frame 1, so patternOffsets needs two rows of two.
            if (this.tickCount < 13) {
                markerX = this.posX + this.patternOffsets[0][0];
                markerY = this.posY + this.patternOffsets[0][1];
                markerFrame = 0;
            }

            this.actionButtonOne.drawFrame(markerFrame, markerX, markerY, this.facing, 3, graphics);
        }
    }

    private void renderActors(Graphics2 graphics) {
        int frameX;
        int frameY;
        if (this.tickCount < this.duration) {
            frameX = this.baseX;
            // Frames run 0, 0, 1, 1 on ticks 0 to 3, hold on 2 from 4 to 16, then count down 5, 4,
            // 3, 2, 1, 0 over ticks 17 to 22.
            frameY = this.tickCount / 2;
            if (this.tickCount > 16) {
                frameY = 22 - this.tickCount;
                if (this.tickCount > 20) {
                    frameX = this.baseX + (this.offsetX << 1);
                } else if (this.tickCount > 18) {
                    frameX = this.baseX + this.offsetX;
                }
            } else if (this.tickCount >= 4) {
                frameY = 2;
            }

            // Frame 2 is always replaced by 3 here; the wave version below keeps it.
            if (frameY == 2) {
                frameY = 3;
            }

            // Ticks 10 to 12 shift by one offsetX; 19 to 20 by one and after 20 by two.
            if (this.tickCount >= 10 && this.tickCount <= 12) {
                frameX = this.baseX + this.offsetX;
            }

            this.actionButtonOne.drawFrame(frameY, frameX, this.posY, this.facing, 3, graphics);
        }

        int projIndex;
        Effect projEffect;
        for(projIndex = 0; projIndex < this.projectileSpawner.size(); ++projIndex) {
            projEffect = (Effect)this.projectileSpawner.get(projIndex);
            this.secondarySprite.drawFrame(0, projEffect.x, projEffect.y, this.facing, 3, graphics);
        }

        for(projIndex = 0; projIndex < this.sideSpawner.size(); ++projIndex) {
            projEffect = (Effect)this.sideSpawner.get(projIndex);
            // The modulo keeps the frame index inside the sprite's frame count.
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

            this.actionButtonOne.drawFrame(frameY, frameX, this.posY, this.facing, 3, graphics);
        }

        int projIndex;
        Effect projEffect;
        for(projIndex = 0; projIndex < this.projectileSpawner.size(); ++projIndex) {
            projEffect = (Effect)this.projectileSpawner.get(projIndex);
            this.drawEquipped(graphics, this.secondarySprite, projEffect.frameOffset, projEffect.x, projEffect.y);
        }
    }

    private void renderSlashEffects(Graphics2 graphics) {
        int centerWidth = 0;
        int centerHeight = 5;
        // Before tick 28 the beam has no extra length; tick 28 adds 5 and lifts the sprite 6;
        // later ticks add 10.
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
            // Three bands 14, 12 and 8 high, centred on anchorY and drawn wide to narrow, so each
            // narrower band sits on top. Facing 2 grows right from the anchor, otherwise the band
            // ends at the anchor and grows left.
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
                // Mirrors the horizontal offset when facing 2.
                centerHeight = -centerHeight;
            }

            int frameIndex = 0;
            // Frame 2 before tick 16, frame 1 on ticks 16 and 17, frame 0 afterwards.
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
            // Alternates frames 1 and 2 every two ticks; frame 0 outside ticks 2 to 9 here and
            // after tick 46 below.
            int auraFrame = 1 + this.tickCount / 2 % 2;
            if (this.tickCount < 2 || this.tickCount > 9) {
                auraFrame = 0;
            }

            this.actionButtonOne.drawFrame(auraFrame, this.posX, this.posY, this.facing, 17, graphics);
        }

        if (this.tickCount > 40) {
            int auraFrame = 1 + this.tickCount / 2 % 2;
            if (this.tickCount > 46) {
                auraFrame = 0;
            }

            this.actionButtonOne.drawFrame(auraFrame, this.posX, this.posY, this.facing, 17, graphics);
        }
    }

    private void renderSecondaryActors(Graphics2 graphics) {
        Particle particle;
        for(int particleIndex = 0; particleIndex < this.sideSpawner.size(); ++particleIndex) {
            particle = (Particle)this.sideSpawner.get(particleIndex);
            // The first three ages play the sprite backwards (2, 1, 0) before the entity copy is
            // drawn.
            if (particle.age < 3) {
                this.tertiarySprite.drawFrame(2 - particle.age, particle.x, particle.y, this.facing, 33, graphics);
            } else {
                this.selfEntity.drawAt(graphics, particle.x, particle.y, this.selfEntity.animFrame, this.selfEntity.direction);
            }

            int effectX = -20;
            if (this.facing == 2) {
                effectX = 20;
            }

            if (this.tickCount > 20) {
                // attackStyle is the frame divisor here and must be nonzero.
                this.actionButtonOne.drawFrame(this.tickCount / this.attackStyle % this.actionButtonOne.frameCount, particle.x + effectX, particle.y - this.selfEntity.height / 2, this.facing, 3, graphics);
            }
        }

        if (this.tickCount > 20) {
            this.actionButtonOne.drawFrame(this.tickCount / this.attackStyle % this.actionButtonOne.frameCount, this.posX, this.posY, this.facing, 3, graphics);
        }
    }

    private void renderBurst(Graphics2 graphics) {
        if (this.selfEntity != null) {
            if (this.tickCount == 1) {
                this.secondarySprite.drawFrame(0, this.posX, this.posY + this.selfEntity.height / 2, this.facing, 33, graphics);
            }

            if (this.tickCount >= 9 && this.tickCount <= 11 || this.tickCount > 25 && this.tickCount < 33) {
                int bulletX = 16;
                if (this.facing == 0) {
                    bulletX = -16;
                }

                this.actionButtonOne.drawFrame(2, this.selfEntity.x + bulletX, this.selfEntity.y - this.selfEntity.height / 2 + 2, this.facing, 3, graphics);
            }
        }

        if (this.tickCount >= 12 && this.tickCount <= 15) {
            // Ticks 12 to 15 and 17 to 20 each show frames 0, 0, 1, 1.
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
            this.actionButtonOne.drawFrame((this.tickCount - 4) / this.attackStyle % this.actionButtonOne.frameCount, this.posX - this.offsetX, this.posY, this.facing, 3, graphics);
        }

        // Types 49 and 50 draw from projectileSpawner; every other type draws the aura and
        // sideSpawner.
        if (this.typeId != 49 && this.typeId != 50) {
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

                // frameOffset shifts each projectile's animation so they do not play in step.
                this.tertiarySprite.drawFrame((projEffect.frame + projEffect.frameOffset) % this.tertiarySprite.frameCount, projEffect.x, projEffect.y, this.facing, 3, graphics);
            }

        }
    }

    private void renderIntro(Graphics2 graphics) {
        int frameCount = 2;
        // Also writes attackStyle, which the other draws read as their frame divisor.
        this.attackStyle = 4;
        // Up to tick 40 the first two frames loop every four ticks; afterwards the whole strip
        // loops every two.
        if (this.tickCount > 40) {
            frameCount = this.actionButtonOne.frameCount;
            this.attackStyle = 2;
        }

        this.actionButtonOne.drawFrame(this.tickCount / this.attackStyle % frameCount, this.selfEntity.x, this.selfEntity.y - this.selfEntity.height / 2, this.facing, 3, graphics);
    }

    private void renderCharging(Graphics2 graphics) {
        int frameCount = 3;
        if (this.tickCount > 20) {
            frameCount = this.actionButtonOne.frameCount;
        }

        this.actionButtonOne.drawFrame(this.tickCount / 2 % frameCount, this.selfEntity.x, this.selfEntity.y, this.facing, 3, graphics);

        for(int projIndex = 0; projIndex < this.projectileSpawner.size(); ++projIndex) {
            Particle particle = (Particle)this.projectileSpawner.get(projIndex);
            // The frame alternates between stage and stage + 1 every three ages.
            this.secondarySprite.drawFrame(particle.stage + particle.age / 3 % 2, particle.x, particle.y, 0, 40, graphics);
            this.secondarySprite.drawFrame(particle.stage + particle.age / 3 % 2, particle.x, particle.y, 2, 36, graphics);
            this.secondarySprite.drawFrame(particle.stage + particle.age / 3 % 2, particle.x, particle.y, 1, 24, graphics);
            this.secondarySprite.drawFrame(particle.stage + particle.age / 3 % 2, particle.x, particle.y, 3, 0, graphics);
        }
    }

    private void faceTargetDirection() {
        // Only 0 and 2 are set: 2 when the target is to the right, otherwise 0.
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
        for(int localIndex = 0; localIndex < this.swapList.size(); ++localIndex) {
            Drop localDrop;
            if ((localDrop = (Drop)this.swapList.get(localIndex)) != null) {
                for (int remoteIndex = 0; remoteIndex < drops.size(); ++remoteIndex) {
                    Drop remoteDrop;
                    if ((remoteDrop = (Drop) drops.get(remoteIndex)) != null && localDrop.targetId == remoteDrop.targetId) {
                        if (Game.showDamageLog) {
                            Game.messageLog.addMessage(MessageType.damageLogTitle, "+DAM: ", new StringBuffer().append(localDrop.damage).toString(), (byte) 1, false);
                        }

                        // The damage log above prints the local damage before it is replaced here.
                        localDrop.damage = remoteDrop.damage;
                        // All three arrays are sized from the remote effectIds, so the remote
                        // effectParams and effectValues must be at least that long.
                        localDrop.effectIds = new int[remoteDrop.effectIds.length];
                        localDrop.effectParams = new int[remoteDrop.effectIds.length];
                        localDrop.effectValues = new int[remoteDrop.effectIds.length];

                        for (int statusIdx = 0; statusIdx < localDrop.effectIds.length; ++statusIdx) {
                            localDrop.effectIds[statusIdx] = remoteDrop.effectIds[statusIdx];
                            localDrop.effectParams[statusIdx] = remoteDrop.effectParams[statusIdx];
                            localDrop.effectValues[statusIdx] = remoteDrop.effectValues[statusIdx];
                        }
                        // Only the first remote entry with a matching target id is copied.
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
            if ((targetEntity = CombatEntity.findEntity((int) (hitData = (Drop) targets.get(i)).targetId, hitData.targetType)) == null) {
                // Targets that no longer resolve are dropped from the list itself; the index steps
                // back so the next entry is not skipped.
                targets.remove(hitData);
                --i;
            } else if (targetEntity.state != 4) {
                // hp is only ever lowered to the reported remaining value, never raised.
                if (hitData.remainingHp < targetEntity.hp) {
                    targetEntity.hp = hitData.remainingHp;
                }

                if (isShot) {
                    applyDamageEffects(hitData, targetEntity, attacker, attacker);
                    int hitEffectTint = 2;
                    String hitEffectText = new StringBuffer().append(hitData.damage).toString();
                    // Attacks from team 1 get tint 6 and a minus sign.
                    if (attacker.team == 1) {
                        hitEffectTint = 6;
                        hitEffectText = new StringBuffer("-").append(hitData.damage).toString();
                    }

                    if (attacker == EffectPlayer.hero && Game.showDamageLog) {
                        Game.messageLog.addMessage(MessageType.damageLogTitle, "+DAM: ", new StringBuffer().append(hitData.damage).toString(), (byte) 1, false);
                    }

                    if (attacker == EffectPlayer.hero || targetEntity == EffectPlayer.hero || !Game.hideOthersDamage) {
                        // Zero damage shows the miss text instead of a number.
                        if (hitData.damage == 0) {
                            EffectPlayer.showText(MessageType.missText, targetEntity.x, targetEntity.y - targetEntity.height, (byte) hitEffectTint);
                        } else {
                            EffectPlayer.showText(hitEffectText, targetEntity.x, targetEntity.y - targetEntity.height, (byte) hitEffectTint);
                        }
                    }

                    if (targetEntity.hp <= 0) {
                        targetEntity.onHit(attacker);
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
        // Does nothing if the hit, the target or the second entity is null.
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
                        target.addBullet((short)drop.effectIds[effectIndex], (short)drop.effectValues[effectIndex]);
                        break;
                    case 1021:
                    case 1022:
                        // 1021 spawns variant 1 and 1022 variant 0.
                        EffectPlayer.spawnEffect((short) 22, (byte) (drop.effectIds[effectIndex] == 1021 ? 1 : 0), target.x, target.y - target.height / 2, entity2.entityId, entity2.team, (byte) entity2.direction, entity3);
                        break;
                    case 1014:
                        EffectPlayer.spawnEffect((short) 23, 0, target.x, target.y - target.height / 2, entity2.x, entity2.y - entity2.height / 2, (byte) target.direction, entity3);
                        break;
                    case 1013:
                        EffectPlayer.spawnEffect((short) 21, 0, target.x, target.y - target.height / 2, (byte) target.direction, entity3);
                        break;
                    case 1010:
                        EffectPlayer.spawnEffect((short) 20, 0, target.x, target.y - target.height / 2, (byte) target.direction, entity3);
                        EffectPlayer.showText(MessageType.effectHitText, target.x, target.y - target.height + 8, (byte) 7);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /** Fills trajectoryPoints with eight points from the start to the end position. */
    private void buildTrajectory(int startX, int startY, int endX, int endY, int ctrlOffset1, int ctrlOffset2) {
        // The step is kept in thousandths so short spans still advance. For startX 0 and endX 100
        // the step is 12500 and the x values are 0, 12, 25, 37, 50, 62, 75, then 100.
        int stepX = (endX - startX) * 1000 / 8;
        int stepChange = MathUtil.abs(0);
        this.trajectoryPoints = new int[8][];
        int currentY = startY;

        for(int pointIndex = 0; pointIndex < this.trajectoryPoints.length - 1; ++pointIndex) {
            this.trajectoryPoints[pointIndex] = new int[2];
            this.trajectoryPoints[pointIndex][0] = startX + stepX * pointIndex / 1000;
            // Each y builds on the previous one, so y grows by ctrlOffset2 / 1000 per point: with
            // 5000 the points sit 5, 10, ..., 35 below startY before the last one is set to the
            // end.
            this.trajectoryPoints[pointIndex][1] = currentY + ctrlOffset2 / 1000;
            ctrlOffset2 += stepChange;
            currentY = this.trajectoryPoints[pointIndex][1];
        }

        // The last point is always set to the exact end position, whatever rounding gave the
        // earlier ones.
        this.trajectoryPoints[7][0] = endX;
        this.trajectoryPoints[7][1] = endY;
    }

    /** Switches this animation between facing right and left. */
    private void toggleDirection() {
        // Any value other than 2 becomes 2.
        this.facing = (byte)(this.facing == 2 ? 0 : 2);
    }

    /**
     * With a one-in-chance roll, sets a random screen shake between min and max;
     * with heroOnly set, only when this attack belongs to the local hero.
     */
    private void maybeShake(int chance, int min, int max, boolean heroOnly) {
        if ((!heroOnly || !this.canAct(1) && this.selfEntity == EffectPlayer.hero) && MathUtil.randomInt(chance) == 0) {
            Config.screenShake = MathUtil.randomRange(min, max);
        }

    }

}
