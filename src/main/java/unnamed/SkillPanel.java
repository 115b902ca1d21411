/*
 * Modal panel for a CombatEntity. It shows two bars, a level line with a progress strip, a ring of
 * slots filled from the entity's screen table (keyed by slot number as text) and the animated
 * body. The constructor lays out slot positions once. handleInput moves selectedIndex with keys
 * and updateItems maps taps to slots. Each of these selection changes reloads selectedSkill and
 * hides the tooltip, which update then reopens next to the slot, clamped to the screen.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

/**
 * Shows a CombatEntity's slots, bars and sprite. selectedIndex holds the selected slot, or -1 for none.
 */
public final class SkillPanel extends MessageDialog
{

	private CombatEntity skillBook;
	private int titleWidth;
	private int animTicks;
	private int slotPositions[][];
	private ItemInfo selectedSkill;
	private int tipX;
	private int tipY;
	private boolean tipShown;
	
	public SkillPanel(CombatEntity skillBook)
	{
		titleWidth = 120;
		tipShown = false;
		this.skillBook = skillBook;
		// A null entity returns before the buttons and slotPositions are created.
		if(skillBook == null)
			return;
		menuItems.clear();
		closeButton = new UiButton(Strings.closeText, 1, this);
		menuItems.add(closeButton);
		panelWidth = 160;
		panelHeight = 120;
		panelX = Screen.centerX - panelWidth / 2;
		panelY = Screen.centerY - panelHeight / 2;
		anchorX = 27;
		slotPositions = new int[EquipLayout.slotCount][];
		// Even slots form the left column and odd slots the right, two per row and anchorX apart;
		// with panelWidth 160 the right column is offset by 53 * 2 + 2 = 108 px, and slot 0 sits
		// at panelX + 13, panelY + 7.
		int baseY = panelY + anchorX - 7;
		int baseX = panelX + panelWidth / 6 - anchorX / 2;
		for(int i = 0; i < slotPositions.length; i++)
		{
			slotPositions[i] = new int[2];
			if(i == 8)
			{
				// Slots 8 and 9 share row 4 but are lifted by anchorX - anchorX / 4 = 21 px and
				// pulled inward by 33 px, ending at baseX + 33 and baseX + 75.
				slotPositions[i][0] = (baseX + i % 2 * (((panelWidth / 3) << 1) + 2)) + (anchorX * 5) / 4;
				slotPositions[i][1] = (baseY - anchorX / 2 + (i / 2) * anchorX) - anchorX + anchorX / 4;
			} else
			if(i == 9)
			{
				slotPositions[i][0] = (baseX + i % 2 * (((panelWidth / 3) << 1) + 2)) - (anchorX * 5) / 4;
				slotPositions[i][1] = (baseY - anchorX / 2 + (i / 2) * anchorX) - anchorX + anchorX / 4;
			} else
			{
				slotPositions[i][0] = baseX + i % 2 * (((panelWidth / 3) << 1) + 2);
				slotPositions[i][1] = baseY - anchorX / 2 + (i / 2) * anchorX;
			}
		}

		// On pointer devices nothing starts selected and close sits in the title bar; otherwise
		// the panel grows 10 px to fit close at the bottom, and the tooltip source is loaded for
		// the current selectedIndex.
		if(MainCanvas.hasPointerEvents)
		{
			selectedIndex = -1;
			closeButton.setLayout(panelX + targetWidth / 2 + titleWidth / 2, panelY - 20 + 8, MenuPanel.labelFont, "");
		} else
		{
			panelHeight += 10;
			closeButton.setLayout(panelX + targetWidth / 2, panelY + panelHeight - UiButton.defaultHeight / 4, null, closeButton.label);
			closeButton.hovered = true;
			tipShown = false;
			selectedSkill = (ItemInfo)skillBook.screen.get((new StringBuffer()).append(selectedIndex).toString());
		}
	}

	public final void handleCommand(int op, int subIndex)
	{
		switch(op)
		{
		case 1: // '\001'
			MainCanvas.clearScreens();
			break;
		}
		super.handleCommand(op, subIndex);
	}

	public final void paint(Graphics2 g)
	{
		MainCanvas.transformCanvas(g);
		int y = panelY + 4;
		int x = panelX + panelWidth / 2;
		drawPanelFrame(g, panelX - 7, panelY - 32, targetWidth + 10, panelHeight + 44, targetWidth + 10);
		g.setColor(-805042);
		g.fillRoundRect(panelX + panelWidth / 2 - titleWidth / 2, panelY - 20, titleWidth, 16, 4, 4);
		Draw.drawTitle(g, skillBook.displayName, panelX + targetWidth / 2, panelY - 18, 2, 6, 5);
		g.setClip(Screen.centerX - targetWidth / 2, panelY, targetWidth, panelHeight);
		y += 2;
		g.drawImage(BattleView.hudFrameCorner, x - 47 + 7, y, 0);
		BattleView.drawBar(g, (byte)1, skillBook.savedExp, skillBook.totalExp, x - 47 + 18, y, 0, 9, 66, 0, false, 0, false);
		y += 11;
		BattleView.drawBar(g, (byte)2, skillBook.savedLevel, skillBook.nextLevel, x - 47 + 18, y, 0, 9, 66, 0, false, 0, false);
		y += 9;
		// maxHp is shown in tenths, so 57 reads "+ 5,7%".
		TextRenderer.defaultFont.drawString(g, (new StringBuffer("Lv.")).append(skillBook.levelNumber).append(" + ").append(skillBook.maxHp / 10).append(",").append(skillBook.maxHp % 10).append("%").toString(), x - 47 + 18, y, 0);
		y += 10;
		g.setColor(-15519213);
		g.fillRect(x - 47 + 18, y, 65, 2);
		if(skillBook.maxHp > 0)
		{
			// The strip length is maxHp / 10 * 70 / 100, so 57 gives 5 * 70 / 100 = 3 px; the loop
			// after it draws four white ticks 13 px apart.
			int len = skillBook.maxHp / 10 * 70 / 100;
			g.setColor(-13263058);
			g.fillRect(x - 47 + 18, y, len, 2);
		}
		for(int k = 1; k < 5; k++)
		{
			g.setColor(-1);
			g.fillRect(x - 47 + 18 + k * 13, y, 1, 2);
		}

		for(int k = 0; k < EquipLayout.slotCount; k++)
		{
			// Only slots 0 to 7 get a frame; slots 8 and 9 show just their item.
			if(k < 8)
				Draw.drawPanel(g, slotPositions[k][0] - 1, slotPositions[k][1] - 1, anchorX - 2, anchorX - 2, (byte)0, 3);
			ItemInfo item;
			if((item = (ItemInfo)skillBook.screen.get((new StringBuffer()).append(k).toString())) != null)
			{
				item.drawSprite(g, slotPositions[k][0] + anchorX / 2 - 1, slotPositions[k][1] + anchorX / 2 - 1, anchorX - 3);
				item.drawSelected(g, slotPositions[k][0] + anchorX / 2 - 1, slotPositions[k][1] + anchorX / 2 - 1, anchorX, 1);
			}
			if(selectedIndex == k)
			{
				g.setColor(-1);
				g.drawRect(slotPositions[k][0], slotPositions[k][1], anchorX - 4, anchorX - 4);
				g.drawRect(slotPositions[k][0] + 1, slotPositions[k][1] + 1, anchorX - 6, anchorX - 6);
			}
		}

		y += 50;
		skillBook.drawAnimatedBody(g, panelX + panelWidth / 2, y, 0);
		MainCanvas.transformCanvas(g);
		if(menuItems != null)
		{
			for(int i = 0; i < menuItems.size(); i++)
			{
				UiButton uiButton;
				(uiButton = (UiButton)menuItems.elementAt(i)).render(g, uiButton.posX, uiButton.posY);
			}

		}
		if(tipShown && selectedSkill != null)
			MenuPanel.drawEntryBox(g, selectedSkill, null, (byte)0, tipX, tipY, selectedSkill.lineWidth, selectedSkill.contentHeight, false);
	}

	public final void update()
	{
		// animTicks is never reset in this class, so only the first tooltip waits ten updates;
		// later ones open on the next update.
		if(selectedSkill != null && !tipShown && ++animTicks >= 10)
		{
			tipShown = true;
			ItemInfo imageResource = selectedSkill;
			// selectedSkill is set only together with a valid selectedIndex, which keeps this
			// array lookup in range.
			int baseX = slotPositions[selectedIndex][0] + anchorX / 2;
			int baseY = slotPositions[selectedIndex][1] + anchorX;
			tipX = baseX;
			tipY = baseY;
			ItemInfo imageResource2 = imageResource;
			SkillPanel spellRepairPanel = this;
			int width = 100;
			int height = 40;
			if(imageResource2 != null)
			{
				width = imageResource2.lineWidth;
				height = imageResource2.contentHeight;
			}
			// keep the tooltip inside the screen margins
			spellRepairPanel.tipX = tipX - width / 2;
			// A 100-wide tip anchored at x 230 on a 240-wide screen starts at 180, then is pulled
			// back to 240 - 100 - 8 = 132.
			if(spellRepairPanel.tipX + width > Screen.width - 8)
				spellRepairPanel.tipX = Screen.width - width - 8;
			if(spellRepairPanel.tipX < 8)
				spellRepairPanel.tipX = 8;
			spellRepairPanel.tipY = tipY;
			// The bottom margin also reserves MainCanvas.lineHeightBase.
			if(spellRepairPanel.tipY + height > Screen.height - MainCanvas.lineHeightBase - 8)
				spellRepairPanel.tipY = Screen.height - MainCanvas.lineHeightBase - height - 8;
			if(spellRepairPanel.tipY < 8)
				spellRepairPanel.tipY = 8;
		}
		super.update();
	}

	public final void handleInput()
	{
		boolean idxChanged = false;
		int lastHeight = selectedIndex;
		// From no selection, any direction key starts at slot 0.
		if(selectedIndex == -1 && (MainCanvas.isActionHeld(0) || MainCanvas.isActionHeld(2) || MainCanvas.isActionHeld(1) || MainCanvas.isActionHeld(3)))
		{
			selectedIndex = 0;
			MainCanvas.clearKeyPressed();
			idxChanged = true;
		}
		if(MainCanvas.isActionHeld(0))
		{
			selectedIndex--;
			MainCanvas.clearActionKeys(0);
			idxChanged = true;
		} else
		if(MainCanvas.isActionHeld(2))
		{
			selectedIndex++;
			MainCanvas.clearActionKeys(2);
			idxChanged = true;
		} else
		if(MainCanvas.isActionHeld(1))
		{
			// Up and down move one row (two slots) and only when the result stays in range; left
			// and right move one slot and may leave the range, which is handled below.
			if(selectedIndex >= 2)
				selectedIndex -= 2;
			MainCanvas.clearActionKeys(1);
			idxChanged = true;
		} else
		if(MainCanvas.isActionHeld(3))
		{
			if(selectedIndex < EquipLayout.slotCount - 2)
				selectedIndex += 2;
			MainCanvas.clearActionKeys(3);
			idxChanged = true;
		}
		if(idxChanged)
		{
			// slots 8 and 9 stand in for each other; an empty one is skipped
			if(selectedIndex == 8)
			{
				ItemInfo imageResource;
				if((imageResource = (ItemInfo)skillBook.screen.get((new StringBuffer()).append(selectedIndex).toString())) == null)
				{
					if((imageResource = (ItemInfo)skillBook.screen.get("9")) == null)
					{
						// When both slots are empty the previous index is restored, and the early
						// return skips super.handleInput for this update.
						selectedIndex = lastHeight;
						return;
					}
					selectedIndex = 9;
				}
			} else
			if(selectedIndex == 9)
			{
				ItemInfo imageResource;
				if((imageResource = (ItemInfo)skillBook.screen.get((new StringBuffer()).append(selectedIndex).toString())) == null)
				{
					if((imageResource = (ItemInfo)skillBook.screen.get("8")) == null)
					{
						selectedIndex = lastHeight;
						return;
					}
					selectedIndex = 8;
				}
			}
			if(selectedIndex >= 0 && selectedIndex < EquipLayout.slotCount)
			{
				if(lastHeight != selectedIndex)
				{
					tipShown = false;
					selectedSkill = (ItemInfo)skillBook.screen.get((new StringBuffer()).append(selectedIndex).toString());
				}
			} else
			{
				// Leaving the range clears the selection, so pressing left on slot 0 gives -1.
				selectedIndex = -1;
				tipShown = false;
				selectedSkill = null;
			}
		}
		super.handleInput();
	}

	public final void updateItems()
	{
		if(menuItems != null)
		{
			for(int i = 0; i < menuItems.size(); i++)
			{
				UiButton uiButton;
				(uiButton = (UiButton)menuItems.elementAt(i)).updateHover();
			}

		}
		if(MainCanvas.pointerClickFlag)
		{
			boolean flag = true;
			for(int i = 0; i < EquipLayout.slotCount; i++)
			{
				if(i == 8 || i == 9)
				{
					ItemInfo item;
					// Slots 8 and 9 are checked in GameScene.playerEntity, not skillBook. A tap
					// that misses slots 0 to 7 reaches this check; if either slot is empty the
					// click is consumed, the scan ends and the selection is cleared.
					if((item = (ItemInfo)GameScene.playerEntity.screen.get((new StringBuffer()).append(i).toString())) == null)
					{
						MainCanvas.pointerClickFlag = false;
						break;
					}
				}
				// Hit boxes start 2 px up and left of the slot and are anchorX px square.
				if(MainCanvas.isRectClicked(slotPositions[i][0] - 2, slotPositions[i][1] - 2, anchorX, anchorX))
				{
					flag = false;
					if(i != selectedIndex)
					{
						selectedIndex = i;
						selectedSkill = (ItemInfo)skillBook.screen.get((new StringBuffer()).append(selectedIndex).toString());
						tipShown = false;
					}
					MainCanvas.pointerClickFlag = false;
					break;
				}
			}

			if(flag)
			{
				// A click that hits no slot clears the selection and the tooltip.
				selectedSkill = null;
				tipShown = false;
				selectedIndex = -1;
			}
		}
		super.updateItems();
	}
}
