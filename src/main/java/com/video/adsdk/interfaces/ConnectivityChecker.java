package com.video.adsdk.interfaces;

public interface ConnectivityChecker extends SystemParameterChecker{
	
	/**
	 * Connection type parameters
	 */
	public static final int OFFLINE = 0;
	/**
	 * The codes have gaps, so compare against these constants and never treat them as a contiguous
	 * range.
	 */
	public static final int EDGE = 1;
	public static final int MOBILE_DATA = 2;
	public static final int G3 = 3;
	public static final int LTE = 6;
	public static final int WIFI = 9;
	
	/**
	 * <p>Gets the connection type</p>
	 */
	public int getConnectionType();
	
	/**
	 * <p>Checks whether the Wi-Fi is enabled or disabled</p>
	 */
	public boolean isWifiEnabled();
}
