package game;

/**
 * A text paired with a byte kind.
 */
public final class StringTag {

    public String text;
    public byte kind;
    
    /**
     * Stores both values as given, with no check on either.
     */
    public StringTag(String text, byte kind)
    {
        this.text = text;
        this.kind = kind;
    }
}
