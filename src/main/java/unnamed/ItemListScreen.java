/*
 * Shows a list of MenuPanel entries with one selected panel, painted over the parent screen.
 * Without pointer input there are two modes: in mode 0 keys move the selection, and in mode 1 the
 * selected panel handles input until command 0 returns to mode 0. Pointer devices go straight to
 * mode 1. setItems must supply a non-empty list before showFrom, because selectCurrent reads items
 * at selectedIndex. A static effect list, filled by spawnEffect, is advanced in update and drawn
 * in paint for every instance.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;

public final class ItemListScreen extends MenuScreen
{

	/**
	 * Set from outside. update consumes it once, clearing it and calling onHide on the selected
	 * panel.
	 */
	public static boolean needsRefresh;
	public com.dorverio.onepiece.ObjectList items;
	/**
	 * Shared by all instances. spawnEffect reuses free slots, and paint and update skip null,
	 * dying and frozen entries.
	 */
	private static com.dorverio.onepiece.ObjectList effects;
	public MenuPanel selectedItem;
	/**
	 * Static, but each constructor rebuilds it; it serves as the left soft key and sends command 0
	 * to this screen.
	 */
	public static UiButton infoPanel;
	public byte mode;
	public int selectedIndex;

    static {
	 Static.regClass(4);
	 cinitclone ();
	 }
	public static void cinitclone() {
		needsRefresh = false;
		effects = new com.dorverio.onepiece.ObjectList();
	}
	public ItemListScreen()
	{
		items = new com.dorverio.onepiece.ObjectList();
		selectedItem = null;
		mode = 0;
		selectedIndex = 0;
		infoPanel = new UiButton(Strings.listModeLabel, 0, this);
		// For example, panelX 0 and panelWidth 200 give 22 + 89 - 75 + 150 = 186. The button is
		// laid out at this position only on pointer devices.
		int i = MenuPanel.panelX + 22 + (MenuPanel.panelWidth - 22) / 2 - MenuPanel.panelWidth / 4 * 3 / 2 + MenuPanel.panelWidth / 4 * 3;
		if (MainCanvas.hasPointerEvents)
			infoPanel.setLayout(i, MenuPanel.panelY + 7 + 8, MenuPanel.labelFont, "");
		leftSoftKey = infoPanel;
		savedLeft = infoPanel;
	}

	/**
	 * Requires a valid selectedIndex in items. Key devices start in list mode with the soft keys
	 * refreshed; pointer devices activate the selected panel at once.
	 */
	public final void showFrom(MenuScreen menuscreen)
	{
		if (!MainCanvas.hasPointerEvents)
		{
			mode = 0;
			selectCurrent();
			refreshInfo();
		} else
		{
			mode = 1;
			selectCurrent();
			selectedItem.activate();
		}
		super.showFrom(menuscreen);
	}

	public final void handleCommand(int i, int j)
	{
		switch (i)
		{
		case 0:
			// On pointer devices, command 0 always leaves to the grandparent screen, and skill 16
			// also triggers a shake.
			if (MainCanvas.hasPointerEvents)
			{
				parentScreen.showFrom(parentScreen.parentScreen);
				if (GameScene.selectedSkill == 16)
				{
					GameScene.spawnShake(16, 1);
					return;
				}
				break;
			}
			// With keys, command 0 leaves the screen from list mode but only steps back to list
			// mode from panel mode.
			if (mode == 0)
			{
				parentScreen.showFrom(parentScreen.parentScreen);
				return;
			}
			if (mode == 1)
				mode = 0;
			break;

		default:
			return;
		}
	}

	public final void setItems(com.dorverio.onepiece.ObjectList objectlist)
	{
		items = objectlist;
		// Only the first non-empty list picks item 0; later calls keep the previous selectedItem
		// and selectedIndex.
		if (selectedItem == null && items.size() > 0)
		{
			selectedItem = (MenuPanel)items.elementAt(0);
			selectedIndex = 0;
		}
	}

	public final void paint(Graphics2 graphics2)
	{
		// The parent is drawn first so this screen appears over it. The list follows with
		// selectedIndex highlighted, then the selected panel on top, and the effects last.
		if (parentScreen != null)
			parentScreen.paint(graphics2);
		MainCanvas.transformCanvas(graphics2);
		MenuPanel.drawSidebar(graphics2);
		MenuPanel.drawParty(graphics2, items, selectedIndex);
		super.paint(graphics2);
		if (selectedItem != null)
		{
			selectedItem.paint(graphics2);
			if (selectedItem.kind == 2 && MainCanvas.hasPointerEvents)
				infoPanel.render(graphics2, infoPanel.posX, infoPanel.posY);
		}
		for (int i = 0; i < effects.size(); i++)
		{
			BossAttackController effect = (BossAttackController)effects.elementAt(i);
			if (effect != null && !effect.isDying && !effect.isFrozen)
				effect.onTick(graphics2);
		}

	}

	public final void update()
	{
		MenuPanel.blinkTick++;
		if (parentScreen != null)
			parentScreen.update();
		if (!MainCanvas.hasPointerEvents)
		{
			if (mode == 0)
			{
				// Labels are compared by reference and reassigned only when they differ.
				if (infoPanel.label != Strings.listModeLabel)
					infoPanel.label = Strings.listModeLabel;
			} else
			if (mode == 1 && infoPanel.label != Strings.detailModeLabel)
				infoPanel.label = Strings.detailModeLabel;
		}
		if (selectedItem != null)
		{
			selectedItem.onUpdate();
			if (needsRefresh)
			{
				// The flag is cleared before onHide, so each request triggers the refresh once.
				needsRefresh = false;
				selectedItem.onHide();
			}
		}
		for (int i = 0; i < effects.size(); i++)
		{
			BossAttackController effect = (BossAttackController)effects.elementAt(i);
			if (effect != null && !effect.isDying && !effect.isFrozen)
				effect.advance();
		}

	}

	public final void handleInput()
	{
		if (mode == 0)
		{
			// Remembers the old index so the selection work below runs only when the index
			// changed.
			int i = selectedIndex;
			if (MainCanvas.isActionHeld(1))
			{
				selectedIndex--;
				MainCanvas.clearActionKeys(1);
			} else
			if (MainCanvas.isActionHeld(3))
			{
				selectedIndex++;
				MainCanvas.clearActionKeys(3);
			}
			// Action 0 or 2 opens the selected panel in mode 1.
			if (MainCanvas.isActionHeld(0) || MainCanvas.isActionHeld(2))
			{
				mode = 1;
				selectedItem.activate();
				MainCanvas.clearActionKeys(0);
				MainCanvas.clearActionKeys(2);
			}
			if (i != selectedIndex)
			{
				MenuPanel.blinkTick = 0;
				// Draw.clamp with true keeps the moved index inside items before it is read, and
				// blinkTick restarts at 0.
				selectedIndex = Draw.clamp(selectedIndex, items.size() - 1, true);
				selectCurrent();
				refreshInfo();
				selectedItem.activate();
			}
		} else
		{
			if (selectedItem != null)
				selectedItem.onOpen();
			// mode is checked after onOpen, so the soft keys are refreshed whenever mode is 0 by
			// then.
			if (mode == 0)
				refreshInfo();
		}
		super.handleInput();
		refreshLayout();
	}

	public final void handlePointer()
	{
		// The hit area is one column, lineHeight wide, around x panelX+22, with rows lineHeight
		// tall starting half a row above panelY+36. The row is the pointer's offset divided by
		// lineHeight; for example, lineHeight 20 and panelY 0 give j 26, and a pointerY of 70
		// selects row 2.
		int i = MenuPanel.panelX + 22 - MenuPanel.lineHeight / 2;
		int j = MenuPanel.panelY + 36 - MenuPanel.lineHeight / 2;
		if (MainCanvas.isRectClicked(i, j, MenuPanel.lineHeight, MenuPanel.lineHeight * items.size()))
		{
			int k = (MainCanvas.pointerY - j) / MenuPanel.lineHeight;
			int l = items.size();
			if (k >= 0 && k < l)
			{
				// Clears the click flag so later pointer code does not handle the tap again.
				MainCanvas.pointerClickFlag = false;
				if (k != selectedIndex)
				{
					selectedIndex = k;
					selectCurrent();
					selectedItem.activate();
				}
				if (!isEquipped((byte)1))
					setEquipState((byte)1);
			}
		}
		if (selectedItem != null)
			selectedItem.onClose();
		super.handlePointer();
	}

	public final void selectCurrent()
	{
		selectedItem = (MenuPanel)items.elementAt(selectedIndex);
	}

	private void refreshInfo()
	{
		middleSoftKey = null;
		rightSoftKey = null;
		leftSoftKey = infoPanel;
		if (selectedItem != null)
			middleSoftKey = selectedItem.getLayer();
	}

	public static void spawnEffect(String s, int i, int j, byte byte0, AnimFrame animframe, int k)
	{
		// A findFreeSlot result equal to the list size means there is no free slot.
		FloatingText t = new FloatingText(s, i, j, 10, animframe, k);
		int l;
		// reuse a free slot if there is one, otherwise append
		if ((l = GameScene.findFreeSlot(effects)) == effects.size())
			effects.addElement(t);
		else
			effects.setElementAt(t, l);
	}

	/**
	 * Resets the shared statics.
	 */
	public static void clears()
	{
		needsRefresh = false;
		effects = null;
		infoPanel = null;
	}
}
