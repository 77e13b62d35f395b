package com.google.android.gms.ads;

/**
 * Stand-in for Google Play Services' AdListener (see AdView): the ad's events a screen may
 * override.
 */
public abstract class AdListener {

	/** The user clicked the banner and left the app for the ad. */
	public void onAdLeftApplication() {
	}
}
