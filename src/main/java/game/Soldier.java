/*
 * Drives a faction-1 field unit built from an item definition. Each update tick handles a forced
 * move if one is running; otherwise it counts down idle time, follows a status effect's target,
 * wanders when visible, or snaps to its target and home when off screen, and then runs the shared
 * per-tick updates. getItemsFor starts a forced entry from just beyond the screen edge toward a
 * walkable point near spawn.
 */
package game;

import game.com.dorverio.onepiece.GameCanvas;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public final class Soldier extends Monster
{
	public Soldier(short id, int attack, byte type, String name, int x, int y, int hitPoints, int level, ItemDef itemDef)
	{
		super(id, x, y);
		flashUntil = MainCanvas.currentTick;
		faction = 1;
		mapKind = 6;
		this.type = type;
		typeId = id;
		attackPower = attack;
		spawnX = x;
		spawnY = y;
		posX = x;
		posY = y;
		// Spawn, current, target and home positions all start at the same point.
		targetX = x;
		targetY = y;
		homeX = x;
		homeY = y;
		this.name = name;
		maxHp = hitPoints;
		mountType = itemDef.itemFlag;
		hp = hitPoints;
		actorLevel = (byte) level;
		hitType = 1;
		moveDirection = 0;
		height = itemDef.statC;
		fallSpeed = 0;
		// Display mode 4 uses speed (4, 3) and half-width 100; every other mode uses (5, 5) and
		// 26.
		if (Config.displayMode == 4)
		{
			setSpeed(4, 3);
			halfWidth = 100;
		} else
		{
			setSpeed(5, 5);
			halfWidth = 26;
		}
		rankLevel = 60;
		moveDelay = MathUtil.randomRange(100, 150);
		sightRange = 80;
		maxWaitTime = 3000;
		attackRange2 = 30;
		bonusStat = 0;
		bodyPartIndex = itemDef.statA;
		shieldPartIndex = itemDef.statB;
		setEquipIndices(itemDef.skillIds);
		measureName();
	}

	public final void drawLayer(ScaledGraphics scaledgraphics)
	{
		if (state == 4)
		{
			// In state 4 the sprite is drawn one pixel right of the knock start and the effects
			// are raised by spinAngle. Once knockDone is set, nothing is drawn.
			if (!knockDone)
			{
				scaledgraphics.drawImage(BattleUnit.spriteSheet, knockStartX + 1, knockStartY, 3);
				drawEffectsAt(scaledgraphics, knockStartX, knockStartY - spinAngle);
			}
		} else
		if (!knockDone)
		{
			drawUnit(scaledgraphics);
			drawOverlay(scaledgraphics);
		}
	}

	public final void onSkillEnd(Command2 step, ObjectList list)
	{
		// The Attack controller takes over and state 2 keeps update from choosing new wander
		// moves.
		actionController = new Attack(step, this, list);
		stopMove();
		state = 2;
	}

	public final void finishState()
	{
		// Past the last jump frame the unit returns to state 0 on the first walk frame; with three
		// jump frames, animFrame 3 resets.
		if (animFrame > jumpFrames.length - 1)
		{
			state = 0;
			animFrame = 0;
			frameIndex = walkFrames[animFrame];
		} else
		{
			frameIndex = jumpFrames[animFrame];
		}
	}

	public final void update()
	{
		updateState();
		Soldier s = this;
		// A forced move applies velocity directly and ends when moveToward produces zero velocity,
		// which also restores speed (5, 5).
		if (moving)
		{
			s.moveToward();
			s.posX += s.velX;
			s.posY += s.velY;
			if (s.velX == 0 && s.velY == 0)
			{
				s.setSpeed(5, 5);
				s.moving = false;
			}
		} else
		if (s.moveSpeed > 5)
		{
			s.setSpeed(5, 5);
		}
		if (s.moving)
		{
			// While a forced move is running, every later update step is skipped, including
			// super.update.
			return;
		}
		if (idleTicks > 0)
		{
			idleTicks--;
			velX = 0;
			velY = 0;
		} else
		if (state != 4)
		{
			if (statusEffect != null)
			{
				if (state != 2)
				{
					moveToward();
				}
				if (statusEffect.finished)
				{
					statusEffect = null;
				} else
				if (MathUtil.abs(posX - targetX) < moveSpeed && MathUtil.abs(posY - targetY) < moveSpeed)
				{
					statusEffect.arrive();
				}
			} else
			if (state != 2 && state != 3 && actionController == null)
			{
				if (BattleUnit.isOnScreen(this) || BattleUnit.isInView(targetX, targetY, halfWidth, height))
				{
					chooseNextMove();
				} else
				{
					// An off-screen unit teleports to its target and aims for home instead of
					// walking.
					posX = targetX;
					posY = targetY;
					targetX = homeX;
					targetY = homeY;
					velX = 0;
					velY = 0;
					if (state != 4)
					{
						state = 0;
					}
				}
			} else
			if (actionController != null && state != 2)
			{
				state = 2;
			}
			if (state != 2 && state != 3)
			{
				// Terrain is read from the tile at the next position.
				setTerrain(MainCanvas.loader.tileAt(posX + velX, posY + velY));
			}
		}
		updateKnockback();
		isControlled();
		super.update();
		updateJump();
		updatePull();
		updateFrame();
		updateEffects2();
	}

	public final void clearTarget()
	{
		if (statusEffect != null)
		{
			moveTo(statusEffect.destX, statusEffect.destY);
			statusEffect.finished = true;
		}
	}

	public final void getItemsFor()
	{
		moving = true;
		homeX = posX;
		homeY = posY;
		velX = 0;
		velY = 0;
		setSpeed(10, 10);
		int attempts = 0;
		boolean flag;
		// pick a walkable spot near the spawn point, falling back to the spawn point itself
		do
		{
			targetX = spawnX + MathUtil.nextNonZero(48);
			targetY = spawnY + MathUtil.nextNonZero(48);
			int tile = MainCanvas.loader.tileAt(targetX, targetY);
			// Tiles 1 and -1 are rejected. Fifteen random picks are checked, and on the sixteenth
			// the spawn point is used instead.
			flag = tile != 1 && tile != -1;
			if (++attempts > 15)
			{
				flag = true;
				targetX = spawnX;
				targetY = spawnY;
			}
		} while (!flag);
		if (MathUtil.nextInt(2) == 0)
		{
			posX = GameScreen.current.cameraX - 30;
		} else
		{
			posX = GameScreen.current.cameraX + GameCanvas.screenWidth + 30;
		}
		// The start point is 30 pixels beyond the left or right screen edge, clamped to the map.
		if (posX < 0)
		{
			posX = 0;
		}
		if (posX > MainCanvas.loader.mapWidth)
		{
			posX = MainCanvas.loader.mapWidth;
		}
		posY = targetY;
		// When the target is not in view, the entry walk is cancelled and the unit is placed
		// directly at the target.
		if (!BattleUnit.isInView(targetX, targetY, halfWidth, height))
		{
			moving = false;
			setSpeed(5, 5);
			posX = targetX;
			posY = targetY;
		}
	}
}
