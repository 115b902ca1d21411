/*
 * Handles a collectible projectile that first follows a short scatter or straight-line phase, then
 * flies in a fixed line at its owner's mid-body and dies on arrival. The first constructor gives
 * it a random upward toss with gravity. The second constructor aims it straight at a point. update
 * advances the flight, and paintOverlay draws the sprite chosen by getImage. It also expires after
 * 60 seconds, and onStep reports it once per 40-tick window.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ScreenUtil;

public final class HomingMissile extends CombatEntity
	{
		private long createdTime;         // creation timestamp (ms)
		private int lifetimeMs;            // lifetime in seconds
		private int framesElapsed; // frames since homing began
		private int delayFrames; // frames before homing starts
		private int travelFrames; // total travel frames to target
		private int hoverTicks; // ticks since hasShadow was set
		private byte gravityFlag; // 0: gravity enabled, 1: disabled
		public int ownerId;
		private boolean homing; // true when missile is in homing phase
		/**
		 * Returned by getImage for type 99 and set to null by clears.
		 */
		public static AnimState sharedImage;

	public HomingMissile(short id, byte type, String name, int posX, int posY, short rarity, byte color){
		this.typeId          = id;
		this.type       = type;
		this.displayName   = name;

		// Spawn points are kept at least 48 px inside the stage on each side.
		if (posX < 48) { posX = 48; }
		if (posX > MainCanvas.stageData.pixelWidth - 48) { posX = MainCanvas.stageData.pixelWidth - 48; }
		if (posY < 48) { posY = 48; }
		if (posY > MainCanvas.stageData.pixelHeight - 48) { posY = MainCanvas.stageData.pixelHeight - 48; }

		this.posX             = posX;
		this.posY             = posY;
		this.frameWidth       = rarity;
		this.nameColor         = color;
		this.bodyHeight = this.halfWidth = -1;
		// A random sideways speed and an upward speed of 3 to 10 px make the toss; update adds 2
		// per frame of gravity during the delay.
		this.velX                = MathUtil.randomSigned(1, 5);
		this.velY                = -MathUtil.randomInRange(3, 10);

		this.delayFrames   = MathUtil.randomInRange(5, 12);
		this.moveSpeed           = 16;
		this.bobStep      = 4;
		this.createdTime = MainCanvas.lastFrameTime;
		// update divides elapsed milliseconds by 1000 before comparing, so this means 60 seconds.
		this.lifetimeMs       = 60;
		this.hasShadow        = false;
		this.gravityFlag           = 0;
	}

	public HomingMissile(short id, byte type, String name, int sx, int sy, short rarity, byte color, int targetX, int targetY){
		this.typeId          = id;
		this.type       = type;
		this.displayName   = name;

		if (sx < 48) { sx = 48; }
		if (sx > MainCanvas.stageData.pixelWidth - 48) { sx = MainCanvas.stageData.pixelWidth - 48; }
		if (sy < 48) { sy = 48; }
		if (sy > MainCanvas.stageData.pixelHeight - 48) { sy = MainCanvas.stageData.pixelHeight - 48; }

		this.posX             = sx;
		this.posY             = sy;
		this.frameWidth       = rarity;
		this.nameColor         = color;
		this.moveSpeed           = 8;
		this.createdTime = MainCanvas.lastFrameTime;
		this.lifetimeMs       = 60;
		this.hasShadow        = false;
		this.gravityFlag           = 1;

		Object image = null;
		// Zero deltas are replaced by 1, so the division below always has a direction on each
		// axis.
		int dy = targetY - sy;
		int dx = targetX - sx;
		if (dy == 0) { dy = 1; }
		if (dx == 0) { dx = 1; }

		// For example, with length 100 and speed 8 there are 12 frames; deltas (80, 60) give a
		// step of (6, 5), since integer division drops the remainder.
		int frames = CombatEntity.length(dx, dy) / this.moveSpeed;
		if (frames == 0) { frames = 1; }
		int velX = dx / frames;
		int velY = dy / frames;
		if (MathUtil.abs(velX) > MathUtil.abs(dx)) { velX = dx; }
		if (MathUtil.abs(velY) > MathUtil.abs(dy)) { velY = dy; }
		// Here the delay counter holds the travel frame count. With gravity off, the delay phase
		// in update moves the missile along this straight line.
		this.delayFrames   = frames;
		this.velX     = velX;
		this.velY     = velY;
	}

	public final void paintOverlay(Graphics2 g){
		AnimState image;
		if ((image = this.getImage()) != null && image.sprite != null)
		{
			// A negative halfWidth means the sprite size is not known yet, so it is read once from
			// the image and cached.
			if (this.halfWidth < 0)
			{
				this.bodyHeight = ScreenUtil.heightOf(image.sprite.image);
				this.halfWidth = ScreenUtil.widthOf(image.sprite.image);
			}

			int offsetY = this.posY;
			// The shadow appears only after the delay phase ends, and it is raised by the bob
			// offset.
			if (this.delayFrames <= 0)
			{
				g.drawImage(Draw.shadowSprite, this.posX, offsetY - this.bobPhase / 10 - 4, 33);
			}

			// While bobbing, the drawn region height changes by bobPhase / 10, clipping or
			// extending the bottom of the sprite.
			if (this.bobPhase / 10 != 0)
			{
				g.drawRegion(image.sprite, 0, 0, this.halfWidth, this.bodyHeight + this.bobPhase / 10, 0, this.posX, offsetY, 33);
			}
			else
			{
				g.drawImage(image.sprite, this.posX, offsetY, 33);
			}
		}

		if (BattleView.mode == 1)
		{
			byte color = 0;
			if (this.type == 3)
			{
				color = this.nameColor;
			}

			this.drawStatus(g, color);
		}

	}

	public final void drawStatus(Graphics2 g, byte colors){
		// The name is hidden while this missile is the selected target. It is drawn 18 px above
		// the top of the sprite.
		if (GameScene.targetEntity == null || GameScene.targetEntity != this)
		{
			Draw.getFont(this.nameColor).drawString(g, this.displayName, this.posX, this.posY - this.jumpHeight - this.bodyHeight - 18, 2);
		}
	}

	public final AnimState getImage(){
		// Each type maps to its own ItemDb table and base id. Any other type returns null, so
		// paintOverlay draws no sprite.
		if (this.type == 99){
			return sharedImage;
		}
		else	if (this.type == 3){
			return ItemDb.findSprite(this.frameWidth, ItemDb.images3000, (short)3000);
		}
		else	if (this.type == 4){
			return ItemDb.findSprite(this.frameWidth, ItemDb.images2000, (short)2000);
		}
		else	if (this.type == 5){
			return ItemDb.findSprite(this.frameWidth, ItemDb.images6000, (short)6000);
		}
		else if (this.type == 7){
			return ItemDb.findSprite(this.frameWidth, ItemDb.images6500, (short)6500);
		}
			else{
			return null;
		}
		}
	public final void drawNameplate(Graphics2 rm, int ox, int oy){
		Draw.drawString(rm, this.displayName, ox + 48, 4, 1, this.nameColor);
	}

	/** 
	 * updates logic of homing missile
	 */
public final void update(){
	if (this.dead)
	{
		return;
	}

	// Delay phase: move by the current velocity, apply gravity when it is enabled, and count down.
	if (this.delayFrames > 0)
	{
		this.posX += this.velX;
		this.posY += this.velY;
		if (this.gravityFlag == 0)
		{
			this.velY += 2;
		}

		this.delayFrames--;
	}

	// This runs on every frame while the delay is 0, so the menu stays hidden in scene state 8.
	if (this.delayFrames == 0 && GameScene.sceneState == 8)
	{
		Menu.setVisible(false);
	}

	// In the homing phase the velocity is fixed, and the missile dies after travelFrames steps
	// whether or not the owner has moved.
	if (this.homing)
	{
		this.framesElapsed++;
		this.posX += this.velX;
		this.posY += this.velY;
		if (this.framesElapsed >= this.travelFrames)
		{
			this.dead = true;
		}
	}
	else if (this.delayFrames <= 0 && this.owner != null)
	{
		// The missile aims once at the owner's centre, half its body height above its feet.
		// Without an owner it stays still until its lifetime runs out.
		this.targetX = this.owner.posX;
		this.targetY = this.owner.posY - this.owner.bodyHeight / 2;
		int dy = this.targetY - this.posY;
		int dx = this.targetX - this.posX;
		if (dy == 0)
		{
			dy = 1;
		}
		if (dx == 0)
		{
			dx = 1;
		}

		int frames = CombatEntity.length(dx, dy) / this.moveSpeed;
		if (frames == 0)
		{
			frames = 1;
		}
		int velX = dx / frames;
		int velY = dy / frames;
		if (MathUtil.abs(velX) > MathUtil.abs(dx))
		{
			velX = dx;
		}
		if (MathUtil.abs(velY) > MathUtil.abs(dy))
		{
			velY = dy;
		}
		this.velX = velX;
		this.velY = velY;
		this.framesElapsed = 0;
		// One frame more than the computed count covers the part of the distance lost to integer
		// division.
		this.travelFrames = frames + 1;
		this.delayFrames = 0;
		this.homing = true;
	}

	// hasShadow set by onStep clears after 40 ticks, which allows the next report.
	if (this.hasShadow)
	{
		this.hoverTicks++;
		if (this.hoverTicks > 40)
		{
			this.hasShadow = false;
			this.hoverTicks = 0;
		}
	}

	if ((MainCanvas.lastFrameTime - this.createdTime) / 1000L >= this.lifetimeMs)
	{
		this.dead = true;
	}

	if (Config.pathMode == 4)
	{
		this.updateBob();
	}

	}
	public final void updateBob(){
	// There is a 1-in-40 chance each tick of a random bob direction. The phase rebounds off 0 and
	// -50; each bottom rebound spawns a particle through mount, using the facing direction while
	// in state 1.
	if (MathUtil.randomIndex(40) == 0)
	{
		if (MathUtil.randomIndex(2) == 0)
		{
			this.bobStep = 4;
		}
		else
		{
			this.bobStep= -4;
		}
	}

	if (this.bobPhase > 0 && this.bobStep > 0)
	{
		this.bobStep = -4;
	}
	else if (this.bobPhase < -50 && this.bobStep < 0)
	{
		this.bobStep = 4;
		if (this.state == 1)
		{
			this.mount.spawnParticle(this.posX, this.posY, 0, (byte)(this.facingDir == 0 ? 2 : 0));
		}
		else
		{
			this.mount.spawnParticle(this.posX, this.posY, 1, (byte)0);
		}

	}

	this.bobPhase += this.bobStep;
}

public final void onEnter(){
		this.onStep(2);
}

public final void onStep(int direction){
	// The slot action is sent at most once per hasShadow window, and never for a dead missile.
	if (!this.hasShadow && !this.dead)
	{
		PacketSender.getInstance().sendSlotAction(this.typeId, this.type);
		this.hasShadow = true;
	}
}
static{
	// Registers this class under id 57.
	Static.regClass(57);
	cinitclone();
}

public static void cinitclone() {}

public static void clears(){
		sharedImage = null;
}
}
