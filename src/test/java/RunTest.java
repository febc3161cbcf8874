import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RunTest extends GameTest {

	/**
	 * Counts the grid cells holding 1; a body of two cells gives 2.
	 */
	static int trailCells(GameLevel game) {
		int count = 0;
		for (int row = 0; row < game.grid.length; row++)
			for (int column = 0; column < game.grid[row].length; column++)
				if (game.grid[row][column] == 1)
					count++;
		return count;
	}

	/// The nine-level run: turns, a crate shot, food, a try lost on the body, the time bonus, game over and the end screen.
	@Test
	public void theNineLevelRun() throws Exception {
		enter(3);
		press(-5);
		// Row 0 of the main menu starts the run at state 16, the level title, with level 0 and 3
		// tries.
		waitForState(16);
		assertEquals(0, SnakeCanvas.level);
		assertEquals(3, GameLevel.tries);
		press(-5);
		final GameLevel game = waitForLevel();
		assertTrue(game.intro);
		press(-5);
		assertTrue(!game.intro);

		// A queued turn is taken at the next cell.
		press(-2);
		waitFor("the turn", new Check() {
			public boolean ok() {
				return game.player.facing == 3;
			}
		});

		// A crate shot as it leaves the field opens in its own place and is dropped; the food stays.
		nextFrame();
		Actor food = new Actor(1, GameLevel.fieldX + 5, GameLevel.fieldY + 5);
		game.actors.removeAllElements();
		game.actors.addElement(new Actor(3, 88, GameLevel.fieldBottom + 20));
		game.actors.addElement(food);
		game.shots.addElement(new Shot(0, 88, GameLevel.fieldBottom + 20));
		frames(2);
		assertEquals(1, game.actors.size());
		assertSame(food, game.actors.elementAt(0));

		// Food in the way lengthens the snake and scores.
		nextFrame();
		game.actors.removeAllElements();
		// The food lies 14 below the head, in the path of the snake, which now faces down.
		game.actors.addElement(new Actor(1, game.player.getX(), game.player.getY() + 14));
		final int score = GameLevel.score;
		waitFor("the food", new Check() {
			public boolean ok() {
				return game.foodEaten > 0;
			}
		});
		// Each food is worth 10 points.
		assertEquals(score + 10 * game.foodEaten, GameLevel.score);
		waitFor("a body of two cells", new Check() {
			public boolean ok() {
				return trailCells(game) == 2;
			}
		});

		// Turning back into the body costs a try.
		press(-1);
		waitFor("a try lost", new Check() {
			public boolean ok() {
				return GameLevel.tries == 2;
			}
		});
		// A lost try restarts the level in its intro with lives back at 10.
		assertTrue(game.intro);
		assertEquals(10, game.lives);

		// A finished level adds the time bonus and shows the next level's title.
		press(-5);
		nextFrame();
		// Ten foods eaten finish the level.
		game.foodEaten = 10;
		waitFor("the end of the level", new Check() {
			public boolean ok() {
				return game.finished;
			}
		});
		// The time bonus is 50 points per unit of timeLeft: 20 left adds 1000.
		int bonusFrom = GameLevel.score + game.timeLeft * 50;
		nextFrame();
		// Moving the bonus start 6 seconds back cuts short the wait on the bonus screen.
		SnakeCanvas.bonusStartTime = System.currentTimeMillis() - 6000;
		waitForState(16);
		assertEquals(1, SnakeCanvas.level);
		assertEquals(bonusFrom, GameLevel.score);

		// The last try lost is game over.
		press(-5);
		waitForState(11);
		press(-5);
		nextFrame();
		GameLevel.tries = 1;
		// A deadline one second past ends the try. With one try left that is game over, state 19.
		SnakeCanvas.currentGame.deadline = (int) (System.currentTimeMillis() / 1000) - 1;
		waitForState(19);

		// Finishing level 9 leads to the end screen.
		final GameLevel last = play(8);
		waitFor("the walker", new Check() {
			public boolean ok() {
				return last.walkers.size() == 1;
			}
		});
		nextFrame();
		last.walkers.removeAllElements();
		waitFor("the end of level 9", new Check() {
			public boolean ok() {
				return last.finished;
			}
		});
		nextFrame();
		SnakeCanvas.bonusStartTime = System.currentTimeMillis() - 6000;
		waitForState(18);
	}
}
