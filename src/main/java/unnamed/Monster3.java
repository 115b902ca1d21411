/*
 * Builds a monster from an ItemInfo2 and drives it each frame, with the spawn point and a separate
 * home point (kept in facing and defense) as its anchors. collectItems starts an entrance: it
 * picks a walkable spot near home, places the monster just past the left or right screen edge at
 * that spot's height, and switches on the invulnerable phase. In that phase update only walks the
 * monster toward the spot at speed 10 until its velocity stops, then drops back to speed 5.
 * Otherwise update follows a target, attacks through a behavior order set by prepareAttack, or
 * wanders, and then runs the shared per-frame steps in a fixed order.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;

public final class Monster3 extends Monster {

	public Monster3(short typeId, int speed, byte kind2, String displayName,
			int x, int y, int totalExp, int level, ItemInfo2 info) {
		super(typeId, x, y);
		
		type = 1;
		kind = 6;
		this.typeId = typeId;
		this.speed = speed;
		this.kind2 = kind2;
		// facing and defense hold the home point that collectItems picks its entrance spot around.
		this.defense = y;
		this.facing = x;
		this.displayName = displayName;
		this.totalExp = totalExp;
		this.posX = x;
		this.posY = y;
		this.targetX = x;
		this.targetY = y;
		this.spawnX = x;
		this.spawnY = y;
		this.stunTimer = info.tradeable;
		this.maxExp = 0;
		this.savedExp = totalExp;
		this.level = (byte) level;
		this.dir = 1;
		this.moveMode = 0;
		this.bodyHeight = info.requirement;
		
		// Path mode 4 gets a slower speed and a much wider half-width (100 against 26), which also
		// widens the on-screen checks that use halfWidth.
		if (Config.pathMode == 4) {
			this.setSpeed(4, 3);
			this.halfWidth = 100;
		} else {		
			this.setSpeed(5, 5);
			this.halfWidth = 26;	
		}

		this.status2 = 60;
		this.chaseDelay = MathUtil.randomInRange(100, 150);	
		this.wanderChance = 80;
		this.taskTimeout = 3000;
		this.attackRange = 30;
		this.startTime = MainCanvas.lastFrameTime;
		this.stepCounter = 0;
		
		this.hatSlot = info.minAttack;
		this.shieldSlot = info.maxAttack;
		setEquipment(info.bonusValues);
		updateLabelWidth();
	}

	public final void paintExtras(Graphics2 g) {
		if (state == 4) {
			if (!recovered) {
				g.drawImage(CombatEntity.sprites,
						knockStartX + 1,
						knockStartY, 3);	
				drawBody(g, knockStartX, knockStartY - spinAngle);					
			}
		} else {
			if (!recovered) {
				draw(g);
				drawEffects(g);
			}
		}
	}

	public final void update() {
		updateAnimation();
		
		Monster3 self = this;
		
		// During the entrance, movement is the only logic; once velocity is zero on both axes,
		// normal speed returns and later frames take the full path.
		if (invulnerable) {
			self.moveTowardTarget();
			self.posX += self.velX;
			self.posY += self.velY;
			
			if (self.velX == 0 && self.velY == 0) {
				self.setSpeed(5, 5);
				self.invulnerable = false;
			}
		} else {
			// Caps any leftover entrance speed back to 5 outside the entrance phase.
			if (self.moveSpeed > 5)
				self.setSpeed(5, 5);
		}
		
		if (self.invulnerable)
			return;
		
		// While invulnerableTimer counts down, the monster is held still and skips its target and
		// wander logic.
		if (invulnerableTimer > 0) {
			--invulnerableTimer;
			
			velX = 0;
			velY = 0;
		} else {
			if (state != 4) {
				if (target != null) {
					if (state != 2) {
						this.moveTowardTarget();
					}
					
					if (target.done) {
						target = null;
					} else {
						// Within moveSpeed of targetX and targetY on both axes counts as arriving,
						// which makes the target flee.
						if (MathUtil.abs(posX - targetX) < moveSpeed &&
							MathUtil.abs(posY - targetY) < moveSpeed) {
							target.flee();
						}
					}				
				} else if (state != 2 && state != 3 && behavior == null) {
					// off screen: jump straight to the target and head back home
					if (!CombatEntity.isEntityOnScreen(this)
                			&& !CombatEntity.isOnScreen(targetX, targetY, halfWidth, bodyHeight)) {
                        posX = targetX;
                        posY = targetY;
                        targetX = spawnX;
                        targetY = spawnY;
                        velX = 0;
                        velY = 0;
                        if (state != 4)
                            state = 0;
					} else moveHorizontally();
				} else if (behavior != null && state != 2) {
					// A pending behavior forces state 2, which stops moveTowardTarget and
					// wandering until finishAction resets the state.
					state = 2;
				}
				
				if (state != 2 && state != 3) {
					// The walkable flag of the next position (current plus velocity) is fed to
					// toggleDodge.
					toggleDodge(MainCanvas.stageData.walkableAt(posX + velX, posY + velY));
				}
			}		
		}	
		
		updateKnockback();
		this.isMounted();
		super.update();
		updateJump();
		updateBlink();
		steerTowardPlayer();
		updateEffects3();
	}

	public final void prepareAttack(Attack attack, ObjectList targets) {
		// The new AttackOrder replaces any earlier behavior, and halt stops movement before the
		// attack state takes over.
		this.behavior = new AttackOrder(attack, this, targets);
		this.halt();
		this.state = 2;
	}

	public final void finishAction() {		
		// Once animIndex passes the last attack frame, the monster returns to state 0 on the first
		// run frame. For example, with three attack frames, animIndex 3 resets it.
		if (animIndex > attackFrames.length - 1) {
			state = 0;
			animIndex = 0;
			frameIndex = runFrames[animIndex];
		} else {
			frameIndex = attackFrames[animIndex];
		}
	}

	public final void completeTask() {
		if (this.target != null) {
            // The target is marked done, so the next update clears it.
            this.prepareAttack(this.target.attack, this.target.route);
            this.target.done = true;
        }		
	}

	public final void collectItems() {
		invulnerable = true;
		// The current position becomes spawnX and spawnY, so a later off-screen return in update
		// heads here.
		spawnX = posX;
		spawnY = posY;
		velX = 0;
		velY = 0;
		setSpeed(10, 10);

		int test = 0;
		boolean valid = false;
		int flag;
		
		// pick a walkable spot near home, falling back to home after 15 tries
		do {
			targetX = MathUtil.randomNonZero(48) + facing;
			targetY = MathUtil.randomNonZero(48) + (int) defense;

			// A spot whose walkable flag is 1 or -1 is rejected. After the 16th rejected try, home
			// is used.
			flag = MainCanvas.stageData.walkableAt(targetX, targetY);
			valid = (flag != 1 && flag != -1);
			
			if (++test > 15) {
				valid = true;
				targetX = (int) facing;
				targetY = (int) defense;
			}
		} while (!valid);
		
		if (MathUtil.randomIndex(2) == 0)
			posX = MenuScreen.menuData.x - 30;
		else 
			posX = MenuScreen.menuData.x + Screen.width + 30;
		
		// The edge start is clamped to the stage width.
		if (posX < 0)
			posX = 0;
		
		if (posX >  MainCanvas.stageData.pixelWidth)
			posX = MainCanvas.stageData.pixelWidth;
		
		posY = (int) (targetY);
		
		// If the chosen spot is itself off screen, the walk-in is skipped and the monster is
		// placed there directly at normal speed.
		if (!CombatEntity.isOnScreen(targetX, targetY, halfWidth, bodyHeight)) {
			invulnerable = false;
			setSpeed(5, 5);
			posX = targetX;
			posY = targetY;			
		}
	}

}
