package unnamed;

import com.dorverio.onepiece.ObjectList;
import java.io.DataInputStream;

/**
 * A quest held by the player: its type, progress, texts, giver and receiver, and objectives.
 */
public final class Skill {

	public short id;
	public byte questType;
	public byte status;
	public byte priority;
	public byte suffixMode;
	public short giverId;
	public short targetId;
	public short requiredLevel;
	public short iconId;
	public short duration;
	public String title = "";
	public String description = "";
	public String detail = "";
	public String reward = "";
	public String completeText = "";
	public ObjectList objectives = new ObjectList();

	public Skill(short id) {
		this.id = id;
	}

	/**
	 * Searches the player's quest list; null when no quest has the id.
	 */
	public static Skill find(short id) {
		for (int i = 0; i < PlayerUnit.itemList.size(); i++) {
			Skill skill;
			if ((skill = (Skill) PlayerUnit.itemList.get(i)).id == id) {
				return skill;
			}
		}
		return null;
	}

	/**
	 * Table 7: short count, the collect-item names as UTF strings, then, when the flag is set, the
	 * version short. A null stream only requests the table.
	 */
	public static void load(DataInputStream in, boolean saveVersion) {
		if (in == null) {
			PacketSender.getInstance().sendByte((byte) 7);
			return;
		}
		try {
			NamedRef.nameTable = new String[in.readShort()];
			for (short i = 0; i < NamedRef.nameTable.length; i++) {
				NamedRef.nameTable[i] = in.readUTF();
			}
			if (saveVersion) {
				Storage.saveVersion(PacketSender.lastMap = in.readShort(), "VerdataNamePotionquest");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The progress of the counted objectives, e.g. " 3/10".
	 */
	public final String suffix() {
		int count = 0;
		int limit = 0;
		for (int i = 0; i < objectives.size(); i++) {
			NamedRef ref;
			if ((ref = (NamedRef) objectives.get(i)).kind == 1 || ref.kind == 2) {
				count += ref.count;
				limit += ref.limit;
			}
		}
		if (limit == 0) {
			return "";
		}
		return new StringBuffer(" ").append(count).append("/").append(limit).toString();
	}

	/**
	 * Tells the server that this quest is taken up with the given npc.
	 */
	public final void useOn(short npcId) {
		PacketSender.getInstance().sendShortPair(id, npcId);
	}

	/**
	 * The soft key shown while this quest is selected in the quest list.
	 */
	public final UiButton getActionButton() {
		return EntryListScreen.sharedPanel;
	}
}
