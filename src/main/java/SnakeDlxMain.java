import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: makes the one SnakeCanvas, shows it and starts its frame loop.
 */
public class SnakeDlxMain extends MIDlet {
	/**
	 * Tests compare this with the MIDlet the emulator reports, to see that it has ended.
	 */
	public static SnakeDlxMain instance;
	public static SnakeCanvas canvas;

	// Runs again after a pause; the canvas and its thread are made only the first time.
	protected void startApp() {
		if (canvas != null)
			return;
		instance = this;
		SnakeCanvas.display = Display.getDisplay(this);
		canvas = new SnakeCanvas(this, SnakeCanvas.display);
		// The canvas is made current before its frame loop starts.
		SnakeCanvas.display.setCurrent(canvas);
		canvas.startGame();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
