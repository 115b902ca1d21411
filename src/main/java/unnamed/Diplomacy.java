package unnamed;

/**
 * The auto-pickup settings dialog. pickupRules[0] is for equipment, [1] for type 4 subtypes 4 and
 * 6, [2] for type 4 subtype 5; 0 picks up all and 3 none.
 */
public final class Diplomacy extends MessageDialog {

	public static byte[] pickupRules = new byte[3];

	public Diplomacy() {
	}
}
