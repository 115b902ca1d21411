/*
 * Handles the OK and Cancel commands of the text-entry screen by copying the typed text into the
 * field and acting on it, then returning the display to the game canvas in full-screen mode.
 */
package com.dorverio.onepiece;

import ixtatec.microedition.lcdui.Kalvaz;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Display;

import unnamed.ChatBox;
import unnamed.GameScene;
import unnamed.MainCanvas;

public final class CommandHandler implements CommandListener {
	private TextField input;

	CommandHandler(final TextField se) {
		this.input = se;
	}

	public final void commandAction(final Command command, final Displayable cm) {
		// Editing ends for every command, so any label other than OK or Cancel just returns to the
		// game.
		TextField.inputVisible = false;
		TextField.setEditing(this.input, false);
		if (command.getLabel().equals("OK")) {
			this.input.setText(this.input.textBox.getString());
			if (ChatBox.chatOpen) {
				if (ChatBox.getInstance().chatInput.getText().length() > 0) {
					ChatBox.getInstance().send();
				}
				ChatBox.chatOpen = false;
			} else if (MainCanvas.mainMenu == MainCanvas.spriteLoader && MainCanvas.spriteLoader.currentTab.input != null) {
				MainCanvas.spriteLoader.currentTab.addSelfMessage(GameScene.playerEntity.displayName);
			}
		}
		if (command.getLabel().equals("Cancel")) {
			ChatBox.chatOpen = false;
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.game);
		((Kalvaz) GameMidlet.game).setFullScreenMode(true);
		System.gc();
	}
}
