/*
 * Timed visual effect whose type code picks one of two behaviours. Type 1002 is twelve rising
 * particles that go back to their start point, and type 1003 is one looping animation drawn
 * offsetY lower. start records the start time and the lifetime. update moves the particles and
 * sets expired once more than lifetime ms have passed since start, so start must be called first.
 * Any other type code leaves sprite null, and draw does nothing for it.
 */
package game;

import game.com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public final class Effect
{
    public short type;
    public byte stage;
    public int lifetime;
    public int offsetY;
    private long startTime;
    private byte frameDivisor = 1;
    private Animation sprite;
    public boolean expired = false;
    public ObjectList extras = new ObjectList();
    private ObjectList particles = new ObjectList();

    public Effect(short type)
    {
        this.type = type;
        stage = 0;
        // With a divisor of 6, the type 1003 loop moves on one frame every six game frames.
        frameDivisor = 6;
        switch (this.type)
        {
            case 1002:
            {
                sprite = new Animation(110, 5, 5);
                // Each particle gets a random x from nextNonZero(22), a y of 8 - nextInt(18), a
                // random starting frame, an upward velocity from randomRange(2, 4) and a life from
                // randomRange(15, 20). startX and startY keep its spawn point for resets.
                for (int i = 0; i < 12; i++)
                {
                    Particle particle;
                    (particle = new Particle(MathUtil.nextNonZero(22), 8 - MathUtil.nextInt(18))).frame = MathUtil.nextInt(sprite.frameCount);
                    particle.startX = particle.x;
                    particle.startY = particle.y;
                    particle.velX = 0;
                    particle.velY = -MathUtil.randomRange(2, 4);
                    particle.life = MathUtil.randomRange(15, 20);
                    particles.addElement(particle);
                }
                break;
            }
            case 1003:
            {
                sprite = new Animation(90, 26, 19);
                break;
            }
        }
    }

    public final void start(int lifetime)
    {
        startTime = Game.lastTickMillis;
        this.lifetime = lifetime;
    }

    public final void draw(ScaledGraphics g, int x, int y)
    {
        switch (type)
        {
            case 1002:
            {
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle particle;
                    // The frame is (starting frame + age) mod frameCount, so the particles animate
                    // out of step with each other.
                    sprite.drawFrame(((particle = (Particle) particles.elementAt(i)).frame + particle.age) % sprite.frameCount, x + particle.x, y + particle.y, 0, 3, g);
                }
                break;
            }
            case 1003:
            {
                sprite.drawFrame(Game.frameCounter / frameDivisor % sprite.frameCount, x, y + offsetY, 0, 3, g);
                break;
            }
        }
    }

    public final void update()
    {
        switch (type)
        {
            case 1002:
            {
                for (int i = 0; i < particles.size(); i++)
                {
                    Particle particle;
                    (particle = (Particle) particles.elementAt(i)).update();
                    // A particle that reaches its life goes back to its spawn point with age 0, so
                    // the stream keeps looping until the effect expires.
                    if (particle.age >= particle.life)
                    {
                        particle.age = 0;
                        particle.x = particle.startX;
                        particle.y = particle.startY;
                    }
                }
                break;
            }
        }
        if (Game.lastTickMillis - startTime > lifetime)
        {
            expired = true;
        }
    }
}
