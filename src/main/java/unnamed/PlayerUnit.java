/*
 * Drives the player's own unit. update() runs once per tick and, in order, handles stuns, the
 * death countdown, tile-path following, position reports to the server, auto-potions, auto-attack,
 * auto-pickup reports, returning home, cooldown countdown and the sliding money display, then
 * calls the superclass. handleInput() turns held direction keys into velocity and pressed keys
 * into slot casts, menus and buttons. castSlot, getPart and the auto-attack loop lead to castSkill
 * or to the target's onStep. Most state is static and shared by every method here: the 2×5 slots
 * grid indexed by activeSet, the ItemInfo lists, the Cooldown table in stateTable and the
 * auto-attack flags. cinitclone sets the defaults at class load, and clears() nulls the lists and
 * arrays that update and the cast paths read.
 */
package unnamed;

import com.dorverio.onepiece.Game;
import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.TextRenderer;
import java.util.Enumeration;

public final class PlayerUnit extends BattleShip
{
    /**
     * Gate for position reports: update() sends a range packet only while this is true, and
     * handleInput() only moves the player while it is true. update() sets it on any tick with no
     * active path and takes the current position as the new report baseline.
     */
    public static boolean    ready;

    /**
     * While true, castSlot queues the pressed slot in effectList instead of casting, update()
     * skips potions and auto actions, idleAnim holds the first frame and paintExtras omits the
     * label.
     */
    public static boolean    paused2;
    /**
     * Cleared by update() on the first tick the player is not in state 2.
     */
    public static boolean    pendingRefresh;
    public static boolean    positionDirty;

    /**
     * Auto-attack mode: 0 is off, and any positive value runs the auto-attack block in update().
     * The value 2 restricts each round to the single slot named by nextSlot. setAttackMode
     * switches it between 0 and defaultMode.
     */
    public static byte       attackMode2;

    /**
     * Row of the slots grid used by every cast path; the constructor builds two rows, so the valid
     * values are 0 and 1.
     */
    public static byte       activeSet;

    /**
     * When 1, update() also casts the first affordable, ready skill enabled in EquipMenu.slots, on
     * every fifth frame.
     */
    public static byte       autoMode;

    /**
     * Value attackMode2 takes when setAttackMode(true) switches auto-attack on. The default is 1,
     * which gives the rotating-slot behaviour rather than the single-slot one.
     */
    public static byte       defaultMode;

    /**
     * Counts auto-attack scans that found no type-1 entity in range; it is reset when one is
     * found.
     */
    private int              noTargetTicks                       = 0;

    /**
     * Pixel radius shared by target selection, pickup reports, cycleTarget and castSkill's checks.
     * A held target is dropped beyond sightRange + 60, and the auto-attack scan looks 1.5 times as
     * far, which is 210 pixels at the default 140.
     */
    public static int        sightRange;

    public static int        timer;

    public static int        startLevel;

    /**
     * ItemInfo list that findSummon scans for potions and isMounted scans for category-7 entries.
     * Once its size reaches alertThreshold, the reinforced flag latches.
     */
    public static ObjectList army;

    /**
     * Second ItemInfo list. isMounted fills it up to maxArmy entries, and sendArmyB moves its
     * category-7 entries out.
     */
    public static ObjectList reserveUnits;

    /**
     * Entity typeIds that canAttack accepts when the player's attackMode is 1.
     */
    public static short[]    recentIds;

    /**
     * Staged replacement for recentIds. update() copies it into a fresh array and nulls it, so the
     * swap happens between ticks.
     */
    public static short[]    pendingIds;

    public static byte[]     slotFlags;

    public static byte[]     slotTypes;

    /**
     * Action slots, built by the constructor as two rows of five TargetSlot objects. Each row is
     * one set selected by activeSet. An entry holds either an attack (pendingMob, set by setSlot
     * from an Attack) or an item (pendingTarget, set from an ItemInfo).
     */
    public static TargetSlot slots[][];

    /**
     * Keyed table of Cooldown objects. update() walks every key on each tick and subtracts the
     * elapsed frame time from each entry.
     */
    public static Game       stateTable;

    public static ArrayUtil[]   dialogs;

    public static short[]    shortBuf;

    public static ObjectList spawnList;

    /**
     * Skill entries acting as quests; applyAttack credits monster kills to their objectives.
     */
    public static ObjectList itemList;

    /**
     * Slot presses queued while paused2 is set. It holds at most four, dropping the oldest first,
     * and paintHud draws them as icons.
     */
    public static ObjectList effectList;

    /**
     * Row of the slotIcons sheet that paintHud uses for the queued slot icons.
     */
    public static byte       frameIndex2;

    public static byte       state3;

    public static String     lastMessage;

    public static boolean    gotHit;

    public static short      targetIndex2;

    public static Skill      trackedQuest;

    /**
     * Index into CombatEntity.hitBoxes of the destination updateAi chose last.
     */
    public static int        pathIndex;

    /**
     * army size at which reinforced latches; sendArmyB also uses it as army's capacity.
     */
    public static int        alertThreshold;

    /**
     * Capacity of reserveUnits, checked by isMounted.
     */
    public static int        maxArmy;

    public static int        lastAction;

    public static short      cooldownOne;

    public static short      cooldownTwo;

    public static short      cooldownThree;

    public static short      cooldownFour;

    public static short      cooldownFive;

    public static short      cooldownSix;

    public static ObjectList queuedUnits;

    public static ObjectList deadUnits;

    public static ObjectList arrivals;

    /**
     * Set after 61 ticks of update(), counted in warmupTicks; the counter then returns to 0 and
     * stops counting.
     */
    private static boolean   warmupDone;

    private static int       warmupTicks;

    /**
     * When set, update() steps straight toward targetX/targetY with any path discarded. It clears
     * the flag once the player is within moveSpeed on both axes.
     */
    public static boolean    returningHome;

    public static int[][]    unlockTable;

    public static String[]   names;

    /**
     * Enables automatic potion use in update().
     */
    public static boolean    allowSpecial;

    /**
     * Enables automatic pickup reports in update().
     */
    public static boolean    allowAttacks;

    public static boolean    showHud;

    public static String     arenaTitle;

    public static int        lives;

    public static int        maxLives;

    public static boolean    tradeLocked;

    public static boolean    showNames;

    public static boolean    showHp;

    public static long       lastActionTime;

    public static short      skillPoints;

    public static byte       vipLevel;

    public static byte       vipLimit;

    public static byte       rankStars;

    public static byte       rankId;

    public static byte       vipStars;

    public static byte       bonusFlag;

    /**
     * Player position captured when setAttackMode turns auto-attack on. Auto-attack measures its
     * leash distance from this point and walks back to it while rallying is set.
     */
    private static int       rallyX;

    private static int       rallyY;

    /**
     * True while auto-attack is walking back to the rally point instead of fighting.
     */
    private static boolean   rallying;

    /**
     * Base leash radius for auto-attack. Beyond alertRange the player may rally; beyond alertRange
     * + 200 it always does.
     */
    private static int       alertRange;

    /**
     * baseBonus and extraBonus reach costReduction only when updateDiscount runs.
     */
    public static short      baseBonus;

    public static short      extraBonus;

    /**
     * Sum written by updateDiscount and read by setCooldown.
     */
    private static short     costReduction;

    /**
     * Frame sequence for the HUD arrow, stepped every four frames, so each entry shows for four
     * frames and the ten entries loop every 40 frames.
     */
    private static int[]     animTable;

    /**
     * Potion used when hit points fall to the attack threshold. It is kept while its stack lasts
     * and replaced through findSummon(1) afterwards.
     */
    public ItemInfo          primaryItem;

    /**
     * Potion used the same way for mana against the defense threshold, replaced through
     * findSummon(2).
     */
    public ItemInfo          secondaryItem;

    public Item2             itemDetails;

    public ObjectList        baseStats                           = new ObjectList();
    public int               rankPoints;

    /**
     * Latches once army reaches alertThreshold. From then on, every 200th frame shows the bag-full
     * banner and skips that tick's pickup scan, and type-3 entities are no longer reported on any
     * tick.
     */
    public static boolean    reinforced;

    /**
     * False until updateAi has issued its first random path. While false, updateAi tries on every
     * tick instead of every 75th.
     */
    public boolean           pathRequested                       = false;

    /**
     * Ticks in which handleInput saw no movement. Past 15, update() reports even a 5-pixel drift.
     */
    private int              idleTicks;

    /**
     * Position at the last range report, or at the last suppressed one; it is the baseline for the
     * distance test in update().
     */
    private int              lastSentX;

    private int              lastSentY;

    public int               pathRetry;

    public int               repathFlag;

    /**
     * Cleared whenever the soft keys are forced to quit/quest.
     */
    private UiButton         cachedCommand;

    private Object           targetMarker;

    /**
     * Facing restored on each stunned tick while effect 1 is active.
     */
    private int              defaultFacing;

    public int               rank;

    public int               titleId;

    public short[]           walkFrames;

    public int[]             hitOffsets;

    public byte              race;

    /**
     * Index of the next packed tile in path; update() advances it each time the player reaches the
     * current waypoint.
     */
    public int               pathStep;

    public int               pathTimer;

    public byte              walkState;

    /**
     * Increasing stamp given to each newly pressed direction key. It returns to 0 when no
     * direction key is held.
     */
    private int              keyCounter                          = 0;

    /**
     * Stamp per direction key, or -1 when the key is not held. handleInput moves keys 0 to 3 left,
     * up, right and down.
     */
    private int[]            keyPressTicks                       = { -1, -1, -1, -1 };

    /**
     * Offset at which selectTarget begins its circular scan of the entity list.
     */
    private int              scanStart                           = 0;

    /**
     * Frame time of the last auto-attack cast; auto-attack waits more than 1000 ms between casts.
     */
    private long             lastAttack                          = 0L;

    /**
     * Slot at which the next auto-attack round starts looking.
     */
    public static int        nextSlot;

    /**
     * Target recorded by castSkill for category 1 and 4 items. Auto-attack uses its type-0 path
     * only when this is null or also of type 0.
     */
    private CombatEntity     lastTarget                          = null;

    /**
     * Ticks spent rallying; past 200, auto-attack gives up the rally.
     */
    private int              idleTicks5                          = 0;

    private static int       lastDistance;

    /**
     * Money value currently shown. update() slides it down toward money in steps and snaps it up
     * at once.
     */
    public static long       scrollOffset;

    private static long      scrollStep;

    /**
     * Registers the class with Static and sets the static defaults once, at class load.
     */
    static
    {
        Static.regClass(38);
        cinitclone();
    }

    /**
     * Sets the static fields to their starting values and allocates fresh lists, tables and
     * arrays. slots, pendingIds and several counters are not touched here; slots is built by the
     * constructor.
     */
    public static void cinitclone()
    {
        ready = true;
        paused2 = false;
        attackMode2 = 0;
        activeSet = 0;
        autoMode = 0;
        defaultMode = 1;
        sightRange = 140;
        startLevel = 10;
        army = new ObjectList();
        reserveUnits = new ObjectList();
        recentIds = new short[5];
        slotFlags = new byte[4];
        slotTypes = new byte[4];
        stateTable = new Game();
        dialogs = new ArrayUtil[5];
        spawnList = new ObjectList();
        itemList = new ObjectList();
        effectList = new ObjectList();
        frameIndex2 = 0;
        state3 = 0;
        lastMessage = "";
        gotHit = false;
        targetIndex2 = 0;
        trackedQuest = null;
        pathIndex = 0;
        alertThreshold = 40;
        maxArmy = 10;
        lastAction = -1;
        cooldownOne = 0;
        cooldownTwo = 0;
        cooldownThree = 0;
        cooldownFour = 0;
        cooldownFive = 0;
        cooldownSix = 0;
        queuedUnits = new ObjectList();
        deadUnits = new ObjectList();
        arrivals = new ObjectList();
        unlockTable = new int[][] { { 0, 2, 3, 4, 10, 11, 14 }, new int[7] };
        names = new String[] { "", "", "", "", "", "" };
        allowSpecial = true;
        allowAttacks = true;
        showHud = false;
        rallying = false;
        alertRange = 200;
        baseBonus = 0;
        extraBonus = 0;
        costReduction = 0;
        animTable = new int[] { 0, 0, 1, 1, 2, 2, 2, 2, 1, 1 };
        reinforced = false;
        nextSlot = 0;
        lastDistance = 0;
    }

    /**
     * Places the player at the screen centre with 100 in each hit-point and mana field and a fresh
     * 2×5 grid of empty slots. slots is static, so constructing another PlayerUnit replaces the
     * grid that every method here reads.
     */
    public PlayerUnit()
    {
        halfWidth = 52;
        bodyHeight = 26;
        setSpeed(7, 7);
        posX = Screen.width / 2;
        posY = Screen.height / 2;
        savedExp = 100;
        savedLevel = 100;
        totalExp = 100;
        nextLevel = 100;
        rank = 0;
        titleId = 0;
        state = 0;
        
        slots = new TargetSlot[2][];
        for (int j = 0; j < slots.length; j++)
        {
            slots[j] = new TargetSlot[5];
            for (int jj = 0; jj < slots[j].length; jj++)
            {
                slots[j][jj] = new TargetSlot();
            }
        }
        
        movement = new Clan((short) 0, "Clan test", "SKT");
        walkFrames = new short[] { 4, 5, 6, 7 };
        hitOffsets = new int[2];
        stats = new int[2];
        moveMode = 0;
    }

    /**
     * Draws the player for the current frame, unless petState is 1. In state 4 it draws either the
     * lying body, raised by spinAngle, or, once recovered, the revive animation; otherwise it uses
     * the normal draw. The label follows unless paused2 is set.
     */
    public final void paintExtras(final Graphics2 g)
    {
        if (GameScene.petState == 1)
        {
            return;
        }
        
        if (state == 4)
        {
            if (!recovered)
            {
                g.drawImage(CombatEntity.sprites, knockStartX + 1, knockStartY, 3);
                drawBody(g, knockStartX, knockStartY - spinAngle);
            }
            else
            {
                if (Config.pathMode != 4)
                {
                    drawShadow(g, posX);
                }
                
                // The revive frame advances every five frameIndex steps and wraps. For example,
                // frameIndex 23 with four frames gives 23 / 5 = 4 and 4 % 4 = 0, the first frame.
                // The drawn height grows by bobPhase / 10 pixels.
                g.drawRegion(Draw.reviveAnim.image, 0, frameIndex / 5 % Draw.reviveAnim.frameCount * Draw.reviveAnim.frameHeight,
                        Draw.reviveAnim.frameWidth, Draw.reviveAnim.frameHeight - 2 + bobPhase / 10, 0, posX - 4, posY - jumpHeight, 36);
            }
        }
        else
        {
            draw(g);
        }
        
        if (!paused2)
        {
            drawLabel(g, (byte) 0);
        }
    }

    /**
     * Draws the marker over the player at x, y, after moving y down six pixels. It consists of a
     * glow cycling every six frames, an arrow whose frame follows animTable, the portrait bobbing
     * with the glow frame, and a row of queued slot icons.
     */
    public static void paintHud(Graphics2 g, int x, int y)
    {
        y += 6;
        int pulse = MainCanvas.frameCounter / 6 % Draw.markerGlow.frameCount;
        int offsetX = 21;
        int flip = 0;
        // Facing 2 is the one handleInput sets for the right key. In that case the arrow is
        // mirrored and placed 3 pixels right of x instead of 21 pixels left.
        if (GameScene.playerEntity.facingDir == 2)
        {
            offsetX = -3;
            flip = 2;
        }
        
        Draw.markerGlow.drawFrame(pulse, x, y, 0, 33, g);
        // For example, at frameCounter 24, 24 / 4 = 6 selects animTable[6] = 2.
        Draw.markerArrow.drawFrame(animTable[MainCanvas.frameCounter / 4 % animTable.length],
                x - offsetX, y + 16, flip, 36, g);
        
        AnimState portrait = null;
        portrait = ItemDb.findSprite((short) 999, ItemDb.images9000, (short) 9000);
        if (portrait.sprite != null)
        {
            g.drawImage(portrait.sprite, x, y - 35 + pulse, 3);
        }
        
        // queued slot keys are drawn as a row of icons above the marker
        for (int i = 0; i < effectList.size(); i++)
        {
            KeyInput mask = (KeyInput) effectList.get(i);
            // Each icon is an 11×11 cell whose column comes from the queued slot and whose row
            // comes from frameIndex2. Icon i sits 13 pixels right of icon i - 1, with the first at
            // x - 20.
            g.drawRegion(Draw.slotIcons, mask.slot * 11, frameIndex2 * 11, 11, 11, 0, x - 26 + (i * 13) + 6, y - 35 + 13 + pulse, 3);
        }
    }

    @Override
    public final void update()
    {
        // A nonzero stunTimer makes onCreate run on every tick. The same timer also blocks
        // handleInput and position reports.
        if (stunTimer != 0)
        {
            onCreate();
        }
        
        updateBuffs();
        // A stun (buff 1 or 8) zeroes velocity, turns walking back to idle and drops the path. A
        // live pursuit is marked done on the first stunned tick and set to null on the following
        // tick.
        if (hasStun())
        {
            velX = 0;
            velY = 0;
            if (state == 1)
            {
                state = 0;
            }
            
            if (target != null)
            {
                if (target.done)
                {
                    target = null;
                }
                else
                {
                    target.done = true;
                }
            }
            
            if (path != null)
            {
                path = null;
            }
            
            if (hasEffect((short) 1))
            {
                facing = defaultFacing;
            }
        }
        
        updateAnimation();
        // State 2 skips the movement update; several methods below also refuse to act in state 2.
        if (state != 2)
        {
            updateMovement(true);
        }
        
        // pathMode 3 hands control to updateAi, which wanders between random hitBoxes
        // destinations.
        if (Config.pathMode == 3)
        {
            updateAi();
        }
        
        // hp and mp are clamped to 0. Until state becomes 4 this block repeats each tick. It drops
        // marker, action and path, stops auto attacking, shows the death dialog and counts
        // knockTimer. On the 40th tick knockBack(null) lays the player down (state 4) until the
        // server revives him; knockBack zeroes knockTimer for the next death.
        if (savedExp <= 0)
        {
            savedExp = 0;
            savedLevel = 0;
            if (state != 4)
            {
                if (targetMarker != null)
                {
                    targetMarker = null;
                }
                
                if (target != null)
                {
                    target.done = true;
                }
                
                if (path != null)
                {
                    path = null;
                }
                
                setAttackMode(false);
                BattleView.showBanner(Strings.notAliveMessage, TextRenderer.messageFont);
                updateSoftKeys();
                knockTimer += 1L;
                if (knockTimer >= 40L)
                {
                    knockBack((CombatEntity) null);
                }
            }
        }
        
        // A waypoint counts as reached when the player is within moveSpeed of it on both axes. The
        // next packed tile then becomes the target at its centre; past the last entry, the path
        // and its counters are cleared.
        if (path != null)
        {
            if (MathUtil.abs(posX - targetX) <= moveSpeed
                    && MathUtil.abs(posY - targetY) <= moveSpeed)
            {
                if (pathStep > path.length - 1)
                {
                    pathStep = 0;
                    path = null;
                    pathTimer = 0;
                    pathRetry = 0;
                }
                else
                {
                    // each path entry packs the tile column in the high byte and the row in the low byte
                    byte newDirX = (byte) (path[pathStep] >> 8);
                    byte newDirY = (byte) path[pathStep];
                    // Tile to pixel centre, for example: with tileSize 16, column 3 and row 5 give
                    // the target (3*16+8, 5*16+8) = (56, 88).
                    targetX = (newDirX * Config.tileSize) + (Config.tileSize / 2);
                    targetY = (newDirY * Config.tileSize) + (Config.tileSize / 2);
                    pathStep += 1;
                }
            }
            
            moveTowardTarget();
        }
        else
        {
            // With no path the player counts as settled. The first such tick arms ready and takes
            // the current position as the report baseline.
            if (!ready)
            {
                ready = true;
                lastSentX = posX;
                lastSentY = posY;
            }
        }
        
        // Reports the position after a 50-pixel drift from the baseline, or after a 5-pixel drift
        // once idle for more than 15 ticks. For example, walking 30 pixels sends nothing until the
        // player has stood still for 16 ticks. The baseline moves even when the send is suppressed
        // by stun, autopilot or stunTimer, so that movement is not reported afterwards.
        int distance = CombatEntity.distance(lastSentX, lastSentY, posX, posY);
        if (distance >= 50
                || (idleTicks > 15
                        && distance >= 5))
        {
            if (ready && !hasStun() && Config.pathMode != 3 && stunTimer == 0)
            {
                PacketSender.getInstance().sendRange((short) posX, (short) posY);
            }
            
            lastSentX = posX;
            lastSentY = posY;
            idleTicks = 0;
        }
        
        if (pendingIds != null)
        {
            // The list is copied into a fresh array rather than shared, and pendingIds is nulled
            // so the copy happens once.
            recentIds = new short[pendingIds.length];
            for (int i = 0; i < pendingIds.length; i++)
            {
                recentIds[i] = pendingIds[i];
            }
            
            pendingIds = null;
        }
        
        // In pathMode 4, on every 20th frame and when the player's mount kind matches its own
        // typeId, this nudges other idle mounted entities whose mount rectangle overlaps the
        // player's.
        if (Config.pathMode == 4 && mount != null
                && mount.kind == typeId
                && MainCanvas.frameCounter % 20 == 0)
        {
            CombatEntity player = this;
            mount.showPopup(0, 0);
            
            for (int i = 0; i < GameScene.entities.size(); i++)
            {
                final CombatEntity other = (CombatEntity) GameScene.entities.get(i);
                if (other != player
                        && other.mount != null
                        && other.mount.kind == other.typeId
                        && other.velX == 0
                        && other.velY == 0)
                {
                    other.mount.showPopup(0, 0);
                    
                    if (MathUtil.rectsOverlap(player.mount, other.mount))
                    {
                        // An entity 48 or more pixels from its spawn on either axis gets a random
                        // nearby destination. Up to four candidates are tried, and the loop stops
                        // at the first tile that is not a unit step; otherwise the fourth
                        // candidate is kept. A closer entity is sent back to its spawn. In both
                        // cases spawn becomes the current spot, so the next check measures from
                        // here.
                        if (MathUtil.abs(other.spawnX
                                - other.posX) >= 48
                                || MathUtil.abs(other.spawnY
                                        - other.posY) >= 48)
                        {
                            int movePosX = 0;
                            int movePosY = 0;
                            for (int sj = 0; sj < 4; sj++)
                            {
                                movePosX = other.posX + MathUtil.randomSigned(24, 48);
                                movePosY = other.posY + MathUtil.randomSigned(24, 48);
                                int collisionTile = MainCanvas.stageData.walkableAt(movePosX, movePosY);
                                if (!Config.isUnitStep(collisionTile))
                                {
                                    break;
                                }
                            }
                            
                            other.targetX = movePosX;
                            other.targetY = movePosY;
                            other.spawnX = other.posX;
                            other.spawnY = other.posY;
                        }
                        else
                        {
                            other.targetX = other.spawnX;
                            other.targetY = other.spawnY;
                            other.spawnX = other.posX;
                            other.spawnY = other.posY;
                        }
                    }
                }
            }
        }
        
        // Target refresh and soft-key updates run on every tick, before the alive-only block.
        selectTarget(false);
        updateSoftKeys();
        // Everything up to the matching else needs a living, unpaused player not in state 4;
        // otherwise auto-attack is forced off.
        if (state != 4 && savedExp > 0 && !paused2)
        {
            if (allowSpecial)
            {
                // Hit points (slot 1) and mana (slot 2) each get a potion when at or below their
                // threshold. The current item is reused while its stack lasts; otherwise
                // findSummon picks a new one, and a null result leaves the slot empty until a
                // matching entry appears.
                if (needsPotion((byte) 1))
                {
                    if (primaryItem != null && primaryItem.stack > 0)
                    {
                        primaryItem.reset();
                    }
                    else
                    {
                        primaryItem = findSummon((byte) 1);
                    }
                }
                
                if (needsPotion((byte) 2))
                {
                    if (secondaryItem != null && secondaryItem.stack > 0)
                    {
                        secondaryItem.reset();
                    }
                    else
                    {
                        secondaryItem = findSummon((byte) 2);
                    }
                }
            }
            
            // Auto-attack runs one round every fifth frame, more than a second after the last
            // cast, and only while no pursuit is running.
            if (attackMode2 > 0 && state != 2)
            {
                boolean special = attackMode2 == 2;
                PlayerUnit player = this;
                
                attack: if (MainCanvas.frameCounter % 5 == 0
                        && MainCanvas.lastFrameTime - player.lastAttack > 1000L
                        && player.target == null)
                {
                    PlayerUnit player_att = player;
                    // While rallying, arriving within two tiles ends the rally. While idle without
                    // a path, a path of at most 20 steps to the rally point is requested, and any
                    // longer result is discarded.
                    if (rallying)
                    {
                        if (CombatEntity.distance(player_att.posX,
                                player_att.posY, rallyX, rallyY) <= Config.tileSize << 1)
                        {
                            rallying = false;
                        }
                        
                        if (player_att.path == null && player_att.state == 0)
                        {
                            GameScene.playerEntity.targetX = GameScene.playerEntity.posX;
                            GameScene.playerEntity.targetY = GameScene.playerEntity.posY;
                            player_att.path = MainCanvas.stageData.findPath(rallyX / Config.tileSize, rallyY / Config.tileSize, player_att.posX / Config.tileSize,
                                    player_att.posY / Config.tileSize, 20, player_att);
                            
                            if (player_att.path != null && player_att.path.length > 20)
                            {
                                player_att.path = null;
                            }
                        }
                    }
                    else
                    {
                        // Leash check from the rally point, using the default alertRange of 200.
                        // Beyond 400 pixels the player always rallies. Beyond 300 it keeps
                        // fighting only a hostile target at or below a tenth of its hit points;
                        // beyond 200, only one at or below 95%. For example, with a total of 1000,
                        // at 350 pixels the target must have at most 100 left, and at 250 pixels
                        // at most 950.
                        lastDistance = CombatEntity.distance(player_att.posX, player_att.posY, rallyX, rallyY);
                        if (lastDistance <= alertRange + 50 * 4)
                        {
                            if (lastDistance > alertRange + 25 * 4
                                    && (GameScene.targetEntity == null
                                            || GameScene.targetEntity.savedExp > GameScene.targetEntity.totalExp / 10
                                            || GameScene.targetEntity.hostility == 0))
                            {
                                rallying = true;
                            }
                            else
                            {
                                if (lastDistance > alertRange
                                        && (GameScene.targetEntity == null
                                                || GameScene.targetEntity.savedExp > GameScene.targetEntity.totalExp - GameScene.targetEntity.totalExp / 20
                                                || GameScene.targetEntity.hostility == 0))
                                {
                                    rallying = true;
                                }
                            }
                        }
                        else
                        {
                            rallying = true;
                        }
                    }
                    
                    if (!rallying)
                    {
                        // When not rallying, a type-0 target (with lastTarget absent or also type
                        // 0) is kept only if canAttack allows it; otherwise auto-attack switches
                        // off. Any other target that is not a live, visible type-1 entity is
                        // replaced by the nearest unreported, live type-1 entity within 1.5 ×
                        // sightRange.
                        idleTicks5 = 0;
                        CombatEntity nearby = GameScene.targetEntity;
                        if (nearby != null && nearby.type == 0
                                && (player_att.lastTarget == null || player_att.lastTarget.type == 0))
                        {
                            if (!player_att.canAttack(nearby))
                            {
                                attackMode2 = 0;
                                break attack;
                            }
                        }
                        else
                        {
                            if (nearby == null
                                    || nearby.invisible
                                    || nearby.type != 1
                                    || nearby.recovered
                                    || nearby.savedExp <= 0)
                            {
                                int sight = sightRange * 3 / 2;
                                CombatEntity chosenTarget = null;
                                
                                for (int i = 0; i < GameScene.entities.size(); i++)
                                {
                                    CombatEntity stateCandidate = (CombatEntity) GameScene.entities.get(i);
                                    if (stateCandidate != null
                                            && stateCandidate.state != 4
                                            && !stateCandidate.reported
                                            && stateCandidate.type == 1)
                                    {
                                        int distance2 = CombatEntity.distance(player_att.posX,
                                                player_att.posY, stateCandidate.posX, stateCandidate.posY);
                                        // Strict less-than keeps the first of equally distant
                                        // candidates, and the shrinking sight forces each later
                                        // pick to be closer.
                                        if (distance2 < sight)
                                        {
                                            sight = distance2;
                                            chosenTarget = stateCandidate;
                                        }
                                    }
                                }
                                
                                if (chosenTarget != null)
                                {
                                    GameScene.targetEntity = chosenTarget;
                                    player_att.noTargetTicks = 0;
                                }
                                else
                                {
                                    player_att.noTargetTicks++;
                                }
                                
                                if (GameScene.targetEntity != null)
                                {
                                    if (GameScene.targetEntity.type != 1)
                                    {
                                        break attack;
                                    }
                                    
                                    // The chosen target is announced through spawnAttack and
                                    // BattleView.itemPicked is set; selectTarget clears that flag
                                    // when it drops the target.
                                    GameScene.spawnAttack((short) 24, 0, GameScene.targetEntity.posX,
                                            GameScene.targetEntity.posY, GameScene.targetEntity.typeId, GameScene.targetEntity.type, (byte) 0,
                                            null);
                                    BattleView.itemPicked = true;
                                }
                            }
                            
                            CombatEntity current = GameScene.targetEntity;
                            if (current == null
                                    || current.type != 1)
                            {
                                break attack;
                            }
                        }
                        
                        // Rotates over the five slots of the active set, starting at nextSlot. The
                        // first slot whose attack is off cooldown, not category 2 and affordable
                        // in mana fires through the target's onStep, and nextSlot moves past it.
                        // For example, nextSlot 3 tries 3, 4, 0, 1, 2; if 4 fires, nextSlot
                        // becomes 5, and the next round starts at 5 % 5 = 0.
                        int st = slots[0].length;
                        
                        for (int z = 0; z < st; z++)
                        {
                            int h = (z + nextSlot) % st;
                            // Special mode tries a single slot, nextSlot % 5, and then pins
                            // nextSlot at 2, so every later special round uses slot 2.
                            if (special)
                            {
                                h = nextSlot % st;
                                nextSlot = 2;
                            }
                            
                            TargetSlot slot = slots[activeSet][h];
                            Item2 si;
                            if (slot.pendingMob != null
                                    && Cooldown.get(slot.pendingMob.iconId).isReady()
                                    && (si = Item2.findItem(slot.pendingMob.skillId)) != null
                                    && si.category3 != 2 && si.mpCost <= player_att.savedLevel)
                            {
                                GameScene.targetEntity.onStep(h);
                                player_att.lastAttack = MainCanvas.lastFrameTime;
                                if (!special)
                                {
                                    nextSlot = h + 1;
                                }
                                
                                break;
                            }
                            
                            if (special)
                            {
                                break;
                            }
                        }
                    }
                    else
                    {
                        // Rallying ticks are counted; after more than 200 the rally ends, and the
                        // next round fights from wherever the player is.
                        player_att.idleTicks5++;
                        
                        if (player_att.idleTicks5 > 200)
                        {
                            rallying = false;
                        }
                    }
                }
                
                // Skill auto-cast runs on frames where frameCounter % 5 == 1, one frame after the
                // auto-attack frames. It stops at the first enabled EquipMenu entry whose skill is
                // affordable, ready and accepted by castSkill.
                if (autoMode == 1 && EquipMenu.slots != null && MainCanvas.frameCounter % 5 == 1)
                {
                    PlayerUnit player_skl = this;
                    for (int xj = 0; xj < EquipMenu.slots.length; xj++)
                    {
                        if (EquipMenu.slots[xj][1] == 1)
                        {
                            Item2 si = Item2.findItem(EquipMenu.slots[xj][0]);
                            
                            if (si != null
                                    && si.mpCost <= player_skl.savedLevel
                                    && Cooldown.get(si.cooldownId).isReady()
                                    && player_skl.castSkill(si))
                            {
                                break;
                            }
                        }
                    }
                }
            }
            
            if (allowAttacks)
            {
                CombatEntity player_mob = this;
                
                hudBlock:
                {
                    // On every 200th frame: if the bag is already flagged full, show the banner
                    // and skip this tick's scan; otherwise latch reinforced once army has reached
                    // alertThreshold, which is 40 by default.
                    if (MainCanvas.frameCounter % 200 == 0)
                    {
                        if (reinforced)
                        {
                            BattleView.showBanner(Strings.bagFull, TextRenderer.alertColor);
                            break hudBlock;
                        }
                        
                        final int armySize = army.size();
                        if (armySize >= alertThreshold)
                        {
                            reinforced = true;
                        }
                    }
                    
                    for (int i = 0; i < GameScene.entities.size(); i++)
                    {
                        CombatEntity mMob = (CombatEntity) GameScene.entities.get(i);
                        if (mMob != null && !mMob.reported)
                        {
                            boolean reduce = false;
                            // Entities to report: types 5 and 7 always; type 4 with subType 5 when
                            // pickupRules[2] is 0; other type 4 by pickupRules[1] (3 none, 0 all,
                            // 2 subType 4 only, 1 subType 6 only); type 3, when not reinforced, by
                            // pickupRules[0] (3 none, 0 all, otherwise subType above the rule, so
                            // rule 1 takes subType 2 but not 1).
                            if (mMob.type == 5
                                    || mMob.type == 7)
                            {
                                reduce = true;
                                
                            }
                            else
                            {
                                if (mMob.type == 4
                                        || mMob.type == 3)
                                {
                                    CombatEntity mMob2 = mMob;
                                    boolean wanted = false;
                                    
                                    if (mMob.type == 4)
                                    {
                                        if (mMob2.subType == 5)
                                        {
                                            if (Diplomacy.pickupRules[2] == 0)
                                            {
                                                wanted = true;
                                                
                                            }
                                        }
                                        else
                                        {
                                            if (Diplomacy.pickupRules[1] != 3)
                                            {
                                                if (Diplomacy.pickupRules[1] == 0)
                                                {
                                                    wanted = true;
                                                }
                                                else if (mMob2.subType == 4
                                                        && Diplomacy.pickupRules[1] == 2)
                                                {
                                                    wanted = true;
                                                }
                                                else
                                                {
                                                    if (mMob2.subType == 6
                                                            && Diplomacy.pickupRules[1] == 1)
                                                    {
                                                        wanted = true;
                                                    }
                                                }
                                            }
                                        }
                                        
                                    }
                                    else
                                    {
                                        if (mMob2.type == 3
                                                && !reinforced
                                                && Diplomacy.pickupRules[0] != 3)
                                        {
                                            if (Diplomacy.pickupRules[0] == 0)
                                            {
                                                wanted = true;
                                            }
                                            else if (mMob2.subType > Diplomacy.pickupRules[0])
                                            {
                                                wanted = true;
                                            }
                                        }
                                    }
                                    
                                    if (wanted)
                                    {
                                        reduce = true;
                                    }
                                }
                            }
                            
                            // Only entities within sightRange are reported. The reported flag
                            // stops each entity from being sent twice and also hides it from the
                            // auto-attack scan.
                            if (reduce
                                    && CombatEntity.distance(player_mob.posX, player_mob.posY, mMob.posX, mMob.posY)
                                            < sightRange)
                            {
                                PacketSender.getInstance().sendSlotAction(mMob.typeId, mMob.type);
                                mMob.reported = true;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            setAttackMode(false);
        }
        
        // Returning home walks straight without a path, and arrival needs strictly less than
        // moveSpeed on both axes.
        if (returningHome)
        {
            stepTowardTarget();
            if (path != null)
            {
                path = null;
            }
            
            if (MathUtil.abs(posX - targetX) < moveSpeed
                    && MathUtil.abs(posY - targetY) < moveSpeed)
            {
                returningHome = false;
            }
        }
        else
        {
            // With no path but a pursuit, a finished pursuit is released, and a running one gets
            // flee() on each tick.
            if (path == null && target != null)
            {
                if (target.done)
                {
                    target = null;
                }
                else
                {
                    target.flee();
                }
            }
        }
        
        // Counts each cooldown down by the real time since its last update. Once remaining is at
        // or below -150 the entry is left alone, lastUpdate included. For example, remaining 500
        // with 200 ms elapsed becomes 300.
        Enumeration commands = stateTable.keys();
        while (commands.hasMoreElements())
        {
            String name = (String) commands.nextElement();
            Cooldown cmd = (Cooldown) stateTable.get(name);
            if (cmd.remaining > -150)
            {
                cmd.remaining = (int) (cmd.remaining - (MainCanvas.lastFrameTime - cmd.lastUpdate));
                cmd.lastUpdate = MainCanvas.lastFrameTime;
            }
        }
        
        if (!warmupDone)
        {
            warmupTicks++;
            if (warmupTicks > 60)
            {
                warmupDone = true;
                warmupTicks = 0;
            }
        }
        
        if (pendingRefresh && state != 2)
        {
            pendingRefresh = false;
        }
        
        // the shown amount counts down towards the real money value in steps
        CombatEntity player = this;
        if (scrollOffset > player.money)
        {
            BattleView.slideTimer = 60;
            // On the first tick of a drop the step is a tenth of the gap, but at least 100, and
            // the shown value does not move yet. Later ticks subtract the step and clamp at money.
            // For example, shown 5000 against money 2000 gives a step of 300 and arrives ten ticks
            // after the setup tick.
            if (scrollStep == 0L)
            {
                scrollStep = (scrollOffset - player.money) / 10L;
                if (scrollStep < 100L)
                {
                    scrollStep = 100L;
                }
            }
            else
            {
                scrollOffset -= scrollStep;
                if (scrollOffset <= player.money)
                {
                    scrollOffset = player.money;
                    scrollStep = 0L;
                }
            }
            
        }
        else
        {
            scrollOffset = player.money;
            scrollStep = 0L;
        }
        
        // The superclass update runs last, after this tick's velocity, path and target are set.
        super.update();
    }

    /**
     * Compares the percent of hit points (slot 1) or mana (slot 2) left, by integer division, with
     * the thresholds on StatUpgradeScreen. For example, 30 of 120 hit points is 25%, so the method
     * returns true when attackLevel is 25 or more. Any other slot returns false.
     */
    private boolean needsPotion(byte slot)
    {
        if (slot == 1)
        {
            if (savedExp * 100 / totalExp <= StatUpgradeScreen.attackLevel)
            {
                return true;
            }
        }
        else if (slot == 2)
        {
            if (savedLevel * 100 / nextLevel <= StatUpgradeScreen.defenseLevel)
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Picks from army a type-4 entry with this subCategory and stack left. Mode 0 prefers the
     * lowest sortOrder, mode 1 the highest, and any other mode takes the first found. Ties keep
     * the earlier entry, and the result is null when none qualify.
     */
    private static ItemInfo findSummon(byte type)
    {
        ItemInfo best = null;
        for (int ui = 0; ui < army.size(); ui++)
        {
            ItemInfo gi = (ItemInfo) army.get(ui);
            
            if (gi.type == 4 && type == gi.subCategory
                    && gi.stack > 0
                    && (best == null
                            || StatUpgradeScreen.mode == 0 && gi.sortOrder < best.sortOrder
                            || StatUpgradeScreen.mode == 1 && gi.sortOrder > best.sortOrder))
            {
                best = gi;
            }
        }
        
        return best;
    }

    /**
     * Autopilot for pathMode 3. It keeps quit/quest on the soft keys and sends sendMode(0) every
     * 125 frames. Every 75 frames, or on each tick until a path was first requested, it rolls a
     * one-in-three chance to walk to a different hitBoxes point, switching auto-attack off. Once
     * the path is used up, auto-attack turns back on.
     */
    public final void updateAi()
    {
        if (MainCanvas.screenManager.leftSoftKey != MainCanvas.screenManager.quitButton
                || MainCanvas.screenManager.rightSoftKey != MainCanvas.screenManager.questButton)
        {
            MainCanvas.screenManager.leftSoftKey = MainCanvas.screenManager.quitButton;
            MainCanvas.screenManager.rightSoftKey = MainCanvas.screenManager.questButton;
            cachedCommand = null;
        }
        
        if (MainCanvas.frameCounter % 125 == 0)
        {
            PacketSender.getInstance().sendMode((byte) 0);
        }
        
        if (MainCanvas.frameCounter % 75 == 0
                || !pathRequested)
        {
            if (MathUtil.randomIndex(3) == 0 && state != 2)
            {
                GameScene.playerEntity.targetX = GameScene.playerEntity.posX;
                GameScene.playerEntity.targetY = GameScene.playerEntity.posY;
                if (GameScene.playerEntity.path != null)
                {
                    GameScene.playerEntity.pathStep = 1;
                }
                
                // Makes up to ten draws for an index different from the current one; if all ten
                // match, pathIndex stays and the same point is used again.
                for (int i = 0; i < 10; i++)
                {
                    int rn = MathUtil.randomIndex(CombatEntity.hitBoxes.length);
                    if (rn != pathIndex)
                    {
                        pathIndex = rn;
                        break;
                    }
                }
                
                // As elsewhere in this class, the destination tile comes first, then the player's
                // tile, then the step limit, which is 200 here.
                path = MainCanvas.stageData.findPath(CombatEntity.hitBoxes[pathIndex][0],
                        CombatEntity.hitBoxes[pathIndex][1], GameScene.playerEntity.posX
                        / Config.tileSize, GameScene.playerEntity.posY / Config.tileSize, 200, this);
                attackMode2 = 0;
                pathRequested = true;
            }
        }
        
        if (path == null)
        {
            setAttackMode(true);
        }
    }

    /**
     * Does nothing under autopilot or with a nonzero stunTimer. Direction keys move only a
     * settled, living player with no path and not in state 2, 3 or 4. Slot and button keys are
     * read even while paused2 is set.
     */
    public final void handleInput()
    {
        boolean moved;
        
        if (Config.pathMode == 3 || stunTimer != 0)
        {
            return;
        }
        
        if (!paused2)
        {
            moved = false;
            
            if (state != 4 && state != 2
                    && state != 3 && ready && path == null && savedExp > 0)
            {
                velX = 0;
                velY = 0;
                PlayerUnit hu2 = this;
                
                // remember the order in which direction keys went down; the newest one wins
                for (int key = 0; key < 4; key++)
                {
                    if (MainCanvas.isActionHeld(key))
                    {
                        if (hu2.keyPressTicks[key] == -1)
                        {
                            hu2.keyPressTicks[key] = hu2.keyCounter;
                            hu2.keyCounter += 1;
                        }
                    }
                    else
                    {
                        hu2.keyPressTicks[key] = -1;
                    }
                }
                
                // The held key with the highest stamp wins. For example, hold left (stamp 0), then
                // press right (stamp 1): right moves. Release right, and left, still stamped 0,
                // takes over.
                int latestTick = -1;
                int latestKey = -1;
                for (int i = 0; i < hu2.keyPressTicks.length; i++)
                {
                    if (hu2.keyPressTicks[i] > latestTick)
                    {
                        latestTick = hu2.keyPressTicks[i];
                        latestKey = i;
                    }
                }
                
                if (latestKey >= 0)
                {
                    int direction = latestKey;
                    CombatEntity player = hu2;
                    // Only horizontal keys change facing; in pathMode 4 the vertical speed is
                    // flySpeed.
                    switch (direction)
                    {
                    case 0:
                        player.state = 1;
                        player.facing = 0;
                        player.velX = -player.moveSpeed;
                        player.velY = 0;
                        break;
                    case 1:
                        player.state = 1;
                        if (Config.pathMode == 4)
                        {
                            player.velY = -player.flySpeed;
                        }
                        else
                        {
                            player.velY = -player.moveSpeed;
                        }
                        
                        player.velX = 0;
                        break;
                    case 2:
                        player.state = 1;
                        player.facing = 2;
                        player.velX = player.moveSpeed;
                        player.velY = 0;
                        break;
                    case 3:
                        player.state = 1;
                        if (Config.pathMode == 4)
                        {
                            player.velY = player.flySpeed;
                        }
                        else
                        {
                            player.velY = player.moveSpeed;
                        }
                        
                        player.velX = 0;
                        break;
                    }
                }
                else
                {
                    hu2.keyCounter = 0;
                }
                
                // Any movement cancels auto-attack and, below, the current pursuit. Standing still
                // counts idle ticks for the position report.
                if (velX == 0 && velY == 0)
                {
                    idleTicks += 1;
                }
                else
                {
                    moved = true;
                    idleTicks = 0;
                    setAttackMode(false);
                }
            }
            
            if (moved)
            {
                target = null;
            }
            
            // Key 6 acts on the current target through the HUD unless the stage's hasTypeId check
            // holds; that check also makes canAttack refuse everything.
            if (MainCanvas.isKeyPressed(6) && GameScene.targetEntity != null)
            {
                MainCanvas.clearKeyPressedAt(6);
                if (!MainCanvas.stageData.hasTypeId())
                {
                    GameScene.hud.handleAction(2);
                }
            }
            
            if (MainCanvas.isKeyPressed(8))
            {
                MainCanvas.clearKeyPressedAt(8);
                MainCanvas.screenManager.targetButton.activate();
            }
        }
        
        // Slot actions 1, 3, 5, 7 and 9 map to slots 0 to 4. The else-if chain casts at most one
        // per call, and the lowest action wins.
        if (MainCanvas.isActionPressed(1))
        {
            castSlot(0);
        }
        else if (MainCanvas.isActionPressed(3))
        {
            castSlot(1);
        }
        else if (MainCanvas.isActionPressed(5))
        {
            castSlot(2);
        }
        else if (MainCanvas.isActionPressed(7))
        {
            castSlot(3);
        }
        else if (MainCanvas.isActionPressed(9))
        {
            castSlot(4);
        }
        
        if (MainCanvas.isKeyPressed(10))
        {
            MainCanvas.clearKeyPressedAt(10);
            MainCanvas.screenManager.guildButton.activate();
        }
        
        // With pointer input, flags 12 and 13 also trigger the quest and start buttons. Both flags
        // of a pair are cleared either way.
        if (MainCanvas.keyPressedFlags[40]
                || (MainCanvas.hasPointerEvents ? MainCanvas.keyPressedFlags[12] : false))
        {
            MainCanvas.clearKeyPressedAt(40);
            MainCanvas.clearKeyPressedAt(12);
            MainCanvas.screenManager.questButton.activate();
        }
        
        if (MainCanvas.keyPressedFlags[41]
                || (MainCanvas.hasPointerEvents ? MainCanvas.keyPressedFlags[13] : false))
        {
            MainCanvas.clearKeyPressedAt(41);
            MainCanvas.clearKeyPressedAt(13);
            MainCanvas.screenManager.startButton.activate();
        }
        
        // Key 4 closes the message on pointer devices and otherwise opens the menu on the tab
        // chosen for key 4.
        if (MainCanvas.isKeyPressed(4))
        {
            MainCanvas.clearKeyPressedAt(4);
            
            if (MainCanvas.hasPointerEvents)
            {
                BattleView.closeMessage();
            }
            else
            {
                openMenu((byte) 4);
            }
            
        }
        
        // Each keyboard shortcut opens the item screen on a tab and returns, so at most one opens
        // per call. Key 15 presses actionButtonOne instead.
        if (MainCanvas.isKeyboardEnabled())
        {
            if (MainCanvas.isKeyPressed(11))
            {
                MainCanvas.clearKeyPressedAt(11);
                openMenu((byte) 11);
                return;
            }
            
            if (MainCanvas.isKeyPressed(12))
            {
                MainCanvas.clearKeyPressedAt(12);
                openMenu((byte) 12);
                return;
            }
            
            if (MainCanvas.isKeyPressed(13))
            {
                MainCanvas.clearKeyPressedAt(13);
                openMenu((byte) 13);
                return;
            }
            
            if (MainCanvas.isKeyPressed(14))
            {
                MainCanvas.clearKeyPressedAt(14);
                openMenu((byte) 14);
                return;
            }
            
            if (MainCanvas.isKeyPressed(16))
            {
                MainCanvas.clearKeyPressedAt(16);
                openMenu((byte) 16);
                return;
            }
            
            if (MainCanvas.isKeyPressed(15))
            {
                MainCanvas.clearKeyPressedAt(15);
                MainCanvas.screenManager.actionButtonOne.activate();
            }
        }
    }

    /**
     * Leaves the current server interaction, stops the player, clears input and shows the item
     * screen over screenManager. If that screen did become the main menu, it selects a tab by key
     * (11→0, 16→1, 13→2, 14→3, 12→4, and 4→5 only when six items exist; otherwise the current
     * selection stays) and activates it.
     */
    private void openMenu(final byte slot)
    {
        PacketSender.getInstance().sendLeave();
        PlayState.mode = 0;
        // The bag in the tab screen offers its own commands, not those of the last shop.
        MainCanvas.rootMenuGroup.setFilter((byte) 0);
        MainCanvas.itemListScreen.showFrom(MainCanvas.screenManager);
        stop();
        MainCanvas.resetAllInput();
        
        if (MainCanvas.mainMenu == MainCanvas.itemListScreen)
        {
            if (slot == 11)
            {
                MainCanvas.itemListScreen.selectedIndex = 0;
            }
            else
            {
                if (slot == 12)
                {
                    MainCanvas.itemListScreen.selectedIndex = 4;
                }
                else
                {
                    if (slot == 13)
                    {
                        MainCanvas.itemListScreen.selectedIndex = 2;
                    }
                    else
                    {
                        if (slot == 14)
                        {
                            MainCanvas.itemListScreen.selectedIndex = 3;
                        }
                        else
                        {
                            if (slot == 16)
                            {
                                MainCanvas.itemListScreen.selectedIndex = 1;
                            }
                            else
                            {
                                if (slot == 4
                                        && MainCanvas.itemListScreen.items.size() == 6)
                                {
                                    MainCanvas.itemListScreen.selectedIndex = 5;
                                }
                            }
                        }
                    }
                }
            }
            
            MainCanvas.itemListScreen.selectCurrent();
            MainCanvas.itemListScreen.selectedItem.activate();
        }
    }

    /**
     * Drops the current target when it is a dead or recovered type-1 entity, or more than
     * sightRange + 60 away (200 pixels by default), and clears the middle soft key. Then, unless
     * in state 2 or 4, a missing target is replaced by the best entity within sightRange.
     */
    public final void selectTarget(boolean excludeMonsters)
    {
        if (GameScene.targetEntity != null
                && ((GameScene.targetEntity.type == 1
                        && (GameScene.targetEntity.state == 4
                                || GameScene.targetEntity.recovered)) || CombatEntity
                        .distance(GameScene.targetEntity.posX, GameScene.targetEntity.posY, posX, posY) > sightRange + 60))
        {
            GameScene.targetEntity = null;
            MainCanvas.screenManager.middleSoftKey = null;
            if (BattleView.itemPicked)
            {
                BattleView.itemPicked = false;
            }
        }
        
        if (state == 2 || state == 4)
        {
            return;
        }
        
        // Candidates rank by type: 2 highest, then 3 and 4, then 1, then 0; other types rank -1. A
        // higher rank always wins and an equal rank only when closer, so a type-3 entity at 120
        // pixels beats a type-1 entity at 50. Passing true skips type 2. The scan starts at
        // scanStart and wraps round the list.
        if (GameScene.targetEntity == null)
        {
            int size = GameScene.entities.size();
            // Keeps scanStart inside a list that may have shrunk since the last scan.
            if (scanStart > size - 1)
            {
                scanStart = size - 1;
            }
            
            int bestDist = 1000;
            int bestPriority = -1;
            CombatEntity bestTarget = null;
            for (int k = 0; k < size; k++)
            {
                CombatEntity candidate = (CombatEntity) GameScene.entities.get((k + scanStart) % size);
                int dist = CombatEntity.distance(candidate.posX, candidate.posY, posX, posY);
                if (dist <= sightRange)
                {
                    int prio = -1;
                    switch (candidate.type)
                    {
                    case 0:
                        prio = 0;
                        break;
                    case 1:
                        prio = 1;
                        break;
                    case 2:
                        prio = 3;
                        break;
                    case 3:
                    case 4:
                        prio = 2;
                        break;
                    }
                    
                    if (prio >= bestPriority
                            && !isUntargetable(candidate)
                            && (candidate.type != 2
                                    || !excludeMonsters)
                            && (dist < bestDist || prio > bestPriority))
                    {
                        bestTarget = candidate;
                        bestDist = dist;
                        scanStart = k;
                        bestPriority = prio;
                    }
                }
            }
            
            if (bestTarget != null)
            {
                GameScene.targetEntity = bestTarget;
                
                // Only key-driven devices get the target's action on the middle soft key.
                if (!MainCanvas.hasPointerEvents)
                {
                    MainCanvas.screenManager.middleSoftKey = GameScene.targetEntity.getActionButton();
                }
                
            }
        }
    }

    /**
     * Returns false, meaning targetable, only for an entity other than the player that is alive
     * (not state 4 and not recovered) or of type 0, has no invulnerability left and is not the
     * current target. Excluding the current target lets cycleTarget move past it.
     */
    private static boolean isUntargetable(CombatEntity entity)
    {
        if (entity != GameScene.playerEntity
                && (entity.state != 4 && !entity.recovered || entity.type == 0)
                && entity.invulnerableTimer <= 0
                && (GameScene.targetEntity == null || entity != GameScene.targetEntity))
        {
            return false;
        }
        
        return true;
    }

    /**
     * Moves the target to the next eligible entity in sightRange after the current one, wrapping
     * to the start of the list. Auto-attack is switched off first, and nothing changes in state 2.
     * With attackMode 0, type-0 entities are offered first from the current position, and the
     * general passes then skip type 0.
     */
    public final void cycleTarget()
    {
        setAttackMode(false);
        
        if (state == 2)
        {
            return;
        }
        
        CombatEntity found = null;
        int startIndex = -1;
        
        if (GameScene.targetEntity != null)
        {
            for (int i = 0; i < GameScene.entities.size(); i++)
            {
                found = (CombatEntity) GameScene.entities.get(i);
                
                if (found == GameScene.targetEntity)
                {
                    startIndex = i;
                    break;
                }
            }
        }
        
        if (attackMode == 0)
        {
            if (startIndex >= 0)
            {
                for (int i = startIndex; i < GameScene.entities.size(); i++)
                {
                    found = (CombatEntity) GameScene.entities.get(i);
                    
                    if (found.type == 0
                            && !isUntargetable(found)
                            && CombatEntity.distance(found.posX, found.posY, posX, posY) < sightRange)
                    {
                        GameScene.targetEntity = found;
                        
                        if (!MainCanvas.hasPointerEvents)
                        {
                            MainCanvas.screenManager.middleSoftKey = GameScene.targetEntity.getActionButton();
                        }
                        
                        return;
                    }
                }
            }
            else
            {
                // Without a current target the forward passes are skipped, and the final loop
                // scans the whole list.
                startIndex = GameScene.entities.size();
            }
        }
        
        // Forward pass from the current target's index; the current target itself is excluded by
        // isUntargetable.
        if (startIndex >= 0)
        {
            for (int i = startIndex; i < GameScene.entities.size(); i++)
            {
                found = (CombatEntity) GameScene.entities.get(i);
                
                if (!isUntargetable(found)
                        && (attackMode != 0 || found.type != 0)
                        && CombatEntity.distance(found.posX, found.posY, posX, posY) < sightRange)
                {
                    GameScene.targetEntity = found;
                    
                    if (!MainCanvas.hasPointerEvents)
                    {
                        MainCanvas.screenManager.middleSoftKey = GameScene.targetEntity.getActionButton();
                    }
                    
                    return;
                }
            }
        }
        else
        {
            startIndex = GameScene.entities.size();
        }
        
        // The wrap-around pass covers the entries before the current target.
        for (int i = 0; i < startIndex; i++)
        {
            found = (CombatEntity) GameScene.entities.get(i);
            
            if (!isUntargetable(found)
                    && (attackMode != 0 || found.type != 0)
                    && CombatEntity.distance(found.posX, found.posY, posX, posY) < sightRange)
            {
                GameScene.targetEntity = found;
                
                if (!MainCanvas.hasPointerEvents)
                {
                    MainCanvas.screenManager.middleSoftKey = GameScene.targetEntity.getActionButton();
                }
                
                break;
            }
        }
    }

    /**
     * Handles a slot key. While paused2 is set, it queues the slot (keeping the newest four) and
     * sends it; for a dead player or in state 2 it does nothing. An item slot (pendingTarget) is
     * reset. A consumable attack of category 2 casts through castSlotSkill when its target mode
     * allows: modes 1 and 2 always, mode 3 only on an attackable target. Everything else goes to
     * the target's onStep.
     */
    public final void castSlot(final int slot)
    {
        MainCanvas.resetAllInput();
        if (paused2)
        {
            KeyInput queued = new KeyInput();
            queued.slot = slot;
            effectList.add(queued);
            
            if (effectList.size() > 4)
            {
                effectList.removeAt(0);
            }
            
            PacketSender.getInstance().sendFilter((byte) slot);
            return;
        }
        
        if (state == 2 || state == 4 || savedExp <= 0)
        {
            return;
        }
        
        TargetSlot dummy = slots[activeSet][slot];
        
        if (dummy.pendingTarget != null)
        {
            dummy.pendingTarget.reset();
            return;
        }
        
        if (dummy.pendingMob != null
                && dummy.pendingMob.consumable)
        {
            PlayerUnit self = this;
            dummy = slots[activeSet][slot];
            Item2 si = null;
            boolean canUse = false;
            
            if ((si = Item2.findItem(dummy.pendingMob.itemId)).category3 == 2)
            {
                if (si.targetMode == 1
                        || si.targetMode == 2)
                {
                    canUse = true;
                }
                else if (si.targetMode == 3)
                {
                    canUse = self.canAttack(GameScene.targetEntity);
                }
            }
            
            // Consumables that fail these checks fall through to onStep like any other slot.
            if (canUse)
            {
                castSlotSkill(slot);
                return;
            }
        }
        
        if (GameScene.targetEntity != null)
        {
            GameScene.targetEntity.onStep(slot);
        }
    }

    /**
     * Casts the first slot of the active set, in the order below, whose cooldown is ready and
     * whose mana cost is covered. It does nothing for a dead player.
     */
    public final void getPart()
    {
        if (state == 4 || savedExp <= 0)
        {
            return;
        }
        
        TargetSlot dummy = null;
        Item2 si = null;
        
        // slot 2 is tried first, then slots 0, 1, 3 and 4
        for (int i = 0; i < slots[0].length; i++)
        {
            int index = i;
            if (i == 0)
            {
                index = 2;
            }
            else if (i <= 2)
            {
                index = i - 1;
            }
            
            if ((dummy = slots[activeSet][index]).pendingMob != null)
            {
                si = Item2.findItem(dummy.pendingMob.itemId);
                Cooldown cmd = Cooldown.get(si.cooldownId);
                
                if (cmd.isReady() && savedLevel >= si.mpCost)
                {
                    castSlotSkill(index);
                    break;
                }
            }
        }
    }

    /**
     * Checks, in order, the cooldown, the mana and the blocking buffs (1 or 5), then builds the
     * target list and starts a Pursuit carrying an Attack made from the item; it returns whether
     * one started. Auto-attack is switched on before any check, so a refused cast still enables
     * it.
     */
    private boolean castSkill(final Item2 item)
    {
        if (item == null)
        {
            return false;
        }
        
        setAttackMode(true);
        Cooldown cmd = Cooldown.get(item.cooldownId);
        if (!cmd.isReady())
        {
            return false;
        }
        
        // The restricted-skill banner only warns; the cast continues.
        if (Config.pathMode == 4 && item.category3 == 1
                || Config.pathMode != 4
                && item.category3 == 4)
        {
            BattleView.showBanner(Strings.skillRestricted, TextRenderer.alertColor);
        }
        
        if (savedLevel < item.mpCost)
        {
            BattleView.showBanner(Strings.notEnoughMp, TextRenderer.alertColor);
            return false;
        }
        
        boolean stop = false;
        for (int i2 = 0; i2 < bullets.size(); i2++)
        {
            Buff debuff = (Buff) bullets.get(i2);
            if (debuff.buffId == 1
                    || debuff.buffId == 5)
            {
                stop = true;
                break;
            }
        }
        
        if (stop)
        {
            return false;
        }
        
        new ObjectList();
        ObjectList targets = new ObjectList();
        // Items not in category 2 need a target. It comes first, followed by other attackable
        // entities of its type within 120 pixels of it, until maxTargets is reached. For example,
        // maxTargets 3 adds at most two neighbours.
        if (item.category3 != 2)
        {
            if (GameScene.targetEntity == null)
            {
                return false;
            }
            
            targets.add(new Drop(GameScene.targetEntity.typeId, GameScene.targetEntity.type));
            byte targetType = GameScene.targetEntity.type;
            for (int i = 0; i < GameScene.entities.size() && targets.size() < item.maxTargets; i++)
            {
                CombatEntity other = (CombatEntity) GameScene.entities.get(i);
                if (other.type == targetType && other != GameScene.targetEntity && canAttack(other)
                        && CombatEntity.distance(GameScene.targetEntity.posX, GameScene.targetEntity.posY, other.posX, other.posY) <= 120)
                {
                    targets.add(new Drop(other.typeId, targetType));
                }
            }
        }
        else
        {
            // Category 2 targets the player itself for modes 1 and 2. It adds the current target
            // for mode 3, or for mode 2 when that target is of type 0.
            if (item.targetMode == 1 || item.targetMode == 2)
            {
                targets.add(new Drop(typeId, type));
            }
            
            if (GameScene.targetEntity != null && (item.targetMode == 2 && GameScene.targetEntity.type == 0 || item.targetMode == 3))
            {
                targets.add(new Drop(GameScene.targetEntity.typeId, GameScene.targetEntity.type));
            }
        }
        
        // In pathMode 3, each target that can be found gets amounts from its stats: a tenth of
        // totalExp, and savedExp minus that tenth.
        if (Config.pathMode == 3)
        {
            for (int i = 0; i < targets.size(); i++)
            {
                Drop summon = (Drop) targets.get(i);
                CombatEntity entity = null;
                if ((entity = CombatEntity.findEntity((int) summon.entityId,
                        summon.entityType)) != null)
                {
                    summon.setAmounts(entity.totalExp / 10, entity.savedExp
                            - entity.totalExp / 10);
                }
            }
        }
        
        Attack atk;
        if (item == null)
        {
            atk = null;
        }
        else
        {
            // Category 2 attacks get setType(1, 46, 0). The attack's power, cooldown id, mana cost
            // and cooldown come from the item's stack, cooldownId, mpCost and defense fields.
            Attack built = new Attack(item.itemId, item.level);
            if (item.category3 == 2)
            {
                built.setType((byte) 1, (short) 46, (short) 0);
            }
            
            built.power = item.stack;
            built.cooldownId = item.cooldownId;
            built.mpCost = item.mpCost;
            built.cooldown = item.defense;
            atk = built;
        }
        
        if (atk == null || targets.size() == 0)
        {
            return false;
        }
        
        // Categories 1 and 4 remember the target for the auto-attack type check.
        if (item.category3 == 1
                || item.category3 == 4)
        {
            lastTarget = GameScene.targetEntity;
        }
        
        target = new Pursuit(this, targets, atk);
        target.approach();
        // Effect 8 marks the new pursuit done at once; setCooldown also lengthens cooldowns under
        // this effect.
        if (hasEffect((short) 8))
        {
            target.done = true;
        }
        
        return true;
    }

    /**
     * Ignores a slot that holds no attack.
     */
    public final void castSlotSkill(int slot)
    {
        TargetSlot entry;
        if ((entry = slots[activeSet][slot]).pendingMob == null)
        {
            return;
        }
        
        castSkill(Item2.findItem(entry.pendingMob.itemId));
    }

    /**
     * Keeps the soft keys matching the mode, writing each one only when it differs. On the main
     * screen, autopilot shows quit/quest. A player in state 4 gets selfButton (pathMode 1) or
     * optionsButton, on the left key or, with pointer input, on the middle key placed by
     * Draw.placeButton. A living player gets quest/start; with pointer input, either of those two
     * middle buttons is cleared instead. petState 1 shows shop/retry with no middle key.
     */
    private void updateSoftKeys()
    {
        if (GameScene.petState == 0)
        {
            if (MainCanvas.mainMenu == MainCanvas.screenManager)
            {
                if (Config.pathMode == 3)
                {
                    if (MainCanvas.screenManager.leftSoftKey != MainCanvas.screenManager.quitButton
                            || MainCanvas.screenManager.rightSoftKey != MainCanvas.screenManager.questButton)
                    {
                        MainCanvas.screenManager.leftSoftKey = MainCanvas.screenManager.quitButton;
                        MainCanvas.screenManager.rightSoftKey = MainCanvas.screenManager.questButton;
                        
                        cachedCommand = null;
                    }
                    
                }
                else
                {
                    if (state == 4)
                    {
                        if (Config.pathMode == 1)
                        {
                            if (!MainCanvas.hasPointerEvents)
                            {
                                if (MainCanvas.screenManager.leftSoftKey != MainCanvas.screenManager.selfButton)
                                {
                                    MainCanvas.screenManager.leftSoftKey = MainCanvas.screenManager.selfButton;
                                }
                            }
                            else
                            {
                                if (MainCanvas.screenManager.middleSoftKey != MainCanvas.screenManager.selfButton)
                                {
                                    MainCanvas.screenManager.middleSoftKey = MainCanvas.screenManager.selfButton;
                                    MainCanvas.screenManager.selfButton = Draw.placeButton(MainCanvas.screenManager.selfButton, 0);
                                }
                            }
                            
                        }
                        else
                        {
                            if (!MainCanvas.hasPointerEvents)
                            {
                                if (MainCanvas.screenManager.leftSoftKey != MainCanvas.screenManager.optionsButton)
                                {
                                    MainCanvas.screenManager.leftSoftKey = MainCanvas.screenManager.optionsButton;
                                }
                            }
                            else
                            {
                                if (MainCanvas.screenManager.middleSoftKey != MainCanvas.screenManager.optionsButton)
                                {
                                    MainCanvas.screenManager.middleSoftKey = MainCanvas.screenManager.optionsButton;
                                    MainCanvas.screenManager.optionsButton = Draw.placeButton(MainCanvas.screenManager.optionsButton, 0);
                                }
                            }
                            
                        }
                        
                    }
                    else
                    {
                        if (!MainCanvas.hasPointerEvents)
                        {
                            if (MainCanvas.screenManager.leftSoftKey != MainCanvas.screenManager.questButton)
                            {
                                MainCanvas.screenManager.leftSoftKey = MainCanvas.screenManager.questButton;
                            }
                            if (MainCanvas.screenManager.rightSoftKey != MainCanvas.screenManager.startButton)
                            {
                                MainCanvas.screenManager.rightSoftKey = MainCanvas.screenManager.startButton;
                            }
                            
                        }
                        else
                        {
                            if (MainCanvas.screenManager.middleSoftKey == MainCanvas.screenManager.optionsButton)
                            {
                                MainCanvas.screenManager.middleSoftKey = null;
                            }
                            else
                            {
                                if (MainCanvas.screenManager.middleSoftKey == MainCanvas.screenManager.selfButton)
                                {
                                    MainCanvas.screenManager.middleSoftKey = null;
                                }
                            }
                            
                        }
                        
                    }
                    
                    
                }
                
            }
            
        }
        else
        {
            if (GameScene.petState == 1)
            {
                if (MainCanvas.screenManager.leftSoftKey != MainCanvas.screenManager.shopButton)
                {
                    MainCanvas.screenManager.leftSoftKey = MainCanvas.screenManager.shopButton;
                }
                if (MainCanvas.screenManager.rightSoftKey != MainCanvas.screenManager.retryButton)
                {
                    MainCanvas.screenManager.rightSoftKey = MainCanvas.screenManager.retryButton;
                }
                if (MainCanvas.screenManager.middleSoftKey != null)
                {
                    MainCanvas.screenManager.middleSoftKey = null;
                }
                
            }
            
        }
        
    }

    /**
     * Rules apply in order and the first match wins. Null, invisible or state-4 entities are
     * refused, and so is everything on stages where hasTypeId holds. Type 1 is allowed and type 2
     * refused. With a team, an entity of the same team whose leaderId is this player's typeId is
     * refused, teams 0 and 1 may hit team 2, and team 2 may hit any team. Then a negative pkValue
     * refuses, and the player's own attackMode 0, or the entity's 0 or 1, allows.
     */
    public final boolean canAttack(final CombatEntity entity)
    {
        if (entity == null || entity.invisible
                || entity.state == 4)
        {
            return false;
        }
        
        if (MainCanvas.stageData.hasTypeId())
        {
            return false;
        }
        
        if (entity.type == 1)
        {
            return true;
        }
        
        if (entity.type == 2)
        {
            return false;
        }
        
        if (teamId != -1)
        {
            if (entity.teamId == teamId
                    && entity.leaderId == typeId)
            {
                return false;
            }
            
            if ((teamId == 0 || teamId == 1)
                    && entity.teamId == 2)
            {
                return true;
            }
            
            if (teamId == 2
                    && entity.teamId != -1)
            {
                return true;
            }
            
        }
        
        if (entity.pkValue < 0)
        {
            return false;
        }
        
        if (attackMode == 0)
        {
            return true;
        }
        
        if (entity.attackMode == 0)
        {
            return true;
        }
        
        if (entity.attackMode == 1)
        {
            return true;
        }
        
        // Own modes 2 and 3 allow any entity with a non-negative mode. Modes 4 and up allow an
        // entity in a different non-negative mode whose partyState is not 2, so 4 against 5 hits
        // and 4 against 4 does not. Mode 1 allows only typeIds listed in recentIds.
        if (attackMode != 3
                && attackMode != 2
                || entity.attackMode < 0)
        {
            if (attackMode >= 4
                    && entity.attackMode >= 0
                    && entity.attackMode != attackMode
                    && entity.partyState != 2)
            {
                return true;
            }
            
            if (attackMode == 1)
            {
                for (int i = 0; i < recentIds.length; i++)
                {
                    if (entity.typeId == recentIds[i])
                    {
                        return true;
                    }
                }
                
                return false;
            }
            
            return false;
        }
        
        return true;
    }

    /**
     * Applies a finished attack. It credits quest kills for the leading type-1 hits and lets a
     * waiting boss controller claim the hits. It then passes everything to
     * ActorSprite.applyDamageList, with the last flag false when a controller took them.
     */
    public final void applyAttack(final Attack atk,
            final ObjectList hits)
    {
        boolean patk = true;
        
        if (GameScene.selectedSkill == 2)
        {
            Menu.setVisible(false);
        }
        
        if (hits != null)
        {
            Drop dpt;
            // Only the leading run of type-1 Drops is examined; the loop stops at the first Drop
            // of another type.
            for (int iij = 0; iij < hits.size() && (dpt = (Drop) hits.get(iij)).entityType == 1; iij++)
            {
                if (dpt.remainingHp <= 0)
                {
                    try
                    {
                        Monster masterMonster;
                        if ((masterMonster = (Monster) CombatEntity.findEntity(dpt.entityId, (byte) 1)) != null)
                        {
                            // credit the kill to one active quest that still needs this monster
                            Skill chosen = null;
                            boolean reduction = false;
                            for (int i = 0; i < itemList.size() && !reduction; i++)
                            {
                                Skill quest = (Skill) itemList.get(i);
                                // Among quests of type 1 with an open objective for this monster,
                                // matched by its speed field, a priority less than or equal to the
                                // current choice replaces it, and priority 0 ends the search. For
                                // example, with priorities 3, 1, 1 the last quest with 1 wins.
                                if (quest.questType == 1 && (chosen == null || chosen.priority >= quest.priority))
                                {
                                    for (int j = 0; j < quest.objectives.size(); j++)
                                    {
                                        NamedRef ei = (NamedRef) quest.objectives.get(j);
                                        if (ei.kind == 1
                                                && ei.refId == masterMonster.speed
                                                && ei.count < ei.limit)
                                        {
                                            chosen = quest;
                                            if (quest.priority == 0)
                                            {
                                                reduction = true;
                                            }
                                            
                                            break;
                                        }
                                    }
                                }
                            }
                            
                            // Only the first open matching objective of the chosen quest gains
                            // one.
                            if (chosen != null)
                            {
                                for (int j = 0; j < chosen.objectives.size(); j++)
                                {
                                    NamedRef ei = (NamedRef) chosen.objectives.get(j);
                                    if (ei.kind == 1
                                            && ei.refId == masterMonster.speed
                                            && ei.count < ei.limit)
                                    {
                                        ei.count += 1;
                                        break;
                                    }
                                }
                                
                            }
                            
                        }
                        
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            
        }
        
        for (int i = 0; i < GameScene.selfButtonList.size(); i++)
        {
            BossAttackController node = (BossAttackController) GameScene.selfButtonList.get(i);
            // The first controller owned by the player that is idle, unapplied, not frozen, has no
            // attackIndex and expects this attack id takes the hits and is marked applied.
            if (node.phaseCounter == 0 && !node.applied && !node.isFrozen
                    && node.formId == atk.id
                    && node.attackIndex == -1
                    && node.selfEntity != null)
            {
                if (node.selfEntity == GameScene.playerEntity)
                {
                    node.onSpawn(hits);
                    node.isRemoved = false;
                    node.applied = true;
                    patk = false;
                    break;
                }
                
            }
        }
        
        ActorSprite.applyDamageList(hits, this, patk);
    }

    /**
     * Fills a slot of the active set with an attack at its level or, if attack is null, with an
     * item. With both null the slot is unchanged but still refreshed. Storage.refreshSlots is
     * skipped in pathMode 4.
     */
    public static void setSlot(final int slot,
            final Attack attack, final ItemInfo item)
    {
        if (attack != null)
        {
            slots[activeSet][slot].setMob(attack, attack.level);
        }
        else if (item != null)
        {
            slots[activeSet][slot].setTarget(item);
        }
        
        if (Config.pathMode != 4)
        {
            Storage.refreshSlots();
        }
        
    }

    /**
     * Starts cooldown class_id at ms, adding half again under effect 8 and cutting it by
     * costReduction, never below 1000 ms. For example, 4000 ms with effect 8 becomes 6000, and
     * costReduction 250 removes 6000 * 250 / 1000 = 1500, giving 4500. Both remaining and total
     * are set, and lastUpdate anchors the countdown in update().
     */
    public static void setCooldown(final int class_id,
            final int ms)
    {
        Cooldown cmd = Cooldown.get(class_id);
        int cooldown = ms;
        if (GameScene.playerEntity.hasEffect((short) 8))
        {
            cooldown += cooldown / 2;
        }
        
        // costReduction is in tenths of a percent
        if (costReduction > 0)
        {
            cooldown -= (cooldown * costReduction / 1000);
        }
        if (cooldown < 1000)
        {
            cooldown = 1000;
        }
        
        cmd.lastUpdate = MainCanvas.lastFrameTime;
        cmd.remaining = cooldown;
        cmd.total = cooldown;
    }

    /**
     * Subtracts from savedLevel with no floor; update() clamps it to 0 only once hit points are
     * gone.
     */
    public final void reduceMana(final int mp)
    {
        savedLevel -= mp;
    }

    /**
     * Race 0 matches every player.
     */
    public static boolean matchesRace(final byte r)
    {
        if (GameScene.playerEntity.race == r || r == 0)
        {
            return true;
        }
        
        return false;
    }

    /**
     * Switching on sets defaultMode and records the player's current position as the rally point,
     * but only when the mode actually changes, so repeated calls while on keep the original point.
     */
    public static void setAttackMode(final boolean yes)
    {
        if (yes)
        {
            if (attackMode2 != defaultMode)
            {
                attackMode2 = defaultMode;
                rallyX = GameScene.playerEntity.posX;
                rallyY = GameScene.playerEntity.posY;
            }
        }
        else if (attackMode2 > 0)
        {
            attackMode2 = 0;
        }
    }

    /**
     * True when any buff in bullets has this id.
     */
    private boolean hasEffect(final short type)
    {
        for (int ri = 0; ri < bullets.size(); ri++)
        {
            Buff de = (Buff) bullets.get(ri);
            if (de.buffId == type)
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Buffs 1 and 8 count as stun; castSkill separately refuses to cast under buffs 1 and 5.
     */
    private boolean hasStun()
    {
        for (int ri = 0; ri < bullets.size(); ri++)
        {
            Buff effect = (Buff) bullets.get(ri);
            if (effect.buffId == 1
                    || effect.buffId == 8)
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * For stunTimer 1 or 3, treats (mp, maxMp) as a pixel point and walks to a spot beside it: 24
     * pixels left of it, else 24 right, at maxMp + 24 for 1 and at maxMp - 48 for 3. Paths longer
     * than 20 steps count as failures, and if both attempts fail the player is placed directly at
     * the left spot. Other stunTimer values only reset the target.
     */
    public final void moveVertically()
    {
        int side = 0;
        
        targetX = posX;
        targetY = posY;
        if (stunTimer == 1)
        {
            side = mp - 24;
            int side2 = maxMp + 24;
            path = MainCanvas.stageData.findPath(side / Config.tileSize, side2 / Config.tileSize, posX / Config.tileSize, posY / Config.tileSize, 20, this);
            
            if (path == null || path.length > 20)
            {
                side = mp + 24;
                side2 = maxMp + 24;
                path = MainCanvas.stageData.findPath(side / Config.tileSize, side2 / Config.tileSize, posX / Config.tileSize, posY / Config.tileSize, 20, this);
            }
            
            if (path == null || path.length > 20)
            {
                path = null;
                posX = mp - 24;
                posY = maxMp + 24;
            }
            
        }
        else
        {
            if (stunTimer == 3)
            {
                side = mp - 24;
                int side2 = maxMp - 48;
                path = MainCanvas.stageData.findPath(side / Config.tileSize, side2 / Config.tileSize, posX / Config.tileSize, posY / Config.tileSize, 20, this);
                
                if (path == null || path.length > 20)
                {
                    side = mp + 24;
                    side2 = maxMp - 48;
                    path = MainCanvas.stageData.findPath(side / Config.tileSize, side2 / Config.tileSize, posX / Config.tileSize, posY / Config.tileSize, 20, this);
                }
                if (path == null || path.length > 20)
                {
                    path = null;
                    posX = mp - 24;
                    posY = maxMp - 48;
                }
                
            }
            
        }
        
    }

    /**
     * Walks to the pixel point (mp, maxMp) within a 20-step limit, or places the player there
     * directly when no short path exists.
     */
    public final void collectItems()
    {
        targetX = posX;
        targetY = posY;
        int side = mp;
        int side2 = maxMp;
        path = MainCanvas.stageData.findPath(side / Config.tileSize, side2 / Config.tileSize, posX / Config.tileSize, posY / Config.tileSize, 20, this);
        GameScene.playerEntity.pathStep = 1;
        
        if (path == null || path.length > 20)
        {
            path = null;
            posX = mp;
            posY = maxMp;
        }
        
    }

    /**
     * Forwards the battle screen's pending packet and id to PacketHandler.onMapChange.
     */
    public final void updateBlink()
    {
        PacketHandler.onMapChange(MainCanvas.battleScreen.pendingPacket, MainCanvas.battleScreen.pendingId);
    }

    /**
     * Requests a path to the pixel point x, y with a 30-step limit. Unlike collectItems, it does
     * not place the player directly when the path fails.
     */
    public final void setTarget(final int x, final int y)
    {
        targetX = posX;
        targetY = posY;
        path = MainCanvas.stageData.findPath(x / Config.tileSize, y / Config.tileSize, posX / Config.tileSize, posY / Config.tileSize, 30, this);
        GameScene.playerEntity.pathStep = 1;
    }

    /**
     * Sends every category-7 entry of army with code 1 if they all fit in the free space of
     * reserveUnits (maxArmy minus its size); otherwise it shows a message with the count. For
     * example, maxArmy 10 with 7 reserved fits three entries but not four.
     */
    public static void isMounted()
    {
        int armyCount = 0;
        
        for (int i = 0; i < army.size(); i++)
        {
            final ItemInfo info = (ItemInfo) army.get(i);
            if (info.category == 7)
            {
                armyCount++;
            }
        }
        
        if (armyCount > 0)
        {
            if (armyCount <= maxArmy - reserveUnits.size())
            {
                for (int i = 0; i < army.size(); i++)
                {
                    final ItemInfo info = (ItemInfo) army.get(i);
                    if (info.category == 7)
                    {
                        PacketSender.getInstance().sendByteShortByteInt((byte) 1, info.itemId, info.category, info.stack);
                    }
                }
            }
            else
            {
                MainCanvas.showMessage(new StringBuffer(String.valueOf(Strings.storageFullPrefix)).append(Strings.needSpace).append(armyCount).append(Strings.slotUnit).toString());
            }
            
        }
    }

    /**
     * Mirrors isMounted: category-7 entries of reserveUnits go out with code 2 if they fit in
     * alertThreshold minus army's size; otherwise the message also asks the player to try again.
     */
    public static void sendArmyB()
    {
        int armyCount = 0;
        
        for (int i = 0; i < reserveUnits.size(); i++)
        {
            final ItemInfo info = (ItemInfo) reserveUnits.get(i);
            if (info.category == 7)
            {
                armyCount++;
            }
        }
        
        if (armyCount > 0)
        {
            if (armyCount <= alertThreshold - army.size())
            {
                for (int i = 0; i < reserveUnits.size(); i++)
                {
                    final ItemInfo info = (ItemInfo) reserveUnits.get(i);
                    if (info.category == 7)
                    {
                        PacketSender.getInstance().sendByteShortByteInt((byte) 2, info.itemId, info.category, info.stack);
                    }
                }
            }
            else
            {
                MainCanvas.showMessage(new StringBuffer(
                        String.valueOf(Strings.bagFullPrefix)).append(Strings.needSpace)
                        .append(armyCount).append(" ").append(Strings.slotUnit)
                        .append(Strings.tryAgain).toString());
            }
            
        }
    }

    /**
     * Forgets the key order so that handleInput restamps any key still held, then stops the
     * entity.
     */
    public final void stop()
    {
        keyPressTicks = new int[] { -1, -1, -1, -1 };
        super.stop();
    }

    /**
     * Wraps animIndex back into idleFrames and holds the first frame while paused2 is set.
     */
    public final void idleAnim()
    {
        if (animIndex > idleFrames.length - 1)
        {
            animIndex = 0;
        }
        
        if (paused2)
        {
            animIndex = 0;
        }
        
        frameIndex = idleFrames[animIndex];
    }

    /**
     * setCooldown sees changes to baseBonus or extraBonus only after this runs.
     */
    public static void updateDiscount()
    {
        costReduction = (short) (extraBonus + baseBonus);
    }

    /**
     * Zeroes or nulls every static field, including the lists, slots and tables that update() and
     * the cast paths read. ready, allowSpecial and allowAttacks end up false rather than at their
     * class-load defaults.
     */
    public static void clears()
    {
        ready = false;
        paused2 = false;
        attackMode2 = 0;
        activeSet = 0;
        autoMode = 0;
        defaultMode = 0;
        sightRange = 0;
        timer = 0;
        startLevel = 0;
        army = null;
        reserveUnits = null;
        recentIds = null;
        pendingIds = null;
        slotFlags = null;
        slotTypes = null;
        slots = null;
        stateTable = null;
        dialogs = null;
        shortBuf = null;
        spawnList = null;
        itemList = null;
        effectList = null;
        frameIndex2 = 0;
        state3 = 0;
        lastMessage = null;
        gotHit = false;
        targetIndex2 = 0;
        trackedQuest = null;
        pathIndex = 0;
        alertThreshold = 0;
        maxArmy = 0;
        lastAction = 0;
        cooldownOne = 0;
        cooldownTwo = 0;
        cooldownThree = 0;
        cooldownFour = 0;
        cooldownFive = 0;
        cooldownSix = 0;
        queuedUnits = null;
        deadUnits = null;
        arrivals = null;
        warmupDone = false;
        warmupTicks = 0;
        returningHome = false;
        unlockTable = null;
        names = null;
        allowSpecial = false;
        allowAttacks = false;
        showHud = false;
        rallyX = 0;
        rallyY = 0;
        rallying = false;
        alertRange = 0;
        baseBonus = 0;
        extraBonus = 0;
        costReduction = 0;
        animTable = null;
        reinforced = false;
        nextSlot = 0;
        lastDistance = 0;
        scrollOffset = 0L;
        scrollStep = 0L;
    }
}
