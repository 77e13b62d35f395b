/*
 * Callbacks an ad SDK sends to its host as ads prefetch, load, become ready, show, get clicked,
 * fire tracked events, fail or hide.
 */
package com.video.adsdk;

public interface VideoAdSDKListener {
	
	public void onAdvertisingWillShow();
	
	public void onAdvertisingClicked();
	
	public void onAdvertisingEventTracked(String adType);
	
	public void onAdvertisingNotAvailable();
	
	public void onAdvertisingIsReadyToPlay();
	
	public void onAdvertisingFailedToLoad(Exception e);
	
	public void onAdvertisingDidHide();
	
	public void onPrefetcherProgress(double percent);

	public void onAdvertisingPrefetchingDidComplete();

}
