import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LandscapeTest extends GameTest {

	/// Landscape: a canvas as wide as it is tall shows the message, the game stands still and goes on upright, and a tap exits.
	@Test
	public void aSquareScreenShowsTheMessageAndATapExits() throws Exception {
		// A level in play carries on once the screen is upright again.
		GameLevel game = play(0);
		// Leaving full-screen mode makes the canvas square, which is the landscape case; the same
		// level object must still be current once full-screen mode is back.
		canvas.setFullScreenMode(false);
		frames(3);
		canvas.setFullScreenMode(true);
		frames(3);
		assertSame(game, SnakeCanvas.currentGame);

		enter(3);
		canvas.setFullScreenMode(false);
		assertEquals(canvas.getWidth(), canvas.getHeight());
		frames(3);
		// On an upright screen down would move the selection to 1, so staying at 0 shows that keys
		// are ignored while square.
		press(-2);
		assertEquals(0, Engine.menuIndex);
		// More than 50 white pixels in rows 60 to 119 of the painted image count as the message
		// being drawn.
		Image shown = Image.createImage(176, 220);
		canvas.paint(shown.getGraphics());
		int[] row = new int[176];
		int white = 0;
		for (int y = 60; y < 120; y++) {
			shown.getRGB(row, 0, 176, 0, y, 176, 1);
			for (int x = 0; x < 176; x++)
				if ((row[x] & 0xffffff) == 0xffffff)
					white++;
		}
		assertTrue(white > 50);

		// No frame follows the end, so the tap is not waited out.
		canvas.pointerPressed(88, 88);
		canvas.pointerReleased(88, 88);
		waitForState(8);
		waitFor("the MIDlet to end", new Check() {
			public boolean ok() {
				return MIDletBridge.getCurrentMIDlet() != SnakeDlxMain.instance;
			}
		});
	}
}
