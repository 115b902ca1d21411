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

	/**
	 * The items in cells from the panel's inner corner; in the panel's mode the cursor frames the
	 * selected cell and the selected item's info box hangs below it.
	 */
	public void paint(Graphics2 g) {
		int size = MenuPanel.rowHeight;
		for (int i = scrollOffset * cols; i < items.size() && i < (scrollOffset + rows) * cols; i++) {
			int x = leftX + (i % cols) * size + size / 2;
			int y = labelY + (i / cols - scrollOffset) * size + size / 2;
			ItemInfo item;
			if ((item = (ItemInfo) items.get(i)) != null) {
				item.drawAt(g, x, y, size);
				if (i == selectedIndex) {
					drawSelection(g, item, x, y);
				}
			}
			if (i == selectedIndex && MenuScreen.isEquipped((byte) 1)) {
				g.setColor(-1);
				g.drawRect(x - size / 2, y - size / 2, size - 1, size - 1);
				if (item != null) {
					positionAt(item, x, y + size / 2);
					drawEntry(g, item, statDiff, (byte) 0, drawX, drawY, false);
				}
			}
		}
		drawEffects(g, 0, 0);
	}

	/**
	 * Keys in the panel's mode: left and right step one cell, up and down one row; the select key
	 * offers the selected item's commands, as a tap on it does. The storage's (kind 7) store and
	 * exit need no item, so its commands come on an empty grid too.
	 */
	public void onOpen() {
		int index = selectedIndex;
		if (MainCanvas.isActionHeld(0)) {
			index--;
		} else if (MainCanvas.isActionHeld(2)) {
			index++;
		} else if (MainCanvas.isActionHeld(1)) {
			index -= cols;
		} else if (MainCanvas.isActionHeld(3)) {
			index += cols;
		}
		for (int a = 0; a < 4; a++) {
			MainCanvas.clearActionKeys(a);
		}
		if (index != selectedIndex && items.size() > 0) {
			select(Draw.clamp(index, items.size() - 1, false));
		}
		if (MainCanvas.keyPressedFlags[5] && (items.size() > 0 || kind == 7) && getLayer() != null) {
			MainCanvas.clearKeyPressedAt(5);
			getLayer().activate();
		}
		super.onOpen();
	}

	/**
	 * A tap on a cell selects its item; a tap on the selected item offers its commands, and in the
	 * storage a tap past the items does.
	 */
	public void onClose() {
		int size = MenuPanel.rowHeight;
		if (MainCanvas.isRectClicked(leftX, labelY, cols * size - 1, rows * size - 1)) {
			MainCanvas.pointerClickFlag = false;
			int index = (scrollOffset + (MainCanvas.pointerY - labelY) / size) * cols + (MainCanvas.pointerX - leftX) / size;
			if ((index < items.size() ? index == selectedIndex : kind == 7) && getLayer() != null) {
				getLayer().activate();
			} else if (index < items.size()) {
				select(index);
			}
		}
		super.onClose();
	}

	/**
	 * Moves the cursor to an item, scrolling its row into view; its old stat comparison goes.
	 */
	public void select(int index) {
		selectedIndex = index;
		selectedItem = (ItemInfo) items.get(index);
		statDiff = null;
		if (index / cols < scrollOffset) {
			scrollOffset = index / cols;
		} else if (index / cols >= scrollOffset + rows) {
			scrollOffset = index / cols - rows + 1;
		}
	}

	/**
	 * The items changed (ItemListScreen.needsRefresh): the cursor stays on its place, or the last;
	 * with no items left, nothing is selected.
	 */
	public void onHide() {
		if (items.size() > 0) {
			select(Math.min(selectedIndex, items.size() - 1));
		} else {
			setup();
		}
	}

	/**
	 * The middle soft key: the selected item's command list.
	 */
	public UiButton getLayer() {
		return inventoryButton;
	}

	public void update() {
		if (cooldown > 0) {
			--cooldown;
		}
	}
}
