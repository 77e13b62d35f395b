package com.google.ads.interactivemedia.demoapp.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.google.ads.interactivemedia.api.player.VideoAdPlayer.VideoAdPlayerCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the video-ad SDK's (IMA) demo TrackingVideoView, which cannot be had here: a
 * VideoView that tells its callbacks what its playback does. start() reports onPlay, or onResume
 * when the same video was paused or stopped before; pause() and stopPlayback() of a playing video
 * report onPause; the end of the video onComplete, a playback error onError, a click onClick, and
 * while it plays onProgress every quarter second.
 */
public class TrackingVideoView extends VideoView {

	private static final int PROGRESS_INTERVAL = 250;

	private enum State {
		STOPPED, PLAYING, PAUSED
	}

	private final List<VideoAdPlayerCallback> callbacks = new ArrayList<VideoAdPlayerCallback>(1);
	private State state = State.STOPPED;
	private String path;

	private final Runnable progress = new Runnable() {

		@Override
		public void run() {
			for (VideoAdPlayerCallback callback : callbacks) {
				callback.onProgress(getCurrentPosition(), getDuration());
			}
			postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	public TrackingVideoView(Context context) {
		super(context);
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				stopped(State.STOPPED);
				for (VideoAdPlayerCallback callback : callbacks) {
					callback.onComplete();
				}
			}
		});
		setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				stopped(State.STOPPED);
				for (VideoAdPlayerCallback callback : callbacks) {
					callback.onError();
				}
				return true;
			}
		});
	}

	public void addCallback(VideoAdPlayerCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(VideoAdPlayerCallback callback) {
		callbacks.remove(callback);
	}

	public void onClick() {
		for (VideoAdPlayerCallback callback : callbacks) {
			callback.onClick();
		}
	}

	@Override
	public void setVideoPath(String path) {
		if (!Objects.equals(path, this.path)) {
			this.path = path;
			stopped(State.STOPPED);
		}
		super.setVideoPath(path);
	}

	@Override
	public void start() {
		super.start();
		boolean resumed = state == State.PAUSED;
		state = State.PLAYING;
		removeCallbacks(progress);
		postDelayed(progress, PROGRESS_INTERVAL);
		for (VideoAdPlayerCallback callback : callbacks) {
			if (resumed) {
				callback.onResume();
			}
			else {
				callback.onPlay();
			}
		}
	}

	@Override
	public void pause() {
		super.pause();
		paused();
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		paused();
	}

	private void paused() {
		if (state == State.PLAYING) {
			stopped(State.PAUSED);
			for (VideoAdPlayerCallback callback : callbacks) {
				callback.onPause();
			}
		}
	}

	private void stopped(State next) {
		state = next;
		removeCallbacks(progress);
	}
}
