package game;

import game.com.dorverio.onepiece.Font;

public final class TextScroller {

    public int viewWidth;
    public int scrollRange = 0;
    public int speed = 2;
    public int position;
    public int pauseTimer;
    public boolean scrolling = false;

    private boolean reversing = false;

    public TextScroller(int width) {
		this.viewWidth = width;
    }

    /**
     * Scrolls only text wider than the view, with 20 px extra. Example: text 150 and view 100 give
     * a range of 70.
     */
    public final void setText(String text, Font font) {
		int textWidth = font.stringWidth(text);
		this.position = 0;
		this.pauseTimer = 0;
		this.reversing = false;
		if (textWidth > this.viewWidth) {
	    	this.scrollRange = textWidth - this.viewWidth + 20;
	    	this.scrolling = true;
		} else {
	    	this.scrolling = false;
		}
    }

    public final void update() {
		if (!this.scrolling) {
	    	this.position = 0;
	    	this.pauseTimer = 0;
	    	return;
		}
		// Motion starts on the 11th update. The timer only resets in setText or while not
		// scrolling, so the pause happens once.
		this.pauseTimer++;
		if (this.pauseTimer > 10) {
	    	if (!this.reversing) {
        		this.position += this.speed;
			} else {
        		this.position -= this.speed;
			}
		}
		// The text bounces between -10 and scrollRange.
		if (this.position > this.scrollRange || this.position < -10) {
	    	this.reversing = !this.reversing;
		}
    }
}
