package com.google.ads.interactivemedia.api;

/**
 * Stand-in for the video-ad SDK's (IMA) AdErrorListener, which cannot be had here: told of each
 * ad error.
 */
public interface AdErrorListener {

	void onAdError(AdErrorEvent event);
}
