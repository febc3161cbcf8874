import javax.microedition.lcdui.Graphics;

/**
 * What splits when shot, in the walker levels. Variant 0, 1 or 2 is big, middle or small, frame
 * 1, 2 or 3 of the sheet in entry 4 of pack "/1"; frame 0 is empty. It turns back at the edges of
 * the field, and once dead it is splitting on its next update().
 */
public class Walker {
	public static Screen sharedInstance = null;
	public int variant;
	public int frame;
	public int x;
	public int y;
	/// The heading, 0 up, 1 down, 2 right or 3 left, that its children set out from.
	public int direction = 1;
	public int hits = 0;
	public boolean dead = false;
	public int splits = 0;
	public boolean splitting = false;
	private int dx = 0;
	private int dy = 0;

	public Walker() {
		// Makes no walker. It only loads the shared sheet that paint() draws from.
		sharedInstance = new Screen(4);
	}

	public Walker(int variant, int x, int y) {
		this.variant = variant;
		this.x = x;
		this.y = y;
		frame = variant + 1;
	}

	/// Modifier 2 or 3 sends it off to one side of heading, -1 straight.
	public void setDirection(int heading, int modifier) {
		direction = heading;
		// Speed 2 with drift 2: heading 1 with modifier 2 gives {-2, 2}.
		int[] v = Screen.velocity(heading, modifier, 2, 2);
		dx = v[0];
		dy = v[1];
	}

	public void update() {
		if (dead) {
			// A dead walker stops moving, and it is splitting from the next update on.
			splitting = true;
			return;
		}
		x += dx;
		y += dy;
		int[] bounds = new int[4];
		// Frame 0 has no size, so its bounds never cross an edge and it never turns.
		sharedInstance.fillBounds(bounds, frame, x, y, 0);
		// It turns only while moving further out, so a walker already past an edge does not flip
		// back and forth.
		if (bounds[0] < GameLevel.fieldX && dx < 0 || bounds[2] > GameLevel.fieldRight && dx > 0)
			dx = -dx;
		if (bounds[1] < GameLevel.fieldY && dy < 0 || bounds[3] > GameLevel.fieldBottom && dy > 0)
			dy = -dy;
		// Keeps the heading on its axis, vertical or horizontal, and takes its sign from the
		// current motion. Drift never changes the axis.
		direction = direction < 2 ? (dy < 0 ? 0 : 1) : (dx > 0 ? 2 : 3);
	}

	public void paint(Graphics g) {
		sharedInstance.drawFrame(g, frame, x, y, 0);
	}
}
