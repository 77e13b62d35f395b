package com.google.ads.interactivemedia.a.a;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the video-ad SDK's (IMA) web view bridge, which cannot be had here: a WebView that
 * loads the SDK's page, sends it messages as javascript: URLs (b.c()) and hands the page's
 * messages, which it sends as gmsg:// URLs ("gmsg://host/command?params"), to the listener.
 */
public class d {

	public interface a {
		void a(b message);
	}

	private final WebView webView;
	private d.a listener;

	public d(Context context) {
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("gmsg://")) {
					return false;
				}
				if (listener != null) {
					listener.a(b.a(url));
				}
				return true;
			}
		});
	}

	public void a(d.a listener) {
		this.listener = listener;
	}

	public void a(String url) {
		webView.loadUrl(url);
	}

	public void a(b message) {
		webView.loadUrl(message.c());
	}
}
