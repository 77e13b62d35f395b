package com.zendelia.sdk.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * This view just contains a web view, where the landing page will be loaded,
 * and a close button.
 * 
 */
public class LandingPageView extends RelativeLayout {

	private static final int CLOSE_BUTTON_MARGIN = 15;

	private static final int CLOSE_BUTTON_SIZE = 50;

	/**
	 * The web view used for displaying the landing page
	 */
	private WebView _viewWeb;

	/**
	 * The close button that allows to return from the landing page to the app
	 */
	private ImageButton _btnClose;

	/**
	 * Creates a new {@link LandingPageView} instance.
	 * 
	 * @param context
	 *            the context this view is running in
	 */
	public LandingPageView(final Context context) {
		super(context);

		_viewWeb = new WebView(context);
		_viewWeb.getSettings().setJavaScriptEnabled(true);
		// Loading the URL in this same view and returning true keeps every navigation inside the
		// landing page instead of opening another app.
		_viewWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, 
					final String url) {
                view.loadUrl(url);
                return true;
			}

		});
		_viewWeb.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added before the close button; RelativeLayout draws children in add order, so the button
		// stays on top of the page.
		addView(_viewWeb);

		// Sizes are given in dp and converted to pixels, e.g. at density 2.0 the button is 100 px
		// wide with a 30 px margin.
		float density = context.getResources().getDisplayMetrics().density;
		
		_btnClose = new ImageButton(context);
		_btnClose.setBackgroundColor(Color.TRANSPARENT);
		_btnClose
				.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		
		int closeBtnSize = (int) (CLOSE_BUTTON_SIZE * density);
		int closeBtnMargin = (int) (CLOSE_BUTTON_MARGIN * density);
		
		LayoutParams params = new LayoutParams(closeBtnSize,
				closeBtnSize);
		params.topMargin = closeBtnMargin;
		params.rightMargin = closeBtnMargin;
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		_btnClose.setLayoutParams(params);
		addView(_btnClose);
	}

	/**
	 * Loads the URL specified with the parameter
	 * 
	 * @param url
	 *            the url to be loaded
	 */
	public void loadUrl(final String url) {
		_viewWeb.loadUrl(url);
	}

	/**
	 * Sets the listener, that gets notified when the "close" button gets
	 * clicked.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void setOnCloseButtonClickListener(final View.OnClickListener listener) {
		// Until a listener is set, clicking the close button does nothing.
		_btnClose.setOnClickListener(listener);
	}
}
