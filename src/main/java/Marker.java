import javax.microedition.lcdui.Graphics;

/**
 * Something that comes in from an edge of the field and is shot down. Its kind (0, 1 or 2, by
 * level group) is its frame in the sheet in entry 2 of pack "/1" and sets its speed. Once hit it
 * stops, flashes for lifeFrames frames and then expires.
 */
public class Marker {
	public static Screen sharedInstance = null;
	/// The size of every frame of the sheet, in pixels.
	public static int markerSize = 12;
	public int x;
	public int y;
	public int side = 0;
	public int frame;
	public boolean hit = false;
	public int flashCount = 0;
	public int lifeFrames = 15;
	public boolean expired = false;
	private int speed;
	private int dx = 0;
	private int dy = 0;

	public Marker() {
		// Makes no marker. It only loads the shared sheet that paint() draws from.
		sharedInstance = new Screen(2);
	}

	public Marker(int kind, int x, int y) {
		this.x = x;
		this.y = y;
		frame = kind;
		// Kinds 0, 1 and 2 move 1, 2 and 3 pixels a frame.
		speed = kind + 1;
	}

	/// Sends it into the field from side 0 bottom, 1 top, 2 left or 3 right.
	public void setSide(int side) {
		this.side = side;
		int[] v = Screen.velocity(side, -1, speed, 0);
		dx = v[0];
		dy = v[1];
	}

	public void update() {
		if (hit) {
			// With lifeFrames at 15, the marker expires on the 15th update after the hit.
			if (++flashCount >= lifeFrames)
				expired = true;
			return;
		}
		x += dx;
		y += dy;
	}

	public void paint(Graphics g) {
		// Flashes two frames on, two frames off: shown at counts 0 and 1, hidden at 2 and 3.
		if (!hit || flashCount % 4 < 2)
			sharedInstance.drawFrame(g, frame, x, y, 0);
	}
}
