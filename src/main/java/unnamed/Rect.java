/*
 * A mutable integer rectangle stored as left, top, width and height; reset zeroes it through set,
 * and copyFrom copies all four fields from another instance.
 */
package unnamed;

public final class Rect {
  public int left = 0;
  public int top = 0;
  public int width = 0;
  public int height = 0;

  public Rect() {
    this.reset();
  }

  public final void reset() {
    this.set(0, 0, 0, 0);
  }

  public final void copyFrom(Rect other) {
    this.left = other.left;
    this.top = other.top;
    this.width = other.width;
    this.height = other.height;
  }

  public final void set(int left, int top, int width, int height) {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
  }
}
