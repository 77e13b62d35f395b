package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API's player view, which cannot be had here (it needs the
 * YouTube app). A plain view: initializing it hands a player to the listener; a cued video is named
 * on the view, and its Play control plays it through, reporting each state change (loading, loaded,
 * started, ended) to the player's listener as the real player does. No picture is shown.
 */
public class YouTubePlayerView extends LinearLayout implements YouTubePlayer.Provider, YouTubePlayer {

	private final TextView tvState;
	private final Button btnPlay;
	private PlayerStateChangeListener stateListener;
	private String videoId;

	public YouTubePlayerView(Context context) {
		this(context, null);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tvState = new TextView(context);
		btnPlay = new Button(context);
		btnPlay.setText("Play");
		btnPlay.setEnabled(false);
		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
		addView(tvState);
		addView(btnPlay);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		// The key is ignored and success comes at once; the real view checks the YouTube service
		// and can fail.
		listener.onInitializationSuccess(this, this, false);
	}

	/** The stand-in has no fullscreen control, so it never goes fullscreen. */
	@Override
	public void addFullscreenControlFlag(int flag) {
	}

	@Override
	public void setOnFullscreenListener(OnFullscreenListener listener) {
	}

	@Override
	public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
		stateListener = listener;
	}

	@Override
	public void cueVideo(String videoId) {
		this.videoId = videoId;
		if (stateListener != null)
			stateListener.onLoading();
		show("Cued " + videoId);
		btnPlay.setEnabled(true);
		if (stateListener != null)
			stateListener.onLoaded(videoId);
	}

	/** Plays the cued video from start to end. */
	private void play() {
		if (videoId == null || videoId.length() == 0) {
			show("Not playable");
			if (stateListener != null)
				stateListener.onError(ErrorReason.NOT_PLAYABLE);
			return;
		}
		if (stateListener != null)
			stateListener.onVideoStarted();
		show("Ended " + videoId);
		if (stateListener != null)
			stateListener.onVideoEnded();
	}

	private void show(String state) {
		tvState.setText(state);
	}
}
