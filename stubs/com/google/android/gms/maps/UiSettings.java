package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps Android API's UiSettings: which map controls are on. The stand-in
 * MapView draws no controls, so turning them off changes nothing.
 */
public final class UiSettings
{
	public void setMyLocationButtonEnabled(boolean enabled)
	{
	}

	public void setZoomControlsEnabled(boolean enabled)
	{
	}
}
