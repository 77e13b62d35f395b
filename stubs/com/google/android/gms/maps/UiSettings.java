package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps Android API's UiSettings: keeps which map controls are on. The
 * stand-in MapView draws no controls.
 */
public final class UiSettings
{
	private boolean myLocationButtonEnabled = true;
	private boolean zoomControlsEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled)
	{
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled)
	{
		zoomControlsEnabled = enabled;
	}
}
