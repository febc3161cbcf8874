import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HighScoreTest extends GameTest {

	static void newHighScore(int score) throws InterruptedException {
		// A score of 0 in slot 0 lets any positive score take slot 0.
		SnakeCanvas.saveScore(0, "XXX", 0);
		GameLevel.score = score;
		SnakeCanvas.level = 0;
		// State 19 and then key 5 lead to state 20, name entry.
		enter(19);
		press(-5);
		waitForState(20);
		assertEquals(0, SnakeCanvas.getHighScoreSlot());
	}

	/// High scores: multi-tap entry cycles a key's letters, the left softkey deletes, Next saves; the list and the record store keep it.
	@Test
	public void multiTapEntrySavesTheName() throws Exception {
		newHighScore(1234);
		// Two taps on '2' give "b", and '3' then commits "b" and starts "d".
		press('2');
		press('2');
		press('3');
		assertEquals("bd", SnakeCanvas.nameInput);
		// -6 is the left softkey, which deletes one character.
		press(-6);
		assertEquals("b", SnakeCanvas.nameInput);
		press('6');
		// -7, Next, commits the pending "m" and saves.
		press(-7);
		waitForState(14);
		assertTrue(SnakeCanvas.helpPageText.indexOf("bm") > 0);
		// Greater than 0: the text is in the list, but not at its start.
		assertTrue(SnakeCanvas.helpPageText.indexOf("   -   1234") > 0);

		// The first ten bytes of the record hold the name, padded, so it is trimmed.
		assertEquals("bm", new String(BaseCanvas.loadRecord(SnakeCanvas.highScoresFileName), 0, 10).trim());
		// Wiping the copy in memory makes loadHighScores() read back from the record store.
		SnakeCanvas.highScoreData = new byte[SnakeCanvas.highScoreData.length];
		SnakeCanvas.loadHighScores();
		assertEquals("bm", SnakeCanvas.readScoreName(0).trim());
		assertEquals(1234, SnakeCanvas.readScoreValue(0));
	}

	/// Name form: a tap on the name opens NameEntryForm; Back deletes a character and OK saves and shows the list.
	@Test
	public void aTapOnTheNameOpensTheForm() throws Exception {
		newHighScore(4321);
		// x = 88 is the middle of the 176-pixel screen. y is two small-font lines below 110, where
		// the name is tapped.
		tap(88, 110 + Engine.getFontHeightOf(2) * 2);
		waitFor("the form", new Check() {
			public boolean ok() {
				return SnakeCanvas.display.getCurrent() instanceof NameEntryForm;
			}
		});
		NameEntryForm form = (NameEntryForm) SnakeCanvas.display.getCurrent();
		form.nameField.setString("Anna");
		// Back deletes the last character, so "Anna" becomes "Ann".
		form.commandAction(form.backCommand, form);
		assertEquals("Ann", form.nameField.getString());
		form.commandAction(form.okCommand, form);
		assertEquals(14, SnakeCanvas.gameState);
		waitFor("the canvas again", new Check() {
			public boolean ok() {
				return SnakeCanvas.display.getCurrent() == canvas;
			}
		});
		assertEquals("Ann", SnakeCanvas.readScoreName(0).trim());
		assertEquals(4321, SnakeCanvas.readScoreValue(0));
	}
}
