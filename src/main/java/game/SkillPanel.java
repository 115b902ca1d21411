/*
 * Shows one unit's status and item slots: hp and saved-hp bars, a level and defense line, a marked
 * defense bar, the slot cells, and the unit's idle frame. The constructor computes each slot's
 * screen place once into cellPositions, which paint, key input and pointer hit tests all share.
 * Keys or taps move selectedIndex; each change resets detailShown and reloads selected from the
 * unit's itemBag, keyed by the slot number as a string. While a selection has no card, update
 * counts ticks and, once the counter reaches 10, places a detail card near the slot and keeps it
 * on screen for paint to draw.
 */
package game;

import game.com.dorverio.onepiece.Display;
import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Utils;

public final class SkillPanel extends PopupDialog {
   /**
    * Unit whose bars, level, defense and itemBag are shown; with null, the constructor stops early
    * and sets up nothing else.
    */
   private BattleUnit player;
   private int panelWidth = 120;
   /**
    * Counts update ticks while a selection waits for its card; the card shows once it reaches 10.
    */
   private int pulseCounter;
   /**
    * Top-left x and y of each slot, indexed by slot number.
    */
   private int[][] cellPositions;
   private Item3 selected;
   private int detailX;
   private int detailY;
   private boolean detailShown = false;

   public SkillPanel(BattleUnit player) {
      this.player = player;
      if (player == null) {
         return;
      }

      this.items.clear();
      this.defaultButton = new Button(Strings.closeText, 1, this);
      this.items.add(this.defaultButton);
      this.width = 160;
      this.height = 120;
      this.x = Display.centerX - this.width / 2;
      this.y = Display.centerY - this.height / 2;
      // marginLeft serves as the slot pitch here: 27 pixels per cell.
      this.marginLeft = 27;
      this.cellPositions = new int[SlotConfig.slotCount][];
      // With width 160: baseY is y + 20 and baseX is x + 160/6 - 27/2 = x + 13.
      int baseY = this.y + this.marginLeft - 7;
      int baseX = this.x + this.width / 6 - this.marginLeft / 2;

      // Even slots form the left column and odd slots the right, 108 pixels apart ((160 / 3) * 2 +
      // 2); each pair of slots shares a row 27 pixels below the previous one.
      for (int i = 0; i < this.cellPositions.length; ++i) {
         this.cellPositions[i] = new int[2];
         // Slots 8 and 9 sit shifted inward, a row above their grid place.
         if (i == 8) {
            // Slot 8 starts from the left column and moves right by 27 * 5 / 4 = 33, while slot 9
            // moves left by 33 from the right column.
            this.cellPositions[i][0] = baseX + i % 2 * ((this.width / 3 << 1) + 2) + this.marginLeft * 5 / 4;
            // The net vertical shift from row 4 is -27 + 27/4 = -21 pixels.
            this.cellPositions[i][1] = baseY - this.marginLeft / 2 + i / 2 * this.marginLeft - this.marginLeft + this.marginLeft / 4;
         } else if (i == 9) {
            this.cellPositions[i][0] = baseX + i % 2 * ((this.width / 3 << 1) + 2) - this.marginLeft * 5 / 4;
            this.cellPositions[i][1] = baseY - this.marginLeft / 2 + i / 2 * this.marginLeft - this.marginLeft + this.marginLeft / 4;
         } else {
            this.cellPositions[i][0] = baseX + i % 2 * ((this.width / 3 << 1) + 2);
            this.cellPositions[i][1] = baseY - this.marginLeft / 2 + i / 2 * this.marginLeft;
         }
      }

      // With a pointer nothing starts selected, the close button sits on the title strip, and the
      // rest of the constructor is skipped.
      if (Game.pointerEnabled) {
         this.selectedIndex = -1;
         this.defaultButton.setLayout(this.x + this.targetWidth / 2 + this.panelWidth / 2, this.y - 20 + 8, TargetPanel.backdrop, "");
         return;
      }

      // Key play grows the panel by 10 pixels to fit the close button at its bottom, and the
      // button starts out hovered.
      this.height += 10;
      this.defaultButton.setLayout(this.x + this.targetWidth / 2, this.y + this.height - Button.defaultHeight / 4, null, this.defaultButton.label);
      this.defaultButton.hovered = true;
      this.detailShown = false;
      // Loads the item in the slot given by the current selectedIndex.
      this.selected = (Item3)player.itemBag.get(new StringBuffer().append(this.selectedIndex).toString());
   }

   public final void handleAction(int action, int arg) {
      switch (action) {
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
      int rowY = this.y + 4;
      int centerX = this.x + this.width / 2;
      this.drawFrame(g, this.x - 7, this.y - 32, this.targetWidth + 10, this.height + 44, this.targetWidth + 10);
      g.setColor(-805042);
      g.fillRectColor(this.x + this.width / 2 - this.panelWidth / 2, this.y - 20, this.panelWidth, 16, 4, 4);
      Drawing.drawText(g, this.player.name, this.x + this.targetWidth / 2, this.y - 18, 2, 6, 5);
      g.setClip(Display.centerX - this.targetWidth / 2, this.y, this.targetWidth, this.height);
      rowY += 2;
      g.drawImage(BattleScreen.iconSprite, centerX - 47 + 7, rowY, 0);
      BattleScreen.drawBar(g, (byte)1, this.player.hp, this.player.maxHp, centerX - 47 + 18, rowY, 0, 9, 66, 0, false, 0, false);
      rowY += 11;
      BattleScreen.drawBar(g, (byte)2, this.player.hpSaved, this.player.hpBase, centerX - 47 + 18, rowY, 0, 9, 66, 0, false, 0, false);
      rowY += 9;
      // Defense is printed in tenths as a percent: 57 prints "+ 5,7%".
      Utils.defaultFont.drawString(g, new StringBuffer("Lv.").append(this.player.level).append(" + ").append(this.player.defense / 10).append(",").append(this.player.defense % 10).append("%").toString(), centerX - 47 + 18, rowY, 0);
      rowY += 10;
      g.setColor(-15519213);
      g.fillRect(centerX - 47 + 18, rowY, 65, 2);
      if (this.player.defense > 0) {
         // The fill uses whole tenths scaled to 70 pixels per 100: defense 570 gives 57 * 70 / 100
         // = 39 pixels of the 65-pixel track.
         int filled = this.player.defense / 10 * 70 / 100;
         g.setColor(-13263058);
         g.fillRect(centerX - 47 + 18, rowY, filled, 2);
      }

      // Four white ticks at 13-pixel steps split the 65-pixel track into five parts.
      for (int i = 1; i < 5; ++i) {
         g.setColor(-1);
         g.fillRect(centerX - 47 + 18 + i * 13, rowY, 1, 2);
      }

      for (int i = 0; i < SlotConfig.slotCount; ++i) {
         // Only slots 0 to 7 get a cell frame; slots 8 and 9 show only their item.
         if (i < 8) {
            Drawing.drawCell(g, this.cellPositions[i][0] - 1, this.cellPositions[i][1] - 1, this.marginLeft - 2, this.marginLeft - 2, (byte)0, 3);
         }

         Item3 item = (Item3)this.player.itemBag.get(new StringBuffer().append(i).toString());
         if (item != null) {
            item.drawIcon(g, this.cellPositions[i][0] + this.marginLeft / 2 - 1, this.cellPositions[i][1] + this.marginLeft / 2 - 1, this.marginLeft - 3);
            item.drawOverlay(g, this.cellPositions[i][0] + this.marginLeft / 2 - 1, this.cellPositions[i][1] + this.marginLeft / 2 - 1, this.marginLeft, 1);
         }

         // A double white outline marks the selected slot.
         if (this.selectedIndex == i) {
            g.setColor(-1);
            g.drawThickRect(this.cellPositions[i][0], this.cellPositions[i][1], this.marginLeft - 4, this.marginLeft - 4);
            g.drawThickRect(this.cellPositions[i][0] + 1, this.cellPositions[i][1] + 1, this.marginLeft - 6, this.marginLeft - 6);
         }
      }

      rowY += 50;
      this.player.drawIdleFrame(g, this.x + this.width / 2, rowY, 0);
      Game.resetCamera(g);
      if (this.items != null) {
         for (int i = 0; i < this.items.size(); ++i) {
            Button button = (Button)this.items.get(i);
            button.draw(g, button.anchorX, button.anchorY);
         }
      }

      if (this.detailShown && this.selected != null) {
         TargetPanel.drawUnitCard(g, this.selected, null, (byte)0, this.detailX, this.detailY, this.selected.panelWidth, this.selected.panelHeight, false);
      }
   }

   public final void update() {
      // Runs only while a slot is selected and its card is not yet shown.
      if (this.selected != null && !this.detailShown) {
         ++this.pulseCounter;
         if (this.pulseCounter >= 10) {
            this.detailShown = true;
            Item3 item = this.selected;
            // The card is anchored at the slot's horizontal middle and bottom edge.
            int anchorX = this.cellPositions[this.selectedIndex][0] + this.marginLeft / 2;
            int anchorY = this.cellPositions[this.selectedIndex][1] + this.marginLeft;
            int cardWidth = 100;
            int cardHeight = 40;
            if (item != null) {
               cardWidth = item.panelWidth;
               cardHeight = item.panelHeight;
            }

            // Place the detail card below the slot, kept on screen.
            this.detailX = anchorX - cardWidth / 2;
            // A 100-wide card anchored at x 30 would start at -20 and is pushed to 8; near the
            // right edge it is pulled back to screenWidth - 108.
            if (this.detailX + cardWidth > Display.screenWidth - 8) {
               this.detailX = Display.screenWidth - cardWidth - 8;
            }

            if (this.detailX < 8) {
               this.detailX = 8;
            }

            this.detailY = anchorY;
            // The bottom limit leaves Game.rowHeight plus 8 pixels free.
            if (this.detailY + cardHeight > Display.screenHeight - Game.rowHeight - 8) {
               this.detailY = Display.screenHeight - Game.rowHeight - cardHeight - 8;
            }

            if (this.detailY < 8) {
               this.detailY = 8;
            }
         }
      }

      super.update();
   }

   public final void handleInput() {
      boolean moved = false;
      int previous = this.selectedIndex;
      // With nothing selected, the first direction press lands on slot 0, and Game.clearKeyHeld
      // runs before the steps below read the groups.
      if (this.selectedIndex == -1 && (Game.isGroupHeld(0) || Game.isGroupHeld(2) || Game.isGroupHeld(1) || Game.isGroupHeld(3))) {
         this.selectedIndex = 0;
         Game.clearKeyHeld();
         moved = true;
      }

      // Groups 0 and 2 step by one slot through the list, and groups 1 and 3 step by two (one row
      // up or down), doing nothing past the top or bottom row.
      if (Game.isGroupHeld(0)) {
         --this.selectedIndex;
         Game.releaseGroup(0);
         moved = true;
      } else if (Game.isGroupHeld(2)) {
         ++this.selectedIndex;
         Game.releaseGroup(2);
         moved = true;
      } else if (Game.isGroupHeld(1)) {
         if (this.selectedIndex >= 2) {
            this.selectedIndex -= 2;
         }

         Game.releaseGroup(1);
         moved = true;
      } else if (Game.isGroupHeld(3)) {
         if (this.selectedIndex < SlotConfig.slotCount - 2) {
            this.selectedIndex += 2;
         }

         Game.releaseGroup(3);
         moved = true;
      }

      if (moved) {
         // Slots 8 and 9 are skipped to their neighbour when empty.
         if (this.selectedIndex == 8) {
            if (this.player.itemBag.get(new StringBuffer().append(this.selectedIndex).toString()) == null) {
               if (this.player.itemBag.get("9") == null) {
                  this.selectedIndex = previous;
                  return;
               }

               this.selectedIndex = 9;
            }
         } else if (this.selectedIndex == 9 && this.player.itemBag.get(new StringBuffer().append(this.selectedIndex).toString()) == null) {
            if (this.player.itemBag.get("8") == null) {
               this.selectedIndex = previous;
               return;
            }

            this.selectedIndex = 8;
         }

         // Out-of-range results, such as -1 after stepping back from slot 0, clear the selection
         // and the card.
         if (this.selectedIndex >= 0 && this.selectedIndex < SlotConfig.slotCount) {
            // Landing on the same slot keeps its card as it is.
            if (previous != this.selectedIndex) {
               this.detailShown = false;
               this.selected = (Item3)this.player.itemBag.get(new StringBuffer().append(this.selectedIndex).toString());
            }
         } else {
            this.selectedIndex = -1;
            this.detailShown = false;
            this.selected = null;
         }
      }

      super.handleInput();
   }

   public final void updateButtons() {
      if (this.items != null) {
         for (int i = 0; i < this.items.size(); ++i) {
            Button button = (Button)this.items.get(i);
            button.updateInput();
         }
      }

      if (Game.pointerClicked) {
         boolean missed = true;
         int slot = 0;

         // Slots are tested in order. Reaching slot 8 or 9 while it is empty in
         // BattleScene.session.itemBag ends the search and consumes the click, and the selection
         // is then cleared because nothing matched.
         while (slot < SlotConfig.slotCount) {
            if ((slot == 8 || slot == 9) && BattleScene.session.itemBag.get(new StringBuffer().append(slot).toString()) == null) {
               Game.pointerClicked = false;
               break;
            }

            // The hit box is a marginLeft square starting 2 pixels up and left of the slot.
            if (!Game.hoveredInRect(this.cellPositions[slot][0] - 2, this.cellPositions[slot][1] - 2, this.marginLeft, this.marginLeft)) {
               ++slot;
               continue;
            }

            missed = false;
            // Tapping the slot that is already selected keeps its card.
            if (slot != this.selectedIndex) {
               this.selectedIndex = slot;
               this.selected = (Item3)this.player.itemBag.get(new StringBuffer().append(this.selectedIndex).toString());
               this.detailShown = false;
            }

            Game.pointerClicked = false;
            break;
         }

         // When no slot matched, the selection and card are cleared; the click stays set unless an
         // empty slot 8 or 9 ended the loop.
         if (missed) {
            this.selected = null;
            this.detailShown = false;
            this.selectedIndex = -1;
         }
      }

      super.updateButtons();
   }
}
