/*
 * Stores a positioned, labeled option with kind and group bytes. The shared minValue is -100 after
 * cinitclone and 0 after clears, and the class registers under id 3.
 */
package unnamed;

public final class Choice {
    public String label;
    public byte kind;
    public byte group;
    public int posX;
    public int posY;
    public static byte minValue;
    
    public Choice(int posX, int posY,String label, byte kind, byte group) {
        // This -1 default is always overwritten by the group argument below.
        this.group = -1;
        this.label = label;
        this.posX = posX;
        this.posY = posY;
        this.kind = kind;
        this.group = group;
    }
    
    public static void clears() {
        Choice.minValue = 0;
    }
    
    static {
        Static.regClass(3);
        cinitclone();
    }

    public static void cinitclone() {
        Choice.minValue = (byte)-100;
    }
}
