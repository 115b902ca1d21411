package unnamed;

/**
 * A skill key press queued while input is held back.
 */
public final class KeyInput {
    public int slot;

    public KeyInput() {
    }
}
