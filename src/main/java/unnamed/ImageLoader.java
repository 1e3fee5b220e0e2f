package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
	
    private static final ResourceArchive cache = new ResourceArchive();
    
    private static int chunkStart;

    public static Image createImageFromStream(InputStream in) throws IOException {
        return Image.createImage(in);
    }

    public static Image createImageFromBytes(byte[] buf, int off,int len) {
    	return Image.createImage(buf, off, len);
    }

    public static Image loadImage(int pos) {
        return loadImageWithData(pos, null);
    }

    public static Image loadImageWithData(int pos, byte[] altTable) {
        return cache.loadImage(pos, altTable);
    }

    /**
     * Exchanges the PNG palette bytes with replacement in place, so after the call replacement
     * holds the old palette. Nothing changes when no PLTE chunk is found, and read errors are
     * ignored.
     */
    public static void swapBytes(byte[] data, int off, byte[] replacement) {
    	if (replacement != null) {
    		DataInputStream in = wrapStream(data, off, data.length - off);
    		try {
    			int chunkSize = findChunk(in);
    			if (chunkSize != -1) {
    				int limit = replacement.length;
    				// chunkStart is the static set by findChunk, so this is not safe to run
    				// alongside another findChunk call.
    				int src = off + chunkStart;
    				int dst = 0;
    				while (dst < limit) {
    					byte tmp = data[src];
    					data[src++] = replacement[dst];
    					replacement[dst++] = tmp;
    				}
    			}
    		} catch (Exception _ex) { }
    	}
    }

    public static byte[] loadBytes(int pos) {
        return readChunk(openStream(pos));

    }

    private static byte[] readChunk(DataInputStream in) {
        byte[] buf = null;
        try {
            int chunkSize = findChunk(in);
            if (chunkSize >= 0) {
            	// Four extra bytes read the chunk's CRC along with its data; null is returned when
            	// there is no palette or the read fails.
            	buf = new byte[chunkSize + 4];
                in.readFully(buf);
            }
        } catch (Exception _ex) { }
        return buf;
    }

    /**
     * Skips the 8-byte PNG signature, then walks the length and type header of each chunk until
     * PLTE or IEND. It returns the PLTE data length, or -1 at IEND, and leaves the stream at the
     * chunk data.
     */
    private static int findChunk(DataInputStream in) throws IOException {
    	int chunkSize = -1;
    	in.skipBytes(8);
    	chunkStart = 8;
    	while (true) {
    		chunkSize = in.readInt();
    		int chunkType = in.readInt();
    		chunkStart += 8;
    		// PLTE chunk
    		if (0x504C5445 == chunkType) {
    			break;
    		}
    		// IEND chunk: no palette found
    		if (0x49454E44 == chunkType) {
    			chunkSize = -1;
    			break;
    		}
    		// Skips the chunk data plus its 4-byte CRC.
    		in.skipBytes(chunkSize + 4);
    		chunkStart += chunkSize + 4;
    	}
    	return chunkSize;
    }

    public static byte[] loadRaw(int pos) {
        return cache.loadBytes(pos);

    }

    public static DataInputStream openStream(int pos) {
    	DataInputStream res = cache.openStream(pos);
    	if (res.markSupported()) {
    		res.mark(0);
    	}
        return res;

    }

    public static byte readByte(int pos) {
        return cache.getByteAt(pos);
    }

    public static void clearCache() {
        cache.clear();
    }

    public static DataInputStream wrapStream(byte in[], int offset, int len) {
        return new DataInputStream(new ByteArrayInputStream(in, offset, len));
    }

    public static void init() {
    }

}
