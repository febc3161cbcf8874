import javax.microedition.lcdui.Graphics;

/**
 * A sprite sheet. Its data lists its frames, each as "width height colour" (the colour in hex),
 * and a frame is drawn as a plain box of its colour centred on the point it is drawn at. A frame
 * of no size draws and touches nothing.
 */
public class Screen {
	private int[] widths;
	private int[] heights;
	private int[] colours;
	private int[] offsetX;
	private int[] offsetY;

	public Screen() {
	}

	/// The sheet in entry of pack "/1".
	public Screen(int entry) {
		BaseCanvas.loadPack("/1");
		load(BaseCanvas.readAsset(entry), 0);
		BaseCanvas.endLoad();
	}

	public void load(byte[] data, int offset) {
		// There cannot be more tokens than bytes.
		int[] values = new int[data.length];
		int count = 0;
		for (int i = offset; i < data.length;) {
			// Any byte up to ' ' separates tokens. Bytes above 127 are negative in Java, so they
			// count as separators too.
			while (i < data.length && data[i] <= ' ')
				i++;
			int start = i;
			while (i < data.length && data[i] > ' ')
				i++;
			if (i > start)
				values[count] = Integer.parseInt(new String(data, start, i - start), count++ % 3 == 2 ? 16 : 10);
		}
		// Tokens left over after the last full group of three are dropped.
		int frames = count / 3;
		widths = new int[frames];
		heights = new int[frames];
		colours = new int[frames];
		// Offsets start at 0, so every frame is centred until setAnchor() moves it.
		offsetX = new int[frames];
		offsetY = new int[frames];
		for (int i = 0; i < frames; i++) {
			widths[i] = values[3 * i];
			heights[i] = values[3 * i + 1];
			colours[i] = values[3 * i + 2];
		}
	}

	/// Draws frame (every frame when it is -1) around the point (dx, dy) away from its centre.
	public void setAnchor(int dx, int dy, int frame, int flags) {
		for (int i = 0; i < widths.length; i++) {
			if (frame < 0 || frame == i) {
				offsetX[i] = dx;
				offsetY[i] = dy;
			}
		}
	}

	/// The height of frame.
	public int dimension(int frame) {
		return heights[frame];
	}

	public void drawFrame(Graphics g, int frame, int x, int y, int flags) {
		g.setColor(colours[frame]);
		// Width 10 drawn at x = 50 covers 45 to 54. Width 5 covers 48 to 52.
		g.fillRect(x - widths[frame] / 2 + offsetX[frame], y - heights[frame] / 2 + offsetY[frame], widths[frame], heights[frame]);
	}

	/// Fills bounds with {left, top, right, bottom} of frame drawn at (x, y).
	public void fillBounds(int[] bounds, int frame, int x, int y, int flags) {
		if (widths[frame] == 0) {
			// Left of every right edge and right of every left one: no box overlaps it.
			bounds[0] = bounds[1] = 0x10000;
			bounds[2] = bounds[3] = -0x10000;
			return;
		}
		bounds[0] = x - widths[frame] / 2 + offsetX[frame];
		bounds[1] = y - heights[frame] / 2 + offsetY[frame];
		// Right and bottom are inclusive: width 10 at x = 50 gives 45 to 54.
		bounds[2] = bounds[0] + widths[frame] - 1;
		bounds[3] = bounds[1] + heights[frame] - 1;
	}

	/**
	 * {dx, dy} at speed for heading 0 up, 1 down, 2 right or 3 left (the way in from side 0 bottom,
	 * 1 top, 2 left or 3 right). Modifier 2 or 3 adds drift to one side or the other of the heading,
	 * -1 none.
	 */
	public static int[] velocity(int heading, int modifier, int speed, int drift) {
		int x = heading == 2 ? 1 : heading == 3 ? -1 : 0;
		int y = heading == 1 ? 1 : heading == 0 ? -1 : 0;
		int side = modifier == 2 ? 1 : modifier == 3 ? -1 : 0;
		// Drift acts across the heading. Heading 0 with modifier 2, speed 10 and drift 3 gives
		// {-3, -10}. Heading 2 with the same values gives {10, 3}.
		return new int[] {x * speed + y * side * drift, y * speed + x * side * drift};
	}
}
