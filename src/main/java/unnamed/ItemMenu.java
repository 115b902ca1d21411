package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.TextRenderer;

public final class ItemMenu extends BasePanel
{

	private UiButton useButton = new UiButton(Strings.useLabel, 3, 0, this);
	private UiButton equipButton = new UiButton(Strings.equipLabel + " " + Strings.itemLabel, 7, 0, this);

	private UiButton dropButton = new UiButton(Strings.dropLabel + " " + Strings.itemLabel, 8, 0, this);
	private UiButton sellButton = new UiButton(Strings.sellLabel + " " + Strings.itemLabel, 9, 0, this);
	private UiButton detailsButton = new UiButton(Strings.detailsLabel, 10, 0, this);

	public ItemMenu(byte mainCommand, ObjectList body)
	{
		super((byte) -1, body, Strings.itemMenuTitle);
		leftSoftKey = secondButton;
		rightSoftKey = helpButton;
		middleSoftKey = firstButton;
	}

	public void onOpen()
	{	
		if (MainCanvas.canUsePointer())
		{
			focusIndex = 0;
		}
		layoutButtons(0, widgets);
	}

	public void handleCommand(int command, int extra)
	{
		switch (command)
		{
			case 10:
				MessageDialog popup;
				(popup = new MessageDialog()).showItemDetail(GameScene.playerEntity.itemDetails);
				MainCanvas.setDialog(popup);
				super.handleCommand(command, extra);
				break;
			case 3:
				if (selectedItem != null)
				{
					PacketSender.getInstance().sendOptionalShort((byte) 2, (short) selectedItem.serial);
				}
				break;
			case 7:
				PacketSender.getInstance().sendOptionalShort((byte) 2, GameScene.playerEntity.typeId);
				break;
			case 8:
				PacketSender.getInstance().sendOptionalShort((byte) 3, GameScene.playerEntity.typeId);
				break;
			case 9:
				MainCanvas.spriteLoader.addMessage(Strings.itemLabel, "", "", (byte) 0, true);
				MainCanvas.spriteLoader.showFrom(MainCanvas.itemMenu);
				break;
			default:
				super.handleCommand(command, extra);
		}
	}

	public void onSelect()
	{	//if no items, return immediately
		if (itemList.size() == 0)
		{
			return;
		}
		selectedItem = (Notification) itemList.get(selectedIndex);
		//if the selection is not the player, add the menu options
		if (selectedItem != null && selectedItem.serial != GameScene.playerEntity.typeId)
		{
			//the button list
			ObjectList buttonList = new ObjectList();
			//add the default character menu commands
			byte userLevel = 1;
			//look up the user level again since the player is not a notification object
			Notification notif = Notification.findById(GameScene.playerEntity.typeId, PlayerUnit.queuedUnits);
			if (notif != null)
				userLevel = notif.group;
			//buttons available for all players, but they may be custom user groups
			buttonList.add(thirdButton);
			buttonList.add(fourthButton);
			buttonList.add(fifthButton);
			//users of level 1 can use items
			if (userLevel == 1)
			{
				buttonList.add(useButton);
			}
			//change scene to popup menu state
			MainCanvas.transitionOverlay.show(buttonList, 2, selectedItem.name);
		}
	}

	public void onBack()
	{	//if no items, return immediately
		if (itemList.size() == 0)
		{
			return;
		}
		selectedItem = (Notification) itemList.get(selectedIndex);
		if (selectedItem != null)
		{
			//the button list
			ObjectList buttonList = new ObjectList();
			buttonList.add(equipButton);
			buttonList.add(sellButton);
			buttonList.add(detailsButton);

			byte userLevel = 1;
			//look up the user level again since the player is not a notification object
			Notification notif = Notification.findById(GameScene.playerEntity.typeId, PlayerUnit.queuedUnits);
			if (notif != null)
				userLevel = notif.group;
			//users of level 1 can drop items
			if (userLevel == 1)
			{
				buttonList.add(dropButton);
				if (!MainCanvas.hasPointerEvents)
					buttonList.add(useButton);
			}
			if (!MainCanvas.hasPointerEvents)
			{
				buttonList.add(thirdButton);
				buttonList.add(fourthButton);
				buttonList.add(fifthButton);
			}
			//change scene to popup menu state
			MainCanvas.transitionOverlay.show(buttonList, 2, selectedItem.name);
		}
	}

	public void paintItem(Graphics2 g, Notification obj, int x, int y, int mask, int selType)
	{
		String s = obj.name;
		if (obj.limit >= 0)
		{
			s = s + " - " + obj.limit;
		}
		if (mask == 0)
		{
			Draw.drawTitle(g, s, x, y, 0, (byte) 0, (byte) 7);
		}
		else
		{
			TextRenderer.painterFont.drawString(g, s, x, y, 0);
		}
		BattleView.drawBar(g, (byte) 1, obj.exp, obj.expire, x, y + 12, 0, 6, 66, -1, false, 0, false);
		TextRenderer.layoutFont.drawString(g, Config.nameAt(obj.rank), x + padding, y + 19, 0);
	}

	public void update()
	{
		super.update();
		//every 100 frames, update item durations
		if (MainCanvas.frameCounter % 100 == 0)
		{
			for (int i = 0; i < GameScene.entities.size(); i++)
			{
				CombatEntity e = ((CombatEntity) GameScene.entities.get(i));
				for (int k = 0; k < PlayerUnit.queuedUnits.size(); k++)
				{
					Notification obj = (Notification) PlayerUnit.queuedUnits.get(k);
					if (obj.serial == e.typeId && e.type == 0)
					{
						obj.setPosition(e.savedExp, e.totalExp, e.levelNumber);
					}
				}
			}
		}
	}
}
