/*
 * Holds a data array, eleven player flag sets sharing one table, and four counters that reset
 * clears together.
 */
package unnamed;

public final class EntryBuffer
{

	public byte[]			data;
	/** The team's eleven players */
	public EntityFlags[]	players				= new EntityFlags[11];
	public int				namesLength;
	public int				kindScore;
	public int				rankScore;
	public int				stageScore;

	public EntryBuffer(ResourceTable table)
	{
		int i = 11 - 1;
		while (i >= 0)
		{
			this.players[i] = new EntityFlags(table);
			i--;
		}
		// Runs only after all eleven players exist, since reset calls into each.
		this.reset();
	}

	/** Clears the data and resets all players */
	public final void reset()
	{
		if (this.data != null)
			this.data = null;
		int i = 11 - 1;
		while (i >= 0)
		{
			this.players[i].reset();
			i--;
		}
		this.namesLength = this.kindScore = this.rankScore = this.stageScore = 0;
	}
}
