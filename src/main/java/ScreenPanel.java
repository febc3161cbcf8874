import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The player's snake, drawn from the sheet in entry 0 of pack "/1" (frames 0 head, 1 body, 2 and 3
 * the same while blinking, 4 the box it collides with). The head moves speed pixels a move() the
 * way it faces and comes back in at the opposite edge of the field. The body is the path of cells
 * behind the head; getPrevX/getPrevY give the cell just past its tail, which leaves the trail.
 */
public class ScreenPanel extends Screen {
	/**
	 * The cell size in pixels, both across and down.
	 */
	public static int unit = 10;
	/// The player in play.
	public static ScreenPanel activePanel = null;
	public int stepSize = unit;
	public int speed = unit;
	/// 0 right, 1 left, 2 up, 3 down.
	public int facing = 0;
	private int x;
	private int y;
	/// Centres of the cells the head has left, the newest first: length of them are the body, and one more is the cell past its tail.
	private final Vector cells = new Vector();
	private int length = 1;
	private int blink = 0;

	public ScreenPanel() {
		super(0);
		activePanel = this;
		// In the middle of the field, more than half a cell into its cell on both axes, so that
		// it can turn even when it moves a whole cell at a time.
		x = GameLevel.fieldX + GameLevel.fieldWidth / unit / 2 * unit + unit / 2 + 2;
		y = GameLevel.fieldY + GameLevel.fieldHeight / unit / 2 * unit + unit / 2 + 2;
		// Seeds one cell behind the head, so cells is never empty and getPrevX() and getPrevY()
		// work before the first move.
		cells.addElement(new int[] {centre(x - unit, GameLevel.fieldX), centre(y, GameLevel.fieldY)});
	}

	private static int centre(int position, int origin) {
		// With origin 0 and unit 10, position 87 gives 85.
		return origin + (position - origin) / unit * unit + unit / 2;
	}

	/// Brings position back in at the opposite edge, by whole cells so its place in its cell stays.
	private static int wrap(int position, int origin, int size) {
		// The size rounds up to whole cells: 175 becomes 180.
		int span = (size + unit - 1) / unit * unit;
		// Only one span is added or taken off, so a single move must be shorter than span.
		return position < origin ? position + span : position >= origin + span ? position - span : position;
	}

	public void turn(int direction) {
		facing = direction;
	}

	public void move() {
		int cellX = centre(x, GameLevel.fieldX);
		int cellY = centre(y, GameLevel.fieldY);
		x = wrap(x + (facing == 0 ? speed : facing == 1 ? -speed : 0), GameLevel.fieldX, GameLevel.fieldWidth);
		y = wrap(y + (facing == 3 ? speed : facing == 2 ? -speed : 0), GameLevel.fieldY, GameLevel.fieldHeight);
		// A cell is recorded only when the head crosses into a new one. length + 1 are kept: the
		// body and the cell past its tail.
		if (centre(x, GameLevel.fieldX) != cellX || centre(y, GameLevel.fieldY) != cellY) {
			cells.insertElementAt(new int[] {cellX, cellY}, 0);
			cells.setSize(Math.min(cells.size(), length + 1));
		}
	}

	/// Lengthens the body by one cell.
	public void grow() {
		length++;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getPrevX() {
		return ((int[]) cells.lastElement())[0];
	}

	public int getPrevY() {
		return ((int[]) cells.lastElement())[1];
	}

	/// 1 shows the alternate look.
	public void setBlink(int look) {
		blink = look;
	}

	public void paint(Graphics g) {
		// The tail is drawn first, so newer cells and then the head cover it. Just after grow()
		// there can be fewer cells than length.
		for (int i = Math.min(length, cells.size()) - 1; i >= 0; i--) {
			int[] cell = (int[]) cells.elementAt(i);
			// blink 0 gives frames 1 for the body and 0 for the head; blink 1 gives 3 and 2.
			drawFrame(g, 1 + 2 * blink, cell[0], cell[1], 0);
		}
		drawFrame(g, 2 * blink, x, y, 0);
	}
}
