import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * What every screen shares: the keys and touches since the last clear, the packs read into
 * memory, the text of the chosen language and how it is drawn, and the menu, softkey and
 * background state that SnakeCanvas reads and writes.
 */
public class Engine {

	/*****************************************************************************
	 *	Keys
	 *****************************************************************************/
	private static final Vector keys = new Vector();
	/// The codes of the groups 777 up, 778 down, 779 left, 780 right and 781 select / fire.
	private static final int[][] keyGroups = {{-1, '2'}, {-2, '8'}, {-3, '4'}, {-4, '6'}, {-5, '5'}};

	/// A key stays pressed until clearKeys().
	public static void pressKey(int code) {
		// A key pressed twice is held twice, and clearKeys() drops both.
		keys.addElement(new Integer(code));
	}

	/// A group code is also pressed as itself, as handleSoftkeys() presses 779 and 780.
	public static boolean isKeyPressed(int code) {
		if (keys.contains(new Integer(code)))
			return true;
		// Only 777 to 781 index the table. Their raw codes lie outside that range, so the
		// recursion always stops after one level.
		return code >= 777 && code <= 781 && (isKeyPressed(keyGroups[code - 777][0]) || isKeyPressed(keyGroups[code - 777][1]));
	}

	public static void clearKeys() {
		keys.removeAllElements();
	}

	/*****************************************************************************
	 *	Touch
	 *****************************************************************************/
	public static int pointerX = 0;
	public static int pointerY = 0;
	public static boolean pointerDown = false;
	public static boolean pointerUp = false;
	public static boolean pointerDragging = false;

	public static void clearPointer() {
		pointerDown = false;
		pointerUp = false;
		pointerDragging = false;
	}

	/// True once a touch has been released since the last clear.
	public static boolean isTapped() {
		return pointerUp;
	}

	public static boolean isPointerPressedIn(int x, int y, int w, int h) {
		return pointerDown && pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
	}

	/// A release acts once: the area that finds it uses it up.
	public static boolean isPointerReleasedIn(int x, int y, int w, int h) {
		// The left and top edges are inside the area; the right and bottom edges are outside it.
		if (!pointerUp || pointerX < x || pointerX >= x + w || pointerY < y || pointerY >= y + h)
			return false;
		// Clearing pointerUp means overlapping areas cannot both act on one release.
		pointerUp = false;
		return true;
	}

	/*****************************************************************************
	 *	Packs and text
	 *****************************************************************************/
	/// Entries 0 to 7 of packs "/0" (a text file a language), "/1" (sprite data) and "/2" (images).
	private static byte[][][] packs = new byte[3][][];
	private static String[] strings;

	public static void loadResources(int pack) {
		// There are always 8 slots. An entry with no resource stays null.
		packs[pack] = new byte[8][];
		for (int i = 0; i < 8; i++)
			packs[pack][i] = BaseCanvas.readResource("/" + pack + "/" + i);
	}

	/// Entry i of pack "/n", read into memory with the rest of the pack if it is not yet.
	public static byte[] readEntry(int n, int i) {
		// n must be 0, 1 or 2, the packs that have room in packs.
		if (packs[n] == null)
			loadResources(n);
		return packs[n][i];
	}

	/// Makes getString() answer in language n: entry n of pack "/0", one line a string id.
	public static void loadLanguage(int n) {
		String text;
		try {
			// Reads packs[0] directly, so pack "/0" must already be in memory. If UTF-8 is not
			// supported, the platform's default charset is used.
			text = new String(packs[0][n], "UTF-8");
		} catch (Exception e) {
			text = new String(packs[0][n]);
		}
		Vector lines = new Vector();
		// "a\nb\n" gives "a" and "b", with no empty last line. "\n\n" keeps the empty line between
		// them. A "\r" before "\n" stays at the end of its string.
		for (int start = 0; start < text.length();) {
			int end = text.indexOf('\n', start);
			if (end < 0)
				end = text.length();
			lines.addElement(text.substring(start, end));
			start = end + 1;
		}
		strings = new String[lines.size()];
		lines.copyInto(strings);
	}

	/// Id -1 is the empty string.
	public static String getString(int id) {
		// An id past the last line throws.
		return id < 0 ? "" : strings[id];
	}

	/*****************************************************************************
	 *	Fonts and drawing
	 *****************************************************************************/
	private static int font = 0;

	/// Font 0 menus, 1 text, 2 softkeys and prompts, 8 the help pages.
	private static Font fontOf(int id) {
		// 0 is bold medium, 1 plain medium, 2 bold small, and any other id, such as 8, plain
		// small.
		return Font.getFont(Font.FACE_SYSTEM, id == 0 || id == 2 ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
				id < 2 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
	}

	public static void setFont(int id) {
		font = id;
	}

	public static int getFont() {
		return font;
	}

	public static int getFontHeight() {
		return getFontHeightOf(font);
	}

	public static int getFontHeightOf(int id) {
		return fontOf(id).getHeight();
	}

	/// The lines of text in f no wider than width, broken at spaces and at "\n".
	private static Vector breakLines(String text, Font f, int width) {
		Vector lines = new Vector();
		for (int start = 0; start < text.length();) {
			int end = text.indexOf('\n', start);
			if (end < 0)
				end = text.length();
			int cut = start;
			// Adds whole words while the line fits. The first word always goes in even when it is
			// wider than width, so every pass moves on.
			while (cut < end) {
				// Searching from cut + 1 skips the space the line has already reached.
				int next = text.indexOf(' ', cut + 1);
				if (next < 0 || next > end)
					next = end;
				if (cut > start && f.substringWidth(text, start, next - start) > width)
					break;
				cut = next;
			}
			lines.addElement(text.substring(start, cut));
			// Skips the space or "\n" the line ended at.
			start = cut + 1;
		}
		return lines;
	}

	/// Draws text in the current font, broken into lines no wider than width, as a block placed at (x, y) by anchor.
	public static void drawText(String text, Graphics g, int width, int x, int y, int anchor) {
		Font f = fontOf(font);
		Vector lines = breakLines(text, f, width);
		int top = y;
		if ((anchor & Graphics.VCENTER) != 0)
			top -= lines.size() * f.getHeight() / 2;
		else if ((anchor & Graphics.BOTTOM) != 0)
			top -= lines.size() * f.getHeight();
		// Only the horizontal part of anchor is applied to each line. BASELINE is not honoured.
		int align = anchor & (Graphics.HCENTER | Graphics.RIGHT);
		g.setFont(f);
		// Text is always drawn in white.
		g.setColor(0xffffff);
		for (int i = 0; i < lines.size(); i++)
			g.drawString((String) lines.elementAt(i), x, top + i * f.getHeight(), Graphics.TOP | (align != 0 ? align : Graphics.LEFT));
	}

	public static void drawTextWithFont(String text, Graphics g, int width, int x, int y, int anchor, int fontId) {
		int previous = font;
		font = fontId;
		drawText(text, g, width, x, y, anchor);
		// Restores the caller's font, so the font set with setFont() is unchanged afterwards.
		font = previous;
	}

	/// Draws the text only while counter is not negative; period is not used.
	public static void drawTextBlink(String text, Graphics g, int width, int x, int y, int anchor, int period, int counter) {
		if (counter >= 0)
			drawText(text, g, width, x, y, anchor);
	}

	public static void clipRect(Graphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	/// The text with a line break wherever the current font needs one at width, in at most max lines.
	public static String wrapText(String text, int width, int max) {
		Vector lines = breakLines(text, fontOf(font), width);
		StringBuffer wrapped = new StringBuffer();
		for (int i = 0; i < lines.size() && i < max; i++)
			wrapped.append(lines.elementAt(i)).append('\n');
		return wrapped.toString();
	}

	/// Lines of a help page in fontId: the page is centred on y = 110, below the title at y = 27 and above the softkeys.
	private static int pageLines(int fontId) {
		int h = getFontHeightOf(fontId);
		// With a font 14 high and softkeys 25 high: min(110 - 27 - 7, 85) = 76, and 2 * 76 / 14 =
		// 10 lines. There is never less than one line.
		return Math.max(1, 2 * Math.min(110 - 27 - h / 2, 110 - softkeyHeight) / h);
	}

	/// Where the page after the one that starts at offset starts in a text of "\n"-ended lines.
	public static int nextPageOffset(String text, int offset, int fontId) {
		// The page ends after pageLines lines or at the end of the text, whichever comes first.
		for (int n = pageLines(fontId); n > 0 && offset < text.length(); n--) {
			int end = text.indexOf('\n', offset);
			offset = end < 0 ? text.length() : end + 1;
		}
		return offset;
	}

	public static int countPages(String text, int fontId) {
		// Empty text still counts as one page.
		int pages = 1;
		for (int offset = nextPageOffset(text, 0, fontId); offset < text.length(); offset = nextPageOffset(text, offset, fontId))
			pages++;
		return pages;
	}

	/*****************************************************************************
	 *	Images
	 *****************************************************************************/
	/// The image in entry i of a pack read into memory.
	public static Image loadImage(String pack, int i) {
		// "/2" gives pack 2.
		byte[] data = readEntry(Integer.parseInt(pack.substring(1)), i);
		return Image.createImage(data, 0, data.length);
	}

	/// The image at resource "/" + name, or null when there is none.
	public static Image loadImageFile(String name) {
		try {
			return Image.createImage("/" + name);
		} catch (Exception e) {
			return null;
		}
	}

	public static void freeMemory() {
		System.gc();
	}

	/*****************************************************************************
	 *	Menu, softkey, background and banner state
	 *****************************************************************************/
	public static boolean menuDirty = false;
	public static int menuIndex = 0;
	public static int[] menuItems = null;
	public static int menuItemCount = 0;
	public static int menuItemWidth = 0;
	public static int menuItemHeight = 0;
	public static int menuItemSpacing = 0;
	public static boolean menuVisible = false;

	public static boolean softkeysDirty = false;
	public static boolean softkeysVisible = false;
	public static int softkeyWidth = 58;
	public static int softkeyHeight = 25;
	public static int softkeyY = 195;
	public static int rightSoftkeyX = 174;
	/// Centres a 58-pixel key on the 176-pixel screen.
	public static int centerSoftkeyX = (176 - 58) / 2;
	public static String leftLabel = "";
	public static String rightLabel = "";
	public static String centerLabel = "";
	public static boolean leftSoftkeyPressed = false;
	public static boolean rightSoftkeyPressed = false;

	public static boolean backgroundDirty = false;
	public static boolean backgroundVisible = false;
	public static boolean bannerDirty = false;
	/// No banner image exists, so the banner stays hidden.
	public static boolean bannerVisible = false;
	public static int bannerWidth = 0;
	public static int bannerHeight = 0;
}
