/*
 * Builds the login scene with two or three buttons along the bottom of the screen, depending on
 * whether Confirm.load leaves a saved name in Confirm.text. The buttons sit in panelList in
 * left-to-right order. In keyboard mode, tick moves selectedIndex over that list, marks only the
 * chosen button as selected, and presses it on key 5. The second Button argument (0, 1 or 2)
 * matches the cases of handleAction, which opens or shows Game.loginForm, taking the user name for
 * case 0 from a stored record. enter resets the shared overlay and battle state and closes the
 * network connection before handing off to the base scene.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Screen;

public final class LoginScreen extends BaseScene {

	public Button mainPanel;
	private Button rightPanel;
	private Button centerPanel;
	/**
	 * Holds 3 buttons when a saved name exists and 2 otherwise; selectedIndex indexes into this
	 * list.
	 */
	private ObjectList panelList = new ObjectList();
	/**
	 * Static, so loginWithSaved and handleAction share it; clears sets it to null rather than
	 * empty.
	 */
	private static String userName;
	private int selectedIndex = 0;

	static {
		Static.regClass(30);
		cinitclone();
	}

	public static void cinitclone() {
		userName = "";
	}

	public LoginScreen() {
		mainPanel = new Button(MessageType.textLastLogin, 0, 0, this);
		// Cleared before load, so if load sets nothing the length test below sees 0 and picks the
		// two-button layout.
		Confirm.text = "";
		Confirm.load();
		// the quick-login button is only offered when a previous account is known
		if (Confirm.text.length() > 0) {
			// The label is the last-login text, a line break, a space, then the saved name.
			mainPanel.label = String.valueOf(MessageType.textLastLogin) + '\n' + " " + Confirm.text;
			// With three buttons the x offsets from centre are -70, 0 and +70; the two-button
			// branch uses -40 and +40.
			mainPanel.setPosition(Screen.centerX - 70, Screen.height - 60, null, mainPanel.label);
			mainPanel.build();
			panelList.add(mainPanel);

			centerPanel = new Button(MessageType.textLogin, 2, 0, this);
			centerPanel.setPosition(Screen.centerX, Screen.height - 60, null, centerPanel.label);
			centerPanel.build();
			panelList.add(centerPanel);

			rightPanel = new Button(MessageType.textAccount, 1, 0, this);
			rightPanel.setPosition(Screen.centerX + 70, Screen.height - 60, null, rightPanel.label);
			rightPanel.build();
			panelList.add(rightPanel);
		} else {
			centerPanel = new Button(MessageType.textLogin, 2, 0, this);
			centerPanel.setPosition(Screen.centerX - 40, Screen.height - 60, null, centerPanel.label);
			centerPanel.build();
			panelList.add(centerPanel);

			rightPanel = new Button(MessageType.textAccount, 1, 0, this);
			rightPanel.setPosition(Screen.centerX + 40, Screen.height - 60, null, rightPanel.label);
			rightPanel.build();
			panelList.add(rightPanel);
		}
	}

	public final void enter() {
		if (BattleScene.effectPlayer != null) {
			BattleScene.effectPlayer.stop();
		}
		if (Game.overlay == null) {
			Game.overlay = new Overlay();
		}
		Game.overlay.reset();
		BattleScene.current = null;
		NetManager.getInstance().close();

		// Every entry starts with the first button selected.
		selectedIndex = 0;

		// Highlighting only applies when there is no touch screen or key mode is on.
		if (!Game.touchScreen || Game.keyMode()) {
			for (int i = 0; i < panelList.size(); ++i) {
				Button button = (Button) panelList.get(i);
				if (i == selectedIndex) {
					button.selected = true;
				} else {
					button.selected = false;
				}
			}
		}
		// Effects are kept when returning from the login or register form and cleared when coming
		// from any other form.
		if (Game.currentForm != null) {
			if (Game.currentForm != Game.loginForm && Game.currentForm != Game.registerForm) {
				EffectSpawner.clear();
			}
		}
		super.enter();
	}

	public final void autoLogin() {
		// With a "MAIN_user_pass" record, the form opens with whatever its user and password
		// fields currently hold; otherwise the stored-name path runs without forcing.
		if (MathUtil.loadRecord("MAIN_user_pass") != null) {
			Game.loginForm.show();
			Game.loginForm.open(true, (byte) 0, Game.loginForm.userField.getText(), Game.loginForm.passwordField.getText());
		} else {
			loginWithSaved(false);
		}
	}

	public final static void loginWithSaved(boolean force) {
		byte[] data = null;
		data = MathUtil.loadRecord("MAIN_frist_login");
		// With force set and no record, new ByteArrayInputStream(null) throws a
		// NullPointerException. The catch turns it into an empty name, so the form still opens.
		if (data != null || force) {
			ProtocolInfo.state = -1;
			userName = "";
			try {
				ByteArrayInputStream inputstream = new ByteArrayInputStream(data);
				DataInputStream datainputstream = new DataInputStream(inputstream);
				userName = datainputstream.readUTF();
			} catch (Exception e) {
				userName = "";
			}
			Game.loginForm.open(true, (byte) 1, userName, "");
		}
	}

	public final void handleAction(int action, int x) {
		switch (action) {
		case 0:
			// Same reset and name read as loginWithSaved, but the form opens even without a
			// record.
			ProtocolInfo.state = -1;
			userName = "";
			byte[] data = MathUtil.loadRecord("MAIN_frist_login");
			if (data != null) {
				try {
					ByteArrayInputStream inputstream = new ByteArrayInputStream(data);
					DataInputStream datainputstream = new DataInputStream(inputstream);
					userName = datainputstream.readUTF();
				} catch (Exception e) {
					userName = "";
				}
			}
			Game.loginForm.open(true, (byte) 1, userName, "");
			break;

		case 1:
			Game.loginForm.show();
			break;

		case 2:
			// Opens the form with both the name and the password empty.
			Game.loginForm.open(true, (byte) 1, "", "");
			break;
		}
		// Runs after every action, including codes the switch does not handle.
		super.handleAction(action, x);
	}

	public final void render(ScaledGraphics g) {
		if (Game.overlay != null) {
			Game.overlay.drawBackground(g);
			Game.overlay.drawEffects(g);
			Game.overlay.drawForeground(g);
		}
		EffectSpawner.draw(g);
		g.drawImage(GameObject.titleImage, Screen.centerX, EffectSpawner.height / 2, 3);
		g.drawImage(GameObject.cornerImage, 20, 20, 3);
		Game.drawCommon(g);
		for (int i = 0; i < panelList.size(); ++i) {
			Button button = (Button) panelList.get(i);
			button.draw(g, button.x, button.y);
		}
		super.render(g);
	}

	public final void onEnter() {
		EffectSpawner.init();
	}

	public final void tick() {
		int size = panelList.size();

		if ((!Game.touchScreen || Game.keyMode()) && size > 0) {
			int pos = selectedIndex;
			if (Game.isKeyPressed(0)) {
				selectedIndex--;
				Game.releaseKey(0);
			} else if (Game.isKeyPressed(2)) {
				selectedIndex++;
				Game.clearKey(6);
				Game.releaseKey(2);
			}

			// Keeps selectedIndex at most size - 1 after a step past the last button.
			selectedIndex = GameObject.clamp(selectedIndex, size - 1, false);

			if (pos != selectedIndex && (!Game.touchScreen || Game.keyMode())) {
				for (int i = 0; i < size; ++i) {
					Button button = (Button) panelList.get(i);
					if (i == selectedIndex) {
						button.selected = true;
					} else {
						button.selected = false;
					}
				}
			}

		}

		// Key 5 is consumed and presses the selected button even on touch screens outside key
		// mode.
		if (Game.keyStates[5]) {
			Game.clearKey(5);
			if (panelList != null) {
				if (selectedIndex < panelList.size()) {
					((Button) panelList.get(selectedIndex)).press();
				}
			}
		}

		// The base tick runs before processInput, after any key-driven press above.
		super.tick();

		processInput();
	}

	public final void updateItems() {
		for (int i = 0; i < panelList.size(); ++i) {
			Button button = (Button) panelList.get(i);
			button.update();
		}
		super.updateItems();
	}

	public final static void clears() {
		userName = null;
	}
}
