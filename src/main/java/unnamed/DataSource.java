/*
 * Reads bytes from a source selected by the mode field: a byte array with a read position held in
 * a BufferSlot, an InputStream, or another DataSource that calls are passed on to. open and
 * loadDefault close out or replace the current source, set up buffer mode, record the length and
 * then return the result of the onOpen hook. read, available and close each switch on mode, so a
 * closed source (mode 0) reads nothing and reports 0 available. readByte and readShort are built
 * on read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class DataSource {
    private byte mode = 0; // 0 = closed, 1 = byte buffer, 2 = input stream, 3 = another DataSource
    private Object source = null;
    private int length = 0;

    /**
     * Ignores id and context. Unlike open, it does not call close first, so an earlier source is
     * replaced without being released.
     */
    public final boolean loadDefault(int id, Object context) {
        byte[] data;
        if ((data = ImageLoader.loadRaw(5120)) != null && data.length > 0) {
            source = new BufferSlot(this, (byte)0);
            ((BufferSlot)source).data = data;
            ((BufferSlot)source).size = 0;
            mode = 1;
            length = data.length;
            return onOpen();
        }

        return false;
    }

    public final boolean open(byte[] data, Object context) {
        close();
        if (data != null && data.length > 0) {
            source = new BufferSlot(this, (byte)0);
            ((BufferSlot)source).data = data;
            ((BufferSlot)source).size = 0;
            this.mode = 1;
            length = data.length;
            return onOpen();
        }

        return false;
    }

    public final int getLength() {
        return length;
    }

    /**
     * Loops rather than recursing down a chain of DataSources; an IOException from a stream falls
     * through to return 0.
     */
    public final int available() {
        DataSource current = this;

        while(true) {
            switch(current.mode) {
                case 1:
                    return ((BufferSlot)current.source).data.length - ((BufferSlot)current.source).size;
                case 2:
                    try {
                        return ((InputStream)current.source).available();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // follow the chain to the underlying source
                    current = (DataSource)current.source;
                    continue;
            }

            return 0;
        }
    }

    public final void close() {
        try {
            switch(mode) {
                case 1:
                    ((BufferSlot)source).data = null;
                    break;
                case 2:
                    ((InputStream)source).close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mode = 0;
        source = null;
        length = 0;
    }

    protected boolean onOpen() {
        return true;
    }

    /**
     * In buffer mode count is clamped to the bytes left: with 10 bytes, position 8 and count 4,
     * only 2 are copied and the position becomes 10.
     */
    public final int read(byte[] buffer, int count) {
        int read = 0;
        switch(mode) {
            case 1:
                if ((read = ((BufferSlot)source).data.length - ((BufferSlot)source).size) > count) {
                    read = count;
                } else {
                    count = read;
                }

                System.arraycopy(((BufferSlot)source).data, ((BufferSlot)source).size, buffer, 0, count);
                if (read > 0) {
                    ((BufferSlot)source).size += read;
                }
                break;
            case 2:
                try {
                    read = ((InputStream)source).read(buffer, 0, count);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                read = ((DataSource)source).read(buffer, count);
        }

        return read;
    }

    /**
     * If nothing is read, the new array is still zero, so 0 is returned.
     */
    public final byte readByte() {
        byte[] buffer = new byte[1];
        read(buffer, 1);
        return buffer[0];
    }

    // little-endian 16-bit value
    public final short readShort() {
        // Java evaluates the left operand first, so the first byte is the low byte: 0x34 then 0x12
        // gives 0x1234.
        return (short)((readByte() & 255) | (readByte() & 255) << 8);
    }
}
