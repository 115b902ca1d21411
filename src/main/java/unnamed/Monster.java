/*
 * Map monster: create builds a Monster3 or AnimatedActor from a template in the static templates
 * list, and update runs each frame. A frame counts timers, enters state 4 when recovered or out of
 * exp, pulls queued tasks, moves by velocity, reports to the server at most every few seconds,
 * then runs chase. chase drives an idle/move cycle (state 0/1) around the home point held in
 * facing and defense, leashed to chaseRange. applyAttack queues Pursuit tasks in bag; acquireTask
 * takes them one at a time and completeTask spawns their effect. knockBack enters state 4 with a
 * push, updateBlink decays it and marks recovered, and isMounted later calls die to respawn near
 * home.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

public class Monster extends CombatEntity {

    /**
     * The monster starts with its target at the spawn point.
     */
    public Monster(short id, int x, int y) {
        this.typeId = id;
        this.targetX = x;
        this.targetY = y;
        spawnX = x;
        spawnY = y;
        type = 1;
    }

    public Monster() {}

    /**
     * Returns null for an unknown template type; tradeable 1 picks Monster3 and any other value
     * AnimatedActor.
     */
    public static Monster create(short id, int x, int y, short type) {
        ItemInfo2 part = Monster.getPart(type);
        if (part == null) {
            return null;
        }
        if (part.tradeable == 1) {
            return new Monster3(id, part.id, part.category, part.name, x, y, part.value, part.level, part);
        }
        return new AnimatedActor(id, part.id, part.category, part.name, x, y, part.value, part.level, part.bonus, part.tradeable);
    }

    /**
     * Only in states 0 and 1: within three tiles of the player it faces them (2 when the player is
     * to the right), and when idle within 24 pixels its target moves 24 pixels away from the
     * player.
     */
    public final void steerTowardPlayer() {
        int dist;
        if (state != 1 && state != 0) {
            return;
        }
        if ((dist = (CombatEntity.distance(posX, posY, GameScene.playerEntity.posX, GameScene.playerEntity.posY))) < Config.tileSize * 3) {
            if (posX < GameScene.playerEntity.posX) {
                facingDir = 2;
            } else {
                facingDir = 0;
            }
        }
        if (dist < 24 && state == 0) {
            if (posX < GameScene.playerEntity.posX) {
                targetX = posX - 24;
            } else {
                targetX = posX + 24;
            }
        }
    }

    @Override
    public void update() {
        // respawnTimer counts down to -1 and stops there.
        if (this.respawnTimer >= 0) {
            this.respawnTimer--;
        }
        if (this.recovered && this.state != 4) {
            this.state = 4;
            this.deathTime = MainCanvas.lastFrameTime;
        }
        if (target == null) {
            this.acquireTask();
        }
        // With no exp left, frames outside state 4 are counted; on the 21st the monster enters
        // state 4.
        if (this.savedExp <= 0) {
            if (this.state != 4) {
                this.idleCounter++;
            }
            if (this.idleCounter > 20) {
                this.state = 4;
                this.deathTime = MainCanvas.lastFrameTime;
                this.idleCounter = 0;
            }
        }
        posX += this.velX;
        posY += this.velY;

        // periodically report this monster to the server
        if (!this.forceActive && MainCanvas.frameCounter % 20 == 0 && (MainCanvas.lastFrameTime - this.startTime) / 1000L > 5L) {
            this.startTime = MainCanvas.lastFrameTime;
            PacketSender packet = PacketSender.getInstance();
            packet.sendItemId(this.typeId);
        }
        this.chase();
        this.updateAnimation();
        this.updateBubble(this.gravity);
    }

    /**
     * Each particle ages by one per call and is removed once age / 2 exceeds 2, i.e. at age 6; the
     * index steps back so the shifted element is not skipped.
     */
    public final void updateProjectiles() {
        int i;
        for (i = 0; i < this.projectiles.size(); ++i) {
            Particle particle;
            particle = (Particle) this.projectiles.get(i);
            Particle particle2 = particle;
            ++particle.age;
            if ((particle2.age / 2) <= 2) continue;
            this.projectiles.remove(particle2);
            --i;
        }
        // A new trail particle is added only in path mode 4 while moving and on every third
        // animation index, facing 2 when moveMode is 2.
        if (Config.pathMode == 4 && this.state == 1 && this.animIndex % 3 == 0) {
            Particle particle3 = new Particle(this.posX + this.velX, this.posY + this.velY);
            particle3.facing = this.moveMode == 2 ? 2 : 0;
            this.projectiles.add(particle3);
        }
    }

    /**
     * Takes the oldest queued Pursuit as the current task, records its start for the timeout, and
     * starts the attack at once unless applyAttack has marked a task pending.
     */
    private void acquireTask() {
        if (this.bag.size() > 0) {
            this.target = (Pursuit) this.bag.get(0);
            this.owner = this.target.target;
            this.halt();
            this.bag.removeAt(0);
            this.taskStartTime = MainCanvas.lastFrameTime;
            if (!this.hasPendingTask) {
                this.target.attack = this.currentAttack;
                this.prepareAttack(this.target.attack, this.target.route);
            }
        }
    }


    /**
     * Linear search returning the first template with that id, or null.
     */
    public static ItemInfo2 getPart(int id) {
        for (int i = 0; i < templates.size(); ++i) {
            ItemInfo2 template;
            template = (ItemInfo2) templates.get(i);
            if (template.id != id)
                continue;
            return template;
        }
        return null;
    }

    public final void chase() {
        // (facing, defense) is the home point. Beyond 1.5 × chaseRange (60 for a range of 40) the
        // monster is placed there when not on screen, or stops where it stands otherwise.
        if (CombatEntity.distance(posX, posY, facing, defense) > chaseRange + chaseRange / 2) {
            if (!CombatEntity.isEntityOnScreen(this) && !CombatEntity.isOnScreen(facing, defense, halfWidth, bodyHeight)) {
                posX = facing;
                posY = defense;
                targetX = facing;
                targetY = defense;
            } else {
                targetX = facing;
                targetY = defense;
                this.resetTarget();
            }
        } else if (!CombatEntity.isEntityOnScreen(this) && !CombatEntity.isOnScreen(facing, defense, halfWidth, bodyHeight)) {
            posX = facing;
            posY = defense;
            targetX = facing;
            targetY = defense;
        } else {
            ++moveTicks;
            if (state != 4) {
                // While stunTicks lasts, each call holds the monster idle and uses up one tick.
                if (stunTicks > 0) {
                    moveTicks = 0;
                    state = 0;
                    this.velX = 0;
                    this.velY = 0;
                    --stunTicks;
                } else if (CombatEntity.distance(posX + this.velX, posY + this.velY, GameScene.playerEntity.posX, GameScene.playerEntity.posY) < 50) {
                    if (state == 1) {
                        if (moveTicks > chaseDelay / 3 && MathUtil.randomIndex(20) == 0 || CombatEntity.distance(posX + velX, posY + this.velY, facing, defense) >= chaseRange - moveSpeed) {
                            moveTicks = 0;
                            state = 0;
                            this.velX = 0;
                            this.velY = 0;
                            if (posX > GameScene.playerEntity.posX) {
                                moveMode = 0;
                            } else {
                                moveMode = 2;
                            }
                        }
                    } else if (state == 0 || MathUtil.randomIndex(30) == 0) {
                        this.velX = 0;
                        this.velY = 0;
                        if (moveTicks > chaseDelay) {
                            moveTicks = 0;
                            state = 1;
                            moveMode = MathUtil.randomIndex(4);
                            setWanderVelocity(moveSpeed - 2);
                        }
                        if (posX > GameScene.playerEntity.posX) {
                            moveMode = 0;
                        } else {
                            moveMode = 2;
                        }
                    }
                } else {
                    // Away from the player the cycle uses chaseDelay / 2 and a 1 in wanderChance
                    // chance, and moves at full moveSpeed.
                    if (state == 1) {
                        if (moveTicks > chaseDelay / 2 && MathUtil.randomIndex(wanderChance) == 0 || CombatEntity.distance(posX + velX, posY + this.velY, facing, defense) >= this.chaseRange - this.moveSpeed) {
                            moveTicks = 0;
                            state = 0;
                            this.velX = 0;
                            this.velY = 0;
                        }
                    } else if (state == 0) {
                        this.velX = 0;
                        this.velY = 0;
                        if (moveTicks > chaseDelay / 2 || MathUtil.randomIndex(wanderChance) == 0) {
                            moveTicks = 0;
                            state = 1;
                            moveMode = MathUtil.randomIndex(4);
                            setWanderVelocity(moveSpeed);
                        }
                    }
                }
                // Past chaseRange the direction is forced toward home along the axis with the
                // larger gap: posX 100, home x 40, posY 50 and home y 60 give mode 0, a leftward
                // step.
                if (CombatEntity.distance(posX, posY, this.facing, this.defense) > this.chaseRange) {
                    int n = MathUtil.abs(posX - this.facing) > MathUtil.abs(posY - defense) ? (posX > this.facing ? 0 : 2) : (posY > this.defense ? 1 : 3);
                    moveMode = n;
                    setWanderVelocity(this.moveSpeed);
                }
            }
        }
    }

    /**
     * moveMode picks the axis: 0 negative x, 1 negative y, 2 positive x, 3 positive y, with the
     * random n2 used as sideways drift and the speed reduced by one when the drift's magnitude
     * exceeds 1.
     */
    private void setWanderVelocity(int speed) {
        int n2 = MathUtil.randomNonZero(3);
        if (MathUtil.abs(n2) > 1) {
            --speed;
        }
        switch (moveMode) {
            case 0:
                this.velY = n2;
                this.velX = - speed;
                break;
            case 1:
                this.velY = - speed;
                this.velX = n2;
                break;
            case 2:
                this.velY = n2;
                this.velX = speed;
                break;
            case 3:
                this.velY = speed;
                this.velX = n2;
        }
        // A zero horizontal velocity has a 1 in 3 chance of returning the monster to idle.
        if (this.velX == 0) {
            if (MathUtil.randomIndex(3) == 0) {
                moveTicks = 0;
                state = 0;
                this.velX = 0;
                this.velY = 0;
            }
        }
        // moveMode ends as a facing of 0 or 2 by the sign of velX, so modes 1 and 3 only shape the
        // velocity above.
        if (this.velX > 0) {
            moveMode = 2;
        } else {
            moveMode = 0;
        }
    }

    /**
     * Plain wander cycle: moving stops after chaseDelay ticks or on a 1 in 16 chance, facing the
     * owner if any; idle restarts after chaseDelay / 2 ticks or on a 1 in 12 chance.
     */
    public final void moveHorizontally() {
        ++moveTicks;
        if (state != 4) {
            if (state == 1) {
                if (moveTicks > chaseDelay || MathUtil.randomIndex(16) == 0) {
                    moveTicks = 0;
                    state = 0;
                    this.velX = 0;
                    this.velY = 0;
                    if (owner != null) {
                        if (posX > owner.posX) {
                            moveMode = 0;
                        } else {
                            moveMode = 2;
                        }
                    }
                }
            } else if (state == 0) {
                this.velX = 0;
                this.velY = 0;
                if (moveTicks > chaseDelay / 2 || MathUtil.randomIndex(12) == 0) {
                    moveTicks = 0;
                    state = 1;
                    moveMode = MathUtil.randomIndex(4);
                    setWanderVelocity(moveSpeed);
                }
            }
        }
    }

    /**
     * Drives the current task. Past taskTimeout milliseconds it attacks wherever it is, and a task
     * whose entity is gone is dropped. Within attackRange of the next position it attacks;
     * otherwise it moves on while more than 3 pixels off on either axis.
     */
    public final void moveVertically() {
        if (target != null) {
            if (MainCanvas.lastFrameTime - this.taskStartTime > this.taskTimeout) {
                this.target.attack = this.currentAttack;
                this.prepareAttack(this.target.attack, this.target.route);
            } else if (target.target == null) {
                target = null;
            } else {
                targetX = target.target.posX;
                targetY = target.target.posY;
                if (CombatEntity.distance(posX + this.velX, posY + this.velY, target.target.posX, target.target.posY) <= attackRange) {
                    this.prepareAttack(target.attack, target.route);
                } else if (MathUtil.abs(posX - targetX) >= 4 || MathUtil.abs(posY - targetY) >= 4) {
                    this.moveTowardTarget();
                }
            }
        }
    }

    /**
     * Plays behavior frames until it returns -1, then tries the next queued task; with no task
     * left the monster goes idle and stops.
     */
    public final void updateBehavior() {
        if (behavior != null) {
            int n = behavior.nextFrame();
            if (n != -1) {
                this.frameIndex = n;
                return;
            }
            behavior = null;
            if (this.target == null) {
                this.acquireTask();
            }
            if (this.target != null) {
                return;
            }
        }
        state = 0;
        this.stop();
    }

    /**
     * Not final, so subclasses may override it; this version ignores its arguments and finishes
     * the current task.
     */
    public void prepareAttack(Attack monster, ObjectList route) {
        completeTask();
    }

    /**
     * Finishes any current task, queues the new one and marks it pending so acquireTask does not
     * start it straight away.
     */
    public final void applyAttack(Attack monster, ObjectList route) {
        if (target != null) {
            target.finish();
        }
        this.bag.add(new Pursuit(this, route, monster));
        this.hasPendingTask = true;
    }

    public final void onEnter() {
        // Both input hooks do nothing while the targeted entity is in state 4.
        if (GameScene.targetEntity.state == 4) return;
        GameScene.playerEntity.getPart();
    }

    public final void onStep(int n) {
        if (GameScene.targetEntity.state == 4) return;
        GameScene.playerEntity.castSlotSkill(n);
    }

    public final int getTargetId() {
        return this.kind2;
    }

    /**
     * Only a task with an attack and a route spawns its effect, puts the monster in state 2 and
     * clears the task.
     */
    public void completeTask() {
        if (target != null && target.attack != null && target.route != null) {
            GameScene.spawnSkillEffect(target.attack, this, target.route);
            state = 2;
            animIndex = 0;
            target = null;
        }
    }


    private long moveTicks;

    private long deathTime;

    private long stunTicks;

    // pick a random walkable spot near home, falling back to home after 15 tries
    public void collectItems() {
        int n = 0;
        boolean bl;
        do {
            int tile;
            this.posX = this.facing + MathUtil.randomNonZero(48);
            this.posY = this.defense + MathUtil.randomNonZero(48);
            // A spot is accepted when walkableAt returns neither 1 nor -1.
            bl = (tile = MainCanvas.stageData.walkableAt(this.posX, this.posY)) != 1 && tile != -1;
            // The 16th pick is always replaced by the home point and accepted.
            if (++n <= 15) continue;
            bl = true;
            this.posX = this.facing;
            this.posY = this.defense;
        } while (!bl);
    }

    /**
     * Runs only in state 4 and, until recovered, moves the monster by its knock velocity.
     */
    public final void updateBlink() {
        if (state != 4) {
            return;
        }
        this.deadTicks++;
        if (!this.recovered) {
            this.posX += this.knockVelX;
            this.posY += this.knockVelY;
            // knockbackTimer drops by 3 per call; when it runs out while knockbackStep exceeds 2,
            // the step shrinks by 2, the timer restarts and each velocity moves one unit toward
            // zero.
            if (this.knockbackTimer > 0) {
                this.knockbackTimer -= 3;
                if (this.knockbackTimer <= 0 && this.knockbackStep > 2) {
                    this.knockbackStep -= 2;
                    this.knockbackTimer = this.knockbackStep;
                    if (MathUtil.abs(this.knockVelX) > 1) {
                        this.knockVelX -= this.knockVelX / MathUtil.abs(this.knockVelX);
                    }
                    if (MathUtil.abs(this.knockVelY) > 1) {
                        this.knockVelY -= this.knockVelY / MathUtil.abs(this.knockVelY);
                    }
                }
            } else {
                // Arithmetic shift halves toward negative infinity, so -5 goes to -3, -2 and then
                // stays at -1.
                this.knockVelX >>= 1;
                this.knockVelY >>= 1;
            }
            // After deathDelay ticks attack 92 is spawned at mid-body height and recovered stops
            // further movement.
            if (this.deadTicks >= this.deathDelay) {
                GameScene.spawnAttack((short) 92, 0, this.posX, this.posY - this.bodyHeight / 2, (byte) this.moveMode, this);
                this.recovered = true;
            }
        }
    }


    public final void isMounted() {
        if (state == 4) {
            // Checked every tenth frame: once recovered and more than colorIndex whole seconds
            // have passed since deathTime, the monster respawns; a colorIndex of 0 never respawns
            // it here.
            if (MainCanvas.frameCounter % 10 == 0 && this.colorIndex > 0 && this.recovered && (MainCanvas.lastFrameTime - this.deathTime) / 1000L > this.colorIndex) {
                this.die();
            }
            if (this.owner != null) {
                this.owner = null;
            }
        }
    }


    /**
     * Respawns at a walkable spot near home with state 0, exp restored to totalExp and every timer
     * cleared; the target is reset only when dodgeChance is 0.
     */
    public final void die() {
        this.collectItems();
        this.hasPendingTask = false;
        this.owner = null;
        if (this.dodgeChance == 0) {
            resetTarget();
        }
        this.deadTicks = 0;
        this.respawnTimer = -1;
        this.flashTimer = 0;
        this.deathDelay = 10;
        this.idleCounter = 0;
        this.animIndex = 0;
        this.state = 0;
        this.moveTicks = 0L;
        this.recovered = false;
        this.knockVelY = 0;
        this.knockVelX = 0;
        this.savedExp = totalExp;
        knockbackStep = 0;
        this.knockbackTimer = 0;
    }

    @Override
    public final void knockBack(CombatEntity entity) {
        this.deathDelay = 10;
        this.savedExp = 0;
        this.state = 4;
        this.deathTime = MainCanvas.lastFrameTime;
        resetTarget();
        if (target != null && target.route != null && currentAttack != null) {
            GameScene.spawnSkillEffect(currentAttack, this, target.route);
        }
        int i = 0;
        while (i < this.bag.size()) {
            target = (Pursuit) this.bag.get(0);
            if (target != null && target.route != null) {
                if (currentAttack != null) {
                    GameScene.spawnSkillEffect(currentAttack, this, target.route);
                }
            }
            this.bag.remove(target);
        }
        target = null;
        if (entity != null) {
            // A non-zero dodgeChance defers to the parent knockBack; otherwise the push is
            // computed from the entity found by typeId with kind 0.
            if (dodgeChance != 0) {
                super.knockBack(entity);
            } else {
                CombatEntity combatEntity = CombatEntity.findEntity(entity.typeId, (byte) 0);
                if (combatEntity != null && this != null) {
                    Monster monster = this;
                    entity = combatEntity;
                    int x = 0;
                    int y = 0;
                    // knock back away from the attacker, capped in length
                    if (entity != null) {
                        x = monster.posX - entity.posX;
                        y = monster.posY - entity.posY;
                        // The offset is doubled, then scaled by 2/3 until CombatEntity.length
                        // reports at most 20: an offset of (12, 9) becomes (24, 18), then (16,
                        // 12), then (10, 8).
                        x = x << 1;
                        y = y << 1;
                        while (CombatEntity.length(x, y) > 20) {
                            x = x << 1;
                            x = x / 3;
                            y = y << 1;
                            y = y / 3;
                        }
                    }
                    monster.deathTime = MainCanvas.lastFrameTime;
                    monster.state = 4;
                    monster.velY = 0;
                    monster.velX = 0;
                    monster.knockVelX = x;
                    monster.knockVelY = y;
                    monster.knockbackTimer = monster.knockbackStep = 0;
                    monster.deathDelay = 10;
                    monster.recovered = false;
                }
            }
        }
    }

    public boolean hasPendingTask = false;
    /**
     * Template list searched by getPart and create; built by cinitclone and set to null by clears.
     */
    public static ObjectList templates;
    public int speed;
    public int deadTicks;
    public int deathDelay;
    public boolean invulnerable = false;
    private int idleCounter = 0;
    public ObjectList projectiles = new ObjectList();
    /**
     * Denominator of the random start and stop chance used away from the player.
     */
    public int wanderChance = 24;
    public int chaseRange;
    public int chaseDelay;
    public byte kind2;
    public int knockbackTimer;
    private int knockbackStep;
    public int attackRange;
    /**
     * In milliseconds, compared against lastFrameTime minus taskStartTime.
     */
    public int taskTimeout;
    private long taskStartTime;
    /**
     * BossAttackController entries, advanced by updateEffects3 and drawn at the monster's position
     * by drawEffects.
     */
    private ObjectList effects2 = new ObjectList();

    public final void updateEffects3() {
        int n;
        n = 0;
        while (n < this.effects2.size()) {
            BossAttackController bossAttackController;
            bossAttackController = (BossAttackController) this.effects2.get(n);
            bossAttackController.advance();
            ++n;
        }
    }

    public final void drawEffects(Graphics2 g) {
        int n = 0;
        while (n < this.effects2.size()) {
            BossAttackController bossAttackController;
            bossAttackController = (BossAttackController) this.effects2.get(n);
            bossAttackController.onAttackHit(g, posX, posY);
            ++n;
        }
    }



    public static void cinitclone() {
        templates = new ObjectList();
    }

    public static void clears() {
        templates = null;
    }

    static {
        Static.regClass(19);
        cinitclone();
    }
}
