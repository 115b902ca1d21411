/*
 * Registers with Static under id 5 when the class loads; constructing one creates an Effects
 * instance, and clears does nothing.
 */
package unnamed;

public final class ColorPalette
{

    static {
	 Static.regClass(5);
	 cinitclone ();
	 }
	public static void cinitclone() {
		new com.dorverio.onepiece.ObjectList();
	}
	public ColorPalette()
	{
		new Effects();
		int colors[] = { -15731219, -661753, -4539997, -1173963 };
	}

	public static void clears()
	{
	}
}
