/*
 * Side menu that slides in from the left, lists buttons for the commands the current game state
 * allows, and forwards a chosen command to the matching screen-manager button. init builds the
 * buttons and scroll state and must run before update or paint. While open, update moves
 * scrollOffset from -40 up to 0. When closing, it moves scrollOffset back down until it passes
 * -cellSize, and then active turns false. Pointer taps and keypad confirmation both activate a
 * button and deactivate the menu at once.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.ScreenUtil;
import com.dorverio.onepiece.TextRenderer;

public final class ListMenu extends Screen {

  /**
   * Expected to be loaded before init, which indexes this array by the second column of itemTypes.
   */
  public static AnimFrame[] frames;
  public static ScreenUtil background;
  public static ScreenUtil arrowImage;
  private ScrollPhysics scroll;
  private boolean closing = false;
  private int scrollSpeed = 10;
  private int scrollOffset;
  private static int[][] itemTypes;
  /**
   * Two colour pairs: paint uses entries 0 and 1 when the menu is fully open and entries 2 and 3
   * while it is sliding.
   */
  private int[] borderColors = {
    -7387904, -1, -1, -5360
  };

  static {
    Static.regClass(53);
    cinitclone();
  }

  // Item definitions: [command id and label index, sprite frame index]
  public static void cinitclone() {
    // The first row is all zeros, so command 0 uses label 0 and frame 0.
    itemTypes = new int[][]{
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
      {10, 10},
      {8, 9}
    };
  }

  public void init() {
    resetState();
    closing = false;
    // The close button carries command -1, which handleCommand treats as a request to slide
    // closed.
    closeButton = new UiButton("", -1, this);
    if (MainCanvas.canUsePointer()) {
      selectedIndex = 0;
    } else {
      selectedIndex = -1;
    }
    items = new ObjectList();
    int index = 0;
    // Since the rows hold ids 0 to 11, only two are conditional: id 6 needs a queued unit, and id
    // 11 needs level 7 or higher and isFalse2 to be false.
    while (index < itemTypes.length) {
      // Filter items based on game state
      if (itemTypes[index][0] <= 5
              || itemTypes[index][0] == 6 && PlayerUnit.queuedUnits.size() > 0
              || itemTypes[index][0] == 7
              || itemTypes[index][0] == 8
              || itemTypes[index][0] == 9
              || itemTypes[index][0] == 10
              || itemTypes[index][0] == 11 && GameScene.playerEntity.levelNumber >= 7 && !MainCanvas.isFalse2()) {
        int typeId = itemTypes[index][0];
        String label;
        // An id outside menuLabels falls back to a shared label instead of throwing.
        if (typeId >= 0 && typeId < Strings.menuLabels.length) {
          label = Strings.menuLabels[typeId];
        } else {
          label = Strings.fallbackLabel;
        }
        UiButton button = new UiButton(label, itemTypes[index][0], this);
        button.setSprite(frames[itemTypes[index][1]]);
        items.add(button);
      }
      index++;
    }
    cellSize = 60;
    scrollOffset = -40;
    rowHeight = 50;
    x = 0;
    y = 0;
    // The value items.size() * rowHeight - Screen.height is how far the rows extend past the
    // screen; 10 rows on a 320-pixel screen give 500 - 320 = 180.
    scroll = new ScrollPhysics(x, y, rowHeight, com.dorverio.onepiece.Screen.height, 0, 0, items.size() * rowHeight - com.dorverio.onepiece.Screen.height, true);
    refreshLayout();
    active = true;
    MainCanvas.setOverlay(MainCanvas.messageBox);
    middleSoftKey = closeButton;
  }

  public void handleCommand(int command, int param) {
    // Any command id outside -1 to 11 is ignored.
    switch (command) {
      case -1:
        closing = true;
        break;
      case 0:
        MainCanvas.screenManager.actionButtonOne.activate();
        break;
      case 1:
        MainCanvas.screenManager.teamButton.activate();
        break;
      case 2:
        MainCanvas.screenManager.targetButton.activate();
        break;
      case 3:
        MainCanvas.screenManager.questButton.activate();
        break;
      case 4:
        MainCanvas.screenManager.statusButton.activate();
        break;
      case 5:
        MainCanvas.screenManager.modeButton.activate();
        break;
      case 6:
        MainCanvas.screenManager.partyButton.activate();
        break;
      case 7:
        MainCanvas.screenManager.rankButton.activate();
        break;
      case 8:
        MainCanvas.screenManager.inputButton.activate();
        break;
      case 9:
        MainCanvas.screenManager.dialogButton.activate();
        break;
      case 10:
        MainCanvas.screenManager.touchToggleButton.activate();
        break;
      case 11:
        MainCanvas.screenManager.pvpButton.activate();
    }
  }

  public void paint(Graphics2 graphics) {
    MainCanvas.transformCanvas(graphics);
    int x = this.x + scrollOffset;
    // The loop is inclusive, so the last partly visible tile is drawn: a height of 320 with cells
    // of 60 draws tiles 0 to 5, covering 360 pixels.
    for (int tile = 0; tile <= com.dorverio.onepiece.Screen.height / cellSize; tile++) {
      graphics.drawImage(background, x, tile * cellSize, 0);
    }
    int borderIndex = 0;
    // A nonzero offset means the menu is still sliding, which picks the second arrow frame (source
    // y 24) and the second colour pair.
    if (scrollOffset != 0) {
      borderIndex = 1;
    }

    graphics.drawRegion(arrowImage, 0, borderIndex * 24, 13, 24, 0, x + cellSize, com.dorverio.onepiece.Screen.height / 2 - 12, 0);
    graphics.setColor(borderColors[borderIndex << 1]);

    // The outer line leaves a 24-pixel gap around the 13x24 arrow centred on the menu's right
    // edge, and the inner line leaves a 22-pixel gap.
    graphics.fillRect(x + cellSize + 1, 0, 1, com.dorverio.onepiece.Screen.height / 2 - 12);
    graphics.fillRect(x + cellSize + 1, com.dorverio.onepiece.Screen.height / 2 + 12, 1, com.dorverio.onepiece.Screen.height / 2 - 12);
    graphics.setColor(borderColors[(borderIndex << 1) + 1]);
    graphics.fillRect(x + cellSize, 0, 1, com.dorverio.onepiece.Screen.height / 2 - 11);
    graphics.fillRect(x + cellSize, com.dorverio.onepiece.Screen.height / 2 + 11, 1, com.dorverio.onepiece.Screen.height / 2 - 11);

    // Rows are drawn in list coordinates, and this shift by the scroll position moves them into
    // view.
    graphics.translate(0, -scroll.displayPosition);
    for (int index = 0; index < items.size(); index++) {
      UiButton button = (UiButton) items.get(index);
      int highlight = 0;
      if (selectedIndex == index) {
        highlight = 1;
      }

      // Row centres sit rowHeight apart: index 2 centres at 25 + 100 = 125, with the sprite drawn
      // at 120 and the label at 132.
      button.drawFrame(graphics, x + cellSize / 2, y + rowHeight / 2 + index * rowHeight - 5, (byte) highlight);
      TextRenderer.defaultFont.drawString(graphics, button.label, x + cellSize / 2, y + rowHeight / 2 + 7 + index * rowHeight, 2);

    }
  }

  public void update() {
    if (!closing) {
      if (scrollOffset < 0) {
        scrollOffset += scrollSpeed;
      }
      scroll.animate();
      updateSelection();
    } else {
      // With cellSize 60 and speed 10, a fully open menu reaches -70 after seven updates and then
      // deactivates.
      scrollOffset -= scrollSpeed;
      if (scrollOffset < -cellSize) {
        active = false;
      }
    }
  }

  public void updateSelection() {
    if (MainCanvas.pointerClickFlag) {
      // A tap outside the menu strip starts the closing slide.
      if (!MainCanvas.pointInRect(x, y, rowHeight, com.dorverio.onepiece.Screen.height)) {
        closing = true;
      } else {
        // The tap is mapped into list coordinates: scroll position 30 with a pointer y of 120
        // gives 150 / 50, which is row 3.
        int index = (scroll.displayPosition + MainCanvas.pointerY) / rowHeight;
        if (index >= 0 && index < items.size()) {
          UiButton button = (UiButton) items.get(index);
          button.activate();
          active = false;
        }
      }
    }
    scroll.updateHorizontal();
    super.updateSelection();
  }

  public void handleInput() {
    int previous = selectedIndex;
    // Actions 0 and 1 move up and actions 2 and 3 move down. Clearing them means the next call
    // sees them only if they are set again.
    if (MainCanvas.isActionHeld(0) || MainCanvas.isActionHeld(1)) {
      selectedIndex--;
      MainCanvas.clearActionKeys(0);
      MainCanvas.clearActionKeys(1);
    } else if (MainCanvas.isActionHeld(2) || MainCanvas.isActionHeld(3)) {
      selectedIndex++;
      MainCanvas.clearActionKeys(2);
      MainCanvas.clearActionKeys(3);
    }
    selectedIndex = Draw.clamp(selectedIndex, items.size() - 1, false);
    if (MainCanvas.keyPressedFlags[5]) {
      MainCanvas.clearKeyPressedAt(5);
      // This check keeps an index of -1, or an empty list, from reaching items.get.
      if (selectedIndex < items.size() && selectedIndex >= 0) {
        UiButton button = (UiButton) items.get(selectedIndex);
        button.activate();
        active = false;
      }
    }
    if (previous != selectedIndex && MainCanvas.canUsePointer()) {
      // Scrolls so the selected row's bottom edge sits at mid-screen: index 4 with rowHeight 50 on
      // a 320-pixel screen gives 250 - 160 = 90.
      scroll.setPosition((selectedIndex + 1) * rowHeight - com.dorverio.onepiece.Screen.height / 2);
    }
    updateFocus();
  }

  /**
   * Drops the shared assets and item table; cinitclone must run again before init can rebuild the
   * items.
   */
  public static void clears() {
    frames = null;
    background = null;
    arrowImage = null;
    itemTypes = null;
  }
}
