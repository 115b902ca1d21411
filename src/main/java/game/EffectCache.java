/*
 * Keeps one texture per effect id, loading "/eff/g<id>.png" on first request and stamping the
 * entry with Game.lastTickMillis on every hit so that evictOlder can drop idle entries. After
 * clears, cinitclone must run again before get or evictOlder.
 */
package game;

import com.dorverio.onepiece2.Texture;

import java.util.Enumeration;
import java.util.Hashtable;

public final class EffectCache {

    private static Hashtable cache;

    private Texture image;
    private long lastUsed;

    static {
		Static.regClass(51);
		cinitclone();
    }

    public static void cinitclone() {
		cache = new Hashtable();
    }

    private EffectCache(int id) {
		// A failed load is tried once more with the same path; a second failure propagates out of
		// the constructor and get.
		try {
	    	this.image = Texture.load("/eff/g" + id + ".png");
		} catch (Exception ex) {
	    	this.image = Texture.load("/eff/g" + id + ".png");
		}
		this.lastUsed = Game.lastTickMillis;
    }

    public static Texture get(int id) {
		EffectCache entry;
		if ((entry = (EffectCache) cache.get("" + id)) == null) {
	    	entry = new EffectCache(id);
	    	cache.put("" + id, entry);
		} else {
	    	entry.lastUsed = Game.lastTickMillis;
		}
		return entry.image;
    }

    /**
     * Idle time is truncated to whole seconds and must exceed the limit: with seconds 5, an entry
     * idle 5999 ms stays and one idle 6000 ms is removed.
     */
    public static void evictOlder(short seconds) {
		Enumeration keys = cache.keys();
		while (keys.hasMoreElements()) {
	    	String key = (String) keys.nextElement();
	    	EffectCache entry = (EffectCache) cache.get(key);
	    	if ((Game.lastTickMillis - entry.lastUsed) / 1000L > seconds) {
        		cache.remove(key);
	    	}
		}
    }

    public static void clears() {
		cache = null;
    }
}
