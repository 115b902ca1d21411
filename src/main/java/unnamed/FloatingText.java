/*
 * Short-lived text label that moves by a fixed velocity each tick and can be drawn beside a sprite
 * frame. Both constructors go through configure, which uses the style code to pick the font,
 * vertical speed and tick duration. onTick draws the text with a renderer chosen again by style,
 * and advance moves the label and sets isFrozen once tickCount reaches duration.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.TextRenderer;

public final class FloatingText extends BossAttackController {
    private String text;
    private int style;
    private int lifeTimer;
    private TextRenderer font;
    private boolean fading;

    public FloatingText(final String text, final int posX, final int posY, final int style) {
        this.fading = false;
        this.configure(text, posX, posY, style);
    }

    /**
     * A null sprite leaves the inherited sprite and aimIndex as they are; otherwise aimIndex is
     * the frame drawn beside the text.
     */
    public FloatingText(final String text, final int posX, final int posY, final int style, final AnimFrame sprite, final int aimIndex) {
        this.fading = false;
        if (sprite != null) {
            this.sprite = sprite;
            this.aimIndex = aimIndex;
        }
        this.configure(text, posX, posY, style);
    }

    /**
     * Styles 1 and 10 return early with their own speed and duration. Every other style, negatives
     * included, falls through to velocityY -3 and a 20-tick duration.
     */
    private void configure(final String text, final int posX, final int posY, final int style) {
        this.initialScale = 1;
        this.fading = false;
        this.lifeTimer = 0;
        this.text = text;
        this.posX = posX;
        this.posY = posY;
        this.style = style;
        this.font = TextRenderer.labelFont;
        // A negative style selects a font by its magnitude, so -4 uses Draw.getFont(4).
        if (this.style < 0) {
            this.font = Draw.getFont(-style);
        }
        else {
            switch (style) {
                case 1: {
                    this.velocityY = -2;
                    this.duration = 10;
                    this.font = TextRenderer.accentFont;
                    return;
                }
                case 5: {
                    this.font = TextRenderer.nameFont;
                    break;
                }
                case 8: {
                    this.font = Draw.getFont(style);
                    break;
                }
                case 10: {
                    this.velocityY = -1;
                    // The random duration lets style-10 labels created together freeze on
                    // different ticks.
                    this.duration = MathUtil.randomInRange(25, 35);
                    return;
                }
                default: {
                    break;
                }
            }
        }
        // Example: style 5 moves 3 pixels per advance, so by the time isFrozen is set at tick 20,
        // posY has dropped by 60.
        this.velocityY = -3;
        this.duration = 20;
    }

    @Override
    public final void onTick(final Graphics2 graphics2) {
        // n shifts the text right by half the sprite frame width and stays 0 without a sprite.
        int n = 0;
        if (this.sprite != null) {
            n = this.sprite.frameWidth / 2;
            final int n2 = TextRenderer.labelFont.stringWidth(this.text) / 2;
            this.sprite.drawFrame(this.aimIndex, this.posX - n2, this.posY + 5, 0, 3, graphics2);
        }
        // The font chosen in configure is used only by style 1 and the default branch, which
        // covers negative styles, 8 and unlisted codes. The other cases draw with fixed renderers.
        switch (this.style) {
            case 1: {
                this.font.drawString(graphics2, this.text, this.posX + n, this.posY, 2);
                return;
            }
            case 2: {
                Draw.drawText(graphics2, this.text, this.posX + n, this.posY, 2);
                return;
            }
            case 3: {
                Draw.drawString(graphics2, this.text, this.posX + n, this.posY, 2, (byte)1);
                return;
            }
            case 4: {
                Draw.drawString(graphics2, this.text, this.posX + n, this.posY, 2, (byte)4);
                return;
            }
            case 5: {
                Draw.drawString(graphics2, this.text, this.posX + n, this.posY, 2, (byte)1);
                return;
            }
            case 6: {
                TextRenderer.hintFont.drawString(graphics2, this.text, this.posX + n, this.posY, 2);
                return;
            }
            case 7: {
                Draw.drawString(graphics2, this.text, this.posX + n, this.posY, 2, (byte)5);
                return;
            }
            case 9: {
                Draw.drawString(graphics2, this.text, this.posX + n, this.posY, 2, (byte)6);
                return;
            }
            case 10: {
                TextRenderer.bodyFont.drawString(graphics2, this.text, this.posX + n, this.posY, 2);
                return;
            }
            default: {
                this.font.drawString(graphics2, this.text, this.posX + n, this.posY, 2);
                return;
            }
        }
    }

    @Override
    public final void advance() {
        ++this.tickCount;
        this.posX += this.velocityX;
        this.posY += this.velocityY;
        if (this.tickCount >= this.duration) {
            this.isFrozen = true;
        }
        // lifeTimer restarts only while velocityY is 0, which configure never sets. It then runs
        // 5, 4, 3, 2, 1 and goes back to 5 on the same advance that brings it to 0.
        if (this.lifeTimer > 0) {
            --this.lifeTimer;
        }
        if (this.velocityY == 0 && this.lifeTimer == 0) {
            this.lifeTimer = 5;
        }
    }
}
