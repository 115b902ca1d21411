/*
 * Builds a stationary map creature of entity type 2 and marks its spot in the stage data when it
 * is constructed. Mode 1 draws it as an equipped figure; mode 0 draws frames from a sprite sheet
 * stacked vertically in the 5000 image set. Each creature starts at a random offset in its
 * animation and bobs vertically in path mode 4. Interacting opens a menu when state4 is 1 or 2;
 * otherwise a select request is sent with typeId.
 */
package unnamed;

import com.dorverio.onepiece.TextRenderer;
import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ScreenUtil;

public final class CreatureEntity
extends CombatEntity {
    public byte state4 = 0;
    public byte npcType;
    private byte frameOffset;
    private byte mode;

    public CreatureEntity(String string, String string2, short s2, short s3, short s4, byte by, byte by2, byte by3) {
        this.displayName = string;
        this.talkLabel = string2;
        this.typeId = s2;
        this.posX = s3;
        this.posY = s4;
        this.type = 2;
        this.mode = by3;
        this.savedExp = 100;
        this.totalExp = 100;
        this.stepCounter = 0;
        this.state = 0;
        // Position and the first two byte arguments go to stageData.markArea; the third byte
        // becomes the draw mode.
        MainCanvas.stageData.markArea(s3, s4, by, by2);
        // A random start offset in the animation cycle keeps creatures of the same type from
        // animating in step.
        this.frameOffset = (byte)MathUtil.randomIndex(7);
        this.nameColor = 5;
        this.bobStep = 4;
        this.updateLabelWidth();
    }

    @Override
    public final void paintExtras(Graphics2 i2) {
        // The base sprite moves up by bobPhase / 10 px, so it follows the bob.
        i2.drawImage(CombatEntity.sprites, this.posX + 1, this.posY - 3 - this.bobPhase / 10, 3);
        if (this.mode == 1) {
            this.draw(i2);
        } else if (this.mode == 0) {
            AnimState animState = ItemDb.findSprite(this.frameWidth, ItemDb.images5000, (short)5000);
            if (animState.sprite != null) {
                // The sheet is measured once, the first time it is loaded; halfWidth == 0 means
                // not yet measured. Frame height is sheet height / gold; for example a 120 px
                // sheet with gold 4 gives 30 px frames.
                if (this.halfWidth == 0) {
                    this.bodyHeight = ScreenUtil.heightOf(animState.sprite.image) / this.gold;
                    this.halfWidth = ScreenUtil.widthOf(animState.sprite.image);
                }
                // Each frame lasts 7 frameCounter ticks, and the index (frameOffset + frameCounter
                // / 7) % gold wraps over the gold frames.
                i2.drawRegion(animState.sprite, 0, (this.frameOffset + MainCanvas.frameCounter / 7) % this.gold * this.bodyHeight, this.halfWidth, this.bodyHeight + this.bobPhase / 10, 0, this.posX, this.posY, 33);
            }
            // In state 99 a title replaces the name label. It is lifted 3 px more in path mode 4.
            if (this.state4 == 99) {
                int n2 = 0;
                if (Config.pathMode == 4) {
                    n2 = 3;
                }
                TextRenderer.titleFont.drawString(i2, new StringBuffer().append(Config.nameAt(Config.reserved4)).toString(), this.posX, this.posY - 22 - this.bobPhase / 10 - n2, 2);
            }
        }
        if (this.state4 != 99) {
            this.drawLabel(i2, this.nameColor);
        }
    }

    @Override
    public final void drawEquipPreview(Graphics2 i2, int n2, int n3, int n4) {
        // A preview is drawn only in state 1. Mode 1 draws the equipment 38 px lower; otherwise a
        // region at most 18×18, centred horizontally at the top of the sheet, is cropped out.
        if (this.state4 != 1) {
            return;
        }
        if (this.mode == 1) {
            CombatEntity.drawEquipment(i2, this.hatSlot, this.shieldSlot, this.glovesSlot, n2, n3 + 38, n4);
            return;
        }
        AnimState animState = ItemDb.findSprite(this.frameWidth, ItemDb.images5000, (short)5000);
        if (animState.sprite != null) {
            if (this.halfWidth == 0) {
                this.bodyHeight = ScreenUtil.heightOf(animState.sprite.image) / this.gold;
                this.halfWidth = ScreenUtil.widthOf(animState.sprite.image);
            }
            int n5 = 18;
            int n6 = 18;
            if (18 > this.bodyHeight) {
                n6 = this.bodyHeight;
            }
            if (18 > this.halfWidth) {
                n5 = this.halfWidth;
            }
            i2.drawRegion(animState.sprite, this.halfWidth / 2 - n5 / 2, 0, n5, n6, 0, n2, n3, 3);
        }
    }

    @Override
    public final void updateMountBob() {
        // On each update there is a 1 in 40 chance of picking a new random direction.
        if (MathUtil.randomIndex(40) == 0) {
            if (MathUtil.randomIndex(2) == 0) {
                this.bobStep = 4;
            } else {
                this.bobStep = -4;
            }
        }
        // Turns back at the bounds. Once inside them, bobPhase stays between about -54 and 4, so
        // the drawn lift stays within about 5 px.
        if (this.bobPhase > 0 && this.bobStep > 0) {
            this.bobStep = -4;
        } else if (this.bobPhase < -50 && this.bobStep < 0) {
            this.bobStep = 4;
        }
        this.bobPhase += this.bobStep;
    }

    @Override
    public final void update() {
        this.updateAnimation();
        this.updateBubble(this.gravity);
        // The bob advances only in path mode 4; animation and bubble update every time.
        if (Config.pathMode == 4) {
            this.updateMountBob();
        }
    }

    @Override
    public final void onLoad() {
        // States 1 and 2 open the menu locally; every other state asks the server to select this
        // creature by typeId.
        if (this.state4 == 2 || this.state4 == 1) {
            this.openMenu();
            return;
        }
        PacketSender.getInstance().sendSelectNpc(this.typeId);
    }

    @Override
    public final UiButton getActionButton() {
        return GameScene.bossButton;
    }

    @Override
    public final void onEnter() {
        // Acts only while the battle queue holds at most one entry, and resets the popup timer
        // after the interaction.
        if (BattleView.queueList.size() <= 1) {
            int n2 = 2;
            CreatureEntity creatureEntity = this;
            this.onLoad();
            BattleView.popupTimer = 0;
        }
    }

    @Override
    public final void onStep(int n2) {
        this.onLoad();
    }

    @Override
    public final int getEntityType() {
        return this.state4;
    }
}
