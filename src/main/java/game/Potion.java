/*
 * Defines a consumable item whose menu buttons, cost buttons and use checks depend on its
 * extraFlags value. readPotions loads a whole set of these items from a server stream and puts
 * each one into the shared Item3 registry, keyed by its id as a string. refresh checks the battle
 * session's state and health against the flags, then sends the item's typeId, records it in
 * ItemDialog.player or clears that, and starts its cooldown.
 */
package game;

import game.com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Utils;
import java.io.DataInputStream;

public final class Potion extends Item3 {
   public short requiredLevel;

   public Potion(byte kind, short id, short code, String name, byte category) {
      super(kind, id, code, name, category);
      this.requiredLevel = 0;
      this.sortOrder = 0;
   }

   public final ObjectList getAttributes(byte page) {
      ObjectList list = new ObjectList();
      if (page == 0) {
         // A subtitle equal to the text "null" means there is none; otherwise it relabels the
         // shared title button.
         if (this.subtitle.compareTo("null") != 0) {
            Game.rootPanel.titleButton.label = this.subtitle;
            list.add(Game.rootPanel.titleButton);
         }

         // Flags 1 and 2 add a use entry, and flag 12 swaps the info entry for equip.
         if (this.extraFlags == 1 || this.extraFlags == 2) {
            list.add(Game.rootPanel.useButton);
         }

         if (this.extraFlags == 12) {
            list.add(Game.rootPanel.equipButton);
         } else {
            list.add(Game.rootPanel.infoButton);
         }
      } else if (page == 1) {
         list.add(Game.rootPanel.cancelButton);
      } else if (page == 2) {
         list.add(Game.rootPanel.helpButton);
      }

      return list;
   }

   public final ObjectList getCosts(byte mode) {
      ObjectList list = new ObjectList();
      // Mode 101 offers the close and open buttons; every other mode offers only sell.
      if (mode == 101) {
         list.add(Barracks.buttonClose);
         list.add(Barracks.buttonOpen);
      } else {
         list.add(Barracks.buttonSell);
      }

      return list;
   }

   public final ObjectList getLines() {
      ObjectList list = new ObjectList();
      list.add(ItemTypes.headerLine);
      list.add(ItemTypes.footerLine);
      return list;
   }

   public final ObjectList getExtras() {
      ObjectList list = new ObjectList();
      // Adds the rankings panel only for rankings kinds 1 and 4, and only when a panel is present.
      if (Game.rankings != null && (Game.rankings.kind == 1 || Game.rankings.kind == 4) && Game.rankings.panel != null) {
         list.add(Game.rankings.panel);
      }

      return list;
   }

   public final void drawItem(ScaledGraphics g, int x, int y, int size) {
      super.drawItem(g, x, y, size);
      this.drawStackCount(g, x, y, size);
   }

   public final SpriteRef getPreview() {
      SpriteRef preview = null;

      try {
         // Returns null when loading throws.
         preview = Loader.load(this.iconId, Loader.defaultDir, (short)2000);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return preview;
   }

   public final void drawDefault(ScaledGraphics g, int x, int y, int size) {
      super.drawItem(g, x, y, size);
      // The quantity badge shows only for stacks of two or more.
      if (this.quantity > 1) {
         g.drawImage(Drawing.stackIcon, x, y + 6, 3);
         Utils.countFont.drawString(g, new StringBuffer().append(this.quantity).toString(), x, y, 2);
      }
   }

   public final void refresh() {
      // Flags 1 and 2 are blocked while the session state is 4, and every flag needs the catalog
      // entry for cost to return true from canBuy.
      if ((BattleScene.session.state != 4 || this.extraFlags != 1 && this.extraFlags != 2) && Catalog.find(this.cost).canBuy()) {
         // Flag 1 is refused at full hp, and flag 2 when hpSaved equals hpBase; each shows a
         // banner and sends nothing.
         if (this.extraFlags == 1 && BattleScene.session.hp == BattleScene.session.maxHp) {
            BattleScreen.showCenterBanner(Strings.hpFullText, Utils.bannerFont);
            return;
         }

         if (this.extraFlags == 2 && BattleScene.session.hpSaved == BattleScene.session.hpBase) {
            BattleScreen.showCenterBanner(Strings.hpSavedFullText, Utils.bannerFont);
            return;
         }

         Network.getInstance().sendShortD(this.typeId);
         // Flags 3 and 4 keep this potion as ItemDialog.player; every other flag clears it.
         if (this.extraFlags != 3 && this.extraFlags != 4) {
            ItemDialog.player = null;
         } else {
            ItemDialog.player = this;
         }

         Hero.setCooldown(this.cost, this.xOffset);
      }
   }

   public static void readPotions(DataInputStream in, boolean checkVersion) {
      // A null stream sends byte 1 and reads nothing.
      if (in == null) {
         Network.getInstance().sendByte((byte)1);
         return;
      }

      try {
         // Each record is read in order: id, code, name, tooltip, slot, tier, category, flags, x
         // offset, y offset, level, subtitle. Reading a field out of this order would shift every
         // later record.
         short count = in.readShort();

         for (int i = 0; i < count; ++i) {
            short id = in.readShort();
            short code = in.readShort();
            String name = in.readUTF();
            String tooltip = in.readUTF();
            short slotIndex = in.readShort();
            short tier = in.readShort();
            byte category = in.readByte();
            byte extraFlags = in.readByte();
            short xOffset = in.readShort();
            short yOffset = in.readShort();
            short requiredLevel = in.readShort();
            String subtitle = in.readUTF();
            // Every potion built here gets kind 4.
            Potion potion = new Potion((byte)4, id, code, name, category);
            potion.tooltip = tooltip;
            potion.slotIndex = slotIndex;
            potion.tier = tier;
            potion.extraFlags = extraFlags;
            potion.xOffset = xOffset;
            potion.requiredLevel = requiredLevel;
            potion.yOffset = yOffset;
            potion.subtitle = subtitle;
            Item3.registry.put(new StringBuffer().append(id).toString(), potion);
         }

         // The trailing version short is read only when asked for; it is stored in Network.slotC
         // and checked under the tag VerdataPotion.
         if (checkVersion) {
            Confirm.verify(Network.slotC = in.readShort(), "VerdataPotion");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
