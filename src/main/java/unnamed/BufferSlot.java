/*
 * Holds a byte array and its size; both constructors ignore their arguments.
 */
package unnamed;

final class BufferSlot {
    int size;
    byte[] data;
    private BufferSlot(DataSource pool) {}

    BufferSlot(DataSource pool, byte marker) {
        this(pool);
    }
}
