import javax.microedition.lcdui.Graphics;

/**
 * What the player fires, drawn from the sheet in entry 3 of pack "/1": frame 0 a single shot,
 * frame 1 one of a pair of double shots.
 */
public class Shot {
	public static Screen sharedInstance = null;
	public int power;
	public int frame;
	public int x;
	public int y;
	private int dx = 0;
	private int dy = 0;

	public Shot() {
		// Makes no shot. It only loads the shared sheet that paint() draws from.
		sharedInstance = new Screen(3);
	}

	public Shot(int power, int x, int y) {
		this.power = power;
		this.x = x;
		this.y = y;
		// The power is the frame, so it must be 0 or 1.
		frame = power;
	}

	/// Heading 0 up, 1 down, 2 right or 3 left; modifier 2 or 3 sends it off to one side, -1 straight.
	public void setDirection(int heading, int modifier) {
		// 10 pixels a frame. Heading 0 with modifier 2 gives {-3, -10}.
		int[] v = Screen.velocity(heading, modifier, 10, 3);
		dx = v[0];
		dy = v[1];
	}

	public void update() {
		x += dx;
		y += dy;
	}

	public void paint(Graphics g) {
		sharedInstance.drawFrame(g, frame, x, y, 0);
	}
}
