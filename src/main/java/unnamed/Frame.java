package unnamed;

/**
 * One frame of a sprite: the parts drawn together.
 */
public final class Frame {
    public FramePart[] parts;

    public Frame() {
    }
}
