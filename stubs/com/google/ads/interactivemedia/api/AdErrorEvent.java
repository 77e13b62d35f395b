package com.google.ads.interactivemedia.api;

/**
 * Stand-in for the video-ad SDK's (IMA) AdErrorEvent, which cannot be had here: an AdError and
 * the context object of the request it belongs to.
 */
public class AdErrorEvent {

	private final Object userRequestContext;
	private final AdError error;

	public AdErrorEvent(Object userRequestContext, AdError error) {
		this.userRequestContext = userRequestContext;
		this.error = error;
	}

	public AdError getError() {
		return error;
	}

	public Object getUserRequestContext() {
		return userRequestContext;
	}
}
