package unnamed;

/**
 * A guild with its name and tag.
 */
public final class Clan {

	public short id;
	public String name;
	public String tag;

	public Clan(short id, String name, String tag) {
		this.id = id;
		this.name = name;
		this.tag = tag;
	}
}
