/*
 * A map NPC placed at a home point, with speed and width chosen by the map's path mode. update
 * walks it through queued move orders one at a time. It requests the unit's details while hidden,
 * and snaps it back home when neither it, its target nor its home is in view. drawLayer picks a
 * name colour and draws the solid, stunned, plain-frame or costume form, followed by the status
 * bars. onTick, onStat and onEnterMap handle talking and target-panel selection.
 */
package game;

import game.com.dorverio.onepiece.Images;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public final class Npc extends MobileActor {

    public Npc(short typeId, byte faction, String name, int x,int y) {
	    new ObjectList();
        height = 52;
	    // Path mode 4 uses a slower speed and a half-width of 100 instead of 26.
	    if(TileMap.pathMode == 4) {
		    setSpeed(4,3);
		    halfWidth = 100;
	    } else {
		    setSpeed(7,7);
		    halfWidth = 26;
	    }
	    this.faction = faction;
		this.name = name;
		this.typeId = typeId;
	    this.posX = x;
        this.posY = y;
        targetX = x;
        targetY = y;
	    homeX = x;
		homeY = y;


        fallSpeed = 0;
	    // Starts at a random idle frame, so nearby NPCs are not in step.
	    animFrame = MathUtil.nextInt(idleFrames.length);
        state = 0;
        nameColor = 5;
        measureName();
    }

	/**
	 * Setting halfWidth to 0 makes drawLayer measure the new sheet again. ticksAlive is the frame
	 * count the sheet height is divided by; for example, a 280-pixel sheet with 7 gives 40-pixel
	 * frames.
	 */
	public final void onStatusChange(byte prevState) {
		halfWidth = 0;
		switch(prevState) {
			case 0:
				ticksAlive = 5;
				animFrames = AnimTables.calmFrames;
				return;
			case 1:
				ticksAlive = 7;
				animFrames = AnimTables.alertFrames;
				return;
			case 2:
				ticksAlive = 8;
				animFrames = AnimTables.hurtFrames;
				return;
			case 4:
				ticksAlive = 7;
				animFrames = AnimTables.tiredFrames;
				return;
			default:
				ticksAlive = 5;
				animFrames = AnimTables.defaultFrames;
				return;
		}
	}
    public final void drawLayer(ScaledGraphics g) {
        if(visible) {
	        byte nameColor = this.nameColor;
	        // A name matching a notice in inventoryA turns colour 4. A match in activeSkillIds,
	        // checked afterwards, overrides that with 6.
	        if(Hero.inventoryA.size() > 0) {
		        for(int i = 0; i < Hero.inventoryA.size(); i++) {
			        Notice ent = (Notice)Hero.inventoryA.get(i);
			        if(ent.name.compareTo(name) == 0) {
				        nameColor = (byte) 4;
				        break;
			        }
		        }
	        }
	        for(int i = 0; i < Hero.activeSkillIds.length; i++) {
		        if(typeId == Hero.activeSkillIds[i])
			        nameColor = (byte) 6;
	        }
	        if(isSolid()) {
		        // In state 4, a solid NPC draws the sprite at the knock start point until the
		        // knock is done. After that it draws the stun sprite, advancing one frame every 5
		        // animation ticks.
		        if(state == 4) {
			        if(!knockDone) {
					    g.drawImage(Actor.spriteSheet, knockStartX + 1, knockStartY, 3);
				        drawEffectsAt(g,knockStartX,knockStartY - spinAngle);
			        } else {
				        if(TileMap.pathMode != 4)
					        drawEffectsAt(g,posX);
				        g.drawRegion(Drawing.stunSprite.image,0,animFrame / 5 % Drawing.stunSprite.frameCount * Drawing.stunSprite.frameHeight,
						        Drawing.stunSprite.frameWidth,Drawing.stunSprite.frameHeight - 2 + wobbleOffset / 10,0,posX - 4,posY - jumpOffset,36);
			        }
		        } else
			        drawUnit(g);
	        } else if(state != 4) {
		        // plain sprite frame, or the costume layers when one is worn
		        if(animFrames != null) {
			        SpriteRef sprite = Assets.load(spriteId,Assets.UNIT_SHEET,(short) 1000);
			        int frameSet = state;
			        // In path mode 4 or when linked, an NPC wearing a costume uses frame set 0 in
			        // state 1. Any set past the table's end also falls back to 0.
			        if((TileMap.pathMode == 4 || linkedId != 0) && costume != null && state == 1)
				        frameSet = 0;
			        if(frameSet > animFrames.length - 1)
				        frameSet = 0;
			        // Directions above 2 use the frames of direction 2.
			        int dir = direction > 2 ? 2 : direction;
			        if(animFrame > animFrames[frameSet][dir].length - 1)
				        animFrame = 0;
			        if(sprite.image != null) {
				        if(halfWidth <= 0 || height <= 0) {
					        height = Images.height(sprite.image.raw) / ticksAlive;
					        halfWidth = Images.width(sprite.image.raw);
				        }
				        int drawY = posY - jumpOffset;
				        // Costume layers are drawn only when the costume exists, belongs to this
				        // NPC, and path mode is 4 or the NPC is linked. Every other case draws the
				        // plain sheet frame.
				        if(TileMap.pathMode != 4 && linkedId == 0 || costume == null || costume.ownerId != typeId) {
					        g.drawRegion(sprite.image,0,animFrames[frameSet][dir][animFrame] * height,halfWidth,height,
							        transform,posX,drawY,33);
				        } else {
					        costume.drawBase(g);
					        costume.drawMiddle(g);
					        costume.drawTop(g);
					        costume.drawOverlay(g,(byte) 0);
				        }
			        }
		        }
	        }
	        drawStatusBars(g,nameColor);
        }
    }

    public final void update() {
        if(state == 4) {
            if(isSolid())
                updateBlink();
        }
        else {
            if(linkedId != 0) {
                updateProjectiles();
                if(state != 5)
                    updateEffects();
            }
            updateJump();
	        if(TileMap.pathMode == 3)
		        loadSprite();
	        // while hidden, ask for this unit's details at most every ten seconds
	        if(!visible && GameCanvas.tickCount % 20 == 0 && (GameCanvas.currentTime -
		        flashUntil) / 1000L > 10L) {
		        // The check runs on every 20th tick. Stamping the current time restarts the
		        // ten-second wait before the next request.
		        flashUntil = GameCanvas.currentTime;
		        Network.getInstance().requestInfo(typeId);
	        }
	        if(isSolid())
                updateBlink();
            else {
                updatePull();
                updateFacing();
                if(state != 2)
                    updateMovement();
            }
            // A new move order is taken from the queue only when none is running. It executes once
            // the NPC is within arriveRange of its target on both axes.
            if(currentAction == null && itemList.size() > 0) {
                currentAction = (MoveOrder)itemList.get(0);
                chooseMove();
                itemList.removeAt(0);
            }
            if(currentAction != null) {
                if(currentAction.done)
                    currentAction = null;
                else if(MathUtil.abs(posX - targetX) < arriveRange && MathUtil.abs(posY - targetY) < arriveRange)
                    currentAction.execute();
            }
	        // Once the NPC, its target and its home are all off screen, it is placed straight back
	        // home with no movement. Its state resets to 0 unless it is 4.
	        if(!Actor.isInView(this) && !Actor.isAreaInView(targetX,targetY,halfWidth,height) && !Actor.isAreaInView(homeX,homeY,halfWidth,height)) {
                    targetX = homeX;
	                targetY = homeY;
                    posX = targetX;
                    posY = targetY;
                    stepX = 0;
                    stepY = 0;
                if(state != 4)
	                state = 0;
                return;
            }
            // Unlinked NPCs not in state 2 step vertically. The terrain cell at the next step
            // position is then passed to drawAt.
            if(linkedId == 0 && state != 2) {
                moveVertical();
                drawAt(GameCanvas.terrain.cellAt(posX + stepX,posY + stepY));
            }
        }
        super.update();
    }

    public final void onTick() {
        // Faction 2 handles input. The others speak according to talkMode 0 to 2, and other
        // talkMode values do nothing.
        if(faction == 2) {
            handleInput();
            return;
        }
        if(talkMode == 0) {
            Actor.showDefaultDialog();
            return;
        }
        if(talkMode == 1) {
            setSpeech(Strings.greetingLine,true);
            return;
        }
        if(talkMode == 2)
            setSpeech(Strings.busyLine,true);
    }

    public final void onEnterMap() {
        // Both paths clear talkPending; the target panel is closed too when this NPC is its
        // target.
        if(BattleScene.targetPanel.isTarget(this)) {
            GameCanvas.talkPending = false;
            BattleScene.targetPanel.close();
            return;
        }
        GameCanvas.talkPending = false;
    }

    public final void onStat(int team) {
        // A team is selected only when this NPC is the panel's target and the terrain is not busy.
        // Otherwise the call behaves like onTick.
        if(BattleScene.targetPanel.isTarget(this) && !GameCanvas.terrain.isBusy()) {
            BattleScene.targetPanel.select(team);
            return;
        }
        onTick();
    }
}
