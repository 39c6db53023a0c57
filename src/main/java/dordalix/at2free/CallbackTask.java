package dordalix.at2free;

// Task that clears the owner screen's flag through
// Screen.setRunning() and then refreshes the screen.

final class CallbackTask implements Runnable{
	private Screen owner;
	
	// Constructor attaches an owner screen to this task
	CallbackTask(Screen inOwner)
	{
		owner = inOwner;
	}
	
	// Call refresh() on the owner screen that
	// has been referenced in the constructor
	@Override
	public final void run(){
		// The flag is cleared first so that refresh() already sees the screen as not running.
		Screen.setRunning(owner, false);
		owner.refresh();
	}
}
