/*
 * Holds one item's catalogue data on top of ItemInfo. The constructor sets ids, categories and
 * name and derives sortOrder, lineWidth and label, while setStats fills in the rest and copies
 * several fields into the skill-record names used for casting. describe rebuilds the wrapped info
 * lines from the description, category-dependent stats and the effects list. Static helpers fetch
 * icons through ItemDb and look items up in PlayerUnit.spawnList.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.TextRenderer;

public final class Item2 extends ItemInfo
{

    public byte category3;
    public byte quality2;
    public byte equipSlot;
    public short attack;
    public short price;
    public byte rank = 0;
    public byte level2;
    public short defense;
    public short weight;
    public short durability;
    private short bonusStat;
    public short cost3;
    public short mpCost, cooldownId;
    public byte targetMode, maxTargets;
    /**
     * 10 after static initialisation and 0 after clears.
     */
    public static byte defaultCount;
    private int value = 0;
    /**
     * Holds Effect2 entries whose strength, amount and slot are read by describe.
     */
    public ObjectList effects = new ObjectList();
    
    static
    {
    	 Static.regClass(2);
    	 cinitclone();
    }
    
	public static void cinitclone()
    {
        defaultCount = 10;
	} 

    public Item2(short price, short type, short icon, byte cat3, byte cat2, String name, short attack, short weight, short count)
	{
        this.price = price;
        this.itemId = type;
        this.iconId = icon;
        this.category3 = cat3;
        this.quality2 = cat2;
        this.name = name;
        this.weight = weight;
        this.attack = attack;
        super.level = 0;
        
        // Category 4 is folded onto 1, so those items sort together with category 1.
        this.sortOrder = this.category3;
        if(this.sortOrder == 4)
        {
            this.sortOrder = 1;
        }
        // Names wider than 120 px widen lineWidth to the name width plus 8, and narrower names
        // leave it as inherited.
        int j = TextRenderer.boldFont.stringWidth(name);
        if(j > 120)
        {
            lineWidth = j + 8;
        }
        // A positive enhanceLevel at this point adds a suffix; for example, 3 gives "name +3".
        if(super.enhanceLevel > 0)
        {
            label = (new StringBuffer(String.valueOf(name))).append(" +").append(super.enhanceLevel).toString();
        } else
        {
            label = name;
        }
    }

    public final void setStats(byte level2, short bonusStat, int value, short durability, short defense, byte rareness, String description, byte level, short cost3, byte equipSlot)
    {
        this.level2 = level2;
        this.bonusStat = bonusStat;
        this.value = value;
        this.durability = durability;
        this.defense = defense;
        this.description = description;
        // This is the required level, compared against the player's levelNumber in drawIcon and
        // checked for being non-negative in updateLayout.
        super.level = level;
        this.cost3 = cost3;
        this.equipSlot = equipSlot;
        // A skill record: what PlayerUnit checks and casts with (mp cost, the cooldown's id, which
        // the HUD slot shades by, the number of targets and the target mode) under its own names.
        this.mpCost = durability;
        this.cooldownId = iconId;
        this.maxTargets = level2;
        this.targetMode = quality2;
    }

    public final void describe(int w)
    {
        // Clearing first lets describe be called repeatedly without stacking lines; w is the wrap
        // width in pixels.
        lines.clear();
        String s[] = TextRenderer.boldFont.wrap(description, w);
        for(int i = 0; i < s.length; i++)
        {
            addLine(s[i], (byte)0);
        }

        // Only category 2 shows type and quality; quality2 indexes qualityNames directly.
        if(category3 == 2)
        {
            addLine((new StringBuffer(String.valueOf(Strings.typeLabel))).append(": ").append(Strings.typeNames[category3]).toString(), (byte)0);
            addLine((new StringBuffer(String.valueOf(Strings.qualityLabel))).append(": ").append(Strings.qualityNames[quality2]).toString(), (byte)0);
        }
        // Category 3 shows none of these stat lines, and category 2 shows all of them except
        // value.
        if(category3 != 3)
        {
            if(category3 != 2)
            {
                addLine((new StringBuffer(String.valueOf(Strings.valueLabel))).append(": ").append(value).toString(), (byte)0);
            }
            addLine((new StringBuffer(String.valueOf(Strings.durabilityLabel))).append(": ").append(durability).toString(), (byte)0);
            addLine((new StringBuffer(String.valueOf(Strings.gradeLabel))).append(": ").append(level2).toString(), (byte)0);
            // The bonus line appears only when level2 exceeds 1.
            if(level2 > 1)
            {
                addLine((new StringBuffer(String.valueOf(Strings.bonusLabel))).append(": ").append(bonusStat).toString(), (byte)0);
            }
            addLine((new StringBuffer(String.valueOf(Strings.durationLabel))).append(": ").append(formatDuration(defense)).toString(), (byte)0);
        }
        // Parts of the combined timed-effect line; each stays 0 when its attribute is absent.
        short effectInt = 0;
        short effectTimer = 0;
        short effectIndex = 0;
        for(int i = 0; i < effects.size(); i++)
        {
            Effect2 effect = (Effect2)effects.get(i);
            // attributes 28..31 describe a timed effect and are collected for one combined line
            if(effect.strength < 28 || effect.strength >= 32)
            {
                addAttributeLine(effect.strength, effect.amount, effect.slot);
            } else
            {
                // Attribute 31 falls inside the timed range but matches none of these checks, so
                // it adds nothing.
                if(effect.strength == 28)
                {
                    effectIndex = effect.amount;
                    continue;
                }
                if(effect.strength == 29)
                {
                    effectTimer = effect.amount;
                    continue;
                }
                if(effect.strength == 30)
                {
                    effectInt = effect.amount;
                }
            }
        }

        // The combined line appears only when attribute 30's amount is positive; an effectIndex
        // outside effectNames shows the literal text "null".
        if(effectInt > 0)
        {
            String s2 = "null";
            if(effectIndex >= 0 && effectIndex < Strings.effectNames.length)
            {
                s2 = Strings.effectNames[effectIndex];
            }
            String s3 = (new StringBuffer(String.valueOf(formatValue(effectTimer, (byte)1)))).append(" ").append(Strings.effectText).append(" ").append(s2).append(" ").append(Strings.effectAmountText).append(" ").append(formatValue(effectInt, (byte)10)).toString();
            String wrapped[] = TextRenderer.boldFont.wrap(s3, w);
            for(int i = 0; i < wrapped.length; i++)
            {
                addLine(wrapped[i], (byte)0);
            }

        }
    }

    public static AnimState loadImage(short iconId) {
        AnimState image = null;
        try {
            // Any exception is printed and null is returned, and callers then draw the loading
            // icon instead.
            image = ItemDb.findSprite(iconId, ItemDb.images4000, (short)4000);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return image;
    }

    public final ObjectList updateLayout()
    {
        ObjectList m = new ObjectList();
        // Returns an empty list unless the item has a level of 0 or more and category 1, 2 or 4.
        if(super.level >= 0 && (category3 == 1 || category3 == 2 || category3 == 4))
        {
            m.add(Flags.useOption);
        }
        return m;
    }

    public final void drawIcon(Graphics2 g, int i, int j)
    {
        AnimState img = loadImage(iconId);
        if(img != null && img.sprite != null)
        {
            g.drawImage(img.sprite, i, j, 3);
            // A lock is drawn over the icon when the item's level is above the player's
            // levelNumber.
            if(super.level > GameScene.playerEntity.levelNumber)
            {
                g.drawRegion(Draw.lockIcon, 0, 0, 20, 20, 0, i, j, 3);
            }
        } else
        {
            // Until the sprite is available, the loading animation runs off the global frame
            // counter.
            Draw.loadingIcon.drawFrame(MainCanvas.frameCounter % Draw.loadingIcon.frameCount, i, j, 0, 3, g);
        }
    }

    public static void drawIconById(Graphics2 g, int i, int j, short iconId)
    {
        AnimState img = loadImage(iconId);
        if(img != null && img.sprite != null)
        {
            g.drawImage(img.sprite, i, j, 3);
        } else
        {
            Draw.loadingIcon.drawFrame(MainCanvas.frameCounter % Draw.loadingIcon.frameCount, i, j, 0, 3, g);
        }
    }

    public static Item2 findItem(short itemId)
    {
        // A linear search by itemId that returns the first match; any exception during the scan,
        // such as an entry that is not an Item2, ends with null.
        try {
            for (int i = 0; i < PlayerUnit.spawnList.size(); i++) {
                Item2 item = (Item2) PlayerUnit.spawnList.get(i);
                if (item.itemId == itemId) {
                    return item;
                }
            }
        } catch (Exception exception) {
        }
        return null;
    }

    public final String getTypeName()
    {
        switch(category3)
        {
        // Categories other than 1 to 4 return an empty string.
        default:
            break;

        case 3:
            return Strings.consumableTypeName;

        case 2:
            return Strings.armorTypeName;

        case 1:
            return Strings.weaponTypeName;

        case 4:
            return Strings.accessoryTypeName;
        }
        return "";
    }

    public static void clears()
    {
        defaultCount = 0;
    }

}
