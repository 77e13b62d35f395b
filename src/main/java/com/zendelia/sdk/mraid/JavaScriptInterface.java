/*
 * Exposes bridge methods to page JavaScript, each marked @JavascriptInterface so WebView lets the
 * page call it. Most forward their arguments unchanged to a JavaScriptBridgeDelegate. Until
 * setDelegate supplies one, or after it is set to null, forwarded calls are dropped without error.
 */
package com.zendelia.sdk.mraid;

import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
	
	/**
	 * Read on every bridge call. WebView makes those calls on its own background thread rather
	 * than the UI thread, so a delegate that touches views has to hand that work to the UI thread.
	 */
	private JavaScriptBridgeDelegate delegate = null;

	public void setDelegate(JavaScriptBridgeDelegate delegate){
		this.delegate = delegate;
	}
	
	public JavaScriptInterface(){
		
	}
	
	@JavascriptInterface
	public void logMessage(String str){
		
	}
	
	@JavascriptInterface
	public void openRichMediaAdOverlay(String clickURL){
		if(delegate != null)
		delegate.openRichMediaAdOverlay(clickURL);
	}

	@JavascriptInterface
	public void close(){
		if(delegate != null)
			delegate.close();
	}
	
	@JavascriptInterface
	public void playVideo(String URI){
		
	}
	@JavascriptInterface
	public void open(String URL, String externalApp, String escapedURL){
		String fullURL = URL + escapedURL;
		if(delegate != null)
			delegate.openInBrowser(fullURL);
	}

	@JavascriptInterface
	public void openInAppView(String URL) {
		if(delegate != null)
			delegate.openInAppView(URL);
	}
	
	@JavascriptInterface
	public void resizeOpen(String anim, String position, String closePos, String offscreen, String size){
		// All values arrive as the strings the page passed; any parsing into numbers or flags
		// happens in the delegate.
		if(delegate != null)
			delegate.resizeOpen(anim, position, closePos, offscreen, size);
	}
		
	@JavascriptInterface
	public void resizeClose(String anim, String position, String closePos, String offscreen, String creativeTriggerHeight, String hasStandardTrigger){
		if(delegate != null)
			delegate.resizeClose(anim, position, closePos, offscreen, creativeTriggerHeight, hasStandardTrigger);
	}
	
	@JavascriptInterface
	public void useCustomClose(String bool){
		if(delegate != null)
			delegate.useCustomClose(bool);
	}
	
	@JavascriptInterface
	public void setCloseButtonPosition(String pos){
		if(delegate != null)
			delegate.setCloseButtonPosition(pos);
	}
	
	@JavascriptInterface
	public void addedTiltEvenetListener(){
		// A tilt listener added by the page is the trigger for enableOrientationSensor.
		if(delegate != null)
			delegate.enableOrientationSensor();
	}
	
	@JavascriptInterface
	public void setExitApplicationAlertData(String bool, String title, String text, String cancel, String ok){
		if(delegate != null)
			delegate.setExitApplicationAlertData(bool, title, text, cancel, ok);
	}
	
	@JavascriptInterface
	public void setMraidViewProperties(String backgroundColor, String alpha, String isMraid, String transitionStyle, String closeButtonPosition){
		if(delegate != null)
			delegate.setMraidViewProperties(backgroundColor, alpha, isMraid, transitionStyle, closeButtonPosition);
	}
	
	@JavascriptInterface
	public void setExpandProperties(String width, String height, String useCustomClose, String isModal, String lockOrientation){
		if(delegate != null)
			delegate.setExpandProperties(width, height, useCustomClose, isModal, lockOrientation);
	}
	@JavascriptInterface
	public void expand(){
		if(delegate!= null)
			delegate.expand();
	}
}
