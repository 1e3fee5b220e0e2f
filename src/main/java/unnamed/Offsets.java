/*
 * Holds a kind byte and three short offsets. The offsets are private and are read and set only
 * through static methods that take the Offsets instance as their first argument.
 */
package unnamed;

public final class Offsets {
    byte kind;
    private short offsetX;
    private short offsetY;
    private short offsetZ;

    public Offsets(Parent context) {
    }

    static void setOffsetX(Offsets config, short dx) {
        config.offsetX = dx;
    }

    static void setOffsetY(Offsets config, short dy) {
        config.offsetY = dy;
    }

    static void setOffsetZ(Offsets config, short dz) {
        config.offsetZ = dz;
    }

    static short getOffsetZ(Offsets config) {
        return config.offsetZ;
    }

    static short getOffsetX(Offsets config) {
        return config.offsetX;
    }

    static short getOffsetY(Offsets config) {
        return config.offsetY;
    }
}
