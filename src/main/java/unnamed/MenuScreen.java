package unnamed;

import com.dorverio.onepiece.Graphics2;

public class MenuScreen extends Draw
{

	public MenuScreen parentScreen;
	public static EffectList menuData;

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

        MainCanvas.clearScreens();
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
		MainCanvas.clearScreens();
		clearCounters();
	}

	//resets the tick counters of the soft keys
	public final void clearCounters()
	{
		if (leftSoftKey != null)
		{	
			leftSoftKey.flashTimer = 0;
		}
		if (rightSoftKey != null)
		{
			rightSoftKey.flashTimer = 0;
		}
		if (middleSoftKey != null)
		{
			middleSoftKey.flashTimer = 0;
		}
	}

    public void paint(Graphics2 g)
	{
		super.paint(g);
	}

    public void update()
	{
	}

    public void onSelect(int command)
	{
	}

	//lets the soft keys follow the pointer
	public void handlePointer()
	{
		if (leftSoftKey != null)
			leftSoftKey.updateHover();
		if (rightSoftKey != null)
			rightSoftKey.updateHover();
		if (middleSoftKey != null)
			middleSoftKey.updateHover();
	}

	public static void setEquipState(byte b)
	{
		if (MainCanvas.mainMenu == MainCanvas.itemListScreen)
			MainCanvas.itemListScreen.mode = b;
		if (MainCanvas.mainMenu == MainCanvas.uiGroupAlt)
			MainCanvas.uiGroupAlt.mode = b;
	}

	public static boolean isEquipped(byte b)
	{
		if (MainCanvas.mainMenu == MainCanvas.itemListScreen && MainCanvas.itemListScreen.mode == 1)
			return true;
		if (MainCanvas.mainMenu == MainCanvas.uiGroupAlt && MainCanvas.uiGroupAlt.mode == 1)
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
