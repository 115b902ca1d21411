package unnamed;

public final class ScrollPhysics
{
	private int areaX, areaY;
	private int areaWidth;
	private int areaHeight;
	private int direction;
	/**
	 * The target position.
	 */
	public int position;
	/**
	 * The displayed position, which smoothly moves toward the target position.
	 */
	public int displayPosition;
	/**
	 * The bottom of the scrolling area (and max position)
	 */
	public int maxPosition;

	private int idleTicks;
	//used for detecting scrolls vs taps
	private int anchor;
	private int samples[] = new int[3];

	public boolean active;
	private boolean wasMoving;

	//PHYSICS
	private int velocity;
	private int force;
	private int springSpeed;

	public ScrollPhysics()
	{

	}

	public ScrollPhysics(int x, int y, int areaWidth, int areaHeight, int viewWidth, int viewHeight, int bottom, boolean horizontal)
	{
		this.areaX = x;
		this.areaY = y;
		this.areaWidth = areaWidth;
		this.areaHeight = areaHeight;
		maxPosition = bottom;
		if (maxPosition < 0)
			maxPosition = 0;
	}

	public final void updateHorizontal()
	{
		if (MainCanvas.touchEnabled)
		{
			if (!active && MainCanvas.isRectPressed(areaX, areaY, areaWidth, areaHeight))
			{
				for (int i = 0; i < samples.length; i++)
				{
					samples[i] = MainCanvas.pointerY;
				}
				anchor = MainCanvas.pointerY;
				active = true;
				wasMoving = velocity != 0;
				velocity = 0;
			}
			else if (active)
			{
				if (++idleTicks > 5)//see if they're moving
				{
					if (anchor == MainCanvas.pointerY && !wasMoving)//they could be flicking or scrolling when they became stationary
						anchor = -1000;
				}
				int deltaY = 0;
				if ((deltaY = MainCanvas.pointerY - samples[0]) != 0)//see if they're scrolling
				{
					if (direction != -1)
						direction = -1;//cancel flick when touch state changes
				}
				//update the samples buffer
				for (int i = samples.length - 1; i > 0; i--)
				{
					samples[i] = samples[i - 1];
				}
				samples[0] = MainCanvas.pointerY;
				//update the position
				position -= deltaY;
				//limit the position
				if (position < 0)
					position = 0;
				if (position > maxPosition)
					position = maxPosition;

				if (displayPosition < 0 || displayPosition > maxPosition)
					deltaY /= 2;//cut movement in half when out of limit range

				displayPosition -= deltaY;
			}
		}
		if (MainCanvas.pointerReleasedFlag && active)
		{
			//calculate delta
			int deltaY = MainCanvas.pointerY - samples[0];
			MainCanvas.pointerReleasedFlag = false;
			//see if the player was trying to select a link with the screen active
			if (MathUtil.abs(deltaY) < 20 && MathUtil.abs(MainCanvas.pointerY - anchor) < 20 && ((!wasMoving)) && MainCanvas.pointerClickFlag)
			{
				velocity = 0;
				//update position
				position = displayPosition;
				anchor = -1000;
				idleTicks = 0;
			}
			else if (direction != -1 && idleTicks > 5)//see if enough time passes to start a flick
			{
				idleTicks = 0;
			}
			else if (direction == -1 && (!wasMoving))
			{
				if (displayPosition < 0)
				{
					//update position
					position = 0;
				}
				else if (displayPosition > maxPosition)
				{
					//update position
					position = maxPosition;
				}
				else
				{
					int order = deltaY;//sum the movement over the last three frames
					order += samples[0] - samples[1];
					order += samples[1] - samples[2];
					int orderSign = 0;
					if (order > 10)
						orderSign = 10;
					else if (order < -10)
						orderSign = -10;
					//if the strength is above zero then the player is trying to scroll
					velocity = -orderSign * 100;
				}
			}
			active = false;
			idleTicks = 0;
			MainCanvas.pointerReleasedFlag = false;
		}

	}

	public final void updateVertical()
	{
		if (MainCanvas.touchEnabled)
		{
			if (!active && MainCanvas.isRectPressed(areaX, areaY, areaWidth, areaHeight))
			{
				for (int i = 0; i < samples.length; i++)
				{
					samples[i] = MainCanvas.pointerX;
				}
				anchor = MainCanvas.pointerX;
				active = true;
				wasMoving = velocity != 0;
				velocity = 0;
			}
			else if (active)
			{
				if (++idleTicks > 5)//see if they're moving
				{
					if (anchor == MainCanvas.pointerX && !wasMoving)//they could be flicking or scrolling when they became stationary
						anchor = -1000;
				}
				int deltaY = 0;
				if ((deltaY = MainCanvas.pointerX - samples[0]) != 0)//see if they're scrolling
				{
					if (direction != -1)
						direction = -1;//cancel flick when touch state changes
				}
				//update the samples buffer
				for (int i = samples.length - 1; i > 0; i--)
				{
					samples[i] = samples[i - 1];
				}
				samples[0] = MainCanvas.pointerX;
				//update the position
				position -= deltaY;
				//limit the position
				if (position < 0)
					position = 0;
				if (position > maxPosition)
					position = maxPosition;

				if (displayPosition < 0 || displayPosition > maxPosition)
					deltaY /= 2;//cut movement in half when out of limit range

				displayPosition -= deltaY;
			}
		}
		if (MainCanvas.pointerReleasedFlag && active)
		{
			//calculate delta
			int deltaY = MainCanvas.pointerX - samples[0];
			MainCanvas.pointerReleasedFlag = false;
			//see if the player was trying to select a link with the screen active
			if (MathUtil.abs(deltaY) < 20 && MathUtil.abs(MainCanvas.pointerX - anchor) < 20 && ((!wasMoving)) && MainCanvas.pointerClickFlag)
			{
				velocity = 0;
				//update position
				position = displayPosition;
				anchor = -1000;
				idleTicks = 0;
			}
			else if (direction != -1 && idleTicks > 5)//see if enough time passes to start a flick
			{
				idleTicks = 0;
			}
			else if (direction == -1 && (!wasMoving))
			{
				if (displayPosition < 0)
				{
					//update position
					position = 0;
				}
				else if (displayPosition > maxPosition)
				{
					//update position
					position = maxPosition;
				}
				else
				{
					int order = deltaY;//sum the movement over the last three frames
					order += samples[0] - samples[1];
					order += samples[1] - samples[2];
					int orderSign = 0;
					if (order > 10)
						orderSign = 10;
					else if (order < -10)
						orderSign = -10;
					//if the strength is above zero then the player is trying to scroll
					velocity = -orderSign * 100;
				}
			}
			active = false;
			idleTicks = 0;
			MainCanvas.pointerReleasedFlag = false;
		}
	}

	public final void animate()
	{
		if (velocity != 0 && !active)
		{
			position += velocity / 100;
			if (position < 0)
				position = 0;
			else if (position > maxPosition)
				position = maxPosition;
			else
				displayPosition = position;//update positions if the view hasn't run its course
			velocity = velocity * 9 / 10;
			if (velocity < 100 && velocity > -100)
				velocity = 0;
		}
		//smoothly animate the view to the desired position
		if (displayPosition != position && !active)
		{
			force = position - displayPosition << 2;
			springSpeed += force;
			displayPosition += springSpeed >> 4;
			springSpeed &= 0x0f;
		}
	}

	public final void setPosition(int position)
	{
		if (position < 0)
			position = 0;
		if (position > maxPosition)
			position = maxPosition;
		this.position = position;
	}
}
