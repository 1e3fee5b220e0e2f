package unnamed;

/**
 * Runs an animation phase by phase: when the current sequence finishes, place() is called to move
 * to the next one.
 */
final class PanelView extends AnimatedPanel
{
	public PanelView()
	{
		reset();
	}
	
	public final void reset()
	{
		lastIndex = -1;
		ready = true;
		phase = 0;
		elapsed = 0;
		index = 0;
		if (animation.isLoaded())
		{
			// Mode 1 also sets frame flag 2 on the starting sequence.
			animation.startSequenceWithMode(index, 0, 0, 0, (byte) 1);
			if (mode == 1)
			{
				animation.setFrameFlags(index, 2);
			}
		}
	}
	
	public final void updateDisplay(byte f, Point point, byte num, byte frame, byte flg)
	{
		if (animation.isLoaded())
		{
			applyFlags(flg);
			applyStyle(f);
			place(num, frame, point);
		}
	}

	public final void advanceState(final int dt, final long time, final Point offset)
	{
		elapsed += dt;
		animation.advance(time, index);
		Point pos;
		(pos = animation.getPosition(index)).add(offset);
		animation.setPosition(index, pos);

		switch (phase)
		{
			case 0:
				if (animation.isFinished(index))
				{
					place((byte) 0, (byte) 0, getAnchor(0, index));
					return;
				}
				break;
			case 1:
				if (animation.isFinished(index))
				{
					// Phase 1 keeps the current position when on sequence 0, and otherwise jumps
					// to anchor 0.
					if (index == 0)
					{
						place((byte) 1, index, animation.getPosition(index));
						return;
					}
					place((byte) 1, (byte) 0, getAnchor(0, index));
					return;
				}
				break;
		}
	}
}
