/*
 * Integer math helpers: angle functions backed by a sine table scaled by 1024, random helpers over
 * one shared Random, an integer square root, a quicksort of Actor lists by baseStat, and small
 * formatting, overlap and record wrappers. cinitclone fills the sine table and the Random.
 * initTables must run after it and before cos or atan2Degrees, because it derives the cosine and
 * tangent tables from the sine table.
 */
package game;

import com.dorverio.onepiece2.GameMidlet;
import com.dorverio.onepiece2.ObjectList;

import java.util.Hashtable;
import java.util.Random;

public final class MathUtil {

    // ── Trigonometric lookup tables (91 entries, 0–90°, scaled by 1024) ──

    private static short[] sinTable;

    private static short[] cosTable;
    private static int[] tanTable;

    static {
		Static.regClass(50);
		cinitclone();
    }

    public static void cinitclone() {
		sinTable = new short[] {0, 18, 36, 54, 71, 89, 107, 125,
		143, 160, 178, 195, 213, 230, 248, 265,
		282, 299, 316, 333, 350, 367, 384, 400,
		416, 433, 449, 465, 481, 496, 512, 527,
		543, 558, 573, 587, 602, 616, 630, 644,
		658, 672, 685, 698, 711, 724, 737, 749,
		761, 773, 784, 796, 807, 818, 828, 839,
		849, 859, 868, 878, 887, 896, 904, 912,
		920, 928, 935, 943, 949, 956, 962, 968,
		974, 979, 984, 989, 994, 998, 1002, 1005,
		1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023,
		1023, 1024, 1024};
		new Hashtable();
		random = new Random();
    }

    // ── Static fields ──

    private static Random random;

    /**
     * Cosine is the sine table read backwards, and tangent is sin shifted up by 10 bits over cos;
     * at 45° both are 724, so tanTable[45] is 1024. At 90° cos is 0, so a large sentinel stands in
     * for infinity and ends the scan in atan2Degrees for any ratio up to that size.
     */
    public static void initTables() {
		int i = 0;
		cosTable = new short[91];
		tanTable = new int[91];
		while (i <= 90) {
	    	cosTable[i] = sinTable[(90 - i)];
	    	if (cosTable[i] == 0) {
        		tanTable[i] = 1000000000;
	    	} else {
        		tanTable[i] = ((sinTable[i] << 10) / cosTable[i]);
	    	}
	    	i += 1;
		}
    }

    /**
     * Folds the angle into the first quadrant and applies the sign; callers must pass 0 to 360, as
     * normalizeAngle returns, because other values index outside the table. For example, 200 reads
     * sinTable[20] and returns -350.
     */
    public static int sin(int degrees) {
		if (degrees >= 0 && degrees < 90) {
	    	return sinTable[degrees];
		}
		if (degrees >= 90 && degrees < 180) {
	    	return sinTable[(180 - degrees)];
		}
		if (degrees >= 180 && degrees < 270) {
	    	return -sinTable[(degrees - 180)];
		}
		return -sinTable[(360 - degrees)];
    }

    public static int cos(int degrees) {
		if (degrees >= 0 && degrees < 90) {
	    	return cosTable[degrees];
		}
		if (degrees >= 90 && degrees < 180) {
	    	return -cosTable[(180 - degrees)];
		}
		if (degrees >= 180 && degrees < 270) {
	    	return -cosTable[(degrees - 180)];
		}
		return cosTable[(360 - degrees)];
    }

    /**
     * Finds the first table angle whose tangent reaches |y/x| scaled by 1024, then moves it into
     * the quadrant given by the signs. For example, x=-10 and y=10 give ratio 1024, index 45 and
     * result 135. With x zero the result is 90 for positive y and 270 otherwise, including y zero.
     */
    public static int atan2Degrees(int x, int y) {
		if (x != 0) {
	    	int target = Math.abs((y << 10) / x);
	    	int idx = 0;
	    	while (idx <= 90) {
        		if (tanTable[idx] >= target) {
		    		break;
				}
        		idx += 1;
	    	}
	    	// no table entry reached the ratio
	    	if (idx > 90) {
        		idx = 0;
	    	}
	    	if (y >= 0 && x < 0) {
        		idx = 180 - idx;
	    	}
	    	if (y < 0 && x < 0) {
        		idx += 180;
	    	}
	    	return (y < 0 && x >= 0) ? 360 - idx : idx;
		} else {
	    	return (y > 0) ? 90 : 270;
		}
	}


    /**
     * Returns 0 to 360; an exact negative multiple such as -360 yields 360 rather than 0.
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
	    	return -value;
		}
		return value;
    }

    public static int nextInt(int max) {
		if (max <= 0) {
	    	return 0;
		}
		return random.nextInt(max);
    }

    /**
     * Returns a value from ±1 to ±(max-1) and redraws whenever the draw is zero; a max of 1 or
     * less is raised to 2, which gives only 1 or -1.
     */
    public static int nextNonZero(int max) {
		if (max <= 1) {
	    	max = 2;
		}
		int value = 0;
		while (value == 0) {
	    	value = random.nextInt(max);
	    	if (nextInt(2) == 0) {
        		value = -value;
	    	}
		}
		return value;
    }

    /**
     * The magnitude lies in [minDist, maxDist), so maxDist must exceed minDist or Random.nextInt
     * rejects the bound.
     */
    public static int randomSigned(int minDist, int maxDist) {
		int value = minDist + random.nextInt(maxDist - minDist);
		if (nextInt(2) == 0) {
	    	value = -value;
		}
		return value;
    }

    public static int randomRange(int min, int max) {
		if (max <= min) {
	    	max = min + 1;
		}
		return min + random.nextInt(max - min);
    }

    /**
     * Newton iteration in integer steps that stops when two successive guesses differ by at most
     * one; for example, 100 goes 50, 26, 14, 10, 10 and returns 10.
     */
    public static int sqrt(int x) {
		if (x <= 0) {
	    	return 0;
		}
		int current = (x + 1) / 2;
		int previous;
		do {
	    	previous = current;
	    	current = current / 2 + x / (current * 2);
		} while (Math.abs(previous - current) > 1);
		return current;
    }

    public static int manhattanDistance(int x1, int y1, int x2, int y2) {
		return abs(x1 - x2) + abs(y1 - y2);
    }

    public static void saveRecord(String name, byte[] data) {
		try {
	    	GameMidlet.saveRecord(name, data);
		} catch (Exception ex) {
		}
    }

    public static byte[] loadRecord(String key) {
		return GameMidlet.loadRecord(key);
    }

    public static void sortItems(ObjectList list) {
		quickSort(list, 0, list.size() - 1);
    }

    /**
     * Sorts ascending by baseStat, using the last element of each range as the pivot; any
     * exception is printed and leaves that range partly sorted.
     */
    private static void quickSort(ObjectList list, int lo, int hi) {
		if (hi - lo <= 0) {
	    	return;
		}

		try {
	    	Actor entry = (Actor) list.elementAt(hi);
	    	int mid = partition(list, lo, hi, entry.baseStat);
	    	quickSort(list, lo, mid - 1);
	    	quickSort(list, mid + 1, hi);
		} catch (Exception ex) {
	    	ex.printStackTrace();
		}
    }

    /**
     * The pivot at hi stops the forward scan by hi at the latest; when the forward and backward
     * scans meet, the pivot is swapped into that slot and its index is returned.
     */
    private static int partition(ObjectList list, int lo, int hi, int threshold) {
		int i = lo - 1;
		int j = hi;

		try {
	    	while (true) {
        		i++;
        		Actor item = (Actor) list.elementAt(i);
        		if (item.baseStat >= threshold) {
		    		while (j > 0) {
                		j--;
                		Actor item2 = (Actor) list.elementAt(j);
                		if (item2.baseStat <= threshold) {
				    		break;
						}
		    		}
		    		if (i >= j) {
                		swapItems(list, i, hi);
                		return i;
		    		}
		    		swapItems(list, i, j);
				}
	    	}
		} catch (Exception ex) {
	    	ex.printStackTrace();
	    	return i;
		}
    }

    private static void swapItems(ObjectList list, int a, int b) {
		Object itemB = list.elementAt(b);
		Actor entityB = (Actor) list.elementAt(b);
		Actor entityA = (Actor) list.elementAt(a);
		if (entityB.baseStat != entityA.baseStat) {
	    	list.setElementAt(list.elementAt(a), b);
	    	list.setElementAt(itemB, a);
		}
    }

    public static boolean isSubImageName(String name) {
		if (name.length() >= 9) {
	    	String prefix = name.substring(0, 9);
	    	if (prefix.compareTo("SUB_image") == 0) {
        		return true;
			}
		}
		return false;
    }

    /**
     * Units are whole and truncated: 1500 gives 1 day unit, 90 gives 1 hour unit, and exactly 60
     * stays as 60 minutes.
     */
    public static String formatTime(int minutes) {
		if (minutes >= 1440) {
	    	return (minutes / 1440) + " " + MessageType.daysUnit;
		}
		if (minutes > 60) {
	    	return (minutes / 60) + " " + MessageType.hoursUnit;
		}
		return minutes + " " + MessageType.minutesUnit;
    }

    /**
     * Reports overlap when one box's left edge lies within the other's horizontal span and one
     * box's top edge lies within the other's vertical span; a's top is tested with strict bounds,
     * b's with inclusive ones.
     */
    public static boolean rectsOverlap(Pet a, Pet b) {
		int aX = a.x;
		int aY = a.y;
		int aW = a.width;
		int aH = a.height;
		int bX = b.x;
		int bY = b.y;
		int bW = b.width;
		int bH = b.height;

		return (aX >= bX && aX <= bX + bW && aY > bY && aY < bY + bH)
	    		|| (bX >= aX && bX <= aX + aW && bY >= aY && bY <= aY + aH)
	    		|| (aX >= bX && aX <= bX + bW && bY >= aY && bY <= aY + aH)
	    		|| (bX >= aX && bX <= aX + aW && aY > bY && aY < bY + bH);
    }

    public static void clears() {
		sinTable = null;
		cosTable = null;
		tanTable = null;
		random = null;
    }
}
