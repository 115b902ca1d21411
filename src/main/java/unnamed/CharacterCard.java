package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

/**
 * Item entry for a character card that draws animated unit sprites.
 */
public final class CharacterCard extends ItemInfo {
	/**
	 * Creates a new character card with unit information.
	 *
	 * @param cardId Unique card identifier
	 * @param unitId Unit/character ID for sprite lookup
	 * @param amount Amount value stored on the card
	 * @param unitName Display name of the character
	 * @param variant Variant value stored on the card
	 */
    public CharacterCard(short cardId, short unitId, short amount, String unitName, byte variant)
    {
		itemId = cardId;
		// Unit icons sit 500 above the unit id, e.g. unitId 12 gives iconId 512.
		iconId = (short)(unitId + 500);
		this.height = amount;
		type = 102;
		name = unitName;
		label = unitName;
		this.subType = variant;
    }
	
	/**
	 * Gets the character sprite animation from asset cache.
	 *
	 * @return Animation state for the card's icon
	 */
	public final AnimState getSprite()
	{
		// Uses iconId, whereas drawCard() looks up by the cardId passed in.
		return ItemDb.findSprite(iconId, ItemDb.images8000, (short)8000);
	}

	// Modes 100 and above draw from the shared effect sprite; 0-3 draw the card's own sprite.
	public static void drawCard(Graphics2 g, short cardId, int unitId, int x, int y, int height, int flip)
	{
		if (unitId >= 100)
		{
			// Alternates between frame 0 and 1 every 6 frames. Example: unitId 103 at frameCounter
			// 7 draws frame 3 * 2 + 1 = 7.
			int frameIndex = (MainCanvas.frameCounter / 6) % 2;
			
			// The offset mirrors when flip is 2.
			int dx = flip == 2 ? 4 : -4;
			Avatar.fxSprite.drawFrame((unitId - 100) * 2 + frameIndex, x + dx, y + Avatar.groundY - 57 - height, flip, 33, g);
		
			return;
		}

		AnimState sprite = ItemDb.findSprite(cardId, ItemDb.images8000, (short)8000);
		// Nothing is drawn if the sprite is not loaded, or for modes 4..99.
		if (sprite != null && sprite.sprite != null)
		{
			int dx = flip == 2 ? 11 : -11;

			if (unitId == 0)
			{
				g.drawRegion(sprite.sprite, 0, 0, sprite.width, sprite.height + height, flip, x, y + Avatar.groundY, 33);
			}
			if (unitId == 1)
			{
				g.drawRegion(sprite.sprite, 0, 0, sprite.width, sprite.height, flip, x + dx, y + Avatar.groundY - 15 - height, 33);
			}
			if (unitId == 2)
			{
				int frameIndex = (MainCanvas.frameCounter / 6) % 2;
				// The sheet holds two frames stacked vertically, each half the height.
				g.drawRegion(sprite.sprite, 0, (sprite.height / 2) * frameIndex, sprite.width, sprite.height / 2, flip, x + dx, y + Avatar.groundY - 23 - height, 33);
			}
			if (unitId == 3)
			{
				g.drawRegion(sprite.sprite, 0, 0, sprite.width, sprite.height + height, flip, x, y + Avatar.groundY, 33);
			}
		}
	}
	
	/**
	 * Returns list of available menu options for this card.
	 *
	 * @param mode Operation mode (unused in current implementation)
	 * @return Selectable entry list
	 */
	public final ObjectList getEntriesOfType(byte mode)
	{
		final ObjectList entries = new ObjectList();
		// mode is ignored. Exit is offered only when both index and rarity are 0.
		if (index == 0 && rarity == 0)
        {
            entries.add(UnitPanel.exitButton);
        }
        else
        {
            entries.add(UnitPanel.attackButton);
        }
		return entries;
	}
}
