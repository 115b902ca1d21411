package unnamed;

import com.dorverio.onepiece.BitmapFont;
import com.dorverio.onepiece.GameGraphics;
import com.dorverio.onepiece.ImageResource;

/**
 * A non-player map entity with a bobbing sprite. Mode 1 draws an avatar and mode 0 an animation.
 * State 99 turns its label into an arena countdown.
 */
public final class CreatureEntity
extends Entity {
    public byte state4 = 0;
    private byte frameOffset;
    private byte mode;

    public CreatureEntity(String string, String string2, short s2, short s3, short s4, byte by, byte by2, byte by3) {
        this.name = string;
        this.description = string2;
        this.id = s2;
        this.posX = s3;
        this.posY = s4;
        this.entityType = 2;
        this.mode = by3;
        this.health = 100;
        this.maxHealth = 100;
        this.actionState = 0;
        this.actionTimer = 0;
        // Takes its tile-map spot as soon as it is built.
        Game.tileMap.place(s3, s4, by, by2);
        // A random start frame keeps creatures of the same kind from animating in step.
        this.frameOffset = (byte)RandomUtil.nextInt(7);
        this.nameColor = 5;
        this.bobSpeed = 4;
        this.measureName();
    }

    @Override
    public final void paint(GameGraphics i2) {
        // bobOffset is in tenths of a pixel. Staying roughly within -54..4, it lifts the sprite by
        // about 0–5 pixels.
        i2.drawImage(Entity.sprites, this.posX + 1, this.posY - 3 - this.bobOffset / 10, 3);
        if (this.mode == 1) {
            this.paintAvatar(i2);
        } else if (this.mode == 0) {
            AnimState animState = ItemDb.lookup(this.spriteId, ItemDb.table, (short)5000);
            if (animState.animation != null) {
                // A frameWidth of 0 means not yet measured. The image stacks animFrames frames
                // vertically, so each frame's height is the image height divided by that count.
                if (this.frameWidth == 0) {
                    this.frameHeight = ImageResource.getHeight(animState.animation.image) / this.animFrames;
                    this.frameWidth = ImageResource.getWidth(animState.animation.image);
                }
                // The frame advances every 7 game frames. For example, frameOffset 3 at
                // frameCounter 70 gives frame (3 + 10) % animFrames.
                i2.drawRegion(animState.animation, 0, (this.frameOffset + Game.frameCounter / 7) % this.animFrames * this.frameHeight, this.frameWidth, this.frameHeight + this.bobOffset / 10, 0, this.posX, this.posY, 33);
            }
            if (this.state4 == 99) {
                int n2 = 0;
                // In arena phase 4 the countdown is raised 3 pixels.
                if (ArenaEvent.phase == 4) {
                    n2 = 3;
                }
                BitmapFont.titleFont.drawString(i2, new StringBuffer().append(ArenaEvent.formatTime(ArenaEvent.remainingTime)).toString(), this.posX, this.posY - 22 - this.bobOffset / 10 - n2, 2);
            }
        }
        if (this.state4 != 99) {
            this.paintName(i2, this.nameColor);
        }
    }

    @Override
    public final void paintIcon(GameGraphics i2, int n2, int n3, int n4) {
        if (this.state4 != 1) {
            return;
        }
        if (this.mode == 1) {
            Entity.drawEquipSet(i2, this.headSprite, this.bodySprite, this.handSprite, n2, n3 + 38, n4);
            return;
        }
        AnimState animState = ItemDb.lookup(this.spriteId, ItemDb.table, (short)5000);
        if (animState.animation != null) {
            if (this.frameWidth == 0) {
                this.frameHeight = ImageResource.getHeight(animState.animation.image) / this.animFrames;
                this.frameWidth = ImageResource.getWidth(animState.animation.image);
            }
            // Icon takes at most an 18×18 region from the top centre of the first frame.
            int n5 = 18;
            int n6 = 18;
            if (18 > this.frameHeight) {
                n6 = this.frameHeight;
            }
            if (18 > this.frameWidth) {
                n5 = this.frameWidth;
            }
            i2.drawRegion(animState.animation, this.frameWidth / 2 - n5 / 2, 0, n5, n6, 0, n2, n3, 3);
        }
    }

    @Override
    public final void updateBobbing() {
        // A 1-in-40 chance per update picks a new direction. The bounds below then reverse the bob
        // at 0 and -50.
        if (RandomUtil.nextInt(40) == 0) {
            if (RandomUtil.nextInt(2) == 0) {
                this.bobSpeed = 4;
            } else {
                this.bobSpeed = -4;
            }
        }
        if (this.bobOffset > 0 && this.bobSpeed > 0) {
            this.bobSpeed = -4;
        } else if (this.bobOffset < -50 && this.bobSpeed < 0) {
            this.bobSpeed = 4;
        }
        this.bobOffset += this.bobSpeed;
    }

    @Override
    public final void update() {
        this.updateMotion();
        this.animate(this.animSpeed);
        if (ArenaEvent.phase == 4) {
            this.updateBobbing();
        }
    }

    @Override
    public final void onSelect() {
        // States 1 and 2 are handled locally. All others go to the server as an interact request.
        if (this.state4 == 2 || this.state4 == 1) {
            this.interact();
            return;
        }
        PacketSender.getInstance().sendInteract(this.id);
    }

    @Override
    public final SoftButton getInfoButton() {
        return Hud.infoButton;
    }

    @Override
    public final void onTap() {
        // Acts only while at most one popup is queued.
        if (Popups.queueList.size() <= 1) {
            int n2 = 2;
            CreatureEntity creatureEntity = this;
            this.onSelect();
            Popups.popupTimer = 0;
        }
    }

    @Override
    public final void onCommand(int n2) {
        this.onSelect();
    }

    @Override
    public final int getState() {
        return this.state4;
    }
}
