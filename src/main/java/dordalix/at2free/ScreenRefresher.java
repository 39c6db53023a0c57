package dordalix.at2free;

/**
 * Wraps a screen so that its refresh can be passed to anything that accepts a Runnable.
 */
final class ScreenRefresher implements Runnable {
	/** The screen being refreshed. */
	private CoverFlowView screen;
	
	ScreenRefresher(CoverFlowView screen) {
		this.screen = screen;
	}
	
	@Override
	public final void run() {
		screen.refresh();
	}
}
