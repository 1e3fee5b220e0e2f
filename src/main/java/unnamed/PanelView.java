package unnamed;

/**
 * The batsman. Runs his animation phase by phase: when the current sequence finishes, setAction()
 * is called to move to the next one.
 */
final class PanelView extends AnimatedObject
{
	private byte contactFrame;

	public PanelView()
	{
		reset();
	}
	
	public final void reset()
	{
		targetIndex = -1;
		active = true;
		state = 0;
		elapsed = 0;
		action = 0;
		if (sprite.isLoaded())
		{
			// Facing 1 also sets frame flag 2 on the starting sequence.
			sprite.startSequenceWithMode(action, 0, 0, 0, (byte) 1);
			if (facing == 1)
			{
				sprite.setFrameFlags(action, 2);
			}
		}
	}
	
	public final void updateDisplay(byte facing, Point position, byte state, byte action, byte mode)
	{
		if (sprite.isLoaded())
		{
			setLevel(mode);
			setFacing(facing);
			setAction(state, action, position);
		}
	}

	public final void advanceState(final int dt, final long time, final Point offset)
	{
		elapsed += dt;
		sprite.advance(time, action);
		Point pos;
		(pos = sprite.getPosition(action)).add(offset);
		sprite.setPosition(action, pos);

		switch (state)
		{
			case 0:
				if (sprite.isFinished(action))
				{
					setAction((byte) 0, (byte) 0, actionPosition(0, action));
					return;
				}
				break;
			case 1:
				if (sprite.isFinished(action))
				{
					// Phase 1 keeps the current position when on sequence 0, and otherwise jumps
					// to anchor 0.
					if (action == 0)
					{
						setAction((byte) 1, action, sprite.getPosition(action));
						return;
					}
					setAction((byte) 1, (byte) 0, actionPosition(0, action));
					return;
				}
				break;
		}
	}

	/**
	 * Marks the frame of the current action on which contact is tested.
	 */
	public final void setContactFrame(byte frame)
	{
		contactFrame = frame;
	}

	public final boolean isAtContactFrame()
	{
		return getFrame() == contactFrame;
	}
}
