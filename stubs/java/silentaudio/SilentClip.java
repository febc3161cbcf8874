// Stand-in for an audio device on a machine without one: a silent Clip.
// It only keeps time (on a daemon thread) and sends LineEvents; it never
// makes a sound. Not part of the game.
package silentaudio;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class SilentClip implements Clip {
	private final Line.Info info;
	private final List<LineListener> listeners = new CopyOnWriteArrayList<LineListener>();

	// all state below is guarded by "this"
	private AudioFormat format;	// null while closed
	private long frames;		// clip length in frames
	private int loops;		// extra repeats, or LOOP_CONTINUOUSLY
	private boolean running;
	private long startMillis;	// when the current run began
	private int run;		// bumped on every start and stop, so an old timer quits

	SilentClip(Line.Info info) {
		this.info = info;
	}

	// --- open and close

	public void open(AudioInputStream stream) throws IOException {
		// read the whole stream, just to count its bytes
		AudioFormat f = stream.getFormat();
		byte[] buf = new byte[8192];
		long bytes = 0;
		int n;
		while ((n = stream.read(buf)) > 0) {
			bytes += n;
		}
		open(f, f.getFrameSize() > 0 ? bytes / f.getFrameSize() : stream.getFrameLength());
	}

	public void open(AudioFormat f, byte[] data, int offset, int size) {
		open(f, f.getFrameSize() > 0 ? size / f.getFrameSize() : 0);
	}

	public void open() {
		// a clip needs data; see the other open methods
	}

	private void open(AudioFormat f, long n) {
		synchronized (this) {
			format = f;
			frames = Math.max(n, 0);
			loops = 0;
		}
		fire(LineEvent.Type.OPEN);
	}

	public void close() {
		stop();
		synchronized (this) {
			if (format == null) {
				return;
			}
			format = null;
		}
		fire(LineEvent.Type.CLOSE);
	}

	public synchronized boolean isOpen() {
		return format != null;
	}

	// --- start, stop, loop

	public void loop(int count) {
		synchronized (this) {
			loops = count;
		}
		start();
	}

	public void start() {
		final int myRun;
		synchronized (this) {
			if (running || format == null) {
				return;
			}
			running = true;
			startMillis = System.currentTimeMillis();
			myRun = ++run;
		}
		fire(LineEvent.Type.START);
		Thread t = new Thread(new Runnable() {
			public void run() {
				timer(myRun);
			}
		}, "silent clip");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		synchronized (this) {
			if (!running) {
				return;
			}
			running = false;
			run++;
		}
		fire(LineEvent.Type.STOP);
		wake();
	}

	// waits out the clip's length times its plays (or for ever), then reports STOP
	private void timer(int myRun) {
		synchronized (this) {
			try {
				long end = startMillis + (loops + 1) * lengthMillis();
				while (run == myRun && (loops == LOOP_CONTINUOUSLY || System.currentTimeMillis() < end)) {
					wait(loops == LOOP_CONTINUOUSLY ? 0 : Math.max(1, end - System.currentTimeMillis()));
				}
			} catch (InterruptedException e) {
				return;
			}
			if (run != myRun) {
				return;
			}
			running = false;
			run++;
		}
		fire(LineEvent.Type.STOP);
		wake();
	}

	// after STOP went out: wakes drain() and a timer of an earlier run
	private synchronized void wake() {
		notifyAll();
	}

	private long lengthMillis() {
		float rate = format == null ? 0 : format.getFrameRate();
		return rate <= 0 ? 0 : (long) (frames * 1000 / rate);
	}

	// --- positions and lengths: the time played, within the clip

	public synchronized long getMicrosecondPosition() {
		long length = lengthMillis();
		// Gives 0 when stopped and wraps at the clip's length. Java Sound's DataLine counts all
		// the time rendered since the line was opened.
		return running && length > 0 ? (System.currentTimeMillis() - startMillis) % length * 1000 : 0;
	}

	public synchronized long getLongFramePosition() {
		float rate = format == null ? 0 : format.getFrameRate();
		return (long) (getMicrosecondPosition() * rate / 1e6);
	}

	public int getFramePosition() {
		return (int) getLongFramePosition();
	}

	public void setFramePosition(int frame) {
		// ignored: a silent clip always plays from its start
	}

	public void setMicrosecondPosition(long us) {
		// ignored: a silent clip always plays from its start
	}

	public synchronized int getFrameLength() {
		return format == null ? AudioSystem.NOT_SPECIFIED : (int) frames;
	}

	public synchronized long getMicrosecondLength() {
		return format == null ? AudioSystem.NOT_SPECIFIED : lengthMillis() * 1000;
	}

	public void setLoopPoints(int start, int end) {
		// ignored: loops always cover the whole clip
	}

	// --- the rest of DataLine

	public synchronized void drain() {
		try {
			while (running) {
				wait();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void flush() {
		// nothing buffered
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public boolean isActive() {
		return isRunning();
	}

	public synchronized AudioFormat getFormat() {
		return format;
	}

	public synchronized int getBufferSize() {
		return format == null ? 0 : (int) (frames * Math.max(format.getFrameSize(), 0));
	}

	public int available() {
		return 0;
	}

	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	// --- Line

	public Line.Info getLineInfo() {
		return info;
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("no controls");
	}

	public void addLineListener(LineListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removeLineListener(LineListener listener) {
		listeners.remove(listener);
	}

	// sends an event to the listeners registered right now (never under the lock)
	private void fire(LineEvent.Type type) {
		LineEvent event = new LineEvent(this, type, getLongFramePosition());
		for (LineListener l : listeners) {
			l.update(event);
		}
	}
}
