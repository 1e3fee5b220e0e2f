/*
 * Draws onto the shared ScreenManager.graphics: background fills, rectangles clipped to this
 * painter's width and height, a white ellipse with a dotted ring, and image regions clamped to the
 * source bounds. Only fillBackground checks that graphics is non-null; the other methods need it
 * set.
 */
package unnamed;

public final class ScreenPainter {
  private int width;
  private int height;
  private static int ringX = 14;
  private static int ringY = 88;
  private static int ringWidth = 672;
  private static int ringHeight = 266;
  private static int arcOffsetX = 192;
  private static int arcOffsetY = 145;
  private static int arcWidth = 316;
  private static int arcHeight = 94;

  public ScreenPainter(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public final void fillBackground(int fillColor) {
    // Drops the alpha byte so only RGB reaches setColor, for example 0x80FF0000 becomes 0xFF0000.
    fillColor &= 0xFFFFFF;
    if (ScreenManager.graphics != null) {
      ScreenManager.graphics.setColor(fillColor);
      ScreenManager.graphics.fillRect(0, 0, this.width, this.height);
    }
  }

  public final void drawRectangle(int x, int y, int w, int h, int color, boolean fill) {
    ScreenManager.graphics.setColor(color);
    // The clip is reset to the full painter area before each draw, so an earlier narrower clip
    // cannot cut this rectangle.
    ScreenManager.graphics.setClip(0, 0, this.width, this.height);
    if (fill) {
      ScreenManager.graphics.fillRect(x, y, w, h);
    } else {
      ScreenManager.graphics.drawRect(x, y, w, h);
    }
  }

  public final void drawRect(Rect r, int color, boolean fill) {
    // Colours with a zero alpha byte are not drawn.
    if ((color & 0xFF000000) != 0) {
      Rect rc = new Rect();
      rc.copyFrom(r);
      this.drawRectangle(rc.left, rc.top, rc.width, rc.height, color, fill);
    }
  }

  public static void drawSpinner(int xOffset, int yOffset) {
    int x = 0;
    int y = 0;
    ScreenManager.graphics.setColor(255, 255, 255);
    ScreenManager.graphics.drawArc(xOffset + arcOffsetX, yOffset + arcOffsetY, arcWidth, arcHeight, 0, 360);
    for (int i = 360; i > 0; --i) {
      // Shift binds looser than addition, so the centre is (14+672)>>1 = 343; at i = 360 x is 343
      // + 336 + xOffset.
      x = (ringX + ringWidth >> 1) + xOffset + (int) ((ringWidth >> 1) * Math.cos(i * Math.PI / 180.0D));
      y = (ringY + ringHeight >> 1) + yOffset + (int) ((ringHeight >> 1) * Math.sin(i * Math.PI / 180.0D));
      ScreenManager.graphics.setColor(255, 255, 255);
      // One 2x2 dot per degree, 360 in all, drawn 42 pixels below the computed ring point.
      ScreenManager.graphics.fillRect(x, y + 42, 2, 2);
    }
  }

  public static void drawImageRegion(SpriteImage image, int x, int y, int srcX, int srcY, int w, int h, int trans) {
    if (srcX < 0) {
      srcX = 0;
    }
    if (srcY < 0) {
      srcY = 0;
    }
    // For example, srcX 600 and w 100 on a 640-wide image clamp w to 40.
    if (srcX + w > image.image.getWidth()) {
      w = image.image.getWidth() - srcX;
    }
    if (srcY + h > image.image.getHeight()) {
      h = image.image.getHeight() - srcY;
    }
    // Anchor 20 is TOP | LEFT, so (x, y) is the region's top-left corner.
    ScreenManager.graphics.drawRegion(image.image, srcX, srcY, w, h, trans, x, y, 20);
  }
}
