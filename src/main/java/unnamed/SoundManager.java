package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/** Plays the game's music (1, looping) and effects (2 coin, 3 crash, 4 the third collision kind). */
public final class SoundManager {

	/** the bytes of /sound/1.wav to /sound/4.wav, by sound number */
	private byte[][] sounds = new byte[5][];

	/** the music playing; null when stopped */
	Player music;

	public SoundManager(GameScreen game) {
	}

	/** Reads each sound once; later games use the bytes already read. */
	public final void loadSound() {
		for (int i = 1; i < sounds.length; i++) {
			// Sounds already read are skipped; one that failed stays null and is tried again on
			// the next call.
			if (sounds[i] != null) {
				continue;
			}
			try {
				// A missing resource gives null here, which the catch turns into a skipped sound.
				InputStream in = getClass().getResourceAsStream("/sound/" + i + ".wav");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] chunk = new byte[1024];
				int count;
				while ((count = in.read(chunk)) > 0) {
					out.write(chunk, 0, count);
				}
				in.close();
				sounds[i] = out.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** A new player for each start, since a player that was stopped may not start again. */
	private Player createPlayer(int i) throws MediaException {
		try {
			// A sound never read is null here, and the failure comes back as a MediaException
			// naming the sound.
			return Manager.createPlayer(new ByteArrayInputStream(sounds[i]), "audio/x-wav");
		} catch (Exception e) {
			throw new MediaException("sound " + i + ": " + e);
		}
	}

	public final void playMusic(int i) throws MediaException {
		// Stopping first keeps at most one music player open.
		stopMusic();
		music = createPlayer(i);
		// -1 loops without end, and it has to be set before start.
		music.setLoopCount(-1);
		music.start();
	}

	/** close() alone stops it: the emulator closes a stopped player again on another thread, which can break its player list. */
	public final void stopMusic() throws MediaException {
		if (music != null) {
			music.close();
			music = null;
		}
	}

	public final void play(int i) {
		try {
			// A separate player for each effect, so effects can overlap each other and the music.
			createPlayer(i).start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
}
