import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenusTest extends GameTest {

	/// Language: an item of the language menu makes the text answer in that language, then the sound question follows.
	@Test
	public void aLanguageChangesTheTextAndAsksForSound() throws Exception {
		// Row 1 of the language menu gives French, as the strings below show.
		enter(2);
		press(-2);
		press(-5);
		waitForState(9);
		assertEquals("Oui", Engine.getString(14));
		assertEquals("Niveau 1", Engine.getString(29));
		// Language 0 is set back so that later tests are not left reading French strings.
		Engine.loadLanguage(0);
	}

	/// Sound question: Yes loads the sounds and the level's music plays; No unloads them; both go on to the splash and then the main menu.
	@Test
	public void theSoundQuestionTurnsSoundOnAndOff() throws Exception {
		enter(9);
		// -6, the left softkey, answers Yes here, and -7 answers No.
		press(-6);
		waitForState(1);
		assertTrue(SnakeCanvas.soundOn);
		for (int i = 0; i < 3; i++)
			assertNotNull(SoundPlayer.sounds[i]);
		press(-5);
		waitForState(3);

		play(0);
		waitFor("the music", new Check() {
			public boolean ok() {
				return SoundPlayer.isPlaying(0);
			}
		});
		// In play the left softkey opens the pause menu, state 17, and the music must stop there.
		press(-6);
		waitForState(17);
		assertFalse(SoundPlayer.isPlaying(0));

		enter(9);
		press(-7);
		waitForState(1);
		assertFalse(SnakeCanvas.soundOn);
		assertNull(SoundPlayer.sounds[0]);
		// A tap at 88,110 moves on from the splash just as 5 did above.
		tap(88, 110);
		waitForState(3);
	}

	/// Menus: up and down move the selection and wrap, 5 selects, and a tap on a row selects it.
	@Test
	public void menusMoveWrapAndSelect() throws Exception {
		enter(3);
		assertEquals(0, Engine.menuIndex);
		// Up from row 0 wraps to the last row, 3, and down from 3 wraps back to 0. '8' also moves
		// down, so '8' then -2 gives 2.
		press(-1);
		assertEquals(3, Engine.menuIndex);
		press(-2);
		assertEquals(0, Engine.menuIndex);
		press('8');
		press(-2);
		assertEquals(2, Engine.menuIndex);
		// '5' selects row 2, which opens the options, state 13.
		press('5');
		waitForState(13);

		enter(3);
		// A tap on row 2 selects it without first moving the selection there.
		tap(88, menuRowY(2));
		waitForState(13);
	}

	/// Pause menu: the left softkey in play opens it, Continue returns to the same level, and quit returns to the main menu.
	@Test
	public void thePauseMenuContinuesOrQuits() throws Exception {
		GameLevel game = play(0);
		press(-6);
		waitForState(17);
		press(-5);
		waitForState(11);
		assertSame(game, SnakeCanvas.currentGame);
		assertFalse(game.intro);

		press(-6);
		waitForState(17);
		press(-2);
		press(-5);
		waitForState(3);
		assertNull(SnakeCanvas.currentGame);
	}

	/// Options: high scores, help (Next and Back over its pages), language, sound and about each open and return.
	@Test
	public void eachOptionOpensAndReturns() throws Exception {
		enter(13);
		press(-5);
		waitForState(14);
		press(-5);
		waitForState(13);

		press(-2);
		press(-5);
		waitForState(5);
		// Next (-7) steps one page forward, up to the last page, whose end is the text's length.
		// Back (-6) steps down to page 1, and pressed once more it leaves help.
		int pages = SnakeCanvas.helpPageOffsets.length;
		assertTrue(pages > 1);
		for (int page = 2; page <= pages; page++) {
			press(-7);
			assertEquals(page, SnakeCanvas.helpPageIndex);
		}
		assertEquals(SnakeCanvas.helpPageText.length(), SnakeCanvas.helpPageEnd);
		for (int page = pages - 1; page >= 1; page--) {
			press(-6);
			assertEquals(page, SnakeCanvas.helpPageIndex);
		}
		assertEquals(0, SnakeCanvas.helpPageStart);
		press(-6);
		waitForState(13);

		// Each return leaves the selection at row 0. Two downs reach language (2), two ups wrap to
		// sound (3), and one up reaches about (4).
		press(-2);
		press(-2);
		press(-5);
		waitForState(2);
		press(-5);
		waitForState(13);

		press(-1);
		press(-1);
		press(-5);
		waitForState(9);
		press(-7);
		waitForState(13);

		press(-1);
		press(-5);
		waitForState(15);
		press(-6);
		waitForState(13);
	}
}
