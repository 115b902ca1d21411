/*
 * Moves an actor into position against a target and then launches an attack. The constructor
 * resolves the target from the route's first Drop and sets done at once when either side is
 * missing or push-locked. approach picks a walkable spot near the target, giving the player a path
 * and other actors target coordinates, and flee offers a simpler random-side move or a two-step
 * dash for mode 2. Both end in finish, which may shift actor or target apart at close range,
 * charges the player's mana and cooldown, sends the attack packet, hands attack and route to
 * prepareAttack and sets done.
 */
package unnamed;

import com.dorverio.onepiece.ObjectList;

public final class Pursuit
{

    private CombatEntity actor;
    public CombatEntity target;
    public ObjectList route;
    public Attack attack;
    public boolean done;
    /**
     * approach counts its moves here and finishes once two have been made, while flee uses it as a
     * 0/1 step flag.
     */
    private int attempts;

    public Pursuit(CombatEntity ce, ObjectList ct, Attack o)
    {
        done = false;
        attempts = 0;
        actor = ce;
        route = ct;
        attack = o;
        // The route must be non-null and non-empty, because its first Drop is read here.
        Drop wp = (Drop)route.get(0);
        target = CombatEntity.findEntity((int)wp.entityId, wp.entityType);
        // Modes other than 0 skip these checks; approach sends them straight to finish, and flee
        // handles mode 2 with its own move.
        if (attack.mode != 0)
        {
            return;
        }
        if (actor == null || actor.isPushLocked() || route == null || route.size() == 0 || target == null || target.isPushLocked())
        {
            done = true;
            return;
        }
        // Non-player actors start the attack at once and get respawnTimer -1.
        if (actor != GameScene.playerEntity)
        {
            attack.start();
            ce.respawnTimer = -1;
        }
    }

    public final void approach()
    {
        if (attack.mode != 0)
        {
            finish();
            return;
        }
        if (target == null)
        {
            done = true;
            return;
        }
        int dis = CombatEntity.distance(actor.posX, actor.posY, target.posX, target.posY);
        int i = MathUtil.atan2Deg(actor.posX - target.posX, actor.posY - target.posY);
        // Because && binds tighter than ||, this finishes either when the actor is in range, in
        // sight and has no path, or after two attempts regardless.
        if (MathUtil.abs(dis) < attack.range && inSight(i) && actor.path == null || attempts >= 2)
        {
            finish();
            return;
        }
        attempts++;
        // Stand-off distance is 40, capped at range - 8; for example, range 30 gives 22.
        int dis2 = 40;
        if (dis2 > attack.range - 8)
        {
            dis2 = attack.range - 8;
        }
        int inc = 5;
        int spread = 0;
        if (attack.typeIndex < Attack.angleLimits.length)
        {
            // Both come from the attack type's angle limits; for example, limits {30, 60} give inc
            // = 90 / 12 = 7 and spread = 15.
            inc = (Attack.angleLimits[attack.typeIndex][0] + Attack.angleLimits[attack.typeIndex][1]) / 12;
            spread = (Attack.angleLimits[attack.typeIndex][1] - Attack.angleLimits[attack.typeIndex][0]) / 2;
        }
        // The start angle depends on which side the actor stands: spread + 360 when the actor is
        // at or right of the target, and 180 - spread when it is left.
        int ang = spread + 360;
        if (actor.posX < target.posX)
        {
            ang = 180 - spread;
        }
        int angOffset = 0;
        int nx;
        int ny;
        int terr;
        int itry = 0;
        // probe alternating angles around the target until a walkable tile is found
        do
        {
            // The cosine and sine products are divided by 1000 to give the pixel offset from the
            // target.
            nx = target.posX + (MathUtil.cos(MathUtil.normalizeAngle(ang + angOffset)) * dis2) / 1000;
            ny = target.posY + (MathUtil.sin(MathUtil.normalizeAngle(ang + angOffset)) * dis2) / 1000;
            terr = MainCanvas.stageData.walkableAt(nx, ny);
            // Probes alternate sides and widen: after the first probe at offset 0 come +inc,
            // -2inc, +3inc, -4inc and +5inc.
            if ((itry % 2) == 0)
            {
                angOffset = (((itry % 6) + 1) * inc);
            }
            else
            {
                angOffset = -(((itry % 6) + 1) * inc);
            }
            itry++;
            // After six probes the distance and angle offset are reset, and ang is reassigned by
            // the rule below.
            if (itry == 6)
            {
                dis2 = 40;
                if (dis2 > attack.range - 8)
                {
                    dis2 = attack.range - 8;
                }
                if (ang == 180)
                {
                    ang = spread + 360;
                }
                else
                {
                    ang = 180 - spread;
                }
                angOffset = 0;
            }
            // Past 12 probes it stops searching, takes the point at angle 0, clears the actor's
            // path and leaves the loop whatever the terrain.
            if (itry > 12)
            {
                nx = target.posX + (MathUtil.cos(MathUtil.normalizeAngle(0)) * dis2) / 1000;
                ny = target.posY + (MathUtil.sin(MathUtil.normalizeAngle(0)) * dis2) / 1000;
                actor.path = null;
                break;
            }
            // Every second probe pushes half a tile further out, while staying below range - 8
            // minus half a tile.
            if ((itry % 2) == 0)
            {
                if (dis2 < attack.range - 8 - Config.tileSize / 2)
                {
                    dis2 += Config.tileSize / 2;
                }
            }
        }
        while (terr == -1 || terr == 1);
        if (actor == GameScene.playerEntity)
        {
            // For the player, the target is held for 10 ticks, the move timers are zeroed, and
            // repathFlag records whether a path was already set.
            target.invulnerableTimer = 10;
            GameScene.playerEntity.spawnDelay = 0;
            GameScene.playerEntity.waitTicks = 0;
            GameScene.playerEntity.targetX = GameScene.playerEntity.posX;
            GameScene.playerEntity.targetY = GameScene.playerEntity.posY;
            GameScene.playerEntity.repathFlag = 0;
            if (GameScene.playerEntity.path != null)
            {
                GameScene.playerEntity.repathFlag = 1;
            }
            // Searches from the goal tile to the player's tile with a limit of 12.
            GameScene.playerEntity.path = MainCanvas.stageData.findPath(nx / Config.tileSize, ny / Config.tileSize, GameScene.playerEntity.posX / Config.tileSize, GameScene.playerEntity.posY / Config.tileSize, 12, GameScene.playerEntity);
            // With no path, or one longer than 12 steps, the player walks straight to the goal: if
            // it lies within twice moveSpeed the player snaps there and finishes, otherwise
            // returningHome is set.
            if (GameScene.playerEntity.path == null || GameScene.playerEntity.path.length > 12)
            {
                GameScene.playerEntity.path = null;
                GameScene.playerEntity.targetX = nx;
                GameScene.playerEntity.targetY = ny;
                if (CombatEntity.distance(GameScene.playerEntity.posX, GameScene.playerEntity.posY, GameScene.playerEntity.targetX, GameScene.playerEntity.targetY) < (GameScene.playerEntity.moveSpeed << 1))
                {
                    GameScene.playerEntity.posX = nx;
                    GameScene.playerEntity.posY = ny;
                    finish();
                }
                else
                {
                    PlayerUnit.returningHome = true;
                }
            }
            // moveMode 0 when the goal is left of or level with the player, and 2 when it is to
            // the right.
            if (nx <= GameScene.playerEntity.posX)
            {
                GameScene.playerEntity.moveMode = 0;
            }
            else
            {
                GameScene.playerEntity.moveMode = 2;
            }
        }
        else
        {
            // Other actors only get target coordinates and rely on their own movement.
            actor.targetX = nx;
            actor.targetY = ny;
        }
    }

    private boolean inSight(int i)
    {
        int is = 30;
        int ie = 30;
        if (attack.typeIndex < Attack.angleLimits.length)
        {
            is = Attack.angleLimits[attack.typeIndex][0];
            ie = Attack.angleLimits[attack.typeIndex][1];
        }
        // True when the normalised angle lies in the cone around 180 (180 - ie to 180 + is) or
        // around 0 (360 - is and up, or ie and down); with the defaults of 30 each, 190 falls in
        // 150..210 and is true.
        if (MathUtil.normalizeAngle(i) <= 180 + is && MathUtil.normalizeAngle(i) >= 180 - ie || MathUtil.normalizeAngle(i) >= 360 - is || MathUtil.normalizeAngle(i) <= ie)
        {
            return true;
        }
        return false;
    }

    public final void finish()
    {
        Attack o = attack;
        // The close-range reshuffle applies only to mode 0 and when pathMode is not 4.
        if (o.mode == 0 && Config.pathMode != 4)
        {
            int dis = CombatEntity.distance(actor.posX, actor.posY, target.posX, target.posY);
            // Within 32 px, when randomIndex(8) returns 0 the actor hops to the far side, flips
            // facing 0 to 2 (any other value to 0) and spawns attack 56 there.
            if (dis <= 32)
            {
                if (MathUtil.randomIndex(8) == 0)
                {
                    if (actor.posX < target.posX)
                    {
                        actor.posX = target.posX + 32;
                    }
                    else
                    {
                        actor.posX = target.posX - 32;
                    }
                    actor.facingDir = (actor.facingDir == 0)? 2:0;
                    GameScene.spawnAttack((short)56, 0, actor.posX, actor.posY, actor.typeId, actor.type, (byte)actor.facingDir, actor);
                }
                else
                {
                    // Otherwise a kind 5 actor steps back 32 px on its own side, while any other
                    // actor pushes the target 32 px away.
                    if (actor.kind == 5)
                    {
                        if (actor.posX < target.posX)
                        {
                            actor.posX = target.posX - 32;
                        }
                        else
                        {
                            actor.posX = target.posX + 32;
                        }
                    }
                    else
                    {
                        if (actor.posX < target.posX)
                        {
                            target.posX = actor.posX + 32;
                        }
                        else
                        {
                            target.posX = actor.posX - 32;
                        }
                    }
                }
            }
        }
        // Mana and cooldown are charged only for the player, and not when pathMode is 3.
        if (actor == GameScene.playerEntity && Config.pathMode != 3)
        {
            GameScene.playerEntity.reduceMana(o.mpCost);
            PlayerUnit.setCooldown(o.cooldownId, o.cooldown);
            // Non-zero modes send the first drop's entityType, and mode 0 sends the target's type.
            if (o.mode != 0)
            {
                PacketSender.getInstance().sendSellItems(o.itemId, ((Drop) route.get(0)).entityType, route);
            }
            else
            {
                PacketSender.getInstance().sendItemList(o.itemId, target.type, route);
                // A comboStep of 0 advances lastAction, shows it as the selected index and
                // restarts the flash count.
                if (o.comboStep == 0)
                {
                    BattleView.selectedIndex = ++PlayerUnit.lastAction;
                    BattleView.flashCount = 0;
                }
            }
        }
        // Every call reaches this point, so done is set whichever branch ran.
        actor.prepareAttack(o, route);
        done = true;
    }

    public final void flee()
    {
        if (attack.mode != 0)
        {
            Attack opt = attack;
            // Mode 2 is a two-call dash: the first call sends the actor to destX/destY, and the
            // second spawns attack 56 at the destination if the actor is still 24 px or more away,
            // then finishes.
            if (opt.mode == 2)
            {
                if (attempts == 0)
                {
                    attempts = 1;
                    actor.targetX = opt.destX;
                    actor.targetY = opt.destY;
                    return;
                }
                if (CombatEntity.distance(actor.posX, actor.posY, opt.destX, opt.destY) >= 24)
                {
                    GameScene.spawnAttack((short)56, 0, opt.destX, opt.destY, actor.typeId, actor.type, (byte)actor.moveMode, actor);
                }
                finish();
            }
            else
            {
                finish();
            }
            return;
        }
        if (target == null)
        {
            done = true;
            return;
        }
        // On the second call in mode 0 it finishes and stops the actor where it stands.
        if (attempts == 1)
        {
            finish();
            actor.targetX = actor.posX;
            actor.targetY = actor.posY;
            return;
        }
        int dis = CombatEntity.distance(actor.posX, actor.posY, target.posX, target.posY);
        int i = MathUtil.atan2Deg(actor.posX - target.posX, actor.posY - target.posY);
        // Already in range and in sight, it finishes without moving.
        if (MathUtil.abs(dis) < attack.range && inSight(i))
        {
            finish();
            return;
        }
        attempts = 1;
        // Stands at range - 5 on a randomly chosen side at angle 0 or 180; for example, range 40
        // gives 35 px.
        int da = 180;
        int dis2 = attack.range - 5;
        if (MathUtil.randomIndex(2) == 0)
        {
            da = 0;
        }
        int nx = target.posX + (MathUtil.cos(MathUtil.normalizeAngle(da)) * dis2) / 1000;
        int ny = target.posY + (MathUtil.sin(MathUtil.normalizeAngle(da)) * dis2) / 1000;
        actor.targetX = nx;
        actor.targetY = ny;
    }

}
