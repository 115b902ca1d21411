package unnamed;

/**
 * The menu page of the daily tasks; it owns the "use" option that task items offer.
 */
public final class Flags extends MenuPanel {
    public static UiButton useOption;
    /**
     * Tasks done today.
     */
    public static int usedCount;

    static {
        Static.regClass(14);
        cinitclone();
    }

    public static void cinitclone() {
        usedCount = 0;
    }

    public Flags(String title) {
        this.label = title;
        useOption = new UiButton(Strings.use, 0, this);
    }

    public static void clears() {
        useOption = null;
        usedCount = 0;
    }
}
