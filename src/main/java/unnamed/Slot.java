package unnamed;

/**
 * One image piece of a character-part record: the image id and its offset.
 */
public final class Slot {

	public short id;
	public byte kind;
	public byte level;

	public Slot() {
	}
}
