/*
 * Places a frame animation in the world from a semicolon-separated record and steps it once per
 * update according to a replay mode. Frame data is keyed by worldY in the shared
 * ResourceIndex.registry. When no entry exists, loadFrames registers an empty placeholder and
 * requests the data through PacketSender, and parseFrames later replaces the placeholder with the
 * decoded index. Until decoded image data is present, update retries the lookup every 51 updates
 * and paintOverlay draws nothing.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.TextRenderer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class AnimationSprite extends WorldObject
{
	private ResourceIndex frames2;
	private int cycleCount;
	private boolean active;
	private int mode;
	private int limit;
	private long lastTime;
	private int conditionId;
	private int conditionArg;
	private int reloadTicks;

	static
	{
		Static.regClass(25);
		cinitclone();
	}
	public static void cinitclone(){}

	public AnimationSprite(String data)
	{
		this.cycleCount = 0;
		this.active = true;
		this.conditionId = -1;
		this.conditionArg = -1;
		this.layer = 1;
		// Fields are positional: 0 worldX, 1 worldY (the frame-set key), 2 and 3 tile coordinates
		// scaled by Config.tileSize, 4 and 5 the x and y draw offsets, 6 mode and 7 limit; a
		// record with fewer than eight parts throws.
		String[] parts = TextRenderer.split(data, ";");
		this.worldX = Short.parseShort(parts[0]);
		this.worldY = Short.parseShort(parts[1]);
		this.posX = Integer.parseInt(parts[2]) * Config.tileSize;
		this.posY = Integer.parseInt(parts[3]) * Config.tileSize;
		this.drawOffsetX = Integer.parseInt(parts[4]);
		this.jumpHeight = Integer.parseInt(parts[5]);
		this.mode = Integer.parseInt(parts[6]);
		this.limit = Integer.parseInt(parts[7]);
		this.halfWidth = 70;
		this.bodyHeight = 70;
		this.tickRate = this.posY;
		this.frames2 = this.loadFrames(this.worldY);
		// Seeding lastTime here makes the first mode-2 replay wait a full limit of seconds from
		// creation.
		this.lastTime = MainCanvas.lastFrameTime;
		this.active = true;
	}

	public final void paintOverlay(Graphics2 g)
	{
		if(this.frames2 == null || this.frames2.decoded == null || !this.active)
			return;
		// animIndex selects an entry of indices, which names the frame group; each part of that
		// group is drawn at its own offset from posX+drawOffsetX and posY+jumpHeight.
		short idx = this.frames2.indices[this.animIndex];
		int len = this.frames2.groups[idx].parts.length;
		for(int i = 0; i < len; ++i)
		{
			FrameRect frame;
			// A part whose image index has no rectangle in entriesByKey is skipped, and the other
			// parts are still drawn.
			if((frame = (FrameRect)this.frames2.entriesByKey.get((new StringBuffer()).append(this.frames2.groups[idx].parts[i].imageIndex).toString())) != null)
			{
				g.drawRegion(this.frames2.decoded, frame.x, frame.y, frame.width, frame.height, 0, this.posX + this.drawOffsetX + this.frames2.groups[idx].parts[i].x, this.posY + this.jumpHeight + this.frames2.groups[idx].parts[i].y, 0);
			}
		}
	}

	public final void update()
	{
		if(this.frames2 == null || this.frames2.decoded == null)
		{
			if(++this.reloadTicks > 50)
			{
				this.reloadTicks = 0;
				this.frames2 = this.loadFrames(this.worldY);
			}
			return;
		}
		// Advances one frame per update; the mode switch runs only once the last frame has been
		// reached.
		if(this.animIndex < this.frames2.indices.length - 1)
		{
			this.animIndex++;
			return;
		}
		switch(this.mode)
		{
		case 0:
			// Mode 0 hides the sprite on the last frame and counts these updates; with limit 3 it
			// stays hidden for two updates and restarts visible at frame 0 on the third, while a
			// limit of 0 or 1 restarts at once.
			++this.cycleCount;
			this.active = false;
			if(this.cycleCount >= this.limit)
			{
				this.cycleCount = 0;
				this.active = true;
				this.animIndex = 0;
			}
			return;
		case 1:
			this.animIndex = 0;
			return;
		case 2:
			this.active = false;
			// Mode 2 replays once more than limit whole seconds have passed, checked only when
			// frameCounter is a multiple of 5; limit 2 needs at least 3000 ms, since 2999 / 1000
			// is 2.
			if(MainCanvas.frameCounter % 5 == 0 && (MainCanvas.lastFrameTime - this.lastTime) / 1000L > this.limit)
			{
				this.lastTime = MainCanvas.lastFrameTime;
				this.animIndex = 0;
				this.active = true;
			}
			return;
		case 3:
			// Mode 3 holds the last frame and stays visible.
			return;
		case 4:
			// Mode 4 restarts only when MathUtil.randomIndex(limit) returns 0, and otherwise holds
			// the last frame.
			if(MathUtil.randomIndex(this.limit) == 0)
			{
				this.animIndex = 0;
				// the checks run for their calls only; both outcomes end here
				if(this.conditionId >= 0 && MathUtil.randomIndex(this.conditionArg) == 0 && this.isVisible())
				{
					;
				}
			}
			return;
		default:
			return;
		}
	}

	private ResourceIndex loadFrames(short worldY)
	{
		ResourceIndex ti;
		// Because the placeholder is registered at once, later calls return it without sending
		// another request until parseFrames replaces the entry.
		if((ti = (ResourceIndex)ResourceIndex.registry.get((new StringBuffer()).append(worldY).toString())) == null)
		{
			short worldY2 = (short)worldY;
			ti = new ResourceIndex();
			PacketSender.getInstance().sendSelectTarget(worldY2);
			ResourceIndex.registry.put((new StringBuffer()).append(worldY).toString(), ti);
		}
		return ti;
	}

	public static ResourceIndex parseFrames(byte[] data, boolean compressed)
	{
		ResourceIndex ti = null;
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis;
			// Layout: a short key, a short length followed by that many header bytes, then all
			// remaining bytes as image data. Any exception leaves ti null, so the registry is
			// unchanged and null is returned.
			short worldY = (dis = new DataInputStream(bais)).readShort();
			byte[] b = new byte[dis.readShort()];
			dis.read(b);
			ByteArrayInputStream bais2 = new ByteArrayInputStream(b);
			DataInputStream dis2 = new DataInputStream(bais2);
			byte[] data2 = new byte[dis.available()];
			dis.read(data2);
			ti = new ResourceIndex(dis2, data2);
			ResourceIndex.registry.put((new StringBuffer()).append(worldY).toString(), ti);
		}
		catch(Exception e)
		{
		}
		return ti;
	}

	public static void clears(){}

}
