package dordalix.at2free;

/**
 * Wraps a view so that its refresh can be passed to anything that accepts a Runnable.
 */
final class ScreenRefresher implements Runnable {
	/** The view being refreshed. */
	private CoverFlowView view;
	
	ScreenRefresher(CoverFlowView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		view.refresh();
	}
}
