package unnamed;

import com.dorverio.onepiece.ObjectList;

/**
 * A monster drawn from a strip of stacked frames. Its frames come from animation tables, one row
 * per state (idle, walking, attacking) and one column per facing; the frame sets below are shared
 * with the units of Monster2.
 */
public class AnimatedActor extends Monster {

	/** Five-frame strip. */
	public static int[][][] frameSetsA;
	/** Seven-frame strip. */
	public static int[][][] frameSetsB;
	/** Five-frame strip with a short idle. */
	public static int[][][] frameSetsC;
	/** Eight-frame strip. */
	public static int[][][] frameSetsD;
	/** Seven-frame strip with a long idle. */
	public static int[][][] frameSetsE;

	static {
		cinitclone();
	}

	public static void cinitclone() {
		frameSetsA = frameSet(new int[] {0, 0, 1, 1}, new int[] {0, 1, 2, 1}, new int[] {3, 3, 4, 4});
		frameSetsB = frameSet(new int[] {0, 0, 1, 1}, new int[] {2, 3, 4, 3}, new int[] {5, 5, 6, 6});
		frameSetsC = frameSet(new int[] {0, 1}, new int[] {1, 2, 3, 2}, new int[] {4, 4});
		frameSetsD = frameSet(new int[] {0, 0, 1, 1}, new int[] {2, 3, 4, 5}, new int[] {6, 6, 7, 7});
		frameSetsE = frameSet(new int[] {0, 1, 2, 1}, new int[] {3, 4, 5, 4}, new int[] {5, 6, 6});
	}

	public static void clears() {
		frameSetsA = null;
		frameSetsB = null;
		frameSetsC = null;
		frameSetsD = null;
		frameSetsE = null;
	}

	// Rows idle, walk, attack; the three facing columns share one sequence, the strip is mirrored
	// for the other side when drawn.
	private static int[][][] frameSet(int[] idle, int[] walk, int[] attack) {
		return new int[][][] {
			{idle, idle, idle},
			{walk, walk, walk},
			{attack, attack, attack}
		};
	}

	/** Frames stacked in the strip of each frame set, in the order of frameSetsA..E. */
	private static final int[] FRAME_COUNTS = {5, 7, 5, 8, 7};

	public AnimatedActor(short typeId, int partId, byte category, String displayName, int x, int y, int value, int level, short bonus, byte tradeable) {
		super(typeId, x, y);
		this.speed = partId;
		this.kind2 = category;
		this.displayName = displayName;
		this.totalExp = value;
		this.savedExp = value;
		this.level = level;
		this.posX = x;
		this.posY = y;
		this.maxExp = 0;
		this.soundId = bonus;
		int set = (tradeable < 0 ? -tradeable : tradeable) % 5;
		this.animFrames = set == 0 ? frameSetsA : set == 1 ? frameSetsB : set == 2 ? frameSetsC : set == 3 ? frameSetsD : frameSetsE;
		this.gold = FRAME_COUNTS[set];
		// Measured from the strip when first drawn.
		this.halfWidth = 0;
		this.chaseDelay = MathUtil.randomInRange(100, 150);
		this.attackRange = 30;
		this.startTime = MainCanvas.lastFrameTime;
		updateLabelWidth();
	}

	public void update() {
		super.update();
		if (state == 4) {
			// A dead monster slides out its knockback and waits for its respawn, as Monster3 does.
			updateBlink();
			isMounted();
		} else if (behavior == null) {
			// A queued task walks the monster into range, then starts its attack.
			moveVertically();
			updateMonsterAnimation();
		} else {
			updateBehavior();
		}
	}

	public void prepareAttack(Attack attack, ObjectList targets) {
		this.behavior = new AttackOrder(attack, this, targets);
		this.halt();
		// State 2 keeps the monster from walking while the attack runs.
		this.state = 2;
		// As in Monster.completeTask, the task ends once its attack starts.
		this.target = null;
	}
}
