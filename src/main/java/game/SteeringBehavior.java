/*
 * Moves a battle unit into place for a skill and then fires it. The constructor finds the target
 * from the first entry of the path list. chase or navigate is then called again and again to pick
 * a spot near the target. finish applies the skill once the unit is within profile.range and
 * inside the inAngleRange windows, or once its tries run out. A nonzero profile.mode skips
 * positioning. The session unit gets a tile path and network messages, while other owners only get
 * a move target.
 */
package game;

import com.dorverio.onepiece2.ObjectList;

public final class SteeringBehavior
{

    /**
     * Repositioning passes so far. chase finishes outright once this reaches 2; navigate,
     * including its mode-2 branch, uses it as a flag for first call (0) versus second call (1).
     */
    private int attempts;
    /**
     * Set true by finish and by each early abort; nothing here sets it back to false.
     */
    public boolean done;
    private BattleUnit owner;
    public BattleUnit target;
    public Command2 profile;
    public ObjectList path;

    public SteeringBehavior(BattleUnit entity, ObjectList list, Command2 profile)
    {
        done = false;
        attempts = 0;
        owner = entity;
        path = list;
        this.profile = profile;
        // The lookup runs before the mode check, so target is resolved for every mode; the entry's
        // x is cast to int for it.
        SpawnEntry spawnentry = (SpawnEntry)path.elementAt(0);
        target = BattleUnit.onMenuAction((int)spawnentry.x, spawnentry.y);
        // Nonzero modes skip validation, so target may stay null; finish reads target only when
        // mode is 0.
        if (profile.mode != 0)
        {
            return;
        }
        // In mode 0 a missing or free owner or target, or an empty path, marks the behaviour done
        // without firing.
        if (owner == null || owner.isFree() || path == null || path.size() == 0 || target == null || target.isFree())
        {
            done = true;
            return;
        }
        // Only owners other than the session unit get their profile reset and resetTimer set to
        // -1.
        if (owner != BattleScene.session)
        {
            this.profile.reset();
            entity.resetTimer = -1;
            return;
        } else
        {
            return;
        }
    }

    public final void chase()
    {
        if (profile.mode != 0)
        {
            finish();
            return;
        }
        if (target == null)
        {
            done = true;
            return;
        }
        // Distance and angle are measured from the target to the owner, the same way navigate
        // measures them.
        int distance = BattleUnit.distanceBetween(owner.posX, owner.posY, target.posX, target.posY);
        int angle = MathUtil.atan2Degrees(owner.posX - target.posX, owner.posY - target.posY);
        // && binds tighter than ||, so attempts >= 2 alone forces finish: after two passes the
        // skill fires wherever the owner stands. The in-range case also needs owner.pathPoints to
        // be null, so a unit still walking a path is moved again.
        if (MathUtil.abs(distance) < profile.range && inAngleRange(angle) && owner.pathPoints == null || attempts >= 2)
        {
            finish();
            return;
        }
        attempts++;
        int tries = 0;
        int angleOffset = 0;
        // The probe radius starts at 40 but is capped at range - 8; with range 30 it is 22.
        int radius = 40;
        if (40 > profile.range - 8)
        {
            radius = profile.range - 8;
        }
        int angleStep = 5;
        int angleShift = 0;
        // With a valid rangeIndex, a ranges row {30, 60} gives step (30+60)/12 = 7 and shift
        // (60-30)/2 = 15; otherwise step 5 and shift 0.
        if (profile.rangeIndex < Command2.ranges.length)
        {
            angleStep = (Command2.ranges[profile.rangeIndex][0] + Command2.ranges[profile.rangeIndex][1]) / 12;
            angleShift = (Command2.ranges[profile.rangeIndex][1] - Command2.ranges[profile.rangeIndex][0]) / 2;
        }
        // cos of an angle near 0 is positive, so an owner at or right of the target is probed at
        // larger x first, and an owner on the left starts near 180.
        int baseAngle = angleShift + 360;
        if (owner.posX < target.posX)
        {
            baseAngle = 180 - angleShift;
        }
        int destX;
        int destY;
        int tile;
        // Probe points around the target until one is not blocked
        do
        {
            // The trig products are divided by 1000, so MathUtil.cos and sin are used as values
            // scaled by 1000.
            destX = target.posX + (MathUtil.cos(MathUtil.normalizeAngle(baseAngle + angleOffset)) * radius) / 1000;
            destY = target.posY + (MathUtil.sin(MathUtil.normalizeAngle(baseAngle + angleOffset)) * radius) / 1000;
            tile = Game.loader.walkableAt(destX, destY);
            // The first probe uses offset 0; after it, offsets alternate sides and widen: +1, -2,
            // +3, -4, +5, -6 steps, so with step 7 the angles are base, base+7, base-14, base+21
            // and so on.
            if (tries % 2 == 0)
            {
                angleOffset = (tries % 6 + 1) * angleStep;
            } else
            {
                angleOffset = -(tries % 6 + 1) * angleStep;
            }
            // After six probes the radius and offset go back to their start values and baseAngle
            // is reassigned, starting a second round.
            if (++tries == 6)
            {
                radius = 40;
                if (40 > profile.range - 8)
                {
                    radius = profile.range - 8;
                }
                baseAngle = baseAngle == 180 ? angleShift + 360 : 180 - angleShift;
                angleOffset = 0;
            }
            // After 13 probes the search stops and takes the point at angle 0 even if it is
            // blocked, and the owner's path is cleared.
            if (tries > 12)
            {
                destX = target.posX + (MathUtil.cos(MathUtil.normalizeAngle(0)) * radius) / 1000;
                destY = target.posY + (MathUtil.sin(MathUtil.normalizeAngle(0)) * radius) / 1000;
                owner.pathPoints = null;
                break;
            }
            // Growth needs radius under range - 8 - tileSize/2, so the radius stays below range -
            // 8; a radius capped at range - 8 never grows.
            if (tries % 2 == 0 && radius < profile.range - 8 - TileMap.tileSize / 2)
            {
                radius += TileMap.tileSize / 2;
            }
        } while (tile == -1 || tile == 1);
        if (owner == BattleScene.session)
        {
            target.idleTicks = 10;
            BattleScene.session.burstCount = 0;
            BattleScene.session.burstSize = 0;
            BattleScene.session.targetX = BattleScene.session.posX;
            BattleScene.session.targetY = BattleScene.session.posY;
            BattleScene.session.hitCount = 0;
            if (BattleScene.session.pathPoints != null)
            {
                BattleScene.session.hitCount = 1;
            }
            // Pixel positions become tile positions by dividing by tileSize. The search runs from
            // the destination tile to the unit's tile, with 12 as the limit.
            BattleScene.session.pathPoints = Game.loader.findPath(destX / TileMap.tileSize, destY / TileMap.tileSize, BattleScene.session.posX / TileMap.tileSize, BattleScene.session.posY / TileMap.tileSize, 12, BattleScene.session);
            // With no path, or one over 12 steps, the unit heads straight for the point. Within
            // twice moveSpeed it snaps there and fires at once; otherwise Hero.isReturning is
            // raised.
            if (BattleScene.session.pathPoints == null || BattleScene.session.pathPoints.length > 12)
            {
                BattleScene.session.pathPoints = null;
                BattleScene.session.targetX = destX;
                BattleScene.session.targetY = destY;
                if (BattleUnit.distanceBetween(BattleScene.session.posX, BattleScene.session.posY, BattleScene.session.targetX, BattleScene.session.targetY) < BattleScene.session.moveSpeed << 1)
                {
                    BattleScene.session.posX = destX;
                    BattleScene.session.posY = destY;
                    finish();
                } else
                {
                    Hero.isReturning = true;
                }
            }
            if (destX <= BattleScene.session.posX)
            {
                BattleScene.session.moveDirection = 0;
            } else
            {
                BattleScene.session.moveDirection = 2;
            }
        } else
        {
            owner.targetX = destX;
            owner.targetY = destY;
        }
    }

    /**
     * Two mirrored windows, [180 - hi, 180 + lo] and the wrap-around from 360 - lo through hi,
     * where lo and hi come from the profile's ranges row or default to 30. With the defaults, 150
     * to 210 and 330 to 30 pass.
     */
    private boolean inAngleRange(int i)
    {
        short word2 = 30;
        short word3 = 30;
        if (profile.rangeIndex < Command2.ranges.length)
        {
            word2 = Command2.ranges[profile.rangeIndex][0];
            word3 = Command2.ranges[profile.rangeIndex][1];
        }
        if (MathUtil.normalizeAngle(i) <= 180 + word2 && MathUtil.normalizeAngle(i) >= 180 - word3 || MathUtil.normalizeAngle(i) >= 360 - word2 || MathUtil.normalizeAngle(i) <= word3)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public final void finish()
    {
        // The close-range shuffle runs only in mode 0, when pathMode is not 4 and the units are at
        // most 32 apart.
        if (profile.mode == 0 && TileMap.pathMode != 4 && BattleUnit.distanceBetween(owner.posX, owner.posY, target.posX, target.posY) <= 32)
        {
            // If nextInt(8) returns 0, the owner jumps 32 past the target, flips facing between 0
            // and 2 and spawns entity 56. Otherwise mapKind 5 puts the owner 32 off on its own
            // side, and any other mapKind pushes the target 32 past the owner.
            if (MathUtil.nextInt(8) == 0)
            {
                if (owner.posX < target.posX)
                {
                    owner.posX = target.posX + 32;
                } else
                {
                    owner.posX = target.posX - 32;
                }
                owner.facing = owner.facing != 0 ? 0 : 2;
                BattleScene.spawnEntity((short)56, 0, owner.posX, owner.posY, owner.typeId, owner.faction, (byte)owner.facing, owner);
            } else
            if (owner.mapKind == 5)
            {
                if (owner.posX < target.posX)
                {
                    owner.posX = target.posX - 32;
                } else
                {
                    owner.posX = target.posX + 32;
                }
            } else
            if (owner.posX < target.posX)
            {
                target.posX = owner.posX + 32;
            } else
            {
                target.posX = owner.posX - 32;
            }
        }
        // Delay, cooldown and the message apply only to the session unit and not when pathMode is
        // 3. Mode 0 sends the target's faction; other modes send the first path entry's y.
        if (owner == BattleScene.session && TileMap.pathMode != 3)
        {
            BattleScene.session.applyDelay(profile.delay);
            Hero.setCooldown(profile.skillId, profile.slot);
            if (profile.mode != 0)
            {
                ServerSender.getInstance().sendShortByteListAlt(profile.effectId, ((SpawnEntry) path.elementAt(0)).y, path);
            } else
            {
                ServerSender.getInstance().sendShortByteList(profile.effectId, target.faction, path);
                if (profile.phase == 0)
                {
                    BattleScreen.shakeIndex = ++Hero.lastSelected;
                    BattleScreen.shakeCount = 0;
                }
            }
        }
        // onSkillEnd and done run for every owner and mode, even when nothing is sent.
        owner.onSkillEnd(profile, path);
        done = true;
    }

    /**
     * Unlike chase, this sends the owner at most once, with no walkability check, and finishes on
     * the next call.
     */
    public final void navigate()
    {
        if (profile.mode != 0)
        {
            if (profile.mode == 2)
            {
                // Mode 2 takes two calls. The first sets profile.targetX/Y as the move target; the
                // second spawns entity 56 there if the owner is still 24 or more away, then
                // finishes.
                if (attempts == 0)
                {
                    attempts = 1;
                    owner.targetX = profile.targetX;
                    owner.targetY = profile.targetY;
                    return;
                }
                if (BattleUnit.distanceBetween(owner.posX, owner.posY, profile.targetX, profile.targetY) >= 24)
                {
                    BattleScene.spawnEntity((short)56, 0, profile.targetX, profile.targetY, owner.typeId, owner.faction, (byte)owner.moveDirection, owner);
                }
                finish();
                return;
            } else
            {
                finish();
                return;
            }
        }
        if (target == null)
        {
            done = true;
            return;
        }
        if (attempts == 1)
        {
            finish();
            owner.targetX = owner.posX;
            owner.targetY = owner.posY;
            return;
        }
        int i = BattleUnit.distanceBetween(owner.posX, owner.posY, target.posX, target.posY);
        int j = MathUtil.atan2Degrees(owner.posX - target.posX, owner.posY - target.posY);
        if (MathUtil.abs(i) < profile.range && inAngleRange(j))
        {
            finish();
            return;
        }
        attempts = 1;
        // The point is straight left or right of the target, chosen by nextInt(2); with range 30
        // it lies 25 away.
        int angle = 180;
        int radius = profile.range - 5;
        if (MathUtil.nextInt(2) == 0)
        {
            angle = 0;
        }
        int k = target.posX + (MathUtil.cos(MathUtil.normalizeAngle(angle)) * radius) / 1000;
        int l = target.posY + (MathUtil.sin(MathUtil.normalizeAngle(angle)) * radius) / 1000;
        owner.targetX = k;
        owner.targetY = l;
    }
}
