package dordalix.at2free;

// Task that clears the owner view's suppressSelection flag through
// CoverFlowView.setSuppressSelection() and then refreshes the view.

final class CallbackTask implements Runnable{
	private CoverFlowView owner;
	
	// Constructor attaches an owner view to this task
	CallbackTask(CoverFlowView owner)
	{
		this.owner = owner;
	}
	
	// Call refresh() on the owner view that
	// has been referenced in the constructor
	@Override
	public final void run(){
		// The flag is cleared first so that refresh() already redraws.
		CoverFlowView.setSuppressSelection(owner, false);
		owner.refresh();
	}
}
