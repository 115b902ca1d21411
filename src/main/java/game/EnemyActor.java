/*
 * Runs short-lived battle effects: each instance is one visual or projectile, with its behaviour
 * chosen by monsterId and a variant chosen by type. A constructor stores position, facing, caster
 * and either a target point or a resolved unit, then calls setupByType once to build sprites,
 * duration, speed and any starting particles. After that, update raises tick by one per call. It
 * moves the effect, spawns and ages the Particle, Bullet or Beam objects held in list2, applies
 * hits, starts follow-up effects, and calls onReset when the effect is done. onInit draws the
 * current state from the same fields, and onHitEvent draws the one kind placed by a
 * caller-supplied offset. The static colors table must be filled by cinitclone before kinds 30 or
 * 85 build beams; clears empties it.
 */
package game;

import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

/**
 * Nearly every method switches on the inherited monsterId, so one kind's behaviour is spread over
 * matching cases in setupByType, update and onInit (plus onHitEvent for kind 95). Adding or
 * changing a kind means keeping those cases consistent, above all the duration set up front and
 * the tick checks that end the effect.
 */
public final class EnemyActor extends BossAi {
    /**
     * Variant selector read by many kinds. Kind 11 overwrites it with a sprite id, kind 17 uses it
     * as the duration, kinds 16 and 72 draw it as the frame, and kinds 30 and 85 copy it into
     * index as a palette row.
     */
    private byte type = 0;
    /**
     * Child objects owned by this effect: Particle for most kinds, Bullet for kind 7, Beam for
     * kinds 30 and 85. Drawing and update code casts entries to the type its kind expects, so a
     * kind must only ever add one class.
     */
    private ObjectList list2 = new ObjectList();
    /**
     * Per-kind extra integer. Kinds 13 and 23 add it to the frame so copies do not animate in
     * step; kind 20 passes a random 0–7 value in the facing slot of draw.
     */
    private int aux;
    /**
     * Unit resolved by the fourth constructor; the other constructors leave it null, so every use
     * outside that path has to tolerate null or depend on the kind only being built with a target.
     */
    private UnitActor target;
    /**
     * Only kind 22 reads this; onFinish clears it so the homing shot stops drawing while its trail
     * fades out.
     */
    private boolean alive;
    /**
     * Frame sequence indexed by tick for kinds 26, 88, 91 and 92; drawing stops once tick reaches
     * its length.
     */
    private int[] frames;
    /**
     * Construction time from MainCanvas.lastTickMillis, set only by the first constructor; kinds
     * 30 and 85 compare elapsed milliseconds against timeMax to decide whether to start another
     * burst.
     */
    private long time;
    private int timeMax;
    /**
     * Three palette rows of three colors, indexed [index][0..2] when spawnParticles picks beam
     * colors; null after clears until cinitclone runs again.
     */
    private static int[][] colors;
    /**
     * Four colors picked per beam burst; beam i is drawn with parties[i / 2] because beams are
     * added in pairs, one pair per color.
     */
    private int[] parties;
    /**
     * Palette row for colors; kinds 30 and 85 copy type into it, so type must be 0, 1 or 2 there
     * or the colors lookup goes out of bounds.
     */
    private int index;
    /**
     * Passed to spawnParticles as the minimum beam length.
     */
    private int fn;
    /**
     * Passed to spawnParticles as the maximum beam length.
     */
    private int fi;

    static {
        Static.regClass(28);
        // Filling colors during class initialisation means instances created before any other call
        // can already spawn beams.
        cinitclone();
    }

    /**
     * Public so colors can be rebuilt after clears has nulled it.
     */
    public static void cinitclone() {
        EnemyActor.colors = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-14369793, -4790017, -1}};
    }

    /**
     * Constructor for timed effects: it is the only one that records time and timeMax, which kinds
     * 30 and 85 need to stop repeating bursts. Built any other way, both stay 0, so the first
     * burst's end meets the elapsed-time check whenever lastTickMillis is not negative.
     */
    public EnemyActor(final short monsterId, final byte type, final int x, final int y, final int timeMax, final byte facing, final UnitActor caster) {
        this.list2 = new ObjectList();
        this.aux = 0;
        this.alive = true;
        this.index = 0;
        // tick starts at 0 here; update increments it before every check, so the first update sees
        // tick 1.
        this.tick = 0;
        this.monsterId = monsterId;
        this.type = type;
        this.posX = x;
        this.posY = y;
        this.facing = facing;
        this.timeMax = timeMax;
        this.time = MainCanvas.lastTickMillis;
        this.caster = caster;
        // layer 1 is the default that setupByType may override. Because drawing divides tick by
        // layer, this value also sets animation speed.
        this.layer = 1;
        this.setupByType();
    }

    /**
     * Constructor for effects placed at a point with no separate target; targetX and targetY keep
     * their inherited values.
     */
    public EnemyActor(final short monsterId, final byte type, final int x, final int y, final byte facing, final UnitActor caster) {
        this.list2 = new ObjectList();
        this.aux = 0;
        this.alive = true;
        this.index = 0;
        this.tick = 0;
        this.monsterId = monsterId;
        this.type = type;
        this.posX = x;
        this.posY = y;
        this.facing = facing;
        this.caster = caster;
        this.layer = 1;
        this.setupByType();
    }

    /**
     * Constructor for effects that travel or point toward a fixed coordinate; targetX and targetY
     * must be set before setupByType, which reads them for the step and distance math.
     */
    public EnemyActor(final short monsterId, final byte type, final int x, final int y, final int targetX, final int targetY, final byte facing, final UnitActor caster) {
        this.list2 = new ObjectList();
        this.aux = 0;
        this.alive = true;
        this.index = 0;
        this.tick = 0;
        this.monsterId = monsterId;
        this.type = type;
        this.posX = x;
        this.posY = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.facing = facing;
        this.caster = caster;
        this.layer = 1;
        this.setupByType();
    }

    /**
     * Constructor for effects bound to a unit found by id and group; the unit's position becomes
     * the target point and facing is turned toward it before setup.
     */
    public EnemyActor(final short monsterId, final byte type, final int x, final int y, final short targetId, final byte targetGroup, final byte facing, final UnitActor caster) {
        this.list2 = new ObjectList();
        this.aux = 0;
        this.alive = true;
        this.index = 0;
        this.tick = 0;
        this.monsterId = monsterId;
        this.type = type;
        this.posX = x;
        this.posY = y;
        this.facing = facing;
        this.caster = caster;
        this.target = UnitActor.findUnit(targetId, targetGroup);
        // When no unit matches, the effect is marked finished via onReset and returns early, so
        // setupByType never runs and no sprite is created for it.
        if (this.target == null) {
            this.onReset();
            return;
        }
        this.targetX = this.target.posX;
        this.targetY = this.target.posY;
        // Facing must be updated before setupByType because several kinds use it for offsets and
        // mirrored velocity.
        this.updateFacing();
        this.layer = 1;
        this.setupByType();
    }

    /**
     * Builds the starting state for the current monsterId: sprites (Animation takes an id and
     * frame width and height), layer, duration in ticks, speed and velocity, and any particles
     * placed in list2 up front. Some kinds also start a companion effect through
     * BattleScene.playEffect. Kinds not listed leave everything as inherited and do nothing else
     * here.
     */
    private void setupByType() {
        // Computed from the target point before any case changes it; only kind 23 uses this pair.
        final int distX = this.targetX - this.posX;
        final int distY = this.targetY - this.posY;
        switch (this.monsterId) {
            case 0: {
                this.layer = 2;
                // duration is the tick count at which update ends most simple kinds; for example
                // duration 6 means update calls onReset on its sixth call.
                this.duration = 6;
                this.sprite = new Animation(3, 30, 50);
                break;
            }
            case 1: {
                this.layer = 1;
                this.duration = 4;
                this.sprite = new Animation(6, 38, 38);
                break;
            }
            case 2: {
                this.sprite = new Animation(195, 40, 27);
                this.effectSprite = new Animation(32, 45, 45);
                this.duration = 5;
                break;
            }
            case 3: {
                this.sprite = new Animation(18, 20, 21);
                this.layer = 1;
                this.duration = 4;
                break;
            }
            case 4: {
                this.sprite = new Animation(19, 50, 54);
                // Any positive variant swaps to a second sprite and starts effect 47 with variant
                // type − 1, so type 1 passes 0 on.
                if (this.type > 0) {
                    this.sprite = new Animation(107, 50, 54);
                    BattleScene.playEffect((short) 47, (byte)(this.type - 1), this.posX, this.posY, this.facing, this.caster);
                }
                this.layer = 1;
                this.duration = 5;
                break;
            }
            case 5: {
                this.sprite = new Animation(21, 20, 21);
                this.layer = 1;
                this.duration = 4;
                break;
            }
            case 6: {
                this.sprite = new Animation(23, 24, 24);
                // Variant 1 adds a second sprite that onInit draws with a random frame on top of
                // the first.
                if (this.type == 1) {
                    this.effectSprite = new Animation(27, 24, 24);
                }
                this.layer = 1;
                this.duration = MathUtil.randomRange(12, 20);
                // positions are kept in hundredths for this effect
                this.posX *= 100;
                this.posY *= 100;
                // The hundredths scale lets randomizeVelocity use fine-grained speeds and the
                // constant pull in update, which onInit divides back to pixels.
                this.randomizeVelocity();
                break;
            }
            case 7: {
                // Kind 7 fires from the caster; it keeps the caster as anchor so update can read
                // its moveDirection each time a bullet is fired.
                this.anchor = this.caster;
                this.sprite = new Animation(12, 15, 15);
                this.speed = 24;
                this.duration = 20;
                this.posY -= 6;
                if (this.facing == 0) {
                    this.posX -= 20;
                }
                else {
                    this.posX += 20;
                }
                // Vertical start is the anchor's mid-height, taken from posY minus half of height.
                this.posY = this.anchor.posY - this.anchor.height / 2;
                break;
            }
            case 8: {
                this.sprite = new Animation(30, 38, 38);
                this.layer = 2;
                this.duration = 6;
                break;
            }
            case 9: {
                this.sprite = new Animation(34, 62, 64);
                this.layer = 2;
                this.duration = 6;
                break;
            }
            case 10: {
                // Picks one of four consecutive sprite ids, 14 to 17, at random per effect.
                this.sprite = new Animation(14 + MathUtil.nextInt(4), 55, 55);
                this.layer = 2;
                this.duration = 6;
                break;
            }
            case 11: {
                // type is reused as a sprite id: 14 or 16. update later adds a second image with
                // id type + 1, so the pair is 14 and 15 or 16 and 17.
                this.type = (byte)(14 + (MathUtil.nextInt(2) << 1));
                final Particle particle = new Particle();
                particle.x = this.posX;
                particle.y = this.posY;
                particle.life = 6;
                particle.image = new Animation(this.type, 55, 55);
                this.list2.add(particle);
                this.layer = 2;
                this.duration = 6;
                BattleScene.playEffect((short) 93, 0, this.posX, this.posY, this.facing, this.caster);
                break;
            }
            case 12: {
                this.sprite = new Animation(36, 28, 28);
                if (this.type == 1) {
                    this.sprite = new Animation(106, 28, 28);
                    BattleScene.playEffect((short) 36, 0, this.posX, this.posY, this.facing, this.caster);
                }
                this.layer = 2;
                this.duration = 6;
                break;
            }
            case 13: {
                // With a target, the aim point is the unit's mid-height, recomputed here because
                // the constructor stored its feet position.
                if (this.target != null) {
                    this.targetX = this.target.posX;
                    this.targetY = this.target.posY - this.target.height / 2;
                }
                final int stepX = this.targetX - this.posX;
                final int stepY = this.targetY - this.posY;
                this.sprite = new Animation(44, 25, 15);
                if (this.type == 1 || this.type == 2) {
                    this.effectSprite = new Animation(69, 14, 48);
                    if (this.type == 2) {
                        this.auxSprite = new Animation(27, 24, 32);
                    }
                }
                this.layer = 1;
                this.speed = 12;
                // fillStep turns the distance and speed into the per-tick velocity. update treats
                // duration as the arrival tick, applying the hit when tick equals it.
                this.fillStep(stepX, stepY, null);
                // Random start frame, added to tick in onInit so several shots do not flicker in
                // step.
                this.aux = MathUtil.nextInt(this.sprite.frameCount);
                break;
            }
            case 14: {
                this.sprite = new Animation(42, 53, 48);
                this.velocityY = 4;
                this.duration = 4;
                this.layer = 2;
                break;
            }
            case 15: {
                this.anchor = this.caster;
                this.duration = 15;
                break;
            }
            case 16: {
                this.duration = 3;
                this.sprite = new Animation(45, 80, 25);
                this.layer = 2;
                this.velocityX = -4;
                // Moves left by default and right only for facing 2, matching updateFacing's 0/2
                // convention.
                if (this.facing == 2) {
                    this.velocityX = 4;
                    break;
                }
                break;
            }
            case 17: {
                this.sprite = new Animation(39, 53, 28);
                // type is the hold length: onInit plays frames 0–2, holds 2 until duration, then
                // counts back down, and update ends it six ticks after duration.
                this.duration = this.type;
                this.phase = -1;
                break;
            }
            case 18: {
                this.sprite = new Animation(33, 62, 42);
                this.duration = 10;
                this.layer = 2;
                this.velocityY = -2;
                break;
            }
            case 19: {
                if (this.type == 0) {
                    this.sprite = new Animation(14, 55, 55);
                    this.effectSprite = new Animation(15, 55, 55);
                }
                else if (this.type == 1) {
                    this.sprite = new Animation(16, 55, 55);
                    this.effectSprite = new Animation(17, 55, 55);
                }
                this.duration = 8;
                this.layer = 2;
                break;
            }
            case 20: {
                this.sprite = new Animation(49, 70, 70);
                this.layer = 2;
                this.duration = 6;
                this.aux = MathUtil.nextInt(8);
                break;
            }
            case 21: {
                // With lowGraphics set, the debris burst is marked finished at once and its
                // particles are never built.
                if (MainCanvas.lowGraphics) {
                    this.onReset();
                    break;
                }
                this.layer = 2;
                this.sprite = new Animation(48, 12, 11);
                this.effectSprite = new Animation(30, 38, 38);
                this.duration = MathUtil.randomRange(12, 16);
                // Builds 3 to 7 debris pieces with a random frame, random mode, upward speed 6–9
                // and sideways speed 1–4 around the start point.
                for (int count = MathUtil.randomRange(3, 7), i = 0; i < count; ++i) {
                    final Particle particle = new Particle();
                    particle.x = this.posX + MathUtil.nextNonZero(5);
                    particle.y = this.posY + MathUtil.nextNonZero(7);
                    particle.frame = MathUtil.nextInt(this.sprite.frameCount);
                    particle.mode = MathUtil.nextInt(2);
                    particle.vy = -MathUtil.randomRange(6, 9);
                    particle.vx = MathUtil.randomRange(1, 4);
                    // Even-numbered pieces go left and odd ones right, so the burst spreads to
                    // both sides.
                    if (i % 2 == 0) {
                        particle.vx = -particle.vx;
                    }
                    this.list2.add(particle);
                }
                break;
            }
            case 22: {
                // type 0 and type 1 choose between two sprite pairs; any other type leaves both
                // sprites unset, which onInit then draws from.
                switch (this.type) {
                    case 0: {
                        this.sprite = new Animation(51, 9, 9);
                        this.effectSprite = new Animation(52, 5, 5);
                        break;
                    }
                    case 1: {
                        this.sprite = new Animation(53, 9, 9);
                        this.effectSprite = new Animation(54, 5, 5);
                        break;
                    }
                }
                // Launches up and away from the facing side: sideways speed 2–7, negated for
                // facing 0, and upward speed 6–10, both applied by update during the first five
                // ticks.
                this.velocityX = MathUtil.randomRange(2, 7);
                if (this.facing == 0) {
                    this.velocityX = -this.velocityX;
                }
                this.velocityY = -MathUtil.randomRange(6, 10);
                this.duration = 30;
                break;
            }
            case 23: {
                this.speed = 14;
                this.auxSprite = new Animation(50, 48, 48);
                this.layer = 2;
                this.sprite = new Animation(0, 14, 14);
                this.effectSprite = new Animation(52, 5, 5);
                // The start point is kept in aimX/aimY so the launch flash in onInit stays where
                // the shot began.
                this.aimX = this.posX;
                this.aimY = this.posY;
                this.fillStep(distX, distY, null);
                break;
            }
            case 24: {
                // Reads target without a null check, so kind 24 must be built with the unit
                // constructor. Type 0 sits at the unit's mid-height and type 1 8 px above its
                // head; update keeps following it.
                this.posX = this.target.posX;
                if (this.type == 0) {
                    this.sprite = new Animation(55, 32, 30);
                    this.duration = 6;
                    this.layer = 1;
                    this.posY = this.target.posY - this.target.height / 2;
                    break;
                }
                if (this.type == 1) {
                    this.sprite = new Animation(56, 28, 15);
                    this.duration = 8;
                    this.layer = 2;
                    this.posY = this.target.posY - this.target.height - 8;
                    break;
                }
                break;
            }
            case 25: {
                this.sprite = new Animation(68, 28, 44);
                if (this.type == 1 || this.type == 2) {
                    this.effectSprite = new Animation(69, 14, 48);
                    if (this.type == 2) {
                        this.auxSprite = new Animation(27, 24, 32);
                    }
                }
                // The flash point sits 5 px to the side of the effect: to the right for facing 0,
                // to the left otherwise.
                this.aimX = this.posX - 5;
                if (this.facing == 0) {
                    this.aimX = this.posX + 5;
                }
                this.layer = 2;
                this.duration = 6;
                break;
            }
            case 26: {
                this.sprite = new Animation(70, 52, 60);
                this.layer = 1;
                this.duration = 6;
                // Frame sequence for the double-draw in onInit; type 1 uses a shorter three-frame
                // sequence with duration 4, so each sequence ends one tick before the effect does.
                this.frames = new int[] { 0, 1, 2, 0, 3 };
                if (this.type == 1) {
                    this.duration = 4;
                    this.frames = new int[] { 0, 2, 0 };
                    break;
                }
                break;
            }
            case 27: {
                // Aim point is the unit's feet here, unlike kind 13, which aims at mid-height.
                if (this.target != null) {
                    this.targetX = this.target.posX;
                    this.targetY = this.target.posY;
                }
                final int stepX = this.targetX - this.posX;
                final int stepY = this.targetY - this.posY;
                this.sprite = new Animation(72, 32, 60);
                this.effectSprite = new Animation(27, 24, 32);
                this.layer = 2;
                this.speed = 12;
                this.fillStep(stepX, stepY, null);
                break;
            }
            case 28: {
                this.layer = 1;
                this.sprite = new Animation(9, 63, 21);
                this.duration = 24;
                this.velocityY = -3;
                // Only uses an anchor already present; this case does not set one, so otherwise
                // the effect starts at its given position.
                if (this.anchor != null) {
                    this.posX = this.anchor.posX;
                    this.posY = this.anchor.posY - this.anchor.height / 2;
                }
                BattleScene.playEffect((short) 50, 0, this.posX, this.posY, this.facing, this.caster);
                break;
            }
            case 29: {
                // The start point is kept for the launch flash. Speed and step are not set until
                // update's first tick, when the aim is recomputed.
                this.aimX = this.posX;
                this.aimY = this.posY;
                this.duration = 20;
                this.sprite = new Animation(74, 60, 74);
                this.effectSprite = new Animation(75, 82, 25);
                this.auxSprite = new Animation(18, 20, 21);
                break;
            }
            case 30: {
                // Beam burst: type selects the palette row, and the position is scaled into
                // aimX/aimY in the thousandths units that Beam coordinates use.
                this.index = this.type;
                // beam coordinates are kept in thousandths
                this.aimX = this.posX * 1000;
                this.aimY = this.posY * 1000;
                // Each burst lasts 4 to 6 ticks; update draws a new length and restarts the burst
                // until timeMax milliseconds have passed.
                this.duration = MathUtil.randomRange(4, 6);
                this.speed = 5;
                this.fn = 10;
                this.fi = 20;
                // speed, fn and fi are kept in fields so update can call spawnParticles with the
                // same settings for every later burst; kind range 0 leaves every beam's kind
                // untouched.
                this.spawnParticles(this.speed, this.fn, this.fi, 0);
                break;
            }
            case 31: {
                this.duration = 15;
                // Rising pillar: sprite carries the column frames (drawn for mode-1 particles) and
                // effectSprite the sparks (mode 0); this case starts with ten sparks spread ±20 px
                // around the base.
                this.sprite = new Animation(66, 15, 55, 1);
                this.effectSprite = new Animation(67, 3, 25, 1);
                final int startX = this.posX;
                for (int i = 0; i < 10; ++i) {
                    final Particle particle = new Particle(startX + MathUtil.nextNonZero(20), this.posY - MathUtil.nextInt(30) + 10);
                    particle.vy = -2 - MathUtil.nextInt(4);
                    particle.mode = 0;
                    particle.frame = MathUtil.nextInt(this.effectSprite.frameCount);
                    particle.life = MathUtil.randomRange(12, 20);
                    this.list2.add(particle);
                }
                break;
            }
            case 32: {
                this.duration = 15;
                this.sprite = new Animation(66, 15, 55, 1);
                this.effectSprite = new Animation(67, 3, 25, 1);
                // Falling pillar: starts 150 px above the given point with downward speed 30.
                // update stops it at tick 5 and then snaps it onto the target.
                this.posY -= 150;
                this.velocityY = 30;
                final int startX = this.posX;
                final Particle particle = new Particle(startX, this.posY);
                particle.vy = this.velocityY;
                particle.mode = 1;
                particle.frame = 0;
                particle.life = 10;
                this.list2.add(particle);
                break;
            }
            case 33: {
                this.duration = 8;
                this.anchor = this.caster;
                break;
            }
            case 34: {
                this.sprite = new Animation(104, 30, 30);
                this.layer = 2;
                this.duration = 6;
                break;
            }
            case 35: {
                this.sprite = new Animation(89, 28, 44);
                this.layer = 2;
                this.duration = 6;
                break;
            }
            case 36: {
                this.sprite = new Animation(78, 22, 28);
                // Drifts sideways with a random non-zero speed up to 2 and rises 3 px per tick for
                // 7–12 ticks.
                this.velocityX = MathUtil.nextNonZero(2);
                this.velocityY = -3;
                this.duration = MathUtil.randomRange(7, 12);
                break;
            }
            case 37: {
                // Same launch pattern as kind 29: the start point is kept for the flash, and speed
                // and step are set on the first update. Type 1 adds a trail sprite and a different
                // head sprite.
                this.aimX = this.posX;
                this.aimY = this.posY;
                this.duration = 20;
                this.sprite = new Animation(69, 14, 48);
                if (this.type == 1) {
                    this.effectSprite = new Animation(103, 35, 19);
                    this.auxSprite = new Animation(18, 20, 21);
                    break;
                }
                this.effectSprite = new Animation(102, 35, 19);
                break;
            }
            case 38: {
                this.duration = 5;
                if (this.type == 1) {
                    this.sprite = new Animation(104, 30, 30);
                    break;
                }
                this.sprite = new Animation(82, 30, 30);
                break;
            }
            case 39: {
                this.duration = 8;
                // Hovers 20 px above the target's head; update keeps re-placing it there each
                // tick.
                if (this.target != null) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY - this.target.height - 20;
                }
                this.sprite = new Animation(95, 32, 27);
                break;
            }
            case 40: {
                this.duration = 6;
                if (this.target != null) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY - this.target.height - 20;
                }
                this.sprite = new Animation(95, 32, 27);
                this.effectSprite = new Animation(97, 56, 31);
                this.auxSprite = new Animation(96, 28, 79);
                break;
            }
            case 41: {
                this.duration = 4;
                this.sprite = new Animation(93, 64, 48);
                break;
            }
            case 42: {
                this.duration = 4;
                this.sprite = new Animation(98, 78, 70);
                break;
            }
            case 44: {
                this.duration = 9;
                this.anchor = this.caster;
                break;
            }
            case 47: {
                this.sprite = new Animation(78, 22, 28);
                // Particles move in mirrored pairs: one up with +spread, one down with −spread.
                // Type 1 adds the two opposite diagonals with longer lives, making an X shape.
                final int spread = MathUtil.randomSigned(1, 4);
                final Particle first = new Particle(this.posX, this.posY);
                first.vx = spread;
                first.vy = -3;
                first.life = MathUtil.randomRange(7, 12);
                this.list2.add(first);
                final Particle second = new Particle(this.posX, this.posY);
                second.vx = -spread;
                second.vy = 3;
                second.life = MathUtil.randomRange(7, 12);
                this.list2.add(second);
                if (this.type == 1) {
                    final Particle third = new Particle(this.posX, this.posY);
                    third.vx = -spread;
                    third.vy = -3;
                    third.life = MathUtil.randomRange(10, 14);
                    this.list2.add(third);
                    final Particle fourth = new Particle(this.posX, this.posY);
                    fourth.vx = spread;
                    fourth.vy = 3;
                    fourth.life = MathUtil.randomRange(10, 14);
                    this.list2.add(fourth);
                    break;
                }
                break;
            }
            case 48: {
                if (this.type == 1) {
                    this.sprite = new Animation(107, 50, 54);
                }
                else {
                    this.sprite = new Animation(108, 38, 38);
                }
                this.effectSprite = new Animation(110, 5, 5);
                this.auxSprite = new Animation(109, 9, 9);
                this.duration = 16;
                this.layer = 2;
                final int posX = this.posX;
                final int posY = this.posY;
                // Thirty particles scatter with random sideways speed and mostly upward speed;
                // update adds gravity each tick.
                for (int i = 0; i < 30; ++i) {
                    final Particle particle = new Particle(posX + MathUtil.nextNonZero(3), posY + MathUtil.nextNonZero(3));
                    particle.vx = MathUtil.nextNonZero(5);
                    particle.vy = -5 + MathUtil.nextNonZero(5);
                    particle.age = MathUtil.nextInt(4);
                    // The frame range widens with type: type 0 gives only 0 or 1 (drawn with
                    // effectSprite), type 1 can give 2, which onInit draws with auxSprite.
                    particle.frame = MathUtil.nextInt(2 + this.type);
                    this.list2.add(particle);
                }
                break;
            }
            case 49: {
                this.sprite = new Animation(112, 20, 14);
                this.speed = 12;
                final int stepX = this.targetX - this.posX;
                final int stepY = this.targetY - this.posY;
                this.fillStep(stepX, stepY, null);
                // Picks a direction frame from the travel angle, so the projectile image points
                // the way it moves.
                this.facingIndex = this.frameForDistance(MathUtil.atan2Degrees(stepX, stepY));
                break;
            }
            case 50: {
                this.sprite = new Animation(113, 25, 25);
                this.effectSprite = new Animation(52, 5, 5);
                this.duration = 16;
                this.layer = 2;
                final int posX = this.posX;
                final int posY = this.posY;
                for (int i = 0; i < 10; ++i) {
                    final Particle particle = new Particle(posX + MathUtil.nextNonZero(3), posY + MathUtil.nextNonZero(3));
                    particle.vx = MathUtil.nextNonZero(5);
                    particle.vy = -5 + MathUtil.nextNonZero(5);
                    particle.age = MathUtil.nextInt(4);
                    this.list2.add(particle);
                }
                break;
            }
            case 51: {
                this.anchor = this.caster;
                this.duration = 16;
                // Spawned 20 px in front of the anchor on the facing side, at its mid-height.
                if (this.facing == 0) {
                    this.posX -= 20;
                }
                else {
                    this.posX += 20;
                }
                this.posY = this.anchor.posY - this.anchor.height / 2;
                this.effectSprite = new Animation(23, 24, 24);
                this.sprite = new Animation(27, 24, 24);
                break;
            }
            case 52: {
                this.sprite = new Animation(118, 62, 64);
                this.duration = 8;
                this.layer = 2;
                BattleScene.playEffect((short) 63, 0, this.posX, this.posY, this.facing, this.caster);
                break;
            }
            case 53: {
                this.sprite = new Animation(121, 32, 32);
                this.duration = 12;
                this.layer = 2;
                break;
            }
            case 54: {
                this.sprite = new Animation(27, 24, 32);
                this.duration = 10;
                for (int i = 0; i < 3; ++i) {
                    final Particle particle = new Particle(this.posX + MathUtil.nextNonZero(15), this.posY + MathUtil.nextNonZero(15));
                    this.list2.add(particle);
                }
                break;
            }
            case 55: {
                this.sprite = new Animation(100, 15, 20);
                this.duration = 10;
                this.layer = 2;
                if (this.target != null) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY;
                    break;
                }
                break;
            }
            case 56: {
                this.sprite = new Animation(8, 40, 47);
                this.duration = 4;
                // Holds the target in place unless its state is 4. update clears stunned again
                // when the effect ends.
                if (this.target != null && this.target.state != 4) {
                    this.target.stunned = true;
                    break;
                }
                break;
            }
            case 57: {
                this.sprite = new Animation(107, 50, 54);
                this.duration = 10;
                this.layer = 2;
                break;
            }
            case 58: {
                this.sprite = new Animation(138, 62, 64);
                this.duration = 8;
                this.layer = 2;
                BattleScene.playEffect((short) 63, 0, this.posX, this.posY, this.facing, this.caster);
                break;
            }
            case 59: {
                this.duration = MathUtil.randomRange(16, 22);
                this.sprite = new Animation(139, 10, 10);
                for (int count = MathUtil.randomRange(5, 9), i = 0; i < count; ++i) {
                    final Particle particle = new Particle();
                    particle.x = this.posX + MathUtil.nextNonZero(5);
                    particle.y = this.posY + MathUtil.nextNonZero(7);
                    particle.frame = MathUtil.nextInt(this.sprite.frameCount);
                    particle.mode = MathUtil.nextInt(2);
                    particle.vy = -MathUtil.randomRange(6, 9);
                    particle.vx = MathUtil.randomRange(1, 4);
                    if (i % 2 == 0) {
                        particle.vx = -particle.vx;
                    }
                    this.list2.add(particle);
                }
                break;
            }
            case 60: {
                this.duration = MathUtil.randomRange(10, 14);
                // Type 1 uses fewer, shorter-lived particles and a different burst sprite; other
                // types use 5–9 particles and 10–14 ticks.
                int count = MathUtil.randomRange(5, 9);
                if (this.type == 1) {
                    count = MathUtil.randomRange(3, 7);
                    this.duration = MathUtil.randomRange(6, 10);
                    this.effectSprite = new Animation(79, 25, 25);
                }
                else {
                    this.effectSprite = new Animation(141, 50, 54);
                }
                this.sprite = new Animation(142, 10, 10);
                for (int i = 0; i < count; ++i) {
                    final Particle particle = new Particle();
                    particle.x = this.posX + MathUtil.nextNonZero(20);
                    particle.y = this.posY + MathUtil.nextNonZero(20);
                    particle.frame = MathUtil.nextInt(this.sprite.frameCount);
                    particle.mode = MathUtil.nextInt(2);
                    particle.vy = MathUtil.randomSigned(1, 5);
                    particle.vx = MathUtil.randomRange(1, 5);
                    if (i % 2 == 0) {
                        particle.vx = -particle.vx;
                    }
                    this.list2.add(particle);
                }
                break;
            }
            case 61: {
                this.layer = 1;
                this.duration = 4;
                this.sprite = new Animation(143, 38, 38);
                break;
            }
            case 62: {
                this.phase = -1;
                // Tileset 2 uses a different sprite for this ground trail.
                if (TileMap.currentTileset == 2) {
                    this.sprite = new Animation(154, 25, 21);
                }
                else {
                    this.sprite = new Animation(151, 20, 15);
                }
                // One tick per 10 px of horizontal distance plus 20; for example a target 95 px
                // away gives 9 + 20 = 29.
                this.duration = MathUtil.abs(this.targetX - this.posX) / 10 + 20;
                // Forced odd so that duration − 20 is odd: update drops trail pieces only on odd
                // ticks and marks the last one when tick equals duration − 20, so both conditions
                // must be able to meet. For example 100 px gives 30, raised to 31, and the last
                // piece drops at tick 11.
                if (this.duration % 2 == 0) {
                    ++this.duration;
                }
                // Moves 10 px per tick toward targetX; the sign follows which side the target is
                // on.
                this.velocityX = 10;
                if (this.targetX < this.posX) {
                    this.velocityX = -10;
                    break;
                }
                break;
            }
            case 63: {
                this.phase = -1;
                if (TileMap.currentTileset == 2) {
                    this.sprite = new Animation(153, 25, 21);
                }
                else {
                    this.sprite = new Animation(152, 25, 21);
                }
                // Lasts 30–50 ticks; onInit opens and closes the sprite over the first and last
                // few ticks.
                this.duration = MathUtil.randomRange(30, 50);
                break;
            }
            case 64: {
                this.sprite = new Animation(169, 52, 60);
                this.layer = 2;
                this.duration = 8;
                break;
            }
            case 65: {
                this.sprite = new Animation(171, 153, 84);
                this.layer = 2;
                this.duration = 8;
                this.phase = -1;
                break;
            }
            case 66: {
                this.phase = -1;
                this.sprite = new Animation(175, 13, 11);
                this.duration = MathUtil.randomRange(15, 20);
                break;
            }
            case 68: {
                this.sprite = new Animation(177, 48, 56);
                this.duration = 8;
                this.layer = 2;
                BattleScene.playEffect((short) 59, 0, this.posX, this.posY - 10, this.facing, this.caster);
                break;
            }
            case 69: {
                // Time-based rather than tick-based: update ends it once 3000 ms have passed since
                // startTime.
                this.startTime = MainCanvas.lastTickMillis;
                this.spawnDebris(2);
                this.lifeMillis = 3000;
                break;
            }
            case 70: {
                this.duration = 40;
                // Same debris as kind 69 but tick-based: 40 ticks, with the target moved at tick
                // 30.
                this.spawnDebris(5);
                break;
            }
            case 71: {
                this.sprite = new Animation(190, 30, 30);
                this.duration = 6;
                this.layer = 2;
                break;
            }
            case 72: {
                this.duration = 3;
                this.sprite = new Animation(191, 60, 17);
                this.layer = 2;
                this.velocityX = -3;
                if (this.facing == 2) {
                    this.velocityX = 3;
                    break;
                }
                break;
            }
            case 73: {
                this.speed = 2;
                // A line whose endpoints slide 2 px per tick. Duration covers the horizontal
                // distance: 40 px gives 40 / 2 + 1 = 21 ticks.
                this.duration = MathUtil.abs(this.targetX - this.posX) / this.speed + 1;
                break;
            }
            case 74: {
                this.speed = 2;
                this.duration = MathUtil.abs(this.targetX - this.posX) / this.speed + 1;
                this.phase = -1;
                break;
            }
            case 75: {
                this.speed = 5;
                this.sprite = new Animation(192, 25, 25);
                this.effectSprite = new Animation(51, 9, 9);
                this.auxSprite = new Animation(52, 5, 5);
                // Slow projectile, 5 px per tick; update holds it for 10 ticks before it starts
                // moving, and it keeps emitting sparks from the spot.
                this.fillStep(this.targetX - this.posX, this.targetY - this.posY, null);
                break;
            }
            case 76: {
                this.sprite = new Animation(51, 9, 9);
                this.effectSprite = new Animation(52, 5, 5);
                // Burst of 25–40 particles from a small area, each with a random frame 0–2; onInit
                // draws frame 0 with sprite and the rest with effectSprite.
                for (int count = MathUtil.randomRange(25, 40), i = 0; i < count; ++i) {
                    final Particle particle = new Particle(this.posX + MathUtil.nextNonZero(6), this.posY + MathUtil.nextNonZero(6));
                    particle.life = MathUtil.randomRange(20, 30);
                    particle.vx = MathUtil.randomSigned(1, 6);
                    particle.vy = MathUtil.randomSigned(1, 6);
                    particle.frame = MathUtil.nextInt(3);
                    this.list2.add(particle);
                }
                break;
            }
            case 77: {
                this.layer = 2;
                this.sprite = new Animation(85, 34, 34);
                this.duration = 12;
                break;
            }
            case 78: {
                this.speed = 8;
                this.sprite = new Animation(192, 25, 25);
                this.effectSprite = new Animation(51, 9, 9);
                this.auxSprite = new Animation(52, 5, 5);
                this.fillStep(this.targetX - this.posX, this.targetY - this.posY, null);
                break;
            }
            case 79: {
                this.sprite = Drawing.defaultSprite;
                this.velocityY = -3;
                // Odd types rise 2 px per tick instead of 3, and type is also the frame drawn from
                // the default sprite.
                if (this.type % 2 == 1) {
                    this.velocityY = -2;
                }
                this.duration = 18;
                this.facingIndex = this.type;
                break;
            }
            case 80: {
                this.sprite = new Animation(11, 40, 50);
                this.duration = 4;
                this.layer = 2;
                break;
            }
            case 81: {
                this.sprite = new Animation(106, 28, 28);
                this.duration = 6;
                this.layer = 2;
                break;
            }
            case 82: {
                this.sprite = new Animation(198, 40, 40);
                this.duration = 4;
                this.layer = 2;
                break;
            }
            case 83: {
                this.startTime = MainCanvas.lastTickMillis;
                this.sprite = new Animation(179, 54, 25);
                this.effectSprite = new Animation(121, 32, 32);
                this.lifeMillis = 1000;
                for (int i = 0; i < 3; ++i) {
                    final Particle particle = new Particle();
                    // Three debris pieces start at random heights up to 30 px above the target and
                    // bounce between there and the target's feet until lifeMillis passes.
                    particle.y = -MathUtil.nextInt(30);
                    particle.vy = MathUtil.randomSigned(3, 8);
                    particle.frame = 3 + MathUtil.nextInt(3);
                    this.list2.add(particle);
                }
                break;
            }
            case 84: {
                this.sprite = new Animation(199, 30, 16);
                this.duration = 10;
                for (int i = 0; i < 4; ++i) {
                    final Particle particle = new Particle();
                    particle.x = this.posX + MathUtil.nextNonZero(10);
                    particle.y = this.posY + MathUtil.nextNonZero(5);
                    // (i % 2 << 2) adds 0 or 4, so even pieces head left around −2 and odd pieces
                    // right around +2, each with a small random change.
                    particle.vx = -2 + (i % 2 << 2) + MathUtil.nextNonZero(2);
                    particle.vy = -1 + MathUtil.nextNonZero(3);
                    particle.frame = MathUtil.nextInt(2);
                    particle.life = MathUtil.randomRange(6, 10);
                    this.list2.add(particle);
                }
                break;
            }
            case 85: {
                // Like kind 30 but passes kind range 10, so each Beam gets a kind that onInit uses
                // to choose a sprite, the second sprite or a colored line.
                this.index = this.type;
                this.aimX = this.posX * 1000;
                this.aimY = this.posY * 1000;
                this.duration = MathUtil.randomRange(4, 6);
                this.speed = 5;
                this.fn = 10;
                this.fi = 20;
                this.spawnParticles(this.speed, this.fn, this.fi, 10);
                this.sprite = new Animation(51, 9, 9);
                this.effectSprite = new Animation(52, 5, 5);
                break;
            }
            case 86: {
                this.layer = 2;
                this.duration = 6;
                this.sprite = new Animation(84, 64, 40);
                break;
            }
            case 87: {
                this.sprite = new Animation(80, 30, 15);
                this.layer = 2;
                this.duration = MathUtil.randomRange(6, 12);
                // Same hundredths scheme and random launch as kind 6; onInit picks frame type * 3
                // + 2.
                this.posX *= 100;
                this.posY *= 100;
                this.randomizeVelocity();
                break;
            }
            case 88: {
                this.sprite = new Animation(46, 70, 100);
                // Frame per tick across 21 ticks; duration equals the array length so update ends
                // it as the sequence runs out. Frame 4 first appears at index 16.
                this.frames = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4 };
                this.duration = this.frames.length;
                // Starts a companion effect with a random variant of 20–30 at the same spot.
                BattleScene.playEffect((short) 17, MathUtil.randomRange(20, 30), this.posX, this.posY, this.facing, this.caster);
                break;
            }
            case 89: {
                this.sprite = new Animation(34, 62, 64);
                this.duration = 6;
                this.layer = 2;
                break;
            }
            case 90: {
                if (this.type == 1) {
                    this.sprite = new Animation(195, 40, 27);
                }
                else {
                    this.sprite = new Animation(26, 40, 20);
                }
                this.layer = 2;
                this.duration = 4;
                break;
            }
            case 91: {
                this.duration = 4;
                // Reverse playback: duration 4 matches the four entries, so each tick shows one of
                // them.
                this.frames = new int[] { 4, 3, 2, 0 };
                this.sprite = new Animation(121, 32, 32);
                break;
            }
            case 92: {
                this.duration = 2;
                this.frames = new int[] { 4, 5 };
                this.sprite = new Animation(85, 34, 34);
                break;
            }
            case 93: {
                if (MainCanvas.lowGraphics) {
                    this.onReset();
                    break;
                }
                // type picks the spark sprite (2, 1, or any other value); lowGraphics skips the
                // effect entirely, as with kind 21.
                if (this.type == 2) {
                    this.sprite = new Animation(110, 5, 5);
                }
                else if (this.type == 1) {
                    this.sprite = new Animation(52, 5, 5);
                }
                else {
                    this.sprite = new Animation(54, 5, 5);
                }
                for (int count = MathUtil.randomRange(4, 7), i = 0; i < count; ++i) {
                    final Particle particle = new Particle(this.posX + MathUtil.nextNonZero(5), this.posY + MathUtil.nextNonZero(5));
                    particle.vx = MathUtil.randomSigned(1, 5);
                    particle.vy = -7 + MathUtil.randomRange(1, 4);
                    particle.life = MathUtil.randomRange(10, 14);
                    particle.frame = MathUtil.nextInt(this.sprite.frameCount);
                    this.list2.add(particle);
                }
                break;
            }
            case 95: {
                for (int count = MathUtil.randomRange(5, 8), i = 0; i < count; ++i) {
                    // Positions are relative, not offset by posX/posY, because onHitEvent adds the
                    // caller's offset; floorY remembers each streak's starting height for the wrap
                    // in update.
                    final Particle particle = new Particle(MathUtil.nextNonZero(20), MathUtil.nextInt(10));
                    particle.floorY = particle.y;
                    particle.vy = -MathUtil.randomRange(2, 4);
                    this.list2.add(particle);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Draws the current state for monsterId. The simple kinds show one sprite frame at the
     * effect's position; particle kinds draw every list2 entry; beam and line kinds draw with
     * setColor and drawLine. Several cases return early after the last draw, which only skips the
     * break.
     */
    public final void onInit(final ScaledGraphics scaledGraphics) {
        switch (this.monsterId) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 8:
            case 10:
            case 12:
            case 18:
            case 24:
            case 28:
            case 34:
            case 36:
            case 41:
            case 42:
            case 53:
            case 55:
            case 57:
            case 61:
            case 71:
            case 77:
            case 80:
            case 81:
            case 86:
            case 89:
            case 90: {
                // Frame = tick / layer % frameCount, so layer also slows the animation: at tick 4
                // a three-frame sprite shows frame 1 with layer 1 and frame 2 with layer 2.
                this.sprite.draw(this.tick / this.layer % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                break;
            }
            case 2: {
                // The head sprite shows frames 0 and 1 over the first four ticks only, while
                // effectSprite is drawn at frame tick on every call.
                if (this.tick < 4) {
                    this.sprite.draw(this.tick / 2, this.posX, this.posY, 0, 3, scaledGraphics);
                }
                this.effectSprite.draw(this.tick, this.posX, this.posY, 0, 33, scaledGraphics);
                break;
            }
            case 6: {
                // Kinds 6 hold positions in hundredths, so they are divided back to pixels here;
                // the second sprite, when present, shows a random frame for a flicker.
                this.sprite.draw(this.tick / this.layer % this.sprite.frameCount, this.posX / 100, this.posY / 100, this.facing, 3, scaledGraphics);
                if (this.effectSprite != null) {
                    this.effectSprite.draw(MathUtil.nextInt(this.effectSprite.frameCount), this.posX / 100, this.posY / 100, this.facing, 3, scaledGraphics);
                    return;
                }
                break;
            }
            case 7: {
                // Each bullet carries its own direction frame, chosen by update from the firing
                // angle.
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Bullet bullet = (Bullet)this.list2.get(i);
                    this.drawSprite(scaledGraphics, this.sprite, bullet.frame, bullet.x, bullet.y);
                }
                break;
            }
            case 9:
            case 52:
            case 58:
            case 65:
            case 68:
            case 82: {
                // Same frame formula as the simple group, but with anchor value 33 instead of 3.
                this.sprite.draw(this.tick / this.layer % this.sprite.frameCount, this.posX, this.posY, this.facing, 33, scaledGraphics);
                break;
            }
            case 11: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    // Each particle carries its own Animation, so the two overlapping images of
                    // kind 11 can differ.
                    particle.image.draw(particle.age / this.layer % particle.image.frameCount, particle.x, particle.y, 0, 3, scaledGraphics);
                }
                break;
            }
            case 13: {
                if (this.effectSprite != null) {
                    for (int i = 0; i < this.list2.size(); ++i) {
                        final Particle particle = (Particle)this.list2.get(i);
                        this.effectSprite.draw(particle.age % this.effectSprite.frameCount, particle.x, particle.y, this.facing, 3, scaledGraphics);
                    }
                }
                // The trail draws first; the head and its optional overlay draw only until tick
                // passes the arrival tick, while trail particles can outlive it.
                if (this.tick <= this.duration) {
                    this.sprite.draw((this.tick / this.layer + this.aux) % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                    if (this.auxSprite != null) {
                        this.auxSprite.draw(this.tick % this.auxSprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
                    }
                }
                break;
            }
            case 14: {
                if (this.tick < 4) {
                    this.sprite.draw(this.tick / this.layer, this.posX, this.posY, 0, 33, scaledGraphics);
                    return;
                }
                break;
            }
            case 16:
            case 72: {
                // Frame equals type, so the variant value picks the image.
                this.sprite.draw(this.type, this.posX, this.posY, this.facing, 3, scaledGraphics);
                break;
            }
            case 17: {
                // For type 5 (duration 5): ticks 0–4 show frames 0, 1, 2, 2, 2; ticks 5–7 show
                // frame 2, ticks 8–10 frame 1; update resets at tick 11.
                int frame = this.tick;
                if (this.tick >= this.duration) {
                    frame = 2 - (this.tick - this.duration) / 3;
                }
                else if (frame > 2) {
                    frame = 2;
                }
                this.sprite.draw(frame, this.posX, this.posY, 0, 3, scaledGraphics);
                break;
            }
            case 19: {
                if (this.tick < 6) {
                    this.sprite.draw(this.tick / this.layer % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                }
                if (this.tick > 1) {
                    this.effectSprite.draw((this.tick - 2 / this.layer) % this.effectSprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                    return;
                }
                break;
            }
            case 20: {
                // aux, random 0–7 from setup, is passed in the facing slot, so each copy is drawn
                // with its own fixed value there.
                this.sprite.draw(this.tick / this.layer % this.sprite.frameCount, this.posX, this.posY, this.aux, 3, scaledGraphics);
                break;
            }
            case 21: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    this.sprite.draw(particle.frame, particle.x, particle.y, 0, 3, scaledGraphics);
                }
                if (this.tick < 6) {
                    this.effectSprite.draw(this.tick / this.layer % this.effectSprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                    return;
                }
                break;
            }
            case 22: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    this.effectSprite.draw(particle.age / this.layer % this.effectSprite.frameCount, particle.x, particle.y, this.facing, 3, scaledGraphics);
                }
                // After onFinish clears alive, only the fading trail is drawn.
                if (this.alive) {
                    this.sprite.draw(this.tick / this.layer % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                    return;
                }
                break;
            }
            case 23: {
                if (this.tick < 6) {
                    // The launch flash stays at the start point for six ticks, using the same aux
                    // frame offset as the shot.
                    this.auxSprite.draw((this.tick / this.layer + this.aux) % this.auxSprite.frameCount, this.aimX, this.aimY, this.facing, 3, scaledGraphics);
                }
                if (this.tick <= this.duration) {
                    this.sprite.draw((this.tick / this.layer + this.aux) % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    this.effectSprite.draw(particle.age / this.layer % this.effectSprite.frameCount, particle.x, particle.y, this.facing, 3, scaledGraphics);
                }
                break;
            }
            case 25: {
                this.sprite.draw(this.tick / this.layer % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                // Types other than 1 and 2 have no effectSprite, so they return after the main
                // sprite.
                if (this.type != 1 && this.type != 2) {
                    return;
                }
                if (this.tick < 4) {
                    this.effectSprite.draw(this.tick % this.effectSprite.frameCount, this.aimX, this.posY, this.facing, 3, scaledGraphics);
                }
                if (this.type == 2) {
                    for (int i = 0; i < this.list2.size(); ++i) {
                        final Particle particle = (Particle)this.list2.get(i);
                        this.auxSprite.draw(particle.age % this.auxSprite.frameCount, particle.x, particle.y, this.facing, 3, scaledGraphics);
                    }
                    return;
                }
                break;
            }
            case 26: {
                // Draws the current frame and, mirrored, the previous one, giving a trailing echo;
                // the echo continues one tick past the array's end.
                if (this.tick < this.frames.length) {
                    this.sprite.draw(this.frames[this.tick], this.posX, this.posY, this.facing, 33, scaledGraphics);
                }
                if (this.tick > 0 && this.tick < this.frames.length + 1) {
                    this.sprite.draw(this.frames[this.tick - 1], this.posX, this.posY, (this.facing == 0) ? 2 : 0, 33, scaledGraphics);
                    return;
                }
                break;
            }
            case 27: {
                if (this.tick <= this.duration) {
                    int frame;
                    // Frame grows with tick / 2 but is capped at type, so type 2 reaches its last
                    // frame at tick 4.
                    if ((frame = this.tick / 2) > this.type) {
                        frame = this.type;
                    }
                    this.sprite.draw(frame, this.posX, this.posY, this.facing, 3, scaledGraphics);
                }
                if (this.type == 2) {
                    for (int i = 0; i < this.list2.size(); ++i) {
                        final Particle particle = (Particle)this.list2.get(i);
                        this.effectSprite.draw(particle.age % this.effectSprite.frameCount, particle.x, particle.y, this.facing, 3, scaledGraphics);
                    }
                    return;
                }
                break;
            }
            case 29: {
                // The start flash shows frames 0 and 1 at the kept start point during ticks 0–3;
                // the travelling head shows from tick 2 until the arrival tick.
                if (this.tick >= 0 && this.tick < 4) {
                    this.sprite.draw(this.tick / 2, this.aimX, this.aimY, this.facing, 3, scaledGraphics);
                }
                if (this.tick < this.duration && this.tick > 1) {
                    this.effectSprite.draw(0, this.posX, this.posY, this.facing, 3, scaledGraphics);
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    this.auxSprite.draw(particle.age % this.auxSprite.frameCount, particle.x, particle.y, this.facing, 3, scaledGraphics);
                }
                break;
            }
            case 30: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Beam beam = (Beam)this.list2.get(i);
                    if (beam != null) {
                        int color = 0;
                        // Beams come in pairs, so i / 2 picks that pair's color; the bound check
                        // falls back to color 0 if parties is shorter.
                        if (i / 2 < this.parties.length) {
                            color = this.parties[i / 2];
                        }
                        scaledGraphics.setColor(color);
                        scaledGraphics.drawLine(beam.x1 / 1000, beam.y1 / 1000, beam.x2 / 1000, beam.y2 / 1000);
                        if (beam.doubled) {
                            scaledGraphics.drawLine(beam.x1 / 1000 + 1, beam.y1 / 1000, beam.x2 / 1000 + 1, beam.y2 / 1000);
                        }
                    }
                }
                break;
            }
            case 31: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    // Mode 1 is the column drawn with sprite and anchor 33; mode 0 is a spark
                    // offset by its own random starting frame.
                    if (particle.mode == 1) {
                        this.sprite.drawAlt(particle.age / 2 % this.sprite.frameCount, particle.x, particle.y, 0, 33, scaledGraphics);
                    }
                    else if (particle.mode == 0) {
                        this.effectSprite.drawAlt((particle.frame + particle.age / 2) % this.effectSprite.frameCount, particle.x, particle.y, 0, 3, scaledGraphics);
                    }
                }
                break;
            }
            case 32: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    if (particle.mode == 1) {
                        // Plays the column frames in reverse as the pillar lands.
                        this.sprite.drawAlt(this.sprite.frameCount - particle.age / 2 % this.sprite.frameCount, particle.x, particle.y, 0, 33, scaledGraphics);
                    }
                    else if (particle.mode == 0) {
                        this.effectSprite.drawAlt((particle.frame + particle.age / 2) % this.effectSprite.frameCount, particle.x, particle.y, 0, 3, scaledGraphics);
                    }
                }
                break;
            }
            case 35: {
                this.sprite.draw(this.tick / this.layer % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                break;
            }
            case 37: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    this.auxSprite.draw(particle.age % this.auxSprite.frameCount, particle.x, particle.y, this.facing, 3, scaledGraphics);
                }
                if (this.tick >= 0 && this.tick < 6) {
                    this.sprite.draw(this.tick / 2, this.aimX, this.aimY, this.facing, 3, scaledGraphics);
                }
                if (this.tick < this.duration && this.tick > 1) {
                    int frame;
                    // The head frame follows tick / 2 but stops at 2.
                    if ((frame = this.tick / 2) > 2) {
                        frame = 2;
                    }
                    this.effectSprite.draw(frame, this.posX, this.posY, this.facing, 3, scaledGraphics);
                    return;
                }
                break;
            }
            case 38: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    this.sprite.draw(particle.age % this.sprite.frameCount, particle.x, particle.y, this.facing, 3, scaledGraphics);
                }
                break;
            }
            case 39: {
                int frame;
                // After tick 2 the frame flickers between 2 and 3 at random.
                if ((frame = this.tick) > 2) {
                    frame = 2 + MathUtil.nextInt(2);
                }
                this.sprite.draw(frame, this.posX, this.posY, this.facing, 3, scaledGraphics);
                break;
            }
            case 40: {
                if (this.tick % 2 == 0) {
                    this.effectSprite.draw(0, this.posX, this.posY + 12, this.facing, 3, scaledGraphics);
                }
                this.sprite.draw(3, this.posX, this.posY, this.facing, 3, scaledGraphics);
                if (this.tick % 2 == 0) {
                    // On even ticks the lower part is drawn further down each time: 12 + tick * 14
                    // px below posY, so 68 px at tick 4.
                    this.auxSprite.draw(0, this.posX, this.posY + 12 + this.tick * 14, this.facing, 33, scaledGraphics);
                    return;
                }
                break;
            }
            case 47: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    this.sprite.draw(particle.age / this.layer % this.sprite.frameCount, particle.x, particle.y, 0, 3, scaledGraphics);
                }
                break;
            }
            case 48:
            case 50: {
                if (this.tick < 10) {
                    this.sprite.draw(this.tick / 2, this.posX, this.posY, this.facing, 3, scaledGraphics);
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    // Frames 0 and 1 use effectSprite and higher frames auxSprite; both wrap using
                    // effectSprite.frameCount.
                    if (particle.frame < 2) {
                        this.effectSprite.draw(particle.age / 2 % this.effectSprite.frameCount, particle.x, particle.y, 0, 3, scaledGraphics);
                    }
                    else {
                        this.auxSprite.draw(particle.age / 2 % this.effectSprite.frameCount, particle.x, particle.y, 0, 3, scaledGraphics);
                    }
                }
                break;
            }
            case 49: {
                // facingIndex holds the direction frame chosen in setup.
                this.drawSprite(scaledGraphics, this.sprite, this.facingIndex, this.posX, this.posY);
                break;
            }
            case 51: {
                if (this.tick < this.duration) {
                    this.effectSprite.draw(this.tick % this.effectSprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                    if (this.sprite != null) {
                        this.sprite.draw(MathUtil.nextInt(this.sprite.frameCount), this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
                    }
                }
                break;
            }
            case 54: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    this.sprite.draw(particle.age % this.sprite.frameCount, particle.x, particle.y, this.facing, 3, scaledGraphics);
                }
                break;
            }
            case 56: {
                if (this.tick < 3) {
                    // The first three frames play at the stored target point, then frames 2 and 1
                    // at the effect's position as tick runs 3 and 4.
                    this.sprite.draw(this.tick, this.targetX, this.targetY, this.facing, 33, scaledGraphics);
                    return;
                }
                this.sprite.draw(5 - this.tick, this.posX, this.posY, this.facing, 33, scaledGraphics);
                break;
            }
            case 59: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    this.sprite.draw(particle.frame, particle.x, particle.y, 0, 3, scaledGraphics);
                }
                break;
            }
            case 60: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    this.sprite.draw(particle.frame, particle.x, particle.y, 0, 3, scaledGraphics);
                }
                if (this.tick < 6) {
                    this.effectSprite.draw(this.tick / this.layer % this.effectSprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                    return;
                }
                break;
            }
            case 62: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    int frame = particle.frame;
                    // In the last three ticks (tick > duration − 4) every piece shifts to the
                    // frame three further on.
                    if (this.tick > this.duration - 4) {
                        frame += 3;
                    }
                    this.sprite.draw(frame, particle.x, particle.y, this.facing, 3, scaledGraphics);
                }
                break;
            }
            case 63:
            case 66: {
                int frame = 0;
                // For duration 30: ticks 0–1 show frame 1, ticks 2–26 frame 0, ticks 27–28 frame 1
                // and tick 29 frame 2.
                if (this.tick < 2) {
                    frame = 1;
                }
                else if (this.tick > this.duration - 4) {
                    frame = 2 - (this.duration - this.tick) / 2;
                }
                this.sprite.draw(frame, this.posX, this.posY, this.facing, 3, scaledGraphics);
                break;
            }
            case 64: {
                // Draws the same frame with facing 0 and facing 2, so the image is shown as a
                // mirrored pair.
                this.sprite.draw(this.tick / this.layer, this.posX, this.posY, 0, 3, scaledGraphics);
                this.sprite.draw(this.tick / this.layer, this.posX, this.posY, 2, 3, scaledGraphics);
                break;
            }
            case 69:
            case 70: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    // Debris is drawn at the target's position plus each piece's own height
                    // offset; target must be non-null, which spawnDebris already needs.
                    this.sprite.draw(particle.frame, this.target.posX, this.target.posY + particle.y, this.facing, 33, scaledGraphics);
                }
                break;
            }
            case 73: {
                scaledGraphics.setColor(0);
                // Kind 73 and kind 74 draw the same line and differ only in color, 0 versus −1.
                scaledGraphics.drawLine(this.posX, this.posY, this.targetX, this.targetY);
                break;
            }
            case 74: {
                scaledGraphics.setColor(-1);
                scaledGraphics.drawLine(this.posX, this.posY, this.targetX, this.targetY);
                break;
            }
            case 75:
            case 78: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    if (particle.frame == 0) {
                        this.effectSprite.draw(particle.age % this.effectSprite.frameCount, particle.x, particle.y, 0, 3, scaledGraphics);
                    }
                    else {
                        this.auxSprite.draw(particle.age % this.auxSprite.frameCount, particle.x, particle.y, 0, 3, scaledGraphics);
                    }
                }
                if (this.tick < this.duration + 10) {
                    // The head shows frames 0 and 1 alternating every two ticks until 10 ticks
                    // past duration, matching update's delayed movement.
                    this.sprite.draw(this.tick / 2 % 2, this.posX, this.posY, 0, 3, scaledGraphics);
                    return;
                }
                break;
            }
            case 76: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    if (particle.frame == 0) {
                        this.sprite.draw(particle.age % this.sprite.frameCount, particle.x, particle.y, 0, 3, scaledGraphics);
                    }
                    else {
                        this.effectSprite.draw(particle.age % this.effectSprite.frameCount, particle.x, particle.y, 0, 3, scaledGraphics);
                    }
                }
                break;
            }
            // Shows on ticks 0, 2, 4 and 6 and on every tick after 6, drawing the frame held in
            // facingIndex.
            case 79: {
                // blinks during the first ticks
                if (this.tick > 6 || this.tick % 2 == 0) {
                    this.sprite.draw(this.facingIndex, this.posX, this.posY, 0, 3, scaledGraphics);
                    return;
                }
                break;
            }
            case 83: {
                if (this.tick < 6) {
                    // The hit flash plays on the target's mid-height for six ticks; debris is
                    // drawn relative to the target's feet.
                    this.effectSprite.draw(this.tick, this.target.posX, this.target.posY - this.target.height / 2, this.facing, 3, scaledGraphics);
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    this.sprite.draw(particle.frame, this.target.posX, this.target.posY + particle.y, this.facing, 33, scaledGraphics);
                }
                break;
            }
            case 84: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    this.sprite.draw(particle.frame, particle.x, particle.y, particle.mode, 3, scaledGraphics);
                }
                break;
            }
            case 85: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Beam beam = (Beam)this.list2.get(i);
                    if (beam != null) {
                        // Kind sorts beams: below 4 draws sprite at the beam start, 4–7 draws
                        // effectSprite, and higher kinds draw a colored line like kind 30.
                        if (beam.kind < 4) {
                            this.sprite.draw(beam.frame % this.sprite.frameCount, beam.x1 / 1000, beam.y1 / 1000, 0, 3, scaledGraphics);
                        }
                        else if (beam.kind < 8) {
                            this.effectSprite.draw(beam.frame % this.effectSprite.frameCount, beam.x1 / 1000, beam.y1 / 1000, 0, 3, scaledGraphics);
                        }
                        else {
                            int color = 0;
                            if (i / 2 < this.parties.length) {
                                color = this.parties[i / 2];
                            }
                            scaledGraphics.setColor(color);
                            scaledGraphics.drawLine(beam.x1 / 1000, beam.y1 / 1000, beam.x2 / 1000, beam.y2 / 1000);
                            if (beam.doubled) {
                                scaledGraphics.drawLine(beam.x1 / 1000 + 1, beam.y1 / 1000, beam.x2 / 1000 + 1, beam.y2 / 1000);
                            }
                        }
                    }
                }
                break;
            }
            case 87: {
                // Each type owns a block of three frames, of which the third is shown; for example
                // type 1 draws frame 5.
                this.sprite.draw(this.type * 3 + 2, this.posX / 100, this.posY / 100, this.facing, 3, scaledGraphics);
                break;
            }
            case 88: {
                if (this.tick < this.frames.length) {
                    // Reads the frame straight out of the sprite strip: the source x is
                    // frames[tick] times the frame width.
                    scaledGraphics.drawRegion(this.sprite.image, this.frames[this.tick] * this.sprite.width, 0, this.sprite.width, this.sprite.height, 0, this.posX, this.posY, 33);
                    return;
                }
                break;
            }
            case 91:
            case 92: {
                if (this.tick < this.frames.length) {
                    // Draws nothing once tick reaches the sequence length, the same tick at which
                    // update ends these kinds.
                    this.sprite.draw(this.frames[this.tick], this.posX, this.posY, this.facing, 3, scaledGraphics);
                    return;
                }
                break;
            }
            case 93: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    this.sprite.draw(particle.frame, particle.x, particle.y, 0, 3, scaledGraphics);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Draws kind 95's streaks, adding the caller's offset to each particle's relative position;
     * other kinds draw nothing here.
     */
    public final void onHitEvent(final ScaledGraphics scaledGraphics, final int offsetX, final int offsetY) {
        switch (this.monsterId) {
            case 95: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    scaledGraphics.setColor(-1767416);
                    // Each streak is a rectangle 1 px wide whose height is the particle's mode
                    // value.
                    scaledGraphics.fillRect(particle.x + offsetX, particle.y + offsetY, 1, particle.mode);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Advances the effect by one tick for monsterId: moves it, ages and removes children, fires
     * hits and follow-up effects, and calls onReset when the end condition is met. Particle kinds
     * usually wait for list2 to empty after duration so trails can fade.
     */
    public final void update() {
        // The increment comes first, so every check below sees the new value; a tick of −1 after
        // onReset turns into 0.
        ++this.tick;
        switch (this.monsterId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 12:
            case 19:
            case 20:
            case 26:
            case 34:
            case 42:
            case 52:
            case 53:
            case 57:
            case 58:
            case 61:
            case 63:
            case 64:
            case 65:
            case 66:
            case 68:
            case 71:
            case 77:
            case 80:
            case 81:
            case 82:
            case 86:
            case 89:
            case 90:
            case 91:
            case 92: {
                // For duration 6 the effect ends on the sixth update.
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 6:
            case 87: {
                this.posX += this.velocityX;
                this.posY += this.velocityY;
                // Adds 100 hundredths (1 px) of downward speed each tick after moving, so the
                // launch from randomizeVelocity arcs over and falls.
                this.velocityY += 100;
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 7: {
                // Expired bullets are removed and leave effect 1 at their spawn point; the index
                // steps back because remove shifts later entries down.
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Bullet bullet = (Bullet)this.list2.get(i);
                    bullet.update();
                    if (bullet.age >= bullet.life) {
                        this.list2.remove(bullet);
                        EffectSpawner.spawn((short) 1, 0, bullet.spawnX, bullet.spawnY, this.facing, this.caster);
                        --i;
                    }
                }
                // Fires four bullets, at ticks 10, 13, 16 and 19. Each aims 140 px ahead in the
                // anchor's moveDirection, turns facing that way and takes its direction frame from
                // the angle.
                if (this.tick == 10 || this.tick == 13 || this.tick == 16 || this.tick == 19) {
                    this.targetX = this.posX + ((this.anchor.moveDirection == 0) ? -140 : 140);
                    this.targetY = this.posY;
                    this.updateFacing();
                    final int distX = this.targetX - this.posX;
                    final int distY = this.targetY - this.posY;
                    final int angle = MathUtil.atan2Degrees(distX, distY);
                    final Bullet bullet = this.fillStep(distX, distY, new Bullet());
                    bullet.frame = this.frameForDistance(angle);
                    this.list2.add(bullet);
                    EffectSpawner.spawn((short) 3, 0, this.posX, this.posY, this.facing, this.caster);
                }
                // Waits for the last bullet to expire as well, so shots fired at tick 19 finish
                // their flight after duration 20.
                if (this.tick >= this.duration && this.list2.size() == 0) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 11: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    ++particle.age;
                    if (particle.age >= particle.life) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                // The second image is added at tick 2 after the aging loop, so it lives from tick
                // 3 to tick 8. The first expires at tick 6, and the effect ends at tick 8 when
                // both are gone.
                if (this.tick == 2) {
                    final Particle particle = new Particle();
                    particle.x = this.posX;
                    particle.y = this.posY;
                    particle.life = 6;
                    particle.image = new Animation(this.type + 1, 55, 55);
                    this.list2.add(particle);
                }
                if (this.tick >= this.duration && this.list2.size() == 0) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 13: {
                // The hit, the effect on the target point and the effect at the shot's own
                // position happen once, on the arrival tick; after that the effect only waits for
                // its trail to clear.
                if (this.tick == this.duration) {
                    this.applyHit(1, this.target);
                    BattleScene.playEffect((short) 25, 0, this.targetX, this.targetY, this.facing, this.caster);
                }
                if (this.tick >= this.duration) {
                    if (this.tick == this.duration) {
                        BattleScene.playEffect((short) 93, 0, this.posX, this.posY, this.facing, this.caster);
                    }
                    if (this.list2.size() == 0) {
                        this.onReset();
                    }
                }
                else {
                    // Types 1 and 2 leave a trail particle at each position before moving.
                    if (this.type == 1 || this.type == 2) {
                        this.list2.add(new Particle(this.posX, this.posY));
                    }
                    this.posX += this.velocityX;
                    this.posY += this.velocityY;
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    ++particle.age;
                    // Trail particles live three ticks.
                    if (particle.age >= 3) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                break;
            }
            case 14:
            case 18: {
                this.posY += this.velocityY;
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 15: {
                // Spawns effect 16 three times, at ticks 5, 10 and 15, with variants 1, 2, 1
                // placed 20, 30 and 20 px in front at about the anchor's mid-height.
                if (this.tick == 5) {
                    int offset = 20;
                    if (this.facing == 0) {
                        offset = -20;
                    }
                    EffectSpawner.spawn((short) 16, 1, this.posX + offset, this.caster.posY - this.anchor.height / 2 - 10 + 5, this.facing, this.caster);
                }
                if (this.tick == 10) {
                    int offset = 30;
                    if (this.facing == 0) {
                        offset = -30;
                    }
                    EffectSpawner.spawn((short) 16, 2, this.posX + offset, this.anchor.posY - this.anchor.height / 2 + 5, this.facing, this.caster);
                }
                if (this.tick == 15) {
                    int offset = 20;
                    if (this.facing == 0) {
                        offset = -20;
                    }
                    EffectSpawner.spawn((short) 16, 1, this.posX + offset, this.anchor.posY - this.anchor.height / 2 - 10 + 5, this.facing, this.caster);
                }
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 16:
            case 72: {
                this.posX += this.velocityX;
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 17: {
                // Ends six ticks after duration, which is when onInit's countdown has run back
                // through its frames.
                if (this.tick >= this.duration + 6) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 21:
            case 59: {
                // Gravity: each particle's vertical speed grows by 1 after Particle.update; these
                // kinds end on duration regardless of particles still in flight.
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    particle.update();
                    ++particle.vy;
                }
                if (this.tick >= this.duration) {
                    this.onReset();
                }
                return;
            }
            case 22: {
                // While alive, kind 22 runs in phases. It drifts on its launch velocity for ticks
                // 1–5, hangs until tick 10, then switches to homing. This method never compares
                // tick with duration for this kind, so it leaves this state only when onFinish
                // clears alive.
                if (this.alive) {
                    if (this.tick % 2 == 0) {
                        for (int i = 0; i < 3; ++i) {
                            final Particle particle = new Particle(this.posX + MathUtil.nextNonZero(4), this.posY + MathUtil.nextNonZero(4));
                            particle.age = MathUtil.nextInt(3);
                            this.list2.add(particle);
                        }
                    }
                    // The launch velocity is applied on ticks 1–5 and zeroed at tick 5.
                    if (this.tick <= 5) {
                        this.posX += this.velocityX;
                        this.posY += this.velocityY;
                    }
                    if (this.tick == 5) {
                        this.velocityX = 0;
                        this.velocityY = 0;
                    }
                    if (this.tick == 10) {
                        // switch to homing flight toward the target
                        this.duration = 60;
                        this.speed = 10000;
                        this.layer = 2;
                        this.heading = 0;
                        // Heading points left (180) for facing 0 and right (0) for facing 2; any
                        // other facing keeps 0.
                        switch (this.facing) {
                            case 0: {
                                this.heading = 180;
                                break;
                            }
                            case 2: {
                                this.heading = 0;
                                break;
                            }
                        }
                        this.moveSpeed = 4096;
                        this.velocityX = 0;
                        this.velocityY = 0;
                        this.turnStep = 0;
                        this.dx = this.moveSpeed * MathUtil.cos(this.heading) >> 10;
                        this.dy = this.moveSpeed * MathUtil.sin(this.heading) >> 10;
                    }
                    // From tick 10 on, steerToward turns the shot toward target every tick.
                    if (this.tick >= 10) {
                        this.steerToward(this.target, 0);
                    }
                }
                else if (this.list2.size() == 0) {
                    this.onReset();
                    BattleScene.playEffect((short) 91, 0, this.posX, this.posY, this.facing, this.caster);
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    particle.y += 2;
                    ++particle.age;
                    if (particle.age >= 6) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                break;
            }
            case 23: {
                // While in flight, three trail particles are added per tick around the head before
                // it moves; they drift down 2 px per tick and are removed at age 4.
                if (this.tick <= this.duration) {
                    for (int i = 0; i < 3; ++i) {
                        final Particle particle = new Particle(this.posX + MathUtil.nextNonZero(4), this.posY + MathUtil.nextNonZero(4));
                        particle.age = MathUtil.nextInt(3);
                        this.list2.add(particle);
                    }
                    this.posX += this.velocityX;
                    this.posY += this.velocityY;
                }
                if (this.tick == this.duration) {
                    BattleScene.playEffect((short) 1, 0, this.targetX, this.targetY, this.facing, this.caster);
                }
                if (this.tick >= this.duration && this.list2.size() == 0) {
                    this.onReset();
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    particle.y += 2;
                    ++particle.age;
                    if (particle.age >= 4) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                break;
            }
            case 24: {
                // Follows the target every tick, keeping the type 0 / type 1 heights from setup;
                // with no target it stays put until duration.
                if (this.target != null) {
                    this.posX = this.target.posX;
                    if (this.type == 0) {
                        this.posY = this.target.posY - this.target.height / 2;
                    }
                    else if (this.type == 1) {
                        this.posY = this.target.posY - this.target.height - 8;
                    }
                }
                if (this.tick >= this.duration) {
                    this.onReset();
                }
                return;
            }
            case 25: {
                // Type 2 adds a smoke particle every other tick until duration; the effect ends
                // once duration is reached and the smoke is gone.
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    ++particle.age;
                    if (particle.age >= 3) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                if (this.tick >= this.duration) {
                    if (this.list2.size() == 0) {
                        this.onReset();
                        return;
                    }
                }
                else if (this.type == 2 && this.tick % 2 == 0) {
                    final Particle particle = new Particle(this.posX + MathUtil.nextNonZero(15), this.posY + MathUtil.nextNonZero(20));
                    this.list2.add(particle);
                }
                break;
            }
            case 27: {
                // On arrival the hit is applied and, with a target, two effects play at its
                // mid-height; the first uses variant 0 only if arrival came before tick 3.
                if (this.tick == this.duration) {
                    this.applyHit(1, this.target);
                    if (this.target != null) {
                        BattleScene.playEffect((short) 19, (this.tick / 3 == 0) ? 0 : 1, this.target.posX, this.target.posY - this.target.height / 2, this.facing, this.caster);
                        BattleScene.playEffect((short) 93, 0, this.target.posX, this.target.posY - this.target.height / 2, this.facing, this.caster);
                    }
                }
                if (this.tick >= this.duration) {
                    if (this.list2.size() == 0) {
                        this.onReset();
                    }
                }
                else {
                    // Type 2 leaves two trail particles 16 px above and below the path each tick.
                    if (this.type == 2) {
                        this.list2.add(new Particle(this.posX, this.posY - 16));
                        this.list2.add(new Particle(this.posX, this.posY + 16));
                    }
                    this.posX += this.velocityX;
                    this.posY += this.velocityY;
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    ++particle.age;
                    if (particle.age >= 3) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                break;
            }
            case 28: {
                // Rises 3 px per tick unless a target in a state other than 4 exists, in which
                // case the position is pinned to the target's mid-height after the move.
                this.posY += this.velocityY;
                if (this.tick >= this.duration) {
                    this.onReset();
                }
                // Extra effects appear at ticks 3, 9 and 15, spread sideways by a random amount up
                // to 20 px.
                if (this.tick % 6 == 3 && this.tick < 16) {
                    BattleScene.playEffect((short) 50, 0, this.posX + MathUtil.nextNonZero(20), this.posY, this.facing, this.caster);
                }
                if (this.target != null && this.target.state != 4) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY - this.target.height / 2;
                    return;
                }
                break;
            }
            case 29: {
                // Same flow as kind 37: the hit lands on the arrival tick and the effect ends once
                // the trail particles are gone.
                if (this.tick == this.duration) {
                    this.applyHit(1, this.target);
                    BattleScene.playEffect((short) 25, 0, this.targetX, this.targetY, this.facing, this.caster);
                }
                if (this.tick >= this.duration) {
                    if (this.list2.size() == 0) {
                        this.onReset();
                    }
                }
                else if (this.tick > 0) {
                    this.list2.add(new Particle(this.posX, this.posY));
                    this.posX += this.velocityX;
                    this.posY += this.velocityY;
                }
                // On the first tick the aim is lifted to the target's mid-height and the step is
                // computed at speed 14; duration grows by 2 on top of the value fillStep leaves,
                // delaying the arrival tick.
                if (this.tick == 1) {
                    if (this.target != null) {
                        this.targetY = this.target.posY - this.target.height / 2;
                    }
                    final int distX = this.targetX - this.posX;
                    final int distY = this.targetY - this.posY;
                    this.speed = 14;
                    this.fillStep(distX, distY, null);
                    this.duration += 2;
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    ++particle.age;
                    if (particle.age >= 4) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                break;
            }
            case 30: {
                // Beams move every tick; at the burst's last tick all of them are removed before
                // the restart check.
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Beam beam = (Beam)this.list2.get(i);
                    beam.update();
                    if (this.tick >= this.duration) {
                        this.list2.remove(beam);
                        --i;
                    }
                }
                if (this.tick >= this.duration) {
                    // Stops for good once timeMax milliseconds have passed since construction;
                    // otherwise starts a new burst of 4–6 ticks from tick 0 with the same
                    // settings.
                    if (MainCanvas.lastTickMillis - this.time >= this.timeMax) {
                        this.list2.clear();
                        this.onReset();
                        return;
                    }
                    this.duration = MathUtil.randomRange(4, 6);
                    this.tick = 0;
                    this.spawnParticles(this.speed, this.fn, this.fi, 0);
                }
                break;
            }
            case 31: {
                // The column appears at tick 6 and starts rising 25 px per tick at tick 8; mode-1
                // particles copy velocityY each tick so they rise with it.
                this.posY += this.velocityY;
                if (this.tick == 6) {
                    final Particle particle = new Particle(this.posX, this.posY);
                    particle.vy = 0;
                    particle.mode = 1;
                    particle.frame = 0;
                    particle.life = 10;
                    this.list2.add(particle);
                }
                if (this.tick == 8) {
                    this.velocityY = -25;
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    particle.update();
                    if (particle.mode == 1) {
                        particle.vy = this.velocityY;
                    }
                    if (particle.age >= particle.life) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                // Four more sparks are added at ticks 2, 5 and 8.
                if (this.tick < 10 && this.tick % 3 == 2) {
                    final int startX = this.posX;
                    for (int i = 0; i < 4; ++i) {
                        final Particle particle = new Particle(startX + MathUtil.nextNonZero(20), this.posY - MathUtil.nextInt(30) + 10);
                        particle.vy = -2 - MathUtil.nextInt(4);
                        particle.mode = 0;
                        particle.frame = MathUtil.nextInt(this.effectSprite.frameCount);
                        particle.life = MathUtil.randomRange(12, 20);
                        this.list2.add(particle);
                    }
                }
                if (this.tick >= this.duration && this.list2.size() == 0) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 32: {
                // After tick 5 the effect follows the target's feet. Before that it falls 30 px
                // per tick on ticks 1–4, 120 px in all, and stops at tick 5.
                if (this.target != null && this.tick > 5) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY;
                }
                // Falling sparks start between 72 and 43 px above the effect. They are added at
                // ticks 1 and 2 and then every third tick (5, 8, 11, 14) before duration 15.
                if (this.tick < this.duration && (this.tick % 3 == 2 || this.tick < 3)) {
                    final int startX = this.posX;
                    for (int i = 0; i < 4; ++i) {
                        final Particle particle = new Particle(startX + MathUtil.nextNonZero(20), this.posY + MathUtil.nextInt(30) - 72);
                        particle.vy = 2 + MathUtil.nextInt(4);
                        particle.mode = 0;
                        particle.frame = MathUtil.nextInt(this.effectSprite.frameCount);
                        particle.life = MathUtil.randomRange(12, 20);
                        this.list2.add(particle);
                    }
                }
                if (this.tick == 5) {
                    this.velocityY = 0;
                }
                this.posY += this.velocityY;
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    particle.update();
                    if (particle.mode == 1) {
                        particle.vy = this.velocityY;
                    }
                    if (particle.age >= particle.life) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                if (this.tick >= this.duration && this.list2.size() == 0) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 33: {
                // Every fifth tick effect 25 (variant 2) spawns 28 px in front of the caster at
                // about two thirds of its height, adjusted by jumpOffset so it follows jumps.
                if (this.tick % 5 == 0) {
                    int offset = 28;
                    if (this.facing == 0) {
                        offset = -28;
                    }
                    EffectSpawner.spawn((short) 25, 2, this.caster.posX + offset, this.caster.posY - this.caster.jumpOffset - (this.caster.height / 3 << 1) + 10, this.facing, this.caster);
                }
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 35: {
                if (this.tick >= this.duration && this.list2.size() == 0) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 36: {
                // Moves through tick == duration and ends one tick later.
                if (this.tick <= this.duration) {
                    this.posX += this.velocityX;
                    this.posY += this.velocityY;
                }
                if (this.tick > this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 37: {
                // On arrival the hit lands with an effect chosen by type, plus effect 93 with
                // variant 2 at the target point.
                if (this.tick == this.duration) {
                    this.applyHit(1, this.target);
                    if (this.type == 1) {
                        BattleScene.playEffect((short) 25, 0, this.targetX, this.targetY, this.facing, this.caster);
                    }
                    else {
                        BattleScene.playEffect((short) 8, 0, this.targetX, this.targetY, this.facing, this.caster);
                    }
                    BattleScene.playEffect((short) 93, 2, this.targetX, this.targetY, this.facing, this.caster);
                }
                if (this.tick >= this.duration) {
                    if (this.list2.size() == 0) {
                        this.onReset();
                    }
                }
                else if (this.tick > 0) {
                    if (this.type == 1) {
                        this.list2.add(new Particle(this.posX, this.posY));
                    }
                    this.posX += this.velocityX;
                    this.posY += this.velocityY;
                }
                if (this.tick == 1) {
                    if (this.target != null) {
                        this.targetY = this.target.posY - this.target.height / 2;
                    }
                    final int distX = this.targetX - this.posX;
                    final int distY = this.targetY - this.posY;
                    this.speed = 14;
                    this.fillStep(distX, distY, null);
                    this.duration += 2;
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    ++particle.age;
                    if (particle.age >= 4) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                break;
            }
            case 38: {
                // Adds a particle within 20 px on every even tick before duration; ends after
                // duration once those have aged out at 6 ticks.
                if (this.tick < this.duration && this.tick % 2 == 0) {
                    final Particle particle = new Particle();
                    particle.x = this.posX + MathUtil.nextNonZero(20);
                    particle.y = this.posY + MathUtil.nextNonZero(20);
                    this.list2.add(particle);
                }
                if (this.tick > this.duration && this.list2.size() == 0) {
                    this.onReset();
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    ++particle.age;
                    if (particle.age >= 6) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                break;
            }
            case 39:
            case 40: {
                // Re-places the effect above the target's head each tick; kind 40 also plays
                // effect 38 on the target's mid-height at tick 4.
                if (this.target != null) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY - this.target.height - 20;
                    if (this.monsterId == 40 && this.tick == 4) {
                        BattleScene.playEffect((short) 38, 0, this.target.posX, this.target.posY - this.target.height / 2, this.facing, this.caster);
                    }
                }
                if (this.tick > this.duration) {
                    this.onReset();
                    // Kind 39 with type 1 starts effect 40 above the same unit when it ends,
                    // passing the unit's typeId and faction.
                    if (this.monsterId == 39 && this.type == 1) {
                        BattleScene.playEffect((short) 40, 0, this.target.posX, this.target.posY - this.target.height - 20, this.target.typeId, this.target.faction, (byte)0, this.caster);
                        return;
                    }
                }
                break;
            }
            case 41: {
                // Type 1 jumps above the target on the first tick and starts effect 39 there for
                // that unit.
                if (this.type == 1 && this.tick == 1 && this.target != null) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY - this.target.height - 20;
                    BattleScene.playEffect((short) 39, 0, this.target.posX, this.target.posY - this.target.height - 20, this.target.typeId, this.target.faction, (byte)0, this.caster);
                }
                if (this.tick > this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 44: {
                // Every fourth tick effect 35 spawns 25 px in front of the anchor at about two
                // thirds of its height, adjusted by jumpOffset.
                if (this.tick % 4 == 0) {
                    int offset = 25;
                    if (this.facing == 0) {
                        offset = -25;
                    }
                    EffectSpawner.spawn((short) 35, 0, this.anchor.posX + offset, this.anchor.posY - this.anchor.jumpOffset - (this.anchor.height / 3 << 1) + 10, this.facing, this.caster);
                }
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 47: {
                // Ends only when every particle has expired; duration is not used.
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    particle.update();
                    if (particle.age >= particle.life) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                if (this.list2.size() == 0) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 48:
            case 50: {
                // Gravity adds 1 to each particle's vertical speed per tick; the effect ends on
                // duration even if particles remain.
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    particle.update();
                    ++particle.vy;
                }
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 49: {
                // On the last tick the hit uses applyHit with 2 and an effect plays on the
                // target's mid-height; target must be set for this kind.
                this.posX += this.velocityX;
                this.posY += this.velocityY;
                if (this.tick >= this.duration) {
                    BattleScene.playEffect((short) 50, 0, this.target.posX, this.target.posY - this.target.height / 2, this.facing, this.caster);
                    this.applyHit(2, this.target);
                    this.onReset();
                    return;
                }
                break;
            }
            case 51: {
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 54: {
                // Ends on duration (10) whether or not ring particles remain.
                if (this.tick >= this.duration) {
                    this.onReset();
                }
                // three expanding rings of particles
                if (this.tick == 1) {
                    // Rings are ellipses because horizontal and vertical radii differ; cos and sin
                    // are scaled so that dividing by 1000 leaves pixels. Tick 1 places 8 points
                    // 45° apart on a 45 × 40 ring.
                    int angle = 0;
                    for (int i = 0; i < 8; ++i) {
                        final Particle particle = new Particle(this.posX + MathUtil.cos(angle) * 45 / 1000, this.posY + MathUtil.sin(angle) * 40 / 1000);
                        this.list2.add(particle);
                        angle += 45;
                    }
                }
                // Tick 3 places 12 points 30° apart on a 65 × 58 ring.
                if (this.tick == 3) {
                    int angle = 0;
                    for (int i = 0; i < 12; ++i) {
                        final Particle particle = new Particle(this.posX + MathUtil.cos(angle) * 65 / 1000, this.posY + MathUtil.sin(angle) * 58 / 1000);
                        this.list2.add(particle);
                        angle += 30;
                    }
                }
                // Tick 6 places 20 points 18° apart on an 85 × 75 ring; each ring fades after
                // three ticks.
                if (this.tick == 6) {
                    int angle = 0;
                    for (int i = 0; i < 20; ++i) {
                        final Particle particle = new Particle(this.posX + MathUtil.cos(angle) * 85 / 1000, this.posY + MathUtil.sin(angle) * 75 / 1000);
                        this.list2.add(particle);
                        angle += 18;
                    }
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    ++particle.age;
                    if (particle.age >= 3) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                break;
            }
            case 55: {
                // Follows the target's feet until duration.
                if (this.target != null) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY;
                }
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 56: {
                // At tick 3 the unit is moved onto this effect's position and its own target point
                // is set there too, unless its state is 4.
                if (this.tick == 3 && this.target != null && this.target.state != 4) {
                    this.target.posX = this.posX;
                    this.target.posY = this.posY;
                    this.target.targetX = this.posX;
                    this.target.targetY = this.posY;
                }
                if (this.tick >= this.duration) {
                    // The stun flag set in setup is cleared here; this dereferences target, so
                    // kind 56 needs one.
                    this.target.stunned = false;
                    this.onReset();
                    return;
                }
                break;
            }
            case 60: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    particle.update();
                }
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 62: {
                // Drops a trail piece on odd ticks up to duration − 20: frame 0 for the first,
                // frame 2 for the last, frame 1 in between. For duration 29 the drops are ticks 1,
                // 3, 5, 7 and 9.
                if (this.tick <= this.duration - 20 && this.tick % 2 == 1) {
                    final Particle particle = new Particle(this.posX, this.posY);
                    if (this.tick == 1) {
                        particle.frame = 0;
                    }
                    else if (this.tick == this.duration - 20) {
                        particle.frame = 2;
                    }
                    else {
                        particle.frame = 1;
                    }
                    this.list2.add(particle);
                }
                this.posX += this.velocityX;
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 69:
            case 83: {
                // Ends by wall-clock time against lifeMillis, not by tick.
                if (MainCanvas.lastTickMillis - this.startTime >= this.lifeMillis) {
                    this.onReset();
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    // Each debris piece reverses when moving down at y ≥ 0 or up at y ≤ −30, so it
                    // bounces between the target's feet and 30 px above.
                    if ((particle.vy > 0 && particle.y >= 0) || (particle.vy < 0 && particle.y <= -30)) {
                        particle.vy = -particle.vy;
                    }
                    particle.y += particle.vy;
                }
                return;
            }
            case 70: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    if ((particle.vy > 0 && particle.y >= 0) || (particle.vy < 0 && particle.y <= -30)) {
                        particle.vy = -particle.vy;
                    }
                    particle.y += particle.vy;
                }
                // At tick 30 the target unit is moved to the point spawnDebris stored in
                // targetX/targetY, which is this effect's original spawn position.
                if (this.tick == 30) {
                    this.target.posX = this.targetX;
                    this.target.posY = this.targetY;
                }
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 73:
            case 74: {
                // type picks which two coordinates slide: one endpoint moves on one axis while the
                // other moves on the perpendicular axis, 2 px per tick.
                if (this.type == 3) {
                    this.posX += this.speed;
                    this.targetY += this.speed;
                }
                else if (this.type == 0) {
                    this.targetX -= this.speed;
                    this.posY += this.speed;
                }
                else if (this.type == 1) {
                    this.posX -= this.speed;
                    this.targetY -= this.speed;
                }
                else if (this.type == 2) {
                    this.targetX += this.speed;
                    this.posY -= this.speed;
                }
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 75:
            case 78: {
                // Movement starts after tick 10, so the projectile hangs in place first; it emits
                // one spark per tick until ten ticks past duration.
                if (this.tick > 10) {
                    this.posX += this.velocityX;
                    this.posY += this.velocityY;
                }
                if (this.tick < this.duration + 10) {
                    // The loop body runs once, for i = 0, so one particle is added per tick.
                    for (int i = 0; i <= 0; ++i) {
                        final Particle particle = new Particle(this.posX + MathUtil.nextNonZero(4), this.posY + MathUtil.nextNonZero(4));
                        particle.frame = MathUtil.nextInt(3);
                        particle.vy = -1 + MathUtil.nextInt(3);
                        particle.vx = MathUtil.nextNonZero(2);
                        particle.life = 8 + MathUtil.nextInt(4);
                        this.list2.add(particle);
                    }
                }
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    particle.update();
                    ++particle.vy;
                    if (particle.age >= particle.life) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                // Ends after duration + 10 and once every spark has expired.
                if (this.tick >= this.duration + 10 && this.list2.size() == 0) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 76: {
                // Ends when every particle has expired; duration is not used.
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    particle.update();
                    if (particle.age >= particle.life) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                if (this.list2.size() == 0) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 79: {
                // Rises by velocityY per tick until duration 18.
                this.posY += this.velocityY;
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 84: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    particle.update();
                    // After its life a piece switches to frame 2 two ticks later, frame 3 four
                    // ticks later, and is removed six ticks later.
                    if (particle.age > particle.life) {
                        if (particle.age - particle.life == 2) {
                            particle.frame = 2;
                        }
                        if (particle.age - particle.life == 4) {
                            particle.frame = 3;
                        }
                        if (particle.age - particle.life == 6) {
                            this.list2.remove(particle);
                            --i;
                        }
                    }
                }
                if (this.list2.size() == 0 && this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 85: {
                // Same burst cycle as kind 30, but spawnParticles is passed kind range 10 so new
                // beams get kinds again.
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Beam beam = (Beam)this.list2.get(i);
                    beam.update();
                    if (this.tick >= this.duration) {
                        this.list2.remove(beam);
                        --i;
                    }
                }
                if (this.tick >= this.duration) {
                    if (MainCanvas.lastTickMillis - this.time >= this.timeMax) {
                        this.list2.clear();
                        this.onReset();
                        return;
                    }
                    this.duration = MathUtil.randomRange(4, 6);
                    this.tick = 0;
                    this.spawnParticles(this.speed, this.fn, this.fi, 10);
                }
                break;
            }
            case 88: {
                this.posY += this.velocityY;
                // Starts falling 3 px per tick when the frame reaches 4 (tick 16). Because the
                // frames read happens only while velocityY is 0, it is skipped after that,
                // including at tick 21 where the index would be past the array.
                if (this.velocityY == 0 && this.frames[this.tick] == 4) {
                    this.velocityY = 3;
                }
                if (this.tick >= this.duration) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 93: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    particle.update();
                    ++particle.vy;
                    if (particle.age >= particle.life) {
                        this.list2.remove(particle);
                        --i;
                    }
                }
                // Ends once tick is positive and the sparks are gone.
                if (this.tick > 0 && this.list2.size() == 0) {
                    this.onReset();
                    return;
                }
                break;
            }
            case 95: {
                for (int i = 0; i < this.list2.size(); ++i) {
                    final Particle particle = (Particle)this.list2.get(i);
                    particle.update();
                    // A streak that has risen more than 60 px from its floorY is put back there,
                    // so the streaks repeat; this method never ends kind 95.
                    if (particle.y < particle.floorY - 60) {
                        particle.y = particle.floorY;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Kind 22 is only marked not alive, so update can let its trail fade and then play its closing
     * effect; every other kind is reset at once.
     */
    public final void onFinish() {
        if (this.monsterId == 22) {
            this.alive = false;
            return;
        }
        this.onReset();
    }
    
    /**
     * Marks the effect finished by hiding it and setting tick to −1; spawnParticles treats tick −1
     * as a sign to clear list2 first.
     */
    public final void onReset() {
        this.hidden = true;
        this.tick = -1;
    }
    
    /**
     * Random launch velocity in hundredths of a pixel per tick. Type 1 adds a boost of 50:
     * sideways bounds go from 150–400 to 200–500, and upward speed from 700–1000 to 750–1100.
     */
    private void randomizeVelocity() {
        int boost = 0;
        if (this.type == 1) {
            boost = 50;
        }
        this.velocityX = MathUtil.randomSigned(boost + 150, 400 + (boost << 1));
        this.velocityY = -MathUtil.randomRange(boost + 700, 1000 + (boost << 1));
    }
    
    /**
     * Facing 2 when the target point is to the right, otherwise 0, including when the x values are
     * equal.
     */
    private void updateFacing() {
        this.facing = 0;
        if (this.posX < this.targetX) {
            this.facing = 2;
        }
    }
    
    /**
     * Builds one burst of eight beams, two per color, in list2 around aimX/aimY, and chooses the
     * burst's four colors from palette row index. A kindRange above 0 also gives each beam a
     * random kind for kind 85's drawing.
     */
    private void spawnParticles(final int baseSpeed, final int minLength, int maxLength, final int kindRange) {
        // After onReset (tick −1) any old beams are dropped before new ones are added.
        if (this.tick == -1) {
            this.list2.clear();
        }
        // A fresh four-color array per burst; onInit reads it by pair number, so it must hold one
        // entry per pair.
        this.parties = new int[4];
        // Keeps the length range non-empty for randomRange, giving at least minLength..minLength +
        // 1.
        if (maxLength <= minLength) {
            maxLength = minLength + 1;
        }
        for (int i = 0; i < 4; ++i) {
            // On a coin flip a color is either a random entry of the row or its third entry, so
            // the third color is picked more often than the others.
            if (MathUtil.nextInt(2) == 0) {
                this.parties[i] = EnemyActor.colors[this.index][MathUtil.nextInt(3)];
            }
            else {
                this.parties[i] = EnemyActor.colors[this.index][2];
            }
        }
        // one pair of opposite beams per quarter circle
        for (int j = 0; j < 4; ++j) {
            final Beam beam = new Beam();
            // Pair j takes an angle from the 45° sector starting at j * 45, trimmed 5° at each
            // end: pair 1 uses 50–85°. The four pairs cover 5–175°, and their opposites cover the
            // other half-circle.
            final int minAngle = 5 + j * 45;
            int maxAngle;
            if ((maxAngle = 45 + j * 45 - 5) <= minAngle) {
                maxAngle = minAngle + 1;
            }
            // Segment length, speed 5–8 from baseSpeed, and a 13–23 gap that keeps each beam clear
            // of the centre.
            final int length = MathUtil.randomRange(minLength, maxLength);
            final int beamSpeed = MathUtil.randomRange(baseSpeed, baseSpeed + 3);
            final int rawAngle = MathUtil.randomRange(minAngle, maxAngle);
            final int gap = MathUtil.randomRange(13, 23);
            final boolean doubled = MathUtil.nextInt(4) == 0;
            final int angle = MathUtil.normalizeAngle(rawAngle % 360);
            // The segment lies on the far side of the angle, from length + gap down to gap away
            // from the aim point. With length 15 and gap 20 it runs from 35 px to 20 px out, and
            // its speed values point back toward the aim point. Products stay in thousandths
            // because sin and cos are scaled by 1000.
            beam.setup(this.aimX - MathUtil.sin(angle) * (length + gap), this.aimY - MathUtil.cos(angle) * (length + gap), this.aimX - MathUtil.sin(angle) * gap, this.aimY - MathUtil.cos(angle) * gap, MathUtil.sin(angle) * beamSpeed, MathUtil.cos(angle) * beamSpeed, doubled);
            if (kindRange > 0) {
                beam.kind = MathUtil.nextInt(kindRange);
            }
            this.list2.add(beam);
            final Beam opposite = new Beam();
            // The partner beam points about 180° away, off by a random 2–5° either side, and
            // shares length, gap, speed and the doubled flag.
            final int oppositeAngle = MathUtil.normalizeAngle((angle + (180 + MathUtil.randomSigned(2, 5))) % 360);
            opposite.setup(this.aimX - MathUtil.sin(oppositeAngle) * (length + gap), this.aimY - MathUtil.cos(oppositeAngle) * (length + gap), this.aimX - MathUtil.sin(oppositeAngle) * gap, this.aimY - MathUtil.cos(oppositeAngle) * gap, MathUtil.sin(oppositeAngle) * beamSpeed, MathUtil.cos(oppositeAngle) * beamSpeed, doubled);
            if (kindRange > 0) {
                opposite.kind = MathUtil.nextInt(kindRange);
            }
            this.list2.add(opposite);
        }
    }
    
    /**
     * Shared setup for kinds 69 and 70: count debris pieces start at random heights 0–30 px above
     * the target's feet with random vertical speed and frames 3–5. target must be non-null.
     */
    private void spawnDebris(final int count) {
        this.sprite = new Animation(179, 54, 25);
        for (int i = 0; i < count; ++i) {
            final Particle particle = new Particle();
            particle.y = -MathUtil.nextInt(30);
            particle.vy = MathUtil.randomSigned(3, 8);
            particle.frame = 3 + MathUtil.nextInt(3);
            this.list2.add(particle);
        }
        // The effect's own spawn point is kept as the target point before the effect moves onto
        // the unit; kind 70 later moves the unit to this point.
        this.targetX = this.posX;
        this.targetY = this.posY;
        this.posX = this.target.posX;
        this.posY = this.target.posY;
    }
    
    /**
     * After this, spawnParticles cannot pick colors until cinitclone runs again, so kinds 30 and
     * 85 must not start or repeat a burst in between.
     */
    public static void clears() {
        EnemyActor.colors = null;
    }
}
