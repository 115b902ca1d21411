package unnamed;

/**
 * The auto-pickup settings dialog. pickupRules[0] is for equipment, [1] for type 4 subtypes 4 and
 * 6, [2] for type 4 subtype 5; 0 picks up all and 3 none.
 */
public final class Diplomacy extends MessageDialog {

	public static byte[] pickupRules = new byte[3];

	public Diplomacy() {
	}

	/**
	 * Builds the dialog: one confirm button on a 160x160 panel, like the auto-potion settings.
	 */
	public final void init() {
		textFont = com.dorverio.onepiece.TextRenderer.dialogFont;
		reset();
		menuItems = new com.dorverio.onepiece.ObjectList();
		UiButton button = new UiButton(Strings.confirmLabel, 4, this);
		menuItems.addElement(button);
		middleSoftKey = button;
		panelWidth = 160;
		targetWidth = panelWidth;
		currentWidth = 5;
		anchorX = 28;
		panelHeight = 160;
		panelX = com.dorverio.onepiece.Screen.centerX - panelWidth / 2;
		panelY = com.dorverio.onepiece.Screen.centerY - panelHeight / 2 - 5;
		layoutButtons(-2, false);
	}

	/**
	 * Confirm (4) turns auto pickup on, saves the settings and closes; other commands are the
	 * dialog's own.
	 */
	public void handleCommand(int command, int arg) {
		if (command == 4) {
			PlayerUnit.allowAttacks = true;
			Storage.refresh();
			MainCanvas.clearScreens();
			return;
		}
		super.handleCommand(command, arg);
	}
}
