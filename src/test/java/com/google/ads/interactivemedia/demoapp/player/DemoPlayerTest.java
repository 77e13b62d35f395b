/*
 * Robolectric test that drives DemoPlayer through content play, an ad, and resume, recording each
 * callback it fires to check the order, and then checks that a removed callback hears nothing
 * more.
 */
package com.google.ads.interactivemedia.demoapp.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.VideoView;

import com.google.ads.interactivemedia.api.player.VideoAdPlayer.VideoAdPlayerCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoPlayerTest {

	/**
	 * Callback names in arrival order; volume changes are not recorded.
	 */
	private final List<String> events = new ArrayList<String>();

	private final VideoAdPlayerCallback callback = new VideoAdPlayerCallback() {

		public void onPlay() {
			events.add("play");
		}

		public void onPause() {
			events.add("pause");
		}

		public void onResume() {
			events.add("resume");
		}

		public void onClick() {
			events.add("click");
		}

		public void onError() {
			events.add("error");
		}

		public void onVolumeChanged(int percentage) {
		}

		public void onComplete() {
			events.add("complete");
		}

		public void onProgress(long position, long duration) {
			// Progress is recorded once however many ticks arrive, so the expected list does not
			// depend on timing.
			if (!events.contains("progress")) {
				events.add("progress");
			}
		}
	};

	@Test
	public void reportsPlayPauseResumeAndStopToItsCallbacks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DemoPlayer player = new DemoPlayer(activity);
		activity.setContentView(player);
		player.addCallback(callback);

		player.playContent("http://localhost:8117/videos/show.mp4");
		// Advances the main looper 300 ms so the progress report, expected right after play, gets
		// to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		player.pauseContent();
		player.playAd("http://localhost:8117/videos/ad.mp4");
		player.onClick();
		player.stopAd();
		player.resumeContent();
		VideoView video = (VideoView) player.getChildAt(0);
		// After the ad, resumeContent has put the content path back into the player's first child
		// view.
		assertEquals("http://localhost:8117/videos/show.mp4", shadowOf(video).getVideoPath());
		player.pauseContent();
		player.resumeContent();
		// Traced in order: playContent gives play, then progress; pauseContent pause; playAd play;
		// onClick click; stopAd pause; resumeContent play; pauseContent pause; resumeContent
		// resume.
		assertEquals(Arrays.asList("play", "progress", "pause", "play", "click", "pause", "play", "pause", "resume"), events);

		player.removeCallback(callback);
		player.stopAd();
		// With the callback removed, stopAd adds nothing, so the count stays at the nine events
		// above.
		assertEquals(9, events.size());
	}
}
