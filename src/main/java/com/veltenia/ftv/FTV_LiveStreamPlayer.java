/*
 * Shows a single YouTube video in a YouTubePlayerFragment declared in the layout. onCreate
 * initializes the fragment with this activity as listener. On success the player cues the fixed
 * VIDEO_ID, and a failed initialization is ignored.
 */
package com.veltenia.ftv;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;

public class FTV_LiveStreamPlayer extends Activity implements
		YouTubePlayer.OnInitializedListener {
	/** The Activity's YouTubePlayerView */
	private YouTubePlayerView ypvVideo;
	private YouTubePlayer player;
	private static String VIDEO_ID = "ud3TQhPyRtQ";
	public static final int REQ_START_STANDALONE_PLAYER = 1;
	public static final int REQ_RESOLVE_SERVICE_MISSING = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftv_youtubeplay);
		YouTubePlayerFragment youTubeFragment = (YouTubePlayerFragment) getFragmentManager()
				.findFragmentById(R.id.youtube_fragment);
		youTubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		
		// When wasRestored is true the player has brought back its own earlier state, so cueing
		// again would reset it.
		if (!wasRestored) {
			// cueVideo loads the video without starting playback; the user must press play.
			player.cueVideo(VIDEO_ID);
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult error) {
	}

}
