package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * Stand-in for the Google Maps Android API's MapsInitializer: the stand-in maps (MapView,
 * GoogleMap) need no set-up, so initializing always succeeds.
 */
public final class MapsInitializer
{
	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException
	{
	}
}
