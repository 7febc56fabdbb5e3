/*
 * Plays MIDI resources through the MIDP media API, using one looping music player and one player
 * for short effects; each is closed before a new one is created. volume, 0 to 5, is shared by
 * both: at 0 effects are skipped and music is created but not started, and otherwise levels are
 * set to volume times 20 on the 0-100 VolumeControl scale, e.g. 3 gives 60. GameCanvas pause,
 * resume and stop call the music methods.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

	private static Player musicPlayer;
	private static Player soundPlayer;

	public static int volume;

	/**
	 * Indexed by the id given to playSound; each name is loaded as /snd/<name>.mid.
	 */
	private static final String[] soundNames =
	{ "click", "illegal", "move2", "move", "capture2", 
			"capture", "check2", "check", "win", 
			"draw", "loss" };

	/**
	 * The previous effect is closed first, even at volume 0, so at most one effect plays at a
	 * time.
	 */
	public static void playSound(int id) {
		if (soundPlayer != null) {
			if (soundPlayer.getState() == Player.STARTED) {
				try {
					soundPlayer.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}

			soundPlayer.close();
		}

		if (volume == 0) {
			return;
		}

		// A missing resource makes createPlayer throw; the catch below then just plays nothing.
		InputStream stream = new String().getClass().getResourceAsStream("/snd/" + soundNames[id] + ".mid");

		try {
			soundPlayer = Manager.createPlayer(stream, "audio/midi");
			soundPlayer.realize();

			VolumeControl vc = ((VolumeControl) soundPlayer.getControl("VolumeControl"));
			if (vc != null)
				vc.setLevel(volume * 20);

			soundPlayer.start();
		} catch (Exception e) {
			return;
		}
	}

	public static void pauseMusic() {
		if ((musicPlayer != null) && (musicPlayer.getState() == Player.STARTED)) {
			try {
				musicPlayer.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	public static void resumeMusic() {
		if (musicPlayer == null) {
			return;
		}

		try {
			if (volume <= 0) {
				return;
			}

			musicPlayer.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public static void closeMusic() {
		if (musicPlayer != null) {
			if (musicPlayer.getState() == Player.STARTED) {
				try {
					musicPlayer.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}

			musicPlayer.close();
		}
	}

	public static void playMusic(String filename) {
		closeMusic();

		try {
			musicPlayer = Manager.createPlayer(new String().getClass().getResourceAsStream(filename), "audio/midi");
			// A loop count of -1 makes the music repeat without end.
			musicPlayer.setLoopCount(-1);

			// At volume 0 the player stays created but stopped, so setVolume or resumeMusic can
			// start it later.
			if (volume <= 0) {
				return;
			}

			musicPlayer.start();
			VolumeControl vc = ((VolumeControl) musicPlayer.getControl("VolumeControl"));
			if (vc != null) {
				vc.setLevel(volume * 20);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public static void setVolume(int volume) {
		// A positive volume also restarts music that was stopped at volume 0.
		if ((musicPlayer != null) && (musicPlayer.getState() != Player.CLOSED)) {
			try {
				if (volume > 0) {
					musicPlayer.start();
					VolumeControl vc = ((VolumeControl) musicPlayer.getControl("VolumeControl"));
					if (vc != null) {
						vc.setLevel(volume * 20);
					}
				} else {
					musicPlayer.stop();
				}

			} catch (MediaException e) {
				e.printStackTrace();
			}
		}

		// Stored even when there is no player, so later playMusic and playSound use it.
		SoundPlayer.volume = volume;
	}
}
