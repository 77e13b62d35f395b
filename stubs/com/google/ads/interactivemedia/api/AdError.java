package com.google.ads.interactivemedia.api;

/**
 * Stand-in for the video-ad SDK's (IMA) AdError, which cannot be had here: an ad error with its
 * type, code and message.
 */
public class AdError {

	public enum AdErrorType {
		LOAD, PLAY
	}

	/**
	 * Only some of the error codes IMA defines.
	 */
	public enum AdErrorCode {
		INTERNAL_ERROR, VAST_LOAD_FAILED, VIDEO_PLAY_ERROR
	}

	private final AdErrorType errorType;
	private final AdErrorCode errorCode;
	private final String message;

	public AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
		this.errorType = errorType;
		this.errorCode = errorCode;
		this.message = message;
	}

	public AdErrorType getErrorType() {
		return errorType;
	}

	public AdErrorCode getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}
}
