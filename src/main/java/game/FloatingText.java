/*
 * Shows a short-lived text label, optionally with a sprite frame, that drifts upward and hides
 * itself after a number of ticks set by its style code. Both constructors go through setup, which
 * picks the font, vertical speed and lifetime from the style. update then moves the label and sets
 * hidden once tick reaches stateTimer. onInit draws the sprite and the text with a renderer chosen
 * by the same style code.
 */
package game;

import game.com.dorverio.onepiece.GameFont;
import com.dorverio.onepiece2.ScaledGraphics;

public final class FloatingText extends BossAi {
    private String text;
    private int textStyle;
    private int blinkTimer;
    private GameFont textFont;
    private boolean done = false;

    public FloatingText(String newText, int x, int y, int type) {
        setup(newText, x, y, type);
    }

    /**
     * The sprite and facing are stored only when a sprite is given; with null the inherited sprite
     * fields keep whatever they held.
     */
    public FloatingText(String newText, int x, int y, int type, Animation sprite, int facing) {
        if (sprite != null) {
            this.sprite  = sprite;
            this.facingIndex  = facing;
        }
        setup(newText, x, y, type);
    }

    /**
     * A negative style takes its font from Drawing.fontFor of the negated code and then uses the
     * default motion. Styles 1 and 10 return early with their own speed and lifetime. Styles 8 and
     * 5 only change the font. Every other style rises 3 units a tick for 20 ticks.
     */
    private void setup(String newText, int x, int y, int type) {
        this.spareCounter = 1;
        this.done = false;
        this.blinkTimer = 0;
        this.text = newText;
        this.posX = x;
        this.posY = y;
        this.textStyle = type;
        this.textFont = GameFont.normalFont;
        if (this.textStyle < 0) {
            this.textFont  = Drawing.fontFor(-type);
        } else {
            switch (type) {
                case 1:
                    this.velocityY = -2;
                    this.stateTimer = 10;
                    this.textFont  = GameFont.hintFont;
                    return;
                case 10:
                    this.velocityY = -1;
                    this.stateTimer = MathUtil.randomRange(25, 35);
                    return;
                case 8:
                    this.textFont  = Drawing.fontOf(type);
                    break;
                case 5:
                    this.textFont  = GameFont.labelFont;
                    break;
            }
        }
        // Default motion: counting from a tick of zero, the label climbs 3 units per update and is
        // hidden on the 20th update, 60 units above where it started.
        this.velocityY = -3;
        this.stateTimer = 20;
    }

    /**
     * The sprite is placed half the label's normal-font width left of posX and 5 below it, while
     * the text is shifted right by half the sprite width. Only the default branch uses the font
     * picked in setup; styles 2 to 7, 9 and 10 use fixed renderers, so style 10 is always drawn
     * bold.
     */
    public void onInit(ScaledGraphics currentMenu) {
        int spriteOffset = 0;
        if (this.sprite != null) {
            spriteOffset = this.sprite.width / 2;
            int halfTextWidth = GameFont.normalFont.stringWidth(this.text) / 2;
            this.sprite.drawFrame(this.facingIndex, this.posX - halfTextWidth, this.posY + 5, 0, 3, currentMenu);
        }
        switch (this.textStyle) {
            case 6:
                GameFont.valueFont.draw(currentMenu, this.text, this.posX + spriteOffset, this.posY, 2);
                break;
            case 3:
                Drawing.drawStyledText(currentMenu, this.text, this.posX + spriteOffset, this.posY, 2, (byte) 1);
                break;
            case 7:
                Drawing.drawStyledText(currentMenu, this.text, this.posX + spriteOffset, this.posY, 2, (byte) 5);
                break;
            case 9:
                Drawing.drawStyledText(currentMenu, this.text, this.posX + spriteOffset, this.posY, 2, (byte) 6);
                break;
            case 2:
                Drawing.drawText(currentMenu, this.text, this.posX + spriteOffset, this.posY, 2);
                break;
            case 4:
                Drawing.drawStyledText(currentMenu, this.text, this.posX + spriteOffset, this.posY, 2, (byte) 4);
                break;
            case 5:
                Drawing.drawStyledText(currentMenu, this.text, this.posX + spriteOffset, this.posY, 2, (byte) 1);
                break;
            case 10:
                GameFont.boldFont.draw(currentMenu, this.text, this.posX + spriteOffset, this.posY, 2);
                break;
            default:
                this.textFont.draw(currentMenu, this.text, this.posX + spriteOffset, this.posY, 2);
        }
    }

    /**
     * Both velocities are applied on every call, and setting hidden does not stop later moves. The
     * blink timer counts down to zero and restarts at 5 only while the label has no vertical
     * speed.
     */
    public void update() {
        this.tick++;
        this.posX += this.velocityX;
        this.posY += this.velocityY;
        if (this.tick >= this.stateTimer) {
            this.hidden = true;
        }
        if (this.blinkTimer > 0) {
            this.blinkTimer--;
        }
        if ((this.velocityY == 0) && (this.blinkTimer == 0)) {
            this.blinkTimer = 5;
        }
    }
}
