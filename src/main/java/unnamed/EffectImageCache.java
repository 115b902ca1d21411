/*
 * Loads effect images from "/eff/g<id>.png" on first request and keeps them in a static table
 * keyed by the id's decimal string, stamping each entry with MainCanvas.lastFrameTime when it is
 * created or fetched. evictUnused compares those stamps with the current frame time to drop stale
 * entries. clears leaves the table null, so cinitclone must run again before any further lookup or
 * eviction.
 */
package unnamed;

import com.dorverio.onepiece.ScreenUtil;

import java.util.Enumeration;
import java.util.Hashtable;

public final class EffectImageCache {

  private static Hashtable cache;
  /**
   * Frame-time stamp that evictUnused divides by 1000 before comparing with its age limit in
   * seconds.
   */
  private long lastUsed;
  private ScreenUtil image;

  static {
    Static.regClass(51);
    cinitclone();
  }

  public static void cinitclone() {
    cache = new Hashtable();
  }

  private EffectImageCache(int id) {
    // A failed load is retried once
    try {
      image = ScreenUtil.load(new StringBuffer("/eff/g").append(id).append(".png").toString());
    } catch (Exception e) {
      image = ScreenUtil.load(new StringBuffer("/eff/g").append(id).append(".png").toString());
    }
    lastUsed = MainCanvas.lastFrameTime;
  }

  public static ScreenUtil getImage(int id) {
    EffectImageCache entry = (EffectImageCache) cache.get(new StringBuffer().append(id).toString());
    // A miss builds an entry that already carries the current stamp, so only hits need to refresh
    // it.
    if (entry == null) {
      entry = new EffectImageCache(id);
      cache.put(new StringBuffer().append(id).toString(), entry);
    } else {
      entry.lastUsed = MainCanvas.lastFrameTime;
    }
    return entry.image;
  }

  // Drops images not used for more than maxAge seconds
  public static void evictUnused(short maxAge) {
    Enumeration enumeration = cache.keys();
    while (enumeration.hasMoreElements()) {
      String key = (String) enumeration.nextElement();
      EffectImageCache entry = (EffectImageCache) cache.get(key);
      // Integer division truncates: with maxAge 5, an entry idle for 5999 ms gives 5 and stays,
      // while 6000 ms gives 6 and is removed.
      if ((MainCanvas.lastFrameTime - entry.lastUsed) / 1000 > maxAge) {
        cache.remove(key);
      }
    }
  }

  public static void clears() {
    cache = null;
  }

}
