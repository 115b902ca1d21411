/*
 * Models an on-map unit: its position, velocity, walk target, HP, quest markers and a set of
 * body-part equipment indices, which it advances once per tick and then draws. A tick usually goes
 * through update(), which applies velocity, moves the speech bubble, ticks effects, the blink
 * cycle and projectiles, drives the mounted companion, lets the displayed HP catch up and runs
 * knockback. The stepping helpers (stepTowardTarget, moveHorizontalToward, moveInDirection) set
 * velX/velY toward targetX/targetY one axis at a time. The per-tick animation methods
 * (updateBlink, updateMovement, updateAnimation) turn the numeric state into a frameIndex, and
 * drawUnit, drawBody and drawFrames draw it. Drawing reads the static frameOffsets table and
 * PartLibrary.parts, so after clears() nulls the static tables, cinitclone() must run again before
 * any body is drawn.
 */
package game;

import game.com.dorverio.onepiece.Display;
import game.com.dorverio.onepiece.ItemBag;
import game.com.dorverio.onepiece.Metrics;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import com.dorverio.onepiece2.Texture;

/**
 * Base class for moving units.
 * Holds position, velocity, sprite animation state and shared movement helpers.
 */
public class Actor extends GameObject {

    // Texts
    public String menuTitle = "";
    /**
     * Drawn by drawStatusBars and drawNameTag, compared with party member names to pick the tag
     * colour, and measured by measureName to size the name plate.
     */
    public String name = "";
    /**
     * Picked up by the next updateSpeechBubble call, which shows it through setSpeech and then
     * nulls it, so each value is shown once.
     */
    public String pendingSpeech = null;
    /**
     * Label of the first button that showTalkMenu builds; that button reports command 2 back to
     * onMenuAction.
     */
    public String actionLabel = "";

    // Static shared data
    public static String[] sharedStrings;
    /**
     * Reset to 0 by both cinitclone and clears.
     */
    public static int loadCounter;

    // Identity
    public short typeId;
    public short frameWidth;
    public short frameHeight;
    public short spriteSet;
    /**
     * Indexed by updateAnimation as [state][direction clamped to 2][frame]; when null, that method
     * only counts animFrame up.
     */
    public int[][][] animFrames;
    public short[] equipSlots;
    public int[] statValues;

    // Equipment slots
    public short bodyPartIndex = -1;
    public short headPartIndex = -1;
    public short backPartIndex = -1;
    public short weaponPartIndex = -1;
    public short shieldPartIndex = -1;
    public short facePartIndex = -1;

    // Position & movement
    public int posX;
    public int posY;
    /**
     * Subtracted from posX before the body and shadow are drawn, so the sprite can sit off-centre
     * from the logical position.
     */
    public int anchorX;
    /**
     * Height above the ground. Drawing subtracts it from posY, and updateJump applies gravity to
     * it and bounces it.
     */
    public int jumpOffset;
    /**
     * Kept in tenths of a pixel: it is divided by 10 when drawing and when passed to the
     * companion. updateWobble keeps it roughly between -54 and +4, so wobbleOffset -40 draws a
     * mounted body 4 pixels lower.
     */
    public int wobbleOffset;
    /**
     * Either +4 or -4 per tick; updateWobble flips it at random and at the ends of the wobble
     * range.
     */
    public int wobbleSpeed;
    /**
     * Added to posX/posY at the start of update and updateMovement, before any new velocity is
     * chosen, so a step always uses the previous tick's velocity.
     */
    public int velX;
    public int velY;
    public int halfWidth;
    public int height;
    /**
     * Step length per tick on either axis, and also the distance under which stepTowardTarget
     * treats an axis as reached.
     */
    public int moveSpeed;
    /**
     * Used instead of moveSpeed for vertical steps while isControlled() is true.
     */
    public int runSpeed;
    public int baseStat;
    public int bonusStat;
    /**
     * Row of frameOffsets that drawBody draws, so it must stay within 0..61.
     */
    public int frameIndex;
    /**
     * Point that the stepping helpers move toward. stopMove, resetMove and saveHome set it to the
     * current position to stop walking.
     */
    public int targetX;
    public int targetY;
    /**
     * Position restored as the walk target when resetTimer reaches 0 in updateTargetMove.
     */
    public int homeX;
    public int homeY;
    public int stateTimer;
    public int attackCooldown;
    /**
     * Sign sets the wander direction in updateMovement: a negative value picks targets to the
     * right and marks the unit offMap past the right edge, a positive value does the same to the
     * left.
     */
    public int facingSign;

    // Timing
    public int respawnDelay;
    public int hitStunTicks;
    public int flashTimer;
    public int ticksAlive;
    public int fallSpeed;
    /**
     * Sideways push that updatePull applies and halves each tick, e.g. 16, 8, 4, 2, 1, 0.
     */
    public int pullVelX;
    public int hitCount;
    public int ticks;

    // Name rendering
    private int nameBoxWidth = 60;
    /**
     * Plate width in pixels, rounded up to an even number by measureName so that halving it for
     * centring is exact.
     */
    private int nameWidth;
    /**
     * update counts it down while it is zero or above, so it stops at -1. updateTargetMove sends
     * the unit home on the tick it reads 0, and onEnterMap sets it to -1 to turn this off.
     */
    public int resetTimer = 0;
    private int idleSoundTimer;

    // Knockback
    public int knockStartX;
    public int knockStartY;
    public int spinAngle;
    /**
     * Grows in magnitude by 2 each knockback tick, in the direction onHit chose.
     */
    public int knockVelX;
    public int knockVelY;

    // Health & stats
    public int hp;
    /**
     * Lagging copy of hp for the HP bar. update lowers it toward hp after a short delay and snaps
     * it up at once when hp rises.
     */
    public int hpDisplay;
    public int hpSaved;
    public int maxHp;
    public int hpBase;
    public int level;
    public int attack;
    public int defense;
    public int luck;
    public int state;
    public int moveDirection;
    public int facing;
    public int attackRange;
    /**
     * Counts recent single steps in moveVertical0. Reaching 10 jumps it to 25, which blocks
     * further toggles until it decays below 12.
     */
    private int toggleCount = 0;
    public int minLevel;
    public int idleTicks = 0;
    public int wanderRoll;
    public int pauseTicks;
    public int deathTicks;
    public int animFrame;
    /**
     * Lift above the head passed to updateSpeechBubble each update.
     */
    public int hoverOffset = 30;
    /**
     * In update it moves the unit to the target when it reaches 1 and clears stunned when it
     * reaches 0.
     */
    private int teleportTimer = 0;

    // Skills, target & items
    public Skill activeSkill;
    public Actor targetUnit;
    public static Texture spriteSheet;
    public ItemBag itemBag = new ItemBag();
    public Bubble speechBubble;
    public Target statusEffect = null;
    /**
     * Supplies attack frames to updateAttackAi, which drops it and returns the unit to idle once
     * it reports -1.
     */
    public AttackOrder actionController;

    // Bytes
    public byte hitType;
    /**
     * Running counter passed to spawnFootprint; it wraps to 0 after passing 100.
     */
    private byte soundFrame;
    public byte mapKind;
    public byte faction;
    public byte nameColor;
    /**
     * -1 hides the emote; badgeIndex draws only for 0..2. When both show, drawIcons places them 8
     * pixels either side of posX.
     */
    public byte emoteIndex = -1;
    public byte badgeIndex = -1;
    /**
     * Quest marker chosen by updateRank: 0 none, or 1..3, which drawStatusBars uses as the
     * questMarks frame.
     */
    private byte rankLevel;
    public byte skinTone;
    public byte packType;
    public byte stanceIndex = 0;
    public byte motionPhase = 0;
    /**
     * Any non-zero value makes moveVertical0 return at once and makes isControlled() true.
     */
    public byte movementLock;
    public byte mountType;
    public byte auraIndex;
    /**
     * Non-zero hides the face slot (4) in getPart.
     */
    public byte hidden = 0;

    // Longs
    public long flashUntil;
    /**
     * Counts knockback ticks up to 20, then updateKnockback ends the flight.
     */
    public long knockTicks;

    // Booleans
    private boolean facingRight;
    /**
     * While set, drawUnit skips the shadow, body, effects and projectiles. updateBlink clears it
     * after deathTicks runs out.
     */
    public boolean stunned;
    public boolean weaponVisible = true;
    public boolean dead = false;
    public boolean cloakVisible = true;
    /**
     * Set when the 20-tick knockback ends, so updateKnockback stops moving the knock position.
     */
    public boolean knockDone = false;
    /**
     * Set by updateMovement once the unit has wandered 30 pixels past the edge. findUnit then
     * returns null for it and isFree returns true.
     */
    public boolean offMap = false;
    public boolean hasLeftMap = false;
    /**
     * Keeps a faction-0 unit from counting as free in isFree.
     */
    public boolean pinned = false;
    public boolean isBoss;

    // Shorts
    public short[] pathPoints;
    public short[] attackFrames;

    // Lists
    public ObjectList itemList = new ObjectList();
    public ObjectList effectList = new ObjectList();
    public ObjectList projectileList = new ObjectList();
    public ObjectList dropList = new ObjectList();

    public byte dropFlag = 0;
    public int pendingDamage = 0;
    public long lastActionTime = 0L;
    /**
     * Static and shared by all actors. cinitclone seeds it, and each initOffsets call replaces it.
     */
    public static int[][] offsetTable;
    public Animator owner;
    /**
     * Updated, drawn and made to follow only while isControlled() is true and its ownerId equals
     * this unit's typeId.
     */
    public Pet companion;
    /**
     * Facing passed to the companion. It is left unchanged during states 2 and 4, so the companion
     * keeps its last direction through attacks and knockback.
     */
    private int lastFacing = 0;
    /**
     * Vertical speed for updateJump. It drops by 2 each airborne tick and is zeroed on each
     * bounce.
     */
    private int fallVelocity;

    // Per-frame {part frame, dx, dy} offsets of the seven body slots
    private static int[][][] frameOffsets;

    /**
     * Sequences indexed by the tick counter animFrame, with one entry per tick. Idle lasts 13
     * ticks, and walk shows frames 2..7 for 3 ticks each over 18 ticks.
     */
    public int[] idleFrames;
    public int[] walkFrames;
    public int[] jumpFrames;
    private int[][] sequenceTable;
    /**
     * Slot drawing order, back to front. Facing right, the weapon (slot 3) is drawn last, on top.
     * Facing left, it is drawn after back and head but under body, shield and face. Slot 6 of
     * frameOffsets appears in neither order.
     */
    private int[] drawOrderRight;
    private int[] drawOrderLeft;
    /**
     * Slot positions used by drawPortrait for the body, shield and face parts in that order.
     */
    private static int[] overlayOrder;
    private boolean stepped;
    /**
     * Length of the open-eye wait in ticks, re-rolled at the end of each blink.
     */
    private int rank;
    /**
     * 0 and 1 choose a row of blinkImage to overlay; 2 means the eyes are open and no overlay is
     * drawn.
     */
    private int blinkState;
    /**
     * Ticks spent in the current blink phase.
     */
    private int xCount;
    public byte spawnPhase;
    public byte spawnKind;
    /**
     * HP removed from hpDisplay per tick while it drains. It is at least 20 and grows to a tenth
     * of the gap when that is larger.
     */
    private int hpDrainStep;
    /**
     * Ticks since hpDisplay first exceeded hp; draining begins once it passes 10.
     */
    private int shakeTicks;

    static {
        // Runs once at class load. cinitclone is public so the same tables can be rebuilt after
        // clears() has nulled them.
        Static.regClass(61);
        cinitclone();
    }

    /**
     * Fills the static tables shared by every actor; it must run before any body or portrait is
     * drawn.
     */
    public static void cinitclone() {
        loadCounter = 0;
        // Three {x, y} pairs; initOffsets replaces them with level-table values plus a small
        // random amount.
        offsetTable = new int[][] {
            {5, 10}, {18, 9}, {24, 12}
        };

        // 62 frames, 0 to 61, each with 7 slot entries. For example, frame 0 slot 0 draws part
        // frame 0 at dx -5, dy -42 from the feet; drawFrames negates dx when the unit faces left.
        frameOffsets = new int[][][] {
            // 0
            {{0,-5,-42},{0,-11,-18},{0,-8,-30},{0,-15,-39},{0,-9,-44},{0,-8,-44},{0,-29,-57}},
            // 1
            {{0,-5,-41},{0,-11,-18},{0,-8,-29},{0,-15,-38},{0,-9,-43},{0,-8,-43},{0,-29,-57}},
            // 2
            {{0,-11,-40},{1,-18,-18},{1,-11,-31},{1,-18,-42},{0,-15,-42},{0,-14,-42},{0,-29,-57}},
            // 3
            {{0,-11,-41},{2,-6,-18},{2,-7,-30},{2,-14,-43},{0,-15,-43},{0,-14,-43},{0,-29,-57}},
            // 4
            {{0,-11,-43},{3,-6,-22},{3,-17,-37},{3,-17,-45},{0,-15,-45},{0,-14,-45},{0,-29,-57}},
            // 5
            {{0,-11,-41},{4,-14,-20},{3,-17,-35},{4,-17,-43},{0,-15,-43},{0,-14,-43},{0,-29,-57}},
            // 6
            {{0,-11,-42},{5,-5,-19},{2,-7,-31},{2,-14,-44},{0,-15,-44},{0,-14,-44},{0,-29,-57}},
            // 7
            {{0,-11,-44},{6,-9,-23},{4,-13,-35},{5,-17,-46},{0,-15,-46},{0,-14,-46},{0,-29,-57}},
            // 8
            {{1,-7,-40},{7,-12,-17},{5,-15,-29},{6,-22,-47},{0,-11,-42},{0,-10,-42},{0,-29,-57}},
            // 9
            {{1,-7,-39},{7,-12,-17},{5,-15,-28},{6,-22,-46},{0,-11,-41},{0,-10,-41},{0,-29,-57}},
            // 10
            {{3,-6,-39},{7,-12,-17},{5,-15,-28},{6,-22,-46},{0,-10,-41},{0,-9,-41},{0,-29,-57}},
            // 11
            {{2,-7,-42},{6,-9,-18},{5,-15,-31},{7,-22,-43},{0,-11,-44},{0,-10,-44},{0,-29,-57}},
            // 12
            {{1,-7,-41},{5,-4,-16},{5,-15,-30},{8,-22,-42},{0,-11,-43},{0,-10,-43},{0,-29,-57}},
            // 13
            {{1,-10,-41},{8,-17,-18},{2,-6,-30},{9,-18,-32},{0,-14,-43},{0,-13,-43},{0,-29,-57}},
            // 14
            {{1,-10,-42},{6,-8,-18},{2,-6,-31},{9,-18,-33},{0,-14,-44},{0,-13,-44},{0,-29,-57}},
            // 15
            {{2,-13,-39},{9,-21,-18},{6,-19,-28},{10,-1,-31},{0,-17,-41},{0,-16,-41},{0,-29,-57}},
            // 16
            {{2,-13,-39},{14,-9,-18},{6,-19,-28},{10,-1,-31},{0,-17,-41},{0,-16,-41},{0,-29,-57}},
            // 17
            {{4,-13,-40},{9,-21,-18},{7,-19,-29},{11,5,-17},{1,-17,-42},{1,-16,-42},{0,-29,-57}},
            // 18
            {{4,-13,-40},{14,-9,-18},{7,-19,-29},{11,5,-17},{1,-17,-42},{1,-16,-42},{0,-29,-57}},
            // 19
            {{1,-10,-41},{8,-17,-18},{8,-2,-46},{12,-9,-55},{0,-14,-43},{0,-13,-43},{0,-29,-57}},
            // 20
            {{1,-10,-41},{6,-8,-18},{8,-2,-46},{12,-9,-55},{0,-14,-43},{0,-13,-43},{0,-29,-57}},
            // 21
            {{1,-10,-41},{8,-17,-18},{9,-2,-48},{13,-4,-56},{0,-14,-43},{0,-13,-43},{0,-29,-57}},
            // 22
            {{1,-10,-41},{6,-8,-18},{9,-2,-48},{13,-4,-56},{0,-14,-43},{0,-13,-43},{0,-29,-57}},
            // 23
            {{1,-12,-39},{8,-17,-18},{10,-4,-32},{14,4,-50},{0,-16,-41},{0,-15,-41},{0,-29,-57}},
            // 24
            {{1,-12,-39},{6,-8,-18},{10,-4,-32},{14,4,-50},{0,-16,-41},{0,-15,-41},{0,-29,-57}},
            // 25
            {{2,-10,-40},{9,-21,-18},{11,-18,-29},{15,5,-17},{0,-14,-42},{0,-13,-42},{0,-29,-57}},
            // 26
            {{2,-10,-40},{14,-9,-18},{11,-18,-29},{15,5,-17},{0,-14,-42},{0,-13,-42},{0,-29,-57}},
            // 27
            {{1,-5,-44},{10,-21,-27},{12,-9,-32},{16,-16,-41},{0,-9,-46},{0,-8,-46},{0,-29,-57}},
            // 28
            {{2,-7,-44},{11,-23,-29},{13,-12,-32},{17,-17,-41},{0,-11,-46},{0,-10,-46},{0,-29,-57}},
            // 29
            {{2,-7,-44},{12,-28,-25},{13,-12,-32},{17,-17,-41},{0,-11,-46},{0,-10,-46},{0,-29,-57}},
            // 30
            {{2,-7,-44},{13,-17,-37},{13,-12,-32},{17,-17,-41},{0,-11,-46},{0,-10,-46},{0,-29,-57}},
            // 31
            {{1,-7,-41},{8,-17,-18},{14,-16,-29},{18,-25,-42},{0,-11,-43},{0,-10,-43},{0,-29,-57}},
            // 32
            {{1,-7,-41},{14,-9,-17},{14,-16,-29},{18,-25,-42},{0,-11,-43},{0,-10,-43},{0,-29,-57}},
            // 33
            {{1,-4,-41},{8,-17,-18},{15,-11,-34},{19,-16,-47},{0,-8,-43},{0,-7,-43},{0,-29,-57}},
            // 34
            {{1,-4,-41},{14,-9,-17},{15,-11,-34},{19,-16,-47},{0,-8,-43},{0,-7,-43},{0,-29,-57}},
            // 35
            {{1,-7,-41},{8,-17,-18},{16,-19,-30},{20,-28,-43},{0,-11,-43},{0,-10,-43},{0,-29,-57}},
            // 36
            {{1,-7,-41},{14,-9,-17},{16,-19,-30},{20,-28,-43},{0,-11,-43},{0,-10,-43},{0,-29,-57}},
            // 37
            {{1,-4,-41},{8,-17,-18},{17,-15,-34},{21,-20,-48},{0,-8,-43},{0,-7,-43},{0,-29,-57}},
            // 38
            {{1,-4,-41},{14,-9,-17},{17,-15,-34},{21,-20,-48},{0,-8,-43},{0,-7,-43},{0,-29,-57}},
            // 39
            {{2,-7,-41},{8,-17,-18},{18,-13,-29},{22,-26,-31},{0,-11,-43},{0,-10,-43},{0,-29,-57}},
            // 40
            {{2,-7,-41},{14,-9,-17},{18,-13,-29},{22,-26,-31},{0,-11,-43},{0,-10,-43},{0,-29,-57}},
            // 41
            {{2,-2,-41},{9,-19,-18},{19,-9,-29},{23,-19,-39},{0,-6,-43},{0,-5,-43},{0,-29,-57}},
            // 42
            {{2,-2,-41},{14,-8,-17},{19,-9,-29},{23,-19,-39},{0,-6,-43},{0,-5,-43},{0,-29,-57}},
            // 43
            {{1,-13,-39},{1,-18,-17},{10,-5,-32},{14,3,-50},{0,-17,-41},{0,-16,-41},{0,-29,-57}},
            // 44
            {{1,-13,-40},{2,-6,-18},{10,-5,-33},{14,3,-51},{0,-17,-42},{0,-16,-42},{0,-29,-57}},
            // 45
            {{1,-13,-42},{3,-6,-22},{10,-5,-35},{14,3,-53},{0,-17,-44},{0,-16,-44},{0,-29,-57}},
            // 46
            {{1,-13,-40},{4,-14,-19},{10,-5,-33},{14,3,-51},{0,-17,-42},{0,-16,-42},{0,-29,-57}},
            // 47
            {{1,-13,-41},{5,-5,-19},{10,-5,-34},{14,3,-52},{0,-17,-43},{0,-16,-43},{0,-29,-57}},
            // 48
            {{1,-13,-44},{6,-9,-23},{10,-5,-37},{14,3,-55},{0,-17,-46},{0,-16,-46},{0,-29,-57}},
            // 49
            {{3,-3,-41},{8,-17,-18},{17,-14,-34},{21,-19,-48},{0,-7,-43},{0,-6,-43},{0,-29,-57}},
            // 50
            {{3,-4,-41},{14,-9,-17},{17,-15,-34},{21,-20,-48},{0,-8,-43},{0,-7,-43},{0,-29,-57}},
            // 51
            {{3,-4,-42},{5,-5,-19},{17,-15,-35},{21,-20,-49},{0,-8,-44},{0,-7,-44},{0,-29,-57}},
            // 52
            {{2,-13,-39},{1,-18,-17},{6,-19,-28},{10,-1,-31},{0,-17,-41},{0,-16,-41},{0,-29,-57}},
            // 53
            {{4,-13,-40},{1,-18,-17},{7,-19,-29},{11,5,-17},{1,-17,-42},{1,-16,-42},{0,-29,-57}},
            // 54
            {{2,-10,-40},{1,-18,-17},{11,-18,-29},{15,5,-17},{0,-14,-42},{0,-13,-42},{0,-29,-57}},
            // 55
            {{0,-17,-44},{11,-23,-29},{4,-19,-35},{5,-23,-46},{0,-21,-46},{0,-20,-46},{0,-29,-57}},
            // 56
            {{2,-15,-44},{12,-28,-25},{4,-18,-34},{5,-22,-45},{0,-19,-46},{0,-18,-46},{0,-29,-57}},
            // 57
            {{2,-20,-43},{12,-28,-25},{6,-26,-32},{10,-8,-35},{0,-24,-45},{0,-23,-45},{0,-29,-57}},
            // 58
            {{4,-19,-44},{12,-28,-25},{7,-25,-33},{11,-1,-21},{1,-23,-46},{1,-22,-46},{0,-29,-57}},
            // 59
            {{4,-19,-44},{11,-23,-29},{7,-25,-33},{11,-1,-21},{1,-23,-46},{1,-22,-46},{0,-29,-57}},
            // 60
            {{1,-11,-40},{14,-9,-18},{1,-11,-31},{1,-18,-42},{0,-15,-42},{0,-14,-42},{0,-29,-57}},
            // 61
            {{1,-8,-42},{0,-11,-18},{5,-16,-31},{6,-23,-49},{0,-12,-44},{0,-11,-44},{0,-29,-57}},
        };

        // Slots drawn by the portrait view
        overlayOrder = new int[] {0, 5, 4};
    }

    /**
     * Builds per-instance frame sequences and draw orders. blinkState 2 with rank 0 makes the
     * first initSequences call start a blink at once.
     */
    public Actor() {
        idleFrames = new int[] {0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0};
        walkFrames = new int[] {2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7};
        jumpFrames = new int[] {8, 8, 10, 10, 10, 10};

        // Three frame-index sequences that refer to rows of frameOffsets.
        sequenceTable = new int[][] {
            {0,0,7,7,7,7,7,7,7,3,3,3,3,3,3,3,4,4,4,4,4,4,4,6,6,6,6,6,6,6,1,1,1,1,0,0,0,0,7,7,7,7,7,7,7,3,3,3,3,3,3,3,4,4,4,4,4,4,4,6,6,6,6,6,6,6,1,1,1,1,0,0,0,0},
            {0,0,27,27,27,27,27,27,28,28,28,27,27,27,27,27,27,27,27,27,27,27,27,29,29,29,1,1,1,1,0,0,0,0,1,1,1,1},
            {0,0,14,14,14,13,13,13,39,39,39,41,41,41,39,39,39,41,41,41,39,39,39,41,41,41}
        };

        // Slot numbers as getPart understands them; drawFrames walks these arrays in order.
        drawOrderRight = new int[] {1, 2, 0, 5, 4, 3};
        drawOrderLeft = new int[] {1, 2, 3, 0, 5, 4};

        stepped = false;
        blinkState = 2;
        spawnPhase = 0;
        hpDrainStep = 0;
        shakeTicks = 0;
    }

    /**
     * Handles button presses from the menus that this class builds. showTalkMenu creates buttons
     * with codes 2 and 0, and case 0 creates code-1 buttons carrying each entry's actionId, which
     * arrives here as data.
     */
    public final void onMenuAction(int cmd, int data) {
        switch(cmd) {
            case 2:
                // Sends a talk request for this unit's typeId and hides the panel.
                Network.getInstance().sendTalk(typeId);
                Game.panel.visible = false;
                break;
            case 1:
                // Looks up the entry by the actionId the button carried; an unknown id falls
                // through and does nothing.
                Item3 item = Item3.find((short) data);
                if (item != null) {
                    item.select(typeId);
                    return;
                }
                break;
            case 0:
                ObjectList vec = getItemsFor();
                ObjectList buttons = new ObjectList();

                for (int count = 0; count < vec.size(); count++) {
                    Item3 child = (Item3) vec.elementAt(count);
                    // A finished entry is opened directly.
                    if (child.status == 2) {
                        // Returns at the first finished entry, so no list is shown while any
                        // related entry has status 2.
                        Game.panel.visible = false;
                        Game.panel.focusItem = null;
                        child.select(typeId);
                        return;
                    }
                    // Only kind-0 entries get their progress text appended to the title.
                    Button button = new Button(String.valueOf(child.title) + (child.kind == 0 ? child.progressText() : ""), 1, child.actionId, this);

                    // Entries given by this unit get questMarks frame status + 1 as their icon.
                    if (child.giverId == typeId) {
                        button.setIcon(GameObject.questMarks, 1, child.status + 1, 3);
                    }

                    else if (child.status == 2 && child.receiverId == typeId) {
                        button.setIcon(GameObject.questMarks, 1, 2, 3);
                    }

                    buttons.addElement(button);
                }
                // Show menu
                Game.listMenu.showList(buttons, 2, MessageType.questsLabel);
                return;
            default:
                break;
        }
    }

    /**
     * Empty hook that subclasses may override to draw an extra layer.
     */
    public void drawLayer(ScaledGraphics g) {

    }

    /**
     * Draws the selection cursor above the focused unit.
     */
    public final void drawAt(ScaledGraphics g, int posY) {
        // Draws the cursor only for the focused unit, and only while EffectPlayer.phase is 0.
        if (EffectPlayer.phase == 0 && this == EffectPlayer.focused) {
            int cursorx = 2;
            if (facing == 2)
                cursorx = -2;
            // The cursor frame advances once every 4 ticks and wraps at frameCount. The posY
            // parameter is a vertical offset added to the unit's own posY.
            GameObject.cursorSprite.drawFrame(Game.frameCounter / 4 % GameObject.cursorSprite.frameCount, posX + cursorx, this.posY + posY, 0, 3, g);
        }
    }

    /**
     * The posX parameter is already adjusted by anchorX. The shadow is shifted 2 pixels toward the
     * facing side.
     */
    public final void drawShadow(ScaledGraphics g, int posX) {
        int shadowOffset = 2;
        if (facing == 2) {
            shadowOffset = -2;
        }
        g.drawImage(spriteSheet, posX + shadowOffset, posY, 3);
    }

    /**
     * Paints in a fixed back-to-front order: cursor, companion back and front or the shadow,
     * under-layer projectiles and every projectile base, body, companion overlay, effects, then
     * over-layer projectiles.
     */
    public final void drawUnit(ScaledGraphics g) {
        drawAt(g, 0);
        // Screen y of the feet after subtracting the jump height.
        int posY = this.posY - jumpOffset;

        if (isControlled() && companion != null && companion.ownerId == typeId) {
            companion.drawBehind(g);
            // On the ground, a mounted unit follows the companion's wobble instead of the jump
            // height.
            if (jumpOffset == 0) {
                posY = this.posY - (wobbleOffset / 10);
            }
            companion.drawFront(g);
        } else if (!stunned) {
            drawShadow(g, posX - anchorX);
        }

        if (!stunned) {
            for (int i = 0; i < effectList.size(); i++) {
                effectList.elementAt(i);
            }
            for (int i = 0; i < projectileList.size(); i++) {
                Projectile projectile = (Projectile) projectileList.elementAt(i);
                // Projectiles on layer -1 are drawn before the body so they appear behind it; the
                // others are drawn after the effects, at the end.
                if (projectile.layer == -1) {
                    projectile.draw(g);
                }
                projectile.drawBase(g);
            }
            drawBody(g, posX - anchorX, posY);
        }

        if (isControlled() && companion != null && companion.ownerId == typeId) {
            companion.drawOverlay(g, (byte) 0);
        }

        if (!stunned) {
            for (int i = 0; i < effectList.size(); i++) {
                Effect effect = (Effect) effectList.elementAt(i);
                effect.draw(g, posX - anchorX, posY);
            }
            for (int i = 0; i < projectileList.size(); i++) {
                Projectile projectile = (Projectile) projectileList.elementAt(i);
                if (projectile.layer != -1) {
                    projectile.draw(g);
                }
            }
        }
    }

    /**
     * Paints the name plate, name and status icons.
     */
    public void drawStatusBars(ScaledGraphics x, byte a) {
        // Knocked-back units (state 4) draw their labels 5 pixels lower.
        int ofs = 0;
        if (state == 4)
            ofs = 5;
        // Top of the label stack, 18 pixels above the head plus the jump height.
        int posY = this.posY - jumpOffset - height - 18 + ofs;

        if (faction == 2) {
            // Wide plates are built from 4-pixel end caps and 40-pixel middle tiles, ending with a
            // partial tile. For nameWidth 100: (100-8)/40 gives 2 full tiles, then a 12-pixel one,
            // so 4+80+12+4 = 100.
            if (nameWidth > 51) {
                int xcount = 0;
                int max = (nameWidth - 8) / 40;

                x.drawRegion(GameObject.frameSheet, 0, 2, 4, 13, 0, posX - nameWidth / 2 + 2, posY + 6, 3);
                x.drawRegion(GameObject.frameSheet, 47, 2, 4, 13, 0, posX + nameWidth / 2 - 2, posY + 6, 3);
                do {
                    if (xcount == max) {
                        x.drawRegion(GameObject.frameSheet, 4, 2, (nameWidth - 8) % 40, 13, 0, posX - nameWidth / 2 + 4 + 20 + xcount * 40 - 20 + ((nameWidth - 8) % 40) / 2, posY + 6, 3);
                    } else {
                        x.drawRegion(GameObject.frameSheet, 4, 2, 40, 13, 0, posX - nameWidth / 2 + 4 + 20 + xcount * 40, posY + 6, 3);
                    }
                } while (xcount++ != (nameWidth - 8) / 40);
            } else {
                // Names up to 51 pixels wide share one fixed 51-pixel plate.
                x.drawRegion(GameObject.frameSheet, 0, 2, 51, 13, 0, posX, posY + 6, 3);
            }

            // Icon x: shifted 10 left when a quest marker will show, and moved 20 right after the
            // aura icon. Without an aura it is reset to posX.
            int i = this.posX;
            if (rankLevel > 0) {
                i -= 10;
            }

            if (auraIndex >= 0) {
                GameObject.auraSprites.drawFrame(auraIndex, i, this.posY - height - 30, 0, 3, x);
                i += 20;
            } else {
                i = this.posX;
            }

            // The quest marker is hidden for 2 of every 14 frames, which makes it blink.
            if (rankLevel > 0 && Game.frameCounter % 14 < 12) {
                GameObject.questMarks.drawFrame(rankLevel, i, this.posY - height - 31, 0, 3, x);
            }

        }

        // The name is skipped only while this unit is focused and the phase is not 1.
        if (EffectPlayer.focused == null || EffectPlayer.focused != this || EffectPlayer.phase == 1) {
            GameObject.drawText(x, name, posX, posY, 2, a);
        }

        drawIcons(x);
    }

    private void drawIcons(ScaledGraphics e) {
        // Horizontal spread used when badge and emote are both shown: the badge goes to posX-8 and
        // the emote to posX+8. Either one alone sits at posX.
        int i = 0;

        if (badgeIndex >= 0 && badgeIndex <= 2) {
            if (emoteIndex >= 0) {
                i = 8;
            }
            GameObject.badgeSprites.drawFrame(badgeIndex, posX - i, posY - height - jumpOffset - 25, 0, 3, e);
            i = 8;
        }

        if (emoteIndex >= 0) {
            // Each emote has three animation frames that change every 4 ticks; emoteIndex 2 cycles
            // frames 6, 7 and 8.
            GameObject.emoteSprites.drawFrame(emoteIndex * 3 + Game.frameCounter / 4 % 3, posX + i, posY - height - jumpOffset - 24, 0, 3, e);
        }
    }

    /**
     * Draws the level label above the unit.
     */
    public final void drawLevelLabel(ScaledGraphics s, byte a) {
        // Sits 10 pixels above the name row, which is drawn at height+18.
        GameObject.drawText(s, String.valueOf(MessageType.levelPrefix) + " " + level, posX, posY - jumpOffset - height - 28, 2, a);
    }

    public final void drawIdleFrame(ScaledGraphics g, int x, int y, int facing) {
        // Picks the frame from the global frame counter instead of animFrame, so previews animate
        // without changing unit state; initSequences still advances the blink.
        int frame = idleFrames[Game.frameCounter % idleFrames.length];
        initSequences();

        drawFrames(g, x, y, frame, facing);
    }

    public final void drawFrameAt(ScaledGraphics g, int x, int y, int facing, int frame) {
        initSequences();
        drawFrames(g, x, y, frame, facing);
    }

    /**
     * Per-tick update shared by all units; subclasses that override it may call it for the common
     * steps.
     */
    public void update() {

        if (resetTimer >= 0) {
            resetTimer--;
        }

        // Velocity moves the unit before the bubble is positioned, so the bubble follows the new
        // position in the same tick.
        posX += velX;
        posY += velY;

        updateSpeechBubble(hoverOffset);

        // Counts down; the move to the target happens one tick before stunned is cleared.
        if (teleportTimer > 0) {
            teleportTimer--;
            if (teleportTimer == 1) {
                posX = targetX;
                posY = targetY;
            }

            if (teleportTimer == 0) {
                stunned = false;
            }
        }

        updateEffects();

        initSequences();

        updateProjectiles();

        // Only a controlled unit that owns its companion drives the companion and the wobble.
        if (isControlled() && companion != null && companion.ownerId == typeId) {
            companion.update();
            updateWobble();
            if (state != 2 && state != 4)
                lastFacing = facing;
            if (state != 2) {
                // Passes the wobble in whole pixels; during an attack (state 2) the companion is
                // not told to follow.
                companion.follow(posX, posY, wobbleOffset / 10, (byte) lastFacing);
            }

        }

        // Let the displayed HP catch up with the real value after a short delay
        if (hpDisplay > hp) {
            // Example: hpDisplay 500 and hp 100 give a gap of 400, so the step becomes 40. After
            // 10 ticks of delay, the display drops 40 per tick and reaches 100 in ten ticks. Any
            // overshoot below hp is snapped back by the else branch.
            shakeTicks++;
            if (hpDrainStep <= 0) {
                hpDrainStep = 20;
            }
            if (hpDrainStep < (hpDisplay - hp) / 10) {
                hpDrainStep = (hpDisplay - hp) / 10;
            }
            if (shakeTicks > 10) {
                hpDisplay -= hpDrainStep;
            }
        } else {
            hpDisplay = hp;
            hpDrainStep = 0;
            shakeTicks = 0;
        }

        updateKnockback();

        if (state == 1) {
            // Wraps every 20 walking ticks, and acts only for units other than the session unit.
            if (++idleSoundTimer >= 20) {
                idleSoundTimer = 0;
                if (this != EffectPlayer.session) {
                    MathUtil.nextInt(5);
                }
            }
        }
    }

    /**
     * Moves a companion unit and picks its next wander target or attack.
     */
    public final void updateMovement() {
        // Wander routine for ambient units. It applies velocity, steps toward the target, animates
        // from state, then at random picks a new wander target or an attack.
        posX += velX;
        posY += velY;

        // Recomputes velocity for the next tick; the move just applied used the old one.
        stepTowardTarget();

        animFrame++;

        switch (state) {
            case 0:// nothing to do, idle
                updateIdleAnim();
                break;
            case 1:
                int[] frames = walkFrames;

                if (isControlled() && companion != null)
                    frames = idleFrames;

                // animFrame wraps before indexing, so the frames array must not be empty.
                if (animFrame > frames.length - 1)
                    animFrame = 0;
                if (velX == 0 && velY == 0 && pathPoints == null) {
                    state = 0;
                    animFrame = 0;
                }
                frameIndex = frames[animFrame];
                break;
            case 2: // updating attack frames
                updateAttackAi();
                break;
            default:
                break;
        }
        updateFacing();

        // Catches units that stopped during this tick's step but still show the walking state.
        if (velX == 0 && velY == 0 && state == 1) {
            state = 0;
            animFrame = 0;
        }

        if (companion != null) {
            if (state == 0 && MathUtil.nextInt(20) == 0) {
                // Distance of 40..120 pixels against the facing sign: for example c1 80, posX 200
                // and facingSign -1 give targetX 280.
                int c1 = MathUtil.randomRange(40, 120);
                targetX = posX + (facingSign < 0 ? c1 : -c1);
                targetY = posY + MathUtil.randomSigned(24, 48);
                // With a companion, the vertical target is clamped between Display.height-170 and
                // Display.height-100.
                if (targetY < (Display.height - 170))
                    targetY = Display.height - 170;
                if (targetY > (Display.height - 100))
                    targetY = Display.height - 100;
                state = 1;
            }
        } else {
            if (state == 0 && MathUtil.nextInt(40) == 0) {
                // Without a companion, an idle unit acts on 1 tick in 40. Half of those start
                // skill 0 of its sprite set as an attack; the other half wander within the bottom
                // 70 pixels.
                if (MathUtil.nextInt(2) == 0) {
                    Skill as = new Skill((short) 0, spriteSet);
                    actionController = new AttackOrder(as, this, null, true);
                    stopMove();
                    state = 2;
                } else {
                    int c1 = MathUtil.randomRange(40, 120);
                    targetX = posX + (facingSign < 0 ? c1 : -c1);

                    targetY = posY + MathUtil.randomSigned(24, 48);
                    if (targetY < (Display.height - 70))
                        targetY = Display.height - 70;
                    if (targetY > Display.height)
                        targetY = Display.height;
                    state = 1;
                }
            }
        }
        // Marks the unit offMap once it is 30 pixels past the screen edge it is heading toward.
        if (facingSign < 0 && posX > Display.width + 30) {
            offMap = true;
            return;
        }
        if ((facingSign > 0) & (posX < -30)) {
            offMap = true;
        }
    }

    /**
     * Moves only the knock position. Example: knockVelX 12 becomes 14, 16 … 52 over 20 ticks, for
     * 660 pixels sideways; knockStartY moves -12 per tick, for -240. Then jumpOffset 120 starts
     * the fall through updateJump.
     */
    public final void updateKnockback() {
        if (state == 4 && !knockDone) {
            // A zero knockVelX takes the negative branch and is pushed to the left.
            if (knockVelX > 0) {
                knockVelX += 2;
            } else {
                knockVelX -= 2;
            }
            knockStartX += knockVelX;
            knockStartY += knockVelY;
            spinAngle += 10;
            if ((knockTicks += 1L) >= 20L) {
                knockDone = true;
                jumpOffset = 120;
                knockTicks = 0L;
            }
        }
    }

    /**
     * Bobs the mounted unit. The direction flips at random 1 tick in 40, turns down when the
     * offset rises above 0, and turns up below -50. Each turn at the bottom spawns a particle.
     */
    public void updateWobble() {
        if (MathUtil.nextInt(40) == 0) {
            if (MathUtil.nextInt(2) == 0)
                wobbleSpeed = 4;
            else
                wobbleSpeed = -4;
        }
        if ((wobbleOffset > 0) && (wobbleSpeed > 0))
            wobbleSpeed = -4;
        else if ((wobbleOffset < -50) && (wobbleSpeed < 0)) {
            wobbleSpeed = 4;

            if (state == 1) {
                companion.spawnParticle(posX, posY, 0, (byte) (facing == 0 ? 2 : 0));
            } else {
                companion.spawnParticle(posX, posY, 1, (byte) 0);
            }
        }

        wobbleOffset += wobbleSpeed;

        // While walking, particles of several kinds are emitted every 8 and 6 frames and at
        // random; idle units emit one 1 tick in 20.
        if (state == 1) {
            if (Game.frameCounter % 8 == 0) {
                companion.spawnParticle(posX, posY, -1, (byte) facing);
            }

            if (MathUtil.nextInt(8) == 0) {
                companion.spawnParticle(posX, posY, 0, (byte) (facing == 0 ? 2 : 0));
            }

            if (Game.frameCounter % 6 == 0) {
                companion.spawnParticle(posX, posY, 2, (byte) facing);
            }
        } else if (MathUtil.nextInt(20) == 0)
            companion.spawnParticle(posX, posY, 1, (byte) 0);
        // Any vertical movement also nudges the companion.
        if (velY != 0)
            companion.nudge();
    }

    public final void updateProjectiles() {
        // Ticks each projectile and removes it once it reports expired.
        for (int count = 0; count < projectileList.size(); count++) {
            Projectile child = (Projectile) projectileList.elementAt(count);
            child.update();
            if (child.expired) {
                projectileList.removeElement(child);
            }
        }
    }

    public final void updateEffects() {
        for (int i = 0; i < effectList.size(); i++) {
            Effect child = (Effect) effectList.elementAt(i);
            child.update();
            if (child.finished) {
                effectList.removeElement(child);
                // Steps back after removal so the element that shifted into slot i is not skipped.
                i--;
            }
        }
    }

    public final void updateSpeechBubble(int lift) {
        // Pending text is shown before positioning, so it appears in the same tick it was queued.
        if (pendingSpeech != null) {
            setSpeech(pendingSpeech, true);
            pendingSpeech = null;
        }
        if (speechBubble != null) {
            speechBubble.setPosition(posX, posY - height - lift);
            // The bubble is also dropped when a faction-1 unit is knocked back.
            if (speechBubble.isExpired() || faction == 1 && state == 4) {
                speechBubble = null;
            }
        }
    }

    /**
     * Gravity of 2 per tick with a bounce. Example: jumpOffset 5 and fallVelocity -8 land at -5,
     * are reflected to 5 with velocity 0, then fall to 3, then to -1, which is reflected to 1 and
     * snaps to 0.
     */
    public final void updateJump() {
        if (jumpOffset > 0) {
            fallVelocity -= 2;
            jumpOffset += fallVelocity;
        }
        if (jumpOffset < 0) {
            jumpOffset = -jumpOffset;
            fallVelocity = 0;
        }
        if (jumpOffset < 3)
            jumpOffset = 0;
    }

    /**
     * Applies and halves the sideways push while it keeps the unit on the map.
     */
    public final void updatePull() {
        // Applies only to non-free units, and only while the pushed x stays strictly inside
        // 0..pixelWidth; otherwise the push is kept but nothing moves.
        if (!isFree() && pullVelX != 0 && posX + pullVelX > 0 && posX + pullVelX < Game.loader.pixelWidth) {
            posX += pullVelX;
            pullVelX /= 2;
            // Once the push dies out, the target is reset so the unit does not walk back to where
            // it was pushed from.
            if (pullVelX == 0) {
                targetX = posX;
                targetY = posY;
            }
        }
    }

    /**
     * Repeated single steps flip whether horizontal or vertical movement goes first.
     */
    public final void moveVertical0(int direction) {
        if (movementLock != 0) {
            return;
        }

        // A step of ±1 while toggleCount is below 12 stops the unit and flips the axis order. At
        // 10 toggles the count jumps to 25, and from there 14 calls are needed to bring it down to
        // 11. Any other direction only decrements the count.
        if (direction != 1 && direction != -1 || this.toggleCount >= 12) {
            if (this.toggleCount > 0) {
                --this.toggleCount;
            }
        } else {
            this.velX = 0;
            this.velY = 0;
            this.facingRight = !this.facingRight;
            ++this.toggleCount;
            if (this.toggleCount >= 10) {
                this.toggleCount = 25;
            }
        }

    }

    /**
     * The margins are asymmetric vertically: for yoffset 40, a point may be 20 pixels above the
     * view or 60 below it.
     */
    public static boolean isInView(int x, int y, int xoffset, int yoffset) {
        if (x >= BaseScene.current.x - xoffset && x <= BaseScene.current.x + (Display.width + xoffset)
            && y >= BaseScene.current.y - yoffset / 2 && y <= BaseScene.current.y + (Display.height + yoffset * 3 / 2)) {
            return true;
        }
        return false;
    }

    /**
     * Same test as isInView, using the unit's halfWidth and height as margins, with the full
     * height above the view.
     */
    public static boolean isOnScreen(Actor op) {
        if (op.posX >= BaseScene.current.x - op.halfWidth && op.posX <= BaseScene.current.x + (Display.width + op.halfWidth)
            && op.posY >= BaseScene.current.y - op.height && op.posY <= BaseScene.current.y + (Display.height + op.height * 3 / 2)) {
            return true;
        }
        return false;
    }

    public static int distanceBetween(int x1, int y1, int x2, int y2) {
        return hypot(x1 - x2, y1 - y2);
    }

    /**
     * a*a+b*b is computed in int, so it holds only while the sum stays below 2^31, e.g. both
     * components under 32768.
     */
    public static int hypot(int a, int b) {
        return MathUtil.sqrt(a * a + b * b);
    }

    /*
     * Returns the unit with the given id and faction, or null if it has left the map.
     */
    public static Actor findUnit(int typeId, byte faction) {
        // Scans from the newest entity backward and casts every entry to Actor. The first match on
        // faction and typeId decides the result, and an off-map match yields null.
        for (int count = EffectPlayer.entities.size() - 1; count >= 0; count--) {
            if (count == EffectPlayer.entities.size())
                continue;
            Actor a = (Actor) EffectPlayer.entities.elementAt(count);
            if (a != null && a.faction == faction) {
                if (a.typeId == typeId) {
                    if (a.offMap) {
                        return null;
                    }
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * The flag argument is not read. An existing bubble is reused, and the next updateSpeechBubble
     * moves it by hoverOffset.
     */
    public final void setSpeech(String text, boolean flag) {
        if (speechBubble == null) {
            speechBubble = new Bubble();
        }

        speechBubble.setText(text, true);
        speechBubble.setPosition(posX, posY - height - 30);
    }

    /**
     * Horizontal first, then vertical, using a strict > moveSpeed test. Within moveSpeed on both
     * axes the unit stops without snapping: with moveSpeed 4, posX 100 and targetX 103, velX
     * becomes 0 and the unit stays 3 pixels short.
     */
    public final void moveHorizontalToward() {

        if (MathUtil.abs(posX - targetX) > moveSpeed) {
            velY = 0;
            state = 1;

            if (MathUtil.abs(posX - targetX) > moveSpeed) {
                if (posX > targetX) {
                    velX = -moveSpeed;
                    moveDirection = 0;
                } else {
                    velX = moveSpeed;
                    moveDirection = 2;
                }
            } else {
                velX = targetX - posX;
            }
        } else if (MathUtil.abs(posY - targetY) > moveSpeed) {
            velX = 0;
            state = 1;

            if (MathUtil.abs(posY - targetY) > moveSpeed) {
                if (posY > targetY) {
                    if (isControlled()) {
                        velY = -runSpeed;
                    } else {
                        velY = -moveSpeed;
                    }
                    moveDirection = 1;

                } else {
                    // Downward steps use runSpeed under the same conditions that make
                    // isControlled() true.
                    if (Config.pathMode != 4 && movementLock == 0 && Game.activeScreen != Game.hudState) {
                        velY = moveSpeed;
                    } else {
                        velY = runSpeed;
                    }

                    moveDirection = 3;
                }
            } else {
                velY = targetY - posY;
            }
        } else {
            velX = 0;
            velY = 0;
        }
    }

    /**
     * Free means off the map, or a faction-0 unit that is not pinned.
     */
    public final boolean isFree() {
        if (!offMap && (faction != 0 || pinned))
            return false;
        return true;
    }

    public final void drawNameTag(ScaledGraphics x) {
        byte color = nameColor;
        int yarr = 0;
        if (state == 4)
            yarr = 5;
        // A party member with the same name gets colour 4; a faction-0 unit whose typeId is in
        // activeSkillIds then overrides it with 6.
        if (Inventory.partyMembers.size() > 0) {
            for (int i = 0; i < Inventory.partyMembers.size(); i++) {
                Member m = (Member) Inventory.partyMembers.elementAt(i);
                if (m.name.compareTo(name) == 0) {
                    color = 4;
                    break;
                }
            }
        }

        if (Inventory.activeSkillIds.length > 0) {
            for (int i = 0; i < Inventory.activeSkillIds.length; i++) {
                if (typeId == Inventory.activeSkillIds[i]) {
                    if (faction == 0) {
                        color = 6;
                    }
                }
            }
        }

        GameObject.drawTextColored(x, name, posX, posY - jumpOffset - height - 18 + yarr, 2, color, 7);
    }

    /**
     * Draws the HP bar above the unit; larger HP pools get a tinted frame and tick marks.
     */
    public final void drawHpBar(ScaledGraphics x) {

        // px is the bar's y and yarr its left x; the names of the two locals are swapped.
        int px = posY - jumpOffset - height - 4;
        int yarr = posX - 20;

        // Pools up to 1000 get a plain 30-pixel bar centred on the unit.
        if (maxHp <= 1000) {
            int bo = posX - 15;

            BarDrawer.drawBar(x, (byte) 102, hp, maxHp, bo, px, 0, 3, 30, -1, false, 0, false);
            return;
        }

        int adjusttodivide;
        int sub;

        if (maxHp <= 5000) {
            // Tick spacing in tenths of a pixel. With maxHp 2000, sub is 200, so one tick falls 20
            // pixels in, which marks 1000 HP on a 40-pixel bar; in general there is one tick per
            // 1000 HP.
            sub = 4000 / (maxHp / 100);
            x.setColor(0);
            x.fillRect(yarr - 1, px - 1, 41, 4);
            BarDrawer.drawBar(x, (byte) 102, hp, maxHp, yarr, px, 0, 3, 40, -1, false, 0, false);
        } else if (hp <= 5000) {
            x.setColor(0);
            x.fillRect(yarr - 1, px - 1, 41, 4);
            BarDrawer.drawBar(x, (byte) 102, hp, 5000, yarr, px, 0, 3, 40, -1, false, 0, false);
            x.setColor(-2046523);
            int tick = 80;
            while (tick < 400) {
                x.fillRect(yarr + tick / 10 - 1, px, 0, 2);
                tick += 80;
            }
            return;
        } else if (hp <= 30000) {
            // Shows HP above 5000 against maxHp-5000, clamped to 5000..25000, with ticks every
            // 5000 HP. Example: 25000 gives 50 segments, sub 80, and ticks 8 pixels apart.
            adjusttodivide = maxHp - 5000;
            if (adjusttodivide > 25000)
                adjusttodivide = 25000;
            if (adjusttodivide < 5000)
                adjusttodivide = 5000;

            int segments = adjusttodivide / 500;
            if (segments <= 0)
                segments = 1;
            sub = 4000 / segments;
            x.setColor(-1974493);
            x.fillRect(yarr - 1, px - 1, 41, 4);
            BarDrawer.drawBar(x, (byte) 99, hp - 5000, adjusttodivide, yarr, px, 0, 3, 40, -1, false, 0, false);
        } else if (hp <= 285000) {
            // Shows HP above 35000 against maxHp-35000, clamped to 50000..250000, with ticks every
            // 50000 HP.
            adjusttodivide = maxHp - 35000;
            if (adjusttodivide > 250000)
                adjusttodivide = 250000;
            if (adjusttodivide < 50000)
                adjusttodivide = 50000;
            int segments = adjusttodivide / 5000;
            if (segments <= 0)
                segments = 1;
            sub = 4000 / segments;
            x.setColor(-3796271);
            x.fillRect(yarr - 1, px - 1, 41, 4);
            BarDrawer.drawBar(x, (byte) 100, hp - 35000, adjusttodivide, yarr, px, 0, 3, 40, -1, false, 0, false);
        } else {
            // Above 285000 HP the bar is drawn full in its own style.
            x.setColor(-593139);
            x.fillRect(yarr - 1, px - 1, 41, 4);
            BarDrawer.drawBar(x, (byte) 101, 100, 100, yarr, px, 0, 3, 40, -1, false, 0, false);
            return;
        }
        x.setColor(-2046523);

        int tick = sub;
        while (tick < 400) {
            x.fillRect(yarr + tick / 10 - 1, px, 0, 2);
            tick += sub;
        }
    }

    /**
     * Makes the current spot both the walk target and the home that updateTargetMove returns to,
     * and stops the unit.
     */
    public final void saveHome() {
        targetX = posX;
        targetY = posY;
        homeX = posX;
        homeY = posY;
        velX = 0;
        velY = 0;
    }

    /**
     * Clears any stun, enters state 4 and starts the knockback from the current position, pushing
     * away from the attacker. An attacker at or to the right of the unit sends it left with a
     * spark 10 pixels left; a null attacker sends it right.
     */
    public void onHit(Actor attacker) {
        resetMove();
        if (stunned) {
            stunned = false;
        }
        if (state != 4)
            state = 4;
        knockDone = false;
        knockTicks = 0L;
        knockStartX = posX;
        knockStartY = posY;
        knockVelY = -12;
        spinAngle = 0;
        if (attacker != null && attacker.posX >= posX) {
            knockVelX = -12;
            EffectPlayer.spawnSpark((short) 82, 0, (posX - 10), posY, (byte) 0, this);
            return;
        }
        knockVelX = 12;
        EffectPlayer.spawnSpark((short) 82, 0, (posX + 10), posY, (byte) 2, this);
    }

    public void resetMove() {
        animFrame = 0;
        velY = 0;
        velX = 0;
        targetX = posX;
        targetY = posY;
        // States 2, 3 and 4 are kept so an attack or knockback is not cut short.
        if (state != 2 && state != 4 && state != 3)
            state = 0;
    }

    /**
     * Like resetMove, but leaves state and animFrame as they are.
     */
    public final void stopMove() {
        velY = 0;
        velX = 0;
        targetX = posX;
        targetY = posY;
    }

    /**
     * Moves one axis at a time toward the target; the order depends on the toggle flag.
     */
    public final void stepTowardTarget() {
        // Uses >= moveSpeed, so a distance of exactly moveSpeed is still stepped. A smaller
        // remainder is left unwalked: with moveSpeed 4, a target 3 pixels away stops the unit.
        if (facingRight) {
            if (MathUtil.abs(posX - targetX) >= moveSpeed) {
                moveHorizontally();
                return;
            }
            if (MathUtil.abs(posY - targetY) >= moveSpeed) {
                moveVertically();
                return;
            }
            velX = 0;
            velY = 0;
            return;
        }
        if (MathUtil.abs(posY - targetY) >= moveSpeed) {
            moveVertically();
            return;
        }
        if (MathUtil.abs(posX - targetX) >= moveSpeed) {
            moveHorizontally();
            return;
        }
        velX = 0;
        velY = 0;
    }

    /**
     * Sets state 1 and a full horizontal step toward targetX, with moveDirection 0 for left and 2
     * for right.
     */
    private void moveHorizontally() {
        velY = 0;
        state = 1;
        if (MathUtil.abs(posX - targetX) >= moveSpeed) {
            if (posX >= targetX) {
                velX = -moveSpeed;
                moveDirection = 0;
                return;
            }
            velX = moveSpeed;
            moveDirection = 2;
            return;
        }
        velX = targetX - posX;
    }

    /**
     * Sets state 1 and a vertical step, using runSpeed in both directions while controlled, with
     * moveDirection 1 for up and 3 for down.
     */
    private void moveVertically() {
        velX = 0;
        state = 1;
        if (MathUtil.abs(posY - targetY) >= moveSpeed) {
            if (posY > targetY) {
                if (isControlled()) {
                    velY = -runSpeed;
                } else {
                    velY = -moveSpeed;
                }
                moveDirection = 1;
                return;
            }
            if (isControlled()) {
                velY = runSpeed;
            } else {
                velY = moveSpeed;
            }
            moveDirection = 3;
            return;
        }
        velY = targetY - posY;
    }

    /**
     * Direction codes match the stepping helpers: 0 left, 1 up, 2 right, 3 down. Other values
     * leave the velocity unchanged.
     */
    public final void moveInDirection(int speed) {
        switch (moveDirection) {
            case 0:
                velY = 0;
                velX = -speed;
                return;
            case 1:
                velY = -speed;
                velX = 0;
                return;
            case 2:
                velY = 0;
                velX = speed;
                break;
            case 3:
                velY = speed;
                velX = 0;
                return;
            default:
                break;
        }
    }

    /**
     * Empty hooks that subclasses may override.
     */
    public void onSkillEnd(Skill skill, ObjectList sl) {
    }

    public void onSkillStart(Skill skill, ObjectList sl) {
    }

    /**
     * Starts the unit idle at full HP with the home return turned off. The session unit also
     * reports its position, cast to short.
     */
    public void onEnterMap() {
        state = 0;
        resetTimer = -1;
        hpSaved = hpBase;
        hp = maxHp;
        EffectPlayer.spawnUnitSpark((short) 83, 0, 0, 0, typeId, faction, (byte) moveDirection, this);
        if (this == EffectPlayer.session) {
            Network.getInstance().sendTwoShorts((short) posX, (short) posY);
        }
    }

    /**
     * Draws the info panel of the selected unit with its name, level and HP bar.
     */
    public void drawTargetInfo(ScaledGraphics g, int x, int y) {
        // Layout of the panel for the selected unit. In detailed-name mode, non-faction-2 units
        // get "name (level)" on one line and the bar moves down 13 pixels.
        int shift = 0;
        int barStyle = 3;
        GameObject.drawPanel(g, Display.width - nameBoxWidth - 4, 3, nameBoxWidth, 36);
        if (Game.detailedNames && faction != 2) {
            GameObject.drawTextPlain(g, String.valueOf(this.name) + " (" + level + ")", x + 48, 4, 1);
            y += 13;
        } else {
            String name = this.name;
            // Units whose getUnitKind() is 99 show the hidden-name text instead.
            if (getUnitKind() == 99) {
                name = MessageType.hiddenName;
            }
            if (faction != 2) {
                int color = 0;
                int levelGap;
                // Faction-1 units above the session level are tinted by the gap: 1-2 gives colour
                // 5, 3-4 gives 3, 5 or more gives 6. For example, level 12 against 9 is a gap of 3
                // and gives colour 3.
                if (faction == 1 && (levelGap = level - EffectPlayer.session.level) > 0) {
                    if (levelGap <= 2) {
                        color = 5;
                    } else if (levelGap <= 4) {
                        color = 3;
                    } else {
                        color = 6;
                    }
                }
                barStyle = 2;
                GameObject.drawText(g, name, Display.width - nameBoxWidth / 2 - 3, 5, 2, (byte) color);
                y = 4 + Game.fontHeight;
                GameObject.drawTextPlain(g, String.valueOf(MessageType.levelPrefix) + level, x - 7, y - 3, 2);
            } else {
                // Faction-2 units show no level, and their bar moves 14 pixels left.
                shift = 14;
                GameObject.drawTextPlain(g, name, x + 17, 5, 2);
                y = 4 + Game.fontHeight;
            }
        }
        g.setColor(-3426402);
        g.drawRect(x + 8 - shift - 2, y - 1, 46, 8);
        // hpDisplay is passed along with hp so the bar can show the lagging drain.
        BarDrawer.drawBar(g, (byte) 102, hp, maxHp, x + 8 - shift - 1, y, 10, 6, 44, barStyle, false, hpDisplay, false);
    }

    /**
     * Draws the current frameIndex with the unit's facing.
     */
    public final void drawBody(ScaledGraphics g, int x, int y) {
        drawFrames(g, x, y, frameIndex, facing);
    }

    /**
     * Draws every body part of the given frame; facing 2 draws mirrored.
     */
    public final void drawFrames(ScaledGraphics g, int x, int y, int frame, int facing) {
        // Facing 2 draws mirrored: dx and each part's offsetX are negated and ImageDrawer gets
        // flags 2 and 24. Any other facing draws unmirrored. Empty slots are skipped.
        int mirrored = facing == 2 ? 2 : 0;
        if (mirrored == 0) {
            for (int i = 0; i < drawOrderRight.length; i++) {
                int slot = drawOrderRight[i];
                BodyPart part = getPart(slot);
                if (part != null) {
                    int[] offset = frameOffsets[frame][slot];
                    ImageDrawer.draw(g, part.frames[offset[0]].image, x + offset[1] + part.frames[offset[0]].offsetX,
                            y + offset[2] + part.frames[offset[0]].offsetY, 0, 0);
                    // Eye-blink overlay on the head part
                    if (slot == 0 && bodyPartIndex == 0 && blinkState < 2) {
                        g.drawRegion(GameObject.blinkImage, 0, blinkState * 5, 5, 5, 0, x + offset[1] + part.frames[offset[0]].offsetX + 3,
                                y + offset[2] + part.frames[offset[0]].offsetY + 6, 0);
                    }
                }
            }
            return;
        }
        for (int i = 0; i < drawOrderLeft.length; i++) {
            int slot = drawOrderLeft[i];
            BodyPart part = getPart(slot);
            if (part != null) {
                int[] offset = frameOffsets[frame][slot];
                ImageDrawer.draw(g, part.frames[offset[0]].image, x - offset[1] - part.frames[offset[0]].offsetX,
                        y + offset[2] + part.frames[offset[0]].offsetY, 2, 24);
                // The blink overlay is placed 8 pixels left of the mirrored head instead of 3
                // pixels right.
                if (slot == 0 && bodyPartIndex == 0 && blinkState < 2) {
                    g.drawRegion(GameObject.blinkImage, 0, blinkState * 5, 5, 5, 2, x - offset[1] - part.frames[offset[0]].offsetX - 8,
                            y + offset[2] + part.frames[offset[0]].offsetY + 6, 0);
                }
            }
        }
    }

    /**
     * Returns null when no parts are loaded, when the slot is empty, or when the part is switched
     * off by cloakVisible, weaponVisible or hidden.
     */
    private BodyPart getPart(int slot) {
        if (PartLibrary.parts == null) {
            return null;
        }
        BodyPart part = null;
        switch (slot) {
            case 0:
                if (bodyPartIndex >= 0) {
                    part = PartLibrary.parts[bodyPartIndex];
                }
                break;
            case 1:
                if (backPartIndex >= 0 && cloakVisible) {
                    part = PartLibrary.parts[backPartIndex];
                }
                break;
            case 2:
                if (headPartIndex >= 0) {
                    part = PartLibrary.parts[headPartIndex];
                }
                break;
            case 3:
                if (weaponPartIndex >= 0 && weaponVisible) {
                    part = PartLibrary.parts[weaponPartIndex];
                }
                break;
            case 4:
                if (facePartIndex >= 0 && hidden == 0) {
                    part = PartLibrary.parts[facePartIndex];
                }
                break;
            case 5:
                if (shieldPartIndex >= 0) {
                    part = PartLibrary.parts[shieldPartIndex];
                }
                break;
            default:
                break;
        }
        return part;
    }

    /**
     * Draws a single part using the frame-0 entry of slot 5 from frameOffsets.
     */
    public static void drawPartPreview(ScaledGraphics g, int partIndex, int frame, int x, int y, int facing) {
        BodyPart part = null;
        if (partIndex >= 0) {
            part = PartLibrary.parts[partIndex];
        }
        if (part != null) {
            int offsetY = frameOffsets[0][5][1];
            ImageDrawer.draw(g, part.frames[frameOffsets[0][5][0]].image, x + frameOffsets[0][5][1] + part.frames[frameOffsets[0][5][0]].offsetX,
                    y + offsetY + part.frames[frameOffsets[0][5][0]].offsetY, 0, 0);
        }
    }

    /**
     * Passes y+38 as the feet line for the portrait.
     */
    public void drawAllParts(ScaledGraphics g, int x, int y, int facing) {
        drawPortrait(g, bodyPartIndex, shieldPartIndex, facePartIndex, x, y + 38, facing);
    }

    /**
     * Draws body, shield and face at their frame-0 offsets. Facing 0 draws normally; any other
     * value draws mirrored, as drawFrames does.
     */
    public static void drawPortrait(ScaledGraphics g, short bodyPart, short shieldPart, short facePart, int x, int y, int facing) {
        for (int i = 0; i < 3; i++) {
            int slot = overlayOrder[i];
            BodyPart part = null;
            if (i == 0 && bodyPart >= 0) {
                part = PartLibrary.parts[bodyPart];
            } else if (i == 1 && shieldPart >= 0) {
                part = PartLibrary.parts[shieldPart];
            } else if (i == 2 && facePart >= 0) {
                part = PartLibrary.parts[facePart];
            }
            if (part != null) {
                int[] offset = frameOffsets[0][slot];
                if (facing == 0) {
                    ImageDrawer.draw(g, part.frames[offset[0]].image, x + offset[1] + part.frames[offset[0]].offsetX,
                            y + offset[2] + part.frames[offset[0]].offsetY, facing, 0);
                } else {
                    ImageDrawer.draw(g, part.frames[offset[0]].image, x - offset[1] - part.frames[offset[0]].offsetX,
                            y + offset[2] + part.frames[offset[0]].offsetY, facing, 24);
                }
            }
        }
    }

    public void onDeath() {

    }

    /**
     * The talk button is always listed; the quests button only when some entry is given or
     * received by this unit. Both report back to onMenuAction.
     */
    public final void showTalkMenu() {
        ObjectList options = new ObjectList();
        options.addElement(new Button(actionLabel, 2, this));
        if (getItemsFor().size() > 0) {
            options.addElement(new Button(MessageType.questsLabel, 0, this));
        }
        Game.listMenu.showMenu(options, menuTitle, typeId, faction, false, 0, false);
    }

    /**
     * Opens the fixed six-entry command list.
     */
    public static void showCommandMenu() {
        ObjectList commands = new ObjectList();
        commands.addElement(Game.playerCommands.chatCommand);
        commands.addElement(Game.playerCommands.tradeCommand);
        commands.addElement(Game.playerCommands.partyCommand);
        commands.addElement(Game.playerCommands.friendCommand);
        commands.addElement(Game.playerCommands.infoCommand);
        commands.addElement(Game.playerCommands.blockCommand);
        Game.listMenu.showList(commands, 2, MessageType.commandsTitle);
    }

    /**
     * Collects entries of Inventory.skillList that this unit gives or receives, keeping their list
     * order.
     */
    private ObjectList getItemsFor() {
        ObjectList items = new ObjectList();
        for (int i = 0; i < Inventory.skillList.size(); i++) {
            Item3 item = (Item3) Inventory.skillList.elementAt(i);
            if (item.giverId == typeId || item.receiverId == typeId) {
                items.addElement(item);
            }
        }
        return items;
    }

    public Button getDefaultButton() {
        return null;
    }

    /**
     * Reads indices 0, 1, 3 and 5, so the array needs at least six entries; body and shield are
     * left unchanged.
     */
    public final void setEquipment(short[] ss) {
        weaponPartIndex = ss[0];
        facePartIndex = ss[1];
        headPartIndex = ss[3];
        backPartIndex = ss[5];
    }

    public void onRespawn() {

    }

    public void onValue(int data) {

    }

    public void onStatusChange(byte newStatus) {
    }

    public final void setSpeed(int moveSpeed, int runSpeed) {
        this.moveSpeed = moveSpeed;
        this.runSpeed = runSpeed;
    }

    /**
     * Control 2 snaps a unit within 100 pixels of a map edge onto that edge and targets its old x,
     * so it walks back in. Control 1 stuns it for 6 ticks with a spark.
     */
    public final void onAction(byte control) {
        if (control == 2) {
            if (posX < 100) {
                targetX = posX;
                posX = 0;
                return;
            } else if (posX > (Game.loader.pixelWidth - 100)) {
                targetX = posX;
                posX = Game.loader.pixelWidth;
                return;
            }
        } else if (control == 1) {
            stunned = true;
            deathTicks = 6;
            EffectPlayer.spawnUnitSpark((short) 32, 0, posX, posY, this.typeId, this.faction, (byte) facing, null);
            return;
        } else if (control == 3) {
            int dura = 0;
            int row = -1;
            // Control 3 looks for the Config.shortGrid row whose first column matches the loaded
            // map's typeId; without one nothing happens.
            for (int i = 0; i < Config.shortGrid.length; i++) {
                if (Config.shortGrid[i][0] == Game.loader.typeId) {
                    dura = Config.shortGrid[i][3];
                    row = i;
                    break;
                }
            }
            if (row == -1) {
                return;
            }

            if (EffectPlayer.particles.size() > 0) {
                // With pets active, the duration chains after the newest pet. Example: 8 pets give
                // mult 20, so expireTime 1000 with column 5 equal to 3 gives 1060.
                int mult = 40;
                if (EffectPlayer.particles.size() > 6) {
                    mult = 20;
                }
                if (EffectPlayer.particles.size() > 10) {
                    mult = 5;
                }

                // Chain onto the latest pet's time
                if (EffectPlayer.particles.size() > 0) {
                    Pet latest = (Pet) EffectPlayer.particles.elementAt(EffectPlayer.particles.size() - 1);
                    if (row != -1) {
                        dura = latest.expireTime + Config.shortGrid[row][5] * mult;
                    }
                }
            }
            addEffectOnFrame((byte) Config.shortGrid[row][2], dura, Config.shortGrid[row][4]);
            return;
        }
    }

    public final void updateBlink() {
        // Main per-tick animation step. It maps state to frameIndex, then for every state but 2
        // runs jump physics, restores weapon and cloak visibility and counts the stun down.
        animFrame++;
        if (state != 0 && state != 4) {
            stepped = false;
        }
        switch (state) {
            case 0:  // Not moving
                updateIdleAnim();
                break;
            case 1:
                int[] frames = walkFrames;
                // If controlled, use idle anim.
                if (isControlled() && companion != null)
                    frames = idleFrames;
                else {
                    // Every third frame a walking unit on tiles where walkableAt returns 0 leaves
                    // a footprint.
                    if (Game.frameCounter % 3 == 0) {
                        if (Game.loader.walkableAt(posX, posY) == 0) {
                            EffectPlayer.spawnFootprint((byte) 0, posX, posY, facing, soundFrame++);
                        }
                        if (soundFrame > 100)
                            soundFrame = 0;
                    }
                }

                if (animFrame > frames.length - 1)
                    animFrame = 0;
                if ((velX == 0 && velY == 0) && (pathPoints == null)) {
                    state = 0;
                    animFrame = 0;
                }
                frameIndex = frames[animFrame];
                break;
            case 2: // updating attack frames
                updateAttackAi();
                break;
            case 3:
                finishState();
                break;
            case 4:
                // Knockback returns early, which skips the facing update and the stun countdown.
                frameIndex = 38;
                updateJump();
                return;
            case 5:
                frameIndex = 60;
                break;
            default:
                break;
        }
        updateFacing();
        if (state != 2) {
            updateJump();

            if (!weaponVisible) {
                weaponVisible = true;
            }
            if (!cloakVisible) {
                cloakVisible = true;
            }
            if (stunned) {
                if (deathTicks > 0) {
                    deathTicks--;
                    return;
                } else {
                    stunned = false;
                }
            }
        }
    }

    /**
     * Wraps animFrame into the idle sequence before indexing it.
     */
    public void updateIdleAnim() {
        if (animFrame > idleFrames.length - 1)
            animFrame = 0;
        frameIndex = idleFrames[animFrame];
    }

    /**
     * Advances the frame counter against the animation table and ends finished actions.
     */
    public final void updateAnimation() {
        animFrame++;
        if (animFrames == null)
            return;

        // A controlled walking unit uses the idle row, and directions above 2 use column 2.
        int animState = state;
        if (isControlled() && companion != null && state == 1) {
            animState = 0;
        }

        if (animFrame > animFrames[animState][(moveDirection > 2 ? 2 : moveDirection)].length - 1) {
            animFrame = 0;
            // At the end of a cycle, states 2 and 3 return to idle and stop.
            if (state == 3 || state == 2) {
                state = 0;
                velX = 0;
                velY = 0;
            }
        }
        if (state == 1) {
            if (velX == 0 && velY == 0) {
                state = 0;
                animFrame = 0;
            }
        }
        if (pauseTicks > 0)
            pauseTicks--;
    }

    public void updateAttackAi() {
        if (actionController != null) {
            // -1 from the controller ends the attack and resets movement.
            int next = actionController.nextFrame();
            if (next == -1) {
                actionController = null;
                state = 0;
                resetMove();
                return;
            } else {
                frameIndex = next;
            }
        }
    }

    /**
     * Turns the unit toward the direction it is moving.
     */
    public final void updateFacing() {
        // Moving up or right turns toward targetX; moving left or right then forces the matching
        // facing. Moving down keeps the current facing.
        if (moveDirection == 1 || moveDirection == 2) {
            if (targetX > posX)
                facing = 2;
            else if (targetX < posX)
                facing = 0;
        }
        if (moveDirection == 0 && facing == 2)
            facing = 0;
        else if (moveDirection == 2 && facing == 0)
            facing = 2;
    }

    /**
     * Default end of state 3; subclasses may override it.
     */
    public void finishState() {
        state = 0;
    }

    /**
     * Updates the quest marker shown above the unit.
     */
    public final void updateRank() {
        // Priority is 3 first, ending the scan; then 1 (a not-yet-taken entry given here); then 2.
        // Receiving alone gives 2 only if nothing else is set yet.
        rankLevel = 0;
        for (int i = 0; i < Inventory.skillList.size(); i++) {
            Item3 itema = (Item3) Inventory.skillList.elementAt(i);
            if (itema.giverId == typeId) {
                if (rankLevel == 0) {
                    if (itema.status == 0)
                        rankLevel = 1;
                    if (itema.status == 1)
                        rankLevel = 2;
                    if (itema.status == 2)
                        rankLevel = 3;
                } else {
                    if (rankLevel == 1) {
                        if (itema.status == 2)
                            rankLevel = 3;
                    } else if (rankLevel == 2) {
                        if (itema.status == 0)
                            rankLevel = 1;
                        if (itema.status == 2)
                            rankLevel = 3;
                    }
                }
            } else {
                if (itema.receiverId == typeId && rankLevel == 0)
                    rankLevel = 2;
            }
            if (rankLevel == 3) {
                return;
            }
        }
    }

    /**
     * Advances the eye-blink cycle.
     */
    private void initSequences() {

        // A paused session unit holds blinkState 1.
        if (this == EffectPlayer.session && Inventory.isPaused) {
            blinkState = 1;
            return;
        }
        // After waiting rank ticks, a blink runs for 8 ticks: 1 tick of row 0, 4 of row 1, 2 of
        // row 0. Then a new wait of 20..70 ticks is drawn on mapKind 4, or 50..100 elsewhere.
        if (blinkState >= 2) {
            xCount++;
            if (xCount >= rank) {
                xCount = 0;
                blinkState = 0;
            }
        } else {
            xCount++;
            if (xCount > 1 && xCount < 6) {
                blinkState = 1;
            } else {
                blinkState = 0;
            }
            if (xCount >= 8) {
                xCount = 0;
                blinkState = 2;
                if (mapKind == 4) {
                    rank = MathUtil.randomRange(20, 70);
                } else {
                    rank = MathUtil.randomRange(50, 100);
                }
            }
        }
    }

    public final void addEffect(Effect child) {
        // For the session unit, an effect of a type it already has refreshes the existing one,
        // which takes the new handle after releasing its own, and no second copy is added.
        for (int i = 0; i < effectList.size(); i++) {
            Effect old = (Effect) effectList.elementAt(i);
            if (old.type == child.type) {
                old.refresh(child.duration);
                if (this == EffectPlayer.session) {
                    old.handle.release();
                    old.handle = child.handle;
                    return;
                }
            }
        }

        Effect fx = child;

        switch (fx.type) {
            case 1002:
                // Type 1002 sits at the feet; type 1003 sits near mid-body, e.g. at -15 for height
                // 40.
                fx.offsetY = 0;
                break;
            case 1003:
                fx.offsetY = -this.height / 2 + 5;
                break;
            default:
                break;
        }

        effectList.addElement(child);
    }

    public final void initOffsets() {
        // Rebuilds the shared static offsetTable from Data.levelTable[0] plus a small random
        // amount, so each call changes the table for every actor. That table must have at most 3
        // rows.
        attackFrames = new short[] {21, 34, 38};
        offsetTable = new int[3][];

        wanderRoll = MathUtil.nextInt(70);

        for (int p = 0; p < Data.levelTable[0].length; p++) {
            offsetTable[p] = new int[2];
            for (int i = 0; i < Data.levelTable[0][p].length; i++) {
                offsetTable[p][i] = Data.levelTable[0][p][i] + MathUtil.nextNonZero(2);
            }
        }
    }

    /**
     * Subclasses override it; drawTargetInfo treats kind 99 as hidden.
     */
    public int getUnitKind() {
        return 1;
    }

    public final void addProjectile(short id, short duration) {
        // For the same effectId, the existing projectile is kept when it lasts longer; otherwise
        // it is replaced. A new projectile always goes to the end of the list.
        for (int i = 0; i < projectileList.size(); i++) {
            Projectile proj = (Projectile) projectileList.elementAt(i);
            if (proj.effectId == id) {
                // Keep the existing one if it lasts longer
                if (proj.remaining() > duration)
                    return;
                projectileList.removeElement(proj);
                break;
            }
        }
        Projectile proj = new Projectile(this, id, duration);
        projectileList.addElement(proj);
    }

    public final void updateTargetMove() {

        // Walks home on the tick resetTimer reads 0.
        if (resetTimer == 0) {
            targetX = homeX;
            targetY = homeY;
        }
        if ((posX == targetX) && (posY == targetY)) {
            return;
        }
        // Within moveSpeed on both axes, the unit settles where it stands, dropping the remainder,
        // unless it is attacking, in state 3 or knocked back.
        if (MathUtil.abs(posX - targetX) > moveSpeed || MathUtil.abs(posY - targetY) > moveSpeed) {
            stepTowardTarget();
        } else {
            if (state != 2 && state != 3 && state != 4) {
                targetX = posX;
                targetY = posY;
                velX = 0;
                velY = 0;
                state = 0;
            }
        }
    }

    public void onRemove() {

    }

    public void addEffectOnFrame(byte id, int animationIndex, int level) {

    }

    /**
     * Only packType 2 is not solid.
     */
    public final boolean isSolid() {
        if (packType == 2) {
            return false;
        }

        return true;
    }

    /**
     * Default for units without an owner; subclasses may override it.
     */
    public int getOwnerId() {
        return -1;
    }

    public final void measureName() {
        // Example: a 53-pixel name gives 61, rounded up to 62, with a box of 68 raised to 74. An
        // 80-pixel name gives 88 and a box of 94.
        nameWidth = Metrics.font.stringWidth(name) + 8;
        nameWidth += nameWidth % 2;
        nameBoxWidth = nameWidth + 6;
        if (nameBoxWidth < 74) nameBoxWidth = 74;
    }

    /**
     * Controlled means pathMode 4, a non-zero movementLock, or the HUD screen being active.
     */
    private boolean isControlled() {
        if (Config.pathMode != 4 && movementLock == 0 && Game.activeScreen != Game.hudState)
            return false;
        return true;
    }

    /**
     * Nulls the shared tables. cinitclone must run again before drawFrames, drawPortrait or
     * drawPartPreview is used.
     */
    public static void clears() {
        sharedStrings = null;
        loadCounter = 0;
        spriteSheet = null;
        offsetTable = null;
        frameOffsets = null;
        overlayOrder = null;
    }
}
