package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.ScreenUtil;
import com.dorverio.onepiece.TextRenderer;

public final class Tooltip extends Draw
{

	private int baseX, baseY, offsetY, contentHeight, lifetime, hoverIndex;

	public int width;

	private String[] lines;

	public static ScreenUtil[] images;

	private boolean permanent;
	
	private int[] colors = {0xff331c34,0xffffbe6c};

	public Tooltip()
	{
		this.permanent = true;	
		hoverIndex = 0;
		baseX = Screen.centerX;
		baseY = Screen.centerY;
	}

	public final void setText(String text, boolean permanent)
	{
		this.permanent = permanent;
		String strTrimmed = text.trim();

		width = TextRenderer.layoutFont.stringWidth(strTrimmed);
		if (width > 100)
			width = 100;
		else if (width < 20)
			width = 20;
		offsetY = 8;

		lines = TextRenderer.layoutFont.wrap(strTrimmed, width);
		contentHeight = lines.length * MainCanvas.lineSpacing;

		if (lines.length <= 2)
		{
			lifetime = 100;
		}
		else
		{
			lifetime = 200;
		}
	}

	public final void paint(Graphics2 g)
	{
		if (offsetY > 0)
			offsetY -= 2;
				
		try
		{
			int realY = baseY - contentHeight + offsetY;
			int realX = baseX - width / 2;
			//paint the frame
			g.setColor(colors[0]);
			g.fillRect(realX- 3, realY, width + 6, contentHeight);
			g.fillRect(realX, realY - 3, width, contentHeight + 6);
			g.setColor(colors[1]);
			g.fillRect(realX, realY - 2, width, contentHeight + 4);
			g.fillRect(realX - 2, realY, width + 4, contentHeight);			
			g.drawRegion(images[0], 0, 0, 3, 3, 0, realX -3, realY - 3, 0);
			g.drawRegion(images[0], 0, 3, 3, 3, 0, realX + width, realY - 3, 0);
			g.drawRegion(images[0], 0, 9, 3, 3, 0, realX - 3, realY + contentHeight, 0);
			g.drawRegion(images[0], 0, 6, 3, 3, 0, realX + width, realY + contentHeight, 0);
			g.drawImage(images[1], realX + width / 2-3, realY + contentHeight + 2, 0);
						
			if (lines != null)
			{
				for (int i = 0; i < lines.length; i++)
				{
					TextRenderer.layoutFont.drawString(g, lines[i], realX + width / 2, realY + 1 + i * MainCanvas.lineSpacing, 2);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void setPosition(int x, int y)
	{
		baseX = x;
		baseY = y;
	}

	public final boolean isExpired()
	{
		lifetime--;
		if (lifetime <= 0 && permanent)
			return true;
		return false;
	}
	
	static
	{
		Static.regClass(49);
		cinitclone();
	}

	public static void cinitclone()
	{
		images = new ScreenUtil[2];
		// The frame corners and the tail; no file loads them, so they are blank.
		images[0] = Draw.blank(3, 12);
		images[1] = Draw.blank(6, 4);
	}

	public static void clears()
	{
		images = null;
	}
}
