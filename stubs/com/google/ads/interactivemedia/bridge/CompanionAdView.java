package com.google.ads.interactivemedia.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the video-ad SDK's (IMA) companion ad view, which cannot be had here: shows the
 * companion's image (adData.getSrcUrl()), reports the companion as seen once it is on screen and
 * opens its click-through URL (adData.getClickThrough()) when clicked.
 */
@SuppressLint("ViewConstructor")
public class CompanionAdView extends ImageView implements View.OnClickListener {

	private final SdkBridge sdk;
	private final String adsManagerId;
	private final SdkBridge.AdData adData;

	public CompanionAdView(Context context, SdkBridge sdk, String adsManagerId, SdkBridge.AdData adData) {
		super(context);
		this.sdk = sdk;
		this.adsManagerId = adsManagerId;
		this.adData = adData;
		setOnClickListener(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					InputStream in = new URL(CompanionAdView.this.adData.getSrcUrl()).openStream();
					final Bitmap image = BitmapFactory.decodeStream(in);
					in.close();
					post(new Runnable() {

						@Override
						public void run() {
							setImageBitmap(image);
						}
					});
				}
				catch (Exception e) {
					// no image: the view stays empty
				}
			}
		}).start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		sdk.reportCompanionView(adsManagerId, adData.getCompanionId());
	}

	@Override
	public void onClick(View view) {
		sdk.openClickThrough(adData.getClickThrough());
	}
}
