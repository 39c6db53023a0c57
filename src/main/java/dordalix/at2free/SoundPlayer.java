/*
 * Wraps one Android MediaPlayer for a raw sound resource named after a file path. The player is
 * created lazily by prepare() and freed by release() or on any playback error.
 */
package dordalix.at2free;

import android.media.MediaPlayer;

public final class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	MediaPlayer player;
	byte state;
	float volume;
	private int resId;
	private short loop;

	public SoundPlayer(String soundFile, int loop)
	{
		state = 0;
		volume = 1.0f;
	
		// Strip leading slash

	  if (soundFile.startsWith("/"))
		  soundFile = soundFile.substring(1);

	  // Strip extension from file name

	  soundFile = soundFile.substring(0, soundFile.lastIndexOf("."));
	
		// Example: "/music/theme.mp3" is looked up as "music/theme". A name without a dot makes
		// substring throw.
		resId = GameView.resources.getIdentifier(soundFile, "raw", "dordalix.at2free");
	  this.loop = (short)loop;
	}
	
	final void setVolume(float newVolume)
	{
		volume = newVolume;

	  if (player != null)
	    player.setVolume(volume, volume);  
	}
	
	/**
	 * Returns true if a player already exists or was just created; a negative loop value makes the
	 * player loop.
	 */
	final boolean prepare()
	{
		boolean result = true;
		
		if (player == null){
			player = MediaPlayer.create(GameView.activity, resId);

	    if (player != null){
		    if (loop < 0)
		    	player.setLooping(true);
		    
		    state = 2;
				player.setOnCompletionListener(this);
	      player.setOnErrorListener(this);
	    }
	    else {
	      result = false;
	    }
		}
		
		return result;
	}
	
	final void release()
	{
		if (player != null){
			player.release();
	    player = null;
	    
	    state = 0;
		}
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp)
	{
		state = 5;
	}
	
	/**
	 * Returning true marks the error as handled, so the completion listener is not called for it.
	 */
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra)
	{
		release();
		return true;
	}
}
