/*
 * An Item3 variant that fills its detail lines and hands out fixed menu command lists. The
 * constructor always passes kind 3 to the superclass and sets sortOrder to 3. setTypes adds lines
 * in order: an optional requirement, the level, an optional trade-only note, then the given lines.
 */
package game;

import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public final class TradeMerchant extends Item3
{
    public TradeMerchant(byte kind, short width, short height, String label, byte level)
    {
        // The superclass always receives 3, whatever kind is passed in.
        super((byte)3, width, height, label, level);
        sortOrder = 3;
    }

    public final void setTypes(StatLine lines[])
    {

        // The requirement text is added in style 3 only when unlockLevel is positive and
        // Hero.getPart reports it missing.
        if(unlockLevel > 0 && !Hero.getPart(unlockLevel))
            addLine(MessageType.requirementTexts[unlockLevel], (byte)3);

        // Style 4 when the rank is at most the player's level, otherwise 3. Rank 10 with a level-8
        // player gives style 3.
        addStyledLine((new StringBuffer(String.valueOf(MessageType.levelLabel))).append(rank).toString(), rank <= EffectPlayer.playerEntity.level ? (byte)4 : (byte)3, MenuEntry.minValue);
        (new StringBuffer("name=")).append(itemName).append(" istrade=").append(color).append(" len=").append(lines.length).toString();
        // A color value of 2 marks the item as trade-only.
        if(color == 2)
            addLine(MessageType.tradeOnlyText, (byte)3);
        for(int index = 0; index < lines.length; index++)
            addStyledLine(lines[index].text, lines[index].style, lines[index].value);

    }

    /**
     * Kind 0 gives info and use, 1 gives buy and sell, and 2 gives trade. Any other kind returns
     * an empty list.
     */
    public final ObjectList getAttributes(byte kind)
    {
        ObjectList list = new ObjectList();
        if (kind == 0) {
            list.addElement(Game.rootPanel.infoCommand);
            list.addElement(Game.rootPanel.useCommand);
        } else if (kind == 1) {
            list.addElement(Game.rootPanel.buyCommand);
            list.addElement(Game.rootPanel.sellCommand);
        } else if (kind == 2) {
            list.addElement(Game.rootPanel.tradeCommand);
        }
        return list;
    }

    /**
     * The kind is ignored; the list always holds just the repair button.
     */
    public final ObjectList getCosts(byte kind)
    {
        ObjectList list;
        (list = new ObjectList()).addElement(Barracks.buttonRepair);
        return list;
    }

    public final ObjectList getLines()
    {
        ObjectList list;
        (list = new ObjectList()).addElement(ItemTypes.detailCommand);
        list.addElement(ItemTypes.dropCommand);
        return list;
    }

    public final ObjectList getSubLines()
    {
        ObjectList list;
        (list = new ObjectList()).addElement(Game.scoreBoard.scoreCommand);
        return list;
    }

    public final ObjectList getExtras()
    {
        ObjectList list;
        (list = new ObjectList()).addElement(Game.rankings.rankCommand);
        return list;
    }

    public final SpriteRef getPreview()
    {
        SpriteRef preview;
        preview = Assets.getSprite(iconId, Assets.iconCache, (short)3000);
        return preview;
    }

    public final void drawItem(ScaledGraphics graphics, int x, int y, int extra)
    {
        super.drawItem(graphics, x, y, extra);
    }

}
