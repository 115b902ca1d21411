/*
 * Member list panel built on ItemListPanel, with extra buttons whose action codes (3 and 7 to 10)
 * match the cases in onResize. onSelect and onBack build context menus for the highlighted Member
 * and show them through Game.panelAlt. The buy and use entries appear only when the session's own
 * entry in Inventory.inventoryA has tier 1 or is missing. The handled codes send a ServerSender
 * request, open a channel on Game.audio, or show a trade popup. Every 100 frames, update copies
 * hp, max hp and level from faction-0 BattleScene units into the matching Members.
 */
package game;

import game.com.dorverio.onepiece.Fonts;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public final class ItemMenuScreen2 extends ItemListPanel {
   /**
    * Each integer passed to Button here and in the constructor is one of the codes switched on in
    * onResize.
    */
   private Button useButton = new Button(Strings.useText, 3, 0, this);
   private Button sellButton;
   private Button buyButton;
   private Button dropButton;
   private Button closeButton;

   public ItemMenuScreen2(byte kind, ObjectList items) {
      super((byte)-1, items, Strings.listTitle);
      this.sellButton = new Button(new StringBuffer(String.valueOf(Strings.sellText)).append(" ").append(Strings.groupText).toString(), 7, 0, this);
      this.buyButton = new Button(new StringBuffer(String.valueOf(Strings.buyText)).append(" ").append(Strings.groupText).toString(), 8, 0, this);
      this.dropButton = new Button(new StringBuffer(String.valueOf(Strings.dropText)).append(" ").append(Strings.groupText).toString(), 9, 0, this);
      this.closeButton = new Button(Strings.closeText, 10, 0, this);
      // Soft keys are mapped to the buttons inherited from ItemListPanel, not to the ones created
      // in this class.
      this.leftSoftkey = this.secondButton;
      this.rightSoftkey = this.helpButton;
      this.centerSoftkey = this.firstButton;
   }

   public final void onOpen() {
      if(Game.canInteract()) {
         // Focus resets to the first widget only when Game.canInteract() is true. The list is
         // shown either way.
         this.focusIndex = 0;
      }

      this.showList(0, this.widgets);
   }

   public final void onResize(int action, int value) {
      // Codes 3, 7, 8 and 9 return early. Code 10 has no return, so after setting the trade popup
      // it still reaches super.onResize, as do all other codes.
      switch(action) {
      case 3:
         if(this.selectedItem != null) {
            // Sends the selected Member's key, while code 7 sends the session's own typeId with
            // the same leading byte 2.
            ServerSender.getInstance().sendByteShortD((byte)2, (short)this.selectedItem.key);
         }
         return;
      case 7:
         ServerSender.getInstance().sendByteShortD((byte)2, BattleScene.session.typeId);
         return;
      case 8:
         ServerSender.getInstance().sendByteShortD((byte)3, BattleScene.session.typeId);
         return;
      case 9:
         // Opens a channel titled with the group text, then enters Game.audio with
         // Game.inputHandler as its parent.
         Game.audio.openChannel(Strings.groupText, "", "", (byte)0, true);
         Game.audio.enterWith(Game.inputHandler);
         return;
      case 10:
         PopupDialog dialog;
         (dialog = new PopupDialog()).showTrade(BattleScene.session.tradeData);
         Game.setPopup(dialog);
      }

      super.onResize(action, value);
   }

   public final void onSelect() {
      // Returns on an empty list before get(selectedIndex) is reached.
      if(this.itemList.size() == 0) {
         return;
      }

      this.selectedItem = (Member)this.itemList.get(this.selectedIndex);
      // No menu opens for the session's own entry. If the own Member is missing from inventoryA,
      // tier stays 1, so use is offered.
      if(this.selectedItem != null && this.selectedItem.key != BattleScene.session.typeId) {
         ObjectList menu = new ObjectList();
         Member own = Member.findByKey(BattleScene.session.typeId, Inventory.inventoryA);
         byte tier = 1;
         if(own != null) {
            tier = own.tier;
         }

         menu.add(this.thirdButton);
         menu.add(this.fourthButton);
         menu.add(this.fifthButton);
         if(tier == 1) {
            menu.add(this.useButton);
         }

         Game.panelAlt.showMenu(menu, 2, this.selectedItem.name);
      }

   }

   public final void onBack() {
      if(this.itemList.size() == 0) {
         return;
      }

      this.selectedItem = (Member)this.itemList.get(this.selectedIndex);
      if(this.selectedItem != null) {
         ObjectList menu;
         (menu = new ObjectList()).add(this.sellButton);
         menu.add(this.dropButton);
         menu.add(this.closeButton);
         Member own = Member.findByKey(BattleScene.session.typeId, Inventory.inventoryA);
         byte tier = 1;
         if(own != null) {
            tier = own.tier;
         }

         if(tier == 1) {
            menu.add(this.buyButton);
            if(!Game.pointerEnabled) {
               menu.add(this.useButton);
            }
         }

         if(!Game.pointerEnabled) {
            menu.add(this.thirdButton);
            menu.add(this.fourthButton);
            menu.add(this.fifthButton);
         }

         Game.panelAlt.showMenu(menu, 2, this.selectedItem.name);
      }

   }

   public final void paintItem(ScaledGraphics graphics, Member member, int x, int y, int selected, int unused) {
      String label = member.name;
      // A non-negative layer is appended after a dash, so layer 2 shows as "name - 2". A negative
      // layer shows the name alone.
      if(member.layer >= 0) {
         label = new StringBuffer(String.valueOf(label)).append(" - ").append(member.layer).toString();
      }

      if(selected == 0) {
         Drawing.drawLabel(graphics, label, x, y, 0, (byte)0, (byte)7);
      } else {
         Fonts.selected.draw(graphics, label, x, y, 0);
      }

      // member.posX and member.posY feed the bar drawn 12 pixels below the label, and the slot's
      // name goes 19 pixels below it.
      BattleScreen.drawBar(graphics, (byte)1, member.posX, member.posY, x, y + 12, 0, 6, 66, -1, false, 0, false);
      Fonts.regular.draw(graphics, TileMap.nameAt(member.slot), x + this.padding, y + 19, 0);
   }

   public final void update() {
      super.update();
      // Runs only on frames where frameCounter is a multiple of 100. The nested scan compares
      // every unit with every member, so its cost grows with both list sizes.
      if(Game.frameCounter % 100 == 0) {
         for(int unitIndex = 0; unitIndex < BattleScene.entities.size(); ++unitIndex) {
            BattleUnit unit;
            unit = (BattleUnit)BattleScene.entities.get(unitIndex);

            for(int memberIndex = 0; memberIndex < Inventory.inventoryA.size(); ++memberIndex) {
               Member member;
               if((member = (Member)Inventory.inventoryA.get(memberIndex)).key == unit.typeId && unit.faction == 0) {
                  member.setPosition(unit.hp, unit.maxHp, unit.level);
               }
            }
         }

      }
   }
}
