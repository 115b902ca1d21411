/*
 * Static initialization registers this class under id 5 and runs cinitclone. Each new instance
 * constructs a StartupTask.
 */
package game;

import com.dorverio.onepiece2.ObjectList;

public final class Bootstrap {
    
    public Bootstrap() {
        new StartupTask();
        final int[] colors = { -15731219, -661753, -4539997, -1173963 };
    }
    
    public static void clears() {
    }

    static {
        Static.regClass(5);
        cinitclone();
    }

    public static void cinitclone() {
        new ObjectList();
    }
}
