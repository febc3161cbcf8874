import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelsTest extends GameTest {

	/**
	 * First actor of kind 7, or null while there is none.
	 */
	static Actor bonus(GameLevel game) {
		for (int i = 0; i < game.actors.size(); i++)
			if (((Actor) game.actors.elementAt(i)).kind == 7)
				return (Actor) game.actors.elementAt(i);
		return null;
	}

	/// Marker waves (modes 1, 4, 7): a wave shot down brings the bonus from its side, and five bonuses finish the level.
	@Test
	public void aWaveDownBringsTheBonusAndFiveFinish() throws Exception {
		final GameLevel game = play(1);
		waitFor("a wave", new Check() {
			public boolean ok() {
				return game.markers.size() == 3;
			}
		});
		// The wave comes in at once, and a bomb taken counts it all as hit.
		nextFrame();
		for (int i = 0; i < 3; i++)
			game.markerTimes.setElementAt(new Integer(0), i);
		game.actors.addElement(new Actor(5, game.player.getX(), game.player.getY()));
		waitFor("the bonus", new Check() {
			public boolean ok() {
				return bonus(game) != null;
			}
		});
		Actor bonus = bonus(game);
		// Distance of the bonus from each field edge, indexed by game.direction: 0 bottom, 1 top,
		// 2 left, 3 right. It must appear within 10 pixels of the side the wave came from.
		int[] edge = {GameLevel.fieldBottom - bonus.y, bonus.y - GameLevel.fieldY, bonus.x - GameLevel.fieldX, GameLevel.fieldRight - bonus.x};
		assertEquals(3, game.destroyed);
		assertTrue(Math.abs(edge[game.direction]) <= 10);

		// The first bonus is the one the wave brought, and the rest are added by hand. Each is put
		// on the snake's head, and bonusCount must reach 5 before the level finishes.
		for (int caught = 1; caught <= 5; caught++) {
			nextFrame();
			if (caught > 1)
				game.actors.addElement(bonus = new Actor(7, 0, 0));
			bonus.x = game.player.getX();
			bonus.y = game.player.getY();
			// A final copy, because the anonymous Check cannot read the changing loop variable.
			final int count = caught;
			waitFor("bonus " + caught, new Check() {
				public boolean ok() {
					return game.bonusCount == count;
				}
			});
		}
		waitFor("the end of the level", new Check() {
			public boolean ok() {
				return game.finished;
			}
		});
	}

	/// Walkers (modes 2, 5, 8): shots pop a walker into its children, and the level ends when none are left.
	@Test
	public void shotsPopTheWalker() throws Exception {
		final GameLevel game = play(2);
		waitFor("the walker", new Check() {
			public boolean ok() {
				return game.walkers.size() == 1;
			}
		});
		// The snake waits with the walker coming at it from the way it faces.
		nextFrame();
		ScreenPanel snake = game.player;
		snake.speed = 0;
		snake.facing = snake.getY() > 110 ? 2 : 3;
		Walker walker = (Walker) game.walkers.elementAt(0);
		walker.x = snake.getX();
		// Above y 110 the snake faces 2 and the walker stands 70 above it. Otherwise it faces 3
		// and the walker stands 70 below, so it stays inside the field.
		walker.y = snake.getY() + (snake.facing == 2 ? -70 : 70);
		walker.setDirection(snake.facing == 2 ? 1 : 0, -1);
		for (int shot = 0; shot < 3; shot++) {
			press(-5);
			frames(2);
		}
		waitFor("two children", new Check() {
			public boolean ok() {
				return game.walkers.size() == 2;
			}
		});
		assertEquals(1, ((Walker) game.walkers.elementAt(0)).variant);
		assertEquals(1, ((Walker) game.walkers.elementAt(1)).variant);
		nextFrame();
		// An empty walker list alone must end the level.
		game.walkers.removeAllElements();
		waitFor("the end of the level", new Check() {
			public boolean ok() {
				return game.finished;
			}
		});
	}

	/// Mode 9: a pickup refills lives and time, lives drain with the clock, and the one try ends in game over, its score in slot 1.
	@Test
	public void theTimeAttackGame() throws Exception {
		// Slot 1 holds a zero score first, so the score of this game beats it and takes slot 1.
		SnakeCanvas.saveScore(1, "XXX", 0);
		enter(3);
		// Row 1 of the main menu starts mode 9, which has a single try.
		press(-2);
		press(-5);
		final GameLevel game = waitForLevel();
		assertEquals(9, game.mode);
		assertEquals(1, GameLevel.tries);
		press(-5);

		nextFrame();
		game.lives = 3;
		game.extraLives.addElement(new Actor(2, game.player.getX(), game.player.getY()));
		waitFor("the pickup", new Check() {
			public boolean ok() {
				return game.extraLives.isEmpty();
			}
		});
		// 3 lives plus the pickup makes 8, so a pickup is worth 5 lives, and the score stands at
		// 300.
		assertEquals(8, game.lives);
		assertEquals(300, GameLevel.score);
		assertTrue(game.timeLeft >= 31);

		nextFrame();
		// A deadline 30 seconds off, below the 31 or more left after the pickup, is expected to
		// cost one life: 8 to 7.
		game.deadline = (int) (System.currentTimeMillis() / 1000) + 30;
		waitFor("a life drained", new Check() {
			public boolean ok() {
				return game.lives == 7;
			}
		});

		nextFrame();
		game.lives = 0;
		// Game over is state 19. State 20 comes with slot 1 as the high-score slot, and -7 there
		// stores the score and shows the table, state 14.
		waitForState(19);
		press(-5);
		waitForState(20);
		assertEquals(1, SnakeCanvas.getHighScoreSlot());
		press(-7);
		waitForState(14);
		assertEquals(GameLevel.score, SnakeCanvas.readScoreValue(1));
	}
}
