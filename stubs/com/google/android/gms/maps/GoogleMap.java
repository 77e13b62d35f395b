package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

/**
 * Stand-in for the Google Maps Android API's GoogleMap, drawn into the stand-in MapView: a line
 * with the camera's centre and zoom, a row per marker (its title), and the info window of the
 * marker last tapped, built by the InfoWindowAdapter (getInfoWindow, else getInfoContents, else the
 * title). A tap on the info window calls the OnInfoWindowClickListener.
 */
public class GoogleMap
{
	public interface InfoWindowAdapter
	{
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener
	{
		void onInfoWindowClick(Marker marker);
	}

	private final MapView mapView;
	private final TextView tvCamera;
	private final UiSettings uiSettings = new UiSettings();
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private View infoWindow;

	GoogleMap(MapView mapView)
	{
		this.mapView = mapView;
		tvCamera = new TextView(mapView.getContext());
		tvCamera.setTextColor(Color.DKGRAY);
		mapView.addView(tvCamera);
	}

	public void animateCamera(CameraUpdate update)
	{
		tvCamera.setText(String.format(Locale.ENGLISH, "%.5f, %.5f (zoom %.0f)",
				update.target.latitude, update.target.longitude, update.zoom));
	}

	public UiSettings getUiSettings()
	{
		return uiSettings;
	}

	/** The stand-in knows no location of its own to show. */
	public void setMyLocationEnabled(boolean enabled)
	{
	}

	public Marker addMarker(MarkerOptions options)
	{
		final Marker marker = new Marker(options.getTitle());
		TextView tvMarker = new TextView(mapView.getContext());
		tvMarker.setTextColor(Color.rgb(0xC0, 0x10, 0x20));
		tvMarker.setText("\u25BC " + marker.getTitle());
		tvMarker.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showInfoWindow(marker);
			}
		});
		mapView.addView(tvMarker);
		return marker;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter)
	{
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener)
	{
		onInfoWindowClickListener = listener;
	}

	private void showInfoWindow(final Marker marker)
	{
		if (infoWindow != null)
		{
			mapView.removeView(infoWindow);
		}
		infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (infoWindow == null && infoWindowAdapter != null)
		{
			infoWindow = infoWindowAdapter.getInfoContents(marker);
		}
		if (infoWindow == null)
		{
			TextView tvTitle = new TextView(mapView.getContext());
			tvTitle.setText(marker.getTitle());
			infoWindow = tvTitle;
		}
		if (infoWindow.getParent() != null)
		{
			((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
		}
		infoWindow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (onInfoWindowClickListener != null)
				{
					onInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		// The view stays live and clickable here; Google Maps draws an info window as an image, so
		// only the whole window takes a tap.
		mapView.addView(infoWindow);
	}
}
