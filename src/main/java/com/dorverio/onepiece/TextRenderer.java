package com.dorverio.onepiece;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Static;

/**
 * A text style on a MIDP Font: a colour and an optional outline or shadow colour. It draws,
 * measures and wraps text. The shared styles are built by init().
 */
public final class TextRenderer {
	public static TextRenderer accentFont;
	public static TextRenderer alertColor;
	public static TextRenderer bannerFont;
	public static TextRenderer bodyFont;
	public static TextRenderer bodyText;
	public static TextRenderer bold;
	public static TextRenderer boldFont;
	public static TextRenderer captionFont;
	public static TextRenderer countFont;
	public static TextRenderer defaultFont;
	public static TextRenderer detailFont;
	public static TextRenderer dialogFont;
	public static TextRenderer doneFont;
	public static TextRenderer font;
	public static TextRenderer headerFont;
	public static TextRenderer headerText;
	public static TextRenderer highlight;
	public static TextRenderer highlightFont;
	public static TextRenderer hintFont;
	public static TextRenderer infoFont;
	public static TextRenderer keyFont;
	public static TextRenderer labelFont;
	public static TextRenderer layoutFont;
	public static TextRenderer messageFont;
	public static TextRenderer nameFont;
	public static TextRenderer numberFont;
	public static TextRenderer outlineFont;
	public static TextRenderer painterFont;
	public static TextRenderer plain;
	public static TextRenderer plainFont;
	public static TextRenderer priceFont;
	public static TextRenderer progressFont;
	public static TextRenderer regular;
	public static TextRenderer regularFont;
	public static TextRenderer shadowFont;
	public static TextRenderer small;
	public static TextRenderer smallFont;
	public static TextRenderer smallLabelFont;
	public static TextRenderer smallRenderer;
	public static TextRenderer statusRenderer;
	public static TextRenderer textFont;
	public static TextRenderer titleFont;
	public static TextRenderer titleRenderer;
	public static TextRenderer valueFont;
	public static TextRenderer wrapFont;
	public static TextRenderer wrapperFont;

	public Font face;
	public int color;
	/**
	 * Colour drawn around the text, or -1 for none.
	 */
	public int outlineColor;
	/**
	 * True: the outline colour is drawn once, one pixel down and right (a shadow).
	 */
	public boolean shadow;

	static {
		Static.regClass(40);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public TextRenderer(Font face, int color, int outlineColor, boolean shadow) {
		this.face = face;
		this.color = color;
		this.outlineColor = outlineColor;
		this.shadow = shadow;
	}

	/**
	 * Builds the shared styles.
	 */
	public static void init() {
		Font plainMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font boldMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		Font plainSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Font boldSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font boldLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

		defaultFont = new TextRenderer(plainMedium, 0xFFFFFF, -1, false);
		regular = defaultFont;
		regularFont = defaultFont;
		plain = defaultFont;
		plainFont = defaultFont;
		font = defaultFont;
		dialogFont = defaultFont;
		bodyFont = defaultFont;
		bodyText = defaultFont;
		wrapFont = defaultFont;
		layoutFont = defaultFont;
		wrapperFont = defaultFont;
		messageFont = defaultFont;
		textFont = defaultFont;
		labelFont = new TextRenderer(plainMedium, 0xFFFFFF, 0x000000, true);
		detailFont = new TextRenderer(plainSmall, 0xD0D0D0, -1, false);
		small = new TextRenderer(plainSmall, 0xFFFFFF, -1, false);
		smallFont = new TextRenderer(plainSmall, 0xFFFFFF, 0x000000, true);
		smallLabelFont = smallFont;
		smallRenderer = smallFont;
		keyFont = smallFont;
		infoFont = smallFont;
		captionFont = new TextRenderer(plainSmall, 0xFFE080, -1, false);
		numberFont = new TextRenderer(boldSmall, 0xFFFFFF, 0x000000, false);
		countFont = numberFont;
		priceFont = new TextRenderer(boldSmall, 0xFFD700, 0x000000, false);
		valueFont = new TextRenderer(plainSmall, 0x80FF80, -1, false);
		boldFont = new TextRenderer(boldMedium, 0xFFFFFF, -1, false);
		bold = boldFont;
		statusRenderer = boldFont;
		nameFont = new TextRenderer(boldMedium, 0xFFFFFF, 0x000000, false);
		accentFont = new TextRenderer(boldMedium, 0xFFE080, -1, false);
		hintFont = new TextRenderer(plainSmall, 0xA0E0FF, -1, false);
		headerFont = new TextRenderer(boldMedium, 0xFFD700, 0x000000, false);
		headerText = headerFont;
		titleFont = new TextRenderer(boldMedium, 0xFFFFFF, 0x3A2000, false);
		titleRenderer = titleFont;
		bannerFont = new TextRenderer(boldLarge, 0xFFFF00, 0x000000, false);
		highlight = new TextRenderer(boldMedium, 0xFFFF00, -1, false);
		highlightFont = new TextRenderer(plainMedium, 0xFFFF00, 0x000000, true);
		painterFont = highlight;
		alertColor = new TextRenderer(boldMedium, 0xFF4040, 0x000000, false);
		doneFont = new TextRenderer(plainSmall, 0x40FF40, -1, false);
		progressFont = new TextRenderer(plainSmall, 0xFFA040, -1, false);
		outlineFont = new TextRenderer(boldSmall, 0xFFFF00, 0x000000, false);
		shadowFont = new TextRenderer(plainMedium, 0x000000, -1, false);
	}

	public final int getHeight() {
		return face.getHeight();
	}

	public final int stringWidth(String s) {
		return face.stringWidth(s);
	}

	/**
	 * Draws s at x, y (top of the text). anchor: 0 left, 1 right, 2 centred on x.
	 */
	public final void drawString(Graphics2 g, String s, int x, int y, int anchor) {
		if (s == null) {
			return;
		}
		Graphics graphics = g.graphics;
		int h;
		if (anchor == 1) {
			h = Graphics.RIGHT;
		} else if (anchor == 2) {
			h = Graphics.HCENTER;
		} else {
			h = Graphics.LEFT;
		}
		int a = Graphics.TOP | h;
		x *= Graphics2.scale;
		y *= Graphics2.scale;
		graphics.setFont(face);
		if (outlineColor != -1) {
			graphics.setColor(outlineColor);
			if (shadow) {
				graphics.drawString(s, x + 1, y + 1, a);
			} else {
				graphics.drawString(s, x - 1, y, a);
				graphics.drawString(s, x + 1, y, a);
				graphics.drawString(s, x, y - 1, a);
				graphics.drawString(s, x, y + 1, a);
			}
		}
		graphics.setColor(color);
		graphics.drawString(s, x, y, a);
	}

	/**
	 * Breaks text into lines no wider than maxWidth: at line breaks, then at spaces, and inside a
	 * word only when the word alone is too wide.
	 */
	public final String[] wrap(String text, int maxWidth) {
		Vector lines = new Vector();
		if (text == null) {
			text = "";
		}
		int start = 0;
		int len = text.length();
		while (start <= len) {
			int nl = text.indexOf('\n', start);
			String para = nl < 0 ? text.substring(start) : text.substring(start, nl);
			wrapParagraph(para, maxWidth, lines);
			if (nl < 0) {
				break;
			}
			start = nl + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private void wrapParagraph(String para, int maxWidth, Vector lines) {
		String line = "";
		int i = 0;
		int len = para.length();
		while (i < len) {
			int sp = para.indexOf(' ', i);
			String word = sp < 0 ? para.substring(i) : para.substring(i, sp);
			i = sp < 0 ? len : sp + 1;
			String candidate = line.length() == 0 ? word : line + " " + word;
			if (face.stringWidth(candidate) <= maxWidth) {
				line = candidate;
				continue;
			}
			if (line.length() > 0) {
				lines.addElement(line);
				line = "";
			}
			// A word wider than the line is cut into pieces that fit.
			while (word.length() > 0 && face.stringWidth(word) > maxWidth) {
				int n = 1;
				while (n < word.length() && face.stringWidth(word.substring(0, n + 1)) <= maxWidth) {
					n++;
				}
				lines.addElement(word.substring(0, n));
				word = word.substring(n);
			}
			line = word;
		}
		lines.addElement(line);
	}

	/**
	 * Splits text at each occurrence of separator; empty parts are kept.
	 */
	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int i;
		while ((i = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, i));
			start = i + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static void clears() {
		accentFont = null;
		alertColor = null;
		bannerFont = null;
		bodyFont = null;
		bodyText = null;
		bold = null;
		boldFont = null;
		captionFont = null;
		countFont = null;
		defaultFont = null;
		detailFont = null;
		dialogFont = null;
		doneFont = null;
		font = null;
		headerFont = null;
		headerText = null;
		highlight = null;
		highlightFont = null;
		hintFont = null;
		infoFont = null;
		keyFont = null;
		labelFont = null;
		layoutFont = null;
		messageFont = null;
		nameFont = null;
		numberFont = null;
		outlineFont = null;
		painterFont = null;
		plain = null;
		plainFont = null;
		priceFont = null;
		progressFont = null;
		regular = null;
		regularFont = null;
		shadowFont = null;
		small = null;
		smallFont = null;
		smallLabelFont = null;
		smallRenderer = null;
		statusRenderer = null;
		textFont = null;
		titleFont = null;
		titleRenderer = null;
		valueFont = null;
		wrapFont = null;
		wrapperFont = null;
	}
}
