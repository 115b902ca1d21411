package unnamed;

import com.dorverio.onepiece.ObjectList;

public final class MessageDispatcher implements Runnable
{

	public static ObjectList queue;

	static
	{
		Static.regClass(48);
		cinitclone();
	}

	public static void cinitclone()
	{
		queue = new ObjectList();
		new ObjectList();
	}

	public final void run()
	{
		while (queue.size() > 0)
		{
			try
			{
				PendingAction action = (PendingAction) queue.get(0);
				queue.remove(0);
				ItemDb.dispatch(action.data, action.id);
			}
			catch (Exception e)
			{
			}
		}
	}

	public final void start3()
	{
		(new Thread(this)).start();
	}

	public static void clears()
	{
		queue = null;
	}
}
