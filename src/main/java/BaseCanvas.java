import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas with its own frame loop. Each frame is drawn into an off-screen image that
 * stays between frames, so a frame only needs to redraw what changed; paint() puts that image on
 * the screen. It also opens the numbered resource packs and keeps the saved records.
 */
public abstract class BaseCanvas extends Canvas implements Runnable {
	/// Graphics of the off-screen image that every frame draws into.
	public Graphics graphics;
	public int frameCounter = 0;
	public int renderMode = 0;
	private Image frame;
	private static int frameRate = 15;
	/// Number of the open pack, -1 when none is open.
	private static int openPack = -1;

	public BaseCanvas(Object midlet, Object display) {
		setFullScreenMode(true);
		// Full-screen mode is set first so that getWidth() and getHeight() give the whole screen,
		// which is the size the one off-screen image keeps.
		frame = Image.createImage(getWidth(), getHeight());
		graphics = frame.getGraphics();
	}

	public abstract void updateFrame() throws Exception;

	/// The frame loop: one frame, then a wait so that frames come frameRate times a second.
	public void run() {
		for (;;) {
			long start = System.currentTimeMillis();
			// The graphics object lasts from frame to frame, so a clip set during the last frame,
			// as clipRect() does, would otherwise narrow this one.
			graphics.setClip(0, 0, getWidth(), getHeight());
			try {
				// A frame that throws is printed and skipped, and the loop goes on.
				updateFrame();
			} catch (Exception e) {
				e.printStackTrace();
			}
			frameCounter++;
			// A hidden canvas (behind the name form, or after exit) has nothing to show.
			if (isShown()) {
				repaint();
				serviceRepaints();
			}
			// At 15 frames a second the budget is 1000 / 15 = 66 ms, so a frame that took 50 ms
			// waits 16. An overrun still sleeps 1 ms.
			long wait = 1000 / frameRate - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	public void paint(Graphics g) {
		g.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public static void setFrameRate(int framesPerSecond) {
		frameRate = framesPerSecond;
	}

	/*****************************************************************************
	 *	Resource packs: entry i of pack "/N" is the resource "/N/i".
	 *****************************************************************************/
	public static void loadPack(String name) {
		// "/1" gives 1. The name must be "/" followed by a number, or parseInt throws.
		openPack = Integer.parseInt(name.substring(1));
	}

	/// Forgets any open pack.
	public static void beginLoad() {
		openPack = -1;
	}

	public static void endLoad() {
		beginLoad();
	}

	/// Bytes of an entry of the open pack.
	public static byte[] readAsset(int entry) {
		// Needs a pack opened by loadPack(). With none open, the pack number is -1 and the lookup
		// throws.
		return Engine.readEntry(openPack, entry);
	}

	/// Bytes of a resource, or null when there is none.
	public static byte[] readResource(String name) {
		InputStream in = BaseCanvas.class.getResourceAsStream(name);
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Stops at the end of the stream, when read() gives -1, and also on a read of 0.
			for (int read; (read = in.read(buffer)) > 0;)
				out.write(buffer, 0, read);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			// A read error answers null, the same as a missing resource.
			return null;
		}
	}

	/*****************************************************************************
	 *	Saved records: one record a store, replaced on every save.
	 *****************************************************************************/
	public static byte[] loadRecord(String name) {
		try {
			// The store is not created here. A missing store throws, and null comes back.
			RecordStore store = RecordStore.openRecordStore(name, false);
			// Only one record is ever written, and the first record added to a store gets id 1.
			byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
			store.closeRecordStore();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveRecord(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			// The one record is replaced, so the store never holds more than record 1.
			if (store.getNumRecords() > 0)
				store.setRecord(1, data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			// A failed save is only logged, so the caller never learns of it.
			System.out.println("Error saving " + name + " " + e);
		}
	}
}
