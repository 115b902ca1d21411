package unnamed;

/**
 * The two item-menu commands every item adds to its full list.
 */
public final class ItemActions {

	public static UiButton primaryEntry;
	public static UiButton secondaryEntry;

	static {
		Static.regClass(72);
		cinitclone();
	}

	public static void cinitclone() {
		primaryEntry = new UiButton(Strings.useLabel, 1);
		secondaryEntry = new UiButton(Strings.cancelLabel, 2);
	}

	public static void clears() {
		primaryEntry = null;
		secondaryEntry = null;
	}
}
