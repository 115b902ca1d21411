/*
 * Plays a timed visual effect of type 1002 or 1003. Type 1002 moves 12 particles from their start
 * points and sends each one back to its start when its lifetime ends; type 1003 loops one
 * animation driven by the global frame counter. start records the start time and duration, and
 * update sets finished once more than that duration has passed. Before start is called, startTime
 * and duration are both 0, so update marks the effect finished as soon as lastFrameTime is
 * positive.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

public final class EffectPlayer {
    public short type;
    public byte layer;
    public int duration;
    private long startTime;
    private byte frameDelay = 1;
    private AnimFrame animation;
    public boolean finished = false;
    public int offsetY;
    public ObjectList spawnQueue = new ObjectList();
    private ObjectList particleList = new ObjectList();

    public EffectPlayer(short s2) {
        this.type = s2;
        this.layer = 0;
        this.frameDelay = 6;
        switch (this.type) {
            case 1002: {
                this.animation = new AnimFrame(110, 5, 5);
                for (int i2 = 0; i2 < 12; ++i2) {
                    Particle particle;
                    (particle = new Particle(MathUtil.randomNonZero(22), 8 - MathUtil.randomIndex(18))).frame = MathUtil.randomIndex(this.animation.frameCount);
                    particle.startX = particle.x;
                    particle.startY = particle.y;
                    particle.vx = 0;
                    // Vertical speed is the negated value of randomInRange(2, 4), with no
                    // horizontal drift; lifetime comes from randomInRange(15, 20).
                    particle.vy = -MathUtil.randomInRange(2, 4);
                    particle.lifetime = MathUtil.randomInRange(15, 20);
                    this.particleList.add(particle);
                }
                break;
            }
            case 1003: {
                this.animation = new AnimFrame(90, 26, 19);
                break;
            }
        }
    }

    public final void start(int n2) {
        this.startTime = MainCanvas.lastFrameTime;
        this.duration = n2;
    }

    public final void stop() {
        this.finished = true;
    }

    public final void draw(Graphics2 i2, int n2, int n3) {
        switch (this.type) {
            case 1002: {
                for (int i3 = 0; i3 < this.particleList.size(); ++i3) {
                    Particle particle = (Particle)this.particleList.get(i3);
                    // The frame is the start frame plus age, wrapped, so particles animate out of
                    // phase with each other.
                    this.animation.drawFrame((particle.frame + particle.age) % this.animation.frameCount, n2 + particle.x, n3 + particle.y, 0, 3, i2);
                }
                break;
            }
            case 1003: {
                // The frame index is frameCounter / 6 wrapped over the frame count, drawn offsetY
                // below the given point.
                this.animation.drawFrame(MainCanvas.frameCounter / this.frameDelay % this.animation.frameCount, n2, n3 + this.offsetY, 0, 3, i2);
                break;
            }
        }
    }

    public final void update() {
        switch (this.type) {
            case 1002: {
                for (int i2 = 0; i2 < this.particleList.size(); ++i2) {
                    Particle particle = (Particle)this.particleList.get(i2);
                    particle.advance();
                    // When a particle reaches its lifetime, its age resets and it returns to its
                    // start point, so the effect loops until it times out.
                    if (particle.age < particle.lifetime) continue;
                    particle.age = 0;
                    particle.x = particle.startX;
                    particle.y = particle.startY;
                }
                break;
            }
        }
        // The timeout applies to every type, including types with no animation of their own.
        if (MainCanvas.lastFrameTime - this.startTime > (long)this.duration) {
            this.finished = true;
        }
    }
}
