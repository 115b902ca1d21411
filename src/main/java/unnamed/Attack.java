package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

/**
 * One use of a skill or attack: what it is, its costs and where it goes. Built by the cast path
 * or from packets, then carried by Pursuit, TargetSlot and the attack controllers.
 */
public final class Attack {

	/**
	 * Per typeIndex, the low and high angle limits of the approach probe.
	 */
	public static int[][] angleLimits;

	public short id;
	public short itemId;
	public short skillId;
	public short level;
	public short power;
	public short cooldownId;
	public short mpCost;
	public short iconId;
	public short sortKey;
	public short effectId;
	public short effectValue;
	public byte mode;
	public byte kind;
	public byte typeIndex;
	public byte facing;
	public byte comboStep;
	public short slot;
	public int range;
	public int cooldown;
	public int offsetX;
	public int offsetY;
	public int duration;
	public int destX;
	public int destY;
	public int formId;
	public int lastHitTick;
	public int phaseCounter;
	public long startTime;
	public boolean consumable;
	public boolean active = true;
	public boolean selfTarget;
	public String name;
	public ObjectList targets;

	static {
		Static.regClass(52);
		cinitclone();
	}

	public static void cinitclone() {
		angleLimits = new int[0][];
	}

	public static void clears() {
		angleLimits = null;
	}

	/**
	 * The first value is the item (skill entry) id, which callers read as itemId or skillId (the
	 * packet sent, the shortcut saved); the second is the form id, which picks the ActorSprite form
	 * (id, formId) and which the server's hits name. -1 marks the one that is not known.
	 */
	public Attack(short itemId, short formId) {
		this.itemId = itemId;
		this.skillId = itemId;
		this.id = formId;
		this.formId = formId;
	}

	/**
	 * Sets the mode with the effect id and value it applies.
	 */
	public final void setType(byte mode, short effectId, short effectValue) {
		this.mode = mode;
		this.effectId = effectId;
		this.effectValue = effectValue;
	}

	/**
	 * The destination point, the shots and the facing of a server-driven attack.
	 */
	public final void setTargets(short destX, short destY, ObjectList targets, byte facing) {
		this.destX = destX;
		this.destY = destY;
		this.targets = targets;
		this.facing = facing;
	}

	public final void start() {
		startTime = System.currentTimeMillis();
		phaseCounter = 0;
		lastHitTick = 0;
	}

	public final void draw(Graphics2 g, int x, int y) {
		Item2.drawIconById(g, x, y, iconId);
	}
}
