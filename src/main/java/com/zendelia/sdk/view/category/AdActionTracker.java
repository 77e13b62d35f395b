package com.zendelia.sdk.view.category;

/**
 * Interface to be implemented by callback listeners of YocAdView.
 */

public interface AdActionTracker {

	/**
	 * The boolean for a landing page tells whether it opened outside the app.
	 */
	public void onInterstitialClosed();
    public void onLandingPageOpened(boolean external);
    public void onLandingPageClosed();

}
