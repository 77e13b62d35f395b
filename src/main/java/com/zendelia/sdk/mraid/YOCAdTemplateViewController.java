/*
 * A FrameLayout subclass that holds a MraidView. Only the three-argument constructor, the one
 * taking defStyle, calls requestRichMediaAd(false).
 */
package com.zendelia.sdk.mraid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Class that represents a RichmediaAd Template controller.
 * 
 */

public class YOCAdTemplateViewController extends FrameLayout {

	private MraidView yocMraidView;

	public YOCAdTemplateViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YOCAdTemplateViewController(Context context) {
		super(context);
	}

	public YOCAdTemplateViewController(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		requestRichMediaAd(false);
	}

	private void requestRichMediaAd(boolean isRefreshActivity) {

	}

	private void didRecieveRichMediaAd() {

	}

	private void constructMraidView() {
		// Built from this layout's context and kept in the field only; it is not added as a child
		// here.
		yocMraidView = new MraidView(getContext());
	}

}
