package unnamed;

/**
 * The layout of the equipment slots: one position per slot.
 */
public final class EquipLayout {

	public static int slotCount = 8;
}
