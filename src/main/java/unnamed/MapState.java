package unnamed;

/**
 * The zone of the current map. Spawn and data packets are dropped until ready is set.
 */
public final class MapState {

	public static byte zoneType;
	public static short zoneId;
	public static boolean ready;
	public static byte weatherLevel;

	static {
		Static.regClass(15);
		cinitclone();
	}

	public static void cinitclone() {
		zoneType = 0;
		zoneId = 0;
		ready = false;
		weatherLevel = 0;
	}

	public static void clears() {
		zoneType = 0;
		zoneId = 0;
		ready = false;
		weatherLevel = 0;
	}
}
