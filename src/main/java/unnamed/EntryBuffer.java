package unnamed;

public final class EntryBuffer
{

	public byte[]			data;
	/** Entities in buffer */
	public EntityFlags[]	entries				= new EntityFlags[11];
	public int				readPos;
	public int				writePos;
	public int				bitPos;
	public int				flags;

	public EntryBuffer(ResourceTable table)
	{
		int rp = 11 - 1;
		while (rp >= 0)
		{
			this.entries[rp] = new EntityFlags(table);
			rp--;
		}
		this.reset();
	}

	/** Clears the data and resets all entries */
	public final void reset()
	{
		if (this.data != null)
			this.data = null;
		int rp = 11 - 1;
		while (rp >= 0)
		{
			this.entries[rp].reset();
			rp--;
		}
		this.readPos = this.writePos = this.bitPos = this.flags = 0;
	}
}
