/*
 * Modal grid dialog that shows one numbered box per entry of a state array and sends the chosen
 * index to the server. setup must run before paint or update. It sizes the grid to at most five
 * columns, caps the visible height at 140 pixels with a scroll range for the rest, and wires the
 * select and close buttons. handleInput moves the selection with keys, updateItems maps the
 * pointer position to a cell, and the select command (op 0) sends the index and clears the
 * screens.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

/**
 * Grid of numbered slots. selectedIndex holds the selected slot index, or -1 for none.
 */
public final class ItemSlotPanel extends MessageDialog
{

	private byte slotStates[];
	private int columns;
	private int cellHeight;
	private int iconSize;
	private int titleWidth;
	private UiButton selectButton;
	private int highlightTimer;
	private int width;
	public final void setup(byte slotStates[])
	{
		this.slotStates = slotStates;
		textFont = TextRenderer.defaultFont;
		reset();
		currentWidth = 5;
		width = 30;
		cellHeight = 30;
		iconSize = 24;
		titleWidth = 120;
		columns = 5;
		// With fewer than five slots the row shrinks, so three slots give a 90-pixel-wide panel;
		// an empty array leaves columns at zero, and the row division below throws.
		if(columns > slotStates.length)
			columns = slotStates.length;
		scroll = new ScrollPhysics(panelX, panelY, panelWidth, panelHeight, 0, 0, 0, true);
		panelWidth = columns * width;
		if(titleWidth > panelWidth - 20)
			titleWidth = panelWidth - 20;
		targetWidth = panelWidth;
		panelX = Screen.centerX - panelWidth / 2;
		// Rows round up: 12 slots in 5 columns give (11 / 5 + 1) = 3 rows, which is 90 pixels.
		panelHeight = ((slotStates.length - 1) / columns + 1) * cellHeight;
		selectButton = new UiButton(Strings.selectText, 0, this);
		closeButton = new UiButton(Strings.closeText, 1, this);
		// A taller grid is clipped to 140 pixels and the scroll range covers the excess; 8 rows
		// (240 px) scroll by 100.
		if(panelHeight > 140)
		{
			int k = panelHeight;
			panelHeight = 140;
			panelY = Screen.centerY - panelHeight / 2 - 5;
			scroll = new ScrollPhysics(panelX, panelY, panelWidth, 140, 0, 0, k - 140, true);
		} else
		{
			panelY = Screen.centerY - panelHeight / 2 - 5;
		}
		// Without pointer events, close and select sit on the soft keys; with them, the close
		// button is placed at the right end of the title bar.
		if(!MainCanvas.hasPointerEvents)
		{
			leftSoftKey = closeButton;
			rightSoftKey = selectButton;
		} else
		{
			if(MainCanvas.canUsePointer())
				selectedIndex = 0;
			else
				selectedIndex = -1;
			closeButton.setLayout(panelX + targetWidth / 2 + titleWidth / 2, panelY - 20 + 8, MenuPanel.labelFont, "");
		}
		savedSelected = closeButton;
		savedLeft = selectButton;
		MainCanvas.pointerClickFlag = false;
	}

	public ItemSlotPanel()
	{
		columns = 0;
		highlightTimer = 0;
	}

	public final void handleCommand(int op, int subIndex)
	{
		switch(op)
		{
		case 0: // '\0'
			// The index is sent only when it lies inside the grid, so a -1 left by a pointer
			// session sends nothing and the dialog stays open.
			if(selectedIndex >= 0 && selectedIndex < slotStates.length)
			{
				PacketSender.getInstance().sendDialogOption((byte)0, (byte)selectedIndex);
				MainCanvas.clearScreens();
			}
			break;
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
		int x = panelX + 4;
		Draw.drawPanel(g, panelX - 5, panelY - 32, targetWidth + 10, panelHeight + 44);
		g.setColor(-805042);
		g.fillRoundRect(panelX + targetWidth / 2 - titleWidth / 2, panelY - 20, titleWidth, 16, 4, 4);
		Draw.drawTitle(g, Strings.slotPanelTitle, panelX + targetWidth / 2, panelY - 18, 2, 6, 5);
		g.setClip(Screen.centerX - targetWidth / 2, panelY, targetWidth, panelHeight);
		// Shifting by the scroll displayPosition moves the rows inside the clip set just above.
		g.translate(0, -scroll.displayPosition);
		for(int slot = 0; slot < slotStates.length; slot++)
		{
			// Slot n is drawn at column n % columns and row n / columns with the label n + 1; its
			// style argument is 3 for state 1, 6 for state 2 and 1 for any other state.
			Draw.drawSlotBox(g, x + slot % columns * width, y + slot / columns * cellHeight, iconSize, iconSize, selectedIndex != slot ? 0 : 1);
			Draw.drawTitle(g, (new StringBuffer()).append(slot + 1).toString(), x + slot % columns * width + iconSize / 2, y + slot / columns * cellHeight + MainCanvas.lineSpacing / 2, 2, slotStates[slot] != 1 ? slotStates[slot] != 2 ? 1 : 6 : 3, 7);
		}

		MainCanvas.transformCanvas(g);
		paintControls(g);
		if(MainCanvas.hasPointerEvents)
			closeButton.render(g, closeButton.posX, closeButton.posY);
	}

	public final void update()
	{
		scroll.animate();
		handleInput();
		updateItems();
		// updateItems sets the timer to 10 on every update while the pointer is over a cell, so on
		// pointer devices the selection clears roughly ten updates after the pointer leaves the
		// cells.
		if(highlightTimer > 0)
		{
			highlightTimer--;
			if(MainCanvas.hasPointerEvents && highlightTimer == 0)
				selectedIndex = -1;
		}
	}

	public final void handleInput()
	{
		boolean idxChanged = false;
		if(MainCanvas.isActionHeld(2))
		{
			selectedIndex++;
			MainCanvas.clearActionKeys(2);
			idxChanged = true;
		} else
		if(MainCanvas.isActionHeld(0))
		{
			selectedIndex--;
			MainCanvas.clearActionKeys(0);
			idxChanged = true;
		} else
		if(MainCanvas.isActionHeld(3))
		{
			selectedIndex += columns;
			MainCanvas.clearActionKeys(3);
			idxChanged = true;
		} else
		if(MainCanvas.isActionHeld(1))
		{
			selectedIndex -= columns;
			MainCanvas.clearActionKeys(1);
			idxChanged = true;
		} else
		if(MainCanvas.keyPressedFlags[5])
		{
			selectButton.activate();
			MainCanvas.clearKeyPressedAt(5);
		}
		if(idxChanged)
		{
			// Draw.clamp receives slotStates.length - 1 as the upper bound, and the scroll then
			// centres the selected row; index 12 in 5 columns is row 2, giving position 60 -
			// panelHeight / 2.
			selectedIndex = Draw.clamp(selectedIndex, slotStates.length - 1, true);
			scroll.setPosition(selectedIndex / columns * cellHeight - panelHeight / 2);
		}
		super.handleInput();
	}

	public final void updateItems()
	{
		closeButton.updateHover();
		int key;
		// A touch maps to a cell as the x offset divided by width, plus the scrolled row times
		// columns; a pointer 65 px right and 40 px down with no scroll gives 2 + 1 * 5 = 7.
		if(MainCanvas.touchEnabled && MainCanvas.pointInRect(panelX, panelY, panelWidth, panelHeight) && (key = (MainCanvas.pointerX - panelX) / width + (MainCanvas.pointerY - panelY + scroll.displayPosition) / cellHeight * columns) >= 0 && key < slotStates.length)
		{
			selectedIndex = key;
			highlightTimer = 10;
		}
		if(MainCanvas.pointerDragging)
		{
			// Dragging cancels the hover highlight, so scrolling does not leave a slot selected.
			highlightTimer = 0;
			selectedIndex = -1;
		}
		if(MainCanvas.isRectClicked(panelX, panelY, panelWidth, panelHeight))
		{
			int idx;
			if((idx = (MainCanvas.pointerX - panelX) / width + (MainCanvas.pointerY - panelY + scroll.displayPosition) / cellHeight * columns) >= 0 && idx < slotStates.length)
				selectButton.activate();
			MainCanvas.pointerClickFlag = false;
		}
		scroll.updateHorizontal();
		super.updateItems();
	}

}
