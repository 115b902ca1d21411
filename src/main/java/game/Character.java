/*
 * Draws an animated figure in layered passes and manages its short-lived effect particles.
 * drawEffects paints back-pass particles (state -1) and part layer 0. drawBody paints layers 1, 2
 * and the frame layer, drawHead the head region, and drawFace layer 3, a blinking overlay and the
 * remaining front-pass particles. spawnEffect adds particles, updateEffects ages and expires them,
 * and hideEffects pushes them all to the back pass. Position, facing and lift are shared by every
 * pass, and updateSway changes lift. The class-wide textures, animations and baseY are released by
 * clears, and cinitclone restores baseY.
 */
package game;

import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import com.dorverio.onepiece2.Texture;

public final class Character {
    /**
     * Part ids for layers 0 to 3, passed to Painter.drawLayer. A null array skips all four layers,
     * but drawHead and the face overlay still draw.
     */
    public short[] partIds = {0, 1, 2, 3};
    private byte frame = 2;
    /**
     * offset is the horizontal nudge toward the facing side. posX 100 with side 2 is stored as
     * 112; with any other side it is stored as 88.
     */
    public int posX, posY, offset = 12;
    /**
     * lift raises the drawn figure; reposition sets it directly and updateSway derives it.
     * frameCount holds the sway step of +3 or -3, not an animation count.
     */
    private int lift, frameCount;
    public short kind;
    public int labelX;
    public int labelY;
    public int labelTime;
    public int labelSize;
    private ObjectList effects;
    public byte facing;
    public byte alignment = 0;
    /**
     * Set by spawnEffect and consumed by hideEffects, so particles are pushed back only once after
     * a burst of spawns.
     */
    private boolean needsReset = true;
    /**
     * Sway accumulator that updateSway keeps within -33 to 3.
     */
    private int random;
    /**
     * Shared vertical offset for every figure. It is 12 after cinitclone and 0 after clears.
     */
    public static int baseY;
    public boolean active = true;

    public static Texture imgHead;
    public static Texture imgAltA;
    public static Texture imgAltB;

    public static Animation effectAnimation;
    public static Animation secondEffectAnimation;
    public static Animation thirdEffectAnimation;
    public static Animation fourthEffectAnimation;

    public Character(short kind, int posX, int posY, int id, byte side) {
        this.effects = new ObjectList();
        this.frameCount = 3;
        this.kind = kind;
        this.posY = posY;
        this.lift = 0;
        // Only side 2 gives facing 2; every other side value maps to 0.
        this.facing = ((side == 2) ? ((byte) 2) : ((byte) 0));
        this.posX = posX + ((side == 2) ? this.offset : (-this.offset));
        // A figure more than 100 pixels above the screen bottom gets alignment -1.
        if (posY < Game.loader.screenHeight - 100) {
            this.alignment = -1;
        }
    }

    public final void setFrames(short[] partIds, byte frame) {
        this.partIds = partIds;
        this.frame = frame;
    }

    /**
     * The units argument becomes posY. The label is also reset at the new position with a 60-tick
     * timer.
     */
    public final void reposition(int posX, int units, int lift, byte side) {
        this.posY = units;
        this.lift = lift;
        this.facing = ((side == 2) ? ((byte) 2) : ((byte) 0));
        this.posX = posX + ((side == 2) ? this.offset : (-this.offset));
        this.setLabel(0,0);
    }

    public final void drawEffects(ScaledGraphics g) {
        for (int a = 0; a < this.effects.size(); ++a) {
            final Particle fx;
            // Handles back-pass particles only. The animation frame is age / period wrapped by the
            // frame count: age 10 with period 3 gives frame 3.
            if ((fx = (Particle)this.effects.get(a)).state == -1) {
                if (fx.type == 2) {
                    Character.secondEffectAnimation.drawFrame(fx.age / fx.period % Character.secondEffectAnimation.frameCount, fx.posX, fx.posY, fx.facing, 3, g);
                }
                else if (fx.type == -1) {
                    // Type -1 ignores its stored position and follows the figure, 37 pixels ahead
                    // in the facing direction, so it stays attached while the figure moves or
                    // sways.
                    Character.effectAnimation.drawFrame(fx.age / fx.period % Character.effectAnimation.frameCount, this.posX + ((this.facing == 2) ? 37 : -37), this.posY + this.lift / 2 + Character.baseY - 3, this.facing, 3, g);
                }
                else {
                    Character.effectAnimation.drawFrame(fx.age / fx.period % Character.effectAnimation.frameCount, fx.posX, fx.posY, fx.facing, 3, g);
                }
            }
        }
        if (this.partIds != null) {
            Painter.drawLayer(g, this.partIds[0], 0, this.posX, this.posY, this.lift, this.facing);
        }
    }

    public final void drawBody(ScaledGraphics g) {
        if (this.partIds != null) {
            Painter.drawLayer(g, this.partIds[1], 1, this.posX, this.posY, this.lift, this.facing);
            Painter.drawLayer(g, this.partIds[2], 2, this.posX, this.posY, this.lift, this.facing);
            Painter.drawLayer(g, (short)0, 100 + this.frame, this.posX, this.posY, this.lift, this.facing);
        }
    }

    public final void drawHead(ScaledGraphics g) {
        // Draws a 59 by 39 region whose y shrinks as lift grows.
        g.drawRegion(Character.imgHead, 0, 0, 59, 39, this.facing, this.posX, this.posY + Character.baseY - 6 - this.lift, 33);
    }

    public final void drawFace(ScaledGraphics g, byte variant) {
        if (this.partIds != null) {
            Painter.drawLayer(g, this.partIds[3], 3, this.posX, this.posY, this.lift, this.facing);
        }
        if (variant == 0) {
            // The 12-pixel overlay alternates between texture rows 0 and 12 every 12 frames. Frame
            // counter 30 gives 30 / 12 % 2 = 0; counter 40 gives 1.
            g.drawRegion(Character.imgAltA, 0, 12 * (Game.frameCounter / 12 % 2), 78, 12, this.facing, this.posX, this.posY + Character.baseY + 2, 3);
        }
        else {
            g.drawRegion(Character.imgAltB, 0, 12 * (Game.frameCounter / 12 % 2), 78, 12, this.facing, this.posX, this.posY + Character.baseY + 2, 3);
        }
        for (int a2 = 0; a2 < this.effects.size(); ++a2) {
            final Particle fx;
            // These are the front-pass particles, the complement of the state -1 ones drawn in
            // drawEffects.
            if ((fx = (Particle)this.effects.get(a2)).state >= 0) {
                if (fx.type == 2) {
                    Character.secondEffectAnimation.drawFrame(fx.age / fx.period % Character.secondEffectAnimation.frameCount, fx.posX, fx.posY, fx.facing, 3, g);
                }
                else if (fx.type == -1) {
                    Character.effectAnimation.drawFrame(fx.age / fx.period % Character.effectAnimation.frameCount, this.posX + ((this.facing == 2) ? 37 : -37), this.posY + this.lift / 2 + Character.baseY - 3, this.facing, 3, g);
                }
                else {
                    Character.effectAnimation.drawFrame(fx.age / fx.period % Character.effectAnimation.frameCount, fx.posX, fx.posY, fx.facing, 3, g);
                }
            }
        }
    }

    public final void updateEffects() {
        for (int a = 0; a < this.effects.size(); ++a) {
            final Particle fx;
            // Each particle ages one tick per call and is dropped once age reaches lifetime, which
            // spawnEffect sets to seven animation frames.
            ++(fx = (Particle)this.effects.get(a)).age;
            if (fx.age >= fx.lifetime) {
                this.effects.remove(fx);
            }
        }
    }

    /**
     * Random walk for lift. About once in 40 calls the step takes a random direction. The bounds
     * below then flip the step, so the accumulator turns back after rising past 0 or falling below
     * -30.
     */
    public final void updateSway() {
        if (MathUtil.nextInt(40) == 0) {
            if (MathUtil.nextInt(2) == 0) {
                this.frameCount = 3;
            }
            else {
                this.frameCount = -3;
            }
        }
        // Trace: at 3 with step +3, the step flips and the value returns to 0. At -30 with step
        // -3, the value reaches -33 before flipping. The accumulator therefore stays within -33 to
        // 3.
        if (this.random > 0 && this.frameCount > 0) {
            this.frameCount = -3;
        }
        else if (this.random < -30 && this.frameCount < 0) {
            this.frameCount = 3;
        }
        this.random += this.frameCount;
        // Integer division truncates toward zero, so lift ranges over -3 to 0; for example, -33 /
        // 10 = -3.
        this.lift = this.random / 10;
    }

    /**
     * units is the y coordinate and side is the particle's draw facing. The offsets for types 0 to
     * 2 use the figure's own facing instead.
     */
    public final void spawnEffect(int posX, int units, int type, byte side) {
        this.needsReset = true;
        final Particle fx = new Particle();
        fx.type = type;
        if (type == -1) {
            fx.posX = this.posX;
            fx.posY = this.posY;
            fx.period = 3;
        }
        else if (type == 0) {
            // Type 0 lands a MathUtil.randomRange(20, 48) distance ahead of the given x in the
            // facing direction.
            final int spread = MathUtil.randomRange(20, 48);
            fx.posX = posX + ((this.facing == 2) ? spread : (-spread));
            fx.posY = units + Character.baseY - 3 + this.lift / 2;
            fx.period = 2;
        }
        else if (type == 1) {
            final int jitter = MathUtil.nextNonZero(30);
            fx.posX = posX + ((this.facing == 2) ? this.offset : (-this.offset)) + jitter;
            fx.posY = units + Character.baseY - 3 + this.lift / 2;
            fx.period = 3;
        }
        else if (type == 2) {
            fx.posX = posX + ((this.facing == 2) ? this.offset : (-this.offset));
            fx.posY = units + Character.baseY - 4 + this.lift / 2;
            fx.period = 3;
            // Type 2 starts in the back pass.
            fx.state = -1;
        }
        fx.facing = side;
        // Lifetime is seven animation frames: period 2 lasts 14 ticks, and period 3 lasts 21.
        fx.lifetime = 7 * fx.period;
        this.effects.add(fx);
    }

    /**
     * If anything was spawned since the last call, every current particle, new ones included,
     * moves to the back pass drawn by drawEffects.
     */
    public final void hideEffects() {
        if (this.needsReset) {
            for (int a = 0; a < this.effects.size(); ++a) {
                final Particle fx = (Particle)this.effects.get(a);
                fx.state = -1;
            }
        }
        this.needsReset = false;
    }

    public final void setLabel(int arg, int units) {
        // Example with offset 12: posX 112 facing 2 gives 112 - 2 - 30 + arg = 80 + arg. posX 88
        // facing 0 gives 88 + 2 - 30 = 60 + arg.
        this.labelX = this.posX - ((this.facing == 2) ? (this.offset - 10) : (-this.offset + 10)) - 30 + arg;
        this.labelTime = 60;
        this.labelY = this.posY + units;
        this.labelSize = 8;
    }

    public final void setLabelTop() {
        // Places a larger, longer-lived label above the figure. posX 112 facing 2 gives 112 - 3 -
        // 14 = 95.
        this.labelX = this.posX - ((this.facing == 2) ? (this.offset - 15) : (-this.offset + 15)) - 14;
        this.labelTime = 90;
        this.labelY = this.posY - 6;
        this.labelSize = 12;
    }

    static {
        Static.regClass(0);
        cinitclone();
    }

    public static void cinitclone() {
        Character.baseY = 12;
    }

    /**
     * Releases the shared textures and animations. cinitclone restores baseY but not these
     * textures.
     */
    public static void clears() {
        Character.baseY = 0;
        Character.imgHead = null;
        Character.imgAltA = null;
        Character.imgAltB = null;
        Character.effectAnimation = null;
        Character.secondEffectAnimation = null;
        Character.thirdEffectAnimation = null;
        Character.fourthEffectAnimation = null;
    }
}
