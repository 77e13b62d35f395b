package com.google.ads.interactivemedia.api.player;

/**
 * Interface implemented by a video player which will be used to play ads.
 */
public interface VideoAdPlayer {

	/**
	 * Interface used by the SDK to get callbacks regarding the status of the
	 * ad.
	 * 
	 */
	interface VideoAdPlayerCallback {
		/**
		 * Called when visual ad playback starts.
		 */
		void onPlay();

		/**
		 * Called when visual ad playback is paused.
		 */
		void onPause();

		/**
		 * Called when visual ad stream is resumed.
		 */
		void onResume();

		/**
		 * Called when the user clicks on the video in the context of visual ad
		 * playback.
		 */
		void onClick();

		/**
		 * Called when an error occurs.
		 */
		void onError();

		/**
		 * Called when the volume changes.
		 */
		void onVolumeChanged(int percentage);

		/**
		 * Called when the ad has completed.
		 */
		void onComplete();

		/**
		 * Called when the ad broadcasts a progress event while playing.
		 * 
		 * @param position
		 *            The amount of time which the video has played.
		 * @param duration
		 *            The length of the video.
		 */
		void onProgress(long position, long duration);
	}

	/**
	 * Registers a callback
	 * 
	 * @param videoAdPlayerCallback
	 *            - {@link VideoAdPlayerCallback}
	 */
	public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback);

	/**
	 * Removes a callback so that it won't be notified any longer about video
	 * states.
	 * 
	 * @param videoAdPlayerCallback
	 *            - {@link VideoAdPlayerCallback}
	 */
	public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback);

	/**
	 * Starts ad playback.
	 * 
	 * @param videoUrl
	 *            The ad's url.
	 */
	public void playAd(String videoUrl);

	/**
	 * Stops ad playback.
	 */
	public void stopAd();
}
