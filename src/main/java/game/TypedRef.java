/*
 * Holds a typed reference whose count is capped at its maximum, and sets a display label from its
 * type and index.
 */
package game;

public final class TypedRef {
   public byte type;
   public short index;
   public short maxCount;
   public short count;
   public String label;
   public static String[] labelNames;

   public static void cinitclone() {
      labelNames = new String[]{"aa", "bb", "cc", "dd", "ee", "ff", "gg", "hh", "jj"};
   }

   public static void clears() {
      labelNames = null;
   }

   static {
      Static.regClass(27);
      cinitclone();
   }

   public TypedRef(byte type) {
      this.type = type;
   }

   /**
    * A count above maxCount is lowered to it, so set(i, 5, 9) keeps 5. Type 1 takes its label from
    * Monster.getPart(index), type 2 from labelNames (indexes 0 to 8), and any other type leaves
    * the label unchanged.
    */
   public final void set(short index, short maxCount, short count) {
      this.index = index;
      this.maxCount = maxCount;
      this.count = count;
      if (this.count > this.maxCount) {
         this.count = this.maxCount;
      }

      if (this.type == 1) {
         this.label = Monster.getPart(index).name;
         return;
      }

      if (this.type == 2) {
         this.label = labelNames[index];
      }
   }
}
