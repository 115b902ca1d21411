/*
 * Runs a shop or recruitment character whose behaviour depends on its kind code, turning menu
 * button actions into alerts, quantity screens and server messages. The constructor builds the
 * buttons and the menu. updateUnits refreshes each item's status line and then rebuilds the menu
 * through findSelectedMenu, which also picks selectedSoldier. For kind 103, findSelectedMenu and
 * the constructor update the shared static previewUnit that drawStatus draws. The static
 * initializer creates previewUnit before any constructor can use it, and clears sets it and the
 * shared buttons back to null.
 */
package game;

import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public final class Barracks extends Character
{
	// preview of the unit's parts, drawn for kind 103
	private static BattleUnit previewUnit;

	// quantities offered in the buy menu
	private int[] quantityOptions;

	public static void cinitclone()
	{
		previewUnit = new BattleUnit();
	}

	public Barracks(String name, ObjectList list, byte type)
	{
		super(name, list, list.size());
		// Each value becomes an "x" button with action 14 that carries the quantity as its option.
		quantityOptions = (new int[]{1, 5, 20});
		kind = type;
		menuPanelButton = 1;
		// menuPanelButton is 1 by default and 8 only for kind 6.
		if (kind == 6)
		{
			menuPanelButton = 8;
		}
		if (kind == 103)
		{
			// Copies the current player's five part indices into the shared preview; nothing
			// changes if there is no current player.
			applyState(-1, 0);
		}
		buttonOpen = new Button(Strings.openLabel, 11, this);
		buttonClose = new Button(Strings.closeLabel, 12, this);
		buttonStop = new Button(Strings.stopLabel, 13, this);
		// The button fields are static, so they always hold the buttons of the most recently
		// constructed Barracks.
		initButtons();
		layoutMenu();
	}

	public final void initButtons()
	{
		buttonUpgrade = new Button(Strings.actionLabel, 3, 1, this);
		buttonSell = new Button(Strings.actionLabel, 4, this);
		buttonRepair = new Button(Strings.actionLabel, 3, 0, this);
		inventoryButton = new Button(Strings.listLabel, 10, this);
	}

	public final void handleMenuAction(int action, int option)
	{
		label1:
		{
			label0:
			{
				switch (action)
				{
				// Action 3 opens a confirm alert whose button fires action 5. With option 1 the
				// price comes from slotIndex with priceUnit, or from tier with altPriceUnit when
				// slotIndex is 0; for example, slotIndex 0 and tier 3 give "3" followed by
				// altPriceUnit.
				case 3:
					if (selectedSoldier == null)
					{
						break label0;
					}
					if (option == 1)
					{
						String s = (new StringBuffer(String.valueOf(selectedSoldier.slotIndex))).append(" ").append(Strings.priceUnit).toString();
						if (selectedSoldier.slotIndex == 0)
						{
							s = (new StringBuffer(String.valueOf(selectedSoldier.tier))).append(" ").append(Strings.altPriceUnit).toString();
						}
						MainCanvas.openAlert((new StringBuffer(String.valueOf(Strings.confirmPrefix))).append(selectedSoldier.itemName).append("?\n").append(Strings.costPrefix).append(" ").append(s).append(".").toString(), new Button(Strings.actionLabel, 5, 1, this), true);
						break label0;
					} else
					{
						MainCanvas.openAlert((new StringBuffer(String.valueOf(Strings.confirmPrefix))).append("1 ").append(selectedSoldier.itemName).append("?").toString(), new Button(Strings.actionLabel, 5, 1, this), true);
					}
					break label0;

				case 4:
					if (selectedSoldier == null)
					{
						break label0;
					}
					ObjectList objectlist = new ObjectList();
					String s1;
					// A positive slotIndex is the per-unit price in priceUnit; otherwise tier is
					// the price in altPriceUnit.
					if (selectedSoldier.slotIndex > 0)
					{
						s1 = (new StringBuffer("(")).append(selectedSoldier.slotIndex).append(" ").append(Strings.priceUnit).append(" / 1 ").append(Strings.perUnitLabel).append(")").toString();
					} else
					{
						s1 = (new StringBuffer("(")).append(selectedSoldier.tier).append(" ").append(Strings.altPriceUnit).append(" / 1 ").append(Strings.perUnitLabel).append(")").toString();
					}
					for (int i = 0; i < quantityOptions.length; i++)
					{
						Button button = new Button((new StringBuffer("x")).append(quantityOptions[i]).toString(), 14, quantityOptions[i], this);
						if (MainCanvas.pointerEnabled)
						{
							// With pointer input on, the quantity buttons get depth 3.
							button.depth = 3;
						}
						objectlist.add(button);
					}

					MainCanvas.openTitledScreen((new StringBuffer(String.valueOf(Strings.amountPrompt))).append("\n").append(s1).toString(), objectlist, true, selectedSoldier.itemName);
					break label0;

				case 10:
					ObjectList objectlist1;
					// Shows the selected item's cost list in the alternate panel; a null list
					// leaves the switch with nothing shown.
					if ((objectlist1 = findSelectedMenu()) != null)
					{
						MainCanvas.panelAlt.showList(objectlist1, 2, Strings.listTitle);
						break label0;
					} else
					{
						break;
					}

				case 11:
					// Actions 11 and 12 come from the open and close buttons and send a single
					// byte, 1 or 0.
					ServerSender.getInstance().sendByte((byte) 1);
					break label1;

				case 12:
					ServerSender.getInstance().sendByte((byte) 0);
					break label1;

				case 13:
					if (selectedSoldier == null)
					{
						break label0;
					}
					// The stop action sends the selected item's typeId and kind, then shows a
					// waiting screen.
					ServerSender.getInstance().sendShortByte(selectedSoldier.typeId, selectedSoldier.kind);
					MainCanvas.openSimpleScreen(Strings.waitMessage);
					break label0;

				case 5:
					if (selectedSoldier == null)
					{
						break label0;
					}
					// This is the confirmed single purchase: it sends kind, typeId and a quantity
					// of 1.
					ServerSender.getInstance().sendByteTwoShorts(kind, selectedSoldier.typeId, (short) 1);
					MainCanvas.openSimpleScreen(Strings.waitMessage, true);
					break label0;

				case 6:
					if (selectedSoldier == null)
					{
						break label0;
					}
					int j = 0;
					try
					{
						// A typed amount that is negative or not a number becomes 1, so "-4" and
						// "abc" both send 1, while "0" is sent as 0.
						if ((j = Integer.parseInt(InputScreen.amountField.getText())) < 0)
						{
							j = 1;
						}
					}
					catch (Exception ex)
					{
						j = 1;
					}
					// Closes all open screens before the waiting screen so it is the only one
					// shown.
					MainCanvas.closeAll();
					MainCanvas.openSimpleScreen(Strings.waitMessage);
					ServerSender.getInstance().sendByteTwoShorts(kind, selectedSoldier.typeId, (short) j);
					break label0;

				case 14:
					// Taps while cooldown is positive are ignored; a send sets it to 10.
					if (cooldown > 0)
					{
						break label0;
					}
					ServerSender.getInstance().sendByteTwoShorts(kind, selectedSoldier.typeId, (short) option);
					cooldown = 10;
					break label0;

				default:
					break label0;
				}
				break label0;
			}
			return;
		}
		return;
	}

	public final void drawHighlight(ScaledGraphics scaledgraphics, Item3 item, int x, int y)
	{
		// Only kind 101 draws the highlight, and only on the item that matches the shared
		// highlighted item by both kind and typeId.
		if (Character.highlightedItem != null && item.kind == Character.highlightedItem.kind && item.typeId == Character.highlightedItem.typeId && kind == 101)
		{
			scaledgraphics.drawImage(Drawing.highlightImage, x, y, 40);
		}
	}

	public final void drawStatus(ScaledGraphics scaledgraphics, int x, int y)
	{
		if (kind == 102)
		{
			if (Player.current.equipSlots == null)
			{
				return;
			}
			// In each equip slot the player's value is drawn, except the slot whose index equals
			// the selected item's flags, which shows that item's maxLevel as a preview.
			for (int k = 0; k < Player.current.equipSlots.length; k++)
			{
				if (selectedSoldier != null && k == selectedSoldier.flags)
				{
					Painter.drawSlot(scaledgraphics, selectedSoldier.maxLevel, selectedSoldier.flags, x, y, 0, 0);
				} else
				{
					Painter.drawSlot(scaledgraphics, Player.current.equipSlots[k], k, x, y, 0, 0);
				}
			}

			// After the real slots, one more slot is drawn with value 0 and index 100.
			Painter.drawSlot(scaledgraphics, (short) 0, 100, x, y, 0, 0);
		} else
		if (kind == 103)
		{
			previewUnit.drawPreview(scaledgraphics, x, y + 4, 0);
		}
	}

	/**
	 * Resets only the first item that matches both kind and typeId: it clears its slotIndex and
	 * tier and gives it the normal status at level 1. When nothing matches, the list is unchanged.
	 */
	public final void resetUnit(short sItemID, byte type)
	{
		for (int j = 0; j < objects.size(); j++)
		{
			Item3 item;
			if ((item = (Item3) objects.get(j)).kind == type && item.typeId == sItemID)
			{
				item.slotIndex = 0;
				item.tier = 0;
				item.lines.clear();
				item.insertLine(Strings.normalStatus, (byte) 1);
				item.level = 1;
				return;
			}
		}

	}

	public final void updateUnits()
	{
		Item3 step;
		if (kind == 103)
		{
			for (int i = 0; i < objects.size(); i++)
			{
				// Only items with slotIndex 0 and tier 0 get a new status; the item whose iconId
				// matches the player's shield part is marked active at level 4.
				if ((step = (Item3) objects.get(i)).slotIndex == 0 && step.tier == 0)
				{
					step.lines.clear();
					if (step.iconId == Player.current.shieldPartIndex)
					{
						step.insertLine(Strings.activeStatus, (byte) 4);
						step.level = 4;
					} else
					{
						step.insertLine(Strings.normalStatus, (byte) 1);
						step.level = 1;
					}
				}
			}

		} else
		if (kind == 102)
		{
			for (int k = 0; k < objects.size(); k++)
			{
				if ((step = (Item3) objects.get(k)).slotIndex == 0 && step.tier == 0)
				{
					// Only the pass where l equals the item's flags does anything. An item whose
					// flags is outside the slot range keeps its old lines.
					for (int l = 0; l < Player.current.equipSlots.length; l++)
					{
						if (step.flags != l)
						{
							continue;
						}
						step.lines.clear();
						if (step.maxLevel == Player.current.equipSlots[l])
						{
							step.level = 4;
							step.insertLine(Strings.activeStatus, (byte) 4);
						} else
						{
							step.level = 1;
							step.insertLine(Strings.normalStatus, (byte) 1);
						}
					}

				}
			}

		}
		// The menu is rebuilt last so that it reflects the new status lines.
		setMenu(findSelectedMenu());
	}

	public final ObjectList findSelectedMenu()
	{
		ObjectList objectlist = null;
		Item3 step;
		// If the item at selfButton is null, the previous selectedSoldier stays selected.
		if ((step = (Item3) objects.get(selfButton)) != null)
		{
			selectedSoldier = step;
		}
		if (selectedSoldier != null)
		{
			objectlist = selectedSoldier.getCosts(kind);
			if (kind == 103)
			{
				// The preview shows the selected item's icon as its shield, or the player's own
				// shield when nothing is selected.
				applyState(10, selectedSoldier.iconId);
			}
		} else
		if (kind == 103)
		{
			applyState(10, Player.current.shieldPartIndex);
		}
		return objectlist;
	}

	private static void applyState(int sType, int sIndex)
	{
		// Mode -1 copies all five part indices from the player, mode 10 sets only the shield, and
		// any other mode does nothing.
		if (sType == -1)
		{
			if (Player.current != null)
			{
				previewUnit.bodyPartIndex = Player.current.bodyPartIndex;
				previewUnit.shieldPartIndex = Player.current.shieldPartIndex;
				previewUnit.headPartIndex = Player.current.headPartIndex;
				previewUnit.backPartIndex = Player.current.backPartIndex;
				previewUnit.weaponPartIndex = Player.current.weaponPartIndex;
			}
		} else
		if (sType == 10)
		{
			previewUnit.shieldPartIndex = (short) sIndex;
		}
	}

	public static void clears()
	{
		buttonRepair = buttonSell = buttonOpen = buttonClose = buttonStop = buttonUpgrade = null;
		previewUnit = null;
	}

	static 
	{
		// Registers class id 62 and then creates the preview, so previewUnit exists before any
		// constructor calls applyState.
		Static.regClass(62);
		cinitclone();
	}

	public static Button buttonRepair;
	public static Button buttonSell;
	public static Button buttonOpen;
	public static Button buttonClose;
	public static Button buttonStop;
	public static Button buttonUpgrade;
}
