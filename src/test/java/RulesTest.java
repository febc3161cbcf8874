/*
 * Checks the game's low-level rules one at a time with the game parked: score records written and
 * read back, text wrapped into lines and split into pages, key codes folded into groups, a tap
 * used up once, boxes overlapping, the snake wrapping across the field, things stepping as their
 * kinds say, and a sound channel running until its sound ends. Each test calls the static Engine,
 * SnakeCanvas, GameLevel and SoundPlayer members directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on. The game stands in a state that no handler runs, so that it leaves
 * the keys, the touches and the sounds to the test.
 */
public class RulesTest extends GameTest {

	@Before
	public void standStill() throws InterruptedException {
		enter(99);
		// Keys and pointer are cleared after the switch, so input left over from an earlier test
		// is not reported here.
		Engine.clearKeys();
		Engine.clearPointer();
	}

	@Test
	public void scoreRecordsRoundTrip() {
		// Both bytes of 0x80c8 have their top bit set, so a sign slip in the stored bytes would
		// change the value read back.
		int[] scores = {0, 200, 0x80c8, 600, 1234567};
		for (int i = 0; i < scores.length; i++) {
			SnakeCanvas.saveScore(1, "ABC", scores[i]);
			assertEquals(scores[i], SnakeCanvas.readScoreValue(1));
		}
		// Slot 0 is written after slot 1, and the checks below read slot 1's name and value again
		// to show that it was left alone.
		SnakeCanvas.saveScore(0, "ABCDEFGHIJKL", 77);
		assertEquals("ABCDEFGHIJ", SnakeCanvas.readScoreName(0));
		assertEquals(77, SnakeCanvas.readScoreValue(0));
		assertEquals("ABC", SnakeCanvas.readScoreName(1).trim());
		assertEquals(0, SnakeCanvas.highScoreData[14 + 3]);
		assertEquals(1234567, SnakeCanvas.readScoreValue(1));
	}

	@Test
	public void longTextsAreWrappedAndWalkedPageByPage() {
		Engine.setFont(1);
		// A last line END is appended so the end of the wrapped text can be checked. 170 is the
		// widest a line may be, measured with the medium system font below.
		String text = Engine.wrapText(Engine.getString(42).toUpperCase() + "\nEND", 170, 1000);
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		int lines = 0;
		// The walk relies on every line, the last one included, ending in a newline, as the
		// endsWith check confirms.
		for (int start = 0; start < text.length(); lines++) {
			int end = text.indexOf('\n', start);
			assertTrue(font.substringWidth(text, start, end - start) <= 170);
			start = end + 1;
		}
		assertTrue(text.endsWith("\nEND\n"));

		// With 8 lines a page, calling nextPageOffset exactly countPages times must reach the
		// text's end, and each page must start just after a newline.
		int pages = Engine.countPages(text, 8);
		assertTrue(pages > 1);
		int offset = 0;
		for (int page = 1; page <= pages; page++) {
			int next = Engine.nextPageOffset(text, offset, 8);
			assertTrue(next > offset);
			assertTrue(offset == 0 || text.charAt(offset - 1) == '\n');
			offset = next;
		}
		assertEquals(text.length(), offset);
		assertEquals(1, Engine.countPages("one line\n", 8));
	}

	@Test
	public void keyGroupsAndHeldKeys() {
		// Each row pairs a direction or fire code with its number key. Both keys of row g must set
		// group code 777 + g and no other group.
		int[][] groups = {{-1, '2'}, {-2, '8'}, {-3, '4'}, {-4, '6'}, {-5, '5'}};
		for (int group = 0; group < 5; group++) {
			for (int member = 0; member < 2; member++) {
				Engine.pressKey(groups[group][member]);
				for (int code = 777; code <= 781; code++)
					assertEquals(code == 777 + group, Engine.isKeyPressed(code));
				Engine.clearKeys();
			}
			// Pressing a group code itself sets only that code, not the raw key of its row.
			Engine.pressKey(777 + group);
			assertTrue(Engine.isKeyPressed(777 + group));
			assertFalse(Engine.isKeyPressed(groups[group][0]));
			Engine.clearKeys();
		}
		// A key outside the groups is kept under its own code.
		Engine.pressKey('1');
		assertFalse(Engine.isKeyPressed(777));
		assertTrue(Engine.isKeyPressed('1'));
		Engine.clearKeys();

		// Directions are pressed while held; other keys act once released.
		canvas.keyPressed('8');
		assertTrue(Engine.isKeyPressed(778));
		canvas.keyReleased('8');
		assertFalse(Engine.isKeyPressed(778));
		canvas.keyPressed('5');
		assertFalse(Engine.isKeyPressed(781));
		canvas.keyReleased('5');
		assertTrue(Engine.isKeyPressed(781));
	}

	@Test
	public void aTapActsOnce() {
		// (20,30) lies inside the box at (10,20), 20 wide and high. The box at x 30 leaves it out.
		canvas.pointerPressed(20, 30);
		assertTrue(Engine.isPointerPressedIn(10, 20, 20, 20));
		assertFalse(Engine.isPointerReleasedIn(10, 20, 20, 20));
		canvas.pointerReleased(20, 30);
		assertTrue(Engine.isTapped());
		assertFalse(Engine.isPointerPressedIn(10, 20, 20, 20));
		assertFalse(Engine.isPointerReleasedIn(30, 20, 20, 20));
		assertTrue(Engine.isPointerReleasedIn(10, 20, 20, 20));
		// The miss above left the release in place, but the hit used it up, so the same question
		// now answers false.
		assertFalse(Engine.isPointerReleasedIn(10, 20, 20, 20));
	}

	@Test
	public void boundsOverlap() {
		GameLevel level = new GameLevel(2);
		// Boxes are {left, top, right, bottom} with inclusive edges. Sharing only the corner
		// (10,10) counts as overlap, an inset of 1 removes it, and a box starting at 11 misses.
		int[] a = {0, 0, 10, 10};
		assertTrue(level.overlaps(a, new int[] {10, 10, 20, 20}));
		assertFalse(level.overlapsInset(a, new int[] {10, 10, 20, 20}, 1));
		assertFalse(level.overlaps(a, new int[] {11, 0, 20, 10}));
		assertTrue(level.overlaps(a, new int[] {2, 2, 4, 4}));
		assertTrue(level.overlaps(new int[] {2, 2, 4, 4}, a));
		// This box crosses a without holding any of its corners, and must still count.
		assertTrue(level.overlaps(new int[] {5, -5, 6, 20}, a));

		int[] gone = new int[4];
		Walker.sharedInstance.fillBounds(gone, 0, 5, 5, 0);
		assertFalse(level.overlapsInset(a, gone, 1));
		assertFalse(level.overlapsInset(gone, a, 1));
		int[] big = new int[4];
		Walker.sharedInstance.fillBounds(big, 1, 100, 50, 0);
		assertEquals(24, big[2] - big[0] + 1);
		assertEquals(38, big[1]);
	}

	@Test
	public void theSnakeWrapsAndItsBodyFollows() {
		// The level is built only so that the snake is measured against GameLevel's static field
		// bounds.
		new GameLevel(9);
		ScreenPanel snake = new ScreenPanel();
		int unit = ScreenPanel.unit;
		int startX = snake.getX();
		assertTrue((startX - GameLevel.fieldX) % unit > unit / 2);
		assertTrue((snake.getY() - GameLevel.fieldY) % unit > unit / 2);
		for (int step = 1; step <= 30; step++) {
			snake.move();
			// The field is 180 wide. The snake wraps within it and moves by whole cells.
			assertTrue(snake.getX() >= GameLevel.fieldX && snake.getX() < GameLevel.fieldX + 180);
			assertEquals(0, (snake.getX() - startX) % unit);
			if (step >= 2)
				assertEquals((snake.getX() / unit * unit - 2 * unit + unit / 2 + 180) % 180, snake.getPrevX());
		}
		int tail = snake.getPrevX();
		// Growing holds the tail for one move. After the turn to facing 3, the tail moves on by
		// one cell.
		snake.grow();
		snake.move();
		assertEquals(tail, snake.getPrevX());
		snake.turn(3);
		snake.move();
		assertEquals(tail + unit, snake.getPrevX());
	}

	@Test
	public void thingsMoveAsTheirKindsSay() {
		new GameLevel(0);
		Marker marker = new Marker(1, 50, GameLevel.fieldBottom + 5);
		marker.setSide(0);
		marker.update();
		assertEquals(GameLevel.fieldBottom + 3, marker.y);
		marker.hit = true;
		for (int i = 1; i < marker.lifeFrames; i++)
			marker.update();
		assertFalse(marker.expired);
		marker.update();
		assertTrue(marker.expired);
		assertEquals(GameLevel.fieldBottom + 3, marker.y);

		Shot one = new Shot(1, 50, 100);
		Shot other = new Shot(1, 50, 100);
		one.setDirection(0, 3);
		other.setDirection(0, 2);
		one.update();
		other.update();
		assertEquals(90, one.y);
		assertEquals(90, other.y);
		assertTrue(one.x != 50 && one.x - 50 == 50 - other.x);

		new GameLevel(2);
		Walker walker = new Walker(2, 100, GameLevel.fieldBottom - 10);
		walker.setDirection(1, -1);
		for (int i = 0; i < 10; i++)
			walker.update();
		assertEquals(0, walker.direction);
		assertTrue(walker.y < GameLevel.fieldBottom - 5);
		walker.dead = true;
		walker.update();
		assertTrue(walker.splitting);
	}

	@Test
	public void aChannelPlaysUntilItsSoundEnds() throws Exception {
		SoundPlayer.load("/5", 0);
		SoundPlayer.load("/5", 2);
		// Played with a fourth argument of 1, sound 2 ends by itself. Sound 0 is played with 0
		// there, is still going after 800 ms, and stops only on stopAll.
		SoundPlayer.play(0, 2, 1, 50, 1);
		assertTrue(SoundPlayer.isPlaying(0));
		waitFor("the jingle to end", new Check() {
			public boolean ok() {
				return !SoundPlayer.isPlaying(0);
			}
		});
		SoundPlayer.play(0, 0, 0, 50, 1);
		Thread.sleep(800);
		assertTrue(SoundPlayer.isPlaying(0));
		SoundPlayer.stopAll();
		assertFalse(SoundPlayer.isPlaying(0));
	}
}
