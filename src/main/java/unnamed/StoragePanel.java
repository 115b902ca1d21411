package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.TextRenderer;

/**
 * The storage (warehouse) panel: the stored items with select, select-all, sort and info
 * commands.
 */
public final class StoragePanel extends Grid {

	public static UiButton selectButton;
	public static UiButton selectAllButton;
	public static UiButton sortButton;
	public static UiButton infoButton;

	static {
		Static.regClass(39);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		selectButton = null;
		selectAllButton = null;
		sortButton = null;
		infoButton = null;
	}

	public StoragePanel(String title, ObjectList items) {
		super(title, items, items.size());
		// The storage tab (kind 7) holds as many items as the server's storage capacity.
		kind = 7;
		capacity = PlayerUnit.maxArmy;
		setup();
	}

	/**
	 * The stored items, and how many of the storage's places they fill.
	 */
	public final void paint(Graphics2 g) {
		super.paint(g);
		TextRenderer.smallFont.drawString(g, items.size() + "/" + capacity, panelX + panelWidth - 24, panelY + panelHeight - 18, 1);
	}

	/**
	 * The buttons are made by the opener: 7 sorts the items, 9 shows the selected item's stats.
	 */
	public final void handleCommand(int command, int sub) {
		if (command == 7) {
			ItemInfo.sortByValue(items);
			setup();
		} else if (command == 9 && selectedItem != null) {
			statDiff = ItemInfo.buildStatDiff(selectedItem);
		}
	}
}
