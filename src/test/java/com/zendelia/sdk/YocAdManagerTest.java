/*
 * Tests YocAdManager and the ad SDK classes around it under Robolectric, with ads served by the
 * local ContentServer. Each test gets a fresh activity whose content view is a YocAdViewContainer
 * 150 px high, and a manager whose ActionTracker appends to events. load requests a tag and waits
 * for the second event, which is the request's outcome. Other tests drive MediaVolumeManager,
 * YOCLocationManager and the MRAID bridge directly.
 */
package com.zendelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veltenia.ftv.Screens;
import com.zendelia.location.YOCLocationManager;
import com.zendelia.sdk.adview.LandingPageView;
import com.zendelia.sdk.adview.YocAdView;
import com.zendelia.sdk.adview.YocAdViewContainer;
import com.zendelia.sdk.media.MediaVolumeManager;
import com.zendelia.sdk.mraid.JavaScriptInterface;
import com.zendelia.sdk.view.category.ActionTracker;
import com.zendelia.sdk.view.context.ViewContext;

import ftv.server.ContentServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class YocAdManagerTest {

	/**
	 * The tracker callbacks in arrival order: "started", then "received" or "failed: " followed by
	 * the message.
	 */
	private final List<String> events = new ArrayList<String>();
	private Activity activity;
	private YocAdViewContainer container;
	private YocAdManager manager;

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new YocAdViewContainer(activity);
		// This 150 px height is what the bridge's close must restore after expand.
		activity.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
		manager = new YocAdManager(activity, container, new ActionTracker() {

			public void onAdRequestStarted(YocAdManager m) {
				events.add("started");
			}

			public void onAdResponseReceived(YocAdManager m, String html) {
				events.add("received");
			}

			public void onAdLoadingFailed(YocAdManager m, String message, boolean shouldRetry) {
				events.add("failed: " + message);
			}

			public void onAdLoadingFinished(YocAdManager m, String url) {
			}

			public void onAdLoadingStarted(YocAdManager m) {
			}
		});
	}

	private String load(String tag) throws Exception {
		manager.requestAd(tag);
		// Two events mean the request started and then either a response or a failure arrived;
		// get(1) is that outcome.
		Screens.waitFor(() -> events.size() == 2);
		return events.get(1);
	}

	@Test
	public void loadsTheAdOfATagIntoYocAdView() throws Exception {
		assertEquals("received", load("3f9a1c7e"));

		YocAdView adView = manager.getAdView();
		assertSame(container, adView.getParent());
		assertTrue(adView.isShown());
		String html = shadowOf(adView).getLastLoadDataWithBaseURL().data;
		// The html is passed as the assertion message so that a failure prints the page that was
		// loaded.
		assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.contains("src=\"http://localhost:8117/images/pink.png\""));
		assertEquals("started", events.get(0));
	}

	@Test
	public void aNewAdViewTakesOverTheVolumeObserverAndStoppingReleasesIt() {
		MediaVolumeManager volume = MediaVolumeManager.getInstance();
		volume.startListeningVolumeChanges(activity, new YocAdView(activity, new JavaScriptInterface()));
		volume.startListeningVolumeChanges(activity, new YocAdView(activity, new JavaScriptInterface()));
		Uri volumeUri = Settings.System.getUriFor("volume_music");
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		// Two ad views in a row register on the volume setting's URI, yet exactly one observer
		// remains, so the second start replaces the first instead of adding to it. Stopping then
		// leaves none.
		assertEquals(1, resolver.getContentObservers(volumeUri).size());
		volume.stopListeningVolumeChanges();
		assertTrue(resolver.getContentObservers(volumeUri).isEmpty());
	}

	@Test
	public void theNetworkFixStandsWhenGpsHasNone() {
		ViewContext.getInstance().setCurrentContext(activity);
		ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
		// GPS is enabled but has no last known fix, while the network provider has one at latitude
		// 48.2, so the location returned must be the network fix.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.2);
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		assertEquals(48.2, new YOCLocationManager().getCurrentLocation().getLatitude(), 0);
	}

	@Test
	public void wrapsAFragmentIntoAPageAndReportsAnAdThatDoesNotFit() throws Exception {
		load("8d2b6e04");
		String html = shadowOf(manager.getAdView()).getLastLoadDataWithBaseURL().data;
		// A fragment ad is wrapped in a bare html page with zero margin, hidden overflow and a
		// transparent background, then written through document.write. Tag 3f9a1c7e above is
		// loaded as a full page instead.
		assertTrue(html, html.startsWith("<html><head></head><body style='margin:0;padding:0;overflow:hidden;background:transparent;'>"
				+ "<script type='text/javascript'>document.write(") && html.contains("teal.png"));

		// Cleared so that load's wait for two events applies again to the next request.
		events.clear();
		assertEquals("failed: No ad of tag c51e0a9b fits a width of 320", load("c51e0a9b"));
	}

	@Test
	public void mraidBridgeCallsOpenLandingPagesExpandAndClose() throws Exception {
		load("3f9a1c7e");
		JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(manager.getAdView()).getJavascriptInterface("mraid_bridge");
		ViewGroup content = activity.findViewById(android.R.id.content);

		bridge.openInAppView("http://localhost:8117/ads/landing?ad=banner");
		// The landing page is added to the content after the container, at index 1. Its child 0 is
		// a WebView loading the URL, and clicking child 1 removes the page again.
		LandingPageView landingPage = (LandingPageView) content.getChildAt(1);
		assertEquals("http://localhost:8117/ads/landing?ad=banner", shadowOf((WebView) landingPage.getChildAt(0)).getLastLoadedUrl());
		landingPage.getChildAt(1).performClick();
		assertEquals(1, content.getChildCount());

		// open joins its first and third arguments: "…/ads/landing?ad=" + "banner" gives the URL
		// sent out in an ACTION_VIEW intent.
		bridge.open("http://localhost:8117/ads/landing?ad=", "true", "banner");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Arrays.asList(Intent.ACTION_VIEW, "http://localhost:8117/ads/landing?ad=banner"),
				Arrays.asList(browser.getAction(), browser.getDataString()));

		bridge.expand();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);
		bridge.close();
		assertEquals(150, container.getLayoutParams().height);
		// The first close after expand restores the 150 px height. A second close, with nothing
		// expanded, removes the ad view from the container.
		bridge.close();
		assertEquals(0, container.getChildCount());
	}
}
