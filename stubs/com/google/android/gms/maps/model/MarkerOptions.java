package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps Android API's MarkerOptions: the title of a marker to add to the
 * stand-in GoogleMap, which lists its markers by title (the camera shows the place).
 */
public final class MarkerOptions
{
	private String title;

	/**
	 * Ignores the position, unlike the real MarkerOptions.
	 */
	public MarkerOptions position(LatLng position)
	{
		return this;
	}

	public MarkerOptions title(String title)
	{
		this.title = title;
		return this;
	}

	public String getTitle()
	{
		return title;
	}
}
