// Stand-in for an audio device on a machine without one: a MixerProvider
// offering a single silent mixer. It never makes a sound. Not part of the game.
package silentaudio;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {
	private static final Mixer MIXER = new SilentMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { SilentMixer.INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		// null asks for the default mixer, which is ours
		if (info == null || info.equals(SilentMixer.INFO)) {
			return MIXER;
		}
		throw new IllegalArgumentException("unknown mixer: " + info);
	}
}
