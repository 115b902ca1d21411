/*
 * Holds one tile map. It decodes map bytes into tile types and walkability codes, places objects
 * from shared templates into six static draw layers, draws the visible tiles with animated water,
 * answers walkability queries, and runs a grid path search. Static tables are shared by every
 * instance: object templates, the name table, per-tileset thresholds and the layers. loadItems
 * must fill the templates before loadObjects can match ids. load must run before render,
 * walkableAt or findPath, because it allocates the arrays they read. The path search works on the
 * grid of MainCanvas.stageData, so that instance must have been loaded too.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.ScreenUtil;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class Config {
   public int typeId;
   public int width;
   public int height;
   /**
    * Equals pixelWidth minus Screen.width. It goes negative when the map is narrower than the
    * screen, and walkableAt adds Screen.width back to get pixelWidth.
    */
   private int offsetX;
   public int offsetY;
   private int tileCount;
   public int viewTilesX;
   public int viewTilesY;
   public int pixelWidth;
   public int pixelHeight;
   public int flags;
   public int previousMapId;
   public int areaId;
   /**
    * Row-major, with index row * width + col. A value of 0 draws nothing, because render subtracts
    * 1 and skips negative indices.
    */
   private int[] tileTypes;
   /**
    * Same indexing as tileTypes. 0 is walkable, 1 is blocked, and 2 marks tiles in the range
    * [tileLimitLow, tileLimitHigh) that render draws from the water sheet.
    */
   public int[] walkability;
   /**
    * Indexed [x][y] over the tile grid. During a search -1 means blocked, 0 means unvisited, and a
    * positive value is the step count at which the cell was reached.
    */
   private byte[][] pathGrid;
   private int tileLimitHigh;
   private int tileLimitLow;
   private int pathOffsetX;
   private int pathOffsetY;
   /**
    * When this is 4, the path search also blocks companion areas on its first pass and may retry
    * without them.
    */
   public static byte pathMode;
   private static ObjectList tileEntries;
   public static ObjectList tileList;
   public static ObjectList[] layers;
   /**
    * Stores two entries per tileset, low then high, at indices tileset*2 and tileset*2+1.
    */
   public static byte[] tileThresholds;
   public static short[] validIds;
   public static short[][] shortGrid;
   public static int[] presets;
   public static int currentTileset;
   /**
    * Measured in pixels. markArea and the companion sampling in findPathInternal use the literal
    * 24, which matches this initial value.
    */
   public static int tileSize;
   private static ScreenUtil tileImage;
   private static ScreenUtil waterImage;
   public static int reserved1;
   public static int reserved2;
   public static int reserved3;
   public static byte reserved4;
   private static String[] stringTable;
   public static ObjectList portals;
   public static ObjectList projectiles;
   public static int shakeFrames;
   public static int progress;
   public static int progressMax;
   public static int depthBias;
   public static int rangeMin;
   public static int rangeMax;
   public static byte savedSlot;

   static {
      Static.regClass(69);
      // clears() nulls or zeroes most of these fields. Calling cinitclone again restores the ones
      // it sets, but not tileThresholds, validIds or shortGrid.
      cinitclone();
   }

   public static void cinitclone() {
      tileEntries = new ObjectList();
      tileList = new ObjectList();
      layers = new ObjectList[6];
      presets = new int[] { 5, 4, 1, 0 };
      currentTileset = -1;
      tileSize = 24;
      reserved1 = 0;
      reserved2 = 0;
      reserved3 = 0;
      reserved4 = 0;
      pathMode = 0;
      stringTable = new String[]{"aa", "bb", "cc", "dd", "ee", "ff"};
      portals = new ObjectList();
      projectiles = new ObjectList();
      shakeFrames = 0;
      progress = 0;
      progressMax = 0;
      depthBias = 0;
      rangeMin = 0;
      rangeMax = 0;
      savedSlot = -1;
   }

   /**
    * Counts tiles that fit on screen plus one. For example, a 240-pixel width gives 240/24+1 = 11.
    * Because layers is static, each new Config replaces the shared lists with empty ones.
    */
   public Config() {
      this.viewTilesX = Screen.width / tileSize + 1;
      this.viewTilesY = Screen.height / tileSize + 1;

      for(int i = 0; i < layers.length; ++i) {
         layers[i] = new ObjectList();
      }

   }

   /**
    * Reads the map format: width, height and tileset bytes, then width*height tile bytes. readByte
    * is signed, so a value above 127 reads as negative. Any exception is printed and swallowed,
    * which can leave the map half built.
    */
   public final void load(byte[] data) {
      try {
         ByteArrayInputStream input;
         DataInputStream in = new DataInputStream(input = new ByteArrayInputStream(data));
         this.width = in.readByte();
         this.height = in.readByte();
         int tileset = in.readByte();
         // Images and limits are reloaded only when the static currentTileset changes.
         if (currentTileset != tileset) {
            currentTileset = tileset;
            tileImage = ScreenUtil.load("/map/tile" + currentTileset + ".png");
            waterImage = ScreenUtil.load("/map/tilewater" + currentTileset + ".png");
            this.tileLimitLow = tileThresholds[currentTileset << 1];
            this.tileLimitHigh = tileThresholds[(currentTileset << 1) + 1];
         }

         this.pixelWidth = this.width * tileSize;
         this.pixelHeight = this.height * tileSize;
         this.offsetX = this.pixelWidth - Screen.width;
         this.offsetY = this.pixelHeight - Screen.height;
         // Sets the camera's scroll limits, clamped to at least 0, and places its position and
         // target on the player.
         EffectList camera = MenuScreen.menuData;
         int maxX = this.offsetX;
         int maxY = this.offsetY;
         int sessionX = GameScene.playerEntity.posX - Screen.width / 2;
         // Puts the player at two thirds of the screen height. For example, with a height of 320
         // the value is 320/3<<1 = 212 pixels above the player.
         int sessionY = GameScene.playerEntity.posY - (Screen.height / 3 << 1);
         int startX = sessionX;
         int startY = sessionY;
         EffectList view = camera;
         camera.maxX = maxX;
         view.maxY = maxY;
         if (view.maxY < 0) {
            view.maxY = 0;
         }

         if (view.maxX < 0) {
            view.maxX = 0;
         }

         // Clamps the start to [0, max]. When max is negative the second check still forces 0.
         if (startX > maxX) {
            startX = maxX;
         }

         if (startX < 0) {
            startX = 0;
         }

         if (startY > maxY) {
            startY = maxY;
         }

         if (startY < 0) {
            startY = 0;
         }

         view.x = startX;
         view.y = startY;
         view.targetX = startX;
         view.targetY = startY;
         this.tileTypes = new int[this.width * this.height];
         this.walkability = new int[this.width * this.height];
         this.pathGrid = new byte[this.width][];

         for(int i = 0; i < this.width; ++i) {
            this.pathGrid[i] = new byte[this.height];
         }

         this.tileCount = this.width * this.height;

         // Example with low=40 and high=60: tile 0 gives 1, 30 gives 0, 45 gives 2 and 70 gives 1.
         // A negative byte below low gives 0.
         for(int i = 0; i < this.width * this.height; ++i) {
            int tile = in.readByte();
            this.tileTypes[i] = tile;
            if (tile < this.tileLimitHigh && tile != 0) {
               if (tile >= this.tileLimitLow) {
                  this.walkability[i] = 2;
               } else {
                  this.walkability[i] = 0;
               }
            } else {
               this.walkability[i] = 1;
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Clears the shared layers, then reads: a short count, and for each object a template id and
    * tile x and y shorts. Unless lowGraphics is set, an effect section follows.
    */
   public final void loadObjects(byte[] data) {
      for(int i = 0; i < layers.length; ++i) {
         layers[i].clear();
      }

      try {
         ByteArrayInputStream input;
         DataInputStream in;
         short count = (in = new DataInputStream(input = new ByteArrayInputStream(data))).readShort();

         short effectCount;
         WorldObject entry;
         int i;
         for(i = 0; i < count; ++i) {
            // An unknown id still consumes its two coordinate shorts so that the following records
            // stay aligned.
            if ((entry = findTile(in.readShort())) == null) {
               in.readShort();
               in.readShort();
            } else {
               WorldObject unit = new WorldObject(entry.worldX, entry.worldY, entry.drawOffsetX, entry.jumpHeight, entry.frames, entry.flags2);
               short tileX = in.readShort();
               short tileY = in.readShort();
               // In low graphics mode only templates with flags2 equal to 2 or 3 are placed. All
               // others neither block tiles nor get drawn.
               if (!MainCanvas.lowGraphics || entry.flags2 == 2 || entry.flags2 == 3) {
                  // The template's frames act as tile offsets from the object's tile to the cells
                  // it blocks.
                  this.markBlocked(tileX, tileY, entry.frames);
                  int pixelX = tileX * tileSize;
                  int pixelY = tileY * tileSize;
                  int posX = pixelX;
                  CombatEntity placed = unit;
                  unit.posX = posX;
                  placed.posY = pixelY;
                  placed.tickRate = pixelY;
                  unit.isVisible();
                  // flags2 selects the layer. A value of 6 blocks tiles but draws nothing. Any
                  // value outside 0–6 throws, the catch prints it, and the remaining records go
                  // unread.
                  if (entry.flags2 != 6) {
                     layers[entry.flags2].add(unit);
                  }
               }
            }
         }

         // Each effect is two strings, each a length byte followed by that many bytes taken one
         // byte per char. Both strings go into layer 3.
         if (!MainCanvas.lowGraphics && (effectCount = in.readShort()) > 0 && !MainCanvas.lowGraphics) {
            for(i = 0; i < effectCount; ++i) {
               byte length = in.readByte();
               String name = "";

               int j;
               for(j = 0; j < length; ++j) {
                  name = name + (char)in.readByte();
               }

               length = in.readByte();
               String value = "";

               for(j = 0; j < length; ++j) {
                  value = value + (char)in.readByte();
               }

               layers[3].add(GameScene.createChunk(name, value));
            }
         }

         // Sorting every layer after all additions lets draw order come from sortItems rather than
         // from file order.
         for(i = 0; i < layers.length; ++i) {
            MathUtil.sortItems(layers[i]);
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Draws only the tiles under the camera, with one tile of margin on each side. Example: camera
    * x=100 gives startCol 100/24-1 = 3 and endCol 3+11+2 = 16, capped at width.
    */
   public final void render(Graphics2 g) {
      int startCol = MenuScreen.menuData.x / tileSize - 1;
      int startRow = MenuScreen.menuData.y / tileSize - 1;
      if (startCol < 0) {
         startCol = 0;
      }

      if (startRow < 0) {
         startRow = 0;
      }

      int endCol = startCol + this.viewTilesX + 2;
      int endRow = startRow + this.viewTilesY + 2;
      if (endCol > this.width) {
         endCol = this.width;
      }

      if (endRow > this.height) {
         endRow = this.height;
      }

      for(int col = startCol; col < endCol; ++col) {
         for(int row = startRow; row < endRow; ++row) {
            int index;
            if ((index = row * this.width + col) < this.tileTypes.length) {
               int tile;
               // water tiles alternate between two animation frames
               if ((tile = this.tileTypes[index] - 1) >= this.tileLimitLow - 1 && tile < this.tileLimitHigh - 1 && MainCanvas.frameCounter % 14 < 7) {
                  int frame = 0;
                  if (MainCanvas.frameCounter / 14 % 2 == 0) {
                     frame = this.tileLimitHigh - this.tileLimitLow;
                  }

                  // Sheets hold 10 tiles per column. Index 23 reads from x = 2*24 = 48, y = 3*24 =
                  // 72.
                  g.drawRegion(waterImage, (frame + tile - (this.tileLimitLow - 1)) / 10 * tileSize, (frame + tile - (this.tileLimitLow - 1)) % 10 * tileSize, tileSize, tileSize, 0, col * tileSize, row * tileSize, 0);
               } else if (tile >= 0) {
                  g.drawRegion(tileImage, tile / 10 * tileSize, tile % 10 * tileSize, tileSize, tileSize, 0, col * tileSize, row * tileSize, 0);
               }
            }
         }
      }

   }

   /**
    * Takes pixel coordinates. The bound offsetX + Screen.width equals pixelWidth, and anything
    * outside the map counts as blocked (1).
    */
   public final int walkableAt(int x, int y) {
      int index = y / tileSize * this.width + x / tileSize;
      if (index <= this.tileCount && x >= 0 && x < this.offsetX + Screen.width && y >= 0 && y < this.offsetY + Screen.height) {
         return this.walkability[index];
      } else {
         return 1;
      }
   }

   /**
    * Uses the same formula as walkableAt but does no bounds check.
    */
   public final int indexAt(int x, int y) {
      return y / tileSize * this.width + x / tileSize;
   }

   /**
    * Linear search that returns the first template whose worldX equals id, or null.
    */
   private static WorldObject findTile(int id) {
      for(int i = 0; i < tileEntries.size(); ++i) {
         WorldObject entry;
         if ((entry = (WorldObject)tileEntries.get(i)).worldX == id) {
            return entry;
         }
      }

      return null;
   }

   /**
    * Each pair in hitBoxes is an x,y tile offset from (x, y). Offsets that land outside the map
    * are skipped.
    */
   private void markBlocked(int x, int y, int[][] hitBoxes) {
      try {
         for(int i = 0; i < hitBoxes.length; ++i) {
            if (x + hitBoxes[i][0] >= 0 && x + hitBoxes[i][0] < this.width && y + hitBoxes[i][1] >= 0 && y + hitBoxes[i][1] < this.height) {
               this.walkability[(y + hitBoxes[i][1]) * this.width + (x + hitBoxes[i][0])] = 1;
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static boolean isUnitStep(int value) {
      return value == -1 || value == 1;
   }

   /**
    * Results signal failure by length. Arrays longer than maxLength are failures, and null means
    * the start is within one tile of the goal or lies outside the map. In pathMode 4 a failed
    * first pass is retried with pass 1, which leaves companion areas open.
    */
   public final short[] findPath(int fromX, int fromY, int toX, int toY, int maxLength, CombatEntity unit) {
      short[] path = this.findPathInternal(fromX, fromY, toX, toY, maxLength, unit, 0);
      if (pathMode == 4 && (path == null || path.length > maxLength)) {
         path = this.findPathInternal(fromX, fromY, toX, toY, maxLength, unit, 1);
      }

      return path;
   }

   /**
    * A greedy best-first search. Each iteration labels the free neighbours of the current cell
    * with the step count, moves toward the goal by Manhattan distance, and can jump back to any
    * earlier cell that scores better.
    */
   private short[] findPathInternal(int fromX, int fromY, int toX, int toY, int maxLength, CombatEntity unit, int pass) {
      // Distance is compared in pixels, so the same or an adjacent tile returns null.
      if (CombatEntity.distance(fromX * tileSize, fromY * tileSize, toX * tileSize, toY * tileSize) <= tileSize) {
         return null;
      } else if (fromX >= 0 && fromY >= 0 && fromX < this.width && fromY < this.height) {
         this.pathOffsetX = 0;
         this.pathOffsetY = 0;
         int startX = fromX - this.pathOffsetX;
         int startY = fromY - this.pathOffsetY;
         int goalX = toX - this.pathOffsetX;
         int goalY = toY - this.pathOffsetY;

         // reset the search grid: -1 is blocked, 0 is free
         for(int gx = 0; gx < MainCanvas.stageData.pathGrid.length; ++gx) {
            for(int gy = 0; gy < MainCanvas.stageData.pathGrid[gx].length; ++gy) {
               int index;
               if ((index = (this.pathOffsetY + gy) * MainCanvas.stageData.width + (this.pathOffsetX + gx)) < MainCanvas.stageData.walkability.length - 1) {
                  // A unit with a nonzero stunTimer treats every cell as free. Walkability 2 is
                  // treated as free for every unit.
                  if (unit.stunTimer == 0 && (MainCanvas.stageData.walkability[index] == 1 || MainCanvas.stageData.walkability[index] == -1)) {
                     MainCanvas.stageData.pathGrid[gx][gy] = -1;
                  } else {
                     MainCanvas.stageData.pathGrid[gx][gy] = 0;
                  }
               }
            }
         }

         // block the areas covered by other units' companions
         if (pathMode == 4 && pass == 0) {
            for(int i = 0; i < GameScene.entities.size(); ++i) {
               CombatEntity other;
               // Only units whose mount kind equals their own typeId block space. The area is read
               // from the mount's popX, popY, popTime and popSize after showHitPopup is called.
               if ((other = (CombatEntity)GameScene.entities.get(i)) != unit && other.mount != null && other.mount.kind == other.typeId) {
                  other.mount.showHitPopup();
                  int centerX = other.mount.popX;
                  int centerY = other.mount.popY;
                  int areaWidth = other.mount.popTime;
                  int areaHeight = other.mount.popSize;
                  int dx = 0;

                  // Samples the area every 24 pixels and snaps the last sample to the edge. A
                  // width of 50 samples dx = 0, 24, 48, 50.
                  while(dx <= areaWidth) {
                     int dy = 0;

                     while(dy <= areaHeight) {
                        int px = centerX - areaWidth / 2 + dx;
                        int py = centerY - areaHeight / 2 + dy;
                        if (dy != areaHeight && dy + 24 > areaHeight) {
                           dy = areaHeight;
                        } else {
                           dy += 24;
                        }

                        if (px >= 0 && px < this.pixelWidth && py >= 0 && py < this.pixelHeight) {
                           this.pathGrid[px / 24][py / 24] = -1;
                        }
                     }

                     if (dx != areaWidth && dx + 24 > areaWidth) {
                        dx = areaWidth;
                     } else {
                        dx += 24;
                     }
                  }
               }
            }
         }

         int curX = startX;
         int curY = startY;
         short originX = (short)startX;
         short originY = (short)startY;
         // The start is labelled 1 and the first neighbours are labelled 2, so a cell's label
         // minus one is its distance in moves.
         MainCanvas.stageData.pathGrid[startX][startY] = 1;
         short step = 2;
         int gridWidth = MainCanvas.stageData.pathGrid.length;
         int gridHeight = MainCanvas.stageData.pathGrid[0].length;
         int iterations = 0;

         // grid cells hold the step count at which they were reached
         while(++iterations <= 1000) {
            int nextX = -1;
            int nextY = -1;
            // Ties keep the earlier candidate because the comparisons are strict, and candidates
            // are checked in the order +x, -x, +y, -y.
            if (curX + 1 < gridWidth && MainCanvas.stageData.pathGrid[curX + 1][curY] == 0) {
               MainCanvas.stageData.pathGrid[curX + 1][curY] = (byte)step;
               nextX = curX + 1;
               nextY = curY;
            }

            if (curX - 1 >= 0 && MainCanvas.stageData.pathGrid[curX - 1][curY] == 0) {
               MainCanvas.stageData.pathGrid[curX - 1][curY] = (byte)step;
               if (nextX == -1 || MathUtil.manhattanDistance(nextX, nextY, goalX, goalY) > MathUtil.manhattanDistance(curX - 1, curY, goalX, goalY)) {
                  nextX = curX - 1;
                  nextY = curY;
               }
            }

            if (curY + 1 < gridHeight && MainCanvas.stageData.pathGrid[curX][curY + 1] == 0) {
               MainCanvas.stageData.pathGrid[curX][curY + 1] = (byte)step;
               if (nextX == -1 || MathUtil.manhattanDistance(nextX, nextY, goalX, goalY) > MathUtil.manhattanDistance(curX, curY + 1, goalX, goalY)) {
                  nextX = curX;
                  nextY = curY + 1;
               }
            }

            if (curY - 1 >= 0 && MainCanvas.stageData.pathGrid[curX][curY - 1] == 0) {
               MainCanvas.stageData.pathGrid[curX][curY - 1] = (byte)step;
               if (nextX == -1 || MathUtil.manhattanDistance(nextX, nextY, goalX, goalY) > MathUtil.manhattanDistance(curX, curY - 1, goalX, goalY)) {
                  nextX = curX;
                  nextY = curY - 1;
               }
            }

            int stalled = -1;
            if (nextX != -1) {
               stalled = 0;
               curX = nextX;
               curY = nextY;
            } else {
               // Moving the current position to (1000, 1000) makes its score so large that the
               // scan below takes any open labelled cell. If none is found, stalled stays -1.
               curY = 1000;
               curX = 1000;
            }

            // pick the most promising reached cell that still has a free neighbour
            for(short sx = 0; sx < gridWidth; ++sx) {
               for(short sy = 0; sy < gridHeight; ++sy) {
                  if (MainCanvas.stageData.pathGrid[sx][sy] > 1) {
                     byte[][] cells = MainCanvas.stageData.pathGrid;
                     boolean open = sx + 1 < cells.length && cells[sx + 1][sy] == 0
                           || sx - 1 >= 0 && cells[sx - 1][sy] == 0
                           || sy + 1 < cells[sx].length && cells[sx][sy + 1] == 0
                           || sy - 1 >= 0 && cells[sx][sy - 1] == 0;
                     // Each accepted cell becomes the new bar, so the scan ends on the reached
                     // cell with the lowest label plus distance that still has a free neighbour.
                     if (open && MainCanvas.stageData.pathGrid[sx][sy] + MathUtil.manhattanDistance(sx, sy, goalX, goalY) < step + MathUtil.manhattanDistance(curX, curY, goalX, goalY)) {
                        curX = sx;
                        curY = sy;
                        step = (short)MainCanvas.stageData.pathGrid[sx][sy];
                        stalled = 0;
                     }
                  }
               }
            }

            if (curX == goalX && curY == goalY) {
               // Labels are bytes, so a path of 127 or more steps cannot be traced and is reported
               // as failure.
               if (step >= 127) {
                  return new short[maxLength + 1];
               }

               int count = 0;
               // Entries are packed as (x<<8)+y. For example, x=5, y=3 gives 1283. The goal goes
               // in first and the start last, at index step-1.
               short[] path = new short[step];

               // walk back along decreasing step counts to the start
               try {
                  while(true) {
                     path[count] = (short)((curX << 8) + curY);
                     // Follows any neighbour whose label is one lower. If none matches, the
                     // position does not change, count grows past the array, and the exception is
                     // returned as failure.
                     if (curX + 1 < gridWidth && MainCanvas.stageData.pathGrid[curX + 1][curY] == MainCanvas.stageData.pathGrid[curX][curY] - 1) {
                        curX = (short)(curX + 1);
                     } else if (curX - 1 >= 0 && MainCanvas.stageData.pathGrid[curX - 1][curY] == MainCanvas.stageData.pathGrid[curX][curY] - 1) {
                        curX = (short)(curX - 1);
                     } else if (curY + 1 < gridHeight && MainCanvas.stageData.pathGrid[curX][curY + 1] == MainCanvas.stageData.pathGrid[curX][curY] - 1) {
                        curY = (short)(curY + 1);
                     } else if (curY - 1 >= 0 && MainCanvas.stageData.pathGrid[curX][curY - 1] == MainCanvas.stageData.pathGrid[curX][curY] - 1) {
                        curY = (short)(curY - 1);
                     }

                     if (curX == originX && curY == originY) {
                        path[step - 1] = (short)((startX << 8) + startY);
                        return path;
                     }

                     ++count;
                  }
               } catch (Exception e) {
                  return new short[maxLength + 1];
               }
            }

            if (stalled != 0) {
               return new short[maxLength + 1];
            }

            ++step;
            // Reports a path longer than maxLength by returning an array of that length.
            if (step > maxLength) {
               return new short[step];
            }
         }

         return new short[maxLength + 1];
      } else {
         return null;
      }
   }

   /**
    * Blocks tiles under a rectangle centred on the given pixel, sampling near each tile's middle
    * (+13). A centre of 120 with width 48 samples x = 109 and 133, which are tiles 4 and 5. Sizes
    * under 24 mark nothing.
    */
   public final void markArea(int centerX, int centerY, int areaWidth, int areaHeight) {
      for(int col = 0; col < areaWidth / 24; ++col) {
         for(int row = 0; row < areaHeight / 24; ++row) {
            int px = centerX - areaWidth / 2 + col * 24 + 13;
            int py = centerY - areaHeight / 2 + row * 24 + 13;
            if (px >= 0 && px < this.pixelWidth && py >= 0 && py < this.pixelHeight) {
               this.walkability[py / 24 * this.width + px / 24] = 1;
            }
         }
      }

   }

   public final boolean hasTypeId() {
      for(int i = 0; i < validIds.length; ++i) {
         if (this.typeId == validIds[i]) {
            return true;
         }
      }

      return false;
   }

   /**
    * With a null stream it sends byte 6 through PacketSender instead. Otherwise it reads a short
    * count of UTF strings, then an optional version short that is stored and kept in
    * PacketSender.lastSkill. Errors are ignored silently, leaving null entries.
    */
   public static void loadNames(DataInputStream in, boolean saveVersion) {
      if (in == null) {
         PacketSender.getInstance().sendByte((byte)6);
      } else {
         try {
            stringTable = new String[in.readShort()];

            for(short i = 0; i < stringTable.length; ++i) {
               stringTable[i] = in.readUTF();
            }

            if (saveVersion) {
               Storage.saveVersion(PacketSender.lastSkill = in.readShort(), "VerdataNameMap");
            }

         } catch (Exception e) {
         }
      }
   }

   /**
    * An index past the end gives "". A negative index throws, and an unread entry can be null.
    */
   public static String nameAt(int index) {
      return index >= stringTable.length ? "" : stringTable[index];
   }

   /**
    * Each record is a sprite id short, a direction byte, tile x and y shorts, and a byte count of
    * x,y offset byte pairs. Entries are appended without clearing, so loading twice adds
    * duplicates, and findTile returns the first match.
    */
   public static void loadItems(DataInputStream in, boolean saveVersion) {
      try {
         short count = in.readShort();

         for(short i = 0; i < count; ++i) {
            short spriteId = in.readShort();
            byte direction = in.readByte();
            short tileX = in.readShort();
            short tileY = in.readShort();
            int[][] hitBoxes = new int[in.readByte()][];

            for(int j = 0; j < hitBoxes.length; ++j) {
               hitBoxes[j] = new int[2];
               hitBoxes[j][0] = in.readByte();
               hitBoxes[j][1] = in.readByte();
            }

            tileEntries.add(new WorldObject(i, spriteId, tileX, tileY, hitBoxes, direction));
         }

         if (saveVersion) {
            Storage.saveVersion(PacketSender.lastLevel = in.readShort(), "VerdataItemMap");
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Wraps on overflow: 127 becomes -128.
    */
   public static byte increment(byte value) {
      return (byte)(value + 1);
   }

   /**
    * After this call, layers is null and tileSize is 0, so the constructor and load fail until
    * cinitclone runs.
    */
   public static void clears() {
      tileEntries = null;
      tileList = null;
      layers = null;
      tileThresholds = null;
      validIds = null;
      shortGrid = null;
      presets = null;
      currentTileset = 0;
      tileSize = 0;
      tileImage = null;
      waterImage = null;
      reserved1 = 0;
      reserved2 = 0;
      reserved3 = 0;
      reserved4 = 0;
      pathMode = 0;
      stringTable = null;
      portals = null;
      projectiles = null;
      shakeFrames = 0;
      progress = 0;
      progressMax = 0;
      depthBias = 0;
      rangeMin = 0;
      rangeMax = 0;
      savedSlot = 0;
   }
}
