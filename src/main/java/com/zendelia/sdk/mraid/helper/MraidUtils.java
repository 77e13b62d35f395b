/*
 * Drives the mraid object inside an ad WebView by building JavaScript calls as strings and handing
 * them to injectJs. States reach mraid.setState as the numbers 0 to 4. Several helpers pair a
 * state or value update with mraid.fireEvent.
 */
package com.zendelia.sdk.mraid.helper;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.zendelia.sdk.util.ResourceLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MraidUtils {

	protected static final int STATE_LOADING = 0;
	protected static final int STATE_HIDDEN = 1;
	protected static final int STATE_DEFAULT = 2;
	protected static final int STATE_EXPANDED = 3;
	protected static final int STATE_RESIZED = 4;


	/**
	 * Each line gets "\n" appended, including the last, so "a\r\nb" reads back as "a\nb\n". The
	 * reader uses the platform default charset, and the stream is closed in finally even when
	 * reading fails.
	 */
	public static String convertStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		StringBuilder stringBuilder = new StringBuilder();
		String line = null;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line + "\n");
			}
		} finally {
			inputStream.close();
		}
		return stringBuilder.toString();
	}

	public static void loadMraidJs(WebView view)
			throws Resources.NotFoundException, IOException {
		String jsMraid = ResourceLoader.loadPlainTextResource("mraid.js");
		if (jsMraid != null) {
			view.loadUrl("javascript:" + jsMraid);
		}
	}

	public static void checkReady(WebView view){
		// setState is posted before the ready event, and posts run in order, so listeners already
		// see the default state when ready fires.
		setState(STATE_DEFAULT, view);
		fireEvent("ready",view);
	}
	
	public static void setResizeStatus(WebView view){
		setState(STATE_RESIZED, view);
	}
	
	public static void checkExpanded(WebView view){
		setState(STATE_EXPANDED, view);
	}
	
	public static void setStateToDefault(WebView view){
		setState(STATE_DEFAULT, view);
	}
	
	public static void setTiltVlaues(float x, float y, float z, WebView view){
		String jsString = "mraid.setTiltValues('"+x+"','"+y+"','"+z+"');";
		injectJs(jsString, view);
	}
	
	public static void setScreenMaxSize(Context cntx, WebView view,float titleBarHeight){
		DisplayMetrics metr = cntx.getResources().getDisplayMetrics();
		// Height subtracts the title bar: 1920 pixels minus 75 gives 1845.0, sent as the text
		// '1845.0'. Width goes as a whole number.
		float heigth = metr.heightPixels - titleBarHeight;
		String jsString = "mraid.setAbsoluteSize('"+String.valueOf(metr.widthPixels)+"','"+String.valueOf(heigth)+"');";
		injectJs(jsString, view);
	}
	
	public static void setVolumeAndFireEvent(int vol, WebView view){
		// vol is the raw stream index, not a fraction, so a level of 7 is sent as
		// mraid.setVolumeValue(7).
		String jsString = "mraid.setVolumeValue("+String.valueOf(vol)+");";
		injectJs(jsString, view);
		fireEvent("volumeChange",view);
	}
	
	public static void setDensity(Context cntx, WebView view){
		DisplayMetrics metrics =  cntx.getResources().getDisplayMetrics();
		float dens = metrics.density;
		String jsString = "mraid.setDensity('"+String.valueOf(dens)+"');";
		injectJs(jsString, view);
	}
	
	public static void fireTiltEvent(WebView view){
		injectJs("mraid.fireEvent('tiltChange');", view);
	}
	private static void setState(int state, WebView view){
		String jsString = "mraid.setState("+state+");";
		injectJs(jsString, view);
	}
	
	private static void fireEvent(String event, WebView view){
		String jsString = "mraid.fireEvent('"+event+"');";
		injectJs(jsString, view);
	}
	public static void hideCustomControls(WebView view) {
		String jsString = "mraid.hideCustomControls();";
		injectJs(jsString, view);
	}

	public static void injectJs(final String jsCode, final WebView view) {
		// post queues the load on the view's UI thread, so callers on any thread can use it. The
		// JavaScript runs later, in post order.
		view.post(new Runnable() {
			@Override
			public void run() {
				view.loadUrl("javascript:" + jsCode);
			}
		});
	}
}
