package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps Android API's Marker: a marker on the stand-in GoogleMap.
 */
public final class Marker
{
	private final String title;

	public Marker(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}
}
