/*
 * Holds one inventory or tooltip entry: its identity (kind, typeId, iconId), stack quantity, and a
 * list of TooltipLine rows whose count sets the panel height and scroll range. The static types
 * table of StatusEffect entries is filled by load, and formatValue, describe, addStatLine and
 * buildDiffLines all index it, so load must run before them. Drawing picks a sprite, either
 * getIcon by kind or getPreview (null in this class), and falls back to the loading animation when
 * none is ready, then overlays a bonus badge, level text or stack count. The static pools and
 * renderers are built by cinitclone from the static initializer and nulled by clears.
 */
package game;

import game.com.dorverio.onepiece.Font;
import com.dorverio.onepiece2.ObjectList;
import game.com.dorverio.onepiece.Pool;
import com.dorverio.onepiece2.ScaledGraphics;
import com.dorverio.onepiece2.Texture;
import java.io.DataInputStream;

public class Item {
    static { Static.regClass(6); cinitclone(); }
    /**
     * Creates the two pools and the two BonusRenderer instances; clears sets them to null and
     * calling this again rebuilds them.
     */
    public static void cinitclone() {
        primaryPool = new Pool();
        secondaryPool = new Pool();
        shadowRenderer = new BonusRenderer();
        outlineRenderer = new BonusRenderer();
    }

    public int slotIndex;

    public byte kind;
    public short typeId;
    public short iconId;

    /**
     * Starts at 1; the three-argument constructor sets it to 0, and drawStackCount shows a count
     * only above 1.
     */
    public short quantity = 1;

    public String label = "";

    public byte bonus;

    public byte rarity;

    public String itemName;

    public String tooltip;

    public String subtitle;

    public ObjectList lines = new ObjectList();

    public short[] params;

    public byte color;

    public short maxLevel;

    public byte level;

    public byte sortOrder = 0;

    public byte category;

    /**
     * Starting width in pixels, widened by addStatLine when a line is longer; also the wrap width
     * used by addWrappedText.
     */
    public int panelWidth = 130;

    /**
     * Recomputed by updateHeight after every added or inserted line.
     */
    public int panelHeight = 40;

    public short xOffset;

    public short yOffset = 0;

    public static Pool primaryPool;
    public static Pool secondaryPool;

    public short tier;

    public boolean dirty = false;

    public byte flags;
    public short cost;
    public byte baseKey;
    public byte extraFlags;

    public short rank;

    public byte unlockLevel;

    public static Texture sheet;

    private static BonusRenderer shadowRenderer;
    private static BonusRenderer outlineRenderer;

    /**
     * Number of pixels the tooltip exceeds the visible area, 0 when it fits.
     */
    public int scrollMax = 0;

    public Item() {
    }

    public Item(byte aKind, short aType, short aIcon, String aName, byte aColor) {
        kind = aKind;
        typeId = aType;
        iconId = aIcon;
        itemName = aName;
        color = aColor;
    }

    public Item(byte aKind, short aIcon, short aType) {
        kind = aKind;
        iconId = aIcon;
        typeId = aType;
        quantity = 0;
    }

    public Item(byte aKind, short aType, short aIcon, short qty, byte pos, byte extra) {
        kind = aKind;
        typeId = aType;
        iconId = aIcon;
        quantity = qty;
        level = pos;
        bonus = extra;
        // The " +bonus" suffix is added only for a positive bonus, so bonus 3 gives a label ending
        // in " +3" and bonus 0 or below gives the bare name.
        if (bonus > 0) {
            label = itemName + " +" + bonus;
        } else {
            label = itemName;
        }
    }

    public void setTypes(StatusEffect[] et) {
    }

    public void refresh() {
    }

    // Selection sort by ascending sortOrder, done in place.
    public static ObjectList sortByOrder(ObjectList list) {
        int n = list.size();

        for (int i = 0; i < n - 1; i++) {
            int maxIdx = i;
            for (int j = i + 1; j < n; j++) {
                // maxIdx actually tracks the smallest sortOrder so far; a strict comparison keeps
                // the first of equal values, though the swaps still make the sort unstable.
                if (((Item) list.elementAt(j)).sortOrder < ((Item) list.elementAt(maxIdx)).sortOrder) {
                    maxIdx = j;
                }
            }
            // Swapping only when a smaller element was found avoids needless writes; lists of size
            // 0 or 1 skip the loop and come back unchanged.
            if (maxIdx != i) {
                ObjectList swapList = list;
                int from = maxIdx;
                int to = i;
                Object moved = swapList.elementAt(from);
                swapList.setElementAt(swapList.elementAt(to), from);
                swapList.setElementAt(moved, to);
            }
        }
        return list;
    }

    public ObjectList getLines() {
        return null;
    }

    public ObjectList getSubLines() {
        return null;
    }

    public ObjectList getExtras() {
        return null;
    }

    public ObjectList getAttributes(byte zone) {
        return null;
    }

    public ObjectList getCosts(byte zone) {
        return null;
    }

    /**
     * Returns a new one-element list holding MainCanvas.cardState.entry.
     */
    public static ObjectList createDefaultList() {
        ObjectList objectList = new ObjectList();
        objectList.addElement(MainCanvas.cardState.entry);
        return objectList;
    }

    public final void addWrappedText(String txt, boolean hideSingleQuantity) {
        // Each wrapped piece becomes its own color-0 line, so a long text adds several lines and
        // grows the panel height each time.
        String lines[] = Font.tooltip.wrap(txt, panelWidth);
        for (int i = 0; i < lines.length; i++) {
            addLine(lines[i], (byte) 0);
        }
        // With hideSingleQuantity set, quantities of 1 or less get no line; otherwise quantity 5
        // appends the quantity label followed by ": 5".
        if ((hideSingleQuantity && quantity <= 1)) {
            return;
        }
        addLine(MessageType.quantityLabel + ": " + quantity, (byte) 0);
    }

    public final void addStatLine(short type, int val, byte fC) {
        // The text is the effect type's label, a space, and the value formatted with that type's
        // stacks rule, so type must be a valid index into types.
        String label = types[type].label + " ";
        label += formatValue(val, types[type].stacks);

        // widen the panel so the line fits
        int w = Font.standard.stringWidth(label) + 10;
        if (w > panelWidth) {
            panelWidth = w;
        }

        // The color comes from the type's duration field unless fC is anything other than -1,
        // which overrides it.
        byte c = types[type].duration;
        if (fC != -1) {
            c = fC;
        }

        lines.addElement(new TooltipLine(type, val, label, c, fC));
        updateHeight();
    }

    public final void addLine(String txt, byte c) {
        // Type -1 and style -1 mark a plain text line, which buildDiffLines skips when matching
        // stats.
        lines.addElement(new TooltipLine(-1, 0, txt, c, (byte) -1));
        updateHeight();
    }

    public void addStyledLine(String txt, byte c, byte style) {
        lines.addElement(new TooltipLine(-1, 0, txt, c, style));
        updateHeight();
    }

    public final void insertLine(String txt, byte c) {
        // Inserting at index 0 puts this line above all existing lines.
        lines.insertElementAt(new TooltipLine(-1, 0, txt, c, (byte) -1), 0);
        updateHeight();
    }

    private void updateHeight() {
        // One extra line of height is reserved on top of the line count, and rarity above 0 adds
        // 22 pixels more.
        panelHeight = (lines.size() + 1) * MainCanvas.lineHeight;
        if (rarity > 0) {
            panelHeight += 22;
        }
        // The visible limit is the target panel height minus one and a half rows, with integer
        // division. Example: 9 lines at lineHeight 12 give 120; with a limit of 100, scrollMax
        // becomes 20.
        if (panelHeight > TargetPanel.panelHeight - MainCanvas.rowHeight * 3 / 2) {
            scrollMax = panelHeight - (TargetPanel.panelHeight - MainCanvas.rowHeight * 3 / 2);
        } else {
            scrollMax = 0;
        }
    }

    // stacks: 0 plain number, 1 tenths as percent, 2 hundredths as percent, 10 tenths as seconds
    public static String formatValue(int i, byte stacks) {
        String txt = "";
        // The sign is kept apart and the absolute value is divided, because dividing a negative
        // number directly would put a minus on both parts. Example: stacks 1 and -125 give
        // "-12,5%".
        String sign = i < 0 ? "-" : "";
        int a = MathUtil.abs(i);
        if (stacks == 0) {
            txt = txt + i;
        } else if (stacks == 1) {
            txt = txt + sign + (a / 10) + "," + (a % 10) + "%";
        } else if (stacks == 2) {
            // Hundredths below 10 are padded with a 0, so 1205 gives "12,05%" and not "12,5%".
            txt = txt + sign + (a / 100) + "," + ((a % 100) < 10 ? "0" : "") + (a % 100) + "%";
        } else if (stacks == 10) {
            txt = txt + sign + (a / 10) + "," + (a % 10) + "s";
        }
        // Any stacks value other than 0, 1, 2 or 10 returns an empty string.
        return txt;
    }

    private static void drawIconSmall(ScaledGraphics gfx, int x, int y, short count) {
        // Both the count background and the digits sit at fixed offsets from the cell center given
        // by TargetPanel.cellSize.
        gfx.drawImage(GameObject.countBackground, x + TargetPanel.cellSize / 2 - 11, y + TargetPanel.cellSize / 2 - 6, 3);
        Font.digits.drawString(gfx, "" + count, x + TargetPanel.cellSize / 2 - 11, y + TargetPanel.cellSize / 2 - 9 - 2, 2);
    }

    private void drawLevelBadge(ScaledGraphics gfx, int x, int y, int size, int s) {
        // The badge is drawn only for a positive bonus, sized 4 pixels smaller than the cell.
        if (bonus > 0) {
            shadowRenderer.draw(x, y, bonus, size - 4, gfx, s);
        }
    }

    public final void drawBackground(ScaledGraphics gfx, int x, int y, int size) {
        // the sheet holds one 32px row per level
        if ((level << 5) + size <= Texture.heightOf(sheet.handle)) {
            gfx.drawRegion(sheet, 0, level << 5, size, size, 0, x, y, 3);
        }
    }

    public static void drawIcon(ScaledGraphics gfx, int x, int y, short iconId, byte frame) {
        SpriteRef frameSprite = null;
        // Always looks in the 2000 icon set, whatever the item's kind.
        if ((frameSprite = Assets.loadSprite(iconId, Assets.iconSet2000, (short) 2000)) != null
                && frameSprite.image != null) {
            gfx.drawImage(frameSprite.image, x, y, 3);
        } else {
            // The fallback cycles loading frames with the frame counter modulo the sprite's
            // height, so it animates until the sprite has loaded.
            GameObject.loadingSprite.drawFrame(MainCanvas.frameCounter % GameObject.loadingSprite.height, x, y, 0, 3, gfx);
        }
    }

    public void drawItem(ScaledGraphics gfx, int x, int y, int size) {
        // getPreview returns null in this class, so unless a subclass overrides it this draws the
        // loading animation and then the badge.
        SpriteRef frameSprite = getPreview();
        if (frameSprite != null && frameSprite.image != null) {
            gfx.drawImage(frameSprite.image, x, y, 3);
        } else {
            GameObject.loadingSprite.drawFrame(MainCanvas.frameCounter % GameObject.loadingSprite.height, x, y, 0, 3, gfx);
        }
        drawLevelBadge(gfx, x, y, size, 0);
    }

    public final void drawSmall(ScaledGraphics gfx, int x, int y, int size, int extra) {
        SpriteRef frameSprite = getPreview();
        if (frameSprite != null && frameSprite.image != null) {
            gfx.drawImage(frameSprite.image, x, y, 3);
        } else {
            GameObject.loadingSprite.drawFrame(MainCanvas.frameCounter % GameObject.loadingSprite.height, x, y, 0, 3, gfx);
        }
        drawLevelBadge(gfx, x, y, size, 1);
    }

    public final void drawWithExtra(ScaledGraphics gfx, int x, int y, int size, int extra) {
        SpriteRef frameSprite = getPreview();
        if (frameSprite != null && frameSprite.image != null) {
            gfx.drawImage(frameSprite.image, x, y, 3);
        } else {
            GameObject.loadingSprite.drawFrame(MainCanvas.frameCounter % GameObject.loadingSprite.height, x, y, 0, 3, gfx);
        }
        if (bonus > 0) {
            // Unlike drawItem and drawSmall, this uses the outline renderer for the bonus badge.
            outlineRenderer.draw(x, y, bonus, size - 4, gfx, 1);
        }
    }

    public final void drawStackCount(ScaledGraphics gfx, int bx, int by, int pad) {
        if (quantity > 1) {
            drawIconSmall(gfx, bx, by, quantity);
        }
    }

    public final SpriteRef getIcon() {
        SpriteRef ib = null;

        // Each recognised kind maps to one icon set: 3 to 3000, 7 to 6500, 4 to 2000, 100 to 9000
        // and 104 to 4000; any other kind returns null, which callers draw as the loading
        // animation.
        if (kind == 3) {
            ib = Assets.loadSprite(iconId, Assets.iconSet3000, (short) 3000);
        }
        if (kind == 7) {
            ib = Assets.loadSprite(iconId, Assets.iconSet6500, (short) 6500);
        }
        if (kind == 4) {
            ib = Assets.loadSprite(iconId, Assets.iconSet2000, (short) 2000);
        }
        if (kind == 100) {
            ib = Assets.loadSprite(iconId, Assets.iconSet9000, (short) 9000);
        }
        if (kind == 104) {
            ib = Assets.loadSprite(iconId, Assets.iconSet4000, (short) 4000);
        }
        return ib;
    }

    public SpriteRef getPreview() {
        return null;
    }

    private void drawFullCore(ScaledGraphics gfx, int x, int y, int size, int extra, byte itemStyle, short qty, boolean drawStackCount) {
        SpriteRef iconSprite = getIcon();
        if (iconSprite != null && iconSprite.image != null) {
            gfx.drawImage(iconSprite.image, x, y, 3);
        } else {
            GameObject.loadingSprite.drawFrame(MainCanvas.frameCounter % GameObject.loadingSprite.height, x, y, 0, 3, gfx);
        }
        // Kind 3 shows "Lv." with the bonus in place of a stack count; other kinds draw the count
        // when qty is above 1 or drawStackCount is set.
        if (kind == 3) {
            GameObject.fontFor(itemStyle).drawString(gfx, "Lv." + bonus, x + TargetPanel.cellSize / 2 - 2, y + TargetPanel.cellSize / 2 - 9 - 2, 1);
        } else if (qty > 1 || drawStackCount) {
            drawIconSmall(gfx, x, y, qty);
        }

        drawLevelBadge(gfx, x, y, size, extra);
    }

    public final void drawFull(ScaledGraphics gfx, int x, int y, int size, int extra, byte itemStyle, short qty) {
        // Passing true makes the count appear even for a quantity of 0 or 1.
        drawFullCore(gfx, x, y, size, 0, itemStyle, qty, true);
    }

    public void drawDefault(ScaledGraphics gfx, int x, int y, int size) {
        drawFullDefault(gfx, x, y, size, 0, (byte) 5);
    }

    public final void drawFullDefault(ScaledGraphics gfx, int x, int y, int size, int extra, byte itemStyle) {
        // Uses the item's own quantity and passes false, so a count appears only above 1.
        drawFullCore(gfx, x, y, size, 0, itemStyle, quantity, false);
    }

    public static void removeByKind(byte kind, ObjectList items) {
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            if (item.kind == kind) {
                items.removeElement(item);
                // Stepping back after a removal re-checks index i, which now holds the next
                // element, so adjacent matches are not skipped.
                i--;
            }
        }
    }

    /**
     * Returns the first item matching both kind and typeId, or null when none does.
     */
    public static Item findByKindAndId(byte kind, short typeId, ObjectList items) {
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            if (item.kind == kind && item.typeId == typeId) {
                return item;
            }
        }
        return null;
    }

    public static String describe(StatusEffect se) {
        // Returns the literal text "null" when there is no effect or its strength is past the end
        // of types; strength is used as the index into types.
        if (se == null || se.strength >= types.length) {
            return "null";
        }

        String txt = types[se.strength].label;
        txt = txt + " " + formatValue(se.amount, types[se.strength].stacks);
        return txt;
    }

    public static String formatDuration(short duration) {
        // Converts milliseconds to seconds with one truncated decimal, so 2350 gives "2,3s".
        return (duration / 1000) + "," + (duration % 1000) / 100 + "s";
    }

    public static void load(DataInputStream in, boolean readVersion) {
        if (in == null) {
            // A null stream sends byte 2 over the network and leaves types untouched.
            Network.getInstance().sendByte((byte) 2);
            return;
        }

        try {
            // The stream holds a short count, then for each entry a UTF label and two bytes, and,
            // when readVersion is set, a short version that is stored under "VerdataAttri".
            int n = in.readShort();
            types = new StatusEffect[n];
            for (int i = 0; i < n; i++) {
                types[i] = new StatusEffect(in.readUTF(), in.readByte(), in.readByte());
            }

            if (!readVersion) return;

            Network.slotD = in.readShort();
            Confirm.storeVersion(Network.slotD, "VerdataAttri");
        } catch (Exception e) {
        }
    }

    // One line per tooltip line of item: the stat difference to the bag item with the same key, or an empty line.
    public static ObjectList buildDiffLines(Item item) {
        ObjectList diffLines = new ObjectList();
        if (item == null) {
            return null;
        }
        // The bag lookup uses baseKey turned into a string. The result is null when item is null,
        // no bag item exists, or item has no lines.
        Item invItem = (Item) BattleScene.session.itemBag.get(item.baseKey + "");
        if (invItem != null) {
            for (int i = 0; i < item.lines.size(); i++) {
                TooltipLine el1 = (TooltipLine) item.lines.elementAt(i);
                boolean set = false;
                // Only stat lines outside a group are compared; any other line, or a stat the bag
                // item lacks, gets an empty line so result index i stays aligned with item line i.
                if (el1.posX >= 0 && el1.group == -1) {
                    for (int j = 0; j < invItem.lines.size(); j++) {
                        TooltipLine el2 = (TooltipLine) invItem.lines.elementAt(j);
                        if (el1.posX == el2.posX) {
                            int diff = el1.posY - el2.posY;
                            byte t1 = 6;
                            String txt = "" + formatValue(diff, types[el1.posX].stacks);
                            // Zero or positive differences get a "+" and color 1, negative ones
                            // color 6. Example: 12 against 8 with stacks 0 gives "+4".
                            if (diff >= 0) {
                                txt = "+" + formatValue(diff, types[el1.posX].stacks);
                                t1 = 1;
                            }
                            TooltipLine newEl = new TooltipLine(-1, diff, txt, t1, (byte) -1);
                            diffLines.addElement(newEl);
                            set = true;
                            break;
                        }
                    }
                }
                if (!set) {
                    TooltipLine newEl = new TooltipLine(-1, 0, "", (byte) 0, (byte) -1);
                    diffLines.addElement(newEl);
                }
            }
        }
        if (diffLines.size() == 0) diffLines = null;
        return diffLines;
    }

    public static void clears() {
        // cinitclone rebuilds the pools and renderers, but types comes back only through load, and
        // sheet is not reassigned here.
        types = null;
        primaryPool = null;
        secondaryPool = null;
        sheet = null;
        shadowRenderer = null;
        outlineRenderer = null;
    }

    public static StatusEffect[] types;
}
