/*
 * Runs a vertical menu strip that slides in from the left edge, lists buttons chosen from itemMap,
 * and slides back out when closing. init builds the buttons and a ScrollController, tick animates
 * the slide and pumps input each frame, and paint draws the strip, a cursor tab and the scrolled
 * buttons. onKey opens the scene panel matching a button id, or starts the slide-out for -1.
 * Activating a button by tap or confirm key sets active false at once, with no slide-out.
 */
package game;

import game.com.dorverio.onepiece.Display;
import game.com.dorverio.onepiece.Font;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import com.dorverio.onepiece2.Texture;

public final class MenuScreen extends Screen {

    public static Image[] menuItems;
    public static Texture background;
    public static Texture cursor;

    private ScrollController scroller;
    private boolean closing = false;
    private int scrollSpeed = 10;
    private int offset;

    /**
     * Each row pairs a button id, which also picks its label, with an index into menuItems for its
     * sprite; ids 8 and 9 swap sprites.
     */
    private static int[][] itemMap;

    /**
     * Two colour pairs for the edge lines: entries 0 and 1 while the strip slides, 2 and 3 once it
     * is fully open.
     */
    private int[] colors = {-7387904, -1, -1, -5360};

    static {
		Static.regClass(53);
		cinitclone();
    }

    public static void cinitclone() {
		itemMap = new int[][] {
	    	new int[2],
	    	{1, 1},
	    	{2, 2},
	    	{3, 3},
	    	{4, 4},
	    	{5, 5},
	    	{6, 6},
	    	{7, 7},
	    	{9, 8},
	    	{11, 11},
	    	{8, 9}
		};
    }

    public final void init() {
		resetState();
		this.closing = false;
		this.rootButton = new Button("", -1, this);

		if (Game.canInteract()) {
	    	this.selected = 0;
		} else {
	    	this.selected = -1;
		}

		this.items = new ObjectList();
		for (int i = 0; i < itemMap.length; i++) {
			Button btn;
	    	// Ids 5 and below and 7 to 9 always appear; id 6 needs a non-empty inventoryA, and id
	    	// 11 needs player level 7 or more outside the trial.
	    	if (itemMap[i][0] <= 5 ||
            	(itemMap[i][0] == 6 && Inventory.inventoryA.size() > 0) ||
            	itemMap[i][0] == 7 ||
            	itemMap[i][0] == 8 ||
            	itemMap[i][0] == 9 ||
            	(itemMap[i][0] == 11 && EffectPlayer.playerEntity.level >= 7 && !Game.isTrial())) {

				int label = itemMap[i][0];
        		btn = new Button(
		    		label >= 0 && label < MessageType.menuLabels.length
		        		? MessageType.menuLabels[label]
		        		: MessageType.fallbackLabel,
		    		itemMap[i][0],
		    		this
				);
       			btn.setSprite(menuItems[itemMap[i][1]]);
				this.items.addElement(btn);
			}
		}

		this.panelWidth = 60;
		// The strip starts 40 pixels hidden, and tick slides it in by scrollSpeed, reaching 0
		// after four ticks.
		this.offset = -this.panelWidth + 20;
		this.itemHeight = 50;
		this.originX = 0;
		this.originY = 0;

		// The scroll range ends at the list height minus the screen height, so the last row can
		// reach the bottom edge.
		this.scroller = new ScrollController(
	    	this.originX, this.originY, this.itemHeight,
	    	Display.screenHeight, 0, 0,
	    	this.items.size() * this.itemHeight - Display.screenHeight,
	    	true
		);

		this.refreshLayout();
		this.active = true;
		Game.setPanel(Game.itemList);
		this.focused = this.rootButton;
    }

    public final void onKey(int key, int direction) {
		switch (key) {
	    	case 0: Game.sceneState.firstEntryPanel.open(); break;
	    	case 1: Game.sceneState.secondEntryPanel.open(); break;
	    	case 2: Game.sceneState.thirdEntryPanel.open(); break;
	    	case 3: Game.sceneState.fourthEntryPanel.open(); break;
	    	case 4: Game.sceneState.fifthEntryPanel.open(); break;
	    	case 5: Game.sceneState.sixthEntryPanel.open(); break;
	    	case 6: Game.sceneState.seventhEntryPanel.open(); break;
	    	case 7: Game.sceneState.eighthEntryPanel.open(); break;
	    	case 8: Game.sceneState.ninthEntryPanel.open(); break;
	    	case 9: Game.sceneState.tenthEntryPanel.open(); break;
	    	case 11: Game.sceneState.twelfthEntryPanel.open(); break;
	    	case -1:
				this.closing = true;
				break;
		}
    }

    public final void paint(ScaledGraphics g) {
		Game.resetCamera(g);
		int drawX = this.originX + this.offset;
		// The loop runs to tileCount inclusive so the final partial tile is covered; a 320-pixel
		// screen draws six 60-pixel tiles.
		int tileCount = Display.screenHeight / this.panelWidth;

		for (int i = 0; i <= tileCount; i++) {
	    	g.drawImage(background, drawX, i * this.panelWidth, 0);
		}

		int colorIdx = 0;
		if (this.offset != 0) {
	    	colorIdx = 1;
		}

		// The 13-by-24 tab is centred vertically at the strip's right edge; its frame row is 0
		// when fully open and 1 while sliding.
		g.drawRegion(cursor,
	    	0, colorIdx * 24, 13, 24,
	    	0, drawX + this.panelWidth,
	    	Display.screenHeight / 2 - 12, 0);

		g.setColor(this.colors[(colorIdx << 1)]);
		g.fillRect(drawX + this.panelWidth + 1, 0, 1, Display.screenHeight / 2 - 12);
		g.fillRect(drawX + this.panelWidth + 1, Display.screenHeight / 2 + 12, 1, Display.screenHeight / 2 - 12);
		g.setColor(this.colors[(colorIdx << 1) + 1]);
		g.fillRect(drawX + this.panelWidth, 0, 1, Display.screenHeight / 2 - 11);
		g.fillRect(drawX + this.panelWidth, Display.screenHeight / 2 + 11, 1, Display.screenHeight / 2 - 11);
		// From here on, drawing is shifted by the scroll position, so row i sits at i times
		// itemHeight in list space.
		g.translate(0, -this.scroller.displayPosition);

		for (int i = 0; i < this.items.size(); i++) {
	    	Button btn = (Button) this.items.elementAt(i);
	    	int selectFrame = 0;
	    	if (this.selected == i) {
        		selectFrame = 1;
			}
			btn.drawFrame(g, drawX + this.panelWidth / 2,
        		this.originY + this.itemHeight / 2 + i * this.itemHeight - 5, (byte) selectFrame);
			Font.defaultFont.drawString(g, btn.label, drawX + this.panelWidth / 2,
        		this.originY + this.itemHeight / 2 + 7 + i * this.itemHeight, 2);
		}
    }

    public final void tick() {
		if (!this.closing) {
	    	if (this.offset < 0) {
        		this.offset += this.scrollSpeed;
			}
	    	this.scroller.applyMomentum();
	    	this.updateInput();
		} else {
	    	// From fully open, closing takes seven ticks until offset passes -60 and the screen
	    	// deactivates.
	    	this.offset -= this.scrollSpeed;
	    	if (this.offset < -this.panelWidth) {
        		this.active = false;
			}
		}
    }

    public final void updateInput() {
		if (Game.pointerClicked) {
	    	// A tap outside the column of width itemHeight starts closing; inside it, the row is
	    	// the tap's list-space y divided by itemHeight, so scroll 30 and pointerY 95 give row
	    	// 2.
	    	if (!Game.pointerInRect(this.originX, this.originY,
                this.itemHeight, Display.screenHeight)) {
        		this.closing = true;
	    	} else {
			int idx = (this.scroller.displayPosition + Game.pointerY) / this.itemHeight;
	    	if (idx >= 0 && idx < this.items.size()) {
				((Button) this.items.elementAt(idx)).activate();
        		this.active = false;
			}
	    	}
		}

		this.scroller.updateX();
		super.updateInput();
    }

    public final void handleInput() {
		int prev = this.selected;

		// Groups 0 and 1 move up and groups 2 and 3 move down; releasing them makes each press
		// move one step.
		if (Game.isGroupHeld(0) || Game.isGroupHeld(1)) {
	    	this.selected--;
	    	Game.releaseGroup(0);
	    	Game.releaseGroup(1);
		} else if (Game.isGroupHeld(2) || Game.isGroupHeld(3)) {
	    	this.selected++;
	    	Game.releaseGroup(2);
	    	Game.releaseGroup(3);
		}

		this.selected = GameObject.clampIndex(this.selected, this.items.size() - 1, false);

		if (Game.keyHeldFlags[5]) {
	    	Game.clearKeyHeldAt(5);
	    	if (this.selected < this.items.size() && this.selected >= 0) {
        		((Button) this.items.elementAt(this.selected)).activate();
        		this.active = false;
			}
		}

		// Puts the bottom of the selected row at mid-screen; row 3 on a 320-pixel screen sets
		// position 200 - 160 = 40.
		if (prev != this.selected && Game.canInteract()) {
	    	this.scroller.setPosition(
				(this.selected + 1) * this.itemHeight - Display.screenHeight / 2);
		}
		updateFocus();
    }

    public static void clears() {
		menuItems = null;
		background = null;
		cursor = null;
		itemMap = null;
    }
}
