package unnamed;

/**
 * The refine, exchange and upgrade item screen: three shared slots, a mode and a server message.
 */
public final class Bag extends MessageDialog {

	public static ItemInfo[] slots;

	public byte mode;
	public String message = "";
	public int messageState;

	public Bag(byte mode) {
		this.mode = mode;
		if (slots == null) {
			slots = new ItemInfo[3];
		}
	}

	/**
	 * The second and third slots follow the first: they are cleared when it is empty.
	 */
	public static void refreshSlots() {
		if (slots[0] == null) {
			slots[1] = null;
			slots[2] = null;
		}
	}

	public final void refresh() {
		refreshSlots();
	}

	public final void clearSlots() {
		slots[0] = null;
		slots[1] = null;
		slots[2] = null;
	}

	public final void showOver(GameScene scene) {
		MainCanvas.setDialog(this);
	}
}
