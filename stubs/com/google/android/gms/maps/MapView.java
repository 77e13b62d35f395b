package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the Google Maps Android API's MapView (Google Play Services cannot be had here): a
 * plain view, no tiles. Its GoogleMap shows the camera's centre and one row per marker; a tap on a
 * marker opens the marker's info window, a tap on the window reports to the map's listener. The
 * lifecycle calls the real view needs are accepted and do nothing.
 */
public class MapView extends LinearLayout
{
	private final GoogleMap map;

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFD7E3C8);
		setPadding(16, 16, 16, 16);
		map = new GoogleMap(this);
	}

	public GoogleMap getMap()
	{
		return map;
	}

	/**
	 * Empty here, while the real MapView needs these lifecycle calls.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onDestroy()
	{
	}

	public void onLowMemory()
	{
	}

	public void onSaveInstanceState(Bundle outState)
	{
	}
}
