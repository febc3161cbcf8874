/*
 * Runs a snake game as a state machine on a fixed 176 by 220 canvas: updateFrame() calls
 * updateState() for input and transitions, then render() for drawing, and both switch on the
 * static gameState. setState() clears input and lets exitState() free the old state's images. It
 * also resets subState and stateStep, so render() runs each state's one-time setup on its next
 * frame. First launch goes loading (0), intro (10), language menu (2), sound prompt (9), splash
 * (1) and main menu (3); play runs level title (16), play (11) and pause (17), then end screens
 * (18 after level 8, 19 when tries run out), name entry (20) and the score list (14). Menus,
 * softkeys, help pages and the two-slot high score table share static fields here and in Engine,
 * and dirty flags decide what is repainted.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SnakeCanvas extends BaseCanvas {
	
	/*****************************************************************************
	 *  Canvas Constructor
	 *****************************************************************************/
	public SnakeCanvas(Object midlet, Object display) {
		// initSettings() fills the static GameConfig settings, including the 176 by 220 screen
		// size and the softkey and direction key codes that mapKeyCode() and handleSoftkeys() rely
		// on.
		super(midlet, display);
		initSettings();
		renderMode = 0;
	}
	/**
	 * Resource pack and sound set-up failures are only logged and do not stop start-up; the high
	 * scores are loaded before the game thread is started, so highScoreData is filled before the
	 * thread runs.
	 */
	public void startGame() {
		soundEnabled = true;
		try {
			loadPack("/0");
			SoundPlayer.init(3);
		} catch (Throwable e) {
			System.out.println("Error initializing Sound!");
		}
		loadHighScores();
		new Thread(this).start();
	}

	// Key Events
	// Directional keys and 2/4/6/8 are held while down; any other key fires on release.
	public void keyPressed(int key) {
		// mapKeyCode() turns the up, down, left, right and fire game actions into -1 to -5 and
		// passes digits, '*' and '#' through, so the tests below use the same codes as the
		// GameConfig key settings.
		key = mapKeyCode(key);
		if(key == -1 || key == -2 || key == -3 || key == -4 ||
				key =='2'||key=='4'||key=='6'||key=='8')
			Engine.pressKey(key);
		// Every press is recorded here as its mapped code, including keys that are not forwarded
		// to Engine on press.
		lastKeyCode = key;
	}

	public void keyReleased(int key) {
		// A release of a held key clears all pressed keys in Engine, not only that one; any other
		// key is registered only at this point, once per press and release.
		key = mapKeyCode(key);
		if(key == -1 || key == -2 || key == -3 || key == -4
				|| key =='2'||key=='4'||key=='6'||key=='8')
			Engine.clearKeys();
			else
		Engine.pressKey(key);
	}
	// Ignore key repeats.
	public void keyRepeated(int key) {
		
	}
	
	// Touch Events
	public void pointerDragged(int x, int y) {
		// Each drag event overwrites the stored position and keeps the down and dragging flags
		// set, so the last drag point is the one Engine holds until release.
		Engine.pointerX = x;
		Engine.pointerY = y;
		Engine.pointerDragging = true;
		Engine.pointerDown = true;
		Engine.pointerUp = false;
		// dragState is set here but not reset or read in this class.
		dragState = 3;
	}
	public void pointerPressed(int x, int y) {
		Engine.pointerX = x;
		Engine.pointerY = y;
		Engine.pointerDown = true;
		Engine.pointerUp = false;
	}
	
	public void pointerReleased(int x, int y) {
		Engine.pointerX = x;
		Engine.pointerY = y;
		Engine.pointerUp = true;
		Engine.pointerDown = false;
		Engine.pointerDragging = false;
	}
	public static boolean soundEnabled;
	/**
	 * Used to switch between this canvas and NameEntryForm.
	 */
	public static Display display;
	/**
	 * -99 until the first key press; keyPressed() then keeps the latest mapped code here.
	 */
	public static int lastKeyCode = -99;
	public static int dragState = 0;
	/*****************************************************************************
	 *	State Variables
	 *		- Need to be static so they can be accessed easily by the LCDUI states.
	 *****************************************************************************/
	public static int gameState = 0;
	/**
	 * setState() resets this to -1 on every change of state.
	 */
	public static int transitionTarget = -1;
	/**
	 * The state that was current before the last setState(); resumePreviousState() returns to it.
	 */
	public static int previousState = 0;
	
	/**
	 * subState and stateStep restart at 0 on every setState(). stateStep 0 or 512 tells render()
	 * to run the one-time setup for the current state; state 11 runs it on 0 alone.
	 */
	public static int subState = 0;
	public static int stateStep = 0;
	/**
	 * Index of the language row picked in selectLanguageMenuItem(), 0 to 4; it is passed to
	 * Engine.loadLanguage() at start-up and when the language is changed.
	 */
	public static int selectedLanguage = 0;
	/**
	 * -1 means the level-complete timer has not started; render() sets it on the first frame a
	 * level is finished and resets it to -1 whenever state 11 is set up.
	 */
	public static long bonusStartTime = -1;

	/*****************************************************************************
	 *	Misc Variables
	 *****************************************************************************/
	private static int phase = 0;
	
	
	/*****************************************************************************
	 *	LCDUI Screens
	 *****************************************************************************/
	public static ScreenPanel mainPanel = null;
	/**
	 * The level being played: created on entry to state 11, released when the level ends, when the
	 * tries run out, or when the pause menu returns to the main menu.
	 */
	public static GameLevel currentGame = null;
	/*****************************************************************************
	 *	Global Miscellaneous Variables
	 *****************************************************************************/
	public static int level = 0;
	/**
	 * Full-screen picture for the intro (state 10) and the splash (state 1); loadTitleImage() and
	 * loadBackground() load different images into it, and leaving either state releases it.
	 */
	public static Image backgroundImage = null;
	public static boolean imageLoaded = false;
	/**
	 * render() clears the screen in states 1 and 10 only while this is true, and the draw
	 * functions clear it after one draw, so the clear happens once per loaded image.
	 */
	public static boolean needsRedraw = true;
	
	/*****************************************************************************
	 *	Splash Screen Globals
	 *****************************************************************************/
	public static long splashStartTime = 0;
	
	//Help Screen Globals
	public static Image helpImage = null;
	
	/// Vertical position of the splash screen prompt
	public static int textY = 165;
	
	public static Image titleImage = null;
	
	public static Image gameOverImage = null;
	
	/*****************************************************************************
	 *	Skin Globals
	 *****************************************************************************/
	public static Image softkeyBarImage = null;
	/**
	 * Current softkey labels; an empty string hides that softkey and removes its touch area in
	 * handleSoftkeyTouch().
	 */
	public static String leftSoftkeyLabel = "";
	public static String rightSoftkeyLabel = "";
	public static String centerSoftkeyLabel = "";
	public static Image leftSoftkeyIcon = null;
	public static Image rightSoftkeyIcon = null;
	public static Image centerSoftkeyIcon = null;
	/**
	 * True only when setSoftkeys() is asked for icons; paintSoftkeys() then draws the icon images
	 * instead of the label text.
	 */
	public static boolean softkeysUseIcons = false;
	/**
	 * Bar geometry; layoutSoftkeys() sets a full-width bar 25 pixels high at y 195 when no
	 * softkeyBarImage is loaded.
	 */
	public static int softkeyTop = 0;
	public static int softkeyWidth = 0;
	public static int softkeyHeight = 0;
	/**
	 * Drawn at the top-left corner by drawBanner() whenever Engine marks the banner dirty and
	 * visible.
	 */
	public static Image bannerImage = null;
	
	/*****************************************************************************
	 *	Menu Globals (string ids)
	 *****************************************************************************/
	public static final int[] mainMenuItems = {8, 10, 13, 12};
	
	/**
	 * Entries are ids passed to Engine.getString(). The position of each entry must match the case
	 * numbers in selectLanguageMenuItem(), so reordering this array changes what each row does.
	 */
	public static final int[] languageMenuItems = {3, 4, 5, 6, 7};
	
	/// Labels for Yes / No Options
	public static final String[] onOffLabels = {"NO", "YES"};
	
	/**
	 * Pause menu: index 0 continues the game and index 1 returns to the main menu, as handled by
	 * selectPauseMenuItem().
	 */
	public static final int[] pauseMenuItems = {38, 12};
	/**
	 * Options menu item string ids. They are shown in state 13, where the selection runs
	 * selectOptionMenuItem().
	 */
	public static final int[] optionMenuItems = {39, 9, 41, 11, 40};
	
	public static boolean fullRedrawFlag = false;
	public static final String[] yesNoLabels = {"YES", "NO"};
	/**
	 * Set when a sub-screen is opened from the options menu (state 13), so that leaving that screen
	 * goes back to state 13 instead of continuing the normal start-up flow. It is cleared when it
	 * is used.
	 */
	public static boolean fromOptionsMenu = false;
		/// Image used for menu items.
		public static Image menuItemImage = null;
		/**
		 * showMenu() sets this to the same image as menuItemImage, and both are cleared together.
		 */
		public static Image menuCursorImage = null;
		public static Image spareImage = null;
		/// The background image for menu screens.
		public static Image menuBackground = null;
		public static Image spareImage2 = null;
		/**
		 * Where drawMenuBackground() places menuBackground; showMenu() sets the X value to center
		 * the image on the 176-pixel width.
		 */
		public static int menuBackgroundX = 0;
		public static int menuBackgroundY = 0;
		/**
		 * Used with the position above as the clip when drawMenu() repaints only the selected row.
		 */
		public static int menuBackgroundWidth = 0;
		public static int menuBackgroundHeight = 0;
public static int cellSize = 10;

public static int blockSize = 16;
public static int panelWidth = 132;

public static int centerY = 110;

/**
 * (176 - 132) / 2 = 22, centering a 132-wide panel on the 176-pixel width.
 */
public static int panelX = (176 - panelWidth) / 2;

public static int titleY = 55;

public static int screenHeight = 220;

public static int panelHeight = 200;

/**
 * (176 - 220) / 2 evaluates to -22.
 */
public static int panelY = (176 - screenHeight) / 2;

/**
 * (220 - 200) / 2 = 10.
 */
public static int panelTop = (220 - panelHeight) / 2;

/**
 * These read panelX and titleY, so those fields must stay declared above them; with the values
 * above they are 32 and 65.
 */
public static int innerX = panelX + 10;
public static int innerY = titleY + 10;
	
	/**
	 * True between initHelpText() and stopHelp(); drawHelpText() and handleHelpInput() do nothing
	 * while it is false.
	 */
	public static boolean helpVisible = false;
	/**
	 * Set when the current help page must be painted; drawHelpText() paints once and clears it.
	 */
	public static boolean helpTextDirty = false;
	
	public static String helpText = null;
	
	public static int helpScrollX = 0;
	public static int helpScrollY = 0;
	
	/// Offsets of help menu pages
	public static int[] helpPageOffsets;
	
	/**
	 * The wrapped text shown on screens 5, 14 and 15; page bounds are character offsets into this
	 * string.
	 */
	public static String helpPageText;
			/// Width of the help screen text
	public static int helpTextWidth = 170;
	/**
	 * Passed to Engine.wrapText() together with helpTextWidth when the help strings are wrapped.
	 */
	public static int helpWrapMax = 1000;
				 /// The font to use when rendering the help screen text
	public static int helpFontId = 8;
				/// Start and end offsets of the current help page
	public static int helpPageStart = 0;
	/**
	 * With helpPageStart, the character range of helpPageText drawn on the current page;
	 * substring() takes the start inclusive and this end exclusive.
	 */
	public static int helpPageEnd = 0;
	
	/**
	 * 1-based page number: page n starts at helpPageOffsets[n - 1] and ends at helpPageOffsets[n],
	 * or at the end of the text on the last page.
	 */
	public static int helpPageIndex = 0;
	/**
	 * Moves between -4 and 2 under drawBlinkingText(); drawMenu() resets it to 0 on a full redraw.
	 */
	public static int textBlinkCounter = 0;
	public static boolean blinkingUp = true;
	/**
	 * Set once runStartupSteps() has finished; the landscape branch of updateFrame() runs the
	 * start-up steps itself while this is false.
	 */
	public static boolean initialized = false;
	/**
	 * Chosen on the sound prompt (state 9); while false the game over jingle is not played.
	 */
	public static boolean soundOn = false;
	public static Screen helpScreen = null;
	/**
	 * The name typed on the keypad in state 20; emptied on entry to that state and held to 10
	 * characters by handleNameCharInput().
	 */
	public static String nameInput = "";
	/**
	 * Frames left in which pressing the same digit again cycles the last letter instead of adding
	 * a new one; set to 20 after each letter.
	 */
	public static int nameInputCooldown = 0;
	
	/**
	 * Position in the current key's letter row that the next press of that key will add.
	 */
	public static int nameCharIndex = 0;
	
	/**
	 * Row index of the digit key pressed last, or -1 before any.
	 */
	public static int lastKeyIndex = -1;
	
	/**
	 * Multi-tap letters: row n belongs to digit key n + 1 and ends with that digit, so pressing
	 * '2' four times in a row cycles a, b, c, 2.
	 */
	public static final String[][] keypadLetters = {
		{ ".", "!", "?", "@", "1" },
		{ "a", "b", "c", "2" },
		{ "d", "e", "f", "3" },
		{ "g", "h", "i", "4" },
		{ "j", "k", "l", "5" },
		{ "m", "n", "o", "6" },
		{ "p", "q", "r", "s", "7" },
		{ "t", "u", "v", "8" },
		{ "w", "x", "y", "z", "9" }
	};
	
	/**
	 * Form opened by tapping the name in state 20; exitState() drops the reference when state 20
	 * is left.
	 */
	private static NameEntryForm nameEntryForm = null;
	/**
	 * -1 when the last score does not enter the table, otherwise the slot (0 or 1) picked when
	 * state 20 is set up.
	 */
	private static int highScoreSlot = -1;
	/**
	 * nameLength, scoreLength and highScoreCount size highScoreData below, so changing them
	 * changes the byte layout of the stored record.
	 */
	public static int nameLength = 10;
	public static int scoreLength = 4;
	public static int highScoreCount = 2;
	public static String highScoresFileName = "SnakeHighScores.rs";
	/**
	 * Two records of 14 bytes, 28 in all: slot s keeps its name in bytes s * 14 to s * 14 + 9 and
	 * its score in the next four bytes, big-endian.
	 */
	public static byte[] highScoreData = new byte[highScoreCount * (nameLength + scoreLength)];
	public static Screen currentScreen = null;
	public static int pauseCounter = 0;
	public static int scoreCounter = 0;
	public static int levelCounter = 0;
	
	/**
	 * Keys and pointer are cleared first so the input that caused the change is not read again by
	 * the new state; exitState() runs while gameState still holds the old state, since it switches
	 * on it.
	 */
	public static final void setState(int newState) {
		Engine.clearKeys();
		Engine.clearPointer();
		
		exitState(newState);
		// stateStep 0 makes render() run the new state's setup block on its next frame.
		stateStep = 0;
		previousState = gameState;
		gameState = newState;
		subState = 0;
		transitionTarget = -1;
	}
	/**
	 * Only stateStep and subState change; gameState and previousState stay as they are and
	 * exitState() is not called.
	 */
	public static final void setSubState(int newState) {
		stateStep = 0;
		subState = newState;
	}
	
	/**
	 * Leaving from the options menu (state 13... via state 4) always goes back to the main menu,
	 * state 3.
	 */
	public static final void resumePreviousState() {
		if(gameState == 4)
			previousState = 3;
		// setState() resets stateStep to 0, so the 512 must be written after this call to take
		// effect.
		setState(previousState);
		// Force a full redraw.
		stateStep = 512;
		Engine.softkeysDirty = true;
		Engine.bannerDirty = true;
	}
	/**
	 * Each runStartupStep() call runs whichever phase is current and advances it, so from phase 0
	 * the two calls load the resource groups and then the language; once phase is 2 further calls
	 * do nothing.
	 */
	public static final void runStartupSteps() {
		runStartupStep(0);
		runStartupStep(1);

		// Once this function is done, the Canvas is ready for use.
		initialized = true;
	}
	public static final void runStartupStep(int stepNumber) {
		switch (phase)
		{
			case 0:
				// Start loading resources.
				Engine.loadResources(0);
				// Resource groups 0 to 2 must be loaded before the language is read in phase 1.
				Engine.loadResources(1);
				Engine.loadResources(2);
				nextPhase();
				return;
				
			case 1:
				// Read the text of the selected language.
				Engine.loadLanguage(selectedLanguage);
				nextPhase();

				return;
		}
	}
	
	/**
	 * Moves the start-up phase counter on: phase 0 loads resources, phase 1 loads the language,
	 * and 2 means both are done.
	 */
	public static final void nextPhase() {
		phase++;
	}
	/**
	 * True only after both start-up phases have run.
	 */
	public static final boolean isPhaseComplete() {
		if (2 == phase) {
			return true;
		}

		return false;
	}
	public static final void drawLoading(Graphics g) {
		g.drawString("Loading ...", 88, 110, 0);
	}

	/**
	 * Paints the whole canvas black with a full clip, using the real canvas size rather than the
	 * fixed 176 by 220.
	 */
	public void clearScreen(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0X000000);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
	/*****************************************************************************
	 *	Main Drawing Function
	 *		- Called from updateFrame()
	 *		- Handles drawing for each of the game states
	 *	IN
	 *		- Graphics object to draw to.
	 *****************************************************************************/
	public void render(Graphics g) {
		// The states handled here: 0 loading, 1 splash, 2 language menu, 3 main menu, 5/14/15 text
		// screens, 9 sound prompt, 10 intro, 11 playing, 13 options menu, 16 level title, 17 pause
		// menu, 18/19 end of game, and 20 high score entry.
		switch(gameState) {
		case 0:
			drawLoading(g);
			break;
		case 1:
			// drawSplash() clears needsRedraw, so the screen is cleared only on the first splash
			// frame after loadBackground().
			if(needsRedraw)
				clearScreen(g);
			drawSplash(g);		
			break;
		case 2:
			
			// 512 comes from resumePreviousState() and from the landscape branch of updateFrame();
			// either value runs the setup once, after which stateStep is 1 or 513 and later frames
			// only draw.
			if(stateStep == 0 || stateStep == 512) {
				stateStep++;
				Engine.setFont(0);
				// showMenu() selects the first row and loads the menu images when they are
				// missing.
				showMenu(languageMenuItems);
				clearScreen(g);
			}
			drawMenu(g);
			drawBanner(g);
			break;
		case 3:
			if(stateStep == 0 || stateStep == 512) {
				stateStep++;
				showMenu(mainMenuItems);
				clearScreen(g);
				drawMenuBackground(g);
				// Only the center softkey gets a label, string 0.
				setSoftkeys("", Engine.getString(0), "", false);
				Engine.setFont(0);
				setFrameRate(15);
			}
			drawBanner(g);
			drawMenu(g);
			drawSoftkeys(g);
			break;
		case 5:
		case 14:
		case 15:
			// Only stateStep 0 starts these screens, so a 512 left by the landscape branch does
			// not rebuild the pages or reset the page number.
			if(stateStep == 0) {
				stateStep++;
				// Set up the text screen.
				Engine.setFont(1);
				// States 5 and 15 get left and right labels (strings 1 and 2) for paging; the
				// score list (14) gets only a center label, and its exit is the center softkey
				// case in handleSoftkeys().
				if(gameState != 14)
					setSoftkeys(Engine.getString(1), "", Engine.getString(2), false);
				else
					setSoftkeys("", Engine.getString(0), "", false);

				// initHelpText() reads gameState to pick the text, so it must run after setState()
				// has switched to this screen.
				initHelpText();
				clearScreen(g);
				if(menuBackground == null)
					menuBackground = Engine.loadImage("/2", 0);
			}
			drawMenuBackground(g);
			Engine.setFont(1);
			drawHelpText(g);
			drawBanner(g);	
			drawSoftkeys(g);
			break;
		case 9:
			// All drawing for the sound prompt is inside the setup block, so the prompt is painted
			// once on entry and later frames leave it as it is.
			if(stateStep == 0 || stateStep == 512) {
				stateStep++;
				soundOn = false;
				clearScreen(g);
				if(menuBackground == null)
				menuBackground = Engine.loadImage("/2", 0);
			Engine.setFont(0);
			Engine.backgroundDirty = true;

			Engine.backgroundVisible = true;
			drawMenuBackground(g);
			setSoftkeys(Engine.getString(14), "", Engine.getString(15), false);
			
			// String 11 is drawn centered at (88, 110) within the 176-pixel width;
			// handleSoftkeys() turns sound on for the left softkey and off for the right one.
			Engine.drawText(Engine.getString(11), g, 176,
					88, 110, 1);
				
			drawSoftkeys(g);
				
			}
			break;
		case 13:
			if(stateStep == 0 || stateStep == 512) {
				stateStep++;
				showMenu(optionMenuItems);
				clearScreen(g);
				drawMenuBackground(g);
				setSoftkeys("", "", Engine.getString(1), false);
				Engine.setFont(0);
				setFrameRate(15);
			}
			drawBanner(g);
			drawMenu(g);
			drawSoftkeys(g);
			break;
		// The intro draws backgroundImage centered on a white screen; handleIntroInput() decides
		// when to leave it.
		case 10:
			if(needsRedraw)
				clearScreen(g);
			drawSplashBackdrop(g);
			break;
		case 16:
			if(stateStep == 0 || stateStep == 512) {
				stateStep++;
				// Loads index 1 of pack /2 as the background instead of the menus' index 0;
				// handleLevelTitleInput() drops it when play starts.
				menuBackground = Engine.loadImage("/2", 1);
				Engine.backgroundDirty = true;
				Engine.backgroundVisible = true;
				Engine.setFont(1);
			}		
			drawMenuBackground(g);
			drawLevelTitle(g);
			// Each frame copies the bottom strip of the background back over the old prompt before
			// drawBlinkingText() draws it again, since the full background is drawn only when
			// backgroundDirty is set; with a font height of 14 the strip is y 204 to 218.
			g.drawRegion(menuBackground, 0, 220 - Engine.getFontHeight() - 2,
					176, Engine.getFontHeight(), 0, 0, 220 - Engine.getFontHeight() - 2, 0);
			drawBlinkingText(Engine.getString(17),
					g, Engine.menuItemWidth, 88,
					218, Graphics.BOTTOM | Graphics.HCENTER);
			break;
		case 11:
			// Only on entry: the 512 left by the landscape branch of updateFrame() keeps the
			// level in play.
			if(stateStep == 0) {
				stateStep++;
				// Set up game variables.
				Engine.setFont(1);
				bonusStartTime = -1;
				// A new GameLevel is built from the level number whenever state 11 starts with
				// stateStep 0; selectPauseMenuItem() sets stateStep to 1 so a resumed game keeps
				// its GameLevel.
				currentGame = new GameLevel(level);
			}
			// update() runs before paint() and before the finish and tries checks, so what it
			// changes is acted on in this same frame.
			currentGame.update();
			// Nothing is drawn once the tries reach 0; the game over branch below takes over on this
			// same frame.
			if (GameLevel.tries>0)
			currentGame.paint(g);
			if ((currentGame != null)&&(currentGame.finished)) {
				setFrameRate(15);
				// bonusStartTime is -1 after the setup block, so the first finished frame starts
				// the six-second bonus timer.
				if(bonusStartTime<=0)
					bonusStartTime = System.currentTimeMillis();
				// Show the level bonus for six seconds before moving on.
				if(System.currentTimeMillis() - bonusStartTime < 6000) {
					drawBlinkingText(Engine.getString(54),
							g, Engine.menuItemWidth, 88,
							110, Graphics.VCENTER
							| Graphics.HCENTER);
					// Shows the time bonus before it is added. For example, a timeLeft of 12 is
					// added after six seconds as 12 * 50 = 600 points.
					Engine.drawText(Engine.getString(55) + " " + currentGame.timeLeft + " x 50", g, 176,
							88, 110 + 2 * Engine.getFontHeight(), Graphics.VCENTER | Graphics.HCENTER);
				} else {
					// Reached on the first frame after six seconds; the setState() calls below
					// change gameState, so this branch does not run twice.
					GameLevel.score+=currentGame.timeLeft*50;
					SoundPlayer.stopAll();
					// Finishing level 8 leads to state 18; any other level increments level and
					// shows the next level title (state 16).
					if (level == 8)
						setState(18);
					else {
						level++;
						setState(16);
						
					}
					currentGame.release();
					currentScreen = null;
				}
				
			}
			// Tries at 0 or below end the game in state 19 on the same frame they run out.
			if ((currentGame != null)&&(GameLevel.tries<=0)) {
				SoundPlayer.stopAll();

				setState(19);
				currentGame.release();
				currentScreen = null;
			}
			break;
		case 17:
			if(stateStep == 0 || stateStep == 512) {
				stateStep++;
				showMenu(pauseMenuItems);
				clearScreen(g);
				drawMenuBackground(g);
				setSoftkeys("", Engine.getString(0), "", false);
				Engine.setFont(0);
				setFrameRate(15);
			}
			drawBanner(g);
			drawMenu(g);
			drawSoftkeys(g);
			break;
			
		case 18:
		case 19:
			if(stateStep == 0 || stateStep == 512) {
				stateStep++;
				if(menuBackground== null)
				menuBackground = Engine.loadImage("/2", 0);
				Engine.backgroundDirty = true;
				Engine.backgroundVisible= true;
				
				clearScreen(g);
				
				setSoftkeys("", Engine.getString(2), "", false);
				Engine.setFont(0);
				setFrameRate(15);
				try{
					// The jingle (sound 0) plays only for game over (19), only when sound was
					// turned on at the prompt, and not while it is already playing; errors are
					// logged.
					if (soundOn&&(!SoundPlayer.isPlaying(0))&&(gameState==19))
					SoundPlayer.play(0, 2, 1, 50, 1);
				} catch (Throwable e) {
					System.out.println("Error Playing sound " + e);
				}
			}
			drawMenuBackground(g);
			drawBanner(g);
			int sentence=44;
			if (gameState == 19)
				sentence=45;
			Engine.drawText(Engine.getString(sentence), g, 176, 88, 110, Graphics.VCENTER | Graphics.HCENTER);
			drawSoftkeys(g);
			break;
		case 20:
			if(stateStep == 0 || stateStep == 512) {
				stateStep++;
				highScoreSlot = -1;
				// The score enters the table only if it beats the stored score for its mode: slot
				// 0 for any level but 9, slot 1 for level 9, set by the second main menu row. For
				// example, with 300 stored in slot 0, a normal run ending at 450 gets slot 0 and
				// one ending at 300 gets none.
				if (GameLevel.score > readScoreValue(0) && level != 9)
					highScoreSlot = 0;
				else if (GameLevel.score > readScoreValue(1) && level == 9)
					highScoreSlot = 1;
				menuBackground = Engine.loadImage("/2", 0);
				Engine.backgroundDirty = true;
				Engine.backgroundVisible = true;
				clearScreen(g);

				// With no slot the left label stays empty, so only the right softkey (string 2) is
				// shown.
				setSoftkeys(highScoreSlot < 0 ? "" : Engine.getString(1), "", Engine.getString(2), false);
				Engine.setFont(0);
				setFrameRate(15);
				nameInput = "";
			}

			drawMenuBackground(g);
			Engine.setFont(0);
			if (highScoreSlot < 0)
				Engine.drawText(Engine.getString(49), g, 176, 88, 55, Graphics.VCENTER | Graphics.HCENTER);
			else {
				// Draw the title
				Engine.drawText(Engine.getString(50), g, 176, 88, 55, Graphics.VCENTER | Graphics.HCENTER);

				// Draw the name input field.
				Engine.setFont(2);
				Engine.drawText(Engine.getString(46), g, 176, 88, 110, Graphics.VCENTER | Graphics.HCENTER);
				// The next draw restores the strip where the name is drawn, so deleted letters and
				// the blinking cursor leave no trace; handleNameCharInput() uses the same strip as
				// the tap area that opens NameEntryForm.
				Engine.setFont(1);

				// Erase the background underneath the name input.
				g.drawRegion(menuBackground, 0, 110 + (Engine.getFontHeightOf(2) * 2) - (Engine.getFontHeightOf(1) / 2),
							 176, Engine.getFontHeightOf(1), 0, 0, 110 + (Engine.getFontHeightOf(2) * 2) - (Engine.getFontHeightOf(1) / 2), 0);

				// Draw the current state of the name input.
				String nameDisp = nameInput;
				// Appends a '/' cursor on 2 of every 5 frames, when frameCounter % 5 is 3 or 4.
				if((frameCounter % 5) > 2)
					nameDisp += "/";
				// The name starts 2.5 font heights left of the center x 88, e.g. 88 - 35 = 53 with
				// a font height of 14.
				Engine.drawText(nameDisp, g, 176, 88 - (5 * Engine.getFontHeight() / 2),
							 110 + (Engine.getFontHeightOf(2) * 2), Graphics.VCENTER | Graphics.LEFT);
			}
			drawSoftkeys(g);
			break;
	
		}
	}
	
	/*****************************************************************************
	 *	Main State Update Handler
	 *		- Performs any non-drawing activity for the states.
	 *****************************************************************************/
	public static void updateState() {
		switch(gameState)
		{
			// subState 0 loads the title image and runs both start-up phases; the code after the
			// inner switch then moves to the intro (state 10) in the same call, and
			// loadTitleImage() has already started the intro's two-second timer.
			case 0:
				switch (subState)
				{
					case 0:
						loadTitleImage();
						runStartupSteps();
						if(isPhaseComplete()) {
							setSubState(1);
						}
						break;
					case 1:
						break;
					default:
						return;
				}
				Engine.clearKeys();
				setState(10);
				break;
			case 1:
				handleSplashInput();
				break;
			case 2:
				handleMenuInput();
				break;
			case 3:
				handleMenuInput();
				break;
			case 5:
			case 14:
			case 15:
				// handleSoftkeys() runs first: in states 5 and 15 it turns the left or right
				// softkey into key 779 or 780, which handleHelpInput() reads in this same call.
				handleSoftkeys();
				handleHelpInput();
				break;
			case 13:
				handleMenuInput();
				break;
			case 10:
				handleIntroInput();
				break;
			case 9:
				handleSoftkeys();
				break;
			case 16:
				handleLevelTitleInput();
				break;
			case 18:
			case 19:
				handleSoftkeys();
				break;
			case 11:
				handleGameInput();
				break;
			case 17:
				handleMenuInput();
				handleSoftkeys();
				break;
			case 20:
				handleNameCharInput();
				handleSoftkeys();
				break;
			case 8:
				// State 8 is set by the last main menu row and by the landscape branch of
				// updateFrame(); the next update then calls notifyDestroyed() to end the MIDlet.
				SnakeDlxMain.instance.notifyDestroyed();
				break;
		}
	}
	/*****************************************************************************
	 *	State Exit Function
	 *		- Called before exiting from each state.
	 *		- Used to perform common state exiting tasks, such as releasing images.
	 *		- Cannot change the current game state.
	 *****************************************************************************/
	public static final void exitState(int newState) {
		// setState() calls this before gameState changes, so the switch is on the state being
		// left.
		switch(gameState) {
		case 1:
			// Frees the splash picture that loadBackground() loaded for state 1.
			releaseBackground();
			break;
		case 10:				
			releaseSplash();							
			break;
		case 3:
		case 17:
			// Dropping the menu images makes the next showMenu() load them again.
			menuBackground = null;
			menuItemImage = null;
			menuCursorImage = null;
			break;	
		case 5:
		case 14:
		case 15:
			// stopHelp() hides the help so drawHelpText() and handleHelpInput() stop acting on the
			// old pages.
			stopHelp();
			helpScreen = null;
			break;
		case 9:
			menuBackground = null;
			break;
		// State 16 clears only helpScreen. Its menuBackground is cleared by handleLevelTitleInput()
		// instead.
		case 16:	
			helpScreen = null;
			break;
		case 20:
			nameEntryForm = null;
			break;
		}
	}
	/*****************************************************************************
	 *	State Image Loading and Unloading Functions
	 *****************************************************************************/
	public static final void loadBackground() {
		// Called right before setState(1) in handleSoftkeys(): image 6 of pack /2 becomes the
		// splash picture and the prompt moves to the bottom, one font height above 220.
		backgroundImage = Engine.loadImage("/2", 6);
		imageLoaded = true;
		needsRedraw = true;
		// splashStartTime is the point handleIntroInput() measures two seconds from in the intro
		// state.
		splashStartTime = System.currentTimeMillis();
		textY = 220 - Engine.getFontHeight();			
	}
	
	public static final void loadTitleImage() {
		// Image 5 of pack /2 is the intro picture drawn by drawSplashBackdrop(); splashStartTime
		// is set here, before the start-up steps run in the same call.
		backgroundImage = Engine.loadImage("/2", 5);
		imageLoaded = true;
		needsRedraw = true;
		splashStartTime = System.currentTimeMillis();
	}
	
	/**
	 * Both release functions drop backgroundImage, clear imageLoaded and then call
	 * Engine.freeMemory().
	 */
	public static final void releaseBackground() {
		imageLoaded = false;
		backgroundImage = null;
		Engine.freeMemory();
	}
	
	public static final void releaseSplash() {
		imageLoaded = false;
		backgroundImage = null;
		Engine.freeMemory();
	}
	/*****************************************************************************
	 *	Splash Drawing Functions
	 *	IN
	 *		- Graphics object to draw to
	 *****************************************************************************/	
	
	public static final void drawSplash(Graphics g) {
		// Nothing is drawn until loadBackground() has set imageLoaded.
		if (!imageLoaded) return;
		Engine.clipRect(g, 0, 0, 176, 220);
		g.drawImage(backgroundImage, 0, 0, 0);
		Engine.setFont(0);
		
		// The prompt (string 17) blinks at textY, which loadBackground() sets near the bottom of
		// the screen.
		drawBlinkingText(Engine.getString(17),
				g, Engine.menuItemWidth, 88,
				textY, Graphics.VCENTER | Graphics.HCENTER);
		needsRedraw = false;
	}
	
	public static final void drawSplashBackdrop(Graphics g) {
		if (!imageLoaded) return;
		Engine.clipRect(g, 0, 0, 176, 220);
		g.setColor(0xffffff);
		g.fillRect(0, 0, 176, 220);
		g.drawImage(backgroundImage, 88,
				110, Graphics.VCENTER | Graphics.HCENTER);
		needsRedraw = false;
	}
	
	public static final void handleSplashInput() {
		if (!imageLoaded) return;
		// Leaving the splash needs key 781, the code that selects a menu row, or a tap; clearing
		// keys keeps that press from also selecting the first main menu row.
		if (Engine.isKeyPressed(781) || Engine.isTapped()) {
			Engine.clearKeys();
			setState(3);
		}
	}
	/*****************************************************************************
	 *	Soft Key Functions
	 *		- Functions to setup, draw and update the in-game soft keys.
	 *****************************************************************************/
	
	/*****************************************************************************
	 *	Sets the text labels and static images for the soft keys.
	 *		- The icons will only be used if specified.
	 *	IN
	 *		- Left Softkey Text
	 *		- Center Softkey Text
	 *		- Right Softkey Text
	 *		- Use images flag
	 *****************************************************************************/
	public static final void setSoftkeys(String left, String center, String right, boolean useImages) {
		// Labels are stored whatever useImages is; paintSoftkeys() draws them as text when no
		// icons are asked for.
		leftSoftkeyLabel = left;
		rightSoftkeyLabel = right;
		centerSoftkeyLabel = center;
		softkeysUseIcons = useImages;
		
		if (useImages) {
			// Icons are looked up by comparing the label with strings 1, 2, 0 and 9; a label that
			// matches none of them leaves that slot's previously loaded icon in place.
			if(!leftSoftkeyLabel.equals("")) {
				// Try loading the default icons if these are specified.
				if (leftSoftkeyLabel.equals(Engine.getString(1)))
					leftSoftkeyIcon = Engine.loadImageFile("softkey_Icon_Back.png");
				if (leftSoftkeyLabel.equals(Engine.getString(2)))
					leftSoftkeyIcon = Engine.loadImageFile("softkey_Icon_Next.png");
			
				if (leftSoftkeyLabel.equals(Engine.getString(0)))
					leftSoftkeyIcon = Engine.loadImageFile("softkey_Icon_Ok.png");
			
				if (leftSoftkeyLabel.equals(Engine.getString(9)))
					leftSoftkeyIcon = Engine.loadImageFile("softkey_Icon_Help.png");
				
			}
					
			// Try loading the default icons if these are specified.
			if (!centerSoftkeyLabel.equals("")) {
				if (centerSoftkeyLabel.equals(Engine.getString(1)))
					centerSoftkeyIcon = Engine.loadImageFile("softkey_Icon_Back.png");
				if (centerSoftkeyLabel.equals(Engine.getString(2)))
					centerSoftkeyIcon = Engine.loadImageFile("softkey_Icon_Next.png");
			
				if (centerSoftkeyLabel.equals(Engine.getString(0)))
					centerSoftkeyIcon = Engine.loadImageFile("softkey_Icon_Ok.png");
			
				if (centerSoftkeyLabel.equals(Engine.getString(9)))
					centerSoftkeyIcon = Engine.loadImageFile("softkey_Icon_Help.png");
				
			}
					
			// Try loading the default icons if these are specified.
			if (!rightSoftkeyLabel.equals("")) {
				if (rightSoftkeyLabel.equals(Engine.getString(1)))
					rightSoftkeyIcon = Engine.loadImageFile("softkey_Icon_Back.png");
				if (rightSoftkeyLabel.equals(Engine.getString(2)))
					rightSoftkeyIcon = Engine.loadImageFile("softkey_Icon_Next.png");
			
				if (rightSoftkeyLabel.equals(Engine.getString(0)))
					rightSoftkeyIcon = Engine.loadImageFile("softkey_Icon_Ok.png");
			
				if (rightSoftkeyLabel.equals(Engine.getString(9)))
					rightSoftkeyIcon = Engine.loadImageFile("softkey_Icon_Help.png");
			
			}

		}
		
		// layoutSoftkeys() also marks the softkeys dirty, so the new labels are painted on the
		// next drawSoftkeys().
		layoutSoftkeys();
	}
	/*****************************************************************************
	 *	Determines the position of the soft key labels and images
	 *		- Called when the soft key label text is changed
	 *****************************************************************************/
	public static final void layoutSoftkeys() {
		// Without a bar image the bar is 176 by 25 and starts at y 195 (220 - 25).
		if(softkeyBarImage == null) {
			softkeyWidth = 176;
			softkeyHeight = 25;
			softkeyTop = 220 - softkeyHeight;
		}
		// Each touch area is 58 pixels wide; the right one ends at x 174, leaving the same 2-pixel
		// margin as the left one at x 2.
		Engine.softkeyWidth = 58;
		Engine.softkeyHeight = softkeyHeight;
		Engine.rightSoftkeyX = 174;
		Engine.softkeyY = 220 - Engine.softkeyHeight;
		// Tell the softkeys to redraw.
		Engine.softkeysDirty = true;
		Engine.softkeysVisible = true;
	}
	/*****************************************************************************
	 *	Draws the softkeys
	 *		- Called from any function which needs to draw the softkeys
	 *****************************************************************************/
	public static final void drawSoftkeys(Graphics g) {
		paintSoftkeys(g, leftSoftkeyLabel, centerSoftkeyLabel, rightSoftkeyLabel, softkeysUseIcons);
	}
	/*****************************************************************************
	 *	Draws the softkeys with the specified parameters.
	 *		- Used privately by the softkey functions
	 *****************************************************************************/
	public static final void paintSoftkeys(Graphics g, String leftLabel,
										   String centerLabel, String rightLabel, boolean drawImages) {
		// The labels are copied into Engine on every call, even when nothing is repainted, so
		// handleSoftkeyTouch() tests against the current labels; painting below happens only when
		// the softkeys are dirty and visible, so a per-frame call repaints only after something
		// marks them dirty.
		Engine.leftLabel = leftLabel;
		Engine.rightLabel = rightLabel;
		Engine.centerLabel = centerLabel;
		
		// The container must be updated if the softkeys are visible and forced to redraw.
		if(Engine.softkeysDirty && Engine.softkeysVisible) {
			Engine.softkeysDirty = false;
			// The caller's font is saved and restored, so drawing the labels in font 2 does not
			// change the font of later text.
			int prevFont = Engine.getFont();
			// Draw the softkey background.
			Engine.setFont(2);
			Engine.clipRect(g, 0, 220 - softkeyHeight, softkeyWidth, softkeyHeight);
			// Draw the softkey text / icons.
			if (leftLabel != null && !leftLabel.equals("")) {
				if(!drawImages) {
					Engine.clipRect(g, 0, Engine.softkeyY, 176, Engine.softkeyHeight);
					// The left label is left-aligned 2 pixels from the edge and vertically
					// centered in the bar, e.g. y 207 for a bar at 195 that is 25 high (195 + 12).
					Engine.drawText(leftLabel, g, 176, 2,
								 Engine.softkeyY + Engine.softkeyHeight / 2, Graphics.VCENTER | Graphics.LEFT);
				}else {
					// Only draw images if they are specified.
					if (leftSoftkeyIcon != null)
						g.drawImage(leftSoftkeyIcon, 2 + Engine.softkeyWidth / 2,
									Engine.softkeyY + Engine.softkeyHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
			
			if (rightLabel != null && !rightLabel.equals("")) {
				if(!drawImages) {
					Engine.clipRect(g, 0, Engine.softkeyY, 176, Engine.softkeyHeight);
					// The right label is right-aligned at x 174, inside the same 2-pixel margin.
					Engine.drawText(rightLabel, g, 176, Engine.rightSoftkeyX,
							 Engine.softkeyY + Engine.softkeyHeight / 2, Graphics.VCENTER | Graphics.RIGHT);
				} else {
					// Only draw images if they are specified.
					if (rightSoftkeyIcon != null)
						g.drawImage(rightSoftkeyIcon, Engine.rightSoftkeyX + Engine.softkeyWidth / 2,
									Engine.softkeyY + Engine.softkeyHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
				}		
			}
			
			if (centerLabel != null && !centerLabel.equals("")) {
				if(!drawImages) {
					Engine.clipRect(g, 0, Engine.softkeyY, 176, Engine.softkeyHeight);
					Engine.drawText(centerLabel, g, 176, Engine.centerSoftkeyX + Engine.softkeyWidth / 2,
								 Engine.softkeyY + Engine.softkeyHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
				}else {
					// Only draw images if they are specified.
					if (centerSoftkeyIcon != null)
						g.drawImage(centerSoftkeyIcon, Engine.centerSoftkeyX + Engine.softkeyWidth / 2,
									Engine.softkeyY + Engine.softkeyHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
			
			Engine.setFont(prevFont);
		}
	}
	/*****************************************************************************
	 *	Handles touch input for the softkeys and the softkey presses per state
	 *****************************************************************************/
	public static final void handleSoftkeys() {
		// Does nothing until layoutSoftkeys() has made the softkeys visible.
		if (!Engine.softkeysVisible)
			return;
		// Touches are turned into -6, -7 or -5 key presses first, so a tap on a softkey is handled
		// by the checks below in the same call.
		handleSoftkeyTouch();
		// Left softkey
		if (Engine.isKeyPressed(-6)) {
			switch(gameState) {
			case 5:
			case 15:
				// In help screens 5 and 15 the softkeys become the page keys 779 and 780 read by
				// handleHelpInput().
				Engine.pressKey(779);
				break;
			case 9:
				soundOn = true;
				try {
					// Sounds are loaded only when the player turns sound on; loading errors are
					// logged and the flow goes on.
					SoundPlayer.load("/5", 1);
					SoundPlayer.load("/5", 0);
					SoundPlayer.load("/5", 2);
				} catch (Throwable e) {
					System.out.println("Error loading sound " + e);
				}
				// When opened from the options menu, return to it. Otherwise continue the first-run
				// flow to the splash screen.
				if(fromOptionsMenu) {
					setState(13);
					fromOptionsMenu = false;
					break;
				}
				// The splash picture must be loaded before setState(1): exitState(9) clears only
				// menuBackground, and drawSplash() draws nothing without backgroundImage.
				loadBackground();
				setState(1);
				break;
			case 20:
				try {
					// On an empty name substring(0, -1) throws and the exception is ignored, so
					// the name stays empty.
					nameInput = nameInput.substring(0, nameInput.length() - 1);
				} catch(Exception e) { }
				Engine.clearKeys();
				break;
			}
		// Right softkey
		} else if (Engine.isKeyPressed(-7)) {
			switch(gameState) {
			case 5:
			case 15:
				Engine.pressKey(780);
				break;
			case 9:
				soundOn = false;
				try {
					SoundPlayer.unload(1);
					SoundPlayer.unload(0);
					SoundPlayer.unload(2);
					} catch (Throwable e) {
						System.out.println("Error unloading sounds " + e);
				}
				if(fromOptionsMenu) {
					setState(13);
					fromOptionsMenu = false;
					break;
				}
				loadBackground();
				setState(1);
				break;
			case 13:
				// The options menu reaches this through handleMenuInput(), which passes keys other
				// than the menu keys to handleSoftkeys().
				setState(3);
				break;
			case 20:
				// The score is written only when it entered the table; either way the score list
				// (14) follows after a one-second pause.
				if (highScoreSlot >= 0) {
					saveScore(highScoreSlot, nameInput, GameLevel.score);
					saveRecord(highScoresFileName, highScoreData);
				}
				
					try {
						Thread.sleep(1000);
					} catch (Exception e) { }
					setState(14);
				
				break;
			}
			
		// Middle softkey
		} else if(Engine.isKeyPressed(-5)){
			switch (gameState) {
			case 14:
				// The score list returns to the options menu when opened from there, otherwise to
				// the main menu.
				if(fromOptionsMenu) {
					setState(13);
					fromOptionsMenu = false;
					break;
				}
				setState(3);
				break;
			case 18:
				// After level 8 or 9, level is reset to 0 before name entry, so state 20 checks
				// the score against slot 0.
				if (level != 8 && level != 9) {
					level++;
					setState(16);
					break;
				}
				level = 0;
				setState(20);
				break;
			case 19:
				// Game over keeps level as it is, so a game lost during level 9 is checked against
				// slot 1.
				setState(20);
				break;
			}
		}
	}
	/*****************************************************************************
	 *	Banner Drawing Functions
	 *		- Called inside render() to draw the banner
	 *****************************************************************************/
	public static final void drawBanner(Graphics g) {
		// Draws bannerImage at the top-left only when the banner is visible and marked dirty, then
		// clears the flag.
		if (!Engine.bannerDirty || !Engine.bannerVisible)
			return;
		Engine.bannerDirty = false;
		Engine.clipRect(g, 0, 0, Engine.bannerWidth, Engine.bannerHeight);
		g.drawImage(bannerImage, 0, 0, 0);
	}
	
	/*****************************************************************************
	 *	General Menu Functions
	 *****************************************************************************/
	/*****************************************************************************
	 *	Sets up the specified menu
	 *	IN
	 *		- List of menu item string ids
	 *****************************************************************************/
	public static void showMenu(int[] itemList) {
		Engine.menuDirty = true;
		// Every menu opens with its first row selected.
		Engine.menuIndex = 0;
		Engine.menuItems = itemList;
		Engine.menuItemCount = itemList.length;

		// Images are loaded only when missing; exitState() for states 3 and 17 and hideMenu() drop
		// them so the next menu loads them again.
		if (menuItemImage == null) {
			menuItemImage = Engine.loadImage("/2", 7);
		}
		if (menuCursorImage == null) {
			// The cursor uses the item image itself; no separate cursor image is loaded.
			menuCursorImage = menuItemImage;

		}			
		if(menuBackground ==null){
			menuBackground = Engine.loadImage("/2", 0);
			menuBackgroundWidth = menuBackground.getWidth();
			menuBackgroundHeight = menuBackground.getHeight();
			// Centers the background on the 176-pixel width; a 176-wide image gives X 0.
			menuBackgroundX = (176 - menuBackgroundWidth) / 2;
			Engine.backgroundVisible = true;

		}
		Engine.backgroundDirty = true;
		Engine.menuItemWidth = menuItemImage.getWidth();
		// Rows are one font-0 line high and 6 pixels apart, so the spacing is that height plus 6.
		Engine.menuItemHeight = Engine.getFontHeightOf(0);
		Engine.menuItemSpacing = Engine.menuItemHeight + 6;
				
		// Input is cleared so the key that opened the menu does not also act on it.
		Engine.clearKeys();
		Engine.clearPointer();
		Engine.menuVisible = true;
	}
	/**
	 * Drops the menu and its images; selectPauseMenuItem() calls it before play resumes, and
	 * Engine.freeMemory() runs after the references are cleared.
	 */
	public static void hideMenu() {
		Engine.menuVisible = false;
		Engine.menuItems = null;
		menuItemImage = null;
		menuCursorImage = null;
		menuBackground = null;
		Engine.backgroundVisible = false;
		Engine.freeMemory();
	}
	public static final void drawMenu(Graphics g) {
		if (!Engine.menuVisible)
			return;
		drawMenuBackground(g);
		// The rows are centered on (88, 110): with 4 rows and a font height of 14 the block is 4 *
		// 20 - 6 = 74 high, so menuY = 110 - 37 = 73.
		int menuX = 88 - Engine.menuItemWidth / 2;
		int menuY = 110 - (Engine.menuItemCount * (Engine.menuItemHeight + 6) - 6) / 2;
		// Only the selected item needs redrawing.
		if (!Engine.menuDirty) {
			Engine.clipRect(g, menuBackgroundX, menuBackgroundY, menuBackgroundWidth, menuBackgroundHeight);
			// When only the selection blinks, the background strip behind the selected row is
			// copied back, then that row's image and blinking text are drawn again.
			g.drawRegion(menuBackground, 0, menuY + Engine.menuIndex * Engine.menuItemSpacing, 176,
						 Engine.menuItemHeight, 0, 0, menuY + Engine.menuIndex * Engine.menuItemSpacing, 0);
			g.drawImage(menuItemImage, menuX, menuY + Engine.menuIndex * Engine.menuItemSpacing, 0);
			drawBlinkingText(Engine.getString(Engine.menuItems[Engine.menuIndex]),
					g, Engine.menuItemWidth, menuX + Engine.menuItemWidth / 2, menuY + Engine.menuIndex * Engine.menuItemSpacing + Engine.menuItemHeight
					/ 2, Graphics.VCENTER | Graphics.HCENTER);				
			return;
		}
		// A full redraw restarts the blink cycle from 0.
		textBlinkCounter = 0;
		Engine.clipRect(g, menuX, menuY, Engine.menuItemWidth, Engine.menuItemSpacing * Engine.menuItemCount - 6);

		for (int i = 0; i < Engine.menuItemCount; i++) {
			// Draw background.
			g.drawImage(menuItemImage, menuX, menuY + i * Engine.menuItemSpacing, 0);
			// Draw the text.
			if (i == Engine.menuIndex) {
				drawBlinkingText(Engine.getString(Engine.menuItems[i]),
						g, Engine.menuItemWidth, menuX + Engine.menuItemWidth / 2, menuY + i * Engine.menuItemSpacing + Engine.menuItemHeight
						/ 2, Graphics.VCENTER | Graphics.HCENTER);
			} else {
				Engine.drawText(Engine.getString(Engine.menuItems[i]), g, Engine.menuItemWidth, menuX + Engine.menuItemWidth / 2,
							 menuY + i * Engine.menuItemSpacing + Engine.menuItemHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
		// Later frames take the partial path above until a key, a touch or a setup marks the menu
		// dirty again.
		Engine.menuDirty = false;
	}
	public static final void drawMenuBackground(Graphics g) {
		if (!Engine.backgroundVisible) return;
		if (Engine.backgroundDirty) {
			Engine.backgroundDirty = false;
			Engine.clipRect(g, 0, 0, 176, 220);
			g.drawImage(menuBackground, menuBackgroundX, menuBackgroundY, 0);
		}
	}
	public static final void handleMenuInput() {
		if (!Engine.menuVisible) return;
		// Touch is handled first, so a row picked by tapping is already selected when the keys
		// below are read.
		handleMenuTouch();
				for (int i = 0; i < Engine.menuItemCount; i++) {
			// Check for up / down movement.
			if (Engine.isKeyPressed(777)) {
				// Key 777 moves up and wraps: with 4 rows, row 0 goes to row 3.
				Engine.menuIndex = Engine.menuIndex == 0 ? Engine.menuItemCount - 1 : Engine.menuIndex - 1;
				Engine.menuDirty = true;
				Engine.backgroundDirty = true;
				Engine.softkeysDirty = true;
				Engine.clearKeys();
			} else if (Engine.isKeyPressed(778)) {
				// Key 778 moves down and wraps from the last row back to row 0.
				Engine.menuIndex = Engine.menuIndex == Engine.menuItemCount - 1 ? 0 : Engine.menuIndex + 1;
				Engine.menuDirty = true;
				Engine.backgroundDirty = true;
				Engine.softkeysDirty = true;
				Engine.clearKeys();
			}  else if (Engine.isKeyPressed(781)) {
				// Deal with the current selected menu item.
				switch(gameState) {
				// Key 781 runs the select handler of the menu's state: language (2), main (3),
				// options (13) or pause (17).
				case 2:
					selectLanguageMenuItem();
					break;
				case 3:
					selectMainMenuItem();
					break;
				case 13:
					selectOptionMenuItem ();
					break;
				case 17:
					selectPauseMenuItem();
					break;
				}
				Engine.clearKeys();
			} else {
				// Any other key goes to handleSoftkeys(), which is how the options menu's right
				// softkey returns to the main menu.
				handleSoftkeys();
			}
		}
	}
	/**
	 * Index 0 starts a new run at level 0 with 3 tries and shows the level title. Index 1 sets
	 * level 9 and goes straight into play without setting tries.
	 */
	public static final void selectMainMenuItem() {
		switch (Engine.menuIndex) {
			case 0:
				// A new run resets score and tries and shows the level 0 title (state 16) before
				// play.
				level = 0;
				GameLevel.score = 0;
				GameLevel.tries  = 3;
				setState (16);
				break;
			case 1:
				level = 9;
				GameLevel.score = 0;
				setState(11);
				break;
			case 2:
				setState(13);
				break;
			// Row 3 sets state 8, which updateState() turns into notifyDestroyed().
			case 3:
				setState(8);
				break;
		}
	}
	/**
	 * Runs for the options menu (state 13). Screens opened from rows 0, 2 and 3 set fromOptionsMenu so
	 * they return to state 13.
	 */
	public static final void selectOptionMenuItem() {
		switch (Engine.menuIndex) {
			
		case 0:
			fromOptionsMenu = true;
			setState(14);
			break;
		case 1:
			// Rows 1 and 4 do not set fromOptionsMenu; their screens leave through
			// resumePreviousState(), which returns to previousState, here 13.
			setState(5);
			break;
		case 2:
			fromOptionsMenu = true;
			setState(2);
			break;
		case 3:
			fromOptionsMenu = true;
			setState(9);
			Engine.menuDirty = true;
			break;
		case 4:
			setState(15);
			break;
	}
}
	/**
	 * Loads the chosen language right away. Menu indexes outside 0 to 4 keep the previous
	 * selectedLanguage.
	 */
	public static final void selectLanguageMenuItem ()
	{
		switch(Engine.menuIndex) {
		case 0:
			selectedLanguage = 0;
			break;
		case 1:
			selectedLanguage = 1;
			break;
		case 2:
			selectedLanguage = 2;
			break;
		case 3:
			selectedLanguage = 3;
			break;
		case 4:
			selectedLanguage = 4;
			break;
		}
		// The language is loaded before the next state is set, so that state's setup reads its
		// strings after the change.
		Engine.loadLanguage(selectedLanguage);
		// From the options menu it returns there; on first run it goes on to the sound prompt
		// (state 9).
		if(fromOptionsMenu) {
			setState(13);
			fromOptionsMenu = false;
		} else
			setState(9);
	}
	public static final void handleMenuTouch() {
		// Uses the same row layout as drawMenu(), so each touch area matches a drawn row.
		int menuX = 88 - Engine.menuItemWidth / 2;
		int menuY = 110 - (Engine.menuItemCount * (Engine.menuItemHeight + 6) - 6) / 2;
		for (int i = 0; i < Engine.menuItemCount; i++) {
			// Pressing on a row only moves the selection; the dirty flags are set only when the
			// row changes, so a held pointer does not force repaints.
			if (Engine.isPointerPressedIn(menuX, menuY + i * Engine.menuItemSpacing, Engine.menuItemWidth, Engine.menuItemHeight)) {
				if(Engine.menuIndex != i) {
					Engine.menuIndex = i;
					Engine.menuDirty = true;
					Engine.backgroundDirty = true;
					Engine.softkeysDirty = true;
				}
			}
			// Select a menu item.
			if (Engine.isPointerReleasedIn(menuX, menuY + i * Engine.menuItemSpacing, Engine.menuItemWidth, Engine.menuItemHeight)) {
				// Lifting the pointer over a row injects key code 53 through Engine.pressKey().
				Engine.pressKey(53);
				Engine.backgroundDirty = true;
				Engine.softkeysDirty = true;
			}
		}
	}
	public static final void handleSoftkeyTouch() {
		// A softkey with an empty label has no touch area; the left area starts at x 2, the right
		// one spans 116 to 174 (174 - 58), and the center one starts at Engine.centerSoftkeyX.
		if (
			Engine.leftLabel != null && !Engine.leftLabel.equals("")) {
			if (Engine.isPointerPressedIn(2, Engine.softkeyY, Engine.softkeyWidth, Engine.softkeyHeight)) {
				Engine.leftSoftkeyPressed = true;
				Engine.rightSoftkeyPressed = false;
				Engine.softkeysDirty = true;
			}
			
			if (
				Engine.isPointerReleasedIn(2, Engine.softkeyY, Engine.softkeyWidth, Engine.softkeyHeight)) {
				Engine.leftSoftkeyPressed = false;
				Engine.rightSoftkeyPressed = false;
				Engine.softkeysDirty = true;
				Engine.pressKey(-6);
				// After a left release the method returns, so the right and center areas are not
				// tested for the same release.
				return;
			}
		}
		if (
			Engine.rightLabel != null && !Engine.rightLabel.equals("")) {
			if (Engine.isPointerPressedIn(Engine.rightSoftkeyX - Engine.softkeyWidth, Engine.softkeyY, Engine.softkeyWidth, Engine.softkeyHeight)) {
				Engine.leftSoftkeyPressed = false;
				Engine.rightSoftkeyPressed = true;
				Engine.softkeysDirty = true;
			}
			if (Engine.isPointerReleasedIn(Engine.rightSoftkeyX - Engine.softkeyWidth, Engine.softkeyY, Engine.softkeyWidth, Engine.softkeyHeight)) {
				Engine.leftSoftkeyPressed = false;
				Engine.rightSoftkeyPressed = false;
				Engine.softkeysDirty = true;
				Engine.pressKey(-7);
			}
		}
			if (Engine.centerLabel != null && !Engine.centerLabel.equals("")) {
			if (Engine.isPointerPressedIn(Engine.centerSoftkeyX, Engine.softkeyY, Engine.softkeyWidth, Engine.softkeyHeight)) {
				Engine.softkeysDirty = true;
			}
			if(
	
			Engine.isPointerReleasedIn(Engine.centerSoftkeyX, Engine.softkeyY, Engine.softkeyWidth, Engine.softkeyHeight)) {
				Engine.softkeysDirty = true;
				// The center softkey only marks itself dirty on press; its action comes from key
				// -5 on release.
				Engine.pressKey(-5);
			}
		}
	}
	/*****************************************************************************
	 *	Text Screen Functions (help, credits, high scores)
	 *****************************************************************************/
	public static final void initHelpText() {
					System.out.println("initHelp");
				helpText = "El blog moderno es una evoluci\u00c3\u00b3n de los diarios en l\u00c3\u00adnea donde la gente escrib\u00c3\u00ada sobre su vida personal, como si fuesen un diario \u00c3\u00adntimo pero en red. Las p\u00c3\u00a1ginas abiertas Webring inclu\u00c3\u00adan a miembros de la comunidad de diarios en l\u00c3\u00adnea. Justin Hall, quien escribi\u00c3\u00b3 desde 1994 su blog personal, mientras era estudiante de la Universidad de Swarthmore, es reconocido generalmente como uno de los primeros blogueros.Tambi\u00c3\u00a9n hab\u00c3\u00ada otras formas de diarios online. Un ejemplo era el diario del programador de juegos John Carmack, publicado mediante el protocolo Finger. Los sitios web, como los sitios corporativos y las p\u00c3\u00a1ginas web personales, ten\u00c3\u00adan y todav\u00c3\u00ada tienen a menudo secciones sobre noticias o novedades, a menudo en la p\u00c3\u00a1gina principal y clasificados por fecha. Uno de los primeros precursores de un blog fue el sitio web personal de Kibo, actualizado mediante USENET.Los primeros blogs eran simplemente componentes actualizados de sitios web comunes. Sin embargo, la evoluci\u00c3\u00b3n de las herramientas que facilitaban la producci\u00c3\u00b3n y mantenimiento de art\u00c3\u00adculos web publicados y ordenados de forma cronol\u00c3\u00b3gica hizo que el proceso de publicaci\u00c3\u00b3n pudiera dirigirse hacia muchas m\u00c3\u00a1s personas, y no necesariamente con conocimientos t\u00c3\u00a9cnicos. \u00c3\u0161ltimamente, esto ha llevado a que en la actualidad existan diversos tipos de formas de publicar blogs. Por ejemplo, el uso de alg\u00c3\u00ban tipo de software basado en navegador es hoy en d\u00c3\u00ada un aspecto com\u00c3\u00ban del blogging. Los blogs pueden ser almacenados mediante servicios de alojamiento de blogs dedicados o pueden ser utilizados mediante software para blogs como Blogger o LiveJournal, o mediante servicios de alojamiento web corrientes como DreamHost.El t\u00c3\u00a9rmino weblog fue acu\u00c3\u00b1ado por Jorn Barger el 17 de diciembre de 1997. La forma corta, blog, fue acu\u00c3\u00b1ada por Peter Merholz, quien dividi\u00c3\u00b3 la palabra weblog en la frase we blog en la barra lateral de su blog Peterme.com en abril o mayo de 1999.2 3 4 R\u00c3\u00a1pidamente fue adoptado tanto como nombre y verbo (asumiendo bloguear como editar el weblog de alguien o a\u00c3\u00b1adir un mensaje en el weblog de alguien).Tras un comienzo lento, los blogs ganaron popularidad r\u00c3\u00a1pidamente: el sitio Xanga, lanzado en 1996, s\u00c3\u00b3lo ten\u00c3\u00ada 100 diarios en 1997, pero m\u00c3\u00a1s de 50.000.000 en diciembre de 2005. El uso de blogs se difundi\u00c3\u00b3 durante 1999 y los siguientes a\u00c3\u00b1os, siendo muy popularizado durante la llegada casi simult\u00c3\u00a1nea de las primeras herramientas de alojamiento de blogs:Open Diary lanzado en octubre de 1998, pronto creci\u00c3\u00b3 hasta miles de diarios online. Open Diary innov\u00c3\u00b3 en los comentarios de los lectores, siendo el primer blog comunitario donde los lectores pod\u00c3\u00adan a\u00c3\u00b1adir comentarios a las entradas de los blogs.Brad Fitzpatrick comenz\u00c3\u00b3 LiveJournal en marzo de 1999.Andrew Smales cre\u00c3\u00b3 Pitas.com en julio de 1999 como una alternativa m\u00c3\u00a1s f\u00c3\u00a1cil para mantener una p\u00c3\u00a1gina de noticias en un sitio web, seguido de Diaryland en septiembre de 1999, centr\u00c3\u00a1ndose m\u00c3\u00a1s en la comunidad de diarios personales.5Evan Williams y Meg Hourihan (Pyra Labs) lanzaron Blogger.com en agosto de 1999 (adquirido por Google en febrero de 2003)El blogging combinaba la p\u00c3\u00a1gina web personal con herramientas para poder enlazar con otras p\u00c3\u00a1ginas m\u00c3\u00a1s f\u00c3\u00a1cilmente \u00e2\u20ac\u201d en concreto permalinks, blogrolls y trackbacks. Esto, junto a los motores de b\u00c3\u00basqueda de weblogs permiti\u00c3\u00b3 a los blogueros llevar un seguimiento de los hilos que les conectaban con otros con intereses similares.";
				// State 5 shows string 42 and state 15 string 43, both upper-cased and wrapped to
				// 170 pixels; state 14 instead lists the two high scores.
				int sentence=42;
				if(gameState==15)
				sentence=43;
				if(gameState!=14){
					helpPageText = Engine.wrapText(Engine.getString(sentence).toUpperCase(), helpTextWidth, helpWrapMax);
				} else {
					// High score listing.
					helpPageText = "";
					// Each slot is labelled with the main menu string of the mode that fills it: 8
					// for slot 0 and 10 for slot 1, the labels of the first two main menu rows.
					helpPageText = helpPageText + Engine.getString(8) + "\n" + readScoreName(0) + "   -   " + readScoreValue(0) + "\n\n";
					helpPageText = helpPageText + Engine.getString(10) + "\n" + readScoreName(1) + "   -   " + readScoreValue(1) + "\n";
				}
				// One offset per page: offsets[0] is 0 and each next one comes from
				// Engine.nextPageOffset() starting at the previous one; for example, offsets {0,
				// 120, 250} give pages 0 to 120, 120 to 250 and 250 to the end.
				helpPageOffsets = new int[Engine.countPages(helpPageText, helpFontId)];
				helpPageOffsets[0] = 0;
				helpPageStart = 0;
				helpPageIndex = 1;
				if (helpPageOffsets.length > 1) {
					for(int i = 2; i <= helpPageOffsets.length; i++) {
						helpPageOffsets[i - 1] = Engine.nextPageOffset(helpPageText, helpPageOffsets[i - 2], helpFontId);
					}
					helpPageEnd = helpPageOffsets[1];
				} else {
					helpPageEnd = helpPageText.length();
				}
				// The page window is rebuilt from helpPageIndex (1 here) the same way
				// handleHelpInput() does: the whole text for a single page, otherwise 0 up to
				// offsets[1].
				helpPageStart = 0;
				helpPageEnd = helpPageText.length();
				if(helpPageOffsets.length > 1) {
					// Multi-page.
					if(helpPageIndex > 1)
						helpPageStart = helpPageOffsets[helpPageIndex - 1];
					if(helpPageIndex < helpPageOffsets.length)
						helpPageEnd = helpPageOffsets[helpPageIndex];
				} 
				// Setting dirty and visible lets drawHelpText() paint the first page on the next
				// render().
				helpTextDirty = true;
				helpVisible = true;				Engine.backgroundDirty = true;

}
	public static final void stopHelp() {
	helpVisible = false;
}

	public static final void drawHelpText(Graphics g) {
	// Paints only when a page change or a redraw has set helpTextDirty, so a page stays on screen
	// without being drawn every frame.
	if (!helpVisible || !helpTextDirty) return;
						
	String drawnHelpText = helpPageText.substring(helpPageStart, helpPageEnd);
		
	// Actually draw the help text above the softkeys.
	int clipEndY = 220 - Engine.softkeyHeight;
	
	int helpTextX = 88;
	int helpTextY = 110;
	// The clip stops above the softkey bar, so the text cannot draw over the labels.
	g.setClip(0, 0, 176, clipEndY);
	// Titles reuse the options menu labels of the rows that open each screen: 9 for state 5, 40
	// for state 15 and 39 for state 14.
	int title = 9;
	if(gameState==15)
		title = 40;
	else if(gameState==14)
		title = 39;
	Engine.drawTextWithFont(Engine.getString(title), g, helpTextWidth,
						 helpTextX, 27, Graphics.HCENTER | Graphics.VCENTER,
						 helpFontId);
	Engine.drawTextWithFont(drawnHelpText, g, helpTextWidth,
						 helpTextX, helpTextY, Graphics.HCENTER | Graphics.VCENTER,
						 helpFontId);
	
	helpTextDirty = false;
}
	public static final void handleHelpInput() {
	if (!helpVisible) return;
	
	// Key 780, sent by the right softkey in states 5 and 15, advances one page unless already on
	// the last one; on the last page the right label is dropped and only string 1 stays on the
	// left.
	if (Engine.isKeyPressed(780)) {
		// Move to the next page.
		if (helpPageIndex != helpPageOffsets.length)
			helpPageIndex++;
		if(helpPageIndex != helpPageOffsets.length && helpPageOffsets.length != 1) {
			leftSoftkeyLabel = Engine.getString(1);
			rightSoftkeyLabel = Engine.getString(2);
		} else {
			leftSoftkeyLabel = Engine.getString(1);
			rightSoftkeyLabel = "";
		}
		helpTextDirty = true;
		Engine.softkeysDirty = true;
		Engine.backgroundDirty = true;
	} else if (Engine.isKeyPressed(779)) { 
		// Move to the previous page; on the first page, returns to the previous state.
		if (helpPageIndex > 1 && helpPageOffsets.length > 1) {
			leftSoftkeyLabel = Engine.getString(1);
			rightSoftkeyLabel = Engine.getString(2);
		} else {
			// On the first page, or when there is only one page, key 779 leaves the screen through
			// resumePreviousState(); on later pages it only steps back one page.
			resumePreviousState();
		}
		helpPageIndex--;
		helpTextDirty = true;
		Engine.softkeysDirty = true;
		Engine.backgroundDirty = true;
	}
	
	// Reset the page variables.
	helpPageStart = 0;
	helpPageEnd = helpPageText.length();
	
	// The window is rebuilt on every call, with or without a key; e.g. with offsets {0, 120, 250},
	// page 3 covers 250 to the end of the text.
	if (helpPageOffsets.length > 1) {
		if (helpPageIndex > 1)
			helpPageStart = helpPageOffsets[helpPageIndex - 1];
		if (helpPageIndex < helpPageOffsets.length)
			helpPageEnd = helpPageOffsets[helpPageIndex];
	}
	Engine.clearKeys();				
}
	// Leaves the intro screen after two seconds or on a key press / tap.
	public static final void handleIntroInput() {
		if (!imageLoaded) return;
		// Time is measured from splashStartTime, set by loadTitleImage() during loading.
		long time = System.currentTimeMillis() - splashStartTime;
		if(time > 2000) {
			setState(2);
		}
		if (Engine.isKeyPressed(781) || Engine.isTapped()) {
			Engine.clearKeys();
			setState(2);
		}
	}
	/*****************************************************************************
	 *	Generic Text Blinking Handler
	 *****************************************************************************/
	public static final void drawBlinkingText(String text, Graphics g, int width,
			int x, int y, int flags) {
		// The counter swings between -4 and 2 to produce the blinking effect.
		if (textBlinkCounter == -4) {
			// Traced from 0 the counter goes 1, 2, then falls 1, 0, down to -4, then climbs back,
			// so the values passed repeat every 12 calls.
			blinkingUp = true;
		} else if (textBlinkCounter == 2) {
			blinkingUp = false;
		}
		if (blinkingUp)
			textBlinkCounter++;
		else
			textBlinkCounter--;

		// The counter is shared by every blinking text, so two blinking strings in one frame each
		// advance it.
		Engine.drawTextBlink(text, g, width, x, y, flags, 1000, textBlinkCounter);
	}
	/*****************************************************************************
	 *	Game Loop
	 *****************************************************************************/
	public void updateFrame() throws Exception {
		// A landscape canvas (width at least height) shows only a message; each frame marks
		// everything dirty and sets stateStep to 512 so the current state's setup redraws the
		// screen when portrait returns.
		if( getWidth() >= getHeight()) {
			clearScreen(graphics);
			// Start-up still runs here when it has not yet, since updateState() is skipped while
			// in landscape.
			if(! initialized)
				runStartupSteps();
			Engine.menuDirty = true;
			helpTextDirty = true;
			Engine.softkeysDirty = true;
			Engine.backgroundDirty = true;
			stateStep = 512;
			Engine.setFont(1);
			graphics.setClip(0, 0, getWidth(), getHeight());
			Engine.drawText("This game is not supported in Landscape Mode. Please " +
					"switch your phone to Portrait mode or touch the screen to Exit", 
					graphics , getWidth(),getWidth()/2, getHeight()/2 , 3);
			// The frame ends here unless a tap or key 781 or 53 arrives; then state 8 is set and
			// updateState() below ends the MIDlet.
			if (!Engine.isTapped() && !Engine.isKeyPressed(781) && !Engine.isKeyPressed(53))
				return;
				
			setState(8);

		}
	updateState();
	render(graphics);

}
	/// Setup some initial game settings.
	private static final void initSettings() {
  // Fixes the logical screen at 176 by 220, which the hard-coded coordinates in this class assume;
  // the key codes set below (-6, -7, -5 and -1 to -4) are the ones mapKeyCode() produces and
  // handleSoftkeys() tests.
  GameConfig.screenWidth=176;
  GameConfig.screenHeight=220;
  GameConfig.fixedScreenSize=true;
  GameConfig.transparentColor=0;
  GameConfig.dualGameTypes=false;
  GameConfig.frameDelay=true;
  GameConfig.memoryDebug=false;
  GameConfig.soundDisabled=false;
  GameConfig.qvgaScreen=false;
  GameConfig.standardScreen=true;
  GameConfig.wideScreen=false;
  BaseCanvas.setFrameRate(15);
  GameConfig.performanceMode=true;
  GameConfig.lowMemoryMode=false;
  GameConfig.imageCaching=true;
  GameConfig.verboseLogging=false;
  GameConfig.splashDuration=3000;
  GameConfig.reservedMode=false;
  GameConfig.nonDestructiveImages=false;
  GameConfig.nonDestructiveEngine=false;
  GameConfig.doubleBuffering=true;
  GameConfig.keySoftLeft=-6;
  GameConfig.keySoftRight=-7;
  GameConfig.keyFire=-5;
  GameConfig.keyUp=-1;
  GameConfig.keyDown=-2;
  GameConfig.keyLeft=-3;
  GameConfig.keyRight=-4;
  GameConfig.networkEnabled=false;
  GameConfig.saveEnabled=false;
  GameConfig.skinsEnabled=false;
  GameConfig.vibraEnabled=false;
  GameConfig.miscLevel=8;
  GameConfig.miscLevelLimit=8;
  GameConfig.creditsEnabled=true;
  GameConfig.creditsScroll=true;
  GameConfig.continueEnabled=false;
  GameConfig.continueShown=true;
  GameConfig.languageCount=2;
  GameConfig.operationHelp=true;
  GameConfig.instructionsEnabled=false;
  GameConfig.instructionsScroll=false;
  GameConfig.platformVersionCheck=false;
  GameConfig.englishOnly=false;
  GameConfig.gsmNotification=true;
  GameConfig.comingSoonMenu=false;
  GameConfig.newGamesMenu=false;
  GameConfig.autoDimmer=true;
  GameConfig.serviceMessages=true;
  GameConfig.reservedSize=256;
  GameConfig.fmRadio=false;
  GameConfig.legacyPlatform=false;
  GameConfig.legacyPlatformFix=false;
  GameConfig.backlightKeys=false;
  GameConfig.pinkTheme=false;
  GameConfig.manifestSigning=false;
  GameConfig.largeMenuIcons=true;
  GameConfig.startLevel=4;
  GameConfig.afterLevelScreen=false;
  GameConfig.recordPosition=25;
  GameConfig.recordItems=16;
  GameConfig.recordFlags=3;
  GameConfig.recordWidth=35840;
  GameConfig.recordHeight=35840;
  GameConfig.recordDepth=8;
  GameConfig.recordVectors=false;
  GameConfig.recordCompression=true;
  GameConfig.recordKeys=false;
  GameConfig.menuBackgroundRandom=true;
  GameConfig.nestedMenus=false;
  GameConfig.nestedMenuScroll=false;
  GameConfig.introAnimation=true;
  GameConfig.menuVectors=true;
  GameConfig.menuVectorScroll=true;
  GameConfig.levelMenuVectors=false;
  GameConfig.levelMenuNested=false;
  GameConfig.loopTimerFrames= false;
  GameConfig.loopTimerSkip=false;
  GameConfig.doubleSizeMenu=false;
  GameConfig.offsetPositions=false;
  GameConfig.threadPauseSingle=false;
  GameConfig.threadPauseDouble=false;
  GameConfig.levelSelectorMode=1;
  GameConfig.alienCostume=false;
  GameConfig.alienCostumeReturn=false;
  GameConfig.warsMode=false;
  GameConfig.warsScoring=false;
  GameConfig.warsTimer=false;
  GameConfig.warsBonus=false;
  GameConfig.androidBuild=true;
  GameConfig.internalHeapImages=false;
  GameConfig.pitchControl=false;
  GameConfig.menuDepth=false;
  GameConfig.bookMode=false;
  GameConfig.yesKeys=true;
  GameConfig.fixSize=16;
  GameConfig.fixEnabled=false;
  GameConfig.legacyKeypad=false;
  GameConfig.alternateKeypad=true;
  GameConfig.forcedDemo=false;
  GameConfig.deviceFix=true;
  GameConfig.deviceKeys=true;
  GameConfig.singleButton=true;
  GameConfig.bigFont=true;
  GameConfig.rainbowLevel=true;
  GameConfig.isometric=true;
  GameConfig.scoreDisplay=true;
  GameConfig.attackMode=true;
  GameConfig.playableBackgrounds=true;
  GameConfig.victimStart=true;
  GameConfig.vibration=true;
  GameConfig.modPhones=false;
  GameConfig.touchOnly=false;
  GameConfig.touchOnlyMenu=false;
  GameConfig.gamePause=false;
  GameConfig.screen240=false;
  GameConfig.rapidShock=true;
  GameConfig.rapidShockEffect=true;
  GameConfig.highFrameRate=false;
  GameConfig.spriteBorder=true;
  GameConfig.keyTapSound=false;
  GameConfig.firstLevelFood=false;
  GameConfig.powerMenu=false;
  GameConfig.wideDisplay=false;
  GameConfig.stereoSound=true;
  GameConfig.nameVibration=false;
  GameConfig.creditsScreen=false;
  GameConfig.triangulate=false;
  GameConfig.levelAttack=true;
  GameConfig.levelVictim=false;
  GameConfig.noGainMirror=false;
  GameConfig.noGainStamina=false;
  GameConfig.amrSounds=false;
  GameConfig.wavSounds=false;
  GameConfig.midiChannels=16;
  GameConfig.bearDisabled=false ;
  GameConfig.levelChangeImages= false;
  GameConfig.twentyFps=true;
  GameConfig.pictureMenu=true;
  GameConfig.watermark=false;
  GameConfig.animatedSoftkeys=false;
  GameConfig.autoJpgLoading=false;
  GameConfig.screen400=false;
  GameConfig.extendedKeypad=false;
  GameConfig.photoUpload= false;
  GameConfig.blueCompleteScreen=false;
  GameConfig.imageSoftkeys=true;
  GameConfig.recordStart=100;
  GameConfig.regionWidth=-1;
  GameConfig.regionHeight=-1;
  GameConfig.regionCenterX=-1;
  GameConfig.regionCenterY=-1;
  GameConfig.smoothLoading=0;
  GameConfig.deltaSpeed=1;
  GameConfig.testTurns=4;
  GameConfig.timerOverflow=400;
  GameConfig.menuRedraw=false;
	}
	
	// Force a full redraw when the canvas is shown again.
	public void showNotify() {
		super.showNotify();
		Engine.menuDirty = true;
		helpTextDirty = true;
		Engine.softkeysDirty = true;
		Engine.backgroundDirty = true;
	}
	
	/// Main game input handler.
	public static void handleGameInput() {
	// Only one action is taken per frame, in the order of this chain; the four turn keys are
	// ignored while paused, and each one queues its own turn value, e.g. key 778 queues turn 3.
	if (Engine.isKeyPressed(778) && currentGame.paused == false) {
		currentGame.queueTurn(3);
	} else if (Engine.isKeyPressed(779) && currentGame.paused == false) {
		currentGame.queueTurn(1);
	} else if (Engine.isKeyPressed(780) && currentGame.paused == false) {
		currentGame.queueTurn(0);
	} else if (Engine.isKeyPressed(777) && currentGame.paused == false) {
		currentGame.queueTurn(2);
	} else if (Engine.isKeyPressed(781)) {
		// Key 781 unpauses and raises the frame rate to 30; when not paused it is passed to the
		// game as fire.
		if(currentGame.paused)
		{
			currentGame.paused = false;
			setFrameRate(30);
		
		}
		else
		currentGame.pressFire();
	} else if (Engine.isKeyPressed(-6)) {
		// The left softkey stops all sounds and opens the pause menu; the GameLevel stays for
		// selectPauseMenuItem() to resume or release.
		SoundPlayer.stopAll();
		setState(17);
	}
	
	// Keys are cleared every frame, so a registered press is acted on only once.
	Engine.clearKeys();
}

	public static final void drawLevelTitle(Graphics g) {
		int txtx=88;
		int txty=146;
		int txtw=88;
		int txtanchor=10;
		// The title anchor and vertical position change by level range: levels 0 to 2, 3 to 5, and 6
		// and above. The string id is 29 plus the level.
		if (level>2) {
			txtanchor=33;
			txty=110;
		}
		if (level>5) {
			txtanchor=6;
			txty=146;
		}
		g.setClip(0, 0, 176, 220);
		
		// For example, level 4 draws string 33 at y 110, and level 7 draws string 36 at y 146.
		Engine.drawText(Engine.getString(29+level), g, txtw, txtx, txty, txtanchor);
}
	public static final void handleLevelTitleInput(){
		// Only key 781 or a tap starts play; any other key is cleared so it cannot carry into the
		// game.
		if(Engine.isKeyPressed(781) || Engine.isTapped()) {
			setState(11);
			// menuBackground is dropped here because exitState(16) only clears helpScreen.
			menuBackground = null;
		}
		Engine.clearKeys();
	}
	
	/// Pause menu handler (continue or back to the main menu).
	public static final void selectPauseMenuItem(){
	switch(Engine.menuIndex) {
		case 0:
				// setState(11) sets stateStep to 0, which would build a new GameLevel; setting it
				// to 1 right after keeps the paused game.
				setState(11);
				stateStep = 1;
				Engine.setFont(1);
				// hideMenu() frees the menu images and background before play resumes.
				hideMenu();
			break;
		case 1:
								// Returning to the main menu releases the game and drops the
								// reference, so the next play builds a new one.
								currentGame.release();
								currentGame = null;
								setState(3);
			break;
		}
}
	public static final void handleNameCharInput() {
		int keyIndex = -1;

		// A tap on the name opens the text box form, for phones without a keypad.
		int nameTop = 110 + (Engine.getFontHeightOf(2) * 2) - (Engine.getFontHeightOf(1) / 2);
		if (highScoreSlot >= 0 && Engine.isPointerReleasedIn(0, nameTop, 176, Engine.getFontHeightOf(1))) {
			// The form starts with the current nameInput and allows at most nameLength (10)
			// characters; its OK command saves and leaves state 20 on its own.
			nameEntryForm = new NameEntryForm(Engine.getString(46), nameInput, nameLength, SnakeDlxMain.canvas);
			display.setCurrent(nameEntryForm);
		}

		// Digits '1' to '9' select keypadLetters rows 0 to 8; other keys leave keyIndex at -1 and
		// add nothing.
		if (Engine.isKeyPressed('1')) { keyIndex = 0; }
		else if (Engine.isKeyPressed('2')) { keyIndex = 1; }
		else if (Engine.isKeyPressed('3')) { keyIndex = 2; }
		else if (Engine.isKeyPressed('4')) { keyIndex = 3; }
		else if (Engine.isKeyPressed('5')) { keyIndex = 4; }
		else if (Engine.isKeyPressed('6')) { keyIndex = 5; }
		else if (Engine.isKeyPressed('7')) { keyIndex = 6; }
		else if (Engine.isKeyPressed('8')) { keyIndex = 7; }
		else if (Engine.isKeyPressed('9')) { keyIndex = 8; }

		// Determine if we should erase the last character.

		if((nameInputCooldown > 0 && keyIndex >= 0 && lastKeyIndex == keyIndex) ||
		   (keyIndex >= 0 && nameInput.length() >= 10)) {
			// The last letter is removed when the same key is pressed again within the cooldown,
			// so the next letter replaces it, or when the name already has 10 characters, so the
			// new letter replaces the last one.
			try {
				nameInput = nameInput.substring(0, nameInput.length() - 1);
			} catch(Exception e) { }
		}
		// A different key restarts the cycle at that key's first letter.
		if ((keyIndex >= 0) && lastKeyIndex != keyIndex)
			nameCharIndex = 0;
		// Make sure we have a key to process.
		if (keyIndex >= 0) {
			// Set the new character.
			nameInput += keypadLetters[keyIndex][nameCharIndex];
			// Traced for '2': the first press adds "a" and sets the index to 1; a second press
			// within 20 frames removes "a" and adds "b"; after "2" the index wraps to 0, so a
			// fifth press gives "a" again.
			nameCharIndex++;
			nameCharIndex = nameCharIndex % keypadLetters[keyIndex].length;
			// 20 update frames during which the same key keeps cycling; when it runs out the index
			// is reset to 0, so the next press of that key adds a new letter.
			nameInputCooldown = 20;
			lastKeyIndex = keyIndex;
			Engine.clearKeys();
		}
		
		// Handle the name input cooldown.
		if(nameInputCooldown > 0)
			nameInputCooldown--;
		else
			nameCharIndex = 0;
	}
	public static final void saveScore(int slot, String name, int score) {
	// getBytes() uses the platform default encoding, so a name can take more bytes than
	// characters; only the first 10 bytes are kept and shorter names are padded with zeros.
	byte[] nameBytes = name.getBytes();
	
	// Slot 0 starts at byte 0 and slot 1 at byte 14 (10 + 4).
	int baseSlot = slot * (nameLength + scoreLength);
	for (int i = baseSlot; i < (baseSlot + nameLength); i++) {
		if ((i - baseSlot) < nameBytes.length)
			highScoreData[i] = nameBytes[i - baseSlot];
		else
			highScoreData[i] = 0;
	}
	
	baseSlot += nameLength;
	
	// Store the score big-endian.
	for (int i = baseSlot; i < (baseSlot + scoreLength); i++) {
		// For example, a score of 600 (0x258) is stored as the bytes 0, 0, 2, 88.
		if ((i - baseSlot) < scoreLength) {
			int mask = 0xFF << (8 * (scoreLength - 1 - (i - baseSlot)));
			highScoreData[i] = (byte) ((score & mask) >> (8 * (scoreLength - 1 - (i - baseSlot))));
		}
	}
	
}
	public static final String readScoreName(int slot) {
	byte[] nameBytes = new byte[nameLength];
	
	int baseSlot = slot * (nameLength + scoreLength);
	for (int i = baseSlot; i < (baseSlot + nameLength); i++) {
		if ((i - baseSlot) < nameBytes.length)
			nameBytes[i - baseSlot] = highScoreData[i];
	}
	
	// The string is built from all 10 bytes with the default encoding, zero padding included.
	return new String(nameBytes);
}
	public static final int readScoreValue(int slot) {
	int score = 0;
	
	int baseSlot = slot * (nameLength + scoreLength);
	
	baseSlot += nameLength;
	
	for (int i = baseSlot; i < (baseSlot + scoreLength); i++) {
		if ((i - baseSlot) < scoreLength) {
			int offset = 8 * (scoreLength - 1 - (i - baseSlot));
			int useByte = highScoreData[i];
			// Java bytes are signed, so a stored 200 reads as -56; masking with 0xFF gives 200
			// back before it is shifted into place.
			if (useByte < 0)
				useByte = (useByte & 0xFF) | 0x80;
			// For example, the bytes 0, 0, 2, 88 give 2 << 8 | 88 = 600.
			score |= (useByte << offset);
		}
	}
	
	return score;
}
	// Load the high scores from the record store. If none are stored there, set up default values.
	public static final void loadHighScores() {
	byte[] rsData = loadRecord(highScoresFileName);
	if (rsData == null) {
		// With no stored record both slots become "XXX" with score 0 and are written at once, so
		// later loads find a record.
		for (int i = 0; i < highScoreCount; i++)
			saveScore(i, "XXX", 0);
		saveRecord(highScoresFileName, highScoreData);
	} else {
		// Copies at most the 28 bytes of highScoreData; a shorter stored record leaves the
		// remaining bytes as they were.
		for (int i = 0; i < highScoreData.length && i < rsData.length; i++)
			highScoreData[i] = rsData[i];
	}
}
	public int mapKeyCode (int keyCode)
	{
		switch (keyCode)
		{
			// Keypad digits, '*' and '#' keep their character codes, so handleNameCharInput() can
			// test '1' to '9' directly.
			case '#':
			case '*':
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				return keyCode;
			default:
				// Other keys are mapped by Canvas game action: UP to -1, DOWN to -2, LEFT to -3,
				// RIGHT to -4 and FIRE to -5; a key with none of these actions keeps its own code.
				if(getGameAction(keyCode) == 1)
					return -1;
				if(getGameAction(keyCode) == 6)
					return -2;
				if(getGameAction(keyCode) == 2)
					return -3;
				if(getGameAction(keyCode) == 5)
					return -4;
				if(getGameAction(keyCode) == 8)
					return -5;
				return keyCode;
		}
	}

	
	/**
	 * NameEntryForm reads the slot chosen on entry to state 20 through this.
	 */
	public static int getHighScoreSlot() {
		return highScoreSlot;
	}

	}
