package unnamed;

public final class SlotRegistry
{

	//Global ref
	public static Parent[] slots;

	/**
	 * Building an instance replaces the shared array, dropping any items already held.
	 */
	public SlotRegistry()
	{
		slots = new Parent[3];
		for (int i = 0; i < 3; i++)
			slots[i] = null;
	}

	/** Stores an item in a slot, releasing the previous one */
	public static void setSlot(int id, Parent newItem)
	{
		// Null items and ids outside 0 to 2 are ignored.
		if (newItem == null || id < 0 || id >= 3)
			return;
		if (slots[id] != null)
		{
			// The old item is released before being replaced.
			slots[id].release();
			slots[id] = null;
		}
		slots[id] = newItem;
	}

	/**
	 * Returns the first non-empty slot, or null if all are empty.
	 **/
	public static Parent getActiveSlot()
	{
		for (int i = 0; i < 3; i++)
			if (slots[i] != null)
				return slots[i];
		return null;
	}
}
