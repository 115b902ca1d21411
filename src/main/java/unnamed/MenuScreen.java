package unnamed;

import com.dorverio.onepiece.Graphics2;

public class MenuScreen extends Draw
{

	public MenuScreen parentScreen;
	public static MenuData menuData;

	static
	{
		Static.regClass(47);
		cinitclone();
	}

    public void show()
	{
		MainCanvas.clearKeyHeld();
		//if this isn't set back to false, we cant see
		MainCanvas.fadeOverlay.active = false;

        MainCanvas.resetKeys();
		MainCanvas.mainMenu = this;
		clearCounters();
	}

	public void showFrom(MenuScreen caller)
	{
		if (caller != null)
		{
			parentScreen = caller;
		}
		MainCanvas.clearKeyHeld();
		MainCanvas.mainMenu = this;
		MainCanvas.resetKeys();
		clearCounters();
	}

	//resets the tick counters of the soft keys
	public final void clearCounters()
	{
		if (leftSoftKey != null)
		{	
			leftSoftKey.animationTick = 0;
		}
		if (rightSoftKey != null)
		{
			rightSoftKey.animationTick = 0;
		}
		if (middleSoftKey != null)
		{
			middleSoftKey.animationTick = 0;
		}
	}

    public void render(Graphics2 g)
	{
		super.render(g);
	}

    public void update()
	{
	}

    public void onSelect(int command)
	{
	}

	public static void setEquipState(byte b)
	{
		if (MainCanvas.mainMenu == MainCanvas.uiGroup)
			MainCanvas.uiGroup.equipState = b;
		if (MainCanvas.mainMenu == MainCanvas.uiGroupAlt)
			MainCanvas.uiGroupAlt.equipState = b;
	}

	public static boolean isEquipped(byte b)
	{
		if (MainCanvas.mainMenu == MainCanvas.uiGroup && MainCanvas.uiGroup.equipState == 1)
			return true;
		if (MainCanvas.mainMenu == MainCanvas.uiGroupAlt && MainCanvas.uiGroupAlt.equipState == 1)
			return true;
		return false;
	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		menuData = null;
	}
}
