package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.File;

import org.junit.Test;

/** Entries of a part file are found by id: part above bit 10, index below, offsets from the sizes. */
public class ResourceArchiveTest {

    @Test
    public void entriesAreReadBySizeAndOffset() throws Exception {
        File file = PartFiles.write(63, new byte[] {1, 2, 3}, new byte[] {4, 5, 6, 7, 8});
        try {
            assertArrayEquals(new byte[] {4, 5, 6, 7, 8}, ImageLoader.loadRaw(63 << 10 | 1));
            assertArrayEquals(new byte[] {1, 2, 3}, ImageLoader.loadRaw(63 << 10));
            DataInputStream stream = ImageLoader.openStream(63 << 10 | 1);
            assertEquals(5, stream.available());
            assertEquals(0x0405, stream.readShort());
        } finally {
            file.delete();
            ImageLoader.clearCache();
        }
    }
}
