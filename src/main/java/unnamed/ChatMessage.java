package unnamed;

import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.TextField;
import com.dorverio.onepiece.TextRenderer;

public final class ChatMessage
{

	public ObjectList entries;
	/**
	 * Title text for the tab label
	 */
	public String text;
	public String shortText;
	public String displayText;
	public byte soundId;
	public boolean flagged;
	public TextField input;
	private byte type;
	private int scrollOffset;

	private int alternateIndex;
	private byte style;

	public ProgressBar background;

	public ChatMessage(String textValue, byte type)
	{
		entries = new ObjectList();
		soundId = (byte) -1;
		flagged = false;
		scrollOffset = 0;
		alternateIndex = 0;
		background = new ProgressBar();

		this.text = textValue;
		this.type = type;

		shortText = textValue;
		if (textValue.length() >= 5)
			shortText = textValue.substring(0, 5);
		displayText = textValue;
		if (textValue.length() >= 10)
			displayText = textValue.substring(0, 9) + "...";

		if (type == 0)
		{
			//the text field sits at the bottom of the chat area
			input = new TextField(MainCanvas.spriteLoader.areaX,
					MainCanvas.spriteLoader.areaY + MainCanvas.spriteLoader.areaHeight - TextField.getLineHeight() - MainCanvas.spriteLoader.padding / 2, MainCanvas.spriteLoader.areaWidth);
		}
		else if (type == 2)
		{
			this.text = Strings.altTabTitle;
		}
		if (textValue.compareTo(Strings.logTabTitle) == 0 || textValue.compareTo(Strings.noticeTabTitle) == 0 || textValue.compareTo(Strings.systemTabTitle) == 0)
		{
			style = 1;
		}
		else
			style = 0;

		background.setBounds(MainCanvas.spriteLoader.areaX + MainCanvas.spriteLoader.areaWidth + (MainCanvas.spriteLoader.padding << 1), MainCanvas.spriteLoader.areaY,
				MainCanvas.spriteLoader.areaHeight, 0xff866c4e);
	}

	public final void addMessage(String text, String origin)
	{
		if (text.length() <= 0)
		{
			return;
		}
		String[] lines = null;
		lines = TextRenderer.wrapperFont.wrap(text, MainCanvas.spriteLoader.areaWidth);
		ChatEntry[] newLines = createLines(lines, chooseColorIndex(origin));
		if (newLines != null)
		{
			for (int i = 0; i < newLines.length; i++)
			{
				entries.add(newLines[i]);
			}
		}
		updateLayout();
		if (scrollOffset > 0 && MainCanvas.mainMenu == MainCanvas.spriteLoader && MainCanvas.spriteLoader.currentTab != null && MainCanvas.spriteLoader.currentTab == this)
		{
			MainCanvas.spriteLoader.scrollBy(lines.length, (byte) 1);
		}
		if (MainCanvas.spriteLoader.currentTab != null && MainCanvas.spriteLoader.currentTab != this)
		{
			if (this.text.compareTo(Strings.noticeTabTitle) != 0)
			{
				//add badge
				flagged = true;
				soundId = (byte) MathUtil.randomInRange(1, 11);
			}
		}
	}

	public final void addSelfMessage(String sender)
	{
		String text = "";
		if (input != null)
			text = input.getText();

		if (text.length() > 0)
		{
			String lines[] = null;
			String oText;

			oText = GameScene.playerEntity.displayName + ": " + text;

			lines = TextRenderer.wrapperFont.wrap(oText, MainCanvas.spriteLoader.areaWidth);

			ChatEntry[] newItems = createLines(lines, chooseColorIndex(sender));
			if (newItems != null)
			{
				for (int i = 0; i < newItems.length; i++)
				{
					entries.add(newItems[i]);
				}
			}
			updateLayout();

			if (MainCanvas.mainMenu == MainCanvas.spriteLoader && MainCanvas.spriteLoader.currentTab != null && MainCanvas.spriteLoader.currentTab == this)
			{
				MainCanvas.spriteLoader.scrollBy(lines.length, (byte) 1);
			}

			PacketSender.getInstance().sendStringPair(this.text, text);
		}
		if (input != null)
			input.setText("");
	}

	/**
	 * Updates the scroll offset from the number of entries.
	 */
	private void updateLayout()
	{
		scrollOffset = entries.size() * MainCanvas.lineSpacing - (MainCanvas.spriteLoader.areaHeight - (type == 0 ? TextField.getLineHeight() + 2 : 0));
		if (scrollOffset < 0)
			scrollOffset = 0;
	}

	private static ChatEntry[] createLines(String[] lines, byte paletteIndex)
	{
		if (lines != null && lines.length != 0)
		{
			ChatEntry[] ret = new ChatEntry[lines.length];
			for (int i = 0; i < lines.length; i++)
			{
				ret[i] = new ChatEntry(lines[i], paletteIndex);
			}
			return ret;
		}
		return null;
	}

	private byte chooseColorIndex(String sender)
	{
		int index = 0;
		//alternates between two colors on the special tabs
		if (style == 1)
		{
			index = alternateIndex % 2 == 0 ? 0 : 5;
			alternateIndex++;
		}
		//everything else shows player messages in one color, and everyone else in another
		else
		{
			if (sender.compareTo(GameScene.playerEntity.displayName) == 0)
				index = 5;
		}
		return (byte) index;
	}
}
