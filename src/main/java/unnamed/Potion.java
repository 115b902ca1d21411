/*
 * Consumable item type. loadPotions reads a count-prefixed list of records into ItemInfo.bufferA
 * keyed by item id. The instance methods supply menu entries, stack drawing and the use action.
 * reset performs the use: after its guard checks it sends the item id through PacketSender and
 * starts the cooldown.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.TextRenderer;

import java.io.DataInputStream;

public final class Potion extends ItemInfo
{

	public short price;

	public Potion(byte kind, short itemId, short iconId, String name, byte category)
	{
		super(kind, itemId, iconId, name, category);
		price = 0;
		sortOrder = 0;
	}

	public final ObjectList getEntries(byte type)
	{
		ObjectList items = new ObjectList();
		if(type == 0)
		{
			// A tooltip equal to the text "null" means there is none, so no info entry is added.
			if(tooltip.compareTo("null") != 0)
			{
				MainCanvas.rootMenuGroup.infoButton.label = tooltip;
				items.add(MainCanvas.rootMenuGroup.infoButton);
			}
			// Sub-categories 1 and 2 also get a back entry; sub-category 12 gets use instead of
			// close.
			if(subCategory == 1 || subCategory == 2)
				items.add(MainCanvas.rootMenuGroup.backButton);
			if(subCategory == 12)
				items.add(MainCanvas.rootMenuGroup.useButton);
			else
				items.add(MainCanvas.rootMenuGroup.closeButton);
		}else
		if(type == 1)
			items.add(MainCanvas.rootMenuGroup.equipButton);
		else
		if(type == 2)
			items.add(MainCanvas.rootMenuGroup.removeButton);
		return items;
	}

	public final ObjectList getEntriesOfType(byte type)
	{
		ObjectList items = new ObjectList();
		// Type 101 offers confirm and cancel; every other type offers only back.
		if(type == 101)
		{
			items.add(UnitPanel.confirmButton);
			items.add(UnitPanel.cancelButton);
		} 
		else 
		{
			items.add(UnitPanel.backButton);
		}
		return items;
	}

	public final ObjectList getAllLines()
	{
		ObjectList items = new ObjectList();
		items.add(ItemActions.primaryEntry);
		items.add(ItemActions.secondaryEntry);
		return items;
	}

	public final ObjectList getPendingLines()
	{
		ObjectList items = new ObjectList();
		// The gear action is offered only while the options screen is open in menu mode 1 or 4.
		if(MainCanvas.optionsScreen != null && (MainCanvas.optionsScreen.menuMode == 1 || MainCanvas.optionsScreen.menuMode == 4) && MainCanvas.optionsScreen.gearAction != null)
			items.add(MainCanvas.optionsScreen.gearAction);
		return items;
	}

	public final void drawItem(Graphics2 g, int x, int y, int width)
	{
		super.drawItem(g, x, y, width);
		drawStack(g, x, y, width);
	}

	public final void drawAt(Graphics2 g, int x, int y, int align)
	{
		super.drawItem(g, x, y, align);
		// The badge and count are drawn only for stacks of two or more.
		if(stack > 1)
		{
			g.drawImage(Draw.stackBadge, x, y + 6, 3);
			TextRenderer.smallFont.drawString(g, (new StringBuffer()).append(stack).toString(), x, y, 2);
		}
	}

	public final void reset()
	{
		// Nothing happens while the player is in state 4 for sub-categories 1 and 2, or while the
		// cooldown keyed by width is not ready.
		if((GameScene.playerEntity.state == 4 && (subCategory == 1 || subCategory == 2)) || !Cooldown.get(width).isReady())
			return;
		// Sub-categories 1 and 2 are refused with a banner when savedExp equals totalExp or
		// savedLevel equals nextLevel, so no request is sent.
		if(subCategory == 1 && GameScene.playerEntity.savedExp == GameScene.playerEntity.totalExp)
		{
			BattleView.showBanner(Strings.fullExpText, TextRenderer.bannerFont);
			return;
		}
		if(subCategory == 2 && GameScene.playerEntity.savedLevel == GameScene.playerEntity.nextLevel)
		{
			BattleView.showBanner(Strings.fullLevelText, TextRenderer.bannerFont);
			return;
		}
		PacketSender.getInstance().sendRemoveId(itemId);
		if(subCategory == 3 || subCategory == 4)
			ItemPopup.localPlayer = this;
		else
			ItemPopup.localPlayer = null;
		PlayerUnit.setCooldown(width, maxStack);
	}

	public final AnimState getSprite()
	{
		AnimState sprite = null;
		try
		{
			sprite = ItemDb.findSprite(iconId, ItemDb.images2000, (short)2000);
		}
		catch(Exception e)
		{
			// On failure the trace is printed and null is returned.
			e.printStackTrace();
		}
		return sprite;
	}

	public static void loadPotions(DataInputStream dis, boolean flag)
	{
		if(dis == null)
		{
			// A null stream sends the single byte 1 instead of parsing anything.
			PacketSender.getInstance().sendByte((byte)1);
			return;
		}
		try
		{
			short length = dis.readShort();
			for(int i = 0; i < length; ++i)
			{
				// Fields are read in a fixed wire order; changing the order would misalign every
				// later record.
				short itemId = dis.readShort();
				short iconId = dis.readShort();
				String name = dis.readUTF();
				String description = dis.readUTF();
				short index = dis.readShort();
				short rarity = dis.readShort();
				byte category = dis.readByte();
				byte subCategory = dis.readByte();
				short maxStack = dis.readShort();
				short cost = dis.readShort();
				short price = dis.readShort();
				String tooltip = dis.readUTF();
				Potion potion = null;
				potion = new Potion((byte)4, itemId, iconId, name, category);
				potion.description = description;
				potion.index = index;
				potion.rarity = rarity;
				potion.subCategory = subCategory;
				potion.maxStack = maxStack;
				potion.price = price;
				potion.cost = cost;
				potion.tooltip = tooltip;
				// A repeated item id replaces the earlier entry.
				ItemInfo.bufferA.put((new StringBuffer()).append(itemId).toString(), potion);
			}

			if(flag)
			{
				// When flag is set, a trailing short follows the records and is saved under
				// "VerdataPotion".
				PacketSender.lastX = dis.readShort();
				Storage.saveVersion(PacketSender.lastX, "VerdataPotion");
			}
		}
		catch(Exception e)
		{
			// Records read before a failure remain in bufferA.
			e.printStackTrace();
		}
	}
}
