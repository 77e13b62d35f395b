/*
 * Gathers device, OS, app, carrier, locale and connection details into one shared string map keyed
 * by the Constants kRequest names. getInstance creates the single instance lazily.
 * getAllTargetingParams first reads every value from the Context held by ViewContext, from Build,
 * the telephony service and NetworkReachability, and only then writes them all, so an exception
 * while reading leaves the map as it was. ViewContext must hold a current context before
 * collection, because most getters call straight into it.
 */
package com.zendelia.targeting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zendelia.sdk.connection.NetworkReachability;
import com.zendelia.sdk.util.Constants;
import com.zendelia.sdk.util.Installation;
import com.zendelia.sdk.view.context.ViewContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class YOCAdTargeting 
{
	/**
	 * Created by the first getInstance call and kept for the life of the class, so every caller
	 * shares one map.
	 */
	private static YOCAdTargeting targeting = null;
	private Map<String, String> targetingParamsMap= new HashMap<String, String>();
	
	public static YOCAdTargeting getInstance() {
		if(null == targeting) {
			targeting = new YOCAdTargeting();
		}
		return targeting;
	}
	
	/**
	 * Returns the live map rather than a copy, so a caller's changes appear in the shared
	 * instance; the map stays empty until getAllTargetingParams has run.
	 */
	public Map<String, String> getTargetingParams(){
		return this.targetingParamsMap;
	}
	
	/**
	 * Each call overwrites the value under every key it sets, so the map reflects the latest
	 * collection, and a null from any getter is stored as a null value.
	 */
	public void getAllTargetingParams() throws PackageManager.NameNotFoundException, IOException{
		
		//Device
		String screenWidth = getAvailableScreenWidth();
		String screenHeight = getAvailableScreenHeight();
		String deviceName = getDeviceName();
		String deviceModel = getDeviceModel();
		String deviceVendor = getDeviceVendor();
		String deviceVersion = getDeviceVersion();
		String userAgent = getUserAgent();
		
		//OS
		String osName = getOSName();
		String osVersion = getOSVersion();
		
		//App
		String appName = getAppName();
		String appVersion = getAppVersion();
		String openUDID = getUDID();
		
		//Environment
		String carrier = getCarrier();
		String mcc = getMCC();
		String mnc = getMNC();
		String countryCode = getCountryCode();
		String language = getLanguage();
		
		//Connection
		String connectionType = getConnectionType();
		
		//identifierForAdvertising
		String idForAdvertising = getIdentifierForAdvertising();
		
		if(targetingParamsMap != null) {
			//Device
			targetingParamsMap.put(Constants.kRequestAvailableLayerWidth,  screenWidth);
			targetingParamsMap.put(Constants.kRequestAvailableLayerHeight,  screenHeight);
			targetingParamsMap.put(Constants.kRequestDeviceName,  deviceName);
			targetingParamsMap.put(Constants.kRequestDeviceModel,  deviceModel);
			targetingParamsMap.put(Constants.kRequestDeviceVendor,  deviceVendor);
			targetingParamsMap.put(Constants.kRequestDeviceVersion,  deviceVersion);
			targetingParamsMap.put(Constants.kRequestDeviceUserAgent,  userAgent);
            
			//Os
			targetingParamsMap.put(Constants.kRequestOSName,  osName);
			targetingParamsMap.put(Constants.kRequestOSVersion,  osVersion);
			
			//App
			targetingParamsMap.put(Constants.kRequestAppName,  appName);
			targetingParamsMap.put(Constants.kRequestAppVersion,  appVersion);
			targetingParamsMap.put(Constants.kRequestOpenUDID,  openUDID);
			
			//Environment
			targetingParamsMap.put(Constants.kRequestCarrier,  carrier);
			targetingParamsMap.put(Constants.kRequestCarrierMCC,  mcc);
			targetingParamsMap.put(Constants.kRequestCarrierMNC,  mnc);
			targetingParamsMap.put(Constants.kRequestCarrierCountryCode,  countryCode);
			targetingParamsMap.put(Constants.kRequestLanguage,  language);
			
			//Connection
			targetingParamsMap.put(Constants.kRequestConnectionType,  connectionType);
			//identifierForAdvertising
			targetingParamsMap.put(Constants.kRequestIdForAdvertising,  idForAdvertising);
		}
		
	}
	
	/**
	 * Width of the default display in pixels as a decimal string, so 1080 becomes "1080"; the
	 * height getter below works the same way.
	 */
	private String getAvailableScreenWidth() {
		ViewContext currentContext = ViewContext.getInstance();
		WindowManager wm = (WindowManager) currentContext.getCurrentContext().getSystemService(Context.WINDOW_SERVICE);
		
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		return String.valueOf(width);
	}
	
	private String getAvailableScreenHeight() {
		ViewContext currentContext = ViewContext.getInstance();
		WindowManager wm = (WindowManager) currentContext.getCurrentContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();
		
		return String.valueOf(height);
	}
	
	private String getDeviceName() {
		
		return Build.PRODUCT;
	}
	
	private String getDeviceModel() {
		return Build.MODEL;
	}
	
	private String getDeviceVendor() {
		
		return Build.MANUFACTURER;
	}
	
	private String getDeviceVersion() {
		return "";
	}
	
	private String getUserAgent() {
		ViewContext currentContext = ViewContext.getInstance();
		// A new WebView is built on every call only to read its default user-agent string.
		String userAgent = new WebView(currentContext.getCurrentContext()).getSettings().getUserAgentString();
		
		return userAgent;
	}
	
	private String getOSName() {
		
		return Constants.kOSName;
	}
	
	private String getOSVersion() {
		
		// String.valueOf turns a null release into the text "null" rather than a null value.
		return String.valueOf(Build.VERSION.RELEASE); 
	}
		
	private String getAppName() throws PackageManager.NameNotFoundException {
		ViewContext currentContext = ViewContext.getInstance();
		
		// Looks up the app's own package and returns its package name, not its display label.
		PackageInfo pInfo = currentContext.getCurrentContext().getPackageManager().getPackageInfo(currentContext.getCurrentContext().getPackageName(), 0);
		
		return pInfo.packageName;
	}
	
	private String getAppVersion() throws PackageManager.NameNotFoundException {
		ViewContext currentContext = ViewContext.getInstance();
		
		// versionName is null when the manifest declares none, and that null is then stored in the
		// map.
		PackageInfo pInfo = currentContext.getCurrentContext().getPackageManager().getPackageInfo(currentContext.getCurrentContext().getPackageName(), 0);
		
		return pInfo.versionName;
	}
	
	private String getUDID() throws IOException {
		Context current = ViewContext.getInstance().getCurrentContext();
		// An IOException from Installation.id propagates out of getAllTargetingParams before any
		// value is written.
		return Installation.id(current);
	}
	
	private String getCarrier() {
		
		TelephonyManager manager = (TelephonyManager)ViewContext.getInstance().getCurrentContext().getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = manager.getNetworkOperatorName();
		
		return carrierName;
	}
	
	/**
	 * Keeps the first three characters of the operator code, so "310260" gives "310"; a code of
	 * three or fewer characters is returned whole, and null becomes an empty string.
	 */
	private String getMCC() {
		TelephonyManager manager = (TelephonyManager)ViewContext.getInstance().getCurrentContext().getSystemService(Context.TELEPHONY_SERVICE);
		String nwo = manager.getNetworkOperator();
		
		if(nwo == null) {
			nwo="";
		}
		else if(nwo.length() > 3) {
			nwo = nwo.substring(0, 3);
		}
		
		return nwo;
	}
	
	
	/**
	 * Keeps everything after the third character, so "310260" gives "260"; because the length must
	 * exceed three, a three-character code such as "310" yields an empty string, as does null.
	 */
	private String getMNC() {
		TelephonyManager manager = (TelephonyManager)ViewContext.getInstance().getCurrentContext().getSystemService(Context.TELEPHONY_SERVICE);
		String nwo = manager.getNetworkOperator();
		
		if(nwo != null && nwo.length() > 3) {
			nwo = nwo.substring(3);
		}
		else {
			nwo="";
		}
		
		return nwo;
	}
	
	private String getCountryCode() {
		Context current = ViewContext.getInstance().getCurrentContext();
		// The country comes from the resource configuration locale, for example "DE", while
		// getLanguage uses the JVM default locale, so the two can disagree.
		String countryCode = current.getResources().getConfiguration().locale.getCountry();
		return countryCode;
	}
	
	private String getLanguage() {
		// getDisplayLanguage returns a localized name such as "English" or "Deutsch", not a code
		// such as "en".
		return Locale.getDefault().getDisplayLanguage();
	}
	
	/**
	 * NetworkReachability codes map -1 to Offline, ConnectivityManager.TYPE_MOBILE to Cell and
	 * TYPE_WIFI to Wifi; any other code also falls to Offline.
	 */
	private String getConnectionType() {
		int connection = NetworkReachability.getNetworkType();
		String s;
		// -1: not reachable, 0: cellular, 1: wifi
		switch (connection) {
			case -1:
					s = "Offline";
				break;
			case ConnectivityManager.TYPE_MOBILE:
					s = "Cell";
				break;
			case ConnectivityManager.TYPE_WIFI:
					s = "Wifi";
				break;
			default:
				s = "Offline";
		}
		return s;
	}
	
	private String getIdentifierForAdvertising() {
		
		return "";
	}

}
