/*
 * A wild monster built on BattleUnit; each update() counts down timers, detects death, pops queued
 * skill targets, applies velocity, periodically reports its typeId to the server, and then runs
 * stepAi and stepAnimation. chase() and moveHorizontal() wander around the home point with state 0
 * (standing, zero velocity) and state 1 (moving). Queued SteeringBehavior entries in itemList are
 * walked to by moveVertical() and resolved through onSkillEnd/clearTarget. Death uses state 4:
 * onKilled sets a knockback that updateBlink plays out, and isControlled later calls onDeath to
 * respawn near home. Subtypes come from the shared static templates list.
 */
package game;

import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

/**
 * 野生怪物实体，包含游荡、追击、攻击、死亡、重生等行为逻辑
 */
public class Monster extends BattleUnit {
    public byte type;
    private long idleTicks2;
    public int moveDelay;
    public int maxFrames;
    public int frameCount;
    public int attackPower;
    public int sightRange = 24;
    public int chaseRange;
    public int attackRange2;
    private long retreatTimer;
    /**
     * Trail particles, aged and pruned by updateProjectiles2.
     */
    public ObjectList projectiles = new ObjectList();  // 移动粒子
    /**
     * Entries are treated as BossAi: updateEffects ticks them and draw renders them at the
     * monster's position.
     */
    private ObjectList effects = new ObjectList();
    /**
     * Timestamp of entering state 4; isControlled measures the respawn delay from it.
     */
    private long lastActiveTime;
    public int stuckCounter;
    private int bounceCount;
    public boolean hasTarget = false;

    public boolean pendingReset = false;
    public int maxWaitTime;               // 获取目标后的最长等待时间
    private long targetAcquiredTime;      // 拿到目标时的时间戳

    public static ObjectList templates;
    /**
     * Counts updates spent with hp <= 0 outside state 4; update() forces state 4 once it exceeds
     * 20.
     */
    private int idleCounter = 0;

    static {
        Static.regClass(19);
        cinitclone();
    }

    public Monster() {
    }

    public static void cinitclone() {
        templates = new ObjectList();
    }

    /**
     * Looks up the template by the count argument, not by typeId. A kind of 1 builds a Soldier and
     * any other kind builds a Boss; the method returns null when no template matches.
     */
    public static Monster create(short typeId, int x, int y, short count) {
        ItemDef template = Monster.getPart(count);
        if (template == null) return null;
        if (template.kind == 1) {
            return new Soldier(typeId, template.id, template.imageId, template.frameSetId, x, y, template.attributes, template.skillList, template);
        } else {
            return new Boss(typeId, template.id, template.imageId, template.frameSetId, x, y, template.attributes, template.skillList, template.variant, template.kind);
        }
    }

    /**
     * The target and the start point both begin at the spawn position, so the monster has nowhere
     * to walk at first; faction is fixed at 1.
     */
    public Monster(short typeId, int x, int y) {
        this.typeId = typeId;
        targetX = x;
        targetY = y;
        startX = x;
        startY = y;
        faction = 1;

    }

    public void update() {
        // Counts down to -1 and stops there, because onDeath sets -1 and the test is >= 0.
        if (resetTimer >= 0)
            --resetTimer;
        // Once the knockback has finished, the monster is held in state 4 and its time of entering
        // that state is recorded.
        if (knockDone && state != 4) {
            state = 4;
            lastActiveTime = Game.lastTickMillis;
        }
        if (statusEffect == null)
            acquireTarget();
        // This is a fallback path into state 4: with hp at 0 and no state change, the 21st such
        // update forces it.
        if (hp <= 0) {
            if (state != 4)
                ++idleCounter;
            if (idleCounter > 20) {
                state = 4;
                lastActiveTime = Game.lastTickMillis;
                idleCounter = 0;
            }
        }
        posX += velX;
        posY += velY;
        // Sends at most once per 20 frames and only when more than 5 whole seconds have passed
        // since flashUntil, which doubles as the last send time. Because of integer division, 5999
        // ms gives 5 and does not send, so at least 6000 ms is needed.
        if (!pinned && Game.frameCounter % 20 == 0 && (Game.lastTickMillis-flashUntil)/1000 >5) {
            flashUntil = Game.lastTickMillis;
            ServerSender.getInstance().sendIndexShort(typeId);
        }
        // The AI step runs after the position step, so decisions use the position this tick has
        // just produced.
        stepAi();
        stepAnimation();
        applyFrame(frameStep);
    }

    /**
     * Acts only while the monster is idle or moving. Within three unit sizes of the player, it
     * turns to face the player; within 24 px and idle, it sets targetX 24 px further from the
     * player's side.
     */
    public final void avoidPlayer() {
        if (state != 1 && state != 0) {
            return;
        }
        int dist = BattleUnit.distanceBetween(posX, posY, EffectPlayer.playerEntity.posX, EffectPlayer.playerEntity.posY);
        if (dist < Config.unitSize * 3) {
            if (posX < EffectPlayer.playerEntity.posX) {
                facing = 2;
            } else {
                facing = 0;
            }

        }

        if (dist < 24) {
            if (state == 0) {
                if (posX < EffectPlayer.playerEntity.posX) {
                    targetX = posX - 24;
                } else {
                    targetX = posX + 24;
                }
            }
        }

    }

    /**
     * Particles are removed once age/2 exceeds 2, that is at age 6; age 5 gives 2 and the particle
     * is kept. Decrementing i after a removal keeps the next element from being skipped.
     */
    public final void updateProjectiles2() {
        for (int i = 0; i < projectiles.size(); ++i) {
            Particle p = (Particle) projectiles.get(i);
            p.age++;
            if (p.age / 2 > 2) {
                projectiles.remove(p);
                --i;
            }
        }
        // New particles spawn only at detail level 4, while moving, on every third animation
        // frame.
        if (Config.detailLevel == 4)
            if (state == 1 && animFrame % 3 == 0) {
                Particle p = new Particle(posX + velX, posY + velY);
                p.direction = moveDirection == 2 ? 2 : 0;
                projectiles.add(p);
            }
    }

    /**
     * Pops the oldest queued SteeringBehavior and stamps targetAcquiredTime, which moveVertical
     * compares with maxWaitTime. If hasTarget is false, the skill is resolved at once with
     * activeSkill instead of being walked to.
     */
    private void acquireTarget() {
        if (itemList.size() > 0) {
            statusEffect = (SteeringBehavior) itemList.get(0);
            targetUnit = statusEffect.target;
            chooseDirection2();
            itemList.removeAt(0);
            targetAcquiredTime = Game.lastTickMillis;
            if (!hasTarget) {
                statusEffect.skill = activeSkill;
                onSkillEnd(statusEffect.skill, statusEffect.targets);
            }
        }
    }

    /**
     * Linear scan of the templates list; the first template with a matching id wins.
     */
    public static ItemDef getPart(int id) {
        for (int i = 0; i < templates.size(); i++) {
            ItemDef d = (ItemDef) templates.get(i);
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    /**
     * Keeps the monster tied to its home point. Beyond 1.5 × chaseRange (90 px for a chaseRange of
     * 60), it teleports home if neither it nor home is in view, and otherwise it walks home and
     * calls saveHome.
     */
    public final void chase() {
        int dist = BattleUnit.distanceBetween(posX, posY, homeX, homeY);
        if (dist > chaseRange + chaseRange / 2) {
            if (!BattleUnit.isOnScreen(this) && !BattleUnit
                    .isInView(homeX, homeY, halfWidth, height)) {
                posX = homeX;
                posY = homeY;
                targetX = homeX;
                targetY = homeY;
                return;
            }
            targetX = homeX;
            targetY = homeY;
            saveHome();
            return;
        }
        // Even inside the range, a monster whose body and home are both out of view is snapped
        // home instead of being simulated.
        if (!BattleUnit.isOnScreen(this) && !BattleUnit.isInView(homeX, homeY, halfWidth, height)) {
            posX = homeX;
            posY = homeY;
            targetX = homeX;
            targetY = homeY;
            return;
        }
        ++idleTicks2;
        if (state != 4) {
            // While retreatTimer is positive, the monster stands still and the timer drops by one
            // per call.
            if (retreatTimer > 0) {
                idleTicks2 = 0L;
                state = 0;
                velX = 0;
                velY = 0;
                --retreatTimer;
            } else if (BattleUnit.distanceBetween(posX + velX, posY + velY, EffectPlayer.playerEntity.posX, EffectPlayer.playerEntity.posY) < 50) {
                if (state == 1) {
                    if (idleTicks2 > moveDelay / 3 && Math.nextInt(20) == 0
                            || BattleUnit.distanceBetween(posX + velX, posY + velY, homeX, homeY) >= chaseRange - moveSpeed) {
                        idleTicks2 = 0L;
                        state = 0;
                        velX = 0;
                        velY = 0;
                        if (posX > EffectPlayer.playerEntity.posX) {
                            moveDirection = 0;
                        } else
                            moveDirection = 2;
                    }
                } else if (state == 0 || Math.nextInt(30) == 0) {
                    velX = 0;
                    velY = 0;
                    if (idleTicks2 > moveDelay) {
                        idleTicks2 = 0L;
                        state = 1;
                        moveDirection = Math.nextInt(4);
                        chooseDirection(moveSpeed - 2);
                    }

                    if (posX > EffectPlayer.playerEntity.posX) {
                        moveDirection = 0;
                    } else
                        moveDirection = 2;
                }

            } else if (state == 1) {
                // Away from the player, sightRange is used as the divisor of the random stop and
                // start chance, so a larger value makes state changes rarer.
                if (idleTicks2 > moveDelay / 2 && Math.nextInt(sightRange) == 0
                        || BattleUnit.distanceBetween(posX + velX, posY + velY, homeX, homeY) >= chaseRange - moveSpeed) {
                    idleTicks2 = 0L;
                    state = 0;
                    velX = 0;
                    velY = 0;
                }
            } else if (state == 0) {
                velX = 0;
                velY = 0;
                if (idleTicks2 > moveDelay / 2 || Math.nextInt(sightRange) == 0) {
                    idleTicks2 = 0L;
                    state = 1;
                    moveDirection = Math.nextInt(4);
                    chooseDirection(moveSpeed);
                }
            }
            // Past chaseRange, the monster steers home along the larger axis. For example, pos
            // (100,10) with home (0,0) gives direction 0, which chooseDirection turns into a
            // negative velX.
            if (BattleUnit.distanceBetween(posX, posY, homeX, homeY) > chaseRange) {
                if (Math.abs(posX - homeX) > Math.abs(posY - homeY)) {
                    if (posX > homeX) {
                        moveDirection = 0;
                    } else
                        moveDirection = 2;
                } else if (posY > homeY) {
                    moveDirection = 1;
                } else {
                    moveDirection = 3;
                }
                chooseDirection(moveSpeed);
            }
        }

    }

    /**
     * Directions 0 and 2 move along -x and +x, and 1 and 3 along -y and +y, with the random value
     * as the cross-axis component. If that value's magnitude exceeds 1, the speed drops by one. At
     * the end, moveDirection is reduced to 0 or 2 by the sign of velX and serves as facing.
     */
    private void chooseDirection(int moveSpeed) {
        int rand = Math.nextNonZero(3);
        if (Math.abs(rand) > 1) --moveSpeed;
        switch (moveDirection) {
            case 0:
                velY = rand;
                velX = -moveSpeed;
                break;
            case 1:
                velY = -moveSpeed;
                velX = rand;
                break;
            case 2:
                velY = rand;
                velX = moveSpeed;
                break;
            case 3:
                velY = moveSpeed;
                velX = rand;
                break;
        }
        // When there is no horizontal motion, there is a one-in-three chance to stay idle instead.
        if (velX == 0 && Math.nextInt(3) == 0) {
            idleTicks2 = 0L;
            state = 0;
            velX = 0;
            velY = 0;
        }

        if (velX > 0) {
            moveDirection = 2;
            return;
        }
        moveDirection = 0;
    }

    /**
     * A simpler wander that uses stepMove. A moving monster stops after moveDelay ticks or with a
     * 1/16 chance and turns toward targetUnit if one exists; an idle one starts after moveDelay/2
     * ticks or with a 1/12 chance.
     */
    public final void moveHorizontal() {
        ++idleTicks2;
        if (this.state != 4) {
            if (this.state == 1) {
                if (idleTicks2 > moveDelay || Math.nextInt(16) == 0) {
                    idleTicks2 = 0L;
                    this.state = 0;
                    this.velX = 0;
                    this.velY = 0;
                    if (this.targetUnit != null) {
                        if (this.posX > this.targetUnit.posX) {
                            this.moveDirection = 0;
                        } else
                            this.moveDirection = 2;
                    }
                }
            } else if (this.state == 0) {
                this.velX = 0;
                this.velY = 0;
                if (idleTicks2 > moveDelay / 2 || Math.nextInt(12) == 0) {
                    idleTicks2 = 0L;
                    this.state = 1;
                    this.moveDirection = Math.nextInt(4);
                    stepMove(moveSpeed);
                }

            }

        }

    }

    /**
     * Drives the pending SteeringBehavior. Past maxWaitTime, it resolves the skill with
     * activeSkill; with no target, it drops the behaviour; within attackRange2, it fires; within 4
     * px on both axes, it waits; otherwise it walks toward the target.
     */
    public final void moveVertical() {
        if (statusEffect != null) {
            if (Game.lastTickMillis - targetAcquiredTime > maxWaitTime) {
                statusEffect.skill = activeSkill;
                this.onSkillEnd(statusEffect.skill, statusEffect.targets);
                return;
            }
            if (statusEffect.target == null) {
                statusEffect = null;
                return;
            }
            targetX = statusEffect.target.posX;
            targetY = statusEffect.target.posY;
            if (BattleUnit.distanceBetween(posX + velX, posY + velY,
                    statusEffect.target.posX, statusEffect.target.posY) <= attackRange2) {
                this.onSkillEnd(statusEffect.skill,
                           statusEffect.targets);
                return;
            }
            if (Math.abs(posX - targetX) < 4)
            if (Math.abs(posY - targetY) < 4)
                return;
            walkToTarget();

        }

    }

    /**
     * Plays the actionController frames until nextFrame returns -1. It then pulls the next queued
     * target, and if there is none, it returns to idle and stops.
     */
    public final void updateAttackAi() {
        if (actionController != null) {
            int i = actionController.nextFrame();
            if (i != -1) {
                frameIndex = i;
                return;
            }
            actionController = null;
            if (statusEffect == null)
                acquireTarget();
            if (statusEffect != null)
                return;
        }
        state = 0;
        stopMove();
    }

    /**
     * Respawn: relocates near home and restores full hp. It clears the knockback, timers and
     * counters that update and updateBlink read, so the monster re-enters the idle wander cleanly.
     */
    public final void onDeath() {
        getItemsFor();
        hasTarget = false;
        targetUnit = null;
        if (mountType == 0) {
            moveToward();
        }
        frameCount = 0;
        resetTimer = -1;
        pauseTicks = 0;
        maxFrames = 10;
        idleCounter = 0;
        animFrame = 0;
        state = 0;
        idleTicks2 = 0L;
        knockDone = false;
        knockVelX = 0;
        knockVelY = 0;
        hp = maxHp;
        bounceCount = 0;
        stuckCounter = 0;
    }

    /**
     * Tries random offsets from home until the tile is neither 1 nor -1; on the 16th attempt, it
     * gives up and places the monster exactly at home.
     */
    public void getItemsFor() {
        int count = 0;
        boolean b = true;
        do {
            posX = homeX + Math.nextNonZero(48);
            posY = homeY + Math.nextNonZero(48);
            int val = Game.loader.getTile(posX, posY);
            b = val != 1 && val != -1;
            if (++count > 15) {
                b = true;
                posX = homeX;
                posY = homeY;
            }
        } while (!b);
    }

    /**
     * Plays out the knockback slide while the monster is in state 4 and the slide is unfinished.
     * When maxFrames (10) is reached, it spawns the spark effect and sets knockDone, which lets
     * isControlled start the respawn countdown.
     */
    public final void updateBlink() {
        if (state == 4) {
            ++frameCount;
            if (!knockDone) {
                posX += knockVelX;
                posY += knockVelY;
                if (stuckCounter > 0) {
                    stuckCounter -= 3;
                    if (stuckCounter <= 0 && bounceCount > 2) {
                        bounceCount -= 2;
                        stuckCounter = bounceCount;
                        if (Math.abs(knockVelX) > 1)
                            knockVelX -= knockVelX / Math.abs(knockVelX);
                        if (Math.abs(knockVelY) > 1)
                            knockVelY -= knockVelY / Math.abs(knockVelY);
                    }
                } else {
                    // This is an arithmetic shift, so 16 decays as 8, 4, 2, 1, 0, while a negative
                    // value such as -3 goes -2, -1 and then stays at -1.
                    knockVelX >>= 1;
                    knockVelY >>= 1;
                }
                if (frameCount >= maxFrames) {
                    EffectPlayer.spawnSpark((short) 92, 0, posX, posY - height / 2,
                            (byte) moveDirection, this);
                    knockDone = true;
                }
            }
        }
    }

    /**
     * Checked every 10 frames: once the knockback is done and more than minLevel whole seconds
     * have passed since lastActiveTime, the monster respawns through onDeath. A minLevel of 0 or
     * less means it never respawns here.
     */
    public final void isControlled() {
        if (state == 4) {
            if (Game.frameCounter % 10 == 0 && minLevel > 0 && knockDone
                    && (Game.lastTickMillis - lastActiveTime) / 1000L > minLevel) {
                onDeath();
            }
            if (attachedEffect != null)
                attachedEffect = null;
        }
    }

    /**
     * Fires the skill effect only when the skill and its targets are both present, then sets state
     * 2 and clears the behaviour.
     */
    public void clearTarget() {
        if (statusEffect == null || statusEffect.skill == null || statusEffect.targets == null)
            return;
        EffectPlayer.spawnTargetEffect(statusEffect.skill, this, statusEffect.targets);
        state = 2;
        animFrame = 0;
        statusEffect = null;
    }

    /**
     * Sets dead state, then flushes every queued behaviour so each one's targets still receive the
     * activeSkill effect.
     */
    public final void onKilled(BattleUnit killer) {
        maxFrames = 10;
        hp = 0;
        state = 4;
        lastActiveTime = Game.lastTickMillis;
        moveToward();
        if (statusEffect != null && statusEffect.targets != null && activeSkill != null) {
            EffectPlayer.spawnTargetEffect(activeSkill, this, statusEffect.targets);
        }
        while (0 < itemList.size()) {
            statusEffect = (SteeringBehavior) itemList.get(0);
            if (statusEffect != null && statusEffect.targets != null && activeSkill != null) {
                EffectPlayer.spawnTargetEffect(activeSkill, this, statusEffect.targets);
            }
            itemList.remove(statusEffect);
        }
        statusEffect = null;
        if (killer != null) {
            // Mounted monsters hand the rest of the death handling to BattleUnit.
            if (mountType != 0) {
                super.onKilled(killer);
                return;
            }
            // 按与击杀者的相对位置计算击退速度
            BattleUnit attacker = BattleUnit.findUnit(killer.typeId, (byte) 0);
            if (attacker != null) {
                // The shift binds looser than the minus sign, so the offset from the attacker is
                // doubled, then scaled by 2/3 until its length is at most 20. For example, dx 30
                // gives 60, then 40, 26 and 17.
                int kx = posX - attacker.posX << 1;
                int ky = posY - attacker.posY << 1;
                while (BattleUnit.vectorLength(kx, ky) > 20) {
                    kx = (kx << 1) / 3;
                    ky = (ky << 1) / 3;
                }
                lastActiveTime = Game.lastTickMillis;
                state = 4;
                velX = 0;
                velY = 0;
                knockVelX = kx;
                knockVelY = ky;
                stuckCounter = 0;
                bounceCount = 0;
                maxFrames = 10;
                knockDone = false;
            }
        }
    }

    public void onSkillEnd(Skill skillActive, ObjectList targets) {
        clearTarget();
    }

    /**
     * Cancels any active behaviour and queues a new one; acquireTarget picks it up on a later
     * update.
     */
    public final void onSkillStart(Skill skillActive, ObjectList targets) {
        if (statusEffect != null)
            statusEffect.cancel();
        this.itemList.add(new SteeringBehavior(this, targets, skillActive));
        hasTarget = true;
    }

    /**
     * Ignored while the hero is in state 4.
     */
    public final void getOwnerId() {
        if (EffectPlayer.heroUnit.state == 4)
            return;
        EffectPlayer.playerEntity.onMonsterNotify();
    }

    /**
     * Like getOwnerId, this does nothing while the hero is in state 4.
     */
    public final void onStat(int skill) {
        if (EffectPlayer.heroUnit.state == 4) {
            return;
        }
        EffectPlayer.playerEntity.onMonsterStat(skill);
    }

    public final int onEnterMap() {
        return type;
    }

    public final void updateEffects() {
        for (int i = 0; i < effects.size(); i++) {
            BossAi si = (BossAi) effects.get(i);
            si.tick();
        }
    }

    public final void draw(ScaledGraphics g) {
        for (int i = 0; i < effects.size(); i++) {
            BossAi si = (BossAi) effects.get(i);
            si.draw(g, posX, posY);
        }
    }

    /**
     * Releases the template list; create and getPart will fail until cinitclone runs again.
     */
    public static void clears() {
        templates = null;
    }
}
