/*
 * An actor that is launched across the map, then homes onto targetUnit and disappears on arrival,
 * after 60 seconds, or when offMap is set. The first constructor gives a random upward arc with
 * gravity (homingMode 0); the second precomputes a straight flight toward a point (homingMode 1).
 * Each update advances the flight, then the homing leg, a 40-tick lock on the server notice sent
 * by onStat, and the lifetime check. drawLayer draws the sprite chosen by faction, with a wobble
 * in pathMode 4.
 */
package game;

import com.dorverio.onepiece2.ScaledGraphics;
import com.dorverio.onepiece2.Texture;

public final class Projectile extends Actor {

    /**
     * Game.lastTickMillis at construction; update compares the whole seconds elapsed since then
     * with lifeSeconds.
     */
    private long spawnTime;
    private int lifeSeconds;
    private int ageTicks;
    /**
     * Remaining ticks of the launch flight; zero or below means landed.
     */
    private int flightTicks;
    /**
     * Length of the homing leg in ticks; ageTicks counts up to it.
     */
    private int arriveTicks;
    /**
     * Ticks since onStat set isBoss; when the count passes 40, the flag clears.
     */
    private int hitFlashTicks;
    /**
     * 0 adds gravity during flight; 1 flies straight.
     */
    private byte homingMode;
    public int damage;
    /**
     * Set once the homing leg toward targetUnit has begun.
     */
    private boolean returning;

    public Projectile(short typeId, byte faction, String name, int posX, int posY, short frameWidth, byte nameColor) {
        this.typeId = typeId;
        this.faction = faction;
        this.name = name;
        // Keep the spawn 48 px inside the map: with pixelWidth 640, x 10 becomes 48 and x 620
        // becomes 592.
        if (posX < 48) {
            posX = 48;
        }
        if (posX > Game.loader.pixelWidth - 48) {
            posX = Game.loader.pixelWidth - 48;
        }
        if (posY < 48) {
            posY = 48;
        }
        if (posY > Game.loader.pixelHeight - 48) {
            posY = Game.loader.pixelHeight - 48;
        }
        this.posX = posX;
        this.posY = posY;
        this.frameWidth = frameWidth;
        this.nameColor = nameColor;
        // -1 marks the sprite size as unknown until drawLayer reads it from the texture.
        height = -1;
        halfWidth = -1;
        // Random sideways and upward start speed. update adds 2 to velY on each flight tick, so a
        // start velY of -6 moves the projectile -6, -4, -2, 0, then +2.
        velX = MathUtil.randomSigned(1, 5);
        velY = -MathUtil.randomRange(3, 10);
        flightTicks = MathUtil.randomRange(5, 12);
        moveSpeed = 16;
        wobbleSpeed = 4;
        spawnTime = Game.lastTickMillis;
        lifeSeconds = 60;
        isBoss = false;
        homingMode = 0;
    }

    public Projectile(short typeId, byte faction, String name, int posX, int posY, short frameWidth, byte nameColor, int targetX, int targetY) {
        this.typeId = typeId;
        this.faction = faction;
        this.name = name;
        if (posX < 48) {
            posX = 48;
        }
        if (posX > Game.loader.pixelWidth - 48) {
            posX = Game.loader.pixelWidth - 48;
        }
        if (posY < 48) {
            posY = 48;
        }
        if (posY > Game.loader.pixelHeight - 48) {
            posY = Game.loader.pixelHeight - 48;
        }
        this.posX = posX;
        this.posY = posY;
        this.frameWidth = frameWidth;
        this.nameColor = nameColor;
        moveSpeed = 8;
        spawnTime = Game.lastTickMillis;
        lifeSeconds = 60;
        isBoss = false;
        homingMode = 1;
        Object placeholder = null;
        int distY = targetY - posY;
        int distX = targetX - posX;
        Projectile self = this;
        if (distY == 0) {
            distY = 1;
        }
        if (distX == 0) {
            distX = 1;
        }
        // Split the way to the target into steps of moveSpeed
        int steps;
        // Example: a target 100 px right on the same row gives distY 1; if hypot returns 100,
        // steps is 12, velX 8 and velY 0, so the flight covers 96 px.
        if ((steps = Actor.hypot(distX, distY) / self.moveSpeed) == 0) {
            steps = 1;
        }
        int stepX = distX / steps;
        int stepY = distY / steps;
        if (MathUtil.abs(stepX) > MathUtil.abs(distX)) {
            stepX = distX;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(distY)) {
            stepY = distY;
        }
        self.flightTicks = steps;
        self.velX = stepX;
        self.velY = stepY;
    }

    @Override
    public final void drawLayer(ScaledGraphics graphics) {
        SpriteRef sprite;
        if ((sprite = getSprite()) != null && sprite.image != null) {
            // The sprite size is read once, on the first draw with a loaded image; halfWidth takes
            // the texture width.
            if (halfWidth < 0) {
                height = Texture.heightOf(sprite.image.raw);
                halfWidth = Texture.widthOf(sprite.image.raw);
            }
            int y = posY;
            // After landing, an indicator is drawn above the sprite and lifted along with the
            // wobble.
            if (flightTicks <= 0) {
                graphics.drawImage(Drawing.indicatorImage, posX, y - wobbleOffset / 10 - 4, 33);
            }
            // A negative wobble trims rows from the bottom: wobbleOffset -30 draws height - 3
            // rows.
            if (wobbleOffset / 10 != 0) {
                graphics.drawRegion(sprite.image, 0, 0, halfWidth, height + wobbleOffset / 10, 0, posX, y, 33);
            } else {
                graphics.drawImage(sprite.image, posX, y, 33);
            }
        }
        // The label is drawn only in bar mode 1; faction 3 passes nameColor as the variant, all
        // others 0.
        if (BarDrawer.mode == 1) {
            byte variant = 0;
            if (faction == 3) {
                variant = nameColor;
            }
            drawStatusBars(graphics, variant);
        }
    }

    @Override
    public final void drawStatusBars(ScaledGraphics graphics, byte variant) {
        // The name label is hidden while this projectile is BattleScene.target; variant is not
        // read.
        if (BattleScene.target == null || BattleScene.target != this) {
            Drawing.forKind(nameColor).drawLabel(graphics, name, posX, posY - jumpOffset - height - 18, 2);
        }
    }

    public final SpriteRef getSprite() {
        // Faction 99 uses the shared shadowSprite, and 3, 4, 5 and 7 each load from their own
        // sheet; any other faction has no sprite, and drawLayer then skips the image.
        if (faction == 99) {
            return shadowSprite;
        }
        if (faction == 3) {
            return Assets.loadSprite(frameWidth, Assets.sheet3, (short) 3000);
        }
        if (faction == 4) {
            return Assets.loadSprite(frameWidth, Assets.sheet4, (short) 2000);
        }
        if (faction == 5) {
            return Assets.loadSprite(frameWidth, Assets.sheet5, (short) 6000);
        }
        if (faction == 7) {
            return Assets.loadSprite(frameWidth, Assets.sheet7, (short) 6500);
        }
        return null;
    }

    @Override
    public final void drawNameAndHp(ScaledGraphics graphics, int x, int y) {
        Drawing.drawText(graphics, name, x + 48, 4, 1, nameColor);
    }

    @Override
    public final void update() {
        if (offMap) {
            return;
        }
        // Launch flight: move, add gravity only in homingMode 0, and count down.
        if (flightTicks > 0) {
            posX += velX;
            posY += velY;
            if (homingMode == 0) {
                velY += 2;
            }
            flightTicks--;
        }
        // On stage 8 this disables Effect2 on every tick while flightTicks is 0, not only on the
        // landing tick.
        if (flightTicks == 0 && BattleScene.stageId == 8) {
            Effect2.setEnabled(false);
        }
        // Homing leg: after arriveTicks ticks the projectile is marked offMap, wherever the target
        // has moved meanwhile.
        if (returning) {
            ageTicks++;
            posX += velX;
            posY += velY;
            if (ageTicks >= arriveTicks) {
                offMap = true;
            }
        } else if (flightTicks <= 0 && targetUnit != null) {
            // Head for the middle of the target unit
            Projectile self = this;
            self.targetX = self.targetUnit.posX;
            self.targetY = self.targetUnit.posY - self.targetUnit.height / 2;
            int distX = self.targetX - self.posX;
            int distY;
            if ((distY = self.targetY - self.posY) == 0) {
                distY = 1;
            }
            if (distX == 0) {
                distX = 1;
            }
            int steps;
            if ((steps = Actor.hypot(distX, distY) / self.moveSpeed) == 0) {
                steps = 1;
            }
            self.velX = distX / steps;
            self.velY = distY / steps;
            if (MathUtil.abs(self.velX) > MathUtil.abs(distX)) {
                self.velX = distX;
            }
            if (MathUtil.abs(self.velY) > MathUtil.abs(distY)) {
                self.velY = distY;
            }
            self.ageTicks = 0;
            // With steps 12, arriveTicks is 13, so the homing leg lasts one tick longer than the
            // step count.
            self.arriveTicks = steps + 1;
            self.flightTicks = 0;
            self.returning = true;
        }
        // isBoss serves as the sent flag for onStat; clearing it after 40 ticks lets onStat send
        // again.
        if (isBoss) {
            hitFlashTicks++;
            if (hitFlashTicks > 40) {
                isBoss = false;
                hitFlashTicks = 0;
            }
        }
        // Whole seconds since spawn: 60000 ms elapsed gives 60 and ends the projectile.
        if ((Game.lastTickMillis - spawnTime) / 1000L >= lifeSeconds) {
            offMap = true;
        }
        if (TileMap.pathMode == 4) {
            updateWobble();
        }
    }

    public final void updateWobble() {
        // A 1 in 40 chance per tick picks a random direction; the offset then bounces between
        // about 0 and -50 in steps of 4.
        if (MathUtil.nextInt(40) == 0) {
            if (MathUtil.nextInt(2) == 0) {
                wobbleSpeed = 4;
            } else {
                wobbleSpeed = -4;
            }
        }
        if (wobbleOffset > 0 && wobbleSpeed > 0) {
            wobbleSpeed = -4;
        } else if (wobbleOffset < -50 && wobbleSpeed < 0) {
            // At the low end the bounce turns, and the companion spawns an effect: type 0 with
            // mirrored facing in state 1, otherwise type 1 with facing 0.
            wobbleSpeed = 4;
            if (state == 1) {
                companion.spawnEffect(posX, posY, 0, (byte) (facing == 0 ? 2 : 0));
            } else {
                companion.spawnEffect(posX, posY, 1, (byte) 0);
            }
        }
        wobbleOffset += wobbleSpeed;
    }

    /**
     * Entering the map sends the same notice as onStat.
     */
    @Override
    public final void onEnterMap() {
        onStat(2);
    }

    @Override
    public final void onStat(int stat) {
        // At most one notice per 40-tick window: skipped while isBoss is set or the projectile is
        // offMap. The stat argument is not read.
        if (isBoss || offMap) {
            return;
        }
        ServerSender.getInstance().sendShortByteAlt(typeId, faction);
        isBoss = true;
    }

    public static void clears() {
        // Releases the shared shadow sprite.
        shadowSprite = null;
    }

    static {
        // Registers class id 57; cinitclone has no work to do here.
        Static.regClass(57);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static SpriteRef shadowSprite;
}
