/*
 * Parses a counted list of definitions from a DataInputStream and publishes it as
 * Monster.templates, also setting AutoPlayState.combatActive. Each record has a fixed header, and
 * its flag byte then decides what follows: a stat pair plus a skill table, or a single extra
 * short. A null stream is not parsed; it only sends a zero byte through ServerSender.
 */
package game;

import com.dorverio.onepiece2.ObjectList;
import java.io.DataInputStream;

public final class ItemDef {
   public int itemId;
   public int itemLevel;
   public int itemPrice;
   public byte itemType;
   public String itemName;
   public byte itemFlag;
   public short statA;
   public short statB;
   public short statC;
   public short statD;
   public short[] skillIds;

   /**
    * Only header fields are set here. statA, statB and skillIds, or statD, are filled by loadItems
    * once the flag byte is known.
    */
   private ItemDef(int itemId, int itemLevel, int itemPrice, byte itemType, String itemName, byte itemFlag, short statC) {
      this.itemId = itemId;
      this.itemLevel = itemLevel;
      this.itemPrice = itemPrice;
      this.itemType = itemType;
      this.itemName = itemName;
      this.itemFlag = itemFlag;
      this.statC = statC;
   }

   public static void loadItems(DataInputStream stream, boolean readVersion) {
      try {
         if(stream == null) {
            ServerSender.getInstance().sendByte((byte)0);
         } else {
            ObjectList items = new ObjectList();
            // count is a signed short. A zero or negative value runs the loop zero times and still
            // replaces Monster.templates with an empty list.
            short count = stream.readShort();

            for(int i = 0; i < count; ++i) {
               short id = stream.readShort();
               String name = stream.readUTF();
               short level = stream.readShort();
               short statC = stream.readShort();
               int price = stream.readInt();
               byte type = stream.readByte();
               byte flag = stream.readByte();
               ItemDef item = new ItemDef(id, level, price, type, name, flag, statC);
               if(item.itemFlag == 1) {
                  short statA = stream.readShort();
                  short statB = stream.readShort();
                  // With a skillCount of 3 and presence bytes 1, 0, 1, skills becomes [s0, -1,
                  // s2]. Absent slots keep the -1 written by the first loop.
                  byte skillCount = stream.readByte();
                  short[] skills = new short[skillCount];

                  for(int j = 0; j < skills.length; ++j) {
                     skills[j] = -1;
                  }

                  for(int j = 0; j < skillCount; ++j) {
                     byte present = stream.readByte();
                     if(present == 1) {
                        skills[j] = stream.readShort();
                     }
                  }

                  item.statA = statA;
                  item.statB = statB;
                  item.skillIds = skills;
               } else {
                  item.statD = stream.readShort();
               }

               items.add(item);
            }

            Monster.templates = items;
            AutoPlayState.combatActive = true;
            // The trailing version short comes after every record, so the caller must say whether
            // the stream carries it. The value is also kept in ServerSender.slotB.
            if(readVersion) {
               Confirm.store(ServerSender.slotB = stream.readShort(), "VerdataMon");
            }
         }

      } catch (Exception e) {
         // A read failure such as a truncated stream is only printed. Monster.templates keeps its
         // old value because it is assigned after the loop.
         e.printStackTrace();
      }
   }
}
