/*
 * Shows a numbered grid of cells, one per entry of a byte array, and lets the player pick one with
 * keys or the pointer; confirming sends the picked index over the network and closes all dialogs.
 * setup must run first, because it fixes the column count, panel size and position, the scroll
 * controller and both buttons, and every other method reads those fields. Each tick, update
 * advances the scroller, reads keys, then reads the pointer. The painted place of a cell and its
 * hit-test place come from the same column and row arithmetic, both shifted by the scroller's
 * offset.
 */
package game;

import game.com.dorverio.onepiece.Display;
import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Utils;

public final class ChoiceGridPanel extends PopupDialog {
   /**
    * One entry per cell: value 1 draws the cell's number in colour 3, value 2 in colour 6, and any
    * other value in colour 1.
    */
   private byte[] cellTypes;
   private int columns = 0;
   private int rowHeight;
   private int cellSize;
   private int maxWidth;
   private Button selectButton;
   /**
    * Ticks left before a pointer-made selection is cleared; a press sets it to 10 and update
    * counts it down.
    */
   private int highlightTimer = 0;

   public final void setup(byte[] types) {
      this.cellTypes = types;
      this.font = Utils.defaultFont;
      this.reset();
      this.animTimer = 5;
      this.marginLeft = 30;
      this.rowHeight = 30;
      this.cellSize = 24;
      this.maxWidth = 120;
      this.columns = 5;
      // With fewer than five entries the row shrinks to fit, so 3 entries give 3 columns and a
      // width of 90.
      if (this.columns > types.length) {
         this.columns = types.length;
      }

      // Provisional scroller with no scroll range; it is replaced below only when the content is
      // taller than 140 pixels.
      this.pendingCancel = new ScrollController(this.x, this.y, this.width, this.height, 0, 0, 0, true);
      this.width = this.columns * this.marginLeft;
      // Keeps the title strip 20 pixels narrower than the panel; with 3 columns (width 90) the 120
      // default drops to 70.
      if (this.maxWidth > this.width - 20) {
         this.maxWidth = this.width - 20;
      }

      this.targetWidth = this.width;
      this.x = Display.centerX - this.width / 2;
      // Rows are rounded up: 7 entries in 5 columns give (6 / 5 + 1) = 2 rows, so 60 pixels.
      this.height = ((types.length - 1) / this.columns + 1) * this.rowHeight;
      this.selectButton = new Button(Strings.confirmText, 0, this);
      this.defaultButton = new Button(Strings.closeText, 1, this);
      // Past 140 pixels the visible height is capped and the overflow becomes the scroll range;
      // for example, 6 rows (180) scroll by 40.
      if (this.height > 140) {
         int fullHeight = this.height;
         this.height = 140;
         this.y = Display.centerY - this.height / 2 - 5;
         this.pendingCancel = new ScrollController(this.x, this.y, this.width, 140, 0, 0, fullHeight - 140, true);
      } else {
         this.y = Display.centerY - this.height / 2 - 5;
      }

      // Without a pointer the two buttons map to soft keys. With one, the selection starts on cell
      // 0 only when key focus is on, and the close button is placed at the right end of the title
      // strip.
      if (!Game.pointerEnabled) {
         this.leftSoftKey = this.defaultButton;
         this.rightSoftKey = this.selectButton;
      } else {
         if (Game.keyFocusEnabled()) {
            this.selectedIndex = 0;
         } else {
            this.selectedIndex = -1;
         }

         this.defaultButton.setLayout(this.x + this.targetWidth / 2 + this.maxWidth / 2, this.y - 20 + 8, TargetPanel.backdrop, "");
      }

      this.cancelButton = this.defaultButton;
      this.okButton = this.selectButton;
      // Clears any pending click so it is not read as a tap on the new grid.
      Game.pointerClicked = false;
   }

   public final void handleAction(int action, int arg) {
      switch (action) {
      case 0:
         // Action 0 sends only an index inside the grid; with -1 (nothing picked) the dialog stays
         // open.
         if (this.selectedIndex >= 0 && this.selectedIndex < this.cellTypes.length) {
            Network.getInstance().sendByteAck((byte)0, (byte)this.selectedIndex);
            Game.closeAll();
         }
         break;
      case 1:
         Game.closeAll();
         break;
      default:
         break;
      }

      super.handleAction(action, arg);
   }

   public final void paint(ScaledGraphics g) {
      Game.resetCamera(g);
      int top = this.y + 4;
      int left = this.x + 4;
      Drawing.drawPanel(g, this.x - 5, this.y - 32, this.targetWidth + 10, this.height + 44);
      g.setColor(-805042);
      g.fillRectColor(this.x + this.targetWidth / 2 - this.maxWidth / 2, this.y - 20, this.maxWidth, 16, 4, 4);
      Drawing.drawText(g, Strings.chooseTitle, this.x + this.targetWidth / 2, this.y - 18, 2, 6, 5);
      g.setClip(Display.centerX - this.targetWidth / 2, this.y, this.targetWidth, this.height);
      // Shifts the cells up by the scroll offset, inside the clip set on the line before.
      g.translate(0, -this.pendingCancel.scrollY);

      for (int i = 0; i < this.cellTypes.length; ++i) {
         // Cell i sits in column i % columns and row i / columns; with 5 columns, cell 7 is at
         // column 2, row 1.
         Drawing.drawSlotFrame(g, left + i % this.columns * this.marginLeft, top + i / this.columns * this.rowHeight, this.cellSize, this.cellSize, this.selectedIndex == i ? 1 : 0);
         int color = 1;
         if (this.cellTypes[i] == 1) {
            color = 3;
         } else if (this.cellTypes[i] == 2) {
            color = 6;
         }

         // Labels are 1-based, so cell 0 shows "1".
         Drawing.drawText(g, new StringBuffer().append(i + 1).toString(), left + i % this.columns * this.marginLeft + this.cellSize / 2, top + i / this.columns * this.rowHeight + Game.lineHeight / 2, 2, color, 7);
      }

      // Undoes the scroll shift so the buttons draw at fixed screen places.
      Game.resetCamera(g);
      this.paintContent(g);
      if (Game.pointerEnabled) {
         this.defaultButton.draw(g, this.defaultButton.anchorX, this.defaultButton.anchorY);
      }
   }

   public final void update() {
      this.pendingCancel.update();
      this.handleInput();
      this.updateButtons();
      // After a tap, the highlight lasts 10 ticks; with a pointer it is then cleared to -1.
      if (this.highlightTimer > 0) {
         --this.highlightTimer;
         if (Game.pointerEnabled && this.highlightTimer == 0) {
            this.selectedIndex = -1;
         }
      }
   }

   public final void handleInput() {
      boolean moved = false;
      // Groups 2 and 0 step by one cell, and groups 3 and 1 step by a full row; only the first
      // held group acts per tick.
      if (Game.isGroupHeld(2)) {
         ++this.selectedIndex;
         Game.releaseGroup(2);
         moved = true;
      } else if (Game.isGroupHeld(0)) {
         --this.selectedIndex;
         Game.releaseGroup(0);
         moved = true;
      } else if (Game.isGroupHeld(3)) {
         this.selectedIndex += this.columns;
         Game.releaseGroup(3);
         moved = true;
      } else if (Game.isGroupHeld(1)) {
         this.selectedIndex -= this.columns;
         Game.releaseGroup(1);
         moved = true;
      } else if (Game.keyStates[5]) {
         this.selectButton.activate();
         Game.clearKeyState(5);
      }

      if (moved) {
         // The stepped index goes through Drawing.clamp with the last cell as its bound, and the
         // scroller then centres on its row.
         this.selectedIndex = Drawing.clamp(this.selectedIndex, this.cellTypes.length - 1, true);
         // Centres the selected row: row 3 with rowHeight 30 and height 140 asks for 90 - 70 = 20.
         this.pendingCancel.setPosition(this.selectedIndex / this.columns * this.rowHeight - this.height / 2);
      }

      super.handleInput();
   }

   public final void updateButtons() {
      this.defaultButton.updateInput();
      int cell;
      // Same cell arithmetic as paint, with the scroll offset added to the vertical distance; a
      // press at 65,40 from the panel corner with no scroll gives 65/30 = 2 and 40/30 = 1, so cell
      // 7 with 5 columns.
      if (Game.pointerDown && Game.pointerInRect(this.x, this.y, this.width, this.height) && (cell = (Game.pointerX - this.x) / this.marginLeft + (Game.pointerY - this.y + this.pendingCancel.scrollY) / this.rowHeight * this.columns) >= 0 && cell < this.cellTypes.length) {
         this.selectedIndex = cell;
         this.highlightTimer = 10;
      }

      // A drag cancels any pointer highlight.
      if (Game.pointerDragging) {
         this.highlightTimer = 0;
         this.selectedIndex = -1;
      }

      // A click on a valid cell inside the panel confirms it at once, and the click is consumed
      // whether or not it hit a cell.
      if (Game.hoveredInRect(this.x, this.y, this.width, this.height)) {
         int tapped;
         if ((tapped = (Game.pointerX - this.x) / this.marginLeft + (Game.pointerY - this.y + this.pendingCancel.scrollY) / this.rowHeight * this.columns) >= 0 && tapped < this.cellTypes.length) {
            this.selectButton.activate();
         }

         Game.pointerClicked = false;
      }

      this.pendingCancel.updateX();
      super.updateButtons();
   }
}
