package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

/**
 * Shows a CombatEntity's slots, bars and sprite. height holds the selected slot, or -1 for none.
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
		if(skillBook == null)
			return;
		items.clear();
		focusItem = new UiButton(Strings.closeText, 1, this);
		items.add(focusItem);
		panelWidth = 160;
		panelHeight = 120;
		panelX = Screen.centerX - panelWidth / 2;
		panelY = Screen.centerY - panelHeight / 2;
		width = 27;
		// Slots sit in two columns: even indices left, odd right, row i / 2. The columns are 2 *
		// (160 / 3) + 2 = 108 px apart. Slots 8 and 9 share row 4 but move 33 px inward and 21 px
		// up.
		slotPositions = new int[EquipLayout.slotCount][];
		int baseY = panelY + width - 7;
		int baseX = panelX + panelWidth / 6 - width / 2;
		for(int i = 0; i < slotPositions.length; i++)
		{
			slotPositions[i] = new int[2];
			if(i == 8)
			{
				slotPositions[i][0] = (baseX + i % 2 * (((panelWidth / 3) << 1) + 2)) + (width * 5) / 4;
				slotPositions[i][1] = (baseY - width / 2 + (i / 2) * width) - width + width / 4;
			} else
			if(i == 9)
			{
				slotPositions[i][0] = (baseX + i % 2 * (((panelWidth / 3) << 1) + 2)) - (width * 5) / 4;
				slotPositions[i][1] = (baseY - width / 2 + (i / 2) * width) - width + width / 4;
			} else
			{
				slotPositions[i][0] = baseX + i % 2 * (((panelWidth / 3) << 1) + 2);
				slotPositions[i][1] = baseY - width / 2 + (i / 2) * width;
			}
		}

		if(MainCanvas.hasPointerEvents)
		{
			height = -1;
			focusItem.setLayout(panelX + maxWidth / 2 + titleWidth / 2, panelY - 20 + 8, MenuPanel.labelFont, "");
		} else
		{
			// Without a pointer, the panel grows 10 px and the close button sits at its bottom
			// edge.
			panelHeight += 10;
			focusItem.setLayout(panelX + maxWidth / 2, panelY + panelHeight - UiButton.defaultHeight / 4, null, focusItem.label);
			focusItem.hovered = true;
			tipShown = false;
			selectedSkill = (ItemInfo)skillBook.screen.get((new StringBuffer()).append(height).toString());
		}
	}

	public final void handleCommand(int op, int subIndex)
	{
		switch(op)
		{
		case 1: // '\001'
			MainCanvas.closeScreen();
			break;
		}
		super.handleCommand(op, subIndex);
	}

	public final void render(Graphics2 g)
	{
		MainCanvas.transformCanvas(g);
		int y = panelY + 4;
		int x = panelX + panelWidth / 2;
		drawPanelFrame(g, panelX - 7, panelY - 32, maxWidth + 10, panelHeight + 44, maxWidth + 10);
		g.setColor(-805042);
		g.fillRoundRect(panelX + panelWidth / 2 - titleWidth / 2, panelY - 20, titleWidth, 16, 4, 4);
		Draw.drawStyledText(g, skillBook.displayName, panelX + maxWidth / 2, panelY - 18, 2, 6, 5);
		g.setClip(Screen.centerX - maxWidth / 2, panelY, maxWidth, panelHeight);
		y += 2;
		g.drawImage(BattleView.hudFrameCorner, x - 47 + 7, y, 0);
		BattleView.drawBar(g, (byte)1, skillBook.savedExp, skillBook.totalExp, x - 47 + 18, y, 0, 9, 66, 0, false, 0, false);
		y += 11;
		BattleView.drawBar(g, (byte)2, skillBook.savedLevel, skillBook.nextLevel, x - 47 + 18, y, 0, 9, 66, 0, false, 0, false);
		y += 9;
		// maxHp is shown in tenths. For example, 57 reads "+ 5,7%".
		TextRenderer.defaultFont.drawString(g, (new StringBuffer("Lv.")).append(skillBook.levelNumber).append(" + ").append(skillBook.maxHp / 10).append(",").append(skillBook.maxHp % 10).append("%").toString(), x - 47 + 18, y, 0);
		y += 10;
		g.setColor(-15519213);
		g.fillRect(x - 47 + 18, y, 65, 2);
		if(skillBook.maxHp > 0)
		{
			// Uses whole tenths only. For example, 57 gives 5 * 70 / 100 = 3 px. The four white
			// ticks sit every 13 px.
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
			// Only slots below 8 get a frame. Slots 8 and 9 show only when filled.
			if(k < 8)
				Draw.drawCellBox(g, slotPositions[k][0] - 1, slotPositions[k][1] - 1, width - 2, width - 2, (byte)0, 3);
			ItemInfo item;
			if((item = (ItemInfo)skillBook.screen.get((new StringBuffer()).append(k).toString())) != null)
			{
				item.drawSprite(g, slotPositions[k][0] + width / 2 - 1, slotPositions[k][1] + width / 2 - 1, width - 3);
				item.drawSelected(g, slotPositions[k][0] + width / 2 - 1, slotPositions[k][1] + width / 2 - 1, width, 1);
			}
			if(height == k)
			{
				g.setColor(-1);
				g.drawRect(slotPositions[k][0], slotPositions[k][1], width - 4, width - 4);
				g.drawRect(slotPositions[k][0] + 1, slotPositions[k][1] + 1, width - 6, width - 6);
			}
		}

		y += 50;
		skillBook.drawAnim(g, panelX + panelWidth / 2, y, 0);
		MainCanvas.transformCanvas(g);
		if(items != null)
		{
			for(int i = 0; i < items.size(); i++)
			{
				UiButton uiButton;
				(uiButton = (UiButton)items.elementAt(i)).render(g, uiButton.posX, uiButton.posY);
			}

		}
		if(tipShown && selectedSkill != null)
			MenuPanel.drawEntryBox(g, selectedSkill, null, (byte)0, tipX, tipY, selectedSkill.lineWidth, selectedSkill.contentHeight, false);
	}

	public final void update()
	{
		// The tooltip opens once animTicks reaches 10 with a slot selected.
		if(selectedSkill != null && !tipShown && ++animTicks >= 10)
		{
			tipShown = true;
			ItemInfo imageResource = selectedSkill;
			int baseX = slotPositions[height][0] + width / 2;
			int baseY = slotPositions[height][1] + width;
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
			// For example, with a 100 px tooltip at base x 220 on a 240 px screen, 170 + 100 >
			// 232, so x becomes 132.
			if(spellRepairPanel.tipX + width > Screen.width - 8)
				spellRepairPanel.tipX = Screen.width - width - 8;
			if(spellRepairPanel.tipX < 8)
				spellRepairPanel.tipX = 8;
			spellRepairPanel.tipY = tipY;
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
		int lastHeight = height;
		if(height == -1 && (MainCanvas.isActionHeld(0) || MainCanvas.isActionHeld(2) || MainCanvas.isActionHeld(1) || MainCanvas.isActionHeld(3)))
		{
			height = 0;
			MainCanvas.clearKeyPressed();
			idxChanged = true;
		}
		if(MainCanvas.isActionHeld(0))
		{
			height--;
			MainCanvas.clearActionKeys(0);
			idxChanged = true;
		} else
		if(MainCanvas.isActionHeld(2))
		{
			height++;
			MainCanvas.clearActionKeys(2);
			idxChanged = true;
		} else
		if(MainCanvas.isActionHeld(1))
		{
			// Up and down move one row (two slots) only if the result stays in range. Left and
			// right move by one and may leave the range, which clears the selection.
			if(height >= 2)
				height -= 2;
			MainCanvas.clearActionKeys(1);
			idxChanged = true;
		} else
		if(MainCanvas.isActionHeld(3))
		{
			if(height < EquipLayout.slotCount - 2)
				height += 2;
			MainCanvas.clearActionKeys(3);
			idxChanged = true;
		}
		if(idxChanged)
		{
			// slots 8 and 9 stand in for each other; an empty one is skipped
			if(height == 8)
			{
				ItemInfo imageResource;
				if((imageResource = (ItemInfo)skillBook.screen.get((new StringBuffer()).append(height).toString())) == null)
				{
					if((imageResource = (ItemInfo)skillBook.screen.get("9")) == null)
					{
						height = lastHeight;
						return;
					}
					height = 9;
				}
			} else
			if(height == 9)
			{
				ItemInfo imageResource;
				if((imageResource = (ItemInfo)skillBook.screen.get((new StringBuffer()).append(height).toString())) == null)
				{
					if((imageResource = (ItemInfo)skillBook.screen.get("8")) == null)
					{
						height = lastHeight;
						return;
					}
					height = 8;
				}
			}
			// An out-of-range index clears both the selection and the tooltip.
			if(height >= 0 && height < EquipLayout.slotCount)
			{
				if(lastHeight != height)
				{
					tipShown = false;
					selectedSkill = (ItemInfo)skillBook.screen.get((new StringBuffer()).append(height).toString());
				}
			} else
			{
				height = -1;
				tipShown = false;
				selectedSkill = null;
			}
		}
		super.handleInput();
	}

	public final void updateItems()
	{
		if(items != null)
		{
			for(int i = 0; i < items.size(); i++)
			{
				UiButton uiButton;
				(uiButton = (UiButton)items.elementAt(i)).updateHover();
			}

		}
		// A click on a slot selects it, and a click elsewhere clears the selection. The scan stops
		// at slot 8 or 9 when the player's own slot there is empty, which consumes the click and
		// clears the selection.
		if(MainCanvas.pointerClickFlag)
		{
			boolean flag = true;
			for(int i = 0; i < EquipLayout.slotCount; i++)
			{
				if(i == 8 || i == 9)
				{
					ItemInfo item;
					if((item = (ItemInfo)GameSession.player.screen.get((new StringBuffer()).append(i).toString())) == null)
					{
						MainCanvas.pointerClickFlag = false;
						break;
					}
				}
				// Hit boxes start 2 px up and left of the slot and are width px square.
				if(MainCanvas.wasPointerClickedIn(slotPositions[i][0] - 2, slotPositions[i][1] - 2, width, width))
				{
					flag = false;
					if(i != height)
					{
						height = i;
						selectedSkill = (ItemInfo)skillBook.screen.get((new StringBuffer()).append(height).toString());
						tipShown = false;
					}
					MainCanvas.pointerClickFlag = false;
					break;
				}
			}

			if(flag)
			{
				selectedSkill = null;
				tipShown = false;
				height = -1;
			}
		}
		super.updateItems();
	}
}
