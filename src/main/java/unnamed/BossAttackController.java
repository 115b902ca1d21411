/*
 * Holds the position, timing and sprites of one boss attack, and sets it up for many different
 * attack kinds. Each start method shifts posX/posY according to facing, picks AnimFrame sprites,
 * and sets duration and stepSize. Many of them also spawn a scene effect through
 * GameScene.spawnAttack or queue Particle objects on projectileSpawner. Straight-line motion goes
 * through computeVelocity, which splits a displacement into per-tick steps that advance() then
 * applies. chaseTarget instead steers toward a CombatEntity with a limited turn per call.
 * setAttackState and applyDelay push knockback and jump height onto a hit target. The hooks
 * onTick, onAttackHit, onSpawn, onEnd and onFinish do nothing here.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

public class BossAttackController {
   /**
    * Selects sprite variants and effect sizes in several start methods; the values 73, 113 and 139
    * to 153 are tested, and any other value takes the default branch.
    */
   public int formId = 0;
   public int initialScale;
   /**
    * Tick budget for the attack. computeVelocity overwrites it with its step count when no Effect
    * is passed, and chaseTarget stops once hitCounter exceeds it.
    */
   public int duration;
   public int posX;
   public int posY;
   public int targetX;
   public int targetY;
   public int tickCount;
   public int aimIndex;
   /**
    * Divisor that turns a distance into a step count in computeVelocity and startHoming.
    * chaseTarget also uses it as the ceiling for speedScale.
    */
   public int stepSize;
   public int velocityX;
   public int velocityY;
   /**
    * Half of the homing step count, stored through a byte cast.
    */
   public int halfDuration;
   public int anchorX;
   public int anchorY;
   public int offsetX;
   public int savedY;
   public short extraShort;
   /**
    * Methods test either facing == 0 or facing == 2. A value other than those two takes the else
    * branch of whichever test is used, so it acts like 2 in some methods and like 0 in others.
    */
   public byte facing;
   public int stateTimer = 0;
   public long startTime;
   public int phaseCounter;
   public boolean isDying;
   public boolean isFrozen;
   public boolean isIdle = false;
   public AnimFrame sprite;
   public AnimFrame secondarySprite;
   public AnimFrame tertiarySprite;
   public AnimFrame effectSprite;
   public AnimFrame auxSprite;
   public CombatEntity selfEntity;
   public CombatEntity effectLayer;
   public boolean isRemoved;
   public boolean applied;
   /**
    * Starts at 1; startJumpAttack and setAttackSprite for form 148 set it to 2, and startLunge and
    * startDiveAttack reset it to 1.
    */
   public byte attackStyle = 1;
   public ObjectList randomSource;
   /**
    * Counts chaseTarget calls so a chase ends once it exceeds duration, even if the target is
    * never reached.
    */
   public int hitCounter = 0;
   /**
    * Current heading in degrees used by chaseTarget; it turns by at most 15 degrees per call.
    */
   public int aimAngle;
   public int moveDeltaX;
   public int moveDeltaY;
   /**
    * Speed ramp for chaseTarget. It grows by 2048 per call while below stepSize, so it can end up
    * to 2047 above stepSize.
    */
   public int speedScale;
   public int[][] offsetTable;
   public int lastHitTick;
   public int comboIndex;
   /**
    * Sign and size multiplier for sideways offsets and speeds in startSwipe and
    * configureProjectile. The constructor sets it to 0, which zeroes those offsets until it is
    * assigned.
    */
   public int spacing;
   public int lastPosX;
   public int lastPosY;
   /**
    * Rows of {x, y} offsets relative to posX/posY. The x values are mirrored for facing 2 by
    * startTailWhip and startFlail.
    */
   public int[][] patternOffsets;
   public int[] heightTable;
   public int attackIndex;
   public AnimFrame[] spriteFrames;
   public boolean hasAttacked;
   public CombatEntity playerEntity;
   /**
    * Receives the Particle objects created by startShurikenThrow, startCannonVolley and
    * startBombardment; the constructor creates it.
    */
   public ObjectList projectileSpawner;
   public ObjectList sideSpawner;
   public ObjectList burstSpawner;
   /**
    * Frame group for each of the 24 directions passed to playSprite.
    */
   private int[] frameGroupTable;
   /**
    * Frame step for each of the 24 directions, read alongside frameGroupTable at the same index.
    */
   private int[] frameStepTable;
   /**
    * Maps an angle bucket from distanceToFrame to a direction index. Index 0 holds 12, the same
    * value distanceToFrame returns for angles near 0.
    */
   private int[] angleStepTable;

   public void onTick(Graphics2 graphics) {
   }

   public void onAttackHit(Graphics2 graphics, int x, int y) {
   }

   public boolean canAttack() {
      return true;
   }

   /**
    * Moves one tick along the velocity set by computeVelocity or a start method. Callers track the
    * remaining ticks against duration themselves.
    */
   public void advance() {
      this.tickCount++;
      this.posX += this.velocityX;
      this.posY += this.velocityY;
   }

   public void onSpawn(ObjectList list) {
   }

   /**
    * Splits the displacement (dx, dy) into equal integer steps of roughly stepSize, so the step
    * count is CombatEntity.length(dx, dy) / stepSize, with a minimum of 1. For example, if length
    * returns 120 with stepSize 12, steps is 10 and dx = 100 gives stepX = 10. Truncation means
    * steps * stepX can fall short of dx; with 7 steps, 100 / 7 gives 14, reaching 98.
    */
   public final Effect computeVelocity(int dx, int dy, Effect effect) {
      // A zero component is bumped to 1 so the velocity stays nonzero on both axes.
      if (dy == 0) {
         dy = 1;
      }

      if (dx == 0) {
         dx = 1;
      }

      int steps;
      // A distance shorter than stepSize gives 0 steps; forcing 1 avoids dividing by zero below
      // and makes the whole move happen in a single tick.
      if ((steps = CombatEntity.length(dx, dy) / this.stepSize) == 0) {
         steps = 1;
      }

      int stepX = dx / steps;
      int stepY = dy / steps;
      // Limits each step so it is never larger than the whole displacement on that axis.
      if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
         stepX = dx;
      }

      if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
         stepY = dy;
      }

      // With an Effect, the result goes onto that effect, starting at this controller's position
      // and aimed at targetX/targetY. With null, it is written into this controller's own duration
      // and velocity instead.
      if (effect != null) {
         effect.x = this.posX;
         effect.y = this.posY;
         effect.velocityX = stepX;
         effect.velocityY = stepY;
         effect.targetX = this.targetX;
         effect.targetY = this.targetY;
         effect.duration = steps;
      } else {
         this.duration = steps;
         this.velocityX = stepX;
         this.velocityY = stepY;
      }

      // Returns the argument unchanged, so a null input gives a null result.
      return effect;
   }

   /**
    * Same step calculation as computeVelocity, but the effect's start and end points come from the
    * arguments. The displacement dx, dy is not derived from them, so the caller must keep the two
    * consistent.
    */
   public final Effect computeVelocityAt(int dx, int dy, Effect effect, int startX, int startY, int endX, int endY) {
      if (dy == 0) {
         dy = 1;
      }

      if (dx == 0) {
         dx = 1;
      }

      int steps;
      if ((steps = CombatEntity.length(dx, dy) / this.stepSize) == 0) {
         steps = 1;
      }

      int stepX = dx / steps;
      int stepY = dy / steps;
      if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
         stepX = dx;
      }

      if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
         stepY = dy;
      }

      if (effect != null) {
         effect.x = startX;
         effect.y = startY;
         effect.velocityX = stepX;
         effect.velocityY = stepY;
         effect.targetX = endX;
         effect.targetY = endY;
         effect.duration = steps;
      } else {
         this.duration = steps;
         this.velocityX = stepX;
         this.velocityY = stepY;
      }

      return effect;
   }

   /**
    * Steers toward the middle of the target's body by one tick and returns true when the chase is
    * over. A null target, reaching the target, or running past the duration all call onFinish.
    */
   public final boolean chaseTarget(CombatEntity target, int mode) {
      if (target == null) {
         this.onFinish();
         return true;
      } else {
         int dx = target.posX - this.posX;
         // Aims at half the target's bodyHeight above its posY, not at its feet.
         int dy = target.posY - (target.bodyHeight >> 1) - this.posY;
         ++this.hitCounter;
         // The arrival window is stepSize / 1000 on each axis. With a stepSize below 1000 that
         // window is 0, so only the hitCounter limit can end the chase.
         if (MathUtil.abs(dx) < this.stepSize / 1000 && MathUtil.abs(dy) < this.stepSize / 1000 || this.hitCounter > this.duration) {
            this.onFinish();
            return true;
         } else {
            // The heading only turns while the target is within 90 degrees of the current aim or
            // more than 64 units away, since 4096 is 64 squared. A close target behind the heading
            // keeps the current aim.
            int angle = MathUtil.atan2Deg(dx, dy);
            if (Math.abs(angle - this.aimAngle) < 90 || dx * dx + dy * dy > 4096) {
               if (Math.abs(angle - this.aimAngle) < 15) {
                  this.aimAngle = angle;
               } else if (angle - this.aimAngle >= 0 && angle - this.aimAngle < 180 || angle - this.aimAngle < -180) {
                  this.aimAngle = MathUtil.normalizeAngle(this.aimAngle + 15);
               } else {
                  this.aimAngle = MathUtil.normalizeAngle(this.aimAngle - 15);
               }
            }

            // Ramps speed up gradually, so the first calls move more slowly than later ones.
            if (this.speedScale < this.stepSize) {
               this.speedScale += 2048;
            }

            this.moveDeltaX = this.speedScale * MathUtil.cos(this.aimAngle) >> 10;
            this.moveDeltaY = this.speedScale * MathUtil.sin(this.aimAngle) >> 10;
            // Addition binds before the shift, so the move is (remaining distance plus heading
            // vector) >> 10, which floors. For example, dx = 2048 with moveDeltaX = 1024 moves
            // posX by 3.
            dx = dx + this.moveDeltaX >> 10;
            dy = dy + this.moveDeltaY >> 10;
            this.posX += dx;
            this.posY += dy;
            return false;
         }
      }
   }

   public void onEnd() {
   }

   public void onFinish() {
   }

   /**
    * Applies a hit reaction to target by level: -1 clears knockback; 0 gives a jump of 12; 1 gives
    * knockback 4 and jump 16; 2 gives knockback 6 and jump 20. Knockback is negative when facing
    * is 0. Jump height is only set when the target has none.
    */
   public final void setAttackState(int level, CombatEntity target) {
      // A null or push-locked target is left untouched.
      if (target != null && !target.isPushLocked()) {
         if (level == -1) {
            target.knockback = 0;
         }

         if (level == 0) {
            if (target.jumpHeight == 0) {
               target.jumpHeight = 12;
            }
         } else if (level == 1) {
            if (this.facing == 0) {
               target.knockback = -4;
            } else {
               target.knockback = 4;
            }

            if (target.jumpHeight == 0) {
               target.jumpHeight = 16;
            }
         } else if (level == 2) {
            if (this.facing == 0) {
               target.knockback = -6;
            } else {
               target.knockback = 6;
            }

            if (target.jumpHeight == 0) {
               target.jumpHeight = 20;
            }
         }

         // These overrides run after the level branch so they win. Path mode 4, and type 1 targets
         // with id 8 or 9, never get knockback.
         if (Config.pathMode == 4) {
            target.knockback = 0;
         }

         if (target.type == 1 && (target.getTargetId() == 9 || target.getTargetId() == 8)) {
            target.knockback = 0;
         }

         // Only a target whose state is neither 4 nor 2 and whose savedExp is positive enters
         // state 3 and is stopped. Any other target has its knockback and jump height from above
         // cleared.
         if (target.state != 4 && target.state != 2 && target.savedExp > 0) {
            target.state = 3;
            target.animIndex = 0;
            target.stop();
         } else {
            target.knockback = 0;
            target.jumpHeight = 0;
         }

      }
   }

   /**
    * Sets the jump height to delay without the zero check or savedExp test used in setAttackState.
    * It also moves the target to state 3 unless it is in state 4 or 2, and never clears anything.
    */
   public static void applyDelay(int delay, CombatEntity target) {
      if (target != null && !target.isPushLocked()) {
         target.jumpHeight = delay;
         if (target.state != 4 && target.state != 2) {
            target.state = 3;
            target.animIndex = 0;
         }

      }
   }

   /**
    * direction indexes both lookup tables and must be 0 to 23.
    */
   public final void playSprite(Graphics2 graphics, AnimFrame frame, int direction, int x, int y) {
      frame.drawFrame(this.frameGroupTable[direction], x, y, this.frameStepTable[direction], 3, graphics);
   }

   /**
    * Buckets an angle into 15-degree slices and maps each slice through angleStepTable.
    */
   public final int distanceToFrame(int angle) {
      int frame;
      // Angles from 16 to 345 give indices 1 to 23. For example, 90 gives 75 / 15 + 1 = 6, which
      // maps to 6, and 180 gives index 12, which maps to 0.
      if (angle > 15 && angle <= 345) {
         int index;
         if ((index = (angle - 15) / 15 + 1) > 24) {
            index = 24;
         }

         frame = this.angleStepTable[index];
      } else {
         // Angles of 15 or below, or above 345, all map to direction 12.
         frame = 12;
      }

      return frame;
   }

   /**
    * Requires playerEntity to be set, because the aim subtracts the player's bodyHeight from
    * targetY.
    */
   public final void startJumpAttack() {
      this.posY -= 6;
      if (this.facing == 0) {
         this.posX -= 30;
      } else {
         this.posX += 30;
      }

      // Because computeVelocity is called below with a null Effect, it replaces this 60 with its
      // own step count.
      this.duration = 60;
      this.stepSize = 10;
      this.attackStyle = 2;
      int dx = this.targetX - this.posX;
      int dy = this.targetY - this.playerEntity.bodyHeight;
      dy -= this.posY;
      this.computeVelocity(dx, dy, (Effect)null);
      // Picks the sprite direction from the same dx, dy used for the velocity.
      this.aimIndex = this.distanceToFrame(MathUtil.atan2Deg(dx, dy));
      this.sprite = new AnimFrame(111, 40, 30);
      GameScene.spawnAttack((short)5, 0, this.posX, this.posY, this.facing, this.effectLayer);
   }

   public final void startChargeAttack() {
      // Stores posY before it is lowered by half the body height.
      this.savedY = this.posY;
      this.posY += this.selfEntity.bodyHeight / 2;
      this.stepSize = 12;
      this.sprite = new AnimFrame(28, 46, 50);
      this.secondarySprite = new AnimFrame(29, 28, 30);
      this.tertiarySprite = new AnimFrame(23, 24, 24);
      if (this.facing == 0) {
         this.offsetX = this.posX - 20;
      } else {
         this.offsetX = this.posX + 20;
      }

      if (this.facing == 0) {
         this.posX -= 30;
      } else {
         this.posX += 30;
      }

      // Form 139 uses a different effect sprite and passes 500 instead of 300 to the spawned
      // effect.
      if (this.formId == 139) {
         this.effectSprite = new AnimFrame(27, 24, 24);
         GameScene.spawnAttack((short)30, 0, this.posX, this.selfEntity.posY - this.selfEntity.bodyHeight / 2, 500, this.facing, this.effectLayer);
      } else {
         this.effectSprite = new AnimFrame(13, 24, 24);
         GameScene.spawnAttack((short)30, 0, this.posX, this.selfEntity.posY - this.selfEntity.bodyHeight / 2, 300, this.facing, this.effectLayer);
      }

   }

   public final void startFall() {
      this.stepSize = 12;
      this.posY = this.selfEntity.posY + 5;
   }

   /**
    * Hides the boss and suspends its behavior while the controller flies out from the boss
    * position toward the player.
    */
   public final void startHoming() {
      this.sprite = new AnimFrame(8, 40, 47);
      this.selfEntity.invisible = true;
      if (this.selfEntity.behavior != null) {
         this.selfEntity.behavior.setActive(false);
      }

      this.posX = this.selfEntity.posX;
      this.posY = this.selfEntity.posY;
      this.targetX = this.playerEntity.posX;
      this.targetY = this.playerEntity.posY;
      this.stepSize = 20;
      // The target is replaced by a point 90 * cos / 1000 and 90 * sin / 1000 from the start along
      // the player's direction, not the player's own position.
      int angle = MathUtil.atan2Deg(this.targetX - this.posX, this.targetY - this.posY);
      this.targetX = this.posX + 90 * MathUtil.cos(angle) / 1000;
      this.targetY = this.posY + 90 * MathUtil.sin(angle) / 1000;
      int dx = this.targetX - this.posX;
      int dy;
      // Inlines the computeVelocity step calculation, with stepSize 20, and always writes the
      // result into this controller.
      if ((dy = this.targetY - this.posY) == 0) {
         dy = 1;
      }

      if (dx == 0) {
         dx = 1;
      }

      int steps;
      if ((steps = CombatEntity.length(dx, dy) / this.stepSize) == 0) {
         steps = 1;
      }

      int stepX = dx / steps;
      int stepY = dy / steps;
      if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
         stepX = dx;
      }

      if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
         stepY = dy;
      }

      this.velocityX = stepX;
      this.velocityY = stepY;
      this.duration = steps;
      if (this.duration > 0) {
         // The byte cast wraps when duration / 2 is above 127.
         this.halfDuration = (byte)(this.duration / 2);
      }

   }

   /**
    * The effect spawns 45 units back from the shifted position, on the opposite side of the
    * 30-unit move.
    */
   public final void startWaveAttack() {
      if (this.facing == 0) {
         this.posX -= 30;
      } else {
         this.posX += 30;
      }

      this.posY -= 15;
      this.sprite = new AnimFrame(116, 38, 53);
      this.secondarySprite = new AnimFrame(117, 38, 22);
      this.duration = 10;
      int effectX = this.posX;
      if (this.facing == 0) {
         effectX += 45;
      } else {
         effectX -= 45;
      }

      GameScene.spawnAttack((short)30, 0, effectX, this.posY - 30, 300, this.facing, this.effectLayer);
   }

   public final void startSlashAttack() {
      if (this.facing == 0) {
         this.posX -= 26;
      } else {
         this.posX += 26;
      }

      this.posY -= 15;
      this.sprite = new AnimFrame(116, 38, 53);
      this.duration = 2;
   }

   public final void startBiteAttack() {
      if (this.facing == 0) {
         this.posX -= 14;
      } else {
         this.posX += 14;
      }

      this.posY -= 10;
      this.duration = 6;
      if (this.formId == 73) {
         this.sprite = new AnimFrame(115, 34, 27);
      } else {
         this.sprite = new AnimFrame(35, 34, 27);
      }

   }

   public final void startSwoop() {
      if (this.facing == 0) {
         this.posX -= 14;
      } else {
         this.posX += 14;
      }

      this.anchorX = this.posX;
      this.anchorY = this.posY - 10;
      this.stepSize = 14;
      this.sprite = new AnimFrame(47, 41, 14);
      this.secondarySprite = new AnimFrame(35, 34, 27);
      this.computeVelocity(this.targetX - this.posX, this.targetY - this.posY, (Effect)null);
      // Starts on a random frame of the secondary sprite, using its frameCount.
      this.aimIndex = MathUtil.randomIndex(this.secondarySprite.frameCount);
   }

   public final void startDashAttack() {
      if (this.facing == 0) {
         this.posX -= 25;
      } else {
         this.posX += 25;
      }

      this.stepSize = 14;
      this.sprite = new AnimFrame(20, 10, 10);
      this.computeVelocity(this.targetX - this.posX, this.targetY - this.posY, (Effect)null);
      GameScene.spawnAttack((short)3, 0, this.posX, this.posY, this.facing, this.effectLayer);
   }

   /**
    * Forms 145 to 148 get their own projectile sprites. Form 148 also gets stepSize 14, set before
    * computeVelocity, so it uses fewer steps.
    */
   public final void setAttackSprite() {
      this.stepSize = 12;
      if (this.formId == 145) {
         this.sprite = new AnimFrame(60, 15, 15);
      } else if (this.formId == 146) {
         this.sprite = new AnimFrame(59, 23, 23);
      } else if (this.formId == 147) {
         this.sprite = new AnimFrame(20, 10, 10);
      } else if (this.formId == 148) {
         this.sprite = new AnimFrame(73, 20, 20);
         this.attackStyle = 2;
         this.stepSize = 14;
      } else {
         this.sprite = new AnimFrame(114, 21, 14);
      }

      this.computeVelocity(this.targetX - this.posX, this.targetY - this.posY, (Effect)null);
      // Blocks the boss from starting another attack while this projectile is active.
      this.selfEntity.canAttack = false;
   }

   public final void startLaunch() {
      this.duration = 44;
      this.stepSize = 12;
      this.sprite = new AnimFrame(8, 40, 47);
      GameScene.spawnAttack((short)30, 0, this.posX, this.posY, 300, this.facing, this.effectLayer);
   }

   public final void startDropAttack() {
      this.duration = 50;
      this.stepSize = 12;
      this.sprite = new AnimFrame(88, 32, 70);
      this.posY = this.selfEntity.posY;
   }

   /**
    * Requires randomSource to be assigned; the constructor does not create it.
    */
   public final void startWaitState() {
      this.stateTimer = -1;
      // Duration is max(3 * size + 6, 12) + 20. For example, an empty list gives 6, raised to 12,
      // then 32; four entries give 18 + 20 = 38.
      this.duration = this.randomSource.size() * 3 + 6;
      if (this.duration < 12) {
         this.duration = 12;
      }

      this.duration += 20;
      this.sprite = new AnimFrame(1, 80, 40);
      this.secondarySprite = new AnimFrame(27, 24, 32);
      this.tertiarySprite = new AnimFrame(8, 40, 47);
   }

   public final void startShoot() {
      // The camera only locks when this boss is the focus entity.
      if (this.selfEntity == GameScene.focusEntity) {
         GameScene.setCameraLocked(true);
      }

      // canAct(3) is false only when both entities exist and neither is push-locked. Only then is
      // the boss snapped 30 units beside the player.
      if (!this.canAct(3)) {
         this.selfEntity.posX = this.playerEntity.posX + 30;
         if (this.facing == 2) {
            this.selfEntity.posX = this.playerEntity.posX - 30;
         }

         this.selfEntity.posY = this.playerEntity.posY;
      }

      // Here the offset is positive for facing 0, the opposite sign from most other start methods.
      int offset = -15;
      if (this.facing == 0) {
         offset = 15;
      }

      GameScene.spawnAttack((short)30, 0, this.posX + offset, this.posY, 300, this.facing, this.effectLayer);
      this.sprite = new AnimFrame(4, 20, 20);
      this.secondarySprite = new AnimFrame(8, 40, 47);
      this.tertiarySprite = new AnimFrame(11, 40, 50);
      this.duration = 34;
   }

   public final void startSwipe() {
      if (this.facing == 0) {
         this.anchorX = this.posX - 10;
         this.posX -= 20;
      } else {
         this.anchorX = this.posX + 10;
         this.posX += 20;
      }

      this.anchorY = this.posY - 12;
      this.sprite = new AnimFrame(114, 16, 13);
      this.secondarySprite = new AnimFrame(35, 34, 27);
      this.duration = 6;
      // With spacing still 0 from the constructor, this swipe has no horizontal speed.
      this.velocityX = 3 * this.spacing;
   }

   /**
    * Forms 143 and 149 replace the default sprite after it is created.
    */
   public final void startLunge() {
      this.duration = 5;
      this.sprite = new AnimFrame(120, 50, 25);
      if (this.formId == 143) {
         this.sprite = new AnimFrame(2, 53, 29);
      }

      if (this.formId == 149) {
         this.sprite = new AnimFrame(68, 28, 44);
      }

      this.attackStyle = 1;
      if (this.facing == 0) {
         this.posX -= 10;
      } else {
         this.posX += 10;
      }

      if (this.facing == 0) {
         this.velocityX = -8;
      } else {
         this.velocityX = 8;
      }

   }

   public final void startDiveAttack() {
      this.attackStyle = 1;
      if (this.facing == 0) {
         this.posX -= 10;
      } else {
         this.posX += 10;
      }

      // Sets a fixed horizontal delta. computeVelocity below separately sets velocityX/velocityY
      // and duration toward the target.
      if (this.facing == 0) {
         this.moveDeltaX = -12;
      } else {
         this.moveDeltaX = 12;
      }

      this.stepSize = 12;
      this.sprite = new AnimFrame(120, 50, 25);
      if (this.formId == 144) {
         this.sprite = new AnimFrame(2, 53, 29);
      }

      this.computeVelocity(this.targetX - this.posX, this.targetY - this.posY, (Effect)null);
   }

   public final void startBlast() {
      int offset = 20;
      // The effect is placed on the side given by facing: +20, or -20 when facing is 2.
      if (this.facing == 2) {
         offset = -20;
      }

      GameScene.spawnAttack((short)30, 0, this.posX + offset, this.posY, 300, this.facing, this.effectLayer);
      this.duration = 8;
   }

   public final void startSpin() {
      this.duration = 5;
      this.sprite = new AnimFrame(186, 19, 22);
      this.secondarySprite = new AnimFrame(187, 20, 20);
      this.tertiarySprite = new AnimFrame(120, 50, 25);
      this.stepSize = 14;
      int offset = -14;
      if (this.facing == 2) {
         offset = 14;
      }

      this.posX += offset;
   }

   public final void startBarrage() {
      this.sprite = new AnimFrame(125, 60, 44);
      this.secondarySprite = new AnimFrame(126, 45, 45);
      this.tertiarySprite = new AnimFrame(3, 30, 50);
      this.effectSprite = new AnimFrame(128, 16, 16);
      this.stepSize = 24;
      int offset = -14;
      if (this.facing == 2) {
         offset = 14;
      }

      this.anchorX = this.posX + offset;
      this.anchorY = this.posY + 14;
      this.duration = 49;
   }

   public final void startStomp() {
      this.duration = 5;
      int offset = -25;
      if (this.facing == 2) {
         offset = 25;
      }

      this.posX += offset;
      this.sprite = new AnimFrame(124, 27, 22);
      this.stepSize = 10;
   }

   public final void startPounce() {
      this.duration = 8;
      this.sprite = new AnimFrame(120, 50, 25);
      int offset = -25;
      if (this.facing == 2) {
         offset = 25;
      }

      this.posX += offset;
      this.posY += 10;
   }

   public final void startSweep() {
      this.sprite = new AnimFrame(45, 80, 25);
      this.secondarySprite = new AnimFrame(8, 40, 47);
      this.duration = 18;
      this.selfEntity.invisible = true;
      this.targetY = this.playerEntity.posY;
      this.posY = this.selfEntity.posY;
   }

   public final void startHook() {
      this.duration = 5;
      this.sprite = new AnimFrame(131, 20, 10);
      this.secondarySprite = new AnimFrame(27, 12, 12);
      this.tertiarySprite = new AnimFrame(120, 50, 25);
      this.stepSize = 14;
      int offset = -14;
      if (this.facing == 2) {
         offset = 14;
      }

      this.posX += offset;
   }

   /**
    * anchorX is a relative offset here, not an absolute position.
    */
   public final void startSpread() {
      this.sprite = new AnimFrame(120, 50, 25);
      this.duration = 27;
      this.anchorX = -15;
      if (this.facing == 2) {
         this.anchorX = 15;
      }

      // Covers a fifth of the gap per tick. For example, with targetX 100, posX 40 and anchorX
      // -15, the velocity is (100 - 25) / 5 = 15.
      this.velocityX = (this.targetX - (this.posX + this.anchorX)) / 5;
   }

   /**
    * The horizontal velocity is a fifth of the gap to targetX, truncated toward zero.
    */
   public final void startSlam() {
      this.sprite = new AnimFrame(130, 48, 39);
      this.duration = 12;
      this.velocityX = (this.targetX - this.posX) / 5;
   }

   public final void startKick() {
      this.duration = 10;
      this.sprite = new AnimFrame(120, 50, 25);
      int offset = -14;
      if (this.facing == 2) {
         offset = 14;
      }

      this.posX += offset;
   }

   public final void startRoar() {
      this.sprite = new AnimFrame(129, 40, 80);
      this.secondarySprite = new AnimFrame(76, 32, 70);
      this.targetY = this.playerEntity.posY;
      this.duration = 15;
   }

   /**
    * anchorX is a relative offset of 30 toward the facing side.
    */
   public final void startSpit() {
      this.duration = 32;
      this.sprite = new AnimFrame(144, 37, 55);
      this.anchorX = -30;
      if (this.facing == 2) {
         this.anchorX = 30;
      }

      this.posY -= 5;
      GameScene.spawnAttack((short)30, 0, this.posX, this.posY, 300, this.facing, this.effectLayer);
   }

   public final void startBurst() {
      this.stepSize = 14;
      this.sprite = new AnimFrame(20, 10, 10);
      this.duration = 40;
      this.posY -= 5;
      int offset = 10;
      if (this.facing == 2) {
         offset = -10;
      }

      this.posX += offset;
      GameScene.spawnAttack((short)30, 0, this.posX, this.posY, 300, this.facing, this.effectLayer);
   }

   /**
    * Same setup as startBurst, but shorter and without spawning an effect.
    */
   public final void startFlurry() {
      this.stepSize = 14;
      this.sprite = new AnimFrame(20, 10, 10);
      this.duration = 20;
      this.posY -= 5;
      int offset = 10;
      if (this.facing == 2) {
         offset = -10;
      }

      this.posX += offset;
   }

   /**
    * Forms 151 to 153 share one sprite and differ only by aimIndex 0, 1 or 2.
    */
   public final void startTransform() {
      this.stepSize = 14;
      this.sprite = new AnimFrame(81, 24, 24);
      if (this.formId == 150) {
         this.sprite = new AnimFrame(83, 14, 14);
      } else if (this.formId == 151) {
         this.sprite = new AnimFrame(80, 30, 15);
         this.aimIndex = 0;
      } else if (this.formId == 152) {
         this.sprite = new AnimFrame(80, 30, 15);
         this.aimIndex = 1;
      } else if (this.formId == 153) {
         this.sprite = new AnimFrame(80, 30, 15);
         this.aimIndex = 2;
      }

      this.duration = 24;
      this.posY -= 10;
      // The offset is worked out first but applied only at the end, so the effect spawns at the
      // unshifted posX.
      int offset = 10;
      if (this.facing == 2) {
         offset = -10;
      }

      if (this.formId == 113) {
         GameScene.spawnAttack((short)30, 0, this.posX, this.posY, 600, this.facing, this.effectLayer);
      } else {
         // Every form except 113 gets a short, faster version with no spawned effect.
         this.duration = 8;
         this.stepSize = 16;
      }

      this.posX += offset;
   }

   /**
    * Row 0 is directly above the origin and row 1 is diagonally behind it; only row 1's x is
    * mirrored for facing 2.
    */
   public final void startTailWhip() {
      this.duration = 30;
      this.sprite = new AnimFrame(137, 75, 65);
      this.patternOffsets = new int[2][];
      this.patternOffsets[0] = new int[2];
      this.patternOffsets[1] = new int[2];
      this.patternOffsets[0][0] = 0;
      this.patternOffsets[0][1] = -37;
      this.patternOffsets[1][0] = -28;
      this.patternOffsets[1][1] = -28;
      int offset = 25;
      if (this.facing == 2) {
         this.patternOffsets[1][0] = 28;
         offset = -25;
      }

      GameScene.spawnAttack((short)30, 0, this.posX + offset, this.posY, 300, this.facing, this.effectLayer);
   }

   /**
    * Facing 0 flips the sign of the move, anchorX and offsetX together.
    */
   public final void startSideStep() {
      this.sprite = new AnimFrame(134, 30, 42);
      this.secondarySprite = new AnimFrame(135, 20, 20);
      this.stepSize = 12;
      int offset = 10;
      this.anchorX = 15;
      this.offsetX = -10;
      if (this.facing == 0) {
         offset = -10;
         this.anchorX = -15;
         this.offsetX = 10;
      }

      this.posX += offset;
      this.posY -= 5;
      this.duration = 22;
   }

   public final void startDoubleSwipe() {
      this.sprite = new AnimFrame(134, 30, 42);
      this.secondarySprite = new AnimFrame(136, 16, 12);
      this.tertiarySprite = new AnimFrame(131, 20, 10);
      this.stepSize = 8;
      int offset = 10;
      this.anchorX = 15;
      this.offsetX = -10;
      if (this.facing == 0) {
         offset = -10;
         this.anchorX = -15;
         this.offsetX = 10;
      }

      this.posX += offset;
      this.posY -= 5;
      this.duration = 22;
      // Records the position after the shift so later movement can be measured from it.
      this.lastPosX = this.posX;
      this.lastPosY = this.posY;
   }

   /**
    * Blocks further boss attacks and releases two particles on either side, with velocityX ±8 by
    * facing.
    */
   public final void startShurikenThrow() {
      this.selfEntity.canAttack = false;
      this.duration = 30;
      this.sprite = new AnimFrame(133, 36, 44);
      // The y offsets of the two particles are mirrored, so their vertical spread swaps for facing
      // 2.
      int offsetY = 3;
      this.velocityX = -8;
      if (this.facing == 2) {
         offsetY = -3;
         this.velocityX = 8;
      }

      Particle first;
      (first = new Particle(this.posX - 15, this.posY + offsetY)).kind = 0;
      first.facing = 4;
      this.projectileSpawner.add(first);
      Particle second;
      (second = new Particle(this.posX + 15, this.posY - offsetY)).kind = 1;
      second.facing = 4;
      this.projectileSpawner.add(second);
   }

   public final void startRise() {
      this.sprite = new AnimFrame(132, 60, 35);
      this.duration = 4;
      int offset = 25;
      if (this.facing == 0) {
         offset = -25;
      }

      this.posX += offset;
      this.posY += 10;
   }

   public final void startCannonVolley() {
      this.duration = 34;
      this.stepSize = 12;
      this.sprite = new AnimFrame(78, 22, 28);
      this.secondarySprite = new AnimFrame(20, 10, 10);
      // Each side particle gets a random kind from MathUtil.randomIndex(3).
      Particle left;
      (left = new Particle(this.posX - 18, this.posY - 10)).kind = MathUtil.randomIndex(3);
      this.projectileSpawner.add(left);
      Particle right;
      (right = new Particle(this.posX + 18, this.posY - 10)).kind = MathUtil.randomIndex(3);
      this.projectileSpawner.add(right);
   }

   public final void startHeadbutt() {
      this.duration = 10;
      int offset = 15;
      if (this.facing == 0) {
         offset = -15;
      }

      // The effect spawns on the opposite side of the move, because offset is subtracted here and
      // added to posX below.
      GameScene.spawnAttack((short)30, 0, this.posX - offset, this.posY, 300, this.facing, this.effectLayer);
      this.posX += offset;
   }

   public final void startRecover() {
      this.sprite = new AnimFrame(45, 80, 25);
      this.secondarySprite = new AnimFrame(8, 40, 47);
      this.duration = 38;
      this.posY = this.selfEntity.posY;
      this.anchorX = this.posX;
      this.anchorY = this.posY;
   }

   /**
    * Five {x, y} offset rows; for facing 2 every x is negated, so row 2's 38 becomes -38.
    */
   public final void startFlail() {
      this.sprite = new AnimFrame(148, 104, 85);
      this.secondarySprite = new AnimFrame(149, 73, 73);
      this.tertiarySprite = new AnimFrame(150, 66, 70);
      this.patternOffsets = new int[5][];
      this.patternOffsets[0] = new int[2];
      this.patternOffsets[1] = new int[2];
      this.patternOffsets[2] = new int[2];
      this.patternOffsets[3] = new int[2];
      this.patternOffsets[4] = new int[2];
      this.patternOffsets[0][0] = -15;
      this.patternOffsets[0][1] = -30;
      this.patternOffsets[1][0] = -30;
      this.patternOffsets[1][1] = 10;
      this.patternOffsets[2][0] = 38;
      this.patternOffsets[2][1] = -30;
      this.patternOffsets[3][0] = -30;
      this.patternOffsets[3][1] = -20;
      this.patternOffsets[4][0] = -20;
      this.patternOffsets[4][1] = 20;
      if (this.facing == 2) {
         for(int row = 0; row < this.patternOffsets.length; ++row) {
            this.patternOffsets[row][0] = -this.patternOffsets[row][0];
         }
      }

      // The effect is placed at row 2's offset, after mirroring.
      GameScene.spawnAttack((short)30, 0, this.posX + this.patternOffsets[2][0], this.posY + this.patternOffsets[2][1], 350, this.facing, this.effectLayer);
      this.duration = 20;
   }

   public final void startWindup() {
      this.sprite = new AnimFrame(146, 96, 24);
      this.secondarySprite = new AnimFrame(147, 48, 12);
      this.tertiarySprite = new AnimFrame(129, 40, 80);
      this.duration = 40;
      this.stepSize = 30;
   }

   public final void startRush() {
      this.sprite = new AnimFrame(145, 80, 80);
      this.duration = 12;
      int offset = -15;
      if (this.facing == 2) {
         offset = 15;
      }

      this.posX += offset;
      this.posY -= 10;
   }

   public final void startGust() {
      this.sprite = new AnimFrame(144, 37, 55);
      this.duration = 30;
      this.anchorX = -25;
      this.anchorY = -25;
      if (this.facing == 2) {
         this.anchorX = 25;
      }

      this.velocityX = (this.targetX - (this.posX + this.anchorX)) / 5;
      GameScene.spawnAttack((short)30, 0, this.posX, this.posY, 300, this.facing, this.effectLayer);
   }

   public final void startBombardment() {
      this.duration = 40;
      this.sprite = new AnimFrame(179, 54, 25);

      for(int index = 0; index < 5; ++index) {
         // Each of the five particles starts up to 30 units above its origin, with a random
         // vertical speed from MathUtil.randomSigned(3, 8) and a random kind.
         Particle particle;
         (particle = new Particle()).y = -MathUtil.randomIndex(30);
         particle.vy = MathUtil.randomSigned(3, 8);
         particle.kind = MathUtil.randomIndex(3);
         this.projectileSpawner.add(particle);
      }

   }

   /**
    * Sets up an arc. offsetX (4) acts as the per-tick vertical change and savedY (6) as the number
    * of rising ticks. Horizontal motion is kept in thousandths in anchorX.
    */
   public final void startCountdownAttack() {
      this.offsetX = 4;
      this.savedY = 6;
      int riseHeight = 0;

      // The rise height is -4 * (1 + 2 + ... + 6) = -84.
      for(int step = 1; step <= this.savedY; ++step) {
         riseHeight -= step * this.offsetX;
      }

      this.sprite = new AnimFrame(83, 14, 14);
      this.secondarySprite = new AnimFrame(51, 9, 9);
      this.tertiarySprite = new AnimFrame(52, 5, 5);
      this.posX = this.selfEntity.posX;
      this.posY = this.selfEntity.posY - this.selfEntity.bodyHeight / 2;
      // x is scaled by 1000 so that moveDeltaX can carry fractions of a unit.
      this.anchorX = this.posX * 1000;
      this.anchorY = this.posY;
      // remaining compares the rise with the vertical gap to the target; negative means further
      // falling ticks are needed.
      int remaining = riseHeight - (this.targetY - this.posY);
      // The base count is savedY - 1, which is 5; it stays 5 if no extra tick count makes
      // remaining reach zero within 59 tries.
      int steps = this.savedY - 1;
      if (remaining < 0) {
         // Adds falling ticks until the fall cancels the deficit. For example, with the target
         // level with the start, -84 reaches 0 after extra = 6, so steps becomes 5 + 6 = 11.
         for(int extra = 1; extra < 60; ++extra) {
            if ((remaining += extra * this.offsetX) >= 0) {
               steps += extra;
               break;
            }
         }
      }

      // The initial vertical speed is -(4 * 6) = -24.
      this.moveDeltaY = -(this.offsetX * this.savedY);
      // Horizontal speed in thousandths, so anchorX reaches targetX * 1000 after steps ticks, up
      // to truncation.
      this.moveDeltaX = (this.targetX - this.posX) * 1000 / steps;
      this.duration = steps;
   }

   public final void startBeam() {
      this.sprite = new AnimFrame(165, 27, 50);
      this.secondarySprite = new AnimFrame(167, 78, 22);
      this.tertiarySprite = new AnimFrame(166, 50, 60);
      this.duration = 36;
      this.stepSize = 12;
      GameScene.spawnAttack((short)30, 0, this.posX, this.posY, 500, this.facing, this.effectLayer);
      int offset = -15;
      // The beam anchor sits 15 ahead for the default facing, or 63 to the other side for facing
      // 2.
      this.anchorX = this.posX + 15;
      this.anchorY = this.selfEntity.posY - 22;
      if (this.facing == 2) {
         offset = 15;
         this.anchorX = this.posX - 63;
      }

      this.posX += offset;
      this.posY -= 5;
   }

   public final void startSmash() {
      this.sprite = new AnimFrame(165, 27, 50);
      this.duration = 30;
      GameScene.spawnAttack((short)30, 0, this.posX, this.posY, 400, this.facing, this.effectLayer);
      int offset = -15;
      if (this.facing == 2) {
         offset = 15;
      }

      this.posX += offset;
      this.posY -= 5;
   }

   public final void startCrawl() {
      this.sprite = new AnimFrame(188, 9, 16);
      this.stepSize = 12;
      // Mixes the boss's posY with half the player's bodyHeight, so playerEntity must be set.
      this.posY = this.selfEntity.posY - this.playerEntity.bodyHeight / 2;
      if (this.facing == 0) {
         this.posX -= 15;
      } else {
         this.posX += 15;
      }

      this.computeVelocity(this.targetX - this.posX, this.targetY - this.posY, (Effect)null);
   }

   public final void startLaser() {
      this.posY = this.selfEntity.posY;
      this.sprite = new AnimFrame(183, 20, 54);
      this.duration = 44;
      GameScene.spawnAttack((short)30, 0, this.posX, this.posY - this.selfEntity.bodyHeight / 2, 300, this.facing, this.effectLayer);
   }

   public final void startFireball() {
      this.sprite = new AnimFrame(183, 20, 54);
      this.duration = 50;
      GameScene.spawnAttack((short)30, 0, this.posX, this.posY, 300, this.facing, this.effectLayer);
   }

   /**
    * Returns true when the checked entity is missing or push-locked: check 1 tests the boss, 2 the
    * player, and 3 either one.
    */
   public final boolean canAct(int check) {
      if (check == 1 && (this.selfEntity == null || this.selfEntity.isPushLocked())) {
         return true;
      } else if (check == 2 && (this.playerEntity == null || this.playerEntity.isPushLocked())) {
         return true;
      } else {
         // Any other check value returns false.
         return check == 3 && (this.selfEntity == null || this.selfEntity.isPushLocked() || this.playerEntity == null || this.playerEntity.isPushLocked());
      }
   }

   /**
    * Randomizes a particle beside the controller. spacing sets the side and scale of the x offset
    * and speed, so a spacing of 0 puts every particle at posX with vx 0.
    */
   public final Particle configureProjectile(Particle particle) {
      particle.x = this.posX + this.spacing * (5 + MathUtil.randomNonZero(20));
      particle.y = this.posY - 10 + MathUtil.randomNonZero(25);
      particle.vx = this.spacing * MathUtil.randomInRange(7, 18);
      particle.size = MathUtil.randomInRange(2, 5);
      // Needs sprite to be set, since the kind is drawn from its frameCount.
      particle.kind = MathUtil.randomIndex(this.sprite.frameCount);
      particle.facing = this.facing;
      return particle;
   }

   /**
    * Fills the 24-entry direction tables and creates the three spawner lists used by the
    * particle-based start methods. Fields such as the sprites and randomSource are not assigned
    * here.
    */
   public BossAttackController() {
      this.frameGroupTable = new int[]{0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2};
      this.frameStepTable = new int[]{2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2};
      // Entry i is the direction for the angle bucket i from distanceToFrame.
      this.angleStepTable = new int[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};
      // Built locally and not stored in any field.
      int[][][] offsetSets = new int[][][]{new int[][]{{4, -26, -23}, {1, -10, 20}}, new int[][]{{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}}, new int[][]{{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}}, new int[][]{{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
      this.comboIndex = 0;
      this.spacing = 0;
      this.attackIndex = 0;
      this.hasAttacked = false;
      // These lists exist from construction, so the start methods can add particles without a null
      // check.
      this.projectileSpawner = new ObjectList();
      this.sideSpawner = new ObjectList();
      this.burstSpawner = new ObjectList();
   }
}
