/*
 * Holds a code, level, label and parts array, and offers a helper that allocates an int grid.
 */
package unnamed;

public class ArrayUtil {
   public short code;
   public short level;
   public String label;
   public Effect2[] parts;

   public ArrayUtil() {
   }

   public ArrayUtil(byte kind, short code, short level, String label, Effect2[] parts) {
      this.code = code;
      this.level = level;
      this.label = label;
      this.parts = parts;
   }

   /**
    * Allocates rows rows of two ints each, all zero.
    */
   public static int[][] newGrid(int rows, int extra) {
      return new int[rows][2];
   }
}
