/*
 * Lays out and draws a centred menu panel and its helpers. Static fields hold the shared panel
 * geometry, fonts, icon images and colours, which layout() recomputes from the screen size and
 * which the static helpers read: drawSidebar, drawPanelBackground, drawParty and drawEntryBox.
 * Each instance adds its own state: an inactivity countdown advanced by tick(), a drawing position
 * clamped to the screen by positionAt(), and an optional CombatEntity target. cinitclone() sets
 * the static defaults when the class loads, and clears() zeroes them again.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.ScreenUtil;
import com.dorverio.onepiece.TextRenderer;

public class MenuPanel extends Draw {

   public static int rowHeight;
   public static int panelWidth;
   public static int panelHeight;
   public static int panelX;
   public static int panelY;
   public static int lineHeight;
   public static int mode;
   public int capacity;
   private static int iconBase;
   public byte kind;
   public int frame;
   private int defaultWidth;
   private int defaultHeight;
   public int drawX;
   public int drawY;
   public int offsetX;
   public int leftX;
   public int labelY;
   public int innerWidth;
   public int innerHeight;
   public int delay;
   public String label;
   public boolean active;
   public byte elapsed;
   public static byte duration;
   public static int menuX;
   public static int columns;
   public int margin;
   public int cursor;
   public static ScreenUtil[] icons;
   public static AnimFrame labelFont;
   public static TimerDisplay tabList;
   public static TimerDisplay statList;
   public static TimerDisplay itemList;
   private static int hoverFrame;
   private static int hoverDelay;
   private static int highlightColor;
   private static int backgroundColor;
   public static int blinkTick;
   public static int animTick;
   public CombatEntity target;


   /**
    * Besides its own fields, the constructor writes the shared statics menuX, columns and
    * duration, so every new panel sets duration to 15 for all panels. innerWidth, innerHeight,
    * leftX and labelY come from whatever panel geometry is current at construction, so they
    * reflect layout() only if it ran first.
    */
   public MenuPanel() {
      kind = (byte)0;
      frame = 0;
      this.delay = 0;
      this.active = true;
      this.elapsed = (byte)0;
      menuX = Screen.width - 77;
      columns = 4;
      this.margin = 5;
      this.defaultWidth = 100;
      this.defaultHeight = 40;
      this.innerWidth = panelWidth - 70;
      this.innerHeight = panelHeight - 32;
      // Centres innerWidth in the panel and then shifts it 10 right: with panelX 0 and panelWidth
      // 225, innerWidth is 155 and leftX = 0 + 112 - 77 + 10 = 45.
      this.leftX = panelX + panelWidth / 2 - this.innerWidth / 2 + 10;
      this.labelY = panelY + 32;
      duration = (byte)15;
   }

   /**
    * The panel size is clamped to the screen before lineHeight and the Grid counts are derived
    * from it; reordering these steps would size rows for an unclamped panel.
    */
   public final void layout() {
      if(panelWidth > Screen.width) {
         panelWidth = Screen.width;
      }

      if(panelHeight > Screen.height - 55 - MainCanvas.lineHeightBase) {
         panelHeight = Screen.height - 55 - MainCanvas.lineHeightBase;
      }

      lineHeight = 28;
      // Keeps seven lines inside the panel: with the default height 194, 28 * 7 = 196 is too tall,
      // so lineHeight becomes 194 / 7 = 27. A small screen then overrides it to 16 regardless.
      if(lineHeight * 7 > panelHeight) {
         lineHeight = panelHeight / 7;
      }

      if(MainCanvas.smallScreen) {
         lineHeight = 16;
      }

      // With pointer input, both heights are overridden again, and the fit check uses six lines
      // instead of seven.
      if(MainCanvas.hasPointerEvents) {
         if(MainCanvas.isFalse1()) {
            rowHeight = 24;
            lineHeight = 24;
         } else {
            rowHeight = 28;
            lineHeight = 28;
         }

         if(lineHeight * 6 > panelHeight) {
            lineHeight = panelHeight / 6;
         }
      } else if(MainCanvas.smallScreen) {
         rowHeight = 20;
      } else {
         rowHeight = 24;
      }

      // With width 225 and rowHeight 24, (225 - 60) / 24 truncates to 6 columns. Rows use the
      // panel height minus twice the margin: (194 - 10) / 24 = 7, which is capped to 6.
      Grid.cols = (panelWidth - 60) / rowHeight;
      if(Grid.cols > 6) {
         Grid.cols = 6;
      }

      Grid.rows = (panelHeight - (this.margin << 1)) / rowHeight;
      if(Grid.rows > 6) {
         Grid.rows = 6;
      }

      panelX = Screen.centerX - panelWidth / 2;
      // Centres the panel vertically, then moves it 25 down and up by half of lineHeightBase.
      panelY = Screen.centerY + 25 - MainCanvas.lineHeightBase / 2 - panelHeight / 2;
      if(MainCanvas.hasPointerEvents) {
         ItemListScreen.infoPanel.setLayout(panelX + 11 + panelWidth / 2 + panelWidth / 4 * 3 / 2, panelY + 7 + 8, labelFont, "");
      }

   }

   /**
    * Clearing active starts the countdown in tick(), which calls onFinish() once duration frames
    * have passed. The cursor starts at 0 when the pointer can be used and at -1 otherwise.
    */
   public void activate() {
      this.active = false;
      if(MainCanvas.canUsePointer()) {
         this.cursor = 0;
      } else {
         this.cursor = -1;
      }

   }

   public void paint(Graphics2 g) {
      super.paint(g);
   }

   public void onUpdate() {}

   public void onOpen() {
      super.refresh();
   }

   public void onClose() {
      super.reset();
   }

   /**
    * Ignores its style argument and always passes 0, along with this panel's default 100 by 40
    * size.
    */
   public final void drawEntry(Graphics2 g, ItemInfo info, ObjectList values, byte style, int x, int y, boolean showLevel) {
      drawEntryBox(g, info, values, (byte)0, x, y, this.defaultWidth, this.defaultHeight, showLevel);
   }

   /**
    * Size comes from info when it is present. hoverFrame and hoverDelay are static, so every entry
    * box drawn shares one scroll animation.
    */
   public static void drawEntryBox(Graphics2 g, ItemInfo info, ObjectList values, byte style, int x, int y, int width, int height, boolean showLevel) {
      int boxWidth = width;
      int boxHeight = height;
      if(info != null) {
         boxWidth = info.lineWidth;
         boxHeight = info.contentHeight - info.scrollOffset;
         int scroll;
         // overflowing content scrolls after a pause of 20 frames, then starts over
         if((scroll = info.scrollOffset) > 0) {
            if(hoverDelay >= 20) {
               ++hoverFrame;
            } else {
               hoverFrame = 0;
               ++hoverDelay;
            }

            // Example: with scrollOffset 30 and lineSpacing 12, hoverFrame grows by one per call
            // after the pause; once it passes 42, both counters reset and the pause begins again.
            if(hoverFrame > scroll + MainCanvas.lineSpacing) {
               hoverFrame = 0;
               hoverDelay = 0;
            }
         } else {
            // A hoverFrame of -1 disables the clip and translation applied further down.
            hoverFrame = -1;
            hoverDelay = 0;
         }
      } else {
         hoverFrame = -1;
         hoverDelay = 0;
      }

      drawPanel(g, x - 2, y - 2, boxWidth + 4, boxHeight + 4, (byte)1, 6);
      int lineY;
      if(showLevel) {
         drawString(g, info.label + " " + Strings.levelPrefix + "." + info.level, x + boxWidth / 2, y, 2, info.spriteRow);
      } else {
         drawString(g, info.label, x + boxWidth / 2, y, 2, info.spriteRow);
      }

      int remaining = boxHeight;
      // Style 1 reserves a full rowHeight under the title; any other style reserves one
      // lineSpacing.
      if(style == 1) {
         lineY = y + rowHeight;
         boxHeight = remaining - rowHeight;
      } else {
         lineY = y + MainCanvas.lineSpacing;
         boxHeight = remaining - MainCanvas.lineSpacing;
      }

      int offset;
      // Draws one slot image every 22 pixels for each indent level. An icon goes into a slot only
      // when attrValues has an element at that index; the potion is looked up by that value turned
      // into a string. The lines then start 24 pixels lower.
      if(info.attrValues != null && info.indentLevel > 0) {
         for(int i = 0; i < info.indentLevel; ++i) {
            g.drawImage(slotImage, x + 4 + i * 22 + 10, lineY + 10, 3);
            if(info.attrValues != null && i <= info.attrValues.length - 1) {
               ItemInfo.drawIcon(g, x + 4 + 10 + i * 22, lineY + 10, ((Potion)ItemInfo.bufferA.get("" + info.attrValues[i])).iconId, (byte)4);
            }
         }

         lineY += 24;
         boxHeight -= 22;
      }

      // Clips to the area left for the lines and shifts drawing up by hoverFrame to scroll the
      // content; transformCanvas afterwards undoes this.
      if(hoverFrame >= 0) {
         g.setClip(x, lineY, boxWidth, boxHeight);
         g.translate(0, -hoverFrame);
      }

      for(int i = 0; i < info.lines.size(); ++i) {
         Choice line;
         getFont((line = (Choice)info.lines.elementAt(i)).kind).drawString(g, line.label, x + 4, lineY, 0);
         if(values != null && i < values.size()) {
            Choice value = (Choice)values.elementAt(i);
            // Each value starts 7 pixels after its label's width, measured in the label's font.
            offset = getFont(line.kind).stringWidth(line.label) + 7;
            getFont(value.kind).drawString(g, value.label, x + offset, lineY, 0);
         }

         lineY += MainCanvas.lineSpacing;
      }

      if(hoverFrame >= 0) {
         MainCanvas.transformCanvas(g);
      }

   }

   /**
    * Draws a 74 by 43 box at the right edge with three stat rows separated by one-pixel rules at y
    * 17, 30 and 43. Each call also advances animTick through 0 to 119 and ticks the three
    * TimerDisplays, then paints the main panel background.
    */
   public static void drawSidebar(Graphics2 g) {
      BattleView.drawTopBar(g, 3, 3, true, TextRenderer.statusRenderer);
      int left = Screen.width - 77;
      int top = 4;
      int boxX = left;
      Graphics2 g2 = g;
      drawPanel(g, left, 4, 74, 43, (byte)1, 2);
      g2.setColor(-8690870);
      statIcons.drawFrame(0, boxX + 13, 11, 0, 3, g2);
      TextRenderer.smallRenderer.drawString(g2, formatNumber(PlayerUnit.scrollOffset), boxX + 20, 6, 0);
      g2.fillRect(boxX + 5, 17, 64, 1);
      statIcons.drawFrame(1, boxX + 13, 24, 0, 3, g2);
      TextRenderer.smallRenderer.drawString(g2, formatNumber(GameScene.playerEntity.comboCount), boxX + 20, 19, 0);
      g2.fillRect(boxX + 5, 30, 64, 1);
      statIcons.drawFrame(2, boxX + 13, 37, 0, 3, g2);
      TextRenderer.smallRenderer.drawString(g2, PlayerUnit.cooldownOne + "/" + PlayerUnit.cooldownFour, boxX + 20, 32, 0);
      g2.fillRect(boxX + 5, 43, 64, 1);
      animTick = MainCanvas.frameCounter % 120;
      tabList.tick();
      statList.tick();
      itemList.tick();
      drawPanelBackground(g, panelX, panelY, panelWidth, panelHeight);
   }

   /**
    * The fill is inset 9 pixels from each side so that the border pieces from icons[0] cover the
    * edges.
    */
   public static void drawPanelBackground(Graphics2 g, int x, int y, int width, int height) {
      g.setColor(backgroundColor);
      g.fillRect(x + 9, y, width - 18, height);

      // side borders are tiled in 40 pixel pieces
      int offset;
      // Tiles whole 40-pixel pieces and then the remainder. For height 194, the loop draws at
      // offsets 0, 40, 80 and 120 (160 is not below 155), and the last 34 pixels are drawn at y +
      // 160.
      for(offset = 0; offset < height - 39; offset += 40) {
         g.drawRegion(icons[0], 0, 0, 20, 40, 2, x, y + offset, 0);
         g.drawImage(icons[0], x + width, y + offset, 24);
      }

      if(height % 40 != 0) {
         g.drawRegion(icons[0], 0, 0, 20, height % 40, 2, x, y + height - height % 40, 0);
         g.drawRegion(icons[0], 0, 0, 20, height % 40, 0, x + width, y + height - height % 40, 24);
      }

      // A one-pixel line is drawn above and below the fill, and a 9 by 3 corner piece from
      // icons[1] is drawn at each of the four corners, each with its own transform.
      g.setColor(highlightColor);
      g.fillRect(x + 9, y - 1, width - 18, 1);
      g.fillRect(x + 9, y + height, width - 18, 1);
      g.drawRegion(icons[1], 0, 0, 9, 3, 3, x, y - 3, 0);
      g.drawRegion(icons[1], 0, 0, 9, 3, 1, x + width, y - 3, 24);
      g.drawRegion(icons[1], 0, 0, 9, 3, 2, x, y + height, 0);
      g.drawRegion(icons[1], 0, 0, 9, 3, 0, x + width, y + height, 24);
   }

   /**
    * Draws the title bar first and returns when list is null. Otherwise each element, cast to
    * MenuPanel, gets an icon picked by its kind and stacked lineHeight apart. Small screens use
    * the 16-pixel icons in icons[4]; other screens use the 24-pixel icons in icons[3].
    */
   public static void drawParty(Graphics2 g, ObjectList list, int selected) {
      byte padX = 10;
      byte padY = 10;
      int iconX = panelX + 12 + padX;
      int iconY = panelY + 26 + padY;
      g.setColor(-2573687);
      if(MenuScreen.isEquipped((byte)1)) {
         g.setColor(-805042);
      }

      // The bar is three quarters of the panel width, with integer division first: 225 / 4 * 3 =
      // 168.
      g.fillRoundRect(iconX + (panelWidth - (padX + 12)) / 2 - panelWidth / 4 * 3 / 2, panelY + 7, panelWidth / 4 * 3, 16, 4, 4);
      int badgeY;
      if(list == null) {
         return;
      } else {
         for(int i = 0; i < list.size(); ++i) {
            MenuPanel entry = (MenuPanel)list.elementAt(i);
            if(MainCanvas.smallScreen) {
               g.drawRegion(icons[4], 0, entry.kind << 4, 16, 16, 0, iconX, iconY + i * lineHeight, 3);
            } else {
               g.drawRegion(icons[3], 0, entry.kind * 24, 24, 24, 0, iconX, iconY + i * lineHeight, 3);
            }

            // The overlay comes from row iconBase + kind, so with iconBase 9, kind 2 uses row 11.
            // It shows for blinkTick % 16 from 0 to 6, or steadily when isEquipped(1) holds. Every
            // kind except 2 also gets its label drawn as the title.
            if(selected == i) {
               // the selected entry's highlight blinks
               if(MenuScreen.isEquipped((byte)1) || blinkTick % 16 < 7) {
                  g.drawRegion(icons[3], 0, (iconBase + entry.kind) * 24, 24, 24, 0, iconX, iconY + i * lineHeight, 3);
               }

               if(entry.kind != 2) {
                  if(MenuScreen.isEquipped((byte)1)) {
                     drawTitle(g, entry.label, iconX + (panelWidth - (padX + 12)) / 2, panelY + 9, 2, 6, 5);
                  } else {
                     TextRenderer.titleRenderer.drawString(g, entry.label, iconX + (panelWidth - (padX + 12)) / 2, panelY + 9, 2);
                  }
               }
            }

            // blinking marker on entries flagged by the game state
            if(entry.kind == 2 && PlayerUnit.startLevel > 0 || entry.kind == 3 && PlayerUnit.gotHit || entry.kind == 4 && EntryListScreen.active2 || entry.kind == 6 && GameScene.unreadCount > 0) {
               // The badge sits 10 pixels above the icon centre and shows for 8 of every 10
               // frames.
               badgeY = iconY - 10;
               if(MainCanvas.frameCounter % 10 < 8) {
                  g.drawImage(ItemPanel.newBadge, iconX + 10, badgeY + i * lineHeight, 3);
               }
            }
         }

      }
   }

   /**
    * elapsed counts only while inactive and resets while active. With duration 15, onFinish() runs
    * on the 15th tick after activate(). If duration is 0, as cinitclone() leaves it, onFinish()
    * runs on the first tick.
    */
   public final void tick() {
      if(!this.active) {
         ++this.elapsed;
         if(this.elapsed >= duration) {
            this.active = true;
            this.onFinish();
         }
      } else {
         this.elapsed = 0;
      }

   }

   public void onFinish() {}

   /**
    * Centres the box on centerX and keeps it 8 pixels inside the screen sides; for example,
    * centerX 20 with width 100 gives -30, which is raised to 8. The bottom clamp runs last, so a
    * box too tall for the space keeps its bottom edge and can rise above the top limit.
    */
   public final void positionAt(ItemInfo info, int centerX, int top) {
      int width = this.defaultWidth;
      int height = this.defaultHeight;
      if(info != null) {
         width = info.lineWidth;
         height = info.contentHeight - info.scrollOffset;
      }

      this.drawX = centerX - width / 2;
      if(this.drawX + width > Screen.width - 8) {
         this.drawX = Screen.width - width - 8;
      }

      if(this.drawX < 8) {
         this.drawX = 8;
      }

      this.drawY = top;
      if(this.drawY < panelY + MainCanvas.lineHeightBase) {
         this.drawY = panelY + MainCanvas.lineHeightBase;
      }

      if(this.drawY + height > Screen.height - MainCanvas.lineHeightBase - 8) {
         this.drawY = Screen.height - MainCanvas.lineHeightBase - height - 8;
      }

   }

   public void onHide() {}

   public void onEvent(short code, byte arg) {}

   public void onReset() {}

   public void onDispose() {}

   /**
    * The guide's current target: the unit the player is led to, until it is reached.
    */
   public boolean isTarget(CombatEntity unit) {
      // Compares by reference, so an equal but distinct entity does not match.
      return target != null && target == unit;
   }

   /**
    * The target was reached: the guide moves on and has no target until one is set.
    */
   public void next() {
      target = null;
   }

   /**
    * A skill key used on the target counts as reaching it.
    */
   public void keyPressed(int key) {
      next();
   }

   public UiButton getLayer() {
      return null;
   }

   /**
    * After this call, icons is null and duration is 0 until cinitclone() runs again. hoverFrame
    * becomes 0 here, while cinitclone() sets it to -1, which means no scrolling.
    */
   public static void clears() {
      rowHeight = 0;
      panelWidth = 0;
      panelHeight = 0;
      panelX = 0;
      panelY = 0;
      lineHeight = 0;
      mode = 0;
      iconBase = 0;
      duration = 0;
      menuX = 0;
      columns = 0;
      icons = null;
      labelFont = null;
      tabList = null;
      statList = null;
      itemList = null;
      hoverFrame = 0;
      hoverDelay = 0;
      highlightColor = 0;
      backgroundColor = 0;
      blinkTick = 0;
      animTick = 0;
   }

   /**
    * duration starts at 0 here and becomes 15 only when a MenuPanel is constructed.
    */
   public static void cinitclone() {
      panelWidth = 225;
      // Blank placeholders: side border, corner, -, icon column and small icons, with a row for
      // each panel kind up to the unit panels' 103 (and iconBase + kind in the icon column).
      icons = new ScreenUtil[] {Draw.blank(20, 40), Draw.blank(9, 3), Draw.blank(16, 16), Draw.blank(24, 113 * 24), Draw.blank(16, 104 * 16)};
      panelHeight = 194;
      mode = 0;
      iconBase = 9;
      duration = 0;
      tabList = new TimerDisplay();
      statList = new TimerDisplay();
      itemList = new TimerDisplay();
      hoverFrame = -1;
      highlightColor = -9809615;
      backgroundColor = -399954;
      blinkTick = 0;
      animTick = 0;
   }

   static {
      Static.regClass(63);
      cinitclone();
   }
}
