/*
 * Fixed-position faction 2 actor that reserves its footprint in Game.loader when created.
 * drawLayer draws the shared Actor.spriteSheet image, then either equipment through drawUnit for
 * kind 1 or an animated strip from Assets for kind 0. In state2 99 a TileMap name replaces the
 * usual label. onTick, onEnterMap and onCommand open the menu when state2 is 1 or 2 and otherwise
 * send an interact request with typeId. In pathMode 4, update also runs a random vertical wobble
 * that raises the drawings by wobbleOffset / 10.
 */
package game;

import game.com.dorverio.onepiece.Font;
import com.dorverio.onepiece2.ScaledGraphics;
import com.dorverio.onepiece2.Texture;

public final class Monster2 extends Actor
{
    private byte kind;
    private byte frameOffset;
    public byte state2 = 0;

    public Monster2(String name, String label, short typeId, short x, short y, byte spanX, byte spanY, byte kind)
    {
        this.name = name;
        this.interactLabel = label;
        this.typeId = typeId;
        this.posX = x;
        this.posY = y;
        faction = 2;
        this.kind = kind;
        hp = 100;
        maxHp = 100;
        bonusStat = 0;
        state = 0;
        // Reserves a spanX by spanY area at the spawn position.
        Game.loader.reserve(x, y, spanX, spanY);
        // A random phase from nextInt(7) keeps monsters of the same kind from animating in
        // lockstep.
        frameOffset = (byte) MathUtil.nextInt(7);
        nameColor = 5;
        wobbleSpeed = 4;
        measureName();
    }

    public final void drawLayer(ScaledGraphics g)
    {
        g.drawImage(Actor.spriteSheet, posX + 1, posY - 3 - wobbleOffset / 10, 3);
        if (kind == 1)
        {
            drawUnit(g);
        }
        else if (kind == 0)
        {
            SpriteRef spriteRef;
            // The first draw after the image loads, while halfWidth is 0, sets the frame height to
            // the sheet height divided by ticksAlive and halfWidth to the full sheet width. The
            // frame index (frameOffset + frameCounter / 7) % ticksAlive changes every seven game
            // frames. For example, a sheet 120 pixels tall with ticksAlive 4 gives 30-pixel
            // frames.
            if ((spriteRef = Assets.getSprite(frameWidth, Assets.defaultSet, (short) 5000)).image != null)
            {
                if (halfWidth == 0)
                {
                    height = Texture.heightOf(spriteRef.image.raw) / ticksAlive;
                    halfWidth = Texture.widthOf(spriteRef.image.raw);
                }
                g.drawRegion(spriteRef.image, 0, (frameOffset + Game.frameCounter / 7) % ticksAlive * height, halfWidth, height + wobbleOffset / 10, 0, posX, posY, 33);
            }
            if (state2 == 99)
            {
                int lift = 0;
                // In pathMode 4 the name sits 3 pixels higher.
                if (TileMap.pathMode == 4)
                {
                    lift = 3;
                }
                Font.nameFont.drawString(g, new StringBuffer().append(TileMap.nameAt(TileMap.reserved4)).toString(), posX, posY - 22 - wobbleOffset / 10 - lift, 2);
            }
        }
        if (state2 != 99)
        {
            drawAt(g, nameColor);
        }
    }

    public final void drawAllParts(ScaledGraphics g, int x, int y, int anchor)
    {
        // Draws only when state2 is 1. Kind 1 draws its equipment 38 pixels lower. Other kinds
        // draw the top-centre of the sprite, at most 18 by 18 pixels: a frame 40 wide starts at x
        // = 20 - 9 = 11.
        if (state2 != 1)
        {
            return;
        }
        if (kind == 1)
        {
            Actor.drawEquipment(g, bodyPartIndex, shieldPartIndex, facePartIndex, x, y + 38, anchor);
        }
        else
        {
            SpriteRef spriteRef;
            if ((spriteRef = Assets.getSprite(frameWidth, Assets.defaultSet, (short) 5000)).image != null)
            {
                if (halfWidth == 0)
                {
                    height = Texture.heightOf(spriteRef.image.raw) / ticksAlive;
                    halfWidth = Texture.widthOf(spriteRef.image.raw);
                }
                int clipHeight = 18;
                int clipWidth = 18;
                if (18 > height)
                {
                    clipHeight = height;
                }
                if (18 > halfWidth)
                {
                    clipWidth = halfWidth;
                }
                g.drawRegion(spriteRef.image, halfWidth / 2 - clipWidth / 2, 0, clipWidth, clipHeight, 0, x, y, 3);
            }
        }
    }

    public final void updateWobble()
    {
        // Each call has a 1-in-40 chance of picking a new direction. The offset then moves in
        // steps of 4 and turns back above 0 or below -50, so the drawing, which divides the offset
        // by 10, shifts by about 5 pixels.
        if (MathUtil.nextInt(40) == 0)
        {
            if (MathUtil.nextInt(2) == 0)
            {
                wobbleSpeed = 4;
            }
            else
            {
                wobbleSpeed = -4;
            }
        }
        if (wobbleOffset > 0 && wobbleSpeed > 0)
        {
            wobbleSpeed = -4;
        }
        else if (wobbleOffset < -50 && wobbleSpeed < 0)
        {
            wobbleSpeed = 4;
        }
        wobbleOffset += wobbleSpeed;
    }

    public final void update()
    {
        updateState();
        updateSpeechBubble(hoverOffset);
        if (TileMap.pathMode == 4)
        {
            updateWobble();
        }
    }

    public final void onTick()
    {
        // States 1 and 2 open the menu locally; every other state sends an interact request for
        // typeId.
        if (state2 != 2 && state2 != 1)
        {
            Network.getInstance().sendInteract(typeId);
        }
        else
        {
            openMenu();
        }
    }

    public final Button getTooltip()
    {
        return BattleScene.fireButton;
    }

    public final void onEnterMap()
    {
        // Interacts and resets queueTimer only when at most one target is queued.
        if (BattleScreen.targetQueue.size() <= 1)
        {
            onTick();
            BattleScreen.queueTimer = 0;
        }
    }

    public final void onCommand(int command)
    {
        onTick();
    }

    public final int getUnitKind()
    {
        return state2;
    }
}
