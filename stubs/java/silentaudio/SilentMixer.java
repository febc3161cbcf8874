// Stand-in for an audio device on a machine without one: a Mixer that hands
// out silent Clips (any format). It never makes a sound. Not part of the game.
package silentaudio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;

public class SilentMixer implements Mixer {
	static final Mixer.Info INFO = new Info();

	// the only kind of line offered: a Clip, no format restriction
	private static final Line.Info CLIP_INFO = new DataLine.Info(Clip.class, (AudioFormat) null);
	private static final Line.Info MIXER_INFO = new Line.Info(Mixer.class);

	private volatile boolean open;

	private static class Info extends Mixer.Info {
		Info() {
			super("Silent audio", "stand-in", "Silent stand-in for a missing audio device", "1.0");
		}
	}

	// --- Mixer

	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { CLIP_INFO };
	}

	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[0];
	}

	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return new Line.Info[0];
	}

	// a request for Clip (or DataLine, or Line) is served, whatever its format
	public boolean isLineSupported(Line.Info info) {
		return info != null && info.getLineClass().isAssignableFrom(Clip.class);
	}

	public Line getLine(Line.Info info) {
		if (!isLineSupported(info)) {
			throw new IllegalArgumentException("not supported: " + info);
		}
		return new SilentClip(CLIP_INFO);
	}

	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	/**
	 * Open clips never show up here; a Java Sound mixer returns its open source lines.
	 */
	public Line[] getSourceLines() {
		return new Line[0];
	}

	public Line[] getTargetLines() {
		return new Line[0];
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("synchronization not supported");
	}

	public void unsynchronize(Line[] lines) {
	}

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	// --- Line (the mixer itself)

	public Line.Info getLineInfo() {
		return MIXER_INFO;
	}

	public void open() {
		open = true;
	}

	public void close() {
		open = false;
	}

	public boolean isOpen() {
		return open;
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

	/**
	 * Listeners are dropped, so no OPEN or CLOSE event is sent, unlike a Java Sound line.
	 */
	public void addLineListener(LineListener listener) {
	}

	public void removeLineListener(LineListener listener) {
	}
}
