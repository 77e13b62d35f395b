package com.zendelia.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.interactivemedia.api.player.VideoAdPlayer.VideoAdPlayerCallback;
import com.google.ads.interactivemedia.demoapp.player.DemoPlayer;
import com.veltenia.ftv.Screens;
import com.zendelia.sdk.adview.YocAdViewContainer;
import com.zendelia.sdk.view.category.ActionTracker;

import ftv.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The ad SDKs' example, not a test: Robolectric stands in for the phone. A screen holds a
 * YocAdViewContainer over a DemoPlayer; YocAdManager loads the ad of a tag from the ad servers'
 * stand-in into its YocAdView, then the player plays a video, pauses it for a video ad and goes
 * on. It prints what the ad view shows and what the player reports.
 * Run it with: mvn -q test -Dtest=AdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {

	@Test
	public void example() throws Exception {
		// Started before the ad request so the request is answered.
		ContentServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);
		YocAdViewContainer container = new YocAdViewContainer(activity);
		// The ad container is 50 px high; the player fills the rest of the screen.
		screen.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, 50);
		DemoPlayer player = new DemoPlayer(activity);
		screen.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		activity.setContentView(screen);

		// Only request, response and failure are printed; the other callbacks do nothing.
		final YocAdManager manager = new YocAdManager(activity, container, new ActionTracker() {

			public void onAdRequestStarted(YocAdManager m) {
				System.out.println("ad requested from " + ContentServer.BASE_URL);
			}

			public void onAdResponseReceived(YocAdManager m, String html) {
				System.out.println("ad received");
			}

			public void onAdLoadingFailed(YocAdManager m, String message, boolean shouldRetry) {
				System.out.println("ad failed: " + message);
			}

			public void onAdLoadingFinished(YocAdManager m, String url) {
			}

			public void onAdLoadingStarted(YocAdManager m) {
			}
		});
		manager.requestAd("3f9a1c7e");
		// The ad view only exists once the manager has loaded the ad.
		Screens.waitFor(() -> manager.getAdView() != null);
		System.out.println("YocAdView " + (manager.getAdView().isShown() ? "shown" : "hidden") + ", showing:\n  "
				+ Shadows.shadowOf(manager.getAdView()).getLastLoadDataWithBaseURL().data);

		// Registered after the ad has loaded, so it reports only the playback below.
		player.addCallback(new VideoAdPlayerCallback() {

			public void onPlay() {
				System.out.println("  player: playing");
			}

			public void onPause() {
				System.out.println("  player: paused");
			}

			public void onResume() {
				System.out.println("  player: resumed");
			}

			public void onClick() {
				System.out.println("  player: clicked");
			}

			public void onError() {
				System.out.println("  player: error");
			}

			public void onVolumeChanged(int percentage) {
			}

			public void onComplete() {
				System.out.println("  player: complete");
			}

			public void onProgress(long position, long duration) {
			}
		});
		System.out.println("DemoPlayer playContent:");
		player.playContent(ContentServer.BASE_URL + "/videos/show.mp4");
		System.out.println("pauseContent, playAd:");
		// Content is paused before the ad plays and resumed only after the ad stops, so the two
		// never play together.
		player.pauseContent();
		player.playAd(ContentServer.BASE_URL + "/videos/ad.mp4");
		System.out.println("stopAd, resumeContent:");
		player.stopAd();
		player.resumeContent();
	}
}
