/*
 * Shows a scrollable column of buttons inside the inherited panel, with a Screen holding the
 * scroll position, selected row, row height and item list. paint clips to the panel and shifts by
 * the scroll position. It draws separators and the selection highlight, then only the rows near
 * the visible window. update and handleInput pass through the Screen before the superclass runs,
 * and hide resets scrolling and reloads the items from the scene state.
 */
package game;

import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public final class ListDialog extends ListPanel {
	private Screen scrollBox = new Screen();
	public ListDialog(String title,ObjectList items) {
		this.title = title;

		// The field named panelWidth holds the row height here: the box height, or 32 when pointer
		// input is on. It is copied into the Screen's row height below.
		panelWidth = GameCanvas.boxHeight;
		if(GameCanvas.pointerEnabled)
			panelWidth = 32;
		scrollBox.x = boxX;
		scrollBox.width = boxWidth;
		scrollBox.height = innerHeight - padding * 3;

		scrollBox.rowHeight = panelWidth;
		scrollBox.y = boxY;
		scrollBox.anchorY = scrollBox.y;
		scrollBox.setItems(items);

		// With a pointer no row starts selected (-1); with keys the first row is.
		if(GameCanvas.pointerEnabled)
			scrollBox.selectedRow = -1;
		else
			scrollBox.selectedRow = 0;
		rowHeight = 6;
		return;
	}


	public final void hide() {
		if(GameCanvas.pointerEnabled)
			scrollBox.selectedRow = -1;
		else
			scrollBox.selectedRow = 0;
		scrollBox.offset = 0;
		scrollBox.scrollPos = 0;
		// Reopening refills the list from the scene state's entries, replacing the items passed to
		// the constructor.
		scrollBox.setItems(GameCanvas.sceneState.entries());
		return;
	}

	public final void paint(ScaledGraphics g) {
		GameCanvas.resetCamera(g);
		g.setClip(boxX - 1,boxY + 1,boxWidth + 2,innerHeight - 1 - padding - 1);

		g.translate(0,-scrollBox.scrollPos);
		// Draws size()-1 separators, only between rows and none after the last row.
		for(int i = 0; i < scrollBox.items.size() - 1; ++i) {
			// separator below each row
			g.setColor(Drawing.palette[4]);
			g.fillRect(scrollBox.x + 8,scrollBox.y + 3 + scrollBox.rowHeight + i * scrollBox.rowHeight - 1,
					scrollBox.width - 16,2);
			g.fillRect(scrollBox.x + 8 + 1,scrollBox.y + 3 + scrollBox.rowHeight + i * scrollBox.rowHeight - 2,
					scrollBox.width - 16 - 2,4);
		}
		// Draws one extra row above and below the window. Example: rowHeight 32, scrollPos 100,
		// visibleRows 5 gives startRow 2 and endRow 9. With only 7 items, endRow becomes 7 and
		// startRow 7-7=0.
		int startRow = scrollBox.scrollPos / scrollBox.rowHeight - 1;
		if(startRow < 0)
			startRow = 0;
		int endRow = startRow + scrollBox.visibleRows + 2;
		if(endRow > scrollBox.items.size()) {
			endRow = scrollBox.items.size();
			startRow = endRow - scrollBox.visibleRows - 2;
			if(startRow < 0)
				startRow = 0;
		}
		if((GameScreen.isState((byte) 1)) && (scrollBox.selectedRow >= 0) && ((!GameCanvas.pointerEnabled) || (scrollBox.pageCount > 0)))
			Drawing.drawHighlight(g,scrollBox.x + 10,scrollBox.y + 7 + scrollBox.selectedRow * scrollBox.rowHeight,scrollBox.width - 20,
                    scrollBox.rowHeight - 8);
		for(int i = startRow; i < endRow; ++i) {
			Button button = (Button)scrollBox.items.get(i);
			button.paint(g,scrollBox.x + scrollBox.width / 2,scrollBox.y + 4 + scrollBox.rowHeight / 4 + i * scrollBox.rowHeight,2,false);
		}
		super.paint(g);
		return;
	}


	public final void update() {
		scrollBox.update();
		super.update();
		return;
	}


	public final void handleInput() {
		// Holding input group 0 or 2 sets the game screen to state 0. Both groups are released so
		// the same hold is not handled again.
		if(GameCanvas.isGroupHeld(0) || GameCanvas.isGroupHeld(2)) {
			GameScreen.setState((byte) 0);
			GameCanvas.releaseGroup(0);
			GameCanvas.releaseGroup(2);
		}
		scrollBox.handleInput();
		super.handleInput();
		return;
	}


	public final void updateButtons() {
		super.updateButtons();
		return;
	}


}
