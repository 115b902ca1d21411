package unnamed;

/**
 * One character-part record: its pieces, one per image the part's type needs. The piece count of
 * each type is the number of images that CombatEntity's frame table indexes for that part slot
 * (0 hat, 1 shoes, 2 shirt, 3 weapon, 4 gloves, 5 shield, 6 the last slot).
 */
public final class Record {

	public Slot[] slots;

	public Record(byte type) {
		int count;
		switch (type) {
		case 0:
			count = 5;
			break;
		case 1:
			count = 15;
			break;
		case 2:
			count = 20;
			break;
		case 3:
			count = 24;
			break;
		case 4:
		case 5:
			count = 2;
			break;
		default:
			count = 1;
			break;
		}
		slots = new Slot[count];
	}
}
