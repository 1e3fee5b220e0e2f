/*
 * Serves resources packed into numbered part archives: an id's low 10 bits pick an entry and the
 * higher bits pick the part. ensureLoaded reads a part's header, with entry sizes, one tag byte
 * per entry and the whole data block, into memory, and the readers then find an entry by summing
 * the sizes before it. currentPart is static and shared by all instances, while the tables are per
 * instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceArchive
{
	private boolean preload;
	private boolean inMemory;
	private int[] sizes;
	private byte[] memoryData;
	private byte[] tags;
	private static int currentPart = -1;
	private static StringBuffer pathBuilder = new StringBuffer(8);

	public final Image loadImage(final int id, final byte[] palette)
	{
			// The entry's bytes go through swapPalette with the given palette before the image is
			// built, and again after.
			ensureLoaded(id);
			int resIndex = id&0x3ff;
			byte[] data;
			int ofs;
			data = getData(resIndex);
			ofs = offsetOf(resIndex);
			ImageLoader.swapPalette(data, ofs, palette);
			Image newImage = ImageLoader.createImageFromBytes(data, ofs, sizes[resIndex]);
			ImageLoader.swapPalette(data, ofs, palette);
			return newImage;
	}
 
	public final byte[] loadBytes(final int id)
	{
		ensureLoaded(id);
		int resIdx = id&0x3ff;
		ImageLoader.init();
		// out has exactly the entry's size; in memory mode it is copied from the block at the
		// summed offset, otherwise read from the entry's own file.
		byte[] out = new byte[sizes[resIdx]];
		if (inMemory)
		{
			System.arraycopy(memoryData, offsetOf(resIdx), out, 0, out.length);
		}
		else {
			final byte[] data = out;
			// Any read failure becomes a RuntimeException, and the stream is closed either way.
			final DataInputStream res = openResource(buildPath(currentPart, resIdx));
			try
			{
				res.readFully(data, 0, data.length);
			} catch (Exception ex) {
				throw new RuntimeException(ex.toString());
			}
			finally
			{
				try {
					res.close();
				} catch (Exception exception) {}
			}
		}
		return out;
	}
 
	public final DataInputStream openStream(int id)
	{
		ensureLoaded(id);
		final int resIdx=id&0x3ff;
		final byte[] data = getData(resIdx);
		return ImageLoader.wrapStream(data, offsetOf(resIdx), sizes[resIdx]);
	}
	
	private int offsetOf(int resId)
	{
		// Callers pass an index already masked to 10 bits, so its part is 0 and no load happens.
		// With sizes {10, 20, 5}, entry 2 starts at 10+20 = 30.
		ensureLoaded(resId);
		resId&=0x3ff;
		int offset = 0;
		if (inMemory)
		{
			while (--resId >= 0)
			{
				offset += sizes[resId];
			}
			return offset;
		}
		return 0;
	}
	
	public final byte getByteAt(int id)
	{
		ensureLoaded(id);
		return tags[id&0x3ff];
	}
	
	private byte[] getData(final int resIndex)
	{
		ensureLoaded(resIndex);
		return inMemory ? memoryData : loadBytes(resIndex);
	}
	
	// the bits above the low 10 select the part file to load
	private void ensureLoaded(final int id)
	{
		// Example: id 2053 gives part 2053>>10 = 2 and entry 2053&0x3ff = 5. Part 0 and the loaded
		// part return at once.
		final int part = id>>10;
		if (part == 0 || part == currentPart)
		{
			return;
		}
		clear();
		if (part > 0)
		{
			try
	        {
				ImageLoader.init();
				final DataInputStream is;
				inMemory=true;
				preload=true;
				// A missing header file leaves the tables cleared, yet currentPart is still set to
				// part below.
				if ((is = openResource(buildPath(part, -1))) != null)
				{
					parseHeader(is);
					is.close();
				}
				ImageLoader.init();
				ImageLoader.init();
			}
			catch (Exception localException) {}
			currentPart=part;
		}
	}
	
	private boolean parseHeader(final DataInputStream stream)
	{
		boolean result;
		clear();
		currentPart = 0;
		try
		{
			// entry sizes are stored in 2 or 4 bytes each
			int attributeShift = stream.read()&1;
			// A first byte with low bit 0 gives 2 bytes per size; low bit 1 gives (1+1)<<1 = 4.
			int bytesPerValue = (1+attributeShift)<<1;
			int totalEntries = stream.readChar();
			int totalBytes = bytesPerValue*totalEntries;
			byte[] store = new byte[totalBytes];
			int offset = 0;
			stream.readFully(store);
			sizes = new int[totalEntries];
			for (int i=0;i<totalEntries;i++)
			{
				for (int j=bytesPerValue-1;j>=0;j--)
				{
					// Sizes are big-endian: with 2 bytes, 0x01 then 0x02 give (1<<8)|2 = 258.
					sizes[i] |= (0xFF&store[offset++])<<(j<<3);
				}
			}
			tags = new byte[totalEntries];
			stream.readFully(tags);
			// ensureLoaded sets preload before this call, so the block length and data follow the
			// tags.
			if (preload)
			{
				memoryData = new byte[stream.readInt()];
				stream.readFully(memoryData);
			}
			result = true;
		} catch (Exception ex) {
			// On any read error the tables are cleared and false is returned; ensureLoaded ignores
			// the result.
			clear();
			result = false;
		}
		return result;
	}
  
	public final void clear()
	{
		sizes = null;
		tags = null;
		memoryData = null;
		currentPart= -1;
		ImageLoader.init();
	}
	
	private DataInputStream openResource(String path)
	{
		InputStream is;
		if ((is = getClass().getResourceAsStream(path))!=null)
		{
			return new DataInputStream(is);
		}
		return null;
	}
	
	private String buildPath(int part, int entry)
	{
		// The builder is static and reused, so each call overwrites its contents before returning
		// a new String.
		pathBuilder.setLength(0);
		pathBuilder.append('/');
		pathBuilder.append("RP");
		GameCanvasBase.appendInt(pathBuilder, part);
		if (entry != -1)
		{
			pathBuilder.append("part");
			GameCanvasBase.appendInt(pathBuilder, entry);
		}
		pathBuilder.append('.');
		pathBuilder.append("rp");
		return pathBuilder.toString();
	}
}
