/*
 * Holds a flag bit set plus kind, rank, stage and a data array; construction and reset clear them
 * all.
 */
package unnamed;

public final class EntityFlags
{
	public int   flags;
	public byte  kind;
	public byte  rank;
	public byte  stage;
	public byte[] data;
 
	public EntityFlags(ResourceTable tbl)
	{
		reset();
	}
 
	public final boolean hasFlag(final int f)
	{
		// True only when every bit of f is set, so f of 0 always gives true.
		if ((flags & f) == f)
		{
			return true;
		}
		return false;
	}
  
	public final void reset()
	{
		if (data != null)
		{
			data = null;
		}
		flags = 0x00;
		kind  = 0x00;
		rank  = 0x00;
		stage = 0x00;
	}
}
