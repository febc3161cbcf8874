import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the WAV sounds of a pack on MMAPI. Each channel plays one sound at a time, and is playing
 * from play() until its sound ends or is stopped.
 */
public class SoundPlayer implements PlayerListener {
	/**
	 * One listener serves every player, and it finds the channel by matching the player.
	 */
	private static final SoundPlayer listener = new SoundPlayer();
	static byte[][] sounds;
	private static Player[] channels;

	/// Room for count sounds, and as many channels.
	public static void init(int count) {
		sounds = new byte[count][];
		channels = new Player[count];
	}

	public static void load(String pack, int id) {
		sounds[id] = BaseCanvas.readResource(pack + "/" + id);
	}

	public static void unload(int id) {
		sounds[id] = null;
	}

	/// Plays sound id on channel, loops times (0 for ever), at volume 0 to 100, in place of what the channel played.
	public static void play(int channel, int id, int loops, int volume, int priority) throws Exception {
		stop(channel);
		// sounds[id] must have been loaded with load().
		Player player = Manager.createPlayer(new ByteArrayInputStream(sounds[id]), "audio/x-wav");
		player.addPlayerListener(listener);
		player.realize();
		VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
		if (control != null)
			control.setLevel(volume);
		// loops 0, or a negative number, becomes -1, which MMAPI plays for ever.
		player.setLoopCount(loops > 0 ? loops : -1);
		// The channel is set before start(), so an early end-of-media event still finds it and
		// frees it.
		channels[channel] = player;
		player.start();
	}

	public static boolean isPlaying(int channel) {
		return channels[channel] != null;
	}

	public static void stopAll() {
		for (int i = 0; i < channels.length; i++)
			stop(i);
	}

	private static void stop(int channel) {
		Player player = channels[channel];
		// Cleared before close(), so isPlaying() is false at once.
		channels[channel] = null;
		if (player != null)
			player.close();
	}

	/// A channel is free again once its sound has ended.
	public void playerUpdate(Player player, String event, Object data) {
		// Other events leave the channel taken.
		if (!END_OF_MEDIA.equals(event) && !STOPPED.equals(event) && !CLOSED.equals(event))
			return;
		// Matching by identity means a late event from an old player cannot free a channel that a
		// newer player now holds.
		for (int i = 0; i < channels.length; i++)
			if (channels[i] == player)
				channels[i] = null;
	}
}
