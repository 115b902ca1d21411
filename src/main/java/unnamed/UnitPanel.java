/*
 * Shows a grid of ItemInfo units whose buttons, messages and packets depend on kind (6, 101, 102
 * or 103). Each action button carries a command code that handleCommand dispatches. The codes
 * cover a price or quantity confirmation, an amount choice, sending a quantity to the server,
 * showing entries, and a few single-value packets. The button fields and the preview entity
 * effects are static, so the most recently built panel owns them. clears nulls effects, and
 * cinitclone must run again before syncState or a kind 103 drawEffects use it. For kind 103,
 * syncState keeps the preview entity dressed like the player, and for kind 102 drawEffects
 * previews skill cards.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

public final class UnitPanel extends Grid {

	public static UiButton cancelButton;
	public static UiButton confirmButton;
	public static UiButton exitButton;
	public static UiButton raiseButton;
	public static UiButton backButton;
	public static UiButton attackButton;
	
	/**
	 * The quantity choices offered by command 4. Each becomes an "x" button that sends command 14
	 * with the amount as its subcommand.
	 */
	private int[] amounts = { 1, 5, 20 };
	private PromptDialog inputDialog;

	private static CombatEntity effects;

	static {
		Static.regClass(62);
		cinitclone();
	}

	public static void cinitclone() {
		effects = new CombatEntity();
	}

	public static void clears() {
		cancelButton = null;
		confirmButton = null;
		exitButton = null;
		raiseButton = null;
		backButton = null;
		attackButton = null;
		effects = null;
	}
	
	public UnitPanel(String cap, ObjectList units, byte kind) {
		super(cap, units, units.size());
		this.kind = kind;
		// menuPanelButton is 1 by default and 8 for kind 6.
		this.menuPanelButton = 1;

		if (this.kind == 6) {
			this.menuPanelButton = 8;
		}
		
		// A kind 103 panel starts its preview wearing the player's current equipment.
		if (this.kind == 103) {
			syncState(-1, 0);
		}
		
		// Each new panel overwrites these static buttons, so they point at the last panel built.
		cancelButton = new UiButton(Strings.cancelLabel, 11, this);
		confirmButton = new UiButton(Strings.confirmLabel, 12, this);
		exitButton = new UiButton(Strings.eventButton, 13, this);
		initButtons();
		setup();
	}
	
	public final void initButtons() {
		// raiseButton and attackButton both send command 3. Subcommand 1 shows the price, and 0
		// asks to confirm a single unit.
		raiseButton = new UiButton(Strings.selectLabel, 3, 1, this);
		backButton = new UiButton(Strings.selectLabel, 4, this);
		attackButton = new UiButton(Strings.selectLabel, 3, 0, this);
		inventoryButton = new UiButton(Strings.inventoryLabel, 10, this);
	}

	public final void handleCommand(int command, int subCommand) {
		switch (command) {
		case 3:
			if (selectedItem == null) {
				return;
			} else if (subCommand == 1) {
				// A nonzero index is the price in the first currency. When index is 0, rarity is
				// the price in the second currency, so index 0 and rarity 50 read "50" plus the
				// second currency name.
				String text = (selectedItem.index + " " + Strings.currencyName);
				if (selectedItem.index == 0) {
					text = (selectedItem.rarity + " " + Strings.secondCurrencyName);
				}

				// The confirm button sends command 5, which orders exactly one unit.
				MainCanvas.showListWithButton(Strings.confirmQuestion + selectedItem.name + "?\n" + Strings.priceLabel
						+ " " + text + ".",
						new UiButton(Strings.selectLabel, 5, 1, this),
						true);
			} else {
				MainCanvas.showListWithButton(Strings.confirmQuestion + "1"
						+ " " + selectedItem.name + "?",
						new UiButton(Strings.selectLabel, 5, 1, this),
						true);
			}

			break;
		case 4:
			if (selectedItem == null) {
				return;
			} else {
				ObjectList options = new ObjectList();
				String amount = "";
				if (selectedItem.index > 0) {
					amount = "(" + selectedItem.index + " " + Strings.currencyName + " / "
							+ (1) + " "
							+ Strings.unitName + ")";
				} else {
					amount = "(" + selectedItem.rarity + " " + Strings.secondCurrencyName + " / "
							+ (1) + " "
							+ Strings.unitName + ")";
				}

				for (int i = 0; i < this.amounts.length; i++) {
					UiButton button = new UiButton("x" + this.amounts[i], 14,
							this.amounts[i], this);

					// Pointer devices get stackCount 3 on each amount button.
					if (MainCanvas.hasPointerEvents) {
						button.stackCount = 3;
					}

					options.addElement(button);
				}

				MainCanvas.showTitledList(Strings.amountQuestion + "\n" + amount,
						options, true, selectedItem.name);
			}

			break;
		case 5:
			if (selectedItem == null) {
				return;
			} else {
				PacketSender.getInstance().sendByteShortShort(kind, selectedItem.itemId, (short) 1);
				MainCanvas.showTextMessage(Strings.waitMessage, true);
			}

			break;
		case 6:
			if (selectedItem == null) {
				return;
			} else {
				int amount = 0;
				try {
					// Text that fails to parse, or a negative number, becomes 1. A typed 0 is sent
					// as 0.
					amount = Integer.parseInt(inputDialog.inputField.getText());
					if (amount < 0)
						amount = 1;
				} catch (Exception e) {
					amount = 1;
				}

				MainCanvas.clearScreens();
				MainCanvas.showMessage(Strings.waitMessage);
				PacketSender.getInstance().sendByteShortShort(kind, selectedItem.itemId, (short) amount);
			}

			break;
		case 10:
			ObjectList list = loadEntries();
			if (list != null) {
				MainCanvas.transitionOverlay.show(list, 2, Strings.listTitle);
			}

			break;
		case 11:
			PacketSender.getInstance().sendByte((byte) 1);
			break;
		case 12:
			PacketSender.getInstance().sendByte((byte) 0);
			break;
		case 13:
			if (selectedItem == null) {
				return;
			}

			PacketSender.getInstance().sendShortByte(selectedItem.itemId, selectedItem.type);
			MainCanvas.showMessage(Strings.waitMessage);
			break;
		case 14:
			// Repeated presses are ignored while cooldown is positive. Each send sets it to 10.
			if (this.cooldown <= 0) {
				PacketSender.getInstance().sendByteShortShort(kind, selectedItem.itemId, (short) subCommand);
				this.cooldown = 10;
			}
			break;
		}
	}

	public final ObjectList loadEntries() {
		ItemInfo info = null;
		// selectedItem follows selectedIndex only when that element is non-null. Otherwise the
		// previous selection stays.
		if ((info = (ItemInfo) this.items.elementAt(this.selectedIndex)) != null) {
			this.selectedItem = info;
		}

		ObjectList entries = null;
		if (this.selectedItem != null) {
			entries = this.selectedItem.getEntriesOfType(this.kind);
			// For kind 103, the preview's shield slot shows the selected item's icon, or the
			// player's own shield when nothing is selected.
			if (this.kind == 103) {
				syncState(10, this.selectedItem.iconId);
			}	
		} else if (this.kind == 103) {
			syncState(10, GameScene.playerEntity.shieldSlot);
		}

		return entries;
	}

	public final void drawSelection(Graphics2 g, ItemInfo item, int x, int y) {
		// The mark appears only in kind 101, for the item that matches markedItem by both type and
		// id.
		if (markedItem != null && item.type == markedItem.type
				&& item.itemId == markedItem.itemId && this.kind == 101) {
			g.drawImage(Draw.markImage, x, y, 40);
		}
	}

	public final void drawEffects(Graphics2 g, int x, int y) {
		if (this.kind == 102) {
			if (GameScene.playerEntity.skillIds != null) {
				// Each skill slot is drawn from the player's skill ids, except the slot equal to
				// the selected item's subType, which shows that item's height. With three slots
				// and subType 1, slots 0 and 2 are the player's and slot 1 is the preview.
				for (int i = 0; i < GameScene.playerEntity.skillIds.length; i++) {
					if (this.selectedItem == null
							|| (this.selectedItem != null && i != this.selectedItem.subType)) {
						CharacterCard.drawCard(g, GameScene.playerEntity.skillIds[i],
								i, x, y, 0, 0);
					} else if (this.selectedItem != null && i == this.selectedItem.subType) {
						CharacterCard.drawCard(g, this.selectedItem.height,
								this.selectedItem.subType, x, y, 0, 0);
					}
				}

				CharacterCard.drawCard(g, (short) 0, 100, x, y, 0, 0);
			}
		} else if (this.kind == 103) {
			// The preview entity is drawn 4 pixels below the given point.
			effects.drawAnimatedBody(g, x, y + 4, 0);
		}
	}

	public final void resetUnit(short id, byte type) {
		for (int i = 0; i < items.size(); i++) {
			ItemInfo info = (ItemInfo) items.elementAt(i);
			// Only the first unit that matches both type and id is reset. Its price fields are
			// zeroed, and it is labelled not equipped with sprite row 1.
			if (info.type != type || info.itemId != id)
				continue;
			info.index = 0;
			info.rarity = 0;
			info.lines.clear();
			info.insertLine(Strings.notEquippedText, (byte) 1);
			info.spriteRow = 1;
			return;
		}
	}

	public final void updateUnits() {
		if (this.kind == 103) {
			for (int i = 0; i < items.size(); i++) {
				ItemInfo info = (ItemInfo) items.elementAt(i);
				// Only units whose index and rarity are both zero get an equipped label. Kind 103
				// compares iconId with the player's shield, and kind 102 compares height with the
				// player's skill in slot subType.
				if (info.index == 0 && info.rarity == 0) {
					info.lines.clear();
					if (info.iconId == GameScene.playerEntity.shieldSlot) {
						info.insertLine(Strings.equippedText, (byte) 4);
						info.spriteRow = 4;
					} else {
						info.insertLine(Strings.notEquippedText, (byte) 1);
						info.spriteRow = 1;
					}
				}
			}
		} else if (this.kind == 102) {
			for (int i = 0; i < items.size(); i++) {
				ItemInfo info = (ItemInfo) items.elementAt(i);
				if (info.index == 0 && info.rarity == 0) {
					for (int j = 0; j < GameScene.playerEntity.skillIds.length; j++) {
						if (info.subType == j) {
							info.lines.clear();
							if (info.height == GameScene.playerEntity.skillIds[j]) {
								info.spriteRow = 4;
								info.insertLine(Strings.equippedText, (byte) 4);
							} else {
								info.spriteRow = 1;
								info.insertLine(Strings.notEquippedText, (byte) 1);
							}
						}
					}
				}
			}
		}

		// Reloading the entries also re-syncs the kind 103 preview shield.
		this.showEntries(loadEntries());
	}

	// -1 copies the player's equipment into the preview, 10 sets only the shield slot
	private static void syncState(int id, int index) {
		// Copying is skipped when there is no player entity, and ids other than -1 and 10 change
		// nothing.
		if (id == -1) {
			if (GameScene.playerEntity != null) {
				effects.hatSlot = GameScene.playerEntity.hatSlot;
			
				effects.shieldSlot = GameScene.playerEntity.shieldSlot;
				effects.shirtSlot = GameScene.playerEntity.shirtSlot;
				effects.shoeSlot = GameScene.playerEntity.shoeSlot;
				effects.weaponSlot = GameScene.playerEntity.weaponSlot;
			}
		} else if (id == 10) {
			effects.shieldSlot = (short) index;
		}
	}

}
