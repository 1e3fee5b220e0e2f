package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Big-endian reads from a resource stream; a read error gives 0, so callers declare no
 * IOException.
 */
abstract class StreamReader {

    static byte readByte(DataInputStream stream) {
        try {
            return stream.readByte();
        } catch (IOException e) {
            return 0;
        }
    }

    static short readShort(DataInputStream stream) {
        try {
            return stream.readShort();
        } catch (IOException e) {
            return 0;
        }
    }
}
