/*
 * Holds one item's data plus a list of tooltip lines, stored as Choice entries. Each text-adding
 * method appends a line and then recomputes contentHeight and scrollOffset from the line count and
 * the panel height. The static templates table, filled by loadTemplates, supplies the labels and
 * format kinds that addAttributeLine, describeTemplate and buildStatDiff use. The drawing methods
 * pick an icon sprite, fall back to a default animation when there is none, and then overlay a
 * count or level and an enhance badge. Static helpers filter, search and sort item lists, and
 * clears drops the shared statics.
 */
package unnamed;

import java.io.DataInputStream;

import com.dorverio.onepiece.Graphics2;

public class ItemInfo
{

	public int serial;
	public short itemId;
	public short iconId;
	public short stack;
	public byte spriteRow;
	public byte enhanceLevel;
	public byte type;
	public short level;
	public String label;
	public byte subType;
	public byte quality;
	public int index;
	public byte category;
	public byte subCategory;
	public short sortOrder;
	public short rarity;
	public short maxStack;
	public int lineWidth;
	public short width;
	public short cost;
	public short height;
	public byte templateId;
	public byte flags;
	public int contentHeight;
	public short[] attrValues;
	public boolean selected;
	public byte indentLevel;
	public String name;
	public String description;
	public com.dorverio.onepiece.ObjectList lines;
	public String tooltip;
	public int scrollOffset;
	/**
	 * Attribute templates indexed by attribute number. label gives a line's prefix, stacks selects
	 * the formatValue kind, and duration gives the default style byte for addAttributeLine.
	 * loadTemplates replaces the whole table and clears nulls it.
	 */
	public static Effect2 templates[];
	public static com.dorverio.onepiece.Game bufferA;
	public static com.dorverio.onepiece.Game bufferB;
	public static com.dorverio.onepiece.ScreenUtil spriteSheet;
	private static TextStyleRenderer shadowRenderer;
	private static TextStyleRenderer outlineRenderer;

    static {
	 Static.regClass(6);
	 cinitclone ();
	 }
	public static void cinitclone() {
		bufferA = new com.dorverio.onepiece.Game();
		bufferB = new com.dorverio.onepiece.Game();
		shadowRenderer = new TextStyleRenderer();
		outlineRenderer = new TextStyleRenderer();
		// A 32 by 160 sheet that drawSprite reads in 32-pixel rows, one row per spriteRow value.
		spriteSheet = Draw.blank(32, 160);
	}

	/**
	 * Unlike the other constructors, the second argument goes to iconId and the third to itemId,
	 * and stack starts at 0 rather than 1.
	 */
	public ItemInfo(byte byte0, short word0, short word1)
	{
		selected = false;
		sortOrder = 0;
		label = "";
		lines = new com.dorverio.onepiece.ObjectList();
		// Starting tooltip width. addAttributeLine only ever widens it, and addWrappedText wraps
		// at whatever value it holds at that moment.
		lineWidth = 130;
		// Placeholder height, kept until the first added line triggers updateLayout.
		contentHeight = 40;
		cost = 0;
		scrollOffset = 0;
		type = byte0;
		iconId = word0;
		itemId = word1;
		stack = 0;
	}

	public ItemInfo(byte byte0, short word0, short word1, String s, byte byte1)
	{
		selected = false;
		sortOrder = 0;
		label = "";
		lines = new com.dorverio.onepiece.ObjectList();
		lineWidth = 130;
		contentHeight = 40;
		cost = 0;
		stack = 1;
		scrollOffset = 0;
		type = byte0;
		itemId = word0;
		iconId = word1;
		name = s;
		quality = byte1;
	}

	public ItemInfo()
	{
		selected = false;
		sortOrder = 0;
		label = "";
		lines = new com.dorverio.onepiece.ObjectList();
		lineWidth = 130;
		contentHeight = 40;
		cost = 0;
		stack = 1;
		scrollOffset = 0;
	}

	public ItemInfo(byte byte0, short word0, short word1, short word2, byte byte1, byte byte2)
	{
		selected = false;
		sortOrder = 0;
		label = "";
		lines = new com.dorverio.onepiece.ObjectList();
		lineWidth = 130;
		contentHeight = 40;
		cost = 0;
		scrollOffset = 0;
		type = byte0;
		itemId = word0;
		iconId = word1;
		stack = word2;
		// spriteRow picks the 32-pixel row that drawSprite copies from spriteSheet.
		spriteRow = byte1;
		enhanceLevel = byte2;
		if (enhanceLevel > 0)
			label = (new StringBuffer(String.valueOf(name))).append(" +").append(enhanceLevel).toString();
		else
			label = name;
	}

	/**
	 * Wraps s to lineWidth, adds each piece with style 0, then appends a quantity line. The
	 * quantity line is skipped only when flag is set and stack is 1 or less; with flag false it is
	 * added even for a stack of 0. Attribute lines added before this call have already widened
	 * lineWidth, so the wrap uses that wider width.
	 */
	public final void addWrappedText(String s, boolean flag)
	{
		String as[] = com.dorverio.onepiece.TextRenderer.wrapFont.wrap(s, lineWidth);
		for (int i = 0; i < as.length; i++)
			addLine(as[i], (byte)0);

		if (flag && stack <= 1)
		{
			return;
		} else
		{
			addLine((new StringBuffer(String.valueOf(Strings.quantityLabel))).append(": ").append(stack).toString(), (byte)0);
			return;
		}
	}

	public void setTemplates(Effect2 effect2props[])
	{
	}

	/**
	 * Builds the text as the template label, a space, and the value formatted by the template's
	 * stacks kind; for example, value 125 under kind 1 ends in '12,5%'. lineWidth grows to the
	 * text width plus 10, so text wrapped later matches the widest attribute line. A kind of -1
	 * keeps the template's duration byte as the style. buildStatDiff later reads posX as the
	 * attribute index and posY as the value.
	 */
	public final void addAttributeLine(short attrIndex, int value, byte kind)
	{
		String s = (new StringBuffer(String.valueOf(templates[attrIndex].label))).append(" ").toString();
		s = (new StringBuffer(String.valueOf(s))).append(formatValue(value, templates[attrIndex].stacks)).toString();
		int i;
		if ((i = com.dorverio.onepiece.TextRenderer.dialogFont.stringWidth(s) + 10) > lineWidth)
			lineWidth = i;
		byte byte0 = templates[attrIndex].duration;
		if (kind != -1)
			byte0 = kind;
		lines.addElement(new Choice(attrIndex, value, s, byte0, kind));
		updateLayout();
	}

	public final void addLine(String s, byte byte0)
	{
		// The -1 attribute index marks a plain text line, which buildStatDiff does not compare.
		lines.addElement(new Choice(-1, 0, s, byte0, (byte)-1));
		updateLayout();
	}

	public void addColoredLine(String s, byte byte0, byte byte1)
	{
		lines.addElement(new Choice(-1, 0, s, byte0, byte1));
		updateLayout();
	}

	public final void insertLine(String s, byte byte0)
	{
		// Inserts at the top, ahead of every existing line, and still recomputes the layout.
		lines.insertElementAt(new Choice(-1, 0, s, byte0, (byte)-1), 0);
		updateLayout();
	}

	/**
	 * Height is one line spacing per line plus one extra, with 22 more when indentLevel is
	 * positive. Anything above the panel height minus one and a half base line heights becomes
	 * scrollOffset. For example, 9 lines at spacing 16 give 160, and with a limit of 150
	 * scrollOffset is 10. Every line-adding method calls this, so the two values stay in step with
	 * lines.
	 */
	private void updateLayout()
	{
		contentHeight = (lines.size() + 1) * MainCanvas.lineSpacing;
		if (indentLevel > 0)
			contentHeight += 22;
		if (contentHeight > MenuPanel.panelHeight - MainCanvas.lineHeightBase * 3 / 2)
		{
			scrollOffset = contentHeight - (MenuPanel.panelHeight - MainCanvas.lineHeightBase * 3 / 2);
			return;
		} else
		{
			scrollOffset = 0;
			return;
		}
	}

	/**
	 * Kind 0 prints the plain number. Kind 1 shows tenths and kind 2 shows hundredths, each with a
	 * comma and '%'; kind 10 shows tenths with 's'. The sign is printed once and the digits come
	 * from the absolute value: -125 with kind 1 gives '-12,5%', 105 with kind 2 gives '1,05%'
	 * thanks to the zero pad, and 75 with kind 10 gives '7,5s'. Any other kind returns an empty
	 * string.
	 */
	public static String formatValue(int i, byte byte0)
	{
		String s = "";
		if (byte0 == 0)
		{
			s = (new StringBuffer(String.valueOf(s))).append(i).toString();
		} else
		if (byte0 == 1)
		{
			s = (new StringBuffer(String.valueOf(s))).append(i < 0 ? "-" : "").append(MathUtil.abs(i) / 10).append(",").append(MathUtil.abs(i) % 10).append("%").toString();
		} else
		if (byte0 == 2)
		{
			s = (new StringBuffer(String.valueOf(s))).append(i < 0 ? "-" : "").append(MathUtil.abs(i) / 100).append(",").append(MathUtil.abs(i) % 100 < 10 ? "0" : "").append(MathUtil.abs(i) % 100).append("%").toString();
		} else
		if (byte0 == 10)
			s = (new StringBuffer(String.valueOf(s))).append(i < 0 ? "-" : "").append(MathUtil.abs(i) / 10).append(",").append(MathUtil.abs(i) % 10).append("s").toString();
		return s;
	}

	public final void drawSprite(Graphics2 graphics2, int i, int j, int k)
	{
		// Draws only when the k-pixel square, starting at spriteRow times 32, ends within the
		// sheet height; for example, row 4 with k 32 ends at 160. The region is copied from x 0
		// and anchored with flag 3.
		if ((spriteRow << 5) + k <= com.dorverio.onepiece.ScreenUtil.heightOf(spriteSheet.image))
			graphics2.drawRegion(spriteSheet, 0, spriteRow << 5, k, k, 0, i, j, 3);
	}

	/**
	 * Looks word0 up in the 2000-based table. When nothing is found, or the entry has no sprite,
	 * it draws a default animation frame chosen by the global frame counter, so the icon keeps
	 * animating.
	 */
	public static void drawIcon(Graphics2 graphics2, int i, int j, short word0, byte byte0)
	{
		AnimState iconprops;
		if ((iconprops = ItemDb.findSprite(word0, ItemDb.images2000, (short)2000)) != null && iconprops.sprite != null)
			graphics2.drawImage(iconprops.sprite, i, j, 3);
		else
			Draw.defaultAnim.drawFrame(MainCanvas.frameCounter % Draw.defaultAnim.frameCount, i, j, 0, 3, graphics2);
	}

	/**
	 * getSprite returns null in this class, so unless a subclass overrides it, the default
	 * animation is drawn. The enhance badge uses mode 0.
	 */
	public void drawItem(Graphics2 graphics2, int i, int j, int k)
	{
		AnimState iconprops;
		if ((iconprops = getSprite()) != null && iconprops.sprite != null)
			graphics2.drawImage(iconprops.sprite, i, j, 3);
		else
			Draw.defaultAnim.drawFrame(MainCanvas.frameCounter % Draw.defaultAnim.frameCount, i, j, 0, 3, graphics2);
		drawEnhanceBadge(graphics2, i, j, k, (byte)0);
	}

	/**
	 * The badge and the count text are both placed relative to the centre of a rowHeight square
	 * around (i, j), with the text 5 pixels above the badge.
	 */
	private static void drawStackCount(Graphics2 graphics2, int i, int j, short word0)
	{
		graphics2.drawImage(Draw.badgeImage, i + MenuPanel.rowHeight / 2 - 11, j + MenuPanel.rowHeight / 2 - 6, 3);
		com.dorverio.onepiece.TextRenderer.countFont.drawString(graphics2, (new StringBuffer()).append(word0).toString(), i + MenuPanel.rowHeight / 2 - 11, (j + MenuPanel.rowHeight / 2 - 9) - 2, 2);
	}

	public final void drawStack(Graphics2 graphics2, int i, int j, int k)
	{
		// A single item or an empty stack shows no count.
		if (stack > 1)
			drawStackCount(graphics2, i, j, stack);
	}

	public final void drawSelected(Graphics2 graphics2, int i, int j, int k, int l)
	{
		AnimState iconprops;
		if ((iconprops = getSprite()) != null && iconprops.sprite != null)
			graphics2.drawImage(iconprops.sprite, i, j, 3);
		else
			Draw.defaultAnim.drawFrame(MainCanvas.frameCounter % Draw.defaultAnim.frameCount, i, j, 0, 3, graphics2);
		// Same drawing as drawItem, except the badge is drawn in mode 1.
		drawEnhanceBadge(graphics2, i, j, k, (byte)1);
	}

	public final void drawWithEnhance(Graphics2 graphics2, int i, int j, int k, int l)
	{
		AnimState iconprops;
		if ((iconprops = getSprite()) != null && iconprops.sprite != null)
			graphics2.drawImage(iconprops.sprite, i, j, 3);
		else
			Draw.defaultAnim.drawFrame(MainCanvas.frameCounter % Draw.defaultAnim.frameCount, i, j, 0, 3, graphics2);
		// Calls the outline renderer directly instead of drawEnhanceBadge, always in mode 1, with
		// the size reduced by 4 as drawEnhanceBadge does.
		if (enhanceLevel > 0)
			outlineRenderer.draw(i, j, enhanceLevel, k - 4, graphics2, 1);
	}

	private void drawEnhanceBadge(Graphics2 graphics2, int i, int j, int k, int l)
	{
		if (enhanceLevel > 0)
			shadowRenderer.draw(i, j, enhanceLevel, k - 4, graphics2, l);
	}

	/**
	 * Maps type to a sprite table: 3 to the 3000 table, 7 to 6500, 4 to 2000, 100 to 9000 and 104
	 * to 4000. Any other type returns null, which the drawing code turns into the default
	 * animation.
	 */
	public final AnimState getIcon()
	{
		AnimState iconprops = null;
		if (type == 3)
			iconprops = ItemDb.findSprite(iconId, ItemDb.images3000, (short)3000);
		if (type == 7)
			iconprops = ItemDb.findSprite(iconId, ItemDb.images6500, (short)6500);
		if (type == 4)
			iconprops = ItemDb.findSprite(iconId, ItemDb.images2000, (short)2000);
		if (type == 100)
			iconprops = ItemDb.findSprite(iconId, ItemDb.images9000, (short)9000);
		if (type == 104)
			iconprops = ItemDb.findSprite(iconId, ItemDb.images4000, (short)4000);
		return iconprops;
	}

	/**
	 * Always draws word0 as the count, even when it is 1 or less, because the flag is true.
	 * drawEntryBasic instead uses stack and hides counts of 1 or less. Both pass 0 as the badge
	 * mode.
	 */
	public final void drawEntry(Graphics2 graphics2, int i, int j, int k, int l, byte byte0, short word0)
	{
		drawEntryDetailed(graphics2, i, j, k, 0, byte0, word0, true);
	}

	public final void drawEntryBasic(Graphics2 graphics2, int i, int j, int k, int l, byte byte0)
	{
		drawEntryDetailed(graphics2, i, j, k, 0, byte0, stack, false);
	}

	private void drawEntryDetailed(Graphics2 graphics2, int i, int j, int k, int l, byte byte0, short word0, boolean flag)
	{
		AnimState iconprops;
		if ((iconprops = getIcon()) != null && iconprops.sprite != null)
			graphics2.drawImage(iconprops.sprite, i, j, 3);
		else
			Draw.defaultAnim.drawFrame(MainCanvas.frameCounter % Draw.defaultAnim.frameCount, i, j, 0, 3, graphics2);
		// Type 3 entries show 'Lv.' with enhanceLevel in place of a count, using the font chosen
		// by byte0.
		if (type == 3)
		{
			Draw.getFont(byte0).drawString(graphics2, (new StringBuffer("Lv.")).append(enhanceLevel).toString(), (i + MenuPanel.rowHeight / 2) - 2, (j + MenuPanel.rowHeight / 2 - 9) - 2, 1);
		} else
		if (word0 > 1 || flag)
			drawStackCount(graphics2, i, j, word0);
		drawEnhanceBadge(graphics2, i, j, k, l);
	}

	public void drawAt(Graphics2 graphics2, int i, int j, int k)
	{
		drawEntryBasic(graphics2, i, j, k, 0, (byte)5);
	}

	public AnimState getSprite()
	{
		return null;
	}

	/**
	 * Removes every item of the given type in place. The index steps back after each removal
	 * because the next element shifts into slot i and would otherwise be skipped.
	 */
	public static void removeByType(byte byte0, com.dorverio.onepiece.ObjectList objectlist)
	{
		for (int i = 0; i < objectlist.size(); i++)
		{
			ItemInfo iteminfo;
			if ((iteminfo = (ItemInfo)objectlist.elementAt(i)).type == byte0)
			{
				objectlist.removeElement(iteminfo);
				i--;
			}
		}

	}

	/**
	 * Returns the first item that matches both type and itemId, or null when none does or the list
	 * is empty.
	 */
	public static ItemInfo findByTypeAndId(byte byte0, short word0, com.dorverio.onepiece.ObjectList objectlist)
	{
		for (int i = 0; i < objectlist.size(); i++)
		{
			ItemInfo iteminfo;
			if ((iteminfo = (ItemInfo)objectlist.elementAt(i)).type == byte0 && iteminfo.itemId == word0)
				return iteminfo;
		}

		return null;
	}

	public void reset()
	{
	}

	public com.dorverio.onepiece.ObjectList getEntries(byte byte0)
	{
		return null;
	}

	public com.dorverio.onepiece.ObjectList getEntriesOfType(byte byte0)
	{
		return null;
	}

	public com.dorverio.onepiece.ObjectList getAllLines()
	{
		return null;
	}

	public com.dorverio.onepiece.ObjectList getExtraLines()
	{
		return null;
	}

	public com.dorverio.onepiece.ObjectList getPendingLines()
	{
		return null;
	}

	/**
	 * The result has exactly one element: the event screen's entries object itself, not its
	 * contents.
	 */
	public static com.dorverio.onepiece.ObjectList buildDefaultList()
	{
		com.dorverio.onepiece.ObjectList objectlist;
		(objectlist = new com.dorverio.onepiece.ObjectList()).addElement(MainCanvas.eventScreen.entries);
		return objectlist;
	}

	/**
	 * Formats a template's label with the given amount, using strength as the template index; for
	 * example, amount 125 under a kind 1 template reads as the label followed by '12,5%'. A null
	 * argument, or an index past the end of the table, returns the text 'null'.
	 */
	public static String describeTemplate(Effect2 effect2props)
	{
		if (effect2props != null && effect2props.strength < templates.length)
		{
			String s = (new StringBuffer(String.valueOf(templates[effect2props.strength].label))).append(" ").toString();
			s = (new StringBuffer(String.valueOf(s))).append(formatValue(effect2props.amount, templates[effect2props.strength].stacks)).toString();
			return s;
		} else
		{
			return "null";
		}
	}

	/**
	 * Divides by 1000 for the whole part and takes the hundreds digit as the single decimal,
	 * dropping the rest. So 2500 gives '2,5s', and 2599 also gives '2,5s'.
	 */
	public static String formatDuration(short word0)
	{
		return (new StringBuffer(String.valueOf(word0 / 1000))).append(",").append(word0 % 1000 / 100).append("s").toString();
	}

	/**
	 * Stream layout is a short count, then a UTF label and two bytes per template, then, when flag
	 * is set, a short that is stored in PacketSender.lastY and passed to checkVersion.
	 */
	public static void loadTemplates(DataInputStream datainputstream, boolean flag)
	{
		// With no stream, byte 2 is sent through PacketSender and the existing table is kept.
		if (datainputstream == null)
		{
			PacketSender.getInstance().sendByte((byte)2);
			return;
		}
		try
		{
			short word0;
			// The table is replaced before its entries are read, so a read failure leaves the
			// remaining slots null, and the error is swallowed below.
			templates = new Effect2[word0 = datainputstream.readShort()];
			for (int i = 0; i < word0; i++)
				templates[i] = new Effect2(datainputstream.readUTF(), datainputstream.readByte(), datainputstream.readByte());

			if (flag)
				Storage.saveVersion(PacketSender.lastY = datainputstream.readShort(), "VerdataAttri");
			return;
		}
		catch (Exception _ex)
		{
			return;
		}
	}

	/**
	 * Selection sort in place, ascending by sortOrder; the same list is returned. Equal keys may
	 * change order because a swap can move an earlier element far ahead. For example, orders 3, 1,
	 * 2 become 1, 3, 2 after the first pass and 1, 2, 3 after the second.
	 */
	public static com.dorverio.onepiece.ObjectList sortByValue(com.dorverio.onepiece.ObjectList objectlist)
	{
		int i = objectlist.size();
		for (int j = 0; j < i - 1; j++)
		{
			int k = j;
			for (int l = j + 1; l < i; l++)
				if (((ItemInfo)objectlist.elementAt(l)).sortOrder < ((ItemInfo)objectlist.elementAt(k)).sortOrder)
					k = l;

			if (k != j)
			{
				Object obj = objectlist.elementAt(k);
				objectlist.setElementAt(objectlist.elementAt(j), k);
				objectlist.setElementAt(obj, j);
			}
		}

		return objectlist;
	}

	/**
	 * Compares each line of iteminfo with the item found in the player's screen map under
	 * templateId written as a decimal string. The result holds one entry per line so it can be
	 * drawn alongside: matching attribute lines get the signed difference, and all other lines get
	 * an empty entry. Returns null for a null item, when no item to compare is found, or when the
	 * item has no lines.
	 */
	public static com.dorverio.onepiece.ObjectList buildStatDiff(ItemInfo iteminfo)
	{
		com.dorverio.onepiece.ObjectList objectlist = new com.dorverio.onepiece.ObjectList();
		if (iteminfo == null)
			return null;
		ItemInfo iteminfo1;
		if ((iteminfo1 = (ItemInfo)GameScene.playerEntity.screen.get((new StringBuffer()).append(iteminfo.templateId).toString())) != null)
		{
			for (int i = 0; i < iteminfo.lines.size(); i++)
			{
				boolean flag = false;
				Choice choice = (Choice)iteminfo.lines.elementAt(i);
				if (choice.posX >= 0 && choice.group == -1)
				{
					for (int j = 0; j < iteminfo1.lines.size(); j++)
					{
						Choice baseChoice = (Choice)iteminfo1.lines.elementAt(j);
						if (choice.posX == baseChoice.posX)
						{
							flag = true;
							int k = 6;
							int i1;
							// A difference of 0 or more is shown with '+' in style 1; a negative
							// one keeps formatValue's own '-' and uses style 6. For example, 120
							// against 100 under kind 0 gives '+20'.
							String s = formatValue(i1 = choice.posY - baseChoice.posY, templates[choice.posX].stacks);
							if (i1 >= 0)
							{
								k = 1;
								s = (new StringBuffer("+")).append(formatValue(i1, templates[choice.posX].stacks)).toString();
							}
							objectlist.addElement(new Choice(-1, i1, s, (byte)k, (byte)-1));
							break;
						}
					}

				}
				// The empty placeholder keeps the result aligned with iteminfo.lines.
				if (!flag)
					objectlist.addElement(new Choice(-1, 0, "", (byte)0, (byte)-1));
			}

		}
		if (objectlist.size() == 0)
			objectlist = null;
		return objectlist;
	}

	/**
	 * Drops all shared statics. cinitclone rebuilds the buffers, renderers and sheet, while
	 * templates need loadTemplates again.
	 */
	public static void clears()
	{
		templates = null;
		bufferA = null;
		bufferB = null;
		spriteSheet = null;
		shadowRenderer = null;
		outlineRenderer = null;
	}
}
