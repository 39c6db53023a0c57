package dordalix.at2free;

// Task that clears the owner screen's flag through
// CoverFlowView.setRunning() and then refreshes the screen.

final class CallbackTask implements Runnable{
	private CoverFlowView owner;
	
	// Constructor attaches an owner screen to this task
	CallbackTask(CoverFlowView inOwner)
	{
		owner = inOwner;
	}
	
	// Call refresh() on the owner screen that
	// has been referenced in the constructor
	@Override
	public final void run(){
		// The flag is cleared first so that refresh() already sees the screen as not running.
		CoverFlowView.setRunning(owner, false);
		owner.refresh();
	}
}
