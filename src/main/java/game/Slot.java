package game;

public class Slot {
   public short code;
   public short level;
   public String label;
   public StatusEffect[] parts;

   public Slot() {
   }

   /**
    * kind is not stored.
    */
   public Slot(byte kind, short code, short level, String label, StatusEffect[] parts) {
      this.code = code;
      this.level = level;
      this.label = label;
      this.parts = parts;
   }

   /**
    * extra is not used. Each row always holds two ints.
    */
   public static int[][] newGrid(int rows, int extra) {
      return new int[rows][2];
   }
}
