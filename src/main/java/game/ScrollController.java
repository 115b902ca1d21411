/*
 * Tracks a scroll offset dragged by the pointer along one axis. position holds the clamped target;
 * displayPosition holds the rendered value, which can overshoot during a drag. updateX follows
 * Game.pointerY and updateY follows Game.pointerX. Both start a drag when the pointer goes down
 * inside the constructor's rectangle and move by each frame's pointer delta. On release they stop,
 * snap back into range, or start a flick. applyMomentum skips its work while a drag is active;
 * otherwise it decays the flick and eases displayPosition toward position.
 */
package game;

public final class ScrollController {
   private int startX;
   private int startY;
   private int anchorX;
   private int anchorY;
   /**
    * Upper bound for position; the lower bound is 0. The constructor raises a negative value to 0.
    */
   public int maxPosition;
   public int position;
   /**
    * Rendered offset. Unlike position, it is not clamped during a drag and can leave
    * 0..maxPosition.
    */
   public int displayPosition;
   private int idleFrames;
   private int snapState;
   private int lastInput;
   /**
    * The last three pointer samples, newest at index 0, used to measure the flick on release.
    */
   private int[] inputHistory = new int[3];
   public boolean active;
   /**
    * True when momentum was still running as this drag began. A release then neither counts as a
    * tap nor starts a flick.
    */
   private boolean wasFlicked;
   /**
    * Momentum in hundredths: each applyMomentum call moves position by velocity / 100.
    */
   private int velocity;
   private int delta;
   private int fraction;

   public ScrollController() {
   }

   /**
    * Only the first four coordinates and maxPosition are kept. The four form the hit rectangle
    * passed to Game.pressedInRect.
    */
   public ScrollController(int startX, int startY, int anchorX, int anchorY, int unusedStart, int unusedEnd, int maxPosition, boolean unusedFlag) {
      this.startX = startX;
      this.startY = startY;
      this.anchorX = anchorX;
      this.anchorY = anchorY;
      this.maxPosition = maxPosition;
      if(this.maxPosition < 0) {
         this.maxPosition = 0;
      }

   }

   public final void updateX() {
      int offset;
      if(Game.pointerDown) {
         if(!this.active && Game.pressedInRect(this.startX, this.startY, this.anchorX, this.anchorY)) {
            // On the first frame of a press, every history slot gets the current coordinate, so
            // the first delta is zero.
            for(offset = 0; offset < this.inputHistory.length; ++offset) {
               this.inputHistory[offset] = Game.pointerY;
            }

            this.lastInput = Game.pointerY;
            this.active = true;
            this.wasFlicked = this.velocity != 0;
            this.velocity = 0;
         } else if(this.active) {
            ++this.idleFrames;
            // After more than five held frames without movement, lastInput is pushed to -1000 so
            // the release can no longer count as a tap.
            if(this.idleFrames > 5 && this.lastInput == Game.pointerY && !this.wasFlicked) {
               this.lastInput = -1000;
            }

            // Once any movement is seen, snapState becomes -1, and later releases may snap back or
            // flick.
            if((offset = Game.pointerY - this.inputHistory[0]) != 0 && this.snapState != -1) {
               this.snapState = -1;
            }

            for(int slot = this.inputHistory.length - 1; slot > 0; --slot) {
               this.inputHistory[slot] = this.inputHistory[slot - 1];
            }

            this.inputHistory[0] = Game.pointerY;
            // position moves by the full delta and is clamped. displayPosition moves by half the
            // delta while out of range, so a 10-unit drag past the end moves it by 5.
            this.position -= offset;
            if(this.position < 0) {
               this.position = 0;
            }

            if(this.position > this.maxPosition) {
               this.position = this.maxPosition;
            }

            if(this.displayPosition < 0 || this.displayPosition > this.maxPosition) {
               offset /= 2;
            }

            this.displayPosition -= offset;
         }
      }

      // On release there are three outcomes. A tap (under 20 units from both the last sample and
      // lastInput, with a click) stops momentum and keeps displayPosition. An out-of-range display
      // sends position to the nearest bound. Otherwise recent movement may start a flick.
      if(Game.inputPending && this.active) {
         offset = Game.pointerY - this.inputHistory[0];
         Game.inputPending = false;
         if(MathUtil.abs(offset) < 20 && MathUtil.abs(Game.pointerY - this.lastInput) < 20 && !this.wasFlicked && Game.pointerClicked) {
            this.velocity = 0;
            this.position = this.displayPosition;
            this.lastInput = -1000;
            this.idleFrames = 0;
         } else if(this.snapState != -1 && this.idleFrames > 5) {
            this.idleFrames = 0;
         } else if(this.snapState == -1 && !this.wasFlicked) {
            if(this.displayPosition < 0) {
               this.position = 0;
            } else if(this.displayPosition > this.maxPosition) {
               this.position = this.maxPosition;
            } else {
               byte flick;
               // The terms telescope to pointerY minus inputHistory[2]. With that sample at 185
               // and the pointer at 200, the sum is 15, above 10, so velocity becomes -1000 and
               // position later decreases.
               if((offset = Game.pointerY - this.inputHistory[0] + (this.inputHistory[0] - this.inputHistory[1]) + (this.inputHistory[1] - this.inputHistory[2])) > 10) {
                  flick = 10;
               } else if(offset < -10) {
                  flick = -10;
               } else {
                  flick = 0;
               }

               this.velocity = -flick * 100;
            }
         }

         this.active = false;
         this.idleFrames = 0;
         Game.inputPending = false;
      }

   }

   /**
    * Mirrors updateX step for step but samples Game.pointerX.
    */
   public final void updateY() {
      int offset;
      if(Game.pointerDown) {
         if(!this.active && Game.pressedInRect(this.startX, this.startY, this.anchorX, this.anchorY)) {
            for(offset = 0; offset < this.inputHistory.length; ++offset) {
               this.inputHistory[offset] = Game.pointerX;
            }

            this.lastInput = Game.pointerX;
            this.active = true;
            this.wasFlicked = this.velocity != 0;
            this.velocity = 0;
         } else if(this.active) {
            ++this.idleFrames;
            if(this.idleFrames > 5 && this.lastInput == Game.pointerX && !this.wasFlicked) {
               this.lastInput = -1000;
            }

            if((offset = Game.pointerX - this.inputHistory[0]) != 0 && this.snapState != -1) {
               this.snapState = -1;
            }

            for(int slot = this.inputHistory.length - 1; slot > 0; --slot) {
               this.inputHistory[slot] = this.inputHistory[slot - 1];
            }

            this.inputHistory[0] = Game.pointerX;
            this.position -= offset;
            if(this.position < 0) {
               this.position = 0;
            }

            if(this.position > this.maxPosition) {
               this.position = this.maxPosition;
            }

            if(this.displayPosition < 0 || this.displayPosition > this.maxPosition) {
               offset /= 2;
            }

            this.displayPosition -= offset;
         }
      }

      if(Game.inputPending && this.active) {
         offset = Game.pointerX - this.inputHistory[0];
         Game.inputPending = false;
         if(MathUtil.abs(offset) < 20 && MathUtil.abs(Game.pointerX - this.lastInput) < 20 && !this.wasFlicked && Game.pointerClicked) {
            this.velocity = 0;
            this.position = this.displayPosition;
            this.lastInput = -1000;
            this.idleFrames = 0;
         } else if(this.snapState != -1 && this.idleFrames > 5) {
            this.idleFrames = 0;
         } else if(this.snapState == -1 && !this.wasFlicked) {
            if(this.displayPosition < 0) {
               this.position = 0;
            } else if(this.displayPosition > this.maxPosition) {
               this.position = this.maxPosition;
            } else {
               if((offset = Game.pointerX - this.inputHistory[0] + (this.inputHistory[0] - this.inputHistory[1]) + (this.inputHistory[1] - this.inputHistory[2])) > 10) {
                  offset = 10;
               } else if(offset < -10) {
                  offset = -10;
               } else {
                  offset = 0;
               }

               this.velocity = -offset * 100;
            }
         }

         this.active = false;
         this.idleFrames = 0;
         Game.inputPending = false;
      }

   }

   public final void applyMomentum() {
      if(this.velocity != 0 && !this.active) {
         // Each call moves position by a hundredth of velocity and keeps nine tenths of velocity.
         // From -1000 the steps are -10, -9, -8 and so on, until the magnitude drops under 100. At
         // a bound, position is clamped and displayPosition is left to the easing step.
         this.position += this.velocity / 100;
         if(this.position < 0) {
            this.position = 0;
         } else if(this.position > this.maxPosition) {
            this.position = this.maxPosition;
         } else {
            this.displayPosition = this.position;
         }

         this.velocity = this.velocity * 9 / 10;
         if(this.velocity < 100 && this.velocity > -100) {
            this.velocity = 0;
         }
      }

      // ease the displayed position toward the target in 1/16 steps
      if(this.displayPosition != this.position && !this.active) {
         // The gap is quadrupled and added to fraction; whole sixteenths are applied, and the
         // remainder stays in the low four bits. With a gap of 40 and fraction 0, delta is 160 and
         // the step is 10, a quarter of the gap.
         this.delta = this.position - this.displayPosition << 2;
         this.fraction += this.delta;
         this.displayPosition += this.fraction >> 4;
         this.fraction &= 15;
      }

   }

   /**
    * Clamps to 0..maxPosition and sets only the target. displayPosition catches up through the
    * easing in applyMomentum.
    */
   public final void setPosition(int target) {
      if(target < 0) {
         target = 0;
      }

      if(target > this.maxPosition) {
         target = this.maxPosition;
      }

      this.position = target;
   }
}
