/*
 * Holds the SDK's shared static values: URL parameter keys, separators, reload and retry limits,
 * two JavaScript snippets, the SDK version, and the dotted request keys that YOCAdTargeting fills.
 * Every field is final except DEBUG_MODE, which any code can reassign at runtime.
 */
package com.zendelia.sdk.util;

/**
 * Provides SDK parameters and constant values.
 */
public class Constants {

	public static final String SYSTEM_PREFERENCES_KEY = "";
	
	/**
	 * Debug level for Logcat output
	 */
    public static int DEBUG_MODE = 1;
    
    /**
	 * String, should have the value YMNSDK
	 */
    public static final String DEBUG_TAG = "YMNSDK";
    
    /**
	 * String, Android OS name
	 */
    public static final String kOSName = "Android";
    
    public static final String YOC_DIV_ID = "";
    
    /**
     * Host and port of the ad servers the SDKs call: their stand-in on this machine
     * (stubs/ftv/server/AdEndpoints).
     */
    public static final String AD_SERVER_HOST = "localhost:8117";
    
    /**
	 * String, the test URL of the YOC ad server
	 */
    public static final String YOC_TEST_URL = "";
    
    /**
	 * String, the live URL of the YOC ad server
	 */
    public static final String YOC_LIVE_URL = "";
    
    public static final String YOC_PARAMETER_KEY = "";
    
    public static final String YOC_PARAMETER_GET_KEY = "";
    
    public static final String YOC_OC_KEY = "oc";
    
    public static final String YOC_LEAD_KEY = "lead";
    
    public static final String YOC_PROGRAM_ID = "prog_id";
    
    public static final String YOC_AD_CLICK_TIME = "adclicktime";
    
    public static final String AD_RESPONSE_TYPE_FRAGMENT = "fragment";
    
    public static final String AD_TYPE_DFP = "DFP";
    
    public static final String AD_TYPE_SMART = "Smart";
    
    /**
     * EQUAL and PARAMETER_SEPARATOR build query strings in key=value&key=value form; for example,
     * YOC_OC_KEY with value 1 and YOC_LEAD_KEY with value x give oc=1&lead=x.
     */
    public static final String EQUAL = "=";
    
    public static final String PARAMETER_SEPARATOR = "&";
    
    public static final String URL_SEPARATOR = "/";
    
    public static final String YOC_TRACKING_LIVE_URL = "";
    
    public static final String YOC_TRACKING_TEST_URL = "";
    
    public static final String YOC_AD_MANAGER = "YocAdManager";
    
    public static final String YOC_VIEW = "YocView";
    
    /**
     * This is a count of attempts rather than a time span, unlike the interval values around it.
     */
    public static final int AD_RELOAD_ATTEMPTS = 5;
    
    /**
     * This is exactly half of AD_RELOAD_INTERVAL (30 against 60), and both use whatever unit their
     * callers apply, so changing only one alters that ratio.
     */
    public static final int AD_MIN_RELOAD_INTERVAL = 30;
    
    /**
	 * int number representing the timeout for retrying with the call
	 */
    public static final int RETRY_TIMEOUT = 2;
    
    public static final String HTML_AD_FILE_NAME = "1.html";
    
    public static final int AD_RELOAD_INTERVAL = 60;
    
    public static final int PROG_ID_LENGTH = 9;
    
    /**
     * Sets the body opacity to 0.99 on the first 300 ms tick, then sets it back to 1 on the second
     * tick and clears the timer, so the page goes through one opacity change and ends fully
     * opaque.
     */
    public static final String JS_WHITE_FIX = "(function() {var c = 0, b = document.querySelector('body').style;var iv = setInterval(function() {if(c<=0) { b.opacity = 0.99; }else { b.opacity = 1; clearInterval(iv); } c++;}, 300);})();";
    
    /**
     * Takes the first video element, if there is one; a paused video is started and then paused at
     * once, and a playing one is only paused, so either way it ends paused.
     */
    public static final String JS_PAUSE_VIDEO = "var vid = document.querySelector('video'); if(vid) {if(vid.paused) {vid.play();} vid.pause();}";
    
    // SDK Version
    public static final String SDK_VERSION = "sdkversion";
    
    /**
     * Value meant for the SDK_VERSION key; kRequestSdkVersion below is a different key string.
     */
    public static final String SDK_VERSION_VALUE = "1.3";
    
    //Request
    public static final String kRequestTargeting = "targeting";
    
    /**
     * YOCAdTargeting writes values under 19 of these dotted keys and leaves kRequestTargeting,
     * kRequestBackfillingId, kRequestUDIDMethod and kRequestSdkVersion unset.
     */
    public static final String kRequestIdForAdvertising = "device.identifier.apple";
    
    public static final String kRequestOpenUDID = "device.identifier.open_udid";
    
    public static final String kRequestBackfillingId = "request.id";
    
    public static final String kRequestUDIDMethod = "environment.udid_method";
    
    public static final String kRequestConnectionType = "connection.type";
    
    public static final String kRequestLanguage = "environment.language";
    
    public static final String kRequestCarrierCountryCode = "environment.country";
    
    /**
     * YOCAdTargeting fills MCC and MNC by splitting one network operator string into its first
     * three characters and the rest.
     */
    public static final String kRequestCarrierMCC = "environment.mcc";
    
    public static final String kRequestCarrierMNC = "environment.mnc";
    
    public static final String kRequestCarrier = "environment.carrier";
    
    public static final String kRequestAvailableLayerHeight = "resolution.layer.height";
    
    public static final String kRequestAvailableLayerWidth = "resolution.layer.width";
    
    public static final String kRequestAppVersion = "app.version";
    
    public static final String kRequestAppName = "app.name";
    
    public static final String kRequestOSVersion = "os.version";
    
    public static final String kRequestOSName = "os.name";
    
    public static final String kRequestDeviceUserAgent = "device.useragent";
    
    public static final String kRequestDeviceVersion = "device.version";
    
    public static final String kRequestDeviceModel = "device.model";
    
    public static final String kRequestDeviceVendor = "device.vendor";
    
    public static final String kRequestDeviceName = "device.name";
    
    public static final String kRequestSdkVersion = "sdk.version";
}
