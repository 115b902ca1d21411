/*
 * Base for full-screen game states. enter and enterWith make the instance Game.activeScreen after
 * clearing pressed keys and closing open windows. They then rewind whichever of the three Drawing
 * animations exist back to frame zero. paint only defers to Drawing, and update and handleKey are
 * empty hooks. The static setState writes a state byte to mainScreen or altScreen, whichever is
 * active, and does nothing if neither is.
 */
package game;

import com.dorverio.onepiece2.ScaledGraphics;

public class GameScreen extends Drawing {
    static {
        Static.regClass(47);
        cinitclone();
    }

   public GameScreen parent;
   public static effects current;

   public void enter() {
      Game.clearKeyPressed();
      Game.panel.visible = false;
      Game.closeAll();
      Game.activeScreen = this;
      this.resetTimers();
   }

   /**
    * A null argument keeps the previous parent. Unlike enter, this leaves Game.panel visibility as
    * it is.
    */
   public void enterWith(GameScreen parent) {
      if(parent != null) {
         this.parent = parent;
      }

      Game.clearKeyPressed();
      Game.activeScreen = this;
      Game.closeAll();
      this.resetTimers();
   }

   public final void resetTimers() {
      if(headerAnimation != null) {
         headerAnimation.frame = 0;
      }

      if(bodyAnimation != null) {
         bodyAnimation.frame = 0;
      }

      if(footerAnimation != null) {
         footerAnimation.frame = 0;
      }

   }

   public void paint(ScaledGraphics graphics) {
      super.paint(graphics);
   }

   public void update() {
   }

   public void handleKey(int key) {
   }

   public static void setState(byte state) {
      if(Game.activeScreen == Game.mainScreen) {
         Game.mainScreen.state = state;
      }

      if(Game.activeScreen == Game.altScreen) {
         Game.altScreen.state = state;
      }

   }

   public static boolean isState(byte state) {
      if(Game.activeScreen == Game.mainScreen && Game.mainScreen.state == 1) {
         return true;
      } else {
         return Game.activeScreen == Game.altScreen && Game.altScreen.state == 1;
      }
   }

    public static void cinitclone() {
    }
    
    public static void clears() {
        current = null;
    }
}
