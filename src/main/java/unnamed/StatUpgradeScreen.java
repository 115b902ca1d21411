/*
 * Dialog with three rows: attack and defense levels that keys step from 0 to 90 in tens, and a
 * two-way mode toggle, all kept in statics so they outlast the dialog. anchorY is the selected row
 * and anchorX is the row height used by both paint and the hit tests. closeDialog lays the panel
 * out with one confirm button. That button's command 4 sets allowSpecial, starts closing and calls
 * Storage.refresh, after which update only shrinks the panel. Pointer presses set a bar directly
 * from the press position.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;

public final class StatUpgradeScreen extends MessageDialog
{

	/**
	 * Both levels start at 30 and mode at 0 when the class loads; clears sets all three to 0.
	 */
	public static int defenseLevel;
	public static int attackLevel;
	public static int mode;

    static {
	 Static.regClass(7);
	 cinitclone ();
	 }
	public static void cinitclone() {
		defenseLevel = 30;
		attackLevel = 30;
		mode = 0;
	}
	public final void handleCommand(int i, int j)
	{
		switch (i)
		{
		// Command 4 comes from the confirm button built in closeDialog.
		case 4:
			PlayerUnit.allowSpecial = true;
			closing = true;
			Storage.refresh();
			break;

		default:
			return;
		}
	}

	public final void closeDialog()
	{
		textFont = com.dorverio.onepiece.TextRenderer.dialogFont;
		reset();
		menuItems = new com.dorverio.onepiece.ObjectList();
		UiButton button = new UiButton(Strings.confirmLabel, 4, this);
		menuItems.addElement(button);
		middleSoftKey = button;
		panelWidth = 160;
		targetWidth = panelWidth;
		// paint draws and clips to currentWidth, so the panel starts as a 5-pixel strip.
		currentWidth = 5;
		// anchorX serves as the row height: paint and handlePointer step down by it for each row.
		anchorX = 28;
		panelHeight = 160;
		panelX = com.dorverio.onepiece.Screen.centerX - panelWidth / 2;
		panelY = com.dorverio.onepiece.Screen.centerY - panelHeight / 2 - 5;
		layoutButtons(-2, false);
	}

	public final void paint(Graphics2 graphics2)
	{
		MainCanvas.transformCanvas(graphics2);
		int i = panelY;
		int j = panelX + 30;
		// Clipping to the current width hides anything outside the strip while its width changes.
		Draw.drawPanel(graphics2, com.dorverio.onepiece.Screen.centerX - currentWidth / 2, i, currentWidth, panelHeight);
		graphics2.setClip(com.dorverio.onepiece.Screen.centerX - currentWidth / 2, 0, currentWidth, com.dorverio.onepiece.Screen.height);
		i += 12;
		graphics2.setColor(-805042);
		graphics2.fillRoundRect(panelX + 10, i, panelWidth - 20, 16, 4, 4);
		i += 3;
		Draw.drawTitle(graphics2, Strings.statDialogTitle, panelX + panelWidth / 2, i, 2, 6, 5);
		i += anchorX;
		if (MainCanvas.canUsePointer())
		{
			// highlight the selected row
			graphics2.setColor(-2458);
			// The band moves down one row height per anchorY step; with a row height of 28, row 2
			// sits 56 pixels below row 0.
			graphics2.fillRect(j - anchorX / 2 + margin / 2, i - anchorX / 4 - 1 + anchorY * anchorX, 100 + anchorX - margin / 2, anchorX);
		}
		graphics2.drawRegion(BattleView.hudFrameCorner, 0, 0, 10, 10, 0, j + 4, i + 6, 3);
		BattleView.drawBar(graphics2, (byte)1, attackLevel * 10, 100, j + 10, i, 0, 12, 90, 1, false, 0, false);
		i += anchorX;
		graphics2.drawRegion(BattleView.hudFrameCorner, 0, 10, 10, 10, 0, j + 4, i + 6, 3);
		BattleView.drawBar(graphics2, (byte)2, defenseLevel * 10, 100, j + 10, i, 0, 12, 90, 1, false, 0, false);
		i += anchorX;
		com.dorverio.onepiece.TextRenderer.captionFont.drawString(graphics2, Strings.modeLabel, j, i, 0);
		// The toggle marker sits at j+55 for mode 0 and j+85 for mode 1, over the two animation
		// frames drawn next.
		graphics2.drawImage(Draw.toggleImage, j + 55 + 30 * mode, i + 6, 3);
		extraAnim.drawFrame(0, j + 55, i + 6, 0, 3, graphics2);
		extraAnim.drawFrame(1, j + 85, i + 6, 0, 3, graphics2);
		drawHint(graphics2);
		if (menuItems != null)
		{
			for (int l = 0; l < menuItems.size(); l++)
			{
				UiButton button = (UiButton)menuItems.elementAt(l);
				button.render(graphics2, button.posX, button.posY);
			}

			return;
		}
	}

	public final void update()
	{
		tickHint();
		// Once closing starts, only shrink runs, so no input is read. Key input runs only when
		// canUsePointer is true, while handlePointer runs every frame.
		if (closing)
		{
			shrink();
			return;
		}
		expand();
		if (MainCanvas.canUsePointer())
			handleInput();
		handlePointer();
	}

	/**
	 * Handles only one action per frame, checked in the order up, down, action 0, action 2, then
	 * key 5; each handled key is cleared.
	 */
	public final void handleInput()
	{
		if (MainCanvas.isActionHeld(1))
		{
			// anchorY stays between 0 and 2, one value per row.
			if (anchorY > 0)
				anchorY--;
			MainCanvas.clearActionKeys(1);
		} else
		if (MainCanvas.isActionHeld(3))
		{
			if (anchorY < 2)
				anchorY++;
			MainCanvas.clearActionKeys(3);
		} else
		if (MainCanvas.isActionHeld(0))
		{
			adjustValue(-1);
			MainCanvas.clearActionKeys(0);
		} else
		if (MainCanvas.isActionHeld(2))
		{
			adjustValue(1);
			MainCanvas.clearActionKeys(2);
		} else
		if (MainCanvas.keyPressedFlags[5])
		{
			MainCanvas.clearKeyPressedAt(5);
			// Key 5 activates the menu button at selectedIndex, if that button exists.
			if (menuItems != null && selectedIndex < menuItems.size())
				((UiButton)menuItems.elementAt(selectedIndex)).activate();
		}
		refreshLayout();
	}

	/**
	 * Rows 0 and 1 move by 10 per step and are clamped to 0..90; for example, 90 plus one step
	 * gives 100, which is cut back to 90. Row 2 toggles mode whatever the sign, and its hint is
	 * statHints[2 + mode].
	 */
	private void adjustValue(int i)
	{
		if (anchorY == 0)
		{
			if ((attackLevel += i * 10) > 90)
				attackLevel = 90;
			if (attackLevel < 0)
				attackLevel = 0;
			setHint((new StringBuffer(String.valueOf(Strings.statHints[0]))).append(attackLevel).append("%").toString());
		} else
		if (anchorY == 1)
		{
			if ((defenseLevel += i * 10) > 90)
				defenseLevel = 90;
			if (defenseLevel < 0)
				defenseLevel = 0;
			setHint((new StringBuffer(String.valueOf(Strings.statHints[1]))).append(defenseLevel).append("%").toString());
		} else
		if (anchorY == 2)
		{
			mode++;
			if (mode > 1)
				mode = 0;
			setHint(Strings.statHints[2 + mode]);
		}
	}

	public final void handlePointer()
	{
		int i = panelY;
		int j = panelX + 30;
		// Top of the attack bar hit area: 15 plus one row minus a quarter row below panelY. With a
		// row height of 28 that is 36, a quarter row above where paint draws the bar at 43.
		i += 15 + anchorX - anchorX / 4;
		if (MainCanvas.wasDownInRect(j + 10, i, 90, anchorX))
		{
			if (MainCanvas.touchEnabled || MainCanvas.pointerDragging)
			{
				int l;
				// Each 9 pixels past the bar start counts as 10 levels, rounded by adding 5 first.
				// For example, a press 40 pixels in gives (40+5)/9 = 5, so 50, and the result then
				// passes through Draw.clamp with 90.
				attackLevel = Draw.clamp(l = ((MainCanvas.pointerX - (j + 10)) + 5) / 9 * 10, 90, false);
				setHint((new StringBuffer(String.valueOf(Strings.statHints[0]))).append(attackLevel).append("%").toString());
			}
		} else
		if (MainCanvas.wasDownInRect(j + 10, i + anchorX, 90, anchorX))
		{
			// The defense bar hit area sits one row below the attack bar's and uses the same
			// position mapping.
			if (MainCanvas.touchEnabled || MainCanvas.pointerDragging)
			{
				int k;
				defenseLevel = Draw.clamp(k = ((MainCanvas.pointerX - (j + 10)) + 5) / 9 * 10, 90, false);
				setHint((new StringBuffer(String.valueOf(Strings.statHints[1]))).append(defenseLevel).append("%").toString());
			}
		} else
		if (MainCanvas.pointInRect((j + 55) - 15, i + (anchorX << 1), 60, anchorX) && MainCanvas.pointerClickFlag)
		{
			// The toggle hit area is 60 wide and centred on j+70. Presses left of j+70 pick mode 0
			// and the rest pick mode 1, and the click flag is cleared so the tap is consumed.
			if (MainCanvas.pointerX < j + 55 + 15)
				mode = 0;
			else
				mode = 1;
			MainCanvas.pointerClickFlag = false;
			setHint(Strings.statHints[2 + mode]);
		}
		super.refreshLayout();
	}

	/**
	 * Unlike cinitclone, sets both levels to 0 rather than 30.
	 */
	public static void clears()
	{
		defenseLevel = 0;
		attackLevel = 0;
		mode = 0;
	}
}
