package game;

import com.dorverio.onepiece2.ObjectList;

public final class MessageDispatcher implements Runnable {
   public static ObjectList queue;

   static {
      Static.regClass(48);
      cinitclone();
   }

   public static void cinitclone() {
       queue = new ObjectList();
       new ObjectList();
   }

   public final void run() {
      // Drains the shared queue front to back until it is empty; each entry is removed before its
      // command runs, so one that throws is dropped rather than retried.
      while(queue.size() > 0) {
         try {
            ResourceEntry2 cmd = (ResourceEntry2)queue.get(0);
            queue.remove(0);
            CommandHandler.execute(cmd.command, cmd.argument);
         } catch (Exception ignored) {
         }
      }

   }

   public final void start2() {
      // Runs the drain loop on its own new thread.
      new Thread(this).start();
   }

    public static void clears() {
        // Until cinitclone runs again, run fails at its first queue.size() call.
        queue = null;
    }
}
