package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

/**
 * Grid of numbered slots. height holds the selected slot index, or -1 for none.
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
	public final void setup(byte slotStates[])
	{
		this.slotStates = slotStates;
		style = TextRenderer.defaultFont;
		reset();
		currentWidth = 5;
		width = 30;
		cellHeight = 30;
		iconSize = 24;
		titleWidth = 120;
		// An empty slotStates leaves columns at 0, and the row count below then divides by zero.
		columns = 5;
		if(columns > slotStates.length)
			columns = slotStates.length;
		scrollBox = new ScrollPhysics(panelX, panelY, panelWidth, panelHeight, 0, 0, 0, true);
		panelWidth = columns * width;
		if(titleWidth > panelWidth - 20)
			titleWidth = panelWidth - 20;
		maxWidth = panelWidth;
		panelX = Screen.centerX - panelWidth / 2;
		// Rows are rounded up. For example, 12 slots in 5 columns make 3 rows, which is 90 px.
		panelHeight = ((slotStates.length - 1) / columns + 1) * cellHeight;
		selectButton = new UiButton(Strings.selectText, 0, this);
		focusItem = new UiButton(Strings.closeText, 1, this);
		// The view is capped at 140 px and the rest becomes scroll range. For example, 7 rows make
		// 210 px, leaving 70 px to scroll.
		if(panelHeight > 140)
		{
			int k = panelHeight;
			panelHeight = 140;
			panelY = Screen.centerY - panelHeight / 2 - 5;
			scrollBox = new ScrollPhysics(panelX, panelY, panelWidth, 140, 0, 0, k - 140, true);
		} else
		{
			panelY = Screen.centerY - panelHeight / 2 - 5;
		}
		// Key devices get key focus. Pointer devices start at slot 0 or with nothing selected.
		if(!MainCanvas.hasPointerEvents)
		{
			keyFocus = focusItem;
			keySelect = selectButton;
		} else
		{
			if(MainCanvas.canUsePointer())
				height = 0;
			else
				height = -1;
			focusItem.setLayout(panelX + maxWidth / 2 + titleWidth / 2, panelY - 20 + 8, MenuPanel.labelFont, "");
		}
		pointerFocus = focusItem;
		pointerSelect = selectButton;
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
			// Only a valid slot is sent. The byte cast turns indices above 127 negative.
			if(height >= 0 && height < slotStates.length)
			{
				PacketSender.getInstance().sendDialogOption((byte)0, (byte)height);
				MainCanvas.closeScreen();
			}
			break;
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
		int x = panelX + 4;
		Draw.drawPanel(g, panelX - 5, panelY - 32, maxWidth + 10, panelHeight + 44);
		g.setColor(-805042);
		g.fillRoundRect(panelX + maxWidth / 2 - titleWidth / 2, panelY - 20, titleWidth, 16, 4, 4);
		Draw.drawStyledText(g, Strings.slotPanelTitle, panelX + maxWidth / 2, panelY - 18, 2, 6, 5);
		g.setClip(Screen.centerX - maxWidth / 2, panelY, maxWidth, panelHeight);
		g.translate(0, -scrollBox.displayPosition);
		for(int slot = 0; slot < slotStates.length; slot++)
		{
			Draw.drawSlotBox(g, x + slot % columns * width, y + slot / columns * cellHeight, iconSize, iconSize, height != slot ? 0 : 1);
			// Labels are 1-based. Colour depends on slot state: state 1 uses 3, state 2 uses 6,
			// and anything else uses 1.
			Draw.drawStyledText(g, (new StringBuffer()).append(slot + 1).toString(), x + slot % columns * width + iconSize / 2, y + slot / columns * cellHeight + MainCanvas.lineSpacing / 2, 2, slotStates[slot] != 1 ? slotStates[slot] != 2 ? 1 : 6 : 3, 7);
		}

		MainCanvas.transformCanvas(g);
		drawOverlay(g);
		if(MainCanvas.hasPointerEvents)
			focusItem.render(g, focusItem.posX, focusItem.posY);
	}

	public final void update()
	{
		scrollBox.animate();
		handleInput();
		updateItems();
		if(highlightTimer > 0)
		{
			highlightTimer--;
			// A pointer highlight lasts 10 updates and then clears.
			if(MainCanvas.hasPointerEvents && highlightTimer == 0)
				height = -1;
		}
	}

	public final void handleInput()
	{
		boolean idxChanged = false;
		if(MainCanvas.isActionHeld(2))
		{
			height++;
			MainCanvas.clearActionKeys(2);
			idxChanged = true;
		} else
		if(MainCanvas.isActionHeld(0))
		{
			height--;
			MainCanvas.clearActionKeys(0);
			idxChanged = true;
		} else
		if(MainCanvas.isActionHeld(3))
		{
			height += columns;
			MainCanvas.clearActionKeys(3);
			idxChanged = true;
		} else
		if(MainCanvas.isActionHeld(1))
		{
			height -= columns;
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
			height = Draw.wrapIndex(height, slotStates.length - 1, true);
			scrollBox.setPosition(height / 3 * cellHeight - panelHeight / 2);
		}
		super.handleInput();
	}

	public final void updateItems()
	{
		focusItem.updateHover();
		int key;
		// Column is dx / width and row is (dy + scroll) / cellHeight. dx stays under columns *
		// width, so the column never overflows. For example, dx 65 and dy 40 give 2 + 1 * 5 = 7.
		if(MainCanvas.pointerDown && MainCanvas.isPointerIn(panelX, panelY, panelWidth, panelHeight) && (key = (MainCanvas.pointerX - panelX) / width + (MainCanvas.pointerY - panelY + scrollBox.displayPosition) / cellHeight * columns) >= 0 && key < slotStates.length)
		{
			height = key;
			highlightTimer = 10;
		}
		// Dragging cancels any highlight.
		if(MainCanvas.pointerDragging)
		{
			highlightTimer = 0;
			height = -1;
		}
		if(MainCanvas.wasPointerClickedIn(panelX, panelY, panelWidth, panelHeight))
		{
			int idx;
			if((idx = (MainCanvas.pointerX - panelX) / width + (MainCanvas.pointerY - panelY + scrollBox.displayPosition) / cellHeight * columns) >= 0 && idx < slotStates.length)
				selectButton.activate();
			// The click is consumed whether or not it landed on a valid slot.
			MainCanvas.pointerClickFlag = false;
		}
		scrollBox.updateHorizontal();
		super.updateItems();
	}

}
