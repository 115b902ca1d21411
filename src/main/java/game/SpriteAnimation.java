/*
 * A map object that plays a frame sequence from a RecordTable, configured by a semicolon-separated
 * spec string. Frames are looked up by sprite id in RecordTable.registry; on a miss, an empty
 * table is registered and a request is sent, and parseFrames later stores the received table under
 * that id. update advances one frame per call and, at the last frame, applies playMode. drawLayer
 * paints each part of the current frame's group from the table's palette.
 */
package game;

import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Utils;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SpriteAnimation extends MapObject {
   private RecordTable frames;
   /**
    * Counts updates spent at the last frame in mode 0.
    */
   private int repeatCount = 0;
   private boolean animating = true;
   private int playMode;
   /**
    * Its meaning follows playMode: an update count in mode 0, seconds in mode 2, and the bound
    * passed to MathUtil.nextInt in mode 4.
    */
   private int loopLimit;
   private long lastTime;
   private int pendingIndex = -1;
   private int pendingArg = -1;
   private int retryCount;

   public static void cinitclone() {
   }

   static {
      Static.regClass(25);
      cinitclone();
   }

   public static void clears() {
   }

   public SpriteAnimation(String data) {
      this.priority = 1;
      // Spec fields in order: cell size, sprite id, tile x, tile y, x anchor, y offset, play mode,
      // loop limit. Tile x 3 becomes 3 * TileMap.tileSize pixels, and a spec with fewer than eight
      // fields throws.
      String[] parts = Utils.split(data, ";");
      this.cellSize = Short.parseShort(parts[0]);
      this.spriteId = Short.parseShort(parts[1]);
      this.posX = Integer.parseInt(parts[2]) * TileMap.tileSize;
      this.posY = Integer.parseInt(parts[3]) * TileMap.tileSize;
      this.anchorX = Integer.parseInt(parts[4]);
      this.jumpOffset = Integer.parseInt(parts[5]);
      this.playMode = Integer.parseInt(parts[6]);
      this.loopLimit = Integer.parseInt(parts[7]);
      this.halfWidth = 70;
      this.halfHeight = 70;
      this.baseStat = this.posY;
      this.frames = this.loadFrames(this.spriteId);
      // Mode 2 measures its wait from this time.
      this.lastTime = Game.lastTickMillis;
      this.animating = true;
   }

   public final void drawLayer(ScaledGraphics g) {
      // Nothing draws until the palette has arrived, or while playback is paused.
      if (this.frames != null && this.frames.palette != null && this.animating) {
         // The frame index maps through indices to a group; each part of that group names a region
         // by its label and is drawn at the object position plus anchor, y offset and the part's
         // own offset.
         short group = this.frames.indices[this.animFrame];
         int count = this.frames.groups[group].parts.length;

         for (int i = 0; i < count; ++i) {
            SpawnPoint region = (SpawnPoint)this.frames.byId.get(new StringBuffer().append(this.frames.groups[group].parts[i].label).toString());
            // Parts whose label has no region are skipped.
            if (region != null) {
               g.drawRegion(this.frames.palette, region.x, region.y, region.width, region.height, 0, this.posX + this.anchorX + this.frames.groups[group].parts[i].x, this.posY + this.jumpOffset + this.frames.groups[group].parts[i].y, 0);
            }
         }
      }
   }

   public final void update() {
      if (this.frames != null && this.frames.palette != null) {
         // Frames advance one per update; at the last index, playMode decides what happens.
         if (this.animFrame >= this.frames.indices.length - 1) {
            switch (this.playMode) {
            // Mode 0 pauses and counts one per update; with loopLimit 3, the third count restarts
            // from frame 0.
            case 0:
               ++this.repeatCount;
               this.animating = false;
               if (this.repeatCount >= this.loopLimit) {
                  this.repeatCount = 0;
                  this.animating = true;
                  this.animFrame = 0;
               }
               return;
            // Mode 1 loops straight back to frame 0.
            case 1:
               this.animFrame = 0;
               return;
            case 2:
               this.animating = false;
               // Restart once loopLimit seconds have passed, checked every fifth tick.
               if (Game.tickCount % 5 == 0 && (Game.lastTickMillis - this.lastTime) / 1000L > this.loopLimit) {
                  this.lastTime = Game.lastTickMillis;
                  this.animFrame = 0;
                  this.animating = true;
               }
               return;
            // Mode 3 holds on the last frame.
            case 3:
               return;
            case 4:
               // Mode 4 restarts from frame 0 when MathUtil.nextInt(loopLimit) returns 0, and
               // otherwise holds on the last frame.
               if (MathUtil.nextInt(this.loopLimit) == 0) {
                  this.animFrame = 0;
                  if (this.pendingIndex >= 0 && MathUtil.nextInt(this.pendingArg) == 0 && this.isOnScreen()) {
                     break;
                  }
               }
               return;
            default:
               break;
            }
            return;
         }

         ++this.animFrame;
         return;
      }

      // Frames not loaded yet: ask again every 50 ticks.
      ++this.retryCount;
      // A placeholder from loadFrames has no palette, so this retry picks up the table that
      // parseFrames has since stored under the same id.
      if (this.retryCount > 50) {
         this.retryCount = 0;
         this.frames = this.loadFrames(this.spriteId);
      }
   }

   private RecordTable loadFrames(short id) {
      // Registry keys are ids written as decimal strings.
      RecordTable table = (RecordTable)RecordTable.registry.get(new StringBuffer().append(id).toString());
      // On a miss, an empty placeholder is registered at once, so later lookups for this id find
      // it and do not send the request again.
      if (table == null) {
         table = new RecordTable();
         Network.getInstance().sendShortG(id);
         RecordTable.registry.put(new StringBuffer(String.valueOf(id)).toString(), table);
      }

      return table;
   }

   // Record layout: id, header length, header bytes, then the remaining payload.
   public static RecordTable parseFrames(byte[] bytes, boolean flag) {
      RecordTable table = null;

      try {
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
         short id = in.readShort();
         // The header length is read as a short, and the header and payload are each filled by a
         // single read call.
         byte[] header = new byte[in.readShort()];
         in.read(header);
         DataInputStream headerIn = new DataInputStream(new ByteArrayInputStream(header));
         byte[] payload = new byte[in.available()];
         in.read(payload);
         table = new RecordTable(headerIn, payload);
         // Replaces any placeholder stored for this id.
         RecordTable.registry.put(new StringBuffer(String.valueOf(id)).toString(), table);
      } catch (Exception e) {
      }

      return table;
   }
}
