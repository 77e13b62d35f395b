/*
 * Lists the calls an ad's JavaScript can make through the bridge, all with string arguments as the
 * script passes them. YocAdManager, for one, posts its view work to the UI thread, answers expand
 * and close by resizing its container, and leaves several setters empty.
 */
package com.zendelia.sdk.mraid;

/**
 * Carries out the calls an ad's JavaScript makes through JavaScriptInterface ("mraid_bridge").
 */
public interface JavaScriptBridgeDelegate {

	public void openRichMediaAdOverlay(String clickURL);

	public void close();

	public void openInBrowser(String URL);

	public void openInAppView(String URL);

	public void resizeOpen(String anim, String position, String closePos, String offscreen, String size);

	public void resizeClose(String anim, String position, String closePos, String offscreen, String creativeTriggerHeight, String hasStandardTrigger);

	public void useCustomClose(String bool);

	public void setCloseButtonPosition(String pos);

	public void enableOrientationSensor();

	public void setExitApplicationAlertData(String bool, String title, String text, String cancel, String ok);

	public void setMraidViewProperties(String backgroundColor, String alpha, String isMraid, String transitionStyle, String closeButtonPosition);

	public void setExpandProperties(String width, String height, String useCustomClose, String isModal, String lockOrientation);

	public void expand();
}
