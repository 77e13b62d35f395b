package com.zendelia.sdk.mraid;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zendelia.sdk.adview.YocAdView;

/**
 * The MRAID ad view: a YocAdView with a bridge of its own.
 */
@SuppressLint("ViewConstructor")
public class MraidView extends YocAdView {

	/**
	 * No delegate is set on this bridge here.
	 */
	public MraidView(final Context context) {
		super(context, new JavaScriptInterface());
	}
}
