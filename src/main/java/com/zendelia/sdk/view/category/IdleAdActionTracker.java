package com.zendelia.sdk.view.category;

/**
 * Helper class for creating empty actions tracker. Extend this class to implement only those actions that are necessary.
 *
 */
public class IdleAdActionTracker implements AdActionTracker {

	/**
	 * Every callback is a no-op, so a subclass overrides only the events it needs.
	 */
	@Override
	public void onInterstitialClosed() {}

	@Override
	public void onLandingPageOpened(boolean external) {}

	@Override
	public void onLandingPageClosed() {}

}
