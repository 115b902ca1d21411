/*
 * Represents an inventory item that adds a category, stats and a list of StatusEffect modifiers to
 * Item3. The constructor sets display fields (sort order, panel width, label) and setStats fills
 * in the numbers. buildDescription turns all of this into wrapped text through the superclass's
 * addLine and addStatLine. Static helpers load icon sprites through Assets, draw a loading
 * animation while a sprite is missing, and look items up in Hero.itemBag2.
 */
package game;

import game.com.dorverio.onepiece.FontUtil;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public final class Item2 extends Item3 {
    private short extra;
    private int bonus2;
    public short price;
    public short power;
    public byte category2;
    public byte subtype;
    public short cost2;
    public byte tier2;
    public short durability;
    public ObjectList mods;
    public byte slot;
    public byte upgrades;
    public short limit;
    public short itemId;
    public static byte maxStack;
    
    public Item2(short itemId, short typeId,short iconId, byte category, byte subtype, String name, short price,short power, short spare) {
        this.bonus2 = 0;
        this.mods = new ObjectList();
        this.slot = 0;
        this.itemId = itemId;
        super.typeId = typeId;
        super.iconId = iconId;
        this.category2 = category;
        this.subtype = subtype;
        super.itemName = name;
        this.power = power;
        this.price = price;
        super.rank = 0;
        // Category 4 sorts with category 1; every other category sorts by its own value.
        super.sortOrder = this.category2;
        if (super.sortOrder == 4) {
            super.sortOrder = 1;
        }
        final int textWidth;
        // A name wider than 120 pixels widens the panel to the text width plus 8, so a 150-pixel
        // name gives 158.
        if ((textWidth = FontUtil.defaultFont.stringWidth(name)) > 120) {
            super.panelWidth = textWidth + 8;
        }
        // Reads the bonus already held by Item3. When it is positive, the label is the name
        // followed by " +" and the bonus.
        if (super.bonus > 0) {
            super.label = name + " +" + super.bonus;
        }
        else {
            super.label = name;
        }
    }
    
    public final void setStats(byte upgrades, short extra, int bonus2, short durability, short cost2, byte reserved, String text, byte rank, short limit, byte tier2) {
        this.upgrades = upgrades;
        this.extra = extra;
        this.bonus2 = bonus2;
        this.durability = durability;
        this.cost2 = cost2;
        super.tooltip = text;
        super.rank = rank;
        this.limit = limit;
        this.tier2 = tier2;
    }
    
    /**
     * Rebuilds the line list from scratch on each call, so it can be re-run after setStats or with
     * a new width.
     */
    public final void buildDescription(final int width) {
        this.lines.clear();
        final String[] array;
        final int length = (array = FontUtil.defaultFont.wrap(super.tooltip, width)).length;
        for (int i = 0; i < length; ++i) {
            super.addLine(array[i], (byte)0);
        }
        // Category 2 indexes the Strings tables directly with category2 and subtype, so both must
        // be in range.
        if (this.category2 == 2) {
            super.addLine(Strings.typeLabel + ": " + Strings.typeNames[this.category2], (byte)0);
            super.addLine(Strings.subtypeLabel + ": " + Strings.subtypeNames[this.subtype], (byte)0);
        }
        // Category 3 gets no stat lines. Category 2 gets them without the bonus line.
        if (this.category2 != 3) {
            if (this.category2 != 2) {
                super.addLine(Strings.bonusLabel + ": " + this.bonus2, (byte)0);
            }
            super.addLine(Strings.durabilityLabel + ": " + this.durability, (byte)0);
            super.addLine(Strings.upgradesLabel + ": " + this.upgrades, (byte)0);
            if (this.upgrades > 1) {
                super.addLine(Strings.extraLabel + ": " + this.extra, (byte)0);
            }
            super.addLine(Strings.durationLabel + ": " + Item3.formatDuration(this.cost2), (byte)0);
        }
        short effectValue = 0;
        short effectAmount = 0;
        short effectTarget = 0;
        // Strengths 28, 29 and 30 are gathered into one combined sentence instead of separate stat
        // lines, and 31 is dropped. A later entry with the same strength overwrites an earlier
        // one.
        for (int j = 0; j < this.mods.size(); ++j) {
            final StatusEffect boost;
            if ((boost = (StatusEffect)this.mods.get(j)).strength < 28 || boost.strength >= 32) {
                super.addStatLine(boost.strength, boost.amount, boost.slot);
            }
            else if (boost.strength == 28) {
                effectTarget = boost.amount;
            }
            else if (boost.strength == 29) {
                effectAmount = boost.amount;
            }
            else if (boost.strength == 30) {
                effectValue = boost.amount;
            }
        }
        // The sentence appears only for a positive value. Mods (28,2), (29,5) and (30,40) give
        // formatValue(5,1), the middle text, effectTargetNames[2], the end text and
        // formatValue(40,10), wrapped to the width.
        if (effectValue > 0) {
            String s2 = "null";
            // An out-of-range target shows the literal text "null" instead of throwing.
            if (effectTarget >= 0 && effectTarget < Strings.effectTargetNames.length) {
                s2 = Strings.effectTargetNames[effectTarget];
            }
            final String s3 = Item3.formatValue(effectAmount, (byte)1) + " " + Strings.effectMiddleText + " " + s2 + " " + Strings.effectEndText + " " + Item3.formatValue(effectValue, (byte)10);
            final String[] est2;
            final int a2 = (est2 = FontUtil.defaultFont.wrap(s3, width)).length;
            for (int k = 0; k < a2; ++k) {
                super.addLine(est2[k], (byte)0);
            }
        }
    }
    
    /**
     * Any exception while loading is printed and yields null, which the draw methods treat as not
     * yet loaded.
     */
    public static SpriteRef loadIcon(final short index) {
        SpriteRef sr = null;
        try {
            sr = Assets.load(index, Assets.iconSet, (short)4000);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return sr;
    }
    
    public final ObjectList updateHeight() {
        final ObjectList list = new ObjectList();
        // Non-negative rank with category 1, 2 or 4 yields one item icon; otherwise the list is
        // empty. A new list is built on each call.
        if (super.rank >= 0 && (this.category2 == 1 || this.category2 == 2 || this.category2 == 4)) {
            list.add(Icons.itemIcon);
        }
        return list;
    }
    
    public final void drawIcon(final ScaledGraphics g, final int x, final int y) {
        SpriteRef image;
        if ((image = loadIcon(this.iconId)) != null && image.image != null) {
            g.drawImage(image.image, x, y, 3);
            // Adds a lock overlay when the item's rank exceeds the session level.
            if (rank > BattleScene.session.level) {
                g.drawRegion(Drawing.lockIcon, 0, 0, 20, 20, 0, x, y, 3);
            }
        }
        else {
            // Until the sprite is available, the loading animation advances one frame per game
            // frame.
            Drawing.loadingAnimation.drawFrame(Game.frameCounter % Drawing.loadingAnimation.frameCount, x, y, 0,3, g);
        }
    }
    
    public static void drawQuantity(final ScaledGraphics g, final int x, final int y, final short iconId) {
        SpriteRef image;
        if ((image = loadIcon(iconId)) != null && image.image != null) {
            g.drawImage(image.image, x, y, 3);
        }
        else {
            Drawing.loadingAnimation.drawFrame(Game.frameCounter % Drawing.loadingAnimation.frameCount, x, y, 0,3, g);
        }
    }
    
    /**
     * Searches the bag linearly by typeId, not itemId, and returns the first match. Returns null
     * if nothing matches or any exception occurs.
     */
    public static Item2 findById(final short id) {
        try {
            for (int i = 0; i < Hero.itemBag2.size(); ++i) {
                final Item2 item2;
                if ((item2 = (Item2)Hero.itemBag2.get(i)).typeId == id) {
                    return item2;
                }
            }
            return null;
        }
        catch (Exception ex) {}
        return null;       
    }
    
    
    public final String getTypeName() {
        switch (category2) {
            case 1: {
                return Strings.categoryOneName;
            }
            case 2: {
                return Strings.categoryTwoName;
            }
            case 3: {
                return Strings.categoryThreeName;
            }
            case 4: {
                return Strings.categoryFourName;
            }
            default: {
                // Unknown categories give an empty string.
                return "";
            }
        }
    }
    
    /**
     * clears zeroes maxStack; cinitclone sets it to 10.
     */
    public static void clears() {
        maxStack = 0;
    }
    
    static {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone() {
        maxStack = 10;
    }
}
