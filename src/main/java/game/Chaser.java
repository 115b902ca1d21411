/*
 * An actor that steers on the tile grid, wanders or attacks nearby faction-1 units on a timer, and
 * runs four scripted jump sequences chosen by movementLock. onHitFrom picks the sequence and its
 * destination, kept in hitCount and ticks, and onRespawn then advances it once per frame through
 * spawnPhase 0 (approach and jump, state 5) and spawnPhase 1 (walk off or walk back). While
 * movementLock is non-zero, steerOnGrid does nothing. A script ends when movementLock returns to 0
 * or the actor is marked offMap, and checkTimeout can end it once the static frameCounter, shared
 * by all Chasers, passes 120.
 */
package game;

import com.dorverio.onepiece2.ObjectList;

public class Chaser extends Actor {
    public ObjectList pathNodes = new ObjectList();
    public ObjectList visitedNodes = new ObjectList();
    /**
     * Counts the updateAi calls that miss the wander roll; once past 80 it triggers an attack scan
     * and restarts at 0.
     */
    private int idleTicks3;
    /**
     * Index into attackFrames for the next attack; it wraps to 0 at the end, so with three frames
     * the order is 0, 1, 2, 0.
     */
    private int waypointIndex;
    public int lives = 0;
    public int burstCount;
    public int burstSize;
    /**
     * Shared by every Chaser: onRespawn adds one per call, onHitFrom and clears reset it, and
     * checkTimeout compares it with 120.
     */
    private static int frameCounter;

    /**
     * Builds levelTable as six rows of three short pairs; the static initializer runs it, and it
     * must run again after clears() has nulled the table.
     */
    public static void cinitclone() {
        levelTable = new short[][][]{
            {{4, 11}, {16, 10}, {24, 10}},
            {{9, 9}, {16, 7}, {23, 8}},
            {{11, 9}, {20, 8}, {16, 7}},
            {{7, 9}, {15, 13}, {24, 10}},
            {{11, 11}, {16, 9}, {21, 12}},
            {{10, 11}, {17, 10}, {23, 12}}
        };
    }

    /**
     * Adjusts velX and velY so the next step avoids a tile where walkableAt reports 1, treating 0
     * and 2 as open, then relocates a stopped actor whose tile TileMap.isUnitStep accepts. The
     * force argument is not read.
     */
    @Override
    public final void steerOnGrid(boolean force) {
        // A running script set by onHitFrom owns the movement, so grid steering is skipped until
        // movementLock is cleared.
        if (movementLock != 0) {
            return;
        }
        int tile;
        // Probe the tile the actor would enter with its current velocity.
        if ((tile = Game.loader.walkableAt(posX + velX, posY + velY)) == 1) {
            Actor self = this;
            int tileIndex = Game.loader.indexAt(self.posX + self.velX, self.posY + self.velY);
            // Vertical motion is blocked, so try sliding sideways. Each side needs both the tile
            // beside the next position and the tile beside the current one to be open; a left
            // slide also needs the column (tileIndex modulo width) above 0, and a right slide
            // needs it below width - 1.
            if (self.velY != 0) {
                if (tileIndex % Game.loader.width > 0 && (Game.loader.walkableAt(self.posX + self.velX - TileMap.tileSize, self.posY + self.velY) == 0 || Game.loader.walkableAt(self.posX + self.velX - TileMap.tileSize, self.posY + self.velY) == 2) && (Game.loader.walkableAt(self.posX + self.velX - TileMap.tileSize, self.posY) == 0 || Game.loader.walkableAt(self.posX + self.velX - TileMap.tileSize, self.posY) == 2)) {
                    self.velX = -self.moveSpeed;
                    self.moveDirection = 0;
                    self.velY = 0;
                } else if (tileIndex % Game.loader.width < Game.loader.width - 1 && (Game.loader.walkableAt(self.posX + self.velX + TileMap.tileSize, self.posY + self.velY) == 0 || Game.loader.walkableAt(self.posX + self.velX + TileMap.tileSize, self.posY + self.velY) == 2) && (Game.loader.walkableAt(self.posX + self.velX + TileMap.tileSize, self.posY) == 0 || Game.loader.walkableAt(self.posX + self.velX + TileMap.tileSize, self.posY) == 2)) {
                    self.velX = self.moveSpeed;
                    self.moveDirection = 2;
                    self.velY = 0;
                } else {
                    // Neither side is open: only the vertical component is dropped, which leaves
                    // the actor stopped.
                    self.velY = 0;
                }
            } else if (self.velX != 0) {
                // Horizontal motion is blocked: try up, then down, with the same two-tile test.
                // velX is dropped either way, so when neither is open the actor stops.
                if ((Game.loader.walkableAt(self.posX + self.velX, self.posY + self.velY - TileMap.tileSize) == 0 || Game.loader.walkableAt(self.posX + self.velX, self.posY + self.velY - TileMap.tileSize) == 2) && (Game.loader.walkableAt(self.posX, self.posY + self.velY - TileMap.tileSize) == 0 || Game.loader.walkableAt(self.posX, self.posY + self.velY - TileMap.tileSize) == 2)) {
                    self.velY = -self.moveSpeed;
                    self.moveDirection = 1;
                } else if ((Game.loader.walkableAt(self.posX + self.velX, self.posY + self.velY + TileMap.tileSize) == 0 || Game.loader.walkableAt(self.posX + self.velX, self.posY + self.velY + TileMap.tileSize) == 2) && (Game.loader.walkableAt(self.posX, self.posY + self.velY + TileMap.tileSize) == 0 || Game.loader.walkableAt(self.posX, self.posY + self.velY + TileMap.tileSize) == 2)) {
                    self.velY = self.moveSpeed;
                    self.moveDirection = 3;
                }
                self.velX = 0;
            }
            // A turn that found no opening leaves zero velocity, and the state returns to 0.
            if (self.velX == 0 && self.velY == 0) {
                self.state = 0;
            }
        } else if (TileMap.pathMode == 4) {
            // In pathMode 4, units whose companion kind equals their typeId block each other. The
            // own companion gets setLabel with the current velocity, each other in-view matching
            // companion gets setLabel(0, 0), and if the two companion rectangles overlap while
            // this actor moves toward the other unit, it stops.
            Actor self = this;
            Actor selfRef = this;
            if (self.companion != null && self.typeId == self.companion.kind) {
                self.companion.setLabel(self.velX, self.velY);
                for (int i = 0; i < BattleScene.entities.size(); i++) {
                    Actor other;
                    if ((other = (Actor) BattleScene.entities.get(i)) != self && other.companion != null && other.typeId == other.companion.kind && Actor.isInView(other.posX, other.posY, 50, 50)) {
                        other.companion.setLabel(0, 0);
                        // The direction test runs per axis; for example velX > 0 counts only if
                        // the other unit lies to the right, and downward motion also counts when
                        // both share the same posY. The first blocking unit ends the scan.
                        if (MathUtil.rectsOverlap(self.companion, other.companion) && (self.velX > 0 && self.posX < other.posX || self.velX < 0 && self.posX > other.posX || self.velY > 0 && self.posY <= other.posY || self.velY < 0 && self.posY > other.posY)) {
                            selfRef.state = 0;
                            selfRef.velX = 0;
                            selfRef.velY = 0;
                            break;
                        }
                    }
                }
            }
        }
        int tileHere;
        // Relocation runs only when the actor has no velocity left and stands on a tile that
        // isUnitStep accepts.
        if (velX == 0 && velY == 0 && TileMap.isUnitStep(tileHere = Game.loader.walkableAt(posX, posY))) {
            // Search outward in a widening circle for a free tile to stand on
            int radius = 24;
            // Positions are scaled by 1000 so the cos and sin products can be added before
            // dividing back to pixels; a candidate with a negative coordinate is skipped.
            int baseX = posX * 1000;
            int baseY = posY * 1000;
            int angle = 0;
            int moved;
            do {
                moved = 0;
                int candX = baseX + MathUtil.cos(angle) * radius;
                int candY = baseY + MathUtil.sin(angle) * radius;
                int tileNext;
                if (candX >= 0 && candY >= 0 && ((tileNext = Game.loader.walkableAt(candX / 1000, candY / 1000)) == 0 || tileNext == 2)) {
                    posX = candX / 1000;
                    posY = candY / 1000;
                    resetMove();
                    moved = 1;
                }
                // Each ring takes nine samples (angles 0, 44, ..., 352); at 396 the angle wraps to
                // 0 and the radius grows by 24, giving rings of 24, 48, 72 and so on. The loop
                // repeats until it finds a tile reading 0 or 2.
                angle += 44;
                if (angle >= 360) {
                    angle = 0;
                    radius += 24;
                }
            } while (moved == 0);
        }
    }

    /**
     * Stops in place by making the target the current position. States 2 and 4 survive, and
     * onSkillEnd sets 2 for an attack; any other state returns to 0. It also ends a running script
     * by clearing movementLock.
     */
    @Override
    public void resetMove() {
        velY = 0;
        velX = 0;
        targetX = posX;
        targetY = posY;
        if (state != 2 && state != 4) {
            state = 0;
        }
        if (movementLock != 0) {
            movementLock = 0;
        }
    }

    /**
     * Hands control to an AttackOrder for the skill and its targets, stops movement, and enters
     * state 2, which resetMove keeps and which blocks the wander roll in updateAi.
     */
    @Override
    public final void onSkillEnd(Skill skill, ObjectList targets) {
        actionController = new AttackOrder(skill, this, targets);
        stopMove();
        state = 2;
    }

    /**
     * Queues the skill use as a Target in itemList, first clearing the current statusEffect if one
     * exists.
     */
    @Override
    public void onSkillStart(Skill skill, ObjectList targets) {
        if (statusEffect != null) {
            statusEffect.clear();
        }
        itemList.add(new Target(this, targets, skill));
    }

    /**
     * Each call takes one of two branches: a wander roll, or an idle count that leads to an attack
     * on the first nearby faction-1 unit.
     */
    public void updateAi() {
        // The wander roll fires when Game.frameCounter + wanderRoll is a multiple of 75, with a 1
        // in 3 chance, outside state 2 and only with a statusEffect. The target is copied from
        // offsetTable as an absolute position, not added to posX and posY.
        if ((Game.frameCounter + wanderRoll) % 75 == 0 && MathUtil.nextInt(3) == 0 && state != 2 && statusEffect != null) {
            int pick = MathUtil.nextInt(Actor.offsetTable.length);
            targetX = Actor.offsetTable[pick][0];
            targetY = Actor.offsetTable[pick][1];
        } else {
            idleTicks3++;
            // Every call that misses the wander roll counts here; the 81st such call, with
            // attackFrames present, runs the scan.
            if (idleTicks3 > 80 && attackFrames != null) {
                idleTicks3 = 0;
                // Stop in place before attacking.
                targetX = posX;
                targetY = posY;
                ObjectList drops = new ObjectList();
                for (int i = 0; i < BattleScene.entities.size(); i++) {
                    Actor unit = (Actor) BattleScene.entities.get(i);
                    // Only the first entity within Hero.sightRange whose faction is 1 is attacked;
                    // the method returns right after it, so drops holds a single entry.
                    if (Actor.distanceBetween(posX, posY, unit.posX, unit.posY) < Hero.sightRange && unit.faction == 1) {
                        // The amounts are a tenth of maxHp and hp minus that tenth: maxHp 250 and
                        // hp 180 give 25 and 155.
                        ItemEntry entry;
                        (entry = new ItemEntry(unit.typeId, unit.faction)).setAmounts(unit.maxHp / 10, unit.hp - unit.maxHp / 10);
                        drops.add(entry);
                        // The skill id is -1; the frame value comes from attackFrames at
                        // waypointIndex.
                        onSkillStart(new Skill((short) -1, attackFrames[waypointIndex]), drops);
                        waypointIndex++;
                        if (waypointIndex >= attackFrames.length) {
                            waypointIndex = 0;
                        }
                        return;
                    }
                }
            }
        }
    }
    public int pauseTicks2 = 0;

    /**
     * Advances the sequence chosen by movementLock by one frame. hitCount and ticks hold the
     * destination; facingSign and respawnDelay hold the position saved by onHitFrom for locks 2
     * and 4. Locks 1 and 3 approach, jump onto the destination, pick up a matching Pet, head 120
     * px right and are then marked offMap. Locks 2 and 4 hop with no horizontal speed, release the
     * companion, and end once back within 48 px of the saved position.
     */
    public final void onRespawn() {
        if (movementLock == 1) {
            Chaser chaser = this;
            if (chaser.spawnPhase == 0) {
                // State 5 is the jump: jumpOffset is 5 and 10 on frames 0 and 1, holds 12 on
                // frames 2 and 3, then falls to 7, 2 and -3 on frames 4 to 6.
                if (chaser.state == 5) {
                    if (chaser.animFrame < 2) {
                        chaser.jumpOffset = (chaser.animFrame + 1) * 5;
                    } else if (chaser.animFrame == 2 || chaser.animFrame == 3) {
                        chaser.jumpOffset = 12;
                    } else if (chaser.animFrame > 3) {
                        chaser.jumpOffset = 12 - (chaser.animFrame - 3) * 5;
                    }
                    // Landing on frame 6 snaps to the destination exactly, so the rounding in the
                    // velocity divided by 6 cannot leave the actor short.
                    if (chaser.animFrame == 6) {
                        chaser.posX = chaser.hitCount;
                        chaser.posY = chaser.ticks;
                        chaser.targetX = chaser.posX;
                        chaser.targetY = chaser.posY;
                        chaser.jumpOffset = 0;
                        chaser.state = 0;
                        chaser.velX = 0;
                        chaser.velY = 0;
                        chaser.spawnPhase = 1;
                        chaser.setSpeed(3, 3);
                        // The first Pet whose kind equals typeId becomes the companion and is
                        // deactivated; if none exists, the actor is marked offMap.
                        for (int i = 0; i < BattleScene.particles.size(); i++) {
                            Pet pet;
                            if ((pet = (Pet) BattleScene.particles.get(i)).kind == chaser.typeId) {
                                pet.active = false;
                                chaser.companion = pet;
                                break;
                            }
                        }
                        if (chaser.companion == null) {
                            chaser.updateBlink();
                        }
                    }
                    chaser.facing = 2;
                    chaser.moveDirection = 2;
                } else {
                    chaser.sleepFlag++;
                    // The jump starts when no path is pending and the actor is within 48 px of the
                    // destination or more than 40 frames have passed. Each frame covers a sixth of
                    // the gap: being 60 px left of the destination gives velX 10.
                    if (chaser.pathPoints == null && (Actor.distanceBetween(chaser.posX, chaser.posY, chaser.hitCount, chaser.ticks) <= 48 || chaser.sleepFlag > 40)) {
                        chaser.velX = (chaser.hitCount - chaser.posX) / 6;
                        chaser.velY = (chaser.ticks - chaser.posY) / 6;
                        chaser.animFrame = 0;
                        chaser.state = 5;
                        chaser.facing = 2;
                        chaser.moveDirection = 2;
                        chaser.sleepFlag = 0;
                    }
                }
            } else if (chaser.spawnPhase == 1) {
                // sleepFlag was reset when the jump began and is not counted during it, so here it
                // counts frames since landing: at 20 the actor heads 120 px right, and at 50 it is
                // marked offMap.
                chaser.sleepFlag++;
                if (chaser.sleepFlag == 20) {
                    chaser.setTarget(chaser.posX + 120, chaser.posY);
                }
                if (chaser.sleepFlag == 50) {
                    chaser.updateBlink();
                }
            }
        } else if (movementLock == 2) {
            Chaser chaser = this;
            if (chaser.spawnPhase == 0) {
                if (chaser.state == 5) {
                    // Locks 2 and 4 land on frame 5. Here the landing test comes first, so frame 5
                    // gets jumpOffset 0 directly. After landing, the speed rises to 7 and the
                    // target becomes the saved position.
                    if (chaser.animFrame == 5) {
                        chaser.jumpOffset = 0;
                        chaser.state = 0;
                        chaser.velX = 0;
                        chaser.velY = 0;
                        chaser.spawnPhase = 1;
                        chaser.setSpeed(7, 7);
                        chaser.setTarget(chaser.facingSign, chaser.respawnDelay);
                    } else if (chaser.animFrame < 2) {
                        chaser.jumpOffset = (chaser.animFrame + 1) * 5;
                    } else if (chaser.animFrame == 2 || chaser.animFrame == 3) {
                        chaser.jumpOffset = 12;
                    } else if (chaser.animFrame > 3) {
                        chaser.jumpOffset = 12 - (chaser.animFrame - 3) * 5;
                    }
                } else if (chaser.pathPoints == null) {
                    // With no pending path, the jump starts within 72 px of the destination or
                    // after 10 frames, and the companion built in onHitFrom is returned to
                    // BattleScene.particles.
                    chaser.sleepFlag++;
                    if (Actor.distanceBetween(chaser.posX, chaser.posY, chaser.hitCount, chaser.ticks) <= 72 || chaser.sleepFlag >= 10) {
                        chaser.velX = 0;
                        chaser.velY = 6;
                        chaser.animFrame = 0;
                        chaser.state = 5;
                        chaser.facing = 2;
                        chaser.moveDirection = 2;
                        if (chaser.companion != null) {
                            BattleScene.particles.add(chaser.companion);
                            chaser.companion = null;
                        }
                    }
                }
            } else if (chaser.spawnPhase == 1 && chaser.pathPoints == null && Actor.distanceBetween(chaser.posX, chaser.posY, chaser.facingSign, chaser.respawnDelay) <= 48) {
                // Ending the script here hands movement back to steerOnGrid.
                chaser.movementLock = 0;
            }
        } else if (movementLock == 3) {
            // Lock 3 follows lock 1, but starts its jump within 72 px of the destination.
            Chaser chaser = this;
            if (chaser.spawnPhase == 0) {
                if (chaser.state == 5) {
                    if (chaser.animFrame < 2) {
                        chaser.jumpOffset = (chaser.animFrame + 1) * 5;
                    } else if (chaser.animFrame == 2 || chaser.animFrame == 3) {
                        chaser.jumpOffset = 12;
                    } else if (chaser.jumpOffset > 3) {
                        chaser.jumpOffset = 12 - (chaser.animFrame - 3) * 5;
                    }
                    if (chaser.animFrame == 6) {
                        chaser.posX = chaser.hitCount;
                        chaser.posY = chaser.ticks;
                        chaser.targetX = chaser.posX;
                        chaser.targetY = chaser.posY;
                        chaser.jumpOffset = 0;
                        chaser.state = 0;
                        chaser.velX = 0;
                        chaser.velY = 0;
                        chaser.spawnPhase = 1;
                        chaser.setSpeed(3, 3);
                        for (int i = 0; i < BattleScene.particles.size(); i++) {
                            Pet pet;
                            if ((pet = (Pet) BattleScene.particles.get(i)).kind == chaser.typeId) {
                                pet.active = false;
                                chaser.companion = pet;
                                break;
                            }
                        }
                        if (chaser.companion == null) {
                            chaser.updateBlink();
                        }
                    }
                    chaser.facing = 2;
                    chaser.moveDirection = 2;
                } else {
                    chaser.sleepFlag++;
                    if (chaser.pathPoints == null && (Actor.distanceBetween(chaser.posX, chaser.posY, chaser.hitCount, chaser.ticks) <= 72 || chaser.sleepFlag > 40)) {
                        chaser.velX = (chaser.hitCount - chaser.posX) / 6;
                        chaser.velY = (chaser.ticks - chaser.posY) / 6;
                        chaser.animFrame = 0;
                        chaser.state = 5;
                        chaser.facing = 2;
                        chaser.moveDirection = 2;
                        chaser.sleepFlag = 0;
                    }
                }
            } else if (chaser.spawnPhase == 1) {
                chaser.sleepFlag++;
                if (chaser.sleepFlag == 20) {
                    chaser.setTarget(chaser.posX + 120, chaser.posY);
                }
                if (chaser.sleepFlag == 50) {
                    chaser.updateBlink();
                }
            }
        } else if (movementLock == 4) {
            // Lock 4 follows lock 2, but jumps with velY -12, starts only within 48 px with no
            // frame timeout, and tests for landing after the arc.
            Chaser chaser = this;
            if (chaser.spawnPhase == 0) {
                if (chaser.state == 5) {
                    if (chaser.animFrame < 2) {
                        chaser.jumpOffset = (chaser.animFrame + 1) * 5;
                    } else if (chaser.animFrame == 2 || chaser.animFrame == 3) {
                        chaser.jumpOffset = 12;
                    } else if (chaser.jumpOffset > 3) {
                        chaser.jumpOffset = 12 - (chaser.animFrame - 3) * 5;
                    }
                    if (chaser.animFrame == 5) {
                        chaser.jumpOffset = 0;
                        chaser.state = 0;
                        chaser.velX = 0;
                        chaser.velY = 0;
                        chaser.spawnPhase = 1;
                        chaser.setSpeed(7, 7);
                        chaser.setTarget(chaser.facingSign, chaser.respawnDelay);
                    }
                } else if (chaser.pathPoints == null && Actor.distanceBetween(chaser.posX, chaser.posY, chaser.hitCount, chaser.ticks) <= 48) {
                    chaser.velX = 0;
                    chaser.velY = -12;
                    chaser.animFrame = 0;
                    chaser.state = 5;
                    chaser.facing = 2;
                    chaser.moveDirection = 2;
                    if (chaser.companion != null) {
                        BattleScene.particles.add(chaser.companion);
                        chaser.companion = null;
                    }
                }
            } else if (chaser.spawnPhase == 1 && chaser.pathPoints == null && Actor.distanceBetween(chaser.posX, chaser.posY, chaser.facingSign, chaser.respawnDelay) <= 48) {
                chaser.movementLock = 0;
            }
        }
        // Counted on every call, whatever the lock, and shared by all Chasers.
        frameCounter++;
    }

    /**
     * Starts sequence movementLock (the parameter shadows the field) and resets its counters.
     * Locks 1 and 3 take their destination from the first Pet of matching kind. Locks 2 and 4 take
     * targetX and targetY as the destination, save the current position, and move to a start point
     * left of the destination with a new companion.
     */
    public final void onHitFrom(byte movementLock, int targetX, int targetY) {
        this.movementLock = movementLock;
        sleepFlag = 0;
        pathPoints = null;
        spawnPhase = 0;
        this.hitCount = 0;
        this.ticks = 0;
        frameCounter = 0;
        if (this.movementLock == 1) {
            for (int i = 0; i < BattleScene.particles.size(); i++) {
                Pet pet;
                if ((pet = (Pet) BattleScene.particles.get(i)).kind == typeId) {
                    // The destination sits offset px behind the pet along its facing: a pet at x
                    // 300 with offset 20 gives 280 when facing is 2, and 320 otherwise.
                    this.hitCount = pet.posX - (pet.facing == 2 ? pet.offset : -pet.offset);
                    this.ticks = pet.posY;
                    break;
                }
            }
            // A zero in either coordinate counts as no pet found; the actor is marked offMap and
            // the script is cancelled.
            if (this.hitCount != 0 && this.ticks != 0) {
                moveVertical();
            } else {
                updateBlink();
                this.movementLock = 0;
            }
        } else if (this.movementLock == 2) {
            this.hitCount = targetX;
            this.ticks = targetY;
            // Save the current position so phase 1 of onRespawn can return to it.
            facingSign = posX;
            respawnDelay = posY;
            // Start 80 px left of the destination with y reduced by 24; getItemsFor then aims the
            // walk at the destination itself.
            posY = this.ticks - 24;
            posX = this.hitCount - 80;
            companion = new Pet(typeId, posX, posY, 0, (byte) facing);
            companion.setLabel(equipSlots, badgeIndex);
            getItemsFor();
            // The first existing Pet of this kind leaves particles; onRespawn adds the new
            // companion back when the jump starts.
            for (int i = 0; i < BattleScene.particles.size(); i++) {
                Pet pet;
                if ((pet = (Pet) BattleScene.particles.get(i)).kind == typeId) {
                    BattleScene.particles.removeEntry(pet);
                    break;
                }
            }
            setSpeed(3, 3);
            wobbleSpeed = 4;
        } else if (this.movementLock == 3) {
            for (int i = 0; i < BattleScene.particles.size(); i++) {
                Pet pet;
                if ((pet = (Pet) BattleScene.particles.get(i)).kind == typeId) {
                    this.hitCount = pet.posX - (pet.facing == 2 ? pet.offset : -pet.offset);
                    this.ticks = pet.posY;
                    break;
                }
            }
            if (this.hitCount != 0 && this.ticks != 0) {
                moveVertical();
            } else {
                updateBlink();
                this.movementLock = 0;
            }
        } else if (this.movementLock == 4) {
            this.hitCount = targetX;
            this.ticks = targetY;
            facingSign = posX;
            respawnDelay = posY;
            // Lock 4 starts 80 px left of the destination at the destination's own y.
            posY = this.ticks;
            posX = this.hitCount - 80;
            getItemsFor();
            companion = new Pet(typeId, posX, posY, 0, (byte) facing);
            companion.setLabel(equipSlots, badgeIndex);
            for (int i = 0; i < BattleScene.particles.size(); i++) {
                Pet pet;
                if ((pet = (Pet) BattleScene.particles.get(i)).kind == typeId) {
                    BattleScene.particles.removeEntry(pet);
                    break;
                }
            }
            setSpeed(3, 3);
            wobbleSpeed = 4;
        }
    }

    /**
     * Once the shared frameCounter passes 120, a script still holding a companion is ended, except
     * in pathMode 4. Locks 1 and 3 are marked offMap; locks 2 and 4 drop the companion, switch to
     * speed 7 and restart the count. movementLock is cleared in every case that passes the first
     * test.
     */
    @Override
    public final void checkTimeout() {
        if (companion != null && TileMap.pathMode != 4 && frameCounter > 120) {
            if (movementLock != 1 && movementLock != 3) {
                if (movementLock == 2 || movementLock == 4) {
                    setSpeed(7, 7);
                    companion = null;
                    frameCounter = 0;
                }
            } else {
                updateBlink();
            }
            movementLock = 0;
        }
    }

    /**
     * Aims movement at the stored destination (hitCount, ticks).
     */
    public void getItemsFor() {
        targetX = hitCount;
        targetY = ticks;
    }

    /**
     * Marks the actor offMap; this ends locks 1 and 3 and cancels a script that found no pet.
     */
    @Override
    public void updateBlink() {
        offMap = true;
    }

    /**
     * Sets the approach target near the destination: x - 24 and y + 24 for lock 1, x - 24 and y -
     * 48 for lock 3. Other locks leave the target unchanged.
     */
    public void moveVertical() {
        if (movementLock == 1) {
            targetX = hitCount - 24;
            targetY = ticks + 24;
        } else if (movementLock == 3) {
            targetX = hitCount - 24;
            targetY = ticks - 48;
        }
    }

    public void setTarget(int targetX, int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    /**
     * Returns the shared fire button only when the loader reports hasTypeId; otherwise null.
     */
    @Override
    public final Button getTooltip() {
        if (Game.loader.hasTypeId()) {
            return BattleScene.fireButton;
        }
        return null;
    }
    public static short[][][] levelTable;

    /**
     * Drops the static table and the shared counter; cinitclone must run again before levelTable
     * is read.
     */
    public static void clears() {
        levelTable = null;
        frameCounter = 0;
    }

    static {
        // Registers class id 56, then builds levelTable.
        Static.regClass(56);
        cinitclone();
    }
}
