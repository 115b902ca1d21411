/*
 * Drives one combat ship through three jobs: sliding around blocked tiles, choosing idle attacks,
 * and running scripted move sequences. onHitAt starts a sequence by choosing a mode from 1 to 4 in
 * stunTimer and a destination in mp and maxMp. onCreate then advances that sequence once per call.
 * updateMovement does nothing while a sequence runs. expireMode can cut a sequence short through
 * the globalTick counter, which every ship shares. In modes 1 and 3 the ship walks to an Avatar of
 * its own kind and jumps beside it. In modes 2 and 4 it starts off to one side, jumps, and returns
 * to where it began.
 */
package unnamed;

import com.dorverio.onepiece.ObjectList;

public class BattleShip extends CombatEntity
{
	/**
	 * Counts the updateAi calls that do not retarget; once the count passes 80 it is reset and an
	 * idle attack is tried.
	 */
	private int  idleTicks;        // idle tick counter
	/**
	 * Wraps back to 0 after the last hitFrames entry, so idle attacks cycle through every hit
	 * frame in order.
	 */
	private int  targetIndex;      // index into hitFrames
	public  int  phase   = 0;
	public  int  spawnDelay;

	public int waitTicks = 0;
	public int hitCount;
	public  ObjectList actionQueue  = new ObjectList();
	public  ObjectList pendingQueue = new ObjectList();

	/**
	 * Six rows of three short pairs, built by cinitclone and set back to null by clears.
	 */
	public static short[][][] patternTable;

	/**
	 * Static, so every BattleShip shares it: onHitAt on any ship resets it to 0, and onCreate on
	 * any ship increments it.
	 */
	private static int globalTick;

	public static void cinitclone() {
		// Runs from the static initializer and fills patternTable again after clears has set it to
		// null.
		patternTable = new short[][][] {
			{{ 4, 11}, {16, 10}, {24, 10}},
			{{ 9,  9}, {16,  7}, {23,  8}},
			{{11,  9}, {20,  8}, {16,  7}},
			{{ 7,  9}, {15, 13}, {24, 10}},
			{{11, 11}, {16,  9}, {21, 12}},
			{{10, 11}, {17, 10}, {23, 12}}
		};
	}

	/**
	 * While a sequence runs (stunTimer not 0), movement is left to onCreate. Otherwise a blocked
	 * step becomes a slide along the wall, and a stuck ship is moved out of the wall.
	 */
	public final void updateMovement(boolean unused) {
	if (this.stunTimer != 0) {
		return;
	}
	// The next tile code is checked here: 1 is treated as blocked, and 0 or 2 as passable,
	// matching the tests that follow.
	int nextTile = MainCanvas.stageData.walkableAt(this.posX + this.velX, this.posY + this.velY);
	if (nextTile != 1) {
		// This applies only in path mode 4 and only to a ship whose mount matches its own type.
		// The ship stops if it is heading into another ship's overlapping mount on screen; the
		// first such collision ends the scan.
		if (Config.pathMode == 4 && this.mount != null && this.typeId == this.mount.kind) {
			this.mount.showPopup(this.velX, this.velY);
			int i = 0;
			while ( i < GameScene.entities.size()) {
				CombatEntity other = (CombatEntity)GameScene.entities.get(i);
				if (other != this && other.mount != null && other.typeId == other.mount.kind && CombatEntity.isOnScreen(other.posX, other.posY, 50, 50)) {
					other.mount.showPopup(0, 0);
					// The collision counts only when the ship is moving toward the other ship, for
					// example velX > 0 with the other ship further right. A ship moving away can
					// leave an overlap.
					if (MathUtil.rectsOverlap(this.mount, other.mount)&& ((this.velX > 0 && this.posX < other.posX) || (this.velX < 0 && this.posX > other.posX) || (this.velY > 0 && this.posY <= other.posY) || (this.velY < 0 && this.posY > other.posY))) {
							this.state = 0;
							this.velX = 0;
							this.velY = 0;
							break;
					}
				}
				i++;
			}
		}

		} else {
			// The next tile is blocked, so the ship tries to slide around it. Vertical motion
			// turns sideways and horizontal motion turns up or down. Each try needs both the
			// diagonal tile and the tile beside the current one to be passable.
			int tileIndex = MainCanvas.stageData.indexAt(this.posX + this.velX, this.posY + this.velY);
			if (this.velY != 0) {
				// The column index (tileIndex % width) must be above 0 so the left probe stays
				// inside the stage row. The right-hand test below uses width - 1 in the same way.
				if (tileIndex % MainCanvas.stageData.width > 0 && (MainCanvas.stageData.walkableAt(this.posX + this.velX - Config.tileSize, this.posY + this.velY) == 0 || MainCanvas.stageData.walkableAt(this.posX + this.velX - Config.tileSize, this.posY + this.velY) == 2) && (MainCanvas.stageData.walkableAt(this.posX + this.velX - Config.tileSize, this.posY) == 0 || MainCanvas.stageData.walkableAt(this.posX + this.velX - Config.tileSize, this.posY) == 2)) {
					this.velX = -this.moveSpeed;
					this.moveMode = 0;
					this.velY = 0;
				} else if (tileIndex % MainCanvas.stageData.width < MainCanvas.stageData.width - 1 && (MainCanvas.stageData.walkableAt(this.posX + this.velX + Config.tileSize, this.posY + this.velY) == 0 || MainCanvas.stageData.walkableAt(this.posX + this.velX + Config.tileSize, this.posY + this.velY) == 2) && (MainCanvas.stageData.walkableAt(this.posX + this.velX + Config.tileSize, this.posY) == 0 || MainCanvas.stageData.walkableAt(this.posX + this.velX + Config.tileSize, this.posY) == 2)) {
					this.velX = this.moveSpeed;
					this.moveMode = 2;
					this.velY = 0;
				} else {
					this.velY = 0;
				}
			} else if (this.velX != 0) {
				if ((MainCanvas.stageData.walkableAt(this.posX + this.velX, this.posY + this.velY - Config.tileSize) == 0 || MainCanvas.stageData.walkableAt(this.posX + this.velX, this.posY + this.velY - Config.tileSize) == 2) && (MainCanvas.stageData.walkableAt(this.posX, this.posY + this.velY - Config.tileSize) == 0 || MainCanvas.stageData.walkableAt(this.posX, this.posY + this.velY - Config.tileSize) == 2)) {
					this.velY = -this.moveSpeed;
					this.moveMode = 1;
				} else if ((MainCanvas.stageData.walkableAt(this.posX + this.velX, this.posY + this.velY + Config.tileSize) == 0 || MainCanvas.stageData.walkableAt(this.posX + this.velX, this.posY + this.velY + Config.tileSize) == 2) && (MainCanvas.stageData.walkableAt(this.posX, this.posY + this.velY + Config.tileSize) == 0 || MainCanvas.stageData.walkableAt(this.posX, this.posY + this.velY + Config.tileSize) == 2)) {
					this.velY = this.moveSpeed;
					this.moveMode = 3;
				}
				// Horizontal speed is always dropped. If neither the up nor the down probe was
				// passable, both speeds are now 0, and the check below sets the ship idle.
				this.velX = 0;
			}
			if (this.velX == 0 && this.velY == 0) {
				this.state = 0;
			}
		}

	int currentTile;
	// A stopped ship on a tile accepted by isUnitStep is searched outward in rings until a tile
	// coded 0 or 2 is found. Then it is moved there and stopped.
	if (this.velX == 0 && this.velY == 0 && Config.isUnitStep(currentTile = MainCanvas.stageData.walkableAt(this.posX, this.posY))) {
		int radius = 24;
		// Positions are multiplied by 1000 so the trig values times the radius add in the same
		// scale; each probe divides by 1000 to get back to pixels.
		int normalizedX = this.posX * 1000;
		int normalizedY = this.posY * 1000;
		int angle = 0;
		boolean moved = false;
		while ( !moved) {
			int offsetX = normalizedX + MathUtil.cos( angle) * radius;
			int offsetY = normalizedY + MathUtil.sin( angle) * radius;
			if (offsetX >= 0 && offsetY >= 0) {
				int walkableTile;
				if ((walkableTile = MainCanvas.stageData.walkableAt( offsetX / 1000, offsetY / 1000)) == 0 || walkableTile == 2) {
					this.posX = offsetX / 1000;
					this.posY = offsetY / 1000;
					this.stop();
					moved = true;
				}
			}
			// Each ring tries 9 angles (0, 44, … 352). 352 + 44 reaches 360, so the angle wraps
			// and the radius grows by 24: first 24 px, then 48, and so on.
			angle += 44;
			if (angle >= 360) {
				angle = 0;
				radius += 24;
			}
		}
	}

	}	public void stop() {
	// Clears motion and pins the target to the current position so later movement does not resume
	// the old path. States 2 and 4 survive; any other state becomes 0. A running sequence is also
	// ended.
	this.velY = 0;
	this.velX = 0;
	this.targetX = this.posX;
	this.targetY = this.posY;
	if (this.state != 2 && this.state != 4) {
		this.state = 0;
	}
	if (this.stunTimer != 0) {
		this.stunTimer = 0;
	}
}

/// <summary>
///  sets an attack sequence as behavior
/// </summary>
public final void prepareAttack(Attack atkDef, ObjectList param){
		// State 2 also keeps updateAi from picking a random retarget while the attack runs.
		this.behavior = new AttackOrder(atkDef, this, param);
		this.halt();
		this.state = 2;
}

	/** 
	 * battleship skill ending followed up pursuit action
	 */
public void applyAttack(Attack atkDef, ObjectList param){
		if(this.target != null){
			// Any existing target is finished before the Pursuit is queued in bag.
			this.target.finish();
		}
		this.bag.add(new Pursuit(this, param, atkDef));
}

/// <summary>
///  updates battleship logic
/// </summary>
public void updateAi(){
	// Every 75 frames (shifted per ship by idleOffset), there is a 1-in-3 chance to move toward a
	// random hitBoxes entry, if the ship has a target and is not attacking. Otherwise idle ticks
	// build up toward an idle attack.
	if ((MainCanvas.frameCounter + this.idleOffset) % 75 == 0 && MathUtil.randomIndex(3) == 0 && this.state != 2 && this.target != null) {
		int index = MathUtil.randomIndex(CombatEntity.hitBoxes.length);
		this.targetX = CombatEntity.hitBoxes[index][0];
		this.targetY = CombatEntity.hitBoxes[index][1];
	} else {
		this.idleTicks++;
		if (this.idleTicks > 80 && this.hitFrames != null) {
			this.idleTicks = 0;
			this.targetX = this.posX;
			this.targetY = this.posY;
			ObjectList battleshipDrops = new ObjectList();
			int i = 0;
			while ( i < GameScene.entities.size()) {
				CombatEntity entity;
				// Only entities of type 1 within PlayerUnit.sightRange qualify, and the first one
				// found in list order is used.
				if (CombatEntity.distance(this.posX, this.posY, (entity = (CombatEntity)GameScene.entities.get(i)).posX, entity.posY) < PlayerUnit.sightRange && entity.type == 1) {
					Drop drop;
					(drop = new Drop(entity.typeId, entity.type)).setAmounts(entity.totalExp / 10, entity.savedExp - entity.totalExp / 10);
					// The first amount is a tenth of totalExp, and the second is savedExp minus
					// that tenth; for example, totalExp 250 and savedExp 400 give 25 and 375. The
					// list holds just this one drop.
					battleshipDrops.add(drop);
					this.applyAttack(new Attack((short)-1, this.hitFrames[this.targetIndex]), battleshipDrops);
					if (++this.targetIndex >= this.hitFrames.length) {
						this.targetIndex = 0;
					}
					// Returning here means at most one idle attack is made per update.
					return;
				}
				i++;
			}
		}
	}
}

/**
 * A per-tick state machine keyed by the mode in stunTimer. turnDir 0 is the approach and jump, and
 * turnDir 1 is what follows. State 5 marks the jump, with animIndex as its frame. unusedByte
 * counts ticks within the current phase.
 */
public final void onCreate()
	{
		if (this.stunTimer == 1)
		{
			if (this.turnDir == 0)
			{
				if (this.state == 5)
				{
					if (this.animIndex < 2)
					{
						// The jump arc by frame is 5, 10, 12, 12, 7, 2 for frames 0 to 5. On frame
						// 6 the height would be -3, but the landing just below sets it to 0.
						this.jumpHeight = (this.animIndex + 1) * 5;
					}
					else if (this.animIndex == 2 || this.animIndex == 3)
					{
						this.jumpHeight = 12;
					}
					else if (this.animIndex > 3)
					{
						this.jumpHeight = 12 - (this.animIndex - 3) * 5;
					}
					if (this.animIndex == 6)
					{
						// Landing snaps the ship exactly onto the destination and stops it. It
						// then claims the first Avatar of its kind as its mount and disables that
						// Avatar.
						this.posX = this.mp;
						this.posY = this.maxMp;
						this.targetX = this.posX;
						this.targetY = this.posY;
						this.jumpHeight = 0;
						this.state = 0;
						this.velX = 0;
						this.velY = 0;
						this.turnDir = 1;
						this.setSpeed(3, 3);
						for (int q = 0; q < GameScene.avatars.size(); q++)
						{
					Avatar unit;
					if ((unit = (Avatar)GameScene.avatars.get(q)).kind == this.typeId)
					{
						unit.enabled = false;
						this.mount = unit;
						break;
					}
				}

						// If no Avatar of this kind exists, the ship is marked dead.
						if (this.mount == null)
						{
							this.updateBlink();
						}
					}

				this.facingDir = 2;
				this.moveMode = 2;
				}
				else
				{
					this.unusedByte++;
					// The jump starts once the path is done and the ship is within 48 px of the
					// destination, or after 40 ticks regardless of distance.
					if (this.path == null && (CombatEntity.distance(this.posX, this.posY, this.mp, this.maxMp) <= 48 || this.unusedByte > 40))
					{
						// Each jump step covers one sixth of the remaining offset; for example, an
						// offset of (60, -30) gives a step of (10, -5).
						this.velX = (this.mp - this.posX) / 6;
						this.velY = (this.maxMp - this.posY) / 6;
						this.animIndex = 0;
						this.state = 5;
						this.facingDir = 2;
						this.moveMode = 2;
			this.unusedByte = 0;
			}
				}
			}
			else if (this.turnDir == 1)
			{
				this.unusedByte++;
				// After landing, the ship heads 120 px to the right on tick 20 and is marked dead
				// on tick 50.
				if (this.unusedByte == 20)
				{
					this.setTarget(this.posX + 120, this.posY);
				}

			if (this.unusedByte == 50)
			{
				this.updateBlink();
			}

			}
		}
		else if (this.stunTimer == 2)
		{
			if (this.turnDir == 0)
			{
				if (this.state == 5)
				{
					// Mode 2 lands on frame 5 instead of frame 6. It then speeds up to 7 and heads
					// back to the start position that onHitAt saved in facing and defense.
					if (this.animIndex == 5)
					{
						this.jumpHeight = 0;
						this.state = 0;
						this.velX = 0;
						this.velY = 0;
						this.turnDir = 1;
						this.setSpeed(7, 7);
						this.setTarget(this.facing, this.defense);
					}
					else
					{
						if (this.animIndex < 2)
						{
							this.jumpHeight = (this.animIndex + 1) * 5;
						}
						else if (this.animIndex == 2 || this.animIndex == 3)
						{
							this.jumpHeight = 12;
						}
						else if (this.animIndex > 3)
						{
				this.jumpHeight = 12 - (this.animIndex - 3) * 5;
				}
					}
				}
				else if (this.path == null)
				{
					this.unusedByte++;
					// The wider 72 px radius, or the 10-tick fallback, starts a straight downward
					// jump of 6 per step.
					if (CombatEntity.distance(this.posX, this.posY, this.mp, this.maxMp) <= 72 || this.unusedByte >= 10)
					{
						this.velX = 0;
						this.velY = 6;
						this.animIndex = 0;
						this.state = 5;
						this.facingDir = 2;
						this.moveMode = 2;

						// The mount created in onHitAt is handed back to GameScene.avatars when
						// the jump starts.
						if (this.mount != null)
						{
				GameScene.avatars.add(this.mount);
				this.mount = null;
				}
					}
				}
			}
			else if (this.turnDir == 1 && this.path == null && CombatEntity.distance(this.posX, this.posY, this.facing, this.defense) <= 48)
			{
			// Back within 48 px of the saved start, the sequence ends, and updateMovement takes
			// over again.
			this.stunTimer = 0;
			}
		}
		else if (this.stunTimer == 3)
		{
			// Mode 3 repeats mode 1, except that its jump starts within 72 px instead of 48.
			if (this.turnDir == 0)
			{
				if (this.state == 5)
				{
					if (this.animIndex < 2)
					{
						this.jumpHeight = (this.animIndex + 1) * 5;
					}
					else if (this.animIndex == 2 || this.animIndex == 3)
					{
						this.jumpHeight = 12;
					}
					else if (this.jumpHeight > 3)
					{
					this.jumpHeight = 12 - (this.animIndex - 3) * 5;
				}
					if (this.animIndex == 6)
					{
						this.posX = this.mp;
						this.posY = this.maxMp;
						this.targetX = this.posX;
						this.targetY = this.posY;
						this.jumpHeight = 0;
						this.state = 0;
						this.velX = 0;
						this.velY = 0;
						this.turnDir = 1;
						this.setSpeed(3, 3);
						for (int q = 0; q < GameScene.avatars.size(); q++)
						{
					Avatar unit;
					if ((unit = (Avatar)GameScene.avatars.get(q)).kind == this.typeId)
				{
					unit.enabled = false;
					this.mount = unit;
					break;
					}
				}

						if (this.mount == null)
						{
				this.updateBlink();
				}
					}

					this.facingDir = 2;
					this.moveMode = 2;
					}
					else
					{
						this.unusedByte++;
						if (this.path == null && (CombatEntity.distance(this.posX, this.posY, this.mp, this.maxMp) <= 72 || this.unusedByte > 40))
						{
							this.velX = (this.mp - this.posX) / 6;
							this.velY = (this.maxMp - this.posY) / 6;
							this.animIndex = 0;
							this.state = 5;
							this.facingDir = 2;
							this.moveMode = 2;
							this.unusedByte = 0;
						}
					}
				}
				else if (this.turnDir == 1)
				{
					this.unusedByte++;
					if (this.unusedByte == 20)
					{
						this.setTarget(this.posX + 120, this.posY);
					}

					if (this.unusedByte == 50)
					{
						this.updateBlink();
					}

				}
		}
		else if (this.stunTimer == 4)
		{
			if (this.turnDir == 0)
			{
				if (this.state == 5)
				{
					if (this.animIndex < 2)
					{
						this.jumpHeight = (this.animIndex + 1) * 5;
					}
					else if (this.animIndex == 2 || this.animIndex == 3)
					{
						this.jumpHeight = 12;
					}
					else if (this.jumpHeight > 3)
					{
						this.jumpHeight = 12 - (this.animIndex - 3) * 5;
					}
					if (this.animIndex == 5)
					{
						this.jumpHeight = 0;
						this.state = 0;
						this.velX = 0;
						this.velY = 0;
						this.turnDir = 1;
						this.setSpeed(7, 7);
						this.setTarget(this.facing, this.defense);
					}
				}
				else if (this.path == null && CombatEntity.distance(this.posX, this.posY, this.mp, this.maxMp) <= 48)
				{
					// Mode 4 jumps upward at 12 per step. Unlike mode 2, it has no tick fallback,
					// so it waits until the ship is within 48 px.
					this.velX = 0;
					this.velY = -12;
					this.animIndex = 0;
					this.state = 5;
					this.facingDir = 2;
					this.moveMode = 2;

					if (this.mount != null)
					{
						GameScene.avatars.add(this.mount);
						this.mount = null;
					}
				}
			}
			else if (this.turnDir == 1 && this.path == null && CombatEntity.distance(this.posX, this.posY, this.facing, this.defense) <= 48)
			{
				this.stunTimer = 0;
			}
		}

		// Counts ticks since the last onHitAt on any ship; expireMode compares this count against
		// 120.
		globalTick++;
	}

	/**
	 * Resets all sequence counters, then sets up the chosen mode. Modes 1 and 3 find their
	 * destination from an Avatar. Modes 2 and 4 take the given point, save the current position,
	 * and move the ship next to that point.
	 */
	public final void onHitAt(byte stunTimer, int posX, int posY){
		this.stunTimer = stunTimer;
		this.unusedByte = 0;
		this.path = null;
		this.turnDir = 0;
		this.mp = 0;
		this.maxMp = 0;
		globalTick = 0;
		if (this.stunTimer == 1)
		{
			for (int q = 0; q < GameScene.avatars.size(); q++)
			{
				Avatar unit;
				if ((unit = (Avatar)GameScene.avatars.get(q)).kind == this.typeId)
				{
					// The x value is shifted by the Avatar's offset: minus the offset when its
					// direction is 2, and plus it otherwise.
					this.mp = unit.x - (unit.direction == 2 ? unit.offset : -unit.offset);
					this.maxMp = unit.y;
					break;
				}
			}

			// A coordinate of 0 is treated like no Avatar found, so the ship is marked dead and no
			// sequence runs.
			if (this.mp == 0 || this.maxMp == 0)
			{
				this.updateBlink();
				this.stunTimer = 0;
			}
			else
			{
				this.moveVertically();
			}
		}
		else if (this.stunTimer == 2)
		{
			this.mp = posX;
			this.maxMp = posY;
			// The current position is stored in facing and defense, and the landing code in
			// onCreate sends the ship back there.
			this.facing = this.posX;
			this.defense = this.posY;
			// The ship is placed 80 px left of the destination and 24 px above it; mode 4 uses the
			// same x but no vertical shift.
			this.posY = this.maxMp - 24;
			this.posX = this.mp - 80;
			this.mount = new Avatar(this.typeId, this.posX, this.posY, 0, (byte)this.facingDir);
			this.mount.setFrames(this.skillIds, this.status2);
			this.collectItems();
			for (int q = 0; q < GameScene.avatars.size(); q++)
			{
				Avatar unit;
				if ((unit = (Avatar)GameScene.avatars.get(q)).kind == this.typeId)
				{
					// Only the first matching Avatar is removed; the newly built mount stands in
					// for it until the jump hands it back.
					GameScene.avatars.remove(unit);
					break;
				}
			}
			this.setSpeed(3, 3);
			this.bobStep = 4;
		}
		else if (this.stunTimer == 3)
		{
			for (int q = 0; q < GameScene.avatars.size(); q++)
			{
				Avatar unit;
				if ((unit = (Avatar)GameScene.avatars.get(q)).kind == this.typeId)
				{
					this.mp = unit.x - (unit.direction == 2 ? unit.offset : -unit.offset);
					this.maxMp = unit.y;
					break;
				}
			}

			if (this.mp == 0 || this.maxMp == 0)
			{
				this.updateBlink();
				this.stunTimer = 0;
			}
			else
			{
				this.moveVertically();
			}
		}
		else if (this.stunTimer == 4)
		{
			this.mp = posX;
			this.maxMp = posY;
			this.facing = this.posX;
			this.defense = this.posY;
			this.posY = this.maxMp;
			this.posX = this.mp - 80;
			this.collectItems();
			this.mount = new Avatar(this.typeId, this.posX, this.posY, 0, (byte)this.facingDir);
			this.mount.setFrames(this.skillIds, this.status2);
			for (int q = 0; q < GameScene.avatars.size(); q++)
			{
				Avatar unit;
				if ((unit = (Avatar)GameScene.avatars.get(q)).kind == this.typeId)
				{
					GameScene.avatars.remove(unit);
					break;
				}
			}
			this.setSpeed(3, 3);
			this.bobStep = 4;
		}
	}
	/**
	 * Once more than 120 shared ticks have passed, this cuts off a sequence that still holds a
	 * mount, except in path mode 4. Modes 1 and 3 mark the ship dead. Modes 2 and 4 let go of the
	 * mount without returning it to the avatar list.
	 */
	public final void expireMode() {
		if (this.mount != null && Config.pathMode != 4 && globalTick > 120)
		{
			if (this.stunTimer == 1 || this.stunTimer == 3)
			{
				this.updateBlink();

			}
			else if (this.stunTimer == 2 || this.stunTimer == 4)
			{
				this.setSpeed(7, 7);
				this.mount = null;
				globalTick = 0;
			}
			this.stunTimer = 0;
		}
	}

	public void collectItems(){
		// Points the ship at the stored destination (mp, maxMp).
		this.targetX = this.mp;
		this.targetY = this.maxMp;
}

public void updateBlink(){
		// Marks the ship dead; the sequence code uses this to end it.
		this.dead = true;
}

public void moveVertically()
	{
		if (this.stunTimer == 1)
		{
			// Modes 1 and 3 approach to 24 px left of the destination; mode 1 stops 24 px below it
			// and mode 3 stops 48 px above it.
			this.targetX = this.mp - 24;
			this.targetY = this.maxMp + 24;
		}
		else if (this.stunTimer == 3)
		{
			this.targetX = this.mp - 24;
			this.targetY = this.maxMp - 48;
		}
	}

	public void setTarget(int targetX, int targetY){
		this.targetX = targetX;
		this.targetY = targetY;
}

public final UiButton getInfoText(){
		// Returns the boss button only when the stage data reports a type id; otherwise there is
		// no button.
		if (MainCanvas.stageData.hasTypeId())
		{
            return GameScene.bossButton;
		}

		return null;
	}

	public static void clears(){
		// Releases the pattern table and resets the shared tick; cinitclone must run again before
		// patternTable is used.
		patternTable = null;
		globalTick = 0;
}
static{
	// Registers this class under id 56, then builds the pattern table.
	Static.regClass(56);
	cinitclone();
}
}
