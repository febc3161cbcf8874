/*
 * Drives the running game from its main menu to the exit item and checks that MicroEmulator no
 * longer runs this MIDlet.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTest {

	/// Exit: the main menu's last item destroys the MIDlet.
	@Test
	public void theLastItemExits() throws Exception {
		enter(3);
		press(-1);
		press(-5);
		waitForState(8);
		// The MIDlet may end after state 8 is reached, so this polls for up to five seconds before
		// the final check.
		waitFor("the MIDlet to end", new Check() {
			public boolean ok() {
				return MIDletBridge.getCurrentMIDlet() != SnakeDlxMain.instance;
			}
		});
		assertNotSame(SnakeDlxMain.instance, MIDletBridge.getCurrentMIDlet());
	}
}
