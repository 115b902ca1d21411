/*
 * A game character that moves toward a target point, runs a small per-tick state machine, and
 * draws itself from stacked equipment parts with its name, bars, status icons and speech bubble.
 * Each tick, update() applies velocity and advances the bubble, effects, blinking, buffs, the
 * eased bar value and any knockback. updateAnimation, updateWander or updateMonsterAnimation then
 * pick frameIndex from the state: 1 moves on the run frames, 2 follows behavior, 4 is knockback.
 * draw() renders the target marker, mount or shadow, back buffs, body parts placed by frameTable,
 * effects and front buffs. The static tables come from cinitclone() and are nulled by clears(), so
 * the drawing methods need cinitclone() to have run.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.ScreenUtil;
import com.dorverio.onepiece.Game;
import com.dorverio.onepiece.TextRenderer;

/**
 * Several methods here are empty hooks (paintOverlay, prepareAttack, applyAttack, onUpdate,
 * onStageSpawn and others) that subclasses can override; the base class only calls paintOverlay,
 * finishAction, updateBehavior, updateIdleFrame and onStageSpawn itself.
 */
public class CombatEntity extends Draw
{
	static {
		Static.regClass(61);
		// Fills the shared static tables when the class loads, so frameTable and equipOrder exist
		// before any instance draws.
		cinitclone();
	}
	
	public String title = "";
	public String displayName = "";
	/**
	 * Shown by updateBubble on the next update() through showMessage, then set back to null so it
	 * is shown only once.
	 */
	public String pendingMessage = null;
	public String talkLabel = "";
	public static String[] sharedNames;
	public static int loadCount;
	public short typeId;
	public short frameWidth;
	public short frameHeight;
	public short soundId;
	public int[][][] animFrames;
	public short[] skillIds;
	public int[] stats;
	/**
	 * Slot fields hold indexes into EntryLoader.entries; -1 means nothing is worn in that slot and
	 * getPart returns null for it.
	 */
	public short hatSlot = -1;
	public short shirtSlot = -1;
	public short shoeSlot = -1;
	public short weaponSlot = -1;
	public short shieldSlot = -1;
	public short glovesSlot = -1;
	public int posX;
	public int posY;
	public int drawOffsetX;
	/**
	 * Height above the ground, subtracted from posY for the body, labels and bars; updateJump lets
	 * it fall and bounce back to zero.
	 */
	public int jumpHeight;
	/**
	 * Mount bob offset in tenths of a pixel: draw() and mount.reset use bobPhase / 10, and
	 * updateMountBob keeps it swinging between about 0 and -50.
	 */
	public int bobPhase;
	public int bobStep;
	public int velX;
	public int velY;
	public int halfWidth;
	public int bodyHeight;
	public int moveSpeed;
	public int flySpeed;
	public int tickRate;
	public int stepCounter;
	public int frameIndex;
	public int targetX;
	public int targetY;
	public int spawnX;
	public int spawnY;
	public int moveTimer;
	public int hitCooldown;
	public int facing;
	public int defense;
	public int level;
	public int exp;
	public int gold;
	public int maxExp;
	/**
	 * Horizontal push that applyKnockback applies and then halves on each call.
	 */
	public int knockback;
	public int mp;
	public int maxMp;
	/**
	 * Width of the info panel; updateLabelWidth keeps it at least 74.
	 */
	private int labelWidth = 60;
	/**
	 * Name width plus padding, rounded up to an even number; drawLabel sizes the type-2 name plate
	 * from it.
	 */
	private int textWidth;
	/**
	 * Counts down in update() while it is zero or more, so it settles at -1; returnToSpawn sends
	 * the entity home on the tick it reads 0.
	 */
	public int respawnTimer = 0;
	private int animTimer;
	public int knockStartX;
	public int knockStartY;
	public int spinAngle;
	public int knockVelX;
	public int knockVelY;
	/**
	 * savedExp is the real bar value and displayExp trails it from above, so a drop is shown
	 * gradually.
	 */
	public int savedExp;
	public int displayExp;
	public int savedLevel;
	public int totalExp;
	public int nextLevel;
	public int levelNumber;
	public int attackPower;
	public int maxHp;
	public int hp;
	public int state;
	public int moveMode;
	public int facingDir;
	public int flags;
	/**
	 * Bounded toggle count used by toggleDodge to limit how often dodging can be switched.
	 */
	private int dodgeCount = 0;
	public int colorIndex;
	public int invulnerableTimer = 0;
	public int idleOffset;
	public int flashTimer;
	public int pauseTimer;
	public int animIndex;
	/**
	 * Passed by update() to updateBubble as the bubble's extra height above the body.
	 */
	public int gravity = 30;
	/**
	 * When counted down, the entity jumps to its target on the tick the timer reads 1 and becomes
	 * visible again at 0.
	 */
	private int deathTimer = 0;
	public Attack currentAttack;
	public CombatEntity owner;
	public static ScreenUtil sprites;
	public Game screen = new Game();
	public Tooltip bubble;
	public Pursuit target = null;
	public AttackOrder behavior;
	public byte dir;
	private byte walkTimer;
	public byte kind;
	public byte type;
	public byte lockCount;
	public byte blockState;
	public byte status1 = -1;
	public byte status2 = -1;
	private byte badgeId;
	public byte nameColor;
	public byte hatIcon;
	public byte waitTimer = 0;
	public byte shakeFlag = 0;
	public byte stunTimer;
	public byte dodgeChance;
	public byte hideFlag = 0;
	public long startTime;
	public long knockTimer;
	private boolean dodging;
	public boolean invisible;
	public boolean canAttack = true;
	public boolean isHuman = false;
	public boolean canMove = true;
	public boolean recovered = false;
	public boolean dead = false;
	public boolean onGround = false;
	public boolean forceActive = false;
	public boolean hasShadow;
	public short[] path;
	public short[] hitFrames;
	public ObjectList bag = new ObjectList();
	/**
	 * Holds EffectPlayer instances; updateEffects removes each one once it reports finished.
	 */
	public ObjectList effects = new ObjectList();
	/**
	 * Holds Buff instances, despite the name; addBuff keeps at most one per buffId.
	 */
	public ObjectList bullets = new ObjectList();
	public ObjectList shop = new ObjectList();
	public ObjectList tradeItems = new ObjectList();
	public long money;
	public byte tradeState;
	public byte attackMode = 0;
	public int comboCount = 0;
	public long lastHitTime = 0L;
	public static int[][] hitBoxes;
	public Clan movement;
	public Avatar mount;
	private int prevFacing = 0;
	private int fallSpeed;
	/**
	 * Indexed [frame][slot]: each entry is { image index within the part's slots, x offset, y
	 * offset } for that body slot in that frame.
	 */
	private static int[][][] frameTable;
	/**
	 * Sequences of frameTable row numbers, one entry per animation tick; repeated numbers hold a
	 * pose for several ticks.
	 */
	public int[] idleFrames = new int[] {0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0};
	public int[] runFrames = new int[] {2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7};
	public int[] attackFrames = new int[] {8, 8, 10, 10, 10, 10};
	private int[][] spriteTable = new int[][] {{0, 0, 7, 7, 7, 7, 7, 7, 7, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 1, 1, 1, 1, 0, 0, 0, 0, 7, 7, 7, 7, 7, 7, 7, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 1, 1, 1, 1, 0, 0, 0, 0}, {0, 0, 27, 27, 27, 27, 27, 27, 28, 28, 28, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 29, 29, 29, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1}, {0, 0, 14, 14, 14, 13, 13, 13, 39, 39, 39, 41, 41, 41, 39, 39, 39, 41, 41, 41, 39, 39, 39, 41, 41, 41}};
	/**
	 * Slot drawing orders for unmirrored (facing not 2) and mirrored (facing 2) bodies; later
	 * slots are painted over earlier ones, and neither order includes slot 6.
	 */
	private int[] drawOrderA = new int[] {1, 2, 0, 5, 4, 3};
	private int[] drawOrderB = new int[] {1, 2, 3, 0, 5, 4};
	/**
	 * frameTable slots used by drawEquipment for hat, shield and gloves, in that order.
	 */
	private static int[] equipOrder;
	private boolean paused = false;
	private int idleLimit;
	/**
	 * 0 or 1 selects an eye frame drawn over the head part; 2 means no overlay is drawn.
	 */
	private int blinkState = 2;
	private int blinkTimer;
	public byte turnDir = 0;
	public byte unusedByte;
	/**
	 * Step and delay used by update() to lower displayExp toward savedExp.
	 */
	private int recoverStep = 0;
	private int recoverTimer = 0;
	public byte teamId = -1;
	public short leaderId;
	public int pkValue;
	public byte partyState;
	public byte hostility;
	public boolean reported;
	public byte subType;

	public CombatEntity()
	{
	}

	public static void cinitclone() {
		// Resets the shared load counter and rebuilds the static tables; it must run again after
		// clears() before anything is drawn.
		CombatEntity.loadCount = 0;
		
		// Default hit boxes shared by every instance; initHitBoxes replaces this whole array.
		hitBoxes = new int[][] { { 5, 10 }, { 18, 9 }, { 24, 12 } };
		// per frame, for each of the 7 part slots: { part image index, x offset, y offset }
		frameTable = new int[][][] {

				{ { 0, -5, -42 }, { 0, -11, -18 }, { 0, -8, -30 }, { 0, -15, -39 }, { 0, -9, -44 }, { 0, -8, -44 },
						{ 0, -29, -57 } },

				{ { 0, -5, -41 }, { 0, -11, -18 }, { 0, -8, -29 }, { 0, -15, -38 }, { 0, -9, -43 }, { 0, -8, -43 },
						{ 0, -29, -57 } },

				{ { 0, -11, -40 }, { 1, -18, -18 }, { 1, -11, -31 }, { 1, -18, -42 }, { 0, -15, -42 }, { 0, -14, -42 },
						{ 0, -29, -57 } },

				{ { 0, -11, -41 }, { 2, -6, -18 }, { 2, -7, -30 }, { 2, -14, -43 }, { 0, -15, -43 }, { 0, -14, -43 },
						{ 0, -29, -57 } },

				{ { 0, -11, -43 }, { 3, -6, -22 }, { 3, -17, -37 }, { 3, -17, -45 }, { 0, -15, -45 }, { 0, -14, -45 },
						{ 0, -29, -57 } },

				{ { 0, -11, -41 }, { 4, -14, -20 }, { 3, -17, -35 }, { 4, -17, -43 }, { 0, -15, -43 }, { 0, -14, -43 },
						{ 0, -29, -57 } },

				{ { 0, -11, -42 }, { 5, -5, -19 }, { 2, -7, -31 }, { 2, -14, -44 }, { 0, -15, -44 }, { 0, -14, -44 },
						{ 0, -29, -57 } },

				{ { 0, -11, -44 }, { 6, -9, -23 }, { 4, -13, -35 }, { 5, -17, -46 }, { 0, -15, -46 }, { 0, -14, -46 },
						{ 0, -29, -57 } },

				{ { 1, -7, -40 }, { 7, -12, -17 }, { 5, -15, -29 }, { 6, -22, -47 }, { 0, -11, -42 }, { 0, -10, -42 },
						{ 0, -29, -57 } },

				{ { 1, -7, -39 }, { 7, -12, -17 }, { 5, -15, -28 }, { 6, -22, -46 }, { 0, -11, -41 }, { 0, -10, -41 },
						{ 0, -29, -57 } },

				{ { 3, -6, -39 }, { 7, -12, -17 }, { 5, -15, -28 }, { 6, -22, -46 }, { 0, -10, -41 }, { 0, -9, -41 },
						{ 0, -29, -57 } },

				{ { 2, -7, -42 }, { 6, -9, -18 }, { 5, -15, -31 }, { 7, -22, -43 }, { 0, -11, -44 }, { 0, -10, -44 },
						{ 0, -29, -57 } },

				{ { 1, -7, -41 }, { 5, -4, -16 }, { 5, -15, -30 }, { 8, -22, -42 }, { 0, -11, -43 }, { 0, -10, -43 },
						{ 0, -29, -57 } },

				{ { 1, -10, -41 }, { 8, -17, -18 }, { 2, -6, -30 }, { 9, -18, -32 }, { 0, -14, -43 }, { 0, -13, -43 },
						{ 0, -29, -57 } },

				{ { 1, -10, -42 }, { 6, -8, -18 }, { 2, -6, -31 }, { 9, -18, -33 }, { 0, -14, -44 }, { 0, -13, -44 },
						{ 0, -29, -57 } },

				{ { 2, -13, -39 }, { 9, -21, -18 }, { 6, -19, -28 }, { 10, -1, -31 }, { 0, -17, -41 }, { 0, -16, -41 },
						{ 0, -29, -57 } },

				{ { 2, -13, -39 }, { 14, -9, -18 }, { 6, -19, -28 }, { 10, -1, -31 }, { 0, -17, -41 }, { 0, -16, -41 },
						{ 0, -29, -57 } },

				{ { 4, -13, -40 }, { 9, -21, -18 }, { 7, -19, -29 }, { 11, 5, -17 }, { 1, -17, -42 }, { 1, -16, -42 },
						{ 0, -29, -57 } },

				{ { 4, -13, -40 }, { 14, -9, -18 }, { 7, -19, -29 }, { 11, 5, -17 }, { 1, -17, -42 }, { 1, -16, -42 },
						{ 0, -29, -57 } },

				{ { 1, -10, -41 }, { 8, -17, -18 }, { 8, -2, -46 }, { 12, -9, -55 }, { 0, -14, -43 }, { 0, -13, -43 },
						{ 0, -29, -57 } },

				{ { 1, -10, -41 }, { 6, -8, -18 }, { 8, -2, -46 }, { 12, -9, -55 }, { 0, -14, -43 }, { 0, -13, -43 },
						{ 0, -29, -57 } },

				{ { 1, -10, -41 }, { 8, -17, -18 }, { 9, -2, -48 }, { 13, -4, -56 }, { 0, -14, -43 }, { 0, -13, -43 },
						{ 0, -29, -57 } },

				{ { 1, -10, -41 }, { 6, -8, -18 }, { 9, -2, -48 }, { 13, -4, -56 }, { 0, -14, -43 }, { 0, -13, -43 },
						{ 0, -29, -57 } },

				{ { 1, -12, -39 }, { 8, -17, -18 }, { 10, -4, -32 }, { 14, 4, -50 }, { 0, -16, -41 }, { 0, -15, -41 },
						{ 0, -29, -57 } },

				{ { 1, -12, -39 }, { 6, -8, -18 }, { 10, -4, -32 }, { 14, 4, -50 }, { 0, -16, -41 }, { 0, -15, -41 },
						{ 0, -29, -57 } },

				{ { 2, -10, -40 }, { 9, -21, -18 }, { 11, -18, -29 }, { 15, 5, -17 }, { 0, -14, -42 }, { 0, -13, -42 },
						{ 0, -29, -57 } },

				{ { 2, -10, -40 }, { 14, -9, -18 }, { 11, -18, -29 }, { 15, 5, -17 }, { 0, -14, -42 }, { 0, -13, -42 },
						{ 0, -29, -57 } },

				{ { 1, -5, -44 }, { 10, -21, -27 }, { 12, -9, -32 }, { 16, -16, -41 }, { 0, -9, -46 }, { 0, -8, -46 },
						{ 0, -29, -57 } },

				{ { 2, -7, -44 }, { 11, -23, -29 }, { 13, -12, -32 }, { 17, -17, -41 }, { 0, -11, -46 }, { 0, -10, -46 },
						{ 0, -29, -57 } },

				{ { 2, -7, -44 }, { 12, -28, -25 }, { 13, -12, -32 }, { 17, -17, -41 }, { 0, -11, -46 }, { 0, -10, -46 },
						{ 0, -29, -57 } },

				{ { 2, -7, -44 }, { 13, -17, -37 }, { 13, -12, -32 }, { 17, -17, -41 }, { 0, -11, -46 }, { 0, -10, -46 },
						{ 0, -29, -57 } },

				{ { 1, -7, -41 }, { 8, -17, -18 }, { 14, -16, -29 }, { 18, -25, -42 }, { 0, -11, -43 }, { 0, -10, -43 },
						{ 0, -29, -57 } },

				{ { 1, -7, -41 }, { 14, -9, -17 }, { 14, -16, -29 }, { 18, -25, -42 }, { 0, -11, -43 }, { 0, -10, -43 },
						{ 0, -29, -57 } },

				{ { 1, -4, -41 }, { 8, -17, -18 }, { 15, -11, -34 }, { 19, -16, -47 }, { 0, -8, -43 }, { 0, -7, -43 },
						{ 0, -29, -57 } },

				{ { 1, -4, -41 }, { 14, -9, -17 }, { 15, -11, -34 }, { 19, -16, -47 }, { 0, -8, -43 }, { 0, -7, -43 },
						{ 0, -29, -57 } },

				{ { 1, -7, -41 }, { 8, -17, -18 }, { 16, -19, -30 }, { 20, -28, -43 }, { 0, -11, -43 }, { 0, -10, -43 },
						{ 0, -29, -57 } },

				{ { 1, -7, -41 }, { 14, -9, -17 }, { 16, -19, -30 }, { 20, -28, -43 }, { 0, -11, -43 }, { 0, -10, -43 },
						{ 0, -29, -57 } },

				{ { 1, -4, -41 }, { 8, -17, -18 }, { 17, -15, -34 }, { 21, -20, -48 }, { 0, -8, -43 }, { 0, -7, -43 },
						{ 0, -29, -57 } },

				{ { 1, -4, -41 }, { 14, -9, -17 }, { 17, -15, -34 }, { 21, -20, -48 }, { 0, -8, -43 }, { 0, -7, -43 },
						{ 0, -29, -57 } },

				{ { 2, -7, -41 }, { 8, -17, -18 }, { 18, -13, -29 }, { 22, -26, -31 }, { 0, -11, -43 }, { 0, -10, -43 },
						{ 0, -29, -57 } },

				{ { 2, -7, -41 }, { 14, -9, -17 }, { 18, -13, -29 }, { 22, -26, -31 }, { 0, -11, -43 }, { 0, -10, -43 },
						{ 0, -29, -57 } },

				{ { 2, -2, -41 }, { 9, -19, -18 }, { 19, -9, -29 }, { 23, -19, -39 }, { 0, -6, -43 }, { 0, -5, -43 },
						{ 0, -29, -57 } },

				{ { 2, -2, -41 }, { 14, -8, -17 }, { 19, -9, -29 }, { 23, -19, -39 }, { 0, -6, -43 }, { 0, -5, -43 },
						{ 0, -29, -57 } },

				{ { 1, -13, -39 }, { 1, -18, -17 }, { 10, -5, -32 }, { 14, 3, -50 }, { 0, -17, -41 }, { 0, -16, -41 },
						{ 0, -29, -57 } },

				{ { 1, -13, -40 }, { 2, -6, -18 }, { 10, -5, -33 }, { 14, 3, -51 }, { 0, -17, -42 }, { 0, -16, -42 },
						{ 0, -29, -57 } },

				{ { 1, -13, -42 }, { 3, -6, -22 }, { 10, -5, -35 }, { 14, 3, -53 }, { 0, -17, -44 }, { 0, -16, -44 },
						{ 0, -29, -57 } },

				{ { 1, -13, -40 }, { 4, -14, -19 }, { 10, -5, -33 }, { 14, 3, -51 }, { 0, -17, -42 }, { 0, -16, -42 },
						{ 0, -29, -57 } },

				{ { 1, -13, -41 }, { 5, -5, -19 }, { 10, -5, -34 }, { 14, 3, -52 }, { 0, -17, -43 }, { 0, -16, -43 },
						{ 0, -29, -57 } },

				{ { 1, -13, -44 }, { 6, -9, -23 }, { 10, -5, -37 }, { 14, 3, -55 }, { 0, -17, -46 }, { 0, -16, -46 },
						{ 0, -29, -57 } },

				{ { 3, -3, -41 }, { 8, -17, -18 }, { 17, -14, -34 }, { 21, -19, -48 }, { 0, -7, -43 }, { 0, -6, -43 },
						{ 0, -29, -57 } },

				{ { 3, -4, -41 }, { 14, -9, -17 }, { 17, -15, -34 }, { 21, -20, -48 }, { 0, -8, -43 }, { 0, -7, -43 },
						{ 0, -29, -57 } },

				{ { 3, -4, -42 }, { 5, -5, -19 }, { 17, -15, -35 }, { 21, -20, -49 }, { 0, -8, -44 }, { 0, -7, -44 },
						{ 0, -29, -57 } },

				{ { 2, -13, -39 }, { 1, -18, -17 }, { 6, -19, -28 }, { 10, -1, -31 }, { 0, -17, -41 }, { 0, -16, -41 },
						{ 0, -29, -57 } },

				{ { 4, -13, -40 }, { 1, -18, -17 }, { 7, -19, -29 }, { 11, 5, -17 }, { 1, -17, -42 }, { 1, -16, -42 },
						{ 0, -29, -57 } },

				{ { 2, -10, -40 }, { 1, -18, -17 }, { 11, -18, -29 }, { 15, 5, -17 }, { 0, -14, -42 }, { 0, -13, -42 },
						{ 0, -29, -57 } },

				{ { 0, -17, -44 }, { 11, -23, -29 }, { 4, -19, -35 }, { 5, -23, -46 }, { 0, -21, -46 }, { 0, -20, -46 },
						{ 0, -29, -57 } },

				{ { 2, -15, -44 }, { 12, -28, -25 }, { 4, -18, -34 }, { 5, -22, -45 }, { 0, -19, -46 }, { 0, -18, -46 },
						{ 0, -29, -57 } },

				{ { 2, -20, -43 }, { 12, -28, -25 }, { 6, -26, -32 }, { 10, -8, -35 }, { 0, -24, -45 }, { 0, -23, -45 },
						{ 0, -29, -57 } },

				{ { 4, -19, -44 }, { 12, -28, -25 }, { 7, -25, -33 }, { 11, -1, -21 }, { 1, -23, -46 }, { 1, -22, -46 },
						{ 0, -29, -57 } },

				{ { 4, -19, -44 }, { 11, -23, -29 }, { 7, -25, -33 }, { 11, -1, -21 }, { 1, -23, -46 }, { 1, -22, -46 },
						{ 0, -29, -57 } },

				{ { 1, -11, -40 }, { 14, -9, -18 }, { 1, -11, -31 }, { 1, -18, -42 }, { 0, -15, -42 }, { 0, -14, -42 },
						{ 0, -29, -57 } },

				{ { 1, -8, -42 }, { 0, -11, -18 }, { 5, -16, -31 }, { 6, -23, -49 }, { 0, -12, -44 }, { 0, -11, -44 },
						{ 0, -29, -57 } } };

		// Row indexes into frameTable's slot dimension: hat uses slot 0, shield slot 5, gloves
		// slot 4, matching getPart's slot mapping.
		equipOrder = new int[] { 0, 5, 4 };

	}

	/**
	 * Menu callback for the buttons this entity builds: 0 is sent by the items button from
	 * openMenu, 1 by each skill button with the skill id as value, and 2 by the talk button.
	 */
	public final void onMenuAction(int action, int value)
	{
		switch (action) {
		// Lists the skills this entity gives or is the target of; if a skill with status 2 is
		// found while scanning, the list is abandoned and that skill is used at once instead.
		case 0: {
			ObjectList backMenu = getRelatedSkills();
			ObjectList buttonItems = new ObjectList();
			int index = 0;
			do {
				if (index >= backMenu.size())
					break;
				Skill skill = (Skill) backMenu.get(index);
				if (skill.status == 2) {
					MainCanvas.fadeOverlay.active = false;
					MainCanvas.fadeOverlay.pending = null;
					skill.useOn(typeId);
					return;
				}
				UiButton backButton = new UiButton(skill.title + (skill.suffixMode == 0 ? skill.suffix() : ""), 1, skill.id, this);

				// The badge frame for a skill this entity gives follows its status: status 0 shows
				// frame 1, status 1 shows frame 2.
				if (skill.giverId == typeId)
					backButton.setSpriteWithFrames(Draw.badgeSprite, 1, skill.status + 1, 3);
				else if (skill.status == 2 && skill.targetId == typeId)
					backButton.setSpriteWithFrames(Draw.badgeSprite, 1, 2, 3);
				buttonItems.add(backButton);
				index++;
			} while (true);
			// Only reached when no listed skill had status 2, so the menu shows one button per
			// related skill.
			MainCanvas.transitionOverlay.show(buttonItems, 2, Strings.itemsTitle);
			break;
		}

		case 1:
			// The value is the skill id stored on the button; an unknown id does nothing.
			Skill skill = Skill.find((short) value);
			if (skill != null) {
				skill.useOn(typeId);
				return;
			}
			break;

		case 2:
			// Asks the server to move to this entity, then closes the fade overlay.
			PacketSender.getInstance().sendMoveTo(typeId);
			MainCanvas.fadeOverlay.active = false;
			break;

		default:
			break;
		}
	}

	/**
	 * The buttons this entity hands to UiButton call back here: the menu actions above.
	 */
	public void handleCommand(int action, int value)
	{
		onMenuAction(action, value);
	}

	public void paintExtras(Graphics2 g)
	{
		paintOverlay(g);
	}

	public void paintOverlay(Graphics2 g)
	{
	}

	/**
	 * Draws the animated selection marker only on the selected target and only while
	 * GameScene.petState is 0, advancing one marker frame every 4 ticks.
	 */
	public final void drawTargetMarker(Graphics2 g, int offsetY)
	{
		if (GameScene.petState != 0)
			return;
		if (this == GameScene.targetEntity) {
			// The marker and shadow sit 2 px toward the side the entity is facing, mirrored when
			// facingDir is 2.
			int shift = 2;
			if (facingDir == 2)
				shift = -2;
			Draw.animSprite.drawFrame(MainCanvas.frameCounter / 4 % Draw.animSprite.frameCount, posX + shift, posY + offsetY, 0, 3, g);

		}
	}

	public final void drawShadow(Graphics2 g, int x)
	{
		int shift = 2;
		if (facingDir == 2)
			shift = -2;
		g.drawImage(sprites, x + shift, posY, 3);
	}

	/**
	 * Painting order matters: the target marker and shadow or mount go first, then buffs with
	 * drawLayer -1 and every buff's base, then the body, mount body and effects, then the
	 * remaining buffs on top.
	 */
	public final void draw(Graphics2 g)
	{
		drawTargetMarker(g, 0);
		// When riding and not in the air, the body rides the bob instead: with bobPhase -30 the
		// body is drawn at posY + 3.
		int bodyY = posY - jumpHeight;
		if (usesMount() && mount != null && mount.kind == typeId) {
			mount.draw(g);
			if (jumpHeight == 0)
				bodyY = posY - bobPhase / 10;
			mount.drawOverlay(g);
		} else if (!invisible)
			drawShadow(g, posX - drawOffsetX);
		if (!invisible) {
			for (int i = 0; i < effects.size(); i++)
				effects.get(i);
			for (int i = 0; i < bullets.size(); i++) {
				Buff buff = (Buff) bullets.get(i);
				if (buff.drawLayer == -1)
					buff.draw(g);
				buff.drawBase(g);
			}
			drawBody(g, posX - drawOffsetX, bodyY);
		}
		if (usesMount() && mount != null && mount.kind == typeId)
			mount.drawBody(g, (byte) 0);
		if (!invisible) {
			int x = posX - drawOffsetX;
			for (int i = 0; i < effects.size(); i++) {
				EffectPlayer effect = (EffectPlayer) effects.get(i);
				effect.draw(g, x, bodyY);
			}
			// buffs not drawn behind the body are drawn on top of it
			for (int i = 0; i < bullets.size(); i++) {
				Buff buff = (Buff) bullets.get(i);
				if (buff.drawLayer != -1)
					buff.draw(g);
			}
		}
	}

	/**
	 * Draws the name above the body (raised by jumpHeight, lowered by 5 during knockback) and, for
	 * type 2, a name plate, hat icon and quest badge; status icons go above all.
	 */
	public void drawLabel(Graphics2 g, byte style)
	{
		int lift = 0;
		if (state == 4)
			lift = 5;
		int labelY = posY - jumpHeight - bodyHeight - 18 + lift;
		if (type == 2) {
			// Wide names get a stretched plate: 4 px end caps plus 40 px middle pieces with a
			// shorter last piece; textWidth 100 gives two full pieces and a last one 12 px wide.
			if (textWidth > 51) {
				g.drawRegion(Draw.hpBarSprite, 0, 2, 4, 13, 0, posX - textWidth / 2 + 2, labelY + 6, 3);
				g.drawRegion(Draw.hpBarSprite, 47, 2, 4, 13, 0, posX + textWidth / 2 - 2, labelY + 6, 3);
				int lastSegment = (textWidth - 8) / 40;
				for (int segment = 0; segment <= (textWidth - 8) / 40; segment++)
					if (segment == lastSegment)
						g.drawRegion(Draw.hpBarSprite, 4, 2, (textWidth - 8) % 40, 13, 0, posX - textWidth / 2 + 4 + 20 + segment * 40 - 20 + (textWidth - 8) % 40 / 2, labelY + 6, 3);
					else
						g.drawRegion(Draw.hpBarSprite, 4, 2, 40, 13, 0, posX - textWidth / 2 + 4 + 20 + segment * 40, labelY + 6, 3);

			} else
				g.drawRegion(Draw.hpBarSprite, 0, 2, 51, 13, 0, posX, labelY + 6, 3);
			// The hat icon and badge sit side by side: with a badge the hat shifts 10 px left and
			// the badge lands 10 px right of centre; without a hat the badge is centred.
			int iconX = posX;
			if (badgeId > 0)
				iconX -= 10;
			if (hatIcon >= 0) {
				Draw.hatSprite.drawFrame(hatIcon, iconX, posY - bodyHeight - 30, 0, 3, g);
				iconX += 20;
			} else
				iconX = posX;
			// The badge is hidden 2 ticks out of every 14, so it blinks.
			if (badgeId > 0 && MainCanvas.frameCounter % 14 < 12) {
				Draw.badgeSprite.drawFrame(badgeId, iconX, posY - bodyHeight - 31, 0, 3, g);
			}
		}
		// The selected target's name is skipped here unless petState is 1.
		if (GameScene.targetEntity == null || GameScene.targetEntity != this || GameScene.petState == 1)
			Draw.drawString(g, displayName, posX, labelY, 2, style);
		int statusShift = 0;
		// When both status icons show, the secondary one moves 8 px left and the primary 8 px
		// right; the primary cycles through 3 frames per icon, changing every 4 ticks.
		if (status2 >= 0 && status2 <= 2) {
			if (status1 >= 0)
				statusShift = 8;
			Draw.statusIconSecondary.drawFrame(status2, posX - statusShift, posY - bodyHeight - jumpHeight - 25, 0, 3, g);
			statusShift = 8;
		}
		if (status1 >= 0)
			Draw.statusIconSprite.drawFrame(status1 * 3 + MainCanvas.frameCounter / 4 % 3, posX + statusShift, posY - bodyHeight - jumpHeight - 24, 0, 3, g);
	}

	public final void drawLevel(Graphics2 g, byte style)
	{
		Draw.drawString(g, Strings.levelPrefix + " " + levelNumber, posX, posY - jumpHeight - bodyHeight - 28, 2, style);
	}

	public final void drawAnimatedBody(Graphics2 g, int x, int y, int facing)
	{
		// Idle frame is picked from the global frame counter, not from animIndex, so every entity
		// drawn this way shows the same pose.
		int frame = idleFrames[MainCanvas.frameCounter % idleFrames.length];
		updateBlink();
		drawParts(g, x, y, frame, facing);
	}

	public final void drawBodyFrame(Graphics2 g, int x, int y, int facing, int frame)
	{
		updateBlink();
		drawParts(g, x, y, frame, facing);
	}

	/**
	 * Per-tick update: apply velocity, refresh the bubble, finish any death timer, advance
	 * effects, blinking and buffs, drive the mount, ease the bar value and advance knockback.
	 */
	public void update()
	{
		if (respawnTimer >= 0)
			respawnTimer--;
		posX += velX;
		posY += velY;
		updateBubble(gravity);
		if (deathTimer > 0) {
			deathTimer--;
			if (deathTimer == 1) {
				posX = targetX;
				posY = targetY;
			}
			if (deathTimer == 0)
				invisible = false;
		}
		updateEffects();
		updateBlink();
		updateBuffs();
		if (usesMount() && mount != null && mount.kind == typeId) {
			mount.updateParticles();
			updateMountBob();
			// The facing handed to the mount is frozen while in state 2 or 4, and the mount is not
			// repositioned during state 2.
			if (state != 2 && state != 4)
				prevFacing = facingDir;
			if (state != 2)
				mount.reset(posX, posY, bobPhase / 10, (byte) prevFacing);
		}

		// the displayed bar value catches up with the real one after a short delay
		CombatEntity mob = this;
		// The step is at least 20 and at least a tenth of the gap, and only grows; it is applied
		// after a 10-tick delay. Example: 500 over 100 gives a step of 40 from the 11th tick until
		// displayExp reaches 100 or below, and the else branch then snaps it to savedExp.
		if (mob.displayExp > mob.savedExp) {
			mob.recoverTimer++;
			if (mob.recoverStep <= 0)
				mob.recoverStep = 20;
			if (mob.recoverStep < (mob.displayExp - mob.savedExp) / 10)
				mob.recoverStep = (mob.displayExp - mob.savedExp) / 10;
			if (mob.recoverTimer > 10)
				mob.displayExp -= mob.recoverStep;
		} else {
			mob.displayExp = mob.savedExp;
			mob.recoverStep = 0;
			mob.recoverTimer = 0;
		}
		updateKnockback();
		if (state == 1) {
			animTimer++;
			if (animTimer >= 20) {
				animTimer = 0;
				if (this != GameScene.playerEntity)
					MathUtil.randomIndex(5);
			}
		}
	}

	/**
	 * Wandering loop: moves on the current velocity, steers toward the target, animates by state,
	 * and marks the entity dead once it leaves the screen on the side it heads toward.
	 */
	public final void updateWander()
	{
		posX += velX;
		posY += velY;
		moveTowardTarget();
		CombatEntity mob = this;
		mob.animIndex++;
		switch (mob.state) {
		case 0:
			mob.updateIdleFrame();
			break;

		case 1:
			int[] anim = mob.runFrames;
			if (mob.usesMount() && mob.mount != null)
				anim = mob.idleFrames;
			if (mob.animIndex > anim.length - 1)
				mob.animIndex = 0;
			if (mob.velX == 0 && mob.velY == 0 && mob.path == null) {
				mob.state = 0;
				mob.animIndex = 0;
			}
			mob.frameIndex = anim[mob.animIndex];
			break;

		case 2:
			mob.updateBehavior();
			break;

		}
		updateFacing();
		if (velX == 0 && velY == 0 && state == 1) {
			state = 0;
			animIndex = 0;
		}
		// With a mount, an idle entity picks a new point 40 to 120 px away, against the sign of
		// facing, with targetY clamped between Screen.height - 170 and Screen.height - 100, on a
		// 1-in-20 chance each tick.
		if (mount != null) {
			if (state == 0 && MathUtil.randomIndex(20) == 0) {
				int distance = MathUtil.randomInRange(40, 120);
				targetX = posX + (facing >= 0 ? -distance : distance);
				targetY = posY + MathUtil.randomSigned(24, 48);
				if (targetY < Screen.height - 170)
					targetY = Screen.height - 170;
				if (targetY > Screen.height - 100)
					targetY = Screen.height - 100;
				state = 1;
			}
		} else if (state == 0 && MathUtil.randomIndex(40) == 0) {
			if (MathUtil.randomIndex(2) == 0) {
				Attack attack = new Attack((short) 0, soundId);
				behavior = new AttackOrder(attack, this, null, true);
				halt();
				state = 2;
			} else {
				int distance = MathUtil.randomInRange(40, 120);
				targetX = posX + (facing >= 0 ? -distance : distance);
				targetY = posY + MathUtil.randomSigned(24, 48);
				if (targetY < Screen.height - 70)
					targetY = Screen.height - 70;
				if (targetY > Screen.height)
					targetY = Screen.height;
				state = 1;
			}
		}
		// Leaving past 30 px beyond the edge marks the entity dead; when facing is 0 neither check
		// applies.
		if (facing < 0 && posX > Screen.width + 30)
			dead = true;
		else if (facing > 0 & posX < -30)
			dead = true;
	}

	/**
	 * While knocked back (state 4), the flight point moves each tick, its horizontal speed growing
	 * by 2 in its own direction, and it spins 10 degrees; after 20 ticks recovered is set and
	 * jumpHeight 120 starts the fall.
	 */
	public final void updateKnockback()
	{
		if (state != 4 || recovered)
			return;
		// From knockVelX 12 the speeds are 14, 16 … 52, so 20 ticks cover 660 px horizontally;
		// posX itself is not changed.
		if (knockVelX > 0) {
			knockVelX += 2;
		} else {
			knockVelX -= 2;
		}
		knockStartX += knockVelX;
		knockStartY += knockVelY;
		spinAngle += 10;
		knockTimer++;
		if (knockTimer >= 20L) {
			recovered = true;
			jumpHeight = 120;
			knockTimer = 0L;
		}
	}

	/**
	 * Drives the mount bob: bobStep flips randomly now and then, bobPhase bounces between 0 and
	 * -50, and the mount throws particles at the bottom of each bob and while moving.
	 */
	public void updateMountBob()
	{
		if (MathUtil.randomIndex(40) == 0)
			if (MathUtil.randomIndex(2) == 0)
				bobStep = 4;
			else
				bobStep = -4;
		if (bobPhase > 0 && bobStep > 0)
			bobStep = -4;
		else if (bobPhase < -50 && bobStep < 0) {
			bobStep = 4;
			if (state == 1)
				mount.spawnParticle(posX, posY, 0, (byte) (facingDir != 0 ? 0 : 2));
			else
				mount.spawnParticle(posX, posY, 1, (byte) 0);
		}
		bobPhase += bobStep;
		if (state == 1) {
			if (MainCanvas.frameCounter % 8 == 0)
				mount.spawnParticle(posX, posY, -1, (byte) facingDir);
			if (MathUtil.randomIndex(8) == 0)
				mount.spawnParticle(posX, posY, 0, (byte) (facingDir != 0 ? 0 : 2));
			if (MainCanvas.frameCounter % 6 == 0)
				mount.spawnParticle(posX, posY, 2, (byte) facingDir);
		} else if (MathUtil.randomIndex(20) == 0)
			mount.spawnParticle(posX, posY, 1, (byte) 0);
		// Any vertical movement clears the mount's particles.
		if (velY != 0)
			mount.clearParticles();
	}

	/**
	 * Advances each buff once and drops those that report isDying.
	 */
	public final void updateBuffs()
	{
		for (int i = 0; i < bullets.size(); i++) {
			Buff buff = (Buff) bullets.get(i);
			BossAttackController base = buff;
			buff.advance();
			if (base.isDying)
				bullets.remove(base);
		}

	}

	public final void updateEffects()
	{
		// Decrementing i after a removal keeps the next effect from being skipped, since the list
		// shifts down.
		for (int i = 0; i < effects.size(); i++) {
			EffectPlayer effect = (EffectPlayer) effects.get(i);
			effect.update();
			if (effect.finished) {
				effects.remove(effect);
				i--;
			}
		}

	}

	/**
	 * Shows a queued message, keeps the bubble above the head, and drops it once expired, or at
	 * once when a type-1 entity is knocked back.
	 */
	public final void updateBubble(int offsetY)
	{
		if (pendingMessage != null) {
			showMessage(pendingMessage, true);
			pendingMessage = null;
		}
		if (bubble != null) {
			bubble.setPosition(posX, posY - bodyHeight - offsetY);
			if (bubble.isExpired() || type == 1 && state == 4)
				bubble = null;
		}
	}

	/**
	 * Falls with speed growing by 2 per tick; going below zero bounces to the mirrored height with
	 * zero speed. From 120 with speed 0 it drops 2, 4, 6 …; a reading of 8 then falls to 6 and 2,
	 * and below 3 it snaps to 0.
	 */
	public final void updateJump()
	{
		if (jumpHeight > 0) {
			fallSpeed -= 2;
			jumpHeight += fallSpeed;
		}
		if (jumpHeight < 0) {
			jumpHeight = -jumpHeight;
			fallSpeed = 0;
		}
		if (jumpHeight < 3) {
			jumpHeight = 0;
		}
	}

	/**
	 * Push-locked entities ignore knockback. A push that would leave the stage (0 to width,
	 * exclusive) does nothing and is retried next call; otherwise 20 moves 20, 10, 5, 2 and 1 px,
	 * and at 0 the target is reset so the entity does not walk back.
	 */
	public final void applyKnockback() {
		if (!isPushLocked() && knockback != 0) {
			if (posX + knockback > 0 && posX + knockback < MainCanvas.stageData.width) {
				posX += knockback;
				knockback /= 2;
				if (knockback == 0) {
					targetX = posX;
					targetY = posY;
				}
			}
		}
	}

	/**
	 * A direction of +1 or -1 toggles dodging and stops the entity while fewer than 12 toggles are
	 * counted; the 10th toggle jumps the count to 25, so toggling stays blocked until 14 other
	 * calls bring it back below 12. Any stun blocks all of this.
	 */
	public final void toggleDodge(int direction)
	{
		if (stunTimer != 0)
			return;
		if (direction != 1 && direction != -1 || dodgeCount >= 12) {
			if (dodgeCount > 0)
				dodgeCount--;
		} else {
			velX = 0;
			velY = 0;
			dodging = !dodging;
			dodgeCount++;
			if (dodgeCount >= 10)
				dodgeCount = 25;
		}
	}

	/**
	 * Checks a point against the visible area with a horizontal margin on both sides, half the
	 * vertical margin above and one and a half times it below.
	 */
	public static boolean isOnScreen(int x, int y, int marginX, int marginY)
	{
		if (x >= MenuScreen.menuData.x - marginX && x <= MenuScreen.menuData.x + Screen.width + marginX && y >= MenuScreen.menuData.y - marginY / 2 && y <= MenuScreen.menuData.y + Screen.height + marginY * 3 / 2)
			return true;
		else
			return false;
	}

	/**
	 * Same test using the entity's halfWidth, and its bodyHeight above and 1.5 × bodyHeight below.
	 */
	public static boolean isEntityOnScreen(CombatEntity mob)
	{
		if (mob.posX >= MenuScreen.menuData.x - mob.halfWidth && mob.posX <= MenuScreen.menuData.x + Screen.width + mob.halfWidth && mob.posY >= MenuScreen.menuData.y - mob.bodyHeight && mob.posY <= MenuScreen.menuData.y + Screen.height + mob.bodyHeight * 3 / 2)
			return true;
		else
			return false;
	}

	public static int distance(int x1, int y1, int x2, int y2)
	{
		// Straight-line distance rounded by MathUtil.isqrt; the squares are int arithmetic, so
		// differences beyond about 46340 on one axis overflow.
		return length(x1 - x2, y1 - y2);
	}

	public static int length(int dx, int dy)
	{
		return MathUtil.isqrt(dx * dx + dy * dy);
	}

	/**
	 * Searches from the end of the entity list for the given type and id; the first match decides,
	 * so a dead match returns null even if a live duplicate exists earlier.
	 */
	public static CombatEntity findEntity(int id, byte entityType)
	{
		for (int j = GameScene.entities.size() - 1; j >= 0; j--) {
			if (j == GameScene.entities.size())
				continue;
			CombatEntity mob = (CombatEntity) GameScene.entities.get(j);
			if (mob == null)
				continue;
			if (mob.type != entityType || mob.typeId != id)
				continue;
			if (mob.dead)
				return null;
			else
				return mob;
		}

		return null;
	}

	public final void showMessage(String s, boolean flag)
	{
		// The bubble is created on first use and reused after that.
		if (bubble == null)
			bubble = new Tooltip();
		bubble.setText(s, true);
		bubble.setPosition(posX, posY - bodyHeight - 30);
	}

	/**
	 * Moves along one axis at a time, x before y, at exactly moveSpeed; within moveSpeed on both
	 * axes the entity stops, without snapping to the target.
	 */
	public final void stepTowardTarget()
	{
		if (MathUtil.abs(posX - targetX) > moveSpeed) {
			velY = 0;
			state = 1;
			if (MathUtil.abs(posX - targetX) > moveSpeed)
				if (posX > targetX) {
					velX = -moveSpeed;
					moveMode = 0;
				} else {
					velX = moveSpeed;
					moveMode = 2;
				}
			else
				velX = targetX - posX;
		} else if (MathUtil.abs(posY - targetY) > moveSpeed) {
			velX = 0;
			state = 1;
			if (MathUtil.abs(posY - targetY) > moveSpeed)
				if (posY > targetY) {
					if (usesMount())
						velY = -flySpeed;
					else
						velY = -moveSpeed;
					moveMode = 1;
				} else {
					// Same condition as usesMount(): mounted entities move down at flySpeed.
					if (Config.pathMode == 4 || stunTimer != 0 || MainCanvas.mainMenu == MainCanvas.shopScreen)
						velY = flySpeed;
					else
						velY = moveSpeed;
					moveMode = 3;
				}
			else
				velY = targetY - posY;
		} else {
			velX = 0;
			velY = 0;
		}
	}

	/**
	 * Locked when dead, and for type 0 unless forceActive is set; other types are free while
	 * alive.
	 */
	public final boolean isPushLocked()
	{
		if (!dead && (type != 0 || forceActive))
			return false;
		else
			return true;
	}

	public final void drawName(Graphics2 g) {
		// The name style starts from lockCount, becomes 4 when a queued notification carries the
		// same name, and 6 when a type-0 entity's id is in recentIds, which wins because it is
		// checked last.
		byte style = lockCount;
		int lift = 0;
		if (state == 4)
			lift = 5;

		if (PlayerUnit.queuedUnits.size() > 0) {
			for (int i = 0; i < PlayerUnit.queuedUnits.size(); i++) {
				Notification notice = (Notification) PlayerUnit.queuedUnits.get(i);

				if (notice.name.compareTo(displayName) == 0) {
					style = 4;
					break;
				}
			}
		}

		if (PlayerUnit.recentIds.length > 0)
			for (int i = 0; i < PlayerUnit.recentIds.length; i++) {
				if (typeId == PlayerUnit.recentIds[i] && type == 0)
					style = 6;
			}

		Draw.drawTitle(g, displayName, posX, posY - jumpHeight - bodyHeight - 18 + lift, 2, style, 7);
	}

	/**
	 * Bar tiers: up to 1000 total a plain 30 px bar; up to 5000 total a 40 px bar with a tick
	 * every 1000 units; above that the colour and offset change as savedExp passes 5000, 30000 and
	 * 285000.
	 */
	public final void drawHpBar(Graphics2 g) {
		int barY = posY - jumpHeight - bodyHeight - 4;
		int barX = posX - 20;
		if (totalExp <= 1000) {
			int smallBarX = posX - 15;
			BattleView.drawBar(g, (byte) 102, savedExp, totalExp, smallBarX, barY, 0, 3, 30, -1, false, 0, false);
		} else if (totalExp <= 5000) {
			// Ticks are in tenths of a pixel across the 400-tenth bar: totalExp 2000 gives
			// tickStep 200, one tick at 20 px marking 1000 units.
			int tickStep = 4000 / (totalExp / 100);
			g.setColor(0);
			g.fillRect(barX - 1, barY - 1, 41, 4);
			BattleView.drawBar(g, (byte) 102, savedExp, totalExp, barX, barY, 0, 3, 40, -1, false, 0, false);
			g.setColor(-2046523);
			for (int tick = tickStep; tick < 400; tick += tickStep)
				g.fillRect(barX + tick / 10 - 1, barY, 0, 2);

		} else if (savedExp <= 5000) {
			g.setColor(0);
			g.fillRect(barX - 1, barY - 1, 41, 4);
			BattleView.drawBar(g, (byte) 102, savedExp, 5000, barX, barY, 0, 3, 40, -1, false, 0, false);
			g.setColor(-2046523);
			// Fixed ticks every 8 px mark each 1000 of the 5000 shown.
			for (int tick = 80; tick < 400; tick += 80)
				g.fillRect(barX + tick / 10 - 1, barY, 0, 2);

		} else if (savedExp <= 30000) {
			// The range after the first 5000 is clamped to 5000..25000 with a tick per 5000 units:
			// totalExp 15000 gives range 10000, tickCount 20, tickStep 200, so one tick at 20 px.
			int range = totalExp - 5000;
			if (range > 25000)
				range = 25000;
			if (range < 5000)
				range = 5000;
			int tickCount = range / 500;
			if (tickCount <= 0)
				tickCount = 1;
			int tickStep = 4000 / tickCount;
			g.setColor(-1974493);
			g.fillRect(barX - 1, barY - 1, 41, 4);
			BattleView.drawBar(g, (byte) 99, savedExp - 5000, range, barX, barY, 0, 3, 40, -1, false, 0, false);
			g.setColor(-2046523);
			for (int tick = tickStep; tick < 400; tick += tickStep)
				g.fillRect(barX + tick / 10 - 1, barY, 0, 2);

		} else if (savedExp <= 285000) {
			// Same scheme past 35000, with the range clamped to 50000..250000 and one tick per
			// 50000 units.
			int range = totalExp - 35000;
			if (range > 250000)
				range = 250000;
			if (range < 50000)
				range = 50000;
			int tickCount = range / 5000;
			if (tickCount <= 0)
				tickCount = 1;
			int tickStep = 4000 / tickCount;
			g.setColor(-3796271);
			g.fillRect(barX - 1, barY - 1, 41, 4);
			BattleView.drawBar(g, (byte) 100, savedExp - 35000, range, barX, barY, 0, 3, 40, -1, false, 0, false);
			g.setColor(-2046523);
			for (int tick = tickStep; tick < 400; tick += tickStep)
				g.fillRect(barX + tick / 10 - 1, barY, 0, 2);

		} else {
			g.setColor(-593139);
			g.fillRect(barX - 1, barY - 1, 41, 4);
			// Beyond the last tier the bar is drawn full.
			BattleView.drawBar(g, (byte) 101, 100, 100, barX, barY, 0, 3, 40, -1, false, 0, false);
		}
	}

	/**
	 * Also records the current spot as the spawn point that returnToSpawn walks back to.
	 */
	public final void resetTarget()
	{
		targetX = posX;
		targetY = posY;
		spawnX = posX;
		spawnY = posY;
		velX = 0;
		velY = 0;
	}

	/**
	 * Stops (keeping states 2, 3 and 4), forces state 4 and starts the knockback flight away from
	 * the attacker; with no attacker, or one to the left, the push goes right.
	 */
	public void knockBack(CombatEntity attacker)
	{
		stop();
		if (invisible)
			invisible = false;
		if (state != 4)
			state = 4;
		recovered = false;
		knockTimer = 0L;
		knockStartX = posX;
		knockStartY = posY;
		knockVelY = -12;
		spinAngle = 0;
		if (attacker != null && attacker.posX >= posX) {
			knockVelX = -12;
			GameScene.spawnAttack((short) 82, 0, posX - 10, posY, (byte) 0, this);
			return;
		}
		knockVelX = 12;
		GameScene.spawnAttack((short) 82, 0, posX + 10, posY, (byte) 2, this);
	}

	/**
	 * Unlike halt(), also rewinds the animation and drops to state 0, except in states 2, 3 and 4,
	 * which end on their own.
	 */
	public void stop()
	{
		animIndex = 0;
		velY = 0;
		velX = 0;
		targetX = posX;
		targetY = posY;
		if (state == 2 || state == 4 || state == 3) {
			return;
		} else {
			state = 0;
			return;
		}
	}

	public final void halt()
	{
		velY = 0;
		velX = 0;
		targetX = posX;
		targetY = posY;
	}

	/**
	 * While dodging, x is resolved before y; otherwise y comes first. Movement starts when the gap
	 * is at least moveSpeed.
	 */
	public final void moveTowardTarget()
	{
		if (dodging) {
			if (MathUtil.abs(posX - targetX) >= moveSpeed)
				moveHorizontal();
			else if (MathUtil.abs(posY - targetY) >= moveSpeed)
				moveVertical();
			else {
				velX = 0;
				velY = 0;
			}
			return;
		}
		if (MathUtil.abs(posY - targetY) >= moveSpeed)
			moveVertical();
		else if (MathUtil.abs(posX - targetX) >= moveSpeed)
			moveHorizontal();
		else {
			velX = 0;
			velY = 0;
		}
	}

	/**
	 * Sets moveMode 0 for left or 2 for right; setVelocityForMode and updateFacing rely on these
	 * codes.
	 */
	private void moveHorizontal()
	{
		velY = 0;
		state = 1;
		if (MathUtil.abs(posX - targetX) >= moveSpeed)
			if (posX >= targetX) {
				velX = -moveSpeed;
				moveMode = 0;
			} else {
				velX = moveSpeed;
				moveMode = 2;
			}
		else
			velX = targetX - posX;
	}

	/**
	 * Sets moveMode 1 for up or 3 for down; mounted entities use flySpeed.
	 */
	private void moveVertical()
	{
		velX = 0;
		state = 1;
		if (MathUtil.abs(posY - targetY) >= moveSpeed)
			if (posY > targetY) {
				if (usesMount())
					velY = -flySpeed;
				else
					velY = -moveSpeed;
				moveMode = 1;
			} else {
				if (usesMount())
					velY = flySpeed;
				else
					velY = moveSpeed;
				moveMode = 3;
			}
		else
			velY = targetY - posY;
	}

	/**
	 * Rebuilds velocity from moveMode alone (0 left, 1 up, 2 right, 3 down); other codes leave it
	 * unchanged.
	 */
	public final void setVelocityForMode(int speed)
	{
		switch (moveMode) {
		case 0:
			velY = 0;
			velX = -speed;
			break;

		case 1:
			velY = -speed;
			velX = 0;
			break;

		case 2:
			velY = 0;
			velX = speed;
			break;

		case 3:
			velY = speed;
			velX = 0;
			break;
		}
	}

	public void prepareAttack(Attack attack, ObjectList list)
	{
	}

	public void applyAttack(Attack attack, ObjectList list)
	{
	}

	/**
	 * Returns to idle, stops the respawn countdown, copies nextLevel and totalExp into the saved
	 * values, plays effect 83 and, for the player, reports the position to the server.
	 */
	public void respawn()
	{
		state = 0;
		respawnTimer = -1;
		savedLevel = nextLevel;
		savedExp = totalExp;
		GameScene.spawnAttack((short) 83, 0, 0, 0, typeId, type, (byte) moveMode, this);
		if (this == GameScene.playerEntity)
			PacketSender.getInstance().sendRange((short) posX, (short) posY);
	}

	/**
	 * Info panel in the top-right corner: name, level and a bar of savedExp over totalExp that
	 * also shows the trailing displayExp.
	 */
	public void drawInfoPanel(Graphics2 g, int x, int y)
	{
		int barShift = 0;
		int barStyle = 3;
		Draw.drawPanel(g, Screen.width - labelWidth - 4, 3, labelWidth, 36);
		if (MainCanvas.smallScreen && type != 2) {
			Draw.drawText(g, displayName + " (" + levelNumber + ")", x + 48, 4, 1);
			y += 13;
		} else {
			String name = displayName;
			if (getEntityType() == 99)
				name = Strings.unknownName;
			if (type != 2) {
				int color = 0;
				int levelGap;
				// Type-1 names are coloured by how far their level exceeds the player's: 1–2 gives
				// colour 5, 3–4 colour 3, 5 or more colour 6.
				if (type == 1 && (levelGap = levelNumber - GameScene.playerEntity.levelNumber) > 0) {
					if (levelGap <= 2)
						color = 5;
					else if (levelGap <= 4)
						color = 3;
					else
						color = 6;
				}
				barStyle = 2;
				Draw.drawString(g, name, Screen.width - labelWidth / 2 - 3, 5, 2, (byte) color);
				y = 4 + MainCanvas.lineSpacing;
				Draw.drawText(g, Strings.levelPrefix + levelNumber, x - 7, y - 3, 2);
			} else {
				// Type 2 shows no level, and its bar moves 14 px left.
				barShift = 14;
				Draw.drawText(g, name, x + 17, 5, 2);
				y = 4 + MainCanvas.lineSpacing;
			}
		}
		g.setColor(-3426402);
		g.drawRect((x + 8 - barShift) - 2, y - 1, 46, 8);
		BattleView.drawBar(g, (byte) 102, savedExp, totalExp, (x + 8 - barShift) - 1, y, 10, 6, 44, barStyle, false, displayExp, false);
	}

	public final void drawBody(Graphics2 g, int x, int y)
	{
		drawParts(g, x, y, frameIndex, facingDir);
	}

	/**
	 * For each slot in draw order, frameTable[frame][slot] gives which image of the part to use
	 * and where it goes; the part's slot record adds its own x (kind) and y (level) offsets.
	 * Facing 2 negates the x offsets and draws flipped with anchor 24.
	 */
	public final void drawParts(Graphics2 g, int x, int y, int frame, int facing)
	{
		int mirror = facing != 2 ? 0 : 2;
		if (mirror == 0) {
			for (int i = 0; i < drawOrderA.length; i++) {
				int slot = drawOrderA[i];
				Record part = getPart(slot);
				if (part != null) {
					BigSpriteCache.drawSprite(g, part.slots[frameTable[frame][slot][0]].id, x + frameTable[frame][slot][1] + part.slots[frameTable[frame][slot][0]].kind, y + frameTable[frame][slot][2] + part.slots[frameTable[frame][slot][0]].level, 0, 0);
					// Blink eyes are drawn over the head only when the head entry is 0 and
					// blinkState is 0 or 1, using a 5 × 5 cell picked by blinkState.
					if (slot == 0 && hatSlot == 0 && blinkState < 2)
						g.drawRegion(Draw.blinkSprite, 0, blinkState * 5, 5, 5, 0, x + frameTable[frame][slot][1] + part.slots[frameTable[frame][slot][0]].kind + 3, y + frameTable[frame][slot][2] + part.slots[frameTable[frame][slot][0]].level + 6, 0);
				}
			}

		} else {
			for (int i = 0; i < drawOrderB.length; i++) {
				int slot = drawOrderB[i];
				Record part = getPart(slot);
				if (part != null) {
					BigSpriteCache.drawSprite(g, part.slots[frameTable[frame][slot][0]].id, x - frameTable[frame][slot][1] - part.slots[frameTable[frame][slot][0]].kind, y + frameTable[frame][slot][2] + part.slots[frameTable[frame][slot][0]].level, 2, 24);
					if (slot == 0 && hatSlot == 0 && blinkState < 2)
						g.drawRegion(Draw.blinkSprite, 0, blinkState * 5, 5, 5, 2, x - frameTable[frame][slot][1] - part.slots[frameTable[frame][slot][0]].kind - 8, y + frameTable[frame][slot][2] + part.slots[frameTable[frame][slot][0]].level + 6, 0);
				}
			}

		}
	}

	/**
	 * Maps body slots to worn entries: 0 hat, 1 shoes, 2 shirt, 3 weapon, 4 gloves, 5 shield.
	 * Shoes hide while canMove is false, the weapon while canAttack is false, gloves while
	 * hideFlag is set, and every slot returns null before EntryLoader.entries is loaded.
	 */
	private Record getPart(int slot) {
		if (EntryLoader.entries == null)
			return null;
		Record part = null;
		switch (slot) {
		case 0:
			if (hatSlot >= 0)
				part = EntryLoader.entries[hatSlot];
			break;

		case 1:
			if (shoeSlot >= 0 && canMove)
				part = EntryLoader.entries[shoeSlot];
			break;

		case 2:
			if (shirtSlot >= 0)
				part = EntryLoader.entries[shirtSlot];
			break;

		case 3:
			if (weaponSlot >= 0 && canAttack)
				part = EntryLoader.entries[weaponSlot];
			break;

		case 4:
			if (glovesSlot >= 0 && hideFlag == 0)
				part = EntryLoader.entries[glovesSlot];
			break;

		case 5:
			if (shieldSlot >= 0)
				part = EntryLoader.entries[shieldSlot];
			break;
		}
		return part;
	}

	/**
	 * Draws one entry with frame 0's slot-5 image index and x offset; the frame and anchor
	 * parameters are not used.
	 */
	public static void drawSinglePart(Graphics2 g, int partId, int frame, int x, int y, int anchor)
	{
		int entryId = partId;
		Record found = null;
		if (entryId >= 0)
			found = EntryLoader.entries[entryId];
		Record part = found;
		if (found != null) {
			int row = 0;
			int offset = frameTable[0][5][1];
			BigSpriteCache.drawSprite(g, part.slots[frameTable[row][5][0]].id, x + frameTable[row][5][1] + part.slots[frameTable[row][5][0]].kind, y + offset + part.slots[frameTable[row][5][0]].level, 0, 0);
		}
	}

	public void drawEquipPreview(Graphics2 g, int x, int y, int facing)
	{
		drawEquipment(g, hatSlot, shieldSlot, glovesSlot, x, y + 38, facing);
	}

	/**
	 * Draws only hat, shield and gloves at their frame-0 positions, skipping negative ids; facing
	 * 0 is unmirrored, anything else mirrored with anchor 24.
	 */
	public static void drawEquipment(Graphics2 g, short hat, short shield, short gloves, int x, int y, int facing)
	{
		for (int i = 0; i < 3; i++) {
			int slot = equipOrder[i];
			Record part = null;
			if (i == 0 && hat >= 0)
				part = EntryLoader.entries[hat];
			else if (i == 1 && shield >= 0)
				part = EntryLoader.entries[shield];
			else if (i == 2 && gloves >= 0)
				part = EntryLoader.entries[gloves];
			if (part == null)
				continue;
			if (facing == 0)
				BigSpriteCache.drawSprite(g, part.slots[frameTable[0][slot][0]].id, x + frameTable[0][slot][1] + part.slots[frameTable[0][slot][0]].kind, y + frameTable[0][slot][2] + part.slots[frameTable[0][slot][0]].level, facing, 0);
			else
				BigSpriteCache.drawSprite(g, part.slots[frameTable[0][slot][0]].id, x - frameTable[0][slot][1] - part.slots[frameTable[0][slot][0]].kind, y + frameTable[0][slot][2] + part.slots[frameTable[0][slot][0]].level, facing, 24);
		}

	}

	public void onDispose()
	{
	}

	/**
	 * The talk button is always offered; the items button only when some skill involves this
	 * entity.
	 */
	public final void openMenu()
	{
		ObjectList groupChoices = new ObjectList();

		groupChoices.add(new UiButton(talkLabel, 2, this));

		if (getRelatedSkills().size() > 0)
			groupChoices.add(new UiButton(Strings.itemsTitle, 0, this));

		MainCanvas.transitionOverlay.show(groupChoices, title, typeId, type, false, 0, false);
	}

	public static void openPlayerMenu()
	{
		ObjectList playerItems = new ObjectList();
		playerItems.add(MainCanvas.screenManager.mailButton);
		playerItems.add(MainCanvas.screenManager.titleButton);
		playerItems.add(MainCanvas.screenManager.chatButton);
		playerItems.add(MainCanvas.screenManager.eventButton);
		playerItems.add(MainCanvas.screenManager.menuPanelButton);
		playerItems.add(MainCanvas.screenManager.settingsButton);

		MainCanvas.transitionOverlay.show(playerItems, 2, Strings.menuTitle);
	}

	/**
	 * Collects the player's skills whose giver or target is this entity's id.
	 */
	private ObjectList getRelatedSkills()
	{
		ObjectList itemsList = new ObjectList();
		for (int i = 0; i < PlayerUnit.itemList.size(); i++) {
			Skill skill = (Skill) PlayerUnit.itemList.get(i);

			if (skill.giverId == typeId || skill.targetId == typeId)
				itemsList.add(skill);
		}

		return itemsList;
	}

	public UiButton getActionButton()
	{
		return null;
	}

	/**
	 * Reads indexes 0, 1, 3 and 5, so the array needs at least six entries; hat and shield are not
	 * touched.
	 */
	public final void setEquipment(short[] slots)
	{
		weaponSlot = slots[0];
		glovesSlot = slots[1];
		shirtSlot = slots[3];
		shoeSlot = slots[5];
	}

	public void refresh()
	{
	}

	public void handleCommand(int value)
	{
	}

	public void setMode(byte mode)
	{
	}

	public final void setSpeed(int moveSpeed, int flySpeed)
	{
		this.moveSpeed = moveSpeed;
		this.flySpeed = flySpeed;
	}

	/**
	 * Action 2 snaps an entity within 100 px of a stage edge onto that edge, keeping the target at
	 * the old spot so it walks back; action 1 hides it for 6 ticks and plays effect 32; action 3
	 * starts a stage spawn.
	 */
	public final void performAction(byte action)
	{
		if (action == 2) {
			if (posX < 100) {
				targetX = posX;
				posX = 0;
			} else if (posX > MainCanvas.stageData.width - 100) {
				targetX = posX;
				posX = MainCanvas.stageData.width;
			}
		} else if (action == 1) {
			invisible = true;
			pauseTimer = 6;
			GameScene.spawnAttack((short) 32, 0, posX, posY, typeId, type, (byte) facingDir, null);
		} else if (action == 3) {
			// Finds the Config.shortGrid row for the current stage; without one nothing spawns,
			// otherwise column 3 is the default amount.
			int amount = 0;
			int row = -1;
			for (int i = 0; i < Config.shortGrid.length; i++)
				if (Config.shortGrid[i][0] == MainCanvas.stageData.typeId) {
					amount = Config.shortGrid[i][3];
					row = i;
					break;
				}

			if (row == -1)
				return;
			// With avatars present, amount becomes the last avatar's popTime plus column 5 times
			// 40, 20 above 6 avatars or 5 above 10: 8 avatars, column 5 = 3 and popTime 100 give
			// 160.
			if (GameScene.avatars.size() > 0) {
				int multiplier = 40;
				if (GameScene.avatars.size() > 6)
					multiplier = 20;
				if (GameScene.avatars.size() > 10)
					multiplier = 5;
				if (GameScene.avatars.size() > 0) {
					Avatar avatar = (Avatar) GameScene.avatars.get(GameScene.avatars.size() - 1);
					if (row != -1)
						amount = avatar.popTime + Config.shortGrid[row][5] * multiplier;
				}
			}
			onStageSpawn((byte) Config.shortGrid[row][2], amount, Config.shortGrid[row][4]);
		}
	}

	/**
	 * Advances one tick of the animation state machine, then facing, the jump, restores canAttack
	 * and canMove, and counts down a timed invisibility.
	 */
	public final void updateAnimation()
	{
		animIndex++;
		if (state != 0 && state != 4)
			paused = false;
		switch (state) {
		case 0:
			updateIdleFrame();
			break;

		case 1:
			int[] anim = runFrames;
			if (usesMount() && mount != null) {
				anim = idleFrames;
			} else if (MainCanvas.frameCounter % 3 == 0) {
				// Every third tick while walking on ground where walkableAt returns 0, a spark is
				// spawned; walkTimer counts the sparks and wraps after 100.
				if (MainCanvas.stageData.walkableAt(posX, posY) == 0)
					GameScene.spawnSpark((byte) 0, posX, posY, facingDir, walkTimer++);
				if (walkTimer > 100)
					walkTimer = 0;
			}
			if (animIndex > anim.length - 1)
				animIndex = 0;
			if (velX == 0 && velY == 0 && path == null) {
				state = 0;
				animIndex = 0;
			}
			frameIndex = anim[animIndex];
			break;

		case 2:
			updateBehavior();
			break;

		case 3:
			finishAction();
			break;

		// Knockback holds frame 38 and only runs the jump, returning before facing and flags are
		// touched.
		case 4:
			frameIndex = 38;
			updateJump();
			return;

		case 5:
			frameIndex = 60;
			break;
		}
		updateFacing();
		// Behavior-driven actions skip the jump, flag reset and invisibility countdown.
		if (state == 2)
			return;
		updateJump();
		if (!canAttack)
			canAttack = true;
		if (!canMove)
			canMove = true;
		if (invisible)
			if (pauseTimer > 0) {
				pauseTimer--;
				return;
			} else {
				invisible = false;
				return;
			}
	}

	public void updateIdleFrame()
	{
		if (animIndex > idleFrames.length - 1)
			animIndex = 0;
		frameIndex = idleFrames[animIndex];
	}

	/**
	 * For entities drawn from animFrames: the row follows state (mounted walking uses row 0) and
	 * the column moveMode clamped to 2. animFrames must have a row for every state reached; when a
	 * row runs out, states 2 and 3 end in idle.
	 */
	public final void updateMonsterAnimation()
	{
		animIndex++;
		if (animFrames == null)
			return;
		int row = state;
		if (usesMount() && mount != null && state == 1)
			row = 0;
		if (animIndex > animFrames[row][moveMode <= 2 ? moveMode : 2].length - 1) {
			animIndex = 0;
			if (state == 3 || state == 2) {
				state = 0;
				velX = 0;
				velY = 0;
			}
		}
		if (state == 1 && velX == 0 && velY == 0) {
			state = 0;
			animIndex = 0;
		}
		if (flashTimer > 0)
			flashTimer--;
	}

	/**
	 * The behavior feeds one frame per tick; -1 ends it, returning the entity to idle and stopping
	 * it.
	 */
	public void updateBehavior()
	{
		int frame;
		if (behavior != null)
			if ((frame = behavior.nextFrame()) == -1) {
				behavior = null;
				state = 0;
				stop();
				return;
			} else {
				frameIndex = frame;
				return;
			}
	}

	/**
	 * Moving up or right turns toward targetX; moving left forces facing 0 and right forces 2;
	 * moving down keeps the current facing.
	 */
	public final void updateFacing()
	{
		if (moveMode == 1 || moveMode == 2) {
			if (targetX > posX) {
				facingDir = 2;
			} else if (targetX < posX) {
				facingDir = 0;
			}
		}
		if (moveMode == 0 && facingDir == 2)
			facingDir = 0;
		else if (moveMode == 2 && facingDir == 0)
			facingDir = 2;
	}

	public void finishAction()
	{
		state = 0;
	}

	/**
	 * Picks the badge from the player's skills: 3 (a given skill in status 2) wins and ends the
	 * scan, 1 (status 0) beats 2 (status 1), and a skill only targeting this entity gives 2 when
	 * nothing else is set. Statuses 1 then 0 give 2, then 1.
	 */
	public final void updateQuestBadge()
	{
		badgeId = 0;
		for (int j = 0; j < PlayerUnit.itemList.size(); j++) {
			Skill skill = (Skill) PlayerUnit.itemList.get(j);
			if (skill.giverId == typeId) {
				if (badgeId == 0) {
					if (skill.status == 0)
						badgeId = 1;
					if (skill.status == 1)
						badgeId = 2;
					if (skill.status == 2)
						badgeId = 3;
				} else if (badgeId == 1) {
					if (skill.status == 2)
						badgeId = 3;
				} else if (badgeId == 2) {
					if (skill.status == 0)
						badgeId = 1;
					if (skill.status == 2)
						badgeId = 3;
				}
			} else if (skill.targetId == typeId && badgeId == 0)
				badgeId = 2;
			if (badgeId == 3)
				return;
		}

	}

	/**
	 * The player holds a closed-eye frame while PlayerUnit.paused2 is set. Otherwise a blink lasts
	 * 8 ticks (frame 1 on ticks 2–5, frame 0 on the rest), then no overlay for a random pause from
	 * randomInRange(50, 100), or (20, 70) when kind is 4.
	 */
	private void updateBlink() {
		if (this == GameScene.playerEntity && PlayerUnit.paused2) {
			blinkState = 1;
			return;
		}
		if (blinkState < 2) {
			blinkTimer++;
			if (blinkTimer > 1 && blinkTimer < 6)
				blinkState = 1;
			else
				blinkState = 0;
			if (blinkTimer >= 8) {
				blinkTimer = 0;
				blinkState = 2;
				if (kind != 4)
					idleLimit = MathUtil.randomInRange(50, 100);
				else
					idleLimit = MathUtil.randomInRange(20, 70);
			}
		} else {
			blinkTimer++;
			if (blinkTimer >= idleLimit) {
				blinkTimer = 0;
				blinkState = 0;
			}
		}
	}

	/**
	 * An effect of a type already present restarts that one with the new duration; for the player
	 * it also takes over the new spawn queue and nothing is added.
	 */
	public final void addEffect(EffectPlayer effect)
	{
		for (int j = 0; j < effects.size(); j++) {
			EffectPlayer existing = (EffectPlayer) effects.get(j);
			if (existing.type == effect.type) {
				existing.start(effect.duration);
				if (this == GameScene.playerEntity) {
					existing.spawnQueue.clear();
					existing.spawnQueue = effect.spawnQueue;
					return;
				}
			}
		}

		CombatEntity mob = this;
		EffectPlayer added = effect;
		if (mob != null) {
			// Type 1002 sits at offset 0 and type 1003 halfway up the body plus 5: bodyHeight 50
			// gives -20.
			switch (added.type) {
			case 1002:
				added.offsetY = 0;
				break;
			case 1003:
				added.offsetY = -mob.bodyHeight / 2 + 5;
				break;
			}
		}

		effects.add(effect);
	}

	/**
	 * Replaces the shared static hitBoxes for every instance with BattleShip.patternTable[0] plus
	 * a small random jitter, and picks a random idleOffset; the pattern needs at most 3 rows of at
	 * most 2 values.
	 */
	public final void initHitBoxes()
	{
		hitFrames = (new short[] { 21, 34, 38 });
		hitBoxes = new int[3][];
		idleOffset = MathUtil.randomIndex(70);
		for (int i = 0; i < BattleShip.patternTable[0].length; i++) {
			hitBoxes[i] = new int[2];
			for (int j = 0; j < BattleShip.patternTable[0][i].length; j++)
				hitBoxes[i][j] = BattleShip.patternTable[0][i][j] + MathUtil.randomNonZero(2);

		}

	}

	public int getEntityType()
	{
		return 1;
	}

	/**
	 * A buff with the same id is kept when it has more time left than the new duration; otherwise
	 * it is removed and replaced. Example: 50 left with 30 requested keeps the old one.
	 */
	public final void addBuff(short buffId, short duration)
	{
		int j = 0;
		do {
			if (j >= bullets.size())
				break;
			Buff buff = (Buff) bullets.get(j);
			if (buff.buffId != buffId) {
				j++;
				continue;
			}
			if (buff.getRemaining() > duration)
				return;
			bullets.remove(buff);
			break;
		} while (true);
		Buff stat = new Buff(this, buffId, duration);

		bullets.add(stat);
	}

	/**
	 * Within moveSpeed of the target on both axes the entity stops where it is and idles, unless
	 * in state 2, 3 or 4; otherwise it keeps walking.
	 */
	public final void returnToSpawn()
	{
		if (respawnTimer == 0) {
			targetX = spawnX;
			targetY = spawnY;
		}
		if (posX == targetX && posY == targetY)
			return;
		if (MathUtil.abs(posX - targetX) <= moveSpeed && MathUtil.abs(posY - targetY) <= moveSpeed) {
			if (state != 2 && state != 3 && state != 4) {
				targetX = posX;
				targetY = posY;
				velX = 0;
				velY = 0;
				state = 0;
			}
			return;
		} else {
			moveTowardTarget();
			return;
		}
	}

	public void onUpdate()
	{
	}

	public void onEnter()
	{
	}

	public void onStep(int key)
	{
	}

	public void onLoad()
	{
	}

	public void onStageSpawn(byte spawnType, int amount, int extra)
	{
	}

	public final boolean canBlock()
	{
		if (blockState == 2)
			return false;
		else
			return true;
	}

	public int getTargetId()
	{
		return -1;
	}

	/**
	 * Example: a name 45 px wide gives 53, rounded to 54, and a panel of 60 that the minimum
	 * raises to 74.
	 */
	public final void updateLabelWidth()
	{
		textWidth = TextRenderer.defaultFont.stringWidth(displayName) + 8;
		textWidth = textWidth + textWidth % 2;
		labelWidth = textWidth + 6;
		if (labelWidth < 74)
			labelWidth = 74;
	}

	/**
	 * Mounted movement applies in path mode 4, while stunned, or while the shop screen is the main
	 * menu.
	 */
	private boolean usesMount()
	{
		if (Config.pathMode == 4 || stunTimer != 0 || MainCanvas.mainMenu == MainCanvas.shopScreen)
			return true;
		else
			return false;
	}

	/**
	 * Releases the shared tables and sprites; cinitclone() has to run again before any drawing.
	 */
	public static void clears()
	{
		sharedNames = null;
		loadCount = 0;
		sprites = null;
		hitBoxes = null;
		frameTable = null;
		equipOrder = null;
	}

}
