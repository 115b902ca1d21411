package unnamed;

/**
 * A small record built either from a strength and an amount, or from a
 * label with a duration and a stack count; {@link #slot} starts at -1.
 */
public final class Effect2 {

    public byte strength;
    public byte duration;
    public byte stacks;
    public byte slot = -1;
    public short amount;
    public String label;

    /**
     * This leaves label null and duration and stacks zero. slot keeps its -1 default.
     */
    public Effect2(byte proc, short rate)
    {
        strength = proc;
        amount = rate;
    }

    public Effect2(String name, byte proc, byte rate)
    {
        label = name;
        duration = proc;
        stacks = rate;
        slot = -1;
    }
}
