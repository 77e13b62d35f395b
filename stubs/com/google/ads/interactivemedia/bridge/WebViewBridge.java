package com.google.ads.interactivemedia.bridge;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the video-ad SDK's (IMA) web view bridge, which cannot be had here: a WebView that
 * loads the SDK's page, sends it messages as javascript: URLs (Gmsg.toJavascriptUrl()) and hands
 * the page's messages, which it sends as gmsg:// URLs ("gmsg://host/command?params"), to the
 * listener.
 */
public class WebViewBridge {

	public interface Listener {
		void onMessage(Gmsg message);
	}

	private final WebView webView;
	private Listener listener;

	public WebViewBridge(Context context) {
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("gmsg://")) {
					return false;
				}
				if (listener != null) {
					listener.onMessage(Gmsg.fromUrl(url));
				}
				return true;
			}
		});
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void load(String url) {
		webView.loadUrl(url);
	}

	public void send(Gmsg message) {
		webView.loadUrl(message.toJavascriptUrl());
	}
}
