/*
 * Holds one image with its width and height as shorts, loaded either as is or with a team palette
 * swapped in before decoding.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteImage {

	public Image image;
	public short width, height;

	public SpriteImage() {
		reset();
	}

	public final void reset() {
		image = null;
		width = 0x0;
		height = 0x0;
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	/**
	 * reset runs first, so a failed load leaves a null image, zero sizes and a false return.
	 */
	public final boolean load(int id) {
		this.reset();
		this.image = ImageLoader.loadImage(id);
		if (this.image != null) {
			this.width = (short) this.image.getWidth();
			this.height = (short) this.image.getHeight();
			return true;
		}
		return false;
	}

	// Replaces each color of "from" found in the RGB triplets with the matching "to" color, once per entry
	private static byte[] recolorPalette(int[] from, int[] to, byte[] data) {
		int[] matched = new int[from.length];
		byte[] result = data;
		// Triplets start at 0 and step by 3, and only positions below length - 4 are checked.
		int limit = data.length - 4;

		int p = 0;
		while (p < limit) {
			for (int c = 0, count = from.length; c < count; ++c) {
				int color;
				if (matched[c] != 1 && (
						((byte) ((color = from[c]) >> 16 & 255)) == data[p]
								&& ((byte) (color >> 8 & 255)) == data[p + 1]
								&& ((byte) (color & 255)) == data[p + 2])) {
					int replacement;
					byte r = (byte) ((replacement = to[c]) >> 16 & 255);
					byte g = (byte) (replacement >> 8 & 255);
					byte b = (byte) (replacement & 255);
					result[p] = r;
					result[p + 1] = g;
					result[p + 2] = b;
					matched[c] = 1;
					break;
				}
			}
			p += 3;
		}
		return result;
	}

	public final void loadVariant(int id, int variant) {
		this.reset();
		// variant is used only when id is none of the three cases below; the result must be 0 or
		// 1, since it picks a row of the colour tables.
		int selected = variant;
		switch (id) {
			case 7169:
				if (MenuScreen.currentState == 8) {
					selected = ScreenManager.userTeam;
				} else {
					selected = ScreenManager.opponentTeam;
				}
				break;
			case 25602:
				selected = ScreenManager.userTeam;
				break;
			case 25603:
				selected = ScreenManager.opponentTeam;
				break;
		}

		// When seriesType is 0 and menuMode is 1, both blocks run, so the second recolor replaces
		// the image from the first.
		if (ScreenManager.seriesType != 0 ||
				ScreenManager.menuMode == 0 || ScreenManager.menuMode == 1) {
			int[] from = new int[]{16777215, 2244904, 2311466, 7509628, 9460480, 12087040, 15115278, 16367412, 16633199, 1256992, 2444093, 4630122, 11053115};
			int[] to = new int[][]{
					{16777215, 13517568, 13758459, 5707, 141423, 1263517, 3043031, 6398969, 529210, 2770053, 3897522, 7503183, 4735874},
					{16777215, 2244904, 13421568, 664850, 13070, 615969, 1146153, 2987843, 2987843, 4681810, 6457708, 9671475, 11053115}
			}[selected];

			// Colors are swapped in the palette that ImageLoader returns for id, and appendCrc
			// runs on the changed bytes before the image is built from them.
			byte[] bytes = recolorPalette(from, to, ImageLoader.loadPalette(id));
			GameCanvasBase.appendCrc(bytes);

			image = ImageLoader.loadImageWithPalette(id, bytes);
			// If decoding fails, image is null and the sizes keep their earlier values.
			if (image != null) {
				width = (short) image.getWidth();
				height = (short) image.getHeight();
			}
		}
		if (ScreenManager.seriesType == 0 && ScreenManager.menuMode == 1) {
			int[] from = new int[]{16777215, 2244904, 2311466, 7509628, 9460480, 12087040, 15115278, 16367412, 16633199, 1256992, 2444093, 4630122, 11053115};
			int[] to = new int[][][]{
					{
							{16777215, 8947848, 13224393, 13224393, 8947848, 11316396, 13224393, 15724780, 13224393, 1972817, 4275323, 11383235, 6512033},
							{16777215, 8947848, 13224393, 13224393, 8947848, 11316396, 13224393, 15724780, 13224393, 1256992, 2444093, 4630122, 11053115}
					},
			}[0][selected];
			byte[] bytes = recolorPalette(from, to, ImageLoader.loadPalette(id));
			GameCanvasBase.appendCrc(bytes);

			image = ImageLoader.loadImageWithPalette(id, bytes);
			if (image != null) {
				width = (short) image.getWidth();
				height = (short) image.getHeight();
			}
		}
	}
}
