package dordalix.at2free;

public final class SoundManager {

	/**
	 * Indexed by clip id; ids of 13 or more throw.
	 */
	SoundPlayer clips[] = new SoundPlayer[13];

	float volume = 1.0f;

	boolean muted;

	public SoundManager(int clipCount) {
	}

	public final void setVolumePercent(int value) {
		// Volume levels are on a scale of [0..1].
		volume = value / 100f;
		for (int i = 0; i < clips.length; i++) {
			SoundPlayer player = clips[i];
			if (player != null) {
				player.setVolume(volume);
			}
		}
	}

	public final int getVolumePercent() {
		// Truncates, so 0.555 reads back as 55.
		return (int) (volume * 100);
	}

	final void load(int clipId, String path, int loop) {
		// Create the player, but do not start it.
		SoundPlayer clip = new SoundPlayer(path, loop);
		clips[clipId] = clip;
	}

	final void play(int clipId, boolean restart) {
		if (muted) {
			return;
		}
		SoundPlayer clip = clips[clipId];
		if (clip == null) {
			return;
		}
		// A clip already playing returns here unless restart is true. With restart true it goes
		// on, but its state (3) matches neither branch below, so it plays on from where it is.
		if (isPlaying(clipId)) {
			if (!restart){ 
				return;
			}
		}
		if (clip.player == null) {
			// Load the sound on demand.
			clip.prepare();
		}
		if (clip.player != null) {
			// Start or restart playback of the sound.
			try {
				// If start throws, the state keeps its previous value.
				if (clip.state == 2) {
					clip.player.setVolume(clip.volume, clip.volume);
					clip.player.start();
					clip.state = 3;
				} else if (clip.state == 5 || clip.state == 7) {
					clip.player.seekTo(0);
					clip.player.start();
					clip.state = 3;
				}
			} catch (Exception ex) {
			}
		}
	}

	final void stopAll() {
		int i;
		int state;
		SoundPlayer clip;
		for (i = 0; i < clips.length; i++) {
			clip = clips[i];
			if (clip != null) {
				state = clip.state;
				// Clips already set to 7 by suspendAll also move to 5 here, so resumeAll will not
				// restart them.
				if (state == 3 || state == 7) {
					clip.state = 5;
					clip.player.pause();
				}
			}
		}
	}

	final boolean isPlaying(int clipId) {
		SoundPlayer clip = clips[clipId];
		return (clip != null) && (clip.state == 3);
	}

	final void suspendAll() {
		// While muted, neither suspendAll nor resumeAll changes any clip.
		if (muted) {
			return;
		}
		for (int i = 0; i < clips.length; i++) {
			SoundPlayer clip = clips[i];
			if (clip != null && clip.player != null) {
				if (clip.state == 3) {
					clip.state = 7;
					clip.player.pause();
				}
			}
		}
	}

	final void releaseClip(int clipId) {
		final SoundPlayer clip = clips[clipId];
		if (clip != null) {
			clip.release();
		}
	}

	final void resumeAll() {
		int i;
		SoundPlayer clip;
		int state;
		if (muted) {
			return;
		}
		for (i = 0; i < clips.length; i++) {
			clip = clips[i];
			if (clip != null && clip.player != null) {
				try {
					state = clip.state;
					// Only clips set to 7 by suspendAll resume; clips in state 5 wait for play,
					// which restarts them from the beginning.
					if (state == 7) {
						clip.player.start();
						clip.state = 3;
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	final void releaseAll() {
		for (int i = 0; i < clips.length; i++) {
			releaseClip(i);
		}
	}
}
