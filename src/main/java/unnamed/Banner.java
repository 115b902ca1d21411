package unnamed;

import com.dorverio.onepiece.TextRenderer;

/**
 * A notice line. Kinds 0, 1 and 2 scroll in from the right edge of the banner panel and end when
 * the text has left it on the left; any other kind is a still line shown for a fixed time.
 */
public class Banner {

	/** Pixels the scrolling text moves per tick. */
	private static final int SCROLL_STEP = 3;
	/** Ticks a still banner stays up. */
	private static final int SHOW_TICKS = 40;

	public String text;
	public byte kind;
	public TextRenderer font;
	public int offsetY;
	/** How far the text has entered from the right edge of the panel. */
	public int rightInset;
	public boolean done;
	private int ticks;

	/**
	 * A banner has nothing to show until setFont gives it its font.
	 */
	public Banner(String text, byte kind) {
		this.text = text;
		this.kind = kind;
		done = true;
	}

	/**
	 * Sets the font and starts the banner from the beginning.
	 */
	public void setFont(TextRenderer font) {
		this.font = font;
		rightInset = 0;
		ticks = 0;
		done = false;
	}

	public void advance() {
		if (done) {
			return;
		}
		++ticks;
		if (kind == 0 || kind == 1 || kind == 2) {
			rightInset += SCROLL_STEP;
			if (rightInset > BattleView.panelWidth + (font == null ? 0 : font.stringWidth(text))) {
				done = true;
			}
		} else if (ticks >= SHOW_TICKS) {
			done = true;
		}
	}
}
