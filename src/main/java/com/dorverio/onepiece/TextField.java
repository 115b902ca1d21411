package com.dorverio.onepiece;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextBox;

import unnamed.MainCanvas;
import unnamed.UiButton;

/**
 * A one-line text field drawn on the canvas. On a QWERTY device keys type into it directly;
 * otherwise fire (or a tap on a focused field) opens the phone's TextBox with "OK" and "Cancel",
 * which CommandHandler handles.
 */
public final class TextField {
	/**
	 * True while the phone's TextBox is showing.
	 */
	public static boolean inputVisible;

	public int x;
	public int y;
	public int width;
	public int height;
	public boolean visible = true;
	public String prompt;
	public UiButton button;
	public TextBox textBox;
	private String label = "";
	private String text = "";
	private int maxLength = 50;
	/**
	 * 0 any text, 1 numbers only, 2 password (shown masked).
	 */
	private int inputType;
	private boolean focused;
	private boolean editing;

	public TextField() {
		this(0, 0, 100);
	}

	public TextField(int x, int y, int width) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = getLineHeight();
		this.button = new UiButton("", -2);
	}

	/**
	 * The height of a field.
	 */
	public static int getLineHeight() {
		return Font.getDefaultFont().getHeight() + 6;
	}

	public static void setEditing(TextField field, boolean editing) {
		field.editing = editing;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text == null ? "" : text;
		if (this.text.length() > maxLength) {
			this.text = this.text.substring(0, maxLength);
		}
	}

	public final void setLabel(String label) {
		this.label = label == null ? "" : label;
		button.label = this.label;
	}

	public final void setFocused(boolean focused) {
		this.focused = focused;
	}

	public final boolean isFocused() {
		return focused;
	}

	public final void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public final void setInputType(int inputType) {
		this.inputType = inputType;
	}

	/**
	 * Focuses the field and opens the phone's editor on it.
	 */
	public final void requestFocus() {
		focused = true;
		TextBox box;
		int constraints = javax.microedition.lcdui.TextField.ANY;
		if (inputType == 1) {
			constraints = javax.microedition.lcdui.TextField.NUMERIC;
		} else if (inputType == 2) {
			constraints = javax.microedition.lcdui.TextField.PASSWORD;
		}
		box = new TextBox(prompt != null ? prompt : label, text, maxLength, constraints);
		box.addCommand(new Command("OK", Command.OK, 1));
		box.addCommand(new Command("Cancel", Command.CANCEL, 2));
		box.setCommandListener(new CommandHandler(this));
		textBox = box;
		inputVisible = true;
		editing = true;
		Display.getDisplay(GameMidlet.instance).setCurrent(box);
	}

	/**
	 * A key for a focused field: fire opens the editor; on a QWERTY keyboard printable keys type
	 * and backspace deletes.
	 */
	public final void onKey(int keyCode) {
		if (!focused || editing) {
			return;
		}
		if (DeviceConfig.qwertyKeyboard) {
			if (keyCode == 8) {
				if (text.length() > 0) {
					text = text.substring(0, text.length() - 1);
				}
				return;
			}
			if (keyCode >= 32 && keyCode <= 126 && keyCode != 42 && keyCode != 35) {
				if (text.length() < maxLength && (inputType != 1 || keyCode >= 48 && keyCode <= 57)) {
					text = text + (char) keyCode;
				}
				return;
			}
		}
		if (keyCode == -5 || keyCode == 10 || keyCode == 13) {
			requestFocus();
		}
	}

	/**
	 * A tap on the field focuses it; a tap on a focused field opens the editor.
	 */
	public final void handlePointer() {
		if (!visible || editing || !MainCanvas.pointerClickFlag) {
			return;
		}
		int px = MainCanvas.pointerX;
		int py = MainCanvas.pointerY;
		if (px >= x && px <= x + width && py >= y && py <= y + height) {
			MainCanvas.pointerClickFlag = false;
			if (focused) {
				requestFocus();
			} else {
				focused = true;
			}
		}
	}

	public final void update() {
		if (MainCanvas.hasPointerEvents) {
			handlePointer();
		}
	}

	/**
	 * Leaves editing: the field shows its text again.
	 */
	public final void refresh() {
		editing = false;
		if (textBox != null && !inputVisible) {
			textBox = null;
		}
	}

	public final void paint(Graphics2 g) {
		if (!visible) {
			return;
		}
		Font font = Font.getDefaultFont();
		g.setColor(focused ? 0xFFE080 : 0x806040);
		g.fillRect(x, y, width, height);
		g.setColor(0xFFFFFF);
		g.fillRect(x + 1, y + 1, width - 2, height - 2);
		g.setClip(x + 2, y, width - 4, height);
		g.graphics.setFont(font);
		String shown;
		if (text.length() == 0) {
			shown = label;
			g.graphics.setColor(0x909090);
		} else {
			shown = text;
			if (inputType == 2) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < text.length(); i++) {
					sb.append('*');
				}
				shown = sb.toString();
			}
			g.graphics.setColor(0x000000);
		}
		int tx = (x + 4) * Graphics2.scale;
		int ty = (y + 3) * Graphics2.scale;
		int overflow = font.stringWidth(shown) - (width - 8) * Graphics2.scale;
		if (overflow > 0 && text.length() > 0) {
			tx -= overflow;
		}
		g.graphics.drawString(shown, tx, ty, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
		if (focused && !editing && MainCanvas.frameCounter % 10 < 5 && text.length() > 0) {
			g.setColor(0x000000);
			g.fillRect(x + 4 + font.stringWidth(shown) / Graphics2.scale - (overflow > 0 ? overflow / Graphics2.scale : 0), y + 3, 1, height - 6);
		}
		g.setClip(0, 0, Screen.width, Screen.height);
	}

	/**
	 * Draws the field only once the panel sliding in has reached it.
	 */
	public final void paintSliding(Graphics2 g, boolean reached) {
		if (reached) {
			paint(g);
		}
	}
}
