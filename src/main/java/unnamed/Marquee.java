package unnamed;

import com.dorverio.onepiece.TextRenderer;

public final class Marquee {

    public int width;
    public int maxOffset = 0;
    public int speed = 2;
    public int offset;
    public int delayTicks;
    public boolean scrolling = false;

    private boolean reversing = false;

    public Marquee(int width) {
		this.width = width;
    }

    /**
     * Scrolls only text wider than the view, with 20 px extra. Example: text 150 and view 100 give
     * a range of 70.
     */
    public final void setText(String text, TextRenderer font) {
		int textWidth = font.stringWidth(text);
		this.offset = 0;
		this.delayTicks = 0;
		this.reversing = false;
		if (textWidth > this.width) {
	    	this.maxOffset = textWidth - this.width + 20;
	    	this.scrolling = true;
		} else {
	    	this.scrolling = false;
		}
    }

    public final void update() {
		if (!this.scrolling) {
	    	this.offset = 0;
	    	this.delayTicks = 0;
	    	return;
		}
		// Motion starts on the 11th update. The timer only resets in setText or while not
		// scrolling, so the pause happens once.
		this.delayTicks++;
		if (this.delayTicks > 10) {
	    	if (!this.reversing) {
        		this.offset += this.speed;
			} else {
        		this.offset -= this.speed;
			}
		}
		// The text bounces between -10 and maxOffset.
		if (this.offset > this.maxOffset || this.offset < -10) {
	    	this.reversing = !this.reversing;
		}
    }
}
