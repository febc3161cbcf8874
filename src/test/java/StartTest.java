import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTest {

	/// Start-up: the MIDlet loads, shows the intro image and reaches the language menu after two seconds, or at once on a key.
	@Test
	public void startsOnTheIntroAndGoesOnToTheLanguageMenu() throws Exception {
		// From the intro image, state 10, the game reaches the language menu, state 2, after about
		// two seconds, or at once on a key.
		waitForState(10);
		long shown = System.currentTimeMillis();
		assertTrue(SnakeCanvas.imageLoaded);
		assertEquals(120, SnakeCanvas.backgroundImage.getWidth());
		assertEquals("English", Engine.getString(3));
		waitForState(2);
		assertTrue(System.currentTimeMillis() - shown > 1500);

		SnakeCanvas.setState(0);
		waitForState(10);
		shown = System.currentTimeMillis();
		press(-5);
		waitForState(2);
		assertTrue(System.currentTimeMillis() - shown < 1500);
	}
}
