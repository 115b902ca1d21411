package unnamed;

import com.dorverio.onepiece.ObjectList;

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
		setup();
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
