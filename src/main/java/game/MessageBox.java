/*
 * Popup text box drawn around an anchor point. setText wraps the message to a clamped width and
 * picks a lifetime, and isExpired counts that lifetime down. paint draws a bordered box whose
 * bottom sits at topY; it starts eight pixels lower and slides up two pixels per call. paint draws
 * from frameImages, whose two slots cinitclone allocates empty and clears sets to null.
 */
package game;

import game.com.dorverio.onepiece.Fonts;
import com.dorverio.onepiece2.ScaledGraphics;
import com.dorverio.onepiece2.Texture;
import game.com.dorverio.onepiece.Viewport;

public final class MessageBox extends Drawing {
   private int centerX;
   private int topY;
   private int shakeOffset;
   private int contentHeight;
   public int boxWidth;
   private int timer;
   private int tick;
   private String[] textLines;
   public static Texture[] frameImages;
   private boolean autoClose;
   private int[] colors;

   static {
      Static.regClass(49);
      cinitclone();
   }

   public MessageBox() {
      this.centerX = Viewport.centerX;
      this.topY = Viewport.centerY;
      this.tick = 0;
      this.autoClose = true;
      this.colors = new int[]{-13427660, -16788};
   }

    public static void cinitclone() {
		frameImages = new Texture[2];
	}

   public final void setText(String msg, boolean autoClose) {
      this.autoClose = autoClose;
      msg = msg.trim();
      // Width is clamped to 20..100. A 150-pixel message wraps at 100, and a 5-pixel one still
      // gets a 20-pixel box.
      this.boxWidth = Fonts.regular.stringWidth(msg);
      if(this.boxWidth > 100) {
         this.boxWidth = 100;
      } else if(this.boxWidth < 20) {
         this.boxWidth = 20;
      }

      this.shakeOffset = 8;
      this.textLines = Fonts.regular.wrap(msg, this.boxWidth);
      this.contentHeight = this.textLines.length * Game.lineHeight;
      // One or two lines last 100 calls of isExpired; longer text lasts 200.
      if(this.textLines.length <= 2) {
         this.timer = 100;
      } else {
         this.timer = 200;
      }

   }

   public final void paint(ScaledGraphics graphics) {
      if (shakeOffset > 0)
	   	shakeOffset -= 2;
	   try {
	   // Taller text grows upward from topY. Each colour is drawn as two overlapping rectangles
	   // that leave 3x3 notches at the corners, and the frame regions below fill those notches.
	   int sY = (topY - contentHeight) + shakeOffset;
	   int lX = centerX - boxWidth / 2;
	   graphics.setColor(colors[0]);
	   graphics.fillRect(lX - 3, sY, boxWidth + 6, contentHeight);
	   graphics.fillRect(lX, sY - 3, boxWidth, contentHeight + 6);
	   graphics.setColor(colors[1]);
	   graphics.fillRect(lX, sY - 2, boxWidth, contentHeight + 4);
	   graphics.fillRect(lX - 2, sY, boxWidth + 4, contentHeight);
	   graphics.drawRegion(frameImages[0], 0, 0, 3, 3, 0, lX - 3, sY - 3, 0);
	   graphics.drawRegion(frameImages[0], 0, 3, 3, 3, 0, lX + boxWidth, sY - 3, 0);
	   graphics.drawRegion(frameImages[0], 0, 9, 3, 3, 0, lX - 3, sY + contentHeight, 0);
	   graphics.drawRegion(frameImages[0], 0, 6, 3, 3, 0, lX + boxWidth, sY + contentHeight, 0);
	   // The second image is centred under the box, two pixels below its bottom edge.
	   graphics.drawImage(frameImages[1], lX + boxWidth / 2 - 3, sY + contentHeight + 2, 0);
	   if(textLines != null)
	   {
	   		for(int i = 0; i < textLines.length; i++)
	    	{
	     		// Each line is drawn at the box's centre x, one Game.lineHeight below the
	     		// previous.
	     		Fonts.regular.draw(graphics, textLines[i], lX + boxWidth / 2, sY + 1 + i * Game.lineHeight, 2);
	   		}
	   }
	   } catch (Exception e) {
	   	e.printStackTrace();
	   }
   }

   public final void setPosition(int x, int y) {
      this.centerX = x;
      this.topY = y;
   }

   public final boolean isExpired() {
      // The timer also counts down when autoClose is false, but only autoClose boxes ever report
      // expiry.
      --this.timer;
      return this.timer <= 0 && this.autoClose;
   }

    public static void clears() {
		frameImages = null;
	}
}
