/*
 * Fixed-point helpers for whole-degree angles, where sine, cosine and tangent values are scaled by
 * 1024, plus random numbers, an integer square root, and a quicksort of CombatEntity lists by
 * tickRate. cinitclone fills the sine table and the shared Random. buildTables must run after it,
 * because cos and atan2Deg read tables that only buildTables fills. The remaining helpers wrap
 * record storage, time formatting and box overlap tests.
 */
package unnamed;

import com.dorverio.onepiece.GameMidlet;
import com.dorverio.onepiece.ObjectList;

import java.util.Hashtable;
import java.util.Random;

public final class MathUtil {

  /**
   * Holds 91 entries, indexed by degrees 0 to 90.
   */
  private static short[] sinTable;
  private static short[] cosTable;
  private static int[] tanTable;

  private static Random rng;

  static {
    Static.regClass(50);
    cinitclone();
  }

  public static void cinitclone() {
    // Precomputed sine table for 0-90 degrees (scaled by 1024)
    sinTable = new short[]{
      0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
      178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
      350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
      512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
      658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
      784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
      887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
      962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
      1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
      1024
    };
    new Hashtable<>();
    rng = new Random();
  }

  public static void buildTables() {
    // Generate cosine table from sine (cos(x) = sin(90-x))
    cosTable = new short[91];
    // Generate tangent table (tan = sin/cos, scaled by 1024)
    tanTable = new int[91];
    // Mirroring the sine table gives cos(45) = sin(45) = 724, so the tangent at 45 degrees is 724
    // * 1024 / 724 = 1024.
    for (int index = 0; index <= 90; index++) {
      cosTable[index] = sinTable[90 - index];
      // Only index 90 has a zero cosine, because sinTable[0] is the only zero entry.
      if (cosTable[index] == 0) {
        tanTable[index] = 1000000000; // Large value instead of infinity
      } else {
        tanTable[index] = (sinTable[index] << 10) / cosTable[index];
      }
    }
  }

  /**
   * Folds the angle into the first quadrant, so the input must lie in 0 to 360. For example, 300
   * gives -sinTable[60] = -887.
   */
  public static int sin(int angle) {
    if (angle >= 0 && angle < 90) {
      return sinTable[angle];
    }
    if (angle >= 90 && angle < 180) {
      return sinTable[180 - angle];
    }
    if (angle >= 180 && angle < 270) {
      return -sinTable[angle - 180];
    }
    return -sinTable[360 - angle];
  }

  /**
   * Uses the same folding as sin, with its own signs per quadrant: 120 gives -cosTable[60] = -512.
   */
  public static int cos(int angle) {
    if (angle >= 0 && angle < 90) {
      return cosTable[angle];
    }
    if (angle >= 90 && angle < 180) {
      return -cosTable[180 - angle];
    }
    if (angle >= 180 && angle < 270) {
      return -cosTable[angle - 180];
    }
    return cosTable[360 - angle];
  }

  /**
   * Arguments come in (x, y) order. The result lies in 0 to 360 and can be exactly 360 when y is
   * slightly negative and the ratio truncates to 0.
   */
  public static int atan2Deg(int x, int y) {
    int resultAngle;
    int angle;
    if (x != 0) {
      int absTan;
      // Scaled ratio |y| * 1024 / |x|: for x = -100 and y = 100 it is 1024, and the first tangent
      // reaching that is at 45, so the result is 180 - 45 = 135.
      int ratio = absTan = Math.abs((y << 10) / x);
      // First angle in the first quadrant whose tangent reaches the ratio
      int index = 0;
      while (true) {
        if (index > 90) {
          resultAngle = 0;
          break;
        }
        if (tanTable[index] >= ratio) {
          resultAngle = index;
          break;
        }
        index++;
      }
      angle = resultAngle;
      if (y >= 0 && x < 0) {
        angle = 180 - resultAngle;
      }
      if (y < 0 && x < 0) {
        angle += 180;
      }
      if (y >= 0 || x < 0) {
        return angle;
      }
      angle = 360 - resultAngle;
    } else {
      // A zero y with zero x also yields 270.
      angle = y > 0 ? 90 : 270;
    }
    return angle;
  }

  /**
   * Adds 360 to a negative remainder, so -30 gives 330, but -360 gives 360 rather than 0.
   */
  public static int normalizeAngle(int angle) {
    if (angle >= 360) {
      angle %= 360;
    }
    if (angle < 0) {
      angle = 360 + angle % 360;
    }
    return angle;
  }

  public static int abs(int value) {
    if (value < 0) {
      value = -value;
    }
    return value;
  }

  public static int randomIndex(int max) {
    if (max <= 0) {
      return 0;
    }
    return rng.nextInt(max);
  }

  /**
   * The result is nonzero and lies in -(max - 1)..(max - 1); a max below 2 counts as 2.
   */
  public static int randomNonZero(int max) {
    if (max <= 1) {
      max = 2;
    }
    int result = 0;
    while (result == 0) {
      result = rng.nextInt(max);
      if (randomIndex(2) == 0) {
        result = -result;
      }
    }
    return result;
  }

  public static int randomSigned(int min, int max) {
    // max must exceed min, because Random.nextInt throws for a bound of zero or less. For example,
    // (3, 6) yields 3 to 5 or -5 to -3.
    int value = min + rng.nextInt(max - min);
    if (randomIndex(2) == 0) {
      value = -value;
    }
    return value;
  }

  public static int randomInRange(int min, int max) {
    if (max <= min) {
      // When the range is empty the call returns min.
      max = min + 1;
    }
    return min + rng.nextInt(max - min);
  }

  // Integer square root by Newton's iteration
  public static int isqrt(int value) {
    int currentValue;
    if (value <= 0) {
      return 0;
    }
    int guess = currentValue = (value + 1) / 2;
    do {
      currentValue = guess;
      // Each step averages the guess with value / guess. For 100 the guesses run 50, 26, 14, 10,
      // 10, and the loop stops once two guesses differ by at most 1.
      guess = guess / 2 + value / (guess * 2);
    } while (Math.abs(currentValue - guess) > 1);
    return guess;
  }

  public static int manhattanDistance(int x1, int y1, int x2, int y2) {
    return abs(x1 - x2) + abs(y1 - y2);
  }

  public static void saveRecord(String name, byte[] data) {
    try {
      // A failed save is silently ignored.
      GameMidlet.saveRecord(name, data);
    } catch (Exception e) {
    }
  }

  public static byte[] loadRecord(String name) {
    return GameMidlet.loadRecord(name);
  }

  // Sorts the entities by tickRate
  public static void sortItems(ObjectList list) {
    quickSort(list, 0, list.size() - 1);
  }

  private static void quickSort(ObjectList list, int low, int high) {
    if (high - low <= 0) {
      return;
    }
    try {
      // Elements must be CombatEntity. Any exception is printed, and that subrange is left partly
      // sorted.
      CombatEntity pivot = (CombatEntity) list.get(high);
      int pivotIndex = partition(list, low, high, pivot.tickRate);
      quickSort(list, low, pivotIndex - 1);
      quickSort(list, pivotIndex + 1, high);
    } catch (Exception error) {
      error.printStackTrace();
    }
  }

  /**
   * Sorts in ascending tickRate: the left scan stops at a value at least as large as the pivot,
   * the right scan stops at one no larger, and the pair is swapped. The pivot then moves to the
   * meeting point.
   */
  private static int partition(ObjectList list, int low, int high, int pivotTick) {
    int left = low - 1;
    int right = high;
    try {
      while (true) {
        ++left;
        if (((CombatEntity) list.get(left)).tickRate >= pivotTick) {
          while (right > 0) {
            --right;
            if (((CombatEntity) list.get(right)).tickRate <= pivotTick) {
              break;
            }
          }
          if (left >= right) break;
          swapItems(list, left, right);
        }
      }
      swapItems(list, left, high);
    } catch (Exception error) {
      error.printStackTrace();
    }
    return left;
  }

  private static void swapItems(ObjectList list, int first, int second) {
    Object temp = list.get(second);
    // Entries with equal tickRate are left in place, since swapping them would not change the key
    // order.
    if (((CombatEntity) list.get(second)).tickRate != ((CombatEntity) list.get(first)).tickRate) {
      list.set(list.get(first), second);
      list.set(temp, first);
    }
  }

  public static boolean isSubImage(String name) {
    String prefix;
    // The length check keeps substring from throwing on names shorter than the nine-character
    // prefix.
    if (name.length() < 9 || (prefix = name.substring(0, 9)).compareTo("SUB_image") != 0) {
      return false;
    }
    return true;
  }

  public static String formatTime(int totalMinutes) {
    // Counts are truncated: 3000 minutes shows as 2 days and 90 as 1 hour, while exactly 60 still
    // shows in minutes.
    if (totalMinutes >= 1440) {
      return new StringBuffer(String.valueOf(totalMinutes / 1440)).append(" ").append(Strings.dayUnit).toString();
    }
    if (totalMinutes > 60) {
      return new StringBuffer(String.valueOf(totalMinutes / 60)).append(" ").append(Strings.hourUnit).toString();
    }
    return new StringBuffer(String.valueOf(totalMinutes)).append(" ").append(Strings.minuteUnit).toString();
  }

  public static boolean rectsOverlap(Avatar first, Avatar second) {
    int x1 = first.popX;
    int y1 = first.popY;
    int w1 = first.popTime;
    int h1 = first.popSize;
    int x2 = second.popX;
    int y2 = second.popY;
    int w2 = second.popTime;
    int h2 = second.popSize;
    // The four cases factor to: x1 lies in the second box's x span or x2 lies in the first's, and
    // y1 lies strictly inside the second's y span or y2 lies in the first's. popTime serves as
    // width and popSize as height.
    if (x1 >= x2 && x1 <= x2 + w2 && y1 > y2 && y1 < y2 + h2
            || x2 >= x1 && x2 <= x1 + w1 && y2 >= y1 && y2 <= y1 + h1
            || x1 >= x2 && x1 <= x2 + w2 && y2 >= y1 && y2 <= y1 + h1
            || x2 >= x1 && x2 <= x1 + w1 && y1 > y2 && y1 < y2 + h2) {
      return true;
    }
    return false;
  }

  /**
   * Both cinitclone and buildTables must run again before any trig or random helper is used.
   */
  public static void clears() {
    sinTable = null;
    cosTable = null;
    tanTable = null;
    rng = null;
  }
}
