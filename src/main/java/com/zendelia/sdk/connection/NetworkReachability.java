package com.zendelia.sdk.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendelia.sdk.view.context.ViewContext;

/**
 * A class which provides basic network reachability.
 */
public class NetworkReachability {

	/**
	 * Returns true, if the device has access to the Internet, false otherwise.
	 * Note: this method returns true, if the device is connected to WiFi, but
	 * no access to the internet is possible via this WLAN connection.
	 * @return true, if the device has access to the Internet, false otherwise

	 */

	public static boolean isReachable() {
		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) ViewContext
				.getInstance().getCurrentContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Null when there is no default network.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnected()) {
			int netType = netInfo.getType();

			// Only Wi-Fi and mobile count; any other connected type, e.g. Ethernet, still yields
			// false.
			if (netType == ConnectivityManager.TYPE_WIFI
					|| netType == ConnectivityManager.TYPE_MOBILE)
				result = true;
		}
		return result;

	}
	/**
	 * Returns network type
	 */
	public static int getNetworkType(){
		ConnectivityManager cm = (ConnectivityManager) ViewContext
				.getInstance().getCurrentContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// -1 when there is no active network; otherwise one of the ConnectivityManager.TYPE_
		// constants.
		if (netInfo == null) {
			return -1;
		} 
		else{
			int netType = netInfo.getType();
			return netType;
		}
	}
}
