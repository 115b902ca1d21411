package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The image cache: one table per id range, keyed by the id within the range. A miss puts an
 * empty entry in the table, which the image data packets fill later.
 */
public final class ItemDb {

	public static Hashtable baseImages;
	public static Hashtable images1000;
	public static Hashtable images2000;
	public static Hashtable images3000;
	public static Hashtable images4000;
	public static Hashtable images5000;
	public static Hashtable images6000;
	public static Hashtable images6500;
	public static Hashtable images7000;
	public static Hashtable images8000;
	public static Hashtable images9000;
	public static Hashtable images10000;
	public static Hashtable images16000;

	static {
		Static.regClass(20);
		cinitclone();
	}

	public static void cinitclone() {
		baseImages = new Hashtable();
		images1000 = new Hashtable();
		images2000 = new Hashtable();
		images3000 = new Hashtable();
		images4000 = new Hashtable();
		images5000 = new Hashtable();
		images6000 = new Hashtable();
		images6500 = new Hashtable();
		images7000 = new Hashtable();
		images8000 = new Hashtable();
		images9000 = new Hashtable();
		images10000 = new Hashtable();
		images16000 = new Hashtable();
	}

	public static void clears() {
		baseImages = null;
		images1000 = null;
		images2000 = null;
		images3000 = null;
		images4000 = null;
		images5000 = null;
		images6000 = null;
		images6500 = null;
		images7000 = null;
		images8000 = null;
		images9000 = null;
		images10000 = null;
		images16000 = null;
	}

	/**
	 * The entry of id in the table of the range starting at base. The entry's sprite stays null
	 * until its image has arrived; lastTime records the last use.
	 */
	public static AnimState findSprite(short id, Hashtable table, short base) {
		String key = new StringBuffer().append(id).toString();
		AnimState entry;
		if ((entry = (AnimState) table.get(key)) == null) {
			entry = new AnimState();
			table.put(key, entry);
		}
		entry.lastTime = MainCanvas.frameCounter;
		return entry;
	}

	/**
	 * Drops the entries unused for more than maxAge frames; 0 empties the table.
	 */
	public static void trim(Hashtable table, int maxAge) {
		if (maxAge == 0) {
			table.clear();
			return;
		}
		Enumeration keys = table.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			AnimState entry = (AnimState) table.get(key);
			long age = MainCanvas.frameCounter - entry.lastTime;
			if (age < 0 || age > maxAge) {
				table.remove(key);
			}
		}
	}

	/**
	 * Keeps a downloaded image file in the record store under "SUB_image" and its name: the
	 * records GameMidlet.deleteAllRecords clears when the image version changes.
	 */
	public static void store(byte[] data, String name) {
		MathUtil.saveRecord(new StringBuffer("SUB_image").append(name).toString(), data);
	}

	/**
	 * Saves a queued image under its id.
	 */
	public static void dispatch(byte[] data, short id) {
		store(data, new StringBuffer().append(id).toString());
	}

	/**
	 * True while images arriving from the server are also queued.
	 */
	public static boolean shouldQueue() {
		return MessageDispatcher.queue != null;
	}
}
