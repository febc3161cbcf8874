import javax.microedition.lcdui.Graphics;

/**
 * A pickup or something that comes into the field. Its kind is its frame in the sheet in entry 1
 * of pack "/1": 1 food, 2 extra life, 3 crate, 4 deadly, 5 bomb, 6 power, 7 bonus.
 */
public class Actor {
	public static Screen sharedInstance = null;
	public int kind;
	public int x;
	public int y;
	private int dx = 0;
	private int dy = 0;

	/**
	 * Makes no actor. It only loads the sheet shared by every actor, which paint() draws from, so
	 * it must run before any actor is painted.
	 */
	public Actor() {
		sharedInstance = new Screen(1);
	}

	public Actor(int kind, int x, int y) {
		this.kind = kind;
		this.x = x;
		this.y = y;
		// A crate comes down from the top edge.
		if (kind == 3)
			dy = 1;
	}

	/// Sends it across the field from side 0 bottom, 1 top, 2 left or 3 right.
	public void setDirection(int side) {
		// The heading equals the side: an actor coming in from the bottom moves up, 2 pixels a
		// frame, with no drift.
		int[] v = Screen.velocity(side, -1, 2, 0);
		dx = v[0];
		dy = v[1];
	}

	public void update() {
		x += dx;
		y += dy;
	}

	public void paint(Graphics g) {
		sharedInstance.drawFrame(g, kind, x, y, 0);
	}
}
