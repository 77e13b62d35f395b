/*
 * Drives one ad slot. requestAd records the activity in the ViewContext singleton, gathers the
 * targeting values and starts the network request, passing this manager in as the ActionTracker.
 * The ActionTracker callbacks go on to the outer tracker with this manager as their source.
 * onAdResponseReceived builds a fresh YocAdView whose JavaScript bridge delegates back here, and
 * the bridge methods then act on the activity and the container from the UI thread. expand and
 * close share collapsedSize, so close undoes only a size that expand saved.
 */
package com.zendelia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendelia.location.YOCHeadingManager;
import com.zendelia.location.YocLocationDelegate;
import com.zendelia.sdk.adview.LandingPageView;
import com.zendelia.sdk.adview.YocAdView;
import com.zendelia.sdk.adview.YocAdViewContainer;
import com.zendelia.sdk.connection.BaseNetworkManager;
import com.zendelia.sdk.exc.YocSDKException;
import com.zendelia.sdk.mraid.JavaScriptBridgeDelegate;
import com.zendelia.sdk.mraid.JavaScriptInterface;
import com.zendelia.sdk.mraid.helper.MraidUtils;
import com.zendelia.sdk.util.Constants;
import com.zendelia.sdk.view.category.ActionTracker;
import com.zendelia.sdk.view.context.ViewContext;
import com.zendelia.targeting.YOCAdTargeting;

import java.io.IOException;

/**
 * Loads the ad of a YOC tag into a YocAdView inside the given container and carries out the MRAID
 * calls of the ad: landing pages, expand, close and tilt events. The tracker hears how the request
 * goes.
 */
public class YocAdManager implements ActionTracker, JavaScriptBridgeDelegate, YocLocationDelegate {

	private final Activity activity;
	private final YocAdViewContainer container;
	private final ActionTracker tracker;
	private YocAdView adView;
	/**
	 * Null while the ad is at its own size. Example: a container laid out at 320 by 50 saves {320,
	 * 50} on the first expand, and a second expand keeps it; close restores 320 by 50 and resets
	 * the field to null, so the next close removes the ad.
	 */
	private int[] collapsedSize;

	public YocAdManager(final Activity activity, final YocAdViewContainer container, final ActionTracker tracker) {
		this.activity = activity;
		this.container = container;
		this.tracker = tracker;
	}

	public YocAdView getAdView() {
		return adView;
	}

	/**
	 * Requests the ad of the tag with the device's targeting values; must run on the UI thread.
	 */
	public void requestAd(final String yocTagHash) throws YocSDKException, PackageManager.NameNotFoundException, IOException {
		ViewContext.getInstance().setCurrentContext(activity);
		ViewContext.getInstance().setCurrentViewName(Constants.YOC_AD_MANAGER);
		YOCAdTargeting targeting = YOCAdTargeting.getInstance();
		targeting.getAllTargetingParams();
		new BaseNetworkManager().constructConnectionAndHit(null, null, targeting.getTargetingParams(), this,
				Constants.YOC_AD_MANAGER, BaseNetworkManager.buildYOCTagRequestURL(yocTagHash));
	}

	@Override
	public void onAdRequestStarted(final YocAdManager manager) {
		// Forwards with this manager as the source rather than the manager argument received.
		tracker.onAdRequestStarted(this);
	}

	@Override
	public void onAdResponseReceived(final YocAdManager manager, final String html) {
		// The delegate is set before the view exists, so every call the ad's script makes through
		// this bridge lands on this manager.
		JavaScriptInterface bridge = new JavaScriptInterface();
		bridge.setDelegate(this);
		adView = new YocAdView(activity, bridge);
		adView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(final WebView view, final String url) {
				try {
					// mraid.js goes in after the page has loaded; if it cannot be read, the
					// density, the readiness check and the tracker callback still run.
					MraidUtils.loadMraidJs(view);
				}
				catch (IOException e) {
					Log.e(Constants.DEBUG_TAG, "mraid.js could not be loaded", e);
				}
				MraidUtils.setDensity(activity, view);
				MraidUtils.checkReady(view);
				tracker.onAdLoadingFinished(YocAdManager.this, url);
			}
		});
		adView.addListener(new YocAdView.YocAdViewListener() {

			@Override
			public void onDetached() {
				// Stops the heading updates that enableOrientationSensor started, once the ad view
				// is detached.
				YOCHeadingManager.getInstance().stopRequestingHeading();
			}
		});
		// Clears any earlier ad, so the container holds only the new view.
		container.removeAllViews();
		container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The ad server base lets relative URLs in the HTML resolve against that host.
		adView.loadDataWithBaseURL("http://" + Constants.AD_SERVER_HOST + "/", html, "text/html", "utf-8", null);
		adView.setVisibility(View.VISIBLE);
		// Fires as soon as loading begins; onPageFinished reports the end separately.
		tracker.onAdResponseReceived(this, html);
	}

	@Override
	public void onAdLoadingFailed(final YocAdManager manager, final String message, final boolean shouldRetry) {
		tracker.onAdLoadingFailed(this, message, shouldRetry);
	}

	@Override
	public void onAdLoadingFinished(final YocAdManager manager, final String method) {
		tracker.onAdLoadingFinished(this, method);
	}

	@Override
	public void onAdLoadingStarted(final YocAdManager manager) {
		tracker.onAdLoadingStarted(this);
	}

	@Override
	public void openRichMediaAdOverlay(final String clickURL) {
		openInAppView(clickURL);
	}

	@Override
	public void openInAppView(final String URL) {
		// Views are built and added here, which Android allows only on the UI thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final LandingPageView landingPage = new LandingPageView(activity);
				landingPage.setOnCloseButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						((ViewGroup) landingPage.getParent()).removeView(landingPage);
					}
				});
				landingPage.loadUrl(URL);
				// Laid over the whole activity content; its close button takes it off again.
				activity.addContentView(landingPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}

	@Override
	public void openInBrowser(final String URL) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
	}

	/**
	 * An expanded ad goes back to its size; an ad in its size goes away.
	 */
	@Override
	public void close() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (collapsedSize == null) {
					container.removeView(adView);
					return;
				}
				// Cleared after restoring, so the next close removes the ad instead of resizing
				// again.
				resize(collapsedSize[0], collapsedSize[1]);
				collapsedSize = null;
				MraidUtils.setStateToDefault(adView);
			}
		});
	}

	/**
	 * The ad's container fills its parent until close().
	 */
	@Override
	public void expand() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ViewGroup.LayoutParams params = container.getLayoutParams();
				// Saved only on the first expand, so repeated expands never record the full-screen
				// size as the collapsed one.
				if (collapsedSize == null) {
					collapsedSize = new int[] { params.width, params.height };
				}
				resize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				MraidUtils.checkExpanded(adView);
			}
		});
	}

	/**
	 * Writes into the container's existing layout params and sets them back, so the new size gets
	 * laid out.
	 */
	private void resize(final int width, final int height) {
		ViewGroup.LayoutParams params = container.getLayoutParams();
		params.width = width;
		params.height = height;
		container.setLayoutParams(params);
	}

	@Override
	public void enableOrientationSensor() {
		YOCHeadingManager heading = YOCHeadingManager.getInstance();
		// The delegate goes in before updates start, so the first reading already comes here.
		heading.setDelegate(this);
		heading.startRequestingHeading();
	}

	@Override
	public void orientationChnaged(final float heading, final float x, final float y) {
		MraidUtils.setTiltVlaues(x, y, heading, adView);
		MraidUtils.fireTiltEvent(adView);
	}

	/* The ad view draws no controls of its own and has a fixed layout, so these settings of the ad change nothing. */

	@Override
	public void useCustomClose(final String bool) {
	}

	@Override
	public void setCloseButtonPosition(final String pos) {
	}

	@Override
	public void resizeOpen(final String anim, final String position, final String closePos, final String offscreen, final String size) {
	}

	@Override
	public void resizeClose(final String anim, final String position, final String closePos, final String offscreen,
			final String creativeTriggerHeight, final String hasStandardTrigger) {
	}

	@Override
	public void setExitApplicationAlertData(final String bool, final String title, final String text, final String cancel, final String ok) {
	}

	@Override
	public void setMraidViewProperties(final String backgroundColor, final String alpha, final String isMraid,
			final String transitionStyle, final String closeButtonPosition) {
	}

	@Override
	public void setExpandProperties(final String width, final String height, final String useCustomClose, final String isModal,
			final String lockOrientation) {
	}
}
