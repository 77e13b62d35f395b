package com.veltenia.ftv;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * A YouTube player screen that tells the user when its player could not be initialized.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	/**
	 * The failure is only reported, with no retry; errorReason's text fills the
	 * R.string.error_player message.
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		Toast.makeText(this, getString(R.string.error_player, errorReason.toString()),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Subclasses return the provider of the player they initialize.
	 */
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
