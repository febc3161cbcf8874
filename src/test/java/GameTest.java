import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once in MicroEmulator's windowless runner, on the test's class loader, and
 * drives it as a player does: keys and touches on the canvas, then a look at the game's state.
 */
public abstract class GameTest {
	static SnakeCanvas canvas;

	@BeforeClass
	public static void startGame() throws Exception {
		// canvas is static, so the MIDlet starts once for every test class run in the same JVM.
		if (SnakeDlxMain.canvas == null)
			Headless.main(new String[] {"--usesystemclassloader", "SnakeDlxMain"});
		canvas = SnakeDlxMain.canvas;
		waitFor("the game to start", new Check() {
			public boolean ok() {
				return SnakeCanvas.initialized;
			}
		});
	}

	interface Check {
		boolean ok();
	}

	/// Waits up to five seconds for check.
	static void waitFor(String what, Check check) throws InterruptedException {
		// Five seconds, in milliseconds.
		long end = System.currentTimeMillis() + 5000;
		while (!check.ok()) {
			// Fails the test once the time is up.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	static void waitForState(final int state) throws InterruptedException {
		waitFor("state " + state, new Check() {
			public boolean ok() {
				return SnakeCanvas.gameState == state;
			}
		});
	}

	/// Waits until a frame has just ended, so that a change made now lands between two frames.
	static void nextFrame() throws InterruptedException {
		int frame = canvas.frameCounter;
		// Polls every millisecond until the frame counter moves on.
		while (canvas.frameCounter == frame)
			Thread.sleep(1);
	}

	static void frames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++)
			nextFrame();
	}

	/// A key held for two frames.
	static void press(int key) throws InterruptedException {
		canvas.keyPressed(key);
		// Two frames, so at least one whole frame runs between press and release, wherever in a
		// frame the press lands.
		frames(2);
		canvas.keyReleased(key);
		frames(2);
	}

	static void tap(int x, int y) throws InterruptedException {
		canvas.pointerPressed(x, y);
		frames(2);
		canvas.pointerReleased(x, y);
		frames(2);
	}

	/// Enters state as the game does, once the frame under way has ended.
	static void enter(int state) throws InterruptedException {
		// The state changes between two frames, so no frame sees half of the change.
		nextFrame();
		SnakeCanvas.setState(state);
		waitForState(state);
		frames(2);
	}

	/// Plays level from its title: 5 starts it, and 5 again ends its intro.
	static GameLevel play(int level) throws InterruptedException {
		SnakeCanvas.level = level;
		// Three tries, so the level starts with lives left.
		GameLevel.tries = 3;
		enter(16);
		press(-5);
		final GameLevel game = waitForLevel();
		press(-5);
		waitFor("the end of the intro", new Check() {
			public boolean ok() {
				// The intro has ended and the level timer is running.
				return !game.intro && game.timeLeft > 0;
			}
		});
		return game;
	}

	/// Waits for the level that state 11 makes.
	static GameLevel waitForLevel() throws InterruptedException {
		waitForState(11);
		waitFor("the level", new Check() {
			public boolean ok() {
				return SnakeCanvas.currentGame != null && SnakeCanvas.currentGame.player != null;
			}
		});
		return SnakeCanvas.currentGame;
	}

	/// The y of the middle of menu row i, as drawMenu() lays the rows out.
	static int menuRowY(int i) {
		// Rows are menuItemHeight + 6 apart, centred on y = 110. Four rows 20 high: the block is
		// 98, the top is 61, and row 0's middle is 71. This relies on menuItemSpacing being
		// menuItemHeight + 6.
		int top = 110 - (Engine.menuItemCount * (Engine.menuItemHeight + 6) - 6) / 2;
		return top + i * Engine.menuItemSpacing + Engine.menuItemHeight / 2;
	}
}
