/*
 * Holds the state of one attack effect: its position, velocity, step counter, sprites and spawned
 * particle lists, all tied to an owner actor and a target actor. Each start method prepares one
 * skill. It shifts the start point by facing, picks Animations and a stateTimer, and often gets a
 * per-step velocity from fillStep. update then adds that velocity to the position once per call,
 * while steerToward moves the effect along a turning heading instead. applyHit and setHitStun push
 * hit reactions onto actors, using this effect's facing for the push direction.
 */
package game;

import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

// Attack effect: per-skill setup of sprites, motion and spawned effects.
public class BossAi
{
    /**
     * Ignores null or freed actors. jumpOffset is always written, but the actor only enters state
     * 3 with its animation restarted when it is in neither state 4 nor state 2, which are left
     * untouched.
     */
    public static void setHitStun(int jumpOffset, Actor actor)
    {
        if(actor == null || actor.isFree())
            return;
        actor.jumpOffset = jumpOffset;
        if(actor.state != 4 && actor.state != 2)
        {
            actor.state = 3;
            actor.animFrame = 0;
        }
    }
    
    /**
     * The hit level picks the push: -1 clears horizontal pull, and 0 only adds a jump of 12.
     * Levels 1 and 2 push 4 or 6 units, negative when this effect's facing is 0, with jumps of 16
     * or 20. Other values leave the push as it is. For example, level 2 with facing 0 on a resting
     * actor gives pullVelX -6 and jumpOffset 20.
     */
    public final void applyHit(int hitLevel, Actor actor)
    {
        if(actor == null || actor.isFree())
            return;
        if(hitLevel == -1)
            actor.pullVelX = 0;
        if(hitLevel == 0)
        {
            // An actor already in the air keeps its current jumpOffset; the default is applied
            // only when it is zero.
            if(actor.jumpOffset == 0)
                actor.jumpOffset = 12;
        } else
        if(hitLevel == 1)
        {
            if(facing == 0)
                actor.pullVelX = -4;
            else
                actor.pullVelX = 4;
            if(actor.jumpOffset == 0)
                actor.jumpOffset = 16;
        } else
        if(hitLevel == 2)
        {
            if(facing == 0)
                actor.pullVelX = -6;
            else
                actor.pullVelX = 6;
            if(actor.jumpOffset == 0)
                actor.jumpOffset = 20;
        }
        // These overrides run after the level branch, so they cancel any horizontal push chosen
        // above, for path mode 4 or for faction-1 actors whose owner id is 8 or 9.
        if(TileMap.pathMode == 4)
            actor.pullVelX = 0;
        if(actor.faction == 1 && (actor.getOwnerId() == 9 || actor.getOwnerId() == 8))
            actor.pullVelX = 0;
        // Only a living actor outside states 4 and 2 is put into hit state 3 and has its movement
        // reset. Any other actor gets both push values zeroed, so it is not knocked back at all.
        if(actor.state != 4 && actor.state != 2 && actor.hp > 0)
        {
            actor.state = 3;
            actor.animFrame = 0;
            actor.resetMove();
        } else
        {
            actor.pullVelX = 0;
            actor.jumpOffset = 0;
        }
    }
    public void onInit(ScaledGraphics scaledgraphics)
    {
    }

    public void onHitEvent(ScaledGraphics scaledgraphics, int i, int j)
    {
    }

    /**
     * Non-final, so subclasses can change it; this base version never blocks.
     */
    public boolean canAct()
    {
        return true;
    }

    /**
     * tick counts calls. Position moves by the per-step velocity that fillStep or a start method
     * set. stateTimer is not decreased here.
     */
    public void update()
    {
        tick++;
        posX += velocityX;
        posY += velocityY;
    }

    public void onAttached(ObjectList objectlist)
    {
    }

    // Splits the distance into steps of about "speed"; fills the bullet, or this object's own motion when none is given.
    public final Bullet fillStep(int distX, int distY, Bullet bullet)
    {
        // A zero axis becomes 1 so the distance passed to hypot is never zero. With distX 100,
        // distY 0 and speed 12, a hypot of 100 gives 8 steps, stepX 12 and stepY 1/8 = 0. Integer
        // division drops the leftover 4 units.
        if(distY == 0)
            distY = 1;
        if(distX == 0)
            distX = 1;
        int dist = Actor.hypot(distX, distY);
        int steps;
        if((steps = dist / speed) == 0)
            steps = 1;
        int stepX = distX / steps;
        int stepY = distY / steps;
        if(MathUtil.abs(stepX) > MathUtil.abs(distX))
            stepX = distX;
        if(MathUtil.abs(stepY) > MathUtil.abs(distY))
            stepY = distY;
        // With a bullet, the bullet starts at this effect's position and aims at its
        // targetX/targetY. Without one, the step count becomes this object's stateTimer. The given
        // bullet, or null, is returned.
        if(bullet != null)
        {
            bullet.x = posX;
            bullet.y = posY;
            bullet.velocityX = stepX;
            bullet.velocityY = stepY;
            bullet.targetX = targetX;
            bullet.targetY = targetY;
            bullet.stepCount = steps;
        } else
        {
            stateTimer = steps;
            velocityX = stepX;
            velocityY = stepY;
        }
        return bullet;
    }

    /**
     * Same step math as fillStep, but the bullet's start and end points come from the arguments
     * instead of posX/posY and targetX/targetY.
     */
    public final Bullet fillStepWith(int distX, int distY, Bullet bullet, int startX, int startY, int endX, int endY)
    {
        if(distY == 0)
            distY = 1;
        if(distX == 0)
            distX = 1;
        int dist = Actor.hypot(distX, distY);
        int steps;
        if((steps = dist / speed) == 0)
            steps = 1;
        int stepX = distX / steps;
        int stepY = distY / steps;
        if(MathUtil.abs(stepX) > MathUtil.abs(distX))
            stepX = distX;
        if(MathUtil.abs(stepY) > MathUtil.abs(distY))
            stepY = distY;
        if(bullet != null)
        {
            bullet.x = startX;
            bullet.y = startY;
            bullet.velocityX = stepX;
            bullet.velocityY = stepY;
            bullet.targetX = endX;
            bullet.targetY = endY;
            bullet.stepCount = steps;
        } else
        {
            stateTimer = steps;
            velocityX = stepX;
            velocityY = stepY;
        }
        return bullet;
    }

    // Turns toward the actor by at most 15 degrees a call; returns true once finished.
    public final boolean steerToward(Actor player, int i)
    {
        // A missing actor ends the effect at once through onFinish, and true is returned.
        if(player == null)
        {
            onFinish();
            return true;
        }
        int offX = player.posX - posX;
        // Aims at the actor's mid-height, since posY is reduced by half of its height.
        int offY = player.posY - (player.height >> 1) - posY;
        // frames is raised before the check, so stateTimer caps the number of calls before the
        // effect finishes regardless of distance.
        frames++;
        // The arrival test compares offsets with speed/1000, so speed is read in thousandths here.
        if((MathUtil.abs(offX) < speed / 1000 && MathUtil.abs(offY) < speed / 1000) || frames > stateTimer)
        {
            onFinish();
            return true;
        }
        int angle;
        int scaled;
        int stepY;
        // The heading only turns when the target lies within 90 degrees of it or farther than 64
        // units (4096 is 64 squared). A gap under 15 degrees snaps straight on. Otherwise it turns
        // 15 degrees the short way round: heading 350 toward angle 10 gives a difference of -340,
        // which is below -180, so heading+15 = 365 is passed to normalizeAngle.
        if(Math.abs((angle = MathUtil.atan2Degrees(offX, offY)) - heading) < 90 || offX * offX + offY * offY > 4096)
            if(Math.abs(angle - heading) < 15)
                heading = angle;
            else
            if(angle - heading >= 0 && angle - heading < 180 || angle - heading < -180)
                heading = MathUtil.normalizeAngle(heading + 15);
            else
                heading = MathUtil.normalizeAngle(heading - 15);
        // moveSpeed climbs by 2048 each call until it reaches or passes speed, giving a gradual
        // acceleration.
        if(moveSpeed < speed)
            moveSpeed += 2048;
        // dx and dy are moveSpeed scaled by the trig values and shifted down by 10. The position
        // step is then the remaining offset plus that value, shifted down by another 10.
        dx = moveSpeed * MathUtil.cos(heading) >> 10;
        dy = moveSpeed * MathUtil.sin(heading) >> 10;
        offX = offX + dx;
        int stepX = (scaled = offX) >> 10;
        posX += stepX;
        offY = offY + dy;
        stepY = (scaled = offY) >> 10;
        posY += stepY;
        return false;
    }

    public void onReset()
    {
    }

    public void onFinish()
    {
    }

    /**
     * i indexes both 24-entry tables, so it must be 0 to 23. j and k are passed to the Animation
     * as the draw coordinates, with a fixed last argument of 3.
     */
    public final void drawSprite(ScaledGraphics scaledgraphics, Animation animation, int i, int j, int k)
    {
        animation.draw(spriteIds[i], j, k, spriteLayers[i], 3, scaledgraphics);
    }

    /**
     * Called with an angle in degrees. Within 15 degrees of zero (at most 15 or above 345) it
     * returns 12. Otherwise it takes table slot (i-15)/15+1: 100 degrees gives slot 6 and value 6,
     * and 200 degrees gives slot 13 and value 23. At 345 the slot is 23, the last one.
     */
    public final int frameForDistance(int i)
    {
        int j;
        if(i <= 15 || i > 345)
        {
            j = 12;
        } else
        {
            int k;
            if((k = (i - 15) / 15 + 1) > 24)
                k = 24;
            j = rangeTable[k];
        }
        return j;
    }

    public final void launchDash()
    {
        // Starts 6 units up and 30 to the side: negative x for facing 0, positive otherwise.
        posY -= 6;
        if(facing == 0)
            posX -= 30;
        else
            posX += 30;
        stateTimer = 60;
        speed = 10;
        kind = 2;
        int i = targetX - posX;
        // Aims above the target point by the target's full height.
        int j = targetY - target.height - posY;
        // With a null bullet, fillStep writes this object's velocity and stateTimer, so the step
        // count replaces the 60 set above. speed must be set before this call because the steps
        // depend on it.
        fillStep(i, j, null);
        // The sprite frame follows the travel angle through frameForDistance.
        facingIndex = frameForDistance(MathUtil.atan2Degrees(i, j));
        sprite = new Animation(111, 40, 30);
        BattleScene.addEffect((short)5, 0, posX, posY, facing,  world );
    }

    public final void startCharge()
    {
        // baseY keeps the original height before the effect drops by half the owner's height.
        baseY = posY;
        posY += owner.height / 2;
        speed = 12;
        sprite = new Animation(28, 46, 50);
        effectSprite = new Animation(29, 28, 30);
        auxSprite = new Animation(23, 24, 24);
        // offsetX marks a point 20 units toward the facing side of the start, recorded before posX
        // moves 30 that way.
        if(facing == 0)
            offsetX = posX - 20;
        else
            offsetX = posX + 20;
        if(facing == 0)
            posX -= 30;
        else
            posX += 30;
        // Monster 139 gets its own extra sprite and passes 500 instead of 300 to the timed effect.
        // The effect is placed at the owner's mid-height.
        if(monsterId == 139)
        {
            extraSprite = new Animation(27, 24, 24);
            BattleScene.addTimedEffect((short)30, 0, posX, owner.posY - owner.height / 2, 500, facing, world);
        } else
        {
            extraSprite = new Animation(13, 24, 24);        
            BattleScene.addTimedEffect((short)30, 0, posX, owner.posY - owner.height / 2, 300, facing, world);
        }
    }

    public final void dropOntoPlayer()
    {
        speed = 12;
        // Places the effect 5 units below the owner's posY and fixes speed at 12.
        posY = owner.posY + 5;
    }

    public final void startLeap()
    {
        sprite = new Animation(8, 40, 47);
        // The owner is stunned and, when it has an action controller, that controller is disabled
        // for the leap.
        owner.stunned = true;
        if(owner.actionController != null)
        {
            owner.actionController.setEnabled(false);
        }
        int dstx,dsty;
        posX = owner.posX;
        posY = owner.posY;
        targetX = target.posX;
        targetY = target.posY;
        speed = 20;
        
        int angle = MathUtil.atan2Degrees(targetX - posX, targetY - posY);
        
        // Leap target is 90 units along the direction to the target.
        targetX = posX + 90 * MathUtil.cos(angle) / 1000;
        targetY = posY + 90 * MathUtil.sin(angle) / 1000;
        
        // The velocity math below repeats fillStep's. If cos gives 1000 at angle 0, the target is
        // 90 units ahead: with speed 20 that makes stateTimer 4, velocityX 90/4 = 22 and halfTimer
        // 2.
        dstx = targetX - posX;
        if((dsty = targetY - posY) == 0)
            dsty = 1;
        if(dstx == 0)
            dstx = 1;
        int dist = Actor.hypot(dstx, dsty);
            
        if((stateTimer = dist / speed) == 0)
            stateTimer = 1;
        velocityX = dstx / stateTimer;
        velocityY = dsty / stateTimer;
        if(MathUtil.abs(velocityX) > MathUtil.abs(dstx))
            velocityX = dstx;
        if(MathUtil.abs(velocityY) > MathUtil.abs(dsty)) 
            velocityY = dsty;
        
        // halfTimer is stored through a byte cast as half of the step count.
        if(stateTimer > 0)
            halfTimer = (byte)(stateTimer / 2);
    }

    public final void startSwipe()
    {
        if(facing == 0)
            posX -= 30;
        else
            posX += 30;
        posY -= 15;
        sprite = new Animation(116, 38, 53);
        effectSprite = new Animation(117, 38, 22);
        stateTimer = 10;
        int i = posX;
        // The effect sits 45 units back from the shifted position. With posX 100 and facing 0,
        // posX becomes 70 and the effect appears at 115.
        if(facing == 0)
            i += 45;
        else
            i -= 45;
        BattleScene.addTimedEffect((short)30, 0, i, posY - 30, 300, facing, world);
    }

    public final void startStep()
    {
        if(facing == 0)
            posX -= 26;
        else
            posX += 26;
        posY -= 15;
        sprite = new Animation(116, 38, 53);
        stateTimer = 2;
    }

    public final void startStrike()
    {
        if(facing == 0)
            posX -= 14;
        else
            posX += 14;
        posY -= 10;
        stateTimer = 6;
        // Monster 73 swaps in a different sprite sheet; all other monsters use sheet 35.
        if(monsterId == 73)
            sprite = new Animation(115, 34, 27);
        else
            sprite = new Animation(35, 34, 27);
    }

    public final void startJump()
    {
        if(facing == 0)
            posX -= 14;
        else
            posX += 14;
        // aimX and aimY remember the launch point, 10 units above, before fillStep sets the flight
        // toward the target.
        aimX = posX;
        aimY = posY - 10;
        speed = 14;
        sprite = new Animation(47, 41, 14);
        effectSprite = new Animation(35, 34, 27);
        fillStep(targetX - posX, targetY - posY, null);
        // effectSprite must be created before this line, because its frame count bounds the random
        // frame.
        facingIndex = MathUtil.nextInt(effectSprite.frameCount);
    }

    public final void startShot()
    {
        if(facing == 0)
            posX -= 25;
        else
            posX += 25;
        speed = 14;
        sprite = new Animation(20, 10, 10);
        fillStep(targetX - posX, targetY - posY, null);
        BattleScene.addEffect((short)3, 0, posX, posY, facing, world);
    }

    public final void startPose()
    {
        speed = 12;
        // The sprite is chosen by monster id. For 148, kind and speed are also changed before
        // fillStep runs, so its step count uses speed 14.
        if(monsterId == 145)
            sprite = new Animation(60, 15, 15);
        else
        if(monsterId == 146)
            sprite = new Animation(59, 23, 23);
        else
        if(monsterId == 147)
            sprite = new Animation(20, 10, 10);
        else
        if(monsterId == 148)
        {
            sprite = new Animation(73, 20, 20);
            kind = 2;
            speed = 14;
        } else
        {
            sprite = new Animation(114, 21, 14);
        }
        fillStep(targetX - posX, targetY - posY, null);
        // The owner's weapon is hidden for this skill.
        owner.weaponVisible = false;
    }

    public final void startWave()
    {
        stateTimer = 44;
        speed = 12;
        sprite = new Animation(8, 40, 47);
        BattleScene.addTimedEffect((short)30, 0, posX, posY, 300, facing, world);
    }

    public final void startDrop()
    {
        stateTimer = 50;
        speed = 12;
        sprite = new Animation(88, 32, 70);
        posY = owner.posY;
    }

    public final void startGuard()
    {
        phase = -1;
        // The duration grows with the pattern size: size 1 gives 9, raised to the minimum 12, then
        // 32; size 5 gives 21, then 41. pattern must be non-null here.
        stateTimer = pattern.size() * 3 + 6;
        if(stateTimer < 12)
            stateTimer = 12;
        stateTimer += 20;
        sprite = new Animation(1, 80, 40);
        effectSprite = new Animation(27, 24, 32);
        auxSprite = new Animation(8, 40, 47);
    }

    public final void startSpit()
    {
        // The camera is locked only when the owner is the scene's session actor.
        if(owner == BattleScene.session)
            BattleScene.setCameraLocked(true);
        // When both owner and target are present, the owner is moved onto the target's row, 30
        // units to its right, or 30 to its left for facing 2.
        if(!isPartnerDown(3))
        {
            owner.posX = target.posX + 30;
            if(facing == 2)
                owner.posX = target.posX - 30;
            owner.posY = target.posY;
        }
        // The timed effect is offset +15 for facing 0 and -15 otherwise.
        int i = -15;
        if(facing == 0)
            i = 15;
        BattleScene.addTimedEffect((short)30, 0, posX + i, posY, 300, facing, world);
        sprite = new Animation(4, 20, 20);
        effectSprite = new Animation(8, 40, 47);
        auxSprite = new Animation(11, 40, 50);
        stateTimer = 34;
    }

    public final void startBite()
    {
        // aimX is placed 10 units toward the facing side, and the effect itself 20 units that way.
        if(facing == 0)
        {
            aimX = posX - 10;
            posX -= 20;
        } else
        {
            aimX = posX + 10;
            posX += 20;
        }
        aimY = posY - 12;
        sprite = new Animation(114, 16, 13);
        effectSprite = new Animation(35, 34, 27);
        stateTimer = 6;
        // dirSign must already hold the direction, since it sets the sign of the drift of 3 per
        // update.
        velocityX = 3 * dirSign;
    }

    public final void startSweep()
    {
        stateTimer = 5;
        sprite = new Animation(120, 50, 25);
        // Monsters 143 and 149 replace the default sweep sprite. The effect slides 8 units per
        // update toward the facing side.
        if(monsterId == 143)
            sprite = new Animation(2, 53, 29);
        if(monsterId == 149)
            sprite = new Animation(68, 28, 44);
        kind = 1;
        if(facing == 0)
            posX -= 10;
        else
            posX += 10;
        if(facing == 0)
            velocityX = -8;
        else
            velocityX = 8;
    }

    public final void startRush()
    {
        kind = 1;
        if(facing == 0)
            posX -= 10;
        else
            posX += 10;
        // dx keeps a side speed of 12 while fillStep separately sets the velocity toward the
        // target.
        if(facing == 0)
            dx = -12;
        else
            dx = 12;
        speed = 12;
        sprite = new Animation(120, 50, 25);
        if(monsterId == 144)
            sprite = new Animation(2, 53, 29);
        fillStep(targetX - posX, targetY - posY, null);
    }

    public final void startShout()
    {
        // The effect is placed 20 to the right unless facing is 2, which places it 20 to the left.
        int i = 20;
        if(facing == 2)
            i = -20;
        BattleScene.addTimedEffect((short)30, 0, posX + i, posY, 300, facing, world);
        stateTimer = 8;
    }
    public final void startHop()
    {
        stateTimer = 5;
        sprite = new Animation(186, 19, 22);
        effectSprite = new Animation(187, 20, 20);
        auxSprite = new Animation(120, 50, 25);
        speed = 14;
        // Shifts 14 units left, or right for facing 2.
        int i = -14;
        if(facing == 2)
            i = 14;
        posX += i;
    }
    
    public final void startSpin()
    {
        sprite = new Animation(125, 60, 44);
        effectSprite = new Animation(126, 45, 45);
        auxSprite = new Animation(3, 30, 50);
        extraSprite = new Animation(128, 16, 16);
        speed = 24;
        // aimX/aimY hold an absolute point 14 units to the side and 14 below the start.
        int i = -14;
        if(facing == 2)
            i = 14;
        aimX = posX + i;
        aimY = posY + 14;
        stateTimer = 49;
    }

    public final void startLunge()
    {
        stateTimer = 5;
        int i = -25;
        if(facing == 2)
            i = 25;
        posX += i;
        sprite = new Animation(124, 27, 22);
        speed = 10;
    }

    /**
     * Shifts 25 units sideways by facing and 10 down.
     */
    public final void startSlam()
    {
        stateTimer = 8;
        sprite = new Animation(120, 50, 25);
        int i = -25;
        if(facing == 2)
            i = 25;
        posX += i;
        posY += 10;
    }

    public final void startPounce()
    {
        sprite = new Animation(45, 80, 25);
        effectSprite = new Animation(8, 40, 47);
        stateTimer = 18;
        // The owner is stunned, and the target's current row is captured in targetY.
        owner.stunned = true;
        targetY = target.posY;
        posY = owner.posY;
    }

    public final void startSpring()
    {
        stateTimer = 5;
        sprite = new Animation(131, 20, 10);
        effectSprite = new Animation(27, 12, 12);
        auxSprite = new Animation(120, 50, 25);
        speed = 14;
        int i = -14;
        if(facing == 2)
            i = 14;
        posX += i;
    }

    public final void startDive()
    {
        sprite = new Animation(120, 50, 25);
        stateTimer = 27;
        // aimX is a relative offset here. velocityX covers the gap from the aim point to the
        // target in five updates: targetX 200, posX 100 and aimX 15 give (200-115)/5 = 17.
        aimX = -15;
        if(facing == 2)
            aimX = 15;
        velocityX = (targetX - (posX + aimX)) / 5;
    }

    public final void startDrill()
    {
        sprite = new Animation(130, 48, 39);
        stateTimer = 12;
        // Closes the horizontal gap to the target in five update calls.
        velocityX = (targetX - posX) / 5;
    }

    public final void startPush()
    {
        stateTimer = 10;
        sprite = new Animation(120, 50, 25);
        int i = -14;
        if(facing == 2)
            i = 14;
        posX += i;
    }

    public final void startBurst()
    {
        sprite = new Animation(129, 40, 80);
        effectSprite = new Animation(76, 32, 70);
        // The target's row is captured at launch.
        targetY = target.posY;
        stateTimer = 15;
    }

    public final void startVolley()
    {
        stateTimer = 32;
        sprite = new Animation(144, 37, 55);
        // aimX is stored as a relative offset of 30 units, negative unless facing is 2.
        aimX = -30;
        if(facing == 2)
            aimX = 30;
        posY -= 5;
        BattleScene.addTimedEffect((short)30, 0, posX, posY, 300, facing, world);
    }

    /**
     * Shifts 10 units right, or left for facing 2, and 5 up, then spawns a timed effect at the new
     * point.
     */
    public final void startPulse()
    {
        speed = 14;
        sprite = new Animation(20, 10, 10);
        stateTimer = 40;
        posY -= 5;
        int i = 10;
        if(facing == 2)
            i = -10;
        posX += i;
        BattleScene.addTimedEffect((short)30, 0, posX, posY, 300, facing, world);
    }

    public final void startRoll()
    {
        speed = 14;
        sprite = new Animation(20, 10, 10);
        stateTimer = 20;
        posY -= 5;
        int i = 10;
        if(facing == 2)
            i = -10;
        posX += i;
    }

    public final void startSummon()
    {
        // Monsters 150 to 153 get their own sprites, and 151 to 153 share sheet 80 with
        // facingIndex 0, 1 or 2.
        speed = 14;
        sprite = new Animation(81, 24, 24);
        if(monsterId == 150)
            sprite = new Animation(83, 14, 14);
        else
        if(monsterId == 151)
        {
            sprite = new Animation(80, 30, 15);
            facingIndex = 0;
        } else
        if(monsterId == 152)
        {
            sprite = new Animation(80, 30, 15);
            facingIndex = 1;
        } else
        if(monsterId == 153)
        {
            sprite = new Animation(80, 30, 15);
            facingIndex = 2;
        }
        stateTimer = 24;
        posY -= 10;
        int i = 10;
        if(facing == 2)
            i = -10;
        // Only monster 113 keeps the 24-step timer and spawns a 600 timed effect. All others
        // shorten the timer to 8 and raise speed to 16.
        if(monsterId == 113)
        {
            BattleScene.addTimedEffect((short)30, 0, posX, posY, 600, facing, world);
        } else
        {
            stateTimer = 8;
            speed = 16;
        }
        posX += i;
    }

    public final void startSlash()
    {
        stateTimer = 30;
        sprite = new Animation(137, 75, 65);
        // Two x/y offset pairs. Only the second pair's x is mirrored for facing 2, because the
        // first lies on the vertical axis.
        offsets = new int[2][];
        offsets[0] = new int[2];
        offsets[1] = new int[2];
        offsets[0][0] = 0;
        offsets[0][1] = -37;
        offsets[1][0] = -28;
        offsets[1][1] = -28;
        int i = 25;
        if(facing == 2)
        {
            offsets[1][0] = 28;
            i = -25;
        }
        BattleScene.addTimedEffect((short)30, 0, posX + i, posY, 300, facing, world);
    }

    public final void startWhip()
    {
        sprite = new Animation(134, 30, 42);
        effectSprite = new Animation(135, 20, 20);
        speed = 12;
        int i = 10;
        aimX = 15;
        offsetX = -10;
        // Facing 0 flips the signs of the shift, the aim offset and offsetX together.
        if(facing == 0)
        {
            i = -10;
            aimX = -15;
            offsetX = 10;
        }
        posX += i;
        posY -= 5;
        stateTimer = 22;
    }

    public final void startTwirl()
    {
        sprite = new Animation(134, 30, 42);
        effectSprite = new Animation(136, 16, 12);
        auxSprite = new Animation(131, 20, 10);
        speed = 8;
        int i = 10;
        aimX = 15;
        offsetX = -10;
        if(facing == 0)
        {
            i = -10;
            aimX = -15;
            offsetX = 10;
        }
        posX += i;
        posY -= 5;
        stateTimer = 22;
        // The position after the shift is saved in savedX/savedY.
        savedX = posX;
        savedY = posY;
    }

    public final void startTwinShot()
    {
        owner.weaponVisible = false;
        stateTimer = 30;
        sprite = new Animation(133, 36, 44);
        // The two particles sit 15 units either side, with opposite vertical offsets of 3, flipped
        // for facing 2, and frames 0 and 1.
        int i = 3;
        velocityX = -8;
        if(facing == 2)
        {
            i = -3;
            velocityX = 8;
        }
        Particle pixel = new Particle(posX - 15, posY + i);
        pixel.frame = 0;
        pixel.facing = 4;
        projectiles.add(pixel);
        pixel = new Particle(posX + 15, posY - i);
        pixel.frame = 1;
        pixel.facing = 4;
        projectiles.add(pixel);
    }

    public final void startHeave()
    {
        sprite = new Animation(132, 60, 35);
        stateTimer = 4;
        int i = 25;
        if(facing == 0)
            i = -25;
        posX += i;
        posY += 10;
    }

    public final void startSpread()
    {
        stateTimer = 34;
        speed = 12;
        sprite = new Animation(78, 22, 28);
        effectSprite = new Animation(20, 10, 10);
        // Adds two particles 18 units either side of the effect and 10 above it, each with a frame
        // from nextInt(3).
        Particle pixel = new Particle(posX - 18, posY - 10);
        pixel.frame = MathUtil.nextInt(3);
        projectiles.add(pixel);
        pixel = new Particle(posX + 18, posY - 10);
        pixel.frame = MathUtil.nextInt(3);
        projectiles.add(pixel);
    }

    public final void startKick()
    {
        stateTimer = 10;
        int i = 15;
        if(facing == 0)
            i = -15;
        // The timed effect is placed on the opposite side of the shift applied on the next line.
        BattleScene.addTimedEffect((short)30, 0, posX - i, posY, 300, facing, world);
        posX += i;
    }

    public final void startAim()
    {
        sprite = new Animation(45, 80, 25);
        effectSprite = new Animation(8, 40, 47);
        stateTimer = 38;
        posY = owner.posY;
        // The aim point is recorded after posY is moved to the owner's row.
        aimX = posX;
        aimY = posY;
    }

    public final void startFan()
    {
        sprite = new Animation(148, 104, 85);
        effectSprite = new Animation(149, 73, 73);
        auxSprite = new Animation(150, 66, 70);
        // Five x/y offset pairs. Facing 2 mirrors every x value, and the timed effect uses pair 2.
        offsets = new int[5][];
        offsets[0] = new int[2];
        offsets[1] = new int[2];
        offsets[2] = new int[2];
        offsets[3] = new int[2];
        offsets[4] = new int[2];
        offsets[0][0] = -15;
        offsets[0][1] = -30;
        offsets[1][0] = -30;
        offsets[1][1] = 10;
        offsets[2][0] = 38;
        offsets[2][1] = -30;
        offsets[3][0] = -30;
        offsets[3][1] = -20;
        offsets[4][0] = -20;
        offsets[4][1] = 20;
        if(facing == 2)
        {
            for(int i = 0; i < offsets.length; i++)
                offsets[i][0] = -offsets[i][0];

        }
        BattleScene.addTimedEffect((short)30, 0, posX + offsets[2][0], posY + offsets[2][1], 350, facing, world);
        stateTimer = 20;
    }
    
    public final void startRaise()
    {
        sprite = new Animation(146, 96, 24);
        effectSprite = new Animation(147, 48, 12);
        auxSprite = new Animation(129, 40, 80);
        stateTimer = 40;
        speed = 30;
    }

    public final void startSwing()
    {
        sprite = new Animation(145, 80, 80);
        stateTimer = 12;
        int i = -15;
        if(facing == 2)
            i = 15;
        posX += i;
        posY -= 10;
    }

    public final void startRoar()
    {
        sprite = new Animation(144, 37, 55);
        stateTimer = 30;
        aimX = -25;
        aimY = -25;
        if(facing == 2)
            aimX = 25;
        // Like startDive: aimX and aimY are relative offsets, and the horizontal gap from the aim
        // point is closed in five updates.
        velocityX = (targetX - (posX + aimX)) / 5;
        BattleScene.addTimedEffect((short)30, 0, posX, posY, 300, facing, world);
    }

    public final void startScatter()
    {
        stateTimer = 40;
        sprite = new Animation(179, 54, 25);
        // Adds five particles, each starting up to 30 units above zero, with a vertical speed from
        // randomSigned(3, 8) and a random frame.
        for(int i = 0; i < 5; i++)
        {
            Particle pixel;
            (pixel = new Particle()).y = -MathUtil.nextInt(30);
            pixel.velocityY = MathUtil.randomSigned(3, 8);
            pixel.frame = MathUtil.nextInt(3);
            projectiles.add(pixel);
        }

    }

    // Ballistic arc toward the target: horizontal speed in 1/1000 units, vertical speed rising by offsetX a step.
    public final void startCountdown()
    {
        // offsetX acts as the per-step change of vertical speed, and baseY as the number of rising
        // steps. The loop gives i = -(1+2+...+6)*4 = -84.
        offsetX = 4;
        baseY = 6;
        int i = 0;
        for(int j = 1; j <= baseY; j++)
            i -= j * offsetX;

        sprite = new Animation(83, 14, 14);
        effectSprite = new Animation(51, 9, 9);
        auxSprite = new Animation(52, 5, 5);
        posX = owner.posX;
        posY = owner.posY - owner.height / 2;
        // Horizontal position is kept in thousandths in aimX so that dx can carry fractions.
        aimX = posX * 1000;
        aimY = posY;
        int k = i - (targetY - posY);
        
        // Extra steps are added until the fall makes up the gap. With targetY-posY = 20, k starts
        // at -104, and the running sums 4, 12, 24, 40, 60, 84 and 112 reach it at n=7, so steps =
        // 12. If k is already 0 or more, or the loop runs out at n=59, steps stays 5.
        int steps = baseY - 1;
        if(k < 0)
        {
            for(int n = 1; n < 60; n++)
            {
                if((k += n * offsetX) >= 0)
                {
                    steps += n;
                    break;
                }
            }

        }
        // dy starts at -24. dx spreads the horizontal distance over the steps, so 120 units over
        // 12 steps give 10000 thousandths per step.
        dy = -(offsetX * baseY);
        dx = (targetX - posX) * 1000 / steps;
        stateTimer = steps;
    }

    public final void startSurge()
    {
        sprite = new Animation(165, 27, 50);
        effectSprite = new Animation(167, 78, 22);
        auxSprite = new Animation(166, 50, 60);
        stateTimer = 36;
        speed = 12;
        BattleScene.addTimedEffect((short)30, 0, posX, posY, 500, facing,  world );
        int i = -15;
        // aimX is absolute here: 15 ahead of the start, or 63 behind it for facing 2. aimY is 22
        // above the owner.
        aimX = posX + 15;
        aimY = owner.posY - 22;
        if(facing == 2)
        {
            i = 15;
            aimX = posX - 63;
        }
        posX += i;
        posY -= 5;
    }

    public final void startGlide()
    {
        sprite = new Animation(165, 27, 50);
        stateTimer = 30;
        BattleScene.addTimedEffect((short)30, 0, posX, posY, 400, facing,  world );
        int i = -15;
        if(facing == 2)
            i = 15;
        posX += i;
        posY -= 5;
    }

    public final void startBurrowIn()
    {
        sprite = new Animation(188, 9, 16);
        speed = 12;
        // The height comes from the owner's row minus half of the target's height.
        posY = owner.posY - target.height / 2;
        if(facing == 0)
            posX -= 15;
        else
            posX += 15;
        fillStep(targetX - posX, targetY - posY, null);
    }

    public final void startCrouch()
    {
        // Moves to the owner's row and spawns the timed effect at half the owner's height above
        // it.
        posY = owner.posY;
        sprite = new Animation(183, 20, 54);
        stateTimer = 44;
        BattleScene.addTimedEffect((short)30, 0, posX, posY - owner.height / 2, 300, facing, world);
    }

    public final void startWatch()
    {
        sprite = new Animation(183, 20, 54);
        stateTimer = 50;
        BattleScene.addTimedEffect((short)30, 0, posX, posY, 300, facing, world);
    }

    // 1: owner gone, 2: target gone, 3: either gone.
    public final boolean isPartnerDown(int i)
    {
        // Any other code returns false.
        if(i == 1 && (owner == null || owner.isFree()))
            return true;
        if(i == 2 && (target == null || target.isFree()))
            return true;
        return i == 3 && (owner == null || owner.isFree() || target == null || target.isFree());
    }

    public final Particle initProjectile(Particle pixel)
    {
        // Places the particle 6 to 25 units ahead along dirSign, assuming nextNonZero(20) gives 1
        // to 20. sprite must be set, because its frame count bounds the frame. The same particle
        // is returned.
        pixel.x = posX + dirSign * (5 + MathUtil.nextNonZero(20));
        pixel.y = posY - 10 + MathUtil.nextNonZero(25);
        pixel.velocityX = dirSign * MathUtil.randomRange(7, 18);
        pixel.size = MathUtil.randomRange(2, 5);
        pixel.frame = MathUtil.nextInt(sprite.frameCount);
        pixel.facing = facing;
        return pixel;
    }

    
    /**
     * Set to 1 or 2 by several start methods.
     */
    public byte kind = 1;
    /**
     * Counts steerToward calls and is compared with stateTimer.
     */
    public int frames = 0; 
    /**
     * Angle in degrees that steerToward turns by at most 15 per call.
     */
    public int heading;
    /**
     * Per-call displacement: steerToward fills dx and dy at a scale of 1024, and startCountdown
     * keeps dx in thousandths.
     */
    public int dx;
    public int dy;
    /**
     * Ramped by 2048 per steerToward call until it reaches speed.
     */
    public int moveSpeed;
    /**
     * Indexed by drawSprite together with spriteLayers. Both have 24 entries.
     */
    private  int[] spriteIds = {
        0, 0, 2, 1, 1, 2, 0, 0,
        2, 1, 1, 2, 0, 0, 2, 1,
        1, 2, 0, 0, 2, 1, 1, 2
     };
    private  int[] spriteLayers = {
        2, 2, 3, 3, 3, 4, 5, 5,
        5, 5, 5, 1, 0, 0, 0, 0,
        0, 7, 6, 6, 6, 6, 6, 2
    };
    /**
     * Read by frameForDistance at slots 1 to 23.
     */
    private  int[] rangeTable = {
        12, 11, 10, 9, 8, 7, 6, 5,
        4, 3, 2, 1, 0, 23, 22, 21,
        20, 19, 18, 17, 16, 15, 14, 13
    };
    public Animation sprite;
    public Animation effectSprite;
    public Actor owner;
    /**
     * Particles added by startTwinShot, startSpread and startScatter.
     */
    public ObjectList projectiles = new ObjectList();
    public ObjectList effects = new ObjectList();
    public ObjectList debris = new ObjectList();
    /**
     * Only its size is read here, by startGuard.
     */
    public ObjectList pattern;
    
    public int phase = 0;
    public int aimX;
    public int aimY;
    public int baseY;
    /**
     * Start methods test it against 0 or 2 to choose the side of offsets.
     */
    public byte facing;
    public short mode;
    public long lastTime;
    /**
     * Selects sprite or timing variants in several start methods.
     */
    public int monsterId = 0;
    public int facingIndex;
    /**
     * Divides distances into step counts in fillStep; steerToward reads it in thousandths.
     */
    public int speed;
    public int posX;
    public int posY;
    
    public int velocityX;
    public int velocityY;
    public int halfTimer;
    public int[][] offsets;
    public int savedX;
    public int savedY;
    public int offsetX;
    public Animation auxSprite;
    public Animation extraSprite;
    public int attackCount;
    public boolean initialized = false;
    /**
     * Number of steps or calls the skill lasts, set by the start methods or by fillStep.
     */
    public int stateTimer;
    public int targetX;
    public int targetY;
    public Actor target;
    public int tick;
    public boolean finished;
    public boolean hidden;
    public int spareCounter;
    public int[] spareValues;
    public Animation spareSprite;
    public Animation[] sprites;
    public boolean spawned;
    public int[][] waypoints;
    public int spareLimit;
    public int count;
    public boolean dead;
    /**
     * Sign applied to horizontal motion in startBite and initProjectile.
     */
    public int dirSign;
    /**
     * Passed to every BattleScene effect call.
     */
    public Actor world;
}
