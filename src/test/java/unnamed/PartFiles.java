/*
 * Builds a part container in memory and writes it as RP<part>.rp into the directory the test
 * classes load from, replacing any file of that name. The header is a zero byte, the entry count,
 * then each entry's size as a u16.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Writes a /RP<part>.rp container (u16 sizes, zero tags) next to the test classes. */
final class PartFiles {

    static File write(int part, byte[]... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int total = 0;
        out.writeByte(0);
        out.writeShort(entries.length);
        for (byte[] entry : entries) {
            out.writeShort(entry.length);
            total += entry.length;
        }
        // One zero tag byte per entry. With entries of 3 and 5 bytes the header is 1 + 2 + 4 + 2 +
        // 4 = 13 bytes, and the total written is 8.
        out.write(new byte[entries.length]);
        out.writeInt(total);
        for (byte[] entry : entries) {
            out.write(entry);
        }
        File root = new File(PartFiles.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File file = new File(root, "RP" + part + ".rp");
        FileOutputStream stream = new FileOutputStream(file);
        stream.write(bytes.toByteArray());
        stream.close();
        ImageLoader.clearCache();
        return file;
    }
}
