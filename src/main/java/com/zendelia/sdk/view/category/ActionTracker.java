package com.zendelia.sdk.view.category;

import com.zendelia.sdk.YocAdManager;

/**
 * Interface for callback methods called during major state changes when got ads for an ad spot.
 */
public interface ActionTracker {

	/**
	 * This method is fired when the ad request will be send to the server
	 */
    public void onAdRequestStarted(YocAdManager manager);
    
    /**
     * This method is fired when the server response to a request for ads was received
     */
    public void onAdResponseReceived(YocAdManager manager, String method);
    
    /**
     * This method is fired when the server returns an invalid response
     */
    public void onAdLoadingFailed(YocAdManager manager, String method, boolean shouldRetry);
    
    /**
     * This method is fired when loading the ad has finished
     */
    public void onAdLoadingFinished(YocAdManager manager, String method);
    
    /**
     * This method is fired when loading the ad starts
     */
    public void onAdLoadingStarted(YocAdManager manager);
}
