/*
 * Mirrors the device's music stream volume into an ad WebView through
 * MraidUtils.setVolumeAndFireEvent. One lazily created instance holds the context, view and
 * settings observer. startListeningVolumeChanges must run before setDeviceVolume or
 * sendCurrentVolumeToJS, since both read the stored context. Each later change to the volume
 * setting makes the observer report the new level again.
 */
package com.zendelia.sdk.media;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.webkit.WebView;

import com.zendelia.sdk.mraid.helper.MraidUtils;

public class MediaVolumeManager {

	
	private static MediaVolumeManager mediaVolumeManager;
	private Context mCntx;
	private WebView mWebView;
	private SettingsContentObserver settingsObserver;
	
	private MediaVolumeManager() {
		super();
	}
	
	public static MediaVolumeManager getInstance(){
		if(mediaVolumeManager == null)
			mediaVolumeManager = new MediaVolumeManager();
		return mediaVolumeManager;
	}

	public void setDeviceVolume(float volume) {
		AudioManager audio = (AudioManager)mCntx.getSystemService(Context.AUDIO_SERVICE);
		// The float is a fraction of the maximum, and the cast truncates: 0.5 with a maximum of 15
		// gives 7. Flags 0 shows no system volume UI.
		int volumeToSet = (int)( volume * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC,volumeToSet, 0);
		sendCurrentVolumeToJS();
	}

	public void sendCurrentVolumeToJS() {
		AudioManager audio = (AudioManager)mCntx.getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		MraidUtils.setVolumeAndFireEvent(currentVolume, mWebView);
	}

	public void startListeningVolumeChanges(Context context, WebView webView) {
		// Dropping any earlier observer first keeps only one registered, because mCntx and
		// mWebView are about to be replaced.
		stopListeningVolumeChanges();
		mCntx = context;
		mWebView = webView;
		// Handler() binds to the calling thread's Looper, so onChange runs on the thread that
		// started listening.
		settingsObserver = new SettingsContentObserver(new Handler());
		mCntx.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.getUriFor("volume_music"), true, settingsObserver);
	}

	/** Unregisters the observer of the last started ad view and lets go of that view; call it when the ad closes. */
	public void stopListeningVolumeChanges() {
		if (settingsObserver != null) {
			mCntx.getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
			settingsObserver = null;
		}
		mCntx = null;
		mWebView = null;
	}
	
	public class SettingsContentObserver extends ContentObserver {
		 public SettingsContentObserver(Handler h) {
			 super(h);
		 }
		
		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}
		
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			sendCurrentVolumeToJS();
		}
		
	}
}
