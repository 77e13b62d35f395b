/*
 * Supplies a custom info window for Google Maps markers and opens directions when that window is
 * tapped. The constructor inflates one of two layouts chosen by TYPE, and that single view is
 * reused for every marker, filled with whatever title was last passed to setTitle. A tap builds a
 * maps URL from the stored address and starts it through the context from setContext, which must
 * be set before any click or the package check.
 */
package ftv.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.veltenia.ftv.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import ftv.objects.Logger;

public class FBars implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {
	
	private Context context;
	private final View vWindow;
	private String title, address;
	
	public enum TYPE{
		FBars,
		FParties
	}
	
	/**
	 * The final vWindow must be definitely assigned on every path, so the default branch is
	 * required even though both enum constants are handled.
	 */
	public FBars(Activity activity, TYPE type){
		switch (type) {
		case FBars:
			vWindow = activity.getLayoutInflater().inflate(R.layout.ftv_map_label, null);
			break;
		case FParties:
			vWindow = activity.getLayoutInflater().inflate(R.layout.ftv_map_label_party, null);
			break;
		default:
			vWindow = null;
			break;
		}
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	/**
	 * Only the first two parts are used, joined by a comma, e.g. ("Main St 5", "Springfield")
	 * gives "Main St 5, Springfield"; fewer than two parts throws ArrayIndexOutOfBoundsException.
	 */
	public void setAddress(String... address) {
		this.address = String.format("%s, %s", address[0], address[1]);
	}
	
	public void setAddress(String address) {
		this.address = String.format("%s", address);
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * A non-null return here makes the Maps API use this whole view, so getInfoContents is not
	 * consulted.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		render(marker, vWindow);
		return vWindow;
	}
	
	private void render(Marker marker, View view) {
		TextView tvFbarName = (TextView) view.findViewById(R.id.tvFbarName);
		tvFbarName.setText(title);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The address is encoded, so an "&" or "#" in it stays part of the destination.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
			    Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(address)));

			// Prefer the Google Maps app when it is installed
			if (isAppInstalled("com.google.android.apps.maps")) {
				Logger.logMessage(context, "Installed Map");
			    // Naming the activity directly opens the Maps app without a chooser.
			    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			}

			context.startActivity(intent);
	}

	private boolean isAppInstalled(String packageName) {
		PackageManager packageManager = context.getApplicationContext()
				.getPackageManager();
		boolean app_installed = false;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which is how
			// "not installed" is detected.
			packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
}
