/*
 * Loads images, palettes and raw bytes by id through one shared ResourceArchive, and walks PNG
 * chunk headers to find the PLTE palette. findPalette leaves the offset of the palette data in the
 * static chunkStart. swapPalette uses that offset to exchange palette bytes in place inside an
 * encoded image, and readPalette copies the palette and its trailing CRC out of a stream.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
	
    private static final ResourceArchive cache = new ResourceArchive();
    
    /**
     * Offset from the stream start to the data of the chunk findPalette stopped at; it only has
     * meaning right after findPalette returns.
     */
    private static int chunkStart;

    public static Image createImageFromStream(InputStream in) throws IOException {
        return Image.createImage(in);
    }

    public static Image createImageFromBytes(byte[] buf, int off,int len) {
    	return Image.createImage(buf, off, len);
    }

    public static Image loadImage(int id) {
        return loadImageWithPalette(id, null);
    }

    public static Image loadImageWithPalette(int id, byte[] palette) {
        return cache.loadImage(id, palette);
    }

    /**
     * Bytes are exchanged, not copied, so replacement ends up holding the old palette and a second
     * identical call restores the image; any exception is swallowed.
     */
    public static void swapPalette(byte[] data, int off, byte[] replacement) {
    	if (replacement != null) {
    		DataInputStream in = wrapStream(data, off, data.length - off);
    		try {
    			int chunkSize = findPalette(in);
    			if (chunkSize != -1) {
    				int limit = replacement.length;
    				// chunkStart is the static set by findPalette, so this is not safe to run
    				// alongside another findPalette call.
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

    public static byte[] loadPalette(int id) {
        return readPalette(openStream(id));

    }

    private static byte[] readPalette(DataInputStream in) {
        byte[] palette = null;
        try {
            int chunkSize = findPalette(in);
            if (chunkSize >= 0) {
            	// chunkSize + 4 takes the palette data and its 4-byte CRC; a three-colour palette
            	// of 9 bytes gives a 13-byte array.
            	palette = new byte[chunkSize + 4];
                in.readFully(palette);
            }
        } catch (Exception _ex) { }
        return palette;
    }

    /**
     * Expects the stream at the PNG signature. With a standard 13-byte IHDR, chunkStart becomes 16
     * after its header and 33 after skipping its data and CRC. Once the next header is read it
     * becomes 41, which is where a following PLTE chunk's data starts.
     */
    private static int findPalette(DataInputStream in) throws IOException {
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
    		in.skipBytes(chunkSize + 4);
    		chunkStart += chunkSize + 4;
    	}
    	return chunkSize;
    }

    public static byte[] loadRaw(int id) {
        return cache.loadBytes(id);

    }

    public static DataInputStream openStream(int id) {
    	DataInputStream stream = cache.openStream(id);
    	// Marks the start when the stream supports it, so a caller can reset to it.
    	if (stream.markSupported()) {
    		stream.mark(0);
    	}
        return stream;

    }

    public static byte readByte(int id) {
        return cache.getByteAt(id);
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
