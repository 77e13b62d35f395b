package com.zendelia.sdk.adview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zendelia.sdk.mraid.JavaScriptInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the ad display services
 */
@SuppressLint("ViewConstructor")
public class YocAdView extends WebView {

	/**
	 * A list of listeners that are notified on several events
	 */
	private List<YocAdViewListener> _listeners = new ArrayList<YocAdViewListener>();

	public interface YocAdViewListener {

		/**
		 * This method is called as soon as the view is detached from the window,
		 * i.e. the ad is completely invisible to the user now
		 */
		public void onDetached();

	}

	/**
	 * Adds a listener to the ad view
	 * @param listener the listener
	 */
	public void addListener(final YocAdViewListener listener) {
		_listeners.add(listener);
	}

	/**
	 * Removes the specified listener
	 * @param listener the listener to remove
	 * @return true, if removal was successful, false otherwise
	 */
	public boolean removeListener(final YocAdViewListener listener) {
		return _listeners.remove(listener);
	}

	/**
	 * Creates a new ad view that exposes the given MRAID bridge to its
	 * JavaScript.
	 * 
	 * @param context
	 *            the ui context
	 * @param mraidJsInterface
	 *            the MRAID JavaScript interface
	 */
	public YocAdView(final Context context,
			final JavaScriptInterface mraidJsInterface) {
		super(context);
		// Every instance gets this same fixed id.
		setId(33);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		// Cached resources are used even when expired; the network is consulted only when nothing
		// is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setPluginState(WebSettings.PluginState.ON);
		// below API level 17 the page's scripts could reach any method of the bridge by reflection
		if (Build.VERSION.SDK_INT >= 17) {
			// Scripts reach the bridge under the name mraid_bridge; on older levels it is not
			// exposed at all.
			addJavascriptInterface(mraidJsInterface, "mraid_bridge");
		}
		// Starts hidden; whoever shows the ad has to make it visible.
		setVisibility(View.INVISIBLE);
		// on API level 16 a nearly transparent color is used instead of a
		// fully transparent one
		if (Build.VERSION.SDK_INT == 16) {
			// Alpha 1 out of 255, i.e. practically invisible.
			setBackgroundColor(Color.argb(1, 0, 0, 0));
		}
		else {
			setBackgroundColor(Color.TRANSPARENT);
		}
		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Iterates over a copy so a listener may remove itself in onDetached without breaking the
		// loop.
		for (final YocAdViewListener listener : new ArrayList<YocAdViewListener>(_listeners)) {
			listener.onDetached();
		}
	}

}
