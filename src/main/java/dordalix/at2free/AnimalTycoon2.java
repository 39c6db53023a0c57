/*
 * Hosts a GameView as the fullscreen, untitled content of the activity and forwards lifecycle
 * events to it: pause and resume go straight through, destroy asks it to exit, and back is posted
 * as a message. The volume keys act on the music stream.
 */
package dordalix.at2free;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class AnimalTycoon2 extends Activity
{
	private GameView gameView;
	
	@Override
	public void onBackPressed() {
		// Back does not finish the activity; it posts GameView.backPressMessage, and only while
		// gameView is set.
		if ( gameView != null ) GameView.postMessage(GameView.backPressMessage);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		gameView = new GameView(this);
        setContentView(gameView);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(gameView != null) {
	        gameView.requestExit();
	        // Cleared after requestExit so a later back press no longer posts a message.
	        gameView = null;
		}
	}
	          
	@Override
	public void onPause()
	{
		super.onPause();
		gameView.pause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		gameView.resume();
	}
}
