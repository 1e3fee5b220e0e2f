package unnamed;

public final class SlotRegistry
{

	//Global ref
	public static Parent[] fonts;

	/**
	 * Building an instance replaces the shared array, dropping any items already held.
	 */
	public SlotRegistry()
	{
		fonts = new Parent[3];
		for (int i = 0; i < 3; i++)
			fonts[i] = null;
	}

	/** Stores a font in a slot, releasing the previous one */
	public static void setFont(int id, Parent font)
	{
		// Null items and ids outside 0 to 2 are ignored.
		if (font == null || id < 0 || id >= 3)
			return;
		if (fonts[id] != null)
		{
			// The old item is released before being replaced.
			fonts[id].release();
			fonts[id] = null;
		}
		fonts[id] = font;
	}

	/**
	 * Returns the font in the first non-empty slot, or null if all are empty.
	 **/
	public static Parent getFirstFont()
	{
		for (int i = 0; i < 3; i++)
			if (fonts[i] != null)
				return fonts[i];
		return null;
	}
}
