package unnamed;

/**
 * A text paired with a byte kind.
 */
public final class ChatEntry {

    public String text;
    public byte kind;
    
    /**
     * Stores both values as given, with no check on either.
     */
    public ChatEntry(String text, byte kind)
    {
        this.text = text;
        this.kind = kind;
    }
}
