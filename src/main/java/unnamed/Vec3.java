package unnamed;

/**
 * A mutable integer 3D point: x and y on the ground plane, z the height. add and subtract change
 * it in place.
 */
public final class Vec3 {
    public int x;
    public int y;
    public int z;

    /**
     * Starts at the origin (0, 0, 0).
     */
    public Vec3() {
        this.reset();
    }

    public final void reset() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }

    public final void copyFrom(Vec3 other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    public final void add(Vec3 other) {
        this.x += other.x;
        this.y += other.y;
        this.z += other.z;
    }

    public final void subtract(Vec3 other) {
        this.x -= other.x;
        this.y -= other.y;
        this.z -= other.z;
    }
}
