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
	private long pos;		// frame position while not running
	private int loops;		// extra repeats, or LOOP_CONTINUOUSLY
	private boolean running;
	private long startFrame;	// where the current run began
	private long startNanos;	// when the current run began
	private int run;		// bumped on every start and stop, so old timers quit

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
		setData(f, f.getFrameSize() > 0 ? bytes / f.getFrameSize() : stream.getFrameLength());
	}

	public void open(AudioFormat f, byte[] data, int offset, int size) {
		setData(f, f.getFrameSize() > 0 ? size / f.getFrameSize() : 0);
	}

	public void open() {
		// a clip needs data; see the other open methods
	}

	private void setData(AudioFormat f, long n) {
		synchronized (this) {
			if (format != null) {
				throw new IllegalStateException("clip is already open");
			}
			format = f;
			frames = Math.max(n, 0);
			pos = 0;
			loops = 0;
		}
		fire(LineEvent.Type.OPEN, 0);
	}

	public void close() {
		stop();
		synchronized (this) {
			if (format == null) {
				return;
			}
			format = null;
			frames = 0;
			pos = 0;
		}
		fire(LineEvent.Type.CLOSE, 0);
	}

	public synchronized boolean isOpen() {
		return format != null;
	}

	// --- start, stop, loop

	public void start() {
		int myRun;
		long from;
		synchronized (this) {
			if (running || format == null) {
				return;
			}
			if (pos >= frames) {
				pos = 0;	// starting at the end plays from the beginning
			}
			running = true;
			rebase(pos);
			myRun = ++run;
			from = pos;
		}
		fire(LineEvent.Type.START, from);
		final int r = myRun;
		Thread t = new Thread(new Runnable() {
			public void run() {
				timer(r);
			}
		}, "silent clip");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		long p;
		synchronized (this) {
			if (!running) {
				return;
			}
			pos = position();
			long e = Math.min(elapsed(), total());
			long first = frames - startFrame;
			if (loops > 0 && frames > 0 && e >= first) {
				loops -= Math.min(loops, (e - first) / frames + 1);	// repeats used up
			}
			running = false;
			run++;
			p = pos;
		}
		fire(LineEvent.Type.STOP, p);
		wake();
	}

	public void loop(int count) {
		synchronized (this) {
			if (format == null) {
				return;
			}
			if (running) {
				// carry on from here with the new count
				long p = position();
				loops = count;
				rebase(p);
				return;
			}
			loops = count;
		}
		start();
	}

	// waits out the current run, then reports STOP
	private void timer(int myRun) {
		long p;
		synchronized (this) {
			try {
				while (run == myRun) {
					if (loops == LOOP_CONTINUOUSLY) {
						wait();
						continue;
					}
					if (rate() <= 0) {
						break;
					}
					long left = (long) (total() * 1e9 / rate()) - (System.nanoTime() - startNanos);
					if (left <= 0) {
						break;
					}
					wait(left / 1000000 + 1);
				}
			} catch (InterruptedException e) {
				return;
			}
			if (run != myRun) {
				return;
			}
			running = false;
			pos = frames;
			loops = 0;
			run++;
			p = pos;
		}
		fire(LineEvent.Type.STOP, p);
		wake();
	}

	// wakes drain() (after STOP went out) and any stale timer
	private synchronized void wake() {
		notifyAll();
	}

	// --- time keeping (callers hold the lock)

	private void rebase(long from) {
		startFrame = from;
		startNanos = System.nanoTime();
		notifyAll();	// let the timer work out its new end
	}

	private float rate() {
		return format == null ? 0 : format.getFrameRate();
	}

	// frames played in the current run
	private long elapsed() {
		return rate() <= 0 ? 0 : (long) ((System.nanoTime() - startNanos) * (double) rate() / 1e9);
	}

	// frames the current run lasts
	private long total() {
		if (loops == LOOP_CONTINUOUSLY) {
			return Long.MAX_VALUE;
		}
		return (frames - startFrame) + loops * frames;
	}

	private long position() {
		if (!running || frames == 0) {
			return pos;
		}
		long e = elapsed();
		long first = frames - startFrame;
		if (e < first) {
			return startFrame + e;
		}
		if (e >= total()) {
			return frames;
		}
		return (e - first) % frames;
	}

	private long micros(long n) {
		return rate() <= 0 ? 0 : (long) (n * 1e6 / rate());
	}

	// --- positions and lengths

	public synchronized long getLongFramePosition() {
		return position();
	}

	public int getFramePosition() {
		return (int) getLongFramePosition();
	}

	public synchronized long getMicrosecondPosition() {
		return micros(position());
	}

	public synchronized void setFramePosition(int frame) {
		setPosition(frame);
	}

	public synchronized void setMicrosecondPosition(long us) {
		setPosition((long) (us * (double) rate() / 1e6));
	}

	private void setPosition(long frame) {
		long f = Math.max(0, Math.min(frame, frames));
		if (running) {
			rebase(f);
		} else {
			pos = f;
		}
	}

	public synchronized int getFrameLength() {
		return format == null ? AudioSystem.NOT_SPECIFIED : (int) frames;
	}

	public synchronized long getMicrosecondLength() {
		return format == null ? AudioSystem.NOT_SPECIFIED : micros(frames);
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
	private void fire(LineEvent.Type type, long position) {
		LineEvent event = new LineEvent(this, type, position);
		for (LineListener l : listeners) {
			l.update(event);
		}
	}
}
