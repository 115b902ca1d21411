/*
 * Holds a reference id with a count capped at limit and derives a label from kind: kind 1 takes
 * the Monster part name, kind 2 indexes the static nameTable, and any other kind leaves label
 * unchanged.
 */
package unnamed;

public final class NamedRef
{

	public byte kind;
	public short refId;
	public short limit;
	public short count;
	public String label;

	static 
	{
		Static.regClass(27);
		cinitclone();
	}
	public static void cinitclone()
	{
		nameTable = (new String[] {
			"aa", "bb", "cc", "dd", "ee", "ff", "gg", "hh", "jj"
		});
	}

	public NamedRef(byte kind)
	{
		this.kind = kind;
	}

	public final void set(short refId, short limit, short count)
	{
		this.refId = refId;
		this.limit = limit;
		this.count = count;
		if(this.count > this.limit)
			this.count = this.limit;
		if(kind == 1)
			label = Monster.getPart(refId).name;
		else
		if(kind == 2)
			label = nameTable[refId];
	}

	public static String nameTable[];

	public static void clears()
	{
		nameTable = null;
	}

}
