/*
 * Keeps one on-screen figure's position, facing and vertical bob, together with its own list of
 * short-lived particles drawn around it. spawnParticle adds particles, updateParticles ages them
 * each tick and removes any whose age reaches its lifetime, and clearParticles moves them all into
 * the first drawing pass. draw renders particles with layer -1 and then card layer 0, drawOverlay
 * adds layers 1 and 2 and a layer picked by frameIndex, and drawBody renders card layer 3, a
 * two-row strip and the remaining particles. Sprites and groundY are static and shared by every
 * avatar; clears nulls them, and sway drifts the bob at random.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.ScreenUtil;

public final class Avatar
{

    public short kind;
    private boolean active = true;
    public boolean enabled = true;
    public int x;
    public int y;
    /**
     * Horizontal distance between the anchor passed to the constructor or reset and the figure's
     * x; it is subtracted when direction is not 2 and added when it is 2.
     */
    public int offset = 12;
    /**
     * Vertical displacement passed to every card draw; reset sets it directly and sway derives it
     * as swayOffset / 10.
     */
    private int bob;
    /**
     * Shared by all avatars as the vertical offset to the ground line: 12 after static
     * initialisation, 0 after clears.
     */
    public static int groundY;
    /**
     * After the constructor or reset this is 2 when 2 was passed and 0 for any other value; it
     * serves as both the draw transform and the side that offsets are applied on.
     */
    public byte direction;
    public byte alert = 0;
    /**
     * drawOverlay adds this to 100 to pick the overlay layer, so the default of 2 draws layer 102.
     */
    private byte frameIndex = 2;
    public static ScreenUtil idleSprite;
    public static ScreenUtil walkSprite;
    public static ScreenUtil attackSprite;
    public static AnimFrame effectSprite;
    public static AnimFrame hitSprite;
    public static AnimFrame deathSprite;
    public static AnimFrame fxSprite;
    /**
     * Each avatar owns its own list; entries are Particle objects added only by spawnParticle.
     */
    private ObjectList particles = new ObjectList();
    public int popX;
    public int popY;
    public int popTime;
    public int popSize;
    /**
     * Four card ids, one per layer 0 to 3; when null, no cards are drawn, but particles and sprite
     * strips still are.
     */
    public short frames[]; 
    /**
     * Changes swayOffset by ±3 per sway call.
     */
    private int swayStep;
    private int swayOffset;

    static
    {
        Static.regClass(0);
        cinitclone();
    }

    public static void cinitclone()
    {
        groundY = 12;
    }

    public Avatar(short kind, int i, int y, int j3, byte xDirection)
    {
        frames = new short[] {0, 1, 2, 3};
        swayStep = 3;
        this.kind = kind;
        this.y = y;
        bob = 0;
        // Any value other than 2 collapses to 0, so only two facings exist.
        direction = (byte)(xDirection != 2? 0:2);
        // Example: i = 100 with offset 12 gives x = 112 for direction 2 and x = 88 otherwise.
        x = i + (xDirection != 2? -offset:offset);
        // Figures placed more than 100 px above the stage height start with alert -1; for example,
        // with height 320, y = 200 gets -1 while y = 250 keeps 0.
        if (y < MainCanvas.stageData.height - 100)
        {
            alert = -1;
        }
    }

    /**
     * Holds the given array by reference, so later changes to it show on screen; i becomes
     * frameIndex for the overlay layer.
     */
    public final void setFrames(short g[], byte i) {
        frames = g;
        frameIndex = i;
    }

    public final void reset(int i, int y, int j1, byte xDirection)
    {
        this.y = y;
        bob = j1;
        direction = (byte)(xDirection != 2? 0:2);
        x = i + (xDirection != 2? -offset:offset);
        // Reset also moves the popup back to its default spot with no extra offset and restarts
        // its timer.
        showPopup(0, 0);
    }

    public final void draw(Graphics2 g)
    {   
        // Anchor value passed to every particle drawFrame call below.
        int j = 3;
        for(int i = 0; i < particles.size(); i++)
        {
            Particle particle = (Particle)particles.get(i);
            // This pass draws only layer -1 particles, and drawBody draws only layer 0 or higher,
            // so each particle is drawn once when both passes run.
            if(particle.layer != -1)
            {
                continue;
            }
            if(particle.kind == 2)
            {
                // Animation frame = (age / frameDelay) % frameCount; for example, age 7 with delay
                // 3 gives frame 2.
                hitSprite.drawFrame((particle.age / particle.frameDelay) % hitSprite.frameCount, particle.x, particle.y, particle.facing, j, g);
            }
            else
            if(particle.kind == -1)
            {
                // Kind -1 ignores its stored position and is drawn 37 px ahead of the avatar on
                // its facing side, so it follows the figure as it moves.
                effectSprite.drawFrame((particle.age / particle.frameDelay) % effectSprite.frameCount, (x + (direction != 2? -37:37)), (y + bob / 2) + groundY - 3, direction, j, g);
            }
            else
            {
                effectSprite.drawFrame((particle.age / particle.frameDelay) % effectSprite.frameCount, (particle.x), (particle.y), particle.facing, j, g);
            }
        }
        if(frames != null)
        {
            // The card is drawn after the particles, so it covers them.
            CharacterCard.drawCard(g, frames[0], 0, x, y, bob, direction);
        }
    }

    public final void drawOverlay(Graphics2 g) {
        if (frames != null) {
            CharacterCard.drawCard(g, frames[1], 1, x, y, bob, direction);
            CharacterCard.drawCard(g, frames[2], 2, x, y, bob, direction);
            // The third draw always uses card id 0 and selects its picture by the layer number 100
            // + frameIndex.
            CharacterCard.drawCard(g, (short) 0, 100 + frameIndex, x, y, bob, direction);
        }
    }

    public final void drawLabel(Graphics2 g) {
        // Draws a 59×39 region of idleSprite, flipped by direction, raised by bob and anchored
        // with 33.
        g.drawRegion(idleSprite, 0, 0, 59, 39, direction, x, (y + groundY - 6) - bob, 33);
    }

    public final void drawBody(Graphics2 g, byte i)
    {
        if(frames != null) 
        {
            CharacterCard.drawCard(g, frames[3], 3, x, y, bob, direction);
        }
        if(i == 0)
        {
            // (frameCounter / 12) % 2 alternates between source rows 0 and 12 every 12 frames; i
            // == 0 selects walkSprite and any other value selects attackSprite.
            g.drawRegion(walkSprite, 0, 12 * ((MainCanvas.frameCounter / 12) % 2), 78, 12, direction, x, y + groundY + 2, 3);
        } else
        {
            g.drawRegion(attackSprite, 0, 12 * ((MainCanvas.frameCounter / 12) % 2), 78, 12, direction, x, y + groundY + 2, 3);
        }
        int j = 3;
        for(int k = 0; k < particles.size(); k++)
        {
            Particle particle = (Particle)particles.get(k);
            // Negative layers belong to the draw pass and are skipped here.
            if(particle.layer < 0)
            {
                continue;
            }
            if(particle.kind == 2)
            {
                hitSprite.drawFrame((particle.age / particle.frameDelay) % hitSprite.frameCount, particle.x, particle.y, particle.facing, j, g);
            }
            else
            if(particle.kind == -1)
            {
                effectSprite.drawFrame((particle.age / particle.frameDelay) % effectSprite.frameCount, (x + (direction != 2? -37:37)), (y + bob / 2) + groundY - 3, direction, j, g);
            }
            else
            {
                effectSprite.drawFrame((particle.age / particle.frameDelay) % effectSprite.frameCount, (particle.x), (particle.y), particle.facing, j, g);
            }
        }
    }

    public final void updateParticles()
    {
        for(int i = 0; i < particles.size(); i++)
        {
            Particle particle = (Particle)particles.get(i);
            // Lifetime is set at spawn to seven animation frames, so removal happens just after
            // the last frame has been shown.
            particle.age++;
            if(particle.age >= particle.lifetime)
            {
                particles.remove(particle);
            }
        }
    }

    public final void sway()
    {
        if(MathUtil.randomIndex(40) == 0)
        {
            if(MathUtil.randomIndex(2) == 0)
            {
                swayStep = 3;
            } else
            {
                swayStep = -3;
            }
        }
        // Reverses at the bounds, which keeps swayOffset between -33 and 3 even right after a
        // random change of direction; for example, 0 + 3 = 3, and the next call turns back down.
        if(swayOffset > 0 && swayStep > 0)
        {
            swayStep = -3;
        } else
        if(swayOffset < -30 && swayStep < 0)
        {
            swayStep = 3;
        }
        swayOffset += swayStep;
        // Integer division keeps bob between -3 and 0; for example, -33 / 10 = -3.
        bob = swayOffset / 10;
    }

    public final void spawnParticle(int i, int j, int k, byte l)
    {
        // Spawning re-arms clearParticles, which acts only once after each spawn.
        active = true;
        Particle particle = new Particle();
        particle.kind = k;
        // Kind -1 stores the avatar's position but is drawn at the live avatar position, as shown
        // in draw and drawBody.
        if(k == -1)
        {
            particle.x = x;
            particle.y = y;
            particle.frameDelay = 3;
        } else
        if(k == 0)
        {
            // Placed 20 to 48 px ahead of i on the facing side, and lowered by half the bob.
            int i1 = MathUtil.randomInRange(20, 48);
            particle.x = i + (direction != 2? -i1:i1);
            particle.y = (j + groundY) - 3 + bob / 2;
            particle.frameDelay = 2;
        } else
        if(k == 1)
        {
            // Starts at the facing offset and is then shifted by a random amount from
            // randomNonZero(30).
            int j1 = MathUtil.randomNonZero(30);
            particle.x = i + (direction != 2? -offset:offset) + j1;
            particle.y = (j + groundY) - 3 + bob / 2;
            particle.frameDelay = 3;
        } else if (k == 2)
        {
            particle.x = i + (direction != 2? -offset:offset);
            particle.y = (j + groundY) - 4 + bob / 2;
            particle.frameDelay = 3;
            // Only kind 2 starts on layer -1, so it is drawn in the draw pass rather than in
            // drawBody.
            particle.layer = -1;
        }
        particle.facing = l;
        // Seven frames of animation: delay 3 gives a lifetime of 21 ticks, and delay 2 gives 14.
        particle.lifetime = 7 * particle.frameDelay;
        particles.add(particle);
    }

    public final void clearParticles()
    {
        // Only the first call after a spawn moves particles, and later calls do nothing until
        // spawnParticle sets active again.
        if(active)
        {
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                // Layer -1 moves every current particle into draw's pass and out of drawBody's.
                particle.layer = -1;
            }

        }
        active = false;
    }

    public final void showPopup(int i, int j)
    {
        // With offset 12, direction 0 gives popX = x - 28 + i and direction 2 gives x - 32 + i.
        popX = x - (direction != 2? -offset + 10:offset - 10) - 30 + i;
        popTime = 60;
        popY = (y + j);
        popSize = 8;
    }

    public final void showHitPopup()
    {
        // With offset 12, direction 0 gives popX = x - 17 and direction 2 gives x - 11; it is
        // larger and lasts longer than showPopup.
        popX = x - (direction != 2? -offset + 15:offset - 15) - 14;
        popTime = 90;
        popY = y - 6;
        popSize = 12;
    }

    public static void clears()
    {
        // After this the shared sprites must be assigned again before any avatar is drawn.
        groundY = 0;
        idleSprite = (ScreenUtil) null;
        walkSprite = (ScreenUtil) null;
        attackSprite = (ScreenUtil) null;
        effectSprite = (AnimFrame) null;
        hitSprite = (AnimFrame) null;
        deathSprite = (AnimFrame) null;
        fxSprite = (AnimFrame) null;
    }

}
