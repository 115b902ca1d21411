package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

/**
 * A titled grid of items with a cursor; the panels built on it add their commands.
 */
public class Grid extends MenuPanel {

	public static int cols;
	public static int rows;
	public static boolean needsSort;
	public static boolean rewardPending;
	public static ItemInfo rewardItem;

	public String title;
	public ObjectList items;
	public int count;
	public int selectedIndex;
	public int scrollOffset;
	public int cooldown;
	public int menuPanelButton;
	public ItemInfo selectedItem;
	public ItemInfo markedItem;
	public ObjectList statDiff;
	public ObjectList entries;
	public UiButton inventoryButton;
	public UiButton closeButton;

	static {
		Static.regClass(10);
		cinitclone();
	}

	public static void cinitclone() {
		cols = 4;
		rows = 4;
	}

	public static void clears() {
		cols = 0;
		rows = 0;
		needsSort = false;
		rewardPending = false;
		rewardItem = null;
	}

	public Grid(String title, ObjectList items, int count) {
		this.title = title;
		label = title;
		this.items = items;
		this.count = count;
	}

	/**
	 * Puts the cursor on the first item.
	 */
	public void setup() {
		selectedIndex = 0;
		scrollOffset = 0;
		selectedItem = items.size() > 0 ? (ItemInfo) items.get(0) : null;
	}

	/**
	 * Puts the cursor on the first item and offers its commands for this panel's kind.
	 */
	public void open() {
		setup();
		if (selectedItem != null) {
			showEntries(selectedItem.getEntriesOfType(kind));
		}
	}

	/**
	 * The command list offered for the selected item.
	 */
	public void showEntries(ObjectList entries) {
		this.entries = entries;
	}

	public void drawSelection(Graphics2 g, ItemInfo item, int x, int y) {
	}

	public void drawEffects(Graphics2 g, int x, int y) {
	}

	public void paint(Graphics2 g) {
		int size = MenuPanel.rowHeight;
		for (int i = scrollOffset * cols; i < items.size() && i < (scrollOffset + rows) * cols; i++) {
			int x = (i % cols) * size + size / 2;
			int y = (i / cols - scrollOffset) * size + size / 2;
			ItemInfo item;
			if ((item = (ItemInfo) items.get(i)) != null) {
				item.drawAt(g, x, y, size);
				if (i == selectedIndex) {
					drawSelection(g, item, x, y);
				}
			}
		}
		drawEffects(g, 0, 0);
	}

	public void update() {
		if (cooldown > 0) {
			--cooldown;
		}
	}
}
