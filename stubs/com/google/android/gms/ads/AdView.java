package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for Google Play Services' banner AdView, which cannot be had here: a plain view that
 * shows a banner once an ad is loaded and, when the banner is clicked, tells the listener the user
 * left the app for the ad (a real banner would open the advertiser's page).
 */
public class AdView extends TextView implements View.OnClickListener {

	private AdListener adListener;
	private boolean loaded;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(0x44, 0x44, 0x44));
		setTextColor(Color.WHITE);
		setOnClickListener(this);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Calls no listener; Play Services would report onAdLoaded or onAdFailedToLoad.
	 */
	public void loadAd(AdRequest adRequest) {
		loaded = true;
		setText("Advertisement");
	}

	@Override
	public void onClick(View v) {
		if (loaded && adListener != null) {
			adListener.onAdLeftApplication();
		}
	}
}
