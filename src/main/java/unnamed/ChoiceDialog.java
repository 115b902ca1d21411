/*
 * A modal trade panel: a target slot on the right, the remaining choice items stacked on the left,
 * and yes, no and ok buttons. open lays out the panel, the item boxes and the buttons. Yes (index
 * 3) opens a quantity prompt whose confirm button comes back as index 2 to store the quantity, and
 * index 1 sends the trade request. selectFirst fills slot 0 and sets state 1, after which update
 * launches effects from each choice to the target, then switches to state 2 with close and ok
 * buttons. paint and update run the parent screen before this panel's own drawing, input and
 * animation.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;

public final class ChoiceDialog extends MenuScreen {
	
    /**
     * Parallel to itemPositions: index 0 is the target box and every other index is a choice box.
     */
    private ItemInfo[] items; // [0] is the target slot
    
	/**
	 * Top-left x and y of each item box, built once in open.
	 */
	private int[][] itemPositions;
	
	/**
	 * Created by the Yes command and read back when the quantity command (index 2) arrives.
	 */
	private PromptDialog quantityInput;
	
	private UiButton noButton;

	private UiButton yesButton;
	
	private UiButton okButton;
	
	private UiButton closeButton;
	
	/**
	 * BossAttackController instances added in update, advanced there, drawn in paint and removed
	 * once frozen.
	 */
	private ObjectList effects = new ObjectList();
	
	/**
	 * 0 = choices | 1 = selected item animating | 2 = finished
	 */
	private int state = 0; 
	
	private int selectedIndex;

	/**
	 * Multiplies each stack count drawn in paint and is the amount sent with the trade request.
	 */
	private short quantity = 1;

	private int panelHeight;
	
    private int panelX;
	
	private int panelY;
	
	private int panelWidth;
	
	private int itemSpacing;
	
	private int itemSize;
	
	private ObjectList buttons;
	
	private String[] messageLines;
	
	/**
	 * Counts update calls while in state 1; a ticksTarget of 0 means the choice effects have not
	 * been launched yet.
	 */
	private int ticks = 0;
	
	private int ticksTarget = 0;
	
	public final void open(final String message, final ItemInfo[] choiceItems)
	{
		// Null or empty input returns at once, leaving the previous layout and state in place.
		if (choiceItems == null || choiceItems.length == 0)
		{
			return;
		}
		this.items = choiceItems;
		buttons = new ObjectList();
	    yesButton = new UiButton(Strings.YES_LABEL, 3, this);
		buttons.add(yesButton); // Yes - triggers input dialog
		noButton = new UiButton(Strings.NO_LABEL, 1, this);
		buttons.add(noButton);
		okButton = new UiButton(Strings.OK_LABEL, 0, this);
		buttons.add(okButton);
		closeButton = new UiButton(Strings.CLOSE_LABEL, 4, this);
		
      	// Width is clamped to 190..210, so a 176-wide screen gives 190 and a 240-wide screen gives
      	// 210; item boxes are 28 only at exactly 210, otherwise 20.
      	panelWidth = Screen.width;
		if (panelWidth > 210)
		{
			panelWidth = 210;
		}
		if (panelWidth < 190)
		{
			panelWidth = 190;
		}
		itemSpacing = 40;
		itemSize = 28;
		if (panelWidth < 210)
		{
			itemSize = 20;
		}
		
		messageLines = TextRenderer.bodyText.wrap(message, panelWidth - 20);
		
		// Title plus message rows, one 40-pixel row per choice, a button row and margins; without
		// pointer input an extra button row holds the ok button below yes and no.
		panelHeight = (messageLines.length + 1) * MainCanvas.lineSpacing
			+ (choiceItems.length - 1) * itemSpacing + UiButton.defaultHeight + 40;
		if (!MainCanvas.hasPointerEvents)
		{
			panelHeight += UiButton.defaultHeight;
		}
		panelX = Screen.centerX - panelWidth / 2;
		panelY = Screen.centerY - panelHeight / 2 - 5;
		
		int centerX = panelX + panelWidth / 2;
		int startY = panelY + (messageLines.length + 1) * MainCanvas.lineSpacing + 15;
		itemPositions = ArrayUtil.newGrid(choiceItems.length, 2);
		
		// The target is vertically centred on the choice column: with 3 items, choices sit at
		// startY+20 and startY+60 and the target at startY+40.
		itemPositions[0][0] = centerX + panelWidth / 4 - itemSize / 2;
		itemPositions[0][1] = startY + (choiceItems.length - 1) * itemSpacing / 2;
		for (int i = 1; i < choiceItems.length; i++)
		{
			itemPositions[i][0] = centerX - panelWidth / 4 - itemSize / 2;
			itemPositions[i][1] = startY + (i - 1) * itemSpacing + itemSpacing / 2;
		}
		selectedIndex = 0;
		
		// With a pointer, ok becomes an unlabeled button in the top-right corner; with keys only,
		// yes starts hovered and ok gets its own row.
		if (MainCanvas.hasPointerEvents)
		{
			yesButton.setLayout(panelX + panelWidth / 2 - UiButton.defaultWidth / 2 - 10,
				panelY + panelHeight - UiButton.defaultHeight / 2 - 5, null, yesButton.label);
			noButton.setLayout(panelX + panelWidth / 2 + UiButton.defaultWidth / 2 + 10, 
				panelY + panelHeight - UiButton.defaultHeight / 2 - 5, null, noButton.label);
			okButton.setLayout(panelX + panelWidth - 10, panelY + 20, MenuPanel.labelFont, "");
		}
		else
		{
			yesButton.setLayout(panelX + panelWidth / 2 - UiButton.defaultWidth / 2 - 10,
				panelY + panelHeight - UiButton.defaultHeight / 2 - 10 - UiButton.defaultHeight, null, yesButton.label);
			yesButton.hovered = true;
			noButton.setLayout(panelX + panelWidth / 2 + UiButton.defaultWidth / 2 + 10, 
				panelY + panelHeight - UiButton.defaultHeight / 2 - 10 - UiButton.defaultHeight, null, noButton.label);
			okButton.setLayout(panelX + panelWidth / 2, panelY + panelHeight + UiButton.defaultHeight / 2 - 10
				- UiButton.defaultHeight, null, okButton.label);
		}
		
		this.state = 0;
		quantity = 1;
	}
	
	/**
	 * Expects items from open to be non-null; each choice's stack is multiplied by the new
	 * target's stack, so repeated calls compound. State becomes 1 even when items is null.
	 */
	public final void selectFirst(ItemInfo choice)
	{
		if (items != null)
		{
			if (items.length > 0)
			{
				items[0] = choice;
				items[0].selected = true;
				for (int i = 1; i < items.length; i++)
				{	
					items[i].stack *= items[0].stack;
				}
			}
		}
		state = 1;
	}
	
	public final void handleCommand(int index, int action)
	{
		switch(index)
		{
			// Returns to the parent's own parent, or to the screen manager when this panel has no
			// parent.
			case 0: // ok
				if (parentScreen != null)
				{
					parentScreen.showFrom(parentScreen.parentScreen);
				}
				else
				{
					MainCanvas.screenManager.show();
				}
				break;
			case 1: // send trade with the chosen quantity
				// Quantity starts at 1 and the input path only stores values of at least 1, so
				// this guard rejects anything else that reaches it.
				if (quantity <= 0)
				{
					MainCanvas.showMessage(Strings.QUANTITY_INVALID);
					return;
				}
				MainCanvas.clearScreens();
				MainCanvas.showTextMessage(Strings.TRADE_PENDING, true);
				PacketSender.getInstance().sendTradeDetail(
					(byte)1, 
					(byte)1, 
					items[0].itemId,
					items[0].type,
					quantity
				);
				break;
			case 2: // quantity input received 
				if (items[0] == null)
				{
					return;
				}
				// Non-numeric or non-positive input falls back to 1; the parsed int is narrowed to
				// short, so 70000 becomes 4464 while 40000 wraps negative and becomes 1.
				short inputQuantity = 0;
				try
		        {
		            inputQuantity = (short)Integer.parseInt(quantityInput.inputField.getText());
		            if (inputQuantity <= 0)
		            {
		            	inputQuantity = 1;
		            }
		        }
		        catch (Exception e)
		        {
		            inputQuantity = 1;
		        }
				quantity = inputQuantity;
				MainCanvas.clearScreens();
				break;
			case 3: // yes - ask for the quantity
				// The prompt's confirm button carries index 2, routing the typed value back into
				// this handler.
				quantityInput = MainCanvas.showInputPrompt(Strings.QUANTITY_PROMPT, 
		    		new UiButton(Strings.QUANTITY_OK, 2, 0, this), true, Strings.PROMPT_TITLE);
				MainCanvas.currentDialog = quantityInput;
				break;
			// Sends a close trade detail, then reuses the ok command to leave the screen.
			case 4: // close
				MainCanvas.clearScreens();
				PacketSender.getInstance().sendTradeDetail(
					(byte)1, 
					(byte)4, 
					(short)0, 
					(byte)0, 
					(short)0
				);
				handleCommand(0, action);
				break;
			default:
				super.handleCommand(index, action);
				break;
		}
	}
	
	public final void paint(Graphics2 g)
	{
		if (parentScreen != null)
		{
			parentScreen.paint(g);
		}
		
		MainCanvas.transformCanvas(g);
		
		int baseY = panelY;
		Draw.drawPanel(g, Screen.centerX - panelWidth / 2, baseY, panelWidth, panelHeight);
		
		// Limits drawing to a full-height column the width of the panel.
		g.setClip(Screen.centerX - panelWidth / 2, 0, panelWidth, Screen.height);
		
		baseY += 12;
		g.setColor(-2573687);
		g.fillRoundRect(panelX + 10, baseY, panelWidth - 20, 16, 4, 4);
		baseY += 3;
		TextRenderer.headerText.drawString(g, Strings.PROMPT_TITLE, panelX + panelWidth / 2, baseY, 2);
		baseY += MainCanvas.lineSpacing;
		// Message
		for (int i = 0; i < messageLines.length; i++)
		{
			TextRenderer.bodyText.drawString(g, messageLines[i], Screen.width / 2, baseY + 10, 2);
			baseY += MainCanvas.lineSpacing;
		}

		// The cursor is drawn between the columns, on the target's row, only while choices are
		// open.
		if (state == 0)
		{
			g.drawImage(Draw.CURSOR, panelX + panelWidth / 2, itemPositions[0][1] + itemSize / 2, 3);
		}
		for (int i = 0; i < itemPositions.length; i++)
		{
			Draw.drawPanel(g, itemPositions[i][0], itemPositions[i][1], itemSize, itemSize, 
				(byte)1, 3);
			// Selected items are hidden: slot 0 from selectFirst until the animation ends, and
			// each choice once its effect launches.
			if (items[i] != null && !items[i].selected)
			{
				items[i].drawSprite(g, 
					itemPositions[i][0] + itemSize / 2, 
					itemPositions[i][1] + itemSize / 2, 
					itemSize - 1);
				items[i].drawEntry(g, 
					itemPositions[i][0] + itemSize / 2,
					itemPositions[i][1] + itemSize / 2,
					itemSize, 
					0, 
					items[i].spriteRow, 
					(short)(items[i].stack * quantity)
				);
			}
		}
		
		if (buttons != null)
		{
			for (int i = 0; i < buttons.size(); i++)
			{
				UiButton button = (UiButton)buttons.get(i);
				button.render(g, button.posX, button.posY);
			}
		}
		
		MainCanvas.transformCanvas(g);
		
		for (int i = 0; i < effects.size(); i++)
		{
			BossAttackController effect = (BossAttackController)effects.get(i);
			
			// Effects with a negative timer are not drawn but still advance in update.
			if (effect.stateTimer < 0)
			{
				continue;
			}
			
			effect.onTick(g);
		}
	}
	
	public final void update()
	{
		if (parentScreen != null)
		{
			parentScreen.update();
		}
		
		// Input and hover handling pause while any dialog, such as the quantity prompt, is
		// showing.
		if (MainCanvas.currentDialog == null)
        {
			handleInput();
			resetButtons();
        }
        
		if (state == 1) // selected items animation
		{
			ticks++;
			// The first phase clears the buttons, and on tick 10 launches one effect per choice
			// toward the target; with width 210 the end tick is 10 + 11 + 13 = 34.
			if (ticksTarget == 0)
			{
				buttons.clear();
				quantity = 1;
				if (ticks % 10 == 0)
				{
					for (int i = 1; i < itemPositions.length; i++)
					{
						effects.add(GameScene.createAttack((short)78, 0, 
							itemPositions[i][0] + itemSize / 2, 
							itemPositions[i][1] + itemSize / 2,
							itemPositions[0][0] + itemSize / 2,
							itemPositions[0][1] + itemSize / 2));
						items[i].selected = true;
					}
					ticksTarget = ticks + 11 + (panelWidth / 2 / 8);
				}
			}
			else if (ticks >= ticksTarget)
			{
				// After the end tick a single effect plays on the target, the target is shown
				// again and only close and ok remain.
				effects.add(GameScene.createAttack((short)53, 0, 
					itemPositions[0][0] + itemSize / 2, 
					itemPositions[0][1] + itemSize / 2, 
					itemPositions[0][0] + itemSize / 2,
					itemPositions[0][1] + itemSize / 2));
				state = 2;
				ticks = 0;
				ticksTarget = 0;
				quantity = 1; 
				if (items != null)
				{
					if (items.length > 0)
					{
						items[0].selected = false;
					}
				}
				buttons.clear();
				buttons.add(closeButton);
				buttons.add(okButton);
				selectedIndex = 0;
				if (MainCanvas.hasPointerEvents)
				{
					closeButton.setLayout(panelX + panelWidth / 2,
						panelY + panelHeight - UiButton.defaultHeight / 2 - 5, null, closeButton.label);
				}
				else
				{
					closeButton.setLayout(panelX + panelWidth / 2 - UiButton.defaultWidth / 2 - 10,
						panelY + panelHeight - 10 - UiButton.defaultHeight, null, closeButton.label);
					closeButton.hovered = true;
					okButton.setLayout(panelX + panelWidth / 2 + UiButton.defaultWidth / 2 + 10,
						panelY + panelHeight - 10 - UiButton.defaultHeight, null, okButton.label);
				}
			}
		}
		
		// Stepping i back after a removal keeps the next effect from being skipped.
		for (int i = 0; i < effects.size(); i++)
		{
			BossAttackController effect = (BossAttackController)effects.get(i);
			effect.advance();
			if (effect.isFrozen)
			{
				effects.remove(effect);
				i--;
			}
		}
	}
	
	public final void handleInput()
	{
		// Input is ignored while the items are animating.
		if (state == 1)
		{
			return;
		}
		if (buttons != null)
		{
			int buttonCount = buttons.size();
			// Key navigation: action 0 moves back and action 2 moves forward, clamped to the
			// button range; hover flags are reassigned only when the index changed and
			// canUsePointer allows it.
			if (!MainCanvas.hasPointerEvents && buttonCount > 0)
			{
				int oldIndex = selectedIndex;
				if (MainCanvas.isActionHeld(0))
				{
					selectedIndex--;
					MainCanvas.clearActionKeys(0);
				}
				else if (MainCanvas.isActionHeld(2))
				{
					selectedIndex++;
					MainCanvas.clearActionKeys(2);
				}
				selectedIndex = Draw.clamp(selectedIndex, buttonCount - 1, false);
				if (oldIndex != selectedIndex && MainCanvas.canUsePointer())
				{
					for (int i = 0; i < buttonCount; i++)
					{
						UiButton btn = (UiButton)buttons.get(i);
						if (i == selectedIndex)
						{
							btn.hovered = true;
						}
						else
						{
							btn.hovered = false;
						}
					}
				}
			}
		}
		// Key 5 is cleared before the button is activated, so one press fires the selected button
		// once.
		if (MainCanvas.keyPressedFlags[5])
		{
			MainCanvas.clearKeyPressedAt(5);
			if (buttons != null)
			{
				if (selectedIndex < buttons.size())
				{
					UiButton button = (UiButton)buttons.get(selectedIndex);
					button.activate();
				}
			}
		}
	}
	
	public final void resetButtons()
	{
		// Hover state is frozen during the animation, matching handleInput.
		if (state == 1)
		{
			return;
		}
		if (buttons != null)
		{
			for (int i = 0; i < buttons.size(); i++)
			{
				UiButton button = (UiButton)buttons.get(i);
				button.updateHover();
			}
		}
	}

}
