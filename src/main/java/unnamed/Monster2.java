/*
 * A non-player battle unit that starts at a spawn point, moves toward a target point each frame,
 * and paints a sprite frame, a mount or a state 4 pose, followed by a name label. The constructor
 * sets size and speed from Config.pathMode and stores the spawn point. update uses that spawn
 * point to snap the unit back when the unit, its target and its spawn are all off screen. onDeath
 * picks a gold value and a frame-set table by killer type, and paintExtras later divides the
 * sprite height by that gold value whenever the size fields are unset. Pursuit entries queued in
 * bag become the active target one at a time.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.ScreenUtil;

public final class Monster2 extends BattleShip
{
    public Monster2(short typeId, byte type, String displayName, int posX, int posY) {
        new ObjectList();

        this.bodyHeight = 52;
        // Path mode 4 gives a slower and much wider unit, with speed 4,3 and half width 100,
        // against 7,7 and 26 otherwise.
        if (Config.pathMode == 4) {
            this.setSpeed(4, 3);
            this.halfWidth = 100;
        } else {
            this.setSpeed(7, 7);
            this.halfWidth = 26;
        }

        this.type = type;
        this.displayName = displayName;
        this.typeId = typeId;
        this.posX = posX;
        this.posY = posY;
        // Target and spawn both start at the given position; update later copies the spawn back
        // into position and target.
        this.targetX = posX;
        this.targetY = posY;
        this.spawnX = posX;
        this.spawnY = posY;
        this.maxExp = 0;
        // A random index below idleFrames.length staggers the animation start between units.
        this.animIndex = MathUtil.randomIndex(this.idleFrames.length);
        this.state = 0;
        this.nameColor = 5;

        this.updateLabelWidth();
    }

    public final void onDeath(final byte killerType) {
        // Zeroing halfWidth makes the next paintExtras recompute the width and frame height from
        // the sprite image, dividing its height by the gold value chosen below.
        this.halfWidth = 0;
        // Killer type 3 and any unlisted value fall to the default of gold 5 with frameSetsA. For
        // example, killerType 2 gives gold 8, so a sheet 416 pixels tall later yields 52-pixel
        // frames.
        switch (killerType) {
            case 0: {
                this.gold = 5;
                this.animFrames = AnimatedActor.frameSetsC;
                break;
            }
            case 1: {
                this.gold = 7;
                this.animFrames = AnimatedActor.frameSetsB;
                break;
            }
            case 2: {
                this.gold = 8;
                this.animFrames = AnimatedActor.frameSetsD;
                break;
            }
            case 4: {
                this.gold = 7;
                this.animFrames = AnimatedActor.frameSetsE;
                break;
            }
            default: {
                this.gold = 5;
                this.animFrames = AnimatedActor.frameSetsA;
                break;
            }
        }
    }

    public final void paintExtras(final Graphics2 g) {
        if (!this.forceActive) {
            return;
        }

        // The label colour starts as nameColor and becomes 4 when a queued notification carries
        // this display name. It becomes 6 when typeId is in recentIds, and that check wins because
        // its loop runs second.
        byte ln = this.nameColor;
        if (PlayerUnit.queuedUnits.size() > 0) {
            for (int i = 0; i < PlayerUnit.queuedUnits.size(); ++i) {
                if (((Notification)PlayerUnit.queuedUnits.elementAt(i)).name.compareTo(this.displayName) != 0) {
                    continue;
                }
                ln = 4;
                break;
            }
        }

        if (PlayerUnit.recentIds.length > 0) {
            for (int i = 0; i < PlayerUnit.recentIds.length; ++i) {
                if (this.typeId == PlayerUnit.recentIds[i]) {
                    ln = 6;
                }
            }
        }

        // With canBlock and state 4, the pose before recovery is the sprites image plus the body
        // raised by spinAngle at the knock start point. After recovery it is an optional shadow
        // plus a highlight frame chosen by animIndex/5, whose height grows with bobPhase/10.
        if (this.canBlock()) {
            if (this.state == 4) {
                if (!this.recovered) {
                    g.drawImage(CombatEntity.sprites, this.knockStartX + 1, this.knockStartY, 3);
                    this.drawBody(g, this.knockStartX, this.knockStartY - this.spinAngle);
                } else {
                    if (Config.pathMode != 4) {
                        this.drawShadow(g, this.posX);
                    }

                    g.drawRegion(Draw.highlight.image, 0, this.animIndex / 5 % Draw.highlight.frameCount * Draw.highlight.frameHeight, Draw.highlight.frameWidth, Draw.highlight.frameHeight - 2 + this.bobPhase / 10, 0, this.posX - 4, this.posY - this.jumpHeight, 36);
                }
            } else {
                this.draw(g);
            }
        } else if (this.state != 4) {
            // Draw the current animation frame, or the avatar layers when one belongs to this unit.
            if (this.animFrames != null) {
                // The sprite is looked up by soundId in images1000, and nothing is drawn when that
                // entry has no sprite.
                final AnimState entry = ItemDb.findSprite(this.soundId, ItemDb.images1000, (short)1000);
                int frameSet = this.state;
                // State 1 falls back to frame set 0 when a mount exists and either path mode 4 or
                // a stun timer applies. Any state past the last set also uses set 0; for example,
                // state 3 with two sets uses set 0.
                if ((Config.pathMode == 4 || this.stunTimer != 0) && this.mount != null && this.state == 1) {
                    frameSet = 0;
                }
                if (frameSet > this.animFrames.length - 1) {
                    frameSet = 0;
                }
                // moveMode is capped at 2 to index directions, and animIndex wraps to 0 once it
                // passes that row's last frame.
                final int dir = this.moveMode > 2 ? 2 : this.moveMode;
                if (this.animIndex > this.animFrames[frameSet][dir].length - 1) {
                    this.animIndex = 0;
                }
                if (entry.sprite != null) {
                    if (this.halfWidth <= 0 || this.bodyHeight <= 0) {
                        // The frame height is the sheet height divided by gold, so gold acts as
                        // the frame count here, and the width is the whole image width.
                        this.bodyHeight = ScreenUtil.heightOf(entry.sprite.image) / this.gold;
                        this.halfWidth = ScreenUtil.widthOf(entry.sprite.image);
                    }
                    final int drawY = this.posY - this.jumpHeight;
                    // Because && binds tighter than ||, the plain frame is drawn unless a mount
                    // with this typeId exists while path mode 4 or a stun timer applies. In that
                    // case the mount draws itself in four passes.
                    if (Config.pathMode != 4 && this.stunTimer == 0 || this.mount == null || this.mount.kind != this.typeId) {
                        g.drawRegion(entry.sprite, 0, this.animFrames[frameSet][dir][this.animIndex] * this.bodyHeight, this.halfWidth, this.bodyHeight, this.facingDir, this.posX, drawY, 33);
                    } else {
                        this.mount.draw(g);
                        this.mount.drawOverlay(g);
                        this.mount.drawLabel(g);
                        this.mount.drawBody(g, (byte)0);
                    }
                }
            }
        }

        // The label is drawn for every active unit, whichever branch painted the body.
        this.drawLabel(g, ln);
    }

    public final void update() {
        // In state 4 only the animation advances, and only when canBlock holds; super.update still
        // runs.
        if (this.state == 4) {
            if (this.canBlock()) {
                this.updateAnimation();
            }
        } else {
            // While stunned, the unit moves toward its target unless it is in state 5. The
            // movement near the end needs stunTimer == 0, so it is skipped.
            if (this.stunTimer != 0) {
                this.onCreate();
                if (this.state != 5) {
                    this.moveTowardTarget();
                }
            }

            this.expireMode();

            if (Config.pathMode == 3) {
                this.updateAi();
            }

            // For an inactive unit, every 20th frame checks whether the whole seconds since
            // startTime exceed 10. For example, 10999 ms gives 10, which does not qualify, while
            // 11000 ms gives 11, which resets the timer and sends typeId.
            if (!this.forceActive && MainCanvas.frameCounter % 20 == 0 && (MainCanvas.lastFrameTime - this.startTime) / 1000L > 10L) {
                this.startTime = MainCanvas.lastFrameTime;
                PacketSender.getInstance().sendTargetId(this.typeId);
            }

            if (this.canBlock()) {
                this.updateAnimation();
            } else {
                this.applyKnockback();
                this.updateFacing();

                // State 2 skips the jump update and also the target-driven movement below.
                if (this.state != 2) {
                    this.updateJump();
                }
            }

            if (this.target == null && this.bag.size() > 0) {
                this.target = (Pursuit)this.bag.elementAt(0);
                // halt runs as each queued entry is taken, and entries are taken oldest first.
                this.halt();
                this.bag.removeElementAt(0);
            }

            if (this.target != null) {
                if (this.target.done) {
                    this.target = null;
                } else if (MathUtil.abs(this.posX - this.targetX) < this.moveSpeed && MathUtil.abs(this.posY - this.targetY) < this.moveSpeed) {
                    this.target.flee();
                }
            }

            // When the unit, its target and its spawn are all off screen, the unit is put at spawn
            // with zero velocity and state 0 unless in state 4. The return then skips super.update
            // for this frame.
            if (!CombatEntity.isEntityOnScreen(this) && !CombatEntity.isOnScreen(this.targetX, this.targetY, this.halfWidth, this.bodyHeight) && !CombatEntity.isOnScreen(this.spawnX, this.spawnY, this.halfWidth, this.bodyHeight)) {
                this.targetX = this.spawnX;
                this.targetY = this.spawnY;
                this.posX = this.targetX;
                this.posY = this.targetY;
                this.velX = 0;
                this.velY = 0;
                if (this.state != 4) {
                    this.state = 0;
                }
                return;
            }

            if (this.stunTimer == 0 && this.state != 2) {
                this.moveTowardTarget();

                // The walkable check tests the position after the next velocity step and passes
                // the result to toggleDodge.
                this.toggleDodge(MainCanvas.stageData.walkableAt(this.posX + this.velX, this.posY + this.velY));
            }
        }

        super.update();
    }

    public final void onLoad() {
        // Type 2 opens this unit's own menu; other types act on blockState 0 to 2, and any other
        // blockState does nothing.
        if (this.type == 2) {
            this.openMenu();
        } else if (this.blockState == 0) {
            CombatEntity.openPlayerMenu();
        } else if (this.blockState == 1) {
            this.showMessage(Strings.MSG_RESPAWN, true);
        } else if (this.blockState == 2) {
            this.showMessage(Strings.MSG_NO_ITEMS, true);
        }
    }

    public final void onEnter() {
        if (GameScene.guide.isTarget(this)) {
            // The click flag is cleared in both branches, and the guide advances only when it
            // points at this unit.
            MainCanvas.pointerClickFlag = false;
            GameScene.guide.next();
        } else {
            MainCanvas.pointerClickFlag = false;
        }
    }

    public final void onStep(final int enterKey) {
        // The key goes to the guide only when the guide targets this unit and the stage reports no
        // type id; otherwise the normal interaction runs.
        if (!GameScene.guide.isTarget(this) || MainCanvas.stageData.hasTypeId()) {
            this.onLoad();
        } else {
            GameScene.guide.keyPressed(enterKey);
        }
    }
}
