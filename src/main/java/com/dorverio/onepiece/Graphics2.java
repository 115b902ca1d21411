/*
 * Wraps an LCDUI Graphics and multiplies logical coordinates and sizes by the shared static scale
 * before delegating, so callers draw in unscaled units. The static initializer sets scale to 1,
 * and clears sets it to 0. The graphics field must be assigned before any instance method runs.
 * The translation getters divide by scale to return logical units.
 */
package com.dorverio.onepiece;

import unnamed.Static;

import javax.microedition.lcdui.Graphics;

final public class Graphics2 {
   public static int scale;

   static {
      Static.regClass(44);
      cinitclone();
   }

   public static void cinitclone() {
      scale = 1;
   }

   final public void drawThickLine(int x1, int y1, int x2, int y2) {
      x1 *= scale;
      y1 *= scale;
      x2 *= scale;
      y2 *= scale;

      // Draws 1 + 3(scale-1) lines: one copy offset diagonally by n, plus copies offset only in x
      // and only in y. At scale 2 this gives offsets (0,0), (1,1), (1,0) and (0,1), so the stroke
      // is about scale pixels thick.
      for (int n = 0; n < scale; ++n) {
         graphics.drawLine(x1 + n, y1 + n, x2 + n, y2 + n);
         if (n > 0) {
            graphics.drawLine(x1 + n, y1, x2 + n, y2);
            graphics.drawLine(x1, y1 + n, x2, y2 + n);
         }
      }
   }

   final public void drawRect(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;

      // Each pass insets by n on every side and shrinks both sizes by 2n, so the border grows
      // inward. At scale 2, (1,1,5,5) draws (2,2,10,10) and (3,3,8,8).
      for (int n = 0; n < scale; ++n) {
         graphics.drawRect(x + n, y + n, width - (n << 1), height - (n << 1));
      }
   }

   public static void clears() {
      scale = 0;
   }

   final public void drawImage(ScreenUtil image, int x, int y, int anchor) {
      // Only the position is scaled; the image is drawn at its own pixel size.
      x *= scale;
      y *= scale;
      graphics.drawImage(image.image, x, y, anchor);
   }

   final public void drawRegion(ScreenUtil image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
      x_dest *= Graphics2.scale;
      y_dest *= Graphics2.scale;
      // The source rectangle is scaled as well, so region offsets are given in logical units.
      x_src *= Graphics2.scale;
      y_src *= Graphics2.scale;
      width *= Graphics2.scale;
      height *= Graphics2.scale;

      graphics.drawRegion(image.image, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);

   }

   final public void drawString(String text, int x, int y, int anchor) {
      x *= scale;
      y *= scale;
      graphics.drawString(text, x, y, anchor);
   }

   final public void fillRect(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;

      graphics.fillRect(x, y, width, height);
   }

   // the arc size is fixed; the passed arc values are ignored
   final public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      // Four logical units, so 8 pixels at scale 2.
      arcWidth = 4 * scale;
      arcHeight = 4 * scale;
      graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
   }

   final public int getTranslateX() {
      // Integer division truncates: a raw translation of 5 at scale 2 reads back as 2.
      return graphics.getTranslateX() / scale;
   }

   final public int getTranslateY() {
      return graphics.getTranslateY() / scale;
   }
   /**
    * Every instance method dereferences this.
    */
   public Graphics graphics;
   
   final public void setClip(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      graphics.setClip(x, y, width, height);
   }

   final public void clipRect(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      graphics.clipRect(x, y, width, height);
   }

   final public void setColor(int rgb) {
      // Colour is independent of scale and is passed straight through.
      graphics.setColor(rgb);
   }

   final public void translate(int x, int y) {
      x *= scale;
      y *= scale;

      graphics.translate(x, y);
   }
}
