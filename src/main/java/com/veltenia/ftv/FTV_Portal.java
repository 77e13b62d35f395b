/*
 * Before inflating its layout, sets up the shared Universal Image Loader instance. It stores that
 * instance, with display options that cache in memory and on disk, in static fields that other
 * screens such as the profile and video details read directly. Each of the four menu images starts
 * its own screen.
 */
package com.veltenia.ftv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The launcher: the portal menu that opens the app's four parts. It sets up the image loader and
 * display options that every screen shares.
 */
public class FTV_Portal extends Activity implements OnClickListener {

	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These three calls must run before any screen reads FTV_Portal.imageLoader or options;
		// both fields stay null until this launcher has been created.
		initImageLoader(getApplicationContext());
		initializeImageloader();
		initializeDisplayOptions();

		setContentView(R.layout.ftv_portal);

		findViewById(R.id.ivFTV).setOnClickListener(this);
		findViewById(R.id.ivLifestyle).setOnClickListener(this);
		findViewById(R.id.ivIamFTV).setOnClickListener(this);
		findViewById(R.id.ivAbout).setOnClickListener(this);
	}

	public static void initImageLoader(Context context) {
		// Configured with the application context rather than the activity, and otherwise with the
		// builder's defaults.
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(context).build());
	}

	public static void initializeImageloader() {
		imageLoader = ImageLoader.getInstance();
	}

	public static void initializeDisplayOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivFTV:
			startActivity(new Intent(this, FTV_FashionTV.class));
			break;
		case R.id.ivLifestyle:
			startActivity(new Intent(this, FTV_Lifestyle.class));
			break;
		case R.id.ivIamFTV:
			startActivity(new Intent(this, FTV_IAmFashionTV.class));
			break;
		case R.id.ivAbout:
			startActivity(new Intent(this, FTV_About.class));
			break;
		}
	}
}
