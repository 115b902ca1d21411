/*
 * Holds either an Item3 screen or a Command2 panel in one slot, never both. Each setter clears the
 * other field. getState reports 0 for a screen, 1 for a panel and -1 for an empty slot.
 */
package game;

public final class ScreenHolder {
    
    public Item3 screen;
    public Command2 panel;
    
    public final void setScreen(Item3 screen) {

        this.screen = screen;
        this.panel = null;
    }
    
    /**
     * The panel's itemId must match an item in Hero.itemBag2, because the findById result is used
     * without a null check. Category 2 items get configure(1, 46, 0).
     */
    public final void setPanel(Command2 panel, short param2) {
        this.panel = panel;
        this.panel.slot = param2;
        this.screen = null;
        if (Item2.findById(panel.itemId).category2 == 2) {
           
            this.panel.configure((byte)1, (short)46, (short)0);
        }
    }
    
    public final byte getState() {
        if (screen != null) {
            return 0;
        }

        if (panel != null) {
            return 1;
        }
        return -1;
    }
    
    
    // replaces every slot entry whose screen matches the item's kind and type id
    public static void replaceScreen(final Item3 item) {
        for (int a=0; a<Hero.skillSlots.length; a++) {
            for (int b=0; b<Hero.skillSlots[a].length; b++) {
                // Empty slots are skipped, but every slot entry itself must be non-null.
                if (Hero.skillSlots[a][b].screen != null) {
                    if (Hero.skillSlots[a][b].screen.kind == item.kind && Hero.skillSlots[a][b].screen.typeId == item.typeId ) {
                        Hero.skillSlots[a][b].screen = item;
                    }
                }
            }
        }
    }
}
