package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.TextRenderer;

/**
 * The storage (warehouse) panel: the stored items with store, take, take-all, sort, info and
 * exit commands.
 */
public final class StoragePanel extends Grid {

	public static UiButton storeButton;
	public static UiButton selectButton;
	public static UiButton selectAllButton;
	public static UiButton sortButton;
	public static UiButton infoButton;

	private PromptDialog inputDialog;

	static {
		Static.regClass(39);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		storeButton = null;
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
		// The middle soft key, or a tap on the selected item, lists the commands (12).
		inventoryButton = new UiButton(Strings.inventoryLabel, 12, this);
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
	 * The buttons are made by the opener: 2 stores the bag's items of category 7 and 11 takes the
	 * stored ones out, each all or none as the room allows; 4 takes the selected item out (a stack
	 * asks how many, and 13 sends that); 7 sorts the items, 9 shows the selected item's stats and
	 * 10 leaves for the world.
	 */
	public final void handleCommand(int command, int sub) {
		if (command == 12) {
			ObjectList list = new ObjectList();
			list.add(storeButton);
			list.add(selectButton);
			list.add(selectAllButton);
			list.add(sortButton);
			list.add(infoButton);
			list.add(closeButton);
			MainCanvas.transitionOverlay.show(list, 2, Strings.menuTitle);
		} else if (command == 2) {
			PlayerUnit.isMounted();
		} else if (command == 11) {
			PlayerUnit.sendArmyB();
		} else if (command == 4 && selectedItem != null) {
			if (selectedItem.stack > 1) {
				inputDialog = MainCanvas.showInputPrompt(Strings.amountPrompt, new UiButton(Strings.okLabel, 13, 0, this), true, selectedItem.label);
				MainCanvas.overlayDialog = inputDialog;
			} else {
				PacketSender.getInstance().sendByteShortByteInt((byte) 2, selectedItem.itemId, selectedItem.type, 1);
			}
		} else if (command == 13 && selectedItem != null) {
			// As the bag's amount prompt: unreadable or negative input is 1, at most the stack.
			int amount;
			try {
				amount = Integer.parseInt(inputDialog.inputField.getText());
				if (amount < 0) {
					amount = 1;
				}
			} catch (Exception e) {
				amount = 1;
			}
			MainCanvas.clearScreens();
			PacketSender.getInstance().sendByteShortByteInt((byte) 2, selectedItem.itemId, selectedItem.type, Math.min(amount, selectedItem.stack));
		} else if (command == 10) {
			MainCanvas.screenManager.show();
		} else if (command == 7) {
			ItemInfo.sortByValue(items);
			setup();
		} else if (command == 9 && selectedItem != null) {
			statDiff = ItemInfo.buildStatDiff(selectedItem);
		}
	}
}
