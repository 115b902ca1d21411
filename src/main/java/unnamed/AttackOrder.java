package unnamed;

import com.dorverio.onepiece.ObjectList;

/**
 * One use of a skill by an entity: it plays the owner's attack frames, launches the skill's
 * effect on the strike frame and ends with -1. The owner keeps it as its behavior and takes each
 * returned frame as its frame until the order is over.
 */
public class AttackOrder {

	/** Index in the attack frames at which the skill's effect is launched (the strike). */
	public static int strikeIndex;

	static {
		Static.regClass(16);
		cinitclone();
	}

	public static void cinitclone() {
		strikeIndex = 2;
	}

	public static void clears() {
		strikeIndex = 0;
	}

	public Attack attack;
	public CombatEntity owner;
	/** The hit list handed to the effect; null for a skill aimed at a spot. */
	public ObjectList targets;
	/** Set for a plain swing that launches no effect. */
	public boolean swingOnly;
	private int step;
	private int lastFrame;
	private boolean active;
	private boolean launched;

	public AttackOrder(Attack attack, CombatEntity owner, ObjectList targets) {
		this(attack, owner, targets, false);
	}

	public AttackOrder(Attack attack, CombatEntity owner, ObjectList targets, boolean swingOnly) {
		this.attack = attack;
		this.owner = owner;
		this.targets = targets;
		this.swingOnly = swingOnly;
		step = 0;
		active = true;
		launched = false;
		lastFrame = owner.frameIndex;
	}

	/**
	 * While paused the order holds its last frame and does not advance.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * The next frame of the attack animation, or -1 once the animation has played through.
	 */
	public int nextFrame() {
		if (!active) {
			return lastFrame;
		}
		int[] frames = owner.attackFrames;
		if (step >= frames.length) {
			if (!launched) {
				launched = true;
				launch();
			}
			return -1;
		}
		if (!launched && step >= strikeIndex) {
			launched = true;
			launch();
		}
		lastFrame = frames[step++];
		return lastFrame;
	}

	private void launch() {
		if (swingOnly || attack == null) {
			return;
		}
		if (targets != null) {
			GameScene.spawnSkillEffect(attack, owner, targets);
		} else {
			GameScene.spawnSkillEffect(attack, owner);
		}
	}
}
