/*
 * Declares video playback, sizing, landing-page and volume operations for an implementer; every
 * argument arrives as a string.
 */
package com.zendelia.sdk.mraid;

public interface EnhancedJavaScriptInterface {
	public void startVideoPlayback();
	
	public void startVideoWithoutPlayback();
	
	public void setVideoPosition(String data);

	public void setLandingPageURLs(String data);

	public void setVideoSize(String width, String height);
	
	public void disableNativeControls(String data);
	
	public void expandVideo();
	
	public void resetVideo();

	public void expandToFullscreen();

	public void setDeviceVolume(String volume);
}
